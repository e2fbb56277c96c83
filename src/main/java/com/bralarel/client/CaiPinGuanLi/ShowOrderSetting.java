/*
 * Builds a six-column Swing screen whose lists show rows of database tables in a stored order, and
 * lets the user change that order one step at a time. Loading runs in SwingWorkers. reflash fills
 * the CaiPingDaiLei, ZuoFaLeiBie, business and hand-written lists. Selecting a CaiPingDaiLei row
 * reloads the CaiPingXiaoLei list, and selecting a CaiPingXiaoLei row reloads the CaiPing list.
 * Each up/down action moves the selected row within its list model. The matching update method
 * then turns the whole model into name-to-weight pairs (list size minus index) and writes them
 * with one UPDATE joined on name. init must run before reflash, because the loaders fill models
 * that init creates.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Each of the six lists owns a model field, a loader (reflash...), a writer (update...) and an
 * up/down action pair; the model's order is the single source the writer turns into weights.
 */
public class ShowOrderSetting extends FunctionItemBase {

    @Override
    public String getQXKey() {
        return "caiPingGianLi";
    }

    /**
     * GridLayout(1, 6, 5, 5) gives one row of six equal-width columns with 5-pixel gaps, placed
     * left to right in the order added; each crt... call also assigns the list and model fields
     * that the loaders and actions use.
     */
    public void init() {

        JPanel p = new JPanel(new GridLayout(1, 6, 5, 5));
        p.add(crtDaLeiPanel());
        p.add(crtXiaoLeiPanel());
        p.add(crtCaiPingPanel());
        p.add(crtZuoFaPanel());
        p.add(crtYingYePanel());
        p.add(crtShouXieCaiPingPanel());
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(p, BorderLayout.CENTER);
    }

    /**
     * The CaiPingXiaoLei and CaiPing lists are not loaded here: they follow from the selection
     * that reflashDaLei sets, so if CaiPingDaiLei returns no rows nothing is selected and those
     * two lists keep their earlier contents.
     */
    @Override
    public void reflash() {

        // 更新大类
        reflashDaLei();

        // 更新做法
        reflashZuoFa();

        // 更新营业大类
        reflashYYDaLei();

        // 更新手写菜品
        reflashShouXieCaiPing();

    }

    // 界面对象定义
    private JList dlList;
    /**
     * Position in this model decides the ShowOrder weight that updateDaLei writes back, so it must
     * hold exactly the rows in their displayed order.
     */
    private DefaultListModel dlModel;

    /**
     * Holds only the CaiPingXiaoLei rows of the currently selected CaiPingDaiLei entry; its
     * selection listener drives the CaiPing list.
     */
    private JList xlList;
    private DefaultListModel xlModel;

    /**
     * Holds the CaiPing rows of the currently selected CaiPingXiaoLei entry; no listener is
     * attached, only the up/down buttons read its selection.
     */
    private JList cpList;
    private DefaultListModel cpModel;

    /**
     * Holds the CaiPing rows flagged with CanModName = 1, ordered by their own ShowOrderInShouXie
     * weight rather than ShowOrder.
     */
    private JList sxcpList;
    private DefaultListModel sxcpModel;

    /**
     * Holds ZuoFaLeiBie names; here the row's [ID] column itself serves as the order weight.
     */
    private JList zfList;
    private DefaultListModel zfModel;

    /**
     * Holds either Department or CaiPingDaiLei names, depending on the g_ShowLiRunBuMen parameter,
     * ordered by ShowInReport.
     */
    private JList yyList;
    private DefaultListModel yyModel;

