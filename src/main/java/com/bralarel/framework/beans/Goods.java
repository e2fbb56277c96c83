/*
 * A JPA entity row tied many-to-one to a GoodsType and owning five lazily loaded child sets, each
 * linked back through a field on the child. As with the other entities, annotations on the getters
 * give property access, so every column is read and written through the accessors. BigDecimal
 * getters return BigDecimal.ZERO for null and otherwise round half-even to scale 10, and Boolean
 * getters return false for null. Child sets start empty so the add methods work before loading;
 * cascade ALL plus DELETE_ORPHAN ties each child's save and delete to this Goods. Equality and
 * hashing use only the database PID.
 */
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity 
public class Goods
{
	/**
	 * Set by the database on insert (IDENTITY); null before that, and the only value equals and
	 * hashCode look at.
	 */
	private Integer pID;


	
	private Integer pIDTmp;

	private String goodsID;
	private String goodsName;

	private BigDecimal jiBenJiaGe;
	private String jiBenDanWei;
	private String tiaoMa;
	private GoodsGroup grp;
	private String sdandard;
	private BigDecimal minimum;
	private BigDecimal maximum;
	private BigDecimal kuCunJiaGe;
	private String xiaoDanWei;
	private BigDecimal smallUnitRate;
	private String daDanWei;
	private BigDecimal bigUnitRate;

	private Boolean jiLingJiYong;

	private Boolean tingYong;

	private String hphoneticCode;

	private Boolean dayClear;

	private Boolean yinCan;

