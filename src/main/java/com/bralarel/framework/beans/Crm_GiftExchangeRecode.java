/*
 * Maps one stored record of a member exchanging a gift: member and gift identifiers and names, the
 * amount and points involved, the operator, a rule text and a time. The mapping annotations sit on
 * the getters, so JPA reads and writes every column through them. That makes the two BigDecimal
 * getters decide what is saved: null becomes zero and other values are rounded to 10 decimal
 * places. Identity rests only on the database-generated PID, which both equals and hashCode use.
 * getDspName builds a display label from ID and Name and is not stored.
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
public class Crm_GiftExchangeRecode {
    /**
     * The fields carry no annotations; the provider reaches them only through the getters below,
     * so any logic in a getter changes what is saved.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private String memberID;
    private String memberName;
    private String memberCardID;
    private String giftID;
    private String giftName;
    private String giftTypeID;
    private String giftTypeName;
    private BigDecimal excAmount;
    private BigDecimal deductPoints;
    private String operator;
    private String excRule;
    private Timestamp excTime;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The database assigns PID on insert, so it stays null on a new instance until the row is
     * saved and the provider sets it.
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

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    @Basic
    @Column(name = "GiftID")
    public String getGiftID() {
        return giftID;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    @Basic
    @Column(name = "GiftName")
    public String getGiftName() {
        return giftName;
    }

    public void setGiftTypeID(String giftTypeID) {
        this.giftTypeID = giftTypeID;
    }

    @Basic
    @Column(name = "GiftTypeID")
    public String getGiftTypeID() {
        return giftTypeID;
    }

    public void setGiftTypeName(String giftTypeName) {
        this.giftTypeName = giftTypeName;
    }

    @Basic
    @Column(name = "GiftTypeName")
    public String getGiftTypeName() {
        return giftTypeName;
    }

    public void setExcAmount(BigDecimal excAmount) {
        this.excAmount = excAmount;
    }

    @Basic
    @Column(name = "ExcAmount", precision=19, scale=10)
    public BigDecimal getExcAmount() {
        // A null amount comes back as BigDecimal.ZERO with scale 0, not 10. Because the provider
        // reads through this getter, such a record is written as zero rather than NULL.
        if (excAmount == null) {
            return BigDecimal.ZERO;
        }
        // Rounding matches the column scale of 10. For example, 1.23456789125 becomes
        // 1.2345678912, because HALF_EVEN keeps the even digit 2 when the dropped part is exactly
        // half, while 1.23456789135 becomes 1.2345678914.
        return excAmount.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDeductPoints(BigDecimal deductPoints) {
        this.deductPoints = deductPoints;
    }

    @Basic
    @Column(name = "DeductPoints", precision=19, scale=10)
    public BigDecimal getDeductPoints() {
        if (deductPoints == null) {
            return BigDecimal.ZERO;
        }
        // Same null and rounding rules as getExcAmount, for the points column.
        return deductPoints.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Basic
    @Column(name = "Operator")
    public String getOperator() {
        return operator;
    }

    public void setExcRule(String excRule) {
        this.excRule = excRule;
    }

    @Basic
    @Column(name = "ExcRule")
    public String getExcRule() {
        return excRule;
    }

    public void setExcTime(Timestamp excTime) {
        this.excTime = excTime;
    }

    @Basic
    @Column(name = "ExcTime")
    public Timestamp getExcTime() {
        return excTime;
    }

    /**
     * Transient, so no column backs it. With ID "G01" and name "Cup" it returns "(G01)Cup". A null
     * ID returns the bare name, and a null name with an ID formats as "(G01)null".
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
        // instanceof is also false for null, so a null argument needs no separate check.
        if (!(o instanceof Crm_GiftExchangeRecode)) {
            return false;
        }
        Integer myPID = this.getPID();
        Integer oPID = ((Crm_GiftExchangeRecode)o).getPID();
        // Only records that both have a PID can match; when either PID is null the result is
        // false, so an unsaved instance matches nothing.
        if ( (myPID != null) && (oPID != null) ) {
            return myPID.equals(oPID);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Integer myPID = this.getPID();
        // Uses the same PID as equals, so equal records share a hash. Without a PID it falls back
        // to the identity hash, so the value changes once the PID is assigned on save.
        if (myPID != null) {
            return myPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
