/*
 * JPA entity with the columns of RC_CpInYouHuiFangshi, but YouHuiType, CaiP, DaLei and XiaoLei are
 * stored as plain Integer keys rather than associations, so no related entity is loaded or
 * checked. It adds IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg as simple columns. Access goes
 * through the annotated getters, both decimal quantities are normalized on read, and identity
 * follows the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * RC_CpInYouHuiFangshiUpg entity.
 */

@Entity
public class RC_CpInYouHuiFangshiUpg {

	/**
	 * Assigned by the database on insert (IDENTITY), so it is null on a new instance, and equals
	 * and hashCode then treat the instance as having no PID.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;

	private CanYiYouHui canYi;
	private BigDecimal gouMaiShu;
	private BigDecimal zengSongShu;

	/**
	 * Integer keys written as given. Setting one changes only the number in the column, with no
	 * lookup of the referenced row.
	 */
	private Integer youHuiType;
	private Integer caiP;
	private Integer daLei;
	private Integer xiaoLei;

	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * Distinct from PID and ignored by equals and hashCode.
	 */
	private Integer pidUpg;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "CanYi")
	public CanYiYouHui getCanYi() {
		return canYi;
	}

	public void setCanYi(CanYiYouHui canYi) {
		this.canYi = canYi;
	}

	/**
	 * A missing value reads as zero; otherwise scale 10 with half-even rounding, so 0.12345678905
	 * becomes 0.1234567890 and 0.12345678915 becomes 0.1234567892.
	 */
	@Basic
	@Column(name = "GouMaiShu", precision = 19, scale = 10)
	public BigDecimal getGouMaiShu() {
		if (null == gouMaiShu)
			return BigDecimal.ZERO;

		return gouMaiShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setGouMaiShu(BigDecimal gouMaiShu) {
		this.gouMaiShu = gouMaiShu;
	}

	/**
	 * Normalized like GouMaiShu. A value with more than nine digits before the point exceeds the
	 * column's precision 19 and scale 10.
	 */
	@Basic
	@Column(name = "ZengSongShu", precision = 19, scale = 10)
	public BigDecimal getZengSongShu() {
		if (null == zengSongShu)
			return BigDecimal.ZERO;

		return zengSongShu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZengSongShu(BigDecimal zengSongShu) {
		this.zengSongShu = zengSongShu;
	}

	@Basic
	@Column(name = "YouHuiType")
	public Integer getYouHuiType() {
		return youHuiType;
	}

	public void setYouHuiType(Integer youHuiType) {
		this.youHuiType = youHuiType;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		return caiP;
	}

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}

	@Basic
	@Column(name = "DaLei")
	public Integer getDaLei() {
		return daLei;
	}

	public void setDaLei(Integer daLei) {
		this.daLei = daLei;
	}

	@Basic
	@Column(name = "XiaoLei")
	public Integer getXiaoLei() {
		return xiaoLei;
	}

	public void setXiaoLei(Integer xiaoLei) {
		this.xiaoLei = xiaoLei;
	}

	/**
	 * Plain Integer column with no logic in this class; any value, null included, is stored as
	 * given.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/**
	 * Not mapped. With ID set the label is "(ID)Name", and a null Name then shows as the text
	 * null, as in "(5)null".
	 */
	@Transient
	public String getDspName() {
		if (null == getID()) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	/**
	 * Both PIDs must be non-null and equal, so a new instance is equal to no object, not even
	 * itself.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RC_CpInYouHuiFangshiUpg)) {
			return false;
		}

		Integer pid1 = this.getPID();
		Integer pid2 = ((RC_CpInYouHuiFangshiUpg) o).getPID();

		if ((null == pid1) || (null == pid2))
			return false;

		return pid1.equals(pid2);
	}

	/**
	 * The hash is the PID once the insert has set it and the identity hash before, so it changes
	 * across the insert.
	 */
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (null == pid)
			return super.hashCode();

		return pid;
	}
}
