/*
 * Maps one XiaoFeiDan table row through JPA annotations placed on its getters, so the persistence
 * provider reads and writes every column through these accessors rather than through the fields.
 * Most getters return the field as is, but each BigDecimal getter turns null into zero and
 * rescales other values to ten decimals, and each Boolean getter turns null into false, so what
 * callers and the provider see can differ from what a setter stored. Four child collections hang
 * off the entity; each is loaded lazily, linked back through the children's xiaoFeiD property and
 * cascaded with orphan deletion. Equality and hashing use the database-generated PID once it
 * exists and fall back to object identity before the first insert.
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

@Entity
public class XiaoFeiDan {

	/**
	 * The backing fields carry no annotations, so mapping changes belong on the matching getter.
	 * pID stays null from construction until the identity insert assigns it, and equals and
	 * hashCode both branch on that null.
	 */
	private Integer pID;
	/**
	 * A plain integer column kept apart from pID; nothing in this class copies one into the other
	 * or generates a value for it.
	 */
	private Integer pIDTmp;
	private String xiaoFeiDanID;
	private String xiaoFeiDanName;
	private String taiHao;
	private String taiMing;
	private String taiQuHao;
	private String taiQuMing;
	private String canDuan;
	private String canDuanId;
	private Integer renShu;
	private String yanChiDanHao;
	private Date yingYeRiQi;
	private Timestamp kaiTaiShiJian;
	private Timestamp firstJieZhangShiJian;
	private Timestamp jieZhangShiJian;
	private Timestamp bookTime;
	private String kaiTaiRen;
	private String maiDanRen;
	private Timestamp maiDanShiJian;
	private String shouYinRen;
	private String yeWuYuan;
	/**
	 * Holds exactly what setRenDianCha received, at whatever scale the caller used; rounding to
	 * ten places happens only on the way out through the getter. The same holds for every
	 * BigDecimal field below.
	 */
	private BigDecimal renDianCha;
	private BigDecimal tuiCaiJinE;
	private BigDecimal zengSongJInE;
	private BigDecimal fuWuFeiLv;
	private String daZheRen;
	private String daZheFangShi;
	private BigDecimal zheKouLv;
	private String memberTypeID;
	private String memberTypeName;
	private String memberID;
	private String memberName;
	private Sex memberSex;
	private String huiYuanCaHao;
	private BigDecimal huiYuanBalance;
	private BigDecimal huiYuanIntegral;
	private String moreMemberCaHao;
	private String moreMemberName;
	private String moreMemberID;
	/**
	 * Only the field itself can hold null; its getter reports null as false, so callers never see
	 * a third state.
	 */
	private Boolean mianFuWuFei;
	private BigDecimal mianDiaoFuWuFei;
	private BigDecimal shiPingFei;
	private BigDecimal fuWuFei;
	private BigDecimal zheKouE;
	private BigDecimal weiShu;
	private BigDecimal lingTou;
	private String lingTouOr;
	private String fanJieZhangRen;
	private Date fanJieZhangShiJian;
	private BigDecimal zuiDiXiaoFei;
	private BigDecimal zuiDiXiaoFeiCha;
	private Boolean quXiaoZDXF;
	private String quXiaoZDXFOr;
	private BigDecimal taxRate;
	private BigDecimal tax;
	private BigDecimal stateTaxRate;
	private BigDecimal stateTax;
	private BigDecimal yingShouJinE;
	private BigDecimal shiShouJinE;
	private BigDecimal shouDaoJinE;
	private BigDecimal zhaoHuiJinE;
	private BigDecimal faPiaoJinE;
	/**
	 * Integer counters such as maiDanCiShu and printCount get no null default in their getters,
	 * unlike the BigDecimal and Boolean fields.
	 */
	private Integer maiDanCiShu;
	private XiaoFeiDanZT maiDanZhuangTai;
	private String preTable;
	private String lastCaoZuoRen;
	private String lastAction;
	private Integer printCount;
	private String jiaoBanHao;
	private String firstStationID;
	private String stationID;
	private String stationName;
	private String kaiTaiStationID;
	private String kaiTaiStationName;
	private JieZhangFangShi jieZhangFangShi;
	private String bookType;
	private BookBillType bookBillType;
	private Boolean xinKaiTai;
	private Boolean isOrder;
	private String beiZhu;
	private String orderBillID;
	private String allTblName;
	private Integer xiShu;
	private Boolean isJiuXi;
	private BigDecimal danXiJinE;
	private BigDecimal jiuXiJinE;
	private BigDecimal jiuXiDingJin;
	private Boolean buLu;
	private Boolean hide;
	private Boolean lock;
	private String falseID;
	private Boolean upload;
	private Boolean uploadToWX;
	private Boolean uploadToXMS;
	private String shopID;
	private String shopName;
	private String songCanAddr;
	private BigDecimal songCanJiFen;
	private String songCanPhone;
	private String songCanRen;
	private String dingCanRen;
	private Timestamp songCanShiJian;
	private String youHuiHuoDongID;
	private String youHuiHuoDongName;
	private BigDecimal youHuiJinE;
	/**
	 * qTModel and cZModel share the WSMode enum type but map to the separate columns QTModel and
	 * CZModel.
	 */
	private WSMode qTModel;
	private Timestamp shangZhongShiJian;
	private Timestamp luoZhongShiJian;
	private BigDecimal jiShiJinE;
	private Boolean isShouDongZheKou;
	private String chePaiHaoMa;
	private String cheZhuName;
	private String cheZhuPhone;
	private WSMode cZModel;
	private Boolean isCZFK;
	private Boolean songCanTuiCai;
	private BigDecimal kaiTaiYuShouYaJin;
	private String buffetID;
	private String buffetName;
	private Boolean buffetDaZhe;
	private BigDecimal buffetAmount;
	private BigDecimal buffetPrice;
	private BigDecimal buffetMoney;
	private BigDecimal jiFenJiShu;
	private BigDecimal jiFenE;
	private String alpay_out_trade_no;
	private Boolean alpay_finish;
	private String billPrnType;
	private BigDecimal jiShiZheKouE;
	private BigDecimal youHuiJuanChaE;
	private Boolean uploadToBST;
	private String faPiaoDanHao;
	private BigDecimal buCanYuDaZheJinE;

	/**
	 * IDENTITY generation leaves the key to the database column, so the value is known only after
	 * the INSERT runs, and Hibernate issues that insert at persist time to obtain it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	/**
	 * Every setter stores its argument as is, with no validation or rounding; the parameter name
	 * has no bearing on behaviour.
	 */
	public void setPID(Integer invoke) {
		pID = invoke;
	}
	
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer invoke) {
		pIDTmp = invoke;
	}

	/**
	 * A plain column separate from the generated PID; getDspName uses it as the bracketed prefix.
	 * Nothing here enforces its uniqueness.
	 */
	@Basic
	@Column(name = "XiaoFeiDanID")
	public String getXiaoFeiDanID() {
		return xiaoFeiDanID;
	}

	public void setXiaoFeiDanID(String invoke) {
		xiaoFeiDanID = invoke;
	}

	@Basic
	@Column(name = "XiaoFeiDanName")
	public String getXiaoFeiDanName() {
		return xiaoFeiDanName;
	}

	public void setXiaoFeiDanName(String invoke) {
		xiaoFeiDanName = invoke;
	}

	@Basic
	@Column(name = "TaiHao")
	public String getTaiHao() {
		return taiHao;
	}

	public void setTaiHao(String invoke) {
		taiHao = invoke;
	}

	@Basic
	@Column(name = "TaiMing")
	public String getTaiMing() {
		return taiMing;
	}

	public void setTaiMing(String invoke) {
		taiMing = invoke;
	}

	@Basic
	@Column(name = "TaiQuHao")
	public String getTaiQuHao() {
		return taiQuHao;
	}

	public void setTaiQuHao(String invoke) {
		taiQuHao = invoke;
	}

	@Basic
	@Column(name = "TaiQuMing")
	public String getTaiQuMing() {
		return taiQuMing;
	}

	public void setTaiQuMing(String invoke) {
		taiQuMing = invoke;
	}

	@Basic
	@Column(name = "CanDuan")
	public String getCanDuan() {
		return canDuan;
	}

	public void setCanDuan(String invoke) {
		canDuan = invoke;
	}

	@Basic
	@Column(name = "CanDuanId")
	public String getCanDuanId() {
		return canDuanId;
	}

	/**
	 * Uses a this-qualified assignment because the parameter shadows the field; the effect is the
	 * same as in the other setters.
	 */
	public void setCanDuanId(String canDuanId) {
		this.canDuanId = canDuanId;
	}

	/**
	 * Returns null when unset, because this getter applies no default; auto-unboxing the result
	 * into an int then throws NullPointerException.
	 */
	@Basic
	@Column(name = "RenShu")
	public Integer getRenShu() {
		return renShu;
	}

	public void setRenShu(Integer invoke) {
		renShu = invoke;
	}

	@Basic
	@Column(name = "YanChiDanHao")
	public String getYanChiDanHao() {
		return yanChiDanHao;
	}

	public void setYanChiDanHao(String invoke) {
		yanChiDanHao = invoke;
	}

	@Basic
	@Column(name = "YingYeRiQi")
	public Date getYingYeRiQi() {
		return yingYeRiQi;
	}

	public void setYingYeRiQi(Date invoke) {
		yingYeRiQi = invoke;
	}

	@Basic
	@Column(name = "KaiTaiShiJian")
	public Timestamp getKaiTaiShiJian() {
		return kaiTaiShiJian;
	}

	public void setKaiTaiShiJian(Timestamp invoke) {
		kaiTaiShiJian = invoke;
	}

	@Basic
	@Column(name = "FirstJieZhangShiJian")
	public Timestamp getFirstJieZhangShiJian() {
		return firstJieZhangShiJian;
	}

	public void setFirstJieZhangShiJian(Timestamp invoke) {
		firstJieZhangShiJian = invoke;
	}

	/**
	 * Kept in its own column alongside firstJieZhangShiJian; nothing here copies one into the
	 * other.
	 */
	@Basic
	@Column(name = "JieZhangShiJian")
	public Timestamp getJieZhangShiJian() {
		return jieZhangShiJian;
	}

	public void setJieZhangShiJian(Timestamp invoke) {
		jieZhangShiJian = invoke;
	}

	@Basic
	@Column(name = "BookTime")
	public Timestamp getBookTime() {
		return bookTime;
	}

	public void setBookTime(Timestamp invoke) {
		bookTime = invoke;
	}

	@Basic
	@Column(name = "KaiTaiRen")
	public String getKaiTaiRen() {
		return kaiTaiRen;
	}

	public void setKaiTaiRen(String invoke) {
		kaiTaiRen = invoke;
	}

	@Basic
	@Column(name = "MaiDanRen")
	public String getMaiDanRen() {
		return maiDanRen;
	}

	public void setMaiDanRen(String invoke) {
		maiDanRen = invoke;
	}

	@Basic
	@Column(name = "MaiDanShiJian")
	public Timestamp getMaiDanShiJian() {
		return maiDanShiJian;
	}

	public void setMaiDanShiJian(Timestamp invoke) {
		maiDanShiJian = invoke;
	}

	@Basic
	@Column(name = "ShouYinRen")
	public String getShouYinRen() {
		return shouYinRen;
	}

	public void setShouYinRen(String invoke) {
		shouYinRen = invoke;
	}

	@Basic
	@Column(name = "YeWuYuan")
	public String getYeWuYuan() {
		return yeWuYuan;
	}

	public void setYeWuYuan(String invoke) {
		yeWuYuan = invoke;
	}

	/**
	 * Template for every BigDecimal getter in this class: null yields BigDecimal.ZERO, and any
	 * other value is rescaled to 10 decimals with banker's rounding. For example, 12.5 becomes
	 * 12.5000000000. 0.12345678905 becomes 0.1234567890 because the dropped digit is exactly half
	 * and the kept digit 0 is even, while 0.12345678915 becomes 0.1234567892 because 1 is odd.
	 */
	@Basic
	@Column(name = "RenDianCha", precision = 19, scale = 10)
	public BigDecimal getRenDianCha() {
		// The null branch returns scale 0 while the other branch returns scale 10, so
		// BigDecimal.equals treats a stored 0.0000000000 and this default as different; compare
		// results with compareTo or signum instead.
		if (renDianCha == null) {
			return BigDecimal.ZERO;
		} else {
			// setScale returns a new BigDecimal and leaves the field untouched, so repeated reads
			// never pile up rounding. The column's precision 19 and scale 10 leave nine digits
			// before the point in a generated schema.
			return renDianCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setRenDianCha(BigDecimal invoke) {
		renDianCha = invoke;
	}

	/**
	 * Same null-to-zero and ten-place rescale as getRenDianCha; a stored 3 reads back as
	 * 3.0000000000.
	 */
	@Basic
	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if (tuiCaiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setTuiCaiJinE(BigDecimal invoke) {
		tuiCaiJinE = invoke;
	}

	@Basic
	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if (zengSongJInE == null) {
			return BigDecimal.ZERO;
		} else {
			return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZengSongJInE(BigDecimal invoke) {
		zengSongJInE = invoke;
	}

	@Basic
	@Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		if (fuWuFeiLv == null) {
			return BigDecimal.ZERO;
		} else {
			return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setFuWuFeiLv(BigDecimal invoke) {
		fuWuFeiLv = invoke;
	}

	@Basic
	@Column(name = "DaZheRen")
	public String getDaZheRen() {
		return daZheRen;
	}

	public void setDaZheRen(String invoke) {
		daZheRen = invoke;
	}

	@Basic
	@Column(name = "DaZheFangShi")
	public String getDaZheFangShi() {
		return daZheFangShi;
	}

	public void setDaZheFangShi(String invoke) {
		daZheFangShi = invoke;
	}

	/**
	 * Same pattern: a value set with twelve decimals keeps them in the field but reads back
	 * rounded to ten.
	 */
	@Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		if (zheKouLv == null) {
			return BigDecimal.ZERO;
		} else {
			return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZheKouLv(BigDecimal invoke) {
		zheKouLv = invoke;
	}

	@Basic
	@Column(name = "MemberTypeID")
	public String getMemberTypeID() {
		return memberTypeID;
	}

	public void setMemberTypeID(String invoke) {
		memberTypeID = invoke;
	}

	@Basic
	@Column(name = "MemberTypeName")
	public String getMemberTypeName() {
		return memberTypeName;
	}

	public void setMemberTypeName(String invoke) {
		memberTypeName = invoke;
	}

	@Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String invoke) {
		memberID = invoke;
	}

	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String invoke) {
		memberName = invoke;
	}

	/**
	 * EnumType.STRING stores the constant's name() in the column. Reordering the Sex constants is
	 * therefore harmless, but renaming one makes existing rows fail to load, because the stored
	 * text no longer matches any constant. Null stays null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MemberSex")
	public Sex getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(Sex invoke) {
		memberSex = invoke;
	}

	@Basic
	@Column(name = "HuiYuanCaHao")
	public String getHuiYuanCaHao() {
		return huiYuanCaHao;
	}

	public void setHuiYuanCaHao(String invoke) {
		huiYuanCaHao = invoke;
	}

	@Basic
	@Column(name = "HuiYuanBalance", precision = 19, scale = 10)
	public BigDecimal getHuiYuanBalance() {
		if (huiYuanBalance == null) {
			return BigDecimal.ZERO;
		} else {
			return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setHuiYuanBalance(BigDecimal invoke) {
		huiYuanBalance = invoke;
	}

	@Basic
	@Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
	public BigDecimal getHuiYuanIntegral() {
		if (huiYuanIntegral == null) {
			return BigDecimal.ZERO;
		} else {
			return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setHuiYuanIntegral(BigDecimal invoke) {
		huiYuanIntegral = invoke;
	}

	@Basic
	@Column(name = "MoreMemberCaHao")
	public String getMoreMemberCaHao() {
		return moreMemberCaHao;
	}

	public void setMoreMemberCaHao(String invoke) {
		moreMemberCaHao = invoke;
	}

	@Basic
	@Column(name = "MoreMemberName")
	public String getMoreMemberName() {
		return moreMemberName;
	}

	public void setMoreMemberName(String invoke) {
		moreMemberName = invoke;
	}

	@Basic
	@Column(name = "MoreMemberID")
	public String getMoreMemberID() {
		return moreMemberID;
	}

	public void setMoreMemberID(String invoke) {
		moreMemberID = invoke;
	}

	/**
	 * Template for every Boolean getter here: a null field reads as false. Callers can test the
	 * result without a null check, but they cannot tell an unset flag from an explicit false.
	 */
	@Basic
	@Column(name = "MianFuWuFei")
	public Boolean getMianFuWuFei() {
		if (mianFuWuFei == null) {
			return false;
		} else {
			return mianFuWuFei;
		}
	}

	/**
	 * Storing null is allowed and reads back as false; under property access it is also persisted
	 * as false.
	 */
	public void setMianFuWuFei(Boolean invoke) {
		mianFuWuFei = invoke;
	}

	@Basic
	@Column(name = "MianDiaoFuWuFei", precision = 19, scale = 10)
	public BigDecimal getMianDiaoFuWuFei() {
		if (mianDiaoFuWuFei == null) {
			return BigDecimal.ZERO;
		} else {
			return mianDiaoFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setMianDiaoFuWuFei(BigDecimal invoke) {
		mianDiaoFuWuFei = invoke;
	}

	@Basic
	@Column(name = "ShiPingFei", precision = 19, scale = 10)
	public BigDecimal getShiPingFei() {
		if (shiPingFei == null) {
			return BigDecimal.ZERO;
		} else {
			return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShiPingFei(BigDecimal invoke) {
		shiPingFei = invoke;
	}

	@Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null) {
			return BigDecimal.ZERO;
		} else {
			return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setFuWuFei(BigDecimal invoke) {
		fuWuFei = invoke;
	}

	@Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null) {
			return BigDecimal.ZERO;
		} else {
			return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZheKouE(BigDecimal invoke) {
		zheKouE = invoke;
	}

	@Basic
	@Column(name = "WeiShu", precision = 19, scale = 10)
	public BigDecimal getWeiShu() {
		if (weiShu == null) {
			return BigDecimal.ZERO;
		} else {
			return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setWeiShu(BigDecimal invoke) {
		weiShu = invoke;
	}

	@Basic
	@Column(name = "LingTou", precision = 19, scale = 10)
	public BigDecimal getLingTou() {
		if (lingTou == null) {
			return BigDecimal.ZERO;
		} else {
			return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setLingTou(BigDecimal invoke) {
		lingTou = invoke;
	}

	@Basic
	@Column(name = "LingTouOr")
	public String getLingTouOr() {
		return lingTouOr;
	}

	public void setLingTouOr(String invoke) {
		lingTouOr = invoke;
	}

	@Basic
	@Column(name = "FanJieZhangRen")
	public String getFanJieZhangRen() {
		return fanJieZhangRen;
	}

	public void setFanJieZhangRen(String invoke) {
		fanJieZhangRen = invoke;
	}

	@Basic
	@Column(name = "FanJieZhangShiJian")
	public Date getFanJieZhangShiJian() {
		return fanJieZhangShiJian;
	}

	public void setFanJieZhangShiJian(Date invoke) {
		fanJieZhangShiJian = invoke;
	}

	@Basic
	@Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
	public BigDecimal getZuiDiXiaoFei() {
		if (zuiDiXiaoFei == null) {
			return BigDecimal.ZERO;
		} else {
			return zuiDiXiaoFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZuiDiXiaoFei(BigDecimal invoke) {
		zuiDiXiaoFei = invoke;
	}

	@Basic
	@Column(name = "ZuiDiXiaoFeiCha", precision = 19, scale = 10)
	public BigDecimal getZuiDiXiaoFeiCha() {
		if (zuiDiXiaoFeiCha == null) {
			return BigDecimal.ZERO;
		} else {
			return zuiDiXiaoFeiCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZuiDiXiaoFeiCha(BigDecimal invoke) {
		zuiDiXiaoFeiCha = invoke;
	}

	@Basic
	@Column(name = "QuXiaoZDXF")
	public Boolean getQuXiaoZDXF() {
		if (quXiaoZDXF == null) {
			return false;
		} else {
			return quXiaoZDXF;
		}
	}

	public void setQuXiaoZDXF(Boolean invoke) {
		quXiaoZDXF = invoke;
	}

	@Basic
	@Column(name = "QuXiaoZDXFOr")
	public String getQuXiaoZDXFOr() {
		return quXiaoZDXFOr;
	}

	public void setQuXiaoZDXFOr(String invoke) {
		quXiaoZDXFOr = invoke;
	}

	@Basic
	@Column(name = "TaxRate", precision = 19, scale = 10)
	public BigDecimal getTaxRate() {
		if (taxRate == null) {
			return BigDecimal.ZERO;
		} else {
			return taxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setTaxRate(BigDecimal invoke) {
		taxRate = invoke;
	}

	@Basic
	@Column(name = "Tax", precision = 19, scale = 10)
	public BigDecimal getTax() {
		if (tax == null) {
			return BigDecimal.ZERO;
		} else {
			return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setTax(BigDecimal invoke) {
		tax = invoke;
	}

	@Basic
	@Column(name = "StateTaxRate", precision = 19, scale = 10)
	public BigDecimal getStateTaxRate() {
		if (stateTaxRate == null) {
			return BigDecimal.ZERO;
		} else {
			return stateTaxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setStateTaxRate(BigDecimal invoke) {
		stateTaxRate = invoke;
	}

	@Basic
	@Column(name = "StateTax", precision = 19, scale = 10)
	public BigDecimal getStateTax() {
		if (stateTax == null) {
			return BigDecimal.ZERO;
		} else {
			return stateTax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setStateTax(BigDecimal invoke) {
		stateTax = invoke;
	}

	@Basic
	@Column(name = "YingShouJinE", precision = 19, scale = 10)
	public BigDecimal getYingShouJinE() {
		if (yingShouJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setYingShouJinE(BigDecimal invoke) {
		yingShouJinE = invoke;
	}

	@Basic
	@Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShiShouJinE(BigDecimal invoke) {
		shiShouJinE = invoke;
	}

	@Basic
	@Column(name = "ShouDaoJinE", precision = 19, scale = 10)
	public BigDecimal getShouDaoJinE() {
		if (shouDaoJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setShouDaoJinE(BigDecimal invoke) {
		shouDaoJinE = invoke;
	}

	@Basic
	@Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setZhaoHuiJinE(BigDecimal invoke) {
		zhaoHuiJinE = invoke;
	}

	@Basic
	@Column(name = "FaPiaoJinE", precision = 19, scale = 10)
	public BigDecimal getFaPiaoJinE() {
		if (faPiaoJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setFaPiaoJinE(BigDecimal invoke) {
		faPiaoJinE = invoke;
	}

	/**
	 * No default here: the getter returns null until the field is set, and that null is persisted
	 * as NULL rather than zero.
	 */
	@Basic
	@Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		return maiDanCiShu;
	}

	public void setMaiDanCiShu(Integer invoke) {
		maiDanCiShu = invoke;
	}

	/**
	 * The status enum is stored by constant name like memberSex, and the getter returns null when
	 * no status was set.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MaiDanZhuangTai")
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	public void setMaiDanZhuangTai(XiaoFeiDanZT invoke) {
		maiDanZhuangTai = invoke;
	}

	@Basic
	@Column(name = "PreTable")
	public String getPreTable() {
		return preTable;
	}

	public void setPreTable(String invoke) {
		preTable = invoke;
	}

	@Basic
	@Column(name = "LastCaoZuoRen")
	public String getLastCaoZuoRen() {
		return lastCaoZuoRen;
	}

	public void setLastCaoZuoRen(String invoke) {
		lastCaoZuoRen = invoke;
	}

	@Basic
	@Column(name = "LastAction")
	public String getLastAction() {
		return lastAction;
	}

	public void setLastAction(String invoke) {
		lastAction = invoke;
	}

	@Basic
	@Column(name = "PrintCount")
	public Integer getPrintCount() {
		return printCount;
	}

	public void setPrintCount(Integer invoke) {
		printCount = invoke;
	}

	@Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	public void setJiaoBanHao(String invoke) {
		jiaoBanHao = invoke;
	}

	@Basic
	@Column(name = "FirstStationID")
	public String getFirstStationID() {
		return firstStationID;
	}

	public void setFirstStationID(String invoke) {
		firstStationID = invoke;
	}

	@Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	public void setStationID(String invoke) {
		stationID = invoke;
	}

	@Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	public void setStationName(String invoke) {
		stationName = invoke;
	}

	@Basic
	@Column(name = "KaiTaiStationID")
	public String getKaiTaiStationID() {
		return kaiTaiStationID;
	}

	public void setKaiTaiStationID(String invoke) {
		kaiTaiStationID = invoke;
	}

	@Basic
	@Column(name = "KaiTaiStationName")
	public String getKaiTaiStationName() {
		return kaiTaiStationName;
	}

	public void setKaiTaiStationName(String invoke) {
		kaiTaiStationName = invoke;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "JieZhangFangShi")
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	public void setJieZhangFangShi(JieZhangFangShi invoke) {
		jieZhangFangShi = invoke;
	}
	
	@Basic
	@Column(name = "BookType")
	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	
	/**
	 * Stored as an enum name, while bookType beside it is free text; the two are independent
	 * columns and nothing here keeps them consistent.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "BookBillType")
	public BookBillType getBookBillType() {
		return bookBillType;
	}

	public void setBookBillType(BookBillType invoke) {
		bookBillType = invoke;
	}

	@Basic
	@Column(name = "XinKaiTai")
	public Boolean getXinKaiTai() {
		if (xinKaiTai == null) {
			return false;
		} else {
			return xinKaiTai;
		}
	}

	public void setXinKaiTai(Boolean invoke) {
		xinKaiTai = invoke;
	}

	@Basic
	@Column(name = "IsOrder")
	public Boolean getIsOrder() {
		if (isOrder == null) {
			return false;
		} else {
			return isOrder;
		}
	}

	public void setIsOrder(Boolean invoke) {
		isOrder = invoke;
	}

	@Basic
	@Column(name = "BeiZhu")
	public String getBeiZhu() {
		return beiZhu;
	}

	public void setBeiZhu(String invoke) {
		beiZhu = invoke;
	}

	@Basic
	@Column(name = "OrderBillID")
	public String getOrderBillID() {
		return orderBillID;
	}

	public void setOrderBillID(String invoke) {
		orderBillID = invoke;
	}

	@Basic
	@Column(name = "AllTblName")
	public String getAllTblName() {
		return allTblName;
	}

	public void setAllTblName(String invoke) {
		allTblName = invoke;
	}

	/**
	 * Like the other Integer getters, returns null rather than zero when unset.
	 */
	@Basic
	@Column(name = "XiShu")
	public Integer getXiShu() {
		return xiShu;
	}

	public void setXiShu(Integer invoke) {
		xiShu = invoke;
	}

	/**
	 * Because the getter is named getIsJiuXi, the JavaBeans property name is isJiuXi, and queries
	 * must refer to it by that name.
	 */
	@Basic
	@Column(name = "IsJiuXi")
	public Boolean getIsJiuXi() {
		if (isJiuXi == null) {
			return false;
		} else {
			return isJiuXi;
		}
	}

	public void setIsJiuXi(Boolean invoke) {
		isJiuXi = invoke;
	}

	/**
	 * Same zero default and ten-place rescale as the other BigDecimal getters.
	 */
	@Basic
	@Column(name = "DanXiJinE", precision = 19, scale = 10)
	public BigDecimal getDanXiJinE() {
		if (danXiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return danXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setDanXiJinE(BigDecimal invoke) {
		danXiJinE = invoke;
	}

	@Basic
	@Column(name = "JiuXiJinE", precision = 19, scale = 10)
	public BigDecimal getJiuXiJinE() {
		if (jiuXiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return jiuXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiuXiJinE(BigDecimal invoke) {
		jiuXiJinE = invoke;
	}

	@Basic
	@Column(name = "JiuXiDingJin", precision = 19, scale = 10)
	public BigDecimal getJiuXiDingJin() {
		if (jiuXiDingJin == null) {
			return BigDecimal.ZERO;
		} else {
			return jiuXiDingJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiuXiDingJin(BigDecimal invoke) {
		jiuXiDingJin = invoke;
	}

	@Basic
	@Column(name = "BuLu")
	public Boolean getBuLu() {
		if (buLu == null) {
			return false;
		} else {
			return buLu;
		}
	}

	public void setBuLu(Boolean invoke) {
		buLu = invoke;
	}
	
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		if (hide == null) {
			return false;
		} else {
			return hide;
		}
	}

	public void setHide(Boolean invoke) {
		hide = invoke;
	}

	@Basic
	@Column(name = "Lock")
	public Boolean getLock() {
		if(lock == null) {
			return false;
		} else {
			return lock;
		}
	}

	public void setLock(Boolean invoke) {
		lock = invoke;
	}

	@Basic
	@Column(name = "FalseID")
	public String getFalseID() {
		return falseID;
	}

	public void setFalseID(String invoke) {
		falseID = invoke;
	}
	
	/**
	 * upload, uploadToWX, uploadToXMS and uploadToBST are four independent columns; each reads
	 * false until it is set to true.
	 */
	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		if(upload == null) {
			return false;
		} else {
			return upload;
		}
	}

	public void setUpload(Boolean invoke) {
		upload = invoke;
	}

	@Basic
	@Column(name = "UploadToWX")
	public Boolean getUploadToWX() {
		if(uploadToWX == null) {
			return false;
		} else {
			return uploadToWX;
		}
	}

	public void setUploadToWX(Boolean invoke) {
		uploadToWX = invoke;
	}

	@Basic
	@Column(name = "UploadToXMS")
	public Boolean getUploadToXMS() {
		if(uploadToXMS == null) {
			return false;
		} else {
			return uploadToXMS;
		}
	}

	public void setUploadToXMS(Boolean invoke) {
		uploadToXMS = invoke;
	}
	
	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	public void setShopID(String invoke) {
		shopID = invoke;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String invoke) {
		shopName = invoke;
	}

	@Basic
	@Column(name = "SongCanAddr")
	public String getSongCanAddr() {
		return songCanAddr;
	}

	public void setSongCanAddr(String invoke) {
		songCanAddr = invoke;
	}
	
	@Basic
	@Column(name = "SongCanJiFen", precision = 19, scale = 10)
	public BigDecimal getSongCanJiFen() {
		if (songCanJiFen== null) {
			return BigDecimal.ZERO;
		} else {
			return songCanJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	/**
	 * The parameter is named value instead of invoke; behaviour is identical.
	 */
	public void setSongCanJiFen(BigDecimal value) {
		songCanJiFen = value;
	}

	@Basic
	@Column(name = "SongCanPhone")
	public String getSongCanPhone() {
		return songCanPhone;
	}

	public void setSongCanPhone(String invoke) {
		songCanPhone = invoke;
	}

	@Basic
	@Column(name = "SongCanRen")
	public String getSongCanRen() {
		return songCanRen;
	}

	public void setSongCanRen(String invoke) {
		songCanRen = invoke;
	}
	
	@Basic
	@Column(name = "DingCanRen")
	public String getDingCanRen() {
		return dingCanRen;
	}

	public void setDingCanRen(String invoke) {
		dingCanRen = invoke;
	}

	@Basic
	@Column(name = "SongCanShiJian")
	public Timestamp getSongCanShiJian() {
		return songCanShiJian;
	}

	public void setSongCanShiJian(Timestamp invoke) {
		songCanShiJian = invoke;
	}
	
	@Basic
	@Column(name = "YouHuiHuoDongID")
	public String getYouHuiHuoDongID() {
		return youHuiHuoDongID;
	}

	public void setYouHuiHuoDongID(String youHuiHuoDongID) {
		this.youHuiHuoDongID = youHuiHuoDongID;
	}

	@Basic
	@Column(name = "YouHuiHuoDongName")
	public String getYouHuiHuoDongName() {
		return youHuiHuoDongName;
	}

	public void setYouHuiHuoDongName(String youHuiHuoDongName) {
		this.youHuiHuoDongName = youHuiHuoDongName;
	}

	@Basic
	@Column(name = "YouHuiJinE", precision = 19, scale = 10)
	public BigDecimal getYouHuiJinE() {
		if (youHuiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return youHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setYouHuiJinE(BigDecimal invoke) {
		youHuiJinE = invoke;
	}
	
	/**
	 * Returns the raw enum, which may be null; no default is applied.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "QTModel")
	public WSMode getQTModel() {
		return qTModel;
	}

	public void setQTModel(WSMode qTModel) {
		this.qTModel = qTModel;
	}
	
	@Basic
	@Column(name = "ShangZhongShiJian")
	public Timestamp getShangZhongShiJian() {
		return shangZhongShiJian;
	}

	public void setShangZhongShiJian(Timestamp shangZhongShiJian) {
		this.shangZhongShiJian = shangZhongShiJian;
	}

	@Basic
	@Column(name = "LuoZhongShiJian")
	public Timestamp getLuoZhongShiJian() {
		return luoZhongShiJian;
	}

	public void setLuoZhongShiJian(Timestamp luoZhongShiJian) {
		this.luoZhongShiJian = luoZhongShiJian;
	}
	
	@Basic
	@Column(name = "JiShiJinE", precision = 19, scale = 10)
	public BigDecimal getJiShiJinE() {
		if (jiShiJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return jiShiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiShiJinE(BigDecimal invoke) {
		jiShiJinE = invoke;
	}
	
	@Basic
	@Column(name = "IsShouDongZheKou")
	public Boolean getIsShouDongZheKou() {
		if(isShouDongZheKou == null) {
			return false;
		} else {
			return isShouDongZheKou;
		}
	}

	public void setIsShouDongZheKou(Boolean invoke) {
		isShouDongZheKou = invoke;
	}
	
	@Basic
	@Column(name = "ChePaiHaoMa")
	public String getChePaiHaoMa() {
		return chePaiHaoMa;
	}

	public void setChePaiHaoMa(String invoke) {
		chePaiHaoMa = invoke;
	}

	@Basic
	@Column(name = "CheZhuName")
	public String getCheZhuName() {
		return cheZhuName;
	}

	public void setCheZhuName(String invoke) {
		cheZhuName = invoke;
	}

	@Basic
	@Column(name = "CheZhuPhone")
	public String getCheZhuPhone() {
		return cheZhuPhone;
	}

	public void setCheZhuPhone(String invoke) {
		cheZhuPhone = invoke;
	}
	
	/**
	 * Same WSMode type as getQTModel but an independent column; setting one does not affect the
	 * other.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CZModel")
	public WSMode getCZModel() {
		return cZModel;
	}

	public void setCZModel(WSMode cZModel) {
		this.cZModel = cZModel;
	}
	
	@Basic
	@Column(name = "IsCZFK")
	public Boolean getIsCZFK() {
		if(isCZFK == null) {
			return false;
		} else {
			return isCZFK;
		}
	}

	public void setIsCZFK(Boolean invoke) {
		isCZFK = invoke;
	}
	
	@Basic
	@Column(name = "SongCanTuiCai")
	public Boolean getSongCanTuiCai() {
		if(songCanTuiCai == null) {
			return false;
		} else {
			return songCanTuiCai;
		}
	}

	public void setSongCanTuiCai(Boolean invoke) {
		songCanTuiCai = invoke;
	}
	
	@Basic
	@Column(name = "KaiTaiYuShouYaJin", precision = 19, scale = 10)
	public BigDecimal getKaiTaiYuShouYaJin() {
		if (kaiTaiYuShouYaJin == null) {
			return BigDecimal.ZERO;
		} else {
			return kaiTaiYuShouYaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setKaiTaiYuShouYaJin(BigDecimal kaiTaiYuShouYaJin) {
		this.kaiTaiYuShouYaJin = kaiTaiYuShouYaJin;
	}
	
	@Basic
	@Column(name = "BuffetID")
	public String getBuffetID() {
		return buffetID;
	}

	public void setBuffetID(String buffetID) {
		this.buffetID = buffetID;
	}

	@Basic
	@Column(name = "BuffetName")
	public String getBuffetName() {
		return buffetName;
	}

	public void setBuffetName(String buffetName) {
		this.buffetName = buffetName;
	}

	@Basic
	@Column(name = "BuffetDaZhe")
	public Boolean getBuffetDaZhe() {
		if(buffetDaZhe == null) {
			return false;
		} else {
			return buffetDaZhe;
		}
	}

	public void setBuffetDaZhe(Boolean invoke) {
		buffetDaZhe = invoke;
	}
	
	/**
	 * buffetAmount, buffetPrice and buffetMoney are separate columns; none of these getters
	 * computes one from the others.
	 */
	@Basic
	@Column(name = "BuffetAmount", precision = 19, scale = 10)
	public BigDecimal getBuffetAmount() {
		if (buffetAmount == null) {
			return BigDecimal.ZERO;
		} else {
			return buffetAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setBuffetAmount(BigDecimal buffetAmount) {
		this.buffetAmount = buffetAmount;
	}
	
	@Basic
	@Column(name = "BuffetPrice", precision = 19, scale = 10)
	public BigDecimal getBuffetPrice() {
		if (buffetPrice == null) {
			return BigDecimal.ZERO;
		} else {
			return buffetPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setBuffetPrice(BigDecimal buffetPrice) {
		this.buffetPrice = buffetPrice;
	}
	
	@Basic
	@Column(name = "BuffetMoney", precision = 19, scale = 10)
	public BigDecimal getBuffetMoney() {
		if (buffetMoney == null) {
			return BigDecimal.ZERO;
		} else {
			return buffetMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setBuffetMoney(BigDecimal buffetMoney) {
		this.buffetMoney = buffetMoney;
	}
	
	@Basic
	@Column(name = "JiFenJiShu", precision = 19, scale = 10)
	public BigDecimal getJiFenJiShu() {
		if (jiFenJiShu == null) {
			return BigDecimal.ZERO;
		} else {
			return jiFenJiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiFenJiShu(BigDecimal jiFenJiShu) {
		this.jiFenJiShu = jiFenJiShu;
	}
	
	@Basic
	@Column(name = "JiFenE", precision = 19, scale = 10)
	public BigDecimal getJiFenE() {
		if (jiFenE == null) {
			return BigDecimal.ZERO;
		} else {
			return jiFenE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiFenE(BigDecimal jiFenE) {
		this.jiFenE = jiFenE;
	}
	
	/**
	 * Alpay_out_trade_no and Alpay_finish are two independent columns; this class does not tie one
	 * to the other.
	 */
	@Basic
	@Column(name = "Alpay_out_trade_no")
	public String getAlpay_out_trade_no() {
		return alpay_out_trade_no;
	}

	public void setAlpay_out_trade_no(String alpay_out_trade_no) {
		this.alpay_out_trade_no = alpay_out_trade_no;
	}

	@Basic
	@Column(name = "Alpay_finish")
	public Boolean getAlpay_finish() {
		if(alpay_finish == null) {
			return false;
		} else {
			return alpay_finish;
		}
	}

	public void setAlpay_finish(Boolean alpay_finish) {
		this.alpay_finish = alpay_finish;
	}
	
	@Basic
	@Column(name = "BillPrnType")
	public String getBillPrnType() {
		return billPrnType;
	}

	public void setBillPrnType(String billPrnType) {
		this.billPrnType = billPrnType;
	}
	
	@Basic
	@Column(name = "JiShiZheKouE", precision = 19, scale = 10)
	public BigDecimal getJiShiZheKouE() {
		if (jiShiZheKouE == null) {
			return BigDecimal.ZERO;
		} else {
			return jiShiZheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setJiShiZheKouE(BigDecimal jiShiZheKouE) {
		this.jiShiZheKouE = jiShiZheKouE;
	}
	
	@Basic
	@Column(name = "YouHuiJuanChaE", precision = 19, scale = 10)
	public BigDecimal getYouHuiJuanChaE() {
		if (youHuiJuanChaE == null) {
			return BigDecimal.ZERO;
		} else {
			return youHuiJuanChaE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setYouHuiJuanChaE(BigDecimal youHuiJuanChaE) {
		this.youHuiJuanChaE = youHuiJuanChaE;
	}
	
	@Basic
	@Column(name = "UploadToBST")
	public Boolean getUploadToBST() {
		if(uploadToBST == null) {
			return false;
		} else {
			return uploadToBST;
		}
	}

	public void setUploadToBST(Boolean invoke) {
		uploadToBST = invoke;
	}
	
	@Basic
	@Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}

	public void setFaPiaoDanHao(String faPiaoDanHao) {
		this.faPiaoDanHao = faPiaoDanHao;
	}
	
	/**
	 * The last BigDecimal column; it follows the same zero default and ten-place rescale.
	 */
	@Basic
	@Column(name = "BuCanYuDaZheJinE", precision = 19, scale = 10)
	public BigDecimal getBuCanYuDaZheJinE() {
		if (buCanYuDaZheJinE == null) {
			return BigDecimal.ZERO;
		} else {
			return buCanYuDaZheJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	public void setBuCanYuDaZheJinE(BigDecimal buCanYuDaZheJinE) {
		this.buCanYuDaZheJinE = buCanYuDaZheJinE;
	}
	
	@Transient
	public String getDspName() {
		if (getXiaoFeiDanID() == null) {
			return getXiaoFeiDanName();
		} else {
			return String.format("(%s)%s", getXiaoFeiDanID(), getXiaoFeiDanName());
		}
	}
	
	/**
	 * Starts as an empty HashSet so addTbl works on a new, unsaved instance; when the row is
	 * loaded, the provider swaps in its own lazy collection through the private setter.
	 */
	private Set<Bi_TblInBill> tbls = new HashSet<Bi_TblInBill>();
	/**
	 * Adds only to this side. The relationship is mappedBy the child's xiaoFeiD property, so the
	 * child side owns the foreign key. Unless the caller also points the child's xiaoFeiD at this
	 * instance, the cascade saves the child with no link back to this row.
	 */
	public void addTbl(Bi_TblInBill tbl) {
		tbls.add(tbl);
	}
	/**
	 * Private, so only the provider replaces the collection. With orphan deletion enabled,
	 * Hibernate rejects a flush in which a managed entity's set was swapped for a different
	 * instance, so callers must add to or remove from the existing set instead.
	 */
	private void setTbls(Set<Bi_TblInBill> tbls) {
		this.tbls = tbls;
	}
	/**
	 * CascadeType.ALL carries persist, merge, remove, refresh and detach through to each child,
	 * and DELETE_ORPHAN also deletes a child row once the child is removed from this set and the
	 * session flushes. With LAZY fetching the set is filled on first access, which must happen
	 * while the loading session is open, or Hibernate throws LazyInitializationException.
	 */
	@OneToMany(mappedBy="xiaoFeiD",cascade={CascadeType.ALL},fetch=FetchType.LAZY)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name="Tbl")
	public Set<Bi_TblInBill> getTbls() {
		// Returns the live collection, not a copy, so removing an element from it is how a child
		// gets orphan-deleted.
		return tbls;
	}
	
	/**
	 * Follows the same life cycle as tbls: empty for new instances and replaced through setCais on
	 * load.
	 */
	private Set<XiaoFeiCaiPing> cais = new HashSet<XiaoFeiCaiPing>();
	/**
	 * Like addTbl, this sets nothing on the child; the child's xiaoFeiD must be set separately for
	 * the foreign key to be written.
	 */
	public void addCai(XiaoFeiCaiPing cai) {
		cais.add(cai);
	}
	private void setCais(Set<XiaoFeiCaiPing> cais) {
		this.cais = cais;
	}
	/**
	 * Follows the same cascade, orphan and lazy-loading rules as getTbls; removing this entity
	 * through the session also removes its children.
	 */
	@OneToMany(mappedBy="xiaoFeiD",cascade={CascadeType.ALL},fetch=FetchType.LAZY)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name="Cai")
	public Set<XiaoFeiCaiPing> getCais() {
		return cais;
	}
	
	/**
	 * The third child set, managed the same way as tbls and cais.
	 */
	private Set<FuKuanQingKuang> fuKuanQingKuangs = new HashSet<FuKuanQingKuang>();
	/**
	 * A one-sided add; the caller must also set the child's xiaoFeiD.
	 */
	public void addFuKuanQingKuang(FuKuanQingKuang fuKuanQingKuang) {
		fuKuanQingKuangs.add(fuKuanQingKuang);
	}
	private void setFuKuanQingKuangs(Set<FuKuanQingKuang> fuKuanQingKuangs) {
		this.fuKuanQingKuangs = fuKuanQingKuangs;
	}
	/**
	 * Follows the same cascade, orphan-deletion and lazy rules as the other child sets.
	 */
	@OneToMany(mappedBy="xiaoFeiD",cascade={CascadeType.ALL},fetch=FetchType.LAZY)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name="FuKuanQingKuang")
	public Set<FuKuanQingKuang> getFuKuanQingKuangs() {
		return fuKuanQingKuangs;
	}
	
	/**
	 * The fourth child set, with the same initial empty set and private replacement on load.
	 */
	private Set<Bi_DianCaiPiCi> dianCaiPiCis = new HashSet<Bi_DianCaiPiCi>();
	public void addDianCaiPiCi(Bi_DianCaiPiCi dianCaiPiCi) {
		dianCaiPiCis.add(dianCaiPiCi);
	}
	private void setDianCaiPiCis(Set<Bi_DianCaiPiCi> dianCaiPiCis) {
		this.dianCaiPiCis = dianCaiPiCis;
	}
	/**
	 * Follows the same cascade, orphan-deletion and lazy rules; access it only while the loading
	 * session is open.
	 */
	@OneToMany(mappedBy="xiaoFeiD",cascade={CascadeType.ALL},fetch=FetchType.LAZY)
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name="DianCaiPiCi")
	public Set<Bi_DianCaiPiCi> getDianCaiPiCis() {
		return dianCaiPiCis;
	}
	
	/**
	 * Identity is the database PID alone, except that an object always equals itself. Otherwise the
	 * result is false whenever either side has no PID yet, so distinct unsaved bills never compare
	 * equal. instanceof also accepts a Hibernate proxy subclass of
	 * this entity.
	 */
	public boolean equals(Object other) {
		// The identity check comes first, so an instance always equals itself even when its PID is
		// null.
		if (this == other) {
			return true;
		}
		if (! (other instanceof XiaoFeiDan)) {
			return false;
		}
		// Reads PID through getPID on both sides rather than through the field, which matters when
		// the other side is a proxy whose fields are not filled.
		Integer l = this.getPID();
		Integer r = ((XiaoFeiDan)other).getPID();
		// For example, PID 7 against another instance with PID 7 gives true, two new instances
		// with null PIDs give false, and PID 7 against an unsaved instance gives false.
		if (l != null && r != null) {
			return l.equals(r);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the PID itself as the hash, so PID 42 hashes to 42; equal instances share a hash
	 * because equality also requires equal PIDs.
	 */
	public int hashCode() {
		Integer i = this.getPID();
		if (i != null) {
			return i;
		} else {
			// Before the first insert the identity hash is used, and the hash changes once a PID
			// is assigned. An unsaved instance put into a HashSet or used as a HashMap key before
			// persisting can no longer be found there afterwards, so add such instances only after
			// they have a PID.
			return super.hashCode();
		} 
	}
}
