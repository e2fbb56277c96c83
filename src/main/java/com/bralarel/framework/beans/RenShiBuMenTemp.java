/*
 * Department subtype saved with discriminator value "RenShiBuMenTemp" that adds a
 * "(DepartmentID)DepartmentName" label and PID-based identity. Because equals checks instanceof
 * RenShiBuMenTemp, another DepartmentUpg with the same PID is not equal to it.
 */
package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("RenShiBuMenTemp")
public class RenShiBuMenTemp extends DepartmentUpg {
	@Transient
	public String getDspName() {
		return getDepartmentID() == null ? getDepartmentName() : String.format("(%s)%s", getDepartmentID(), getDepartmentName());
	}

	public boolean equals(Object other) {
		if (!(other instanceof RenShiBuMenTemp)) return false;
		Integer pid = getPID(), _pid = ((RenShiBuMenTemp) other).getPID();
		if (pid==null||_pid==null) return false;
		return pid.equals(_pid);
	}
	public int hashCode() {
		Integer pid = getPID();
		return pid != null ? pid : super.hashCode();
	}
}
