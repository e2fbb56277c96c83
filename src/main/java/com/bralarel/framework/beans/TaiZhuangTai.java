/*
 * Enum with three constants whose display names are looked up in the IWD's definitions stored
 * under "TaiZhuangTai", converting in both directions.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum TaiZhuangTai {
	KT, ZY, YJMD;

	/**
	 * Finds the definition whose item name matches the constant's name and returns its display
	 * name; it returns null for null input or when nothing matches.
	 */
	public static String convertToString(TaiZhuangTai taiZhuangTai, IWD iwd) {
		if (taiZhuangTai == null)
			return null;

		@SuppressWarnings("unchecked")
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems()
				.get("TaiZhuangTai");
		for (EnumDef e : enumItems)
			if (e.getEnumItemName().equals(taiZhuangTai.toString()))
				return e.getDspName();
		return null;
	}

	/**
	 * Compares str with each display name and converts the matching item name with valueOf; any
	 * exception along the way, such as a null str, is caught and gives null.
	 */
	public static TaiZhuangTai convertFromString(String str, IWD iwd) {
		try {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumItems = iwd
					.getEnumNameToItems().get("TaiZhuangTai");
			for (EnumDef e : enumItems)
				if (str.equals(e.getDspName()))
					return TaiZhuangTai.valueOf(e.getEnumItemName());
			return null;
		} catch (Exception e) {
			return null;
		}
	}

}
