/*
 * Shows a modal Swing dialog that adds a contiguous range of numbered rows to RC_XianJinJuanRule,
 * all tied to one row picked from RC_XianJinJuanType. init builds the layout: a SwingWorker loads
 * the type table, while the date, flag and number inputs and the two buttons are built at once. On
 * commit, ActionForCommit checks the inputs and checks the number range for existing rows. It then
 * inserts rows in batches, either directly through the SQL helpers or, for a shop where
 * GlobalFunctions.isZongBu is false, by posting the batch as JSON through CardHttpClient and
 * storing the rows it returns. The table model reads the data and colNames lists that the worker
 * fills, and perDlg, when set, is refreshed after a commit.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog that owns the shared state: the input fields, the loaded type rows and the optional
 * parent dialog refreshed after changes.
 */
@SuppressWarnings("serial")
public class BatchXianJinJuanAddDlg extends PopDlgBase {

    /**
     * Created only in the worker's done(), so it stays null until the type query has finished; the
     * commit action reads its selection.
     */
    private CommonTable table;
    /**
     * Replaced with a fresh model each time done() runs.
     */
    private TableModel tableModel;
    /**
     * Created in crtTypePanel before the worker starts, so done() has a container whose content it
     * can swap.
     */
    private JPanel tablePanel;

    /**
     * Parent dialog refreshed after a commit finishes or when an HTTP request gets a non-OK
     * status; null means nothing is refreshed.
     */
    public DspBeanBaseDlg getPerDlg() {
        return perDlg;
    }

    public void setPerDlg(DspBeanBaseDlg perDlg) {
        this.perDlg = perDlg;
    }

