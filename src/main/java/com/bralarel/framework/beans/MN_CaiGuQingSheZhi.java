/*
 * JPA entity that ties a CaiPing row and a YongCanShiDuan row, through the Cai and CanDuan foreign
 * keys, to a string ID, a name, a decimal Acount and an accumulatable flag. Mapping annotations on
 * the getters select property access, so the getters' defaults for null decimals and flags are
 * what reach the database. getDspName is @Transient: it builds a display label from ID and Name
 * and is not mapped to any column.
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
import javax.persistence.Transient;

/**
 * MN_CaiGuQingSheZhi entity.
 */
@Entity
public class MN_CaiGuQingSheZhi {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private CaiPing cai;
	private YongCanShiDuan canDuan;
	private BigDecimal acount;
	private Boolean accumulatable;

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

	public void setCai(CaiPing cai) {
		this.cai = cai;
	}

	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPing getCai() {
		return cai;
	}

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return canDuan;
	}

	public void setAcount(BigDecimal acount) {
		this.acount = acount;
	}

	/**
	 * A null Acount yields BigDecimal.ZERO at scale 0. Other values round half-even to ten places,
	 * so 2.50000000005 becomes 2.5000000000 because the tenth digit is even.
	 */
	@Basic
	@Column(name = "Acount", precision = 19, scale = 10)
	public BigDecimal getAcount() {
		if (acount == null) {
			return BigDecimal.ZERO;
		}
		return acount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAccumulatable(Boolean accumulatable) {
		this.accumulatable = accumulatable;
	}

	@Basic
	@Column(name = "Accumulatable")
	public Boolean getAccumulatable() {
		// A null flag reads as FALSE and, under property access, is stored as false.
		if (accumulatable == null) {
			return Boolean.FALSE;
		}
		return accumulatable;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "7" and name "N" give "(7)N"; a null name is formatted as the text "null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MN_CaiGuQingSheZhi)) return false;
		Integer id1 = getPID();
		Integer id2 = ((MN_CaiGuQingSheZhi) obj).getPID();
		// Returns false while either PID is null, so rows not yet inserted never match.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// PID 15 hashes to 15 through unboxing.
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
