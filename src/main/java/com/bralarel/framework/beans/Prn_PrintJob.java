/*
 * Holds one print task as a database row: a PrintBillType, three timestamps, a parameter blob, a
 * print count, three flags and several name columns such as XfdName, BuMen and PrnQueueName. JPA
 * reads and writes every column through the annotated getters, so the null-to-false handling in
 * the flag getters decides what gets saved. The in-memory parameter map is not persisted, and
 * nothing in this class converts between it and the blob. Equality and hash rest on the
 * database-generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;
import java.sql.Timestamp;
import java.util.Map;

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
 * One print task. The POS writes it; the print server prints it and moves it to Prn_PrintJobEx.
 * Paras holds the serialised parameter map; ParasEx is the same map kept in memory only.
 */
@Entity
public class Prn_PrintJob {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private PrintBillType type;
	private Timestamp createTime;
	private Timestamp delayPrintTime;
	private Timestamp printTime;
	private Blob paras;
	/**
	 * A raw Map with no type parameters. Because it is transient, it is null on every loaded job
	 * until a caller sets it.
	 */
	private Map parasEx;
	private Integer printCount;
	private Boolean printed;
	private Boolean inited;
	private Boolean isCpbml;
	private String xfdID;
	private String xfdName;
	private String oldXfdName;
	private String xfcpName;
	private String buMen;
	private String prnQueueName;
	private Integer curPrinterPID;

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

	public void setType(PrintBillType type) {
		this.type = type;
	}

	/**
	 * Stored by PrintBillType constant name, so renaming a constant stops older jobs from
	 * matching.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public PrintBillType getType() {
		return this.type;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Basic
	@Column(name = "CreateTime")
	public Timestamp getCreateTime() {
		return this.createTime;
	}

	public void setDelayPrintTime(Timestamp delayPrintTime) {
		this.delayPrintTime = delayPrintTime;
	}

	@Basic
	@Column(name = "DelayPrintTime")
	public Timestamp getDelayPrintTime() {
		return this.delayPrintTime;
	}

	public void setPrintTime(Timestamp printTime) {
		this.printTime = printTime;
	}

	@Basic
	@Column(name = "PrintTime")
	public Timestamp getPrintTime() {
		return this.printTime;
	}

	public void setParas(Blob paras) {
		this.paras = paras;
	}

	/**
	 * A JDBC Blob handle. No code here serialises ParasEx into it, so a caller that sets only
	 * ParasEx leaves this column as it was.
	 */
	@Basic
	@Column(name = "Paras")
	public Blob getParas() {
		return this.paras;
	}

	public void setParasEx(Map parasEx) {
		this.parasEx = parasEx;
	}

	/**
	 * Skipped by JPA, so changes to this map never reach the database and are gone once the job is
	 * reloaded.
	 */
	@Transient
	public Map getParasEx() {
		return this.parasEx;
	}

	public void setPrintCount(Integer printCount) {
		this.printCount = printCount;
	}

	/**
	 * No default is applied here, so a new job reads null until a count is set, unlike the Boolean
	 * getters below.
	 */
	@Basic
	@Column(name = "PrintCount")
	public Integer getPrintCount() {
		return this.printCount;
	}

	public void setPrinted(Boolean printed) {
		this.printed = printed;
	}

	/**
	 * A null flag reads as false, and because JPA saves through this getter, a job never given a
	 * value is written as false. Callers cannot tell an unset flag from false; Inited and IsCpbml
	 * behave the same way.
	 */
	@Basic
	@Column(name = "Printed")
	public Boolean getPrinted() {
		if (this.printed == null) {
			return false;
		}
		return this.printed;
	}

	public void setInited(Boolean inited) {
		this.inited = inited;
	}

	@Basic
	@Column(name = "Inited")
	public Boolean getInited() {
		if (this.inited == null) {
			return false;
		}
		return this.inited;
	}

	public void setIsCpbml(Boolean isCpbml) {
		this.isCpbml = isCpbml;
	}

	@Basic
	@Column(name = "IsCpbml")
	public Boolean getIsCpbml() {
		if (this.isCpbml == null) {
			return false;
		}
		return this.isCpbml;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	@Basic
	@Column(name = "XfdID")
	public String getXfdID() {
		return this.xfdID;
	}

	public void setXfdName(String xfdName) {
		this.xfdName = xfdName;
	}

	@Basic
	@Column(name = "XfdName")
	public String getXfdName() {
		return this.xfdName;
	}

	public void setOldXfdName(String oldXfdName) {
		this.oldXfdName = oldXfdName;
	}

	@Basic
	@Column(name = "OldXfdName")
	public String getOldXfdName() {
		return this.oldXfdName;
	}

	public void setXfcpName(String xfcpName) {
		this.xfcpName = xfcpName;
	}

	@Basic
	@Column(name = "XfcpName")
	public String getXfcpName() {
		return this.xfcpName;
	}

	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	@Basic
	@Column(name = "BuMen")
	public String getBuMen() {
		return this.buMen;
	}

	public void setPrnQueueName(String prnQueueName) {
		this.prnQueueName = prnQueueName;
	}

	@Basic
	@Column(name = "PrnQueueName")
	public String getPrnQueueName() {
		return this.prnQueueName;
	}

	public void setCurPrinterPID(Integer curPrinterPID) {
		this.curPrinterPID = curPrinterPID;
	}

	/**
	 * A plain Integer column rather than a mapped relation, so loading a job never loads a
	 * printer, and the mapping enforces no link to a printer row.
	 */
	@Basic
	@Column(name = "CurPrinterPID")
	public Integer getCurPrinterPID() {
		return this.curPrinterPID;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// e.g. ID "J9" and name "Bill" give "(J9)Bill".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		if (!(other instanceof Prn_PrintJob)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_PrintJob) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// A saved job hashes to its PID, e.g. 42 gives 42, so equal PIDs give equal hashes.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
