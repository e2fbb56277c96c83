/*
 * Maps the same columns as Bi_QueueBill plus four Upg columns to its own table, named after this
 * class by default. It is a separate class, not a subclass, so the null-to-false getters, the
 * display label and the PID-based equality are repeated here rather than inherited. The instanceof
 * check names this class only, so an instance never equals a Bi_QueueBill, even one with the same
 * PID. The mapping sits on the getters, so the provider goes through them for every column.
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
public class Bi_QueueBillUpg {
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
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is null until the database fills it on insert, and equals and hashCode depend on that
	 * null case.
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
		// A null Called column is reported as false. The provider reads through this getter when
		// saving as well, because the mapping sits here.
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
		// Uses the same null-to-false rule as getCalled.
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
	 * The column stores the enum constant's name, so renaming a constant in OrderBillStatus breaks
	 * the reading of rows that hold the old name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public OrderBillStatus getStatus() {
		return status;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	/**
	 * IsUpdateUpg is an Integer, not a Boolean, so it can hold any integer or null, and nothing in
	 * this class limits its values.
	 */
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

	/**
	 * PidUpg is an ordinary column, separate from the generated PID key, and it plays no part in
	 * equals or hashCode.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// With a null ID only the name is shown. With ID "A1" and name "Ann" the label is
		// "(A1)Ann".
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Bi_QueueBillUpg))
			return false;
		Integer pId = getPID();
		Integer thatPID = ((Bi_QueueBillUpg) obj).getPID();
		// If either side has no PID the result is false, even when comparing an instance with
		// itself.
		if (pId == null || thatPID == null) {
			return false;
		}
		return pId.equals(thatPID);
	}

	@Override
	public int hashCode() {
		Integer pId = getPID();
		if (pId != null) {
			// PID 42 hashes to 42. Without a PID the identity hash is used, so the hash of one
			// instance changes when its key is assigned on insert.
			return pId;
		}
		return super.hashCode();
	}
}
