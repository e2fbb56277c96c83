/*
 * Maps a customer row that holds the Customer columns, with the type as a plain integer in
 * KeHuLeiBei, plus four Upg columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The
 * database generates PID on insert. It has no entity relationships, so setting KeHuLeiBei loads or
 * checks no CustomerType. Equality and hashing use PID alone and ignore every other field.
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
public class CustomerUpg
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
	
	private String customerID;

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

    @Basic
    @Column(name = "CustomerID")
	public String getCustomerID() {
		return customerID;
	}
	
	private String customerName;

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

    @Basic
    @Column(name = "CustomerName")
	public String getCustomerName() {
		return customerName;
	}
	
	/**
	 * An integer column, not a CustomerType reference, so no join or cascade applies.
	 */
	private Integer keHuLeiBei;

	public void setKeHuLeiBei(Integer keHuLeiBei) {
		this.keHuLeiBei = keHuLeiBei;
	}

    @Basic
    @Column(name = "KeHuLeiBei")
	public Integer getKeHuLeiBei() {
		return keHuLeiBei;
	}
	
	private String customerPhone;

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

    @Basic
    @Column(name = "CustomerPhone")
	public String getCustomerPhone() {
		return customerPhone;
	}
	
	private String customerAddress;

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

    @Basic
    @Column(name = "CustomerAddress")
	public String getCustomerAddress() {
		return customerAddress;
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
	 * Held as java.sql.Timestamp, which keeps fractional seconds.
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
	 * Independent of the generated PID. Nothing here ties the two together.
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
	 * Not persisted. For example, customerID "C01" and name "Acme" give "(C01)Acme". A null ID
	 * returns the name, and a null name in the formatted case prints as "null".
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerID() == null ? this.getCustomerName() : String.format("(%s)%s", this.getCustomerID(), this.getCustomerName());
	}
	
	@Override
	public boolean equals(Object other) {
		// Equal only when both PIDs are non-null and match. Any other field difference, such as
		// updateTimeUpg, is ignored.
		if (!(other instanceof CustomerUpg))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((CustomerUpg)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Uses the identity hash until a PID is set, and then the PID's hash.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
