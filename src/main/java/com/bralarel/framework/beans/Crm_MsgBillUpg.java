/*
 * Maps one row of the Crm_MsgBillUpg table: a message bill header with its send time, status,
 * message type and content, plus four columns ending in Upg. Because @Id is placed on getPID, the
 * provider accesses every mapped value through the getters. The database generates PID on insert,
 * and equality and hashing both key on it.
 */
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
public class Crm_MsgBillUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Timestamp sendTime;
	private Boolean status;
	private String msgTypeID;
	private String msgTypeName;
	private String content;
	
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
	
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
	
	/**
	 * The parameter is named modifyTime, but the value is stored as sendTime and persisted in the
	 * SendTime column.
	 */
	public void setSendTime(Timestamp modifyTime) {
		this.sendTime = modifyTime;
	}
	
	@Basic
	@Column(name = "SendTime")
	public Timestamp getSendTime() {
		return sendTime;
	}
	
	public void setStatus(Boolean status) {
		this.status = status;
	}
	
	@Basic
	@Column(name = "Status")
	public Boolean getStatus() {
		// An unset status reads as false and is written that way when the row is saved.
		if (status == null) return false;
		return status;
	}
	
	public void setMsgTypeID(String msgTypeID) {
		this.msgTypeID = msgTypeID;
	}
	
	/**
	 * Type ID and type name are separate columns, and setting one does not update the other.
	 */
	@Basic
	@Column(name = "MsgTypeID")
	public String getMsgTypeID() {
		return msgTypeID;
	}
	
	public void setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
	}
	
	@Basic
	@Column(name = "MsgTypeName")
	public String getMsgTypeName() {
		return msgTypeName;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	@Basic
	@Column(name = "Content")
	public String getContent() {
		return content;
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
	
	/**
	 * Display label only, never persisted. With ID "M3" and name "Promo" it yields "(M3)Promo",
	 * and with a null ID it returns just the name.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only two instances with non-null, equal PIDs are equal, so an unsaved bill matches
		// nothing.
		if (!(obj instanceof Crm_MsgBillUpg)) return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_MsgBillUpg) obj).getPID();
		if (pid != null && otherPid != null) return pid.equals(otherPid);
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// Returns the PID as the hash when present and the identity hash before the first save.
		if (pid != null) return pid;
		return super.hashCode();
	}

}
