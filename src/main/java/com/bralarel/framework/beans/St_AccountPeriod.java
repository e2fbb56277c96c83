/*
 * Persistent account period for a shop, with start, end and balance dates, balanced and upload
 * flags, and two lazily loaded child collections of PanDianDan and CangKuYeWuDan. Each collection
 * is the inverse side of the children's accountPeriod property, so the link is stored from the
 * child, and cascading means saving or deleting a period saves or deletes its children. Identity
 * for equals and hashCode is the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.Date;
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
public class St_AccountPeriod {
	private Integer pID, pIDTmp;
	private String iD, name;
	private Date startDate, endDate, balanceDate;
	private Boolean balanced, upload;
	private String shopID, shopName;
	private Integer orgPid;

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

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Basic
	@Column(name = "StartDate")
	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
	}

	public void setBalanceDate(Date balanceDate) {
		this.balanceDate = balanceDate;
	}

	@Basic
	@Column(name = "BalanceDate")
	public Date getBalanceDate() {
		return balanceDate;
	}

	public void setBalanced(Boolean balanced) {
		this.balanced = balanced;
	}

	@Basic
	@Column(name = "Balanced")
	public Boolean getBalanced() {
		// Null reads as false, both for callers and for persistence reading through this getter;
		// getUpload below follows the same rule.
		if(balanced == null){
			return false;
		}
		return balanced;
	}

	public void setUpload(Boolean upload) {
		this.upload = upload;
	}

	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		if(upload == null){
			return false;
		}
		return upload;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	@Basic
	@Column(name = "OrgPid")
	public Integer getOrgPid() {
		return orgPid;
	}
	
	/**
	 * Not mapped; ID "P1" with name "Jan" gives "(P1)Jan", while a null ID gives just the name.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	/**
	 * Starts as an empty set so addPanDianD works on a new period before it is ever saved.
	 */
	private Set<PanDianDan> panDianDs = new HashSet<PanDianDan>();

	/**
	 * Only adds to this side; because the mapping is mappedBy, the child's accountPeriod must also
	 * be set or the link is not stored.
	 */
	public void addPanDianD(PanDianDan panDianD) {
		panDianDs.add(panDianD);
	}

	/**
	 * Used by persistence to install the loaded collection, which is why it is private and flagged
	 * unused.
	 */
	@SuppressWarnings("unused")
	private void setPanDianDs(Set<PanDianDan> panDianDs) {
		this.panDianDs = panDianDs;
	}

	/**
	 * Removing a document from this set deletes it as an orphan on flush, and lazy loading means
	 * it must first be read while the session is open.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "accountPeriod")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "PanDianD")
	public Set<PanDianDan> getPanDianDs() {
		return panDianDs;
	}

	private Set<CangKuYeWuDan> yeWuDs = new HashSet<CangKuYeWuDan>();

	/**
	 * Same rule as addPanDianD: set the child's accountPeriod too, or the link is not stored.
	 */
	public void addYeWuD(CangKuYeWuDan yeWuD) {
		yeWuDs.add(yeWuD);
	}

	@SuppressWarnings("unused")
	private void setYeWuDs(Set<CangKuYeWuDan> yeWuDs) {
		this.yeWuDs = yeWuDs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "accountPeriod")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YeWuD")
	public Set<CangKuYeWuDan> getYeWuDs() {
		return yeWuDs;
	}

	/******************* Implement equals and hashCode with PID *******************/

	@Override
    public boolean equals(Object other) {
        // A null PID on either side returns false, so unsaved periods never compare equal.
        if (!(other instanceof St_AccountPeriod))
            return false;
        Integer id1 = getPID();
        Integer id2 = ((St_AccountPeriod) other).getPID();
        if (id1 == null || id2 == null) {
            return false;
        } else {
            return id1.equals(id2);
        }
    }

    @Override
    public int hashCode() {
        // The hash switches from the identity hash to the PID value once a PID is assigned.
        Integer id = getPID();
        if (id != null)
            return id;
        return super.hashCode();
    }

}
