/*
 * Maps a row that ties a TblID and TblName to one XiaoFeiDan through a many-to-one link. The
 * mapping sits on the getters, and the generated PID is the sole basis of equality and hashing.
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

@Entity
public class Bi_TblInBill {
	private Integer pID;
	private Integer pIDTmp;
	private String tblID;
	private String tblName;
	private XiaoFeiDan xiaoFeiD;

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

	public void setTblID(String tblID) {
		this.tblID = tblID;
	}

	@Basic
	@Column(name = "TblID")
	public String getTblID() {
		return tblID;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	@Basic
	@Column(name = "TblName")
	public String getTblName() {
		return tblName;
	}

	@Transient
	public String getDspName() {
		if (getTblID() == null)
			return getTblName();
		// A null TblID gives the bare TblName. TblID "T3" with TblName "Hall" gives "(T3)Hall".
		return String.format("(%s)%s", getTblID(), getTblName());
	}

	public void setXiaoFeiD(XiaoFeiDan xiaoFeiD) {
		this.xiaoFeiD = xiaoFeiD;
	}

	/**
	 * The XiaoFeiD column holds the key of the linked XiaoFeiDan, so many of these rows may point
	 * to the same one.
	 */
	@ManyToOne
	@JoinColumn(name = "XiaoFeiD")
	public XiaoFeiDan getXiaoFeiD() {
		return xiaoFeiD;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Bi_TblInBill))
			return false;
		Integer pIdentity = getPID();
		Integer thatPID = ((Bi_TblInBill) obj).getPID();
		// Equality rests on PID alone; while either side is unsaved the result is false unless it
		// is the same instance.
		if (pIdentity == null || thatPID == null) {
			return false;
		}
		return pIdentity.equals(thatPID);
	}

	@Override
	public int hashCode() {
		Integer pId = getPID();
		if (pId != null) {
			// The PID itself serves as the hash, so PID 7 gives 7. Before insert the identity hash
			// is used, so the value changes once the key is assigned.
			return pId;
		}
		return super.hashCode();
	}
}
