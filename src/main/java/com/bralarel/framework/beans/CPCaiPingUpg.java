/*
 * Maps the same flat columns as CPCaiPingTemp, with CaiP and CaiL as raw Integer keys, plus
 * IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg and PidUpg. Every accessor is a plain read or write with
 * no default, so each unset column reads as null. A transient display label joins the code and
 * name, and equality and hashing depend solely on the generated PID.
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
public class CPCaiPingUpg {
    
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
     * CaiP and CaiL are bare numbers here rather than associations, so callers resolve any related
     * rows themselves.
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
     * IsUpdateUpg is a nullable Integer rather than a boolean, so null, zero and other values stay
     * distinct.
     */
    private Integer isUpdateUpg;

    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer val) {
        isUpdateUpg = val;
    }

    private String zzjgIDUpg;

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(String val) {
        zzjgIDUpg = val;
    }

    /**
     * Stored as java.sql.Timestamp, which keeps the sub-second precision that java.sql.Date would
     * drop.
     */
    private Timestamp updateTimeUpg;

    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp val) {
        updateTimeUpg = val;
    }

    private Integer pidUpg;

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer val) {
        pidUpg = val;
    }

    /**
     * ID "U4" and name "Noodle" give "(U4)Noodle". A null ID returns the name unchanged.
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
    if (!(other instanceof CPCaiPingUpg)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((CPCaiPingUpg)other).getPID();
    // The result is false whenever either PID is still null.
    if ((id == null) || (otherid == null)){
        return false;
    }
    return (id.equals(otherid));
  }

  @Override
  public int hashCode() {
    // Uses PID as the hash when present, so a hash set holding an unsaved instance can lose track
    // of it after insert.
    Integer id = getPID();
    return (id != null) ? id : super.hashCode();
  }

}
