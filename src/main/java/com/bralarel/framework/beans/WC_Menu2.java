/*
 * Maps one stored second-level menu entry that belongs to a WC_Menu1 through the TopMenu column.
 * Besides its code and name, it stores a WC_MenuType, a WC_InnerUrl constant, a URL string and a
 * key string. This class derives none of these from another and checks no combination of them. All
 * columns are mapped on the getters, the PID is generated on insert, and equals and hashCode
 * depend on the PID alone.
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
 * A sub-menu of a WeChat menu (TopMenu).
 */
@Entity
public class WC_Menu2 {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private WC_MenuType type;
	private WC_InnerUrl innerUrl;
	private String url;
	/**
	 * Backed by a column named Key_, so keep the trailing underscore in any query or mapping
	 * change.
	 */
	private String key_;
	private WC_Menu1 topMenu;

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

	public void setType(WC_MenuType type) {
		this.type = type;
	}

	/**
	 * Both enum columns hold constant names, so renaming a constant in WC_MenuType or WC_InnerUrl
	 * stops existing rows from matching.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public WC_MenuType getType() {
		return this.type;
	}

	public void setInnerUrl(WC_InnerUrl innerUrl) {
		this.innerUrl = innerUrl;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "InnerUrl")
	public WC_InnerUrl getInnerUrl() {
		return this.innerUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Basic
	@Column(name = "Url")
	public String getUrl() {
		return this.url;
	}

	public void setKey_(String key_) {
		this.key_ = key_;
	}

	@Basic
	@Column(name = "Key_")
	public String getKey_() {
		return this.key_;
	}

	public void setTopMenu(WC_Menu1 topMenu) {
		this.topMenu = topMenu;
	}

	/**
	 * The TopMenu column stores the parent WC_Menu1's PID, and many sub-menus may share one
	 * parent.
	 */
	@ManyToOne
	@JoinColumn(name = "TopMenu")
	public WC_Menu1 getTopMenu() {
		return this.topMenu;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// For example, ID "M21" and name "Hours" give "(M21)Hours".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof WC_Menu2)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((WC_Menu2) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// PID 4 hashes to 4.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
