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
 * A category of cooking methods.
 */
@Entity
public class ZuoFaLeiBie {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Boolean isBenDi;
	private Boolean showInYaoQiu;
	private Boolean buKeDuoXuan;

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

	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}

	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (this.isBenDi == null) {
			return false;
		}
		return this.isBenDi;
	}

	public void setShowInYaoQiu(Boolean showInYaoQiu) {
		this.showInYaoQiu = showInYaoQiu;
	}

	@Basic
	@Column(name = "ShowInYaoQiu")
	public Boolean getShowInYaoQiu() {
		if (this.showInYaoQiu == null) {
			return false;
		}
		return this.showInYaoQiu;
	}

	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}

	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if (this.buKeDuoXuan == null) {
			return false;
		}
		return this.buKeDuoXuan;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<CaiPingZuoFa> zuoFas = new HashSet<CaiPingZuoFa>(0);

	private void setZuoFas(Set<CaiPingZuoFa> zuoFas) {
		this.zuoFas = zuoFas;
	}

	/**
	 * The cooking methods of this type: the cooking-method XLS import clears them
	 * (deleteBeansChild) before it inserts a sheet's rows.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "leiBie")
	@Column(name = "CaiPingZuoFa")
	public Set<CaiPingZuoFa> getZuoFas() {
		return this.zuoFas;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof ZuoFaLeiBie)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((ZuoFaLeiBie) other).getPID();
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
