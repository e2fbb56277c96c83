/*
 * A JPA entity with mapping annotations on the getters, so the persistence provider reads and
 * writes through them. It holds the same XiaoJi amount as RC_PhoneZhiFuFangShi, plus the
 * isUpdateUpg, zzjgIDUpg, updateTimeUpg and pidUpg columns, which have no defaults. getXiaoJi and
 * getUpload substitute zero and false for null, and the amount is rescaled to ten decimals. equals
 * and hashCode use only the database-generated PID. getDspName formats ID and Name into a label
 * that is never stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_PhoneZhiFuFangShiUpg {
    /**
     * Generated by the database on insert; it stays null until then unless setPID is called.
     */
    private Integer pID;
    /**
     * A column of its own, ignored by equals and hashCode.
     */
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    /**
     * Kept as set; the zero default and the rescaling happen only in getXiaoJi.
     */
    private BigDecimal xiaoJi;
    private Boolean upload;
    /**
     * These four columns are stored and read back unchanged, so each getter may return null.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private java.sql.Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pIDParam) {
        this.pID = pIDParam;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return this.pID;
    }

    public void setPIDTmp(Integer pIDTmpParam) {
        this.pIDTmp = pIDTmpParam;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setID(String iDParam) {
        this.iD = iDParam;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return this.iD;
    }

    public void setName(String nameParam) {
        this.name = nameParam;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return this.name;
    }

    public void setYingYeRiQi(Date yingYeRiQiParam) {
        this.yingYeRiQi = yingYeRiQiParam;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {
        return this.yingYeRiQi;
    }

    public void setJiTuanID(String jiTuanIDParam) {
        this.jiTuanID = jiTuanIDParam;
    }

    @Basic
    @Column(name = "JiTuanID")
    public String getJiTuanID() {
        return this.jiTuanID;
    }

    public void setJiTuanName(String jiTuanNameParam) {
        this.jiTuanName = jiTuanNameParam;
    }

    @Basic
    @Column(name = "JiTuanName")
    public String getJiTuanName() {
        return this.jiTuanName;
    }

    public void setFenDianID(String fenDianIDParam) {
        this.fenDianID = fenDianIDParam;
    }

    @Basic
    @Column(name = "FenDianID")
    public String getFenDianID() {
        return this.fenDianID;
    }

    public void setFenDianName(String fenDianNameParam) {
        this.fenDianName = fenDianNameParam;
    }

    @Basic
    @Column(name = "FenDianName")
    public String getFenDianName() {
        return this.fenDianName;
    }

    public void setXiaoJi(BigDecimal xiaoJiParam) {
        this.xiaoJi = xiaoJiParam;
    }

    @Basic
    @Column(name = "XiaoJi", precision = 19, scale = 10)
    public BigDecimal getXiaoJi() {
        // An unset amount reads, and is saved, as zero. That zero has scale 0, so use compareTo
        // when matching it against rescaled values.
        if (this.xiaoJi == null) {
            return BigDecimal.ZERO;
        } else {
            // Pads or rounds half-even to the column's ten decimals: 1.99999999995 is a tie with
            // an odd tenth digit, so it rounds up to 2.0000000000.
            return this.xiaoJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean uploadParam) {
        this.upload = uploadParam;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Null reads as false, and with property access it is also saved as false.
        if (this.upload == null) {
            return false;
        } else {
            return this.upload;
        }
    }

    public void setIsUpdateUpg(Integer isUpdateUpgParam) {
        this.isUpdateUpg = isUpdateUpgParam;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return this.isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpgParam) {
        this.zzjgIDUpg = zzjgIDUpgParam;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return this.zzjgIDUpg;
    }

    public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpgParam) {
        this.updateTimeUpg = updateTimeUpgParam;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public java.sql.Timestamp getUpdateTimeUpg() {
        return this.updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpgParam) {
        this.pidUpg = pidUpgParam;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return this.pidUpg;
    }

    /**
     * Transient, never persisted. ID "E2" and Name "Zed" give "(E2)Zed", and a null ID leaves Name
     * alone.
     */
    @Transient
    public String getDspName() {
        if (getID() == null) {
            return getName();
        } else {
            return String.format("(%s)%s", getID(), getName());
        }
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also filters out null and other entity classes before the cast.
        if (!(object instanceof RC_PhoneZhiFuFangShiUpg)) {
            return false;
        }
        Integer objectPID = ((RC_PhoneZhiFuFangShiUpg) object).getPID();
        Integer thisPID = this.getPID();
        if (thisPID == null || objectPID == null) {
            return false;
        } else {
            // Matching PIDs decide equality, whatever the other columns contain.
            return thisPID.equals(objectPID);
        }
    }

    @Override
    public int hashCode() {
        // PID 11 hashes to 11, in step with equals. With no PID it falls back to the identity
        // hash, which changes once a PID is assigned, so the instance must not sit in a hash-based
        // collection across its insert.
        Integer thisPID = this.getPID();
        if (thisPID != null) {
            return thisPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
