/*
 * Shows a modal, undecorated, round-cornered dialog with a report for a date range, and lets the
 * user choose which names feed that report. Each time the dialog is shown, reflash loads names
 * from the department table or the category table, depending on the g_ShowLiRunBuMen flag, and
 * selects all of them. reflashDeptPanel then rebuilds the checkbox pages on a SwingWorker and ends
 * by calling refreshReport. refreshReport builds parameters from the dates and the shared
 * selectedDept set, and renders a report panel in the background. initComponents creates the
 * fields this chain uses, so it has to have run before the dialog is shown.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.util.ICheckBox;
import com.bralarel.qtyy.util.PanelCanBeTurnedForOther;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class DeptYYBaoBiaoDlg extends PopDlgBase {
	
	public DeptYYBaoBiaoDlg(){
		
	}
	
	public DeptYYBaoBiaoDlg(Window owner){
		super(owner);
	}
	
	/**
	 * Builds the layout and sizes the dialog first, then sets the window shape. setDlgProps must
	 * come before the shape, because the rounded rectangle (arc 20) reads getWidth and getHeight,
	 * and those only hold the 760x700 size after pack().
	 */
	public void initComponents(){
		TransparentPanel contentPane = new TransparentPanel();
		contentPane.setLayout(new BorderLayout(5,5));
		contentPane.add(createNorthTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane = PanelWraper.getEmptyBordPanel(contentPane, 0, 
				gapInBorder, gapInBorder, gapInBorder);
		setContentPane(PanelWraper.wraper(contentPane));
		setDlgProps();
		AWTUtilities
		.setWindowShape(
				this,
				new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(),
						20, 20));
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	/**
	 * Reloading happens on every show, so checkbox choices from an earlier showing are discarded.
	 * reflash runs before super.setVisible, because a modal dialog blocks inside that call; the
	 * worker results then arrive through the modal event loop.
	 */
	public void setVisible(boolean b){
		if(b){
			reflash();
		}
		super.setVisible(b);
	}
	
	/**
	 * Resets the selection so every name returned by the current query is selected. The query runs
	 * here on the calling thread, and reflashDeptPanel queries again in the background. An empty
	 * result leaves nothing selected.
	 */
	private void reflash(){
		List<String> names = null;
		if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
			names = findDepartmentName();
		}else{
			names = findCaiPingDaiLeiName();
		}
		selectedDept.clear();
		for(String name:names){
			selectedDept.add(name);
		}
		reflashDeptPanel();
	}
	
	/**
	 * Uses a concurrent set because setReportParas iterates it on SwingWorker threads while
	 * DeptAction changes it on the event thread. Iteration over this set does not throw
	 * ConcurrentModificationException.
	 */
	private Set<String> selectedDept = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");
	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png");
	
	/**
	 * Returns only rows with Type 'RenShiBuMen' whose NOShowInCash is 0; a NULL value counts as 0,
	 * so the row is included. Rows are ordered by id.
	 */
	private List<String> findDepartmentName(){
		String sql = "";
		sql += "SELECT DepartmentName\n";
		sql += "FROM Department\n";
		sql += "WHERE Type = 'RenShiBuMen'\n";
		sql += "      AND ISNULL(NOShowInCash,0) = 0\n";
		sql += "ORDER BY DepartmentID ASC\n";
		return executeSqlRetList(sql);
	}
	
	/**
	 * Sorts by ShowOrder from high to low, with NULL treated as 0, and breaks ties by id
	 * ascending. For example, ids 3, 1 and 2 with ShowOrder 5, NULL and 5 come out in the order 2,
	 * 3, 1.
	 */
	private List<String> findCaiPingDaiLeiName(){
		String sql = "";
		sql += "SELECT CaiPingDaiLeiName\n";
		sql += "FROM CaiPingDaiLei\n";
		sql += "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingDaiLeiID ASC\n";
		return executeSqlRetList(sql);
	}
	
	/**
	 * Rebuilds one checkbox per name. Each box is checked if its name is in selectedDept. If the
	 * query throws, the error is logged and deptNames stays the empty Vector, so the panel ends up
	 * empty but the report still refreshes.
	 */
	private void reflashDeptPanel(){
		new SwingWorker<Void,Void>(){
			List<String> deptNames = new Vector<String>();
			@Override
			protected Void doInBackground() throws Exception {
				try{
					if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
						deptNames = findDepartmentName();
					}else{
						deptNames = findCaiPingDaiLeiName();
					}
				}catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
			@Override
			protected void done(){
				deptPanel.removeAllBtn();
				
				for (int i = 0; i < deptNames.size(); i++) {
					String name = deptNames.get(i);
					ICheckBox icbx = new ICheckBox(new DeptAction(name));
					icbx.setFont(getFontInTextBox());
					icbx.setSelected(selectedDept.contains(name));
					deptPanel.addBtn(icbx);
				}
				deptPanel.reflash(deptPanel.getBtnIdx());
				// Called only after the checkboxes are rebuilt, so the report and the boxes
				// reflect the same selection.
				refreshReport();
			}
		}.execute();
	}
	
	/**
	 * Renders the report off the event thread. done(), which runs on the event thread, replaces
	 * whatever reportPanel held before.
	 */
	private void refreshReport(){
		new SwingWorker<Void,Void>(){
			JPanel jasperPrint;
			
			@Override
			protected Void doInBackground(){
				ActionBase action = getActionManager().getKaiTaiAction();
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.putAll(action.getComPara());
				setReportParas(paras);
				// Builds its own parameter map and print job inside getJasperPrint; the returned
				// panel is only added to the UI in done().
				jasperPrint = getJasperPrint();
				return null;
			}
			
			@Override
			protected void done(){
				// get() rethrows any failure from doInBackground, wrapped in an
				// ExecutionException; it is logged here. jasperPrint then stays null, so the panel
				// is left cleared.
				try {
					get();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				try {
					reportPanel.removeAll();
					reportPanel.setLayout(new BorderLayout());
					// The finally block still runs after this return, so updateUI repaints the now
					// empty panel.
					if(jasperPrint == null){
						return;
					}
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				} finally{
					reportPanel.updateUI();
				}
			}
		}.execute();
	}
	
	private void setDlgProps(){
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(760, 700));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}

	private JLabel titleLabel;
	
	private JPanel createNorthTitlePanel() {
		titleLabel = new JLabel(getStr("DeptYYBaoBiaoDlg.title"));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(getFontInTextBox());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(titleLabel, BorderLayout.CENTER);
		return panel;
	}
	
	private ParaForInputDate beginDate, endDate;
	private PanelCanBeTurnedForOther deptPanel;
	private JPanel reportPanel;
	/**
	 * SimpleDateFormat is not thread-safe. setReportParas runs on several worker threads, so it
	 * formats while holding a lock on this instance.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	
	private JPanel createDatePanel(){
		JPanel panel = new TransparentPanel(new GridLayout(2, 1, 0, 2));
		beginDate = getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
		endDate = getDate(getStr("DeptYYBaoBiaoDlg.endDate"));
		setDefaultChose(beginDate, endDate);
		panel.add(createDateChoseP(beginDate));
		panel.add(createDateChoseP(endDate));
		return panel;
	}
	
	/**
	 * The text field cannot be edited by typing and has no border or opacity. It sits in a white
	 * row next to a fixed 178x50 label.
	 */
	public static JPanel createDateChoseP(ParaForInputDate date) {
		JLabel dateLbl = date.getLabel();
		dateLbl.setFont(fontInTextBox);
		dateLbl.setForeground(FONT_COLOR);
		dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,
				gapInBorder));
		dateLbl.setOpaque(false);
		fixSize(dateLbl, new Dimension(178,50));
		JTextField dateField = (JTextField) date.getComponent();
		dateField.setEditable(false);
		dateField.setBorder(null);
		dateField.setFont(fontInTextBox);
		dateField.setHorizontalAlignment(SwingConstants.LEFT);
		dateField.setOpaque(false);
		JPanel tfImgPanel = new JPanel();
		tfImgPanel.setBackground(Color.white);
		fixSize(tfImgPanel, new Dimension(0, 50));
		tfImgPanel.setLayout(new BorderLayout(10, 10));
		tfImgPanel.add(dateLbl, BorderLayout.WEST);
		tfImgPanel.add(dateField, BorderLayout.CENTER);
		return tfImgPanel;
	}
	
	/**
	 * Builds a DATE-typed attribute and wraps it in a ParaForInputDate. init() comes last, after
	 * the IWD instance and the Spring message source are attached.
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
	
	/**
	 * Sets the range to the whole current month: day getActualMinimum to day getActualMaximum. For
	 * a 30-day month that is day 01 to day 30. parse reads only the leading yyyy-MM-dd part and
	 * ignores the time text, and setReportParas later formats only the day.
	 */
	private void setDefaultChose(ParaForInputDate beginDate, ParaForInputDate endDate) {
		Calendar now = Calendar.getInstance();
		try {
			beginDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), 
					now.get(Calendar.MONTH) + 1, now.getActualMinimum(Calendar.DAY_OF_MONTH))));
			endDate.setValue(sdfDate.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), 
					now.get(Calendar.MONTH) + 1, now.getActualMaximum(Calendar.DAY_OF_MONTH))));
		} catch (ParseException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	private JPanel createCenterPanel() {
		JPanel pTmp = new TransparentPanel(new BorderLayout(5, 5));
		pTmp.add(createDatePanel(), BorderLayout.NORTH);
		pTmp.add(createReportPanel(), BorderLayout.CENTER);
		
		JPanel panel = new TransparentPanel(new BorderLayout(5, 5));
		panel.add(pTmp, BorderLayout.CENTER);
		panel.add(createDeptPanel(), BorderLayout.EAST);
		return panel;
	}
	
	/**
	 * Lays out the report area above a strip of three buttons. Print and refresh use the okBtnBg
	 * image, and cancel uses noBtnBg.
	 */
	private JPanel createReportPanel(){
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		
		ButtonWrapper printerBtn = new ButtonWrapper(new PrinterAction(), okBtnBg);
		printerBtn.setFont(getFontInBtn());
		ButtonWrapper confirmBtn = new ButtonWrapper(new RefreshAction(), okBtnBg);
		confirmBtn.setFont(getFontInBtn());
		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), noBtnBg);
		cancelBtn.setFont(getFontInBtn());
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1, 3, 5, 5));
		btnPanel.add(printerBtn);
		btnPanel.add(confirmBtn);
		btnPanel.add(cancelBtn);
		
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(3, 3, 3, 3));
		gx.addComponent(reportPanel, 0, 0, 1, 5);
		gx.addComponent(btnPanel, 0, 5, 1, 1);
		JPanel pRet = new TransparentPanel(new BorderLayout());
		gx.doLayout(pRet);
		return pRet;
	}
	
	/**
	 * The checkbox pager is built with page-turn buttons shown, and its button panel is fixed to a
	 * width of 360.
	 */
	private JPanel createDeptPanel(){
		deptPanel = new PanelCanBeTurnedForOther(10, 2);
		deptPanel.setShowPageConvertBtn(true);
		deptPanel.reflash();
		fixSize(deptPanel.getBtnPanel(), new Dimension(360,0));
		return deptPanel.getBtnPanel();
	}
	
	private void setReportParas(Map<String, Object> paras){
		synchronized (sdfDate) {
			paras.put("{@beginDate}", sdfDate.format(beginDate.getValue()));
			paras.put("{@endDate}", sdfDate.format(endDate.getValue()));
		}
		
		// Starts with '' so the string is never empty, even when nothing is selected. With A and B
		// selected it becomes "'', 'A', 'B'". The order follows set iteration and is not
		// fixed.
		String showNames = "''";
		for(String name: selectedDept){
			showNames = String.format("%s, '%s'",showNames,name);
		}
		
		paras.put("{@deptNames}", showNames);
		List<String> deptNames = null;
		if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
			deptNames = findDepartmentName();
		}else{
			deptNames = findCaiPingDaiLeiName();
		}
		// There are exactly 20 slots. With 3 names, dtName1 to dtName3 get those names and dtName4
		// to dtName20 get the text "null". Any names after the 20th are not passed.
		for (int i = 0; i < 20; i++) {
			if (i >= deptNames.size()) {
				paras.put(String.format("{@dtName%d}", i + 1), "null");
			} else {
				paras.put(String.format("{@dtName%d}", i + 1), deptNames.get(i));
			}
		}
	}
	
	/**
	 * Starts from the KaiTai action's common parameters and adds the report keys. It serializes
	 * them into a BuMenReport print job, then has DriverHandler, backed by the session factory,
	 * build the display panel for that job.
	 */
	private JPanel getJasperPrint(){
		ActionBase action = getActionManager().getKaiTaiAction();
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.putAll(action.getComPara());
		setReportParas(paras);
		
		Prn_PrintJob printJob = new Prn_PrintJob();
		printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
		printJob.setType(PrintBillType.BuMenReport);
		printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
		
		DriverHandler printHandler = new DriverHandler();
		printHandler.setSessionFactory(getSessionFactory());
		printHandler.setCurJob(printJob);
		return printHandler.genPanel();
	}
	
	/**
	 * Each checkbox toggles its own name in selectedDept, then rebuilds the checkbox pages and the
	 * report. The checkbox label is the name.
	 */
	private class DeptAction extends AbstractAction{
		String deptName;
		
		public DeptAction(String deptName){
			super(deptName);
			this.deptName = deptName;
		}
		
		public void actionPerformed(ActionEvent e){
			if(selectedDept.contains(deptName)){
				selectedDept.remove(deptName);
			}else{
				selectedDept.add(deptName);
			}
			reflashDeptPanel();
		}
	}
	
	/**
	 * Prints with the BingTai action's common parameter map, adding the report keys to that map
	 * directly instead of to a new HashMap.
	 */
	class PrinterAction extends AbstractAction{
		public PrinterAction(){
			super(getStr("HourBaoBiaoDlg.printer"));
		}
		
		public void actionPerformed(ActionEvent event){
			// Printing runs off the event thread. If createLMLPrintJob throws, done() logs and
			// shows the exception, and the success message is skipped.
			new SwingWorker<Void,Void>(){
				protected Void doInBackground() throws Exception  {
					ActionBase action = getActionManager().getBingTaiAction();
					Map<String, Object> paras = action.getComPara();
					setReportParas(paras);
					action.createLMLPrintJob(PrintBillType.BuMenReport, paras, null);
					showMessageDialog(getStr("printer.sucess"));
					return null;
				}
				
				@Override
				protected void done(){
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						showMessageDialog(e.getMessage());
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Re-renders only the report, using the current dates and selection; the list of names is not
	 * reloaded.
	 */
	class RefreshAction extends AbstractAction{
		public RefreshAction(){
			super(getStr("Reflash"));
		}
		
		public void actionPerformed(ActionEvent event){
			refreshReport();
		}
	}
	
	/**
	 * Calls the overridden setVisible(false), which skips reflash, and then releases the window's
	 * resources.
	 */
	class CancelAction extends AbstractAction{
		public CancelAction(){
			super(getStr("HourBaoBiaoDlg.cancel"));
		}
		
		public void actionPerformed(ActionEvent event){
			setVisible(false);
			dispose();
		}
	}
}
