/*
 * Holds the same contract columns as St_Contract, but flat: GongYinShuang is a plain Integer
 * column rather than a Supplier link, and there is no set of items. It adds the IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg columns, which this class only stores and returns. Equality
 * and hashing rest on the generated PID, and getDspName labels the record from ID and Name.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class St_ContractUpg
{
	/**
	 * Filled in by the database identity column on insert, so it is null on a new instance until
	 * it is saved.
	 */
	private Integer      pID;
	private Integer      pIDTmp;
	private String       iD;
	private String       name;
	/**
	 * A bare Integer column, so nothing here loads a Supplier row for it or checks that one
	 * exists.
	 */
	private Integer      gongYinShuang;
	private Date         beginDate;
	private Date         endDate;
	private Boolean      disable;
	private Integer      isUpdateUpg;
	private String       zzjgIDUpg;
	/**
	 * A java.sql.Timestamp, which holds nanoseconds, unlike the plain Date fields for the begin
	 * and end dates.
	 */
	private Timestamp    updateTimeUpg;
	private Integer      pidUpg;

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

	public void setID(String iD)
	{
		this.iD = iD;
	}

	@Basic
	@Column(name="ID")
	public String getID()
	{
		return iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic
	@Column(name="Name")
	public String getName()
	{
		return name;
	}

	public void setGongYinShuang(Integer gongYinShuang)
	{
		this.gongYinShuang = gongYinShuang;
	}

	@Basic
	@Column(name="GongYinShuang")
	public Integer getGongYinShuang()
	{
		return gongYinShuang;
	}

	public void setBeginDate(Date beginDate)
	{
		this.beginDate = beginDate;
	}

	@Basic
	@Column(name="BeginDate")
	public Date getBeginDate()
	{
		return beginDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	@Basic
	@Column(name="EndDate")
	public Date getEndDate()
	{
		return endDate;
	}

	public void setDisable(Boolean disable)
	{
		this.disable = disable;
	}

	@Basic
	@Column(name="Disable")
	public Boolean getDisable()
	{
		// An unset or NULL flag reads as false.
		if(this.disable == null)
		{
			return false;
		}
		return this.disable;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg()
	{
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg()
	{
		return pidUpg;
	}

	@Transient
	public String getDspName()
	{
		// ID "C01" and name "Steel" give "(C01)Steel"; with a null ID only the name is returned.
		if(this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof St_ContractUpg))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((St_ContractUpg)other).getPID();
		// A null PID on either side gives false.
		if(pid != null && otherPid != null)
			return pid.equals(otherPid);
		return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = this.getPID();
		// The PID itself is the hash, so PID 7 hashes to 7; with no PID the identity hash is used.
		if(pid != null)
			return pid.intValue();
		return super.hashCode();
	}
}
