/*
 * Maps one database row linking a CaiPing, a CPDanWeiJiaGe and an RC_JiaGeZu through three
 * many-to-one foreign keys. It carries unit names, decimal amounts and two flags. JPA property
 * access routes every read and write through the annotated getters, so their defaults reach the
 * database: each decimal getter returns zero at scale 10 for null, and each Boolean getter returns
 * false for null. The display name is built from ID and DanWeiMing. Equality and hashing rest on
 * the PID that the database assigns on insert.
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
public class RC_CpDwjgInJiaGeZu
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String danWeiMing;

	private BigDecimal biLv;
	private BigDecimal kGBiLv;
	private BigDecimal jiaGe;
	private BigDecimal chengBenJiaGe;

	private BigDecimal xiaoShouTiCheng; //销售提成
	
	private Boolean noBilling;   // 赠品
	private Boolean def;		//是否是默认价格
	
	private String danWeiMing2;
	private String danWeiMing3;
	
	private BigDecimal buMenTiCheng;
	
	private CaiPing caiP;
	private CPDanWeiJiaGe dwID;
	private RC_JiaGeZu jiaGeType;
	

	public void setPID(Integer pid)
	{
		this.pID = pid;
	}

	/**
	 * IDENTITY means PID stays null until the insert, and equals and hashCode below depend on that
	 * value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return this.pID;
	}

	public void setPIDTmp(Integer PIDTmp)
	{
		 this.pIDTmp = PIDTmp;
	}

	@Basic()
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return this.pIDTmp;
	}

	
	public void setID(String id)
	{
		 this.iD = id;
	}

	@Basic()
	@Column(name = "ID")
	public String getID()
	{
		return this.iD;
	}

	public void setDanWeiMing(String danWeiMing)
	{
		this.danWeiMing = danWeiMing;
	}

	@Basic()
	@Column(name = "DanWeiMing")
	public String getDanWeiMing()
	{
		return this.danWeiMing;
	}

	public void setBiLv(BigDecimal biLv)
	{
		this.biLv = biLv;
	}

	@Basic()
	@Column(name = "BiLv", precision = 19, scale = 10)
	public BigDecimal getBiLv()
	{
		// This null-to-zero, ten-decimal half-even rule is repeated for KGBiLv, JiaGe,
		// ChengBenJiaGe, XiaoShouTiCheng and BuMenTiCheng. A stored 5 reads back as 5.0000000000,
		// and a null field is persisted as 0 because the provider reads through the getter. The
		// column's precision 19 and scale 10 leave nine digits before the decimal point.
		if (this.biLv == null)
			return BigDecimal.ZERO;
		else
			return this.biLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	public void setKGBiLv(BigDecimal kGBiLv)
	{
		this.kGBiLv = kGBiLv;
	}

	@Basic()
	@Column(name = "KGBiLv", precision = 19, scale = 10)
	public BigDecimal getKGBiLv()
	{
		if (this.kGBiLv == null)
			return BigDecimal.ZERO;
		else
			return this.kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	
	public void setJiaGe(BigDecimal jiaGe)
	{
		this.jiaGe = jiaGe;
	}

	@Basic()
	@Column(name = "JiaGe", precision = 19, scale = 10)
	public BigDecimal getJiaGe()
	{
		if (this.jiaGe == null)
			return BigDecimal.ZERO;
		else
			return this.jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	public void setChengBenJiaGe(BigDecimal chengBenJiaGe)
	{
		this.chengBenJiaGe = chengBenJiaGe;
	}

	@Basic()
	@Column(name = "ChengBenJiaGe", precision = 19, scale = 10)
	public BigDecimal getChengBenJiaGe()
	{
		if (this.chengBenJiaGe == null)
			return BigDecimal.ZERO;
		else
			return this.chengBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng)
	{
		this.xiaoShouTiCheng = xiaoShouTiCheng;
	}

	@Basic()
	@Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
	public BigDecimal getXiaoShouTiCheng()
	{
		if (this.xiaoShouTiCheng == null)
			return BigDecimal.ZERO;
		else
			return this.xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	
	public void setNoBilling(Boolean noBilling)
	{
		this.noBilling = noBilling;
	}

	@Basic()
	@Column(name = "NoBilling")
	public Boolean getNoBilling()
	{
		// A null NoBilling reads as false and is saved as false through this getter, so callers
		// never see null here.
		if (this.noBilling == null)
			return false;
		else
			return this.noBilling;
	}
	
	public void setDef(Boolean def)
	{
		this.def = def;
	}

	@Basic()
	@Column(name = "Def")
	public Boolean getDef()
	{
		// Def follows the same rule: a null value is reported and persisted as false.
		if (this.def == null)
			return false;
		else
			return this.def;
	}

	public void setDanWeiMing2(String danWeiMing2)
	{
		this.danWeiMing2 = danWeiMing2;
	}

	@Basic()
	@Column(name = "DanWeiMing2")
	public String getDanWeiMing2()
	{
		return this.danWeiMing2;
	}

	public void setDanWeiMing3(String danWeiMing3)
	{
		this.danWeiMing3 = danWeiMing3;
	}

	@Basic()
	@Column(name = "DanWeiMing3")
	public String getDanWeiMing3()
	{
		return this.danWeiMing3;
	}

	public void setBuMenTiCheng(BigDecimal buMenTiCheng)
	{
		this.buMenTiCheng = buMenTiCheng;
	}

	@Basic()
	@Column(name = "BuMenTiCheng", precision = 19, scale = 10)
	public BigDecimal getBuMenTiCheng()
	{
		if (this.buMenTiCheng == null)
			return BigDecimal.ZERO;
		else
			return this.buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@Transient
	public String getDspName()
	{
		// This display name uses DanWeiMing instead of a name column: ID "02" with DanWeiMing
		// "Box" gives "(02)Box", and a null ID returns DanWeiMing alone.
		if (getID() == null) {
			return getDanWeiMing();
		} else {
			return String.format("(%s)%s", getID(), getDanWeiMing());
		}
	}

	public void setCaiP(CaiPing caiP)
	{
		this.caiP = caiP;
	}

	@ManyToOne()
	@JoinColumn(name = "CaiP")
	public CaiPing getCaiP()
	{
		return this.caiP;
	}

	public void setDwID(CPDanWeiJiaGe dwID)
	{
		this.dwID = dwID;
	}

	@ManyToOne()
	@JoinColumn(name = "DwID")
	public CPDanWeiJiaGe getDwID()
	{
		return this.dwID;
	}

	public void setJiaGeType(RC_JiaGeZu jiaGeType)
	{
		this.jiaGeType = jiaGeType;
	}

	@ManyToOne()
	@JoinColumn(name = "JiaGeType")
	public RC_JiaGeZu getJiaGeType()
	{
		return this.jiaGeType;
	}

	@Override
	public boolean equals(Object other)
	{
		// Because instanceof excludes null and other types, the cast below cannot fail.
		if (!(other instanceof RC_CpDwjgInJiaGeZu))
			return false;

		Integer pid = getPID();
		Integer otherPid = ((RC_CpDwjgInJiaGeZu) other).getPID();
		// Equality needs both PIDs to be non-null and equal, so an unsaved instance is not equal
		// even to itself.
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = getPID();
		// The PID value serves as the hash once the database has assigned it, and the identity
		// hash is used before that.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}	
}
