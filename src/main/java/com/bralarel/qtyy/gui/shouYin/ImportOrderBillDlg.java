/*
 * A full-screen modal dialog for picking one open consumption bill. The year, month, day and
 * serial fields plus a chosen table name form a search key, a background query fills the table
 * from XiaoFeiDanOrder, and selecting a row builds a print preview of that bill in the right-hand
 * panel. All four fields share one document listener that reruns the query on every edit, gated by
 * the stopReflashReport flag so that reflash() can reset every field and then query once. Both
 * background workers check in done() that their inputs still match the screen and drop stale
 * results. Confirming stores the chosen id in billId and hides the dialog, while quitting empties
 * billId and disposes it.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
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
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ImportOrderBillDlg extends PopDlgBase {
	public ImportOrderBillDlg(){
		
	}
	public ImportOrderBillDlg(Window owner){
		super(owner);
	}
	
	/**
	 * The left column, with the bill table over the input panel, is fixed via fixSize to a width
	 * of 670; the preview holder to its right is given 310; the frameless dialog is sized to the
	 * whole screen.
	 */
	@Override
	public void initComponents() {		
		JPanel paneTmp = new TransparentPanel(new BorderLayout());
		paneTmp.add(createTablePanel(), BorderLayout.CENTER);
		paneTmp.add(createInputPanel(), BorderLayout.SOUTH);
		this.fixSize(paneTmp, new Dimension(670, 0));
		paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bordercolor));
		
		JPanel reportPanel = createJiaoBaoItemPanel();
		
		JPanel tempPanel = new TransparentPanel(new BorderLayout());
		tempPanel.add(reportPanel, BorderLayout.WEST);
		PopDlgBase.fixSize(tempPanel, new Dimension(310, 0));
		
		JImagePane contentPanel = new JImagePane();
		contentPanel.setBackground(MAIN_COLOR);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
		contentPanel.add(paneTmp, BorderLayout.WEST);
		contentPanel.add(tempPanel, BorderLayout.CENTER);
		
		setContentPane(contentPanel);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());		
		setResizable(false);
		pack();
	}
	
	/**
	 * Resets the dialog for a new pick. The flag goes up first so that the four setText calls
	 * below do not each start a query through the document listener. billId becomes empty, so a
	 * reader after a later quit sees no bill.
	 */
	public void reflash(){
		setBillId("");
		setStopReflashReport(true);	
		
		// Drops the rows and preview left from the last showing before the new query returns.
		this.data.clear();
		tableModel.fireTableDataChanged();
		this.reportPanel.removeAll();
				
		//填入营业日期中的年月日
		Date yyrq = getActionManager().getKaiTaiAction().getYingYeRiQi();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		tfYear.setText(sdf.format(yyrq));
		sdf = new SimpleDateFormat("MM");
		tfMonth.setText(sdf.format(yyrq));
		sdf = new SimpleDateFormat("dd");
		tfDay.setText(sdf.format(yyrq));
		
		tfSN.setText("");		
		
		// Gaining focus runs the listener from setTfProperty, which hands tfSN to the keypad and
		// selects its text.
		tfSN.requestFocusInWindow();//获取焦点
		
		//清空台号
		btnTaiHao.setText("");		
		
		// Reopening the gate starts nothing by itself; the explicit call below runs the single
		// query for the reset fields.
		setStopReflashReport(false);
		reflashTabelPanel();		
	}
		
	//消费单号查询条件：两位年 + 月 + 日，有流水号时再接 "-流水号"
	private String getXiaoFeiDanID(){
		String xfdID = "";
		//包含二位的年
		try {
			// A year shorter than three characters makes substring throw or return nothing, so the
			// year part drops out; 2024 gives 24, and with month 3, day 7 and serial 12 the key
			// becomes 240307-12.
			xfdID = tfYear.getText().substring(2);
		} catch (Exception e) {
			xfdID = "";
		}
		
		//包含一位或二位的月
		String month = tfMonth.getText();
		// An empty month stays empty and adds nothing to the key.
		if(month.length()==1)
			month = "0"+month;
		
		//包含一位或二位的日
		String day = tfDay.getText();
		if(day.length()==1)
			day = "0"+day;
		
		xfdID = xfdID + month;
		xfdID = xfdID+day;
		if(!tfSN.getText().equals("")){
			xfdID = xfdID + "-";
			xfdID = xfdID+tfSN.getText();
		}
		
		return xfdID;
	}
	
	/**
	 * An empty string means no table filter; the query then skips the TaiMing condition.
	 */
	private String getTaiHao(){		
		//台号
		String curTaiHao = btnTaiHao.getText();
		if(curTaiHao == null)
			curTaiHao = "";
		
		return curTaiHao;
	}
	
	/**
	 * Captures the criteria on the event thread as finals, so the worker queries exactly them and
	 * done() can compare them with the fields. Calls overlap, one per keystroke; each runs its own
	 * query, and only those whose criteria still match at completion replace data.
	 */
	private void reflashTabelPanel(){
		final String taiHao = getTaiHao();
		final String xiaoFeiDanID = getXiaoFeiDanID();
		
		new SwingWorker<Void, Void>(){
			// Written on the background thread and read in done().
			List<Object[]> jiaoBanXinXis;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = null;
				sql = "SELECT XiaoFeiDanID\n";
				sql += "      ,TaiMing\n";
				sql += "      ,KaiTaiRen\n";
				sql += "      ,ShouYinRen\n";
				// SQL Server CONVERT style 20 renders the open time as yyyy-mm-dd hh:mi:ss text
				// for the time column.
				sql += "      ,CONVERT(varchar(100), KaiTaiShiJian, 20) sj\n";
				sql += "      ,PID\n";
				// XiaoFeiDanID appears twice: index 0 feeds the visible bill column, while index
				// 6, beyond the five table columns, is the id read by the preview and Commit.
				sql += "      ,XiaoFeiDanID\n";
				sql += "FROM XiaoFeiDanOrder\n";
				// The key may match anywhere inside the id; with all fields empty the pattern is
				// %% and matches every id.
				sql += String.format("WHERE XiaoFeiDanID LIKE '%%%s%%'\n", xiaoFeiDanID);
				// Rows whose MaiDanZhuangTai is 'YJZ' are left out; a NULL status counts as 'DMD'
				// and so stays in.
				sql += "     AND ISNULL(MaiDanZhuangTai,'DMD') <> 'YJZ'\n";
				if(!isNull(taiHao)){
					//台名中的单引号需转义
					sql += String.format("      AND TaiMing = '%s'\n", taiHao.replace("'", "''"));
				}
				sql += "ORDER BY XiaoFeiDanID ASC\n";
				
				jiaoBanXinXis = executeSqlRetList(sql);
				
				return null;
			}
			
			@Override
			protected void done() {
				//有可能用户修改了各条件，始终以最后一次的结果为准
				String curTaiHao = getTaiHao();
				String curXiaoFeiDanID = getXiaoFeiDanID();
				
				if(!curTaiHao.equals(taiHao) ||
						!curXiaoFeiDanID.equals(xiaoFeiDanID))
					return;
				
				// A failed query leaves the list empty rather than null.
				data = jiaoBanXinXis != null ? jiaoBanXinXis : new Vector<Object[]>();
				tableModel.fireTableDataChanged();
				// fireTableDataChanged drops the old selection, so selecting row 0 fires the
				// selection listener and builds the first bill's preview.
				if (!data.isEmpty()) 
					table.setRowSelectionInterval(0, 0);
			}		
			
		}.execute();
	}
	
	private void reflashReportPanel(){
		new SwingWorker<Void, Void>(){
			JPanel jasperPrint;
			String previewBillId;
			@Override
			protected Void doInBackground() throws Exception {	
				int row = table.getSelectedRow();
				// With no selection, jasperPrint and previewBillId stay null; done() then finds
				// both ids null and empties the preview panel.
				if(row == -1)
					return null;
				
				Object[] v = data.get(row);
				String realXdfID = (String) v[6];
				previewBillId = realXdfID;
				
				//生成单据预览面板
				ActionBase ac =getActionManager().getBingTaiAction();
				Map paras = ac.getComPara();
				paras.put("{@BillID}", realXdfID);
				
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(PrintBillType.OrderBill);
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
				// The selection may have moved while this preview was built; only the preview of
				// the bill still selected is shown.
				int curRow = table.getSelectedRow();
				// curRow is checked against data.size() because a newer query may have replaced
				// data with fewer rows.
				String curBillId = (curRow == -1 || curRow >= data.size()) ? null : (String) data.get(curRow)[6];
				if (!Objects.equals(curBillId, previewBillId))
					return;
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.red);
				if(jasperPrint!=null)
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
			}		
			
		}.execute();
	}
	
	private JPanel createTitlePanel(){
		JLabel labTips = new JLabel(getStr("ImportOrderBillDlg.title"));
		labTips.setFont(getFontInTextBox());
		labTips.setForeground(Color.white);
		labTips.setOpaque(false);
		labTips.setHorizontalAlignment(JLabel.CENTER);
		
		JPanel panel = new TransparentPanel(new BorderLayout());		
		panel.add(labTips, BorderLayout.CENTER);				
		
		return PanelWraper.getBordPanel(panel, null, null,
				fgxBg, null);	
	}
	
	/**
	 * Builds the lower-left controls: four digit fields and the table-name button in a five-row
	 * grid, the on-screen keypad beside them, and the button row beneath.
	 */
	private JPanel createInputPanel(){
		// One listener serves all four fields; any insert, removal or attribute change reruns the
		// query unless reflash() is mid-reset.
		DocumentListener docLis = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				if(getStopReflashReport())
					return;					
				reflashTabelPanel();
			}
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				if(getStopReflashReport())
					return;				
				reflashTabelPanel();
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				if(getStopReflashReport())
					return;				
				reflashTabelPanel();
			}
		};
		
		JPanel tfPanel = new TransparentPanel(new GridLayout(5, 1, 5, 5));
		
		//创建年月日的输入框
		tfYear = new JTextField();
		// Enter walks year to month to day to serial, selecting the next field's text so typing
		// replaces it; Escape quits from any field.
		tfYear.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()){
					case KeyEvent.VK_ENTER:
						tfMonth.selectAll();
						tfMonth.requestFocusInWindow();
						break;
					case KeyEvent.VK_ESCAPE:
						quitBtn.doClick();
						break;
				}
			}
		});
		
		tfMonth = new JTextField();
		tfMonth.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()){
					case KeyEvent.VK_ENTER:
						tfDay.selectAll();
						tfDay.requestFocusInWindow();
						break;
					case KeyEvent.VK_ESCAPE:
						quitBtn.doClick();
						break;
				}
			}
		});
		
		tfDay = new JTextField();
		tfDay.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()){
					case KeyEvent.VK_ENTER:
						tfSN.selectAll();
						tfSN.requestFocusInWindow();
						break;
					case KeyEvent.VK_ESCAPE:
						quitBtn.doClick();
						break;
				}
			}
		});
		
		tfSN = new JTextField();
		// The serial field, where reflash() leaves focus, also drives the list: Page Up and Page
		// Down move the selection, Enter reruns the query.
		tfSN.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()){
					case KeyEvent.VK_PAGE_UP:
						upBtn.doClick();
						break;
					case KeyEvent.VK_PAGE_DOWN:
						downBtn.doClick();
						break;
					case KeyEvent.VK_ENTER:
						reflashBtn.doClick();	
						break;
					case KeyEvent.VK_ESCAPE:
						quitBtn.doClick();
						break;
				}
			}
		});
		
		btnTaiHao = new ButtonWrapper(new TaiHaoAction());
		btnTaiHao.setFont(getFontInTextBox());
								
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.year"),
				setTfProperty(tfYear, "^\\d{0,4}$")));//最多4位数
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.month"),
				setTfProperty(tfMonth,"^\\d{0,2}$")));//最多2位数
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.day"),
				setTfProperty(tfDay,"^\\d{0,2}$")));//最多2位数
		tfPanel.add(createTfPanel(createLbl("RePrnBillDlg.lsh"),
				setTfProperty(tfSN,"^\\d{0,4}$")));//最多4位数
		tfPanel.add(createTfPanel(createLbl("CaiXinXiPanel.fangTaiName"),
				btnTaiHao));
		
		tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));
		
		// Attached only after setTfProperty has replaced each field's document; a listener added
		// to the earlier document would go with it.
		tfSN.getDocument().addDocumentListener(docLis);
		tfYear.getDocument().addDocumentListener(docLis);
		tfMonth.getDocument().addDocumentListener(docLis);
		tfDay.getDocument().addDocumentListener(docLis);
		
		((JButton)btnTaiHao.getComponet()).setHorizontalAlignment(SwingConstants.LEFT);
		
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		PopDlgBase.fixSize(keyBoardPanel, new Dimension(0, 180));				
		
		upBtn = new ButtonWrapper(new UpAction(), "navigation/up1.png");
		downBtn = new ButtonWrapper(new DownAction(),"navigation/down1.png");		
		// quitBtn and reflashBtn are kept as fields because the key handlers click them.
		quitBtn = new ButtonWrapper(new QuitAction(), DspTaiDlg.kongtaiBtnBg);
		reflashBtn = new ButtonWrapper(new ReflashAction(), DspTaiDlg.kongtaiBtnBg);
		
		JPanel btnPanel = new TransparentPanel(
				new GridLayout(1, 6, 4, 5));		
		btnPanel.add(upBtn);
		btnPanel.add(downBtn);				
		btnPanel.add(reflashBtn);
		btnPanel.add(new ButtonWrapper(new Commit(), operationBtnBg));
		btnPanel.add(quitBtn);
		
		PopDlgBase.fixSize(btnPanel, new Dimension(0, 60));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		setComponentsFont(btnPanel, getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 7, new Insets(0, 0, 0, 0));
		gx.addComponent(tfPanel, 0, 0, 3, 3);
		gx.addComponent(keyBoardPanel, 3, 0, 4, 3);
		gx.addComponent(btnPanel, 0, 3, 7, 1);
		
		//返回的操作面板应该有固定的宽度和高度
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		PopDlgBase.fixSize(panel, new Dimension(0, comHigth*7));//定宽定高
		
		return panel;
	}
	
	/**
	 * Column titles follow the order of the query's first five columns, since getValueAt maps the
	 * column index straight into the row array.
	 */
	private JPanel createTablePanel(){		
		colNames.add(getStr("RePrnBillDlg.dh"));
		colNames.add(getStr("RePrnBillDlg.fangTai"));		
		colNames.add(getStr("ImportOrderBillDlg.ydr"));//开台人
		colNames.add(getStr("ImportOrderBillDlg.ywr"));//收银人
		colNames.add(getStr("ImportOrderBillDlg.ydsj"));//开台时间
			
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		
		table.setRowHeight(40);
		
		// Every settled selection change, including the one made after each query, starts a
		// preview build; adjusting events are skipped.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(e.getValueIsAdjusting())
					return;				
				
				reflashReportPanel();
			}
		});
		
		//隐藏开台人、收银人两列
		table.hideCol(2);
		table.hideCol(3);
		
		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP, BorderLayout.CENTER);
		
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	/**
	 * reportPanel is the holder whose contents the preview worker swaps; reflash() also empties
	 * it.
	 */
	private JPanel createJiaoBaoItemPanel(){
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		
		return reportPanel;
	}
	
	private JPanel createTfPanel(Component l, Component operation) {
		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
		panel.add(l, BorderLayout.WEST);
		panel.add(PanelWraper.getExPanel(operation, inputBg, 5),
				BorderLayout.CENTER);
		PopDlgBase.fixSize(l, new Dimension(150, 0));

		return panel;
	}
	
	private JLabel createLbl(String textKey) {
		JLabel l = new JLabel(getStr(textKey));
		l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		l.setHorizontalAlignment(JLabel.RIGHT);
		
		return l;
	}
	
	/**
	 * Styles a field and installs a PlainDocument that lets an insertion through only when the
	 * whole resulting text matches pattern; removals are not checked. In the month field, typing 3
	 * after 12 would give 123, which fails ^\d{0,2}$, so the keystroke is dropped without notice.
	 */
	private JTextField setTfProperty(final JTextField tf, final String pattern){
		tf.setBorder(null);
		tf.setOpaque(false);
		tf.setFont(getFontInTextBox());
		
		tf.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String s, AttributeSet a)
					throws BadLocationException {
				// The text is spliced at offset as it would read after the insert, so the check
				// covers the result, not just the inserted piece.
				String str = getText(0, getLength());
				String strNew = str.substring(0, offset) + s
						+ str.substring(offset, getLength());
				Pattern pt = Pattern.compile(pattern);
				Matcher m = pt.matcher(strNew);

				if (m.find()) {
					super.insertString(offset, s, a);
				}
			}
		});
		
		tf.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}

			@Override
			public void focusGained(FocusEvent arg0) {
				// Hands this field to keyBoardPanel as its current field and selects its text for
				// replacement.
				keyBoardPanel.setCurTf(tf);
				tf.selectAll();
			}
		});
		
		return tf;
	}
	
	/**
	 * The flag is read by the document listener and written by reflash(); the lock object guards
	 * every access.
	 */
	public void setStopReflashReport(Boolean stopReflashReport) {
		synchronized(lockOfStopReflashReport){
			this.stopReflashReport = stopReflashReport;
		}
	}
	
	public Boolean getStopReflashReport() {
		synchronized(lockOfStopReflashReport){
			return stopReflashReport;
		}
	}
	
	/**
	 * billId holds the result: the chosen id after Commit, empty after reflash() or quit, null
	 * until either runs.
	 */
	public void setBillId(String billId) {
		this.billId = billId;
	}
	
	public String getBillId() {
		return billId;
	}
	
	/**
	 * Opens TaiOptionDlg; only when it reports a change is its table name copied to the button and
	 * the query rerun. The rerun is explicit because no document listener watches the button.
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

			btnTaiHao.setText(dlg.getCurTaiName());
			
			//重新查询列表
			reflashTabelPanel();
		}
	}
	
	private class ReflashAction extends AbstractAction{
		public ReflashAction() {
			super(getStr("Reflash"));//刷新
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTabelPanel();
		}		
	}
	
	/**
	 * Clears billId before closing so getBillId reports no bill, then hides and disposes the
	 * dialog.
	 */
	private class QuitAction extends AbstractAction {
		public QuitAction() {
			super(getStr("DuiHuanChuZhiDlg.cancelButton"));//取消
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			billId = "";
			
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Moves the selection one row up and scrolls it into view, which also triggers a new preview;
	 * with no selection or at row 0 nothing changes.
	 */
	private class UpAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1)
				return;
			row--;
			if (row < 0 || row >= data.size())
				return;

			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}
	
	/**
	 * Works like UpAction one row down, stopping at the last row as checked against data.size().
	 */
	private class DownAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1)
				return;
			row++;
			if (row < 0 || row >= data.size())
				return;

			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}
	
	/**
	 * Requires a selected row, shows its id from index 6 in a confirm prompt, and on OK stores it
	 * in billId and hides the dialog without disposing it, unlike QuitAction.
	 */
	private class Commit extends AbstractAction{
		public Commit() {
			super(getStr("QueDing"));//确定
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if (row == -1){
				showMessageDialog(getStr("ImportOrderBillDlg.xztips"));
				return;
			}
			
			Object[] v = data.get(row);
			String realXfdID = (String) v[6];
			
			String tips = String.format(getStr("ImportOrderBillDlg.tips"), realXfdID);
			// Only OK in the confirm dialog accepts the bill.
			if(JOptionPane.OK_OPTION != showConfirmDialog(tips))
				return;
			
			setBillId(realXfdID);
			setVisible(false);
		}	
	}
	/**
	 * Read-only view over data: every column reports String and values come straight from the row
	 * arrays, so the size of colNames sets how many of the seven query columns show.
	 */
	private class TableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int arg0) {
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
	 * Starts true, so no field edit runs a query until reflash() has run.
	 */
	private Boolean stopReflashReport = true;
	private Object lockOfStopReflashReport = new Object();
	private String billId;
	
	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	//查询到的消费单列表
	private List<Object[]> data = new Vector<Object[]>();
	
	private ButtonWrapper upBtn;//向上翻
	private ButtonWrapper downBtn;//向下翻	
	private ButtonWrapper quitBtn;//退出
	
	private ButtonWrapper reflashBtn;//刷新
	
	private JPanel reportPanel;
	private KeyBoardPanel keyBoardPanel;
	
	private JTextField tfYear;//年	
	private JTextField tfMonth;//月
	private JTextField tfDay;//日
	private JTextField tfSN;//流水号
	private ButtonWrapper btnTaiHao;
	
	private static final String fgxBg = getImgPath(
			"split_line/", "h_line.png");	
	public static final String operationBtnBg = getImgPath(
			"button_backgroup/", "3r.png");		
	private static final String inputBg = getImgPath(
			"input_backgroup/", "field_Bg4.png");
}
