/*
 * JPA entity for a warehouse, mapped through its getters under property access, keyed by a
 * database-generated PID that equals and hashCode rely on. Besides its scalar columns it owns
 * seven one-to-many sets over five child types. Each set is the inverse side of a relation whose
 * column is held by the child property named in mappedBy. All seven use CascadeType.ALL plus
 * DELETE_ORPHAN and load lazily. Saving or deleting a warehouse therefore carries over to every
 * child in these sets, and a child dropped from a set is deleted. getDspName derives a display
 * label from WarehouseID and WarehouseName.
 */
package com.bralarel.framework.beans;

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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
public class Warehouse {
	
	/* property group */
	
	private Integer pID;
	private Integer pIDTmp;
	private String warehouseID;
	private String warehouseName;
	private Boolean moRen;
	private String warehouseOwner;
	private String warehouseOwnerPhone;
	private String warehouseComment;
	private Boolean upload;
	private String shopID;
	private String shopName;
	private Integer orgPid;

	/* getter and setter */
    
	public void setPID(Integer pID) { this.pID = pID; }	
	/**
	 * Assigned by the database on insert through IDENTITY, and null before that.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name = "PID")	
	public Integer getPID() { return this.pID; }

	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }
	@Basic @Column(name = "PIDTmp")	
	public Integer getPIDTmp() { return this.pIDTmp; }

	public void setWarehouseID(String warehouseID) { this.warehouseID = warehouseID; }
	@Basic @Column(name = "WarehouseID")	
	public String getWarehouseID() { return this.warehouseID; }

	public void setWarehouseName(String warehouseName) { this.warehouseName = warehouseName; }
	@Basic @Column(name = "WarehouseName")	
	public String getWarehouseName() { return this.warehouseName; }

	public void setMoRen(Boolean moRen) { this.moRen = moRen; }
	/**
	 * Read through this getter by the provider, so a null moRen is stored as false.
	 */
	@Basic @Column(name = "MoRen")	
	public Boolean getMoRen() { return (this.moRen == null) ? false : this.moRen; }

	public void setWarehouseOwner(String warehouseOwner) { this.warehouseOwner = warehouseOwner; }
	@Basic @Column(name = "WarehouseOwner")	
	public String getWarehouseOwner() { return this.warehouseOwner; }

	public void setWarehouseOwnerPhone(String warehouseOwnerPhone) { this.warehouseOwnerPhone = warehouseOwnerPhone; }
	@Basic @Column(name = "WarehouseOwnerPhone")	
	public String getWarehouseOwnerPhone() { return this.warehouseOwnerPhone; }

	public void setWarehouseComment(String warehouseComment) { this.warehouseComment = warehouseComment; }
	@Basic @Column(name = "WarehouseComment")	
	public String getWarehouseComment() { return this.warehouseComment; }

	public void setUpload(Boolean upload) { this.upload = upload; }
	/**
	 * Same null-to-false rule as moRen: an unset upload flag is persisted as false.
	 */
	@Basic @Column(name = "Upload")	
	public Boolean getUpload() { return (this.upload == null) ? false : this.upload; }

	public void setShopID(String shopID) { this.shopID = shopID; }
	@Basic @Column(name = "ShopID")	
	public String getShopID() { return this.shopID; }

	public void setShopName(String shopName) { this.shopName = shopName; }
	@Basic @Column(name = "ShopName")	
	public String getShopName() { return this.shopName; }

	public void setOrgPid(Integer orgPid) { this.orgPid = orgPid; }
	@Basic @Column(name = "OrgPid")	
	public Integer getOrgPid() { return this.orgPid; }

	/**
	 * Not mapped. For example, WarehouseID "W01" and WarehouseName "Main" give "(W01)Main", and a
	 * null WarehouseID leaves just the name.
	 */
	@Transient
	public String getDspName() { return (this.getWarehouseID() == null) ? this.getWarehouseName() :
				String.format("(%s)%s", this.getWarehouseID(), this.getWarehouseName()); }

	/* link group */


    private Set<ShangPingKuCunQingKuang> kuCunShangPings = new HashSet<ShangPingKuCunQingKuang>();

	/**
	 * Only adds to this side's set. The relation column comes from the child's cangKu property, so
	 * that must point at this warehouse too or the link is not stored.
	 */
	public void addKuCunShangPing(ShangPingKuCunQingKuang kuCunShangPing) {
		this.kuCunShangPings.add(kuCunShangPing);
	}
	
	/**
	 * Private, so outside code cannot swap the set; the provider still sets it through property
	 * access when loading.
	 */
	private void setKuCunShangPings(Set<ShangPingKuCunQingKuang> kuCunShangPings) {
		this.kuCunShangPings = kuCunShangPings;
	}
	
	/* KuCunShangPing */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cangKu")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "KuCunShangPing")
	public Set<ShangPingKuCunQingKuang> getKuCunShangPings() {
		// Returns the live set, not a copy. Removing an element deletes that child row at flush,
		// and deleting the warehouse deletes every child here. First access loads rows lazily and
		// needs an open session.
		return this.kuCunShangPings;
	}

    /**
     * Filled from the child's cangKu property; CangKuYeWuDan appears again in yeWuDanDiaoChus
     * under a different property.
     */
    private Set<CangKuYeWuDan> yeWuDans = new HashSet<CangKuYeWuDan>();

	public void addYeWuDan(CangKuYeWuDan yeWuDan) {
		this.yeWuDans.add(yeWuDan);
	}
	
	private void setYeWuDans(Set<CangKuYeWuDan> yeWuDans) {
		this.yeWuDans = yeWuDans;
	}
	
