/*
 * Maps one row of a JPA entity with no table name given, so the table takes the class name. The
 * key is PID, filled in by a database identity column. The entity links to a YongHuZu row and a
 * ZhiFuFangShi row through the UserT and QuanX foreign keys. The mapping annotations sit on the
 * getters, so the provider reads and writes through the accessors, and the getters' null defaults
 * reach the database. Equality and hashing go by PID alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class UserType_JieZhangQuanXian {

    /*
     * fields
     */

    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;
    private YongHuZu userT;
    private ZhiFuFangShi quanX;

    /*
     * methods
     */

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

    public void setDoubleVal(BigDecimal doubleVal) {
        this.doubleVal = doubleVal;
    }

    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // A null value reads as BigDecimal.ZERO, whose scale is 0 rather than 10. Because the
        // provider reads through this getter, an unset value is written as zero.
        if (this.doubleVal == null) {
            return (BigDecimal.ZERO);
        } else {
            // Rounds half-even to 10 places. For example, 1.23456789015 and 1.23456789025 both
            // become 1.2345678902, and 2.5 is padded to 2.5000000000. With precision 19, this
            // leaves room for 9 integer digits.
            return (this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        // Works like getDoubleVal: null gives zero, and any other value is rounded half-even to 10
        // places.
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
        // A never-set Enable reads as false and is stored as false.
        if (this.enable == null) {
            return (false);
        } else {
            return (this.enable);
        }
    }

    @Transient
    public String getDspName() {
        // The method is transient, so no column backs it. With no ID it returns the bare name,
        // which can be null.
        if (this.getID() == null) {
            return (this.getName());
        } else {
            // Puts the ID in parentheses before the name, e.g. "A1" and "Cash" give "(A1)Cash". A
            // null name prints as "null".
            return (String.format("(%s)%s", this.getID(), this.getName()));
        }
    }

    public void setUserT(YongHuZu userT) {
        this.userT = userT;
    }

    /**
     * Stores the reference as the UserT foreign key, and a null reference writes a null key. By
     * the JPA default for many-to-one, the target is loaded eagerly.
     */
    @ManyToOne
    @JoinColumn(name = "UserT")
    public YongHuZu getUserT() {
        return this.userT;
    }

    public void setQuanX(ZhiFuFangShi quanX) {
        this.quanX = quanX;
    }

    @ManyToOne
    @JoinColumn(name = "QuanX")
    public ZhiFuFangShi getQuanX() {
        return this.quanX;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserType_JieZhangQuanXian)) {
            return (false);
        }
        Integer id1 = this.getPID();
        Integer id2 = ((UserType_JieZhangQuanXian) other).getPID();
        // If either side has no PID, the result is false, so only stored rows can be equal.
        if ((id1 == null) || (id2 == null)) {
            return (false);
        }
        return (id1.equals(id2));
    }

    @Override
    public int hashCode() {
        Integer hsID = this.getPID();
        if (hsID != null) {
            // The PID itself is the hash, e.g. PID 42 gives 42, which agrees with equals for
            // stored rows.
            return (hsID);
        } else {
            return (super.hashCode());
        }
    }
}
