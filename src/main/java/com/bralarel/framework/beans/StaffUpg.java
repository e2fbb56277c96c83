package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * Rows whose discriminator holds "StaffUpg" load as this class.
 */
@Entity
@DiscriminatorValue("StaffUpg")
public class StaffUpg extends XiTongYongHuUpg {
	@Override
	@Transient
	public String getDspName() {
		if(this.getStaffID() == null)
			return this.getStaffName();
		else
			return String.format("(%s)%s", this.getStaffID(), this.getStaffName());
	}

	@Override
	public boolean equals(Object other) {
		// Only another StaffUpg with the same non-null PID is equal, and an unsaved one equals
		// none.
		if(!(other instanceof StaffUpg))
			return false;
		Integer self = this.getPID();
		Integer otherPid = ((StaffUpg)other).getPID();
		if(self != null && otherPid != null)
			return self.equals(otherPid);
		return false;
	}

	@Override
	public int hashCode() {
		Integer self = this.getPID();
		if(self != null)
			return self.intValue();
		return super.hashCode();
	}
}
