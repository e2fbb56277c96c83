/*
 * Full-screen modal dialog that lists settled XiaoFeiDanEx bills matching typed date, serial,
 * ShiPingKa and table filters, previews the selected bill's checkout print, and offers reprint and
 * reverse-checkout actions. Typing in the listened filter fields calls reflashTabelPanel, whose
 * background query replaces data and selects the first row. That selection fires
 * reflashReportPanel, which renders the preview into reportPanel. The data list of Object[] rows
 * is shared by the table model, the navigation buttons and the actions, and all of them read fixed
 * positions from the list query. The stopReflashReport flag must be false for field edits to
 * trigger queries, and reflash() clears it and runs the first query.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.FanJieZhangAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.beans.ZFFSType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.client.liansuo.icCard.ICRFCardManager;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.ProcessDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.bralarel.qtyy.wexin.cst.CST_DuiJie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONObject;

/**
 * Components are built in initComponents. The stop flag starts true, so reflash must run before
 * the dialog is shown to fill the business date and turn on query-on-typing.
 */
public class RePrnBillDlg extends PopDlgBase {
    public RePrnBillDlg() {
    }

    public RePrnBillDlg(Window owner) {
        super(owner);
    }

    /**
     * The left pane is fixed at 870 px wide and holds the bill table above the input area. The
     * rest of the screen holds the report preview, fixed at 310 px wide inside its holder. The
     * dialog takes the full screen size, has no decorations and is modal.
     */
    @Override
    public void initComponents() {

        JPanel paneTmp = new TransparentPanel(new BorderLayout());
        paneTmp.add(createTablePanel(), BorderLayout.CENTER);
        paneTmp.add(createInputPanel(), BorderLayout.SOUTH);

        fixSize(paneTmp, new Dimension(870, 0));
        paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bordercolor));

        JPanel reportPanel = createJiaoBaoItemPanel();
        JPanel tempPanel = new TransparentPanel(new BorderLayout());
        tempPanel.add(reportPanel, BorderLayout.WEST);
        fixSize(tempPanel,new Dimension(310, 0));

        JImagePane contentPanel = new JImagePane();


        contentPanel.setBackground(MAIN_COLOR);
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
        contentPanel.add(paneTmp, BorderLayout.WEST);
        contentPanel.add(tempPanel, BorderLayout.CENTER);

        this.setContentPane(contentPanel);

        this.setUndecorated(true);
        this.setModal(true);

        this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());

        this.setResizable(false);
        pack();
    }

    /**
     * The flag is set first so that each setText on the four listened fields does not start its
     * own query. Once it is cleared, the single reflashTabelPanel call at the end runs one query
     * for the final field values. Year, month and day come from the open-table action's business
     * date, each formatted zero-padded.
     */
    public void reflash() {
        setStopReflashReport(true);
        data.clear();
        tableModel.fireTableDataChanged();
        reportPanel.removeAll();
        Date yyrq = getActionManager().getKaiTaiAction()
                .getYingYeRiQi();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        tfYear.setText(sdf.format(yyrq));
        sdf = new SimpleDateFormat("MM");
        tfMonth.setText(sdf.format(yyrq));
        sdf = new SimpleDateFormat("dd");
        tfDay.setText(sdf.format(yyrq));
        tfSN.setText("");
        tfSN.requestFocusInWindow();
        btnTaiHao.setText("");
        tfShiPingKaHao.setText("");
        setStopReflashReport(false);
        reflashTabelPanel();

        // Staff holding the LookBillTheDay right get the year, month and day fields disabled, so
        // their queries stay on the business date just filled in; everyone else may edit them.
        if(checkTYQX(getUser().getStaffID(), "LookBillTheDay") == Authenticator.SUCCESS){
            setFieldsEnabled(false);
        }else{
            setFieldsEnabled(true);
        }

    }
    private void setFieldsEnabled(boolean bool){
        tfYear.setEnabled(bool);
        tfMonth.setEnabled(bool);
        tfDay.setEnabled(bool);
    }

    /**
     * Builds the bill-ID text used in the LIKE search: the year text after its first two
     * characters, then month and day padded to two digits, then a dash and the serial if one was
     * typed. For example, a four-digit year keeps its last two digits, and with month 3, day 7 and
     * serial 12 the result is those digits followed by 0307-12.
     */
    private String getXiaoFeiDanID() {
        String xfdID = "";
        try {
            xfdID = tfYear.getText().substring(2);
        } catch (Exception e) {
            xfdID = "";
        }
        String month = tfMonth.getText();
        // An empty month stays empty; only a single digit is padded, and day works the same way.
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = tfDay.getText();
        if (day.length() == 1) {
            day = "0" + day;
        }
        xfdID += month;
        xfdID += day;
        if (!tfSN.getText().equals("")) {
            xfdID += "-";
            xfdID += tfSN.getText();
        }
        return xfdID;
    }

    /**
     * The button text doubles as the table filter and as part of the snapshot that done() compares
     * against, so null is normalised to empty.
     */
    private String getTaiHao() {
        String curTaiHao = btnTaiHao.getText();
        if (curTaiHao == null) {
            curTaiHao = "";
        }
        return curTaiHao;
    }

    /**
     * Every filter is snapshotted on the event thread before the worker starts, so the query sees
     * one consistent set of values and done() can tell whether the fields changed meanwhile.
     */
    private void reflashTabelPanel() {
        final String taiHao = getTaiHao();
        final String xiaoFeiDanID = getXiaoFeiDanID();
        final String year = tfYear.getText();
        final String month = tfMonth.getText();
        final String day = tfDay.getText();
        final String lsh = tfSN.getText();
        new SwingWorker<Void, Void>() {
            List<Object[]> jiaoBanXinXis;

            @Override
            protected Void doInBackground() throws Exception {
                // A missing ShopID setting becomes empty. The shop condition then matches only
                // rows whose ShopID is NULL or empty.
                String shopID = QJCSInMemManager.getInstance().getStrValue(
                        QJCSManager.g_ShopID, "");
                if(shopID == null || "".equals(shopID)){
                    shopID = "";
                }
                String sql = null;
                // Other code relies on these result positions: 0 is FalseID or else XiaoFeiDanID,
                // 1 is TaiHao for KCMS or else TaiMing, 2 and 3 are the staff columns, 4 is
                // JieZhangShiJian, 5 is PID, 6 is XiaoFeiDanID, 7 is QTModel, 8 is FaPiaoJinE, 9
                // is FaPiaoDanHao, and 10 is YingYeRiQi as ten characters of Convert style 120.
                sql  = "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
                sql += "      ,CASE WHEN ISNULL(QTModel,'') = 'KCMS' THEN TaiHao\n";
                sql += "            ELSE TaiMing END TaiMing\n";
                sql += "      ,KaiTaiRen\n";
                sql += "      ,ShouYinRen\n";
                sql += "      ,JieZhangShiJian\n";
                sql += "      ,PID\n";
                sql += "      ,XiaoFeiDanID\n";
                sql += "      ,QTModel\n";
                sql += "      ,FaPiaoJinE\n";
                sql += "      ,FaPiaoDanHao\n";
                sql += "      ,Convert(varchar(10),YingYeRiQi,120) YingYeRiQi\n";
                sql += "FROM XiaoFeiDanEx WHERE(\n";

                // Each date part is added only when typed. The first part added carries no AND, so
                // later parts check which earlier parts were empty before prefixing AND. For
                // example, month and day alone give MONTH(...) = 'm' AND DAY(...) = 'd'.
                if (!isNull(year)) {
                    sql += String.format("    YEAR(YingYeRiQi)= '%s' \n", year);
                }
                if (!isNull(month)) {
                    if (!isNull(year)) {
                        sql += String.format("AND MONTH(YingYeRiQi)= '%s'\n", month);
                    } else {
                        sql += String.format("    MONTH(YingYeRiQi)= '%s'\n", month);
                    }
                }
                if (!isNull(day)) {
                    if (isNull(year) && isNull(month)) {
                        sql += String.format("    DAY(YingYeRiQi)= '%s'\n", day);
                    } else {
                        sql += String.format("AND DAY(YingYeRiQi)= '%s'\n", day);
                    }
                }
                // The serial matches when it appears anywhere in the last four characters of
                // XiaoFeiDanID; serial 12 matches an ID ending 0123.
                if (!isNull(lsh)) {
                    if (isNull(year) && isNull(month) && isNull(day)) {
                        sql += String.format("    RIGHT(XiaoFeiDanID,4) LIKE '%%%s%%'\n", lsh);
                    } else {
                        sql += String.format("AND RIGHT(XiaoFeiDanID,4) LIKE '%%%s%%'\n", lsh);
                    }
                }
                // These two alternatives are ORed with the date and serial conditions inside the
                // parenthesis that closes on the next line. They match an ID containing the built
                // text, or a non-empty YanChiDanHao equal to the raw serial text. Every condition
                // after that parenthesis is ANDed against the whole group.
                sql += String.format("OR XiaoFeiDanID LIKE '%%%s%%'\n", xiaoFeiDanID);
                sql += String.format("                    OR (YanChiDanHao = '%s' AND ISNULL(YanChiDanHao,'') <> ''))", tfSN.getText());
                // Single quotes in the table name are doubled so the name stays one SQL literal.
                if (!isNull(taiHao)) {
                    sql += String.format("AND TaiMing = '%s'\n", taiHao.replace("'", "''"));
                }
                if(!isNull(tfShiPingKaHao.getText())){
                    sql += String.format("AND YanChiDanHao = '%s'\n", tfShiPingKaHao.getText());
                }
                sql += String.format("AND (shopID = '%s' OR ISNULL(ShopID,'') = '')\n", shopID);
                // Only rows with MaiDanZhuangTai YJZ and a Hide of 0 or NULL are listed, ordered
                // by XiaoFeiDanID.
                sql += "      AND MaiDanZhuangTai = 'YJZ'\n";
                sql += "      AND ISNULL(Hide, 0) = 0\n";
                sql += "ORDER BY XiaoFeiDanID ASC\n";
                jiaoBanXinXis = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // Current values are read on the event thread to compare with the snapshot. Only
                // the table name and the built bill-ID text are compared, so a change to the
                // ShiPingKa field alone does not discard the result.
                String curTaiHao = getTaiHao();
                String curXiaoFeiDanID = getXiaoFeiDanID();
                // 条件已变化时丢弃本次结果，不刷新界面
                if (curTaiHao.equals(taiHao)
                        && curXiaoFeiDanID.equals(xiaoFeiDanID)) {
                    // data is replaced as a whole. Selecting view row 0 fires the selection
                    // listener, which loads that bill's preview.
                    data = jiaoBanXinXis;
                    tableModel.fireTableDataChanged();
                    if (!data.isEmpty()) {
                        table.setRowSelectionInterval(0, 0);
                    }
                }
            }
        }.execute();
    }

    /**
     * Renders a preview of the selected bill's checkout print off the event thread, then swaps it
     * into reportPanel on the event thread.
     */
    private void reflashReportPanel() {
        new SwingWorker<Void, Void>() {
            JPanel jasperPrint;
            // Read on the event thread when the worker is created.
            final int row = table.getSelectedRow();
            // The view index goes through the row sorter because data is in model order. With no
            // selection, v stays null and the worker returns without building a panel.
            final Object[] v = row == -1 ? null : data.get(table.convertRowIndexToModel(row));

            @Override
            protected Void doInBackground() throws Exception {
                if (row == -1) {
                    return null;
                }

                // Position 6 is the XiaoFeiDanID used as {@BillID} and position 7 is QTModel. A
                // KCMS bill uses the CheckOut_KC type and every other value uses CheckOut.
                String realXdfID = (String) v[6];
                String qtms =(String)v[7];

                ActionBase ac = getActionManager()
                        .getBingTaiAction();
                Map paras = ac.getComPara();
                // The bill ID is put into the map returned by getComPara, and that map is then
                // serialised into the job's parameter blob.
                paras.put("{@BillID}", realXdfID);

                Prn_PrintJob job = new Prn_PrintJob();
                if("KCMS".equals(qtms)) {
                    job.setType(PrintBillType.CheckOut_KC);
                }else{
                    job.setType(PrintBillType.CheckOut);
                }
                job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
                job.setCreateTime(new Timestamp(System.currentTimeMillis()));
                job.setPrintCount(0);
                // The handler gets the session factory and the job before genPanel builds the
                // display panel from them.
                DriverHandler printHandler = new DriverHandler();
                printHandler.setSessionFactory(getSessionFactory());
                printHandler.setCurJob(job);
                jasperPrint = printHandler.genPanel();
                jasperPrint.setBackground(Color.white);
                return null;
            }

            @Override
            protected void done() {
                // done() always clears reportPanel, so with no selection or a null panel the
                // preview ends up empty.
                reportPanel.removeAll();
                reportPanel.setLayout(new BorderLayout());
                reportPanel.setBackground(Color.red);
                if (jasperPrint != null) {
                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                }
                reportPanel.updateUI();
            }
        }.execute();
    }

    private JPanel createTitlePanel() {
        JLabel labTips = new JLabel(getStr("RePrnBillDlg.title"));
        labTips.setFont(getFontInTextBox());
        labTips.setForeground(Color.white);
        labTips.setOpaque(false);
        labTips.setHorizontalAlignment(JLabel.CENTER);

        TransparentPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(labTips, BorderLayout.CENTER);

        return PanelWraper.getBordPanel(panel, null, null, fgxBg, null);
    }

    private JPanel createInputPanel() {
        // One listener instance serves the serial and the three date fields. Any insert, removal
        // or attribute change reruns the query unless the stop flag is set.
        DocumentListener docLis = new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent event) {
                if (getStopReflashReport()) {
                    return;
                }
                reflashTabelPanel();
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                if (getStopReflashReport()) {
                    return;
                }
                reflashTabelPanel();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                if (getStopReflashReport()) {
                    return;
                }
                reflashTabelPanel();
            }
        };

        JPanel tfPanel = new TransparentPanel(new GridLayout(6, 1, 5, 5));
        tfYear = new JTextField();
        // Enter moves focus from year to month to day to serial, selecting the next field's text
        // each time. Escape in any field clicks quit.
        tfYear.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        quitBtn.doClick();
                        break;
                    case KeyEvent.VK_ENTER:
                        tfMonth.selectAll();
                        tfMonth.requestFocusInWindow();
                        break;
                }
            }
        });
        tfMonth = new JTextField();
        tfMonth.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        quitBtn.doClick();
                        break;
                    case KeyEvent.VK_ENTER:
                        tfDay.selectAll();
                        tfDay.requestFocusInWindow();
                        break;
                }
            }
        });
        tfDay = new JTextField();
        tfDay.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        quitBtn.doClick();
                        break;
                    case KeyEvent.VK_ENTER:
                        tfSN.selectAll();
                        tfSN.requestFocusInWindow();
                        break;
                }
            }
        });
        tfSN = new JTextField();
        // The serial and ShiPingKa fields share a key map: Enter refreshes, PageUp and PageDown
        // move the table selection, and Escape quits.
        tfSN.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        quitBtn.doClick();
                        break;
                    case KeyEvent.VK_ENTER:
                        reflashBtn.doClick();
                        break;
                    case KeyEvent.VK_PAGE_UP:
                        upBtn.doClick();
                        break;
                    case KeyEvent.VK_PAGE_DOWN:
                        downBtn.doClick();
                        break;

                }
            }
        });
        btnTaiHao = new ButtonWrapper(new TaiHaoAction());
        btnTaiHao.setFont(getFontInTextBox());
        // tfShiPingKaHao has no document listener. Its value reaches a query only when some other
        // trigger runs one, such as Enter, the refresh button, a table pick or an edit in a
        // listened field.
        tfShiPingKaHao = new JTextField();
        tfShiPingKaHao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        quitBtn.doClick();
                        break;
                    case KeyEvent.VK_ENTER:
                        reflashBtn.doClick();
                        break;
                    case KeyEvent.VK_PAGE_UP:
                        upBtn.doClick();
                        break;
                    case KeyEvent.VK_PAGE_DOWN:
                        downBtn.doClick();
                        break;
                }
            }
        });
        // setTfProperty swaps in a filtering document. Year takes at most four digits, month and
        // day two, and the serial and ShiPingKa fields any number of digits.
        tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.year"),
                setTfProperty(tfYear, "^\\d{0,4}$")));
        tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.month"),
                setTfProperty(tfMonth, "^\\d{0,2}$")));
        tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.day"),
                setTfProperty(tfDay, "^\\d{0,2}$")));
        tfPanel.add(createTfPanel(createLbl("RePrnBillDlg.lsh"),
                setTfProperty(tfSN, "^\\d*$")));
        tfPanel.add(createTfPanel(createLbl("CaiXinXiPanel.ShiPingKa"),
                setTfProperty(tfShiPingKaHao, "^\\d*$")));
        tfPanel.add(createTfPanel(createLbl("CaiXinXiPanel.fangTaiName"),
                btnTaiHao));
        tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));

        // The listeners are attached only after setTfProperty has installed the new documents.
        // Attaching them earlier would register them on documents that setDocument then discards.
        tfSN.getDocument().addDocumentListener(docLis);
        tfYear.getDocument().addDocumentListener(docLis);
        tfMonth.getDocument().addDocumentListener(docLis);
        tfDay.getDocument().addDocumentListener(docLis);
        ((JButton) btnTaiHao.getComponet()).setHorizontalAlignment(JButton.LEFT);

        // The keypad types into whichever field last gained focus, as set by the focus listener in
        // setTfProperty. Its dot key is hidden, and every field it serves accepts digits only.
        keyBoardPanel = new KeyBoardPanel();
        keyBoardPanel.setMessageSource(getMessageSource());
        keyBoardPanel.setShowDianBtn(false);
        keyBoardPanel.init();
        keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        fixSize(keyBoardPanel, new Dimension(0, 180));

        upBtn = new ButtonWrapper(new UpAction(), operationBtnBg);
        downBtn = new ButtonWrapper(new DownAction(), operationBtnBg);
        quitBtn = new ButtonWrapper(new QuitAction(), operationBtnBg);
        reflashBtn = new ButtonWrapper(new ReflashAction(), operationBtnBg);
        // The buttons run in this order: refresh, reprint, the button from crtBottom3Btn, up, down
        // and quit.
        JPanel btnPanel = new TransparentPanel(new GridLayout(1, 6, 5, 5));
        btnPanel.add(reflashBtn);
        btnPanel.add(new ButtonWrapper(new RePrintAction(), operationBtnBg));
        btnPanel.add(crtBottom3Btn());
        btnPanel.add(upBtn);
        btnPanel.add(downBtn);
        btnPanel.add(quitBtn);
        fixSize(btnPanel, new Dimension(0, 60));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        setComponentsFont(btnPanel, getFontInBtn());

        GridBagLayoutEx gx = new GridBagLayoutEx(4, 7, new Insets(0, 0, 0, 0));
        gx.addComponent(tfPanel, 0, 0, 3, 3);
        gx.addComponent(keyBoardPanel, 3, 0, 4, 3);

        gx.addComponent(btnPanel, 0, 3, 7, 1);

        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        fixSize(panel, new Dimension(0,comHigth*7));
        return panel;
    }

    /**
     * Because this method is protected, a subclass can put a different action in the third button
     * slot; here that slot holds reverse checkout.
     */
    protected ButtonWrapper crtBottom3Btn() {
        return new ButtonWrapper(new FanJZAction(), operationBtnBg);
    }

    private JPanel createTablePanel() {
        // The eight headers match model columns 0 to 7. getValueAt redirects the last three to
        // result positions 8, 9 and 10.
        colNames.add(getStr("RePrnBillDlg.dh"));
        colNames.add(getStr("RePrnBillDlg.fangTai"));
        colNames.add(getStr("RePrnBillDlg.ktr"));
        colNames.add(getStr("RePrnBillDlg.syy"));
        colNames.add(getStr("RePrnBillDlg.jzsj"));
        colNames.add(getStr("RePrnBillDlg.fpje"));
        colNames.add(getStr("RePrnBillDlg.fpdh"));
        colNames.add(getStr("RePrnBillDlg.yyrq"));

        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        RowSorter sorter = new TableRowSorter(tableModel);
        table.setRowSorter(sorter);

        TableRowSorter rs = (TableRowSorter)table.getRowSorter();
        // The sorter orders column 4, JieZhangShiJian, with Timestamp.compareTo, casting each cell
        // value to Timestamp.
        Comparator<Timestamp> intComparator = new Comparator<Timestamp>() {
            public int compare(Timestamp o1, Timestamp o2) {
                return o1.compareTo(o2);
            }
        };
        rs.setComparator(4, intComparator);


        table.setOpaque(false);
        table.getTableHeader().setFont(getFontInStatusBar());

        table.setRowHeight(40);
        table.setColWidth(0, 140);
        table.setColWidth(5, 80);
        table.setColWidth(6, 140);

        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Adjusting events are skipped, so one selection change loads the preview
                        // once rather than at every intermediate step.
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
        setComponentsFont(panel, getFontInStatusBar());



        JTextField tf = new JTextField();
        tf.setFont(getFontInBtn());
        tf.setDocument(new PatternConsoleDocument());
        // Editor for the BigDecimal column: empty text becomes null, and other text is parsed
        // through Double into BigDecimal, so 12.5 gives 12.5. setValueAt then stores the value.
        DefaultCellEditor editor = new DefaultCellEditor(tf) {
            @Override
            public Object getCellEditorValue() {
                Object value = super.getCellEditorValue();
                if(value == null || value.equals("")){
                    return null;
                }
                if(value instanceof String){
                    return BigDecimal.valueOf(Double.valueOf((String)value));
                }
                return value;
            }
        };
        // The editor is registered by class, and getColumnClass reports BigDecimal only for column
        // 5, so it serves only that column.
        table.setDefaultEditor(BigDecimal.class,
                editor);

        return panel;
    }

    private JPanel createJiaoBaoItemPanel() {
        reportPanel = new JPanel();
        reportPanel.setBackground(Color.white);

        return reportPanel;
    }

    /**
     * The label is fixed at 150 px on the left, and the control is wrapped in the input background
     * in the centre.
     */
    private JPanel createTfPanel(Component l, Component operation) {
        JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
        panel.add(l, BorderLayout.WEST);
        panel.add(PanelWraper.getExPanel(operation, inputBg, 5), BorderLayout.CENTER);
        fixSize(l, new Dimension(150, 0));
        return panel;
    }

    private JLabel createLbl(String textKey) {
        JLabel l = new JLabel(getStr(textKey));
        l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
        l.setFont(getFontInTextBox());
        l.setForeground(Color.white);
        l.setHorizontalAlignment(JLabel.RIGHT);
        return l;
    }

    /**
     * Installs a document that accepts an insert only when the whole resulting text matches
     * pattern; a rejected insert is dropped and the text stays as it was. For example, a month
     * field holding 12 rejects another digit because 123 fails ^\d{0,2}$.
     */
    private JTextField setTfProperty(final JTextField tf, final String pattern) {
        tf.setBorder(null);
        tf.setOpaque(false);
        tf.setFont(getFontInTextBox());
        tf.setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String s, AttributeSet attrs)
                    throws BadLocationException {
                // The candidate text is the current text split at offset with the new string
                // placed between the halves.
                String str = getText(0, this.getLength());
                String strNew = str.substring(0, offset) + s
                        + str.substring(offset, this.getLength());

                Pattern pt = Pattern.compile(pattern);
                Matcher m = pt.matcher(strNew);
                if (m.find()) {
                    super.insertString(offset, s, attrs);
                }
            }
        });
        tf.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent event) {
            }

            // Gaining focus points the keypad at this field and selects its text, so the next key
            // replaces the text.
            @Override
            public void focusGained(FocusEvent event) {
                keyBoardPanel.setCurTf(tf);
                tf.selectAll();
            }
        });

        return tf;
    }

    /**
     * Guarded by its own lock, so the document listener reads the value that reflash last set.
     */
    public void setStopReflashReport(Boolean stopReflashReport) {
        synchronized (lockOfStopReflashReport) {
            this.stopReflashReport = stopReflashReport;
        }
    }

    public Boolean getStopReflashReport() {
        synchronized (lockOfStopReflashReport) {
            return stopReflashReport;
        }
    }

    /**
     * Starts true so no query runs while components are built and filled; reflash() clears it.
     */
    private Boolean stopReflashReport = true;
    private Object lockOfStopReflashReport = new Object();
    protected CommonTable table;
    private TableModel tableModel;
    private List<String> colNames = new Vector<String>();
    /**
     * Rows in model order, each an Object[] of the eleven list-query values. The whole list is
     * replaced by each accepted query result.
     */
    protected List<Object[]> data = new Vector<Object[]>();
    private ButtonWrapper upBtn;
    private ButtonWrapper downBtn;
    private ButtonWrapper quitBtn;
    private ButtonWrapper reflashBtn;
    private JPanel reportPanel;
    private KeyBoardPanel keyBoardPanel;
    private JTextField tfYear;
    private JTextField tfMonth;
    private JTextField tfDay;
    private JTextField tfSN;
    private ButtonWrapper btnTaiHao;

    private JTextField tfShiPingKaHao;//食品卡号

    private static final String fgxBg = getImgPath("split_line/", "h_line.png");

    public static final String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
    private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");

    /**
     * Opens the table picker. Only a changed selection updates the button text and reruns the
     * query, which must be called here because the button has no document listener.
     */
    private class TaiHaoAction extends AbstractAction {
        public TaiHaoAction() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TaiOptionDlg dlg = getDlgManager().getTaiOptionDlg();
            dlg.reflash();
            dlg.setVisible(true);
            if (!dlg.isDataChanged()) {
                return;
            }
            btnTaiHao.setText(dlg.getCurTaiName());
            reflashTabelPanel();
        }

    }

    private class ReflashAction extends AbstractAction {
        public ReflashAction() {
            super(getStr("Reflash"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            reflashTabelPanel();
        }
    }

    private class QuitAction extends AbstractAction {

        public QuitAction() {
            super(getStr("DspTaiDlg.tuiChu"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            quit();
        }

    }

    /**
     * Hides and then disposes the dialog, and a subclass may override this protected method.
     */
    protected void quit() {
        setVisible(false);
        dispose();
    }

    /**
     * Moves the selection one view row up. With no selection, or from the first row where the
     * index would become -1, it does nothing.
     */
    private class UpAction extends AbstractAction {

        public UpAction() {
            super(getStr("RePrnJiaoBanDlg.up"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            row -= 1;
            if (row < 0 || row >= data.size()) {

                return;
            }
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    /**
     * Moves the selection one view row down. From the last row the index would equal data.size(),
     * so the move is skipped.
     */
    private class DownAction extends AbstractAction {

        public DownAction() {
            super(getStr("RePrnJiaoBanDlg.down"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            row += 1;
            if (row < 0 || row >= data.size()) {

                return;
            }
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }

    }

    /**
     * Asks for confirmation using the display ID, raises PrintCount, then creates the print job in
     * the background.
     */
    private class RePrintAction extends AbstractAction {

        public RePrintAction() {
            super(getStr("RePrnJiaoBanDlg.cd"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            row = table.convertRowIndexToModel(row);

            Object[] v = data.get(row);
            final String xfdID = (String) v[0];
            final String realXfdID = (String) v[6];

            final String qtms = (String)v[7] ;

            int ret = showConfirmDialog(getMessageSource().getMessage(
                    "RePrnBillDlg.rpTips", new String[]{xfdID}));
            if (JOptionPane.OK_OPTION != ret) {
                return;
            }

            String sql = "";
            // ISNULL makes a bill whose PrintCount is NULL start from 1.
            sql += "UPDATE XiaoFeiDanEx SET PrintCount = ISNULL(PrintCount,0) + 1\n";
            sql += String.format("WHERE XiaoFeiDanID = '%s'", realXfdID);
            executeUpdateSql(sql);

            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    ActionBase ac = getActionManager().getBingTaiAction();
                    Map parasCom = ac.getComPara();
                    // Parameters are copied into a new map, so the reprint keys added below are
                    // not written into the map that getComPara returned.
                    Map paras = new HashMap();
                    paras.putAll(parasCom);
                    paras.put("{@BillID}", realXfdID);
                    // {@ReprintTime} holds the current time in sdfTime format, and {@prnNum} is
                    // fixed at 1.
                    paras.put("{@ReprintTime}", PopDlgBase.sdfTime.format(new Date()));
                    paras.put("{@prnNum}", 1);
                    if("KCMS".equals(qtms)) {
                        ac.createLMLPrintJob(PrintBillType.CheckOut_KC, paras, null);
                    }else{
                        ac.createLMLPrintJob(PrintBillType.CheckOut, paras, null);
                    }
                    paras.remove("{@ReprintTime}");
                    return null;
                }

                @Override
                protected void done() {
                    // get() rethrows any exception from doInBackground. Such an exception is
                    // logged, and the success message is skipped.
                    try {
                        get();
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                        return;
                    }
                    showMessageDialog(getMessageSource().getMessage(
                            "RePrnBillDlg.rpsuccess", new String[]{xfdID}));
                }
            }.execute();
        }
    }

    /**
     * Reverse checkout runs through a chain of checks, and any of them can stop it: authorisation,
     * selection, QTModel, repeat-reverse authorisation, confirmation, bill state, card write, POS
     * reversal and ZG return bills. Only then does FanJieZhangAction run in the background.
     */
    private class FanJZAction extends AbstractAction {
        FanJZAction() {
            super(getStr("FunctionDlg.fjz"));
        }


        /**
         * Returns the user who will perform the reverse. With no XiaoFeiDanFJZ row whose first 14
         * characters match the ID, the given user is kept; SUBSTRING from position 0 for 15 yields
         * 14 characters. If earlier rows exist and the user's ZhiNengFanJieZhangYiCi check is not
         * SUCCESS, the same user is also kept. Otherwise a new authorisation prompt runs, and its
         * result, possibly null, replaces the user.
         */
        private XiTongYongHu checkOnlyOneRePrn(XiTongYongHu user, String xfdID) {
            String sql = "";
            sql += "SELECT COUNT(1)\n";
            sql += "FROM XiaoFeiDanFJZ\n";
            sql += String.format("WHERE SUBSTRING(XiaoFeiDanID,0,15) = '%s'\n", xfdID);

            Integer count = (Integer) executeSqlRetObj(sql);
            if (count == 0) {
                return user;
            }

            Authenticator authenticator = getAuthenticator();
            if(authenticator.checkTYQX(user.getStaffID(), "ZhiNengFanJieZhangYiCi") != Authenticator.SUCCESS){
                return user;
            }
            user = getTYQXAuthUser("ZhiNengFanJieZhangYiCi", "DspDanDlg.czsq.dcfjzTips", true);
            return user;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Authorisation comes before the selection check, so the prompt appears even when no
            // row is selected.
            XiTongYongHu user = getTYQXAuthUser("fanJieZhan", "DspDanDlg.czsq.fjzTips");
            if (user == null) {
                return;
            }

            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            row = table.convertRowIndexToModel(row);

            Object[] v = data.get(row);
            final String xfdID = (String) v[0];
            final String realXfdID = (String) v[6];
            // Position 5 is the PID used to reload the bill, and position 0 is the display ID
            // shown in messages.
            final Integer xfdPID = (Integer) v[5];

            if(!checkWSMode((String)v[7])){
                showMessageDialog(getStr("RePrnBillDlg.JLMSTips"));
                return;
            }

            // A null user from the repeat check stops the reverse.
            user = checkOnlyOneRePrn(user, realXfdID);
            if(user == null){
                return;
            }

            String tips = getMessageSource().getMessage(
                    "RePrnBillDlg.fgzTips", new String[]{xfdID});
            if (JOptionPane.OK_OPTION != showConfirmDialog(tips)) {
                return;
            }

            String whereSql = String.format("WHERE PID = %d", xfdPID);
            // The bill is reloaded by PID, and its MaiDanZhuangTai must still be YJZ; the state in
            // the list row is not used for this check.
            final XiaoFeiDanEx xfd = (XiaoFeiDanEx) loadBean("XiaoFeiDanEx", whereSql);
            if (xfd == null) {
                return;
            }
            if (xfd.getMaiDanZhuangTai() != XiaoFeiDanZT.YJZ) {
                showMessageDialog(getStr("FunctionDlg.wjzbxyfjz"));
                return;
            }

            //刷制M1会员卡
            SpringContextAdapter spring = SpringContextAdapter.getInstance();
            // Only the RFICM1 card type requires reading and rewriting the member card before the
            // reverse.
            String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);

            if("RFICM1".equals(hykType)) {
                if(!proICM1Card(realXfdID)) return;

            }

            // 未交班时需要撤销POS支付
            if (!shiFouYiJiaoBan(xfd.getJiaoBanHao())) {
                // shiFouYiJiaoBan returns false only for a nonzero Alive, and that is the case in
                // which the POS reversal runs.
                if(!procPosZhiFu(realXfdID)) return;
            }



            // 判断挂账回款
            if (isGuaZhangHuiKuan(xfdPID)) {
                // A bill whose ZG items are linked to a return bill stops here, after
                // isGuaZhangHuiKuan has shown its message.
                return;
            }

            // This final copy lets the anonymous worker capture a user that the repeat check may
            // have replaced.
            final XiTongYongHu userFin = user;
            new SwingWorker<Void, Void>() {
                private void showProcessDlg() {
                    // doInBackground runs off the event thread, so the progress dialog is shown
                    // through invokeLater.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ProcessDlg dlg = getDlgManager().getProcessDlg();
                            dlg.setVisible(true);
                        }
                    });
                }

                String fjzRet = "";

                @Override
                protected Void doInBackground() throws Exception {
                    try{
                        showProcessDlg();
                        FanJieZhangAction fjzAction = getActionManager()
                                .getFanJieZhangAction();
                        fjzAction.setXfd(xfd);
                        fjzAction.setUser(userFin);
                        // An exception is logged and leaves fjzRet empty. done() treats that as a
                        // failure and shows the empty text as the message.
                        fjzRet = fjzAction.execute();

                    }catch(Exception e){
                        logger.error(StackTraceToString.getExceptionTrace(e));
                    }
                    return null;
                }

                @Override
                protected void done() {
                    ProcessDlg dlg = getDlgManager().getProcessDlg();
                    dlg.setVisible(false);
                    // Any result other than ActionBase.SUCCESS is shown as the message, and this
                    // dialog stays open.
                    if (!ActionBase.SUCCESS.equals(fjzRet)) {
                        showMessageDialog(fjzRet);
                        return;
                    }
                    setVisible(false);
                    dispose();

                    // When needCST is true, member balance and points are pushed after the
                    // reverse. A null lookup or a null upgToCST_JE result returns early and skips
                    // the bill dialog below.
                    if(CST_DuiJie.needCST()){
                        Object[] lxmc = CST_DuiJie.GJXXDCXHYXX(xfdID);
                        if(lxmc == null) return;

                        BigDecimal ye = (BigDecimal)lxmc[0];
                        Boolean sfscjf = CST_DuiJie.upgToCST_JE(ye, lxmc);
                        if(sfscjf == null) return;

                        // The points at position 3 are truncated to an int, so 12.8 becomes 12,
                        // and a null value becomes 0.
                        BigDecimal jf = (BigDecimal)lxmc[3];
                        Integer newjf = 0;
                        if(jf != null) newjf = jf.intValue();

                        CST_DuiJie.upgToCST_JF(xfdPID, lxmc[1].toString(),sfscjf, newjf.toString());
                    }

                    // The reversed bill opens in DspDanDlg, fetched by display ID and refreshed
                    // with the bill's XiaoFeiDanID.
                    DspDanDlg dspDanDlg = getDlgManager().getDspDanDlg(
                            xfdID);
                    dspDanDlg.reflash(xfd.getXiaoFeiDanID(), false, null, null);
                    dspDanDlg.setVisible(true);
                }
            }.execute();
        }

        /**
         * 检查开台模式，为空或为JLMS、JBMS时允许反结账
         */
        private boolean checkWSMode(String strWSMode){
            // Any other QTModel, KCMS included, returns false, and the caller then shows the
            // JLMSTips message.
            if(isNull(strWSMode)){
                return true;
            }
            return "JLMS".equals(strWSMode) || "JBMS".equals(strWSMode);
        }


        /**
         * Reads Alive for the given JiaoBanHao. A NULL Alive and a null result both count as 0 and
         * give true; any nonzero byte gives false.
         */
        private boolean shiFouYiJiaoBan(String jiaoBanDanHao) {
            String sql = String.format("SELECT ISNULL(Alive, 0) FROM JiaoBanXinXi WHERE JiaoBanHao = '%s'", jiaoBanDanHao);
            Byte result = (Byte) executeSqlRetObj(sql);
            if (result == null) {
                result = 0;
            }
            if (result.byteValue() == 0) {
                return true;
            }

            return false;
        }

        /**
         * Sends a return request through YiKaYiUtil with the configured account, the BillNumber of
         * the bill's XGDYKT payment, and the bill ID as meno. It shows a message and returns false
         * when the reply is null, has no status key, or has a nonzero status; only status 0
         * returns true.
         */
        private Boolean proYKYZhiFu(String xfdId) throws Exception {
            String sql = "";
            sql += "SELECT item.BillNumber\n";
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdId);
            sql += "      AND item.Type = 'XGDYKT'\n";

            String billNumber = (String)executeSqlRetObj(sql);

            JSONObject msg = new JSONObject();
            msg.put("userAccount", QJCSInMemManager.getInstance()
                    .getStrValue(QJCSManager.g_YKYUser, ""));
            msg.put("billNumber", billNumber);
            msg.put("meno", xfdId);

            JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/ReturnGoods?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]", msg);
            if(resMsg == null){
                showMessageDialog("操作失败，请您检查网络连接，谢谢！");
                logger.error("resMsg is null");
                return false;
            }

            // The status is read under the key status, or under sttus when status is absent. A
            // reply with neither key counts as a failure.
            String statusName = "status";
            if (!resMsg.has(statusName)) {
                statusName = "sttus";
            }

            if (!resMsg.has(statusName)) {
                showMessageDialog("操作失败，请您检查网络连接，谢谢！");
                logger.error(resMsg.toString());
                return false;
            }

            if (resMsg.getInt(statusName) != 0) {
                logger.error(resMsg.toString());
                // A nonzero status shows the reply's message field to the user.
                showMessageDialog(resMsg.getString("message"));
                return false;
            }

            return true;
        }

        private boolean procPosZhiFu(String xfdID) {
            // Only a positive XGDYKT total needs reversing; a null or zero total returns true at
            // once. When the configured flag is set, the reversal goes through proYKYZhiFu, and
            // any exception there counts as a failure.
            BigDecimal posPay = findZhiFuJinE(xfdID, ZFFSType.XGDYKT);
            if(posPay != null && posPay.compareTo(BigDecimal.ZERO) == 1){
                if (QJCSInMemManager.getInstance().getBoolValue(
                        QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)
                        ) { // 易卡易处理
                    try {
                        return proYKYZhiFu(xfdID);
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                        return false;
                    }

                }

                // Otherwise the payment's HuiYuanKaID is passed as the reference to two POS
                // operations, JS then TH, each in its own wait dialog. A null from JS returns
                // false before TH starts, and only the first dialog gets a 6000 ms success stop
                // time.
                String tuiHuoCanKouHao = findPosCanKouHao(xfdID);
                PosOperationWaitDlg dlg = new PosOperationWaitDlg(RePrnBillDlg.this);
                dlg.setSucStopTime(6000L);
                String retCanKouHao = dlg.beginBusiness(XGD_DLL.BusinessType.JS, xfdID, tuiHuoCanKouHao, posPay);
                if(retCanKouHao == null){
                    return false;
                }

                dlg = new PosOperationWaitDlg(RePrnBillDlg.this);
                retCanKouHao =  dlg.beginBusiness(XGD_DLL.BusinessType.TH, xfdID, tuiHuoCanKouHao, posPay);
                if(retCanKouHao == null){
                    return false;
                }
                return true;
            }
            return true;
        }

        /**
         * SUM over no matching rows gives NULL, so a bill without a payment of that type yields
         * null rather than zero.
         */
        private BigDecimal findZhiFuJinE(String xfdID, ZFFSType type){
            String sql = "";
            sql += "SELECT SUM(item.HSJinE)\n";
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
            sql += String.format("  AND item.Type = '%s'\n", type.toString());
            return (BigDecimal)executeSqlRetObj(sql);
        }

        /**
         * Returns the HuiYuanKaID of the bill's XGDYKT payment row, which serves as the reference
         * for both POS operations.
         */
        private String findPosCanKouHao(String xfdID){
            String sql = "";
            sql += "SELECT item.HuiYuanKaID\n";
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
            sql += "  AND item.Type = 'XGDYKT'\n";
            return (String)executeSqlRetObj(sql);
        }

        /**
         * Finds ZG payment items of the bill that carry a ReturnBillID or have a ReturnBillXiaoFei
         * row. The ID comes from ReturnBillXiaoFei first and from the item otherwise. Any match
         * shows gzhk and returns true, which stops the reverse.
         */
        private boolean isGuaZhangHuiKuan(Integer xfdPID) {
            String sql = "SELECT ISNULL(billXF.ReturnBillID, item.ReturnBillID)\n";
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            sql += "LEFT JOIN ReturnBillXiaoFei billXF ON billXF.XiaoFeiDanID = bill.XiaoFeiDanID\n";
            sql += "WHERE item.Type = 'ZG'\n";
            sql += String.format("  AND item.XiaoFeiD = '%s'\n", xfdPID);
            sql += "  AND (ISNULL(item.ReturnBillID, '') <> '' OR billXF.PID IS NOT NULL)\n";
            List<String> returnBillIDs = executeSqlRetList(sql);
            if (returnBillIDs.isEmpty()) {
                return false;
            }

            // toArray passes the IDs as varargs, so each ID fills the next placeholder of the
            // message in order.
            showMessageDialog(String.format(getStr("RePrnBillDlg.gzhk"), returnBillIDs.toArray()));

            return true;
        }


        /**
         * 进行会员卡的处理操作
         */
        private Boolean proICM1Card(String xfdID) {
            // A bill with no YKT payment, or one that sums to zero, needs no card write and
            // passes.
            String sql = "";
            sql += "SELECT SUM(item.HSJinE)\n";
            sql += "FROM FuKuanQingKuangEx item\n";
            sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
            sql += "WHERE item.Type = 'YKT'\n";
            sql += String.format("      AND bill.XiaoFeiDanID = '%s'\n", xfdID);

            BigDecimal yktJinE = (BigDecimal) executeSqlRetObj(sql);
            if (yktJinE == null
                    || yktJinE.compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }

            sql = "";
            sql+="SELECT MemberCardID\n";
            sql+="\t,MemberID\n";
            sql+="\t,MemberName\n";
            sql+="\t,ISNULL(OperateAmount,0.00) OperateAmount \n";
            sql+="\t,Operator \n";
            sql+="\t,PID \n";
            sql+="\t,Comment \n";
            sql+="\tFROM Crm_IntegralRecode \n";
            sql+=String.format("\tWHERE BillID='%s'\n", xfdID);
            sql+="\tAND OperatType='消费积分'\n";
            sql+="\tORDER BY PID DESC\n";


            // The Crm_IntegralRecode row for this bill and OperatType, highest PID first, gives
            // the card ID at position 0 and OperateAmount at position 3. A Comment equal to the
            // literal checked below resets the points to zero.
            Object[] crmInfo = (Object[]) executeSqlRetObj(sql);
            BigDecimal jiFenSum = BigDecimal.ZERO;
            String crmMemberCardID = "";
            // With no record, the expected card ID stays empty, so a card read with a non-empty ID
            // fails the match below.
            if(crmInfo != null) {
                crmMemberCardID = (String) crmInfo[0];
                jiFenSum = (BigDecimal)crmInfo[3];
                String crmComment = (String)crmInfo[6];
                if("已反结账".equals(crmComment)){
                    jiFenSum = BigDecimal.ZERO;
                }
            }
            //判断此时刷的会员卡和之前定义的会员卡是否一样
            ICRFCardManager icm = new ICRFCardManager();
            String ret = icm.readCardID(false);
            if (ret != ICRFCardManager.SUCCESS) {
                showMessageDialog(ret);
                return false;
            }
            String icCardId = icm.getCardID();

            if (!icCardId.equals(crmMemberCardID)) {
                showMessageDialog(getStr("RePrnBillDlg.kpbd"));
                return false;
            }
            // Both amounts are formatted to two decimals before the write, so 35.5 becomes 35.50
            // and zero points become 0.00.
            String strJE = String.format("%.2f", yktJinE);
            String strJF = String.format("%.2f", jiFenSum);
            ret = icm.fanJieZhangWriteM1Card(strJE, strJF);
            if (ret != ICRFCardManager.SUCCESS) {
                showMessageDialog(ret);
                return false;
            }

            return true;
        }
    }

    /**
     * The model reads data directly, so fireTableDataChanged must follow each replacement of data.
     */
    private class TableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return colNames.size();
        }


        @Override
        public Class<?> getColumnClass(int col) {
            // Only column 5, FaPiaoJinE, reports BigDecimal. That selects the custom editor and
            // JTable's number renderer for it.
            if(col == 5){
                return BigDecimal.class;
            }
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
            // View columns 5, 6 and 7 read result positions 8, 9 and 10, and columns 0 to 4 read
            // their own positions. For example, column 6 returns FaPiaoDanHao.
            if(col==5){
                col=8;
            }
            if(col==6){
                col=9;
            }
            if(col==7){
                col=10;
            }
            return data.get(row)[col];
        }

        /**
         * Only column 5 writes. JTable converts the row to model order before calling this, so the
         * row indexes data directly. The cached value at position 8 is updated, and the amount is
         * written to FaPiaoJinE for the row's PID; a null value is formatted as SQL NULL.
         */
        @Override
        public void setValueAt(Object v, int row, int col) {
            if(col != 5) return;

            Integer pid = (Integer)data.get(row)[5];
            String sql = String.format("UPDATE XiaoFeiDanEx SET FaPiaoJinE = %s WHERE PID = %d", v, pid);
            data.get(row)[8] = v;
            executeUpdateSql(sql);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if(columnIndex == 5){
                return true;
            }
            return false;
        }
    }
}
