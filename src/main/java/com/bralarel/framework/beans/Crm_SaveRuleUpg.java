/*
 * A JPA entity with the columns of Crm_SaveRuleTemp plus IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and
 * PidUpg, all mapped through annotations on its getters. PID is generated by the database. The
 * BigDecimal getters return zero for null and scale 10 otherwise, and the disabled getter returns
 * false for null. The four Upg getters return raw values, null included. Equality and hashing use
 * PID only.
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
public class Crm_SaveRuleUpg {

	/**
	 * Filled at insert by the IDENTITY strategy, so it is null on a new object; equals and
	 * hashCode read it.
	 */
	private Integer pID;
	public void setPID(Integer pID) { this.pID = pID; }

	/**
	原标识
	*/
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() { return pID; }

	private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }


	/**
	标识
	*/
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() { return pIDTmp; }

	private String iD;
	public void setID(String iD) { this.iD = iD; }

	/**
	代号
	*/
	@Basic
	@Column(name="ID")
	public String getID() { return iD; }

	private String name;
	public void setName(String name) { this.name = name; }

	/**
	名称
	*/
	@Basic
	@Column(name="Name")
	public String getName() { return name; }

	private BigDecimal saveAmount;
	public void setSaveAmount(BigDecimal saveAmount) { this.saveAmount = saveAmount; }

	/**
	储值金额
	*/
	@Basic
	@Column(name="SaveAmount", precision=19, scale=10)
	public BigDecimal getSaveAmount() { if(saveAmount == null) { return BigDecimal.ZERO; } else { return saveAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal giveAmount;
	public void setGiveAmount(BigDecimal giveAmount) { this.giveAmount = giveAmount; }

	/**
	赠送金额
	*/
	@Basic
	@Column(name="GiveAmount", precision=19, scale=10)
	public BigDecimal getGiveAmount() { if(giveAmount == null) { return BigDecimal.ZERO; } else { return giveAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal giveIntegral;
	public void setGiveIntegral(BigDecimal giveIntegral) { this.giveIntegral = giveIntegral; }

	/**
	赠送积分
	*/
	@Basic
	@Column(name="GiveIntegral", precision=19, scale=10)
	public BigDecimal getGiveIntegral() { if(giveIntegral == null) { return BigDecimal.ZERO; } else { return giveIntegral.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private BigDecimal giveTime;
	public void setGiveTime(BigDecimal giveTime) { this.giveTime = giveTime; }

	/**
	赠送次数
	*/
	@Basic
	@Column(name="GiveTime", precision=19, scale=10)
	public BigDecimal getGiveTime() { if(giveTime == null) { return BigDecimal.ZERO; } else { return giveTime.setScale(10, BigDecimal.ROUND_HALF_EVEN); } }

	private Boolean disabled;
	public void setDisabled(Boolean disabled) { this.disabled = disabled; }

	/**
	禁用
	*/
	@Basic
	@Column(name="Disabled")
	public Boolean getDisabled() { if(disabled == null) { return false; } else { return disabled; } }

	private Integer isUpdateUpg;
	public void setIsUpdateUpg(Integer isUpdateUpg) { this.isUpdateUpg = isUpdateUpg; }

	/**
	最后异动标记,0表示新增,1表示修改,2表示删除
	*/
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() { return isUpdateUpg; }

	private String zzjgIDUpg;
	public void setZzjgIDUpg(String zzjgIDUpg) { this.zzjgIDUpg = zzjgIDUpg; }

	/**
	组织机构ID_最后异动
	*/
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() { return zzjgIDUpg; }

	private Timestamp updateTimeUpg;
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) { this.updateTimeUpg = updateTimeUpg; }


	/**
	更新时间
	*/
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() { return updateTimeUpg; }

	private Integer pidUpg;
	public void setPidUpg(Integer pidUpg) { this.pidUpg = pidUpg; }

	/**
	VPN更新表记录
	*/
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() { return pidUpg; }

	@Transient
	public String getDspName() {
		// Gives the name alone when ID is null, otherwise "(ID)Name", and String.format writes a
		// null name as "null".
		if(getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	/**
	首先比较对象实参是否为映射目标类型，如果不是，则返回false；近一步比较当前对象的标识与提供参数对象的标识，当都具有标识且标识相等时，则认为是相同对象。
	*/
	@Override
	public boolean equals(Object other) {

		if (!(other instanceof Crm_SaveRuleUpg)) {
			return false;
		}

		// True only when both objects have a PID and the values match. Two objects still without a
		// PID are never equal.
		Integer selfId = this.getPID();
		Integer otherId = ((Crm_SaveRuleUpg) other).getPID();
		if (selfId != null && otherId != null) {
			return selfId.equals(otherId);
		}

		return false;
	}

	/**
	使用对象标识的哈西码作为对象的哈西码。
	*/
	@Override
	public int hashCode() {
		// The hash is the PID's value, e.g. 15 for PID 15. Before insert it is Object's identity
		// hash, so it changes once the PID is assigned.
		Integer selfId = this.getPID();
		if (selfId != null) {
			return selfId.hashCode();
		}

		return super.hashCode();
	}

}
