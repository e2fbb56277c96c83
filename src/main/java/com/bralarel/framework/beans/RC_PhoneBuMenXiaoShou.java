/*
 * Maps one sales row through JPA property access, with annotations on the getters, so the provider
 * moves every column through these accessors. getXiaoJi and getUpload replace null with zero or
 * false, and that replacement is what gets stored. Equality and hashing depend only on the
 * database-generated PID, and getDspName is a derived label that is never stored.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class RC_PhoneBuMenXiaoShou 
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
 		// A null subtotal is read and stored as BigDecimal.ZERO at scale 0, so use compareTo
 		// rather than equals against scaled values.
 		if (xiaoJi==null) return BigDecimal.ZERO;
		// Half-even rounding to scale 10 turns 2.00000000025 into 2.0000000002 and 2.00000000035
		// into 2.0000000004.
		return xiaoJi.setScale(10, BigDecimal.ROUND_HALF_EVEN);
	}

    @Basic
	@Column(name = "Upload")
	public Boolean getUpload() {
		// A null flag comes back, and is persisted, as false.
		if (upload==null) return false;
		return upload;
	}

    @Transient
 	public String getDspName() {
    	// Returns the bare name when ID is null. Otherwise ID "B7" and name "North" produce
    	// "(B7)North".
    	if (getID()==null) return getName();
     	return String.format("(%s)%s", getID(), getName());
 	}
    
    @Override
    public boolean equals(Object other) {
         if (!(other instanceof RC_PhoneBuMenXiaoShou) ) return false;
         Integer id = getPID();
         Integer id2 = ((RC_PhoneBuMenXiaoShou) other).getPID();
         // Two instances are equal only if both carry the same non-null PID.
         return (id != null && id2 != null) ? id.equals(id2) : false;
   }
    
   @Override
   public int hashCode() {
         Integer id = getPID();        
         // Uses the PID value as the hash once it is set, and the identity hash before that.
         return (id != null) ? (id) : super.hashCode();
   }    

}
