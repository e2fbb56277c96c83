/*
 * Maps one row with an identity key, name, parent and order fields, two ten-decimal amounts and
 * four ...Upg columns. The mapping annotations sit on the getters, so the persistence provider
 * reads every column through them, and any defaulting a getter does is what gets stored. Equality
 * and hashing follow the database key once it is set.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_AddrUpg
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal minPrice;
	private BigDecimal songCanJiFen;
	private String parentID;
	private Integer showOrder;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
	public void setPID(Integer pID) 
	{
		this.pID=pID;
	}

	/**
	 * Null until the row is inserted and the database fills it in (IDENTITY); equals and hashCode
	 * switch to it from then on.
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
	public void setMinPrice(BigDecimal minPrice) 
	{
		this.minPrice=minPrice;
	}

	/**
	 * A null amount reads, and is stored, as BigDecimal.ZERO with scale 0; any other value is
	 * rounded half-even to ten decimals to match the column scale, so 1.23456789012345 becomes
	 * 1.2345678901.
	 */
	@Basic
	@Column(name = "MinPrice",precision=19,scale=10)
	public BigDecimal getMinPrice() 
	{
		if(minPrice==null)
		{
			return BigDecimal.ZERO;
		}
		return minPrice.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}	
	public void setSongCanJiFen(BigDecimal songCanJiFen) 
	{
		this.songCanJiFen=songCanJiFen;
	}

	/**
	 * Same null-to-zero and ten-decimal half-even rounding as getMinPrice.
	 */
	@Basic
	@Column(name = "SongCanJiFen",precision=19,scale=10)
	public BigDecimal getSongCanJiFen() 
	{
		if(songCanJiFen==null)
		{
			return BigDecimal.ZERO;
		}
		return songCanJiFen.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}	
	public void setParentID(String parentID) 
	{
		this.parentID=parentID;
	}

	@Basic
	@Column(name = "ParentID")
	public String getParentID() 
	{
		return parentID;
	}	
	public void setShowOrder(Integer showOrder) 
	{
		this.showOrder=showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() 
	{
		return showOrder;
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
	 * Not mapped to a column: without an ID it returns the bare name, otherwise the ID in
	 * parentheses before it, so ID "A01" and name "North" give "(A01)North", and a null name
	 * prints as "null".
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
		if(!( obj instanceof Crm_AddrUpg))
		{
			return false;
		}
		Integer id1=this.getPID();
		Integer id2=((Crm_AddrUpg)obj).getPID();
		// With both keys present, rows match by key; if either is unsaved, only the same instance
		// counts as equal.
		if(id1!=null && id2!=null)
		{
			return id1.equals(id2);
		}
		else
		{
			return this==obj;
		}
	}

	@Override 
	 public int hashCode() 
	 { 
		 // The key value itself is the hash, or the identity hash before insert, so an instance's
		 // hash changes when the key is assigned.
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
