/*
 * Maps one database row to a JPA entity through property access, with the mapping annotations
 * placed on the getters. It carries the same columns and getter rules as JiaoBanXinXi, plus four
 * more: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The provider reads every column through
 * the getters, so a null Alive is stored as false and a null amount as zero. Non-null amounts are
 * rescaled to ten places with half-even rounding. Equality and hashing depend only on the
 * database-generated PID. getDspName adds a transient label built from StationID and JiaoBanHao.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class JiaoBanXinXiUpg
{
	private java.lang.Integer pID;
	private java.lang.Integer pIDTmp;
	private java.lang.String jiaoBanHao;
	private java.lang.String stationID;
	private java.lang.String stationName;
	private java.lang.String jiaoBanRenID;
	private java.lang.String jiaoBanRenName;
	private java.lang.Boolean alive;
	private java.sql.Timestamp startTime;
	private java.sql.Timestamp endTime;
	private java.util.Date yingYeRiQi;
	private java.lang.Integer billNum;
	private java.math.BigDecimal sumOfConsume;
	private java.math.BigDecimal sumOfService;
	private java.math.BigDecimal sumOfDiscount;
	private java.math.BigDecimal sumOfIncome;
	private java.math.BigDecimal shiJiJinE;
	private java.math.BigDecimal beiYongJin;
	private java.lang.Integer printCount;
	/**
	 * The getters and setters for this field and the three after it pass values through with no
	 * defaulting, and no other method in this class reads them.
	 */
	private java.lang.Integer isUpdateUpg;
	private java.lang.String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
	private java.lang.Integer pidUpg;

	public JiaoBanXinXiUpg()
	{
		super();
	}

	public void setPID(java.lang.Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * PID stays null on a new instance until the identity column assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public java.lang.Integer getPID()
	{
		return this.pID;
	}

	public void setPIDTmp(java.lang.Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public java.lang.Integer getPIDTmp()
	{
		return this.pIDTmp;
	}

	public void setJiaoBanHao(java.lang.String jiaoBanHao)
	{
		this.jiaoBanHao = jiaoBanHao;
	}

	@Basic
	@Column(name="JiaoBanHao")
	public java.lang.String getJiaoBanHao()
	{
		return this.jiaoBanHao;
	}

	public void setStationID(java.lang.String stationID)
	{
		this.stationID = stationID;
	}

	@Basic
	@Column(name="StationID")
	public java.lang.String getStationID()
	{
		return this.stationID;
	}

	public void setStationName(java.lang.String stationName)
	{
		this.stationName = stationName;
	}

	@Basic
	@Column(name="StationName")
	public java.lang.String getStationName()
	{
		return this.stationName;
	}

	public void setJiaoBanRenID(java.lang.String jiaoBanRenID)
	{
		this.jiaoBanRenID = jiaoBanRenID;
	}

	@Basic
	@Column(name="JiaoBanRenID")
	public java.lang.String getJiaoBanRenID()
	{
		return this.jiaoBanRenID;
	}

	public void setJiaoBanRenName(java.lang.String jiaoBanRenName)
	{
		this.jiaoBanRenName = jiaoBanRenName;
	}

	@Basic
	@Column(name="JiaoBanRenName")
	public java.lang.String getJiaoBanRenName()
	{
		return this.jiaoBanRenName;
	}

	public void setAlive(java.lang.Boolean alive)
	{
		this.alive = alive;
	}

	@Basic
	@Column(name="Alive")
	public java.lang.Boolean getAlive()
	{
		// Because the provider reads through this getter, a null Alive reads as false and is also
		// written as false.
		if ( this.alive == null ) return false;
		return this.alive;
	}

	public void setStartTime(java.sql.Timestamp startTime)
	{
		this.startTime = startTime;
	}

	@Basic
	@Column(name="StartTime")
	public java.sql.Timestamp getStartTime()
	{
		return this.startTime;
	}

	public void setEndTime(java.sql.Timestamp endTime)
	{
		this.endTime = endTime;
	}

	@Basic
	@Column(name="EndTime")
	public java.sql.Timestamp getEndTime()
	{
		return this.endTime;
	}

	public void setYingYeRiQi(java.util.Date yingYeRiQi)
	{
		this.yingYeRiQi = yingYeRiQi;
	}

	@Basic
	@Column(name="YingYeRiQi")
	public java.util.Date getYingYeRiQi()
	{
		return this.yingYeRiQi;
	}

	public void setBillNum(java.lang.Integer billNum)
	{
		this.billNum = billNum;
	}

	@Basic
	@Column(name="BillNum")
	public java.lang.Integer getBillNum()
	{
		return this.billNum;
	}

	public void setSumOfConsume(java.math.BigDecimal sumOfConsume)
	{
		this.sumOfConsume = sumOfConsume;
	}

	@Basic
	@Column(name="SumOfConsume", precision=19, scale=10)
	public java.math.BigDecimal getSumOfConsume()
	{
		// Unset amounts come back as BigDecimal.ZERO at scale 0. Set ones return a new value at
		// scale 10, and the field keeps its own scale. The other five amount getters below follow
		// the same rule.
		if ( this.sumOfConsume == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			// Half-even rounding turns 0.00000000005 into 0.0000000000, since the kept digit 0 is
			// even, but turns 0.00000000015 into 0.0000000002.
			return this.sumOfConsume.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setSumOfService(java.math.BigDecimal sumOfService)
	{
		this.sumOfService = sumOfService;
	}

	@Basic
	@Column(name="SumOfService", precision=19, scale=10)
	public java.math.BigDecimal getSumOfService()
	{
		if ( this.sumOfService == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			return this.sumOfService.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setSumOfDiscount(java.math.BigDecimal sumOfDiscount)
	{
		this.sumOfDiscount = sumOfDiscount;
	}

	@Basic
	@Column(name="SumOfDiscount", precision=19, scale=10)
	public java.math.BigDecimal getSumOfDiscount()
	{
		if ( this.sumOfDiscount == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			return this.sumOfDiscount.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setSumOfIncome(java.math.BigDecimal sumOfIncome)
	{
		this.sumOfIncome = sumOfIncome;
	}

	@Basic
	@Column(name="SumOfIncome", precision=19, scale=10)
	public java.math.BigDecimal getSumOfIncome()
	{
		if ( this.sumOfIncome == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			return this.sumOfIncome.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShiJiJinE(java.math.BigDecimal shiJiJinE)
	{
		this.shiJiJinE = shiJiJinE;
	}

	@Basic
	@Column(name="ShiJiJinE", precision=19, scale=10)
	public java.math.BigDecimal getShiJiJinE()
	{
		if ( this.shiJiJinE == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			return this.shiJiJinE.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setBeiYongJin(java.math.BigDecimal beiYongJin)
	{
		this.beiYongJin = beiYongJin;
	}

	@Basic
	@Column(name="BeiYongJin", precision=19, scale=10)
	public java.math.BigDecimal getBeiYongJin()
	{
		if ( this.beiYongJin == null )
		{
			return java.math.BigDecimal.ZERO;
		}
		else
		{
			return this.beiYongJin.setScale(10, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setPrintCount(java.lang.Integer printCount)
	{
		this.printCount = printCount;
	}

	@Basic
	@Column(name="PrintCount")
	public java.lang.Integer getPrintCount()
	{
		return this.printCount;
	}

	public void setIsUpdateUpg(java.lang.Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name="IsUpdateUpg")
	public java.lang.Integer getIsUpdateUpg()
	{
		return this.isUpdateUpg;
	}

	public void setZzjgIDUpg(java.lang.String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name="ZzjgIDUpg")
	public java.lang.String getZzjgIDUpg()
	{
		return this.zzjgIDUpg;
	}

	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name="UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg()
	{
		return this.updateTimeUpg;
	}

	public void setPidUpg(java.lang.Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name="PidUpg")
	public java.lang.Integer getPidUpg()
	{
		return this.pidUpg;
	}

	@Transient
	public String getDspName() {
		if ( this.getStationID() == null )
			return this.getJiaoBanHao();
		return String.format("(%s)%s", this.getStationID(), this.getJiaoBanHao());
	}

	@Override
	public boolean equals(Object otherObj)
	{
		// Only PID is compared, and only instances of this class or its subclasses pass this
		// check.
		if ( !( otherObj instanceof JiaoBanXinXiUpg ) ) return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((JiaoBanXinXiUpg)otherObj).getPID();
		
		// A null key on either side makes the result false, so an instance without a PID is equal
		// to no object.
		if ( pid==null || otherPid==null )
		{
			return false;
		}
		else
		{
			return pid.equals(otherPid);
		}
	}

	@Override
	public int hashCode() {
		// A set PID is returned unboxed as the hash, so PID 7 hashes to 7. Otherwise the identity
		// hash is used, and it changes once the key is assigned.
		Integer result = this .getPID();
		if (result != null) {
			return Integer.valueOf(result);
		} else {
			return super.hashCode();
		}

	}
	
}
