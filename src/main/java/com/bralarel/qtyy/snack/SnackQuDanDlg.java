/*
 * A modal, undecorated dialog with rounded corners that lists held bills in a table and previews
 * the selected one. reflash clears the chosen bill and starts a SwingWorker, which queries this
 * workstation's bills and swaps them into billData on the event thread. Selecting a row stores its
 * bill ID, shows it in the title label and refreshes the BillReportPanel on the right. The up and
 * down buttons move the single selection. OK records whether a bill was chosen through
 * isDateChanged, Cancel clears that flag, and both dispose the dialog.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class SnackQuDanDlg extends PopDlgBase {

	public SnackQuDanDlg() {
		initComponents();
	}
	
	public SnackQuDanDlg(Window owner) {
		super(owner);
	}

	@Override
	public void initComponents() {
		// 面板布局
		JPanel titlepane	= createTitlePane();
		JPanel billPane	= createBillPane();
		billReportPane  = new BillReportPanel(this);
		JPanel operBtnPane = createOperBtnPane();
		TransparentPanel contentPane = new TransparentPanel(new BorderLayout());
		// 往面板上添加组件
		contentPane.add(PanelWraper.getBordPanel(titlepane, null, null, BORDER_BUTTOM, null), 		BorderLayout.NORTH);
		contentPane.add(billPane, 			BorderLayout.CENTER);
		contentPane.add(billReportPane,		BorderLayout.EAST);
		contentPane.add(operBtnPane,		BorderLayout.SOUTH);
		// 设置pnl大小
		setContentPane(PanelWraper.wraper(contentPane));
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Sizes are fractions of the screen, computed with integer division first: on 1920x1080
		// the width is 1920/10*8 = 1536 and the title height is 1080/10 = 108, times 1.3 = 140.4,
		// truncated to 140.
		fixSize(titlepane, new Dimension(screenSize.width / 10 * 8, (int) (screenSize.height / 10 * 1.3)));
		fixSize(contentPane, new Dimension(screenSize.width / 10 * 8, screenSize.height / 10 * 8));
		// The detail panel keeps a fixed 360 pixel width whatever the screen size, so the bill
		// table in CENTER gets the rest of the width.
		fixSize(billReportPane, new Dimension(360, screenSize.height / 10 * 8));
		fixSize(operBtnPane, new Dimension(screenSize.width / 10 * 8, screenSize.height / 10));
		// 设置对话框的属性
		setDlgProp();
	}
	
	private void setDlgProp(){
		setUndecorated(true);
		setModal(true);
		setResizable(false);
		// pack must run before the window shape is set, because the rounded rectangle is built
		// from getWidth and getHeight, which hold the packed size only after this call.
		pack();
		// A null argument centers the dialog on the screen rather than on its owner.
		setLocationRelativeTo(null);
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0.0, 0.0,getWidth(), getHeight(), 20.0, 20.0));
		AWTUtilities.setWindowOpaque(this, false);
	}
	
	public void reflash() {
		// The flag and the bill ID are cleared before the reload, so a bill from an earlier
		// showing is not kept if the new list comes back empty.
		setDateChanged(false);
		setCurrBillID(null);
		refreshBillPane();
	}
	
	/**
	 * 画面头的panel
	 * @return
	 */
	private JPanel createTitlePane() {
		// 挂单单号显示 
		billPIDLbl = createLbl("");
		TransparentPanel pane = new TransparentPanel(new BorderLayout());
		// 添入去单描述
		pane.add(createLbl(getStr("Qudan.description")), BorderLayout.CENTER);
		pane.add(billPIDLbl, BorderLayout.SOUTH);
		return pane;
	}
	
	/**
	 * 画面选择挂单的panel 
	 * @return
	 */
	private JPanel createBillPane() {
		int rowHight = 40;
		billTableModel = new BillTableModel();
		billTable = new CommonTable(billTableModel);
		// Width 1 is a placeholder; the row height of 40 is the value the header actually uses.
		billTable.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		billTable.getTableHeader().setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 11));
		billTable.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 13));
		billTable.setRowHeight(rowHight);
		billTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		billTable.setOpaque(false);
		billTable.setColWidth(0, 100);
		billTable.setColWidth(1, 70);
		billTable.setColWidth(2, 100);
		// Column 3, the station name, keeps the table's default width.
		billTable.setColWidth(4, 80);
		billTable.getSelectionModel().addListSelectionListener(new BillSeletionListener());
		
		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(new JScrollPane(billTable, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
				BorderLayout.CENTER);
		return pane;
	}
	
	/**
	 * 创建操作按钮的Panel 
	 * @return
	 */
	private JPanel createOperBtnPane() {
		// 按钮的生成
		ButtonWrapper upRowBtn = new ButtonWrapper(new PrePage(), "navigation/up.png");
		ButtonWrapper downRowBtn = new ButtonWrapper(new NextPage(), "navigation/down.png");
		ButtonWrapper okBtn = new ButtonWrapper(new OKAction(), okBtnBg);
		okBtn.setFont(getFontInBtn());
		ButtonWrapper cancelBtn = new ButtonWrapper(new CancelAction(), cancelBtnBg);
		cancelBtn.setFont(getFontInBtn());
		
		// 按钮的布局
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0, 0, 0, 0));
		gx.addComponent(upRowBtn, 0, 0, 1, 1);
		gx.addComponent(downRowBtn, 2, 0, 1, 1);
		gx.addComponent(okBtn, 4, 0, 1, 1);
		gx.addComponent(cancelBtn, 5, 0, 1, 1);
		TransparentPanel pane = new TransparentPanel();
		gx.doLayout(pane);
		return pane;
	}
	
	/**
	 * 刷新挂单一览信息
	 */
	private void refreshBillPane() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
			// Starts as an empty list, so billData is never set to null.
			private List<Object[]> dataTemp = new Vector<Object[]>();
			@Override
			protected Void doInBackground() throws Exception {
				Prn_WorkStation ws = getQjcsManager().getWorkstation();
				// Only bills opened at this workstation and in the YDYYMD state are listed.
				dataTemp = findBills(ws.getID(), XiaoFeiDanZT.YDYYMD);
				return null;
			}
			
			@Override
			protected void done(){
				// done() runs on the event thread, so billData is swapped here rather than in
				// doInBackground; the table model reads billData only on that thread. If the query
				// throws, the exception is logged here and the table keeps its previous rows.
				try {
					get();
				} catch (Exception ex) {
					logger.error("Failed to load the held bills", ex);
					return;
				}
				billData = dataTemp;
				billTableModel.fireTableDataChanged();
				// Rows are sorted by opening time, so the oldest held bill is selected first. When
				// the list is empty, the selection listener returns early because billData is
				// empty.
				billTable.getSelectionModel().addSelectionInterval(0, 0);
			}
			/**
			 * 根据条件查询挂单集合
			 * @param stationID
			 * @param maiDanZhuangTai
			 * @return
			 */
			private List<Object[]> findBills(String stationID, XiaoFeiDanZT maiDanZhuangTai) {
				String sql = "\n";
				sql += "SELECT  XiaoFeiDanID\n";
				sql += "       ,KaiTaiRen\n";
				sql += "       ,KaiTaiShiJian\n";
				sql += "       ,KaiTaiStationName\n";
				sql += "       ,YingShouJinE\n";
				sql += "FROM XiaoFeiDan\n";
				sql += "WHERE IsOrder = 0\n";
				if(stationID != null){
					// Single quotes in the station ID are doubled, so a value like O'B becomes
					// O''B inside the SQL literal.
					sql += String.format("      AND KaiTaiStationID = '%s'\n", stationID.replace("'", "''"));
				}
				if(maiDanZhuangTai != null){
					// The enum is inserted through its toString result.
					sql += String.format("      AND MaiDanZhuangTai = '%s'\n", maiDanZhuangTai);
				}
				sql += "ORDER BY KaiTaiShiJian ASC\n";
				return executeSqlRetList(sql);
			}
		};
		// 执行线程
		worker.execute();
	}

	/**
	 * 创建自定义Label
	 * @param text
	 * @return
	 */
	private JLabel createLbl(String text){
		JLabel lbl = new JLabel(text, JLabel.CENTER);
		lbl.setFont(getFontInTextBox());
		lbl.setForeground(Color.WHITE);
		return lbl;
	}
	
	/**
	 * 选择挂单一览的选中事件
	 */
	private class BillSeletionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// The listener also fires for the programmatic selections made by refreshBillPane and
			// the page buttons, so those paths update the preview as well.
			int rowIndex = billTable.getSelectedRow();
			// 点击空白处，不进行操作
			if(billData.isEmpty()
			|| rowIndex < 0
			|| rowIndex >= billData.size()){
				return;
			}
			Object[] vals = billData.get(rowIndex);
			// Column 0 is XiaoFeiDanID, the first column of the SELECT in findBills.
			setCurrBillID((String) vals[0]);
			
			billPIDLbl.setText(getCurrBillID());
			// 挂单明细刷新
			billReportPane.refresh(getCurrBillID(), PrintBillType.Nodiscount, null);
		}
	}
	
	/**
	 * 一览表格定义
	 */
	public class BillTableModel extends AbstractTableModel {
		/**
		 * There are five titles, in the same order as the SELECT columns: bill ID, person, open
		 * time, station, amount.
		 */
		private List<String> billColNames;
		/**
		 * 构造子
		 */
		public BillTableModel() {
			billColNames = new Vector<String>();
			setBillInofTableTitle();
		}
		
		/**
		 * 取得column个数
		 * @return
		 */
		public int getColumnCount() {
			return billColNames.size();
		}
		
		/**
		 * 取回列的类型
		 * @return
		 */
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}
		
		/**
		 * 取回列标题
		 * @return
		 */
		@Override
		public String getColumnName(int column) {
			return billColNames.get(column);
		}

		/**
		 * 取回行数量
		 * @return
		 */
		public int getRowCount() {
			return billData.size();
		}
		
		/**
		 * 取得单元格的显示值
		 * @return
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each row is an Object[] in query column order. A null cell is returned as is, so
			// neither formatter ever receives null.
			Object retVal = billData.get(rowIndex)[columnIndex];
			if(retVal == null){
				return retVal;
			}
			switch(columnIndex){
			case 2:
				// Column 2 is the opening time, shown as yy-MM-dd HH:mm.
				retVal = sdf.format(retVal);
				break;
			case 4:
				// Column 4 is the receivable amount and must be a BigDecimal for this cast.
				retVal = CommonFunc.formate((BigDecimal)retVal);
				break;
			}
			return retVal;
		}

		/**
		 * 设置明细表的标题
		 */
		private void setBillInofTableTitle(){
			billColNames.add(getStr("SnackQuDanDlg.billNumber"));
			billColNames.add(getStr("SnackQuDanDlg.person"));
			billColNames.add(getStr("SnackQuDanDlg.time"));
			billColNames.add(getStr("SnackQuDanDlg.station"));
			billColNames.add(getStr("SnackQuDanDlg.jine"));
		}

		// 日期格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
	}

	/**
	 * 上翻页的动作监听
	 */
	private class PrePage extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			int curRow = billTable.getSelectedRow();
			// With no selection getSelectedRow returns -1, which drops to -2 and is clamped to 0,
			// so the button selects the first row.
			if(--curRow < 0){
				curRow = 0;
			}
			// 选中
			billTable.getSelectionModel().setSelectionInterval(curRow, curRow);
			// 滚动
			Rectangle rect = billTable.getCellRect(curRow, 0, true);
			billTable.scrollRectToVisible(rect);
		}
		
	}
	
	/**
	 * 下翻页的动作监听
	 */
	private class NextPage extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int curRow = billTable.getSelectedRow();
			// The index is clamped at the last row. With an empty list, size - 1 is -1, and the
			// next check raises it to 0.
			if(++curRow >= billData.size()){
				curRow = billData.size() - 1;
			}
			if(curRow < 0){
				curRow = 0;
			}
			// 选中
			billTable.getSelectionModel().setSelectionInterval(curRow, curRow);
			// 滚动
			Rectangle rect = billTable.getCellRect(curRow, 0, true);
			billTable.scrollRectToVisible(rect);
		}
	}
	
	/**
	 * 确定按钮
	 */
	private class OKAction extends AbstractAction {
		
		public OKAction() {
			super(getStr("QueDing"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// After the modal dialog closes, isDateChanged is true only when a row was selected,
			// and getCurrBillID then holds that bill's ID.
			setDateChanged(getCurrBillID() != null);
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * 取消按钮
	 */
	private class CancelAction extends AbstractAction {
		
		public CancelAction() {
			super(getStr("QuXiao"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Cancel always reports no change, even if a row was selected, although currBillID
			// keeps the last selection.
			setDateChanged(false);
			setVisible(false);
			dispose();
		}
	}
	
	public void setDateChanged(boolean isDateChanged) {
		this.isDateChanged = isDateChanged;
	}

	public boolean isDateChanged() {
		return isDateChanged;
	}

	public void setCurrBillID(String currBillID) {
		this.currBillID = currBillID;
	}

	public String getCurrBillID() {
		return currBillID;
	}

	private BillReportPanel billReportPane;
	/**
	 * Starts empty, so the table model reports zero rows before the first load finishes.
	 */
	protected List<Object[]> billData = new ArrayList<Object[]>();
	protected BillTableModel billTableModel;
	protected CommonTable billTable;
	private boolean isDateChanged;
	private String currBillID;
	private JLabel billPIDLbl;
	/**
	 * These background image paths are built once per dialog and passed to the OK and Cancel
	 * button wrappers.
	 */
	private final String okBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	private final String cancelBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
}
