/*
 * Maps one row of the GoodsSuperType table to a JPA entity. The mapping annotations sit on the
 * getters, so the persistence provider reads and writes state through the accessors rather than
 * the fields. The database assigns PID on insert. Equality and hashing follow PID, and hashing
 * falls back to object identity until it exists. A null YinCan is reported, and therefore
 * persisted, as false.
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
 * GoodsSuperType entity.
 */
@Entity
public class GoodsSuperType {

	/**
	 * Null until the identity column assigns it at insert; equals and hashCode depend on it, while
	 * PIDTmp is a separate mapped column they ignore.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Boolean yinCan;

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

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		// A null flag reads as Boolean.FALSE, and because the provider reads through this getter,
		// the value persisted from this object is false, never null.
		if (yinCan == null) {
			return Boolean.FALSE;
		}
		return yinCan;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// For example, ID "G01" and name "Fruit" give "(G01)Fruit"; a null name with an ID set
		// gives "(G01)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GoodsSuperType)) return false;
		Integer id1 = getPID();
		Integer id2 = ((GoodsSuperType) obj).getPID();
		// An unsaved object, one with a null PID, on either side makes the result false, whatever
		// the other fields hold.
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
