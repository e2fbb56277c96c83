/*
 * Persists one organisation row. It holds its kind (XingZhi) and update mode (GengXin) as enum
 * names, five Boolean flags, two Integer PID values held as plain numbers (CpaiPid and JgePid),
 * and a QuYuid string. The Boolean getters turn a null field into false, and because the mapping
 * sits on the getters, the provider also writes through them. Equality and hashing follow the
 * database PID alone, and getDspName labels the row from ID and Name.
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
import javax.persistence.Transient;

/**
 * An organisation of the chain: head office (XingZhi ZBJG), shops, warehouses.
 */
@Entity
public class RC_ZuZhiJiGou {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ZuZhiXingZhi xingZhi;
	/**
	 * These five Booleans may hold null after construction or a setter call, but their getters
	 * never return null.
	 */
	private Boolean used;
	private ZuZhiGengXin gengXin;
	private Boolean notHyLs;
	private Boolean notCkPs;
	private Boolean isUpgCpai;
	private Boolean isUpgJge;
	private Integer cpaiPid;
	private Integer jgePid;
	private String quYuid;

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

	public void setXingZhi(ZuZhiXingZhi xingZhi) {
		this.xingZhi = xingZhi;
	}

	/**
	 * Both enums use EnumType.STRING, so the column stores the constant name. Renaming a
	 * ZuZhiXingZhi or ZuZhiGengXin constant stops existing rows that hold the old name from
	 * mapping.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "XingZhi")
	public ZuZhiXingZhi getXingZhi() {
		return this.xingZhi;
	}

	public void setUsed(Boolean used) {
		this.used = used;
	}

	@Basic
	@Column(name = "Used")
	public Boolean getUsed() {
		// A flag that was never set reads as false. With property access the provider also takes
		// this value when writing, so a null field is stored as false rather than NULL.
		if (this.used == null) {
			return false;
		}
		return this.used;
	}

	public void setGengXin(ZuZhiGengXin gengXin) {
		this.gengXin = gengXin;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "GengXin")
	public ZuZhiGengXin getGengXin() {
		return this.gengXin;
	}

	public void setNotHyLs(Boolean notHyLs) {
		this.notHyLs = notHyLs;
	}

	@Basic
	@Column(name = "NotHyLs")
	public Boolean getNotHyLs() {
		if (this.notHyLs == null) {
			return false;
		}
		return this.notHyLs;
	}

	public void setNotCkPs(Boolean notCkPs) {
		this.notCkPs = notCkPs;
	}

	@Basic
	@Column(name = "NotCkPs")
	public Boolean getNotCkPs() {
		if (this.notCkPs == null) {
			return false;
		}
		return this.notCkPs;
	}

	public void setIsUpgCpai(Boolean isUpgCpai) {
		this.isUpgCpai = isUpgCpai;
	}

	@Basic
	@Column(name = "IsUpgCpai")
	public Boolean getIsUpgCpai() {
		if (this.isUpgCpai == null) {
			return false;
		}
		return this.isUpgCpai;
	}

	public void setIsUpgJge(Boolean isUpgJge) {
		this.isUpgJge = isUpgJge;
	}

	@Basic
	@Column(name = "IsUpgJge")
	public Boolean getIsUpgJge() {
		if (this.isUpgJge == null) {
			return false;
		}
		return this.isUpgJge;
	}

	public void setCpaiPid(Integer cpaiPid) {
		this.cpaiPid = cpaiPid;
	}

	/**
	 * CpaiPid and JgePid are bare Integer columns, not ManyToOne links. No foreign key is mapped,
	 * nothing is fetched along with this row, and null stays null because no default is applied.
	 */
	@Basic
	@Column(name = "CpaiPid")
	public Integer getCpaiPid() {
		return this.cpaiPid;
	}

	public void setJgePid(Integer jgePid) {
		this.jgePid = jgePid;
	}

	@Basic
	@Column(name = "JgePid")
	public Integer getJgePid() {
		return this.jgePid;
	}

	public void setQuYuid(String quYuid) {
		this.quYuid = quYuid;
	}

	/**
	 * QuYuid is a free String column with no link to another entity and no check on its value.
	 */
	@Basic
	@Column(name = "QuYuid")
	public String getQuYuid() {
		return this.quYuid;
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
		if (!(other instanceof RC_ZuZhiJiGou)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_ZuZhiJiGou) other).getPID();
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
