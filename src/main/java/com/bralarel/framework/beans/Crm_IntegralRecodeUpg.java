/*
 * Maps one stored points-operation record for a member: the bill and member identifiers, the
 * member's name and card, an operation type, an amount, the operator and time, a comment, and the
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg columns. Every column is reached through its
 * annotated getter. As a result, getOperateAmount controls the stored amount, giving zero for null
 * and rounding to 10 places. The generated PID alone drives equals and hashCode. getDspName
 * combines ID and Name into a label that JPA ignores.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_IntegralRecodeUpg {
    /**
     * No annotations here; because the getters carry the mapping, values pass through them on
     * every load and save.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private String billID;
    private String memberID;
    private String memberName;
    private String memberCardID;
    private String operatType;
    private BigDecimal operateAmount;
    private String operator;
    private Timestamp operatTime;
    private String comment;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The identity strategy leaves PID null on new objects; the database fills it when the row is
     * inserted.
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

    public void setBillID(String billID) {
        this.billID = billID;
    }

    @Basic
    @Column(name = "BillID")
    public String getBillID() {
        return billID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Basic
    @Column(name = "MemberID")
    public String getMemberID() {
        return memberID;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    @Basic
    @Column(name = "MemberName")
    public String getMemberName() {
        return memberName;
    }

    public void setMemberCardID(String memberCardID) {
        this.memberCardID = memberCardID;
    }

    @Basic
    @Column(name = "MemberCardID")
    public String getMemberCardID() {
        return memberCardID;
    }

    public void setOperatType(String operatType) {
        this.operatType = operatType;
    }

    @Basic
    @Column(name = "OperatType")
    public String getOperatType() {
        return operatType;
    }

    public void setOperateAmount(BigDecimal operateAmount) {
        this.operateAmount = operateAmount;
    }

    @Basic
    @Column(name = "OperateAmount", precision=19, scale=10)
    public BigDecimal getOperateAmount() {
        // A null amount is reported as BigDecimal.ZERO with scale 0, and because the provider
        // saves through this getter, the column receives zero instead of NULL.
        if (operateAmount == null) {
            return BigDecimal.ZERO;
        }
        // Matches the column scale of 10 using HALF_EVEN. For example, 12.34567890115 rounds to
        // 12.3456789012: the kept digit 1 is odd, so an exact half rounds it up to 2. By contrast,
        // 12.34567890125 stays at 12.3456789012.
        return operateAmount.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Basic
    @Column(name = "Operator")
    public String getOperator() {
        return operator;
    }

    public void setOperatTime(Timestamp operatTime) {
        this.operatTime = operatTime;
    }

    @Basic
    @Column(name = "OperatTime")
    public Timestamp getOperatTime() {
        return operatTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Basic
    @Column(name = "Comment")
    public String getComment() {
        return comment;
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

    /**
     * Excluded from mapping. With ID "R9" and name "Earn" the result is "(R9)Earn". With a null ID
     * it is the name alone, and a null name with an ID prints "(R9)null".
     */
    @Transient
    public String getDspName() {
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }
    
    @Override
    public boolean equals(Object o) {
        // Objects of other types and null are rejected by this one instanceof test.
        if (!(o instanceof Crm_IntegralRecodeUpg)) {
            return false;
        }
        Integer myPID = this.getPID();
        Integer oPID = ((Crm_IntegralRecodeUpg)o).getPID();
        // Only saved records, both with a PID, can be equal; otherwise the method answers false.
        if ( (myPID != null) && (oPID != null) ) {
            return myPID.equals(oPID);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Integer myPID = this.getPID();
        // Returns the PID so records equal by PID hash alike. An instance with no PID uses the
        // identity hash, which stops applying once the PID is set.
        if (myPID != null) {
            return myPID.intValue();
        } else {
            return super.hashCode();
        }
    }

}
