/*
 * Maps one row of its table through annotated getters, so the JPA provider reads and writes every
 * column through these accessors rather than the fields. UserT and QuanX are stored as plain
 * integer columns. The decimal getters and getEnable never return null: a missing value is read,
 * and later written back, as zero or false, and decimals are rounded to ten places. The four Upg
 * columns come back exactly as stored. Equality and hashing follow the PID that the database
 * assigns.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

//单个折扣特权升级暂存表
@Entity
public class UserType_DaZheQuanXianUpg {

	private Integer pID;

	private Integer pIDTmp;

	private String iD;

	private String name;

	private Integer userT;

	private Integer quanX;

	private BigDecimal zuiDiZK;

	private BigDecimal doubleVal;
	
	private BigDecimal doubleVal2;
	private BigDecimal doubleVal3;
	private BigDecimal doubleVal4;

	private Boolean enable;
	
	//升级标记
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
	private Integer pidUpg;

	public UserType_DaZheQuanXianUpg() {
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setUserT(Integer userT) {
		this.userT = userT;
	}

	@Basic
	@Column(name = "UserT")
	public Integer getUserT() {
		return this.userT;
	}

	public void setQuanX(Integer quanX) {
		this.quanX = quanX;
	}

	@Basic
	@Column(name = "QuanX")
	public Integer getQuanX() {
		return this.quanX;
	}

	public void setZuiDiZK(BigDecimal zuiDiZK) {
		this.zuiDiZK = zuiDiZK;
	}

	@Basic
	@Column(name = "ZuiDiZK", precision = 19, scale = 10)
	public BigDecimal getZuiDiZK() {
		// Null gives BigDecimal.ZERO with scale 0; any other value is rounded half-even to 10
		// places, e.g. 0.12345678905 becomes 0.1234567890 and 0.12345678915 becomes 0.1234567892.
		// The two results differ in scale, so compare them with compareTo rather than equals.
		if (this.zuiDiZK == null)
			return BigDecimal.ZERO;
		else
			return this.zuiDiZK.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setDoubleVal(BigDecimal doubleVal) {
		this.doubleVal = doubleVal;
	}

	@Basic
	@Column(name = "DoubleVal", precision = 19, scale = 10)
	public BigDecimal getDoubleVal() {
		// Same null-to-zero and ten-place half-even rounding as getZuiDiZK. The column leaves 9
		// digits before the point.
		if (this.doubleVal == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal2(BigDecimal doubleVal2) {
		this.doubleVal2= doubleVal2;
	}

	@Basic
	@Column(name = "DoubleVal2", precision = 19, scale = 10)
	public BigDecimal getDoubleVal2() {
		if (this.doubleVal2 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal2.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal3(BigDecimal doubleVal3) {
		this.doubleVal3 = doubleVal3;
	}

	@Basic
	@Column(name = "DoubleVal3", precision = 19, scale = 10)
	public BigDecimal getDoubleVal3() {
		if (this.doubleVal3 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal3.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setDoubleVal4(BigDecimal doubleVal4) {
		this.doubleVal4= doubleVal4;
	}

	@Basic
	@Column(name = "DoubleVal4", precision = 19, scale = 10)
	public BigDecimal getDoubleVal4() {
		if (this.doubleVal4 == null)
			return BigDecimal.ZERO;
		else
			return this.doubleVal4.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	@Basic
	@Column(name = "Enable")
	public Boolean getEnable() {
		// An unset flag reads as false, and through property access it is stored as false rather
		// than NULL.
		if (this.enable == null)
			return false;
		else
			return this.enable;
	}

	/**
	 * Unlike the decimal getters, the Upg getters apply no default, so any of them may return
	 * null.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Transient
	public String getDspName() {
		// Not persisted. With ID "A1" and Name "Main" this gives "(A1)Main"; with no ID it gives
		// only the name. A null name with an ID prints as "(A1)null".
		if (this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserType_DaZheQuanXianUpg))
			return false;

		Integer pid = this.getPID();
		Integer otherPid = ((UserType_DaZheQuanXianUpg) obj).getPID();
		// Equal only when both instances have a non-null PID and those PIDs match, so two unsaved
		// instances never compare equal.
		if (pid == null || otherPid == null)
			return false;

		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// Uses the PID value once it is set and the identity hash before that, so the hash changes
		// when the insert assigns PID. This matters if the instance is already in a hash-based set
		// or map.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}
}
