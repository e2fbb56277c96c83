/*
 * JPA entity mapped by property access that holds a row of unit, ratio, price and flag columns,
 * joined many-to-one to a CaiPingExt, a CPDanWeiJiaGeExt and an RC_JiaGeZu row. Setters store
 * values as given. Decimal getters turn null into zero and rescale other values to 10 places with
 * half-even rounding, and Boolean getters turn null into false. getDspName builds a label from ID
 * and DanWeiMing, and equality and hashing rest only on the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * <p>　采品价格类别明细对象</p>
 * 
 */
@Entity
public class RC_CpDwjgInJiaGeZuExt {
	
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String danWeiMing;
	private BigDecimal biLv;
	private BigDecimal kGBiLv;
	private BigDecimal jiaGe;
	private BigDecimal chengBenJiaGe;
	private BigDecimal xiaoShouTiCheng;
	private Boolean noBilling;
	private Boolean def;
	private String danWeiMing2;
	private String danWeiMing3;
	private BigDecimal buMenTiCheng;
	
	private CaiPingExt caiP;
	private CPDanWeiJiaGeExt dwID;
	private RC_JiaGeZu jiaGeType;
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The mapping annotations sit on getters, so the provider reads and writes state through these
	 * accessors, and the defaulted getter values are what get written rather than the raw fields.
	 * PID stays null until the database assigns it on insert.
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

	public void setID(String iD) {
		this.iD = iD;
	}
	
	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setDanWeiMing(String danWeiMing) {
		this.danWeiMing = danWeiMing;
	}
	
	@Basic
	@Column(name = "DanWeiMing")
	public String getDanWeiMing() {
		return danWeiMing;
	}

	public void setBiLv(BigDecimal biLv) {
		this.biLv = biLv;
	}
	
	@Basic
	@Column(name = "BiLv", precision = 19, scale = 10)
	public BigDecimal getBiLv() {
		// A null value reads as BigDecimal.ZERO, whose scale is 0, while every other value comes
		// back with scale 10. BigDecimal.equals counts scale, so compare these results with
		// compareTo.
		if(null == biLv) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding to the column scale: 1.23456789015 becomes 1.2345678902,
		// 1.23456789025 also becomes 1.2345678902, and 2.5 is padded to 2.5000000000.
		return biLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKGBiLv(BigDecimal kGBiLv) {
		this.kGBiLv = kGBiLv;
	}
	
	@Basic
	@Column(name = "KGBiLv", precision = 19, scale = 10)
	public BigDecimal getKGBiLv() {
		if(null == kGBiLv) {
			return BigDecimal.ZERO;
		}
		return kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}
	
	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		if(null == jiaGe) {
			return BigDecimal.ZERO;
		}
		return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChengBenJiaGe(BigDecimal chengBenJiaGe) {
		this.chengBenJiaGe = chengBenJiaGe;
	}
	
	@Basic
	@Column(name = "ChengBenJiaGe", precision = 19, scale = 10)
	public BigDecimal getChengBenJiaGe() {
		if(null == chengBenJiaGe) {
			return BigDecimal.ZERO;
		}
		return chengBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng) {
		this.xiaoShouTiCheng = xiaoShouTiCheng;
	}
	
	@Basic
	@Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
	public BigDecimal getXiaoShouTiCheng() {
		if(null == xiaoShouTiCheng) {
			return BigDecimal.ZERO;
		}
		return xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setNoBilling(Boolean noBilling) {
		this.noBilling = noBilling;
	}
	
	@Basic
	@Column(name = "NoBilling")
	public Boolean getNoBilling() {
		// An unset flag reads as false, so callers never get null here.
		if(null == noBilling) {
			return false;
		}
		return noBilling;
	}

	public void setDef(Boolean def) {
		this.def = def;
	}
	
	@Basic
	@Column(name = "Def")
	public Boolean getDef() {
		if(null == def) {
			return false;
		}
		return def;
	}

	public void setDanWeiMing2(String danWeiMing2) {
		this.danWeiMing2 = danWeiMing2;
	}
	
	@Basic
	@Column(name = "DanWeiMing2")
	public String getDanWeiMing2() {
		return danWeiMing2;
	}

	public void setDanWeiMing3(String danWeiMing3) {
		this.danWeiMing3 = danWeiMing3;
	}
	
	@Basic
	@Column(name = "DanWeiMing3")
	public String getDanWeiMing3() {
		return danWeiMing3;
	}

	public void setBuMenTiCheng(BigDecimal buMenTiCheng) {
		this.buMenTiCheng = buMenTiCheng;
	}
	
	@Basic
	@Column(name = "BuMenTiCheng", precision = 19, scale = 10)
	public BigDecimal getBuMenTiCheng() {
		if(null == buMenTiCheng) {
			return BigDecimal.ZERO;
		}
		return buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	@Transient
	public String getDspName() {
		// Label example: ID "A1" with DanWeiMing "Box" gives "(A1)Box". A null ID returns
		// DanWeiMing alone, which may itself be null, and a null DanWeiMing with an ID gives
		// "(A1)null".
		if (this.getID() == null) {
			return this.getDanWeiMing();
		} else {
			return String.format("(%s)%s",
					this.getID(),
					this.getDanWeiMing());
		}
	}

	public void setCaiP(CaiPingExt caiP) {
		this.caiP = caiP;
	}
	
	/**
	 * The join column holds the linked row's key; with no fetch setting, JPA loads a many-to-one
	 * eagerly by default.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPingExt getCaiP() {
		return caiP;
	}

	public void setDwID(CPDanWeiJiaGeExt dwID) {
		this.dwID = dwID;
	}
	
	@ManyToOne
	@JoinColumn(name = "DwID")
	public CPDanWeiJiaGeExt getDwID() {
		return dwID;
	}

	public void setJiaGeType(RC_JiaGeZu jiaGeType) {
		this.jiaGeType = jiaGeType;
	}
	
	@ManyToOne
	@JoinColumn(name = "JiaGeType")
	public RC_JiaGeZu getJiaGeType() {
		return jiaGeType;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RC_CpDwjgInJiaGeZuExt)) {
			return false;
		}
		
		Integer id1 = this.getPID();
		Integer id2 = ((RC_CpDwjgInJiaGeZuExt)obj).getPID(); 
		// Only two non-null, equal PIDs match, so an instance not yet saved is unequal to every
		// object, itself included.
		if(null != id1 && null != id2) {
			return id1.equals(id2);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer id = this.getPID();
		// After saving, the hash switches from the identity hash to the PID, so keep unsaved
		// instances out of hash-based sets and maps until the PID is set.
		if(null != id) {
			return id.intValue();
		}
		return super.hashCode();
	}
}
