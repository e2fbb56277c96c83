/*
 * Edits the list of meal periods, each a name and a time of day, in a two-column table. reflash
 * loads the periods ordered by time into data, and the table model reads and writes that list. Add
 * appends a blank row and Remove moves a row into dataToRmv. Save checks every row, deletes the
 * removed ones, stamps each time with today's date and saves the rest. Edit and Cancel switch
 * between a read-only state and an editing state, and cells are editable only while Edit is
 * disabled.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputTime;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DspYongCanShiDuanDlg extends FunctionItemBase {
	private JButton btnAdd;
	private JButton btnRmv;
	private JButton btnSave;
	private JButton btnEdit;
	private JButton btnCancel;
	private JTable selfTable;
	private AbstractTableModel selfTableModel;
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), "North");
		contentPanel.add(createTablePanel(), "Center");
	}
	@Override
	public void reflash() {
		logger.trace("enter");
		// Pending removals are forgotten on reload, so Cancel brings removed rows back.
		dataToRmv.clear();
		String whereSql = " order by KuaiChiShiJian asc";
		data = loadBeans(YongCanShiDuan.class.getSimpleName(), whereSql);
		dataChanged = false;
		selfTableModel.fireTableDataChanged();
		selfTable.getColumnModel();
	}
	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));
		//添加分区按钮
		btnAdd = new JButton(new AddAction());
		// The buttons start in the read-only state: only Edit is enabled.
		btnAdd.setEnabled(false);
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		pb.add(btnAdd);
		//删除分区按钮
		btnRmv = new JButton(new RmvAction());
		btnRmv.setEnabled(false);
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		pb.add(btnRmv);
		//保存按钮
		btnSave = new JButton(new SaveAction());
		btnSave.setEnabled(false);
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnSave);

		//编辑按钮
		btnEdit = new JButton(new EditAction());
		btnEdit.setEnabled(true);
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		pb.add(btnEdit);
		//取消按钮
		btnCancel = new JButton(new CancelAction());
		btnCancel.setEnabled(false);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.add(btnCancel);

		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);

		return btnPanel;
	}
	private JPanel createTablePanel() {
		logger.trace("enter");

		//初始化列
		colNames.add(obj.getAttrByName("YongCanShiDuanName").getDspName());
		colNames.add(obj.getAttrByName("KuaiChiShiJian").getDspName());

		//初始化界面
		JPanel tablePanel = new JPanel(new BorderLayout());
		//设置边框
		tablePanel.setBorder(BorderFactory.createEtchedBorder());

		selfTableModel = new SelfTableModel();
		selfTable = new CommonTable();
		selfTable.setModel(selfTableModel);
		selfTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);//不自动调整大小
		
		// The time input component doubles as the column-1 editor; setValueAt reads its value
		// instead of the value the table passes in.
		paraKSSJ = new ParaForInputTime(obj.getAttrByName("KuaiChiShiJian"));
		paraKSSJ.setIwd(getIwd());
		paraKSSJ.setMessageSource(getMessageSource());
		paraKSSJ.init();
		// The cast requires the time input's component to be a JTextField, or a ClassCastException
		// is thrown here.
		selfTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor((JTextField) paraKSSJ.getComponent()));

		tablePanel.add(new JScrollPane(selfTable), BorderLayout.CENTER);
		//set column size
		TableColumnModel cm = selfTable.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn col = cm.getColumn(i);
			int colWidth = 150;
			col.setWidth(colWidth);
			col.setPreferredWidth(colWidth);
			// Min and max equal the preferred width, so both columns stay fixed at 150 pixels.
			col.setMaxWidth(colWidth);
			col.setMinWidth(colWidth);
		}

		return tablePanel;
	}
	private Boolean checkData() {
		return true;
	}
	private class AddAction extends AbstractAction {
		AddAction() {
			super(getMessage("ADD"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!checkData())
				return;
			// The blank row has no name and no time, so Save refuses to run until both are filled
			// in.
			data.add(new YongCanShiDuan());
			dataChanged = true;
			selfTableModel.fireTableDataChanged();
		}
	}
	private class RmvAction extends AbstractAction {
		RmvAction() {
			super(getMessage("RMV"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rows = selfTable.getSelectedRows();
			if (rows.length == 0) {
				JOptionPane.showMessageDialog(owner,
						getMessage("DspYongCanShiDuanDlg.qingXianZe"),
						getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Only the first selected row is removed per click; for example, selecting rows 2 and
			// 4 removes row 2 only.
			if (-1 == rows[0])
				return;
			// The removed bean is kept so Save can delete it by PID; rows that were never saved
			// have a null PID and are skipped there.
			dataToRmv.add(data.remove(rows[0]));
			dataChanged = true;
			selfTableModel.fireTableDataChanged();

		}
	}
	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			//input check
			for (YongCanShiDuan ycsd : data) {
				// A single row with a null or empty name or a null time stops the whole save, and
				// nothing is written.
				if (ycsd.getYongCanShiDuanName() == null||
						ycsd.getYongCanShiDuanName().equals("")||
						ycsd.getKuaiChiShiJian() == null) {
					JOptionPane.showMessageDialog(owner,
							getMessage("DspYongCanShiDuanDlg.empty"),
							getMessage("Tips"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			// Deletes run only once the input check has passed, so a stopped save leaves them pending.
			for (YongCanShiDuan ycsd : dataToRmv) {
				if (ycsd.getPID() != null) {
					deleteBean(YongCanShiDuan.class.getSimpleName(), ycsd.getPID());
				}
			}
			for (YongCanShiDuan ycsd : data) {
				//更新快餐时间中的年月日为当前时间
				Calendar now = Calendar.getInstance();
				Calendar c = Calendar.getInstance();
				c.setTime(ycsd.getKuaiChiShiJian());
				c.set(Calendar.YEAR, now.get(Calendar.YEAR));
				c.set(Calendar.MONTH, now.get(Calendar.MONTH));
				c.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
				ycsd.setKuaiChiShiJian(new Timestamp(c.getTime().getTime()));

				// The returned id is copied into the YongCanShiDuanID field as text, and the bean
				// is saved a second time so the stored record carries it.
				Object id = saveOrUpdate(ycsd);
				if (id != null){
					ycsd.setYongCanShiDuanID(id.toString());//保存后刷新pid到ycsd中
					saveOrUpdate(ycsd);//update to save sPID
				}
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				// Only when the shop id counts as head office and the class is flagged is an Upg
				// row queued, using the first save's id cast to Integer.
				if(GlobalFunctions.isZongBu(shopID)){
					String className = ycsd.getClass().getSimpleName();
                    if (GlobalFunctions.isNeedToUpg(className)) {
                        String classNameUpg = String.format("%sUpg", className);//XXXXXUpg
                        Integer pid = (Integer)id;
                        GlobalFunctions.insForUpg(className, classNameUpg, pid);
                    }
				}
			}
			JOptionPane.showMessageDialog(owner,
					getMessage("SaveOk"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			//重新刷新
			reflash();
			btnAdd.setEnabled(false);
			btnRmv.setEnabled(false);
			btnSave.setEnabled(false);
			btnEdit.setEnabled(true);
			btnCancel.setEnabled(false);
			dataChanged = false;
		}
	}
	private class EditAction extends AbstractAction {
		EditAction() {
			super(getMessage("EDIT"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			btnAdd.setEnabled(true);
			btnRmv.setEnabled(true);
			btnSave.setEnabled(true);
			btnEdit.setEnabled(false);
			btnCancel.setEnabled(true);
		}
	}
	private class CancelAction extends AbstractAction {
		CancelAction() {
			super(getMessage("Cancel"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
			btnAdd.setEnabled(false);
			btnRmv.setEnabled(false);
			btnSave.setEnabled(false);
			btnEdit.setEnabled(true);
			btnCancel.setEnabled(false);
		}
	}
	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");
			// dataChanged is set by Add, Remove and Save but not by cell edits, so edits alone
			// close without a prompt.
			if (dataChanged) {
				Integer iRet = JOptionPane.showConfirmDialog(owner,
						getMessage("ShiFuoBaoCun"),
						getMessage("Tips"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// YES saves through the Save button before closing, NO closes without saving, and
				// CANCEL keeps the dialog open.
				if (JOptionPane.YES_OPTION == iRet) {
					btnSave.doClick();
				} else if (JOptionPane.CANCEL_OPTION == iRet) {
					//取消
					return;//对于“是否要退出”，取消则什么也不做
				}
			}
			close();
		}
	}
	
	/*********** 以下是表格部分 start ***********/
	class SelfTableModel extends DefaultTableModel {
		@Override
		public int getColumnCount() {
			return colNames.size();
		}
		@Override
		public String getColumnName(int col) {
			return colNames.get(col);
		}
		@Override
		public int getRowCount() {
			return data.size();
		}
		@Override
		public Object getValueAt(int row, int col) {
			logger.trace("enter");
			// The guard returns an empty cell for any row index past the end of data.
			if (row >= data.size())
				return null;//bian ji ying zhi shi, 加一行后出现白色区间
			YongCanShiDuan ycsd = data.get(row);
			switch (col) {
			case 0:
				return ycsd.getYongCanShiDuanName();
			case 1:
				//快餐时间目前只要时间，不显示日期
				Timestamp t = ycsd.getKuaiChiShiJian();
				if (t == null)
					return null;
				// Only the hour, minute and second are shown; the date part of the stored
				// timestamp is dropped.
				return new Time(t.getHours(), t.getMinutes(), t.getSeconds());
			default:
				return null;
			}
		}
		@Override
		public void setValueAt(Object value, int row, int col) {
			logger.trace("enter");
			if (row >= data.size())
				return;//bian ji ying zhi shi, 加一行后出现白色区间
			YongCanShiDuan ycsd = data.get(row);
			switch (col) {
			case 0:
				// The name editor is a text cell, so the value arrives as a String.
				ycsd.setYongCanShiDuanName((String) value);//for bian ji
				break;
			case 1:
				//取时间编辑器中的值
				ycsd.setKuaiChiShiJian((Timestamp)paraKSSJ.getValue());
				break;
			default:
				break;
			}
			// Firing a full data change redraws the whole table after a single cell edit.
			fireTableDataChanged();
		}
		@Override
		public boolean isCellEditable(int row, int col) {
			// Cells are editable only while Edit is disabled, so the grid is read-only until Edit
			// is pressed and again after Save or Cancel.
			return !btnEdit.isEnabled();//bian ji zhuang tai(), mo ren = false
		}
	}
	private List<String> colNames = new Vector<String>();
	private List<YongCanShiDuan> data = new Vector<YongCanShiDuan>();
	private List<YongCanShiDuan> dataToRmv = new Vector<YongCanShiDuan>();
	private ParaForInputBase paraKSSJ;
	/**
	 * Add, Remove and Save set this flag, and the close action reads it to decide whether to offer
	 * a save.
	 */
	private Boolean dataChanged = false;
	
	/*********** 以下是表格部分 end ***********/
}
