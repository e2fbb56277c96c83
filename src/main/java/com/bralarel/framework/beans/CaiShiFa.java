/*
 * Maps a JPA entity with a generated key, a code, a name, two description strings and a
 * many-to-one link to a XiaoFeiCaiPing. It owns four lazily loaded child sets, and each child
 * holds the link through its shiFa property. Cascade ALL and delete-orphan tie those children's
 * lifetimes to this row. Equality compares the PID, while hashCode returns one value for the whole
 * class.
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
 * CaiShiFa entity.
 */
@Entity
public class CaiShiFa {

	private Integer pID;
	private Integer pIDTmp;
	private String caiShiFaID;
	private String caiShiFaName;
	private String miaoShu;
	private String miaoShuTmp;
	private XiaoFeiCaiPing cai;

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

	public void setCai(XiaoFeiCaiPing cai) {
		this.cai = cai;
	}

	/**
	 * The Cai foreign-key column is written from this field.
	 */
	@ManyToOne
	@JoinColumn(name = "Cai")
	public XiaoFeiCaiPing getCai() {
		return cai;
	}

	/**
	 * The child's shiFa field owns each link (as XiaoFeiCaiPing.getShiFas); deleting or copying this
	 * row follows these sets.
	 */
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="BuWei")
	public Set<BuWeiInShiFa> getBuWeis(){ return buWeis; }
	/**
	 * The private setter lets Hibernate install its own collection on load; the initial empty set
	 * lets addBuWei work on a new object.
	 */
	private void setBuWeis(Set<BuWeiInShiFa> s){ buWeis=s; } private Set<BuWeiInShiFa> buWeis = new HashSet<BuWeiInShiFa>();
	/**
	 * Adds to this side only; the child's shiFa must also point here, because the mappedBy side is
	 * not what JPA writes.
	 */
	public void addBuWei(BuWeiInShiFa buWei){buWeis.add(buWei);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="ZuoFa")
	public Set<ZuoFaInShiFa> getZuoFas(){ return zuoFas; }
	/**
	 * As with buWeis, callers should change the returned set in place, since Hibernate rejects a
	 * delete-orphan collection that has been swapped for another instance.
	 */
	private void setZuoFas(Set<ZuoFaInShiFa> s){ zuoFas=s; } private Set<ZuoFaInShiFa> zuoFas = new HashSet<ZuoFaInShiFa>();
	/**
	 * Like addBuWei, this also needs the child's shiFa set before the link is stored.
	 */
	public void addZuoFa(ZuoFaInShiFa zuoFa){zuoFas.add(zuoFa);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="KuoWei")
	public Set<KuoWeiInShiFa> getKuoWeis(){ return kuoWeis; }
	private void setKuoWeis(Set<KuoWeiInShiFa> s){ kuoWeis=s; } private Set<KuoWeiInShiFa> kuoWeis = new HashSet<KuoWeiInShiFa>();
	/**
	 * Taking an item back out of kuoWeis deletes its row at flush, through delete-orphan.
	 */
	public void addKuoWei(KuoWeiInShiFa kuoWei){kuoWeis.add(kuoWei);}
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name="YaoQiu")
	public Set<YaoQiuInShiFa> getYaoQius(){ return yaoQius; }
	private void setYaoQius(Set<YaoQiuInShiFa> s){ yaoQius=s; } private Set<YaoQiuInShiFa> yaoQius = new HashSet<YaoQiuInShiFa>();
	/**
	 * Adds to this side only, so the child's shiFa must also be set for the link to be stored.
	 */
	public void addYaoQiu(YaoQiuInShiFa yaoQiu){yaoQius.add(yaoQiu);}

	/**
	 * "(ID)Name", or the name alone while the ID is null.
	 */
	@Transient
	public String getDspName() {
		if (getCaiShiFaID() == null) {
			return getCaiShiFaName();
		}
		// Code "S1" and name "Fried" give "(S1)Fried"; an empty code gives "()Fried".
		return String.format("(%s)%s", getCaiShiFaID(), getCaiShiFaName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CaiShiFa)) return false;
		Integer id1 = getPID();
		Integer id2 = ((CaiShiFa) obj).getPID();
		// Without a PID on both sides the result is false, even for two unsaved copies with the
		// same fields.
		if (id1 == null || id2 == null) return false;
		return id1.equals(id2);
	}

	/**
	 * One value for the class, so the hash stays the same when the insert assigns PID.
	 */
	@Override
	public int hashCode() {
		// Equal objects trivially share this value, so hashCode stays consistent with equals.
		return CaiShiFa.class.hashCode();
	}
}
