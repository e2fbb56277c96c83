/*
 * Maps one table row through JPA property access, with the row's columns read and written via its
 * getter/setter pairs. It pairs a ShiFouXianShi enum stored by name with a ShowType number, keeps
 * the dish, major-category and minor-category references as bare Integer columns, and adds the
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg columns, all passed through unchanged. Identity
 * depends only on the generated PID, and getDspName builds an unmapped label from ID and Name.
 */
package com.bralarel.framework.beans;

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
 * RC_CaiPinShowModeItemUpg entity.
 */
@Entity
public class RC_CaiPinShowModeItemUpg {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ShiFouXianShi xianShi;
	private Integer showType;
	private Integer caiP;
	private Integer daLei;
	private Integer xiaoLei;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// Null until the database generates the IDENTITY key on insert.
		return this.pID;
	}

	public void setPID(Integer PID) {
		this.pID = PID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setPIDTmp(Integer PIDTmp) {
		this.pIDTmp = PIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setID(String ID) {
		this.iD = ID;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * XianShi is stored as the enum constant's name, so renaming a ShiFouXianShi constant breaks
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "XianShi")
	public ShiFouXianShi getXianShi() {
		return this.xianShi;
	}

	public void setXianShi(ShiFouXianShi xianShi) {
		this.xianShi = xianShi;
	}

	@Basic
	@Column(name = "ShowType")
	public Integer getShowType() {
		// ShowType is a plain nullable Integer; no allowed range is checked here.
		return this.showType;
	}

	public void setShowType(Integer ShowType) {
		this.showType = ShowType;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		// A raw key number; no entity is joined or loaded for CaiP, DaLei or XiaoLei.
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
		return this.isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer IsUpdateUpg) {
		this.isUpdateUpg = IsUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}

	public void setZzjgIDUpg(String ZzjgIDUpg) {
		this.zzjgIDUpg = ZzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp UpdateTimeUpg) {
		this.updateTimeUpg = UpdateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}

	public void setPidUpg(Integer PidUpg) {
		this.pidUpg = PidUpg;
	}

	@Transient
	public String getDspName() {
		// Name alone when ID is null, else "(ID)Name", e.g. "(E1)Noodles"; a null Name appears as
		// the text "null".
		if ( getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof RC_CaiPinShowModeItemUpg) ) return false;
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinShowModeItemUpg)obj).getPID();
		// Requires both PIDs to be non-null and equal, so an instance without a PID equals
		// nothing.
		return (pid != null && otherPid != null) ?
				pid.equals(otherPid) : false;
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Uses the PID so equal instances hash alike; with no PID, Object's identity hash is
		// returned.
		return (pid != null) ?
				pid.intValue() : super.hashCode();
	}

}
