/*
 * Holds one JPA entity row: a database-generated integer PID, string ID columns including TkjlID,
 * CzjlID and FksqID, two money amounts kept at scale 10, and an operator ID and time. Annotations
 * sit on the getters, so the provider reads values through them and the two amount getters decide
 * what is written: null becomes zero, and anything else is rounded to ten places. Equality and
 * hashing use only the PID, and getDspName assembles a display label from ID and Name that is not
 * persisted.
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
public class RC_CardTuiKuanJieSuanShiShiKouQu {

    /**
     * Null until the database generates it on insert.
     */
    private Integer pID;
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
        // Null gives BigDecimal.ZERO at scale 0. Otherwise the value is rounded half-even to ten
        // places, so 3.00000000005 becomes 3.0000000000 because the kept digit 0 is even.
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
        // Same rule as getTuiKuanSumAmt: 0.12345678915 rounds to 0.1234567892, since the kept
        // digit 1 is odd and moves up to even.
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

/**
 * Not mapped; gives "(A01)Card" for ID "A01" and Name "Card", or just the Name when ID is null.
 */
@Transient
    public String getDspName(){
        String dspName;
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
     * An object always equals itself. Otherwise objects are equal only when both PIDs are non-null
     * and the same, so distinct unsaved rows never match one another.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RC_CardTuiKuanJieSuanShiShiKouQu))
        {
            return false;
        }

        Integer otherPid = ((RC_CardTuiKuanJieSuanShiShiKouQu)obj).getPID();
        Integer pid = this.getPID();
        // The self check above runs first, so this null test only rejects distinct instances.
        if (pid == null || otherPid == null)
        {
            return false;
        }

        if (pid.equals(otherPid))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode()
    {	
	// PID 7 hashes to 7, consistent with equals on PID; an instance without a PID falls back to
	// Object's identity hash until one is assigned.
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
