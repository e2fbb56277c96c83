/*
 * Maps one table row onto a JPA entity that has a database-generated key. Its columns hold text,
 * two time values, a java.util.Date and a decimal amount, along with the same four Upg columns as
 * the sibling beans. Mapping annotations sit on the getters, so the provider reads and writes
 * through them. As a result, getAcount's normalising of the amount also shapes the value that gets
 * persisted. Equality depends on PID, while hashing uses one value for the whole class.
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
public class MN_ModFoodNumRecodeUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private String caiName;
    private String caiID;
    /**
     * Declared with a fully qualified type. It is the same java.sql.Timestamp as the imported one
     * used by updateTimeUpg.
     */
    private java.sql.Timestamp operatorTime;
    private String operator;
    private String operatorID;
    private java.util.Date yingYeRiQi;
    private String canduan;
    /**
     * The raw value is stored exactly as it was set. Its scale is normalised only when getAcount
     * reads it.
     */
    private java.math.BigDecimal acount;
    private String danWei;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    /**
     * The provider calls this with the identity value once the insert has run.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The database assigns this key on insert, so it is null on a new instance until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setCaiName(String caiName) {
        this.caiName = caiName;
    }

    @Basic
    @Column(name = "CaiName")
    public String getCaiName() {
        return caiName;
    }

    public void setCaiID(String caiID) {
        this.caiID = caiID;
    }

    @Basic
    @Column(name = "CaiID")
    public String getCaiID() {
        return caiID;
    }

    public void setOperatorTime(java.sql.Timestamp operatorTime) {
        this.operatorTime = operatorTime;
    }

    @Basic
    @Column(name = "OperatorTime")
    public java.sql.Timestamp getOperatorTime() {
        return operatorTime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Basic
    @Column(name = "Operator")
    public String getOperator() {
        return operator;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    @Basic
    @Column(name = "OperatorID")
    public String getOperatorID() {
        return operatorID;
    }

    public void setYingYeRiQi(java.util.Date yingYeRiQi) {
        this.yingYeRiQi = yingYeRiQi;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public java.util.Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    public void setCanduan(String canduan) {
        this.canduan = canduan;
    }

    @Basic
    @Column(name = "Canduan")
    public String getCanduan() {
        return canduan;
    }

    /**
     * No rounding happens here. A value with 12 decimal places keeps all of them in the field.
     */
    public void setAcount(java.math.BigDecimal acount) {
        this.acount = acount;
    }

    /**
     * Precision 19 with scale 10 leaves room for at most 9 digits before the decimal point in a
     * generated schema.
     */
    @Basic
    @Column(name = "Acount", precision = 19, scale = 10)
    public java.math.BigDecimal getAcount() {
    	// A null amount is read as BigDecimal.ZERO, which has scale 0 rather than 10. Because
    	// access goes through this getter, a null field is written to the column as 0.
    	if (acount == null) { return java.math.BigDecimal.ZERO; }
        // Rounds to 10 places using half-even. For example, 1.23456789015 becomes 1.2345678902,
        // because the dropped digit is exactly 5 and the kept digit 1 is odd, so it rounds up.
        return acount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDanWei(String danWei) {
        this.danWei = danWei;
    }

    @Basic
    @Column(name = "DanWei")
    public String getDanWei() {
        return danWei;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    /** 显示名称 */
    @Transient
    public String getDspName() {
    	// A null ID gives the bare name. Otherwise ID "7" and Name "Beef" give "(7)Beef".
    	if (getID() == null) { return getName(); }
    	return String.format("(%s)%s", getID(), getName());
    }

	@Override
	public boolean equals(Object other) {
		// Equality follows PID, as in the other Upg beans. An unsaved instance equals only
		// itself, even when all other fields of another match.
		if (this == other) { return true; }
		// This also covers null and accepts subclasses such as provider proxies.
		if (!(other instanceof MN_ModFoodNumRecodeUpg)) { return false; }
		Integer iThis = getPID();
		Integer iOther = ((MN_ModFoodNumRecodeUpg)other).getPID();
		if (iThis == null || iOther == null) { return false; }

		// Compares the Integer values, not their references.
		return iThis.equals(iOther);
	}

	/**
	 * Every instance returns the same hash. Hash sets and maps stay correct across persist, but
	 * each lookup in them falls back to calling equals.
	 */
	@Override
	public int hashCode() {
		// One value for the class, so the hash stays the same when the PID is assigned.
		return MN_ModFoodNumRecodeUpg.class.hashCode();
	}
}
