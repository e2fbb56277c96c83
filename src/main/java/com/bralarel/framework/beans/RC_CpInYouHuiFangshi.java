/*
 * JPA entity with property access through its annotated getters. It holds scalar columns, a
 * CanYiYouHui enum stored by name, two decimal quantities GouMaiShu and ZengSongShu, and
 * many-to-one links to RC_YouHuiFangShi, CaiPing, CaiPingDaiLei and CaiPingXiaoLei. Both decimals
 * are normalized on read, getDspName joins ID and Name into a label, and equals and hashCode key
 * on the database-generated PID.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * RC_CpInYouHuiFangshi entity.
 */

@Entity
public class RC_CpInYouHuiFangshi {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	private CanYiYouHui canYi;
	/**
	 * Both decimals map to columns of precision 19 and scale 10, which leaves nine digits before
	 * the point.
	 */
	private BigDecimal gouMaiShu;
	private BigDecimal zengSongShu;

	private RC_YouHuiFangShi youHuiType;
	private CaiPing caiP;
	private CaiPingDaiLei daLei;
	private CaiPingXiaoLei xiaoLei;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * EnumType.STRING writes the constant's name, so the column text must match a CanYiYouHui
	 * constant when rows are loaded.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiYouHui getCanYi() {
		return canYi;
	}

	public void setCanYi(CanYiYouHui canYi) {
		this.canYi = canYi;
	}

	/**
	 * Null reads as zero, and other values are rounded half-even to 10 places. Since the provider
	 * reads through this getter, a null is persisted as zero.
	 */
	@Basic
	@Column(name = "GouMaiShu", precision = 19, scale = 10)
	public BigDecimal getGouMaiShu() {
		if (null == gouMaiShu)
			return BigDecimal.ZERO;

		return gouMaiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setGouMaiShu(BigDecimal gouMaiShu) {
		this.gouMaiShu = gouMaiShu;
	}

	/**
	 * Same normalization as GouMaiShu: 3 becomes 3.0000000000, and null becomes zero.
	 */
	@Basic
	@Column(name = "ZengSongShu", precision = 19, scale = 10)
	public BigDecimal getZengSongShu() {
		if (null == zengSongShu)
			return BigDecimal.ZERO;

		return zengSongShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZengSongShu(BigDecimal zengSongShu) {
		this.zengSongShu = zengSongShu;
	}

	/**
	 * Transient. For ID "K" and Name "Y" the result is "(K)Y", while a null ID gives Name
	 * unchanged.
	 */
	@Transient
	public String getDspName() {
		if (null == getID()) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@ManyToOne
	@JoinColumn(name = "YouHuiType")
	public RC_YouHuiFangShi getYouHuiType() {
		return youHuiType;
	}

	public void setYouHuiType(RC_YouHuiFangShi youHuiType) {
		this.youHuiType = youHuiType;
	}

	@ManyToOne
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP() {
		return caiP;
	}

	public void setCaiP(CaiPing caiP) {
		this.caiP = caiP;
	}

	@ManyToOne
	@JoinColumn(name = "DaLei")
	public CaiPingDaiLei getDaLei() {
		return daLei;
	}

	public void setDaLei(CaiPingDaiLei daLei) {
		this.daLei = daLei;
	}

	@ManyToOne
	@JoinColumn(name = "XiaoLei")
	public CaiPingXiaoLei getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	/**
	 * Instances match only by equal non-null PIDs, so an entity not yet inserted is equal to no
	 * object, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RC_CpInYouHuiFangshi)) {
			return false;
		}

		Integer pid1 = this.getPID();
		Integer pid2 = ((RC_CpInYouHuiFangshi) o).getPID();

		if ((null == pid1) || (null == pid2))
			return false;

		return pid1.equals(pid2);
	}

	/**
	 * Returns the PID value once it is set and the identity hash before that, so the hash moves
	 * when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (null == pid)
			return super.hashCode();

		return pid;
	}
}
