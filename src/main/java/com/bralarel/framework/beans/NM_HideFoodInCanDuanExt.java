/*
 * JPA entity row linking one CaiPingExt to one YongCanShiDuan, mirroring NM_HideFoodInCanDuan with
 * CaiPingExt in the Cai column. The annotated getters give property access, and equality and
 * hashing look only at the database-generated PID.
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

/**
 * NM_HideFoodInCanDuanExt entity.
 */
@Entity
public class NM_HideFoodInCanDuanExt {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPingExt cai;
	private YongCanShiDuan canDuan;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is null until the database's IDENTITY insert fills it in.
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

	public void setCai(CaiPingExt cai) {
		this.cai = cai;
	}

	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPingExt getCai() {
		return cai;
	}

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return canDuan;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_HideFoodInCanDuanExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_HideFoodInCanDuanExt) obj).getPID();
		// Both PIDs must be non-null and equal; two unsaved instances are never equal.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// A saved instance with PID 9 hashes to 9, a different value from its hash before saving.
		if (id != null) return id;
		return super.hashCode();
	}
}
