/*
 * Maps one database row through JPA property access, where the database generates PID on insert.
 * It stores two enum values by constant name, a fixed-scale amount that reads as zero when unset,
 * two counts, and a begin/end pair of java.util.Date values. It also offers a transient display
 * name made from ID and Name, and identity comparison by PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_ChuZhiTemp
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;		
	private KongZhiShuLiang kongZhiShuL;	
	private BigDecimal saveAmt;
	
	private Integer sumOfAll;	//总数
	private Integer sumOfLeft;	//购买后剩余数量
	
	private KongZhiRiQi kongZhiRiQi;
	private Date beginTime;
	private Date endTime;
	private String comment;
	
	
	public void setPID(Integer pid)
	{
		this.pID = pid;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return this.pID;
	}

	public void setPIDTmp(Integer PIDTmp)
	{
		 this.pIDTmp = PIDTmp;
	}

	@Basic()
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return this.pIDTmp;
	}

	
	public void setID(String id)
	{
		this.iD = id;
	}

	@Basic()
	@Column(name = "ID")
	public String getID()
	{
		return this.iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic()
	@Column(name = "Name")
	public String getName()
	{
		return this.name;
	}

	public void setKongZhiShuL(KongZhiShuLiang kongZhiShuL)
	{
		this.kongZhiShuL = kongZhiShuL;
	}

	/**
	 * EnumType.STRING stores the constant's name instead of its ordinal, so reordering
	 * KongZhiShuLiang is harmless, but renaming a constant leaves existing rows holding a name
	 * that no longer matches any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "KongZhiShuL")
	public KongZhiShuLiang getKongZhiShuL()
	{
		return this.kongZhiShuL;
	}

	public void setSaveAmt(BigDecimal saveAmt)
	{
		this.saveAmt = saveAmt;
	}

	@Basic()
	@Column(name = "SaveAmt", precision = 19, scale = 10)
	public BigDecimal getSaveAmt()
	{
		// Null reads as zero and is therefore written as zero through this getter; otherwise the
		// value is set to ten decimals, so 12.3 becomes 12.3000000000, and 0.12345678905 rounds
		// half-even to 0.1234567890.
		if (this.saveAmt == null)
			return BigDecimal.ZERO;
		else
			return this.saveAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	public void setSumOfAll(Integer sumOfAll)
	{
		this.sumOfAll = sumOfAll;
	}

	@Basic()
	@Column(name = "SumOfAll")
	public Integer getSumOfAll()
	{
		return this.sumOfAll;
	}

	public void setSumOfLeft(Integer sumOfLeft)
	{
		this.sumOfLeft = sumOfLeft;
	}

	@Basic()
	@Column(name = "SumOfLeft")
	public Integer getSumOfLeft()
	{
		return this.sumOfLeft;
	}
		
	public void setKongZhiRiQi(KongZhiRiQi kongZhiRiQi)
	{
		this.kongZhiRiQi = kongZhiRiQi;
	}

	/**
	 * Also stored by constant name, so this column depends on KongZhiRiQi's constant names and not
	 * on their order.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "KongZhiRiQi")
	public KongZhiRiQi getKongZhiRiQi()
	{
		return this.kongZhiRiQi;
	}
	
	public void setBeginTime(Date beginTime)
	{
		this.beginTime = beginTime;
	}

	@Basic()
	@Column(name = "BeginTime")
	public Date getBeginTime()
	{
		return this.beginTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	@Basic()
	@Column(name = "EndTime")
	public Date getEndTime()
	{
		return this.endTime;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	@Basic()
	@Column(name = "Comment")
	public String getComment()
	{
		return this.comment;
	}


	@Transient
	public String getDspName()
	{
		// Kept out of the mapping by @Transient; ID "T3" with Name "Pack" gives "(T3)Pack", while
		// a null ID returns Name as is.
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof RC_ChuZhiTemp))
			return false;

		Integer pid = getPID();
		Integer otherPid = ((RC_ChuZhiTemp) other).getPID();
		// Only two non-null PIDs can match, so an instance whose PID is still null equals no
		// object.
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = getPID();
		// Uses the PID value once it is assigned and the identity hash before that, so the hash
		// differs before and after saving.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}	
}
