/*
 * Entity subclass of Department stored with the discriminator value "XiTongGuanLiBu". It labels
 * itself from department ID and name and compares instances by PID.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("XiTongGuanLiBu")
public class XiTongGuanLiBu extends Department {
    @Override
    @Transient
    public String getDspName() {
        // No department ID yields the name alone; ID "D1" with name "Admin" yields "(D1)Admin".
        if (getDepartmentID() == null) {
            return getDepartmentName();
        } else {
            return String.format("(%s)%s", getDepartmentID(), getDepartmentName());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof XiTongGuanLiBu)) {
            return false;
        }
        Integer id1 = this.getPID();
        Integer id2 = ((XiTongGuanLiBu) obj).getPID();
        // Equal only when the other object is this class and both share the same non-null PID.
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
