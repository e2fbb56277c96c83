/*
 * Maps one database row through JPA property access: the mapping annotations sit on the getters,
 * so the persistence provider reads and writes each mapped column through these accessors, and the
 * database assigns PID on insert. Alongside the plain column values, it builds a display name from
 * ID and Name, and bases equality and hashing on PID alone.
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

@Entity
public class RC_CheZhuTaoCanDetailUpg {
	private Integer pID;
	private Integer pIDTmp;
	
	private String iD;
	private String name;
	private String chePaiHaoMa;

	private String mainCai; // 主菜
	private String subCai; // 配菜

	private Integer surplusAmt; // 剩余数量
	private Integer buyAmt; // 已买数量
	
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

	
	public void setPID(Integer pid)
	{
		this.pID = pid;
	}

	/**
	 * IDENTITY leaves PID null until the database inserts the row, so equals and hashCode see a
	 * null PID for any instance that has not been saved yet.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID()
	{
		return this.pID;
	}

	public void setPIDTmp(Integer PIDTmp)
	{
		 this.pIDTmp = PIDTmp;
	}

	@Basic()
	@Column(name = "PIDTmp")
	public Integer getPIDTmp()
	{
		return this.pIDTmp;
	}

	
	public void setID(String id)
	{
		this.iD = id;
	}

	@Basic()
	@Column(name = "ID")
	public String getID()
	{
		return this.iD;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Basic()
	@Column(name = "Name")
	public String getName()
	{
		return this.name;
	}

	public void setChePaiHaoMa(String chePaiHaoMa)
	{
		this.chePaiHaoMa = chePaiHaoMa;
	}

	@Basic()
	@Column(name = "ChePaiHaoMa")
	public String getChePaiHaoMa()
	{
		return this.chePaiHaoMa;
	}

	public void setMainCai(String mainCai)
	{
		this.mainCai = mainCai;
	}

	@Basic()
	@Column(name="MainCai")
	public String getMainCai()
	{
		return mainCai;
	}

	public void setSubCai(String subCai)
	{
		this.subCai = subCai;
	}
	
	@Basic()
	@Column(name="SubCai")
	public String getSubCai()
	{
		return subCai;
	}

	public void setSurplusAmt(Integer surplusAmt)
	{
		this.surplusAmt = surplusAmt;
	}

	@Basic()
	@Column(name = "SurplusAmt")
	public Integer getSurplusAmt()
	{
		return this.surplusAmt;
	}

	public void setBuyAmt(Integer buyAmt)
	{
		this.buyAmt = buyAmt;
	}

	@Basic()
	@Column(name = "BuyAmt")
	public Integer getBuyAmt()
	{
		return this.buyAmt;
	}

	
	public void setIsUpdateUpg(Integer isUpdateUpg)
	{
		this.isUpdateUpg = isUpdateUpg;
	}

	@Basic()
	@Column(name = "IsUpdateUpg")
	public Integer getIsUpdateUpg()
	{
		return this.isUpdateUpg;
	}

	
	public void setZzjgIDUpg(String zzjgIDUpg)
	{
		this.zzjgIDUpg = zzjgIDUpg;
	}

	@Basic()
	@Column(name = "ZzjgIDUpg")
	public String getZzjgIDUpg()
	{
		return this.zzjgIDUpg;
	}
	
	public void setUpdateTimeUpg(Timestamp updateTimeUpg)
	{
		this.updateTimeUpg = updateTimeUpg;
	}

	@Basic()
	@Column(name = "UpdateTimeUpg")
	public Timestamp getUpdateTimeUpg()
	{
		return this.updateTimeUpg;
	}

	public void setPidUpg(Integer setPidUpg)
	{
		this.pidUpg = setPidUpg;
	}

	@Basic()
	@Column(name = "PidUpg")
	public Integer getPidUpg()
	{
		return this.pidUpg;
	}

	
	@Transient
	public String getDspName()
	{
		if (getID() == null) {
			return getName();
		} else {
			return String.format("(%s)%s", getID(), getName());
		}
	}

	@Override
	public boolean equals(Object other)
	{
		// instanceof is false for null, so equals(null) returns false without reaching the casts.
		if (!(other instanceof RC_CheZhuTaoCanDetailUpg))
			return false;

		Integer pid = getPID();
		Integer otherPid = ((RC_CheZhuTaoCanDetailUpg) other).getPID();
		// Only two non-null PIDs can match, so an instance with a null PID equals no object,
		// itself included.
		if (pid != null && otherPid != null)
			return pid.equals(otherPid);
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		Integer pid = getPID();
		// The hash is the PID value when PID is set and the Object identity hash otherwise, so it
		// changes once the database fills in PID.
		if (pid != null)
			return pid.intValue();
		else
			return super.hashCode();
	}	
}
