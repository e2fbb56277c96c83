/*
 * Maps one row of its table through annotated getters; UserT and QuanX are many-to-one foreign
 * keys loaded as YongHuZu and CaiPingExt objects. PID comes from the database's identity column
 * when the row is inserted. Decimal getters and getEnable never return null, and decimals come
 * back rounded half-even to ten places; through property access those are also the values saved.
 * getDspName is computed and not stored.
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
public class UserType_DanGeDaZheQuanXianExt {
	/**
	 * Null until the database's identity column assigns it on insert; equals and hashCode both
	 * depend on it.
	 */
	private Integer pID;

	private Integer pIDTmp;

	private String iD;

	private String name;

	private BigDecimal doubleVal;
	
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;

	private Boolean enable;

	private YongHuZu userT;

	private CaiPingExt quanX;

	public UserType_DanGeDaZheQuanXianExt() {
	}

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

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}

	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() {
		// A null value reads as BigDecimal.ZERO (scale 0). Otherwise the value is rounded
		// half-even to 10 places, e.g. 1.23456789012 becomes 1.2345678901; use compareTo when
		// comparing the two cases.
		if (this.doubleVal == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2= doubleVal2;
	}

	@Basic
	@Column(name = "DoubleVal2", precision = 19, scale = 10)
	public BigDecimal getDoubleVal2() {
		if (this.doubleVal2 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}

	@Basic
	@Column(name = "DoubleVal3", precision = 19, scale = 10)
	public BigDecimal getDoubleVal3() {
		if (this.doubleVal3 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4= doubleVal4;
	}

	@Basic
	@Column(name = "DoubleVal4", precision = 19, scale = 10)
	public BigDecimal getDoubleVal4() {
		if (this.doubleVal4 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	@Basic
	@Column(name = "Enable")
	public Boolean getEnable() {
		// A null flag is treated, and saved, as false.
		if (this.enable == null)
			return false;
		else
			return this.enable;
	}

	@Transient
	public String getDspName() {
		// ID "A1" with Name "Main" gives "(A1)Main"; with a null ID only the name is returned.
		if (this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	public void setUserT(YongHuZu userT) {
		this.userT = userT;
	}

	@ManyToOne
	@JoinColumn(name = "UserT")
	public YongHuZu getUserT() {
		return this.userT;
	}

	public void setQuanX(CaiPingExt quanX) {
		this.quanX = quanX;
	}

	/**
	 * The QuanX column is a foreign key resolved to a CaiPingExt when the row is loaded.
	 */
	@ManyToOne
	@JoinColumn(name = "QuanX")
	public CaiPingExt getQuanX() {
		return this.quanX;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserType_DanGeDaZheQuanXianExt))
			return false;

		Integer pid = this.getPID();
		Integer otherPid = ((UserType_DanGeDaZheQuanXianExt) obj).getPID();
		// Equal only when both PIDs are non-null and match, so unsaved instances are never equal
		// to one another.
		if (pid == null || otherPid == null)
			return false;

		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// The PID value serves as the hash once assigned and the identity hash before that, so the
		// hash changes when the insert sets PID.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}
}
