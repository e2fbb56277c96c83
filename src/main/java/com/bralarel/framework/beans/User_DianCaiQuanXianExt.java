/*
 * Maps one table row to a JPA entity through its annotated getters, joining the Usr column to
 * XiTongYongHu and the QuanX column to CaiPingExt as many-to-one references. The decimal getters
 * give zero for null and otherwise round half-even to 10 places, and Enable gives false for null.
 * Because the provider reads through these getters, the defaults are what gets saved. Equality and
 * hashing rest only on the database-generated PID.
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
public class User_DianCaiQuanXianExt {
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
	private CaiPingExt quanX;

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
		// Null reads as zero; any other value is set to scale 10 with half-even rounding, e.g.
		// 0.12345678905 becomes 0.1234567890.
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
		// A null flag is returned, and persisted, as false.
		if (enable == null)
			return false;
		else
			return enable;
	}

	@Transient
	public String getDspName() {
		// Without an ID only the name is returned; with one the result is "(ID)name", e.g.
		// "(C3)Rice".
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	public void setUsr(XiTongYongHu value) {
		usr = value;
	}

	@ManyToOne
	@JoinColumn(name = "Usr")
	public XiTongYongHu getUsr() {
		return usr;
	}

	public void setQuanX(CaiPingExt value) {
		quanX = value;
	}

	/**
	 * QuanX is stored as a foreign key to CaiPingExt and is eagerly fetched under the JPA
	 * many-to-one default.
	 */
	@ManyToOne
	@JoinColumn(name = "QuanX")
	public CaiPingExt getQuanX() {
		return quanX;
	}

	/**
	 * True only when the other object is a User_DianCaiQuanXianExt and both PIDs are non-null and
	 * equal, e.g. PIDs 5 and 5 match, while 5 and null do not.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof User_DianCaiQuanXianExt))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((User_DianCaiQuanXianExt) other).getPID();
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	/**
	 * The hash is the PID itself once generated and the identity hash before that, so it changes
	 * when the row is first inserted.
	 */
	public int hashCode() {
		Integer key = this.getPID();
		if (key != null)
			return key;
		else
			return super.hashCode();
	}

}
