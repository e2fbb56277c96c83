/*
 * Maps one sales-and-profit row through JPA property access: the persistence annotations sit on
 * the getters, so the provider reads and writes every column through these getter and setter
 * pairs. The three decimal getters and getUpload turn null into zero or false before anyone,
 * including the provider, sees the value. The four columns ending in Upg are carried as plain
 * values. Equality rests only on the database-generated PID, and getDspName builds a label that is
 * never stored.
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
public class RC_PhoneBuMenMaoLiUpg 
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
	private BigDecimal shouRu;
	private BigDecimal haoYong;
	private BigDecimal liRun;
	private Boolean upload;

	/**
	 * Unlike the decimal and Upload getters, the getters for these four fields do no null
	 * substitution, so a null here is written to the database as null.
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
	
	public void setShouRu(BigDecimal shouRu) {
 		this.shouRu = shouRu;
	}
	
    @Basic
 	@Column(name = "ShouRu",precision=19,scale=10)
	public BigDecimal getShouRu() {
 		// Null reads, and is persisted, as BigDecimal.ZERO with scale 0, so compare results with
 		// compareTo: ZERO.equals(new BigDecimal("0E-10")) is false.
 		if (shouRu==null) return BigDecimal.ZERO;
		// Rounds to the column scale of 10 using half-even: 0.12345678905 becomes 0.1234567890
		// because the kept digit is even, while 0.12345678915 becomes 0.1234567892.
		return shouRu.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHaoYong(BigDecimal haoYong) {
 		this.haoYong = haoYong;
	}

    @Basic
 	@Column(name = "HaoYong",precision=19,scale=10)
	public BigDecimal getHaoYong() {
 		if (haoYong==null) return BigDecimal.ZERO;
		return haoYong.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setLiRun(BigDecimal liRun) {
 		this.liRun = liRun;
	}

    @Basic
 	@Column(name = "LiRun",precision=19,scale=10)
	public BigDecimal getLiRun() {
 		if (liRun==null) return BigDecimal.ZERO;
		return liRun.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}
	
	public void setUpload(Boolean upload) {
		this.upload = upload;
	}

    @Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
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
    	// With a null ID the label is just the name. Otherwise ID "A01" and name "Sales" give
    	// "(A01)Sales", and a null name prints as "(A01)null".
    	if (getID()==null) return getName();
     	return String.format("(%s)%s", getID(), getName());
 	}
    
    @Override
    public boolean equals(Object other) {
         if (!(other instanceof RC_PhoneBuMenMaoLiUpg) ) return false;
         Integer id = getPID();
         Integer id2 = ((RC_PhoneBuMenMaoLiUpg) other).getPID();
         // Equal only when both PIDs are non-null and equal. The instanceof test also lets
         // subclasses through.
         return (id != null && id2 != null) ? id.equals(id2) : false;
   }
    
   @Override
   public int hashCode() {
         Integer id = getPID();        
         // PID 42 hashes to 42. Before the insert assigns a PID, the identity hash is used, so the
         // value changes at that point.
         return (id != null) ? (id) : super.hashCode();
   }    

}
