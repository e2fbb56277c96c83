/*
 * JPA entity whose mapping annotations sit on the getters, so the persistence provider uses
 * property access: it reads each column through the getter and fills it through the matching
 * setter. Each mapped BigDecimal getter returns zero in place of null and rescales to ten decimal
 * places, and the Boolean getter returns false in place of null. Because the provider reads
 * through those getters, a field left null is written as 0 or false rather than NULL. Identity
 * comes from the database-generated PID, which equals and hashCode both use; getDspName builds a
 * label from ID and Name without being stored.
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
import javax.persistence.Transient;

@Entity
public class Bi_DianCaiPiCiUpg {
	/**
	 * Plain backing fields with no mapping annotations of their own; the persistent state is
	 * whatever the getters return.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private Integer xiaoFeiD;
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
	/**
	 * Mapped as an Integer column rather than Boolean, so any value, null included, is stored as
	 * it stands.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * IDENTITY generation leaves PID null on a new instance until the insert runs; equals and
	 * hashCode treat a null PID as "no identity yet".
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

	/**
	 * A plain column with no generation strategy, so it holds only what a caller sets.
	 */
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
		// A null rate reads as BigDecimal.ZERO, and with property access that zero is what gets
		// written on flush.
		if (fuWuFeiLv == null)
			return BigDecimal.ZERO;
		// Rescaling to 10 places matches the column's scale of 10. HALF_EVEN rounds ties toward
		// the even digit: 0.00000000015 becomes 0.0000000002, while 0.00000000005 becomes
		// 0.0000000000. A longer value such as 0.123456789012 becomes 0.1234567890. A value with
		// fewer places is padded, so 5 reads back as 5.0000000000.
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
		// Same null-to-zero and 10-place HALF_EVEN rule as getFuWuFeiLv.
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
	 * STRING stores the enum constant's name, so renaming a Sex constant leaves existing rows with
	 * names that no longer match any constant.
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
		// Null reads as zero here too, so an instance with no balance set is persisted with 0
		// rather than NULL.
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
		// Same normalization as the other amounts; an unset value becomes 0.0000000000 once read.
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
		// Every mapped BigDecimal getter in this class follows this pattern, so code comparing
		// amounts with equals sees scale 10 on both sides after a read through the getter.
		if (zheKouE == null)
			return BigDecimal.ZERO;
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
		// Null becomes zero, then the value is rounded to the column's 10 places.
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
		// Same rule as the other amounts: null reads as zero and a longer scale is rounded
		// HALF_EVEN to 10 places.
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
		// Last of the normalized amounts; the same null-to-zero, 10-place HALF_EVEN rule applies.
		return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaiDanCiShu(Integer maiDanCiShu) {
		this.maiDanCiShu = maiDanCiShu;
	}

	@Basic
	@Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		// Unlike the amounts, this Integer getter has no null default, so callers unboxing it must
		// handle null.
		return maiDanCiShu;
	}

	public void setMaiDanZhuangTai(XiaoFeiDanZT maiDanZhuangTai) {
		this.maiDanZhuangTai = maiDanZhuangTai;
	}

	/**
	 * Stored by constant name, as with MemberSex.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MaiDanZhuangTai")
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	public void setJieZhangFangShi(JieZhangFangShi jieZhangFangShi) {
		this.jieZhangFangShi = jieZhangFangShi;
	}

	/**
	 * Also stored by constant name; renaming a JieZhangFangShi constant affects rows already
	 * saved.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "JieZhangFangShi")
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	public void setJiaoBanHao(String jiaoBanHao) {
		this.jiaoBanHao = jiaoBanHao;
	}

	@Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	@Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	@Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	public void setShouYinRen(String shouYinRen) {
		this.shouYinRen = shouYinRen;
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
		// A null flag reads as false, so it is persisted as false and never as NULL.
		if (isShouDongZheKou == null)
			return false;
		return isShouDongZheKou;
	}

	public void setFaPiaoDanHao(String faPiaoDanHao) {
		this.faPiaoDanHao = faPiaoDanHao;
	}

	@Basic
	@Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		// Returned as stored, with no default for null.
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
		// Returned as stored, with no default; null stays null on write.
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		// Plain Integer column, unrelated to the generated PID mapping.
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// Without an ID the label is just the name, which may itself be null.
		if (this.getID() == null)
			return this.getName();
		// With ID "A1" and Name "Soup" the result is "(A1)Soup"; a null name with that ID gives
		// "(A1)null", because String.format renders null as the text "null".
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	@Override
	public boolean equals(Object other) {
		// Shortcut that also makes an instance equal to itself before it has a PID.
		if (this == other) {
			return true;
		}
		// instanceof lets subclass instances pass this check, and the other side's id is read
		// through getPID() rather than the field.
		if (!(other instanceof Bi_DianCaiPiCiUpg)) {
			return false;
		}
		Integer selfId = this.getPID();
		Integer otherId = ((Bi_DianCaiPiCiUpg) other).getPID();
		// When either side has no PID yet, distinct instances are unequal whatever the other fields
		// hold.
		if (selfId == null || otherId == null) {
			return false;
		}
		// Two instances with the same PID are equal whatever their other fields hold; for example,
		// two separately loaded copies of row 7 compare equal.
		return selfId.equals(otherId);
	}

	@Override
	public int hashCode() {
		Integer selfId = this.getPID();
		// A persisted instance hashes to its PID value, so equal instances get equal hashes as
		// equals requires.
		if (selfId != null) {
			return selfId;
		}
		// Before PID is assigned, the identity hash is used. An instance added to a hash-based
		// collection at that point is hashed by identity, and after insert its hashCode becomes
		// the PID.
		return super.hashCode();
	}

}
