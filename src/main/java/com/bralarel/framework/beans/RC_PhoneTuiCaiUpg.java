/*
 * JPA entity with the same columns as RC_PhoneTuiCai plus four columns whose names end in Upg: an
 * Integer, a text value, a Timestamp and another Integer. Annotations on the getters make the
 * provider read and write through them, so the null-to-zero and null-to-false defaults and the
 * ten-place rounding are also applied to what is stored. The Upg columns have no defaults. PID
 * alone drives equality and hashing, and an unsaved object has neither a stable hash nor equality
 * with anything.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_PhoneTuiCaiUpg {
    /**
     * Stays null until the identity column supplies a value on insert.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    private String tuiCaiYuanYin;
    /**
     * Has no default, so it reads as null when unset, unlike the amount and the flag.
     */
    private Integer tuiCaiCiShu;
    private BigDecimal tuiCaiJinE;
    private Boolean upload;

    /**
     * Plain pass-through columns, and each getter returns null until its setter is called.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer pid) {
        this.pID = pid;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer pidTmp) {
        this.pIDTmp = pidTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setID(String id) {
        this.iD = id;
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

    public void setYingYeRiQi(Date yingYeRiQi) {
        this.yingYeRiQi = yingYeRiQi;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    public void setJiTuanID(String jiTuanId) {
        this.jiTuanID = jiTuanId;
    }

    @Basic
    @Column(name = "JiTuanID")
    public String getJiTuanID() {
        return jiTuanID;
    }

    public void setJiTuanName(String jiTuanName) {
        this.jiTuanName = jiTuanName;
    }

    @Basic
    @Column(name = "JiTuanName")
    public String getJiTuanName() {
        return jiTuanName;
    }

    public void setFenDianID(String fenDianId) {
        this.fenDianID = fenDianId;
    }

    @Basic
    @Column(name = "FenDianID")
    public String getFenDianID() {
        return fenDianID;
    }

    public void setFenDianName(String fenDianName) {
        this.fenDianName = fenDianName;
    }

    @Basic
    @Column(name = "FenDianName")
    public String getFenDianName() {
        return fenDianName;
    }

    public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
        this.tuiCaiYuanYin = tuiCaiYuanYin;
    }

    @Basic
    @Column(name = "TuiCaiYuanYin")
    public String getTuiCaiYuanYin() {
        return this.tuiCaiYuanYin;
    }

    public void setTuiCaiCiShu(Integer tuiCaiCiShu) {
        this.tuiCaiCiShu = tuiCaiCiShu;
    }

    @Basic
    @Column(name = "TuiCaiCiShu")
    public Integer getTuiCaiCiShu() {
        return this.tuiCaiCiShu;
    }

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    public BigDecimal getTuiCaiJinE() {
        // An unset amount reads as BigDecimal.ZERO with scale 0, and that is what gets saved.
        // Non-null values keep their full scale in the field and are rounded only on read.
        if (this.tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        }
        // Rounding is half-even and scale 10 matches the column. For example, 3.12345678915
        // becomes 3.1234567892, and 3.12345678925 becomes 3.1234567892.
        return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // null reads as false, so an unset flag is persisted as false.
        if (this.upload == null) {
            return false;
        }
        return upload;
    }

    public void setIsUpdateUpg(Integer isUpdate) {
        this.isUpdateUpg = isUpdate;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgID) {
        this.zzjgIDUpg = zzjgID;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTime) {
        this.updateTimeUpg = updateTime;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setPidUpg(Integer type) {
        this.pidUpg = type;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    /**
     * Transient and never stored. ID "B2" with name "Rice" gives "(B2)Rice". A null ID gives just
     * the name, and a null name after an ID is rendered as "null".
     */
    @Transient
    public String getDspName() {
        if (this.getID() == null)
            return this.getName();
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    @Override
    public boolean equals(Object obj) {
        // Subclass instances pass this check, and null does not.
        if (!(obj instanceof RC_PhoneTuiCaiUpg)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((RC_PhoneTuiCaiUpg) obj).getPID();
        // Objects without a PID are equal to none, themselves included.
        if (null == id1 || null == id2)
            return false;
        return id1.equals(id2);
    }

    @Override
    public int hashCode() {
        Integer id = this.getPID();
        if (id != null) {
            return id;
        }
        // Identity-hash fallback, so the hash changes when the insert sets the PID.
        return super.hashCode();
    }
}
