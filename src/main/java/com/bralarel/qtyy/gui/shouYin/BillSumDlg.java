/*
 * Shows a full-screen modal summary of the current business day's bills as two side-by-side
 * sortable tables: recorded bills on the left, unrecorded bills on the right. reflash loads both
 * lists on a background worker, then swaps them into the shared yjzData and wjzData fields on the
 * event thread, where the two table models read them. Each list ends with a total row, which
 * selRow can select but showBillDetail refuses to open. Double-clicking a bill opens BillDetailDlg
 * on that bill, with the ID list rebuilt from the table rows, and selRow moves the selection back
 * to a given model row.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.BillDetailDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

public class BillSumDlg extends PopDlgBase {

    public BillSumDlg() {
        super();
    }

    public BillSumDlg(Window owner) {
        super(owner);
    }

    /**
     * 异步，刷新显示已记账和未记账明细
     */
    public void reflash() {
        // Both queries run off the event thread and fill lists private to this worker. The shared
        // fields change only in done, so a reload never mutates rows a table is painting.
        new SwingWorker<Void, Void>() {
            /**
             * 后台执行
             */
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    // The business date is formatted into a string and inlined into the
                    // recorded-bill query's WHERE clause.
                    strYyrq = sdfDate.format(getActionManager().getKaiTaiAction().getYingYeRiQi());

                    // Recorded bills load before unrecorded ones. If either query throws, loaded
                    // stays false and done keeps the old rows for both tables, even when the first
                    // query succeeded.
                    getYjzBill();
                    getWjzBill();
                    loaded = true;
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            /**
             * 获取已经记账的单据
             */
            private void getYjzBill() {
                // Returns one row per bill for the business day, leaving out bills whose
                // JieZhangFangShi is 'LJZ'. The LEFT JOIN keeps bills that have no payment items,
                // and XianJin sums only 'FX' items, becoming 0 when none exist. The ID is cut to
                // its last nine characters, and the time is cut to HH:mm by taking the first five
                // characters of style 24.
                String sql = "";
                sql += "SELECT RIGHT(bill.XiaoFeiDanID,9) XiaoFeiDanID\n";
                sql += "       ,bill.XiaoFeiDanName\n";
                sql += "       ,LEFT(CONVERT(varchar(100), bill.JieZhangShiJian, 24),5) JieZhangShiJian\n";
                sql += "       ,bill.ShouYinRen\n";
                sql += "       ,bill.ShiShouJinE\n";
                sql += "       ,ISNULL(SUM(CASE WHEN item.Type = 'FX' THEN item.ShiShouJinE \n";
                sql += "                 ELSE 0 END ),0) XianJin\n";
                sql += "FROM XiaoFeiDanEx bill\n";
                sql += "LEFT JOIN FuKuanQingKuangEx item ON item.XiaoFeiD = bill.PID\n";
                sql += String.format("WHERE DATEDIFF(DAY,'%s', bill.YingYeRiQi) = 0\n", strYyrq);
                sql += "      AND ISNULL(bill.JieZhangFangShi,'') <> 'LJZ'\n";
                sql += "GROUP BY bill.XiaoFeiDanID\n";
                sql += "         ,bill.XiaoFeiDanName\n";
                sql += "         ,bill.JieZhangShiJian\n";
                sql += "         ,bill.ShouYinRen\n";
                sql += "         ,bill.ShiShouJinE\n";
                sql += "ORDER BY bill.XiaoFeiDanID ASC\n";

                // Result columns by index: 0 ID, 1 bill name, 2 time, 3 cashier, 4 actual
                // received, 5 cash. The casts below depend on this order.
                List<Object[]> data = executeSqlRetList(sql);

                BigDecimal shiShouSum = BigDecimal.ZERO;
                BigDecimal xianJinSum = BigDecimal.ZERO;
                for (Object[] v : data) {

                    BigDecimal shiShou = (BigDecimal) v[4];
                    shiShouSum = shiShouSum.add(shiShou);

                    BigDecimal xianJin = (BigDecimal) v[5];
                    xianJinSum = xianJinSum.add(xianJin);

                    // Cells are stored as display strings. Rounding is HALF_UP to two places, and
                    // ".00" is removed, so 12.345 shows as "12.35" and 12 shows as "12". This is
                    // why the sort comparators must parse numbers back out of text.
                    Object[] row = new Object[6];
                    yjzDataTmp.add(row);
                    // 单号
                    row[0] = v[0];
                    // 餐台
                    row[1] = v[1];
                    // 时间
                    row[2] = v[2];
                    // 收银人
                    row[3] = v[3];
                    // 实收
                    row[4] = shiShou.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");
                    // 现金
                    row[5] = xianJin.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");
                }

                // 合计
                Object[] row = new Object[6];
                // The total row is always appended, so an empty day still has one row.
                // showBillDetail and the size()-1 checks rely on it being last.
                yjzDataTmp.add(row);
                // 单号
                row[0] = getStr("BillSumDlg.heJi");
                // 餐台
                row[1] = "";
                // 时间
                row[2] = "";
                // 收银人
                row[3] = "";
                // 实收
                row[4] = shiShouSum.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");
                // 现金
                row[5] = xianJinSum.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");

            }

            /**
             * 获取未记账的单据
             */
            private void getWjzBill() {
                // Lists every open bill whose ID starts with "XD-" ('%%' becomes one '%' after
                // String.format). The business-date filter is not applied here. %S upper-cases
                // each localized mode label. A QTModel matching none of the four codes gives a
                // NULL mode, and ISNULL makes the receivable 0 instead of NULL.
                String sql = "";
                sql += "SELECT RIGHT(bill.XiaoFeiDanID,9) XiaoFeiDanID\n";
                sql += "       ,bill.KaiTaiStationName\n";
                // 模式
                sql += String.format(",CASE WHEN QTModel = 'KCMS' THEN '%S'\n", getStr("QTModel.KCMS"));
                sql += String.format("     WHEN QTModel = 'FTMS'\tTHEN '%S'\n", getStr("QTModel.FTMS"));
                sql += String.format("     WHEN QTModel = 'JBMS'\tTHEN '%S'\n", getStr("QTModel.JBMS"));
                sql += String.format("     WHEN QTModel = 'JLMS'\tTHEN '%S'\n", getStr("QTModel.JLMS"));
                sql += "     end MS\n";

                sql += "       ,bill.XiaoFeiDanName\n";
                sql += "       ,LEFT(CONVERT(varchar(100), bill.KaiTaiShiJian, 24),5) JieZhangShiJian\n";
                sql += "       ,bill.KaiTaiRen\n";
                sql += "       ,ISNULL(bill.YingShouJinE,0) YingShouJinE\n";

                sql += "FROM XiaoFeiDan bill\n";
                sql += "WHERE bill.XiaoFeiDanID LIKE \'XD-%%\'\n";
                sql += "ORDER BY bill.XiaoFeiDanID ASC\n";

                // Result columns by index: 0 ID, 1 station, 2 mode, 3 bill name, 4 open time, 5
                // opener, 6 receivable.
                List<Object[]> data = executeSqlRetList(sql);

                BigDecimal yingShouSum = BigDecimal.ZERO;
                for (Object[] v : data) {

                    // Safe to cast and add without a null check, because the query wraps
                    // YingShouJinE in ISNULL.
                    BigDecimal yingShou = (BigDecimal) v[6];
                    yingShouSum = yingShouSum.add(yingShou);

                    Object[] row = new Object[7];
                    wjzDataTmp.add(row);

                    // 单号
                    row[0] = v[0];
                    // 站点
                    row[1] = v[1];
                    // 模式
                    row[2] = v[2];
                    // 餐台
                    row[3] = v[3];
                    // 时间
                    row[4] = v[4];
                    // 开台人
                    row[5] = v[5];
                    // 应收
                    row[6] = yingShou.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");

                }

                // 合计
                Object[] row = new Object[7];
                // The total row fills only the label and the receivable sum; the other cells are
                // empty strings, so sorting and renderers never meet null there.
                wjzDataTmp.add(row);
                // 单号
                row[0] = getStr("BillSumDlg.heJi");
                // 站点
                row[1] = "";
                // 模式
                row[2] = "";
                // 餐台
                row[3] = "";
                // 时间
                row[4] = "";
                // 开台人
                row[5] = "";
                // 应收
                row[6] = yingShouSum.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", "");
            }

            // Runs on the event thread after the background work. The model fields are replaced by
            // whole new lists here, so the tables never read a list that is still being filled.
            // After a logged failure no swap happens, so the tables keep their previous rows.
            @Override
            protected void done() {
                if (!loaded) {
                    return;
                }
                yjzData = yjzDataTmp;
                wjzData = wjzDataTmp;

                // 刷新两个表格
                yjzTblModel.fireTableDataChanged();
                wjzTblModel.fireTableDataChanged();
            }

            // These fields belong to one worker run. Each reflash call builds fresh lists, so a
            // run that fails cannot leave half-filled rows in the tables.
            String strYyrq = "";
            List<Object[]> yjzDataTmp = new Vector<Object[]>();
            List<Object[]> wjzDataTmp = new Vector<Object[]>();
            // Set only after both queries finish. done reads it on the event thread after
            // doInBackground returns.
            boolean loaded = false;
        }.execute();
    }

    /**
     * 初始化界面
     */
    @Override
    public void initComponents() {
        // The grid has ten rows in one column: the title takes row 0, the tables span rows 1 to 8,
        // and the button bar takes row 9.
        GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));

        // 标题
        gx.addComponent(crtTitlePanel(), 0, 0, 1, 1);
        gx.addComponent(PanelWraper.getBordPanel(crtTblPanel(), BORDER_TOP, null, BORDER_BUTTOM, null), 0, 1, 1, 8);
        gx.addComponent(createButtomBtnPanel(), 0, 9, 1, 1);

        JPanel panelTop = new JPanel();
        panelTop.setBackground(BACKGROUP_COLOR);
        gx.doLayout(panelTop);

        JPanel panelMain = new JImagePane();
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop, BorderLayout.CENTER);
        panelMain.add(statusInfoBar, BorderLayout.SOUTH);
        setContentPane(panelMain);

        ((JPanel) this.getContentPane()).setBorder(null);
        // Must come before pack. Once pack has made the window displayable, setUndecorated throws
        // IllegalComponentStateException.
        setUndecorated(true);

        setModal(true);
        // The screen size becomes the preferred size and the window cannot be resized, so after
        // pack the undecorated dialog covers the whole screen.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
    }

    /**
     * 选中第n行
     *
     * @param row
     */
    public void selRow(PrintBillType billType, int row) {
        // 获取指定的表格和里表项
        JTable table = null;
        // CheckOut selects the recorded table. Every other bill type selects the unrecorded one,
        // matching the types that showBillDetail passes on.
        List<Object[]> data = null;
        if (billType == PrintBillType.CheckOut) {
            table = yjzTable;
            data = yjzData;
        } else {
            table = wjzTable;
            data = wjzData;
        }

        // 判断序号是否越界
        if (!(row >= 0 && row < data.size())) {
            // The check uses the full list size, so the total row is a valid target. Before the
            // first load completes, the list is empty and every index returns here.
            return;
        }

        // The row is a model index (BillDetailDlg's page); the sorter may show it elsewhere.
        row = table.convertRowIndexToView(row);
        table.setRowSelectionInterval(row, row);
        // Scrolls the selected cell into view so the row is visible even when the list is longer
        // than the viewport.
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    private JPanel crtTitlePanel() {
        // The two labels fill a one-by-two grid, so each caption sits over the table in the same
        // column of crtTblPanel.
        JLabel lYJ = new JLabel(getStr("BillSumDlg.yjzd"));
        lYJ.setFont(getFontInTextBox());
        lYJ.setForeground(Color.white);
        lYJ.setHorizontalAlignment(JLabel.CENTER);

        JLabel lWJ = new JLabel(getStr("BillSumDlg.wjzd"));
        lWJ.setFont(getFontInTextBox());
        lWJ.setHorizontalAlignment(JLabel.CENTER);
        lWJ.setForeground(Color.white);

        JPanel panel = new TransparentPanel(new GridLayout(1, 2));
        panel.add(lYJ);
        panel.add(lWJ);

        return panel;
    }

    /**
     * 显示已记账和未记账明细
     */
    private JPanel crtTblPanel() {

        // Gives each table half the width, with a 10-pixel gap.
        JPanel panel = new JPanel();
        panel.setBackground(MAIN_COLOR);
        panel.setLayout(new GridLayout(1, 2, 10, 0));

        panel.add(crtYJTblPanel());
        panel.add(crtWJTblPanel());

        return panel;
    }

    /**
     * 已记账的单子
     *
     * @return
     */
    private JPanel crtYJTblPanel() {
        // Column names are added before the model is created, because getColumnCount and
        // getColumnName read this list directly. The order must match the row arrays built in
        // getYjzBill.
        yjzColNames.add(getStr("BillSumDlg.danHao"));
        yjzColNames.add(getStr("BillSumDlg.canTai"));
        yjzColNames.add(getStr("BillSumDlg.shiJian"));
        yjzColNames.add(getStr("BillSumDlg.shouYin"));
        yjzColNames.add(getStr("BillSumDlg.shiShou"));
        yjzColNames.add(getStr("BillSumDlg.xianJin"));

        yjzTblModel = new YJZTblModel();
        yjzTable = new CommonTable(yjzTblModel);

        // 用于排序的RowSorter
        RowSorter sorter = new TableRowSorter<>(yjzTblModel);
        // 设置排序
        yjzTable.setRowSorter(sorter);
        // Columns 2, 4 and 5 (time, actual received, cash) get the custom comparator. The other
        // columns keep the sorter's default for String-class columns, which compares with a
        // Collator.
        TableRowSorter rs = (TableRowSorter) yjzTable.getRowSorter();
        Comparator<Object> intComparator = new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                // Cells are always strings, so the BigDecimal and Timestamp branches are not
                // reached and compareCell decides. Times like "09:05" do not parse as numbers and
                // compare as text, which orders zero-padded HH:mm correctly.
                if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
                    return ((BigDecimal) o1).compareTo((BigDecimal) o2);
                }
                if (o1 instanceof Timestamp && o2 instanceof Timestamp) {
                    return ((Timestamp) o1).compareTo((Timestamp) o2);
                }
                return compareCell(o1, o2);

            }
        };
        rs.setComparator(2, intComparator);
        rs.setComparator(4, intComparator);
        rs.setComparator(5, intComparator);

        yjzTable.setOpaque(false);

        yjzTable.getTableHeader().setFont(getFontInBtn());
        yjzTable.setRowHeight(30);
        yjzTable.setFont(getFontInBtn());

        yjzTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                // A single click only selects a row; the detail dialog opens on the second click
                // of a double-click.
                if (e.getClickCount() < 2) {
                    return;
                }

                // yjzData is read when the click happens, not when the listener is created, so it
                // always uses the list most recently swapped in by done.
                showBillDetail(yjzTable, yjzData, PrintBillType.CheckOut);
            }
        });

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(new JScrollPane(yjzTable), BorderLayout.CENTER);

        return panel;
    }

    /**
     * 显示账单详细
     */
    private void showBillDetail(CommonTable table, List<Object[]> modelData, PrintBillType billType) {
        // 点击的行号
        int curClickRow = table.getSelectedRow();
        // The selected row is a view index, and the sorter may have reordered rows, so it is
        // converted to a model index before use. -1 means no selection and is left as is so the
        // check below rejects it.
        if (curClickRow >= 0) {
            curClickRow = table.convertRowIndexToModel(curClickRow);
        }
        // size()-1 leaves out the trailing total row, so double-clicking the total does nothing.
        if (!(curClickRow >= 0 && curClickRow < modelData.size() - 1)) {
            return;
        }

        // 获取所有的单号ID
        String year = dateFmt.format(new Date());
        // The list is built in model order without the total row, so index curClickRow in it is
        // the clicked bill. This lets setPageNow use the model index directly.
        List<String> billIDList = new ArrayList<String>();

        for (int i = 0; i < modelData.size() - 1; i++) {
            Object[] array = modelData.get(i);
            // The full ID is rebuilt as "XD-" + the two-digit year from the current clock + the
            // nine characters kept by RIGHT(...,9). For example, with a year part of "yy" and cell
            // "000000123", the result is "XD-yy000000123".
            billIDList.add(String.format("XD-%s%s", year, (String) array[0]));
        }

        BillDetailDlg dlg = getDlgManager().getBillDetailDlg();
        dlg.setBillIDList(billIDList);
        dlg.setPageNow(curClickRow);
        dlg.setBillType(billType);
        dlg.setVisible(true);

    }

    /**
     * Numbers order before non-numbers, and two numbers compare by value, so "9" sorts before
     * "10", which plain string order would reverse. Two non-numbers compare lexicographically, so
     * "" sorts before "12:30". A null cell becomes the text "null".
     */
    private static int compareCell(Object o1, Object o2) {
        String s1 = String.valueOf(o1);
        String s2 = String.valueOf(o2);
        BigDecimal d1 = parseNumber(s1);
        BigDecimal d2 = parseNumber(s2);
        if (d1 != null && d2 != null) {
            return d1.compareTo(d2);
        }
        if (d1 != null || d2 != null) {
            return d1 != null ? -1 : 1;
        }
        return s1.compareTo(s2);
    }

    /**
     * Returns null for any text BigDecimal cannot parse, such as "12:30", the empty string or the
     * total label. compareCell treats null as "not a number".
     */
    private static BigDecimal parseNumber(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Gives the two-digit year used as the middle part of the bill IDs. SimpleDateFormat is not
     * thread-safe; this one is used only from the mouse handler on the event thread.
     */
    private DateFormat dateFmt = new SimpleDateFormat("yy");

    /**
     * Reads the outer yjzData field on every call instead of holding a copy, so replacing that
     * reference in done and firing fireTableDataChanged is enough to show new rows.
     */
    private class YJZTblModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return yjzColNames.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column reports String because every cell holds formatted text, including the
            // amount columns.
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            return yjzColNames.get(column);
        }

        @Override
        public int getRowCount() {
            return yjzData.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return yjzData.get(rowIndex)[columnIndex];
        }

    }

    /**
     * Created in crtYJTblPanel during initComponents. reflash's done calls fireTableDataChanged on
     * it, so reflash should run only after the components exist.
     */
    private YJZTblModel yjzTblModel;
    private CommonTable yjzTable;

    /**
     * 未记账的单子
     *
     * @return
     */
    private JPanel crtWJTblPanel() {

        // Seven names, in the same order as the row arrays built in getWjzBill.
        wjzColNames.add(getStr("BillSumDlg.danHao"));
        wjzColNames.add(getStr("BillSumDlg.zhandian"));
        wjzColNames.add(getStr("BillSumDlg.moshi"));
        wjzColNames.add(getStr("BillSumDlg.canTai"));
        wjzColNames.add(getStr("BillSumDlg.shiJian"));
        wjzColNames.add(getStr("BillSumDlg.kaiTai"));
        wjzColNames.add(getStr("BillSumDlg.yinShou"));

        wjzTblModel = new WJZTblModel();
        wjzTable = new CommonTable(wjzTblModel);

        // 用于排序的RowSorter
        RowSorter sorter = new TableRowSorter<>(wjzTblModel);
        // 设置排序
        wjzTable.setRowSorter(sorter);
        TableRowSorter rs = (TableRowSorter) wjzTable.getRowSorter();
        Comparator<Object> intComparator = new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
                    return ((BigDecimal) o1).compareTo((BigDecimal) o2);
                }
                if (o1 instanceof Timestamp && o2 instanceof Timestamp) {
                    return ((Timestamp) o1).compareTo((Timestamp) o2);
                }
                return compareCell(o1, o2);

            }
        };
        // Only columns 2 and 4 (mode and open time) get the custom comparator. The receivable
        // column 6 keeps the Collator-based default, which compares text rather than numeric
        // value.
        rs.setComparator(2, intComparator);
        rs.setComparator(4, intComparator);

        wjzTable.setOpaque(false);

        wjzTable.getTableHeader().setFont(getFontInBtn());
        wjzTable.setRowHeight(30);
        wjzTable.setFont(getFontInBtn());

        wjzTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() < 2) {
                    return;
                }

                // Unrecorded bills open with the Nodiscount type; in selRow, any type other than
                // CheckOut maps back to this table.
                showBillDetail(wjzTable, wjzData, PrintBillType.Nodiscount);
            }
        });

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(new JScrollPane(wjzTable), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Same live-field design as YJZTblModel, reading wjzData, which done replaces with a new list.
     */
    private class WJZTblModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return wjzColNames.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            return wjzColNames.get(column);
        }

        @Override
        public int getRowCount() {
            return wjzData.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return wjzData.get(rowIndex)[columnIndex];
        }

    }

    private WJZTblModel wjzTblModel;
    private CommonTable wjzTable;

    // ---BTN------------------
    /**
     * 退出按钮
     *
     * @return
     */
    private JPanel createButtomBtnPanel() {
        // The bar has ten slots in one row. The nine blank ButtonWrappers fill the first slots, so
        // the quit button lands in the last position.
        PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 10);
        btnPanel.reflash();

        ButtonWrapper quitBtn = new ButtonWrapper(new QuitAction(), DspTaiDlg.kongtaiBtnBg);
        quitBtn.setFont(getFontInBtn());

        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(new ButtonWrapper());
        btnPanel.addBtn(quitBtn);
        btnPanel.reflash();

        return btnPanel.getBtnPanel();
    }

    private class QuitAction extends AbstractAction {
        public QuitAction() {
            super(getStr("DspTaiDlg.tuiChu"));
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Hides the dialog, then releases its native window resources. The loaded row lists
            // stay in the fields until the next reflash replaces them.
            BillSumDlg.this.setVisible(false);
            BillSumDlg.this.dispose();
        }
    }
    // ---Data-----------------

    private List<String> yjzColNames = new Vector<String>();
    /**
     * Starts empty, so the table shows no rows and selRow returns early until the first successful
     * reflash swaps in a loaded list.
     */
    private List<Object[]> yjzData = new Vector<Object[]>();

    private List<String> wjzColNames = new Vector<String>();
    /**
     * Same lifecycle as yjzData; the last element is always the total row once loaded.
     */
    private List<Object[]> wjzData = new Vector<Object[]>();

}
