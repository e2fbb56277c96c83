/*
 * Maps a restore-time copy of a staff user onto the XiTongYongHuTemp table, using the same
 * single-table layout, Type discriminator and getter-based access as XiTongYongHu. It carries that
 * entity's scalar columns but holds the group as a plain Integer in Zu and has no permission or
 * card collections, so loading a row pulls in no related entities. Boolean getters map null to
 * false, getDspName builds the same label, and equality and hashing use the database-generated
 * PID.
 */
package com.bralarel.framework.beans;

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
 * 系统用户恢复时的临时表
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "XiTongYongHuTemp")
@DiscriminatorColumn(name = "Type", discriminatorType = DiscriminatorType.STRING, length = 20)
public abstract class XiTongYongHuTemp
{
	// ID
	private Integer pID;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}
	
	/**
	 * Generated by the database on insert, so a new object keeps a null PID until it is saved.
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
	
	/**
	 * The number is stored as given, with no association to a group entity, so nothing is loaded
	 * or cascaded through it.
	 */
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
		// A null flag reads as false, so this and the other Boolean getters never return null.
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

	// 用户显示内容
	@Transient
	public String getDspName()
	{
		// A null staff number returns just the name; otherwise, e.g., 12 and Wang give (12)Wang.
		if (getStaffID() == null)
			return getStaffName();

		return String.format("(%s)%s", getStaffID(), getStaffName());
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof XiTongYongHuTemp))
			return false;
		
		Integer lhs = getPID();
		Integer rhs = ((XiTongYongHuTemp)other).getPID();
		
		// Equal only when both PIDs are set and match; objects not yet saved equal nothing, not
		// even themselves.
		if (lhs != null && rhs != null)
			return lhs.equals(rhs);
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		Integer id = getPID();

		// The identity hash is used until a PID is assigned, after which the PID's hash keeps it
		// consistent with equals.
		if (id != null)
			return id.hashCode();
		
		return super.hashCode();
	}
}
