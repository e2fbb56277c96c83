/*
 * Maps a row of the UserType_DianCaiQuanXian table onto a JPA entity using property access, so
 * every mapped value passes through the annotated getters. Unlike the scalar columns, UserT and
 * QuanX are many-to-one associations: the provider turns the keys held in those columns into
 * YongHuZu and CaiPing instances. The decimal and Boolean getters substitute defaults for null,
 * and equality and hashing use only the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class UserType_DianCaiQuanXian
{
	private java.lang.Integer pID;
	private java.lang.Integer pIDTmp;
	private java.lang.String iD;
	private java.lang.String name;
	private java.math.BigDecimal doubleVal;
	private java.math.BigDecimal doubleVal2;
	private java.math.BigDecimal doubleVal3;
	private java.math.BigDecimal doubleVal4;
	private java.lang.Boolean enable;
	private YongHuZu userT;
	private CaiPing quanX;
	
	public void setPID(Integer pID) 
	{
		this.pID = pID;
	}
	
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
	
	
	
	public void setDoubleVal(BigDecimal doubleVal) 
	{
		this.doubleVal = doubleVal;
	}
	
	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() 
	{
		// A null field comes back as BigDecimal.ZERO at scale 0, while a set value comes back at
		// scale 10, so BigDecimal.equals treats the two zeros as different and compareTo treats
		// them as equal.
		if (doubleVal == null)
			return BigDecimal.ZERO;
		
		// Rounding is half-even to 10 places: 0.12345678905 becomes 0.1234567890 and 0.12345678915
		// becomes 0.1234567892; the stored field itself is left unrounded.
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
		// A null flag reads as false, and that false is what gets persisted.
		if (enable == null)
			return false;
		
		return enable;
	}
	
	
	
	@Transient
	public String getDspName()
	{
		String id = getID();
		String name = getName();
		
		// With ID "07" and Name "Admin" the label is "(07)Admin"; String.format prints a null Name
		// as "null" when an ID is present.
		if (id == null)
			return name;
		else
			return String.format("(%s)%s", id, name);
	}

	
	
	public void setUserT(YongHuZu userT) 
	{
		this.userT = userT;
	}
	
	/**
	 * UserT is the foreign-key column for this link; a null reference stores a null key, and under
	 * JPA's default for ManyToOne the YongHuZu is loaded eagerly together with this row.
	 */
	@ManyToOne
	@JoinColumn(name="UserT")
	public YongHuZu getUserT() 
	{
		return userT;
	}
	
	
	
	public void setQuanX(CaiPing quanX)
	{
		this.quanX = quanX;
	}
	
	/**
	 * QuanX holds the key of the referenced CaiPing row in the same way.
	 */
	@ManyToOne
	@JoinColumn(name="QuanX")
	public CaiPing getQuanX() 
	{
		return quanX;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof UserType_DianCaiQuanXian))
			return false;
		
		Integer tKey1 = getPID();
		Integer tKey2 = ((UserType_DianCaiQuanXian)obj).getPID();
		
		// A null PID on either side makes the result false, so two unsaved instances are never
		// equal.
		if (tKey1 == null || tKey2 == null)
			return false;
		else
			return tKey1.equals(tKey2);
	}

	@Override
	public int hashCode()
	{
		// Follows equals by hashing the PID, and falls back to the identity hash until a PID
		// exists.
		Integer tKey = getPID();
		
		if (tKey != null)
			return tKey.intValue();
		else
			return super.hashCode();
	}
	
}
