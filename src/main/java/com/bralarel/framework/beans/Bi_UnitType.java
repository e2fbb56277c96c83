/*
 * Maps a unit type with a code, a name and a set of Bi_UnitItem children whose unitType property
 * holds the link. Every operation cascades to the children, and DELETE_ORPHAN deletes an item once
 * it is removed from the set. getDspName builds the display text, and equality follows PID as in
 * the other entities.
 */
package com.bralarel.framework.beans;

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
 * Bi_UnitType entity.
 */
@Entity
public class Bi_UnitType {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * Starts as an empty HashSet so addItem works on a new instance; when loading, Hibernate
	 * supplies its own set through setItems.
	 */
	private Set<Bi_UnitItem> items = new HashSet<Bi_UnitItem>();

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

	/**
	 * This only adds to the set. Because mappedBy puts the foreign key on the item side, the
	 * item's unitType must also point here for the link to be stored.
	 */
	public void addItem(Bi_UnitItem item) {
		this.items.add(item);
	}

	/**
	 * Private, so other code changes the collection through addItem or getItems rather than
	 * replacing it; property access still lets Hibernate call it.
	 */
	private void setItems(Set<Bi_UnitItem> items) {
		this.items = items;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "unitType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<Bi_UnitItem> getItems() {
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
		// For example, ID U1 and name Box give "(U1)Box".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Bi_UnitType)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Bi_UnitType) obj).getPID();
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// An item set or map keyed by this type sees its hash change when the insert assigns PID.
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
