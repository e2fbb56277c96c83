/*
 * Maps one row to a JPA entity with property access that holds a food item's ID and name, its type
 * and parent type, and a time, an operator and an enum type for each of the two operations the
 * field comments label as 沽清 and 取消沽清. Both enum properties are stored by constant name.
 * getDspName is the only computed, unmapped getter, and equality and hashing depend only on the
 * database-generated PID.
 */
package com.bralarel.framework.beans;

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
public class MN_GuQingRecord {
	
  public void setPID(Integer pID) {this.pID = pID;}
  /**
   * PID is null on a new instance until the identity column assigns it on insert.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name="PID")
  public Integer getPID() {return this.pID;}
  
  public void setPIDTmp(Integer pIDTmp) {this.pIDTmp = pIDTmp;}
  @Basic
  @Column(name="PIDTmp")
  public Integer getPIDTmp() { return this.pIDTmp;}
  
  public void setID(String iD) {this.iD = iD;}
  @Basic
  @Column(name="ID")
  public String getID() {return this.iD;}
  
  public void setName(String name) {this.name = name;}
  @Basic
  @Column(name="Name")
  public String getName() {return this.name;}
  
  /**
   * Food and type identifiers and names are copied into plain string columns rather than mapped as
   * relations, so later changes to the food data elsewhere do not alter an existing row.
   */
  public void setFoodID(String foodID) {this.foodID = foodID;}
  @Basic
  @Column(name="FoodID")
  public String getFoodID() {return this.foodID;}
  
  public void setFoodName(String foodName) {this.foodName = foodName;}
  @Basic
  @Column(name="FoodName")
  public String getFoodName() {return this.foodName;}
  
  public void setFoodTypeID(String foodTypeID) {this.foodTypeID = foodTypeID;}
  @Basic
  @Column(name="FoodTypeID")
  public String getFoodTypeID() {return this.foodTypeID;}
  
  public void setFoodTypeName(String foodTypeName) {this.foodTypeName = foodTypeName;}
  @Basic
  @Column(name="FoodTypeName")
  public String getFoodTypeName() {return this.foodTypeName;}
  
  public void setSuperTypeID(String superTypeID) {this.superTypeID = superTypeID;}
  @Basic
  @Column(name="SuperTypeID")
  public String getSuperTypeID() {return this.superTypeID;}
  
  public void setSuperTypeName(String superTypeName) {this.superTypeName = superTypeName;}
  @Basic
  @Column(name="SuperTypeName")
  public String getSuperTypeName() {return this.superTypeName;}
  
  public void setGQTime(Timestamp gQTime) {this.gQTime = gQTime;}
  @Basic
  @Column(name="GQTime")
  public Timestamp getGQTime() {return this.gQTime;}
  
  public void setGQOperator(String gQOperator) {this.gQOperator = gQOperator;}
  @Basic
  @Column(name="GQOperator")
  public String getGQOperator() {return this.gQOperator;}
  
  public void setQXGQTime(Timestamp qXGQTime) {this.qXGQTime = qXGQTime;}
  @Basic
  @Column(name="QXGQTime")
  public Timestamp getQXGQTime() {return this.qXGQTime;}
  
  public void setQXGQOperator(String qXGQOperator) {this.qXGQOperator = qXGQOperator;}
  @Basic
  @Column(name="QXGQOperator")
  public String getQXGQOperator() {return this.qXGQOperator;}
  
  public void setGQOpType(QuQingType gQOpType) {this.gQOpType = gQOpType;}
  /**
   * Stored by constant name, so renaming a QuQingType constant makes existing rows fail to load,
   * while reordering the constants has no effect; a null type is stored as null.
   */
  @Enumerated(EnumType.STRING)  
  @Column(name="GQOpType")
  public QuQingType getGQOpType() {return this.gQOpType;}
  
  public void setQXGQOpType(QXQuQingType qXGQOpType) {this.qXGQOpType = qXGQOpType;}
  /**
   * Stored by name under the same rule, for QXQuQingType constants.
   */
  @Enumerated(EnumType.STRING)  
  @Column(name="QXGQOpType")
  public QXQuQingType getQXGQOpType() {return this.qXGQOpType;}
  @Transient 
  public String getDspName(){
    if (getID() == null){
      return getName();
    }   else {
      return String.format("(%s)%s", getID(), getName());
    }
  }
  
  public boolean equals(Object other){
    // The instanceof test also rejects null.
    if(!(other instanceof MN_GuQingRecord)){
      return false;
    }
    Integer pid = this.getPID();
    Integer otherPid = ((MN_GuQingRecord)other).getPID();
    // Two records match only when both PIDs are non-null and equal, so an unsaved record equals
    // nothing, not even itself.
    if (pid == null || otherPid == null){
      return false;
    }else{
      return pid.equals(otherPid);
    }
  }
  
  /**
   * The PID hash is used once a PID exists and the identity hash before, so the value changes when
   * the insert assigns the PID.
   */
  public int hashCode(){
    Integer pid = this.getPID();
    if (pid != null){
      return pid.hashCode();
    }
    else{
      return super.hashCode();
    }
  }

  // 主键ID
  private Integer pID;
  // 临时ID
  private Integer pIDTmp;
  // 编号
  private String iD;
  // 名称
  private String name;
  //食物ID
  private String foodID;
  //食物名称
  private String foodName;
  //食物类型ID
  private String foodTypeID;
  //食物类型名称
  private String foodTypeName;
  //食物父类型ID
  private String superTypeID;
  //食物父类型名称
  private String superTypeName;
  //沽清时间
  private Timestamp gQTime;
  //沽清操作人
  private String gQOperator;
  //取消沽清时间
  private Timestamp qXGQTime;
  //取消沽清操作人
  private String qXGQOperator;
  //沽清类型
  private QuQingType gQOpType;
  //取消沽清类型
  private QXQuQingType qXGQOpType;
}
