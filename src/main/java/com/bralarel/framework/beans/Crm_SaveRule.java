/*
 * A JPA entity with four BigDecimal columns, a Boolean flag and two lazily loaded child
 * collections, all mapped through annotations on its getters. The BigDecimal getters return zero
 * for null and scale 10 otherwise, and the flag getter returns false for null, so those are the
 * values persisted. Each collection is the inverse side of a relationship owned by the child's
 * saveRule property. Saves and deletes cascade to the children, and a child removed from a set is
 * deleted. Equality and hashing use the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class Crm_SaveRule {

	private Integer pID;
	public void setPID(Integer pID) { this.pID = pID; }

	/**
	标识
	*/
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() { return pID; }

	private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }


	/**
	标识临时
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

	@Transient
	public String getDspName() {
		// A null ID yields only the name; ID "R1" with name "Gold" yields "(R1)Gold".
		if(getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	/**
	 * Starts as an empty HashSet so addMemberType works on a new object. The provider can replace
	 * it through the private setter when loading.
	 */
	private Set<RC_SaveRuleAndMember> memberTypes = new HashSet<RC_SaveRuleAndMember>();
	/**
	 * Adds only on this side. Because the mapping uses mappedBy="saveRule", the foreign key comes
	 * from the child's saveRule property, so the child must reference this object for the link to
	 * be saved. HashSet skips an element equal to one already held.
	 */
	public void addMemberType(RC_SaveRuleAndMember memberType){
		this.memberTypes.add(memberType);
	}

	/**
	 * Private, so outside code goes through addMemberType; the provider can still set it by
	 * reflection under property access.
	 */
	private void setMemberTypes(Set<RC_SaveRuleAndMember> memberTypes){
		this.memberTypes=memberTypes;
	}

	/**
	 * Loaded on first access, which needs an open session. CascadeType.ALL carries persist, merge
	 * and remove from this object to each child, and DELETE_ORPHAN deletes a child row once it
	 * leaves this set.
	 */
	@OneToMany(cascade={CascadeType.ALL}, fetch=FetchType.LAZY, mappedBy="saveRule")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="MemberType")
	public Set<RC_SaveRuleAndMember> getMemberTypes() {
		return this.memberTypes;
	}

	private Set<Crm_SaveRule_MemberType_Nomatch> memberType_Nomatchs = new HashSet<Crm_SaveRule_MemberType_Nomatch>();
	public void addMemberType_Nomatch(Crm_SaveRule_MemberType_Nomatch memberType_Nomatch){
		this.memberType_Nomatchs.add(memberType_Nomatch);
	}

	private void setMemberType_Nomatchs(Set<Crm_SaveRule_MemberType_Nomatch> memberType_Nomatchs){
		this.memberType_Nomatchs=memberType_Nomatchs;
	}

	/**
	 * The same lazy loading, cascading and orphan deletion as memberTypes, for the second child
	 * type, whose saveRule property also owns the link.
	 */
	@OneToMany(cascade={CascadeType.ALL}, fetch=FetchType.LAZY, mappedBy="saveRule")
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="MemberType_Nomatch")
	public Set<Crm_SaveRule_MemberType_Nomatch> getMemberType_Nomatchs() {
		return this.memberType_Nomatchs;
	}

	/**
	首先比较对象实参是否为映射目标类型，如果不是，则返回false；近一步比较当前对象的标识与提供参数对象的标识，当都具有标识且标识相等时，则认为是相同对象。
	*/
	@Override
	public boolean equals(Object other) {

		if (!(other instanceof Crm_SaveRule)) {
			return false;
		}

		// True only when both PIDs are non-null and equal, for example 7 and 7. Two objects not
		// yet inserted never compare equal.
		Integer selfId = this.getPID();
		Integer otherId = ((Crm_SaveRule) other).getPID();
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
		// PID 7 hashes to 7. Before the insert assigns PID, Object's identity hash is used, so the
		// value changes at insert.
		Integer selfId = this.getPID();
		if (selfId != null) {
			return selfId.hashCode();
		}

		return super.hashCode();
	}
}
