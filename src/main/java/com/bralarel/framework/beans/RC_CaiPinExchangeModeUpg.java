/*
 * Carries every column of RC_CaiPinExchangeModeTemp, with references kept as plain Integer
 * columns, plus four extra columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Those four
 * are stored and returned unchanged; nothing in this entity reads, sets or validates them. JPA
 * property access sends all persistence through the getters, so the Integral getter's zero default
 * and rounding affect stored values. Equality and hashing depend only on the database-generated
 * PID, and getDspName is a derived, unmapped label.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * RC_CaiPinExchangeModeUpg entity.
 */
@Entity
public class RC_CaiPinExchangeModeUpg {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private CanYiDuiHuan canYi;
	private Integer caiPDanWei;
	private Integer caiP;
	private Integer daLei;
	private Integer xiaoLei;
	private Integer memberType;
	private BigDecimal integral;
	private Integer maxNumOfExc;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;


	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// IDENTITY strategy: the value is null until the database assigns it during insert.
		return this.pID;
	}

	public void setPID(Integer PID) {
		this.pID = PID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setPIDTmp(Integer PIDTmp) {
		this.pIDTmp = PIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setID(String ID) {
		this.iD = ID;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	/**
	 * The CanYi column holds the enum constant's name, so renaming a constant leaves stored values
	 * that no longer match.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiDuiHuan getCanYi() {
		return this.canYi;
	}

	public void setCanYi(CanYiDuiHuan canYi) {
		this.canYi = canYi;
	}

	@Basic
	@Column(name = "CaiPDanWei")
	public Integer getCaiPDanWei() {
		return caiPDanWei;
	}

	public void setCaiPDanWei(Integer caiPDanWei) {
		this.caiPDanWei = caiPDanWei;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		return caiP;
	}

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}

	@Basic
	@Column(name = "DaLei")
	public Integer getDaLei() {
		return daLei;
	}

	public void setDaLei(Integer daLei) {
		this.daLei = daLei;
	}

	@Basic
	@Column(name = "XiaoLei")
	public Integer getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(Integer xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@Basic
	@Column(name = "MemberType")
	public Integer getMemberType() {
		return memberType;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}
	
	@Basic
	@Column(name="Integral",precision=19,scale=10)
	public BigDecimal getIntegral() {
		// A null integral comes back as zero, and property access writes that zero to the column.
		if (this.integral == null) {
			return BigDecimal.ZERO;
		}
		// Sets scale 10 with half-even rounding, matching precision 19 and scale 10; 7 becomes
		// 7.0000000000, and 1.00000000025 becomes 1.0000000002.
		return this.integral.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIntegral(BigDecimal integral) {
		this.integral = integral;
	}
	
	@Basic
	@Column(name = "MaxNumOfExc")
	public Integer getMaxNumOfExc() {
		return this.maxNumOfExc;
	}

	public void setMaxNumOfExc(Integer MaxNumOfExc) {
		this.maxNumOfExc = MaxNumOfExc;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer IsUpdateUpg) {
		this.isUpdateUpg = IsUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}

	public void setZzjgIDUpg(String ZzjgIDUpg) {
		this.zzjgIDUpg = ZzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp UpdateTimeUpg) {
		this.updateTimeUpg = UpdateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}

	public void setPidUpg(Integer PidUpg) {
		this.pidUpg = PidUpg;
	}

	@Transient
	public String getDspName() {
		// Returns Name when ID is null, else "(ID)Name"; e.g. ID "D4" and Name "Rice" give
		// "(D4)Rice".
		if ( getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	


	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof RC_CaiPinExchangeModeUpg) ) return false;
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinExchangeModeUpg)obj).getPID();
		// Two instances are equal only when both have non-null, equal PIDs; a null PID makes the
		// result false.
		return (pid != null && otherPid != null) ?
				pid.equals(otherPid) : false;
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Hashes by PID value so equal entities share a hash; an unsaved instance uses Object's
		// identity hash.
		return (pid != null) ?
				pid.intValue() : super.hashCode();
	}

}
