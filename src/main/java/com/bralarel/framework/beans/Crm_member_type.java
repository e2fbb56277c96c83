/*
 * A JPA entity for one member type. It holds scalar settings such as point rates, limits, a
 * deposit and several flags, plus lazy one-to-many collections of child rows that point back to
 * it. Every mapping annotation sits on a getter, so Hibernate reads and writes state through the
 * accessors, and the getters' null defaults are what get persisted. Numeric getters return zero
 * for null and otherwise rescale to ten decimals. Boolean getters return false for null. Integer
 * and enum getters pass values through unchanged. Equality and hashing follow the generated PID.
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * Crm_member_type entity.
 * 
 */
@Entity
public class Crm_member_type {
	/**
	 * Null until the database assigns an identity value on insert. While it is null, equals treats
	 * the instance as equal only to itself and hashCode falls back to identity.
	 */
	private Integer pID;// 非空自增

	/**
	 * An ordinary mapped column with no link to PID in this class; nothing here copies or derives
	 * one from the other.
	 */
	private Integer pIDTmp;

	private String iD;// 编码

	private String name;// 名称

	private BigDecimal dailyIntegral;// 初始每日积分

	private BigDecimal integralRate;// 积分率

	private BigDecimal minIntegral;// 最小积分留存

	private BigDecimal creditValue;// 核减额度

	private Boolean autoUpg;// 是否自动升级

	private BigDecimal yaJin;// 押金

	private YKT_TK_FLAG returnFalg;// 是否自动退款

	private HuiYuanZhuangTai status;// 状态

	private Boolean saveWithGift;// 储值赠送

	private Boolean saveOnlyOnce;// 只能储值一次

	private Boolean temp;

	private BigDecimal timeMax;

	private BigDecimal dayMax;

	private Integer dayTimeMax;

	private BigDecimal cvtMoneyRate;

	private BigDecimal initIntegral;

	private BigDecimal initAmount;

	private BigDecimal retMoneyRate;

	private Boolean needJinEWhenInit;

	private Boolean notBatchSave;

	private Boolean resetWhenBatchSave;

	private Integer jiFenSaveNum;

	private Boolean fromWX;

	private BigDecimal upgradeIntegral;

	private Boolean upgradeIntegralReset;

	// Constructors

	/** default constructor */
	public Crm_member_type() {
	}

