/*
 * Shows a rendered report for one bill at a time inside a modal, borderless dialog with rounded
 * corners. The bill ID comes from index pageNow of billIDList, and the report type comes from
 * billType; the caller sets both. Each time the dialog is shown, and on every paging or refresh
 * click, refreshReport clears the report area. It then builds the report on a SwingWorker thread:
 * the bill ID goes into a print job's parameters, and a DriverHandler produces the panel. A
 * sequence counter lets only the newest request fill the area. The printer action instead queues a
 * real print job through the getBingTaiAction action.
 */
package com.bralarel.qtyy.gui.dan;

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
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class BillDetailDlg extends PopDlgBase {

	public BillDetailDlg() {
		super();
	}

	public BillDetailDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		TransparentPanel contentPane = new TransparentPanel(new BorderLayout(5, 5));
		contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, gapInBorder, gapInBorder, gapInBorder);
		this.setContentPane(PanelWraper.wraper(contentPane));
		setDlgProps();
		// The shape is taken from the current width and height, so it must follow setDlgProps,
		// where pack sizes the dialog to its 560x700 preferred size.
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0D, 0.0D, getWidth(), getHeight(), 20D, 20D));
		AWTUtilities.setWindowOpaque(this, false);
	}

	@Override
	public void setVisible(boolean visible) {
		// The refresh starts before super.setVisible because showing this modal dialog blocks
		// until it is closed.
		if (visible) {
			refreshReport();
		}
		super.setVisible(visible);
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
		JLabel titleLabel = new JLabel(getStr("BillDetailDlg.title"));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(this.getFontInTextBox());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		final JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(titleLabel, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createCenterPanel() {
		JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
		panel.add(createReportPanel(), BorderLayout.CENTER);
		JPanel btnPanel = createOperationBtnPanel();
		panel.add(btnPanel, BorderLayout.EAST);
		return panel;
	}

	private JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	private JPanel createOperationBtnPanel() {
		// All four paging buttons share one PageAction; each gets its own action command so that
		// resetPageNow can tell them apart.
		AbstractAction action = new PageAction();
		ButtonWrapper firstPageBtn = new ButtonWrapper(action, okBtnBg);
		((AbstractButton) firstPageBtn.getComponet()).setActionCommand("firstPage");
		firstPageBtn.setText(getStr("BillDetailDlg.firstPage"));
		firstPageBtn.setFont(getFontInBtn());

		ButtonWrapper prePageBtn = new ButtonWrapper(action, okBtnBg);
		((AbstractButton) prePageBtn.getComponet()).setActionCommand("prePage");
		prePageBtn.setText(getStr("BillDetailDlg.prePage"));
		prePageBtn.setFont(getFontInBtn());

		ButtonWrapper nextPageBtn = new ButtonWrapper(action, okBtnBg);
		((AbstractButton) nextPageBtn.getComponet()).setActionCommand("nextPage");
		nextPageBtn.setFont(getFontInBtn());
		nextPageBtn.setText(getStr("BillDetailDlg.nextPage"));

		ButtonWrapper lastPageBtn = new ButtonWrapper(action, okBtnBg);
		((AbstractButton) lastPageBtn.getComponet()).setActionCommand("lastPage");
		lastPageBtn.setFont(getFontInBtn());
		lastPageBtn.setText(getStr("BillDetailDlg.lastPage"));

		ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), okBtnBg);
		printerBtn.setFont(getFontInBtn());
		ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(), okBtnBg);
		confirmBtn.setFont(getFontInBtn());
		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);

		GridBagLayoutEx gx = new GridBagLayoutEx(8, 2, new Insets(6, 6, 0, 0));
		gx.addComponent(firstPageBtn, 0, 0, 2, 1);
		gx.addComponent(prePageBtn, 0, 1, 2, 1);
		gx.addComponent(nextPageBtn, 0, 2, 2, 1);
		gx.addComponent(lastPageBtn, 0, 3, 2, 1);
		gx.addComponent(confirmBtn, 0, 6, 2, 1);
		gx.addComponent(cancelBtn, 0, 7, 2, 1);

		JPanel panel = new TransparentPanel();
		fixSize(panel, new Dimension(160, 0));
		gx.doLayout(panel);
		setComponentsFont(panel, this.getFontInBtn());
		return panel;
	}

	/**
	 * Bill IDs in page order; pageNow indexes into this list.
	 */
	List<String> billIDList = new ArrayList<String>();

	private int pageNow;

	private PrintBillType billType;

	private JPanel reportPanel;

	/**
	 * Incremented by each refreshReport call; a worker whose captured number no longer matches
	 * drops its result.
	 */
	private int reportSeq;

	public List<String> getBillIDList() {
		return billIDList;
	}

	public void setBillIDList(List<String> billIDList) {
		this.billIDList = billIDList;
	}

	private void refreshReport() {

		// pageNow must be a valid index into billIDList here; an ID rejected by isNull, or a
		// missing type, leaves the report area unchanged.
		final String billID = this.getBillIDList().get(pageNow);
		final PrintBillType billType = this.getBillType();
		if (isNull(billID) || billType == null) {
			return;
		}
		// Example: two quick nextPage clicks produce seq 1 and 2; if worker 1 finishes last, it
		// sees reportSeq 2 in done and discards its panel.
		final int seq = ++reportSeq;
		// Clears the old report at once so it is not shown while the new one loads.
		reportPanel.removeAll();
		reportPanel.updateUI();
		new SwingWorker<Void, Void>() {

			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				// Failures are only logged; jasperPrint then stays null, and done leaves the area
				// empty.
				try {
					this.jasperPrint = getReportPane(billID, billType);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			private JPanel getReportPane(String realXdfID, PrintBillType billType) {
				// Keeps the bill summary dialog's selected row in step with the page shown; this
				// call runs on the worker thread.
				getDlgManager().getBillSumDlg().selRow(billType, pageNow);
				ActionBase ac = BillDetailDlg.this.getActionManager().getBingTaiAction();
				Map paras = ac.getComPara();
				// The bill ID is added under the {@BillID} key alongside the action's common
				// parameters, and the map is then serialised into the job.
				paras.put("{@BillID}", realXdfID);
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(billType);
				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(BillDetailDlg.this.getSessionFactory());
				printHandler.setCurJob(job);
				JPanel jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);
				return jasperPrint;
			}

			@Override
			protected void done() {
				// Runs on the event dispatch thread; a result from an older request is ignored.
				if (seq != reportSeq) {
					return;
				}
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

	public void setPageNow(int pageNow) {
		this.pageNow = pageNow;
	}

	public int getPageNow() {
		return pageNow;
	}

	class PageAction extends AbstractAction {

		public PageAction() {

		}

		public void actionPerformed(ActionEvent e) {
			// With no type or no bill IDs, paging does nothing.
			if (getBillType() == null || getBillIDList().isEmpty()) {
				return;
			}
			JButton source = (JButton) e.getSource();
			String actionCmd = source.getActionCommand();
			resetPageNow(actionCmd);
			refreshReport();
		}

		private void resetPageNow(String actionCmd) {
			if (actionCmd.equals("firstPage")) {
				setPageNow(0);
			} else if (actionCmd.equals("prePage")) {
				// Stays on the first page, but refreshReport still reloads it.
				if (pageNow == 0) {
					return;
				}
				setPageNow(pageNow - 1);
			} else if (actionCmd.equals("nextPage")) {
				// With three bills, nextPage at index 2 leaves pageNow at 2 and reloads that page.
				if (pageNow == billIDList.size() - 1) {
					return;
				}
				setPageNow(pageNow + 1);
			} else if (actionCmd.equals("lastPage")) {
				setPageNow(billIDList.size() - 1);
			}
		}

	}

	class PrinterAction extends AbstractAction {

		public PrinterAction() {
			super(getStr("HourBaoBiaoDlg.printer"));
		}

		public void actionPerformed(ActionEvent event) {
			String billID = getBillIDList().get(pageNow);
			if (billID == null || getBillType() == null) {
				return;
			}
			ActionBase action = BillDetailDlg.this.getActionManager().getBingTaiAction();
			// Sends the current bill as a print job, using the same {@BillID} parameter as the
			// preview, then shows the success message.
			Map<String, Object> paras = action.getComPara();
			paras.put("{@BillID}", billID);
			action.createLMLPrintJob(getBillType(), paras, null);
			showMessageDialog(getStr("printer.sucess"));
		}

	}

	class RefreshAction extends AbstractAction {

		public RefreshAction() {
			super(getStr("Reflash"));
		}

		public void actionPerformed(ActionEvent event) {
			refreshReport();
		}

	}

	class CancelAction extends AbstractAction {

		public CancelAction() {
			super(getStr("HourBaoBiaoDlg.cancel"));
		}

		public void actionPerformed(ActionEvent event) {
			// Hides the dialog and then releases its window resources.
			setVisible(false);
			dispose();
		}

	}

	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");

	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png");

}
