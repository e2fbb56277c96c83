/*
 * Maps a customer type, with a generated PID, an ID and a name. It owns a lazily loaded set of the
 * customers that refer to it through their keHuLeiBei property. addKeHu keeps both sides of that
 * link in step, and cascading makes saves and deletes of the type carry through to its customers.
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
public class CustomerType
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
	 * Not persisted. For example, ID "T1" and name "Retail" give "(T1)Retail", and a null ID gives
	 * just the name.
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerTypeID() == null ? this.getCustomerTypeName() : String.format("(%s)%s", this.getCustomerTypeID(), this.getCustomerTypeName());
	}
	
	private Set<Customer> keHus = new HashSet<Customer>();
	
	public void addKeHu(Customer keHu)
	{
		// Sets keHu.keHuLeiBei, the owning side, so the new customer is saved with its type link.
		keHu.setKeHuLeiBei(this);
		// Customer equality is by PID, so unsaved customers stay as separate elements, while two
		// saved customers with the same PID are stored once.
		keHus.add(keHu);
	}

	/**
	 * Private, but Hibernate property access can still call it to set the loaded collection.
	 */
	private void setKeHus(Set<Customer> keHus)
	{
		this.keHus = keHus;
	}
	
    /**
     * Cascades every operation to the customers. DELETE_ORPHAN deletes a customer that is removed
     * from this set.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="keHuLeiBei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "KeHu")
	public Set<Customer> getKeHus()
	{
		return keHus;
	}

	@Override
	public boolean equals(Object other) {
		// False when either PID is null, so unsaved types never match each other.
		if (!(other instanceof CustomerType))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((CustomerType)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Uses the identity hash until a PID exists, and the PID's hash after that.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
