/*
 * Maps one table row to a JPA entity whose PID the database assigns, with four fixed-scale
 * decimals, an Enable flag and two many-to-one links: UserT to a YongHuZu and QuanX to a CaiPing.
 * Because the mapping annotations are on the getters, the provider moves state through these
 * accessors and sees their null defaults and rounding. getDspName forms a display label, and
 * equals and hashCode use PID only.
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
public class UserType_TuiCaiQuanXian
{
	/**
	 * Null until insert, since IDENTITY generation leaves the key to the database.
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
	 * Scale 10 within precision 19 leaves 9 integer digits, so values up to 999999999.9999999999
	 * fit.
	 */
	@Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)

	public BigDecimal getDoubleVal() {
		// Null becomes BigDecimal.ZERO at scale 0 rather than 10, so check for zero with
		// compareTo; equals treats 0 and 0.0000000000 as different.
		if(doubleVal == null)
			return BigDecimal.ZERO;
		// Rounding is half-even to 10 decimals, matching the column scale. For example,
		// 1.00000000005 becomes 1.0000000000.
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
		// A null column reads as false, so the result can be unboxed without a null check.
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
			// With ID "B2" and Name "Lunch" this yields "(B2)Lunch". A null ID drops the
			// parentheses and returns Name as it is.
			return String.format("(%s)%s",this.getID(),this.getName());
		}		
	}

	private YongHuZu userT;
   
	/**
	 * The UserT column holds the key of the referenced YongHuZu. Many-to-one fetches eagerly by
	 * default in JPA, so loading this row also loads that entity.
	 */
	@ManyToOne
	@JoinColumn(name="UserT")
	public YongHuZu getUserT() {
		return userT;
	}

	public void setUserT(YongHuZu userT) {
		this.userT = userT;
	}

	private CaiPing quanX;
   
	/**
	 * The QuanX column holds the key of the referenced CaiPing, which is likewise fetched eagerly
	 * by default.
	 */
	@ManyToOne
	@JoinColumn(name="QuanX")
	public CaiPing getQuanX() {
		return quanX;
	}

	public void setQuanX(CaiPing quanX) {
		this.quanX = quanX;
	}

	// 按PID比较，任一方PID为空时视为不相等
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof UserType_TuiCaiQuanXian))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((UserType_TuiCaiQuanXian)obj).getPID();
		if (pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the PID value itself as the hash, or the identity hash while PID is null. The hash
		// changes at first save, so put an entity in a hash-based collection only after it has a
		// PID.
		Integer pid = this.getPID();
		return pid != null ? pid : super.hashCode();
	}
}
