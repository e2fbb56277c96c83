/*
 * Persistent row holding a single Crm_member reference by foreign key, alongside the generated PID
 * and PIDTmp; no field here references a group. Equality and hashing follow PID after insert.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Crm_customer_group_member entity.
 */
@Entity
public class Crm_customer_group_member {

	private Integer pID;
	private Integer pIDTmp;
	private Crm_member member;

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

	public void setMember(Crm_member member) {
		this.member = member;
	}

	/**
	 * Column Member stores the Crm_member key; the default eager fetch loads that member with each
	 * row.
	 */
	@ManyToOne
	@JoinColumn(name = "Member")
	public Crm_member getMember() {
		return member;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_customer_group_member)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_customer_group_member) obj).getPID();
		// A null PID on either side yields false before Integer.equals compares values.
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
