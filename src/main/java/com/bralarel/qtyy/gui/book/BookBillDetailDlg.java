/*
 * Shows one bill's order report as a preview inside a modal, undecorated, round-cornered popup,
 * with buttons to print the bill, to queue CPBM dish print jobs, or to close. After initComponents
 * has built the layout, a caller passes a bill ID to reflash. reflash stores the ID and starts a
 * SwingWorker. The worker puts the shared parameters and the bill ID into a print job and has a
 * DriverHandler render it into a panel off the event thread. It then swaps that panel into
 * reportPanel on the event thread. All three button actions read the billID set by the last
 * reflash call.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 账单详情对话框
 *
 */
public class BookBillDetailDlg extends PopDlgBase {

    /**
     * Built by createReportPanel during initComponents, and its children are replaced by each
     * worker's done(), so initComponents must run before reflash.
     */
    private JPanel reportPanel;
    // 账单ID号
    private String billID;
    /**
     * Kept as fields so the key listener can press them for Enter and Escape.
     */
    private ButtonWrapper confirmBtn;
    private ButtonWrapper cancelBtn;

    public BookBillDetailDlg() {
    }

    public BookBillDetailDlg(Window owner) {
        super(owner);
    }

    @Override
    public synchronized void initComponents() {
        // Title goes on top, the report fills the centre and the button column sits on the right.
        TransparentPanel contentPane = new TransparentPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createTitlePanel(), BorderLayout.NORTH);
        contentPane.add(createReportPanel(), BorderLayout.CENTER);
        contentPane.add(createBtnPanel(), BorderLayout.EAST);

        this.setContentPane(PanelWraper.wraper(contentPane));
        ((JPanel) this.getContentPane()).setBorder(null);
        ((JPanel) this.getContentPane()).setOpaque(false);
        this.setUndecorated(true);
        this.setModal(true);
        // The size is fixed and resizing is off, so the rounded window shape computed below keeps
        // matching the window.
        this.setPreferredSize(new Dimension(560, 700));
        this.setResizable(false);
        this.pack();
        this.setLocationRelativeTo(null);

        // Uses the width and height set by pack, so it must come after pack; the corners are
        // rounded with 20-pixel arcs.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
        // A non-opaque window lets the transparent panels and the rounded corners show through.
        AWTUtilities.setWindowOpaque(this, false);

