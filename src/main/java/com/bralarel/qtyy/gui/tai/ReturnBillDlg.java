/*
 * Shows a full-screen modal dialog that lists the Crm_ReturnBill rows for a date typed into year,
 * month and day fields, previews the selected row as a printed report, and can reverse a chosen
 * row. reflash fills the date fields and starts RefreshTableWorker. That worker queries in the
 * background and swaps its rows into the shared data list, which TableModel reads on every call.
 * Each finished row selection starts a second worker that renders the report preview into
 * reportPanel. FHKAction first refunds the matching member card record through memberFHK, then
 * deletes the bill rows and reloads the list. initComponents must run before reflash or any
 * action, because it creates the table, fields and panels they all use.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.ICheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The table, the workers and the actions all share the data list; the row arrays in it follow the
 * column order of the SELECT in RefreshTableWorker.
 */
public class ReturnBillDlg extends PopDlgBase {

    public ReturnBillDlg() {
    }

    public ReturnBillDlg(Window owner) {
        super(owner);
    }

    /**
     * Builds a 670-wide left column with the list above the input area, and a 310-wide right
     * column for the report preview. createTablePanel runs before createInputPanel, and both run
     * before reportPanel exists; no preview is requested until rows are loaded and selected.
     */
    @Override
    public void initComponents() {
        JPanel paneTmp = new TransparentPanel(new BorderLayout());
        paneTmp.add(createTablePanel(), BorderLayout.CENTER);
        paneTmp.add(createInputPanel(), BorderLayout.SOUTH);
        PopDlgBase.fixSize(paneTmp, new Dimension(670, 0));
        paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bordercolor));

        JPanel reportPanel = createJiaoBaoItemPanel();
        JPanel tempPanel = new TransparentPanel(new BorderLayout());
        tempPanel.add(reportPanel, BorderLayout.WEST);
        PopDlgBase.fixSize(tempPanel, new Dimension(310, 0));

        JImagePane contentPanel = new JImagePane();
        contentPanel.setBackground(MAIN_COLOR);
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
        contentPanel.add(paneTmp, BorderLayout.WEST);
        contentPanel.add(tempPanel, BorderLayout.CENTER);

        setContentPane(contentPanel);
        setUndecorated(true);
        setModal(true);
        // Uses the screen size as the preferred size, so after pack the undecorated dialog covers
        // the whole screen.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);

        pack();
    }

    /**
     * Runs on the event thread because it writes Swing fields. Year is formatted with four digits
     * and month and day with two each. These values pass the digit filters of the field documents.
     */
    public void reflash() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                tfYear.setText(sdf.format(yyrq));
                sdf = new SimpleDateFormat("MM");
                tfMonth.setText(sdf.format(yyrq));
                sdf = new SimpleDateFormat("dd");
                tfDay.setText(sdf.format(yyrq));
                // Selecting the day text and focusing it lets the next keypress replace it; the
                // focus listener also points the on-screen keyboard at tfDay.
                tfDay.selectAll();
                tfDay.requestFocusInWindow();

                // When checkTYQX returns Authenticator.SUCCESS for this key, the fields are locked
                // to the business date. Any other result leaves them editable, so other dates can
                // be searched.
                if (checkTYQX(getUser().getStaffID(), "LookJiaoBanBillTheDay") == Authenticator.SUCCESS) {
                    setFieldsEnabled(false);
                } else {
                    setFieldsEnabled(true);
                }
                reflashTabelPanel();
            }
        });
    }

    private void setFieldsEnabled(boolean enabled) {
        tfYear.setEnabled(enabled);
        tfMonth.setEnabled(enabled);
        tfDay.setEnabled(enabled);
    }

    // 转义SQL字符串中的单引号
    private String quoteSql(String s) {
        // Doubles each single quote so the text stays inside a SQL string literal, for example a'b
        // becomes a''b. null is returned as null.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Each call starts a fresh worker. The table changes only in that worker's done, on the event
     * thread.
     */
    protected void reflashTabelPanel() {
        new RefreshTableWorker().execute();
    }

    /**
     * doInBackground only fills the worker's own ReturnBill list; done copies it into data, so the
     * model never sees a half-built result.
     */
    protected class RefreshTableWorker extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            String str = getDateStr();

            String sql = "SELECT ID\n";
            sql += "       ,HuiKuanRen\n";
            sql += "       ,ShouYinYuan\n";
            sql += "       ,ReturnTime\n";
            sql += "FROM Crm_ReturnBill\n";
            // CONVERT style 23 renders YingYeRiQi as yyyy-mm-dd text, and the trailing %% becomes
            // a literal % wildcard. The date string is therefore matched as a prefix, so a shorter
            // string selects a whole month or year.
            sql += String.format("WHERE CONVERT(varchar(100), YingYeRiQi, 23) LIKE '%s%%' \n",str);
            ReturnBill = executeSqlRetList(sql);
            return null;
        }

        List<Object[]> ReturnBill = new ArrayList<Object[]>();

        /**
         * Pads a one-digit month or day with a zero and joins the parts with dashes. With year
         * text y, month "3" and an empty day, the result is "y-03-", which matches every day of
         * that month. With all three fields empty, "--" is reduced to "", so LIKE '%' matches
         * every row.
         */
        String getDateStr() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String month = tfMonth.getText();
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = tfDay.getText();
            if (day.length() == 1) {
                day = "0" + day;
            }
            String str = String.format("%s-%s-%s", tfYear.getText(), month, day);
            str = str.replace("--", "");
            return str;
        }

        @Override
        protected void done() {
            // get rethrows any exception from doInBackground wrapped in ExecutionException, so
            // getCause holds the real error. On failure data keeps its old rows.
            try {
                get();
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
                showMessageDialog(String.valueOf(e.getCause()));
                return;
            }
            // data now points at the worker's list; the change event makes the table re-read rows
            // through TableModel.
            data = ReturnBill;
            tableModel.fireTableDataChanged();
            // Selecting view row 0 fires the selection listener, which loads the report preview
            // for that row. With no rows, nothing is selected here.
            if (!data.isEmpty()) {
                table.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Gives the print job type for the preview; a subclass can override it to render another bill
     * type.
     */
    protected PrintBillType getPrintBillType() {
        return PrintBillType.ReturnBill;
    }

    /**
     * Field initializers of this anonymous worker run on the event thread when it is created.
     * doInBackground then runs on a worker thread, and done fills reportPanel back on the event
     * thread.
     */
    private void reflashReportPanel() {
        new SwingWorker<Void, Void>() {
            JPanel jasperPrint;
            // Read on the event thread when the worker is created. Rows are sorted through the
            // RowSorter, so the view index must be mapped before indexing data.
            final int selRow = table.getSelectedRow();
            final String selID = selRow == -1 ? null
                    : (String) data.get(table.convertRowIndexToModel(selRow))[0];

            @Override
            protected Void doInBackground() throws Exception {
                // With no selection jasperPrint stays null, so done just empties the preview.
                if (selRow == -1) {
                    return null;
                }
                String ID = selID;

                JiaoBanAction ac = getActionManager().getJiaoBanAction();
                // getParas supplies the report parameters for the bill; the bill id is added under
                // the {@BillID} key so the report can use it.
                Map paras = ac.getParas(ID);
                paras.put("{@BillID}", ID);

                Prn_PrintJob job = new Prn_PrintJob();
                job.setType(getPrintBillType());
                // The parameter map is serialized into the job through
                // HibernateFactorySupport.ObjectToBlob, and the print count starts at 0.
                job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
                job.setCreateTime(new Timestamp(System.currentTimeMillis()));
                job.setPrintCount(0);
                DriverHandler printHandler = new DriverHandler();
                printHandler.setSessionFactory(getSessionFactory());
                printHandler.setCurJob(job);

                // DriverHandler builds a Swing panel for the current job using this dialog's
                // session factory; that panel is what gets shown.
                jasperPrint = printHandler.genPanel();

                jasperPrint.setBackground(Color.white);
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    showMessageDialog(String.valueOf(e.getCause()));
                }
                // Runs even when get failed. A failed render then leaves the preview empty rather
                // than showing the earlier bill.
                reportPanel.removeAll();
                reportPanel.setLayout(new BorderLayout());
                if (jasperPrint != null) {
                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                }
                // Refreshes the panel after its child was swapped, so the new report appears.
                reportPanel.updateUI();

            }
        }.execute();
    }

    /**
     * 面板标题
     *
     * @return
     */
    private JPanel createTitlePanel() {
        JLabel labTips = new JLabel(getStr("ReturnBillDlg.title"));
        labTips.setFont(getFontInTextBox());
        labTips.setForeground(Color.white);
        labTips.setOpaque(false);
        labTips.setHorizontalAlignment(JLabel.CENTER);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(labTips, BorderLayout.CENTER);
        return PanelWraper.getBordPanel(panel, null, null, fgxBg, null);
    }

    // 检索输入区域

    private JPanel createInputPanel() {
        // 检索框
        JPanel tfPanel = new TransparentPanel(new GridLayout(3, 1, 5, 5));
        // The three fields are created here and stored in fields; reflash and getDateStr read them
        // later.
        tfYear = new JTextField();
        tfMonth = new JTextField();
        tfDay = new JTextField();
        // The patterns allow zero to four digits for the year and zero to two for month and day.
        // Empty text is allowed, so the fields can be cleared.
        tfPanel.add(createTfPanel("RePrnJiaoBanDlg.year", tfYear, "^\\d{0,4}$"));
        tfPanel.add(createTfPanel("RePrnJiaoBanDlg.month", tfMonth, "^\\d{0,2}$"));
        tfPanel.add(createTfPanel("RePrnJiaoBanDlg.day", tfDay, "^\\d{0,2}$"));
        tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));

        // 键盘
        keyBoardPanel = new KeyBoardPanel();
        // The keyboard types into whichever field last gained focus, as set by the focus listener
        // in createTfPanel.
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(false);
        keyBoardPanel.init();
        keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        PopDlgBase.fixSize(keyBoardPanel, new Dimension(0, 180));

        // 操作按钮
        JPanel btnPanel = new TransparentPanel(new GridLayout(1, 5, 5, 5));
        // Buttons left to right are refresh, reverse, previous row, next row and quit.
        btnPanel.add(new ButtonWrapper(new ReflashAction(), operationBtnBg));
        btnPanel.add(new ButtonWrapper(new FHKAction(), operationBtnBg));
        btnPanel.add(new ButtonWrapper(new UpAction(), operationBtnBg));
        btnPanel.add(new ButtonWrapper(new DownAction(), operationBtnBg));
        btnPanel.add(new ButtonWrapper(new QuitAction(), operationBtnBg));
        fixSize(btnPanel, new Dimension(0, 60));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        setComponentsFont(btnPanel, getFontInBtn());

        // Places the date fields and the keyboard side by side in the upper rows, with the button
        // row spanning all seven columns below them.
        GridBagLayoutEx gx = new GridBagLayoutEx(5, 7, new Insets(0, 0, 0, 0));
        gx.addComponent(tfPanel, 0, 0, 3, 3);
        gx.addComponent(keyBoardPanel, 3, 0, 4, 3);
        gx.addComponent(btnPanel, 0, 4, 7, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);

        // The input area height is fixed at eight times comHigth.
        fixSize(panel, new Dimension(0, PopDlgBase.comHigth * 8));
        return panel;
    }

    // 回款单列表

    private JPanel createTablePanel() {
        // The header order must match the SELECT column order ID, HuiKuanRen, ShouYinYuan,
        // ReturnTime, because getValueAt indexes each row array by column number.
        colNames.add(getStr("ReturnBillDlg.zdbh"));
        colNames.add(getStr("ReturnBillDlg.hkr"));
        colNames.add(getStr("ReturnBillDlg.syr"));
        colNames.add(getStr("ReturnBillDlg.hksj"));
        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        // With a sorter, view row numbers can differ from data indexes after the user sorts, so
        // code that reads data converts the index first.
        RowSorter sorter = new TableRowSorter<TableModel>(tableModel);
        table.setRowSorter(sorter);
        table.setOpaque(false);
        table.getTableHeader().setFont(getFontInBtn());
        table.setRowHeight(40);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips events sent while the selection is still changing, so one report is built
                // per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                reflashReportPanel();
            }
        });

        JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
        JScrollPane scrollP = new JScrollPane(table);
        scrollP.getViewport().setOpaque(false);
        scrollP.setBackground(Color.white);
        panel.add(scrollP, BorderLayout.CENTER);

        setComponentsFont(panel, getFontInBtn());
        return panel;
    }

    // 报表预览

    private JPanel createJiaoBaoItemPanel() {

        reportPanel = new JPanel();
        reportPanel.setBackground(Color.white);

        return reportPanel;
    }

    /**
     * Links the label text to a digit-only field that feeds the shared on-screen keyboard.
     */
    private JPanel createTfPanel(String tips, JTextField tf, final String strPt) {
        JLabel l = new JLabel(getStr(tips));
        l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
        l.setFont(getFontInTextBox());
        l.setForeground(Color.white);

        tf.setBorder(null);
        tf.setOpaque(false);
        tf.setFont(getFontInTextBox());
        // Every insertion, including setText, which removes then inserts, is checked against the
        // full text it would produce. For example, typing "3" into a month holding "12" gives
        // "123", which fails ^\d{0,2}$ and is dropped without a message. Removals are not checked.
        tf.setDocument(new PlainDocument() {

            @Override
            public void insertString(int offset, String text, AttributeSet attrs)
                    throws BadLocationException {
                // 原有字符
                String str = getText(0, getLength());
                // 将要插入新的字符
                String strNew = str.substring(0, offset) + text
                        + str.substring(offset, getLength());
                Pattern pt = Pattern.compile(strPt);
                Matcher m = pt.matcher(strNew);
                // The pattern is anchored with ^ and $, so find succeeds only when the whole new
                // text matches.
                if (m.find()) {
                    super.insertString(offset, text, attrs);
                }
            }
        });
        tf.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Points the on-screen keyboard at this field and selects its text, so the next
                // key replaces it.
                keyBoardPanel.setCurTf(tf);
                tf.selectAll();
            }
        });

        JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
        panel.add(l, BorderLayout.WEST);
        panel.add(PanelWraper.getExPanel(tf, inputBg, 5), BorderLayout.CENTER);

        return panel;
    }

    private class ReflashAction extends AbstractAction {
        public ReflashAction() {
            super(getStr("Reflash"));
        }

        /**
         * Reloads the list with whatever the date fields now hold.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            reflashTabelPanel();
        }
    }

    /**
     * 删除选中的回款单，并冲回对应的会员卡消费
     */
    private class FHKAction extends AbstractAction {
        public FHKAction() {
            super(getStr("FunctionDlg.fhk"));
        }

        /**
         * Reverses the selected row. It asks for confirmation, refunds the member card record,
         * deletes the bill's rows, reports success and reloads.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            // The selected view row is mapped to the model index because the table may be sorted.
            row = table.convertRowIndexToModel(row);
            Object[] v = data.get(row);
            String hkID = (String) v[0];

            String tips = "";
            tips = getMessageSource().getMessage("ReturnBillDlg.nqdydzdfhkm", new String[]{hkID});
            // Anything other than OK from the confirm dialog cancels the operation.
            if (JOptionPane.OK_OPTION != showConfirmDialog(tips)) {
                return;
            }

            // memberFHK returns normally when there is nothing to refund, and the deletion below
            // still runs in that case.
            try {
                memberFHK(hkID);
            } catch (RuntimeException ex) {
                showMessageDialog(ex.getMessage());
                return;
            }

            String sql = "";
            // The detail rows are deleted first. ReturnBillFuKuan is reached only through its join
            // to Crm_ReturnBill, so that delete must run before the Crm_ReturnBill row is removed.
            sql = String.format("DELETE ReturnBillXiaoFei WHERE ReturnBillID = '%s'\n", hkID);
            executeUpdateSql(sql);
            sql = "DELETE ReturnBillFuKuan\n";
            sql += "FROM ReturnBillFuKuan rbfk\n";
            sql += "INNER JOIN Crm_ReturnBill rbxf ON rbxf.PID = rbfk.ReturnBill\n";
            sql += String.format("WHERE rbxf.ID = '%s'\n", hkID);
            executeUpdateSql(sql);
            // The header row goes last, once nothing else needs to join to it.
            sql = String.format("DELETE Crm_ReturnBill WHERE ID = '%s'", hkID);
            executeUpdateSql(sql);

            tips = getMessageSource().getMessage("ReturnBillDlg.fhkcg", new String[]{hkID});
            showMessageDialog(tips);

            // Reloads so the deleted row leaves the list.
            reflashTabelPanel();
        }
        /**
         * Finds the '会员卡消费' finance record for the bill that belongs to this shop or has no shop,
         * ordered with the highest PID first. It adds the negated amount back to the member
         * balance, renames and marks the original record, and inserts a balancing record. Failures
         * are logged and rethrown as RuntimeException.
         */
        private void memberFHK(String ReturnBillID)
        {
            try
            {
                String sql = "";
                sql += "SELECT MemberCardID\n";
                sql += "	,MemberID\n";
                sql += "	,MemberName\n";
                sql += "	,ISNULL(Amount,0.00) Amount\n";
                sql += "	,ISNULL(Balance,0.00) Balance\n";
                sql += "	,Operator\n";
                sql += "	,PID \n";
                sql += "	,Comment \n";
                sql += "	FROM Crm_MemberFinanceRecode \n";
                sql += String.format("	WHERE BillID='%s'\n",ReturnBillID);
                sql += "	AND [Name]='会员卡消费'\n";
                sql += String.format("	AND (ISNULL(ShopID,'') ='' OR ShopID='%s')\n",QJCSInMemManager.getInstance().getShopId());	  //取会员卡消费记录
                sql += "	ORDER BY PID DESC\n";

                Object []crmInfo = (Object[]) executeSqlRetObj(sql);
                // No matching record means no member card was charged, so there is nothing to
                // refund.
                if (crmInfo == null) {
                    return;
                }
                String crmMemberCardID = (String) crmInfo[0];
                String crmMemberID = (String) crmInfo[1];
                String crmMemberName = (String) crmInfo[2];
                // Amount is negated to give the refund. For example, Amount -50.00 gives
                // xiaoFeiAmt 50.00. ISNULL above turns missing values into 0.00.
                BigDecimal xiaoFeiAmt = BigDecimal.ZERO.subtract((BigDecimal) crmInfo[3]);
                String crmShouYinRen = (String) crmInfo[5];
                Integer crmPID = (Integer) crmInfo[6];
                String crmComment = (String) crmInfo[7];
                // A record already marked '已反结账' was refunded before, so the balance is not
                // adjusted a second time.
                if("已反结账".equals(crmComment)){
                    return;
                }

                // Counts the distinct BillIDs that start with the bill id, leaving out the record
                // being reversed. The new id is the bill id plus a two-digit number one higher:
                // bill id R1 with a count of 0 gives R1_01, and with a count of 1 gives R1_02.
                sql = "";
                sql += "SELECT COUNT (DISTINCT BillID)\n";
                sql += "FROM Crm_MemberFinanceRecode\n";
                sql += String.format("WHERE BillID LIKE '%s%%'\n", ReturnBillID);
                sql += String.format("      AND PID <> %d\n", crmPID);
                Integer i = (Integer) executeSqlRetObj(sql);
                String fzjBillID = String.format("%s_%02d", ReturnBillID, i + 1);

                //Update Balance>>Crm_member
                sql = "UPDATE Crm_member\n";
                // The member's current balance is adjusted by the refunded amount.
                sql += String.format("SET AccountBalance = ISNULL(AccountBalance,0) + %s\n", xiaoFeiAmt.toString());
                // quoteSql escapes the member id before it goes into the literal.
                sql += String.format("WHERE ID = '%s'", quoteSql(crmMemberID));
                executeUpdateSql(sql);

                // Renaming the original record's BillID and marking its Comment means a later
                // lookup by WHERE BillID = the bill id no longer finds it.
                sql = "UPDATE Crm_MemberFinanceRecode\n";
                sql += String.format("SET BillID = '%s' \n", fzjBillID);
                sql += "    ,Comment = '已反结账' \n";
                sql += String.format("	WHERE PID=%d \n",crmPID);
                executeUpdateSql(sql);

                // Takes one newly generated ID for the record inserted below.
                String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
                String  billID = id[0];
                //Insert>>>>Crm_MemberFinanceRecode
                sql  = "INSERT INTO Crm_MemberFinanceRecode\n";
                // The inserted row is built by a SELECT, so it is written only when the card id
                // joins to a member. Its Balance reads AccountBalance after the UPDATE above, so
                // it already includes the refund.
                sql += "     ([ID]\n" ;
                sql += "      ,BillID\n" ;
                sql += "      ,MemberID\n" ;
                sql += "      ,MemberName\n" ;
                sql += "      ,MemberCardID\n" ;
                sql += "      ,[Name]\n" ;
                sql += "      ,Amount\n" ;
                sql += "      ,Operator\n" ;
                sql += "      ,CreateTime\n" ;
                sql += "       ,ShopID\n";
                sql += "       ,ShopName\n";
                sql += "      ,Balance)\n" ;
                sql += String.format("SELECT '%s'\n", billID);
                sql += String.format("       ,'%s'\n", fzjBillID);
                sql += String.format("       ,'%s'\n", quoteSql(crmMemberID));
                sql += String.format("       ,'%s'\n", quoteSql(crmMemberName));
                sql += String.format("       ,'%s'\n", quoteSql(crmMemberCardID));
                sql += "       ,'消费反结账'\n" ;
                // %f prints six decimal places, so 50.00 is written as 50.000000; the value is
                // positive, the opposite sign of the original Amount.
                sql += String.format("       ,%f\n", xiaoFeiAmt);
                sql += String.format("       ,'%s'\n", quoteSql(crmShouYinRen));
                sql += "       ,GETDATE()\n" ;
                sql += String.format("       ,'%s'\n",QJCSInMemManager.getInstance().getShopId());
                sql += String.format("       ,'%s'\n",quoteSql(QJCSInMemManager.getInstance().getShopName()));
                sql += "       ,member.AccountBalance\n" ;
                sql += "FROM Crm_member member\n" ;
                sql += "INNER JOIN Crm_member_card card ON card.member = member.pid\n" ;
                sql += String.format("WHERE card.[ID] = '%s'\n", quoteSql(crmMemberCardID));
                // The balance update, the rename and this insert run as separate executeUpdateSql
                // calls in this order.
                executeUpdateSql(sql);

                //*****Upg更新*****//
                //******判断是否为总店*****//
                if(CommonFunc.isZongBu(QJCSInMemManager.getInstance().getShopId())){
                    //Crm_MemberFinanceRecode更新到Upg中间表
                    String className = "Crm_MemberFinanceRecode";
                    // Runs only when CommonFunc.isZongBu is true for the current shop id. It
                    // passes Crm_MemberFinanceRecode, Crm_MemberFinanceRecodeUpg and a filter on
                    // the new record's ID to GlobalFunctions.insForUpgByWhere.
                    String classNameUpg=String.format("%sUpg",className);
                    String strWhere=String.format("ID='%s'",billID);
                    GlobalFunctions.insForUpgByWhere(className,classNameUpg,strWhere);
                }
            }
            catch(Exception e)
            {
               // Exceptions are logged and passed on, so the caller does not delete the return bill.
               logger.error(StackTraceToString.getExceptionTrace(e));   //异常错误 
               throw new RuntimeException(e);
            }

        }
    }

    /**
     * Closes the dialog and releases its window resources.
     */
    private class QuitAction extends AbstractAction {
        public QuitAction() {
            super(getStr("DspTaiDlg.tuiChu"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ReturnBillDlg.this.setVisible(false);
            ReturnBillDlg.this.dispose();
        }
    }

    /**
     * 上一笔
     */
    private class UpAction extends AbstractAction {
        /**
         * Moves the selection one view row up and scrolls it into view; nothing happens on the
         * first row or when no row is selected.
         */
        public UpAction() {
            super(getStr("RePrnJiaoBanDlg.up"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            // Stops at the top: selecting view row 0 gives -1 here.
            if (--row < 0) {
                return;
            }
            if (row >= data.size()) {
                return;
            }
            table.setRowSelectionInterval(row, row); // 选中上一行
            table.scrollRectToVisible(table.getCellRect(row, 0, true)); // 滚动上一行显示，使其可见
        }
    }

    /**
     * 下一笔
     */
    private class DownAction extends AbstractAction {
        public DownAction() {
            super(getStr("RePrnJiaoBanDlg.down"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Moves the selection one view row down and scrolls it into view; the size check below
            // stops it on the last row.
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            if (++row < 0) {
                return;
            }
            if (row >= data.size()) {
                return;
            }
            table.setRowSelectionInterval(row, row); // 选中下一行
            table.scrollRectToVisible(table.getCellRect(row, 0, true)); // 滚动下一行显示，使其可见
        }
    }

    /**
     * Reads the outer data field on every call rather than keeping a copy, so replacing data and
     * firing a change event is enough to update the table. All cells are read-only and shown as
     * strings.
     */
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
            return colNames.get(column);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // row is a model index; the table's sorter maps view rows before calling this.
            Object[] v = data.get(row);
            return v[col];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    };

    /**
     * Header texts, filled once by createTablePanel; their count sets the column count.
     */
    private List<String> colNames = new Vector<String>();
    /**
     * Row arrays for the table; done in RefreshTableWorker replaces this reference with each query
     * result.
     */
    private List<Object[]> data = new Vector<Object[]>();

    protected ICheckBox btnPrnZFFS;
    protected ICheckBox btnPrnMBHZ;
    protected ICheckBox btnPrnZDHZ;
    protected ICheckBox btnPrnFJZHZ;

    private java.lang.Boolean printPayMent;
    private java.lang.Boolean printDepartTypes;
    private java.lang.Boolean printBills;
    private java.lang.Boolean printFJZBills;

    /**
     * Created empty by createJiaoBaoItemPanel; only the report worker's done replaces its content.
     */
    private JPanel reportPanel;
    private KeyBoardPanel keyBoardPanel;
    private TableModel tableModel;
    private CommonTable table;

    /**
     * Created in createInputPanel and null until initComponents runs; reflash, getDateStr and the
     * keyboard all use them.
     */
    private JTextField tfYear;
    private JTextField tfMonth;
    private JTextField tfDay;

    /**
     * Image paths are looked up once, when the class loads, and shared by every dialog instance.
     */
    private static final String fgxBg = getImgPath("split_line/", "h_line.png");
    private static final String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
    private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");

}
