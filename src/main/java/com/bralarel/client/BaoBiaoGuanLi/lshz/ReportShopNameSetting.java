/*
 * Shows a modal dialog with one checkbox for each distinct non-empty ShopName in XiaoFeiDanEx, so
 * the user can choose which shops a DynamicReportBase report covers. The caller sets the report
 * and a Set of chosen names, then calls init to build the layout, then reflash to load the names
 * and tick those already in the set. OK rewrites that same Set object in place and asks the report
 * to reflash. Cancel closes without changing the set. The cols list links the checkboxes built in
 * reflash to all four buttons.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportShopNameSetting extends XDialog {
    private JPanel                centerpanel;
    private DynamicReportBase     reportBase;
    /**
     * The caller's Set is stored by reference, so the clear and adds in OKAction are what the
     * caller sees afterwards. It must be non-null before reflash or OK runs.
     */
    private Set<String>           selShopName;

    public ReportShopNameSetting(Window owner) {
        super(owner);
    }

    public Set<String> getSelShopName() {
        return selShopName;
    }

    public void setSelShopName(Set<String> selShopName) {
        this.selShopName = selShopName;
    }

    /**
     * Must run after setReportBase, because each button action reads its caption from the report
     * in its constructor. It must also run before reflash, which lays out into the panel created
     * here.
     */
    public void init() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(createCenterPanel()), BorderLayout.CENTER);
        getContentPane().add(createSouthPanel(), BorderLayout.EAST);

        setPreferredSize(new Dimension(320, 300));
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
        setModal(true);
    }

    public void setReportBase(DynamicReportBase reportBase) {
        this.reportBase = reportBase;
    }

    public DynamicReportBase getReportBase() {
        return reportBase;
    }

    private JPanel createCenterPanel() {
        centerpanel = new JPanel();
        return centerpanel;
    }

    private JPanel createSouthPanel() {
        PanelBuilder pb = new PanelBuilder();

        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        pb.addVerticalGlue();
        pb.addBlankLn();

        pb.addLn(new JButton(new SelAllAction()));
        pb.addLn(new JButton(new DisAllAction()));
        pb.addLn(new JButton(new OKAction()));
        pb.addLn(new JButton(new CancelAction()));

        JPanel panel = new JPanel();
        pb.doLayout(panel);

        return panel;
    }

    /**
     * Clearing cols first keeps a repeated call from doubling the entries that the buttons act on.
     */
    public void reflash() {
        // clear existing data;
        cols.clear();
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

        String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
        List<String> datas = spring.executeSqlRetList(sql);
        int i = 0;

        for (String shopName : datas) {
            // Null and empty names get no checkbox and do not advance i, so the row pairing below
            // counts only the shops that are shown.
            if (!"".equals(shopName) && shopName != null) {
                Attr attr = new Attr();
                attr.setDspName(shopName);
                attr.setDataType(Attr.DataType.BOOLEAN);
                ParaForInputBase para = reportBase.createParaForInput(attr);

                PopDlgBase.fixSize(para.getLabel(), new Dimension(80, ParaForInputBase.fixSizeForComponent.height));
                PopDlgBase.fixSize(para.getComponent(),
                        new Dimension(20, ParaForInputBase.fixSizeForComponent.height));
                cols.add(para);

                // do layout
                if ((i + 1) % 2 == 0) {
                    // Two shops share a row. For i = 0 the label and box are only added. For i =
                    // 1, (i + 1) % 2 is 0, so glue and a blank line close the row, and the third
                    // shop starts the next row.
                    pb.add(para.getLabel());
                    pb.add(para.getComponent());
                    pb.addHorizontalGlue();
                    pb.addBlankLn();
                } else {
                    pb.add(para.getLabel());
                    pb.add(para.getComponent());
                }
                i++;
            }
        }

        // set selected
        for (ParaForInputBase para : cols) {
            // A box is ticked only when its name is already in selShopName, so reopening shows the
            // earlier choice. Names in the set that get no box are dropped when OK rebuilds the
            // set.
            if (selShopName.contains(para.getAttr().getDspName())) {
                para.setValue(true);
            } else {
                para.setValue(false);
            }
        }

        pb.doLayout(centerpanel);
    }

    private class OKAction extends AbstractAction {
        public OKAction() {
            super(reportBase.getMessage("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only the shops ticked at this moment stay in the set. reportBase.reflash then reruns
            // the report with them before the dialog closes.
            selShopName.clear();

            for (ParaForInputBase p : cols) {
                // The cast depends on each para having been created from a BOOLEAN attribute in
                // reflash.
                if ((Boolean) p.getValue()) {
                    selShopName.add(p.getAttr().getDspName());
                }
            }

            reportBase.reflash();
            setVisible(false);
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(reportBase.getMessage("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            setVisible(false);
            dispose();
        }
    }

    private class SelAllAction extends AbstractAction {
        public SelAllAction() {
            super(reportBase.getMessage("SelAll"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            for (ParaForInputBase p : cols) {
                p.setValue(true);
            }
        }
    }

    private class DisAllAction extends AbstractAction {
        public DisAllAction() {
            super(reportBase.getMessage("DisSelAll"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            for (ParaForInputBase p : cols) {
                p.setValue(false);
            }
        }
    }

    /**
     * Holds the checkbox parameters built by the latest reflash.
     */
    private List<ParaForInputBase> cols    = new Vector<ParaForInputBase>();
    protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
