/*
 * Each instance is a JPA-mapped row with property access, since @Id is on getPID. Unlike
 * ShangPingKuCunQingKuangTemp, which stores ShangPing and CangKu as raw integers, this entity
 * resolves those columns into many-to-one references to Goods and Warehouse, so loading a row
 * yields the related objects. Price, quantity and Upload getters substitute zero or false for
 * null, and those substituted values are what the provider reads when saving. equals and hashCode
 * rely on PID only.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ShangPingKuCunQingKuang {

    private Integer pID;
    private Integer pIDTmp;
    private String iD;

    private String name;
    
    private BigDecimal jiaGe;

    private BigDecimal shuliang;

    private Boolean upload;

    private String shopID;

    private String shopName;

    /**
     * Held as entity references; the join columns ShangPing and CangKu carry the keys of Goods and
     * Warehouse.
     */
    private Goods shangPing;

    private Warehouse cangKu;

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * Assigned by the database identity column, so null until first insert.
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

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    /**
     * Null gives BigDecimal.ZERO at scale 0; otherwise the value is set to 10 decimals with
     * half-even rounding, so 3.25 becomes 3.2500000000.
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
     * Same null default and 10-place rounding as getJiaGe.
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
     * An unset flag is reported, and saved, as false.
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

    /**
     * Computed only and marked Transient; ID K2 and name Rack give (K2)Rack, and a null ID gives
     * the bare name.
     */
    @javax.persistence.Transient
    public String getDspName() {
        if (getID() == null) {
            return getName();
        } else {
            return String.format("(%s)%s", getID(), getName());
        }
    }

    public void setShangPing(Goods shangPing) {
        this.shangPing = shangPing;
    }

    /**
     * Many-to-one via the ShangPing column, so several rows may point at one Goods.
     */
    @javax.persistence.ManyToOne(targetEntity=com.bralarel.framework.beans.Goods.class)
    @javax.persistence.JoinColumn(name="ShangPing")
    public Goods getShangPing() {
        return this.shangPing;
    }

    public void setCangKu(Warehouse cangKu) {
        this.cangKu = cangKu;
    }

    /**
     * Many-to-one via the CangKu column to Warehouse.
     */
    @javax.persistence.ManyToOne(targetEntity=com.bralarel.framework.beans.Warehouse.class)
    @javax.persistence.JoinColumn(name="CangKu")
    public Warehouse getCangKu() {
        return this.cangKu;
    }

    /**
     * Equal only when both PIDs are non-null and the same.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ShangPingKuCunQingKuang)) {
            return false;
        }

        Integer mID = this.getPID();
        Integer oID = ((ShangPingKuCunQingKuang)other).getPID();
        if (mID == null || oID == null) {
            return false;
        }else{
            return mID.equals(oID);
        }

    }

    /**
     * PID is the hash when present, so equal entities hash alike; otherwise the identity hash from
     * Object.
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
