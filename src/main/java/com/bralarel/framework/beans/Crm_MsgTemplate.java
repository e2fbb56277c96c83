/*
 * Maps a message template row: a generated PID, an ID, a name, a Crm_MsgTemplateType reference and
 * the template text. It overrides neither equals nor hashCode, so instances compare by object
 * identity.
 */
package com.bralarel.framework.beans;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * SMS template (Crm_MsgTemplate entity): Type, ID, Name, Content as AttrPanelForMsgTemplate lays them out.
 */
@Entity
public class Crm_MsgTemplate {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private Crm_MsgTemplateType type;
	private String content;

	public void setPID(Integer pID) {		this.pID = pID;	}
	/**
	 * Annotations on getters give property access; PID is null until the identity insert returns
	 * the generated key.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PID")
	public Integer getPID() {		return pID;	}

	public void setPIDTmp(Integer pIDTmp) {		this.pIDTmp = pIDTmp;	}
	@Column(name = "PIDTmp")
	public Integer getPIDTmp() {		return pIDTmp;	}

	public void setID(String iD) {		this.iD = iD;	}
	@Column(name = "ID")
	public String getID() {		return iD;	}

	public void setName(String name) {		this.name = name;	}
	@Column(name = "Name")
	public String getName() {		return name;	}

	public void setType(Crm_MsgTemplateType type) {		this.type = type;	}
	/**
	 * Many-to-one, eager by JPA default; column Type holds the foreign key to the
	 * Crm_MsgTemplateType row.
	 */
	@ManyToOne
	@JoinColumn(name = "Type")
	public Crm_MsgTemplateType getType() {		return type;	}

	public void setContent(String content) {		this.content = content;	}
	@Column(name = "Content")
	public String getContent() {		return content;	}
}
