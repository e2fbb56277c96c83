/*
 * Maps one row of a goods table to a JPA entity whose annotations sit on the getters, so the
 * provider reads and writes every column through these accessors. Decimal getters turn null into
 * zero and give stored values a scale of ten, and boolean getters turn null into false, so callers
 * see defaults where columns are empty. Equality and hashing rest on the database-generated PID
 * alone, and a display name joins the goods ID and name.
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
public class GoodsUpg {
	/**
	 * Primary key; stays null until the provider inserts the row and reads back the identity value
	 * the database generated.
	 */
	private Integer pID;
    
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	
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
	
	
	private String goodsID;

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	@Basic
	@Column(name = "GoodsID")
	public String getGoodsID() {
		return goodsID;
	}
	 
	
	private String goodsName;

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	@Basic
	@Column(name = "GoodsName")
	public String getGoodsName() {
		return goodsName;
	}
	 
	
	private BigDecimal jiBenJiaGe;

	public void setJiBenJiaGe(BigDecimal jiBenJiaGe) {
		this.jiBenJiaGe = jiBenJiaGe;
	}

	@Basic
	@Column(name = "JiBenJiaGe", precision = 19, scale = 10)
	public BigDecimal getJiBenJiaGe() {
		// Null reads as BigDecimal.ZERO, whose scale is 0, while a stored value is rescaled to 10
		// places half-even: 0.12345678905 becomes 0.1234567890 because the dropped 5 rounds to the
		// even digit 0, and 1.5 becomes 1.5000000000.
		if (jiBenJiaGe == null) {
			return BigDecimal.ZERO;
		} else {
			return jiBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private String jiBenDanWei;

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic
	@Column(name = "JiBenDanWei")
	public String getJiBenDanWei() {
		return jiBenDanWei;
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
	 
	
	private Integer wuPingLeiXing;

	public void setWuPingLeiXing(Integer wuPingLeiXing) {
		this.wuPingLeiXing = wuPingLeiXing;
	}

	@Basic
	@Column(name = "WuPingLeiXing")
	public Integer getWuPingLeiXing() {
		return wuPingLeiXing;
	}
	 
	
	private GoodsGroup grp;

	public void setGrp(GoodsGroup grp) {
		this.grp = grp;
	}

	/**
	 * Stored as the constant's name text, not its ordinal, so reordering GoodsGroup constants is
	 * harmless but renaming one leaves existing rows no longer matching any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Grp")
	public GoodsGroup getGrp() {
		return grp;
	}
	 
	
	private String sdandard;

	public void setSdandard(String sdandard) {
		this.sdandard = sdandard;
	}

	@Basic
	@Column(name = "Sdandard")
	public String getSdandard() {
		return sdandard;
	}
	 
	
	private BigDecimal minimum;

	public void setMinimum(BigDecimal minimum) {
		this.minimum = minimum;
	}

	@Basic
	@Column(name = "Minimum", precision = 19, scale = 10)
	public BigDecimal getMinimum() {
		// Same null-to-zero and ten-place half-even rounding as the other decimal getters.
		if (minimum == null) {
			return BigDecimal.ZERO;
		} else {
			return minimum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private BigDecimal maximum;

	public void setMaximum(BigDecimal maximum) {
		this.maximum = maximum;
	}

	@Basic
	@Column(name = "Maximum", precision = 19, scale = 10)
	public BigDecimal getMaximum() {
		if (maximum == null) {
			return BigDecimal.ZERO;
		} else {
			return maximum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private BigDecimal kuCunJiaGe;

	public void setKuCunJiaGe(BigDecimal kuCunJiaGe) {
		this.kuCunJiaGe = kuCunJiaGe;
	}

	@Basic
	@Column(name = "KuCunJiaGe", precision = 19, scale = 10)
	public BigDecimal getKuCunJiaGe() {
		if (kuCunJiaGe == null) {
			return BigDecimal.ZERO;
		} else {
			return kuCunJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private String xiaoDanWei;

	public void setXiaoDanWei(String xiaoDanWei) {
		this.xiaoDanWei = xiaoDanWei;
	}

	@Basic
	@Column(name = "XiaoDanWei")
	public String getXiaoDanWei() {
		return xiaoDanWei;
	}
	 
	
	private BigDecimal smallUnitRate;

	public void setSmallUnitRate(BigDecimal smallUnitRate) {
		this.smallUnitRate = smallUnitRate;
	}

	@Basic
	@Column(name = "SmallUnitRate", precision = 19, scale = 10)
	public BigDecimal getSmallUnitRate() {
		if (smallUnitRate == null) {
			return BigDecimal.ZERO;
		} else {
			return smallUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private String daDanWei;

	public void setDaDanWei(String daDanWei) {
		this.daDanWei = daDanWei;
	}

	@Basic
	@Column(name = "DaDanWei")
	public String getDaDanWei() {
		return daDanWei;
	}
	 
	
	private BigDecimal bigUnitRate;

	public void setBigUnitRate(BigDecimal bigUnitRate) {
		this.bigUnitRate = bigUnitRate;
	}

	@Basic
	@Column(name = "BigUnitRate", precision = 19, scale = 10)
	public BigDecimal getBigUnitRate() {
		if (bigUnitRate == null) {
			return BigDecimal.ZERO;
		} else {
			return bigUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	 
	
	private Boolean jiLingJiYong;

	public void setJiLingJiYong(Boolean jiLingJiYong) {
		this.jiLingJiYong = jiLingJiYong;
	}

	@Basic
	@Column(name = "JiLingJiYong")
	public Boolean getJiLingJiYong() {
		// Null reads as false, so callers never unbox a null here; the flag getters below follow
		// the same rule.
		if (jiLingJiYong == null) {
			return false;
		} else {
			return jiLingJiYong;
		}
	}
	 
	
	private Boolean tingYong;

	public void setTingYong(Boolean tingYong) {
		this.tingYong = tingYong;
	}

	@Basic
	@Column(name = "TingYong")
	public Boolean getTingYong() {
		if (tingYong == null) {
			return false;
		} else {
			return tingYong;
		}
	}
	 
	
	private String hphoneticCode;

	public void setHphoneticCode(String hphoneticCode) {
		this.hphoneticCode = hphoneticCode;
	}

	@Basic
	@Column(name = "HphoneticCode")
	public String getHphoneticCode() {
		return hphoneticCode;
	}
	 
	
	private Boolean dayClear;

	public void setDayClear(Boolean dayClear) {
		this.dayClear = dayClear;
	}

	@Basic
	@Column(name = "DayClear")
	public Boolean getDayClear() {
		if (dayClear == null) {
			return false;
		} else {
			return dayClear;
		}
	}
	 
	
	private Boolean yinCan;

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		if (yinCan == null) {
			return false;
		} else {
			return yinCan;
		}
	}
	 
	
	private Integer isUpdateUpg;

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	 
	
	private String zzjgIDUpg;

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	 
	
	private Timestamp updateTimeUpg;

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	 
	
	private Integer pidUpg;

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
        if (getGoodsID() == null) return getGoodsName();
        return String.format("(%s)%s", getGoodsID(), getGoodsName());
    }

	@Override
	public boolean equals(Object other) {
		// Also rejects null, since instanceof is false for null.
		if(!(other instanceof GoodsUpg)) return false;
		Integer pid = getPID();
		Integer otherPid = ((GoodsUpg)other).getPID();
		// Only two entities that both have the same non-null PID are equal; if either PID is null
		// the result is false, even when an object is compared with itself.
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		// Agrees with equals while PID is set; before that the identity hash is used, so the hash
		// changes once the database assigns a PID and a hash-based collection filled before saving
		// will not find the object afterwards.
		if(pid != null) {
			return pid.intValue();
		} else {
			return super.hashCode();
		}
	}
	
}
