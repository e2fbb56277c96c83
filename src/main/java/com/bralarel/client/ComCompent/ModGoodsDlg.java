/*
 * Specializes the bean edit dialog for goods. After the base layout is built, init finds the
 * goods-name and phonetic-code inputs and keeps the code filled with the first-letter spelling of
 * the name as the user types. setBeanInstane adds a processing-ingredients tab once and refreshes
 * it for every record, and it unlocks the basic unit field only for goods with no department or
 * stock rows. saveBean validates the goods before the base save. commit copies a changed goods
 * name into four other tables and then always hands over to the base commit.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * 商品修改对话框。主要是一些特殊的处理, 例如名称转拼音
 *
 */
public class ModGoodsDlg extends ModBeanDefaultDlg {
    public ModGoodsDlg() {
        super();
    }

    public ModGoodsDlg(Window owner) {
        super(owner);
    }

    public void init() {
        logger.trace("enter");
        // super.init must run first, because it builds the attribute panel whose selfAttrs and
        // parasForInput lists are read here.
        super.init();
        // selfAttrs and parasForInput are walked by the same index, so entry i of each must
        // describe the same attribute.
        for (int i = 0; i < getAttrPanel().selfAttrs.size(); i++) {
            Attr attr = getAttrPanel().selfAttrs.get(i);
            if (attr.getName().equals("GoodsName")) {
                GoodsNamePara = (ParaForInputString) getAttrPanel().parasForInput
                        .get(i);
                GoodsNamePara.setEnabled(true);
            } else if (attr.getName().equals("HphoneticCode")) {
                HphoneticCodePara = (ParaForInputString) getAttrPanel().parasForInput
                        .get(i);
            }

        }
        // The live phonetic link is set up only when both inputs were found. Otherwise only an
        // error is logged and the dialog works without it.
        if (null != GoodsNamePara && null != HphoneticCodePara) {
            tfInHphoneticCode = (JTextField) HphoneticCodePara.getComponent();
            tfInGoodsName = (JTextField) GoodsNamePara.getComponent();
            Document dt = tfInGoodsName.getDocument();
            // All three document callbacks recompute the code from the whole current name rather
            // than from the changed fragment. A typed character, a deletion or a paste therefore
            // all leave the code matching the full name.
            dt.addDocumentListener(new DocumentListener() {
                // 删除字符触发此事件
                public void removeUpdate(DocumentEvent e) {
                    String str = PopDlgBase
                            .converterToFirstSpell(tfInGoodsName.getText());
                    tfInHphoneticCode.setText(str);
                }
                // 添加字符触发此事件
                public void insertUpdate(DocumentEvent e) {
                    String str = PopDlgBase
                            .converterToFirstSpell(tfInGoodsName.getText());
                    tfInHphoneticCode.setText(str);
                }

                public void changedUpdate(DocumentEvent e) {
                    String str = PopDlgBase
                            .converterToFirstSpell(tfInGoodsName.getText());
                    tfInHphoneticCode.setText(str);
                }
            });
        } else {
            logger
                    .error("Can not find attr that named GoodsName or HphoneticCode");
        }
    }
    /**
     * 保存前进行验证
     * @return
     */
    protected Object saveBean() {
        // The panel is put in add status before updateBean runs. If updateBean fails, saving stops
        // and returns null.
        getAttrPanel().setStatus(PanelForAttr.PanelStatus.ForAdd);
        if (!getAttrPanel().updateBean()) {
            return null;
        }

        Object curBean = getAttrPanel().getBean();
        Goods gd = (Goods) curBean;

        // Any validation result other than ActionBase.SUCCESS is shown to the user as the message
        // text, and the save is abandoned with null.
        String ret = AddGoodsDlg.valid(gd);
        if (ret != ActionBase.SUCCESS) {
            JOptionPane.showMessageDialog(getOwner(), ret);
            return null;
        }

        return super.saveBean();
    }
    /**
     * 提交
     */
    protected void commit() {
        try {
            // curName is taken before updateBean runs and is compared afterwards with the value of
            // the name input, not with the bean.
            Goods wp = (Goods) getAttrPanel().getBean();
            String curName = wp.getGoodsName();

            if (!getAttrPanel().updateBean()) {
                return;
            }

            String newName = GoodsNamePara.getValue();

            // An unchanged name needs no cascade. The finally block still runs super.commit on
            // this and every other early return.
            if (curName.equals(newName)) {
                return;
            }

            // Both names go through escapeSql, which doubles single quotes; Chef's Soup becomes
            // Chef''s Soup inside the quoted literal.
            String safeNewName = escapeSql(GoodsNamePara.getValue());
            String safeCurName = escapeSql(curName);

            // The same old-to-new rename is applied to four tables that hold the goods name as
            // text, each as a separate update through spring.executeUpdateSql.
            String sql = "";
            sql += "UPDATE BeiPanWuPing\n";
            sql += String.format("SET BeiPanWuPingName = '%s'\n",
                    safeNewName);
            sql += String.format("WHERE BeiPanWuPingName = '%s'\n", safeCurName);
            spring.executeUpdateSql(sql);

            sql = "";
            sql += "UPDATE CunJiuJiLu\n";
            sql += String.format("SET GoodsName = '%s'\n", safeNewName);
            sql += String.format("WHERE GoodsName = '%s'\n", safeCurName);
            spring.executeUpdateSql(sql);

            sql = "";
            sql += "UPDATE ShangPingBianDongDan\n";
            sql += String.format("SET ShangPingMing = '%s'\n", safeNewName);
            sql += String.format("WHERE ShangPingMing = '%s'\n", safeCurName);
            spring.executeUpdateSql(sql);

            sql = "";
            sql += "UPDATE St_ContractItem\n";
            sql += String
                    .format("SET [Name] = '%s'\n", safeNewName);
            sql += String.format("WHERE [Name] = '%s'\n", safeCurName);
            spring.executeUpdateSql(sql);

        } finally {
            super.commit();
        }

    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private GoodsPeiLiaoPanel wuPingPane = null;

    /**
     * 设置Bean实例
     * @param beanInstane
     *            beanInstane
     */
    public void setBeanInstane(Object beanInstane) {
        // The ingredients tab is created and added only on the first call, so tabPanel from init
        // must already exist by then. Later calls rebind and refresh the same panel.
        super.setBeanInstane(beanInstane);

        if (wuPingPane == null) {
            wuPingPane = new GoodsPeiLiaoPanel(getIwd(), getMessageSource());
            wuPingPane.setBean((Goods) this.getBeanInstane());
            wuPingPane.setOperLister(operListener);
            tabPanel.addTab(getMessage("ModGoodsDlg.JiaGongPeiLiao"), wuPingPane
                    .getContentPanel());
        }

        // For each record the panel's buttons are reset with setBtnStatus(false), and then the
        // basic-unit rule is evaluated again.
        wuPingPane.setBean((Goods) beanInstane);
        wuPingPane.reflash();
        wuPingPane.setBtnStatus(false);

        setJiBenDanWeiModAble();
    }
    /**
     * 商品没有部门和库存记录时允许修改基本单位
     */
    private void setJiBenDanWeiModAble() {
        // The basic unit input is enabled only when both counts are zero. A goods with one
        // department row returns at the first check, and its unit field is left as it was.
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ShangPingBuMenQingKuang\n";
        sql += String
                .format("WHERE ShangPing = %d\n", ((Goods) this.getBeanInstane()).getPID());

        Object retObj = executeSqlRetObj(sql);
        // The query result is cast to Integer, so executeSqlRetObj must return an Integer here.
        int count = (Integer) retObj;

        if (count > 0) {
            return;
        }

        sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ShangPingKuCunQingKuang\n";
        sql += String
                .format("WHERE ShangPing = %d\n", ((Goods) this.getBeanInstane()).getPID());

        retObj = executeSqlRetObj(sql);
        count = (Integer) retObj;

        if (count > 0) {
            return;
        }


        // Matching again relies on the shared index between selfAttrs and parasForInput.
        for (int i = 0; i < getAttrPanel().selfAttrs.size(); i++) {
            Attr attr = getAttrPanel().selfAttrs.get(i);

            if (attr.getName().equals("JiBenDanWei")) {
                getAttrPanel().parasForInput.get(i).setEnabled(true);
            }
        }
    }

    /**
     * These are filled in init and stay null if the attribute names are not found. commit reads
     * GoodsNamePara directly.
     */
    private ParaForInputString GoodsNamePara = null;
    private ParaForInputString HphoneticCodePara = null;
    JTextField tfInHphoneticCode;
    JTextField tfInGoodsName;
}
