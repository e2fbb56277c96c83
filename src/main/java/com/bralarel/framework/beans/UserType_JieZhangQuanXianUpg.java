/*
 * Carries the column set of the Temp variant plus four extra columns: IsUpdateUpg, ZzjgIDUpg,
 * UpdateTimeUpg and PidUpg. It maps to its own table, named after this class. UserT and QuanX are
 * plain integers, not associations. The original columns keep their getter defaults: decimals fall
 * back to zero at scale 0 and are otherwise rounded half-even to 10 places, and Enable falls back
 * to false. The four extra columns have no defaulting. Identity is still the generated PID, which
 * equals and hashCode use.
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
public class UserType_JieZhangQuanXianUpg {

    /*
     * fields
     */

    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Integer userT;
    private Integer quanX;
    private BigDecimal doubleVal;
    private BigDecimal doubleVal2;
    private BigDecimal doubleVal3;
    private BigDecimal doubleVal4;
    private Boolean enable;
    /**
     * Stored and returned as set, with no default, so it can be null.
     */
    private Integer isUpdateUpg;
    /**
     * A string column, passed through unchanged.
     */
    private String zzjgIDUpg;
    /**
     * java.sql.Timestamp column. No value is filled in here, so it stays null unless a caller sets
     * it.
     */
    private Timestamp updateTimeUpg;
    /**
     * A separate Integer column, distinct from the generated PID key and never assigned by the
     * database here.
     */
    private Integer pidUpg;

    /*
     * methods
     */

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * The identity column assigns this on insert. Before that it is null, which affects equality.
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

    /**
     * Holds the raw QuanX value with no join and no null default.
     */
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
        // A null value is returned as BigDecimal.ZERO and written to the row as zero.
        if (this.doubleVal == null) {
            return (BigDecimal.ZERO);
        } else {
            // Rounding to scale 10 uses half-even: 3.00000000005 becomes 3.0000000000, and
            // 3.00000000015 becomes 3.0000000002. Precision 19 caps the integer part at 9 digits.
            return (this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public void setDoubleVal2(BigDecimal doubleVal2) {
        this.doubleVal2 = doubleVal2;
    }

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        // Same default and rounding as getDoubleVal.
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
        // Null becomes false here and, through property access, in the stored row.
        if (this.enable == null) {
            return (false);
        } else {
            return (this.enable);
        }
    }

    /**
     * @param isUpdateUpg the isUpdateUpg to set
     */
    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    /**
     * @return the isUpdateUpg
     */
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    /**
     * @param zzjgIDUpg the zzjgIDUpg to set
     */
    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    /**
     * @return the zzjgIDUpg
     */
    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    /**
     * @param updateTimeUpg the updateTimeUpg to set
     */
    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    /**
     * @return the updateTimeUpg
     */
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    /**
     * @param pidUpg the pidUpg to set
     */
    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    /**
     * @return the pidUpg
     */
    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    /**
     * The method is transient, so nothing is mapped for it.
     */
    @Transient
    public String getDspName() {
        if (this.getID() == null) {
            return (this.getName());
        } else {
            // Prefixes the bracketed ID, e.g. "C3" and "Bank" give "(C3)Bank". When the ID is
            // null, only the name is returned.
            return (String.format("(%s)%s", this.getID(), this.getName()));
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserType_JieZhangQuanXianUpg)) {
            return (false);
        }
        Integer id1 = this.getPID();
        Integer id2 = ((UserType_JieZhangQuanXianUpg) other).getPID();
        // Instances without a PID never compare equal.
        if ((id1 == null) || (id2 == null)) {
            return (false);
        }
        return (id1.equals(id2));
    }

    @Override
    public int hashCode() {
        Integer hsID = this.getPID();
        if (hsID != null) {
            // Returns the PID value as the hash, e.g. 7 gives 7. With no PID it defers to Object.
            return (hsID);
        } else {
            return (super.hashCode());
        }
    }
}
