/*
 * Maps a string resource: the common PID, PIDTmp, ID and name, a StrResType, a key, three language
 * texts and a remark. All mapping sits on the getters, and none of them applies a default, so
 * unset columns read as null. Equality and hashing use the database PID.
 */
package com.bralarel.framework.beans;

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
public class WL_StrResource {
	
	/* property group */

	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	
	/**
	 * Stored by constant name through EnumType.STRING, so renaming a StrResType constant stops old
	 * rows from loading, while reordering the constants does no harm.
	 */
	private StrResType type;
	/**
	 * The mapping puts no unique constraint on StrKey, so it alone does not stop two rows sharing
	 * a key.
	 */
	private String strKey;
	/**
	 * Lan1 to Lan3 each hold the text in one language, and an unset one reads as null.
	 */
	private String lan1;
	private String lan2;
	private String lan3;
	private String remark;
	

	/* getter and setter */
    
	public void setPID(Integer pID) { this.pID = pID; }	
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name = "PID")	
	public Integer getPID() { return this.pID; }

	public void setPIDTmp(Integer pIDTmp) { this.pIDTmp = pIDTmp; }
	@Basic @Column(name = "PIDTmp")	
	public Integer getPIDTmp() { return this.pIDTmp; }

	public void setID(String iD) { this.iD = iD; }	
	@Basic @Column(name = "ID")	
	public String getID() { return this.iD; }

	public void setName(String name) { this.name = name; }	
	@Basic @Column(name = "Name")	
	public String getName() { return this.name; }

	public void setType(StrResType type) { this.type = type; }
	@Enumerated(EnumType.STRING) @Column(name = "Type")	
	public StrResType getType() { return this.type; }

	public void setStrKey(String strKey) { this.strKey = strKey; }	
	@Basic @Column(name = "StrKey")	
	public String getStrKey() { return this.strKey; }

	public void setLan1(String lan1) { this.lan1 = lan1; }	
	@Basic @Column(name = "Lan1")	
	public String getLan1() { return this.lan1; }

	public void setLan2(String lan2) { this.lan2 = lan2; }	
	@Basic @Column(name = "Lan2")	
	public String getLan2() { return this.lan2; }

	public void setLan3(String lan3) { this.lan3 = lan3; }	
	@Basic @Column(name = "Lan3")	
	public String getLan3() { return this.lan3; }

	public void setRemark(String remark) { this.remark = remark; }
	@Basic @Column(name = "Remark")	
	public String getRemark() { return this.remark; }

	@Transient
	public String getDspName() { return (this.getID() == null) ? this.getName() :
				String.format("(%s)%s", this.getID(), this.getName()); }

	@Override
	public boolean equals(Object other) {
		// The unbraced block after the return only compares PIDs; if either PID is null, control
		// falls through to the final false.
		if(!(other instanceof WL_StrResource)) return false; {
			Integer pid0 = this.getPID();
			Integer pid1 = ((WL_StrResource)other).getPID();
			if(pid0 != null && pid1 != null) return pid0.equals(pid1);
		} return false;
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		// A saved row hashes to its PID, so PID 9 gives 9; before that the identity hash is used.
		if(pid != null) return pid.intValue();
		return super.hashCode();
	}

}
