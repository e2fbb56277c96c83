/*
 * Maps one customer row for JPA/Hibernate with property access, since every mapping annotation
 * sits on a getter rather than a field. The database generates PID on insert. Each customer links
 * many-to-one to a CustomerType through the KeHuLeiBei column, and holds a lazily loaded set of
 * CangKuYeWuDan rows that are mapped by their keHu property. equals and hashCode both depend on
 * PID, so the hash code of a new instance changes once it is saved.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class Customer
{
	private Integer pID;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

    /**
     * With IDENTITY generation, PID stays null until the insert runs, and it is then filled from
     * the database.
     */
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
	 * Not persisted. For example, customerID "C01" with name "Acme" formats to "(C01)Acme". A null
	 * ID returns the bare name, and a null name inside the formatted case prints as "null".
	 */
	@Transient
	public String getDspName()
	{
		return this.getCustomerID() == null ? this.getCustomerName() : String.format("(%s)%s", this.getCustomerID(), this.getCustomerName());
	}
	
	private CustomerType keHuLeiBei;

	public void setKeHuLeiBei(CustomerType keHuLeiBei) {
		this.keHuLeiBei = keHuLeiBei;
	}

    @ManyToOne
    @JoinColumn(name = "KeHuLeiBei")
	public CustomerType getKeHuLeiBei()
	{
		return keHuLeiBei;
	}
	
	/**
	 * Starts as an empty set so addKuCunYeWuDan works on a new, unloaded instance.
	 */
	private Set<CangKuYeWuDan> kuCunYeWuDans = new HashSet<CangKuYeWuDan>();
	
	public void addKuCunYeWuDan(CangKuYeWuDan kuCunYeWuDan)
	{
		// Adds only to this side. The relation is mappedBy keHu, so the stored link comes from the
		// element's own keHu property, which this method does not set.
		kuCunYeWuDans.add(kuCunYeWuDan);
	}

	/**
	 * Private, but Hibernate property access can still call it to install its own collection when
	 * loading.
	 */
	private void setKuCunYeWuDans(Set<CangKuYeWuDan> kuCunYeWuDans)
	{
		this.kuCunYeWuDans = kuCunYeWuDans;
	}
	
    /**
     * Saving or deleting the customer cascades to these rows. DELETE_ORPHAN also deletes a row
     * that is removed from the set.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="keHu")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "KuCunYeWuDan")
	public Set<CangKuYeWuDan> getKuCunYeWuDans()
	{
		return kuCunYeWuDans;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// Otherwise equal only when both PIDs are non-null and match, so an unsaved instance never
		// equals another.
		if (!(other instanceof Customer))
			return false;
		Integer thisKey = this.getPID();
		Integer otherKey = ((Customer)other).getPID();
		return (thisKey != null && otherKey != null) ? thisKey.equals(otherKey) : false;
	}

	@Override
	public int hashCode() {
		Integer thisKey = this.getPID();
		// Uses the identity hash while PID is null, which matches equals treating unsaved
		// instances as equal only to themselves.
		return (thisKey != null) ? thisKey.hashCode() : super.hashCode();
	}
	
}
