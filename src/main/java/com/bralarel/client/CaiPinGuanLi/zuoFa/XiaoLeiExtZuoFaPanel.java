/*
 * Shows a three-level editor: a list of big-category names, a table of the small categories under
 * the selected name with four checkbox flags, and a table of the preparation methods of the
 * selected small category. Selection cascades: reflash loads the names, selecting a name loads its
 * small categories, and selecting a small-category row loads its methods. Each query runs in a
 * SwingWorker and is applied to the models in done(). Flag clicks are written to the database at
 * once, while methods are added, modified, removed or imported through dialogs that receive this
 * panel and the owning DspCaiPingExtZuoFa.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XiaoLeiExtZuoFaPanel extends JPanel {
    /**
     * Shows the big-category names held in dlModel; a settled selection change here triggers
     * reflashXiaoLeiPanel.
     */
    private JList dlList;
    private DefaultListModel dlModel;

    /**
     * The field initializers at the end of the class run before this body, so init can already use
     * xlData, data and colNames; the owner must be set first because init reads its appModel and
     * messages.
     */
    public XiaoLeiExtZuoFaPanel(DspCaiPingExtZuoFa dspCaiPingZuoFa) {
        this.dspCaiPingZuoFa = dspCaiPingZuoFa;
        init();
    }

    private void init() {
        PanelBuilder pb = new PanelBuilder();
        // The two category panels get horizontal weight 0 and keep their fixed widths, while the
        // method panel gets weight 1 and takes the remaining width.
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        pb.add(crtDLPanel());
        pb.add(crtXLPanel());
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        pb.add(crtZuoFaPanel());
        pb.doLayout(this);
    }

    /**
     * Delegates straight to the SpringContextAdapter singleton with the given class name and where
     * clause.
     */
    protected Object loadBean(String className, String whereSql) {
        return SpringContextAdapter.getInstance().loadBean(className, whereSql);
    }

    /**
     * Starts the cascade: the names are loaded off the event thread, and done() fills the list and
     * selects the first entry, whose listener then loads the small categories.
     */
    public void reflash() {
        new SwingWorker<Void, Void>() {
            List<String> dlInfo;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                // Names are ordered by ShowOrder descending, with CaiPingDaiLeiID ascending
                // breaking ties.
                sql += "SELECT CaiPingDaiLeiName\n";
                sql += "FROM CaiPingDaiLeiExt\n";
                sql += "ORDER BY ShowOrder DESC\n";
                sql += "         ,CaiPingDaiLeiID ASC\n";
                try {
                    dlInfo = dspCaiPingZuoFa.executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dlInfo = new Vector<String>();
                }

                return null;
            }

            @Override
            protected void done() {
                // Rebuilds the list model from scratch, so names removed from the database
                // disappear here.
                dlModel.removeAllElements();
                for (String dlName:dlInfo) {
                    dlModel.addElement(dlName);
                }
                dlList.updateUI();
                // Selecting row 0 fires the list listener, which loads the small categories of
                // that name.
                if (!dlModel.isEmpty()) {
                    dlList.getSelectionModel().setSelectionInterval(0, 0);
                } else {
                    // With no names, both tables are cleared here because no selection event will
                    // arrive to do it.
                    xlData = new Vector<Object[]>();
                    xlTableModel.fireTableDataChanged();
                    reflashZuoFaPanel(null, null);
                    reflashXiaoLeiPanel();
                }
            }
        }.execute();
    }

    private void reflashXiaoLeiPanel() {
        // Null means no big category is selected, in which case the small-category table keeps its
        // current rows.
        final String dlName = (String)dlList.getSelectedValue();
        if (dlName == null) {
            return;
        }

        new SwingWorker<Void, Void>() {
            List<Object[]> dataTmp;
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql = "";
                    sql += "SELECT xl.[PID]\n";
                    sql += "       ,xl.[CaiPingXiaoLeiName]\n";
                    // A flag set on the big category overrides the small category, so the row
                    // shows 1 whenever dl.NoShowZuoFa is 1; nulls on either side count as 0.
                    sql += "       ,CAST(CASE WHEN ISNULL(dl.[NoShowZuoFa],0) = 1 THEN 1 ELSE ISNULL(xl.[NoShowZuoFa],0) END AS tinyint) NoShowZuoFa\n";
                    sql += "       ,CAST(CASE WHEN ISNULL(dl.[BuJiChengTYZF],0) = 1 THEN 1 ELSE ISNULL(xl.[BuJiChengTYZF],0) END AS tinyint) BuJiChengTYZF\n";
                    // These two flags come only from the small-category row and may be null, which
                    // XLTableModel shows as unchecked.
                    sql += "       ,xl.[BuJiChengDLZF]\n";
                    sql += "       ,xl.[BuKeDuoXuan]\n";
                    sql += "FROM CaiPingXiaoLeiExt xl\n";
                    sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
                    // escape quotes so the name is kept as a string literal
                    sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", dlName.replace("'", "''"));
                    sql += "ORDER BY xl.[CaiPingXiaoLeiID] ASC";
                    dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done() {
                // Row layout is PID, name, then the four flags, matching the SELECT order;
                // XLTableModel depends on that order.
                xlData = dataTmp;
                xlTableModel.fireTableDataChanged();
                if (xlData.isEmpty()) {
                    reflashZuoFaPanel(null, null);
                } else {
                    // Clearing first makes the next call a real change, so the listener fires and
                    // reloads methods even when row 0 was already selected.
                    xlTable.getSelectionModel().clearSelection();
                    xlTable.getSelectionModel().setSelectionInterval(0, 0);
                }
            }
        }.execute();
    }

    /**
     * Reloads the methods of the currently selected small category, then selects the method whose
     * PID is zfPID, or none when it is null. When no small-category row is selected, the method
     * table is cleared.
     */
    public void reflashZuoFaPanel(Integer zfPID) {
        int idx = xlTable.getSelectedRow();
        if (idx == -1) {
            reflashZuoFaPanel(null, zfPID);
            return;
        }
        reflashZuoFaPanel((Integer)xlData.get(idx)[0], zfPID);
    }

    /**
     * Loads the methods whose CaiLei equals tyzfTypePid and optionally selects the one with PID
     * seletcPid; a null tyzfTypePid skips the query and leaves dataTmp empty, which clears the
     * method table.
     */
    private void reflashZuoFaPanel(Integer tyzfTypePid, Integer seletcPid) {
        // Each call takes a new number; only the worker holding the latest number may publish its
        // rows, so a slow older query cannot overwrite a newer one.
        final int seq = ++zfLoadSeq;
        new SwingWorker<Void, Void>() {
            List<Object[]> dataTmp = new Vector<Object[]>();
            @Override
            protected Void doInBackground() throws Exception {
                if (tyzfTypePid == null) {
                    return null;
                }

                try {
                    String sql = "";
                    sql += "SELECT CaiPingZuoFaName\n";
                    sql += "       ,JiaGe\n";
                    sql += "       ,ChengBenJiaGe\n";
                    sql += "       ,ShiFuoChenYuShuLiang\n";
                    sql += "       ,MulSelfAmount\n";
                    sql += "       ,CanYiDaZhe\n";
                    sql += "       ,ShouQiFuWuWei\n";
                    // The department column is left out in HOTEL_EASY mode, which shifts every
                    // later column left by one; colNames in crtZuoFaPanel follows the same rule.
                    if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
                        sql += "       ,Department.DepartmentName\n";
                    }
                    sql += "       ,Unit\n";
                    sql += "       ,CaiPingZuoFaName2\n";
                    sql += "       ,CaiPingZuoFaName3\n";
                    // PID is always selected last, so code reading rows takes it from the final
                    // element instead of a fixed index.
                    sql += "       ,CaiPingZuoFaExt.PID\n";
                    sql += "FROM CaiPingZuoFaExt\n";
                    sql += "LEFT JOIN Department ON CaiPingZuoFaExt.BuMen = Department.PID\n";
                    sql += String.format("WHERE CaiLei = %d", tyzfTypePid);
                    dataTmp = dspCaiPingZuoFa.executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<Object[]>();
                }

                return null;
            }

            @Override
            protected void done() {
                // A newer call has started since this one, so these results are dropped.
                if (seq != zfLoadSeq) {
                    return;
                }
                data = dataTmp;
                tableModel.fireTableDataChanged();
                if (seletcPid != null) {
                    // Linear search on the trailing PID; if no row matches, nothing is selected.
                    for (int i = 0; i < data.size(); i++) {
                        Object[] zfObj = data.get(i);
                        Integer pidInTable = (Integer)zfObj[zfObj.length - 1];
                        if (seletcPid.compareTo(pidInTable) == 0) {
                            table.getSelectionModel().setSelectionInterval(i, i);
                            // Scrolls the matched row into view, since the list may be longer than
                            // the visible area.
                            Rectangle rect = table.getCellRect(i, 0, true);
                            table.scrollRectToVisible(rect);
                            break;
                        }
                    }
                }
            }
        }.execute();
    }

    private JPanel crtDLPanel() {
        dlModel = new DefaultListModel();
        dlList = new JList(dlModel);
        dlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while the user drags, so the reload runs once per
                // settled selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                reflashXiaoLeiPanel();
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.daLei")));
        panel.add(new JScrollPane(dlList), BorderLayout.CENTER);
        // Fixes the list width at 100 pixels; the height is left to the layout.
        PopDlgBase.fixSize(panel, new Dimension(100, 0));

        return panel;
    }

    private JPanel crtXLPanel() {
        xlTableModel = new XLTableModel();
        xlTable = new CommonTable(xlTableModel);
        xlTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // A selection that was cleared yields -1 and leaves the method table as it is.
                int idx = xlTable.getSelectedRow();
                if (idx == -1) {
                    return;
                }

                // Column 0 of each xlData row is the small-category PID.
                reflashZuoFaPanel((Integer)xlData.get(idx)[0], null);
            }
        });
        xlTable.setColWidth(0, 100);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(xlTable), BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("DspCaiPingZuoFa.DaLei")));
        PopDlgBase.fixSize(panel, new Dimension(400, 0));

        return panel;
    }

    private JPanel crtZuoFaPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        pb.add(new JButton(new AddZuoFaAction()));
        final JButton btnMod = new JButton(new ModZuoFaAction());
        pb.add(btnMod);
        pb.add(new JButton(new RmvZuoFaAction()));
        pb.add(new JButton(new ImportAction()));
        pb.addHorizontalGlue();

        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(btnPanel);

        // Column headers come from the display names of the CaiPingZuoFaExt attributes, added in
        // the same order as the columns of the method query.
        Obj obj = IWD.getInstance().getObjByName("CaiPingZuoFaExt");
        colNames.add(obj.getAttrByName("CaiPingZuoFaName").getDspName());
        colNames.add(obj.getAttrByName("JiaGe").getDspName());
        colNames.add(obj.getAttrByName("ChengBenJiaGe").getDspName());
        colNames.add(obj.getAttrByName("ShiFuoChenYuShuLiang").getDspName());
        colNames.add(obj.getAttrByName("MulSelfAmount").getDspName());
        colNames.add(obj.getAttrByName("CanYiDaZhe").getDspName());
        colNames.add(obj.getAttrByName("ShouQiFuWuWei").getDspName());
        // Skipped in HOTEL_EASY mode to match the query, giving 10 headers instead of 11.
        if (dspCaiPingZuoFa.appModel != AppModel.HOTEL_EASY) {
            colNames.add(obj.getAttrByName("BuMen").getDspName());
        }
        colNames.add(obj.getAttrByName("Unit").getDspName());
        colNames.add(obj.getAttrByName("CaiPingZuoFaName2").getDspName());
        colNames.add(obj.getAttrByName("CaiPingZuoFaName3").getDspName());
        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        // With auto resize off, the preferred widths below are kept and the table scrolls
        // horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A left-button double click opens the modify dialog through the button, so its
                // selection check applies too.
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    if (e.getClickCount() > 1) {
                        btnMod.doClick();
                    }
                }
            }
        });

        // Only the first ten columns get widths, and all ten exist in both layouts.
        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(150);
        cm.getColumn(1).setPreferredWidth(80);
        cm.getColumn(2).setPreferredWidth(80);
        cm.getColumn(3).setPreferredWidth(140);
        cm.getColumn(4).setPreferredWidth(140);
        cm.getColumn(5).setPreferredWidth(100);
        cm.getColumn(6).setPreferredWidth(100);
        cm.getColumn(7).setPreferredWidth(120);
        cm.getColumn(8).setPreferredWidth(120);
        cm.getColumn(9).setPreferredWidth(120);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(obj.getDspName()));
        panel.add(btnPanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    private class AddZuoFaAction extends AbstractAction {
        public AddZuoFaAction() {
            super(getMessage("ADD"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The new method is attached to the selected small category, so a row must be selected
            // first.
            int idxTyzfType = xlTable.getSelectedRow();
            if (idxTyzfType == -1) {
                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.xzlb"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            AddCaiPingExtZuoFa dlg = new AddCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
            dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
            dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
            dlg.setIwd(IWD.getInstance());
            dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
            dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.XL);
            dlg.setXiaoLeiZuoFaPanel(XiaoLeiExtZuoFaPanel.this);
            dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
            if (idxTyzfType != -1) {
                // Passes the small-category PID so the dialog knows which CaiLei the new method
                // belongs to.
                dlg.setXlPid((Integer)xlData.get(idxTyzfType)[0]);
            }
            dlg.init();
            dlg.setVisible(true);
        }
    }

    private class ModZuoFaAction extends AbstractAction {
        public ModZuoFaAction() {
            super(getMessage("MOD"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the first selected row is edited when several are selected.
            int[] selectedRows = getTable().getSelectedRows();
            if (selectedRows.length == 0) {
                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToModify"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            ModCaiPingExtZuoFa dlg = new ModCaiPingExtZuoFa(dspCaiPingZuoFa.owner);
            dlg.setIwd(IWD.getInstance());
            dlg.setObj(IWD.getInstance().getObjByName("CaiPingZuoFaExt"));
            dlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
            dlg.setiDCardManager(dspCaiPingZuoFa.getIDCardManager());
            dlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
            dlg.setDspDspCaiPingZuoFaDlg(dspCaiPingZuoFa);
            dlg.setFoodTypeFlag(DspCaiPingZuoFa.ZfType.XL);
            dlg.setXiaoLeiZuoFaPanel(XiaoLeiExtZuoFaPanel.this);
            dlg.init();

            Object[] currObj = getData().get(selectedRows[0]);
            // The trailing element of the row is the method PID the dialog loads.
            dlg.reflash((Integer)currObj[currObj.length - 1]);
            dlg.setVisible(true);
        }
    }

    private class RmvZuoFaAction extends AbstractAction {
        public RmvZuoFaAction() {
            super(getMessage("RMV"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int[] selectedRows = getTable().getSelectedRows();
            if (selectedRows.length == 0) {
                JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("PleaseSelectObjectToRemove"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Option 0 is YES; choosing NO or closing the dialog returns a value other than 0 and
            // cancels.
            Object[] options = {getMessage("YES"), getMessage("NO")};
            int ret = JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner,
                    getMessage("ConfirmToDelete"),
                    getMessage("Warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,     //do not use a custom Icon
                    options,  //the titles of buttons
                    options[0]); //default button title
            if (0 != ret) {
                return;
            }

            // Deletes each selected method by its trailing PID, one call per row, before the
            // single reload below.
            for (int i=0; i<selectedRows.length; i++) {
                Object[] currObj = getData().get(selectedRows[i]);
                Integer pid = (Integer)currObj[currObj.length - 1];
                spring.deleteBean("CaiPingZuoFaExt", pid);
            }
            // Reloads the current small category with no method selected.
            reflashZuoFaPanel(null);
        }
    }

    /**
     * Table model over xlData: column 0 is the small-category name and columns 1 to 4 are the
     * flags, each read from array index column + 1 to skip the leading PID.
     */
    private class XLTableModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Reporting Boolean for the flag columns makes the table draw and edit them as
            // checkboxes.
            if (col == 0) {
                return String.class;
            }

            return Boolean.class;
        }

        @Override
        public String getColumnName(int col) {
            if (col == 0) {
                return getMessage("DspCaiPingZuoFa.DaLei"); 
            } else if (col == 1) {
                return getMessage("DspCaiPingZuoFa.CaiLeiBZDSXZF");
            } else if (col == 2) {
                return getMessage("DspCaiPingZuoFa.baoHanTY");
            } else if (col == 3) {
                return getMessage("DspCaiPingZuoFa.baoHanDL");
            } else if (col == 4) {
                return getMessage("DspCaiPingZuoFa.BuKeDuoXuan");
            }

            return null;
        }

        @Override
        public int getRowCount() {
            return xlData.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Index is shifted by one because element 0 of the row holds the PID.
            Object value = xlData.get(row)[col + 1];
            if (col != 0) {
                // The flags arrive as tinyint values cast to Byte; a null flag shows unchecked and
                // only 1 shows checked.
                Byte b = (Byte)value;
                if (b == null) {
                    return false;
                }
                return b == 1;
            }

            return value;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // The PID of the clicked row is used both for the big-category check and for the
            // UPDATE.
            Integer ftPid = (Integer)xlData.get(rowIndex)[0];
            String sql = "";

            // For the first two flags, a set big-category flag overrides the row, so the click is
            // ignored and the checkbox stays checked.
            if (columnIndex == 1) {
                sql += "SELECT CAST(ISNULL(dl.[NoShowZuoFa],0) AS tinyint)\n";
                sql += "FROM CaiPingXiaoLeiExt xl\n";
                sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("WHERE xl.PID = %d\n", ftPid);

                Byte b = (Byte)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
                if (b != null && b == 1) {
                    // dl 上面禁止勾选
                    return;
                }
            } else if (columnIndex == 2) {
                sql += "SELECT CAST(ISNULL(dl.[BuJiChengTYZF],0) AS tinyint)\n";
                sql += "FROM CaiPingXiaoLeiExt xl\n";
                sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("WHERE xl.PID = %d\n", ftPid);

                Byte b = (Byte)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
                if (b != null && b == 1) {
                    // dl 上面禁止勾选
                    return;
                }
            }

            // The new value toggles the stored one and ignores aValue: a null or 0 becomes 1,
            // anything else becomes 0; for example a null BuKeDuoXuan on PID 7 becomes 1 and
            // produces SET BuKeDuoXuan = 1 WHERE PID = 7.
            Byte oldVal = (Byte)xlData.get(rowIndex)[columnIndex + 1];
            if (oldVal == null || oldVal == 0) {
                oldVal = (byte)1;
            } else {
                oldVal = (byte)0;
            }
            // The cached row is updated before the UPDATE runs, so the checkbox shows the new
            // value even if the write fails.
            xlData.get(rowIndex)[columnIndex + 1] = oldVal;

            sql = "UPDATE CaiPingXiaoLeiExt\n";
            if (columnIndex == 1) {
                sql += String.format("SET NoShowZuoFa = %d\n", oldVal);
            } else if (columnIndex == 2) {
                sql += String.format("SET BuJiChengTYZF = %d\n", oldVal);
            } else if (columnIndex == 3) {
                sql += String.format("SET BuJiChengDLZF = %d\n", oldVal);
            } else {
                sql += String.format("SET BuKeDuoXuan = %d\n", oldVal);
            }
            sql += String.format("WHERE PID = %d \n", ftPid);

            // Runs synchronously on the calling thread, then repaints only the changed cell.
            executeUpdateSql(sql);
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the name column is read-only; every flag column can be toggled.
            return columnIndex != 0;
        }
    }

    /**
     * Read-only model over data; the column count follows colNames, so the trailing PID of each
     * row is never shown.
     */
    private class TableModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Columns 3 to 6 hold yes/no values and are drawn as checkboxes.
            if (col == 3 || col == 4 || col == 5 || col == 6) {
                return Boolean.class;
            }
            return super.getColumnClass(col);
        }

        @Override
        public String getColumnName(int column) {
            return colNames.get(column);
        }

        @Override
        public int getRowCount() {
            return getData().size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            Object value = getData().get(row)[col];
            // Any Byte value is shown as true only when it equals 1, so 0 and other values show as
            // unchecked.
            if (value instanceof Byte) {
                return ((Byte)value) == 1;
            }
            return value;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Passes the statement to the owning dialog to run.
     */
    private void executeUpdateSql(String sql) {
        dspCaiPingZuoFa.executeUpdateSql(sql);
    }

    private class ImportAction extends AbstractAction {
        /**
         * Created on first use and kept, so later imports reuse the same dialog.
         */
        private ImportZuoFaExtDlg importZuoFaDlg;

        public ImportAction() {
            super(getMessage("DspCaiPingZuoFa.import"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Import is tied to the selected big-category name, so without a selection the click
            // does nothing.
            int idx = dlList.getSelectedIndex();

            if (idx == -1) {
                return;
            }

            String dlName = (String)dlModel.get(idx);

            if (importZuoFaDlg == null) {
                importZuoFaDlg = new ImportZuoFaExtDlg(dspCaiPingZuoFa.owner);
                importZuoFaDlg.setMessageSource(dspCaiPingZuoFa.getMessageSource());
                importZuoFaDlg.setSessionFactory(dspCaiPingZuoFa.getSessionFactory());
                importZuoFaDlg.setIwd(dspCaiPingZuoFa.getIwd());
                importZuoFaDlg.setDspCaiPingZuoFa(dspCaiPingZuoFa);
                importZuoFaDlg.init();
            }

            // Parent name, flag and an empty filter are reset on every open, because the dialog
            // instance is shared between calls.
            importZuoFaDlg.setFoodTypeFlag(1);
            importZuoFaDlg.setParentName(dlName);
            importZuoFaDlg.reflash("");
            importZuoFaDlg.setVisible(true);
        }
    }

    private String getMessage(String key) {
        return dspCaiPingZuoFa.getMessage(key);
    }

    public CommonTable getTable() {
        return table;
    }

    public List<Object[]> getData() {
        return data;
    }

    /**
     * Small-category rows: PID, name, then NoShowZuoFa, BuJiChengTYZF, BuJiChengDLZF and
     * BuKeDuoXuan; replaced whole by reflashXiaoLeiPanel and edited in place by XLTableModel.
     */
    private List<Object[]> xlData = new Vector<Object[]>();
    private CommonTable xlTable;
    private XLTableModel xlTableModel;
    private CommonTable table;
    private TableModel tableModel;
    /**
     * Header names of the method table, filled once in crtZuoFaPanel; its size fixes the visible
     * column count.
     */
    private List<String> colNames = new Vector<String>();
    /**
     * Method rows in query order with the PID last; replaced whole by the latest worker in
     * reflashZuoFaPanel.
     */
    private List<Object[]> data = new Vector<Object[]>();
    /**
     * Incremented on each method load and compared in done() to drop stale results.
     */
    private int zfLoadSeq = 0;
    private DspCaiPingExtZuoFa dspCaiPingZuoFa;
    protected Logger logger = LoggerFactory.getLogger(getClass());
    protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
