/*
 * Browse panel for the stocktaking bills of a GoodsPanDianBase owner, which must be set with
 * setBillBase before init runs. init builds a filter bar and a read-only table and ties the export
 * button to the table model. reflash turns the filters into SQL, runs it on a SwingWorker and
 * swaps the rows into the shared data list that the table model reads. The owner's kind, warehouse
 * or department, decides which join, filter and location column appear. Double-clicking an
 * unfinished bill passes its location to the owner and switches to the owner's first tab.
 */
package com.bralarel.client.jinXiaoCun.KCGL.panDian;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PandianSerachPane extends JPanel {

	/**
	 * Order matters: createGuoLvPanel creates the date fields that the export file name reads, and
	 * createTablePanel creates the table whose model goes to the export action. The file name is
	 * the kind label with the start and end days as yyyy-MM-dd. It is built once here, so later
	 * date changes do not rename the export.
	 */
	public void init() {
		setLayout(new BorderLayout());
		add(createGuoLvPanel(), BorderLayout.NORTH);
		add(createTablePanel(), BorderLayout.CENTER);

		String fileName = "";
		if (billBase.getInitType() == GoodsPanDianBase.PanDianType.BU_MEM) {
			fileName = getMessage("DptLiRun.bm");
		} else {
			fileName = getMessage("SPLSJHDJCXDlg.colCangKu");
		}

		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
		String beginDate = sdfTime.format(paraKaiShiShiJian.getValue());
		String endDate = sdfTime.format(paraJieShuShiJian.getValue());
		fileName = String.format("%s( %s - %s )", fileName,beginDate,endDate);
		btnExport.setAction(new ActionForExport(billBase.owner, table
				.getModel(), fileName));
	}

	public void reflash() {
		reflashTblPanel();
	}

	/**
	 * 读取数据并刷新盘点浏览界面
	 */
	private void reflashTblPanel() {
		// 先做数据库读写，防止假死
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			// Holds the worker's result so that data is replaced only from done.
			List<Object[]> dataTmp = new Vector<Object[]>();

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				// Result columns in order: bill ID, start time as text from CONVERT style 20,
				// maker, warehouse or department name, and the finished flag with NULL read as 0.
				// The table shows only the first four, because colNames has four entries. The flag
				// is read only on double-click.
				sql += "SELECT bill.PanDianDanID\n";
				sql += "       ,CONVERT(varchar(100), bill.KaiShiShiJian, 20) kssj\n";
				sql += "       ,bill.ZhiDanRen\n";
				if (billBase.getInitType() == GoodsPanDianBase.PanDianType.CAN_KU) {
					sql += "       ,ck.WarehouseName\n";
				} else {
					sql += "       ,bm.DepartmentName\n";
				}
				sql += "       ,ISNULL(bill.Finished, 0)\n";				
				sql += "FROM PanDianDan bill\n";
				if (billBase.getInitType() == GoodsPanDianBase.PanDianType.CAN_KU) {
					// INNER JOIN leaves out bills with no matching warehouse or department row.
					sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
				} else {
					sql += "INNER JOIN Department bm ON bill.Bumen = bm.PID\n";
				}
				sql += getWhereSql();
				dataTmp = billBase.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (Exception exception) {
					logger.error(StackTraceToString
							.getExceptionTrace(exception));
					JOptionPane.showMessageDialog(billBase.owner,
							exception.getMessage(), null,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}
		};
		worker.execute();
	}

	private String getWhereSql() {
		// DATEDIFF(DAY, end, billTime) <= 0 keeps bills on or before the end day, and
		// DATEDIFF(DAY, start, billTime) >= 0 keeps those on or after the start day. Only whole
		// days are compared, so both ends are included whatever the time of day.
		String whereSql = "\n";
		// 时间查询（包括首尾）
		whereSql += String
				.format("WHERE DATEDIFF(DAY, '%s', bill.KaiShiShiJian) <= 0\n",
						paraJieShuShiJian.getValue());
		whereSql += String
				.format("AND DATEDIFF(DAY, '%s', bill.KaiShiShiJian) >= 0\n",
						paraKaiShiShiJian.getValue());

		// 仓库
		if (billBase.getInitType() == GoodsPanDianBase.PanDianType.CAN_KU && paraCK.getValue() != null) {
			whereSql += String.format("AND bill.CangKu = %d\n",
					((Warehouse) paraCK.getValue()).getPID());
		}
		// 部门
		if (billBase.getInitType() == GoodsPanDianBase.PanDianType.BU_MEM && paraBM.getValue() != null) {
			whereSql += String.format("and bill.BuMen = %d\n",
					((Department) paraBM.getValue()).getPID());
		}
		// 是否隐藏已完成票据
		if (cbxUnfinishedBill.isSelected()) {
			// When ticked, as it is by default, bills flagged finished are left out.
			whereSql += "AND bill.Finished <> 1\n";
		}
		// 排序
		whereSql += "ORDER BY bill.KaiShiShiJian ASC\n";

		return whereSql;
	}

	/**
	 * 创建过滤显示面板
	 */
	private JPanel createGuoLvPanel() {
		{
			Attr attrKaiShiShiJian = new Attr();
			attrKaiShiShiJian.setDspName(getMessage("CaiPinXiaoShouHuiZong.kaiShiRiQi"));
			attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
			attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
			paraKaiShiShiJian = billBase.createParaForInput(attrKaiShiShiJian);
		}
		{
			Attr attrJieShuShiJian = new Attr();
			attrJieShuShiJian.setDspName(getMessage("CaiPinXiaoShouHuiZong.jieShuRiQi"));
			attrJieShuShiJian.setType(Attr.AttrType.commomAttr);
			attrJieShuShiJian.setDataType(Attr.DataType.DATE);
			paraJieShuShiJian = billBase.createParaForInput(attrJieShuShiJian);
		}

		JLabel labShiJianDuan = new JLabel(getMessage("CaiPinXiaoShouHuiZong.xuanZeShiJianDuan"));
		labShiJianDuan.setHorizontalAlignment(JLabel.RIGHT);
		cbShiJianDuan = new JComboBox();
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.jinTian"));
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.benZhou"));
		cbShiJianDuan.addItem(getMessage("CaiPinXiaoShouHuiZong.benYue"));
		cbShiJianDuan.addItem(getMessage("CaiLeiHuiZong.qita"));
		cbShiJianDuan.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Skipping DESELECTED events means each change is handled once, for the newly
				// selected item.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				Object item = cbShiJianDuan.getSelectedItem();
				Calendar now = Calendar.getInstance();
				try {
					// The today, week and month branches set both dates, from 00:00:00 to
					// 23:59:59, and lock the date fields; the last branch only unlocks them and
					// keeps the dates.
					if (item == getMessage("CaiPinXiaoShouHuiZong.jinTian")) {
						// Calendar months start at 0, hence the +1 before formatting.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 00:00:00", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.get(Calendar.DATE))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 23:59:59", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.get(Calendar.DATE))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					} else if (item == getMessage("CaiPinXiaoShouHuiZong.benZhou")) {
						// Calendar numbers Sunday as 1. On a Wednesday (4), this add moves back 3
						// days to Sunday; DAY_OF_WEEK is then 1, and the next add moves forward 6
						// days to Saturday, giving a Sunday-to-Saturday week.
						now.add(Calendar.DAY_OF_WEEK, -1
								* now.get(Calendar.DAY_OF_WEEK) + 1);
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 00:00:00", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.get(Calendar.DATE))));
						now.add(Calendar.DAY_OF_WEEK, 7 - now
								.get(Calendar.DAY_OF_WEEK));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 23:59:59", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.get(Calendar.DATE))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					} else if (item == getMessage("CaiPinXiaoShouHuiZong.benYue")) {
						// The actual minimum and maximum of DATE give the first and last day of
						// the current month, for example 30 in a 30-day month.
						paraKaiShiShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 00:00:00", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.getActualMinimum(Calendar.DATE))));
						paraJieShuShiJian.setValue(sdfTime.parse(String.format(
								"%04d-%02d-%02d 23:59:59", now
										.get(Calendar.YEAR), now
										.get(Calendar.MONTH) + 1, now
										.getActualMaximum(Calendar.DATE))));
						paraJieShuShiJian.setEnabled(false);
						paraKaiShiShiJian.setEnabled(false);
					} else {
						paraJieShuShiJian.setEnabled(true);
						paraKaiShiShiJian.setEnabled(true);
					}
				} catch (Exception exception) {
					logger.error(StackTraceToString
							.getExceptionTrace(exception));
				}
			}
		});
		// Each call fires the listener; the last leaves this month selected, so the initial range
		// is the current month.
		cbShiJianDuan.setSelectedIndex(1);
		cbShiJianDuan.setSelectedIndex(2);

		{
			Attr attrCK = new Attr();
			attrCK.setDspName(getMessage("DanChaXunPanel.ck"));
			attrCK.setType(Attr.AttrType.relatedObj);
			attrCK.setDataType(Attr.DataType.STRING);
			attrCK.setRelatedObjName(Warehouse.class.getSimpleName());
			paraCK = billBase.createParaForInput(attrCK);
		}
		{
			Attr attrBM = new Attr();
			attrBM.setDspName(getMessage("DanChaXunPanel.bm"));
			attrBM.setType(Attr.AttrType.relatedObj);
			attrBM.setDataType(Attr.DataType.STRING);
			attrBM.setRelatedObjName("RenShiBuMen");
			paraBM = billBase.createParaForInput(attrBM);
		}
		{
			cbxUnfinishedBill = new JCheckBox(
					getMessage("GoodsPanDianBase.undisplayFinished"));
			cbxUnfinishedBill.setFocusable(false);
			// doClick ticks the box, so finished bills are hidden at start.
			cbxUnfinishedBill.doClick();
		}
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));

		// 第一行
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(cbxUnfinishedBill);
		pb.addBlank();

		pb.addBlank();
		pb.addHorizontalGlue();
		pb.addBlankLn();

		// 第二行
		if (billBase.getInitType() == GoodsPanDianBase.PanDianType.CAN_KU) {
			pb.add(paraCK.getLabel());
			pb.add(paraCK.getComponent());
		} else {
			pb.add(paraBM.getLabel());
			pb.add(paraBM.getComponent());
		}

		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(new JButton(new ShaXinAction()));

		btnExport = new JButton();
		pb.add(btnExport);

		// 结束布局
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * 创建浏览的表格的面板
	 */
	private JScrollPane createTablePanel() {
		colNames.add(getMessage("PanDianJiLu.danHao"));
		colNames.add(getMessage("AddZuoTaiLeiXingDlg.kaiShiShiJian"));
		colNames.add(getMessage("PanDianJiLu.pdr"));
		if (billBase.getInitType() == GoodsPanDianBase.PanDianType.CAN_KU) {
			colNames.add(getMessage("DanChaXunPanel.colCk"));
		} else {
			colNames.add(getMessage("DanChaXunPanel.colBm"));
		}

		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Acts only on a double-click whose first selected row is still inside data.
				// Element 4 is the finished flag, and a finished bill only gets a message.
				// Otherwise element 3, the location name, is selected in the owner's scope combo
				// box, the owner reloads and its first tab is shown.
				int[] selectedRows = table.getSelectedRows();
				if ((e.getClickCount() > 1) && (selectedRows.length != 0)
						&& (selectedRows[0] < data.size())) {
					Object[] billObj = data.get(selectedRows[0]);
					if(((Byte)billObj[4]).byteValue() == 1){
						JOptionPane.showMessageDialog(billBase.owner, getMessage("GoodsPanDianBase.finished.bill"));
						return ;
					}
					forwardLuruPane((String) billObj[3]);
				} else {
					return;
				}
			}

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
	 * 浏览表格模型。允许数据导出
	 */
	private class TableModel extends AbstractTableModel {
		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Every column reports String and no cell is editable, so the table only displays and
		 * exports the query values.
		 */
		public Class<?> getColumnClass(int columnIndex) {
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

	/**
	 * set & get func
	 */
	public void setBillBase(GoodsPanDianBase billBase) {
		// Must be called before init, since init and every getter below go through billBase.
		this.billBase = billBase;
	}

	public GoodsPanDianBase getBillBase() {
		return billBase;
	}

	public SessionFactory getSessionFactory() {
		return billBase.getSessionFactory();
	}

	public SpringMessageSourceSupport getMessageSource() {
		return billBase.getMessageSource();
	}

	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	/**
	 * 用于在表格中显示的数据
	 */
	private List<Object[]> data = new Vector<Object[]>();
	/**
	 * table界面变量
	 */
	private CommonTable table;
	private TableModel tableModel;

	/**
	 * 浏览表格中列名称
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Full date-time pattern the range listener uses to parse its 00:00:00 and 23:59:59 strings;
	 * init uses its own day-only format for the file name.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 实体
	 */
	// 时间
	private JComboBox cbShiJianDuan;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;

	// 仓库
	private ParaForInputBase paraCK;

	// 部门
	private ParaForInputBase paraBM;

	// 是否隐藏已完成票据
	private JCheckBox cbxUnfinishedBill;
	// 导出按钮
	private JButton btnExport;

	/**
	 * 基础类
	 */
	private GoodsPanDianBase billBase;
	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