	@Id 
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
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
	@Column(name="GoodsID")
	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	@Basic 
	@Column(name="GoodsName")
	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	@Basic
	@Column(name="JiBenJiaGe",precision = 19, scale = 10)
	public BigDecimal getJiBenJiaGe() {
		// An unset price reads as BigDecimal.ZERO and is stored as 0 under property access; a set
		// value is rounded half-even to scale 10, e.g. 3.14159265358979 becomes 3.1415926536.
		if(jiBenJiaGe ==null)
		{
			return BigDecimal.ZERO;
		}
		return jiBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiBenJiaGe(BigDecimal jiBenJiaGe) {
		this.jiBenJiaGe = jiBenJiaGe;
	}

	@Basic
	@Column(name="JiBenDanWei")
	public String getJiBenDanWei() {
		return jiBenDanWei;
	}

	public void setJiBenDanWei(String jiBenDanWei) {
		this.jiBenDanWei = jiBenDanWei;
	}

	@Basic
	@Column(name="TiaoMa")
	public String getTiaoMa() {
		return tiaoMa;
	}

	public void setTiaoMa(String tiaoMa) {
		this.tiaoMa = tiaoMa;
	}

	/**
	 * Stored as the GoodsGroup constant's name, so renaming a constant leaves existing rows
	 * holding a name that no longer matches; null stays null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="Grp")
	public GoodsGroup getGrp() {
		return grp;
	}

	public void setGrp(GoodsGroup grp) {
		this.grp = grp;
	}

	@Basic 
	@Column(name="Sdandard")
	public String getSdandard() {
		return sdandard;
	}

	public void setSdandard(String sdandard) {
		this.sdandard = sdandard;
	}

	@Basic
	@Column(name="Minimum",precision = 19, scale = 10)
	public BigDecimal getMinimum() {
		// Minimum and maximum each read as 0 when unset, so an unset pair reads as the range 0 to
		// 0.
		if(minimum ==null)
		{
			return BigDecimal.ZERO;
		}
		return minimum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMinimum(BigDecimal minimum) {
		this.minimum = minimum;
	}

	@Basic
	@Column(name="Maximum",precision = 19, scale = 10)
	public BigDecimal getMaximum() {
		if(maximum ==null)
		{
			return BigDecimal.ZERO;
		}
		return maximum.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMaximum(BigDecimal maximum) {
		this.maximum = maximum;
	}

	@Basic
	@Column(name="KuCunJiaGe",precision = 19, scale = 10)
	public BigDecimal getKuCunJiaGe() {
		if(kuCunJiaGe ==null)
		{
			return BigDecimal.ZERO;
		}
		return kuCunJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunJiaGe(BigDecimal kuCunJiaGe) {
		this.kuCunJiaGe = kuCunJiaGe;
	}

	@Basic
	@Column(name="XiaoDanWei")
	public String getXiaoDanWei() {
		return xiaoDanWei;
	}

	public void setXiaoDanWei(String xiaoDanWei) {
		this.xiaoDanWei = xiaoDanWei;
	}

	@Basic
	@Column(name="SmallUnitRate",precision = 19, scale = 10)
	public BigDecimal getSmallUnitRate() {
		// An unset rate reads as 0, so dividing by getSmallUnitRate() throws ArithmeticException
		// rather than NullPointerException; getBigUnitRate behaves the same.
		if(smallUnitRate ==null)
		{
			return BigDecimal.ZERO;
		}
		return smallUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSmallUnitRate(BigDecimal smallUnitRate) {
		this.smallUnitRate = smallUnitRate;
	}

	@Basic 
	@Column(name="DaDanWei")
	public String getDaDanWei() {
		return daDanWei;
	}

	public void setDaDanWei(String daDanWei) {
		this.daDanWei = daDanWei;
	}

	@Basic
	@Column(name="BigUnitRate",precision = 19, scale = 10)
	public BigDecimal getBigUnitRate() {
		if(bigUnitRate == null)
		{
			return BigDecimal.ZERO;
		}
		return bigUnitRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setBigUnitRate(BigDecimal bigUnitRate) {
		this.bigUnitRate = bigUnitRate;
	}

	@Basic 
	@Column(name="JiLingJiYong")
	public Boolean getJiLingJiYong() {
		// Each Boolean flag here reads as false when null and is stored as false under property
		// access.
		if(jiLingJiYong ==null)
		{
			return false;
		}
		return jiLingJiYong;
	}

	public void setJiLingJiYong(Boolean jiLingJiYong) {
		this.jiLingJiYong = jiLingJiYong;
	}

	@Basic 
	@Column(name="TingYong")
	public Boolean getTingYong() {
		if(tingYong==null)
		{
			return false;
		}
		return tingYong;
	}

	public void setTingYong(Boolean tingYong) {
		this.tingYong = tingYong;
	}

	@Basic 
	@Column(name="HphoneticCode")
	public String getHphoneticCode() {
		return hphoneticCode;
	}

	public void setHphoneticCode(String hphoneticCode) {
		this.hphoneticCode = hphoneticCode;
	}

	@Basic
	@Column(name="DayClear")
	public Boolean getDayClear() {
		if(dayClear ==null)
		{
			return false;
		}
		return dayClear;
	}

	public void setDayClear(Boolean dayClear) {
		this.dayClear = dayClear;
	}

	@Basic 
	@Column(name="YinCan")
	public Boolean getYinCan() {
		if(yinCan == null)
		{
			return false;
		}
		return yinCan;
	}

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	/**
	 * Not stored; gives the name alone when there is no ID, otherwise e.g. ID "A1" and name "X"
	 * give "(A1)X".
	 */
	@Transient
	public String getDspName()
	{
		if(getGoodsID() == null)
		{
			return getGoodsName();
		}
		return String.format("(%s)%s",getGoodsID(),getGoodsName());
	}

	private GoodsType wuPingLeiXing;

	public void setWuPingLeiXing(GoodsType wuPingLeiXing) {
		this.wuPingLeiXing = wuPingLeiXing;
	}

	/**
	 * This side holds the WuPingLeiXing foreign-key column, so setting the GoodsType here is what
	 * stores the link.
	 */
	@ManyToOne
	@JoinColumn(name="WuPingLeiXing")
	public GoodsType getWuPingLeiXing() {
		return wuPingLeiXing;
	}



	/**
	 * Starts as an empty HashSet so addKuCunShangPing works on a new Goods; on load the provider
	 * replaces it through the private setter with its own lazily filled collection.
	 */
	private Set<ShangPingKuCunQingKuang> kuCunShangPings = new HashSet<>();

	/**
	 * Adds only to this side. With mappedBy = "shangPing" the child's field owns the link, so the
	 * child must also point at this Goods for the link to be stored.
	 */
	public void addKuCunShangPing(ShangPingKuCunQingKuang kuCunShangPing)
	{
		kuCunShangPings.add(kuCunShangPing);
	}

	private void setKuCunShangPings(Set<ShangPingKuCunQingKuang> kuCunShangPings) {
		this.kuCunShangPings = kuCunShangPings;
	}

	/**
	 * Cascade ALL carries save and delete to each child, DELETE_ORPHAN also deletes a child
	 * removed from this set, and LAZY leaves the set unloaded until first accessed.
	 */
	@OneToMany(
			cascade = {CascadeType.ALL},
			fetch = FetchType.LAZY,
			mappedBy = "shangPing")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="KuCunShangPing")
	public Set<ShangPingKuCunQingKuang> getKuCunShangPings() {
		return kuCunShangPings;
	}


