/*
 * Each instance is a JPA-mapped row carrying the columns of ShangPingKuCunQingKuangTemp plus
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Because @Id is on getPID, the provider goes
 * through the annotated getters and setters. ShangPing and CangKu stay raw integers rather than
 * Goods or Warehouse references. Null price, quantity and Upload values are read as zero or false,
 * and through property access these defaults are what gets saved. Identity for equals and hashCode
 * is PID alone.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ShangPingKuCunQingKuangUpg {

    private Integer pID;
    private Integer pIDTmp;
    private String iD;

    private String name;
    private Integer shangPing;

    private Integer cangKu;

    private BigDecimal jiaGe;

    private BigDecimal shuliang;

    private Boolean upload;

    private String shopID;

    private String shopName;

    /**
     * These four map to the Upg-suffixed columns with plain pass-through accessors and have no
     * effect on equality or hashing.
     */
    private Integer isUpdateUpg;

    private String zzjgIDUpg;

    private Timestamp updateTimeUpg;

    private Integer pidUpg;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * Set by the database identity column at insert time; null on a new instance.
     */
    @Id
    @javax.persistence.GeneratedValue(strategy=javax.persistence.GenerationType.IDENTITY)
    @javax.persistence.Column(name="PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="ID")
    public String getID() {
        return iD;
    }

    public void setName(String name) {
        this.name = name;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="Name")
    public String getName() {
        return name;
    }

    public void setShangPing(Integer shangPing) {
        this.shangPing = shangPing;
    }

    /**
     * Plain integer columns, so no Goods or Warehouse object is loaded for this one or for CangKu.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="ShangPing")
    public Integer getShangPing() {
        return shangPing;
    }

    public void setCangKu(Integer cangKu) {
        this.cangKu = cangKu;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="CangKu")
    public Integer getCangKu() {
        return cangKu;
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    /**
     * Returns BigDecimal.ZERO at scale 0 for null; otherwise sets scale 10 with half-even
     * rounding, so 4.1 reads as 4.1000000000 and 0.99999999995 as 1.0000000000.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="JiaGe", precision=19, scale=10)
    public BigDecimal getJiaGe() {
        if (jiaGe == null) {
            return BigDecimal.ZERO;
        }else{
            return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setShuliang(BigDecimal shuliang) {
        this.shuliang = shuliang;
    }

    /**
     * Null handling and rounding match getJiaGe.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="Shuliang", precision=19, scale=10)
    public BigDecimal getShuliang() {
        if (shuliang == null) {
            return BigDecimal.ZERO;
        }else{
            return shuliang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
        }
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    /**
     * Null reads, and persists, as false.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="Upload")
    public Boolean getUpload() {
        if (upload == null) {
            return false;
        }else{
            return upload;
        }
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="ShopID")
    public String getShopID() {
        return shopID;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="ShopName")
    public String getShopName() {
        return shopName;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @javax.persistence.Basic
    @javax.persistence.Column(name="ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    /**
     * A java.sql.Timestamp passed through as is; null stays null.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    /**
     * PidUpg is a separate mapped column; it is not the generated key.
     */
    @javax.persistence.Basic
    @javax.persistence.Column(name="PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    /**
     * Transient helper producing (ID)Name, for example (D4)Crate, or the bare name when ID is
     * null; a null name prints as null in the formatted case.
     */
    @javax.persistence.Transient
    public String getDspName() {
        if (getID() == null) {
            return getName();
        } else {
            return String.format("(%s)%s", getID(), getName());
        }
    }

    /**
     * Only another ShangPingKuCunQingKuangUpg with the same non-null PID counts as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ShangPingKuCunQingKuangUpg)) {
            return false;
        }

        Integer mID = this.getPID();
        Integer oID = ((ShangPingKuCunQingKuangUpg)other).getPID();
        if (mID == null || oID == null) {
            return false;
        }else{
            return mID.equals(oID);
        }

    }

    /**
     * Returns the PID when assigned, so equal objects share a hash; before that, the identity hash
     * from Object.
     */
    @Override
    public int hashCode() {
        Integer mID = this.getPID();
        if (mID == null) {
            return super.hashCode();
        }else{
            return mID;
        }
    }


}
