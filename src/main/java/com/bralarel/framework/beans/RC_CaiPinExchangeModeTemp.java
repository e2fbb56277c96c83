/*
 * Holds the same columns as the exchange-mode entities, but stores the unit, dish, major-category,
 * minor-category and member-type references as bare Integer columns instead of @ManyToOne links.
 * Reading a row therefore triggers no joins, and callers must resolve those numbers themselves. As
 * in the sibling entities, JPA property access routes persistence through the getters, and
 * identity rests on the generated PID.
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
import javax.persistence.Transient;

/**
 * RC_CaiPinExchangeModeTemp entity.
 */
@Entity
public class RC_CaiPinExchangeModeTemp {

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


	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// Stays null until the database generates the IDENTITY key on insert.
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
	 * The enum is written by constant name, so renaming a constant breaks the reading of existing
	 * rows.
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
		// Missing integral is treated as zero, both when read and when the provider writes the
		// row.
		if (this.integral == null) {
			return BigDecimal.ZERO;
		}
		// Normalises to ten decimals for the scale-10 column; 3.25 becomes 3.2500000000, and a 0.5
		// tie in the eleventh place rounds toward the even neighbour.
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
		// Falls back to Name when no ID is set; otherwise produces "(ID)Name", e.g. "(C2)Soup".
		if ( getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	


	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof RC_CaiPinExchangeModeTemp) ) return false;
		Integer pid = getPID();
		Integer otherPid = ((RC_CaiPinExchangeModeTemp)obj).getPID();
		// False unless both PIDs exist and are equal; an instance whose PID is null therefore
		// equals nothing.
		return (pid != null && otherPid != null) ?
				pid.equals(otherPid) : false;
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Equal PIDs hash alike; without a PID the identity hash from Object applies.
		return (pid != null) ?
				pid.intValue() : super.hashCode();
	}

}