        // 本对话框的快捷键
        this.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        confirmBtn.doClick();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        cancelBtn.doClick();
                        break;
                }
            }
        });
    }

    /**
     * 输入账单进行显示
     * 
     * @param billID
     *            账单ID号
     */
    public void reflash(String billID) {
        // The report rebuild runs asynchronously, so this returns before the new preview is shown.
        this.billID = billID;
        reflashReportPanel();
    }

    /**
     * 重新显示账单
     */
    private void reflashReportPanel() {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            // Holds the rendered report; stays null if generation throws, and then done() leaves
            // the report area empty.
            private JPanel jasperPrint;

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    Map<String, Object> paras = new HashMap<String, Object>();
                    // 系统/公用参数
                    paras.putAll(getActionManager().getBingTaiAction().getComPara());
                    // 订单账单号
                    paras.put("{@BillID}", billID);

                    // 封装打印任务
                    Prn_PrintJob printJob = new Prn_PrintJob();
                    printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
                    printJob.setType(PrintBillType.OrderBill);
                    // The parameter map travels inside the job as a blob rather than as a live
                    // map.
                    printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

                    // 直接生成预览界面
                    DriverHandler printHandler = new DriverHandler();
                    printHandler.setSessionFactory(BookBillDetailDlg.this.getSessionFactory());
                    printHandler.setCurJob(printJob);

                    // 获得打印界面
                    jasperPrint = printHandler.genPanel();
                    jasperPrint.setBackground(Color.white);
                } catch (Exception e) {
                    // The exception is logged and swallowed, so done() still runs and just shows a
                    // blank report.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event thread, so the Swing changes are made here, never in
                // doInBackground; the old report is removed first so repeated reflash calls don't
                // stack panels.
                reportPanel.removeAll();
                reportPanel.setLayout(new BorderLayout());
                if (jasperPrint != null) {
                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                }

                // Makes Swing lay out and repaint the panel after its child was swapped.
                reportPanel.updateUI();
            }
        };

        // Starts the background work; it runs again on every reflash call.
        worker.execute();
    }

    /**
     * 创建对话框标题栏
     * 
     * @return
     */
    private JPanel createTitlePanel() {
        // 标题Label
        JLabel titleLabel = new JLabel(getStr("BookBillDetailDlg.title"));
        titleLabel.setFont(getFontInTextBox());
        titleLabel.setForeground(Color.white);
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setVerticalAlignment(JLabel.CENTER);
        titleLabel.setBorder(null);
        titleLabel.setOpaque(false);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(titleLabel, BorderLayout.CENTER);
        // Only vertical padding of gapInBorder is added around the title.
        panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, 0, gapInBorder, 0));

        return panel;
    }

    /** 创建报表面板 */
    private JComponent createReportPanel() {
        // 创建报表显示的容器
        reportPanel = new JPanel();
        reportPanel.setBackground(Color.white);

        // 包装报表面板并设置边距
        return PanelWraper.getEmptyBordPanel(reportPanel, 0, gapInBorder, gapInBorder, 0);
    }

    private JPanel createBtnPanel() {
        // 创建按钮
        confirmBtn = new ButtonWrapper(new PrintAction(), okBtnBg);
        cancelBtn = new ButtonWrapper(new CanceltAction(), noBtnBg);

        // Arguments to addComponent are column, row, width and height, so the three 2x2 buttons
        // stack at rows 10, 12 and 14 of the column.
        GridBagLayoutEx gx = new GridBagLayoutEx(16, 2, new Insets(0, 6, 6, 6));
        gx.addComponent(new ButtonWrapper(new PrnToCpbm(), okBtnBg), 0, 10, 2, 2);
        gx.addComponent(confirmBtn, 0, 12, 2, 2);
        gx.addComponent(cancelBtn, 0, 14, 2, 2);

        JPanel panel = new TransparentPanel();
        // The button column is fixed to 160 pixels wide.
        fixSize(panel, new Dimension(160, 0));
        gx.doLayout(panel);

        setComponentsFont(panel, getFontInBtn());

        return panel;
    }

    /**
     * 打印单据
     */
    private class PrintAction extends AbstractAction {

        PrintAction() {
            super(getStr("BookBillDetailDlg.prn"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Builds the same parameter map that the preview uses, so the printed bill matches
            // what is displayed.
            Map<String, Object> paras = new HashMap<String, Object>();

            // 系统/公用参数
            paras.putAll(getActionManager().getBingTaiAction().getComPara());
            // 订单账单号
            paras.put("{@BillID}", billID);

            ActionBase ac = getActionManager().getJiaoBanAction();
            ac.createLMLPrintJob(PrintBillType.OrderBill, paras, null);

            // The success message is shown as soon as createLMLPrintJob returns, and the dialog
            // then closes.
            showMessageDialog(getStr("printer.sucess"));

            // 关掉窗口
            setVisible(false);
            dispose();
        }
    }

    private class CanceltAction extends AbstractAction {

        CanceltAction() {
            super(getStr("QuXiao"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // 关掉窗口
            setVisible(false);
            dispose();
        }
    }

    /**
     * 为账单中的菜品生成CPBM打印任务
     * 
     * 
     */
    private class PrnToCpbm extends AbstractAction {

        public PrnToCpbm() {
            super(getStr("BookBillDetailDlg.prnToCPBM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // 查询消费单中的菜品
            String safeBillID = billID == null ? null : billID.replace("'", "''");
            String sql = "";
            sql += "SELECT xfcp.PID\n";
            sql += "FROM XiaoFeiCaiPingOrder xfcp\n";
            sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", safeBillID);

            // Collects the PIDs of every dish row whose bill matches the given ID.
            List<Integer> xfcpPids = executeSqlRetList(sql);

            // 如果菜品列表无数据，提示用户找不到相应的菜品
            if (xfcpPids.isEmpty()) {
                showMessageDialog(getStr("BookBillDetailDlg.prnToCPBMNotFood"));
                return;
            }

            // 提示用户是否继续
            int result = showConfirmDialog(getStr("BookBillDetailDlg.prnToCPBMTips"));
            // Only an explicit OK creates jobs; cancel or closing the prompt returns without
            // changes.
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            // 通过开台动作生成打印任务
            ActionBase ac = getActionManager().getKaiTaiAction();
            // The replace string is set on the action before the job call, which then receives the
            // DCD type, the bill ID and the dish PIDs found above.
            ac.setReplaceStr("Order");
            ac.createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, billID, xfcpPids);

            showMessageDialog(getStr("BookBillDetailDlg.prnToCPBMSucc"));
        }

    }
}
