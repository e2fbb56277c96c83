/*
 * Maps one table row as a JPA entity whose annotations sit on the getters, so the persistence
 * provider reads and writes every column through these accessors rather than the fields. The
 * columns are flat scalar values with no relations. The row's organization, update time and PID
 * live in the extra ...Upg columns. Each Boolean getter turns a null column into false. Equality
 * and hashing use only the generated PID, so instances are told apart by database identity once
 * inserted.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * 菜品大类UPG
 */
@Entity
public class CaiPingDaiLeiUpg 
{
    /**
     * Filled by the database identity column; stays null until the row is inserted.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String caiPingDaiLeiID;
    private String caiPingDaiLeiName;
    private Integer showOrder;
    private Integer showInReport;
    private Boolean hide;
    private Boolean hideInPad;
    private String caiPingDaiLeiName2;
    private String caiPingDaiLeiName3;
    private Integer overTime;
    private Boolean noShowZuoFa;
    private Boolean buJiChengTYZF;		// 不继承通用做法
    private Boolean buKeDuoXuan;		// 不可多选
    private Boolean isBenDi;			// 是否本地
    private Integer isUpdateUpg;        //判断是否UPG
    private String zzjgIDUpg;           //UPG organizationID
    private Timestamp updateTimeUpg;    //UPG updateTime to DB
    private Integer pidUpg;             //UPG PID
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
	@Column(name = "CaiPingDaiLeiID")
	public String getCaiPingDaiLeiID() {
		return caiPingDaiLeiID;
	}
	public void setCaiPingDaiLeiID(String caiPingDaiLeiID) {
		this.caiPingDaiLeiID = caiPingDaiLeiID;
	}
	
	@Basic
	@Column(name = "CaiPingDaiLeiName")
	public String getCaiPingDaiLeiName() {
		return caiPingDaiLeiName;
	}
	public void setCaiPingDaiLeiName(String caiPingDaiLeiName) {
		this.caiPingDaiLeiName = caiPingDaiLeiName;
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
	@Column(name = "ShowInReport")
	public Integer getShowInReport() {
		return showInReport;
	}
	public void setShowInReport(Integer showInReport) {
		this.showInReport = showInReport;
	}
	
	@Basic
	@Column(name = "Hide")
	public Boolean getHide() {
		// Null is reported as false, so callers never have to null-check. The provider reads
		// through this getter too, so a null field is seen as false when the entity is written.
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
	@Column(name = "CaiPingDaiLeiName2")
	public String getCaiPingDaiLeiName2() {
		return caiPingDaiLeiName2;
	}
	public void setCaiPingDaiLeiName2(String caiPingDaiLeiName2) {
		this.caiPingDaiLeiName2 = caiPingDaiLeiName2;
	}
	
	@Basic
	@Column(name = "CaiPingDaiLeiName3")
	public String getCaiPingDaiLeiName3() {
		return caiPingDaiLeiName3;
	}
	public void setCaiPingDaiLeiName3(String caiPingDaiLeiName3) {
		this.caiPingDaiLeiName3 = caiPingDaiLeiName3;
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
		// Same null-to-false rule as the other Boolean getters.
		if (buJiChengTYZF == null)
			return false;
		return buJiChengTYZF;
	}
	public void setBuJiChengTYZF(Boolean buJiChengTYZF) {
		this.buJiChengTYZF = buJiChengTYZF;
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
	@Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }
    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }
    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }
    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }
    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }
    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }
    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }
	
	/**
	 * Not mapped to a column. With ID "A01" and name "Soup" it returns "(A01)Soup". With no ID it
	 * returns the bare name, which may itself be null. With an ID but no name, String.format
	 * prints "(A01)null".
	 */
	@Transient
	public String getDspName()
	{
		if (getCaiPingDaiLeiID() == null)
			return getCaiPingDaiLeiName();
		return String.format("(%s)%s", 
				getCaiPingDaiLeiID(), 
				getCaiPingDaiLeiName());
	}
		
    @Override
    public boolean equals(Object thatObj)
    {
        if (this == thatObj)
        	return true;
        // instanceof rather than a class comparison lets provider proxy subclasses match. Calling
        // getPID() instead of reading the field lets a proxy answer with its identifier.
        if (!(thatObj instanceof CaiPingDaiLeiUpg))
        	return false;
        Integer thisPID = getPID();
        Integer thatPID = ((CaiPingDaiLeiUpg)thatObj).getPID();
        // Distinct uninserted instances have no PID, so they never compare equal.
        if ((thisPID == null) || (thatPID == null))
        	return false;
        // Both PIDs are non-null here, so equality is purely by database key.
        return thisPID.equals(thatPID);
    }  
    
    @Override
    public int hashCode()
    {
        // Returns the PID itself, so equal instances hash alike. Before insert it falls back to
        // the identity hash, so the hash changes once the PID is assigned.
        Integer thisPID = getPID();
        if (thisPID != null)
        	return thisPID;
        return super.hashCode();
    }

}
