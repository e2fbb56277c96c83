/*
 * Holds one JPA entity row with the same columns as RC_CardTuiKuanJieSuanShiShiKouQu plus
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. The mapping is on the getters, so the provider
 * reads and writes through the accessors. The two amount getters therefore normalise what is
 * stored: null becomes zero, and other values are rounded half-even to ten places. The database
 * generates PID on insert, and equals and hashCode compare only that PID, while getDspName builds
 * an unpersisted label from ID and Name.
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
public class RC_CardTuiKuanJieSuanShiShiKouQuUpg {

    /**
     * Generated by the database on insert, so null for a new instance; equality and hashing rely
     * on it.
     */
    private Integer pID;
    /**
     * Annotating the getter rather than the field sets property access, which is why the field
     * declarations can sit after their accessors without changing the mapping.
     */
    @Id	
    
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")

    public Integer getPID() {
        return this.pID;
    }
    public void setPID(Integer value) {
        this.pID = value;
    }

@Basic	
    
    @Column(name = "PIDTmp")

    public Integer getPIDTmp() {
        return this.pIDTmp;
    }
    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    private Integer pIDTmp;

@Basic	
    
    @Column(name = "ID")

    public String getID() {
        return this.iD;
    }
    public void setID(String value) {
        this.iD = value;
    }

    private String iD;

@Basic	
    
    @Column(name = "Name")

    public String getName() {
        return this.name;
    }
    public void setName(String value) {
        this.name = value;
    }

    private String name;

@Basic	
    
    @Column(name = "ZzjgID")

    public String getZzjgID() {
        return this.zzjgID;
    }
    public void setZzjgID(String value) {
        this.zzjgID = value;
    }

    private String zzjgID;

@Basic	
    
    @Column(name = "CardID")

    public String getCardID() {
        return this.cardID;
    }
    public void setCardID(String value) {
        this.cardID = value;
    }

    private String cardID;

@Basic	
    
    @Column(name = "TkjlID")

    public String getTkjlID() {
        return this.tkjlID;
    }
    public void setTkjlID(String value) {
        this.tkjlID = value;
    }

    private String tkjlID;

@Basic	
    
    @Column(name = "TuiKuanSumAmt", precision = 19, scale = 10)

    public java.math.BigDecimal getTuiKuanSumAmt() {
        // Null reads as BigDecimal.ZERO (scale 0); otherwise setScale(10, HALF_EVEN) applies, so
        // 2.5 becomes 2.5000000000 and 1.00000000025 becomes 1.0000000002.
        if(this.tuiKuanSumAmt == null)
            return BigDecimal.ZERO;
        else
            return this.tuiKuanSumAmt.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    public void setTuiKuanSumAmt(java.math.BigDecimal value) {
        this.tuiKuanSumAmt = value;
    }

    private java.math.BigDecimal tuiKuanSumAmt;

@Basic	
    
    @Column(name = "CzjlID")

    public String getCzjlID() {
        return this.czjlID;
    }
    public void setCzjlID(String value) {
        this.czjlID = value;
    }

    private String czjlID;

@Basic	
    
    @Column(name = "ShiKouSaveAmount", precision = 19, scale = 10)

    public java.math.BigDecimal getShiKouSaveAmount() {
        // Same normalisation as getTuiKuanSumAmt; because the provider reads this getter, a null
        // amount is persisted as 0.
        if(this.shiKouSaveAmount == null)
            return BigDecimal.ZERO;
        else
            return this.shiKouSaveAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    public void setShiKouSaveAmount(java.math.BigDecimal value) {
        this.shiKouSaveAmount = value;
    }

    private java.math.BigDecimal shiKouSaveAmount;

@Basic	
    
    @Column(name = "OperatorID")

    public String getOperatorID() {
        return this.operatorID;
    }
    public void setOperatorID(String value) {
        this.operatorID = value;
    }

    private String operatorID;

@Basic	
    
    @Column(name = "OperatorTime")

    public java.sql.Timestamp getOperatorTime() {
        return this.operatorTime;
    }
    public void setOperatorTime(java.sql.Timestamp value) {
        this.operatorTime = value;
    }

    private java.sql.Timestamp operatorTime;

@Basic	
    
    @Column(name = "FksqID")

    public String getFksqID() {
        return this.fksqID;
    }
    public void setFksqID(String value) {
        this.fksqID = value;
    }

    private String fksqID;

@Basic	
    
    @Column(name = "IsUpdateUpg")

    public Integer getIsUpdateUpg() {
        // Unlike the amount getters this has no default, so an unset value is returned and stored
        // as null.
        return this.isUpdateUpg;
    }
    public void setIsUpdateUpg(Integer value) {
        this.isUpdateUpg = value;
    }

    private Integer isUpdateUpg;

@Basic	
    
    @Column(name = "ZzjgIDUpg")

    public String getZzjgIDUpg() {
        return this.zzjgIDUpg;
    }
    public void setZzjgIDUpg(String value) {
        this.zzjgIDUpg = value;
    }

    private String zzjgIDUpg;

@Basic	
    
    @Column(name = "UpdateTimeUpg")

    public java.sql.Timestamp getUpdateTimeUpg() {
        return this.updateTimeUpg;
    }
    public void setUpdateTimeUpg(java.sql.Timestamp value) {
        this.updateTimeUpg = value;
    }

    private java.sql.Timestamp updateTimeUpg;

@Basic	
    
    @Column(name = "PidUpg")

    public Integer getPidUpg() {
        // Returned as stored with no default, so it stays null until set.
        return this.pidUpg;
    }
    public void setPidUpg(Integer value) {
        this.pidUpg = value;
    }

    private Integer pidUpg;

@Transient
    public String getDspName(){
        String dspName;
        // ID "A01" and Name "Card" give "(A01)Card"; a null ID gives the Name alone, and a null
        // Name with an ID gives "(A01)null".
        if (this.getID() == null)
        {
            dspName = this.getName();
        }
        else
        {
            dspName = String.format("(%s)%s", this.getID(), this.getName());
        }
        return dspName;
    }
    /**
     * Equality uses PID alone. An instance always equals itself; otherwise both objects need a
     * non-null PID and the values must match, so two unsaved instances with the same fields are
     * still unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RC_CardTuiKuanJieSuanShiShiKouQuUpg))
        {
            return false;
        }

        // The instanceof check above guarantees this cast succeeds, and it also turns a null
        // argument into false.
        Integer otherPid = ((RC_CardTuiKuanJieSuanShiShiKouQuUpg)obj).getPID();
        Integer pid = this.getPID();
        if (pid == null || otherPid == null)
        {
            return false;
        }

        // Integer.equals compares values, so two separately boxed PIDs of 1000 still match.
        if (pid.equals(otherPid))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode()
    {	
	// A set PID such as 15 is returned as the hash 15, matching equals; without one the identity
	// hash from Object is used, and it changes once the PID is assigned.
	Integer pid = this.getPID();
        if (pid != null)
        {
            return pid;
        }
        else
        {
            return super.hashCode();
        }
    }
}
