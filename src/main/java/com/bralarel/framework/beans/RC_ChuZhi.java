/*
 * Maps a stored-value package to a JPA entity that the persistence provider fills and reads
 * through its getters and setters, because @Id sits on a getter. Amounts come back normalised to
 * 10 decimals, and getDspName builds a label from ID and Name. The package owns a lazily loaded
 * set of RC_ChuZhiExchangeMode children that are saved and deleted with it. Equality and hashing
 * rest on the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * A stored-value package members can get for points (see RC_ChuZhiExchangeMode).
 */
@Entity
public class RC_ChuZhi {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private KongZhiShuLiang kongZhiShuL;
	private BigDecimal saveAmt;
	private Integer sumOfAll;
	private Integer sumOfLeft;
	private KongZhiRiQi kongZhiRiQi;
	private Date beginTime;
	private Date endTime;
	private String comment;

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

	public void setKongZhiShuL(KongZhiShuLiang kongZhiShuL) {
		this.kongZhiShuL = kongZhiShuL;
	}

	/**
	 * Stored as the constant's name, so renaming a KongZhiShuLiang constant breaks loading of
	 * existing rows, while reordering constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "KongZhiShuL")
	public KongZhiShuLiang getKongZhiShuL() {
		return this.kongZhiShuL;
	}

	public void setSaveAmt(BigDecimal saveAmt) {
		this.saveAmt = saveAmt;
	}

	@Basic
	@Column(name = "SaveAmt", precision = 19, scale = 10)
	public BigDecimal getSaveAmt() {
		// A null amount yields BigDecimal.ZERO, whose scale is 0 and not 10, so compare amounts
		// with compareTo, since equals also checks scale. The provider reads this getter, so a
		// null field is written as zero.
		if (this.saveAmt == null) {
			return BigDecimal.ZERO;
		}
		// Rounds half to even at 10 places: 1.23456789015 becomes 1.2345678902 because the kept
		// digit 1 is odd, and 5.5 is padded to 5.5000000000.
		return this.saveAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSumOfAll(Integer sumOfAll) {
		this.sumOfAll = sumOfAll;
	}

	@Basic
	@Column(name = "SumOfAll")
	public Integer getSumOfAll() {
		return this.sumOfAll;
	}

	public void setSumOfLeft(Integer sumOfLeft) {
		this.sumOfLeft = sumOfLeft;
	}

	@Basic
	@Column(name = "SumOfLeft")
	public Integer getSumOfLeft() {
		return this.sumOfLeft;
	}

	public void setKongZhiRiQi(KongZhiRiQi kongZhiRiQi) {
		this.kongZhiRiQi = kongZhiRiQi;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "KongZhiRiQi")
	public KongZhiRiQi getKongZhiRiQi() {
		return this.kongZhiRiQi;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return this.beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return this.endTime;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return this.comment;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Starts empty so a new instance hands out a set rather than null; on load the provider swaps
	 * in its own set through the private setter.
	 */
	private Set<RC_ChuZhiExchangeMode> exchangeModes = new HashSet<RC_ChuZhiExchangeMode>(0);

	/**
	 * Adds on this side only: the link is stored from the child's chuZhi property, which the
	 * caller sets too.
	 */
	public void addExchangeMode(RC_ChuZhiExchangeMode exchangeMode) {
		this.exchangeModes.add(exchangeMode);
	}

	private void setExchangeModes(Set<RC_ChuZhiExchangeMode> exchangeModes) {
		this.exchangeModes = exchangeModes;
	}

	/**
	 * mappedBy leaves the foreign key to each child's ChuZhi join column. CascadeType.ALL carries
	 * persist, merge and remove to the children, and DELETE_ORPHAN deletes a child removed from
	 * this set at flush. LAZY loads the set on first access, which needs an open session.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "chuZhi")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ExchangeMode")
	public Set<RC_ChuZhiExchangeMode> getExchangeModes() {
		return this.exchangeModes;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof RC_ChuZhi)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_ChuZhi) other).getPID();
		// Without a PID an instance equals nothing, itself included; HashSet still finds the same
		// reference because HashMap tests == before calling equals.
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// Example: the identity hash before insert, then 42 once PID 42 is assigned, so one
		// instance's hash changes at that moment.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
