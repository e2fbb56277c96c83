/*
 * JPA entity row with the same columns as NM_FoodSpcPriceItem but pointing at NM_FoodSpcPriceExt
 * and CaiPingExt, while the YongCanShiDuan, Crm_member_type and ZuoTaiLeiXing references are
 * shared with the plain variant. Mapping annotations on the getters mean the provider goes through
 * these accessors. Equality and hashing both hang on the database-generated PID.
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

/**
 * NM_FoodSpcPriceItemExt entity.
 */
@Entity
public class NM_FoodSpcPriceItemExt {

	private Integer pID;
	private Integer pIDTmp;
	private NM_FoodSpcPriceExt type;
	private CaiPingExt cai;
	private String unit;
	private BigDecimal price;
	private YongCanShiDuan canDuan;
	private Crm_member_type memberType;
	private ZuoTaiLeiXing roomType;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * PID is null on a new instance; the database fills it on insert under IDENTITY generation.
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

	public void setType(NM_FoodSpcPriceExt type) {
		this.type = type;
	}

	@ManyToOne
	@JoinColumn(name = "Type")
	public NM_FoodSpcPriceExt getType() {
		return type;
	}

	public void setCai(CaiPingExt cai) {
		this.cai = cai;
	}

	@ManyToOne
	@JoinColumn(name = "Cai")
	public CaiPingExt getCai() {
		return cai;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Basic
	@Column(name = "Price", precision = 19, scale = 10)
	public BigDecimal getPrice() {
		// Returning ZERO for a null price means callers never see null here; its scale is 0,
		// unlike the scale of 10 set below.
		if (price == null) {
			return BigDecimal.ZERO;
		}
		// Half-even rounding to 10 places matches the column scale, e.g. 0.12345678905 becomes
		// 0.1234567890 and 0.12345678915 becomes 0.1234567892.
		return price.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setCanDuan(YongCanShiDuan canDuan) {
		this.canDuan = canDuan;
	}

	@ManyToOne
	@JoinColumn(name = "CanDuan")
	public YongCanShiDuan getCanDuan() {
		return canDuan;
	}

	public void setMemberType(Crm_member_type memberType) {
		this.memberType = memberType;
	}

	@ManyToOne
	@JoinColumn(name = "MemberType")
	public Crm_member_type getMemberType() {
		return memberType;
	}

	public void setRoomType(ZuoTaiLeiXing roomType) {
		this.roomType = roomType;
	}

	@ManyToOne
	@JoinColumn(name = "RoomType")
	public ZuoTaiLeiXing getRoomType() {
		return roomType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NM_FoodSpcPriceItemExt)) return false;
		Integer id1 = getPID();
		Integer id2 = ((NM_FoodSpcPriceItemExt) obj).getPID();
		// Both PIDs must be present and equal; an unsaved instance matches nothing.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * Identity hash until the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		Integer id = getPID();
		// PID 42 hashes to 42; because the hash jumps from the identity hash to the PID at insert,
		// hash-based collections keep finding the instance only if it is added after it is saved.
		if (id != null) return id;
		return super.hashCode();
	}
}
