/*
 * Persistent department record mapped to the Department table, with the JPA annotations on the
 * getters so the provider reads and writes each column through the getter/setter pairs. Boolean
 * flags read as false when unset, getDspName builds a label from the code and the name, and
 * equality and hashing rest only on the generated PID.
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
 * Abstract root of a single-table hierarchy: every concrete subclass is stored in this one table
 * and told apart by the string in the Type column, at most 20 characters long.
 */
@Entity
@Table(name = "Department")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "Type", discriminatorType = DiscriminatorType.STRING, length = 20)
public abstract class Department
{
	private Integer pID;

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * The database generates PID on insert, so it stays null on a new instance until the insert
	 * has run.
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
		// A null column or an unset field reads as false, so callers can unbox the result without
		// a null check.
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
		// A null departmentID gives just the name; otherwise, with ID "01" and name "Sales", the
		// result is "(01)Sales", and a null name with a set ID prints as "(01)null".
		return this.getDepartmentID() == null ? this.getDepartmentName() : String.format("(%s)%s", this.getDepartmentID(), this.getDepartmentName());
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Department))
			return false;
		Integer pid = this.getPID();
		Integer pid1 = ((Department)other).getPID();
		// Two instances without a PID are never equal, not even an unsaved instance compared with
		// itself, so only inserted records can match.
		if (pid == null || pid1 == null)
			return false;
		return pid.equals(pid1);
	}

	@Override
	public int hashCode()
	{
		Integer pid = this.getPID();
		// Falls back to the identity hash when PID is null, in line with equals treating such
		// instances as distinct.
		return pid != null ? pid : super.hashCode();
	}
}
