/*
 * A persisted table area holds a business ID, three name columns, a display order and the tables
 * linked to it through their taiQu property. Hibernate reads and writes it through the annotated
 * getters and setters. The database fills PID on insert, and equals and hashCode both rest on that
 * PID.
 */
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
 * A table area.
 */
@Entity
public class ZuoTaiQuYu {
	/**
	 * Null until the identity column gives a value on the first save.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String zuoTaiQuYuID;
	private String zuoTaiQuYuName;
	private String zuoTaiQuYuName2;
	private String zuoTaiQuYuName3;
	private Integer showOrder;

	/**
	 * hashCode changes from the identity hash to the PID once this is set, so an instance put in a
	 * hash set before saving may not be found there afterwards.
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Annotations on getters make Hibernate use property access, so every persisted field needs a
	 * getter and setter pair.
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

	public void setZuoTaiQuYuID(String zuoTaiQuYuID) {
		this.zuoTaiQuYuID = zuoTaiQuYuID;
	}

	@Basic
	@Column(name = "ZuoTaiQuYuID")
	public String getZuoTaiQuYuID() {
		return this.zuoTaiQuYuID;
	}

	public void setZuoTaiQuYuName(String zuoTaiQuYuName) {
		this.zuoTaiQuYuName = zuoTaiQuYuName;
	}

	@Basic
	@Column(name = "ZuoTaiQuYuName")
	public String getZuoTaiQuYuName() {
		return this.zuoTaiQuYuName;
	}

	public void setZuoTaiQuYuName2(String zuoTaiQuYuName2) {
		this.zuoTaiQuYuName2 = zuoTaiQuYuName2;
	}

	@Basic
	@Column(name = "ZuoTaiQuYuName2")
	public String getZuoTaiQuYuName2() {
		return this.zuoTaiQuYuName2;
	}

	public void setZuoTaiQuYuName3(String zuoTaiQuYuName3) {
		this.zuoTaiQuYuName3 = zuoTaiQuYuName3;
	}

	@Basic
	@Column(name = "ZuoTaiQuYuName3")
	public String getZuoTaiQuYuName3() {
		return this.zuoTaiQuYuName3;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return this.showOrder;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getZuoTaiQuYuID() == null) {
			return getZuoTaiQuYuName();
		}
		// String.format writes a null name as "null", so ID "01" with no name gives "(01)null".
		return String.format("(%s)%s", getZuoTaiQuYuID(), getZuoTaiQuYuName());
	}

	/**
	 * Starts empty so a new area never has a null set; Hibernate swaps in its own set through the
	 * private setter when loading.
	 */
	private Set<ZuoTai> zuoTais = new HashSet<ZuoTai>(0);

	private void setZuoTais(Set<ZuoTai> zuoTais) {
		this.zuoTais = zuoTais;
	}

	/**
	 * The tables that point here: a base-data backup deletes them before this row and inserts them
	 * again after it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "taiQu")
	@Column(name = "ZuoTai")
	public Set<ZuoTai> getZuoTais() {
		// The owning side is ZuoTai.taiQu, so adding to this set alone stores nothing; reading it
		// lazily needs an open session.
		return this.zuoTais;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof ZuoTaiQuYu)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((ZuoTaiQuYu) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// For example PID 7 gives hash 7.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
