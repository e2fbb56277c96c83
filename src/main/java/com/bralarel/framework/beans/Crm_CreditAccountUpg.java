/*
 * Maps one credit account row to a table through JPA property access. Because @Id sits on getPID,
 * the provider reads and writes every column through the annotated getters and setters rather than
 * the fields. The amount columns are BigDecimal with precision 19 and scale 10, and their getters
 * normalise each value on the way out: null becomes zero, and anything else is rounded to ten
 * decimals. Identity rests only on the generated PID, which both equals and hashCode read, and
 * getDspName builds a label from ID and Name that is never stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_CreditAccountUpg {
	/**
	 * Key generated by the database; stays null until the row has been inserted and the identity
	 * value read back.
	 */
	private Integer pID;
	/**
	 * 父ID
	 */
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer type;
	/**
	 * 登记时间
	 */
	private Timestamp registTime;
	private java.util.Date beginTime;
	private java.util.Date endTime;
	private Boolean disable;
	/**
	 * 信用额度
	 */
	private BigDecimal creditLimit;
	/**
	 * 剩余信用金额
	 */
	private BigDecimal creditBalance;
	/**
	 * 充值金额
	 */
	private BigDecimal serveMoney;
	/**
	 * 点券余额
	 */
	private BigDecimal serveBalance;
	/**
	 * 账期天数
	 */
	private Integer returnedDay;
	private String contacts;
	private String phone;
	private String addr;
	private String company;
	/**
	 * 拼音
	 */
	private String pingYing; 
	private String fax;
	private String memberId;
	private String memberCard;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD){
		this.iD=iD;
	}
	@Basic
	@Column(name="ID")
	public String getID(){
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

	public void setType(Integer type) {
		this.type = type;
	}

	@Basic
	@Column(name = "Type")
	public Integer getType() {
		return this.type;
	}

	public void setRegistTime(Timestamp registTime) {
		this.registTime = registTime;
	}
	@Basic
	@Column(name = "RegistTime")
	public Timestamp getRegistTime() {
		return this.registTime;
	}

	public void setBeginTime(java.util.Date beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "BeginTime")
	public java.util.Date getBeginTime() {
		return this.beginTime;
	}

	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "EndTime")
	public java.util.Date getEndTime() {
		return this.endTime;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}
	@Basic
	@Column(name = "Disable")
	public Boolean getDisable() {
		// A null flag reads as false. Because the provider persists through this getter, an unset
		// flag is also written to the Disable column as false.
		return this.disable==null?false:disable;
	}

	public void setCreditLimit(BigDecimal creditLimit) {
		this.creditLimit = creditLimit;
	}

	@Basic
	@Column(name = "CreditLimit", precision = 19, scale = 10)
	public BigDecimal getCreditLimit() {
		// Null becomes BigDecimal.ZERO. Any other value is rescaled to ten places with half-even
		// rounding to fit the column: 1.23456789015 becomes 1.2345678902, because the tenth digit
		// 1 is odd and rounds up. Precision 19 minus scale 10 leaves room for nine digits before
		// the point. Since the provider reads through this getter, a null limit is saved as zero
		// rather than NULL.
		return creditLimit==null?BigDecimal.ZERO:creditLimit.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCreditBalance(BigDecimal creditBalance) {
		this.creditBalance = creditBalance;
	}

	@Basic
	@Column(name = "CreditBalance", precision = 19, scale = 10)
	public BigDecimal getCreditBalance() {
		// Same null-to-zero and ten-place rule as getCreditLimit. The null case returns ZERO at
		// scale 0, while stored values come back at scale 10, so BigDecimal.equals tells 0 and
		// 0.0000000000 apart; compare balances with compareTo.
		return creditBalance==null?BigDecimal.ZERO:creditBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setServeMoney(BigDecimal serveMoney) {
		this.serveMoney = serveMoney;
	}

	@Basic
	@Column(name = "ServeMoney", precision = 19, scale = 10)
	public BigDecimal getServeMoney() {
		// Follows the same rule as the other amount getters, so 50 comes back as 50.0000000000.
		return serveMoney==null?BigDecimal.ZERO:serveMoney.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setServeBalance(BigDecimal serveBalance) {
		this.serveBalance = serveBalance;
	}

	@Basic
	@Column(name = "ServeBalance", precision = 19, scale = 10)
	public BigDecimal getServeBalance() {
		// Uses the same null-to-zero, half-even, ten-decimal rule as the other amount getters.
		return serveBalance==null?BigDecimal.ZERO:serveBalance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setReturnedDay(Integer returnedDay) {
		this.returnedDay = returnedDay;
	}

	@Basic
	@Column(name = "ReturnedDay")
	public Integer getReturnedDay() {
		// Unlike the amount getters, this returns null unchanged.
		return this.returnedDay;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	@Basic
	@Column(name = "Contacts")
	public String getContacts() {
		return this.contacts;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return this.phone;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Basic
	@Column(name = "Addr")
	public String getAddr() {
		return this.addr;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@Basic
	@Column(name = "Company")
	public String getCompany() {
		return this.company;
	}

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}

	@Basic
	@Column(name = "PingYing")
	public String getPingYing() {
		return this.pingYing;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	@Basic
	@Column(name = "Fax")
	public String getFax() {
		return this.fax;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	@Basic
	@Column(name = "MemberId")
	public String getMemberId() {
		return this.memberId;
	}

	public void setMemberCard(String memberCard) {
		this.memberCard = memberCard;
	}

	@Basic
	@Column(name = "MemberCard")
	public String getMemberCard() {
		return this.memberCard;
	}
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}
	@Transient
	public String getDspName(){
		return getID() == null ? getName()
		: String.format("(%s)%s", getID(), getName());
	}
	/**
	 * Compares only PIDs, so any instance of this class or a subclass with the same non-null PID
	 * is equal whatever its other fields hold. The result is false whenever either PID is null, so
	 * two unsaved accounts never match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_CreditAccountUpg))
			return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_CreditAccountUpg)obj).getPID();
		if ((pid == null)||(otherPid == null)){
			return false;
		}
		return pid.equals(otherPid);
	}
	
	/**
	 * Returns the PID value itself, for example 42 for PID 42, and falls back to the identity hash
	 * while PID is null. The hash therefore changes once an insert assigns the key.
	 */
	@SuppressWarnings("null")
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (pid != null){
			return pid;
		}else{
			return super.hashCode();
		}
	}
}
