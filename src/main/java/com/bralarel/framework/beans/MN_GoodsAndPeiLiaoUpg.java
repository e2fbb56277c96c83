/*
 * Maps one database row to a JPA entity with property access, holding an ID and name, two Integer
 * columns, a unit, a default and a maximum BigDecimal quantity, and two Integer flags. Both
 * quantity getters return zero for null and otherwise rescale to ten decimal places, so the
 * provider, which reads through getters, writes zero rather than null. Equality and hashing use
 * only the database-generated PID.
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
public class MN_GoodsAndPeiLiaoUpg {
	
	public void setPID(Integer pID) {this.pID = pID;}
	/**
	 * PID stays null until the identity column assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {return this.pID;}
	
	public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {return this.pIDTmp;}
	
	public void setID(String iD) {this.iD = iD;}
	@Basic
	@Column(name="ID")
	public String getID() {return this.iD;}
	
	public void setName(String name) {this.name = name;}
	@Basic
	@Column(name="Name")
	public String getName() {return this.name;}
	
	public void setChengPing(Integer chengPing) {this.chengPing = chengPing;}
	@Basic
	@Column(name="ChengPing")
	public Integer getChengPing() {return this.chengPing;}
	
	public void setPeiLiao(Integer peiLiao) {this.peiLiao = peiLiao;}
	@Basic
	@Column(name="PeiLiao")
	public Integer getPeiLiao() {return this.peiLiao;}
	
	public void setUnit(String unit) {this.unit = unit;}
	@Basic
	@Column(name="Unit")
	public String getUnit() {return this.unit;}
	
	public void setAmount(BigDecimal amount) {this.amount = amount;}
	@Basic
	@Column(name="Amount",precision=19,scale=10)
	public BigDecimal getAmount() {
	  // Null reads as zero; otherwise the value is rescaled to the column's ten places with
	  // half-even rounding, so 2 becomes 2.0000000000 and 0.00000000025 becomes 0.0000000002.
	  if(this.amount == null)
	    return BigDecimal.ZERO;
	  else
	    return this.amount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setMaxAmount(BigDecimal maxAmount) {this.maxAmount = maxAmount;}
	@Basic
	@Column(name="MaxAmount",precision=19,scale=10)
	public BigDecimal getMaxAmount() {
	  // Same rule as getAmount; nothing here checks that amount stays at or below this maximum.
	  if(this.maxAmount == null)
	    return BigDecimal.ZERO;
	  else
	    return this.maxAmount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setAutoSubWarehouse(Integer autoSubWarehouse) {this.autoSubWarehouse = autoSubWarehouse;}
	@Basic
	@Column(name="AutoSubWarehouse")
	public Integer getAutoSubWarehouse() {return this.autoSubWarehouse;}
	
	public void setAutoSubBuMen(Integer autoSubBuMen) {this.autoSubBuMen = autoSubBuMen;}
	@Basic
	@Column(name="AutoSubBuMen")
	public Integer getAutoSubBuMen() {return this.autoSubBuMen;}
	
	public void setIsUpdateUpg(Integer isUpdateUpg) {this.isUpdateUpg = isUpdateUpg;}
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {return this.isUpdateUpg;}
	
	public void setZzjgIDUpg(String zzjgIDUpg) {this.zzjgIDUpg = zzjgIDUpg;}
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {return this.zzjgIDUpg;}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {this.updateTimeUpg = updateTimeUpg;}
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {return this.updateTimeUpg;}
	
	public void setPidUpg(Integer pidUpg) {this.pidUpg = pidUpg;}
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {return this.pidUpg;}
	
	@Transient
	public String getDspName() {
	  if (getID() == null) {
	    return getName();
	  }
	  else {
	    return String.format("(%s)%s",getID(),getName());
	  }
	}
	
	/**
	 * This still overrides Object.equals without an annotation, because the signature matches.
	 * Records are equal only when both PIDs are non-null and match, so an unsaved record equals
	 * nothing, itself included.
	 */
	public boolean equals(Object other) {
	  if(!(other instanceof MN_GoodsAndPeiLiaoUpg)) {
	    return false;
	  }
	  Integer pid = this.getPID();
	  Integer otherPid = ((MN_GoodsAndPeiLiaoUpg)other).getPID();
	  if(pid == null || otherPid == null) {
	    return false;
	  }
	  else {
	    return pid.equals(otherPid);
	  }
	}
	
	/**
	 * Uses the PID hash when set and the identity hash otherwise, so the value changes once the
	 * insert assigns a PID.
	 */
	public int hashCode() {
	  Integer pid = this.getPID();
	  if(pid != null) {
	    return pid.hashCode();
	  }
	  else {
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
	// 成品
	private Integer chengPing;
	// 配料
	private Integer peiLiao;
	// 单位
	private String unit;
	// 默认数量
	private BigDecimal amount;
  //最大使用量
  private BigDecimal maxAmount;
	// 是否自动扣仓
	private Integer autoSubWarehouse;
	// 是否自动扣部门
	private Integer autoSubBuMen;
	// 上一次更新
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;
}
