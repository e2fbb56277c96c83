/*
 * Maps a flat unit-item entity with the same code, name, decimal and NoBilling columns as
 * Bi_UnitItem. Unlike Bi_UnitItem, it stores UnitType as a raw Integer column instead of an
 * association, and it adds IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg columns. The Bilv,
 * KGBilv and NoBilling getters substitute zero or false for null and normalise decimals to 10
 * places. Because the annotations are on the getters, those are the values the persistence
 * provider reads. Equality and hashing use only the generated PID.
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
public class Bi_UnitItemUpg {
    
    private Integer pID;

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    /**
     * Holds the UnitType key as a plain number. No Bi_UnitType entity is loaded or checked here.
     */
    private Integer unitType;

    @Basic
    @Column(name = "UnitType")
    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer val) {
        unitType = val;
    }

    private String iD;

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setID(String val) {
        iD = val;
    }

    private String name;

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    private String name2;

    @Basic
    @Column(name = "Name2")
    public String getName2() {
        return name2;
    }

    public void setName2(String val) {
        name2 = val;
    }

    private String name3;

    @Basic
    @Column(name = "Name3")
    public String getName3() {
        return name3;
    }

    public void setName3(String val) {
        name3 = val;
    }

    private BigDecimal bilv;

    /**
     * Null becomes BigDecimal.ZERO at scale 0. Otherwise the value is rounded HALF_EVEN to scale
     * 10: 1.00000000005 gives 1.0000000000, and 1.00000000015 gives 1.0000000002.
     */
    @Basic
    @Column(name = "Bilv", precision = 19, scale = 10)
    public BigDecimal getBilv() {
        if (bilv == null) {
            return BigDecimal.ZERO;
        }
        return bilv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBilv(BigDecimal val) {
        bilv = val;
    }

    private BigDecimal kGBilv;

    /**
     * Follows the Bilv rule: zero for null, otherwise scale 10 with HALF_EVEN rounding.
     */
    @Basic
    @Column(name = "KGBilv", precision = 19, scale = 10)
    public BigDecimal getKGBilv() {
        if (kGBilv == null) {
            return BigDecimal.ZERO;
        }
        return kGBilv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKGBilv(BigDecimal val) {
        kGBilv = val;
    }

    private Boolean noBilling;

    /**
     * A missing flag reads as false rather than null.
     */
    @Basic
    @Column(name = "NoBilling")
    public Boolean getNoBilling() {
        if (noBilling == null) {
            return false;
        }
        return noBilling;
    }

    public void setNoBilling(Boolean val) {
        noBilling = val;
    }

    /**
     * This column and the three after it have no defaults or checks, and each returns null until
     * set.
     */
    private Integer isUpdateUpg;

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer val) {
        isUpdateUpg = val;
    }

    private String zzjgIDUpg;

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(String val) {
        zzjgIDUpg = val;
    }

    private Timestamp updateTimeUpg;

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp val) {
        updateTimeUpg = val;
    }

    private Integer pidUpg;

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer val) {
        pidUpg = val;
    }

    /**
     * Produces (ID)Name, for example "(K2)Carton", or just Name when ID is null. The starting
     * empty string is always replaced.
     */
    @Transient
    public String getDspName() {
        String dspName = "";
        if (getID() == null) {
            dspName = getName();
        } else {
            dspName = String.format("(%s)%s", getID(), getName());
        }
        return dspName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Bi_UnitItemUpg)) {
            return false;
        }
        Integer id = getPID();
        Integer otherid = ((Bi_UnitItemUpg) other).getPID();
        if ((id == null) || (otherid == null)) {
            return false;
        }
        return (id.equals(otherid));
    }

    /**
     * Unsaved instances fall back to the identity hash, so the hash changes once PID is assigned.
     * Add them to hash-based collections only after insertion.
     */
    @Override
    public int hashCode() {
        Integer id = getPID();
        return (id != null) ? id : super.hashCode();
    }

}
