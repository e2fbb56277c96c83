/*
 * Maps one stored row to an object through property access: every mapping annotation sits on a
 * getter, so the persistence provider reads and writes state through these accessors rather than
 * the fields. PID is a database-generated identity key and most other properties are plain
 * columns. DaiLei is a foreign key resolved to a CaiPingDaiLeiExt. Nine lazily loaded child sets
 * are owned by the child side through mappedBy, and each cascades every operation plus orphan
 * deletion. Boolean getters turn a stored null into false, and equality and hashing follow PID
 * once it has been assigned.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class CaiPingXiaoLeiExt {

    /**
     * Null until the row is inserted, because the IDENTITY strategy takes the value from the
     * database on insert; equals and hashCode treat the object as unsaved while it is null.
     */
    private Integer pID;

    private Integer pIDTmp;

    private String caiPingXiaoLeiID;
    private String caiPingXiaoLeiName;
    private Integer showOrder;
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

        // A null column or unset field reads as false. The provider also reads state through this
        // getter, so a stored null is seen as false when the entity's state is compared and
        // written on flush. The other Boolean getters below follow the same rule.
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

        // Returns false rather than null, so callers can unbox the result directly.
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

        // Like the other flags, this getter never returns null, so code checking it needs no null
        // branch.
        if (baoBiaoXianShiCPXL == null) {
            return false;
        }

        return baoBiaoXianShiCPXL;
    }

    public void setBaoBiaoXianShiCPXL(Boolean baoBiaoXianShiCPXL) {
        this.baoBiaoXianShiCPXL = baoBiaoXianShiCPXL;
    }

    /**
     * Transient, so it has no column and is rebuilt on each call. With ID "A01" and name "Soup" it
     * returns "(A01)Soup". String.format prints a null name as the text null, so a null name gives
     * "(A01)null".
     */
    @Transient
    public String getDspName() {

        // Without an ID the bare name is returned, and that name may itself be null.
        if (getCaiPingXiaoLeiID() == null) {
            return getCaiPingXiaoLeiName();
        }

        return String.format("(%s)%s", getCaiPingXiaoLeiID(), getCaiPingXiaoLeiName());
    }

    /**
     * 代类
     */
    private CaiPingDaiLeiExt daiLei;

    public void setDaiLei(CaiPingDaiLeiExt daiLei) {
        this.daiLei = daiLei;
    }

    /**
     * This side holds the DaiLei foreign key, so the value set here decides the stored link. A JPA
     * many-to-one with no fetch setting is loaded eagerly together with the row.
     */
    @ManyToOne
    @JoinColumn(name = "DaiLei")
    public CaiPingDaiLeiExt getDaiLei() {
        return daiLei;
    }


    /**
     * Starts as an empty HashSet so that new instances can collect children before being saved.
     * After loading, Hibernate installs its own lazily initialised collection through the private
     * setter.
     */
    private Set<CaiPingExt> caiPings = new HashSet<>();

    /**
     * Adds to this side only. Because the mapping is mappedBy xiaoLei, the child's xiaoLei
     * property must also point here, or no foreign key is written for that child. A child already
     * present is judged by its own equals and is not added twice.
     */
    public void addCaiPing(CaiPingExt caiPing) {

        caiPings.add(caiPing);
    }

    /**
     * Private so callers go through addCaiPing, while the provider can still call it under
     * property access. Hibernate rejects replacing a collection mapped with orphan deletion on a
     * managed entity, so the existing set has to be changed in place.
     */
    private void setCaiPings(Set<CaiPingExt> caiPings) {

        this.caiPings = caiPings;
    }

    /**
     * Returns the live set. Removing an element and flushing deletes that child row because of
     * DELETE_ORPHAN. Because loading is lazy, first access needs an open session.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPing")
    public Set<CaiPingExt> getCaiPings() {
        return caiPings;
    }


    private Set<CaiPingZuoFaExt> zuoFas = new HashSet<>();

    /**
     * Same pattern as addCaiPing, but here the owning property on the child is caiLei, so that
     * property must reference this object.
     */
    public void addZuoFa(CaiPingZuoFaExt zuoFa) {

        zuoFas.add(zuoFa);
    }

    private void setZuoFas(Set<CaiPingZuoFaExt> zuoFas) {

        this.zuoFas = zuoFas;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "caiLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZuoFa")
    public Set<CaiPingZuoFaExt> getZuoFas() {
        return zuoFas;
    }


    private Set<TaiQuCaiPinExt> taiQuCaiPs = new HashSet<>();

    /**
     * The owning property on the child is caiPingXiaoL, and it must be set for the link to be
     * stored.
     */
    public void addTaiQuCaiP(TaiQuCaiPinExt taiQuCaiP) {

        taiQuCaiPs.add(taiQuCaiP);
    }

    private void setTaiQuCaiPs(Set<TaiQuCaiPinExt> taiQuCaiPs) {

        this.taiQuCaiPs = taiQuCaiPs;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "caiPingXiaoL")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TaiQuCaiP")
    public Set<TaiQuCaiPinExt> getTaiQuCaiPs() {
        return taiQuCaiPs;
    }


    private Set<CaiPingXingZhuangExt> xingZhuangs = new HashSet<>();

    /**
     * This method and the remaining add methods pair with a child property named xiaoLei. That
     * property, not this set, decides what is stored.
     */
    public void addXingZhuang(CaiPingXingZhuangExt xingZhuang) {

        xingZhuangs.add(xingZhuang);
    }

    private void setXingZhuangs(Set<CaiPingXingZhuangExt> xingZhuangs) {

        this.xingZhuangs = xingZhuangs;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "XingZhuang")
    public Set<CaiPingXingZhuangExt> getXingZhuangs() {
        return xingZhuangs;
    }


    private Set<CpInZheKouFanShiExt> discountTypes = new HashSet<>();

    public void addDiscountType(CpInZheKouFanShiExt discountType) {

        discountTypes.add(discountType);
    }

    private void setDiscountTypes(Set<CpInZheKouFanShiExt> discountTypes) {

        this.discountTypes = discountTypes;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DiscountType")
    public Set<CpInZheKouFanShiExt> getDiscountTypes() {
        return discountTypes;
    }


    private Set<RC_CpInJiFenFangShiExt> jiFenTypes = new HashSet<>();

    public void addJiFenType(RC_CpInJiFenFangShiExt jiFenType) {

        jiFenTypes.add(jiFenType);
    }

    private void setJiFenTypes(Set<RC_CpInJiFenFangShiExt> jiFenTypes) {

        this.jiFenTypes = jiFenTypes;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenType")
    public Set<RC_CpInJiFenFangShiExt> getJiFenTypes() {
        return jiFenTypes;
    }


    private Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans = new HashSet<>();

    public void addJiFenDuiHuan(RC_CaiPinExchangeModeExt jiFenDuiHuan) {

        jiFenDuiHuans.add(jiFenDuiHuan);
    }

    private void setJiFenDuiHuans(Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans) {

        this.jiFenDuiHuans = jiFenDuiHuans;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenDuiHuan")
    public Set<RC_CaiPinExchangeModeExt> getJiFenDuiHuans() {
        return jiFenDuiHuans;
    }


    private Set<RC_CaiPinShowModeExt> caiPinShowModes = new HashSet<>();

    public void addCaiPinShowMode(RC_CaiPinShowModeExt caiPinShowMode) {

        caiPinShowModes.add(caiPinShowMode);
    }

    private void setCaiPinShowModes(Set<RC_CaiPinShowModeExt> caiPinShowModes) {

        this.caiPinShowModes = caiPinShowModes;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowMode")
    public Set<RC_CaiPinShowModeExt> getCaiPinShowModes() {
        return caiPinShowModes;
    }


    private Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems = new HashSet<>();

    /**
     * Only updates the in-memory set. The child's xiaoLei property must also be set for the link
     * to be saved.
     */
    public void addCaiPinShowModeItem(RC_CaiPinShowModeItemExt caiPinShowModeItem) {

        caiPinShowModeItems.add(caiPinShowModeItem);
    }

    private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems) {

        this.caiPinShowModeItems = caiPinShowModeItems;
    }

    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowModeItem")
    public Set<RC_CaiPinShowModeItemExt> getCaiPinShowModeItems() {
        return caiPinShowModeItems;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CaiPingXiaoLeiExt))
            return false;

        // Calls getPID() rather than reading the field, so a lazily loaded proxy, whose own fields
        // stay empty, still yields its key; instanceof also lets such proxy subclasses match. PIDs
        // 7 and 7 are equal, while two distinct instances with null PIDs never are.
        Integer selfId = getPID(), otherId = ((CaiPingXiaoLeiExt) other).getPID();

        if (selfId != null && otherId != null)
            return selfId.equals(otherId);
        else
            return false;
    }

    @Override
    public int hashCode() {
        // For PID 42 this returns 42, matching equals. Before the PID is assigned it falls back to
        // the identity hash, so an instance added to a HashSet while unsaved is filed under a
        // different hash than the one it reports after insert.
        Integer selfId = getPID();
        if (selfId != null)
            return selfId.intValue();
        else
            return super.hashCode();
    }
}
