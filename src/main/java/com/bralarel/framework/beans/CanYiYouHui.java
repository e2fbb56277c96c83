package com.bralarel.framework.beans;

import java.util.Vector;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

/**
 * Constant names match the item names under "CanYiYouHui" in the IWD model.
 */
public enum CanYiYouHui {
	CY,
	BCY;

	public static String convertToString(CanYiYouHui e, IWD iwd) {
		if (e == null) return null;
		Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("CanYiYouHui");
		for (EnumDef enumDef : enumDefs) {
			if (enumDef.getEnumItemName().equals(e.toString())) return enumDef.getDspName();
		}
		return null;
	}

	/**
	 * Returns null for an unknown or null display name.
	 */
	public static CanYiYouHui convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("CanYiYouHui");
			for (EnumDef enumDef : enumDefs) {
				if (dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
