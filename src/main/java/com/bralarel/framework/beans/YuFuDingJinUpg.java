/*
 * JPA entity for one row of a prepaid deposit table, with every column mapped through annotations
 * on its getter. The persistence provider creates the PID when the row is inserted, and equals and
 * hashCode depend on that PID. Because mapping is read through the getters, the rules in getAmount
 * apply both to callers and to what is written to the database. getDspName is marked transient: it
 * builds a label from ID and Name and is not stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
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

/**
*预付订金
*/
@Entity
public class YuFuDingJinUpg {

	/**
	 * Stays null until the database assigns an identity value on insert, and equality depends on
	 * it, so code should not set it by hand for new rows.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private String yuFuDingJinID;
	private String customName;
	private String phone;
	private BigDecimal amount;
	private Date xiaDingShiJian;
	private Date youXiaoShiJian;
	/**
	 * Persisted under its enum constant name, so renaming a DingJinQingKuang constant leaves
	 * existing rows unreadable.
	 */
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
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;


	public void setPID(Integer pID) {
		this.pID=pID;
	}
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}
	
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp=pIDTmp;
	}
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}
	
	public void setID(String iD) {
		this.iD=iD;
	}
	@Basic
	@Column(name="ID")
	public String getID() {
		return this.iD;
	}
	
	public void setName(String name) {
		this.name=name;
	}
	@Basic
	@Column(name="Name")
	public String getName() {
		return this.name;
	}
	
	public void setYuFuDingJinID(String yuFuDingJinID) {
		this.yuFuDingJinID=yuFuDingJinID;
	}
	@Basic
	@Column(name="YuFuDingJinID")
	public String getYuFuDingJinID() {
		return this.yuFuDingJinID;
	}
	
	public void setCustomName(String customName) {
		this.customName=customName;
	}
	@Basic
	@Column(name="CustomName")
	public String getCustomName() {
		return this.customName;
	}
	
	public void setPhone(String phone) {
		this.phone=phone;
	}
	@Basic
	@Column(name="Phone")
	public String getPhone() {
		return this.phone;
	}
	
	public void setAmount(BigDecimal amount) {
		this.amount=amount;
	}
	@Basic
	@Column(name="Amount",precision=19,scale=10)
	public BigDecimal getAmount() {
		// A null amount is reported as BigDecimal.ZERO, which has scale 0 rather than 10. With
		// property access, a null amount is also written to the column as zero.
		if(this.amount==null){
			return BigDecimal.ZERO;
		}
        // Every non-null amount is forced to scale 10 with banker's rounding. For example, 12.5
        // becomes 12.5000000000, and 0.00000000025 becomes 0.0000000002 because the tie rounds to
        // the even digit 2.
        return this.amount.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setXiaDingShiJian(Date xiaDingShiJian) {
		this.xiaDingShiJian=xiaDingShiJian;
	}
	@Basic
	@Column(name="XiaDingShiJian")
	public Date getXiaDingShiJian() {
		return this.xiaDingShiJian;
	}
	
	public void setYouXiaoShiJian(Date youXiaoShiJian) {
		this.youXiaoShiJian=youXiaoShiJian;
	}
	@Basic
	@Column(name="YouXiaoShiJian")
	public Date getYouXiaoShiJian() {
		return this.youXiaoShiJian;
	}
	
	public void setShiYongQingKuang(DingJinQingKuang shiYongQingKuang) {
		this.shiYongQingKuang=shiYongQingKuang;
	}
	@Enumerated(EnumType.STRING)
	@Column(name="ShiYongQingKuang")
	public DingJinQingKuang getShiYongQingKuang() {
		return this.shiYongQingKuang;
	}
	
	public void setShouHuiShiJian(Date shouHuiShiJian) {
		this.shouHuiShiJian=shouHuiShiJian;
	}
	@Basic
	@Column(name="ShouHuiShiJian")
	public Date getShouHuiShiJian() {
		return this.shouHuiShiJian;
	}
	
	public void setKaiDanShouKuanRen(String kaiDanShouKuanRen) {
		this.kaiDanShouKuanRen=kaiDanShouKuanRen;
	}
	@Basic
	@Column(name="KaiDanShouKuanRen")
	public String getKaiDanShouKuanRen() {
		return this.kaiDanShouKuanRen;
	}
	
	public void setShouDanFuKuanRen(String shouDanFuKuanRen) {
		this.shouDanFuKuanRen=shouDanFuKuanRen;
	}
	@Basic
	@Column(name="ShouDanFuKuanRen")
	public String getShouDanFuKuanRen() {
		return this.shouDanFuKuanRen;
	}
	
	public void setCaoZuoRen(String caoZuoRen) {
		this.caoZuoRen=caoZuoRen;
	}
	@Basic
	@Column(name="CaoZuoRen")
	public String getCaoZuoRen() {
		return this.caoZuoRen;
	}
	
	public void setKaiDanJiaoBanDanHao(String kaiDanJiaoBanDanHao) {
		this.kaiDanJiaoBanDanHao=kaiDanJiaoBanDanHao;
	}
	@Basic
	@Column(name="KaiDanJiaoBanDanHao")
	public String getKaiDanJiaoBanDanHao() {
		return this.kaiDanJiaoBanDanHao;
	}
	
	public void setShouDanJiaoBanDanHao(String shouDanJiaoBanDanHao) {
		this.shouDanJiaoBanDanHao=shouDanJiaoBanDanHao;
	}
	@Basic
	@Column(name="ShouDanJiaoBanDanHao")
	public String getShouDanJiaoBanDanHao() {
		return this.shouDanJiaoBanDanHao;
	}
	
	public void setBillId(String billId) {
		this.billId=billId;
	}
	@Basic
	@Column(name="BillId")
	public String getBillId() {
		return this.billId;
	}
	
	public void setBookType(String bookType) {
		this.bookType=bookType;
	}
	@Basic
	@Column(name="BookType")
	public String getBookType() {
		return this.bookType;
	}
	
	public void setZhiFuFangShiID(String zhiFuFangShiID) {
		this.zhiFuFangShiID=zhiFuFangShiID;
	}
	@Basic
	@Column(name="ZhiFuFangShiID")
	public String getZhiFuFangShiID() {
		return this.zhiFuFangShiID;
	}
	
	public void setZhiFuFangShiName(String zhiFuFangShiName) {
		this.zhiFuFangShiName=zhiFuFangShiName;
	}
	@Basic
	@Column(name="ZhiFuFangShiName")
	public String getZhiFuFangShiName() {
		return this.zhiFuFangShiName;
	}
	
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg=isUpdateUpg;
	}
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return this.isUpdateUpg;
	}
	
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg=zzjgIDUpg;
	}
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return this.zzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg=updateTimeUpg;
	}
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return this.updateTimeUpg;
	}
	
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg=pidUpg;
	}
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return this.pidUpg;
	}
	
	/**
	 * Transient, so it is never mapped to a column. With ID "A1" and Name "Deposit" it returns
	 * "(A1)Deposit". With a null ID it returns just the name, which may itself be null. With an ID
	 * but a null name, String.format gives "(A1)null".
	 */
	@Transient
	public String getDspName() {
		if(getID()==null){
			return getName();
		}else{
			return String.format("(%s)%s", getID(),getName());
		}
	}
	@Override
    public boolean equals(Object other)
    {

        if (this == other)
            return true;
        // The instanceof check lets a subclass instance compare equal to a plain instance that has
        // the same PID.
        if (!(other instanceof YuFuDingJinUpg))
            return false;
        Integer selfID=this.getPID();
        Integer otherID=((YuFuDingJinUpg) other).getPID();
        // An instance equals itself; otherwise both need a non-null PID and the PIDs must match, so
        // rows not yet inserted match only themselves.
        if (selfID!= null && otherID!= null)
            return selfID.equals(otherID);
        else
            return false;

    }
    @Override
    public int hashCode()
    {
        // Uses the PID as the hash once it is set and falls back to identity hashing before that,
        // which keeps it consistent with equals. The hash changes when insert assigns the PID, so
        // an unsaved instance placed in a hash-based collection cannot be found there after it is
        // persisted.
        Integer id=this.getPID();
        if (id != null)
            return id.intValue();
        else
            return super.hashCode();
    }
}
