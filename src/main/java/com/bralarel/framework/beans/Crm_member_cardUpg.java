package com.bralarel.framework.beans;

import java.math.BigDecimal;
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

/**
 * Holds the same columns and mappings as Crm_member_cardTemp, plus four Upg columns. Any change to
 * a shared field should be made in both classes.
 */
@Entity
public class Crm_member_cardUpg {
	/** 主键 */
	private Integer pID;
	/** 原来的主键 */
	private Integer pIDTmp;
	/** 会员卡编号 */
	private String iD;
	/** 会员卡名称 */
	private String name;
	/** 会员 */
	private Integer member;
	/** 开卡员工 */
	private Integer staff;
	/** 有效期 */
	private Date periodOfValidity;
	/** owner */
	private String owner;
	/** 会员密码 */
	private String pwd;
	/** 密码确认 */
	private String comfirPwd;
	/** 卡状态 */
	private HuiYuanCaZhuangTai status;
	/** 初次售卡日期 */
	private Date beginDate;
	/** 制卡日期 */
	private Date makeDate;
	/** 备注 */
	private String comment;
	/** 押金 */
	private BigDecimal yaJin;
	/** 卡内号 */
	private String innerID;
	/** 外部卡号 */
	private String outID;
	/** 是否为微信会员卡 */
	private Boolean fromWX;
	/** 是否同步 */
	private Boolean sync;
	/** 是否申请同步审批 */
	private Integer isUpdateUpg;
	/** 审批同步ID */
	private String zzjgIDUpg;
	/** 审批同步时间 */
	private Timestamp updateTimeUpg;
	/** ID */
	private Integer pidUpg;

