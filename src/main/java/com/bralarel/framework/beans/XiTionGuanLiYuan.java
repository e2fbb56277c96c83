/*
 * Entity subclass of XiTongYongHu whose rows carry the discriminator value "XiTionGuanLiYuan". It
 * adds a computed label from staff ID and name and compares instances by PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("XiTionGuanLiYuan")
public class XiTionGuanLiYuan extends XiTongYongHu {
    @Override
    @Transient
    public String getDspName() {
        // Gives the bare name when there is no staff ID, otherwise a label such as "(S1)Admin".
        if (getStaffID() == null) {
            return getStaffName();
        } else {
            return String.format("(%s)%s", getStaffID(), getStaffName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof XiTionGuanLiYuan)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((XiTionGuanLiYuan) obj).getPID();
        // Equal only to another instance of this class that has the same non-null PID.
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
