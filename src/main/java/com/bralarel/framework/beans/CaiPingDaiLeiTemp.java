/*
 * Maps a standalone entity with the same scalar columns as CaiPingDaiLeiExt: a database-generated
 * PID, PIDTmp, a string ID, three names, ordering and other Integer columns, and Boolean flags. It
 * has no associations, so loading or saving it touches only its own row. Hibernate reads and
 * writes it through the annotated getters and setters. The Boolean getters turn null into false,
 * getDspName builds a label that is never stored, and equality and hashing follow the PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
public class CaiPingDaiLeiTemp {

	/**
	 * No-argument constructor that JPA needs in order to build instances from rows.
	 */
	public CaiPingDaiLeiTemp() {
		super();
	}

	private Integer	pID;
	private Integer	pIDTmp;
	private String	caiPingDaiLeiID;
	private String	caiPingDaiLeiName;
	private Integer	showOrder;
	private Integer	showInReport;
	private Boolean	hide;
	private Boolean	hideInPad;
	private String	caiPingDaiLeiName2;
	private String	caiPingDaiLeiName3;
	private Integer	overTime;
	private Boolean	noShowZuoFa;
	private Boolean	buJiChengTYZF;
	private Boolean	buKeDuoXuan;
	private Boolean	isBenDi;

	/**
	 * The database generates the PID on insert, so it stays null on a new instance until it is
	 * saved; mapping annotations must remain on getters because of this property access.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiID")
	public String getCaiPingDaiLeiID() {
		return caiPingDaiLeiID;
	}

	public void setCaiPingDaiLeiID(String caiPingDaiLeiID) {
		this.caiPingDaiLeiID = caiPingDaiLeiID;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName")
	public String getCaiPingDaiLeiName() {
		return caiPingDaiLeiName;
	}

	public void setCaiPingDaiLeiName(String caiPingDaiLeiName) {
		this.caiPingDaiLeiName = caiPingDaiLeiName;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowInReport")
	public Integer getShowInReport() {
		return showInReport;
	}

	public void setShowInReport(Integer showInReport) {
		this.showInReport = showInReport;
	}

	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// Null reads as false, and because Hibernate takes the stored value from this getter, a
		// null field is written as false.
		if (hide == null) {
			return false;
		}
		return hide;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	@Basic
	@Column(name = "HideInPad")
	public Boolean getHideInPad() {
		if (hideInPad == null) {
			return false;
		}
		return hideInPad;
	}

	public void setHideInPad(Boolean hideInPad) {
		this.hideInPad = hideInPad;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName2")
	public String getCaiPingDaiLeiName2() {
		return caiPingDaiLeiName2;
	}

	public void setCaiPingDaiLeiName2(String caiPingDaiLeiName2) {
		this.caiPingDaiLeiName2 = caiPingDaiLeiName2;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName3")
	public String getCaiPingDaiLeiName3() {
		return caiPingDaiLeiName3;
	}

	public void setCaiPingDaiLeiName3(String caiPingDaiLeiName3) {
		this.caiPingDaiLeiName3 = caiPingDaiLeiName3;
	}

	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return overTime;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	@Basic
	@Column(name = "NoShowZuoFa")
	public Boolean getNoShowZuoFa() {
		if (noShowZuoFa == null) {
			return false;
		}
		return noShowZuoFa;
	}

	public void setNoShowZuoFa(Boolean noShowZuoFa) {
		this.noShowZuoFa = noShowZuoFa;
	}

	@Basic
	@Column(name = "BuJiChengTYZF")
	public Boolean getBuJiChengTYZF() {
		if (buJiChengTYZF == null) {
			return false;
		}
		return buJiChengTYZF;
	}

	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
	}

	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if (buKeDuoXuan == null) {
			return false;
		}
		return buKeDuoXuan;
	}

	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}

	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (isBenDi == null) {
			return false;
		}
		return isBenDi;
	}

	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}

	@Transient
	public String getDspName() {
		// Without a string ID, only the name is returned, and it may be null.
		if (getCaiPingDaiLeiID() == null) {
			return getCaiPingDaiLeiName();
		}
		// Example: ID "3" and name "Tea" produce "(3)Tea".
		return String.format("(%s)%s", getCaiPingDaiLeiID(), getCaiPingDaiLeiName());
	}

	/**
	 * Two instances are equal only when both have the same non-null PID, so an unsaved instance
	 * equals only itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CaiPingDaiLeiTemp)) {
			return false;
		}

		Integer selfId = getPID();
		Integer otherId = ((CaiPingDaiLeiTemp) other).getPID();
		// If either side has no PID yet, the result is false, so two unsaved instances never
		// match.
		if (selfId == null || otherId == null) {
			return false;
		} else {
			return selfId.equals(otherId);
		}
	}

	@Override
	public int hashCode() {
		// The PID itself is the hash, for example 15 for PID 15; before insert the identity hash
		// is used, so the value changes once the database assigns the PID.
		Integer selfId = getPID();
		if (selfId != null) {
			return selfId;
		} else {
			return super.hashCode();
		}
	}
}
