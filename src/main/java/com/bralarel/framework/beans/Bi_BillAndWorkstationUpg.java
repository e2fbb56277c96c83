/*
 * Maps one row with ID, Name, BillID, WSName, StaffName and LockTime columns, plus the same four
 * Upg columns as BeiTiaoJiaWuPingUpg, through JPA property access on annotated getters. No getter
 * here alters its value. getDspName is the only derived property, and equality and hashing follow
 * the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Bi_BillAndWorkstationUpg {

	private Integer pID;
	private Integer pIDTmp;
	/**
	 * Mapped to a column literally named ID; it is an ordinary string column, while the generated
	 * key is PID.
	 */
	private String iD;
	private String name;
	private String billID;
	private String wSName;
	private String staffName;
	/**
	 * The setter stores the reference it is given, so later changes to that Timestamp object are
	 * seen through the getter.
	 */
	private java.sql.Timestamp lockTime;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
	private Integer pidUpg;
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

	public void setBillID(String billID) {
		this.billID = billID;
	}

	@Basic
	@Column(name = "BillID")
	public String getBillID() {
		return billID;
	}

	public void setWSName(String wSName) {
		this.wSName = wSName;
	}

	@Basic
	@Column(name = "WSName")
	public String getWSName() {
		return wSName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	@Basic
	@Column(name = "StaffName")
	public String getStaffName() {
		return staffName;
	}

	public void setLockTime(java.sql.Timestamp lockTime) {
		this.lockTime = lockTime;
	}

	@Basic
	@Column(name = "LockTime")
	public java.sql.Timestamp getLockTime() {
		return lockTime;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * Transient keeps the derived label out of the mapping; ID X1 with name Desk gives (X1)Desk,
	 * and a null ID gives the name alone.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Bi_BillAndWorkstationUpg))
			return false;
		Bi_BillAndWorkstationUpg o = (Bi_BillAndWorkstationUpg) obj;
		// Unsaved instances, with a null PID, are equal only to themselves.
		if (this.getPID() != null && o.getPID() != null) {
			return this.getPID().equals(o.getPID());
		} else {
			return false;
		}
	}

	/**
	 * A saved row hashes by its PID value, so two instances loaded with PID 42 share hash 42 as
	 * equals requires; an unsaved one uses the identity-based Object hash.
	 */
	public int hashCode() {
		if (this.getPID() != null)
			return this.getPID().hashCode();
		else
			return super.hashCode();
	}
}
