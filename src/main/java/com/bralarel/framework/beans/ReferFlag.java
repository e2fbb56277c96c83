/*
 * Enum whose display text comes from the IWD definitions stored under "ReferFlag". convertToString
 * maps a constant to its display name, and convertFromString maps a display name back to a
 * constant; both return null when nothing matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ReferFlag {
	ZC, YCH, HD;
	public static String convertToString(ReferFlag referFlag, IWD iwd) {
		if (referFlag == null) return null;
		Vector<EnumDef> items = iwd.getEnumNameToItems().get("ReferFlag");
		for (EnumDef item : items) {
			if (item.getEnumItemName().equals(referFlag.toString()))
				return item.getDspName();
		}
		return null;
	}

	public static ReferFlag convertFromString(String value, IWD iwd) {
		try {
			Vector<EnumDef> items = iwd.getEnumNameToItems().get("ReferFlag");
			for (EnumDef item : items) {
				if (value.equals(item.getDspName()))
					return ReferFlag.valueOf(item.getEnumItemName());
			}
			return null;
		} catch (Exception ex) {
			return null;
		}
	}
}
