/*
 * Maps a category row to a Hibernate entity through property access: the JPA annotations sit on
 * the getters, so Hibernate reads and writes each mapped column through the getter and setter pair
 * rather than the fields. Scalar columns are plain holders, the Boolean ones reported as false
 * when unset, and getDspName builds a label from the code and name. The rest of the class holds
 * child collections, each lazily loaded, inverse on this side, and cascaded with orphan removal.
 * Saving or deleting this row therefore also saves or deletes the rows in those sets.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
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
public class CaiPingDaiLei {
	private Integer pID;
	private Integer pIDTmp;

	private String caiPingDaiLeiID;
	private String caiPingDaiLeiName;
	/**
	 * The Integer fields below have no default and may be null, both on a new instance and when
	 * the column is NULL. Callers unboxing them to int must check for null first.
	 */
	private Integer showOrder;
	private Integer showInReport;
	/**
	 * The Boolean fields also start null; only their getters, not the fields, supply the false
	 * default.
	 */
	private Boolean hide;
	private Boolean hideInPad;
	private String caiPingDaiLeiName2;
	private String caiPingDaiLeiName3;
	private Integer overTime;
	private Boolean noShowZuoFa;
	private Boolean buJiChengTYZF;
	private Boolean buKeDuoXuan;
	private Boolean isBenDi;

	/**
	 * Hibernate calls this after the insert to store the generated key. Setting it by hand on an
	 * unsaved instance makes equals match it by that value.
	 */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The id is assigned by the database on insert, so it stays null until the entity is saved.
	 * equals depends on it.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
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

	public void setCaiPingDaiLeiID(String caiPingDaiLeiID) {
		this.caiPingDaiLeiID = caiPingDaiLeiID;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiID")
	public String getCaiPingDaiLeiID() {
		return caiPingDaiLeiID;
	}

	public void setCaiPingDaiLeiName(String caiPingDaiLeiName) {
		this.caiPingDaiLeiName = caiPingDaiLeiName;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName")
	public String getCaiPingDaiLeiName() {
		return caiPingDaiLeiName;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowInReport(Integer showInReport) {
		this.showInReport = showInReport;
	}

	@Basic
	@Column(name = "ShowInReport")
	public Integer getShowInReport() {
		return showInReport;
	}

	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// Maps null to false. Because Hibernate reads the value through this getter, a field left
		// null is persisted as false rather than NULL. The other Boolean getters below follow the
		// same pattern.
		if (hide == null) {
			return false;
		}
		return hide;
	}

	public void setHideInPad(Boolean hideInPad) {
		this.hideInPad = hideInPad;
	}

	@Basic
	@Column(name = "HideInPad")
	public Boolean getHideInPad() {
		if (hideInPad == null) {
			return false;
		}
		return hideInPad;
	}

	public void setCaiPingDaiLeiName2(String caiPingDaiLeiName2) {
		this.caiPingDaiLeiName2 = caiPingDaiLeiName2;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName2")
	public String getCaiPingDaiLeiName2() {
		return caiPingDaiLeiName2;
	}

	public void setCaiPingDaiLeiName3(String caiPingDaiLeiName3) {
		this.caiPingDaiLeiName3 = caiPingDaiLeiName3;
	}

	@Basic
	@Column(name = "CaiPingDaiLeiName3")
	public String getCaiPingDaiLeiName3() {
		return caiPingDaiLeiName3;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return overTime;
	}

	public void setNoShowZuoFa(Boolean noShowZuoFa) {
		this.noShowZuoFa = noShowZuoFa;
	}

	@Basic
	@Column(name = "NoShowZuoFa")
	public Boolean getNoShowZuoFa() {
		if (noShowZuoFa == null) {
			return false;
		}
		return noShowZuoFa;
	}

	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
	}

	@Basic
	@Column(name = "BuJiChengTYZF")
	public Boolean getBuJiChengTYZF() {
		if (buJiChengTYZF == null) {
			return false;
		}
		return buJiChengTYZF;
	}

	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}

	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if (buKeDuoXuan == null) {
			return false;
		}
		return buKeDuoXuan;
	}

	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}

	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (isBenDi == null) {
			return false;
		}
		return isBenDi;
	}
	
	/** 显示名称 **/
	@Transient
	public String getDspName(){
		// @Transient keeps this out of the mapping. With code "A01" and name "Hot" the result is
		// "(A01)Hot". With a null code it is the bare name, which may itself be null. A null name
		// with code "A01" yields "(A01)null", since %s prints null as that text.
		if (this.getCaiPingDaiLeiID() == null){
			return this.getCaiPingDaiLeiName();
		}else{
			return String.format("(%s)%s", this.getCaiPingDaiLeiID(), this.getCaiPingDaiLeiName());
		}
	}

	/**
	 * Starts as an empty HashSet so add works on a new, unsaved instance. After a load, Hibernate
	 * installs its own lazy collection through the private setter.
	 */
	private Set<CaiPingZuoFa> zuoFas = new HashSet<CaiPingZuoFa>();

	/**
	 * Adds only to this side. Because the mapping is inverse (mappedBy), the foreign key comes
	 * from the child's own reference back to this entity, and the caller must set that reference
	 * too or the link is not stored. Whether an equal child is added twice depends on the child
	 * class's equals and hashCode.
	 */
	public void addZuoFa(CaiPingZuoFa zuoFa) {
		this.zuoFas.add(zuoFa);
	}

	/**
	 * Private so that only Hibernate swaps the collection. Under delete-orphan, replacing the
	 * managed set with a new one makes Hibernate fail at flush, so callers change the contents,
	 * never the reference.
	 */
	private void setZuoFas(Set<CaiPingZuoFa> zuoFas) {
		this.zuoFas = zuoFas;
	}

	/**
	 * Cascade ALL carries save, update and delete to each child, and DELETE_ORPHAN also deletes a
	 * child row once it is removed from this set and the session flushes. LAZY loads the set on
	 * first access, which needs an open session, or Hibernate throws LazyInitializationException.
	 * mappedBy must name the property in the child class that refers back here.
	 */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZuoFa")
	public Set<CaiPingZuoFa> getZuoFas() {
		// Returns the live set, not a copy. On a managed instance, removing an element here
		// schedules that child's deletion at flush.
		return zuoFas;
	}
	
	/**
	 * Uses the same add, private setter and cascaded, lazy, inverse mapping as zuoFas, with the
	 * child owning the key through its caiDaLei property.
	 */
	private Set<Prn_HideFoodInWs> hideWorkStations = new HashSet<>();

	public void addHideWorkStation(Prn_HideFoodInWs hideWorkStation) {
		this.hideWorkStations.add(hideWorkStation);
	}

	private void setHideWorkStations(Set<Prn_HideFoodInWs> hideWorkStations) {
		this.hideWorkStations = hideWorkStations;
	}

	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HideWorkStation")
	public Set<Prn_HideFoodInWs> getHideWorkStations() {
		return hideWorkStations;
	}

	private Set<Prn_HideFoodInWsHXGB> hideWorkStationHXGBs = new HashSet<>();

	public void addHideWorkStationHXGB(Prn_HideFoodInWsHXGB hideWorkStationHXGB) {
		this.hideWorkStationHXGBs.add(hideWorkStationHXGB);
	}

	private void setHideWorkStationHXGBs(Set<Prn_HideFoodInWsHXGB> hideWorkStationHXGBs) {
		this.hideWorkStationHXGBs = hideWorkStationHXGBs;
	}

	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HideWorkStationHXGB")
	public Set<Prn_HideFoodInWsHXGB> getHideWorkStationHXGBs() {
		return hideWorkStationHXGBs;
	}
	
	private Set<CaiPingXiaoLei> xiaoLeis = new HashSet<CaiPingXiaoLei>();

	public void addXiaoLei(CaiPingXiaoLei xiaoLei) {
		this.xiaoLeis.add(xiaoLei);
	}

	private void setXiaoLeis(Set<CaiPingXiaoLei> xiaoLeis) {
		this.xiaoLeis = xiaoLeis;
	}

	/**
	 * Here the child's back reference is daiLei, and mappedBy must keep matching that property
	 * name.
	 */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daiLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "XiaoLei")
	public Set<CaiPingXiaoLei> getXiaoLeis() {
		return xiaoLeis;
	}

	private Set<TaiQuCaiPin> taiQuCaiPs = new HashSet<TaiQuCaiPin>();

	public void addTaiQuCaiP(TaiQuCaiPin taiQuCaiP) {
		this.taiQuCaiPs.add(taiQuCaiP);
	}

	private void setTaiQuCaiPs(Set<TaiQuCaiPin> taiQuCaiPs) {
		this.taiQuCaiPs = taiQuCaiPs;
	}

	/**
	 * The back reference on this child is caiPingDaiL, so a rename there breaks this mapping.
	 */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiPingDaiL")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "TaiQuCaiP")
	public Set<TaiQuCaiPin> getTaiQuCaiPs() {
		return taiQuCaiPs;
	}
	
	private Set<CaiPingXingZhuang> xingZhuangs = new HashSet<CaiPingXingZhuang>();

	public void addXingZhuang(CaiPingXingZhuang xingZhuang) {
		this.xingZhuangs.add(xingZhuang);
	}

	private void setXingZhuangs(Set<CaiPingXingZhuang> xingZhuangs) {
		this.xingZhuangs = xingZhuangs;
	}

	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daiLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "XingZhuang")
	public Set<CaiPingXingZhuang> getXingZhuangs() {
		return xingZhuangs;
	}
	
	private Set<CpInZheKouFanShi> discountTypes = new HashSet<CpInZheKouFanShi>();

	public void addDiscountType(CpInZheKouFanShi discountType) {
		this.discountTypes.add(discountType);
	}

	private void setDiscountTypes(Set<CpInZheKouFanShi> discountTypes) {
		this.discountTypes = discountTypes;
	}

	/**
	 * The child's back reference is daLei, the same name the remaining collections below use.
	 */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DiscountType")
	public Set<CpInZheKouFanShi> getDiscountTypes() {
		return discountTypes;
	}
	
	private Set<RC_CpInJiFenFangShi> jiFenTypes = new HashSet<>();
	public void addJiFenType(RC_CpInJiFenFangShi jiFenType){
		this.jiFenTypes.add(jiFenType);
	}
	private void setJiFenTypes(Set<RC_CpInJiFenFangShi> jiFenTypes){
		this.jiFenTypes = jiFenTypes;
	}
	/**
	 * The fully qualified Hibernate Cascade annotation has the same effect as the imported one
	 * used above.
	 */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daLei")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JiFenType")
	public Set<RC_CpInJiFenFangShi> getJiFenTypes(){
		return jiFenTypes;
	}
	
	private Set<RC_CaiPinExchangeMode> jiFenDuiHuans = new HashSet<>();
	public void addJiFenDuiHuan(RC_CaiPinExchangeMode jiFenDuiHuan){
		this.jiFenDuiHuans.add(jiFenDuiHuan);
	}
	private void setJiFenDuiHuans(Set<RC_CaiPinExchangeMode> jiFenDuiHuans){
		this.jiFenDuiHuans = jiFenDuiHuans;
	}
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daLei")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JiFenDuiHuan")
	public Set<RC_CaiPinExchangeMode> getJiFenDuiHuans(){
		return jiFenDuiHuans;
	}
	
	
	
	
	/**
	 * Deleting this entity also deletes every row in this set through the cascade, and removing
	 * one element deletes that row.
	 */
	private Set<RC_CaiPinShowMode> caiPinShowModes = new HashSet<>();

	public void addCaiPinShowMode(RC_CaiPinShowMode caiPinShowMode) {
		this.caiPinShowModes.add(caiPinShowMode);
	}

	private void setCaiPinShowModes(Set<RC_CaiPinShowMode> caiPinShowModes) {
		this.caiPinShowModes = caiPinShowModes;
	}

	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daLei")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPinShowMode")
	public Set<RC_CaiPinShowMode> getCaiPinShowModes() {
		return caiPinShowModes;
	}
	
	private Set<RC_CaiPinShowModeItem> caiPinShowModeItems = new HashSet<>();

	public void addCaiPinShowModeItem(RC_CaiPinShowModeItem caiPinShowModeItem) {
		this.caiPinShowModeItems.add(caiPinShowModeItem);
	}

	private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItem> caiPinShowModeItems) {
		this.caiPinShowModeItems = caiPinShowModeItems;
	}

	@OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "daLei")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CaiPinShowModeItem")
	public Set<RC_CaiPinShowModeItem> getCaiPinShowModeItems() {
		return caiPinShowModeItems;
	}
	
	/**
	 * An object is equal to itself. Otherwise two objects are equal only when both have ids and
	 * the ids match. Any unsaved instance is unequal to every other object, including another
	 * instance holding the same data.
	 */
	@Override
	public boolean equals(Object other){
		if (this == other){
			return true;
		}
		// instanceof accepts subclasses, which include Hibernate's generated proxies. The id is
		// read through getPID so that a proxy returns its id rather than an unset field.
		if ((other instanceof CaiPingDaiLei) == false){
			return false;
		}
		Integer selfId = this.getPID();
		Integer otherId = ((CaiPingDaiLei) other).getPID();
		// When both ids are present they are compared by value. Integer.equals is needed instead
		// of ==, since boxed values outside the small cached range are not guaranteed to be the
		// same instance.
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}
		return false;
	}

	/**
	 * The hash is the same for every instance, so it does not change when the entity is first
	 * saved. An unsaved instance already placed in a HashSet can still be found by contains or
	 * remove after the save.
	 */
	@Override
	public int hashCode(){
		return CaiPingDaiLei.class.hashCode();
	}

}
