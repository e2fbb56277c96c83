/*
 * Maps one database row to a JPA entity whose mapping annotations sit on the getters, so the
 * persistence provider reads and writes each column through the getter and setter pairs.
 * BigDecimal getters turn null into zero and round to ten decimal places. Boolean getters turn
 * null into false. String and Integer getters return the stored value, null included. Equality and
 * hashing depend only on the database-generated PID, and getDspName builds a display label from
 * caiPingID and caiPingName without mapping it to a column.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CaiPingTemp {
    /**
     * Stays null until the database assigns an identity value on insert. equals and hashCode read
     * only this value, so it decides whether two instances count as the same row.
     */
    private Integer pID;
    /**
     * Mapped as an ordinary nullable integer column. Nothing shown here generates it or ties it to
     * pID.
     */
    private Integer pIDTmp;
    private String caiPingID;
    private String caiPingName;
    /**
     * Holds whatever scale the caller passed to setJiaGe. Normalising to scale 10 happens only in
     * the getter, so the field and the getter can disagree on scale and on null.
     */
    private BigDecimal jiaGe;
    private Integer xiaoLei;
    private String moRenDanWei;
    private BigDecimal kGBiLv;
    private BigDecimal xiaoShouTiCheng;
    private BigDecimal buMenTiCheng;
    private BigDecimal tiChengPercent;
    /**
     * Boolean fields use the wrapper type so they can hold null in memory. Their getters report
     * that null as false.
     */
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
     * Together with jianJie2 and jianJie3, this is the only text field mapped with an explicit
     * column type; the getters hold the mapping.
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
     * JPA needs a no-argument constructor to create instances before filling them through the
     * setters. Every field starts as null here, so each getter begins from its null branch: zero,
     * false, or null.
     */
    public CaiPingTemp() {
    }

    /**
     * The provider calls this with the generated key after insert. hashCode follows PID, so
     * changing it while the instance is in a HashSet or HashMap leaves it filed under its old
     * hash.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    /**
     * With IDENTITY, the database column produces the key during the INSERT. The provider has to
     * run the insert before it can read the key back, so PID is null on a new instance until that
     * insert happens.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return this.pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setCaiPingID(String caiPingID) {
        this.caiPingID = caiPingID;
    }

    @Basic
    @Column(name = "CaiPingID")
    public String getCaiPingID() {
        return this.caiPingID;
    }

    public void setCaiPingName(String caiPingName) {
        this.caiPingName = caiPingName;
    }

    @Basic
    @Column(name = "CaiPingName")
    public String getCaiPingName() {
        return this.caiPingName;
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    /**
     * Precision 19 with scale 10 leaves nine digits before the decimal point. A value such as
     * 999999999.5 fits, but 1234567890.5 has ten integer digits and exceeds the declared column
     * size.
     */
    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
        // A null price reads as zero. Under property access that zero is also what gets stored, so
        // a null set here never reaches the column.
        // The result always has scale 10 to match the column: 12.5 becomes
        // 12.5000000000, 0.00000000015 becomes 0.0000000002, and 0.00000000005 becomes
        // 0.0000000000. BigDecimal.equals also compares scale, so a value read here is not equal
        // by equals to 12.5 at scale 1. Compare such values with compareTo.
        return this.jiaGe == null ? BigDecimal.ZERO : this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoLei(Integer xiaoLei) {
        this.xiaoLei = xiaoLei;
    }

    @Basic
    @Column(name = "XiaoLei")
    public Integer getXiaoLei() {
        return this.xiaoLei;
    }

    public void setMoRenDanWei(String moRenDanWei) {
        this.moRenDanWei = moRenDanWei;
    }

    @Basic
    @Column(name = "MoRenDanWei")
    public String getMoRenDanWei() {
        return this.moRenDanWei;
    }

    public void setKGBiLv(BigDecimal kGBiLv) {
        this.kGBiLv = kGBiLv;
    }

    @Basic
    @Column(name = "KGBiLv", precision = 19, scale = 10)
    public BigDecimal getKGBiLv() {
        // Uses the same rule as the price getter, but the null branch returns BigDecimal.ZERO at
        // scale 0, not at scale 10. A null ratio therefore gives 0, while a stored zero gives
        // 0.0000000000. These two are equal by compareTo but not by equals.
        return this.kGBiLv == null ? BigDecimal.ZERO : this.kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng) {
        this.xiaoShouTiCheng = xiaoShouTiCheng;
    }

    @Basic
    @Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
    public BigDecimal getXiaoShouTiCheng() {
        // Ties round half-even, toward the even final digit. 0.00000000025 becomes 0.0000000002
        // and 0.00000000035 becomes 0.0000000004. A value with ten or fewer decimals, such as
        // 3.75, gains only trailing zeros: 3.7500000000.
        return this.xiaoShouTiCheng == null ? BigDecimal.ZERO : this.xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBuMenTiCheng(BigDecimal buMenTiCheng) {
        this.buMenTiCheng = buMenTiCheng;
    }

    @Basic
    @Column(name = "BuMenTiCheng", precision = 19, scale = 10)
    public BigDecimal getBuMenTiCheng() {
        // Follows the same null-to-zero and scale-10 rule as the other decimal getters. A stored
        // null is therefore written back as zero whenever the entity is flushed.
        return this.buMenTiCheng == null ? BigDecimal.ZERO : this.buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTiChengPercent(BigDecimal tiChengPercent) {
        this.tiChengPercent = tiChengPercent;
    }

    @Basic
    @Column(name = "TiChengPercent", precision = 19, scale = 10)
    public BigDecimal getTiChengPercent() {
        // A value of 5 is returned as 5.0000000000. Nothing in this class ties this value to the
        // flag returned by getIsTiChengPer; each is read on its own.
        return this.tiChengPercent == null ? BigDecimal.ZERO : this.tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTiChengPer(Boolean isTiChengPer) {
        this.isTiChengPer = isTiChengPer;
    }

    @Basic
    @Column(name = "IsTiChengPer")
    public Boolean getIsTiChengPer() {
        // A null field becomes Boolean.FALSE through autoboxing, so this getter never returns
        // null. Under property access, false is also what the provider writes. A Boolean column
        // left null in memory is therefore stored as false, not as NULL.
        return this.isTiChengPer == null ? false : this.isTiChengPer;
    }

    public void setFuZhuID(String fuZhuID) {
        this.fuZhuID = fuZhuID;
    }

    @Basic
    @Column(name = "FuZhuID")
    public String getFuZhuID() {
        // Returns the stored string unchanged, with no trimming or defaulting. A null field stays
        // null here and in the column.
        return this.fuZhuID;
    }

    public void setBieMing(String bieMing) {
        this.bieMing = bieMing;
    }

    @Basic
    @Column(name = "BieMing")
    public String getBieMing() {
        return this.bieMing;
    }

    public void setChengBengJia(BigDecimal chengBengJia) {
        this.chengBengJia = chengBengJia;
    }

    @Basic
    @Column(name = "ChengBengJia", precision = 19, scale = 10)
    public BigDecimal getChengBengJia() {
        // Same conversion as the price getter. A cost of 8.123456789012 is rounded to 8.1234567890
        // before it reaches the provider.
        return this.chengBengJia == null ? BigDecimal.ZERO : this.chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setGuQingByMan(Boolean guQingByMan) {
        this.guQingByMan = guQingByMan;
    }

    @Basic
    @Column(name = "GuQingByMan")
    public Boolean getGuQingByMan() {
        // Reads only this field. Nothing in the class links it to getGuQing or sets one from the
        // other.
        return this.guQingByMan == null ? false : this.guQingByMan;
    }

    public void setGuQing(Boolean guQing) {
        this.guQing = guQing;
    }

    @Basic
    @Column(name = "GuQing")
    public Boolean getGuQing() {
        // Null reads as false, so an item whose field was never set is written as false on the
        // next flush.
        return this.guQing == null ? false : this.guQing;
    }

    public void setShiJia(Boolean shiJia) {
        this.shiJia = shiJia;
    }

    @Basic
    @Column(name = "ShiJia")
    public Boolean getShiJia() {
        return this.shiJia == null ? false : this.shiJia;
    }

    public void setYinCan(Boolean yinCan) {
        this.yinCan = yinCan;
    }

    @Basic
    @Column(name = "YinCan")
    public Boolean getYinCan() {
        return this.yinCan == null ? false : this.yinCan;
    }

    public void setPingYing(String pingYing) {
        this.pingYing = pingYing;
    }

    @Basic
    @Column(name = "PingYing")
    public String getPingYing() {
        return this.pingYing;
    }

    public void setShuFuWuFei(Boolean shuFuWuFei) {
        this.shuFuWuFei = shuFuWuFei;
    }

    @Basic
    @Column(name = "ShuFuWuFei")
    public Boolean getShuFuWuFei() {
        return this.shuFuWuFei == null ? false : this.shuFuWuFei;
    }

    public void setCangYuJiFeng(Boolean cangYuJiFeng) {
        this.cangYuJiFeng = cangYuJiFeng;
    }

    @Basic
    @Column(name = "CangYuJiFeng")
    public Boolean getCangYuJiFeng() {
        return this.cangYuJiFeng == null ? false : this.cangYuJiFeng;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    @Basic
    @Column(name = "ShowOrder")
    public Integer getShowOrder() {
        // Unlike the Boolean and BigDecimal getters, this one returns null when unset. Unboxing
        // the result into an int, for example in a comparison, throws NullPointerException in that
        // case.
        return this.showOrder;
    }

    public void setShowOrderInShouXie(Integer showOrderInShouXie) {
        this.showOrderInShouXie = showOrderInShouXie;
    }

    @Basic
    @Column(name = "ShowOrderInShouXie")
    public Integer getShowOrderInShouXie() {
        // Independent of getShowOrder. Each ordering value is stored and returned separately, and
        // null passes through unchanged.
        return this.showOrderInShouXie;
    }

    public void setYaoFenDan(Boolean yaoFenDan) {
        this.yaoFenDan = yaoFenDan;
    }

    @Basic
    @Column(name = "YaoFenDan")
    public Boolean getYaoFenDan() {
        return this.yaoFenDan == null ? false : this.yaoFenDan;
    }

    public void setTuPian(String tuPian) {
        this.tuPian = tuPian;
    }

    @Basic
    @Column(name = "TuPian")
    public String getTuPian() {
        return this.tuPian;
    }

    public void setTiaoMa(String tiaoMa) {
        this.tiaoMa = tiaoMa;
    }

    @Basic
    @Column(name = "TiaoMa")
    public String getTiaoMa() {
        return this.tiaoMa;
    }

    public void setXueYaoQueRenShuLiang(Boolean xueYaoQueRenShuLiang) {
        this.xueYaoQueRenShuLiang = xueYaoQueRenShuLiang;
    }

    @Basic
    @Column(name = "XueYaoQueRenShuLiang")
    public Boolean getXueYaoQueRenShuLiang() {
        return this.xueYaoQueRenShuLiang == null ? false : this.xueYaoQueRenShuLiang;
    }

    public void setPeiCai(Boolean peiCai) {
        this.peiCai = peiCai;
    }

    @Basic
    @Column(name = "PeiCai")
    public Boolean getPeiCai() {
        // Defaults null to false, like every Boolean getter in the class.
        return this.peiCai == null ? false : this.peiCai;
    }

    public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
        this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
    }

    @Basic
    @Column(name = "CanYiZuiDiXiaoFei")
    public Boolean getCanYiZuiDiXiaoFei() {
        return this.canYiZuiDiXiaoFei == null ? false : this.canYiZuiDiXiaoFei;
    }

    public void setCanModName(Boolean canModName) {
        this.canModName = canModName;
    }

    @Basic
    @Column(name = "CanModName")
    public Boolean getCanModName() {
        return this.canModName == null ? false : this.canModName;
    }

    public void setRenDian(Boolean renDian) {
        this.renDian = renDian;
    }

    @Basic
    @Column(name = "RenDian")
    public Boolean getRenDian() {
        return this.renDian == null ? false : this.renDian;
    }

    public void setBiHua(String biHua) {
        this.biHua = biHua;
    }

    @Basic
    @Column(name = "BiHua")
    public String getBiHua() {
        return this.biHua;
    }

    public void setCaiPingName2(String caiPingName2) {
        this.caiPingName2 = caiPingName2;
    }

    @Basic
    @Column(name = "CaiPingName2")
    public String getCaiPingName2() {
        // Returned raw, like caiPingName. getDspName uses only caiPingName and ignores this field
        // and caiPingName3.
        return this.caiPingName2;
    }

    public void setCaiPingName3(String caiPingName3) {
        this.caiPingName3 = caiPingName3;
    }

    @Basic
    @Column(name = "CaiPingName3")
    public String getCaiPingName3() {
        return this.caiPingName3;
    }

    public void setMoRenDanWei2(String moRenDanWei2) {
        this.moRenDanWei2 = moRenDanWei2;
    }

    @Basic
    @Column(name = "MoRenDanWei2")
    public String getMoRenDanWei2() {
        return this.moRenDanWei2;
    }

    public void setMoRenDanWei3(String moRenDanWei3) {
        this.moRenDanWei3 = moRenDanWei3;
    }

    @Basic
    @Column(name = "MoRenDanWei3")
    public String getMoRenDanWei3() {
        return this.moRenDanWei3;
    }

    public void setBaoZhiQi(Integer baoZhiQi) {
        this.baoZhiQi = baoZhiQi;
    }

    @Basic
    @Column(name = "BaoZhiQi")
    public Integer getBaoZhiQi() {
        // Integer columns get no default. A missing value comes back as null, not 0.
        return this.baoZhiQi;
    }

    public void setYinCanInPad(Boolean yinCanInPad) {
        this.yinCanInPad = yinCanInPad;
    }

    @Basic
    @Column(name = "YinCanInPad")
    public Boolean getYinCanInPad() {
        return this.yinCanInPad == null ? false : this.yinCanInPad;
    }

    public void setOverTime(Integer overTime) {
        this.overTime = overTime;
    }

    @Basic
    @Column(name = "OverTime")
    public Integer getOverTime() {
        return this.overTime;
    }

    public void setAutoShowMulUnit(Boolean autoShowMulUnit) {
        this.autoShowMulUnit = autoShowMulUnit;
    }

    @Basic
    @Column(name = "AutoShowMulUnit")
    public Boolean getAutoShowMulUnit() {
        return this.autoShowMulUnit == null ? false : this.autoShowMulUnit;
    }

    public void setJianJie(String jianJie) {
        this.jianJie = jianJie;
    }

    @Basic
    @Column(name = "JianJie", columnDefinition = "TEXT")
    public String getJianJie() {
        return this.jianJie;
    }

    public void setJianJie2(String jianJie2) {
        this.jianJie2 = jianJie2;
    }

    @Basic
    @Column(name = "JianJie2", columnDefinition = "TEXT")
    public String getJianJie2() {
        return this.jianJie2;
    }

    public void setJianJie3(String jianJie3) {
        this.jianJie3 = jianJie3;
    }

    @Basic
    @Column(name = "JianJie3", columnDefinition = "TEXT")
    public String getJianJie3() {
        return this.jianJie3;
    }

    public void setInManyPadPage(Boolean inManyPadPage) {
        this.inManyPadPage = inManyPadPage;
    }

    @Basic
    @Column(name = "InManyPadPage")
    public Boolean getInManyPadPage() {
        return this.inManyPadPage == null ? false : this.inManyPadPage;
    }

    public void setNoShowZuoFa(Boolean noShowZuoFa) {
        this.noShowZuoFa = noShowZuoFa;
    }

    @Basic
    @Column(name = "NoShowZuoFa")
    public Boolean getNoShowZuoFa() {
        return this.noShowZuoFa == null ? false : this.noShowZuoFa;
    }

    public void setAutoSale(Boolean autoSale) {
        this.autoSale = autoSale;
    }

    @Basic
    @Column(name = "AutoSale")
    public Boolean getAutoSale() {
        return this.autoSale == null ? false : this.autoSale;
    }

    public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
        this.buJiChengTYZF = buJiChengTYZF;
    }

    @Basic
    @Column(name = "BuJiChengTYZF")
    public Boolean getBuJiChengTYZF() {
        return this.buJiChengTYZF == null ? false : this.buJiChengTYZF;
    }

    public void setBuJiChengDLZF(Boolean buJiChengDLZF) {
        this.buJiChengDLZF = buJiChengDLZF;
    }

    @Basic
    @Column(name = "BuJiChengDLZF")
    public Boolean getBuJiChengDLZF() {
        return this.buJiChengDLZF == null ? false : this.buJiChengDLZF;
    }

    public void setBuJiChengXLZF(Boolean buJiChengXLZF) {
        this.buJiChengXLZF = buJiChengXLZF;
    }

    @Basic
    @Column(name = "BuJiChengXLZF")
    public Boolean getBuJiChengXLZF() {
        return this.buJiChengXLZF == null ? false : this.buJiChengXLZF;
    }

    public void setAutoSaleByOther(Boolean autoSaleByOther) {
        this.autoSaleByOther = autoSaleByOther;
    }

    @Basic
    @Column(name = "AutoSaleByOther")
    public Boolean getAutoSaleByOther() {
        return this.autoSaleByOther == null ? false : this.autoSaleByOther;
    }

    public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
        this.buKeDuoXuan = buKeDuoXuan;
    }

    @Basic
    @Column(name = "BuKeDuoXuan")
    public Boolean getBuKeDuoXuan() {
        return this.buKeDuoXuan == null ? false : this.buKeDuoXuan;
    }

    public void setBiXuanZuoFaGeShu(Integer biXuanZuoFaGeShu) {
        this.biXuanZuoFaGeShu = biXuanZuoFaGeShu;
    }

    @Basic
    @Column(name = "BiXuanZuoFaGeShu")
    public Integer getBiXuanZuoFaGeShu() {
        // Returned as stored. Null is possible and is not turned into 0, unlike the decimal
        // getters.
        return this.biXuanZuoFaGeShu;
    }

    public void setXianDianShuLiang(BigDecimal xianDianShuLiang) {
        this.xianDianShuLiang = xianDianShuLiang;
    }

    @Basic
    @Column(name = "XianDianShuLiang", precision = 19, scale = 10)
    public BigDecimal getXianDianShuLiang() {
        // Applies the same null-to-zero rule as the other decimal getters, so an unset value reads
        // as 0, which is indistinguishable from an explicit 0 after compareTo.
        return this.xianDianShuLiang == null ? BigDecimal.ZERO : this.xianDianShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOldJiaGe(BigDecimal oldJiaGe) {
        this.oldJiaGe = oldJiaGe;
    }

    @Basic
    @Column(name = "OldJiaGe", precision = 19, scale = 10)
    public BigDecimal getOldJiaGe() {
        // Uses the same rule as getJiaGe. A null previous price reads as zero, and a stored 10
        // comes back as 10.0000000000.
        return this.oldJiaGe == null ? BigDecimal.ZERO : this.oldJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYuJingShuLiang(BigDecimal yuJingShuLiang) {
        this.yuJingShuLiang = yuJingShuLiang;
    }

    @Basic
    @Column(name = "YuJingShuLiang", precision = 19, scale = 10)
    public BigDecimal getYuJingShuLiang() {
        // Null turns into BigDecimal.ZERO at scale 0. Callers that compare with equals against a
        // scale-10 zero will see a difference, so compareTo is the consistent check.
        return this.yuJingShuLiang == null ? BigDecimal.ZERO : this.yuJingShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsBenDi(Boolean isBenDi) {
        this.isBenDi = isBenDi;
    }

    @Basic
    @Column(name = "IsBenDi")
    public Boolean getIsBenDi() {
        return this.isBenDi == null ? false : this.isBenDi;
    }

    public void setDianCaiAnShuLiangChu(Boolean dianCaiAnShuLiangChu) {
        this.dianCaiAnShuLiangChu = dianCaiAnShuLiangChu;
    }

    @Basic
    @Column(name = "DianCaiAnShuLiangChu")
    public Boolean getDianCaiAnShuLiangChu() {
        return this.dianCaiAnShuLiangChu == null ? false : this.dianCaiAnShuLiangChu;
    }

    public void setTuiJian(Boolean tuiJian) {
        this.tuiJian = tuiJian;
    }

    @Basic
    @Column(name = "TuiJian")
    public Boolean getTuiJian() {
        return this.tuiJian == null ? false : this.tuiJian;
    }

    public void setTeJia(Boolean teJia) {
        this.teJia = teJia;
    }

    @Basic
    @Column(name = "TeJia")
    public Boolean getTeJia() {
        return this.teJia == null ? false : this.teJia;
    }

    public void setXiaoShouGuanJun(Boolean xiaoShouGuanJun) {
        this.xiaoShouGuanJun = xiaoShouGuanJun;
    }

    @Basic
    @Column(name = "XiaoShouGuanJun")
    public Boolean getXiaoShouGuanJun() {
        return this.xiaoShouGuanJun == null ? false : this.xiaoShouGuanJun;
    }

    public void setXingPing(Boolean xingPing) {
        this.xingPing = xingPing;
    }

    @Basic
    @Column(name = "XingPing")
    public Boolean getXingPing() {
        return this.xingPing == null ? false : this.xingPing;
    }

    public void setTangChuPeiCai(Boolean tangChuPeiCai) {
        this.tangChuPeiCai = tangChuPeiCai;
    }

    @Basic
    @Column(name = "TangChuPeiCai")
    public Boolean getTangChuPeiCai() {
        return this.tangChuPeiCai == null ? false : this.tangChuPeiCai;
    }

    public void setAmountFromEW(Boolean amountFromEW) {
        this.amountFromEW = amountFromEW;
    }

    @Basic
    @Column(name = "AmountFromEW")
    public Boolean getAmountFromEW() {
        return this.amountFromEW == null ? false : this.amountFromEW;
    }

    public void setBaoBiaoXianShiCP(Boolean baoBiaoXianShiCP) {
        this.baoBiaoXianShiCP = baoBiaoXianShiCP;
    }

    @Basic
    @Column(name = "BaoBiaoXianShiCP")
    public Boolean getBaoBiaoXianShiCP() {
        return this.baoBiaoXianShiCP == null ? false : this.baoBiaoXianShiCP;
    }

    public void setHideInWXTS(Boolean hideInWXTS) {
        this.hideInWXTS = hideInWXTS;
    }

    @Basic
    @Column(name = "HideInWXTS")
    public Boolean getHideInWXTS() {
        return this.hideInWXTS == null ? false : this.hideInWXTS;
    }

    public void setHideInWXWM(Boolean hideInWXWM) {
        this.hideInWXWM = hideInWXWM;
    }

    @Basic
    @Column(name = "HideInWXWM")
    public Boolean getHideInWXWM() {
        return this.hideInWXWM == null ? false : this.hideInWXWM;
    }

    public void setShowInZJAuto(Boolean showInZJAuto) {
        this.showInZJAuto = showInZJAuto;
    }

    @Basic
    @Column(name = "ShowInZJAuto")
    public Boolean getShowInZJAuto() {
        return this.showInZJAuto == null ? false : this.showInZJAuto;
    }

    public void setDelayPrintMinute(BigDecimal delayPrintMinute) {
        this.delayPrintMinute = delayPrintMinute;
    }

    @Basic
    @Column(name = "DelayPrintMinute", precision = 19, scale = 10)
    public BigDecimal getDelayPrintMinute() {
        // Stored as a decimal, not an integer. A value of 1.5 is returned as 1.5000000000, and
        // null reads as zero.
        return this.delayPrintMinute == null ? BigDecimal.ZERO : this.delayPrintMinute.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDanWeiBuJiFei(Boolean danWeiBuJiFei) {
        this.danWeiBuJiFei = danWeiBuJiFei;
    }

    @Basic
    @Column(name = "DanWeiBuJiFei")
    public Boolean getDanWeiBuJiFei() {
        return this.danWeiBuJiFei == null ? false : this.danWeiBuJiFei;
    }

    public void setDiXBeiBanJia(Integer diXBeiBanJia) {
        this.diXBeiBanJia = diXBeiBanJia;
    }

    @Basic
    @Column(name = "DiXBeiBanJia")
    public Integer getDiXBeiBanJia() {
        // Returned as stored. Null stays null, like the other Integer fields.
        return this.diXBeiBanJia;
    }

    public void setShowNumUnit(Boolean showNumUnit) {
        this.showNumUnit = showNumUnit;
    }

    @Basic
    @Column(name = "ShowNumUnit")
    public Boolean getShowNumUnit() {
        // Last of the Boolean getters. It follows the same rule: null becomes false, and false is
        // what gets persisted.
        return this.showNumUnit == null ? false : this.showNumUnit;
    }

    @Transient
    public String getDspName() {
        // With caiPingID null, the result is just the name, which may itself be null. With
        // caiPingID "A1" and name "Soup", the result is "(A1)Soup". With an ID but a null name,
        // String.format writes the text null, giving "(A1)null".
        if (this.getCaiPingID() == null) {
            return this.getCaiPingName();
        } else {
            return String.format("(%s)%s", this.getCaiPingID(), this.getCaiPingName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal to itself even when PID is null. This shortcut is the only
        // way an unsaved instance can be equal to anything.
        if (this == obj) return true;
        // instanceof is false for a null argument, so equals(null) returns false here. Subclass
        // instances pass the check and are then compared by PID alone.
        if (!(obj instanceof CaiPingTemp)) {
            return false;
        }

        Integer thisPid = this.getPID();
        Integer otherPid = ((CaiPingTemp)obj).getPID();
        // Equality rests only on PID. An instance not yet inserted has a null PID and compares
        // unequal to every other instance. Two instances with the same PID are equal whatever their
        // other fields hold.
        if (thisPid == null || otherPid == null) return false;
        // Integer.equals compares numeric values, not references. Two separately boxed PIDs such
        // as 1000 still match here, where == would compare object identity.
        return thisPid.equals(otherPid);
    }

    @Override
    public int hashCode() {
        // Equal PIDs give equal hashes, which matches equals. PID 42 hashes to 42.
        Integer pid = this.getPID();
        if (pid != null) {
            return pid.intValue();
        } else {
            // An unsaved instance falls back to Object's identity hash. That is consistent with
            // equals, which treats such an instance as equal only to itself. Once the insert
            // assigns a PID, the hash switches to the PID value, so an instance placed in a
            // hash-based collection before the insert must be re-added afterwards to be found.
            return super.hashCode();
        }
    }
}
