package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A message pushed to WeChat users: text and a web link.
 */
@Entity
public class WC_Msg {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private WC_Msg_Type type;
	private String txt;
	private String linkWeb;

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

	public void setType(WC_Msg_Type type) {
		this.type = type;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public WC_Msg_Type getType() {
		return this.type;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	@Basic
	@Column(name = "Txt")
	public String getTxt() {
		return this.txt;
	}

	public void setLinkWeb(String linkWeb) {
		this.linkWeb = linkWeb;
	}

	@Basic
	@Column(name = "LinkWeb")
	public String getLinkWeb() {
		return this.linkWeb;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof WC_Msg)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_Msg) other).getPID();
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
