/*
 * Maps one client record to a database row through JPA, with every mapping annotation placed on a
 * getter so the provider reads and writes state through the getters and setters rather than the
 * fields. Beside the plain personal columns it holds a group of Upg columns (a flag, an
 * organisation id, a timestamp and an integer) stored in the same row. getDspName builds a label
 * from ID and Name. equals and hashCode both key on the generated PID, so an instance's identity
 * only settles once it has been inserted.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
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
public class Crm_ClientUpg {

	// 固有属性

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String spellName;
	private Sex gender;
	private String phone;
	private ZhengJianLeiXing certificateType;
	private String certificateNo;
	private Date birthday;
	private XieLi eduBackGround;
	private String email;
	private String postalcode;
	private String address;
	private String company;
	private String love;
	private String taboo;
	private String comment;

	private Integer isUpdateUpg;
	
	private String zzjgIDUpg;
	
	private Timestamp updateTimeUpg;
	
	private Integer pidUpg;

	// 根键

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database assigns PID on insert, so it stays null on a new object until the row is saved;
	 * equals and hashCode below depend on this value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	//pidtmp
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	
	// 惯有属性

	// 分配的号码
	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	// 名字
	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	// 拼音名字
	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}

	@Basic
	@Column(name = "SpellName")
	public String getSpellName() {
		return spellName;
	}

	// 性别
	public void setGender(Sex gender) {
		this.gender = gender;
	}

	/**
	 * The enum is stored by constant name, so renaming a constant in Sex makes loading rows that
	 * hold the old name fail; the same holds for the two other enum columns below.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Gender")
	public Sex getGender() {
		return gender;
	}

	// 本人电话
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return phone;
	}

	// 证件类型
	public void setCertificateType(ZhengJianLeiXing certificateType) {
		this.certificateType = certificateType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "CertificateType")
	public ZhengJianLeiXing getCertificateType() {
		return certificateType;
	}

	// 证件号码
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	@Basic
	@Column(name = "CertificateNo")
	public String getCertificateNo() {
		return certificateNo;
	}

	// 出生日期
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Basic
	@Column(name = "Birthday")
	public Date getBirthday() {
		return birthday;
	}

	// 学历
	public void setEduBackGround(XieLi eduBackGround) {
		this.eduBackGround = eduBackGround;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "EduBackGround")
	public XieLi getEduBackGround() {
		return eduBackGround;
	}

	// 电子邮箱
	public void setEmail(String email) {
		this.email = email;
	}

	@Basic
	@Column(name = "Email")
	public String getEmail() {
		return email;
	}

	// 邮编
	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	@Basic
	@Column(name = "Postalcode")
	public String getPostalcode() {
		return postalcode;
	}

	// 住宅
	public void setAddress(String address) {
		this.address = address;
	}

	@Basic
	@Column(name = "Address")
	public String getAddress() {
		return address;
	}

	// 工作单位
	public void setCompany(String company) {
		this.company = company;
	}

	@Basic
	@Column(name = "Company")
	public String getCompany() {
		return company;
	}

	// 爱好
	public void setLove(String love) {
		this.love = love;
	}

	@Basic
	@Column(name = "Love")
	public String getLove() {
		return love;
	}

	// 禁忌
	public void setTaboo(String taboo) {
		this.taboo = taboo;
	}

	@Basic
	@Column(name = "Taboo")
	public String getTaboo() {
		return taboo;
	}

	// 备注
	public void setComment(String comment) {
		this.comment = comment;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return this.comment;
	}
	
	//同步成功与否标志位
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	
	//组织机构id
	
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	
	//更新时间
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	
	// 其它字段样式

	// 显示名
	@Transient
	public String getDspName() {
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	// equals hashCode

	@Override
	public boolean equals(Object other) {
		// Two clients are equal only when both have a non-null PID and the PIDs match; if either
		// PID is null the answer is false, whatever the other fields hold.
		if (!(other instanceof Crm_ClientUpg))
			return false;
		Integer selfId = getPID();
		Integer otherId = ((Crm_ClientUpg) other).getPID();
		if (selfId != null && otherId != null)
			return selfId.equals(otherId);
		return false;
	}

	@Override
	public int hashCode() {
		// Returns the PID itself once assigned and the identity hash before that, so the hash of a
		// new instance changes when it is saved; an instance kept in a HashSet across that save
		// may not be found again.
		Integer selfId = getPID();
		if (selfId != null)
			return selfId.intValue();
		return super.hashCode();
	}

}
