package com.bralarel.framework.beans;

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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * A page of a pad-menu directory; PageType is its layout.
 */
@Entity
public class WL_FoodPage {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private FoodPageType pageType;
	private Integer showOrder;
	private WL_FoodType foodType;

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

	public void setPageType(FoodPageType pageType) {
		this.pageType = pageType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "PageType")
	public FoodPageType getPageType() {
		return this.pageType;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return this.showOrder;
	}

	public void setFoodType(WL_FoodType foodType) {
		this.foodType = foodType;
	}

	@ManyToOne
	@JoinColumn(name = "FoodType")
	public WL_FoodType getFoodType() {
		return this.foodType;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<WL_Food> foods = new HashSet<WL_Food>(0);

	/**
	 * Adds on this side only: the link is stored from the child's foodPage property, which the
	 * caller sets too.
	 */
	public void addFood(WL_Food food) {
		this.foods.add(food);
	}

	private void setFoods(Set<WL_Food> foods) {
		this.foods = foods;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "foodPage")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Food")
	public Set<WL_Food> getFoods() {
		return this.foods;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof WL_FoodPage)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WL_FoodPage) other).getPID();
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
