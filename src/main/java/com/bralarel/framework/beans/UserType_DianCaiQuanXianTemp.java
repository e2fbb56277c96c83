/*
 * Maps a row of the UserType_DianCaiQuanXianTemp table onto a JPA entity whose annotated getters
 * drive the mapping. UserT and QuanX are stored here as raw integer columns rather than as
 * associations, so callers set and read the key values directly. The decimal getters round to the
 * column scale and default to zero, Enable defaults to false, and equality and hashing rest on the
 * database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class UserType_DianCaiQuanXianTemp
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
	
	public void setPID(Integer pID) 
	{
		this.pID = pID;
	}
	
	/**
	 * The identity column supplies PID on insert, so a new instance has a null PID until it is
	 * persisted.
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
	
	/**
	 * A plain integer is stored with no link to another entity, and a null is kept as null.
	 */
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
	 * Rounds half-even to the column's 10 decimal places, so 0.12345678915 reads as 0.1234567892;
	 * the field keeps whatever scale was set.
	 */
	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() 
	{
		// Null becomes BigDecimal.ZERO at scale 0, and the provider also writes that value when it
		// reads through this getter.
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
		// A missing flag is reported and persisted as false.
		if (enable == null)
			return false;
		
		return enable;
	}
	
	
	
	/**
	 * This is a computed label outside the mapping: Name when ID is null, otherwise "(ID)Name",
	 * such as "(07)Admin".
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
		if (!(obj instanceof UserType_DianCaiQuanXianTemp))
			return false;
		
		Integer tKey1 = getPID();
		Integer tKey2 = ((UserType_DianCaiQuanXianTemp)obj).getPID();
		
		// Two instances are equal only when both have PIDs and the PIDs match.
		if (tKey1 == null || tKey2 == null)
			return false;
		else
			return tKey1.equals(tKey2);
	}

	@Override
	public int hashCode()
	{
		// Hashes by PID so that equal instances agree, and uses the identity hash while PID is
		// still null.
		Integer tKey = getPID();
		
		if (tKey != null)
			return tKey.intValue();
		else
			return super.hashCode();
	}
}
