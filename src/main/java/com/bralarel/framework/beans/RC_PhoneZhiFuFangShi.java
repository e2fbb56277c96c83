/*
 * A JPA entity whose mapping annotations are on the getters, so the provider persists through
 * these accessors. Besides the shared key, date and ID/name columns, it holds one amount, XiaoJi.
 * getXiaoJi replaces null with zero and rescales to ten decimals, and getUpload reads null as
 * false. Equality matches instances by PID, and an instance always equals itself. hashCode is the
 * PID.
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
public class RC_PhoneZhiFuFangShi {
    /**
     * Null until the database assigns it on insert, unless setPID sets it; equals and hashCode
     * rely on it.
     */
    private Integer pID;
    /**
     * Stored as given; it does not take part in equality.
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
     * Raw value as set; getXiaoJi applies the default and the rounding when it is read.
     */
    private BigDecimal xiaoJi;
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

    public void setXiaoJi(BigDecimal xiaoJiParam) {
        this.xiaoJi = xiaoJiParam;
    }

    @Basic
    @Column(name = "XiaoJi", precision = 19, scale = 10)
    public BigDecimal getXiaoJi() {
        // A null amount reads, and is persisted, as zero. BigDecimal.ZERO carries scale 0, so
        // compare with compareTo rather than equals.
        if (this.xiaoJi == null) {
            return BigDecimal.ZERO;
        } else {
            // Half-even rounding to ten decimals: 0.123456789049 reads as 0.1234567890, and 5
            // reads as 5.0000000000.
            return this.xiaoJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean uploadParam) {
        this.upload = uploadParam;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Null reads as false, and the provider stores that false.
        if (this.upload == null) {
            return false;
        } else {
            return this.upload;
        }
    }

    /**
     * Transient label: ID "D1" with Name "Qux" gives "(D1)Qux", and a null ID gives Name alone.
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
        // The identity check runs first, so an instance equals itself even when its PID is null
        // and the branch below would return false.
        if (this == object) {
            return true;
        }
        if (!(object instanceof RC_PhoneZhiFuFangShi)) {
            return false;
        }
        Integer objectPID = ((RC_PhoneZhiFuFangShi) object).getPID();
        Integer thisPID = this.getPID();
        // An instance lacking a PID matches only itself.
        if (thisPID == null || objectPID == null) {
            return false;
        } else {
            // Both PIDs present: instances match exactly when the numbers are equal.
            return thisPID.equals(objectPID);
        }
    }

    @Override
    public int hashCode() {
        // Equal PIDs hash alike, with PID 5 hashing to 5. Without a PID it uses the identity hash,
        // so the hash changes once a PID is assigned.
        Integer thisPID = this.getPID();
        if (thisPID != null) {
            return thisPID.intValue();
        } else {
            return super.hashCode();
        }
    }
}
