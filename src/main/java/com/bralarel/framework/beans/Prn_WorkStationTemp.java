/*
 * Maps a second workstation entity with the same columns, getter-based mapping, null-to-false flag
 * getters and display-name format as Prn_WorkStation, but with no child collections, so saving or
 * deleting it touches only its own row. Equality and hashing follow its own PID.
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
import javax.persistence.Transient;

@Entity
public class Prn_WorkStationTemp {
	/**
	 * Null until the identity column supplies a value on insert; equals and hashCode rely on it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String mAC;
	private WSType model;
	private Boolean asPrintServer;
	private Boolean enableTomcat;
	private Boolean asCaller;
	private Boolean noCheckout;
	private WSMode qTModel;
	private Boolean asClient;
	private Boolean disableTomcat;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID - Primary Key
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

	/**
	 * 工作站ID
	 */
	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 工作站名称
	 */
	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setMAC(String mAC) {
		this.mAC = mAC;
	}

	/**
	 * MAC地址
	 */
	@Basic
	@Column(name = "MAC")
	public String getMAC() {
		return this.mAC;
	}

	public void setModel(WSType model) {
		this.model = model;
	}

	/**
	 * 工作站模式
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Model")
	public WSType getModel() {
		return this.model;
	}

	public void setAsPrintServer(Boolean asPrintServer) {
		this.asPrintServer = asPrintServer;
	}

	/**
	 * 是否作为打印服务器，未设定时为false
	 */
	@Basic
	@Column(name = "AsPrintServer")
	public Boolean getAsPrintServer() {
		// Hibernate reads through this getter, so an unset flag is written as false, and the other
		// Boolean getters in this class follow the same rule.
		if (asPrintServer == null) {
			return false;
		}
		return this.asPrintServer;
	}

	public void setEnableTomcat(Boolean enableTomcat) {
		this.enableTomcat = enableTomcat;
	}

	/**
	 * 启用tomcat，未设定时为false
	 */
	@Basic
	@Column(name = "EnableTomcat")
	public Boolean getEnableTomcat() {
		if (enableTomcat == null) {
			return false;
		}
		return this.enableTomcat;
	}

	public void setAsCaller(Boolean asCaller) {
		this.asCaller = asCaller;
	}

	/**
	 * 作为CallerServer，未设定时为false
	 */
	@Basic
	@Column(name = "AsCaller")
	public Boolean getAsCaller() {
		if (asCaller == null) {
			return false;
		}
		return this.asCaller;
	}

	public void setNoCheckout(Boolean noCheckout) {
		this.noCheckout = noCheckout;
	}

	/**
	 * 不结帐，未设定时为false
	 */
	@Basic
	@Column(name = "NoCheckout")
	public Boolean getNoCheckout() {
		if (noCheckout == null) {
			return false;
		}
		return this.noCheckout;
	}

	public void setQTModel(WSMode qTModel) {
		this.qTModel = qTModel;
	}

	/**
	 * QT模式
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "QTModel")
	public WSMode getQTModel() {
		// Persisted as the WSMode constant name, so renaming a constant leaves stored values that
		// no longer match.
		return this.qTModel;
	}

	public void setAsClient(Boolean asClient) {
		this.asClient = asClient;
	}

	/**
	 * true：作为客户端启动，未设定时为false
	 */
	@Basic
	@Column(name = "AsClient")
	public Boolean getAsClient() {
		if (asClient == null) {
			return false;
		}
		return this.asClient;
	}

	public void setDisableTomcat(Boolean disableTomcat) {
		this.disableTomcat = disableTomcat;
	}

	/**
	 * 禁用tomcat，未设定时为false
	 */
	@Basic
	@Column(name = "DisableTomcat")
	public Boolean getDisableTomcat() {
		if (disableTomcat == null) {
			return false;
		}
		return this.disableTomcat;
	}

	// 显示工作站的名字，有ID时格式为(ID)名称
	@Transient
	public String getDspName() {
		// With ID "B2" and name "Bar" this yields "(B2)Bar"; without an ID only the name is
		// returned.
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Prn_WorkStationTemp)) {
			return false;
		}
		// Compares by PID only, so the ID, name and MAC are ignored and an unsaved instance never
		// matches another one.
		Integer selfId = this.getPID();
		Integer otherId = ((Prn_WorkStationTemp) other).getPID();
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the PID as the hash once it is set and falls back to Object's identity hash before
		// that, so the hash changes after insert.
		Integer selfId = this.getPID();
		if (selfId != null) {
			return selfId.intValue();
		}
		return super.hashCode();
	}
}
