/*
 * Persistent entity whose mapping annotations sit on the getters, so the persistence provider
 * reads and writes its state through these accessors. Scalar columns hold IDs, names, times and
 * flags. Warehouse, Department and St_AccountPeriod are many-to-one references, and BeiPanWuPing
 * items hang off it as an owned, lazily loaded set. Equality and hashing follow the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class PanDianDan {

	/**
	 * Filled in by the database on insert (IDENTITY strategy), so it is null until the row has
	 * been saved.
	 */
	private Integer pID;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}
	
	private Integer pIDTmp;

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	private String panDianDanID;

	public void setPanDianDanID(String panDianDanID) {
		this.panDianDanID = panDianDanID;
	}

	@Basic
	@Column(name = "PanDianDanID")
	public String getPanDianDanID() {
		return panDianDanID;
	}

	private String panDianDanName;

	public void setPanDianDanName(String panDianDanName) {
		this.panDianDanName = panDianDanName;
	}

	@Basic
	@Column(name = "PanDianDanName")
	public String getPanDianDanName() {
		return panDianDanName;
	}

	private Timestamp kaiShiShiJian;

	public void setKaiShiShiJian(Timestamp kaiShiShiJian) {
		this.kaiShiShiJian = kaiShiShiJian;
	}

	@Basic
	@Column(name = "KaiShiShiJian")
	public Timestamp getKaiShiShiJian() {
		return kaiShiShiJian;
	}

	private Timestamp wanChengShiJian;

	public void setWanChengShiJian(Timestamp wanChengShiJian) {
		this.wanChengShiJian = wanChengShiJian;
	}

	@Basic
	@Column(name = "WanChengShiJian")
	public Timestamp getWanChengShiJian() {
		return wanChengShiJian;
	}

	private String jinBanRen;

	public void setJinBanRen(String jinBanRen) {
		this.jinBanRen = jinBanRen;
	}

	@Basic
	@Column(name = "JinBanRen")
	public String getJinBanRen() {
		return jinBanRen;
	}

	private String zhiDanRen;

	public void setZhiDanRen(String zhiDanRen) {
		this.zhiDanRen = zhiDanRen;
	}

	@Basic
	@Column(name = "ZhiDanRen")
	public String getZhiDanRen() {
		return zhiDanRen;
	}

	private Boolean qiChuPanDian;

	public void setQiChuPanDian(Boolean qiChuPanDian) {
		this.qiChuPanDian = qiChuPanDian;
	}

	@Basic
	@Column(name = "QiChuPanDian")
	public Boolean getQiChuPanDian() {
		// Null reads as false; because the provider persists through this getter, an unset flag is
		// stored as false rather than NULL.
		if (qiChuPanDian == null) {
			return false;
		}
		return qiChuPanDian;
	}

	private Boolean yueMoPanDian;

	public void setYueMoPanDian(Boolean yueMoPanDian) {
		this.yueMoPanDian = yueMoPanDian;
	}

	@Basic
	@Column(name = "YueMoPanDian")
	public Boolean getYueMoPanDian() {
		// Same null-to-false rule as the QiChuPanDian getter.
		if (yueMoPanDian == null) {
			return false;
		}
		return yueMoPanDian;
	}

	private Boolean finished;

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	@Basic
	@Column(name = "Finished")
	public Boolean getFinished() {
		// Same null-to-false rule; an unset value is saved as false.
		if (finished == null) {
			return false;
		}
		return finished;
	}

	private Boolean upload;

	public void setUpload(Boolean upload) {
		this.upload = upload;
	}

	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		// Same null-to-false rule; an unset value is saved as false.
		if (upload == null) {
			return false;
		}
		return upload;
	}
	private String shopID;

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	private String shopName;

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	@Transient
	public String getDspName() {
		// With ID "A01" and name "Box" the result is "(A01)Box". A null ID gives the bare name,
		// and a null name prints as "null" after the ID.
		if (this.getPanDianDanID() == null) {
			return this.getPanDianDanName();
		} else {
			return String.format("(%s)%s", this.getPanDianDanID(),
					this.getPanDianDanName());
		}
	}

	/**
	 * Starts as an empty set so addWuPing works on new objects; on load the provider replaces it
	 * through the private setter.
	 */
	private Set<BeiPanWuPing> wuPings = new HashSet<BeiPanWuPing>();

	/**
	 * Only adds to this side. The mapping is mappedBy "panDianD", so the link column is written
	 * from each item's panDianD property, which this method leaves unset.
	 */
	public void addWuPing(BeiPanWuPing wuPing) {
		this.wuPings.add(wuPing);
	}

	private void setWuPings(Set<BeiPanWuPing> wuPings) {
		this.wuPings = wuPings;
	}

	/**
	 * CascadeType.ALL carries save, update and delete on to the items. DELETE_ORPHAN deletes an
	 * item's row once the item is removed from this set.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "panDianD")
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WuPing")
	public Set<BeiPanWuPing> getWuPings() {
		return wuPings;
	}

	private Warehouse cangKu;

	public void setCangKu(Warehouse cangKu) {
		this.cangKu = cangKu;
	}

	@ManyToOne
	@JoinColumn(name = "CangKu")
	public Warehouse getCangKu() {
		return cangKu;
	}

	private Department buMen;

	public void setBuMen(Department buMen) {
		this.buMen = buMen;
	}

	@ManyToOne
	@JoinColumn(name = "BuMen")
	public Department getBuMen() {
		return buMen;
	}

	private St_AccountPeriod accountPeriod;

	public void setAccountPeriod(St_AccountPeriod accountPeriod) {
		this.accountPeriod = accountPeriod;
	}

	@ManyToOne
	@JoinColumn(name = "AccountPeriod")
	public St_AccountPeriod getAccountPeriod() {
		return accountPeriod;
	}

	/**
	 * Compares by PID only. Two instances are equal when both PIDs are set and equal, and an
	 * instance with a null PID equals no other object.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof PanDianDan)) {
			return false;
		}
		Integer pkFieldObj1 = this.getPID();
		Integer pkFieldObj2 = ((PanDianDan) obj).getPID();
		if (pkFieldObj1 != null && pkFieldObj2 != null) {
			return pkFieldObj1.equals(pkFieldObj2);
		}
		return false;
	}

	/**
	 * Uses the PID value itself as the hash, so PID 42 gives 42. While PID is null it falls back
	 * to Object's identity hash.
	 */
	public int hashCode() {
		Integer pkFieldObj = this.getPID();
		if (pkFieldObj != null) {
			return pkFieldObj;
		}
		return super.hashCode();
	}

}
