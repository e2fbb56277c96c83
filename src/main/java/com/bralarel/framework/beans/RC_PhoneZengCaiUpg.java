/*
 * A JPA entity using property access: the mapping annotations sit on the getters, so the provider
 * reads and writes through them. It carries the same count and amount columns as RC_PhoneZengCai,
 * plus four extra columns, isUpdateUpg, zzjgIDUpg, updateTimeUpg and pidUpg. Those four are stored
 * and returned as given, with no defaults. The amount and Upload getters replace null with zero
 * and false, and the amount is rescaled to ten decimals. equals and hashCode depend only on the
 * database-generated PID.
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
public class RC_PhoneZengCaiUpg {
    /**
     * Assigned by the database on insert through IDENTITY generation; null until then unless
     * setPID is called.
     */
    private Integer pID;
    /**
     * PIDTmp and pidUpg are ordinary columns, independent of pID and of each other.
     */
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    private Integer zengCaiCiShu;
    /**
     * The raw value as set; the null default and the rounding are applied in getZengCaiJinE.
     */
    private BigDecimal zengCaiJinE;
    private Boolean upload;
    /**
     * An Integer that may be null; no getter supplies a default for it.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    /**
     * java.sql.Timestamp, unlike the java.util.Date used for yingYeRiQi.
     */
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

    public void setZengCaiCiShu(Integer zengCaiCiShuParam) {
        this.zengCaiCiShu = zengCaiCiShuParam;
    }

    @Basic
    @Column(name = "ZengCaiCiShu")
    public Integer getZengCaiCiShu() {
        return this.zengCaiCiShu;
    }

    public void setZengCaiJinE(BigDecimal zengCaiJinEParam) {
        this.zengCaiJinE = zengCaiJinEParam;
    }

    @Basic
    @Column(name = "ZengCaiJinE", precision = 19, scale = 10)
    public BigDecimal getZengCaiJinE() {
        // Null reads as BigDecimal.ZERO, and with property access it is also persisted as zero.
        // Its scale is 0, so compareTo is the reliable comparison against rescaled amounts.
        if (this.zengCaiJinE == null) {
            return BigDecimal.ZERO;
        } else {
            // Pads or rounds half-even to ten decimals to fit the column's scale. 2.00000000005 is
            // a tie whose tenth digit 0 is even, so it reads as 2.0000000000.
            return this.zengCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean uploadParam) {
        this.upload = uploadParam;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // An unset flag reads, and is saved, as false.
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
        // Returned as stored, which may be null.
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
        // No conversion: a null timestamp stays null.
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
     * Transient, so it is not mapped. It returns "(ID)Name" when ID is set, for example "(C3)Baz",
     * and otherwise Name alone.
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
        // instanceof rejects null and any other class before the cast, so the cast cannot fail.
        if (!(object instanceof RC_PhoneZengCaiUpg)) {
            return false;
        }
        Integer objectPID = ((RC_PhoneZengCaiUpg) object).getPID();
        Integer thisPID = this.getPID();
        // Identity rests on PID alone; PIDTmp and pidUpg are ignored. Any null PID yields false
        // unless both are the same object.
        if (thisPID == null || objectPID == null) {
            return this == object;
        } else {
            // With both PIDs present, two separately loaded copies of one row compare equal.
            return thisPID.equals(objectPID);
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: PID 9 hashes to 9. Without a PID it uses the identity hash,
        // which changes once a PID is assigned, so the instance must not stay in a hash-based
        // collection across its insert.
        Integer thisPID = this.getPID();
        if (thisPID != null) {
            return thisPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
