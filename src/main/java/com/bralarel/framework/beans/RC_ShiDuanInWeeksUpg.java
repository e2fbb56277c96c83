/*
 * Maps one database row per instance through JPA. Each row holds a named time range from beginTime
 * to endTime, a week type, a discount type and a use type, plus four columns that record an
 * upgrade step. The mapping annotations sit on the getters, so the persistence provider reads and
 * writes state through these accessors rather than through the fields. Both equals and hashCode
 * rest on the generated PID, and getDspName builds a label from ID and name.
 */
package com.bralarel.framework.beans;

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

@Entity
public class RC_ShiDuanInWeeksUpg {

	/**
	 * Primary key that the database fills on insert because of the IDENTITY strategy, so it stays
	 * null on a new instance until it is saved and flushed.
	 */
	private Integer pID;

	// 临时外键ID
	private Integer pIDTmp;

	// 标识
	private String iD;

	// 名称
	private String name;

	// 开始时间
	private Timestamp beginTime;

	private Timestamp endTime;

	// 星期类型
	private Integer weekType;

	private Integer discountType;

	/**
	 * Stored as the enum constant's name because of EnumType.STRING, so renaming a DiscountUseType
	 * constant leaves existing rows that hold the old name unloadable, while reordering constants
	 * changes nothing stored.
	 */
	private DiscountUseType useType;

	// 是否已更新
	private Integer isUpdateUpg;

	// 更新的组织ID
	private String zzjgIDUpg;

	// 升级时间
	private Timestamp updateTimeUpg;
	
	// 升级的PID
	private Integer pidUpg;
	

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "BeginTime")
	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	@Basic
	@Column(name = "EndTime")
	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	@Basic
	@Column(name = "WeekType")
	public Integer getWeekType() {
		return weekType;
	}

	public void setWeekType(Integer weekType) {
		this.weekType = weekType;
	}

	@Basic
	@Column(name = "DiscountType")
	public Integer getDiscountType() {
		return discountType;
	}

	public void setDiscountType(Integer discountType) {
		this.discountType = discountType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "UseType")
	public DiscountUseType getUseType() {
		return useType;
	}

	public void setUseType(DiscountUseType useType) {
		this.useType = useType;
	}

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
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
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

	/**
	 * Not mapped to any column. For ID "A1" and name "Morning" it returns "(A1)Morning", and with
	 * a null ID it returns the name alone. String.format prints a null name as the text null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	/**
	 * Two instances match only when both have a non-null PID and the two PIDs are equal, so an
	 * unsaved instance compares unequal to every object.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof RC_ShiDuanInWeeksUpg)) {
			return false;
		}
		Integer thisPid = this.getPID();
		Integer otherPid = ((RC_ShiDuanInWeeksUpg) other).getPID();
		if ((thisPid == null) || (otherPid == null)) {
			return false;
		}
		return thisPid.equals(otherPid);
	}

	/**
	 * Returns the PID value once it is set and the identity hash before that, so the hash changes
	 * at the first save. Put new instances into hash-based sets or maps only after the PID has
	 * been assigned.
	 */
	@Override
	public int hashCode() {
		Integer thisPid = this.getPID();
		if (thisPid != null) {
			return thisPid.intValue();
		}
		return super.hashCode();
	}
}
