/*
 * Maps one table row as a JPA entity whose annotations sit on the getters, so the provider reads
 * and writes state through these accessors. The MianZhi and Boolean getters turn null into zero or
 * false. Two lazy child sets, owned by the children's xianJinJuanType property, are cascaded in
 * full with orphan removal. Equality and hashing follow the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
public class RC_XianJinJuanType {

	private Integer pID;
	public void setPID(Integer pID){
	this.pID=pID;
	}
	/**
	 * Filled by the database's identity column on insert, so it stays null until the row is saved.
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
		// Null reads as zero; otherwise the value is rescaled to the column's 10 places with
		// half-even rounding, so 0.12345678905 gives 0.1234567890.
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
		// An unset flag reads as false, and so do IsBst and Disable below.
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
	 * Transient keeps property access from mapping a DspName column. ID "A1" and name "Box" give
	 * "(A1)Box"; a null ID gives the name alone.
	 */
	@Transient
	public String getDspName()
	{
		if(getID() == null)
			return getName();
		else
			return String.format("(%s)%s", getID(), getName());
	}
	

	/**
	 * Empty at first so rules can be added before saving; on load the provider replaces it through
	 * the private setter.
	 */
	private Set<RC_XianJinJuanRule> xianJinJuanRules = new HashSet();

	/**
	 * Adds to this side only; the stored link comes from the rule's xianJinJuanType property.
	 */
	public void addXianJinJuanRule(RC_XianJinJuanRule xianJinJuanRule) {
		this.xianJinJuanRules.add(xianJinJuanRule);
	}
@SuppressWarnings("unused")
	private void setXianJinJuanRules(Set<RC_XianJinJuanRule> xianJinJuanRules) {
		this.xianJinJuanRules = xianJinJuanRules;
	}
	/**
	 * Saves, merges and deletes cascade to every rule, and a rule dropped from the set is deleted
	 * at flush. The set loads on first access.
	 */
	@OneToMany(cascade={javax.persistence.CascadeType.ALL},  fetch=FetchType.LAZY,mappedBy="xianJinJuanType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="XianJinJuanRule")
	public Set<RC_XianJinJuanRule> getXianJinJuanRules() {
		return xianJinJuanRules;
	}
	

	/**
	 * Mapped like the rule set: lazy, fully cascaded, orphan-deleted, and owned by each
	 * NM_FoodsNotUseDJJ's xianJinJuanType property.
	 */
	private Set<NM_FoodsNotUseDJJ> foodsNotUseDJJs = new HashSet();

	public void addFoodsNotUseDJJ(NM_FoodsNotUseDJJ foodsNotUseDJJ) {
		this.foodsNotUseDJJs.add(foodsNotUseDJJ);
	}
@SuppressWarnings("unused")
	private void setFoodsNotUseDJJs(Set<NM_FoodsNotUseDJJ> foodsNotUseDJJs) {
		this.foodsNotUseDJJs = foodsNotUseDJJs;
	}
	@OneToMany(cascade={javax.persistence.CascadeType.ALL},  fetch=FetchType.LAZY,mappedBy="xianJinJuanType")
	@org.hibernate.annotations.Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="FoodsNotUseDJJ")
	public Set<NM_FoodsNotUseDJJ> getFoodsNotUseDJJs() {
		return foodsNotUseDJJs;
	}

	@Override
	public boolean equals(Object other)
	{	
		// Equal only when both carry the same non-null PID, so an unsaved instance equals nothing.
		if (!(other instanceof RC_XianJinJuanType)) return false;	
		Integer leftId = this.getPID();
		Integer rightId = ((RC_XianJinJuanType)other).getPID();
		if(leftId == null || rightId == null)
			return false;
		else
			return leftId.equals(rightId);
	}
	
	@Override
	public int hashCode()
	{
		// PID 42 hashes to 42; without a PID the identity hash is used.
		Integer id = this.getPID();
		if (id != null)
			return id;
		else
			return super.hashCode();
	}

}
