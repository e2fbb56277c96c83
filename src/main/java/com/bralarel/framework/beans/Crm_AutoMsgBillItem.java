/*
 * Maps one row to a JPA entity that belongs to a Crm_AutoMsgBill through the Bill join column. It
 * carries its own ID and Name plus CustomerID, CustomerName and Phone strings. The customer fields
 * are plain text columns, not a relation, so loading an item loads no customer entity. Getter
 * annotations give property access, and getDspName is the one unmapped getter; equality uses only
 * the generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Crm_AutoMsgBillItem entity.
 */
@Entity
public class Crm_AutoMsgBillItem {

	private Integer pID;
	private Integer pIDTmp;
	/**
	 * This is the many side of the relation: the row stores the bill's key in Bill, and a null
	 * here leaves that column null.
	 */
	private Crm_AutoMsgBill bill;
	private String iD;
	private String name;
	private String customerID;
	private String customerName;
	private String phone;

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

	public void setBill(Crm_AutoMsgBill bill) {
		this.bill = bill;
	}

	@ManyToOne
	@JoinColumn(name = "Bill")
	public Crm_AutoMsgBill getBill() {
		return bill;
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

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	@Basic
	@Column(name = "CustomerID")
	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	@Basic
	@Column(name = "CustomerName")
	public String getCustomerName() {
		return customerName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "A1" with name "X" gives "(A1)X", and a null name with a set ID prints as "(A1)null".
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Equal only when both PIDs are non-null and the same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_AutoMsgBillItem)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_AutoMsgBillItem) obj).getPID();
		if (id1 == null || id2 == null) return false;
		// Only the key is compared, so two items with the same PID but different customer fields
		// are still equal.
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
