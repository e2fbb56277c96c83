/*
 * Shows one bill's dishes in a full-screen modal dialog, with dishes still to be served on the
 * left and dishes already served on the right, each as a paged panel of buttons. The bill ID from
 * setXfdID goes into every query, so it must be set before reflash runs. reflash loads the rows in
 * a SwingWorker and keeps only dishes whose department is linked to this workstation. It then
 * rebuilds both panels in done(). Entering a dish PID in the hidden text field, or clicking an
 * unserved button, either marks the dish served at once (when a configuration flag allows it) or
 * opens CaiToDanDlgEx; clicking a served button resets its served quantity. Each of these paths
 * ends by calling reflash again.
 */
package com.bralarel.qtyy.huaCaiEx;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * 台号相关的菜品信息界面.
 */
public class DanOfCaiInfoDlgEx extends PopDlgBase {
    /**
     * Zero-size input field; pressing Enter parses its text as a XiaoFeiCaiPingEx PID and looks up
     * that dish.
     */
    private JTextField tfCaiPid;
    /**
     * Bill ID string, escaped with escapeSqlText and embedded in the queries of reflash, YSCAction
     * and WSCAction.
     */
    private String xfdID;

    /**
     * 单号名字.
     */
    private JLabel taiNameLbl;
    /** 未上菜的菜品. */
    private PanelCanBeTurnedForBtn wsPanel;
    /** 已上菜的菜品. */
    private PanelCanBeTurnedForBtn ysPanel;
    /**
     * Kept as a field so the Escape key handler in initComponents can click it and run QuitAction.
     */
    private ButtonWrapper cancelBtn;
    /**该台的预处理信息*/
    private JLabel taiXingXi;

    //构造函数.
    public DanOfCaiInfoDlgEx() {

    }

    /**
     * Passes the owner window to PopDlgBase.
     */
    public DanOfCaiInfoDlgEx(Window owner) {
        super(owner);
    }//构造函数

