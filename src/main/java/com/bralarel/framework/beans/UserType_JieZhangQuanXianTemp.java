/*
 * Holds the same columns as UserType_JieZhangQuanXian, mapped to a separate table named after this
 * class. Here UserT and QuanX are plain Integer columns with no association, so no related entity
 * is loaded and no reference is resolved. As before, the annotated getters give property access:
 * null decimals are written as zero, and a null Enable is written as false.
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
public class UserType_JieZhangQuanXianTemp {

    /*
     * fields
     */

    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * Holds the raw number for the UserT column and stores it exactly as set, null included.
     */
    private Integer userT;
    private Integer quanX;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;

    /*
     * methods
     */

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The PID is generated by the identity column on insert and is null before that. equals and
     * hashCode depend on it.
     */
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

    public void setUserT(Integer userT) {
        this.userT = userT;
    }

    /**
     * This getter is not defaulted, so a null here stays null in the row.
     */
    @Basic
    @Column(name = "UserT")
    public Integer getUserT() {
        return this.userT;
    }

    public void setQuanX(Integer quanX) {
        this.quanX = quanX;
    }

    @Basic
    @Column(name = "QuanX")
    public Integer getQuanX() {
        return this.quanX;
    }

    public void setDoubleVal(BigDecimal doubleVal) {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // An unset value yields BigDecimal.ZERO at scale 0, and that zero is what the provider
        // flushes.
        if (this.doubleVal == null) {
            return (BigDecimal.ZERO);
        } else {
            // Rounding is half-even at 10 places: 0.12345678905 becomes 0.1234567890, and
            // 0.12345678915 becomes 0.1234567892.
            return (this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        // Follows the same null-to-zero and rounding rule as the first decimal.
        if (this.doubleVal2 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal3(BigDecimal doubleVal3) {
        this.doubleVal3 = doubleVal3;
    }

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if (this.doubleVal3 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal4(BigDecimal doubleVal4) {
        this.doubleVal4 = doubleVal4;
    }

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if (this.doubleVal4 == null) {
            return (BigDecimal.ZERO);
        } else {
            return (this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
        // Null reads as false, so the Enable column never receives null from this entity.
        if (this.enable == null) {
            return (false);
        } else {
            return (this.enable);
        }
    }

    @Transient
    public String getDspName() {
        if (this.getID() == null) {
            return (this.getName());
        } else {
            // Gives "(ID)Name", e.g. "B2" and "Card" give "(B2)Card". Without an ID, it returns
            // the name alone. The method is transient and maps to no column.
            return (String.format("(%s)%s", this.getID(), this.getName()));
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserType_JieZhangQuanXianTemp)) {
            return (false);
        }
        Integer id1 = this.getPID();
        Integer id2 = ((UserType_JieZhangQuanXianTemp) other).getPID();
        // A missing PID on either side makes the instances unequal.
        if ((id1 == null) || (id2 == null)) {
            return (false);
        }
        return (id1.equals(id2));
    }

    @Override
    public int hashCode() {
        Integer hsID = this.getPID();
        if (hsID != null) {
            // Uses the PID as the hash when present, and the identity hash otherwise.
            return (hsID);
        } else {
            return (super.hashCode());
        }
    }
}
