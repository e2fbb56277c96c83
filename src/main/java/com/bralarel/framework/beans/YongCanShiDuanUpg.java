/*
 * Maps the YongCanShiDuanUpg table: the same five columns as YongCanShiDuan plus four columns with
 * an Upg suffix (two Integer, one String and one Timestamp), all read and written through the
 * annotated getters. It has no child collections, and equality and hashing use only the generated
 * PID.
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
@SuppressWarnings("serial")
public class YongCanShiDuanUpg 
{
	private Integer pID;
	private Integer pIDTmp;
	private String yongCanShiDuanID;
	private String yongCanShiDuanName;
	private Timestamp kuaiChiShiJian;
	/**
	 * The four Upg fields are plain nullable columns with no defaults or checks here; unset values
	 * are saved as NULL.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	/**
	 * pidUpg is an ordinary column, separate from the generated PID; equals and hashCode ignore
	 * it.
	 */
	private Integer pidUpg;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * Annotations on getters select property access for every column of this entity.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() 
	{
		return pID;
	}

	public void setPIDTmp(Integer pIDTmp)
	{
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() 
	{
		return pIDTmp;
	}

	public void setYongCanShiDuanID(String yongCanShiDuanID)
	{
		this.yongCanShiDuanID = yongCanShiDuanID;
	}

	@Basic
	@Column(name = "YongCanShiDuanID")
	public String getYongCanShiDuanID() 
	{
		return yongCanShiDuanID;
	}

	public void setYongCanShiDuanName(String yongCanShiDuanName)
	{
		this.yongCanShiDuanName = yongCanShiDuanName;
	}

	@Basic
	@Column(name = "YongCanShiDuanName")
	public String getYongCanShiDuanName() 
	{
		return yongCanShiDuanName;
	}

	public void setKuaiChiShiJian(Timestamp kuaiChiShiJian)
	{
		this.kuaiChiShiJian = kuaiChiShiJian;
	}

	@Basic
	@Column(name = "KuaiChiShiJian")
	public Timestamp getKuaiChiShiJian() 
	{
		return kuaiChiShiJian;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() 
	{
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() 
	{
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() 
	{
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg)
	{
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() 
	{
		return pidUpg;
	}
	
	@Transient
	public String getDspName()
	{
		// A null ID short-circuits to the name alone. Otherwise the ID is bracketed in front, for
		// example "(B1)Lunch".
		if (this.getYongCanShiDuanID() == null)
			return this.getYongCanShiDuanName();

		return String.format("(%s)%s", this.getYongCanShiDuanID(),
				this.getYongCanShiDuanName());
	}
	
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof YongCanShiDuanUpg)) {
			return false;
		}
		Integer k1 = this.getPID();
		Integer k2 = ((YongCanShiDuanUpg) object).getPID();
		// Both keys must be non-null, so a saved instance and an unsaved one never match.
		if (k1 != null && k2 != null) {
			return k1.equals(k2);
		}
		return false;
	}

	public int hashCode() {
		Integer k = this.getPID();
		if (k != null) {
			// Auto-unboxing returns the key value itself as the hash.
			return k;
		}
		return super.hashCode();
	}

}
