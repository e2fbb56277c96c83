/*
 * JPA entity with the same unit, ratio, price and flag columns as the Ext row, but CaiP, DwID and
 * JiaGeType are plain Integer columns rather than joined entities, so the mapping neither loads
 * nor checks any related row. Decimal getters turn null into zero and round other values to 10
 * places half-even, and Boolean getters turn null into false. Identity comes only from the
 * generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * <p>　采品单位价格进价格类别临时明细对象</p>
 * 
 */
@Entity
public class RC_CpDwjgInJiaGeZuTemp {
	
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
	/**
	 * Raw Integer keys: nothing in this class ties them to another entity, so any value, null
	 * included, is stored as given.
	 */
	private Integer caiP;
	private Integer dwID;
	private BigDecimal buMenTiCheng;
	private Integer jiaGeType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Property access means the provider uses these getters, so the defaulted values below are
	 * what get written. PID is null until the insert returns it.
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
		if(null == biLv) {
			return BigDecimal.ZERO;
		}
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
		// A null price reads as BigDecimal.ZERO at scale 0, and set values come back at scale 10,
		// e.g. 3.14159265358979 becomes 3.1415926536. Compare results with compareTo rather than
		// equals.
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
		// A null Def reads as false, so a row with no value cannot be told apart from one set to
		// false.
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

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}
	
	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		// Returned as stored; unlike the decimal and flag getters, there is no default.
		return caiP;
	}

	public void setDwID(Integer dwID) {
		this.dwID = dwID;
	}
	
	@Basic
	@Column(name = "DwID")
	public Integer getDwID() {
		return dwID;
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

	public void setJiaGeType(Integer jiaGeType) {
		this.jiaGeType = jiaGeType;
	}
	
	@Basic
	@Column(name = "JiaGeType")
	public Integer getJiaGeType() {
		return jiaGeType;
	}

	/**
	 * Not a column. Example: ID "07" with DanWeiMing "kg" gives "(07)kg", while a null ID returns
	 * DanWeiMing unchanged.
	 */
	@Transient
	public String getDspName() {
		if (this.getID() == null) {
			return this.getDanWeiMing();
		} else {
			return String.format("(%s)%s",
					this.getID(),
					this.getDanWeiMing());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RC_CpDwjgInJiaGeZuTemp)) {
			return false;
		}
		
		Integer id1 = this.getPID();
		Integer id2 = ((RC_CpDwjgInJiaGeZuTemp)obj).getPID(); 
		// Both PIDs must be non-null and equal; before saving, an instance is unequal to
		// everything, itself included.
		if(null != id1 && null != id2) {
			return id1.equals(id2);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer id = this.getPID();
		// The hash is the PID itself, e.g. PID 42 hashes to 42. Without a PID it falls back to the
		// identity hash, which changes once the PID is set.
		if(null != id) {
			return id.intValue();
		}
		return super.hashCode();
	}
}
