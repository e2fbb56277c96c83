/*
 * Shows one WeChat takeaway bill as a rendered report inside a modal, undecorated, rounded popup
 * and lets the user print it or close it. initComponents builds the title, report area and button
 * column, and reflash(billID) then fills the report area. It does this by running a DriverHandler
 * in a SwingWorker off the event thread. The print button queues a print job through the action
 * manager using the same parameters, and both buttons end by hiding and disposing the dialog.
 * reportPanel is created only in initComponents, so that call must come before reflash.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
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
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class WXBillDetailDlg extends PopDlgBase {
    private JPanel reportPanel;
    /**
     * Bill id shared by report generation and printing; it is set only through reflash, so
     * printing before any reflash sends a null id.
     */
    private Integer billID;

    /**
     * Kept as a field so the Escape key handler can trigger the same close action by clicking it.
     */
    private ButtonWrapper cancelBtn;

    public WXBillDetailDlg() {

    }

    public WXBillDetailDlg(Window owner) {
        super(owner);
    }

    public synchronized void initComponents() {
        TransparentPanel contentPane = new TransparentPanel();
        contentPane.setLayout(new java.awt.BorderLayout());
        contentPane.add(createTitlePanel(), java.awt.BorderLayout.NORTH);
        contentPane.add(createReportPanel(), java.awt.BorderLayout.CENTER);
        contentPane.add(createBtnPanel(), java.awt.BorderLayout.EAST);

        this.setContentPane(PanelWraper.wraper(contentPane));
        ((JPanel) getContentPane()).setBorder(null);
        ((JPanel) getContentPane()).setOpaque(false);
        this.setUndecorated(true);

        this.setModal(true);
        this.setPreferredSize(new Dimension(560, 700));
        this.setResizable(false);
        // pack must run before the window shape is set, because the rounded rectangle is sized
        // from getWidth and getHeight, which here reflect the 560 by 700 preferred size.
        this.pack();

        this.setLocationRelativeTo(null);

        // Clips the window to a rectangle with 20-pixel arc corners, and the non-opaque setting
        // lets the cut-off corners show through.
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);

        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    cancelBtn.doClick();
                    break;
                }
            }

        });
    }

    /**
     * Stores the id before starting the worker, because the background task reads the field rather
     * than taking the id as an argument.
     */
    public void reflash(Integer billID) {
        this.billID = billID;
        reflashReportPanel();
    }

    /**
     * 重新生成报表view
     */
    private void reflashReportPanel() {
        // The report is generated on a worker thread so the dialog stays responsive, and done then
        // swaps the result into reportPanel on the event dispatch thread.
        new SwingWorker<Void, Void>() {
            private JPanel jasperPrint;

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    Map paras = new HashMap();
                    // Starts from the common parameter map and then adds the bill id under the
                    // placeholder key the report template substitutes.
                    paras.putAll(getActionManager().getBingTaiAction().getComPara());
                    paras.put("{@BillPID}", billID);

                    Prn_PrintJob printJob = new Prn_PrintJob();
                    printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
                    printJob.setType(PrintBillType.WXWaiMai);
                    // The parameters are stored on the job as a serialized blob, which is the form
                    // DriverHandler reads from the current job.
                    printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

                    DriverHandler printHandler = new DriverHandler();
                    printHandler.setSessionFactory(getSessionFactory());
                    printHandler.setCurJob(printJob);
                    jasperPrint = printHandler.genPanel();
                    jasperPrint.setBackground(Color.white);
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }

                return null;

            }

            @Override
            protected void done() {
                // Old content is always removed first, so a failed refresh blanks the previous
                // bill instead of leaving it displayed.
                reportPanel.removeAll();
                reportPanel.setLayout(new BorderLayout());
                if (jasperPrint != null) {
                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                }
                // updateUI forces the replaced child to be laid out and repainted now that the
                // panel's contents have changed.
                reportPanel.updateUI();

            }

        }.execute();

    }

    /**
     * 标题
     */

    private JPanel createTitlePanel() {
        JLabel l = new JLabel("微信外卖单");
        l.setFont(getFontInTextBox());
        l.setForeground(Color.white);
        l.setHorizontalAlignment(JLabel.CENTER);
        l.setVerticalAlignment(JLabel.CENTER);
        l.setBorder(null);
        l.setOpaque(false);

        JPanel panel = new TransparentPanel(new BorderLayout());
        panel.add(l, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, 0, gapInBorder, 0));

        return panel;
    }

    /**
     * 创建订单内容view
     */
    private JComponent createReportPanel() {
        reportPanel = new JPanel();
        reportPanel.setBackground(Color.white);

        return PanelWraper.getEmptyBordPanel(reportPanel, 0, gapInBorder, gapInBorder, 0);
    }

    /**
     * 构建按钮panel
     */
    private JPanel createBtnPanel() {
        // Constructed before the layout so the field is already set when initComponents installs
        // the Escape listener.
        cancelBtn = new ButtonWrapper(new CanceltAction(), noBtnBg);

        GridBagLayoutEx gx = new GridBagLayoutEx(16, 2, new Insets(0, 6, 6, 6));
        gx.addComponent(new ButtonWrapper(new PrintAction(), okBtnBg), 0, 12, 2, 2);
        gx.addComponent(cancelBtn, 0, 14, 2, 2);

        JPanel panel = new TransparentPanel();
        fixSize(panel, new Dimension(160, 0));

        gx.doLayout(panel);

        setComponentsFont(panel, getFontInBtn());

        return panel;
    }

    /**
     * 打印按钮
     */
    private class PrintAction extends AbstractAction {
        PrintAction() {
            super(getStr("BookBillDetailDlg.prn"));
        }

        public void actionPerformed(ActionEvent arg0) {
            Map paras = new HashMap();
            // Rebuilds the same parameter map as the preview, so the printed bill matches the bill
            // currently shown.
            paras.putAll(getActionManager().getBingTaiAction().getComPara());
            paras.put("{@BillPID}", billID);
            ActionBase ac = getActionManager().getJiaoBanAction();
            ac.createLMLPrintJob(PrintBillType.WXWaiMai, paras, null);
            // The success message appears as soon as the job has been created, after which the
            // dialog closes itself.
            showMessageDialog(getStr("printer.sucess"));
            setVisible(false);
            dispose();
        }

    }

    /**
     * 取消按钮
     */
    private class CanceltAction extends AbstractAction {
        CanceltAction() {
            super(getStr("QuXiao"));
        }

        public void actionPerformed(ActionEvent arg0) {
            // Hiding before dispose ends the modal wait of whoever opened the dialog, then
            // releases its native window resources.
            setVisible(false);
            dispose();
        }

    }

}
