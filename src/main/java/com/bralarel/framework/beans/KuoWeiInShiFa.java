/*
 * Maps one KuoWeiInShiFa table row to a JPA entity whose annotations sit on the getters, so the
 * provider reads every value through them. Each BigDecimal getter turns null into ZERO and
 * otherwise rescales the value to ten decimals with half-even rounding. Each Boolean getter turns
 * null into false. The row links many-to-one to a CaiShiFa row through the ShiFa column. PID is
 * assigned by the database on insert and, together with the same-instance check, decides equals
 * and hashCode.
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
 * KuoWeiInShiFa entity.
 */
@Entity
public class KuoWeiInShiFa {

	/**
	 * Null until the identity column assigns it at insert; PIDTmp is a separate column that equals
	 * and hashCode ignore.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	/**
	 * This and the other six BigDecimal fields keep whatever scale the setter received; only their
	 * getters normalise it, so the field and the getter can differ.
	 */
	private BigDecimal jiaGe;
	private BigDecimal chengBenDanJia;
	private BigDecimal selfAmount;
	/**
	 * This and the other three Boolean fields may hold null internally, but their getters never
	 * return null.
	 */
	private Boolean yaoChengYuShuLiang;
	private Boolean shuFuWuFei;
	private Boolean canYiDaZhe;
	private Boolean isHandWrited;
	private String writer;
	private String buMen;
	private BigDecimal jiaGongFei;
	private BigDecimal chengBenZongJia;
	private BigDecimal fuWuFei;
	private BigDecimal zheKouE;
	private String unit;
	private String chuPingBuMen;
	private CaiShiFa shiFa;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// ZERO has scale 0 while every other result here has scale 10, so BigDecimal.equals
		// separates 0 from 0.0000000000; compareTo treats them as equal.
		if (jiaGe == null) {
			return BigDecimal.ZERO;
		}
		// The column is precision 19, scale 10, leaving nine digits before the point. Half-even
		// rounding turns 1.00000000005 into 1.0000000000 and 1.00000000015 into 1.0000000002, and
		// it pads 12.5 to 12.5000000000.
		return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChengBenDanJia(BigDecimal chengBenDanJia) {
		this.chengBenDanJia = chengBenDanJia;
	}

	@Basic
	@Column(name = "ChengBenDanJia", precision = 19, scale = 10)
	public BigDecimal getChengBenDanJia() {
		if (chengBenDanJia == null) {
			return BigDecimal.ZERO;
		}
		return chengBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSelfAmount(BigDecimal selfAmount) {
		this.selfAmount = selfAmount;
	}

	@Basic
	@Column(name = "SelfAmount", precision = 19, scale = 10)
	public BigDecimal getSelfAmount() {
		if (selfAmount == null) {
			return BigDecimal.ZERO;
		}
		return selfAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYaoChengYuShuLiang(Boolean yaoChengYuShuLiang) {
		this.yaoChengYuShuLiang = yaoChengYuShuLiang;
	}

	@Basic
	@Column(name = "YaoChengYuShuLiang")
	public Boolean getYaoChengYuShuLiang() {
		// Null reads as false; since the provider reads through the getter, the value persisted
		// from this object is false rather than null.
		if (yaoChengYuShuLiang == null) {
			return Boolean.FALSE;
		}
		return yaoChengYuShuLiang;
	}

	public void setShuFuWuFei(Boolean shuFuWuFei) {
		this.shuFuWuFei = shuFuWuFei;
	}

	@Basic
	@Column(name = "ShuFuWuFei")
	public Boolean getShuFuWuFei() {
		if (shuFuWuFei == null) {
			return Boolean.FALSE;
		}
		return shuFuWuFei;
	}

	public void setCanYiDaZhe(Boolean canYiDaZhe) {
		this.canYiDaZhe = canYiDaZhe;
	}

	@Basic
	@Column(name = "CanYiDaZhe")
	public Boolean getCanYiDaZhe() {
		if (canYiDaZhe == null) {
			return Boolean.FALSE;
		}
		return canYiDaZhe;
	}

	public void setIsHandWrited(Boolean isHandWrited) {
		this.isHandWrited = isHandWrited;
	}

	@Basic
	@Column(name = "IsHandWrited")
	public Boolean getIsHandWrited() {
		if (isHandWrited == null) {
			return Boolean.FALSE;
		}
		return isHandWrited;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	@Basic
	@Column(name = "Writer")
	public String getWriter() {
		return writer;
	}

	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	@Basic
	@Column(name = "BuMen")
	public String getBuMen() {
		return buMen;
	}

	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	@Basic
	@Column(name = "JiaGongFei", precision = 19, scale = 10)
	public BigDecimal getJiaGongFei() {
		if (jiaGongFei == null) {
			return BigDecimal.ZERO;
		}
		return jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChengBenZongJia(BigDecimal chengBenZongJia) {
		this.chengBenZongJia = chengBenZongJia;
	}

	@Basic
	@Column(name = "ChengBenZongJia", precision = 19, scale = 10)
	public BigDecimal getChengBenZongJia() {
		if (chengBenZongJia == null) {
			return BigDecimal.ZERO;
		}
		return chengBenZongJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	@Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	@Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null) {
			return BigDecimal.ZERO;
		}
		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setChuPingBuMen(String chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}

	@Basic
	@Column(name = "ChuPingBuMen")
	public String getChuPingBuMen() {
		return chuPingBuMen;
	}

	public void setShiFa(CaiShiFa shiFa) {
		this.shiFa = shiFa;
	}

	/**
	 * Only the referenced CaiShiFa row's key is stored, in the ShiFa column; null leaves the
	 * column empty.
	 */
	@ManyToOne
	@JoinColumn(name = "ShiFa")
	public CaiShiFa getShiFa() {
		return shiFa;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// E.g. ID "S01" and name "Mild" give "(S01)Mild"; a null name with an ID set gives
		// "(S01)null".
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Equal when the same instance, or when both PIDs are non-null and the same.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same instance counts as equal even before insert, when its PID is still null.
		if (this == obj) return true;
		if (!(obj instanceof KuoWeiInShiFa)) return false;
		Integer id1 = getPID();
		Integer id2 = ((KuoWeiInShiFa) obj).getPID();
		// Distinct objects need two non-null, equal PIDs; all other fields are ignored.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// E.g. PID 42 hashes to 42; before insert the identity hash is used, so the value changes
		// once the database assigns PID.
		if (id != null) return id;
		return super.hashCode();
	}
}
