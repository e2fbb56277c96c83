/*
 * A modal dialog that lists stores (RC_ZuZhiJiGou rows with XingZhi 'MDFD') in a three-column
 * table of ID, name and a publish check box, as a base for dialogs that add an OK action. The rows
 * live in dataForFenDian as Object arrays shared by the table model, the select and clear actions
 * and the subclasses; column 2 holds 1 or 0 and is shown as a Boolean. A caller sets the
 * FunctionItemBase, which supplies every text, then calls init to build and size the window, then
 * reflash to load the stores in the background.
 */
package com.bralarel.client.CaiPinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiPaiFaBuBase extends XDialog {
	// 适用于弹出对话框的table表格的模式
	private TableModelForFenDian tableModel;	// 门店表格适用
	private CommonTable table;
	public CaiPaiFaBuBase(Window owner) {
		super(owner);
	}
	private List<String> colNames = new Vector<String>();			// 存放列名称
	/**
	 * Each row array is [ID, name, flag]; reflash replaces the whole list, while the select
	 * actions and setValueAt change the arrays in place.
	 */
	protected List<Object[]> dataForFenDian = new Vector<Object[]>();		// 门店数据
	private FunctionItemBase funItemBase;
	// 已选范围 ShopID
	protected Set<String> selShopId;

	public Set<String> getSelShopId() {
		return selShopId;
	}

	public void setSelShopId(Set<String> selShopId) {
		this.selShopId = selShopId;
	}

	public void setFunItemBase(FunctionItemBase reportBase) {
		funItemBase = reportBase;
	}

	public FunctionItemBase getFunItemBase() {
		return funItemBase;
	}

	// 页面初始化函数
	public void init() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
		// The button column returned by createSouthPanel, which subclasses override, is placed on
		// the east side of the table.
		this.getContentPane().add(createSouthPanel(), BorderLayout.EAST);

		setPreferredSize(new Dimension(320, 300));
		setResizable(false);	//禁止改变大小
		// pack runs before setLocationRelativeTo so that the dialog is centred using its final
		// 320x300 size.
		pack();
		setLocationRelativeTo(null);	// 窗口居中
		setModal(true);

	}

	//	生成中间部件
	private JScrollPane createCenterPanel() {
		// Column titles are appended here, so getColumnCount returns 3 once this has run and 0
		// before.
		colNames.add(funItemBase.getMessage("CaiPaiFaBuBase.fdbh"));			// 门店编号
		colNames.add(funItemBase.getMessage("CaiPaiFaBuBase.fdmc"));			// 门店名称
		colNames.add(funItemBase.getMessage("CaiPaiFaBuBase.sfgx"));
		tableModel = new TableModelForFenDian();
		table = new CommonTable(tableModel) {
			// One renderer instance is shared by many cells, so alignment and background are set
			// on every call; otherwise one cell's settings would carry over into the next.
			public TableCellRenderer getCellRenderer(int row, int column) {	// 设置table中column背景颜色
				TableCellRenderer superRenderer = super.getCellRenderer(row,
						column);
				if (superRenderer instanceof DefaultTableCellRenderer) {
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
					if (column==1 || column==2){
						renderer.setHorizontalAlignment(SwingConstants.LEFT);
					}
					else {
						renderer.setHorizontalAlignment(SwingConstants.CENTER);
					}
					// Columns 0 and 1 are read-only in the model, so they get a grey background,
					// while column 2 stays white.
					if (!tableModel.isCellEditable(
							row, column)) {
						renderer.setBackground(Color.LIGHT_GRAY);
					} else {
						renderer.setBackground(Color.white);
					}
					return renderer;
				} else {
					return superRenderer;
				}
			}
		};
		// 设置列宽度
		table.setColWidth(0, 60);
		table.setColWidth(1, 100);
		table.setColWidth(2, 60);

		return new JScrollPane(table);
	}

	protected JPanel createSouthPanel() {	// 把按钮放在面板里面
		PanelBuilder pb = new PanelBuilder();	// 调用PanelBuilder 取代JPanel
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		pb.addVerticalGlue();	// 建立胶
		pb.addBlankLn();	// 增加空行
		pb.addLn(new JButton(new SelAllAction()));	// 把动作添加在newJButton里面
		pb.addLn(new JButton(new DisAllAction()));
		pb.addLn(new JButton(new CancelAction()));
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	//	刷新门店列表
	public void reflash() {
		String sql;
		// Every store is loaded with Used 0, so a refresh clears all ticks.
		sql = "SELECT ID, Name, 0 Used FROM RC_ZuZhiJiGou WHERE XingZhi='MDFD' ";
		// 采用多线程进行更新界面
		SwingWorker<Void, Void> task = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Runs off the event thread; on failure the error is logged and dataTmp stays
					// null.
					dataTmp = spring.executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// done runs on the event thread, so the shared list is swapped there; a failed
				// query keeps the previous rows.
				if (dataTmp != null) dataForFenDian = dataTmp;	// 门店
				tableModel.fireTableDataChanged();
			}

			List<Object[]> dataTmp;
		};
		task.execute();
	}


	// 选择全部门店
	protected class SelAllAction extends AbstractAction {
		public SelAllAction() {
			super(funItemBase.getMessage("SelAll"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			for( Object[] v : dataForFenDian ){
				// Writes the same 1/0 form that setValueAt uses, so the OK actions' flag test
				// treats these rows as ticked.
				v[2] = 1;
			}
			tableModel.fireTableDataChanged();	// 刷新表格
		}
	}

	// 清除全部选择
	protected class DisAllAction extends AbstractAction {
		public DisAllAction() {
			super(funItemBase.getMessage("DisSelAll"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			for( Object[] v : dataForFenDian ){
				v[2] = 0;
			}
			tableModel.fireTableDataChanged();	// 刷新表格
		}
	}

	// 取消
	protected class CancelAction extends AbstractAction {
		public CancelAction() {
			super(funItemBase.getMessage("Cancel"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	// 门店列表模型
	private class TableModelForFenDian extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {// 设置列的数据类型
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return Boolean.class;
			default:
				return String.class;
			}
		}
		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}
		@Override
		public int getRowCount() {
			return dataForFenDian.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			Object[] v = dataForFenDian.get(row);
			switch (col) {
			case 0:
				return v[col];
			case 1:
				return v[col];
			case 2:
				// A flag whose text is "1" shows as ticked; anything else, such as 0, shows
				// unticked.
				return "1".equals(v[col].toString());
			default:
				return v[col];
			}
		}
		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the flag column (index 2) can be edited; ID and name are read-only.
			if (col > 1) {// 设置可否编辑
				return true;
			} else
				return false;
		}
		@Override
		public void setValueAt(Object value, int row, int col) {
			// A null edit is ignored and the row stays unchanged.
			if (value == null)
				return;
			Object[] v = dataForFenDian.get(row);
			switch (col) {
			case 0:
				dataForFenDian.get(row)[col] = value;
			case 1:
				dataForFenDian.get(row)[col] = value;
			case 2:
				// The check box's Boolean is stored as 1 or 0 rather than as a Boolean, matching
				// the form used by the query and the select actions.
				if ((Boolean) value) {
					v[col] = 1;
				} else {
					v[col] = 0;
				}
				break;
			default:
				dataForFenDian.get(row)[col] = value;
			}
		}
	}

	protected SpringContextAdapter spring = SpringContextAdapter.getInstance();
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
