/*
 * Maps one table row to a JPA entity through its annotated getters, so the persistence provider
 * reads and writes each column via the getter and matching setter. Usr and QuanX are held as raw
 * Integer column values, not as entity references. The four decimal getters and the Enable getter
 * replace null with zero or false, so a row saved with those fields unset gets the defaults
 * instead of NULL. The database-generated PID alone drives equals and hashCode, and getDspName
 * builds a label from ID and name.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class User_DanGeDaZheQuanXianUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer usr;
	private Integer quanX;
	private BigDecimal doubleVal;
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;
	private Boolean enable;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer value) {
		pID = value;
	}

	/**
	 * IDENTITY generation leaves PID null until the insert runs, so equality and hashing see no
	 * key before that point.
	 */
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

	public void setUsr(Integer value) {
		usr = value;
	}

	@Basic
	@Column(name = "Usr")
	public Integer getUsr() {
		return usr;
	}

	public void setQuanX(Integer value) {
		quanX = value;
	}

	@Basic
	@Column(name = "QuanX")
	public Integer getQuanX() {
		return quanX;
	}

	public void setDoubleVal(BigDecimal value) {
		doubleVal = value;
	}

	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() {
		// Null reads as BigDecimal.ZERO; otherwise the value is rounded half-even to 10 places,
		// e.g. 1.23456789015 becomes 1.2345678902 while 1.23456789025 stays 1.2345678902. Because
		// access goes through this getter, the rounded or zero value is also what gets stored.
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
		// Same rule as getDoubleVal: null gives zero, anything else is rounded half-even to 10
		// places.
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
		// An unset flag is reported, and therefore saved, as false.
		if (enable == null)
			return false;
		else
			return enable;
	}

	public void setIsUpdateUpg(Integer value) {
		isUpdateUpg = value;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String value) {
		zzjgIDUpg = value;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp value) {
		updateTimeUpg = value;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer value) {
		pidUpg = value;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// With no ID the bare name is returned, which is null if name is null. Otherwise the ID is
		// put in parentheses before the name, e.g. ID "A1" and name "Tea" give "(A1)Tea", and a
		// null name gives "(A1)null".
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Only the PID counts. If either side has no PID yet, the result is false unless both are the
	 * same instance.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof User_DanGeDaZheQuanXianUpg))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((User_DanGeDaZheQuanXianUpg) other).getPID();
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	/**
	 * Once a PID exists it is the hash itself, e.g. PID 42 hashes to 42; before that the identity
	 * hash is used. The hash of an instance therefore changes when its PID is assigned on save.
	 */
	public int hashCode() {
		Integer key = this.getPID();
		if (key != null)
			return key;
		else
			return super.hashCode();
	}

}
