package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Bi_PhoneRecode {
	/**
	 * Null until insert, assigned by the database's IDENTITY column.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String line;
	private String phone;
	private java.sql.Timestamp lingTime;
	private java.sql.Timestamp lingTimeNew;

	/*
	 * Injected via Setter of PID
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	/*
	 * Injected via Setter of PIDTmp
	 */
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	/*
	 * Injected via Setter of ID
	 */
	public void setID(String iD) {
		this.iD = iD;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	/*
	 * Injected via Setter of Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	/*
	 * Injected via Setter of Line
	 */
	public void setLine(String line) {
		this.line = line;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "Line")
	public String getLine() {
		return line;
	}

	/*
	 * Injected via Setter of Phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	/*
	 * Injected via Setter of LingTime
	 */
	public void setLingTime(java.sql.Timestamp lingTime) {
		this.lingTime = lingTime;
	}

	/**
	 * @return java.sql.Timestamp
	 */
	@javax.persistence.Basic
	@Column(name = "LingTime")
	public java.sql.Timestamp getLingTime() {
		return lingTime;
	}

	/*
	 * Injected via Setter of LingTimeNew
	 */
	public void setLingTimeNew(java.sql.Timestamp lingTimeNew) {
		this.lingTimeNew = lingTimeNew;
	}

	/**
	 * @return java.sql.Timestamp
	 */
	@javax.persistence.Basic
	@Column(name = "LingTimeNew")
	public java.sql.Timestamp getLingTimeNew() {
		return lingTimeNew;
	}

	/**
	 * 获取用于显示的名称
	 * 
	 * @return String
	 */
	@Transient
	public String getDspName() {
		// Name alone when ID is null, else the ID bracketed before the name, e.g. ID "A01" and
		// name "Tea" give "(A01)Tea"; a null name prints as "null".
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Compares PID alone. If either PID is null the result is false, so unsaved instances never
	 * compare equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Bi_PhoneRecode))
			return false;

		Integer id1 = this.getPID();
		Integer id2 = ((Bi_PhoneRecode) other).getPID();
		if (id1 == null || id2 == null)
			return false;

		return id1.equals(id2);
	}

	/**
	 * Identity hash while PID is null, then the PID value (42 for PID 42). An unsaved instance put
	 * in a HashSet or used as a HashMap key is not found again after insert.
	 */
	@Override
	public int hashCode() {
		Integer id1 = this.getPID();
		return (id1 != null) ? (id1) : super.hashCode();
	}
}
