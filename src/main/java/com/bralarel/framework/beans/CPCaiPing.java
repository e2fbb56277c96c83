/*
 * Maps an entity keyed by a database-generated PID, with CPCaiPingID and CPCaiPingName string
 * columns and two many-to-one links: CaiP to CaiPing and CaiL to CaiLei. getDspName forms a
 * non-persisted label from the two strings. equals and hashCode compare only PID, so two instances
 * match only once both have been inserted with the same key.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class CPCaiPing {
    
    private Integer pID;

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer pID) {
        this.pID = pID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer pIDTmp) {
        this.pIDTmp = pIDTmp;
    }

    private String cPCaiPingID;

    @Basic
    @Column(name = "CPCaiPingID")
    public String getCPCaiPingID() {
        return cPCaiPingID;
    }

    public void setCPCaiPingID(String val) {
        cPCaiPingID = val;
    }

    private String cPCaiPingName;

    @Basic
    @Column(name = "CPCaiPingName")
    public String getCPCaiPingName() {
        return cPCaiPingName;
    }

    public void setCPCaiPingName(String val) {
        cPCaiPingName = val;
    }

    /**
     * An ID of "C7" and a name of "Soup" give the label "(C7)Soup". A null ID leaves only the
     * name.
     */
    @Transient
    public String getDspName() {
        String dspName = "";
        if (getCPCaiPingID() == null) {
            dspName = getCPCaiPingName();
        } else {
            dspName = String.format("(%s)%s", getCPCaiPingID(), getCPCaiPingName());
        }
        return dspName;
    }

    private CaiPing caiP;

    /**
     * The CaiP join column stores the CaiPing key. The bare annotation keeps JPA defaults, so the
     * related row loads eagerly and no operation cascades to it.
     */
    @ManyToOne( )
    @JoinColumn(name = "CaiP")
    public CaiPing getCaiP() {
        return caiP;
    }

    public void setCaiP(CaiPing val) {
        caiP = val;
    }

    private CaiLei caiL;

    @ManyToOne( )
    @JoinColumn(name = "CaiL")
    public CaiLei getCaiL() {
        return caiL;
    }

    public void setCaiL(CaiLei val) {
        caiL = val;
    }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CPCaiPing)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((CPCaiPing)other).getPID();
    // A missing PID on either side makes the result false.
    if ((id == null) || (otherid == null)){
        return false;
    }
    return (id.equals(otherid));
  }

  @Override
  public int hashCode() {
    Integer id = getPID();
    return (id != null) ? id : super.hashCode();
  }

}
