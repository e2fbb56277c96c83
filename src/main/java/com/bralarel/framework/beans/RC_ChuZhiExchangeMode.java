/*
 * Maps one exchange option of a stored-value package to a JPA entity. It is joined many-to-one to
 * its RC_ChuZhi through the ChuZhi column and to a Crm_member_type through MemberType. RC_ChuZhi
 * holds these rows in a cascading set, and this side's chuZhi property is what stores that link.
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
 * Points a member type pays for a stored-value package, and how often it may.
 */
@Entity
public class RC_ChuZhiExchangeMode {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal integral;
	private Integer maxNumOfExc;
	private RC_ChuZhi chuZhi;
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

	public void setIntegral(BigDecimal integral) {
		this.integral = integral;
	}

	@Basic
	@Column(name = "Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral() {
		// Null points come back as BigDecimal.ZERO at scale 0; a set value is rounded or padded to
		// 10 places, half to even.
		if (this.integral == null) {
			return BigDecimal.ZERO;
		}
		return this.integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaxNumOfExc(Integer maxNumOfExc) {
		this.maxNumOfExc = maxNumOfExc;
	}

	/**
	 * Returns null when unset; unlike the points getter, it supplies no default.
	 */
	@Basic
	@Column(name = "MaxNumOfExc")
	public Integer getMaxNumOfExc() {
		return this.maxNumOfExc;
	}

	public void setChuZhi(RC_ChuZhi chuZhi) {
		this.chuZhi = chuZhi;
	}

	/**
	 * Owning side of RC_ChuZhi's exchangeModes: setting chuZhi here writes the foreign key, while
	 * adding to the parent's set alone does not. JPA loads a many-to-one eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "ChuZhi")
	public RC_ChuZhi getChuZhi() {
		return this.chuZhi;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return this.memberType;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// ID M1 and name Gold give (M1)Gold.
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof RC_ChuZhiExchangeMode)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_ChuZhiExchangeMode) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		// Integer.equals compares values; == on boxed Integers fails for PIDs above 127, such as
		// 1000.
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// One value for the class, so the hash stays the same when the PID is assigned.
		return RC_ChuZhiExchangeMode.class.hashCode();
	}
}
