/*
 * Maps the YongCanShiDuanTemp table with the same five scalar columns, display name and PID-based
 * identity as YongCanShiDuan, but with no child collections, so saving or deleting one touches
 * only its own row.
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
public class YongCanShiDuanTemp 
{
	private Integer pID;
	private Integer pIDTmp;
	private String yongCanShiDuanID;
	private String yongCanShiDuanName;
	private Timestamp kuaiChiShiJian;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

	/**
	 * IDENTITY generation leaves the PID null until the row is inserted. Until then equals returns
	 * false and hashCode falls back to the identity hash.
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
	
	@Transient
	public String getDspName()
	{
		if (this.getYongCanShiDuanID() == null)
			return this.getYongCanShiDuanName();

		// String.format writes a null name as "null", for example "(B1)null".
		return String.format("(%s)%s", this.getYongCanShiDuanID(),
				this.getYongCanShiDuanName());
	}
	
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof YongCanShiDuanTemp)) {
			return false;
		}
		Integer k1 = this.getPID();
		Integer k2 = ((YongCanShiDuanTemp) object).getPID();
		// PIDs 7 and 7 match even if the other columns differ, because only the key is compared.
		if (k1 != null && k2 != null) {
			return k1.equals(k2);
		}
		return false;
	}

	public int hashCode() {
		Integer k = this.getPID();
		if (k != null) {
			// Returns the PID itself, for example 7, which keeps equal saved instances in the same
			// bucket.
			return k;
		}
		return super.hashCode();
	}

}
