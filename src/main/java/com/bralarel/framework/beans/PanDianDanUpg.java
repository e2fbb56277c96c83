/*
 * Entity that repeats PanDianDanTemp's columns, including Integer references for warehouse,
 * department and account period. It adds four extra columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg
 * and PidUpg. The getters carry the mapping, so the provider reads and writes through them. Flag
 * getters turn null into false, while the extra columns pass through unchanged, nulls included.
 * Identity, equality and hashing rest on the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class PanDianDanUpg {

    /**
     * Assigned by the database on insert through the IDENTITY strategy; it stays null on new
     * objects until they are saved and flushed.
     */
    private Integer pID;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    /**
     * PIDTmp is a separate plain column; it is not generated and takes no part in equals or
     * hashCode.
     */
    private Integer pIDTmp;

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    private String panDianDanID;

    public void setPanDianDanID(String panDianDanID) {
        this.panDianDanID = panDianDanID;
    }

    @Basic
    @Column(name = "PanDianDanID")
    public String getPanDianDanID() {
        return panDianDanID;
    }

    private String panDianDanName;

    public void setPanDianDanName(String panDianDanName) {
        this.panDianDanName = panDianDanName;
    }

    @Basic
    @Column(name = "PanDianDanName")
    public String getPanDianDanName() {
        return panDianDanName;
    }

    private Timestamp kaiShiShiJian;

    public void setKaiShiShiJian(Timestamp kaiShiShiJian) {
        this.kaiShiShiJian = kaiShiShiJian;
    }

    @Basic
    @Column(name = "KaiShiShiJian")
    public Timestamp getKaiShiShiJian() {
        return kaiShiShiJian;
    }

    private Timestamp wanChengShiJian;

    public void setWanChengShiJian(Timestamp wanChengShiJian) {
        this.wanChengShiJian = wanChengShiJian;
    }

    @Basic
    @Column(name = "WanChengShiJian")
    public Timestamp getWanChengShiJian() {
        return wanChengShiJian;
    }

    private String jinBanRen;

    public void setJinBanRen(String jinBanRen) {
        this.jinBanRen = jinBanRen;
    }

    @Basic
    @Column(name = "JinBanRen")
    public String getJinBanRen() {
        return jinBanRen;
    }

    private String zhiDanRen;

    public void setZhiDanRen(String zhiDanRen) {
        this.zhiDanRen = zhiDanRen;
    }

    @Basic
    @Column(name = "ZhiDanRen")
    public String getZhiDanRen() {
        return zhiDanRen;
    }

    /**
     * Stored as a bare Integer column rather than an entity link, so no join or cascade applies.
     * BuMen and AccountPeriod below work the same way.
     */
    private Integer cangKu;

    public void setCangKu(Integer cangKu) {
        this.cangKu = cangKu;
    }

    @Basic
    @Column(name = "CangKu")
    public Integer getCangKu() {
        return cangKu;
    }

    private Integer buMen;

    public void setBuMen(Integer buMen) {
        this.buMen = buMen;
    }

    @Basic
    @Column(name = "BuMen")
    public Integer getBuMen() {
        return buMen;
    }

    private Integer accountPeriod;

    public void setAccountPeriod(Integer accountPeriod) {
        this.accountPeriod = accountPeriod;
    }

    @Basic
    @Column(name = "AccountPeriod")
    public Integer getAccountPeriod() {
        return accountPeriod;
    }

    private Boolean qiChuPanDian;

    public void setQiChuPanDian(Boolean qiChuPanDian) {
        this.qiChuPanDian = qiChuPanDian;
    }

    @Basic
    @Column(name = "QiChuPanDian")
    public Boolean getQiChuPanDian() {
        // Null becomes false on read and, through property access, on write as well. The
        // YueMoPanDian, Finished and Upload getters follow the same rule.
        if (qiChuPanDian == null) {
            return false;
        }
        return qiChuPanDian;
    }

    private Boolean yueMoPanDian;

    public void setYueMoPanDian(Boolean yueMoPanDian) {
        this.yueMoPanDian = yueMoPanDian;
    }

    @Basic
    @Column(name = "YueMoPanDian")
    public Boolean getYueMoPanDian() {
        if (yueMoPanDian == null) {
            return false;
        }
        return yueMoPanDian;
    }

    private Boolean finished;

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    @Basic
    @Column(name = "Finished")
    public Boolean getFinished() {
        if (finished == null) {
            return false;
        }
        return finished;
    }

    private Boolean upload;

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        if (upload == null) {
            return false;
        }
        return upload;
    }


    private String shopID;

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    @Basic
    @Column(name = "ShopID")
    public String getShopID() {
        return shopID;
    }

    private String shopName;

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Basic
    @Column(name = "ShopName")
    public String getShopName() {
        return shopName;
    }

    /**
     * Integer rather than Boolean, and it has no null default, so callers must handle a null
     * value.
     */
    private Integer isUpdateUpg;

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    /**
     * Stored and returned exactly as set; this class applies no default or check.
     */
    private String zzjgIDUpg;

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    /**
     * Kept exactly as set; nothing in this class fills the time in on save.
     */
    private Timestamp updateTimeUpg;

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    /**
     * Separate from the generated PID: it is an ordinary column set by callers and plays no part
     * in equals or hashCode.
     */
    private Integer pidUpg;

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    /**
     * Not persisted. It yields "(ID)Name", for example ID "P9" and name "Jan" give "(P9)Jan", or
     * just the name when the ID is null.
     */
    @Transient
    public String getDspName() {
        if (this.getPanDianDanID() == null) {
            return this.getPanDianDanName();
        } else {
            return String.format("(%s)%s", this.getPanDianDanID(), this.getPanDianDanName());
        }
    }

    /**
     * Instances match only when both have a PID and the PIDs are equal. Unsaved instances, whose
     * PID is null, match no other object.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PanDianDanUpg)) {
            return false;
        }
        Integer pkFieldObj1 = this.getPID();
        Integer pkFieldObj2 = ((PanDianDanUpg) obj).getPID();
        if (pkFieldObj1 != null && pkFieldObj2 != null) {
            return pkFieldObj1.equals(pkFieldObj2);
        }
        return false;
    }

    /**
     * Returns the PID as the hash, so PID 12 gives 12. Before a PID exists it uses Object's
     * identity hash.
     */
    public int hashCode() {
        Integer pkFieldObj = this.getPID();
        if (pkFieldObj != null) {
            return pkFieldObj;
        }
        return super.hashCode();
    }
}
