package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * Puts a kitchen department (ChuPingBM) in a department set (HuaCaiJ).
 */
@Entity
public class Prn_DepartmentAndSet {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Prn_Department chuPingBM;
	private Prn_DepartmentSet huaCaiJ;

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

	public void setChuPingBM(Prn_Department chuPingBM) {
		this.chuPingBM = chuPingBM;
	}

	@ManyToOne
	@JoinColumn(name = "ChuPingBM")
	public Prn_Department getChuPingBM() {
		return this.chuPingBM;
	}

	public void setHuaCaiJ(Prn_DepartmentSet huaCaiJ) {
		this.huaCaiJ = huaCaiJ;
	}

	@ManyToOne
	@JoinColumn(name = "HuaCaiJ")
	public Prn_DepartmentSet getHuaCaiJ() {
		return this.huaCaiJ;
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
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		if (!(other instanceof Prn_DepartmentAndSet)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_DepartmentAndSet) other).getPID();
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
