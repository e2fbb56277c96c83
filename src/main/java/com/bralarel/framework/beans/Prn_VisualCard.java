/*
 * Maps each instance to one database row through JPA, holding a generated key, an ID and name,
 * brand, port, a ciDao setting, line settings, and a link to the owning Prn_WorkStation. Getter
 * annotations give property access. Equality and hashing rest on the database-generated PID, and
 * getDspName builds a label that is not stored.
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

@Entity
public class Prn_VisualCard {

	/**
	 * Null until the identity column assigns it on insert.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name; // 名称
	private KSK_TYPE brand; // 品牌
	private ComPort port; // 端口
	private KSK_CI_DAO ciDao; // 进出刀
	private Integer bridRate; // 波特率
	private Integer dataBits; // 数据位
	private Integer stopBits; // 停止位
	private Integer flowControl; // 流控
	private Prn_WorkStation workStation; // 上一级(工作站)
	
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

	public void setBrand(KSK_TYPE brand) {
		this.brand = brand;
	}
	/**
	 * Brand, port and ciDao are each stored by constant name, so renaming a constant breaks rows
	 * already written, but reordering constants is harmless.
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
	 * Not mapped. ID "A1" with name "Gate" gives "(A1)Gate". A null ID returns just the name,
	 * which may itself be null.
	 */
	@Transient
	public String getDspName() {
		if ( getID() == null ) return getName();
		return String.format("(%s)%s", getID(), getName());
	}	

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}
	/**
	 * The WorkStation column holds the workstation's key, so many cards can share one
	 * Prn_WorkStation. No cascade is declared, so the workstation must already be persistent when
	 * this card is saved.
	 */
	@ManyToOne
	@JoinColumn(name="WorkStation")
	public Prn_WorkStation getWorkStation() {
		return workStation;
	}
	
	/**
	 * Matches only another Prn_VisualCard with the same non-null PID, so unsaved cards never
	 * compare equal, even to themselves.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof Prn_VisualCard) ) return false;
		Integer pid = getPID();
		Integer pid1 = ((Prn_VisualCard)obj).getPID();
		if ( pid == null || pid1 == null ) return false;
		return pid.equals(pid1);
	}

	/**
	 * Switches from the identity hash to the PID value when the key is assigned. Keep unsaved
	 * cards out of hash-based sets and maps.
	 */
	@Override
	public int hashCode() {
		Integer pid = getPID();
		return ( pid == null  ) ? super.hashCode() : pid;
	}	
}
