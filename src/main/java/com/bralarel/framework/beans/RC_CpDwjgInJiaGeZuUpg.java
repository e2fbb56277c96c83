/*
 * JPA entity repeating the Temp row's columns, with CaiP, DwID and JiaGeType as plain Integer
 * keys, plus four more columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Decimal getters
 * default null to zero and return other values at scale 10 with half-even rounding, and Boolean
 * getters default null to false. The four added getters return their fields unchanged. Equality
 * and hashing rely only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * <p>　采品单位价格进价格类别明细对象</p>
 * 
 */
@Entity
public class RC_CpDwjgInJiaGeZuUpg {
	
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
	private Integer caiP;
	private Integer dwID;
	private BigDecimal buMenTiCheng;
	private Integer jiaGeType;
	/**
	 * The four added fields have no defaults in their getters, so null is stored and read back as
	 * null.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Annotations on getters select property access, so the provider reads and writes these
	 * accessors, not the fields.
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
		// Null gives BigDecimal.ZERO with scale 0, while set values come back at scale 10. Mixed
		// scales make BigDecimal.equals fail on numerically equal values, e.g. 0 versus
		// 0.0000000000.
		if(null == biLv) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding at the eleventh decimal: 0.12345678905 becomes 0.1234567890 because
		// the kept digit 0 is even, and 0.12345678915 becomes 0.1234567892.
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

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}
	
	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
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

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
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
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// Example: ID "B2" with DanWeiMing "box" gives "(B2)box"; with a null ID only DanWeiMing
		// is returned.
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
		// Null and objects of other classes fail here; subclasses pass and are then compared by
		// PID.
		if(!(obj instanceof RC_CpDwjgInJiaGeZuUpg)) {
			return false;
		}
		
		Integer id1 = this.getPID();
		Integer id2 = ((RC_CpDwjgInJiaGeZuUpg)obj).getPID(); 
		// False whenever either PID is null, so unsaved instances equal nothing, not even
		// themselves.
		if(null != id1 && null != id2) {
			return id1.equals(id2);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer id = this.getPID();
		// PID 7 hashes to 7. Before the PID is set the identity hash is used, so the hash changes
		// at save time, and unsaved instances should not sit in hash-based collections until then.
		if(null != id) {
			return id.intValue();
		}
		return super.hashCode();
	}
}
