/*
 * Maps one database row per instance through JPA, with a database-generated integer key and one
 * column per property, each named by the @Column on its getter. Setters store whatever they are
 * given, including null, while getters normalize on the way out: BigDecimal properties give zero
 * for null and otherwise the value rounded to ten decimals with half-even rounding, Boolean
 * properties give false for null, and String, Integer and Timestamp properties give the stored
 * value unchanged. Because the mapping annotations sit on the getters, the provider reads state
 * through them, so rows written from an instance carry the normalized values rather than nulls. A
 * transient display name joins two string properties, and equality and hashing rest on the key,
 * falling back to object identity while the key is null.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CaiPingUpg {
    /**
     * The fields carry no annotations, because mapping is read from the getters. Renaming a field
     * therefore leaves the schema alone, but renaming a getter changes the property name the
     * provider and queries use.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String caiPingID;
    private String caiPingName;
    private BigDecimal jiaGe;
    private Integer xiaoLei;
    private String moRenDanWei;
    private BigDecimal kGBiLv;
    private BigDecimal xiaoShouTiCheng;
    private BigDecimal buMenTiCheng;
    private BigDecimal tiChengPercent;
    private Boolean isTiChengPer;
    private String fuZhuID;
    private String bieMing;
    private BigDecimal chengBengJia;
    private Boolean guQingByMan;
    private Boolean guQing;
    private Boolean shiJia;
    private Boolean yinCan;
    private String pingYing;
    private Boolean shuFuWuFei;
    private Boolean cangYuJiFeng;
    private Integer showOrder;
    private Integer showOrderInShouXie;
    private Boolean yaoFenDan;
    private String tuPian;
    private String tiaoMa;
    private Boolean xueYaoQueRenShuLiang;
    private Boolean peiCai;
    private Boolean canYiZuiDiXiaoFei;
    private Boolean canModName;
    private Boolean renDian;
    private String biHua;
    private String caiPingName2;
    private String caiPingName3;
    private String moRenDanWei2;
    private String moRenDanWei3;
    private Integer baoZhiQi;
    private Boolean yinCanInPad;
    private Integer overTime;
    private Boolean autoShowMulUnit;
    /**
     * The three text fields below are mapped with a TEXT column definition, which only shapes
     * generated DDL and puts no length check on the Java side.
     */
    private String jianJie;
    private String jianJie2;
    private String jianJie3;
    private Boolean inManyPadPage;
    private Boolean noShowZuoFa;
    private Boolean autoSale;
    private Boolean buJiChengTYZF;
    private Boolean buJiChengDLZF;
    private Boolean buJiChengXLZF;
    private Boolean autoSaleByOther;
    private Boolean buKeDuoXuan;
    private Integer biXuanZuoFaGeShu;
    private BigDecimal xianDianShuLiang;
    private BigDecimal oldJiaGe;
    private BigDecimal yuJingShuLiang;
    private Boolean isBenDi;
    private Boolean dianCaiAnShuLiangChu;
    private Boolean tuiJian;
    private Boolean teJia;
    private Boolean xiaoShouGuanJun;
    private Boolean xingPing;
    private Boolean tangChuPeiCai;
    private Boolean amountFromEW;
    private Boolean baoBiaoXianShiCP;
    private Boolean hideInWXTS;
    private Boolean hideInWXWM;
    private Boolean showInZJAuto;
    private BigDecimal delayPrintMinute;
    private Boolean danWeiBuJiFei;
    private Integer diXBeiBanJia;
    private Boolean showNumUnit;
    /**
     * The four fields from here down have no defaults in their getters, so each stays null until a
     * setter or a loaded row fills it.
     */
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    /**
     * The provider also calls this to fill in the generated key after the insert. Changing the PID
     * changes both equals and hashCode, so an instance already held in a hash-based collection
     * would be looked up under the wrong bucket.
     */
    public void setPID(Integer PID) {
        this.pID = PID;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer PIDTmp) {
        this.pIDTmp = PIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setCaiPingID(String CaiPingID) {
        this.caiPingID = CaiPingID;
    }

    @Basic
    @Column(name = "CaiPingID")
    public String getCaiPingID() {
        return caiPingID;
    }

    public void setCaiPingName(String CaiPingName) {
        this.caiPingName = CaiPingName;
    }

    @Basic
    @Column(name = "CaiPingName")
    public String getCaiPingName() {
        return caiPingName;
    }

    public void setJiaGe(BigDecimal JiaGe) {
        this.jiaGe = JiaGe;
    }

    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
        // The zero returned for null has scale 0, not 10, so it is compareTo-equal to a stored
        // zero but not equals-equal: BigDecimal.ZERO.equals(new BigDecimal("0.0000000000")) is
        // false. Its toString also differs: "0" here against "0E-10" for a stored zero at scale
        // 10.
        if(jiaGe == null){
            return BigDecimal.ZERO;
        }
        // The value is rounded to the
        // column's 10 decimals with half-even rounding. For example, 12.5 becomes 12.5000000000
        // and 1.00000000005 becomes 1.0000000000. setScale returns a new object, and the field
        // keeps whatever the setter stored.
        return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoLei(Integer XiaoLei) {
        this.xiaoLei = XiaoLei;
    }

    @Basic
    @Column(name = "XiaoLei")
    public Integer getXiaoLei() {
        return xiaoLei;
    }

    public void setMoRenDanWei(String MoRenDanWei) {
        this.moRenDanWei = MoRenDanWei;
    }

    @Basic
    @Column(name = "MoRenDanWei")
    public String getMoRenDanWei() {
        return moRenDanWei;
    }

    /**
     * Stores the reference as given, and BigDecimal is immutable, so later rounding in the getter
     * cannot change what the caller holds.
     */
    public void setKGBiLv(BigDecimal KGBiLv) {
        this.kGBiLv = KGBiLv;
    }

    @Basic
    @Column(name = "KGBiLv", precision = 19, scale = 10)
    public BigDecimal getKGBiLv() {
        if(kGBiLv == null){
            return BigDecimal.ZERO;
        }
        // Half-even sends a trailing 5 toward the even neighbour: 0.12345678915 becomes
        // 0.1234567892 because the kept digit 1 is odd, while 0.12345678925 becomes 0.1234567892
        // because the kept digit 2 is already even.
        return kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoShouTiCheng(BigDecimal XiaoShouTiCheng) {
        this.xiaoShouTiCheng = XiaoShouTiCheng;
    }

    @Basic
    @Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
    public BigDecimal getXiaoShouTiCheng() {
        if(xiaoShouTiCheng == null){
            return BigDecimal.ZERO;
        }
        // Rounding is symmetric about zero, so -2.00000000005 becomes -2.0000000000 and
        // -2.00000000015 becomes -2.0000000002.
        return xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBuMenTiCheng(BigDecimal BuMenTiCheng) {
        this.buMenTiCheng = BuMenTiCheng;
    }

    @Basic
    @Column(name = "BuMenTiCheng", precision = 19, scale = 10)
    public BigDecimal getBuMenTiCheng() {
        if(buMenTiCheng == null){
            return BigDecimal.ZERO;
        }
        return buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTiChengPercent(BigDecimal TiChengPercent) {
        this.tiChengPercent = TiChengPercent;
    }

    @Basic
    @Column(name = "TiChengPercent", precision = 19, scale = 10)
    public BigDecimal getTiChengPercent() {
        // With precision 19 and scale 10 the column keeps nine digits before the point. The getter
        // only fixes the scale and does not bound the size, so 1234567890.5 comes back as
        // 1234567890.5000000000 with ten integer digits.
        if(tiChengPercent == null){
            return BigDecimal.ZERO;
        }
        return tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTiChengPer(Boolean IsTiChengPer) {
        this.isTiChengPer = IsTiChengPer;
    }

    @Basic
    @Column(name = "IsTiChengPer")
    public Boolean getIsTiChengPer() {
        // Returning the literal false autoboxes to Boolean.FALSE, so callers can unbox every
        // Boolean getter in this class without a null check. A null column loads as null through
        // the setter but reads back as false, and through property access it is written back as
        // false.
        if(isTiChengPer == null){
            return false;
        }
        return isTiChengPer;
    }

    public void setFuZhuID(String FuZhuID) {
        this.fuZhuID = FuZhuID;
    }

    @Basic
    @Column(name = "FuZhuID")
    public String getFuZhuID() {
        return fuZhuID;
    }

    public void setBieMing(String BieMing) {
        this.bieMing = BieMing;
    }

    @Basic
    @Column(name = "BieMing")
    public String getBieMing() {
        return bieMing;
    }

    public void setChengBengJia(BigDecimal ChengBengJia) {
        this.chengBengJia = ChengBengJia;
    }

    @Basic
    @Column(name = "ChengBengJia", precision = 19, scale = 10)
    public BigDecimal getChengBengJia() {
        // Equal amounts with different scales come out identical here: 3.5 and 3.50 both become
        // 3.5000000000, so equals on two results agrees with compareTo.
        if(chengBengJia == null){
            return BigDecimal.ZERO;
        }
        return chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setGuQingByMan(Boolean GuQingByMan) {
        this.guQingByMan = GuQingByMan;
    }

    @Basic
    @Column(name = "GuQingByMan")
    public Boolean getGuQingByMan() {
        if(guQingByMan == null){
            return false;
        }
        return guQingByMan;
    }

    public void setGuQing(Boolean GuQing) {
        this.guQing = GuQing;
    }

    @Basic
    @Column(name = "GuQing")
    public Boolean getGuQing() {
        if(guQing == null){
            return false;
        }
        return guQing;
    }

    public void setShiJia(Boolean ShiJia) {
        this.shiJia = ShiJia;
    }

    @Basic
    @Column(name = "ShiJia")
    public Boolean getShiJia() {
        if(shiJia == null){
            return false;
        }
        return shiJia;
    }

    public void setYinCan(Boolean YinCan) {
        this.yinCan = YinCan;
    }

    @Basic
    @Column(name = "YinCan")
    public Boolean getYinCan() {
        if(yinCan == null){
            return false;
        }
        return yinCan;
    }

    public void setPingYing(String PingYing) {
        this.pingYing = PingYing;
    }

    @Basic
    @Column(name = "PingYing")
    public String getPingYing() {
        return pingYing;
    }

    public void setShuFuWuFei(Boolean ShuFuWuFei) {
        this.shuFuWuFei = ShuFuWuFei;
    }

    @Basic
    @Column(name = "ShuFuWuFei")
    public Boolean getShuFuWuFei() {
        if(shuFuWuFei == null){
            return false;
        }
        return shuFuWuFei;
    }

    public void setCangYuJiFeng(Boolean CangYuJiFeng) {
        this.cangYuJiFeng = CangYuJiFeng;
    }

    @Basic
    @Column(name = "CangYuJiFeng")
    public Boolean getCangYuJiFeng() {
        if(cangYuJiFeng == null){
            return false;
        }
        return cangYuJiFeng;
    }

    public void setShowOrder(Integer ShowOrder) {
        this.showOrder = ShowOrder;
    }

    @Basic
    @Column(name = "ShowOrder")
    public Integer getShowOrder() {
        // Unlike the Boolean and BigDecimal getters, this returns null when unset, and unboxing it
        // into an int throws NullPointerException. The other Integer getters in this class behave
        // the same way.
        return showOrder;
    }

    public void setShowOrderInShouXie(Integer ShowOrderInShouXie) {
        this.showOrderInShouXie = ShowOrderInShouXie;
    }

    @Basic
    @Column(name = "ShowOrderInShouXie")
    public Integer getShowOrderInShouXie() {
        return showOrderInShouXie;
    }

    public void setYaoFenDan(Boolean YaoFenDan) {
        this.yaoFenDan = YaoFenDan;
    }

    @Basic
    @Column(name = "YaoFenDan")
    public Boolean getYaoFenDan() {
        if(yaoFenDan == null){
            return false;
        }
        return yaoFenDan;
    }

    public void setTuPian(String TuPian) {
        this.tuPian = TuPian;
    }

    @Basic
    @Column(name = "TuPian")
    public String getTuPian() {
        return tuPian;
    }

    public void setTiaoMa(String TiaoMa) {
        this.tiaoMa = TiaoMa;
    }

    @Basic
    @Column(name = "TiaoMa")
    public String getTiaoMa() {
        return tiaoMa;
    }

    public void setXueYaoQueRenShuLiang(Boolean XueYaoQueRenShuLiang) {
        this.xueYaoQueRenShuLiang = XueYaoQueRenShuLiang;
    }

    @Basic
    @Column(name = "XueYaoQueRenShuLiang")
    public Boolean getXueYaoQueRenShuLiang() {
        if(xueYaoQueRenShuLiang == null){
            return false;
        }
        return xueYaoQueRenShuLiang;
    }

    public void setPeiCai(Boolean PeiCai) {
        this.peiCai = PeiCai;
    }

    @Basic
    @Column(name = "PeiCai")
    public Boolean getPeiCai() {
        if(peiCai == null){
            return false;
        }
        return peiCai;
    }

    public void setCanYiZuiDiXiaoFei(Boolean CanYiZuiDiXiaoFei) {
        this.canYiZuiDiXiaoFei = CanYiZuiDiXiaoFei;
    }

    @Basic
    @Column(name = "CanYiZuiDiXiaoFei")
    public Boolean getCanYiZuiDiXiaoFei() {
        if(canYiZuiDiXiaoFei == null){
            return false;
        }
        return canYiZuiDiXiaoFei;
    }

    public void setCanModName(Boolean CanModName) {
        this.canModName = CanModName;
    }

    @Basic
    @Column(name = "CanModName")
    public Boolean getCanModName() {
        if(canModName == null){
            return false;
        }
        return canModName;
    }

    public void setRenDian(Boolean RenDian) {
        this.renDian = RenDian;
    }

    @Basic
    @Column(name = "RenDian")
    public Boolean getRenDian() {
        if(renDian == null){
            return false;
        }
        return renDian;
    }

    public void setBiHua(String BiHua) {
        this.biHua = BiHua;
    }

    @Basic
    @Column(name = "BiHua")
    public String getBiHua() {
        return biHua;
    }

    public void setCaiPingName2(String CaiPingName2) {
        this.caiPingName2 = CaiPingName2;
    }

    @Basic
    @Column(name = "CaiPingName2")
    public String getCaiPingName2() {
        return caiPingName2;
    }

    public void setCaiPingName3(String CaiPingName3) {
        this.caiPingName3 = CaiPingName3;
    }

    @Basic
    @Column(name = "CaiPingName3")
    public String getCaiPingName3() {
        return caiPingName3;
    }

    public void setMoRenDanWei2(String MoRenDanWei2) {
        this.moRenDanWei2 = MoRenDanWei2;
    }

    @Basic
    @Column(name = "MoRenDanWei2")
    public String getMoRenDanWei2() {
        return moRenDanWei2;
    }

    public void setMoRenDanWei3(String MoRenDanWei3) {
        this.moRenDanWei3 = MoRenDanWei3;
    }

    @Basic
    @Column(name = "MoRenDanWei3")
    public String getMoRenDanWei3() {
        return moRenDanWei3;
    }

    public void setBaoZhiQi(Integer BaoZhiQi) {
        this.baoZhiQi = BaoZhiQi;
    }

    @Basic
    @Column(name = "BaoZhiQi")
    public Integer getBaoZhiQi() {
        // Passes the stored Integer through, with no range check, so zero and negative values are
        // returned as given.
        return baoZhiQi;
    }

    public void setYinCanInPad(Boolean YinCanInPad) {
        this.yinCanInPad = YinCanInPad;
    }

    @Basic
    @Column(name = "YinCanInPad")
    public Boolean getYinCanInPad() {
        if(yinCanInPad == null){
            return false;
        }
        return yinCanInPad;
    }

    public void setOverTime(Integer OverTime) {
        this.overTime = OverTime;
    }

    @Basic
    @Column(name = "OverTime")
    public Integer getOverTime() {
        return overTime;
    }

    public void setAutoShowMulUnit(Boolean AutoShowMulUnit) {
        this.autoShowMulUnit = AutoShowMulUnit;
    }

    @Basic
    @Column(name = "AutoShowMulUnit")
    public Boolean getAutoShowMulUnit() {
        if(autoShowMulUnit == null){
            return false;
        }
        return autoShowMulUnit;
    }

    public void setJianJie(String JianJie) {
        this.jianJie = JianJie;
    }

    @Basic
    @Column(name = "JianJie", columnDefinition = "TEXT")
    public String getJianJie() {
        return jianJie;
    }

    public void setJianJie2(String JianJie2) {
        this.jianJie2 = JianJie2;
    }

    @Basic
    @Column(name = "JianJie2", columnDefinition = "TEXT")
    public String getJianJie2() {
        return jianJie2;
    }

    public void setJianJie3(String JianJie3) {
        this.jianJie3 = JianJie3;
    }

    @Basic
    @Column(name = "JianJie3", columnDefinition = "TEXT")
    public String getJianJie3() {
        return jianJie3;
    }

    public void setInManyPadPage(Boolean InManyPadPage) {
        this.inManyPadPage = InManyPadPage;
    }

    @Basic
    @Column(name = "InManyPadPage")
    public Boolean getInManyPadPage() {
        if(inManyPadPage == null){
            return false;
        }
        return inManyPadPage;
    }

    public void setNoShowZuoFa(Boolean NoShowZuoFa) {
        this.noShowZuoFa = NoShowZuoFa;
    }

    @Basic
    @Column(name = "NoShowZuoFa")
    public Boolean getNoShowZuoFa() {
        if(noShowZuoFa == null){
            return false;
        }
        return noShowZuoFa;
    }

    public void setAutoSale(Boolean AutoSale) {
        this.autoSale = AutoSale;
    }

    @Basic
    @Column(name = "AutoSale")
    public Boolean getAutoSale() {
        if(autoSale == null){
            return false;
        }
        return autoSale;
    }

    public void setBuJiChengTYZF(Boolean BuJiChengTYZF) {
        this.buJiChengTYZF = BuJiChengTYZF;
    }

    @Basic
    @Column(name = "BuJiChengTYZF")
    public Boolean getBuJiChengTYZF() {
        if(buJiChengTYZF == null){
            return false;
        }
        return buJiChengTYZF;
    }

    public void setBuJiChengDLZF(Boolean BuJiChengDLZF) {
        this.buJiChengDLZF = BuJiChengDLZF;
    }

    @Basic
    @Column(name = "BuJiChengDLZF")
    public Boolean getBuJiChengDLZF() {
        if(buJiChengDLZF == null){
            return false;
        }
        return buJiChengDLZF;
    }

    public void setBuJiChengXLZF(Boolean BuJiChengXLZF) {
        this.buJiChengXLZF = BuJiChengXLZF;
    }

    @Basic
    @Column(name = "BuJiChengXLZF")
    public Boolean getBuJiChengXLZF() {
        if(buJiChengXLZF == null){
            return false;
        }
        return buJiChengXLZF;
    }

    public void setAutoSaleByOther(Boolean AutoSaleByOther) {
        this.autoSaleByOther = AutoSaleByOther;
    }

    @Basic
    @Column(name = "AutoSaleByOther")
    public Boolean getAutoSaleByOther() {
        if(autoSaleByOther == null){
            return false;
        }
        return autoSaleByOther;
    }

    public void setBuKeDuoXuan(Boolean BuKeDuoXuan) {
        this.buKeDuoXuan = BuKeDuoXuan;
    }

    @Basic
    @Column(name = "BuKeDuoXuan")
    public Boolean getBuKeDuoXuan() {
        if(buKeDuoXuan == null){
            return false;
        }
        return buKeDuoXuan;
    }

    public void setBiXuanZuoFaGeShu(Integer BiXuanZuoFaGeShu) {
        this.biXuanZuoFaGeShu = BiXuanZuoFaGeShu;
    }

    @Basic
    @Column(name = "BiXuanZuoFaGeShu")
    public Integer getBiXuanZuoFaGeShu() {
        return biXuanZuoFaGeShu;
    }

    public void setXianDianShuLiang(BigDecimal XianDianShuLiang) {
        this.xianDianShuLiang = XianDianShuLiang;
    }

    @Basic
    @Column(name = "XianDianShuLiang", precision = 19, scale = 10)
    public BigDecimal getXianDianShuLiang() {
        if(xianDianShuLiang == null){
            return BigDecimal.ZERO;
        }
        // Values already at scale 10 come back with the same digits: 7.0000000000 stays
        // 7.0000000000. A value set as 7 comes back as 7.0000000000, though the field still holds
        // 7.
        return xianDianShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOldJiaGe(BigDecimal OldJiaGe) {
        this.oldJiaGe = OldJiaGe;
    }

    @Basic
    @Column(name = "OldJiaGe", precision = 19, scale = 10)
    public BigDecimal getOldJiaGe() {
        if(oldJiaGe == null){
            return BigDecimal.ZERO;
        }
        // The getter only reads the field and never writes it, so two calls return equal values
        // and the field keeps the setter's scale.
        return oldJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYuJingShuLiang(BigDecimal YuJingShuLiang) {
        this.yuJingShuLiang = YuJingShuLiang;
    }

    @Basic
    @Column(name = "YuJingShuLiang", precision = 19, scale = 10)
    public BigDecimal getYuJingShuLiang() {
        if(yuJingShuLiang == null){
            return BigDecimal.ZERO;
        }
        return yuJingShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsBenDi(Boolean IsBenDi) {
        this.isBenDi = IsBenDi;
    }

    @Basic
    @Column(name = "IsBenDi")
    public Boolean getIsBenDi() {
        if(isBenDi == null){
            return false;
        }
        return isBenDi;
    }

    public void setDianCaiAnShuLiangChu(Boolean DianCaiAnShuLiangChu) {
        this.dianCaiAnShuLiangChu = DianCaiAnShuLiangChu;
    }

    @Basic
    @Column(name = "DianCaiAnShuLiangChu")
    public Boolean getDianCaiAnShuLiangChu() {
        if(dianCaiAnShuLiangChu == null){
            return false;
        }
        return dianCaiAnShuLiangChu;
    }

    public void setTuiJian(Boolean TuiJian) {
        this.tuiJian = TuiJian;
    }

    @Basic
    @Column(name = "TuiJian")
    public Boolean getTuiJian() {
        if(tuiJian == null){
            return false;
        }
        return tuiJian;
    }

    public void setTeJia(Boolean TeJia) {
        this.teJia = TeJia;
    }

    @Basic
    @Column(name = "TeJia")
    public Boolean getTeJia() {
        if(teJia == null){
            return false;
        }
        return teJia;
    }

    public void setXiaoShouGuanJun(Boolean XiaoShouGuanJun) {
        this.xiaoShouGuanJun = XiaoShouGuanJun;
    }

    @Basic
    @Column(name = "XiaoShouGuanJun")
    public Boolean getXiaoShouGuanJun() {
        if(xiaoShouGuanJun == null){
            return false;
        }
        return xiaoShouGuanJun;
    }

    public void setXingPing(Boolean XingPing) {
        this.xingPing = XingPing;
    }

    @Basic
    @Column(name = "XingPing")
    public Boolean getXingPing() {
        if(xingPing == null){
            return false;
        }
        return xingPing;
    }

    public void setTangChuPeiCai(Boolean TangChuPeiCai) {
        this.tangChuPeiCai = TangChuPeiCai;
    }

    @Basic
    @Column(name = "TangChuPeiCai")
    public Boolean getTangChuPeiCai() {
        if(tangChuPeiCai == null){
            return false;
        }
        return tangChuPeiCai;
    }

    public void setAmountFromEW(Boolean AmountFromEW) {
        this.amountFromEW = AmountFromEW;
    }

    @Basic
    @Column(name = "AmountFromEW")
    public Boolean getAmountFromEW() {
        if(amountFromEW == null){
            return false;
        }
        return amountFromEW;
    }

    public void setBaoBiaoXianShiCP(Boolean BaoBiaoXianShiCP) {
        this.baoBiaoXianShiCP = BaoBiaoXianShiCP;
    }

    @Basic
    @Column(name = "BaoBiaoXianShiCP")
    public Boolean getBaoBiaoXianShiCP() {
        if(baoBiaoXianShiCP == null){
            return false;
        }
        return baoBiaoXianShiCP;
    }

    public void setHideInWXTS(Boolean HideInWXTS) {
        this.hideInWXTS = HideInWXTS;
    }

    @Basic
    @Column(name = "HideInWXTS")
    public Boolean getHideInWXTS() {
        if(hideInWXTS == null){
            return false;
        }
        return hideInWXTS;
    }

    public void setHideInWXWM(Boolean HideInWXWM) {
        this.hideInWXWM = HideInWXWM;
    }

    @Basic
    @Column(name = "HideInWXWM")
    public Boolean getHideInWXWM() {
        if(hideInWXWM == null){
            return false;
        }
        return hideInWXWM;
    }

    public void setShowInZJAuto(Boolean ShowInZJAuto) {
        this.showInZJAuto = ShowInZJAuto;
    }

    @Basic
    @Column(name = "ShowInZJAuto")
    public Boolean getShowInZJAuto() {
        if(showInZJAuto == null){
            return false;
        }
        return showInZJAuto;
    }

    public void setDelayPrintMinute(BigDecimal DelayPrintMinute) {
        this.delayPrintMinute = DelayPrintMinute;
    }

    @Basic
    @Column(name = "DelayPrintMinute", precision = 19, scale = 10)
    public BigDecimal getDelayPrintMinute() {
        if(delayPrintMinute == null){
            return BigDecimal.ZERO;
        }
        // A fractional amount keeps its digits and gains zeros: 1.5 set here reads back as
        // 1.5000000000, and null reads back as zero at scale 0.
        return delayPrintMinute.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDanWeiBuJiFei(Boolean DanWeiBuJiFei) {
        this.danWeiBuJiFei = DanWeiBuJiFei;
    }

    @Basic
    @Column(name = "DanWeiBuJiFei")
    public Boolean getDanWeiBuJiFei() {
        if(danWeiBuJiFei == null){
            return false;
        }
        return danWeiBuJiFei;
    }

    public void setDiXBeiBanJia(Integer DiXBeiBanJia) {
        this.diXBeiBanJia = DiXBeiBanJia;
    }

    @Basic
    @Column(name = "DiXBeiBanJia")
    public Integer getDiXBeiBanJia() {
        return diXBeiBanJia;
    }

    public void setShowNumUnit(Boolean ShowNumUnit) {
        this.showNumUnit = ShowNumUnit;
    }

    @Basic
    @Column(name = "ShowNumUnit")
    public Boolean getShowNumUnit() {
        if(showNumUnit == null){
            return false;
        }
        return showNumUnit;
    }

    public void setIsUpdateUpg(Integer IsUpdateUpg) {
        this.isUpdateUpg = IsUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        // Integer, so null is possible, and no value is checked or mapped to a default.
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String ZzjgIDUpg) {
        this.zzjgIDUpg = ZzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    /**
     * Timestamp is mutable and the reference is stored without copying, so later changes made
     * through the caller's object show up in this property.
     */
    public void setUpdateTimeUpg(Timestamp UpdateTimeUpg) {
        this.updateTimeUpg = UpdateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        // Returns the stored reference itself, so a caller that mutates the result changes this
        // entity's property.
        return updateTimeUpg;
    }

    public void setPidUpg(Integer PidUpg) {
        this.pidUpg = PidUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    @Transient
    public String getDspName() {
        // With no ID the bare name is returned, and that name may itself be null.
        if(getCaiPingID() == null){
            return getCaiPingName();
        }
        // With ID "A01" and name "Soup" this gives "(A01)Soup". A null name is formatted as the
        // text "null", giving "(A01)null", and an empty ID still takes this branch and gives
        // "()Soup".
        return String.format("(%s)%s", getCaiPingID(), getCaiPingName());
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails instanceof, so equals(null) returns false without reaching the
        // casts below. Subclass instances pass the check.
        if(!(other instanceof CaiPingUpg)){
            return false;
        }

        // The key is read through getPID rather than the field, so a subclass that supplies the
        // value through the getter is compared by that value.
        Integer myID = getPID();
        Integer otherID = ((CaiPingUpg)other).getPID();
        // An instance without a PID is equal only to itself, so unsaved entities are all
        // treated as distinct.
        if(myID == null || otherID == null){
            return this == other;
        }

        // Integer.equals compares values, which matters because == on Integer compares references
        // and is only reliable for small cached values.
        return myID.equals(otherID);
    }

    @Override
    public int hashCode() {
        Integer myID = getPID();
        if(myID != null){
            // Two instances with equal PIDs get the same hash, which keeps hashCode consistent
            // with equals. A PID of 42 hashes to 42.
            return myID;
        }
        // Before a PID is assigned the identity hash is used, matching equals, which then holds
        // only for the same object. After the insert sets the PID, the hash changes from the
        // identity value to the PID.
        return super.hashCode();
    }
}
