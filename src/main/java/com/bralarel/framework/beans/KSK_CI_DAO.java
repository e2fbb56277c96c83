package com.bralarel.framework.beans;

import java.util.Vector;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

/**
 * Constant names match the item names under "KSK_CI_DAO" in the IWD model.
 */
public enum KSK_CI_DAO {
	CI_DAO1,
	CI_DAO2;

	public static String convertToString(KSK_CI_DAO e, IWD iwd) {
		if (e == null) return null;
		Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("KSK_CI_DAO");
		for (EnumDef enumDef : enumDefs) {
			if (enumDef.getEnumItemName().equals(e.toString())) return enumDef.getDspName();
		}
		return null;
	}

	/**
	 * Returns null for an unknown or null display name.
	 */
	public static KSK_CI_DAO convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("KSK_CI_DAO");
			for (EnumDef enumDef : enumDefs) {
				if (dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
