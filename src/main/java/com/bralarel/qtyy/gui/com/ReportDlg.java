/*
 * Shows a modal, undecorated, round-cornered report preview with a date range and a free-text
 * field on top, a white report area in the middle, and print, refresh and cancel buttons on the
 * right. Showing the dialog, or pressing refresh, runs refreshReport. It builds a parameter map in
 * getReportParas, wraps it with the bill type in a Prn_PrintJob, and has a DriverHandler render
 * the job into a panel on a background thread; that panel then replaces the report area's content.
 * Printing sends the same bill type and parameters to the KaiTai action's createLMLPrintJob.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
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

public class ReportDlg extends PopDlgBase {

	/**
	 * Report kind: read for the title text when the title panel is built, and for the job type on
	 * every preview and print.
	 */
	private PrintBillType billType;

	private JLabel titleLabel;

	/**
	 * 输入的条件
	 */
	protected JTextField tfInput;

	/**
	 * 时间段
	 */
	protected ParaForInputDate beginDate;

	protected ParaForInputDate endDate;

	// 报表
	protected JPanel reportPanel;

	/**
	 * Background image paths for the print and refresh buttons, and for the cancel button below,
	 * resolved once when the class loads.
	 */
	private static final String okBtnBg = getImgPath("button_backgroup/",
			"3r.png");

	private static final String noBtnBg = getImgPath("button_backgroup/",
			"1r.png");

	public ReportDlg() {
		super();
	}

	public ReportDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// Title goes on top and the filters, report and buttons in the center; the result is then
		// wrapped in an empty border whose first width is 0 and whose other three are gapInBorder.
		TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5,
				5));
		contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);

		contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder,
				gapInBorder, gapInBorder);

		setContentPane(PanelWraper.wraper(contentPane));

		// Must come before the shape call below: setDlgProps packs the dialog, and the rounded
		// shape is sized from the packed width and height (560 by 700), with corner arcs of 20.
		setDlgProps();

		//背景透明
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				this.getWidth(), this.getHeight(), 20, 20));
		// Turns off the window's own background so the rounded shape set above is not filled in by
		// it.
		AWTUtilities.setWindowOpaque(this, false);
	}

	@Override
	public void setVisible(boolean b) {
		// The refresh starts before super.setVisible because, for this modal dialog,
		// setVisible(true) blocks until the dialog closes; started afterwards, it would only run
		// once the dialog is gone.
		if (b) {
			refreshReport();
		}
		super.setVisible(b);
	}

	private void setDlgProps() {
		// setUndecorated is only allowed while the dialog is not displayable, so it has to come
		// before pack, which makes it displayable.
		setUndecorated(true);
		setModal(true);
		// pack uses this 560 by 700 preferred size, and setLocationRelativeTo(null) then centers
		// the packed dialog on screen.
		setPreferredSize(new Dimension(560, 700));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}

	// 上面的标题标签
	private JPanel createNorthTitlePanel() {
		// Built once from billType; a later setBillType does not change this text, only setTitle
		// does.
		titleLabel = new JLabel(PrintBillType.convertToString(billType, IWD.getInstance()));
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
	 * Builds a date input from an Attr of DATE type carrying the given display name; it is given
	 * the IWD instance and the Spring message source before init is called last.
	 */
	public static ParaForInputDate getDate(String lblTxt) {
		Attr attrDate = new Attr();
		attrDate.setDspName(lblTxt);
		attrDate.setType(Attr.AttrType.commomAttr);
		attrDate.setDataType(Attr.DataType.DATE);

		ParaForInputDate date = new ParaForInputDate(attrDate);
		date.setIwd(IWD.getInstance());
		date.setMessageSource(SpringContextAdapter.getInstance()
				.getMessageSource());
		date.init();
		return date;
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// Keeps the painted title in step with the window title, since the dialog is undecorated
		// and has no title bar of its own.
		titleLabel.setText(title);
	}

	/**
	 * Two stacked rows, begin date over end date, 2 pixels apart; both fields are assigned here
	 * and read later by getReportParas.
	 */
	protected JPanel createDatePanel() {
		JPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 2));
		beginDate = getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
		endDate = getDate(getStr("DeptYYBaoBiaoDlg.endDate"));

		panel.add(crtFilePane(getStr("DeptYYBaoBiaoDlg.beginDate"),
				(JTextField) beginDate.getComponent()));
		panel.add(crtFilePane(getStr("DeptYYBaoBiaoDlg.endDate"),
				(JTextField) endDate.getComponent()));

		return panel;
	}

	/**
	 * Lays out one labelled row: a 178 by 50 label on the left and the given field filling the
	 * rest, on a white background 50 high. The field is made read-only, borderless and
	 * transparent, so a caller that wants input must turn editing back on afterwards.
	 */
	public static JPanel crtFilePane(String lblName, JTextField fieldInput) {
		// 标签
		JLabel fieldLbl = new JLabel(lblName);
		fieldLbl.setFont(fontInTextBox);
		fieldLbl.setForeground(FONT_COLOR);
		fieldLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
		fieldLbl.setOpaque(false);
		PopDlgBase.fixSize(fieldLbl, new Dimension(178, 50));

		// 输入框
		fieldInput.setEditable(false);
		fieldInput.setBorder(null);
		fieldInput.setFont(fontInTextBox);
		fieldInput.setHorizontalAlignment(SwingConstants.LEFT);
		fieldInput.setOpaque(false);

		JPanel tfImgPanel = new JPanel();
		tfImgPanel.setBackground(Color.white);
		PopDlgBase.fixSize(tfImgPanel, new Dimension(0, 50));
		tfImgPanel.setLayout(new BorderLayout(10, 10));

		tfImgPanel.add(fieldLbl, BorderLayout.WEST);
		tfImgPanel.add(fieldInput, BorderLayout.CENTER);

		return tfImgPanel;
	}

	private JPanel createCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
		panel.add(crtFillterPanel(), BorderLayout.NORTH);
		panel.add(createReportPanel(), BorderLayout.CENTER);
		panel.add(createOperationBtnPanel(), BorderLayout.EAST);
		return panel;
	}

	protected JPanel crtFillterPanel() {
		tfInput = new JTextField();

		JPanel tfPanel = new JPanel(new BorderLayout());
		tfPanel.add(ReportDlg.crtFilePane(
				getStr("PhoneRecodeDlg.memberCardId"), tfInput),
				BorderLayout.CENTER);
		tfPanel.setBackground(Color.white);
		PopDlgBase.fixSize(tfPanel, new Dimension(0, 50));

		JPanel panel = new TransparentPanel(new BorderLayout(0, 2));
		panel.add(createDatePanel(), BorderLayout.CENTER);
		panel.add(tfPanel, BorderLayout.SOUTH);

		// 是否能输入条件
		tfInput.setEditable(true);

		return panel;
	}

	/**
	 * Starts empty; refreshReport replaces its content on every refresh.
	 */
	protected JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	/**
	 * 打印，刷新，返回按钮面板
	 */
	protected JPanel createOperationBtnPanel() {
		// Print and refresh share the same background and cancel uses the other; fonts are set on
		// each button and again on the whole panel below.
		ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(),
				okBtnBg);
		printerBtn.setFont(getFontInBtn());
		ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(),
				okBtnBg);
		confirmBtn.setFont(getFontInBtn());

		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);

		// Eight rows by two columns: the three buttons take rows 5 to 7 across both columns and
		// rows 0 to 4 hold nothing, so the buttons sit in the lower rows of this 160-pixel-wide
		// column.
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(6, 6, 0, 0));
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
	 * Runs on the SwingWorker thread started by refreshReport. The parameters are serialized into
	 * the job's blob, and DriverHandler renders the job for the current bill type into a panel,
	 * using the dialog's session factory.
	 */
	private JPanel getJasperPrint() {
		Map<String, Object> paras = getReportParas();

		Prn_PrintJob printJob = new Prn_PrintJob();
		printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
		printJob.setType(getBillType());
		printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

		DriverHandler printHandler = new DriverHandler();
		printHandler.setSessionFactory(getSessionFactory());
		printHandler.setCurJob(printJob);
		JPanel reportContent = printHandler.genPanel();
		reportContent.setBackground(Color.white);
		return reportContent;
	}

	protected Map<String, Object> getReportParas() {
		ActionBase action = getActionManager().getKaiTaiAction();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.putAll(action.getComPara());
		if (getUser() != null) {
			paras.put("{@Operator}", getUser().getStaffName());
		}
		paras.put("{@Date}", sdfDate.format(beginDate.getValue()));
		paras.put("{@EndDate}", sdfDate.format(endDate.getValue()));
		paras.put("{@InputValue}", tfInput.getText().trim());

		return paras;
	}

	/**
	 * 刷新报表
	 */
	private void refreshReport() {
		// The report is generated off the event thread, and done() runs back on it to rebuild the
		// area. If generation throws, jasperPrint stays null and the area is left cleared.
		new SwingWorker<Void, Void>() {
			JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				jasperPrint = getJasperPrint();
				return null;
			}

			@Override
			protected void done() {
				// The layout is reset on each refresh so the new panel fills the center; updateUI
				// then re-applies the look and feel to the rebuilt area.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());

				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}

				reportPanel.updateUI();
			}
		}.execute();
	}

	public void setBillType(PrintBillType billType) {
		this.billType = billType;
	}

	public PrintBillType getBillType() {
		return billType;
	}

	class PrinterAction extends AbstractAction {
		public PrinterAction() {
			super(getStr("HourBaoBiaoDlg.printer"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ActionBase action = getActionManager().getKaiTaiAction();
			// Uses the same bill type and parameters as the preview, with null as the third
			// argument; the success message is shown as soon as the call returns.
			action.createLMLPrintJob(getBillType(), getReportParas(), null);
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

		@Override
		public void actionPerformed(ActionEvent e) {
			// Hides the dialog, then releases its native window resources.
			setVisible(false);
			dispose();
		}
	}
}
