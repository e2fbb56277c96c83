/*
 * Maps one table row as a JPA entity carrying the RC_XianJinJuanType columns plus four more:
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg, none of them defaulted. Annotations on the
 * getters give property access, so the provider goes through these accessors, and the MianZhi and
 * Boolean getters replace null with zero or false. Equality and hashing rest on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_XianJinJuanTypeUpg {

	private Integer pID;
	public void setPID(Integer pID){
	this.pID=pID;
	}
	/**
	 * Generated by an identity column at insert; null until then.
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
		// Null gives zero; any other value is set to scale 10 with half-even rounding to match the
		// column, e.g. 0.12345678915 becomes 0.1234567892.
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
		// Null reads as false; IsBst and Disable repeat this.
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
	 * An Integer, not a Boolean, and returned as stored, so null stays null.
	 */
	private Integer isUpdateUpg;
	public void setIsUpdateUpg(Integer isUpdateUpg){
	this.isUpdateUpg=isUpdateUpg;
	}
	@Basic
	@Column(name="IsUpdateUpg")
	public Integer getIsUpdateUpg(){
	return isUpdateUpg;
	}
	

	private String zzjgIDUpg;
	public void setZzjgIDUpg(String zzjgIDUpg){
	this.zzjgIDUpg=zzjgIDUpg;
	}
	@Basic
	@Column(name="ZzjgIDUpg")
	public String getZzjgIDUpg(){
	return zzjgIDUpg;
	}
	

	/**
	 * Held as java.sql.Timestamp and returned unchanged; null is passed through.
	 */
	private Timestamp updateTimeUpg;
	public void setUpdateTimeUpg(Timestamp updateTimeUpg){
	this.updateTimeUpg=updateTimeUpg;
	}
	@Basic
	@Column(name="UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg(){
	return updateTimeUpg;
	}
	

	/**
	 * Kept apart from PID: this plain column is neither generated nor used by equals or hashCode.
	 */
	private Integer pidUpg;
	public void setPidUpg(Integer pidUpg){
	this.pidUpg=pidUpg;
	}
	@Basic
	@Column(name="PidUpg")
	public Integer getPidUpg(){
	return pidUpg;
	}
	
	/**
	 * Transient, so it is not mapped. ID "A1" and name "Box" give "(A1)Box"; no ID gives the name
	 * alone.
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
		// Requires a non-null PID on both sides; otherwise the result is false.
		if (!(other instanceof RC_XianJinJuanTypeUpg)) return false;	
		Integer leftId = this.getPID();
		Integer rightId = ((RC_XianJinJuanTypeUpg)other).getPID();
		if(leftId == null || rightId == null)
			return false;
		else
			return leftId.equals(rightId);
	}
	
	@Override
	public int hashCode()
	{
		// Returns the PID value when present, so PID 7 hashes to 7; otherwise the identity hash.
		Integer id = this.getPID();
		if (id != null)
			return id;
		else
			return super.hashCode();
	}

}
