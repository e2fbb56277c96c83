/*
 * Maps one row of the Crm_MsgBillItem table through its getters; because @Id sits on a getter, the
 * persistence provider reads and writes every value through them. Each item points to its parent
 * Crm_MsgBill through the Bill join column. It carries per-recipient text fields and a send time,
 * and takes its identity from the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class Crm_MsgBillItem {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Boolean status;
	private String customerID;
	private String customerName;
	private String phone;
	private String content;
	private Timestamp sendTime;
	private Crm_MsgBill bill;
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	
	/**
	 * The database fills PID on insert, so a new item holds null here until it is saved and
	 * flushed.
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
	
	public void setStatus(Boolean status) {
		this.status = status;
	}
	
	@Basic
	@Column(name = "Status")
	public Boolean getStatus() {
		// A null status reads as false, and because the provider reads through this getter, a row
		// saved with no status set is written with false.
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
	
	@Transient
	public String getDspName() {
		if (getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Items match only when both have a non-null PID and the two values are equal, so unsaved
		// items never equal each other.
		if (!(obj instanceof Crm_MsgBillItem)) return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_MsgBillItem) obj).getPID();
		if (pid != null && otherPid != null) return pid.equals(otherPid);
		return false;
	}
	
	@Override
	public int hashCode() { 
		Integer pid = this.getPID();
		// The hash is the PID value itself and falls back to the identity hash before save, so it
		// changes once the database assigns PID.
		if (pid != null) return pid;
		return super.hashCode();
	}

	public void setBill(Crm_MsgBill bill) {
		this.bill = bill;
	}

	@ManyToOne
	@JoinColumn(name = "Bill")
	public Crm_MsgBill getBill() {
		return bill;
	}
	
}
