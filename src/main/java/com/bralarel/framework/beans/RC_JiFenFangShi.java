/*
 * Maps one row made of an identity key, a code, a name and a JiFenLv rate, plus two child
 * collections. The children are RC_CpInJiFenFangShi and RC_JFGZ_HYLX, and each child holds the
 * link back to this row. Saving, merging or deleting this row cascades to both sets, and children
 * removed from a set are deleted as orphans. Equality and hashing use only PID.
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class RC_JiFenFangShi {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private BigDecimal jiFenLv;
	
	public void setPID(Integer pID) {this.pID = pID;}
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {return pID;}

	public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {return pIDTmp;}
	
	public void setID(String iD) {this.iD = iD;}
	@Basic
	@Column(name = "ID")
	public String getID() {return iD;}
	
	public void setName(String name) {this.name = name;}
	@Basic
	@Column(name = "Name")
	public String getName() {return name;}
	
	public void setJiFenLv(BigDecimal jiFenLv) {this.jiFenLv = jiFenLv;}
	/**
	 * With property access the provider reads this getter, so a null rate is written as 0.
	 * Otherwise the value is rounded half-even to ten places: 0.12345678905 becomes 0.1234567890
	 * and 0.12345678915 becomes 0.1234567892. BigDecimal.ZERO has scale 0 and equals also compares
	 * scale, so compare results with compareTo.
	 */
	@Basic
	@Column(name = "JiFenLv", precision = 19, scale = 10)
	public BigDecimal getJiFenLv() {
		if(jiFenLv == null) {
			return BigDecimal.ZERO;
		}else {
			return jiFenLv.setScale(10, BigDecimal.ROUND_HALF_EVEN);
		}
	}
	
	@Transient
	public String getDspName() {
		if(getID() == null) {
			return getName();
		}else {
			return String.format("(%s)%s", getID(), getName());
		}
	}
	
	/**
	 * Starts as an empty set so addCai works on a new instance; the private setter is there for
	 * the provider.
	 */
	private Set<RC_CpInJiFenFangShi> cais = new HashSet<>();
	/**
	 * Adds to this side only; with mappedBy the link is stored from the child's jiFenType, which
	 * this method does not set.
	 */
	public void addCai(RC_CpInJiFenFangShi cai) {cais.add(cai);}
	private void setCais(Set<RC_CpInJiFenFangShi> cais) {this.cais = cais;}
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "jiFenType")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "Cai")
	public Set<RC_CpInJiFenFangShi> getCais() { return cais;}
	
	private Set<RC_JFGZ_HYLX> HYLXs = new HashSet<>();
	public void addHYLX(RC_JFGZ_HYLX hYLX) {HYLXs.add(hYLX);}
	private void setHYLXs(Set<RC_JFGZ_HYLX> hYLXs) {HYLXs = hYLXs;}
	/**
	 * Same pattern: the child's jiFGZ owns the link, children load lazily on first access, and
	 * removed children are deleted.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.LAZY, mappedBy = "jiFGZ")
	@Cascade({ org.hibernate.annotations.CascadeType.DELETE_ORPHAN })
	@Column(name = "HYLX")
	public Set<RC_JFGZ_HYLX> getHYLXs() { return HYLXs;}
	
	@Override
	public boolean equals(Object obj) {
		// The same-instance check comes first, so an unsaved object still equals itself, while two
		// distinct unsaved objects never do.
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof RC_JiFenFangShi)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RC_JiFenFangShi)obj).getPID();
		if(pid != null && otherPid != null) {
			return pid.equals(otherPid);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		Integer pid = getPID();
		// PID is the hash when set; otherwise the identity hash is used, and it changes once PID
		// is assigned.
		if(pid != null) {
			return (int)pid;
		}else {
			return super.hashCode();
		}
	}
}
