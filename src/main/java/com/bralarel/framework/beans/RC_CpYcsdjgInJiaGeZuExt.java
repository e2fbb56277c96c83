/*
 * Maps the meal-period price of RC_CpYcsdjgInJiaGeZu again, with its CaiP link aimed at
 * CaiPingExt. YongCanShiDuan and RC_JiaGeZu stay as the other two many-to-one targets. The
 * provider uses the annotated getters and setters, the price getter normalises values, and equals
 * and hashCode depend on the generated PID.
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
 * RC_CpYcsdjgInJiaGeZu under a head-office menu edition.
 */
@Entity
public class RC_CpYcsdjgInJiaGeZuExt {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal jiaGe;
	private CaiPingExt caiP;
	private YongCanShiDuan canDuan;
	private RC_JiaGeZu jiaGeType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * IDENTITY means PID exists only after the insert, which the provider runs as soon as the
	 * entity is persisted.
	 */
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

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// A null price reads as zero and, with property access, is stored as zero.
		if (this.jiaGe == null) {
			return BigDecimal.ZERO;
		}
		// Example: 4.44444444445 rounds half to even to 4.4444444444, since the kept digit 4 is
		// even.
		return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return this.caiP;
	}

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	/**
	 * The CanDuan column holds the meal period's key; JPA fetches this many-to-one eagerly by
	 * default.
	 */
	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return this.canDuan;
	}

	public void setJiaGeType(RC_JiaGeZu jiaGeType) {
		this.jiaGeType = jiaGeType;
	}

	@ManyToOne
	@JoinColumn(name = "JiaGeType")
	public RC_JiaGeZu getJiaGeType() {
		return this.jiaGeType;
	}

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
		if (!(other instanceof RC_CpYcsdjgInJiaGeZuExt)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_CpYcsdjgInJiaGeZuExt) other).getPID();
		// Two unsaved rows are never equal, even with identical fields.
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// Example: PID 9 gives hash 9.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
