/*
 * Maps a discount type row through JPA property access. It holds a JinE amount, a CiShu count and
 * a BeginDate/EndDate pair alongside the key and update columns. JinE is the only value whose
 * getter normalises it; the others pass through unchanged. Identity, hashing and the display label
 * follow the same PID-based pattern as the other entities here.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_DiacountTypeUpg {
	private Integer pID;
	/**
	 * 父ID
	 */
	private Integer pIDTmp; 
	private String iD;
	private String name;
	private BigDecimal jinE;
	private Integer ciShu;
	private Date beginDate;
	private Date endDate;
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
	
	/**
	 * This getter comes before its setter, which makes no difference under property access because
	 * the provider pairs them by property name.
	 */
	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public void setJinE(BigDecimal jinE) {
		this.jinE = jinE;
	}

	@Basic
	@Column(name = "JinE", precision = 19, scale = 10)
	public BigDecimal getJinE() {
		// Returns BigDecimal.ZERO for null, and otherwise the value at scale 10 with half-even
		// rounding. For example, 0.12345678905 becomes 0.1234567890 because the tenth digit 0 is
		// even. ZERO has scale 0, so test the result with compareTo rather than equals.
		return jinE==null?BigDecimal.ZERO:jinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCiShu(Integer ciShu) {
		this.ciShu = ciShu;
	}

	@Basic
	@Column(name = "CiShu")
	public Integer getCiShu() {
		// CiShu has no default, so null stays null.
		return this.ciShu;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	@Basic
	@Column(name = "BeginDate")
	public Date getBeginDate() {
		return this.beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Basic
	@Column(name = "EndDate")
	public Date getEndDate() {
		return endDate;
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
	@Transient
	public String getDspName(){
		return getID() == null ? getName()
		: String.format("(%s)%s", getID(), getName());
	}
	/**
	 * Equal only for matching non-null PIDs, regardless of Name, JinE or the dates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_DiacountTypeUpg))
			return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_DiacountTypeUpg)obj).getPID();
		if ((pid == null)||(otherPid == null)){
			return false;
		}
		return pid.equals(otherPid);
	}
	
	/**
	 * Uses the PID as the hash once it is assigned, and the identity hash before that.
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
