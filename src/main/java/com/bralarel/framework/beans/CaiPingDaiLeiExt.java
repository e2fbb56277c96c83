/*
 * Maps one database row of an entity, together with its child collections and one parent
 * reference, through Hibernate property access: the annotations sit on the getters, so Hibernate
 * reads and writes every mapped value through them. The scalar part is a database-generated PID, a
 * string ID, three names and a set of Integer and Boolean columns. Every Boolean getter turns null
 * into false, and getDspName builds a label that is never stored. Eleven lazily loaded one-to-many
 * sets are owned by the child rows, whose back-reference field is named in each mappedBy. Equality
 * and hashing follow the PID, so instances compare by row only after they are saved.
 */
package com.bralarel.framework.beans;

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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@SuppressWarnings("serial")
@Entity
public class CaiPingDaiLeiExt {

	/**
	 * No-argument constructor that JPA requires in order to create instances when loading rows.
	 */
	public CaiPingDaiLeiExt() {
		super();
	}

	/**
	 * Null until the row is inserted; the IDENTITY strategy lets the database assign it, and
	 * Hibernate then sets it through setPID.
	 */
	private Integer	pID;
	private Integer	pIDTmp;
	private String	caiPingDaiLeiID;
	private String	caiPingDaiLeiName;
	private Integer	showOrder;
	private Integer	showInReport;
	private Boolean	hide;
	private Boolean	hideInPad;
	private String	caiPingDaiLeiName2;
	private String	caiPingDaiLeiName3;
	private Integer	overTime;
	private Boolean	noShowZuoFa;
	private Boolean	buJiChengTYZF;
	private Boolean	buKeDuoXuan;
	private Boolean	isBenDi;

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
		// A null flag reads as false. With property access the value written to the Hide column
		// also comes from this getter, so a null field is stored as false rather than NULL.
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

	@Transient
	public String getDspName() {
		// With no string ID, the label is the bare name, which may itself be null.
		if (getCaiPingDaiLeiID() == null) {
			return getCaiPingDaiLeiName();
		}
		// Example: ID "07" and name "Soup" give "(07)Soup"; if the name is null, String.format
		// prints "(07)null".
		return String.format("(%s)%s", getCaiPingDaiLeiID(), getCaiPingDaiLeiName());
	}

	//ZuoFas
	private Set<CaiPingZuoFaExt> zuoFas = new HashSet<CaiPingZuoFaExt>();

	/**
	 * Adds only to this side of the relation. Because the set is mappedBy, the foreign key comes
	 * from the child's own back-reference, so that field must also point at this instance or the
	 * link is not saved.
	 */
	public void addZuoFa(CaiPingZuoFaExt zuoFa) {
		zuoFas.add(zuoFa);
	}

	/**
	 * Private setter through which Hibernate installs its own persistent collection on load;
	 * outside code can only add to the existing set, never replace it.
	 */
	private void setZuoFas(Set<CaiPingZuoFaExt> zuoFas) {
		this.zuoFas = zuoFas;
	}

