/*
 * JPA entity holding one row with a database-generated PID key, text and date columns, three
 * decimal amounts, an upload flag and four extra columns whose names end in Upg. The mapping
 * annotations sit on the getters, so the persistence provider reads and writes every column
 * through these accessors. With no @Table, the table name defaults to the entity name. The amount
 * getters turn null into zero and round to ten places, and getUpload turns null into false, so
 * neither callers nor the provider see nulls there. Equality and hashing depend only on PID.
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
public class RC_PhoneShouZhiDuiZhangUpg {
    /**
     * Null until the identity column assigns a value on insert; equals and hashCode both read it.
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
    private BigDecimal shouRu;
    private BigDecimal zhiChu;
    private BigDecimal yinKui;
    private Boolean upload;

    /**
     * Plain pass-through columns with no defaults, so their getters return null until set.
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


    public void setShouRu(BigDecimal shouRu) {
        this.shouRu = shouRu;
    }

    @Basic
    @Column(name = "ShouRu", precision = 19, scale = 10)
    public BigDecimal getShouRu() {
        // A null amount reads as BigDecimal.ZERO with scale 0 rather than 10, and through property
        // access that zero is also what is stored.
        if (this.shouRu == null) {
            return BigDecimal.ZERO;
        }
        // Rounding is half-even, and scale 10 matches the column. For example,
        // 1.23456789015 and 1.23456789025 both become 1.2345678902.
        return this.shouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZhiChu(BigDecimal zhiChu) {
        this.zhiChu = zhiChu;
    }

    @Basic
    @Column(name = "ZhiChu", precision = 19, scale = 10)
    public BigDecimal getZhiChu() {
        // The field keeps whatever scale it was set with, because setScale returns a new value and
        // only that copy is rounded.
        if (this.zhiChu == null) {
            return BigDecimal.ZERO;
        }
        return this.zhiChu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYinKui(BigDecimal yinKui) {
        this.yinKui = yinKui;
    }

    /**
     * Precision 19 with scale 10 leaves nine digits before the point, so the widest declared value
     * is 999999999.9999999999.
     */
    @Basic
    @Column(name = "YinKui", precision = 19, scale = 10)
    public BigDecimal getYinKui() {
        if (this.yinKui == null) {
            return BigDecimal.ZERO;
        }
        return this.yinKui.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setUpload(Boolean upload) {
      this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // An unset flag reads as false, so a new row is saved with false unless setUpload(true)
        // was called.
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
     * Not mapped to a column. For ID "A01" and name "Cash" it gives "(A01)Cash". With a null ID it
     * gives only the name, which may itself be null. A null name with an ID gives "(A01)null".
     */
    @Transient
    public String getDspName() {
        if (this.getID() == null)
            return this.getName();
        return String.format("(%s)%s", this.getID(), this.getName());
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses and rejects null, so equals(null) is false.
        if (!(obj instanceof RC_PhoneShouZhiDuiZhangUpg)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((RC_PhoneShouZhiDuiZhangUpg) obj).getPID();
        // An object without a PID equals no object, not even itself, so unsaved objects never
        // compare equal.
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
        // Falls back to the identity hash, so the value changes once the insert assigns a PID.
        return super.hashCode();
    }
}
