package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * Rows whose discriminator holds "Staff" load as this class.
 */
@Entity
@DiscriminatorValue("Staff")
public class Staff extends XiTongYongHu {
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
		// Only another Staff with the same non-null PID is equal, and an unsaved one equals none.
		if(!(other instanceof Staff))
			return false;
		Integer self = this.getPID();
		Integer otherPid = ((Staff)other).getPID();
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
