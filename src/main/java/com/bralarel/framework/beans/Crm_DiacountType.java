/*
 * Holds a coded, named row with a decimal amount, an integer count, a begin date and an end date.
 * Through property access the amount getter controls what is stored, turning null into zero at
 * scale 10, while the count and the dates pass through unchanged. A transient label combines the
 * code and the name, and the generated PID alone decides equality.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * Crm_DiacountType entity.
 */
@Entity
public class Crm_DiacountType {

	/**
	 * Null before the insert; the identity column supplies it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal jinE;
	private Integer ciShu;
	private Date beginDate;
	private Date endDate;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setJinE(BigDecimal jinE) {
		this.jinE = jinE;
	}

	@Basic
	@Column(name = "JinE", precision = 19, scale = 10)
	public BigDecimal getJinE() {
		// A null amount reads as zero and is persisted as zero.
		if (jinE == null) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding at 10 places: 12.345 becomes 12.3450000000, and 0.00000000025 becomes
		// 0.0000000002.
		return jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCiShu(Integer ciShu) {
		this.ciShu = ciShu;
	}

	@Basic
	@Column(name = "CiShu")
	public Integer getCiShu() {
		// Unlike the amount, a null count is returned as null, so callers must check it before
		// unboxing.
		return ciShu;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	@Basic
	@Column(name = "BeginDate")
	public Date getBeginDate() {
		return beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// With ID "D1" and name "N" the label is "(D1)N".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_DiacountType)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_DiacountType) obj).getPID();
		// Unsaved types never compare equal.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
