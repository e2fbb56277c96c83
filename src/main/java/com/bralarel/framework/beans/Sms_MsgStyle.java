package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * The message layout of one SMS type; its lines are the Sms_MsgContent rows.
 */
@Entity
public class Sms_MsgStyle {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private SmsMsgType type;
	private String sourceString;
	private Boolean needSend;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setType(SmsMsgType type) {
		this.type = type;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public SmsMsgType getType() {
		return this.type;
	}

	public void setSourceString(String sourceString) {
		this.sourceString = sourceString;
	}

	@Basic
	@Column(name = "SourceString", columnDefinition = "TEXT")
	public String getSourceString() {
		return this.sourceString;
	}

	public void setNeedSend(Boolean needSend) {
		this.needSend = needSend;
	}

	@Basic
	@Column(name = "NeedSend")
	public Boolean getNeedSend() {
		if (this.needSend == null) {
			return false;
		}
		return this.needSend;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<Sms_MsgContent> contents = new HashSet<Sms_MsgContent>(0);

	/**
	 * Adds on this side only: the link is stored from the child's style property, which the
	 * caller sets too.
	 */
	public void addContent(Sms_MsgContent content) {
		this.contents.add(content);
	}

	private void setContents(Set<Sms_MsgContent> contents) {
		this.contents = contents;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "style")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Content")
	public Set<Sms_MsgContent> getContents() {
		return this.contents;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Sms_MsgStyle)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Sms_MsgStyle) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
