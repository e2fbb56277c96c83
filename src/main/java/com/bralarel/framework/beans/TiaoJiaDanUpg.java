/*
 * JPA entity holding one database row, with each column mapped through a getter annotated with its
 * name. Because the annotations sit on getters, the provider uses property access and reads values
 * through these getters when it writes, so getFinished's null handling reaches the database too.
 * The database generates PID, and equality and hashing rest on PID alone. getDspName is transient
 * and only builds a label from TiaoJiaDanID and TiaoJiaDanName.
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
public class TiaoJiaDanUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String tiaoJiaDanID;
	private String tiaoJiaDanName;
	private Timestamp kaiShiShiJian;
	private Timestamp wanChengShiJian;
	private String jinBanRen;
	private String zhiDanRen;
	private Integer cangKu;
	private Integer buMen;
	private Integer accountPeriod;
	private Boolean finished;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * IDENTITY means the database picks PID on insert, so PID stays null until the provider
	 * persists the entity and sets it, which changes how equals and hashCode behave.
	 */
	@Id
	@GeneratedValue(strategy= GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setTiaoJiaDanID(String tiaoJiaDanID) {
		this.tiaoJiaDanID = tiaoJiaDanID;
	}
	@Basic
	@Column(name="TiaoJiaDanID")
	public String getTiaoJiaDanID() {
		return tiaoJiaDanID;
	}

	public void setTiaoJiaDanName(String tiaoJiaDanName) {
		this.tiaoJiaDanName = tiaoJiaDanName;
	}
	@Basic
	@Column(name="TiaoJiaDanName")
	public String getTiaoJiaDanName() {
		return tiaoJiaDanName;
	}

	public void setKaiShiShiJian(Timestamp kaiShiShiJian) {
		this.kaiShiShiJian = kaiShiShiJian;
	}
	@Basic
	@Column(name="KaiShiShiJian")
	public Timestamp getKaiShiShiJian() {
		return kaiShiShiJian;
	}

	public void setWanChengShiJian(Timestamp wanChengShiJian) {
		this.wanChengShiJian = wanChengShiJian;
	}
	@Basic
	@Column(name="WanChengShiJian")
	public Timestamp getWanChengShiJian() {
		return wanChengShiJian;
	}

	public void setJinBanRen(String jinBanRen) {
		this.jinBanRen = jinBanRen;
	}
	@Basic
	@Column(name="JinBanRen")
	public String getJinBanRen() {
		return jinBanRen;
	}

	public void setZhiDanRen(String zhiDanRen) {
		this.zhiDanRen = zhiDanRen;
	}
	@Basic
	@Column(name="ZhiDanRen")
	public String getZhiDanRen() {
		return zhiDanRen;
	}

	public void setCangKu(Integer cangKu) {
		this.cangKu = cangKu;
	}
	@Basic
	@Column(name="CangKu")
	public Integer getCangKu() {
		return cangKu;
	}

	public void setBuMen(Integer buMen) {
		this.buMen = buMen;
	}
	@Basic
	@Column(name="BuMen")
	public Integer getBuMen() {
		return buMen;
	}

	public void setAccountPeriod(Integer accountPeriod) {
		this.accountPeriod = accountPeriod;
	}
	@Basic
	@Column(name="AccountPeriod")
	public Integer getAccountPeriod() {
		return accountPeriod;
	}

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}
	@Basic
	@Column(name="Finished")
	public Boolean getFinished() {
		// A flag that was never set reads as false, and under property access it is also stored as
		// false rather than NULL.
		if (finished == null){
			return false;
		}
		return finished;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	@Transient
	public String getDspName() {
		// With no ID the label is the name alone, which may be null; otherwise the ID goes in
		// parentheses before the name, so ID T01 and name Spring give (T01)Spring, and a null name
		// gives (T01)null.
		if(this.getTiaoJiaDanID() == null) {
			return this.getTiaoJiaDanName();
		} else {
			return String.format("(%s)%s", this.getTiaoJiaDanID(),this.getTiaoJiaDanName());
		}
	}

	@Override
	public int hashCode() {
		Integer pID = this.getPID();
		// Before PID exists the identity hash is used; afterwards the hash is the PID itself, so
		// PID 42 hashes to 42, matching equals for saved rows.
		if(pID == null){
			return super.hashCode();
		}
		return pID;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof TiaoJiaDanUpg)) {
			return false;
		}
		Integer pID = this.getPID();
		Integer OpID = ((TiaoJiaDanUpg)o).getPID();
		// An instance with no PID never equals anything, so two unsaved entities with the same
		// field values compare unequal.
		if (pID == null || OpID == null){
			return false;
		}

		return pID .equals(OpID);
	}

}
