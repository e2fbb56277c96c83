/*
 * Maps the same columns as KouWeiLeiXing, without its child set, plus four more columns:
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. State is accessed through the annotated
 * getters. The two Boolean getters report null as false, and equality and hashing follow the
 * generated PID key only.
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

/**
 * 口味类型bean.
 */
@Entity
public class KouWeiLeiXingUpg {
    private Integer pID;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * PID stays null until the identity column assigns it on insert, and equals and hashCode rely
     * on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    private Integer pIDTmp;

    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    private String kouWeiLeiXingID;

    public void setKouWeiLeiXingID(String value) {
        this.kouWeiLeiXingID = value;
    }

    @Basic
    @Column(name = "KouWeiLeiXingID")
    public String getKouWeiLeiXingID() {
        return kouWeiLeiXingID;
    }

    private String kouWeiLeiXingName;

    public void setKouWeiLeiXingName(String value) {
        this.kouWeiLeiXingName = value;
    }

    @Basic
    @Column(name = "KouWeiLeiXingName")
    public String getKouWeiLeiXingName() {
        return kouWeiLeiXingName;
    }

    private Boolean zhiChiDuoXian;

    public void setZhiChiDuoXian(Boolean value) {
        this.zhiChiDuoXian = value;
    }

    @Basic
    @Column(name = "ZhiChiDuoXian")
    public Boolean getZhiChiDuoXian() {
        // A null flag reads as false, and because Hibernate reads the property through this
        // getter, false is what gets written back.
        if (this.zhiChiDuoXian == null) {
            return false;
        }
        return zhiChiDuoXian;
    }

    private Boolean uploadToWX;

    public void setUploadToWX(Boolean value) {
        this.uploadToWX = value;
    }

    @Basic
    @Column(name = "UploadToWX")
    public Boolean getUploadToWX() {
        if (this.uploadToWX == null) {
            return false;
        }
        return uploadToWX;
    }

    private Integer isUpdateUpg;

    public void setIsUpdateUpg(Integer value) {
        this.isUpdateUpg = value;
    }

    /**
     * Unlike the Boolean flags, this Integer gets no null default and is returned exactly as
     * stored.
     */
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    private String zzjgIDUpg;

    public void setZzjgIDUpg(String value) {
        this.zzjgIDUpg = value;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    private Timestamp updateTimeUpg;

    public void setUpdateTimeUpg(Timestamp value) {
        this.updateTimeUpg = value;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    private Integer pidUpg;

    public void setPidUpg(Integer value) {
        this.pidUpg = value;
    }

    /**
     * PidUpg is an ordinary integer column, distinct from the generated PID key and not used by
     * equals or hashCode.
     */
    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    @Transient
    public String getDspName() {
        // ID "01" and name "Sweet" give "(01)Sweet"; a null ID returns the name alone.
        if (this.getKouWeiLeiXingID() == null) {
            return this.getKouWeiLeiXingName();
        } else {
            return String.format("(%s)%s", this.getKouWeiLeiXingID(), this.getKouWeiLeiXingName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KouWeiLeiXingUpg == false) {
            return false;
        }

        Integer pk1 = this.getPID();
        Integer pk2 = ((KouWeiLeiXingUpg) obj).getPID();
        // Two rows match only when both PIDs are non-null and equal, so an unsaved object equals
        // nothing, not even itself.
        if ((pk1 == null) || (pk2 == null)) {
            return false;
        }

        return pk1.equals(pk2);
    }

    @Override
    public int hashCode() {
        Integer pk = this.getPID();
        // The hash is the PID value, with a fallback to the identity hash while PID is null, so
        // the hash changes once the row is inserted.
        if (pk != null) {
            return pk.intValue();
        }
        return super.hashCode();
    }
}
