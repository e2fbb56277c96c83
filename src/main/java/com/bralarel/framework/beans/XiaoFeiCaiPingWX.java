/*
 * Maps one database row per instance through JPA annotations placed on the getters, so the
 * persistence provider reads and writes every mapped column through the accessor pairs rather than
 * the fields. Each row points to one XiaoFeiDanWX through the XiaoFeiD foreign key and owns a
 * lazily loaded set of CaiShiFaWX children, which are saved and deleted along with it. The getters
 * shape what callers and the provider see. A null BigDecimal reads as zero and any other is
 * rounded half-even to ten places, a null Boolean reads as false, and String, Integer, Date,
 * Timestamp and enum values pass through unchanged, null included. Once a row is saved, equals and
 * hashCode compare the database-generated PID.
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
public class XiaoFeiCaiPingWX{
	/**
	 * Every field has a boxed or reference type, so a NULL column loads as null here. The getter,
	 * not the field, decides what callers then see. Each field changes only through its own
	 * setter, or, for shiFas, its initializer.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private Integer dianCaiPiCi; // 批次号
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
	/**
	 * The BigDecimal fields keep whatever scale the setter received, and rounding to ten places
	 * happens only on the way out of each getter. The field and the value read back can therefore
	 * differ: 0.5 stored comes back as 0.5000000000.
	 */
	private BigDecimal dianCaiShuLiang;
	private Timestamp shangCaiShiJian;
	private BigDecimal yiLingQuShuLiang; // 已领取数量
	private BigDecimal yiShangCaiShuLiang; // 已上菜数量
	private BigDecimal tuiCaiShuLiang; // 退菜累计数量
	private Date tuiCaiShiJian; // 最近一次操作退菜的时间
	private BigDecimal benCiTuiCaiSL; // 本次操作退菜的数量
	private String tuiCaiRen; // 最近一次操作退菜的人
	private BigDecimal xiaoFeiShuLiang;
	private BigDecimal tuiCaiJinE; // 退菜金额
	private BigDecimal xiaoHaoJiFen;
	private BigDecimal zengSongJInE;
	private BigDecimal shiPinFei;
	private BigDecimal jiaGongFei;
	private BigDecimal shiPinFuWuFei;
	private BigDecimal jiaGongFuWuFei;
	private BigDecimal shiPinZheKuoE;
	private BigDecimal jiaGongZheKuoE;
	private BigDecimal yuanCaiLiaoDanGeChengBen; // 原材料单个成本
	private BigDecimal yuanCaiLiaoZongChengBen; // 原材料总成本
	private BigDecimal jiaGongChengBen; // 加工成本
	private CaiZhuangTai sCZhuangTai; // 上菜状态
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
	private Boolean sFQueRenShuLiang; // 是否确认数量
	private String shuLiangQueRenYuan; // 数量确认者
	private Timestamp dianCaiShiJian;
	private Timestamp xiaDanShiJian;
	private Integer overTime;
	private String cuiCaiRenShiJian;
	private FoodStatusForKC statusForKC;
	private CaiZhuangTai lastZhuangTai; // 上一次的状态
	private BigDecimal lastBianGengShuLiang; // 上一次变更的数量
	private String lastBianGengDanWei; //  上一次变更的单位
	private BigDecimal lastPrice;
	private String caiPingInZhuoTai; // 点菜所在的桌台
	private String preCaiPingInZhuoTai; // 之前所在的桌台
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
	private Integer idxInBill; //在单据中的序号
	private Integer peiCaiMainCai;
	private BigDecimal zhekouLv; // 该菜打多少折
	private String daZheRen;
	private Boolean daZheByMan;
	private Boolean menSetDiscount;
	private Boolean canYiZuiDiXiaoFei;
	private Boolean paid; // 是否已付款
	private Boolean distribute; // 分单
	private Boolean renDian; // 人点
	private Integer orgPid;
	private Integer xiShu;
	private Boolean isJiuXi;
	private Integer autoSubWarehouse;
	private Integer autoSubBuMem;
	private Boolean subBuMen;
	private Boolean autoSale;
	private Boolean subed;
	private Integer prnIdx; // 打印序号
	private Integer prnSum; // 总打印数
	private String fuZhuTaiHao;
	private String fuZhuTaiMing;
	private Integer songDanIdx;
	private String tiChengRen;
	private BigDecimal tiChengPercent; // 提成百分比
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

	private BigDecimal chengBengJia; // 成本价
	private Boolean isTeJiaCai; // 是否是特价菜

	private String plateUID;
	private String orderWSId;
	private String orderWSName;

	private Boolean yiChuLiBanJia;
	private XiaoFeiDanWX xiaoFeiD;

	@SuppressWarnings("unused")
	public void setPID(Integer pID) {
		// The provider calls this when it loads a row and after an insert, to hand over the key
		// the database generated. The setter does no check, so any value given here replaces the
		// identity that equals and hashCode use.
		this.pID = pID;
	}

	/**
	 * IDENTITY leaves key generation to the database column, so a new instance has a null PID
	 * until its insert runs. Until then equals treats it as unequal to every other object, and
	 * hashCode falls back to the identity hash.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name = "PID") public Integer getPID() {
		return pID;
	}

	@SuppressWarnings("unused")
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * A plain nullable column with no generation or uniqueness rule; unlike PID, it plays no part
	 * in equals or hashCode.
	 */
	@Basic @Column(name = "PIDTmp") public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	@SuppressWarnings("unused")
	public void setDianCaiPiCi(Integer value) {
		this.dianCaiPiCi = value;
	}

	/**
	 * Integer getters such as this one return null for a NULL column instead of a default, so
	 * unboxing the result into an int throws NullPointerException for such rows.
	 */
	@Basic @Column(name = "DianCaiPiCi") public Integer getDianCaiPiCi() {
		return dianCaiPiCi;
	}

	@SuppressWarnings("unused")
	public void setXiaFeiCaiPingID(String xiaFeiCaiPingID) {
		this.xiaFeiCaiPingID = xiaFeiCaiPingID;
	}

	/**
	 * This value also feeds getDspName, which puts it in parentheses before the name whenever it
	 * is not null.
	 */
	@Basic @Column(name = "XiaFeiCaiPingID") public String  getXiaFeiCaiPingID() {
		return xiaFeiCaiPingID;
	}

	@SuppressWarnings("unused")
	public void setXiaFeiCaiPingName(String xiaFeiCaiPingName) {
		this.xiaFeiCaiPingName = xiaFeiCaiPingName;
	}

	@Basic @Column(name = "XiaFeiCaiPingName") public String  getXiaFeiCaiPingName() {
		return xiaFeiCaiPingName;
	}

	@SuppressWarnings("unused")
	public void setXiaFeiCaiPingName2(String xiaFeiCaiPingName2) {
		this.xiaFeiCaiPingName2 = xiaFeiCaiPingName2;
	}

	@Basic @Column(name = "XiaFeiCaiPingName2") public String  getXiaFeiCaiPingName2() {
		return xiaFeiCaiPingName2;
	}

	@SuppressWarnings("unused")
	public void setXiaFeiCaiPingName3(String xiaFeiCaiPingName3) {
		this.xiaFeiCaiPingName3 = xiaFeiCaiPingName3;
	}

	@Basic @Column(name = "XiaFeiCaiPingName3") public String  getXiaFeiCaiPingName3() {
		return xiaFeiCaiPingName3;
	}

	@SuppressWarnings("unused")
	public void setDianCaiCanDuanID(String dianCaiCanDuanID) {
		this.dianCaiCanDuanID = dianCaiCanDuanID;
	}

	@Basic @Column(name = "DianCaiCanDuanID") public String  getDianCaiCanDuanID() {
		return dianCaiCanDuanID;
	}

	@SuppressWarnings("unused")
	public void setDianCaiCanDuanName(String dianCaiCanDuanName) {
		this.dianCaiCanDuanName = dianCaiCanDuanName;
	}

	@Basic @Column(name = "DianCaiCanDuanName") public String  getDianCaiCanDuanName() {
		return dianCaiCanDuanName;
	}

	@SuppressWarnings("unused")
	public void setBieName(String bieName) {
		this.bieName = bieName;
	}

	@Basic @Column(name = "BieName") public String  getBieName() {
		return bieName;
	}

	@SuppressWarnings("unused")
	public void setXiaoLei(String xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	@Basic @Column(name = "XiaoLei") public String  getXiaoLei() {
		return xiaoLei;
	}

	@SuppressWarnings("unused")
	public void setDaLei(String daLei) {
		this.daLei = daLei;
	}

	@Basic @Column(name = "DaLei") public String  getDaLei() {
		return daLei;
	}

	@SuppressWarnings("unused")
	public void setYaoFenDan(Boolean yaoFenDan) {
		this.yaoFenDan = yaoFenDan;
	}

	/**
	 * Null becomes false on read, so callers can unbox the result directly. Since the provider
	 * also reads through this getter, a flag that was never set is written to the column as false
	 * rather than NULL. Every other Boolean getter in this class follows the same rule.
	 */
	@Basic @Column(name = "YaoFenDan") public Boolean  getYaoFenDan() {
		return this.yaoFenDan == null ? false : this.yaoFenDan;
	}

	@SuppressWarnings("unused")
	public void setZuoFa(String zuoFa) {
		this.zuoFa = zuoFa;
	}

	@Basic @Column(name = "ZuoFa") public String  getZuoFa() {
		return zuoFa;
	}

	@SuppressWarnings("unused")
	public void setJiFenDuiHuan(Boolean jiFenDuiHuan) {
		this.jiFenDuiHuan = jiFenDuiHuan;
	}

	@Basic @Column(name = "JiFenDuiHuan") public Boolean  getJiFenDuiHuan() {
		return this.jiFenDuiHuan == null ? false : this.jiFenDuiHuan;
	}

	@SuppressWarnings("unused")
	public void setZengSong(Boolean zengSong) {
		this.zengSong = zengSong;
	}

	@Basic @Column(name = "ZengSong") public Boolean  getZengSong() {
		return this.zengSong == null ? false : this.zengSong;
	}

	@SuppressWarnings("unused")
	public void setZengSongRen(String zengSongRen) {
		this.zengSongRen = zengSongRen;
	}

	@Basic @Column(name = "ZengSongRen") public String  getZengSongRen() {
		return zengSongRen;
	}

	@SuppressWarnings("unused")
	public void setZengSongYuanYin(String zengSongYuanYin) {
		this.zengSongYuanYin = zengSongYuanYin;
	}

	@Basic @Column(name = "ZengSongYuanYin") public String  getZengSongYuanYin() {
		return zengSongYuanYin;
	}

	@SuppressWarnings("unused")
	public void setDianCaiShuLiang(BigDecimal dianCaiShuLiang) {
		this.dianCaiShuLiang = dianCaiShuLiang;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in a generated
	 * column. A null field reads as BigDecimal.ZERO, which has scale 0, while any other value
	 * comes back at scale 10. Compare results with compareTo, because ZERO.equals(new
	 * BigDecimal("0.0000000000")) is false although both are zero.
	 */
	@Basic @Column(name = "DianCaiShuLiang", precision = 19, scale = 10) public BigDecimal  getDianCaiShuLiang() {
		// setScale returns a new BigDecimal and leaves the field as it is. HALF_EVEN rounds a
		// discarded exact half toward the even neighbour. 1.23456789015 keeps 2345678901 and drops
		// a 5, so the odd 1 rounds up to 1.2345678902. 1.23456789025 also becomes 1.2345678902,
		// because its kept 2 is already even.
		return this.dianCaiShuLiang == null ? BigDecimal.ZERO : this.dianCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setShangCaiShiJian(Timestamp shangCaiShiJian) {
		this.shangCaiShiJian = shangCaiShiJian;
	}

	@Basic @Column(name = "ShangCaiShiJian") public Timestamp  getShangCaiShiJian() {
		return shangCaiShiJian;
	}

	@SuppressWarnings("unused")
	public void setYiLingQuShuLiang(BigDecimal yiLingQuShuLiang) {
		this.yiLingQuShuLiang = yiLingQuShuLiang;
	}

	@Basic @Column(name = "YiLingQuShuLiang", precision = 19, scale = 10) public BigDecimal  getYiLingQuShuLiang() {
		// Values with fewer places are padded rather than rounded, so a stored 3 reads back as
		// 3.0000000000, and a null field reads as plain 0.
		return this.yiLingQuShuLiang == null ? BigDecimal.ZERO : this.yiLingQuShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setYiShangCaiShuLiang(BigDecimal yiShangCaiShuLiang) {
		this.yiShangCaiShuLiang = yiShangCaiShuLiang;
	}

	@Basic @Column(name = "YiShangCaiShuLiang", precision = 19, scale = 10) public BigDecimal  getYiShangCaiShuLiang() {
		return this.yiShangCaiShuLiang == null ? BigDecimal.ZERO : this.yiShangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
		this.tuiCaiShuLiang = tuiCaiShuLiang;
	}

	@Basic @Column(name = "TuiCaiShuLiang", precision = 19, scale = 10) public BigDecimal  getTuiCaiShuLiang() {
		// The provider persists what this getter returns, so a null field is stored as 0 instead
		// of NULL. A value with more than ten places loses its extra digits in the column; for
		// example, 0.12345678905 is saved as 0.1234567890, because the kept 0 is even.
		return this.tuiCaiShuLiang == null ? BigDecimal.ZERO : this.tuiCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setTuiCaiShiJian(Date tuiCaiShiJian) {
		this.tuiCaiShiJian = tuiCaiShiJian;
	}

	@Basic @Column(name = "TuiCaiShiJian") public Date  getTuiCaiShiJian() {
		return tuiCaiShiJian;
	}

	@SuppressWarnings("unused")
	public void setBenCiTuiCaiSL(BigDecimal benCiTuiCaiSL) {
		this.benCiTuiCaiSL = benCiTuiCaiSL;
	}

	@Basic @Column(name = "BenCiTuiCaiSL", precision = 19, scale = 10) public BigDecimal  getBenCiTuiCaiSL() {
		// The 0 returned for a null field looks the same as an explicit zero, so this getter
		// cannot tell a caller whether the value was ever set.
		return this.benCiTuiCaiSL == null ? BigDecimal.ZERO : this.benCiTuiCaiSL.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setTuiCaiRen(String tuiCaiRen) {
		this.tuiCaiRen = tuiCaiRen;
	}

	@Basic @Column(name = "TuiCaiRen") public String  getTuiCaiRen() {
		return tuiCaiRen;
	}

	@SuppressWarnings("unused")
	public void setXiaoFeiShuLiang(BigDecimal xiaoFeiShuLiang) {
		this.xiaoFeiShuLiang = xiaoFeiShuLiang;
	}

	@Basic @Column(name = "XiaoFeiShuLiang", precision = 19, scale = 10) public BigDecimal  getXiaoFeiShuLiang() {
		return this.xiaoFeiShuLiang == null ? BigDecimal.ZERO : this.xiaoFeiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	@Basic @Column(name = "TuiCaiJinE", precision = 19, scale = 10) public BigDecimal  getTuiCaiJinE() {
		// Amount getters use the same ten-place scale as the quantity getters, so adding an amount
		// to a quantity-derived amount needs no rescaling first; both operands and the sum carry
		// scale 10.
		return this.tuiCaiJinE == null ? BigDecimal.ZERO : this.tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setXiaoHaoJiFen(BigDecimal xiaoHaoJiFen) {
		this.xiaoHaoJiFen = xiaoHaoJiFen;
	}

	@Basic @Column(name = "XiaoHaoJiFen", precision = 19, scale = 10) public BigDecimal  getXiaoHaoJiFen() {
		return this.xiaoHaoJiFen == null ? BigDecimal.ZERO : this.xiaoHaoJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	@Basic @Column(name = "ZengSongJInE", precision = 19, scale = 10) public BigDecimal  getZengSongJInE() {
		return this.zengSongJInE == null ? BigDecimal.ZERO : this.zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setShiPinFei(BigDecimal shiPinFei) {
		this.shiPinFei = shiPinFei;
	}

	@Basic @Column(name = "ShiPinFei", precision = 19, scale = 10) public BigDecimal  getShiPinFei() {
		// This getter and the five fee and discount getters after it share the null and scale
		// rules. Summing them with add therefore never meets a null, and the total keeps scale 10.
		return this.shiPinFei == null ? BigDecimal.ZERO : this.shiPinFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	@Basic @Column(name = "JiaGongFei", precision = 19, scale = 10) public BigDecimal  getJiaGongFei() {
		return this.jiaGongFei == null ? BigDecimal.ZERO : this.jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setShiPinFuWuFei(BigDecimal shiPinFuWuFei) {
		this.shiPinFuWuFei = shiPinFuWuFei;
	}

	@Basic @Column(name = "ShiPinFuWuFei", precision = 19, scale = 10) public BigDecimal  getShiPinFuWuFei() {
		return this.shiPinFuWuFei == null ? BigDecimal.ZERO : this.shiPinFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiaGongFuWuFei(BigDecimal jiaGongFuWuFei) {
		this.jiaGongFuWuFei = jiaGongFuWuFei;
	}

	@Basic @Column(name = "JiaGongFuWuFei", precision = 19, scale = 10) public BigDecimal  getJiaGongFuWuFei() {
		return this.jiaGongFuWuFei == null ? BigDecimal.ZERO : this.jiaGongFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setShiPinZheKuoE(BigDecimal shiPinZheKuoE) {
		this.shiPinZheKuoE = shiPinZheKuoE;
	}

	@Basic @Column(name = "ShiPinZheKuoE", precision = 19, scale = 10) public BigDecimal  getShiPinZheKuoE() {
		return this.shiPinZheKuoE == null ? BigDecimal.ZERO : this.shiPinZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiaGongZheKuoE(BigDecimal jiaGongZheKuoE) {
		this.jiaGongZheKuoE = jiaGongZheKuoE;
	}

	@Basic @Column(name = "JiaGongZheKuoE", precision = 19, scale = 10) public BigDecimal  getJiaGongZheKuoE() {
		return this.jiaGongZheKuoE == null ? BigDecimal.ZERO : this.jiaGongZheKuoE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setYuanCaiLiaoDanGeChengBen(BigDecimal yuanCaiLiaoDanGeChengBen) {
		this.yuanCaiLiaoDanGeChengBen = yuanCaiLiaoDanGeChengBen;
	}

	@Basic @Column(name = "YuanCaiLiaoDanGeChengBen", precision = 19, scale = 10) public BigDecimal  getYuanCaiLiaoDanGeChengBen() {
		// Multiplying values from these getters grows the scale. A scale-10 unit cost times a
		// scale-10 quantity has scale 20, and only passing the product back through a setter and
		// then this getter rounds it to ten places again.
		return this.yuanCaiLiaoDanGeChengBen == null ? BigDecimal.ZERO : this.yuanCaiLiaoDanGeChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setYuanCaiLiaoZongChengBen(BigDecimal yuanCaiLiaoZongChengBen) {
		this.yuanCaiLiaoZongChengBen = yuanCaiLiaoZongChengBen;
	}

	@Basic @Column(name = "YuanCaiLiaoZongChengBen", precision = 19, scale = 10) public BigDecimal  getYuanCaiLiaoZongChengBen() {
		return this.yuanCaiLiaoZongChengBen == null ? BigDecimal.ZERO : this.yuanCaiLiaoZongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiaGongChengBen(BigDecimal jiaGongChengBen) {
		this.jiaGongChengBen = jiaGongChengBen;
	}

	@Basic @Column(name = "JiaGongChengBen", precision = 19, scale = 10) public BigDecimal  getJiaGongChengBen() {
		return this.jiaGongChengBen == null ? BigDecimal.ZERO : this.jiaGongChengBen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setSCZhuangTai(CaiZhuangTai sCZhuangTai) {
		this.sCZhuangTai = sCZhuangTai;
	}

	/**
	 * EnumType.STRING stores the constant's name. Renaming a CaiZhuangTai constant leaves rows
	 * that hold the old name unable to load, while reordering the constants changes nothing
	 * stored. The getter passes null through with no default.
	 */
	@Enumerated(EnumType.STRING) @Column(name = "SCZhuangTai") public CaiZhuangTai  getSCZhuangTai() {
		return this.sCZhuangTai;
	}

	@SuppressWarnings("unused")
	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic @Column(name = "DanWei") public String  getDanWei() {
		// String getters return the stored reference unchanged, so an empty string and null stay
		// distinct, unlike the numeric and Boolean getters, which merge null into a default.
		return danWei;
	}

	@SuppressWarnings("unused")
	public void setDanWei2(String danWei2) {
		this.danWei2 = danWei2;
	}

	@Basic @Column(name = "DanWei2") public String  getDanWei2() {
		return danWei2;
	}

	@SuppressWarnings("unused")
	public void setDanWei3(String danWei3) {
		this.danWei3 = danWei3;
	}

	@Basic @Column(name = "DanWei3") public String  getDanWei3() {
		return danWei3;
	}

	@SuppressWarnings("unused")
	public void setNoBillingUnit(String noBillingUnit) {
		this.noBillingUnit = noBillingUnit;
	}

	@Basic @Column(name = "NoBillingUnit") public String  getNoBillingUnit() {
		return noBillingUnit;
	}

	@SuppressWarnings("unused")
	public void setNoBillingAmount(BigDecimal noBillingAmount) {
		this.noBillingAmount = noBillingAmount;
	}

	@Basic @Column(name = "NoBillingAmount", precision = 19, scale = 10) public BigDecimal  getNoBillingAmount() {
		return this.noBillingAmount == null ? BigDecimal.ZERO : this.noBillingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic @Column(name = "JiBenDanWei") public String  getJiBenDanWei() {
		return jiBenDanWei;
	}

	@SuppressWarnings("unused")
	public void setDanWeiBiLv(BigDecimal danWeiBiLv) {
		this.danWeiBiLv = danWeiBiLv;
	}

	@Basic @Column(name = "DanWeiBiLv", precision = 19, scale = 10) public BigDecimal  getDanWeiBiLv() {
		// A null ratio reads as zero. Multiplying by it yields zero, and dividing by it throws
		// ArithmeticException rather than NullPointerException.
		return this.danWeiBiLv == null ? BigDecimal.ZERO : this.danWeiBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic @Column(name = "JiaGe", precision = 19, scale = 10) public BigDecimal  getJiaGe() {
		// A price of 12.5 reads back as 12.5000000000, and its toString shows all ten places, so
		// displaying the result directly prints ten decimals.
		return this.jiaGe == null ? BigDecimal.ZERO : this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setYuanShiJiaGe(BigDecimal yuanshiJiaGe) {
		// The parameter is spelled yuanshiJiaGe with a lower-case s. The unqualified name on the
		// left therefore resolves to the field yuanShiJiaGe, and the assignment reaches it.
		yuanShiJiaGe = yuanshiJiaGe;
	}

	@Basic @Column(name = "YuanShiJiaGe", precision = 19, scale = 10) public BigDecimal  getYuanShiJiaGe() {
		return this.yuanShiJiaGe == null ? BigDecimal.ZERO : this.yuanShiJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	@Basic @Column(name = "DianCaiRen") public String  getDianCaiRen() {
		return dianCaiRen;
	}

	@SuppressWarnings("unused")
	public void setDanGeTiCheng(BigDecimal danGeTiCheng) {
		this.danGeTiCheng = danGeTiCheng;
	}

	@Basic @Column(name = "DanGeTiCheng", precision = 19, scale = 10) public BigDecimal  getDanGeTiCheng() {
		return this.danGeTiCheng == null ? BigDecimal.ZERO : this.danGeTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setZongTiCheng(BigDecimal zongTiCheng) {
		this.zongTiCheng = zongTiCheng;
	}

	@Basic @Column(name = "ZongTiCheng", precision = 19, scale = 10) public BigDecimal  getZongTiCheng() {
		return this.zongTiCheng == null ? BigDecimal.ZERO : this.zongTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setTuiCaiYuanYin(String tuiCaiYuanYin) {
		this.tuiCaiYuanYin = tuiCaiYuanYin;
	}

	@Basic @Column(name = "TuiCaiYuanYin") public String  getTuiCaiYuanYin() {
		return tuiCaiYuanYin;
	}

	@SuppressWarnings("unused")
	public void setSFQueRenShuLiang(Boolean value) {
		this.sFQueRenShuLiang = value;
	}

	@Basic @Column(name = "SFQueRenShuLiang") public Boolean  getSFQueRenShuLiang() {
		// A confirmation that was never set and one explicitly stored as null both read as false,
		// so callers cannot tell them apart.
		return this.sFQueRenShuLiang == null ? false : this.sFQueRenShuLiang;
	}

	@SuppressWarnings("unused")
	public void setShuLiangQueRenYuan(String value) {
		this.shuLiangQueRenYuan = value;
	}

	@Basic @Column(name = "ShuLiangQueRenYuan") public String  getShuLiangQueRenYuan() {
		return this.shuLiangQueRenYuan;
	}

	@SuppressWarnings("unused")
	public void setDianCaiShiJian(Timestamp value) {
		this.dianCaiShiJian = value;
	}

	@Basic @Column(name = "DianCaiShiJian") public Timestamp  getDianCaiShiJian() {
		// Timestamp and Date getters return the stored object itself. These types are mutable, so
		// changing the returned instance, for example with setTime, changes this entity's state
		// too.
		return this.dianCaiShiJian;
	}

	@SuppressWarnings("unused")
	public void setXiaDanShiJian(Timestamp value) {
		this.xiaDanShiJian = value;
	}

	@Basic @Column(name = "XiaDanShiJian") public Timestamp  getXiaDanShiJian() {
		return this.xiaDanShiJian;
	}

	@SuppressWarnings("unused")
	public void setOverTime(Integer value) {
		this.overTime = value;
	}

	/**
	 * Returned as stored. A minutes or count comparison against an int must handle null first,
	 * since the getter gives no default.
	 */
	@Basic @Column(name = "OverTime") public Integer  getOverTime() {
		return this.overTime;
	}

	@SuppressWarnings("unused")
	public void setCuiCaiRenShiJian(String value) {
		this.cuiCaiRenShiJian = value;
	}

	@Basic @Column(name = "CuiCaiRenShiJian") public String  getCuiCaiRenShiJian() {
		return this.cuiCaiRenShiJian;
	}

	@SuppressWarnings("unused")
	public void setStatusForKC(FoodStatusForKC value) {
		this.statusForKC = value;
	}

	/**
	 * Also stored by constant name, so renaming a FoodStatusForKC constant affects existing rows
	 * the same way, and null stays null.
	 */
	@Enumerated(EnumType.STRING) @Column(name = "StatusForKC") public FoodStatusForKC  getStatusForKC() {
		return this.statusForKC;
	}

	@SuppressWarnings("unused")
	public void setLastZhuangTai(CaiZhuangTai value) {
		this.lastZhuangTai = value;
	}

	/**
	 * Uses the same CaiZhuangTai type as getSCZhuangTai but in a separate column, so renaming one
	 * constant affects the values read from both columns.
	 */
	@Enumerated(EnumType.STRING) @Column(name = "LastZhuangTai") public CaiZhuangTai  getLastZhuangTai() {
		return this.lastZhuangTai;
	}

	@SuppressWarnings("unused")
	public void setLastBianGengShuLiang(BigDecimal value) {
		this.lastBianGengShuLiang = value;
	}

	@Basic @Column(name = "LastBianGengShuLiang", precision = 19, scale = 10) public BigDecimal  getLastBianGengShuLiang() {
		// A change quantity that was never recorded reads as 0, the same as a recorded change of
		// zero.
		return this.lastBianGengShuLiang == null ? BigDecimal.ZERO : this.lastBianGengShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setLastBianGengDanWei(String value) {
		this.lastBianGengDanWei = value;
	}

	@Basic @Column(name = "LastBianGengDanWei") public String  getLastBianGengDanWei() {
		return this.lastBianGengDanWei;
	}

	@SuppressWarnings("unused")
	public void setLastPrice(BigDecimal lastPrice) {
		this.lastPrice = lastPrice;
	}

	@Basic @Column(name = "LastPrice", precision = 19, scale = 10) public BigDecimal  getLastPrice() {
		// Like the other money getters, a missing last price reads as 0 at scale 0, while a stored
		// one reads at scale 10.
		return this.lastPrice == null ? BigDecimal.ZERO : this.lastPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setCaiPingInZhuoTai(String caiPingInZhuoTai) {
		this.caiPingInZhuoTai = caiPingInZhuoTai;
	}

	@Basic @Column(name = "CaiPingInZhuoTai") public String  getCaiPingInZhuoTai() {
		return this.caiPingInZhuoTai;
	}

	@SuppressWarnings("unused")
	public void setPreCaiPingInZhuoTai(String value) {
		this.preCaiPingInZhuoTai = value;
	}

	@Basic @Column(name = "PreCaiPingInZhuoTai") public String  getPreCaiPingInZhuoTai() {
		return this.preCaiPingInZhuoTai;
	}

	@SuppressWarnings("unused")
	public void setZhuanTaiShuLiang(BigDecimal value) {
		this.zhuanTaiShuLiang = value;
	}

	@Basic @Column(name = "ZhuanTaiShuLiang", precision = 19, scale = 10) public BigDecimal  getZhuanTaiShuLiang() {
		// A null quantity reads as zero, so subtracting the result from another quantity leaves
		// that quantity unchanged instead of failing.
		return this.zhuanTaiShuLiang == null ? BigDecimal.ZERO : this.zhuanTaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setBuMen(String value) {
		this.buMen = value;
	}

	@Basic @Column(name = "BuMen") public String  getBuMen() {
		return this.buMen;
	}

	@SuppressWarnings("unused")
	public void setChuPingBuMen(String value) {
		this.chuPingBuMen = value;
	}

	@Basic @Column(name = "ChuPingBuMen") public String  getChuPingBuMen() {
		return this.chuPingBuMen;
	}

	@SuppressWarnings("unused")
	public void setChuPingBuMenOrg(String value) {
		this.chuPingBuMenOrg = value;
	}

	@Basic @Column(name = "ChuPingBuMenOrg") public String  getChuPingBuMenOrg() {
		return this.chuPingBuMenOrg;
	}

	@SuppressWarnings("unused")
	public void setPriceModer(String priceModer) {
		this.priceModer = priceModer;
	}

	@Basic @Column(name = "PriceModer") public String  getPriceModer() {
		return priceModer;
	}

	@SuppressWarnings("unused")
	public void setPriceModTime(Timestamp priceModTime) {
		this.priceModTime = priceModTime;
	}

	@Basic @Column(name = "PriceModTime") public Timestamp  getPriceModTime() {
		return priceModTime;
	}

	@SuppressWarnings("unused")
	public void setShouGongGaiJia(Boolean value) {
		this.shouGongGaiJia = value;
	}

	@Basic @Column(name = "ShouGongGaiJia") public Boolean  getShouGongGaiJia() {
		// A null flag read here is written back as false the next time the provider writes this
		// row, because the value this getter returns is the value stored.
		return this.shouGongGaiJia == null ? false : this.shouGongGaiJia;
	}

	@SuppressWarnings("unused")
	public void setRenamedTime(Date renamedTime) {
		this.renamedTime = renamedTime;
	}

	@Basic @Column(name = "RenamedTime") public Date  getRenamedTime() {
		return this.renamedTime;
	}

	@SuppressWarnings("unused")
	public void setNameModer(String value) {
		this.nameModer = value;
	}

	@Basic @Column(name = "NameModer") public String  getNameModer() {
		return this.nameModer;
	}

	@SuppressWarnings("unused")
	public void setRenamed(Boolean value) {
		this.renamed = value;
	}

	@Basic @Column(name = "Renamed") public Boolean  getRenamed() {
		return this.renamed == null ? false : this.renamed;
	}

	@SuppressWarnings("unused")
	public void setChuShi(String value) {
		this.chuShi = value;
	}

	@Basic @Column(name = "ChuShi") public String  getChuShi() {
		return this.chuShi;
	}

	@SuppressWarnings("unused")
	public void setMainCai(Integer mainCai) {
		this.mainCai = mainCai;
	}

	/**
	 * Returned as stored with no default; a null here stays null, unlike the Boolean and
	 * BigDecimal columns.
	 */
	@Basic @Column(name = "MainCai") public Integer  getMainCai() {
		return this.mainCai;
	}

	@SuppressWarnings("unused")
	public void setFenChengQianJiaGe(BigDecimal value) {
		// The parameter is named value, so the bare field name on the left is unambiguous and
		// needs no this qualifier. setIdxInBill, setDaZheByMan, setMenSetDiscount, setPaid,
		// setDistribute and setRenDian assign the same way.
		fenChengQianJiaGe = value;
	}

	@Basic @Column(name = "FenChengQianJiaGe", precision = 19, scale = 10) public BigDecimal  getFenChengQianJiaGe() {
		// A stored 99.99 reads as 99.9900000000, and a null field reads as 0.
		return this.fenChengQianJiaGe == null ? BigDecimal.ZERO : this.fenChengQianJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setIdxInBill(Integer value) {
		idxInBill = value;
	}

	@Basic @Column(name = "IdxInBill") public Integer  getIdxInBill() {
		return this.idxInBill;
	}

	@SuppressWarnings("unused")
	public void setPeiCaiMainCai(Integer value) {
		this.peiCaiMainCai = value;
	}

	@Basic @Column(name = "PeiCaiMainCai") public Integer  getPeiCaiMainCai() {
		return this.peiCaiMainCai;
	}

	@SuppressWarnings("unused")
	public void setZhekouLv(BigDecimal value) {
		this.zhekouLv = value;
	}

	@Basic @Column(name = "ZhekouLv", precision = 19, scale = 10) public BigDecimal  getZhekouLv() {
		// A null rate reads as zero, so multiplying a price by it gives zero rather than failing.
		// A price read as 30.0000000000 times a null-loaded rate gives 0E-10, a zero at scale 10.
		return this.zhekouLv == null ? BigDecimal.ZERO : this.zhekouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setDaZheRen(String value) {
		this.daZheRen = value;
	}

	@Basic @Column(name = "DaZheRen") public String  getDaZheRen() {
		return this.daZheRen;
	}

	@SuppressWarnings("unused")
	public void setDaZheByMan(Boolean value) {
		daZheByMan = value;
	}

	@Basic @Column(name = "DaZheByMan") public Boolean  getDaZheByMan() {
		return this.daZheByMan == null ? false : this.daZheByMan;
	}

	@SuppressWarnings("unused")
	public void setMenSetDiscount(Boolean value) {
		menSetDiscount = value;
	}

	@Basic @Column(name = "MenSetDiscount") public Boolean  getMenSetDiscount() {
		return this.menSetDiscount == null ? false : this.menSetDiscount;
	}

	@SuppressWarnings("unused")
	public void setCanYiZuiDiXiaoFei(Boolean value) {
		this.canYiZuiDiXiaoFei = value;
	}

	@Basic @Column(name = "CanYiZuiDiXiaoFei") public Boolean  getCanYiZuiDiXiaoFei() {
		return this.canYiZuiDiXiaoFei == null ? false : this.canYiZuiDiXiaoFei;
	}

	@SuppressWarnings("unused")
	public void setPaid(Boolean value) {
		paid = value;
	}

	@Basic @Column(name = "Paid") public Boolean  getPaid() {
		// Unset reads as false, so a row whose column was never written counts as not paid
		// wherever this getter is consulted.
		return this.paid == null ? false : this.paid;
	}

	@SuppressWarnings("unused")
	public void setDistribute(Boolean value) {
		distribute = value;
	}

	@Basic @Column(name = "Distribute") public Boolean  getDistribute() {
		return this.distribute == null ? false : this.distribute;
	}

	@SuppressWarnings("unused")
	public void setRenDian(Boolean value) {
		renDian = value;
	}

	@Basic @Column(name = "RenDian") public Boolean  getRenDian() {
		return this.renDian == null ? false : this.renDian;
	}

	@SuppressWarnings("unused")
	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	@Basic @Column(name = "OrgPid") public Integer  getOrgPid() {
		return this.orgPid;
	}

	@SuppressWarnings("unused")
	public void setXiShu(Integer value) {
		this.xiShu = value;
	}

	@Basic @Column(name = "XiShu") public Integer  getXiShu() {
		// Integer with no default; arithmetic on the result needs a null check, or the unboxing
		// throws.
		return this.xiShu;
	}

	@SuppressWarnings("unused")
	public void setIsJiuXi(Boolean value) {
		this.isJiuXi = value;
	}

	@Basic @Column(name = "IsJiuXi") public Boolean  getIsJiuXi() {
		return this.isJiuXi == null ? false : this.isJiuXi;
	}

	@SuppressWarnings("unused")
	public void setAutoSubWarehouse(Integer value) {
		this.autoSubWarehouse = value;
	}

	@Basic @Column(name = "AutoSubWarehouse") public Integer  getAutoSubWarehouse() {
		return this.autoSubWarehouse;
	}

	@SuppressWarnings("unused")
	public void setAutoSubBuMem(Integer value) {
		this.autoSubBuMem = value;
	}

	@Basic @Column(name = "AutoSubBuMem") public Integer  getAutoSubBuMem() {
		return this.autoSubBuMem;
	}

	@SuppressWarnings("unused")
	public void setSubBuMen(Boolean value) {
		this.subBuMen = value;
	}

	@Basic @Column(name = "SubBuMen") public Boolean  getSubBuMen() {
		return this.subBuMen == null ? false : this.subBuMen;
	}

	@SuppressWarnings("unused")
	public void setAutoSale(Boolean value) {
		this.autoSale = value;
	}

	@Basic @Column(name = "AutoSale") public Boolean  getAutoSale() {
		// Unset reads as false. Because writes go through this getter, the column holds false
		// after the row is next saved.
		return this.autoSale == null ? false : this.autoSale;
	}

	@SuppressWarnings("unused")
	public void setSubed(Boolean value) {
		this.subed = value;
	}

	@Basic @Column(name = "Subed") public Boolean  getSubed() {
		return this.subed == null ? false : this.subed;
	}

	@SuppressWarnings("unused")
	public void setPrnIdx(Integer value) {
		this.prnIdx = value;
	}

	@Basic @Column(name = "PrnIdx") public Integer  getPrnIdx() {
		// Returned as stored; null is not turned into 0, so arithmetic with getPrnSum must handle
		// null first.
		return this.prnIdx;
	}

	@SuppressWarnings("unused")
	public void setPrnSum(Integer value) {
		this.prnSum = value;
	}

	@Basic @Column(name = "PrnSum") public Integer  getPrnSum() {
		return this.prnSum;
	}

	@SuppressWarnings("unused")
	public void setFuZhuTaiHao(String value) {
		this.fuZhuTaiHao = value;
	}

	@Basic @Column(name = "FuZhuTaiHao") public String  getFuZhuTaiHao() {
		return this.fuZhuTaiHao;
	}

	@SuppressWarnings("unused")
	public void setFuZhuTaiMing(String value) {
		this.fuZhuTaiMing = value;
	}

	@Basic @Column(name = "FuZhuTaiMing") public String  getFuZhuTaiMing() {
		return this.fuZhuTaiMing;
	}

	@SuppressWarnings("unused")
	public void setSongDanIdx(Integer value) {
		this.songDanIdx = value;
	}

	@Basic @Column(name = "SongDanIdx") public Integer  getSongDanIdx() {
		return this.songDanIdx;
	}

	@SuppressWarnings("unused")
	public void setTiChengRen(String value) {
		this.tiChengRen = value;
	}

	@Basic @Column(name = "TiChengRen") public String  getTiChengRen() {
		return this.tiChengRen;
	}

	@SuppressWarnings("unused")
	public void setTiChengPercent(BigDecimal value) {
		this.tiChengPercent = value;
	}

	@Basic @Column(name = "TiChengPercent", precision = 19, scale = 10) public BigDecimal  getTiChengPercent() {
		// A stored 12.345678901234 reads as 12.3456789012, because the discarded 34 is below half.
		return this.tiChengPercent == null ? BigDecimal.ZERO : this.tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setIsTiChengPer(Boolean value) {
		this.isTiChengPer = value;
	}

	@Basic @Column(name = "IsTiChengPer") public Boolean  getIsTiChengPer() {
		return this.isTiChengPer == null ? false : this.isTiChengPer;
	}

	@SuppressWarnings("unused")
	public void setYuFu(Boolean value) {
		this.yuFu = value;
	}

	@Basic @Column(name = "YuFu") public Boolean  getYuFu() {
		return this.yuFu == null ? false : this.yuFu;
	}

	@SuppressWarnings("unused")
	public void setOrderByPad(Boolean value) {
		this.orderByPad = value;
	}

	@Basic @Column(name = "OrderByPad") public Boolean  getOrderByPad() {
		return this.orderByPad == null ? false : this.orderByPad;
	}

	@SuppressWarnings("unused")
	public void setStrZF1(String value) {
		this.strZF1 = value;
	}

	@Basic @Column(name = "StrZF1") public String  getStrZF1() {
		// The eight StrZF columns are plain nullable strings with no length given, so a generated
		// schema uses the provider's default column length.
		return this.strZF1;
	}

	@SuppressWarnings("unused")
	public void setStrZF2(String value) {
		this.strZF2 = value;
	}

	@Basic @Column(name = "StrZF2") public String  getStrZF2() {
		return this.strZF2;
	}

	@SuppressWarnings("unused")
	public void setStrZF3(String value) {
		this.strZF3 = value;
	}

	@Basic @Column(name = "StrZF3") public String  getStrZF3() {
		return this.strZF3;
	}

	@SuppressWarnings("unused")
	public void setStrZF4(String value) {
		this.strZF4 = value;
	}

	@Basic @Column(name = "StrZF4") public String  getStrZF4() {
		return this.strZF4;
	}

	@SuppressWarnings("unused")
	public void setStrZF5(String value) {
		this.strZF5 = value;
	}

	@Basic @Column(name = "StrZF5") public String  getStrZF5() {
		return this.strZF5;
	}

	@SuppressWarnings("unused")
	public void setStrZF6(String value) {
		this.strZF6 = value;
	}

	@Basic @Column(name = "StrZF6") public String  getStrZF6() {
		return this.strZF6;
	}

	@SuppressWarnings("unused")
	public void setStrZF7(String value) {
		this.strZF7 = value;
	}

	@Basic @Column(name = "StrZF7") public String  getStrZF7() {
		return this.strZF7;
	}

	@SuppressWarnings("unused")
	public void setStrZF8(String value) {
		this.strZF8 = value;
	}

	@Basic @Column(name = "StrZF8") public String  getStrZF8() {
		return this.strZF8;
	}

	@SuppressWarnings("unused")
	public void setChengBengJia(BigDecimal value) {
		this.chengBengJia = value;
	}

	@Basic @Column(name = "ChengBengJia", precision = 19, scale = 10) public BigDecimal getChengBengJia() {
		// Same null-to-zero and ten-place read rule. A stored cost of 7.123456789051 reads as
		// 7.1234567891, because the discarded 51 is above half.
		return this.chengBengJia == null ? BigDecimal.ZERO : this.chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@SuppressWarnings("unused")
	public void setIsTeJiaCai(Boolean value) {
		this.isTeJiaCai = value;
	}

	@Basic @Column(name = "IsTeJiaCai") public Boolean getIsTeJiaCai() {
		return this.isTeJiaCai == null ? false : this.isTeJiaCai;
	}

	@SuppressWarnings("unused")
	public void setPlateUID(String value) {
		this.plateUID = value;
	}

	@Basic @Column(name = "PlateUID") public String getPlateUID() {
		// Passed through as stored; nothing here checks uniqueness or format.
		return this.plateUID;
	}

	@SuppressWarnings("unused")
	public void setOrderWSId(String value) {
		this.orderWSId = value;
	}

	@Basic @Column(name = "OrderWSId") public String getOrderWSId() {
		return this.orderWSId;
	}

	@SuppressWarnings("unused")
	public void setOrderWSName(String value) {
		this.orderWSName = value;
	}

	@Basic @Column(name = "OrderWSName") public String getOrderWSName() {
		return this.orderWSName;
	}

	@SuppressWarnings("unused")
	public void setYiChuLiBanJia(Boolean yiChuLiBanJia) {
		this.yiChuLiBanJia = yiChuLiBanJia;
	}

	@Basic @Column(name = "YiChuLiBanJia") public Boolean  getYiChuLiBanJia() {
		// Unset reads as false, so a row loaded with NULL and one stored with false look the same
		// to callers.
		return this.yiChuLiBanJia == null ? false : this.yiChuLiBanJia;
	}

	@Transient
	public String getDspName() {
		// With no ID, the name is returned as is, and it may itself be null.
		if(this.getXiaFeiCaiPingID() == null) {
			return this.getXiaFeiCaiPingName();
		}
		// For ID A01 and name Fish this yields (A01)Fish. A null name with an ID set is rendered
		// by String.format as the text null, giving (A01)null.
		return String.format("(%s)%s",this.getXiaFeiCaiPingID(),this.getXiaFeiCaiPingName());
	}

	@SuppressWarnings("unused")
	public void setXiaoFeiD(XiaoFeiDanWX xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * The many-to-one side owns the link: the XiaoFeiD foreign key column is written from this
	 * reference. No fetch type is given, so the JPA default loads the XiaoFeiDanWX eagerly with
	 * this row. No cascade is set either, so the referenced row must already be persistent or be
	 * saved separately.
	 */
	@ManyToOne @JoinColumn(name = "XiaoFeiD") public XiaoFeiDanWX getXiaoFeiD() {
		return this.xiaoFeiD;
	}

	/**
	 * Initialised so that a newly constructed instance can take children through addShiFa at once;
	 * on load, the provider installs its own collection through setShiFas.
	 */
	private Set<CaiShiFaWX> shiFas = new HashSet<>();

	/**
	 * Also sets the added object's cai: the association is mapped by that property of CaiShiFaWX,
	 * which stores the link. The cascade then saves the child along with this row. Adding an
	 * element the set already holds, as judged by CaiShiFaWX.equals, has no effect.
	 */
	public void addShiFa(CaiShiFaWX shiFa) {
		// A null argument fails here with NullPointerException before the set changes. The back
		// reference is set first, so the child already points at this row when the cascade saves
		// it.
		shiFa.setCai(this);
		shiFas.add(shiFa);
	}

	@SuppressWarnings("unused")
	private void setShiFas(Set<CaiShiFaWX> shiFas) {
		this.shiFas = shiFas;
	}

	/**
	 * cascade ALL carries persist, merge, remove, refresh and detach from this row to each child.
	 * DELETE_ORPHAN deletes a child's row on flush once the child is removed from this set. LAZY
	 * means the children are fetched on first access to the set's contents, which needs the
	 * loading session to be open; outside it, Hibernate throws LazyInitializationException.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai") @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN) @Column(name = "ShiFa") public Set<CaiShiFaWX> getShiFas() {
		return this.shiFas;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof returns false for null, so equals(null) is false without a separate check. It
		// also accepts subclasses, which lets a Hibernate proxy of this entity compare equal to a
		// loaded instance with the same PID.
		if(!(other instanceof XiaoFeiCaiPingWX)) {
			return false;
		}
		// The ID is read through getPID rather than the field, because a lazy proxy's own fields
		// stay unset, while the getter answers for the real row.
		Integer selfId = this.getPID();
		Integer otherId = ((XiaoFeiCaiPingWX)other).getPID();
		// With no ID on either side there is nothing to compare, so an unsaved instance matches no
		// other object, not even another unsaved copy of the same data.
		if(selfId == null || otherId == null) {
			return false;
		}
		// Integer.equals compares values. == would compare references, which agree only for small
		// cached values, so two separately boxed 1000s could fail with ==.
		return selfId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Reads the ID through getPID for the same proxy reason as equals.
		Integer selfId = this.getPID();
		if(selfId != null) {
			// The PID itself is the hash, so PID 42 gives 42, and any two instances that equals
			// matches share a hash.
			return selfId;
		}
		// With no PID, Object's identity hash is used. This stays consistent with equals, which
		// matches no other object while the PID is null.
		return super.hashCode();
	}
}
