/*
 * JPA entity holding one row with a database-generated PID key, text and date columns, a reason
 * text, an Integer count, one decimal amount and an upload flag. All mapping is on the getters, so
 * the provider goes through them when it loads and saves. The amount getter turns null into zero
 * and rounds to ten places, and the flag getter turns null into false. Equality and hashing
 * compare only PID.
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
public class RC_PhoneTuiCai {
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
     * Unlike the amount and the flag, this count has no default and reads as null when never set.
     */
    private Integer tuiCaiCiShu;
    private BigDecimal tuiCaiJinE;
    private Boolean upload;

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
        // Null becomes BigDecimal.ZERO with scale 0, and that zero is what the provider writes for
        // an unset amount.
        if (this.tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        }
        // Rounding is half-even, to the column's scale of 10. For example, 2.50000000005
        // becomes 2.5000000000.
        return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // A null flag reads as false, so rows are stored as false unless setUpload(true) was
        // called.
        if (this.upload == null) {
            return false;
        }
        return upload;
    }

    /**
     * Transient, so it is never stored. ID "T1" with name "Fish" gives "(T1)Fish", and a null ID
     * returns the bare name.
     */
    @Transient
    public String getDspName() {
        if (this.getID() == null)
            return this.getName();
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RC_PhoneTuiCai)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((RC_PhoneTuiCai) obj).getPID();
        // When either PID is null the result is false, even when an object is compared with itself
        // before insert.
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
        // Before a PID exists the identity hash is used, so the hash differs before and after the
        // insert.
        return super.hashCode();
    }
}
