/*
 * Maps a JPA entity with a generated key, a code, a name, two description strings and a
 * many-to-one link to a XiaoFeiCaiPingWX row through the Cai column. It has no child collections.
 * getDspName joins the code and name for display. Equality depends on the PID, while hashCode
 * returns a single class-wide value.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * CaiShiFaWX entity.
 */
@Entity
public class CaiShiFaWX {

	private Integer pID;
	private Integer pIDTmp;
	private String caiShiFaID;
	private String caiShiFaName;
	private String miaoShu;
	private String miaoShuTmp;
	private XiaoFeiCaiPingWX cai;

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

	public void setCaiShiFaID(String caiShiFaID) {
		this.caiShiFaID = caiShiFaID;
	}

	@Basic
	@Column(name = "CaiShiFaID")
	public String getCaiShiFaID() {
		return caiShiFaID;
	}

	public void setCaiShiFaName(String caiShiFaName) {
		this.caiShiFaName = caiShiFaName;
	}

	@Basic
	@Column(name = "CaiShiFaName")
	public String getCaiShiFaName() {
		return caiShiFaName;
	}

	public void setMiaoShu(String miaoShu) {
		this.miaoShu = miaoShu;
	}

	@Basic
	@Column(name = "MiaoShu")
	public String getMiaoShu() {
		return miaoShu;
	}

	public void setMiaoShuTmp(String miaoShuTmp) {
		this.miaoShuTmp = miaoShuTmp;
	}

	@Basic
	@Column(name = "MiaoShuTmp")
	public String getMiaoShuTmp() {
		return miaoShuTmp;
	}

	public void setCai(XiaoFeiCaiPingWX cai) {
		this.cai = cai;
	}

	/**
	 * Several rows may share one XiaoFeiCaiPingWX through the Cai column, and null leaves the
	 * column empty.
	 */
	@ManyToOne
	@JoinColumn(name = "Cai")
	public XiaoFeiCaiPingWX getCai() {
		return cai;
	}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiShiFaID() == null) {
			return getCaiShiFaName();
		}
		// Code "W4" and name "Grill" give "(W4)Grill"; a null name still prints as "(W4)null".
		return String.format("(%s)%s", getCaiShiFaID(), getCaiShiFaName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiShiFaWX)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiShiFaWX) obj).getPID();
		// Unsaved rows, which have no PID, are never equal.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * One value for the class, so the hash stays the same when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// The value stays consistent with equals, because equal rows get the same number.
		return CaiShiFaWX.class.hashCode();
	}
}
