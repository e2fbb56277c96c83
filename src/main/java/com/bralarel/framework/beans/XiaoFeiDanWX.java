/*
 * Maps one bill row to a JPA/Hibernate entity covering tables, timing, members, discounts, tax,
 * payment, delivery and sync-flag columns. Because the annotations sit on the getters, Hibernate
 * reads and writes every column through these accessors. Money and rate getters turn null into
 * zero rounded to ten decimals, flag getters turn null into false, and the remaining getters pass
 * values through. Four child sets hang off the bill through each child's xiaoFeiD property and
 * cascade every operation, including orphan removal. Identity rests only on the database-generated
 * PID, which drives equals and hashCode.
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
public class XiaoFeiDanWX {

	/**
	 * 主键
	 */
	private Integer pID;
	/**
	 * With IDENTITY the database assigns the key during the insert, so pID stays null on a new
	 * bill until it is saved. Before that, equals treats the bill as equal only to itself, and
	 * hashCode falls back to the identity hash.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	/**
	 * Hibernate calls this setter to fill in the generated key after insert and when loading a
	 * row. Changing it on a bill already held in a hash-based collection moves its hash code away
	 * from the bucket it was stored under.
	 */
	public void setPID(Integer value) {
		pID = value;
	}

	/**
	 * 临时主键
	 */
	private Integer pIDTmp;
	/**
	 * Plain nullable Integer column with no generation strategy. Unlike PID it plays no part in
	 * equals or hashCode, and the getter hands back null unchanged.
	 */
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer value) {
		pIDTmp = value;
	}

	/**
	 * 消费单ID
	 */
	private String xiaoFeiDanID;
	/**
	 * Besides being stored, this value decides the shape of getDspName: when it is null the
	 * display name is just the bill name, otherwise it is prefixed in parentheses.
	 */
	@Basic
	@Column(name = "XiaoFeiDanID")
	public String getXiaoFeiDanID() {
		return xiaoFeiDanID;
	}

	public void setXiaoFeiDanID(String value) {
		xiaoFeiDanID = value;
	}

	/**
	 * 消费单名
	 */
	private String xiaoFeiDanName;
	/**
	 * Read by getDspName, which puts it after the parenthesised bill ID. A null here comes out as
	 * the text "null" in that formatted form.
	 */
	@Basic
	@Column(name = "XiaoFeiDanName")
	public String getXiaoFeiDanName() {
		return xiaoFeiDanName;
	}

	public void setXiaoFeiDanName(String value) {
		xiaoFeiDanName = value;
	}

	/**
	 * 台号
	 */
	private String taiHao;
	@Basic
	@Column(name = "TaiHao")
	public String getTaiHao() {
		return taiHao;
	}

	public void setTaiHao(String value) {
		taiHao = value;
	}

	/**
	 * 台名
	 */
	private String taiMing;
	@Basic
	@Column(name = "TaiMing")
	public String getTaiMing() {
		return taiMing;
	}

	public void setTaiMing(String value) {
		taiMing = value;
	}

	/**
	 * 台区号
	 */
	private String taiQuHao;
	@Basic
	@Column(name = "TaiQuHao")
	public String getTaiQuHao() {
		return taiQuHao;
	}

	public void setTaiQuHao(String value) {
		taiQuHao = value;
	}

	/**
	 * 台区名
	 */
	private String taiQuMing;
	@Basic
	@Column(name = "TaiQuMing")
	public String getTaiQuMing() {
		return taiQuMing;
	}

	public void setTaiQuMing(String value) {
		taiQuMing = value;
	}

	/**
	 * 餐段
	 */
	private String canDuan;
	@Basic
	@Column(name = "CanDuan")
	public String getCanDuan() {
		return canDuan;
	}

	public void setCanDuan(String value) {
		canDuan = value;
	}

	/**
	 * 餐段ID
	 */
	private String canDuanId;
	@Basic
	@Column(name = "CanDuanId")
	public String getCanDuanId() {
		return canDuanId;
	}

	public void setCanDuanId(String value) {
		canDuanId = value;
	}

	/**
	 * 人数
	 */
	private Integer renShu;
	/**
	 * Integer getters such as this one, maiDanCiShu, printCount and xiShu return the stored value
	 * as is, with no default. Unboxing a NULL column at the caller, as in int n = getRenShu(),
	 * throws NullPointerException, unlike the money and flag getters, which never return null.
	 */
	@Basic
	@Column(name = "RenShu")
	public Integer getRenShu() {
		return renShu;
	}

	public void setRenShu(Integer value) {
		renShu = value;
	}

	/**
	 * 延迟单号
	 */
	private String yanChiDanHao;
	@Basic
	@Column(name = "YanChiDanHao")
	public String getYanChiDanHao() {
		return yanChiDanHao;
	}

	public void setYanChiDanHao(String value) {
		yanChiDanHao = value;
	}

	/**
	 * 营业日期
	 */
	private Date yingYeRiQi;
	/**
	 * Date and Timestamp getters return the field's own object, not a copy, so calling setTime on
	 * the returned value changes this bill's state directly.
	 */
	@Basic
	@Column(name = "YingYeRiQi")
	public Date getYingYeRiQi() {
		return yingYeRiQi;
	}

	public void setYingYeRiQi(Date value) {
		yingYeRiQi = value;
	}

	/**
	 * 开台时间
	 */
	private Timestamp kaiTaiShiJian;
	@Basic
	@Column(name = "KaiTaiShiJian")
	public Timestamp getKaiTaiShiJian() {
		return kaiTaiShiJian;
	}

	public void setKaiTaiShiJian(Timestamp value) {
		kaiTaiShiJian = value;
	}

	/**
	 * 首次结账时间
	 */
	private Timestamp firstJieZhangShiJian;
	@Basic
	@Column(name = "FirstJieZhangShiJian")
	public Timestamp getFirstJieZhangShiJian() {
		return firstJieZhangShiJian;
	}

	public void setFirstJieZhangShiJian(Timestamp value) {
		firstJieZhangShiJian = value;
	}

	/**
	 * 结账时间
	 */
	private Timestamp jieZhangShiJian;
	@Basic
	@Column(name = "JieZhangShiJian")
	public Timestamp getJieZhangShiJian() {
		return jieZhangShiJian;
	}

	public void setJieZhangShiJian(Timestamp value) {
		jieZhangShiJian = value;
	}

	/**
	 * 预订时间
	 */
	private Timestamp bookTime;
	@Basic
	@Column(name = "BookTime")
	public Timestamp getBookTime() {
		return bookTime;
	}

	public void setBookTime(Timestamp value) {
		bookTime = value;
	}

	/**
	 * 开台人
	 */
	private String kaiTaiRen;
	@Basic
	@Column(name = "KaiTaiRen")
	public String getKaiTaiRen() {
		return kaiTaiRen;
	}

	public void setKaiTaiRen(String value) {
		kaiTaiRen = value;
	}

	/**
	 * 买单人
	 */
	private String maiDanRen;
	@Basic
	@Column(name = "MaiDanRen")
	public String getMaiDanRen() {
		return maiDanRen;
	}

	public void setMaiDanRen(String value) {
		maiDanRen = value;
	}

	/**
	 * 买单时间
	 */
	private Timestamp maiDanShiJian;
	@Basic
	@Column(name = "MaiDanShiJian")
	public Timestamp getMaiDanShiJian() {
		return maiDanShiJian;
	}

	public void setMaiDanShiJian(Timestamp value) {
		maiDanShiJian = value;
	}

	/**
	 * 收银人
	 */
	private String shouYinRen;
	@Basic
	@Column(name = "ShouYinRen")
	public String getShouYinRen() {
		return shouYinRen;
	}

	public void setShouYinRen(String value) {
		shouYinRen = value;
	}

	/**
	 * 业务员
	 */
	private String yeWuYuan;
	@Basic
	@Column(name = "YeWuYuan")
	public String getYeWuYuan() {
		return yeWuYuan;
	}

	public void setYeWuYuan(String value) {
		yeWuYuan = value;
	}

	/**
	 * 人店差
	 */
	private BigDecimal renDianCha;
	/**
	 * Every BigDecimal getter in this class follows this pattern. Null yields BigDecimal.ZERO;
	 * otherwise the value is rescaled to ten decimal places with banker's rounding. For example,
	 * 2.00000000005 becomes 2.0000000000 because the tenth digit 0 is even, 2.00000000015 becomes
	 * 2.0000000002, and 3.5 is padded to 3.5000000000 with no rounding.
	 */
	@Basic
	@Column(name = "RenDianCha", precision = 19, scale = 10)
	public BigDecimal getRenDianCha() {
		// BigDecimal.ZERO has scale 0, while every non-null result has scale 10. So the null case
		// and a stored zero compare equal with compareTo but not with equals:
		// BigDecimal.ZERO.equals(new BigDecimal("0.0000000000")) is false.
		if (renDianCha == null) {
			return BigDecimal.ZERO;
		}
		// Under property access this rounded result is what Hibernate writes, matching the
		// column's scale of 10. Precision 19 leaves 19 - 10 = 9 integer digits, so
		// 999999999.9999999999 fits and 1000000000 does not. setScale returns a new object and
		// leaves the field itself unrounded.
		return renDianCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * The setter stores the value exactly as given, including null and any number of decimals.
	 * Rounding to ten places happens only when the getter is read.
	 */
	public void setRenDianCha(BigDecimal value) {
		renDianCha = value;
	}

	/**
	 * 退菜金额
	 */
	private BigDecimal tuiCaiJinE;
	@Basic
	@Column(name = "TuiCaiJinE", precision = 19, scale = 10)
	public BigDecimal getTuiCaiJinE() {
		if (tuiCaiJinE == null) {
			return BigDecimal.ZERO;
		}
		return tuiCaiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTuiCaiJinE(BigDecimal value) {
		tuiCaiJinE = value;
	}

	/**
	 * 赠送金额
	 */
	private BigDecimal zengSongJInE;
	@Basic
	@Column(name = "ZengSongJInE", precision = 19, scale = 10)
	public BigDecimal getZengSongJInE() {
		if (zengSongJInE == null) {
			return BigDecimal.ZERO;
		}
		return zengSongJInE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZengSongJInE(BigDecimal value) {
		zengSongJInE = value;
	}

	/**
	 * 服务费率
	 */
	private BigDecimal fuWuFeiLv;
	/**
	 * Rate and amount are separate columns here. Setting fuWuFeiLv does not recompute fuWuFei, and
	 * nothing in this class derives one from the other, so whoever changes one must keep the other
	 * in step.
	 */
	@Basic
	@Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		if (fuWuFeiLv == null) {
			return BigDecimal.ZERO;
		}
		return fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFeiLv(BigDecimal value) {
		fuWuFeiLv = value;
	}

	/**
	 * 打折人
	 */
	private String daZheRen;
	@Basic
	@Column(name = "DaZheRen")
	public String getDaZheRen() {
		return daZheRen;
	}

	public void setDaZheRen(String value) {
		daZheRen = value;
	}

	/**
	 * 打折方式
	 */
	private String daZheFangShi;
	@Basic
	@Column(name = "DaZheFangShi")
	public String getDaZheFangShi() {
		return daZheFangShi;
	}

	public void setDaZheFangShi(String value) {
		daZheFangShi = value;
	}

	/**
	 * 折扣率
	 */
	private BigDecimal zheKouLv;
	/**
	 * Like the service-fee pair, the discount rate and the discount amount (zheKouE) are stored
	 * independently, and this class computes neither from the other.
	 */
	@Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		if (zheKouLv == null) {
			return BigDecimal.ZERO;
		}
		return zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouLv(BigDecimal value) {
		zheKouLv = value;
	}

	/**
	 * 会员类型ID
	 */
	private String memberTypeID;
	@Basic
	@Column(name = "MemberTypeID")
	public String getMemberTypeID() {
		return memberTypeID;
	}

	public void setMemberTypeID(String value) {
		memberTypeID = value;
	}

	/**
	 * 会员类型名
	 */
	private String memberTypeName;
	@Basic
	@Column(name = "MemberTypeName")
	public String getMemberTypeName() {
		return memberTypeName;
	}

	public void setMemberTypeName(String value) {
		memberTypeName = value;
	}

	/**
	 * 会员ID
	 */
	private String memberID;
	@Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String value) {
		memberID = value;
	}

	/**
	 * 会员名
	 */
	private String memberName;
	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String value) {
		memberName = value;
	}

	/**
	 * 会员性别
	 */
	private Sex memberSex;
	/**
	 * EnumType.STRING stores the constant's name as text. Reordering or adding constants in the
	 * enum leaves existing rows readable, but renaming or removing a constant makes rows holding
	 * the old name fail to load. An unset value stays null, since this getter has no default.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MemberSex")
	public Sex getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(Sex value) {
		memberSex = value;
	}

	/**
	 * 会员卡号
	 */
	private String huiYuanCaHao;
	@Basic
	@Column(name = "HuiYuanCaHao")
	public String getHuiYuanCaHao() {
		return huiYuanCaHao;
	}

	public void setHuiYuanCaHao(String value) {
		huiYuanCaHao = value;
	}

	/**
	 * 会员余额
	 */
	private BigDecimal huiYuanBalance;
	@Basic
	@Column(name = "HuiYuanBalance", precision = 19, scale = 10)
	public BigDecimal getHuiYuanBalance() {
		if (huiYuanBalance == null) {
			return BigDecimal.ZERO;
		}
		return huiYuanBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHuiYuanBalance(BigDecimal value) {
		huiYuanBalance = value;
	}

	/**
	 * 会员积分
	 */
	private BigDecimal huiYuanIntegral;
	@Basic
	@Column(name = "HuiYuanIntegral", precision = 19, scale = 10)
	public BigDecimal getHuiYuanIntegral() {
		if (huiYuanIntegral == null) {
			return BigDecimal.ZERO;
		}
		return huiYuanIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHuiYuanIntegral(BigDecimal value) {
		huiYuanIntegral = value;
	}

	/**
	 * 更多会员卡号
	 */
	private String moreMemberCaHao;
	@Basic
	@Column(name = "MoreMemberCaHao")
	public String getMoreMemberCaHao() {
		return moreMemberCaHao;
	}

	public void setMoreMemberCaHao(String value) {
		moreMemberCaHao = value;
	}

	/**
	 * 更多会员名
	 */
	private String moreMemberName;
	@Basic
	@Column(name = "MoreMemberName")
	public String getMoreMemberName() {
		return moreMemberName;
	}

	public void setMoreMemberName(String value) {
		moreMemberName = value;
	}

	/**
	 * 更多会员ID
	 */
	private String moreMemberID;
	@Basic
	@Column(name = "MoreMemberID")
	public String getMoreMemberID() {
		return moreMemberID;
	}

	public void setMoreMemberID(String value) {
		moreMemberID = value;
	}

	/**
	 * 免服务费
	 */
	private Boolean mianFuWuFei;
	/**
	 * Every Boolean getter in this class maps null to false. Callers therefore cannot tell an
	 * unset column from an explicit false, and under property access Hibernate writes false for a
	 * bill where the flag was never set.
	 */
	@Basic
	@Column(name = "MianFuWuFei")
	public Boolean getMianFuWuFei() {
		if (mianFuWuFei == null) {
			return false;
		}
		return mianFuWuFei;
	}

	/**
	 * Null is accepted and stored. The getter, not the setter, supplies the false default.
	 */
	public void setMianFuWuFei(Boolean value) {
		mianFuWuFei = value;
	}

	/**
	 * 免掉服务费
	 */
	private BigDecimal mianDiaoFuWuFei;
	@Basic
	@Column(name = "MianDiaoFuWuFei", precision = 19, scale = 10)
	public BigDecimal getMianDiaoFuWuFei() {
		if (mianDiaoFuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return mianDiaoFuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Stored apart from the mianFuWuFei flag above. Setting the flag leaves this amount untouched,
	 * and the amount alone does not set the flag.
	 */
	public void setMianDiaoFuWuFei(BigDecimal value) {
		mianDiaoFuWuFei = value;
	}

	/**
	 * 时评费
	 */
	private BigDecimal shiPingFei;
	@Basic
	@Column(name = "ShiPingFei", precision = 19, scale = 10)
	public BigDecimal getShiPingFei() {
		if (shiPingFei == null) {
			return BigDecimal.ZERO;
		}
		return shiPingFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiPingFei(BigDecimal value) {
		shiPingFei = value;
	}

	/**
	 * 服务费
	 */
	private BigDecimal fuWuFei;
	@Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFei(BigDecimal value) {
		fuWuFei = value;
	}

	/**
	 * 折扣额
	 */
	private BigDecimal zheKouE;
	@Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null) {
			return BigDecimal.ZERO;
		}
		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouE(BigDecimal value) {
		zheKouE = value;
	}

	/**
	 * 尾数
	 */
	private BigDecimal weiShu;
	@Basic
	@Column(name = "WeiShu", precision = 19, scale = 10)
	public BigDecimal getWeiShu() {
		if (weiShu == null) {
			return BigDecimal.ZERO;
		}
		return weiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setWeiShu(BigDecimal value) {
		weiShu = value;
	}

	/**
	 * 零头
	 */
	private BigDecimal lingTou;
	@Basic
	@Column(name = "LingTou", precision = 19, scale = 10)
	public BigDecimal getLingTou() {
		if (lingTou == null) {
			return BigDecimal.ZERO;
		}
		return lingTou.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLingTou(BigDecimal value) {
		lingTou = value;
	}

	/**
	 * 零头OR
	 */
	private String lingTouOr;
	@Basic
	@Column(name = "LingTouOr")
	public String getLingTouOr() {
		return lingTouOr;
	}

	public void setLingTouOr(String value) {
		lingTouOr = value;
	}

	/**
	 * 反结账人
	 */
	private String fanJieZhangRen;
	@Basic
	@Column(name = "FanJieZhangRen")
	public String getFanJieZhangRen() {
		return fanJieZhangRen;
	}

	public void setFanJieZhangRen(String value) {
		fanJieZhangRen = value;
	}

	/**
	 * 反结账时间
	 */
	private Date fanJieZhangShiJian;
	/**
	 * Unlike the other time fields this is a java.util.Date rather than a Timestamp. The getter
	 * still returns the stored object itself, with no null default.
	 */
	@Basic
	@Column(name = "FanJieZhangShiJian")
	public Date getFanJieZhangShiJian() {
		return fanJieZhangShiJian;
	}

	public void setFanJieZhangShiJian(Date value) {
		fanJieZhangShiJian = value;
	}

	/**
	 * 最低消费
	 */
	private BigDecimal zuiDiXiaoFei;
	@Basic
	@Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
	public BigDecimal getZuiDiXiaoFei() {
		if (zuiDiXiaoFei == null) {
			return BigDecimal.ZERO;
		}
		return zuiDiXiaoFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZuiDiXiaoFei(BigDecimal value) {
		zuiDiXiaoFei = value;
	}

	/**
	 * 最低消费差
	 */
	private BigDecimal zuiDiXiaoFeiCha;
	@Basic
	@Column(name = "ZuiDiXiaoFeiCha", precision = 19, scale = 10)
	public BigDecimal getZuiDiXiaoFeiCha() {
		if (zuiDiXiaoFeiCha == null) {
			return BigDecimal.ZERO;
		}
		return zuiDiXiaoFeiCha.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZuiDiXiaoFeiCha(BigDecimal value) {
		zuiDiXiaoFeiCha = value;
	}

	/**
	 * 取消最低消费
	 */
	private Boolean quXiaoZDXF;
	@Basic
	@Column(name = "QuXiaoZDXF")
	public Boolean getQuXiaoZDXF() {
		if (quXiaoZDXF == null) {
			return false;
		}
		return quXiaoZDXF;
	}

	public void setQuXiaoZDXF(Boolean value) {
		quXiaoZDXF = value;
	}

	/**
	 * 取消最低消费操作人
	 */
	private String quXiaoZDXFOr;
	@Basic
	@Column(name = "QuXiaoZDXFOr")
	public String getQuXiaoZDXFOr() {
		return quXiaoZDXFOr;
	}

	public void setQuXiaoZDXFOr(String value) {
		quXiaoZDXFOr = value;
	}

	/**
	 * 税费率
	 */
	private BigDecimal taxRate;
	/**
	 * The tax rate and tax amount, like the state tax pair below, are independent columns. This
	 * class recalculates neither amount when a rate changes.
	 */
	@Basic
	@Column(name = "TaxRate", precision = 19, scale = 10)
	public BigDecimal getTaxRate() {
		if (taxRate == null) {
			return BigDecimal.ZERO;
		}
		return taxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTaxRate(BigDecimal value) {
		taxRate = value;
	}

	/**
	 * 税费
	 */
	private BigDecimal tax;
	@Basic
	@Column(name = "Tax", precision = 19, scale = 10)
	public BigDecimal getTax() {
		if (tax == null) {
			return BigDecimal.ZERO;
		}
		return tax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTax(BigDecimal value) {
		tax = value;
	}

	/**
	 * 国税费率
	 */
	private BigDecimal stateTaxRate;
	@Basic
	@Column(name = "StateTaxRate", precision = 19, scale = 10)
	public BigDecimal getStateTaxRate() {
		if (stateTaxRate == null) {
			return BigDecimal.ZERO;
		}
		return stateTaxRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setStateTaxRate(BigDecimal value) {
		stateTaxRate = value;
	}

	/**
	 * 国税费
	 */
	private BigDecimal stateTax;
	@Basic
	@Column(name = "StateTax", precision = 19, scale = 10)
	public BigDecimal getStateTax() {
		if (stateTax == null) {
			return BigDecimal.ZERO;
		}
		return stateTax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setStateTax(BigDecimal value) {
		stateTax = value;
	}

	/**
	 * 应收金额
	 */
	private BigDecimal yingShouJinE;
	/**
	 * Because unset amounts read as zero, arithmetic across them does not throw. On a bill with
	 * yingShouJinE set to 10 and shiShouJinE unset, getYingShouJinE().subtract(getShiShouJinE())
	 * gives 10.0000000000 minus 0, which is 10.0000000000.
	 */
	@Basic
	@Column(name = "YingShouJinE", precision = 19, scale = 10)
	public BigDecimal getYingShouJinE() {
		if (yingShouJinE == null) {
			return BigDecimal.ZERO;
		}
		return yingShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYingShouJinE(BigDecimal value) {
		yingShouJinE = value;
	}

	/**
	 * 实收金额
	 */
	private BigDecimal shiShouJinE;
	@Basic
	@Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null) {
			return BigDecimal.ZERO;
		}
		return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShiShouJinE(BigDecimal value) {
		shiShouJinE = value;
	}

	/**
	 * 收到金额
	 */
	private BigDecimal shouDaoJinE;
	@Basic
	@Column(name = "ShouDaoJinE", precision = 19, scale = 10)
	public BigDecimal getShouDaoJinE() {
		if (shouDaoJinE == null) {
			return BigDecimal.ZERO;
		}
		return shouDaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShouDaoJinE(BigDecimal value) {
		shouDaoJinE = value;
	}

	/**
	 * 找回金额
	 */
	private BigDecimal zhaoHuiJinE;
	/**
	 * Stored as set. It is not derived here from shouDaoJinE and shiShouJinE, so those three
	 * amounts agree only if the code that sets them keeps them consistent.
	 */
	@Basic
	@Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null) {
			return BigDecimal.ZERO;
		}
		return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZhaoHuiJinE(BigDecimal value) {
		zhaoHuiJinE = value;
	}

	/**
	 * 发票金额
	 */
	private BigDecimal faPiaoJinE;
	@Basic
	@Column(name = "FaPiaoJinE", precision = 19, scale = 10)
	public BigDecimal getFaPiaoJinE() {
		if (faPiaoJinE == null) {
			return BigDecimal.ZERO;
		}
		return faPiaoJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFaPiaoJinE(BigDecimal value) {
		faPiaoJinE = value;
	}

	/**
	 * 买单次数
	 */
	private Integer maiDanCiShu;
	@Basic
	@Column(name = "MaiDanCiShu")
	public Integer getMaiDanCiShu() {
		return maiDanCiShu;
	}

	public void setMaiDanCiShu(Integer value) {
		maiDanCiShu = value;
	}

	/**
	 * 买单状态
	 */
	private XiaoFeiDanZT maiDanZhuangTai;
	/**
	 * Stored by constant name, as with memberSex. There is no default state: a bill that was never
	 * assigned a status returns null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MaiDanZhuangTai")
	public XiaoFeiDanZT getMaiDanZhuangTai() {
		return maiDanZhuangTai;
	}

	public void setMaiDanZhuangTai(XiaoFeiDanZT value) {
		maiDanZhuangTai = value;
	}

	/**
	 * 来源消费单
	 */
	private String preTable;
	@Basic
	@Column(name = "PreTable")
	public String getPreTable() {
		return preTable;
	}

	public void setPreTable(String value) {
		preTable = value;
	}

	/**
	 * 最后操作人
	 */
	private String lastCaoZuoRen;
	@Basic
	@Column(name = "LastCaoZuoRen")
	public String getLastCaoZuoRen() {
		return lastCaoZuoRen;
	}

	public void setLastCaoZuoRen(String value) {
		lastCaoZuoRen = value;
	}

	/**
	 * 最后操作
	 */
	private String lastAction;
	@Basic
	@Column(name = "LastAction")
	public String getLastAction() {
		return lastAction;
	}

	public void setLastAction(String value) {
		lastAction = value;
	}

	/**
	 * 打印次数
	 */
	private Integer printCount;
	@Basic
	@Column(name = "PrintCount")
	public Integer getPrintCount() {
		return printCount;
	}

	public void setPrintCount(Integer value) {
		printCount = value;
	}

	/**
	 * 交班号
	 */
	private String jiaoBanHao;
	@Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}

	public void setJiaoBanHao(String value) {
		jiaoBanHao = value;
	}

	/**
	 * 首台位ID
	 */
	private String firstStationID;
	@Basic
	@Column(name = "FirstStationID")
	public String getFirstStationID() {
		return firstStationID;
	}

	public void setFirstStationID(String value) {
		firstStationID = value;
	}

	/**
	 * 台位ID
	 */
	private String stationID;
	@Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}

	public void setStationID(String value) {
		stationID = value;
	}

	/**
	 * 台位名
	 */
	private String stationName;
	@Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	public void setStationName(String value) {
		stationName = value;
	}

	/**
	 * 开台台位ID
	 */
	private String kaiTaiStationID;
	@Basic
	@Column(name = "KaiTaiStationID")
	public String getKaiTaiStationID() {
		return kaiTaiStationID;
	}

	public void setKaiTaiStationID(String value) {
		kaiTaiStationID = value;
	}

	/**
	 * 开台台位名
	 */
	private String kaiTaiStationName;
	@Basic
	@Column(name = "KaiTaiStationName")
	public String getKaiTaiStationName() {
		return kaiTaiStationName;
	}

	public void setKaiTaiStationName(String value) {
		kaiTaiStationName = value;
	}

	/**
	 * 结账方式
	 */
	private JieZhangFangShi jieZhangFangShi;
	/**
	 * Same string-name enum mapping. Renaming a constant in the enum type breaks loading of rows
	 * that carry the old name.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "JieZhangFangShi")
	public JieZhangFangShi getJieZhangFangShi() {
		return jieZhangFangShi;
	}

	public void setJieZhangFangShi(JieZhangFangShi value) {
		jieZhangFangShi = value;
	}

	/**
	 * 预订台类型
	 */
	private String bookType;
	@Basic
	@Column(name = "BookType")
	public String getBookType() {
		return bookType;
	}

	public void setBookType(String value) {
		bookType = value;
	}

	/**
	 * 预订单类型
	 */
	private BookBillType bookBillType;
	/**
	 * String-name enum column. The getter returns null when unset, independently of the bookType
	 * string column above.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "BookBillType")
	public BookBillType getBookBillType() {
		return bookBillType;
	}

	public void setBookBillType(BookBillType value) {
		bookBillType = value;
	}

	/**
	 * 新开台
	 */
	private Boolean xinKaiTai;
	@Basic
	@Column(name = "XinKaiTai")
	public Boolean getXinKaiTai() {
		if (xinKaiTai == null) {
			return false;
		}
		return xinKaiTai;
	}

	public void setXinKaiTai(Boolean value) {
		xinKaiTai = value;
	}

	/**
	 * 是否为预订单
	 */
	private Boolean isOrder;
	/**
	 * The field is named isOrder, and the accessor pair getIsOrder/setIsOrder makes the persistent
	 * property "isOrder", mapped explicitly to the IsOrder column.
	 */
	@Basic
	@Column(name = "IsOrder")
	public Boolean getIsOrder() {
		if (isOrder == null) {
			return false;
		}
		return isOrder;
	}

	public void setIsOrder(Boolean value) {
		isOrder = value;
	}

	/**
	 * 备注
	 */
	private String beiZhu;
	@Basic
	@Column(name = "BeiZhu")
	public String getBeiZhu() {
		return beiZhu;
	}

	public void setBeiZhu(String value) {
		beiZhu = value;
	}

	/**
	 * 预订单号
	 */
	private String orderBillID;
	@Basic
	@Column(name = "OrderBillID")
	public String getOrderBillID() {
		return orderBillID;
	}

	public void setOrderBillID(String value) {
		orderBillID = value;
	}

	/**
	 * 全部台名
	 */
	private String allTblName;
	@Basic
	@Column(name = "AllTblName")
	public String getAllTblName() {
		return allTblName;
	}

	public void setAllTblName(String value) {
		allTblName = value;
	}

	/**
	 * 喜数
	 */
	private Integer xiShu;
	@Basic
	@Column(name = "XiShu")
	public Integer getXiShu() {
		return xiShu;
	}

	public void setXiShu(Integer value) {
		xiShu = value;
	}

	/**
	 * 是否酒席
	 */
	private Boolean isJiuXi;
	@Basic
	@Column(name = "IsJiuXi")
	public Boolean getIsJiuXi() {
		if (isJiuXi == null) {
			return false;
		}
		return isJiuXi;
	}

	public void setIsJiuXi(Boolean value) {
		isJiuXi = value;
	}

	/**
	 * 单席金额
	 */
	private BigDecimal danXiJinE;
	/**
	 * The per-banquet amount, the banquet total and the deposit below are three independent stored
	 * values. This class does not multiply danXiJinE by any count to get jiuXiJinE.
	 */
	@Basic
	@Column(name = "DanXiJinE", precision = 19, scale = 10)
	public BigDecimal getDanXiJinE() {
		if (danXiJinE == null) {
			return BigDecimal.ZERO;
		}
		return danXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDanXiJinE(BigDecimal value) {
		danXiJinE = value;
	}

	/**
	 * 酒席金额
	 */
	private BigDecimal jiuXiJinE;
	@Basic
	@Column(name = "JiuXiJinE", precision = 19, scale = 10)
	public BigDecimal getJiuXiJinE() {
		if (jiuXiJinE == null) {
			return BigDecimal.ZERO;
		}
		return jiuXiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiuXiJinE(BigDecimal value) {
		jiuXiJinE = value;
	}

	/**
	 * 酒席定金
	 */
	private BigDecimal jiuXiDingJin;
	@Basic
	@Column(name = "JiuXiDingJin", precision = 19, scale = 10)
	public BigDecimal getJiuXiDingJin() {
		if (jiuXiDingJin == null) {
			return BigDecimal.ZERO;
		}
		return jiuXiDingJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiuXiDingJin(BigDecimal value) {
		jiuXiDingJin = value;
	}

	/**
	 * 补录
	 */
	private Boolean buLu;
	@Basic
	@Column(name = "BuLu")
	public Boolean getBuLu() {
		if (buLu == null) {
			return false;
		}
		return buLu;
	}

	public void setBuLu(Boolean value) {
		buLu = value;
	}

	/**
	 * 隐藏
	 */
	private Boolean hide;
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		if (hide == null) {
			return false;
		}
		return hide;
	}

	public void setHide(Boolean value) {
		hide = value;
	}

	/**
	 * 锁定
	 */
	private Boolean lock;
	/**
	 * Like hide above, this is only a stored flag, defaulting to false when unset. Nothing in this
	 * class enforces it or refuses changes while it is true.
	 */
	@Basic
	@Column(name = "Lock")
	public Boolean getLock() {
		if (lock == null) {
			return false;
		}
		return lock;
	}

	public void setLock(Boolean value) {
		lock = value;
	}

	/**
	 * 虚假账单
	 */
	private String falseID;
	@Basic
	@Column(name = "FalseID")
	public String getFalseID() {
		return falseID;
	}

	public void setFalseID(String value) {
		falseID = value;
	}

	/**
	 * 是否服务器同步数据标记
	 */
	private Boolean upload;
	/**
	 * upload, uploadToWX, uploadToXMS and uploadToBST are four separate columns. A new bill reads
	 * false on all four until each is set, and setting one leaves the others unchanged.
	 */
	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		if (upload == null) {
			return false;
		}
		return upload;
	}

	public void setUpload(Boolean value) {
		upload = value;
	}

	/**
	 * 是否微信服务器同步数据
	 */
	private Boolean uploadToWX;
	@Basic
	@Column(name = "UploadToWX")
	public Boolean getUploadToWX() {
		if (uploadToWX == null) {
			return false;
		}
		return uploadToWX;
	}

	public void setUploadToWX(Boolean value) {
		uploadToWX = value;
	}
	/**
	 * 是否XMS服务器同步数据
	 */
	private Boolean uploadToXMS;
	@Basic
	@Column(name = "UploadToXMS")
	public Boolean getUploadToXMS() {
		if (uploadToXMS == null) {
			return false;
		}
		return uploadToXMS;
	}

	public void setUploadToXMS(Boolean value) {
		uploadToXMS = value;
	}

	/**
	 * 门店ID
	 */
	private String shopID;
	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	public void setShopID(String value) {
		shopID = value;
	}

	/**
	 * 门店名称
	 */
	private String shopName;
	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String value) {
		shopName = value;
	}
	
	/**
	 * 外卖送餐地址
	 */
	private String songCanAddr;
	@Basic
	@Column(name = "SongCanAddr")
	public String getSongCanAddr() {
		return songCanAddr;
	}

	public void setSongCanAddr(String value) {
		songCanAddr = value;
	}
	
	/**
	 * 外卖赠送积分
	 */
	private BigDecimal songCanJiFen;
	/**
	 * Points are held as BigDecimal with the same null-to-zero and ten-decimal rounding as the
	 * money fields, so whole points read back as, for example, 5.0000000000.
	 */
	@Basic
	@Column(name = "SongCanJiFen", precision = 19, scale = 10)
	public BigDecimal getSongCanJiFen() {
		if (songCanJiFen == null) {
			return BigDecimal.ZERO;
		}
		return songCanJiFen.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSongCanJiFen(BigDecimal value) {
		songCanJiFen = value;
	}
	
	/**
	 * 外卖送餐手机
	 */
	private String songCanPhone;
	@Basic
	@Column(name = "SongCanPhone")
	public String getSongCanPhone() {
		return songCanPhone;
	}

	public void setSongCanPhone(String value) {
		songCanPhone = value;
	}
	
	/**
	 * 外卖送餐人
	 */
	private String songCanRen;
	@Basic
	@Column(name = "SongCanRen")
	public String getSongCanRen() {
		return songCanRen;
	}

	public void setSongCanRen(String value) {
		songCanRen = value;
	}
	
	/**
	 * 外卖订餐人
	 */
	private String dingCanRen;
	@Basic
	@Column(name = "DingCanRen")
	public String getDingCanRen() {
		return dingCanRen;
	}

	public void setDingCanRen(String value) {
		dingCanRen = value;
	}
	
	/**
	 * 外卖送餐时间
	 */
	private Timestamp songCanShiJian;
	@Basic
	@Column(name = "SongCanShiJian")
	public Timestamp getSongCanShiJian() {
		return songCanShiJian;
	}

	public void setSongCanShiJian(Timestamp value) {
		songCanShiJian = value;
	}
	
	/**
	 * 优惠活动ID
	 */
	private String youHuiHuoDongID;
	@Basic
	@Column(name = "YouHuiHuoDongID")
	public String getYouHuiHuoDongID() {
		return youHuiHuoDongID;
	}

	public void setYouHuiHuoDongID(String value) {
		youHuiHuoDongID = value;
	}
	
	/**
	 * 优惠活动名称
	 */
	private String youHuiHuoDongName;
	@Basic
	@Column(name = "YouHuiHuoDongName")
	public String getYouHuiHuoDongName() {
		return youHuiHuoDongName;
	}

	public void setYouHuiHuoDongName(String value) {
		youHuiHuoDongName = value;
	}
	
	/**
	 * 优惠金额
	 */
	private BigDecimal youHuiJinE;
	@Basic
	@Column(name = "YouHuiJinE", precision = 19, scale = 10)
	public BigDecimal getYouHuiJinE() {
		if (youHuiJinE == null) {
			return BigDecimal.ZERO;
		}
		return youHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYouHuiJinE(BigDecimal value) {
		youHuiJinE = value;
	}
	
	/**
	 * 取餐模式
	 */
	private WSMode qTModel;
	/**
	 * qTModel and cZModel share the enum type WSMode but are separate string-name columns. Each
	 * returns null until it is set.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "QTModel")
	public WSMode getQTModel() {
		return qTModel;
	}

	public void setQTModel(WSMode value) {
		qTModel = value;
	}
	
	/**
	 * 上钟时间
	 */
	private Timestamp shangZhongShiJian;
	@Basic
	@Column(name = "ShangZhongShiJian")
	public Timestamp getShangZhongShiJian() {
		return shangZhongShiJian;
	}

	public void setShangZhongShiJian(Timestamp value) {
		shangZhongShiJian = value;
	}
	
	/**
	 * 落钟时间（完成时间）
	 */
	private Timestamp luoZhongShiJian;
	@Basic
	@Column(name = "LuoZhongShiJian")
	public Timestamp getLuoZhongShiJian() {
		return luoZhongShiJian;
	}

	public void setLuoZhongShiJian(Timestamp value) {
		luoZhongShiJian = value;
	}
	
	/**
	 * 技师金额
	 */
	private BigDecimal jiShiJinE;
	@Basic
	@Column(name = "JiShiJinE", precision = 19, scale = 10)
	public BigDecimal getJiShiJinE() {
		if (jiShiJinE == null) {
			return BigDecimal.ZERO;
		}
		return jiShiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiShiJinE(BigDecimal value) {
		jiShiJinE = value;
	}
	
	/**
	 * 是否手动折扣
	 */
	private Boolean isShouDongZheKou;
	@Basic
	@Column(name = "IsShouDongZheKou")
	public Boolean getIsShouDongZheKou() {
		if (isShouDongZheKou == null) {
			return false;
		}
		return isShouDongZheKou;
	}

	public void setIsShouDongZheKou(Boolean value) {
		isShouDongZheKou = value;
	}
	
	/**
	 * 车牌号码
	 */
	private String chePaiHaoMa;
	@Basic
	@Column(name = "ChePaiHaoMa")
	public String getChePaiHaoMa() {
		return chePaiHaoMa;
	}

	public void setChePaiHaoMa(String value) {
		chePaiHaoMa = value;
	}
	
	/**
	 * 车主名
	 */
	private String cheZhuName;
	@Basic
	@Column(name = "CheZhuName")
	public String getCheZhuName() {
		return cheZhuName;
	}

	public void setCheZhuName(String value) {
		cheZhuName = value;
	}
	
	/**
	 * 车主电话
	 */
	private String cheZhuPhone;
	@Basic
	@Column(name = "CheZhuPhone")
	public String getCheZhuPhone() {
		return cheZhuPhone;
	}

	public void setCheZhuPhone(String value) {
		cheZhuPhone = value;
	}
	
	/**
	 * 充值模式
	 */
	private WSMode cZModel;
	@Enumerated(EnumType.STRING)
	@Column(name = "CZModel")
	public WSMode getCZModel() {
		return cZModel;
	}

	public void setCZModel(WSMode value) {
		cZModel = value;
	}
	
	/**
	 * 是否充值房卡
	 */
	private Boolean isCZFK;
	@Basic
	@Column(name = "IsCZFK")
	public Boolean getIsCZFK() {
		if (isCZFK == null) {
			return false;
		}
		return isCZFK;
	}

	public void setIsCZFK(Boolean value) {
		isCZFK = value;
	}
	
	/**
	 * 送餐退菜
	 */
	private Boolean songCanTuiCai;
	@Basic
	@Column(name = "SongCanTuiCai")
	public Boolean getSongCanTuiCai() {
		if (songCanTuiCai == null) {
			return false;
		}
		return songCanTuiCai;
	}

	public void setSongCanTuiCai(Boolean value) {
		songCanTuiCai = value;
	}
	
	/**
	 * 开台预收押金
	 */
	private BigDecimal kaiTaiYuShouYaJin;
	@Basic
	@Column(name = "KaiTaiYuShouYaJin", precision = 19, scale = 10)
	public BigDecimal getKaiTaiYuShouYaJin() {
		if (kaiTaiYuShouYaJin == null) {
			return BigDecimal.ZERO;
		}
		return kaiTaiYuShouYaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKaiTaiYuShouYaJin(BigDecimal value) {
		kaiTaiYuShouYaJin = value;
	}
	
	
	/**
	 *自助餐ID
	 */
	private String buffetID;
	@Basic
	@Column(name = "BuffetID")
	public String getBuffetID() {
		return buffetID;
	}

	public void setBuffetID(String value) {
		buffetID = value;
	}
	
	
	/**
	 * 自助餐名称
	 */
	private String buffetName;
	@Basic
	@Column(name = "BuffetName")
	public String getBuffetName() {
		return buffetName;
	}

	public void setBuffetName(String value) {
		buffetName = value;
	}
	
	
	/**
	 * 是否自助餐打折
	 */
	private Boolean buffetDaZhe;
	@Basic
	@Column(name = "BuffetDaZhe")
	public Boolean getBuffetDaZhe() {
		if (buffetDaZhe == null) {
			return false;
		}
		return buffetDaZhe;
	}

	public void setBuffetDaZhe(Boolean value) {
		buffetDaZhe = value;
	}
	
	/**
	 * 自助餐原价金额
	 */
	private BigDecimal buffetAmount;
	@Basic
	@Column(name = "BuffetAmount", precision = 19, scale = 10)
	public BigDecimal getBuffetAmount() {
		if (buffetAmount == null) {
			return BigDecimal.ZERO;
		}
		return buffetAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuffetAmount(BigDecimal value) {
		buffetAmount = value;
	}
	
	/**
	 * 自助餐人均折扣金额
	 */
	private BigDecimal buffetPrice;
	@Basic
	@Column(name = "BuffetPrice", precision = 19, scale = 10)
	public BigDecimal getBuffetPrice() {
		if (buffetPrice == null) {
			return BigDecimal.ZERO;
		}
		return buffetPrice.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuffetPrice(BigDecimal value) {
		buffetPrice = value;
	}
	
	/**
	 * 自助餐实际折扣金额
	 */
	private BigDecimal buffetMoney;
	@Basic
	@Column(name = "BuffetMoney", precision = 19, scale = 10)
	public BigDecimal getBuffetMoney() {
		if (buffetMoney == null) {
			return BigDecimal.ZERO;
		}
		return buffetMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuffetMoney(BigDecimal value) {
		buffetMoney = value;
	}
	/**
	 * 积分基数
	 */
	private BigDecimal jiFenJiShu;
	@Basic
	@Column(name = "JiFenJiShu", precision = 19, scale = 10)
	public BigDecimal getJiFenJiShu() {
		if (jiFenJiShu == null) {
			return BigDecimal.ZERO;
		}
		return jiFenJiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiFenJiShu(BigDecimal value) {
		jiFenJiShu = value;
	}
	
	/**
	 * 积分金额
	 */
	private BigDecimal jiFenE;
	@Basic
	@Column(name = "JiFenE", precision = 19, scale = 10)
	public BigDecimal getJiFenE() {
		if (jiFenE == null) {
			return BigDecimal.ZERO;
		}
		return jiFenE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiFenE(BigDecimal value) {
		jiFenE = value;
	}
	
	/**
	 * 支付宝扫码支付唯一交易号
	 */
	private String alpay_out_trade_no;
	/**
	 * The trade number and the alpay_finish flag below are unrelated columns as far as this class
	 * goes: the flag reads false until set, whether or not a trade number is present.
	 */
	@Basic
	@Column(name = "Alpay_out_trade_no")
	public String getAlpay_out_trade_no() {
		return alpay_out_trade_no;
	}

	public void setAlpay_out_trade_no(String value) {
		alpay_out_trade_no = value;
	}
	
	/**
	 * 支付宝支付结果
	 */
	private Boolean alpay_finish;
	@Basic
	@Column(name = "Alpay_finish")
	public Boolean getAlpay_finish() {
		if (alpay_finish == null) {
			return false;
		}
		return alpay_finish;
	}

	public void setAlpay_finish(Boolean value) {
		alpay_finish = value;
	}
	
	/**
	 * 账单打印类型
	 */
	private String billPrnType;
	@Basic
	@Column(name = "BillPrnType")
	public String getBillPrnType() {
		return billPrnType;
	}

	public void setBillPrnType(String value) {
		billPrnType = value;
	}
	
	/**
	 * 技师折扣额
	 */
	private BigDecimal jiShiZheKouE;
	@Basic
	@Column(name = "JiShiZheKouE", precision = 19, scale = 10)
	public BigDecimal getJiShiZheKouE() {
		if (jiShiZheKouE == null) {
			return BigDecimal.ZERO;
		}
		return jiShiZheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiShiZheKouE(BigDecimal value) {
		jiShiZheKouE = value;
	}

	/**
	 * 优惠券差额
	 */
	private BigDecimal youHuiJuanChaE;
	@Basic
	@Column(name = "YouHuiJuanChaE", precision = 19, scale = 10)
	public BigDecimal getYouHuiJuanChaE() {
		if (youHuiJuanChaE == null) {
			return BigDecimal.ZERO;
		}
		return youHuiJuanChaE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYouHuiJuanChaE(BigDecimal value) {
		youHuiJuanChaE = value;
	}
	
	/**
	 * 是否BST服务器同步数据
	 */
	private Boolean uploadToBST;
	@Basic
	@Column(name = "UploadToBST")
	public Boolean getUploadToBST() {
		if (uploadToBST == null) {
			return false;
		}
		return uploadToBST;
	}

	public void setUploadToBST(Boolean value) {
		uploadToBST = value;
	}
	

	/**
	 * 发票单号
	 */
	private String faPiaoDanHao;
	@Basic
	@Column(name = "FaPiaoDanHao")
	public String getFaPiaoDanHao() {
		return faPiaoDanHao;
	}

	public void setFaPiaoDanHao(String value) {
		faPiaoDanHao = value;
	}
	
	/**
	 * 不参与打折的金额
	 */
	private BigDecimal buCanYuDaZheJinE;
	/**
	 * The last money column in the class. It follows the same null-to-zero, scale-10, half-even
	 * rule, and the 9-integer-digit limit set by precision 19 and scale 10.
	 */
	@Basic
	@Column(name = "BuCanYuDaZheJinE", precision = 19, scale = 10)
	public BigDecimal getBuCanYuDaZheJinE() {
		if (buCanYuDaZheJinE == null) {
			return BigDecimal.ZERO;
		}
		return buCanYuDaZheJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBuCanYuDaZheJinE(BigDecimal value) {
		buCanYuDaZheJinE = value;
	}

	/**
	 * 消费单显示名
	 */
	@Transient
	public String getDspName() {
		if (getXiaoFeiDanID() == null) {
			// With no ID, the name alone is returned, which may itself be null.
			return getXiaoFeiDanName();
		}

		// For ID "A12" and name "Hall 3" this gives "(A12)Hall 3". If the name is null,
		// String.format renders it as "(A12)null".
		return String.format("(%s)%s", getXiaoFeiDanID(), getXiaoFeiDanName());
	}

	/**
	 * Initialised eagerly so that addTbl works on a bill that has not been saved. When Hibernate
	 * loads a bill it replaces this set, through the private setter, with its own lazily loaded
	 * collection.
	 */
	private Set<Bi_TblInBillWX> tbls = new HashSet<Bi_TblInBillWX>();

	/**
	 * 台位
	 */
	public void addTbl(Bi_TblInBillWX tbl) {
		// The set ignores a child equal, by its own equals and hashCode, to one already present.
		// The mapping is on the inverse side (mappedBy), so the foreign key is written from the
		// child's xiaoFeiD property. Adding here without pointing that property at this bill does
		// not link the row.
		this.tbls.add(tbl);
	}

	/**
	 * Private because only Hibernate, through property access, swaps in its collection. With
	 * delete-orphan cascading, Hibernate rejects a managed bill whose collection instance has been
	 * replaced rather than modified.
	 */
	private void setTbls(Set<Bi_TblInBillWX> tbl) {
		this.tbls = tbl;
	}

	/**
	 * CascadeType.ALL carries save, update and delete from the bill to every child. DELETE_ORPHAN
	 * additionally deletes any child row removed from this set at flush. Being LAZY, the set loads
	 * on first access, and touching it after its session has closed throws
	 * LazyInitializationException.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Tbl")
	public Set<Bi_TblInBillWX> getTbls() {
		// Returns the live collection, not a copy. Adding or removing through it is what Hibernate
		// tracks for cascading and orphan deletion.
		return this.tbls;
	}

	/**
	 * Same arrangement as tbls: eagerly created so that adding works before saving, and replaced
	 * by Hibernate's lazy collection when a bill is loaded.
	 */
	private Set<XiaoFeiCaiPingWX> cais = new HashSet<XiaoFeiCaiPingWX>();

	/**
	 * 菜品
	 */
	public void addCai(XiaoFeiCaiPingWX cai) {
		// Like addTbl, this only adds to the set. The link to this bill is persisted from the
		// dish's xiaoFeiD property, which must refer to this bill.
		this.cais.add(cai);
	}

	private void setCais(Set<XiaoFeiCaiPingWX> cai) {
		this.cais = cai;
	}

	/**
	 * Full cascade plus orphan deletion: removing a dish from this set deletes its row when the
	 * session flushes.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Cai")
	public Set<XiaoFeiCaiPingWX> getCais() {
		return this.cais;
	}

	/**
	 * Payment entries follow the same eager-init, lazy-load and private-setter scheme as the other
	 * three child sets.
	 */
	private Set<FuKuanQingKuangWX> fuKuanQingKuangs = new HashSet<FuKuanQingKuangWX>();

	/**
	 * 付款情况
	 */
	public void addFuKuanQingKuang(FuKuanQingKuangWX fuKuanQingKuang) {
		// Adding only populates the in-memory set. The payment row is tied to this bill through
		// its own xiaoFeiD property, since this side is mappedBy.
		this.fuKuanQingKuangs.add(fuKuanQingKuang);
	}

	private void setFuKuanQingKuangs(Set<FuKuanQingKuangWX> fuKuanQingKuang) {
		this.fuKuanQingKuangs = fuKuanQingKuang;
	}

	/**
	 * Saving or deleting the bill cascades to every payment entry, and removing an entry from this
	 * set deletes it at flush.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "FuKuanQingKuang")
	public Set<FuKuanQingKuangWX> getFuKuanQingKuangs() {
		return this.fuKuanQingKuangs;
	}

	/**
	 * Fourth child set, with the same initialisation and replacement behaviour as tbls, cais and
	 * fuKuanQingKuangs.
	 */
	private Set<Bi_DianCaiPiCiWX> dianCaiPiCis = new HashSet<Bi_DianCaiPiCiWX>();

	/**
	 * 点菜批次
	 */
	public void addDianCaiPiCi(Bi_DianCaiPiCiWX dianCaiPiCi) {
		// Only adds to the set. Persisting the batch's link still depends on its xiaoFeiD property
		// pointing at this bill.
		this.dianCaiPiCis.add(dianCaiPiCi);
	}

	private void setDianCaiPiCis(Set<Bi_DianCaiPiCiWX> dianCaiPiCi) {
		this.dianCaiPiCis = dianCaiPiCi;
	}

	/**
	 * Full cascade plus orphan deletion, as for the other child sets. Lazy loading means the first
	 * access must happen while the session is open.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoFeiD")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "DianCaiPiCi")
	public Set<Bi_DianCaiPiCiWX> getDianCaiPiCis() {
		return this.dianCaiPiCis;
	}

	/**
	 * Equality depends only on PID. An instance always equals itself; otherwise, if either side
	 * has no PID yet, the result is false, so two distinct unsaved bills never compare equal,
	 * whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof XiaoFeiDanWX)) {
			return false;
		}

		// Both IDs are read through getPID, so a Hibernate proxy of the other bill reports its ID
		// without needing its other fields.
		Integer sID = getPID();
		Integer oID = ((XiaoFeiDanWX) obj).getPID();

		// Two distinct objects loaded for PID 42 compare equal, while a bill with PID 42 and an
		// unsaved bill with null PID do not.
		if (sID != null && oID != null) {
			return sID.equals(oID);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// A saved bill with PID 42 hashes to 42, so equal bills, which share a non-null PID, share
		// a hash code.
		Integer sID = getPID();

		if (sID != null) {
			return sID.intValue();
		}

		// An unsaved bill uses its identity hash. Once the insert assigns a PID, the hash changes
		// to that PID, so a hash-based set that took the bill before saving no longer finds it in
		// its original bucket.
		return super.hashCode();
	}
}
