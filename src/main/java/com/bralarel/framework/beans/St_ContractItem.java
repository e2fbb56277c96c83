/*
 * Persists one priced goods line of a supplier contract as a JPA entity mapped through its
 * getters. The price getter brings every value to the ten decimal places of its column, and
 * equality and hashing key on the generated PID.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A goods price in a supplier contract; null dates follow the contract's.
 */
@Entity
public class St_ContractItem {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Date beginDate;
	private Date endDate;
	private String danWei;
	/**
	 * The price is kept exactly as set; scaling to ten places happens only when it is read.
	 */
	private BigDecimal jiaGe;
	private St_Contract contract;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	@Basic
	@Column(name = "BeginDate")
	public Date getBeginDate() {
		return this.beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() {
		return this.endDate;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return this.danWei;
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	/**
	 * Precision 19 with scale 10 leaves room for nine digits before the decimal point.
	 */
	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// A missing price reads as zero, and because the mapping reads this getter, the row is
		// then written with 0. BigDecimal.ZERO has scale 0, so compare it with scaled prices using
		// compareTo, not equals.
		if (this.jiaGe == null) {
			return BigDecimal.ZERO;
		}
		// Rounds half to even at ten places. For example, 12.345 becomes 12.3450000000, and
		// 1.00000000005 becomes 1.0000000000 because the kept digit 0 is even.
		return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setContract(St_Contract contract) {
		this.contract = contract;
	}

	/**
	 * Many items can point at one contract through the Contract join column, and nothing here
	 * requires that column to be set.
	 */
	@ManyToOne
	@JoinColumn(name = "Contract")
	public St_Contract getContract() {
		return this.contract;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// ID "C01" and name "Rice" give "(C01)Rice".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof St_ContractItem)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((St_ContractItem) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
