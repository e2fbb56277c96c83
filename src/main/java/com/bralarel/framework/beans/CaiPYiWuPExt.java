/*
 * Maps a JPA entity with the same columns and rules as CaiPYiWuP, except that its CaiP column
 * points at a CaiPingExt row. It also links that row to a Goods row, with a unit, a decimal
 * quantity, a flag and optional RenShiBuMen and Warehouse references. The getters give null
 * quantity as zero and a null flag as FALSE, and JPA reads through these getters. Equality and
 * hashing depend on the generated PID.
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
 * CaiPYiWuPExt entity.
 */
@Entity
public class CaiPYiWuPExt {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPingExt caiP;
	private Goods wuP;
	private String danWei;
	private BigDecimal shuLiang;
	private Boolean subBuMen;
	private RenShiBuMen autoSubBuMen;
	private Warehouse autoSubWarehouse;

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

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	public void setWuP(Goods wuP) {
		this.wuP = wuP;
	}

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

	@Basic
	@Column(name = "ShuLiang", precision = 19, scale = 10)
	public BigDecimal getShuLiang() {
		// Null comes back as zero, not as null.
		if (shuLiang == null) {
			return BigDecimal.ZERO;
		}
		// Rounding is half-even at 10 places, matching the column scale: 0.00000000015 gives
		// 0.0000000002, and 0.00000000005 gives 0.0000000000.
		return shuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSubBuMen(Boolean subBuMen) {
		this.subBuMen = subBuMen;
	}

	@Basic
	@Column(name = "SubBuMen")
	public Boolean getSubBuMen() {
		// Null comes back as FALSE, so unboxing cannot throw here.
		if (subBuMen == null) {
			return Boolean.FALSE;
		}
		return subBuMen;
	}

	public void setAutoSubBuMen(RenShiBuMen autoSubBuMen) {
		this.autoSubBuMen = autoSubBuMen;
	}

	@ManyToOne
	@JoinColumn(name = "AutoSubBuMen")
	public RenShiBuMen getAutoSubBuMen() {
		return autoSubBuMen;
	}

	public void setAutoSubWarehouse(Warehouse autoSubWarehouse) {
		this.autoSubWarehouse = autoSubWarehouse;
	}

	@ManyToOne
	@JoinColumn(name = "AutoSubWarehouse")
	public Warehouse getAutoSubWarehouse() {
		return autoSubWarehouse;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiPYiWuPExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiPYiWuPExt) obj).getPID();
		// Returns false when either PID is null, so unsaved rows never compare equal.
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
