/*
 * Entity with the same columns and behaviour as Department but stored in the DepartmentTemp table,
 * again through getter-based JPA mapping. It forms its own single-table hierarchy, and its equals
 * accepts only DepartmentTemp instances, so a Department and a DepartmentTemp with the same PID
 * never compare equal.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Concrete subclasses share this table; the Type column, a string of up to 20 characters, records
 * which subclass each row belongs to.
 */
@Entity
@Table(name = "DepartmentTemp")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "Type", discriminatorType = DiscriminatorType.STRING, length = 20)
public abstract class DepartmentTemp
{
	private Integer pID;

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * The database assigns PID through an identity column when the row is inserted; before that
	 * the field is null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return this.pID;
	}

	private Integer pIDTmp;

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return this.pIDTmp;
	}

	private String departmentID;

	public void setDepartmentID(String departmentID)
	{
		this.departmentID = departmentID;
	}

	@Basic
	@Column(name = "DepartmentID")
	public String getDepartmentID()
	{
		return this.departmentID;
	}

	private String departmentName;

	public void setDepartmentName(String departmentName)
	{
		this.departmentName = departmentName;
	}

	@Basic
	@Column(name = "DepartmentName")
	public String getDepartmentName()
	{
		return this.departmentName;
	}

	private Boolean noShowInCash;

	public void setNoShowInCash(Boolean noShowInCash)
	{
		this.noShowInCash = noShowInCash;
	}

	@Basic
	@Column(name = "NoShowInCash")
	public Boolean getNoShowInCash()
	{
		// An unset flag reads as false rather than null; getUpload below follows the same rule.
		if (this.noShowInCash == null)
			return false;
		return this.noShowInCash;
	}

	private Boolean upload;

	public void setUpload(Boolean upload)
	{
		this.upload = upload;
	}

	@Basic
	@Column(name = "Upload")
	public Boolean getUpload()
	{
		if (this.upload == null)
			return false;
		return this.upload;
	}

	private String shopID;

	public void setShopID(String shopID)
	{
		this.shopID = shopID;
	}

	@Basic
	@Column(name = "ShopID")
	public String getShopID()
	{
		return this.shopID;
	}

	private String shopName;

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName()
	{
		return this.shopName;
	}

	private Integer orgPid;

	public void setOrgPid(Integer orgPid)
	{
		this.orgPid = orgPid;
	}

	@Basic
	@Column(name = "OrgPid")
	public Integer getOrgPid()
	{
		return this.orgPid;
	}

	private Integer showInReport;

	public void setShowInReport(Integer showInReport)
	{
		this.showInReport = showInReport;
	}

	@Basic
	@Column(name = "ShowInReport")
	public Integer getShowInReport()
	{
		return this.showInReport;
	}

	/**
	 * 显示名称
	 */
	@Transient
	public String getDspName()
	{
		// The label is the bare name when departmentID is null, else the ID in parentheses before
		// the name, e.g. ID "A3" and name "Bar" give "(A3)Bar".
		return this.getDepartmentID() == null ? this.getDepartmentName() : String.format("(%s)%s", this.getDepartmentID(), this.getDepartmentName());
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof DepartmentTemp))
			return false;
		Integer pid = this.getPID();
		Integer pid1 = ((DepartmentTemp)other).getPID();
		// The comparison needs both PIDs; if either is null the result is false, so records not
		// yet inserted never match anything.
		if (pid == null || pid1 == null)
			return false;
		return pid.equals(pid1);
	}

	@Override
	public int hashCode()
	{
		Integer pid = this.getPID();
		// Uses the PID value as the hash when present, otherwise Object's identity hash.
		return pid != null ? pid : super.hashCode();
	}
}
