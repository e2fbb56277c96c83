/*
 * Maps one row of the Crm_ReturnBill table: a bill with several money amounts, payment and cashier
 * details, station and shift fields, and a set of ReturnBillFuKuan child rows. All mapping sits on
 * the getters, so the provider reads and writes each value through them. This lets the BigDecimal
 * getters turn null into zero and round to the column scale before every write. The
 * ReturnBillFuKuan side owns the child set through its returnBill property, and cascading makes
 * this bill drive the children's saves and deletes.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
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

@Entity
public class Crm_ReturnBill {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String fuKuanQingKuangName;
	private BigDecimal zhiFuJinE;
	private BigDecimal huiLv;
	private BigDecimal hSJinE;
	private Boolean exchangable;
	private ZFFSType type;
	private BigDecimal zhaoHuiJinE;
	private BigDecimal shiShouJinE;
	private String guaZhangID;
	private String guaZhangName;
	private String huiKuanRen;
	private String shouYinYuan;
	private Date yingYeRiQi;
	private Timestamp returnTime;
	private String jiaoBanHao;
	private String stationID;
	private String stationName;
	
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
	
	public void setFuKuanQingKuangName(String fuKuanQingKuangName) {
		this.fuKuanQingKuangName = fuKuanQingKuangName;
	}
	
	@Basic
	@Column(name = "FuKuanQingKuangName")
	public String getFuKuanQingKuangName() {
		return fuKuanQingKuangName;
	}
	
	public void setZhiFuJinE(BigDecimal zhiFuJinE) {
		this.zhiFuJinE = zhiFuJinE;
	}
	
	/**
	 * Every amount column has precision 19 and scale 10, and each amount getter follows this
	 * pattern: null gives zero, and any other value is rounded to 10 places half-even. So
	 * 0.12345678905 becomes 0.1234567890, and 0.12345678915 becomes 0.1234567892.
	 */
	@Basic
	@Column(name = "ZhiFuJinE", precision = 19, scale = 10)
	public BigDecimal getZhiFuJinE() {
		// The zero returned for null has scale 0, not 10, so callers comparing amounts should use
		// compareTo, since BigDecimal.equals also compares scale.
		if (zhiFuJinE == null) return BigDecimal.ZERO;
		return zhiFuJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setHuiLv(BigDecimal huiLv) {
		this.huiLv = huiLv;
	}
	
	@Basic
	@Column(name = "HuiLv", precision = 19, scale = 10)
	public BigDecimal getHuiLv() {
		if (huiLv == null) return BigDecimal.ZERO;
		return huiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setHSJinE(BigDecimal hSJinE) {
		this.hSJinE = hSJinE;
	}
	
	@Basic
	@Column(name = "HSJinE", precision = 19, scale = 10)
	public BigDecimal getHSJinE() {
		if (hSJinE == null) return BigDecimal.ZERO;
		return hSJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setExchangable(Boolean exchangable) {
		this.exchangable = exchangable;
	}
	
	@Basic
	@Column(name = "Exchangable")
	public Boolean getExchangable() {
		// A null flag reads as false and is persisted as false.
		if (exchangable == null) return false;
		return exchangable;
	}
	
	public void setType(ZFFSType type) {
		this.type = type;
	}
	
	/**
	 * Stored by constant name rather than ordinal. Renaming a ZFFSType constant leaves existing
	 * rows unloadable, while reordering constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public ZFFSType getType() {
		return type;
	}
	
	public void setZhaoHuiJinE(BigDecimal zhaoHuiJinE) {
		this.zhaoHuiJinE = zhaoHuiJinE;
	}
	
	@Basic
	@Column(name = "ZhaoHuiJinE", precision = 19, scale = 10)
	public BigDecimal getZhaoHuiJinE() {
		if (zhaoHuiJinE == null) return BigDecimal.ZERO;
		return zhaoHuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setShiShouJinE(BigDecimal shiShouJinE) {
		this.shiShouJinE = shiShouJinE;
	}
	
	@Basic
	@Column(name = "ShiShouJinE", precision = 19, scale = 10)
	public BigDecimal getShiShouJinE() {
		if (shiShouJinE == null) return BigDecimal.ZERO;
		return shiShouJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setGuaZhangID(String guaZhangID) {
		this.guaZhangID = guaZhangID;
	}
	
	@Basic
	@Column(name = "GuaZhangID")
	public String getGuaZhangID() {
		return guaZhangID;
	}
	
	public void setGuaZhangName(String guaZhangName) {
		this.guaZhangName = guaZhangName;
	}
	
	@Basic
	@Column(name = "GuaZhangName")
	public String getGuaZhangName() {
		return guaZhangName;
	}
	
	public void setHuiKuanRen(String huiKuanRen) {
		this.huiKuanRen = huiKuanRen;
	}
	
	@Basic
	@Column(name = "HuiKuanRen")
	public String getHuiKuanRen() {
		return huiKuanRen;
	}
	
	public void setShouYinYuan(String shouYinYuan) {
		this.shouYinYuan = shouYinYuan;
	}
	
	@Basic
	@Column(name = "ShouYinYuan")
	public String getShouYinYuan() {
		return shouYinYuan;
	}
	
	public void setYingYeRiQi(Date yingYeRiQi) {
		this.yingYeRiQi = yingYeRiQi;
	}
	
	@Basic
	@Column(name = "YingYeRiQi")
	public Date getYingYeRiQi() {
		return yingYeRiQi;
	}
	
	public void setReturnTime(Timestamp returnTime) {
		this.returnTime = returnTime;
	}
	
	@Basic
	@Column(name = "ReturnTime")
	public Timestamp getReturnTime() {
		return returnTime;
	}
	
	public void setJiaoBanHao(String jiaoBanHao) {
		this.jiaoBanHao = jiaoBanHao;
	}
	
	@Basic
	@Column(name = "JiaoBanHao")
	public String getJiaoBanHao() {
		return jiaoBanHao;
	}
	
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
	
	@Basic
	@Column(name = "StationID")
	public String getStationID() {
		return stationID;
	}
	
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	
	@Basic
	@Column(name = "StationName")
	public String getStationName() {
		return stationName;
	}

	/**
	 * Not persisted. It formats as "(R12)Refund" for ID "R12" and name "Refund", or returns the
	 * name when ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) return getName();
		return String.format("(%s)%s", getID(), getName());
	}
	
	/**
	 * Starts empty so a new bill never returns a null set; the provider swaps in its own
	 * collection through the private setter when loading.
	 */
	private Set<ReturnBillFuKuan> fuKuanQingKuangs = new HashSet<ReturnBillFuKuan>();
	/**
	 * Only adds to this side. Because the mapping is mappedBy returnBill, the child's returnBill
	 * property decides the stored link and must be set as well. Since the set is a HashSet, adding
	 * an element equal to one already present does nothing.
	 */
	public void addFuKuanQingKuang(ReturnBillFuKuan fuKuanQingKuang) {
		fuKuanQingKuangs.add(fuKuanQingKuang);
	}
	private void setFuKuanQingKuangs(Set<ReturnBillFuKuan> fuKuanQingKuangs) {
		this.fuKuanQingKuangs = fuKuanQingKuangs;
	}
	/**
	 * Loaded lazily on first access, so reading it needs an open session. With cascade ALL and
	 * DELETE_ORPHAN, saving or deleting the bill carries over to its children, and a child removed
	 * from this set is deleted on flush.
	 */
	@OneToMany(
			cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "returnBill"
	)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="FuKuanQingKuang")
	public Set<ReturnBillFuKuan> getFuKuanQingKuangs() {
		return this.fuKuanQingKuangs;
	}	
	
	@Override
	public boolean equals(Object obj) {
		// True only when both PIDs are non-null and equal, so two unsaved bills are never equal.
		if (!(obj instanceof Crm_ReturnBill)) return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_ReturnBill) obj).getPID();
		if (pid != null && otherPid != null) return pid.equals(otherPid);
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// The hash equals the PID once it is assigned and the identity hash before that, so it
		// changes after the first insert.
		if (pid != null) return pid;
		return super.hashCode();
	}
	
}
