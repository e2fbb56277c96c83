/*
 * Maps one 菜式法 row of an order to a table, with JPA annotations on the getters so the provider
 * reads and writes state through these accessors. Each row points to one XiaoFeiCaiPingOrder
 * through the Cai column and owns four child sets, whose rows hold the link through their own
 * shiFa property. Every persistence operation cascades to those sets, and a child removed from a
 * set is deleted as an orphan. Equality depends on the generated PID alone.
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
public class CaiShiFaOrder  { // 菜式法
	private Integer pID;
	private Integer pIDTmp; 
	private String caiShiFaID; // 菜式法编号
	private String caiShiFaName; // 菜式法名称
	private String miaoShu; // 描述
	private String miaoShuTmp; 
	private BigDecimal shangCaiShuLiang; // 上菜数量
	private XiaoFeiCaiPingOrder cai;

	public void setPID(Integer pID){ this.pID=pID; }
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Column(name="PID")
	public Integer getPID(){ return pID; }

	public void setPIDTmp(Integer pIDTmp){ this.pIDTmp=pIDTmp; }
	@Basic @Column(name="PIDTmp")
	public Integer getPIDTmp(){ return pIDTmp; }

	public void setCaiShiFaID(String caiShiFaID){ this.caiShiFaID=caiShiFaID; }
	@Basic @Column(name="CaiShiFaID")
	public String getCaiShiFaID(){ return caiShiFaID; }

	public void setCaiShiFaName(String caiShiFaName){ this.caiShiFaName=caiShiFaName; }
	@Basic @Column(name="CaiShiFaName")
	public String getCaiShiFaName(){ return caiShiFaName; }

	public void setMiaoShu(String miaoShu){ this.miaoShu=miaoShu; }
	@Basic @Column(name="MiaoShu")
	public String getMiaoShu(){ return miaoShu; }

	public void setMiaoShuTmp(String miaoShuTmp){ this.miaoShuTmp=miaoShuTmp; }
	@Basic @Column(name="MiaoShuTmp")
	public String getMiaoShuTmp(){ return miaoShuTmp; }

	public void setShangCaiShuLiang(BigDecimal shangCaiShuLiang){ this.shangCaiShuLiang=shangCaiShuLiang; }
	@Basic @Column(name="ShangCaiShuLiang", precision = 19, scale = 10)
	public BigDecimal getShangCaiShuLiang(){
		// A missing value reads as BigDecimal.ZERO at scale 0, while a stored value comes back at
		// scale 10 to match the column; for example, 2.5 becomes 2.5000000000, and 1.00000000015
		// rounds half-even to 1.0000000002.
		if(shangCaiShuLiang==null) return BigDecimal.ZERO;
		return shangCaiShuLiang.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	@Transient
	public String getDspName() {
		// With no ID the bare name is shown; otherwise the ID is bracketed in front, so ID A01 and
		// name Tofu give (A01)Tofu.
		if(getCaiShiFaID()==null) return getCaiShiFaName();
		return String.format("(%s)%s", getCaiShiFaID(), getCaiShiFaName());
	}

	public void setCai(XiaoFeiCaiPingOrder cai){ this.cai=cai; }
	/**
	 * Many rows may share the same XiaoFeiCaiPingOrder.
	 */
	@ManyToOne @JoinColumn(name="Cai")
	public XiaoFeiCaiPingOrder getCai(){ return cai; }
	
	/**
	 * Because of mappedBy, the child's shiFa property owns the link, and the three sets below
	 * follow the same pattern.
	 */
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)		
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN}) 		
	@Column(name="BuWei") 
	public Set<BuWeiInShiFaOrder> getBuWeis(){ return buWeis; }
	/**
	 * The private setter lets the provider install its own lazy collection when loading.
	 */
	private void setBuWeis(Set<BuWeiInShiFaOrder> s){ buWeis=s; } private Set<BuWeiInShiFaOrder> buWeis = new HashSet<BuWeiInShiFaOrder>();
	/**
	 * This adds to this side only, so the child's shiFa must also point to this row or no link is
	 * written.
	 */
	public void addBuWei(BuWeiInShiFaOrder buWei){buWeis.add(buWei);}
	
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)		
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN}) 		
	@Column(name="ZuoFa") 
	public Set<ZuoFaInShiFaOrder> getZuoFas(){ return zuoFas; }
	private void setZuoFas(Set<ZuoFaInShiFaOrder> s){ zuoFas=s; } private Set<ZuoFaInShiFaOrder> zuoFas = new HashSet<ZuoFaInShiFaOrder>();
	public void addZuoFa(ZuoFaInShiFaOrder zuoFa){zuoFas.add(zuoFa);}
	
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)		
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN}) 		
	@Column(name="KuoWei") 
	public Set<KuoWeiInShiFaOrder> getKuoWeis(){ return kuoWeis; }
	private void setKuoWeis(Set<KuoWeiInShiFaOrder> s){ kuoWeis=s; } private Set<KuoWeiInShiFaOrder> kuoWeis = new HashSet<KuoWeiInShiFaOrder>();
	public void addKuoWei(KuoWeiInShiFaOrder kuoWei){kuoWeis.add(kuoWei);}
	
	@OneToMany(mappedBy="shiFa",cascade=CascadeType.ALL, fetch=FetchType.LAZY)		
	@Cascade({org.hibernate.annotations.CascadeType.DELETE_ORPHAN}) 		
	@Column(name="YaoQiu") 
	public Set<YaoQiuInShiFaOrder> getYaoQius(){ return yaoQius; }
	private void setYaoQius(Set<YaoQiuInShiFaOrder> s){ yaoQius=s; } private Set<YaoQiuInShiFaOrder> yaoQius = new HashSet<YaoQiuInShiFaOrder>();
	public void addYaoQiu(YaoQiuInShiFaOrder yaoQiu){yaoQius.add(yaoQiu);}
	
    @Override
    public boolean equals(Object other) {
        // A different class gives false, and so does a missing PID on either side, so rows not yet
        // saved match nothing.
        if(!(other instanceof CaiShiFaOrder) ) return false;
        Integer selfId = this.getPID();
        Integer otherId = ((CaiShiFaOrder)other).getPID();
        if ( selfId==null || otherId==null ) {
        	return false;
        }
        return selfId.equals(otherId);
    }
	
    /**
     * One value for the class, so the hash stays the same when the generated PID is assigned and a
     * hash set filled before saving still finds the instance afterwards.
     */
    @Override
    public int hashCode() {
        return CaiShiFaOrder.class.hashCode();
    }
}
