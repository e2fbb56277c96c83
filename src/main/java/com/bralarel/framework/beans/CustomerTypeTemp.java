/*
 * Maps a flat customer-type row with the same ID and name columns as CustomerType and a generated
 * PID. It has no customer collection, and equality and hashing depend on PID.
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
public class CustomerTypeTemp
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
	
	/**
	 * Not persisted. It returns "(ID)Name" when customerTypeID is set, for example "(T1)Retail",
	 * and otherwise the name alone.
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerTypeID() == null ? this.getCustomerTypeName() : String.format("(%s)%s", this.getCustomerTypeID(), this.getCustomerTypeName());
	}
	
	@Override
	public boolean equals(Object other) {
		// Matches only two instances with equal non-null PIDs.
		if (!(other instanceof CustomerTypeTemp))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((CustomerTypeTemp)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Identity hash while PID is null, so the value changes once the row is saved.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
