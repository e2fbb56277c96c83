/*
 * Maps a row of the UserType_DianCaiQuanXianExt table onto a JPA entity with property access, laid
 * out like UserType_DianCaiQuanXian except that QuanX refers to CaiPingExt. The provider reads and
 * writes the scalar columns through the getters, and it resolves the UserT and QuanX key columns
 * into associated entities. Null decimals read as zero and a null Enable reads as false, while
 * identity rests on the generated PID alone.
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
public class UserType_DianCaiQuanXianExt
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
	private CaiPingExt quanX;
	
	public void setPID(Integer pID) 
	{
		this.pID = pID;
	}
	
	/**
	 * IDENTITY generation leaves PID null until the insert returns the database-assigned value.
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
	
	
	
	public void setDoubleVal(BigDecimal doubleVal) 
	{
		this.doubleVal = doubleVal;
	}
	
	/**
	 * Precision 19 with scale 10 leaves nine digits before the point, and the getter rounds to the
	 * same 10 places.
	 */
	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() 
	{
		// Returns ZERO for a null field, and since property access reads through here, that zero
		// is what the DoubleVal column receives.
		if (doubleVal == null)
			return BigDecimal.ZERO;
		
		// Half-even rounding breaks ties toward an even last digit, for example 0.12345678905 to
		// 0.1234567890, and 7 is padded to 7.0000000000.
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
		if (enable == null)
			return false;
		
		return enable;
	}
	
	
	
	/**
	 * Transient stops the provider from treating this computed getter as a column; it returns Name
	 * alone when ID is null, and "(07)Admin" for ID "07" and Name "Admin".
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

	
	
	public void setUserT(YongHuZu userT) 
	{
		this.userT = userT;
	}
	
	/**
	 * The UserT column carries the foreign key to YongHuZu; by JPA's ManyToOne default the
	 * association is fetched eagerly.
	 */
	@ManyToOne
	@JoinColumn(name="UserT")
	public YongHuZu getUserT() 
	{
		return userT;
	}
	
	
	
	public void setQuanX(CaiPingExt quanX)
	{
		this.quanX = quanX;
	}
	
	/**
	 * The QuanX column carries the foreign key to a CaiPingExt row, and setting null clears the
	 * key on the next write.
	 */
	@ManyToOne
	@JoinColumn(name="QuanX")
	public CaiPingExt getQuanX() 
	{
		return quanX;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof UserType_DianCaiQuanXianExt))
			return false;
		
		Integer tKey1 = getPID();
		Integer tKey2 = ((UserType_DianCaiQuanXianExt)obj).getPID();
		
		// Equality is decided only by PID, and any comparison in which a PID is missing is false.
		if (tKey1 == null || tKey2 == null)
			return false;
		else
			return tKey1.equals(tKey2);
	}

	@Override
	public int hashCode()
	{
		// The PID's int value is the hash, so the hash changes when an instance first gets its PID
		// on insert.
		Integer tKey = getPID();
		
		if (tKey != null)
			return tKey.intValue();
		else
			return super.hashCode();
	}
}
