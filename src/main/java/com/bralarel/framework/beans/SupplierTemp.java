/*
 * Holds the same supplier columns as Supplier, but with no relations: GongYinShuangLeiBei is a
 * bare Integer column rather than a SupplierType link, and there are no child sets, so saving or
 * deleting one touches only its own row. Equality and hashing rest on the generated PID, and
 * getDspName labels the record from SupplierID and SupplierName.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class SupplierTemp
{
	/**
	 * Filled in by the database identity column on insert, so it is null on a new instance until
	 * it is saved.
	 */
	private Integer      pID;
	private Integer      pIDTmp;
	private String       supplierID;
	private String       supplierName;
	/**
	 * A plain Integer column, so nothing here loads a SupplierType for it or checks that one
	 * exists.
	 */
	private Integer      gongYinShuangLeiBei;
	private String       telNumber;
	private String       faxNumber;
	private String       postalCode;
	private String       address;
	private String       bank;
	private String       bankNumber;
	/**
	 * Stored by constant name through the annotation on its getter.
	 */
	private CreditLevel  creditLevel;
	private String       linkman;
	private String       linkmanTel;
	private String       wedside;
	private String       email;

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

	public void setGongYinShuangLeiBei(Integer gongYinShuangLeiBei)
	{
		this.gongYinShuangLeiBei = gongYinShuangLeiBei;
	}

	@Basic
	@Column(name="GongYinShuangLeiBei")
	public Integer getGongYinShuangLeiBei()
	{
		return gongYinShuangLeiBei;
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

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof SupplierTemp))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((SupplierTemp)other).getPID();
		// A null PID on either side gives false, so records without a PID never compare equal,
		// even with identical fields.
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
