/*
 * Maps a flat customer row with the same columns as Customer and a database-generated PID. It has
 * no relationships: the customer type is stored as a plain integer in KeHuLeiBei, and there is no
 * document collection. Equality and hashing depend on PID, as in the other customer entities.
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
public class CustomerTemp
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
	 * A raw integer column rather than an entity reference. Nothing here checks that the value
	 * matches a CustomerType PID.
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
	
	/**
	 * Not persisted. It returns "(ID)Name" when customerID is set, e.g. "C01" and "Acme" give
	 * "(C01)Acme", and otherwise the name alone.
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerID() == null ? this.getCustomerName() : String.format("(%s)%s", this.getCustomerID(), this.getCustomerName());
	}
	
	@Override
	public boolean equals(Object other) {
		// Compares PIDs only, and the result is false whenever either PID is null.
		if (!(other instanceof CustomerTemp))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((CustomerTemp)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Falls back to the identity hash until a PID is assigned.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
