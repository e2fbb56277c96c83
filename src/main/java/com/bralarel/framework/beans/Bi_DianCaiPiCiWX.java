package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class Bi_DianCaiPiCiWX {
	/**
	 * Stays null until the row is inserted, since the database assigns it through an IDENTITY
	 * column. equals and hashCode change behaviour at that moment.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private Integer orgPid;
	private String iD;
	private String name;
	private String dianCaiRen;
	private java.sql.Timestamp beginTime;
	private java.sql.Timestamp endTime;
	private BigDecimal fuWuFeiLv;
	private String daZheRen;
	private String daZheFangShi;
	private BigDecimal zheKouLv;
	private String memberID;
	private String memberName;
	/**
	 * Enum properties in this class are stored by constant name. Renaming a Sex, XiaoFeiDanZT or
	 * JieZhangFangShi constant leaves existing rows unreadable, while reordering constants is
	 * harmless.
	 */
	private Sex memberSex;
	private String huiYuanCaHao;
	private BigDecimal huiYuanBalance;
	private BigDecimal huiYuanIntegral;
	private BigDecimal shiPingFei;
	private BigDecimal fuWuFei;
	private BigDecimal zheKouE;
	private BigDecimal tuiCaiJinE;
	private BigDecimal zengSongJInE;
	private BigDecimal weiShu;
	private BigDecimal lingTou;
	private String lingTouOr;
	private BigDecimal yingShouJinE;
	private BigDecimal tax;
	private BigDecimal shiShouJinE;
	private BigDecimal shouDaoJinE;
	private BigDecimal zhaoHuiJinE;
	private BigDecimal faPiaoJinE;
	/**
	 * Integer, String and Timestamp getters return null as is, unlike the BigDecimal and Boolean
	 * ones.
	 */
	private Integer maiDanCiShu;
	private XiaoFeiDanZT maiDanZhuangTai;
	private JieZhangFangShi jieZhangFangShi;
	private String jiaoBanHao;
	private String stationID;
	private String stationName;
	private String shouYinRen;
	private Boolean isShouDongZheKou;
	private String faPiaoDanHao;
	private XiaoFeiDanWX xiaoFeiD;

	/*
	 * Injected via Setter of PID
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	/*
	 * Injected via Setter of PIDTmp
	 */
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	/*
	 * Injected via Setter of OrgPid
	 */
	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "OrgPid")
	public Integer getOrgPid() {
		return orgPid;
	}

	/*
	 * Injected via Setter of ID
	 */
	public void setID(String iD) {
		this.iD = iD;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	/*
	 * Injected via Setter of Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	/*
	 * Injected via Setter of DianCaiRen
	 */
	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "DianCaiRen")
	public String getDianCaiRen() {
		return dianCaiRen;
	}

	/*
	 * Injected via Setter of BeginTime
	 */
	public void setBeginTime(java.sql.Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * @return java.sql.Timestamp
	 */
	@javax.persistence.Basic
	@Column(name = "BeginTime")
	public java.sql.Timestamp getBeginTime() {
		return beginTime;
	}

	/*
	 * Injected via Setter of EndTime
	 */
	public void setEndTime(java.sql.Timestamp endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return java.sql.Timestamp
	 */
	@javax.persistence.Basic
	@Column(name = "EndTime")
	public java.sql.Timestamp getEndTime() {
		return endTime;
	}

	/*
	 * Injected via Setter of FuWuFeiLv
	 */
	public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
		this.fuWuFeiLv = fuWuFeiLv;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		// A null field reads as zero, so callers never see null. Because the provider reads
		// through this getter, a null is also written to the column as 0, not NULL.
		if (fuWuFeiLv == null)
			return BigDecimal.ZERO;
		// This rounds half-even to the column's 10 decimal
		// places: 0.12345678905 becomes 0.1234567890 and 0.12345678915 becomes 0.1234567892. The
		// result always has scale 10, and BigDecimal.equals compares scale, so a value set as 2.5
		// is not equals() to the 2.5000000000 read back; compare with compareTo.
		return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of DaZheRen
	 */
	public void setDaZheRen(String daZheRen) {
		this.daZheRen = daZheRen;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "DaZheRen")
	public String getDaZheRen() {
		return daZheRen;
	}

	/*
	 * Injected via Setter of DaZheFangShi
	 */
	public void setDaZheFangShi(String daZheFangShi) {
		this.daZheFangShi = daZheFangShi;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "DaZheFangShi")
	public String getDaZheFangShi() {
		return daZheFangShi;
	}

	/*
	 * Injected via Setter of ZheKouLv
	 */
	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		// Same null-to-zero and half-even rules as getFuWuFeiLv, so a zero read back may mean the
		// rate was never set.
		if (zheKouLv == null)
			return BigDecimal.ZERO;
		return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of MemberID
	 */
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	/*
	 * Injected via Setter of MemberName
	 */
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	/*
	 * Injected via Setter of MemberSex
	 */
	public void setMemberSex(Sex memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * @return Sex
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MemberSex")
	public Sex getMemberSex() {
		return memberSex;
	}

	/*
	 * Injected via Setter of HuiYuanCaHao
	 */
	public void setHuiYuanCaHao(String huiYuanCaHao) {
		this.huiYuanCaHao = huiYuanCaHao;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "HuiYuanCaHao")
	public String getHuiYuanCaHao() {
		return huiYuanCaHao;
	}

	/*
	 * Injected via Setter of HuiYuanBalance
	 */
	public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
		this.huiYuanBalance = huiYuanBalance;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "HuiYuanBalance", precision = 19, scale = 10)
	public BigDecimal getHuiYuanBalance() {
		if (huiYuanBalance == null)
			return BigDecimal.ZERO;
		return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of HuiYuanIntegral
	 */
	public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
		this.huiYuanIntegral = huiYuanIntegral;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
	public BigDecimal getHuiYuanIntegral() {
		if (huiYuanIntegral == null)
			return BigDecimal.ZERO;
		return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ShiPingFei
	 */
	public void setShiPingFei(BigDecimal shiPingFei) {
		this.shiPingFei = shiPingFei;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ShiPingFei", precision = 19, scale = 10)
	public BigDecimal getShiPingFei() {
		if (shiPingFei == null)
			return BigDecimal.ZERO;
		return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of FuWuFei
	 */
	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null)
			return BigDecimal.ZERO;
		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ZheKouE
	 */
	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null)
			return BigDecimal.ZERO;
		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of TuiCaiJinE
	 */
	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if (tuiCaiJinE == null)
			return BigDecimal.ZERO;
		return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ZengSongJInE
	 */
	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if (zengSongJInE == null)
			return BigDecimal.ZERO;
		return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of WeiShu
	 */
	public void setWeiShu(BigDecimal weiShu) {
		this.weiShu = weiShu;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "WeiShu", precision = 19, scale = 10)
	public BigDecimal getWeiShu() {
		if (weiShu == null)
			return BigDecimal.ZERO;
		return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of LingTou
	 */
	public void setLingTou(BigDecimal lingTou) {
		this.lingTou = lingTou;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "LingTou", precision = 19, scale = 10)
	public BigDecimal getLingTou() {
		if (lingTou == null)
			return BigDecimal.ZERO;
		return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of LingTouOr
	 */
	public void setLingTouOr(String lingTouOr) {
		this.lingTouOr = lingTouOr;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "LingTouOr")
	public String getLingTouOr() {
		return lingTouOr;
	}

	/*
	 * Injected via Setter of YingShouJinE
	 */
	public void setYingShouJinE(BigDecimal yingShouJinE) {
		this.yingShouJinE = yingShouJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "YingShouJinE", precision = 19, scale = 10)
	public BigDecimal getYingShouJinE() {
		if (yingShouJinE == null)
			return BigDecimal.ZERO;
		return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of Tax
	 */
	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "Tax", precision = 19, scale = 10)
	public BigDecimal getTax() {
		if (tax == null)
			return BigDecimal.ZERO;
		return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ShiShouJinE
	 */
	public void setShiShouJinE(BigDecimal shiShouJinE) {
		this.shiShouJinE = shiShouJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null)
			return BigDecimal.ZERO;
		return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ShouDaoJinE
	 */
	public void setShouDaoJinE(BigDecimal shouDaoJinE) {
		this.shouDaoJinE = shouDaoJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ShouDaoJinE", precision = 19, scale = 10)
	public BigDecimal getShouDaoJinE() {
		if (shouDaoJinE == null)
			return BigDecimal.ZERO;
		return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of ZhaoHuiJinE
	 */
	public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
		this.zhaoHuiJinE = zhaoHuiJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null)
			return BigDecimal.ZERO;
		return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of FaPiaoJinE
	 */
	public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
		this.faPiaoJinE = faPiaoJinE;
	}

	/**
	 * @return BigDecimal
	 */
	@javax.persistence.Basic
	@Column(name = "FaPiaoJinE", precision = 19, scale = 10)
	public BigDecimal getFaPiaoJinE() {
		if (faPiaoJinE == null)
			return BigDecimal.ZERO;
		return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/*
	 * Injected via Setter of MaiDanCiShu
	 */
	public void setMaiDanCiShu(Integer maiDanCiShu) {
		this.maiDanCiShu = maiDanCiShu;
	}

	/**
	 * @return Integer
	 */
	@javax.persistence.Basic
	@Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		return maiDanCiShu;
	}

	/*
	 * Injected via Setter of MaiDanZhuangTai
	 */
	public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
		this.maiDanZhuangTai = maiDanZhuangTai;
	}

	/**
	 * @return XiaoFeiDanZT
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MaiDanZhuangTai")
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	/*
	 * Injected via Setter of JieZhangFangShi
	 */
	public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
		this.jieZhangFangShi = jieZhangFangShi;
	}

	/**
	 * @return JieZhangFangShi
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "JieZhangFangShi")
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	/*
	 * Injected via Setter of JiaoBanHao
	 */
	public void setJiaoBanHao(String jiaoBanHao) {
		this.jiaoBanHao = jiaoBanHao;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	/*
	 * Injected via Setter of StationID
	 */
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	/*
	 * Injected via Setter of StationName
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	/*
	 * Injected via Setter of ShouYinRen
	 */
	public void setShouYinRen(String shouYinRen) {
		this.shouYinRen = shouYinRen;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "ShouYinRen")
	public String getShouYinRen() {
		return shouYinRen;
	}

	/*
	 * Injected via Setter of IsShouDongZheKou
	 */
	public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
		this.isShouDongZheKou = isShouDongZheKou;
	}

	/**
	 * @return Boolean
	 */
	@javax.persistence.Basic
	@Column(name = "IsShouDongZheKou")
	public Boolean getIsShouDongZheKou() {
		// A null flag reads as false and, through property access, is stored as false.
		if (isShouDongZheKou == null)
			return false;
		return isShouDongZheKou;
	}

	/*
	 * Injected via Setter of FaPiaoDanHao
	 */
	public void setFaPiaoDanHao(String faPiaoDanHao) {
		this.faPiaoDanHao = faPiaoDanHao;
	}

	/**
	 * @return String
	 */
	@javax.persistence.Basic
	@Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}

	/**
	 * 获取用于显示的名称
	 * 
	 * @return String
	 */
	@Transient
	public String getDspName() {
		// With no ID only the name is returned, possibly null. Otherwise the ID is bracketed
		// before the name, so ID "A01" and name "Tea" give "(A01)Tea", and a null name gives
		// "(A01)null". @Transient keeps this getter out of the mapping, which property access
		// would otherwise treat as a persistent property.
		if (getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}

	/*
	 * Injected via Setter of XiaoFeiD
	 */
	public void setXiaoFeiD(XiaoFeiDanWX xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * @return XiaoFeiDanWX
	 */
	@ManyToOne
	@JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDanWX getXiaoFeiD() {
		return xiaoFeiD;
	}

	/**
	 * Equality rests on PID alone, read through the getter. While either side has no PID the
	 * result is false, so two unsaved instances holding the same data are never equal. instanceof
	 * also lets subclasses match.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Bi_DianCaiPiCiWX))
			return false;

		Integer id1 = this.getPID();
		Integer id2 = ((Bi_DianCaiPiCiWX) other).getPID();
		if (id1 == null || id2 == null)
			return false;

		return id1.equals(id2);
	}

	/**
	 * Uses the identity hash while PID is null and the PID itself afterwards (PID 42 hashes to
	 * 42), so the hash changes when the row is inserted. An unsaved instance kept in a HashSet or
	 * as a HashMap key is not found again after saving.
	 */
	@Override
	public int hashCode() {
		Integer id1 = this.getPID();
		return (id1 != null) ? (id1) : super.hashCode();
	}
}
