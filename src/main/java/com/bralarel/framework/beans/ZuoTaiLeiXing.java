package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * A table type: seats, minimum spend, service-charge rate, overtime rule, and the dishes
 * ordered automatically when a table of this type is opened.
 */
@Entity
public class ZuoTaiLeiXing {
	private Integer pID;
	private Integer pIDTmp;
	private String zuoTaiLeiXingID;
	private String zuoTaiLeiXingName;
	private Integer allowePeople;
	private BigDecimal zuiDiXiaoFei;
	private BigDecimal fuWuFeiLv;
	private Integer overTime;
	private OverTimeMode overTimeMode;
	private TBLMode tblMode;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setZuoTaiLeiXingID(String zuoTaiLeiXingID) {
		this.zuoTaiLeiXingID = zuoTaiLeiXingID;
	}

	@Basic
	@Column(name = "ZuoTaiLeiXingID")
	public String getZuoTaiLeiXingID() {
		return this.zuoTaiLeiXingID;
	}

	public void setZuoTaiLeiXingName(String zuoTaiLeiXingName) {
		this.zuoTaiLeiXingName = zuoTaiLeiXingName;
	}

	@Basic
	@Column(name = "ZuoTaiLeiXingName")
	public String getZuoTaiLeiXingName() {
		return this.zuoTaiLeiXingName;
	}

	public void setAllowePeople(Integer allowePeople) {
		this.allowePeople = allowePeople;
	}

	@Basic
	@Column(name = "AllowePeople")
	public Integer getAllowePeople() {
		return this.allowePeople;
	}

	public void setZuiDiXiaoFei(BigDecimal zuiDiXiaoFei) {
		this.zuiDiXiaoFei = zuiDiXiaoFei;
	}

	@Basic
	@Column(name = "ZuiDiXiaoFei", precision = 19, scale = 10)
	public BigDecimal getZuiDiXiaoFei() {
		if (this.zuiDiXiaoFei == null) {
			return BigDecimal.ZERO;
		}
		return this.zuiDiXiaoFei.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setFuWuFeiLv(BigDecimal fuWuFeiLv) {
		this.fuWuFeiLv = fuWuFeiLv;
	}

	@Basic
	@Column(name = "FuWuFeiLv", precision = 19, scale = 10)
	public BigDecimal getFuWuFeiLv() {
		if (this.fuWuFeiLv == null) {
			return BigDecimal.ZERO;
		}
		return this.fuWuFeiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return this.overTime;
	}

	public void setOverTimeMode(OverTimeMode overTimeMode) {
		this.overTimeMode = overTimeMode;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "OverTimeMode")
	public OverTimeMode getOverTimeMode() {
		return this.overTimeMode;
	}

	public void setTblMode(TBLMode tblMode) {
		this.tblMode = tblMode;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "TblMode")
	public TBLMode getTblMode() {
		return this.tblMode;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getZuoTaiLeiXingID() == null) {
			return getZuoTaiLeiXingName();
		}
		return String.format("(%s)%s", getZuoTaiLeiXingID(), getZuoTaiLeiXingName());
	}

	private Set<ZiDongDianCai> ziDongDians = new HashSet<ZiDongDianCai>(0);

	/**
	 * Adds on this side only: the link is stored from the child's zuoTaiLX property, which the
	 * caller sets too.
	 */
	public void addZiDongDian(ZiDongDianCai ziDongDian) {
		this.ziDongDians.add(ziDongDian);
	}

	private void setZiDongDians(Set<ZiDongDianCai> ziDongDians) {
		this.ziDongDians = ziDongDians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "zuoTaiLX")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ZiDongDian")
	public Set<ZiDongDianCai> getZiDongDians() {
		return this.ziDongDians;
	}

	private Set<ZuoTai> zuoTais = new HashSet<ZuoTai>(0);

	private void setZuoTais(Set<ZuoTai> zuoTais) {
		this.zuoTais = zuoTais;
	}

	/**
	 * The tables that point here: a base-data backup deletes them before this row and inserts them
	 * again after it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "leiXing")
	@Column(name = "ZuoTai")
	public Set<ZuoTai> getZuoTais() {
		return this.zuoTais;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof ZuoTaiLeiXing)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((ZuoTaiLeiXing) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
