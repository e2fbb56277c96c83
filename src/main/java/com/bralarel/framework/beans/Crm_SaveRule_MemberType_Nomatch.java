/*
 * Persistent link row pairing one Crm_SaveRule with one Crm_member_type through two foreign-key
 * columns, plus the generated PID and a PIDTmp integer. Equality and hashing use PID once the row
 * is saved.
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
 * Crm_SaveRule_MemberType_Nomatch entity.
 */
@Entity
public class Crm_SaveRule_MemberType_Nomatch {

	private Integer pID;
	private Integer pIDTmp;
	private Crm_SaveRule saveRule;
	private Crm_member_type memberType;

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

	public void setSaveRule(Crm_SaveRule saveRule) {
		this.saveRule = saveRule;
	}

	/**
	 * Column SaveRule holds the Crm_SaveRule key; no unique constraint is declared, so this
	 * mapping accepts two rows naming the same rule and member type.
	 */
	@ManyToOne
	@JoinColumn(name = "SaveRule")
	public Crm_SaveRule getSaveRule() {
		return saveRule;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	/**
	 * Eager by JPA default, so loading a row also loads its Crm_member_type.
	 */
	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_SaveRule_MemberType_Nomatch)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_SaveRule_MemberType_Nomatch) obj).getPID();
		// Unsaved rows, whose PID is null, never equal anything by this check.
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
