/*
 * Maps a JPA entity through annotated getters; each row is tied by the CaiP column to one CaiPing
 * and carries a generated key PID, name strings, several decimal amounts and two flags. Decimal
 * getters give zero for null and otherwise rescale to ten places half-even, and flag getters give
 * false for null; since the provider reads through the getters, those normalised values are what
 * it writes. getDspName labels a row from ID and DanWeiMing, equality rests on PID, and the hash
 * is one constant for the class.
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
 * CPDanWeiJiaGe entity.
 */
@Entity
public class CPDanWeiJiaGe {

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
	private CaiPing caiP;
	private BigDecimal buMenTiCheng;
	private BigDecimal oldJiaGe;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Null until the insert returns the generated value.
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

	/**
	 * Every decimal getter here follows one rule: null gives ZERO at scale 0 and anything else is
	 * rescaled, so 3 comes back as 3.0000000000 and 0.33333333335 as 0.3333333334.
	 */
	@Basic
	@Column(name = "BiLv", precision = 19, scale = 10)
	public BigDecimal getBiLv() {
		if (biLv == null) {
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
		if (kGBiLv == null) {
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
		if (jiaGe == null) {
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
		if (chengBenJiaGe == null) {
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
		if (xiaoShouTiCheng == null) {
			return BigDecimal.ZERO;
		}
		return xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setNoBilling(Boolean noBilling) {
		this.noBilling = noBilling;
	}

	/**
	 * NoBilling and Def read false when unset, so a row created without them is saved with false.
	 */
	@Basic
	@Column(name = "NoBilling")
	public Boolean getNoBilling() {
		if (noBilling == null) {
			return Boolean.FALSE;
		}
		return noBilling;
	}

	public void setDef(Boolean def) {
		this.def = def;
	}

	@Basic
	@Column(name = "Def")
	public Boolean getDef() {
		if (def == null) {
			return Boolean.FALSE;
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

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

	/**
	 * Many-to-one, eager by JPA default, with the CaiPing key stored in the CaiP column.
	 */
	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	public void setBuMenTiCheng(BigDecimal buMenTiCheng) {
		this.buMenTiCheng = buMenTiCheng;
	}

	@Basic
	@Column(name = "BuMenTiCheng", precision = 19, scale = 10)
	public BigDecimal getBuMenTiCheng() {
		if (buMenTiCheng == null) {
			return BigDecimal.ZERO;
		}
		return buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setOldJiaGe(BigDecimal oldJiaGe) {
		this.oldJiaGe = oldJiaGe;
	}

	@Basic
	@Column(name = "OldJiaGe", precision = 19, scale = 10)
	public BigDecimal getOldJiaGe() {
		if (oldJiaGe == null) {
			return BigDecimal.ZERO;
		}
		return oldJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		// The label uses DanWeiMing, not DanWeiMing2 or DanWeiMing3; ID "K" with DanWeiMing "B"
		// gives "(K)B".
		if (getID() == null) {
			return getDanWeiMing();
		}
		return String.format("(%s)%s", getID(), getDanWeiMing());
	}

	/**
	 * Equal when the same object, or when both PIDs are non-null and the same.
	 */
	@Override
	public boolean equals(Object obj) {
		// Subclass instances and proxies pass the instanceof check, null does not; the other key
		// is read through its getter.
		if (this == obj) return true;
		if (!(obj instanceof CPDanWeiJiaGe)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CPDanWeiJiaGe) obj).getPID();
		// An object with a null PID on either side never matches another object, so distinct new
		// rows stay distinct.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Same for every instance, so it does not change when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// A class-wide constant keeps the hash stable before and after insert, so hashed
		// collections still find the instance; the cost is that all instances share one bucket and
		// lookups fall back to equals on each.
		return CPDanWeiJiaGe.class.hashCode();
	}
}
