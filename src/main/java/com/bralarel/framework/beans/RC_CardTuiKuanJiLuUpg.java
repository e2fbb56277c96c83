/*
 * Maps one row of a JPA entity table: a database-generated integer key, string identifiers, an
 * amount, operator fields, a balance flag and several Upg-suffixed columns. The mapping
 * annotations sit on the getters, so the persistence provider reads and writes state through these
 * accessors. That means getter defaults reach the database: zero for a missing amount and false
 * for a missing flag. Identity in equals and hashCode rests only on the generated PID, and
 * getDspName builds an unmapped label from ID and Name.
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
public class RC_CardTuiKuanJiLuUpg {

    /**
     * Stays null until the database assigns the identity value on insert; equals and hashCode
     * depend on it.
     */
    private Integer pID;
    public void setPID(Integer value) {
        this.pID = value;
    }
    
    @Id	
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")

    public Integer getPID() {
        return this.pID;
    }

    private Integer pIDTmp;
    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }
    
    	
    @Basic	
    @Column(name = "PIDTmp")

    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    /// <summary>
    /// 编号
    /// </summary>
    
    private String iD;
    public void setID(String value) {
        this.iD = value;
    }
    
    	
    @Basic	
    @Column(name = "ID")

    public String getID() {
        return this.iD;
    }

    /// <summary>
    /// 名称
    /// </summary>
    
    private String name;
    public void setName(String value) {
        this.name = value;
    }
    
    	
    @Basic	
    @Column(name = "Name")

    public String getName() {
        return this.name;
    }

    /// <summary>
    /// ZzjgID
    /// </summary>
    
    private String zzjgID;
    public void setZzjgID(String value) {
        this.zzjgID = value;
    }
    
    	
    @Basic	
    @Column(name = "ZzjgID")

    public String getZzjgID() {
        return this.zzjgID;
    }

    /// <summary>
    /// CardID
    /// </summary>
    
    private String cardID;
    public void setCardID(String value) {
        this.cardID = value;
    }
    
    	
    @Basic	
    @Column(name = "CardID")

    public String getCardID() {
        return this.cardID;
    }

    /// <summary>
    /// Amount
    /// </summary>
    
    private java.math.BigDecimal amount;
    public void setAmount(java.math.BigDecimal value) {
        this.amount = value;
    }
    
    	
    @Basic	
    @Column(name = "Amount", precision = 19, scale = 10)

    public java.math.BigDecimal getAmount() {
        // A null amount reads back as BigDecimal.ZERO, whose scale is 0. Any other value is
        // rescaled to 10 places with half-even rounding to match the column scale, so
        // 1.23456789015 becomes 1.2345678902 and 12.5 becomes 12.5000000000.
        if(this.amount == null)
            return BigDecimal.ZERO;
        else
            return this.amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /// <summary>
    /// OperatorID
    /// </summary>
    
    private String operatorID;
    public void setOperatorID(String value) {
        this.operatorID = value;
    }
    
    	
    @Basic	
    @Column(name = "OperatorID")

    public String getOperatorID() {
        return this.operatorID;
    }

    /// <summary>
    /// OperatorTime
    /// </summary>
    
    private java.sql.Timestamp operatorTime;
    public void setOperatorTime(java.sql.Timestamp value) {
        this.operatorTime = value;
    }
    
    	
    @Basic	
    @Column(name = "OperatorTime")

    public java.sql.Timestamp getOperatorTime() {
        return this.operatorTime;
    }

    /// <summary>
    /// BalanceFlag
    /// </summary>
    
    private Boolean balanceFlag;
    public void setBalanceFlag(Boolean value) {
        this.balanceFlag = value;
    }
    
    	
    @Basic	
    @Column(name = "BalanceFlag")

    public Boolean getBalanceFlag() {
        // Unboxes to false when unset, so a row saved without a flag is written as false rather
        // than null.
        if(this.balanceFlag == null)
            return false;
        else
            return this.balanceFlag;
    }

    /// <summary>
    /// IsUpdateUpg
    /// </summary>
    
    private Integer isUpdateUpg;
    public void setIsUpdateUpg(Integer value) {
        this.isUpdateUpg = value;
    }
    
    	
    @Basic	
    @Column(name = "IsUpdateUpg")

    public Integer getIsUpdateUpg() {
        return this.isUpdateUpg;
    }

    /// <summary>
    /// ZzjgIDUpg
    /// </summary>
    
    private String zzjgIDUpg;
    public void setZzjgIDUpg(String value) {
        this.zzjgIDUpg = value;
    }
    
    	
    @Basic	
    @Column(name = "ZzjgIDUpg")

    public String getZzjgIDUpg() {
        return this.zzjgIDUpg;
    }

    /// <summary>
    /// UpdateTimeUpg
    /// </summary>
    
    private java.sql.Timestamp updateTimeUpg;
    public void setUpdateTimeUpg(java.sql.Timestamp value) {
        this.updateTimeUpg = value;
    }
    
    	
    @Basic	
    @Column(name = "UpdateTimeUpg")

    public java.sql.Timestamp getUpdateTimeUpg() {
        return this.updateTimeUpg;
    }

    /// <summary>
    /// PidUpg
    /// </summary>
    
    private Integer pidUpg;
    public void setPidUpg(Integer value) {
        this.pidUpg = value;
    }
    
    	
    @Basic	
    @Column(name = "PidUpg")

    public Integer getPidUpg() {
        return this.pidUpg;
    }

/**
 * Marked transient so the provider does not look for a DspName column for this getter.
 */
@Transient
    public String getDspName(){
        String dspName;
        // With ID "A01" and Name "Card" the result is "(A01)Card"; with no ID it is the name
        // alone, which may itself be null.
        if (this.getID() == null)
        {
            dspName = this.getName();
        }
        else
        {
            // A null name with a non-null ID is formatted as the text null, giving "(A01)null".
            dspName = String.format("(%s)%s", this.getID(), this.getName());
        }
        return dspName;
    }
    @Override
    public boolean equals(Object obj)
    {
        // A null argument fails instanceof and returns false here.
        if (!(obj instanceof RC_CardTuiKuanJiLuUpg))
        {
            return false;
        }

        Integer otherPid = ((RC_CardTuiKuanJiLuUpg)obj).getPID();
        Integer pid = this.getPID();
        // Any instance lacking a PID compares unequal here.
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
	// Returns the PID itself once assigned, so PID 42 hashes to 42 and agrees with equals; before
	// that the identity hash from Object is used, and it changes when the PID is set.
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
