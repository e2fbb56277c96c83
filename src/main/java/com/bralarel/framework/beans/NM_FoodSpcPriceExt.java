/*
 * Maps a scheduled rule with ID and Name, a StartDate to EndDate range, an Enable switch, one
 * Boolean column per weekday, an Integer Priority and a set of NM_FoodSpcPriceItemExt items. The
 * flag getters turn null into false, and because mapping annotations sit on the getters the
 * provider stores those defaults. The items set is the inverse side, matched on the items' type
 * property. Saving or deleting the rule cascades to the items, and items removed from the set are
 * deleted as orphans. Nothing here checks the date range or combines the flags; the class only
 * holds them.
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

/**
 * NM_FoodSpcPriceExt entity.
 */
@Entity
public class NM_FoodSpcPriceExt {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * No ordering between startDate and endDate is checked here.
	 */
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
	private Set<NM_FoodSpcPriceItemExt> items = new HashSet<NM_FoodSpcPriceItemExt>();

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
		// A rule whose Enable was never set reads, and is stored, as disabled.
		if (enable == null) {
			return Boolean.FALSE;
		}
		return enable;
	}

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	@Basic
	@Column(name = "Monday")
	public Boolean getMonday() {
		// Each weekday getter follows the same rule, where null means the day is off: a rule with
		// only setMonday(true) reports true for Monday and false for the other six days.
		if (monday == null) {
			return Boolean.FALSE;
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
			return Boolean.FALSE;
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
			return Boolean.FALSE;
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
			return Boolean.FALSE;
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
			return Boolean.FALSE;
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
			return Boolean.FALSE;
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
			return Boolean.FALSE;
		}
		return sunday;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Basic
	@Column(name = "Priority")
	public Integer getPriority() {
		// Unlike the flags, priority has no default and may return null, so callers comparing
		// priorities must handle that case.
		return priority;
	}

	public void addItem(NM_FoodSpcPriceItemExt item) {
		// Adds to this side only; the item's type property must point at this rule for its join
		// column to be written.
		this.items.add(item);
	}

	private void setItems(Set<NM_FoodSpcPriceItemExt> items) {
		this.items = items;
	}

	/**
	 * mappedBy "type" names the property on NM_FoodSpcPriceItemExt that holds this rule; renaming
	 * that property requires changing this string.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "type")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<NM_FoodSpcPriceItemExt> getItems() {
		return items;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "P2" with Name "Lunch" gives "(P2)Lunch".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_FoodSpcPriceExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_FoodSpcPriceExt) obj).getPID();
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
