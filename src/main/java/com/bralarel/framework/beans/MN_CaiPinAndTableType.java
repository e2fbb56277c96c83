/*
 * JPA entity keyed by a database-generated PID that pairs a CaiPing row with a ZuoTaiLeiXing row
 * and carries a unit, a price and an oldPrice. The mapping sits on the getters, so the provider
 * uses property access. As a result, the decimal getters' zero default and ten-place rounding
 * apply both to callers and to what is written. equals and hashCode rely on PID only.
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
 * MN_CaiPinAndTableType entity.
 */
@Entity
public class MN_CaiPinAndTableType {

	private Integer pID;
	private Integer pIDTmp;
	private CaiPing cai;
	private ZuoTaiLeiXing tableType;
	private String unit;
	private BigDecimal price;
	private BigDecimal oldPrice;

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

	public void setCai(CaiPing cai) {
		this.cai = cai;
	}

	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPing getCai() {
		return cai;
	}

	public void setTableType(ZuoTaiLeiXing tableType) {
		this.tableType = tableType;
	}

	@ManyToOne
	@JoinColumn(name = "TableType")
	public ZuoTaiLeiXing getTableType() {
		return tableType;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * A null price gives BigDecimal.ZERO at scale 0. Otherwise the value rounds half-even to scale
	 * 10, so 9.99999999995 becomes 10.0000000000.
	 */
	@Basic
	@Column(name = "Price", precision = 19, scale = 10)
	public BigDecimal getPrice() {
		if (price == null) {
			return BigDecimal.ZERO;
		}
		return price.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setOldPrice(BigDecimal oldPrice) {
		this.oldPrice = oldPrice;
	}

	/**
	 * Follows the same rule as getPrice; the column's precision 19 and scale 10 leave nine digits
	 * before the point.
	 */
	@Basic
	@Column(name = "OldPrice", precision = 19, scale = 10)
	public BigDecimal getOldPrice() {
		if (oldPrice == null) {
			return BigDecimal.ZERO;
		}
		return oldPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_CaiPinAndTableType)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_CaiPinAndTableType) obj).getPID();
		// Objects without a PID never match, so two new pairings with the same Cai and TableType
		// stay distinct.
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
