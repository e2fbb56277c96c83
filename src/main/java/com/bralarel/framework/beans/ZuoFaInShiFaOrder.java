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
 * 此表内容只限于辅料
 * ClassName: ZuoFaInShiFaOrder <br/>
 *
 */
@Entity
public class ZuoFaInShiFaOrder {
	
	/**
	 * Numeric getters return zero for null and rescale to 10 places, matching the precision-19,
	 * scale-10 columns. Boolean getters return false for null. Only the raw fields ever hold null.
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
	private String writer;
	private String buMen;
	private BigDecimal jiaGongFei;
	private BigDecimal chengBenZongJia;
	private BigDecimal fuWuFei;
	private BigDecimal zheKouE;
	private String unit;
	private String chuPingBuMen;
	private Boolean isYaoQiu;
	private CaiShiFaOrder shiFa;

	/**
	 * 设置内码
	 *
	 * @param pID 内码
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * 获取内码
	 *
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// PID comes from the database identity column and stays null until the row is inserted.
		return pID;
	}

	/**
	 * 设置PIDTmp
	 *
	 * @param pIDTmp pIDTmp
	 */
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/**
	 * 获取PIDTmp
	 *
	 * @return PIDTmp
	 */
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	/**
	 * 设置ID
	 *
	 * @param iD ID
	 */
	public void setID(String iD) {
		this.iD = iD;
	}

