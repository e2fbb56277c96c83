/*
 * A full-screen modal dialog for managing deposit slips stored in the YuFuDingJin table. The left
 * side has a read-only table of slips, filtered by an ID prefix, above an edit form and a button
 * row; the right side shows a print preview of the selected slip. Typing in the ID field
 * re-queries the table through a SwingWorker, and a sequence counter drops stale results.
 * Selecting a row copies its columns into the form and rebuilds the preview. The buttons issue or
 * insert a slip, update it, queue a print job, move the selection, or close the dialog.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.DingJinQingKuang;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.framework.guiUtil.PatternConsoleDocument;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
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

/**
 * The component fields are created inside initComponents and its helpers, so that method must run
 * before reflash, the actions or the table listeners.
 */
public class DingJinGuanLiDlg extends PopDlgBase{

	public DingJinGuanLiDlg() {
		
	}

	public DingJinGuanLiDlg(Window owner) {
		super(owner);
		
	}

	@Override
	public void initComponents() {
		
		// The left column is fixed at 670 pixels wide and the preview column at 310. Both take
		// their height from the surrounding BorderLayout.
		JPanel paneTmp = new TransparentPanel(new BorderLayout());
			
			paneTmp.add(createTablePanel(), BorderLayout.CENTER);
			paneTmp.add(createInputPanel(), BorderLayout.SOUTH);
			fixSize(paneTmp, new Dimension(670, 0));
			paneTmp.setBorder(BorderFactory.createMatteBorder(0, 0, 0,1,bordercolor));
			
		JPanel reportPanel = createJiaoBaoItemPanel();
		
		JPanel tempPanel = new TransparentPanel(new BorderLayout());
			tempPanel.add(reportPanel, BorderLayout.WEST);
			fixSize(tempPanel, new Dimension(310, 0));
		
		JImagePane contentPanel = new JImagePane();
		contentPanel.setBackground(PopDlgBase.MAIN_COLOR);
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(createTitlePanel(), BorderLayout.NORTH);
			contentPanel.add(paneTmp,BorderLayout.WEST);
			contentPanel.add(tempPanel, BorderLayout.CENTER);
				
		setContentPane(contentPanel);
		
		setUndecorated(true);
		setModal(true);
		// Undecorated and sized to the whole screen, so the quit button is the only way out that
		// the dialog itself offers.
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		setResizable(false);
		
		pack();
		
		// The combos are filled and the ID filter listener is attached only after the form exists.
		// docListener dereferences djdbhField, so the field has to be non-null before the listener
		// can be registered.
		initShiYongQingKuang();
		initZhiFuFangShi();
		djdbhField.getDocument().addDocumentListener(docListener);
	}
	
	private void initZhiFuFangShi()
	{
		// Each result row is kept as [name, id] in arrZhiFuFangShi and added to the combo in the
		// same order. Combo index i therefore maps to row i, which KaiPiaoAction relies on to get
		// the ID.
		String sql="";
		sql += "SELECT ZhiFuFangShiName, ZhiFuFangShiID\n";
		sql += "FROM ZhiFuFangShi\n";
		
		arrZhiFuFangShi = executeSqlRetList(sql);
		
		for(Object[] v : arrZhiFuFangShi)
		{
			zhiFuFangShiComB.addItem((String)v[0]);
		}
	}
	private void initShiYongQingKuang()
	{
		// A leading null entry lets the status be left unset. XiuGaiDanJiAction then writes SQL
		// NULL, and checkDataChang tests IS NULL.
		syqkBox.addItem(null);
		
		DingJinQingKuang[] djqks = DingJinQingKuang.values();
		
		for (DingJinQingKuang dingJinQingKuang : djqks)
		{
			// The combo holds localized display strings rather than enum names. The item listener
			// and the actions turn them back into enum values with convertFromString.
			syqkBox.addItem(DingJinQingKuang.convertToString(dingJinQingKuang, IWD.getInstance()));
		}
	}
	
	/**
	 * Clears the rows and the preview, then reloads every row with no ID filter and fills in the
	 * current staff name as the default receiver. The stop flag is raised while the clearing
	 * happens and lowered before the new query starts.
	 */
	public void reflash()
	{
		setStopReflashReport(true);
		
		data.clear();
		tableModel.fireTableDataChanged();
		
		reportPanel.removeAll();
		djdbhField.requestFocusInWindow();

		setStopReflashReport(false);
		
		reflashTabelPanel();
		shouKuanRenField.setText(getUser().getStaffName());
	}

