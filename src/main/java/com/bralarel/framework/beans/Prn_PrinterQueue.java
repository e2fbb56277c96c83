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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * A print queue. RedirectQueue holds the ID of the queue its jobs are sent on to.
 */
@Entity
public class Prn_PrinterQueue {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String redirectQueue;
	private Boolean tranByMan;
	private Boolean prnLabel;
	private Prn_WorkStation workStation;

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

	public void setRedirectQueue(String redirectQueue) {
		this.redirectQueue = redirectQueue;
	}

	@Basic
	@Column(name = "RedirectQueue")
	public String getRedirectQueue() {
		return this.redirectQueue;
	}

	public void setTranByMan(Boolean tranByMan) {
		this.tranByMan = tranByMan;
	}

	@Basic
	@Column(name = "TranByMan")
	public Boolean getTranByMan() {
		if (this.tranByMan == null) {
			return false;
		}
		return this.tranByMan;
	}

	public void setPrnLabel(Boolean prnLabel) {
		this.prnLabel = prnLabel;
	}

	@Basic
	@Column(name = "PrnLabel")
	public Boolean getPrnLabel() {
		if (this.prnLabel == null) {
			return false;
		}
		return this.prnLabel;
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return this.workStation;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<Prn_PrinterAndQueue> normalPrinters = new HashSet<Prn_PrinterAndQueue>(0);

	/**
	 * Adds on this side only: the link is stored from the child's normalQueue property, which the
	 * caller sets too.
	 */
	public void addNormalPrinter(Prn_PrinterAndQueue normalPrinter) {
		this.normalPrinters.add(normalPrinter);
	}

	private void setNormalPrinters(Set<Prn_PrinterAndQueue> normalPrinters) {
		this.normalPrinters = normalPrinters;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "normalQueue")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "NormalPrinter")
	public Set<Prn_PrinterAndQueue> getNormalPrinters() {
		return this.normalPrinters;
	}

	private Set<Prn_PrinterAndQueue> standbyPrinters = new HashSet<Prn_PrinterAndQueue>(0);

	/**
	 * Adds on this side only: the link is stored from the child's standbyQueue property, which the
	 * caller sets too.
	 */
	public void addStandbyPrinter(Prn_PrinterAndQueue standbyPrinter) {
		this.standbyPrinters.add(standbyPrinter);
	}

	private void setStandbyPrinters(Set<Prn_PrinterAndQueue> standbyPrinters) {
		this.standbyPrinters = standbyPrinters;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "standbyQueue")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "StandbyPrinter")
	public Set<Prn_PrinterAndQueue> getStandbyPrinters() {
		return this.standbyPrinters;
	}

	private Set<Prn_QueueAndOthers> queueAndOthers = new HashSet<Prn_QueueAndOthers>(0);

	/**
	 * Adds on this side only: the link is stored from the child's queue_ property, which the
	 * caller sets too.
	 */
	public void addQueueAndOther(Prn_QueueAndOthers queueAndOther) {
		this.queueAndOthers.add(queueAndOther);
	}

	private void setQueueAndOthers(Set<Prn_QueueAndOthers> queueAndOthers) {
		this.queueAndOthers = queueAndOthers;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "queue_")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "QueueAndOther")
	public Set<Prn_QueueAndOthers> getQueueAndOthers() {
		return this.queueAndOthers;
	}

	private Set<Prn_ShiDuanInPrnQueue> shiDuans = new HashSet<Prn_ShiDuanInPrnQueue>(0);

	/**
	 * Adds on this side only: the link is stored from the child's prnQueue property, which the
	 * caller sets too.
	 */
	public void addShiDuan(Prn_ShiDuanInPrnQueue shiDuan) {
		this.shiDuans.add(shiDuan);
	}

	private void setShiDuans(Set<Prn_ShiDuanInPrnQueue> shiDuans) {
		this.shiDuans = shiDuans;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "prnQueue")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ShiDuan")
	public Set<Prn_ShiDuanInPrnQueue> getShiDuans() {
		return this.shiDuans;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Prn_PrinterQueue)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_PrinterQueue) other).getPID();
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
