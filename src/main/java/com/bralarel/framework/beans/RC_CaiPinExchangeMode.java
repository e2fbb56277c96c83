/*
 * Maps one table row through JPA property access, chosen because @Id sits on a getter, so the
 * provider reads and writes columns through the getter/setter pairs and any logic in a getter also
 * shapes what is stored. Five @ManyToOne links load related rows from their key columns,
 * getDspName builds a label from ID and Name, and equality and hashing rest only on the
 * database-generated PID.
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
 * RC_CaiPinExchangeMode entity.
 */
@Entity
public class RC_CaiPinExchangeMode {

	// Fields

	private Integer pID;
	/**
	 * Fields carry no mapping of their own; under property access the annotated getters define the
	 * columns.
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;
	private CanYiDuiHuan canYi;
	private BigDecimal integral;
	private Integer maxNumOfExc;
	private CPDanWeiJiaGe caiPDanWei;
	private CaiPing caiP;
	private CaiPingDaiLei daLei;
	private CaiPingXiaoLei xiaoLei;
	private Crm_member_type memberType;


	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// IDENTITY generation leaves PID null until the database inserts the row.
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
	 * Stored by constant name, so renaming a CanYiDuiHuan constant strands existing rows while
	 * reordering constants does not.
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
		// A null integral is reported, and through property access persisted, as zero rather than
		// NULL.
		if (this.integral == null) {
			return BigDecimal.ZERO;
		}
		// Forces the ten decimals of the column's scale; precision 19 leaves nine integer digits.
		// E.g. 1.5 becomes 1.5000000000, and 0.12345678905 rounds half-even to 0.1234567890.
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
		// Without an ID the bare Name is returned; ID "A01" and Name "Rice" give "(A01)Rice", and
		// a null Name prints as "null".
		if ( getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	
	/**
	 * The CaiPDanWei column holds the referenced row's key, which the provider turns into the
	 * linked object on load.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiPDanWei")
	public CPDanWeiJiaGe getCaiPDanWei() {
		return caiPDanWei;
	}

	public void setCaiPDanWei(CPDanWeiJiaGe caiPDanWei) {
		this.caiPDanWei = caiPDanWei;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLei getDaLei() {
		return daLei;
	}

	public void setDaLei(CaiPingDaiLei daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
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
		if ( !(obj instanceof RC_CaiPinExchangeMode) ) return false;
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinExchangeMode)obj).getPID();
		// Matches only when both PIDs are non-null and equal, so an instance whose PID is still
		// null equals nothing.
		return (pid != null && otherPid != null) ?
				pid.equals(otherPid) : false;
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Equal PIDs give equal hashes as equals requires; with no PID, Object's identity hash is
		// used.
		return (pid != null) ?
				pid.intValue() : super.hashCode();
	}

}
