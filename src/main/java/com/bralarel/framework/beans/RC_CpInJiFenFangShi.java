/*
 * JPA entity whose mapping annotations sit on the getters, so the provider reads and writes each
 * column through these accessors rather than through the fields. It holds plain columns, an enum
 * stored by name and four many-to-one links resolved through join columns. getJiFenLv normalizes
 * the stored value, getDspName builds a label from ID and Name, and equals and hashCode rest on
 * the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
 * RC_CpInJiFenFangShi entity.
 */

@Entity
public class RC_CpInJiFenFangShi {

	/**
	 * Stays null until insert, because the IDENTITY strategy leaves the value to the database.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	private CanYiJiFen canYi;
	private BigDecimal jiFenLv;

	private RC_JiFenFangShi jiFenType;
	private CaiPing caiP;
	private CaiPingDaiLei daLei;
	private CaiPingXiaoLei xiaoLei;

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
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stored as the constant's name, so renaming a CanYiJiFen constant breaks the match with rows
	 * already saved.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiJiFen getCanYi() {
		return canYi;
	}

	public void setCanYi(CanYiJiFen canYi) {
		this.canYi = canYi;
	}

	/**
	 * Never returns null: a missing value reads as zero, and any other is rounded half-even to 10
	 * places, so 0.00000000025 reads as 0.0000000002.
	 */
	@Basic
	@Column(name = "JiFenLv", precision = 19, scale = 10)
	public BigDecimal getJiFenLv() {
		if (null == jiFenLv)
			return BigDecimal.ZERO;

		return jiFenLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiFenLv(BigDecimal jiFenLv) {
		this.jiFenLv = jiFenLv;
	}

	/**
	 * Not persisted. ID "A1" with Name "B" gives "(A1)B", and a null ID gives Name alone, which
	 * may itself be null.
	 */
	@Transient
	public String getDspName() {
		if (null == getID()) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@ManyToOne
	@JoinColumn(name = "JiFenType")
	public RC_JiFenFangShi getJiFenType() {
		return jiFenType;
	}

	public void setJiFenType(RC_JiFenFangShi jiFenType) {
		this.jiFenType = jiFenType;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLei getDaLei() {
		return daLei;
	}

	public void setDaLei(CaiPingDaiLei daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	/**
	 * Only two instances with the same PID are equal. If either PID is null the result is false,
	 * even for an instance compared with itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RC_CpInJiFenFangShi)) {
			return false;
		}

		Integer pid1 = this.getPID();
		Integer pid2 = ((RC_CpInJiFenFangShi) o).getPID();

		if ((null == pid1) || (null == pid2))
			return false;

		return pid1.equals(pid2);
	}

	/**
	 * Falls back to the identity hash while PID is null, so the hash changes once the row is
	 * inserted.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (null == pid)
			return super.hashCode();

		return pid;
	}
}
