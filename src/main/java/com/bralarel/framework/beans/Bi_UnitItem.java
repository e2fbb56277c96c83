/*
 * Maps a unit-item entity keyed by a database-generated PID, with string codes and names, two
 * decimal columns Bilv and KGBilv, a NoBilling flag and a many-to-one link to Bi_UnitType. The
 * decimal and flag getters replace null with zero or false. Because the mapping annotations sit on
 * the getters, the persistence provider reads those defaults too. getDspName builds a label from
 * ID and Name, and equals and hashCode depend only on PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;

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
public class Bi_UnitItem {
	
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

    private String iD;

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setID(String val) {
        iD = val;
    }

    private String name;

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }
    
    private String name2;

    @Basic
    @Column(name = "Name2")
    public String getName2() {
        return name2;
    }

    public void setName2(String val) {
        name2 = val;
    }
    
    private String name3;

    @Basic
    @Column(name = "Name3")
    public String getName3() {
        return name3;
    }

    public void setName3(String val) {
        name3 = val;
    }
    
    private BigDecimal bilv;

    /**
     * A null field yields BigDecimal.ZERO at scale 0. Any other value is rescaled to the column's
     * 10 decimal places with HALF_EVEN rounding: 0.12345678905 becomes 0.1234567890, 0.12345678915
     * becomes 0.1234567892, and 2.5 is padded to 2.5000000000.
     */
    @Basic
    @Column(name = "Bilv", precision = 19, scale = 10)
    public BigDecimal getBilv() {
        if (bilv == null) return BigDecimal.ZERO;
        return bilv.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setBilv(BigDecimal val) {
        bilv = val;
    }
    
    private BigDecimal kGBilv;

    /**
     * Follows the same null-to-zero and 10-place HALF_EVEN rule as getBilv.
     */
    @Basic
    @Column(name = "KGBilv", precision = 19, scale = 10)
    public BigDecimal getKGBilv() {
        if (kGBilv == null) return BigDecimal.ZERO;
        return kGBilv.setScale(10,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setKGBilv(BigDecimal val) {
        kGBilv = val;
    }
    
    private Boolean noBilling;

    /**
     * A null flag reads as false, so callers never unbox a null here.
     */
    @Basic
    @Column(name = "NoBilling")
    public Boolean getNoBilling() {
        if (noBilling == null) return false;
        return noBilling;
    }

    public void setNoBilling(Boolean val) {
        noBilling = val;
    }
    
    /**
     * The label is (ID)Name when ID is set, for example "(01)Box". With no ID it is just Name,
     * which may itself be null.
     */
    @Transient
    public String getDspName() {
        String dspName = "";
        if (getID() == null) {
            dspName = getName();
        } else {
            dspName = String.format("(%s)%s", getID(), getName());
        }
        return dspName;
    }
    
    private Bi_UnitType unitType;

    @ManyToOne( )
    @JoinColumn(name = "UnitType")
    public Bi_UnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(Bi_UnitType val) {
        unitType = val;
    }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Bi_UnitItem)) {
        return false;
    }
    Integer id = getPID();
    Integer otherid = ((Bi_UnitItem)other).getPID();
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
