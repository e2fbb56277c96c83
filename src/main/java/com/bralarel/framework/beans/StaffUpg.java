/*
 * StaffUpg subtype of XiTongYongHuUpg, stored under the discriminator value "StaffUpg", that
 * overrides the display label and keeps PID-based equality within StaffUpg.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("StaffUpg")
public class StaffUpg extends XiTongYongHuUpg {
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
		// Any other XiTongYongHuUpg that is not a StaffUpg is unequal, whatever its PID.
		if(!(other instanceof StaffUpg))
			return false;
		Integer pid = this.getPID();
		Integer otherPid = ((StaffUpg)other).getPID();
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
