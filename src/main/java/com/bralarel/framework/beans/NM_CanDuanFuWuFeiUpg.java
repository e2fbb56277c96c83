/*
 * JPA entity for one row holding CanDuan and RoomType integer codes, a ServiceRate decimal, and a
 * group of Upg columns: an IsUpdateUpg flag, a ZzjgIDUpg string, an update timestamp and PidUpg.
 * Annotations on the getters make Hibernate use property access, so every read and write passes
 * through these accessors. Only ServiceRate is normalised. Equality and hashing rest on the
 * generated PID.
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
public class NM_CanDuanFuWuFeiUpg
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Integer canDuan;
	private Integer roomType;
	private BigDecimal serviceRate;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * With IDENTITY the database assigns PID on insert, so it is null on a new instance until it
	 * is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return pID;
	}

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

	public void setID(String iD)
	{
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID()
	{
		return iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName()
	{
		return name;
	}

	public void setCanDuan(Integer canDuan)
	{
		this.canDuan = canDuan;
	}

	@Basic
	@Column(name = "CanDuan")
	public Integer getCanDuan()
	{
		return canDuan;
	}

	public void setRoomType(Integer roomType)
	{
		this.roomType = roomType;
	}

	@Basic
	@Column(name = "RoomType")
	public Integer getRoomType()
	{
		return roomType;
	}

	public void setServiceRate(BigDecimal serviceRate)
	{
		this.serviceRate = serviceRate;
	}

	/**
	 * 19 digits with 10 after the point, so at most 9 before it.
	 */
	@Basic
	@Column(name = "ServiceRate", precision = 19, scale = 10)
	public BigDecimal getServiceRate()
	{
		// A null rate both reads and is persisted as 0. The Integer, String and Timestamp columns
		// pass null through unchanged.
		if (serviceRate == null)
		{
			return BigDecimal.ZERO;
		}
		// Half-even rounding to 10 places. For example, 0.12345678915 becomes 0.1234567892 and
		// 0.05 becomes 0.0500000000.
		return serviceRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return isUpdateUpg;
	}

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

	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		return updateTimeUpg;
	}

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

	/**
	 * Unmapped display text. It gives "(ID)Name" when ID is set and the bare name otherwise.
	 */
	@Transient
	public String getDspName()
	{
		if (this.getID() == null)
		{
			return this.getName();
		}
		return String.format("(%s)%s", this.getID(), this.getName());
	}

	/**
	 * Equal only when both PIDs are non-null and match, so unsaved instances never compare equal.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof NM_CanDuanFuWuFeiUpg))
		{
			return false;
		}

		Integer _this = this.getPID();
		Integer _other = ((NM_CanDuanFuWuFeiUpg) other).getPID();

		if (_this == null || _other == null)
		{
			return false;
		}

		return (_this.equals(_other));
	}

	/**
	 * The hash is the PID once one is assigned and the identity hash before that, so it changes
	 * when the row is first inserted.
	 */
	public int hashCode()
	{
		Integer id = this.getPID();
		if (id != null)
		{
			return id;
		}
		else
		{
			return super.hashCode();
		}
	}
}
