/*
 * A JPA entity with a database-generated PID, an integer PIDTmp and a CaiLeiID/CaiLeiName string
 * pair, mapped through annotated getters. getDspName formats the two strings as a label. Equality
 * and hashing go by PID once the PID is assigned.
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
public class CaiLeiTemp{
	private Integer pID;
	private Integer pIDTmp;
	private String caiLeiID;
	private String caiLeiName;
	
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
    
    public void setCaiLeiID(String caiLeiID) {
        this.caiLeiID = caiLeiID;
    }
    
    @Basic
    @Column(name = "CaiLeiID")
    public String getCaiLeiID() {
        return caiLeiID;
    }
    
    public void setCaiLeiName(String caiLeiName) {
        this.caiLeiName = caiLeiName;
    }
    
    @Basic
    @Column(name = "CaiLeiName")
    public String getCaiLeiName() {
        return caiLeiName;
    }
    
    /**
     * Not mapped to a column. CaiLeiID "7" with name "Tea" gives "(7)Tea", and a null CaiLeiID
     * yields the bare name.
     */
    @Transient
    public String getDspName(){
    	if(this.getCaiLeiID() == null){
    		return this.getCaiLeiName();
    	}else{
    		return String.format("(%s)%s", this.getCaiLeiID(), this.getCaiLeiName());
    	}
    }

    @Override
    public boolean equals(Object obj){
    	if(this == obj){
    		return true;
    	}
    	if(!(obj instanceof CaiLeiTemp)){
    		return false;
    	}
    	Integer id = this.getPID();
    	Integer otherid = ((CaiLeiTemp)obj).getPID();
    	// A missing PID on either side makes this false, except for self-comparison.
    	if(id==null || otherid==null){
    		return false;
    	}
    	return id.equals(otherid);
    }
    
    @Override
    public int hashCode() {
    	// Returns the PID as the hash when present. Otherwise it uses the identity hash, matching
    	// equals, which without a PID is true only for the same instance.
    	Integer pid = this.getPID();
    	if(pid != null){
    		return pid;
    	}
    	return super.hashCode();
    }
}
