/*
 * A JPA entity whose state is persisted through its getters and setters. Each BigDecimal getter
 * turns a null field into zero and otherwise returns the value rescaled to ten decimal places,
 * matching its column's declared scale. The Boolean getter likewise turns null into false, while
 * the String, Integer, Timestamp and enum getters pass values through unchanged. A transient
 * display name joins the ID and Name values, and a many-to-one link reaches an XiaoFeiDanEx row.
 * Equality and hashing rest on the generated PID key, with a fallback to object identity while no
 * key is set.
 */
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
public class Bi_DianCaiPiCiEx {
	/**
	 * The mapping annotations sit on the getters, not on these fields, so JPA uses property
	 * access. The provider reads and writes state only through the accessor pair, which means the
	 * getters' null-to-zero and null-to-false defaults are what gets written to the table.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private Integer orgPid;
	private String iD;
	private String name;
	private String dianCaiRen;
	private Timestamp beginTime;
	private Timestamp endTime;
	private BigDecimal fuWuFeiLv;
	private String daZheRen;
	private String daZheFangShi;
	private BigDecimal zheKouLv;
	private String memberID;
	private String memberName;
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
	private Integer maiDanCiShu;
	private XiaoFeiDanZT maiDanZhuangTai;
	private JieZhangFangShi jieZhangFangShi;
	private String jiaoBanHao;
	private String stationID;
	private String stationName;
	private String shouYinRen;
	private Boolean isShouDongZheKou;
	private String faPiaoDanHao;
	private XiaoFeiDanEx xiaoFeiD;

	/**
	 * The database assigns the key on insert, so the provider calls this setter after persisting.
	 * Until then PID is null, and equals and hashCode fall back to object identity.
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * With IDENTITY generation, any value set here before the first persist is not used as the
	 * row's key; the key comes from the database column.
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

	public void setOrgPid(Integer orgPid) {
		this.orgPid = orgPid;
	}

	@Basic
	@Column(name = "OrgPid")
	public Integer getOrgPid() {
		return orgPid;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setDianCaiRen(String dianCaiRen) {
		this.dianCaiRen = dianCaiRen;
	}

	@Basic
	@Column(name = "DianCaiRen")
	public String getDianCaiRen() {
		return dianCaiRen;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Timestamp getEndTime() {
		return endTime;
	}

	public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
		this.fuWuFeiLv = fuWuFeiLv;
	}

	@Basic
	@Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		// A null rate reads as zero, so callers never need a null check. A rate that was never set
		// and an explicit zero look the same here, and also once stored.
		if (fuWuFeiLv == null)
			return BigDecimal.ZERO;
		// Rescales to ten places with banker's rounding. For example, 1.5 becomes 1.5000000000,
		// and 0.12345678915 becomes 0.1234567892. In the exact-half case 0.12345678905 becomes
		// 0.1234567890, because the kept digit 0 is even. The remaining BigDecimal getters follow
		// this same pattern.
		return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDaZheRen(String daZheRen) {
		this.daZheRen = daZheRen;
	}

	@Basic
	@Column(name = "DaZheRen")
	public String getDaZheRen() {
		return daZheRen;
	}

	public void setDaZheFangShi(String daZheFangShi) {
		this.daZheFangShi = daZheFangShi;
	}

	@Basic
	@Column(name = "DaZheFangShi")
	public String getDaZheFangShi() {
		return daZheFangShi;
	}

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	@Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		if (zheKouLv == null)
			return BigDecimal.ZERO;
		return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	@Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	public void setMemberSex(Sex memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * Stored as the enum constant's name. Reordering the constants is harmless, but renaming one
	 * leaves existing rows holding a name that no longer maps to a constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MemberSex")
	public Sex getMemberSex() {
		return memberSex;
	}

	public void setHuiYuanCaHao(String huiYuanCaHao) {
		this.huiYuanCaHao = huiYuanCaHao;
	}

	@Basic
	@Column(name = "HuiYuanCaHao")
	public String getHuiYuanCaHao() {
		return huiYuanCaHao;
	}

	public void setHuiYuanBalance(BigDecimal huiYuanBalance) {
		this.huiYuanBalance = huiYuanBalance;
	}

	@Basic
	@Column(name = "HuiYuanBalance", precision = 19, scale = 10)
	public BigDecimal getHuiYuanBalance() {
		// This getter is subject to the same null-to-zero rule, so a missing balance is
		// indistinguishable from an empty one once read or saved.
		if (huiYuanBalance == null)
			return BigDecimal.ZERO;
		return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHuiYuanIntegral(BigDecimal huiYuanIntegral) {
		this.huiYuanIntegral = huiYuanIntegral;
	}

	@Basic
	@Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
	public BigDecimal getHuiYuanIntegral() {
		if (huiYuanIntegral == null)
			return BigDecimal.ZERO;
		return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPingFei(BigDecimal shiPingFei) {
		this.shiPingFei = shiPingFei;
	}

	@Basic
	@Column(name = "ShiPingFei", precision = 19, scale = 10)
	public BigDecimal getShiPingFei() {
		if (shiPingFei == null)
			return BigDecimal.ZERO;
		return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	@Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null)
			return BigDecimal.ZERO;
		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	@Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null)
			return BigDecimal.ZERO;
		// The trailing blank line has no effect; the value returned still has scale ten.
		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setTuiCaiJinE(BigDecimal tuiCaiJinE) {
		this.tuiCaiJinE = tuiCaiJinE;
	}

	@Basic
	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if (tuiCaiJinE == null)
			return BigDecimal.ZERO;
		return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setZengSongJInE(BigDecimal zengSongJInE) {
		this.zengSongJInE = zengSongJInE;
	}

	@Basic
	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if (zengSongJInE == null)
			return BigDecimal.ZERO;
		return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setWeiShu(BigDecimal weiShu) {
		this.weiShu = weiShu;
	}

	@Basic
	@Column(name = "WeiShu", precision = 19, scale = 10)
	public BigDecimal getWeiShu() {
		if (weiShu == null)
			return BigDecimal.ZERO;
		return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setLingTou(BigDecimal lingTou) {
		this.lingTou = lingTou;
	}

	@Basic
	@Column(name = "LingTou", precision = 19, scale = 10)
	public BigDecimal getLingTou() {
		if (lingTou == null)
			return BigDecimal.ZERO;
		return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setLingTouOr(String lingTouOr) {
		this.lingTouOr = lingTouOr;
	}

	@Basic
	@Column(name = "LingTouOr")
	public String getLingTouOr() {
		return lingTouOr;
	}

	public void setYingShouJinE(BigDecimal yingShouJinE) {
		this.yingShouJinE = yingShouJinE;
	}

	@Basic
	@Column(name = "YingShouJinE", precision = 19, scale = 10)
	public BigDecimal getYingShouJinE() {
		if (yingShouJinE == null)
			return BigDecimal.ZERO;
		return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);

	}

	public void setTax(BigDecimal tax) {
		this.tax = tax;
	}

	@Basic
	@Column(name = "Tax", precision = 19, scale = 10)
	public BigDecimal getTax() {
		if (tax == null)
			return BigDecimal.ZERO;
		return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiShouJinE(BigDecimal shiShouJinE) {
		this.shiShouJinE = shiShouJinE;
	}

	@Basic
	@Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null)
			return BigDecimal.ZERO;
		return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShouDaoJinE(BigDecimal shouDaoJinE) {
		this.shouDaoJinE = shouDaoJinE;
	}

	@Basic
	@Column(name = "ShouDaoJinE", precision = 19, scale = 10)
	public BigDecimal getShouDaoJinE() {
		if (shouDaoJinE == null)
			return BigDecimal.ZERO;
		return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
		this.zhaoHuiJinE = zhaoHuiJinE;
	}

	@Basic
	@Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null)
			return BigDecimal.ZERO;
		return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFaPiaoJinE(BigDecimal faPiaoJinE) {
		this.faPiaoJinE = faPiaoJinE;
	}

	@Basic
	@Column(name = "FaPiaoJinE", precision = 19, scale = 10)
	public BigDecimal getFaPiaoJinE() {
		if (faPiaoJinE == null)
			return BigDecimal.ZERO;
		return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaiDanCiShu(Integer maiDanCiShu) {
		this.maiDanCiShu = maiDanCiShu;
	}

	/**
	 * Unlike the BigDecimal getters, this Integer getter has no default and can return null, so
	 * callers doing arithmetic on it must check for null first.
	 */
	@Basic
	@Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		return maiDanCiShu;
	}

	public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
		this.maiDanZhuangTai = maiDanZhuangTai;
	}

	/**
	 * Kept as the constant name, like the other enum columns, so the stored text must match an
	 * existing constant of XiaoFeiDanZT.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MaiDanZhuangTai")
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
		this.jieZhangFangShi = jieZhangFangShi;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "JieZhangFangShi")
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	public void setJiaoBanHao(String JiaoBanHao) {
		this.jiaoBanHao = JiaoBanHao;
	}

	@Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	public void setStationID(String StationID) {
		this.stationID = StationID;
	}

	@Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	public void setStationName(String StationName) {
		this.stationName = StationName;
	}

	@Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	public void setShouYinRen(String ShouYinRen) {
		this.shouYinRen = ShouYinRen;
	}

	@Basic
	@Column(name = "ShouYinRen")
	public String getShouYinRen() {
		return shouYinRen;
	}

	public void setIsShouDongZheKou(Boolean isShouDongZheKou) {
		this.isShouDongZheKou = isShouDongZheKou;
	}

	@Basic
	@Column(name = "IsShouDongZheKou")
	public Boolean getIsShouDongZheKou() {
		// A null flag reads as false, and because of property access a null flag is stored as
		// false.
		if (this.isShouDongZheKou == null)
			return false;

		return this.isShouDongZheKou;
	}

	public void setFaPiaoDanHao(String faPiaoDanHao) {
		this.faPiaoDanHao = faPiaoDanHao;
	}

	@Basic
	@Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}
	
	@Transient
	public String getDspName() {
		// With no ID, the bare name is returned, which may itself be null. Otherwise the result is
		// the ID in parentheses followed by the name: ID "A1" with name "Hall" gives "(A1)Hall". A
		// null name with ID "A1" gives "(A1)null", because String.format prints null as the text
		// null.
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	public void setXiaoFeiD(XiaoFeiDanEx xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * The XiaoFeiD column holds the foreign key to the linked XiaoFeiDanEx row. Under the JPA
	 * default for many-to-one, that row is fetched eagerly along with this entity.
	 */
	@ManyToOne
	@JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDanEx getXiaoFeiD() {
		return xiaoFeiD;
	}

	@Override
	public boolean equals(Object other) {
		// The instanceof test also rejects a null argument, so equals(null) returns false without
		// reading any key.
		if (!(other instanceof Bi_DianCaiPiCiEx)) {
			return false;
		}

		Integer selfId = getPID();
		Integer otherId = ((Bi_DianCaiPiCiEx) other).getPID();
		// An instance with no PID equals no other instance, only itself. Otherwise only
		// persisted rows with the same PID are equal.
		if (selfId == null || otherId == null)
			return this == other;
		// Integer.equals compares the values, so two separately loaded copies of the same row with
		// PID 42 are equal even though they are different objects.
		return selfId.equals(otherId);
	}

	@Override
	public int hashCode() {
		// This stays consistent with equals. Instances equal by PID share the hash, since PID 42
		// hashes to 42. Instances without a PID are equal only to themselves, so an identity hash
		// is enough for them.
		Integer selfId = getPID();
		if (selfId != null)
			return selfId;

		// Uses Object's identity-based hash. It applies only while PID is null, which is also when
		// equals compares by reference.
		return super.hashCode();
	}
}