    /*
     * @see PopDlgBase#initComponents()
     */
    @Override
    public void initComponents() {
        // Ten rows in one column: the title at row 0, the dish panels across rows 1 to 8 (height
        // 8), and the paging and cancel buttons at row 9.
        GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 0,
                0));
        // Creates taiNameLbl, which setTitle writes to and WSCAction reads back, so setTitle only
        // works after initComponents.
        gx.addComponent(createTaiNamePanel(), 0, 0, 1, 1);
        // createCaiPanel must run before createToolBtnPanel, because the tool buttons take their
        // up and down actions from wsPanel and ysPanel, which are created here.
        gx.addComponent(PanelWraper.getBordPanel(createCaiPanel(),
                BORDER_TOP, null, BORDER_BUTTOM, null), 0, 1, 1, 8);
        gx.addComponent(createToolBtnPanel(), 0, 9, 1, 1);
        JPanel panelTop = new TransparentPanel();
        gx.doLayout(panelTop);
        JPanel panelMain = new JImagePane();
        panelMain.setBackground(BACKGROUP_COLOR);
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop, BorderLayout.CENTER);
        // createStatusPanel also adds the taiXingXi label to the shared status bar.
        panelMain.add(createStatusPanel(), BorderLayout.SOUTH);
        setContentPane(panelMain);

        // Escape is routed through cancelBtn.doClick, so it closes the dialog exactly as the
        // cancel button does.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        cancelBtn.doClick();
                        break;
                }
            }
        });
        ((JPanel) this.getContentPane()).setBorder(null);
        // With no decorations and a preferred size equal to the screen size, the dialog covers the
        // whole screen without a frame.
        this.setUndecorated(true);

        // Being modal, setVisible(true) blocks the caller until QuitAction hides the dialog.
        this.setModal(true);

        // 设置界面大小，使得界面全屏
        this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        this.setResizable(false);
        // pack applies the screen-sized preferred size set just above.
        this.pack();
    }//initComponnets

    /**
     * 创建单号名称的面板.
     *
     * @return
     */
    private JPanel createTaiNamePanel() {
        // Its text is the table name; WSCAction passes this text on to CaiToDanDlgEx.
        taiNameLbl = new JLabel();
        taiNameLbl.setHorizontalAlignment(SwingConstants.CENTER);
        taiNameLbl.setFont(this.getFontInTextBox());
        taiNameLbl.setForeground(Color.white);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(taiNameLbl, BorderLayout.CENTER);
        return panel;
    }//createTaiNamePanel

    /**
     * 创建换菜面板，菜品面板以及提示信息面板.
     *
     * @return
     */
    private JPanel createCaiPanel() {

        tfCaiPid = new JTextField();
        // A zero size keeps the field from taking any visible space while it can still hold focus
        // and receive typed input.
        fixSize(tfCaiPid, new Dimension(0, 0));
        tfCaiPid.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER://弹出对应的单据并清空文本框
                        showBill();
                        break;
                }//switch
            }//keyPressed

            // Parses the entered PID, clears the field, loads the dish, then marks it served or
            // opens CaiToDanDlgEx, and finally refreshes the panels.
            private void showBill() {
                Integer pid = null;
                try {
                    // Non-numeric text such as "12a", or an empty field, throws here; the
                    // exception is ignored and pid stays null, so the method returns after the
                    // field is cleared.
                    pid = Integer.valueOf(tfCaiPid.getText());
                } catch (Exception ex) {
                } finally {
                    //都要清空文本框
                    tfCaiPid.setText("");
                    // The finally block clears the field and takes focus back in every case, so
                    // the next entry starts from an empty field.
                    tfCaiPid.requestFocusInWindow();
                }
                if (pid == null) {
                    return;
                }
                // Reads only the Ex tables, and returns a row only while the ordered quantity
                // exceeds the served quantity: ordered 3 and served 1 gives wssl 2, while ordered
                // 3 and served 3 gives no row.
                String sql = "";
                sql += "SELECT xfd.XiaoFeiDanName\n";
                sql += "       ,xfcp.PID\n";
                sql += "       ,xfcp.XiaFeiCaiPingName \n";
                sql += "       ,xfcp.XiaoFeiShuLiang - xfcp.YiShangCaiShuLiang wssl\n";
                sql += "       ,xfcp.DanWei\n";
                sql += "       ,xfcp.ZuoFa\n";
                sql += "FROM XiaoFeiCaiPingEx xfcp\n";
                sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfcp.PID = %d\n", pid);
                sql += "      AND xfcp.XiaoFeiShuLiang > xfcp.YiShangCaiShuLiang \n";
                // The single result row arrives as an Object[]; when no dish matches, it is null
                // and nothing more happens.
                Object[] v = (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
                if (v == null) {
                    return;
                }
                // The indexes follow the select list: bill name, PID, dish name, unserved
                // quantity, unit, cooking way.
                String taiName = (String) v[0];
                Integer xfcpPID = (Integer) v[1];
                String caiName = (String) v[2];
                BigDecimal wssl = (BigDecimal) v[3];
                String unitName = (String) v[4];
                String cookWay = (String) v[5];
                // When this flag is true, the dish is marked served at once and no dialog appears;
                // it is read with a default of false.
                Boolean bSaoMiaoZhiJieShangCai =
                        QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SaoMiaoZhiJieShangCai, false);
                if (bSaoMiaoZhiJieShangCai != null && bSaoMiaoZhiJieShangCai) {
                    // Served quantity becomes ordered minus returned: DianCaiShuLiang 5 and
                    // TuiCaiShuLiang 1 give 4. The serve time is set to the database's current
                    // time.
                    sql = "UPDATE XiaoFeiCaiPingEx \n";
                    sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
                    sql += "    ,ShangCaiShiJian = GETDATE()\n";
                    sql += String.format("WHERE PID= %d \n", xfcpPID);
                    executeUpdateSql(sql);
                    // Reloads both panels so the updated dish moves out of the unserved list.
                    reflash();
                    return;
                }
                //判断是否可以不选出处.
                //1 可以
                //0 不可以
                Boolean bBuXuanChuShi = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BuXuanChuShi, false);
                if (bBuXuanChuShi) {
                    sql = "UPDATE XiaoFeiCaiPingEx \n";
                    sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
                    sql += "    ,ShangCaiShiJian = GETDATE()\n";
                    sql += String.format("WHERE PID= %d \n", xfcpPID);
                    executeUpdateSql(sql);
                    reflash();
                    return;
                }

                // Otherwise the dish details go to CaiToDanDlgEx; reflash follows setVisible, so
                // the panels reload once that call returns.
                CaiToDanDlgEx dlg = getDlgManager().getCaiToDanDlgEx();
                dlg.setXfcpPID(xfcpPID);
                dlg.setCaiInfo(taiName, caiName, wssl, unitName, cookWay);
                dlg.reflash();
                dlg.setVisible(true);
                reflash();
            }//showBill
        });
        //未上菜面板.
        wsPanel = new PanelCanBeTurnedForBtn(6, 2, "TaiOfCaiInfoDlg.wscp", this.getMessageSource());
        wsPanel.getContentPane().setBorder(null);
        //已上菜面板.
        ysPanel = new PanelCanBeTurnedForBtn(6, 2, "TaiOfCaiInfoDlg.yscp", this.getMessageSource());
        ysPanel.getContentPane().setBorder(null);

        //创建CaiPanel中的中间部分.
        ysPanel.getContentPane().setBorder(
                BorderFactory.createMatteBorder(0, bordersize / 2, 0, 0,
                        new Color(79, 116, 145)));
        // The served panel's wrapper gets a left matte border half of bordersize wide, which draws
        // the dividing line between the two columns.
        ComponentWrapper ysPanelWraper = new ComponentWrapper(
                ysPanel.getContentPane(), "default.png");
        ysPanelWraper.setImageDisplayMode("Centre");
        ysPanelWraper.setBorder(BorderFactory.createMatteBorder(0, bordersize / 2,
                0, 0, new Color(79, 116, 145)));
        ComponentWrapper wsPanelWraper = new ComponentWrapper(
                wsPanel.getContentPane(), "default.png");
        wsPanelWraper.setImageDisplayMode("Centre");

        // One row of two cells: unserved dishes at x 0, served dishes at x 1.
        GridBagLayoutEx gEx = new GridBagLayoutEx(1, 2, new Insets(0, 0, 0, 0));
        gEx.addComponent(wsPanelWraper, 0, 0, 1, 1);
        gEx.addComponent(ysPanelWraper, 1, 0, 1, 1);
        JPanel panel = new TransparentPanel();
        gEx.doLayout(panel);
        JPanel tmpPanel = new TransparentPanel(new BorderLayout());
        tmpPanel.add(panel, BorderLayout.CENTER);
        // The hidden PID field sits at the east edge beside the dish panels.
        tmpPanel.add(tfCaiPid, BorderLayout.EAST);
        return tmpPanel;
    }//createCaiPanel

    /**
     * 创建翻动按钮的面板.
     *
     * @return
     */
    private JPanel createToolBtnPanel() {
        PanelCanBeTurnedForBtn btnPanel = new PanelCanBeTurnedForBtn(1, 10);
        btnPanel.reflash();
        // Each paging button wraps its panel's own up or down action, so the panel itself handles
        // page changes.
        ButtonWrapper wsPreviousBtn = new ButtonWrapper(wsPanel.getUpAction());
        wsPreviousBtn.setBackgroundImage("navigation/up1.png");
        ButtonWrapper wsNextBtn = new ButtonWrapper(wsPanel.getDownAction());
        wsNextBtn.setBackgroundImage("navigation/down1.png");
        ButtonWrapper ysPreviousBtn = new ButtonWrapper(ysPanel.getUpAction());
        ysPreviousBtn.setBackgroundImage("navigation/up.png");
        ButtonWrapper ysNextBtn = new ButtonWrapper(ysPanel.getDownAction());
        ysNextBtn.setBackgroundImage("navigation/down.png");
        cancelBtn = new ButtonWrapper(new QuitAction());
        cancelBtn.setBackgroundImage(operationBtnBg);
        // Ten columns: unserved paging in columns 0 and 1, served paging in 7 and 8, cancel in 9,
        // and columns 2 to 6 left empty.
        GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(5, 0, 0, 0));
        gx.addComponent(wsPreviousBtn, 0, 0, 1, 1);
        gx.addComponent(wsNextBtn, 1, 0, 1, 1);
        // 中间空置5个位置
        gx.addComponent(ysPreviousBtn, 7, 0, 1, 1);
        gx.addComponent(ysNextBtn, 8, 0, 1, 1);

        gx.addComponent(cancelBtn, 9, 0, 1, 1);
        JPanel panel = new TransparentPanel();
        gx.doLayout(panel);
        // Applies the button font to every component in this panel.
        setComponentsFont(panel, this.getFontInBtn());
        return panel;
    }//createToolBtnPanels()

    /**
     * 刷新界面的信息.
     */
    public void reflash() {
        // Runs the queries off the event thread in doInBackground, then rebuilds the buttons in
        // done, which SwingWorker runs on the event thread after the background work ends.
        new SwingWorker<Void, Void>() {
            // Filled in doInBackground and read in done; cpZf maps each dish PID to the first
            // MiaoShuTmp found for it.
            List<Object[]> xfcpInfos;
            Map<Integer, String> cpZf = new HashMap<Integer, String>();

            /*
             * (non-Javadoc)
             * @see javax.swing.SwingWorker#doInBackground()
             */
            @Override
            protected Void doInBackground() throws Exception {
                // Any exception is logged and leaves an empty list, so done clears both panels
                // instead of reading a null list.
                try {
                    String sql = "";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM XiaoFeiDan\n";
                    sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(xfdID));
                    // A count of 0 selects the "Ex" table suffix. If the bill ID is found in
                    // XiaoFeiDan, the queries use XiaoFeiCaiPing, XiaoFeiDan and CaiShiFa; if not,
                    // they use XiaoFeiCaiPingEx, XiaoFeiDanEx and CaiShiFaEx.
                    Integer count = (Integer) executeSqlRetObj(sql);
                    String fix = "";
                    if (count == 0) {
                        fix = "Ex";
                    }

                    //设置权限
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    // Names of the departments linked to this workstation; rows from other
                    // departments are dropped further down.
                    sql = "SELECT dt.[Name]\n";
                    sql += "FROM Prn_Department dt\n";
                    sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = dt.PID\n";
                    sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());
                    List<String> cpbmNames = executeSqlRetList(sql);
                    // A set makes the per-row department check a lookup, and duplicate names
                    // collapse into one entry.
                    Set<String> setCpbm = new HashSet<String>();
                    for (String cpbm : cpbmNames) {
                        setCpbm.add(cpbm);
                    }
                    // A configured "DeFaultTime" in minutes overrides the per-dish time. Otherwise
                    // the time falls back through cp, cpxl, cpdl and then 15. The overTime column
                    // is elapsed seconds minus 60 times the minutes: ordered 1200 s ago with 15
                    // gives 1200 - 900 = 300.
                    Integer allOTTime = getQjcsManager().getIntValue("DeFaultTime");
                    sql = "SELECT xfcp.PID\n"; //0
                    sql += "       ,xfcp.SCZhuangTai\n"; //1
                    sql += "       ,xfcp.XiaFeiCaiPingName\n"; //2
                    // A dish with more than one CaiShiFa row takes its counts from those rows: 3
                    // rows, one with 'YS', give ws 2 and ys 1. Otherwise the quantities are used,
                    // with nulls read as 0: ordered 4 and served 1 give ws 3 and ys 1.
                    sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN zf.ws\n"; //3
                    sql += "             ELSE ISNULL(xfcp.XiaoFeiShuLiang, 0) - ISNULL(xfcp.YiShangCaiShuLiang, 0) END ws\n";
                    sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN zf.ys\n"; //4
                    sql += "             ELSE ISNULL(xfcp.YiShangCaiShuLiang, 0) END ys\n";
                    sql += "       ,xfcp.DanWei\n"; //5
                    sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, GETDATE())\n";
                    if (allOTTime != null) {
                        sql += String.format("       - 60 * %d overTime\n", allOTTime);
                    } else {
                        sql += "       - 60 * ISNULL(cp.OverTime,ISNULL(cpxl.OverTime,ISNULL(cpdl.OverTime, 15))) overTime\n";
                    }
                    sql += "       ,xfcp.ChuShi\n"; //7
                    sql += "       ,xfcp.ZuoFa\n"; //8
                    // Department name is ChuPingBuMen, falling back to BuMen when that is null.
                    sql += "       ,ISNULL(xfcp.ChuPingBuMen,xfcp.BuMen) cpbm\n"; //9
                    sql += String.format("FROM XiaoFeiCaiPing%s xfcp\n", fix);
                    sql += String.format("INNER JOIN XiaoFeiDan%s xfd ON xfcp.XiaoFeiD = xfd.PID\n", fix);
                    sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingId = cp.CaiPingID\n";
                    sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
                    sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
                    sql += "LEFT JOIN (SELECT xfcp.PID\n";
                    sql += "                   ,COUNT(1) zfs\n";
                    sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') <> 'YS' THEN 1\n";
                    sql += "                             ELSE 0 END) ws\n";
                    sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') = 'YS' THEN 1\n";
                    sql += "                             ELSE 0 END) ys\n";
                    sql += String.format("            FROM CaiShiFa%s csf \n", fix);
                    sql += String.format("            INNER JOIN XiaoFeiCaiPing%s xfcp ON csf.Cai = xfcp.PID\n", fix);
                    sql += "            GROUP BY xfcp.PID) zf ON zf.PID = xfcp.PID\n";
                    // Limited to this bill, to rows whose ordered quantity exceeds the returned
                    // quantity, and to rows whose SCZhuangTai is not 'DSD', ordered by PID.
                    sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlText(xfdID));
                    sql += "      AND xfcp.XiaoFeiShuLiang > xfcp.TuiCaiShuLiang\n";
                    sql += "      AND xfcp.SCZhuangTai <> 'DSD'\n";
                    sql += "ORDER BY xfcp.PID ASC\n";
                    List<Object[]> lstTmp = executeSqlRetList(sql);
                    //部门设置
                    xfcpInfos = new Vector<Object[]>();
                    // Keeps only rows whose department is in the workstation's set.
                    for (Object[] v : lstTmp) {
                        String cpbm = (String) v[9];
                        if (!setCpbm.contains(cpbm)) {
                            continue;
                        }
                        xfcpInfos.add(v);
                    }

                    // Queries CaiShiFa joined to the Ex tables with no bill condition, for every
                    // dish with an unserved quantity and a status other than 'DSD'.
                    sql = "\nSELECT xfcp.PID\n";
                    sql += "       ,csf.MiaoShuTmp\n";
                    sql += "FROM CaiShiFa csf\n";
                    sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
                    sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                    sql += "WHERE xfcp.XiaoFeiShuLiang - xfcp.YiShangCaiShuLiang > 0\n";
                    sql += "      AND xfcp.SCZhuangTai <> 'DSD'\n";
                    List<Object[]> shiFas = executeSqlRetList(sql);
                    // Only the first description per dish is kept. The query has no ORDER BY, so
                    // which row counts as first follows the database's return order.
                    cpZf.clear();
                    for (Object[] v : shiFas) {
                        Integer xfcpPid = (Integer) v[0];
                        String shiFa = (String) v[1];
                        if (cpZf.containsKey(xfcpPid)) {
                            continue;
                        }
                        cpZf.put(xfcpPid, shiFa);
                    }
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    xfcpInfos = new Vector<Object[]>();
                }
                return null;
            }//doInBackground

            /*
             * (non-Javadoc)
             * @see javax.swing.SwingWorker#done()
             */
            @Override
            protected void done() {
                //1.清楚wsPanel以及ysPanel中的所有button
                wsPanel.removeAllBtn();
                // Both panels are emptied first so that repeated refreshes do not add duplicate
                // buttons.
                ysPanel.removeAllBtn();

                //2.更新wsPanle以及ysPanel中的信息
                Set<Integer> xfcpPids = new HashSet<Integer>();
                // A dish PID seen earlier in this loop is skipped, so only its first row produces
                // buttons.
                for (Object[] v : xfcpInfos) {
                    Integer xfcpPID = (Integer) v[0];
                    String xfcpName = (String) v[2];
                    // Columns 3 and 4 come from the ws and ys expressions of the query, read as
                    // BigDecimal.
                    BigDecimal xfcpWs = (BigDecimal) v[3];
                    BigDecimal xfcpYs = (BigDecimal) v[4];
                    String xfcpUnit = (String) v[5];
                    String cookName = (String) v[7];
                    String zf = (String) v[8];
                    //如果已经存在，则跳过
                    if (xfcpPids.contains(xfcpPID)) {
                        continue;
                    }
                    xfcpPids.add(xfcpPID);

                    //一种菜如果未上菜的数量大于0，则加入到未上菜的面板中
                    if (xfcpWs.compareTo(BigDecimal.ZERO) == 1) {
                        // A dish gets an unserved button only when its unserved quantity is above
                        // zero (compareTo returns 1).
                        ButtonWrapper wsBtn = new ButtonWrapper(new WSCAction(
                                xfcpPID, xfcpName, xfcpUnit, xfcpWs, cpZf.get(xfcpPID)),
                                caiBtnBg);
                        // Quantity text: 2 with unit "kg" formats as "2.00kg" and becomes "2kg",
                        // while 1.5 stays "1.50kg".
                        String sl = String.format("%.2f%s"
                                , xfcpWs.setScale(2, BigDecimal.ROUND_HALF_EVEN), xfcpUnit).replace(".00", "");
                        String text = "<html><body><center>" +
                                String.format("<p>%s（ %s ）</p>", xfcpName, sl);
                        // A cooking-way line is added only for text longer than two characters,
                        // shortened by proceCookWay.
                        if (zf != null && zf.length() > 2) {
                            text += String.format("<p> %s </p>", proceCookWay(zf));
                        }
                        text += "</center></body></html>";
                        wsBtn.setText(text);
                        wsBtn.setFont(getFontInBtn());
                        wsPanel.addBtn(wsBtn);
                    }

                    //如果已上菜的数量大于0，则加入到已上菜的面板中
                    if (xfcpYs.compareTo(BigDecimal.ZERO) == 1) {
                        // Served buttons use a fixed image and YSCAction, which carries only the
                        // PID and the name.
                        ButtonWrapper ysBtn = new ButtonWrapper(new YSCAction(
                                xfcpPID, xfcpName), "fool_status/cuicai.png");
                        String sl = String.format("%.2f%s"
                                , xfcpYs.setScale(2, BigDecimal.ROUND_HALF_EVEN), xfcpUnit).replace(".00", "");
                        String text = "<html><body><center>" +
                                String.format("<p>%s（ %s ）</p>", xfcpName, sl);
                        if (zf != null && zf.length() > 2) {
                            text += String.format("<p> %s </p>", proceCookWay(zf));
                        }
                        // Served buttons also show ChuShi when it is not null.
                        if (cookName != null) {
                            text += String.format("<p>%s</p>", cookName);
                        }
                        text += "</center></body></html>";
                        ysBtn.setText(text);
                        ysBtn.setFont(getFontInBtn());
                        ysPanel.addBtn(ysBtn);
                    }
                }
                // Each panel redraws from the button index it reports itself.
                wsPanel.reflash(wsPanel.getBtnIdx());
                ysPanel.reflash(ysPanel.getBtnIdx());

            }//done

            /**
             * 将做法处理成指定的格式.
             * @param zf
             * @return
             */
            private String proceCookWay(String zf) {
                // Null or empty text is returned unchanged.
                if (zf == null || "".equals(zf)) {
                    return zf;
                }
                // Cuts after the last ')': "A(b)c" becomes "A(b)". With no ')', lastIndexOf gives
                // -1 and the result is "". Text longer than 37 characters keeps its first 37 and
                // gains "...)", so a 50-character string becomes 41 characters.
                zf = zf.substring(0, zf.lastIndexOf(")") + 1);
                if (zf.length() > 37) {
                    zf = zf.substring(0, 37) + "...)";
                }
                return zf;
            }//proceCookWay
        }.execute();
    }//reflash

    /**
     * 已上菜按钮的动作事件.
     */
    private class YSCAction extends AbstractAction {
        /**
         * PID and name of the served dish this button resets.
         */
        private Integer xfcpPID;
        private String xfcpName;

        YSCAction(Integer xfcpPID, String xfcpName) {
            this.xfcpPID = xfcpPID;
            this.xfcpName = xfcpName;
        }

        /*
         * (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent event) {

            // Requires a user authorized under the given keys; a null result cancels the action.
            if (null == getTYQXAuthUser("shangCai", "FunctionDlg.huaCaiAthenticator")) {
                return;
            }
            // 弹出确认换菜信息对话框.
            if (JOptionPane.OK_OPTION != showConfirmDialog(
                    getMessageSource().getMessage("TaiOfCaiInfoDlg.yscpTip",
                            new String[]{xfcpName}))) {
                return;
            }

            //将已上菜数量清零，并清空该菜的菜式法状态.
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    // Picks the same table suffix as reflash, from whether the bill exists in
                    // XiaoFeiDan.
                    String sql = "";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM XiaoFeiDan\n";
                    sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(xfdID));
                    Integer count = (Integer) executeSqlRetObj(sql);
                    String fix = "";
                    if (count == 0) {
                        fix = "Ex";
                    }

                    // Sets the served quantity back to 0, so on the next refresh the dish's whole
                    // quantity counts as unserved again.
                    sql = String.format(" UPDATE XiaoFeiCaiPing%s \n", fix);
                    sql += " SET [YiShangCaiShuLiang] = 0 \n";
                    sql += String.format(" WHERE PID = '%s' \n", xfcpPID);
                    executeUpdateSql(sql);

                    // Clears CaiShiFaID on every row of this dish, so the 'YS' count in reflash
                    // drops to zero.
                    sql = String.format("UPDATE CaiShiFa%s \n", fix);
                    sql += "SET CaiShiFaID = NULL\n";
                    sql += String.format("WHERE Cai = %d\n", xfcpPID);
                    executeUpdateSql(sql);
                    return null;
                }//doinbackground

                @Override
                protected void done() {
                    // get() rethrows any failure from doInBackground; it is logged and shown to
                    // the user, and reflash runs either way.
                    try {
                        get();
                    } catch (Exception e) {
                        logger.error(StackTraceToString.getExceptionTrace(e));
                        showMessageDialog(e.getMessage());
                    }
                    reflash();

                }//done

            }.execute(); //new swingworker.
        }//actionPerformed

    }//YSCAction

    /**
     * 未上菜按钮的动作事件.
     */
    private class WSCAction extends AbstractAction {
    	/** 消费菜品PID.*/
    	Integer xfcpPID;
    	/** 菜品名称.*/
    	String caiName;
    	/** 菜品单位.*/
    	String unitName;
    	/** 做法.*/
    	String cookWay;
    	/** 未上菜数量.*/
    	BigDecimal wssl;

        /**
         * 构造函数.
         * @param xfcpPID   消费菜品主键.
         * @param caiName   菜品名称
         * @param unitName  单位
         * @param wssl      未上菜数量
         * @param cookWay   做法
         */
        WSCAction(Integer xfcpPID, String caiName, String unitName, BigDecimal wssl, String cookWay) {
            // Stores the values shown on the button so they can be handed to CaiToDanDlgEx.
            this.xfcpPID = xfcpPID;
            this.caiName = caiName;
            this.unitName = unitName;
            this.wssl = wssl;
            this.cookWay = cookWay;
        }//WSCAction

        /*
         * (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Unlike reflash, these queries run directly on the event thread.
            String sql = "";
            sql += "SELECT COUNT(1)\n";
            sql += "FROM XiaoFeiDan\n";
            sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlText(xfdID));
            Integer count = (Integer) executeSqlRetObj(sql);
            String fix = "";
            if (count == 0) {
                fix = "Ex";
            }

            //判断是否可以不选出处.
            //1 可以
            //0 不可以
            Boolean bBuXuanChuShi = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BuXuanChuShi, false);
            // When the flag is true, applies the same direct-serve update as the scan path, on the
            // table chosen by the suffix.
            if (bBuXuanChuShi) {
                sql = String.format("UPDATE XiaoFeiCaiPing%s \n", fix);
                sql += "SET YiShangCaiShuLiang = DianCaiShuLiang - TuiCaiShuLiang";
                sql += "    ,ShangCaiShiJian = GETDATE()\n";
                sql += String.format("WHERE PID= %d \n", xfcpPID);
                executeUpdateSql(sql);
                reflash();
                return;
            }

            CaiToDanDlgEx dlg = getDlgManager().getCaiToDanDlgEx();
            // This path calls initComponents on the dialog before filling it, which the scan path
            // does not.
            dlg.initComponents();
            dlg.setXfcpPID(xfcpPID);
            // The table name comes from taiNameLbl, whose text setTitle sets.
            dlg.setCaiInfo(taiNameLbl.getText(), caiName, wssl, unitName, cookWay);
            dlg.reflash();
            dlg.setVisible(true);
            reflash();
        }//actionPerformed
    }//WSCAction

    /**
     * Cancel action, labelled with the text of the "MemberGiftDlg.cancelButton" message key.
     */
    private class QuitAction extends AbstractAction {
        public QuitAction() {
            super(getMessageSource().getMessage(
                    "MemberGiftDlg.cancelButton"));
        }//QuitAction

        @Override
        public void actionPerformed(ActionEvent event) {
            // Hides the dialog, which ends the modal wait, and then releases its resources.
            setVisible(false);
            dispose();
        }//actionPerformed
    }//QuitAction

    /**
     * Adds the taiXingXi label to the shared statusInfoBar and returns that bar as the status
     * panel.
     */
    private JPanel createStatusPanel() {
        taiXingXi = new JLabel();
        statusInfoBar.addDspLbls(new JLabel[]{taiXingXi});
        return statusInfoBar;
    }//createStatusPanel

    /**
     * 设置台号名称.
     */
    @Override
    public void setTitle(String taiName) {
        // Shows the name in the title label instead of setting the window title; taiNameLbl must
        // already exist, so initComponents comes first.
        taiNameLbl.setText(taiName);
    }//setTitle

    /**
     * 设置消费单的ID.
     *
     * @param xfdID
     */
    public void setXfdID(String xfdID) {
        // Must be called before reflash, since every query embeds this ID.
        this.xfdID = xfdID;
    }//setXfdID

    /**
     * 将字符串中的单引号转义为 SQL 字符串字面量中的形式.
     */
    private static String escapeSqlText(String text) {
        // Doubles each single quote, so "O'Neil" becomes "O''Neil"; null stays null.
        return text == null ? null : text.replace("'", "''");
    }//escapeSqlText

    /**
     * Image paths are resolved once, when the class loads.
     */
    private static final String operationBtnBg = PopDlgBase.getImgPath(
            "button_backgroup/", "2r.png");
    private static final String caiBtnBg = PopDlgBase.getImgPath(
            "fool_status/", "zhengchang.png");//fool_status/zhengchang.png
}//DanOfCaiInfoDlgEx
