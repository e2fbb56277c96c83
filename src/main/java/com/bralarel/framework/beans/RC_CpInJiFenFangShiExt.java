/*
 * JPA entity with the same columns as RC_CpInJiFenFangShi, but its CaiP, DaLei and XiaoLei links
 * load CaiPingExt, CaiPingDaiLeiExt and CaiPingXiaoLeiExt through the same join column names.
 * Annotations on the getters give property access, so the provider goes through these accessors.
 * JiFenLv is normalized on read, getDspName formats a label, and identity follows the
 * database-assigned PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * RC_CpInJiFenFangShiExt entity.
 */

@Entity
public class RC_CpInJiFenFangShiExt {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	private CanYiJiFen canYi;
	private BigDecimal jiFenLv;

	/**
	 * Uses the same RC_JiFenFangShi target as RC_CpInJiFenFangShi; only the three CaiPing links
	 * use the Ext types.
	 */
	private RC_JiFenFangShi jiFenType;
	private CaiPingExt caiP;
	private CaiPingDaiLeiExt daLei;
	private CaiPingXiaoLeiExt xiaoLei;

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
	 * Because access is through getters, a null field is read, and so written, as zero. Other
	 * values come back with scale 10, rounding half-even: 2.50000000005 becomes 2.5000000000.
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

	/**
	 * Transient label: "(ID)Name" when ID is set, else Name alone. ID "7" with Name "X" gives
	 * "(7)X".
	 */
	@Transient
	public String getDspName() {
		if (null == getID()) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@ManyToOne
	@JoinColumn(name = "JiFenType")
	public RC_JiFenFangShi getJiFenType() {
		return jiFenType;
	}

	public void setJiFenType(RC_JiFenFangShi jiFenType) {
		this.jiFenType = jiFenType;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLeiExt getDaLei() {
		return daLei;
	}

	public void setDaLei(CaiPingDaiLeiExt daLei) {
		this.daLei = daLei;
	}
	
	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLeiExt getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(CaiPingXiaoLeiExt xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	/**
	 * Compares by PID only. A null on either side yields false, so unsaved instances are never
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RC_CpInJiFenFangShiExt)) {
			return false;
		}

		Integer pid1 = this.getPID();
		Integer pid2 = ((RC_CpInJiFenFangShiExt) o).getPID();

		if ((null == pid1) || (null == pid2))
			return false;

		return pid1.equals(pid2);
	}

	/**
	 * Uses the PID as the hash when it is present and the identity hash otherwise. An instance put
	 * in a hash set before insert may not be found by a lookup after PID is set.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (null == pid)
			return super.hashCode();

		return pid;
	}
}
