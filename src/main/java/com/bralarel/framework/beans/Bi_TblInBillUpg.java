/*
 * Holds the TblID and TblName columns, with XiaoFeiD as a plain integer column rather than a
 * many-to-one link, plus four Upg columns. Mapping annotations sit on the getters. As in the other
 * bill classes, identity rests on the generated PID alone, and the display label is built from
 * TblID and TblName.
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
public class Bi_TblInBillUpg {
	private Integer pID;
	private Integer pIDTmp;
	private Integer xiaoFeiD;
	private String tblID;
	private String tblName;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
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

	public void setXiaoFeiD(Integer xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * Only the raw key number is stored and returned. No linked entity is loaded, and nothing here
	 * checks that the number matches an existing row.
	 */
	@Basic
	@Column(name = "XiaoFeiD")
	public Integer getXiaoFeiD() {
		return xiaoFeiD;
	}

	public void setTblID(String tblID) {
		this.tblID = tblID;
	}

	@Basic
	@Column(name = "TblID")
	public String getTblID() {
		return tblID;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	@Basic
	@Column(name = "TblName")
	public String getTblName() {
		return tblName;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	/**
	 * IsUpdateUpg is an Integer, not a Boolean, so it may hold any integer or null. No range is
	 * enforced in this class.
	 */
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

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/**
	 * PidUpg is an ordinary column, distinct from the generated PID, and it takes no part in
	 * equals or hashCode.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		if (getTblID() == null)
			return getTblName();
		// TblID "T3" with TblName "Hall" gives "(T3)Hall", and a null TblID returns TblName alone.
		return String.format("(%s)%s", getTblID(), getTblName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Bi_TblInBillUpg))
			return false;
		Integer pIdentity = getPID();
		Integer thatPID = ((Bi_TblInBillUpg) obj).getPID();
		// If either PID is null the result is false, even for the same instance, so unsaved
		// instances never compare equal.
		if (pIdentity == null || thatPID == null) {
			return false;
		}
		return pIdentity.equals(thatPID);
	}

	@Override
	public int hashCode() {
		Integer pId = getPID();
		if (pId != null) {
			// PID 7 hashes to 7. An unsaved instance falls back to its identity hash, which
			// changes once the key is assigned.
			return pId;
		}
		return super.hashCode();
	}
}
