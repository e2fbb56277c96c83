/*
 * JPA entity whose annotations sit on the getters, so the provider reads and writes each column
 * through these accessors rather than through the fields. The BigDecimal getters turn null into
 * zero and rescale every value to 10 decimals, and the Boolean getters turn null into false, so
 * those columns get zero or false instead of NULL when the entity is saved. Equality and hashing
 * rest on the database-generated PID, and a transient display name combines the goods ID with the
 * name.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
public class GoodsTemp {
	/**
	 * Identity key, which equals and hashCode depend on.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String goodsID;
	private String goodsName;
	private BigDecimal jiBenJiaGe;
	private String jiBenDanWei;
	private String tiaoMa;
	private Integer wuPingLeiXing;
	private GoodsGroup grp;
	private String sdandard;
	private BigDecimal minimum;
	private BigDecimal maximum;
	private BigDecimal kuCunJiaGe;
	private String xiaoDanWei;
	private BigDecimal smallUnitRate;
	private String daDanWei;
	private BigDecimal bigUnitRate;
	private Boolean jiLingJiYong;
	private Boolean tingYong;
	private String hphoneticCode;
	private Boolean dayClear;
	private Boolean yinCan;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database fills PID during the insert, so it is null on any instance that has not yet
	 * been saved.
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

	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsID")
	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsName")
	public String getGoodsName() {
		return goodsName;
	}

	public void setJiBenJiaGe(BigDecimal jiBenJiaGe) {
		this.jiBenJiaGe = jiBenJiaGe;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "JiBenJiaGe", precision = 19, scale = 10)
	public BigDecimal getJiBenJiaGe() {
		// Null reads as zero, so an unset amount is saved as 0 rather than NULL.
		if(jiBenJiaGe == null)
			return BigDecimal.ZERO;
		// Rescales to the column's 10 decimals with half-even rounding. For example, 1.23456789015
		// becomes 1.2345678902 because the tie goes to the even digit, and 2.5 becomes
		// 2.5000000000.
		return this.jiBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@javax.persistence.Basic
	@Column(name = "JiBenDanWei")
	public String getJiBenDanWei() {
		return jiBenDanWei;
	}

	public void setTiaoMa(String tiaoMa) {
		this.tiaoMa = tiaoMa;
	}

	@javax.persistence.Basic
	@Column(name = "TiaoMa")
	public String getTiaoMa() {
		return tiaoMa;
	}

	public void setWuPingLeiXing(Integer wuPingLeiXing) {
		this.wuPingLeiXing = wuPingLeiXing;
	}

	@javax.persistence.Basic
	@Column(name = "WuPingLeiXing")
	public Integer getWuPingLeiXing() {
		return wuPingLeiXing;
	}

	public void setGrp(GoodsGroup grp) {
		this.grp = grp;
	}

	/**
	 * Stored as the constant's name, such as "Cost_", not its ordinal. Reordering the GoodsGroup
	 * constants is harmless, but renaming one stops rows that hold the old name from loading.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Grp")
	public GoodsGroup getGrp() {
		return grp;
	}

	public void setSdandard(String sdandard) {
		this.sdandard = sdandard;
	}

	@javax.persistence.Basic
	@Column(name = "Sdandard")
	public String getSdandard() {
		return sdandard;
	}

	public void setMinimum(BigDecimal minimum) {
		this.minimum = minimum;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "Minimum", precision = 19, scale = 10)
	public BigDecimal getMinimum() {
		// Applies the same null-to-zero rule and scale-10 rounding as getJiBenJiaGe, and the other
		// amount getters below repeat it.
		if(minimum == null)
			return BigDecimal.ZERO;
		return minimum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaximum(BigDecimal maximum) {
		this.maximum = maximum;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "Maximum", precision = 19, scale = 10)
	public BigDecimal getMaximum() {
		if(maximum == null)
			return BigDecimal.ZERO;
		return maximum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunJiaGe(BigDecimal kuCunJiaGe) {
		this.kuCunJiaGe = kuCunJiaGe;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "KuCunJiaGe", precision = 19, scale = 10)
	public BigDecimal getKuCunJiaGe() {
		if(kuCunJiaGe == null)
			return BigDecimal.ZERO;
		return kuCunJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoDanWei(String xiaoDanWei) {
		this.xiaoDanWei = xiaoDanWei;
	}

	@javax.persistence.Basic
	@Column(name = "XiaoDanWei")
	public String getXiaoDanWei() {
		return xiaoDanWei;
	}

	public void setSmallUnitRate(BigDecimal smallUnitRate) {
		this.smallUnitRate = smallUnitRate;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "SmallUnitRate", precision = 19, scale = 10)
	public BigDecimal getSmallUnitRate() {
		if(smallUnitRate == null)
			return BigDecimal.ZERO;
		return smallUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDaDanWei(String daDanWei) {
		this.daDanWei = daDanWei;
	}

	@javax.persistence.Basic
	@Column(name = "DaDanWei")
	public String getDaDanWei() {
		return daDanWei;
	}

	public void setBigUnitRate(BigDecimal bigUnitRate) {
		this.bigUnitRate = bigUnitRate;
	}

	// 10,6
	@javax.persistence.Basic
	@Column(name = "BigUnitRate", precision = 19, scale = 10)
	public BigDecimal getBigUnitRate() {
		if(bigUnitRate == null)
			return BigDecimal.ZERO;
		return bigUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiLingJiYong(Boolean jiLingJiYong) {
		this.jiLingJiYong = jiLingJiYong;
	}

	@javax.persistence.Basic
	@Column(name = "JiLingJiYong")
	public Boolean getJiLingJiYong() {
		// Null reads as false, so an unset flag is stored as false; the three flag getters below
		// follow the same rule.
		if(jiLingJiYong == null)
			return false;
		return jiLingJiYong;
	}

	public void setTingYong(Boolean tingYong) {
		this.tingYong = tingYong;
	}

	@javax.persistence.Basic
	@Column(name = "TingYong")
	public Boolean getTingYong() {
		if(tingYong == null)
			return false;
		return tingYong;
	}

	public void setHphoneticCode(String hphoneticCode) {
		this.hphoneticCode = hphoneticCode;
	}

	@javax.persistence.Basic
	@Column(name = "HphoneticCode")
	public String getHphoneticCode() {
		return hphoneticCode;
	}

	public void setDayClear(Boolean dayClear) {
		this.dayClear = dayClear;
	}

	@javax.persistence.Basic
	@Column(name = "DayClear")
	public Boolean getDayClear() {
		if(dayClear == null)
			return false;
		return dayClear;
	}

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@javax.persistence.Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		if(yinCan == null)
			return false;
		return yinCan;
	}

	/**
	 * Not mapped to a column. With goodsID "A01" and goodsName "Rice" it returns "(A01)Rice". With
	 * no goodsID it returns the bare name, which may itself be null, and a null name after an ID
	 * prints as "null".
	 */
	@Transient
	public String getDspName() {
		if(this.getGoodsID() == null)
			return this.getGoodsName();
		return String.format("(%s)%s", this.getGoodsID(),
				this.getGoodsName());
	}
	
	@Override
	public boolean equals(Object o) {
		// Equal when it is the same instance, or when both PIDs are set and match, so distinct
		// unsaved instances never compare equal.
		if (this == o){
			return true;
		}
		if (!(o instanceof GoodsTemp)){
			return false;
		}
		Integer idOne = this.getPID();
		Integer idOther = ((GoodsTemp)o).getPID();
		if(idOne!=null && idOther!=null){
			return idOne.equals(idOther);
		}
		return false;
	}
	/**
	 * Matches equals by hashing the PID. Before a PID exists it uses the identity hash, so the
	 * hash changes when the insert assigns a PID, and a hash-based set filled before saving no
	 * longer finds the instance by lookup.
	 */
	@Override
	public int hashCode() {
		Integer id = this.getPID();
		if(id!=null){
			return id.hashCode();
		}
		return super.hashCode();
	}
}
