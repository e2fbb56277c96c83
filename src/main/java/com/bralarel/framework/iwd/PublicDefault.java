package com.bralarel.framework.iwd;

/**
 * 界面语言, 程序参数 EnVer 设为英文.
 */
public class PublicDefault {
	public static IWD.LanguageType language = IWD.LanguageType.SimplifiedChinese;
}
