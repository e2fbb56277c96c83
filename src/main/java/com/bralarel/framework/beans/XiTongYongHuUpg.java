/*
 * Maps a staff user record onto the XiTongYongHuUpg table, with the single-table layout, Type
 * discriminator and getter-based access of the other user entities. Besides the user's scalar
 * columns and a plain Integer group number, each row carries tracking columns: an Integer flag, a
 * ZzjgIDUpg string, an update Timestamp and a source PID. Boolean flags read as false when null,
 * while the Integer flag and the tracking fields come back exactly as stored, null included.
 * Equality and hashing rest on the database-generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用于同步之后对应升级数据库
 * 对用户进行增删改后
 * 同步之后修改源数据库id匹配
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "XiTongYongHuUpg")
@DiscriminatorColumn(name = "Type", discriminatorType = DiscriminatorType.STRING, length = 20)
public abstract class XiTongYongHuUpg
{
	// ID
	private Integer pID;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}
	
	/**
	 * IDENTITY generation leaves PID null until insert; pidUpg is a separate column and nothing
	 * here fills it from PID.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

	// 用于恢复数据时保存原PID，新插入记录之后应该去除使用了PIDTmp作为PID的记录
	private Integer pIDTmp;
	
	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return pIDTmp;
	}
	
	// 员工工号
	private String staffID;

	public void setStaffID(String staffID)
	{
		this.staffID = staffID;
	}

	@Basic
	@Column(name = "StaffID")
	public String getStaffID()
	{
		return staffID;
	}

	// 员工姓名
	private String staffName;

	public void setStaffName(String staffName)
	{
		this.staffName = staffName;
	}

	@Basic
	@Column(name = "StaffName")
	public String getStaffName()
	{
		return staffName;
	}

	// 组
	private Integer zu;
	
	public void setZu(Integer zu)
	{
		this.zu = zu;
	}

	@Basic
	@Column(name = "Zu")
	public Integer getZu()
	{
		return zu;
	}
	
	// 密码
	private String miMa;
	
	public void setMiMa(String miMa)
	{
		this.miMa = miMa;
	}

	@Basic
	@Column(name = "MiMa")
	public String getMiMa()
	{
		return miMa;
	}
	
	// 是否可以下单
	private Boolean orderable;
	
	public void setOrderable(Boolean orderable)
	{
		this.orderable = orderable;
	}

	@Basic
	@Column(name = "Orderable")
	public Boolean getOrderable()
	{
		// Null reads as false here and in the other Boolean getters.
		if (orderable == null)
			return false;
		
		return orderable;
	}

	// 是否能送餐
	private Boolean nenSongCan;
	
	public void setNenSongCan(Boolean nenSongCan)
	{
		this.nenSongCan = nenSongCan;
	}

	@Basic
	@Column(name = "NenSongCan")
	public Boolean getNenSongCan()
	{
		if (nenSongCan == null)
			return false;
		
		return nenSongCan;
	}
	
	// 电话
	private String phone;
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone()
	{
		return phone;
	}
	
	// 要报税
	private Boolean needReport;
	
	public void setNeedReport(Boolean needReport)
	{
		this.needReport = needReport;
	}

	@Basic
	@Column(name = "NeedReport")
	public Boolean getNeedReport()
	{
		if (needReport == null)
			return false;
		
		return needReport;
	}

	// 是否能厨打
	private Boolean isCook;
	
	public void setIsCook(Boolean isCook)
	{
		this.isCook = isCook;
	}

	@Basic
	@Column(name = "IsCook")
	public Boolean getIsCook()
	{
		if (isCook == null)
			return false;
		
		return isCook;
	}
	
	// 对应上级用户是否升级过 1 为升级过；0为未升级
	private Integer isUpdateUpg;

	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		// Unlike the Boolean flags, no default is applied: a NULL column comes back as null, so
		// callers that unbox it to compare with 1 or 0 must handle null.
		return isUpdateUpg;
	}
	
	//组织ID
	private String zzjgIDUpg;
	
	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg()
	{
		return zzjgIDUpg;
	}

	// 更新时间
	private Timestamp updateTimeUpg;
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		// This class never sets the timestamp itself, so it stays null unless a caller supplies
		// one.
		return updateTimeUpg;
	}
	
	// 更新时记录源库ID
	private Integer pidUpg;
	
	public void setPidUpg(Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg()
	{
		return pidUpg;
	}
	
	
	// 用户显示内容
	@Transient
	public String getDspName()
	{
		// Same label rule as the other user entities, e.g. staff number 3 and name Zhao give
		// (3)Zhao; with no staff number just the name is returned.
		if (getStaffID() == null)
			return getStaffName();

		return String.format("(%s)%s", getStaffID(), getStaffName());
	}

	@Override
	public boolean equals(Object other)
	{
		// Only another XiTongYongHuUpg with the same non-null PID is equal; a null PID on either
		// side gives false.
		if (!(other instanceof XiTongYongHuUpg))
			return false;
		
		Integer lhs = getPID();
		Integer rhs = ((XiTongYongHuUpg)other).getPID();
		
		if (lhs != null && rhs != null)
			return lhs.equals(rhs);
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		Integer id = getPID();

		// Falls back to the identity hash while PID is null, so the hash changes once the row is
		// inserted.
		if (id != null)
			return id.hashCode();
		
		return super.hashCode();
	}
}
