/*
 * Maps one row per object through getter-annotated JPA properties, so the provider reads columns
 * through the getters and getOpeartAmount's null-to-zero rule decides what is stored. Identity
 * rests on the database-generated PID, which equals and hashCode both use, and getDspName is a
 * non-column label built from ID and Name.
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
public class Crm_MemberRecode
{
    /**
     * Assigned by the database under IDENTITY when the row is inserted, so it is null on an object
     * that has not been saved.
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
     * Returns ZERO for null and otherwise rescales to 10 places half-even, so 5.00000000004
     * becomes 5.0000000000. Because persistence reads through this getter, a null amount is stored
     * as 0.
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
    
    @Transient
    public String getDspName()
    {
        if(this.getID() == null)
            return this.getName();
        else
            return String.format("(%s)%s", this.getID(), this.getName());
    }

    /**
     * Equal only when both PIDs are non-null and match; the other fields are ignored, and a null
     * or foreign-typed argument gives false.
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof Crm_MemberRecode)) return false;
        Integer pid0 = this.getPID(); Integer pid1 = ((Crm_MemberRecode)object).getPID();
        if(pid0 != null && pid1 != null)
            return pid0.equals(pid1);
        else
            return false;
    }
    /**
     * Uses the PID value directly, for example 15 hashes to 15, and otherwise falls back to the
     * identity hash, so the hash shifts once PID is assigned.
     */
    @Override
    public int hashCode() {
        Integer pid = this.getPID();
        if(pid != null) return pid;
        return super.hashCode();
    }
}
