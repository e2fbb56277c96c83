/*
 * A JPA entity that maps one member record, including the WeChat-sourced fields, to a table
 * through its getters. The mapping annotations sit on the getters, so the provider uses property
 * access and reads each value through its getter when writing. Null BigDecimal and Boolean fields
 * therefore reach the database as zero or false, and each BigDecimal is rescaled to 10 decimals.
 * Equality and hashing both rest on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_memberTemp {
	/**
	 * Stays null until the provider inserts the row, because the IDENTITY strategy gets the key
	 * from the database at insert; equals and hashCode both depend on it.
	 */
	private Integer pID;
	/**
	 * A plain nullable column with no generation or link to PID in this class.
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String spellName;
	private Integer memberType;
	private HuiYuanZhuangTai status;// 记录状态 Enum:Status
	private Sex gender;
	private String phone1;
	private String phone2;
	private ZhengJianLeiXing certificateType;
	private String certificateNo;
	private BigDecimal creditLine;// 信用额度
	/**
	 * Like creditLine, every BigDecimal field keeps whatever value and scale its setter received;
	 * zero-defaulting and rescaling happen only in the getters.
	 */
	private BigDecimal accountBalance;
	private BigDecimal lastAccountBalance;
	private BigDecimal sumOfRecharge;
	private BigDecimal sumOfConsume;
	private BigDecimal availableIntegral;
	private BigDecimal lastAvailableIntegral;
	private BigDecimal sumOfIntegral;
	private Date joinTime;
	private Date birthday;
	private XieLi eduBackGround;
	private String email;
	private String postalcode;
	private String address;
	private String company;
	private String love;
	private String taboo;
	private String shopID;
	private String shopName;
	private String comment;
	private Integer xiaoFeiCiShu; // 消费次数
	private String outID; // 外部系统编码
	private String yeWuYuan;

	// 微信会员字段
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	private Integer subscribe_time;
	private String remark;
	private Integer groupid;
	/**
	 * Null is allowed in memory; getFromWX reports it as false.
	 */
	private Boolean fromWX;

	private BigDecimal usableTime;
	private BigDecimal upgradeIntegral;
	private Boolean upgradeIntegralReset;

	/**
	 * Setters store the argument as is, with no validation. Because access goes through the
	 * property pair, the provider also calls these when loading a row.
	 */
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

	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}

	@Basic
	@Column(name = "SpellName")
	public String getSpellName() {
		return spellName;
	}

	public void setMemberType(Integer memberType) {
		this.memberType = memberType;
	}

	@Basic
	@Column(name = "MemberType")
	public Integer getMemberType() {
		return memberType;
	}

	public void setStatus(HuiYuanZhuangTai status) {
		this.status = status;
	}

	/**
	 * Stored as the constant's name, so renaming a constant leaves existing rows with a name that
	 * no longer maps back to the enum.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public HuiYuanZhuangTai getStatus() {
		return status;
	}

	public void setGender(Sex gender) {
		this.gender = gender;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "Gender")
	public Sex getGender() {
		return gender;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	@Basic
	@Column(name = "Phone1")
	public String getPhone1() {
		return phone1;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	@Basic
	@Column(name = "Phone2")
	public String getPhone2() {
		return phone2;
	}

	public void setCertificateType(ZhengJianLeiXing certificateType) {
		this.certificateType = certificateType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "CertificateType")
	public ZhengJianLeiXing getCertificateType() {
		return certificateType;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	@Basic
	@Column(name = "CertificateNo")
	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCreditLine(BigDecimal creditLine) {
		this.creditLine = creditLine;
	}

	/**
	 * The column holds 19 digits, 10 of them after the point, which leaves 9 before it.
	 */
	@Basic
	@Column(name = "CreditLine", precision = 19, scale = 10)
	public BigDecimal getCreditLine() {
		// Null gives BigDecimal.ZERO, whose scale is 0, while a stored zero comes back as 0E-10.
		// BigDecimal.equals treats the two as different, so compare amounts with compareTo.
		if (creditLine == null) {
			return BigDecimal.ZERO;
		}
		// Rounds half-even to 10 places. For example, 12.345 becomes 12.3450000000, 0.00000000005
		// becomes 0E-10 (a tie rounds toward the even digit 0), and 0.00000000015 becomes
		// 0.0000000002.
		return creditLine.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAccountBalance(BigDecimal accountBalance) {
		this.accountBalance = accountBalance;
	}

	@Basic
	@Column(name = "AccountBalance", precision = 19, scale = 10)
	public BigDecimal getAccountBalance() {
		// The same null-to-zero and 10-place half-even rule as getCreditLine applies here and in
		// every BigDecimal getter below.
		if (accountBalance == null) {
			return BigDecimal.ZERO;
		}
		return accountBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLastAccountBalance(BigDecimal lastAccountBalance) {
		this.lastAccountBalance = lastAccountBalance;
	}

	@Basic
	@Column(name = "LastAccountBalance", precision = 19, scale = 10)
	public BigDecimal getLastAccountBalance() {
		// This getter is kept apart from getAccountBalance; nothing in this class copies one value
		// into the other.
		if (lastAccountBalance == null) {
			return BigDecimal.ZERO;
		}
		return lastAccountBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSumOfRecharge(BigDecimal sumOfRecharge) {
		this.sumOfRecharge = sumOfRecharge;
	}

	@Basic
	@Column(name = "SumOfRecharge", precision = 19, scale = 10)
	public BigDecimal getSumOfRecharge() {
		if (sumOfRecharge == null) {
			return BigDecimal.ZERO;
		}
		return sumOfRecharge.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSumOfConsume(BigDecimal sumOfConsume) {
		this.sumOfConsume = sumOfConsume;
	}

	@Basic
	@Column(name = "SumOfConsume", precision = 19, scale = 10)
	public BigDecimal getSumOfConsume() {
		if (sumOfConsume == null) {
			return BigDecimal.ZERO;
		}
		return sumOfConsume.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setAvailableIntegral(BigDecimal availableIntegral) {
		this.availableIntegral = availableIntegral;
	}

	@Basic
	@Column(name = "AvailableIntegral", precision = 19, scale = 10)
	public BigDecimal getAvailableIntegral() {
		if (availableIntegral == null) {
			return BigDecimal.ZERO;
		}
		return availableIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setLastAvailableIntegral(BigDecimal lastAvailableIntegral) {
		this.lastAvailableIntegral = lastAvailableIntegral;
	}

	@Basic
	@Column(name = "LastAvailableIntegral", precision = 19, scale = 10)
	public BigDecimal getLastAvailableIntegral() {
		// This getter is independent of getAvailableIntegral; the class never derives one value
		// from the other.
		if (lastAvailableIntegral == null) {
			return BigDecimal.ZERO;
		}
		return lastAvailableIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSumOfIntegral(BigDecimal sumOfIntegral) {
		this.sumOfIntegral = sumOfIntegral;
	}

	@Basic
	@Column(name = "SumOfIntegral", precision = 19, scale = 10)
	public BigDecimal getSumOfIntegral() {
		if (sumOfIntegral == null) {
			return BigDecimal.ZERO;
		}
		return sumOfIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}

	@Basic
	@Column(name = "JoinTime")
	public Date getJoinTime() {
		return joinTime;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Basic
	@Column(name = "Birthday")
	public Date getBirthday() {
		return birthday;
	}

	public void setEduBackGround(XieLi eduBackGround) {
		this.eduBackGround = eduBackGround;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "EduBackGround")
	public XieLi getEduBackGround() {
		return eduBackGround;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Basic
	@Column(name = "Email")
	public String getEmail() {
		return email;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	@Basic
	@Column(name = "Postalcode")
	public String getPostalcode() {
		return postalcode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Basic
	@Column(name = "Address")
	public String getAddress() {
		return address;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@Basic
	@Column(name = "Company")
	public String getCompany() {
		return company;
	}

	public void setLove(String love) {
		this.love = love;
	}

	@Basic
	@Column(name = "Love")
	public String getLove() {
		return love;
	}

	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}

	@Basic
	@Column(name = "Taboo")
	public String getTaboo() {
		return taboo;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return comment;
	}

	public void setXiaoFeiCiShu(Integer xiaoFeiCiShu) {
		this.xiaoFeiCiShu = xiaoFeiCiShu;
	}

	/**
	 * A nullable Integer with no default, unlike the amount getters, so callers must handle null.
	 */
	@Basic
	@Column(name = "XiaoFeiCiShu")
	public Integer getXiaoFeiCiShu() {
		return xiaoFeiCiShu;
	}

	public void setOutID(String outID) {
		this.outID = outID;
	}

	@Basic
	@Column(name = "OutID")
	public String getOutID() {
		return outID;
	}

	public void setYeWuYuan(String yeWuYuan) {
		this.yeWuYuan = yeWuYuan;
	}

	@Basic
	@Column(name = "YeWuYuan")
	public String getYeWuYuan() {
		return yeWuYuan;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Basic
	@Column(name = "City")
	public String getCity() {
		return city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Basic
	@Column(name = "Province")
	public String getProvince() {
		return province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Basic
	@Column(name = "Country")
	public String getCountry() {
		return country;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	@Basic
	@Column(name = "Headimgurl")
	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setSubscribe_time(Integer subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	/**
	 * An Integer column with no conversion to Date in this class.
	 */
	@Basic
	@Column(name = "Subscribe_time")
	public Integer getSubscribe_time() {
		return subscribe_time;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Basic
	@Column(name = "Remark")
	public String getRemark() {
		return remark;
	}

	public void setGroupid(Integer groupid) {
		this.groupid = groupid;
	}

	@Basic
	@Column(name = "Groupid")
	public Integer getGroupid() {
		return groupid;
	}

	public void setFromWX(Boolean fromWX) {
		this.fromWX = fromWX;
	}

	@Basic
	@Column(name = "FromWX")
	public Boolean getFromWX() {
		// Null is reported as false, so through property access an unset flag is persisted as
		// false rather than NULL.
		if (fromWX == null) {
			return false;
		}
		return fromWX;
	}

	public void setUsableTime(BigDecimal usableTime) {
		this.usableTime = usableTime;
	}

	@Basic
	@Column(name = "UsableTime", precision = 19, scale = 10)
	public BigDecimal getUsableTime() {
		// The same rule applies here: null gives ZERO with scale 0, and any other value is rounded
		// half-even to 10 places.
		if (usableTime == null) {
			return BigDecimal.ZERO;
		}
		return usableTime.setScale(10, BigDecimal.ROUND_HALF_EVEN);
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
		return upgradeIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setUpgradeIntegralReset(Boolean upgradeIntegralReset) {
		this.upgradeIntegralReset = upgradeIntegralReset;
	}

	@Basic
	@Column(name = "UpgradeIntegralReset")
	public Boolean getUpgradeIntegralReset() {
		// As with getFromWX, an unset value reads and persists as false.
		if (upgradeIntegralReset == null) {
			return false;
		}
		return upgradeIntegralReset;
	}

	@Transient
	public String getDspName() {
		// With no ID, the bare name is returned, and that may itself be null.
		if (getID() == null) {
			return getName();
		}
		// For example, ID "7" and name "Tea Club" give "(7)Tea Club". String.format prints a null
		// name as "null", giving "(7)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Equality rests only on PID, and both objects must carry the same non-null value. An
		// object with no PID yet compares unequal to every other object.
		if (this == other)
			return true;
		// instanceof rather than a getClass comparison lets subclass instances, such as provider
		// proxies, compare equal to plain instances with the same PID.
		if (!(other instanceof Crm_memberTemp))
			return false;
		// The PIDs are read through getPID rather than the field, so a subclass that overrides the
		// getter is still compared by the value it reports.
		Integer self = getPID();
		Integer another = ((Crm_memberTemp) other).getPID();
		if (self != null && another != null)
			return self.equals(another);
		return false;
	}

	@Override
	public int hashCode() {
		// For example, PID 42 hashes to 42, which matches equals, since equal objects share a
		// non-null PID.
		Integer self = getPID();
		if (self != null)
			return self;
		// Before a PID exists, the identity hash is used, so the hash changes once the insert
		// assigns an ID. An unsaved instance placed in a HashSet or used as a HashMap key can't be
		// found there after saving.
		return super.hashCode();
	}
}
