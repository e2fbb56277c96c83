/*
 * Maps the second level of the dish directory. Each row points up to one WC_FoodSuperType, and
 * WC_Food and WC_FoodExt rows point down to it through their FoodType column. It also stores a
 * code, three names, a hide flag and a display order, all mapped through the getters. The database
 * assigns the PID on insert, and it is the only input to equals and hashCode, so a directory
 * loaded twice is still one key in a set.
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
 * Second-level directory of the WeChat menu.
 */
@Entity
public class WC_FoodType {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String name2;
	/**
	 * The extra name columns are not used by getDspName.
	 */
	private String name3;
	private Boolean hide;
	private Integer showOrder;
	private WC_FoodSuperType foodSuperType;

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

	public void setName2(String name2) {
		this.name2 = name2;
	}

	@Basic
	@Column(name = "Name2")
	public String getName2() {
		return this.name2;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	@Basic
	@Column(name = "Name3")
	public String getName3() {
		return this.name3;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// A null flag reads as false here and, through property access, is also stored as false.
		if (this.hide == null) {
			return false;
		}
		return this.hide;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return this.showOrder;
	}

	public void setFoodSuperType(WC_FoodSuperType foodSuperType) {
		this.foodSuperType = foodSuperType;
	}

	/**
	 * The FoodSuperType column stores the parent's PID. Hiding the parent does not change this
	 * row's own Hide value, since nothing here looks upward.
	 */
	@ManyToOne
	@JoinColumn(name = "FoodSuperType")
	public WC_FoodSuperType getFoodSuperType() {
		return this.foodSuperType;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// With ID "T2" and name "Cold" the result is "(T2)Cold".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof WC_FoodType)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_FoodType) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 9 hashes to 9.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
