/*
 * Maps one row of a record table as a JPA entity whose columns are read and written through its
 * getter and setter pairs. The mapping annotations sit on the getters, so the provider uses
 * property access: each value passes through the getters on save, and the two decimal getters'
 * rules are applied before any value reaches the database. Identity rests only on the
 * database-generated PID, which is null until the row is inserted. A display label is built from
 * ID and Name and is not stored.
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
public class Crm_TimeRecode {
    /**
     * Primary key assigned by the database identity column on insert; equals and hashCode both
     * depend on it.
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
    private BigDecimal operateBalance;
    private String operator;
    private Timestamp operatTime;
    private String comment;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")

    public Integer getPID() {
        return this.pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")

    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")

    public String getID() {
        return this.iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Basic
    @Column(name = "Name")

    public String getName() {
        return this.name;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

    @Basic
    @Column(name = "BillID")

    public String getBillID() {
        return this.billID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Basic
    @Column(name = "MemberID")

    public String getMemberID() {
        return this.memberID;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    @Basic
    @Column(name = "MemberName")

    public String getMemberName() {
        return this.memberName;
    }

    public void setMemberCardID(String memberCardID) {
        this.memberCardID = memberCardID;
    }

    @Basic
    @Column(name = "MemberCardID")

    public String getMemberCardID() {
        return this.memberCardID;
    }

    public void setOperatType(String operatType) {
        this.operatType = operatType;
    }

    @Basic
    @Column(name = "OperatType")

    public String getOperatType() {
        return this.operatType;
    }

    public void setOperateAmount(BigDecimal operateAmount) {
        this.operateAmount = operateAmount;
    }

    @Basic
    @Column(name = "OperateAmount", precision = 19, scale = 10)

    public BigDecimal getOperateAmount() {
        // A null amount reads as zero, and under property access it is also written to the column
        // as 0 rather than NULL.
        if (this.operateAmount == null) return BigDecimal.ZERO;
        // Rounds to the column's scale of 10 with banker's rounding: 0.00000000015 becomes
        // 0.0000000002, while 0.00000000005 becomes 0.0000000000; precision 19 leaves nine digits
        // before the point.
        return this.operateAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOperateBalance(BigDecimal operateBalance) {
        this.operateBalance = operateBalance;
    }

    @Basic
    @Column(name = "OperateBalance", precision = 19, scale = 10)

    public BigDecimal getOperateBalance() {
        // Same null-to-zero rule as the amount, so an unset balance is stored and returned as 0.
        if (this.operateBalance == null) return BigDecimal.ZERO;
        return this.operateBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Basic
    @Column(name = "Operator")

    public String getOperator() {
        return this.operator;
    }

    public void setOperatTime(Timestamp operatTime) {
        this.operatTime = operatTime;
    }

    @Basic
    @Column(name = "OperatTime")

    public Timestamp getOperatTime() {
        return this.operatTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Basic
    @Column(name = "Comment")

    public String getComment() {
        return this.comment;
    }


    /**
     * Transient, so it maps to no column; with ID "7" and Name "Ann" it returns "(7)Ann", with a
     * null ID just the name, and with a null Name "(7)null".
     */
    @Transient
    public String getDspName() {
        if(getID() == null)
            return getName();
        else
            return String.format("(%s)%s", getID(), getName());
    }

    public boolean equals(Object aObj) {
        if(!(aObj instanceof Crm_TimeRecode)) return false;
        Integer id1 = getPID();
        Integer id2 = ((Crm_TimeRecode)aObj).getPID();
        // Records without a PID are never equal to anything, not even to themselves, so unsaved
        // instances are told apart only by reference in collections.
        if(id1 == null || id2 == null) return false;

        return id1.equals(id2);
    }

    public int hashCode() {
        Integer id = getPID();
        // Uses the PID as the hash so it agrees with equals once saved; before that the identity
        // hash is used, so a record put in a hash-based set before insert will not be found there
        // after it gets its PID.
        if(id != null)
            return  id.intValue();
        return super.hashCode();
    }

}
