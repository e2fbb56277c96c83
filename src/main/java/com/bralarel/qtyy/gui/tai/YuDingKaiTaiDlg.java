/*
 * A modal, borderless, round-cornered dialog for one table (ZuoTai) that lists today's unsettled
 * bills placed on it and lets the user seat one of them, start a normal opening instead, or leave.
 * setZuoTai stores the table ID and calls refalsh. refalsh looks up the table name on a background
 * worker, puts it into the tip label, and then starts reflashTablePanel. reflashTablePanel loads
 * the matching bills into data, which the inner TableModel reads together with colNames. labTips,
 * table and tableModel are created by initComponents and must exist before these workers finish,
 * since their done methods use them.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.YuDingRuXiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

public class YuDingKaiTaiDlg extends PopDlgBase {
    public YuDingKaiTaiDlg() {
    }

    public YuDingKaiTaiDlg(Window owner) {
        super(owner);
    }

    /**
     * The stored ID feeds both queries and the Normal action. Calling this again with another ID
     * replaces the tips and the rows once both workers complete.
     */
    public void setZuoTai(String taiID) {
        this.taiID = taiID;
        refalsh();
    }

    @Override
    public synchronized void initComponents() {
        // The grid has 9 rows and 1 column: tips take row 0, the table spans rows 1 to 7, and the
        // buttons take row 8. The bottom inset of 5 leaves a gap under each part.
        GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 5, 0));
        gx.addComponent(crtTipsPanel(), 0, 0, 1, 1);
        gx.addComponent(crtTblPanel(), 0, 1, 1, 7);
        gx.addComponent(crtBtnPanel(), 0, 8, 1, 1);

        TransparentPanel contentPanel = new TransparentPanel();
        gx.doLayout(contentPanel);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(PanelWraper.wraper(contentPanel));

        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        setUndecorated(true);
        setModal(true);
        // The dialog is 90% of the screen in each direction, plus 4 pixels in height; for example,
        // a 1920x1080 screen gives 1728x976.
        setPreferredSize(new Dimension(scrSize.width * 9 / 10, scrSize.height * 9 / 10 + 4));
        setResizable(false);
        pack();
        setLocationRelativeTo(null);

        // The shape is set after pack because it uses the final getWidth and getHeight. The
        // 20-pixel arcs round the corners, and the non-opaque window lets the transparent panels
        // show through.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
    }

    private JPanel crtTipsPanel() {
        labTips = new JLabel();
        labTips.setFont(getFontInTextBox());
        labTips.setForeground(Color.white);
        labTips.setHorizontalAlignment(JLabel.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(labTips, BorderLayout.CENTER);
        return panel;
    }

    private JPanel crtTblPanel() {
        // These are message keys resolved in getColumnName. Their order must match the six columns
        // selected in reflashTablePanel, because getValueAt indexes each row array by column
        // number.
        colNames.add("YuDingKaiTaiDlg.colYdbh");
        colNames.add("YuDingKaiTaiDlg.colGkxm");
        colNames.add("YuDingKaiTaiDlg.colLxdh");
        colNames.add("YuDingKaiTaiDlg.colYdsj");
        colNames.add("YuDingKaiTaiDlg.colQxsj");
        colNames.add("YuDingKaiTaiDlg.colYdft");

        // The header and every row share the same 49-pixel height.
        final int rowHight = 49;
        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
        table.getTableHeader().setFont(getFontInBtn());
        table.setRowHeight(rowHight);
        table.setFont(getFontInTips());
        // Single selection makes getSelectedRow name exactly one bill for Book and for the arrow
        // buttons.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private JPanel crtBtnPanel() {
        // The panel has 1 row and 9 slots. The down arrow runs NextBill and the up arrow runs
        // PreBill. Four wrappers with no action fill the middle, so Normal, Book and Quit take the
        // last three slots.
        PanelCanBeTurnedForBtn p = new PanelCanBeTurnedForBtn(1, 9);
        p.addBtn(new ButtonWrapper(new NextBill(), "navigation/down.png"));
        p.addBtn(new ButtonWrapper(new PreBill(), "navigation/up.png"));
        p.addBtn(new ButtonWrapper());
        p.addBtn(new ButtonWrapper());
        p.addBtn(new ButtonWrapper());
        p.addBtn(new ButtonWrapper());
        p.addBtn(new ButtonWrapper(new Normal(), "button_backgroup/3r.png"));
        p.addBtn(new ButtonWrapper(new Book(), "button_backgroup/3r.png"));
        p.addBtn(new ButtonWrapper(new Quit(), "button_backgroup/2r.png"));
        p.reflash();
        setComponentsFont(p.getBtnPanel(), getFontInBtn());
        return p.getBtnPanel();
    }

    // Doubles single quotes so the value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private void refalsh() {
        new SwingWorker<Void, Void>() {
            String taiName;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT ZuoTaiName\n";
                sql += "FROM ZuoTai\n";
                sql += String.format("WHERE ZuoTaiID = '%s'\n", escapeSql(taiID));
                // The single result is cast to String and decides, in done, whether the row query
                // runs at all.
                taiName = (String) executeSqlRetObj(sql);
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception raised in doInBackground, so a failed lookup shows
                // its message and stops here.
                try {
                    get();
                } catch (Exception e) {
                    showMessageDialog(e.toString());
                    return;
                }
                // When no name is found, the label and rows keep their previous contents and the
                // bill query is skipped.
                if (taiName == null) {
                    return;
                }
                String tips = getMessageSource().getMessage("YuDingKaiTaiDlg.tips", new String[]{taiName});
                labTips.setText(tips);
                // Rows load only after the name lookup has succeeded, so the two workers run one
                // after the other.
                reflashTablePanel();
            }
        }.execute();
    }

    private void reflashTablePanel() {
        new SwingWorker<Void, Void>() {
            List<Object[]> dataTmp;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT XiaoFeiDanID\n";
                sql += "       ,MemberName\n";
                sql += "       ,HuiYuanCaHao\n";
                sql += "       ,KaiTaiShiJian\n";
                sql += "       ,JieZhangShiJian\n";
                sql += "       ,TaiMing\n";
                sql += "FROM XiaoFeiDanOrder xfd\n";
                // Table name and TaiMing are padded with spaces, so table "A1" matches a TaiMing
                // holding the whole name "A1" but not "A10 " or "BA1 ".
                sql += "INNER JOIN ZuoTai zt ON CHARINDEX(' ' + zt.ZuoTaiName + ' ', ' ' + xfd.TaiMing + ' ') >0 \n";
                // Two tests follow. The DAY difference keeps bills opened on the current calendar
                // day. The MINUTE difference keeps those whose JieZhangShiJian has not yet passed:
                // with JieZhangShiJian at 20:00, at 19:30 the difference is 30 and the bill stays,
                // while at 20:01 it is -1 and the bill is dropped.
                sql += "WHERE DATEDIFF(DAY,KaiTaiShiJian,GETDATE()) = 0\n";
                sql += "      AND DATEDIFF(MINUTE,GETDATE(),JieZhangShiJian) >= 0\n";
                sql += "      AND MaiDanZhuangTai = 'DMD'\n";
                sql += String.format("      AND zt.ZuoTaiID = '%s'\n", escapeSql(taiID));
                sql += "ORDER BY KaiTaiShiJian ASC\n";
                dataTmp = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    showMessageDialog(e.toString());
                    return;
                }
                // The list is swapped in whole on the event thread, so the model never reads a
                // half-filled result.
                data = dataTmp;
                tableModel.fireTableDataChanged();

                // The first row is selected. With no bills, row 0 is a blank padding row, which
                // Book rejects through its data.size() check.
                table.getSelectionModel().setSelectionInterval(0, 0);
            }
        }.execute();
    }

    private class PreBill extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // At the top the selection stays on row 0. With nothing selected, -1 becomes -2 and is
            // clamped to 0.
            int curRow = table.getSelectedRow();
            curRow--;
            if (curRow < 0) {
                curRow = 0;
            }
            table.getSelectionModel().setSelectionInterval(curRow, curRow);
            Rectangle rect = table.getCellRect(curRow, 0, true);
            table.scrollRectToVisible(rect);
        }
    }

    private class NextBill extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            int curRow = table.getSelectedRow();
            curRow++;
            // The clamp stops the selection at the last real bill, so padding rows can't be
            // reached with the buttons. With no bills, size minus one is -1 and the next check
            // raises it to 0.
            if (curRow >= data.size()) {
                curRow = data.size() - 1;
            }
            if (curRow < 0) {
                curRow = 0;
            }
            table.getSelectionModel().setSelectionInterval(curRow, curRow);
            Rectangle rect = table.getCellRect(curRow, 0, true);
            table.scrollRectToVisible(rect);
        }
    }

    private class Normal extends AbstractAction {
        public Normal() {
            super(getStr("YuDingKaiTaiDlg.zckt"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // This dialog is closed before KaiTaiDlg is opened for the same table.
            setVisible(false);
            dispose();

            KaiTaiDlg dlg = getDlgManager().getKaiTaiDlg();
            dlg.setZuoTai(taiID);
            dlg.setVisible(true);
        }
    }

    private class Book extends AbstractAction {
        public Book() {
            super(getStr("YuDingKaiTaiDlg.ydrz"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The two checks reject no selection (-1) and a blank padding row past the end of
            // data.
            int row = table.getSelectedRow();
            if (row == -1) {
                showMessageDialog(getStr("YuDingKaiTaiDlg.qnxzydjl"));
                return;
            }
            if (row >= data.size()) {
                showMessageDialog(getStr("YuDingKaiTaiDlg.qnxzydjl"));
                return;
            }
            setVisible(false);
            dispose();

            // Column 0 holds XiaoFeiDanID, the bill ID that the seating dialog receives.
            String billId = (String) data.get(row)[0];
            YuDingRuXiDlg dlg = getDlgManager().getYuDingRuXiDlg();
            dlg.setBillID(billId);
            dlg.setVisible(true);

            // The table display is refreshed once the call that shows the seating dialog returns.
            getDlgManager().getDspTaiDlg().reflashTaiPanel();
        }
    }

    private class Quit extends AbstractAction {
        public Quit() {
            super(getStr("DianCaiDlg.fanHui"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
        }
    }

    private class TableModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            String key = colNames.get(column);
            return getStr(key);
        }

        // At least 9 rows are shown, padded with empty ones
        @Override
        public int getRowCount() {
            // For example, 3 bills give 9 rows, and rows 3 to 8 come back empty from getValueAt.
            if (data.size() < 9) {
                return 9;
            }
            return data.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex >= data.size()) {
                return null;
            }
            Object val = data.get(rowIndex)[columnIndex];
            if (val == null) {
                return null;
            }
            // Columns 3 and 4 are KaiTaiShiJian and JieZhangShiJian, shown as month-day
            // hour:minute. A new formatter is made on each call.
            if (columnIndex == 3 || columnIndex == 4) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                return sdf.format(val);
            } else {
                return val;
            }
        }
    }

    private JLabel labTips;
    private TableModel tableModel;
    private CommonTable table;

    private List<String> colNames = new Vector<String>();
    /**
     * data starts empty so the model and the buttons work before the first load, and each load
     * replaces the whole list.
     */
    private List<Object[]> data = new Vector<Object[]>();
    private String taiID;
}
