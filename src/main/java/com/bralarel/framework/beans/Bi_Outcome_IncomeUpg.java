package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Bi_Outcome_IncomeUpg {
	/**
	 * Null until insert; the database assigns it through an IDENTITY column.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Stored by constant name, so renaming an Outcome_Income constant leaves existing rows
	 * unreadable.
	 */
	private Outcome_Income flag;
	private java.util.Date createTime;
	private BigDecimal jinE;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
	private Integer pidUpg;

	/*
	 * Injected via Setter of PID
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	/*
	 * Injected via Setter of PIDTmp
	 */
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	/*
	 * Injected via Setter of ID
	 */
	public void setID(String iD) {
		this.iD = iD;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	/*
	 * Injected via Setter of Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	/*
	 * Injected via Setter of Flag
	 */
	public void setFlag(Outcome_Income flag) {
		this.flag = flag;
	}

	/**
	 * @return Outcome_Income
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Flag")
	public Outcome_Income getFlag() {
		return flag;
	}

	/*
	 * Injected via Setter of CreateTime
	 */
	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return java.util.Date
	 */
	@javax.persistence.Basic
	@Column(name = "CreateTime")
	public java.util.Date getCreateTime() {
		return createTime;
	}

	/*
	 * Injected via Setter of JinE
	 */
	public void setJinE(BigDecimal jinE) {
		this.jinE = jinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "JinE", precision = 19, scale = 10)
	public BigDecimal getJinE() {
		// A null amount reads as zero and is stored as 0. Other amounts are rounded
		// half-even to 10 places, so 1.00000000005 becomes 1.0000000000. The
		// result always has scale 10, so compare with compareTo, not equals.
		if (jinE == null)
			return BigDecimal.ZERO;
		return jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of IsUpdateUpg
	 */
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	/*
	 * Injected via Setter of ZzjgIDUpg
	 */
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	/*
	 * Injected via Setter of UpdateTimeUpg
	 */
	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	/**
	 * @return java.sql.Timestamp
	 */
	@javax.persistence.Basic
	@Column(name = "UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	/*
	 * Injected via Setter of PidUpg
	 */
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * 获取用于显示的名称
	 * 
	 * @return String
	 */
	@Transient
	public String getDspName() {
		// Gives the name alone when ID is null, else "(ID)Name", e.g. "(A01)Tea". @Transient keeps
		// it out of the mapping.
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Equal only when both PIDs are set and match; unsaved instances equal only themselves.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof Bi_Outcome_IncomeUpg))
			return false;

		Integer id1 = this.getPID();
		Integer id2 = ((Bi_Outcome_IncomeUpg) other).getPID();
		if (id1 == null || id2 == null)
			return false;

		return id1.equals(id2);
	}

	/**
	 * Identity hash until PID is assigned, then the PID, so the hash changes on insert.
	 */
	@Override
	public int hashCode() {
		Integer id1 = this.getPID();
		return (id1 != null) ? (id1) : super.hashCode();
	}
}
