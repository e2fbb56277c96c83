package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * 小类修改对话框
 *
 */
public class ModXiaoLei extends ModBeanBaseDlg {
    /**
     * 无参构造函数
     */
    public ModXiaoLei() {
        super();
    }

    public ModXiaoLei(Window owner) {
        super(owner);
    }
    /**
     * 提交
     */
    protected void commit() {

        // Names containing a slash, a backslash or a square bracket are rejected with an error message, and
        // the commit is skipped.
        ParaForInputBase input = getAttrPanel().getParaByName("CaiPingXiaoLeiName");
        String name = (String)input.getValue();

        if (name.contains("/") ||
            name.contains("\\") ||
            name.contains("[") ||
            name.contains("]")) {
            JOptionPane.showMessageDialog(getOwner(),
                    getMessageSource().getMessage("ModXiaoLei.SRMCBNBH",
                            new String[] { "/ \\ [ ]"}), getMessage("Tips"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        super.commit();
    }

}
