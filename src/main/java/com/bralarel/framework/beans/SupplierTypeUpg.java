/*
 * Maps a supplier-type row that has the SupplierType columns plus four extra columns: IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg. Access goes through annotated getters, so each getter and
 * setter pair defines one column. getDspName gives a "(code)name" label, and equals and hashCode
 * depend only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class SupplierTypeUpg {

	private Integer pID;
	private Integer pIDTmp;
	private String supplierTypeID;
	private String supplierTypeName;
	private String supplierTypeComment;
	/**
	 * Stored as a nullable Integer in column IsUpdateUpg; no values are checked here.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	/**
	 * Maps to the UpdateTimeUpg column as a JDBC Timestamp; nothing here sets it automatically.
	 */
	private Timestamp updateTimeUpg;
	/**
	 * PidUpg is an ordinary Integer column, separate from both the generated PID and PIDTmp.
	 */
	private Integer pidUpg;

	public SupplierTypeUpg() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is filled by the database identity column on insert and is null before that.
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

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// ID "C3" and name "Glass" give "(C3)Glass"; when the ID is null only the name is
		// returned.
		return getSupplierTypeID() == null ? getSupplierTypeName() : String
				.format("(%s)%s", getSupplierTypeID(), getSupplierTypeName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SupplierTypeUpg))
			return false;

		Integer this_pID = getPID();
		Integer other_pID = ((SupplierTypeUpg) o).getPID();

		// A null PID on either object makes them unequal, so unsaved objects never match.
		return this_pID == null || other_pID == null ? false : this_pID
				.equals(other_pID);
	}

	@Override
	public int hashCode() {
		Integer this_pID = getPID();
		// Before insert the identity hash is returned, and after insert the PID value, so the hash
		// changes at that point.
		return this_pID == null ? super.hashCode() : this_pID.intValue();
	}

}
