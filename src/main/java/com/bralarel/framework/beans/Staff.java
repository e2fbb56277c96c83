/*
 * Staff subtype of XiTongYongHu, stored under the discriminator value "Staff", that overrides the
 * display label and keeps PID-based equality within Staff.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("Staff")
public class Staff extends XiTongYongHu {
	@Override
	@Transient
	public String getDspName() {
		// StaffID "S7" and StaffName "Clerk" give "(S7)Clerk"; a null StaffID gives the bare name.
		if(this.getStaffID() == null)
			return this.getStaffName();
		else
			return String.format("(%s)%s", this.getStaffID(), this.getStaffName());
	}

	@Override
	public boolean equals(Object other) {
		if(!(other instanceof Staff))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((Staff)other).getPID();
		// Both PIDs must be non-null to match.
		if(pid != null && otherPid != null)
			return pid.equals(otherPid);
		return false;
	}

	@Override
	public int hashCode() {
		Integer pid = this.getPID();
		if(pid != null)
			return pid.intValue();
		return super.hashCode();
	}
}
