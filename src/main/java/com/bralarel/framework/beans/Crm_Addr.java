/*
 * Holds a coded, named row with two decimal amounts, a parent code kept as text, and a display
 * order. Because of property access, the two decimal getters also decide what is stored: null
 * becomes zero and the scale becomes 10. A transient label combines the code and the name, and
 * identity follows the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * Crm_Addr entity.
 */
@Entity
public class Crm_Addr {

	private Integer pID;
	private Integer pIDTmp;
	/**
	 * Business code shown in the display label. Unlike PID, the caller sets it; nothing generates
	 * it.
	 */
	private String iD;
	private String name;
	private BigDecimal minPrice;
	private BigDecimal songCanJiFen;
	/**
	 * Plain text column; nothing here resolves it to another row or checks that such a row exists.
	 */
	private String parentID;
	private Integer showOrder;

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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	@Basic
	@Column(name = "MinPrice", precision = 19, scale = 10)
	public BigDecimal getMinPrice() {
		// A null minimum price reads and persists as zero, so callers get no null here.
		if (minPrice == null) {
			return BigDecimal.ZERO;
		}
		return minPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSongCanJiFen(BigDecimal songCanJiFen) {
		this.songCanJiFen = songCanJiFen;
	}

	@Basic
	@Column(name = "SongCanJiFen", precision = 19, scale = 10)
	public BigDecimal getSongCanJiFen() {
		if (songCanJiFen == null) {
			return BigDecimal.ZERO;
		}
		// Rounds half-even to 10 places, so 3.14159265358979 becomes 3.1415926536.
		return songCanJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	@Basic
	@Column(name = "ParentID")
	public String getParentID() {
		return parentID;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return showOrder;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// String.format prints a null name as "null", so ID "07" with no name yields "(07)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_Addr)) return false;
		Integer id1 = getPID();
		Integer id2 = ((Crm_Addr) obj).getPID();
		// Unsaved rows never match, even when all their other fields agree.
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
