/*
 * Prefixes each simple name that IWD.findClassNames gives for the package with the package name
 * and a dot, so Foo in a.b becomes a.b.Foo.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.iwd.IWD;

import java.util.List;
import java.util.Vector;

/**
 * 列出一个包中的类
 */
public class PackageUtil {
	/**
	 * @return 包中各类的全名(不含内部类)
	 */
	public static List<String> getClassName(String packageName) {
		List<String> ret = new Vector<String>();
		for (String name : IWD.findClassNames(packageName))
			ret.add(packageName + "." + name);
		return ret;
	}
}
