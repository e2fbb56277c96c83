package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * What a configurable button of the snack screen does; ID is the button's component name.
 */
@Entity
public class Snack_Btn_Position {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String actionName;
	private String picture;
	private String paras;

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

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	@Basic
	@Column(name = "ActionName")
	public String getActionName() {
		return this.actionName;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	@Basic
	@Column(name = "Picture")
	public String getPicture() {
		return this.picture;
	}

	public void setParas(String paras) {
		this.paras = paras;
	}

	@Basic
	@Column(name = "Paras")
	public String getParas() {
		return this.paras;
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
		if (!(other instanceof Snack_Btn_Position)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Snack_Btn_Position) other).getPID();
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
