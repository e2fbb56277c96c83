/*
 * JPA entity with the same columns as UserType_DaZheQuanXian, except that UserT and QuanX are
 * plain Integer columns instead of joined entities, so nothing loads the referenced rows and
 * callers handle raw values. Annotations on getters mean property access: decimals read, and are
 * written, as zero when null and rounded to ten places otherwise, and Enable as false when null.
 * Equality and hashing rest on the database-generated PID alone.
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
public class UserType_DaZheQuanXianTemp {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer userT;
	private Integer quanX;
	private BigDecimal zuiDiZK;
	private BigDecimal doubleVal;
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;
	private Boolean enable;

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	@Id
	@GeneratedValue(strategy= GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}
	@Basic
	@Column(name="ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name="Name")
	public String getName() {
		return name;
	}

	public void setUserT(Integer userT) {
		this.userT = userT;
	}
	/**
	 * A bare integer read from column UserT, with no association mapped here.
	 */
	@Basic
	@Column(name="UserT")
	public Integer getUserT() {
		return userT;
	}

	public void setQuanX(Integer quanX) {
		this.quanX = quanX;
	}
	/**
	 * Same for QuanX: the value is stored and returned as given, null included.
	 */
	@Basic
	@Column(name="QuanX")
	public Integer getQuanX() {
		return quanX;
	}

	public void setZuiDiZK(BigDecimal zuiDiZK) {
		this.zuiDiZK = zuiDiZK;
	}
	/**
	 * Never returns null: a missing value reads as ZERO at scale 0. Any other value is rounded
	 * half-even to 10 places, so 0.12345678925 becomes 0.1234567892.
	 */
	@Basic
	@Column(name="ZuiDiZK", precision=19, scale=10)
	public BigDecimal getZuiDiZK() {
		if (zuiDiZK == null)
			return BigDecimal.ZERO;
		return zuiDiZK.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}
	/**
	 * Null reads as ZERO; otherwise 2.5 becomes 2.5000000000, and 0.00000000005 rounds half-even
	 * to zero at scale 10 because the kept digit 0 is even.
	 */
	@Basic
	@Column(name="DoubleVal", precision=19, scale=10)
	public BigDecimal getDoubleVal() {
		if (doubleVal == null)
			return BigDecimal.ZERO;
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2 = doubleVal2;
	}
	@Basic
	@Column(name="DoubleVal2", precision=19, scale=10)
	public BigDecimal getDoubleVal2() {
		if (doubleVal2 == null)
			return BigDecimal.ZERO;
		return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}
	@Basic
	@Column(name="DoubleVal3", precision=19, scale=10)
	public BigDecimal getDoubleVal3() {
		if (doubleVal3 == null)
			return BigDecimal.ZERO;
		return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4 = doubleVal4;
	}
	@Basic
	@Column(name="DoubleVal4", precision=19, scale=10)
	public BigDecimal getDoubleVal4() {
		if (doubleVal4 == null)
			return BigDecimal.ZERO;
		return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
	@Basic
	@Column(name="Enable")
	public Boolean getEnable() {
		// An unset Enable reads as false and is stored as false.
		if (enable == null){
			return false;
		}
		return enable;
	}

	@Transient
	public String getDspName() {
		// ID T2 and name Staff give (T2)Staff, and a null ID returns the name alone.
		if(this.getID() == null) {
			return this.getName();
		} else {
			return String.format("(%s)%s", this.getID(),this.getName());
		}
	}

	@Override
	public int hashCode() {
		Integer pID = this.getPID();
		// The identity hash is used until PID is assigned, then the PID value itself.
		if(pID == null){
			return super.hashCode();
		}
		return pID;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof UserType_DaZheQuanXianTemp)) {
			return false;
		}
		Integer pID = this.getPID();
		Integer OpID = ((UserType_DaZheQuanXianTemp)o).getPID();
		// A missing PID on either side means not equal, so unsaved rows never match.
		if (pID == null || OpID == null){
			return false;
		}

		return pID .equals(OpID);
	}

}
