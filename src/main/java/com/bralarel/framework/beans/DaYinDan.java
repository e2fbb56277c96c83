/*
 * Persistent record of a DanYinDanLeiXing type plus three Boolean flags, YaoCPBUL, YaoHCJL and
 * YaoLML, each of which reads as false when unset. Hibernate uses the getters, so those false
 * defaults are also what reaches the database. Equality follows the generated PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * DaYinDan entity.
 */
@Entity
public class DaYinDan {

	private Integer pID;
	private Integer pIDTmp;
	private DanYinDanLeiXing leiXing;
	private Boolean yaoCPBUL;
	private Boolean yaoHCJL;
	private Boolean yaoLML;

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

	public void setLeiXing(DanYinDanLeiXing leiXing) {
		this.leiXing = leiXing;
	}

	/**
	 * Stored as the enum constant's name, so renaming a DanYinDanLeiXing constant leaves existing
	 * rows unreadable, while reordering constants does not affect them.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "LeiXing")
	public DanYinDanLeiXing getLeiXing() {
		return leiXing;
	}

	public void setYaoCPBUL(Boolean yaoCPBUL) {
		this.yaoCPBUL = yaoCPBUL;
	}

	@Basic
	@Column(name = "YaoCPBUL")
	public Boolean getYaoCPBUL() {
		// Null becomes false here; the field itself keeps null until a setter runs.
		if (yaoCPBUL == null) {
			return Boolean.FALSE;
		}
		return yaoCPBUL;
	}

	public void setYaoHCJL(Boolean yaoHCJL) {
		this.yaoHCJL = yaoHCJL;
	}

	@Basic
	@Column(name = "YaoHCJL")
	public Boolean getYaoHCJL() {
		// Same null-to-false rule as the other flags.
		if (yaoHCJL == null) {
			return Boolean.FALSE;
		}
		return yaoHCJL;
	}

	public void setYaoLML(Boolean yaoLML) {
		this.yaoLML = yaoLML;
	}

	@Basic
	@Column(name = "YaoLML")
	public Boolean getYaoLML() {
		// An unset YaoLML reads false and is persisted as false.
		if (yaoLML == null) {
			return Boolean.FALSE;
		}
		return yaoLML;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DaYinDan)) return false;
		Integer id1 = getPID();
		Integer id2 = ((DaYinDan) obj).getPID();
		if (id1 == null || id2 == null) return false;
		// Two rows with equal PID are equal even if their flags differ.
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
