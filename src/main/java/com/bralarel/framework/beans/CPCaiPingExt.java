/*
 * Maps the same columns as CPCaiPing, but the CaiP join column points at CaiPingExt instead of
 * CaiPing, while CaiL still references CaiLei. The display label and PID-only equality follow the
 * same rules. An instance here never equals a CPCaiPing object, even with the same PID, because
 * equals first requires the other object to be a CPCaiPingExt.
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
public class CPCaiPingExt {
    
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
     * Returns "(id)name" when CPCaiPingID is set, for example "(E1)Rice". Otherwise it returns the
     * bare name, which may be null.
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

    private CaiPingExt caiP;

    @ManyToOne( )
    @JoinColumn(name = "CaiP")
    public CaiPingExt getCaiP() {
        return caiP;
    }

    public void setCaiP(CaiPingExt val) {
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
    if (!(other instanceof CPCaiPingExt)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((CPCaiPingExt)other).getPID();
    if ((id == null) || (otherid == null)){
        return false;
    }
    return (id.equals(otherid));
  }

  /**
   * Falls back to the object's identity hash until PID exists, so the hash moves when insertion
   * assigns one.
   */
  @Override
  public int hashCode() {
    Integer id = getPID();
    return (id != null) ? id : super.hashCode();
  }

}