	/**
	 * 获取ID
	 *
	 * @return ID
	 */
	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	/**
	 * 设置制法名称
	 *
	 * @param name Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取制法名称
	 *
	 * @return 制法名称 Name
	 */
	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	/**
	 * 设置现售价格
	 *
	 * @param jiaGe jiaGe
	 */
	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	/**
	 * 获取现售价格
	 *
	 * @return jiaGe JiaGe
	 */
	@Basic
	@Column(name = "JiaGe", precision=19, scale=10)
	public BigDecimal getJiaGe() {
		// The mapping annotations sit on the getters, so Hibernate reads values through them. A
		// null field is therefore written to the column as 0.
		if (jiaGe == null) {
			return BigDecimal.ZERO;
		}
		// Rounds to the column scale, with ties going to the even digit. For example,
		// 0.12345678905 becomes 0.1234567890, while 0.12345678915 becomes 0.1234567892.
		return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置辅料的成本
	 *
	 * @param chengBenDanJia chengBenDanJia
	 */
	public void setChengBenDanJia(BigDecimal chengBenDanJia) {
		this.chengBenDanJia = chengBenDanJia;
	}

	/**
	 * 获取辅料的成本
	 *
	 * @return ChengBenDanJia chengBenDanJia
	 */
	@Basic
	@Column(name = "ChengBenDanJia", precision=19, scale=10)
	public BigDecimal getChengBenDanJia() {
		if (chengBenDanJia == null) {
			return BigDecimal.ZERO;
		}
		return chengBenDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置选择的数量
	 *
	 * @param selfAmount selfAmount
	 */
	public void setSelfAmount(BigDecimal selfAmount) {
		this.selfAmount = selfAmount;
	}

	/**
	 * 获取选择的数量
	 *
	 * @return SelfAmount selfAmount
	 */
	@Basic
	@Column(name = "SelfAmount", precision=19, scale=10)
	public BigDecimal getSelfAmount() {
		if (selfAmount == null) {
			return BigDecimal.ZERO;
		}
		return selfAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置要称重与输入量
	 *
	 * @param yaoChengYuShuLiang yaoChengYuShuLiang
	 */
	public void setYaoChengYuShuLiang(Boolean yaoChengYuShuLiang) {
		this.yaoChengYuShuLiang = yaoChengYuShuLiang;
	}

	/**
	 * YaoChengYuShuLiang
	 *
	 * @return the yaoChengYuShuLiang
	 */
	@Basic
	@Column(name = "YaoChengYuShuLiang")
	public Boolean getYaoChengYuShuLiang() {
		// Since Hibernate saves through this getter, a null flag is persisted as false.
		if  (yaoChengYuShuLiang == null) {
			return false;
		}
		return yaoChengYuShuLiang;
	}

	/**
	 * 设置是否输服务费
	 *
	 * @param shuFuWuFei shuFuWuFei
	 */
	public void setShuFuWuFei(Boolean shuFuWuFei) {
		this.shuFuWuFei = shuFuWuFei;
	}

	/**
	 * 获取是否输服务费
	 *
	 * @return ShuFuWuFei shuFuWuFei
	 */
	@Basic
	@Column(name = "ShuFuWuFei")
	public Boolean getShuFuWuFei() {
		if  (shuFuWuFei == null) {
			return false;
		}
		return shuFuWuFei;
	}

	/**
	 * 设置是否参与打折
	 *
	 * @param canYiDaZhe canYiDaZhe
	 */
	public void setCanYiDaZhe(Boolean canYiDaZhe) {
		this.canYiDaZhe = canYiDaZhe;
	}

	/**
	 * 获取是否参与打折
	 *
	 * @return CanYiDaZhe canYiDaZhe
	 */
	@Basic
	@Column(name = "CanYiDaZhe")
	public Boolean getCanYiDaZhe() {
		if (canYiDaZhe == null) {
			return false;
		}
		return canYiDaZhe;
	}

	/**
	 * 设置是否手录
	 *
	 * @param isHandWrited isHandWrited
	 */
	public void setIsHandWrited(Boolean isHandWrited) {
		this.isHandWrited = isHandWrited;
	}

	/**
	 * 获取是否手录
	 *
	 * @return IsHandWrited isHandWrited
	 */
	@Basic
	@Column(name = "IsHandWrited")
	public Boolean getIsHandWrited() {
		if (isHandWrited == null) {
			return false;
		}
		return isHandWrited;
	}

	/**
	 * 设置制作人
	 *
	 * @param writer writer
	 */
	public void setWriter(String writer) {
		this.writer = writer;
	}

	/**
	 * 获取制作人
	 *
	 * @return Writer writer
	 */
	@Basic
	@Column(name = "Writer")
	public String getWriter() {
		return writer;
	}

	/**
	 * 设置部门
	 *
	 * @param buMen buMen
	 */
	public void setBuMen(String buMen) {
		this.buMen = buMen;
	}

	/**
	 * 获取部门
	 *
	 * @return BuMen buMen
	 */
	@Basic
	@Column(name = "BuMen")
	public String getBuMen() {
		return buMen;
	}

	/**
	 * 设置加工费
	 *
	 * @param jiaGongFei jiaGongFei
	 */
	public void setJiaGongFei(BigDecimal jiaGongFei) {
		this.jiaGongFei = jiaGongFei;
	}

	/**
	 * 获取加工费
	 *
	 * @return JiaGongFei jiaGongFei
	 */
	@Basic
	@Column(name = "JiaGongFei", precision=19, scale=10)
	public BigDecimal getJiaGongFei() {
		if (jiaGongFei == null) {
			return BigDecimal.ZERO;
		}
		return jiaGongFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置总成本
	 *
	 * @param chengBenZongJia chengBenZongJia
	 */
	public void setChengBenZongJia(BigDecimal chengBenZongJia) {
		this.chengBenZongJia = chengBenZongJia;
	}

	/**
	 * 获取总成本
	 *
	 * @return ChengBenZongJia chengBenZongJia
	 */
	@Basic
	@Column(name = "ChengBenZongJia", precision=19, scale=10)
	public BigDecimal getChengBenZongJia() {
		if (chengBenZongJia == null) {
			return BigDecimal.ZERO;
		}
		return chengBenZongJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置服务费
	 *
	 * @param fuWuFei fuWuFei
	 */
	public void setFuWuFei(BigDecimal fuWuFei) {
		this.fuWuFei = fuWuFei;
	}

	/**
	 * 获取服务费
	 *
	 * @return FuWuFei fuWuFei
	 */
	@Basic
	@Column(name = "FuWuFei", precision=19, scale=10)
	public BigDecimal getFuWuFei() {
		if (fuWuFei == null) {
			return BigDecimal.ZERO;
		}
		return fuWuFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置折扣额
	 *
	 * @param zheKouE zheKouE
	 */
	public void setZheKouE(BigDecimal zheKouE) {
		this.zheKouE = zheKouE;
	}

	/**
	 * 获取折扣额
	 *
	 * @return ZheKouE zheKouE
	 */
	@Basic
	@Column(name = "ZheKouE", precision=19, scale=10)
	public BigDecimal getZheKouE() {
		if (zheKouE == null) {
			return BigDecimal.ZERO;
		}
		return zheKouE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * 设置单位
	 *
	 * @param unit unit
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * 获取单位
	 *
	 * @return Unit unit
	 */
	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	/**
	 * 设置出品部门
	 *
	 * @param chuPingBuMen chuPingBuMen
	 */
	public void setChuPingBuMen(String chuPingBuMen) {
		this.chuPingBuMen = chuPingBuMen;
	}

	/**
	 * 获取出品部门
	 *
	 * @return ChuPingBuMen chuPingBuMen
	 */
	@Basic
	@Column(name = "ChuPingBuMen")
	public String getChuPingBuMen() {
		return chuPingBuMen;
	}

	/**
	 * 设置是否要求
	 *
	 * @param isYaoQiu isYaoQiu
	 */
	public void setIsYaoQiu(Boolean isYaoQiu) {
		this.isYaoQiu = isYaoQiu;
	}

	/**
	 * 获取是否要求
	 *
	 * @return IsYaoQiu isYaoQiu
	 */
	@Basic
	@Column(name = "IsYaoQiu")
	public Boolean getIsYaoQiu() {
		if (isYaoQiu == null) {
			return false;
		}
		return isYaoQiu;
	}

	/**
	 * 显示名称
	 *
	 * @return 显示名称 string
	 */
	@Transient
	public String getDspName() {
		// With ID "A01" and name "Salt" this gives "(A01)Salt"; with no ID it gives "Salt". A null
		// name prints as "null" inside the format.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * 设置实法
	 *
	 * @param shiFa shiFa
	 */
	public void setShiFa(CaiShiFaOrder shiFa) {
		this.shiFa = shiFa;
	}

	/**
	 * 获取实法
	 *
	 * @return shiFa shiFa
	 */
	@ManyToOne
	@JoinColumn(name="ShiFa")
	public CaiShiFaOrder getShiFa() {
		// Owning side of the many-to-one link to CaiShiFaOrder, stored in the ShiFa column.
		return shiFa;
	}

	/**
	 * 重写equals
	 *
	 * @param other other
	 * @return boolean
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Equality is by PID alone. An object without a PID compares unequal to every other
		// object, and null fails the instanceof test.
		if (this == other) return true;
		if ((other instanceof ZuoFaInShiFaOrder) == false) return false;
		Integer id = this.getPID();
		Integer otherId = ((ZuoFaInShiFaOrder)other).getPID();
		if (id == null || otherId == null) {
			return false;
		}

		return id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Uses the PID when set, otherwise the identity hash. The hash changes once a PID is
		// assigned, so an unsaved row placed in a hash set before saving will not be found there
		// afterwards.
		Integer id = this.getPID();
		if (id != null) {
			return id;
		}
		return super.hashCode();
	}
}
