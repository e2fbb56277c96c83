/*
 * Maps one row of the YuFuDingJin table: a generated PID, a PIDTmp integer, fourteen string
 * columns, three dates, a decimal amount and a DingJinQingKuang value stored by name. All columns
 * go through the annotated getters, and two getters do more than return the field. The amount
 * getter normalises nulls and scale, and the transient display name combines ID and Name. Equality
 * and hashing use only the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
@SuppressWarnings("serial")
public class YuFuDingJin 
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String yuFuDingJinID;
	private String customName;
	private String phone;
	/**
	 * May hold null or any scale; readers see only the normalised form returned by getAmount.
	 */
	private BigDecimal amount;
	private Date xiaDingShiJian;
	private Date youXiaoShiJian;
	private DingJinQingKuang shiYongQingKuang;
	private Date shouHuiShiJian;
	private String kaiDanShouKuanRen;
	private String shouDanFuKuanRen;
	private String caoZuoRen;
	private String kaiDanJiaoBanDanHao;
	private String shouDanJiaoBanDanHao;
	private String billId;
	private String bookType;
	private String zhiFuFangShiID;
	private String zhiFuFangShiName;
	
	public void setPID(Integer pID)
	{
		this.pID = pID;
	}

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

	public void setID(String iD)
	{
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() 
	{
		return iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() 
	{
		return name;
	}

	public void setYuFuDingJinID(String yuFuDingJinID)
	{
		this.yuFuDingJinID = yuFuDingJinID;
	}

	@Basic
	@Column(name = "YuFuDingJinID")
	public String getYuFuDingJinID() 
	{
		return yuFuDingJinID;
	}

	public void setCustomName(String customName)
	{
		this.customName = customName;
	}

	@Basic
	@Column(name = "CustomName")
	public String getCustomName() 
	{
		return customName;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	@Basic
	@Column(name = "Phone")
	public String getPhone() 
	{
		return phone;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}

	/**
	 * Precision 19 with scale 10 leaves nine digits before the decimal point.
	 */
	@Basic
	@Column(name = "Amount",precision=19,scale=10)
	public BigDecimal getAmount() 
	{
		// A null amount reads as BigDecimal.ZERO with scale 0, not scale 10, so callers never see
		// null.
		if(amount == null){
			return BigDecimal.ZERO;
		}
		// Rescales to exactly ten decimals: 12.5 becomes 12.5000000000. An eleventh digit of 5
		// rounds to the even neighbour, so 0.00000000005 becomes 0E-10 and 0.00000000015 becomes
		// 0.0000000002. Because Hibernate reads the column through this getter, this value, not
		// the raw field, is what gets saved.
		return amount.setScale(10,BigDecimal.ROUND_HALF_EVEN);
	}

	public void setXiaDingShiJian(Date xiaDingShiJian)
	{
		this.xiaDingShiJian = xiaDingShiJian;
	}

	@Basic
	@Column(name = "XiaDingShiJian")
	public Date getXiaDingShiJian() 
	{
		return xiaDingShiJian;
	}

	public void setYouXiaoShiJian(Date youXiaoShiJian)
	{
		this.youXiaoShiJian = youXiaoShiJian;
	}

	@Basic
	@Column(name = "YouXiaoShiJian")
	public Date getYouXiaoShiJian() 
	{
		return youXiaoShiJian;
	}

	public void setShiYongQingKuang(DingJinQingKuang shiYongQingKuang)
	{
		this.shiYongQingKuang = shiYongQingKuang;
	}

	/**
	 * EnumType.STRING stores the constant's name, so after renaming a DingJinQingKuang constant,
	 * existing rows holding the old name no longer map to any constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "ShiYongQingKuang")
	public DingJinQingKuang getShiYongQingKuang() 
	{
		return shiYongQingKuang;
	}

	public void setShouHuiShiJian(Date shouHuiShiJian)
	{
		this.shouHuiShiJian = shouHuiShiJian;
	}

	@Basic
	@Column(name = "ShouHuiShiJian")
	public Date getShouHuiShiJian() 
	{
		return shouHuiShiJian;
	}

	public void setKaiDanShouKuanRen(String kaiDanShouKuanRen)
	{
		this.kaiDanShouKuanRen = kaiDanShouKuanRen;
	}

	@Basic
	@Column(name = "KaiDanShouKuanRen")
	public String getKaiDanShouKuanRen() 
	{
		return kaiDanShouKuanRen;
	}

	public void setShouDanFuKuanRen(String shouDanFuKuanRen)
	{
		this.shouDanFuKuanRen = shouDanFuKuanRen;
	}

	@Basic
	@Column(name = "ShouDanFuKuanRen")
	public String getShouDanFuKuanRen() 
	{
		return shouDanFuKuanRen;
	}

	public void setCaoZuoRen(String caoZuoRen)
	{
		this.caoZuoRen = caoZuoRen;
	}

	@Basic
	@Column(name = "CaoZuoRen")
	public String getCaoZuoRen() 
	{
		return caoZuoRen;
	}

	public void setKaiDanJiaoBanDanHao(String kaiDanJiaoBanDanHao)
	{
		this.kaiDanJiaoBanDanHao = kaiDanJiaoBanDanHao;
	}

	@Basic
	@Column(name = "KaiDanJiaoBanDanHao")
	public String getKaiDanJiaoBanDanHao() 
	{
		return kaiDanJiaoBanDanHao;
	}

	public void setShouDanJiaoBanDanHao(String shouDanJiaoBanDanHao)
	{
		this.shouDanJiaoBanDanHao = shouDanJiaoBanDanHao;
	}

	@Basic
	@Column(name = "ShouDanJiaoBanDanHao")
	public String getShouDanJiaoBanDanHao() 
	{
		return shouDanJiaoBanDanHao;
	}

	public void setBillId(String billId)
	{
		this.billId = billId;
	}

	@Basic
	@Column(name = "BillId")
	public String getBillId() 
	{
		return billId;
	}

	public void setBookType(String bookType)
	{
		this.bookType = bookType;
	}

	@Basic
	@Column(name = "BookType")
	public String getBookType() 
	{
		return bookType;
	}

	public void setZhiFuFangShiID(String zhiFuFangShiID)
	{
		this.zhiFuFangShiID = zhiFuFangShiID;
	}

	@Basic
	@Column(name = "ZhiFuFangShiID")
	public String getZhiFuFangShiID() 
	{
		return zhiFuFangShiID;
	}

	public void setZhiFuFangShiName(String zhiFuFangShiName)
	{
		this.zhiFuFangShiName = zhiFuFangShiName;
	}

	@Basic
	@Column(name = "ZhiFuFangShiName")
	public String getZhiFuFangShiName() 
	{
		return zhiFuFangShiName;
	}
	
	@Transient
	public String getDspName()
	{
		// Uses the ID and Name columns, not YuFuDingJinID. With ID "D01" and name "Table 5" it
		// gives "(D01)Table 5"; with a null ID it gives just the name.
		if (this.getID() == null)
			return this.getName();

		return String.format("(%s)%s", this.getID(),
				this.getName());
	}
	
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof YuFuDingJin)) {
			return false;
		}
		Integer k1 = this.getPID();
		Integer k2 = ((YuFuDingJin) object).getPID();
		// Only the generated key decides equality; two instances with the same amount, phone and
		// times but different or missing PIDs do not match.
		if (k1 != null && k2 != null) {
			return k1.equals(k2);
		}
		return false;
	}

	public int hashCode() {
		Integer k = this.getPID();
		// A saved row hashes to its PID, for example 15. Before insert the identity hash is used,
		// so the hash changes once the key is assigned.
		if (k != null) {
			return k;
		}
		return super.hashCode();
	}

}
