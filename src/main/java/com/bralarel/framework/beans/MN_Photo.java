/*
 * Maps one stored picture as a Blob column, together with an ID, a Name and a PhotoType kept by
 * constant name. Two Boolean columns, Upged and UpgedWX, have getters that turn null into false.
 * Annotations sit on the getters, so the provider reads every column through them and a never-set
 * flag is written as false. Equality and hashing follow the database-generated PID only.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * MN_Photo entity.
 */
@Entity
public class MN_Photo {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Held as a JDBC Blob handle rather than a byte array, so the bytes are read through the
	 * Blob's own methods.
	 */
	private Blob picture;
	private PhotoType type;
	private Boolean upged;
	private Boolean upgedWX;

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

	public void setPicture(Blob picture) {
		this.picture = picture;
	}

	@Basic
	@Column(name = "Picture")
	public Blob getPicture() {
		return picture;
	}

	public void setType(PhotoType type) {
		this.type = type;
	}

	/**
	 * EnumType.STRING stores the constant's name, so renaming a PhotoType constant leaves existing
	 * rows holding a name that no longer matches any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public PhotoType getType() {
		return type;
	}

	public void setUpged(Boolean upged) {
		this.upged = upged;
	}

	@Basic
	@Column(name = "Upged")
	public Boolean getUpged() {
		// Null means the flag was never set; it reads, and is flushed, as false.
		if (upged == null) {
			return Boolean.FALSE;
		}
		return upged;
	}

	public void setUpgedWX(Boolean upgedWX) {
		this.upgedWX = upgedWX;
	}

	@Basic
	@Column(name = "UpgedWX")
	public Boolean getUpgedWX() {
		if (upgedWX == null) {
			return Boolean.FALSE;
		}
		return upgedWX;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_Photo)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_Photo) obj).getPID();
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
