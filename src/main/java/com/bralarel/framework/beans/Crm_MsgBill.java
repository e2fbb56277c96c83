/*
 * Persistent message bill holding a generated PID, ID, name, send time, status flag, message-type
 * ID and name, text content and a set of Crm_MsgBillItem children. The items set is the inverse
 * side of a relation owned by each item's bill property. Cascades carry saves and deletes from the
 * bill to its items, and an item dropped from the set is deleted as an orphan. Columns are read
 * through the getters, so getStatus's false default is what gets stored.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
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

/**
 * Crm_MsgBill entity.
 */
@Entity
public class Crm_MsgBill {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Timestamp sendTime;
	private Boolean status;
	private String msgTypeID;
	private String msgTypeName;
	private String content;
	/**
	 * Starts as an empty HashSet so addItem works on a new bill; on load Hibernate replaces it
	 * with its own collection through setItems.
	 */
	private Set<Crm_MsgBillItem> items = new HashSet<Crm_MsgBillItem>();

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

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}

	@Basic
	@Column(name = "SendTime")
	public Timestamp getSendTime() {
		return sendTime;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	@Basic
	@Column(name = "Status")
	public Boolean getStatus() {
		// A null status reads, and so persists, as false.
		if (status == null) {
			return Boolean.FALSE;
		}
		return status;
	}

	public void setMsgTypeID(String msgTypeID) {
		this.msgTypeID = msgTypeID;
	}

	@Basic
	@Column(name = "MsgTypeID")
	public String getMsgTypeID() {
		return msgTypeID;
	}

	public void setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
	}

	@Basic
	@Column(name = "MsgTypeName")
	public String getMsgTypeName() {
		return msgTypeName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Basic
	@Column(name = "Content")
	public String getContent() {
		return content;
	}

	/**
	 * Adds to this side only: with mappedBy, the link is written from the item's bill reference,
	 * which must point at this bill.
	 */
	public void addItem(Crm_MsgBillItem item) {
		this.items.add(item);
	}

	/**
	 * Private so callers cannot swap the collection; Hibernate still calls it under property
	 * access.
	 */
	private void setItems(Set<Crm_MsgBillItem> items) {
		this.items = items;
	}

	/**
	 * Lazy fetch means the items load on first access, which needs the owning session still open.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "bill")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<Crm_MsgBillItem> getItems() {
		return items;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "M3" with name "Promo" gives "(M3)Promo".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_MsgBill)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_MsgBill) obj).getPID();
		// Equal only when both PIDs are set and match.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
