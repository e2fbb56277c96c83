/*
 * Holds one order record as a JPA entity that Hibernate reads and writes through its getters and
 * setters, because the @Id annotation sits on a getter rather than a field. Each scalar property
 * maps to its own named column. Every BigDecimal getter turns null into zero and rescales to ten
 * decimals, and every Boolean getter turns null into false, so those values reach callers and the
 * database without nulls. Four lazily loaded child sets hang off the order; each is owned from the
 * child side through a property named xiaoFeiD and is cascaded on every operation, with orphan
 * deletion. Equality and hashing follow the database-generated PID once it exists.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * XiaoFeiDan Entity
 *
 */
@Entity
public class XiaoFeiDanOrder {

    /**
     * Database-generated key. It stays null from construction until the insert that assigns it,
     * and equals and hashCode both depend on it.
     */
    private Integer pID;

    /**
     * Hibernate calls this after loading a row and after the insert that produces the key. Setting
     * it by hand on a new instance changes its hash code and its equality with other instances.
     */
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
     * Plain integer column with no generation and no null handling. getPIDTmp returns null when
     * unset, so callers must check it before unboxing.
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

    /**
     * getDspName reads this together with xiaoFeiDanName. When this is null, the display text
     * falls back to the name alone.
     */
    private String xiaoFeiDanID;

    public void setXiaoFeiDanID(String xiaoFeiDanID) {
        this.xiaoFeiDanID = xiaoFeiDanID;
    }

    @Basic
    @Column(name = "XiaoFeiDanID")
    public String getXiaoFeiDanID() {
        return xiaoFeiDanID;
    }

    private String xiaoFeiDanName;

    public void setXiaoFeiDanName(String xiaoFeiDanName) {
        this.xiaoFeiDanName = xiaoFeiDanName;
    }

    @Basic
    @Column(name = "XiaoFeiDanName")
    public String getXiaoFeiDanName() {
        return xiaoFeiDanName;
    }

    private String taiHao;

    public void setTaiHao(String taiHao) {
        this.taiHao = taiHao;
    }

    @Basic
    @Column(name = "TaiHao")
    public String getTaiHao() {
        return taiHao;
    }

    private String taiMing;

    public void setTaiMing(String taiMing) {
        this.taiMing = taiMing;
    }

    @Basic
    @Column(name = "TaiMing")
    public String getTaiMing() {
        return taiMing;
    }

    private String taiQuHao;

    public void setTaiQuHao(String taiQuHao) {
        this.taiQuHao = taiQuHao;
    }

    @Basic
    @Column(name = "TaiQuHao")
    public String getTaiQuHao() {
        return taiQuHao;
    }

    private String taiQuMing;

    public void setTaiQuMing(String taiQuMing) {
        this.taiQuMing = taiQuMing;
    }

    @Basic
    @Column(name = "TaiQuMing")
    public String getTaiQuMing() {
        return taiQuMing;
    }

    private String canDuan;

    public void setCanDuan(String canDuan) {
        this.canDuan = canDuan;
    }

    @Basic
    @Column(name = "CanDuan")
    public String getCanDuan() {
        return canDuan;
    }

    /**
     * The name and the ID are separate columns, and nothing in this class keeps them in step.
     * Changing one through its setter leaves the other as it was.
     */
    private String canDuanId;

    public void setCanDuanId(String canDuanId) {
        this.canDuanId = canDuanId;
    }

    @Basic
    @Column(name = "CanDuanId")
    public String getCanDuanId() {
        return canDuanId;
    }

    /**
     * Integer properties such as this one keep null as it is, unlike the BigDecimal and Boolean
     * ones. Unboxing getRenShu() into an int throws NullPointerException when the column is empty.
     */
    private Integer renShu;

    public void setRenShu(Integer renShu) {
        this.renShu = renShu;
    }

    @Basic
    @Column(name = "RenShu")
    public Integer getRenShu() {
        return renShu;
    }

    private String yanChiDanHao;

    public void setYanChiDanHao(String yanChiDanHao) {
        this.yanChiDanHao = yanChiDanHao;
    }

    @Basic
    @Column(name = "YanChiDanHao")
    public String getYanChiDanHao() {
        return yanChiDanHao;
    }

    private Date yingYeRiQi;

    public void setYingYeRiQi(Date yingYeRiQi) {
        this.yingYeRiQi = yingYeRiQi;
    }

    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {
        return yingYeRiQi;
    }

    /**
     * The setter stores the Timestamp reference as given. A caller that later mutates that
     * Timestamp, for example with setTime, also changes this entity's value.
     */
    private Timestamp kaiTaiShiJian;

    public void setKaiTaiShiJian(Timestamp kaiTaiShiJian) {
        this.kaiTaiShiJian = kaiTaiShiJian;
    }

    @Basic
    @Column(name = "KaiTaiShiJian")
    public Timestamp getKaiTaiShiJian() {
        return kaiTaiShiJian;
    }

    /**
     * Kept in a column separate from jieZhangShiJian. Nothing in this class copies one value into
     * the other.
     */
    private Timestamp firstJieZhangShiJian;

    public void setFirstJieZhangShiJian(Timestamp firstJieZhangShiJian) {
        this.firstJieZhangShiJian = firstJieZhangShiJian;
    }

    @Basic
    @Column(name = "FirstJieZhangShiJian")
    public Timestamp getFirstJieZhangShiJian() {
        return firstJieZhangShiJian;
    }

    private Timestamp jieZhangShiJian;

    public void setJieZhangShiJian(Timestamp jieZhangShiJian) {
        this.jieZhangShiJian = jieZhangShiJian;
    }

    @Basic
    @Column(name = "JieZhangShiJian")
    public Timestamp getJieZhangShiJian() {
        return jieZhangShiJian;
    }

    private Timestamp bookTime;

    public void setBookTime(Timestamp bookTime) {
        this.bookTime = bookTime;
    }

    @Basic
    @Column(name = "BookTime")
    public Timestamp getBookTime() {
        return bookTime;
    }

    private String kaiTaiRen;

    public void setKaiTaiRen(String kaiTaiRen) {
        this.kaiTaiRen = kaiTaiRen;
    }

    @Basic
    @Column(name = "KaiTaiRen")
    public String getKaiTaiRen() {
        return kaiTaiRen;
    }

    private String maiDanRen;

    public void setMaiDanRen(String maiDanRen) {
        this.maiDanRen = maiDanRen;
    }

    @Basic
    @Column(name = "MaiDanRen")
    public String getMaiDanRen() {
        return maiDanRen;
    }

    private Timestamp maiDanShiJian;

