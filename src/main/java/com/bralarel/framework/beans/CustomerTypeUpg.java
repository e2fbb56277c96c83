/*
 * Maps a customer-type row that carries the CustomerType columns plus four Upg columns: an integer
 * IsUpdateUpg, a string ZzjgIDUpg, a timestamp UpdateTimeUpg and an integer PidUpg. The database
 * generates PID on insert, and there are no relationships. Equality and hashing depend on PID
 * only, so the Upg values play no part in comparisons.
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
public class CustomerTypeUpg
{
	private Integer pID;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "PID")
	public Integer getPID() {
		return pID;
	}
	
	private Integer pIDTmp;

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	
	private String customerTypeID;

	public void setCustomerTypeID(String customerTypeID) {
		this.customerTypeID = customerTypeID;
	}

    @Basic
    @Column(name = "CustomerTypeID")
	public String getCustomerTypeID() {
		return customerTypeID;
	}
	
	private String customerTypeName;

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

    @Basic
    @Column(name = "CustomerTypeName")
	public String getCustomerTypeName() {
		return customerTypeName;
	}
	
	private Integer isUpdateUpg;

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

    @Basic
    @Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	
	private String zzjgIDUpg;

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

    @Basic
    @Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	
	/**
	 * Stored through java.sql.Timestamp, which keeps fractional seconds.
	 */
	private Timestamp updateTimeUpg;

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

    @Basic
    @Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	
	/**
	 * A plain integer kept apart from the generated PID. Nothing in this class links the two
	 * values.
	 */
	private Integer pidUpg;

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

    @Basic
    @Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	
	/**
	 * Not persisted. For example, "T1" and "Retail" give "(T1)Retail", and a null ID returns the
	 * name unchanged.
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerTypeID() == null ? this.getCustomerTypeName() : String.format("(%s)%s", this.getCustomerTypeID(), this.getCustomerTypeName());
	}
	
	@Override
	public boolean equals(Object other) {
		// Only non-null, equal PIDs match, so two rows with identical Upg values but different
		// PIDs are unequal.
		if (!(other instanceof CustomerTypeUpg))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((CustomerTypeUpg)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Falls back to the identity hash before a PID is assigned.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
