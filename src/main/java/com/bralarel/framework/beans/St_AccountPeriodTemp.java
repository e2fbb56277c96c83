/*
 * Persistent account period row with the same columns as St_AccountPeriod but no child
 * collections. Annotations on the getters give property access, so persistence reads and writes
 * through these accessors, and identity for equals and hashCode is the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class St_AccountPeriodTemp {
	private Integer pID, pIDTmp;
	private String iD, name;
	private Date startDate, endDate, balanceDate;
	private Boolean balanced, upload;
	private String shopID, shopName;
	private Integer orgPid;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is generated by the database on insert and stays null until then.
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
		// Null reads as false for callers and for persistence, which reads this getter.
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
		// Same null-to-false rule as getBalanced.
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
	 * Not mapped; ID "T1" and name "Q1" give "(T1)Q1", a null ID gives only the name.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
/******************* Implement equals and hashCode with PID *******************/

	@Override
    public boolean equals(Object other) {
        // With a null PID on either side the result is false, so two unsaved rows never compare
        // equal.
        if (!(other instanceof St_AccountPeriodTemp))
            return false;
        Integer id1 = getPID();
        Integer id2 = ((St_AccountPeriodTemp) other).getPID();
        if (id1 == null || id2 == null) {
            return false;
        } else {
            return id1.equals(id2);
        }
    }

    @Override
    public int hashCode() {
        // Returns the PID itself as the hash, e.g. PID 42 hashes to 42; without a PID it falls
        // back to the identity hash, so the hash changes on save.
        Integer id = getPID();
        if (id != null)
            return id;
        return super.hashCode();
    }

}
