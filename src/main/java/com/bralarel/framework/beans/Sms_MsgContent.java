/*
 * Persists one content line of an SMS layout as a JPA entity whose mapping sits on the getters, so
 * the provider reads and writes every column through these accessors. The style property is the
 * owning side of Sms_MsgStyle's contents set, whose mappedBy names it. Equality and hashing both
 * key on the database-generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * One line of an SMS layout.
 */
@Entity
public class Sms_MsgContent {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private PrintBillItemType contentType;
	private String printContent;
	private String condition;
	private Sms_MsgStyle style;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database assigns PID on insert, so it stays null on a new instance until the row is
	 * saved and flushed.
	 */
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

	public void setContentType(PrintBillItemType contentType) {
		this.contentType = contentType;
	}

	/**
	 * Stored as the constant's name, so renaming a PrintBillItemType constant stops existing rows
	 * that hold the old name from loading.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "ContentType")
	public PrintBillItemType getContentType() {
		return this.contentType;
	}

	public void setPrintContent(String printContent) {
		this.printContent = printContent;
	}

	@Basic
	@Column(name = "PrintContent", columnDefinition = "TEXT")
	public String getPrintContent() {
		return this.printContent;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	@Basic
	@Column(name = "Condition", columnDefinition = "TEXT")
	public String getCondition() {
		return this.condition;
	}

	public void setStyle(Sms_MsgStyle style) {
		this.style = style;
	}

	/**
	 * This join column alone holds the link, so a line saved with a null style belongs to no
	 * layout.
	 */
	@ManyToOne
	@JoinColumn(name = "Style")
	public Sms_MsgStyle getStyle() {
		return this.style;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// For example, ID "S1" and name "Hello" give "(S1)Hello", and a null name with an ID
		// prints as "(S1)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Sms_MsgContent)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Sms_MsgContent) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 42 hashes to 42. The value switches from the identity hash to the PID when the row
		// is first saved.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
