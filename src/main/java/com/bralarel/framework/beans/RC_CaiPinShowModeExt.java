/*
 * Mirrors RC_CaiPinShowMode column for column, but its three optional references point at
 * CaiPingExt, CaiPingDaiLeiExt and CaiPingXiaoLeiExt. The mapping annotations sit on the getters,
 * so the provider accesses columns through them. The database generates PID on insert, and equals
 * and hashCode compare and hash by it.
 */
package com.bralarel.framework.beans;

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
 * RC_CaiPinShowMode under a head-office menu edition.
 */
@Entity
public class RC_CaiPinShowModeExt {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ShiFouXianShi xianShi;
	/**
	 * The column name matches RC_CaiPinShowMode's CaiP, but the foreign key here targets the
	 * CaiPingExt table.
	 */
	private CaiPingExt caiP;
	private CaiPingDaiLeiExt daLei;
	/**
	 * As in the base class, nothing requires exactly one of the three references to be set.
	 */
	private CaiPingXiaoLeiExt xiaoLei;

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

	public void setXianShi(ShiFouXianShi xianShi) {
		this.xianShi = xianShi;
	}

	/**
	 * The enum is stored by name, so renaming a constant leaves existing rows unmatched.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "XianShi")
	public ShiFouXianShi getXianShi() {
		return this.xianShi;
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return this.caiP;
	}

	public void setDaLei(CaiPingDaiLeiExt daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLeiExt getDaLei() {
		return this.daLei;
	}

	public void setXiaoLei(CaiPingXiaoLeiExt xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLeiExt getXiaoLei() {
		return this.xiaoLei;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// Example: ID "5" and name "Soup" give "(5)Soup". A null ID returns the name alone.
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof RC_CaiPinShowModeExt)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinShowModeExt) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 30 hashes to 30. Before the save, the identity hash is used, and it changes once the
		// PID is set.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
