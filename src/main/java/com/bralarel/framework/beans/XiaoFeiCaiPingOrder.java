/*
 * Maps one row of a relational table to a Java object through JPA and Hibernate annotations, which
 * sit on the getters rather than on the fields. The getters shape what both callers and the
 * persistence layer see. A nullable Boolean flag reads as false. A nullable BigDecimal reads as
 * zero, and a set BigDecimal comes back at scale ten with half-even rounding. Each row points to
 * one XiaoFeiDanOrder parent through a many-to-one join column and owns a lazily loaded, cascaded
 * set of CaiShiFaOrder children; addShiFa links each child from both sides. equals and hashCode
 * are keyed on the database-generated PID once it exists and fall back to object identity before
 * that.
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
public class XiaoFeiCaiPingOrder {

	/**
	 * Holds the database-generated key. It stays null on a new instance until Hibernate inserts
	 * the row and calls setPID. equals and hashCode both read it through getPID rather than
	 * through this field.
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
	 * Like the other Boolean wrapper fields, this stays null until set, and the getter turns null
	 * into false. Because Hibernate reads values through the getters, a flag that was never set is
	 * written as false rather than NULL when the row is saved.
	 */
	private Boolean yaoFenDan;

	private String zuoFa;

	private Boolean jiFenDuiHuan;

	private Boolean zengSong;

	private String zengSongRen;

	private String zengSongYuanYin;

	/**
	 * Like every BigDecimal field here, this keeps exactly what the setter received, including
	 * null and any scale. The substitution of zero for null and the rescaling to ten places happen
	 * only when the value is read through its getter.
	 */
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

	/**
	 * Holds an enum value that is persisted by its constant name. lastZhuangTai uses the same
	 * CaiZhuangTai type and the same mapping.
	 */
	private CaiZhuangTai sCZhuangTai;

	private String danWei;

	private String danWei2;

	private String danWei3;

	private String noBillingUnit;

	/**
	 * Stored independently of noBillingUnit: setting either one leaves the other unchanged, and
	 * its getter returns zero when unset.
	 */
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
	
	/**
	 * Eight free-form string slots, StrZF1 through StrZF8, each mapped to its own column. No code
	 * in this class reads or interprets them.
	 */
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
	 * Reference to the parent row, mapped by its getter as a many-to-one join on the XiaoFeiD
	 * column. A null value leaves that foreign key empty when the row is written.
	 */
	private XiaoFeiDanOrder xiaoFeiD;
	
	/**
	 * JPA needs a no-argument constructor to build instances when it loads rows. A new instance
	 * has every field null except shiFas, which starts as an empty set so that children can be
	 * added before the first save.
	 */
	public XiaoFeiCaiPingOrder() {
	}

	/**
	 * Hibernate calls this to inject the key after an insert or when it loads a row. Assigning the
	 * key by hand on a new row changes what equals and hashCode return for that instance.
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * With IDENTITY the key exists only after the INSERT statement runs. For that reason Hibernate
	 * issues the insert as soon as the row is persisted instead of waiting for flush, and until
	 * then getPID returns null.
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

	@Column(name = "PIDTmp")
	@Basic
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setDianCaiPiCi(Integer dianCaiPiCi) {
		this.dianCaiPiCi = dianCaiPiCi;
	}

	@Column(name = "DianCaiPiCi")
	@Basic
	public Integer getDianCaiPiCi() {
		return dianCaiPiCi;
	}

	public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
		this.xiaFeiCaiPingID = xiaFeiCaiPingID;
	}

	@Column(name = "XiaFeiCaiPingID")
	@Basic
	public String getXiaFeiCaiPingID() {
		return xiaFeiCaiPingID;
	}

	public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
		this.xiaFeiCaiPingName = xiaFeiCaiPingName;
	}

	@Column(name = "XiaFeiCaiPingName")
	@Basic
	public String getXiaFeiCaiPingName() {
		return xiaFeiCaiPingName;
	}

	public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
		this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
	}

	@Column(name = "XiaFeiCaiPingName2")
	@Basic
	public String getXiaFeiCaiPingName2() {
		return xiaFeiCaiPingName2;
	}

	public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
		this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
	}

	@Column(name = "XiaFeiCaiPingName3")
	@Basic
	public String getXiaFeiCaiPingName3() {
		return xiaFeiCaiPingName3;
	}

	public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
		this.dianCaiCanDuanID = dianCaiCanDuanID;
	}

	@Column(name = "DianCaiCanDuanID")
	@Basic
	public String getDianCaiCanDuanID() {
		return dianCaiCanDuanID;
	}

	public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
		this.dianCaiCanDuanName = dianCaiCanDuanName;
	}

	@Column(name = "DianCaiCanDuanName")
	@Basic
	public String getDianCaiCanDuanName() {
		return dianCaiCanDuanName;
	}

	public void setBieName(String bieName) {
		this.bieName = bieName;
	}

	@Column(name = "BieName")
	@Basic
	public String getBieName() {
		return bieName;
	}

	public void setXiaoLei(String xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@Column(name = "XiaoLei")
	@Basic
	public String getXiaoLei() {
		return xiaoLei;
	}

	public void setDaLei(String daLei) {
		this.daLei = daLei;
	}

	@Column(name = "DaLei")
	@Basic
	public String getDaLei() {
		return daLei;
	}

	public void setYaoFenDan(Boolean yaoFenDan) {
		this.yaoFenDan = yaoFenDan;
	}

	@Column(name = "YaoFenDan")
	@Basic
	public Boolean getYaoFenDan() {
		// A NULL column reads as false here. The same rule holds for every Boolean getter in this
		// class, so callers can unbox the result to a boolean without checking for null first.
		if (this.yaoFenDan == null) {
			return false;
		}
		return this.yaoFenDan;
	}

	public void setZuoFa(String zuoFa) {
		this.zuoFa = zuoFa;
	}

	@Column(name = "ZuoFa")
	@Basic
	public String getZuoFa() {
		return zuoFa;
	}

	public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
		this.jiFenDuiHuan = jiFenDuiHuan;
	}

	@Column(name = "JiFenDuiHuan")
	@Basic
	public Boolean getJiFenDuiHuan() {
		if (this.jiFenDuiHuan == null) {
			return false;
		}
		return this.jiFenDuiHuan;
	}

	public void setZengSong(Boolean zengSong) {
		this.zengSong = zengSong;
	}

	@Column(name = "ZengSong")
	@Basic
	public Boolean getZengSong() {
		if (this.zengSong == null) {
			return false;
		}
		return this.zengSong;
	}

	public void setZengSongRen(String zengSongRen) {
		this.zengSongRen = zengSongRen;
	}

	@Column(name = "ZengSongRen")
	@Basic
	public String getZengSongRen() {
		return zengSongRen;
	}

	public void setZengSongYuanYin(String zengSongYuanYin) {
		this.zengSongYuanYin = zengSongYuanYin;
	}

	@Column(name = "ZengSongYuanYin")
	@Basic
	public String getZengSongYuanYin() {
		return zengSongYuanYin;
	}

	public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
		this.dianCaiShuLiang = dianCaiShuLiang;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in the column
	 * definition. The getter's setScale(10) matches that scale, so what is written never needs
	 * more than ten decimals.
	 */
	@Column(name = "DianCaiShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getDianCaiShuLiang() {
		// A quantity that was never set, or a NULL column, reads as zero. Arithmetic on the result
		// therefore cannot hit a NullPointerException.
		if (this.dianCaiShuLiang == null) {
			return BigDecimal.ZERO;
		}
		// setScale with ROUND_HALF_EVEN rounds only when more than ten decimals are held.
		// 1.23456789015 becomes 1.2345678902 because the tenth digit, 1, is odd, while
		// 1.23456789025 also becomes 1.2345678902 because its tenth digit, 2, is even. A shorter
		// value is padded instead, so 2.5 comes back as 2.5000000000.
		return this.dianCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShangCaiShiJian(Timestamp shangCaiShiJian) {
		this.shangCaiShiJian = shangCaiShiJian;
	}

	@Column(name = "ShangCaiShiJian")
	@Basic
	public Timestamp getShangCaiShiJian() {
		return shangCaiShiJian;
	}

	public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
		this.yiLingQuShuLiang = yiLingQuShuLiang;
	}

	@Column(name = "YiLingQuShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYiLingQuShuLiang() {
		// A null value returns BigDecimal.ZERO, which has scale 0, while a set value comes back at
		// scale 10. A stored 0 and a missing value therefore compare equal under compareTo but not
		// under equals, and the same holds for every BigDecimal getter here.
		if (this.yiLingQuShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return this.yiLingQuShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
		this.yiShangCaiShuLiang = yiShangCaiShuLiang;
	}

	@Column(name = "YiShangCaiShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYiShangCaiShuLiang() {
		if (this.yiShangCaiShuLiang == null) {
			return BigDecimal.ZERO;
		}
		// Because a set value comes back at scale 10, BigDecimal.equals against new
		// BigDecimal("2.5") returns false even when the amounts match. compareTo returns 0 for the
		// same pair, so sums and checks on these results should use compareTo.
		return this.yiShangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
		this.tuiCaiShuLiang = tuiCaiShuLiang;
	}

	@Column(name = "TuiCaiShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getTuiCaiShuLiang() {
		if (this.tuiCaiShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return this.tuiCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiShiJian(Date tuiCaiShiJian) {
		this.tuiCaiShiJian = tuiCaiShiJian;
	}

	@Column(name = "TuiCaiShiJian")
	@Basic
	public Date getTuiCaiShiJian() {
		return tuiCaiShiJian;
	}

	public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
		this.benCiTuiCaiSL = benCiTuiCaiSL;
	}

	@Column(name = "BenCiTuiCaiSL", precision = 19, scale = 10)
	@Basic
	public BigDecimal getBenCiTuiCaiSL() {
		if (this.benCiTuiCaiSL == null) {
			return BigDecimal.ZERO;
		}
		return this.benCiTuiCaiSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiRen(String tuiCaiRen) {
		this.tuiCaiRen = tuiCaiRen;
	}

	@Column(name = "TuiCaiRen")
	@Basic
	public String getTuiCaiRen() {
		return tuiCaiRen;
	}

	public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
		this.xiaoFeiShuLiang = xiaoFeiShuLiang;
	}

	@Column(name = "XiaoFeiShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getXiaoFeiShuLiang() {
		if (this.xiaoFeiShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return this.xiaoFeiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	@Basic
	public BigDecimal getTuiCaiJinE() {
		if (this.tuiCaiJinE == null) {
			return BigDecimal.ZERO;
		}
		return this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
		this.xiaoHaoJiFen = xiaoHaoJiFen;
	}

	@Column(name = "XiaoHaoJiFen", precision = 19, scale = 10)
	@Basic
	public BigDecimal getXiaoHaoJiFen() {
		if (this.xiaoHaoJiFen == null) {
			return BigDecimal.ZERO;
		}
		return this.xiaoHaoJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	@Basic
	public BigDecimal getZengSongJInE() {
		if (this.zengSongJInE == null) {
			return BigDecimal.ZERO;
		}
		return this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinFei(BigDecimal shiPinFei) {
		this.shiPinFei = shiPinFei;
	}

	@Column(name = "ShiPinFei", precision = 19, scale = 10)
	@Basic
	public BigDecimal getShiPinFei() {
		if (this.shiPinFei == null) {
			return BigDecimal.ZERO;
		}
		return this.shiPinFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	@Column(name = "JiaGongFei", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGongFei() {
		if (this.jiaGongFei == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
		this.shiPinFuWuFei = shiPinFuWuFei;
	}

	@Column(name = "ShiPinFuWuFei", precision = 19, scale = 10)
	@Basic
	public BigDecimal getShiPinFuWuFei() {
		if (this.shiPinFuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return this.shiPinFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
		this.jiaGongFuWuFei = jiaGongFuWuFei;
	}

	@Column(name = "JiaGongFuWuFei", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGongFuWuFei() {
		if (this.jiaGongFuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGongFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
		this.shiPinZheKuoE = shiPinZheKuoE;
	}

	@Column(name = "ShiPinZheKuoE", precision = 19, scale = 10)
	@Basic
	public BigDecimal getShiPinZheKuoE() {
		if (this.shiPinZheKuoE == null) {
			return BigDecimal.ZERO;
		}
		return this.shiPinZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
		this.jiaGongZheKuoE = jiaGongZheKuoE;
	}

	@Column(name = "JiaGongZheKuoE", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGongZheKuoE() {
		if (this.jiaGongZheKuoE == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGongZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
		this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
	}

	@Column(name = "YuanCaiLiaoDanGeChengBen", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYuanCaiLiaoDanGeChengBen() {
		if (this.yuanCaiLiaoDanGeChengBen == null) {
			return BigDecimal.ZERO;
		}
		return this.yuanCaiLiaoDanGeChengBen.setScale(10,
				BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
		this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
	}

	@Column(name = "YuanCaiLiaoZongChengBen", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYuanCaiLiaoZongChengBen() {
		if (this.yuanCaiLiaoZongChengBen == null) {
			return BigDecimal.ZERO;
		}
		return this.yuanCaiLiaoZongChengBen.setScale(10,
				BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
		this.jiaGongChengBen = jiaGongChengBen;
	}

	@Column(name = "JiaGongChengBen", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGongChengBen() {
		if (this.jiaGongChengBen == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
		this.sCZhuangTai = sCZhuangTai;
	}

	/**
	 * EnumType.STRING stores the constant's name() in the column. Reordering the CaiZhuangTai
	 * constants has no effect on stored data, but renaming one makes rows that hold the old name
	 * fail to load.
	 */
	@Column(name = "SCZhuangTai")
	@Enumerated(EnumType.STRING)
	public CaiZhuangTai getSCZhuangTai() {
		return sCZhuangTai;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Column(name = "DanWei")
	@Basic
	public String getDanWei() {
		return danWei;
	}

	public void setDanWei2(String danWei2) {
		this.danWei2 = danWei2;
	}

	@Column(name = "DanWei2")
	@Basic
	public String getDanWei2() {
		return danWei2;
	}

	public void setDanWei3(String danWei3) {
		this.danWei3 = danWei3;
	}

	@Column(name = "DanWei3")
	@Basic
	public String getDanWei3() {
		return danWei3;
	}

	public void setNoBillingUnit(String noBillingUnit) {
		this.noBillingUnit = noBillingUnit;
	}

	@Column(name = "NoBillingUnit")
	@Basic
	public String getNoBillingUnit() {
		return noBillingUnit;
	}

	public void setNoBillingAmount(BigDecimal noBillingAmount) {
		this.noBillingAmount = noBillingAmount;
	}

	@Column(name = "NoBillingAmount", precision = 19, scale = 10)
	@Basic
	public BigDecimal getNoBillingAmount() {
		if (this.noBillingAmount == null) {
			return BigDecimal.ZERO;
		}
		return this.noBillingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Column(name = "JiBenDanWei")
	@Basic
	public String getJiBenDanWei() {
		return jiBenDanWei;
	}

	public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
		this.danWeiBiLv = danWeiBiLv;
	}

	@Column(name = "DanWeiBiLv", precision = 19, scale = 10)
	@Basic
	public BigDecimal getDanWeiBiLv() {
		// An unset ratio reads as zero. A caller that divides by this result must check for zero
		// first, because BigDecimal.divide throws ArithmeticException when the divisor is zero.
		if (this.danWeiBiLv == null) {
			return BigDecimal.ZERO;
		}
		return this.danWeiBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Column(name = "JiaGe", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGe() {
		if (this.jiaGe == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYuanShiJiaGe(BigDecimal yuanShiJiaGe) {
		this.yuanShiJiaGe = yuanShiJiaGe;
	}

	@Column(name = "YuanShiJiaGe", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYuanShiJiaGe() {
		if (this.yuanShiJiaGe == null) {
			return BigDecimal.ZERO;
		}
		return this.yuanShiJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	@Column(name = "DianCaiRen")
	@Basic
	public String getDianCaiRen() {
		return dianCaiRen;
	}

	public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
		this.danGeTiCheng = danGeTiCheng;
	}

	@Column(name = "DanGeTiCheng", precision = 19, scale = 10)
	@Basic
	public BigDecimal getDanGeTiCheng() {
		if (this.danGeTiCheng == null) {
			return BigDecimal.ZERO;
		}
		return this.danGeTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZongTiCheng(BigDecimal zongTiCheng) {
		this.zongTiCheng = zongTiCheng;
	}

	@Column(name = "ZongTiCheng", precision = 19, scale = 10)
	@Basic
	public BigDecimal getZongTiCheng() {
		if (this.zongTiCheng == null) {
			return BigDecimal.ZERO;
		}
		return this.zongTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
		this.tuiCaiYuanYin = tuiCaiYuanYin;
	}

	@Column(name = "TuiCaiYuanYin")
	@Basic
	public String getTuiCaiYuanYin() {
		return tuiCaiYuanYin;
	}

	public void setSFQueRenShuLiang(Boolean sFQueRenShuLiang) {
		this.sFQueRenShuLiang = sFQueRenShuLiang;
	}

	@Column(name = "SFQueRenShuLiang")
	@Basic
	public Boolean getSFQueRenShuLiang() {
		if (this.sFQueRenShuLiang == null) {
			return false;
		}
		return this.sFQueRenShuLiang;
	}

	public void setShuLiangQueRenYuan(String shuLiangQueRenYuan) {
		this.shuLiangQueRenYuan = shuLiangQueRenYuan;
	}

	@Column(name = "ShuLiangQueRenYuan")
	@Basic
	public String getShuLiangQueRenYuan() {
		return shuLiangQueRenYuan;
	}

	public void setDianCaiShiJian(Timestamp dianCaiShiJian) {
		this.dianCaiShiJian = dianCaiShiJian;
	}

	@Column(name = "DianCaiShiJian")
	@Basic
	public Timestamp getDianCaiShiJian() {
		return dianCaiShiJian;
	}

	public void setXiaDanShiJian(Timestamp xiaDanShiJian) {
		this.xiaDanShiJian = xiaDanShiJian;
	}

	@Column(name = "XiaDanShiJian")
	@Basic
	public Timestamp getXiaDanShiJian() {
		return xiaDanShiJian;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	/**
	 * Integer getters, unlike the Boolean and BigDecimal ones, pass null through unchanged.
	 * Unboxing the result into an int therefore throws NullPointerException when the value was
	 * never set.
	 */
	@Column(name = "OverTime")
	@Basic
	public Integer getOverTime() {
		return overTime;
	}

	public void setCuiCaiRenShiJian(String cuiCaiRenShiJian) {
		this.cuiCaiRenShiJian = cuiCaiRenShiJian;
	}

	@Column(name = "CuiCaiRenShiJian")
	@Basic
	public String getCuiCaiRenShiJian() {
		return cuiCaiRenShiJian;
	}

	public void setStatusForKC(FoodStatusForKC statusForKC) {
		this.statusForKC = statusForKC;
	}

	/**
	 * Stored by constant name, the same way as getSCZhuangTai, but for the FoodStatusForKC enum.
	 */
	@Column(name = "StatusForKC")
	@Enumerated(EnumType.STRING)
	public FoodStatusForKC getStatusForKC() {
		return statusForKC;
	}

	public void setLastZhuangTai(CaiZhuangTai lastZhuangTai) {
		this.lastZhuangTai = lastZhuangTai;
	}

	@Column(name = "LastZhuangTai")
	@Enumerated(EnumType.STRING)
	public CaiZhuangTai getLastZhuangTai() {
		return lastZhuangTai;
	}

	public void setLastBianGengShuLiang(BigDecimal lastBianGengShuLiang) {
		this.lastBianGengShuLiang = lastBianGengShuLiang;
	}

	@Column(name = "LastBianGengShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getLastBianGengShuLiang() {
		if (this.lastBianGengShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return this.lastBianGengShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLastBianGengDanWei(String lastBianGengDanWei) {
		this.lastBianGengDanWei = lastBianGengDanWei;
	}

	@Column(name = "LastBianGengDanWei")
	@Basic
	public String getLastBianGengDanWei() {
		return lastBianGengDanWei;
	}

	public void setLastPrice(BigDecimal lastPrice) {
		this.lastPrice = lastPrice;
	}

	@Column(name = "LastPrice", precision = 19, scale = 10)
	@Basic
	public BigDecimal getLastPrice() {
		if (this.lastPrice == null) {
			return BigDecimal.ZERO;
		}
		return this.lastPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
		this.caiPingInZhuoTai = caiPingInZhuoTai;
	}

	@Column(name = "CaiPingInZhuoTai")
	@Basic
	public String getCaiPingInZhuoTai() {
		return caiPingInZhuoTai;
	}

	public void setPreCaiPingInZhuoTai(String preCaiPingInZhuoTai) {
		this.preCaiPingInZhuoTai = preCaiPingInZhuoTai;
	}

	@Column(name = "PreCaiPingInZhuoTai")
	@Basic
	public String getPreCaiPingInZhuoTai() {
		return preCaiPingInZhuoTai;
	}

	public void setZhuanTaiShuLiang(BigDecimal zhuanTaiShuLiang) {
		this.zhuanTaiShuLiang = zhuanTaiShuLiang;
	}

	@Column(name = "ZhuanTaiShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getZhuanTaiShuLiang() {
		if (this.zhuanTaiShuLiang == null) {
			return BigDecimal.ZERO;
		}
		return this.zhuanTaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	@Column(name = "BuMen")
	@Basic
	public String getBuMen() {
		return buMen;
	}

	public void setChuPingBuMen(String chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}

	@Column(name = "ChuPingBuMen")
	@Basic
	public String getChuPingBuMen() {
		return chuPingBuMen;
	}

	public void setChuPingBuMenOrg(String chuPingBuMenOrg) {
		this.chuPingBuMenOrg = chuPingBuMenOrg;
	}

	@Column(name = "ChuPingBuMenOrg")
	@Basic
	public String getChuPingBuMenOrg() {
		return chuPingBuMenOrg;
	}

	public void setPriceModer(String priceModer) {
		this.priceModer = priceModer;
	}

	@Column(name = "PriceModer")
	@Basic
	public String getPriceModer() {
		return priceModer;
	}

	public void setPriceModTime(Timestamp priceModTime) {
		this.priceModTime = priceModTime;
	}

	@Column(name = "PriceModTime")
	@Basic
	public Timestamp getPriceModTime() {
		return priceModTime;
	}

	public void setShouGongGaiJia(Boolean shouGongGaiJia) {
		this.shouGongGaiJia = shouGongGaiJia;
	}

	@Column(name = "ShouGongGaiJia")
	@Basic
	public Boolean getShouGongGaiJia() {
		if (this.shouGongGaiJia == null) {
			return false;
		}
		return shouGongGaiJia;
	}
	
	public void setRenamedTime(Date renamedTime) {
		this.renamedTime = renamedTime;
	}

	@Column(name = "RenamedTime")
	@Basic
	public Date getRenamedTime() {
		return renamedTime;
	}

	public void setNameModer(String nameModer) {
		this.nameModer = nameModer;
	}

	@Column(name = "NameModer")
	@Basic
	public String getNameModer() {
		return nameModer;
	}

	public void setRenamed(Boolean renamed) {
		this.renamed = renamed;
	}

	@Column(name = "Renamed")
	@Basic
	public Boolean getRenamed() {
		if (this.renamed == null) {
			return false;
		}
		return renamed;
	}

	public void setChuShi(String chuShi) {
		this.chuShi = chuShi;
	}

	@Column(name = "ChuShi")
	@Basic
	public String getChuShi() {
		return chuShi;
	}

	public void setMainCai(Integer mainCai) {
		this.mainCai = mainCai;
	}

	@Column(name = "MainCai")
	@Basic
	public Integer getMainCai() {
		return mainCai;
	}

	public void setFenChengQianJiaGe(BigDecimal fenChengQianJiaGe) {
		this.fenChengQianJiaGe = fenChengQianJiaGe;
	}

	@Column(name = "FenChengQianJiaGe", precision = 19, scale = 10)
	@Basic
	public BigDecimal getFenChengQianJiaGe() {
		if (this.fenChengQianJiaGe == null) {
			return BigDecimal.ZERO;
		}
		return this.fenChengQianJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIdxInBill(Integer idxInBill) {
		this.idxInBill = idxInBill;
	}

	@Column(name = "IdxInBill")
	@Basic
	public Integer getIdxInBill() {
		return idxInBill;
	}

	public void setPeiCaiMainCai(Integer peiCaiMainCai) {
		this.peiCaiMainCai = peiCaiMainCai;
	}

	@Column(name = "PeiCaiMainCai")
	@Basic
	public Integer getPeiCaiMainCai() {
		return peiCaiMainCai;
	}

	public void setZhekouLv(BigDecimal zhekouLv) {
		this.zhekouLv = zhekouLv;
	}

	@Column(name = "ZhekouLv", precision = 19, scale = 10)
	@Basic
	public BigDecimal getZhekouLv() {
		// An unset rate reads as zero, so multiplying an amount by this result yields zero. The
		// getter gives no way to tell a NULL column from a stored 0.
		if (this.zhekouLv == null) {
			return BigDecimal.ZERO;
		}
		return this.zhekouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDaZheRen(String daZheRen) {
		this.daZheRen = daZheRen;
	}

	@Column(name = "DaZheRen")
	@Basic
	public String getDaZheRen() {
		return daZheRen;
	}

	public void setDaZheByMan(Boolean daZheByMan) {
		this.daZheByMan = daZheByMan;
	}

	@Column(name = "DaZheByMan")
	@Basic
	public Boolean getDaZheByMan() {
		if (this.daZheByMan == null) {
			return false;
		}
		return daZheByMan;
	}

	public void setMenSetDiscount(Boolean menSetDiscount) {
		this.menSetDiscount = menSetDiscount;
	}

	@Column(name = "MenSetDiscount")
	@Basic
	public Boolean getMenSetDiscount() {
		if (this.menSetDiscount == null) {
			return false;
		}
		return this.menSetDiscount;
	}

	public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
		this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
	}

	@Column(name = "CanYiZuiDiXiaoFei")
	@Basic
	public Boolean getCanYiZuiDiXiaoFei() {
		if (this.canYiZuiDiXiaoFei == null) {
			return false;
		}
		return this.canYiZuiDiXiaoFei;
	}

	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	@Column(name = "Paid")
	@Basic
	public Boolean getPaid() {
		if (this.paid == null) {
			return false;
		}
		return this.paid;
	}

	public void setDistribute(Boolean distribute) {
		this.distribute = distribute;
	}

	@Column(name = "Distribute")
	@Basic
	public Boolean getDistribute() {
		if (this.distribute == null) {
			return false;
		}
		return this.distribute;
	}

	public void setRenDian(Boolean renDian) {
		this.renDian = renDian;
	}

	@Column(name = "RenDian")
	@Basic
	public Boolean getRenDian() {
		if (this.renDian == null) {
			return false;
		}
		return this.renDian;
	}

	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	@Column(name = "OrgPid")
	@Basic
	public Integer getOrgPid() {
		return orgPid;
	}

	public void setXiShu(Integer xiShu) {
		this.xiShu = xiShu;
	}

	@Column(name = "XiShu")
	@Basic
	public Integer getXiShu() {
		return xiShu;
	}

	public void setIsJiuXi(Boolean isJiuXi) {
		this.isJiuXi = isJiuXi;
	}

	@Column(name = "IsJiuXi")
	@Basic
	public Boolean getIsJiuXi() {
		if (this.isJiuXi == null) {
			return false;
		}
		return this.isJiuXi;
	}

	public void setAutoSubWarehouse(Integer autoSubWarehouse) {
		this.autoSubWarehouse = autoSubWarehouse;
	}

	@Column(name = "AutoSubWarehouse")
	@Basic
	public Integer getAutoSubWarehouse() {
		return autoSubWarehouse;
	}


	public void setAutoSubBuMem(Integer autoSubBuMem) {
		this.autoSubBuMem = autoSubBuMem;
	}

	@Column(name = "AutoSubBuMem")
	@Basic
	public Integer getAutoSubBuMem() {
		return autoSubBuMem;
	}

	public void setSubBuMen(Boolean subBuMen) {
		this.subBuMen = subBuMen;
	}

	@Column(name = "SubBuMen")
	@Basic
	public Boolean getSubBuMen() {
		if(this.subBuMen == null) {
			return false;
		}
		return this.subBuMen;
	}

	public void setAutoSale(Boolean autoSale) {
		this.autoSale = autoSale;
	}

	@Column(name = "AutoSale")
	@Basic
	public Boolean getAutoSale() {
		// Gives the same result as the if-based Boolean getters, written as one short-circuit
		// expression: a null value stops evaluation before the unboxing of this.autoSale, so both
		// null and false return false.
		return this.autoSale != null && this.autoSale;
	}

	public void setSubed(Boolean subed) {
		this.subed = subed;
	}

	@Column(name = "Subed")
	@Basic
	public Boolean getSubed() {
		// Same short-circuit form as getAutoSale: a null value and a false value both return
		// false.
		return this.subed != null && this.subed;
	}

	public void setPrnIdx(Integer prnIdx) {
		this.prnIdx = prnIdx;
	}

	@Column(name = "PrnIdx")
	@Basic
	public Integer getPrnIdx() {
		return prnIdx;
	}

	public void setPrnSum(Integer prnSum) {
		this.prnSum = prnSum;
	}

	@Column(name = "PrnSum")
	@Basic
	public Integer getPrnSum() {
		return prnSum;
	}
	
	public void setFuZhuTaiHao(String fuZhuTaiHao) {
		this.fuZhuTaiHao = fuZhuTaiHao;
	}

	@Column(name = "FuZhuTaiHao")
	@Basic
	public String getFuZhuTaiHao() {
		return fuZhuTaiHao;
	}

	public void setFuZhuTaiMing(String fuZhuTaiMing) {
		this.fuZhuTaiMing = fuZhuTaiMing;
	}

	@Column(name = "FuZhuTaiMing")
	@Basic
	public String getFuZhuTaiMing() {
		return fuZhuTaiMing;
	}

	public void setSongDanIdx(Integer songDanIdx) {
		this.songDanIdx = songDanIdx;
	}

	@Column(name = "SongDanIdx")
	@Basic
	public Integer getSongDanIdx() {
		return songDanIdx;
	}

	public void setTiChengRen(String tiChengRen) {
		this.tiChengRen = tiChengRen;
	}

	@Column(name = "TiChengRen")
	@Basic
	public String getTiChengRen() {
		return tiChengRen;
	}

	public void setTiChengPercent(BigDecimal tiChengPercent) {
		this.tiChengPercent = tiChengPercent;
	}

	@Column(name = "TiChengPercent", precision = 19, scale = 10)
	@Basic
	public BigDecimal getTiChengPercent() {
		if (this.tiChengPercent == null) {
			return BigDecimal.ZERO;
		}
		// A null value reads as zero, the same as a stored 0. getIsTiChengPer is a separate flag,
		// and this getter does not consult it.
		return this.tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIsTiChengPer(Boolean isTiChengPer) {
		this.isTiChengPer = isTiChengPer;
	}

	@Column(name = "IsTiChengPer")
	@Basic
	public Boolean getIsTiChengPer() {
		if (this.isTiChengPer == null) {
			return false;
		}
		return isTiChengPer;
	}

	public void setYuFu(Boolean yuFu) {
		this.yuFu = yuFu;
	}

	@Column(name = "YuFu")
	@Basic
	public Boolean getYuFu() {
		if (this.yuFu == null) {
			return false;
		}
		return this.yuFu;
	}

	public void setOrderByPad(Boolean orderByPad) {
		this.orderByPad = orderByPad;
	}

	@Column(name = "OrderByPad")
	@Basic
	public Boolean getOrderByPad() {
		if (this.orderByPad == null) {
			return false;
		}
		return this.orderByPad;
	}

	/**
	 * @param strZF1 the strZF1 to set
	 */
	public void setStrZF1(String strZF1) {
		this.strZF1 = strZF1;
	}

	/**
	 * @return the strZF1
	 */
	@Column(name = "StrZF1")
	@Basic
	public String getStrZF1() {
		return strZF1;
	}

	/**
	 * @param strZF2 the strZF2 to set
	 */
	public void setStrZF2(String strZF2) {
		this.strZF2 = strZF2;
	}

	/**
	 * @return the strZF2
	 */
	@Column(name = "StrZF2")
	@Basic
	public String getStrZF2() {
		return strZF2;
	}

	/**
	 * @param strZF3 the strZF3 to set
	 */
	public void setStrZF3(String strZF3) {
		this.strZF3 = strZF3;
	}

	/**
	 * @return the strZF3
	 */
	@Column(name = "StrZF3")
	@Basic
	public String getStrZF3() {
		return strZF3;
	}

	/**
	 * @param strZF4 the strZF4 to set
	 */
	public void setStrZF4(String strZF4) {
		this.strZF4 = strZF4;
	}

	/**
	 * @return the strZF4
	 */
	@Column(name = "StrZF4")
	@Basic
	public String getStrZF4() {
		return strZF4;
	}

	/**
	 * @param strZF5 the strZF5 to set
	 */
	public void setStrZF5(String strZF5) {
		this.strZF5 = strZF5;
	}

	/**
	 * @return the strZF5
	 */
	@Column(name = "StrZF5")
	@Basic
	public String getStrZF5() {
		return strZF5;
	}

	/**
	 * @param strZF6 the strZF6 to set
	 */
	public void setStrZF6(String strZF6) {
		this.strZF6 = strZF6;
	}

	/**
	 * @return the strZF6
	 */
	@Column(name = "StrZF6")
	@Basic
	public String getStrZF6() {
		return strZF6;
	}

	/**
	 * @param strZF7 the strZF7 to set
	 */
	public void setStrZF7(String strZF7) {
		this.strZF7 = strZF7;
	}

	/**
	 * @return the strZF7
	 */
	@Column(name = "StrZF7")
	@Basic
	public String getStrZF7() {
		return strZF7;
	}

	/**
	 * @param strZF8 the strZF8 to set
	 */
	public void setStrZF8(String strZF8) {
		this.strZF8 = strZF8;
	}

	/**
	 * @return the strZF8
	 */
	@Column(name = "StrZF8")
	@Basic
	public String getStrZF8() {
		return strZF8;
	}

	/**
	 * @param chengBengJia the chengBengJia to set
	 */
	public void setChengBengJia(BigDecimal chengBengJia) {
		this.chengBengJia = chengBengJia;
	}

	/**
	 * @return the chengBengJia
	 */
	@Column(name = "ChengBengJia", precision = 19, scale = 10)
	@Basic
	public BigDecimal getChengBengJia() {
		// The null check has to come before setScale, because calling setScale on a null reference
		// would throw NullPointerException. A set value is rounded half-even to ten places, like
		// the other amount getters.
		if(this.chengBengJia == null) {
			return BigDecimal.ZERO;
		}		
		return this.chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIsTeJiaCai(Boolean isTeJiaCai) {
		this.isTeJiaCai = isTeJiaCai;
	}

	@Column(name = "IsTeJiaCai")
	@Basic
	public Boolean getIsTeJiaCai() {
		if (this.isTeJiaCai == null) {
			return false;
		}
		return isTeJiaCai;
	}

	/**
	 * @param plateUID the plateUID to set
	 */
	public void setPlateUID(String plateUID) {
		this.plateUID = plateUID;
	}

	/**
	 * @return the plateUID
	 */
	@Column(name = "PlateUID")
	@Basic
	public String getPlateUID() {
		return plateUID;
	}

	/**
	 * @param orderWSId the orderWSId to set
	 */
	public void setOrderWSId(String orderWSId) {
		this.orderWSId = orderWSId;
	}

	/**
	 * @return the orderWSId
	 */
	@Column(name = "OrderWSId")
	@Basic
	public String getOrderWSId() {
		return orderWSId;
	}

	/**
	 * @param orderWSName the orderWSName to set
	 */
	public void setOrderWSName(String orderWSName) {
		this.orderWSName = orderWSName;
	}

	/**
	 * @return the orderWSName
	 */
	@Column(name = "OrderWSName")
	@Basic
	public String getOrderWSName() {
		return orderWSName;
	}

	public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
		this.yiChuLiBanJia = yiChuLiBanJia;
	}

	@Column(name = "YiChuLiBanJia")
	@Basic
	public Boolean getYiChuLiBanJia() {
		if (this.yiChuLiBanJia == null) {
			return false;
		}
		return yiChuLiBanJia;
	}

	@Transient
	public String getDspName() {
		// When there is no ID, the bare name is returned, and that name may itself be null.
		if(this.getXiaFeiCaiPingID() == null) {
			return this.getXiaFeiCaiPingName();
		}
		// For example, ID "A01" with name "Soup" gives "(A01)Soup". A null name with a set ID
		// gives "(A01)null", because String.format prints a null argument as the text null.
		return String.format("(%s)%s", this.getXiaFeiCaiPingID(), this.getXiaFeiCaiPingName());
	}

	/**
	 * Only assigns the reference on this side; nothing in this class changes the parent object.
	 */
	public void setXiaoFeiD(XiaoFeiDanOrder xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * No cascade is declared, so the parent must already be persistent, or be saved by other
	 * means, when this row is flushed. Many-to-one defaults to eager fetching in JPA, so loading a
	 * row also loads its parent.
	 */
	@ManyToOne
	@JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDanOrder getXiaoFeiD() {
		return xiaoFeiD;
	}

	/**
	 * Starts as an empty HashSet so that addShiFa works on new instances. After a load or save,
	 * Hibernate replaces it through setShiFas with its own tracking collection, so changes should
	 * go through the set that getShiFas returns rather than through a separately held reference.
	 */
	private Set<CaiShiFaOrder> shiFas = new HashSet<CaiShiFaOrder>();

	/**
	 * This also sets the item's cai reference: mappedBy = "cai" makes CaiShiFaOrder the owner of
	 * the foreign key, so the link is written from it.
	 */
	public void addShiFa(CaiShiFaOrder shiFa) {
		// The back-reference is set before the add, so the child already points here when the set
		// stores it. Because the collection is a HashSet, the child's own equals and hashCode
		// decide whether an equal child is added a second time.
		shiFa.setCai(this);
		this.shiFas.add(shiFa);
	}

	/**
	 * Private, yet Hibernate can still call it under property access to install its own
	 * collection. No code in this class calls it.
	 */
	private void setShiFas(Set<CaiShiFaOrder> shiFas) {
		this.shiFas = shiFas;
	}

	/**
	 * CascadeType.ALL passes persist, merge, remove, refresh and detach of this row on to its
	 * children. DELETE_ORPHAN also deletes any child removed from the set at the next flush. LAZY
	 * means the set is filled only on first access, and that access must happen while the loading
	 * session is still open.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ShiFa")
	public Set<CaiShiFaOrder> getShiFas() {
		return this.shiFas;
	}

	@Override
	public boolean equals(Object other) {
		// This is the only branch in which two unsaved instances, both with a null PID, compare
		// equal: each is equal only to itself.
		if (this == other) {
			return true;
		}
		// instanceof is used rather than getClass so that Hibernate proxy subclasses of this
		// entity can compare equal to the real instance. The ids are read through getPID for the
		// same reason, since a proxy's own fields are not filled.
		if (!(other instanceof XiaoFeiCaiPingOrder)) {
			return false;
		}
		Integer selfId = this.getPID();
		Integer otherId = ((XiaoFeiCaiPingOrder) other).getPID();
		// If either PID is null, the two rows are treated as different. A saved row never equals
		// an unsaved one, even when their contents are identical.
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		Integer selfId = this.getPID();
		if (selfId != null) {
			// Once the PID is assigned, it is itself the hash; for example, PID 42 hashes to 42.
			// Saved rows with equal PIDs therefore hash alike, as equals requires.
			return selfId;
		}
		// Before the insert, the identity hash is used, so the hash changes when the PID arrives.
		// An instance should be put into hash-based collections only after it has a PID, or be
		// re-added after saving, or lookups by contains will miss it.
		return super.hashCode();
	}
}
