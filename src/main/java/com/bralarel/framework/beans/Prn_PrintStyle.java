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
 * The print layout of one bill type; its lines are the Prn_StyleContent rows.
 */
@Entity
public class Prn_PrintStyle {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private PrintBillType type;
	private String sourceString;
	private Integer prnNum;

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

	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public PrintBillType getType() {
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

	public void setPrnNum(Integer prnNum) {
		this.prnNum = prnNum;
	}

	@Basic
	@Column(name = "PrnNum")
	public Integer getPrnNum() {
		return this.prnNum;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<Prn_StyleContent> contents = new HashSet<Prn_StyleContent>(0);

	/**
	 * Adds on this side only: the link is stored from the child's style property, which the
	 * caller sets too.
	 */
	public void addContent(Prn_StyleContent content) {
		this.contents.add(content);
	}

	private void setContents(Set<Prn_StyleContent> contents) {
		this.contents = contents;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "style")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Content")
	public Set<Prn_StyleContent> getContents() {
		return this.contents;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Prn_PrintStyle)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Prn_PrintStyle) other).getPID();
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
