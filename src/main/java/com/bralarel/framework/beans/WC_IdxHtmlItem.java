/*
 * Maps one stored entry made of a code, a name, a WC_Photo picture and two target fields: a
 * WC_InnerUrl constant and a free link string. Both targets are optional and independent of each
 * other in this class. The IdxHtml column is a bare integer rather than a mapped relation, so any
 * grouping by it is left to the queries that read it. The mapping sits on the getters, the
 * database generates the PID on insert, and equals and hashCode use only the PID.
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
 * An entry of the WeChat index page: a picture and an inner page or a link.
 */
@Entity
public class WC_IdxHtmlItem {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * This is a plain integer column, not a foreign-key mapping, so loading an item loads nothing
	 * through it.
	 */
	private Integer idxHtml;
	private WC_InnerUrl innerUrl;
	private String link;
	private WC_Photo picture;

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

	public void setIdxHtml(Integer idxHtml) {
		this.idxHtml = idxHtml;
	}

	@Basic
	@Column(name = "IdxHtml")
	public Integer getIdxHtml() {
		return this.idxHtml;
	}

	public void setInnerUrl(WC_InnerUrl innerUrl) {
		this.innerUrl = innerUrl;
	}

	/**
	 * Stored by constant name, so renaming a WC_InnerUrl constant stops existing rows from
	 * matching it.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "InnerUrl")
	public WC_InnerUrl getInnerUrl() {
		return this.innerUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Free text, with no format check in this class.
	 */
	@Basic
	@Column(name = "Link")
	public String getLink() {
		return this.link;
	}

	public void setPicture(WC_Photo picture) {
		this.picture = picture;
	}

	/**
	 * The Picture column holds the PID of the WC_Photo row, and several items may point at the
	 * same photo.
	 */
	@ManyToOne
	@JoinColumn(name = "Picture")
	public WC_Photo getPicture() {
		return this.picture;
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
		if (!(other instanceof WC_IdxHtmlItem)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_IdxHtmlItem) other).getPID();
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
