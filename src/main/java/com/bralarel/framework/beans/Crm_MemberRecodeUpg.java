/*
 * Holds the same columns and getter rules as Crm_MemberRecode, plus four pass-through columns:
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Annotations on the getters make the provider
 * read and write through them, so OpeartAmount is persisted as zero when unset. Equality and
 * hashing key on the database-generated PID, and getDspName is an unmapped label from ID and Name.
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
public class Crm_MemberRecodeUpg
{
    /**
     * Generated by the database under IDENTITY and null until the row is inserted; equals and
     * hashCode both rely on it.
     */
    private Integer pID;
    public void setPID(Integer pID) {this.pID = pID;}
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {return pID;}
    
    private Integer pIDTmp;
    public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {return pIDTmp;}
    
    private String iD;
    public void setID(String iD) {this.iD = iD;}
    @Basic
    @Column(name = "ID")
    public String getID() {return iD;}
    
    private String name;
    public void setName(String name) {this.name = name;}
    @Basic
    @Column(name = "Name")
    public String getName() {return name;}
    
    private String memberID;
    public void setMemberID(String memberID) {this.memberID = memberID;}
    @Basic
    @Column(name = "MemberID")
    public String getMemberID() {return memberID;}
    
    private String memberName;
    public void setMemberName(String memberName) {this.memberName = memberName;}
    @Basic
    @Column(name = "MemberName")
    public String getMemberName() {return memberName;}
    
    private String memberCardID;
    public void setMemberCardID(String memberCardID) {this.memberCardID = memberCardID;}
    @Basic
    @Column(name = "MemberCardID")
    public String getMemberCardID() {return memberCardID;}

    private String operateType;
    public void setOperateType(String operateType) {this.operateType = operateType;}
    @Basic
    @Column(name = "OperateType")
    public String getOperateType() {return operateType;}

    private BigDecimal opeartAmount;
    public void setOpeartAmount(BigDecimal opeartAmount) {this.opeartAmount = opeartAmount;}
    /**
     * A null amount reads as ZERO and is therefore written as 0. Other values are rescaled to the
     * column's 10 decimal places with half-even rounding, so 2.00000000005 becomes 2.0000000000
     * because the tenth digit 0 is even.
     */
    @Basic
    @Column(name = "OpeartAmount", precision = 19, scale = 10)
    public BigDecimal getOpeartAmount() {
        if(opeartAmount == null) return BigDecimal.ZERO;
        return opeartAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String operator;
    public void setOperator(String operator) {this.operator = operator;}
    @Basic
    @Column(name = "Operator")
    public String getOperator() {return operator;}

    private Timestamp opreratTime;
    public void setOpreratTime(Timestamp opreratTime) {this.opreratTime = opreratTime;}
    @Basic
    @Column(name = "OpreratTime")
    public Timestamp getOpreratTime() {return opreratTime;}
    
    private String oldMemberCardID;
    public void setOldMemberCardID(String oldMemberCardID) {this.oldMemberCardID = oldMemberCardID;}
    @Basic
    @Column(name = "OldMemberCardID")
    public String getOldMemberCardID() {return oldMemberCardID;}
    
    /**
     * These four columns have no normalizing: each getter returns null when unset, so unboxing
     * IsUpdateUpg or PidUpg needs a null check. PidUpg is not generated; it holds whatever the
     * caller sets, apart from PID.
     */
    private Integer isUpdateUpg;
    public void setIsUpdateUpg(Integer isUpdateUpg) {this.isUpdateUpg = isUpdateUpg;}

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() { return isUpdateUpg; }

    private String zzjgIDUpg;
    public void setZzjgIDUpg(String zzjgIDUpg) {this.zzjgIDUpg = zzjgIDUpg;}

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() { return zzjgIDUpg; }

    private Timestamp updateTimeUpg;
    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {this.updateTimeUpg = updateTimeUpg;}

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() { return updateTimeUpg; }
    
    private Integer pidUpg;
    public void setPidUpg(Integer pidUpg) {this.pidUpg = pidUpg;}

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() { return pidUpg; }
    
    @Transient
    public String getDspName()
    {
        if(this.getID() == null)
            return this.getName();
        else
            return String.format("(%s)%s", this.getID(), this.getName());
    }

    /**
     * Matches only on a non-null PID present on both sides; a null argument, another type or any
     * null PID returns false.
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof Crm_MemberRecodeUpg)) return false;
        Integer pid0 = this.getPID(); Integer pid1 = ((Crm_MemberRecodeUpg)object).getPID();
        if(pid0 != null && pid1 != null)
            return pid0.equals(pid1);
        else
            return false;
    }
    /**
     * PID 8 hashes to 8. With no PID yet, the identity hash is used, so the value changes after
     * the insert assigns the key.
     */
    @Override
    public int hashCode() {
        Integer pid = this.getPID();
        if(pid != null) return pid;
        return super.hashCode();
    }
}
