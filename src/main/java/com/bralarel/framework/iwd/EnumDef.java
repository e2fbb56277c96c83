/*
 * Immutable record of one enum constant: the enum's simple name, the constant's name() and its
 * display name, constructed within this package as IWD does.
 */
package com.bralarel.framework.iwd;

/**
 * 枚举的一项: 枚举名, 项名 (name()), 显示名.
 */
public class EnumDef {
	private String enumName;
	private String enumItemName;
	private String dspName;

	EnumDef(String enumName, String enumItemName, String dspName) {
		this.enumName = enumName;
		this.enumItemName = enumItemName;
		this.dspName = dspName;
	}

	public String getEnumName() {		return enumName;	}
	public String getEnumItemName() {		return enumItemName;	}
	public String getDspName() {		return dspName;	}
}
