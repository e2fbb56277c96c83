/*
 * Maps the same supplier-type columns as SupplierType (PID, PIDTmp, code, name, comment) through
 * annotated getters, without the supplier collection. getDspName and the PID-based equals and
 * hashCode work the same way.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class SupplierTypeTemp {

	private Integer pID;
	private Integer pIDTmp;
	private String supplierTypeID;
	private String supplierTypeName;
	private String supplierTypeComment;

	public SupplierTypeTemp() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The identity column fills PID on insert, so a new object has a null PID until then.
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
		// For example, ID "B2" with name "Wood" yields "(B2)Wood"; a null ID yields only the name.
		return getSupplierTypeID() == null ? getSupplierTypeName() : String
				.format("(%s)%s", getSupplierTypeID(), getSupplierTypeName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SupplierTypeTemp))
			return false;

		Integer this_pID = getPID();
		Integer other_pID = ((SupplierTypeTemp) o).getPID();

		// Two objects are equal only when both PIDs are non-null and numerically the same; a null
		// on either side gives false.
		return this_pID == null || other_pID == null ? false : this_pID
				.equals(other_pID);
	}

	@Override
	public int hashCode() {
		Integer this_pID = getPID();
		// With no PID yet the identity hash is used, and the result switches to the PID value
		// after insert.
		return this_pID == null ? super.hashCode() : this_pID.intValue();
	}

}
