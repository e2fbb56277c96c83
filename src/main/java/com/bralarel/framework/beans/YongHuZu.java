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

import org.hibernate.annotations.Cascade;

/**
 * A user group; XiTongYongHu.Zu puts users in it and the UserType_*QuanXian rows give its rights.
 */
@Entity
public class YongHuZu {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return this.name;
	}

	@Transient
	public String getDspName() {
		// With an ID the name is shown as "(ID)Name", otherwise the name alone.
		if (getID() == null) {
			return getName();
		}
		return String.format("(%s)%s", getID(), getName());
	}

	private Set<UserType_TongYongQuanXian> tongYongQuanXians = new HashSet<UserType_TongYongQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addTongYongQuanXian(UserType_TongYongQuanXian tongYongQuanXian) {
		this.tongYongQuanXians.add(tongYongQuanXian);
	}

	private void setTongYongQuanXians(Set<UserType_TongYongQuanXian> tongYongQuanXians) {
		this.tongYongQuanXians = tongYongQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TongYongQuanXian")
	public Set<UserType_TongYongQuanXian> getTongYongQuanXians() {
		return this.tongYongQuanXians;
	}

	private Set<UserType_DaZheQuanXian> daZheQuanXians = new HashSet<UserType_DaZheQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addDaZheQuanXian(UserType_DaZheQuanXian daZheQuanXian) {
		this.daZheQuanXians.add(daZheQuanXian);
	}

	private void setDaZheQuanXians(Set<UserType_DaZheQuanXian> daZheQuanXians) {
		this.daZheQuanXians = daZheQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "DaZheQuanXian")
	public Set<UserType_DaZheQuanXian> getDaZheQuanXians() {
		return this.daZheQuanXians;
	}

	private Set<UserType_DianCaiQuanXian> dianCaiQuanXians = new HashSet<UserType_DianCaiQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addDianCaiQuanXian(UserType_DianCaiQuanXian dianCaiQuanXian) {
		this.dianCaiQuanXians.add(dianCaiQuanXian);
	}

	private void setDianCaiQuanXians(Set<UserType_DianCaiQuanXian> dianCaiQuanXians) {
		this.dianCaiQuanXians = dianCaiQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "DianCaiQuanXian")
	public Set<UserType_DianCaiQuanXian> getDianCaiQuanXians() {
		return this.dianCaiQuanXians;
	}

	private Set<UserType_TuiCaiQuanXian> tuiCaiQuanXians = new HashSet<UserType_TuiCaiQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addTuiCaiQuanXian(UserType_TuiCaiQuanXian tuiCaiQuanXian) {
		this.tuiCaiQuanXians.add(tuiCaiQuanXian);
	}

	private void setTuiCaiQuanXians(Set<UserType_TuiCaiQuanXian> tuiCaiQuanXians) {
		this.tuiCaiQuanXians = tuiCaiQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "TuiCaiQuanXian")
	public Set<UserType_TuiCaiQuanXian> getTuiCaiQuanXians() {
		return this.tuiCaiQuanXians;
	}

	private Set<UserType_ZengSongQuanXian> zengSongQuanXians = new HashSet<UserType_ZengSongQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addZengSongQuanXian(UserType_ZengSongQuanXian zengSongQuanXian) {
		this.zengSongQuanXians.add(zengSongQuanXian);
	}

	private void setZengSongQuanXians(Set<UserType_ZengSongQuanXian> zengSongQuanXians) {
		this.zengSongQuanXians = zengSongQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "ZengSongQuanXian")
	public Set<UserType_ZengSongQuanXian> getZengSongQuanXians() {
		return this.zengSongQuanXians;
	}

	private Set<UserType_JieZhangQuanXian> jieZhangQuanXians = new HashSet<UserType_JieZhangQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addJieZhangQuanXian(UserType_JieZhangQuanXian jieZhangQuanXian) {
		this.jieZhangQuanXians.add(jieZhangQuanXian);
	}

	private void setJieZhangQuanXians(Set<UserType_JieZhangQuanXian> jieZhangQuanXians) {
		this.jieZhangQuanXians = jieZhangQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "JieZhangQuanXian")
	public Set<UserType_JieZhangQuanXian> getJieZhangQuanXians() {
		return this.jieZhangQuanXians;
	}

	private Set<UserType_DanGeDaZheQuanXian> danGeDaZheQuanXians = new HashSet<UserType_DanGeDaZheQuanXian>(0);

	/**
	 * Adds on this side only: the link is stored from the child's userT property, which the
	 * caller sets too.
	 */
	public void addDanGeDaZheQuanXian(UserType_DanGeDaZheQuanXian danGeDaZheQuanXian) {
		this.danGeDaZheQuanXians.add(danGeDaZheQuanXian);
	}

	private void setDanGeDaZheQuanXians(Set<UserType_DanGeDaZheQuanXian> danGeDaZheQuanXians) {
		this.danGeDaZheQuanXians = danGeDaZheQuanXians;
	}

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "userT")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "DanGeDaZheQuanXian")
	public Set<UserType_DanGeDaZheQuanXian> getDanGeDaZheQuanXians() {
		return this.danGeDaZheQuanXians;
	}

	private Set<XiTongYongHu> yongHus = new HashSet<XiTongYongHu>(0);

	private void setYongHus(Set<XiTongYongHu> yongHus) {
		this.yongHus = yongHus;
	}

	/**
	 * The users that point here: a base-data backup deletes them before this row and inserts them
	 * again after it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "zu")
	@Column(name = "YongHu")
	public Set<XiTongYongHu> getYongHus() {
		return this.yongHus;
	}

	@Override
	public boolean equals(Object other) {
		// Only two saved instances with the same PID are equal.
		if (!(other instanceof YongHuZu)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((YongHuZu) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		// The identity hash stands in until the database assigns a PID.
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