	/** Set 主键. */
	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/** Get 主键. */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		// Null until the database assigns the identity value on insert; equals and hashCode both
		// depend on it.
		return this.pID;
	}

	/** Set 原来的主键. */
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	/** Get 原来的主键. */
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	/** Set 会员卡编号. */
	public void setID(String iD) {
		this.iD = iD;
	}

	/** Get 会员卡编号. */
	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	/** Set 会员卡名称. */
	public void setName(String name) {
		this.name = name;
	}

	/** Get 会员卡名称. */
	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	/** Set 会员. */
	public void setMember(Integer member) {
		this.member = member;
	}

	/** Get 会员. */
	@Basic
	@Column(name = "Member")
	public Integer getMember() {
		return this.member;
	}

	/** Set 开卡员工. */
	public void setStaff(Integer staff) {
		this.staff = staff;
	}

	/** Get 开卡员工. */
	@Basic
	@Column(name = "Staff")
	public Integer getStaff() {
		return this.staff;
	}

	/** Set 有效期. */
	public void setPeriodOfValidity(Date periodOfValidity) {
		this.periodOfValidity = periodOfValidity;
	}

	/** Get 有效期. */
	@Basic
	@Column(name = "PeriodOfValidity")
	public Date getPeriodOfValidity() {
		return this.periodOfValidity;
	}

	/** Set owner. */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** Get owner. */
	@Basic
	@Column(name = "Owner")
	public String getOwner() {
		return this.owner;
	}

	/** Set 会员密码. */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	/** Get 会员密码. */
	@Basic
	@Column(name = "Pwd")
	public String getPwd() {
		return this.pwd;
	}

	/** Set 密码确认. */
	public void setComfirPwd(String comfirPwd) {
		this.comfirPwd = comfirPwd;
	}

	/** Get 密码确认. */
	@Basic
	@Column(name = "ComfirPwd")
	public String getComfirPwd() {
		return this.comfirPwd;
	}

	/** Set 卡状态. */
	public void setStatus(HuiYuanCaZhuangTai status) {
		this.status = status;
	}

	/** Get 卡状态. */
	@Enumerated(value = EnumType.STRING)
	@Column(name = "Status")
	public HuiYuanCaZhuangTai getStatus() {
		// Stored as the constant's name, so renaming a HuiYuanCaZhuangTai constant leaves existing
		// rows unreadable.
		return this.status;
	}

	/** Set 初次售卡日期. */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/** Get 初次售卡日期. */
	@Basic
	@Column(name = "BeginDate")
	public Date getBeginDate() {
		return this.beginDate;
	}

	/** Set 制卡日期. */
	public void setMakeDate(Date makeDate) {
		this.makeDate = makeDate;
	}

	/** Get 制卡日期. */
	@Basic
	@Column(name = "MakeDate")
	public Date getMakeDate() {
		return this.makeDate;
	}

	/** Set 备注. */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** Get 备注. */
	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return this.comment;
	}

	/** Set 押金. */
	public void setYaJin(BigDecimal yaJin) {
		this.yaJin = yaJin;
	}

	/** Get 押金. */
	@Basic
	@Column(name = "YaJin", precision = 19, scale = 10)
	public BigDecimal getYaJin() {
		if (this.yaJin == null) {
			// The mappings sit on the getters, so a null deposit is persisted as 0. This ZERO has
			// scale 0, unlike the scale-10 values below, so compare with compareTo.
			return BigDecimal.ZERO;
		} else {
			// Rounds half-even to the column's 10 places: 12.5 becomes 12.5000000000, and
			// 1.00000000005 becomes 1.0000000000.
			return this.yaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	/** Set 卡内号. */
	public void setInnerID(String innerID) {
		this.innerID = innerID;
	}

	/** Get 卡内号. */
	@Basic
	@Column(name = "InnerID")
	public String getInnerID() {
		return this.innerID;
	}

	/** Set 外部卡号. */
	public void setOutID(String outID) {
		this.outID = outID;
	}

	/** Get 外部卡号. */
	@Basic
	@Column(name = "OutID")
	public String getOutID() {
		return this.outID;
	}

	/** Set 是否为微信会员卡. */
	public void setFromWX(Boolean fromWX) {
		this.fromWX = fromWX;
	}

	/** Get 是否为微信会员卡. */
	@Basic
	@Column(name = "FromWX")
	public Boolean getFromWX() {
		if (this.fromWX == null) {
			// A null flag reads as false, and since the provider reads through this getter, the
			// row stores false rather than null.
			return false;
		} else {
			return this.fromWX;
		}
	}

	/** Set 是否同步 */
	public void setSync(Boolean sync) {
		this.sync = sync;
	}

	/** Get 是否同步 */
	@Basic
	@Column(name = "Sync")
	public Boolean getSync() {
		if (this.sync == null) {
			// Same null-to-false rule as the WeChat flag.
			return false;
		} else {
			return this.sync;
		}
	}
	
	/** Set 是否申请同步审批 */
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	/** Get 是否申请同步审批  */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		// Unlike the Boolean flags, this has no default, so a null here is read and written as
		// null.
		return this.isUpdateUpg;
	}
	
	/** Set 审批同步ID */
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	/** Get 审批同步ID  */
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}
	
	/** Set 审批同步时间 */
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	/** Get 审批同步时间  */
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		// Also passed through unchanged; null stays null in the column.
		return this.updateTimeUpg;
	}
	
	/** Set ID */
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/** Get ID  */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}

	/** 显示用名称. */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			// Without a card number, only the name is shown, and it may itself be null.
			return getName();
		}

		// ID "A01" with name "Gold" gives "(A01)Gold"; a null name prints as "(A01)null".
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	/** To determine whether two entities are equal. */
	@Override
	public boolean equals(Object compateObj) {
		if (!(compateObj instanceof Crm_member_cardUpg)) {
			return false;
		}

		// 任一主键为空的场合不判断一致性，默认为不相等
		Integer curPKey = this.getPID();
		Integer compPKey = ((Crm_member_cardUpg) compateObj).getPID();
		if (curPKey == null || compPKey == null) {
			return false;
		}

		// Only PID is compared, so two rows with the same PidUpg or PIDTmp but different PIDs are
		// unequal.
		return this.getPID().equals(((Crm_member_cardUpg) compateObj).getPID());
	}

	/** To hash the entity. */
	@Override
	public int hashCode() {
		// The hash is the PID value itself. Before a PID exists the identity hash is used, so the
		// value changes once the entity is inserted.
		return this.getPID() != null ? this.getPID() : super.hashCode();
	}

}
