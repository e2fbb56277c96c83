/*
 * Full-screen modal dialog that finds the shift reports of a chosen business date, previews one
 * and queues a reprint. reflash fills the year, month and day fields from the business date and
 * starts a background query. The query's rows replace the shared data list on the event thread,
 * and selecting the first row fires the selection listener, which builds a preview panel in a
 * second background worker. The four option check boxes flip shared Boolean flags that feed both
 * the preview parameters and the reprint job. initComponents must run before reflash, since it
 * creates the fields and loads those flags from QJCSManager.
 */
package com.bralarel.qtyy.gui.tai;

import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.KeyBoardPanel;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.ICheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RePrnJiaoBanDlg extends PopDlgBase {
	private CommonTable table;
	private TableModel tableModel;
	
	public RePrnJiaoBanDlg() {
		super();
	}

	public RePrnJiaoBanDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * Builds the layout under a title bar: a 670-pixel-wide left column with the shift table above
	 * the input area, and a 310-pixel right column holding the preview panel.
	 */
	public void initComponents(){
		JPanel paneTmp = new TransparentPanel(new BorderLayout());
		paneTmp.add(createTablePanel(), BorderLayout.CENTER);
		paneTmp.add(createInputPanel(), BorderLayout.SOUTH);
		fixSize(paneTmp, new Dimension(670,0));
		//给左侧面板加上右边框
		paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, PopDlgBase.bordercolor));
		
		JPanel reportPanel = createJiaoBaoItemPanel();
		JPanel tempPanel = new TransparentPanel(new BorderLayout());
		tempPanel.add(reportPanel, BorderLayout.WEST);
		fixSize(tempPanel, new Dimension(310,0));
		
		//整体
		JImagePane contentPanel = new JImagePane();
		contentPanel.setBackground(MAIN_COLOR);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
		contentPanel.add(paneTmp, BorderLayout.WEST);
		contentPanel.add(tempPanel, BorderLayout.CENTER);
		
		setContentPane(contentPanel);
		//默认勾选的按钮先初始化一下
		printPayMent = getQjcsManager().getBoolValue(QJCSManager.PrintPayMent);
		printDepartTypes = getQjcsManager().getBoolValue(QJCSManager.PrintDepartTypes);
		printBills = getQjcsManager().getBoolValue(QJCSManager.PrintBills);
		printFJZBills = getQjcsManager().getBoolValue(QJCSManager.PrintFJZBills);
		
		setUndecorated(true);
		setModal(true);
		// Sized to the whole screen with no window decorations, so the dialog covers the display
		// while it is modal.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		pack();
	}
	
	/**
	 * Runs through invokeLater, so it may be called from any thread. Each call resets the date
	 * fields to the current business date, discarding what was typed, and focuses the day field
	 * with its text selected.
	 */
	public void reflash(){
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
				tfYear.setText(sdf.format(yyrq));
				
				sdf = new SimpleDateFormat("MM");
				tfMonth.setText(sdf.format(yyrq));
				
				sdf = new SimpleDateFormat("dd");
				tfDay.setText(sdf.format(yyrq));
				tfDay.selectAll();
				tfDay.requestFocusInWindow();
				// When this permission check succeeds the date fields are disabled, so the query
				// stays on the business date just filled in; otherwise any date can be entered.
				if (checkTYQX(getUser().getStaffID(), "LookJiaoBanBillTheDay") == Authenticator.SUCCESS){	//只能补打当天的交班单
					setFieldsEnabled(false);
				}
				else {
					setFieldsEnabled(true);
				}
				// The table query reads the fields set above, so it is started after them.
				reflashTabelPanel();
				reflashOptionPanel();
			}
		});
	}
	
	private void setFieldsEnabled(boolean bool){
		tfYear.setEnabled(bool);
		tfMonth.setEnabled(bool);
		tfDay.setEnabled(bool);
	}
	
	
	/**
	 * Pushes the flags into the check boxes; unboxing the Boolean fields throws if initComponents
	 * has not loaded them.
	 */
	private void reflashOptionPanel(){
		btnPrnZFFS.setSelected(printPayMent);
		btnPrnMBHZ.setSelected(printDepartTypes);
		btnPrnZDHZ.setSelected(printBills);
		btnPrnFJZHZ.setSelected(printFJZBills);
	}

	protected void reflashTabelPanel() {
		new RefreshTableWorker().execute();
	}
	
	/**
	 * Loads the shifts of the chosen date off the event thread into its own list; done then swaps
	 * that list into data.
	 */
	protected class RefreshTableWorker extends SwingWorker<Void, Void>{
		List<Object[]> jiaoBanXinXis = new ArrayList<Object[]>();
		@Override
		protected Void doInBackground() throws Exception {
			String str = getDateStr();
			
			// Lists each shift with Alive = 0 whose business date, formatted by CONVERT style 23
			// as yyyy-mm-dd, starts with the prefix from getDateStr. The left join with
			// ISNULL(xfd.Hide, 0) = 0 keeps shifts with no XiaoFeiDanEx row and drops those whose
			// joined rows are all hidden. DISTINCT folds the join's duplicates back to one row per
			// shift, and each row holds JiaoBanHao, JiaoBanRenName and PID.
			String sql = "SELECT DISTINCT jbxx.JiaoBanHao, jbxx.JiaoBanRenName, jbxx.PID\n" ;					    
			sql += "FROM JiaoBanXinXi jbxx\n" ;
			sql += "LEFT JOIN XiaoFeiDanEx xfd ON jbxx.JiaoBanHao = xfd.JiaoBanHao\n" ;
			sql += "WHERE jbxx.Alive = 0 \n";
			sql += String.format("      AND CONVERT(varchar(100), jbxx.YingYeRiQi, 23) LIKE '%s%%' \n", str);
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
			jiaoBanXinXis = executeSqlRetList(sql);
			
			return null;
		}
		
		/**
		 * Builds the LIKE prefix, zero-padding a one-digit month or day, so 3 becomes 03. With
		 * month and day both empty, year Y gives Y--, which the replace turns into Y, so the whole
		 * year matches. With only the day empty the trailing dash stays and the whole month
		 * matches.
		 */
		String getDateStr(){
			new SimpleDateFormat("yyyy-MM-dd");
			
			String month = tfMonth.getText();
			if (month.length() == 1){
				month = "0" + month;
			}
			String day = tfDay.getText();
			if (day.length() == 1){
				day = "0" + day;
			}
			
			String str = String.format("%s-%s-%s", tfYear.getText(),month,day);
			str = str.replace("--", "");
			return str;
		}
		
		@Override
		protected void done() {
			// The list is swapped in here on the event thread; doInBackground only fills its own
			// list. If the query threw, the error is shown and the table keeps its rows.
			try {
				get();
			} catch (Exception ex) {
				showMessageDialog(errorText(ex));
				return;
			}
			data = jiaoBanXinXis;
			tableModel.fireTableDataChanged();
			// Selecting row 0 fires the selection listener, which loads that shift's preview.
			if (!data.isEmpty()){
				table.setRowSelectionInterval(0, 0);
			}
		}
	}
	
	/**
	 * Bill type for the preview job only; the reprint in RePrintAction passes ShiftReport itself,
	 * so a subclass overriding this changes only what is previewed.
	 */
	protected PrintBillType getPrintBillType(){
		return PrintBillType.ShiftReport;
	}

	/**
	 * SwingWorker.get wraps a failure from doInBackground in an ExecutionException, so the cause
	 * is shown. Its message is preferred, with toString as the fallback when the message is null.
	 */
	private static String errorText(Exception ex){
		Throwable t = ex.getCause() != null ? ex.getCause() : ex;
		return t.getMessage() != null ? t.getMessage() : t.toString();
	}

	/**
	 * Rebuilds the preview for the selected shift with the current option flags; it runs on every
	 * settled selection change and after each option toggle.
	 */
	private void reflashReportPanel(){
		// Selection and data are read here on the event thread; data is in model order, so the
		// view row is converted first.
		final int selRow = table.getSelectedRow();
		final String selJiaoBanHao = selRow == -1 ? null : (String)data.get(table.convertRowIndexToModel(selRow))[0];
		new SwingWorker<Void, Void>(){
			JPanel jasperPrint;
			@Override
			protected Void doInBackground() throws Exception {
				// With no selection jasperPrint stays null, so done empties the preview.
				if (selRow == -1) return null; 
				String jiaoBanHao = selJiaoBanHao;
				
				JiaoBanAction ac = getActionManager().getJiaoBanAction();
				// The map returned for this shift gets the shift number and the four flags added
				// under their placeholder keys.
				Map paras = ac.getParas(jiaoBanHao);
				paras.put("{@ShiftID}", jiaoBanHao);
				paras.put("{@PrintPayMent}", printPayMent);
				paras.put("{@PrintDepartTypes}", printDepartTypes);
				paras.put("{@PrintBills}", printBills);
				paras.put("{@PrintFJZBills}", printFJZBills);
				// The parameters are serialised into the job with ObjectToBlob, and DriverHandler
				// then renders the job into a panel through genPanel.
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(getPrintBillType());
				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);
				
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				printHandler.setCurJob(job);
				
				jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);
				return null;
			}
			
			@Override
			protected void done() {
				try {
					get();
				} catch (Exception ex) {
					showMessageDialog(errorText(ex));
				}
				// This also runs after an error: when no panel was built the preview is left
				// empty, and updateUI makes the new content show.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null){
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}
			
		}.execute();
		
	}

	private JPanel createTitlePanel(){
		JLabel labTips = new JLabel(getStr("RePrnJiaoBanDlg.title"));
		labTips.setFont(getFontInTextBox());
		labTips.setForeground(Color.white);
		labTips.setOpaque(false);
		labTips.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(labTips, BorderLayout.CENTER);
		return PanelWraper.getBordPanel(panel, null, null, fgxBg, null);
	}

	/**
	 * Creates the date fields, the keypad, the four option check boxes and the five action
	 * buttons, and lays them out with GridBagLayoutEx. The fields must exist before reflash writes
	 * to them.
	 */
	private JPanel createInputPanel(){
		JPanel tfPanel = new TransparentPanel(new GridLayout(3, 1, 5 , 5));
		
		tfYear = new JTextField();
		tfMonth = new JTextField();
		tfDay = new JTextField();
		// Each pattern caps the number of digits its field can hold: four for the year, two each
		// for month and day.
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.year", tfYear, "^\\d{0,4}$"));
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.month", tfMonth, "^\\d{0,2}$"));
		tfPanel.add(createTfPanel("RePrnJiaoBanDlg.day", tfDay, "^\\d{0,2}$"));
		tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));
		
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		fixSize(keyBoardPanel, new Dimension(0,180));
		
		JPanel optionPanel = new TransparentPanel(new GridLayout(1, 3, 5 , 5));
		btnPrnZFFS = new ICheckBox(new PrnPaymentsAction());
		btnPrnMBHZ = new ICheckBox(new PrnDeparttypesAction());
		btnPrnZDHZ = new ICheckBox(new PrnBillsAction());
		btnPrnFJZHZ = new ICheckBox(new PrnFJZBillsAction());
		optionPanel.add(btnPrnZFFS);
		optionPanel.add(btnPrnMBHZ);
		optionPanel.add(btnPrnZDHZ);
		optionPanel.add(btnPrnFJZHZ);
		setComponentsFont(optionPanel, getFontInBtn());
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 5, 5 , 5));
		btnPanel.add(new ButtonWrapper(new ReflashAction(), operationBtnBg));
		btnPanel.add(new ButtonWrapper(new RePrintAction(), operationBtnBg));
		btnPanel.add(new ButtonWrapper(new UpAction(), operationBtnBg));
		btnPanel.add(new ButtonWrapper(new DownAction(), operationBtnBg));
		btnPanel.add(new ButtonWrapper(new QuitAction(), operationBtnBg));
		fixSize(btnPanel,new Dimension(0,60));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		setComponentsFont(btnPanel, getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(5, 7, new Insets(0, 0, 0, 0));
		gx.addComponent(tfPanel, 0, 0, 3, 3);
		gx.addComponent(keyBoardPanel, 3, 0, 4, 3);
		gx.addComponent(optionPanel, 0, 3, 7, 1);
		gx.addComponent(btnPanel, 0, 4, 7, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		fixSize(panel, new Dimension(0,comHigth * 8));
		return panel;
	}
	
	/**
	 * Each call appends two column names to colNames, so it must run once per dialog. The third
	 * query column, PID, has no name and is not shown.
	 */
	private JPanel createTablePanel(){
		colNames.add(getStr("RePrnJiaoBanDlg.jbh"));
		colNames.add(getStr("RePrnJiaoBanDlg.jbr"));
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		// The sorter lets view order differ from data order, which is why selected rows are
		// converted with convertRowIndexToModel before data is indexed.
		TableRowSorter<TableModel> sorter = new TableRowSorter<RePrnJiaoBanDlg.TableModel>(tableModel);
		table.setRowSorter(sorter);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the selection to settle, so one row change builds only one preview.
				if (e.getValueIsAdjusting())
					return;
				reflashReportPanel();
			}});
		
		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));

		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP, BorderLayout.CENTER);
		
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	private JPanel createJiaoBaoItemPanel(){
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}
	
	private JPanel createTfPanel(String tips, JTextField tf, final String strPt){
		JLabel l = new JLabel(getStr(tips));
		l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		
		tf.setBorder(null);
		tf.setOpaque(false);
		tf.setFont(getFontInTextBox());
		// Filters input by checking the text the insert would produce against the pattern and
		// dropping the insert if it fails. With ^\d{0,4}$, adding 4 to 123 is accepted but adding
		// 5 to 1234 is not. Removal is not filtered, and pasted text is checked as a whole.
		tf.setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				String text = getText(0, getLength());
				String before = text.substring(0, offs);
				String after = text.substring(offs, getLength());
				String strNew = before + str + after;
				Pattern pt = Pattern.compile(strPt);
				Matcher m = pt.matcher(strNew);
				if (m.find()) {
					super.insertString(offs, str, a);
				}
			}
		});
		
		tf.addFocusListener(new FocusListener(){
			@Override
			public void focusLost(FocusEvent e) {}
			@Override
			public void focusGained(FocusEvent e) {
				// Registers the focused field with the keypad through setCurTf and selects its
				// text, so typing replaces the old value.
				keyBoardPanel.setCurTf(tf);
				tf.selectAll();
			}});
		
		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
		panel.add(l, BorderLayout.WEST);
		panel.add(PanelWraper.getExPanel(tf, inputBg, 5), BorderLayout.CENTER);
		return panel;
	}
	
	private class ReflashAction extends AbstractAction{
		public ReflashAction(){
			super(getStr("Reflash"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			reflashTabelPanel();
		}
	}
	
	private class PrnPaymentsAction extends AbstractAction{
		public PrnPaymentsAction(){
			super(getStr("RePrnJiaoBanDlg.dyzffshz"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			// Each toggle flips its shared flag, re-syncs all four check boxes from the flags,
			// then rebuilds the preview with the new value.
			printPayMent = !printPayMent;
			reflashOptionPanel();
			reflashReportPanel();
		}
	}
	
	private class PrnDeparttypesAction extends AbstractAction{
		public PrnDeparttypesAction(){
			super(getStr("RePrnJiaoBanDlg.dycpbmhz"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			printDepartTypes = !printDepartTypes;
			reflashOptionPanel();
			reflashReportPanel();
		}
	}
	
	private class PrnBillsAction extends AbstractAction{
		public PrnBillsAction(){
			super(getStr("RePrnJiaoBanDlg.dyzdlb"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			printBills = !printBills;
			reflashOptionPanel();
			reflashReportPanel();
		}
	}
	
	private class PrnFJZBillsAction extends AbstractAction{
		public PrnFJZBillsAction(){
			super(getStr("RePrnJiaoBanDlg.dyfjzdh"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			printFJZBills = !printFJZBills;
			reflashOptionPanel();
			reflashReportPanel();
		}
	}
	
	private class QuitAction extends AbstractAction{
		public QuitAction(){
			super(getStr("DspTaiDlg.tuiChu"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			setVisible(false);
			dispose();
		}
	}
	
	private class UpAction extends AbstractAction{
		public UpAction(){
			super(getStr("RePrnJiaoBanDlg.up"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			// Works on view rows. With no selection nothing happens, and at the first row the
			// decrement gives -1, so the empty branch leaves the selection alone. A new selection
			// fires the listener, so the preview follows.
			int row = table.getSelectedRow();
			if (row == -1){
				return;
			}
			row--;
			if (row < 0 || row >= data.size()){
			}
			else{
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			}
		}
	}
	
	private class DownAction extends AbstractAction{
		public DownAction(){
			super(getStr("RePrnJiaoBanDlg.down"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			// At the last row, row + 1 equals data.size(), which the model also reports as its row
			// count, so the selection stays put.
			int row = table.getSelectedRow();
			if (row == -1){
				return;
			}
			row++;
			if (row < 0 || row >= data.size()){
			}
			else{
				table.setRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			}
		}
	}
	
	private class RePrintAction extends AbstractAction{
		public RePrintAction(){
			super(getStr("RePrnJiaoBanDlg.cd"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e){
			final int row = table.getSelectedRow();
			if (row == -1){
				return;
			}
			// The view row is mapped to the model row because the sorter may have reordered the
			// table.
			Object[] v = data.get(table.convertRowIndexToModel(row));
			final String jiaoBanHao = (String)v[0];
			// Only OK goes on to reprint.
			int ret = showConfirmDialog(getMessageSource().getMessage("RePrnJiaoBanDlg.rpTips", new String[]{jiaoBanHao}));
			if (JOptionPane.OK_OPTION != ret){
				return;
			}
			
			// The success message and the count update run once this worker has finished without
			// error.
			new SwingWorker<Void, Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					JiaoBanAction ac = getActionManager().getJiaoBanAction();
					Map parasCom = ac.getParas(jiaoBanHao);
					// Copies the parameters into a new map before adding the four flags and a
					// print count of 1 under {@prnNum}. The ShiftReport job is then queued through
					// createLMLPrintJob.
					Map paras = new HashMap();
					paras.putAll(parasCom);
					paras.put("{@PrintPayMent}", printPayMent);
					paras.put("{@PrintDepartTypes}", printDepartTypes);
					paras.put("{@PrintBills}", printBills);
					paras.put("{@PrintFJZBills}", printFJZBills);
					paras.put("{@prnNum}",1);
					ac.createLMLPrintJob(PrintBillType.ShiftReport, paras, null);
					return null;
				}
				
				@Override
				protected void done() {
					try {
						get();
					} catch (Exception ex) {
						showMessageDialog(errorText(ex));
						return;
					}
					showMessageDialog(getMessageSource().getMessage("RePrnJiaoBanDlg.rpsuccess", new String[]{jiaoBanHao}));
					
					// ISNULL makes a first reprint set PrintCount to 1, and single quotes in the
					// shift number are doubled before it goes into the SQL literal.
					String sql = "";
					sql += "UPDATE JiaoBanXinXi SET PrintCount = ISNULL(PrintCount,0) + 1\n";
					sql += String.format("WHERE JiaoBanHao = '%s'", jiaoBanHao == null ? null : jiaoBanHao.replace("'", "''"));
					executeUpdateSql(sql);
				}
			}.execute();
		}
	}

	/**
	 * Reads straight from data in model order. getColumnCount follows colNames, so only the first
	 * two values of each row are shown, and every cell is read-only text.
	 */
	private class TableModel extends AbstractTableModel{
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int column) {
			return String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
	/**
	 * colNames is filled by createTablePanel, and data is replaced whole by
	 * RefreshTableWorker.done, with each row an Object[] from the query.
	 */
	private List<String> colNames = new Vector<String>();
	private List<Object[]> data = new Vector<Object[]>();
	
	/**
	 * Check boxes mirrored from the print flags by reflashOptionPanel.
	 */
	protected ICheckBox btnPrnZFFS;
	protected ICheckBox btnPrnMBHZ;
	protected ICheckBox btnPrnZDHZ;
	protected ICheckBox btnPrnFJZHZ;
	
	/**
	 * These boxed flags stay null until initComponents loads them; both the preview and the
	 * reprint workers read them.
	 */
	private Boolean printPayMent;//是否选中“打印支付方式汇总”
	private Boolean printDepartTypes;//是否选中“打印品部目汇总”
	private Boolean printBills;//是否选中“打印账单”  记录列表
	private Boolean printFJZBills;//是否打印附加值
	
	private JPanel reportPanel;
	
	private KeyBoardPanel keyBoardPanel;
	private JTextField tfYear;
	private JTextField tfMonth;
	private JTextField tfDay;
	
	/**
	 * Image paths for the title separator, the action-button backgrounds and the date-field
	 * backgrounds.
	 */
	private static final String fgxBg = getImgPath("split_line/", "h_line.png");
	private static final String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");
}
