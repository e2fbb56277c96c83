/*
 * Maps one stored entry shaped like WC_Food, except that its dish link points to a CaiPingExt row
 * instead of a CaiPing. It files the dish under the same WC_FoodType entity that WC_Food uses and
 * carries its own code, name, hide flag and display order, all mapped through its getters. The
 * database generates the PID on insert, and it is the sole basis of equals and hashCode. A
 * WC_FoodExt never equals a WC_Food, even with the same PID.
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
 * WC_Food under a head-office menu edition.
 */
@Entity
public class WC_FoodExt {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Boolean hide;
	private Integer showOrder;
	private WC_FoodType foodType;
	private CaiPingExt caiP;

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

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// A null flag becomes false. Because the persistence layer reads through this getter, an
		// unset flag is stored as false.
		if (this.hide == null) {
			return false;
		}
		return this.hide;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	/**
	 * The value may be null, and no ordering is applied here.
	 */
	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return this.showOrder;
	}

	public void setFoodType(WC_FoodType foodType) {
		this.foodType = foodType;
	}

	@ManyToOne
	@JoinColumn(name = "FoodType")
	public WC_FoodType getFoodType() {
		return this.foodType;
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	/**
	 * The CaiP column holds the PID of a CaiPingExt row, so it cannot point at a plain CaiPing.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return this.caiP;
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
		if (!(other instanceof WC_FoodExt)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_FoodExt) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// With PID 12 the hash is 12.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
