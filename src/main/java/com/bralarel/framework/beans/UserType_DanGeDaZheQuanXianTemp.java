/*
 * Maps one row of its table through annotated getters, keeping UserT and QuanX as plain integer
 * columns rather than relations. PID is filled by the database's identity column on insert. The
 * decimal getters and getEnable substitute zero or false for null and round decimals half-even to
 * ten places, and because mapping goes through the getters, those values are what get stored.
 * Equality and hashing follow PID.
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

@Entity
public class UserType_DanGeDaZheQuanXianTemp {
	/**
	 * Declaration order has no effect on the mapping, which is read from the annotated getters.
	 */
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;

	/**
	 * Stays null until the row is inserted and the database assigns it.
	 */
	private Integer pID;

	private Integer pIDTmp;

	private String iD;

	private String name;

	private Integer userT;

	private Integer quanX;

	private BigDecimal doubleVal;

	private Boolean enable;

	public UserType_DanGeDaZheQuanXianTemp() {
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

	public void setUserT(Integer userT) {
		this.userT = userT;
	}

	@Basic
	@Column(name = "UserT")
	public Integer getUserT() {
		return this.userT;
	}

	public void setQuanX(Integer quanX) {
		this.quanX = quanX;
	}

	@Basic
	@Column(name = "QuanX")
	public Integer getQuanX() {
		return this.quanX;
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}

	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() {
		// Null yields BigDecimal.ZERO at scale 0; otherwise the value is rounded half-even to 10
		// places, e.g. 0.50000000005 becomes 0.5000000000. Because the scales differ, compare with
		// compareTo.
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
		// A missing flag reads as false and is persisted as false.
		if (this.enable == null)
			return false;
		else
			return this.enable;
	}

	
	@Transient
	public String getDspName() {
		// Computed only, not stored: ID "A1" and Name "Main" give "(A1)Main", and a null ID gives
		// just the name.
		if (this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserType_DanGeDaZheQuanXianTemp))
			return false;

		Integer pid = this.getPID();
		Integer otherPid = ((UserType_DanGeDaZheQuanXianTemp) obj).getPID();
		// Both PIDs must be non-null and equal for the objects to match.
		if (pid == null || otherPid == null)
			return false;

		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// The hash is the PID once it is assigned and the identity hash before that, so it shifts
		// when the insert sets PID.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}
}
