/*
 * Search tab that lists TiaoJiaDan adjustment bills, split into a warehouse or department version
 * by billBase's adjustment type. The filter panel offers date presets, a date range and a
 * warehouse or department picker. The refresh button rebuilds the SQL and runs it on a
 * SwingWorker, and the rows are swapped into the table on the event thread. Double-clicking a row
 * selects that row's warehouse or department name in billBase's scope combo, reloads billBase and
 * switches to its first tab. setBillBase must be called before init, because both panels read
 * billBase while they are built.
 */
package com.bralarel.client.jinXiaoCun.tiaoJia;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.tiaoJia.GoodsTiaoJiaBase.TiaoJiaType;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TiaoJiaSerachPane extends JPanel {
	public void init() {
		this.setLayout(new BorderLayout());
		this.add(this.createGuoLvPanel(), BorderLayout.NORTH);
		this.add(this.createTablePanel(), BorderLayout.CENTER);
	}
	
	public void reflash() {
		reflashTblPanel();
	}
	/**
	 * The query runs off the event thread into a per-worker dataTmp, so the list the table model
	 * reads is only replaced in done(). If get() throws, the error is logged and the old rows stay
	 * on screen.
	 */
	private void reflashTblPanel() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT bill.TiaoJiaDanID\n";
				// Style 20 turns the start time into "yyyy-mm-dd hh:mi:ss" text. Each row holds
				// id, start time, maker, warehouse or department name, and the finished flag with
				// NULL read as 0.
				sql += "       ,CONVERT(varchar(100), bill.KaiShiShiJian, 20) kssj\n";
				sql += "       ,bill.ZhiDanRen\n";
				if(billBase.getTiaoJiaType() == GoodsTiaoJiaBase.TiaoJiaType.CAN_KU) {
					sql += "       ,ck.WarehouseName\n";
				}else {
					sql += "       ,bm.DepartmentName\n";
				}
				sql += "       ,ISNULL(bill.Finished, 0)\n";
				sql += "FROM TiaoJiaDan bill\n";
				// INNER JOIN leaves out bills whose warehouse or department has no matching PID.
				if(billBase.getTiaoJiaType() == GoodsTiaoJiaBase.TiaoJiaType.CAN_KU) {
					sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
				}else {
					sql += "INNER JOIN Department bm ON bill.Bumen = bm.PID\n";
				}
				
				sql += TiaoJiaSerachPane.this.getWhereSql();
				dataTmp = billBase.executeSqlRetList(sql);
				return null;
			}
			
			protected void done() {
				try {
					get();
				}catch(Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
					return;
				}
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}
			
			List<Object[]> dataTmp = new Vector<Object[]>();
		};
		
		worker.execute();
	}
	
	/**
	 * Both DATEDIFF checks compare by calendar day, so time parts are ignored. A bill starting at
	 * 18:00 on the end date gives DATEDIFF 0 and is kept. Filter values are inserted into the text
	 * with String.format.
	 */
	private String getWhereSql() {
		String whereSql = "\n";
		whereSql += String.format("WHERE DATEDIFF(DAY, '%s', bill.KaiShiShiJian) <= 0\n", paraJieShuShiJian.getValue());
		whereSql += String.format("AND DATEDIFF(DAY, '%s', bill.KaiShiShiJian) >= 0\n", paraKaiShiShiJian.getValue());
		// Location filters apply only for the matching type and only when a value is picked. PID
		// goes through %d, so it must be an integral type.
		if(billBase.getTiaoJiaType() == GoodsTiaoJiaBase.TiaoJiaType.CAN_KU && paraCK.getValue() != null) {
			whereSql += String.format("AND bill.CangKu = %d\n", ((Warehouse)(paraCK.getValue())).getPID());;
		}
		if(billBase.getTiaoJiaType() == GoodsTiaoJiaBase.TiaoJiaType.BU_MEM && paraBM.getValue() != null) {
			whereSql += String.format("and bill.BuMen = %d\n", ((Department)(paraBM.getValue())).getPID());;
		}
		whereSql += "ORDER BY bill.KaiShiShiJian ASC\n";
		return whereSql;
	}

	/**
	 * 创建过滤条件面板
	 * @return
	 */
	private JPanel createGuoLvPanel() {
		// 创建查询条件的控件
		Attr attrKaiShiShiJian = new Attr();
		attrKaiShiShiJian.setDspName(getMessage("CaiPinXiaoShouHuiZong.kaiShiRiQi"));
		attrKaiShiShiJian.setType(AttrType.commomAttr);
		attrKaiShiShiJian.setDataType(DataType.DATE);
		// Both date fields must exist before the combo selections below, because the listener
		// writes into them.
		paraKaiShiShiJian = billBase.createParaForInput(attrKaiShiShiJian);
		
		Attr attrJieShuShiJian = new Attr();
		attrJieShuShiJian.setDspName(getMessage("CaiPinXiaoShouHuiZong.jieShuRiQi"));
		attrJieShuShiJian.setType(AttrType.commomAttr);
		attrJieShuShiJian.setDataType(DataType.DATE);
		paraJieShuShiJian = billBase.createParaForInput(attrJieShuShiJian);
		
		JLabel labShiJianDuan = new JLabel(getMessage("CaiPinXiaoShouHuiZong.xuanZeShiJianDuan"));
		labShiJianDuan.setHorizontalAlignment(SwingConstants.RIGHT);
		cbShiJianDuan = new JComboBox<String>();
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.jinTian"));
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.benZhou"));
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.benYue"));
		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.qita"));
		// DESELECTED events are ignored so that each change is handled once, for the newly
		// selected item. A preset fills the date fields and locks them, while the last option
		// unlocks them for manual entry.
		cbShiJianDuan.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				
				Object item = cbShiJianDuan.getSelectedItem();
				Calendar now = Calendar.getInstance();
				try {
					if(item == getMessage("CaiPinXiaoShouHuiZong.jinTian")) {
						// Today runs from 00:00:00 to 23:59:59; MONTH is zero-based, hence the +1.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					}else if(item == getMessage("CaiPinXiaoShouHuiZong.benZhou")) {
						// DAY_OF_WEEK is 1 for Sunday, so moving back (dow - 1) days reaches
						// Sunday, and adding SATURDAY minus the new dow reaches Saturday. For a
						// Wednesday (4) the calendar goes back 3 days and then forward 6. add()
						// rolls the month and year as needed.
						now.add(Calendar.DAY_OF_WEEK, -1 * now.get(Calendar.DAY_OF_WEEK) + 1);
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						now.add(Calendar.DAY_OF_WEEK, Calendar.SATURDAY - now.get(Calendar.DAY_OF_WEEK));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					}else if(item == getMessage("CaiPinXiaoShouHuiZong.benYue")){
						
						// The real first and last day of the current month are used, e.g. 29 for
						// February in a leap year.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00",
								now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.getActualMinimum(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59",
								now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.getActualMaximum(Calendar.DAY_OF_MONTH))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					}else {
						paraJieShuShiJian.setEnabled(true);
						paraKaiShiShiJian.setEnabled(true);
					}
				}catch(Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}
		});
		// 初始化时间段为本月
		cbShiJianDuan.setSelectedIndex(1);
		// The two calls fire the listener twice, and the month preset is applied last.
		cbShiJianDuan.setSelectedIndex(2);
		
		Attr attrCK = new Attr();
		attrCK.setDspName(getMessage("DanChaXunPanel.ck"));
		// Both pickers are always created, but only the one matching the adjustment type is placed
		// and used in the filter.
		attrCK.setType(AttrType.relatedObj);
		attrCK.setDataType(DataType.STRING);
		attrCK.setRelatedObjName("Warehouse");
		paraCK = billBase.createParaForInput(attrCK);
		
		Attr attrBM = new Attr();
		attrBM.setDspName(getMessage("DanChaXunPanel.bm"));
		attrBM.setType(AttrType.relatedObj);
		attrBM.setDataType(DataType.STRING);
		attrBM.setRelatedObjName("RenShiBuMen");
		paraBM = billBase.createParaForInput(attrBM);
		
		// 向Panel添加控件,并且进行排版
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		// 第1行
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.addHorizontalGlue();
		
		// 第2行
		pb.addBlankLn();
		if(this.billBase.getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());	
		}else {
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
		}
		
		pb.add(new JButton(new ShaXinAction()));
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}
	
	/**
	 * 创建结果面板
	 * @return
	 */
	private JScrollPane createTablePanel() {
		// Four headers line up with the first four SELECT columns; the finished flag stays in each
		// row but is not shown.
		colNames.add(getMessage("PanDianJiLu.danHao"));
		colNames.add(getMessage("AddZuoTaiLeiXingDlg.kaiShiShiJian"));
		colNames.add(getMessage("GoodsTiaoJiaBase.operator"));
		if(billBase.getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			colNames.add(getMessage("DanChaXunPanel.colCk"));
		}else {
			colNames.add(getMessage("DanChaXunPanel.colBm"));
		}
		
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				int [] selectedRows = table.getSelectedRows();
				// The bound check guards against a selection left over after data was replaced
				// with fewer rows.
				if(e.getClickCount() > 1 && selectedRows.length != 0 && selectedRows[0] < data.size()) {
					Object[] billObj = data.get(selectedRows[0]);
					// Index 3 is the warehouse or department name from the query.
					forwardLuruPane((String)billObj[3]);
				}
			}
			
			// 选中对应范围并切换到录入页
			private void forwardLuruPane(String pandianPosition) {
				billBase.getCbScope().setSelectedItem(pandianPosition);
				billBase.reflash();
				billBase.getTabPanel().setSelectedIndex(0);
			}
			
		});
		
		return new JScrollPane(table);
	}
	
	private class ShaXinAction extends AbstractAction {
		ShaXinAction() {
			super(getMessage("Reflash"));
		}
		
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}
	
	/**
	 * Read-only model over data with every column typed as String; the column count comes from
	 * colNames, not from the row width.
	 */
	private class TableModel extends AbstractTableModel{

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

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int row, int col) {
			return data.get(row)[col];
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
	}
	
	/**
	 * Must be set before init, since building the panels and every message lookup go through
	 * billBase.
	 */
	public void setBillBase(GoodsTiaoJiaBase billBase) { this.billBase = billBase; }
	public GoodsTiaoJiaBase getBillBase() { return billBase; }
	public SessionFactory getSessionFactory() { return billBase.getSessionFactory(); }
	public SpringMessageSourceSupport getMessageSource() { return billBase.getMessageSource(); }
	public String getMessage(String key) { return getMessageSource().getMessage(key); }
	
	/**
	 * Replaced as a whole in the worker's done(), never edited in place.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private CommonTable table;
	private TableModel tableModel;
	private List<String> colNames = new Vector<String>();
	/**
	 * Used only inside the combo listener, on the event thread.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private JComboBox cbShiJianDuan;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private ParaForInputBase paraCK;
	private ParaForInputBase paraBM;
	
	private GoodsTiaoJiaBase billBase;
	private Logger logger = LoggerFactory.getLogger(getClass());
}
