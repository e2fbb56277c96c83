/*
 * Maps one LightControlTask_WS row to a JPA entity using getter-based mapping, with each field
 * declared beside its accessors. Besides an ID and a name, it stores a WS_ID string and three
 * nullable Integers: Port, BridRate and LightNo. It also stores an OnOff flag that reads as false
 * when null. PID is assigned by the database on insert and alone decides equals and hashCode.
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
public class LightControlTask_WS {
    /**
     * Null until the database identity column assigns it at insert.
     */
    private Integer pID;

    public void setPID(Integer value) {
        this.pID = value;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    private Integer pIDTmp;

    public void setPIDTmp(Integer value) {
        this.pIDTmp = value;
    }

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    private String iD;

    public void setID(String value) {
        this.iD = value;
    }

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    private String name;

    public void setName(String value) {
        this.name = value;
    }

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    private String wS_ID;

    public void setWS_ID(String value) {
        this.wS_ID = value;
    }

    @Basic
    @Column(name = "WS_ID")
    public String getWS_ID() {
        return wS_ID;
    }

    private Integer port;

    public void setPort(Integer value) {
        this.port = value;
    }

    @Basic
    @Column(name = "Port")
    public Integer getPort() {
        // Unlike OnOff, Port, BridRate and LightNo return null unchanged, so a caller that unboxes
        // them must check for null first.
        return port;
    }

    private Integer bridRate;

    public void setBridRate(Integer value) {
        this.bridRate = value;
    }

    @Basic
    @Column(name = "BridRate")
    public Integer getBridRate() {
        return bridRate;
    }

    private Integer lightNo;

    public void setLightNo(Integer value) {
        this.lightNo = value;
    }

    @Basic
    @Column(name = "LightNo")
    public Integer getLightNo() {
        return lightNo;
    }

    private Boolean onOff;

    public void setOnOff(Boolean value) {
        this.onOff = value;
    }

    @Basic
    @Column(name = "OnOff")
    public Boolean getOnOff() {
        if (this.onOff == null) {
            // The literal false autoboxes to Boolean.FALSE; because the provider reads through
            // this getter, false rather than null is persisted.
            return false;
        }
        return onOff;
    }

    @Transient
    public String getDspName() {
        // E.g. ID "T1" and name "Hall" give "(T1)Hall"; with no ID only the name, which may itself
        // be null, is returned.
        if (this.getID() == null) {
            return this.getName();
        } else {
            return String.format("(%s)%s", this.getID(), this.getName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LightControlTask_WS == false) {
            return false;
        }

        Integer pk1 = this.getPID();
        Integer pk2 = ((LightControlTask_WS) obj).getPID();
        // A null PID on either side, as before insert, makes the objects unequal; the port, light
        // number and other fields are never compared.
        if ((pk1 == null) || (pk2 == null)) {
            return false;
        }

        return pk1.equals(pk2);
    }

    @Override
    public int hashCode() {
        Integer pk = this.getPID();
        if (pk != null) {
            // E.g. PID 7 hashes to 7; otherwise the identity hash is used, so the hash changes
            // once the insert assigns PID.
            return pk.intValue();
        }
        return super.hashCode();
    }
}
