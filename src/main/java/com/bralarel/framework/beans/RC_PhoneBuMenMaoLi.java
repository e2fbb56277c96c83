/*
 * Maps one table row with three monetary columns, ShouRu, HaoYong and LiRun, alongside ID, name,
 * date, two ID/name pairs and an Upload flag. JPA reads each column through its getter, because
 * @Id is on getPID. Each amount is therefore normalised on the way out: null becomes zero, and the
 * value is rounded to the column's ten decimal places. Upload defaults to false. getDspName labels
 * the row from ID and Name, while equals and hashCode depend on PID alone.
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
public class RC_PhoneBuMenMaoLi {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    /**
     * The three amounts are independent columns. No getter computes one from the others, so LiRun
     * is stored exactly as set.
     */
    private BigDecimal shouRu;
    private BigDecimal haoYong;
    private BigDecimal liRun;
    private Boolean upload;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * The database generates PID on insert. Until then it is null unless setPID was called, and
     * equals then returns false.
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

    public void setID(String value) {
        this.iD = value;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setYingYeRiQi(Date value) {
        this.yingYeRiQi = value;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    public void setJiTuanID(String value) {
        this.jiTuanID = value;
    }

    @Basic
    @Column(name = "JiTuanID")
    public String getJiTuanID() {
        return jiTuanID;
    }

    public void setJiTuanName(String value) {
        this.jiTuanName = value;
    }

    @Basic
    @Column(name = "JiTuanName")
    public String getJiTuanName() {
        return jiTuanName;
    }

    public void setFenDianID(String value) {
        this.fenDianID = value;
    }

    @Basic
    @Column(name = "FenDianID")
    public String getFenDianID() {
        return fenDianID;
    }

    public void setFenDianName(String value) {
        this.fenDianName = value;
    }

    @Basic
    @Column(name = "FenDianName")
    public String getFenDianName() {
        return fenDianName;
    }

    public void setShouRu(BigDecimal value) {
        this.shouRu = value;
    }

    /**
     * Returns BigDecimal.ZERO for a null amount. Otherwise it returns a copy at scale 10 using
     * half-even rounding, and the field keeps its original scale. For example, 5.00000000025
     * becomes 5.0000000002 because the kept digit 2 is even, while 5.00000000035 becomes
     * 5.0000000004.
     */
    @Basic
    @Column(name = "ShouRu", precision = 19, scale = 10)
    public BigDecimal getShouRu() {
        return (shouRu == null) ? BigDecimal.ZERO :
                shouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setHaoYong(BigDecimal value) {
        this.haoYong = value;
    }

    /**
     * Same rule as ShouRu: a null field becomes zero, and any other value is rounded half-even to
     * ten decimals.
     */
    @Basic
    @Column(name = "HaoYong", precision = 19, scale = 10)
    public BigDecimal getHaoYong() {
        return (haoYong == null) ? BigDecimal.ZERO :
                haoYong.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLiRun(BigDecimal value) {
        this.liRun = value;
    }

    /**
     * Same null-to-zero and ten-decimal half-even rule as the other two amounts.
     */
    @Basic
    @Column(name = "LiRun", precision = 19, scale = 10)
    public BigDecimal getLiRun() {
        return (liRun == null) ? BigDecimal.ZERO :
                liRun.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpload(Boolean value) {
        this.upload = value;
    }

    /**
     * A null flag is returned, and so persisted, as false.
     */
    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        return (upload == null) ? false : upload;
    }

    @Transient
    public String getDspName() {
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }

    /**
     * Equal only when both PIDs are non-null and equal. Instances with a null PID never compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RC_PhoneBuMenMaoLi)) {
            return false;
        } else {
            Integer id1 = this.getPID();
            Integer id2 = ((RC_PhoneBuMenMaoLi) obj).getPID();
            if (id1 != null && id2 != null) {
                return id1.equals(id2);
            } else {
                return false;
            }
        }
    }

    /**
     * PID 15 hashes to 15. Without a PID, Object's identity hash is used, so the value changes
     * when a PID is assigned.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        return (id != null) ? id : super.hashCode();
    }
}
