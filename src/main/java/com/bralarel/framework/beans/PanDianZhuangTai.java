/*
 * Two-constant enum with static converters to and from display text, looked up in the IWD enum
 * item list stored under "PanDianZhuangTai" by matching item names.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Map;
import java.util.Vector;

public enum PanDianZhuangTai {
	ZZPD, PDWB;

	/**
	 * The first entry whose item name equals the constant's name supplies the display name. A null
	 * constant or no match returns null.
	 */
	public static String convertToString(PanDianZhuangTai panDianZhuangTai,
			IWD iwd) {
		if (panDianZhuangTai == null) {
			return null;
		}
		Map<String, Vector<EnumDef>> nameToItemMap = iwd
				.getEnumNameToItems();
		Vector<EnumDef> items = nameToItemMap.get("PanDianZhuangTai");
		for (EnumDef item : items) {
			if (item.getEnumItemName().equals(panDianZhuangTai.toString())) {
				return item.getDspName();
			}
		}
		return null;
	}

	/**
	 * Scans the entries by display name and maps the matching entry's item name back through
	 * valueOf. Every exception inside is caught and turned into a null result.
	 */
	public static PanDianZhuangTai convertFromString(
			String displayName, IWD iwd) {
		try {
			Map<String, Vector<EnumDef>> nameToItemMap = iwd
					.getEnumNameToItems();
			Vector<EnumDef> items = nameToItemMap.get("PanDianZhuangTai");
			for (EnumDef item : items) {
				if (displayName.equals(item.getDspName())) {
					return valueOf(item.getEnumItemName());
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
