/*
 * JPA entity for a warehouse record, mapped with property access because @Id sits on a getter, so
 * the provider reads and writes each column through the getters and setters below. Two Boolean
 * getters turn a null field into false. getDspName builds a display label from the ID and name and
 * is kept out of the mapping. equals and hashCode both key on the generated PID, so saved
 * instances compare by database identity.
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
public class WarehouseTemp {
    private Integer pID;

    /**
     * The database assigns PID on insert (IDENTITY), so it stays null on a new instance until that
     * instance is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer PID) {
        this.pID = PID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer PIDTmp) {
        this.pIDTmp = PIDTmp;
    }

    private String warehouseID;

    @Basic
    @Column(name = "WarehouseID")
    public String getWarehouseID() {
        return warehouseID;
    }

    public void setWarehouseID(String WarehouseID) {
        this.warehouseID = WarehouseID;
    }

    private String warehouseName;

    @Basic
    @Column(name = "WarehouseName")
    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String WarehouseName) {
        this.warehouseName = WarehouseName;
    }

    private Boolean moRen;

    @Basic
    @Column(name = "MoRen")
    public Boolean getMoRen() {
        // A null moRen, whether never set or loaded from a null column, reads as false, and the
        // provider, reading through this getter, sees false as well.
        if (moRen == null) {
            return false;
        }
        return moRen;
    }

    public void setMoRen(Boolean MoRen) {
        this.moRen = MoRen;
    }

    private String warehouseOwner;

    @Basic
    @Column(name = "WarehouseOwner")
    public String getWarehouseOwner() {
        return warehouseOwner;
    }

    public void setWarehouseOwner(String WarehouseOwner) {
        this.warehouseOwner = WarehouseOwner;
    }

    private String warehouseOwnerPhone;

    @Basic
    @Column(name = "WarehouseOwnerPhone")
    public String getWarehouseOwnerPhone() {
        return warehouseOwnerPhone;
    }

    public void setWarehouseOwnerPhone(String WarehouseOwnerPhone) {
        this.warehouseOwnerPhone = WarehouseOwnerPhone;
    }

    private String warehouseComment;

    @Basic
    @Column(name = "WarehouseComment")
    public String getWarehouseComment() {
        return warehouseComment;
    }

    public void setWarehouseComment(String WarehouseComment) {
        this.warehouseComment = WarehouseComment;
    }

    private Boolean upload;

    @Basic
    @Column(name = "Upload")
    public Boolean getUpload() {
        // Same null-to-false rule as getMoRen.
        if (upload == null) {
            return false;
        }
        return upload;
    }

    public void setUpload(Boolean Upload) {
        this.upload = Upload;
    }

    private String shopID;

    @Basic
    @Column(name = "ShopID")
    public String getShopID() {
        return shopID;
    }

    public void setShopID(String ShopID) {
        this.shopID = ShopID;
    }

    private String shopName;

    @Basic
    @Column(name = "ShopName")
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String ShopName) {
        this.shopName = ShopName;
    }

    private Integer orgPid;

    @Basic
    @Column(name = "OrgPid")
    public Integer getOrgPid() {
        return orgPid;
    }

    public void setOrgPid(Integer OrgPid) {
        this.orgPid = OrgPid;
    }

    @Transient
    public String getDspName() {
        // Without an ID the label is just the name; with ID "W01" and name "Main" the format gives
        // "(W01)Main", and a null name prints as "null" inside it.
        if (getWarehouseID() == null) {
            return getWarehouseName();
        } else {
            return String.format("(%s)%s", getWarehouseID(), getWarehouseName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WarehouseTemp)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((WarehouseTemp) obj).getPID();
        // Only two non-null PIDs can be equal, so an unsaved instance never equals anything.
        if ((id1 != null) && (id2 != null)) {
            return id1.equals(id2);
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer id = getPID();
        // A saved entity hashes to its PID, in line with equals; before the ID exists it falls
        // back to the identity hash from Object.
        if (id != null) {
            return id;
        }
        return super.hashCode();
    }
}
