/*
 * Persists the same kind of kitchen-department rule as TaiQuCaiPin. Here the dish, sub-category
 * and category links point at the CaiPingExt, CaiPingXiaoLeiExt and CaiPingDaiLeiExt entities. The
 * area, department and workstation links keep the ZuoTaiQuYu, Prn_Department and Prn_WorkStation
 * types. As a separate entity it has its own table, with column names matching TaiQuCaiPin's field
 * for field. The mapping is read through the getters, and equality and hashing key on the
 * generated PID.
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
 * TaiQuCaiPin under a head-office menu edition.
 */
@Entity
public class TaiQuCaiPinExt {
	private Integer pID;
	private Integer pIDTmp;
	private String taiQuCaiPinID;
	private String taiQuCaiPinName;
	private CaiPingExt caiP;
	private CaiPingXiaoLeiExt caiPingXiaoL;
	private CaiPingDaiLeiExt caiPingDaiL;
	private ZuoTaiQuYu zuoTaiQuY;
	private Prn_Department chuPingBM;
	private Prn_WorkStation workStation;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Null until the database assigns it on insert. The ID sequence is separate from
	 * TaiQuCaiPin's, so a PID alone does not tell the two entities apart.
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

	public void setTaiQuCaiPinID(String taiQuCaiPinID) {
		this.taiQuCaiPinID = taiQuCaiPinID;
	}

	@Basic
	@Column(name = "TaiQuCaiPinID")
	public String getTaiQuCaiPinID() {
		return this.taiQuCaiPinID;
	}

	public void setTaiQuCaiPinName(String taiQuCaiPinName) {
		this.taiQuCaiPinName = taiQuCaiPinName;
	}

	@Basic
	@Column(name = "TaiQuCaiPinName")
	public String getTaiQuCaiPinName() {
		return this.taiQuCaiPinName;
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	/**
	 * Must refer to a CaiPingExt row, not a CaiPing row; the join column name matches
	 * TaiQuCaiPin's, but the target type differs.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return this.caiP;
	}

	public void setCaiPingXiaoL(CaiPingXiaoLeiExt caiPingXiaoL) {
		this.caiPingXiaoL = caiPingXiaoL;
	}

	@ManyToOne
	@JoinColumn(name = "CaiPingXiaoL")
	public CaiPingXiaoLeiExt getCaiPingXiaoL() {
		return this.caiPingXiaoL;
	}

	public void setCaiPingDaiL(CaiPingDaiLeiExt caiPingDaiL) {
		this.caiPingDaiL = caiPingDaiL;
	}

	@ManyToOne
	@JoinColumn(name = "CaiPingDaiL")
	public CaiPingDaiLeiExt getCaiPingDaiL() {
		return this.caiPingDaiL;
	}

	public void setZuoTaiQuY(ZuoTaiQuYu zuoTaiQuY) {
		this.zuoTaiQuY = zuoTaiQuY;
	}

	/**
	 * The area, department and workstation links target the same entities as in TaiQuCaiPin, so
	 * both rule sets share those rows.
	 */
	@ManyToOne
	@JoinColumn(name = "ZuoTaiQuY")
	public ZuoTaiQuYu getZuoTaiQuY() {
		return this.zuoTaiQuY;
	}

	public void setChuPingBM(Prn_Department chuPingBM) {
		this.chuPingBM = chuPingBM;
	}

	@ManyToOne
	@JoinColumn(name = "ChuPingBM")
	public Prn_Department getChuPingBM() {
		return this.chuPingBM;
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return this.workStation;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getTaiQuCaiPinID() == null) {
			return getTaiQuCaiPinName();
		}
		// TaiQuCaiPinID "E2" with name "Soup" gives "(E2)Soup".
		return String.format("(%s)%s", getTaiQuCaiPinID(), getTaiQuCaiPinName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof TaiQuCaiPinExt)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((TaiQuCaiPinExt) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		// Comparing against a TaiQuCaiPin yields false even with the same PID, because the type
		// check runs first.
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
