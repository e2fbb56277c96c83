/*
 * Maps a supplier row through annotated getters: a generated PID, PIDTmp, identifying and contact
 * columns, a credit level stored as text, and the same four Upg columns used by SupplierTypeUpg.
 * The supplier type is held here only as an Integer column, not as a relationship. getDspName
 * builds a "(code)name" label, and equals and hashCode use PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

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
public class SupplierUpg {

	private Integer pID;
	private Integer pIDTmp;
	private String supplierID;
	private String supplierName;
	/**
	 * Plain Integer column with no mapped association, so loading this entity never loads a
	 * SupplierType.
	 */
	private Integer gongYinShuangLeiBei;
	private String telNumber;
	private String faxNumber;
	private String postalCode;
	private String address;
	private String bank;
	private String bankNumber;
	/**
	 * Persisted as the enum constant's name, so renaming a CreditLevel constant leaves existing
	 * rows holding a name that no longer matches.
	 */
	private CreditLevel creditLevel;
	private String linkman;
	private String linkmanTel;
	/**
	 * The property and column are both spelled Wedside; renaming the getter would also change the
	 * property name that the provider maps.
	 */
	private String wedside;
	private String email;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public SupplierUpg() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The identity column assigns PID on insert; until then it is null.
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

	public void setSupplierID(String supplierID) {
		this.supplierID = supplierID;
	}

	@Basic
	@Column(name = "SupplierID")
	public String getSupplierID() {
		return supplierID;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	@Basic
	@Column(name = "SupplierName")
	public String getSupplierName() {
		return supplierName;
	}

	public void setGongYinShuangLeiBei(Integer gongYinShuangLeiBei) {
		this.gongYinShuangLeiBei = gongYinShuangLeiBei;
	}

	@Basic
	@Column(name = "GongYinShuangLeiBei")
	public Integer getGongYinShuangLeiBei() {
		return gongYinShuangLeiBei;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	@Basic
	@Column(name = "TelNumber")
	public String getTelNumber() {
		return telNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	@Basic
	@Column(name = "FaxNumber")
	public String getFaxNumber() {
		return faxNumber;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	@Basic
	@Column(name = "PostalCode")
	public String getPostalCode() {
		return postalCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Basic
	@Column(name = "Address")
	public String getAddress() {
		return address;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	@Basic
	@Column(name = "Bank")
	public String getBank() {
		return bank;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	@Basic
	@Column(name = "BankNumber")
	public String getBankNumber() {
		return bankNumber;
	}

	public void setCreditLevel(CreditLevel creditLevel) {
		this.creditLevel = creditLevel;
	}

	/**
	 * EnumType.STRING writes name() of the constant rather than its ordinal, so reordering the
	 * constants does not change stored values.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CreditLevel")
	public CreditLevel getCreditLevel() {
		return creditLevel;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	@Basic
	@Column(name = "Linkman")
	public String getLinkman() {
		return linkman;
	}

	public void setLinkmanTel(String linkmanTel) {
		this.linkmanTel = linkmanTel;
	}

	@Basic
	@Column(name = "LinkmanTel")
	public String getLinkmanTel() {
		return linkmanTel;
	}

	public void setWedside(String wedside) {
		this.wedside = wedside;
	}

	@Basic
	@Column(name = "Wedside")
	public String getWedside() {
		return wedside;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Basic
	@Column(name = "Email")
	public String getEmail() {
		return email;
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
		// Supplier ID "S01" and name "Acme" yield "(S01)Acme"; a null ID returns the name alone.
		return getSupplierID() == null ? getSupplierName() : String.format(
				"(%s)%s", getSupplierID(), getSupplierName());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SupplierUpg))
			return false;

		Integer this_pID = getPID();
		Integer other_pID = ((SupplierUpg) o).getPID();

		// Equal only when both PIDs are non-null and equal; any null PID gives false.
		return this_pID == null || other_pID == null ? false : this_pID
				.equals(other_pID);
	}

	@Override
	public int hashCode() {
		Integer this_pID = getPID();
		// Falls back to the identity hash while PID is null, so the value changes when the row
		// gets its PID.
		return this_pID == null ? super.hashCode() : this_pID.intValue();
	}

}
