/*
 * Maps a TiaoJiaDan record as a JPA entity with a generated key, a code and a name, two
 * timestamps, two person-name strings and a Finished flag. It also has many-to-one links to a
 * Warehouse, a Department and an St_AccountPeriod. Its BeiTiaoJiaWuPing items form a one-to-many
 * set owned by the items' tiaoJiaD property, which cascades all operations and deletes orphans.
 * Annotations are on the getters, so the provider reads and writes state through them.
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

/**
 * 调价单对象. 用以描述调价单.
 *
 */
@Entity
public class TiaoJiaDan {
	public void setPID(Integer pID) {
		this.pID = pID;
	}

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	private Integer pID;

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	private Integer pIDTmp;

	public void setTiaoJiaDanID(String tiaoJiaDanID) {
		this.tiaoJiaDanID = tiaoJiaDanID;
	}

    @Basic
    @Column(name = "TiaoJiaDanID")
	public String getTiaoJiaDanID() {
		return tiaoJiaDanID;
	}

	private String tiaoJiaDanID;

	public void setTiaoJiaDanName(String tiaoJiaDanName) {
		this.tiaoJiaDanName = tiaoJiaDanName;
	}

    @Basic
    @Column(name = "TiaoJiaDanName")
	public String getTiaoJiaDanName() {
		return tiaoJiaDanName;
	}

	private String tiaoJiaDanName;

	public void setKaiShiShiJian(Timestamp kaiShiShiJian) {
		this.kaiShiShiJian = kaiShiShiJian;
	}

    @Basic
    @Column(name = "KaiShiShiJian")
	public Timestamp getKaiShiShiJian() {
		return kaiShiShiJian;
	}

	private Timestamp kaiShiShiJian;

	public void setWanChengShiJian(Timestamp wanChengShiJian) {
		this.wanChengShiJian = wanChengShiJian;
	}

    @Basic
    @Column(name = "WanChengShiJian")
	public Timestamp getWanChengShiJian() {
		return wanChengShiJian;
	}

	private Timestamp wanChengShiJian;

	public void setJinBanRen(String jinBanRen) {
		this.jinBanRen = jinBanRen;
	}

    @Basic
    @Column(name = "JinBanRen")
	public String getJinBanRen() {
		return jinBanRen;
	}

	private String jinBanRen;

	public void setZhiDanRen(String zhiDanRen) {
		this.zhiDanRen = zhiDanRen;
	}

    @Basic
    @Column(name = "ZhiDanRen")
	public String getZhiDanRen() {
		return zhiDanRen;
	}

	private String zhiDanRen;

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

    @Basic
    @Column(name = "Finished")
	public Boolean getFinished() {
		// A null flag reads as false. Because the mapping goes through this getter, an instance
		// whose flag was never set is also written as false.
		if (finished == null) {
			return false;
		}
		return finished;
	}

	private Boolean finished;

	@Transient
	public String getDspName() {
		if (this.getTiaoJiaDanID() == null) {
			return this.getTiaoJiaDanName();
		}
		return String.format("(%s)%s", this.getTiaoJiaDanID(),
				this.getTiaoJiaDanName());
	}

	/**
	 * Starts as an empty HashSet so that addWuPing works on a new instance before anything is
	 * loaded.
	 */
	private Set<BeiTiaoJiaWuPing> wuPings = new HashSet<BeiTiaoJiaWuPing>();

	/**
	 * Adds only to this side. The set is the inverse end (mappedBy), so the link column comes from
	 * each item's tiaoJiaD value, which this method leaves unset.
	 */
	public void addWuPing(BeiTiaoJiaWuPing wuPing) {
		this.wuPings.add(wuPing);
	}

	/**
	 * Private, so outside code can only add items. The provider can still call it by reflection to
	 * install its own collection when loading.
	 */
	private void setWuPings(Set<BeiTiaoJiaWuPing> wuPings) {
		this.wuPings = wuPings;
	}

    /**
     * CascadeType.ALL passes save, update and delete from this record to its items. DELETE_ORPHAN
     * deletes an item's row once the item is removed from this set.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "tiaoJiaD")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "WuPing")
	public Set<BeiTiaoJiaWuPing> getWuPings() {
		return wuPings;
	}

	public void setCangKu(Warehouse cangKu) {
		this.cangKu = cangKu;
	}

    @ManyToOne
    @JoinColumn(name = "CangKu")
	public Warehouse getCangKu() {
		return cangKu;
	}

	private Warehouse cangKu;

	public void setBuMen(Department buMen) {
		this.buMen = buMen;
	}

    @ManyToOne
    @JoinColumn(name = "BuMen")
	public Department getBuMen() {
		return buMen;
	}

	private Department buMen;

	public void setAccountPeriod(St_AccountPeriod accountPeriod) {
		this.accountPeriod = accountPeriod;
	}

    @ManyToOne
    @JoinColumn(name = "AccountPeriod")
	public St_AccountPeriod getAccountPeriod() {
		return accountPeriod;
	}

	private St_AccountPeriod accountPeriod;

    /**
     * Equal only when both PIDs are non-null and equal, so two unsaved records never match each
     * other.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TiaoJiaDan)) return false;
        Integer thisID = this.getPID();
        Integer otherID = ((TiaoJiaDan) other).getPID();
        if (thisID != null && otherID != null) return thisID.equals(otherID);
        else return false;
    }

    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        return pID != null ? pID : super.hashCode();
    }
}
