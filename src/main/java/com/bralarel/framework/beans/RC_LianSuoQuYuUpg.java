/*
 * Maps one table row of QuYuID and QuYuName plus four Upg columns through JPA property access,
 * since @Id is placed on getPID. Every getter returns its field unchanged. getDspName joins the
 * two QuYu values into a label, and equals and hashCode compare rows by PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_LianSuoQuYuUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String quYuID;
    private String quYuName;
    /**
     * These Upg columns have no getter defaults, so a null set here reaches the provider as null.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * The database fills PID on insert (IDENTITY). Before that it is null unless setPID was
     * called.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setQuYuID(String value) {
        this.quYuID = value;
    }

    @Basic
    @Column(name = "QuYuID")
    public String getQuYuID() {
        return quYuID;
    }

    public void setQuYuName(String value) {
        this.quYuName = value;
    }

    @Basic
    @Column(name = "QuYuName")
    public String getQuYuName() {
        return quYuName;
    }

    public void setIsUpdateUpg(Integer value) {
        this.isUpdateUpg = value;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String value) {
        this.zzjgIDUpg = value;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp value) {
        this.updateTimeUpg = value;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setPidUpg(Integer value) {
        this.pidUpg = value;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    @Transient
    public String getDspName() {
        if (this.getQuYuID() == null) {
            return this.getQuYuName();
        } else {
            return String.format("(%s)%s", this.getQuYuID(), this.getQuYuName());
        }
    }

    /**
     * Requires both PIDs to be non-null and equal. A null on either side always yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RC_LianSuoQuYuUpg)) {
            return false;
        } else {
            Integer id1 = this.getPID();
            Integer id2 = ((RC_LianSuoQuYuUpg) obj).getPID();
            if (id1 != null && id2 != null) {
                return id1.equals(id2);
            } else {
                return false;
            }
        }
    }

    /**
     * PID 42 hashes to 42. A null PID falls back to Object's identity hash, which differs from the
     * hash after a PID is assigned.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        return (id != null) ? id : super.hashCode();
    }
}