    /**
     * Delegates to the SpringContextAdapter singleton; the commit path uses it for every INSERT
     * batch.
     */
    @Override
    public Boolean executeUpdateSql(String sql) {
        return SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    /**
     * Raw list from the SpringContextAdapter singleton; the worker treats each element as an
     * Object[] row.
     */
    @Override
    public List executeSqlRetList(String sql) {
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * Single-value query; the commit path casts the result to Integer for both COUNT and PID
     * lookups.
     */
    @Override
    public Object executeSqlRetObj(String sql) {
        return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    }
    /**
     * These constructors only call super and build no components; the layout comes from init.
     */
    public BatchXianJinJuanAddDlg() {
        super();
    }

    public BatchXianJinJuanAddDlg(Window owner) {
        super(owner);
    }


    /**
     * Builds the type table first and the input and button area second, then fixes the size at
     * 600x500 before pack so the non-resizable dialog opens at that size, centered on the screen.
     */
    public void init() {

        getContentPane().setLayout(new BorderLayout());

        /*
         * 现金券类型表格面板
         */
        getContentPane().add(crtTypePanel(), BorderLayout.CENTER);

        /*
         * 参数设置及按钮面板
         */
        getContentPane().add(crtTablePanel(), BorderLayout.SOUTH);

        setTitle(getMessage("BatchXianJinJuanAddDlg.yhjBatchAdd"));
        setModal(true);
        setResizable(false);
        setPreferredSize(new Dimension(600, 500));
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Stacks the date and flag inputs, the number inputs and the buttons; it must run before any
     * commit, because it creates every p* field that the commit reads.
     */
    private JPanel crtTablePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(crtInitSetPanel(), BorderLayout.NORTH);

        panel.add(crtRulePanel(), BorderLayout.CENTER);

        panel.add(crtBtnPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Returns the empty panel at once; the table appears later, when the background query
     * completes.
     */
    private JPanel crtTypePanel() {
        tablePanel = new JPanel(new BorderLayout());
        reflasTablePanel();
        return tablePanel;
    }

    /**
     * Creates the start, end and flag inputs and sets the default period from today at 00:00:00 to
     * the same day of next month at 23:59:59.
     */
    private JPanel crtInitSetPanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 3, 3, 3));
        pStartTime = createPara("BatchXianJinJuanAddDlg.kssj", Attr.DataType.DATE, "BeginTime", 50);
        pStopTime = createPara("BatchXianJinJuanAddDlg.jssj", Attr.DataType.DATE, "EndTime", 50);
        pTingYong = createPara("BatchXianJinJuanAddDlg.ty", Attr.DataType.BOOLEAN, "TingYong", 50);
        //设置默认开始结束时间
        Calendar now = Calendar.getInstance();
        try {
            // Calendar.MONTH is zero-based, so 1 is added before formatting; the text matches the
            // sdfTime pattern, so the parse yields midnight of today.
            pStartTime.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
            // Calendar.add clamps the day when the next month is shorter, so a start on day 31
            // ends on that month's last day.
            now.add(Calendar.MONTH, 1);
            pStopTime.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))));
        } catch (ParseException e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        pb.add(pStartTime.getContentPanel());
        pb.add(pStopTime.getContentPanel());
        pb.add(pTingYong.getContentPanel());

        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("BatchXianJinJuanAddDlg.kdcsztsz")));
        pb.doLayout(panel);

        return panel;
    }

    /**
     * INT inputs for the first and last number; no defaults are set, so a commit is refused until
     * both hold a value.
     */
    private JPanel crtRulePanel() {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 3, 3, 3));
        pStartNo = createPara("BatchXianJinJuanAddDlg.kshm", Attr.DataType.INT, "BeginNo", 50);
        pStopNo = createPara("BatchXianJinJuanAddDlg.jshm", Attr.DataType.INT, "EndNo", 50);

        pb.add(pStartNo.getContentPanel());
        pb.add(pStopNo.getContentPanel());

        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("BatchXianJinJuanAddDlg.khgz")));
        pb.doLayout(panel);

        return panel;
    }

    /**
     * A GridLayout with no arguments puts the two buttons in one row of equal width; the strip has
     * a fixed height of 50.
     */
    private JPanel crtBtnPanel() {
        JPanel btnPanel = new JPanel(new GridLayout());
        btnPanel.setBorder(BorderFactory.createEtchedBorder());

        // 设置按钮面板的固定大小
        btnPanel.setPreferredSize(new Dimension(0, 50));

        /* 确定按钮 */
        JButton btnForCommit = new JButton(new ActionForCommit());
        // The action constructor already set the button text from the message key, so the hotkey
        // hint is appended to that text.
        btnForCommit.setText(String.format("%s(F1)", btnForCommit.getText()));
        btnPanel.add(btnForCommit);
        addHotKeyForBtn(btnForCommit, KeyEvent.VK_F1);

        /* 取消按钮 */
        JButton btnForCancel = new JButton(new ActionForCancel());
        btnForCancel.setText(String.format("%s(ESC)", btnForCancel.getText()));
        btnPanel.add(btnForCancel);
        addHotKeyForBtn(btnForCancel, KeyEvent.VK_ESCAPE);

        return btnPanel;
    }

    /**
     * Commit action: checks the inputs, checks the range for existing numbers, then inserts the
     * range in batches of up to 500.
     */
    private class ActionForCommit extends AbstractAction {
        public ActionForCommit() {
            super(getMessage("QueDing"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The checks run in order and each failure shows a message and returns before any SQL.
            // The inserts that follow are not wrapped in one transaction by this code, so batches
            // flushed before a later failure stay written.
            String resultTips;
            JSONObject json;
            /*
            1.检查是否选中现金券类型
            2.检查开始号码是否为空
            3.检查结束号码是否为空
            4.检查开始号码是否大于结束号码
            5.检查开始时间是否大于结束时间
            6.检查开始号码至结束号码之间的编号是否已存在
            7.添加现金券规则
             */
            if (table.getSelectedRowCount() == 0) {
                // A failure shows the text under the given message key and leaves the dialog open
                // for correction.
                resultTips = getMessage("BatchXianJinJuanAddDlg.myxzlx");
                JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                return;
            }
            if (pStartNo.getValue() == null) {
                resultTips = getMessage("BatchXianJinJuanAddDlg.mykshm");
                JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                return;
            }
            if (pStopNo.getValue() == null) {
                resultTips = getMessage("BatchXianJinJuanAddDlg.myjshm");
                JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                return;
            }
            // Equal start and end numbers pass and produce a single row.
            if ((Integer) pStartNo.getValue() > (Integer) pStopNo.getValue()) {
                resultTips = getMessage("BatchXianJinJuanAddDlg.kshmdyjs");
                JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                return;
            }
            // Date.after is strict, so equal start and end times pass.
            if (((Date) pStartTime.getValue()).after((Date) pStopTime.getValue())) {
                resultTips = getMessage("BatchXianJinJuanAddDlg.kssjdyjs");
                JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                return;
            }

            // Existence check: numbers are quoted, so they are matched as text in the IN list. A
            // COUNT query runs each time i is a multiple of 2000 and once more after the loop, and
            // any nonzero count stops the commit.
            String sql = "";
            Integer i;
            Integer startI = (Integer) pStartNo.getValue();
            Integer stopI = (Integer) pStopNo.getValue();
            String subSql = "";
            //查询已存在的现金卷
            for (i = startI; i <= stopI; i++) {
                if (!"".equals(subSql)) {
                    subSql += " ,";
                }
                subSql += String.format("'%s'", i);
                if (i % 2000 == 0) {
                    if (subSql.equals("")) {
                        continue;
                    }
                    sql = "SELECT COUNT(XianJinJuanNo) sl FROM RC_XianJinJuanRule \n";
                    sql += String.format("    WHERE XianJinJuanNo IN (%s) \n", subSql);
                    Integer sl = (Integer) executeSqlRetObj(sql);
                    if (sl > 0) {
                        resultTips = getMessage("BatchXianJinJuanAddDlg.NoIsExt");
                        JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                        return;
                    }
                }
            }
            if (!subSql.equals("")) {
                sql = "SELECT COUNT(XianJinJuanNo) sl FROM RC_XianJinJuanRule \n";
                sql += String.format("    WHERE XianJinJuanNo IN (%s) \n", subSql);
                Integer sl = (Integer) executeSqlRetObj(sql);
                // Cleared so the insert loop below starts from an empty row list.
                subSql = "";
                if (sl > 0) {
                    resultTips = getMessage("BatchXianJinJuanAddDlg.NoIsExt");
                    JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                    return;
                }
            }
            //有效期及停用状态
            Date beginDate = (Date) pStartTime.getValue();
            Date endDate = (Date) pStopTime.getValue();
            Boolean tingYong = (Boolean) pTingYong.getValue();
            String strTingY = "0";
            // The flag is written as the literal 1 or 0 in each generated row.
            if (tingYong) {
                strTingY = "1";
            }

            //获取现金卷类型
            Integer idx = table.getSelectedRow();
            Integer tyPid = (Integer) data.get(idx)[6];

            // Each number becomes a literal SELECT matching the INSERT column order (number,
            // IsUsed 0, begin, end, flag, type PID). For i = 7, flag off and PID 3, the row reads
            // SELECT '7', 0, '<begin>', '<end>', 0, 3, and rows are joined with UNION ALL.
            subSql = "";
            // xjjbhs keeps the current batch's numbers for the later PID lookups; arrBH carries
            // the same numbers as strings in the HTTP request.
            List<Integer> xjjbhs = new ArrayList<>();
            JSONArray arrBH = new JSONArray();
            for (i = startI; i <= stopI; i++) {
                if (!"".equals(subSql)) {
                    subSql += " UNION ALL \n";
                }
                subSql += String.format("SELECT '%s', 0, '%s', '%s', %s, %s\n", i, sdfDate.format(beginDate), sdfDate.format(endDate), strTingY, tyPid);
                xjjbhs.add(i);
                arrBH.put(String.format("%s",i));
                // A batch is flushed when i is a multiple of 500, so the first batch can be short.
                // With range 480 to 1200, the flushes cover 480 to 500 (21 rows) and 501 to 1000,
                // and 1001 to 1200 goes out after the loop.
                if (i % 500 == 0) {
                    if (subSql.equals("")) {
                        continue;
                    }
                    // The shop ID is read again on each flush, with an empty default; an empty ID
                    // sends the batch straight to the local table.
                    String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
                    if (shopID == null || "".equals(shopID)) {
                        sql = "INSERT INTO RC_XianJinJuanRule\n";
                        // The column list names [Disable] in brackets because the INSERT uses
                        // bracket-quoted identifiers here.
                        sql += String.format("(XianJinJuanNo,IsUsed,BeginTime,EndTime,[Disable],XianJinJuanType)  \n %s", subSql);

                        executeUpdateSql(sql);
                        subSql = "";
                        resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                        // A success message appears for every flushed batch, so a long range shows
                        // several messages.
                        JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                    } else {
                        // When isZongBu is false, the batch is sent to the server as JSON holding
                        // the command, shop ID, numbers, generated row SQL and table name.
                        if(!GlobalFunctions.isZongBu(shopID)){
                            String className = "RC_XianJinJuanRule";
                            CardHttpClient client = new CardHttpClient();
                            HttpResponse response;
                            json = new JSONObject();
                            try {
                                json.put("Cmd", "FDQQPLTJXJJ");
                                json.put("ShopID", shopID);
                                json.put("XjjBh", arrBH);
                                json.put("SubSql", subSql);
                                json.put("TblName", className);
                                String entityBody = json.toString();
                                String rpCode = "";
                                JSONObject resposeJson = null;
                                response = client.makeRequest(entityBody);
                                StatusLine status = response.getStatusLine();
                                // A non-OK status shows the connection message, refreshes the
                                // parent and ends the whole commit; batches flushed earlier stay
                                // stored.
                                if (status.getStatusCode() != HttpStatus.SC_OK) {
                                    JOptionPane.showMessageDialog(getOwner(), getMessage("WebConnFailTips"));
                                    if (perDlg != null) {
                                        perDlg.reflash();
                                    }
                                    return;
                                }
                                // On code "1", each object in Bills.ArrXjj is stored locally
                                // through insSqlByBean; on code "0", the server's Detail text is
                                // shown. Any other code shows nothing.
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null) {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null) {
                                        if ("1".equals(rpCode)) {
                                            JSONObject bills = resposeJson.getJSONObject("Bills");
                                            JSONArray arrXjj = bills.getJSONArray("ArrXjj");
                                            for (int j = 0; j < arrXjj.length(); j++) {
                                                JSONObject xjj = arrXjj.getJSONObject(j);
                                                GlobalFunctions.insSqlByBean(className, xjj);
                                            }
                                            subSql = "";
                                            xjjbhs.clear();
                                            // The numbers are reset only after a successful
                                            // request, so the next request carries just its own
                                            // batch.
                                            arrBH = new JSONArray();
                                            resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                                            JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                                        } else if ("0".equals(rpCode)) {
                                            JOptionPane.showMessageDialog(getOwner(), resposeJson.getString("Detail"));
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                // JSON or I/O errors in the request are logged and reported, but
                                // the loop goes on with the next numbers instead of returning.
                                logger.error(StackTraceToString.getExceptionTrace(e1));
                                String strMsg = getMessage("WebConnFailTips");
                                JOptionPane.showMessageDialog(getOwner(), strMsg);
                            }
                        }else{
                            // When isZongBu is true, the batch is inserted locally. Each new row's
                            // PID is then looked up by its number and, if isNeedToUpg allows,
                            // passed to insForUpg with the table name plus Upg, at one SELECT per
                            // number.
                            sql = "INSERT INTO RC_XianJinJuanRule\n";
                            sql += String.format("(XianJinJuanNo,IsUsed,BeginTime,EndTime,[Disable],XianJinJuanType)  \n %s", subSql);

                            executeUpdateSql(sql);
                            subSql = "";
                            for (Integer xjjbh : xjjbhs) {
                                sql = String.format("SELECT PID FROM RC_XianJinJuanRule WHERE XianJinJuanNo='%s'\n", xjjbh);
                                Integer pid = (Integer) executeSqlRetObj(sql);
                                String className = "RC_XianJinJuanRule";
                                if (GlobalFunctions.isNeedToUpg(className)) {
                                    String classNameUpg = String.format("%sUpg", className);
                                    GlobalFunctions.insForUpg(className, classNameUpg, pid);
                                }
                            }
                            xjjbhs.clear();
                            resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                            JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                        }
                    }
                }

            }
            // Flushes the numbers left after the last multiple of 500, through the same three
            // branches as the in-loop flush.
            if (!subSql.equals("")) {
                if (!subSql.equals("")) {
                    String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
                    if (shopID == null || "".equals(shopID)) {
                        sql = "INSERT INTO RC_XianJinJuanRule\n";
                        sql += String.format("(XianJinJuanNo,IsUsed,BeginTime,EndTime,[Disable],XianJinJuanType)  \n %s", subSql);

                        executeUpdateSql(sql);
                        subSql = "";
                        resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                        JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                    } else {
                        if (!GlobalFunctions.isZongBu(shopID)) {
                            String className = "RC_XianJinJuanRule";
                            CardHttpClient client = new CardHttpClient();
                            HttpResponse response;
                            json = new JSONObject();
                            try {
                                json.put("Cmd", "FDQQPLTJXJJ");
                                json.put("ShopID", shopID);
                                json.put("XjjBh", arrBH);
                                json.put("SubSql", subSql);
                                json.put("TblName", className);
                                String entityBody = json.toString();
                                String rpCode = "";
                                JSONObject resposeJson = null;
                                response = client.makeRequest(entityBody);
                                StatusLine status = response.getStatusLine();
                                if (status.getStatusCode() != HttpStatus.SC_OK) {
                                    JOptionPane.showMessageDialog(getOwner(), getMessage("WebConnFailTips"));
                                    if (perDlg != null) {
                                        perDlg.reflash();
                                    }
                                    return;
                                }
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null) {
                                    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                                    String responseBody = EntityUtils.toString(entity);
                                    resposeJson = new JSONObject(responseBody);
                                    rpCode = resposeJson.getString("Code");
                                    if (resposeJson != null) {
                                        if ("1".equals(rpCode)) {
                                            JSONObject bills = resposeJson.getJSONObject("Bills");
                                            JSONArray arrXjj = bills.getJSONArray("ArrXjj");
                                            for (int j = 0; j < arrXjj.length(); j++) {
                                                JSONObject xjj = arrXjj.getJSONObject(j);
                                                GlobalFunctions.insSqlByBean(className, xjj);
                                            }
                                            subSql = "";
                                            xjjbhs.clear();
                                            resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                                            JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                                        } else if ("0".equals(rpCode)) {
                                            JOptionPane.showMessageDialog(getOwner(), resposeJson.getString("Detail"));
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                logger.error(StackTraceToString.getExceptionTrace(e1));
                                String strMsg = getMessage("WebConnFailTips");
                                JOptionPane.showMessageDialog(getOwner(), strMsg);
                            }
                        }else{
                            sql = "INSERT INTO RC_XianJinJuanRule\n";
                            sql += String.format("(XianJinJuanNo,IsUsed,BeginTime,EndTime,[Disable],XianJinJuanType)  \n %s", subSql);

                            executeUpdateSql(sql);
                            subSql = "";
                            for (Integer xjjbh : xjjbhs) {
                                sql = String.format("SELECT PID FROM RC_XianJinJuanRule WHERE XianJinJuanNo='%s'\n", xjjbh);
                                Integer pid = (Integer) executeSqlRetObj(sql);
                                String className = "RC_XianJinJuanRule";
                                if (GlobalFunctions.isNeedToUpg(className)) {
                                    String classNameUpg = String.format("%sUpg", className);
                                    GlobalFunctions.insForUpg(className, classNameUpg, pid);
                                }
                            }
                            xjjbhs.clear();
                            resultTips = getMessage("BatchXianJinJuanAddDlg.AddIsSuccess");
                            JOptionPane.showMessageDialog(BatchXianJinJuanAddDlg.this, resultTips);
                        }
                    }
                }
            }

            // The parent is refreshed after all batches; the dialog itself stays open for another
            // range.
            if (perDlg != null) {
                perDlg.reflash();
            }
        }
    }

    /**
     * Hides and disposes the dialog without writing anything.
     */
    private class ActionForCancel extends AbstractAction {
        public ActionForCancel() {
            super(getMessage("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            BatchXianJinJuanAddDlg.this.setVisible(false);
            BatchXianJinJuanAddDlg.this.dispose();
        }
    }

    /**
     * Builds an Attr from the message key (skipped when the key is empty), the data type and the
     * name, and gets an input from the inherited createParaForInput. It then fixes the label width
     * to lenOfLabel.
     */
    private ParaForInputBase createPara(String labelStr, Attr.DataType dt, String nameInQuanJuCanShu, int lenOfLabel) {
        Attr attr = null;
        attr = new Attr();
        if (!labelStr.equals("")) {
            attr.setDspName(getMessage(labelStr));
        }
        attr.setDataType(dt);

        attr.setName(nameInQuanJuCanShu);
        ParaForInputBase para = createParaForInput(attr);
        Component c = para.getComponent();
        fixSize(para.getLabel(), new Dimension(lenOfLabel, ParaForInputBase.fixSizeForLable.height));
        if (c instanceof JTextField) {
            JTextField tf = (JTextField) c;
            if ("QiYeXinXi.xfsl".equals(labelStr)) {
                // For this key only, a document that accepts digits with at most one dot is
                // installed.
                tf.setDocument(new PlainDocument() {
                    @Override
                    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
                        String str = getText(0, getLength());
                        String strNew;
                        // The text that would result is built by splicing s in at offset before
                        // testing. "12" plus "." gives "12.", which is kept; "1.2" plus "." gives
                        // "1.2.", which is silently dropped.
                        strNew = str.substring(0, offset) + s + str.substring(offset, getLength());
                        Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");
                        Matcher m = pt.matcher(strNew);
                        if (m.find()) {
                            super.insertString(offset, s, a);
                        }
                    }
                });
            }
        }
        else if (c instanceof JCheckBox) {
            // Checkbox inputs are rearranged into a 25-pixel box on the left with the label
            // filling the rest, left-aligned.
            JCheckBox cbx = (JCheckBox) c;
            fixSize(cbx, new Dimension(25, ParaForInputBase.fixSizeForComponent.height));
            para.getLabel().setHorizontalAlignment(SwingConstants.LEFT);
            para.getContentPanel().removeAll();
            para.getContentPanel().add(c, BorderLayout.WEST);
            para.getContentPanel().add(para.getLabel(), BorderLayout.CENTER);
        }
        return para;
    }

    /**
     * Runs the type query off the event thread, then builds the table on the event thread in
     * done(). Calling it again replaces the earlier table in tablePanel.
     */
    private void reflasTablePanel() {
        new SwingWorker<Void, Void>() {

            // Hands the query result from doInBackground to done(); SwingWorker runs done() only
            // after doInBackground has returned.
            List<Object[]> dataTmp;
            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT ID\n";
                sql += "\t,Name\n";
                sql += "\t,MianZhi\n";
                sql += "\t,XianZhi\n";
                sql += "\t,MaxAmt\n";
                sql += "\t,Disable\n";
                sql += "\t,PID\n";
                sql += "\tFROM RC_XianJinJuanType\n";
                // The column order here fixes the indexes used by getValueAt and by the commit's
                // PID read at index 6.
                sql += "\tORDER BY ID ASC\n";

                dataTmp = executeSqlRetList(sql);
                return null;
            }

            @Override
            protected void done() {
                // data, colNames and the model are swapped together on the event thread, so the
                // model never sees a half-updated list.
                data = dataTmp;
                colNames.clear();
                colNames.add(getMessage("BatchXianJinJuanAddDlg.id"));//编号
                colNames.add(getMessage("BatchXianJinJuanAddDlg.mc"));//类型名称
                colNames.add(getMessage("BatchXianJinJuanAddDlg.mz"));//面值
                colNames.add(getMessage("BatchXianJinJuanAddDlg.sfxz"));//是否限制
                colNames.add(getMessage("BatchXianJinJuanAddDlg.xzsl"));//限制数量
                colNames.add(getMessage("BatchXianJinJuanAddDlg.ty"));//停用
                tableModel = new TableModel();
                table = new CommonTable(tableModel);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                    }
                });
                // Single selection ensures getSelectedRow in the commit names exactly one type.
                table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                TableColumnModel cm = table.getColumnModel();
                cm.getColumn(0).setPreferredWidth(80);
                cm.getColumn(1).setPreferredWidth(130);
                cm.getColumn(2).setPreferredWidth(80);
                cm.getColumn(3).setPreferredWidth(100);
                cm.getColumn(4).setPreferredWidth(80);
                cm.getColumn(5).setPreferredWidth(80);
                table.setTableForwarOrder();
                // Clearing the panel before adding the new scroll pane keeps a refresh from
                // stacking a second table; updateUI redraws the swapped content.
                tablePanel.removeAll();
                tablePanel.setLayout(new BorderLayout());
                tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
                tablePanel.updateUI();
            }
        }.execute();
    }

    /**
     * Read-only view over data: colNames holds six entries, so the PID in index 6 is never shown
     * as a column.
     */
    private class TableModel extends AbstractTableModel {
        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        /**
         * The declared classes pick the JTable default renderers, so columns 3 and 5 show as
         * checkboxes and column 2 as a number.
         */
        @Override
        public Class<?> getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return BigDecimal.class;
                case 3:
                    return Boolean.class;
                case 4:
                    return Integer.class;
                case 5:
                    return Boolean.class;
                default:
                    return BigDecimal.class;
            }
        }

        @Override
        public String getColumnName(int col) {
            return colNames.get(col);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Columns 3 and 5 come from the query as Byte and are shown as true only when the byte
            // is 1.
            Object[] v = data.get(row);
            switch (col) {
                case 0:
                    return v[col];
                case 1:
                    return v[col];
                case 2:
                    return v[col];
                case 3:
                    return ((Byte) v[col]).byteValue() == 1;
                case 4:
                    return v[col];
                case 5:
                    return ((Byte) v[col]).byteValue() == 1;
                default:
                    return v[col];
            }
        }

        /**
         * No cell is editable, so JTable's editors never call setValueAt.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Boolean values for columns 3 and 5 are stored back as Byte 1 or 0, mirroring
            // getValueAt.
            Object[] v = data.get(row);
            switch (col) {
                case 0:
                    data.get(row)[col] = value;
                case 1:
                    data.get(row)[col] = value;
                case 2:
                    data.get(row)[col] = value;
                case 3:
                    if ((Boolean) value) {
                        v[col] = Byte.valueOf("1");
                    } else {
                        v[col] = Byte.valueOf("0");
                    }
                    break;
                case 4:
                    data.get(row)[col] = value;
                case 5:
                    if ((Boolean) value) {
                        v[col] = Byte.valueOf("1");
                    } else {
                        v[col] = Byte.valueOf("0");
                    }
                    break;
                default:
                    data.get(row)[col] = value;
                    break;
            }
        }
    }

    /*
     * 表格数据
     */
    private List<String> colNames = new Vector<>();
    /**
     * Rows from the type query, each an Object[] in SELECT order; replaced as a whole by the
     * worker's done().
     */
    private List<Object[]> data = new Vector<>();
    /**
     * Input fields created by crtInitSetPanel and crtRulePanel; they are null until init has built
     * the panels.
     */
    private ParaForInputBase pStartTime;
    private ParaForInputBase pStopTime;
    private ParaForInputBase pTingYong;
    private ParaForInputBase pStartNo;
    private ParaForInputBase pStopNo;
    /**
     * Set from outside through setPerDlg.
     */
    private DspBeanBaseDlg perDlg;
    /**
     * Writes the begin and end dates into the generated INSERT rows.
     */
    protected SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses the default start and end times built in crtInitSetPanel.
     */
    protected SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
