/*
 * A full-screen modal dialog searches rows of XiaoFeiCaiPing by name or by CaiPing.PingYing and
 * previews the XiaoFeiDan of the chosen row beside the results table. Each edit of tfInput,
 * whether typed through the ABC keyboard, the writer panel or the RollBack button, runs
 * reflashTableModel, which queries in a SwingWorker and swaps the shared data list on the event
 * thread. A change of row selection runs reflashReportPanel, which renders a print job into a
 * Swing panel in a second worker and puts it into reportPanel. initComponents must run before
 * reflash, because it creates table, tableModel, reportPanel and the tfInput the listener watches.
 */
package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.com.WriterPanel;
import com.bralarel.qtyy.gui.shouYin.RePrnBillDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class CaiPingChaTaiDlg extends PopDlgBase {
	public CaiPingChaTaiDlg() {
		super();
	}

	public CaiPingChaTaiDlg(Window owner) {
		super(owner);
	}
	
	// 初始化界面
	@Override
	public void initComponents() {
		// Ten rows by one column: the search and preview area takes grid rows 0 to 8, and the
		// button strip takes row 9.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));
		gx.addComponent(crtSubPanel(), 0, 0, 1, 9);
		gx.addComponent(crtBtnPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);
		
		JImagePane panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);

		setContentPane(panelMain);
		((JPanel) this.getContentPane()).setBorder(null);
		setUndecorated(true);
		setModal(true);
		// pack() sizes the undecorated dialog to its preferred size, which is the whole screen.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}

	// 刷新界面
	public void reflash() {
		// With the flag raised, the document listener ignores the events from setText(""), so
		// clearing the field starts no search; the one explicit reflashTableModel call below then
		// runs a single query.
		setStopRefReportPanel(true);
		{
			this.tfInput.setText("");
		}
		setStopRefReportPanel(false);
		reflashTableModel();
	}
	
	private void reflashTableModel() {
		// The text is read once on the event thread, so the query and the check in done() both use
		// the same snapshot.
		final String text = this.tfInput.getText();
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;

			public Void doInBackground() {
				// Starts empty, so when isNull accepts the text the early return leaves an empty
				// list and done() clears the table.
				dataTmp = new Vector<Object[]>();
				try {
					if (isNull(text)) {
						return null;
					}
					// 转义单引号，防止拼接SQL出错
					String safeText = text.replace("'", "''");
					String sql = "";
					sql += "SELECT xfcp.XiaFeiCaiPingName\n";
					sql += "       ,xfd.XiaoFeiDanName\n";
					sql += "       ,xfd.XiaoFeiDanID\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					// In String.format, %% yields a literal %, so the input ab gives LIKE '%ab%',
					// which matches the fragment anywhere in the name; the OR applies the same
					// pattern to cp.PingYing.
					sql += String.format("WHERE xfcp.XiaFeiCaiPingName LIKE '%%%s%%'\n", safeText);
					sql += String.format("      OR cp.PingYing LIKE '%%%s%%'\n", safeText);
					// Each row is an Object[] in SELECT order: name, XiaoFeiDanName, then
					// XiaoFeiDanID at index 2, which reflashReportPanel reads.
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On any failure the error is logged and the list is emptied, so the table
					// clears rather than keeping rows from an older search.
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			public void done() {
				// Stale results are dropped: if the user types a then ab and the worker for a
				// finishes after the second edit, its rows are discarded and the worker for ab
				// fills the table.
				if (!text.equals(tfInput.getText())) {
					return;
				}
				// The list is swapped whole on the event thread, so the table model and the Up and
				// Down actions never see it half-filled.
				data = dataTmp;
				tableModel.fireTableDataChanged();
				if (data.isEmpty()) {
					reflashReportPanel();
				} else {
					// Selecting the first match shows its preview without a tap.
					table.setRowSelectionInterval(0, 0);
				}
				reflashReportPanel();
			}
		}.execute();
	}

	private void reflashReportPanel() {
		final int selRow = table.getSelectedRow();
		// The row and its array are read on the event thread before the worker starts; a value of
		// -1 leaves jasperPrint null, which blanks the report panel.
		final Object[] selValue = selRow == -1 ? null : data.get(selRow);
		new SwingWorker<Void, Void>() {
			JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				int row = selRow;
				if (row == -1) {
					return null;
				}

				{
					Object[] v = selValue;
					// Index 2 holds XiaoFeiDanID from the search query; the cast expects that
					// column to come back as a String.
					String realXdfID = (String) v[2];
					
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					{
						// The selected id goes under the {@BillID} key of the action's parameter
						// map, which ObjectToBlob then serializes into the job.
						paras.put("{@BillID}", realXdfID);
					}
					Prn_PrintJob job = new Prn_PrintJob();
					job.setType(PrintBillType.Nodiscount);
					job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
					job.setCreateTime(new Timestamp(System.currentTimeMillis()));
					job.setPrintCount(0);
					DriverHandler printHandler = new DriverHandler();
					printHandler.setSessionFactory(getSessionFactory());
					printHandler.setCurJob(job);
					// genPanel renders the in-memory job, of type Nodiscount with print count 0,
					// as a Swing panel for preview.
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);
				}
				return null;
			}

			protected void done() {
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				// The panel is emptied each time, so no selection or a failed render leaves it
				// blank white.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.WHITE);
				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}
		}.execute();
	}

	@SuppressWarnings("serial")
	private JPanel crtSubPanel() {
		// Nine rows: the table and preview take rows 0 to 4, the input area rows 5 to 8.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtInfoPanel(), 0, 0, 1, 5);
		gx.addComponent(crtInputPanel(), 0, 5, 1, 4); 
		
		//单据显示
		TransparentPanel panelForSub = new TransparentPanel();
		gx.doLayout(panelForSub);
		return PanelWraper.getBordPanel(panelForSub, null, null, BORDER_BUTTOM, null);
	}

	private JPanel crtInfoPanel() {
		// One row, two columns: the results table on the left, the preview on the right.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 2, new Insets(0, 0, 0, 0));
		gx.addComponent(createTablePanel(), 0, 0, 1, 1);
		gx.addComponent(crtReportPanel(), 1, 0, 1, 1);
		TransparentPanel panelForSub = new TransparentPanel();
		gx.doLayout(panelForSub);
		return panelForSub;
	}

	@SuppressWarnings("serial")
	private JPanel crtInputPanel() {
		// The field is recreated here, and the listener, both keyboards and reflash all use this
		// instance.
		tfInput = new JTextField();
		tfInput.setFont(getFontInTextBox());
		ComponentWrapper tfWrapper = new ComponentWrapper(tfInput, "input_backgroup/field_Bg4.png");
		this.tfInput.setFocusable(true);
		tfInput.setBorder(BorderFactory.createEmptyBorder(0, PopDlgBase.bordersize, 0, 0));
		// All three callbacks route to one handler, so every insert or removal, including those
		// from the on-screen keyboards and RollBack, starts a new search.
		tfInput.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				doSomething();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				doSomething();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				doSomething();
			}

			private void doSomething() {
				// Raised only while reflash clears the field.
				if(getStopRefReportPanel()){
					return;
				}

				reflashTableModel();
			}
		});
		
		ButtonWrapper btn = new ButtonWrapper(new RollBack());
		btn.setBackgroundImage("navigation/left.png");
		btn.setFont(getFontInBtn());

		ABCKeyBoardPanel abcKeyBoardPanel = new ABCKeyBoardPanel();
		abcKeyBoardPanel.setMessageSource(getMessageSource());
		abcKeyBoardPanel.setFont(getFontInBtn());
		abcKeyBoardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		abcKeyBoardPanel.init();
		// The ABC keyboard and the writer panel both write into tfInput, and their edits reach the
		// document listener.
		abcKeyBoardPanel.setCurTf(tfInput);

		WriterPanel writerPanel = new WriterPanel(this);
		writerPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		PopDlgBase.setComponentsFont(writerPanel, getFontInBtn()); 
		writerPanel.setCurTf(tfInput);
		

		// Four rows by ten columns: the field spans columns 0 to 4 of row 0, the backspace button
		// column 5, the keyboard rows 1 to 3 of columns 0 to 5, and the writer panel columns 6 to
		// 9 of all rows.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 10, new Insets(0, 0, 0, 0));
		gx.addComponent(tfWrapper, 0, 0, 5, 1);
		gx.addComponent(btn, 5, 0, 1, 1); 
		gx.addComponent(abcKeyBoardPanel, 0, 1, 6, 3); 
		gx.addComponent(writerPanel, 6, 0, 4, 4); 

		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.MAIN_COLOR);
		gx.doLayout(panel);
		
		return PanelWraper.getBordPanel(panel, PopDlgBase.BORDER_TOP, null, null, null);
	}

	@SuppressWarnings("serial")
	private JPanel crtBtnPanel() {
		new ButtonWrapper(new UpAction(), RePrnBillDlg.operationBtnBg);

		new ButtonWrapper(new DownAction(), RePrnBillDlg.operationBtnBg);

		ButtonWrapper backBtn = new ButtonWrapper(new FanHuiAction(), DspTaiDlg.kongtaiBtnBg);

		final PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		// Nine empty ButtonWrapper placeholders come first, so backBtn is the tenth button added.
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(backBtn);
		panel.reflash();

		setComponentsFont(panel.getBtnPanel(), getFontInBtn());

		return panel.getBtnPanel();
	}
	
	@SuppressWarnings("serial")
	private class DownAction extends AbstractAction {
		public DownAction() {
			super(getStr("RePrnJiaoBanDlg.down"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			} else {
				row++;
			}
			// With three rows and row 2 selected, row becomes 3, fails the bound check and leaves
			// the selection unchanged.
			if (row >= 0 && row < data.size()) {
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			} else {
				return;
			}
		}
	}
	
	@SuppressWarnings("serial")
	private class UpAction extends AbstractAction {
		public UpAction() {
			super(getStr("RePrnJiaoBanDlg.up"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			} else {
				row--;
			}
			// At row 0, row becomes -1 and is rejected, so the selection stays on the first row.
			if (row >= 0 && row < data.size()) {
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			} else {
				return;
			}
		}
	}

	@SuppressWarnings("serial")
	private class FanHuiAction extends AbstractAction {
		FanHuiAction() {
			super(getStr("DianCaiDlg.fanHui"));
		}

		public void actionPerformed(ActionEvent e) {
			// Hiding the modal dialog returns control to the caller of setVisible(true).
			setVisible(false);
		}
	}

	@SuppressWarnings("serial")
	private class RollBack extends AbstractAction {
		public void actionPerformed(ActionEvent arg0) {
			String txt = tfInput.getText();
			if (txt.length() == 0) {
				return;
			}
			// setText fires document events, so removing a character reruns the search; on empty
			// text nothing happens.
			tfInput.setText(txt.substring(0, txt.length() - 1));
		}
	}

	/**
	 * Reads the shared data and colNames lists directly, so fireTableDataChanged after data is
	 * swapped is enough to redraw.
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}

	private JPanel createTablePanel() {
		{
			// Only two headers exist, so getColumnCount is 2 and the id at index 2 of each row is
			// never shown.
			colNames.add(getStr("ReturnMoneyDlg.cai"));
			colNames.add(getStr("YuDingDlg.ftmc"));
		}
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events marked as adjusting are skipped, so one preview is built per settled
				// selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				reflashReportPanel();
			}
		});

		TransparentPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP, BorderLayout.CENTER);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}

	private JPanel crtReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}
	/********************************************************************************************************************************/
	// members
	private List<String> colNames = new Vector<String>();
	/**
	 * Only reassigned whole in the search worker's done(), never changed in place.
	 */
	private List<Object[]> data = new Vector<Object[]>();

	private JTextField tfInput = new JTextField();
	private CommonTable table;
	private TableModel tableModel;
	private Boolean stopRefReportPanel = false;
	/**
	 * stopRefReportPanel is read and written only through the two accessors below, which
	 * synchronize on this object.
	 */
	private Object lock = new Object();

	private JPanel reportPanel;

	public void setStopRefReportPanel(Boolean stopRefReportPanel) {
		synchronized (lock) {
			this.stopRefReportPanel = stopRefReportPanel;
		}
	}

	public Boolean getStopRefReportPanel() {
		synchronized (lock) {
			return this.stopRefReportPanel;
		}
	}

}
