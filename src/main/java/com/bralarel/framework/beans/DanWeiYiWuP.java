/*
 * Persistent row tying a CPDanWeiJiaGe to a Goods with a DanWei string and a ShuLiang decimal. The
 * getters carry the mapping, so getShuLiang's zero default and ten-place rounding apply both when
 * reading and when Hibernate writes. Equality and hashing follow PID once it is assigned.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * DanWeiYiWuP entity.
 */
@Entity
public class DanWeiYiWuP {

	private Integer pID;
	private Integer pIDTmp;
	private CPDanWeiJiaGe caiPDanWei;
	private Goods wuP;
	private String danWei;
	private BigDecimal shuLiang;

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

	public void setCaiPDanWei(CPDanWeiJiaGe caiPDanWei) {
		this.caiPDanWei = caiPDanWei;
	}

	/**
	 * Column CaiPDanWei holds the CPDanWeiJiaGe key, loaded eagerly by JPA default.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiPDanWei")
	public CPDanWeiJiaGe getCaiPDanWei() {
		return caiPDanWei;
	}

	public void setWuP(Goods wuP) {
		this.wuP = wuP;
	}

	/**
	 * Column WuP references the Goods row; a null wuP writes a null key.
	 */
	@ManyToOne
	@JoinColumn(name = "WuP")
	public Goods getWuP() {
		return wuP;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return danWei;
	}

	public void setShuLiang(BigDecimal shuLiang) {
		this.shuLiang = shuLiang;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the point in a schema generated from
	 * this mapping.
	 */
	@Basic
	@Column(name = "ShuLiang", precision = 19, scale = 10)
	public BigDecimal getShuLiang() {
		// Null reads as BigDecimal.ZERO at scale 0, not as a ten-place zero.
		if (shuLiang == null) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding to ten places: 3.00000000005 gives 3.0000000000, and 3.00000000015
		// gives 3.0000000002.
		return shuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DanWeiYiWuP)) return false;
		Integer id1 = getPID();
		Integer id2 = ((DanWeiYiWuP) obj).getPID();
		if (id1 == null || id2 == null) return false;
		// Equal only when both PIDs are non-null and hold the same value.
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
