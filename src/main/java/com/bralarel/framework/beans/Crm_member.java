/*
 * JPA entity for a member record: scalar columns, enum columns stored as names, a member type
 * reference, and two child collections. All mappings sit on the getters, so the persistence
 * provider reads and writes every value through them. As a result, whatever a getter normalises is
 * what gets flushed: null amounts become zero at scale 10, and null flags become false. Both child
 * sets cascade every operation and delete orphans, and the child side owns the link through its
 * member property. Equality and hashing depend on the database-generated PID, so results differ
 * before and after the first insert.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class Crm_member {
	
	private Integer pID;
	
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	
	/**
	 * The database assigns PID on insert (IDENTITY), so it stays null on a new instance until the
	 * insert runs, and equals and hashCode change behaviour at that moment.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}
	
	
	/**
	 * Plain nullable column with no part in identity; nothing in this class reads it.
	 */
	private Integer pIDTmp;
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}
	
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	
	
	
	private String iD;
	
	public void setID(String iD) {
		this.iD = iD;
	}
	
	@Basic
	@Column(name="ID")
	public String getID() {
		return iD;
	}
	
	
	
	private String name;
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Basic
	@Column(name="Name")
	public String getName() {
		return name;
	}
	
	
	
	
	private String spellName;
	
	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}
	
	@Basic
	@Column(name="SpellName")
	public String getSpellName() {
		return spellName;
	}
	
	
	
	/**
	 * Enum columns here are stored by constant name, so renaming a constant breaks existing rows
	 * while reordering constants does not.
	 */
	private HuiYuanZhuangTai status;
	
	public void setStatus(HuiYuanZhuangTai status) {
		this.status = status;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name="Status")
	public HuiYuanZhuangTai getStatus() {
		return status;
	}
	
	
	
	
	/**
	 * Stored by constant name like status; a stored name with no matching constant fails when the
	 * row is loaded.
	 */
	private Sex gender;
	
	public void setGender(Sex gender) {
		this.gender = gender;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name="Gender")
	public Sex getGender() {
		return gender;
	}
	
	
	
	
	private String phone1;
	
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	
	@Basic
	@Column(name="Phone1")
	public String getPhone1() {
		return phone1;
	}
	
	
	
	private String phone2;
	
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	
	@Basic
	@Column(name="Phone2")
	public String getPhone2() {
		return phone2;
	}
	
	
	
	private ZhengJianLeiXing certificateType;
	
	public void setCertificateType(ZhengJianLeiXing certificateType) {
		this.certificateType = certificateType;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name="CertificateType")
	public ZhengJianLeiXing getCertificateType() {
		return certificateType;
	}
	
	
	
	
	private String certificateNo;
	
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	
	@Basic
	@Column(name="CertificateNo")
	public String getCertificateNo() {
		return certificateNo;
	}
	
	
	
	
	private BigDecimal creditLine;
	
	public void setCreditLine(BigDecimal creditLine) {
		this.creditLine = creditLine;
	}
	
	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point in the column.
	 */
	@Basic
	@Column(name="CreditLine",precision=19,scale=10)
	public BigDecimal getCreditLine() {
		// A null amount reads as BigDecimal.ZERO, which has scale 0 rather than 10, so callers
		// comparing results should use compareTo: ZERO.equals(0E-10) is false although compareTo
		// gives 0.
		if (creditLine == null)
			return BigDecimal.ZERO;
		// setScale returns a new value and leaves the field untouched; half-even rounds
		// 1.23456789015 up to 1.2345678902 because the kept digit 1 is odd, but rounds
		// 1.23456789025 down to 1.2345678902 because 2 is even.
		return creditLine.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal accountBalance;
	
	public void setAccountBalance(BigDecimal accountBalance) {
		this.accountBalance = accountBalance;
	}
	
	@Basic
	@Column(name="AccountBalance",precision=19,scale=10)
	public BigDecimal getAccountBalance() {
		// Same null-to-zero and scale-10 rule as the credit line; under property access a stored
		// NULL is written back as 0 on the next flush of this row.
		if (accountBalance == null)
			return BigDecimal.ZERO;
		return accountBalance.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal lastAccountBalance;
	
	public void setLastAccountBalance(BigDecimal lastAccountBalance) {
		this.lastAccountBalance = lastAccountBalance;
	}
	
	@Basic
	@Column(name="LastAccountBalance",precision=19,scale=10)
	public BigDecimal getLastAccountBalance() {
		// Same normalisation as the other amounts; the field itself may still hold null or a
		// different scale.
		if (lastAccountBalance == null)
			return BigDecimal.ZERO;
		return lastAccountBalance.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal sumOfRecharge;
	
	public void setSumOfRecharge(BigDecimal sumOfRecharge) {
		this.sumOfRecharge = sumOfRecharge;
	}
	
	@Basic
	@Column(name="SumOfRecharge",precision=19,scale=10)
	public BigDecimal getSumOfRecharge() {
		// Same normalisation; extra decimals beyond ten are rounded half-even, never truncated.
		if (sumOfRecharge == null)
			return BigDecimal.ZERO;
		return sumOfRecharge.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal sumOfConsume;
	
	public void setSumOfConsume(BigDecimal sumOfConsume) {
		this.sumOfConsume = sumOfConsume;
	}
	
	@Basic
	@Column(name="SumOfConsume",precision=19,scale=10)
	public BigDecimal getSumOfConsume() {
		if (sumOfConsume == null)
			return BigDecimal.ZERO;
		return sumOfConsume.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal availableIntegral;
	
	public void setAvailableIntegral(BigDecimal availableIntegral) {
		this.availableIntegral = availableIntegral;
	}
	
	@Basic
	@Column(name="AvailableIntegral",precision=19,scale=10)
	public BigDecimal getAvailableIntegral() {
		// Same normalisation as the other amounts.
		if (availableIntegral == null)
			return BigDecimal.ZERO;
		return availableIntegral.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal lastAvailableIntegral;
	
	public void setLastAvailableIntegral(BigDecimal lastAvailableIntegral) {
		this.lastAvailableIntegral = lastAvailableIntegral;
	}
	
	@Basic
	@Column(name="LastAvailableIntegral",precision=19,scale=10)
	public BigDecimal getLastAvailableIntegral() {
		if (lastAvailableIntegral == null)
			return BigDecimal.ZERO;
		return lastAvailableIntegral.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal sumOfIntegral;
	
	public void setSumOfIntegral(BigDecimal sumOfIntegral) {
		this.sumOfIntegral = sumOfIntegral;
	}
	
	@Basic
	@Column(name="SumOfIntegral",precision=19,scale=10)
	public BigDecimal getSumOfIntegral() {
		if (sumOfIntegral == null)
			return BigDecimal.ZERO;
		return sumOfIntegral.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private Date joinTime;
	
	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}
	
	@Basic
	@Column(name="JoinTime")
	public Date getJoinTime() {
		return joinTime;
	}
	
	
	
	private Date birthday;
	
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	
	@Basic
	@Column(name="Birthday")
	public Date getBirthday() {
		return birthday;
	}
	
	
	
	private XieLi eduBackGround;
	
	public void setEduBackGround(XieLi eduBackGround) {
		this.eduBackGround = eduBackGround;
	}
	
	@Enumerated(EnumType.STRING)
	@Column(name="EduBackGround")
	public XieLi getEduBackGround() {
		return eduBackGround;
	}
	
	
	
	
	private String email;
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	@Basic
	@Column(name="Email")
	public String getEmail() {
		return email;
	}
	
	
	
	private String postalcode;
	
	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}
	
	@Basic
	@Column(name="Postalcode")
	public String getPostalcode() {
		return postalcode;
	}
	
	
	
	private String address;
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	@Basic
	@Column(name="Address")
	public String getAddress() {
		return address;
	}
	
	
	
	private String company;
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	@Basic
	@Column(name="Company")
	public String getCompany() {
		return company;
	}
	
	
	
	private String love;
	
	public void setLove(String love) {
		this.love = love;
	}
	
	@Basic
	@Column(name="Love")
	public String getLove() {
		return love;
	}
	
	
	
	private String taboo;
	
	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}
	
	@Basic
	@Column(name="Taboo")
	public String getTaboo() {
		return taboo;
	}
	
	
	
	private String shopID;
	
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	
	@Basic
	@Column(name="ShopID")
	public String getShopID() {
		return shopID;
	}
	
	
	
	private String shopName;
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	@Basic
	@Column(name="ShopName")
	public String getShopName() {
		return shopName;
	}
	
	
	
	private String comment;
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	@Basic
	@Column(name="Comment")
	public String getComment() {
		return comment;
	}
	
	
	
	/**
	 * Nullable Integer with no default, unlike the amount and flag getters; callers must handle
	 * null before unboxing.
	 */
	private Integer xiaoFeiCiShu;
	
	public void setXiaoFeiCiShu(Integer xiaoFeiCiShu) {
		this.xiaoFeiCiShu = xiaoFeiCiShu;
	}
	
	@Basic
	@Column(name="XiaoFeiCiShu")
	public Integer getXiaoFeiCiShu() {
		return xiaoFeiCiShu;
	}
	
	
	
	private String outID;
	
	public void setOutID(String outID) {
		this.outID = outID;
	}
	
	@Basic
	@Column(name="OutID")
	public String getOutID() {
		return outID;
	}
	
	
	
	private String yeWuYuan;
	
	public void setYeWuYuan(String yeWuYuan) {
		this.yeWuYuan = yeWuYuan;
	}
	
	@Basic
	@Column(name="YeWuYuan")
	public String getYeWuYuan() {
		return yeWuYuan;
	}
	
	
	
	private String city;
	
	public void setCity(String city) {
		this.city = city;
	}
	
	@Basic
	@Column(name="City")
	public String getCity() {
		return city;
	}
	
	
	
	private String province;
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	@Basic
	@Column(name="Province")
	public String getProvince() {
		return province;
	}
	
	
	
	private String country;
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	@Basic
	@Column(name="Country")
	public String getCountry() {
		return country;
	}
	
	
	
	private String headimgurl;
	
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	
	@Basic
	@Column(name="Headimgurl")
	public String getHeadimgurl() {
		return headimgurl;
	}
	
	
	
	/**
	 * Integer column, so values are limited to the int range.
	 */
	private Integer subscribe_time;
	
	public void setSubscribe_time(Integer subscribe_time) {
		this.subscribe_time = subscribe_time;
	}
	
	@Basic
	@Column(name="Subscribe_time")
	public Integer getSubscribe_time() {
		return subscribe_time;
	}
	
	
	
	private String remark;
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	@Basic
	@Column(name="Remark")
	public String getRemark() {
		return remark;
	}
	
	
	
	private Integer groupid;
	
	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}
	
	@Basic
	@Column(name="Groupid")
	public Integer getGroupid() {
		return groupid;
	}
	
	
	
	private Boolean fromWX;
	
	public void setFromWX(Boolean fromWX) {
		this.fromWX = fromWX;
	}
	
	@Basic
	@Column(name="FromWX")
	public Boolean getFromWX() {
		// An unset flag reads as false, and because the provider reads through this getter, it is
		// persisted as false rather than NULL.
		if (fromWX == null)
			return false;
		return fromWX;
	}
	
	
	
	private BigDecimal usableTime;
	
	public void setUsableTime(BigDecimal usableTime) {
		this.usableTime = usableTime;
	}
	
	@Basic
	@Column(name="UsableTime",precision=19,scale=10)
	public BigDecimal getUsableTime() {
		// Same null-to-zero and scale-10 rule as the other amounts.
		if (usableTime == null)
			return BigDecimal.ZERO;
		return usableTime.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private BigDecimal upgradeIntegral;
	
	public void setUpgradeIntegral(BigDecimal upgradeIntegral) {
		this.upgradeIntegral = upgradeIntegral;
	}
	
	@Basic
	@Column(name="UpgradeIntegral",precision=19,scale=10)
	public BigDecimal getUpgradeIntegral() {
		if (upgradeIntegral == null)
			return BigDecimal.ZERO;
		return upgradeIntegral.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	
	private Boolean upgradeIntegralReset;
	
	public void setUpgradeIntegralReset(Boolean upgradeIntegralReset) {
		this.upgradeIntegralReset = upgradeIntegralReset;
	}
	
	@Basic
	@Column(name="UpgradeIntegralReset")
	public Boolean getUpgradeIntegralReset() {
		// Null reads as false, just like fromWX.
		if(upgradeIntegralReset == null)
			return false;
		return upgradeIntegralReset;
	}
	
	
	
	/**
	 * Not mapped; derived on each call from ID and name.
	 */
	@Transient
	public String getDspName() {
		// Without an ID the plain name is returned, which may itself be null.
		if (getID() == null)
			return this.getName();
		// With ID "A01" and name "Li" this gives "(A01)Li"; a null name gives "(A01)null" because
		// String.format prints null as text.
		return String.format("(%s)%s", this.getID(),this.getName());
	}
	
	
	
	private Crm_member_type memberType;
	
	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}
	
	/**
	 * Many members may share one type, and the foreign key column is MemberType; JPA's default
	 * fetch for ManyToOne is eager, so loading a member also loads its type.
	 */
	@ManyToOne
	@JoinColumn(name="MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}
	
	
	
	/**
	 * Starts as an empty set so addGroup_ works on a new member before it is saved; on load the
	 * provider swaps in its own collection through the private setter.
	 */
	private Set<Crm_customer_group_member> group_s = new HashSet<Crm_customer_group_member>();
	
	/**
	 * Adds only to this side; because mappedBy makes the child's member property own the link, the
	 * child must also point at this member or no foreign key is written.
	 */
	public void addGroup_(Crm_customer_group_member group_) {
		group_s.add(group_);
	}
	
	/**
	 * Kept private for the provider's property access; nothing in this class calls it.
	 */
	@SuppressWarnings("unused")
	private void setGroup_s(Set<Crm_customer_group_member> group_s) {
		this.group_s = group_s;
	}
	
	/**
	 * Cascade ALL carries save and delete of the member to these rows, and DELETE_ORPHAN deletes a
	 * row on flush once it is removed from this set.
	 */
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="member")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="Group_")
	public Set<Crm_customer_group_member> getGroup_s() {
		return group_s;
	}
	
	
	
	/**
	 * Same lifecycle as the group set: starts empty, is replaced on load, and is cascaded with
	 * orphan removal.
	 */
	private Set<Crm_member_card> memberCards = new HashSet<Crm_member_card>();
	
	/**
	 * As with addGroup_, the card's own member property must reference this member for the link to
	 * be stored.
	 */
	public void addMemberCard(Crm_member_card memberCard) {
		memberCards.add(memberCard);
	}
	
	@SuppressWarnings("unused")
	private void setMemberCards(Set<Crm_member_card> memberCards) {
		this.memberCards = memberCards;
	}
	
	@OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="member")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="MemberCard")
	public Set<Crm_member_card> getMemberCards() {
		return memberCards;
	}
	
	
	
	/**
	 * Identity is the database key only. If either PID is null the result is false, unless
	 * comparing an instance with itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		// instanceof also accepts subclasses, such as provider-generated proxies, whose PID is
		// read through the getter.
		if (!(other instanceof Crm_member)){
			return false;
		}
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_member)other).getPID();
		// Two unsaved instances are never equal to each other, even if every other field matches.
		if (pid == null || otherPid == null)
			return false;
		return pid.equals(otherPid);
	}
	
	@Override
	public int hashCode() {
		// A saved member hashes to its PID, so PID 42 gives 42; an unsaved one uses the identity
		// hash. That means an instance added to a HashSet before its insert cannot be found there
		// afterwards.
		Integer pid = this.getPID();
		if (pid != null)
			return pid.intValue();
		return super.hashCode();
	}
}
