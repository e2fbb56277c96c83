/*
 * Maps one table row as a JPA entity with the same columns as RC_XianJinJuanType but no child
 * collections. Annotations sit on the getters, so the provider reads and writes state through
 * them, and the MianZhi and Boolean getters turn null into zero or false. Equality and hashing
 * follow the generated PID.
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
public class RC_XianJinJuanTypeTemp {

	private Integer pID;
	public void setPID(Integer pID){
	this.pID=pID;
	}
	/**
	 * Assigned by the database's identity column on insert; null before that.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID(){
	return pID;
	}
	

	private Integer pIDTmp;
	public void setPIDTmp(Integer pIDTmp){
	this.pIDTmp=pIDTmp;
	}
	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp(){
	return pIDTmp;
	}
	

	private String iD;
	public void setID(String iD){
	this.iD=iD;
	}
	@Basic
	@Column(name="ID")
	public String getID(){
	return iD;
	}
	

	private String name;
	public void setName(String name){
	this.name=name;
	}
	@Basic
	@Column(name="Name")
	public String getName(){
	return name;
	}
	

	private BigDecimal mianZhi;
	public void setMianZhi(BigDecimal mianZhi){
	this.mianZhi=mianZhi;
	}
	@Basic
	@Column(name="MianZhi", precision = 19, scale = 10)
	public BigDecimal getMianZhi(){
		// Null reads as zero; otherwise it is rescaled to 10 places, half-even, so 1.23 becomes
		// 1.2300000000.
		if(mianZhi == null)
		{
			return BigDecimal.ZERO;
		}
		else
		{
			return this.mianZhi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	private Boolean xianZhi;
	public void setXianZhi(Boolean xianZhi){
	this.xianZhi=xianZhi;
	}
	@Basic
	@Column(name="XianZhi")
	public Boolean getXianZhi(){
		// Unset reads as false; IsBst and Disable below do the same.
		if(xianZhi == null)
		{
			return false;
		}
		else
		{
			return xianZhi;
		}
	}
	

	private Integer maxAmt;
	public void setMaxAmt(Integer maxAmt){
	this.maxAmt=maxAmt;
	}
	@Basic
	@Column(name="MaxAmt")
	public Integer getMaxAmt(){
	return maxAmt;
	}
	

	private Boolean isBst;
	public void setIsBst(Boolean isBst){
	this.isBst=isBst;
	}
	@Basic
	@Column(name="IsBst")
	public Boolean getIsBst(){		
		if(isBst == null)
		{
			return false;
		}
		else
		{
			return isBst;
		}
	}
	

	private Boolean disable;
	public void setDisable(Boolean disable){
	this.disable=disable;
	}
	@Basic
	@Column(name="Disable")
	public Boolean getDisable(){
		if(disable == null)
		{
			return false;
		}
		else
		{
			return disable;
		}
	}
	

	private Integer useAmt;
	public void setUseAmt(Integer useAmt){
	this.useAmt=useAmt;
	}
	@Basic
	@Column(name="UseAmt")
	public Integer getUseAmt(){
	return useAmt;
	}
	

	private String wXCardID;
	public void setWXCardID(String wXCardID){
	this.wXCardID=wXCardID;
	}
	@Basic
	@Column(name="WXCardID")
	public String getWXCardID(){
	return wXCardID;
	}
	
	/**
	 * Transient, so no column is mapped for it. A null ID yields the bare name, otherwise
	 * "(ID)Name", e.g. "(A1)Box".
	 */
	@Transient
	public String getDspName()
	{
		if(getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}
	

	@Override
	public boolean equals(Object other)
	{	
		// Two instances match only on the same non-null PID; an unsaved one matches nothing.
		if (!(other instanceof RC_XianJinJuanTypeTemp)) return false;	
		Integer leftId = this.getPID();
		Integer rightId = ((RC_XianJinJuanTypeTemp)other).getPID();
		if(leftId == null || rightId == null)
			return false;
		else
			return leftId.equals(rightId);
	}
	
	@Override
	public int hashCode()
	{
		// Uses the PID as the hash once assigned, else the identity hash.
		Integer id = this.getPID();
		if (id != null)
			return id;
		else
			return super.hashCode();
	}

}
