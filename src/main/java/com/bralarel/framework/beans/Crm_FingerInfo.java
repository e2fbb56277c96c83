/*
 * Pairs a code with binary data in a Blob column. JPA uses the annotated getters, and equality and
 * hashing follow only the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Crm_FingerInfo entity.
 */
@Entity
public class Crm_FingerInfo {

	/**
	 * Filled by the identity column when the row is inserted.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	/**
	 * Held as the java.sql.Blob it was given; the getter returns that same reference.
	 */
	private Blob fingerData;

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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setFingerData(Blob fingerData) {
		this.fingerData = fingerData;
	}

	@Basic
	@Column(name = "FingerData")
	public Blob getFingerData() {
		return fingerData;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_FingerInfo)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_FingerInfo) obj).getPID();
		if (id1 == null || id2 == null) return false;
		// Two unsaved rows are never equal, whatever their code or data.
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// PID 3 hashes to 3; before that the identity hash is used.
		if (id != null) return id;
		return super.hashCode();
	}
}
