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
 * Puts a printer in a queue, as a main (NormalQueue) or backup (StandbyQueue) printer.
 */
@Entity
public class Prn_PrinterAndQueue {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Prn_Printer printer;
	private Prn_PrinterQueue normalQueue;
	private Prn_PrinterQueue standbyQueue;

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

	public void setPrinter(Prn_Printer printer) {
		this.printer = printer;
	}

	@ManyToOne
	@JoinColumn(name = "Printer")
	public Prn_Printer getPrinter() {
		return this.printer;
	}

	public void setNormalQueue(Prn_PrinterQueue normalQueue) {
		this.normalQueue = normalQueue;
	}

	@ManyToOne
	@JoinColumn(name = "NormalQueue")
	public Prn_PrinterQueue getNormalQueue() {
		return this.normalQueue;
	}

	public void setStandbyQueue(Prn_PrinterQueue standbyQueue) {
		this.standbyQueue = standbyQueue;
	}

	@ManyToOne
	@JoinColumn(name = "StandbyQueue")
	public Prn_PrinterQueue getStandbyQueue() {
		return this.standbyQueue;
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
		if (!(other instanceof Prn_PrinterAndQueue)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_PrinterAndQueue) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// One hash for every instance, so it stays the same when the database assigns a PID.
		return Prn_PrinterAndQueue.class.hashCode();
	}
}
