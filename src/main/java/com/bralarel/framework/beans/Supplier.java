/*
 * Maps a supplier row to a persistent entity through annotations on its getters: contact and bank
 * details as string columns, a CreditLevel stored by its constant name, and a many-to-one link to
 * a SupplierType. It owns two child sets, CangKuYeWuDan and St_Contract, which link back through
 * their gongYinShuang property, and saves and deletes cascade to both. Equality and hashing rest
 * on the generated PID, and getDspName labels the supplier from SupplierID and SupplierName.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
public class Supplier
{
	/**
	 * Filled in by the database identity column on insert, so it is null on a new instance until
	 * it is saved.
	 */
	private Integer      pID;
	private Integer      pIDTmp;
	private String       supplierID;
	private String       supplierName;
	private String       telNumber;
	private String       faxNumber;
	private String       postalCode;
	private String       address;
	private String       bank;
	private String       bankNumber;
	private CreditLevel  creditLevel;
	private String       linkman;
	private String       linkmanTel;
	private String       wedside;
	private String       email;
	private SupplierType gongYinShuangLeiBei;

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID()
	{
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}

	public void setSupplierID(String supplierID)
	{
		this.supplierID = supplierID;
	}

	@Basic
	@Column(name="SupplierID")
	public String getSupplierID()
	{
		return supplierID;
	}

	public void setSupplierName(String supplierName)
	{
		this.supplierName = supplierName;
	}

	@Basic
	@Column(name="SupplierName")
	public String getSupplierName()
	{
		return supplierName;
	}

	public void setTelNumber(String telNumber)
	{
		this.telNumber = telNumber;
	}

	@Basic
	@Column(name="TelNumber")
	public String getTelNumber()
	{
		return telNumber;
	}

	public void setFaxNumber(String faxNumber)
	{
		this.faxNumber = faxNumber;
	}

	@Basic
	@Column(name="FaxNumber")
	public String getFaxNumber()
	{
		return faxNumber;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	@Basic
	@Column(name="PostalCode")
	public String getPostalCode()
	{
		return postalCode;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	@Basic
	@Column(name="Address")
	public String getAddress()
	{
		return address;
	}

	public void setBank(String bank)
	{
		this.bank = bank;
	}

	@Basic
	@Column(name="Bank")
	public String getBank()
	{
		return bank;
	}

	public void setBankNumber(String bankNumber)
	{
		this.bankNumber = bankNumber;
	}

	@Basic
	@Column(name="BankNumber")
	public String getBankNumber()
	{
		return bankNumber;
	}

	public void setCreditLevel(CreditLevel creditLevel)
	{
		this.creditLevel = creditLevel;
	}

	/**
	 * The column holds the constant's name, so renaming a CreditLevel constant stops existing rows
	 * from reading back, while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="CreditLevel")
	public CreditLevel getCreditLevel()
	{
		return creditLevel;
	}

	public void setLinkman(String linkman)
	{
		this.linkman = linkman;
	}

	@Basic
	@Column(name="Linkman")
	public String getLinkman()
	{
		return linkman;
	}

	public void setLinkmanTel(String linkmanTel)
	{
		this.linkmanTel = linkmanTel;
	}

	@Basic
	@Column(name="LinkmanTel")
	public String getLinkmanTel()
	{
		return linkmanTel;
	}

	public void setWedside(String wedside)
	{
		this.wedside = wedside;
	}

	@Basic
	@Column(name="Wedside")
	public String getWedside()
	{
		return wedside;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	@Basic
	@Column(name="Email")
	public String getEmail()
	{
		return email;
	}

	@Transient
	public String getDspName()
	{
		// SupplierID "S01" and SupplierName "Acme" give "(S01)Acme"; with a null SupplierID only
		// the name is returned.
		if(this.getSupplierID() == null)
			return this.getSupplierName();
		else
			return String.format("(%s)%s", this.getSupplierID(), this.getSupplierName());
	}

	public void setGongYinShuangLeiBei(SupplierType gongYinShuangLeiBei)
	{
		this.gongYinShuangLeiBei = gongYinShuangLeiBei;
	}

	@ManyToOne
	@JoinColumn(name="GongYinShuangLeiBei")
	public SupplierType getGongYinShuangLeiBei()
	{
		return gongYinShuangLeiBei;
	}

	/**
	 * Starts empty, so adds work on a new supplier before it is saved or loaded.
	 */
	private Set<CangKuYeWuDan> kuCunYeWuDans = new HashSet<CangKuYeWuDan>();

	/**
	 * Adds only to this set; the child's gongYinShuang property, named in mappedBy, is the side
	 * that stores the link.
	 */
	public void addKuCunYeWuDan(CangKuYeWuDan kuCunYeWuDan)
	{
		kuCunYeWuDans.add(kuCunYeWuDan);
	}

	/**
	 * Private, so outside code can only grow the set through addKuCunYeWuDan; with property access
	 * the persistence layer fills the set through this setter.
	 */
	private void setKuCunYeWuDans(Set<CangKuYeWuDan> kuCunYeWuDans)
	{
		this.kuCunYeWuDans = kuCunYeWuDans;
	}

	/**
	 * Deleting a supplier deletes its CangKuYeWuDan records, and a record removed from this set is
	 * deleted as an orphan; the set loads only when first read.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="gongYinShuang")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name="KuCunYeWuDan")
	public Set<CangKuYeWuDan> getKuCunYeWuDans()
	{
		return kuCunYeWuDans;
	}

	private Set<St_Contract> contracts = new HashSet<St_Contract>();

	public void addContract(St_Contract contract)
	{
		contracts.add(contract);
	}

	private void setContracts(Set<St_Contract> contracts)
	{
		this.contracts = contracts;
	}

	/**
	 * Deleting a supplier deletes its contracts, and through St_Contract's own cascade their items
	 * too; a contract dropped from this set is deleted as an orphan.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="gongYinShuang")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name="Contract")
	public Set<St_Contract> getContracts()
	{
		return contracts;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof Supplier))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Supplier)other).getPID();
		// When either PID is null the result is false, so suppliers without a PID never compare
		// equal, even with identical fields.
		if(pid != null && otherPid != null)
			return pid.equals(otherPid);
		return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = this.getPID();
		// PID 42 hashes to 42; with no PID the identity hash from Object is used.
		if(pid != null)
			return pid.intValue();
		return super.hashCode();
	}
}
