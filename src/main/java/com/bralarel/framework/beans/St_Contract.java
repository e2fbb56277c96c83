/*
 * Maps a contract row to a persistent entity through annotations on its getters, with a
 * many-to-one link to a Supplier and a one-to-many set of St_ContractItem children, which each
 * item links back to through its contract property. Identity rests on the database-generated PID:
 * equals and hashCode compare it once both sides have one. getDspName builds a label from ID and
 * Name.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class St_Contract
{
	private Integer      pID;
	private Integer      pIDTmp;
	private String       iD;
	private String       name;
	private Date         beginDate;
	private Date         endDate;
	private Boolean      disable;
	private Supplier     gongYinShuang;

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
		// An unset field or a NULL column reads as false, so callers can unbox the result without
		// a null check.
		if(this.disable == null)
		{
			return false;
		}
		return this.disable;
	}

	@Transient
	public String getDspName()
	{
		// With no ID the label is just the name; ID "C01" and name "Steel" give "(C01)Steel".
		if(this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	public void setGongYinShuang(Supplier gongYinShuang)
	{
		this.gongYinShuang = gongYinShuang;
	}

	@ManyToOne
	@JoinColumn(name="GongYinShuang")
	public Supplier getGongYinShuang()
	{
		return gongYinShuang;
	}

	private Set<St_ContractItem> contractItems = new HashSet<St_ContractItem>();

	public void addContractItem(St_ContractItem contractItem)
	{
		contractItems.add(contractItem);
	}

	private void setContractItems(Set<St_ContractItem> contractItems)
	{
		this.contractItems = contractItems;
	}

	/**
	 * Saving or deleting a contract cascades to its items, and an item removed from this set is
	 * deleted as an orphan; the set loads only when first read.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="contract")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name="ContractItem")
	public Set<St_ContractItem> getContractItems()
	{
		return contractItems;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof St_Contract))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((St_Contract)other).getPID();
		// When either PID is null the result is false, so contracts without a PID never compare
		// equal, even with identical fields.
		if(pid != null && otherPid != null)
			return pid.equals(otherPid);
		return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = this.getPID();
		// PID 42 hashes to 42; without a PID the identity hash from Object is used.
		if(pid != null)
			return pid.intValue();
		return super.hashCode();
	}
}
