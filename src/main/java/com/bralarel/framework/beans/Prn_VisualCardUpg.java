/*
 * Maps each instance to one database row through JPA. It carries the same columns as
 * Prn_VisualCard, except that WorkStation is a plain Integer column instead of a relation. It adds
 * four columns ending in Upg that nothing in this class sets or reads beyond its accessors. Getter
 * annotations give property access. Equality and hashing rest on the database-generated PID, and
 * getDspName derives a label that is not stored.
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
public class Prn_VisualCardUpg {
	/**
	 * Assigned by the identity column on insert and null before that.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Plain number with no join, so the provider neither checks it against a workstation row nor
	 * loads one with this entity.
	 */
	private Integer workStation;
	private KSK_TYPE brand;
	private ComPort port;
	private KSK_CI_DAO ciDao;
	private Integer bridRate;
	private Integer dataBits;
	private Integer stopBits;
	private Integer flowControl;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * Plain mapped column, unrelated to the generated PID that equals and hashCode use.
	 */
	private Integer pidUpg;
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)	
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	
	public void setID(String iD) {
		this.iD = iD;
	}
	@Basic
	@Column(name="ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name="Name")
	public String getName() {
		return name;
	}
	
	public void setWorkStation(Integer workStation) {
		this.workStation = workStation;
	}
	@Basic
	@Column(name="WorkStation")
	public Integer getWorkStation() {
		return workStation;
	}
	
	public void setBrand(KSK_TYPE brand) {
		this.brand = brand;
	}
	/**
	 * Brand, port and ciDao are stored by constant name, so renaming a constant breaks existing
	 * rows, while reordering does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="Brand")
	public KSK_TYPE getBrand() {
		return brand;
	}
	
	public void setPort(ComPort port) {
		this.port = port;
	}
	@Enumerated(EnumType.STRING)
	@Column(name="Port")
	public ComPort getPort() {
		return port;
	}

	public void setCiDao(KSK_CI_DAO ciDao) {
		this.ciDao = ciDao;
	}
	@Enumerated(EnumType.STRING)
	@Column(name="CiDao")
	public KSK_CI_DAO getCiDao() {
		return ciDao;
	}

	public void setBridRate(Integer bridRate) {
		this.bridRate = bridRate;
	}
	@Basic
	@Column(name="BridRate")
	public Integer getBridRate() {
		return bridRate;
	}
	
	public void setDataBits(Integer dataBits) {
		this.dataBits = dataBits;
	}
	@Basic
	@Column(name="DataBits")
	public Integer getDataBits() {
		return dataBits;
	}

	public void setStopBits(Integer stopBits) {
		this.stopBits = stopBits;
	}
	@Basic
	@Column(name="StopBits")
	public Integer getStopBits() {
		return stopBits;
	}
	
	public void setFlowControl(Integer flowControl) {
		this.flowControl = flowControl;
	}
	@Basic
	@Column(name="FlowControl")
	public Integer getFlowControl() {
		return flowControl;
	}

	/**
	 * Mapped as a nullable Integer, so a row may leave it unset and callers must handle null.
	 */
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}


	/**
	 * Not mapped. ID "B2" with name "Lobby" gives "(B2)Lobby". A null ID returns the name
	 * unchanged, and a null name after an ID prints as "null".
	 */
	@Transient
	public String getDspName() {
		if ( getID() == null ) return getName();
		return String.format("(%s)%s", getID(), getName());
	}	
	
	/**
	 * Requires another Prn_VisualCardUpg with the same non-null PID, so unsaved objects equal
	 * nothing, including themselves.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof Prn_VisualCardUpg) ) return false;
		Integer pid = getPID();
		Integer pid1 = ((Prn_VisualCardUpg)obj).getPID();
		if ( pid == null || pid1 == null ) return false;
		return pid.equals(pid1);
	}

	/**
	 * Gives the identity hash until PID is set and the PID value afterwards, so the result changes
	 * at first save. Insert into hash-based collections only after that.
	 */
	@Override
	public int hashCode() {
		Integer pid = getPID();
		return ( pid == null  ) ? super.hashCode() : pid;
	}
}
