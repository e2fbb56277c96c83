/*
 * Maps one table row to a bean whose JPA annotations sit on the getters, so the persistence
 * provider reads and writes every column through the getter and setter pairs rather than the
 * private fields. Each BigDecimal getter hands out a scale-10 value and never null, and each
 * Boolean getter turns null into false. Because the provider reads through those getters, saving
 * an object with unset amounts or flags writes zeros and false rather than NULL. Identity rests on
 * the database-generated PID, which both equals and hashCode use, while getDspName builds an
 * unmapped label from ID and Name.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Crm_MemberFinanceRecodeUpg
{
    /**
     * Filled in by the database when the row is inserted (IDENTITY strategy), so it stays null on
     * a new object until then; equality and hashing change behaviour once it is set.
     */
    private Integer pID;
    public void setPID(Integer pID) {this.pID = pID;}
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {return pID;}
    
    private Integer pIDTmp;
    public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {return pIDTmp;}
    
    private String iD;
    public void setID(String iD) {this.iD = iD;}
    @Basic
    @Column(name = "ID")
    public String getID() {return iD;}
    
    private String name;
    public void setName(String name) {this.name = name;}
    @Basic
    @Column(name = "Name")
    public String getName() {return name;}

    private String billID;
    public void setBillID(String billID) {this.billID = billID;}
    @Basic
    @Column(name = "BillID")
    public String getBillID() {return billID;}
    
    private String memberID;
    public void setMemberID(String memberID) {this.memberID = memberID;}
    @Basic
    @Column(name = "MemberID")
    public String getMemberID() {return memberID;}
    
    private String memberName;
    public void setMemberName(String memberName) {this.memberName = memberName;}
    @Basic
    @Column(name = "MemberName")
    public String getMemberName() {return memberName;}
    
    private String memberCardID;
    public void setMemberCardID(String memberCardID) {this.memberCardID = memberCardID;}
    @Basic
    @Column(name = "MemberCardID")
    public String getMemberCardID() {return memberCardID;}
    
    private String otherMemberID;
    public void setOtherMemberID(String otherMemberID) {this.otherMemberID = otherMemberID;}
    @Basic
    @Column(name = "OtherMemberID")
    public String getOtherMemberID() {return otherMemberID;}
    
    private String otherMemberName;
    public void setOtherMemberName(String otherMemberName) {this.otherMemberName = otherMemberName;}
    @Basic
    @Column(name = "OtherMemberName")
    public String getOtherMemberName() {return otherMemberName;}
    
    private Date yingYeRiQi;
    public void setYingYeRiQi(Date yingYeRiQi) {this.yingYeRiQi = yingYeRiQi;}
    @Basic
    @Column(name = "YingYeRiQi")
    public Date getYingYeRiQi() {return yingYeRiQi;}
    
    private Timestamp createTime;
    public void setCreateTime(Timestamp createTime) {this.createTime = createTime;}
    @Basic
    @Column(name = "CreateTime")  
    public Timestamp getCreateTime() {return createTime;}
    
    private String operator;
    public void setOperator(String operator) {this.operator = operator;}
    @Basic
    @Column(name = "Operator")
    public String getOperator() {return operator;}

    /**
     * Each BigDecimal column from here on follows the same pattern: the setter stores the
     * reference as given, and the getter does the normalizing on the way out.
     */
    private BigDecimal amount;
    public void setAmount(BigDecimal amount) {this.amount = amount;}

    /**
     * Precision 19 with scale 10 leaves room for at most 9 digits before the decimal point.
     */
    @Basic
    @Column(name = "Amount", precision = 19, scale = 10)
    public BigDecimal getAmount() {
        // Null becomes BigDecimal.ZERO at scale 0, not a scale-10 zero, so equals sees 0 and
        // 0.0000000000 as different while compareTo treats them as equal.
        if(amount == null) return BigDecimal.ZERO;
        // Half-even example: 1.23456789015 rounds up to 1.2345678902 because the tenth digit 1 is
        // odd, while 1.23456789025 rounds down to 1.2345678902 because 2 is even. setScale returns
        // a new object, so the field keeps its original scale.
        return amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal balance;
    public void setBalance(BigDecimal balance) {this.balance = balance;}

    @Basic
    @Column(name = "Balance", precision = 19, scale = 10)
    public BigDecimal getBalance() {
        if(balance == null) return BigDecimal.ZERO;
        return balance.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal integral;
    public void setIntegral(BigDecimal integral) {this.integral = integral;}

    @Basic
    @Column(name = "Integral", precision = 19, scale = 10)
    public BigDecimal getIntegral() {
        if(integral == null) return BigDecimal.ZERO;
        return integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal givingAmount;
    public void setGivingAmount(BigDecimal givingAmount) {this.givingAmount = givingAmount;}

    @Basic
    @Column(name = "GivingAmount", precision = 19, scale = 10)
    public BigDecimal getGivingAmount() {
        if(givingAmount == null) return BigDecimal.ZERO;
        return givingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal yaJin;
    public void setYaJin(BigDecimal yaJin) {this.yaJin = yaJin;}

    @Basic
    @Column(name = "YaJin", precision = 19, scale = 10)
    public BigDecimal getYaJin() {
        if(yaJin == null) return BigDecimal.ZERO;
        return yaJin.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String givingType;
    public void setGivingType(String givingType) {this.givingType = givingType;}
    @Basic
    @Column(name = "GivingType")
    public String getGivingType() {return givingType;}
    
    /**
     * The literal false autoboxes to Boolean.FALSE, so callers can unbox the result without a null
     * check; the same holds for every flag getter below.
     */
    private Boolean invoicing;
    public void setInvoicing(Boolean invoicing) {this.invoicing = invoicing;}
    @Basic
    @Column(name = "Invoicing")
    public Boolean getInvoicing() {
        if(invoicing == null) return false;
        return invoicing;
    }
    
    private BigDecimal shiTuiJinE;
    public void setShiTuiJinE(BigDecimal shiTuiJinE) {this.shiTuiJinE = shiTuiJinE;}

    @Basic
    @Column(name = "ShiTuiJinE", precision = 19, scale = 10)
    public BigDecimal getShiTuiJinE() {
        if(shiTuiJinE == null) return BigDecimal.ZERO;
        return shiTuiJinE.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Stored apart from the Invoicing flag; no getter checks one against the other, so a false
     * flag can sit beside a nonzero amount.
     */
    private BigDecimal invoicingAmount;
    public void setInvoicingAmount(BigDecimal invoicingAmount) {this.invoicingAmount = invoicingAmount;}

    @Basic
    @Column(name = "InvoicingAmount", precision = 19, scale = 10)
    public BigDecimal getInvoicingAmount() {
        if(invoicingAmount == null) return BigDecimal.ZERO;
        return invoicingAmount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    private String jiaoBanHao;
    public void setJiaoBanHao(String jiaoBanHao) {this.jiaoBanHao = jiaoBanHao;}
    @Basic
    @Column(name = "JiaoBanHao")
    public String getJiaoBanHao() {return jiaoBanHao;}

    private String shouYinYuan;
    public void setShouYinYuan(String shouYinYuan) {this.shouYinYuan = shouYinYuan;}
    @Basic
    @Column(name = "ShouYinYuan")
    public String getShouYinYuan() {return shouYinYuan;}

    private String zhiFuFangShiID;
    public void setZhiFuFangShiID(String zhiFuFangShiID) {this.zhiFuFangShiID = zhiFuFangShiID;}
    @Basic
    @Column(name = "ZhiFuFangShiID")
    public String getZhiFuFangShiID() {return zhiFuFangShiID;}

    private String zhiFuFangShiName;
    public void setZhiFuFangShiName(String zhiFuFangShiName) {this.zhiFuFangShiName = zhiFuFangShiName;}
    @Basic
    @Column(name = "ZhiFuFangShiName")
    public String getZhiFuFangShiName() {return zhiFuFangShiName;}

    private Boolean qBWInit;
    public void setQBWInit(Boolean qBWInit) {this.qBWInit = qBWInit;}
    @Basic
    @Column(name = "QBWInit")
    public Boolean getQBWInit() {
        if(qBWInit == null) return false;
        return qBWInit;
    }
    
    /**
     * Upload, UploadToWX and UploadToXMS are independent columns; setting one leaves the others
     * untouched.
     */
    private Boolean upload;
    public void setUpload(Boolean upload) {this.upload = upload;}
    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        if(upload == null) return false;
        return upload;
    }
    
    private Boolean uploadToWX;
    public void setUploadToWX(Boolean uploadToWX) {this.uploadToWX = uploadToWX;}
    @Basic
    @Column(name = "UploadToWX")
    public Boolean getUploadToWX() {
        if(uploadToWX == null) return false;
        return uploadToWX;
    }
    
    private Boolean uploadToXMS;
    public void setUploadToXMS(Boolean uploadToXMS) {this.uploadToXMS = uploadToXMS;}
    @Basic
    @Column(name = "UploadToXMS")
    public Boolean getUploadToXMS() {
        if(uploadToXMS == null) return false;
        return uploadToXMS;
    }
    
    private String shopID;
    public void setShopID(String shopID) {this.shopID = shopID;}
    @Basic
    @Column(name = "ShopID")
    public String getShopID() {return shopID;}
    
    private String shopName;
    public void setShopName(String shopName) {this.shopName = shopName;}
    @Basic
    @Column(name = "ShopName")
    public String getShopName() {return shopName;}
    
    private Boolean canUseOther;
    public void setCanUseOther(Boolean canUseOther) {this.canUseOther = canUseOther;}
    @Basic
    @Column(name = "CanUseOther")
    public Boolean getCanUseOther() {
        if(canUseOther == null) return false;
        return canUseOther;
    }

	/**
	 * Unlike the flags and amounts, this getter passes null through, so callers must check before
	 * unboxing.
	 */
	private Integer zuZhiJiGouID;
	public void setZuZhiJiGouID(Integer zuZhiJiGouID) {this.zuZhiJiGouID = zuZhiJiGouID;}
	@Basic
	@Column(name = "ZuZhiJiGouID")
	public Integer getZuZhiJiGouID() {return zuZhiJiGouID;}
	
	private String comment;
	public void setComment(String comment) {this.comment = comment;}
	@Basic
	@Column(name = "Comment")
	public String getComment() {return comment;}
	
	private Boolean init; // 是否期初
	public void setInit(Boolean init) {this.init = init;}
	@Basic
	@Column(name = "Init")
	public Boolean getInit() {
	    if(init == null) return false;
	    return init;
	}
	
	private Boolean hide; // 后台管理是否隐藏
	public void setHide(Boolean hide) {this.hide = hide;}
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
	    if(hide == null) return false;
	    return hide;
	}
	
	private Boolean batchSave; // 是否批量保存
	public void setBatchSave(Boolean batchSave) {this.batchSave = batchSave;}
	@Basic
	@Column(name = "BatchSave")
	public Boolean getBatchSave() {
	    if(batchSave == null) return false;
	    return batchSave;
	}

	/**
	 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg are plain pass-through columns: their
	 * getters return null when unset, so unboxing IsUpdateUpg or PidUpg needs a null check first.
	 */
	private Integer isUpdateUpg;
	public void setIsUpdateUpg(Integer isUpdateUpg) {this.isUpdateUpg = isUpdateUpg;}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() { return isUpdateUpg; }

	private String zzjgIDUpg;
	public void setZzjgIDUpg(String zzjgIDUpg) {this.zzjgIDUpg = zzjgIDUpg;}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() { return zzjgIDUpg; }

	private Timestamp updateTimeUpg;
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {this.updateTimeUpg = updateTimeUpg;}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() { return updateTimeUpg; }
	
	/**
	 * An ordinary column, not generated; whatever Integer the caller sets is written as is and has
	 * no link to PID here.
	 */
	private Integer pidUpg;
	public void setPidUpg(Integer pidUpg) {this.pidUpg = pidUpg;}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() { return pidUpg; }
	
	@Transient
    public String getDspName()
    {
        if(this.getID() == null)
            return this.getName();
        else
            return String.format("(%s)%s", this.getID(), this.getName());
    }
	
    /**
     * Compares only the generated PID, so two objects with PID 7 are equal whatever their other
     * fields hold. A null argument fails the instanceof test, and when either PID is null the
     * result is false.
     */
    @Override
    public boolean equals(Object object) {
        if(!(object instanceof Crm_MemberFinanceRecodeUpg)) return false;
        Integer id0 = this.getPID(); Integer id1 = ((Crm_MemberFinanceRecodeUpg)object).getPID();
        if(id0 != null && id1 != null)
            return id0.equals(id1);
        else
            return false;
    }
    /**
     * Returns the PID value itself, so PID 42 hashes to 42. Before PID is assigned it falls back
     * to Object's identity hash, so the hash of an object differs before and after its row is
     * inserted.
     */
    @Override
    public int hashCode() {
        Integer id = this.getPID();
        if(id != null) return id;
        return super.hashCode();
    }
}
