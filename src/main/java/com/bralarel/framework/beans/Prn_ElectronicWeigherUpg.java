/*
 * Maps an electronic weigher row as a flat JPA entity: its workstation is a plain integer column
 * rather than a mapped relation, and its port and maker are enum columns. Four Upg columns
 * (IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg, PidUpg) are stored as given with no logic attached here.
 * The only derived values are the zero-defaulted, rescaled KGBiLv and the display name, and
 * identity rests on the generated PID.
 */
package com.bralarel.framework.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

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
public class Prn_ElectronicWeigherUpg {
  private Integer pID;
  private Integer pIDTmp;
  private String iD;
  private String name;
  /**
   * Holds a raw key value; nothing here loads or checks the row it refers to.
   */
  private Integer workStation;
  private ComPort port;
  private Integer bridRate;
  private WeigherBusiness maker;
  private BigDecimal kGBiLv;
  private Integer isUpdateUpg;
  private String zzjgIDUpg;
  private Timestamp updateTimeUpg;
  private Integer pidUpg;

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

  public void setWorkStation(Integer workStation) {
    this.workStation = workStation;
  }

  @Basic
  @Column(name = "WorkStation")
  public Integer getWorkStation() {
    return workStation;
  }

  public void setPort(ComPort port) {
    this.port = port;
  }

  /**
   * Stored by constant name, so renaming a ComPort constant leaves existing rows unreadable; the
   * same holds for Maker below.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "Port")
  public ComPort getPort() {
    return port;
  }

  public void setBridRate(Integer bridRate) {
    this.bridRate = bridRate;
  }

  @Basic
  @Column(name = "BridRate")
  public Integer getBridRate() {
    return bridRate;
  }

  public void setMaker(WeigherBusiness maker) {
    this.maker = maker;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "Maker")
  public WeigherBusiness getMaker() {
    return maker;
  }

  public void setKGBiLv(BigDecimal kGBiLv) {
    this.kGBiLv = kGBiLv;
  }

  /**
   * The column allows 19 digits with 10 after the point, matching the scale the getter forces.
   */
  @Basic
  @Column(name = "KGBiLv", precision = 19, scale = 10)
  public BigDecimal getKGBiLv() {
    // Null reads as zero. Otherwise setScale returns a new value at 10 places with HALF_EVEN,
    // leaving the field untouched: 1.5 becomes 1.5000000000, 0.12345678905 becomes 0.1234567890
    // and 0.12345678915 becomes 0.1234567892.
    if (kGBiLv == null)
      return BigDecimal.ZERO;
    return kGBiLv.setScale(10, RoundingMode.HALF_EVEN);
  }

  public void setIsUpdateUpg(Integer isUpdateUpg) {
    this.isUpdateUpg = isUpdateUpg;
  }

  @Basic
  @Column(name = "IsUpdateUpg")
  public Integer getIsUpdateUpg() {
    return isUpdateUpg;
  }

  public void setZzjgIDUpg(String zzjgIDUpg) {
    this.zzjgIDUpg = zzjgIDUpg;
  }

  @Basic
  @Column(name = "ZzjgIDUpg")
  public String getZzjgIDUpg() {
    return zzjgIDUpg;
  }

  public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
    this.updateTimeUpg = updateTimeUpg;
  }

  @Basic
  @Column(name = "UpdateTimeUpg")
  public Timestamp getUpdateTimeUpg() {
    return updateTimeUpg;
  }

  public void setPidUpg(Integer pidUpg) {
    this.pidUpg = pidUpg;
  }

  @Basic
  @Column(name = "PidUpg")
  public Integer getPidUpg() {
    return pidUpg;
  }

  /**
   * Not mapped; gives "(ID)Name" when ID is set, e.g. "(W1)Bar", else the name alone.
   */
  @Transient
  public String getDspName() {
    if (getID() == null)
      return getName();
    return String.format("(%s)%s", getID(), getName());
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Prn_ElectronicWeigherUpg))
      return false;
    Integer pid = this.getPID();
    Integer otherPid = ((Prn_ElectronicWeigherUpg) other).getPID();
    // A PID missing on either side makes the instances unequal, so equality only holds between
    // persisted rows.
    if (pid == null || otherPid == null)
      return false;
    return pid.equals(otherPid);
  }

  @Override
  public int hashCode() {
    Integer id = this.getPID();
    // Uses the PID as hash when present, consistent with equals; otherwise the identity hash.
    if (id != null)
      return id.intValue();
    return super.hashCode();
  }
}
