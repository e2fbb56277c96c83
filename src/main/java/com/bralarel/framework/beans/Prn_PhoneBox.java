/*
 * Stores one caller-ID device's settings as a row: the port as an enum name, a BridRate integer
 * and a many-to-one link to the owning Prn_WorkStation, all mapped through the annotated getters.
 * Display name, equality and hash derive from ID, Name and the database-generated PID. equals
 * checks identity first, so an unsaved instance is equal only to itself.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Caller-ID box on a serial port of a workstation.
 */
@Entity
public class Prn_PhoneBox {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ComPort port;
	private Integer bridRate;
	private Prn_WorkStation workStation;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is null until the insert, because IDENTITY leaves key generation to the database.
	 */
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

	public void setPort(ComPort port) {
		this.port = port;
	}

	/**
	 * Stored by constant name, so renaming a ComPort constant breaks the match with saved rows,
	 * while reordering constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Port")
	public ComPort getPort() {
		return this.port;
	}

	public void setBridRate(Integer bridRate) {
		this.bridRate = bridRate;
	}

	/**
	 * A plain Integer with no default or range check; a null value is stored as null.
	 */
	@Basic
	@Column(name = "BridRate")
	public Integer getBridRate() {
		return this.bridRate;
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	/**
	 * Loaded eagerly by JPA default; setting null clears the link.
	 */
	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return this.workStation;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// e.g. ID "T1" and name "Front" give "(T1)Front"; an ID with a null name gives "(T1)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		if (!(other instanceof Prn_PhoneBox)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_PhoneBox) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
