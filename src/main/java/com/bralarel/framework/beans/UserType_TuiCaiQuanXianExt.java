/*
 * Maps one table row to a JPA entity keyed by a database-generated PID, holding four fixed-scale
 * decimals, an Enable flag and many-to-one links from UserT to a YongHuZu and from QuanX to a
 * CaiPingExt. The annotations on the getters make the provider use these accessors for state, so
 * their null defaults and rounding apply to what it reads. getDspName composes a label, and equals
 * and hashCode depend only on PID.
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
public class UserType_TuiCaiQuanXianExt
{
	/**
	 * Remains null before insert, since the database fills it under IDENTITY generation.
	 */
	private Integer pID;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	private Integer pIDTmp;
   
	@Basic
    @Column(name = "PIDTmp")

	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}


	
	private String iD;
   
	@Basic
    @Column(name = "ID")

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	private String name;
   
	@Basic
    @Column(name = "Name")

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private BigDecimal doubleVal;
   
	/**
	 * With precision 19 and scale 10, at most 9 digits precede the point, so 999999999.9999999999
	 * is the largest magnitude.
	 */
	@Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)

	public BigDecimal getDoubleVal() {
		// A null field returns BigDecimal.ZERO, whose scale is 0 and not 10, so compare with
		// compareTo; equals sees 0 and 0.0000000000 as unequal.
		if(doubleVal == null)
			return BigDecimal.ZERO;
		// Rounding is half-even to the column's 10 decimals. For example, 2.00000000015
		// becomes 2.0000000002.
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}

	private BigDecimal doubleVal2;
   
	@Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)

	public BigDecimal getDoubleVal2() {
		if(doubleVal2 == null)
			return BigDecimal.ZERO;
		return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2 = doubleVal2;
	}

	private BigDecimal doubleVal3;
   
	@Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)

	public BigDecimal getDoubleVal3() {
		if(doubleVal3 == null)
			return BigDecimal.ZERO;
		return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}

	private BigDecimal doubleVal4;
   
	@Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)

	public BigDecimal getDoubleVal4() {
		if(doubleVal4 == null)
			return BigDecimal.ZERO;
		return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4 = doubleVal4;
	}

	private Boolean enable;
   
	@Basic
    @Column(name = "Enable")

	public Boolean getEnable() {
		// Null reads as false, so callers get a plain true or false.
		if(enable == null)
			return false;
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}


	@Transient
	public String getDspName() {
		if(this.getID() == null) {
			return this.getName();
		}
		else {
			// ID "C3" with Name "Extra" gives "(C3)Extra". A null ID returns Name unchanged, which
			// is itself null if Name is unset.
			return String.format("(%s)%s",this.getID(),this.getName());
		}		
	}

	private YongHuZu userT;
   
	/**
	 * The UserT column carries the referenced YongHuZu's key. JPA's eager default for many-to-one
	 * loads that entity together with this row.
	 */
	@ManyToOne
	@JoinColumn(name="UserT")
	public YongHuZu getUserT() {
		return userT;
	}

	public void setUserT(YongHuZu userT) {
		this.userT = userT;
	}

	private CaiPingExt quanX;
   
	/**
	 * QuanX points to a CaiPingExt through its key column and is likewise fetched eagerly by
	 * default.
	 */
	@ManyToOne
	@JoinColumn(name="QuanX")
	public CaiPingExt getQuanX() {
		return quanX;
	}

	public void setQuanX(CaiPingExt quanX) {
		this.quanX = quanX;
	}

	// 按PID比较，任一方PID为空时视为不相等
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof UserType_TuiCaiQuanXianExt))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((UserType_TuiCaiQuanXianExt)obj).getPID();
		if (pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// PID 42 hashes to 42, and a null PID falls back to the identity hash. The hash changes
		// once the row is saved, so store an entity in hash-based collections only after its PID
		// is assigned.
		Integer pid = this.getPID();
		return pid != null ? pid : super.hashCode();
	}
}
