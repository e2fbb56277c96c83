/*
 * Maps a credit person row through JPA property access, with every mapping annotation on a getter
 * and the key taken from a database identity column. Unlike the credit account entity, no getter
 * here substitutes defaults, so null fields stay null both in memory and in the table. Equality
 * and hashing go through the generated PID alone, and getDspName composes a label from ID and Name
 * that is not persisted.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_CreditPersonUpg {
	private Integer pID;
	/**
	 * 父ID
	 */
	private Integer pIDTmp; 
	private String iD;
	private String name;
	private String phone;
	/**
	 * Stored as a plain Integer column, not a mapped relation, so reading it loads nothing else.
	 */
	private Integer account;
	private Date beginTime;
	private Date endTime;
	/**
	 * 拼音
	 */
	private String pingYing; 
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * IDENTITY strategy leaves PID null until the insert returns the generated value.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD){
		this.iD = iD;
	}
	@Basic
	@Column(name="ID")
	public String getID(){
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return this.phone;
	}

	public void setAccount(Integer account) {
		this.account = account;
	}
	@Basic
	@Column(name = "Account")
	public Integer getAccount() {
		return this.account;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return this.beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return this.endTime;
	}

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}

	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return pingYing;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}
	/**
	 * This label is not mapped to any column. It returns Name when ID is null, and otherwise
	 * "(ID)Name", for example "(P7)Guest".
	 */
	@Transient
	public String getDspName(){
		return getID() == null ? getName()
		: String.format("(%s)%s", getID(), getName());
	}
	/**
	 * True only when both PIDs are non-null and equal, so an unsaved instance with a null PID
	 * equals nothing.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_CreditPersonUpg))
			return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_CreditPersonUpg)obj).getPID();
		if ((pid == null)||(otherPid == null)){
			return false;
		}
		return pid.equals(otherPid);
	}
	
	/**
	 * Uses the PID as the hash while one exists and the identity hash before that, so the value
	 * shifts after the first insert.
	 */
	@SuppressWarnings("null")
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (pid != null){
			return pid;
		}else{
			return super.hashCode();
		}
	}
}
