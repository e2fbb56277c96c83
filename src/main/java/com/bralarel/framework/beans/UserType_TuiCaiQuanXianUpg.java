/*
 * Maps one table row to a JPA entity with a database-generated PID, raw integer UserT and QuanX
 * columns, four fixed-scale decimals, an Enable flag and four Upg columns. Because the mapping
 * annotations sit on the getters, the provider reads and writes state through these accessors, so
 * the getters' null defaults and rounding reach the provider as well as callers. getDspName builds
 * a label from ID and Name, and equals and hashCode rely on PID only.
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
public class UserType_TuiCaiQuanXianUpg
{
	/**
	 * Null until insert, because IDENTITY generation has the database supply the key.
	 */
	private Integer pID;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	private Integer pIDTmp;
   
	@Basic
    @Column(name = "PIDTmp")

	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}


	
	private String iD;
   
	@Basic
    @Column(name = "ID")

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	private String name;
   
	@Basic
    @Column(name = "Name")

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * UserT and QuanX are stored as raw integers with no association mapping, so no related entity
	 * is fetched and a null column stays null.
	 */
	private Integer userT;
   
	@Basic
    @Column(name = "UserT")

	public Integer getUserT() {
		return userT;
	}

	public void setUserT(Integer userT) {
		this.userT = userT;
	}

	private Integer quanX;
   
	@Basic
    @Column(name = "QuanX")

	public Integer getQuanX() {
		return quanX;
	}

	public void setQuanX(Integer quanX) {
		this.quanX = quanX;
	}

	private BigDecimal doubleVal;
   
	/**
	 * Precision 19 with scale 10 leaves 9 digits before the point, so 999999999.9999999999 is the
	 * largest magnitude.
	 */
	@Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)

	public BigDecimal getDoubleVal() {
		// A null field yields BigDecimal.ZERO at scale 0 rather than 10, so use compareTo for zero
		// tests; equals treats 0 and 0.0000000000 as different.
		if(doubleVal == null)
			return BigDecimal.ZERO;
		// Rounding is half-even to the column's 10 decimals. For example, 0.12345678905
		// becomes 0.1234567890.
		return doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}

	private BigDecimal doubleVal2;
   
	@Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)

	public BigDecimal getDoubleVal2() {
		if(doubleVal2 == null)
			return BigDecimal.ZERO;
		return doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2 = doubleVal2;
	}

	private BigDecimal doubleVal3;
   
	@Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)

	public BigDecimal getDoubleVal3() {
		if(doubleVal3 == null)
			return BigDecimal.ZERO;
		return doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}

	private BigDecimal doubleVal4;
   
	@Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)

	public BigDecimal getDoubleVal4() {
		if(doubleVal4 == null)
			return BigDecimal.ZERO;
		return doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4 = doubleVal4;
	}

	private Boolean enable;
   
	@Basic
    @Column(name = "Enable")

	public Boolean getEnable() {
		// Null reads as false so the result can be unboxed directly.
		if(enable == null)
			return false;
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * The Upg fields from here on have no getter defaults or rounding, so each returns null
	 * whenever its column is null.
	 */
	private Integer isUpdateUpg;
   
	@Basic
    @Column(name = "IsUpdateUpg")

	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	private String zzjgIDUpg;
   
	@Basic
    @Column(name = "ZzjgIDUpg")

	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	private Timestamp updateTimeUpg;
   
	@Basic
    @Column(name = "UpdateTimeUpg")

	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	private Integer pidUpg;
   
	@Basic
    @Column(name = "PidUpg")

	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}


	@Transient
	public String getDspName() {
		// ID "E5" and Name "Main" give "(E5)Main". A null ID returns Name alone, and a null Name
		// with ID "E5" gives "(E5)null".
		if(this.getID() == null) {
			return this.getName();
		}
		else {
			return String.format("(%s)%s",this.getID(),this.getName());
		}		
	}

	// 按PID比较，任一方PID为空时视为不相等
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof UserType_TuiCaiQuanXianUpg))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((UserType_TuiCaiQuanXianUpg)obj).getPID();
		if (pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is the PID itself, for example 42, or the identity hash before the key exists.
		// Because it changes when the row is first saved, add the entity to a hash-based
		// collection only after its PID is set.
		Integer pid = this.getPID();
		return pid != null ? pid : super.hashCode();
	}
}
