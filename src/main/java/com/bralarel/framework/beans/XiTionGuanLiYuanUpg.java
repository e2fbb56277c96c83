/*
 * Entity subclass of XiTongYongHuUpg whose rows carry the discriminator value
 * "XiTionGuanLiYuanUpg". It builds a display label from staff ID and name and bases equality on
 * PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("XiTionGuanLiYuanUpg")
public class XiTionGuanLiYuanUpg extends XiTongYongHuUpg {
    @Override
    @Transient
    public String getDspName() {
        // No staff ID yields the name alone; ID "S1" with name "Admin" yields "(S1)Admin".
        if (getStaffID() == null) {
            return getStaffName();
        } else {
            return String.format("(%s)%s", getStaffID(), getStaffName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof XiTionGuanLiYuanUpg)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((XiTionGuanLiYuanUpg) obj).getPID();
        // Both PIDs must be non-null and equal, and the other object must be this class or a
        // subclass.
        if ((id1 != null) && (id2 != null)) {
            return id1.equals(id2);
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer id = getPID();
        if (id != null) {
            return id;
        }
        return super.hashCode();
    }
}
