/*
 * Maps one table row as a JPA entity: generated PID, string ID and Name, two XiaoFeiDanID strings,
 * OperatType, Comment, an Integral decimal, an IsUpdate flag, an UpdateTime timestamp and a
 * ZzjgID. Getters carry the annotations, so the provider reads state through them; Integral and
 * IsUpdate read null as zero and false. Equality and hashing rest on PID.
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
public class RC_XiaoFeiInfoUpload {

	private Integer pID;
	public void setPID(Integer pID){
	this.pID=pID;
	}
	/**
	 * Set by the database identity column on insert.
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
	

	private String xiaoFeiDanID;
	public void setXiaoFeiDanID(String xiaoFeiDanID){
	this.xiaoFeiDanID=xiaoFeiDanID;
	}
	@Basic
	@Column(name="XiaoFeiDanID")
	public String getXiaoFeiDanID(){
	return xiaoFeiDanID;
	}
	

	private String xiaoFeiDanIDFjz;
	public void setXiaoFeiDanIDFjz(String xiaoFeiDanIDFjz){
	this.xiaoFeiDanIDFjz=xiaoFeiDanIDFjz;
	}
	@Basic
	@Column(name="XiaoFeiDanIDFjz")
	public String getXiaoFeiDanIDFjz(){
	return xiaoFeiDanIDFjz;
	}
	

	/**
	 * Kept as free text; no set of allowed values is enforced here.
	 */
	private String operatType;
	public void setOperatType(String operatType){
	this.operatType=operatType;
	}
	@Basic
	@Column(name="OperatType")
	public String getOperatType(){
	return operatType;
	}
	

	private String comment;
	public void setComment(String comment){
	this.comment=comment;
	}
	@Basic
	@Column(name="Comment")
	public String getComment(){
	return comment;
	}
	

	private BigDecimal integral;
	public void setIntegral(BigDecimal integral){
	this.integral=integral;
	}
	@Basic
	@Column(name="Integral", precision = 19, scale = 10)
	public BigDecimal getIntegral(){
		// Null gives zero; otherwise it is rescaled to the column's 10 places, half-even, so 2.5
		// becomes 2.5000000000.
		if(integral == null)
		{
			return BigDecimal.ZERO;
		}
		else
		{
			return this.integral.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}

	private Boolean isUpdate;
	public void setIsUpdate(Boolean isUpdate){
	this.isUpdate=isUpdate;
	}
	@Basic
	@Column(name="IsUpdate")
	public Boolean getIsUpdate(){		
		// An unset flag reads as false, which property access also writes.
		if(isUpdate == null)
		{
			return false;
		}
		else
		{
			return isUpdate;
		}
	}
	

	/**
	 * Passed through as stored; no default is filled in when null.
	 */
	private Timestamp updateTime;
	public void setUpdateTime(Timestamp updateTime){
	this.updateTime=updateTime;
	}
	@Basic
	@Column(name="UpdateTime")
	public Timestamp getUpdateTime(){
	return updateTime;
	}
	

	private String zzjgID;
	public void setZzjgID(String zzjgID){
	this.zzjgID=zzjgID;
	}
	@Basic
	@Column(name="ZzjgID")
	public String getZzjgID(){
	return zzjgID;
	}
	
	/**
	 * Transient, so not mapped. ID "A1" and name "Box" give "(A1)Box"; a null ID returns the name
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
		// Equal only on the same non-null PID; an unsaved row equals nothing.
		if (!(other instanceof RC_XiaoFeiInfoUpload)) return false;	
		Integer leftId = this.getPID();
		Integer rightId = ((RC_XiaoFeiInfoUpload)other).getPID();
		if(leftId == null || rightId == null)
			return false;
		else
			return leftId.equals(rightId);
	}
	
	@Override
	public int hashCode()
	{
		// PID 42 hashes to 42; an unsaved row uses the identity hash.
		Integer id = this.getPID();
		if (id != null)
			return id;
		else
			return super.hashCode();
	}

}
