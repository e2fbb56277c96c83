/*
 * A modal dialog that previews the member birthday report for a chosen date and can print it. The
 * date comes from a read-only field built by a ParaForInputDate editor. The preview is rebuilt on
 * a SwingWorker whenever text is inserted into the date field, whenever the dialog is shown, and
 * when the refresh button is pressed; the finished panel is then swapped into the report area.
 * Printing does not reuse the preview: it submits a separate print job of the same bill type, with
 * the date as a parameter. initComponents must run first, because showing the dialog and
 * refreshing use the panel and field it creates.
 */
package com.bralarel.qtyy.gui.member;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.ParaForInputDate;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 会员生日
 */
public class MemberBirthdayDlg extends PopDlgBase {
        /**
         * Emptied and filled again by the done step of refreshReport on each refresh.
         */
        private JPanel reportPanel;
        private JTextField dateField;
        public MemberBirthdayDlg()
        {
                super();
        }
        
        public MemberBirthdayDlg(Window owner)
        {
                super(owner);
        }
        
        /**
         * The title goes at the top, and the center holds the date filter, the report and the
         * buttons; the wrapping border has no top gap.
         */
        public void initComponents()
        {
                
                /*主布局*/
                TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5, 5));
                // 标题显示于上面
                contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
                // 中间显示报表
                contentPane.add(createCenterPanel(), BorderLayout.CENTER);
                
                contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder,
                                gapInBorder, gapInBorder);
                
                setContentPane(PanelWraper.wraper(contentPane));
                
                setDlgProps();
                
                AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(),
                                getHeight(), 20d, 20d));
                AWTUtilities.setWindowOpaque(this, false);
        }
        
        /**
         * Each time the dialog is shown, a refresh is started. The worker runs asynchronously, so
         * the window can appear before the preview is ready. Hiding the dialog does not refresh.
         */
        public void setVisible(boolean visible)
        {
                if (visible)
                {
                        refreshReport();
                }
                super.setVisible(visible);
        }
        
        /**
         * 设置对话框属性
         */
        private void setDlgProps()
        {
                setUndecorated(true);
                setModal(true);
                // A fixed 560x700 size, whatever the screen size.
                setPreferredSize(new Dimension(560, 700));
                setResizable(false);
                pack();
                setLocationRelativeTo(null);
        }
        
        /**
         * 创建标题面板
         */
        private JPanel createNorthTitlePanel()
        {
                // 标题
                JLabel titleLabel = new JLabel(getStr("MemberBirthdayDlg.title"));
                titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
                titleLabel.setFont(getFontInTextBox());
                titleLabel.setOpaque(false);
                titleLabel.setForeground(Color.white);
                titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
                
                JPanel panel = new TransparentPanel(new BorderLayout());
                panel.add(titleLabel, BorderLayout.CENTER);
                
                return panel;
        }
        
        
        /**
         * 创建指定时间面板
         */
        private JPanel createDatePanel()
        {
                // Describes a DATE parameter so that ParaForInputDate builds a date editor and its
                // label.
                Attr attrDate = new Attr();
                attrDate.setDspName(getStr("HourBaoBiaoDlg.date"));
                attrDate.setType(Attr.AttrType.commomAttr);
                attrDate.setDataType(Attr.DataType.DATE);
                
                ParaForInputDate date = new ParaForInputDate(attrDate);
                date.setIwd(IWD.getInstance());
                date.setMessageSource(getMessageSource());
                date.init();
                
                JLabel dateLbl = date.getLabel();
                dateLbl.setFont(getFontInTextBox());
                dateLbl.setForeground(FONT_COLOR);
                dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
                fixSize(dateLbl, new Dimension(120, comHigth));
                
                dateField = (JTextField) date.getComponent();
                // The field cannot be typed into, so its text changes only in code, and each
                // insertion triggers the listener below.
                dateField.setEditable(false);
                dateField.setBorder(null);
                dateField.setFont(getFontInTextBox());
                dateField.setHorizontalAlignment(JTextField.LEFT);
                // Only insertions start a refresh, so clearing the field on its own does not
                // rebuild the report.
                dateField.getDocument().addDocumentListener(
                        new DocumentListener() {
                            public void removeUpdate(DocumentEvent e) {
                            }

                            public void insertUpdate(DocumentEvent e) {
                                refreshReport();
                            }

                            public void changedUpdate(DocumentEvent e) {
                            }
                        });
                
                JPanel panel = new TransparentPanel();
                panel.setLayout(new BorderLayout(13, 13));

                JPanel tfImgPanel = new JPanel();
                tfImgPanel.setBackground(Color.white);
                fixSize(tfImgPanel, new Dimension(0, comHigth));
                fixSize(panel, new Dimension(0, comHigth));
                tfImgPanel.setLayout(new BorderLayout(10, 10));
               
               
                dateLbl.setOpaque(false);
                dateField.setOpaque(false);
                
                tfImgPanel.add(dateLbl, BorderLayout.WEST);
                tfImgPanel.add(dateField, BorderLayout.CENTER);
                panel.add(tfImgPanel, BorderLayout.CENTER);
                return panel;
        }
        
        /**
         * 创建中间面板
         */
        private JPanel createCenterPanel()
        {
                JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
                panel.add(crtFillterPanel(), BorderLayout.NORTH);
                panel.add(createReportPanel(), BorderLayout.CENTER);
                panel.add(createOperationBtnPanel(), BorderLayout.EAST);
                
                return panel;
        }
        
        /**
         * 创建过滤面板
         */
        private JPanel crtFillterPanel()
        {
            // The filter area currently holds only the date panel.
            return createDatePanel();
        }
        
        /**
         * 创建报表面板
         */
        private JPanel createReportPanel()
        {
                reportPanel = new JPanel();
                reportPanel.setBackground(Color.white);
                return reportPanel;
        }
        
        /**
         * 创建功能按钮面板
         */
        private JPanel createOperationBtnPanel()
        {
                // 打印
                ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), okBtnBg);
                printerBtn.setFont(getFontInBtn());
                // 刷新
                ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(), okBtnBg);
                confirmBtn.setFont(getFontInBtn());
                // 取消
                ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);
                
                // A 2-column by 8-row grid with the buttons in rows 5 to 7, so they sit at the
                // bottom of the 160-pixel-wide column.
                GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(6, 6, 0, 0));
                gx.addComponent(printerBtn, 0, 5, 2, 1);
                gx.addComponent(confirmBtn, 0, 6, 2, 1);
                gx.addComponent(cancelBtn, 0, 7, 2, 1);
                
                JPanel panel = new TransparentPanel();
                fixSize(panel, new Dimension(160, 0));
                
                gx.doLayout(panel);
                setComponentsFont(panel, getFontInBtn());
                return panel;
        }
        
        
        /**
         * 获取打印Panel
         */
        @SuppressWarnings("unchecked")
        private JPanel getJasperPrint()
        {
                // Copies the common parameters into a new map, so adding the date does not change
                // the action's own map. The map is serialized into a MemberBirthday print job
                // built in memory and stamped with the current time, and DriverHandler renders
                // that job as a panel.
                ActionBase action = getActionManager().getKaiTaiAction();
                Map<String, Object> paras = new HashMap<String, Object>();
                paras.putAll(action.getComPara());
                paras.put("{@Date}", dateField.getText());


                Prn_PrintJob printJob = new Prn_PrintJob();
                printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
                printJob.setType(PrintBillType.MemberBirthday);
                printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
                
                DriverHandler printHandler = new DriverHandler();
                printHandler.setSessionFactory(getSessionFactory());
                printHandler.setCurJob(printJob);
                
                JPanel reportContent = printHandler.genPanel();
                reportContent.setBackground(Color.white);
                return reportContent;
        }
        
        /**
         * 刷新报表
         */
        private void refreshReport()
        {
                // getJasperPrint runs off the event thread in doInBackground, and done runs on the
                // event thread to swap the content. If getJasperPrint throws, jasperPrint stays
                // null and the report area is left empty. When refreshes overlap, the one that
                // finishes last decides what is shown.
                new SwingWorker<Void, Void>() {
                        JPanel jasperPrint;
                        protected Void doInBackground() throws Exception {
                                jasperPrint = getJasperPrint();
                                return null;
                        }
                        
                        protected void done() {
                                reportPanel.removeAll();
                                reportPanel.setLayout(new BorderLayout());
                                if (jasperPrint != null)
                                {
                                    reportPanel.add(jasperPrint, BorderLayout.CENTER);
                                }
                                // Makes the panel lay out and repaint again after its children are
                                // replaced.
                                reportPanel.updateUI();
                        }
                }.execute();
        }
        
        
        /**
         * 打印
         */
        class PrinterAction extends AbstractAction
        {
                public PrinterAction()
                {
                        super(getStr("HourBaoBiaoDlg.printer"));
                }
                
                public void actionPerformed(ActionEvent e)
                {
                    // Takes the common parameters from the BingTai action, puts the date into the
                    // map that getComPara returns, and creates a MemberBirthday print job. The
                    // success message appears as soon as createLMLPrintJob returns.
                    ActionBase action = getActionManager().getBingTaiAction();
                    Map<String, Object> paras = action.getComPara();
                    paras.put("{@Date}", dateField.getText());
                    
                    action.createLMLPrintJob(PrintBillType.MemberBirthday, paras, null);
                    showMessageDialog(getStr("printer.sucess"));
                }
        }
        
        
        /**
         * 刷新
         */
        class RefreshAction extends AbstractAction
        {
                public RefreshAction()
                {
                        super(getStr("Reflash"));
                }
                
                public void actionPerformed(ActionEvent e)
                {
                        refreshReport();
                }
        }
        
        
        /**
         * 取消
         */
        class CancelAction extends AbstractAction
        {
                public CancelAction()
                {
                        super(getStr("HourBaoBiaoDlg.cancel"));
                }
                
                /**
                 * Hides the dialog before disposing it; the overridden setVisible refreshes only
                 * when showing, so closing starts no report build.
                 */
                public void actionPerformed(ActionEvent e)
                {
                        setVisible(false);
                        dispose();
                }
        }
        
        private static final String okBtnBg = getImgPath("button_backgroup/",
                        "3r.png");
        private static final String noBtnBg = getImgPath("button_backgroup/",
                        "1r.png");
}
