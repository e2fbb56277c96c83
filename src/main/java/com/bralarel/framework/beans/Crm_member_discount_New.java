/*
 * Persistent row linking a Crm_member_type to a ZheKouFangShi through the MemberType and
 * DiscountType foreign keys, with a generated PID and a PIDTmp integer. Once PID is assigned,
 * equals and hashCode depend on it alone.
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
 * Crm_member_discount_New entity.
 */
@Entity
public class Crm_member_discount_New {

	private Integer pID;
	private Integer pIDTmp;
	private Crm_member_type memberType;
	private ZheKouFangShi discountType;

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

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	/**
	 * JPA's default eager fetch loads the Crm_member_type with each row; a null value writes a
	 * null key.
	 */
	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	public void setDiscountType(ZheKouFangShi discountType) {
		this.discountType = discountType;
	}

	/**
	 * DiscountType references the ZheKouFangShi row; this mapping declares no uniqueness across
	 * the two keys.
	 */
	@ManyToOne
	@JoinColumn(name = "DiscountType")
	public ZheKouFangShi getDiscountType() {
		return discountType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_member_discount_New)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_member_discount_New) obj).getPID();
		if (id1 == null || id2 == null) return false;
		// Value comparison, not reference: PIDs 200 and 200 are equal even when boxed separately
		// beyond the Integer cache range.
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
