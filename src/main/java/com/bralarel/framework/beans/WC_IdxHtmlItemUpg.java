/*
 * Maps one table row to an object through JPA property access, since the annotations sit on the
 * getters. It stores IdxHtml and Picture as bare integers with no join, an InnerUrl enum saved by
 * constant name, a free-text Link, and four further columns, IsUpdateUpg, ZzjgIDUpg, UpdateTimeUpg
 * and PidUpg. None of these getters substitutes defaults. Equality and hashing depend only on the
 * generated PID.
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
public class WC_IdxHtmlItemUpg {
    private Integer pID;

    /**
     * PID is filled by the database identity column when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PID")
    public Integer getPID() {
        return pID;
    }

    public void setPID(Integer _pID) {
        this.pID = _pID;
    }

    private Integer pIDTmp;

    @Basic
    @Column(name = "PIDTmp")
    public Integer getPIDTmp() {
        return pIDTmp;
    }

    public void setPIDTmp(Integer _pIDTmp) {
        this.pIDTmp = _pIDTmp;
    }

    private String iD;

    @Basic
    @Column(name = "ID")
    public String getID() {
        return iD;
    }

    public void setID(String _iD) {
        this.iD = _iD;
    }

    private String name;

    @Basic
    @Column(name = "Name")
    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    private Integer idxHtml;

    /**
     * A raw integer column, not a relationship, so it holds a number only and no object is loaded.
     */
    @Basic
    @Column(name = "IdxHtml")
    public Integer getIdxHtml() {
        return idxHtml;
    }

    public void setIdxHtml(Integer _idxHtml) {
        this.idxHtml = _idxHtml;
    }

    private Integer picture;

    @Basic
    @Column(name = "Picture")
    public Integer getPicture() {
        return picture;
    }

    public void setPicture(Integer _picture) {
        this.picture = _picture;
    }

    private WC_InnerUrl innerUrl;

    /**
     * Stored by constant name, not by ordinal, so reordering WC_InnerUrl is harmless but renaming
     * a constant leaves older rows with names that no longer map.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "InnerUrl")
    public WC_InnerUrl getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(WC_InnerUrl _innerUrl) {
        this.innerUrl = _innerUrl;
    }

    private String link;

    /**
     * Plain text stored as given, with no check against InnerUrl.
     */
    @Basic
    @Column(name = "Link")
    public String getLink() {
        return link;
    }

    public void setLink(String _link) {
        this.link = _link;
    }

    private Integer isUpdateUpg;

    /**
     * No default applies, so null is persisted as NULL.
     */
    @Basic
    @Column(name = "IsUpdateUpg")
    public Integer getIsUpdateUpg() {
        return isUpdateUpg;
    }

    public void setIsUpdateUpg(Integer _isUpdateUpg) {
        this.isUpdateUpg = _isUpdateUpg;
    }

    private String zzjgIDUpg;

    @Basic
    @Column(name = "ZzjgIDUpg")
    public String getZzjgIDUpg() {
        return zzjgIDUpg;
    }

    public void setZzjgIDUpg(String _zzjgIDUpg) {
        this.zzjgIDUpg = _zzjgIDUpg;
    }

    private Timestamp updateTimeUpg;

    /**
     * Nothing here sets it automatically. A caller must provide the java.sql.Timestamp.
     */
    @Basic
    @Column(name = "UpdateTimeUpg")
    public Timestamp getUpdateTimeUpg() {
        return updateTimeUpg;
    }

    public void setUpdateTimeUpg(Timestamp _updateTimeUpg) {
        this.updateTimeUpg = _updateTimeUpg;
    }

    private Integer pidUpg;

    @Basic
    @Column(name = "PidUpg")
    public Integer getPidUpg() {
        return pidUpg;
    }

    public void setPidUpg(Integer _pidUpg) {
        this.pidUpg = _pidUpg;
    }

    @Transient
    public String getDspName() {
        // Returns "(M2)Banner" for ID "M2" and name "Banner", or just the name when ID is null.
        if (getID() == null) return getName();

        return String.format("(%s)%s", getID(), getName());
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the same class and matching non-null PIDs, so an unsaved item equals nothing.
        if (obj instanceof WC_IdxHtmlItemUpg == false) {
            return false;
        } else {
            Integer oid1 = getPID();
            Integer oid2 = ((WC_IdxHtmlItemUpg)obj).getPID();

            if (oid1 == null || oid2 == null) {
                return false;
            } else {
                return oid1.equals(oid2);
            }
        }
    }

    @Override
    public int hashCode() {
        Integer oid = getPID();

        // Returns the PID as the hash when set, or the identity hash otherwise, which agrees with
        // equals.
        if (oid != null) {
            return oid;
        } else {
            return super.hashCode();
        }
    }
}
