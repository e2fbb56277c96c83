/*
 * Maps one queue row to a table through JPA. The table name defaults to the class name. The
 * mapping annotations sit on the getters, so the provider reads and writes each column through the
 * getter and setter pair, not through the fields. Two getters turn a stored null into false. A
 * transient getter builds a display label. Equality and hashing rest on the database-generated PID
 * alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.Date;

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
public class Bi_QueueBill {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String tblTypeName;
	private String tblName;
	private String phone;
	private Date callTime;
	private Boolean called;
	private Integer calledCount;
	private Boolean sendSmg;
	private Date yingYeRiQi;
	private Timestamp beginTime;
	private Timestamp endTime;
	private OrderBillStatus status;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID stays null until the database assigns it on insert through its identity column, which is
	 * why equals and hashCode below have to cope with a null key.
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

	public void setTblTypeName(String tblTypeName) {
		this.tblTypeName = tblTypeName;
	}

	@Basic
	@Column(name = "TblTypeName")
	public String getTblTypeName() {
		return tblTypeName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	@Basic
	@Column(name = "TblName")
	public String getTblName() {
		return tblName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	public void setCallTime(Date callTime) {
		this.callTime = callTime;
	}

	@Basic
	@Column(name = "CallTime")
	public Date getCallTime() {
		return callTime;
	}

	public void setCalled(Boolean called) {
		this.called = called;
	}

	@Basic
	@Column(name = "Called")
	public Boolean getCalled() {
		// A null Called column comes back as false. Because the mapping sits on this getter, the
		// value the provider persists is also read here and not from the raw field.
		if (called == null)
			return false;
		return called;
	}

	public void setCalledCount(Integer calledCount) {
		this.calledCount = calledCount;
	}

	@Basic
	@Column(name = "CalledCount")
	public Integer getCalledCount() {
		return calledCount;
	}

	public void setSendSmg(Boolean sendSmg) {
		this.sendSmg = sendSmg;
	}

	@Basic
	@Column(name = "SendSmg")
	public Boolean getSendSmg() {
		// Follows the same null-to-false rule as getCalled.
		if (sendSmg == null)
			return false;
		return sendSmg;
	}

	public void setYingYeRiQi(Date yingYeRiQi) {
		this.yingYeRiQi = yingYeRiQi;
	}

	@Basic
	@Column(name = "YingYeRiQi")
	public Date getYingYeRiQi() {
		return yingYeRiQi;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Timestamp getEndTime() {
		return endTime;
	}

	public void setStatus(OrderBillStatus status) {
		this.status = status;
	}

	/**
	 * The column stores the constant's name, so renaming an OrderBillStatus constant leaves
	 * existing rows holding a name that no longer maps.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public OrderBillStatus getStatus() {
		return status;
	}

	@Transient
	public String getDspName() {
		// With no ID the label is the bare name. Otherwise ID "A1" and name "Ann" give "(A1)Ann",
		// and a null name prints as "null".
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Bi_QueueBill))
			return false;
		Integer pId = getPID();
		Integer thatPID = ((Bi_QueueBill) obj).getPID();
		// An instance without a PID equals nothing, itself included, so no two unsaved instances
		// compare equal.
		if (pId == null || thatPID == null) {
			return false;
		}
		return pId.equals(thatPID);
	}

	@Override
	public int hashCode() {
		Integer pId = getPID();
		if (pId != null) {
			// The PID value is the hash, so PID 42 hashes to 42. Before insert the identity hash
			// is used, so one instance's hash changes once its key is assigned.
			return pId;
		}
		return super.hashCode();
	}
}
