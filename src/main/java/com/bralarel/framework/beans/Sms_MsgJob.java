/*
 * Persists one outgoing SMS job as a JPA entity mapped through its getters, holding the recipient,
 * the rendered text, a parameter blob, timestamps and sending state. Type and status are stored by
 * constant name, and the two Boolean flags read as false when unset, so callers get no null from
 * them. Equality and hashing key on the database-generated PID, so a job not yet saved is never
 * equal to another job.
 */
package com.bralarel.framework.beans;

import java.sql.Blob;
import java.sql.Timestamp;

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
 * One SMS to send. SmsMsgMaker writes it; SmsSender sends it and records the outcome.
 */
@Entity
public class Sms_MsgJob {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private SmsMsgType type;
	private SmsMsgStatus status;
	private String phone;
	private String memberName;
	private String wXUser;
	private String printContent;
	private Blob paras;
	private Timestamp createTime;
	private Timestamp sendTime;
	private Timestamp yingYeRiQi;
	private Integer sendCount;
	private Boolean sended;
	private Boolean inited;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Filled by the database on insert, and null before the job is saved and flushed.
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

	public void setType(SmsMsgType type) {
		this.type = type;
	}

	/**
	 * Stored as the SmsMsgType constant name, so renaming a constant stops older rows from
	 * loading.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Type")
	public SmsMsgType getType() {
		return this.type;
	}

	public void setStatus(SmsMsgStatus status) {
		this.status = status;
	}

	/**
	 * Stored by SmsMsgStatus constant name, under the same rename rule as the type.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Status")
	public SmsMsgStatus getStatus() {
		return this.status;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() {
		return this.phone;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return this.memberName;
	}

	public void setWXUser(String wXUser) {
		this.wXUser = wXUser;
	}

	@Basic
	@Column(name = "WXUser")
	public String getWXUser() {
		return this.wXUser;
	}

	public void setPrintContent(String printContent) {
		this.printContent = printContent;
	}

	/**
	 * A TEXT column, so the message body is not limited to the default string column length.
	 */
	@Basic
	@Column(name = "PrintContent", columnDefinition = "TEXT")
	public String getPrintContent() {
		return this.printContent;
	}

	public void setParas(Blob paras) {
		this.paras = paras;
	}

	/**
	 * Held as a java.sql.Blob, so the content is read through the Blob's stream or byte methods
	 * rather than as a plain array.
	 */
	@Basic
	@Column(name = "Paras")
	public Blob getParas() {
		return this.paras;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	@Basic
	@Column(name = "CreateTime")
	public Timestamp getCreateTime() {
		return this.createTime;
	}

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}

	@Basic
	@Column(name = "SendTime")
	public Timestamp getSendTime() {
		return this.sendTime;
	}

	public void setYingYeRiQi(Timestamp yingYeRiQi) {
		this.yingYeRiQi = yingYeRiQi;
	}

	@Basic
	@Column(name = "YingYeRiQi")
	public Timestamp getYingYeRiQi() {
		return this.yingYeRiQi;
	}

	public void setSendCount(Integer sendCount) {
		this.sendCount = sendCount;
	}

	/**
	 * No default is applied, so a job that was never counted returns null rather than zero; check
	 * for null before doing arithmetic.
	 */
	@Basic
	@Column(name = "SendCount")
	public Integer getSendCount() {
		return this.sendCount;
	}

	public void setSended(Boolean sended) {
		this.sended = sended;
	}

	@Basic
	@Column(name = "Sended")
	public Boolean getSended() {
		// A null column reads as false. Because the mapping reads this getter, the next write of
		// the row stores false in place of null.
		if (this.sended == null) {
			return false;
		}
		return this.sended;
	}

	public void setInited(Boolean inited) {
		this.inited = inited;
	}

	@Basic
	@Column(name = "Inited")
	public Boolean getInited() {
		// Follows the same null-to-false rule as the sended flag: an unset flag reads as false and
		// is then saved as false.
		if (this.inited == null) {
			return false;
		}
		return this.inited;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		// ID "J7" with name "Notice" yields "(J7)Notice".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof Sms_MsgJob)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((Sms_MsgJob) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		// A saved job with PID 1001 hashes to 1001. Before saving, the identity hash is used, so
		// the value changes at the first save.
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