	private Set<ShangPingBuMenQingKuang> buMenShangPings = new HashSet<>();

	/**
	 * Same one-sided add as addKuCunShangPing; the owning field on the child is again shangPing.
	 */
	public void addBuMenShangPing(ShangPingBuMenQingKuang buMenShangPing)
	{
		buMenShangPings.add(buMenShangPing);
	}

	private void setBuMenShangPings(Set<ShangPingBuMenQingKuang> buMenShangPings) {
		this.buMenShangPings = buMenShangPings;
	}

	@OneToMany(
			cascade = {CascadeType.ALL},
			fetch = FetchType.LAZY,
			mappedBy = "shangPing")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="BuMenShangPing")
	public Set<ShangPingBuMenQingKuang> getBuMenShangPings() {
		return buMenShangPings;
	}



	private Set<CaiPYiWuP> caiPs = new HashSet<>();

	/**
	 * Same one-sided add; here the owning field on the child is wuP.
	 */
	public void addCaiP(CaiPYiWuP caiP)
	{
		caiPs.add(caiP);
	}

	private void setCaiPs(Set<CaiPYiWuP> caiPs) {
		this.caiPs = caiPs;
	}

	/**
	 * 对应成品
	 */
	@OneToMany(
			cascade = {CascadeType.ALL},
			fetch = FetchType.LAZY,
			mappedBy = "wuP")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="CaiP")
	public Set<CaiPYiWuP> getCaiPs() {
		return caiPs;
	}



	/**
	 * Both this set and jiaGongPeiLiaos hold MN_GoodsAndPeiLiao rows: this one matches through the
	 * child's chengPing field, the other through peiLiao, so one child row can appear in one
	 * Goods's first set and another Goods's second.
	 */
	private Set<MN_GoodsAndPeiLiao> jiaGongChengPings = new HashSet<>();

	public void addJiaGongChengPing(MN_GoodsAndPeiLiao jiaGongChengPing)
	{
		jiaGongChengPings.add(jiaGongChengPing);
	}

	private void setJiaGongChengPings(Set<MN_GoodsAndPeiLiao> jiaGongChengPings) {
		this.jiaGongChengPings = jiaGongChengPings;
	}

	/**
	 * 成品信息
	 */
	@OneToMany(
			cascade = {CascadeType.ALL},
			fetch = FetchType.LAZY,
			mappedBy = "chengPing")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="JiaGongChengPing")
	public Set<MN_GoodsAndPeiLiao> getJiaGongChengPings() {
		return jiaGongChengPings;
	}



	private Set<MN_GoodsAndPeiLiao> jiaGongPeiLiaos = new HashSet<>();

	/**
	 * Same one-sided add; the owning field on the child is peiLiao.
	 */
	public void addJiaGongPeiLiao(MN_GoodsAndPeiLiao jiaGongPeiLiao)
	{
		jiaGongPeiLiaos.add(jiaGongPeiLiao);
	}

	private void setJiaGongPeiLiaos(Set<MN_GoodsAndPeiLiao> jiaGongPeiLiaos) {
		this.jiaGongPeiLiaos = jiaGongPeiLiaos;
	}
	/**
	 * 用做配料
	 */
	@OneToMany(
			cascade = {CascadeType.ALL},
			fetch = FetchType.LAZY,
			mappedBy = "peiLiao")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="JiaGongPeiLiao")
	public Set<MN_GoodsAndPeiLiao> getJiaGongPeiLiaos() {
		return jiaGongPeiLiaos;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only matching PIDs make two Goods equal. No same-reference check runs first, so a Goods
		// without a PID is not equal even to itself.
		if(!(obj instanceof Goods))
		{
			return false;
		}
		Integer pid = this.getPID();
		Integer otherPid = ((Goods) obj).getPID();
		if (pid == null || otherPid == null)
		{
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode()
	{
		// Any two Goods with the same PID hash to that PID. Without a PID the identity hash is
		// used until the database assigns one.
		Integer pid = this.getPID();
		if(pid != null)
		{
			return pid;
		}
		return super.hashCode();
	}

}
