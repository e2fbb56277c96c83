/*
 * Declares the same column names as CaiPingXiaoLeiExt and, like it, maps them through annotations
 * on the getters. It is a flat record: DaiLei is a plain integer column rather than a resolved
 * many-to-one entity, and there are no child collections or cascades. Boolean flags read as false
 * when null, getDspName builds the same "(ID)name" label, and equality and hashing follow the
 * database-generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CaiPingXiaoLeiTemp {

    /**
     * Null until insert, when IDENTITY generation fills it from the database; equals and hashCode
     * depend on this.
     */
    private Integer pID;

    private Integer pIDTmp;

    private String caiPingXiaoLeiID;
    private String caiPingXiaoLeiName;
    private Integer showOrder;
    /**
     * Holds the DaiLei column value as a bare number. Nothing here loads or checks the row it
     * refers to, so setting it writes only the number.
     */
    private Integer daiLei;
    private Integer overTime;
    private Boolean hide;
    private Boolean hideInPad;
    private String caiPingXiaoLeiName2;
    private String caiPingXiaoLeiName3;
    private Boolean noShowZuoFa;
    private Boolean buJiChengTYZF;
    private Boolean buJiChengDLZF;
    private Boolean buKeDuoXuan;
    private Boolean isBenDi;
    private Boolean baoBiaoXianShiCPXL; // 报表中是否显示该品类的小类

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "CaiPingXiaoLeiID")
    public String getCaiPingXiaoLeiID() {
        return caiPingXiaoLeiID;
    }

    public void setCaiPingXiaoLeiID(String caiPingXiaoLeiID) {
        this.caiPingXiaoLeiID = caiPingXiaoLeiID;
    }

    @Basic
    @Column(name = "CaiPingXiaoLeiName")
    public String getCaiPingXiaoLeiName() {
        return caiPingXiaoLeiName;
    }

    public void setCaiPingXiaoLeiName(String caiPingXiaoLeiName) {
        this.caiPingXiaoLeiName = caiPingXiaoLeiName;
    }

    @Basic
    @Column(name = "ShowOrder")
    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    @Basic
    @Column(name = "DaiLei")
    public Integer getDaiLei() {
        return daiLei;
    }

    public void setDaiLei(Integer daiLei) {
        this.daiLei = daiLei;
    }

    @Basic
    @Column(name = "OverTime")
    public Integer getOverTime() {
        return overTime;
    }

    public void setOverTime(Integer overTime) {
        this.overTime = overTime;
    }

    @Basic
    @Column(name = "Hide")
    public Boolean getHide() {

        // A null column or unset field reads as false. Because state is also read through this
        // getter, a stored null is seen as false on flush. The flags below share this rule.
        if (hide == null) {
            return false;
        }

        return hide;
    }

    public void setHide(Boolean hide) {
        this.hide = hide;
    }


    @Basic
    @Column(name = "HideInPad")
    public Boolean getHideInPad() {

        if (hideInPad == null) {
            return false;
        }

        return hideInPad;
    }

    public void setHideInPad(Boolean hideInPad) {
        this.hideInPad = hideInPad;
    }


    @Basic
    @Column(name = "CaiPingXiaoLeiName2")
    public String getCaiPingXiaoLeiName2() {
        return caiPingXiaoLeiName2;
    }

    public void setCaiPingXiaoLeiName2(String caiPingXiaoLeiName2) {
        this.caiPingXiaoLeiName2 = caiPingXiaoLeiName2;
    }

    @Basic
    @Column(name = "CaiPingXiaoLeiName3")
    public String getCaiPingXiaoLeiName3() {
        return caiPingXiaoLeiName3;
    }

    public void setCaiPingXiaoLeiName3(String caiPingXiaoLeiName3) {
        this.caiPingXiaoLeiName3 = caiPingXiaoLeiName3;
    }

    @Basic
    @Column(name = "NoShowZuoFa")
    public Boolean getNoShowZuoFa() {

        if (noShowZuoFa == null) {
            return false;
        }

        return noShowZuoFa;
    }

    public void setNoShowZuoFa(Boolean noShowZuoFa) {
        this.noShowZuoFa = noShowZuoFa;
    }

    @Basic
    @Column(name = "BuJiChengTYZF")
    public Boolean getBuJiChengTYZF() {

        if (buJiChengTYZF == null) {
            return false;
        }

        return buJiChengTYZF;
    }

    public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
        this.buJiChengTYZF = buJiChengTYZF;
    }


    @Basic
    @Column(name = "BuJiChengDLZF")
    public Boolean getBuJiChengDLZF() {

        if (buJiChengDLZF == null) {
            return false;
        }

        return buJiChengDLZF;
    }

    public void setBuJiChengDLZF(Boolean buJiChengDLZF) {
        this.buJiChengDLZF = buJiChengDLZF;
    }


    @Basic
    @Column(name = "BuKeDuoXuan")
    public Boolean getBuKeDuoXuan() {

        if (buKeDuoXuan == null) {
            return false;
        }

        return buKeDuoXuan;
    }

    public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
        this.buKeDuoXuan = buKeDuoXuan;
    }

    @Basic
    @Column(name = "IsBenDi")
    public Boolean getIsBenDi() {

        if (isBenDi == null) {
            return false;
        }

        return isBenDi;
    }

    public void setIsBenDi(Boolean isBenDi) {
        this.isBenDi = isBenDi;
    }

    /**
     * 报表中是否显示该品类的小类
     */
    @Basic
    @Column(name = "BaoBiaoXianShiCPXL")
    public Boolean getBaoBiaoXianShiCPXL() {

        // Never returns null, so report code can test it directly.
        if (baoBiaoXianShiCPXL == null) {
            return false;
        }

        return baoBiaoXianShiCPXL;
    }

    public void setBaoBiaoXianShiCPXL(Boolean baoBiaoXianShiCPXL) {
        this.baoBiaoXianShiCPXL = baoBiaoXianShiCPXL;
    }

    /**
     * Transient and computed per call. ID "B2" with name "Tea" gives "(B2)Tea", and a null name
     * prints as "(B2)null".
     */
    @Transient
    public String getDspName() {

        // Without an ID only the name is returned, and it may be null.
        if (getCaiPingXiaoLeiID() == null) {
            return getCaiPingXiaoLeiName();
        }

        return String.format("(%s)%s", getCaiPingXiaoLeiID(), getCaiPingXiaoLeiName());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CaiPingXiaoLeiTemp))
            return false;

        // Uses getPID() so that proxies still yield their key. Two distinct instances whose PIDs
        // are both null are unequal, so unsaved objects match only themselves.
        Integer selfId = getPID(), otherId = ((CaiPingXiaoLeiTemp) other).getPID();

        if (selfId != null && otherId != null)
            return selfId.equals(otherId);
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Returns the PID as the hash, so PID 5 hashes to 5. Before insert it uses the identity
        // hash, which changes once PID is assigned.
        Integer selfId = getPID();
        if (selfId != null)
            return selfId.intValue();
        else
            return super.hashCode();
    }
}
