/*
 * Maps the same column set as UserType_TongYongQuanXian to a separate table named after this
 * class. UserT and QuanX are raw Integer columns, not associations, so nothing is joined or
 * loaded. The getters carry the mapping, so their defaults are what get stored. Own and Enable
 * become false when null. Decimals become zero when null and are otherwise rounded half-even to 10
 * places.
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
public class UserType_TongYongQuanXianTemp {

    /*
     * fields
     */

    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    /**
     * The raw UserT column value, stored and returned as given, including null.
     */
    private Integer userT;
    /**
     * The raw QuanX column value, with no association and no default.
     */
    private Integer quanX;
    private Boolean own;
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
     * The database identity column assigns the PID on insert. equals and hashCode rely on it.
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

    public void setOwn(Boolean own) {
        this.own = own;
    }

    @Basic
    @Column(name = "Own")
    public Boolean getOwn() {
        // Own reads as false when unset, and that false is what gets written.
        if (this.own == null) {
            return (false);
        } else {
            return (this.own);
        }
    }

    public void setDoubleVal(BigDecimal doubleVal) {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // BigDecimal.ZERO, at scale 0, replaces null, so callers and the column never see null.
        if (this.doubleVal == null) {
            return (BigDecimal.ZERO);
        } else {
            // Uses half-even rounding at 10 places: 0.00000000025 becomes 0.0000000002, and
            // 0.00000000035 becomes 0.0000000004.
            return (this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        // Same null and rounding rule as the first decimal.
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
        // A null Enable defaults to false.
        if (this.enable == null) {
            return (false);
        } else {
            return (this.enable);
        }
    }

    @Transient
    public String getDspName() {
        // The method is transient. Without an ID, the bare name is returned.
        if (this.getID() == null) {
            return (this.getName());
        } else {
            // The ID goes in parentheses ahead of the name, e.g. "E5" and "Edit" give "(E5)Edit".
            // A null name shows as "null".
            return (String.format("(%s)%s", this.getID(), this.getName()));
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserType_TongYongQuanXianTemp)) {
            return (false);
        }
        Integer id1 = this.getPID();
        Integer id2 = ((UserType_TongYongQuanXianTemp) other).getPID();
        // If either PID is null, the result is false, so unsaved instances are never equal.
        if ((id1 == null) || (id2 == null)) {
            return (false);
        }
        return (id1.equals(id2));
    }

    @Override
    public int hashCode() {
        Integer hsID = this.getPID();
        if (hsID != null) {
            // The PID doubles as the hash. Without one, the identity hash is used.
            return (hsID);
        } else {
            return (super.hashCode());
        }
    }
}
