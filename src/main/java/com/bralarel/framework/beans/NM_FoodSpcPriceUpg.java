/*
 * Maps a row as a JPA entity with the same columns and getter behaviour as NM_FoodSpcPriceTemp
 * (PID, PIDTmp, ID, Name, StartDate, EndDate, Enable, seven weekday flags, Priority) plus four
 * more: IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Annotations are on the getters, so JPA
 * uses property access and every column is read and written through these accessors. Boolean
 * getters turn null into false, getDspName is an unmapped label, and equals and hashCode key on
 * PID, with an identity shortcut in equals that NM_FoodSpcPriceTemp lacks.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class NM_FoodSpcPriceUpg {

    public void setPID(Integer pID) {
		this.pID = pID;
	}
	/**
	 * PID comes from the database's identity column on insert, so it is normally null until the
	 * instance has been persisted.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
    public Integer getPID() {
        return pID;
    }
    private Integer pID;
    
    public void setPIDTmp(Integer pIDTmp) {
		this.pIDTmp = pIDTmp;
	}

    @Basic
    @Column(name = "PIDTmp")
	public Integer getPIDTmp() {
        return pIDTmp;
    }
    private Integer pIDTmp;
    
    public void setID(String iD) {
        this.iD = iD;
    }
    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }
    private String iD;
    
    public void setName(String name) {
        this.name = name;
    }
    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }
    private String name;
    
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    @Basic
    @Column(name = "StartDate")
    public Date getStartDate() {
        return startDate;
    }
    private Date startDate;
    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    @Basic
    @Column(name = "EndDate")
    public Date getEndDate() {
        return endDate;
    }
    private Date endDate;
    
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
    @Basic
    @Column(name = "Enable")
    public Boolean getEnable() {
    	// A null Enable reads as false, and because the provider reads through this getter, false
    	// is also what gets written.
    	if(enable == null)
    		return false;
        return enable;
    }
    private Boolean enable;
    
    public void setMonday(Boolean monday) {
        this.monday = monday;
    }
    /**
     * Each weekday getter applies the same null-to-false rule as getEnable.
     */
    @Basic
    @Column(name = "Monday")
    public Boolean getMonday() {
    	if(monday == null)
    		return false;
        return monday;
    }
    private Boolean monday;
    
    public void setTuesday(Boolean tuesday) {
        this.tuesday = tuesday;
    }
    @Basic
    @Column(name = "Tuesday")
    public Boolean getTuesday() {
    	if(tuesday == null)
    		return false;
        return tuesday;
    }
    private Boolean tuesday;
    
    public void setWednesday(Boolean wednesday) {
        this.wednesday = wednesday;
    }
    @Basic
    @Column(name = "Wednesday")
    public Boolean getWednesday() {
    	if(wednesday == null)
    		return false;
        return wednesday;
    }
    private Boolean wednesday;
    
    public void setThursday(Boolean thursday) {
        this.thursday = thursday;
    }
    @Basic
    @Column(name = "Thursday")
    public Boolean getThursday() {
    	if(thursday == null)
    		return false;
        return thursday;
    }
    private Boolean thursday;
    
    public void setFriday(Boolean friday) {
        this.friday = friday;
    }
    @Basic
    @Column(name = "Friday")
    public Boolean getFriday() {
    	if(friday == null)
    		return false;
        return friday;
    }
    private Boolean friday;
    
    public void setSaturday(Boolean saturday) {
        this.saturday = saturday;
    }
    @Basic
    @Column(name = "Saturday")
    public Boolean getSaturday() {
    	if(saturday == null)
    		return false;
        return saturday;
    }
    private Boolean saturday;
    
    public void setSunday(Boolean sunday) {
        this.sunday = sunday;
    }
    @Basic
    @Column(name = "Sunday")
    public Boolean getSunday() {
    	if(sunday == null)
    		return false;
        return sunday;
    }
    private Boolean sunday;
    
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
    /**
     * Priority has no default and may be null.
     */
    @Basic
    @Column(name = "Priority")
    public Integer getPriority() {
        return priority;
    }
    private Integer priority;

    public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}
	/**
	 * IsUpdateUpg is a plain Integer with no default, so it stays null unless set; nothing in this
	 * class restricts its values.
	 */
	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}
	private Integer isUpdateUpg;
	
	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}
	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}
	private String zzjgIDUpg;
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}
	/**
	 * Typed java.sql.Timestamp, which keeps time of day down to nanoseconds, unlike StartDate and
	 * EndDate, which are typed java.util.Date.
	 */
	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}
	private Timestamp updateTimeUpg;
	
	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}
	/**
	 * PidUpg is an ordinary column, separate from the generated PID key; no code in this class
	 * sets one from the other.
	 */
	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	private Integer pidUpg;

	/**
	 * Not mapped to a column. ID "A01" with Name "Lunch" gives "(A01)Lunch"; a null ID gives Name
	 * unchanged.
	 */
	@Transient
    public String getDspName() {
        if (getID() == null) return getName();
        return String.format("(%s)%s", getID(), getName());
    }

    @Override
    public boolean equals(Object other) {
        // The identity check makes an instance equal to itself even while its PID is null;
        // otherwise two instances match only when both PIDs are non-null and equal, so distinct
        // unsaved instances are never equal.
        if (this == other) return true;
        if (!(other instanceof NM_FoodSpcPriceUpg)) return false;
        Integer selfId = getPID();
        Integer otherId = ((NM_FoodSpcPriceUpg) other).getPID();
        if (selfId != null && otherId != null) {
            return selfId.equals(otherId);
        }
        return false;
    }

    /**
     * Uses the PID value as the hash when set and Object's identity hash before that, so the hash
     * changes when the PID is assigned.
     */
    @Override
    public int hashCode() {
        Integer selfId = getPID();
        if (selfId != null)
            return selfId;
        return super.hashCode();
    }
}
