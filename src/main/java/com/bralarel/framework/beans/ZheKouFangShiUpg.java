/*
 * Maps rows with every column of ZheKouFangShiTemp, under the same property-access mapping and the
 * same null defaults, plus four extra columns: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg.
 * The provider reaches each column only through the annotated getters and their setters. The
 * database assigns PID on insert, and equality and hashing rest on PID alone. The class shares no
 * state or base type with ZheKouFangShiTemp, so data moves between the two only by copying
 * properties one by one.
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

@Entity
public class ZheKouFangShiUpg {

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
    
    /**
     * The getter builds a fresh BigDecimal at scale 10 with half-even rounding and does not change
     * the field. For example, 2.50000000005 becomes 2.5000000000 and 2.50000000015 becomes
     * 2.5000000002. Null comes back as BigDecimal.ZERO, which the provider then stores as 0.
     */
    @Basic
    @Column(name="ZheKouLv", precision = 19, scale = 10)
    public BigDecimal getZheKouLv() {
    	if(this.zheKouLv == null)
    		return BigDecimal.ZERO;
    	else
    		return this.zheKouLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setZheKouLv(BigDecimal zheKouLv) {
		this.zheKouLv = zheKouLv;
	}
	
	/**
	 * A null flag reads as false and is written as false at the next flush. The weekday and
	 * ShiJianDuan getters follow the same rule.
	 */
	@Basic
    @Column(name="IsSelfZheKou")
	public Boolean getIsSelfZheKou() {
    	if(this.isSelfZheKou == null)
    		return false;
    	else
    		return this.isSelfZheKou;
	}

	public void setIsSelfZheKou(Boolean isSelfZheKou) {
		this.isSelfZheKou = isSelfZheKou;
	}
	
	@Basic
	@Column(name = "PaiXi")
	public Integer getPaiXi() {
		return paiXi;
	}

	public void setPaiXi(Integer paiXi) {
		this.paiXi = paiXi;
	}

    /**
     * Enum values are stored by name, so a constant rename breaks matching for rows already saved,
     * while a change in declaration order does not.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "ZhuangTai")
    public Enabled getZhuangTai() {
        return this.zhuangTai;
    }

    public void setZhuangTai(Enabled zhuangTai) {
        this.zhuangTai = zhuangTai;
    }
    
    @Enumerated(EnumType.STRING)
    @Column(name = "QiYongLeiXin")
    public ZheKouQiYongLeiXin getQiYongLeiXin() {
        return this.qiYongLeiXin;
    }

    public void setQiYongLeiXin(ZheKouQiYongLeiXin qiYongLeiXin) {
        this.qiYongLeiXin = qiYongLeiXin;
    }
    
    @Basic
    @Column(name="KaiShiRiQi")
    public Date getKaiShiRiQi() {
    	return kaiShiRiQi;
	}

	public void setKaiShiRiQi(Date kaiShiRiQi) {
		this.kaiShiRiQi = kaiShiRiQi;
	}
	
	@Basic
	@Column(name="JieShuRiQi")
	public Date getJieShuRiQi() {
    	return jieShuRiQi;
	}

	public void setJieShuRiQi(Date jieShuRiQi) {
		this.jieShuRiQi = jieShuRiQi;
	}
	
	/**
	 * Each of the four ShiJianDuan flags pairs with a start and an end Timestamp. The Timestamps
	 * carry no default and nothing checks them against the flag or each other.
	 */
	@Basic
    @Column(name="ShiJianDuan1")
	public Boolean getShiJianDuan1() {
		if(shiJianDuan1 == null)
			return false;
		else
			return shiJianDuan1;
	}

	public void setShiJianDuan1(Boolean shiJianDuan1) {
		this.shiJianDuan1 = shiJianDuan1;
	}
	
	@Basic
	@Column(name="KaiShiShiJian1")
	public Timestamp getKaiShiShiJian1() {
		return this.kaiShiShiJian1;
	}
	
	public void setKaiShiShiJian1(Timestamp kaiShiShiJian1) {
		this.kaiShiShiJian1 = kaiShiShiJian1;
	}
	
	@Basic
	@Column(name="JieShuShiJian1")
	public Timestamp getJieShuShiJian1() {
		return this.jieShuShiJian1;
	}
	
	public void setJieShuShiJian1(Timestamp jieShuShiJian1) {
		this.jieShuShiJian1 = jieShuShiJian1;
	}
	
	@Basic
    @Column(name="ShiJianDuan2")
	public Boolean getShiJianDuan2() {
		if(shiJianDuan2 == null)
			return false;
		else
			return shiJianDuan2;
	}

	public void setShiJianDuan2(Boolean shiJianDuan2) {
		this.shiJianDuan2 = shiJianDuan2;
	}
	
	@Basic
	@Column(name="KaiShiShiJian2")
	public Timestamp getKaiShiShiJian2() {
		return kaiShiShiJian2;
	}

	public void setKaiShiShiJian2(Timestamp kaiShiShiJian2) {
		this.kaiShiShiJian2 = kaiShiShiJian2;
	}

	@Basic
	@Column(name="JieShuShiJian2")
	public Timestamp getJieShuShiJian2() {
		return jieShuShiJian2;
	}

	public void setJieShuShiJian2(Timestamp jieShuShiJian2) {
		this.jieShuShiJian2 = jieShuShiJian2;
	}
	
	@Basic
    @Column(name="ShiJianDuan3")
	public Boolean getShiJianDuan3() {
		if(shiJianDuan3 == null)
			return false;
		else
			return shiJianDuan3;
	}

	public void setShiJianDuan3(Boolean shiJianDuan3) {
		this.shiJianDuan3 = shiJianDuan3;
	}
	
	@Basic
	@Column(name="KaiShiShiJian3")
	public Timestamp getKaiShiShiJian3() {
		return kaiShiShiJian3;
	}

	public void setKaiShiShiJian3(Timestamp kaiShiShiJian3) {
		this.kaiShiShiJian3 = kaiShiShiJian3;
	}

	@Basic
	@Column(name="JieShuShiJian3")
	public Timestamp getJieShuShiJian3() {
		return jieShuShiJian3;
	}

	public void setJieShuShiJian3(Timestamp jieShuShiJian3) {
		this.jieShuShiJian3 = jieShuShiJian3;
	}
	
	@Basic
    @Column(name="ShiJianDuan4")
	public Boolean getShiJianDuan4() {
		if(shiJianDuan4 == null)
			return false;
		else
			return shiJianDuan4;
	}

	public void setShiJianDuan4(Boolean shiJianDuan4) {
		this.shiJianDuan4 = shiJianDuan4;
	}
	
	@Basic
	@Column(name="KaiShiShiJian4")
	public Timestamp getKaiShiShiJian4() {
		return kaiShiShiJian4;
	}

	public void setKaiShiShiJian4(Timestamp kaiShiShiJian4) {
		this.kaiShiShiJian4 = kaiShiShiJian4;
	}

	@Basic
	@Column(name="JieShuShiJian4")
	public Timestamp getJieShuShiJian4() {
		return jieShuShiJian4;
	}

	public void setJieShuShiJian4(Timestamp jieShuShiJian4) {
		this.jieShuShiJian4 = jieShuShiJian4;
	}
	
	/**
	 * With all seven day columns null, each day reads as false.
	 */
	@Basic
    @Column(name="Monday")
	public Boolean getMonday() {
		if(monday == null)
			return false;
		else
			return monday;
	}

	public void setMonday(Boolean monday) {
		this.monday = monday;
	}
	
	@Basic
    @Column(name="Tuesday")
	public Boolean getTuesday() {
		if(tuesday == null)
			return false;
		else
			return tuesday;
	}

	public void setTuesday(Boolean tuesday) {
		this.tuesday = tuesday;
	}
	
	@Basic
    @Column(name="Wednesday")
	public Boolean getWednesday() {
		if(wednesday == null)
			return false;
		else
			return wednesday;
	}

	public void setWednesday(Boolean wednesday) {
		this.wednesday = wednesday;
	}
	
	@Basic
    @Column(name="Thursday")
	public Boolean getThursday() {
		if(thursday == null)
			return false;
		else
			return thursday;
	}

	public void setThursday(Boolean thursday) {
		this.thursday = thursday;
	}
	
	@Basic
    @Column(name="Friday")
	public Boolean getFriday() {
		if(friday == null)
			return false;
		else
			return friday;
	}

	public void setFriday(Boolean friday) {
		this.friday = friday;
	}
	
	@Basic
    @Column(name="Saturday")
	public Boolean getSaturday() {
		if(saturday == null)
			return false;
		else
			return saturday;
	}

	public void setSaturday(Boolean saturday) {
		this.saturday = saturday;
	}

	@Basic
    @Column(name="Sunday")
	public Boolean getSunday() {
		if(sunday == null)
			return false;
		else
			return sunday;
	}

	public void setSunday(Boolean sunday) {
		this.sunday = sunday;
	}

	/**
	 * Unlike the Boolean columns, this is an Integer with no null default, so an unset value is
	 * read and persisted as NULL.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	/**
	 * This is a plain Integer column, not generated and not used by equals or hashCode, which look
	 * only at PID.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	/**
	 * Not mapped to a column. It returns "(ID)Name", such as "(X9)Y" for ID "X9" and name "Y", or
	 * just the name when ID is null.
	 */
	@Transient
	public String getDspName() {
		if (this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

    /**
     * True for the same instance, or for two ZheKouFangShiUpg instances with non-null, equal PIDs;
     * a Temp row with the same PID is never equal, and an unsaved instance is equal only to itself.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ZheKouFangShiUpg))
            return false;
        ZheKouFangShiUpg castOther = (ZheKouFangShiUpg) other;
        Integer thisPID = this.getPID();
        Integer otherPID = castOther.getPID();
        if (thisPID == null || otherPID == null)
            return false;
        else
            return thisPID.equals(otherPID);
    }

    /**
     * PID 7 hashes to 7, consistent with equals. An unsaved instance uses the identity hash, which
     * changes once the insert assigns PID, so it should not be kept in a hash-based collection
     * across the save.
     */
    @Override
    public int hashCode() {
        Integer pID = this.getPID();
        if (pID != null)
            return pID;
        else
            return super.hashCode();
    }

    /**
     * Plain backing fields that the provider fills through the setters, not directly.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String iD;
    private String name;
    private BigDecimal zheKouLv;
    private Boolean isSelfZheKou;
    private Integer paiXi;
    private Enabled zhuangTai;
    private ZheKouQiYongLeiXin qiYongLeiXin;
    private Date kaiShiRiQi;
    private Date jieShuRiQi;
    private Boolean shiJianDuan1;
    private Timestamp kaiShiShiJian1;
	private Timestamp jieShuShiJian1;
    private Boolean shiJianDuan2;
    private Timestamp kaiShiShiJian2;
	private Timestamp jieShuShiJian2;
	private Boolean shiJianDuan3;
    private Timestamp kaiShiShiJian3;
	private Timestamp jieShuShiJian3;
	private Boolean shiJianDuan4;
    private Timestamp kaiShiShiJian4;
	private Timestamp jieShuShiJian4;
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	private Integer isUpdateUpg; // 升级标记
	private String zzjgIDUpg; // 升级所在组织机构ID
	private Timestamp updateTimeUpg; // 升级时间
	private Integer pidUpg; // 升级PID
}