	/* YeWuDan */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cangKu")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YeWuDan")
	public Set<CangKuYeWuDan> getYeWuDans() {
		return this.yeWuDans;
	}

    /**
     * Same child type as yeWuDans but mapped by diaoChuCangKu. A document with cangKu set to
     * warehouse A and diaoChuCangKu set to warehouse B sits in A's yeWuDans and in B's
     * yeWuDanDiaoChus.
     */
    private Set<CangKuYeWuDan> yeWuDanDiaoChus = new HashSet<CangKuYeWuDan>();

	/**
	 * The stored link comes from the document's diaoChuCangKu, not cangKu, so that property must
	 * name this warehouse.
	 */
	public void addYeWuDanDiaoChu(CangKuYeWuDan yeWuDanDiaoChu) {
		this.yeWuDanDiaoChus.add(yeWuDanDiaoChu);
	}
	
	private void setYeWuDanDiaoChus(Set<CangKuYeWuDan> yeWuDanDiaoChus) {
		this.yeWuDanDiaoChus = yeWuDanDiaoChus;
	}
	
	/* YeWuDanDiaoChu */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "diaoChuCangKu")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "YeWuDanDiaoChu")
	public Set<CangKuYeWuDan> getYeWuDanDiaoChus() {
		// Orphan removal here deletes the document itself, even if it is still listed in another
		// warehouse's yeWuDans.
		return this.yeWuDanDiaoChus;
	}

    /**
     * Inverse of the child's cangKu property, like kuCunShangPings and yeWuDans.
     */
    private Set<PanDianDan> panDianDans = new HashSet<PanDianDan>();

	public void addPanDianDan(PanDianDan panDianDan) {
		this.panDianDans.add(panDianDan);
	}
	
	private void setPanDianDans(Set<PanDianDan> panDianDans) {
		this.panDianDans = panDianDans;
	}
	
	/* PanDianDan */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cangKu")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "PanDianDan")
	public Set<PanDianDan> getPanDianDans() {
		return this.panDianDans;
	}

    /**
     * chuPingBMs, wpSubWarehouses and jiaGongPeiLiaoSubWarehouses are each over a different child
     * type, but all three are filled from a child property named autoSubWarehouse.
     */
    private Set<Prn_Department> chuPingBMs = new HashSet<Prn_Department>();

	/**
	 * As with the other add methods, the link is only written once the child's autoSubWarehouse is
	 * set to this warehouse.
	 */
	public void addChuPingBM(Prn_Department chuPingBM) {
		this.chuPingBMs.add(chuPingBM);
	}
	
	private void setChuPingBMs(Set<Prn_Department> chuPingBMs) {
		this.chuPingBMs = chuPingBMs;
	}
	
	/* ChuPingBM */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "autoSubWarehouse")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ChuPingBM")
	public Set<Prn_Department> getChuPingBMs() {
		return this.chuPingBMs;
	}

    /**
     * Lazily loaded like every set here, so it is read on first access rather than with the
     * warehouse.
     */
    private Set<CaiPYiWuP> wpSubWarehouses = new HashSet<CaiPYiWuP>();

	public void addWpSubWarehouse(CaiPYiWuP wpSubWarehouse) {
		this.wpSubWarehouses.add(wpSubWarehouse);
	}
	
	private void setWpSubWarehouses(Set<CaiPYiWuP> wpSubWarehouses) {
		this.wpSubWarehouses = wpSubWarehouses;
	}
	
	/* WpSubWarehouse */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "autoSubWarehouse")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "WpSubWarehouse")
	public Set<CaiPYiWuP> getWpSubWarehouses() {
		return this.wpSubWarehouses;
	}

    /**
     * CascadeType.ALL plus DELETE_ORPHAN on this set means deleting the warehouse deletes each
     * MN_GoodsAndPeiLiao row in it.
     */
    private Set<MN_GoodsAndPeiLiao> jiaGongPeiLiaoSubWarehouses = new HashSet<MN_GoodsAndPeiLiao>();

	public void addJiaGongPeiLiaoSubWarehouse(MN_GoodsAndPeiLiao jiaGongPeiLiaoSubWarehouse) {
		this.jiaGongPeiLiaoSubWarehouses.add(jiaGongPeiLiaoSubWarehouse);
	}
	
	private void setJiaGongPeiLiaoSubWarehouses(Set<MN_GoodsAndPeiLiao> jiaGongPeiLiaoSubWarehouses) {
		this.jiaGongPeiLiaoSubWarehouses = jiaGongPeiLiaoSubWarehouses;
	}
	
	/* JiaGongPeiLiaoSubWarehouse */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "autoSubWarehouse")
	@org.hibernate.annotations.Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "JiaGongPeiLiaoSubWarehouse")
	public Set<MN_GoodsAndPeiLiao> getJiaGongPeiLiaoSubWarehouses() {
		return this.jiaGongPeiLiaoSubWarehouses;
	}


	/**
	 * True only when both warehouses have non-null PIDs that match, so an unsaved warehouse never
	 * equals another instance.
	 */
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof Warehouse)) return false; {
			Integer pid0 = this.getPID();
			Integer pid1 = ((Warehouse)other).getPID();
			if(pid0 != null && pid1 != null) return pid0.equals(pid1);
		} return false;
	}

	/**
	 * Hashes by PID once set, otherwise by identity. A warehouse put in a HashSet before its first
	 * persist is therefore filed under a different hash than it has afterwards.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if(pid != null) return pid.intValue();
		return super.hashCode();
	}
}
