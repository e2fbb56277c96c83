/*
 * Maps the same record columns as the plain record entity, with four more columns: IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg. Mapping annotations on the getters give property access, so
 * the null-to-zero and rounding rules of the amount and balance getters apply when rows are
 * written. The four added columns are stored exactly as set, with no defaults or checks. Equality
 * again rests on the generated PID, which is null until insert, and a label is built from ID and
 * Name without being stored.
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
public class Crm_TimeRecodeUpg {
    /**
     * Database-generated key, null before insert; equality and hashing rely on it alone, not on
     * PidUpg.
     */
    private Integer pID;
    /**
     * Stored as given; nothing in this class links it to pID or pidUpg.
     */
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
    /**
     * The four fields from here on are the columns not found in the plain record entity; their
     * accessors hold no logic.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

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
        // An unset amount is returned, and therefore persisted, as 0 rather than NULL.
        if (this.operateAmount == null) return BigDecimal.ZERO;
        // Rounds half-even to ten decimals to match the column: 2.12345678905 becomes 2.1234567890
        // and 2.12345678915 becomes 2.1234567892.
        return this.operateAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOperateBalance(BigDecimal operateBalance) {
        this.operateBalance = operateBalance;
    }

    @Basic
    @Column(name = "OperateBalance", precision = 19, scale = 10)

    public BigDecimal getOperateBalance() {
        // Same rule for the balance: null reads and saves as 0, other values are rounded to ten
        // decimals.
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

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")

    public Integer getIsUpdateUpg() {
        return this.isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")

    public String getZzjgIDUpg() {
        return this.zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")

    public Timestamp getUpdateTimeUpg() {
        return this.updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Basic
    @Column(name = "PidUpg")

    public Integer getPidUpg() {
        // Returns the field unchanged, so a null here is written as NULL, unlike the decimal
        // columns.
        return pidUpg;
    }


    /**
     * Not mapped; with ID "7" and Name "Ann" gives "(7)Ann", with a null ID only the name.
     */
    @Transient
    public String getDspName() {
        if(getID() == null)
            return getName();
        else
            return String.format("(%s)%s", getID(), getName());
    }

    public boolean equals(Object aObj) {
        // Only matches the same class, so a plain record with the same PID is never equal to this
        // one.
        if(!(aObj instanceof Crm_TimeRecodeUpg)) return false;
        Integer id1 = getPID();
        Integer id2 = ((Crm_TimeRecodeUpg)aObj).getPID();
        // Two unsaved rows, or an unsaved row compared with itself, are never equal.
        if(id1 == null || id2 == null) return false;

        return id1.equals(id2);
    }

    public int hashCode() {
        Integer id = getPID();
        // The PID itself is the hash once assigned; before that the identity hash is used, so the
        // hash changes at insert and a hash-based collection holding the object beforehand will
        // not find it afterwards.
        if(id != null)
            return  id.intValue();
        return super.hashCode();
    }

}
