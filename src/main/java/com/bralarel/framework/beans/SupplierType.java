/*
 * Maps a supplier-type row through annotated getters, so the persistence provider reads and writes
 * each property through its getter and setter. Besides the database-generated PID and plain
 * columns, it holds a lazily loaded set of Supplier entities, whose foreign key lives on their
 * gongYinShuangLeiBei property. getDspName builds a label from code and name, and equals and
 * hashCode rely on PID alone.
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

@Entity
public class SupplierType {

	private Integer pID;
	private Integer pIDTmp;
	private String supplierTypeID;
	private String supplierTypeName;
	private String supplierTypeComment;

	public SupplierType() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID comes from an identity column, so it stays null until the row is inserted.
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

	public void setSupplierTypeID(String supplierTypeID) {
		this.supplierTypeID = supplierTypeID;
	}

	@Basic
	@Column(name = "SupplierTypeID")
	public String getSupplierTypeID() {
		return supplierTypeID;
	}

	public void setSupplierTypeName(String supplierTypeName) {
		this.supplierTypeName = supplierTypeName;
	}

	@Basic
	@Column(name = "SupplierTypeName")
	public String getSupplierTypeName() {
		return supplierTypeName;
	}

	public void setSupplierTypeComment(String supplierTypeComment) {
		this.supplierTypeComment = supplierTypeComment;
	}

	@Basic
	@Column(name = "SupplierTypeComment")
	public String getSupplierTypeComment() {
		return supplierTypeComment;
	}

	@Transient
	public String getDspName() {
		// With ID "A1" and name "Steel" this gives "(A1)Steel"; with a null ID it returns the name
		// alone, which may itself be null.
		return getSupplierTypeID() == null ? getSupplierTypeName() : String
				.format("(%s)%s", getSupplierTypeID(), getSupplierTypeName());
	}

	/**
	 * Starts as an empty set so addGongYinShuang works on an object that has not yet been saved or
	 * loaded.
	 */
	private Set<Supplier> gongYinShuangs = new HashSet<Supplier>();

	public void addGongYinShuang(Supplier gongYinShuang) {
		gongYinShuangs.add(gongYinShuang);
	}

	@SuppressWarnings("unused")
	private void setGongYinShuangs(Set<Supplier> gongYinShuangs) {
		this.gongYinShuangs = gongYinShuangs;
	}

	/**
	 * Every operation cascades to the suppliers, and a supplier removed from this set is deleted
	 * as an orphan; addGongYinShuang only adds to the set and does not touch the supplier's own
	 * gongYinShuangLeiBei.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "gongYinShuangLeiBei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "GongYinShuang")
	public Set<Supplier> getGongYinShuangs() {
		return gongYinShuangs;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SupplierType))
			return false;

		Integer this_pID = getPID();
		Integer other_pID = ((SupplierType) o).getPID();

		// An object whose PID is still null compares unequal to every object.
		return this_pID == null || other_pID == null ? false : this_pID
				.equals(other_pID);
	}

	@Override
	public int hashCode() {
		Integer this_pID = getPID();
		// Until PID is assigned the identity hash is used, so the value changes once the row is
		// inserted.
		return this_pID == null ? super.hashCode() : this_pID.intValue();
	}

}
