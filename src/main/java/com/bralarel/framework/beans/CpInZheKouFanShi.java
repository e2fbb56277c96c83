/*
 * Stores a row that ties a CaiPing, a CaiPingDaiLei, a CaiPingXiaoLei and a ZheKouFangShi to a
 * decimal rate and a CanYiZheKou flag. The mapping annotations sit on the getters, so JPA reads
 * and writes through them, and the rate getter decides what reaches the ZheKouLv column. Identity
 * rests on the generated PID alone.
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

/**
 * CpInZheKouFanShi entity.
 */
@Entity
public class CpInZheKouFanShi {

	/**
	 * Null until the database insert assigns it; equals and hashCode both read it.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private CaiPing caiP;
	private CaiPingDaiLei daLei;
	private CaiPingXiaoLei xiaoLei;
	private ZheKouFangShi zheKou;
	private BigDecimal zheKouLv;
	private CanYiZheKou canYi;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	public void setDaLei(CaiPingDaiLei daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLei getDaLei() {
		return daLei;
	}

	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}

	public void setZheKou(ZheKouFangShi zheKou) {
		this.zheKou = zheKou;
	}

	@ManyToOne
	@JoinColumn(name = "ZheKou")
	public ZheKouFangShi getZheKou() {
		return zheKou;
	}

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	@Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		// A null rate reads as zero, and because JPA uses property access an unset rate is stored
		// as 0 rather than NULL.
		if (zheKouLv == null) {
			return BigDecimal.ZERO;
		}
		// Ties round to the even neighbour: 0.12345678915 gives 0.1234567892 and 0.12345678905
		// gives 0.1234567890; shorter values are padded to ten places.
		return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCanYi(CanYiZheKou canYi) {
		this.canYi = canYi;
	}

	/**
	 * Stored by constant name, CY or BCY, so renaming a constant breaks the match with existing
	 * rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiZheKou getCanYi() {
		return canYi;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CpInZheKouFanShi)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CpInZheKouFanShi) obj).getPID();
		// Two unsaved rows with identical fields are therefore never equal.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
