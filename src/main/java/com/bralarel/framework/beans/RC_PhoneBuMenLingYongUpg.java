/*
 * Maps the same columns as RC_PhoneBuMenLingYong, with the same getter behaviour, plus four
 * columns ending in Upg that are stored as given. Access is through the getters because @Id sits
 * on getPID. The provider therefore sees the normalised values: zero for a null LinYongJinE, the
 * amount rounded to ten decimals, and false for a null Upload. getDspName, equals and hashCode
 * depend only on ID, Name and PID.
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
public class RC_PhoneBuMenLingYongUpg {
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private Date yingYeRiQi;
    private String jiTuanID;
    private String jiTuanName;
    private String fenDianID;
    private String fenDianName;
    private BigDecimal linYongJinE;
    private Boolean upload;
    /**
     * The Upg fields carry no defaults in their getters, unlike upload and linYongJinE, so they
     * can reach the provider as null.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    public void setPID(Integer value) {
        this.pID = value;
    }

    /**
     * PID comes from the database identity column on insert. Before that it is null unless setPID
     * was called, which makes equals false.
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

    public void setLinYongJinE(BigDecimal value) {
        this.linYongJinE = value;
    }

    /**
     * A null amount is returned as BigDecimal.ZERO. Any other amount is returned as a copy at
     * scale 10 with half-even rounding, and the field keeps its own scale. For example,
     * 2.00000000005 returns 2.0000000000, since the kept digit is even, while 2.00000000015
     * returns 2.0000000002.
     */
    @Basic
    @Column(name = "LinYongJinE", precision = 19, scale = 10)
    public BigDecimal getLinYongJinE() {
        return (linYongJinE == null) ? BigDecimal.ZERO :
                linYongJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpload(Boolean value) {
        this.upload = value;
    }

    /**
     * A null Upload is reported, and therefore persisted, as false.
     */
    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        return (upload == null) ? false : upload;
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
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }

    /**
     * Compares PIDs only. Both must be non-null and equal, and the argument must pass instanceof
     * for this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RC_PhoneBuMenLingYongUpg)) {
            return false;
        } else {
            Integer id1 = this.getPID();
            Integer id2 = ((RC_PhoneBuMenLingYongUpg) obj).getPID();
            if (id1 != null && id2 != null) {
                return id1.equals(id2);
            } else {
                return false;
            }
        }
    }

    /**
     * Agrees with equals once PID is set: PID 7 hashes to 7. With a null PID the identity hash
     * from Object is used.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        return (id != null) ? id : super.hashCode();
    }
}
