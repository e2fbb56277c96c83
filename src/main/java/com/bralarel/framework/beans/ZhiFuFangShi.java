/*
 * Persistent entity with a generated PID, a code and a name, two ten-decimal rates, a
 * string-stored type, seven Boolean flags and two lazily loaded child sets linked through each
 * child's quanX property. The rate getters turn null into zero and the flag getters turn null into
 * false, so callers never see null there, though the fields themselves may hold null. getDspName
 * builds a label from code and name, and equals and hashCode rest on the PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class ZhiFuFangShi {

    /**
     * Null until the database assigns it through the identity column on insert; equals and
     * hashCode key on it.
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
		// A null rate reads as zero; otherwise the value is rescaled to the column's ten decimals
		// with half-even rounding, so 1.23456789005 becomes 1.2345678900 and 1.23456789015 becomes
		// 1.2345678902.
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
    		// A null flag reads as false, and every Boolean getter below follows the same rule.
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
     * Stored as the constant's name rather than its ordinal, so reordering ZFFSType constants
     * leaves saved rows readable, but renaming a constant does not.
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
		// Uses the same null-to-zero rule and ten-decimal half-even rescaling as getHuiLv.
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
	

    /**
     * Not mapped to a column. With code "A1" and name "X" the label is "(A1)X"; with no code it is
     * the name alone, and a null name in the formatted branch prints as "null".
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

    /**
     * Starts as an empty set so addYongHuZ works on a new instance; the private setter lets the
     * persistence provider put in its own collection when loading.
     */
    private Set<UserType_JieZhangQuanXian> yongHuZs=new HashSet<UserType_JieZhangQuanXian>();
    public void addYongHuZ(UserType_JieZhangQuanXian v){
        yongHuZs.add(v);
    }
    private void setYongHuZs(Set<UserType_JieZhangQuanXian> yongHuZs){
        this.yongHuZs=yongHuZs;
    }
    /**
     * Cascade ALL carries persist, merge and delete of this record to the elements, and
     * DELETE_ORPHAN deletes an element's row once it leaves the set. Because of mappedBy, the link
     * is written from each element's quanX property, not from this set.
     */
    @OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="quanX")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name="YongHuZ")
    public Set<UserType_JieZhangQuanXian> getYongHuZs(){
        return yongHuZs;
    }
    
    /**
     * Follows the same lifecycle as yongHuZs: it is empty on construction, replaced through the
     * private setter, and linked back through each element's quanX.
     */
    private Set<User_JieZhangQuanXian> yongHus=new HashSet<User_JieZhangQuanXian>();
	public void addYongHu(User_JieZhangQuanXian v){
		yongHus.add(v);
	}
    private void setYongHus(Set<User_JieZhangQuanXian> yonghus){
    		this.yongHus=yonghus;
    }
    @OneToMany(cascade=CascadeType.ALL,fetch=FetchType.LAZY,mappedBy="quanX")
    @Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
    @Column(name="YongHu")
    public Set<User_JieZhangQuanXian> getYongHus(){
    		return yongHus;
    }
    
    @Override
    public boolean equals(Object other) {
         // Equality rests only on the generated PID, so an instance without one equals only itself.
         if (this == other) return true;
         // Using instanceof lets a subclass instance compare equal to a base instance with the
         // same PID.
         if (!(other instanceof ZhiFuFangShi)) return false;
         Integer thisID=this.getPID();
         Integer otherID=((ZhiFuFangShi)other).getPID();
         if (thisID==null||otherID==null)
        		 return false;
         else
        		 return thisID.equals(otherID);
    }
    /**
     * Returns the PID when present and the identity hash otherwise. The hash of an unsaved
     * instance therefore changes once a PID is assigned, and an instance added to a hash-based set
     * before saving may not be found there afterwards.
     */
    @Override
    public int hashCode() {
        Integer thisID=this.getPID();
        if (thisID==null)
        		return super.hashCode();
        else
        		return thisID.intValue();
    }

}
