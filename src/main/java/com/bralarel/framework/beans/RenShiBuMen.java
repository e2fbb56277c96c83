package com.bralarel.framework.beans;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * A department of the business (kitchen, bar, floor...). Rows of the Department table whose Type
 * is "RenShiBuMen" load as this class.
 */
@Entity
@DiscriminatorValue("RenShiBuMen")
public class RenShiBuMen extends Department {
	@Override
	@Transient
	public String getDspName() {
		// For example, "D1" and "Bar" give "(D1)Bar". A null department ID returns just the name.
		if (getDepartmentID() == null) {
			return getDepartmentName();
		}
		return String.format("(%s)%s", getDepartmentID(), getDepartmentName());
	}

	@Override
	public boolean equals(Object other) {
		// Equality needs the same subclass and the same non-null PID on both sides.
		if (!(other instanceof RenShiBuMen)) {
			return false;
		}
		Integer pid = getPID();
		Integer otherPid = ((RenShiBuMen) other).getPID();
		if (pid == null || otherPid == null) {
			return false;
		}
		return pid.equals(otherPid);
	}

	@Override
	public int hashCode() {
		Integer pid = getPID();
		return pid != null ? pid.intValue() : super.hashCode();
	}
}
