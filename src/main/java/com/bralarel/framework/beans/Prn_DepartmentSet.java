package com.bralarel.framework.beans;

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
 * A set of kitchen departments (the "hua cai jian" pass) with its own print queues.
 */
@Entity
public class Prn_DepartmentSet {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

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

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<Prn_DepartmentAndSet> chuPingBMs = new HashSet<Prn_DepartmentAndSet>(0);

	/**
	 * Adds on this side only: the link is stored from the child's huaCaiJ property, which the
	 * caller sets too.
	 */
	public void addChuPingBM(Prn_DepartmentAndSet chuPingBM) {
		this.chuPingBMs.add(chuPingBM);
	}

	private void setChuPingBMs(Set<Prn_DepartmentAndSet> chuPingBMs) {
		this.chuPingBMs = chuPingBMs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "huaCaiJ")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ChuPingBM")
	public Set<Prn_DepartmentAndSet> getChuPingBMs() {
		return this.chuPingBMs;
	}

	private Set<Prn_QueueAndOthers> printQueues = new HashSet<Prn_QueueAndOthers>(0);

	/**
	 * Adds on this side only: the link is stored from the child's departmentSet property, which the
	 * caller sets too.
	 */
	public void addPrintQueue(Prn_QueueAndOthers printQueue) {
		this.printQueues.add(printQueue);
	}

	private void setPrintQueues(Set<Prn_QueueAndOthers> printQueues) {
		this.printQueues = printQueues;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "departmentSet")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "PrintQueue")
	public Set<Prn_QueueAndOthers> getPrintQueues() {
		return this.printQueues;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Prn_DepartmentSet)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_DepartmentSet) other).getPID();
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
