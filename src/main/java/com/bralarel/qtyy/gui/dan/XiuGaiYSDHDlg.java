/*
 * Adds nothing to PopDlgBase beyond two constructors, one of them taking the owner window.
 */
package com.bralarel.qtyy.gui.dan;

import java.awt.Window;

import com.bralarel.qtyy.gui.PopDlgBase;

/**
 * 修改原始单号：只有 DlgManager 的 getter 引用它，没有调用方用到任何成员，故只有构造。
 */
public class XiuGaiYSDHDlg extends PopDlgBase {

	public XiuGaiYSDHDlg() {
	}

	public XiuGaiYSDHDlg(Window owner) {
		super(owner);
	}
}
