/*
 * Maps a message schedule header (a date range, send time, status flag, message type and content)
 * together with a set of child Crm_AutoMsgBillItem rows. Annotations are on the getters, so the
 * provider reads every column through them. The items are owned by the child side, follow the
 * header through every operation and are deleted when removed from the set.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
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
public class Crm_AutoMsgBill
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Date beginDate;
	private Date endDate;
	private Timestamp sendTime;
	private Boolean status;
	private String msgTypeID;
	private String msgTypeName;
	private String content;
	public void setPID(Integer pID) 
	{
		this.pID=pID;
	}

	/**
	 * Assigned by the database on insert (IDENTITY); null before that.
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
	public void setBeginDate(Date beginDate) 
	{
		this.beginDate=beginDate;
	}

	@Basic
	@Column(name = "BeginDate")
	public Date getBeginDate() 
	{
		return beginDate;
	}	
	public void setEndDate(Date endDate) 
	{
		this.endDate=endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() 
	{
		return endDate;
	}	
	public void setSendTime(Timestamp sendTime) 
	{
		this.sendTime=sendTime;
	}

	@Basic
	@Column(name = "SendTime")
	public Timestamp getSendTime() 
	{
		return sendTime;
	}	
	public void setStatus(Boolean status) 
	{
		this.status=status;
	}

	/**
	 * A null status reads as false, and because the provider goes through this getter it is also
	 * stored as false.
	 */
	@Basic
	@Column(name = "Status")
	public Boolean getStatus() 
	{
		if(status==null)
		{
			return false;
		}
		return status;
	}	
	public void setMsgTypeID(String msgTypeID) 
	{
		this.msgTypeID=msgTypeID;
	}

	@Basic
	@Column(name = "MsgTypeID")
	public String getMsgTypeID() 
	{
		return msgTypeID;
	}	
	public void setMsgTypeName(String msgTypeName) 
	{
		this.msgTypeName=msgTypeName;
	}

	@Basic
	@Column(name = "MsgTypeName")
	public String getMsgTypeName() 
	{
		return msgTypeName;
	}	
	public void setContent(String content) 
	{
		this.content=content;
	}

	@Basic
	@Column(name = "Content")
	public String getContent() 
	{
		return content;
	}	


	/**
	 * Transient display text: the name alone when there is no ID, otherwise "(ID)Name", so ID "7"
	 * and name "Daily" give "(7)Daily".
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
	/**
	 * Starts as an empty HashSet so addItem works on a new header; on load the provider puts its
	 * own collection in through setItems.
	 */
	private Set<Crm_AutoMsgBillItem> items=new HashSet<Crm_AutoMsgBillItem>();
	/**
	 * Only adds to the set; with mappedBy="bill" the link is written from the item's bill
	 * property, so that must point at this header too.
	 */
	public void addItem(Crm_AutoMsgBillItem item)
	{
		this.items.add(item);
	}
	private void setItems(Set<Crm_AutoMsgBillItem> items)
	{
		this.items=items;
	}		
	/**
	 * Items load lazily on first access, which needs an open session. Saving or deleting the
	 * header cascades to its items, and an item taken out of the set is deleted as an orphan.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY, mappedBy="bill")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Item")
	public Set<Crm_AutoMsgBillItem> getItems()
	{
		return items;
	}
	@Override 
	public boolean equals(Object obj)
	{
		if(!( obj instanceof Crm_AutoMsgBill))
		{
			return false;
		}
		Integer id1=this.getPID();
		Integer id2=((Crm_AutoMsgBill)obj).getPID();
		// Compares keys only when both are set; whenever either key is null the result is false.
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
		 // The key value is the hash once saved and the identity hash before, so an instance's
		 // hash changes at insert.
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
