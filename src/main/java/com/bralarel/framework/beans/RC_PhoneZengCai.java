/*
 * A JPA entity that keeps its mapping annotations on the getters, so the provider persists through
 * these accessors. Along with the shared key, date and ID/name columns, it stores a count and an
 * amount. getZengCaiJinE and getUpload turn null into zero and false, and the amount is rescaled
 * to ten decimals. equals compares PIDs and falls back to object identity when either PID is
 * missing. hashCode follows the same PID.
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
public class RC_PhoneZengCai {
    /**
     * Generated by the database on insert; until then it stays null unless setPID is called, and
     * equals and hashCode depend on it.
     */
    private Integer pID;
    /**
     * A separate mapped column that plays no part in equality.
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
     * Has no default: getZengCaiCiShu returns null when unset, unlike the amount.
     */
    private Integer zengCaiCiShu;
    private BigDecimal zengCaiJinE;
    private Boolean upload;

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
        // An unset amount reads, and is persisted, as zero. BigDecimal.ZERO has scale 0 rather
        // than ten, so compare amounts with compareTo, not equals.
        if (this.zengCaiJinE == null) {
            return BigDecimal.ZERO;
        } else {
            // Half-even rounding to the column's ten decimals: 3.14159265358979 reads as
            // 3.1415926536, and 7 reads as 7.0000000000.
            return this.zengCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean uploadParam) {
        this.upload = uploadParam;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Null reads as false, and the provider stores whatever this getter returns.
        if (this.upload == null) {
            return false;
        } else {
            return this.upload;
        }
    }

    /**
     * Not mapped. ID "B7" and Name "Bar" give "(B7)Bar", and a null ID gives Name alone.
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
        // Also false for a null argument, since instanceof rejects it.
        if (!(object instanceof RC_PhoneZengCai)) {
            return false;
        }
        Integer objectPID = ((RC_PhoneZengCai) object).getPID();
        Integer thisPID = this.getPID();
        // A missing PID on either side means equal only to the same instance.
        if (thisPID == null || objectPID == null) {
            return this == object;
        } else {
            // When both PIDs are present, the result depends only on whether the numbers match.
            return thisPID.equals(objectPID);
        }
    }

    @Override
    public int hashCode() {
        // Using the PID as the hash keeps matching PIDs on matching hashes. Without a PID, the
        // identity hash pairs with the same-instance rule in equals. The hash changes once a PID
        // is assigned, so an unsaved instance should leave hash-based collections before it is
        // inserted.
        Integer thisPID = this.getPID();
        if (thisPID != null) {
            return thisPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
