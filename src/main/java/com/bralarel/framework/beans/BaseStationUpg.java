/*
 * JPA entity with the same columns as BaseStation plus IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and
 * PidUpg, mapped through its getters. WorkStation here is a plain integer column rather than a
 * relation, and there is no terminal set. equals and hashCode rest only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class BaseStationUpg {
	
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ComPort com;
	private BaseStationType interfaceType;
	private String ip;
	private String terminalVersion;
	/**
	 * Holds the workstation key as a raw Integer, so no Prn_WorkStation is loaded or checked here.
	 */
	private Integer workStation;
	/**
	 * Kept as an Integer column, not a boolean, so any integer value can be stored.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The value comes from the database identity column, so it is null until the row is inserted.
	 */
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

	public void setCom(ComPort com) {
		this.com = com;
	}

	/**
	 * Stored by constant name, so renaming a ComPort constant breaks saved rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Com")
	public ComPort getCom() {
		return com;
	}

	public void setInterfaceType(BaseStationType interfaceType) {
		this.interfaceType = interfaceType;
	}

	/**
	 * Rows hold the constant name as text, such as LX or BST.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "InterfaceType")
	public BaseStationType getInterfaceType() {
		return interfaceType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Basic
	@Column(name = "Ip")
	public String getIp() {
		return ip;
	}

	public void setTerminalVersion(String terminalVersion) {
		this.terminalVersion = terminalVersion;
	}

	@Basic
	@Column(name = "TerminalVersion")
	public String getTerminalVersion() {
		return terminalVersion;
	}

	public void setWorkStation(Integer workStation) {
		this.workStation = workStation;
	}

	@Basic
	@Column(name = "WorkStation")
	public Integer getWorkStation() {
		return workStation;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// ID A1 and name Hall give (A1)Hall; a null ID gives the bare name.
		if(null == getID()) {
			return getName();
		}
		return  String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BaseStationUpg)) {
			return false;
		}

		Integer selfId = getPID();
		Integer otherId = ((BaseStationUpg) obj).getPID();
		// Returns false when either PID is null, so unsaved objects never match.
		if (selfId == null || otherId == null) {
			return false;
		}

		return (selfId.equals(otherId));
	}
	
	@Override
	public int hashCode() {
		Integer selfId = getPID();
		// PID 42 hashes to 42; before a PID exists the identity hash is used.
		if (selfId != null) {
			return selfId;
		}
		return super.hashCode();
	}

}
