/*
 * JPA entity for a dated, prioritised rule with an enable flag, seven weekday flags and a set of
 * NM_FoodSpcPriceItem children. Hibernate maps it through the annotated getters, so the Boolean
 * getters' null-to-false rule also decides what is stored. The child side owns the items link
 * through its type property. Saving or deleting this entity cascades to its items, and items
 * dropped from the set are deleted as orphans. Equality and hashing use the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class NM_FoodSpcPrice {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Date startDate;
	private Date endDate;
	private Boolean enable;
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private Integer priority;
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * With IDENTITY the database fills PID on insert, so it is null until the entity is saved.
	 */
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

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Basic
	@Column(name = "StartDate")
	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
	}
	
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	@Basic
	@Column(name = "Enable")
	public Boolean getEnable() {
		// A null flag reads as false. Because Hibernate persists through the getter, an unset flag
		// is stored as false rather than NULL. Each weekday getter below follows the same rule.
		if (enable == null) {
			return false;
		}
		return enable;
	}
	
	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	@Basic
	@Column(name = "Monday")
	public Boolean getMonday() {
		if (monday == null) {
			return false;
		}
		return monday;
	}
	
	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}

	@Basic
	@Column(name = "Tuesday")
	public Boolean getTuesday() {
		if (tuesday == null) {
			return false;
		}
		return tuesday;
	}

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}

	@Basic
	@Column(name = "Wednesday")
	public Boolean getWednesday() {
		if (wednesday == null) {
			return false;
		}
		return wednesday;
	}
	
	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}

	@Basic
	@Column(name = "Thursday")
	public Boolean getThursday() {
		if (thursday == null) {
			return false;
		}
		return thursday;
	}

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}

	@Basic
	@Column(name = "Friday")
	public Boolean getFriday() {
		if (friday == null) {
			return false;
		}
		return friday;
	}
	
	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	@Basic
	@Column(name = "Saturday")
	public Boolean getSaturday() {
		if (saturday == null) {
			return false;
		}
		return saturday;
	}
	
	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	@Basic
	@Column(name = "Sunday")
	public Boolean getSunday() {
		if (sunday == null) {
			return false;
		}
		return sunday;
	}
	
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Unlike the flags, Priority passes null through unchanged.
	 */
	@Basic
	@Column(name = "Priority")
	public Integer getPriority() {
		return priority;
	}

	/**
	 * Unmapped display text, for example "(P1)Lunch" when ID is "P1". It falls back to the bare
	 * name when ID is null.
	 */
	@Transient
	public String getDspName() {
		if (this.getID() == null) {
			return this.getName();
		}
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	/**
	 * Starts as an empty set rather than null so that addItem works on a fresh instance. Hibernate
	 * installs its own collection through setItems when loading.
	 */
	private Set<NM_FoodSpcPriceItem> items = new HashSet<NM_FoodSpcPriceItem>();

	/**
	 * Only adds to this side of the link. Because the item's type property owns the mapping, that
	 * property decides which parent is stored for the item.
	 */
	public void addItem(NM_FoodSpcPriceItem item) {
		items.add(item);
	}

	/**
	 * Hibernate can still reach this private setter, and it uses it to install the persistent
	 * collection on load.
	 */
	private void setItems(Set<NM_FoodSpcPriceItem> items) {
		this.items = items;
	}

	/**
	 * mappedBy makes this the inverse side, with the link held by NM_FoodSpcPriceItem's type
	 * property. LAZY defers loading until the set is first accessed, and DELETE_ORPHAN deletes an
	 * item removed from the set when this entity is flushed.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy="type")
	@Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name="Item")
	public Set<NM_FoodSpcPriceItem> getItems() {
		return items;
	}
	
	/**
	 * Equal only when both PIDs are non-null and the same, so entities not yet inserted compare
	 * unequal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof NM_FoodSpcPrice)) {
			return false;
		}

		Integer _this = this.getPID();
		Integer _other = ((NM_FoodSpcPrice) other).getPID();

		if (_this == null || _other == null) {
			return false;
		}

		return (_this.equals(_other));
	}
	
	/**
	 * The hash is the PID once assigned and the identity hash before that, so it changes on first
	 * insert.
	 */
	public int hashCode() {
		Integer id = this.getPID();
		if (id != null) {
			return id;
		} else {
			return super.hashCode();
		}
	}
}
