/*
 * JPA entity for one base station row, mapped through its getters, so the annotations on a getter
 * decide its column. It links to one Prn_WorkStation by the WorkStation column and holds a lazily
 * loaded set of Terminal rows whose station field carries the link. equals and hashCode rest only
 * on the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

@Entity
public class BaseStation {
	private Integer pID;
	private Integer pIDTmp;
	private String iD;
	private String name;
	private ComPort com;
	private BaseStationType interfaceType;
	private String ip;
	private String terminalVersion;
	private Prn_WorkStation workStation;
	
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

	public void setCom(ComPort com) {
		this.com = com;
	}

	/**
	 * Stored as the constant's name, so renaming a ComPort constant breaks rows already saved.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "Com")
	public ComPort getCom() {
		return com;
	}

	public void setInterfaceType(BaseStationType interfaceType) {
		this.interfaceType = interfaceType;
	}

	@Enumerated(EnumType.STRING)
	@Column(name = "InterfaceType")
	public BaseStationType getInterfaceType() {
		return interfaceType;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Basic
	@Column(name = "Ip")
	public String getIp() {
		return ip;
	}

	public void setTerminalVersion(String terminalVersion) {
		this.terminalVersion = terminalVersion;
	}

	@Basic
	@Column(name = "TerminalVersion")
	public String getTerminalVersion() {
		return terminalVersion;
	}
	
	@Transient
	public String getDspName() {
		// With ID A1 and name Hall this yields (A1)Hall; with no ID it returns just the name.
		if(null == getID()) {
			return getName();
		}
		return  String.format("(%s)%s", getID(), getName());
	}

	public void setWorkStation(Prn_WorkStation workStation) {
		this.workStation = workStation;
	}

	@ManyToOne
	@JoinColumn(name = "WorkStation")
	public Prn_WorkStation getWorkStation() {
		return workStation;
	}
	
	/**
	 * Starts as an empty set, so addDianCaiBao works before Hibernate loads or replaces it.
	 */
	private Set<Terminal> dianCaiBaos = new HashSet<Terminal>(0);

	/**
	 * Adds only to this side; because the set is mappedBy station, the link is written from the
	 * Terminal's own station field.
	 */
	public void addDianCaiBao(Terminal dianCaiBao) {
		dianCaiBaos.add(dianCaiBao);
	}

	/**
	 * Hibernate can still call this private setter to assign the loaded set.
	 */
	private void setDianCaiBaos(Set<Terminal> dianCaiBaos) {
		this.dianCaiBaos = dianCaiBaos;
	}
	
	/**
	 * Cascade ALL plus DELETE_ORPHAN means saving or deleting the station does the same to its
	 * terminals, and a terminal removed from the set is deleted.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="station")
	@Cascade(value={org.hibernate.annotations.CascadeType.DELETE_ORPHAN})
	@Column(name = "DianCaiBao")
	public Set<Terminal> getDianCaiBaos() {
		return dianCaiBaos;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BaseStation)) {
			return false;
		}

		Integer selfId = getPID();
		Integer otherId = ((BaseStation) obj).getPID();
		// A null PID on either side yields false, so objects not yet saved compare unequal.
		if (selfId == null || otherId == null) {
			return false;
		}

		return (selfId.equals(otherId));
	}
	
	@Override
	public int hashCode() {
		Integer selfId = getPID();
		// PID 42 hashes to 42; without a PID the identity hash is used.
		if (selfId != null) {
			return selfId;
		}
		return super.hashCode();
	}
	
}
