/*
 * Maps one discount scheme row to JPA with a database-generated integer key. Each row holds a rate
 * at ten decimal places, a status and a type stored as enum names, a date range, four numbered
 * time slots with an on flag and start and end timestamps, and seven weekday flags. Nine child
 * collections are mapped back to it. The mapping annotations sit on the getters, so the provider
 * reads and writes state through these accessors, and the getters that turn null into false or
 * zero also decide what gets written. Equality and hashing follow the generated key once it
 * exists.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

@Entity
public class ZheKouFangShi {

	/**
	 * Stays null until the row is inserted; equals and hashCode treat a null key as an instance
	 * that has not been saved.
	 */
	private Integer pID;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * With IDENTITY generation the key comes from the database's auto-increment column, so the
	 * provider has to run the INSERT to learn it and only then fills this property through setPID.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	private Integer pIDTmp;

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	private String iD;

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	private BigDecimal zheKouLv;

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}

	@Basic
	@Column(name = "ZheKouLv", precision = 19, scale = 10)
	public BigDecimal getZheKouLv() {
		// A missing rate is reported as zero, and because the provider reads through this getter,
		// a null field is also written to the column as zero rather than NULL.
		if(zheKouLv == null){
			return BigDecimal.ZERO;
		}
		// Rounds to the column's scale of 10 with banker's rounding: 0.85 becomes 0.8500000000,
		// and 0.12345678905 (eleven places, last digit exactly half) becomes 0.1234567890 because
		// the tenth digit 0 is already even.
		return zheKouLv.setScale(10, RoundingMode.HALF_EVEN);
	}

	private Boolean isSelfZheKou;

	public void setIsSelfZheKou(Boolean isSelfZheKou) {
		this.isSelfZheKou = isSelfZheKou;
	}

	@Basic
	@Column(name = "IsSelfZheKou")
	public Boolean getIsSelfZheKou() {
		// Same null-to-false rule as the other Boolean getters here, so callers can unbox the
		// result without a null check and the column receives false for an unset flag.
		if(isSelfZheKou == null){
			return false;
		}
		return isSelfZheKou;
	}

	private Integer paiXi;

	public void setPaiXi(Integer paiXi) {
		this.paiXi = paiXi;
	}

	@Basic
	@Column(name = "PaiXi")
	public Integer getPaiXi() {
		return paiXi;
	}

	/**
	 * Stored by constant name, so renaming a constant of Enabled makes existing rows fail to load,
	 * while reordering the constants does not affect them.
	 */
	private Enabled zhuangTai;

	public void setZhuangTai(Enabled zhuangTai) {
		this.zhuangTai = zhuangTai;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "ZhuangTai")
	public Enabled getZhuangTai() {
		return zhuangTai;
	}

	private ZheKouQiYongLeiXin qiYongLeiXin;

	public void setQiYongLeiXin(ZheKouQiYongLeiXin qiYongLeiXin) {
		this.qiYongLeiXin = qiYongLeiXin;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "QiYongLeiXin")
	public ZheKouQiYongLeiXin getQiYongLeiXin() {
		return qiYongLeiXin;
	}

	private Date kaiShiRiQi;

	public void setKaiShiRiQi(Date kaiShiRiQi) {
		this.kaiShiRiQi = kaiShiRiQi;
	}

	@Basic
	@Column(name = "KaiShiRiQi")
	public Date getKaiShiRiQi() {
		return kaiShiRiQi;
	}

	private Date jieShuRiQi;

	public void setJieShuRiQi(Date jieShuRiQi) {
		this.jieShuRiQi = jieShuRiQi;
	}

	@Basic
	@Column(name = "JieShuRiQi")
	public Date getJieShuRiQi() {
		return jieShuRiQi;
	}

	/**
	 * First of four parallel slots. Each slot is an on flag plus a start and an end timestamp, and
	 * only the flag getter substitutes a default, so the slot times can still come back null.
	 */
	private Boolean shiJianDuan1;

	public void setShiJianDuan1(Boolean shiJianDuan1) {
		this.shiJianDuan1 = shiJianDuan1;
	}

	@Basic
	@Column(name = "ShiJianDuan1")
	public Boolean getShiJianDuan1() {
		if(shiJianDuan1 == null){
			return false;
		}
		return shiJianDuan1;
	}

	private Timestamp kaiShiShiJian1;

	public void setKaiShiShiJian1(Timestamp kaiShiShiJian1) {
		this.kaiShiShiJian1 = kaiShiShiJian1;
	}

	@Basic
	@Column(name = "KaiShiShiJian1")
	public Timestamp getKaiShiShiJian1() {
		return kaiShiShiJian1;
	}

	private Timestamp jieShuShiJian1;

	public void setJieShuShiJian1(Timestamp jieShuShiJian1) {
		this.jieShuShiJian1 = jieShuShiJian1;
	}

	@Basic
	@Column(name = "JieShuShiJian1")
	public Timestamp getJieShuShiJian1() {
		return jieShuShiJian1;
	}

	private Boolean shiJianDuan2;

	public void setShiJianDuan2(Boolean shiJianDuan2) {
		this.shiJianDuan2 = shiJianDuan2;
	}

	@Basic
	@Column(name = "ShiJianDuan2")
	public Boolean getShiJianDuan2() {
		if(shiJianDuan2 == null){
			return false;
		}
		return shiJianDuan2;
	}

	private Timestamp kaiShiShiJian2;

	public void setKaiShiShiJian2(Timestamp kaiShiShiJian2) {
		this.kaiShiShiJian2 = kaiShiShiJian2;
	}

	@Basic
	@Column(name = "KaiShiShiJian2")
	public Timestamp getKaiShiShiJian2() {
		return kaiShiShiJian2;
	}

	private Timestamp jieShuShiJian2;

	public void setJieShuShiJian2(Timestamp jieShuShiJian2) {
		this.jieShuShiJian2 = jieShuShiJian2;
	}

	@Basic
	@Column(name = "JieShuShiJian2")
	public Timestamp getJieShuShiJian2() {
		return jieShuShiJian2;
	}

	private Boolean shiJianDuan3;

	public void setShiJianDuan3(Boolean shiJianDuan3) {
		this.shiJianDuan3 = shiJianDuan3;
	}

	@Basic
	@Column(name = "ShiJianDuan3")
	public Boolean getShiJianDuan3() {
		if(shiJianDuan3 == null){
			return false;
		}
		return shiJianDuan3;
	}

	private Timestamp kaiShiShiJian3;

	public void setKaiShiShiJian3(Timestamp kaiShiShiJian3) {
		this.kaiShiShiJian3 = kaiShiShiJian3;
	}

	@Basic
	@Column(name = "KaiShiShiJian3")
	public Timestamp getKaiShiShiJian3() {
		return kaiShiShiJian3;
	}

	private Timestamp jieShuShiJian3;

	public void setJieShuShiJian3(Timestamp jieShuShiJian3) {
		this.jieShuShiJian3 = jieShuShiJian3;
	}

	@Basic
	@Column(name = "JieShuShiJian3")
	public Timestamp getJieShuShiJian3() {
		return jieShuShiJian3;
	}

	private Boolean shiJianDuan4;

	public void setShiJianDuan4(Boolean shiJianDuan4) {
		this.shiJianDuan4 = shiJianDuan4;
	}

	@Basic
	@Column(name = "ShiJianDuan4")
	public Boolean getShiJianDuan4() {
		if(shiJianDuan4 == null){
			return false;
		}
		return shiJianDuan4;
	}

	private Timestamp kaiShiShiJian4;

	public void setKaiShiShiJian4(Timestamp kaiShiShiJian4) {
		this.kaiShiShiJian4 = kaiShiShiJian4;
	}

	@Basic
	@Column(name = "KaiShiShiJian4")
	public Timestamp getKaiShiShiJian4() {
		return kaiShiShiJian4;
	}

	private Timestamp jieShuShiJian4;

	public void setJieShuShiJian4(Timestamp jieShuShiJian4) {
		this.jieShuShiJian4 = jieShuShiJian4;
	}

	@Basic
	@Column(name = "JieShuShiJian4")
	public Timestamp getJieShuShiJian4() {
		return jieShuShiJian4;
	}

	private Boolean monday;

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}

	@Basic
	@Column(name = "Monday")
	public Boolean getMonday() {
		// The seven weekday flags follow the same pattern: an unset day reads as false and is
		// persisted as false.
		if(monday == null){
			return false;
		}
		return monday;
	}

	private Boolean tuesday;

	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}

	@Basic
	@Column(name = "Tuesday")
	public Boolean getTuesday() {
		if(tuesday == null){
			return false;
		}
		return tuesday;
	}

	private Boolean wednesday;

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}

	@Basic
	@Column(name = "Wednesday")
	public Boolean getWednesday() {
		if(wednesday == null){
			return false;
		}
		return wednesday;
	}

	private Boolean thursday;

	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}

	@Basic
	@Column(name = "Thursday")
	public Boolean getThursday() {
		if(thursday == null){
			return false;
		}
		return thursday;
	}

	private Boolean friday;

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}

	@Basic
	@Column(name = "Friday")
	public Boolean getFriday() {
		if(friday == null){
			return false;
		}
		return friday;
	}

	private Boolean saturday;

	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	@Basic
	@Column(name = "Saturday")
	public Boolean getSaturday() {
		if(saturday == null){
			return false;
		}
		return saturday;
	}

	private Boolean sunday;

	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	@Basic
	@Column(name = "Sunday")
	public Boolean getSunday() {
		if(sunday == null){
			return false;
		}
		return sunday;
	}

	/**
	 * Marked transient so that, under property access, the provider does not treat this derived
	 * getter as a mapped column.
	 */
	@Transient
	public String getDspName() {
		// Without a code only the name is shown; otherwise the code is put in parentheses in
		// front, e.g. ID "A01" and name "Cash" give "(A01)Cash". A null name is printed by
		// String.format as the text "null".
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	/********杂项**********************************************************************/
	// 一定要为变量赋初始值。
	private Set<CpInZheKouFanShi> cais = new HashSet<CpInZheKouFanShi>();

	/**
	 * Adds only to this side. Since the collection is mappedBy "zheKou", the child's own zheKou
	 * reference is what the provider writes, so it must point at this instance too or the link is
	 * not stored.
	 */
	public void addCai(CpInZheKouFanShi cai) {
		this.cais.add(cai);
	}

	/**
	 * Private, for the provider, which replaces the initial HashSet with its own tracking
	 * collection when loading.
	 */
	private void setCais(Set<CpInZheKouFanShi> cais) {
		this.cais = cais;
	}

	/**
	 * CascadeType.ALL carries save, merge and delete on to every child, and DELETE_ORPHAN deletes
	 * a child's row when it is removed from this set. LAZY means the set is filled on first
	 * access, which needs an open session.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "zheKou")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "Cai")
	public Set<CpInZheKouFanShi> getCais() {
		return this.cais;
	}

	private Set<TblType_Discount> tais = new HashSet<TblType_Discount>();

	/**
	 * As with addCai, the child's discountType property holds the foreign key and must be set to
	 * this instance as well.
	 */
	public void addTai(TblType_Discount tai) {
		this.tais.add(tai);
	}

	private void setTais(Set<TblType_Discount> tais) {
		this.tais = tais;
	}

	/**
	 * Cascade and orphan deletion work as for getCais, so clearing this set removes every linked
	 * row on flush.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "Tai")
	public Set<TblType_Discount> getTais() {
		return this.tais;
	}

	private Set<UserType_DaZheQuanXian> yongHuZs = new HashSet<UserType_DaZheQuanXian>();

	/**
	 * The owning side for this set and the next is the child's quanX property, so that property
	 * has to be set to this instance along with adding it here.
	 */
	public void addYongHuZ(UserType_DaZheQuanXian yongHuZ) {
		this.yongHuZs.add(yongHuZ);
	}

	private void setYongHuZs(Set<UserType_DaZheQuanXian> yongHuZs) {
		this.yongHuZs = yongHuZs;
	}

	/**
	 * Children here and in getYongHus are deleted together with this entity through the cascade.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "quanX")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "YongHuZ")
	public Set<UserType_DaZheQuanXian> getYongHuZs() {
		return this.yongHuZs;
	}

	private Set<User_DaZheQuanXian> yongHus = new HashSet<User_DaZheQuanXian>();

	public void addYongHu(User_DaZheQuanXian yongHu) {
		this.yongHus.add(yongHu);
	}

	private void setYongHus(Set<User_DaZheQuanXian> yongHus) {
		this.yongHus = yongHus;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "quanX")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "YongHu")
	public Set<User_DaZheQuanXian> getYongHus() {
		return this.yongHus;
	}

	private Set<Crm_member_discount> mumberTypes= new HashSet<Crm_member_discount>();
	public void addMumberType(Crm_member_discount mumberType){
		this.mumberTypes.add(mumberType);
	}
	private void setMumberTypes(Set<Crm_member_discount> mumberTypes) {
		this.mumberTypes = mumberTypes;
	}
	/**
	 * mappedBy "discountType" is the same property name used by getTais, getNewMumberTypes,
	 * getCreditAccounts, getZdzkWeeks and getZdzkSds; each of those child types carries its own
	 * discountType reference.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "MumberType")
	public Set<Crm_member_discount> getMumberTypes() {
		return this.mumberTypes;
	}
	
	private Set<Crm_member_discount_New> newMumberTypes= new HashSet<Crm_member_discount_New>();
	/**
	 * Like the other add methods, this touches only the in-memory set; the child's discountType
	 * must also refer here for the row to be linked.
	 */
	public void addNewMumberType(Crm_member_discount_New newMumberType){
		this.newMumberTypes.add(newMumberType);
	}
	private void setNewMumberTypes(Set<Crm_member_discount_New> newMumberTypes) {
		this.newMumberTypes = newMumberTypes;
	}
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "NewMumberType")
	public Set<Crm_member_discount_New> getNewMumberTypes() {
		return this.newMumberTypes;
	}
	
	private Set<Crm_CreditAccount_ZheKou> creditAccounts= new HashSet<Crm_CreditAccount_ZheKou>();
	public void addCreditAccount(Crm_CreditAccount_ZheKou creditAccount){
		this.creditAccounts.add(creditAccount);
	}
	private void setCreditAccounts(Set<Crm_CreditAccount_ZheKou> creditAccounts) {
		this.creditAccounts = creditAccounts;
	}
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "CreditAccount")
	public Set<Crm_CreditAccount_ZheKou> getCreditAccounts() {
		return this.creditAccounts;
	}
	
	private Set<RC_ZiDongZheKouWeeks> zdzkWeeks = new HashSet<RC_ZiDongZheKouWeeks>();
	/**
	 * The weekly and time-slot sets below are loaded, cascaded and orphan-deleted the same way as
	 * the sets above.
	 */
	public void addZdzkWeek(RC_ZiDongZheKouWeeks zdzkWeek){
		this.zdzkWeeks.add(zdzkWeek);
	}
	private void setZdzkWeeks(Set<RC_ZiDongZheKouWeeks> zdzkWeeks) {
		this.zdzkWeeks = zdzkWeeks;
	}
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "ZdzkWeek")
	public Set<RC_ZiDongZheKouWeeks> getZdzkWeeks() {
		return this.zdzkWeeks;
	}


	
	private Set<RC_ShiDuanInWeeks> zdzkSds = new HashSet<RC_ShiDuanInWeeks>();
	public void addZdzkSd(RC_ShiDuanInWeeks zdzkSd){
		this.zdzkSds.add(zdzkSd);
	}
	private void setZdzkSds(Set<RC_ShiDuanInWeeks> zdzkSds) {
		this.zdzkSds = zdzkSds;
	}
	/**
	 * Last child set; removing an element here deletes that child's row on the next flush.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "discountType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "ZdzkSd")
	public Set<RC_ShiDuanInWeeks> getZdzkSds() {
		return this.zdzkSds;
	}
	
	

	/** 同一对象，或两者主键都不为空且相等时，才视为同一实体 */
	@Override
	public boolean equals(Object obj) {
		// PID is filled in by the database on insert, so an instance that has not been saved yet
		// equals only itself; otherwise only two saved rows with the same PID compare equal.
		if (this == obj)
			return true;
		// instanceof also accepts subclasses, and a null obj fails the test and falls through to
		// false.
		if (obj instanceof ZheKouFangShi) {
			// Reads the key through getPID() rather than the field, so a subclass that overrides
			// the getter is asked for its own key.
			Integer id = this.getPID();
			Integer otherId = ((ZheKouFangShi) obj).getPID();
			if (id != null && otherId != null)
				return id.equals(otherId);
		}
		return false;
	}

	/** 获得实体类id的散列码 */
	@Override
	public int hashCode() {
		Integer id = this.getPID();
		// Saved instances hash to their key value, e.g. PID 42 gives 42, consistent with equals
		// comparing keys.
		if (id != null)
			return id;
		// Unsaved instances use the identity hash, so an instance's hash changes when its key is
		// assigned on insert.
		return super.hashCode();
	}

}
