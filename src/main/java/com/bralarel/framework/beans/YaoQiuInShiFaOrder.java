/*
 * Maps one persisted row: a generated key, a second integer, four strings, seven decimals, five
 * flags and a many-to-one link to a CaiShiFaOrder. Mapping annotations on the getters mean the
 * provider goes through the accessors for every column, so what is stored is what they return:
 * zero for a null decimal, false for a null flag, and decimals cut to ten places by half-even
 * rounding. equals and hashCode look only at the generated PID.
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
 * A request added to a dish of an order bill, as YaoQiuInShiFa is for a bill.
 */
@Entity
public class YaoQiuInShiFaOrder {
	/**
	 * Null for a new instance; filled with the database-generated value through setPID when the
	 * row is inserted.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal jiaGe;
	private BigDecimal chengBenDanJia;
	private BigDecimal selfAmount;
	private Boolean yaoChengYuShuLiang;
	private Boolean shuFuWuFei;
	private Boolean canYiDaZhe;
	private Boolean isHandWrited;
	private String buMen;
	private BigDecimal jiaGongFei;
	private BigDecimal chengBenZongJia;
	private BigDecimal fuWuFei;
	private BigDecimal zheKouE;
	private String unit;
	private Boolean isYaoQiu;
	/**
	 * Its key is stored in this row's ShiFa column.
	 */
	private CaiShiFaOrder shiFa;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * IDENTITY generation means the key exists only after the insert runs, so equals and hashCode
	 * see a null PID until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		// A null amount returns BigDecimal.ZERO at scale 0, not 0E-10, so equals against a set
		// zero is false while compareTo sees both as zero.
		if (this.jiaGe == null) {
			return BigDecimal.ZERO;
		}
		// The dropped digit decides: 2.50000000005 stays 2.5000000000 because the 5 follows an
		// even 0, while 2.50000000015 becomes 2.5000000002.
		return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChengBenDanJia(BigDecimal chengBenDanJia) {
		this.chengBenDanJia = chengBenDanJia;
	}

	@Basic
	@Column(name = "ChengBenDanJia", precision = 19, scale = 10)
	public BigDecimal getChengBenDanJia() {
		if (this.chengBenDanJia == null) {
			return BigDecimal.ZERO;
		}
		return this.chengBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSelfAmount(BigDecimal selfAmount) {
		this.selfAmount = selfAmount;
	}

	@Basic
	@Column(name = "SelfAmount", precision = 19, scale = 10)
	public BigDecimal getSelfAmount() {
		if (this.selfAmount == null) {
			// The provider reads this getter on save, so leaving selfAmount unset stores 0 rather
			// than NULL.
			return BigDecimal.ZERO;
		}
		return this.selfAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setYaoChengYuShuLiang(Boolean yaoChengYuShuLiang) {
		this.yaoChengYuShuLiang = yaoChengYuShuLiang;
	}

	@Basic
	@Column(name = "YaoChengYuShuLiang")
	public Boolean getYaoChengYuShuLiang() {
		if (this.yaoChengYuShuLiang == null) {
			return false;
		}
		return this.yaoChengYuShuLiang;
	}

	public void setShuFuWuFei(Boolean shuFuWuFei) {
		this.shuFuWuFei = shuFuWuFei;
	}

	@Basic
	@Column(name = "ShuFuWuFei")
	public Boolean getShuFuWuFei() {
		// Returns false, never null, for an unset flag; that false is also what the provider
		// writes.
		if (this.shuFuWuFei == null) {
			return false;
		}
		return this.shuFuWuFei;
	}

	public void setCanYiDaZhe(Boolean canYiDaZhe) {
		this.canYiDaZhe = canYiDaZhe;
	}

	@Basic
	@Column(name = "CanYiDaZhe")
	public Boolean getCanYiDaZhe() {
		if (this.canYiDaZhe == null) {
			return false;
		}
		return this.canYiDaZhe;
	}

	public void setIsHandWrited(Boolean isHandWrited) {
		this.isHandWrited = isHandWrited;
	}

	@Basic
	@Column(name = "IsHandWrited")
	public Boolean getIsHandWrited() {
		if (this.isHandWrited == null) {
			return false;
		}
		return this.isHandWrited;
	}

	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	@Basic
	@Column(name = "BuMen")
	public String getBuMen() {
		return this.buMen;
	}

	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	@Basic
	@Column(name = "JiaGongFei", precision = 19, scale = 10)
	public BigDecimal getJiaGongFei() {
		if (this.jiaGongFei == null) {
			return BigDecimal.ZERO;
		}
		return this.jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChengBenZongJia(BigDecimal chengBenZongJia) {
		this.chengBenZongJia = chengBenZongJia;
	}

	@Basic
	@Column(name = "ChengBenZongJia", precision = 19, scale = 10)
	public BigDecimal getChengBenZongJia() {
		if (this.chengBenZongJia == null) {
			return BigDecimal.ZERO;
		}
		return this.chengBenZongJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	@Basic
	@Column(name = "FuWuFei", precision = 19, scale = 10)
	public BigDecimal getFuWuFei() {
		if (this.fuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return this.fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	@Basic
	@Column(name = "ZheKouE", precision = 19, scale = 10)
	public BigDecimal getZheKouE() {
		if (this.zheKouE == null) {
			return BigDecimal.ZERO;
		}
		return this.zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return this.unit;
	}

	public void setIsYaoQiu(Boolean isYaoQiu) {
		this.isYaoQiu = isYaoQiu;
	}

	@Basic
	@Column(name = "IsYaoQiu")
	public Boolean getIsYaoQiu() {
		if (this.isYaoQiu == null) {
			return false;
		}
		return this.isYaoQiu;
	}

	public void setShiFa(CaiShiFaOrder shiFa) {
		this.shiFa = shiFa;
	}

	/**
	 * A many-to-one without a fetch attribute loads eagerly, so the CaiShiFaOrder arrives with
	 * this row.
	 */
	@ManyToOne
	@JoinColumn(name = "ShiFa")
	public CaiShiFaOrder getShiFa() {
		return this.shiFa;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// ID "A1" with a null name formats as "(A1)null", because %s renders null as "null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// An instance equals itself; otherwise only two saved instances with the same PID are equal.
		if (this == other) {
			return true;
		}
		// Subclass instances pass this test; the key of the other object comes from its getPID()
		// call, not its field.
		if (!(other instanceof YaoQiuInShiFaOrder)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((YaoQiuInShiFaOrder) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// Once the PID is set the hash changes, so an instance stored in a HashSet or as a HashMap
		// key before insert cannot be looked up there afterwards.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
