/*
 * Maps one database row to a JPA entity whose state Hibernate reads and writes through the getters
 * and setters, because the @Id annotation sits on a getter. The scalar getters normalize values on
 * the way out. Every BigDecimal getter turns null into zero and rescales other values to ten
 * decimal places, and every Boolean getter turns null into false. Those normalized values are what
 * callers see and what Hibernate writes back. The rest of the class is one many-to-one link plus a
 * long run of lazily loaded, cascading one-to-many sets, each owned by the child side through its
 * mappedBy property. Identity for equals and hashCode comes from the generated PID once it exists.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class CaiPingExt{
	
	/**
	 * Holds the primary key and stays null on a new instance until the insert runs.
	 * GenerationType.IDENTITY lets the database produce the value, and Hibernate then writes it
	 * back through setPID.
	 */
	private Integer pID;
	/**
	 * Called by Hibernate both on load and after insert. Whatever it stores is what equals and
	 * hashCode compare, so changing it gives the instance a different identity.
	 */
	public void setPID(Integer pID){
        this.pID=pID;
    }

    
	@Column(name = "PID", precision = 0)
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getPID(){
        return this.pID;
    }


    /**
     * Independent of pID: nothing in this class copies one into the other, and this value is not
     * generated.
     */
    private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp){
        this.pIDTmp=pIDTmp;
    }

    
	/**
	 * Ordinary nullable integer column; the getter hands back null unchanged.
	 */
	@Column(name = "PIDTmp", precision = 0)
	@Basic
	public Integer getPIDTmp(){
        return this.pIDTmp;
    }


    /**
     * Optional string, and whether it is null decides which format getDspName uses.
     */
    private String caiPingID;
	public void setCaiPingID(String caiPingID){
        this.caiPingID=caiPingID;
    }

    
	/**
	 * No length is given, so JPA schema generation would size this string column at the default of
	 * 255.
	 */
	@Column(name = "CaiPingID")
	@Basic
	public String getCaiPingID(){
        return this.caiPingID;
    }


    /**
     * Used as the text part of getDspName in both of its branches.
     */
    private String caiPingName;
	public void setCaiPingName(String caiPingName){
        this.caiPingName=caiPingName;
    }

    
	@Column(name = "CaiPingName")
	@Basic
	public String getCaiPingName(){
        return this.caiPingName;
    }


    /**
     * Stored exactly as the setter received it; the null default and the rounding happen only on
     * the way out through getJiaGe.
     */
    private BigDecimal jiaGe;
	public void setJiaGe(BigDecimal jiaGe){
        this.jiaGe=jiaGe;
    }

    
	/**
	 * Hibernate reads this getter when it writes the row. As a result, a null field is persisted
	 * as 0 rather than NULL, and a value with more than ten decimals is rounded before it reaches
	 * the column declared with precision 19 and scale 10.
	 */
	@Column(name = "JiaGe", precision = 19, scale = 10)
	@Basic
	public BigDecimal getJiaGe(){
    	// The null branch returns BigDecimal.ZERO with scale 0, while a stored zero comes back
    	// with scale 10. compareTo treats the two as equal, but equals does not, because
    	// BigDecimal.equals also compares scale.
    	if(this.jiaGe==null){
    		return BigDecimal.ZERO;
    	}
    	// Rounds to ten places with half-even rounding. For example, 0.00000000015 becomes
    	// 0.0000000002, while 0.00000000005 becomes 0.0000000000 because the kept digit 0 is
    	// already even. 12.5 is simply padded to 12.5000000000. setScale returns a new object, so
    	// the stored field keeps its original scale.
    	return this.jiaGe.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Free string column; unlike the Boolean and BigDecimal getters, this getter may return null.
     */
    private String moRenDanWei;
	public void setMoRenDanWei(String moRenDanWei){
        this.moRenDanWei=moRenDanWei;
    }

    
	@Column(name = "MoRenDanWei")
	@Basic
	public String getMoRenDanWei(){
        return this.moRenDanWei;
    }


    /**
     * Follows the same null-to-zero and ten-place rounding rule as the other BigDecimal
     * properties.
     */
    private BigDecimal kGBiLv;
	public void setKGBiLv(BigDecimal kGBiLv){
        this.kGBiLv=kGBiLv;
    }

    
	/**
	 * Scale 10 in the annotation matches the setScale(10, ...) call in the body, so the value
	 * Hibernate binds already fits the column's fraction digits.
	 */
	@Column(name = "KGBiLv", precision = 19, scale = 10)
	@Basic
	public BigDecimal getKGBiLv(){
    	// Returning zero here means arithmetic on the result, such as multiply or add, never needs
    	// a null check first.
    	if(this.kGBiLv==null){
    		return BigDecimal.ZERO;
    	}
    	// Example: a stored 1.23456789012 reads as 1.2345678901, since the dropped digits 12 are
    	// below half of the last kept place.
    	return this.kGBiLv.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal xiaoShouTiCheng;
	public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng){
        this.xiaoShouTiCheng=xiaoShouTiCheng;
    }

    
	/**
	 * Null reads and persists as 0, and a non-null value reads as a new BigDecimal with exactly
	 * ten fraction digits.
	 */
	@Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
	@Basic
	public BigDecimal getXiaoShouTiCheng(){
    	if(this.xiaoShouTiCheng==null){
    		return BigDecimal.ZERO;
    	}
    	// The rounding mode matters only past the tenth decimal. Values with ten or fewer places
    	// are padded with zeros and never altered.
    	return this.xiaoShouTiCheng.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    private BigDecimal buMenTiCheng;
	public void setBuMenTiCheng(BigDecimal buMenTiCheng){
        this.buMenTiCheng=buMenTiCheng;
    }

    
	/**
	 * Mapped with the same precision and scale as every other BigDecimal column in the class.
	 */
	@Column(name = "BuMenTiCheng", precision = 19, scale = 10)
	@Basic
	public BigDecimal getBuMenTiCheng(){
    	// Comparing the result with a literal needs compareTo. new
    	// BigDecimal("0.1").equals(getBuMenTiCheng()) is false even when the field holds 0.1,
    	// because the returned value has scale 10.
    	if(this.buMenTiCheng==null){
    		return BigDecimal.ZERO;
    	}
    	return this.buMenTiCheng.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Nullable in memory, but the getter never lets that null escape.
     */
    private BigDecimal tiChengPercent;
	public void setTiChengPercent(BigDecimal tiChengPercent){
        this.tiChengPercent=tiChengPercent;
    }

    
	@Column(name = "TiChengPercent", precision = 19, scale = 10)
	@Basic
	public BigDecimal getTiChengPercent(){
    	// A null field reads as zero, so a caller cannot tell an unset value from an explicit zero
    	// through this getter.
    	if(this.tiChengPercent==null){
    		return BigDecimal.ZERO;
    	}
    	// Example: a stored 0.125 reads as 0.1250000000 with its value unchanged.
    	return this.tiChengPercent.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Left null by the field initializer, so a new instance reads as false until something is set.
     */
    private Boolean isTiChengPer;
	public void setIsTiChengPer(Boolean isTiChengPer){
        this.isTiChengPer=isTiChengPer;
    }

    
	/**
	 * Boolean property on a boolean-typed column; precision = 0 is ignored for non-decimal types.
	 */
	@Column(name = "IsTiChengPer", precision = 0)
	@Basic
	public Boolean getIsTiChengPer(){
        // Null reads as false. Because Hibernate persists what this getter returns, an unset flag
        // is also written as false rather than NULL.
        if(this.isTiChengPer == null){
            return false;
        }
        // Reached only with a non-null field, so callers can unbox the result into a boolean
        // without a null check.
        return this.isTiChengPer;
    }


    /**
     * Nullable string column, and no default is substituted on read.
     */
    private String fuZhuID;
	public void setFuZhuID(String fuZhuID){
        this.fuZhuID=fuZhuID;
    }

    
	@Column(name = "FuZhuID")
	@Basic
	public String getFuZhuID(){
        return this.fuZhuID;
    }


    /**
     * Nullable like the other plain string properties, with the default 255 length under schema
     * generation.
     */
    private String bieMing;
	public void setBieMing(String bieMing){
        this.bieMing=bieMing;
    }

    
	@Column(name = "BieMing")
	@Basic
	public String getBieMing(){
        return this.bieMing;
    }


    /**
     * Stored as given; the normalization happens only in the getter below.
     */
    private BigDecimal chengBengJia;
	public void setChengBengJia(BigDecimal chengBengJia){
        this.chengBengJia=chengBengJia;
    }

    
	/**
	 * Follows the same read rules as getJiaGe: null becomes zero with scale 0, and anything else
	 * is rounded half-even to ten places.
	 */
	@Column(name = "ChengBengJia", precision = 19, scale = 10)
	@Basic
	public BigDecimal getChengBengJia(){
    	if(this.chengBengJia==null){
    		return BigDecimal.ZERO;
    	}
    	// Example: 3.14159265358979 reads as 3.1415926536, because the digit after the tenth place
    	// is 8 and rounds the tenth-place 5 up to 6.
    	return this.chengBengJia.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Has its own column, separate from guQing below.
     */
    private Boolean guQingByMan;
	public void setGuQingByMan(Boolean guQingByMan){
        this.guQingByMan=guQingByMan;
    }

    
	@Column(name = "GuQingByMan", precision = 0)
	@Basic
	public Boolean getGuQingByMan(){
        // Stored and defaulted independently of getGuQing; reading one flag says nothing about the
        // other.
        if(this.guQingByMan == null){
            return false;
        }
        return this.guQingByMan;
    }


    /**
     * Starts null on a new instance, which the getter reports as false.
     */
    private Boolean guQing;
	public void setGuQing(Boolean guQing){
        this.guQing=guQing;
    }

    
	@Column(name = "GuQing", precision = 0)
	@Basic
	public Boolean getGuQing(){
        // Null reads as false, as with every Boolean getter in the class.
        if(this.guQing == null){
            return false;
        }
        return this.guQing;
    }


    /**
     * The setter accepts null; the null only disappears when the value is read back through the
     * getter.
     */
    private Boolean shiJia;
	public void setShiJia(Boolean shiJia){
        this.shiJia=shiJia;
    }

    
	@Column(name = "ShiJia", precision = 0)
	@Basic
	public Boolean getShiJia(){
        // Returns Boolean.FALSE via autoboxing of the literal on the null path, so the result is
        // never null.
        if(this.shiJia == null){
            return false;
        }
        return this.shiJia;
    }


    /**
     * Has no initializer, so persistence of an unset instance goes through the false default in
     * the getter.
     */
    private Boolean yinCan;
	public void setYinCan(Boolean yinCan){
        this.yinCan=yinCan;
    }

    
	@Column(name = "YinCan", precision = 0)
	@Basic
	public Boolean getYinCan(){
        // A caller writing if (getYinCan()) cannot hit a NullPointerException, since this branch
        // replaces null.
        if(this.yinCan == null){
            return false;
        }
        return this.yinCan;
    }


    /**
     * Plain string with no normalization or trimming on read.
     */
    private String pingYing;
	public void setPingYing(String pingYing){
        this.pingYing=pingYing;
    }

    
	/**
	 * Default-length string column; null is passed through unchanged.
	 */
	@Column(name = "PingYing")
	@Basic
	public String getPingYing(){
        return this.pingYing;
    }


    /**
     * Defaulted to false on read, like the other Boolean properties.
     */
    private Boolean shuFuWuFei;
	public void setShuFuWuFei(Boolean shuFuWuFei){
        this.shuFuWuFei=shuFuWuFei;
    }

    
	@Column(name = "ShuFuWuFei", precision = 0)
	@Basic
	public Boolean getShuFuWuFei(){
        // Null reads and persists as false.
        if(this.shuFuWuFei == null){
            return false;
        }
        return this.shuFuWuFei;
    }


    /**
     * Separate column; no other property in the class reads it.
     */
    private Boolean cangYuJiFeng;
	public void setCangYuJiFeng(Boolean cangYuJiFeng){
        this.cangYuJiFeng=cangYuJiFeng;
    }

    
	@Column(name = "CangYuJiFeng", precision = 0)
	@Basic
	public Boolean getCangYuJiFeng(){
        // On the null path the result is false, so callers can unbox it without checking.
        if(this.cangYuJiFeng == null){
            return false;
        }
        return this.cangYuJiFeng;
    }


    /**
     * Integer with no initializer, so it is null until set or loaded.
     */
    private Integer showOrder;
	public void setShowOrder(Integer showOrder){
        this.showOrder=showOrder;
    }

    
	/**
	 * Unlike the Boolean and BigDecimal getters, no default replaces null here. Unboxing the
	 * result into an int throws NullPointerException when the column is NULL.
	 */
	@Column(name = "ShowOrder", precision = 0)
	@Basic
	public Integer getShowOrder(){
        return this.showOrder;
    }


    /**
     * A second ordering value, kept in its own column apart from showOrder.
     */
    private Integer showOrderInShouXie;
	public void setShowOrderInShouXie(Integer showOrderInShouXie){
        this.showOrderInShouXie=showOrderInShouXie;
    }

    
	/**
	 * Also returned as-is, so whoever sorts on it has to handle null.
	 */
	@Column(name = "ShowOrderInShouXie", precision = 0)
	@Basic
	public Integer getShowOrderInShouXie(){
        return this.showOrderInShouXie;
    }


    /**
     * Flag with no initializer; the getter supplies false for null.
     */
    private Boolean yaoFenDan;
	public void setYaoFenDan(Boolean yaoFenDan){
        this.yaoFenDan=yaoFenDan;
    }

    
	@Column(name = "YaoFenDan", precision = 0)
	@Basic
	public Boolean getYaoFenDan(){
        // Null reads as false, and that false is also what Hibernate writes for an unset value.
        if(this.yaoFenDan == null){
            return false;
        }
        return this.yaoFenDan;
    }


    /**
     * Nullable string column read back verbatim.
     */
    private String tuPian;
	public void setTuPian(String tuPian){
        this.tuPian=tuPian;
    }

    
	/**
	 * No length or column definition is given, so the JPA string defaults apply.
	 */
	@Column(name = "TuPian")
	@Basic
	public String getTuPian(){
        return this.tuPian;
    }


    /**
     * Nullable string; nothing here checks its format.
     */
    private String tiaoMa;
	public void setTiaoMa(String tiaoMa){
        this.tiaoMa=tiaoMa;
    }

    
	/**
	 * Returned unchanged, including null.
	 */
	@Column(name = "TiaoMa")
	@Basic
	public String getTiaoMa(){
        return this.tiaoMa;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean xueYaoQueRenShuLiang;
	public void setXueYaoQueRenShuLiang(Boolean xueYaoQueRenShuLiang){
        this.xueYaoQueRenShuLiang=xueYaoQueRenShuLiang;
    }

    
	@Column(name = "XueYaoQueRenShuLiang", precision = 0)
	@Basic
	public Boolean getXueYaoQueRenShuLiang(){
        // Replaces null with false before returning.
        if(this.xueYaoQueRenShuLiang == null){
            return false;
        }
        return this.xueYaoQueRenShuLiang;
    }


    /**
     * Flag with its own column, defaulted like the rest.
     */
    private Boolean peiCai;
	public void setPeiCai(Boolean peiCai){
        this.peiCai=peiCai;
    }

    
	@Column(name = "PeiCai", precision = 0)
	@Basic
	public Boolean getPeiCai(){
        // Null reads as false.
        if(this.peiCai == null){
            return false;
        }
        return this.peiCai;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean canYiZuiDiXiaoFei;
	public void setCanYiZuiDiXiaoFei(Boolean canYiZuiDiXiaoFei){
        this.canYiZuiDiXiaoFei=canYiZuiDiXiaoFei;
    }

    
	@Column(name = "CanYiZuiDiXiaoFei", precision = 0)
	@Basic
	public Boolean getCanYiZuiDiXiaoFei(){
        // Null reads as false, so the value persisted for an unset flag is false.
        if(this.canYiZuiDiXiaoFei == null){
            return false;
        }
        return this.canYiZuiDiXiaoFei;
    }


    /**
     * Flag that nothing in this class reads; it is stored and returned with the false default
     * only.
     */
    private Boolean canModName;
	public void setCanModName(Boolean canModName){
        this.canModName=canModName;
    }

    
	@Column(name = "CanModName", precision = 0)
	@Basic
	public Boolean getCanModName(){
        // Null reads as false.
        if(this.canModName == null){
            return false;
        }
        return this.canModName;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean renDian;
	public void setRenDian(Boolean renDian){
        this.renDian=renDian;
    }

    
	@Column(name = "RenDian", precision = 0)
	@Basic
	public Boolean getRenDian(){
        // Null reads as false.
        if(this.renDian == null){
            return false;
        }
        return this.renDian;
    }


    /**
     * Nullable string column, returned as stored.
     */
    private String biHua;
	public void setBiHua(String biHua){
        this.biHua=biHua;
    }

    
	@Column(name = "BiHua")
	@Basic
	public String getBiHua(){
        return this.biHua;
    }


    /**
     * Separate column from caiPingName; getDspName uses only caiPingName and never this one.
     */
    private String caiPingName2;
	public void setCaiPingName2(String caiPingName2){
        this.caiPingName2=caiPingName2;
    }

    
	/**
	 * Nullable string with the default length, returned unchanged.
	 */
	@Column(name = "CaiPingName2")
	@Basic
	public String getCaiPingName2(){
        return this.caiPingName2;
    }


    /**
     * Like caiPingName2, a separate nullable column that no method here combines with the others.
     */
    private String caiPingName3;
	public void setCaiPingName3(String caiPingName3){
        this.caiPingName3=caiPingName3;
    }

    
	@Column(name = "CaiPingName3")
	@Basic
	public String getCaiPingName3(){
        return this.caiPingName3;
    }


    /**
     * Separate column from moRenDanWei, with no fallback between them.
     */
    private String moRenDanWei2;
	public void setMoRenDanWei2(String moRenDanWei2){
        this.moRenDanWei2=moRenDanWei2;
    }

    
	/**
	 * Returned unchanged; a null here does not fall back to getMoRenDanWei.
	 */
	@Column(name = "MoRenDanWei2")
	@Basic
	public String getMoRenDanWei2(){
        return this.moRenDanWei2;
    }


    /**
     * Third string in the same pattern, nullable and unrelated to the others in code.
     */
    private String moRenDanWei3;
	public void setMoRenDanWei3(String moRenDanWei3){
        this.moRenDanWei3=moRenDanWei3;
    }

    
	@Column(name = "MoRenDanWei3")
	@Basic
	public String getMoRenDanWei3(){
        return this.moRenDanWei3;
    }


    /**
     * Nullable Integer; null is passed through by the getter.
     */
    private Integer baoZhiQi;
	public void setBaoZhiQi(Integer baoZhiQi){
        this.baoZhiQi=baoZhiQi;
    }

    
	/**
	 * No default is applied, so unboxing a null result throws.
	 */
	@Column(name = "BaoZhiQi", precision = 0)
	@Basic
	public Integer getBaoZhiQi(){
        return this.baoZhiQi;
    }


    /**
     * Has its own column, separate from yinCan.
     */
    private Boolean yinCanInPad;
	public void setYinCanInPad(Boolean yinCanInPad){
        this.yinCanInPad=yinCanInPad;
    }

    
	@Column(name = "YinCanInPad", precision = 0)
	@Basic
	public Boolean getYinCanInPad(){
        // Null reads as false, independently of getYinCan.
        if(this.yinCanInPad == null){
            return false;
        }
        return this.yinCanInPad;
    }


    /**
     * Nullable Integer column.
     */
    private Integer overTime;
	public void setOverTime(Integer overTime){
        this.overTime=overTime;
    }

    
	/**
	 * Returned as stored, including null.
	 */
	@Column(name = "OverTime", precision = 0)
	@Basic
	public Integer getOverTime(){
        return this.overTime;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean autoShowMulUnit;
	public void setAutoShowMulUnit(Boolean autoShowMulUnit){
        this.autoShowMulUnit=autoShowMulUnit;
    }

    
	@Column(name = "AutoShowMulUnit", precision = 0)
	@Basic
	public Boolean getAutoShowMulUnit(){
        // Null reads as false.
        if(this.autoShowMulUnit == null){
            return false;
        }
        return this.autoShowMulUnit;
    }


    /**
     * Long text property, nullable and read back verbatim.
     */
    private String jianJie;
	public void setJianJie(String jianJie){
        this.jianJie=jianJie;
    }

    
	/**
	 * columnDefinition = "TEXT" replaces the generated column type, so schema generation emits
	 * TEXT instead of a length-limited string type. That DDL fragment is passed through as written
	 * and must be valid for the target database.
	 */
	@Column(name = "JianJie", columnDefinition = "TEXT")
	@Basic
	public String getJianJie(){
        return this.jianJie;
    }


    /**
     * Separate TEXT column; nothing links it to jianJie.
     */
    private String jianJie2;
	public void setJianJie2(String jianJie2){
        this.jianJie2=jianJie2;
    }

    
	/**
	 * Same TEXT definition as JianJie, so the 255 default length does not apply.
	 */
	@Column(name = "JianJie2", columnDefinition = "TEXT")
	@Basic
	public String getJianJie2(){
        return this.jianJie2;
    }


    private String jianJie3;
	public void setJianJie3(String jianJie3){
        this.jianJie3=jianJie3;
    }

    
	/**
	 * Also TEXT, and the getter returns null when unset.
	 */
	@Column(name = "JianJie3", columnDefinition = "TEXT")
	@Basic
	public String getJianJie3(){
        return this.jianJie3;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean inManyPadPage;
	public void setInManyPadPage(Boolean inManyPadPage){
        this.inManyPadPage=inManyPadPage;
    }

    
	@Column(name = "InManyPadPage", precision = 0)
	@Basic
	public Boolean getInManyPadPage(){
        // Null reads as false.
        if(this.inManyPadPage == null){
            return false;
        }
        return this.inManyPadPage;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean noShowZuoFa;
	public void setNoShowZuoFa(Boolean noShowZuoFa){
        this.noShowZuoFa=noShowZuoFa;
    }

    
	@Column(name = "NoShowZuoFa", precision = 0)
	@Basic
	public Boolean getNoShowZuoFa(){
        // Null reads as false.
        if(this.noShowZuoFa == null){
            return false;
        }
        return this.noShowZuoFa;
    }


    /**
     * Has its own column, separate from autoSaleByOther.
     */
    private Boolean autoSale;
	public void setAutoSale(Boolean autoSale){
        this.autoSale=autoSale;
    }

    
	@Column(name = "AutoSale", precision = 0)
	@Basic
	public Boolean getAutoSale(){
        // Null reads as false, without consulting getAutoSaleByOther.
        if(this.autoSale == null){
            return false;
        }
        return this.autoSale;
    }


    /**
     * First of the three BuJiCheng flags, each with its own column.
     */
    private Boolean buJiChengTYZF;
	public void setBuJiChengTYZF(Boolean buJiChengTYZF){
        this.buJiChengTYZF=buJiChengTYZF;
    }

    
	@Column(name = "BuJiChengTYZF", precision = 0)
	@Basic
	public Boolean getBuJiChengTYZF(){
        // Null reads as false.
        if(this.buJiChengTYZF == null){
            return false;
        }
        return this.buJiChengTYZF;
    }


    /**
     * Independent of the other two BuJiCheng flags.
     */
    private Boolean buJiChengDLZF;
	public void setBuJiChengDLZF(Boolean buJiChengDLZF){
        this.buJiChengDLZF=buJiChengDLZF;
    }

    
	@Column(name = "BuJiChengDLZF", precision = 0)
	@Basic
	public Boolean getBuJiChengDLZF(){
        // Null reads as false.
        if(this.buJiChengDLZF == null){
            return false;
        }
        return this.buJiChengDLZF;
    }


    /**
     * Third flag in the group, defaulted like the others.
     */
    private Boolean buJiChengXLZF;
	public void setBuJiChengXLZF(Boolean buJiChengXLZF){
        this.buJiChengXLZF=buJiChengXLZF;
    }

    
	@Column(name = "BuJiChengXLZF", precision = 0)
	@Basic
	public Boolean getBuJiChengXLZF(){
        // Null reads as false.
        if(this.buJiChengXLZF == null){
            return false;
        }
        return this.buJiChengXLZF;
    }


    /**
     * Separate from autoSale; each flag has its own column and its own false default.
     */
    private Boolean autoSaleByOther;
	public void setAutoSaleByOther(Boolean autoSaleByOther){
        this.autoSaleByOther=autoSaleByOther;
    }

    
	@Column(name = "AutoSaleByOther", precision = 0)
	@Basic
	public Boolean getAutoSaleByOther(){
        // Null reads as false.
        if(this.autoSaleByOther == null){
            return false;
        }
        return this.autoSaleByOther;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean buKeDuoXuan;
	public void setBuKeDuoXuan(Boolean buKeDuoXuan){
        this.buKeDuoXuan=buKeDuoXuan;
    }

    
	@Column(name = "BuKeDuoXuan", precision = 0)
	@Basic
	public Boolean getBuKeDuoXuan(){
        // Null reads as false.
        if(this.buKeDuoXuan == null){
            return false;
        }
        return this.buKeDuoXuan;
    }


    /**
     * Integer column passed through unchanged, including null.
     */
    private Integer biXuanZuoFaGeShu;
	public void setBiXuanZuoFaGeShu(Integer biXuanZuoFaGeShu){
        this.biXuanZuoFaGeShu=biXuanZuoFaGeShu;
    }

    
	/**
	 * No default is applied here, unlike the Boolean getters around it.
	 */
	@Column(name = "BiXuanZuoFaGeShu", precision = 0)
	@Basic
	public Integer getBiXuanZuoFaGeShu(){
        return this.biXuanZuoFaGeShu;
    }


    /**
     * Decimal column normalized on read like the others.
     */
    private BigDecimal xianDianShuLiang;
	public void setXianDianShuLiang(BigDecimal xianDianShuLiang){
        this.xianDianShuLiang=xianDianShuLiang;
    }

    
	/**
	 * Null becomes zero, and non-null values get ten fraction digits.
	 */
	@Column(name = "XianDianShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getXianDianShuLiang(){
    	if(this.xianDianShuLiang==null){
    		return BigDecimal.ZERO;
    	}
    	// Example: a stored 5 reads as 5.0000000000; compareTo against 5 gives 0.
    	return this.xianDianShuLiang.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Kept in its own column, and nothing in this class copies getJiaGe into it.
     */
    private BigDecimal oldJiaGe;
	public void setOldJiaGe(BigDecimal oldJiaGe){
        this.oldJiaGe=oldJiaGe;
    }

    
	/**
	 * Same precision and scale as JiaGe, with the same null-to-zero read.
	 */
	@Column(name = "OldJiaGe", precision = 19, scale = 10)
	@Basic
	public BigDecimal getOldJiaGe(){
    	// A missing value reads as zero, so comparing it with getJiaGe cannot throw on null.
    	if(this.oldJiaGe==null){
    		return BigDecimal.ZERO;
    	}
    	// Rounded half-even to ten places on each read.
    	return this.oldJiaGe.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Decimal column with the shared null-to-zero rule.
     */
    private BigDecimal yuJingShuLiang;
	public void setYuJingShuLiang(BigDecimal yuJingShuLiang){
        this.yuJingShuLiang=yuJingShuLiang;
    }

    
	@Column(name = "YuJingShuLiang", precision = 19, scale = 10)
	@Basic
	public BigDecimal getYuJingShuLiang(){
    	// Null reads as 0 with scale 0, not 0.0000000000.
    	if(this.yuJingShuLiang==null){
    		return BigDecimal.ZERO;
    	}
    	// Rescaled to ten places on each call; repeated calls give equal but distinct objects.
    	return this.yuJingShuLiang.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean isBenDi;
	public void setIsBenDi(Boolean isBenDi){
        this.isBenDi=isBenDi;
    }

    
	@Column(name = "IsBenDi", precision = 0)
	@Basic
	public Boolean getIsBenDi(){
        // Null reads as false.
        if(this.isBenDi == null){
            return false;
        }
        return this.isBenDi;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean dianCaiAnShuLiangChu;
	public void setDianCaiAnShuLiangChu(Boolean dianCaiAnShuLiangChu){
        this.dianCaiAnShuLiangChu=dianCaiAnShuLiangChu;
    }

    
	@Column(name = "DianCaiAnShuLiangChu", precision = 0)
	@Basic
	public Boolean getDianCaiAnShuLiangChu(){
        // Null reads as false.
        if(this.dianCaiAnShuLiangChu == null){
            return false;
        }
        return this.dianCaiAnShuLiangChu;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean tuiJian;
	public void setTuiJian(Boolean tuiJian){
        this.tuiJian=tuiJian;
    }

    
	@Column(name = "TuiJian", precision = 0)
	@Basic
	public Boolean getTuiJian(){
        // Null reads as false.
        if(this.tuiJian == null){
            return false;
        }
        return this.tuiJian;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean teJia;
	public void setTeJia(Boolean teJia){
        this.teJia=teJia;
    }

    
	@Column(name = "TeJia", precision = 0)
	@Basic
	public Boolean getTeJia(){
        // Null reads as false.
        if(this.teJia == null){
            return false;
        }
        return this.teJia;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean xiaoShouGuanJun;
	public void setXiaoShouGuanJun(Boolean xiaoShouGuanJun){
        this.xiaoShouGuanJun=xiaoShouGuanJun;
    }

    
	@Column(name = "XiaoShouGuanJun", precision = 0)
	@Basic
	public Boolean getXiaoShouGuanJun(){
        // Null reads as false.
        if(this.xiaoShouGuanJun == null){
            return false;
        }
        return this.xiaoShouGuanJun;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean xingPing;
	public void setXingPing(Boolean xingPing){
        this.xingPing=xingPing;
    }

    
	@Column(name = "XingPing", precision = 0)
	@Basic
	public Boolean getXingPing(){
        // Null reads as false.
        if(this.xingPing == null){
            return false;
        }
        return this.xingPing;
    }


    /**
     * Flag with its own column, separate from peiCai.
     */
    private Boolean tangChuPeiCai;
	public void setTangChuPeiCai(Boolean tangChuPeiCai){
        this.tangChuPeiCai=tangChuPeiCai;
    }

    
	@Column(name = "TangChuPeiCai", precision = 0)
	@Basic
	public Boolean getTangChuPeiCai(){
        // Null reads as false, independently of getPeiCai.
        if(this.tangChuPeiCai == null){
            return false;
        }
        return this.tangChuPeiCai;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean amountFromEW;
	public void setAmountFromEW(Boolean amountFromEW){
        this.amountFromEW=amountFromEW;
    }

    
	@Column(name = "AmountFromEW", precision = 0)
	@Basic
	public Boolean getAmountFromEW(){
        // Null reads as false.
        if(this.amountFromEW == null){
            return false;
        }
        return this.amountFromEW;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean baoBiaoXianShiCP;
	public void setBaoBiaoXianShiCP(Boolean baoBiaoXianShiCP){
        this.baoBiaoXianShiCP=baoBiaoXianShiCP;
    }

    
	@Column(name = "BaoBiaoXianShiCP", precision = 0)
	@Basic
	public Boolean getBaoBiaoXianShiCP(){
        // Null reads as false.
        if(this.baoBiaoXianShiCP == null){
            return false;
        }
        return this.baoBiaoXianShiCP;
    }


    /**
     * Has its own column, separate from hideInWXWM.
     */
    private Boolean hideInWXTS;
	public void setHideInWXTS(Boolean hideInWXTS){
        this.hideInWXTS=hideInWXTS;
    }

    
	@Column(name = "HideInWXTS", precision = 0)
	@Basic
	public Boolean getHideInWXTS(){
        // Null reads as false.
        if(this.hideInWXTS == null){
            return false;
        }
        return this.hideInWXTS;
    }


    /**
     * Independent of hideInWXTS, with its own column and its own default.
     */
    private Boolean hideInWXWM;
	public void setHideInWXWM(Boolean hideInWXWM){
        this.hideInWXWM=hideInWXWM;
    }

    
	@Column(name = "HideInWXWM", precision = 0)
	@Basic
	public Boolean getHideInWXWM(){
        // Null reads as false.
        if(this.hideInWXWM == null){
            return false;
        }
        return this.hideInWXWM;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean showInZJAuto;
	public void setShowInZJAuto(Boolean showInZJAuto){
        this.showInZJAuto=showInZJAuto;
    }

    
	@Column(name = "ShowInZJAuto", precision = 0)
	@Basic
	public Boolean getShowInZJAuto(){
        // Null reads as false.
        if(this.showInZJAuto == null){
            return false;
        }
        return this.showInZJAuto;
    }


    /**
     * Decimal rather than integer, so fractional values are kept.
     */
    private BigDecimal delayPrintMinute;
	public void setDelayPrintMinute(BigDecimal delayPrintMinute){
        this.delayPrintMinute=delayPrintMinute;
    }

    
	/**
	 * Same precision 19 and scale 10 as the other decimal columns.
	 */
	@Column(name = "DelayPrintMinute", precision = 19, scale = 10)
	@Basic
	public BigDecimal getDelayPrintMinute(){
    	if(this.delayPrintMinute==null){
    		return BigDecimal.ZERO;
    	}
    	// Example: 1.5 reads back as 1.5000000000, and null reads as 0.
    	return this.delayPrintMinute.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean danWeiBuJiFei;
	public void setDanWeiBuJiFei(Boolean danWeiBuJiFei){
        this.danWeiBuJiFei=danWeiBuJiFei;
    }

    
	@Column(name = "DanWeiBuJiFei", precision = 0)
	@Basic
	public Boolean getDanWeiBuJiFei(){
        // Null reads as false.
        if(this.danWeiBuJiFei == null){
            return false;
        }
        return this.danWeiBuJiFei;
    }


    /**
     * Nullable Integer column.
     */
    private Integer diXBeiBanJia;
	public void setDiXBeiBanJia(Integer diXBeiBanJia){
        this.diXBeiBanJia=diXBeiBanJia;
    }

    
	/**
	 * Returned as stored; unboxing a null result throws NullPointerException.
	 */
	@Column(name = "DiXBeiBanJia", precision = 0)
	@Basic
	public Integer getDiXBeiBanJia(){
        return this.diXBeiBanJia;
    }


    /**
     * Flag defaulted to false on read.
     */
    private Boolean showNumUnit;
	public void setShowNumUnit(Boolean showNumUnit){
        this.showNumUnit=showNumUnit;
    }

    
	@Column(name = "ShowNumUnit", precision = 0)
	@Basic
	public Boolean getShowNumUnit(){
        // Null reads as false.
        if(this.showNumUnit == null){
            return false;
        }
        return this.showNumUnit;
    }


    @Transient
    public String getDspName()
    {
    	// Goes through the getters rather than the fields. With a null ID the result is just the
    	// name, which may itself be null.
    	if(this.getCaiPingID()==null)
    	{
    		return getCaiPingName();
    	}
    	else
    	{
    		// Example: ID "A01" and name "Soup" give "(A01)Soup". A null name is formatted by %s
    		// as the text "null", giving "(A01)null".
    		return String.format("(%s)%s", this.getCaiPingID(),this.getCaiPingName());
    	}
    }

	/**
	 * Reference to the parent CaiPingXiaoLeiExt; this side owns the foreign key.
	 */
	private CaiPingXiaoLeiExt xiaoLei;
	public void setXiaoLei(CaiPingXiaoLeiExt xiaoLei){
	  	this.xiaoLei = xiaoLei;
	}

	@ManyToOne
    @JoinColumn(name = "XiaoLei")
  	public CaiPingXiaoLeiExt getXiaoLei(){
	    return this.xiaoLei;
	}


    /**
     * Starts as an empty HashSet so a new, unsaved instance can be added to without a null check.
     * On load, Hibernate replaces it with its own lazy collection through the private setter.
     */
    private Set<NM_GuQingFoodInCanDuanExt> quQingCanDuans = new HashSet<NM_GuQingFoodInCanDuanExt>();

    /**
     * Adds only to this side. Because of mappedBy = "cai", the child row owns the foreign key, so
     * the child's cai property must also point at this instance or no link is written. Cascade ALL
     * then persists the child when this entity is saved or flushed.
     */
    public void addQuQingCanDuan(NM_GuQingFoodInCanDuanExt quQingCanDuan) {
        this.quQingCanDuans.add(quQingCanDuan);
    }

      

    /**
     * Private, yet still called by Hibernate under property access to install the loaded set.
     * Callers use the add method or mutate the returned set instead.
     */
    private void setQuQingCanDuans(Set<NM_GuQingFoodInCanDuanExt> quQingCanDuans) {
        this.quQingCanDuans = quQingCanDuans;
    }

    /**
     * Cascade ALL pushes persist, merge, remove, refresh and detach to every element, and
     * DELETE_ORPHAN deletes a child row once it is removed from this set and the session flushes.
     * LAZY means the set is read on first access, which needs the loading session still open;
     * otherwise Hibernate throws LazyInitializationException.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "QuQingCanDuan")
    public Set<NM_GuQingFoodInCanDuanExt> getQuQingCanDuans(){
        // Returns the live set, not a copy, so removing an element here counts as orphaning it.
        return this.quQingCanDuans;
    }


    
    /**
     * Follows the same ownership pattern as quQingCanDuans: the child's cai property holds the
     * link.
     */
    private Set<NM_HideFoodInCanDuanExt> hideCanDuans = new HashSet<NM_HideFoodInCanDuanExt>();

    /**
     * Whether a duplicate is ignored depends on the element type's equals and hashCode, which are
     * defined outside this class.
     */
    public void addHideCanDuan(NM_HideFoodInCanDuanExt hideCanDuan) {
        this.hideCanDuans.add(hideCanDuan);
    }

      

    private void setHideCanDuans(Set<NM_HideFoodInCanDuanExt> hideCanDuans) {
        this.hideCanDuans = hideCanDuans;
    }

    /**
     * Deleting this entity cascades the removal to every element of this set as well.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "HideCanDuan")
    public Set<NM_HideFoodInCanDuanExt> getHideCanDuans(){
        return this.hideCanDuans;
    }


    
    /**
     * Empty on a new instance and replaced with a lazy collection on load.
     */
    private Set<MN_CaiPinAndMemberExt> memberPrices = new HashSet<MN_CaiPinAndMemberExt>();

    /**
     * Does not set the element's cai back-reference; that must be set on the MN_CaiPinAndMemberExt
     * too for the link to be stored.
     */
    public void addMemberPrice(MN_CaiPinAndMemberExt memberPrice) {
        this.memberPrices.add(memberPrice);
    }

      

    private void setMemberPrices(Set<MN_CaiPinAndMemberExt> memberPrices) {
        this.memberPrices = memberPrices;
    }

    /**
     * Lazy, cascading and orphan-deleting, like every collection in the class.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "MemberPrice")
    public Set<MN_CaiPinAndMemberExt> getMemberPrices(){
        return this.memberPrices;
    }


    
    /**
     * Inverse side again: rows are linked through the child's cai property.
     */
    private Set<MN_CaiPinAndTableTypeExt> tablePrices = new HashSet<MN_CaiPinAndTableTypeExt>();

    /**
     * Only the in-memory set changes here; the child's cai decides the stored link.
     */
    public void addTablePrice(MN_CaiPinAndTableTypeExt tablePrice) {
        this.tablePrices.add(tablePrice);
    }

      

    private void setTablePrices(Set<MN_CaiPinAndTableTypeExt> tablePrices) {
        this.tablePrices = tablePrices;
    }

    /**
     * Reading this set outside an open session fails because it is lazy.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TablePrice")
    public Set<MN_CaiPinAndTableTypeExt> getTablePrices(){
        return this.tablePrices;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<MN_CaiPinAndCanDuanExt> canDuanPrices = new HashSet<MN_CaiPinAndCanDuanExt>();

    /**
     * Adds to this side only; set the child's cai to this instance as well.
     */
    public void addCanDuanPrice(MN_CaiPinAndCanDuanExt canDuanPrice) {
        this.canDuanPrices.add(canDuanPrice);
    }

      

    private void setCanDuanPrices(Set<MN_CaiPinAndCanDuanExt> canDuanPrices) {
        this.canDuanPrices = canDuanPrices;
    }

    /**
     * Removing an element from the returned set deletes its row on flush.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CanDuanPrice")
    public Set<MN_CaiPinAndCanDuanExt> getCanDuanPrices(){
        return this.canDuanPrices;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<MN_CaiGuQingSheZhiExt> canDuanChuPings = new HashSet<MN_CaiGuQingSheZhiExt>();

    public void addCanDuanChuPing(MN_CaiGuQingSheZhiExt canDuanChuPing) {
        this.canDuanChuPings.add(canDuanChuPing);
    }

      

    private void setCanDuanChuPings(Set<MN_CaiGuQingSheZhiExt> canDuanChuPings) {
        this.canDuanChuPings = canDuanChuPings;
    }

    /**
     * Cascades every operation, including remove, to these elements.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CanDuanChuPing")
    public Set<MN_CaiGuQingSheZhiExt> getCanDuanChuPings(){
        return this.canDuanChuPings;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<CPCaiPingExt> canPaiCaiPings = new HashSet<CPCaiPingExt>();

    /**
     * The back-reference on CPCaiPingExt is caiP, so that is the field to set.
     */
    public void addCanPaiCaiPing(CPCaiPingExt canPaiCaiPing) {
        this.canPaiCaiPings.add(canPaiCaiPing);
    }

      

    private void setCanPaiCaiPings(Set<CPCaiPingExt> canPaiCaiPings) {
        this.canPaiCaiPings = canPaiCaiPings;
    }

    /**
     * The inverse property on this child type is named caiP, not cai, and the mapping fails if
     * that property is missing on the child.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CanPaiCaiPing")
    public Set<CPCaiPingExt> getCanPaiCaiPings(){
        return this.canPaiCaiPings;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<TaiQuCaiPinExt> taiQuCaiPins = new HashSet<TaiQuCaiPinExt>();

    public void addTaiQuCaiPin(TaiQuCaiPinExt taiQuCaiPin) {
        this.taiQuCaiPins.add(taiQuCaiPin);
    }

      

    private void setTaiQuCaiPins(Set<TaiQuCaiPinExt> taiQuCaiPins) {
        this.taiQuCaiPins = taiQuCaiPins;
    }

    /**
     * Lazy collection owned by the TaiQuCaiPinExt side.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TaiQuCaiPin")
    public Set<TaiQuCaiPinExt> getTaiQuCaiPins(){
        return this.taiQuCaiPins;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<TeShuCaiShiCaiPingExt> teShuCaiShiCaiPs = new HashSet<TeShuCaiShiCaiPingExt>();

    public void addTeShuCaiShiCaiP(TeShuCaiShiCaiPingExt teShuCaiShiCaiP) {
        this.teShuCaiShiCaiPs.add(teShuCaiShiCaiP);
    }

      

    private void setTeShuCaiShiCaiPs(Set<TeShuCaiShiCaiPingExt> teShuCaiShiCaiPs) {
        this.teShuCaiShiCaiPs = teShuCaiShiCaiPs;
    }

    /**
     * Orphan removal applies: dropping an element deletes that row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TeShuCaiShiCaiP")
    public Set<TeShuCaiShiCaiPingExt> getTeShuCaiShiCaiPs(){
        return this.teShuCaiShiCaiPs;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<CPDanWeiJiaGeExt> danWeiHeJiaGes = new HashSet<CPDanWeiJiaGeExt>();

    public void addDanWeiHeJiaGe(CPDanWeiJiaGeExt danWeiHeJiaGe) {
        this.danWeiHeJiaGes.add(danWeiHeJiaGe);
    }

      

    private void setDanWeiHeJiaGes(Set<CPDanWeiJiaGeExt> danWeiHeJiaGes) {
        this.danWeiHeJiaGes = danWeiHeJiaGes;
    }

    /**
     * Loaded on first access only.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DanWeiHeJiaGe")
    public Set<CPDanWeiJiaGeExt> getDanWeiHeJiaGes(){
        return this.danWeiHeJiaGes;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<NM_FoodSpcPriceItemExt> specialPrices = new HashSet<NM_FoodSpcPriceItemExt>();

    public void addSpecialPrice(NM_FoodSpcPriceItemExt specialPrice) {
        this.specialPrices.add(specialPrice);
    }

      

    private void setSpecialPrices(Set<NM_FoodSpcPriceItemExt> specialPrices) {
        this.specialPrices = specialPrices;
    }

    /**
     * Cascading and orphan-deleting like the rest.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "SpecialPrice")
    public Set<NM_FoodSpcPriceItemExt> getSpecialPrices(){
        return this.specialPrices;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<CaiPingXingZhuangExt> xingZhuangs = new HashSet<CaiPingXingZhuangExt>();

    public void addXingZhuang(CaiPingXingZhuangExt xingZhuang) {
        this.xingZhuangs.add(xingZhuang);
    }

      

    private void setXingZhuangs(Set<CaiPingXingZhuangExt> xingZhuangs) {
        this.xingZhuangs = xingZhuangs;
    }

    /**
     * Loaded lazily; the child owns the link.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "XingZhuang")
    public Set<CaiPingXingZhuangExt> getXingZhuangs(){
        return this.xingZhuangs;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<ZiDongDianCaiExt> ziDongDians = new HashSet<ZiDongDianCaiExt>();

    public void addZiDongDian(ZiDongDianCaiExt ziDongDian) {
        this.ziDongDians.add(ziDongDian);
    }

      

    private void setZiDongDians(Set<ZiDongDianCaiExt> ziDongDians) {
        this.ziDongDians = ziDongDians;
    }

    /**
     * Removing from this set deletes the child row on flush.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZiDongDian")
    public Set<ZiDongDianCaiExt> getZiDongDians(){
        return this.ziDongDians;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<Crm_MemberZiDongDianCaiExt> memberZiDongDians = new HashSet<Crm_MemberZiDongDianCaiExt>();

    public void addMemberZiDongDian(Crm_MemberZiDongDianCaiExt memberZiDongDian) {
        this.memberZiDongDians.add(memberZiDongDian);
    }

      

    private void setMemberZiDongDians(Set<Crm_MemberZiDongDianCaiExt> memberZiDongDians) {
        this.memberZiDongDians = memberZiDongDians;
    }

    /**
     * Lazily loaded; the Crm_MemberZiDongDianCaiExt side owns the foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "MemberZiDongDian")
    public Set<Crm_MemberZiDongDianCaiExt> getMemberZiDongDians(){
        return this.memberZiDongDians;
    }


    
    /**
     * Kept apart from memberZiDongDians: a different child type, mapped through its own cai
     * property.
     */
    private Set<Crm_MemberZiDongDianCai_NewExt> newMemberZiDongDians = new HashSet<Crm_MemberZiDongDianCai_NewExt>();

    public void addNewMemberZiDongDian(Crm_MemberZiDongDianCai_NewExt newMemberZiDongDian) {
        this.newMemberZiDongDians.add(newMemberZiDongDian);
    }

      

    private void setNewMemberZiDongDians(Set<Crm_MemberZiDongDianCai_NewExt> newMemberZiDongDians) {
        this.newMemberZiDongDians = newMemberZiDongDians;
    }

    /**
     * Same cascade and orphan rules as memberZiDongDians, applied to the other type.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "NewMemberZiDongDian")
    public Set<Crm_MemberZiDongDianCai_NewExt> getNewMemberZiDongDians(){
        return this.newMemberZiDongDians;
    }


    
    /**
     * Holds the MN_CaiAndSubCaiExt rows whose mainCai is this entity.
     */
    private Set<MN_CaiAndSubCaiExt> taoCanMains = new HashSet<MN_CaiAndSubCaiExt>();

    public void addTaoCanMain(MN_CaiAndSubCaiExt taoCanMain) {
        this.taoCanMains.add(taoCanMain);
    }

      

    private void setTaoCanMains(Set<MN_CaiAndSubCaiExt> taoCanMains) {
        this.taoCanMains = taoCanMains;
    }

    /**
     * Uses mappedBy = "mainCai", while taoCanSubs maps the same child type through subCai.
     * Removing an element from either set orphans that row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "mainCai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TaoCanMain")
    public Set<MN_CaiAndSubCaiExt> getTaoCanMains(){
        return this.taoCanMains;
    }


    
    /**
     * Holds the MN_CaiAndSubCaiExt rows whose subCai is this entity.
     */
    private Set<MN_CaiAndSubCaiExt> taoCanSubs = new HashSet<MN_CaiAndSubCaiExt>();

    public void addTaoCanSub(MN_CaiAndSubCaiExt taoCanSub) {
        this.taoCanSubs.add(taoCanSub);
    }

      

    private void setTaoCanSubs(Set<MN_CaiAndSubCaiExt> taoCanSubs) {
        this.taoCanSubs = taoCanSubs;
    }

    /**
     * Deleting this entity cascades to the rows where it is the sub side as well as, through
     * taoCanMains, the rows where it is the main side.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "subCai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TaoCanSub")
    public Set<MN_CaiAndSubCaiExt> getTaoCanSubs(){
        return this.taoCanSubs;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<MN_CaiAndZuoFaLeiBieExt> mN_CaiAndZuoFaLeiBies = new HashSet<MN_CaiAndZuoFaLeiBieExt>();

    public void addMN_CaiAndZuoFaLeiBie(MN_CaiAndZuoFaLeiBieExt mN_CaiAndZuoFaLeiBie) {
        this.mN_CaiAndZuoFaLeiBies.add(mN_CaiAndZuoFaLeiBie);
    }

      

    private void setMN_CaiAndZuoFaLeiBies(Set<MN_CaiAndZuoFaLeiBieExt> mN_CaiAndZuoFaLeiBies) {
        this.mN_CaiAndZuoFaLeiBies = mN_CaiAndZuoFaLeiBies;
    }

    /**
     * Lazily loaded and orphan-deleting.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "MN_CaiAndZuoFaLeiBie")
    public Set<MN_CaiAndZuoFaLeiBieExt> getMN_CaiAndZuoFaLeiBies(){
        return this.mN_CaiAndZuoFaLeiBies;
    }


    
    /**
     * Child rows point back through food rather than cai or caiP.
     */
    private Set<NM_DiXBeiBanJiaAndFoodExt> banJiaFoods = new HashSet<NM_DiXBeiBanJiaAndFoodExt>();

    public void addBanJiaFood(NM_DiXBeiBanJiaAndFoodExt banJiaFood) {
        this.banJiaFoods.add(banJiaFood);
    }

      

    private void setBanJiaFoods(Set<NM_DiXBeiBanJiaAndFoodExt> banJiaFoods) {
        this.banJiaFoods = banJiaFoods;
    }

    /**
     * The inverse property here is food, so that is the field to set on the child.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "BanJiaFood")
    public Set<NM_DiXBeiBanJiaAndFoodExt> getBanJiaFoods(){
        return this.banJiaFoods;
    }


    
    /**
     * Child rows point back through food.
     */
    private Set<NM_BuffetAndFoodExt> buffets = new HashSet<NM_BuffetAndFoodExt>();

    public void addBuffet(NM_BuffetAndFoodExt buffet) {
        this.buffets.add(buffet);
    }

      

    private void setBuffets(Set<NM_BuffetAndFoodExt> buffets) {
        this.buffets = buffets;
    }

    /**
     * Lazy and cascading, owned by the NM_BuffetAndFoodExt side.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "Buffet")
    public Set<NM_BuffetAndFoodExt> getBuffets(){
        return this.buffets;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<WL_FoodExt> menuPages = new HashSet<WL_FoodExt>();

    public void addMenuPage(WL_FoodExt menuPage) {
        this.menuPages.add(menuPage);
    }

      

    private void setMenuPages(Set<WL_FoodExt> menuPages) {
        this.menuPages = menuPages;
    }

    /**
     * Loaded on first access only.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "MenuPage")
    public Set<WL_FoodExt> getMenuPages(){
        return this.menuPages;
    }


    
    /**
     * Separate child type from menuPages, also linked through caiP.
     */
    private Set<WC_FoodExt> wCMenuPages = new HashSet<WC_FoodExt>();

    public void addWCMenuPage(WC_FoodExt wCMenuPage) {
        this.wCMenuPages.add(wCMenuPage);
    }

      

    private void setWCMenuPages(Set<WC_FoodExt> wCMenuPages) {
        this.wCMenuPages = wCMenuPages;
    }

    /**
     * Removing an element deletes the row on flush.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "WCMenuPage")
    public Set<WC_FoodExt> getWCMenuPages(){
        return this.wCMenuPages;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<CaiPYiWuPExt> yanCaiLiaos = new HashSet<CaiPYiWuPExt>();

    public void addYanCaiLiao(CaiPYiWuPExt yanCaiLiao) {
        this.yanCaiLiaos.add(yanCaiLiao);
    }

      

    private void setYanCaiLiaos(Set<CaiPYiWuPExt> yanCaiLiaos) {
        this.yanCaiLiaos = yanCaiLiaos;
    }

    /**
     * Lazy collection with full cascade.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "YanCaiLiao")
    public Set<CaiPYiWuPExt> getYanCaiLiaos(){
        return this.yanCaiLiaos;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<CpInZheKouFanShiExt> zheKous = new HashSet<CpInZheKouFanShiExt>();

    public void addZheKou(CpInZheKouFanShiExt zheKou) {
        this.zheKous.add(zheKou);
    }

      

    private void setZheKous(Set<CpInZheKouFanShiExt> zheKous) {
        this.zheKous = zheKous;
    }

    /**
     * Lazily loaded and orphan-deleting.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZheKou")
    public Set<CpInZheKouFanShiExt> getZheKous(){
        return this.zheKous;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<CaiPingZuoFaExt> zuoFas = new HashSet<CaiPingZuoFaExt>();

    public void addZuoFa(CaiPingZuoFaExt zuoFa) {
        this.zuoFas.add(zuoFa);
    }

      

    private void setZuoFas(Set<CaiPingZuoFaExt> zuoFas) {
        this.zuoFas = zuoFas;
    }

    /**
     * Removing from the returned set orphans the element.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZuoFa")
    public Set<CaiPingZuoFaExt> getZuoFas(){
        return this.zuoFas;
    }


    
    /**
     * Maps the same child type through the same caiP property as zheKous, so both sets are loaded
     * from the same rows.
     */
    private Set<CpInZheKouFanShiExt> discountTypes = new HashSet<CpInZheKouFanShiExt>();

    public void addDiscountType(CpInZheKouFanShiExt discountType) {
        this.discountTypes.add(discountType);
    }

      

    private void setDiscountTypes(Set<CpInZheKouFanShiExt> discountTypes) {
        this.discountTypes = discountTypes;
    }

    /**
     * Cascade and orphan removal apply through this set as well as through zheKous.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DiscountType")
    public Set<CpInZheKouFanShiExt> getDiscountTypes(){
        return this.discountTypes;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CpInJiFenFangShiExt> jiFenTypes = new HashSet<RC_CpInJiFenFangShiExt>();

    public void addJiFenType(RC_CpInJiFenFangShiExt jiFenType) {
        this.jiFenTypes.add(jiFenType);
    }

      

    private void setJiFenTypes(Set<RC_CpInJiFenFangShiExt> jiFenTypes) {
        this.jiFenTypes = jiFenTypes;
    }

    /**
     * Lazily loaded and owned by the child side.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenType")
    public Set<RC_CpInJiFenFangShiExt> getJiFenTypes(){
        return this.jiFenTypes;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans = new HashSet<RC_CaiPinExchangeModeExt>();

    public void addJiFenDuiHuan(RC_CaiPinExchangeModeExt jiFenDuiHuan) {
        this.jiFenDuiHuans.add(jiFenDuiHuan);
    }

      

    private void setJiFenDuiHuans(Set<RC_CaiPinExchangeModeExt> jiFenDuiHuans) {
        this.jiFenDuiHuans = jiFenDuiHuans;
    }

    /**
     * Removing an element deletes the row on flush.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenDuiHuan")
    public Set<RC_CaiPinExchangeModeExt> getJiFenDuiHuans(){
        return this.jiFenDuiHuans;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CaiPinShowModeExt> caiPinShowModes = new HashSet<RC_CaiPinShowModeExt>();

    public void addCaiPinShowMode(RC_CaiPinShowModeExt caiPinShowMode) {
        this.caiPinShowModes.add(caiPinShowMode);
    }

      

    private void setCaiPinShowModes(Set<RC_CaiPinShowModeExt> caiPinShowModes) {
        this.caiPinShowModes = caiPinShowModes;
    }

    /**
     * Lazy and fully cascading.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowMode")
    public Set<RC_CaiPinShowModeExt> getCaiPinShowModes(){
        return this.caiPinShowModes;
    }


    
    /**
     * Separate child type from caiPinShowModes, also linked through caiP.
     */
    private Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems = new HashSet<RC_CaiPinShowModeItemExt>();

    public void addCaiPinShowModeItem(RC_CaiPinShowModeItemExt caiPinShowModeItem) {
        this.caiPinShowModeItems.add(caiPinShowModeItem);
    }

      

    private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItemExt> caiPinShowModeItems) {
        this.caiPinShowModeItems = caiPinShowModeItems;
    }

    /**
     * Loaded on first access only.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowModeItem")
    public Set<RC_CaiPinShowModeItemExt> getCaiPinShowModeItems(){
        return this.caiPinShowModeItems;
    }


    
    /**
     * Child rows point back through quanX, as do the following UserType_ and User_ sets.
     */
    private Set<UserType_DanGeDaZheQuanXianExt> dGZDYongHuZs = new HashSet<UserType_DanGeDaZheQuanXianExt>();

    /**
     * The back-reference to set on the element is quanX.
     */
    public void addDGZDYongHuZ(UserType_DanGeDaZheQuanXianExt dGZDYongHuZ) {
        this.dGZDYongHuZs.add(dGZDYongHuZ);
    }

      

    private void setDGZDYongHuZs(Set<UserType_DanGeDaZheQuanXianExt> dGZDYongHuZs) {
        this.dGZDYongHuZs = dGZDYongHuZs;
    }

    /**
     * Lazily loaded; the child side owns the foreign key through quanX.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DGZDYongHuZ")
    public Set<UserType_DanGeDaZheQuanXianExt> getDGZDYongHuZs(){
        return this.dGZDYongHuZs;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<User_DanGeDaZheQuanXianExt> dGDZYongHus = new HashSet<User_DanGeDaZheQuanXianExt>();

    public void addDGDZYongHu(User_DanGeDaZheQuanXianExt dGDZYongHu) {
        this.dGDZYongHus.add(dGDZYongHu);
    }

      

    private void setDGDZYongHus(Set<User_DanGeDaZheQuanXianExt> dGDZYongHus) {
        this.dGDZYongHus = dGDZYongHus;
    }

    /**
     * Removing an element from the returned set deletes it on flush.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DGDZYongHu")
    public Set<User_DanGeDaZheQuanXianExt> getDGDZYongHus(){
        return this.dGDZYongHus;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<UserType_DianCaiQuanXianExt> dCYongHuZs = new HashSet<UserType_DianCaiQuanXianExt>();

    public void addDCYongHuZ(UserType_DianCaiQuanXianExt dCYongHuZ) {
        this.dCYongHuZs.add(dCYongHuZ);
    }

      

    private void setDCYongHuZs(Set<UserType_DianCaiQuanXianExt> dCYongHuZs) {
        this.dCYongHuZs = dCYongHuZs;
    }

    /**
     * Lazy and fully cascading.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DCYongHuZ")
    public Set<UserType_DianCaiQuanXianExt> getDCYongHuZs(){
        return this.dCYongHuZs;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<User_DianCaiQuanXianExt> dCYongHus = new HashSet<User_DianCaiQuanXianExt>();

    public void addDCYongHu(User_DianCaiQuanXianExt dCYongHu) {
        this.dCYongHus.add(dCYongHu);
    }

      

    private void setDCYongHus(Set<User_DianCaiQuanXianExt> dCYongHus) {
        this.dCYongHus = dCYongHus;
    }

    /**
     * Orphan removal applies to this set.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DCYongHu")
    public Set<User_DianCaiQuanXianExt> getDCYongHus(){
        return this.dCYongHus;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<UserType_TuiCaiQuanXianExt> tCYongHuZs = new HashSet<UserType_TuiCaiQuanXianExt>();

    public void addTCYongHuZ(UserType_TuiCaiQuanXianExt tCYongHuZ) {
        this.tCYongHuZs.add(tCYongHuZ);
    }

      

    private void setTCYongHuZs(Set<UserType_TuiCaiQuanXianExt> tCYongHuZs) {
        this.tCYongHuZs = tCYongHuZs;
    }

    /**
     * Loaded on first access only.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TCYongHuZ")
    public Set<UserType_TuiCaiQuanXianExt> getTCYongHuZs(){
        return this.tCYongHuZs;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<User_TuiCaiQuanXianExt> tCYongHus = new HashSet<User_TuiCaiQuanXianExt>();

    public void addTCYongHu(User_TuiCaiQuanXianExt tCYongHu) {
        this.tCYongHus.add(tCYongHu);
    }

      

    private void setTCYongHus(Set<User_TuiCaiQuanXianExt> tCYongHus) {
        this.tCYongHus = tCYongHus;
    }

    /**
     * Deleting this entity deletes these rows too.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TCYongHu")
    public Set<User_TuiCaiQuanXianExt> getTCYongHus(){
        return this.tCYongHus;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<UserType_ZengSongQuanXianExt> zSYongHuZs = new HashSet<UserType_ZengSongQuanXianExt>();

    public void addZSYongHuZ(UserType_ZengSongQuanXianExt zSYongHuZ) {
        this.zSYongHuZs.add(zSYongHuZ);
    }

      

    private void setZSYongHuZs(Set<UserType_ZengSongQuanXianExt> zSYongHuZs) {
        this.zSYongHuZs = zSYongHuZs;
    }

    /**
     * Lazily loaded and orphan-deleting.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZSYongHuZ")
    public Set<UserType_ZengSongQuanXianExt> getZSYongHuZs(){
        return this.zSYongHuZs;
    }


    
    /**
     * Child rows point back through quanX.
     */
    private Set<User_ZengSongQuanXianExt> zSYongHus = new HashSet<User_ZengSongQuanXianExt>();

    public void addZSYongHu(User_ZengSongQuanXianExt zSYongHu) {
        this.zSYongHus.add(zSYongHu);
    }

      

    private void setZSYongHus(Set<User_ZengSongQuanXianExt> zSYongHus) {
        this.zSYongHus = zSYongHus;
    }

    /**
     * Removing from the returned set orphans the element.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "quanX")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZSYongHu")
    public Set<User_ZengSongQuanXianExt> getZSYongHus(){
        return this.zSYongHus;
    }


    
    /**
     * Child rows point back through food.
     */
    private Set<Bi_FoodAndWSExt> workStations = new HashSet<Bi_FoodAndWSExt>();

    public void addWorkStation(Bi_FoodAndWSExt workStation) {
        this.workStations.add(workStation);
    }

      

    private void setWorkStations(Set<Bi_FoodAndWSExt> workStations) {
        this.workStations = workStations;
    }

    /**
     * Lazy collection owned by the Bi_FoodAndWSExt side.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "WorkStation")
    public Set<Bi_FoodAndWSExt> getWorkStations(){
        return this.workStations;
    }


    
    /**
     * Child rows point back through food.
     */
    private Set<NM_FoodsNotUseDJJExt> xianJinJuanTypes = new HashSet<NM_FoodsNotUseDJJExt>();

    public void addXianJinJuanType(NM_FoodsNotUseDJJExt xianJinJuanType) {
        this.xianJinJuanTypes.add(xianJinJuanType);
    }

      

    private void setXianJinJuanTypes(Set<NM_FoodsNotUseDJJExt> xianJinJuanTypes) {
        this.xianJinJuanTypes = xianJinJuanTypes;
    }

    /**
     * Loaded on first access and cascading.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "food")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "XianJinJuanType")
    public Set<NM_FoodsNotUseDJJExt> getXianJinJuanTypes(){
        return this.xianJinJuanTypes;
    }


    
    /**
     * Child rows point back through caiP, as do the other RC_Cp...InJiaGeZu sets below.
     */
    private Set<RC_CpJbjgInJiaGeZuExt> jbjgInJiaGeZus = new HashSet<RC_CpJbjgInJiaGeZuExt>();

    public void addJbjgInJiaGeZu(RC_CpJbjgInJiaGeZuExt jbjgInJiaGeZu) {
        this.jbjgInJiaGeZus.add(jbjgInJiaGeZu);
    }

      

    private void setJbjgInJiaGeZus(Set<RC_CpJbjgInJiaGeZuExt> jbjgInJiaGeZus) {
        this.jbjgInJiaGeZus = jbjgInJiaGeZus;
    }

    /**
     * Lazily loaded; removal from the set deletes the row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JbjgInJiaGeZu")
    public Set<RC_CpJbjgInJiaGeZuExt> getJbjgInJiaGeZus(){
        return this.jbjgInJiaGeZus;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CpDwjgInJiaGeZuExt> dwjgInJiaGeZus = new HashSet<RC_CpDwjgInJiaGeZuExt>();

    public void addDwjgInJiaGeZu(RC_CpDwjgInJiaGeZuExt dwjgInJiaGeZu) {
        this.dwjgInJiaGeZus.add(dwjgInJiaGeZu);
    }

      

    private void setDwjgInJiaGeZus(Set<RC_CpDwjgInJiaGeZuExt> dwjgInJiaGeZus) {
        this.dwjgInJiaGeZus = dwjgInJiaGeZus;
    }

    /**
     * Lazy and fully cascading.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DwjgInJiaGeZu")
    public Set<RC_CpDwjgInJiaGeZuExt> getDwjgInJiaGeZus(){
        return this.dwjgInJiaGeZus;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CpHylxjgInJiaGeZuExt> hylxjgInJiaGeZus = new HashSet<RC_CpHylxjgInJiaGeZuExt>();

    public void addHylxjgInJiaGeZu(RC_CpHylxjgInJiaGeZuExt hylxjgInJiaGeZu) {
        this.hylxjgInJiaGeZus.add(hylxjgInJiaGeZu);
    }

      

    private void setHylxjgInJiaGeZus(Set<RC_CpHylxjgInJiaGeZuExt> hylxjgInJiaGeZus) {
        this.hylxjgInJiaGeZus = hylxjgInJiaGeZus;
    }

    /**
     * Orphan removal applies.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "HylxjgInJiaGeZu")
    public Set<RC_CpHylxjgInJiaGeZuExt> getHylxjgInJiaGeZus(){
        return this.hylxjgInJiaGeZus;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CpFtlxjgInJiaGeZuExt> ftlxjgInJiaGeZus = new HashSet<RC_CpFtlxjgInJiaGeZuExt>();

    public void addFtlxjgInJiaGeZu(RC_CpFtlxjgInJiaGeZuExt ftlxjgInJiaGeZu) {
        this.ftlxjgInJiaGeZus.add(ftlxjgInJiaGeZu);
    }

      

    private void setFtlxjgInJiaGeZus(Set<RC_CpFtlxjgInJiaGeZuExt> ftlxjgInJiaGeZus) {
        this.ftlxjgInJiaGeZus = ftlxjgInJiaGeZus;
    }

    /**
     * Loaded on first access only.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "FtlxjgInJiaGeZu")
    public Set<RC_CpFtlxjgInJiaGeZuExt> getFtlxjgInJiaGeZus(){
        return this.ftlxjgInJiaGeZus;
    }


    
    /**
     * Child rows point back through caiP.
     */
    private Set<RC_CpYcsdjgInJiaGeZuExt> ycsdjgInJiaGeZus = new HashSet<RC_CpYcsdjgInJiaGeZuExt>();

    public void addYcsdjgInJiaGeZu(RC_CpYcsdjgInJiaGeZuExt ycsdjgInJiaGeZu) {
        this.ycsdjgInJiaGeZus.add(ycsdjgInJiaGeZu);
    }

      

    private void setYcsdjgInJiaGeZus(Set<RC_CpYcsdjgInJiaGeZuExt> ycsdjgInJiaGeZus) {
        this.ycsdjgInJiaGeZus = ycsdjgInJiaGeZus;
    }

    /**
     * Deleting this entity cascades to these rows.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiP")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "YcsdjgInJiaGeZu")
    public Set<RC_CpYcsdjgInJiaGeZuExt> getYcsdjgInJiaGeZus(){
        return this.ycsdjgInJiaGeZus;
    }


    
    /**
     * Child rows point back through cai.
     */
    private Set<MN_CaiPinAndWeekExt> weekPrices = new HashSet<MN_CaiPinAndWeekExt>();

    public void addWeekPrice(MN_CaiPinAndWeekExt weekPrice) {
        this.weekPrices.add(weekPrice);
    }

      

    private void setWeekPrices(Set<MN_CaiPinAndWeekExt> weekPrices) {
        this.weekPrices = weekPrices;
    }

    /**
     * Lazy, cascading and orphan-deleting like the other sets.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "cai")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "WeekPrice")
    public Set<MN_CaiPinAndWeekExt> getWeekPrices(){
        return this.weekPrices;
    }


    /**
     * Compares by PID, so two instances loaded in different sessions for the same row count as
     * equal.
     */
    @Override
	public boolean equals(Object other) {
		// An instance always equals itself, saved or not.
		if (this == other)
			return true;
		// instanceof also accepts subclasses, which lets a Hibernate proxy of this entity compare
		// equal to the real instance.
		if (!(other instanceof CaiPingExt))
			return false;
		// Reads the key through the getter rather than the field, because on a Hibernate proxy the
		// field itself is not populated.
		Integer thisId = this.getPID();
		Integer otherId = ((CaiPingExt) other).getPID();
		// Otherwise, when either side has no PID yet, the result is false.
		if (thisId == null || otherId == null)
			return false;
		// Uses Integer.equals rather than ==, so two boxed 128 values from different objects still
		// compare equal.
		return thisId.equals(otherId);
	}
	
	/**
	 * Stays consistent with equals. Equal PIDs give equal hashes, and an unsaved instance, which
	 * equals only itself, falls back to the identity hash.
	 */
	@Override
	public int hashCode() {
		Integer thisId = this.getPID();
		if (thisId == null)
			return super.hashCode();
		// Example: PID 42 hashes to 42. The hash changes when the insert assigns the PID, so an
		// instance added to a HashSet before saving may not be found there afterwards.
		return thisId;
	}
	
}
