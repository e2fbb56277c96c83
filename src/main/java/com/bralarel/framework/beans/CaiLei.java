/*
 * Maps a JPA entity with a database-generated integer key, a second integer column, a code, a name
 * and two lazily loaded child sets. Each child row holds the link through its own caiL property.
 * The mapping annotations sit on the getters, so JPA reads and writes state through the accessors,
 * including the private collection setters. Equality and hashing both rest on the generated PID.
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
 * CaiLei entity.
 */
@Entity
public class CaiLei {

	/**
	 * Stays null until the IDENTITY insert fills it, and equals and hashCode both read it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String caiLeiID;
	private String caiLeiName;
	/**
	 * Starts as an empty set so addCaiP works on a new object; Hibernate installs its own set
	 * through the private setter when loading.
	 */
	private Set<CPCaiPing> caiPs = new HashSet<CPCaiPing>();
	private Set<CaiDanCaiLei> caiDanCaiLs = new HashSet<CaiDanCaiLei>();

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

	public void setCaiLeiID(String caiLeiID) {
		this.caiLeiID = caiLeiID;
	}

	@Basic
	@Column(name = "CaiLeiID")
	public String getCaiLeiID() {
		return caiLeiID;
	}

	public void setCaiLeiName(String caiLeiName) {
		this.caiLeiName = caiLeiName;
	}

	@Basic
	@Column(name = "CaiLeiName")
	public String getCaiLeiName() {
		return caiLeiName;
	}

	/**
	 * Adds to this side only; because mappedBy makes the child's caiL the owner, the link is
	 * stored once that child's caiL also points here.
	 */
	public void addCaiP(CPCaiPing caiP) {
		this.caiPs.add(caiP);
	}

	private void setCaiPs(Set<CPCaiPing> caiPs) {
		this.caiPs = caiPs;
	}

	/**
	 * Cascade ALL carries save and delete to the children, and delete-orphan deletes a child taken
	 * out of this set, so change the returned set in place rather than swapping it.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiL")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CPCaiPing> getCaiPs() {
		return caiPs;
	}

	public void addCaiDanCaiL(CaiDanCaiLei caiDanCaiL) {
		this.caiDanCaiLs.add(caiDanCaiL);
	}

	private void setCaiDanCaiLs(Set<CaiDanCaiLei> caiDanCaiLs) {
		this.caiDanCaiLs = caiDanCaiLs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiL")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CaiDanCaiLei> getCaiDanCaiLs() {
		return caiDanCaiLs;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiLeiID() == null) {
			return getCaiLeiName();
		}
		// Code "C1" and name "Soup" give "(C1)Soup"; a null name gives "(C1)null", and an empty
		// code gives "()Soup".
		return String.format("(%s)%s", getCaiLeiID(), getCaiLeiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiLei)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiLei) obj).getPID();
		// An object without a PID, such as one not yet inserted, is equal to no other object.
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
