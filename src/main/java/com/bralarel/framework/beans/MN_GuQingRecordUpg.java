/*
 * Maps one table row to a JPA entity using property access: every mapping annotation sits on a
 * getter, so the persistence provider reads and writes each column through its getter and setter
 * pair rather than the field. The columns hold item and category identifiers and names, the time,
 * operator and type of two operations, and several values whose names end in Upg. Identity rests
 * only on the generated PID, which equals and hashCode both use. getDspName builds a display label
 * that is never stored.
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
public class MN_GuQingRecordUpg {
    /**
     * Left null for a new record so that the IDENTITY generation on getPID lets the database
     * assign it on insert.
     */
    private Integer pID;
    private Integer pIDTmp;
    private String  iD;
    private String  name;
    private String  foodID;
    private String  foodName;
    /**
     * 菜品类别ID
     */
    private String  foodTypeID;
    /**
     * 菜品类别名称
     */
    private String  foodTypeName;
    private String  superTypeID;
    private String  superTypeName;
    /**
     * 估清时间
     */
    private Timestamp gQTime;
    /**
     * 估清操作人
     */
    private String  gQOperator;
    /**
     * 取消估清时间
     */
    private Timestamp qXGQTime;
    /**
     * 取消估清操作人
     */
    private String  qXGQOperator;
    /**
     * 估清操作类型
     */
    private QuQingType gQOpType;
    private QXQuQingType qXGQOpType;
    private Integer isUpdateUpg;
    /**
     * 正在更新的组织ID
     */
    private String zzjgIDUpg;
    private Timestamp updateTimeUpg;
    /**
     * 正在同步的机器Pid
     */
    private Integer pidUpg;

    public void setPID(Integer pID){
        this.pID = pID;
    }
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID(){
        return this.pID;
    }
    public void setPIDTmp(Integer pIDTmp){
        this.pIDTmp = pIDTmp;
    }
    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp(){
        return this.pIDTmp;
    }
    public void setID(String id){
        this.iD = id;
    }
    @Basic
    @Column(name = "ID")
    public String getID(){
        return this.iD;
    }
    public void setName(String name){
        this.name = name;
    }
    @Basic
    @Column(name = "Name")
    public String getName(){
        return this.name;
    }
    @Basic
    @Column(name = "FoodID")
    public String getFoodID() {
        return foodID;
    }
    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }
    @Basic
    @Column(name = "FoodName")
    public String getFoodName() {
        return foodName;
    }
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }
    @Basic
    @Column(name = "FoodTypeID")
    public String getFoodTypeID() {
        return foodTypeID;
    }
    public void setFoodTypeID(String foodTypeID) {
        this.foodTypeID = foodTypeID;
    }
    @Basic
    @Column(name = "FoodTypeName")
    public String getFoodTypeName() {
        return foodTypeName;
    }
    public void setFoodTypeName(String foodTypeName) {
        this.foodTypeName = foodTypeName;
    }

    @Basic
    @Column(name = "SuperTypeID")
    public String getSuperTypeID() {
        return superTypeID;
    }

    public void setSuperTypeID(String superTypeID) {
        this.superTypeID = superTypeID;
    }

    @Basic
    @Column(name = "SuperTypeName")
    public String getSuperTypeName() {
        return superTypeName;
    }

    public void setSuperTypeName(String superTypeName) {
        this.superTypeName = superTypeName;
    }

    @Basic
    @Column(name = "GQTime")
    public Timestamp getGQTime() {
        return gQTime;
    }
    public void setGQTime(Timestamp gQTime) {
        this.gQTime = gQTime;
    }
    @Basic
    @Column(name = "GQOperator")
    public String getGQOperator() {
        return gQOperator;
    }
    public void setGQOperator(String gQOperator) {
        this.gQOperator = gQOperator;
    }
    @Basic
    @Column(name = "QXGQTime")
    public Timestamp getQXGQTime() {
        return qXGQTime;
    }
    public void setQXGQTime(Timestamp qXGQTime) {
        this.qXGQTime = qXGQTime;
    }
    @Basic
    @Column(name = "QXGQOperator")
    public String getQXGQOperator() {
        return qXGQOperator;
    }
    public void setQXGQOperator(String qXGQOperator) {
        this.qXGQOperator = qXGQOperator;
    }
    /**
     * EnumType.STRING writes the constant's name, so reordering QuQingType constants is harmless,
     * but renaming one leaves existing rows holding a name that no longer maps to any constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "GQOpType")
    public QuQingType getGQOpType() {
        return gQOpType;
    }
    public void setGQOpType(QuQingType gQOpType) {
        this.gQOpType = gQOpType;
    }
    @Enumerated(EnumType.STRING)
    @Column(name = "QXGQOpType")
    public QXQuQingType getQXGQOpType() {
        return qXGQOpType;
    }
    public void setQXGQOpType(QXQuQingType qXGQOpType) {
        this.qXGQOpType = qXGQOpType;
    }
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }
    public void setIsUpdateUpg(Integer isUpdateUpg) {
        this.isUpdateUpg = isUpdateUpg;
    }
    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }
    public void setZzjgIDUpg(String zzjgIDUpg) {
        this.zzjgIDUpg = zzjgIDUpg;
    }
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }
    public void setUpdateTimeUpg(Timestamp updateTimeUpg) {
        this.updateTimeUpg = updateTimeUpg;
    }

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer pidUpg) {
        this.pidUpg = pidUpg;
    }

    @Transient
    public String getDspName() {
        if (getID() == null)
            return getName();
        // A null name with a non-null ID yields "(F01)null", because String.format prints null as
        // text.
        return String.format("(%s)%s", getID(), getName());
    }
    /**
     * Two records are equal only when both carry a PID and the two PIDs match, and all other
     * columns are ignored. A record with no PID yet never compares equal to another record.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MN_GuQingRecordUpg))
            return false;
        Integer pid0 = getPID();
        Integer pid1 = ((MN_GuQingRecordUpg)obj).getPID();
        if((pid0 != null)&&(pid1 != null))
            return pid0.equals(pid1);
        return false;
    }
    /**
     * Returns the PID itself, so records that are equal share a hash. With no PID it falls back to
     * the identity hash, so a new record's hash changes once the database assigns its PID.
     */
    @Override
    public int hashCode() {
        Integer pid0 = getPID();
        if(pid0 != null)
            return pid0.intValue();
        return super.hashCode();
    }

}
