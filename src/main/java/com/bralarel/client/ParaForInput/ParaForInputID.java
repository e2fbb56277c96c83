/*
 * Adds no behaviour to ParaForInputString beyond its own type.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

/**
 * 编号(逻辑ID)输入框
 */
public class ParaForInputID extends ParaForInputString {
	public ParaForInputID(Attr attr) {
		super(attr);
	}
}
