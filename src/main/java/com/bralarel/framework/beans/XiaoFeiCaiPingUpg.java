/*
 * Maps each row of one database table to a JPA entity through property access. Every mapping
 * annotation sits on a getter, so the persistence provider reads columns through the getters and
 * writes them through the setters rather than touching the fields. Setters store exactly what they
 * are given. Every BigDecimal getter turns null into zero and otherwise rounds half-even to ten
 * decimal places, and every Boolean getter turns null into false. String, Integer, date and enum
 * getters return the field unchanged. The key is generated by the database on insert, equals and
 * hashCode depend on that key alone, and a transient getter combines the ID and name columns into
 * a display string.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class XiaoFeiCaiPingUpg {
    private Integer pID;
    private Integer pIDTmp;
    private Integer xiaoFeiD;
    private Integer dianCaiPiCi;
    private String xiaFeiCaiPingID;
    private String xiaFeiCaiPingName;
    private String xiaFeiCaiPingName2;
    private String xiaFeiCaiPingName3;
    private String dianCaiCanDuanID;
    private String dianCaiCanDuanName;
    private String bieName;
    private String xiaoLei;
    private String daLei;
    private Boolean yaoFenDan;
    private String zuoFa;
    private Boolean jiFenDuiHuan;
    private Boolean zengSong;
    private String zengSongRen;
    private String zengSongYuanYin;
    private BigDecimal dianCaiShuLiang;
    private Timestamp shangCaiShiJian;
    private BigDecimal yiLingQuShuLiang;
    private BigDecimal yiShangCaiShuLiang;
    private BigDecimal tuiCaiShuLiang;
    private Date tuiCaiShiJian;
    private BigDecimal benCiTuiCaiSL;
    private String tuiCaiRen;
    private BigDecimal xiaoFeiShuLiang;
    private BigDecimal tuiCaiJinE;
    private BigDecimal xiaoHaoJiFen;
    private BigDecimal zengSongJInE;
    private BigDecimal shiPinFei;
    private BigDecimal jiaGongFei;
    private BigDecimal shiPinFuWuFei;
    private BigDecimal jiaGongFuWuFei;
    private BigDecimal shiPinZheKuoE;
    private BigDecimal jiaGongZheKuoE;
    private BigDecimal yuanCaiLiaoDanGeChengBen;
    private BigDecimal yuanCaiLiaoZongChengBen;
    private BigDecimal jiaGongChengBen;
    private CaiZhuangTai sCZhuangTai;
    private String danWei;
    private String danWei2;
    private String danWei3;
    private String noBillingUnit;
    private BigDecimal noBillingAmount;
    private String jiBenDanWei;
    private BigDecimal danWeiBiLv;
    private BigDecimal jiaGe;
    private BigDecimal yuanShiJiaGe;
    private String dianCaiRen;
    private BigDecimal danGeTiCheng;
    private BigDecimal zongTiCheng;
    private String tuiCaiYuanYin;
    private Boolean sFQueRenShuLiang;
    private String shuLiangQueRenYuan;
    private Timestamp dianCaiShiJian;
    private Timestamp xiaDanShiJian;
    private Integer overTime;
    private String cuiCaiRenShiJian;
    private FoodStatusForKC statusForKC;
    private CaiZhuangTai lastZhuangTai;
    private BigDecimal lastBianGengShuLiang;
    private String lastBianGengDanWei;
    private BigDecimal lastPrice;
    private String caiPingInZhuoTai;
    private String preCaiPingInZhuoTai;
    private BigDecimal zhuanTaiShuLiang;
    private String buMen;
    private String chuPingBuMen;
    private String chuPingBuMenOrg;
    private String priceModer;
    private Timestamp priceModTime;
    private Boolean shouGongGaiJia;
    private Date renamedTime;
    private String nameModer;
    private Boolean renamed;
    private String chuShi;
    private Integer mainCai;
    private BigDecimal fenChengQianJiaGe;
    private Integer idxInBill;
    private Integer peiCaiMainCai;
    private BigDecimal zhekouLv;
    private String daZheRen;
    private Boolean daZheByMan;
    private Boolean menSetDiscount;
    private Boolean canYiZuiDiXiaoFei;
    private Boolean paid;
    private Boolean distribute;
    private Boolean renDian;
    private Integer orgPid;
    private Integer xiShu;
    private Boolean isJiuXi;
    private Integer autoSubWarehouse;
    private Integer autoSubBuMem;
    private Boolean subBuMen;
    private Boolean autoSale;
    private Boolean subed;
    private Integer prnIdx;
    private Integer prnSum;
    private String fuZhuTaiHao;
    private String fuZhuTaiMing;
    private Integer songDanIdx;
    private String tiChengRen;
    private BigDecimal tiChengPercent;
    private Boolean isTiChengPer;
    private Boolean yuFu;
    private Boolean orderByPad;
    private String strZF1;
    private String strZF2;
    private String strZF3;
    private String strZF4;
    private String strZF5;
    private String strZF6;
    private String strZF7;
    private String strZF8;
    private BigDecimal chengBengJia;
    private Boolean isTeJiaCai;
    private String plateUID;
    private String orderWSId;
    private String orderWSName;
    private Boolean yiChuLiBanJia;
    private Integer isUpdateUpg;
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    private Integer pidUpg;

    /**
     * 自增id
     */
    public void setPID(Integer pID) {
        // Overwriting the key also changes what equals and hashCode report, since both read PID.
        // An instance already stored in a hashed collection would then sit under its old hash.
        this.pID = pID;
    }

    /**
     * With IDENTITY generation the database fills in the key on insert, so a new instance reports
     * a null PID until that insert has been flushed. Until then equals treats it as distinct from
     * every other instance, and hashCode falls back to the identity hash.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setXiaoFeiD(Integer xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    @Basic
    @Column(name = "XiaoFeiD")
    public Integer getXiaoFeiD() {
        return xiaoFeiD;
    }

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }

    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi() {
        return dianCaiPiCi;
    }

    /**
     * 消费点单菜品ID
     */
    public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
        this.xiaFeiCaiPingID = xiaFeiCaiPingID;
    }

    @Basic
    @Column(name = "XiaFeiCaiPingID")
    public String getXiaFeiCaiPingID() {
        return xiaFeiCaiPingID;
    }

    /**
     * 消费点单菜品名称
     */
    public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
        this.xiaFeiCaiPingName = xiaFeiCaiPingName;
    }

    @Basic
    @Column(name = "XiaFeiCaiPingName")
    public String getXiaFeiCaiPingName() {
        return xiaFeiCaiPingName;
    }

    /**
     * 消费点单多语菜品名称
     */
    public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
        this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
    }

    @Basic
    @Column(name = "XiaFeiCaiPingName2")
    public String getXiaFeiCaiPingName2() {
        return xiaFeiCaiPingName2;
    }

    /**
     * 消费点单多语菜品名称
     */
    public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
        this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
    }

    @Basic
    @Column(name = "XiaFeiCaiPingName3")
    public String getXiaFeiCaiPingName3() {
        return xiaFeiCaiPingName3;
    }

    /**
     * 点菜餐段ID
     */
    public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
        this.dianCaiCanDuanID = dianCaiCanDuanID;
    }

    @Basic
    @Column(name = "DianCaiCanDuanID")
    public String getDianCaiCanDuanID() {
        return dianCaiCanDuanID;
    }

    /**
     * 点菜餐段名称
     */
    public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
        this.dianCaiCanDuanName = dianCaiCanDuanName;
    }

    @Basic
    @Column(name = "DianCaiCanDuanName")
    public String getDianCaiCanDuanName() {
        return dianCaiCanDuanName;
    }

    /**
     * 别名
     */
    public void setBieName(String bieName) {
        this.bieName = bieName;
    }

    @Basic
    @Column(name = "BieName")
    public String getBieName() {
        return bieName;
    }

    /**
     * 小类
     */
    public void setXiaoLei(String xiaoLei) {
        this.xiaoLei = xiaoLei;
    }

    @Basic
    @Column(name = "XiaoLei")
    public String getXiaoLei() {
        return xiaoLei;
    }

    /**
     * 大类
     */
    public void setDaLei(String daLei) {
        this.daLei = daLei;
    }

    @Basic
    @Column(name = "DaLei")
    public String getDaLei() {
        return daLei;
    }

    /**
     * 要分单
     */
    public void setYaoFenDan(Boolean yaoFenDan) {
        // The setter keeps null as given; only the getter below maps it to false, so the raw field
        // and the getter can disagree.
        this.yaoFenDan = yaoFenDan;
    }

    @Basic
    @Column(name = "YaoFenDan")
    public Boolean getYaoFenDan() {
        // Null becomes false here, and the literal false autoboxes to Boolean.FALSE. Because the
        // provider reads the column value through this getter, a write of the entity sends false
        // rather than null for this column. Callers can also unbox the result without a null
        // check.
        if (this.yaoFenDan == null) {
            return false;
        }
        return yaoFenDan;
    }

    /**
     * 做法
     */
    public void setZuoFa(String zuoFa) {
        this.zuoFa = zuoFa;
    }

    @Basic
    @Column(name = "ZuoFa")
    public String getZuoFa() {
        return zuoFa;
    }

    /**
     * 积分兑换
     */
    public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
        this.jiFenDuiHuan = jiFenDuiHuan;
    }

    @Basic
    @Column(name = "JiFenDuiHuan")
    public Boolean getJiFenDuiHuan() {
        // This follows the same null-to-false rule as the other Boolean getters. Through this
        // getter, callers cannot tell an explicitly stored false from a column that was never set.
        if (this.jiFenDuiHuan == null) {
            return false;
        }
        return jiFenDuiHuan;
    }

    /**
     * 赠送
     */
    public void setZengSong(Boolean zengSong) {
        this.zengSong = zengSong;
    }

    @Basic
    @Column(name = "ZengSong")
    public Boolean getZengSong() {
        // Only the private field keeps the difference between null and false; any code that needs
        // a tri-state value has to go through something other than this getter.
        if (this.zengSong == null) {
            return false;
        }
        return zengSong;
    }

    /**
     * 赠送人
     */
    public void setZengSongRen(String zengSongRen) {
        this.zengSongRen = zengSongRen;
    }

    @Basic
    @Column(name = "ZengSongRen")
    public String getZengSongRen() {
        return zengSongRen;
    }

    /**
     * 赠送原因
     */
    public void setZengSongYuanYin(String zengSongYuanYin) {
        this.zengSongYuanYin = zengSongYuanYin;
    }

    @Basic
    @Column(name = "ZengSongYuanYin")
    public String getZengSongYuanYin() {
        return zengSongYuanYin;
    }

    /**
     * Values are stored exactly as passed, with whatever scale they carry. Normalising to ten
     * decimal places happens only when the getter reads them.
     */
    public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
        this.dianCaiShuLiang = dianCaiShuLiang;
    }

    /**
     * Precision 19 with scale 10 matters when the schema is generated from these annotations. Ten
     * digits after the point leave nine before it, so a magnitude of 1,000,000,000 or more does
     * not fit such a column.
     */
    @Basic
    @Column(name = "DianCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getDianCaiShuLiang() {
        // The zero returned here has scale 0, unlike the scale-10 values from the other branch.
        // BigDecimal.equals therefore reports 0 and 0.0000000000 as different, so compare results
        // with compareTo.
        if (this.dianCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // Rounding is half-even to ten places, matching the column scale. For 1.23456789015, a
        // lone 5 follows the tenth decimal, and that decimal (1) is odd, so the value rounds up to
        // 1.2345678902. A value of 2.5 simply widens to 2.5000000000.
        return dianCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 上菜时间
     */
    public void setShangCaiShiJian(Timestamp shangCaiShiJian) {
        this.shangCaiShiJian = shangCaiShiJian;
    }

    @Basic
    @Column(name = "ShangCaiShiJian")
    public Timestamp getShangCaiShiJian() {
        return shangCaiShiJian;
    }

    /**
     * 已领取数量
     */
    public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
        this.yiLingQuShuLiang = yiLingQuShuLiang;
    }

    @Basic
    @Column(name = "YiLingQuShuLiang", precision = 19, scale = 10)
    public BigDecimal getYiLingQuShuLiang() {
        if (this.yiLingQuShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return yiLingQuShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 已上菜数量
     */
    public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
        this.yiShangCaiShuLiang = yiShangCaiShuLiang;
    }

    @Basic
    @Column(name = "YiShangCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getYiShangCaiShuLiang() {
        if (this.yiShangCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // A value of 3 reads back as 3.0000000000. A very small value such as 0.00000001 also
        // reads back with scale 10, which BigDecimal.toString prints as 1.00E-8; use toPlainString
        // when the fixed-point form is needed.
        return yiShangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 退菜数量
     */
    public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
        this.tuiCaiShuLiang = tuiCaiShuLiang;
    }

    @Basic
    @Column(name = "TuiCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getTuiCaiShuLiang() {
        if (this.tuiCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // Half-even settles ties by the parity of the last kept digit. For 0.12345678905 the tenth
        // decimal is 0, which is even, so the value rounds down to 0.1234567890.
        return tuiCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 退菜时间
     */
    public void setTuiCaiShiJian(Date tuiCaiShiJian) {
        this.tuiCaiShiJian = tuiCaiShiJian;
    }

    @Basic
    @Column(name = "TuiCaiShiJian")
    public Date getTuiCaiShiJian() {
        return tuiCaiShiJian;
    }

    /**
     * 本次退菜数量
     */
    public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
        this.benCiTuiCaiSL = benCiTuiCaiSL;
    }

    @Basic
    @Column(name = "BenCiTuiCaiSL", precision = 19, scale = 10)
    public BigDecimal getBenCiTuiCaiSL() {
        if (this.benCiTuiCaiSL == null) {
            return BigDecimal.ZERO;
        }
        // A null field and an explicit zero both read as zero here, though they differ in scale as
        // described for the first quantity getter.
        return benCiTuiCaiSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 退菜人
     */
    public void setTuiCaiRen(String tuiCaiRen) {
        this.tuiCaiRen = tuiCaiRen;
    }

    @Basic
    @Column(name = "TuiCaiRen")
    public String getTuiCaiRen() {
        return tuiCaiRen;
    }

    public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
        this.xiaoFeiShuLiang = xiaoFeiShuLiang;
    }

    @Basic
    @Column(name = "XiaoFeiShuLiang", precision = 19, scale = 10)
    public BigDecimal getXiaoFeiShuLiang() {
        if (this.xiaoFeiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // Negative values round the same way. For -2.00000000005 the tied 5 follows an even 0, so
        // the result is -2.0000000000.
        return xiaoFeiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 退菜金额
     */
    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    public BigDecimal getTuiCaiJinE() {
        if (this.tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        }
        return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 消耗积分
     */
    public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
        this.xiaoHaoJiFen = xiaoHaoJiFen;
    }

    @Basic
    @Column(name = "XiaoHaoJiFen", precision = 19, scale = 10)
    public BigDecimal getXiaoHaoJiFen() {
        if (this.xiaoHaoJiFen == null) {
            return BigDecimal.ZERO;
        }
        return xiaoHaoJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 赠送金额
     */
    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }

    @Basic
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
    public BigDecimal getZengSongJInE() {
        if (this.zengSongJInE == null) {
            return BigDecimal.ZERO;
        }
        return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 食品费
     */
    public void setShiPinFei(BigDecimal shiPinFei) {
        this.shiPinFei = shiPinFei;
    }

    @Basic
    @Column(name = "ShiPinFei", precision = 19, scale = 10)
    public BigDecimal getShiPinFei() {
        if (this.shiPinFei == null) {
            return BigDecimal.ZERO;
        }
        // Because the provider reads this getter when writing, the column receives the rounded
        // value, not the raw field. A field holding 0.123456789015 is written as 0.1234567891,
        // because the dropped part, 15 in the eleventh and twelfth places, is more than half a
        // unit.
        return shiPinFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 加工费
     */
    public void setJiaGongFei(BigDecimal jiaGongFei) {
        this.jiaGongFei = jiaGongFei;
    }

    @Basic
    @Column(name = "JiaGongFei", precision = 19, scale = 10)
    public BigDecimal getJiaGongFei() {
        if (this.jiaGongFei == null) {
            return BigDecimal.ZERO;
        }
        return jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 食品服务费
     */
    public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
        this.shiPinFuWuFei = shiPinFuWuFei;
    }

    @Basic
    @Column(name = "ShiPinFuWuFei", precision = 19, scale = 10)
    public BigDecimal getShiPinFuWuFei() {
        if (this.shiPinFuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return shiPinFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 加工服务费
     */
    public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
        this.jiaGongFuWuFei = jiaGongFuWuFei;
    }

    @Basic
    @Column(name = "JiaGongFuWuFei", precision = 19, scale = 10)
    public BigDecimal getJiaGongFuWuFei() {
        if (this.jiaGongFuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return jiaGongFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 食品折扣额
     */
    public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
        this.shiPinZheKuoE = shiPinZheKuoE;
    }

    @Basic
    @Column(name = "ShiPinZheKuoE", precision = 19, scale = 10)
    public BigDecimal getShiPinZheKuoE() {
        if (this.shiPinZheKuoE == null) {
            return BigDecimal.ZERO;
        }
        return shiPinZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 加工折扣额
     */
    public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
        this.jiaGongZheKuoE = jiaGongZheKuoE;
    }

    @Basic
    @Column(name = "JiaGongZheKuoE", precision = 19, scale = 10)
    public BigDecimal getJiaGongZheKuoE() {
        if (this.jiaGongZheKuoE == null) {
            return BigDecimal.ZERO;
        }
        return jiaGongZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 原材料单个成本
     */
    public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
        this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
    }

    @Basic
    @Column(name = "YuanCaiLiaoDanGeChengBen", precision = 19, scale = 10)
    public BigDecimal getYuanCaiLiaoDanGeChengBen() {
        if (this.yuanCaiLiaoDanGeChengBen == null) {
            return BigDecimal.ZERO;
        }
        return yuanCaiLiaoDanGeChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 原材料总成本
     */
    public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
        this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
    }

    @Basic
    @Column(name = "YuanCaiLiaoZongChengBen", precision = 19, scale = 10)
    public BigDecimal getYuanCaiLiaoZongChengBen() {
        if (this.yuanCaiLiaoZongChengBen == null) {
            return BigDecimal.ZERO;
        }
        return yuanCaiLiaoZongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 加工成本
     */
    public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
        this.jiaGongChengBen = jiaGongChengBen;
    }

    @Basic
    @Column(name = "JiaGongChengBen", precision = 19, scale = 10)
    public BigDecimal getJiaGongChengBen() {
        if (this.jiaGongChengBen == null) {
            return BigDecimal.ZERO;
        }
        return jiaGongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 菜品状态
     */
    public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
        this.sCZhuangTai = sCZhuangTai;
    }

    /**
     * EnumType.STRING stores the constant's name rather than its position. Reordering the
     * CaiZhuangTai constants is therefore harmless, but renaming one leaves existing rows holding
     * a name that matches no constant. Unlike the Boolean getters, this returns null when unset.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SCZhuangTai")
    public CaiZhuangTai getSCZhuangTai() {
        return sCZhuangTai;
    }

    /**
     * 单位
     */
    public void setDanWei(String danWei) {
        this.danWei = danWei;
    }

    @Basic
    @Column(name = "DanWei")
    public String getDanWei() {
        return danWei;
    }

    /**
     * 第2单位
     */
    public void setDanWei2(String danWei2) {
        this.danWei2 = danWei2;
    }

    @Basic
    @Column(name = "DanWei2")
    public String getDanWei2() {
        return danWei2;
    }

    /**
     * 第3单位
     */
    public void setDanWei3(String danWei3) {
        this.danWei3 = danWei3;
    }

    @Basic
    @Column(name = "DanWei3")
    public String getDanWei3() {
        return danWei3;
    }

    /**
     * 免计单位
     */
    public void setNoBillingUnit(String noBillingUnit) {
        this.noBillingUnit = noBillingUnit;
    }

    @Basic
    @Column(name = "NoBillingUnit")
    public String getNoBillingUnit() {
        return noBillingUnit;
    }

    /**
     * 免计数量
     */
    public void setNoBillingAmount(BigDecimal noBillingAmount) {
        this.noBillingAmount = noBillingAmount;
    }

    @Basic
    @Column(name = "NoBillingAmount", precision = 19, scale = 10)
    public BigDecimal getNoBillingAmount() {
        if (this.noBillingAmount == null) {
            return BigDecimal.ZERO;
        }
        // Calling the setter with null does not clear the value to null from the provider's point
        // of view; this getter reports zero, and that zero is what gets written.
        return noBillingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 基本单位
     */
    public void setJiBenDanWei(String jiBenDanWei) {
        this.jiBenDanWei = jiBenDanWei;
    }

    @Basic
    @Column(name = "JiBenDanWei")
    public String getJiBenDanWei() {
        return jiBenDanWei;
    }

    /**
     * 单位比率
     */
    public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
        this.danWeiBiLv = danWeiBiLv;
    }

    @Basic
    @Column(name = "DanWeiBiLv", precision = 19, scale = 10)
    public BigDecimal getDanWeiBiLv() {
        if (this.danWeiBiLv == null) {
            return BigDecimal.ZERO;
        }
        // A null ratio reads as zero, so dividing by this result throws ArithmeticException unless
        // the caller checks for zero first.
        return danWeiBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 价格
     */
    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
        if (this.jiaGe == null) {
            return BigDecimal.ZERO;
        }
        // Rounding here is only in memory. A price such as 1234567890.5 keeps all ten of its
        // integer digits, one more than a generated column of this precision and scale can hold.
        return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 原始价格
     */
    public void setYuanShiJiaGe(BigDecimal yuanShiJiaGe) {
        this.yuanShiJiaGe = yuanShiJiaGe;
    }

    @Basic
    @Column(name = "YuanShiJiaGe", precision = 19, scale = 10)
    public BigDecimal getYuanShiJiaGe() {
        if (this.yuanShiJiaGe == null) {
            return BigDecimal.ZERO;
        }
        return yuanShiJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 点菜人
     */
    public void setDianCaiRen(String dianCaiRen) {
        this.dianCaiRen = dianCaiRen;
    }

    @Basic
    @Column(name = "DianCaiRen")
    public String getDianCaiRen() {
        return dianCaiRen;
    }

    /**
     * 单个提成
     */
    public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
        this.danGeTiCheng = danGeTiCheng;
    }

    @Basic
    @Column(name = "DanGeTiCheng", precision = 19, scale = 10)
    public BigDecimal getDanGeTiCheng() {
        if (this.danGeTiCheng == null) {
            return BigDecimal.ZERO;
        }
        return danGeTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 总提成
     */
    public void setZongTiCheng(BigDecimal zongTiCheng) {
        this.zongTiCheng = zongTiCheng;
    }

    @Basic
    @Column(name = "ZongTiCheng", precision = 19, scale = 10)
    public BigDecimal getZongTiCheng() {
        if (this.zongTiCheng == null) {
            return BigDecimal.ZERO;
        }
        return zongTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 退菜原因
     */
    public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
        this.tuiCaiYuanYin = tuiCaiYuanYin;
    }

    @Basic
    @Column(name = "TuiCaiYuanYin")
    public String getTuiCaiYuanYin() {
        return tuiCaiYuanYin;
    }

    /**
     * 是否确认数量
     */
    public void setSFQueRenShuLiang(Boolean sFQueRenShuLiang) {
        this.sFQueRenShuLiang = sFQueRenShuLiang;
    }

    @Basic
    @Column(name = "SFQueRenShuLiang")
    public Boolean getSFQueRenShuLiang() {
        if (this.sFQueRenShuLiang == null) {
            return false;
        }
        // This follows the same null-to-false rule, so a row with no recorded value reads as
        // unconfirmed.
        return sFQueRenShuLiang;
    }

    /**
     * 数量确认员
     */
    public void setShuLiangQueRenYuan(String shuLiangQueRenYuan) {
        this.shuLiangQueRenYuan = shuLiangQueRenYuan;
    }

    @Basic
    @Column(name = "ShuLiangQueRenYuan")
    public String getShuLiangQueRenYuan() {
        return shuLiangQueRenYuan;
    }

    /**
     * 点菜时间
     */
    public void setDianCaiShiJian(Timestamp dianCaiShiJian) {
        this.dianCaiShiJian = dianCaiShiJian;
    }

    @Basic
    @Column(name = "DianCaiShiJian")
    public Timestamp getDianCaiShiJian() {
        return dianCaiShiJian;
    }

    /**
     * 下单时间
     */
    public void setXiaDanShiJian(Timestamp xiaDanShiJian) {
        this.xiaDanShiJian = xiaDanShiJian;
    }

    @Basic
    @Column(name = "XiaDanShiJian")
    public Timestamp getXiaDanShiJian() {
        return xiaDanShiJian;
    }

    /**
     * 超时
     */
    public void setOverTime(Integer overTime) {
        this.overTime = overTime;
    }

    @Basic
    @Column(name = "OverTime")
    public Integer getOverTime() {
        // Unlike the Boolean and BigDecimal getters, the Integer getters such as this one pass
        // null through. Assigning the result to an int throws NullPointerException when the column
        // is null.
        return overTime;
    }

    /**
     * 催菜人时间
     */
    public void setCuiCaiRenShiJian(String cuiCaiRenShiJian) {
        this.cuiCaiRenShiJian = cuiCaiRenShiJian;
    }

    @Basic
    @Column(name = "CuiCaiRenShiJian")
    public String getCuiCaiRenShiJian() {
        return cuiCaiRenShiJian;
    }

    public void setStatusForKC(FoodStatusForKC statusForKC) {
        this.statusForKC = statusForKC;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "StatusForKC")
    public FoodStatusForKC getStatusForKC() {
        // This is stored by constant name, like the other enum columns, and has no default; a null
        // column reads as null.
        return statusForKC;
    }

    public void setLastZhuangTai(CaiZhuangTai lastZhuangTai) {
        this.lastZhuangTai = lastZhuangTai;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "LastZhuangTai")
    public CaiZhuangTai getLastZhuangTai() {
        // This uses the same CaiZhuangTai type as getSCZhuangTai, so both columns hold names from
        // the same set of constants, and renaming a constant affects both.
        return lastZhuangTai;
    }

    public void setLastBianGengShuLiang(BigDecimal lastBianGengShuLiang) {
        this.lastBianGengShuLiang = lastBianGengShuLiang;
    }

    @Basic
    @Column(name = "LastBianGengShuLiang", precision = 19, scale = 10)
    public BigDecimal getLastBianGengShuLiang() {
        if (this.lastBianGengShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // This follows the same null-to-zero and scale-10 rule as the other BigDecimal getters, so
        // a value set as 5 reads back as 5.0000000000.
        return lastBianGengShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLastBianGengDanWei(String lastBianGengDanWei) {
        this.lastBianGengDanWei = lastBianGengDanWei;
    }

    @Basic
    @Column(name = "LastBianGengDanWei")
    public String getLastBianGengDanWei() {
        return lastBianGengDanWei;
    }

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    @Basic
    @Column(name = "LastPrice", precision = 19, scale = 10)
    public BigDecimal getLastPrice() {
        if (this.lastPrice == null) {
            return BigDecimal.ZERO;
        }
        return lastPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
        this.caiPingInZhuoTai = caiPingInZhuoTai;
    }

    @Basic
    @Column(name = "CaiPingInZhuoTai")
    public String getCaiPingInZhuoTai() {
        return caiPingInZhuoTai;
    }

    public void setPreCaiPingInZhuoTai(String preCaiPingInZhuoTai) {
        this.preCaiPingInZhuoTai = preCaiPingInZhuoTai;
    }

    @Basic
    @Column(name = "PreCaiPingInZhuoTai")
    public String getPreCaiPingInZhuoTai() {
        return preCaiPingInZhuoTai;
    }

    public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
        this.zhuanTaiShuLiang = zhuanTaiShuLiang;
    }

    @Basic
    @Column(name = "ZhuanTaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getZhuanTaiShuLiang() {
        if (this.zhuanTaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return zhuanTaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBuMen(String buMen) {
        this.buMen = buMen;
    }

    @Basic
    @Column(name = "BuMen")
    public String getBuMen() {
        return buMen;
    }

    public void setChuPingBuMen(String chuPingBuMen) {
        this.chuPingBuMen = chuPingBuMen;
    }

    @Basic
    @Column(name = "ChuPingBuMen")
    public String getChuPingBuMen() {
        return chuPingBuMen;
    }

    public void setChuPingBuMenOrg(String chuPingBuMenOrg) {
        this.chuPingBuMenOrg = chuPingBuMenOrg;
    }

    @Basic
    @Column(name = "ChuPingBuMenOrg")
    public String getChuPingBuMenOrg() {
        return chuPingBuMenOrg;
    }

    public void setPriceModer(String priceModer) {
        this.priceModer = priceModer;
    }

    @Basic
    @Column(name = "PriceModer")
    public String getPriceModer() {
        return priceModer;
    }

    public void setPriceModTime(Timestamp priceModTime) {
        this.priceModTime = priceModTime;
    }

    @Basic
    @Column(name = "PriceModTime")
    public Timestamp getPriceModTime() {
        return priceModTime;
    }

    public void setShouGongGaiJia(Boolean shouGongGaiJia) {
        this.shouGongGaiJia = shouGongGaiJia;
    }

    @Basic
    @Column(name = "ShouGongGaiJia")
    public Boolean getShouGongGaiJia() {
        // Null reads as false here as well, so an unset flag and a cleared one look identical to
        // callers.
        if (this.shouGongGaiJia == null) {
            return false;
        }
        return shouGongGaiJia;
    }

    public void setRenamedTime(Date renamedTime) {
        this.renamedTime = renamedTime;
    }

    @Basic
    @Column(name = "RenamedTime")
    public Date getRenamedTime() {
        return renamedTime;
    }

    public void setNameModer(String nameModer) {
        this.nameModer = nameModer;
    }

    @Basic
    @Column(name = "NameModer")
    public String getNameModer() {
        return nameModer;
    }

    public void setRenamed(Boolean renamed) {
        this.renamed = renamed;
    }

    @Basic
    @Column(name = "Renamed")
    public Boolean getRenamed() {
        // The null-to-false default means a row without a stored flag reads as not renamed,
        // whatever renamedTime or nameModer hold; this getter does not consult those fields.
        if (this.renamed == null) {
            return false;
        }
        return renamed;
    }

    public void setChuShi(String chuShi) {
        this.chuShi = chuShi;
    }

    @Basic
    @Column(name = "ChuShi")
    public String getChuShi() {
        return chuShi;
    }

    public void setMainCai(Integer mainCai) {
        this.mainCai = mainCai;
    }

    @Basic
    @Column(name = "MainCai")
    public Integer getMainCai() {
        // This Integer getter has no null default, so callers comparing it with == against an int
        // must first check for null, or the unboxing throws.
        return mainCai;
    }

    public void setFenChengQianJiaGe(BigDecimal fenChengQianJiaGe) {
        this.fenChengQianJiaGe = fenChengQianJiaGe;
    }

    @Basic
    @Column(name = "FenChengQianJiaGe", precision = 19, scale = 10)
    public BigDecimal getFenChengQianJiaGe() {
        if (this.fenChengQianJiaGe == null) {
            return BigDecimal.ZERO;
        }
        return fenChengQianJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIdxInBill(Integer idxInBill) {
        this.idxInBill = idxInBill;
    }

    @Basic
    @Column(name = "IdxInBill")
    public Integer getIdxInBill() {
        return idxInBill;
    }

    public void setPeiCaiMainCai(Integer peiCaiMainCai) {
        this.peiCaiMainCai = peiCaiMainCai;
    }

    @Basic
    @Column(name = "PeiCaiMainCai")
    public Integer getPeiCaiMainCai() {
        return peiCaiMainCai;
    }

    public void setZhekouLv(BigDecimal zhekouLv) {
        this.zhekouLv = zhekouLv;
    }

    @Basic
    @Column(name = "ZhekouLv", precision = 19, scale = 10)
    public BigDecimal getZhekouLv() {
        if (this.zhekouLv == null) {
            return BigDecimal.ZERO;
        }
        // An unset rate reads as 0.0000000000 only when the field is non-null; a null field yields
        // the scale-0 zero instead. Both compare equal under compareTo.
        return zhekouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }

    @Basic
    @Column(name = "DaZheRen")
    public String getDaZheRen() {
        return daZheRen;
    }

    public void setDaZheByMan(Boolean daZheByMan) {
        this.daZheByMan = daZheByMan;
    }

    @Basic
    @Column(name = "DaZheByMan")
    public Boolean getDaZheByMan() {
        if (this.daZheByMan == null) {
            return false;
        }
        return daZheByMan;
    }

    public void setMenSetDiscount(Boolean menSetDiscount) {
        this.menSetDiscount = menSetDiscount;
    }

    @Basic
    @Column(name = "MenSetDiscount")
    public Boolean getMenSetDiscount() {
        if (this.menSetDiscount == null) {
            return false;
        }
        return menSetDiscount;
    }

    public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
        this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
    }

    @Basic
    @Column(name = "CanYiZuiDiXiaoFei")
    public Boolean getCanYiZuiDiXiaoFei() {
        if (this.canYiZuiDiXiaoFei == null) {
            return false;
        }
        return canYiZuiDiXiaoFei;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    @Basic
    @Column(name = "Paid")
    public Boolean getPaid() {
        // This follows the same null-to-false rule, so a freshly created instance reads as false
        // here until the setter is called with true.
        if (this.paid == null) {
            return false;
        }
        return paid;
    }

    public void setDistribute(Boolean distribute) {
        this.distribute = distribute;
    }

    @Basic
    @Column(name = "Distribute")
    public Boolean getDistribute() {
        if (this.distribute == null) {
            return false;
        }
        return distribute;
    }

    public void setRenDian(Boolean renDian) {
        this.renDian = renDian;
    }

    @Basic
    @Column(name = "RenDian")
    public Boolean getRenDian() {
        if (this.renDian == null) {
            return false;
        }
        return renDian;
    }

    public void setOrgPid(Integer orgPid) {
        this.orgPid = orgPid;
    }

    @Basic
    @Column(name = "OrgPid")
    public Integer getOrgPid() {
        return orgPid;
    }

    public void setXiShu(Integer xiShu) {
        this.xiShu = xiShu;
    }

    @Basic
    @Column(name = "XiShu")
    public Integer getXiShu() {
        return xiShu;
    }

    public void setIsJiuXi(Boolean isJiuXi) {
        this.isJiuXi = isJiuXi;
    }

    @Basic
    @Column(name = "IsJiuXi")
    public Boolean getIsJiuXi() {
        // This is the same defaulting as the other Boolean getters; the getter always returns a
        // non-null Boolean, even though the field may be null.
        if (this.isJiuXi == null) {
            return false;
        }
        return isJiuXi;
    }

    public void setAutoSubWarehouse(Integer autoSubWarehouse) {
        this.autoSubWarehouse = autoSubWarehouse;
    }

    @Basic
    @Column(name = "AutoSubWarehouse")
    public Integer getAutoSubWarehouse() {
        return autoSubWarehouse;
    }

    public void setAutoSubBuMem(Integer autoSubBuMem) {
        this.autoSubBuMem = autoSubBuMem;
    }

    @Basic
    @Column(name = "AutoSubBuMem")
    public Integer getAutoSubBuMem() {
        return autoSubBuMem;
    }

    public void setSubBuMen(Boolean subBuMen) {
        this.subBuMen = subBuMen;
    }

    @Basic
    @Column(name = "SubBuMen")
    public Boolean getSubBuMen() {
        // This reads the field without the this prefix, which behaves the same as the getters that
        // use it.
        if (subBuMen == null) {
            return false;
        }
        return subBuMen;
    }

    public void setAutoSale(Boolean autoSale) {
        this.autoSale = autoSale;
    }

    @Basic
    @Column(name = "AutoSale")
    public Boolean getAutoSale() {
        if (autoSale == null) {
            return false;
        }
        return autoSale;
    }

    public void setSubed(Boolean subed) {
        this.subed = subed;
    }

    @Basic
    @Column(name = "Subed")
    public Boolean getSubed() {
        if (subed == null) {
            return false;
        }
        return subed;
    }

    public void setPrnIdx(Integer prnIdx) {
        this.prnIdx = prnIdx;
    }

    @Basic
    @Column(name = "PrnIdx")
    public Integer getPrnIdx() {
        return prnIdx;
    }

    public void setPrnSum(Integer prnSum) {
        this.prnSum = prnSum;
    }

    @Basic
    @Column(name = "PrnSum")
    public Integer getPrnSum() {
        return prnSum;
    }

    public void setFuZhuTaiHao(String fuZhuTaiHao) {
        this.fuZhuTaiHao = fuZhuTaiHao;
    }

    @Basic
    @Column(name = "FuZhuTaiHao")
    public String getFuZhuTaiHao() {
        return fuZhuTaiHao;
    }

    public void setFuZhuTaiMing(String fuZhuTaiMing) {
        this.fuZhuTaiMing = fuZhuTaiMing;
    }

    @Basic
    @Column(name = "FuZhuTaiMing")
    public String getFuZhuTaiMing() {
        return fuZhuTaiMing;
    }

    public void setSongDanIdx(Integer songDanIdx) {
        this.songDanIdx = songDanIdx;
    }

    @Basic
    @Column(name = "SongDanIdx")
    public Integer getSongDanIdx() {
        return songDanIdx;
    }

    public void setTiChengRen(String tiChengRen) {
        this.tiChengRen = tiChengRen;
    }

    @Basic
    @Column(name = "TiChengRen")
    public String getTiChengRen() {
        return tiChengRen;
    }

    public void setTiChengPercent(BigDecimal tiChengPercent) {
        this.tiChengPercent = tiChengPercent;
    }

    @Basic
    @Column(name = "TiChengPercent", precision = 19, scale = 10)
    public BigDecimal getTiChengPercent() {
        // A null percentage reads as zero. With scale 10, a value of 12.5 reads as 12.5000000000;
        // this getter does not divide or convert the value.
        if (this.tiChengPercent == null) {
            return BigDecimal.ZERO;
        }
        return tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTiChengPer(Boolean isTiChengPer) {
        this.isTiChengPer = isTiChengPer;
    }

    @Basic
    @Column(name = "IsTiChengPer")
    public Boolean getIsTiChengPer() {
        if (this.isTiChengPer == null) {
            return false;
        }
        return isTiChengPer;
    }

    public void setYuFu(Boolean yuFu) {
        this.yuFu = yuFu;
    }

    @Basic
    @Column(name = "YuFu")
    public Boolean getYuFu() {
        if (this.yuFu == null) {
            return false;
        }
        return yuFu;
    }

    public void setOrderByPad(Boolean orderByPad) {
        this.orderByPad = orderByPad;
    }

    @Basic
    @Column(name = "OrderByPad")
    public Boolean getOrderByPad() {
        if (this.orderByPad == null) {
            return false;
        }
        return orderByPad;
    }

    public void setStrZF1(String strZF1) {
        this.strZF1 = strZF1;
    }

    @Basic
    @Column(name = "StrZF1")
    public String getStrZF1() {
        return strZF1;
    }

    public void setStrZF2(String strZF2) {
        this.strZF2 = strZF2;
    }

    @Basic
    @Column(name = "StrZF2")
    public String getStrZF2() {
        return strZF2;
    }

    public void setStrZF3(String strZF3) {
        this.strZF3 = strZF3;
    }

    @Basic
    @Column(name = "StrZF3")
    public String getStrZF3() {
        return strZF3;
    }

    public void setStrZF4(String strZF4) {
        this.strZF4 = strZF4;
    }

    @Basic
    @Column(name = "StrZF4")
    public String getStrZF4() {
        return strZF4;
    }

    public void setStrZF5(String strZF5) {
        this.strZF5 = strZF5;
    }

    @Basic
    @Column(name = "StrZF5")
    public String getStrZF5() {
        return strZF5;
    }

    public void setStrZF6(String strZF6) {
        this.strZF6 = strZF6;
    }

    @Basic
    @Column(name = "StrZF6")
    public String getStrZF6() {
        return strZF6;
    }

    public void setStrZF7(String strZF7) {
        this.strZF7 = strZF7;
    }

    @Basic
    @Column(name = "StrZF7")
    public String getStrZF7() {
        return strZF7;
    }

    public void setStrZF8(String strZF8) {
        this.strZF8 = strZF8;
    }

    @Basic
    @Column(name = "StrZF8")
    public String getStrZF8() {
        return strZF8;
    }

    public void setChengBengJia(BigDecimal chengBengJia) {
        this.chengBengJia = chengBengJia;
    }

    @Basic
    @Column(name = "ChengBengJia", precision = 19, scale = 10)
    public BigDecimal getChengBengJia() {
        // This follows the same null-to-zero and half-even scale-10 rule, so 0.00000000015 reads
        // as 0.0000000002, because the kept tenth decimal 1 is odd.
        if (chengBengJia == null) {
            return BigDecimal.ZERO;
        }
        return chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTeJiaCai(Boolean isTeJiaCai) {
        this.isTeJiaCai = isTeJiaCai;
    }

    @Basic
    @Column(name = "IsTeJiaCai")
    public Boolean getIsTeJiaCai() {
        if (isTeJiaCai == null) {
            return false;
        }
        return isTeJiaCai;
    }

    public void setPlateUID(String plateUID) {
        this.plateUID = plateUID;
    }

    @Basic
    @Column(name = "PlateUID")
    public String getPlateUID() {
        return plateUID;
    }

    public void setOrderWSId(String orderWSId) {
        this.orderWSId = orderWSId;
    }

    @Basic
    @Column(name = "OrderWSId")
    public String getOrderWSId() {
        return orderWSId;
    }

    public void setOrderWSName(String orderWSName) {
        this.orderWSName = orderWSName;
    }

    @Basic
    @Column(name = "OrderWSName")
    public String getOrderWSName() {
        return orderWSName;
    }

    public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
        this.yiChuLiBanJia = yiChuLiBanJia;
    }

    @Basic
    @Column(name = "YiChuLiBanJia")
    public Boolean getYiChuLiBanJia() {
        // This follows the same null-to-false rule as the other Boolean getters.
        if (yiChuLiBanJia == null) {
            return false;
        }
        return yiChuLiBanJia;
    }

    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        // This is an Integer and not a Boolean, so it gets no default; null passes through
        // unchanged.
        return isUpdateUpg;
    }

    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        // Timestamp getters have no default, so a null column reads as null.
        return updateTimeUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    @Transient
    public String getDspName() {
        // With no ID, the name alone is returned; that is null if the name is null too.
        if (this.getXiaFeiCaiPingID() == null) {
            return this.getXiaFeiCaiPingName();
        }
        // For ID A01 and name Soup this yields (A01)Soup. String.format prints a null name as the
        // text null, giving (A01)null.
        return String.format("(%s)%s", this.getXiaFeiCaiPingID(), this.getXiaFeiCaiPingName());
    }

    /**
     * Equality rests on PID alone, and every other column is ignored. Two instances are equal only
     * when both carry a non-null PID and the values match. If either PID is null this returns
     * false for any argument other than the instance itself, so distinct unsaved instances never
     * compare equal. Null and unrelated types fail the instanceof test, while subclasses pass it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XiaoFeiCaiPingUpg)) {
            return false;
        }
        // Both sides are read through getPID, the same source hashCode uses, which keeps instances
        // that are equal on the same hash.
        Integer pid = this.getPID();
        Integer otherPid = ((XiaoFeiCaiPingUpg) o).getPID();
        if (pid != null && otherPid != null) {
            return pid.equals(otherPid);
        }
        return false;
    }

    /**
     * This returns the PID when one is set and otherwise the identity hash, so it agrees with
     * equals in both states.
     */
    @Override
    public int hashCode() {
        Integer pid = this.getPID();
        if (pid != null) {
            // The Integer is unboxed, so PID 42 hashes to 42, and any two instances that equals
            // accepts share that hash.
            return pid;
        }
        // With no PID, the identity hash from Object is used, which matches equals treating an
        // unsaved instance as equal only to itself. The hash switches to the PID value once a key
        // is set, so add new instances to hash-based collections only after the key is assigned.
        return super.hashCode();
    }
}
