/*
 * Maps a table-row entity with a database-generated PID, a PIDTmp integer, TblID and TblName
 * strings, and a many-to-one link to XiaoFeiDanWX through the XiaoFeiD join column. getDspName
 * joins the two strings into a label that is not persisted. equals and hashCode both use PID
 * alone, so equality only has meaning once the row has been inserted.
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
public class Bi_TblInBillWX {
    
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

    private String tblID;

    @Basic
    @Column(name = "TblID")
    public String getTblID() {
        return tblID;
    }

    public void setTblID(String val) {
        tblID = val;
    }

    private String tblName;

    @Basic
    @Column(name = "TblName")
    public String getTblName() {
        return tblName;
    }

    public void setTblName(String val) {
        tblName = val;
    }

    /**
     * Returns TblName alone when TblID is null, otherwise the pattern (id)name. For example, TblID
     * "T3" and TblName "Hall" give "(T3)Hall", and a null name prints as null.
     */
    @Transient
    public String getDspName() {
        String dspName = "";
        if (getTblID() == null) {
            dspName = getTblName();
        } else {
            dspName = String.format("(%s)%s", getTblID(), getTblName());
        }
        return dspName;
    }

    private XiaoFeiDanWX xiaoFeiD;

    @ManyToOne( )
    @JoinColumn(name = "XiaoFeiD")
    public XiaoFeiDanWX getXiaoFeiD() {
        return xiaoFeiD;
    }

    public void setXiaoFeiD(XiaoFeiDanWX val) {
        xiaoFeiD = val;
    }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Bi_TblInBillWX)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((Bi_TblInBillWX)other).getPID();
    // Only an assigned PID on both sides can make two instances equal. Without one the result is
    // false, even between identical objects.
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
