/*
 * Maps one row of this entity through JPA. The mapping annotations sit on the getters, so the
 * provider uses property access and reads and writes through these accessors. Besides the mapped
 * columns, the class offers a derived display name and equality keyed on the generated PID.
 */
package com.bralarel.framework.beans;

import java.sql.Timestamp;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class Prn_CaiPinAndLinesUpg {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private CategoryLines gwLine;
	private Integer caiP;
	private Integer caiPingDaiL;
	private Integer caiPingXiaoL;
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;


	public void setPID(Integer pID) {
		this.pID = pID;
	}

	/**
	 * IDENTITY lets the database assign PID on insert, so it stays null until the row is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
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

	public void setID(String iD) {
		this.iD = iD;
	}

	@Basic
	@Column(name = "ID")
	public String getID() {
		return iD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Basic
	@Column(name = "Name")
	public String getName() {
		return name;
	}

	public void setGwLine(CategoryLines gwLine) {
		this.gwLine = gwLine;
	}

	/**
	 * Stored as the CategoryLines constant's name, so reordering constants is harmless. Renaming a
	 * constant stops rows holding the old name from being read back.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "GwLine")
	public CategoryLines getGwLine() {
		return gwLine;
	}

	public void setCaiP(Integer caiP) {
		this.caiP = caiP;
	}

	@Basic
	@Column(name = "CaiP")
	public Integer getCaiP() {
		return caiP;
	}

	public void setCaiPingDaiL(Integer caiPingDaiL) {
		this.caiPingDaiL = caiPingDaiL;
	}

	@Basic
	@Column(name = "CaiPingDaiL")
	public Integer getCaiPingDaiL() {
		return caiPingDaiL;
	}

	public void setCaiPingXiaoL(Integer caiPingXiaoL) {
		this.caiPingXiaoL = caiPingXiaoL;
	}

	@Basic
	@Column(name = "CaiPingXiaoL")
	public Integer getCaiPingXiaoL() {
		return caiPingXiaoL;
	}

	public void setIsUpdateUpg(Integer isUpdateUpg) {
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg() {
		return isUpdateUpg;
	}

	public void setZzjgIDUpg(String zzjgIDUpg) {
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg() {
		return zzjgIDUpg;
	}

	public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg() {
		return updateTimeUpg;
	}

	public void setPidUpg(Integer pidUpg) {
		this.pidUpg = pidUpg;
	}

	@Basic
	@Column(name = "PidUpg")
	public Integer getPidUpg() {
		return pidUpg;
	}
	
	// "(ID)Name", or just the name when there is no ID
	@Transient
	public String getDspName()
	{
	    // String.format prints a null name as "null". ID "A1" with name "Soup" gives "(A1)Soup",
	    // and ID "A1" with name null gives "(A1)null".
	    if(getID() == null)
	        return getName();
	    return String.format("(%s)%s", getID(), getName());
	}
	

	/**
	 * Two objects are equal only when both carry a non-null PID and the PIDs match. Null or an
	 * object that is not an instance of this class returns false, while subclass instances pass
	 * the instanceof test.
	 */
	@Override
    public boolean equals(Object object)
    {
        if (!(object instanceof Prn_CaiPinAndLinesUpg))
        {
            return false;
        }
        Integer thisID = this.getPID();
        Integer objID = ((Prn_CaiPinAndLinesUpg) object).getPID();
        if (null == thisID || null == objID)
        {
            return false;
        }


        return thisID.equals(objID);
    }

    /**
     * Uses the PID's int value, so PID 42 hashes to 42. Without a PID it falls back to Object's
     * identity hash.
     */
    @Override
    public int hashCode()
    {
        Integer thisID = this.getPID();
        if (null == thisID) { return super.hashCode(); }
        return thisID.intValue();
    }
	
}
