/*
 * A JPA entity holding one record with a database-generated key PID, a second integer PIDTmp, a
 * string ID with three name strings, several BigDecimal amounts, two Boolean flags and an integer
 * CaiP. Mapping annotations sit on the getters, so the persistence provider reads and writes state
 * through these accessors. The BigDecimal and Boolean getters replace null with zero or false, and
 * the BigDecimal getters round to ten decimal places. getDspName builds a display label from ID
 * and DanWeiMing. equals and hashCode rely on PID, so entities without a PID compare only by
 * identity.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CPDanWeiJiaGeTemp {
	
	/**
	 * Null until the provider inserts the row and fills in the identity value; equals and hashCode
	 * read it through getPID.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String danWeiMing;
	private BigDecimal biLv;
	private BigDecimal kGBiLv;
	private BigDecimal jiaGe;
	private BigDecimal chengBenJiaGe;
	private BigDecimal xiaoShouTiCheng;
	private Boolean noBilling;
	private Boolean def;
	private String danWeiMing2;
	private String danWeiMing3;
	private Integer caiP;
	private BigDecimal buMenTiCheng;
	private BigDecimal oldJiaGe;
	
    public void setPID(Integer pID) {
        this.pID = pID;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setDanWeiMing(String danWeiMing) {
        this.danWeiMing = danWeiMing;
    }

    @Basic
    @Column(name = "DanWeiMing")
    public String getDanWeiMing() {
        return danWeiMing;
    }

    public void setBiLv(BigDecimal biLv) {
        this.biLv = biLv;
    }

    @Basic
    @Column(name = "BiLv", precision = 19, scale = 10)
    public BigDecimal getBiLv() {
    	// A null amount reads as 0, and under property access it is written to the column as 0
    	// rather than NULL. The other BigDecimal getters below follow the same pattern.
    	if(biLv == null){
    		return BigDecimal.ZERO;
    	}
        // This matches the column scale of 10 using banker's rounding. For example, 1.23456789015
        // becomes 1.2345678902 because the tie rounds to the even digit 2, and 1.23456789025 also
        // becomes 1.2345678902. A shorter value such as 2.5 is padded to 2.5000000000.
        return biLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKGBiLv(BigDecimal kGBiLv) {
        this.kGBiLv = kGBiLv;
    }

    @Basic
    @Column(name = "KGBiLv", precision = 19, scale = 10)
    public BigDecimal getKGBiLv() {
    	if(kGBiLv == null){
    		return BigDecimal.ZERO;
    	}
        return kGBiLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setJiaGe(BigDecimal jiaGe) {
        this.jiaGe = jiaGe;
    }

    @Basic
    @Column(name = "JiaGe", precision = 19, scale = 10)
    public BigDecimal getJiaGe() {
    	if(jiaGe == null){
    		return BigDecimal.ZERO;
    	}
        return jiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setChengBenJiaGe(BigDecimal chengBenJiaGe) {
        this.chengBenJiaGe = chengBenJiaGe;
    }

    @Basic
    @Column(name = "ChengBenJiaGe", precision = 19, scale = 10)
    public BigDecimal getChengBenJiaGe() {
    	if(chengBenJiaGe == null){
    		return BigDecimal.ZERO;
    	}
        return chengBenJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setXiaoShouTiCheng(BigDecimal xiaoShouTiCheng) {
        this.xiaoShouTiCheng = xiaoShouTiCheng;
    }

    @Basic
    @Column(name = "XiaoShouTiCheng", precision = 19, scale = 10)
    public BigDecimal getXiaoShouTiCheng() {
    	if(xiaoShouTiCheng == null){
    		return BigDecimal.ZERO;
    	}
        return xiaoShouTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setNoBilling(Boolean noBilling) {
        this.noBilling = noBilling;
    }

    @Basic
    @Column(name = "NoBilling")
    public Boolean getNoBilling() {
    	// A null flag reads as false and is persisted as false. getDef behaves the same way.
    	if(noBilling == null){
    		return Boolean.FALSE;
    	}
        return noBilling;
    }

    public void setDef(Boolean def) {
        this.def = def;
    }

    @Basic
    @Column(name = "Def")
    public Boolean getDef() {
    	if(def == null){
    		return Boolean.FALSE;
    	}
        return def;
    }

    public void setDanWeiMing2(String danWeiMing2) {
        this.danWeiMing2 = danWeiMing2;
    }

    @Basic
    @Column(name = "DanWeiMing2")
    public String getDanWeiMing2() {
        return danWeiMing2;
    }

    public void setDanWeiMing3(String danWeiMing3) {
        this.danWeiMing3 = danWeiMing3;
    }

    @Basic
    @Column(name = "DanWeiMing3")
    public String getDanWeiMing3() {
        return danWeiMing3;
    }

    public void setCaiP(Integer caiP) {
        this.caiP = caiP;
    }

    @Basic
    @Column(name = "CaiP")
    public Integer getCaiP() {
        return caiP;
    }

    public void setBuMenTiCheng(BigDecimal buMenTiCheng) {
        this.buMenTiCheng = buMenTiCheng;
    }

    @Basic
    @Column(name = "BuMenTiCheng", precision = 19, scale = 10)
    public BigDecimal getBuMenTiCheng() {
    	if(buMenTiCheng == null){
    		return BigDecimal.ZERO;
    	}
        return buMenTiCheng.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setOldJiaGe(BigDecimal oldJiaGe) {
        this.oldJiaGe = oldJiaGe;
    }

    @Basic
    @Column(name = "OldJiaGe", precision = 19, scale = 10)
    public BigDecimal getOldJiaGe() {
    	if(oldJiaGe == null){
    		return BigDecimal.ZERO;
    	}
        return oldJiaGe.setScale(10, BigDecimal.ROUND_HALF_EVEN);
    }
    
    @Transient
    public String getDspName(){
    	if(this.getID() == null){
    		return this.getDanWeiMing();
    	}else{
    		return String.format("(%s)%s", this.getID(), this.getDanWeiMing());
    	}
    }

    @Override
    public boolean equals(Object obj){
    	// The identity check comes first so an instance still equals itself before it has a PID.
    	if(this == obj){
    		return true;
    	}
    	if(!(obj instanceof CPDanWeiJiaGeTemp)){
    		return false;
    	}
    	Integer id = this.getPID();
    	Integer otherid = ((CPDanWeiJiaGeTemp)obj).getPID();
    	// Without a PID on both sides this returns false, unless it is the same instance.
    	if(id==null || otherid==null){
    		return false;
    	}
    	return id.equals(otherid);
    }
    
    @Override
    public int hashCode() {
    	// An assigned PID is used directly as the hash, so entities equal by PID share a hash.
    	// Without one, the identity hash from Object keeps it consistent with the identity-only
    	// equality above.
    	Integer pid = this.getPID();
    	if(pid != null){
    		return pid;
    	}
    	return super.hashCode();
    }
}
