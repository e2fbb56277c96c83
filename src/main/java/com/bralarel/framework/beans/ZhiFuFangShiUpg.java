/*
 * Persistent entity with the column names and accessors of ZhiFuFangShi: a generated PID, a second
 * integer, a code and a name, two ten-decimal rates, a string-stored type and seven Boolean flags.
 * It adds four columns (IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg) that are stored and
 * returned exactly as set. The rate getters turn null into zero with ten-decimal half-even
 * rounding, and the flag getters turn null into false. getDspName forms a "(code)name" label, and
 * equals and hashCode rest only on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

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
public class ZhiFuFangShiUpg {

    /**
     * The identity column fills this on insert; before that it is null and the instance matches no
     * other in equals.
     */
    private Integer pID;
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name="PID")
    public Integer getPID() {
        return pID;
    }
    public void setPID(Integer pID) {
        this.pID = pID;
    }
    
    private Integer pIDTmp;
    @Basic
    @Column(name="PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }
    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }
    
    private String zhiFuFangShiID;
    @Basic
    @Column(name="ZhiFuFangShiID")
    public String getZhiFuFangShiID() {
        return zhiFuFangShiID;
    }
    public void setZhiFuFangShiID(String ZhiFuFangShiID) {
        this.zhiFuFangShiID = ZhiFuFangShiID;
    }

    
    private String zhiFuFangShiName;
    @Basic
    @Column(name="ZhiFuFangShiName")
    public String getZhiFuFangShiName() {
        return zhiFuFangShiName;
    }
    public void setZhiFuFangShiName(String zhiFuFangShiName) {
        this.zhiFuFangShiName = zhiFuFangShiName;
    }
    
    private BigDecimal huiLv;
    @Basic
    @Column(name = "HuiLv", precision = 19, scale = 10)
    public BigDecimal getHuiLv() {
		// A null rate reads as zero; otherwise it is rescaled to ten decimals with half-even
		// rounding, so 2.50000000015 becomes 2.5000000002 because the dropped 5 lifts the odd
		// digit 1 to even.
		if (huiLv==null){
			return BigDecimal.ZERO;
		}
		else{
			return huiLv.setScale(10,BigDecimal.ROUND_HALF_EVEN);
		}
	}
	public void setHuiLv(BigDecimal dbValue) {
		huiLv = dbValue;
	}
    
    private Boolean keYongYuJieZhuang;
    @Basic
    @Column(name="KeYongYuJieZhuang")
	public Boolean getKeYongYuJieZhuang() {
    		// A null flag reads as false, and each Boolean getter through getNotOpenCashBox
    		// follows this rule.
    		if (keYongYuJieZhuang==null){
    			return false;
    		}else{
    			return keYongYuJieZhuang;
    		}
	}
	public void setKeYongYuJieZhuang(Boolean keYongYuJieZhuang) {
		this.keYongYuJieZhuang = keYongYuJieZhuang;
	}
    
    private ZFFSType type;
    /**
     * Stored under the constant's name, so reordering ZFFSType constants is harmless to existing
     * rows but renaming one is not.
     */
    @Column(name="Type")
    @Enumerated(EnumType.STRING)
	public ZFFSType getType() {
		return type;
	}
	public void setType(ZFFSType newValue) {
		type = newValue;
	}
	
	private BigDecimal shiShouLv;
	@Basic
    @Column(name = "ShiShouLv", precision = 19, scale = 10)
	public BigDecimal getShiShouLv() {
		// Applies the same null-to-zero and ten-decimal half-even rescaling as getHuiLv.
		if (shiShouLv==null){
			return BigDecimal.ZERO;
		}
		else{
			return shiShouLv.setScale(10,BigDecimal.ROUND_HALF_EVEN);
		}
	}
	public void setShiShouLv(BigDecimal newValue) {
		shiShouLv = newValue;
	}
	
	private Boolean alloweFare;
	@Basic
    @Column(name="AlloweFare")
	public Boolean getAlloweFare() {
		  if (alloweFare==null){
		      return false;
		  }
		  else{
		      return alloweFare;
		  }
	}
	public void setAlloweFare(Boolean newValue) {
		alloweFare = newValue;
	}
	
	private Boolean canSave;
	@Basic
    @Column(name="CanSave")
	public Boolean getCanSave() {
		  if (canSave==null){
			  return false;
		  }
		  else{
			  return canSave;
		  }
	}
	public void setCanSave(Boolean canSave) {
		this.canSave = canSave;
	}
	
	private Boolean baseType;
	@Basic
    @Column(name="BaseType")
	public Boolean getBaseType() {
		  if (baseType==null){
			  return false;
		  }
		  else{
			  return baseType;
		  }
	}
	public void setBaseType(Boolean baseType) {
		this.baseType = baseType;
	}
	
	private Boolean notIntegral;
	@Basic
    @Column(name="NotIntegral")
	public Boolean getNotIntegral() {
		  if (notIntegral==null){
			  return false;
		  }
		  else{
			  return notIntegral;
		  }
	}
	public void setNotIntegral(Boolean notIntegral) {
		this.notIntegral = notIntegral;
	}
	
	private Boolean noRealIncome;
	@Basic
    @Column(name="NoRealIncome")
	public Boolean getNoRealIncome() {
		  if (noRealIncome==null){
			  return false;
		  }
		  else{
			  return noRealIncome;
		  }
	}
	public void setNoRealIncome(Boolean noRealIncome) {
		this.noRealIncome = noRealIncome;
	}

	private Boolean notRetMoney;
	@Basic
    @Column(name="NotRetMoney")
	public Boolean getNotRetMoney() {
		  if(notRetMoney==null){
			  return false;
		  }
		  else{
			  return notRetMoney;
		  }
	}
	public void setNotRetMoney(Boolean notRetMoney) {
		this.notRetMoney = notRetMoney;
	}
	
	private Boolean notOpenCashBox;
	@Basic
    @Column(name="NotOpenCashBox")
	public Boolean getNotOpenCashBox() {
		  if (notOpenCashBox==null){
			  return false;
		  }
		  else{
			  return notOpenCashBox;
		  }
	}
	public void setNotOpenCashBox(Boolean notOpenCashBox) {
		this.notOpenCashBox = notOpenCashBox;
	}
	
	private Integer isUpdateUpg;
	/**
	 * This and the three columns after it have plain getters with no null defaulting, unlike the
	 * flags and rates above, so callers must handle null.
	 */
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	
	private String zzjgIDUpg;
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	
	private Timestamp updateTimeUpg;
	/**
	 * java.sql.Timestamp carries fractional seconds down to nanoseconds, and the column keeps
	 * whatever precision the database type allows.
	 */
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	
	private Integer pidUpg;
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	

    /**
     * Transient label: code "A1" with name "X" yields "(A1)X", and a null code yields the name
     * alone.
     */
    @Transient
    public String getDspName(){
    		if (getZhiFuFangShiID()==null){
    			return getZhiFuFangShiName();
    		}
    		else{
    			return String.format("(%s)%s",getZhiFuFangShiID(),getZhiFuFangShiName());
    		}
    }
    
    @Override
    public boolean equals(Object other) {
         // Equal only when both objects hold a PID and the PIDs match; a null PID on either side
         // gives false.
         if (!(other instanceof ZhiFuFangShiUpg)) return false;
         Integer thisID=this.getPID();
         Integer otherID=((ZhiFuFangShiUpg)other).getPID();
         if (thisID==null||otherID==null)
        		 return false;
         else
        		 return thisID.equals(otherID);
    }
    @Override
    public int hashCode() {
        // Returns the PID value once assigned and the identity hash before that, so the hash
        // changes when the instance is first saved.
        Integer thisID=this.getPID();
        if (thisID==null)
        		return super.hashCode();
        else
        		return thisID.intValue();
    }

}
