/*
 * Maps a temporary meal card (餐牌) that holds a generated PID, a PIDTmp value, a code and a name.
 * Two rows are equal only when both carry the same PID, and the hash follows the PID once one is
 * assigned.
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
public class CanPaiTemp  { // 餐牌(临时)
	private Integer pID;
	private Integer pIDTmp; 
	private String canPaiID; // 餐牌编号
	private String canPaiName; // 餐牌名称

	public void setPID(Integer pID){ this.pID=pID; }
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="PID")
	public Integer getPID(){ return pID; }

	public void setPIDTmp(Integer pIDTmp){ this.pIDTmp=pIDTmp; }
	@Basic @Column(name="PIDTmp")
	public Integer getPIDTmp(){ return pIDTmp; }

	public void setCanPaiID(String canPaiID){ this.canPaiID=canPaiID; }
	@Basic @Column(name="CanPaiID")
	public String getCanPaiID(){ return canPaiID; }

	public void setCanPaiName(String canPaiName){ this.canPaiName=canPaiName; }
	@Basic @Column(name="CanPaiName")
	public String getCanPaiName(){ return canPaiName; }

	@Transient
	public String getDspName() {
		// Shows the bare name when no code is set; otherwise code 7 and name Window give
		// (7)Window.
		if(getCanPaiID()==null) return getCanPaiName();
		return String.format("(%s)%s", getCanPaiID(), getCanPaiName());
	}
	
    @Override
    public boolean equals(Object other) {
        if(!(other instanceof CanPaiTemp) ) return false;
        Integer selfId = this.getPID();
        Integer otherId = ((CanPaiTemp)other).getPID();
        // A row with no PID yet equals nothing, since the check needs a PID on both sides.
        if ( selfId==null || otherId==null ) {
        	return false;
        }
        return selfId.equals(otherId);
    }
	
    @Override
    public int hashCode() {
       Integer selfId = this.getPID();
        if ( selfId != null ) {
        	return selfId;
        }
        return super.hashCode();
    }
}
