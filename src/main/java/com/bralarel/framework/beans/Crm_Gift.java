/*
 * Maps a gift row and links it to a Crm_GiftType and to a set of Crm_GiftExchangeMode rows. The
 * type is a many-to-one join through the Type column. The exchange modes are the inverse side of a
 * one-to-many owned by each mode's gift property; the set starts empty in the constructor and is
 * cascaded from here. SumOfAll and SumOfLeft read as zero when null and at ten decimals otherwise,
 * and equality rests on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class Crm_Gift {
	private Integer pID;
	/**
	 * 父ID
	 */
	private Integer pIDTmp; 
	private String iD;
	private String name;
	private String unit;
	private BigDecimal sumOfAll;
	private BigDecimal sumOfLeft;
	private String comment;
	private Crm_GiftType type;

	public void setPID(Integer pID) {
		this.pID = pID;
	}

	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="PID")
	public Integer getPID() {
		return this.pID;
	}

	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

	@Basic
	@Column(name="PIDTmp")
	public Integer getPIDTmp() {
		return this.pIDTmp;
	}

	public void setID(String iD){
		this.iD=iD;
	}
	@Basic
	@Column(name="ID")
	public String getID(){
		return this.iD;
	}

	public void setName(String name) {
		this.name = name;
	}
	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	@Basic
	@Column(name = "Unit")
	public String getUnit() {
		return unit;
	}

	public void setSumOfAll(BigDecimal sumOfAll) {
		this.sumOfAll = sumOfAll;
	}
	@Basic
	@Column(name = "SumOfAll", precision = 19, scale = 10)
	public BigDecimal getSumOfAll() {
		// Null gives ZERO at scale 0; other values get scale 10 with half-even rounding, so 3
		// becomes 3.0000000000.
		return sumOfAll==null?BigDecimal.ZERO:sumOfAll.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setSumOfLeft(BigDecimal sumOfLeft) {
		this.sumOfLeft = sumOfLeft;
	}
	@Basic
	@Column(name = "SumOfLeft", precision = 19, scale = 10)
	public BigDecimal getSumOfLeft() {
		return sumOfLeft==null?BigDecimal.ZERO:sumOfLeft.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Basic
	@Column(name = "Comment")
	public String getComment() {
		return this.comment;
	}
	@Transient
	public String getDspName(){
		return getID() == null ? getName()
		: String.format("(%s)%s", getID(), getName());
	}
	
	public void setType(Crm_GiftType type) {
		this.type = type;
	}
	/**
	 * JPA fetches a many-to-one eagerly by default, so loading a gift also loads its type.
	 */
	@ManyToOne
	@JoinColumn(name = "Type")
	public Crm_GiftType getType() {
		return this.type;
	}
	
	private Set<Crm_GiftExchangeMode> exchangeModes;
	
	/**
	 * Starting with an empty set lets addExchangeMode work on a new gift before any load.
	 */
	public Crm_Gift() {
		exchangeModes = new HashSet<Crm_GiftExchangeMode>();
	}
	
	/**
	 * Adds to this side only. With mappedBy, the stored link comes from the mode's gift property,
	 * which must point back at this gift.
	 */
	public void addExchangeMode(Crm_GiftExchangeMode e) {
		exchangeModes.add(e);
	}
	/**
	 * Private, yet still used by the provider under property access when it fills the set.
	 */
	private void setExchangeModes(Set<Crm_GiftExchangeMode> s) {
		exchangeModes = s;
	}
	
	/**
	 * With LAZY fetching the contents load on first access, which needs the loading session still
	 * open. DELETE_ORPHAN deletes a mode's row when the mode is removed from this set.
	 */
	@OneToMany(cascade = CascadeType.ALL, 
			fetch = FetchType.LAZY, mappedBy = "gift" )
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	@Column(name = "ExchangeMode")
	public Set<Crm_GiftExchangeMode> getExchangeModes() {
		return this.exchangeModes;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Crm_Gift))
			return false;
		
		Integer pid = this.getPID();
		Integer otherPid = ((Crm_Gift)obj).getPID();
		if ((pid == null)||(otherPid == null)){
			return false;
		}
		return pid.equals(otherPid);
	}
	
	@SuppressWarnings("null")
	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if (pid != null){
			return pid;
		}else{
			return super.hashCode();
		}
	}
}
