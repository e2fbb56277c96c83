/*
 * Maps one database row to a persistence entity whose scalar columns, one many-to-one link and
 * many lazily loaded one-to-many child collections are all declared on getters, so the persistence
 * layer reads and writes state through the getter and setter pairs rather than through the fields
 * directly. Getters for BigDecimal and Boolean columns normalize what they return: a missing
 * decimal becomes zero and a present one is rounded to scale 10, and a missing flag becomes false.
 * Because writes also go through those getters, the normalized values are what get stored. Each
 * child collection starts as an empty HashSet, is filled through an add method or by the
 * persistence layer through a private setter, and is owned by the child side named in mappedBy.
 * Identity rests only on the generated key, which equals and hashCode read through getPID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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
public class CaiPing {

	/**
	 * Generated key. It stays null on a new instance until the row is inserted, and while it is
	 * null, equals and hashCode fall back to object identity.
	 */
	private Integer pID;

	/**
	 * Receives the generated key from the persistence layer after insert and when a row is loaded.
	 * Changing it on an instance that already sits in a HashSet changes its hashCode, so later
	 * lookups search the wrong bucket.
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * IDENTITY leaves key creation to the database column, so the key exists only once the insert
	 * statement has run.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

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
	 * Code shown in parentheses before the name by getDspName; when this is null the display falls
	 * back to the bare name.
	 */
	private String caiPingID;

	public void setCaiPingID(String caiPingID) {
		this.caiPingID = caiPingID;
	}
	@Basic
	@Column(name = "CaiPingID")
	public String getCaiPingID() {
		return caiPingID;
	}

	/**
	 * Primary name used by getDspName. The getter returns it as is, including null.
	 */
	private String caiPingName;

	public void setCaiPingName(String caiPingName) {
		this.caiPingName = caiPingName;
	}
	@Basic
	@Column(name = "CaiPingName")
	public String getCaiPingName() {
		return caiPingName;
	}

	/**
	 * Raw value exactly as last set. It is never rounded in place, so the field can hold more than
	 * 10 decimals or be null, even though the getter never returns either.
	 */
	private BigDecimal jiaGe;

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}
	/**
	 * Precision 19 with scale 10 leaves 9 digits before the decimal point in the column, so
	 * 999999999.9999999999 is the largest value that fits and 1000000000 does not.
	 */
	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// A null field yields zero. With property access that zero is also what gets written for
		// the column, so a price that was never set is stored as 0 rather than NULL.
		if (jiaGe != null) {
			// BigDecimal's half-even rule is applied at the 10th decimal. 12.5
			// becomes 12.5000000000. 0.12345678905 becomes 0.1234567890 because the kept digit 0
			// is even. 0.12345678915 becomes 0.1234567892 because the kept digit 1 is odd.
			return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		// Non-null values always leave this getter at scale 10, but this fallback has scale 0.
		// BigDecimal.equals compares scale, so ZERO.equals(new BigDecimal("0.0000000000")) is
		// false; compareTo treats them as equal and is the right test for zero here.
		return BigDecimal.ZERO;
	}

	private String moRenDanWei;

	public void setMoRenDanWei(String moRenDanWei) {
		this.moRenDanWei = moRenDanWei;
	}
	@Basic
	@Column(name = "MoRenDanWei")
	public String getMoRenDanWei() {
		return moRenDanWei;
	}

	/**
	 * Held unrounded like the other decimal fields; only reads through the getter are rounded.
	 */
	private BigDecimal kGBiLv;

	public void setKGBiLv(BigDecimal kGBiLv) {
		this.kGBiLv = kGBiLv;
	}
	@Basic
	@Column(name = "KGBiLv", precision = 19, scale = 10)
	public BigDecimal getKGBiLv() {
		if (kGBiLv != null) {
			// setScale returns a new BigDecimal and leaves kGBiLv untouched, so the field keeps
			// whatever extra digits the setter received. For example, a set value of 1.23456789016
			// reads back as 1.2345678902, because the discarded 6 is above half.
			return kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		// Null gives zero here too, so callers can do arithmetic on the result without checking
		// for null.
		return BigDecimal.ZERO;
	}

	private BigDecimal xiaoShouTiCheng;

	public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng) {
		this.xiaoShouTiCheng = xiaoShouTiCheng;
	}
	@Basic
	@Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
	public BigDecimal getXiaoShouTiCheng() {
		// Non-null values are rounded to 10 decimals and null becomes zero, the same rule as the
		// other decimal getters; the value is read fresh from the field on each call.
		if (xiaoShouTiCheng != null) {
			return xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private BigDecimal buMenTiCheng;

	public void setBuMenTiCheng(BigDecimal buMenTiCheng) {
		this.buMenTiCheng = buMenTiCheng;
	}
	@Basic
	@Column(name = "BuMenTiCheng", precision = 19, scale = 10)
	public BigDecimal getBuMenTiCheng() {
		if (buMenTiCheng != null) {
			return buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private BigDecimal tiChengPercent;

	public void setTiChengPercent(BigDecimal tiChengPercent) {
		this.tiChengPercent = tiChengPercent;
	}
	@Basic
	@Column(name = "TiChengPercent", precision = 19, scale = 10)
	public BigDecimal getTiChengPercent() {
		// A value of 0.123456789012 reads back as 0.1234567890, because the discarded digits 12
		// are below half and are simply dropped.
		if (tiChengPercent != null) {
			return tiChengPercent.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Nullable, so the field can hold no value at all; the getter hides that case by reporting
	 * false.
	 */
	private Boolean isTiChengPer;

	public void setIsTiChengPer(Boolean isTiChengPer) {
		this.isTiChengPer = isTiChengPer;
	}
	/**
	 * Declared as Boolean rather than boolean, yet the getter never yields null, so unboxing its
	 * result cannot throw.
	 */
	@Basic
	@Column(name = "IsTiChengPer")
	public Boolean getIsTiChengPer() {
		// With property access this fallback is also the value written, so a flag that was never
		// set is stored as false, and callers cannot tell a NULL column from false.
		if (isTiChengPer != null) {
			return isTiChengPer;
		}

		return false;
	}

	private String fuZhuID;

	public void setFuZhuID(String fuZhuID) {
		this.fuZhuID = fuZhuID;
	}
	@Basic
	@Column(name = "FuZhuID")
	public String getFuZhuID() {
		return fuZhuID;
	}

	private String bieMing;

	public void setBieMing(String bieMing) {
		this.bieMing = bieMing;
	}
	@Basic
	@Column(name = "BieMing")
	public String getBieMing() {
		return bieMing;
	}

	/**
	 * Decimal column mapped like jiaGe, with the same 9 integer digits and 10 decimals.
	 */
	private BigDecimal chengBengJia;

	public void setChengBengJia(BigDecimal chengBengJia) {
		this.chengBengJia = chengBengJia;
	}
	@Basic
	@Column(name = "ChengBengJia", precision = 19, scale = 10)
	public BigDecimal getChengBengJia() {
		// Rounded half-even at the 10th decimal on each read, or zero when unset.
		if (chengBengJia != null) {
			return chengBengJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private Boolean guQingByMan;

	public void setGuQingByMan(Boolean guQingByMan) {
		this.guQingByMan = guQingByMan;
	}
	@Basic
	@Column(name = "GuQingByMan")
	public Boolean getGuQingByMan() {
		if (guQingByMan != null) {
			return guQingByMan;
		}

		return false;
	}

	private Boolean guQing;

	public void setGuQing(Boolean guQing) {
		this.guQing = guQing;
	}
	@Basic
	@Column(name = "GuQing")
	public Boolean getGuQing() {
		if (guQing != null) {
			return guQing;
		}

		return false;
	}

	private Boolean shiJia;

	public void setShiJia(Boolean shiJia) {
		this.shiJia = shiJia;
	}
	@Basic
	@Column(name = "ShiJia")
	public Boolean getShiJia() {
		if (shiJia != null) {
			return shiJia;
		}

		return false;
	}

	private Boolean yinCan;

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}
	@Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		if (yinCan != null) {
			return yinCan;
		}

		return false;
	}

	private String pingYing;

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}
	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return pingYing;
	}

	private Boolean shuFuWuFei;

	public void setShuFuWuFei(Boolean shuFuWuFei) {
		this.shuFuWuFei = shuFuWuFei;
	}
	@Basic
	@Column(name = "ShuFuWuFei")
	public Boolean getShuFuWuFei() {
		if (shuFuWuFei != null) {
			return shuFuWuFei;
		}

		return false;
	}

	private Boolean cangYuJiFeng;

	public void setCangYuJiFeng(Boolean cangYuJiFeng) {
		this.cangYuJiFeng = cangYuJiFeng;
	}
	@Basic
	@Column(name = "CangYuJiFeng")
	public Boolean getCangYuJiFeng() {
		if (cangYuJiFeng != null) {
			return cangYuJiFeng;
		}

		return false;
	}

	/**
	 * Unlike the Boolean and BigDecimal getters, the Integer getters in this class apply no
	 * default.
	 */
	private Integer showOrder;

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}
	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		// Passed through unchanged, null included, so unboxing the result into an int throws
		// NullPointerException when the column is unset.
		return showOrder;
	}

	/**
	 * Second ordering value, kept separately from showOrder; this class never derives one from the
	 * other, and it may also be null.
	 */
	private Integer showOrderInShouXie;

	public void setShowOrderInShouXie(Integer showOrderInShouXie) {
		this.showOrderInShouXie = showOrderInShouXie;
	}
	@Basic
	@Column(name = "ShowOrderInShouXie")
	public Integer getShowOrderInShouXie() {
		return showOrderInShouXie;
	}

	private Boolean yaoFenDan;

	public void setYaoFenDan(Boolean yaoFenDan) {
		this.yaoFenDan = yaoFenDan;
	}
	@Basic
	@Column(name = "YaoFenDan")
	public Boolean getYaoFenDan() {
		if (yaoFenDan != null) {
			return yaoFenDan;
		}

		return false;
	}

	private String tuPian;

	public void setTuPian(String tuPian) {
		this.tuPian = tuPian;
	}
	@Basic
	@Column(name = "TuPian")
	public String getTuPian() {
		return tuPian;
	}

	private String tiaoMa;

	public void setTiaoMa(String tiaoMa) {
		this.tiaoMa = tiaoMa;
	}
	@Basic
	@Column(name = "TiaoMa")
	public String getTiaoMa() {
		return tiaoMa;
	}

	private Boolean xueYaoQueRenShuLiang;

	public void setXueYaoQueRenShuLiang(Boolean xueYaoQueRenShuLiang) {
		this.xueYaoQueRenShuLiang = xueYaoQueRenShuLiang;
	}
	@Basic
	@Column(name = "XueYaoQueRenShuLiang")
	public Boolean getXueYaoQueRenShuLiang() {
		if (xueYaoQueRenShuLiang != null) {
			return xueYaoQueRenShuLiang;
		}

		return false;
	}

	private Boolean peiCai;

	public void setPeiCai(Boolean peiCai) {
		this.peiCai = peiCai;
	}
	@Basic
	@Column(name = "PeiCai")
	public Boolean getPeiCai() {
		if (peiCai != null) {
			return peiCai;
		}

		return false;
	}

	private Boolean canYiZuiDiXiaoFei;

	public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei) {
		this.canYiZuiDiXiaoFei = canYiZuiDiXiaoFei;
	}
	@Basic
	@Column(name = "CanYiZuiDiXiaoFei")
	public Boolean getCanYiZuiDiXiaoFei() {
		if (canYiZuiDiXiaoFei != null) {
			return canYiZuiDiXiaoFei;
		}

		return false;
	}

	private Boolean canModName;

	public void setCanModName(Boolean canModName) {
		this.canModName = canModName;
	}
	@Basic
	@Column(name = "CanModName")
	public Boolean getCanModName() {
		if (canModName != null) {
			return canModName;
		}

		return false;
	}

	private Boolean renDian;

	public void setRenDian(Boolean renDian) {
		this.renDian = renDian;
	}
	@Basic
	@Column(name = "RenDian")
	public Boolean getRenDian() {
		if (renDian != null) {
			return renDian;
		}

		return false;
	}

	private String biHua;

	public void setBiHua(String biHua) {
		this.biHua = biHua;
	}
	@Basic
	@Column(name = "BiHua")
	public String getBiHua() {
		return biHua;
	}

	/**
	 * getDspName reads only caiPingName, never this field or caiPingName3, so these names do not
	 * appear in the display text.
	 */
	private String caiPingName2;

	public void setCaiPingName2(String caiPingName2) {
		this.caiPingName2 = caiPingName2;
	}
	@Basic
	@Column(name = "CaiPingName2")
	public String getCaiPingName2() {
		return caiPingName2;
	}

	/**
	 * Stored and returned unchanged, with no fallback to caiPingName when null.
	 */
	private String caiPingName3;

	public void setCaiPingName3(String caiPingName3) {
		this.caiPingName3 = caiPingName3;
	}
	@Basic
	@Column(name = "CaiPingName3")
	public String getCaiPingName3() {
		return caiPingName3;
	}

	private String moRenDanWei2;

	public void setMoRenDanWei2(String moRenDanWei2) {
		this.moRenDanWei2 = moRenDanWei2;
	}
	@Basic
	@Column(name = "MoRenDanWei2")
	public String getMoRenDanWei2() {
		return moRenDanWei2;
	}

	private String moRenDanWei3;

	public void setMoRenDanWei3(String moRenDanWei3) {
		this.moRenDanWei3 = moRenDanWei3;
	}
	@Basic
	@Column(name = "MoRenDanWei3")
	public String getMoRenDanWei3() {
		return moRenDanWei3;
	}

	/**
	 * Integer with no default, so it may be null.
	 */
	private Integer baoZhiQi;

	public void setBaoZhiQi(Integer baoZhiQi) {
		this.baoZhiQi = baoZhiQi;
	}
	@Basic
	@Column(name = "BaoZhiQi")
	public Integer getBaoZhiQi() {
		return baoZhiQi;
	}

	private Boolean yinCanInPad;

	public void setYinCanInPad(Boolean yinCanInPad) {
		this.yinCanInPad = yinCanInPad;
	}
	@Basic
	@Column(name = "YinCanInPad")
	public Boolean getYinCanInPad() {
		if (yinCanInPad != null) {
			return yinCanInPad;
		}

		return false;
	}

	/**
	 * Nullable like the other Integer columns; the getter returns it unchanged.
	 */
	private Integer overTime;

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}
	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return overTime;
	}

	private Boolean autoShowMulUnit;

	public void setAutoShowMulUnit(Boolean autoShowMulUnit) {
		this.autoShowMulUnit = autoShowMulUnit;
	}
	@Basic
	@Column(name = "AutoShowMulUnit")
	public Boolean getAutoShowMulUnit() {
		if (autoShowMulUnit != null) {
			return autoShowMulUnit;
		}

		return false;
	}

	/**
	 * columnDefinition TEXT makes generated DDL use the database's TEXT type instead of a
	 * length-limited varchar, so long text fits; the string is passed through unchanged.
	 */
	private String jianJie;

	public void setJianJie(String jianJie) {
		this.jianJie = jianJie;
	}
	@Basic
	@Column(name = "JianJie", columnDefinition = "TEXT")
	public String getJianJie() {
		return jianJie;
	}

	/**
	 * Mapped the same way as jianJie, as a separate TEXT column that this class never copies from
	 * the first one.
	 */
	private String jianJie2;

	public void setJianJie2(String jianJie2) {
		this.jianJie2 = jianJie2;
	}
	@Basic
	@Column(name = "JianJie2", columnDefinition = "TEXT")
	public String getJianJie2() {
		return jianJie2;
	}

	private String jianJie3;

	public void setJianJie3(String jianJie3) {
		this.jianJie3 = jianJie3;
	}
	@Basic
	@Column(name = "JianJie3", columnDefinition = "TEXT")
	public String getJianJie3() {
		return jianJie3;
	}

	private Boolean inManyPadPage;

	public void setInManyPadPage(Boolean inManyPadPage) {
		this.inManyPadPage = inManyPadPage;
	}
	@Basic
	@Column(name = "InManyPadPage")
	public Boolean getInManyPadPage() {
		// Returns false for null, as every Boolean getter in this class does.
		if (inManyPadPage != null) {
			return inManyPadPage;
		}

		return false;
	}

	private Boolean noShowZuoFa;

	public void setNoShowZuoFa(Boolean noShowZuoFa) {
		this.noShowZuoFa = noShowZuoFa;
	}
	@Basic
	@Column(name = "NoShowZuoFa")
	public Boolean getNoShowZuoFa() {
		if (noShowZuoFa != null) {
			return noShowZuoFa;
		}

		return false;
	}

	private Boolean autoSale;

	public void setAutoSale(Boolean autoSale) {
		this.autoSale = autoSale;
	}
	@Basic
	@Column(name = "AutoSale")
	public Boolean getAutoSale() {
		if (autoSale != null) {
			return autoSale;
		}

		return false;
	}

	/**
	 * The three buJiCheng flags are independent columns; none is derived from or checked against
	 * another in this class.
	 */
	private Boolean buJiChengTYZF;

	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
	}
	@Basic
	@Column(name = "BuJiChengTYZF")
	public Boolean getBuJiChengTYZF() {
		if (buJiChengTYZF != null) {
			return buJiChengTYZF;
		}

		return false;
	}

	private Boolean buJiChengDLZF;

	public void setBuJiChengDLZF(Boolean buJiChengDLZF) {
		this.buJiChengDLZF = buJiChengDLZF;
	}
	@Basic
	@Column(name = "BuJiChengDLZF")
	public Boolean getBuJiChengDLZF() {
		if (buJiChengDLZF != null) {
			return buJiChengDLZF;
		}

		return false;
	}

	private Boolean buJiChengXLZF;

	public void setBuJiChengXLZF(Boolean buJiChengXLZF) {
		this.buJiChengXLZF = buJiChengXLZF;
	}
	@Basic
	@Column(name = "BuJiChengXLZF")
	public Boolean getBuJiChengXLZF() {
		if (buJiChengXLZF != null) {
			return buJiChengXLZF;
		}

		return false;
	}

	private Boolean autoSaleByOther;

	public void setAutoSaleByOther(Boolean autoSaleByOther) {
		this.autoSaleByOther = autoSaleByOther;
	}
	@Basic
	@Column(name = "AutoSaleByOther")
	public Boolean getAutoSaleByOther() {
		if (autoSaleByOther != null) {
			return autoSaleByOther;
		}

		return false;
	}

	private Boolean buKeDuoXuan;

	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}
	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if (buKeDuoXuan != null) {
			return buKeDuoXuan;
		}

		return false;
	}

	/**
	 * Integer column with no default, so it may be null, unlike the flag getters around it.
	 */
	private Integer biXuanZuoFaGeShu;

	public void setBiXuanZuoFaGeShu(Integer biXuanZuoFaGeShu) {
		this.biXuanZuoFaGeShu = biXuanZuoFaGeShu;
	}
	@Basic
	@Column(name = "BiXuanZuoFaGeShu")
	public Integer getBiXuanZuoFaGeShu() {
		return biXuanZuoFaGeShu;
	}

	/**
	 * Decimal column that reads back at scale 10, or zero when unset; for example, 3 is returned
	 * as 3.0000000000.
	 */
	private BigDecimal xianDianShuLiang;

	public void setXianDianShuLiang(BigDecimal xianDianShuLiang) {
		this.xianDianShuLiang = xianDianShuLiang;
	}
	@Basic
	@Column(name = "XianDianShuLiang", precision = 19, scale = 10)
	public BigDecimal getXianDianShuLiang() {
		if (xianDianShuLiang != null) {
			return xianDianShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Kept separately from jiaGe; setting either field never changes the other in this class.
	 */
	private BigDecimal oldJiaGe;

	public void setOldJiaGe(BigDecimal oldJiaGe) {
		this.oldJiaGe = oldJiaGe;
	}
	@Basic
	@Column(name = "OldJiaGe", precision = 19, scale = 10)
	public BigDecimal getOldJiaGe() {
		if (oldJiaGe != null) {
			return oldJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private BigDecimal yuJingShuLiang;

	public void setYuJingShuLiang(BigDecimal yuJingShuLiang) {
		this.yuJingShuLiang = yuJingShuLiang;
	}
	@Basic
	@Column(name = "YuJingShuLiang", precision = 19, scale = 10)
	public BigDecimal getYuJingShuLiang() {
		if (yuJingShuLiang != null) {
			return yuJingShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private Boolean isBenDi;

	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}
	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (isBenDi != null) {
			return isBenDi;
		}

		return false;
	}

	private Boolean dianCaiAnShuLiangChu;

	public void setDianCaiAnShuLiangChu(Boolean dianCaiAnShuLiangChu) {
		this.dianCaiAnShuLiangChu = dianCaiAnShuLiangChu;
	}
	@Basic
	@Column(name = "DianCaiAnShuLiangChu")
	public Boolean getDianCaiAnShuLiangChu() {
		if (dianCaiAnShuLiangChu != null) {
			return dianCaiAnShuLiangChu;
		}

		return false;
	}

	private Boolean tuiJian;

	public void setTuiJian(Boolean tuiJian) {
		this.tuiJian = tuiJian;
	}
	@Basic
	@Column(name = "TuiJian")
	public Boolean getTuiJian() {
		if (tuiJian != null) {
			return tuiJian;
		}

		return false;
	}

	private Boolean teJia;

	public void setTeJia(Boolean teJia) {
		this.teJia = teJia;
	}
	@Basic
	@Column(name = "TeJia")
	public Boolean getTeJia() {
		if (teJia != null) {
			return teJia;
		}

		return false;
	}

	private Boolean xiaoShouGuanJun;

	public void setXiaoShouGuanJun(Boolean xiaoShouGuanJun) {
		this.xiaoShouGuanJun = xiaoShouGuanJun;
	}
	@Basic
	@Column(name = "XiaoShouGuanJun")
	public Boolean getXiaoShouGuanJun() {
		if (xiaoShouGuanJun != null) {
			return xiaoShouGuanJun;
		}

		return false;
	}

	private Boolean xingPing;

	public void setXingPing(Boolean xingPing) {
		this.xingPing = xingPing;
	}
	@Basic
	@Column(name = "XingPing")
	public Boolean getXingPing() {
		if (xingPing != null) {
			return xingPing;
		}

		return false;
	}

	private Boolean tangChuPeiCai;

	public void setTangChuPeiCai(Boolean tangChuPeiCai) {
		this.tangChuPeiCai = tangChuPeiCai;
	}
	@Basic
	@Column(name = "TangChuPeiCai")
	public Boolean getTangChuPeiCai() {
		if (tangChuPeiCai != null) {
			return tangChuPeiCai;
		}

		return false;
	}

	private Boolean amountFromEW;

	public void setAmountFromEW(Boolean amountFromEW) {
		this.amountFromEW = amountFromEW;
	}
	@Basic
	@Column(name = "AmountFromEW")
	public Boolean getAmountFromEW() {
		if (amountFromEW != null) {
			return amountFromEW;
		}

		return false;
	}

	private Boolean baoBiaoXianShiCP;

	public void setBaoBiaoXianShiCP(Boolean baoBiaoXianShiCP) {
		this.baoBiaoXianShiCP = baoBiaoXianShiCP;
	}
	@Basic
	@Column(name = "BaoBiaoXianShiCP")
	public Boolean getBaoBiaoXianShiCP() {
		if (baoBiaoXianShiCP != null) {
			return baoBiaoXianShiCP;
		}

		return false;
	}

	private Boolean hideInWXTS;

	public void setHideInWXTS(Boolean hideInWXTS) {
		this.hideInWXTS = hideInWXTS;
	}
	@Basic
	@Column(name = "HideInWXTS")
	public Boolean getHideInWXTS() {
		if (hideInWXTS != null) {
			return hideInWXTS;
		}

		return false;
	}

	private Boolean hideInWXWM;

	public void setHideInWXWM(Boolean hideInWXWM) {
		this.hideInWXWM = hideInWXWM;
	}
	@Basic
	@Column(name = "HideInWXWM")
	public Boolean getHideInWXWM() {
		if (hideInWXWM != null) {
			return hideInWXWM;
		}

		return false;
	}

	private Boolean showInZJAuto;

	public void setShowInZJAuto(Boolean showInZJAuto) {
		this.showInZJAuto = showInZJAuto;
	}
	@Basic
	@Column(name = "ShowInZJAuto")
	public Boolean getShowInZJAuto() {
		if (showInZJAuto != null) {
			return showInZJAuto;
		}

		return false;
	}

	/**
	 * Decimal rather than Integer, so fractional values are kept; for example, 1.5 reads back as
	 * 1.5000000000.
	 */
	private BigDecimal delayPrintMinute;

	public void setDelayPrintMinute(BigDecimal delayPrintMinute) {
		this.delayPrintMinute = delayPrintMinute;
	}
	@Basic
	@Column(name = "DelayPrintMinute", precision = 19, scale = 10)
	public BigDecimal getDelayPrintMinute() {
		if (delayPrintMinute != null) {
			return delayPrintMinute.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}

		return BigDecimal.ZERO;
	}

	private Boolean danWeiBuJiFei;

	public void setDanWeiBuJiFei(Boolean danWeiBuJiFei) {
		this.danWeiBuJiFei = danWeiBuJiFei;
	}
	@Basic
	@Column(name = "DanWeiBuJiFei")
	public Boolean getDanWeiBuJiFei() {
		if (danWeiBuJiFei != null) {
			return danWeiBuJiFei;
		}

		return false;
	}

	/**
	 * Integer with no default, returned as null when unset.
	 */
	private Integer diXBeiBanJia;

	public void setDiXBeiBanJia(Integer diXBeiBanJia) {
		this.diXBeiBanJia = diXBeiBanJia;
	}
	@Basic
	@Column(name = "DiXBeiBanJia")
	public Integer getDiXBeiBanJia() {
		return diXBeiBanJia;
	}

	private Boolean showNumUnit;

	public void setShowNumUnit(Boolean showNumUnit) {
		this.showNumUnit = showNumUnit;
	}
	@Basic
	@Column(name = "ShowNumUnit")
	public Boolean getShowNumUnit() {
		if (showNumUnit != null) {
			return showNumUnit;
		}

		return false;
	}

	@Transient
	public String getDspName() {
		// With no code, the bare name is returned, which is null when the name is also unset.
		if (getCaiPingID() == null) {
			return getCaiPingName();
		} else {
			// The code goes in parentheses, followed by the name with no space: code A01 and name
			// Soup give (A01)Soup. A null name is formatted as the text null, giving (A01)null.
			return String.format("(%s)%s", getCaiPingID(), getCaiPingName());
		}
	}

	

	/**
	 * Owning side of the link: the XiaoLei column in this table holds the referenced row's key, so
	 * setting this field is what changes the stored link. No cascade is declared, so the
	 * referenced object must already be persistent when this entity is saved, and the JPA default
	 * makes the link load eagerly.
	 */
	private CaiPingXiaoLei xiaoLei;

	/**
	 * Passing null clears the link, which is written as NULL in the XiaoLei column.
	 */
	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLei = xiaoLei;
	}
	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}

	/**
	 * Starts empty rather than null, so callers and the add method work on a new instance. When
	 * loading, the persistence layer replaces it with its own collection through the private
	 * setter.
	 */
	private Set<NM_GuQingFoodInCanDuan> quQingCanDuans = new HashSet<>();

	/**
	 * Adds only to this side. Because mappedBy makes the child the owner of the join column, the
	 * child's cai field must also point here, or the row is saved without the link. Adding an
	 * element the set already holds, as judged by the element type's equals, does nothing.
	 */
	public void addQuQingCanDuan(NM_GuQingFoodInCanDuan quQingCanDuan) {
		this.quQingCanDuans.add(quQingCanDuan);
	}

	/**
	 * Private, so only the persistence layer swaps the collection. Hibernate rejects an entity
	 * whose orphan-deleting collection was replaced by a different instance, so callers change the
	 * contents of the returned set instead.
	 */
	private void setQuQingCanDuans(Set<NM_GuQingFoodInCanDuan> quQingCanDuans) {
		this.quQingCanDuans = quQingCanDuans;
	}
	/**
	 * CascadeType.ALL carries save, merge and delete of this entity to every child, and
	 * DELETE_ORPHAN also deletes a child on flush once it is removed from this set. LAZY means the
	 * set is filled on first access, which needs an open session.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "QuQingCanDuan")
	public Set<NM_GuQingFoodInCanDuan> getQuQingCanDuans() {
		// Returns the live set, not a copy, so removing an element through it is what triggers
		// orphan deletion.
		return quQingCanDuans;
	}

	/**
	 * Same pattern as quQingCanDuans: an empty set at start, with the child's cai field as the
	 * owning back-reference.
	 */
	private Set<NM_HideFoodInCanDuan> hideCanDuans = new HashSet<>();

	public void addHideCanDuan(NM_HideFoodInCanDuan hideCanDuan) {
		this.hideCanDuans.add(hideCanDuan);
	}

	private void setHideCanDuans(Set<NM_HideFoodInCanDuan> hideCanDuans) {
		this.hideCanDuans = hideCanDuans;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HideCanDuan")
	public Set<NM_HideFoodInCanDuan> getHideCanDuans() {
		return hideCanDuans;
	}

	private Set<MN_CaiPinAndMember> memberPrices = new HashSet<>();

	public void addMemberPrice(MN_CaiPinAndMember memberPrice) {
		this.memberPrices.add(memberPrice);
	}

	private void setMemberPrices(Set<MN_CaiPinAndMember> memberPrices) {
		this.memberPrices = memberPrices;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "MemberPrice")
	public Set<MN_CaiPinAndMember> getMemberPrices() {
		return memberPrices;
	}

	private Set<MN_CaiPinAndTableType> tablePrices = new HashSet<>();

	public void addTablePrice(MN_CaiPinAndTableType tablePrice) {
		this.tablePrices.add(tablePrice);
	}

	private void setTablePrices(Set<MN_CaiPinAndTableType> tablePrices) {
		this.tablePrices = tablePrices;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TablePrice")
	public Set<MN_CaiPinAndTableType> getTablePrices() {
		return tablePrices;
	}

	private Set<MN_CaiPinAndCanDuan> canDuanPrices = new HashSet<>();

	public void addCanDuanPrice(MN_CaiPinAndCanDuan canDuanPrice) {
		this.canDuanPrices.add(canDuanPrice);
	}

	private void setCanDuanPrices(Set<MN_CaiPinAndCanDuan> canDuanPrices) {
		this.canDuanPrices = canDuanPrices;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CanDuanPrice")
	public Set<MN_CaiPinAndCanDuan> getCanDuanPrices() {
		return canDuanPrices;
	}

	private Set<MN_CaiGuQingSheZhi> canDuanChuPings = new HashSet<>();

	public void addCanDuanChuPing(MN_CaiGuQingSheZhi canDuanChuPing) {
		this.canDuanChuPings.add(canDuanChuPing);
	}

	private void setCanDuanChuPings(Set<MN_CaiGuQingSheZhi> canDuanChuPings) {
		this.canDuanChuPings = canDuanChuPings;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CanDuanChuPing")
	public Set<MN_CaiGuQingSheZhi> getCanDuanChuPings() {
		return canDuanChuPings;
	}

	/**
	 * For this collection and several below, the child's back-reference is named caiP rather than
	 * cai, and it must be set to this instance for the link to be stored.
	 */
	private Set<CPCaiPing> canPaiCaiPings = new HashSet<>();

	public void addCanPaiCaiPing(CPCaiPing canPaiCaiPing) {
		this.canPaiCaiPings.add(canPaiCaiPing);
	}

	private void setCanPaiCaiPings(Set<CPCaiPing> canPaiCaiPings) {
		this.canPaiCaiPings = canPaiCaiPings;
	}
	/**
	 * Deleting this entity cascades to every child in this set, and removing one from the set
	 * deletes that child row on flush.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CanPaiCaiPing")
	public Set<CPCaiPing> getCanPaiCaiPings() {
		return canPaiCaiPings;
	}

	private Set<TaiQuCaiPin> taiQuCaiPins = new HashSet<>();

	public void addTaiQuCaiPin(TaiQuCaiPin taiQuCaiPin) {
		this.taiQuCaiPins.add(taiQuCaiPin);
	}

	private void setTaiQuCaiPins(Set<TaiQuCaiPin> taiQuCaiPins) {
		this.taiQuCaiPins = taiQuCaiPins;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TaiQuCaiPin")
	public Set<TaiQuCaiPin> getTaiQuCaiPins() {
		return taiQuCaiPins;
	}

	private Set<TeShuCaiShiCaiPing> teShuCaiShiCaiPs = new HashSet<>();

	public void addTeShuCaiShiCaiP(TeShuCaiShiCaiPing teShuCaiShiCaiP) {
		this.teShuCaiShiCaiPs.add(teShuCaiShiCaiP);
	}

	private void setTeShuCaiShiCaiPs(Set<TeShuCaiShiCaiPing> teShuCaiShiCaiPs) {
		this.teShuCaiShiCaiPs = teShuCaiShiCaiPs;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TeShuCaiShiCaiP")
	public Set<TeShuCaiShiCaiPing> getTeShuCaiShiCaiPs() {
		return teShuCaiShiCaiPs;
	}

	private Set<CPDanWeiJiaGe> danWeiHeJiaGes = new HashSet<>();

	public void addDanWeiHeJiaGe(CPDanWeiJiaGe danWeiHeJiaGe) {
		this.danWeiHeJiaGes.add(danWeiHeJiaGe);
	}

	private void setDanWeiHeJiaGes(Set<CPDanWeiJiaGe> danWeiHeJiaGes) {
		this.danWeiHeJiaGes = danWeiHeJiaGes;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DanWeiHeJiaGe")
	public Set<CPDanWeiJiaGe> getDanWeiHeJiaGes() {
		return danWeiHeJiaGes;
	}

	private Set<NM_FoodSpcPriceItem> specialPrices = new HashSet<>();

	public void addSpecialPrice(NM_FoodSpcPriceItem specialPrice) {
		this.specialPrices.add(specialPrice);
	}

	private void setSpecialPrices(Set<NM_FoodSpcPriceItem> specialPrices) {
		this.specialPrices = specialPrices;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "SpecialPrice")
	public Set<NM_FoodSpcPriceItem> getSpecialPrices() {
		return specialPrices;
	}

	private Set<CaiPingXingZhuang> xingZhuangs = new HashSet<>();

	public void addXingZhuang(CaiPingXingZhuang xingZhuang) {
		this.xingZhuangs.add(xingZhuang);
	}

	private void setXingZhuangs(Set<CaiPingXingZhuang> xingZhuangs) {
		this.xingZhuangs = xingZhuangs;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "XingZhuang")
	public Set<CaiPingXingZhuang> getXingZhuangs() {
		return xingZhuangs;
	}

	private Set<ZiDongDianCai> ziDongDians = new HashSet<>();

	public void addZiDongDian(ZiDongDianCai ziDongDian) {
		this.ziDongDians.add(ziDongDian);
	}

	private void setZiDongDians(Set<ZiDongDianCai> ziDongDians) {
		this.ziDongDians = ziDongDians;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZiDongDian")
	public Set<ZiDongDianCai> getZiDongDians() {
		return ziDongDians;
	}

	private Set<Crm_MemberZiDongDianCai> memberZiDongDians = new HashSet<>();

	public void addMemberZiDongDian(Crm_MemberZiDongDianCai memberZiDongDian) {
		this.memberZiDongDians.add(memberZiDongDian);
	}

	private void setMemberZiDongDians(Set<Crm_MemberZiDongDianCai> memberZiDongDians) {
		this.memberZiDongDians = memberZiDongDians;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "MemberZiDongDian")
	public Set<Crm_MemberZiDongDianCai> getMemberZiDongDians() {
		return memberZiDongDians;
	}

	/**
	 * A separate set from memberZiDongDians, with its own child type; this class does not keep the
	 * two in step.
	 */
	private Set<Crm_MemberZiDongDianCai_New> newMemberZiDongDians = new HashSet<>();

	public void addNewMemberZiDongDian(Crm_MemberZiDongDianCai_New newMemberZiDongDian) {
		this.newMemberZiDongDians.add(newMemberZiDongDian);
	}

	private void setNewMemberZiDongDians(Set<Crm_MemberZiDongDianCai_New> newMemberZiDongDians) {
		this.newMemberZiDongDians = newMemberZiDongDians;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "NewMemberZiDongDian")
	public Set<Crm_MemberZiDongDianCai_New> getNewMemberZiDongDians() {
		return newMemberZiDongDians;
	}

	/**
	 * Rows of MN_CaiAndSubCai in which this entity is on the mainCai side.
	 */
	private Set<MN_CaiAndSubCai> taoCanMains = new HashSet<>();

	public void addTaoCanMain(MN_CaiAndSubCai taoCanMain) {
		this.taoCanMains.add(taoCanMain);
	}

	private void setTaoCanMains(Set<MN_CaiAndSubCai> taoCanMains) {
		this.taoCanMains = taoCanMains;
	}
	/**
	 * This set and taoCanSubs hold the same child type through different back-references, mainCai
	 * and subCai, so one row appears in the first set of one entity and in the second set of
	 * another. Deleting this entity cascades to rows on both sides.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "mainCai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TaoCanMain")
	public Set<MN_CaiAndSubCai> getTaoCanMains() {
		return taoCanMains;
	}

	/**
	 * Rows of MN_CaiAndSubCai in which this entity is on the subCai side.
	 */
	private Set<MN_CaiAndSubCai> taoCanSubs = new HashSet<>();

	public void addTaoCanSub(MN_CaiAndSubCai taoCanSub) {
		this.taoCanSubs.add(taoCanSub);
	}

	private void setTaoCanSubs(Set<MN_CaiAndSubCai> taoCanSubs) {
		this.taoCanSubs = taoCanSubs;
	}
	/**
	 * Removing a row from this set deletes it outright, so it also disappears for the entity that
	 * holds it on the mainCai side, because it is the same row.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "subCai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TaoCanSub")
	public Set<MN_CaiAndSubCai> getTaoCanSubs() {
		return taoCanSubs;
	}

	private Set<MN_CaiAndZuoFaLeiBie> mN_CaiAndZuoFaLeiBies = new HashSet<>();

	public void addMN_CaiAndZuoFaLeiBie(MN_CaiAndZuoFaLeiBie mN_CaiAndZuoFaLeiBie) {
		this.mN_CaiAndZuoFaLeiBies.add(mN_CaiAndZuoFaLeiBie);
	}

	private void setMN_CaiAndZuoFaLeiBies(Set<MN_CaiAndZuoFaLeiBie> mN_CaiAndZuoFaLeiBies) {
		this.mN_CaiAndZuoFaLeiBies = mN_CaiAndZuoFaLeiBies;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "MN_CaiAndZuoFaLeiBie")
	public Set<MN_CaiAndZuoFaLeiBie> getMN_CaiAndZuoFaLeiBies() {
		return mN_CaiAndZuoFaLeiBies;
	}

	private Set<NM_DiXBeiBanJiaAndFood> banJiaFoods = new HashSet<>();

	public void addBanJiaFood(NM_DiXBeiBanJiaAndFood banJiaFood) {
		this.banJiaFoods.add(banJiaFood);
	}

	private void setBanJiaFoods(Set<NM_DiXBeiBanJiaAndFood> banJiaFoods) {
		this.banJiaFoods = banJiaFoods;
	}
	/**
	 * Here the child's back-reference is named food; the same rule holds that it must point to
	 * this instance for the row to be linked.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "BanJiaFood")
	public Set<NM_DiXBeiBanJiaAndFood> getBanJiaFoods() {
		return banJiaFoods;
	}

	private Set<NM_BuffetAndFood> buffets = new HashSet<>();

	public void addBuffet(NM_BuffetAndFood buffet) {
		this.buffets.add(buffet);
	}

	private void setBuffets(Set<NM_BuffetAndFood> buffets) {
		this.buffets = buffets;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Buffet")
	public Set<NM_BuffetAndFood> getBuffets() {
		return buffets;
	}

	private Set<WL_Food> menuPages = new HashSet<>();

	public void addMenuPage(WL_Food menuPage) {
		this.menuPages.add(menuPage);
	}

	private void setMenuPages(Set<WL_Food> menuPages) {
		this.menuPages = menuPages;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "MenuPage")
	public Set<WL_Food> getMenuPages() {
		return menuPages;
	}

	private Set<WC_Food> wCMenuPages = new HashSet<>();

	public void addWCMenuPage(WC_Food wCMenuPage) {
		this.wCMenuPages.add(wCMenuPage);
	}

	private void setWCMenuPages(Set<WC_Food> wCMenuPages) {
		this.wCMenuPages = wCMenuPages;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WCMenuPage")
	public Set<WC_Food> getWCMenuPages() {
		return wCMenuPages;
	}

	private Set<CaiPYiWuP> yanCaiLiaos = new HashSet<>();

	public void addYanCaiLiao(CaiPYiWuP yanCaiLiao) {
		this.yanCaiLiaos.add(yanCaiLiao);
	}

	private void setYanCaiLiaos(Set<CaiPYiWuP> yanCaiLiaos) {
		this.yanCaiLiaos = yanCaiLiaos;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YanCaiLiao")
	public Set<CaiPYiWuP> getYanCaiLiaos() {
		return yanCaiLiaos;
	}

	/**
	 * zheKous and discountTypes map the same child type through the same caiP back-reference, so
	 * once loaded they hold the same rows.
	 */
	private Set<CpInZheKouFanShi> zheKous = new HashSet<>();

	public void addZheKou(CpInZheKouFanShi zheKou) {
		this.zheKous.add(zheKou);
	}

	private void setZheKous(Set<CpInZheKouFanShi> zheKous) {
		this.zheKous = zheKous;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZheKou")
	public Set<CpInZheKouFanShi> getZheKous() {
		return zheKous;
	}

	private Set<CaiPingZuoFa> zuoFas = new HashSet<>();

	public void addZuoFa(CaiPingZuoFa zuoFa) {
		this.zuoFas.add(zuoFa);
	}

	private void setZuoFas(Set<CaiPingZuoFa> zuoFas) {
		this.zuoFas = zuoFas;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZuoFa")
	public Set<CaiPingZuoFa> getZuoFas() {
		return zuoFas;
	}

	/**
	 * In memory this set is separate from zheKous, so adding to one does not update the other
	 * until both are reloaded.
	 */
	private Set<CpInZheKouFanShi> discountTypes = new HashSet<>();

	public void addDiscountType(CpInZheKouFanShi discountType) {
		this.discountTypes.add(discountType);
	}

	private void setDiscountTypes(Set<CpInZheKouFanShi> discountTypes) {
		this.discountTypes = discountTypes;
	}
	/**
	 * Orphan deletion applies here as well, so removing a child from this set deletes its row even
	 * while zheKous still holds it in memory.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DiscountType")
	public Set<CpInZheKouFanShi> getDiscountTypes() {
		return discountTypes;
	}

	private Set<RC_CpInJiFenFangShi> jiFenTypes = new HashSet<>();

	public void addJiFenType(RC_CpInJiFenFangShi jiFenType) {
		this.jiFenTypes.add(jiFenType);
	}

	private void setJiFenTypes(Set<RC_CpInJiFenFangShi> jiFenTypes) {
		this.jiFenTypes = jiFenTypes;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JiFenType")
	public Set<RC_CpInJiFenFangShi> getJiFenTypes() {
		return jiFenTypes;
	}

	private Set<RC_CaiPinExchangeMode> jiFenDuiHuans = new HashSet<>();

	public void addJiFenDuiHuan(RC_CaiPinExchangeMode jiFenDuiHuan) {
		this.jiFenDuiHuans.add(jiFenDuiHuan);
	}

	private void setJiFenDuiHuans(Set<RC_CaiPinExchangeMode> jiFenDuiHuans) {
		this.jiFenDuiHuans = jiFenDuiHuans;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JiFenDuiHuan")
	public Set<RC_CaiPinExchangeMode> getJiFenDuiHuans() {
		return jiFenDuiHuans;
	}

	private Set<RC_CaiPinShowMode> caiPinShowModes = new HashSet<>();

	public void addCaiPinShowMode(RC_CaiPinShowMode caiPinShowMode) {
		this.caiPinShowModes.add(caiPinShowMode);
	}

	private void setCaiPinShowModes(Set<RC_CaiPinShowMode> caiPinShowModes) {
		this.caiPinShowModes = caiPinShowModes;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPinShowMode")
	public Set<RC_CaiPinShowMode> getCaiPinShowModes() {
		return caiPinShowModes;
	}

	private Set<RC_CaiPinShowModeItem> caiPinShowModeItems = new HashSet<>();

	public void addCaiPinShowModeItem(RC_CaiPinShowModeItem caiPinShowModeItem) {
		this.caiPinShowModeItems.add(caiPinShowModeItem);
	}

	private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItem> caiPinShowModeItems) {
		this.caiPinShowModeItems = caiPinShowModeItems;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPinShowModeItem")
	public Set<RC_CaiPinShowModeItem> getCaiPinShowModeItems() {
		return caiPinShowModeItems;
	}

	private Set<UserType_DanGeDaZheQuanXian> dGZDYongHuZs = new HashSet<>();

	public void addDGZDYongHuZ(UserType_DanGeDaZheQuanXian dGZDYongHuZ) {
		this.dGZDYongHuZs.add(dGZDYongHuZ);
	}

	private void setDGZDYongHuZs(Set<UserType_DanGeDaZheQuanXian> dGZDYongHuZs) {
		this.dGZDYongHuZs = dGZDYongHuZs;
	}
	/**
	 * For this collection and the permission collections that follow, the child's back-reference
	 * is quanX, and the same cascade and orphan rules apply.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DGZDYongHuZ")
	public Set<UserType_DanGeDaZheQuanXian> getDGZDYongHuZs() {
		return dGZDYongHuZs;
	}

	private Set<User_DanGeDaZheQuanXian> dGDZYongHus = new HashSet<>();

	public void addDGDZYongHu(User_DanGeDaZheQuanXian dGDZYongHu) {
		this.dGDZYongHus.add(dGDZYongHu);
	}

	private void setDGDZYongHus(Set<User_DanGeDaZheQuanXian> dGDZYongHus) {
		this.dGDZYongHus = dGDZYongHus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DGDZYongHu")
	public Set<User_DanGeDaZheQuanXian> getDGDZYongHus() {
		return dGDZYongHus;
	}

	private Set<UserType_DianCaiQuanXian> dCYongHuZs = new HashSet<>();

	public void addDCYongHuZ(UserType_DianCaiQuanXian dCYongHuZ) {
		this.dCYongHuZs.add(dCYongHuZ);
	}

	private void setDCYongHuZs(Set<UserType_DianCaiQuanXian> dCYongHuZs) {
		this.dCYongHuZs = dCYongHuZs;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DCYongHuZ")
	public Set<UserType_DianCaiQuanXian> getDCYongHuZs() {
		return dCYongHuZs;
	}

	private Set<User_DianCaiQuanXian> dCYongHus = new HashSet<>();

	public void addDCYongHu(User_DianCaiQuanXian dCYongHu) {
		this.dCYongHus.add(dCYongHu);
	}

	private void setDCYongHus(Set<User_DianCaiQuanXian> dCYongHus) {
		this.dCYongHus = dCYongHus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DCYongHu")
	public Set<User_DianCaiQuanXian> getDCYongHus() {
		return dCYongHus;
	}

	private Set<UserType_TuiCaiQuanXian> tCYongHuZs = new HashSet<>();

	public void addTCYongHuZ(UserType_TuiCaiQuanXian tCYongHuZ) {
		this.tCYongHuZs.add(tCYongHuZ);
	}

	private void setTCYongHuZs(Set<UserType_TuiCaiQuanXian> tCYongHuZs) {
		this.tCYongHuZs = tCYongHuZs;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TCYongHuZ")
	public Set<UserType_TuiCaiQuanXian> getTCYongHuZs() {
		return tCYongHuZs;
	}

	private Set<User_TuiCaiQuanXian> tCYongHus = new HashSet<>();

	public void addTCYongHu(User_TuiCaiQuanXian tCYongHu) {
		this.tCYongHus.add(tCYongHu);
	}

	private void setTCYongHus(Set<User_TuiCaiQuanXian> tCYongHus) {
		this.tCYongHus = tCYongHus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TCYongHu")
	public Set<User_TuiCaiQuanXian> getTCYongHus() {
		return tCYongHus;
	}

	private Set<UserType_ZengSongQuanXian> zSYongHuZs = new HashSet<>();

	public void addZSYongHuZ(UserType_ZengSongQuanXian zSYongHuZ) {
		this.zSYongHuZs.add(zSYongHuZ);
	}

	private void setZSYongHuZs(Set<UserType_ZengSongQuanXian> zSYongHuZs) {
		this.zSYongHuZs = zSYongHuZs;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZSYongHuZ")
	public Set<UserType_ZengSongQuanXian> getZSYongHuZs() {
		return zSYongHuZs;
	}

	private Set<User_ZengSongQuanXian> zSYongHus = new HashSet<>();

	public void addZSYongHu(User_ZengSongQuanXian zSYongHu) {
		this.zSYongHus.add(zSYongHu);
	}

	private void setZSYongHus(Set<User_ZengSongQuanXian> zSYongHus) {
		this.zSYongHus = zSYongHus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZSYongHu")
	public Set<User_ZengSongQuanXian> getZSYongHus() {
		return zSYongHus;
	}

	/**
	 * Back-reference named food, like banJiaFoods and buffets.
	 */
	private Set<Bi_FoodAndWS> workStations = new HashSet<>();

	public void addWorkStation(Bi_FoodAndWS workStation) {
		this.workStations.add(workStation);
	}

	private void setWorkStations(Set<Bi_FoodAndWS> workStations) {
		this.workStations = workStations;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WorkStation")
	public Set<Bi_FoodAndWS> getWorkStations() {
		return workStations;
	}

	private Set<NM_FoodsNotUseDJJ> xianJinJuanTypes = new HashSet<>();

	public void addXianJinJuanType(NM_FoodsNotUseDJJ xianJinJuanType) {
		this.xianJinJuanTypes.add(xianJinJuanType);
	}

	private void setXianJinJuanTypes(Set<NM_FoodsNotUseDJJ> xianJinJuanTypes) {
		this.xianJinJuanTypes = xianJinJuanTypes;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "XianJinJuanType")
	public Set<NM_FoodsNotUseDJJ> getXianJinJuanTypes() {
		return xianJinJuanTypes;
	}

	private Set<RC_CpJbjgInJiaGeZu> jbjgInJiaGeZus = new HashSet<>();

	public void addJbjgInJiaGeZu(RC_CpJbjgInJiaGeZu jbjgInJiaGeZu) {
		this.jbjgInJiaGeZus.add(jbjgInJiaGeZu);
	}

	private void setJbjgInJiaGeZus(Set<RC_CpJbjgInJiaGeZu> jbjgInJiaGeZus) {
		this.jbjgInJiaGeZus = jbjgInJiaGeZus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JbjgInJiaGeZu")
	public Set<RC_CpJbjgInJiaGeZu> getJbjgInJiaGeZus() {
		return jbjgInJiaGeZus;
	}

	private Set<RC_CpDwjgInJiaGeZu> dwjgInJiaGeZus = new HashSet<>();

	public void addDwjgInJiaGeZu(RC_CpDwjgInJiaGeZu dwjgInJiaGeZu) {
		this.dwjgInJiaGeZus.add(dwjgInJiaGeZu);
	}

	private void setDwjgInJiaGeZus(Set<RC_CpDwjgInJiaGeZu> dwjgInJiaGeZus) {
		this.dwjgInJiaGeZus = dwjgInJiaGeZus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DwjgInJiaGeZu")
	public Set<RC_CpDwjgInJiaGeZu> getDwjgInJiaGeZus() {
		return dwjgInJiaGeZus;
	}

	private Set<RC_CpHylxjgInJiaGeZu> hylxjgInJiaGeZus = new HashSet<>();

	public void addHylxjgInJiaGeZu(RC_CpHylxjgInJiaGeZu hylxjgInJiaGeZu) {
		this.hylxjgInJiaGeZus.add(hylxjgInJiaGeZu);
	}

	private void setHylxjgInJiaGeZus(Set<RC_CpHylxjgInJiaGeZu> hylxjgInJiaGeZus) {
		this.hylxjgInJiaGeZus = hylxjgInJiaGeZus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HylxjgInJiaGeZu")
	public Set<RC_CpHylxjgInJiaGeZu> getHylxjgInJiaGeZus() {
		return hylxjgInJiaGeZus;
	}

	private Set<RC_CpFtlxjgInJiaGeZu> ftlxjgInJiaGeZus = new HashSet<>();

	public void addFtlxjgInJiaGeZu(RC_CpFtlxjgInJiaGeZu ftlxjgInJiaGeZu) {
		this.ftlxjgInJiaGeZus.add(ftlxjgInJiaGeZu);
	}

	private void setFtlxjgInJiaGeZus(Set<RC_CpFtlxjgInJiaGeZu> ftlxjgInJiaGeZus) {
		this.ftlxjgInJiaGeZus = ftlxjgInJiaGeZus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "FtlxjgInJiaGeZu")
	public Set<RC_CpFtlxjgInJiaGeZu> getFtlxjgInJiaGeZus() {
		return ftlxjgInJiaGeZus;
	}

	private Set<RC_CpYcsdjgInJiaGeZu> ycsdjgInJiaGeZus = new HashSet<>();

	public void addYcsdjgInJiaGeZu(RC_CpYcsdjgInJiaGeZu ycsdjgInJiaGeZu) {
		this.ycsdjgInJiaGeZus.add(ycsdjgInJiaGeZu);
	}

	private void setYcsdjgInJiaGeZus(Set<RC_CpYcsdjgInJiaGeZu> ycsdjgInJiaGeZus) {
		this.ycsdjgInJiaGeZus = ycsdjgInJiaGeZus;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YcsdjgInJiaGeZu")
	public Set<RC_CpYcsdjgInJiaGeZu> getYcsdjgInJiaGeZus() {
		return ycsdjgInJiaGeZus;
	}

	/**
	 * Last of the child collections; like the rest it is lazy, cascaded and orphan-deleting, with
	 * cai as the back-reference.
	 */
	private Set<MN_CaiPinAndWeek> weekPrices = new HashSet<>();

	public void addWeekPrice(MN_CaiPinAndWeek weekPrice) {
		this.weekPrices.add(weekPrice);
	}

	private void setWeekPrices(Set<MN_CaiPinAndWeek> weekPrices) {
		this.weekPrices = weekPrices;
	}
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WeekPrice")
	public Set<MN_CaiPinAndWeek> getWeekPrices() {
		return weekPrices;
	}

	/**
	 * Two instances are equal only when both have a database ID and the IDs match. Unsaved
	 * instances compare unequal to everything but themselves, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object other) {
		// Checked first, so an instance equals itself even before it has a key.
		if (this == other) {
			return true;
		}

		// instanceof also accepts subclasses, including lazy-loading proxies of this class, and
		// returns false for null.
		if (!(other instanceof CaiPing)) {
			return false;
		}

		// Read through getPID rather than the field, so a proxy whose own fields are unset still
		// reports its key.
		Integer thisId = this.getPID();
		Integer otherId = ((CaiPing) other).getPID();

		// Example: keys 7 and 7 are equal and 7 and 8 are not; 7 against null falls through to
		// false.
		if (thisId != null && otherId != null) {
			return thisId.equals(otherId);
		}

		return false;
	}

	/**
	 * Consistent with equals: instances with the same key hash alike, so key 42 gives 42. An
	 * unsaved instance hashes by identity, and that hash changes once the insert assigns a key, so
	 * it must not be held in a HashSet or used as a HashMap key while it is being saved.
	 */
	@Override
	public int hashCode() {

		Integer thisId = this.getPID();
		if (thisId != null) {
			// The key unboxes to its int value, which is the same result Integer.hashCode gives
			// for that key.
			return thisId;
		}
		// Identity hash from Object for unsaved instances, matching equals, which treats them as
		// equal only to themselves.
		return super.hashCode();
	}
}
