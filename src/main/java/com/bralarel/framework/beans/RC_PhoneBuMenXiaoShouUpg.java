/*
 * Maps one sales row plus four extra columns ending in Upg, using JPA property access: the
 * annotations are on the getters, so the provider reads and writes only through these accessors.
 * getXiaoJi and getUpload default null to zero or false, and that default is also what the
 * provider persists. The Upg getters pass values through unchanged, nulls included. Identity for
 * equals and hashCode comes solely from the database-generated PID, while getDspName is a display
 * label excluded from mapping.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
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
public class RC_PhoneBuMenXiaoShouUpg 
{
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Date yingYeRiQi;
	private String jiTuanID;
	private String jiTuanName;
	private String fenDianID;
	private String fenDianName;
	private BigDecimal xiaoJi;
	private Boolean upload;

	/**
	 * These four fields have bare getters with no defaulting, so whatever a caller sets, null
	 * included, goes straight to the column.
	 */
	private Integer isUpdateUpg;
	private String zzjgIDUpg;
	private Timestamp updateTimeUpg;
	private Integer pidUpg;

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
    
	public void setYingYeRiQi(Date yingYeRiQi) {
		this.yingYeRiQi = yingYeRiQi;
	}

    @Basic
	@Column(name = "YingYeRiQi")
	public Date getYingYeRiQi() {
		return yingYeRiQi;
	}

	public void setJiTuanID(String jiTuanID) {
		this.jiTuanID = jiTuanID;
	}

    @Basic
	@Column(name = "JiTuanID")
	public String getJiTuanID() {
		return jiTuanID;
	}
	
	public void setJiTuanName(String jiTuanName) {
		this.jiTuanName = jiTuanName;
	}
	
    @Basic
	@Column(name = "JiTuanName")
	public String getJiTuanName() {
		return jiTuanName;
	}

	public void setFenDianID(String fenDianID) {
		this.fenDianID = fenDianID;
	}

    @Basic
 	@Column(name = "FenDianID")
	public String getFenDianID() {
		return fenDianID;
	}
    
	public void setFenDianName(String fenDianName) {
		this.fenDianName = fenDianName;
	}

    @Basic
 	@Column(name = "FenDianName")
	public String getFenDianName() {
		return fenDianName;
	}
	
	public void setXiaoJi(BigDecimal xiaoJi) {
 		this.xiaoJi = xiaoJi;
	}
	
	public void setUpload(Boolean upload) {
		this.upload = upload;
	}

    @Basic
	@Column(name = "XiaoJi",precision=19,scale=10)
	public BigDecimal getXiaoJi() {
 		// Null becomes BigDecimal.ZERO with scale 0 for both readers and persistence; equals
 		// against a scale-10 zero is false, so compare with compareTo.
 		if (xiaoJi==null) return BigDecimal.ZERO;
		// Scale is forced to the column's 10 places with half-even rounding. For example,
		// 5.12345678945 becomes 5.1234567894 (kept digit 4 is even) and 5.12345678955 becomes
		// 5.1234567896.
		return xiaoJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

    @Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		// A null flag is reported and persisted as false.
		if (upload==null) return false;
		return upload;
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

    @Transient
 	public String getDspName() {
    	// The name stands alone when ID is null. ID "C3" and name "East" give "(C3)East", and a
    	// null name prints as "(C3)null".
    	if (getID()==null) return getName();
     	return String.format("(%s)%s", getID(), getName());
 	}
    
    @Override
    public boolean equals(Object other) {
         if (!(other instanceof RC_PhoneBuMenXiaoShouUpg) ) return false;
         Integer id = getPID();
         Integer id2 = ((RC_PhoneBuMenXiaoShouUpg) other).getPID();
         // Returns false whenever either PID is null. A subclass instance passes the instanceof
         // check.
         return (id != null && id2 != null) ? id.equals(id2) : false;
   }
    
   @Override
   public int hashCode() {
         Integer id = getPID();        
         // PID 7 hashes to 7. Without a PID, the identity hash is used, so the value changes once
         // the insert assigns a PID.
         return (id != null) ? (id) : super.hashCode();
   }    

}
