/*
 * Maps one row of a JPA/Hibernate entity table made of String, Integer, Timestamp, Date,
 * BigDecimal, Boolean and enum columns. It also holds a many-to-one reference to a XiaoFeiDanFJZ
 * and a lazily loaded, cascaded set of CaiShiFaFJZ children. The mapping annotations sit on the
 * getters, so the provider reads and writes state through the getter and setter pairs rather than
 * the fields. Because of that, what the getters return is what gets persisted: each Boolean getter
 * turns null into false, and each BigDecimal getter turns null into zero and rounds other values
 * to ten decimals half-even. Identity rests on the database-generated PID, which drives equals and
 * hashCode, and the one transient value is a display name built from the ID and name columns.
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

@Entity
public class XiaoFeiCaiPingFJZ  {

    /**
     * Backs the PID property. It stays null on a new instance until the database assigns a value
     * at insert, and both equals and hashCode read it through getPID().
     */
    private Integer pID;
    private Integer pIDTmp;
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
    /**
     * Like every Boolean field here it can hold null. The matching getter, not the field, supplies
     * the false default.
     */
    private Boolean yaoFenDan;
    private String zuoFa;
    private Boolean jiFenDuiHuan;
    private Boolean zengSong;
    private String  zengSongRen;
    private String  zengSongYuanYin;
    /**
     * Like every BigDecimal field here it keeps whatever value and scale the setter received. The
     * zero-for-null rule and the ten-decimal rounding happen only when the value is read through
     * the getter.
     */
    private BigDecimal dianCaiShuLiang;
    private Timestamp shangCaiShiJian;
    private BigDecimal yiLingQuShuLiang;
    private BigDecimal yiShangCaiShuLiang;
    private BigDecimal tuiCaiShuLiang;
    private Date  tuiCaiShiJian;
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
    /**
     * Enum-typed field. Unlike the Boolean and BigDecimal fields, its getter passes null through
     * unchanged.
     */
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
    /**
     * Integer fields such as this one have no default in their getters, so a null column reaches
     * callers as null.
     */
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
    private String chuPingBuMenOrg;         // 相对于自动调拨而言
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

    private Boolean menSetDiscount;//particular discount happened on "加菜"  from bill
    private Boolean canYiZuiDiXiaoFei;
    private Boolean paid;
    private Boolean distribute;
    private Boolean renDian; // !!!!!saved to db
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
    private Boolean isTiChengPer; // 提成是否按百分比，false表示按数值
    private Boolean yuFu; // 是否隶属于预付菜谱

    private Boolean orderByPad;//是否是MPS客戶端點的單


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
	
    /**
     * The provider writes the database-generated key back through this setter after the insert.
     */
    public void setPID(Integer pID) {
        this.pID = pID;
    }
    /**
     * IDENTITY generation takes the key from the database column on insert, so getPID() stays null
     * until the row has been inserted. Under JavaBeans naming this getter yields the property name
     * PID, because its first two letters are capitals, and queries refer to that name rather than
     * to the field pID.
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
    /**
     * Plain nullable column. Nothing in this class assigns it or keeps it in step with PID.
     */
    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return this.pIDTmp;
    }

    public void setDianCaiPiCi(Integer dianCaiPiCi) {
        this.dianCaiPiCi = dianCaiPiCi;
    }
    /**
     * Returned exactly as stored, including null. Unboxing a null result into an int throws
     * NullPointerException.
     */
    @Basic
    @Column(name = "DianCaiPiCi")
    public Integer getDianCaiPiCi() {
        return this.dianCaiPiCi;
    }

    public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
        this.xiaFeiCaiPingID = xiaFeiCaiPingID;
    }
    /**
     * One of the two values that getDspName combines. When this is null, the display name falls
     * back to the name alone.
     */
    @Basic
    @Column(name = "XiaFeiCaiPingID")
    public String getXiaFeiCaiPingID() {
        return this.xiaFeiCaiPingID;
    }

    public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
        this.xiaFeiCaiPingName = xiaFeiCaiPingName;
    }
    /**
     * Returned as stored, including null. getDspName places it after the bracketed ID.
     */
    @Basic
    @Column(name = "XiaFeiCaiPingName")
    public String getXiaFeiCaiPingName() {
        return this.xiaFeiCaiPingName;
    }

    public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
        this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
    }
    @Basic
    @Column(name = "XiaFeiCaiPingName2")
    public String getXiaFeiCaiPingName2() {
        return this.xiaFeiCaiPingName2;
    }

	public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
        this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
    }
    @Basic
	@Column(name = "XiaFeiCaiPingName3")
	public String getXiaFeiCaiPingName3() {
		return this.xiaFeiCaiPingName3;

	}

    public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
        this.dianCaiCanDuanID = dianCaiCanDuanID;
    }
    @Basic
    @Column(name = "DianCaiCanDuanID")
    public String getDianCaiCanDuanID() {
        return this.dianCaiCanDuanID;
    }

    public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
        this.dianCaiCanDuanName = dianCaiCanDuanName;
    }
    @Basic
    @Column(name = "DianCaiCanDuanName")
    public String getDianCaiCanDuanName() {
        return this.dianCaiCanDuanName;
    }

    public void setBieName(String bieName) {
        this.bieName = bieName;
    }
    @Basic
    @Column(name = "BieName")
    public String getBieName() {
        return this.bieName;
    }

    public void setXiaoLei(String xiaoLei) {
        this.xiaoLei = xiaoLei;
    }
    @Basic
    @Column(name = "XiaoLei")
    public String getXiaoLei() {
        return this.xiaoLei;
    }

    public void setDaLei(String daLei) {
        this.daLei = daLei;
    }
    @Basic
    @Column(name = "DaLei")
    public String getDaLei() {
        return this.daLei;
    }

    public void setYaoFenDan(Boolean yaoFenDan) {
        this.yaoFenDan = yaoFenDan;
    }
    @Basic
    @Column(name = "YaoFenDan")
    public Boolean getYaoFenDan() {
        // The provider reads state through this getter, so an unset flag is written to the column
        // as false rather than NULL. A NULL read back from the database also reaches callers as
        // false.
        if (this.yaoFenDan == null) {
            return false;
        }
        return this.yaoFenDan;
    }

    public void setZuoFa(String zuoFa) {
        this.zuoFa = zuoFa;
    }
    @Basic
    @Column(name = "ZuoFa")
    public String getZuoFa() {
        return this.zuoFa;
    }

    public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
        this.jiFenDuiHuan = jiFenDuiHuan;
    }
    @Basic
    @Column(name = "JiFenDuiHuan")
    public Boolean getJiFenDuiHuan() {
        // The getter never returns null, so callers can unbox it directly. The cost is that a
        // stored NULL and an explicit false look the same here.
        if (this.jiFenDuiHuan == null) return false;
        return this.jiFenDuiHuan;
    }

    public void setZengSong(Boolean zengSong) {
        this.zengSong = zengSong;
    }
    @Basic
    @Column(name = "ZengSong")
    public Boolean getZengSong() {
        // The same null-to-false rule applies: setZengSong(null) followed by getZengSong() yields
        // false.
        if (this.zengSong == null) return false;
        return this.zengSong;
    }

    public void setZengSongRen(String zengSongRen) {
        this.zengSongRen = zengSongRen;
    }
    @Basic
    @Column(name = "ZengSongRen")
    public String getZengSongRen() {
        return this.zengSongRen;
    }

    public void setZengSongYuanYin(String zengSongYuanYin) {
        this.zengSongYuanYin = zengSongYuanYin;
    }
    @Basic
    @Column(name = "ZengSongYuanYin")
    public String getZengSongYuanYin() {
        return this.zengSongYuanYin;
    }

    public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
        this.dianCaiShuLiang = dianCaiShuLiang;
    }
    /**
     * Precision 19 with scale 10 leaves the column nine digits before the decimal point.
     */
    @Basic
    @Column(name = "DianCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getDianCaiShuLiang() {
        // A null field yields BigDecimal.ZERO, whose scale is 0, not 10. BigDecimal.equals between
        // that and a stored zero at scale 10 is therefore false, so compare quantities with
        // compareTo.
        if (this.dianCaiShuLiang == null) return BigDecimal.ZERO;
        // Rounds to ten decimals half-even. For example, 3 becomes 3.0000000000; 0.12345678905
        // becomes 0.1234567890 because the kept digit 0 is even; and 0.12345678915 becomes
        // 0.1234567892. Since the rounding mode is given, setScale never throws here.
        return this.dianCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShangCaiShiJian(Timestamp shangCaiShiJian) {
        this.shangCaiShiJian = shangCaiShiJian;
    }
    @Basic
    @Column(name = "ShangCaiShiJian")
    public Timestamp getShangCaiShiJian() {
        return this.shangCaiShiJian;
    }

    public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
        this.yiLingQuShuLiang = yiLingQuShuLiang;
    }
    @Basic
    @Column(name = "YiLingQuShuLiang", precision = 19, scale = 10)
    public BigDecimal getYiLingQuShuLiang() {
        // BigDecimal is immutable, so callers cannot change the stored value through the object
        // returned here.
        if (this.yiLingQuShuLiang == null) return BigDecimal.ZERO;
        return this.yiLingQuShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
        this.yiShangCaiShuLiang = yiShangCaiShuLiang;
    }
    @Basic
    @Column(name = "YiShangCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getYiShangCaiShuLiang() {
        // A non-null field always comes back at scale 10. Two results of these getters are
        // therefore equal under equals exactly when they are numerically equal, but comparing
        // against a literal such as new BigDecimal("2") needs compareTo.
        if (this.yiShangCaiShuLiang == null) return BigDecimal.ZERO;
        return this.yiShangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
        this.tuiCaiShuLiang = tuiCaiShuLiang;
    }
    @Basic
    @Column(name = "TuiCaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getTuiCaiShuLiang() {
        // No check here ties this value to getDianCaiShuLiang() or the other quantity getters. Any
        // relation between them, and the sign of each, is kept by callers.
        if (this.tuiCaiShuLiang == null) return BigDecimal.ZERO;
        return this.tuiCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiShiJian(Date tuiCaiShiJian) {
        this.tuiCaiShiJian = tuiCaiShiJian;
    }
    /**
     * Typed as java.util.Date, unlike the Timestamp-typed time columns. It is returned as stored,
     * including null.
     */
    @Basic
    @Column(name = "TuiCaiShiJian")
    public Date getTuiCaiShiJian() {
        return this.tuiCaiShiJian;
    }

    public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
        this.benCiTuiCaiSL = benCiTuiCaiSL;
    }
    @Basic
    @Column(name = "BenCiTuiCaiSL", precision = 19, scale = 10)
    public BigDecimal getBenCiTuiCaiSL() {
        // A null field reads as zero, so a caller summing this across rows needs no null check.
        // For example, null, 1.5 and 2 add up to 3.5000000000.
        if (this.benCiTuiCaiSL == null) return BigDecimal.ZERO;
        return this.benCiTuiCaiSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiRen(String tuiCaiRen) {
        this.tuiCaiRen = tuiCaiRen;
    }
    @Basic
    @Column(name = "TuiCaiRen")
    public String getTuiCaiRen() {
        return this.tuiCaiRen;
    }

    public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
        this.xiaoFeiShuLiang = xiaoFeiShuLiang;
    }
    @Basic
    @Column(name = "XiaoFeiShuLiang", precision = 19, scale = 10)
    public BigDecimal getXiaoFeiShuLiang() {
        // The provider persists what this getter returns, so a value set with more than ten
        // decimals is stored already rounded. For example, 1.00000000005 is written as
        // 1.0000000000, because the tie goes to the even digit 0.
        if (this.xiaoFeiShuLiang == null) return BigDecimal.ZERO;
        return this.xiaoFeiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
        this.tuiCaiJinE = tuiCaiJinE;
    }
    @Basic
    @Column(name = "TuiCaiJinE", precision = 19, scale = 10)
    public BigDecimal getTuiCaiJinE() {
        // Rounding also happens on ordinary reads, so a getter need not return what its setter
        // received. For example, setting 0.00000000015 reads back as 0.0000000002, because the
        // kept digit 1 is odd and the tie rounds up.
        if (this.tuiCaiJinE == null) return BigDecimal.ZERO;
        return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
        this.xiaoHaoJiFen = xiaoHaoJiFen;
    }
    @Basic
    @Column(name = "XiaoHaoJiFen", precision = 19, scale = 10)
    public BigDecimal getXiaoHaoJiFen() {
        // Same zero-for-null and scale-10 rule. For example, 120 comes back as 120.0000000000.
        if (this.xiaoHaoJiFen == null) return BigDecimal.ZERO;
        return this.xiaoHaoJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZengSongJInE(BigDecimal zengSongJInE) {
        this.zengSongJInE = zengSongJInE;
    }
    @Basic
    @Column(name = "ZengSongJInE", precision = 19, scale = 10)
    public BigDecimal getZengSongJInE() {
        // Nothing here checks this against getZengSong(); the amount and the flag are stored and
        // read independently.
        if (this.zengSongJInE == null) return BigDecimal.ZERO;
        return this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPinFei(BigDecimal shiPinFei) {
        this.shiPinFei = shiPinFei;
    }
    @Basic
    @Column(name = "ShiPinFei", precision = 19, scale = 10)
    public BigDecimal getShiPinFei() {
        // For example, a stored 7.25 reads back as 7.2500000000, and a null reads back as 0.
        if (this.shiPinFei == null) return BigDecimal.ZERO;
        return this.shiPinFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGongFei(BigDecimal jiaGongFei) {
        this.jiaGongFei = jiaGongFei;
    }
    @Basic
    @Column(name = "JiaGongFei", precision = 19, scale = 10)
    public BigDecimal getJiaGongFei() {
        if (this.jiaGongFei == null) return BigDecimal.ZERO;
        return this.jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
        this.shiPinFuWuFei = shiPinFuWuFei;
    }
    @Basic
    @Column(name = "ShiPinFuWuFei", precision = 19, scale = 10)
    public BigDecimal getShiPinFuWuFei() {
        // Each amount getter reads only its own field. No total or derived amount is computed
        // anywhere in this class.
        if (this.shiPinFuWuFei == null) return BigDecimal.ZERO;
        return this.shiPinFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
        this.jiaGongFuWuFei = jiaGongFuWuFei;
    }
    @Basic
    @Column(name = "JiaGongFuWuFei", precision = 19, scale = 10)
    public BigDecimal getJiaGongFuWuFei() {
        if (this.jiaGongFuWuFei == null) return BigDecimal.ZERO;
        return this.jiaGongFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
        this.shiPinZheKuoE = shiPinZheKuoE;
    }
    @Basic
    @Column(name = "ShiPinZheKuoE", precision = 19, scale = 10)
    public BigDecimal getShiPinZheKuoE() {
        if (this.shiPinZheKuoE == null) return BigDecimal.ZERO;
        return this.shiPinZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
        this.jiaGongZheKuoE = jiaGongZheKuoE;
    }
    @Basic
    @Column(name = "JiaGongZheKuoE", precision = 19, scale = 10)
    public BigDecimal getJiaGongZheKuoE() {
        // Same rule as the other amounts: null becomes 0, and any other value is rounded half-even
        // to ten decimals.
        if (this.jiaGongZheKuoE == null) return BigDecimal.ZERO;
        return this.jiaGongZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
        this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
    }
    @Basic
    @Column(name = "YuanCaiLiaoDanGeChengBen", precision = 19, scale = 10)
    public BigDecimal getYuanCaiLiaoDanGeChengBen() {
        if (this.yuanCaiLiaoDanGeChengBen == null) return BigDecimal.ZERO;
        return this.yuanCaiLiaoDanGeChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
        this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
    }
    @Basic
    @Column(name = "YuanCaiLiaoZongChengBen", precision = 19, scale = 10)
    public BigDecimal getYuanCaiLiaoZongChengBen() {
        // Read independently of getYuanCaiLiaoDanGeChengBen(). This class never multiplies or
        // checks one against the other.
        if (this.yuanCaiLiaoZongChengBen == null) return BigDecimal.ZERO;
        return this.yuanCaiLiaoZongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
        this.jiaGongChengBen = jiaGongChengBen;
    }
    @Basic
    @Column(name = "JiaGongChengBen", precision = 19, scale = 10)
    public BigDecimal getJiaGongChengBen() {
        if (this.jiaGongChengBen == null) return BigDecimal.ZERO;
        return this.jiaGongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
        this.sCZhuangTai = sCZhuangTai;
    }
    /**
     * Stored as the constant's name text, so reordering the CaiZhuangTai constants is harmless,
     * but renaming one leaves rows that still hold the old name matching no constant. Null is
     * stored and returned as null. Under JavaBeans naming the property read from this getter is
     * SCZhuangTai.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SCZhuangTai")
    public CaiZhuangTai getSCZhuangTai() {
        return this.sCZhuangTai;
    }

    public void setDanWei(String danWei) {
        this.danWei = danWei;
    }
    @Basic
    @Column(name = "DanWei")
    public String getDanWei() {
        return this.danWei;
    }

	public void setDanWei2(String danWei2) {
        this.danWei2 = danWei2;
    }
    @Basic
	@Column(name = "DanWei2")
	public String getDanWei2() {
		return this.danWei2;
	}

	public void setDanWei3(String danWei3) {
        this.danWei3 = danWei3;
    }
    @Basic
	@Column(name = "DanWei3")
	public String getDanWei3() {
		// String getters like this one pass null through, unlike the Boolean and BigDecimal
		// getters.
		return this.danWei3;
	}

	public void setNoBillingUnit(String noBillingUnit) {
        this.noBillingUnit = noBillingUnit;
    }
    @Basic
	@Column(name = "NoBillingUnit")
	public String getNoBillingUnit() {
		return this.noBillingUnit;
	}

	public void setNoBillingAmount(BigDecimal noBillingAmount) {
        this.noBillingAmount = noBillingAmount;
    }
    @Basic
	@Column(name = "NoBillingAmount", precision = 19, scale = 10)
	public BigDecimal getNoBillingAmount() {
		// Follows the same zero-for-null and ten-decimal rule as the other BigDecimal columns. For
		// example, 0.5 reads back as 0.5000000000.
		if (this.noBillingAmount == null) return BigDecimal.ZERO;
		return this.noBillingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanWei(String jiBenDanWei) {
        this.jiBenDanWei = jiBenDanWei;
    }
    @Basic
    @Column(name = "JiBenDanWei")
    public String getJiBenDanWei() {
        return this.jiBenDanWei;
    }

    public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
        this.danWeiBiLv = danWeiBiLv;
    }
    @Basic
    @Column(name = "DanWeiBiLv", precision = 19, scale = 10)
    public BigDecimal getDanWeiBiLv() {
        // A null field reads as zero, so a caller that divides by this value must check for zero
        // first. BigDecimal.divide by zero throws ArithmeticException.
        if (this.danWeiBiLv == null) return BigDecimal.ZERO;
        return this.danWeiBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }
    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
        // Independent of getYuanShiJiaGe(). Each price has its own field, and this class never
        // copies one into the other.
        if (this.jiaGe == null) return BigDecimal.ZERO;
        return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setYuanShiJiaGe(BigDecimal yuanShiJiaGe) {
        this.yuanShiJiaGe = yuanShiJiaGe;
    }
    @Basic
    @Column(name = "YuanShiJiaGe", precision = 19, scale = 10)
    public BigDecimal getYuanShiJiaGe() {
        // Returns 0, not getJiaGe(), when unset. For example, a row with only the other price set
        // to 30 reads 0 here.
        if (this.yuanShiJiaGe == null) return BigDecimal.ZERO;
        return this.yuanShiJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDianCaiRen(String dianCaiRen) {
        this.dianCaiRen = dianCaiRen;
    }
    @Basic
    @Column(name = "DianCaiRen")
    public String getDianCaiRen() {
        return this.dianCaiRen;
    }

    public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
        this.danGeTiCheng = danGeTiCheng;
    }
    @Basic
    @Column(name = "DanGeTiCheng", precision = 19, scale = 10)
    public BigDecimal getDanGeTiCheng() {
        // Read independently of getZongTiCheng(). Nothing here multiplies this by a quantity to
        // check the total.
        if (this.danGeTiCheng == null) return BigDecimal.ZERO;
        return this.danGeTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setZongTiCheng(BigDecimal zongTiCheng) {
        this.zongTiCheng = zongTiCheng;
    }
    @Basic
    @Column(name = "ZongTiCheng", precision = 19, scale = 10)
    public BigDecimal getZongTiCheng() {
        if (this.zongTiCheng == null) return BigDecimal.ZERO;
        return this.zongTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
        this.tuiCaiYuanYin = tuiCaiYuanYin;
    }
    @Basic
    @Column(name = "TuiCaiYuanYin")
    public String getTuiCaiYuanYin() {
        return this.tuiCaiYuanYin;
    }

    public void setSFQueRenShuLiang(Boolean sFQueRenShuLiang) {
        this.sFQueRenShuLiang = sFQueRenShuLiang;
    }
    @Basic
    @Column(name = "SFQueRenShuLiang")
    public Boolean getSFQueRenShuLiang() {
        // Under JavaBeans naming this getter yields the property name SFQueRenShuLiang, keeping
        // its leading capitals.
        if (this.sFQueRenShuLiang == null) return false;
        return this.sFQueRenShuLiang;
    }

    /**
     * Here the getter comes before its setter. Method order has no effect on the mapping; only the
     * annotated getter does.
     */
    @Basic
    @Column(name = "ShuLiangQueRenYuan")
    public String getShuLiangQueRenYuan() {
        return this.shuLiangQueRenYuan;
    }
    public void setShuLiangQueRenYuan(String shuLiangQueRenYuan) {
        this.shuLiangQueRenYuan = shuLiangQueRenYuan;
    }



    public void setDianCaiShiJian(Timestamp dianCaiShiJian) {
        this.dianCaiShiJian = dianCaiShiJian;
    }
    @Basic
    @Column(name = "DianCaiShiJian")
    public Timestamp getDianCaiShiJian() {
        // Timestamp is mutable, and the shown code returns the stored object directly, so changing
        // the returned Timestamp changes this entity's field.
        return this.dianCaiShiJian;
    }

    public void setXiaDanShiJian(Timestamp xiaDanShiJian) {
        this.xiaDanShiJian = xiaDanShiJian;
    }
    @Basic
    @Column(name = "XiaDanShiJian")
    public Timestamp getXiaDanShiJian() {
        return this.xiaDanShiJian;
    }

    public void setOverTime(Integer overTime) {
        this.overTime = overTime;
    }
    @Basic
    @Column(name = "OverTime")
    public Integer getOverTime() {
        // A nullable Integer, returned as stored with no default.
        return this.overTime;
    }

    public void setCuiCaiRenShiJian(String cuiCaiRenShiJian) {
        this.cuiCaiRenShiJian = cuiCaiRenShiJian;
    }
    @Basic
    @Column(name = "CuiCaiRenShiJian")
    public String getCuiCaiRenShiJian() {
        return this.cuiCaiRenShiJian;
    }

    public void setStatusForKC(FoodStatusForKC statusForKC) {
        this.statusForKC = statusForKC;
    }
    /**
     * Stored by constant name like SCZhuangTai, so renaming a FoodStatusForKC constant has the
     * same effect on existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "StatusForKC")
    public FoodStatusForKC getStatusForKC() {
        return this.statusForKC;
    }

    public void setLastZhuangTai(CaiZhuangTai lastZhuangTai) {
        this.lastZhuangTai = lastZhuangTai;
    }
    @Enumerated(EnumType.STRING)
    @Column(name = "LastZhuangTai")
    public CaiZhuangTai getLastZhuangTai() {
        // Uses the same enum type as getSCZhuangTai(). Nothing in this class copies one into the
        // other when either changes.
        return this.lastZhuangTai;
    }

    public void setLastBianGengShuLiang(BigDecimal lastBianGengShuLiang) {
        this.lastBianGengShuLiang = lastBianGengShuLiang;
    }
    @Basic
    @Column(name = "LastBianGengShuLiang", precision = 19, scale = 10)
    public BigDecimal getLastBianGengShuLiang() {
        // A null field reads as zero, so a caller cannot tell an unset value from a recorded zero
        // through this getter.
        if (this.lastBianGengShuLiang == null) return BigDecimal.ZERO;
        return this.lastBianGengShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setLastBianGengDanWei(String lastBianGengDanWei) {
        this.lastBianGengDanWei = lastBianGengDanWei;
    }
    @Basic
    @Column(name = "LastBianGengDanWei")
    public String getLastBianGengDanWei() {
        return this.lastBianGengDanWei;
    }

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }
    @Basic
    @Column(name = "LastPrice", precision = 19, scale = 10)
    public BigDecimal getLastPrice() {
        // Same zero-for-null rule. A null field and a field set to 0 both compare equal to zero
        // under compareTo, but not under equals.
        if (this.lastPrice == null) return BigDecimal.ZERO;
        return this.lastPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
        this.caiPingInZhuoTai = caiPingInZhuoTai;
    }
    @Basic
    @Column(name = "CaiPingInZhuoTai")
    public String getCaiPingInZhuoTai() {
        return this.caiPingInZhuoTai;
    }

    public void setPreCaiPingInZhuoTai(String preCaiPingInZhuoTai) {
        this.preCaiPingInZhuoTai = preCaiPingInZhuoTai;
    }
    @Basic
    @Column(name = "PreCaiPingInZhuoTai")
    public String getPreCaiPingInZhuoTai() {
        return this.preCaiPingInZhuoTai;
    }

    public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
        this.zhuanTaiShuLiang = zhuanTaiShuLiang;
    }
    @Basic
    @Column(name = "ZhuanTaiShuLiang", precision = 19, scale = 10)
    public BigDecimal getZhuanTaiShuLiang() {
        // For example, a stored 2 reads back as 2.0000000000.
        if (this.zhuanTaiShuLiang == null) return BigDecimal.ZERO;
        return this.zhuanTaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBuMen(String buMen) {
        this.buMen = buMen;
    }
    @Basic
    @Column(name = "BuMen")
    public String getBuMen() {
        return this.buMen;
    }

    public void setChuPingBuMen(String chuPingBuMen) {
        this.chuPingBuMen = chuPingBuMen;
    }
    @Basic
    @Column(name = "ChuPingBuMen")
    public String getChuPingBuMen() {
        return this.chuPingBuMen;
    }

    public void setChuPingBuMenOrg(String chuPingBuMenOrg) {
        this.chuPingBuMenOrg = chuPingBuMenOrg;
    }
    @Basic
    @Column(name = "ChuPingBuMenOrg")
    public String getChuPingBuMenOrg() {
        // Read and written independently of getChuPingBuMen(). Setting one never changes the
        // other.
        return this.chuPingBuMenOrg;
    }

    public void setPriceModer(String priceModer) {
        this.priceModer = priceModer;
    }
    @Basic
    @Column(name = "PriceModer")
    public String getPriceModer() {
        return this.priceModer;
    }

    public void setPriceModTime(Timestamp priceModTime) {
        this.priceModTime = priceModTime;
    }
    @Basic
    @Column(name = "PriceModTime")
    public Timestamp getPriceModTime() {
        return this.priceModTime;
    }

    public void setShouGongGaiJia(Boolean shouGongGaiJia) {
        this.shouGongGaiJia = shouGongGaiJia;
    }
    @Basic
    @Column(name = "ShouGongGaiJia")
    public Boolean getShouGongGaiJia() {
        // Each setter writes only its own field, so setPriceModer or setPriceModTime leaves this
        // flag untouched.
        if (this.shouGongGaiJia == null) return false;
        return this.shouGongGaiJia;
    }

    public void setRenamedTime(Date renamedTime) {
        this.renamedTime = renamedTime;
    }
    @Basic
    @Column(name = "RenamedTime")
    public Date getRenamedTime() {
        return this.renamedTime;
    }

    public void setNameModer(String nameModer) {
        this.nameModer = nameModer;
    }
    @Basic
    @Column(name = "NameModer")
    public String getNameModer() {
        return this.nameModer;
    }

    public void setRenamed(Boolean renamed) {
        this.renamed = renamed;
    }
    @Basic
    @Column(name = "Renamed")
    public Boolean getRenamed() {
        // setRenamedTime and setNameModer do not set this flag; a caller has to set it separately.
        if (this.renamed == null) return false;

        return this.renamed;
    }

    public void setChuShi(String chuShi) {
        this.chuShi = chuShi;
    }
    @Basic
    @Column(name = "ChuShi")
    public String getChuShi() {
        return this.chuShi;
    }

    public void setMainCai(Integer mainCai) {
        this.mainCai = mainCai;
    }
    @Basic
    @Column(name = "MainCai")
    public Integer getMainCai() {
        // A nullable Integer. This class does not link it to getPeiCaiMainCai() or check either
        // against PID.
        return this.mainCai;
    }

    public void setFenChengQianJiaGe(BigDecimal fenChengQianJiaGe) {
        this.fenChengQianJiaGe = fenChengQianJiaGe;
    }
    @Basic
    @Column(name = "FenChengQianJiaGe", precision = 19, scale = 10)
    public BigDecimal getFenChengQianJiaGe() {
        // Same zero-for-null and ten-decimal rule as the other prices.
        if (this.fenChengQianJiaGe == null) return BigDecimal.ZERO;
        return this.fenChengQianJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIdxInBill(Integer idxInBill) {
        this.idxInBill = idxInBill;
    }
    @Basic
    @Column(name = "IdxInBill")
    public Integer getIdxInBill() {
        return this.idxInBill;
    }

    public void setPeiCaiMainCai(Integer peiCaiMainCai) {
        this.peiCaiMainCai = peiCaiMainCai;
    }
    @Basic
    @Column(name = "PeiCaiMainCai")
    public Integer getPeiCaiMainCai() {
        return this.peiCaiMainCai;
    }

    public void setZhekouLv(BigDecimal zhekouLv) {
        this.zhekouLv = zhekouLv;
    }
    @Basic
    @Column(name = "ZhekouLv", precision = 19, scale = 10)
    public BigDecimal getZhekouLv() {
        // A null rate reads as 0, not 1, so a caller that multiplies by it gets 0. For example, 88
        // × 0 is 0 where 88 × 1 is 88.
        if (this.zhekouLv == null) return BigDecimal.ZERO;
        return this.zhekouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setDaZheRen(String daZheRen) {
        this.daZheRen = daZheRen;
    }
    @Basic
    @Column(name = "DaZheRen")
    public String getDaZheRen() {
        return this.daZheRen;
    }

    public void setDaZheByMan(Boolean daZheByMan) {
        this.daZheByMan = daZheByMan;
    }
    @Basic
    @Column(name = "DaZheByMan")
    public Boolean getDaZheByMan() {
        // The flag and getDaZheRen() are independent fields; setting a name does not set this to
        // true.
        if (this.daZheByMan == null) return false;
        return this.daZheByMan;
    }

    public void setMenSetDiscount(Boolean menSetDiscount) {
        this.menSetDiscount = menSetDiscount;
    }
    @Basic
    @Column(name = "MenSetDiscount")
    public Boolean getMenSetDiscount() {
        if (this.menSetDiscount == null) return false;
        return this.menSetDiscount;
    }

    public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
        this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
    }
    @Basic
    @Column(name = "CanYiZuiDiXiaoFei")
    public Boolean getCanYiZuiDiXiaoFei() {
        if (this.canYiZuiDiXiaoFei == null) return false;
        return this.canYiZuiDiXiaoFei;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }
    @Basic
    @Column(name = "Paid")
    public Boolean getPaid() {
        // Null reads as false, so a row saved before this column was set looks unpaid to callers
        // of this getter.
        if (this.paid == null) return false;
        return this.paid;
    }

    public void setDistribute(Boolean distribute) {
        this.distribute = distribute;
    }
    @Basic
    @Column(name = "Distribute")
    public Boolean getDistribute() {
        if (this.distribute == null) return false;
        return this.distribute;
    }

    public void setRenDian(Boolean renDian) {
        this.renDian = renDian;
    }
    @Basic
    @Column(name = "RenDian")
    public Boolean getRenDian() {
        if (this.renDian == null) return false;
        return this.renDian;
    }

    public void setOrgPid(Integer orgPid) {
        this.orgPid = orgPid;
    }
    @Basic
    @Column(name = "OrgPid")
    public Integer getOrgPid() {
        // A nullable Integer returned as stored. Nothing here requires it to match an existing
        // PID.
        return this.orgPid;
    }

    public void setXiShu(Integer xiShu) {
        this.xiShu = xiShu;
    }
    @Basic
    @Column(name = "XiShu")
    public Integer getXiShu() {
        return this.xiShu;
    }

    public void setIsJiuXi(Boolean isJiuXi) {
        this.isJiuXi = isJiuXi;
    }
    @Basic
    @Column(name = "IsJiuXi")
    public Boolean getIsJiuXi() {
        if (this.isJiuXi == null) return false;
        return this.isJiuXi;
    }

    public void setAutoSubWarehouse(Integer autoSubWarehouse) {
        this.autoSubWarehouse = autoSubWarehouse;
    }
    @Basic
    @Column(name = "AutoSubWarehouse")
    public Integer getAutoSubWarehouse() {
        // Integer columns such as this one and getAutoSubBuMem() have no default, unlike
        // getSubBuMen() and the other Boolean flags.
        return this.autoSubWarehouse;
    }

    public void setAutoSubBuMem(Integer autoSubBuMem) {
        this.autoSubBuMem = autoSubBuMem;
    }
    @Basic
    @Column(name = "AutoSubBuMem")
    public Integer getAutoSubBuMem() {
        return this.autoSubBuMem;
    }

    public void setSubBuMen(Boolean subBuMen) {
        this.subBuMen = subBuMen;
    }
    @Basic
    @Column(name = "SubBuMen")
    public Boolean getSubBuMen() {
        if (this.subBuMen == null) return false;
        return this.subBuMen;
    }

    public void setAutoSale(Boolean autoSale) {
        this.autoSale = autoSale;
    }
    @Basic
    @Column(name = "AutoSale")
    public Boolean getAutoSale() {
        if (this.autoSale == null) return false;
        return this.autoSale;
    }

    public void setSubed(Boolean subed) {
        this.subed = subed;
    }
    @Basic
    @Column(name = "Subed")
    public Boolean getSubed() {
        // Same null-to-false rule: a null field and an explicit false look the same to callers.
        if (this.subed == null) return false;
        return this.subed;
    }

    public void setPrnIdx(Integer prnIdx) {
        this.prnIdx = prnIdx;
    }
    @Basic
    @Column(name = "PrnIdx")
    public Integer getPrnIdx() {
        return this.prnIdx;
    }

    public void setPrnSum(Integer prnSum) {
        this.prnSum = prnSum;
    }
    @Basic
    @Column(name = "PrnSum")
    public Integer getPrnSum() {
        // A nullable Integer returned as stored. Nothing here checks it against getPrnIdx().
        return this.prnSum;
    }

    public void setFuZhuTaiHao(String fuZhuTaiHao) {
        this.fuZhuTaiHao = fuZhuTaiHao;
    }
    @Basic
    @Column(name = "FuZhuTaiHao")
    public String getFuZhuTaiHao() {
        return this.fuZhuTaiHao;
    }

    public void setFuZhuTaiMing(String fuZhuTaiMing) {
        this.fuZhuTaiMing = fuZhuTaiMing;
    }
    @Basic
    @Column(name = "FuZhuTaiMing")
    public String getFuZhuTaiMing() {
        return this.fuZhuTaiMing;
    }

    public void setSongDanIdx(Integer songDanIdx) {
        this.songDanIdx = songDanIdx;
    }
    @Basic
    @Column(name = "SongDanIdx")
    public Integer getSongDanIdx() {
        return this.songDanIdx;
    }

    public void setTiChengRen(String tiChengRen) {
        this.tiChengRen = tiChengRen;
    }
    @Basic
    @Column(name = "TiChengRen")
    public String getTiChengRen() {
        return this.tiChengRen;
    }

    public void setTiChengPercent(BigDecimal tiChengPercent) {
        this.tiChengPercent = tiChengPercent;
    }
    @Basic
    @Column(name = "TiChengPercent", precision = 19, scale = 10)
    public BigDecimal getTiChengPercent() {
        // Read independently of getIsTiChengPer(); this getter does not consult that flag. For
        // example, 12.5 reads back as 12.5000000000.
        if (this.tiChengPercent == null) return BigDecimal.ZERO;
        return this.tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTiChengPer(Boolean isTiChengPer) {
        this.isTiChengPer = isTiChengPer;
    }
    @Basic
    @Column(name = "IsTiChengPer")
    public Boolean getIsTiChengPer() {
        if (this.isTiChengPer == null) return false;
        return this.isTiChengPer;
    }

    public void setYuFu(Boolean yuFu) {
        this.yuFu = yuFu;
    }
    @Basic
    @Column(name = "YuFu")
    public Boolean getYuFu() {
        if (this.yuFu == null) return false;
        return this.yuFu;
    }

    public void setOrderByPad(Boolean orderByPad) {
        this.orderByPad = orderByPad;
    }
    @Basic
    @Column(name = "OrderByPad")
    public Boolean getOrderByPad() {
        if (this.orderByPad == null) return false;
        return this.orderByPad;
    }

    public void setStrZF1(String strZF1) {
        this.strZF1 = strZF1;
    }
    @Basic
    @Column(name = "StrZF1")
    public String getStrZF1() {
        // Each of the eight StrZF getters returns its own column as stored, including null.
        return this.strZF1;
    }

    public void setStrZF2(String strZF2) {
        this.strZF2 = strZF2;
    }
    @Basic
    @Column(name = "StrZF2")
    public String getStrZF2() {
        return this.strZF2;
    }

    public void setStrZF3(String strZF3) {
        this.strZF3 = strZF3;
    }
    @Basic
    @Column(name = "StrZF3")
    public String getStrZF3() {
        return this.strZF3;
    }

    public void setStrZF4(String strZF4) {
        this.strZF4 = strZF4;
    }
    @Basic
    @Column(name = "StrZF4")
    public String getStrZF4() {
        return this.strZF4;
    }

    public void setStrZF5(String strZF5) {
        this.strZF5 = strZF5;
    }
    @Basic
    @Column(name = "StrZF5")
    public String getStrZF5() {
        return this.strZF5;
    }

    public void setStrZF6(String strZF6) {
        this.strZF6 = strZF6;
    }
    @Basic
    @Column(name = "StrZF6")
    public String getStrZF6() {
        return this.strZF6;
    }

    public void setStrZF7(String strZF7) {
        this.strZF7 = strZF7;
    }
    @Basic
    @Column(name = "StrZF7")
    public String getStrZF7() {
        return this.strZF7;
    }

    public void setStrZF8(String strZF8) {
        this.strZF8 = strZF8;
    }
    @Basic
    @Column(name = "StrZF8")
    public String getStrZF8() {
        return this.strZF8;
    }

    public void setChengBengJia(BigDecimal chengBengJia) {
        this.chengBengJia = chengBengJia;
    }
    @Basic
    @Column(name = "ChengBengJia", precision = 19, scale = 10)
    public BigDecimal getChengBengJia() {
        // Same rule as the other BigDecimal getters: null becomes 0, and any other value is
        // rounded half-even to ten decimals.
        if (this.chengBengJia == null) return BigDecimal.ZERO;
        return this.chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setIsTeJiaCai(Boolean isTeJiaCai) {
        this.isTeJiaCai = isTeJiaCai;
    }
    @Basic
    @Column(name = "IsTeJiaCai")
    public Boolean getIsTeJiaCai() {
        // Never returns null, so callers can use the result in an if condition without a null
        // check.
        if (this.isTeJiaCai == null) return false;
        return this.isTeJiaCai;
    }

	@Basic
	@Column(name = "PlateUID")
	public String getPlateUID() {
		// Unlike the Boolean getters, this returns the field as stored, so a null column reaches
		// callers as null.
		return plateUID;
	}
	public void setPlateUID(String plateUID) {
		this.plateUID = plateUID;
	}

	@Basic
	@Column(name = "OrderWSId")
	public String getOrderWSId() {
		return orderWSId;
	}
	public void setOrderWSId(String orderWSId) {
		this.orderWSId = orderWSId;
	}

	@Basic
	@Column(name = "OrderWSName")
	public String getOrderWSName() {
		return orderWSName;
	}
	public void setOrderWSName(String orderWSName) {
		this.orderWSName = orderWSName;
	}

	@Basic
	@Column(name = "YiChuLiBanJia")
	public Boolean getYiChuLiBanJia() {
		// Follows the same null-to-false rule as the older Boolean getters.
		if(this.yiChuLiBanJia == null) return false;
		return this.yiChuLiBanJia;
	}
	public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
		this.yiChuLiBanJia = yiChuLiBanJia;
	}

	@Transient
	public String getDspName() {
		// With no ID, the name alone is returned, which is null when the name is also null.
		if (getXiaFeiCaiPingID() == null) return getXiaFeiCaiPingName();
		// For example, ID "A12" and name "Tea" give "(A12)Tea". String.format renders a null name
		// as the text null, giving "(A12)null".
		return String.format("(%s)%s", getXiaFeiCaiPingID(), getXiaFeiCaiPingName());
	}
				
    /**
     * Declared among the methods. Its mapping sits on getXiaoFeiD like every other property.
     */
    private XiaoFeiDanFJZ xiaoFeiD;
    /**
     * Sets only this reference. Unlike addShiFa, it touches nothing on the other object.
     */
    public void setXiaoFeiD(XiaoFeiDanFJZ xiaoFeiD) {
        this.xiaoFeiD = xiaoFeiD;
    }
    /**
     * This table's XiaoFeiD column holds the foreign key. A JPA many-to-one is fetched eagerly by
     * default, so loading this row also loads the referenced XiaoFeiDanFJZ.
     */
    @ManyToOne
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanFJZ getXiaoFeiD() { return this.xiaoFeiD;}

    /**
     * Starts as an empty HashSet, so addShiFa works on a new instance before it is ever persisted.
     * On load, the provider installs its own set through the private setter.
     */
    private Set<CaiShiFaFJZ> shiFas = new HashSet<>();

    /**
     * This also sets the back-reference: mappedBy = "cai" makes the cai property of CaiShiFaFJZ
     * the owner of the foreign key, so the link is written from it. A duplicate is dropped
     * according to CaiShiFaFJZ's equals.
     */
    public void addShiFa(CaiShiFaFJZ shiFa) {
        shiFa.setCai(this);
        this.shiFas.add(shiFa);
    }

    /**
     * Private, because only the provider calls it under property access. Callers add children
     * through addShiFa.
     */
    private void setShiFas(Set<CaiShiFaFJZ> shiFas) {
        this.shiFas = shiFas;
    }

    /**
     * CascadeType.ALL makes persist, merge and remove of this entity apply to each child in the
     * set. DELETE_ORPHAN deletes the row of any child taken out of the set at the next flush. LAZY
     * means the set is loaded on first access, which needs the session to still be open.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(value = { org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
    @Column(name="ShiFa")
    public Set<CaiShiFaFJZ> getShiFas() { return shiFas;}

	@Override
    public boolean equals(Object other) {
        // A null argument fails instanceof, so equals(null) returns false. Subclass instances pass
        // the check.
        if (!(other instanceof XiaoFeiCaiPingFJZ))
            return false;
        // Both IDs are read through getPID() rather than the field, so a lazily loaded subclass
        // proxy still returns its ID, since its own field is not populated.
        Integer selfId = this.getPID();
		Integer otherId = ((XiaoFeiCaiPingFJZ) other).getPID();
        // Two instances are equal only when both carry a non-null PID and the two PIDs match. For
        // example, PID 42 on both sides gives true.
        if (selfId == null || otherId == null)
            return false;
		return selfId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // For a saved row the hash is the PID's, and Integer's hash is the value itself, so PID 42
        // hashes to 42.
        Integer selfId = this.getPID();
        if (selfId != null)
            return selfId.hashCode();
        // With no PID yet, the identity hash from Object is used instead.
        return super.hashCode();
    }

}
