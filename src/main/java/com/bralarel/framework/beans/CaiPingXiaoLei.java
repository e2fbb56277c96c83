/*
 * Maps one row as a JPA entity using property access: a set of scalar columns, a many-to-one link
 * to a CaiPingDaiLei through the DaiLei column, and nine lazily loaded child sets. Each child set
 * is mapped by a field on the child class, so the child side holds the foreign key. Each set is
 * cascaded with ALL plus Hibernate's delete-orphan, so saving or deleting this row carries through
 * to its children, and dropping a child from a set deletes that child's row. The add methods only
 * change this side of the link. Equality and hashing use the generated PID alone.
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
 * 菜品小类
 */
@Entity
public class CaiPingXiaoLei 
{
    /**
     * Set by the database identity column on insert; null before that.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String caiPingXiaoLeiID;
    private String caiPingXiaoLeiName;
    private Integer showOrder;
    private Integer overTime;
    private Boolean hide;
    private Boolean hideInPad;
    private String caiPingXiaoLeiName2;
    private String caiPingXiaoLeiName3;
    private Boolean noShowZuoFa;
    private Boolean buJiChengTYZF;		// 不继承通用做法
    private Boolean buJiChengDLZF;		// 不继承大类做法
    private Boolean buKeDuoXuan;		// 不可多选
    private Boolean isBenDi;			// 是否本地
    private Boolean baoBiaoXianShiCPXL;        //报表显示菜品小类
	/**
	 * Annotating the getter puts the whole entity on property access, so new mappings belong on
	 * getters, not fields.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {
		return pID;
	}
	public void setPID(Integer pID) {
		this.pID = pID;
	}
	
	@Basic
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {
		return pIDTmp;
	}
	public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}
	
	@Basic
	@Column(name = "CaiPingXiaoLeiID")
	public String getCaiPingXiaoLeiID() {
		return caiPingXiaoLeiID;
	}
	public void setCaiPingXiaoLeiID(String caiPingXiaoLeiID) {
		this.caiPingXiaoLeiID = caiPingXiaoLeiID;
	}
	
	@Basic
	@Column(name = "CaiPingXiaoLeiName")
	public String getCaiPingXiaoLeiName() {
		return caiPingXiaoLeiName;
	}
	public void setCaiPingXiaoLeiName(String caiPingXiaoLeiName) {
		this.caiPingXiaoLeiName = caiPingXiaoLeiName;
	}
	
	@Basic
	@Column(name = "ShowOrder")
	public Integer getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}
	
	@Basic
	@Column(name = "OverTime")
	public Integer getOverTime() {
		return overTime;
	}
	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}
	
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// Null is returned as false here and in the other Boolean getters. Because the provider
		// reads through the getter, a null field is treated as false when written.
		if (this.hide == null)
			return false;
		return hide;
	}
	public void setHide(Boolean hide) {
		this.hide = hide;
	}
	
	@Basic
	@Column(name = "HideInPad")
	public Boolean getHideInPad() {
		if (this.hideInPad == null)
			return false;
		return hideInPad;
	}
	public void setHideInPad(Boolean hideInPad) {
		this.hideInPad = hideInPad;
	}
	
	@Basic
	@Column(name = "CaiPingXiaoLeiName2")
	public String getCaiPingXiaoLeiName2() {
		return caiPingXiaoLeiName2;
	}
	public void setCaiPingXiaoLeiName2(String caiPingXiaoLeiName2) {
		this.caiPingXiaoLeiName2 = caiPingXiaoLeiName2;
	}
	
	@Basic
	@Column(name = "CaiPingXiaoLeiName3")
	public String getCaiPingXiaoLeiName3() {
		return caiPingXiaoLeiName3;
	}
	public void setCaiPingXiaoLeiName3(String caiPingXiaoLeiName3) {
		this.caiPingXiaoLeiName3 = caiPingXiaoLeiName3;
	}
	
	@Basic
	@Column(name = "NoShowZuoFa")
	public Boolean getNoShowZuoFa() {
		if (this.noShowZuoFa == null)
			return false;
		return noShowZuoFa;
	}
	public void setNoShowZuoFa(Boolean noShowZuoFa) {
		this.noShowZuoFa = noShowZuoFa;
	}
	
	@Basic
	@Column(name = "BuJiChengTYZF")
	public Boolean getBuJiChengTYZF() {
		if (buJiChengTYZF == null)
			return false;
		return buJiChengTYZF;
	}
	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
	}
	
	@Basic
	@Column(name = "BuJiChengDLZF")
	public Boolean getBuJiChengDLZF() {
		// Like the other flags, an unset value reads as false.
		if (buJiChengDLZF == null)
			return false;
		return buJiChengDLZF;
	}
	public void setBuJiChengDLZF(Boolean buJiChengDLZF) {
		this.buJiChengDLZF = buJiChengDLZF;
	}
	
	@Basic
	@Column(name = "BuKeDuoXuan")
	public Boolean getBuKeDuoXuan() {
		if (buKeDuoXuan == null)
			return false;
		return buKeDuoXuan;
	}
	public void setBuKeDuoXuan(Boolean buKeDuoXuan) {
		this.buKeDuoXuan = buKeDuoXuan;
	}
	
	@Basic
	@Column(name = "IsBenDi")
	public Boolean getIsBenDi() {
		if (isBenDi == null)
			return false;
		return isBenDi;
	}
	public void setIsBenDi(Boolean isBenDi) {
		this.isBenDi = isBenDi;
	}
        
	@Basic
	@Column(name = "BaoBiaoXianShiCPXL")
	public Boolean getBaoBiaoXianShiCPXL() {
		// Null reads as false, so an unset row behaves as if the flag were off.
		if (this.baoBiaoXianShiCPXL == null)
			return false;
		return baoBiaoXianShiCPXL;
	}
	public void setBaoBiaoXianShiCPXL(Boolean baoBiaoXianShiCPXL) {
		this.baoBiaoXianShiCPXL = baoBiaoXianShiCPXL;
	}
	
	/**
	 * Transient, so it is not persisted. ID "B02" with name "Rice" gives "(B02)Rice". A null ID
	 * gives just the name, possibly null. A null name with an ID prints as "(B02)null".
	 */
	@Transient
	public String getDspName()
	{
		if (getCaiPingXiaoLeiID() == null)
			return getCaiPingXiaoLeiName();
		return String.format("(%s)%s", 
				getCaiPingXiaoLeiID(), 
				getCaiPingXiaoLeiName());
	}
	
