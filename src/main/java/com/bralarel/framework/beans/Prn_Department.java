/*
 * Maps a department row through JPA property access, holding scalar columns, two many-to-one
 * references and six one-to-many child sets. Each child set is owned by the child entity named in
 * its mappedBy, loads lazily, cascades every operation and deletes orphans, so an element removed
 * from a loaded set is deleted at flush. The add methods only touch this side's set, so the
 * child's own back-reference must also be set for the foreign key to be written. Equality and
 * hashing rest on the generated PID.
 */
package com.bralarel.framework.beans;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;

/**
 * Mapping annotations sit on the getters, so Hibernate reads and writes state through these
 * accessors, including the private collection setters below.
 */
@Entity
public class Prn_Department {
  /**
   * Filled by the database identity column on insert; stays null on an instance that has not been
   * persisted.
   */
  private Integer pID;
  private Integer pIDTmp;
  private String iD;
  private String name;
  private Boolean autoSubBuMen;
  private RenShiBuMen renShiBuMen;
  private Warehouse autoSubWarehouse;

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

  public void setAutoSubBuMen(Boolean autoSubBuMen) {
    this.autoSubBuMen = autoSubBuMen;
  }

  @Basic
  @Column(name = "AutoSubBuMen")
  public Boolean getAutoSubBuMen() {
    // A null column or unset field is reported as false, so callers can unbox the result without a
    // null check.
    if (autoSubBuMen == null)
      return false;
    return autoSubBuMen;
  }

  /**
   * Not mapped to a column. With ID "A1" and Name "Bar" this returns "(A1)Bar"; with a null ID it
   * returns the name alone, and a null name with a set ID formats as "(A1)null".
   */
  @Transient
  public String getDspName() {
    if (getID() == null)
      return getName();
    return String.format("(%s)%s", getID(), getName());
  }

  public void setRenShiBuMen(RenShiBuMen renShiBuMen) {
    this.renShiBuMen = renShiBuMen;
  }

  @ManyToOne
  @JoinColumn(name = "RenShiBuMen")
  public RenShiBuMen getRenShiBuMen() {
    return renShiBuMen;
  }

  public void setAutoSubWarehouse(Warehouse autoSubWarehouse) {
    this.autoSubWarehouse = autoSubWarehouse;
  }

  @ManyToOne
  @JoinColumn(name = "AutoSubWarehouse")
  public Warehouse getAutoSubWarehouse() {
    return autoSubWarehouse;
  }

  /**
   * Starts as an empty set so addPrintQueue works on a new, unsaved department; on load Hibernate
   * puts its own collection in place through the private setter.
   */
  private Set<Prn_QueueAndOthers> printQueues = new HashSet<Prn_QueueAndOthers>();

  public void addPrintQueue(Prn_QueueAndOthers printQueue) {
    printQueues.add(printQueue);
  }

  private void setPrintQueues(Set<Prn_QueueAndOthers> printQueues) {
    this.printQueues = printQueues;
  }

  /**
   * Cascade ALL plus DELETE_ORPHAN: saving or deleting the department does the same to its queues,
   * and a queue dropped from this set is deleted rather than just unlinked.
   */
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "department")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "PrintQueue")
  public Set<Prn_QueueAndOthers> getPrintQueues() {
    return printQueues;
  }

  private Set<TaiQuCaiPin> taiQuCaiPs = new HashSet<TaiQuCaiPin>();

  public void addTaiQuCaiP(TaiQuCaiPin taiQuCaiP) {
    taiQuCaiPs.add(taiQuCaiP);
  }

  private void setTaiQuCaiPs(Set<TaiQuCaiPin> taiQuCaiPs) {
    this.taiQuCaiPs = taiQuCaiPs;
  }

  /**
   * The child property named by mappedBy must exist on the child type; this set and the next both
   * use chuPingBM, while the zuoFas and buWeis sets use chuPingBuMen.
   */
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "chuPingBM")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "TaiQuCaiP")
  public Set<TaiQuCaiPin> getTaiQuCaiPs() {
    return taiQuCaiPs;
  }

  private Set<Prn_DepartmentAndSet> huaCaiJs = new HashSet<Prn_DepartmentAndSet>();

  public void addHuaCaiJ(Prn_DepartmentAndSet huaCaiJ) {
    huaCaiJs.add(huaCaiJ);
  }

  private void setHuaCaiJs(Set<Prn_DepartmentAndSet> huaCaiJs) {
    this.huaCaiJs = huaCaiJs;
  }

  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "chuPingBM")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "HuaCaiJ")
  public Set<Prn_DepartmentAndSet> getHuaCaiJs() {
    return huaCaiJs;
  }

  private Set<Prn_WsAndDet> workStations = new HashSet<Prn_WsAndDet>();

  public void addWorkStation(Prn_WsAndDet workStation) {
    workStations.add(workStation);
  }

  private void setWorkStations(Set<Prn_WsAndDet> workStations) {
    this.workStations = workStations;
  }

  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "department")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "WorkStation")
  public Set<Prn_WsAndDet> getWorkStations() {
    return workStations;
  }

  private Set<CaiPingZuoFa> zuoFas = new HashSet<CaiPingZuoFa>();

  public void addZuoFa(CaiPingZuoFa zuoFa) {
    zuoFas.add(zuoFa);
  }

  private void setZuoFas(Set<CaiPingZuoFa> zuoFas) {
    this.zuoFas = zuoFas;
  }

  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "chuPingBuMen")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "ZuoFa")
  public Set<CaiPingZuoFa> getZuoFas() {
    return zuoFas;
  }

  private Set<CaiPingXingZhuang> buWeis = new HashSet<CaiPingXingZhuang>();

  public void addBuWei(CaiPingXingZhuang buWei) {
    buWeis.add(buWei);
  }

  private void setBuWeis(Set<CaiPingXingZhuang> buWeis) {
    this.buWeis = buWeis;
  }

  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "chuPingBuMen")
  @Cascade(value = org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
  @Column(name = "BuWei")
  public Set<CaiPingXingZhuang> getBuWeis() {
    return buWeis;
  }

  @Override
  public boolean equals(Object other) {
    // Null and instances of other types both fail this check, so the cast below cannot throw.
    if (!(other instanceof Prn_Department))
      return false;
    Integer pid = this.getPID();
    Integer otherPid = ((Prn_Department) other).getPID();
    // A side with no PID compares unequal to every other instance, including another unsaved one
    // with identical fields.
    if (pid == null || otherPid == null)
      return false;
    return pid.equals(otherPid);
  }

  @Override
  public int hashCode() {
    Integer id = this.getPID();
    // Equal PIDs give equal hashes, e.g. PID 42 hashes to 42; without a PID the identity hash is
    // used.
    if (id != null)
      return id.intValue();
    return super.hashCode();
  }
}
