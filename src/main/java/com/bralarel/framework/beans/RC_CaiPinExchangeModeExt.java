/*
 * Maps the same columns as RC_CaiPinExchangeMode through JPA property access, but its CaiP, DaLei
 * and XiaoLei links resolve to the Ext entity types, while the unit and member-type links keep the
 * shared types. Getter logic, such as the zero default and fixed scale of Integral, therefore
 * governs both reads and writes. Identity comes from the generated PID alone, and getDspName is a
 * derived label kept out of the mapping.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * RC_CaiPinExchangeModeExt entity.
 */
@Entity
public class RC_CaiPinExchangeModeExt {

	// Fields

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private CanYiDuiHuan canYi;
	private BigDecimal integral;
	private Integer maxNumOfExc;
	private CPDanWeiJiaGe caiPDanWei;
	private CaiPingExt caiP;
	private CaiPingDaiLeiExt daLei;
	private CaiPingXiaoLeiExt xiaoLei;
	private Crm_member_type memberType;


	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// Null until the database assigns the IDENTITY key on insert.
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
	 * Persisted as the enum constant's name, so existing rows depend on constant names staying
	 * unchanged.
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
	@Column(name="Integral",precision=19,scale=10)
	public BigDecimal getIntegral() {
		// Null is read and written as zero, never as a NULL column value.
		if (this.integral == null) {
			return BigDecimal.ZERO;
		}
		// Rescales to the column's ten decimals with half-even rounding; e.g. 2 becomes
		// 2.0000000000 and 0.00000000015 becomes 0.0000000002.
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

	@Transient
	public String getDspName() {
		// Gives Name alone when ID is null, otherwise "(ID)Name", such as "(B7)Tea" for ID "B7"
		// and Name "Tea".
		if ( getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	
	@ManyToOne
	@JoinColumn(name = "CaiPDanWei")
	public CPDanWeiJiaGe getCaiPDanWei() {
		return caiPDanWei;
	}

	public void setCaiPDanWei(CPDanWeiJiaGe caiPDanWei) {
		this.caiPDanWei = caiPDanWei;
	}

	/**
	 * Same CaiP key column as the base entity, but loaded as CaiPingExt.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLeiExt getDaLei() {
		return daLei;
	}

	public void setDaLei(CaiPingDaiLeiExt daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLeiExt getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(CaiPingXiaoLeiExt xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}


	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof RC_CaiPinExchangeModeExt) ) return false;
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinExchangeModeExt)obj).getPID();
		// A null PID on either side makes the result false, so unsaved instances never match each
		// other.
		return (pid != null && otherPid != null) ?
				pid.equals(otherPid) : false;
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Follows equals by hashing the PID value, falling back to Object's identity hash when PID
		// is unset.
		return (pid != null) ?
				pid.intValue() : super.hashCode();
	}

}