    /**
     * Runs the query off the event thread and touches the list only in done(), which Swing runs on
     * the event thread.
     */
    private void reflashDaLei() {
        new SwingWorker<Void, Void>() {

            List<String> dlInfo;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT CaiPingDaiLeiName\n";
                sql += "FROM CaiPingDaiLei\n";
                // Higher ShowOrder comes first, matching the size-minus-index weights written by
                // updateDaLei; rows with equal weight fall back to ascending ID.
                sql += "ORDER BY ShowOrder DESC\n";
                sql += "         ,CaiPingDaiLeiID ASC\n";

                dlInfo = executeSqlRetList(sql);

                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception raised in doInBackground; on failure the error is
                // logged and the list keeps its previous contents.
                try {
                    get();
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    return;
                }

                // 载入大类
                dlModel.removeAllElements();
                for (String dlName : dlInfo) {
                    dlModel.addElement(dlName);
                }

                // 更新大类
                if (!dlModel.isEmpty()) {
                    // Selecting row 0 fires the listener added in crtDaLeiPanel, which reloads the
                    // CaiPingXiaoLei list for that row.
                    dlList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                dlList.updateUI();
            }
        }.execute();
    }

    /**
     * The selected name is read here on the event thread, before the worker starts, and captured
     * as final so the background query can use it; with nothing selected no query runs.
     */
    private void reflashXiaoLei() {

        final String dlName = (String) dlList.getSelectedValue();
        if (dlName == null) {
            return;
        }

        new SwingWorker<Void, Void>() {

            List<String> xlNames;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT xl.CaiPingXiaoLeiName\n";
                sql += "FROM CaiPingXiaoLei xl\n";
                sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                // Names are joined by text, so escapeSql doubles quotes to keep the name inside
                // the literal, e.g. a'b becomes 'a''b'.
                sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(dlName));
                sql += "ORDER BY xl.ShowOrder DESC\n";
                sql += "         ,xl.CaiPingXiaoLeiID ASC\n";
                xlNames = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // 载入小类
                xlModel.removeAllElements();
                // done() does not call get(), so a failed query shows up only as a null list: the
                // model has already been cleared and stays empty.
                if (xlNames == null) {
                    return;
                }
                for (String xlName : xlNames) {
                    xlModel.addElement(xlName);
                }

                // 更新小类
                if (!xlModel.isEmpty()) {
                    // Selecting the first row fires the listener from crtXiaoLeiPanel, which in
                    // turn loads the CaiPing list.
                    xlList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                xlList.updateUI();
            }
        }.execute();
    }

    /**
     * Loads every hand-written dish at once, independent of any category selection; the list is
     * reloaded only by reflash.
     */
    private void reflashShouXieCaiPing() {

        new SwingWorker<Void, Void>() {

            List<String> cpNames;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT cp.CaiPingName\n";
                sql += "FROM CaiPing cp\n";
                // The inner join drops any CaiPing row whose XiaoLei has no matching
                // CaiPingXiaolei row.
                sql += "INNER JOIN CaiPingXiaolei xl ON cp.XiaoLei = xl.PID\n";
                // ISNULL maps a missing CanModName to 0, so only rows explicitly set to 1 are
                // listed.
                sql += "WHERE ISNULL(CanModName,0) = 1\n";
                sql += "ORDER BY cp.ShowOrderInShouXie DESC\n";
                sql += "         ,cp.CaiPingID ASC\n";
                cpNames = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // 载入菜品
                sxcpModel.removeAllElements();
                // A failed query leaves cpNames null, so the list ends up cleared and nothing is
                // selected.
                if (cpNames == null) {
                    return;
                }
                for (String cpName : cpNames) {
                    sxcpModel.addElement(cpName);
                }

                // 更新菜品
                if (!sxcpModel.isEmpty()) {
                    sxcpList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                sxcpList.updateUI();

            }
        }.execute();

    }

    /**
     * Called from the CaiPingXiaoLei selection listener; isNull guards against an empty selection,
     * such as the one caused by clearing or moving a row.
     */
    private void reflashCaiPing() {
        final String xlName = (String) xlList.getSelectedValue();
        if (isNull(xlName)) {
            return;
        }
        new SwingWorker<Void, Void>() {
            List<String> cpNames;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT cp.CaiPingName\n";
                sql += "FROM CaiPing cp\n";
                sql += "INNER JOIN CaiPingXiaolei xl ON cp.XiaoLei = xl.PID\n";
                // Filters by the selected CaiPingXiaoLei name, escaped the same way as in
                // reflashXiaoLei.
                sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(xlName));
                sql += "ORDER BY cp.ShowOrder DESC\n";
                sql += "         ,cp.CaiPingID ASC\n";
                cpNames = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // 载入菜品
                cpModel.removeAllElements();
                // Like the other loaders, the model is emptied before this check, so a failed
                // query leaves an empty list.
                if (cpNames == null) {
                    return;
                }
                for (String cpName : cpNames) {
                    cpModel.addElement(cpName);
                }

                // 更新菜品
                if (!cpModel.isEmpty()) {
                    cpList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                cpList.updateUI();
            }
        }.execute();
    }

    /**
     * No selection drives this list; it is loaded only through reflash.
     */
    private void reflashZuoFa() {
        new SwingWorker<Void, Void>() {

            List<String> zfNames;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT [Name]\n";
                sql += "FROM ZuoFaLeiBie\n";
                // [ID] DESC is the order updateZuoFa produces, since that method rewrites [ID]
                // with size-minus-index weights.
                sql += "ORDER BY [ID] DESC\n";
                zfNames = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // 载入做法
                zfModel.removeAllElements();
                if (zfNames == null) {
                    return;
                }
                for (String cpName : zfNames) {
                    zfModel.addElement(cpName);
                }

                // 更新做法
                if (!zfModel.isEmpty()) {
                    zfList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                zfList.updateUI();

            }
        }.execute();
    }

    private void reflashYYDaLei() {
        new SwingWorker<Void, Void>() {

            List<String> yyNames;

            @Override
            protected Void doInBackground() throws Exception {
                // Exceptions are caught inside the worker, logged, and leave yyNames null, so
                // done() clears the list and stops.
                try {
                    // The same global flag is read again in updateYYDaLei; both must pick the same
                    // table or the written order would not match the loaded one.
                    Boolean useLrbm = getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false);
                    String sql = "";
                    if (useLrbm) {
                        sql += "SELECT DepartmentName\n";
                        sql += "FROM Department\n";
                        // ISNULL(ShowInReport,-1) puts rows with no weight after every row whose
                        // weight is 0 or more.
                        sql += "ORDER BY ISNULL(ShowInReport,-1) DESC\n";
                        sql += "         ,DepartmentID ASC\n";
                    } else {
                        sql += "SELECT CaiPingDaiLeiName\n";
                        sql += "FROM CaiPingDaiLei\n";
                        sql += "ORDER BY ISNULL(ShowInReport,-1) DESC\n";
                        sql += "         ,CaiPingDaiLeiID ASC\n";
                    }
                    yyNames = executeSqlRetList(sql);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                // 载入营业大类
                yyModel.removeAllElements();
                if (yyNames == null) {
                    return;
                }
                for (String yyName : yyNames) {
                    yyModel.addElement(yyName);
                }

                // 更新营业大类
                if (!yyModel.isEmpty()) {
                    yyList.getSelectionModel().setSelectionInterval(0, 0);
                }

                // 更新UI
                yyList.updateUI();

            }
        }.execute();
    }

    // 初始化
    private JPanel crtDaLeiPanel() {

        // The list and model are created here rather than at field declaration, so the loaders and
        // actions depend on init having run.
        dlModel = new DefaultListModel<String>();
        dlList = new JList<String>(dlModel);
        dlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a mouse drag are skipped, so the subcategory query
                // runs once per settled selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                reflashXiaoLei();
            }
        });

        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.daLei")));
        panel.add(new JScrollPane(dlList), BorderLayout.CENTER);
        // The list fills the centre and the up/down column sits on the right; the title comes from
        // a message key through getMessage.
        panel.add(crtBtnPanel(new DaLeiUp(), new DaLeiDown()), BorderLayout.EAST);

        return panel;
    }

    private JPanel crtXiaoLeiPanel() {

        xlModel = new DefaultListModel<String>();
        xlList = new JList<String>(xlModel);
        // Same pattern as the CaiPingDaiLei list: a settled selection here reloads the CaiPing
        // list.
        xlList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                reflashCaiPing();
            }
        });

        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.xiaoLei")));
        panel.add(new JScrollPane(xlList), BorderLayout.CENTER);
        panel.add(crtBtnPanel(new XiaoLeiUp(), new XiaoLeiDown()), BorderLayout.EAST);

        return panel;
    }

    /**
     * No selection listener: nothing else depends on which dish is selected.
     */
    private JPanel crtCaiPingPanel() {
        cpModel = new DefaultListModel<String>();
        cpList = new JList<String>(cpModel);
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.caiPin")));
        panel.add(new JScrollPane(cpList), BorderLayout.CENTER);
        panel.add(crtBtnPanel(new CaiPingUp(), new CaiPingDown()), BorderLayout.EAST);

        return panel;
    }

    /**
     * Built like the CaiPing panel, but its buttons write ShowOrderInShouXie instead of ShowOrder.
     */
    private JPanel crtShouXieCaiPingPanel() {
        sxcpModel = new DefaultListModel<String>();
        sxcpList = new JList<String>(sxcpModel);
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.shouXiecaiPin")));
        panel.add(new JScrollPane(sxcpList), BorderLayout.CENTER);
        panel.add(crtBtnPanel(new ShuoXieCaiPingUp(), new ShuoXieCaiPingDown()), BorderLayout.EAST);

        return panel;
    }

    private JPanel crtZuoFaPanel() {

        zfModel = new DefaultListModel<String>();
        zfList = new JList<String>(zfModel);
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.zuoFa")));
        panel.add(new JScrollPane(zfList), BorderLayout.CENTER);
        panel.add(crtBtnPanel(new ZuoFaUp(), new ZuoFaDown()), BorderLayout.EAST);

        return panel;
    }

    private JPanel crtYingYePanel() {

        yyModel = new DefaultListModel<String>();
        yyList = new JList<String>(yyModel);
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createTitledBorder(getMessage("ShowOrderSetting.yingye")));
        panel.add(new JScrollPane(yyList), BorderLayout.CENTER);
        panel.add(crtBtnPanel(new YYDaLeiUp(), new YYDaLeiDown()), BorderLayout.EAST);

        return panel;
    }

    // 上移下移按钮定义
    private JPanel crtBtnPanel(AbstractAction upAction, AbstractAction downAction) {

        JButton upBtn = new JButton(upAction);
        upBtn.setIcon(createImageIcon("common/up.gif"));
        // Both buttons are fixed at 32 by 31 pixels.
        fixSize(upBtn, new Dimension(32, 31));

        JButton downBtn = new JButton(downAction);
        downBtn.setIcon(createImageIcon("common/down.gif"));
        fixSize(downBtn, new Dimension(32, 31));

        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(10, 10, 10, 10));
        pb.addVerticalGlue();
        pb.addBlankLn();
        pb.addLn(upBtn);
        pb.addLn(downBtn);
        pb.addVerticalGlue();
        JPanel panel = new JPanel();
        pb.doLayout(panel);

        return panel;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes the whole current order, not just the two moved rows. For a model [A, B, C] the
     * derived table is A→3, B→2, C→1, joined on CaiPingDaiLeiName. Rows not in the list keep their
     * weight, and every row sharing a listed name gets that name's weight. It runs on the caller's
     * thread, which is the event thread when invoked from a button.
     */
    private void updateDaLei() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < dlModel.size(); i++) {
            String dlName = (String) dlModel.get(i);
            // An empty subSql marks the first row, which must not start with UNION ALL.
            if (subSql.equals("")) {
                // Weight is size minus index, so the top row gets the largest value and the last
                // row gets 1, matching the DESC sort in reflashDaLei.
                subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(dlName), dlModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(dlName), dlModel.size() - i);
            }
        }
        // An empty model produces no SQL at all.
        if (subSql.equals("")) {
            return;
        }

        // 更新权重
        String sql = "";
        sql += "UPDATE CaiPingDaiLei\n";
        sql += "SET ShowOrder = t.[ShowOrder]\n";
        sql += "FROM CaiPingDaiLei dl\n";
        sql += String.format("INNER JOIN (%s) t \n", subSql);
        sql += "      ON dl.CaiPingDaiLeiName = t.[Name]\n";
        executeUpdateSql(sql);

        // 如果是总部，作Upg更新数据
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        // Only when isZongBu accepts the shop ID does this pass the PIDs matched by the same
        // derived table to insForUpgByWhere, under the table name and that name plus Upg, and only
        // if isNeedToUpg allows it.
        if (GlobalFunctions.isZongBu(shopID)) {
            String strWhere = String.format("PID IN (");
            strWhere += "SELECT dl.PID \n";
            strWhere += "FROM CaiPingDaiLei dl\n";
            strWhere += String.format("INNER JOIN (%s) t \n", subSql);
            strWhere += "      ON dl.CaiPingDaiLeiName = t.[Name] )\n";

            String className = "CaiPingDaiLei";
            if (GlobalFunctions.isNeedToUpg(className)) {
                String classNameUpg = String.format("%sUpg", className);
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }
        }

    }

    /**
     * Same scheme as updateDaLei, applied to CaiPingXiaoLei.ShowOrder; the weights cover only the
     * subcategories currently shown for the selected CaiPingDaiLei entry.
     */
    private void updateXiaoLei() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < xlModel.size(); i++) {
            String xlName = (String) xlModel.get(i);
            if (subSql.equals("")) {
                subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(xlName), xlModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(xlName), xlModel.size() - i);
            }
        }
        if (subSql.equals("")) {
            return;
        }

        // 更新权重
        String sql = "";
        sql += "UPDATE CaiPingXiaoLei\n";
        sql += "SET ShowOrder = t.[ShowOrder]\n";
        sql += "FROM CaiPingXiaoLei xl\n";
        sql += String.format("INNER JOIN (%s) t \n", subSql);
        sql += "      ON xl.CaiPingXiaoLeiName = t.[Name]\n";
        executeUpdateSql(sql);

        // 如果是总部，作Upg更新数据
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (GlobalFunctions.isZongBu(shopID)) {
            String strWhere = String.format("PID IN (");
            strWhere += "SELECT xl.PID \n";
            strWhere += "FROM CaiPingXiaoLei xl\n";
            strWhere += String.format("INNER JOIN (%s) t \n", subSql);
            // The WHERE text reuses the weight subquery only to pick PIDs by name; the weights
            // themselves are not used here.
            strWhere += "      ON xl.CaiPingXiaoLeiName = t.[Name] )\n";

            String className = "CaiPingXiaoLei";
            if (GlobalFunctions.isNeedToUpg(className)) {
                String classNameUpg = String.format("%sUpg", className);
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }
        }

    }

    /**
     * Writes CaiPing.ShowOrder from the dishes shown for the selected subcategory, with weights
     * from size down to 1.
     */
    private void updateCaiPing() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < cpModel.size(); i++) {
            String cpName = (String) cpModel.get(i);
            if (subSql.equals("")) {
                subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(cpName), cpModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(cpName), cpModel.size() - i);
            }
        }
        if (subSql.equals("")) {
            return;
        }

        // 更新权重
        String sql = "";
        sql += "UPDATE CaiPing\n";
        sql += "SET ShowOrder = t.[ShowOrder]\n";
        sql += "FROM CaiPing cp\n";
        sql += String.format("INNER JOIN (%s) t \n", subSql);
        sql += "      ON cp.CaiPingName = t.[Name]\n";
        executeUpdateSql(sql);

        // 如果是总部，作Upg更新数据
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (GlobalFunctions.isZongBu(shopID)) {
            String strWhere = String.format("PID IN (");
            strWhere += "SELECT cp.PID \n";
            strWhere += "FROM CaiPing cp\n";
            strWhere += String.format("INNER JOIN (%s) t \n", subSql);
            strWhere += "      ON cp.CaiPingName = t.[Name] )\n";

            String className = "CaiPing";
            if (GlobalFunctions.isNeedToUpg(className)) {
                String classNameUpg = String.format("%sUpg", className);
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }
        }

    }

    /**
     * Targets the ShowOrderInShouXie column, so the hand-written order is stored separately from
     * ShowOrder. The Upg step still uses the CaiPing class name because the same table is updated.
     */
    private void updateShuoXieCaiPing() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < sxcpModel.size(); i++) {
            String cpName = (String) sxcpModel.get(i);
            if (subSql.equals("")) {
                // For three rows [P, Q, R] this yields P→3, Q→2, R→1 in the ShowOrderInShouXie
                // column of the derived table.
                subSql = String.format("SELECT '%s' [Name], %d [ShowOrderInShouXie]\n", escapeSql(cpName), sxcpModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrderInShouXie]\n", escapeSql(cpName), sxcpModel.size() - i);
            }
        }
        if (subSql.equals("")) {
            return;
        }

        // 更新权重
        String sql = "";
        sql += "UPDATE CaiPing\n";
        sql += "SET ShowOrderInShouXie = t.[ShowOrderInShouXie]\n";
        sql += "FROM CaiPing cp\n";
        sql += String.format("INNER JOIN (%s) t \n", subSql);
        sql += "      ON cp.CaiPingName = t.[Name]\n";
        executeUpdateSql(sql);

        // 如果是总部，作Upg更新数据
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (GlobalFunctions.isZongBu(shopID)) {
            String strWhere = String.format("PID IN (");
            strWhere += "SELECT cp.PID \n";
            strWhere += "FROM CaiPing cp\n";
            strWhere += String.format("INNER JOIN (%s) t \n", subSql);
            strWhere += "      ON cp.CaiPingName = t.[Name] )\n";

            String className = "CaiPing";
            if (GlobalFunctions.isNeedToUpg(className)) {
                String classNameUpg = String.format("%sUpg", className);
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }
        }

    }

    /**
     * Rewrites the ZuoFaLeiBie [ID] column with the weights, since reflashZuoFa orders by [ID].
     * Unlike the other writers, the weight is formatted inside quotes.
     */
    private void updateZuoFa() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < zfModel.size(); i++) {
            String zfName = (String) zfModel.get(i);
            if (subSql.equals("")) {
                // The '%d' makes the derived column text: for two rows the first gets '2' and the
                // second gets '1'.
                subSql = String.format("SELECT '%s' [Name], '%d' [ShowOrder]\n", escapeSql(zfName), zfModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], '%d' [ShowOrder]\n", escapeSql(zfName), zfModel.size() - i);
            }
        }
        if (subSql.equals("")) {
            return;
        }

        // 更新权重
        String sql = "";
        sql += "UPDATE ZuoFaLeiBie\n";
        sql += "SET [ID] = t.[ShowOrder]\n";
        sql += "FROM ZuoFaLeiBie zf\n";
        sql += String.format("INNER JOIN (%s) t \n", subSql);
        sql += "      ON zf.[Name] = t.[Name]\n";
        executeUpdateSql(sql);

        // 如果是总部，作Upg更新数据
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        if (GlobalFunctions.isZongBu(shopID)) {
            String strWhere = String.format("PID IN (");
            strWhere += "SELECT zf.PID \n";
            strWhere += "FROM ZuoFaLeiBie zf\n";
            strWhere += String.format("INNER JOIN (%s) t \n", subSql);
            strWhere += "      ON zf.[Name] = t.[Name] )\n";

            String className = "ZuoFaLeiBie";
            if (GlobalFunctions.isNeedToUpg(className)) {
                String classNameUpg = String.format("%sUpg", className);
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }
        }

    }

    /**
     * Writes ShowInReport into Department or CaiPingDaiLei according to g_ShowLiRunBuMen, the same
     * choice reflashYYDaLei makes. This writer has no Upg step.
     */
    private void updateYYDaLei() {

        // 组织更新的权重SQL
        String subSql = "";
        for (int i = 0; i < yyModel.size(); i++) {
            String yyName = (String) yyModel.get(i);
            if (subSql.equals("")) {
                subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(yyName), yyModel.size() - i);
            } else {
                subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", escapeSql(yyName), yyModel.size() - i);
            }
        }
        if (subSql.equals("")) {
            return;
        }

        // The flag is read at write time, so it must still match the value used when the list was
        // loaded.
        Boolean useLrbm = getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false);

        // 更新权重
        String sql = "";
        if (useLrbm) {
            sql = "UPDATE Department\n";
            sql += "SET ShowInReport= t.[ShowOrder]\n";
            sql += "FROM Department dp\n";
            sql += String.format("INNER JOIN (%s) t \n", subSql);
            sql += "      ON dp.DepartmentName= t.[Name]\n";
        } else {
            sql += "UPDATE CaiPingDaiLei\n";
            sql += "SET ShowInReport= t.[ShowOrder]\n";
            sql += "FROM CaiPingDaiLei dl\n";
            sql += String.format("INNER JOIN (%s) t \n", subSql);
            sql += "      ON dl.CaiPingDaiLeiName= t.[Name]\n";
        }
        executeUpdateSql(sql);
    }

    /**
     * Moves the selected row one place up by removing it and reinserting it at idx - 1, reselects
     * it so repeated clicks keep moving the same row, then saves the full order. For [A, B, C]
     * with B selected, the result is [B, A, C] with B reselected and weights B=3, A=2, C=1. The
     * reselection also fires the dlList listener, which reloads the CaiPingXiaoLei list for the
     * moved row.
     */
    private class DaLeiUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = dlList.getSelectedIndex();
            // -1 means no selection; the first-row check below stops a move past the top.
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移大类位置
            Object curDl = dlModel.get(idx);
            dlModel.remove(idx);
            idx = idx - 1;
            dlModel.add(idx, curDl);
            dlList.getSelectionModel().setSelectionInterval(idx, idx);
            dlList.updateUI();

            // 更新数据
            updateDaLei();
        }

    }

    /**
     * Mirror of DaLeiUp: for [A, B, C] with A selected the model becomes [B, A, C], and A stays
     * selected at index 1.
     */
    private class DaLeiDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = dlList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (dlModel.size() - 1)) {
                return;
            }

            // 下移大类位置
            Object curDl = dlModel.get(idx);
            dlModel.remove(idx);
            idx = idx + 1;
            dlModel.add(idx, curDl);
            dlList.getSelectionModel().setSelectionInterval(idx, idx);
            dlList.updateUI();

            // 更新数据
            updateDaLei();
        }

    }

    /**
     * Same remove-and-reinsert move as DaLeiUp; reselecting the moved row fires the xlList
     * listener, so the CaiPing list is reloaded before updateXiaoLei saves the order.
     */
    private class XiaoLeiUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = xlList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移小类位置
            Object curDl = xlModel.get(idx);
            xlModel.remove(idx);
            idx = idx - 1;
            xlModel.add(idx, curDl);
            xlList.getSelectionModel().setSelectionInterval(idx, idx);
            xlList.updateUI();

            // 更新数据
            updateXiaoLei();
        }

    }

    /**
     * Moves the selected subcategory one place down and saves the whole list's weights through
     * updateXiaoLei.
     */
    private class XiaoLeiDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = xlList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (xlModel.size() - 1)) {
                return;
            }

            // 下移小类位置
            Object curDl = xlModel.get(idx);
            xlModel.remove(idx);
            idx = idx + 1;
            xlModel.add(idx, curDl);
            xlList.getSelectionModel().setSelectionInterval(idx, idx);
            xlList.updateUI();

            // 更新数据
            updateXiaoLei();
        }

    }

    /**
     * Moves a hand-written dish up; only ShowOrderInShouXie changes, so the CaiPing list's own
     * order is unaffected.
     */
    private class ShuoXieCaiPingUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = sxcpList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移手写菜品位置
            Object curDl = sxcpModel.get(idx);
            sxcpModel.remove(idx);
            idx = idx - 1;
            sxcpModel.add(idx, curDl);
            sxcpList.getSelectionModel().setSelectionInterval(idx, idx);
            sxcpList.updateUI();

            // 更新数据
            updateShuoXieCaiPing();
        }

    }

    /**
     * Moves a hand-written dish down, stopping at the last row, then rewrites ShowOrderInShouXie
     * for every listed dish.
     */
    private class ShuoXieCaiPingDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = sxcpList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (sxcpModel.size() - 1)) {
                return;
            }

            // 下移手写菜品位置
            Object curDl = sxcpModel.get(idx);
            sxcpModel.remove(idx);
            idx = idx + 1;
            sxcpModel.add(idx, curDl);
            sxcpList.getSelectionModel().setSelectionInterval(idx, idx);
            sxcpList.updateUI();

            // 更新数据
            updateShuoXieCaiPing();
        }

    }

    /**
     * Moves the selected dish up within the current subcategory; no listener reacts to this list's
     * selection, so only the save follows.
     */
    private class CaiPingUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = cpList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移菜品位置
            Object curDl = cpModel.get(idx);
            cpModel.remove(idx);
            idx = idx - 1;
            cpModel.add(idx, curDl);
            cpList.getSelectionModel().setSelectionInterval(idx, idx);
            cpList.updateUI();

            // 更新数据
            updateCaiPing();
        }

    }

    /**
     * Moves the selected dish down; weights are rewritten for every dish in the list, from size
     * down to 1.
     */
    private class CaiPingDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = cpList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (cpModel.size() - 1)) {
                return;
            }

            // 下移菜品位置
            Object curDl = cpModel.get(idx);
            cpModel.remove(idx);
            idx = idx + 1;
            cpModel.add(idx, curDl);
            cpList.getSelectionModel().setSelectionInterval(idx, idx);
            cpList.updateUI();

            // 更新数据
            updateCaiPing();
        }

    }

    /**
     * Moves the selected ZuoFaLeiBie row up; the save rewrites [ID] for every listed row.
     */
    private class ZuoFaUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = zfList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移做法位置
            Object curDl = zfModel.get(idx);
            zfModel.remove(idx);
            idx = idx - 1;
            zfModel.add(idx, curDl);
            zfList.getSelectionModel().setSelectionInterval(idx, idx);
            zfList.updateUI();

            // 更新数据
            updateZuoFa();
        }

    }

    /**
     * Moves the selected ZuoFaLeiBie row down, stopping at the last row, then calls updateZuoFa.
     */
    private class ZuoFaDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = zfList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (zfModel.size() - 1)) {
                return;
            }

            // 下移做法位置
            Object curDl = zfModel.get(idx);
            zfModel.remove(idx);
            idx = idx + 1;
            zfModel.add(idx, curDl);
            zfList.getSelectionModel().setSelectionInterval(idx, idx);
            zfList.updateUI();

            // 更新数据
            updateZuoFa();
        }

    }

    /**
     * Moves the selected business row up; updateYYDaLei picks the table from the current
     * g_ShowLiRunBuMen value.
     */
    private class YYDaLeiUp extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = yyList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在第一个
            if (idx == 0) {
                return;
            }

            // 上移营业大类位置
            Object curDl = yyModel.get(idx);
            yyModel.remove(idx);
            idx = idx - 1;
            yyModel.add(idx, curDl);
            yyList.getSelectionModel().setSelectionInterval(idx, idx);
            yyList.updateUI();

            // 更新数据
            updateYYDaLei();
        }

    }

    /**
     * Moves the selected business row down and saves ShowInReport weights for the whole list.
     */
    private class YYDaLeiDown extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {

            // 检查是否有选中
            int idx = yyList.getSelectedIndex();
            if (idx == -1) {
                return;
            }

            // 检查是否已经在最后一个
            if (idx >= (yyModel.size() - 1)) {
                return;
            }

            // 下移营业大类位置
            Object curDl = yyModel.get(idx);
            yyModel.remove(idx);
            idx = idx + 1;
            yyModel.add(idx, curDl);
            yyList.getSelectionModel().setSelectionInterval(idx, idx);
            yyList.updateUI();

            // 更新数据
            updateYYDaLei();
        }

    }

}
