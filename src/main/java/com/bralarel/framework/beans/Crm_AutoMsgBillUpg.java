/*
 * Maps a flat copy of the Crm_AutoMsgBill columns (date range, send time, status, message type and
 * content) plus four ...Upg columns, with no item collection. Annotations are on the getters, so
 * the provider reads each column through them, and the status default is what gets stored.
 * Equality and hashing use the database key.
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
public class Crm_AutoMsgBillUpg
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
	/**
	 * Plain nullable columns; their getters return them unchanged, with no defaults.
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
	 * Null until insert, when the database assigns it (IDENTITY).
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

	@Basic
	@Column(name = "Status")
	public Boolean getStatus() 
	{
		// A null status reads as false, and since the provider uses this getter it is also
		// persisted as false.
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
	 * Transient label: the name when ID is null, otherwise the ID in parentheses before the name,
	 * so ID "B2" and name "Weekly" give "(B2)Weekly".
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
		if(!( obj instanceof Crm_AutoMsgBillUpg))
		{
			return false;
		}
		Integer id1=this.getPID();
		Integer id2=((Crm_AutoMsgBillUpg)obj).getPID();
		// With both keys set it compares them; otherwise it returns false, so two unsaved copies
		// never match.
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
		 // Uses the key value as the hash when it is set and the identity hash otherwise, so the
		 // hash changes once the insert assigns a key.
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
