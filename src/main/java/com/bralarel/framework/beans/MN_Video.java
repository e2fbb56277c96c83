/*
 * Maps one stored video as a Blob alongside an ID, a Name and a Detail text. Mapping annotations
 * sit on the getters, so the provider reads and writes through them. Equality and hashing use only
 * the database-generated PID, and getDspName combines ID and Name for display without being
 * persisted.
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
 * MN_Video entity.
 */
@Entity
public class MN_Video {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String detail;
	/**
	 * Kept as a JDBC Blob handle rather than a byte array; the content is read through the Blob's
	 * methods.
	 */
	private Blob video;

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

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Basic
	@Column(name = "Detail")
	public String getDetail() {
		return detail;
	}

	public void setVideo(Blob video) {
		this.video = video;
	}

	@Basic
	@Column(name = "Video")
	public Blob getVideo() {
		return video;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "V3" with Name "Intro" yields "(V3)Intro".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_Video)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_Video) obj).getPID();
		// An instance without PID compares unequal to everything, itself included.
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