    public void setMaiDanShiJian(Timestamp maiDanShiJian) {
        this.maiDanShiJian = maiDanShiJian;
    }

    @Basic
    @Column(name = "MaiDanShiJian")
    public Timestamp getMaiDanShiJian() {
        return maiDanShiJian;
    }

    private String shouYinRen;

    public void setShouYinRen(String shouYinRen) {
        this.shouYinRen = shouYinRen;
    }

    @Basic
    @Column(name = "ShouYinRen")
    public String getShouYinRen() {
        return shouYinRen;
    }

    private String yeWuYuan;

    public void setYeWuYuan(String yeWuYuan) {
        this.yeWuYuan = yeWuYuan;
    }

    @Basic
    @Column(name = "YeWuYuan")
    public String getYeWuYuan() {
        return yeWuYuan;
    }

    /**
     * First of the BigDecimal amounts. Like every BigDecimal property here, the field may hold
     * null or any scale, and only the getter normalises it.
     */
    private BigDecimal renDianCha;

    /**
     * Stores the caller's value unrounded. The field keeps whatever scale was passed, such as 3 or
     * 3.125, until the getter rescales it on read.
     */
    public void setRenDianCha(BigDecimal renDianCha) {
        this.renDianCha = renDianCha;
    }

    /**
     * Precision 19 with scale 10 leaves nine digits before the decimal point in the generated
     * column. Values of 1,000,000,000 or more in magnitude do not fit there, even though the
     * getter returns them unchanged apart from rounding.
     */
    @Basic
    @Column(name = "RenDianCha", precision = 19, scale = 10)
    public BigDecimal getRenDianCha() {
        // A null field reads as zero, so callers can add and compare without null checks. Under
        // property access, a null is also written to the column as zero rather than NULL when the
        // entity is saved.
        if (renDianCha == null) {
            // This zero has scale 0, while non-null values come back with scale 10, so compare
            // results with compareTo. BigDecimal.ZERO.equals(new BigDecimal("0.0000000000")) is
            // false, although compareTo returns 0.
            return BigDecimal.ZERO;
        }
        // setScale returns a new value with exactly ten decimals and rounds half to even. 2.5
        // becomes 2.5000000000; 0.12345678905 becomes 0.1234567890 because the kept digit 0 is
        // even; 0.12345678915 becomes 0.1234567892. The field itself is left unchanged, and this
        // rounding mode never throws.
        return renDianCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal tuiCaiJinE;

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    public BigDecimal getTuiCaiJinE() {
        // Same null-to-zero and ten-decimal rule as getRenDianCha. Setting 3 and reading it back
        // gives 3.0000000000, which equals() does not treat as 3.
        if (tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        }
        return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal zengSongJInE;

    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }

    @Basic
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
    public BigDecimal getZengSongJInE() {
        if (zengSongJInE == null) {
            return BigDecimal.ZERO;
        }
        return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal fuWuFeiLv;

    public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
        this.fuWuFeiLv = fuWuFeiLv;
    }

    @Basic
    @Column(name = "FuWuFeiLv", precision = 19, scale = 10)
    public BigDecimal getFuWuFeiLv() {
        // A rate read here is never null. An unset rate therefore behaves as 0 in any
        // multiplication a caller performs, rather than failing.
        if (fuWuFeiLv == null) {
            return BigDecimal.ZERO;
        }
        return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String daZheRen;

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }

    @Basic
    @Column(name = "DaZheRen")
    public String getDaZheRen() {
        return daZheRen;
    }

    private String daZheFangShi;

    public void setDaZheFangShi(String daZheFangShi) {
        this.daZheFangShi = daZheFangShi;
    }

    @Basic
    @Column(name = "DaZheFangShi")
    public String getDaZheFangShi() {
        return daZheFangShi;
    }

    private BigDecimal zheKouLv;

    public void setZheKouLv(BigDecimal zheKouLv) {
        this.zheKouLv = zheKouLv;
    }

    @Basic
    @Column(name = "ZheKouLv", precision = 19, scale = 10)
    public BigDecimal getZheKouLv() {
        // Normalised like the other amounts. A rate set as 0.85 reads back as 0.8500000000.
        if (zheKouLv == null) {
            return BigDecimal.ZERO;
        }
        return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String memberTypeID;

    public void setMemberTypeID(String memberTypeID) {
        this.memberTypeID = memberTypeID;
    }

    @Basic
    @Column(name = "MemberTypeID")
    public String getMemberTypeID() {
        return memberTypeID;
    }

    /**
     * Set independently of memberTypeID. Nothing here looks one up from the other.
     */
    private String memberTypeName;

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    @Basic
    @Column(name = "MemberTypeName")
    public String getMemberTypeName() {
        return memberTypeName;
    }

    private String memberID;

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Basic
    @Column(name = "MemberID")
    public String getMemberID() {
        return memberID;
    }

    private String memberName;

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    @Basic
    @Column(name = "MemberName")
    public String getMemberName() {
        return memberName;
    }

    /**
     * Stored as the enum constant's name because of EnumType.STRING. Reordering the constants of
     * Sex does not affect existing rows, but renaming a constant leaves rows holding the old name
     * unreadable.
     */
    private Sex memberSex;

    public void setMemberSex(Sex memberSex) {
        this.memberSex = memberSex;
    }

    /**
     * No null default applies here. An order without this value returns null, unlike the Boolean
     * flags.
     */
    @Column(name = "MemberSex")
    @Enumerated(EnumType.STRING)
    public Sex getMemberSex() {
        return memberSex;
    }

    private String huiYuanCaHao;

    public void setHuiYuanCaHao(String huiYuanCaHao) {
        this.huiYuanCaHao = huiYuanCaHao;
    }

    @Basic
    @Column(name = "HuiYuanCaHao")
    public String getHuiYuanCaHao() {
        return huiYuanCaHao;
    }

    private BigDecimal huiYuanBalance;

    public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
        this.huiYuanBalance = huiYuanBalance;
    }

    @Basic
    @Column(name = "HuiYuanBalance", precision = 19, scale = 10)
    public BigDecimal getHuiYuanBalance() {
        // Reads as zero when unset. Because the column holds the value from the time it was set,
        // it does not track later changes made elsewhere.
        if (huiYuanBalance == null) {
            return BigDecimal.ZERO;
        }
        return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal huiYuanIntegral;

    public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
        this.huiYuanIntegral = huiYuanIntegral;
    }

    @Basic
    @Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
    public BigDecimal getHuiYuanIntegral() {
        if (huiYuanIntegral == null) {
            return BigDecimal.ZERO;
        }
        return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String moreMemberCaHao;

    public void setMoreMemberCaHao(String moreMemberCaHao) {
        this.moreMemberCaHao = moreMemberCaHao;
    }

    @Basic
    @Column(name = "MoreMemberCaHao")
    public String getMoreMemberCaHao() {
        return moreMemberCaHao;
    }

    private String moreMemberName;

    public void setMoreMemberName(String moreMemberName) {
        this.moreMemberName = moreMemberName;
    }

    @Basic
    @Column(name = "MoreMemberName")
    public String getMoreMemberName() {
        return moreMemberName;
    }

    private String moreMemberID;

    public void setMoreMemberID(String moreMemberID) {
        this.moreMemberID = moreMemberID;
    }

    @Basic
    @Column(name = "MoreMemberID")
    public String getMoreMemberID() {
        return moreMemberID;
    }

    /**
     * Boolean flags such as this one keep a nullable wrapper field so a NULL column can be loaded,
     * but their getters never return null.
     */
    private Boolean mianFuWuFei;

    public void setMianFuWuFei(Boolean mianFuWuFei) {
        this.mianFuWuFei = mianFuWuFei;
    }

    @Basic
    @Column(name = "MianFuWuFei")
    public Boolean getMianFuWuFei() {
        // Null reads as false. Under property access, a flag that was never set is therefore
        // written as false, not NULL, when the entity is saved.
        if (mianFuWuFei == null) {
            return false;
        }
        return mianFuWuFei;
    }

    private BigDecimal mianDiaoFuWuFei;

    public void setMianDiaoFuWuFei(BigDecimal mianDiaoFuWuFei) {
        this.mianDiaoFuWuFei = mianDiaoFuWuFei;
    }

    @Basic
    @Column(name = "MianDiaoFuWuFei", precision = 19, scale = 10)
    public BigDecimal getMianDiaoFuWuFei() {
        // Unset reads as zero with scale 0; a set value reads with ten decimals.
        if (mianDiaoFuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return mianDiaoFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal shiPingFei;

    public void setShiPingFei(BigDecimal shiPingFei) {
        this.shiPingFei = shiPingFei;
    }

    @Basic
    @Column(name = "ShiPingFei", precision = 19, scale = 10)
    public BigDecimal getShiPingFei() {
        if (shiPingFei == null) {
            return BigDecimal.ZERO;
        }
        return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal fuWuFei;

    public void setFuWuFei(BigDecimal fuWuFei) {
        this.fuWuFei = fuWuFei;
    }

    @Basic
    @Column(name = "FuWuFei", precision = 19, scale = 10)
    public BigDecimal getFuWuFei() {
        // Kept as its own column next to fuWuFeiLv. This class never computes one from the other.
        if (fuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal zheKouE;

    public void setZheKouE(BigDecimal zheKouE) {
        this.zheKouE = zheKouE;
    }

    @Basic
    @Column(name = "ZheKouE", precision = 19, scale = 10)
    public BigDecimal getZheKouE() {
        if (zheKouE == null) {
            return BigDecimal.ZERO;
        }
        return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal weiShu;

    public void setWeiShu(BigDecimal weiShu) {
        this.weiShu = weiShu;
    }

    @Basic
    @Column(name = "WeiShu", precision = 19, scale = 10)
    public BigDecimal getWeiShu() {
        // Rounded half to even on read. 0.00000000015 gives 0.0000000002, and 0.00000000025 also
        // gives 0.0000000002.
        if (weiShu == null) {
            return BigDecimal.ZERO;
        }
        return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal lingTou;

    public void setLingTou(BigDecimal lingTou) {
        this.lingTou = lingTou;
    }

    @Basic
    @Column(name = "LingTou", precision = 19, scale = 10)
    public BigDecimal getLingTou() {
        // Null reads as zero. The related lingTouOr text is a separate column and stays null until
        // set.
        if (lingTou == null) {
            return BigDecimal.ZERO;
        }
        return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String lingTouOr;

    public void setLingTouOr(String lingTouOr) {
        this.lingTouOr = lingTouOr;
    }

    @Basic
    @Column(name = "LingTouOr")
    public String getLingTouOr() {
        return lingTouOr;
    }

    private String fanJieZhangRen;

    public void setFanJieZhangRen(String fanJieZhangRen) {
        this.fanJieZhangRen = fanJieZhangRen;
    }

    @Basic
    @Column(name = "FanJieZhangRen")
    public String getFanJieZhangRen() {
        return fanJieZhangRen;
    }

    /**
     * Declared as java.util.Date, while the other times in this block use java.sql.Timestamp. The
     * setter accepts either, since Timestamp extends Date.
     */
    private Date fanJieZhangShiJian;

    public void setFanJieZhangShiJian(Date fanJieZhangShiJian) {
        this.fanJieZhangShiJian = fanJieZhangShiJian;
    }

    @Basic
    @Column(name = "FanJieZhangShiJian")
    public Date getFanJieZhangShiJian() {
        return fanJieZhangShiJian;
    }

    private BigDecimal zuiDiXiaoFei;

    public void setZuiDiXiaoFei(BigDecimal zuiDiXiaoFei) {
        this.zuiDiXiaoFei = zuiDiXiaoFei;
    }

    @Basic
    @Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
    public BigDecimal getZuiDiXiaoFei() {
        if (zuiDiXiaoFei == null) {
            return BigDecimal.ZERO;
        }
        return zuiDiXiaoFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal zuiDiXiaoFeiCha;

    public void setZuiDiXiaoFeiCha(BigDecimal zuiDiXiaoFeiCha) {
        this.zuiDiXiaoFeiCha = zuiDiXiaoFeiCha;
    }

    @Basic
    @Column(name = "ZuiDiXiaoFeiCha", precision = 19, scale = 10)
    public BigDecimal getZuiDiXiaoFeiCha() {
        if (zuiDiXiaoFeiCha == null) {
            return BigDecimal.ZERO;
        }
        return zuiDiXiaoFeiCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Boolean quXiaoZDXF;

    public void setQuXiaoZDXF(Boolean quXiaoZDXF) {
        this.quXiaoZDXF = quXiaoZDXF;
    }

    @Basic
    @Column(name = "QuXiaoZDXF")
    public Boolean getQuXiaoZDXF() {
        // An unset flag reads as false, so code that branches on it takes the false path for rows
        // that predate the column.
        if (quXiaoZDXF == null) {
            return false;
        }
        return quXiaoZDXF;
    }

    private String quXiaoZDXFOr;

    public void setQuXiaoZDXFOr(String quXiaoZDXFOr) {
        this.quXiaoZDXFOr = quXiaoZDXFOr;
    }

    @Basic
    @Column(name = "QuXiaoZDXFOr")
    public String getQuXiaoZDXFOr() {
        return quXiaoZDXFOr;
    }

    /**
     * Held separately from tax. This class does not derive the tax from the rate.
     */
    private BigDecimal taxRate;

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    @Basic
    @Column(name = "TaxRate", precision = 19, scale = 10)
    public BigDecimal getTaxRate() {
        // Reads as zero when unset. Multiplying by it then yields zero instead of throwing.
        if (taxRate == null) {
            return BigDecimal.ZERO;
        }
        return taxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal tax;

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    @Basic
    @Column(name = "Tax", precision = 19, scale = 10)
    public BigDecimal getTax() {
        if (tax == null) {
            return BigDecimal.ZERO;
        }
        return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal stateTaxRate;

    public void setStateTaxRate(BigDecimal stateTaxRate) {
        this.stateTaxRate = stateTaxRate;
    }

    @Basic
    @Column(name = "StateTaxRate", precision = 19, scale = 10)
    public BigDecimal getStateTaxRate() {
        if (stateTaxRate == null) {
            return BigDecimal.ZERO;
        }
        return stateTaxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal stateTax;

    public void setStateTax(BigDecimal stateTax) {
        this.stateTax = stateTax;
    }

    @Basic
    @Column(name = "StateTax", precision = 19, scale = 10)
    public BigDecimal getStateTax() {
        if (stateTax == null) {
            return BigDecimal.ZERO;
        }
        return stateTax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal yingShouJinE;

    public void setYingShouJinE(BigDecimal yingShouJinE) {
        this.yingShouJinE = yingShouJinE;
    }

    @Basic
    @Column(name = "YingShouJinE", precision = 19, scale = 10)
    public BigDecimal getYingShouJinE() {
        // Null reads as BigDecimal.ZERO, whose toString is "0".
        if (yingShouJinE == null) {
            return BigDecimal.ZERO;
        }
        // A stored tiny value can print oddly. 0.00000000005 rounds to zero with scale 10, and its
        // toString is 0E-10, so use toPlainString when displaying.
        return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal shiShouJinE;

    public void setShiShouJinE(BigDecimal shiShouJinE) {
        this.shiShouJinE = shiShouJinE;
    }

    @Basic
    @Column(name = "ShiShouJinE", precision = 19, scale = 10)
    public BigDecimal getShiShouJinE() {
        if (shiShouJinE == null) {
            return BigDecimal.ZERO;
        }
        return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal shouDaoJinE;

    public void setShouDaoJinE(BigDecimal shouDaoJinE) {
        this.shouDaoJinE = shouDaoJinE;
    }

    @Basic
    @Column(name = "ShouDaoJinE", precision = 19, scale = 10)
    public BigDecimal getShouDaoJinE() {
        if (shouDaoJinE == null) {
            return BigDecimal.ZERO;
        }
        return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal zhaoHuiJinE;

    public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
        this.zhaoHuiJinE = zhaoHuiJinE;
    }

    @Basic
    @Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
    public BigDecimal getZhaoHuiJinE() {
        if (zhaoHuiJinE == null) {
            return BigDecimal.ZERO;
        }
        return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Like every amount here, this reads back with ten decimals. Format or rescale it before
     * printing, for example setScale(2) for two places.
     */
    private BigDecimal faPiaoJinE;

    public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
        this.faPiaoJinE = faPiaoJinE;
    }

    @Basic
    @Column(name = "FaPiaoJinE", precision = 19, scale = 10)
    public BigDecimal getFaPiaoJinE() {
        if (faPiaoJinE == null) {
            return BigDecimal.ZERO;
        }
        return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Integer count with no default. getMaiDanCiShu() + 1 throws NullPointerException on a row
     * where the column is empty, so handle null first.
     */
    private Integer maiDanCiShu;

    public void setMaiDanCiShu(Integer maiDanCiShu) {
        this.maiDanCiShu = maiDanCiShu;
    }

    @Basic
    @Column(name = "MaiDanCiShu")
    public Integer getMaiDanCiShu() {
        return maiDanCiShu;
    }

    private XiaoFeiDanZT maiDanZhuangTai;

    public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
        this.maiDanZhuangTai = maiDanZhuangTai;
    }

    /**
     * Persisted as the constant name of XiaoFeiDanZT. Values written this way survive reordering
     * of that enum but not renaming.
     */
    @Column(name = "MaiDanZhuangTai")
    @Enumerated(EnumType.STRING)
    public XiaoFeiDanZT getMaiDanZhuangTai() {
        return maiDanZhuangTai;
    }

    private String preTable;

    public void setPreTable(String preTable) {
        this.preTable = preTable;
    }

    @Basic
    @Column(name = "PreTable")
    public String getPreTable() {
        return preTable;
    }

    private String lastCaoZuoRen;

    public void setLastCaoZuoRen(String lastCaoZuoRen) {
        this.lastCaoZuoRen = lastCaoZuoRen;
    }

    @Basic
    @Column(name = "LastCaoZuoRen")
    public String getLastCaoZuoRen() {
        return lastCaoZuoRen;
    }

    private String lastAction;

    public void setLastAction(String lastAction) {
        this.lastAction = lastAction;
    }

    @Basic
    @Column(name = "LastAction")
    public String getLastAction() {
        return lastAction;
    }

    /**
     * Also nullable. Code that increments the print count must treat null as its own case before
     * adding.
     */
    private Integer printCount;

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    @Basic
    @Column(name = "PrintCount")
    public Integer getPrintCount() {
        return printCount;
    }

    private String jiaoBanHao;

    public void setJiaoBanHao(String jiaoBanHao) {
        this.jiaoBanHao = jiaoBanHao;
    }

    @Basic
    @Column(name = "JiaoBanHao")
    public String getJiaoBanHao() {
        return jiaoBanHao;
    }

    private String firstStationID;

    public void setFirstStationID(String firstStationID) {
        this.firstStationID = firstStationID;
    }

    @Basic
    @Column(name = "FirstStationID")
    public String getFirstStationID() {
        return firstStationID;
    }

    /**
     * Stored apart from stationName and firstStationID. Updating one does not change the others.
     */
    private String stationID;

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    @Basic
    @Column(name = "StationID")
    public String getStationID() {
        return stationID;
    }

    private String stationName;

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Basic
    @Column(name = "StationName")
    public String getStationName() {
        return stationName;
    }

    private String kaiTaiStationID;

    public void setKaiTaiStationID(String kaiTaiStationID) {
        this.kaiTaiStationID = kaiTaiStationID;
    }

    @Basic
    @Column(name = "KaiTaiStationID")
    public String getKaiTaiStationID() {
        return kaiTaiStationID;
    }

    private String kaiTaiStationName;

    public void setKaiTaiStationName(String kaiTaiStationName) {
        this.kaiTaiStationName = kaiTaiStationName;
    }

    @Basic
    @Column(name = "KaiTaiStationName")
    public String getKaiTaiStationName() {
        return kaiTaiStationName;
    }

    private JieZhangFangShi jieZhangFangShi;

    public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
        this.jieZhangFangShi = jieZhangFangShi;
    }

    /**
     * Annotation order does not matter. EnumType.STRING stores the JieZhangFangShi constant's
     * name, as with the other enums.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "JieZhangFangShi")
    public JieZhangFangShi getJieZhangFangShi() {
        return jieZhangFangShi;
    }

    private String bookType;

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    @Basic
    @Column(name = "BookType")
    public String getBookType() {
        return bookType;
    }

    private BookBillType bookBillType;

    public void setBookBillType(BookBillType bookBillType) {
        this.bookBillType = bookBillType;
    }

    /**
     * Stored by constant name. bookType above is a free-form String column with no link to this
     * enum.
     */
    @Column(name = "BookBillType")
    @Enumerated(EnumType.STRING)
    public BookBillType getBookBillType() {
        return bookBillType;
    }

    private Boolean xinKaiTai;

    public void setXinKaiTai(Boolean xinKaiTai) {
        this.xinKaiTai = xinKaiTai;
    }

    @Basic
    @Column(name = "XinKaiTai")
    public Boolean getXinKaiTai() {
        // Never null on read. A row with NULL here behaves as false.
        if (xinKaiTai == null) {
            return false;
        }
        return xinKaiTai;
    }

    private Boolean isOrder;

    public void setIsOrder(Boolean isOrder) {
        this.isOrder = isOrder;
    }

    @Basic
    @Column(name = "IsOrder")
    public Boolean getIsOrder() {
        if (isOrder == null) {
            return false;
        }
        return isOrder;
    }

    private String beiZhu;

    public void setBeiZhu(String beiZhu) {
        this.beiZhu = beiZhu;
    }

    @Basic
    @Column(name = "BeiZhu")
    public String getBeiZhu() {
        return beiZhu;
    }

    private String orderBillID;

    public void setOrderBillID(String orderBillID) {
        this.orderBillID = orderBillID;
    }

    @Basic
    @Column(name = "OrderBillID")
    public String getOrderBillID() {
        return orderBillID;
    }

    private String allTblName;

    public void setAllTblName(String allTblName) {
        this.allTblName = allTblName;
    }

    @Basic
    @Column(name = "AllTblName")
    public String getAllTblName() {
        return allTblName;
    }

    private Integer xiShu;

    public void setXiShu(Integer xiShu) {
        this.xiShu = xiShu;
    }

    /**
     * Integer column read back unchanged, including null.
     */
    @Basic
    @Column(name = "XiShu")
    public Integer getXiShu() {
        return xiShu;
    }

    private Boolean isJiuXi;

    public void setIsJiuXi(Boolean isJiuXi) {
        this.isJiuXi = isJiuXi;
    }

    @Basic
    @Column(name = "IsJiuXi")
    public Boolean getIsJiuXi() {
        // Null becomes false. Callers can use the result directly in an if without a null check.
        if (isJiuXi == null) {
            return false;
        }
        return isJiuXi;
    }

    private BigDecimal danXiJinE;

    public void setDanXiJinE(BigDecimal danXiJinE) {
        this.danXiJinE = danXiJinE;
    }

    @Basic
    @Column(name = "DanXiJinE", precision = 19, scale = 10)
    public BigDecimal getDanXiJinE() {
        // Reads as zero when unset, with the usual ten-decimal rounding otherwise.
        if (danXiJinE == null) {
            return BigDecimal.ZERO;
        }
        return danXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal jiuXiJinE;

    public void setJiuXiJinE(BigDecimal jiuXiJinE) {
        this.jiuXiJinE = jiuXiJinE;
    }

    @Basic
    @Column(name = "JiuXiJinE", precision = 19, scale = 10)
    public BigDecimal getJiuXiJinE() {
        if (jiuXiJinE == null) {
            return BigDecimal.ZERO;
        }
        return jiuXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal jiuXiDingJin;

    public void setJiuXiDingJin(BigDecimal jiuXiDingJin) {
        this.jiuXiDingJin = jiuXiDingJin;
    }

    @Basic
    @Column(name = "JiuXiDingJin", precision = 19, scale = 10)
    public BigDecimal getJiuXiDingJin() {
        if (jiuXiDingJin == null) {
            return BigDecimal.ZERO;
        }
        return jiuXiDingJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Boolean buLu;

    public void setBuLu(Boolean buLu) {
        this.buLu = buLu;
    }

    @Basic
    @Column(name = "BuLu")
    public Boolean getBuLu() {
        if (buLu == null) {
            return false;
        }
        return buLu;
    }

    private Boolean hide;

    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    @Basic
    @Column(name = "Hide")
    public Boolean getHide() {
        // Reads false until explicitly set true, so rows with no value are treated as not hidden
        // by any caller relying on this getter.
        if (hide == null) {
            return false;
        }
        return hide;
    }

    private Boolean lock;

    public void setLock(Boolean lock) {
        this.lock = lock;
    }

    @Basic
    @Column(name = "Lock")
    public Boolean getLock() {
        // Mapped to a column named Lock. The getter's null-to-false default applies as for the
        // other flags.
        if (lock == null) {
            return false;
        }
        return lock;
    }

    private String falseID;

    public void setFalseID(String falseID) {
        this.falseID = falseID;
    }

    @Basic
    @Column(name = "FalseID")
    public String getFalseID() {
        return falseID;
    }

    /**
     * upload, uploadToWX, uploadToXMS and uploadToBST are independent flags in separate columns.
     * Each reads false until set to true.
     */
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

    private Boolean uploadToWX;

    public void setUploadToWX(Boolean uploadToWX) {
        this.uploadToWX = uploadToWX;
    }

    @Basic
    @Column(name = "UploadToWX")
    public Boolean getUploadToWX() {
        if (uploadToWX == null) {
            return false;
        }
        return uploadToWX;
    }

    private Boolean uploadToXMS;

    public void setUploadToXMS(Boolean uploadToXMS) {
        this.uploadToXMS = uploadToXMS;
    }

    @Basic
    @Column(name = "UploadToXMS")
    public Boolean getUploadToXMS() {
        if (uploadToXMS == null) {
            return false;
        }
        return uploadToXMS;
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

    private String songCanAddr;

    public void setSongCanAddr(String songCanAddr) {
        this.songCanAddr = songCanAddr;
    }

    @Basic
    @Column(name = "SongCanAddr")
    public String getSongCanAddr() {
        return songCanAddr;
    }

    private BigDecimal songCanJiFen;

    public void setSongCanJiFen(BigDecimal songCanJiFen) {
        this.songCanJiFen = songCanJiFen;
    }

    @Basic
    @Column(name = "SongCanJiFen", precision = 19, scale = 10)
    public BigDecimal getSongCanJiFen() {
        // Null reads as zero. Otherwise the value is rescaled, for example 12 becomes
        // 12.0000000000.
        if (songCanJiFen == null) {
            return BigDecimal.ZERO;
        }
        return songCanJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String songCanPhone;

    public void setSongCanPhone(String songCanPhone) {
        this.songCanPhone = songCanPhone;
    }

    @Basic
    @Column(name = "SongCanPhone")
    public String getSongCanPhone() {
        return songCanPhone;
    }

    private String songCanRen;

    public void setSongCanRen(String songCanRen) {
        this.songCanRen = songCanRen;
    }

    @Basic
    @Column(name = "SongCanRen")
    public String getSongCanRen() {
        return songCanRen;
    }

    private String dingCanRen;

    public void setDingCanRen(String dingCanRen) {
        this.dingCanRen = dingCanRen;
    }

    @Basic
    @Column(name = "DingCanRen")
    public String getDingCanRen() {
        return dingCanRen;
    }

    private Timestamp songCanShiJian;

    public void setSongCanShiJian(Timestamp songCanShiJian) {
        this.songCanShiJian = songCanShiJian;
    }

    @Basic
    @Column(name = "SongCanShiJian")
    public Timestamp getSongCanShiJian() {
        return songCanShiJian;
    }

    private String youHuiHuoDongID;

    public void setYouHuiHuoDongID(String youHuiHuoDongID) {
        this.youHuiHuoDongID = youHuiHuoDongID;
    }

    @Basic
    @Column(name = "YouHuiHuoDongID")
    public String getYouHuiHuoDongID() {
        return youHuiHuoDongID;
    }

    private String youHuiHuoDongName;

    public void setYouHuiHuoDongName(String youHuiHuoDongName) {
        this.youHuiHuoDongName = youHuiHuoDongName;
    }

    @Basic
    @Column(name = "YouHuiHuoDongName")
    public String getYouHuiHuoDongName() {
        return youHuiHuoDongName;
    }

    private BigDecimal youHuiJinE;

    public void setYouHuiJinE(BigDecimal youHuiJinE) {
        this.youHuiJinE = youHuiJinE;
    }

    @Basic
    @Column(name = "YouHuiJinE", precision = 19, scale = 10)
    public BigDecimal getYouHuiJinE() {
        if (youHuiJinE == null) {
            return BigDecimal.ZERO;
        }
        return youHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private WSMode qTModel;

    public void setQTModel(WSMode qTModel) {
        this.qTModel = qTModel;
    }

    /**
     * Stored by WSMode constant name. cZModel uses the same enum but a separate column, so the two
     * may differ.
     */
    @Column(name = "QTModel")
    @Enumerated(EnumType.STRING)
    public WSMode getQTModel() {
        return qTModel;
    }

    private Timestamp shangZhongShiJian;

    public void setShangZhongShiJian(Timestamp shangZhongShiJian) {
        this.shangZhongShiJian = shangZhongShiJian;
    }

    @Basic
    @Column(name = "ShangZhongShiJian")
    public Timestamp getShangZhongShiJian() {
        return shangZhongShiJian;
    }

    private Timestamp luoZhongShiJian;

    public void setLuoZhongShiJian(Timestamp luoZhongShiJian) {
        this.luoZhongShiJian = luoZhongShiJian;
    }

    @Basic
    @Column(name = "LuoZhongShiJian")
    public Timestamp getLuoZhongShiJian() {
        return luoZhongShiJian;
    }

    private BigDecimal jiShiJinE;

    public void setJiShiJinE(BigDecimal jiShiJinE) {
        this.jiShiJinE = jiShiJinE;
    }

    @Basic
    @Column(name = "JiShiJinE", precision = 19, scale = 10)
    public BigDecimal getJiShiJinE() {
        if (jiShiJinE == null) {
            return BigDecimal.ZERO;
        }
        // A value with more than ten decimals loses the extra digits on read, rounded half to
        // even.
        return jiShiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Boolean isShouDongZheKou;

    public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
        this.isShouDongZheKou = isShouDongZheKou;
    }

    @Basic
    @Column(name = "IsShouDongZheKou")
    public Boolean getIsShouDongZheKou() {
        if (isShouDongZheKou == null) {
            return false;
        }
        return isShouDongZheKou;
    }

    private String chePaiHaoMa;

    public void setChePaiHaoMa(String chePaiHaoMa) {
        this.chePaiHaoMa = chePaiHaoMa;
    }

    @Basic
    @Column(name = "ChePaiHaoMa")
    public String getChePaiHaoMa() {
        return chePaiHaoMa;
    }

    private String cheZhuName;

    public void setCheZhuName(String cheZhuName) {
        this.cheZhuName = cheZhuName;
    }

    @Basic
    @Column(name = "CheZhuName")
    public String getCheZhuName() {
        return cheZhuName;
    }

    private String cheZhuPhone;

    public void setCheZhuPhone(String cheZhuPhone) {
        this.cheZhuPhone = cheZhuPhone;
    }

    @Basic
    @Column(name = "CheZhuPhone")
    public String getCheZhuPhone() {
        return cheZhuPhone;
    }

    private WSMode cZModel;

    public void setCZModel(WSMode cZModel) {
        this.cZModel = cZModel;
    }

    /**
     * Shares the WSMode type with qTModel. Changing one setter does not affect the other.
     */
    @Column(name = "CZModel")
    @Enumerated(EnumType.STRING)
    public WSMode getCZModel() {
        return cZModel;
    }

    private Boolean isCZFK;

    public void setIsCZFK(Boolean isCZFK) {
        this.isCZFK = isCZFK;
    }

    @Basic
    @Column(name = "IsCZFK")
    public Boolean getIsCZFK() {
        if (isCZFK == null) {
            return false;
        }
        return isCZFK;
    }

    private Boolean songCanTuiCai;

    public void setSongCanTuiCai(Boolean songCanTuiCai) {
        this.songCanTuiCai = songCanTuiCai;
    }

    @Basic
    @Column(name = "SongCanTuiCai")
    public Boolean getSongCanTuiCai() {
        if (songCanTuiCai == null) {
            return false;
        }
        return songCanTuiCai;
    }

    private BigDecimal kaiTaiYuShouYaJin;

    public void setKaiTaiYuShouYaJin(BigDecimal kaiTaiYuShouYaJin) {
        this.kaiTaiYuShouYaJin = kaiTaiYuShouYaJin;
    }

    @Basic
    @Column(name = "KaiTaiYuShouYaJin", precision = 19, scale = 10)
    public BigDecimal getKaiTaiYuShouYaJin() {
        if (kaiTaiYuShouYaJin == null) {
            return BigDecimal.ZERO;
        }
        // Reads as zero when unset. The value is rescaled but never rounded beyond ten decimals.
        return kaiTaiYuShouYaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String buffetID;

    public void setBuffetID(String buffetID) {
        this.buffetID = buffetID;
    }

    @Basic
    @Column(name = "BuffetID")
    public String getBuffetID() {
        return buffetID;
    }

    private String buffetName;

    public void setBuffetName(String buffetName) {
        this.buffetName = buffetName;
    }

    @Basic
    @Column(name = "BuffetName")
    public String getBuffetName() {
        return buffetName;
    }

    private Boolean buffetDaZhe;

    public void setBuffetDaZhe(Boolean buffetDaZhe) {
        this.buffetDaZhe = buffetDaZhe;
    }

    @Basic
    @Column(name = "BuffetDaZhe")
    public Boolean getBuffetDaZhe() {
        if (buffetDaZhe == null) {
            return false;
        }
        return buffetDaZhe;
    }

    /**
     * buffetAmount, buffetPrice and buffetMoney are independent columns. No getter derives one
     * from the others, so callers must keep them consistent.
     */
    private BigDecimal buffetAmount;

    public void setBuffetAmount(BigDecimal buffetAmount) {
        this.buffetAmount = buffetAmount;
    }

    @Basic
    @Column(name = "BuffetAmount", precision = 19, scale = 10)
    public BigDecimal getBuffetAmount() {
        if (buffetAmount == null) {
            return BigDecimal.ZERO;
        }
        return buffetAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal buffetPrice;

    public void setBuffetPrice(BigDecimal buffetPrice) {
        this.buffetPrice = buffetPrice;
    }

    @Basic
    @Column(name = "BuffetPrice", precision = 19, scale = 10)
    public BigDecimal getBuffetPrice() {
        if (buffetPrice == null) {
            return BigDecimal.ZERO;
        }
        return buffetPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal buffetMoney;

    public void setBuffetMoney(BigDecimal buffetMoney) {
        this.buffetMoney = buffetMoney;
    }

    @Basic
    @Column(name = "BuffetMoney", precision = 19, scale = 10)
    public BigDecimal getBuffetMoney() {
        // Null gives zero, so a sum over several orders never fails on a missing value here.
        if (buffetMoney == null) {
            return BigDecimal.ZERO;
        }
        return buffetMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal jiFenJiShu;

    public void setJiFenJiShu(BigDecimal jiFenJiShu) {
        this.jiFenJiShu = jiFenJiShu;
    }

    @Basic
    @Column(name = "JiFenJiShu", precision = 19, scale = 10)
    public BigDecimal getJiFenJiShu() {
        if (jiFenJiShu == null) {
            return BigDecimal.ZERO;
        }
        return jiFenJiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal jiFenE;

    public void setJiFenE(BigDecimal jiFenE) {
        this.jiFenE = jiFenE;
    }

    @Basic
    @Column(name = "JiFenE", precision = 19, scale = 10)
    public BigDecimal getJiFenE() {
        if (jiFenE == null) {
            return BigDecimal.ZERO;
        }
        return jiFenE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String alpay_out_trade_no;

    public void setAlpay_out_trade_no(String alpay_out_trade_no) {
        this.alpay_out_trade_no = alpay_out_trade_no;
    }

    /**
     * Hibernate derives the property name alpay_out_trade_no from this getter, underscores
     * included, so queries must use that exact spelling.
     */
    @Basic
    @Column(name = "Alpay_out_trade_no")
    public String getAlpay_out_trade_no() {
        return alpay_out_trade_no;
    }

    private Boolean alpay_finish;

    public void setAlpay_finish(Boolean alpay_finish) {
        this.alpay_finish = alpay_finish;
    }

    @Basic
    @Column(name = "Alpay_finish")
    public Boolean getAlpay_finish() {
        // An unset flag reads as false, the same as an explicit false, so the two cases cannot be
        // told apart through this getter.
        if (alpay_finish == null) {
            return false;
        }
        return alpay_finish;
    }

    private String billPrnType;

    public void setBillPrnType(String billPrnType) {
        this.billPrnType = billPrnType;
    }

    @Basic
    @Column(name = "BillPrnType")
    public String getBillPrnType() {
        return billPrnType;
    }

    private BigDecimal jiShiZheKouE;

    public void setJiShiZheKouE(BigDecimal jiShiZheKouE) {
        this.jiShiZheKouE = jiShiZheKouE;
    }

    @Basic
    @Column(name = "JiShiZheKouE", precision = 19, scale = 10)
    public BigDecimal getJiShiZheKouE() {
        // Rescaled to ten decimals. 1.23 reads back as 1.2300000000.
        if (jiShiZheKouE == null) {
            return BigDecimal.ZERO;
        }
        return jiShiZheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal youHuiJuanChaE;

    public void setYouHuiJuanChaE(BigDecimal youHuiJuanChaE) {
        this.youHuiJuanChaE = youHuiJuanChaE;
    }

    @Basic
    @Column(name = "YouHuiJuanChaE", precision = 19, scale = 10)
    public BigDecimal getYouHuiJuanChaE() {
        if (youHuiJuanChaE == null) {
            return BigDecimal.ZERO;
        }
        return youHuiJuanChaE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private Boolean uploadToBST;

    public void setUploadToBST(Boolean uploadToBST) {
        this.uploadToBST = uploadToBST;
    }

    @Basic
    @Column(name = "UploadToBST")
    public Boolean getUploadToBST() {
        // Null becomes false, as with the other upload flags.
        if (uploadToBST == null) {
            return false;
        }
        return uploadToBST;
    }

    private String faPiaoDanHao;

    public void setFaPiaoDanHao(String faPiaoDanHao) {
        this.faPiaoDanHao = faPiaoDanHao;
    }

    @Basic
    @Column(name = "FaPiaoDanHao")
    public String getFaPiaoDanHao() {
        return faPiaoDanHao;
    }

    private BigDecimal buCanYuDaZheJinE;

    public void setBuCanYuDaZheJinE(BigDecimal buCanYuDaZheJinE) {
        this.buCanYuDaZheJinE = buCanYuDaZheJinE;
    }

    @Basic
    @Column(name = "BuCanYuDaZheJinE", precision = 19, scale = 10)
    public BigDecimal getBuCanYuDaZheJinE() {
        // Last of the normalised amounts; the same null-to-zero and half-even rule applies.
        if (buCanYuDaZheJinE == null) {
            return BigDecimal.ZERO;
        }
        return buCanYuDaZheJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    @Transient
    public String getDspName() {
        // With no ID, the name alone is returned, and it may itself be null.
        if (getXiaoFeiDanID() == null) {
            return getXiaoFeiDanName();
        }
        // With ID "7" and name "abc" the result is "(7)abc". With ID "7" and a null name it is
        // "(7)null", because String.format prints null as the text null.
        return String.format("(%s)%s", getXiaoFeiDanID(), getXiaoFeiDanName());
    }

    /**
     * Starts as an empty HashSet so addTbl works on a new, unsaved order. After loading, Hibernate
     * replaces it through the private setter with its own lazily loaded collection.
     */
    private Set<Bi_TblInBillOrder> tbls = new HashSet<Bi_TblInBillOrder>();

    /**
     * Adds to this side only. Because the mapping is mappedBy xiaoFeiD, the link is stored from
     * the child's xiaoFeiD property, so the caller must point the child at this order as well.
     * Adding a child already present, by the child's equals, leaves the set unchanged.
     */
    public void addTbl(Bi_TblInBillOrder tbl) {
        this.tbls.add(tbl);
    }

    /**
     * Private, so only Hibernate, which calls it reflectively, swaps the collection. Callers
     * change contents through addTbl or the returned set, which keeps Hibernate's tracking needed
     * for orphan deletion.
     */
    private void setTbls(Set<Bi_TblInBillOrder> tbls) {
        this.tbls = tbls;
    }

    /**
     * CascadeType.ALL carries persist, merge, remove, refresh and detach to every child, and
     * DELETE_ORPHAN deletes a child row once it leaves this set. LAZY means the set loads on first
     * access, which needs an open session.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name = "Tbl")
    public Set<Bi_TblInBillOrder> getTbls() {
        // Returns the live collection, not a copy. Removing an element through it marks that child
        // for deletion at the next flush.
        return this.tbls;
    }

    /**
     * Empty from construction, so addCai needs no null check. Hibernate swaps in its own
     * collection on load.
     */
    private Set<XiaoFeiCaiPingOrder> cais = new HashSet<XiaoFeiCaiPingOrder>();

    /**
     * Only this set changes. The child's xiaoFeiD property must also reference this order, because
     * that side owns the stored link.
     */
    public void addCai(XiaoFeiCaiPingOrder cai) {
        this.cais.add(cai);
    }

    private void setCais(Set<XiaoFeiCaiPingOrder> cais) {
        this.cais = cais;
    }

    /**
     * Same cascade, orphan and lazy rules as getTbls. Touching this set outside a session after
     * the order was loaded fails to initialise it.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name = "Cai")
    public Set<XiaoFeiCaiPingOrder> getCais() {
        return this.cais;
    }

    /**
     * Starts empty so payments can be attached before the order is saved. Cascading persists them
     * together with the order.
     */
    private Set<FuKuanQingKuangOrder> fuKuanQingKuangs = new HashSet<FuKuanQingKuangOrder>();

    /**
     * A duplicate, by the child's equals and hashCode, is ignored by the HashSet. The child's
     * xiaoFeiD must still be set by the caller.
     */
    public void addFuKuanQingKuang(FuKuanQingKuangOrder fuKuanQingKuang) {
        this.fuKuanQingKuangs.add(fuKuanQingKuang);
    }

    private void setFuKuanQingKuangs(Set<FuKuanQingKuangOrder> fuKuanQingKuangs) {
        this.fuKuanQingKuangs = fuKuanQingKuangs;
    }

    /**
     * Removing an element from the returned set deletes that child row on flush because of
     * DELETE_ORPHAN.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name = "FuKuanQingKuang")
    public Set<FuKuanQingKuangOrder> getFuKuanQingKuangs() {
        return this.fuKuanQingKuangs;
    }

    /**
     * Fourth child set, initialised empty like the others and replaced by Hibernate on load.
     */
    private Set<Bi_DianCaiPiCiOrder> dianCaiPiCis = new HashSet<Bi_DianCaiPiCiOrder>();

    /**
     * Updates this side only. The stored link comes from the child's xiaoFeiD property.
     */
    public void addDianCaiPiCi(Bi_DianCaiPiCiOrder dianCaiPiCi) {
        this.dianCaiPiCis.add(dianCaiPiCi);
    }

    private void setDianCaiPiCis(Set<Bi_DianCaiPiCiOrder> dianCaiPiCis) {
        this.dianCaiPiCis = dianCaiPiCis;
    }

    /**
     * Lazily loaded and fully cascaded. Deleting the order also deletes every child in this set.
     */
    @OneToMany(cascade = {CascadeType.ALL}, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name = "DianCaiPiCi")
    public Set<Bi_DianCaiPiCiOrder> getDianCaiPiCis() {
        return this.dianCaiPiCis;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal even before PID is assigned; this is the only way two
        // unsaved orders compare equal.
        if (this == other) return true;
        if (other == null) return false;
        // instanceof also accepts subclasses, including the proxy classes Hibernate generates for
        // lazy references.
        if (!(other instanceof XiaoFeiDanOrder)) return false;
        Integer selfId = getPID();
        // Reading the other ID through getPID rather than the field matters for proxies, whose own
        // fields are not populated.
        Integer otherId = ((XiaoFeiDanOrder) other).getPID();
        // Without both IDs, the objects are unequal. Two new orders with null PID differ, while an
        // order with PID 5 equals any other instance whose PID is 5.
        if (selfId == null || otherId == null) {
            return false;
        }
        return selfId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Hashes on PID when present so it agrees with equals; PID 42 hashes to 42.
        Integer selfId = getPID();
        if (selfId != null) {
            return selfId;
        }
        // Before the insert, the identity hash is used, so the value changes once IDENTITY assigns
        // PID. An unsaved order put into a HashSet must be re-added after saving to be found
        // again.
        return super.hashCode();
    }


}