	/**
	 * Runs the list query off the event thread. Only done() touches data and the table model,
	 * because Swing components must be updated on the event thread.
	 */
	private void reflashTabelPanel(final String strID)
	{
		new SwingWorker<Void, Void>()
		{
			List<Object[]> jiaoBanXinXis;
			// Each worker takes a new sequence number when it is created on the event thread. The
			// number lets done() tell whether a newer query was started afterwards.
			int querySeq = ++tableQuerySeq;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql="";
				sql += "SELECT YuFuDingJinID\n";
				sql += "      ,CustomName\n";
				sql += "      ,Phone\n";
				sql += "      ,Amount\n";
				sql += "      ,XiaDingShiJian\n";
				sql += "      ,YouXiaoShiJian\n";
				// Rows with a null status come back as 'WeiFaChu', so column 6 of this query is
				// never null. The column order 0 to 10 is what setFieldValue and the table model
				// index into.
				sql += "      ,ISNULL(ShiYongQingKuang, 'WeiFaChu') ShiYongQingKuang\n";
				sql += "      ,ShouHuiShiJian\n";
				sql += "      ,KaiDanShouKuanRen\n";
				sql += "      ,ShouDanFuKuanRen\n";
				sql += "      ,ZhiFuFangShiName\n";
				sql += "FROM YuFuDingJin\n";
				
				// Adds a prefix match. For example, the text 12 becomes WHERE YuFuDingJinID LIKE
				// '12%'. When isNull reports the text as empty, no WHERE clause is added and every
				// slip is listed.
				if(!isNull(strID))
					sql+=String.format("WHERE YuFuDingJinID LIKE '%s%%'\n", escapeSql(strID));
				sql+="ORDER BY YuFuDingJinID\n";
				
				jiaoBanXinXis = executeSqlRetList(sql);
				return null;
			}
			@Override
			protected void done()
			{
				// If queries 1 and 2 were started and query 1 finishes last, its querySeq of 1 no
				// longer equals tableQuerySeq of 2, so its older result is discarded.
				if(querySeq != tableQuerySeq)
					return;
				try
				{
					get();
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					return;
				}
				// The whole list is replaced, not merged. The table model reads the data field on
				// every call, so firing the change event is enough to show the new rows.
				data = jiaoBanXinXis;
				tableModel.fireTableDataChanged();
				
				if(!data.isEmpty())
				{
				}
			}
		}.execute();
	}
	private void reflashTabelPanel()
	{
		reflashTabelPanel(null);
	}
	/**
	 * Builds a print preview of the selected slip in the background and swaps it into reportPanel
	 * when it is done. If no row is selected, the panel is just cleared.
	 */
	private void reflashReportPanel(){
		new SwingWorker<Void, Void>()
		{
			JPanel jasperPrint;
			// The selected row is captured in a field initializer, which runs on the event thread
			// when the worker is created, so doInBackground never reads the table.
			Object[] selRow = getSelRow();
			@Override
			protected Void doInBackground() throws Exception{
				
				if(selRow == null)
				{
					return null;
				}
				
				Object[] v= selRow;
				
				ActionBase ac = getActionManager().getBingTaiAction();
				Map paras = ac.getComPara();
				// The slip ID in column 0 is passed as the {@BillID} parameter of the common
				// parameter map. The map is serialised into the job blob below.
				paras.put("{@BillID}",  v[0]);
				
				Prn_PrintJob job = new Prn_PrintJob();
				job.setType(PrintBillType.DingJinDan);
				job.setParas(HibernateFactorySupport.ObjectToBlob(paras));
				job.setCreateTime(new Timestamp(System.currentTimeMillis()));
				job.setPrintCount(0);
				
				DriverHandler printHandler = new DriverHandler();
				printHandler.setSessionFactory(getSessionFactory());
				printHandler.setCurJob(job);
				// The job is never saved here. DriverHandler only renders it into a panel that can
				// be shown in the dialog.
				jasperPrint = printHandler.genPanel();
				jasperPrint.setBackground(Color.white);
				
				return null;
			}
			
			@Override
			protected void done()
			{
				// Runs on the event thread even when doInBackground failed. In that case
				// jasperPrint stays null and the panel is simply emptied.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				reportPanel.setBackground(Color.red);
				
				if(jasperPrint != null)
				{
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}
		}.execute();
	}
	private JPanel createTitlePanel() {
		JLabel labTips = new JLabel(getStr("DingJinGuanLiDlg.title"));
		labTips.setFont(getFontInTextBox());
			labTips.setForeground(Color.white);
			labTips.setOpaque(false);
			labTips.setHorizontalAlignment(SwingConstants.CENTER);
		
		JPanel panel = new TransparentPanel(new BorderLayout());
			panel.add(labTips,BorderLayout.CENTER);
		// The centered title label is wrapped in a border panel drawn with the split-line image.
		return  PanelWraper.getBordPanel(panel,null,null,fgxBg,null);
	}
	
	private JPanel createInputPanel(){
		
		DocumentListener docListener = new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				if(getStopReflashReport())
					return;
				
				reflashTabelPanel();
			}
			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				if(getStopReflashReport())
					return;
				
				reflashTabelPanel();
			}
			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				if(getStopReflashReport())
					return;

				reflashTabelPanel();
			}
		};
		
		
		JPanel tfPanel = crtInputInfoPane();
		JPanel btnPanel = crtBtnPane();
		
		// The form takes the top three grid rows and the buttons take the fourth. The panel height
		// is fixed at seven comHigth rows plus 10 pixels.
		GridBagLayoutEx gx = new GridBagLayoutEx(4, 7, new Insets(0, 0, 0, 0));
		gx.addComponent(tfPanel, 0, 0, 7, 3);
		gx.addComponent(btnPanel, 0, 3, 7, 1);
		
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		fixSize(panel, new Dimension(0, comHigth*7+10));
		
		return panel;
	}

	/**
	 * Six buttons sit in one row with 5-pixel gaps, each drawn on the operationBtnBg image.
	 * reflashBtn holds the issue action, not a refresh.
	 */
	private JPanel crtBtnPane()
	{
		upBtn = new ButtonWrapper(new UpAction(),operationBtnBg);
		downBtn = new ButtonWrapper(new DownAction(),operationBtnBg);
		quitBtn = new ButtonWrapper(new QuitAction(),operationBtnBg);
		reflashBtn = new ButtonWrapper(new KaiPiaoAction(),operationBtnBg);
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 6,5, 5));
		{
			btnPanel.add(reflashBtn);
			btnPanel.add(new ButtonWrapper(new XiuGaiDanJiAction(),operationBtnBg));
			btnPanel.add(new ButtonWrapper(new DaYingPiaoJiAction(),operationBtnBg));
			btnPanel.add(upBtn);
			btnPanel.add(downBtn);
			btnPanel.add(quitBtn);
		}
		fixSize(btnPanel, new Dimension(0, 60));
		btnPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5,0));
		setComponentsFont(btnPanel,getFontInBtn());
		return btnPanel;
	}
	private JPanel crtInputInfoPane()
	{
		// GridLayout with a fixed row count works out the columns itself. The 11 cells added below
		// give ceil(11/6) = 2 columns, filled left to right: ID with name, phone with amount,
		// order time with payment method, valid-until with status, return time with receiver, and
		// return person alone.
		JPanel tfPanel = new TransparentPanel(new GridLayout(6, 1,5, 5));
		{
			beginDate = getDate(getStr("DingJinGuanLiDlg.xdsj"));
			endDate = getDate(getStr("DingJinGuanLiDlg.yxsj"));
			shouDanDate = getDate(getStr("DingJinGuanLiDlg.sdsj"));
			// Sets the default range: the order time is today and the valid-until time is one year
			// later.
			setDefaultChose(beginDate, endDate);
			
			djdbhField = new JTextField();
			khxmField = new JTextField();
			lxdhField = new JTextField();
			djjeField = new JTextField();
			zhiFuFangShiComB = new JComboBox();
			// The date inputs are read through their text components. The actions copy this text
			// straight into the SQL statements.
			xdsjField = (JTextField) beginDate.getComponent();
			yxsjField = (JTextField) endDate.getComponent();
			sdsjField = (JTextField) shouDanDate.getComponent();
			
			syqkBox = new JComboBox();
			syqkBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Only the SELECTED half of a selection change is handled. A blank or null
					// choice is treated as WeiFaChu for deciding which rows to show.
					if(e.getStateChange() == ItemEvent.SELECTED)
					{
						Object selObj = syqkBox.getSelectedItem();
						if(selObj == null || "".equals(selObj))
						{
							selObj = DingJinQingKuang.convertToString(DingJinQingKuang.WeiFaChu, IWD.getInstance());
						}
						DingJinQingKuang dingJinQingKuang = DingJinQingKuang.convertFromString((String)selObj, IWD.getInstance());
						
						// The return-time and return-person rows are shown only for YiShiYong,
						// YiTuiHuan and YiZuoFei. Every other status hides them.
						if(dingJinQingKuang == DingJinQingKuang.YiShiYong 
							|| dingJinQingKuang == DingJinQingKuang.YiTuiHuan
							|| dingJinQingKuang == DingJinQingKuang.YiZuoFei)
						{
							shouDanShiJianPane.setVisible(true);
							shouDanRenPane.setVisible(true);
						}
						else
						{
							shouDanShiJianPane.setVisible(false);
							shouDanRenPane.setVisible(false);
						}
					}
				}
			});
			
			shouKuanRenField = new JTextField();
			shouDanDate = getDate(getStr("DingJinGuanLiDlg.sdsj"));
			sdsjField = (JTextField) shouDanDate.getComponent();
			shouDanRenField = new JTextField();
			
			// Replaces the amount field's document, so what can be typed into it follows
			// PatternConsoleDocument's rules.
			djjeField.setDocument(new PatternConsoleDocument());
			
			
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.djdbh"), djdbhField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.khxm"), khxmField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.lxdh"), lxdhField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.djje"), djjeField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.xdsj"), xdsjField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.zffs"), zhiFuFangShiComB));
			
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.yxsj"), yxsjField));
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.syqk"), syqkBox));
			shouDanShiJianPane = createTfPanel(createLbl("DingJinGuanLiDlg.sdsj"), sdsjField);
			tfPanel.add(shouDanShiJianPane);
			tfPanel.add(createTfPanel(createLbl("DingJinGuanLiDlg.skrm"), shouKuanRenField));
			shouDanRenPane = createTfPanel(createLbl("DingJinGuanLiDlg.sdrm"), shouDanRenField);
			tfPanel.add(shouDanRenPane);
			
			tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 10));
		}
		
		return tfPanel;
	}
	
	/**
	 * Each edit of the ID field starts a new prefix query. Typing 123 key by key starts three
	 * queries, and only the last one is applied. Row selection detaches this listener while it
	 * fills the field.
	 */
	DocumentListener docListener = new DocumentListener()
	{
		@Override
		public void removeUpdate(DocumentEvent arg0)
		{
			reflashTabelPanel(djdbhField.getText());
		}
		@Override
		public void insertUpdate(DocumentEvent arg0)
		{
			reflashTabelPanel(djdbhField.getText());
		}
		@Override
		public void changedUpdate(DocumentEvent arg0)
		{
			reflashTabelPanel(djdbhField.getText());
		}
	};
	
	/**
	 * Builds a DATE-typed input bound to the shared IWD instance and message source. init() must
	 * run after both are set, before the component or label is used.
	 */
	private ParaForInputDate getDate(String lblTxt){
		Attr attrDate;
		ParaForInputDate date;
		attrDate = new Attr();
		attrDate.setDspName(lblTxt);
		attrDate.setType(Attr.AttrType.commomAttr);
		attrDate.setDataType(Attr.DataType.DATE);
		date = new ParaForInputDate(attrDate);
		date.setIwd(IWD.getInstance());
		date.setMessageSource(getMessageSource());
		date.init();
		return date;
	}
	private void setDefaultChose(ParaForInputDate beginDate, ParaForInputDate endDate) {
		
		Calendar now = Calendar.getInstance();
		try
		{
			// Calendar.MONTH counts from 0, so 1 is added. A MONTH value of 0 becomes 01. The end
			// date keeps the month and day but adds one year and ends at 23:59:59. sdfDate has to
			// accept this "yyyy-MM-dd HH:mm:ss"-shaped text, and a ParseException only gets
			// logged.
			beginDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR),(now.get(Calendar.MONTH) + 1),now.get(Calendar.DATE))));
			endDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 23:59:59", (now.get(Calendar.YEAR) + 1),(now.get(Calendar.MONTH) + 1),now.get(Calendar.DATE))));
		}
		catch (ParseException e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	/**
	 * Lays out a date input as a 178-pixel label next to a non-editable text field on a white row
	 * of height comHigth.
	 */
	private JPanel createDateChoseP(ParaForInputDate date){
		JPanel tfImgPanel;
			
			JLabel dateLbl = date.getLabel();
			dateLbl.setFont(getFontInTextBox());
			dateLbl.setForeground(FONT_COLOR);
			dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,gapInBorder));
			dateLbl.setOpaque(false);
			fixSize(dateLbl, new Dimension(178,comHigth));
			
			JTextField dateField = (JTextField) date.getComponent();
			dateField.setEditable(false);
			dateField.setBorder(null);
			dateField.setFont(getFontInTextBox());
			dateField.setHorizontalAlignment(SwingConstants.LEFT);
			dateField.setOpaque(false);
			
			tfImgPanel = new JPanel();
			tfImgPanel.setBackground(Color.white);
			fixSize(tfImgPanel, new Dimension(0, comHigth));
			tfImgPanel.setLayout(new BorderLayout(10,10));
			tfImgPanel.add(dateLbl,BorderLayout.WEST);
			tfImgPanel.add(dateField,BorderLayout.CENTER);
			
		return tfImgPanel;
	}
	
	/**
	 * The seven headers match columns 0 to 6 of each query row. Columns 7 to 10 are not displayed
	 * but are still copied into the form by setFieldValue.
	 */
	private JPanel createTablePanel()
	{
		colNames.add(getStr("DingJinGuanLiDlg.djdbh"));
		colNames.add(getStr("DingJinGuanLiDlg.khxm"));
		colNames.add(getStr("DingJinGuanLiDlg.lxdh"));
		colNames.add(getStr("DingJinGuanLiDlg.djje"));
		colNames.add(getStr("DingJinGuanLiDlg.xdsj"));
		colNames.add(getStr("DingJinGuanLiDlg.yxsj"));
		colNames.add(getStr("DingJinGuanLiDlg.syqk"));
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Waits for the final selection event, so a drag selection fills the form and
				// builds the preview only once.
				if (e.getValueIsAdjusting())
					return;

				// Filling djdbhField with the row's ID would otherwise fire docListener and start
				// a new filtered query. That query would replace data and could lose the selection
				// being shown.
				djdbhField.getDocument().removeDocumentListener(docListener);
				
				setFieldValue();
				reflashReportPanel();

				djdbhField.getDocument().addDocumentListener(docListener);
			}
		});
		
		JPanel panel = new TransparentPanel(new BorderLayout(5, 0));
		
		JScrollPane scrollP = new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP,BorderLayout.CENTER);
		
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	//设置界面的编辑框内容 
	private void setFieldValue()
	{
		// Each null text column clears its field. The three dates, however, are only overwritten
		// when non-null, so a null date leaves the previous row's value in the input.
		Object[] v = getSelRow();
		if(v == null)
			return;
		
		if(v[0] == null)
		{
			djdbhField.setText("");
		}
		else
		{
			djdbhField.setText((String)v[0]);
		}
		
		if(v[1] == null)
		{
			khxmField.setText("");
		}
		else
		{
			khxmField.setText((String)v[1]);
		}
		
		if(v[2] == null)
		{
			lxdhField.setText("");
		}
		else
		{
			lxdhField.setText((String)v[2]);
		}
		
		if(v[3] == null)
		{
			djjeField.setText("");
		}
		else
		{
			// The amount is shown with two decimals, rounding half to even: 12.345 becomes 12.34
			// and 12.355 becomes 12.36.
			djjeField.setText(((BigDecimal)v[3]).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
		}
		
		if(v[4] != null)
		{
			beginDate.setValue((Timestamp)v[4]);
		}
		
		if(v[5] != null)
		{
			endDate.setValue((Timestamp)v[5]);
		}
		
		// The stored enum name is turned into its display string so that it matches a combo entry.
		syqkBox.setSelectedItem(getShiYongQinKuangStr((String)v[6]));
		
		if(v[7] != null)
		{
			shouDanDate.setValue((Timestamp)v[7]);
		}
		
		if(v[8] == null)
		{
			shouKuanRenField.setText("");
		}
		else
		{
			shouKuanRenField.setText((String)v[8]);
		}
		
		if(v[9] == null)
		{
			shouDanRenField.setText("");
		}
		else
		{
			shouDanRenField.setText((String)v[9]);
		}
		
		if(v[10] != null)
		{
			// The payment method is selected by its name. A null name leaves the previous choice
			// in place.
			zhiFuFangShiComB.setSelectedItem(v[10]);
		}
	}
	
	/**
	 * Returns the data row at the table's selected index, or null when nothing is selected. The
	 * index is used directly as a position in data.
	 */
	private Object[] getSelRow()
	{
		int row = table.getSelectedRow();
		if(row == -1)
		{
			return null;
		}
		
		return data.get(row);
	}
	
	/**
	 * Turns a stored enum name into its display string. Enum valueOf throws
	 * IllegalArgumentException for a name that is not a DingJinQingKuang constant.
	 */
	private String getShiYongQinKuangStr(String enumName)
	{
		if(enumName == null)
			return null;
		
		return DingJinQingKuang.convertToString(DingJinQingKuang.valueOf(enumName), IWD.getInstance());
	}

	// doubles single quotes so text can be embedded in a quoted SQL literal
	private static String escapeSql(String s)
	{
		if(s == null)
			return null;
		
		return s.replace("'", "''");
	}

	/**
	 * Creates the empty white panel that reflashReportPanel later fills with the preview.
	 */
	private JPanel createJiaoBaoItemPanel()
	{
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		
		return reportPanel;
	}
	
	
	/**
	 * Puts a label, fixed at 140 pixels wide, to the left of an input that stretches to fill the
	 * rest of the row.
	 */
	private JPanel createTfPanel(Component l,Component operation)
	{
		JPanel panel = new TransparentPanel(new BorderLayout(10, 10));
			panel.add(l, BorderLayout.WEST);
			panel.add(operation,BorderLayout.CENTER);
		fixSize(l, new Dimension(140, 0));
		operation.setFont(getFontInTextBox());
		return panel;
	}
	
	private JLabel createLbl(String textKey)
	{
		JLabel l  = new JLabel(getStr(textKey));
			l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
			l.setFont(getFontInTextBox());
			l.setForeground(Color.white);
			l.setHorizontalAlignment(SwingConstants.RIGHT);
		return l;
	}
	/**
	 * Formats the order-time and valid-until columns in the table as dates only.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts out raised. reflash lowers it after clearing. The listeners built in createInputPanel
	 * read it through the synchronized getter.
	 */
	private Boolean stopReflashReport = true;
	private Object lockOfStopReflashReport = new Object();
	
	public void setStopReflashReport(Boolean stopReflashReport)
	{
		synchronized (lockOfStopReflashReport)
		{
			this.stopReflashReport = stopReflashReport;
		}
	}
	public Boolean getStopReflashReport()
	{
		synchronized (lockOfStopReflashReport)
		{
			return stopReflashReport;
		}
	}
	
	/**
	 * Issues a slip. It inserts a new row after confirmation when the ID is unknown, refuses
	 * certain existing statuses, then updates the row to YiFaChu, refreshes the list and queues a
	 * print job.
	 */
	private class KaiPiaoAction extends AbstractAction{

		public KaiPiaoAction() {
			super(getStr("DingJinGuanLiDlg.xdkd"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			String strID = djdbhField.getText();
			String strCustomName = khxmField.getText();
			String strPhone = lxdhField.getText();
			String strAmount = djjeField.getText();

			// The ID, customer name, phone and amount are all required before any database call is
			// made.
			if (isNull(strID) || isNull(strCustomName) || isNull(strPhone) || isNull(strAmount))
			{
				showMessageDialog("【票据编号、客户姓名、联系电话、订金金额】不能为空");
				return;
			}

			// The payment name and ID come from the row at the same index as the combo selection,
			// following the fill order of initZhiFuFangShi.
			Object[] v = arrZhiFuFangShi.get(zhiFuFangShiComB.getSelectedIndex());
			String strZhiFuFangShiName = (String) v[0];
			String strZhiFuFangShiID = (String) v[1];

			// Because ISNULL replaces a null status, a null result here means no row has that ID.
			String sql = String.format("SELECT ISNULL(ShiYongQingKuang, 'WeiFaChu') FROM YuFuDingJin WHERE YuFuDingJinID = '%s'", escapeSql(strID));
			String result = (String) spring.executeSqlRetObj(sql);

			if (result == null)
			{
				// Any answer other than OK cancels without writing anything.
				int reuslt = showConfirmDialog(String.format("票据编号【%s】未存在，使用录入并开票！谢谢", strID));
				// Only OK goes on to create the record.
				if (reuslt != JOptionPane.OK_OPTION)
					return;

				Prn_WorkStation ws = getQjcsManager().getWorkstation();
				KaiTaiAction ac = getActionManager().getKaiTaiAction();
				// The current shift number for this workstation is stored with the new row as
				// KaiDanJiaoBanDanHao.
				String jiaoBanHao = ac.getJiaoBanHao(ws.getID());

				sql = "INSERT INTO YuFuDingJin(YuFuDingJinID, CustomName, Phone, Amount, XiaDingShiJian, YouXiaoShiJian, ShiYongQingKuang, KaiDanShouKuanRen, CaoZuoRen, ZhiFuFangShiID, ZhiFuFangShiName, KaiDanJiaoBanDanHao)\n";
				sql += String.format("VALUES('%s', '%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s')"
									, escapeSql(strID)
									, escapeSql(strCustomName)
									, escapeSql(strPhone)
									, escapeSql(strAmount)
									, escapeSql(xdsjField.getText())
									, escapeSql(yxsjField.getText())
									, "YiFaChu"
									, escapeSql(shouKuanRenField.getText())
									, getUser().getStaffName()
									, strZhiFuFangShiID
									, strZhiFuFangShiName
									, jiaoBanHao);

				spring.executeUpdateSql(sql);
			} else
			{
				// The statuses YiFaChu, YiShiYong and YiTuiHuan stop the action. Any other status,
				// such as WeiFaChu or YiZuoFei, goes on to the update below.
				if (result.equals("YiFaChu"))
				{
					showMessageDialog(String.format("票据编号【%s】已经发出，不能重复再发！谢谢", strID));
					return;
				} else if (result.equals("YiShiYong"))
				{
					showMessageDialog(String.format("票据编号【%s】已经消费使用，不能再发出！谢谢", strID));
					return;
				} else if (result.equals("YiTuiHuan"))
				{
					showMessageDialog(String.format("票据编号【%s】已经退还，不能重复再发！谢谢", strID));
					return;
				}
			}

			// Runs after an insert as well. For a new row it rewrites the same values, except that
			// an empty receiver is replaced by the staff name.
			sql = "";
			sql += "UPDATE YuFuDingJin\n";
			sql += String.format("SET CustomName = '%s'\n", escapeSql(strCustomName));
			sql += String.format("  , Phone = '%s'\n", escapeSql(strPhone));
			sql += String.format("  , Amount = '%s'\n", escapeSql(strAmount));
			sql += String.format("  , XiaDingShiJian = '%s'\n", escapeSql(xdsjField.getText()));
			sql += String.format("  , YouXiaoShiJian = '%s'\n", escapeSql(yxsjField.getText()));
			sql += String.format("  , ShiYongQingKuang = '%s'\n", "YiFaChu");

			String text = shouKuanRenField.getText();
			if (isNull(text))
			{
				text = getUser().getStaffName();
				System.err.println("--->" + text);
			}

			sql += String.format("  , KaiDanShouKuanRen = '%s'\n", escapeSql(text));
			sql += String.format("  , CaoZuoRen = '%s'\n", getUser().getStaffName());
			sql += String.format("  , ZhiFuFangShiID = '%s'\n", strZhiFuFangShiID);
			sql += String.format("  , ZhiFuFangShiName = '%s'\n", strZhiFuFangShiName);
			sql += String.format("WHERE YuFuDingJinID = '%s'\n", escapeSql(strID));

			spring.executeUpdateSql(sql);
			
			// Reloads every row with no ID filter, so the new or changed slip shows up.
			reflashTabelPanel();

			// Queues the slip for printing in the background. done() reports a failure in a dialog
			// after logging it.
			new SwingWorker<Void, Void>()
			{
				@Override
				protected Void doInBackground() throws Exception
				{
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					paras.put("{@BillID}", strID);
					ac.createLMLPrintJob(PrintBillType.DingJinDan, paras, null);
					return null;
				}
				@Override
				protected void done()
				{
					try
					{
						get();
					}
					catch (Exception ex)
					{
						logger.error(StackTraceToString.getExceptionTrace(ex));
						showMessageDialog(String.format("票据编号【%s】打印失败！谢谢", strID));
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Updates the selected slip from the form, unless its status blocks changes or nothing differs
	 * from the stored row, then refreshes the list and queues a print job.
	 */
	private class XiuGaiDanJiAction extends AbstractAction{

		public XiuGaiDanJiAction() {
			super(getStr("DingJinGuanLiDlg.xgdj"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			Object[] v = getSelRow();
			
			if(v == null)
			{
				showMessageDialog("请选择需要修改的单据！谢谢");
				return;
			}

			// v[6] holds the raw status from the list query, never null. YiShiYong and YiTuiHuan
			// slips cannot be edited.
			if("YiShiYong".equals(v[6]) || "YiTuiHuan".equals(v[6]))
			{
				showMessageDialog("当前单订金已经使用或退还，不能修改单据！谢谢");
				return;
			}

			String strID = djdbhField.getText();
			String strCustomName = khxmField.getText();
			String strPhone = lxdhField.getText();
			String strAmount = djjeField.getText();

			if (isNull(strID) || isNull(strCustomName) || isNull(strPhone) || isNull(strAmount))
			{
				showMessageDialog("【票据编号、客户姓名、联系电话、订金金额】不能为空");
				return;
			}
			
			// The update runs only when checkDataChang finds no stored row that already matches
			// every field shown in the form.
			if(!checkDataChang())
			{
				showMessageDialog("界面上原始数据未改变， 谢谢！");
				return;
			}
			
			String sql = "";
			sql += "UPDATE YuFuDingJin\n";
			sql += String.format("SET CustomName = '%s'\n", escapeSql(strCustomName));
			sql += String.format("  , Phone = '%s'\n", escapeSql(strPhone));
			sql += String.format("  , Amount = '%s'\n", escapeSql(strAmount));
			sql += String.format("  , XiaDingShiJian = '%s'\n", escapeSql(xdsjField.getText()));
			sql += String.format("  , YouXiaoShiJian = '%s'\n", escapeSql(yxsjField.getText()));

			// A null status becomes SQL NULL. Otherwise the display string is turned back into the
			// enum, whose name is written as the column value.
			String selObj = (String) syqkBox.getSelectedItem();
			if (selObj == null)
				sql += "  , ShiYongQingKuang = NULL\n";
			else
			{
				DingJinQingKuang djqk = DingJinQingKuang.convertFromString(selObj, IWD.getInstance());
				sql += String.format("  , ShiYongQingKuang = '%s'\n", djqk);
				
				// The return time and return person are written only for YiTuiHuan. Other statuses
				// leave those columns as they are.
				if(djqk == DingJinQingKuang.YiTuiHuan)
				{
					sql += String.format("  , ShouHuiShiJian = '%s'\n", escapeSql(sdsjField.getText()));
					sql += String.format("  , ShouDanFuKuanRen = '%s'\n", escapeSql(shouDanRenField.getText()));
				}
			}
			sql += String.format("  , KaiDanShouKuanRen = '%s'\n", escapeSql(shouKuanRenField.getText()));
			sql += String.format("  , CaoZuoRen = '%s'\n", getUser().getStaffName());
			sql += String.format("WHERE YuFuDingJinID = '%s'\n", escapeSql(strID));

			spring.executeUpdateSql(sql);
			
			reflashTabelPanel();
			
			// Any exception thrown while printing is left inside this worker, since no done()
			// reads the result.
			new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception
				{
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					paras.put("{@BillID}", strID);
					ac.createLMLPrintJob(PrintBillType.DingJinDan, paras, null);
					return null;
				}
			}.execute();
		}
		
		/**
		 * Counts the rows equal to the form on every compared column. The return fields are
		 * compared only for YiTuiHuan. A count of 1 means nothing changed, so the method returns
		 * false. A count of 0 returns true, and so does a null count.
		 */
		private boolean checkDataChang()
		{
			String strID = djdbhField.getText();
			String strCustomName = khxmField.getText();
			String strPhone = lxdhField.getText();
			String strAmount = djjeField.getText();
			
			String sql="";
			sql += "SELECT COUNT(1) \n";
			sql += "FROM  YuFuDingJin\n";
			sql += String.format("WHERE YuFuDingJinID = '%s'\n", escapeSql(strID));
			sql += String.format("  AND CustomName = '%s'\n", escapeSql(strCustomName));
			sql += String.format("  AND Phone = '%s'\n", escapeSql(strPhone));
			sql += String.format("  AND Amount = '%s'\n", escapeSql(strAmount));
			sql += String.format("  AND XiaDingShiJian = '%s'\n", escapeSql(xdsjField.getText()));
			sql += String.format("  AND YouXiaoShiJian = '%s'\n", escapeSql(yxsjField.getText()));
			
			String selObj = (String) syqkBox.getSelectedItem();
			if (selObj == null)
				sql += "  AND ShiYongQingKuang IS NULL\n";
			else
			{
				DingJinQingKuang djqk = DingJinQingKuang.convertFromString(selObj, IWD.getInstance());
				sql += String.format("  AND ShiYongQingKuang = '%s'\n", djqk);
				if(djqk == DingJinQingKuang.YiTuiHuan)
				{
					sql += String.format("  AND ShouHuiShiJian = '%s'\n", escapeSql(sdsjField.getText()));
					sql += String.format("  AND ShouDanFuKuanRen = '%s'\n", escapeSql(shouDanRenField.getText()));
				}
			}
			sql += String.format("  AND KaiDanShouKuanRen = '%s'\n", escapeSql(shouKuanRenField.getText()));
			
			Integer count = (Integer)spring.executeSqlRetObj(sql);
			if(count != null && count != 0)
				return false;
			
			return true;
		}
	}

	/**
	 * Asks for confirmation with the selected slip ID, then queues a print job for it in the
	 * background without changing any data.
	 */
	private class DaYingPiaoJiAction extends AbstractAction{
		DaYingPiaoJiAction(){
			super(getStr("DingJinGuanLiDlg.dypj"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			int row = table.getSelectedRow();
			if(row == -1){
				return;
			}
			
			// Reads the ID straight from the loaded row, not from the form, so edits in the ID
			// field do not change which slip is printed.
			Object[] v = data.get(row);
			final String xfdID = (String)v[0];
			
			int ret = showConfirmDialog(getMessageSource().getMessage("DingJinGuanLiDlg.qddypj", new String[]{xfdID}));
			if( JOptionPane.OK_OPTION != ret)
			{
				return;
			}
			
			new SwingWorker<Void, Void>(){
				@Override
				protected Void doInBackground() throws Exception{
					
					ActionBase ac = getActionManager().getBingTaiAction();
					Map paras = ac.getComPara();
					paras.put("{@BillID}",  xfdID);
					ac.createLMLPrintJob(PrintBillType.DingJinDan, paras, null);
					
					return null;
				}
			}.execute();
		}
	}
	
	/**
	 * Hides and disposes of the dialog. A later use would need its components built again.
	 */
	private class QuitAction extends AbstractAction
	{
		public QuitAction()
		{
			super(getStr("MemberGiftDlg.cancelButton"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			setVisible(false);
			dispose();
		}
	}
	/**
	 * Moves the selection up one row and scrolls it into view. With row 0 selected, row becomes -1
	 * and nothing happens.
	 */
	private class UpAction extends AbstractAction{
		public UpAction(){
			super(getStr("RePrnJiaoBanDlg.up"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if(row == -1){
				return;
			}
			row--;
			if(row < 0 || row >= data.size())
			{
				return;
			}
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row,0,true));
		}
	}
	/**
	 * Moves the selection down one row. With the last row selected, row equals data.size(), so
	 * nothing happens.
	 */
	private class DownAction extends AbstractAction{
		public DownAction(){
			super(getStr("RePrnJiaoBanDlg.down"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {
			int row = table.getSelectedRow();
			if(row == -1){
				return;
			}
			row++;
			if(row < 0 || row >= data.size())
			{
				return;
			}
			table.setRowSelectionInterval(row, row);
			table.scrollRectToVisible(table.getCellRect(row,0,true));
		}
	}
	/**
	 * A read-only view over the data and colNames fields. It takes rows from whatever list data
	 * currently holds.
	 */
	private class TableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}
		
		@Override
		public Class<?> getColumnClass(int arg0)
		{
			return String.class;
		}
		
		@Override
		public String getColumnName(int column)
		{
			return colNames.get(column);
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object value = data.get(row)[col];
			
			// Columns 4 and 5 are dates shown through sdf, and column 6 is turned from an enum
			// name into its display string. Every other value is returned as stored.
			if((col == 4 || col == 5) && value != null)
			{
				return sdf.format(value);
			}
			
			if(col == 6 && value!=null)
			{
				return getShiYongQinKuangStr((String)value);
			}
			
			return value;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}

	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * Only read and incremented on the event thread, where the workers are created and their
	 * done() runs.
	 */
	private int tableQuerySeq;
	private ButtonWrapper upBtn;
	private ButtonWrapper downBtn;
	private ButtonWrapper quitBtn;
	private ButtonWrapper reflashBtn;
	
	private JTextField djdbhField;
	
	private JTextField khxmField;
	private JTextField lxdhField;
	private JTextField djjeField;
	
	private JComboBox zhiFuFangShiComB;
	private JTextField xdsjField;
	private JTextField yxsjField;
	private JComboBox syqkBox;
	private ParaForInputDate beginDate;
	private ParaForInputDate endDate;
	private ParaForInputDate shouDanDate;
	private JTextField shouKuanRenField;
	private JTextField sdsjField;
	
	private JPanel shouDanShiJianPane;
	private JTextField shouDanRenField;
	private JPanel shouDanRenPane;
	
	/**
	 * Rows of [name, id] from ZhiFuFangShi, in the same order as the entries of zhiFuFangShiComB.
	 */
	private List<Object[]> arrZhiFuFangShi;
	
	/**
	 * Host for the preview. It is replaced wholesale by reflashReportPanel and cleared by reflash.
	 */
	private JPanel reportPanel;
	
	/**
	 * The image paths are resolved once, when the class is loaded.
	 */
	private static final String fgxBg = getImgPath("split_line/","h_line.png");
	public static final String operationBtnBg = getImgPath("button_backgroup/","3r.png");
	private static final String inputBg = getImgPath("input_backgroup/","field_Bg4.png");
	
}
