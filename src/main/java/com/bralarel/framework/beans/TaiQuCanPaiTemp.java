/*
 * Maps a row keyed by a generated PID, with PIDTmp, a code and name, and three Integer columns
 * TaiQ, ShiDuan and CanP, all through annotated getters. getDspName forms a "(code)name" label,
 * and equals and hashCode depend only on PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class TaiQuCanPaiTemp {

	private Integer pID;
	private Integer pIDTmp;
	private String taiQuCanPaiID;
	private String taiQuCanPaiName;
	/**
	 * TaiQ, ShiDuan and CanP are plain nullable Integer columns; no range or relationship is
	 * enforced here.
	 */
	private Integer taiQ;
	private Integer shiDuan;
	private Integer canP;

	public TaiQuCanPaiTemp() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is generated by the identity column at insert and is null on a new object.
	 */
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

	public void setTaiQuCanPaiID(String taiQuCanPaiID) {
		this.taiQuCanPaiID = taiQuCanPaiID;
	}

	@Basic
	@Column(name = "TaiQuCanPaiID")
	public String getTaiQuCanPaiID() {
		return taiQuCanPaiID;
	}

	public void setTaiQuCanPaiName(String taiQuCanPaiName) {
		this.taiQuCanPaiName = taiQuCanPaiName;
	}

	@Basic
	@Column(name = "TaiQuCanPaiName")
	public String getTaiQuCanPaiName() {
		return taiQuCanPaiName;
	}

	public void setTaiQ(Integer taiQ) {
		this.taiQ = taiQ;
	}

	@Basic
	@Column(name = "TaiQ")
	public Integer getTaiQ() {
		return taiQ;
	}

	public void setShiDuan(Integer shiDuan) {
		this.shiDuan = shiDuan;
	}

	@Basic
	@Column(name = "ShiDuan")
	public Integer getShiDuan() {
		return shiDuan;
	}

	public void setCanP(Integer canP) {
		this.canP = canP;
	}

	@Basic
	@Column(name = "CanP")
	public Integer getCanP() {
		return canP;
	}

	@Transient
	public String getDspName() {
		// Code "T1" and name "North" give "(T1)North"; with a null code only the name is returned,
		// which may be null.
		return getTaiQuCanPaiID() == null ? getTaiQuCanPaiName() : String
				.format("(%s)%s", getTaiQuCanPaiID(), getTaiQuCanPaiName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TaiQuCanPaiTemp))
			return false;

		Integer this_pID = getPID();
		Integer other_pID = ((TaiQuCanPaiTemp) o).getPID();

		// If either PID is null the result is false, so unsaved objects never compare equal.
		return this_pID == null || other_pID == null ? false : this_pID
				.equals(other_pID);
	}

	@Override
	public int hashCode() {
		Integer this_pID = getPID();
		// The identity hash is used until PID is set and then the PID value, so the hash changes
		// once the row is inserted.
		return this_pID == null ? super.hashCode() : this_pID.intValue();
	}

}
