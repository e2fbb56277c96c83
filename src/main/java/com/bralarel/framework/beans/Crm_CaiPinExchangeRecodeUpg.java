/*
 * Maps one exchange record row to a JPA entity, with the mapping annotations on the getters so the
 * provider reads and writes each column through them. PID is the database-generated identity and
 * the only field that equals and hashCode consult. The two BigDecimal getters never return null
 * and always yield scale 10, matching their column definitions, so the values the provider reads
 * are already normalized. getDspName is transient and builds a display label from ID and Name
 * without being stored.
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

/**
 * Because the annotations sit on getters, JPA uses property access, so any logic added to a getter
 * changes what is written to the database.
 */
@Entity
public class Crm_CaiPinExchangeRecodeUpg {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String billID;
	private String memberID;
	private String memberName;
	private String memberCardID;
	private String caiPinID;
	private String caiPinName;
	private String daLeiID;
	private String xiaoLeiID;
	private BigDecimal excAmount;
	private BigDecimal deductPoints;
	private String operator;
	private String excRule;
	private Timestamp excTime;
	private String operatType;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * Stays null until the entity is inserted, when the identity column supplies it; equals and
	 * hashCode depend on this value.
	 */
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

	public void setBillID(String billID) {
		this.billID = billID;
	}

	@Basic
	@Column(name = "BillID")
	public String getBillID() {
		return billID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	@Basic
	@Column(name = "MemberID")
	public String getMemberID() {
		return memberID;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	@Basic
	@Column(name = "MemberName")
	public String getMemberName() {
		return memberName;
	}

	public void setMemberCardID(String memberCardID) {
		this.memberCardID = memberCardID;
	}

	@Basic
	@Column(name = "MemberCardID")
	public String getMemberCardID() {
		return memberCardID;
	}

	public void setCaiPinID(String caiPinID) {
		this.caiPinID = caiPinID;
	}

	@Basic
	@Column(name = "CaiPinID")
	public String getCaiPinID() {
		return caiPinID;
	}

	public void setCaiPinName(String caiPinName) {
		this.caiPinName = caiPinName;
	}

	@Basic
	@Column(name = "CaiPinName")
	public String getCaiPinName() {
		return caiPinName;
	}
	
	public void setDaLeiID(String daLeiID) {
		this.daLeiID = daLeiID;
	}

	@Basic
	@Column(name = "DaLeiID")
	public String getDaLeiID() {
		return daLeiID;
	}

	public void setXiaoLeiID(String xiaoLeiID) {
		this.xiaoLeiID = xiaoLeiID;
	}

	@Basic
	@Column(name = "XiaoLeiID")
	public String getXiaoLeiID() {
		return xiaoLeiID;
	}

	public void setExcAmount(BigDecimal excAmount) {
		this.excAmount = excAmount;
	}

	@Basic
	@Column(name = "ExcAmount", precision = 19, scale = 10)
	public BigDecimal getExcAmount() {
		// A null amount reads as zero, so the column receives 0 rather than NULL when the field is
		// left unset.
		if (excAmount == null) {
			return BigDecimal.ZERO;
		}
		// Rounds to the column's scale of 10 with banker's rounding: 1.23456789015 becomes
		// 1.2345678902, while 0.00000000005 becomes 0.0000000000.
		return excAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDeductPoints(BigDecimal deductPoints) {
		this.deductPoints = deductPoints;
	}

	@Basic
	@Column(name = "DeductPoints", precision = 19, scale = 10)
	public BigDecimal getDeductPoints() {
		// Same null-to-zero and scale-10 handling as getExcAmount, so deducted points are always
		// stored with ten decimal places.
		if (deductPoints == null) {
			return BigDecimal.ZERO;
		}
		return deductPoints.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	@Basic
	@Column(name = "Operator")
	public String getOperator() {
		return operator;
	}

	public void setExcRule(String excRule) {
		this.excRule = excRule;
	}

	@Basic
	@Column(name = "ExcRule")
	public String getExcRule() {
		return excRule;
	}

	public void setExcTime(Timestamp excTime) {
		this.excTime = excTime;
	}

	@Basic
	@Column(name = "ExcTime")
	public Timestamp getExcTime() {
		return excTime;
	}

	public void setOperatType(String operatType) {
		this.operatType = operatType;
	}

	@Basic
	@Column(name = "OperatType")
	public String getOperatType() {
		return operatType;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * Not mapped to a column. With ID "A1" and Name "Set" it returns "(A1)Set"; with no ID it
	 * returns the name alone, which may itself be null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// String.format prints a null name as the text null, giving "(A1)null".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null and accepts subclasses.
		if (!(obj instanceof Crm_CaiPinExchangeRecodeUpg)) {
			return false;
		}
		Integer id1 = this.getPID();
		Integer id2 = ((Crm_CaiPinExchangeRecodeUpg) obj).getPID();
		// A missing PID on either side means not equal, so two unsaved instances are always
		// treated as different records.
		if (id1 == null || id2 == null) {
			return false;
		} else {
			return id1.equals(id2);
		}
	}

	@Override
	public int hashCode() {
		Integer id = this.getPID();
		// The PID itself is the hash once it exists, consistent with equals; before that, Object's
		// identity hash is used, so the value changes when the PID is assigned.
		if (id != null) {
			return id.intValue();
		} else {
			return super.hashCode();
		}
	}
}
