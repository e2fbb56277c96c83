/*
 * Shows a modal, undecorated dialog with an hour-by-hour sales report over a range of business
 * dates, optionally for one table, and lets the user print it. Showing the dialog, the refresh
 * button, either check box and a changed table choice all call refreshReport. Its background
 * worker reads the starting hour of business, queries checked-out bills grouped by hour, fills
 * datas and the totals, turns them into report parameters and renders a panel through
 * DriverHandler. The check boxes choose whether bills are grouped by opening time or by checkout
 * time, and store that choice in the g_BillJieZhangShiJian setting. Printing reuses datas and the
 * totals from the last refresh.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;
import com.bralarel.qtyy.util.ICheckBox;
import com.bralarel.qtyy.util.ParaForInputDate;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class HourBaoBiaoDlg extends PopDlgBase {
    
    
    /**
     * The two boxes are kept in opposite states: each action sets the other box to the inverse of
     * its own, and getDayXiaoShouDatas reads icbxJieZhangShiJian to choose the time column.
     */
    private ICheckBox icbxKaiTaiShiJian;
    private ICheckBox icbxJieZhangShiJian;
    
    
    private ButtonWrapper btnTaiHao;
    
    /**
     * Empty placeholder that done() clears and refills with the rendered report on each refresh.
     */
    private JPanel reportPanel;
    
    
    public HourBaoBiaoDlg() {
        
    }
    
    
    public HourBaoBiaoDlg(Window owner) {
        super(owner);
    }

    
    /**
     * Order matters here: setDlgProps packs the dialog before the window shape is set, so getWidth
     * and getHeight give the packed 560 by 700 size rather than zero.
     */
    @Override
    public void initComponents() {
        TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5, 5));
        contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
        contentPane.add(createCenterPanel(), BorderLayout.CENTER);
        
        contentPane = PanelWraper.getEmptyBordPanel(contentPane, 
                                                    0, gapInBorder, gapInBorder, gapInBorder);
        setContentPane(PanelWraper.wraper(contentPane));
        
        setDlgProps();
        
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
    }

    
    @Override
    public void setVisible(boolean b) {
        // The refresh is started before super.setVisible because showing a modal dialog blocks
        // until it is hidden.
        if( b ) {
            refreshReport();
        }
        super.setVisible(b);
    }
    
    
    private void setDlgProps() {
        // setUndecorated must come before pack, because pack makes the dialog displayable and
        // Swing rejects the change after that.
        setUndecorated(true);
        setModal(true);
        setPreferredSize(new Dimension(560, 700));
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
    }
    
    
    private JPanel createNorthTitlePanel() {
        titleLabel = new JLabel(getStr("HourBaoBiaoDlg.title"));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFont(getFontInTextBox());
        titleLabel.setOpaque(false);
        titleLabel.setForeground(Color.white);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(titleLabel, BorderLayout.CENTER);
        return panel;
    }
    
    
    private JPanel createDatePanel() {
        JPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 2));
                
        // These fields are read by the query and by setReportParas on every refresh, so they must
        // exist before the first refresh that setVisible(true) starts.
        beginDate = DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
        endDate = DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.endDate"));
        
        panel.add(DeptYYBaoBiaoDlg.createDateChoseP(beginDate));
        panel.add(DeptYYBaoBiaoDlg.createDateChoseP(endDate));
        return panel;
    }
    
    
    private JPanel createTblPanel() {
        JLabel dateLbl = new JLabel(getStr("CaiXinXiPanel.fangTaiName"));     //档台名称标签
        dateLbl.setFont(getFontInTextBox());
        dateLbl.setForeground(FONT_COLOR);
        dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
        dateLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(dateLbl, new Dimension(120, comHigth));
           
        btnTaiHao = new ButtonWrapper(new TaiHaoAction()); //档台名称按钮
        btnTaiHao.setFont(getFontInTextBox());
        JButton btn = (JButton) btnTaiHao.getComponet();
        btn.setHorizontalAlignment(SwingConstants.LEFT);
        
        JPanel panel = new TransparentPanel();
        panel.setLayout(new BorderLayout(13, 13));
        
        JPanel tfImgPanel = new JPanel();                 //档台名称位置
        tfImgPanel.setBackground(Color.WHITE);                  //设置为白色
        PopDlgBase.fixSize(tfImgPanel, new Dimension(0, comHigth)); //设置大小
        PopDlgBase.fixSize(panel, new Dimension(0, comHigth)); //设置大小
        tfImgPanel.setLayout(new BorderLayout(10, 10));   //设置为BorderLayout布局
        
        dateLbl.setOpaque(false);
        btnTaiHao.setOpaque(false);
        
        tfImgPanel.add(dateLbl, BorderLayout.WEST);       //添加档台名称label
        tfImgPanel.add(btnTaiHao, BorderLayout.CENTER);   //添加档台名称按钮
        
        panel.add(tfImgPanel, BorderLayout.CENTER);
        
        return panel;
    }
    
    
    private JPanel createCenterPanel() {
        JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
        panel.add(crtFilterPanel(), BorderLayout.NORTH);
        panel.add(createReportPanel(), BorderLayout.CENTER);
        panel.add(createOperationBtnPanel(), BorderLayout.EAST);
        return panel;
    }

    
    private JPanel crtFilterPanel() {
        JPanel paneTbl = createTblPanel();
        PopDlgBase.fixSize(paneTbl, new Dimension(0, 50));
        
        JPanel panel = new TransparentPanel(new BorderLayout(0, 2));
        panel.add(createDatePanel(), BorderLayout.CENTER);
        panel.add(paneTbl, BorderLayout.SOUTH);
        return panel;
    }
    
    
    private JPanel createReportPanel() {     
        reportPanel = new JPanel();
        reportPanel.setBackground(Color.white);
        return reportPanel;
    }
    
    
    private JPanel createOperationBtnPanel() {
        // When this box ends up selected, false is stored in g_BillJieZhangShiJian, both in memory
        // and through getQjcsManager. The other box is then cleared and the report refreshed.
        icbxKaiTaiShiJian = new ICheckBox(new AbstractAction(getStr("DayBaoBiaoDlg.KaiTaiShiJian")) {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                QJCSInMemManager.getInstance().setPara(QJCSManager.g_BillJieZhangShiJian,
                        !icbxKaiTaiShiJian.getSelected());
                getQjcsManager().setBoolValue(QJCSManager.g_BillJieZhangShiJian,
                        !icbxKaiTaiShiJian.getSelected());
                icbxJieZhangShiJian.setSelected(!icbxKaiTaiShiJian.getSelected());
                refreshReport();
            }
        });
        icbxKaiTaiShiJian.setFont(getFontInTextBox());
        // The starting state comes from the in-memory setting. When the setting is unset it
        // defaults to false, so opening time starts selected.
        icbxKaiTaiShiJian.setSelected(!QJCSInMemManager.getInstance().getBoolValue(
                QJCSManager.g_BillJieZhangShiJian, false));
        
        
        icbxJieZhangShiJian = new ICheckBox(new AbstractAction(getStr("DayBaoBiaoDlg.JieZhangShiJian")) {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // This reads icbxKaiTaiShiJian before it is flipped below. Since the boxes held
                // opposite states, that old value matches this box's new one, so checking checkout
                // time stores true. Swapping the steps would store the wrong value.
                QJCSInMemManager.getInstance().setPara(QJCSManager.g_BillJieZhangShiJian,
                        icbxKaiTaiShiJian.getSelected());
                getQjcsManager().setBoolValue(QJCSManager.g_BillJieZhangShiJian,
                        icbxKaiTaiShiJian.getSelected());
                icbxKaiTaiShiJian.setSelected(!icbxJieZhangShiJian.getSelected());
                refreshReport();
            }
        });
        icbxJieZhangShiJian.setFont(getFontInTextBox());
        // This box is created after icbxKaiTaiShiJian and copies its state inverted, so the two
        // boxes start opposite.
        icbxJieZhangShiJian.setSelected(!icbxKaiTaiShiJian.getSelected());
        
        
        ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), okBtnBg);
        printerBtn.setFont(getFontInBtn());
                
        ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(), okBtnBg);
        confirmBtn.setFont(getFontInBtn());
                        
        ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);
                
        GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(6, 6, 0, 0));
        gx.addComponent(icbxKaiTaiShiJian, 0, 0, 2, 1);
        gx.addComponent(icbxJieZhangShiJian, 0, 1, 2, 1);
        gx.addComponent(printerBtn, 0, 5, 2, 1);
        gx.addComponent(confirmBtn, 0, 6, 2, 1);
        gx.addComponent(cancelBtn, 0, 7, 2, 1);
        
        JPanel panel = new TransparentPanel();
        PopDlgBase.fixSize(panel, new Dimension(160, 0));
        gx.doLayout(panel);
        
        setComponentsFont(panel, getFontInBtn());
        
        return panel;
    }
    
    
    /**
     * 获取营业开始时间
     */
    private int getBeginHour() throws Exception {
        // Reads the hour of KuaiChiShiJian for the YongCanShiDuan rows, smallest first. The result
        // must be an Integer; a null result fails at unboxing, which ends the refresh with an
        // error message.
        String sql = "";
        sql += " SELECT DATEPART(HH,KuaiChiShiJian) AS KYSJ   \n";
        sql += " FROM YongCanShiDuan \n";
        sql += " ORDER BY KYSJ ASC \n";

        return (Integer) executeSqlRetObj(sql);
    }
    
    
    /**
     * 每天按小时统计的营销报表
     */
    private List<Object[]> getDayXiaoShouDatas() throws Exception {
        // The column is one of two fixed names chosen by the check box. The same name goes into
        // both DATEPART clauses, so the SELECT and the GROUP BY agree.
        String fieldName = icbxJieZhangShiJian.getSelected() ? "JieZhangShiJian"
                : "KaiTaiShiJian";
        // The table chosen in the table dialog; empty for all tables.
        String taiMing = btnTaiHao.getText();
        
        String sql = "";
        sql += String.format(" SELECT DATEPART(HH,%s) xiaoShi  \n", fieldName);
        sql += " ,COUNT(1) danShu \n";
        sql += " ,SUM(YingshouJinE) jinE \n";
        sql += " FROM XiaoFeiDanEx \n";
        // Only bills in state 'YJZ', not settled by 'LJZ' and not hidden (Hide null or 0) are
        // counted.
        sql += " WHERE MaiDanZhuangTai = 'YJZ' \n";
        sql += " AND JieZhangFangShi <> 'LJZ' \n";
        sql += " AND ISNULL(Hide, 0) = 0 \n";
        // Together these two conditions keep YingYeRiQi within beginDate..endDate, with both days
        // included. DATEDIFF(DAY, d, begin) <= 0 means d is on or after begin, and DATEDIFF(DAY,
        // d, end) >= 0 means d is on or before end.
        sql += String.format(" AND  DATEDIFF(DAY,YingYeRiQi,'%s') <= 0 \n", beginDate.getValue());
        sql += String.format(" AND  DATEDIFF(DAY,YingYeRiQi,'%s') >= 0 \n", endDate.getValue());
        // The table name is bound as a parameter and is added only when a table is chosen. The
        // argument list on return must match whether the placeholder is present.
        if (!isNull(taiMing)) {
            sql += " AND TaiMing = ? \n";
        }
        sql += String.format(" GROUP BY DATEPART(HH,%s) \n", fieldName);
        sql += " ORDER BY xiaoShi ASC \n";

        // Each row is [hour, bill count, amount total]; setDayDataInReport casts these to Integer,
        // Integer and BigDecimal.
        return isNull(taiMing) ? executeSqlRetList(sql) : executeSqlRetList(sql, taiMing);
    }

    
    /**
     * 设置营销报表数据
     */
    private void setDayDataInReport(List<Object[]> dataList, int beginHour) {

        // Builds exactly 24 rows, starting at beginHour and wrapping after 23, then adds a
        // separator and a total row, so datas ends with 26 entries. With beginHour 10, rows 0..13
        // are 10:00..23:00 and rows 14..23 are 00:00..09:00.
        int allBiShu = 0;
        BigDecimal allJinE = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);

        datas.clear();
        int hour = beginHour;
        for (int i = 0; i < 24; i++) {

            String time;
            Integer biShu = 0;
            BigDecimal jinE = BigDecimal.ZERO.setScale(2,
                    BigDecimal.ROUND_HALF_UP);

            if (hour == 24) {
                hour = 0;
            }

            // Pads single-digit hours, so 7 becomes 07:00 while 15 stays 15:00.
            if (hour < 10) {
                time = String.format("0%d:00", hour);
            } else {
                time = String.format("%d:00", hour);
            }

            // The query groups by hour, so at most one row matches. An hour missing from dataList
            // keeps 0 bills and 0.00.
            for (Object[] v : dataList) {
                if ((Integer) v[0] == hour) {
                    biShu = (Integer) v[1];
                    jinE = (BigDecimal) v[2];
                    break;
                }
            }

            Object[] v = {time, biShu, jinE};
            datas.add(v);
            hour++;
        }
        
        Object[] line = {"--------", "--------", "--------"};

        // This sums only the 24 hourly rows. The separator and total are appended afterwards, and
        // the separator's strings would fail the casts. For example, 3 bills for 120.00 at 11:00
        // and 2 bills for 80.50 at 12:00 give totals of 5 and 200.50.
        for (Object[] object : datas) {
            allBiShu = allBiShu + (Integer) object[1];
            allJinE = allJinE.add((BigDecimal) object[2]);
        }
        Object[] allAmount = {getStr("HourBaoBiaoDlg.xshj"), allBiShu, allJinE};
        datas.add(line);
        datas.add(allAmount);
        // The totals are kept for setReportParas, which the print action calls without querying
        // again.
        allBills = allBiShu;
        allAmountJinE = allJinE;
    }
    
    
    private void setReportParas(Map<String, Object> paras) {
        
        // Requires setDayDataInReport to have run first, since this reads datas rows 0..23 and the
        // totals. Row i becomes {@Hour(i+1)}, so with beginHour 10, {@Hour1} is 10:00 and
        // {@Hour15} is 00:00. The separator and total rows are not passed.
        if( getUser() != null ) {
            paras.put("{@Operator}", getUser().getStaffName());
        }
        
        paras.put("{@Date}", sdfDate.format(beginDate.getValue()));
        paras.put("{@EndDate}", sdfDate.format(endDate.getValue()));
        paras.put("{@allBiShu}", allBills);
        paras.put("{@allJinE}", allAmountJinE);
        
        /*档台名称*/
        paras.put("{@TableName}", btnTaiHao.getText());
        
        /*各小时单数与金额*/
        for (int i = 0; i < 24; i++) {
            Object[] hourData = datas.get(i);

            int row = i + 1;
            String hour = String.format("{@Hour%d}", row);
            String billCount = String.format("{@BillCount%d}", row);
            String jinE = String.format("{@JinE%d}", row);

            paras.put(hour, hourData[0]);
            paras.put(billCount, hourData[1]);
            paras.put(jinE, hourData[2]);
        }
    }
        
    
    private JPanel getJasperPrint(Map<String, Object> paras) {
        // Builds a job of the same HourSalesReport type the print action uses, with the parameters
        // serialized into a blob. DriverHandler then renders it as a panel for on-screen display.
        Prn_PrintJob printJob = new Prn_PrintJob();
        printJob.setCreateTime(new Timestamp(System.currentTimeMillis())); // 当前时间
        printJob.setType(PrintBillType.HourSalesReport);
        printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
        
        DriverHandler printHandler = new DriverHandler();
        printHandler.setSessionFactory(getSessionFactory());
        printHandler.setCurJob(printJob);
        JPanel reportContent = printHandler.genPanel();
        reportContent.setBackground(Color.white);
        
        return reportContent;
    }
    
    
    private void refreshReport() {
        
        // Queries and rendering run on a SwingWorker thread; only done(), which runs on the event
        // thread, touches reportPanel.
        new SwingWorker<Void, Void>() {
            
            JPanel jasperPrint;

            @Override
            protected Void doInBackground() throws Exception {
        
                ActionBase action = getActionManager().getKaiTaiAction();
        
                Map<String, Object> paras = new HashMap<String, Object>();
                
                if( getUser() != null ) {
                    paras.put("{@Operator}", getUser().getStaffName());
                }
                
                // The common parameters of the KaiTai action are applied after the operator and
                // can replace it. setReportParas later writes the operator again, along with the
                // report-specific keys.
                paras.putAll(action.getComPara());
                
                // Order matters: the begin hour and the query rows feed setDayDataInReport, which
                // must fill datas and the totals before setReportParas reads them.
                int hour = getBeginHour();
                List<Object[]> dataList = getDayXiaoShouDatas();
                setDayDataInReport(dataList, hour);
                setReportParas(paras);
                jasperPrint = getJasperPrint(paras);

                return null;
            }
            
            
            // Runs on the event thread. If doInBackground threw, jasperPrint stays null, the
            // report area is left empty and the error is shown.
            @Override
            protected void done() {
                reportPanel.removeAll();
                reportPanel.setLayout(new BorderLayout());
                if( jasperPrint != null ) {
                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                }
                // updateUI reinstalls the panel's look-and-feel delegate, which also revalidates
                // and repaints it, so the new content appears.
                reportPanel.updateUI();
                try {
                    get();
                } catch (Exception e) {
                    // get() rethrows a failure from doInBackground wrapped in an
                    // ExecutionException, so getCause is the original exception.
                    showMessageDialog(String.valueOf(e.getCause()));
                }
            }
        }.execute();
    }
    
    
    /**
     * Prints the values left by the last refresh together with the BingTai action's common
     * parameters; no new query is run.
     */
    class PrinterAction extends AbstractAction {
        public PrinterAction() {
            super(getStr("HourBaoBiaoDlg.printer"));
        }


        @Override
        public void actionPerformed(ActionEvent arg0) {
            
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    ActionBase action = getActionManager().getBingTaiAction();
                    
                    Map<String, Object> paras = action.getComPara();
                    
                    // setReportParas writes straight into the map returned by getComPara.
                    setReportParas(paras);

                    // Uses the same HourSalesReport type that the on-screen report is rendered
                    // with.
                    action.createLMLPrintJob(PrintBillType.HourSalesReport, paras, null);
                    showMessageDialog(getStr("printer.sucess"));
                    
                    return null;
                }

                @Override
                protected void done() {
                    try {
                        get();
                    } catch (Exception e) {
                        showMessageDialog(String.valueOf(e.getCause()));
                    }
                }
            }.execute();
        }
    }
    
    
    class RefreshAction  extends AbstractAction {
        public RefreshAction() {
            super(getStr("Reflash"));
        }
        
        @Override
        public void actionPerformed(ActionEvent arg0) {
            refreshReport();
        }
    }
    
    
    class CancelAction extends AbstractAction {
        public CancelAction() {
            super(getStr("HourBaoBiaoDlg.cancel"));
        }
        
        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Hides the dialog before disposing it; the overridden setVisible takes the false
            // branch, so no refresh starts.
            setVisible(false);
            dispose();
        }
    }
    
    
    
    /**
     * Opens the table-choice dialog and reads its result once setVisible returns. If isDataChanged
     * is false, the filter and the report are left unchanged.
     */
    private class TaiHaoAction extends AbstractAction {
        public TaiHaoAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TaiOptionDlg dlg = getDlgManager().getTaiOptionDlg();
            dlg.reflash();
            dlg.setVisible(true);
            if (!dlg.isDataChanged())
                return;

            /*设置档台名称*/
            btnTaiHao.setText(dlg.getCurTaiName());

            refreshReport();
        }
    }    
    
    
    /**
     * Bill count and amount totals from the last setDayDataInReport, read by setReportParas.
     */
    private int allBills = 0;
    private BigDecimal allAmountJinE = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
    private ParaForInputDate beginDate;
    private ParaForInputDate endDate;
    /**
     * After each refresh this holds 24 hourly [time, count, amount] rows, a separator and a total.
     * The refresh worker writes it and the print worker reads it.
     */
    private List<Object[]> datas = new Vector<Object[]>();
    private JLabel titleLabel;
    
    private final static String okBtnBg = getImgPath("button_backgroup/", "3r.png");
    private final static String noBtnBg = getImgPath("button_backgroup/", "1r.png");
    
}
