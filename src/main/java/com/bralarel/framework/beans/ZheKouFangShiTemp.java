/*
 * Maps one database row per instance through JPA property access: the mapping annotations sit on
 * the getters, so the persistence provider reads and writes each column through these getter and
 * setter pairs. PID is filled by the database on insert, and equals and hashCode depend on it
 * alone. Every Boolean getter and the BigDecimal getter replace null with false or zero, so
 * callers never get null from them. The Integer, String, Date, Timestamp and enum getters pass
 * null straight through. The two enum columns are stored by constant name, and getDspName is
 * computed on each call and never stored.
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
public class ZheKouFangShiTemp {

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
     * Returns a new value rounded half-even to scale 10 and leaves the field as set. For example,
     * 0.12345678915 becomes 0.1234567892 because the odd tenth digit rounds up on an exact half,
     * while 0.12345678905 stays 0.1234567890. A null field yields BigDecimal.ZERO. The provider
     * persists what this getter returns, so a null field is stored as 0. The column allows 19
     * digits, 10 of them after the point.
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
	 * Null reads as false, and under property access it is persisted as false. Every Boolean
	 * getter below follows the same null-to-false rule.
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
     * EnumType.STRING stores the constant's name rather than its ordinal. Reordering the enum's
     * constants leaves stored rows intact, but renaming a constant makes existing values no longer
     * match it.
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
	 * This is the first of four numbered groups, each a Boolean flag followed by two Timestamp
	 * columns. Nothing here ties the Timestamps to their flag, and they return null when unset.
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
	 * The seven weekday columns are independent flags. A row with all seven null reads as all
	 * false.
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
	 * With ID "A1" and name "B" this returns "(A1)B". With a null ID it returns the name alone,
	 * which may itself be null. A null name with an ID formats as "(A1)null".
	 */
	@Transient
	public String getDspName() {
		if (this.getID() == null)
			return this.getName();
		else
			return String.format("(%s)%s", this.getID(), this.getName());
	}

    /**
     * Equal when both sides are the same instance, or ZheKouFangShiTemp with non-null, matching
     * PIDs; an unsaved instance equals only itself.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ZheKouFangShiTemp))
            return false;
        ZheKouFangShiTemp castOther = (ZheKouFangShiTemp) other;
        Integer thisPID = this.getPID();
        Integer otherPID = castOther.getPID();
        if (thisPID == null || otherPID == null)
            return false;
        else
            return thisPID.equals(otherPID);
    }

    /**
     * Returns the PID itself, so PID 42 hashes to 42, and falls back to the identity hash while
     * PID is null. Because the id only appears on insert, the hash changes at that moment, so an
     * instance held in a hash-based collection across the save is no longer found there.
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
     * These fields back the accessors above. Under property access they are not mapped directly,
     * and the provider fills them through the setters.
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
}
