/*
 * Maps one persistent row as a JPA entity with nullable columns, reading and writing each column
 * through its getter and setter because the mapping annotations sit on the getters. Most getters
 * return the stored field unchanged. The Boolean getters turn null into false, and the BigDecimal
 * getters turn null into zero and otherwise rescale to ten decimal places, so neither the code
 * reading the entity nor the provider writing it sees null for those columns. Each row links to a
 * parent XiaoFeiDanEx through the XiaoFeiD join column and owns a lazily loaded set of CaiShiFaEx
 * children, which are saved and deleted along with it. getDspName builds a display string from two
 * columns without persisting anything, and equals and hashCode rely solely on the
 * database-assigned PID.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * This class is annotated using JPA Annotations, to denote that its a
 * Java Persistence API Entity Class.
 * The annotations used are fairly self explanatory.
 *
 */
@Entity
public class XiaoFeiCaiPingEx {

    private Integer pID;       // This is the primary key of our table

    /**
     * The provider calls this after the database assigns the key on insert, and again when loading
     * a row. The value also feeds equals and hashCode, so changing it on an instance held in a
     * hashed collection leaves that instance filed under its old hash.
     */
    public void setPID(Integer pid) {
        this.pID = pid;
    }

    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name="PID")
    public Integer getPID() {
        return this.pID;
    }

    private Integer pIDTmp;

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    /**
     * This is a plain nullable Integer with no default. Unlike the Boolean and BigDecimal getters,
     * a missing value comes back as null, so unboxing it straight into an int throws
     * NullPointerException.
     */
    @Basic
    @Column(name="PIDTmp", nullable=true)
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    private Integer dianCaiPiCi;

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }

    @Basic
    @Column(name="DianCaiPiCi", nullable=true)
    public Integer getDianCaiPiCi() {
        return this.dianCaiPiCi;
    }

    private String xiaFeiCaiPingID;

    public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
        this.xiaFeiCaiPingID = xiaFeiCaiPingID;
    }

    /**
     * String columns here carry no length, so a schema generated from this mapping uses the JPA
     * default of 255 characters for each of them.
     */
    @Basic
    @Column(name="XiaFeiCaiPingID", nullable=true)
    public String getXiaFeiCaiPingID() {
        return this.xiaFeiCaiPingID;
    }

    private String xiaFeiCaiPingName;

    public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
        this.xiaFeiCaiPingName = xiaFeiCaiPingName;
    }

    @Basic
    @Column(name="XiaFeiCaiPingName", nullable=true)
    public String getXiaFeiCaiPingName() {
        return this.xiaFeiCaiPingName;
    }

    private String xiaFeiCaiPingName2;

    public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
        this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
    }

    /**
     * This column is stored independently of XiaFeiCaiPingName, and getDspName reads only the
     * first name column, so values set here never show up in the display string.
     */
    @Basic
    @Column(name="XiaFeiCaiPingName2", nullable=true)
    public String getXiaFeiCaiPingName2() {
        return this.xiaFeiCaiPingName2;
    }

    private String xiaFeiCaiPingName3;

    public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
        this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
    }

    @Basic
    @Column(name="XiaFeiCaiPingName3", nullable=true)
    public String getXiaFeiCaiPingName3() {
        return this.xiaFeiCaiPingName3;
    }

    private String dianCaiCanDuanID;

    public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
        this.dianCaiCanDuanID = dianCaiCanDuanID;
    }

    @Basic
    @Column(name="DianCaiCanDuanID", nullable=true)
    public String getDianCaiCanDuanID() {
        return this.dianCaiCanDuanID;
    }

    private String dianCaiCanDuanName;

    public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
        this.dianCaiCanDuanName = dianCaiCanDuanName;
    }

    @Basic
    @Column(name="DianCaiCanDuanName", nullable=true)
    public String getDianCaiCanDuanName() {
        return this.dianCaiCanDuanName;
    }

    private String bieName;

    public void setBieName(String bieName) {
        this.bieName = bieName;
    }

    @Basic
    @Column(name="BieName", nullable=true)
    public String getBieName() {
        return this.bieName;
    }

    private String xiaoLei;

    public void setXiaoLei(String xiaoLei) {
        this.xiaoLei = xiaoLei;
    }

    @Basic
    @Column(name="XiaoLei", nullable=true)
    public String getXiaoLei() {
        return this.xiaoLei;
    }

    private String daLei;

    public void setDaLei(String daLei) {
        this.daLei = daLei;
    }

    @Basic
    @Column(name="DaLei", nullable=true)
    public String getDaLei() {
        return this.daLei;
    }

    private Boolean yaoFenDan;

    public void setYaoFenDan(Boolean yaoFenDan) {
        this.yaoFenDan = yaoFenDan;
    }

    /**
     * Null comes back as false, whether the field was never set or was loaded from a NULL column.
     * Callers can unbox the result without a check, but they cannot tell an unset flag from an
     * explicit false. With property access, an unset flag is also inserted as false rather than
     * NULL.
     */
    @Basic
    @Column(name="YaoFenDan", nullable=true)
    public Boolean getYaoFenDan() {
        // For a row loaded with NULL, the field holds null but the getter reports false. Since the
        // provider compares its loaded state with what the getter returns, it may see the row as
        // changed and write false at the next flush.
        if (this.yaoFenDan == null) {
            return false;
        }
        return this.yaoFenDan;
    }

    private String zuoFa;

    public void setZuoFa(String zuoFa) {
        this.zuoFa = zuoFa;
    }

    @Basic
    @Column(name="ZuoFa", nullable=true)
    public String getZuoFa() {
        return this.zuoFa;
    }

    private Boolean jiFenDuiHuan;

    public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
        this.jiFenDuiHuan = jiFenDuiHuan;
    }

    @Basic
    @Column(name="JiFenDuiHuan", nullable=true)
    public Boolean getJiFenDuiHuan() {
        if (this.jiFenDuiHuan == null) {
            return false;
        }
        return this.jiFenDuiHuan;
    }

    private Boolean zengSong;

    public void setZengSong(Boolean zengSong) {
        this.zengSong = zengSong;
    }

    @Basic
    @Column(name="ZengSong", nullable=true)
    public Boolean getZengSong() {
        if (this.zengSong == null) {
            return false;
        }
        return this.zengSong;
    }

    private String zengSongRen;

    public void setZengSongRen(String zengSongRen) {
        this.zengSongRen = zengSongRen;
    }

    @Basic
    @Column(name="ZengSongRen", nullable=true)
    public String getZengSongRen() {
        return this.zengSongRen;
    }

    private String zengSongYuanYin;

    public void setZengSongYuanYin(String zengSongYuanYin) {
        this.zengSongYuanYin = zengSongYuanYin;
    }

    @Basic
    @Column(name="ZengSongYuanYin", nullable=true)
    public String getZengSongYuanYin() {
        return this.zengSongYuanYin;
    }

    private BigDecimal dianCaiShuLiang;

    public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
        // Setters store the value exactly as given, and only the getter applies the zero default
        // and the scale. The field can therefore hold a value with more than ten decimal places
        // until it is read.
        this.dianCaiShuLiang = dianCaiShuLiang;
    }

    /**
     * Null becomes BigDecimal.ZERO, whose scale is 0, while a stored value is rescaled to the
     * column's ten places. For example, 3.14159265358979 reads back as 3.1415926536.
     * BigDecimal.equals compares scale, so ZERO and 0.0000000000 are unequal under equals; compare
     * these results with compareTo.
     */
    @Basic
    @Column(name="DianCaiShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getDianCaiShuLiang() {
        if (this.dianCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // setScale returns a new object on each call and leaves the field untouched, and it never
        // throws with this rounding mode. Exact ties go to the even neighbour: 1.00000000005
        // becomes 1.0000000000, while 1.00000000015 becomes 1.0000000002.
        return this.dianCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * The getter hands back the same Timestamp object held in the field, so changing it in place
     * also changes this entity's stored value.
     */
    private Timestamp shangCaiShiJian;

    public void setShangCaiShiJian(Timestamp shangCaiShiJian) {
        this.shangCaiShiJian = shangCaiShiJian;
    }

    @Basic
    @Column(name="ShangCaiShiJian", nullable=true)
    public Timestamp getShangCaiShiJian() {
        return this.shangCaiShiJian;
    }

    private BigDecimal yiLingQuShuLiang;

    public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
        this.yiLingQuShuLiang = yiLingQuShuLiang;
    }

    /**
     * The column declares 19 digits with 10 after the point, which leaves 9 before it. A value of
     * 1,000,000,000 or more therefore does not fit the declared column, even though the getter
     * returns it without complaint.
     */
    @Basic
    @Column(name="YiLingQuShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getYiLingQuShuLiang() {
        if (this.yiLingQuShuLiang == null) {
            return BigDecimal.ZERO;
        }
        // Because the getter rescales on every read, it can return a different scale from what the
        // setter received. Setting new BigDecimal("7") and reading it back gives 7.0000000000,
        // which is equal under compareTo but not under equals.
        return this.yiLingQuShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal yiShangCaiShuLiang;

    public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
        this.yiShangCaiShuLiang = yiShangCaiShuLiang;
    }

    @Basic
    @Column(name="YiShangCaiShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getYiShangCaiShuLiang() {
        if (this.yiShangCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return this.yiShangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal tuiCaiShuLiang;

    public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
        this.tuiCaiShuLiang = tuiCaiShuLiang;
    }

    @Basic
    @Column(name="TuiCaiShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getTuiCaiShuLiang() {
        if (this.tuiCaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return this.tuiCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private Date tuiCaiShiJian;

    public void setTuiCaiShiJian(Date tuiCaiShiJian) {
        this.tuiCaiShiJian = tuiCaiShiJian;
    }

    @Basic
    @Column(name="TuiCaiShiJian", nullable=true)
    public Date getTuiCaiShiJian() {
        return this.tuiCaiShiJian;
    }

    private BigDecimal benCiTuiCaiSL;

    public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
        this.benCiTuiCaiSL = benCiTuiCaiSL;
    }

    @Basic
    @Column(name="BenCiTuiCaiSL", nullable=true, precision=19, scale=10)
    public BigDecimal getBenCiTuiCaiSL() {
        if (this.benCiTuiCaiSL == null) {
            return BigDecimal.ZERO;
        }
        return this.benCiTuiCaiSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String tuiCaiRen;

    public void setTuiCaiRen(String tuiCaiRen) {
        this.tuiCaiRen = tuiCaiRen;
    }

    @Basic
    @Column(name="TuiCaiRen", nullable=true)
    public String getTuiCaiRen() {
        return this.tuiCaiRen;
    }

    private BigDecimal xiaoFeiShuLiang;

    public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
        this.xiaoFeiShuLiang = xiaoFeiShuLiang;
    }

    @Basic
    @Column(name="XiaoFeiShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getXiaoFeiShuLiang() {
        if (this.xiaoFeiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return this.xiaoFeiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal tuiCaiJinE;

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }

    @Basic
    @Column(name="TuiCaiJinE", nullable=true, precision=19, scale=10)
    public BigDecimal getTuiCaiJinE() {
        if (this.tuiCaiJinE == null) {
            return BigDecimal.ZERO;
        }
        return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal xiaoHaoJiFen;

    public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
        this.xiaoHaoJiFen = xiaoHaoJiFen;
    }

    @Basic
    @Column(name="XiaoHaoJiFen", nullable=true, precision=19, scale=10)
    public BigDecimal getXiaoHaoJiFen() {
        if (this.xiaoHaoJiFen == null) {
            return BigDecimal.ZERO;
        }
        return this.xiaoHaoJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal zengSongJInE;

    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }

    @Basic
    @Column(name="ZengSongJInE", nullable=true, precision=19, scale=10)
    public BigDecimal getZengSongJInE() {
        if (this.zengSongJInE == null) {
            return BigDecimal.ZERO;
        }
        return this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal shiPinFei;

    public void setShiPinFei(BigDecimal shiPinFei) {
        this.shiPinFei = shiPinFei;
    }

    @Basic
    @Column(name="ShiPinFei", nullable=true, precision=19, scale=10)
    public BigDecimal getShiPinFei() {
        if (this.shiPinFei == null) {
            return BigDecimal.ZERO;
        }
        return this.shiPinFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal jiaGongFei;

    public void setJiaGongFei(BigDecimal jiaGongFei) {
        this.jiaGongFei = jiaGongFei;
    }

    @Basic
    @Column(name="JiaGongFei", nullable=true, precision=19, scale=10)
    public BigDecimal getJiaGongFei() {
        if (this.jiaGongFei == null) {
            return BigDecimal.ZERO;
        }
        return this.jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal shiPinFuWuFei;

    public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
        this.shiPinFuWuFei = shiPinFuWuFei;
    }

    @Basic
    @Column(name="ShiPinFuWuFei", nullable=true, precision=19, scale=10)
    public BigDecimal getShiPinFuWuFei() {
        if (this.shiPinFuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return this.shiPinFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal jiaGongFuWuFei;

    public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
        this.jiaGongFuWuFei = jiaGongFuWuFei;
    }

    @Basic
    @Column(name="JiaGongFuWuFei", nullable=true, precision=19, scale=10)
    public BigDecimal getJiaGongFuWuFei() {
        if (this.jiaGongFuWuFei == null) {
            return BigDecimal.ZERO;
        }
        return this.jiaGongFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal shiPinZheKuoE;

    public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
        this.shiPinZheKuoE = shiPinZheKuoE;
    }

    @Basic
    @Column(name="ShiPinZheKuoE", nullable=true, precision=19, scale=10)
    public BigDecimal getShiPinZheKuoE() {
        if (this.shiPinZheKuoE == null) {
            return BigDecimal.ZERO;
        }
        return this.shiPinZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal jiaGongZheKuoE;

    public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
        this.jiaGongZheKuoE = jiaGongZheKuoE;
    }

    @Basic
    @Column(name="JiaGongZheKuoE", nullable=true, precision=19, scale=10)
    public BigDecimal getJiaGongZheKuoE() {
        if (this.jiaGongZheKuoE == null) {
            return BigDecimal.ZERO;
        }
        return this.jiaGongZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal yuanCaiLiaoDanGeChengBen;

    public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
        this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
    }

    @Basic
    @Column(name="YuanCaiLiaoDanGeChengBen", nullable=true, precision=19, scale=10)
    public BigDecimal getYuanCaiLiaoDanGeChengBen() {
        if (this.yuanCaiLiaoDanGeChengBen == null) {
            return BigDecimal.ZERO;
        }
        return this.yuanCaiLiaoDanGeChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Nothing in this class ties this value to the per-item cost column or to any quantity column.
     * The setter stores whatever it is given, and the getter only defaults and rescales it.
     */
    private BigDecimal yuanCaiLiaoZongChengBen;

    public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
        this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
    }

    @Basic
    @Column(name="YuanCaiLiaoZongChengBen", nullable=true, precision=19, scale=10)
    public BigDecimal getYuanCaiLiaoZongChengBen() {
        if (this.yuanCaiLiaoZongChengBen == null) {
            return BigDecimal.ZERO;
        }
        return this.yuanCaiLiaoZongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal jiaGongChengBen;

    public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
        this.jiaGongChengBen = jiaGongChengBen;
    }

    @Basic
    @Column(name="JiaGongChengBen", nullable=true, precision=19, scale=10)
    public BigDecimal getJiaGongChengBen() {
        if (this.jiaGongChengBen == null) {
            return BigDecimal.ZERO;
        }
        return this.jiaGongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * The enum is stored as its constant's name. Renaming a CaiZhuangTai constant makes existing
     * rows fail to load, while reordering the constants has no effect. Enum getters have no
     * default, so null stays null.
     */
    private CaiZhuangTai sCZhuangTai;

    public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
        this.sCZhuangTai = sCZhuangTai;
    }

    @Enumerated(EnumType.STRING)
    @Column(name="SCZhuangTai", nullable=true)
    public CaiZhuangTai getSCZhuangTai() {
        return this.sCZhuangTai;
    }

    private String danWei;

    public void setDanWei(String danWei) {
        this.danWei = danWei;
    }

    @Basic
    @Column(name="DanWei", nullable=true)
    public String getDanWei() {
        return this.danWei;
    }

    private String danWei2;

    public void setDanWei2(String danWei2) {
        this.danWei2 = danWei2;
    }

    @Basic
    @Column(name="DanWei2", nullable=true)
    public String getDanWei2() {
        return this.danWei2;
    }

    private String danWei3;

    public void setDanWei3(String danWei3) {
        this.danWei3 = danWei3;
    }

    @Basic
    @Column(name="DanWei3", nullable=true)
    public String getDanWei3() {
        return this.danWei3;
    }

    private String noBillingUnit;

    public void setNoBillingUnit(String noBillingUnit) {
        this.noBillingUnit = noBillingUnit;
    }

    @Basic
    @Column(name="NoBillingUnit", nullable=true)
    public String getNoBillingUnit() {
        return this.noBillingUnit;
    }

    private BigDecimal noBillingAmount;

    public void setNoBillingAmount(BigDecimal noBillingAmount) {
        this.noBillingAmount = noBillingAmount;
    }

    @Basic
    @Column(name="NoBillingAmount", nullable=true, precision=19, scale=10)
    public BigDecimal getNoBillingAmount() {
        if (this.noBillingAmount == null) {
            return BigDecimal.ZERO;
        }
        return this.noBillingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String jiBenDanWei;

    public void setJiBenDanWei(String jiBenDanWei) {
        this.jiBenDanWei = jiBenDanWei;
    }

    @Basic
    @Column(name="JiBenDanWei", nullable=true)
    public String getJiBenDanWei() {
        return this.jiBenDanWei;
    }

    private BigDecimal danWeiBiLv;

    public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
        this.danWeiBiLv = danWeiBiLv;
    }

    /**
     * A missing value reads as zero here, not null. Multiplying by it gives zero, and dividing by
     * it throws ArithmeticException instead of NullPointerException.
     */
    @Basic
    @Column(name="DanWeiBiLv", nullable=true, precision=19, scale=10)
    public BigDecimal getDanWeiBiLv() {
        if (this.danWeiBiLv == null) {
            return BigDecimal.ZERO;
        }
        return this.danWeiBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal jiaGe;

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name="JiaGe", nullable=true, precision=19, scale=10)
    public BigDecimal getJiaGe() {
        if (this.jiaGe == null) {
            return BigDecimal.ZERO;
        }
        return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal yuanShiJiaGe;

    public void setYuanShiJiaGe(BigDecimal yuanShiJiaGe) {
        this.yuanShiJiaGe = yuanShiJiaGe;
    }

    @Basic
    @Column(name="YuanShiJiaGe", nullable=true, precision=19, scale=10)
    public BigDecimal getYuanShiJiaGe() {
        if (this.yuanShiJiaGe == null) {
            return BigDecimal.ZERO;
        }
        return this.yuanShiJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String dianCaiRen;

    public void setDianCaiRen(String dianCaiRen) {
        this.dianCaiRen = dianCaiRen;
    }

    @Basic
    @Column(name="DianCaiRen", nullable=true)
    public String getDianCaiRen() {
        return this.dianCaiRen;
    }

    private BigDecimal danGeTiCheng;

    public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
        this.danGeTiCheng = danGeTiCheng;
    }

    @Basic
    @Column(name="DanGeTiCheng", nullable=true, precision=19, scale=10)
    public BigDecimal getDanGeTiCheng() {
        if (this.danGeTiCheng == null) {
            return BigDecimal.ZERO;
        }
        return this.danGeTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal zongTiCheng;

    public void setZongTiCheng(BigDecimal zongTiCheng) {
        this.zongTiCheng = zongTiCheng;
    }

    @Basic
    @Column(name="ZongTiCheng", nullable=true, precision=19, scale=10)
    public BigDecimal getZongTiCheng() {
        if (this.zongTiCheng == null) {
            return BigDecimal.ZERO;
        }
        return this.zongTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String tuiCaiYuanYin;

    public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
        this.tuiCaiYuanYin = tuiCaiYuanYin;
    }

    @Basic
    @Column(name="TuiCaiYuanYin", nullable=true)
    public String getTuiCaiYuanYin() {
        return this.tuiCaiYuanYin;
    }

    private Boolean sFQueRenShuLiang;

    public void setSFQueRenShuLiang(Boolean sFQueRenShuLiang) {
        this.sFQueRenShuLiang = sFQueRenShuLiang;
    }

    @Basic
    @Column(name="SFQueRenShuLiang", nullable=true)
    public Boolean getSFQueRenShuLiang() {
        if (this.sFQueRenShuLiang == null) {
            return false;
        }
        return this.sFQueRenShuLiang;
    }

    private String shuLiangQueRenYuan;

    public void setShuLiangQueRenYuan(String shuLiangQueRenYuan) {
        this.shuLiangQueRenYuan = shuLiangQueRenYuan;
    }

    @Basic
    @Column(name="ShuLiangQueRenYuan", nullable=true)
    public String getShuLiangQueRenYuan() {
        return this.shuLiangQueRenYuan;
    }

    private Timestamp dianCaiShiJian;

    public void setDianCaiShiJian(Timestamp dianCaiShiJian) {
        this.dianCaiShiJian = dianCaiShiJian;
    }

    @Basic
    @Column(name="DianCaiShiJian", nullable=true)
    public Timestamp getDianCaiShiJian() {
        return this.dianCaiShiJian;
    }

    private Timestamp xiaDanShiJian;

    public void setXiaDanShiJian(Timestamp xiaDanShiJian) {
        this.xiaDanShiJian = xiaDanShiJian;
    }

    @Basic
    @Column(name="XiaDanShiJian", nullable=true)
    public Timestamp getXiaDanShiJian() {
        return this.xiaDanShiJian;
    }

    private Integer overTime;

    public void setOverTime(Integer overTime) {
        this.overTime = overTime;
    }

    @Basic
    @Column(name="OverTime", nullable=true)
    public Integer getOverTime() {
        return this.overTime;
    }

    /**
     * The value is held as free text rather than a Timestamp, so the database sorts and compares
     * this column as text, not as points in time.
     */
    private String cuiCaiRenShiJian;

    public void setCuiCaiRenShiJian(String cuiCaiRenShiJian) {
        this.cuiCaiRenShiJian = cuiCaiRenShiJian;
    }

    @Basic
    @Column(name="CuiCaiRenShiJian", nullable=true)
    public String getCuiCaiRenShiJian() {
        return this.cuiCaiRenShiJian;
    }

    /**
     * Like the two CaiZhuangTai columns, this one stores the FoodStatusForKC constant's name, so
     * the same rule applies: renaming a constant breaks existing rows, reordering does not.
     */
    private FoodStatusForKC statusForKC;

    public void setStatusForKC(FoodStatusForKC statusForKC) {
        this.statusForKC = statusForKC;
    }

    @Enumerated(EnumType.STRING)
    @Column(name="StatusForKC", nullable=true)
    public FoodStatusForKC getStatusForKC() {
        return this.statusForKC;
    }

    private CaiZhuangTai lastZhuangTai;

    public void setLastZhuangTai(CaiZhuangTai lastZhuangTai) {
        this.lastZhuangTai = lastZhuangTai;
    }

    /**
     * This shares the CaiZhuangTai type with SCZhuangTai but is a separate column. No code here
     * copies one into the other, so any link between the two is left to callers.
     */
    @Enumerated(EnumType.STRING)
    @Column(name="LastZhuangTai", nullable=true)
    public CaiZhuangTai getLastZhuangTai() {
        return this.lastZhuangTai;
    }

    private BigDecimal lastBianGengShuLiang;

    public void setLastBianGengShuLiang(BigDecimal lastBianGengShuLiang) {
        this.lastBianGengShuLiang = lastBianGengShuLiang;
    }

    @Basic
    @Column(name="LastBianGengShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getLastBianGengShuLiang() {
        if (this.lastBianGengShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return this.lastBianGengShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String lastBianGengDanWei;

    public void setLastBianGengDanWei(String lastBianGengDanWei) {
        this.lastBianGengDanWei = lastBianGengDanWei;
    }

    @Basic
    @Column(name="LastBianGengDanWei", nullable=true)
    public String getLastBianGengDanWei() {
        return this.lastBianGengDanWei;
    }

    private BigDecimal lastPrice;

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    @Basic
    @Column(name="LastPrice", nullable=true, precision=19, scale=10)
    public BigDecimal getLastPrice() {
        if (this.lastPrice == null) {
            return BigDecimal.ZERO;
        }
        return this.lastPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String caiPingInZhuoTai;

    public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
        this.caiPingInZhuoTai = caiPingInZhuoTai;
    }

    @Basic
    @Column(name="CaiPingInZhuoTai", nullable=true)
    public String getCaiPingInZhuoTai() {
        return this.caiPingInZhuoTai;
    }

    private String preCaiPingInZhuoTai;

    public void setPreCaiPingInZhuoTai(String preCaiPingInZhuoTai) {
        this.preCaiPingInZhuoTai = preCaiPingInZhuoTai;
    }

    @Basic
    @Column(name="PreCaiPingInZhuoTai", nullable=true)
    public String getPreCaiPingInZhuoTai() {
        return this.preCaiPingInZhuoTai;
    }

    private BigDecimal zhuanTaiShuLiang;

    public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
        this.zhuanTaiShuLiang = zhuanTaiShuLiang;
    }

    @Basic
    @Column(name="ZhuanTaiShuLiang", nullable=true, precision=19, scale=10)
    public BigDecimal getZhuanTaiShuLiang() {
        if (this.zhuanTaiShuLiang == null) {
            return BigDecimal.ZERO;
        }
        return this.zhuanTaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String buMen;

    public void setBuMen(String buMen) {
        this.buMen = buMen;
    }

    @Basic
    @Column(name="BuMen", nullable=true)
    public String getBuMen() {
        return this.buMen;
    }

    private String chuPingBuMen;

    public void setChuPingBuMen(String chuPingBuMen) {
        this.chuPingBuMen = chuPingBuMen;
    }

    @Basic
    @Column(name="ChuPingBuMen", nullable=true)
    public String getChuPingBuMen() {
        return this.chuPingBuMen;
    }

    private String chuPingBuMenOrg;

    public void setChuPingBuMenOrg(String chuPingBuMenOrg) {
        this.chuPingBuMenOrg = chuPingBuMenOrg;
    }

    @Basic
    @Column(name="ChuPingBuMenOrg", nullable=true)
    public String getChuPingBuMenOrg() {
        return this.chuPingBuMenOrg;
    }

    private String priceModer;

    public void setPriceModer(String priceModer) {
        this.priceModer = priceModer;
    }

    @Basic
    @Column(name="PriceModer", nullable=true)
    public String getPriceModer() {
        return this.priceModer;
    }

    private Timestamp priceModTime;

    public void setPriceModTime(Timestamp priceModTime) {
        this.priceModTime = priceModTime;
    }

    @Basic
    @Column(name="PriceModTime", nullable=true)
    public Timestamp getPriceModTime() {
        return this.priceModTime;
    }

    private Boolean shouGongGaiJia;

    public void setShouGongGaiJia(Boolean shouGongGaiJia) {
        this.shouGongGaiJia = shouGongGaiJia;
    }

    @Basic
    @Column(name="ShouGongGaiJia", nullable=true)
    public Boolean getShouGongGaiJia() {
        if (this.shouGongGaiJia == null) {
            return false;
        }
        return this.shouGongGaiJia;
    }

    private Date renamedTime;

    public void setRenamedTime(Date renamedTime) {
        this.renamedTime = renamedTime;
    }

    @Basic
    @Column(name="RenamedTime", nullable=true)
    public Date getRenamedTime() {
        return this.renamedTime;
    }

    private String nameModer;

    public void setNameModer(String nameModer) {
        this.nameModer = nameModer;
    }

    @Basic
    @Column(name="NameModer", nullable=true)
    public String getNameModer() {
        return this.nameModer;
    }

    private Boolean renamed;

    public void setRenamed(Boolean renamed) {
        this.renamed = renamed;
    }

    @Basic
    @Column(name="Renamed", nullable=true)
    public Boolean getRenamed() {
        if (this.renamed == null) {
            return false;
        }
        return this.renamed;
    }

    private String chuShi;

    public void setChuShi(String chuShi) {
        this.chuShi = chuShi;
    }

    @Basic
    @Column(name="ChuShi", nullable=true)
    public String getChuShi() {
        return this.chuShi;
    }

    private Integer mainCai;

    public void setMainCai(Integer mainCai) {
        this.mainCai = mainCai;
    }

    @Basic
    @Column(name="MainCai", nullable=true)
    public Integer getMainCai() {
        return this.mainCai;
    }

    private BigDecimal fenChengQianJiaGe;

    public void setFenChengQianJiaGe(BigDecimal fenChengQianJiaGe) {
        this.fenChengQianJiaGe = fenChengQianJiaGe;
    }

    @Basic
    @Column(name="FenChengQianJiaGe", nullable=true, precision=19, scale=10)
    public BigDecimal getFenChengQianJiaGe() {
        if (this.fenChengQianJiaGe == null) {
            return BigDecimal.ZERO;
        }
        return this.fenChengQianJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private Integer idxInBill;

    public void setIdxInBill(Integer idxInBill) {
        this.idxInBill = idxInBill;
    }

    @Basic
    @Column(name="IdxInBill", nullable=true)
    public Integer getIdxInBill() {
        return this.idxInBill;
    }

    private Integer peiCaiMainCai;

    public void setPeiCaiMainCai(Integer peiCaiMainCai) {
        this.peiCaiMainCai = peiCaiMainCai;
    }

    @Basic
    @Column(name="PeiCaiMainCai", nullable=true)
    public Integer getPeiCaiMainCai() {
        return this.peiCaiMainCai;
    }

    private BigDecimal zhekouLv;

    public void setZhekouLv(BigDecimal zhekouLv) {
        this.zhekouLv = zhekouLv;
    }

    /**
     * An unset value reads as 0 rather than null. A product such as
     * getJiaGe().multiply(getZhekouLv()) with a price of 12.5 and nothing stored here gives
     * 12.5000000000 times 0, which is 0.0000000000.
     */
    @Basic
    @Column(name="ZhekouLv", nullable=true, precision=19, scale=10)
    public BigDecimal getZhekouLv() {
        if (this.zhekouLv == null) {
            return BigDecimal.ZERO;
        }
        return this.zhekouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private String daZheRen;

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }

    @Basic
    @Column(name="DaZheRen", nullable=true)
    public String getDaZheRen() {
        return this.daZheRen;
    }

    private Boolean daZheByMan;

    public void setDaZheByMan(Boolean daZheByMan) {
        this.daZheByMan = daZheByMan;
    }

    @Basic
    @Column(name="DaZheByMan", nullable=true)
    public Boolean getDaZheByMan() {
        if (this.daZheByMan == null) {
            return false;
        }
        return this.daZheByMan;
    }

    private Boolean menSetDiscount;

    public void setMenSetDiscount(Boolean menSetDiscount) {
        this.menSetDiscount = menSetDiscount;
    }

    @Basic
    @Column(name="MenSetDiscount", nullable=true)
    public Boolean getMenSetDiscount() {
        if (this.menSetDiscount == null) {
            return false;
        }
        return this.menSetDiscount;
    }

    private Boolean canYiZuiDiXiaoFei;

    public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
        this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
    }

    @Basic
    @Column(name="CanYiZuiDiXiaoFei", nullable=true)
    public Boolean getCanYiZuiDiXiaoFei() {
        if (this.canYiZuiDiXiaoFei == null) {
            return false;
        }
        return this.canYiZuiDiXiaoFei;
    }

    private Boolean paid;

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    @Basic
    @Column(name="Paid", nullable=true)
    public Boolean getPaid() {
        if (this.paid == null) {
            return false;
        }
        return this.paid;
    }

    private Boolean distribute;

    public void setDistribute(Boolean distribute) {
        this.distribute = distribute;
    }

    @Basic
    @Column(name="Distribute", nullable=true)
    public Boolean getDistribute() {
        if (this.distribute == null) {
            return false;
        }
        return this.distribute;
    }

    private Boolean renDian;

    public void setRenDian(Boolean renDian) {
        this.renDian = renDian;
    }

    @Basic
    @Column(name="RenDian", nullable=true)
    public Boolean getRenDian() {
        if (this.renDian == null) {
            return false;
        }
        return this.renDian;
    }

    private Integer orgPid;

    public void setOrgPid(Integer orgPid) {
        this.orgPid = orgPid;
    }

    @Basic
    @Column(name="OrgPid", nullable=true)
    public Integer getOrgPid() {
        return this.orgPid;
    }

    private Integer xiShu;

    public void setXiShu(Integer xiShu) {
        this.xiShu = xiShu;
    }

    @Basic
    @Column(name="XiShu", nullable=true)
    public Integer getXiShu() {
        return this.xiShu;
    }

    private Boolean isJiuXi;

    public void setIsJiuXi(Boolean isJiuXi) {
        this.isJiuXi = isJiuXi;
    }

    @Basic
    @Column(name="IsJiuXi", nullable=true)
    public Boolean getIsJiuXi() {
        if (this.isJiuXi == null) {
            return false;
        }
        return this.isJiuXi;
    }

    private Integer autoSubWarehouse;

    public void setAutoSubWarehouse(Integer autoSubWarehouse) {
        this.autoSubWarehouse = autoSubWarehouse;
    }

    @Basic
    @Column(name="AutoSubWarehouse", nullable=true)
    public Integer getAutoSubWarehouse() {
        return this.autoSubWarehouse;
    }

    private Integer autoSubBuMem;

    public void setAutoSubBuMem(Integer autoSubBuMem) {
        this.autoSubBuMem = autoSubBuMem;
    }

    @Basic
    @Column(name="AutoSubBuMem", nullable=true)
    public Integer getAutoSubBuMem() {
        return this.autoSubBuMem;
    }

    private Boolean subBuMen;

    public void setSubBuMen(Boolean subBuMen) {
        this.subBuMen = subBuMen;
    }

    @Basic
    @Column(name="SubBuMen", nullable=true)
    public Boolean getSubBuMen() {
        if (this.subBuMen == null) {
            return false;
        }
        return this.subBuMen;
    }

    private Boolean autoSale;

    public void setAutoSale(Boolean autoSale) {
        this.autoSale = autoSale;
    }

    @Basic
    @Column(name="AutoSale", nullable=true)
    public Boolean getAutoSale() {
        if (this.autoSale == null) {
            return false;
        }
        return this.autoSale;
    }

    private Boolean subed;

    public void setSubed(Boolean subed) {
        this.subed = subed;
    }

    @Basic
    @Column(name="Subed", nullable=true)
    public Boolean getSubed() {
        if (this.subed == null) {
            return false;
        }
        return this.subed;
    }

    private Integer prnIdx;

    public void setPrnIdx(Integer prnIdx) {
        this.prnIdx = prnIdx;
    }

    @Basic
    @Column(name="PrnIdx", nullable=true)
    public Integer getPrnIdx() {
        return this.prnIdx;
    }

    private Integer prnSum;

    public void setPrnSum(Integer prnSum) {
        this.prnSum = prnSum;
    }

    @Basic
    @Column(name="PrnSum", nullable=true)
    public Integer getPrnSum() {
        return this.prnSum;
    }

    private String fuZhuTaiHao;

    public void setFuZhuTaiHao(String fuZhuTaiHao) {
        this.fuZhuTaiHao = fuZhuTaiHao;
    }

    @Basic
    @Column(name="FuZhuTaiHao", nullable=true)
    public String getFuZhuTaiHao() {
        return this.fuZhuTaiHao;
    }

    private String fuZhuTaiMing;

    public void setFuZhuTaiMing(String fuZhuTaiMing) {
        this.fuZhuTaiMing = fuZhuTaiMing;
    }

    @Basic
    @Column(name="FuZhuTaiMing", nullable=true)
    public String getFuZhuTaiMing() {
        return this.fuZhuTaiMing;
    }

    private Integer songDanIdx;

    public void setSongDanIdx(Integer songDanIdx) {
        this.songDanIdx = songDanIdx;
    }

    @Basic
    @Column(name="SongDanIdx", nullable=true)
    public Integer getSongDanIdx() {
        return this.songDanIdx;
    }

    private String tiChengRen;

    public void setTiChengRen(String tiChengRen) {
        this.tiChengRen = tiChengRen;
    }

    @Basic
    @Column(name="TiChengRen", nullable=true)
    public String getTiChengRen() {
        return this.tiChengRen;
    }

    private BigDecimal tiChengPercent;

    public void setTiChengPercent(BigDecimal tiChengPercent) {
        this.tiChengPercent = tiChengPercent;
    }

    /**
     * Nothing in this class consults IsTiChengPer when returning this value, and the two are
     * stored and read independently of each other.
     */
    @Basic
    @Column(name="TiChengPercent", nullable=true, precision=19, scale=10)
    public BigDecimal getTiChengPercent() {
        if (this.tiChengPercent == null) {
            return BigDecimal.ZERO;
        }
        return this.tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private Boolean isTiChengPer;

    public void setIsTiChengPer(Boolean isTiChengPer) {
        this.isTiChengPer = isTiChengPer;
    }

    @Basic
    @Column(name="IsTiChengPer", nullable=true)
    public Boolean getIsTiChengPer() {
        if (this.isTiChengPer == null) {
            return false;
        }
        return this.isTiChengPer;
    }

    private Boolean yuFu;

    public void setYuFu(Boolean yuFu) {
        this.yuFu = yuFu;
    }

    @Basic
    @Column(name="YuFu", nullable=true)
    public Boolean getYuFu() {
        if (this.yuFu == null) {
            return false;
        }
        return this.yuFu;
    }

    private Boolean orderByPad;

    public void setOrderByPad(Boolean orderByPad) {
        this.orderByPad = orderByPad;
    }

    @Basic
    @Column(name="OrderByPad", nullable=true)
    public Boolean getOrderByPad() {
        if (this.orderByPad == null) {
            return false;
        }
        return this.orderByPad;
    }

    /**
     * StrZF1 through StrZF8 are eight independent nullable text columns with no shared logic; each
     * getter returns only its own field.
     */
    private String strZF1;

    public void setStrZF1(String strZF1) {
        this.strZF1 = strZF1;
    }

    @Basic
    @Column(name="StrZF1", nullable=true)
    public String getStrZF1() {
        return this.strZF1;
    }

    private String strZF2;

    public void setStrZF2(String strZF2) {
        this.strZF2 = strZF2;
    }

    @Basic
    @Column(name="StrZF2", nullable=true)
    public String getStrZF2() {
        return this.strZF2;
    }

    private String strZF3;

    public void setStrZF3(String strZF3) {
        this.strZF3 = strZF3;
    }

    @Basic
    @Column(name="StrZF3", nullable=true)
    public String getStrZF3() {
        return this.strZF3;
    }

    private String strZF4;

    public void setStrZF4(String strZF4) {
        this.strZF4 = strZF4;
    }

    @Basic
    @Column(name="StrZF4", nullable=true)
    public String getStrZF4() {
        return this.strZF4;
    }

    private String strZF5;

    public void setStrZF5(String strZF5) {
        this.strZF5 = strZF5;
    }

    @Basic
    @Column(name="StrZF5", nullable=true)
    public String getStrZF5() {
        return this.strZF5;
    }

    private String strZF6;

    public void setStrZF6(String strZF6) {
        this.strZF6 = strZF6;
    }

    @Basic
    @Column(name="StrZF6", nullable=true)
    public String getStrZF6() {
        return this.strZF6;
    }

    private String strZF7;

    public void setStrZF7(String strZF7) {
        this.strZF7 = strZF7;
    }

    @Basic
    @Column(name="StrZF7", nullable=true)
    public String getStrZF7() {
        return this.strZF7;
    }

    private String strZF8;

    public void setStrZF8(String strZF8) {
        this.strZF8 = strZF8;
    }

    @Basic
    @Column(name="StrZF8", nullable=true)
    public String getStrZF8() {
        return this.strZF8;
    }

    private BigDecimal chengBengJia;

    public void setChengBengJia(BigDecimal chengBengJia) {
        this.chengBengJia = chengBengJia;
    }

    @Basic
    @Column(name="ChengBengJia", nullable=true, precision=19, scale=10)
    public BigDecimal getChengBengJia() {
        if (this.chengBengJia == null) {
            return BigDecimal.ZERO;
        }
        return this.chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }


    private Boolean isTeJiaCai;

    public void setIsTeJiaCai(Boolean isTeJiaCai) {
        this.isTeJiaCai = isTeJiaCai;
    }

    @Basic
    @Column(name="IsTeJiaCai", nullable=true)
    public Boolean getIsTeJiaCai() {
        if (this.isTeJiaCai == null) {
            return false;
        }
        return this.isTeJiaCai;
    }

    private String plateUID;

    public void setPlateUID(String plateUID) {
        this.plateUID = plateUID;
    }

    @Basic
    @Column(name="PlateUID", nullable=true)
    public String getPlateUID() {
        return this.plateUID;
    }

    private String orderWSId;

    public void setOrderWSId(String orderWSId) {
        this.orderWSId = orderWSId;
    }

    @Basic
    @Column(name="OrderWSId", nullable=true)
    public String getOrderWSId() {
        return this.orderWSId;
    }

    private String orderWSName;

    public void setOrderWSName(String orderWSName) {
        this.orderWSName = orderWSName;
    }

    @Basic
    @Column(name="OrderWSName", nullable=true)
    public String getOrderWSName() {
        return this.orderWSName;
    }

    private Boolean yiChuLiBanJia;

    public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
        this.yiChuLiBanJia = yiChuLiBanJia;
    }

    @Basic
    @Column(name="YiChuLiBanJia", nullable=true)
    public Boolean getYiChuLiBanJia() {
        if (this.yiChuLiBanJia == null) {
            return false;
        }
        return this.yiChuLiBanJia;
    }

    @Transient
    public String getDspName() {
        // Without an ID only the name is returned, and that is null if the name is unset. With an
        // ID, it is prefixed in parentheses with no space: ID "A12" and name "Soup" give
        // "(A12)Soup".
        if (getXiaFeiCaiPingID() == null) {
            return getXiaFeiCaiPingName();
        }
        return String.format("(%s)%s", getXiaFeiCaiPingID(), getXiaFeiCaiPingName());
    }

    private XiaoFeiDanEx xiaoFeiD;

    public void setXiaoFeiD(XiaoFeiDanEx xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }

    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanEx getXiaoFeiD() {
        return xiaoFeiD;
    }

    /**
     * The set starts as an empty HashSet so that addShiFa works on a new instance. When a row is
     * loaded, the provider replaces it through the private setter with its own lazily loaded
     * collection.
     */
    private Set<CaiShiFaEx> shiFas = new HashSet<>();

    /**
     * Also sets the child's cai: with mappedBy = "cai", the foreign key is written from
     * CaiShiFaEx.cai, so the child is saved with its link to this instance.
     */
    public void addShiFa(CaiShiFaEx shiFa) {
        // Both steps must happen before the flush. Membership in the set drives the cascade and
        // orphan tracking, while the child's cai supplies the key value that gets written.
        shiFa.setCai(this);
        shiFas.add(shiFa);
    }

    /**
     * Being private, this setter is reachable only by the provider through reflection. With orphan
     * removal the provider tracks the collection instance it supplied, so callers should change
     * the contents of getShiFas() rather than replace the set.
     */
    private void setShiFas(Set<CaiShiFaEx> shiFas) {
        this.shiFas = shiFas;
    }

    /**
     * CascadeType.ALL persists, merges and removes the children together with this row, and
     * DELETE_ORPHAN also deletes a child once it is taken out of the set. FetchType.LAZY defers
     * loading until the set is first used, which needs an open session.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name="ShiFa")
    public Set<CaiShiFaEx> getShiFas() {
        return shiFas;
    }

    /**
     * Identity is the database key only. Two instances are equal just when both have a non-null
     * PID with the same value. An instance without a PID is equal only to itself.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Using instanceof rather than a class comparison lets a provider-generated proxy subclass
        // compare equal to the loaded instance that has the same PID.
        if (!(other instanceof XiaoFeiCaiPingEx)) {
            return false;
        }

        // The key is read through getPID() rather than the field, so a proxy, whose own fields
        // stay unset, still reports its key here.
        Integer selfId = this.getPID();
        Integer otherId = ((XiaoFeiCaiPingEx)other).getPID();
        if (selfId == null || otherId == null) {
            return false;
        }
        return selfId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // This matches equals, since equal instances share a non-null PID and hence the same hash;
        // PID 42 hashes to 42. Before the key is assigned, the identity hash is used instead, so
        // the hash changes at insert. An instance added to a HashSet before saving is then looked
        // up afterwards under a different hash.
        Integer selfId = this.getPID();
        if (selfId == null) {
            return super.hashCode();
        }
        return selfId;
    }
}
