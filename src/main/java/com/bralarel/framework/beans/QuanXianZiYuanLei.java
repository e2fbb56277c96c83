package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * A class of permission resources (QuanXianZiYuan.LeiXing).
 */
@Entity
public class QuanXianZiYuanLei {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Boolean visible;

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

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	@Basic
	@Column(name = "Visible")
	public Boolean getVisible() {
		if (this.visible == null) {
			return false;
		}
		return this.visible;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<QuanXianZiYuan> ziYuans = new HashSet<QuanXianZiYuan>(0);

	private void setZiYuans(Set<QuanXianZiYuan> ziYuans) {
		this.ziYuans = ziYuans;
	}

	/**
	 * The rights that point here: a base-data backup deletes them before this row and inserts them
	 * again after it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "leiXing")
	@Column(name = "ZiYuan")
	public Set<QuanXianZiYuan> getZiYuans() {
		return this.ziYuans;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof QuanXianZiYuanLei)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((QuanXianZiYuanLei) other).getPID();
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
