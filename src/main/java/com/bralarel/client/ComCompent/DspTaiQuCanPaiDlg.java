/*
 * Shows a grid where each row is a seating area and each column after the first is a meal period,
 * and each cell picks a menu from a combo box. reflashTable loads the periods, areas and menus,
 * then indexes the stored area-period-menu records in values by an area and period key. The table
 * model reads and writes that map directly. Edit enables saving and cell editing, Save writes
 * every record in the map, and Cancel reloads from storage, which discards picks that were not
 * saved.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CanPai;
import com.bralarel.framework.beans.TaiQuCanPai;
import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.beans.ZuoTaiQuYu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DspTaiQuCanPaiDlg extends FunctionItemBase {
	private JButton btnSave;
	private JButton btnEdit;
	private JButton btnCancel;
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	@Override
	public String getQXKey() {
		return "daYingGianLi";
	}
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), "North");
		contentPanel.add(createTablePanel(), "Center");
	}
	@Override
	public void reflash() {
		// Reloads before resetting the buttons, so the grid shows stored values and starts
		// read-only; setStatusToEdit expects init to have built the buttons already.
		reflashTable();
		setStatusToEdit(false);
	}
	private JPanel createBtnPanel() {
		logger.trace("enter");
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		btnCancel = new JButton(new CancelAction());
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));

		pb.add(btnSave);
		pb.add(btnEdit);
		pb.add(btnCancel);
		pb.addHorizontalGlue();
		JPanel btnPanel = new JPanel();
		pb.doLayout(btnPanel);
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		return btnPanel;
	}
	private JPanel createTablePanel() {
		logger.trace("enter");
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);//不自动调整大小
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table));
		//设置边框
		tablePanel.setBorder(BorderFactory.createEtchedBorder());
		return tablePanel;
	}
	private void reflashTable() {
		logger.trace("enter");
		String whereSql = " order by kuaiChiShiJian asc";
		// The columns follow this order of periods, and the rows follow the area order loaded
		// next.
		shiDuans = loadBeans(YongCanShiDuan.class.getSimpleName(), whereSql);
		whereSql = " order by zuoTaiQuYuID asc";
		taiQuYus = loadBeans(ZuoTaiQuYu.class.getSimpleName(), whereSql);
		whereSql = " order by canPaiID asc";
		canPais = loadBeans(CanPai.class.getSimpleName(), whereSql);
		// The stored key is the position at add time, compared as a number.
		Collections.sort(canPais, Comparator.comparing(CanPai::getCanPaiID, POSITION_KEY_ORDER));

		// The map is rebuilt from scratch, so unsaved picks are dropped; if two loaded records
		// share an area and period, the later one replaces the earlier.
		values.clear();
		List<TaiQuCanPai> taiQuCanPais = loadBeans(TaiQuCanPai.class.getSimpleName(), null);
		for (TaiQuCanPai tqcp : taiQuCanPais) {
			TaiQuAndShiDuan tqasd = new TaiQuAndShiDuan(tqcp.getTaiQ(), tqcp.getShiDuan());
			values.put(tqasd, tqcp);
		}

		//必须调用此方法,不然互交无法进行
		tableModel.fireTableStructureChanged();

		//先设置编辑器
		JComboBox comboBox = new JComboBox();
		// The leading null item lets a cell be cleared: setValueAt finds no menu for a null value
		// and stores a null menu.
		comboBox.addItem(null);
		for (CanPai cp : canPais) {
			comboBox.addItem(cp.getCanPaiName());
		}

		//设置列宽和编辑器
		TableColumnModel cm = table.getColumnModel();
		// This runs after fireTableStructureChanged because the table rebuilds its columns from
		// getColumnCount; widths or editors set earlier would sit on discarded columns.
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn col = cm.getColumn(i);
			int colWidth = 125;
			col.setWidth(colWidth);
			col.setPreferredWidth(colWidth);
			// Min and max equal the preferred width, so each column stays fixed at 125 pixels.
			col.setMaxWidth(colWidth);
			col.setMinWidth(colWidth);
			// A single combo box instance serves as the editor for every column, including column
			// 0, which isCellEditable keeps read-only.
			col.setCellEditor(new DefaultCellEditor(comboBox));
		}
	}
	private void setStatusToEdit(Boolean bEdit) {
		// isCellEditable reads btnSave's state, so this also switches cell editing on or off.
		btnSave.setEnabled(bEdit);
		btnEdit.setEnabled(!bEdit);
		btnCancel.setEnabled(bEdit);
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// Every record in the map is saved, whether changed or not, including new records
			// whose menu was cleared.
			for (TaiQuCanPai tqcp : values.values()) {
				Object id = saveOrUpdate(tqcp);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// Only when the shop id counts as head office and the class is flagged is an Upg
				// row queued, using the id from saveOrUpdate cast to Integer.
				if(GlobalFunctions.isZongBu(shopID)){
					String className = tqcp.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);//XXXXXUpg
                        Integer pid = (Integer)id;
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
				}
			}
			setStatusToEdit(false);
		}
	}
	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			setStatusToEdit(true);
		}
	}
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			reflashTable();
			setStatusToEdit(false);
		}
	}
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}
	
	/*********** 以下是表格部分 start ***********/
	private List<YongCanShiDuan> shiDuans = new Vector<YongCanShiDuan>();
	private List<ZuoTaiQuYu> taiQuYus = new Vector<ZuoTaiQuYu>();
	private List<CanPai> canPais = new Vector<CanPai>();
	/**
	 * Each lookup builds a fresh key, so it finds an entry only when the key's equality matches
	 * the same area and period.
	 */
	private Map<TaiQuAndShiDuan, TaiQuCanPai> values = new HashMap<TaiQuAndShiDuan, TaiQuCanPai>();
	private JTable table;
	private DefaultTableModel tableModel;
	/**
	 * 表格 Model
	 */
	private class TableModel extends DefaultTableModel {
		@Override
		public int getColumnCount() {
			// Column 0 holds area names, so with 3 periods the table has 4 columns.
			return shiDuans.size() + 1;//第一列为台区名称
		}
		@Override
		public String getColumnName(int column) {
			if (0 == column) {
				return "";
			}
			return shiDuans.get(column - 1).getYongCanShiDuanName();
		}
		@Override
		public int getRowCount() {
			return taiQuYus.size();
		}
		@Override
		public Object getValueAt(int row, int column) {
			logger.trace("enter");
			ZuoTaiQuYu taiQu = taiQuYus.get(row);
			if (0 == column) {
				return taiQu.getZuoTaiQuYuName();
			}
			// Column c maps to shiDuans[c - 1]; for example, column 2 is the second period in time
			// order.
			TaiQuAndShiDuan tqasd = new TaiQuAndShiDuan(taiQu, shiDuans.get(column - 1));
			TaiQuCanPai tqcp = values.get(tqasd);
			// A missing record and a record whose menu was cleared both show as an empty cell.
			if (tqcp == null || tqcp.getCanP() == null) {
				return null;
			}
			return tqcp.getCanP().getCanPaiName();
		}
		@Override
		public void setValueAt(Object value, int row, int column) {
			logger.trace("enter");
			CanPai cp = null;
			// Menus are matched by display name, so the first menu in sorted canPais order with
			// that name wins.
			for (CanPai cpTemp : canPais) {
				if (cpTemp.getCanPaiName().equals(value)) {
					cp = cpTemp;
					break;
				}
			}
			ZuoTaiQuYu taiQu = taiQuYus.get(row);
			YongCanShiDuan shiDuan = shiDuans.get(column - 1);
			TaiQuAndShiDuan tqasd = new TaiQuAndShiDuan(taiQu, shiDuan);
			TaiQuCanPai tqcp = null;
			// A record is created only for a pair with no loaded record, and it lives only in the
			// map until Save writes it.
			if (!values.containsKey(tqasd)) {
				tqcp = new TaiQuCanPai();
				tqcp.setShiDuan(shiDuan);
				tqcp.setTaiQ(taiQu);
				tqcp.setCanP(cp);
				values.put(tqasd, tqcp);
			} else {
				tqcp = values.get(tqasd);
				tqcp.setCanP(cp);
			}
			fireTableCellUpdated(row, column);
		}
		@Override
		public boolean isCellEditable(int row, int column) {
			if (0 == column) {
				//禁止修改分区名称
				return false;
			}
			// Cells are editable only while Save is enabled, that is, after Edit was pressed.
			return btnSave.isEnabled();
		}
	}
	/*********** 以下是表格部分 end ***********/
}
