/*
 * Persists which CanPai a ZuoTaiQuYu area uses during one YongCanShiDuan, as a JPA entity mapped
 * through its getters, with one many-to-one join column per link. Nothing here stops two rows from
 * naming the same area and period. The display name uses TaiQuCanPaiID and TaiQuCanPaiName, and
 * equality uses the generated PID.
 */
package com.bralarel.framework.beans;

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
 * The menu board (CanP) a table area uses in a meal period.
 */
@Entity
public class TaiQuCanPai {
	private Integer pID;
	private Integer pIDTmp;
	private String taiQuCanPaiID;
	private String taiQuCanPaiName;
	private ZuoTaiQuYu taiQ;
	private YongCanShiDuan shiDuan;
	private CanPai canP;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Assigned by the database on insert, and null before the first save.
	 */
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

	public void setTaiQuCanPaiID(String taiQuCanPaiID) {
		this.taiQuCanPaiID = taiQuCanPaiID;
	}

	@Basic
	@Column(name = "TaiQuCanPaiID")
	public String getTaiQuCanPaiID() {
		return this.taiQuCanPaiID;
	}

	public void setTaiQuCanPaiName(String taiQuCanPaiName) {
		this.taiQuCanPaiName = taiQuCanPaiName;
	}

	@Basic
	@Column(name = "TaiQuCanPaiName")
	public String getTaiQuCanPaiName() {
		return this.taiQuCanPaiName;
	}

	public void setTaiQ(ZuoTaiQuYu taiQ) {
		this.taiQ = taiQ;
	}

	/**
	 * All three links are join columns that are nullable by default, so a row can be saved with
	 * only some of them set.
	 */
	@ManyToOne
	@JoinColumn(name = "TaiQ")
	public ZuoTaiQuYu getTaiQ() {
		return this.taiQ;
	}

	public void setShiDuan(YongCanShiDuan shiDuan) {
		this.shiDuan = shiDuan;
	}

	@ManyToOne
	@JoinColumn(name = "ShiDuan")
	public YongCanShiDuan getShiDuan() {
		return this.shiDuan;
	}

	public void setCanP(CanPai canP) {
		this.canP = canP;
	}

	@ManyToOne
	@JoinColumn(name = "CanP")
	public CanPai getCanP() {
		return this.canP;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getTaiQuCanPaiID() == null) {
			return getTaiQuCanPaiName();
		}
		// ID "A1" with name "Lunch" gives "(A1)Lunch".
		return String.format("(%s)%s", getTaiQuCanPaiID(), getTaiQuCanPaiName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof TaiQuCanPai)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((TaiQuCanPai) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// Once the row is saved the hash equals the PID; for example, PID 5 gives 5.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