	// Property accessors
	public void setPID(Integer pID) {
		// Assigning a PID changes hashCode, so an instance already inside a HashSet cannot be
		// found by contains or remove afterwards.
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

	public void setDailyIntegral(BigDecimal dailyIntegral) {
		this.dailyIntegral = dailyIntegral;
	}

	@Basic
	@Column(name = "DailyIntegral", precision = 19, scale = 10)
	public BigDecimal getDailyIntegral() {
		// The null case returns BigDecimal.ZERO with scale 0, while the non-null path returns
		// scale 10. BigDecimal.equals compares scale, so ZERO.equals(new
		// BigDecimal("0.0000000000")) is false; compare these values with compareTo instead.
		if (dailyIntegral == null) {
			return BigDecimal.ZERO;
		}
		// setScale returns a new value and leaves the field as stored. Half-even rounding at ten
		// places matches the column scale: 1.5 becomes 1.5000000000, and 0.12345678905 becomes
		// 0.1234567890 because the dropped digit is exactly 5 and the kept digit 0 is even.
		return this.dailyIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIntegralRate(BigDecimal integralRate) {
		this.integralRate = integralRate;
	}

	@Basic
	@Column(name = "IntegralRate", precision = 19, scale = 10)
	public BigDecimal getIntegralRate() {
		if (integralRate == null) {
			return BigDecimal.ZERO;
		}
		return this.integralRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setMinIntegral(BigDecimal minIntegral) {
		this.minIntegral = minIntegral;
	}

	@Basic
	@Column(name = "MinIntegral", precision = 19, scale = 10)
	public BigDecimal getMinIntegral() {
		if (minIntegral == null) {
			return BigDecimal.ZERO;
		}
		return this.minIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCreditValue(BigDecimal creditValue) {
		this.creditValue = creditValue;
	}

	@Basic
	@Column(name = "CreditValue", precision = 19, scale = 10)
	public BigDecimal getCreditValue() {
		if (creditValue == null) {
			return BigDecimal.ZERO;
		}
		return this.creditValue.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAutoUpg(Boolean autoUpg) {
		this.autoUpg = autoUpg;
	}

	@Basic
	@Column(name = "AutoUpg")
	public Boolean getAutoUpg() {
		// The getter never returns null. A field set to null reads back as false, and because of
		// property access it is persisted as false.
		if (autoUpg == null) {
			return false;
		}
		return this.autoUpg;
	}

	public void setYaJin(BigDecimal yaJin) {
		this.yaJin = yaJin;
	}

	@Basic
	@Column(name = "YaJin", precision = 19, scale = 10)
	public BigDecimal getYaJin() {
		if (yaJin == null) {
			return BigDecimal.ZERO;
		}
		return this.yaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setReturnFalg(YKT_TK_FLAG returnFalg) {
		this.returnFalg = returnFalg;
	}

	/**
	 * EnumType.STRING stores the constant's name, so renaming a constant of YKT_TK_FLAG leaves
	 * existing rows unreadable. Unlike the Boolean getters, this one has no default and returns
	 * null when unset.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "ReturnFalg")
	public YKT_TK_FLAG getReturnFalg() {
		return this.returnFalg;
	}

	public void setStatus(HuiYuanZhuangTai status) {
		this.status = status;
	}

	/**
	 * Also stored by constant name, and returned as is, so status can be null.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public HuiYuanZhuangTai getStatus() {
		return this.status;
	}

	public void setSaveWithGift(Boolean saveWithGift) {
		this.saveWithGift = saveWithGift;
	}

	@Basic
	@Column(name = "SaveWithGift")
	public Boolean getSaveWithGift() {
		if (saveWithGift == null) {
			return false;
		}
		return this.saveWithGift;
	}

	public void setSaveOnlyOnce(Boolean saveOnlyOnce) {
		this.saveOnlyOnce = saveOnlyOnce;
	}

	@Basic
	@Column(name = "SaveOnlyOnce")
	public Boolean getSaveOnlyOnce() {
		if (saveOnlyOnce == null) {
			return false;
		}
		return this.saveOnlyOnce;
	}

	public void setTemp(Boolean temp) {
		this.temp = temp;
	}

	@Basic
	@Column(name = "Temp")
	public Boolean getTemp() {
		if (temp == null) {
			return false;
		}
		return this.temp;
	}

	public void setTimeMax(BigDecimal timeMax) {
		this.timeMax = timeMax;
	}

	@Basic
	@Column(name = "TimeMax", precision = 19, scale = 10)
	public BigDecimal getTimeMax() {
		if (timeMax == null) {
			return BigDecimal.ZERO;
		}
		// The same null-to-zero and ten-decimal rescaling as the other BigDecimal getters.
		return this.timeMax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDayMax(BigDecimal dayMax) {
		this.dayMax = dayMax;
	}

	@Basic
	@Column(name = "DayMax", precision = 19, scale = 10)
	public BigDecimal getDayMax() {
		if (dayMax == null) {
			return BigDecimal.ZERO;
		}
		return this.dayMax.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDayTimeMax(Integer dayTimeMax) {
		this.dayTimeMax = dayTimeMax;
	}

	@Basic
	@Column(name = "DayTimeMax")
	public Integer getDayTimeMax() {
		// There is no default here, unlike the BigDecimal columns. Null passes through, and
		// unboxing it into an int throws NullPointerException.
		return this.dayTimeMax;
	}

	public void setCvtMoneyRate(BigDecimal cvtMoneyRate) {
		this.cvtMoneyRate = cvtMoneyRate;
	}

	@Basic
	@Column(name = "CvtMoneyRate", precision = 19, scale = 10)
	public BigDecimal getCvtMoneyRate() {
		if (cvtMoneyRate == null) {
			return BigDecimal.ZERO;
		}
		return this.cvtMoneyRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setInitIntegral(BigDecimal initIntegral) {
		this.initIntegral = initIntegral;
	}

	@Basic
	@Column(name = "InitIntegral", precision = 19, scale = 10)
	public BigDecimal getInitIntegral() {
		if (initIntegral == null) {
			return BigDecimal.ZERO;
		}
		return this.initIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setInitAmount(BigDecimal initAmount) {
		this.initAmount = initAmount;
	}

	@Basic
	@Column(name = "InitAmount", precision = 19, scale = 10)
	public BigDecimal getInitAmount() {
		if (initAmount == null) {
			return BigDecimal.ZERO;
		}
		return this.initAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setRetMoneyRate(BigDecimal retMoneyRate) {
		this.retMoneyRate = retMoneyRate;
	}

	@Basic
	@Column(name = "RetMoneyRate", precision = 19, scale = 10)
	public BigDecimal getRetMoneyRate() {
		if (retMoneyRate == null) {
			return BigDecimal.ZERO;
		}
		return this.retMoneyRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setNeedJinEWhenInit(Boolean needJinEWhenInit) {
		this.needJinEWhenInit = needJinEWhenInit;
	}

	@Basic
	@Column(name = "NeedJinEWhenInit")
	public Boolean getNeedJinEWhenInit() {
		if (needJinEWhenInit == null) {
			return false;
		}
		return this.needJinEWhenInit;
	}

	public void setNotBatchSave(Boolean notBatchSave) {
		this.notBatchSave = notBatchSave;
	}

	@Basic
	@Column(name = "NotBatchSave")
	public Boolean getNotBatchSave() {
		if (notBatchSave == null) {
			return false;
		}
		return this.notBatchSave;
	}

	public void setResetWhenBatchSave(Boolean resetWhenBatchSave) {
		this.resetWhenBatchSave = resetWhenBatchSave;
	}

	@Basic
	@Column(name = "ResetWhenBatchSave")
	public Boolean getResetWhenBatchSave() {
		if (resetWhenBatchSave == null) {
			return false;
		}
		return this.resetWhenBatchSave;
	}

	public void setJiFenSaveNum(Integer jiFenSaveNum) {
		this.jiFenSaveNum = jiFenSaveNum;
	}

	@Basic
	@Column(name = "JiFenSaveNum")
	public Integer getJiFenSaveNum() {
		// Returned unchanged and possibly null, like dayTimeMax.
		return this.jiFenSaveNum;
	}

	public void setFromWX(Boolean fromWX) {
		this.fromWX = fromWX;
	}

	@Basic
	@Column(name = "FromWX")
	public Boolean getFromWX() {
		if (fromWX == null) {
			return false;
		}
		return this.fromWX;
	}

	public void setUpgradeIntegral(BigDecimal upgradeIntegral) {
		this.upgradeIntegral = upgradeIntegral;
	}

	@Basic
	@Column(name = "UpgradeIntegral", precision = 19, scale = 10)
	public BigDecimal getUpgradeIntegral() {
		if (upgradeIntegral == null) {
			return BigDecimal.ZERO;
		}
		return this.upgradeIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setUpgradeIntegralReset(Boolean upgradeIntegralReset) {
		this.upgradeIntegralReset = upgradeIntegralReset;
	}

	@Basic
	@Column(name = "UpgradeIntegralReset")
	public Boolean getUpgradeIntegralReset() {
		if (upgradeIntegralReset == null) {
			return false;
		}
		return this.upgradeIntegralReset;
	}

	/**
	 * 显示在combobox接口的名称
	 */
	@Transient
	public String getDspName() {
		// Without an ID the bare name is returned, which may itself be null.
		if (this.getID() == null)
			return this.getName();

		// For ID "01" and name "Gold" this gives "(01)Gold". A null name is formatted as the text
		// "null", giving "(01)null".
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	/**
	 * Starts as an empty HashSet so add works on a new, unsaved instance. When loading, Hibernate
	 * installs its own lazy collection through the private setter.
	 */
	private Set<Crm_member_discount> discountTypes = new HashSet<Crm_member_discount>();

	public void addDiscountType(Crm_member_discount discountType) {
		// Only this in-memory set is changed. The child's memberType field owns the foreign key
		// because of mappedBy, and this method does not set it, so the caller must set it for the
		// link to be saved. A child equal to one already present is ignored.
		discountTypes.add(discountType);
	}

	private void setDiscountTypes(Set<Crm_member_discount> discountTypes) {
		this.discountTypes = discountTypes;
	}

	/**
	 * CascadeType.ALL carries save, merge and delete from the type to each discount. DELETE_ORPHAN
	 * also deletes a child's row on flush once it is removed from this set. Reading the set
	 * outside an open session fails because it is lazy. The setter is private, and Hibernate
	 * requires the same collection instance to stay referenced while orphan removal is on.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DiscountType")
	public Set<Crm_member_discount> getDiscountTypes() {
		return this.discountTypes;
	}

	private Set<Crm_member_discount_New> discountTypeNewMembers = new HashSet<Crm_member_discount_New>();

	public void addDiscountTypeNewMember(Crm_member_discount_New discountTypeNewMember) {
		// Like addDiscountType, this adds to the inverse side only; the child's memberType must be
		// set for the row to link.
		discountTypeNewMembers.add(discountTypeNewMember);
	}

	private void setDiscountTypeNewMembers(Set<Crm_member_discount_New> discountTypeNewMembers) {
		this.discountTypeNewMembers = discountTypeNewMembers;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "DiscountTypeNewMember")
	public Set<Crm_member_discount_New> getDiscountTypeNewMembers() {
		return this.discountTypeNewMembers;
	}

	private Set<Crm_GiftExchangeMode> giftExcModes = new HashSet<Crm_GiftExchangeMode>();

	public void addGiftExcMode(Crm_GiftExchangeMode giftExcMode) {
		giftExcModes.add(giftExcMode);
	}

	private void setGiftExcModes(Set<Crm_GiftExchangeMode> giftExcModes) {
		this.giftExcModes = giftExcModes;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "GiftExcMode")
	public Set<Crm_GiftExchangeMode> getGiftExcModes() {
		// Gift exchange modes follow the same cascade and orphan-removal rules as the discount
		// sets.
		return this.giftExcModes;
	}

	private Set<MN_CaiPinAndMember> foodPrices = new HashSet<MN_CaiPinAndMember>();

	public void addFoodPrice(MN_CaiPinAndMember foodPrice) {
		foodPrices.add(foodPrice);
	}

	private void setFoodPrices(Set<MN_CaiPinAndMember> foodPrices) {
		this.foodPrices = foodPrices;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "FoodPrice")
	public Set<MN_CaiPinAndMember> getFoodPrices() {
		return this.foodPrices;
	}

	private Set<RC_JFGZ_HYLX> jFGZs = new HashSet<RC_JFGZ_HYLX>();

	public void addJFGZ(RC_JFGZ_HYLX jFGZ) {
		// Only the set is updated; the child's huiYLX field, not memberType, holds the
		// back-reference for this collection.
		jFGZs.add(jFGZ);
	}

	private void setJFGZs(Set<RC_JFGZ_HYLX> jFGZs) {
		this.jFGZs = jFGZs;
	}

	/**
	 * mappedBy names huiYLX because the child class uses that field for its member-type reference;
	 * every other collection here uses memberType.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "huiYLX")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JFGZ")
	public Set<RC_JFGZ_HYLX> getJFGZs() {
		return this.jFGZs;
	}

	private Set<RC_SaveRuleAndMember> cZGZs = new HashSet<RC_SaveRuleAndMember>();

	public void addCZGZ(RC_SaveRuleAndMember cZGZ) {
		cZGZs.add(cZGZ);
	}

	private void setCZGZs(Set<RC_SaveRuleAndMember> cZGZs) {
		this.cZGZs = cZGZs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "CZGZ")
	public Set<RC_SaveRuleAndMember> getCZGZs() {
		// Removing a rule from this set deletes its row at flush through DELETE_ORPHAN.
		return this.cZGZs;
	}

	private Set<RC_ChuZhiExchangeMode> jFDHCZs = new HashSet<RC_ChuZhiExchangeMode>();

	public void addJFDHCZ(RC_ChuZhiExchangeMode jFDHCZ) {
		jFDHCZs.add(jFDHCZ);
	}

	private void setJFDHCZs(Set<RC_ChuZhiExchangeMode> jFDHCZs) {
		this.jFDHCZs = jFDHCZs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JFDHCZ")
	public Set<RC_ChuZhiExchangeMode> getJFDHCZs() {
		return this.jFDHCZs;
	}

	private Set<RC_CaiPinExchangeMode> jFDHCPs = new HashSet<RC_CaiPinExchangeMode>();

	public void addJFDHCP(RC_CaiPinExchangeMode jFDHCP) {
		jFDHCPs.add(jFDHCP);
	}

	private void setJFDHCPs(Set<RC_CaiPinExchangeMode> jFDHCPs) {
		this.jFDHCPs = jFDHCPs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JFDHCP")
	public Set<RC_CaiPinExchangeMode> getJFDHCPs() {
		return this.jFDHCPs;
	}

	private Set<NM_FoodSpcPriceItem> specialPrices = new HashSet<NM_FoodSpcPriceItem>();

	public void addSpecialPrice(NM_FoodSpcPriceItem specialPrice) {
		specialPrices.add(specialPrice);
	}

	private void setSpecialPrices(Set<NM_FoodSpcPriceItem> specialPrices) {
		this.specialPrices = specialPrices;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "SpecialPrice")
	public Set<NM_FoodSpcPriceItem> getSpecialPrices() {
		// Special price items cascade and orphan-delete with this type in the same way.
		return this.specialPrices;
	}

	private Set<Crm_SaveRule_MemberType_Nomatch> saveRule_Nomatchs = new HashSet<Crm_SaveRule_MemberType_Nomatch>();

	public void addSaveRule_Nomatch(
			Crm_SaveRule_MemberType_Nomatch saveRule_Nomatch) {
		saveRule_Nomatchs.add(saveRule_Nomatch);
	}

	private void setSaveRule_Nomatchs(
			Set<Crm_SaveRule_MemberType_Nomatch> saveRule_Nomatchs) {
		this.saveRule_Nomatchs = saveRule_Nomatchs;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "SaveRule_Nomatch")
	public Set<Crm_SaveRule_MemberType_Nomatch> getSaveRule_Nomatchs() {
		// Lazily loaded, so the set must be read inside a session or after an explicit fetch.
		return this.saveRule_Nomatchs;
	}

	private Set<Crm_member> nembers = new HashSet<Crm_member>();

	public void addNember(Crm_member nember) {
		// Adds the member to this set only; the member's memberType must also point here.
		nembers.add(nember);
	}

	private void setNembers(Set<Crm_member> nembers) {
		this.nembers = nembers;
	}

	/**
	 * With CascadeType.ALL and DELETE_ORPHAN on members, deleting a member type also deletes every
	 * member in this set. Removing a member from the set deletes that member's row.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Nember")
	public Set<Crm_member> getNembers() {
		return this.nembers;
	}

	private Set<RC_CpHylxjgInJiaGeZu> hylxjgInJiaGeZus = new HashSet<RC_CpHylxjgInJiaGeZu>();

	public void addHylxjgInJiaGeZu(RC_CpHylxjgInJiaGeZu hylxjgInJiaGeZu) {
		hylxjgInJiaGeZus.add(hylxjgInJiaGeZu);
	}

	private void setHylxjgInJiaGeZus(Set<RC_CpHylxjgInJiaGeZu> hylxjgInJiaGeZus) {
		this.hylxjgInJiaGeZus = hylxjgInJiaGeZus;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "HylxjgInJiaGeZu")
	public Set<RC_CpHylxjgInJiaGeZu> getHylxjgInJiaGeZus() {
		// Price-group entries also follow cascade-all with orphan removal.
		return this.hylxjgInJiaGeZus;
	}

	private Set<Crm_MemberZiDongDianCai> ziDongDians = new HashSet<Crm_MemberZiDongDianCai>();

	public void addZiDongDian(Crm_MemberZiDongDianCai ziDongDian) {
		ziDongDians.add(ziDongDian);
	}

	private void setZiDongDians(Set<Crm_MemberZiDongDianCai> ziDongDians) {
		this.ziDongDians = ziDongDians;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZiDongDian")
	public Set<Crm_MemberZiDongDianCai> getZiDongDians() {
		// Removing an entry from this set deletes it at flush.
		return this.ziDongDians;
	}

	private Set<Crm_MemberZiDongDianCai_New> ziDongDianNewMembers = new HashSet<Crm_MemberZiDongDianCai_New>();

	public void addZiDongDianNewMember(
			Crm_MemberZiDongDianCai_New ziDongDianNewMember) {
		ziDongDianNewMembers.add(ziDongDianNewMember);
	}

	private void setZiDongDianNewMembers(
			Set<Crm_MemberZiDongDianCai_New> ziDongDianNewMembers) {
		this.ziDongDianNewMembers = ziDongDianNewMembers;
	}

	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "memberType")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ZiDongDianNewMember")
	public Set<Crm_MemberZiDongDianCai_New> getZiDongDianNewMembers() {
		// The last child collection; it uses the same inverse memberType mapping and the same
		// delete-orphan behaviour.
		return this.ziDongDianNewMembers;
	}

	/**
	 * Two instances are equal only when both have a PID and the PIDs match. An instance that has
	 * not been given a PID yet compares unequal to every other instance, so sets may hold several
	 * unsaved copies of the same type.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Crm_member_type)) {
			return false;
		}
		// These go through getPID rather than the field, which keeps them correct when Hibernate
		// hands over a lazy proxy whose fields are not populated.
		Integer selfId = this.getPID();
		Integer otherId = ((Crm_member_type) other).getPID();
		// If either side is unsaved, the result falls through to false. Only the identity check
		// above makes an unsaved instance equal to itself.
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		Integer selfId = this.getPID();
		if (selfId != null) {
			// The hash is the PID value itself; for example, PID 7 hashes to 7. Two loaded copies
			// of the same row therefore share a hash, as equals requires.
			return selfId;
		}
		// The identity hash is used before saving. It differs from the PID-based hash used after
		// saving, so an instance put into a HashSet while unsaved has to be removed and re-added
		// once its PID is assigned.
		return super.hashCode();
	}
}
