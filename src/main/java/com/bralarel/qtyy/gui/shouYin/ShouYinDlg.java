/*
 * Modal, undecorated, rounded dialog that lists JiaoBanXinXi rows, previews a ShiftReport for the
 * selected row, and runs JiaoBanAction when the user confirms. reflash() queries the rows on a
 * SwingWorker and can first rewrite JiaoBanHao on XiaoFeiDanEx. Its done() replaces data,
 * refreshes the model and selects a row. The selection listener calls reflashReportPanel, which
 * sets the confirm button state and builds the preview on a second worker. The four print flags
 * are shared by the check boxes, the QJCS settings and the report parameters. The table, model and
 * report panel are created in initComponents, so reflash needs them to exist first.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.actions.danCaoZuo.PreJiaoBanAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.ICheckBox;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ShouYinDlg extends PopDlgBase {

	
	public ShouYinDlg() {
		super();
	}
	public ShouYinDlg(Window window) {
		super(window);
	}


	/**
	 * setDlgProps must run before setWindowShape, because pack() is what gives getWidth/getHeight
	 * their 910x700 values for the rounded shape. Enter and Escape go through doClick, so keyboard
	 * use passes through the same button actions as a mouse click.
	 */
	@Override
	public synchronized void initComponents() {
		TransparentPanel contentPane=new TransparentPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createTitlePanel(),BorderLayout.NORTH);
		contentPane.add(createReportPanel(),BorderLayout.CENTER);
		contentPane.add(createTablePanel(),BorderLayout.WEST);
		contentPane.add(createBtnPanel(),BorderLayout.EAST);
		
		setContentPane(PanelWraper.wraper(contentPane));
		setDlgProps();
		AWTUtilities.setWindowShape(this,
			new RoundRectangle2D.Double(0.0, 0.0, getWidth()
				, getHeight(), 20.0, 20.0));
		AWTUtilities.setWindowOpaque(this, false);
		addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					confirmBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					cancelBtn.doClick();
					break;
				default:
					break;
				}
			}
		});
	}
	private void setDlgProps() {
		((JPanel)getContentPane()).setBorder(null);
        ((JPanel)getContentPane()).setOpaque(false);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension(910,700));
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Column order in each row: 0 is JiaoBanHao. In the by-JiaoBanRen mode, 1 and 2 are the name
	 * and JiaoBanRenID and 3 and 4 are the station name and StationID; otherwise the pairs are
	 * swapped. Either way, index 2 is the ID compared with the current user or workstation, and
	 * only columns 0 and 1 are displayed.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>(){
			
			// Written on the worker thread and read only in done() on the event thread.
			List<Object[]> jiSuanJis;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					resetJiaoBanHao();
					String sql=null;
					sql="SELECT jb.JiaoBanHao\n";
					if(isAnShouYingRenJiaoBan()){
						sql=sql+"       ,jb.JiaoBanRenName\n";
						sql=sql+"       ,jb.JiaoBanRenID\n";
						// Falls back to the joined workstation's Name when the JiaoBanXinXi row
						// has no stored StationName.
						sql=sql+"       ,ISNULL(jb.StationName,jsj.Name) StationName\n";
						sql=sql+"       ,jb.StationID\n";
					}else{
						sql=sql+"       ,ISNULL(jb.StationName,jsj.Name) StationName\n";
						sql=sql+"       ,jb.StationID\n";
						sql=sql+"       ,jb.JiaoBanRenName\n";
						sql=sql+"       ,jb.JiaoBanRenID\n";
					}
					sql=sql+"FROM JiaoBanXinXi jb\n";
					sql=sql+"LEFT JOIN Prn_WorkStation jsj ON jb.StationID=jsj.ID\n";
					sql=sql+"WHERE jb.Alive=1\n";
					// Filters on jsj.ID from the LEFT JOIN, so with this setting on, rows whose
					// StationID has no workstation match drop out.
					if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZiXianshiDangQianZhanDianJiaoBan,false)){
						Prn_WorkStation ws=getQjcsManager().getWorkstation();
						String id=ws.getID();
						sql=sql+String.format("	AND jsj.ID = '%s'\n", id);
					}
					sql=sql+"ORDER BY jb.JiaoBanHao ASC\n";
					jiSuanJis=executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On any failure the list becomes empty, so the table clears instead of
					// keeping stale rows.
					jiSuanJis=new Vector<Object[]>();
				}
				return null;
			}

			// Runs inside the worker before the SELECT, and only when g_JBSZDXZJBDH is on. The
			// WHERE clause leaves alone bills whose station already matches their current
			// JiaoBanXinXi row. BETWEEN includes both StartTime and EndTime.
			private void resetJiaoBanHao() {
				if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_JBSZDXZJBDH, false))return;
				//按首次结账站点及结账时间，把消费单的交班号改为该站点对应时段的交班号
				 String sql = "";
				 sql =sql+ "UPDATE xfd\n";
				 sql =sql+ "SET JiaoBanHao = jbxxzc.JiaoBanHao\n";
				 sql =sql+ "FROM XiaoFeiDanEx xfd \n";
				 sql =sql+ "INNER JOIN JiaoBanXinXi jbxx ON xfd.JiaoBanHao = jbxx.JiaoBanHao \n";
				 sql =sql+ "INNER JOIN JiaoBanXinXi jbxxzc ON ISNULL(xfd.FirstStationID,xfd.StationID) = jbxxzc.StationID\n";
				 sql =sql+ "                                  AND ISNULL(xfd.FirstJieZhangShiJian,xfd.JieZhangShiJian) BETWEEN jbxxzc.StartTime AND jbxxzc.EndTime\n";
				 sql =sql+ "WHERE ISNULL(xfd.FirstStationID,xfd.StationID) <> jbxx.StationID\n";
				 executeUpdateSql(sql);
			}

			@Override
			protected void done() {
				data=jiSuanJis;
				Integer selIdx=getCurNeedSelIndex();
				if(selIdx==-1){
					tableModel.fireTableDataChanged();
					reflashReportPanel();
				}else{
					tableModel.fireTableDataChanged();
					table.setRowSelectionInterval(selIdx, selIdx);
					table.scrollRectToVisible(table.getCellRect(selIdx, 0, true));
				}
			}
			// Returns the first row whose column 2 equals the current staff ID (by-JiaoBanRen
			// mode) or workstation ID. For example, with IDs [A, B, C] and workstation B it
			// returns 1; with workstation D it returns 0. It returns -1 only when data is empty. A
			// null column 2 never matches.
			private Integer getCurNeedSelIndex() {
				String id="";
				if(isAnShouYingRenJiaoBan()){
					id=getUser().getStaffID();
				}else{
					Prn_WorkStation ws=getQjcsManager().getWorkstation();
					id=ws.getID();
				}
				Integer selIdx=-1;
				for(int i=0;i<data.size();i++){
					Object[] v=data.get(i);
					String strId=(String) v[2];
					if(id.equals(strId)){
						selIdx=i;
						break;
					}
				}
				if(selIdx==-1 && !data.isEmpty()){
					selIdx=0;
				}
				return selIdx;
			}
		}.execute();
		
	}
	
	/**
	 * Valid only for a real selected row with a non-null ID. In the by-JiaoBanRen mode, the row
	 * must belong to the current staff member unless g_IsJiaoBanOther is on, and
	 * g_DuoShouYinDianTongYiJiaoBan is ignored. In station mode, either flag enables it: for
	 * example, selected station X, current Y, g_IsJiaoBanOther off and
	 * g_DuoShouYinDianTongYiJiaoBan on gives true.
	 */
	private boolean isJiaoBanAble() {
		int index=table.getSelectedRow();
		if(index>=0 && index<table.getRowCount()){
			String id=(String) data.get(index)[2];
			if(isNull(id)){
				return false;
			}
			Boolean isJiaoBanOther = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsJiaoBanOther, false) ;
			if(isAnShouYingRenJiaoBan()){
				return id.equals(getUser().getStaffID()) || isJiaoBanOther;
			}else{
				Boolean tongYiJiaoBan = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DuoShouYinDianTongYiJiaoBan, false);
				if(id.equals(getQjcsManager().getWorkstation().getID()) || isJiaoBanOther){
					return true;
				}else if(tongYiJiaoBan){
					return true;
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}
	/**
	 * Swaps the background image as well as the enabled state, so a disabled button shows
	 * DspTaiDlg.kongtaiBtnBg.
	 */
	private void setJiaoBanBtnAble(){
		if(isJiaoBanAble()){
			confirmBtn.setEnabled(true);
			confirmBtn.setBackgroundImage(okBtnBg);
		}else{
			confirmBtn.setEnabled(false);
			confirmBtn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		}
	}
	/**
	 * The button state is updated first, even when nothing is selected. curSelRow is captured on
	 * the event thread so the worker does not read data while reflash might replace it.
	 */
	private void reflashReportPanel() {
		setJiaoBanBtnAble();
		int index=table.getSelectedRow();
		if(index>=0 && index<table.getRowCount()){
			final Object[] curSelRow=data.get(index);
			new SwingWorker<Void, Void>(){
				
				// Temporary copies read on the worker and copied to the dialog fields only in
				// done(), so the shared flags change on the event thread.
				private Boolean printPayMentTemp;
				private Boolean printDepartTypesTemp;
				private Boolean printBillsTemp;
				private Boolean printFJZBillsTemp;
				private JPanel jasperPrint;

				@Override
				protected Void doInBackground() throws Exception {
					try {
						printPayMentTemp=getQjcsManager().getBoolValue(QJCSManager.PrintPayMent);
						printDepartTypesTemp=getQjcsManager().getBoolValue(QJCSManager.PrintDepartTypes);
						printBillsTemp=getQjcsManager().getBoolValue(QJCSManager.PrintBills);
						printFJZBillsTemp=getQjcsManager().getBoolValue(QJCSManager.PrintFJZBills);
						String stationName=(String)curSelRow[1];
						String stationID=(String)curSelRow[2];
						// In the by-JiaoBanRen mode, columns 1 and 2 hold the name and ID of the
						// JiaoBanRen, so the station values come from columns 3 and 4.
						if(isAnShouYingRenJiaoBan()){
							stationName=(String)curSelRow[3];
							stationID=(String)curSelRow[4];
						}
						PreJiaoBanAction action=getActionManager().getPreJiaoBanAction();
						action.setStationID(stationID);
						action.setStationName(stationName);
						action.execute();
						String strJiaoBanHao=(String)curSelRow[0];
						// Order matters: the PreJiaoBanAction parameters go in first, then the
						// entries from getParas for the selected JiaoBanHao, then the place and
						// the four flags. With putAll/put, a later entry under an existing key
						// replaces the earlier one.
						Map paras = new HashMap();
						paras.putAll(action.getComPara());
						paras.putAll(getActionManager().getJiaoBanAction().getParas(strJiaoBanHao));
						paras.put("{@PrintPlace}", stationName);
						paras.put("{@PrintPayMent}", printPayMentTemp);
						paras.put("{@PrintDepartTypes}", printDepartTypesTemp);
						paras.put("{@PrintBills}", printBillsTemp);
						paras.put("{@PrintFJZBills}", printFJZBillsTemp);

						Prn_PrintJob printJob = new Prn_PrintJob();
						printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
						printJob.setType(PrintBillType.ShiftReport);
						// The parameter map is serialized into the job's blob, and
						// DriverHandler.genPanel renders the preview from that job.
						printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

						DriverHandler printHandler = new DriverHandler();
						printHandler.setSessionFactory(getSessionFactory());
						printHandler.setCurJob(printJob);
						jasperPrint = printHandler.genPanel();
						jasperPrint.setBackground(Color.white);
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
					return null;
				}

				@Override
				protected void done() {
					printPayMent=printPayMentTemp;
					if(printPayMent==null){
						printPayMent=false;
					}
					printBills=printBillsTemp;
					if(printBills==null){
						printBills=false;
					}
					printDepartTypes=printDepartTypesTemp;
					if(printDepartTypes==null){
						printDepartTypes=false;
					}
					printFJZBills=printFJZBillsTemp;
					if(printFJZBills==null){
						printFJZBills=false;
					}
					reportPanel.removeAll();
					reportPanel.setLayout(new BorderLayout());
					if(jasperPrint!=null){
						reportPanel.add(jasperPrint,BorderLayout.CENTER);
					}
					// Needed after removeAll/add so the panel re-lays out and repaints with its
					// new child.
					reportPanel.updateUI();
					reflashOptionPanel();
				}
			}.execute();
		}else{
			// No valid selection: the preview is emptied.
			reportPanel.removeAll();
			reportPanel.updateUI();
		}
	}
	private JPanel createTitlePanel() {
		JLabel l=new JLabel(getStr("ShouYinDlg.title"));
		l.setFont(getFontInTextBox());
		l.setForeground(Color.white);
		l.setHorizontalAlignment(SwingConstants.CENTER);
		l.setVerticalAlignment(SwingConstants.CENTER);
		l.setBorder(null);
		l.setOpaque(false);
		JPanel panel=new TransparentPanel(new BorderLayout());
		panel.add(l,BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder,0, gapInBorder, 0));
		return panel;
	}
	/**
	 * Only two column names are added, so TableModel exposes columns 0 and 1 of each row even
	 * though rows carry five values.
	 */
	private JPanel createTablePanel() {
		colNames.add(getStr("ShouYinDlg.dh"));
		if(isAnShouYingRenJiaoBan()){
			colNames.add(getStr("ShouYinDlg.SYR"));
		}else{
			colNames.add(getStr("ShouYinDlg.jsj"));
		}
		
		tableModel=new TableModel();
		table=new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		table.getTableHeader().setFont(getFontInBtn());
		table.setRowHeight(40);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so a single preview build runs per settled
				// selection change.
				if (e.getValueIsAdjusting()){
					return ;
				}
				reflashReportPanel();
			}
		});
		JPanel panel=new TransparentPanel(new BorderLayout(5, 0));
		JScrollPane scrollP=new JScrollPane(table);
		scrollP.getViewport().setOpaque(false);
		scrollP.setBackground(Color.white);
		panel.add(scrollP,BorderLayout.CENTER);
		fixSize(panel, new Dimension(350,0));
		setComponentsFont(panel,getFontInBtn());
		return panel;
	}
	private boolean isAnShouYingRenJiaoBan() {
		return QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_AnShouYingRenJinXingJiaoBan,false);
	}
	private JComponent createReportPanel() {
		reportPanel=new JPanel();
		reportPanel.setBackground(Color.white);
		return PanelWraper.getEmptyBordPanel(reportPanel,0,gapInBorder,gapInBorder,0);
	}
	private JPanel createBtnPanel() {
		confirmBtn=new ButtonWrapper(new CommitAction(),okBtnBg);
		cancelBtn=new ButtonWrapper(new CanceltAction(),noBtnBg);
		
		btnPrnZFFS=new ICheckBox(new PrnPaymentsAction());
		btnPrnMBHZ=new ICheckBox(new PrnDeparttypesAction());
		btnPrnZDHZ=new ICheckBox(new PrnBillsAction());
		btnPrnFJZHZ=new ICheckBox(new PrnFJZBillsAction());

		GridBagLayoutEx gx=new GridBagLayoutEx(16,2,new Insets(0,6,6,6));
		
		gx.addComponent(btnPrnZFFS,0,0,2,2);
		gx.addComponent(btnPrnMBHZ,0,2,2,2);
		gx.addComponent(btnPrnZDHZ,0,4,2,2);
		gx.addComponent(btnPrnFJZHZ,0,6,2,2);
		
		gx.addComponent(confirmBtn,0,12,2,2);
		gx.addComponent(cancelBtn,0,14,2,2);
		
		JPanel panel=new TransparentPanel();
		fixSize(panel,new Dimension(160, 0));
		gx.doLayout(panel);
		
		setComponentsFont(panel,getFontInBtn());
		
		return panel;
	}
	/**
	 * Brings the four check boxes in line with the flag fields after they are loaded or toggled.
	 */
	private void reflashOptionPanel() {
		btnPrnZFFS.setSelected(printPayMent);
		btnPrnMBHZ.setSelected(printDepartTypes);
		btnPrnZDHZ.setSelected(printBills);
		btnPrnFJZHZ.setSelected(printFJZBills);
	}
	private class CommitAction extends AbstractAction{
		
		CommitAction(){
			super(getStr("QueDing"));
		}

		/**
		 * isJiaoBanAble is checked again because this action can also be reached through doClick
		 * from the Enter key. The action gets the current workstation's ID and name together with
		 * the selected row's JiaoBanHao. On a non-SUCCESS result, the returned text is shown and
		 * the dialog stays open; on success it closes.
		 */
		public void actionPerformed(ActionEvent arg0) {
			if(!isJiaoBanAble())return;
			int idx=table.getSelectedRow();
			if(idx==-1)return;
			String jiaoBanHao=(String) data.get(idx)[0];
			Prn_WorkStation station = getQjcsManager().getWorkstation();
			// The handover goes ahead only when the confirm dialog is answered OK.
			if(JOptionPane.OK_OPTION!=showConfirmDialog(getStr("ShouYinDlg.comfirm"))){
				return;
			}
			JiaoBanAction jiaoBanAction = getActionManager().getJiaoBanAction();
			jiaoBanAction.setStationID(station.getID());
			jiaoBanAction.setStationName(station.getName());
			jiaoBanAction.setInJiaoBanHao(jiaoBanHao);
			String ret = jiaoBanAction.execute();
			if (ret != ActionBase.SUCCESS) {
				showMessageDialog(ret);
				return;
			}
			showMessageDialog(getStr("Snack.JiaoBanPanel.jbcg"));
			setVisible(false);
			dispose();
		}
	}
	private class CanceltAction extends AbstractAction{

		CanceltAction(){
			super(getStr("QuXiao"));
		}

		/**
		 * Closes the dialog without running any action or changing settings.
		 */
		public void actionPerformed(ActionEvent arg0) {
			setVisible(false);
			dispose();
		}
	}

	private class PrnPaymentsAction extends AbstractAction {
		public PrnPaymentsAction() {
			super(getStr("RePrnJiaoBanDlg.dyzffshz"));
		}
		/**
		 * Toggles the flag, saves it to the QJCS setting, syncs the boxes and rebuilds the
		 * preview, so the next report reflects the change.
		 */
		public void actionPerformed(ActionEvent arg0) {
			printPayMent=!printPayMent;
			getQjcsManager().setBoolValue(QJCSManager.PrintPayMent, printPayMent);
			reflashOptionPanel();
			reflashReportPanel();
		}
	}

	private class PrnDeparttypesAction extends AbstractAction {
		public PrnDeparttypesAction() {
			super(getStr("RePrnJiaoBanDlg.dycpbmhz"));
		}
		/**
		 * Same toggle-save-refresh sequence as PrnPaymentsAction, for PrintDepartTypes.
		 */
		public void actionPerformed(ActionEvent arg0) {
			printDepartTypes=!printDepartTypes;
			getQjcsManager().setBoolValue(QJCSManager.PrintDepartTypes, printDepartTypes);
			reflashOptionPanel();
			reflashReportPanel();
		}
	}

	private class PrnBillsAction extends AbstractAction {
		public PrnBillsAction() {
			super(getStr("RePrnJiaoBanDlg.dyzdlb"));
		}
		/**
		 * Same toggle-save-refresh sequence, for PrintBills.
		 */
		public void actionPerformed(ActionEvent arg0) {
			printBills=!printBills;
			getQjcsManager().setBoolValue(QJCSManager.PrintBills, printBills);
			reflashOptionPanel();
			reflashReportPanel();
		}
	}
	private class PrnFJZBillsAction extends AbstractAction {
		public PrnFJZBillsAction() {
			super(getStr("RePrnJiaoBanDlg.dyfjzdh"));
		}
		/**
		 * Same toggle-save-refresh sequence, for PrintFJZBills.
		 */
		public void actionPerformed(ActionEvent arg0) {
			printFJZBills=!printFJZBills;
			getQjcsManager().setBoolValue(QJCSManager.PrintFJZBills, printFJZBills);
			reflashOptionPanel();
			reflashReportPanel();
		}
	}


	private ButtonWrapper confirmBtn;

	private ButtonWrapper cancelBtn;

	private ICheckBox btnPrnZFFS;

	private ICheckBox btnPrnMBHZ;
	
	private ICheckBox btnPrnZDHZ;

	private JPanel reportPanel;
	
	/**
	 * Starts as false and is overwritten from the settings in done() after each preview build;
	 * null from settings becomes false.
	 */
	private Boolean printPayMent=false;

	private Boolean printDepartTypes=false;

	private Boolean printBills=false;
	
	private Boolean printFJZBills=false;

	protected ICheckBox btnPrnFJZHZ;

	private CommonTable table;

	private TableModel tableModel;

	/**
	 * Read-only view over data. getRowCount and getValueAt read the current list directly, so data
	 * must be replaced before fireTableDataChanged.
	 */
	private class TableModel extends AbstractTableModel{
		public int getColumnCount() {
			return colNames.size();
		}
		public Class<?> getColumnClass(int arg0) {
			return String.class;
		}
		public String getColumnName(int column) {
			return colNames.get(column);
		}
		public int getRowCount() {
			return data.size();
		}
		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	
	private List<String> colNames=new Vector<String>();
	/**
	 * The selected view row index is used directly as an index into this list in several places,
	 * so view rows and list entries must stay in the same order.
	 */
	private List<Object[]> data =new Vector<Object[]>();

	
	/**
	 * okBtnBg marks an enabled confirm button; setJiaoBanBtnAble switches it back from the
	 * disabled image.
	 */
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png") ;
	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png") ;
}
