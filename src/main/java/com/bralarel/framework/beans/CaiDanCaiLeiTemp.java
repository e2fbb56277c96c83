/*
 * A JPA entity with a database-generated PID, an integer PIDTmp, an ID/name string pair and two
 * integers CaiD and CaiL, mapped through annotated getters. getDspName combines the ID and name
 * into a label. equals and hashCode go by PID and fall back to object identity while PID is null.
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
public class CaiDanCaiLeiTemp{
	/**
	 * Stays null until the provider assigns the identity value on insert.
	 */
	private Integer pID;
	private Integer pIDTmp;
	private String caiDanCaiLeiID;
	private String caiDanCaiLeiName;
	private Integer caiD;
	private Integer caiL;
	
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
    
    public void setCaiDanCaiLeiID(String caiDanCaiLeiID) {
        this.caiDanCaiLeiID = caiDanCaiLeiID;
    }
    
    @Basic
    @Column(name = "CaiDanCaiLeiID")
    public String getCaiDanCaiLeiID() {
        return caiDanCaiLeiID;
    }
    
    public void setCaiDanCaiLeiName(String caiDanCaiLeiName) {
        this.caiDanCaiLeiName = caiDanCaiLeiName;
    }
    
    @Basic
    @Column(name = "CaiDanCaiLeiName")
    public String getCaiDanCaiLeiName() {
        return caiDanCaiLeiName;
    }

    public void setCaiD(Integer caiD) {
        this.caiD = caiD;
    }

    @Basic
    @Column(name = "CaiD")
    public Integer getCaiD() {
        return caiD;
    }
    
    public void setCaiL(Integer caiL) {
        this.caiL = caiL;
    }
    
    @Basic
    @Column(name = "CaiL")
    public Integer getCaiL() {
        return caiL;
    }
    
    /**
     * Not persisted. For example, ID "A1" with name "Soup" gives "(A1)Soup", and a null ID returns
     * only the name, which may itself be null.
     */
    @Transient
    public String getDspName(){
    	if(this.getCaiDanCaiLeiID() == null){
    		return this.getCaiDanCaiLeiName();
    	}else{
    		return String.format("(%s)%s", this.getCaiDanCaiLeiID(), this.getCaiDanCaiLeiName());
    	}
    }

    @Override
    public boolean equals(Object obj){
    	// A null argument fails instanceof, so equals(null) returns false before any PID is read.
    	if(!(obj instanceof CaiDanCaiLeiTemp)){
    		return false;
    	}
    	Integer id = this.getPID();
    	Integer otherid = ((CaiDanCaiLeiTemp)obj).getPID();
    	// Unless both sides have a PID this is true only when comparing an instance with
    	// itself.
    	if(id==null || otherid==null){
    		return this == obj;
    	}
    	return id.equals(otherid);
    }
    
    @Override
    public int hashCode() {
    	// A set PID becomes the hash; otherwise the identity hash is used, which agrees with the
    	// this == obj fallback in equals.
    	Integer pid = this.getPID();
    	if(pid != null){
    		return pid;
    	}
    	return super.hashCode();
    }
}
