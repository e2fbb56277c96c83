/*
 * Maps one table row to a JPA entity, again through property access on the getters, with two
 * many-to-one links whose foreign keys sit in the ShangPing and BuMen columns. The jiaGe and
 * shuliang getters return zero for null and otherwise round to 10 places half-even. getUpload
 * returns false for null.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
public class ShangPingBuMenQingKuang {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal jiaGe;
	private BigDecimal shuliang;
	private Boolean upload;
	private String shopID;
	private String shopName;

	private Goods shangPing;
	private RenShiBuMen buMen;
	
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
	
	@Basic
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe() {
		if (jiaGe == null)
			return BigDecimal.ZERO;
		return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setJiaGe(BigDecimal jiaGe) {
		this.jiaGe = jiaGe;
	}

	@Basic
	@Column(name = "Shuliang", precision = 19, scale = 10)
	public BigDecimal getShuliang() {
		if (shuliang == null)
			return BigDecimal.ZERO;
		return shuliang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setShuliang(BigDecimal shuliang) {
		this.shuliang = shuliang;
	}

	@Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		// Because the provider reads through this getter, a null flag is stored as false.
		if (upload == null)
			return false;
		return upload;
	}

	public void setUpload(Boolean upload) {
		this.upload = upload;
	}
	
	@Basic
	@Column(name = "ShopID")
	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	@Basic
	@Column(name = "ShopName")
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	@Transient
	public String getDspName()
	{
		if (getID() == null)
			return getName();
		return String.format("(%s)%s", getID(), getName());
	}

	
	/**
	 * The foreign key lives in this table's ShangPing column, so many rows here may point at one
	 * Goods row.
	 */
	@ManyToOne
	@JoinColumn(name = "ShangPing")
	public Goods getShangPing() {
		return shangPing;
	}

	public void setShangPing(Goods shangPing) {
		this.shangPing = shangPing;
	}

	@ManyToOne
	@JoinColumn(name = "BuMen")
	public RenShiBuMen getBuMen() {
		return buMen;
	}

	public void setBuMen(RenShiBuMen buMen) {
		this.buMen = buMen;
	}
	
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ShangPingBuMenQingKuang))
			return false;
		Integer id1 = getPID();
		Integer id2 = ((ShangPingBuMenQingKuang) other).getPID();
		if (id1 == null || id2 == null)
			return false;
		return id1.equals(id2);
	}

	@Override
	public int hashCode() {
		// With PID 42 the hash is 42. Before a PID exists it falls back to the Object identity
		// hash, so the value changes once the database assigns PID.
		Integer id = getPID();
		if (id != null)
			return id;
		return super.hashCode();
	}
}
