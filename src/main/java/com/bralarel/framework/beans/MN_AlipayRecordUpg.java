/*
 * Maps one payment record row to a JPA entity that uses property access: the @Id sits on a getter,
 * so the provider reads and writes state through the getter and setter pairs, not the fields.
 * Setters store values as given, and a few getters change what they return: the amount is rescaled
 * to ten decimal places and the three Boolean flags report null as false. Because the provider
 * reads through those getters, an unset amount or flag is written as zero or false rather than
 * null. Equality and hashing depend only on the database-generated PID.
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
public class MN_AlipayRecordUpg {

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * The database identity column assigns PID on insert, so a new instance has a null PID until
	 * that insert runs, and equals and hashCode treat it as unsaved until then.
	 */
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

	public void setXiaoFeiDanID(String xiaoFeiDanID) {
		this.xiaoFeiDanID = xiaoFeiDanID;
	}

	@Basic
	@Column(name = "XiaoFeiDanID")
	public String getXiaoFeiDanID() {
		return this.xiaoFeiDanID;
	}

	public void setPlayAmount(BigDecimal playAmount) {
		this.playAmount = playAmount;
	}

	@Basic
	@Column(name = "PlayAmount", precision = 19, scale = 10)
	public BigDecimal getPlayAmount() {
		// Null reads as zero; otherwise the value is rescaled to the column's ten places with
		// half-even rounding, e.g. 12.5 becomes 12.5000000000 and 0.00000000015 becomes
		// 0.0000000002, while the stored field itself keeps its original scale.
		if (this.playAmount == null)
			return BigDecimal.ZERO;
		else
			return this.playAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Basic
	@Column(name = "CreateTime")
	public Timestamp getCreateTime() {
		return this.createTime;
	}

	public void setOuttimeMinute(Integer outtimeMinute) {
		this.outtimeMinute = outtimeMinute;
	}

	@Basic
	@Column(name = "OuttimeMinute")
	public Integer getOuttimeMinute() {
		return this.outtimeMinute;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@Basic
	@Column(name = "Operator")
	public String getOperator() {
		return this.operator;
	}

	public void setIsPlayed(Boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	@Basic
	@Column(name = "IsPlayed")
	public Boolean getIsPlayed() {
		// Null reads as false, and since the provider reads through this getter, a flag that was
		// never set is persisted as false, not null.
		if (this.isPlayed == null)
			return false;
		else
			return this.isPlayed;
	}

	public void setIsCancel(Boolean isCancel) {
		this.isCancel = isCancel;
	}

	@Basic
	@Column(name = "IsCancel")
	public Boolean getIsCancel() {
		// Same null-to-false rule as getIsPlayed.
		if (this.isCancel == null)
			return false;
		else
			return this.isCancel;
	}

	public void setResultXML(String resultXML) {
		this.resultXML = resultXML;
	}

	/**
	 * The TEXT column definition lets generated DDL hold XML longer than the default 255-character
	 * string column.
	 */
	@Basic
	@Column(name = "ResultXML", columnDefinition = "TEXT")
	public String getResultXML() {
		return this.resultXML;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	@Basic
	@Column(name = "Big_pic_url")
	public String getBig_pic_url() {
		return this.big_pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	@Basic
	@Column(name = "Pic_url")
	public String getPic_url() {
		return this.pic_url;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}

	@Basic
	@Column(name = "Small_pic_url")
	public String getSmall_pic_url() {
		return this.small_pic_url;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	@Basic
	@Column(name = "Out_trade_no")
	public String getOut_trade_no() {
		return this.out_trade_no;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	@Basic
	@Column(name = "Qr_code")
	public String getQr_code() {
		return this.qr_code;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	@Basic
	@Column(name = "BillStatus")
	public String getBillStatus() {
		return this.billStatus;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	@Basic
	@Column(name = "PayType")
	public String getPayType() {
		return this.payType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Basic
	@Column(name = "Token")
	public String getToken() {
		return this.token;
	}

	public void setDvPid(String dvPid) {
		this.dvPid = dvPid;
	}

	@Basic
	@Column(name = "DvPid")
	public String getDvPid() {
		return this.dvPid;
	}

	public void setIsPrinted(Boolean isPrinted) {
		this.isPrinted = isPrinted;
	}

	@Basic
	@Column(name = "IsPrinted")
	public Boolean getIsPrinted() {
		// Same null-to-false rule, so a new record starts out as not printed.
		if (this.isPrinted == null)
			return false;
		else
			return this.isPrinted;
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
	public String getDspName() {
		// The @Transient mark keeps this getter from being mapped to a column, which property
		// access would otherwise do. ID "A01" with name "Pay" gives "(A01)Pay", a null ID gives
		// just the name, and a null name with an ID gives "(A01)null".
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object other) {
		// The instanceof test also rejects null.
		if (!(other instanceof MN_AlipayRecordUpg)) {
			return false;
		}
		Integer pid = this.getPID();
		Integer otherPid = ((MN_AlipayRecordUpg) other).getPID();
		// Both PIDs must be present, so an unsaved record equals no record, not even itself.
		if (pid == null || otherPid == null) {
			return false;
		} else {
			return pid.equals(otherPid);
		}
	}

	@Override
	public int hashCode() {
		// Uses the PID hash when present, so equal saved records share a bucket, and the identity
		// hash otherwise; the value changes once the insert assigns a PID.
		Integer pid = this.getPID();
		if (pid != null) {
			return pid.hashCode();
		} else {
			return super.hashCode();
		}
	}

	// 主键ID
	private Integer pID;
	// 临时ID
	private Integer pIDTmp;
	// 编号
	private String iD;
	// 名称
	private String name;
	// 消费单ID
	private String xiaoFeiDanID;
	// 支付金额
	private BigDecimal playAmount;
	//创建时间
	private Timestamp createTime;
	// 超时分钟数
	private Integer outtimeMinute;
	// 操作人
	private String operator;
	// 是否支付
	private Boolean isPlayed;
	// 是否取消支付
	private Boolean isCancel;
	// XML返回
	private String resultXML;
	//支付状态
	private String billStatus;
	//支付方式
	private String payType;
	//密匙
	private String token;
	//用于取消支付的ID
	private String dvPid;
	//是否已打印小票
	private Boolean isPrinted;

	// 上一次更新
	private Integer isUpdateUpg;
	/**
	 * These three columns are persisted like the rest, with no logic of their own here.
	 */
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
	//消费id
	private String 	out_trade_no;
	//二维码 
	private String qr_code;
	/**
	 * The three picture URLs are plain string columns with the default length.
	 */
	private String big_pic_url;
	private String pic_url;
	private String small_pic_url;
}
