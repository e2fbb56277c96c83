/*
 * Maps a credit account to a database row, with JPA annotations on the getters so persistence goes
 * through the accessors. The money getters never return null: each turns a null field into zero
 * and otherwise rescales the value to ten decimal places to match the columns' scale. getDisable
 * likewise turns null into false. An account refers to one Crm_CreditAccountType and owns sets of
 * Crm_CreditPerson and Crm_CreditAccount_ZheKou rows, which are saved and deleted with it; equals
 * and hashCode key on the generated PID.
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
public class Crm_CreditAccount {
	// 惯有属性

	// 表内

	// 根键
	private Integer pID;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	// 编号
	private String iD;

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	// 名称
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	// 登记时间
	private Timestamp registTime;

	public void setRegistTime(Timestamp registTime) {
		this.registTime = registTime;
	}

	@Basic
	@Column(name = "RegistTime")
	public Timestamp getRegistTime() {
		return registTime;
	}

	// 开始使用时间
	private Date beginTime;

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public Date getBeginTime() {
		return beginTime;
	}

	// 截止使用时间
	private Date endTime;

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Date getEndTime() {
		return endTime;
	}

	// 是否禁用
	private Boolean disable;

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	@Basic
	@Column(name = "Disable")
	public Boolean getDisable() {
		if (disable == null)
			return false;
		return disable;
	}

	// 信用金额
	private BigDecimal creditLimit;

	public void setCreditLimit(BigDecimal creditLimit) {
		this.creditLimit = creditLimit;
	}

	@Basic
	@Column(name = "CreditLimit", precision = 19, scale = 10)
	public BigDecimal getCreditLimit() {
		if (creditLimit == null)
			return BigDecimal.ZERO;
		return creditLimit.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	// 信用余额
	private BigDecimal creditBalance;

	public void setCreditBalance(BigDecimal creditBalance) {
		this.creditBalance = creditBalance;
	}

	@Basic
	@Column(name = "CreditBalance", precision = 19, scale = 10)
	public BigDecimal getCreditBalance() {
		if (creditBalance == null)
			return BigDecimal.ZERO;
		return creditBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	// 服务卡金额
	private BigDecimal serveMoney;

	public void setServeMoney(BigDecimal serveMoney) {
		this.serveMoney = serveMoney;
	}

	@Basic
	@Column(name = "ServeMoney", precision = 19, scale = 10)
	public BigDecimal getServeMoney() {
		if (serveMoney == null)
			return BigDecimal.ZERO;
		return serveMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	// 服务卡金额余额
	private BigDecimal serveBalance;

	public void setServeBalance(BigDecimal serveBalance) {
		this.serveBalance = serveBalance;
	}

	@Basic
	@Column(name = "ServeBalance", precision = 19, scale = 10)
	public BigDecimal getServeBalance() {
		if (serveBalance == null)
			return BigDecimal.ZERO;
		return serveBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	// 月结日
	private Integer returnedDay;

	public void setReturnedDay(Integer returnedDay) {
		this.returnedDay = returnedDay;
	}

	@Basic
	@Column(name = "ReturnedDay")
	public Integer getReturnedDay() {
		return returnedDay;
	}

	// 联系人
	private String contacts;

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	@Basic
	@Column(name = "Contacts")
	public String getContacts() {
		return contacts;
	}

	// 电话
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	// 地址
	private String addr;

	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Basic
	@Column(name = "Addr")
	public String getAddr() {
		return addr;
	}

	// 所属单位
	private String company;

	public void setCompany(String company) {
		this.company = company;
	}

	@Basic
	@Column(name = "Company")
	public String getCompany() {
		return company;
	}

	// 拼音
	private String pingYing;

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}

	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return pingYing;
	}

	// 传真
	private String fax;

	public void setFax(String fax) {
		this.fax = fax;
	}

	@Basic
	@Column(name = "Fax")
	public String getFax() {
		return fax;
	}

	// 会员id
	private String memberId;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	@Basic
	@Column(name = "MemberId")
	public String getMemberId() {
		return memberId;
	}

	// 会员卡号
	private String memberCard;

	public void setMemberCard(String memberCard) {
		this.memberCard = memberCard;
	}

	@Basic
	@Column(name = "MemberCard")
	public String getMemberCard() {
		return memberCard;
	}

	// 其它字段样式

	// 显示名
	@Transient
	public String getDspName() {
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	// 关系字段

	// 类型
	private Crm_CreditAccountType type;

	public void setType(Crm_CreditAccountType type) {
		this.type = type;
	}

	/**
	 * The foreign key to the account type is held in this table's Type column; a null type leaves
	 * that column empty.
	 */
	@ManyToOne
	@JoinColumn(name = "Type")
	public Crm_CreditAccountType getType() {
		return type;
	}

	// 服务人员
	private Set<Crm_CreditPerson> persons = new HashSet<Crm_CreditPerson>();

	/**
	 * Only adds to this side's set. Because the relation is mapped by the person's account field,
	 * that field must also point to this account, or no foreign key is written for the person.
	 */
	public void addPerson(Crm_CreditPerson person) {
		persons.add(person);
	}

	/**
	 * Private, so only the persistence provider replaces the set, for instance with its own
	 * collection on load; callers change it through addPerson or the returned set.
	 */
	private void setPersons(Set<Crm_CreditPerson> persons) {
		this.persons = persons;
	}

	/**
	 * Saving or deleting the account cascades to its persons, and a person removed from this set
	 * is deleted as an orphan on flush. The set loads lazily, so it must be read while the session
	 * is open.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "account")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Person")
	public Set<Crm_CreditPerson> getPersons() {
		return persons;
	}

	// 折扣
	private Set<Crm_CreditAccount_ZheKou> discounts = new HashSet<Crm_CreditAccount_ZheKou>();

	/**
	 * As with addPerson, the discount's account field must point to this account for its link to
	 * be stored.
	 */
	public void addDiscount(Crm_CreditAccount_ZheKou discount) {
		discounts.add(discount);
	}

	private void setDiscounts(Set<Crm_CreditAccount_ZheKou> discounts) {
		this.discounts = discounts;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "account")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "Discount")
	public Set<Crm_CreditAccount_ZheKou> getDiscounts() {
		return discounts;
	}

	// equals hashCode

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Crm_CreditAccount))
			return false;
		Integer selfId = getPID();
		Integer otherId = ((Crm_CreditAccount) other).getPID();
		// Equal only when both PIDs are non-null and match; if either PID is null the result is
		// false.
		if (selfId != null && otherId != null)
			return selfId.equals(otherId);
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the PID once assigned and the identity hash before that, so the hash shifts when a
		// new account is saved; adding an unsaved account to a HashSet and then saving it can
		// leave it unfindable.
		Integer selfId = getPID();
		if (selfId != null)
			return selfId.intValue();
		return super.hashCode();
	}

}
