/*
 * Maps one table row to a JPA entity through its annotated getters, with the Usr and QuanX columns
 * joined as many-to-one references to XiTongYongHu and CaiPing. The four decimal getters and the
 * Enable getter turn null into zero or false, so those defaults are also what gets saved. The
 * database-generated PID is the basis of equals and hashCode, and getDspName formats ID and name
 * into a label.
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

@Entity
public class User_DianCaiQuanXian {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal doubleVal;
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;
	private Boolean enable;
	private XiTongYongHu usr;
	private CaiPing quanX;

	public void setPID(Integer value) {
		pID = value;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer value) {
		pIDTmp = value;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setID(String value) {
		iD = value;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String value) {
		name = value;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setDoubleVal(BigDecimal value) {
		doubleVal = value;
	}

	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() {
		// Null gives ZERO; any other value is rounded half-even to 10 places, e.g. 2.50000000005
		// becomes 2.5000000000 because the kept digit 0 is even. The column allows at most 9
		// digits before the point.
		if (doubleVal == null)
			return BigDecimal.ZERO;
		else
			return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal2(BigDecimal value) {
		doubleVal2 = value;
	}

	@Basic
	@Column(name = "DoubleVal2", precision = 19, scale = 10)
	public BigDecimal getDoubleVal2() {
		if (doubleVal2 == null)
			return BigDecimal.ZERO;
		else
			return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal3(BigDecimal value) {
		doubleVal3 = value;
	}

	@Basic
	@Column(name = "DoubleVal3", precision = 19, scale = 10)
	public BigDecimal getDoubleVal3() {
		if (doubleVal3 == null)
			return BigDecimal.ZERO;
		else
			return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal4(BigDecimal value) {
		doubleVal4 = value;
	}

	@Basic
	@Column(name = "DoubleVal4", precision = 19, scale = 10)
	public BigDecimal getDoubleVal4() {
		if (doubleVal4 == null)
			return BigDecimal.ZERO;
		else
			return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setEnable(Boolean value) {
		enable = value;
	}

	@Basic
	@Column(name = "Enable")
	public Boolean getEnable() {
		// Null is reported as false, so an unset flag is written as false.
		if (enable == null)
			return false;
		else
			return enable;
	}

	@Transient
	public String getDspName() {
		// ID null returns the name alone; otherwise the result is "(ID)name", e.g. ID "B7" and
		// name "Soup" give "(B7)Soup".
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	public void setUsr(XiTongYongHu value) {
		usr = value;
	}

	/**
	 * Usr is read as a foreign key column. JPA fetches many-to-one associations eagerly by
	 * default, so the XiTongYongHu row is loaded together with this one.
	 */
	@ManyToOne
	@JoinColumn(name = "Usr")
	public XiTongYongHu getUsr() {
		return usr;
	}

	public void setQuanX(CaiPing value) {
		quanX = value;
	}

	@ManyToOne
	@JoinColumn(name = "QuanX")
	public CaiPing getQuanX() {
		return quanX;
	}

	/**
	 * Equal to itself, and otherwise only when both sides carry the same non-null PID. Distinct
	 * unsaved instances never match.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof User_DianCaiQuanXian))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((User_DianCaiQuanXian) other).getPID();
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	/**
	 * Returns the PID value when set and the identity hash otherwise, so the hash of an instance
	 * changes once its IDENTITY key is generated.
	 */
	public int hashCode() {
		Integer key = this.getPID();
		if (key != null)
			return key;
		else
			return super.hashCode();
	}
}
