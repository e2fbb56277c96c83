/*
 * Shows a full-screen modal dialog that searches rows of XiaoFeiDanFJZ and XiaoFeiDanEx by a
 * bill-ID fragment, built from year, month, day and serial fields plus an optional TaiMing, and
 * previews the selected bill's print output beside the list. Editing a search field, pressing the
 * refresh button or choosing a TaiMing runs reflashTabelPanel. Its SwingWorker queries in the
 * background and, only if it is still the newest query, replaces data and selects the first row.
 * That selection runs reflashReportPanel, which builds a CheckOut print job for the row's
 * XiaoFeiDanID and swaps the generated panel into reportPanel. reflash seeds the date fields from
 * getYingYeRiQi and clears the serial and TaiMing.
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
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DspFanJieZhangDlg extends PopDlgBase{
	public DspFanJieZhangDlg(){
		
	}
	
	public DspFanJieZhangDlg(Window owner) {
		super(owner);
	}
	
	@Override
	public void initComponents() {
		JPanel paneTmp = new TransparentPanel(new BorderLayout());
		paneTmp.add(createTablePanel(),BorderLayout.CENTER);
		paneTmp.add(createInputPanel(),BorderLayout.SOUTH);
		
		PopDlgBase.fixSize(paneTmp, new Dimension(670, 0));
		paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, bordercolor));
		
		JPanel reportPanel = createJiaoBaoItemPanel();		
		JPanel tempPanel = new TransparentPanel(new BorderLayout());
		tempPanel.add(reportPanel,BorderLayout.WEST);
		PopDlgBase.fixSize(tempPanel, new Dimension(310,0));
		
		JImagePane contentPanel = new JImagePane();
		contentPanel.setBackground(MAIN_COLOR);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTitlePanel(),BorderLayout.NORTH);
		contentPanel.add(paneTmp,BorderLayout.WEST);
		contentPanel.add(tempPanel,BorderLayout.CENTER);
		
		setContentPane(contentPanel);
		setUndecorated(true);
		setModal(true); 
			
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());	
		setResizable(false);
		pack();
	}	
	
	/**
	 * Runs on the event thread. Each setText fires the field's document listener, so several
	 * reflashTabelPanel queries start here. tableQueryGen lets only the last one update the table.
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
				
				tfSN.setText("");
				tfSN.requestFocusInWindow();
				
				btnTaiHao.setText("");
				
				// Starts one more query after all fields are set, so a query runs even if no
				// setText changed a document.
				reflashTabelPanel();
			}
		});
	}
	
	/**
	 * Increments tableQueryGen on the calling thread and captures it in gen. Each later call makes
	 * an earlier worker's done() return early, so a slow old query cannot overwrite newer results.
	 */
	private void reflashTabelPanel(){
		final int gen = ++tableQueryGen;
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				String xfdID = "";
				
				// Keeps the last two digits of the year, e.g. "2024" gives "24". A year shorter
				// than two characters makes substring throw, and the year part becomes empty.
				try {
					xfdID = tfYear.getText().substring(2);
				} catch (Exception e) {
					xfdID = "";
				}
				
				String month = tfMonth.getText();
				// Pads to two digits, e.g. "3" becomes "03". An empty month becomes "0".
				if(month.length() < 2){
					month = "0" + month;
				}
				
				String day = tfDay.getText();
				if(day.length() < 2){
					day = "0" + day;
				}
				
				xfdID += month;
				xfdID += day;
				
				// With year 2024, month 3, day 7 and serial 12 the fragment is "240307-12". With
				// no serial it is "240307". Both are matched anywhere in XiaoFeiDanID by LIKE
				// '%...%'.
				if(!tfSN.getText().equals("")){
					xfdID += "-";	
					xfdID += tfSN.getText();
				}
				
				String sql = null;
				// Result columns by index: 0 display ID (FalseID if present), 1 TaiMing, 2
				// FanJieZhangRen, 3 time as text, 4 ShiShouJinE, 5 PID, 6 XiaoFeiDanID, 7 sort
				// key. Only the first five are shown, because the model's column count is
				// colNames.size().
				sql = "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
				sql += "      ,TaiMing\n";
				sql += "      ,FanJieZhangRen\n";
				sql += "      ,CONVERT(varchar(100), FanJieZhangShiJian, 20) FanJieZhangShiJian\n";
				sql += "      ,ShiShouJinE\n";
				sql += "      ,PID\n";
				sql += "      ,XiaoFeiDanID\n";
				sql += "      ,XiaoFeiDanID XiaoFeiDanIDEx\n"; 
				sql += "FROM XiaoFeiDanFJZ\n";
				sql += String.format("WHERE XiaoFeiDanID LIKE '%%%s%%'\n", xfdID);
				
				if(!PopDlgBase.isNull(btnTaiHao.getText())){
					// Single quotes in the TaiMing text are doubled so the text stays inside the
					// SQL literal.
					sql += String.format("AND TaiMing = '%s'\n", btnTaiHao.getText().replace("'", "''"));
				}
				
				// The second branch returns only XiaoFeiDanEx rows whose ID equals the
				// 14-character prefix of some XiaoFeiDanFJZ ID.
				sql += "UNION ALL\n";
				sql += "SELECT ISNULL(FalseID, XiaoFeiDanID) AS DanID\n";
				sql += "      ,TaiMing\n";
				sql += "      ,FanJieZhangRen\n";
				sql += "      ,CONVERT(varchar(100), FanJieZhangShiJian, 20) FanJieZhangShiJian\n";
				sql += "      ,ShiShouJinE\n";
				sql += "      ,PID\n";
				sql += "      ,XiaoFeiDanID\n";
				// Adding '_99' gives the Ex row a sort key that differs from the bare ID. The bare
				// 14-character ID, being a prefix, sorts before it.
				sql += "      ,XiaoFeiDanID + '_99' XiaoFeiDanIDEx\n"; 
				sql += "FROM XiaoFeiDanEx\n";
				sql += String.format("WHERE XiaoFeiDanID LIKE '%%%s%%'\n", xfdID);
				sql += "      AND XiaoFeiDanID IN (SELECT DISTINCT(LEFT(XiaoFeiDanID,14))\n";
				sql += "                               FROM XiaoFeiDanFJZ)\n";
				if(!PopDlgBase.isNull(btnTaiHao.getText())){
					sql += String.format("AND TaiMing = '%s'\n", btnTaiHao.getText().replace("'", "''"));
				}
				sql += "ORDER BY XiaoFeiDanIDEx ASC\n";
				
				jiaoBanXinXis = executeSqlRetList(sql);		
				
				return null;
			}
			
			List<Object[]> jiaoBanXinXis;
			
			// Runs on the event thread. Stale workers are skipped. A failed query is printed and
			// shown as an empty table instead of keeping old rows.
			protected void done() {
				if(gen != tableQueryGen)
					return;
				try {
					get();
				} catch (Exception e) {
					e.printStackTrace();
					jiaoBanXinXis = new Vector<Object[]>();
				}
				data = jiaoBanXinXis;
				tableModel.fireTableDataChanged();
				
				// Selecting row 0 fires the selection listener, which loads the print preview for
				// the first result.
				if(!data.isEmpty())
					table.setRowSelectionInterval(0, 0);
			}
		}.execute();
	}
	
	/**
	 * Uses no generation counter, so every selection change starts its own worker. Each worker's
	 * done() replaces reportPanel's content when it finishes.
	 */
	private void reflashReportPanel(){
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				Object[] v = selRow;
				if(v == null)
					return null;
				// Index 6 is the real XiaoFeiDanID, not the displayed DanID at index 0.
				String realXdfID = (String) v[6];
				ActionBase ac = getActionManager().getBingTaiAction();
				Map paras = ac.getComPara();
				// The map comes from getComPara, and the bill ID is put under the key "{@BillID}".
				paras.put("{@BillID}", realXdfID);
				
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(PrintBillType.CheckOut);
				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);	
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				// setNeedReplaceToFJZ(true) is set only for a 17-character ID. Shorter IDs, such
				// as the 14-character XiaoFeiDanEx ones, leave it unset.
				if(realXdfID.length() == 17){
					printHandler.setNeedReplaceToFJZ(true);
				}
				printHandler.setCurJob(job);
				jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);
				return null;
			}
			
			JPanel jasperPrint;
			
			// Field initializers run when the worker is constructed, on the thread that calls
			// reflashReportPanel. The selected row is snapshotted there, so doInBackground never
			// reads the table. The view index is converted through the sorter to reach the right
			// data entry.
			final int viewRow = table.getSelectedRow();
			final Object[] selRow = viewRow == -1 ? null : data.get(table.convertRowIndexToModel(viewRow));
			
			// Always clears the panel first. When no row is selected, or genPanel throws before
			// assigning jasperPrint, the panel is left empty. done() never calls get(), so such an
			// exception is not reported.
			protected void done() {
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.red);
				if(jasperPrint != null)
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
			}
		}.execute();
	}
	
	private JPanel createTitlePanel() {
		JLabel labTips = new JLabel(getStr("RePrnBillDlg.title"));
		labTips.setFont(getFontInTextBox());
		labTips.setForeground(Color.white);
		labTips.setOpaque( false);
		labTips.setHorizontalAlignment( SwingConstants.CENTER);	
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add( labTips, BorderLayout.CENTER);
		
		return PanelWraper.getBordPanel(panel, null, null, fgxBg, null);
	}
	
	private JPanel createInputPanel() {
		// One listener is shared by the serial, year, month and day documents. Every insertion or
		// removal re-runs the query.
		DocumentListener docLis = new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTabelPanel();
			}			
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTabelPanel();
			}	
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTabelPanel();
			}
		};
		
		JPanel tfPanel = new TransparentPanel(new GridLayout( 5, 1, 5, 5));
		
		tfYear = new JTextField();
		// Enter moves focus to the next field with its text selected, from year to month to day to
		// serial. Escape closes the dialog through quitBtn.
		tfYear.addKeyListener(new KeyAdapter() {		
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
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
				switch (e.getKeyCode()) {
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
				switch (e.getKeyCode()) {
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
		tfSN.addKeyListener(new KeyAdapter() {		
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				// On the serial field, Enter refreshes, and PageUp and PageDown move the table
				// selection through the same buttons as the on-screen controls.
				case KeyEvent.VK_ENTER:
					reflashBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					quitBtn.doClick();
					break;
				case KeyEvent.VK_PAGE_UP:
					upBtn.doClick();
					break;
				case KeyEvent.VK_PAGE_DOWN:
					downBtn.doClick();
					break;				
				}
			}
		});
		
		btnTaiHao = new ButtonWrapper(new TaiHaoAction());
		btnTaiHao.setFont(getFontInTextBox());
		
		// setTfProperty replaces each field's document, so the document listeners must be added
		// afterwards, as they are below. Listeners added earlier would sit on the discarded
		// document.
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.year"), setTfProperty(tfYear, "^\\d{0,4}$")));
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.month"), setTfProperty(tfMonth, "^\\d{0,2}$")));
		tfPanel.add(createTfPanel(createLbl("RePrnJiaoBanDlg.day"), setTfProperty(tfDay, "^\\d{0,2}$")));
		tfPanel.add(createTfPanel(createLbl("RePrnBillDlg.lsh"), setTfProperty(tfSN, "^\\d{0,4}$")));
		tfPanel.add(createTfPanel(createLbl("CaiXinXiPanel.fangTaiName"), btnTaiHao));
		tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));
		
		tfSN.getDocument().addDocumentListener(docLis);
		tfYear.getDocument().addDocumentListener(docLis);
		tfMonth.getDocument().addDocumentListener(docLis);
		tfDay.getDocument().addDocumentListener(docLis);
		
		((JButton)btnTaiHao.getComponet()).setHorizontalAlignment(SwingConstants.LEFT);
		
		// Created after the text fields, but only used once a field gains focus and hands itself
		// over via setCurTf.
		keyBoardPanel = new KeyBoardPanel();
		keyBoardPanel.setMessageSource(getMessageSource());
		keyBoardPanel.setShowDianBtn(false);
		keyBoardPanel.init();
		keyBoardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		fixSize(keyBoardPanel, new Dimension(0, 180));
		upBtn = new ButtonWrapper(new UpAction(), operationBtnBg);
		downBtn = new ButtonWrapper(new DownAction(), operationBtnBg);
		quitBtn = new ButtonWrapper(new QuitAction(), operationBtnBg);
		reflashBtn = new ButtonWrapper(new ReflashAction(), operationBtnBg);
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 4, 5, 5));
		btnPanel.add(reflashBtn);
		btnPanel.add(upBtn);		
		btnPanel.add(downBtn);
		btnPanel.add(quitBtn);
		
		fixSize(btnPanel, new Dimension(0, 60));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		setComponentsFont(btnPanel, getFontInBtn());
		
		// The grid puts the text fields and the keypad side by side over a full-width row of
		// operation buttons.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 7, new Insets( 0, 0, 0, 0));
		gx.addComponent(tfPanel, 0, 0, 3, 3);
		gx.addComponent(keyBoardPanel, 3, 0, 4, 3);
		gx.addComponent(btnPanel, 0, 3, 7, 1);
		
		JPanel panel =	new TransparentPanel();
		gx.doLayout(panel);		
		fixSize(panel, new Dimension(0, comHigth * 7));	
		
		return panel;
	}	
	
	private JPanel createTablePanel() {
		// Five visible columns, matching result indices 0 to 4.
		colNames.add(getStr("RePrnBillDlg.dh"));
		colNames.add(getStr("RePrnBillDlg.fangTai"));
		colNames.add(getStr("RePrnBillDlg.fzr"));
		colNames.add(getStr("RePrnBillDlg.fzsj"));
		colNames.add(getStr("RePrnBillDlg.fjqje"));
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		
		RowSorter sorter = new TableRowSorter<TableModel>(tableModel);
		table.setRowSorter(sorter);
		
		TableRowSorter rs = (TableRowSorter) table.getRowSorter(); 
		// BigDecimal pairs and Timestamp pairs compare by value. Any other pair compares by text.
		Comparator<Object> intComparator = new Comparator<Object>() {   
		    public int compare(Object o1, Object o2) { 
		    	if((o1 instanceof BigDecimal) && (o2 instanceof BigDecimal)){
		    		return ((BigDecimal)o1).compareTo((BigDecimal)o2);
		    	}
		    	if((o1 instanceof java.sql.Timestamp) &&(o2 instanceof java.sql.Timestamp)){
		    		return ((java.sql.Timestamp)o1).compareTo((java.sql.Timestamp)o2);
		    	}
		    	return String.valueOf(o1).compareTo(String.valueOf(o2)); 
		    } 
		};		
		rs.setComparator(3, intComparator);
		rs.setComparator(4, intComparator);
			
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);	
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection gesture is in progress, so only
				// the settled selection loads a preview.
				if(e.getValueIsAdjusting())
					return;
				reflashReportPanel();
			}
		});
		table.setColWidth(0, 180);
		table.setColWidth(3, 180);
		
		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		
		panel.add(scrollP,BorderLayout.CENTER);
		setComponentsFont(panel, getFontInBtn());
		
		return panel;
	}	

	private JPanel createJiaoBaoItemPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	private JPanel createTfPanel(Component l, Component operation) {
		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
		panel.add(l, BorderLayout.WEST);
		panel.add(PanelWraper.getExPanel(operation, inputBg, 5), BorderLayout.CENTER);
		
		fixSize(l, new Dimension(150, 0));
		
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
	 * Installs a new PlainDocument whose insertString rejects, silently, any insertion that would
	 * make the whole text fail the pattern. For example, typing "3" into a month holding "12"
	 * gives "123", which fails ^\d{0,2}$ and is dropped. Removals are not checked, so clearing a
	 * field always works.
	 */
	private JTextField setTfProperty(final JTextField tf, final String pattern) {
		tf.setBorder(null);
		tf.setOpaque(false);
		tf.setFont(getFontInTextBox());
		
		// Only accept an insertion when the resulting text still matches the pattern
		tf.setDocument(new PlainDocument(){
			public void insertString(int offset,String s,AttributeSet attr)     
			throws BadLocationException{
				String str = this.getText(0,getLength());
				String strNew = str.substring(0,offset)+s+str.substring(offset,getLength());
				// The pattern is anchored with ^ and $, so find() succeeds only if the entire new
				// text matches.
				Pattern pt = Pattern.compile(pattern);
				Matcher m = pt.matcher(strNew);
				if(m.find()){
					super.insertString(offset,s,attr);
				}
			}
		});
		
		tf.addFocusListener(new FocusListener() {	
			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Points the on-screen keypad at whichever field has focus. Selecting all lets the
				// next keystroke replace the old value.
				keyBoardPanel.setCurTf(tf);
				tf.selectAll();
			}
		});
		
		return tf;
	}
	
	private class TaiHaoAction extends AbstractAction
	{
		public TaiHaoAction()
		{
			
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			TaiOptionDlg dlg =  getDlgManager().getTaiOptionDlg();
			dlg.reflash();
			dlg.setVisible(true);
			
			if(!dlg.isDataChanged())
				return;
			
			btnTaiHao.setText(dlg.getCurTaiName());
			reflashTabelPanel();
		}
	}
	
	private class ReflashAction extends AbstractAction{
		public ReflashAction() {
			super(getStr("Reflash"));
		}
		
		public void actionPerformed(ActionEvent e) {
			reflashTabelPanel();
		}
	}	
	
	private class QuitAction extends AbstractAction{
		public QuitAction() {
			super(getStr("DspTaiDlg.tuiChu"));
		}
		
		public void actionPerformed(ActionEvent arg0) {
			setVisible(false);
			dispose();
		}
	}
	
	private class UpAction extends AbstractAction{
		public UpAction() {
			super(getStr("RePrnJiaoBanDlg.up"));
		}
		
		/**
		 * Moves the selection one view row up. When nothing is selected or the first row is
		 * selected it does nothing. The new selection fires the listener, which reloads the
		 * preview.
		 */
		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			if(row == -1)
				return;
			row--;
			// The sorter has no filter, so the view row count equals data.size() and the bound is
			// valid for view indices.
			if(row < 0 || row >= data.size()){
				return;
			}
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}	
	
	private class DownAction extends AbstractAction{
		public DownAction() {
			super(getStr("RePrnJiaoBanDlg.down"));
		}
		
		/**
		 * Mirror of UpAction: one view row down, stopping at the last row.
		 */
		public void actionPerformed(ActionEvent e) {
			int row = table.getSelectedRow();
			if(row == -1)
				return;
			row++;
			if(row < 0 || row >= data.size()){
				return;
			}
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
	}	
	
	/**
	 * Read-only view over data. Every column reports String.class, so sorting on columns other
	 * than 3 and 4 uses the sorter's default for strings.
	 */
	private class TableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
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
			// Returns the raw array element. The hidden columns 5 to 7 stay in the array but never
			// reach the table, because getColumnCount limits the indices.
			return data.get(row)[col];
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}		
	}
	
	private List<String> colNames = new Vector<String>();
	/**
	 * Replaced as a whole, never mutated, and only in reflashTabelPanel's done() on the event
	 * thread. It starts empty, so the model works before the first query returns.
	 */
	private List<Object[]> data = new java.util.Vector<Object[]>();
	/**
	 * Incremented by each reflashTabelPanel call. A worker applies its results only if this still
	 * equals the value it captured.
	 */
	private int tableQueryGen;
	
	private CommonTable table;
	private TableModel tableModel;
	
	private ButtonWrapper upBtn;
	private ButtonWrapper downBtn;
	private ButtonWrapper quitBtn;
	private ButtonWrapper reflashBtn;
	
	private JPanel reportPanel;
	private KeyBoardPanel keyBoardPanel;
	
	private JTextField tfYear;
	private JTextField tfMonth;
	private JTextField tfDay;
	private JTextField tfSN;
	private ButtonWrapper btnTaiHao;
	
	private static final String fgxBg = getImgPath("split_line/", "h_line.png");
	private static final String operationBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String inputBg = getImgPath("input_backgroup/", "field_Bg4.png");		
}
