/*
 * Maps a flat variant of the CPCaiPing columns in which CaiP and CaiL are plain Integer columns
 * rather than entity links, so reading it loads no related rows. It keeps the generated PID, the
 * PIDTmp column, the (id)name display label and PID-only equality.
 */
package com.bralarel.framework.beans;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class CPCaiPingTemp {
    
    private Integer pID;

    /**
     * PID stays null until the database assigns it on insert.
     */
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
     * Holds the raw CaiP column value. Nothing here checks that it refers to an existing row.
     */
    private Integer caiP;

    @Basic
    @Column(name = "CaiP")
    public Integer getCaiP() {
        return caiP;
    }

    public void setCaiP(Integer val) {
        caiP = val;
    }

    private Integer caiL;

    @Basic
    @Column(name = "CaiL")
    public Integer getCaiL() {
        return caiL;
    }

    public void setCaiL(Integer val) {
        caiL = val;
    }

    /**
     * ID "T9" and name "Tea" give "(T9)Tea". With no ID, the label is the name alone.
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

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof CPCaiPingTemp)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((CPCaiPingTemp)other).getPID();
    // An instance still lacking a PID is never equal to any object.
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
