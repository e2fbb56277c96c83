/*
 * Maps a flat item row that keeps its bill as a plain integer Bill column rather than an
 * association, along with customer ID, name and phone and four ...Upg columns. Columns are read
 * through the annotated getters. Equality and hashing follow the database key.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_AutoMsgBillItemUpg
{
	private Integer pID;
	private Integer pIDTmp;
	/**
	 * A raw integer column; nothing here loads or checks the bill it refers to.
	 */
	private Integer bill;
	private String iD;
	private String name;
	private String customerID;
	private String customerName;
	private String phone;
	/**
	 * The four ...Upg fields are plain nullable columns that the getters return unchanged.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
	public void setPID(Integer pID) 
	{
		this.pID=pID;
	}

	/**
	 * Database-assigned on insert (IDENTITY); null before save.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() 
	{
		return pID;
	}	
	public void setPIDTmp(Integer pIDTmp) 
	{
		this.pIDTmp=pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() 
	{
		return pIDTmp;
	}	
	public void setBill(Integer bill) 
	{
		this.bill=bill;
	}

	@Basic
	@Column(name = "Bill")
	public Integer getBill() 
	{
		return bill;
	}	
	public void setID(String iD) 
	{
		this.iD=iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() 
	{
		return iD;
	}	
	public void setName(String name) 
	{
		this.name=name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() 
	{
		return name;
	}	
	public void setCustomerID(String customerID) 
	{
		this.customerID=customerID;
	}

	@Basic
	@Column(name = "CustomerID")
	public String getCustomerID() 
	{
		return customerID;
	}	
	public void setCustomerName(String customerName) 
	{
		this.customerName=customerName;
	}

	@Basic
	@Column(name = "CustomerName")
	public String getCustomerName() 
	{
		return customerName;
	}	
	public void setPhone(String phone) 
	{
		this.phone=phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() 
	{
		return phone;
	}	
	public void setIsUpdateUpg(Integer isUpdateUpg) 
	{
		this.isUpdateUpg=isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() 
	{
		return isUpdateUpg;
	}	
	public void setZzjgIDUpg(String zzjgIDUpg) 
	{
		this.zzjgIDUpg=zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() 
	{
		return zzjgIDUpg;
	}	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) 
	{
		this.updateTimeUpg=updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() 
	{
		return updateTimeUpg;
	}	
	public void setPidUpg(Integer pidUpg) 
	{
		this.pidUpg=pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() 
	{
		return pidUpg;
	}	


	/**
	 * Not persisted: returns the name when ID is null, else "(ID)Name"; with an ID set and a null
	 * name it prints "(ID)null".
	 */
	@Transient
	public String getDspName()
	{
		if(this.getID()==null)
		{
			return this.getName();			
		}
		else
		{
			return String.format("(%s)%s", this.getID(),this.getName());			
		}
	}
	@Override 
	public boolean equals(Object obj)
	{
		if(!( obj instanceof Crm_AutoMsgBillItemUpg))
		{
			return false;
		}
		Integer id1=this.getPID();
		Integer id2=((Crm_AutoMsgBillItemUpg)obj).getPID();
		// Entities compare by key only; if either key is null the result is false.
		if(id1!=null && id2!=null)
		{
			return id1.equals(id2);
		}
		else
		{
			return false;
		}
	}

	@Override 
	 public int hashCode() 
	 { 
		 // Returns the key as the hash once assigned and the identity hash before, so the value
		 // changes at insert.
		 Integer id=this.getPID();
		 if(id!=null)
		 {
			 return id;
		 }
		 else
		 {
			 return super.hashCode();
		 }
	 }}