	/**
	 * Declared next to its accessors; the mapping annotations are on getDaiLei, in keeping with
	 * property access.
	 */
	private CaiPingDaiLei daiLei;
	public void setDaiLei(CaiPingDaiLei daiLei) { this.daiLei = daiLei; }
	/**
	 * A JPA many-to-one fetches eagerly by default, so loading this entity also loads its
	 * CaiPingDaiLei. The DaiLei column holds the foreign key.
	 */
	@ManyToOne()
    @JoinColumn(name = "DaiLei")
    public CaiPingDaiLei getDaiLei() { return daiLei; }
	
    private Set<CaiPing> caiPings = new HashSet<CaiPing>();
    /**
     * Only adds to this side. Because the set is mapped by the child's xiaoLei property, the child
     * must also point back here for the link to be stored.
     */
    public void addCaiPing(CaiPing caiPing) { this.caiPings.add(caiPing); }
    /**
     * Private so that only the provider swaps in its persistent collection on load. Callers change
     * the contents through the getter or the add method.
     */
    private void setCaiPings(Set<CaiPing> caiPings) {this.caiPings = caiPings;}
    /**
     * Delete-orphan tracking is tied to the collection instance that was loaded, so change the
     * returned set in place rather than replacing it. Removing an element deletes that CaiPing row
     * on flush.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPing")  
    public Set<CaiPing> getCaiPings() { return caiPings; }
    
    private Set<CaiPingZuoFa> zuoFas = new HashSet<CaiPingZuoFa>();
    /**
     * Like the other add methods, this links only this side. The owning side is the child's caiLei
     * property, which must also be set.
     */
    public void addZuoFa(CaiPingZuoFa zuoFa) { this.zuoFas.add(zuoFa); }
    private void setZuoFas(Set<CaiPingZuoFa> zuoFas) {this.zuoFas = zuoFas;}
    /**
     * The mapping name here is caiLei, not xiaoLei as on most of the other sets.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "ZuoFa")  
    public Set<CaiPingZuoFa> getZuoFas() { return zuoFas; }
                
    private Set<TaiQuCaiPin> taiQuCaiPs = new HashSet<TaiQuCaiPin>();
    /**
     * The link is stored through the child's caiPingXiaoL property, so set that as well.
     */
    public void addTaiQuCaiP(TaiQuCaiPin taiQuCaiP) { this.taiQuCaiPs.add(taiQuCaiP); }
    private void setTaiQuCaiPs(Set<TaiQuCaiPin> taiQuCaiPs) {this.taiQuCaiPs = taiQuCaiPs;}
    /**
     * Mapped by caiPingXiaoL on TaiQuCaiPin. Cascade and orphan removal work the same as for
     * caiPings.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "caiPingXiaoL")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "TaiQuCaiP")  
    public Set<TaiQuCaiPin> getTaiQuCaiPs() { return taiQuCaiPs; }
            
    private Set<CaiPingXingZhuang> xingZhuangs = new HashSet<CaiPingXingZhuang>();
    public void addXingZhuang(CaiPingXingZhuang xingZhuang) { this.xingZhuangs.add(xingZhuang); }
    private void setXingZhuangs(Set<CaiPingXingZhuang> xingZhuangs) {this.xingZhuangs = xingZhuangs;}
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "XingZhuang")  
    public Set<CaiPingXingZhuang> getXingZhuangs() { return xingZhuangs; }

    private Set<CpInZheKouFanShi> discountTypes = new HashSet<CpInZheKouFanShi>();
    public void addDiscountType(CpInZheKouFanShi discountType) { this.discountTypes.add(discountType); }
    private void setDiscountTypes(Set<CpInZheKouFanShi> discountTypes) {this.discountTypes = discountTypes;}
    /**
     * As with the other sets, removing a discount entry from this set deletes its row, and
     * deleting this entity deletes all of them.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "DiscountType")
    public Set<CpInZheKouFanShi> getDiscountTypes() { return discountTypes; }

    private Set<RC_CpInJiFenFangShi> jiFenTypes = new HashSet<RC_CpInJiFenFangShi>();
    public void addJiFenType(RC_CpInJiFenFangShi jiFenType) { this.jiFenTypes.add(jiFenType); }
    private void setJiFenTypes(Set<RC_CpInJiFenFangShi> jiFenTypes) {this.jiFenTypes = jiFenTypes;}
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenType")
    public Set<RC_CpInJiFenFangShi> getJiFenTypes() { return jiFenTypes; }

    private Set<RC_CaiPinExchangeMode> jiFenDuiHuans = new HashSet<RC_CaiPinExchangeMode>();
    public void addJiFenDuiHuan(RC_CaiPinExchangeMode jiFenDuiHuan) { this.jiFenDuiHuans.add(jiFenDuiHuan); }
    private void setJiFenDuiHuans(Set<RC_CaiPinExchangeMode> jiFenDuiHuans) {this.jiFenDuiHuans = jiFenDuiHuans;}
    /**
     * Mapped by the child's xiaoLei property. Orphan removal deletes exchange modes that are taken
     * out of the set.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "JiFenDuiHuan")
    public Set<RC_CaiPinExchangeMode> getJiFenDuiHuans() { return jiFenDuiHuans; }

    private Set<RC_CaiPinShowMode> caiPinShowModes = new HashSet<RC_CaiPinShowMode>();
    public void addCaiPinShowMode(RC_CaiPinShowMode caiPinShowMode) { this.caiPinShowModes.add(caiPinShowMode); }
    private void setCaiPinShowModes(Set<RC_CaiPinShowMode> caiPinShowModes) {this.caiPinShowModes = caiPinShowModes;}
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowMode")
    public Set<RC_CaiPinShowMode> getCaiPinShowModes() { return caiPinShowModes; }

    private Set<RC_CaiPinShowModeItem> caiPinShowModeItems = new HashSet<RC_CaiPinShowModeItem>();
    public void addCaiPinShowModeItem(RC_CaiPinShowModeItem caiPinShowModeItem) { this.caiPinShowModeItems.add(caiPinShowModeItem); }
    private void setCaiPinShowModeItems(Set<RC_CaiPinShowModeItem> caiPinShowModeItems) {this.caiPinShowModeItems = caiPinShowModeItems;}
    /**
     * Last of the cascaded child sets. Anything added here is saved along with this entity.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "xiaoLei")
    @Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
    @Column(name = "CaiPinShowModeItem")
    public Set<RC_CaiPinShowModeItem> getCaiPinShowModeItems() { return caiPinShowModeItems; }
		
    @Override
    public boolean equals(Object thatObj)
    {
        // instanceof accepts provider proxy subclasses, and getPID() lets a proxy answer with its
        // identifier without reading the field directly.
        if (!(thatObj instanceof CaiPingXiaoLei))
        	return false;
        Integer thisPID = getPID();
        Integer thatPID = ((CaiPingXiaoLei)thatObj).getPID();
        // Equality is decided only when both instances have a PID. Otherwise the result is false.
        if ((thisPID == null) || (thatPID == null))
        	return false;
        return thisPID.equals(thatPID);
    }  
    
    @Override
    public int hashCode()
    {
        // The PID doubles as the hash, which matches equals. Before insert the identity hash is
        // used, and it changes once the PID is assigned.
        Integer thisPID = getPID();
        if (thisPID != null)
        	return thisPID;
        return super.hashCode();
    }
}
