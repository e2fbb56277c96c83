/*
 * Maps a temporary link row between a menu (菜单) and a meal card (餐牌) to a table. Both sides are
 * kept only as plain integer columns, CaiD and CanP, rather than as entity references. Identity
 * comes from the generated PID, which drives both equals and hashCode, and getDspName builds the
 * label shown for the row.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CanDanInCanPaiTemp  { // 餐牌中的餐单(临时)
	private Integer pID;
	private Integer pIDTmp; 
	private String canDanInCanPaiID; // 餐单编号
	private String canDanInCanPaiName; // 餐单名称
	/**
	 * Holds a raw key value; no association is mapped here, so nothing is loaded or cascaded
	 * through it.
	 */
	private Integer caiD; // 菜单
	private Integer canP; // 餐牌

	public void setPID(Integer pID){ this.pID=pID; }
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="PID")
	public Integer getPID(){ return pID; }

	public void setPIDTmp(Integer pIDTmp){ this.pIDTmp=pIDTmp; }
	@Basic @Column(name="PIDTmp")
	public Integer getPIDTmp(){ return pIDTmp; }

	public void setCanDanInCanPaiID(String canDanInCanPaiID){ this.canDanInCanPaiID=canDanInCanPaiID; }
	@Basic @Column(name="CanDanInCanPaiID")
	public String getCanDanInCanPaiID(){ return canDanInCanPaiID; }

	public void setCanDanInCanPaiName(String canDanInCanPaiName){ this.canDanInCanPaiName=canDanInCanPaiName; }
	@Basic @Column(name="CanDanInCanPaiName")
	public String getCanDanInCanPaiName(){ return canDanInCanPaiName; }

	public void setCaiD(Integer caiD){ this.caiD=caiD; }
	@Basic @Column(name="CaiD")
	public Integer getCaiD(){ return caiD; }

	public void setCanP(Integer canP){ this.canP=canP; }
	@Basic @Column(name="CanP")
	public Integer getCanP(){ return canP; }

	@Transient
	public String getDspName() {
		// Shows the bare name when no code is set; otherwise code 3 and name Lunch give (3)Lunch.
		if(getCanDanInCanPaiID()==null) return getCanDanInCanPaiName();
		return String.format("(%s)%s", getCanDanInCanPaiID(), getCanDanInCanPaiName());
	}
	
    @Override
    public boolean equals(Object other) {
        if(!(other instanceof CanDanInCanPaiTemp) ) return false;
        Integer selfId = this.getPID();
        Integer otherId = ((CanDanInCanPaiTemp)other).getPID();
        if ( selfId==null || otherId==null ) {
        	return false;
        }
        return selfId.equals(otherId);
    }
	
    @Override
    public int hashCode() {
       // Once a PID is set it is the hash itself, so PID 42 hashes to 42; before that the identity
       // hash from Object is used.
       Integer selfId = this.getPID();
        if ( selfId != null ) {
        	return selfId;
        }
        return super.hashCode();
    }
}
