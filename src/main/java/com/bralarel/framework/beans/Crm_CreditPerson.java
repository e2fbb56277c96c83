/*
 * Holds a coded, named person with a phone, a reference to a Crm_CreditAccount, a begin time, an
 * end time and a PingYing text column. JPA works through the annotated getters, and getDspName is
 * transient. Equality and hashing depend only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Crm_CreditPerson entity.
 */
@Entity
public class Crm_CreditPerson {

	/**
	 * Null until the identity column fills it at insert.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String phone;
	/**
	 * Join column Account holds the key of the referenced account. Under the many-to-one mapping,
	 * several persons may point at the same account.
	 */
	private Crm_CreditAccount account;
	/**
	 * Neither time is checked against the other here, so their order is whatever the callers set.
	 */
	private Date beginTime;
	private Date endTime;
	/**
	 * Free text column; this class neither fills it nor checks it.
	 */
	private String pingYing;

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

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	public void setAccount(Crm_CreditAccount account) {
		this.account = account;
	}

	@ManyToOne
	@JoinColumn(name = "Account")
	public Crm_CreditAccount getAccount() {
		return account;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return endTime;
	}

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}

	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return pingYing;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "P01" with name "N" gives "(P01)N"; a null name prints as "null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_CreditPerson)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_CreditPerson) obj).getPID();
		// Unsaved persons are never equal, even with identical names and phones.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
