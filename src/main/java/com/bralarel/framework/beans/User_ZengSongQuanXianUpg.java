/*
 * Maps one table row to an object through JPA property access, with every mapping annotation
 * placed on a getter. Besides the shared columns, it holds four further columns, IsUpdateUpg,
 * ZzjgIDUpg, UpdateTimeUpg and PidUpg, whose getters return the stored value unchanged, null
 * included. Usr and QuanX are plain Integer columns rather than joins. The decimal getters and
 * Enable substitute zero or false for null, and because the provider reads through them, those
 * defaults are what it writes. Equality and hashing use only the generated PID.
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
public class User_ZengSongQuanXianUpg {
    private Integer pID;

    /**
     * The identity column generates PID on insert, so it is null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer _pID) {
        this.pID = _pID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer _pIDTmp) {
        this.pIDTmp = _pIDTmp;
    }

    private String iD;

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setID(String _iD) {
        this.iD = _iD;
    }

    private String name;

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    private Integer usr;

    /**
     * Held as a raw integer with no join, so no related object is loaded and the value is not
     * checked.
     */
    @Basic
    @Column(name = "Usr")
    public Integer getUsr() {
        return usr;
    }

    public void setUsr(Integer _usr) {
        this.usr = _usr;
    }

    private Integer quanX;

    @Basic
    @Column(name = "QuanX")
    public Integer getQuanX() {
        return quanX;
    }

    public void setQuanX(Integer _quanX) {
        this.quanX = _quanX;
    }

    private BigDecimal doubleVal;

    /**
     * Rounded to scale 10 on read, matching the column, so 5.00000000075 reads back as
     * 5.0000000008 under HALF_EVEN.
     */
    @Basic
    @Column(name = "DoubleVal", precision = 19, scale = 10)
    public BigDecimal getDoubleVal() {
        // Null reads as zero and is persisted as zero, because the provider calls this getter.
        if (doubleVal == null) return BigDecimal.ZERO;

        return doubleVal.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal(BigDecimal _doubleVal) {
        this.doubleVal = _doubleVal;
    }

    private BigDecimal doubleVal2;

    @Basic
    @Column(name = "DoubleVal2", precision = 19, scale = 10)
    public BigDecimal getDoubleVal2() {
        if (doubleVal2 == null) return BigDecimal.ZERO;

        return doubleVal2.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal2(BigDecimal _doubleVal2) {
        this.doubleVal2 = _doubleVal2;
    }

    private BigDecimal doubleVal3;

    @Basic
    @Column(name = "DoubleVal3", precision = 19, scale = 10)
    public BigDecimal getDoubleVal3() {
        if (doubleVal3 == null) return BigDecimal.ZERO;

        return doubleVal3.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal3(BigDecimal _doubleVal3) {
        this.doubleVal3 = _doubleVal3;
    }

    private BigDecimal doubleVal4;

    @Basic
    @Column(name = "DoubleVal4", precision = 19, scale = 10)
    public BigDecimal getDoubleVal4() {
        if (doubleVal4 == null) return BigDecimal.ZERO;

        return doubleVal4.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setDoubleVal4(BigDecimal _doubleVal4) {
        this.doubleVal4 = _doubleVal4;
    }

    private Boolean enable;

    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
        // A null flag reads and persists as false.
        if (enable == null) return false;

        return enable;
    }

    public void setEnable(Boolean _enable) {
        this.enable = _enable;
    }

    private Integer isUpdateUpg;

    /**
     * Unlike Enable, this integer has no default, so a null set here is stored as NULL.
     */
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer _isUpdateUpg) {
        this.isUpdateUpg = _isUpdateUpg;
    }

    private String zzjgIDUpg;

    /**
     * Free text column, stored exactly as given.
     */
    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(String _zzjgIDUpg) {
        this.zzjgIDUpg = _zzjgIDUpg;
    }

    private Timestamp updateTimeUpg;

    /**
     * Uses java.sql.Timestamp, and nothing in this class fills it. A caller must set it or the
     * column receives NULL.
     */
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp _updateTimeUpg) {
        this.updateTimeUpg = _updateTimeUpg;
    }

    private Integer pidUpg;

    /**
     * This column is separate from the generated PID and is never derived from it here. It is set
     * only by callers.
     */
    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer _pidUpg) {
        this.pidUpg = _pidUpg;
    }

    @Transient
    public String getDspName() {
        // For ID "Q9" and name "Pen" this returns "(Q9)Pen". A null ID returns the name on its
        // own.
        if (getID() == null) return getName();

        return String.format("(%s)%s", getID(), getName());
    }

    @Override
    public boolean equals(Object obj) {
        // Non-instances and null are unequal. Two instances match only on equal, non-null PIDs.
        if (obj instanceof User_ZengSongQuanXianUpg == false) {
            return false;
        } else {
            Integer oid1 = getPID();
            Integer oid2 = ((User_ZengSongQuanXianUpg)obj).getPID();

            if (oid1 == null || oid2 == null) {
                return false;
            } else {
                return oid1.equals(oid2);
            }
        }
    }

    @Override
    public int hashCode() {
        Integer oid = getPID();

        // The PID value serves as the hash once assigned. Before that, the identity hash keeps
        // unsaved objects distinct, as equals does.
        if (oid != null) {
            return oid;
        } else {
            return super.hashCode();
        }
    }
}
