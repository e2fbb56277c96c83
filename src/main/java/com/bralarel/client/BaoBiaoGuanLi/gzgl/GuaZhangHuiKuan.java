/*
 * Lets the user return payment for bills charged to one account. The user moves bill rows from the
 * account's open list into a selected list by double-clicking, picks a payment method and
 * confirms. The constructor builds the fixed layout through init. setAcountInfo must run before
 * reflash, because both reflash and reflashAcountPanel read acountInfo. reflash queries the
 * database on a SwingWorker thread and fills the tables, radio buttons and totals in done(). On
 * confirm, Commit inserts one Crm_ReturnBill row and writes its new ID into the selected
 * FuKuanQingKuangEx rows, then reloads the parent dialog.
 */
package com.bralarel.client.BaoBiaoGuanLi.gzgl;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.ZhiFuFangShi;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuaZhangHuiKuan extends XDialog {

    // constructor ============================================================
    public GuaZhangHuiKuan(AccountDetail parentDlg) {
        // The parent's owner becomes this dialog's owner, so the modal dialog blocks the same
        // window the parent belongs to.
        super(parentDlg.owner);

        // 保存数据
        this.parentDlg = parentDlg;
        // 初始化
        init();
    }

    /**
     * Reloads payment methods and open bill rows without blocking the event thread; the worker's
     * done() then rebuilds all three display areas from the fetched data.
     */
    public void reflash() {
        // The account ID is read here on the calling thread and captured as a final local, so the
        // background query never touches acountInfo itself.
        final String acountID = (String) acountInfo[0];
        final class ReflashTask extends SwingWorker<Void, Void> {
            private List<ZhiFuFangShi> zffss;
            private List<Object[]> whkBills;

            // 耗时的操作
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    String sql;
                    // 取得支付方式
                    sql = "";
                    sql += "ORDER BY (CASE WHEN [Type] = 'FX' THEN 0 ELSE 1 END) ASC\n";
                    sql += "         ,[ZhiFuFangShiID] ASC\n";
                    // Payment methods come back with Type 'FX' first and then in ZhiFuFangShiID
                    // order, and this order sets the radio button order.
                    zffss = parentDlg.loadBeans("ZhiFuFangShi", sql);

                    // 取得未回款的挂账
                    sql = "SELECT ISNULL(bill.FalseID, bill.XiaoFeiDanID) AS billID\n";
                    sql += "            ,item.ShiShouJinE jfje\n";
                    sql += "FROM FuKuanQingKuangEx item\n";
                    sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
                    sql += String.format("WHERE item.GuaZhangID = '%s' \n", escapeSql(acountID));
                    sql += "      AND item.Type = 'ZG' \n";
                    sql += "      AND bill.JieZhangFangShi <> 'LJZ'\n";
                    sql += "      AND ISNULL(bill.Hide, 0) = 0\n";
                    sql += "      AND ISNULL(item.ReturnBillID, '') = ''\n";
                    // Only rows whose ReturnBillID is null or empty are listed, so bills already
                    // stamped by an earlier Commit drop out of the list on the next refresh.
                    whkBills = parentDlg.executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // On any query failure both lists become empty rather than staying null, so
                    // done() shows empty tables and no payment buttons instead of failing.
                    zffss = new Vector<ZhiFuFangShi>();
                    whkBills = new Vector<Object[]>();
                }

                return null;
            }

            // 结束后的处理，主要是更新界面
            @Override
            protected void done() {
                // Order matters: reflashBillPanel clears the selected list first, so
                // reflashAcountPanel then computes a returned total of zero.
                reflashBillPanel();
                reflashZffsPanel();
                reflashAcountPanel();
            }

            // 重新设置单据信息
            private void reflashBillPanel() {
                // The open list is replaced by the freshly loaded list, and any rows the user had
                // moved into the selected list are discarded.
                kxData = whkBills;
                kxTableModel.fireTableDataChanged();
                yxData.clear();
                yxTableModel.fireTableDataChanged();
            }

            // 重新设置支付方式信息
            private void reflashZffsPanel() {
                PanelBuilder pb = new PanelBuilder();
                pb.setInsets(new Insets(3, 3, 3, 3));
                pb.addBlank();
                pb.addHorizontalGlue();
                pb.addBlankLn();
                // A new ButtonGroup per refresh makes the freshly built buttons mutually exclusive
                // among themselves.
                ButtonGroup bg = new ButtonGroup();
                // Clearing zffsBtns keeps Commit's selection search limited to the buttons of the
                // current refresh.
                zffsBtns.clear();
                for (int i = 0; i < zffss.size(); ++i) {
                    ZhiFuFangShi zffs = zffss.get(i);
                    ZhiFuFangShiBtn btn = new ZhiFuFangShiBtn(zffs);
                    bg.add(btn);
                    pb.addLn(btn);
                    zffsBtns.add(btn);

                    // 第一个默认设置为选中状态
                    if (i == 0) {
                        btn.setSelected(true);
                    }
                }

                pb.addVerticalGlue();
                pb.doLayout(zffsPanel);
            }
        }

        ReflashTask task = new ReflashTask();
        task.execute();
    }

    // 初始化方法 ==============================================================
    public void setAcountInfo(Object[] acountInfo) {
        this.acountInfo = acountInfo;
    }

    // 重置账户信息
    private void reflashAcountPanel() {
        // Expects acountInfo[0] as the ID string, [1] as the name and [4] as a BigDecimal amount;
        // other indexes are not read here.
        String id = (String) acountInfo[0];
        String name = (String) acountInfo[1];
        BigDecimal jyje = (BigDecimal) acountInfo[4];
        BigDecimal hkje = BigDecimal.ZERO;

        // Sums column 1 of every selected row. For example, with acountInfo[4] = 100 and selected
        // amounts 30 and 20.5, hkje = 50.5 and hkhje = 150.5, shown as 100.00, 50.50 and 150.50.
        for (Object[] yx : yxData) {
            BigDecimal b = (BigDecimal) yx[1];
            hkje = hkje.add(b);
        }

        BigDecimal hkhje = jyje.add(hkje);

        tfAcountID.setText(id);
        tfAcountName.setText(name);
        // setScale with HALF_UP only rounds for display; for example 12.345 shows as 12.35. Commit
        // later reparses the tfHKJE text, so the returned sum it uses is this rounded value.
        tfGZJE.setText(jyje.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        tfHKJE.setText(hkje.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        tfHKHJE.setText(hkhje.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    private void init() {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(crtCenterPanel(), BorderLayout.CENTER);
        // 设置首选大小
        this.setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
        // 禁止调整大小
        this.setResizable(false);
        // 自动调整大小
        this.pack();
        // 移动到中间
        this.setLocationRelativeTo(null);
        // 设置为模态对话框
        this.setModal(true);
    }

    private JPanel crtCenterPanel() {
        // One row of three cells: the open bill table, the selected bill table and the info panel,
        // placed left to right at x = 0, 1, 2.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 3, new Insets(3, 3, 3, 3));

        gx.addComponent(crtKXBillPanel(), 0, 0, 1, 1);
        gx.addComponent(crtYXBillPanel(), 1, 0, 1, 1);
        gx.addComponent(crtInfoPanel(), 2, 0, 1, 1);

        JPanel panel = new JPanel();
        gx.doLayout(panel);

        return panel;
    }

    private JPanel crtKXBillPanel() {
        // 表头信息
        colNames.add(parentDlg.getMessage("AccountSummary.zdbh"));
        colNames.add(parentDlg.getMessage("AccountSummary.gzje"));

        kxTableModel = new KXTableModel();
        kxTable = new CommonTable(kxTableModel);
        // The mouse listener carries the only way to move rows out of this table; see KXMouseAdp.
        kxTable.addMouseListener(new KXMouseAdp());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(kxTable), BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(parentDlg.getMessage("AccountDetail.weiHuiKuanBill")));

        return panel;
    }

    private JPanel crtYXBillPanel() {
        yxTableModel = new YXTableModel();
        yxTable = new CommonTable(yxTableModel);
        yxTable.addMouseListener(new YXMouseAdp());

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(yxTable), BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createTitledBorder(parentDlg.getMessage("AccountDetail.HuiKuanBill")));

        return panel;
    }

    private JPanel crtInfoPanel() {
        // Two equal-height rows: the payment method radio panel on top and the read-only account
        // fields below, with the buttons docked to the south.
        JPanel pTmp = new JPanel(new GridLayout(2, 1));
        pTmp.add(crtInfoNorthPanel());
        pTmp.add(crtInfoCenterPanel());

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(pTmp, BorderLayout.CENTER);
        panel.add(crtInfoSouthPanel(), BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

    private JPanel crtInfoNorthPanel() {
        // Kept as a field because reflashZffsPanel later lays the radio buttons into this same
        // panel.
        zffsPanel = new JPanel();
        zffsPanel.setBorder(BorderFactory.createEtchedBorder());

        return zffsPanel;
    }

    /**
     * Builds a label plus read-only field row. The 120-pixel preferred width aligns the labels of
     * all rows; the zero height is irrelevant because BorderLayout.WEST stretches the label
     * vertically.
     */
    private JPanel crtTfPanel(String key, JTextField tf) {
        JLabel l = new JLabel(parentDlg.getMessage(key));
        tf.setEditable(false);
        l.setPreferredSize(new Dimension(120, 0));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(l, BorderLayout.WEST);
        panel.add(tf, BorderLayout.CENTER);

        return panel;
    }

    private JPanel crtInfoCenterPanel() {
        PanelBuilder pb = new PanelBuilder();
        // A weightx of 1.0 with BOTH fill stretches each field row across the full panel width;
        // weighty 0 leaves spare height to the vertical glue.
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        pb.addLn(crtTfPanel("AccountDetail.accountID", tfAcountID));
        pb.addLn(crtTfPanel("AccountDetail.accountName", tfAcountName));
        pb.addLn(crtTfPanel("AccountDetail.CreditBalance", tfGZJE));
        pb.addLn(crtTfPanel("AccountDetail.bchkje", tfHKJE));
        pb.addLn(crtTfPanel("AccountDetail.hkhjyje", tfHKHJE));
        pb.addVerticalGlue();

        JPanel panel = new JPanel();
        pb.doLayout(panel);
        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

    private JPanel crtInfoSouthPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 3, 3, 3));
        pb.addHorizontalGlue();
        pb.add(new JButton(new Commit()));
        pb.add(new JButton(new Cancel()));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);

        return panel;
    }

    // 生成新的回款单号
    private String genBillID(String strYyrq) {
        try {
            String sql = "";
            sql += "SELECT [ID]\n";
            sql += "FROM Crm_ReturnBill\n";
            sql += String.format("WHERE [ID] LIKE '%%%s%%'\n", escapeSql(strYyrq));
            // Descending order makes executeSqlRetObj, which is read as a single value, receive
            // the greatest ID as a string. The zero-padded four-digit suffix keeps string order
            // equal to numeric order up to 9999.
            sql += "ORDER BY [ID] DESC";
            String maxXfdID = (String) parentDlg.executeSqlRetObj(sql);

            Integer idx = 1;
            if (null != maxXfdID) {
                Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
                Matcher m = pt.matcher(maxXfdID);
                if (m.find()) {
                    // Integer.valueOf drops the leading zeros, so the group "0007" becomes 7.
                    idx = Integer.valueOf(m.group(1)) + 1;
                }
            }

            return String.format("HK-%s-%04d", strYyrq, idx);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return null;
    }

    private String getMessage(String key) {
        return parentDlg.getMessage(key);
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    // innner classes ==========================================================
    // 表模型
    private class KXTableModel extends AbstractTableModel {
        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int column) {
            return colNames.get(column);
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {
            return kxData.size();
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows are the {billID, amount} arrays from the reflash query or moved in by
            // YXMouseAdp.
            Object val = kxData.get(rowIndex)[columnIndex];

            if (val == null) {
                return null;
            }

            // Column 1 holds a BigDecimal that is formatted as currency in the default locale
            // through a double conversion. Other columns are returned as stored, and null cells
            // stay blank.
            if (columnIndex == 1) {
                BigDecimal b = (BigDecimal) val;
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                return nf.format(b.doubleValue());
            } else {
                return val;
            }
        }
    }

    /**
     * Same column layout and formatting as KXTableModel, but backed by yxData, the rows the user
     * has chosen to return.
     */
    private class YXTableModel extends AbstractTableModel {
        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int column) {
            return colNames.get(column);
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {
            return yxData.size();
        }

        /*
         * （非 Javadoc）
         * 
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object val = yxData.get(rowIndex)[columnIndex];

            if (val == null) {
                return null;
            }

            if (columnIndex == 1) {
                BigDecimal b = (BigDecimal) val;
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                return nf.format(b.doubleValue());
            } else {
                return val;
            }
        }
    }

    // 提交事件
    private class Commit extends AbstractAction {
        public Commit() {
            super(parentDlg.getMessage("QueDing"));
        }

        /**
         * Runs the whole return in order: validate the amount, find the selected payment method,
         * confirm with the user, insert the return bill, link the selected rows, query the
         * balance, then close and reload the parent.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            BigDecimal sum = null;
            try {
                // The amount is read back from the tfHKJE text that reflashAcountPanel wrote. Text
                // that does not parse is treated as zero and blocked below.
                sum = BigDecimal.valueOf(Double.valueOf(tfHKJE.getText()));
            } catch (Exception ex) {
                sum = BigDecimal.ZERO;
            }

            // compareTo ignores scale, so 0.0 and 0.00 both count as zero. A nonzero sum also
            // means yxData has at least one row, so the IN list built later is never empty.
            if (sum.compareTo(BigDecimal.ZERO) == 0) {
                String tips = getMessage("AccountDetail.qnxzhkje");
                JOptionPane.showMessageDialog(parentDlg.owner, tips);

                return;
            }

            // 找出选中的支付方式
            ZhiFuFangShi zhiFuFangShi = null;
            for (ZhiFuFangShiBtn btn : zffsBtns) {
                if (btn.isSelected()) {
                    zhiFuFangShi = btn.zhiFuFangShi;
                    break;
                }
            }

            if (zhiFuFangShi == null) {
                String tips = getMessage("AccountDetail.qnxzzffs");
                JOptionPane.showMessageDialog(parentDlg.owner, tips);

                return;
            }

            // 询问是否进行回款
            Object[] options = { getMessage("YES"), getMessage("NO") };
            // Only the first option, YES, returns 0; NO or closing the window (CLOSED_OPTION, -1)
            // aborts without touching the database.
            if (0 != JOptionPane.showOptionDialog(parentDlg.owner, getMessage("AccountDetail.hkTips"),
                getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                options[0])) {
                return;
            }

            Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
            String stationID = ws.getID();
            String stationName = ws.getName();
            String jiaoBanHao = "";
            
            // 生成回款单ID
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            // The same yyMMdd string serves as the ID key in genBillID and as the YingYeRiQi value
            // inserted below.
            String strYyrq = sdf.format(new Date());
            String newID = genBillID(strYyrq);

            // 回款单生成
            String sql = "";
            sql += "INSERT INTO Crm_ReturnBill(\n";
            sql += "     [ID]\n";
            sql += "     ,[Name]\n";
            sql += "     ,FuKuanQingKuangName\n";
            sql += "     ,ZhiFuJinE\n";
            sql += "     ,HuiLv\n";
            sql += "     ,HSJinE\n";
            sql += "     ,Exchangable\n";
            sql += "     ,Type\n";
            sql += "     ,ZhaoHuiJinE\n";
            sql += "     ,ShiShouJinE\n";
            sql += "     ,GuaZhangID\n";
            sql += "     ,GuaZhangName\n";
            sql += "     ,HuiKuanRen\n";
            sql += "     ,ShouYinYuan\n";
            sql += "     ,YingYeRiQi\n";
            sql += "     ,JiaoBanHao\n";
            sql += "     ,StationID\n";
            sql += "     ,StationName\n";
            sql += "     ,ReturnTime)\n";
            // The insert selects from ZhiFuFangShi by name, so it writes one row per matching
            // method and none if the name is missing. ZhiFuJinE is the sum divided by that
            // method's HuiLv, computed in SQL.
            sql += String.format("SELECT '%s'\n", escapeSql(newID));
            sql += "       ,''\n";
            sql += "       ,ZhiFuFangShiName\n";
            sql += String.format("       ,%s / HuiLv\n", CommonFunc.formate(sum));
            sql += "       ,HuiLv\n";
            sql += String.format("       ,%s\n", CommonFunc.formate(sum));
            sql += "       ,AlloweFare\n";
            sql += "       ,Type\n";
            sql += "       ,0\n";
            sql += String.format("       ,%s\n", CommonFunc.formate(sum));
            sql += String.format("       ,'%s'\n", escapeSql(tfAcountID.getText()));
            sql += String.format("       ,'%s'\n", escapeSql(tfAcountName.getText()));
            sql += String.format("       ,'%s'\n", escapeSql(tfAcountName.getText()));
            sql += String.format("       ,'%s'\n", escapeSql(parentDlg.getUser().getStaffName()));
            sql += String.format("       ,'%s'\n", escapeSql(strYyrq));
            sql += String.format("       ,'%s'\n", escapeSql(jiaoBanHao));
            sql += String.format("       ,'%s'\n", escapeSql(stationID));
            sql += String.format("       ,'%s'\n", escapeSql(stationName));
            sql += "       ,GETDATE()\n";
            sql += "FROM ZhiFuFangShi\n";
            sql += String.format("WHERE ZhiFuFangShiName = '%s'\n", escapeSql(zhiFuFangShi.getZhiFuFangShiName()));

            // The insert runs before the link update, so the new ID exists in Crm_ReturnBill by
            // the time the selected rows point to it.
            parentDlg.executeUpdateSql(sql);

            // 回款单和付款情况的关联
            // 回款单号集合
            String strBillids = "";
            // 汇总选中的回款单号
            for (Object[] yx : yxData) {
                String id = (String) yx[0];
                if (strBillids.equals("")) {
                    strBillids = String.format("'%s'", escapeSql(id));
                } else {
                    strBillids = String.format("%s, '%s'", strBillids, escapeSql(id));
                }
            }

            // 关联回款单号
            sql = "UPDATE FuKuanQingKuangEx\n";
            sql += String.format("SET ReturnBillID = '%s'\n", escapeSql(newID));
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            // Matching uses the same ISNULL(FalseID, XiaoFeiDanID) expression as the reflash
            // query, so the IDs shown in the table map back to the same rows, limited to this
            // account and type.
            sql += String.format("WHERE ISNULL(bill.FalseID, bill.XiaoFeiDanID) IN (%s)\n", strBillids);
            sql += String.format("      AND item.GuaZhangID = '%s' AND item.Type = 'ZG'\n", escapeSql(tfAcountID.getText()));

            parentDlg.executeUpdateSql(sql);

            // 计算余额
            sql = "SELECT ISNULL((SELECT -1 * SUM(ShiShouJinE)\n";
            sql += "                FROM FuKuanQingKuangEx\n";
            sql += "                WHERE GuaZhangID = a.[ID] AND Type = 'ZG'),0)\n";
            sql += "      + ISNULL((SELECT SUM(ShiShouJinE)\n";
            sql += "                FROM Crm_ReturnBill\n";
            sql += "                WHERE GuaZhangID = a.[ID]),0)\n";
            sql += "FROM Crm_CreditPerson p\n";
            sql += "INNER JOIN Crm_CreditAccount a ON p.Account = a.PID\n";
            sql += String.format("WHERE a.[ID] = '%s'\n", escapeSql(tfAcountID.getText()));

            BigDecimal jieYu = (BigDecimal) parentDlg.executeSqlRetObj(sql);
            if (jieYu == null) {
                jieYu = BigDecimal.ZERO;
            }

            // The dialog closes before the parent reloads, so the parent's refreshed view shows
            // the newly linked rows as returned.
            setVisible(false);
            dispose();

            parentDlg.reflash();
        }

    }

    // 取消
    private class Cancel extends AbstractAction {
        public Cancel() {
            super(parentDlg.getMessage("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closes without writing anything; rows moved between the tables exist only in memory
            // and are lost.
            setVisible(false);
            dispose();
        }

    }

    /**
     * A radio button that carries its ZhiFuFangShi, so Commit can recover the chosen method from
     * whichever button is selected.
     */
    private class ZhiFuFangShiBtn extends JRadioButton {

        ZhiFuFangShi zhiFuFangShi;

        public ZhiFuFangShiBtn(ZhiFuFangShi zhiFuFangShi) {
            super(zhiFuFangShi.getZhiFuFangShiName());
            this.zhiFuFangShi = zhiFuFangShi;
        }

    }

    private class KXMouseAdp extends MouseAdapter {

        /*
         * （非 Javadoc）
         * 
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
         * )
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // A single click only selects a row; a move needs a click count of at least two.
            if (e.getClickCount() <= 1) {
                return;
            }

            int idx = kxTable.getSelectedRow();
            if (idx == -1) {
                return;
            }

            // The row moves to the end of the selected list, then both tables are notified and the
            // totals recomputed so tfHKJE stays in step with yxData.
            Object[] bill = kxData.get(idx);
            kxData.remove(idx);
            yxData.add(bill);
            kxTableModel.fireTableDataChanged();
            yxTableModel.fireTableDataChanged();

            reflashAcountPanel();
        }

    }

    private class YXMouseAdp extends MouseAdapter {

        /*
         * （非 Javadoc）
         * 
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
         * )
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() <= 1) {
                return;
            }

            int idx = yxTable.getSelectedRow();
            if (idx == -1) {
                return;
            }

            // The reverse move: the row goes back to the end of the open list, and the returned
            // total shrinks by its amount.
            Object[] bill = yxData.get(idx);
            yxData.remove(idx);
            kxData.add(bill);
            yxTableModel.fireTableDataChanged();
            kxTableModel.fireTableDataChanged();

            reflashAcountPanel();
        }

    }

    // field ===================================================================
    // 单据信息
    // 列头
    private List<String> colNames = new Vector<String>();

    // 未回款的单据信息
    private List<Object[]> kxData = new Vector<Object[]>();
    private CommonTable kxTable;
    private KXTableModel kxTableModel;
    // 选择要回款的单据
    private List<Object[]> yxData = new Vector<Object[]>();
    private CommonTable yxTable;
    private YXTableModel yxTableModel;

    // 支付方式
    private JPanel zffsPanel;
    /**
     * Rebuilt on every reflash and scanned by Commit to find the selected payment method.
     */
    private List<ZhiFuFangShiBtn> zffsBtns = new Vector<ZhiFuFangShiBtn>();

    // 账户信息
    private JTextField tfAcountID = new JTextField();
    private JTextField tfAcountName = new JTextField();
    private JTextField tfGZJE = new JTextField();
    private JTextField tfHKJE = new JTextField();
    private JTextField tfHKHJE = new JTextField();

    // 账户数据
    private Object[] acountInfo;

    /**
     * Supplies the owner window, messages, database access, user, workstation and the reflash call
     * made after a successful commit.
     */
    private AccountDetail parentDlg;
    protected Logger logger = LoggerFactory.getLogger(getClass());
}
