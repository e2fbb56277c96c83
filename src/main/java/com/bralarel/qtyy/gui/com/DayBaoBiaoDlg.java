/*
 * A modal, borderless, rounded dialog that shows a sales report for a date range and a meal
 * period, and can refresh or print it. Showing the dialog calls refreshReport, which renders the
 * report on a SwingWorker thread from a parameter map of operator, begin date, end date and meal
 * period, then swaps the result into reportPanel on the event thread. Clicking the meal-period
 * label lists the period names plus an "all" entry. Choosing one stores it in curCanDuan and
 * refreshes. The print button sends the same parameters as a print job instead of rendering them.
 * The fields built by initComponents must exist before setVisible(true), since refreshReport reads
 * them.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.util.ParaForInputDate;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class DayBaoBiaoDlg extends PopDlgBase {
	private ParaForInputDate beginDate;// 开始日期
	private ParaForInputDate endDate;// 结束日期
	private JPanel reportPanel;// 报表面板
	private JLabel tfCanDuan;// 就餐时段

	public DayBaoBiaoDlg() {
		super();
	}

	public DayBaoBiaoDlg(Window parent) {
		super(parent);
	}

	/**
	 * The window shape is set after setDlgProps because it needs the packed size: the preferred
	 * size 560x700 gives a 560x700 rectangle with 20-pixel corner arcs, while before pack the
	 * width and height would still be zero.
	 */
	public void initComponents() {
		TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5, 5));
		contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder,
				gapInBorder, gapInBorder);
		this.setContentPane(PanelWraper.wraper(contentPane));
		setDlgProps();
		// 圆角
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, this
				.getWidth(), this.getHeight(), 20.0D, 20.0D));
		// 支持透明
		AWTUtilities.setWindowOpaque(this, false);
	}

	@Override
	public void setVisible(boolean b) {
		// Only showing the dialog refreshes, so each opening reloads current data; hiding it does
		// no database work.
		if (b) {
			refreshReport();
		}
		super.setVisible(b);
	}

	/** 设置属性 */
	private void setDlgProps() {
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(new Dimension(560, 700));
		this.setResizable(false);
		// pack must come before setLocationRelativeTo(null) so the centering uses the final
		// 560x700 size.
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/** 北面板，标题面板。 */
	private JPanel createNorthTitlePanel() {
		JLabel titleLabel = new JLabel(getStr("DayBaoBiaoDlg.title"));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(getFontInTextBox());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(titleLabel, BorderLayout.CENTER);
		return panel;
	}

	/** 创建日期选择面板。 */
	private JPanel createDatePanel() {
		JPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 2));
		// Both date inputs come from DeptYYBaoBiaoDlg helpers and reuse its label keys; their
		// values are read by getJasperPrint and PrinterAction.
		beginDate = DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
		endDate = DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.endDate"));
		panel.add(DeptYYBaoBiaoDlg.createDateChoseP(beginDate));
		panel.add(DeptYYBaoBiaoDlg.createDateChoseP(endDate));
		return panel;
	}

	/** 中心面板。 */
	private JPanel createCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
		panel.add(crtFillterPanel(), BorderLayout.NORTH);
		panel.add(createReportPanel(), BorderLayout.CENTER);
		panel.add(createOperationBtnPanel(), BorderLayout.EAST);
		return panel;
	}

	/** 顶部的过滤条件面板。 */
	private JPanel crtFillterPanel() {
		tfCanDuan = new JLabel();
		tfCanDuan.setBackground(Color.white);
		tfCanDuan.setFocusable(false);
		tfCanDuan.setFont(getFontInTextBox());
		tfCanDuan.setHorizontalAlignment(SwingConstants.LEFT);
		tfCanDuan
				.setBorder(BorderFactory.createEmptyBorder(0, gapInBorder * 2, 0, gapInBorder));
		// The label works as a picker: period names come back ordered by KuaiChiShiJian, and the
		// "all" text is inserted at index 0 so it is listed first. The returned list must accept
		// add.
		tfCanDuan.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				String sql = "";
				sql += "SELECT YongCanShiDuanName\n";
				sql += "FROM YongCanShiDuan\n";
				sql += "ORDER BY KuaiChiShiJian ASC\n";
				List<String> cds = (List<String>) executeSqlRetList(sql);
				cds.add(0, getStr("BookDlg.ALL"));
				AbstractAction[] acs = new AbstractAction[cds.size()];
				for (int i = 0; i < cds.size(); i++) {
					acs[i] = new SetCanDuan(cds.get(i));
				}
				showOptionDialog(acs, false);
			}
		});

		JPanel tfPanel = new JPanel(new BorderLayout());
		tfPanel.add(tfCanDuan, BorderLayout.CENTER);
		tfPanel.setBackground(Color.white);
		fixSize(tfPanel, new Dimension(0, 50));

		JPanel panel = new TransparentPanel(new BorderLayout(0, 2));
		panel.add(createDatePanel(), BorderLayout.CENTER);
		panel.add(tfPanel, BorderLayout.SOUTH);
		return panel;
	}

	/** 报表显示面板。 */
	private JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	/** 操作按钮。 */
	private JPanel createOperationBtnPanel() {
		ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), okBtnBg);
		printerBtn.setFont(getFontInBtn());
		ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(), okBtnBg);
		confirmBtn.setFont(getFontInBtn());
		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);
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
	 * The common parameters are copied into a new map before the report keys are added. An
	 * in-memory DateSalesReport job carries them serialized into a blob, and DriverHandler turns
	 * that job into a panel instead of printing it.
	 */
	private JPanel getJasperPrint() {
		ActionBase action = (ActionBase) getActionManager().getKaiTaiAction();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.putAll(action.getComPara());
		if (getUser() != null) {
			paras.put("{@Operator}", getUser().getStaffName());
		}
		paras.put("{@Date}", sdfDate.format(beginDate.getValue()));
		paras.put("{@EndDate}", sdfDate.format(endDate.getValue()));
		// curCanDuan is empty when "all" was chosen, so the report receives an empty period.
		paras.put("{@CanDuan}", curCanDuan);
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
		new SwingWorker<Void, Void>() {
			JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				// This runs off the event thread, so the date inputs and the database are read in
				// the background.
				jasperPrint = getJasperPrint();
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread. The label is updated even when rendering failed.
				// The old report is always removed, so after an exception jasperPrint stays null
				// and the area is left blank.
				tfCanDuan.setText(getStr("DayBaoBiaoDlg.canDuan") + "  " + curCanDuan);
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null) reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
				// get() is called only to bring out an exception thrown by doInBackground; its
				// cause is shown to the user as a message.
				try {
					get();
				}
				catch (InterruptedException e) {
					// Restores the interrupt flag that get() cleared.
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException e) {
					showMessageDialog(String.valueOf(e.getCause()));
				}
			}
		}.execute();
	}

	/**
	 * Each option in the period picker becomes one of these actions, with the option text as the
	 * button label. The text equal to the "all" entry maps to an empty string. For example,
	 * choosing it makes the label read the period caption followed by two spaces and nothing.
	 */
	private class SetCanDuan extends AbstractAction {
		String canDuan;

		public SetCanDuan(String canDuan) {
			super(canDuan);
			if (canDuan.equals(getStr("BookDlg.ALL"))) {
				this.canDuan = "";
			}
			else {
				this.canDuan = canDuan;
			}
		}

		public void actionPerformed(ActionEvent e) {
			// The value is stored before the refresh because both the worker and done read
			// curCanDuan.
			curCanDuan = canDuan;
			refreshReport();
		}
	}

	class PrinterAction extends AbstractAction {

		public PrinterAction() {
			super(getStr("HourBaoBiaoDlg.printer"));
		}

		/**
		 * Printing uses the same report type and parameter keys as the preview, but goes through
		 * createLMLPrintJob. The success message appears as soon as that call returns.
		 */
		public void actionPerformed(ActionEvent arg0) {
			ActionBase action = (ActionBase) getActionManager().getBingTaiAction();
			Map<String, Object> paras = action.getComPara();
			if (getUser() != null) {
				paras.put("{@Operator}", getUser().getStaffName());
			}
			paras.put("{@Date}", sdfDate.format(beginDate.getValue()));
			paras.put("{@EndDate}", sdfDate.format(endDate.getValue()));
			paras.put("{@CanDuan}", curCanDuan);
			action.createLMLPrintJob(PrintBillType.DateSalesReport, paras, null);
			showMessageDialog(getStr("printer.sucess"));
		}
	}

	class RefreshAction extends AbstractAction {

		public RefreshAction() {
			super(getStr("Reflash"));
		}

		public void actionPerformed(ActionEvent arg0) {
			refreshReport();
		}
	}

	class CancelAction extends AbstractAction {

		public CancelAction() {
			super(getStr("HourBaoBiaoDlg.cancel"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Hiding first does not trigger a refresh, since the setVisible override only
			// refreshes when showing; dispose then frees the window.
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Starts empty, the same value the "all" choice sets, so the first report covers all periods.
	 */
	private String curCanDuan = "";

	/**
	 * The button background image paths are resolved once, when the class loads.
	 */
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png");

}
