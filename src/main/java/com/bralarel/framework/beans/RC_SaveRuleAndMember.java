/*
 * Persists one link row that joins a Crm_SaveRule and a Crm_member_type through the SaveRule and
 * MemberType foreign-key columns, alongside the usual PID, PIDTmp, ID and Name columns. The
 * mapping annotations sit on the getters, so the provider reads and writes through them. Equality
 * and hashing depend only on the database PID, so two rows linking the same rule and member type
 * still differ.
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
import javax.persistence.Transient;

/**
 * Links a top-up rule to a member type.
 */
@Entity
public class RC_SaveRuleAndMember {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Crm_SaveRule saveRule;
	private Crm_member_type memberType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setSaveRule(Crm_SaveRule saveRule) {
		this.saveRule = saveRule;
	}

	/**
	 * Both references are ManyToOne, so one rule may link to many member types and one member type
	 * to many rules, with each pairing as its own row. Nothing here stops the same pair from being
	 * stored twice.
	 */
	@ManyToOne
	@JoinColumn(name = "SaveRule")
	public Crm_SaveRule getSaveRule() {
		return this.saveRule;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return this.memberType;
	}

	/**
	 * A null ID with the name "Gold" returns "Gold", and ID "S1" with that name gives "(S1)Gold".
	 */
	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof RC_SaveRuleAndMember)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_SaveRuleAndMember) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
