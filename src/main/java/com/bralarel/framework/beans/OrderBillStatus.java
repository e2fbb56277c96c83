/*
 * Declares three bill status constants and converts them to and from display names held in IWD's
 * enum registry under the key "OrderBillStatus". convertToString returns the display name of the
 * first EnumDef whose item name equals the constant's name, and convertFromString goes the other
 * way.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum OrderBillStatus {
	DD, 

	FX,

	YRZ,

	;

	public static String convertToString(OrderBillStatus orderBillStatus, IWD iwd) {
		if (orderBillStatus == null) {
			return null;
		}

		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get(OrderBillStatus.class.getSimpleName());
		for (EnumDef e : enumItems) {
			if (e.getEnumItemName().equals(orderBillStatus.toString())) {
				return e.getDspName();
			}
		}

		return null;
	}

	public static OrderBillStatus convertFromString(String dspName, IWD iwd) {
        try {
            Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get(OrderBillStatus.class.getSimpleName());
            for (EnumDef e : enumItems) {
                if (dspName.equals(e.getDspName())) {
                    // valueOf throws when a stored item name matches no constant; the catch turns
                    // that, a null dspName or a missing registry entry into null.
                    return OrderBillStatus.valueOf(e.getEnumItemName());
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
	}
}
