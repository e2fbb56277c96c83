/*
 * JPA entity carrying the same columns as RC_CpInJiFenFangShi, except that JiFenType, CaiP, DaLei
 * and XiaoLei are mapped as plain Integer columns, so reading or writing them touches only the
 * stored key and loads no related row. Four extra columns, IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg
 * and PidUpg, are mapped without any logic. Property access applies through the annotated getters,
 * and identity again follows PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * RC_CpInJiFenFangShiUpg entity.
 */

@Entity
public class RC_CpInJiFenFangShiUpg {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	private CanYiJiFen canYi;
	private BigDecimal jiFenLv;

	/**
	 * Raw key values with no association in this mapping. Nothing here checks that they name an
	 * existing row.
	 */
	private Integer jiFenType;
	private Integer caiP;
	private Integer daLei;
	private Integer xiaoLei;

	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * A column separate from PID; neither equals nor hashCode reads it.
	 */
	private Integer pidUpg;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiJiFen getCanYi() {
		return canYi;
	}

	public void setCanYi(CanYiJiFen canYi) {
		this.canYi = canYi;
	}

	/**
	 * Null reads as zero. Otherwise the value is set to scale 10 with half-even rounding, so both
	 * 1.00000000015 and 1.00000000025 become 1.0000000002.
	 */
	@Basic
	@Column(name = "JiFenLv", precision = 19, scale = 10)
	public BigDecimal getJiFenLv() {
		if (null == jiFenLv)
			return BigDecimal.ZERO;

		return jiFenLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiFenLv(BigDecimal jiFenLv) {
		this.jiFenLv = jiFenLv;
	}

	@Basic
	@Column(name = "JiFenType")
	public Integer getJiFenType() {
		return jiFenType;
	}

	public void setJiFenType(Integer jiFenType) {
		this.jiFenType = jiFenType;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		return caiP;
	}

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}

	@Basic
	@Column(name = "DaLei")
	public Integer getDaLei() {
		return daLei;
	}

	public void setDaLei(Integer daLei) {
		this.daLei = daLei;
	}

	@Basic
	@Column(name = "XiaoLei")
	public Integer getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(Integer xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	/**
	 * Mapped as a plain column and never filled automatically here, so on a new instance it stays
	 * null unless setUpdateTimeUpg is called.
	 */
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	
	
	/**
	 * Label not stored in the table: "(ID)Name" when ID is present, or Name alone.
	 */
	@Transient
	public String getDspName() {
		if (null == getID()) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	/**
	 * Equality requires non-null, matching PIDs, so unsaved instances differ from everything,
	 * themselves included.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RC_CpInJiFenFangShiUpg)) {
			return false;
		}

		Integer pid1 = this.getPID();
		Integer pid2 = ((RC_CpInJiFenFangShiUpg) o).getPID();

		if ((null == pid1) || (null == pid2))
			return false;

		return pid1.equals(pid2);
	}

	/**
	 * The PID itself is the hash once assigned. Before insert the identity hash is used, so the
	 * value shifts when the database fills PID.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (null == pid)
			return super.hashCode();

		return pid;
	}
}
