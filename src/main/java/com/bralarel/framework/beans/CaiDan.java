/*
 * JPA entity keyed by a generated PID, with CaiDanID and CaiDanName columns and two lazily loaded
 * child sets whose link is owned by each child's caiD property. Persist, merge and removal cascade
 * to the children, and a child dropped from either set is deleted as an orphan. getDspName labels
 * the row, and equality and hashing rest on PID once it is assigned.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * CaiDan entity.
 */
@Entity
public class CaiDan {

	private Integer pID;
	private Integer pIDTmp;
	private String caiDanID;
	private String caiDanName;
	/**
	 * Starts as an empty HashSet so add works on a new entity; the provider replaces it through
	 * the private setter when it loads the row.
	 */
	private Set<CaiDanCaiLei> caiDanCaiLs = new HashSet<CaiDanCaiLei>();
	private Set<CanDanInCanPai> canDanInCanPs = new HashSet<CanDanInCanPai>();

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

	public void setCaiDanID(String caiDanID) {
		this.caiDanID = caiDanID;
	}

	@Basic
	@Column(name = "CaiDanID")
	public String getCaiDanID() {
		return caiDanID;
	}

	public void setCaiDanName(String caiDanName) {
		this.caiDanName = caiDanName;
	}

	@Basic
	@Column(name = "CaiDanName")
	public String getCaiDanName() {
		return caiDanName;
	}

	/**
	 * Adds only to this side; because the child's caiD owns the link, the child also needs
	 * setCaiD(this) or its CaiD column is not written.
	 */
	public void addCaiDanCaiL(CaiDanCaiLei caiDanCaiL) {
		this.caiDanCaiLs.add(caiDanCaiL);
	}

	/**
	 * Private so only the provider swaps the collection; delete-orphan tracking relies on the
	 * instance it handed over staying in place.
	 */
	private void setCaiDanCaiLs(Set<CaiDanCaiLei> caiDanCaiLs) {
		this.caiDanCaiLs = caiDanCaiLs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiD")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CaiDanCaiLei> getCaiDanCaiLs() {
		return caiDanCaiLs;
	}

	public void addCanDanInCanP(CanDanInCanPai canDanInCanP) {
		this.canDanInCanPs.add(canDanInCanP);
	}

	private void setCanDanInCanPs(Set<CanDanInCanPai> canDanInCanPs) {
		this.canDanInCanPs = canDanInCanPs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiD")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CanDanInCanPai> getCanDanInCanPs() {
		return canDanInCanPs;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiDanID() == null) {
			return getCaiDanName();
		}
		return String.format("(%s)%s", getCaiDanID(), getCaiDanName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiDan)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiDan) obj).getPID();
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
