/*
 * Maps a JPA entity with the same shape as CaiShiFa: a generated key, a code, a name, two
 * description strings and a many-to-one link, here to a XiaoFeiCaiPingEx. It owns four lazily
 * loaded child sets of the Ex child types, and each child holds the link through its shiFa
 * property. Cascade ALL and delete-orphan bind those children to this row. Equality uses the PID,
 * and hashCode returns one value for the class.
 */
package com.bralarel.framework.beans;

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

/**
 * CaiShiFaEx entity.
 */
@Entity
public class CaiShiFaEx {

	private Integer pID;
	private Integer pIDTmp;
	private String caiShiFaID;
	private String caiShiFaName;
	private String miaoShu;
	private String miaoShuTmp;
	private XiaoFeiCaiPingEx cai;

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

	public void setCaiShiFaID(String caiShiFaID) {
		this.caiShiFaID = caiShiFaID;
	}

	@Basic
	@Column(name = "CaiShiFaID")
	public String getCaiShiFaID() {
		return caiShiFaID;
	}

	public void setCaiShiFaName(String caiShiFaName) {
		this.caiShiFaName = caiShiFaName;
	}

	@Basic
	@Column(name = "CaiShiFaName")
	public String getCaiShiFaName() {
		return caiShiFaName;
	}

	public void setMiaoShu(String miaoShu) {
		this.miaoShu = miaoShu;
	}

	@Basic
	@Column(name = "MiaoShu")
	public String getMiaoShu() {
		return miaoShu;
	}

	public void setMiaoShuTmp(String miaoShuTmp) {
		this.miaoShuTmp = miaoShuTmp;
	}

	@Basic
	@Column(name = "MiaoShuTmp")
	public String getMiaoShuTmp() {
		return miaoShuTmp;
	}

	public void setCai(XiaoFeiCaiPingEx cai) {
		this.cai = cai;
	}

	/**
	 * The Cai foreign-key column is written from this field.
	 */
	@ManyToOne
	@JoinColumn(name = "Cai")
	public XiaoFeiCaiPingEx getCai() {
		return cai;
	}

	/**
	 * The child's shiFa field owns each link (as XiaoFeiCaiPing.getShiFas); deleting or copying this
	 * row follows these sets.
	 */
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="BuWei")
	public Set<BuWeiInShiFaEx> getBuWeis(){ return buWeis; }
	/**
	 * Hibernate sets its own collection through this private setter on load, and the empty initial
	 * set lets addBuWei work before any save.
	 */
	private void setBuWeis(Set<BuWeiInShiFaEx> s){ buWeis=s; } private Set<BuWeiInShiFaEx> buWeis = new HashSet<BuWeiInShiFaEx>();
	/**
	 * Adds to this side only; the child's shiFa must reference this row for JPA to write the link.
	 */
	public void addBuWei(BuWeiInShiFaEx buWei){buWeis.add(buWei);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="ZuoFa")
	public Set<ZuoFaInShiFaEx> getZuoFas(){ return zuoFas; }
	/**
	 * Change the returned set in place; Hibernate rejects a delete-orphan collection that has been
	 * swapped for another instance.
	 */
	private void setZuoFas(Set<ZuoFaInShiFaEx> s){ zuoFas=s; } private Set<ZuoFaInShiFaEx> zuoFas = new HashSet<ZuoFaInShiFaEx>();
	/**
	 * As with addBuWei, this also needs the child's shiFa set before the link is stored.
	 */
	public void addZuoFa(ZuoFaInShiFaEx zuoFa){zuoFas.add(zuoFa);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="KuoWei")
	public Set<KuoWeiInShiFaEx> getKuoWeis(){ return kuoWeis; }
	private void setKuoWeis(Set<KuoWeiInShiFaEx> s){ kuoWeis=s; } private Set<KuoWeiInShiFaEx> kuoWeis = new HashSet<KuoWeiInShiFaEx>();
	/**
	 * Removing an item from kuoWeis later deletes its row at flush, through delete-orphan.
	 */
	public void addKuoWei(KuoWeiInShiFaEx kuoWei){kuoWeis.add(kuoWei);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="YaoQiu")
	public Set<YaoQiuInShiFaEx> getYaoQius(){ return yaoQius; }
	private void setYaoQius(Set<YaoQiuInShiFaEx> s){ yaoQius=s; } private Set<YaoQiuInShiFaEx> yaoQius = new HashSet<YaoQiuInShiFaEx>();
	/**
	 * The link is stored only once the child's shiFa also points here.
	 */
	public void addYaoQiu(YaoQiuInShiFaEx yaoQiu){yaoQius.add(yaoQiu);}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiShiFaID() == null) {
			return getCaiShiFaName();
		}
		// Code "E1" and name "Stew" give "(E1)Stew"; a null name still prints as "(E1)null".
		return String.format("(%s)%s", getCaiShiFaID(), getCaiShiFaName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiShiFaEx)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiShiFaEx) obj).getPID();
		// Rows lacking a PID compare unequal to everything.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * One value for the class, so the hash stays the same when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// Sharing one value keeps the hash consistent with equals.
		return CaiShiFaEx.class.hashCode();
	}
}
