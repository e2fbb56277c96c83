/*
 * Maps one stored gift row with a type code, a unit, total and remaining quantities, a comment,
 * and the IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg columns. JPA reaches every column
 * through the annotated getters, so the two quantity getters shape what is saved: null turns into
 * zero and other values are cut to 10 decimal places. Equality and hashing depend only on the
 * generated PID, and getDspName is a derived label that is never stored.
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
public class Crm_GiftUpg {
    /**
     * Plain backing fields; mapping is on the getters, so the provider reads and writes through
     * those methods, not these fields.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Integer type;
    private String unit;
    private BigDecimal sumOfAll;
    private BigDecimal sumOfLeft;
    private String comment;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * PID is generated by the database on insert and is null until the record has been saved.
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

    public void setType(Integer type) {
        this.type = type;
    }

    @Basic
    @Column(name = "Type")
    public Integer getType() {
        return type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Basic
    @Column(name = "Unit")
    public String getUnit() {
        return unit;
    }

    public void setSumOfAll(BigDecimal sumOfAll) {
        this.sumOfAll = sumOfAll;
    }

    @Basic
    @Column(name = "SumOfAll", precision=19, scale=10)
    public BigDecimal getSumOfAll() {
        // Returns BigDecimal.ZERO (scale 0) for null, and since saving goes through this getter a
        // missing total is stored as zero.
        if (sumOfAll == null) {
            return BigDecimal.ZERO;
        }
        // Rounds to the column's scale with HALF_EVEN; 5.00000000005 becomes 5.0000000000, as the
        // kept digit 0 is even and the dropped part is exactly half.
        return sumOfAll.setScale(10, RoundingMode.HALF_EVEN);
    }

    public void setSumOfLeft(BigDecimal sumOfLeft) {
        this.sumOfLeft = sumOfLeft;
    }

    @Basic
    @Column(name = "SumOfLeft", precision=19, scale=10)
    public BigDecimal getSumOfLeft() {
        // Same null-to-zero and 10-place rounding as getSumOfAll, applied to the remaining
        // quantity.
        if (sumOfLeft == null) {
            return BigDecimal.ZERO;
        }
        return sumOfLeft.setScale(10, RoundingMode.HALF_EVEN);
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
     * Not a column. ID "A1" with name "Pen" gives "(A1)Pen", and a null ID gives just the name.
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
        if (!(o instanceof Crm_GiftUpg)) {
            return false;
        }
        Integer myPID = this.getPID();
        Integer oPID = ((Crm_GiftUpg)o).getPID();
        // Two objects match only when both PIDs are set and equal; a null PID on either side
        // always gives false.
        if ( (myPID != null) && (oPID != null) ) {
            return myPID.equals(oPID);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Integer myPID = this.getPID();
        // Agrees with equals by returning the PID itself. Before the PID exists it returns the
        // identity hash, so the value differs before and after saving.
        if (myPID != null) {
            return myPID.intValue();
        } else {
            return super.hashCode();
        }
    }

}
