/*
 * Entity with the GoodsTypeTemp columns plus four more whose names end in Upg: an integer, a
 * string, a timestamp and another integer id. It carries no relations, and its accessors simply
 * store and return values, except that YinCan reads null as false. The display name, equals and
 * hashCode follow the same PID and "(ID)name" rules as the other goods type classes.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class GoodsTypeUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String goodsTypeID;
	private String goodsTypeName;
	private Integer daLei;
	private Boolean yinCan;
	
	/**
	 * The Upg fields are mapped as ordinary columns, and nothing in this class sets or checks
	 * them.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * Kept apart from pID: pID is the generated key, while pidUpg is a plain column that the
	 * provider never fills.
	 */
	private Integer pidUpg;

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

	@javax.persistence.Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setGoodsTypeID(String goodsTypeID) {
		this.goodsTypeID = goodsTypeID;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsTypeID")
	public String getGoodsTypeID() {
		return goodsTypeID;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	@javax.persistence.Basic
	@Column(name = "GoodsTypeName")
	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setDaLei(Integer daLei) {
		this.daLei = daLei;
	}

	@javax.persistence.Basic
	@Column(name = "DaLei")
	public Integer getDaLei() {
		return daLei;
	}

	public void setYinCan(Boolean yinCan) {
		this.yinCan = yinCan;
	}

	@javax.persistence.Basic
	@Column(name = "YinCan")
	public Boolean getYinCan() {
		// Null reads as false, so an unset flag is persisted as false.
		if(yinCan == null)
			return false;
		return yinCan;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@javax.persistence.Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@javax.persistence.Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@javax.persistence.Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	
	@javax.persistence.Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	/**
	 * For goodsTypeID "T01" and name "Grain" this yields "(T01)Grain"; with no ID it yields the
	 * name alone.
	 */
	@Transient
	public String getDspName() {
		if(this.getGoodsTypeID() == null)
			return this.getGoodsTypeName();
		return String.format("(%s)%s", this.getGoodsTypeID(),
				this.getGoodsTypeName());
	}
	/**
	 * Equal only when both PIDs are set and match. Unsaved instances are unequal, including one
	 * compared with itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GoodsTypeUpg)){
			return false;
		}
		Integer idOne = this.getPID();
		Integer idOther = ((GoodsTypeUpg)o).getPID();
		if(idOne!=null && idOther!=null){
			return idOne.equals(idOther);
		}
		return false;
	}

	/**
	 * Agrees with equals for saved rows. An unsaved instance falls back to the identity hash,
	 * which is replaced by the PID hash after the insert.
	 */
	@Override
	public int hashCode() {
		Integer id = this.getPID();
		if(id!=null){
			return id.hashCode();
		}
		return super.hashCode();
	}
}
