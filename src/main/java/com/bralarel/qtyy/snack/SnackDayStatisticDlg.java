/*
 * Builds a modal, undecorated, rounded dialog for the day-end close: a title, three read-only
 * dates derived from the current business date, a report area and a column of action buttons. Each
 * time the dialog is shown, refreshReport renders the daily sales report on a SwingWorker. It uses
 * the KaiTai action's common parameters plus the business date text held in zhuanRudateField, and
 * swaps the result into reportPanel. The print button queues the same report type for that date.
 * The day-end button confirms, authenticates and runs the QingJi action before closing.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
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
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Modal dialog showing the daily sales report for the business date being closed, with print and
 * refresh.
 */
public class SnackDayStatisticDlg extends PopDlgBase {

	public SnackDayStatisticDlg() {
		super();
	}
	
	public SnackDayStatisticDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		TransparentPanel contentPane = new TransparentPanel(new BorderLayout(
				5, 5));
		contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);

		contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder,
				gapInBorder, gapInBorder);
		setContentPane(PanelWraper.wraper(contentPane));

		// setDlgProps packs and centers the dialog first, so the window shape below is sized to
		// the packed 560 by 700 dialog.
		setDlgProps();
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}

	@Override
	public void setVisible(boolean b) {
		// The refresh starts before super.setVisible because a modal dialog blocks inside that
		// call. zhuanRudateField must already have been set by initComponents.
		if (b) {
			refreshReport();
		}

		super.setVisible(b);
	}

	private void setDlgProps() {
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(new Dimension(560, 700));
		this.setResizable(false);

		this.pack();
		this.setLocationRelativeTo(null);
	}

	private JPanel createNorthTitlePanel() {

		JLabel titleLabel = new JLabel(getStr("SnackDayStatisticDlg.title"));
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		titleLabel.setFont(getFontInTextBox());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(titleLabel, BorderLayout.CENTER);
		return panel;
	}

	private ParaForInputDate getDate(String lblTxt) {
		// Returns an initialized date input whose label shows lblTxt; init runs only after the IWD
		// and message source are set.
		Attr attrDate = new Attr();
		attrDate.setDspName(lblTxt);
		attrDate.setType(Attr.AttrType.commomAttr);
		attrDate.setDataType(Attr.DataType.DATE);

		ParaForInputDate date = new ParaForInputDate(attrDate);
		date.setIwd(IWD.getInstance());
		date.setMessageSource(getMessageSource());
		date.init();
		return date;
	}
	
	private void setDefaultChose(ParaForInputDate beginDate, ParaForInputDate endDate) {
		// Sets the range to the whole current month. Calendar months are zero-based, hence the +1;
		// e.g. a 30-day month gives day 1 00:00:00 to day 30 23:59:59. On a parse failure the
		// error is logged and the fields keep their values.
		Calendar now = Calendar.getInstance();
		try {
			beginDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 00:00:00",  
					now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.getActualMinimum(Calendar.DAY_OF_MONTH))));
			endDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 23:59:59",  
					now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.getActualMaximum(Calendar.DAY_OF_MONTH))));
		} catch (ParseException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	private JPanel createDatePanel() {
		ParaForInputDate serverMonitorDate = getDate(getStr("SnackDayStatisticDlg.ServerMonitorDate"));
		ParaForInputDate curYingyeDate = getDate(getStr("SnackDayStatisticDlg.YingYeDate"));
		ParaForInputDate zhuanRuYingYeDate = getDate(getStr("SnackDayStatisticDlg.ZhuanRuYingYeDate"));
		
		// All three rows derive from the business date held by the KaiTai action.
		Date curYingYeRiQi = getActionManager().getKaiTaiAction().getYingYeRiQi();
		
		serverMonitorDate.setValue(curYingYeRiQi);
		curYingyeDate.setValue(curYingYeRiQi);
		
		// the transfer-in business date is the day after the current one
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curYingYeRiQi);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		zhuanRuYingYeDate.setValue(calendar.getTime());
		
		// Kept because the report and the print job both read the day being closed ({@Date} to
		// {@EndDate}) from this field's text.
		zhuanRudateField = (JTextField)curYingyeDate.getComponent();
		

		// Three stacked rows with a 2-pixel gap; only the transfer-in row is enabled.
		JPanel panel = new TransparentPanel(new GridLayout(3, 1, 0, 2));
		panel.add(createDateChoseP(serverMonitorDate, false));
		panel.add(createDateChoseP(curYingyeDate, false));
		panel.add(createDateChoseP(zhuanRuYingYeDate, true));
		return panel;
	}

	/**
	 * Each row is a white strip of fixed height comHigth. The label is fixed at 250 pixels wide on
	 * the left, and a non-editable, borderless field fills the rest.
	 */
	private JPanel createDateChoseP(ParaForInputDate date, boolean enabled) {
		JLabel dateLbl = date.getLabel();
		dateLbl.setFont(getFontInTextBox());
		dateLbl.setForeground(FONT_COLOR);
		dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,
				gapInBorder));
		dateLbl.setOpaque(false);
		PopDlgBase.fixSize(dateLbl, new Dimension(250, comHigth));

		JTextField dateField = (JTextField) date.getComponent();
		dateField.setEditable(false);
		dateField.setBorder(null);
		dateField.setFont(getFontInTextBox());
		dateField.setHorizontalAlignment(JTextField.LEFT);
		dateField.setOpaque(false);
		
		dateField.setEnabled(enabled);

		JPanel tfImgPanel = new JPanel();
		tfImgPanel.setBackground(Color.white);
		fixSize(tfImgPanel, new Dimension(0, comHigth));
		tfImgPanel.setLayout(new BorderLayout(10, 10));

		tfImgPanel.add(dateLbl, BorderLayout.WEST);
		tfImgPanel.add(dateField, BorderLayout.CENTER);

		return tfImgPanel;
	}

	private JPanel createCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
		panel.add(createDatePanel(), BorderLayout.NORTH);
		panel.add(createReportPanel(), BorderLayout.CENTER);
		panel.add(createOperationBtnPanel(), BorderLayout.EAST);
		return panel;
	}
	
	private JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	private JPanel createOperationBtnPanel() {
		ButtonWrapper riJieBtn = new ButtonWrapper(new RiJieAction(), okBtnBg);
		ButtonWrapper niRiJieBtn = new ButtonWrapper(new NiRiJieAction(), okBtnBg);
		ButtonWrapper duoRiRiJieBtn = new ButtonWrapper(new DuoRiRiJieAction(), okBtnBg);
		
		ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), DspTaiDlg.kongtaiBtnBg);
		printerBtn.setIconPath("Icon/24-24/printer.png");
		
		ButtonWrapper refreshBtn = new ButtonWrapper(new RefreshAction(), DspTaiDlg.kongtaiBtnBg);
		refreshBtn.setIconPath("Icon/24-24/refresh.png");

		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);
		// Six buttons are stacked in column 0, rows 0 to 5, each spanning two columns, inside a
		// panel fixed at 160 pixels wide.
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 2, new Insets(6, 6, 0, 0));
		gx.addComponent(riJieBtn, 0, 0, 2, 1);
		gx.addComponent(niRiJieBtn, 0, 1, 2, 1);
		gx.addComponent(duoRiRiJieBtn, 0, 2, 2, 1);
		gx.addComponent(printerBtn, 0, 3, 2, 1);
		gx.addComponent(refreshBtn, 0, 4, 2, 1);
		gx.addComponent(cancelBtn, 0, 5, 2,	1);

		JPanel panel = new TransparentPanel();
		fixSize(panel, new Dimension(160, 0));
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	private JPanel getJasperPrint() {
		// Date and EndDate both get the business date text, so the report covers that single day.
		ActionBase action = getActionManager().getKaiTaiAction();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.putAll(action.getComPara());
		paras.put("{@Date}", zhuanRudateField.getText());
		paras.put("{@EndDate}", zhuanRudateField.getText());
		
    	// The job's parameters are serialized with ObjectToBlob, and DriverHandler renders the job
    	// into a Swing panel through the dialog's session factory.
    	Prn_PrintJob printJob = new Prn_PrintJob();
    	printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
    	printJob.setType(PrintBillType.DateSalesReport);
    	printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
    	
    	DriverHandler printHandler = new DriverHandler(); 
    	printHandler.setSessionFactory(getSessionFactory());
    	printHandler.setCurJob(printJob);
    	JPanel reportContent = printHandler.genPanel();
    	reportContent.setBackground(Color.white);
    	
    	return reportContent;
	}
	
	private void refreshReport() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			JPanel jasperPrint;
			
			@Override
			protected Void doInBackground() throws Exception {
				ActionBase action = getActionManager().getKaiTaiAction();
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.putAll(action.getComPara());
				paras.put("{@Date}", zhuanRudateField.getText());
				
				// Report generation runs off the event thread, and the result is kept in the
				// worker field for done().
				jasperPrint = getJasperPrint();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground. It is logged and jasperPrint
				// stays null, so the report area is left empty after it is cleared.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if(jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}
		};
		worker.execute();
	}
	
	class RiJieAction extends AbstractAction {
		public RiJieAction() {
			super(getStr("SnackDayStatisticDlg.rijie"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// the day end (QingJiAction): the business date moves on to the transfer-in date
			if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("FunctionDlg.qingJiTips"))) {
				return;
			}
			// A null user from getTYQXAuthUser stops here, before the QingJi action runs.
			if (getTYQXAuthUser("qingJi", "FunctionDlg.QingJiAthenticator") == null) {
				return;
			}
			String ret = getActionManager().getQingJiAction().execute();
			// Any result other than the SUCCESS constant is shown to the user, and the dialog
			// stays open.
			if (ret != ActionBase.SUCCESS) {
				showMessageDialog(ret);
				return;
			}
			// Hiding ends the modal wait in setVisible(true), and dispose releases the window.
			setVisible(false);
			dispose();
		}
	}
	
	class NiRiJieAction extends AbstractAction {
		public NiRiJieAction() {
			super(getStr("SnackDayStatisticDlg.nirijie"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	class DuoRiRiJieAction extends AbstractAction {
		public DuoRiRiJieAction() {
			super(getStr("SnackDayStatisticDlg.duotianrijie"));
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
	
	class PrinterAction extends AbstractAction {
		public PrinterAction() {
			super(getStr("HourBaoBiaoDlg.printer"));
		}

		public void actionPerformed(ActionEvent e) {
			// The parameters here come from the BingTai action, while the on-screen report uses
			// the KaiTai action's.
			ActionBase action = getActionManager().getBingTaiAction();
			Map<String, Object> paras = action.getComPara();
			// Prints the same report type for the day being closed shown in the dialog.
			paras.put("{@Date}", zhuanRudateField.getText());
			paras.put("{@EndDate}", zhuanRudateField.getText());
			action.createLMLPrintJob(PrintBillType.DateSalesReport, paras, null);
        	showMessageDialog(getStr("printer.sucess"));
		}
	}
	
	class RefreshAction extends AbstractAction {
		public RefreshAction() {
			super(getStr("Reflash"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refreshReport();
		}
	}

	class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getStr("HourBaoBiaoDlg.cancel"));
		}

		/**
		 * Closes the dialog without running any day-end action.
		 */
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Background images for the confirm-style and cancel-style buttons, resolved once when the
	 * class loads.
	 */
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png");
	
	private JTextField zhuanRudateField;
	
	/**
	 * Emptied and refilled by each refreshReport; it stays empty until the first worker finishes.
	 */
	private JPanel reportPanel;
}
