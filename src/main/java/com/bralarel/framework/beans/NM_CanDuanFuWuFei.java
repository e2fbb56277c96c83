/*
 * Maps one rate row tied to a YongCanShiDuan through the CanDuan column and a ZuoTaiLeiXing
 * through RoomType. It carries a ServiceRate decimal at 10 places plus an ID and Name. The getters
 * carry the mapping, so the provider reads through them and a null rate is stored as 0. Equality
 * compares PID only, so two rows with the same pair are still distinct objects.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * NM_CanDuanFuWuFei entity.
 */
@Entity
public class NM_CanDuanFuWuFei {

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private YongCanShiDuan canDuan;
	private ZuoTaiLeiXing roomType;
	private BigDecimal serviceRate;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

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

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return canDuan;
	}

	public void setRoomType(ZuoTaiLeiXing roomType) {
		this.roomType = roomType;
	}

	@ManyToOne
	@JoinColumn(name = "RoomType")
	public ZuoTaiLeiXing getRoomType() {
		return roomType;
	}

	public void setServiceRate(BigDecimal serviceRate) {
		this.serviceRate = serviceRate;
	}

	@Basic
	@Column(name = "ServiceRate", precision = 19, scale = 10)
	public BigDecimal getServiceRate() {
		// A missing rate reads as ZERO at scale 0, so the column is also flushed as 0 rather than
		// null.
		if (serviceRate == null) {
			return BigDecimal.ZERO;
		}
		// 0.1 becomes 0.1000000000; a value with 11 decimals such as 0.12345678925 rounds
		// half-even to 0.1234567892.
		return serviceRate.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getID() == null) {
			return getName();
		}
		// ID "S1" with Name "Dinner" gives "(S1)Dinner".
		return String.format("(%s)%s", getID(), getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_CanDuanFuWuFei)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_CanDuanFuWuFei) obj).getPID();
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		if (id != null) return id;
		return super.hashCode();
	}
}
