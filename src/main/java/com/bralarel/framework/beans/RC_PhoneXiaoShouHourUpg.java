/*
 * A JPA entity for one table row, with its mapping annotations on the getters, so the persistence
 * provider reads and writes state through these accessors rather than through the fields. Each
 * setter stores its argument unchanged. getShouRu and getUpload replace null with zero and false,
 * and ShouRu is rescaled to ten decimals, so what is read back or persisted can differ from what
 * was set. Equality and hashing rest on the database-generated PID alone, and getDspName builds a
 * display label from ID and Name.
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
public class RC_PhoneXiaoShouHourUpg {
    /**
     * Primary key generated by the database on insert (IDENTITY strategy); until then it stays
     * null unless setPID is called.
     */
    private Integer pID;
    /**
     * A plain mapped column separate from pID; equals and hashCode ignore it.
     */
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private Integer shiDuan;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    private Integer biShu;
    private Integer renShu;
    /**
     * Stored exactly as the setter received it; the null default and the rounding happen only when
     * it is read through getShouRu.
     */
    private BigDecimal shouRu;
    /**
     * Nullable wrapper; getUpload reads null as false.
     */
    private Boolean upload;
    /**
     * These four columns have no defaults, and their getters return null when unset.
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

    public void setShiDuan(Integer shiDuanParam) {
        this.shiDuan = shiDuanParam;
    }

    @Basic
    @Column(name = "ShiDuan")
    public Integer getShiDuan() {
        return this.shiDuan;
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

    public void setBiShu(Integer biShuParam) {
        this.biShu = biShuParam;
    }

    @Basic
    @Column(name = "BiShu")
    public Integer getBiShu() {
        return this.biShu;
    }

    public void setRenShu(Integer renShuParam) {
        this.renShu = renShuParam;
    }

    @Basic
    @Column(name = "RenShu")
    public Integer getRenShu() {
        return this.renShu;
    }

    public void setShouRu(BigDecimal shouRuParam) {
        this.shouRu = shouRuParam;
    }

    @Basic
    @Column(name = "ShouRu", precision = 19, scale = 10)
    public BigDecimal getShouRu() {
        // A null amount reads as BigDecimal.ZERO. Because the provider persists through this
        // getter, an unset amount is saved as zero rather than NULL. That zero has scale 0, not
        // ten, so compare amounts with compareTo rather than equals.
        if (this.shouRu == null) {
            return BigDecimal.ZERO;
        } else {
            // Pads or rounds half-even to the column's ten decimals: 12.5 reads as 12.5000000000,
            // 0.00000000015 as 0.0000000002, and 0.00000000025 also as 0.0000000002.
            return this.shouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean uploadParam) {
        this.upload = uploadParam;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Null reads as false, and since the provider saves what this getter returns, an unset
        // flag is stored as false.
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
     * Transient, so it is never stored. ID "A01" with Name "Foo" gives "(A01)Foo". A null ID gives
     * Name alone, which may itself be null. A null Name with an ID prints as "(A01)null".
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
        // instanceof also rejects null and other entity classes, so rows of different classes
        // never match even when their PIDs are the same.
        if (!(object instanceof RC_PhoneXiaoShouHourUpg)) {
            return false;
        }
        Integer objectPID = ((RC_PhoneXiaoShouHourUpg) object).getPID();
        Integer thisPID = this.getPID();
        if (thisPID == null || objectPID == null) {
            return false;
        } else {
            // Two instances loaded separately for the same row match through their PID, whatever
            // their other columns hold.
            return thisPID.equals(objectPID);
        }
    }

    @Override
    public int hashCode() {
        // Equal PIDs give equal hashes, so PID 42 hashes to 42. Without a PID it falls back to the
        // identity hash, so the value changes once a PID is assigned, and hash-based collections
        // must not hold the instance across that change.
        Integer thisPID = this.getPID();
        if (thisPID != null) {
            return thisPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
