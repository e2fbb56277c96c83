/*
 * Holds a coded, named row that references a Crm_Gift and a Crm_member_type and carries two
 * decimals, integral and maxNumOfExc. Because JPA reads through the getters, both decimal getters
 * shape what is stored: null becomes zero and values are rounded half-even to 10 places. A
 * transient label joins the code and the name, and equality rests on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
 * Crm_GiftExchangeMode entity.
 */
@Entity
public class Crm_GiftExchangeMode {

	/**
	 * Null until the identity column assigns it on insert.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * The Gift and MemberType columns hold the keys of the referenced rows. Both mappings are
	 * many-to-one, so many rows may share a gift or a member type.
	 */
	private Crm_Gift gift;
	private Crm_member_type memberType;
	private BigDecimal integral;
	private BigDecimal maxNumOfExc;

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

	public void setGift(Crm_Gift gift) {
		this.gift = gift;
	}

	@ManyToOne
	@JoinColumn(name = "Gift")
	public Crm_Gift getGift() {
		return gift;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	public void setIntegral(BigDecimal integral) {
		this.integral = integral;
	}

	@Basic
	@Column(name = "Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral() {
		if (integral == null) {
			return BigDecimal.ZERO;
		}
		// 100 becomes 100.0000000000, and 0.123456789012 becomes 0.1234567890.
		return integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaxNumOfExc(BigDecimal maxNumOfExc) {
		this.maxNumOfExc = maxNumOfExc;
	}

	@Basic
	@Column(name = "MaxNumOfExc", precision = 19, scale = 10)
	public BigDecimal getMaxNumOfExc() {
		// Null reads as zero and is persisted as zero rather than NULL.
		if (maxNumOfExc == null) {
			return BigDecimal.ZERO;
		}
		return maxNumOfExc.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "G1" with name "N" gives "(G1)N"; a null name prints as "null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_GiftExchangeMode)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_GiftExchangeMode) obj).getPID();
		// Unsaved rows never compare equal, even with identical fields.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// For PID 8 the hash is 8. Before saving it is the identity hash, so the value changes at
		// insert.
		if (id != null) return id;
		return super.hashCode();
	}
}
