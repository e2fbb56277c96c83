/*
 * Holds one JPA entity row with a database-generated PID, string ID, Name, ZzjgID and CardID
 * columns, an amount at scale 10, operator fields, a balance flag and Upg-suffixed columns.
 * Mapping annotations on the getters make the provider use them for reads and writes, so a null
 * amount is stored as zero and a null flag as false. equals and hashCode rely only on the PID, and
 * getDspName forms an unmapped label.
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
public class RC_CardXiaoFeiJiLuUpg {

    /**
     * Null until the identity column value comes back from the insert.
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
    
    @Column(name = "Amount", precision = 19, scale = 10)

    public java.math.BigDecimal getAmount() {
        // Null gives BigDecimal.ZERO at scale 0; otherwise the value is rounded half-even to ten
        // places, so 0.99999999995 becomes 1.0000000000 because the kept digit 9 is odd and the
        // rounding carries.
        if(this.amount == null)
            return BigDecimal.ZERO;
        else
            return this.amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    public void setAmount(java.math.BigDecimal value) {
        this.amount = value;
    }

    private java.math.BigDecimal amount;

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
    
    @Column(name = "BalanceFlag")

    public Boolean getBalanceFlag() {
        // Unboxes to false when unset, so callers and the database never see a null flag through
        // this getter.
        if(this.balanceFlag == null)
            return false;
        else 
            return this.balanceFlag;
    }
    public void setBalanceFlag(Boolean value) {
        this.balanceFlag = value;
    }

    private Boolean balanceFlag;

@Basic	
    
    @Column(name = "IsUpdateUpg")

    public Integer getIsUpdateUpg() {
        // No default here: an unset IsUpdateUpg is returned and stored as null.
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
        return this.pidUpg;
    }
    public void setPidUpg(Integer value) {
        this.pidUpg = value;
    }

    private Integer pidUpg;

/**
 * Not persisted; ID "A01" with Name "Card" yields "(A01)Card", and a null ID yields the Name
 * alone.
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
    @Override
    public boolean equals(Object obj)
    {
        // A null argument fails instanceof, so equals(null) is false.
        if (!(obj instanceof RC_CardXiaoFeiJiLuUpg))
        {
            return false;
        }

        Integer otherPid = ((RC_CardXiaoFeiJiLuUpg)obj).getPID();
        Integer pid = this.getPID();
        // Any instance without a generated PID compares unequal here.
        if (pid == null || otherPid == null)
        {
            return false;
        }

        // Integer.equals compares values, so PIDs above the boxing cache, such as 500, still
        // match.
        if (pid.equals(otherPid))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode()
    {	
	// PID 42 hashes to 42, agreeing with equals; before insert the Object identity hash is used
	// instead.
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
