/*
 * Maps one row of the YongCanShiDuan table through Hibernate property access, holding a generated
 * PID, a PIDTmp integer, ID and name strings and a Timestamp, plus nine lazily loaded child
 * collections. Each collection follows one pattern: a field set to an empty HashSet, a public add
 * method that appends to it, a private setter through which Hibernate installs its loaded
 * collection, and a getter carrying the one-to-many mapping whose cascade and orphan rules tie the
 * children's lifetime to this row. Equality and hashing rest on the generated PID alone.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
@SuppressWarnings("serial")
public class YongCanShiDuan 
{
	/**
	 * Stays null until the database assigns the identity value on insert, so equals and hashCode
	 * behave differently before and after the first save.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String yongCanShiDuanID;
	private String yongCanShiDuanName;
	private Timestamp kuaiChiShiJian;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * Putting the mapping annotations on getters makes Hibernate read and write every column
	 * through these accessors, which is why the private collection setters below still work.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() 
	{
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() 
	{
		return pIDTmp;
	}

	public void setYongCanShiDuanID(String yongCanShiDuanID)
	{
		this.yongCanShiDuanID = yongCanShiDuanID;
	}

	@Basic
	@Column(name = "YongCanShiDuanID")
	public String getYongCanShiDuanID() 
	{
		return yongCanShiDuanID;
	}

	public void setYongCanShiDuanName(String yongCanShiDuanName)
	{
		this.yongCanShiDuanName = yongCanShiDuanName;
	}

	@Basic
	@Column(name = "YongCanShiDuanName")
	public String getYongCanShiDuanName() 
	{
		return yongCanShiDuanName;
	}

	public void setKuaiChiShiJian(Timestamp kuaiChiShiJian)
	{
		this.kuaiChiShiJian = kuaiChiShiJian;
	}

	@Basic
	@Column(name = "KuaiChiShiJian")
	public Timestamp getKuaiChiShiJian() 
	{
		return kuaiChiShiJian;
	}
	
	/**
	 * Marked transient so it has no column. With ID "B1" and name "Lunch" it returns "(B1)Lunch".
	 * With a null ID it returns the name alone, which may itself be null. A null name with an ID
	 * gives "(B1)null".
	 */
	@Transient
	public String getDspName()
	{
		if (this.getYongCanShiDuanID() == null)
			return this.getYongCanShiDuanName();

		return String.format("(%s)%s", this.getYongCanShiDuanID(),
				this.getYongCanShiDuanName());
	}
	
	//沽清菜品
	private Set<NM_GuQingFoodInCanDuan> quQinCaipins = new HashSet<NM_GuQingFoodInCanDuan>();

	/**
	 * Only adds to the in-memory set. Because the mapping uses mappedBy, the stored link comes
	 * from the child's own canDuan reference, which this method does not set.
	 */
	public void addQuQinCaipin(NM_GuQingFoodInCanDuan quQinCaipin) {
		this.quQinCaipins.add(quQinCaipin);
	}

	/**
	 * Private, so only Hibernate, through property access, replaces the set, for example with its
	 * lazily loading collection when the row is read.
	 */
	private void setQuQinCaipins(Set<NM_GuQingFoodInCanDuan> quQinCaipins) {
		this.quQinCaipins = quQinCaipins;
	}

	/**
	 * Cascade ALL passes save, update and delete from this row to each child. DELETE_ORPHAN also
	 * deletes a child's row once it is removed from the set and the session flushes. LAZY means
	 * the set is fetched on first access, which needs an open session.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "QuQinCaipin")
	public Set<NM_GuQingFoodInCanDuan> getQuQinCaipins() {
		return this.quQinCaipins;
	}
	
	//隐藏菜品
	private Set<NM_HideFoodInCanDuan> hideCaipins = new HashSet<NM_HideFoodInCanDuan>();

	public void addHideCaipin(NM_HideFoodInCanDuan hideCaipin) {
		this.hideCaipins.add(hideCaipin);
	}

	private void setHideCaipins(Set<NM_HideFoodInCanDuan> hideCaipins) {
		this.hideCaipins = hideCaipins;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HideCaipin")
	public Set<NM_HideFoodInCanDuan> getHideCaipins() {
		return this.hideCaipins;
	}

	//台区餐牌
	private Set<TaiQuCanPai> taiQuCanPs = new HashSet<TaiQuCanPai>();

	public void addTaiQuCanP(TaiQuCanPai taiQuCanP) {
		this.taiQuCanPs.add(taiQuCanP);
	}

	private void setTaiQuCanPs(Set<TaiQuCanPai> taiQuCanPs) {
		this.taiQuCanPs = taiQuCanPs;
	}

	/**
	 * Unlike the other eight mappings, the inverse side here is the child's shiDuan property
	 * rather than canDuan.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "shiDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TaiQuCanP")
	public Set<TaiQuCanPai> getTaiQuCanPs() {
		return this.taiQuCanPs;
	}
	
	//初屏菜谱
	private Set<MN_CaiGuQingSheZhi> caiPingChuPings = new HashSet<MN_CaiGuQingSheZhi>();

	public void addCaiPingChuPing(MN_CaiGuQingSheZhi caiPingChuPing) {
		this.caiPingChuPings.add(caiPingChuPing);
	}

	private void setCaiPingChuPings(Set<MN_CaiGuQingSheZhi> caiPingChuPings) {
		this.caiPingChuPings = caiPingChuPings;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPingChuPing")
	public Set<MN_CaiGuQingSheZhi> getCaiPingChuPings() {
		return this.caiPingChuPings;
	}
	
	//菜品价格
	private Set<MN_CaiPinAndCanDuan> caiPrices = new HashSet<MN_CaiPinAndCanDuan>();

	public void addCaiPrice(MN_CaiPinAndCanDuan caiPrice) {
		this.caiPrices.add(caiPrice);
	}

	private void setCaiPrices(Set<MN_CaiPinAndCanDuan> caiPrices) {
		this.caiPrices = caiPrices;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPrice")
	public Set<MN_CaiPinAndCanDuan> getCaiPrices() {
		return this.caiPrices;
	}

	//膳品
	private Set<Bi_FoodAndWS> foodss = new HashSet<Bi_FoodAndWS>();

	public void addFoods(Bi_FoodAndWS foods) {
		this.foodss.add(foods);
	}

	private void setFoodss(Set<Bi_FoodAndWS> foodss) {
		this.foodss = foodss;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Foods")
	public Set<Bi_FoodAndWS> getFoodss() {
		return this.foodss;
	}
	
	//服务费
	private Set<NM_CanDuanFuWuFei> serviceRates = new HashSet<NM_CanDuanFuWuFei>();
	
	public void addServiceRate(NM_CanDuanFuWuFei serviceRate) {
		this.serviceRates.add(serviceRate);
	}

	private void setServiceRates(Set<NM_CanDuanFuWuFei> serviceRates) {
		this.serviceRates = serviceRates;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ServiceRate")
	public Set<NM_CanDuanFuWuFei> getServiceRates() {
		return this.serviceRates;
	}
	
	//特价
	private Set<NM_FoodSpcPriceItem> specialPrices = new HashSet<NM_FoodSpcPriceItem>();
	
	public void addSpecialPrice(NM_FoodSpcPriceItem specialPrice) {
		this.specialPrices.add(specialPrice);
	}

	private void setSpecialPrices(Set<NM_FoodSpcPriceItem> specialPrices) {
		this.specialPrices = specialPrices;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "SpecialPrice")
	public Set<NM_FoodSpcPriceItem> getSpecialPrices() {
		return this.specialPrices;
	}
	
	//价格组
	private Set<RC_CpYcsdjgInJiaGeZu> ycsdjgInJiaGeZus = new HashSet<RC_CpYcsdjgInJiaGeZu>();
	
	public void addYcsdjgInJiaGeZu(RC_CpYcsdjgInJiaGeZu ycsdjgInJiaGeZu) {
		this.ycsdjgInJiaGeZus.add(ycsdjgInJiaGeZu);
	}

	private void setYcsdjgInJiaGeZus(Set<RC_CpYcsdjgInJiaGeZu> ycsdjgInJiaGeZus) {
		this.ycsdjgInJiaGeZus = ycsdjgInJiaGeZus;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "canDuan")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YcsdjgInJiaGeZu")
	public Set<RC_CpYcsdjgInJiaGeZu> getYcsdjgInJiaGeZus() {
		return this.ycsdjgInJiaGeZus;	
	}
	
	/**
	 * Identity is the database key alone. Two instances match only when both have a PID and the
	 * PIDs are equal, so unsaved instances match only themselves.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof YongCanShiDuan)) {
			return false;
		}
		Integer k1 = this.getPID();
		Integer k2 = ((YongCanShiDuan) object).getPID();
		// If either PID is null the result is false, so two unsaved instances with identical
		// fields never match.
		if (k1 != null && k2 != null) {
			return k1.equals(k2);
		}
		return false;
	}

	/**
	 * A saved row hashes to its PID, for example 42, while an unsaved one falls back to the
	 * identity hash. The hash therefore changes when the PID is assigned on save.
	 */
	public int hashCode() {
		Integer k = this.getPID();
		if (k != null) {
			return k;
		}
		return super.hashCode();
	}

}