	/**
	 * CascadeType.ALL saves, merges and deletes children along with this row, and DELETE_ORPHAN
	 * also deletes a child row once it is removed from this set.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ZuoFa")
	public Set<CaiPingZuoFaExt> getZuoFas() {
		return zuoFas;
	}

	//HideWorkStations
	private Set<Prn_HideFoodInWsExt> hideWorkStations = new HashSet<Prn_HideFoodInWsExt>();

	public void addHideWorkStation(Prn_HideFoodInWsExt hideWorkStation) {
		hideWorkStations.add(hideWorkStation);
	}

	private void setHideWorkStations(Set<Prn_HideFoodInWsExt> hideWorkStations) {
		this.hideWorkStations = hideWorkStations;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HideWorkStation")
	public Set<Prn_HideFoodInWsExt> getHideWorkStations() {
		return hideWorkStations;
	}

	//HideWorkStationHXGBs
	private Set<Prn_HideFoodInWsHXGBExt> hideWorkStationHXGBs = new HashSet<Prn_HideFoodInWsHXGBExt>();

	public void addHideWorkStationHXGB(Prn_HideFoodInWsHXGBExt hideWorkStationHXGB) {
		hideWorkStationHXGBs.add(hideWorkStationHXGB);
	}

	private void setHideWorkStationHXGBs(Set<Prn_HideFoodInWsHXGBExt> hideWorkStationHXGBs) {
		this.hideWorkStationHXGBs = hideWorkStationHXGBs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "caiDaLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HideWorkStationHXGB")
	public Set<Prn_HideFoodInWsHXGBExt> getHideWorkStationHXGBs() {
		return hideWorkStationHXGBs;
	}

	//XiaoLeis
	private Set<CaiPingXiaoLeiExt> xiaoLeis = new HashSet<CaiPingXiaoLeiExt>();

	public void addXiaoLei(CaiPingXiaoLeiExt xiaoLei) {
		xiaoLeis.add(xiaoLei);
	}

	private void setXiaoLeis(Set<CaiPingXiaoLeiExt> xiaoLeis) {
		this.xiaoLeis = xiaoLeis;
	}

	/**
	 * Here the back-reference field on the child is named daiLei, not caiDaLei as in the sets
	 * above; each mappedBy must match the field name in that child class.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daiLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "XiaoLei")
	public Set<CaiPingXiaoLeiExt> getXiaoLeis() {
		return xiaoLeis;
	}

	//TaiQuCaiPs
	private Set<TaiQuCaiPinExt> taiQuCaiPs = new HashSet<TaiQuCaiPinExt>();

	public void addTaiQuCaiP(TaiQuCaiPinExt taiQuCaiP) {
		taiQuCaiPs.add(taiQuCaiP);
	}

	private void setTaiQuCaiPs(Set<TaiQuCaiPinExt> taiQuCaiPs) {
		this.taiQuCaiPs = taiQuCaiPs;
	}

	/**
	 * This child type names its back-reference caiPingDaiL, so renaming that field breaks this
	 * mapping.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "caiPingDaiL")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TaiQuCaiP")
	public Set<TaiQuCaiPinExt> getTaiQuCaiPs() {
		return taiQuCaiPs;
	}

	//XingZhuangs
	private Set<CaiPingXingZhuangExt> xingZhuangs = new HashSet<CaiPingXingZhuangExt>();

	public void addXingZhuang(CaiPingXingZhuangExt xingZhuang) {
		xingZhuangs.add(xingZhuang);
	}

	private void setXingZhuangs(Set<CaiPingXingZhuangExt> xingZhuangs) {
		this.xingZhuangs = xingZhuangs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daiLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "XingZhuang")
	public Set<CaiPingXingZhuangExt> getXingZhuangs() {
		return xingZhuangs;
	}

	//DiscountTypes
	private Set<CpInZheKouFanShiExt> discountTypes = new HashSet<CpInZheKouFanShiExt>();

	public void addDiscountType(CpInZheKouFanShiExt discountType) {
		discountTypes.add(discountType);
	}

	private void setDiscountTypes(Set<CpInZheKouFanShiExt> discountTypes) {
		this.discountTypes = discountTypes;
	}

	/**
	 * The four sets from here on, together with the caiPinShowModeItems set, all use the child
	 * field daLei as their back-reference.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "DiscountType")
	public Set<CpInZheKouFanShiExt> getDiscountTypes() {
		return discountTypes;
	}

	//JiFenTypes
	private Set<RC_CpInJiFenFangShiExt> jiFenTypes = new HashSet<RC_CpInJiFenFangShiExt>();

	public void addJiFenType(RC_CpInJiFenFangShiExt jiFenType) {
		jiFenTypes.add(jiFenType);
	}

	private void setJiFenTypes(Set<RC_CpInJiFenFangShiExt> jiFenTypes) {
		this.jiFenTypes = jiFenTypes;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "JiFenType")
	public Set<RC_CpInJiFenFangShiExt> getJiFenTypes() {
		return jiFenTypes;
	}

	//JiFenDuiHuans
	private Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans = new HashSet<RC_CaiPinExchangeModeExt>();

	public void addJiFenDuiHuan(RC_CaiPinExchangeModeExt jiFenDuiHuan) {
		jiFenDuiHuans.add(jiFenDuiHuan);
	}

	private void setJiFenDuiHuans(Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans) {
		this.jiFenDuiHuans = jiFenDuiHuans;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "JiFenDuiHuan")
	public Set<RC_CaiPinExchangeModeExt> getJiFenDuiHuans() {
		return jiFenDuiHuans;
	}

	//CaiPinShowModes
	private Set<RC_CaiPinShowModeExt> caiPinShowModes = new HashSet<RC_CaiPinShowModeExt>();

	public void addCaiPinShowMode(RC_CaiPinShowModeExt caiPinShowMode) {
		caiPinShowModes.add(caiPinShowMode);
	}

	private void setCaiPinShowModes(Set<RC_CaiPinShowModeExt> caiPinShowModes) {
		this.caiPinShowModes = caiPinShowModes;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "CaiPinShowMode")
	public Set<RC_CaiPinShowModeExt> getCaiPinShowModes() {
		return caiPinShowModes;
	}

	//CaiPinShowModeItems
	private Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems = new HashSet<RC_CaiPinShowModeItemExt>();

	public void addCaiPinShowModeItem(RC_CaiPinShowModeItemExt caiPinShowModeItem) {
		caiPinShowModeItems.add(caiPinShowModeItem);
	}

	private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems) {
		this.caiPinShowModeItems = caiPinShowModeItems;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "daLei")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "CaiPinShowModeItem")
	public Set<RC_CaiPinShowModeItemExt> getCaiPinShowModeItems() {
		return caiPinShowModeItems;
	}

	//CaiPai
	private CaiPaiExt caiPai;

	/**
	 * Unlike the sets, this is the owning side: the value set here is what Hibernate writes to the
	 * CaiPai join column.
	 */
	public void setCaiPai(CaiPaiExt caiPai) {
		this.caiPai = caiPai;
	}

	@ManyToOne
	@JoinColumn(name = "CaiPai")
	public CaiPaiExt getCaiPai() {
		return caiPai;
	}

	/**
	 * Identity is by PID only, and an instance without a PID equals only itself. getPID() is
	 * called instead of reading the field so that Hibernate proxies, which are subclasses and pass
	 * instanceof, return their real id.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof CaiPingDaiLeiExt)) {
			return false;
		}

		Integer selfId = getPID();
		Integer otherId = ((CaiPingDaiLeiExt) other).getPID();
		// Two unsaved instances are never equal to each other, even when every other field
		// matches.
		if (selfId == null || otherId == null) {
			return false;
		} else {
			return selfId.equals(otherId);
		}
	}

	@Override
	public int hashCode() {
		Integer selfId = getPID();
		if (selfId != null) {
			// Example: PID 42 hashes to 42. The hash changes when the PID is assigned on insert,
			// so an instance added to a hash-based set before saving is looked up under a
			// different hash afterwards.
			return selfId;
		} else {
			// Without a PID, the hash falls back to Object's identity hash, which matches equals
			// treating such an instance as equal only to itself.
			return super.hashCode();
		}
	}
}
