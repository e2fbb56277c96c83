/*
 * Maps one database row through JPA property access. The annotated getters are what the provider
 * uses to read and write columns, and the database generates PID on insert. Integral is a
 * fixed-scale decimal that reads as zero when unset. A transient display name combines ID and
 * Name, and equality and hashing depend only on PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_ChuZhiExchangeModeUpg
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer chuZhi;	
	private Integer memberType;	
	private BigDecimal integral;
	private Integer maxNumOfExc;
	
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	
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

	public void setChuZhi(Integer chuZhi)
	{
		this.chuZhi = chuZhi;
	}

	@Basic()
	@Column(name = "ChuZhi")
	public Integer getChuZhi()
	{
		return this.chuZhi;
	}

	public void setMemberType(Integer memberType)
	{
		this.memberType = memberType;
	}

	@Basic()
	@Column(name = "MemberType")
	public Integer getMemberType()
	{
		return this.memberType;
	}
	
	public void setIntegral(BigDecimal integral)
	{
		this.integral = integral;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in a generated
	 * column.
	 */
	@Basic()
	@Column(name = "Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral()
	{
		// A null Integral is reported as zero, and since the provider reads through this getter,
		// zero rather than NULL is written back. Non-null values are rounded half-even to ten
		// decimals: 0.12345678905 becomes 0.1234567890, because the kept digit 0 is even.
		if (this.integral == null)
			return BigDecimal.ZERO;
		else
			return this.integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaxNumOfExc(Integer maxNumOfExc)
	{
		this.maxNumOfExc = maxNumOfExc;
	}

	@Basic()
	@Column(name = "MaxNumOfExc")
	public Integer getMaxNumOfExc()
	{
		return this.maxNumOfExc;
	}
  
	
	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic()
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return this.isUpdateUpg;
	}

	
	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic()
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg()
	{
		return this.zzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic()
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer setPidUpg)
	{
		this.pidUpg = setPidUpg;
	}

	@Basic()
	@Column(name = "PidUpg")
	public Integer getPidUpg()
	{
		return this.pidUpg;
	}

	
	@Transient
	public String getDspName()
	{
		// Not mapped; ID "C1" with Name "Gold" yields "(C1)Gold", and a null ID yields Name alone.
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof RC_ChuZhiExchangeModeUpg))
			return false;

		Integer pid = getPID();
		Integer otherPid = ((RC_ChuZhiExchangeModeUpg) other).getPID();
		// Two instances are equal only when both PIDs are non-null and equal, so unsaved instances
		// never match one another.
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = getPID();
		// Returns the PID value when one is set, and otherwise falls back to the identity hash;
		// the result therefore shifts when the insert assigns PID.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}	
}
