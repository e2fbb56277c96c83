/*
 * Maps one stored picture: the PID key from a database identity column, the common PIDTmp, ID and
 * name, the image as a JDBC Blob, and two upload flags. The mapping annotations sit on the
 * getters, so the persistence layer reads and writes through these accessors, and getter logic
 * such as the null-to-false flag defaults also decides what gets saved. Equality and hashing
 * follow the PID once the row has one.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A picture for the WeChat pages.
 */
@Entity
public class WC_Photo {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Mapped as a java.sql.Blob rather than a byte array, so callers read the image through the
	 * Blob stream methods.
	 */
	private Blob picture;
	/**
	 * Kept as a Boolean so an unset column stays null in the field; the getter turns that null
	 * into false.
	 */
	private Boolean upged;
	private Boolean upgedWX;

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

	public void setPicture(Blob picture) {
		this.picture = picture;
	}

	@Basic
	@Column(name = "Picture")
	public Blob getPicture() {
		return this.picture;
	}

	public void setUpged(Boolean upged) {
		this.upged = upged;
	}

	@Basic
	@Column(name = "Upged")
	public Boolean getUpged() {
		// A NULL column, or a new instance whose flag was never set, reads as false, and since the
		// mapping is on this getter, false is also what a save writes.
		if (this.upged == null) {
			return false;
		}
		return this.upged;
	}

	public void setUpgedWX(Boolean upgedWX) {
		this.upgedWX = upgedWX;
	}

	@Basic
	@Column(name = "UpgedWX")
	public Boolean getUpgedWX() {
		// Same null-to-false default as getUpged, kept for the second flag.
		if (this.upgedWX == null) {
			return false;
		}
		return this.upgedWX;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof WC_Photo)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_Photo) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// A saved row hashes to its key, so PID 42 gives 42; equal PIDs therefore give equal
		// hashes.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
