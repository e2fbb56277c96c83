/*
 * Maps a plain JPA entity with a generated integer key, a second integer column, a code and a
 * name, and no relations. getDspName joins the code and name for display. Equality and hashing
 * depend on the generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * CaiPaiExt entity.
 */
@Entity
public class CaiPaiExt {

	private Integer pID;
	private Integer pIDTmp;
	private String caiPaiID;
	private String caiPaiName;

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

	public void setCaiPaiID(String caiPaiID) {
		this.caiPaiID = caiPaiID;
	}

	@Basic
	@Column(name = "CaiPaiID")
	public String getCaiPaiID() {
		return caiPaiID;
	}

	public void setCaiPaiName(String caiPaiName) {
		this.caiPaiName = caiPaiName;
	}

	@Basic
	@Column(name = "CaiPaiName")
	public String getCaiPaiName() {
		return caiPaiName;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiPaiID() == null) {
			return getCaiPaiName();
		}
		// Code "P2" and name "Hot" give "(P2)Hot"; a null name with a code still prints as
		// "(P2)null".
		return String.format("(%s)%s", getCaiPaiID(), getCaiPaiName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiPaiExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiPaiExt) obj).getPID();
		// An object that has no PID yet is never equal to another object.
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
