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
 * A special-dish list; its dishes are the TeShuCaiShiCaiPing rows.
 */
@Entity
public class TeShuCaiShi {
	private Integer pID;
	private Integer pIDTmp;
	private String teShuCaiShiID;
	private String teShuCaiShiName;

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

	public void setTeShuCaiShiID(String teShuCaiShiID) {
		this.teShuCaiShiID = teShuCaiShiID;
	}

	@Basic
	@Column(name = "TeShuCaiShiID")
	public String getTeShuCaiShiID() {
		return this.teShuCaiShiID;
	}

	public void setTeShuCaiShiName(String teShuCaiShiName) {
		this.teShuCaiShiName = teShuCaiShiName;
	}

	@Basic
	@Column(name = "TeShuCaiShiName")
	public String getTeShuCaiShiName() {
		return this.teShuCaiShiName;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getTeShuCaiShiID() == null) {
			return getTeShuCaiShiName();
		}
		return String.format("(%s)%s", getTeShuCaiShiID(), getTeShuCaiShiName());
	}

	private Set<TeShuCaiShiCaiPing> teShuCaiShiCaiPs = new HashSet<TeShuCaiShiCaiPing>(0);

	/**
	 * Adds on this side only: the link is stored from the child's teShuCaiS property, which the
	 * caller sets too.
	 */
	public void addTeShuCaiShiCaiP(TeShuCaiShiCaiPing teShuCaiShiCaiP) {
		this.teShuCaiShiCaiPs.add(teShuCaiShiCaiP);
	}

	private void setTeShuCaiShiCaiPs(Set<TeShuCaiShiCaiPing> teShuCaiShiCaiPs) {
		this.teShuCaiShiCaiPs = teShuCaiShiCaiPs;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "teShuCaiS")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TeShuCaiShiCaiP")
	public Set<TeShuCaiShiCaiPing> getTeShuCaiShiCaiPs() {
		return this.teShuCaiShiCaiPs;
	}

	@Override
	public boolean equals(Object other) {
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		if (!(other instanceof TeShuCaiShi)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((TeShuCaiShi) other).getPID();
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
