/*
 * Persists one time window within a weekday's discount setup. It holds BeginTime and EndTime
 * timestamps and a DiscountUseType stored by constant name. It also holds two foreign keys:
 * WeekType to an RC_ZiDongZheKouWeeks row and DiscountType to a ZheKouFangShi row. The mapping
 * annotations sit on the getters, so the provider reads and writes through them, and equality and
 * hashing follow the PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A time period of a weekday (WeekType) in which a discount scheme applies.
 */
@Entity
public class RC_ShiDuanInWeeks {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * These are full java.sql.Timestamp values with the date included. Nothing here checks that
	 * begin comes before end, or that windows under one WeekType do not overlap.
	 */
	private Timestamp beginTime;
	private Timestamp endTime;
	private DiscountUseType useType;
	private RC_ZiDongZheKouWeeks weekType;
	private ZheKouFangShi discountType;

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

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Timestamp getBeginTime() {
		return this.beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Timestamp getEndTime() {
		return this.endTime;
	}

	public void setUseType(DiscountUseType useType) {
		this.useType = useType;
	}

	/**
	 * EnumType.STRING stores the name of the constant, so renaming a DiscountUseType constant
	 * stops existing rows that hold the old name from mapping. Reordering the constants has no
	 * effect on stored rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "UseType")
	public DiscountUseType getUseType() {
		return this.useType;
	}

	public void setWeekType(RC_ZiDongZheKouWeeks weekType) {
		this.weekType = weekType;
	}

	/**
	 * Many windows may point to one RC_ZiDongZheKouWeeks row. That class declares no collection of
	 * them, so finding a weekday's windows takes a query on WeekType.
	 */
	@ManyToOne
	@JoinColumn(name = "WeekType")
	public RC_ZiDongZheKouWeeks getWeekType() {
		return this.weekType;
	}

	public void setDiscountType(ZheKouFangShi discountType) {
		this.discountType = discountType;
	}

	/**
	 * This row carries its own DiscountType link, separate from the one on its WeekType row, and
	 * the two may point to different ZheKouFangShi rows.
	 */
	@ManyToOne
	@JoinColumn(name = "DiscountType")
	public ZheKouFangShi getDiscountType() {
		return this.discountType;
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
		if (!(other instanceof RC_ShiDuanInWeeks)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_ShiDuanInWeeks) other).getPID();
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
