/*
 * Maps one row of the Crm_MsgBillItemUpg table with the same message item fields as
 * Crm_MsgBillItem, plus four columns whose names end in Upg. Unlike that entity, it holds the
 * parent bill as a raw Integer in the Bill column, so no relation is mapped or loaded through it.
 * All mapping is on the getters, so the provider reads and writes through them. Identity follows
 * the database-generated PID.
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
public class Crm_MsgBillItemUpg {
	private Integer pID;
	private Integer pIDTmp;
	/**
	 * Plain key value of the Bill column, and nothing in this class checks that such a bill
	 * exists.
	 */
	private Integer bill;
	private String iD;
	private String name;
	private Boolean status;
	private String customerID;
	private String customerName;
	private String phone;
	private String content;
	private Timestamp sendTime;
	
	/**
	 * These four columns are stored exactly as given, with no null defaults, unlike status.
	 */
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
	
	public void setBill(Integer bill) {
		this.bill = bill;
	}
	
	@Basic
	@Column(name = "Bill")
	public Integer getBill() {
		return bill;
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
	
	public void setStatus(Boolean status) {
		this.status = status;
	}
	
	@Basic
	@Column(name = "Status")
	public Boolean getStatus() {
		// Null reads as false, and that false is what the provider writes for an unset status.
		if (status == null) return false;
		return status;
	}
	
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	
	@Basic
	@Column(name = "CustomerID")
	public String getCustomerID() {
		return customerID;
	}
	
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	@Basic
	@Column(name = "CustomerName")
	public String getCustomerName() {
		return customerName;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	@Basic
	@Column(name = "Content")
	public String getContent() {
		return content;
	}
	
	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}
	
	@Basic
	@Column(name = "SendTime")
	public Timestamp getSendTime() {
		return sendTime;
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
		if (getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality holds only between two saved instances whose PIDs match; if either PID is null
		// the result is false.
		if (!(obj instanceof Crm_MsgBillItemUpg)) return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_MsgBillItemUpg) obj).getPID();
		if (pid != null && otherPid != null) return pid.equals(otherPid);
		return false;
	}
	
	@Override
	public int hashCode() { 
		Integer pid = this.getPID();
		// Uses the PID as the hash once it is assigned and the identity hash before that, so a new
		// instance's hash changes after insert.
		if (pid != null) return pid;
		return super.hashCode();
	}

}
