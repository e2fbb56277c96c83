/*
 * Maps a row with the same columns as BeiTiaoJiaWuPing plus four extra columns whose names end in
 * Upg, again through JPA property access on the annotated getters. The BigDecimal getters apply
 * the same null-to-zero and ten-place half-even rules, so stored amounts follow them too. Unlike
 * BeiTiaoJiaWuPing, the TiaoJiaD column is read as a bare Integer, so nothing here loads the
 * referenced record. The key PID is generated by the database on insert, and equals and hashCode
 * handle it the way BeiTiaoJiaWuPing does.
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
public class BeiTiaoJiaWuPingUpg {

	/**
	 * Assigned by the database on insert; it is null on a new instance, which makes that instance
	 * equal only to itself.
	 */
	private Integer pID;
	private Integer pIDTmp;
	/**
	 * Holds the raw value of the TiaoJiaD column with no relation mapping, so any lookup of the
	 * record it refers to is left to the caller.
	 */
	private Integer tiaoJiaD;
	private String daLeiID;
	private String daLeiName;
	private String xiaoLeiID;
	private String xiaoLeiName;
	private String beiTiaoJiaWuPingID;
	private String beiTiaoJiaWuPingName;
	private String guiGe;
	private String danWei;
	private java.math.BigDecimal kuCunDanJia;
	private java.math.BigDecimal tiaoJiaDanJia;
	private java.math.BigDecimal chaJia;
	private java.math.BigDecimal kuCunShuLiang;
	private java.math.BigDecimal kuCunJinE;
	private java.math.BigDecimal tiaoZhengJinE;
	/**
	 * The four Upg fields are mapped as plain columns with no logic of their own in this class;
	 * pidUpg is a column separate from the generated PID and is not filled by the IDENTITY
	 * strategy.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private java.sql.Timestamp updateTimeUpg;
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

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setTiaoJiaD(Integer tiaoJiaD) {
		this.tiaoJiaD = tiaoJiaD;
	}

	@Basic
	@Column(name = "TiaoJiaD")
	public Integer getTiaoJiaD() {
		return tiaoJiaD;
	}

	public void setDaLeiID(String daLeiID) {
		this.daLeiID = daLeiID;
	}

	@Basic
	@Column(name = "DaLeiID")
	public String getDaLeiID() {
		return daLeiID;
	}

	public void setDaLeiName(String daLeiName) {
		this.daLeiName = daLeiName;
	}

	@Basic
	@Column(name = "DaLeiName")
	public String getDaLeiName() {
		return daLeiName;
	}

	public void setXiaoLeiID(String xiaoLeiID) {
		this.xiaoLeiID = xiaoLeiID;
	}

	@Basic
	@Column(name = "XiaoLeiID")
	public String getXiaoLeiID() {
		return xiaoLeiID;
	}

	public void setXiaoLeiName(String xiaoLeiName) {
		this.xiaoLeiName = xiaoLeiName;
	}

	@Basic
	@Column(name = "XiaoLeiName")
	public String getXiaoLeiName() {
		return xiaoLeiName;
	}

	public void setBeiTiaoJiaWuPingID(String beiTiaoJiaWuPingID) {
		this.beiTiaoJiaWuPingID = beiTiaoJiaWuPingID;
	}

	@Basic
	@Column(name = "BeiTiaoJiaWuPingID")
	public String getBeiTiaoJiaWuPingID() {
		return beiTiaoJiaWuPingID;
	}

	public void setBeiTiaoJiaWuPingName(String beiTiaoJiaWuPingName) {
		this.beiTiaoJiaWuPingName = beiTiaoJiaWuPingName;
	}

	@Basic
	@Column(name = "BeiTiaoJiaWuPingName")
	public String getBeiTiaoJiaWuPingName() {
		return beiTiaoJiaWuPingName;
	}

	public void setGuiGe(String guiGe) {
		this.guiGe = guiGe;
	}

	@Basic
	@Column(name = "GuiGe")
	public String getGuiGe() {
		return guiGe;
	}

	public void setDanWei(String danWei) {
		this.danWei = danWei;
	}

	@Basic
	@Column(name = "DanWei")
	public String getDanWei() {
		return danWei;
	}

	public void setKuCunDanJia(java.math.BigDecimal kuCunDanJia) {
		this.kuCunDanJia = kuCunDanJia;
	}

	/**
	 * Nine integer digits and ten fractional ones fit in the column definition, matching the scale
	 * the getter below returns.
	 */
	@Basic
	@Column(name = "KuCunDanJia", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunDanJia() {
		// Null reads as zero, and because the provider persists through this getter, a row saved
		// with the field unset stores zero.
		if (kuCunDanJia == null)
			return BigDecimal.ZERO;
		// With ROUND_HALF_EVEN at scale 10, 2.00000000005 becomes 2.0000000000 and 2.00000000015
		// becomes 2.0000000002, while 3 becomes 3.0000000000.
		return kuCunDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiaoJiaDanJia(java.math.BigDecimal tiaoJiaDanJia) {
		this.tiaoJiaDanJia = tiaoJiaDanJia;
	}

	@Basic
	@Column(name = "TiaoJiaDanJia", precision = 19, scale = 10)
	public java.math.BigDecimal getTiaoJiaDanJia() {
		if (tiaoJiaDanJia == null)
			return BigDecimal.ZERO;
		return tiaoJiaDanJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setChaJia(java.math.BigDecimal chaJia) {
		this.chaJia = chaJia;
	}

	@Basic
	@Column(name = "ChaJia", precision = 19, scale = 10)
	public java.math.BigDecimal getChaJia() {
		if (chaJia == null)
			return BigDecimal.ZERO;
		return chaJia.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunShuLiang(java.math.BigDecimal kuCunShuLiang) {
		this.kuCunShuLiang = kuCunShuLiang;
	}

	@Basic
	@Column(name = "KuCunShuLiang", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunShuLiang() {
		if (kuCunShuLiang == null)
			return BigDecimal.ZERO;
		return kuCunShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setKuCunJinE(java.math.BigDecimal kuCunJinE) {
		this.kuCunJinE = kuCunJinE;
	}

	@Basic
	@Column(name = "KuCunJinE", precision = 19, scale = 10)
	public java.math.BigDecimal getKuCunJinE() {
		if (kuCunJinE == null)
			return BigDecimal.ZERO;
		return kuCunJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setTiaoZhengJinE(java.math.BigDecimal tiaoZhengJinE) {
		this.tiaoZhengJinE = tiaoZhengJinE;
	}

	@Basic
	@Column(name = "TiaoZhengJinE", precision = 19, scale = 10)
	public java.math.BigDecimal getTiaoZhengJinE() {
		if (tiaoZhengJinE == null)
			return BigDecimal.ZERO;
		return tiaoZhengJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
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

	public void setUpdateTimeUpg(java.sql.Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public java.sql.Timestamp getUpdateTimeUpg() {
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
	 * Transient so property access does not map a dspName column; with BeiTiaoJiaWuPingID B7 and
	 * name Nut it returns (B7)Nut, and with a null ID it returns just the name.
	 */
	@Transient
	public String getDspName() {
		if (getBeiTiaoJiaWuPingID() == null)
			return getBeiTiaoJiaWuPingName();
		else
			return String.format("(%s)%s", getBeiTiaoJiaWuPingID(), getBeiTiaoJiaWuPingName());
	}

	/**
	 * Identity is checked only after the type test, which gives the same results as testing it
	 * first; a null argument fails the instanceof test and returns false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof BeiTiaoJiaWuPingUpg))
			return false;
		BeiTiaoJiaWuPingUpg o = (BeiTiaoJiaWuPingUpg) obj;
		// Rows match only on equal non-null PIDs. An unsaved instance is equal only to itself.
		if (this == o)
			return true;
		if (this.getPID() != null && o.getPID() != null) {
			return this.getPID().equals(o.getPID());
		} else {
			return false;
		}
	}

	/**
	 * Every instance of this class gets the same hash value, so hash-based lookups fall back on
	 * equals to tell rows apart.
	 */
	public int hashCode() {
		// The hash does not depend on PID, so it stays the same when the insert assigns the key and
		// an object placed in a hash-based collection before saving can still be found there after.
		return BeiTiaoJiaWuPingUpg.class.hashCode();
	}
}
