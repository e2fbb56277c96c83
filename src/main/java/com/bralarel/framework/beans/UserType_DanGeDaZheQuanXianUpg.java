/*
 * Maps a row of the UserType_DanGeDaZheQuanXianUpg table onto a JPA entity whose mapping
 * annotations sit on the getters, so the persistence provider reads and writes every column
 * through the getter and setter pairs. UserT and QuanX are stored as plain integer columns, and
 * the four columns ending in Upg are carried alongside them unchanged. The decimal and Boolean
 * getters replace null with a default, and equals and hashCode both rest on the generated PID.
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
public class UserType_DanGeDaZheQuanXianUpg
{
	private java.lang.Integer pID;
	private java.lang.Integer pIDTmp;
	private java.lang.String iD;
	private java.lang.String name;
	private java.lang.Integer userT;
	private java.lang.Integer quanX;
	private java.math.BigDecimal doubleVal;
	private java.math.BigDecimal doubleVal2;
	private java.math.BigDecimal doubleVal3;
	private java.math.BigDecimal doubleVal4;
	private java.lang.Boolean enable;
	private java.lang.Integer isUpdateUpg;
	private java.lang.String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
	private java.lang.Integer pidUpg;
	
	public void setPID(Integer pID) 
	{
		this.pID = pID;
	}
	
	/**
	 * PID stays null on a new instance until the database fills it in on insert, since IDENTITY
	 * generation leaves the value to the table's identity column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() 
	{
		return pID;
	}

	
	
	public void setPIDTmp(Integer pIDTmp) 
	{
		this.pIDTmp = pIDTmp;
	}
	
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() 
	{
		return pIDTmp;
	}

	
	
	public void setID(String iD) 
	{
		this.iD = iD;
	}
	
	@Basic
	@Column(name="ID")
	public String getID() 
	{
		return iD;
	}

	
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	@Basic
	@Column(name="Name")
	public String getName() 
	{
		return name;
	}

	
	
	public void setUserT(Integer userT) 
	{
		this.userT = userT;
	}
	
	@Basic
	@Column(name="UserT")
	public Integer getUserT() 
	{
		return userT;
	}
	
	
	
	public void setQuanX(Integer quanX) 
	{
		this.quanX = quanX;
	}
	
	@Basic
	@Column(name="QuanX")
	public Integer getQuanX() 
	{
		return quanX;
	}
	
	

	
	
	public void setDoubleVal(BigDecimal doubleVal) 
	{
		this.doubleVal = doubleVal;
	}
	
	/**
	 * The column keeps 10 digits after the point, and the getter rounds to that scale half-even:
	 * 1.23456789015 becomes 1.2345678902, 1.23456789025 also becomes 1.2345678902, and 2.5 is
	 * padded to 2.5000000000.
	 */
	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() 
	{
		// Because the provider reads through this getter, a null field is written to the column as
		// zero rather than as null.
		if (doubleVal == null)
			return BigDecimal.ZERO;
		
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	public void setDoubleVal2(BigDecimal doubleVal2) 
	{
		this.doubleVal2 = doubleVal2;
	}
	
	@Basic
	@Column(name = "DoubleVal2", precision = 19, scale = 10)
	public BigDecimal getDoubleVal2() 
	{
		if (doubleVal2 == null)
			return BigDecimal.ZERO;
		
		return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	

	public void setDoubleVal3(BigDecimal doubleVal3) 
	{
		this.doubleVal3 = doubleVal3;
	}
	
	@Basic
	@Column(name = "DoubleVal3", precision = 19, scale = 10)
	public BigDecimal getDoubleVal3() 
	{
		if (doubleVal3 == null)
			return BigDecimal.ZERO;
		
		return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	public void setDoubleVal4(BigDecimal doubleVal4) 
	{
		this.doubleVal4 = doubleVal4;
	}
	
	@Basic
	@Column(name = "DoubleVal4", precision = 19, scale = 10)
	public BigDecimal getDoubleVal4() 
	{
		if (doubleVal4 == null)
			return BigDecimal.ZERO;
		
		return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	

	public void setEnable(Boolean enable) 
	{
		this.enable = enable;
	}
	
	@Basic
	@Column(name="Enable")
	public Boolean getEnable() 
	{
		// An unset flag reads as false, both for callers and for the provider writing the Enable
		// column.
		if (enable == null)
			return false;
		
		return enable;
	}
	
	
	
	public void setIsUpdateUpg(Integer isUpdateUpg) 
	{
		this.isUpdateUpg = isUpdateUpg;
	}
	
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() 
	{
		return isUpdateUpg;
	}

	
	
	public void setZzjgIDUpg(String zzjgIDUpg) 
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}
	
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() 
	{
		return zzjgIDUpg;
	}
	
	

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) 
	{
		this.updateTimeUpg = updateTimeUpg;
	}
	
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() 
	{
		return updateTimeUpg;
	}

	
	
	public void setPidUpg(Integer pidUpg) 
	{
		this.pidUpg = pidUpg;
	}
	
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() 
	{
		return pidUpg;
	}

	
	
	/**
	 * Transient keeps this derived getter out of the mapping; with ID "07" and Name "Admin" it
	 * returns "(07)Admin", and with no ID it returns Name alone, which may itself be null.
	 */
	@Transient
	public String getDspName()
	{
		String id = getID();
		String name = getName();
		
		if (id == null)
			return name;
		else
			return String.format("(%s)%s", id, name);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof UserType_DanGeDaZheQuanXianUpg))
			return false;
		
		Integer tKey1 = getPID();
		Integer tKey2 = ((UserType_DanGeDaZheQuanXianUpg)obj).getPID();
		
		// Any comparison in which either PID is null returns false, so instances that have not
		// been saved never compare equal.
		if (tKey1 == null || tKey2 == null)
			return false;
		else
			return tKey1.equals(tKey2);
	}

	@Override
	public int hashCode()
	{
		// Equal instances share a PID and so a hash; the value switches from the identity hash to
		// the PID once the database assigns one.
		Integer tKey = getPID();
		
		if (tKey != null)
			return tKey.intValue();
		else
			return super.hashCode();
	}
}
