/*
 * Maps an exchange mode row through JPA property access, referring to its gift only through a
 * plain Integer Gift column. Integral and MaxNumOfExc read as zero when null and at ten decimals
 * otherwise. Equality and hashing follow the generated PID.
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
public class Crm_GiftExchangeModeUpg {
	private Integer pID;
	/**
	 * 父ID
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * A bare Integer column, so no join, fetch or cascade goes through it, and nothing here checks
	 * that a matching gift exists.
	 */
	private Integer gift;
	private Integer memberType;
	private BigDecimal integral;
	private BigDecimal maxNumOfExc;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD){
		this.iD=iD;
	}

	@Basic
	@Column(name="ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setGift(Integer gift) {
		this.gift = gift;
	}
	@Basic
	@Column(name = "Gift")
	public Integer getGift() {
		return this.gift;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	@Basic
	@Column(name = "MemberType")
	public Integer getMemberType() {
		return this.memberType;
	}

	public void setIntegral(BigDecimal integral) {
		this.integral = integral;
	}
	@Basic
	@Column(name = "Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral() {
		// Null reads as ZERO; otherwise the value is rounded half-even to ten decimals, so
		// 10.00000000005 becomes 10.0000000000 because the tenth digit 0 is even. Persisting goes
		// through this getter, so a null value is saved as zero.
		return integral==null?BigDecimal.ZERO:integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setMaxNumOfExc(BigDecimal maxNumOfExc) {
		this.maxNumOfExc = maxNumOfExc;
	}
	@Basic
	@Column(name = "MaxNumOfExc", precision = 19, scale = 10)
	public BigDecimal getMaxNumOfExc() {
		// Follows the same rule as getIntegral, so a fractional limit such as 2.5 keeps its
		// fraction and comes back as 2.5000000000.
		return maxNumOfExc==null?BigDecimal.ZERO:maxNumOfExc.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}
	/**
	 * Unmapped label: Name alone when there is no ID, and otherwise "(ID)Name", for example
	 * "(M3)Points".
	 */
	@Transient
	public String getDspName(){
		return getID() == null ? getName()
		: String.format("(%s)%s", getID(), getName());
	}
	/**
	 * Matches on equal non-null PIDs only; Name, Gift and the amounts are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_GiftExchangeModeUpg))
			return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_GiftExchangeModeUpg)obj).getPID();
		if ((pid == null)||(otherPid == null)){
			return false;
		}
		return pid.equals(otherPid);
	}
	
	/**
	 * The PID serves as the hash once it is set, and the identity hash before that.
	 */
	@SuppressWarnings("null")
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (pid != null){
			return pid;
		}else{
			return super.hashCode();
		}
	}
}
