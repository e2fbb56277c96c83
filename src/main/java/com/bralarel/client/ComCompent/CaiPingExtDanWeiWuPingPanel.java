/*
 * Swing tab panel, built on the Ext base panel and option list, that lists the DanWeiYiWuP rows
 * whose CaiPDanWei matches the PID of one CPDanWeiJiaGeExt record. refresh loads those rows into
 * wuPings, a list shared with the inner table model, and attache and dettache add and drop rows. A
 * double-click in the option list rejects goods already present, then calls setSelectedResult with
 * the first selected row and redraws the table. save deletes every stored row for the record and
 * inserts each in-memory row that has a CaiPDanWei. init must run before refresh, and
 * setDanWeiJiaGe must be called before save.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.framework.beans.CPDanWeiJiaGeExt;
import com.bralarel.framework.beans.DanWeiYiWuP;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

class CaiPingExtDanWeiWuPingPanel extends TabPaneContentExtBase {
	protected OptionExtListPane optionListPane;
	private JComponent contentPane;
	private CPDanWeiJiaGeExt danWeiJiaGe;
	private AbstractTableModel tableModel;
	@Override
	public JComponent init() {
		contentPane = super.init();
		optionListPane = new OptionExtListPane();
		contentPane.add(optionListPane.init(), BorderLayout.EAST);
		tableModel = new WuPingTableModel();
		table.setModel(tableModel);
		setOptionListListener();
		optionListPane.refresh();
		return contentPane;
	}	
	
	protected void setSelectedResult(Goods goods, int row) {
	}
	
	/**
	 * Compares Goods PIDs, so a goods already in the list is refused; rows with no goods are
	 * passed over.
	 */
	protected boolean isSelected(Goods goods) {
		for (DanWeiYiWuP cpwp : wuPings) {
			Goods wp = cpwp.getWuP();
			if(wp!=null && goods.getPID().equals(wp.getPID())) {
				return true;
			}
		}
		return false;
	}
	
	private void setOptionListListener() {
		optionListPane.setListMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Goods goods = getSelectedWuPing(e);
				if (goods == null) {
					return;
				}
				if(isSelected(goods)) {
					JOptionPane.showMessageDialog(
							Main.mainFrame,
							spring.getMessageSource()
							.getMessage("ModCaiPingDlg.exist",
									new String[] { goods.getGoodsName()}));
					return;
				}
				// Uses the first selected table row; the helper below has already returned null
				// when nothing is selected.
				int row = table.getSelectedRows()[0];
				setSelectedResult(goods, row);
				tableModel.fireTableDataChanged();
			}
			private Goods getSelectedWuPing(MouseEvent e) {
				// Reacts only to double-clicks, and only while the inherited edit button is
				// disabled.
				if (e.getClickCount() < 2 || editBtn.isEnabled()) {
					return null;
				}
				int[] selectedRows = table.getSelectedRows();
				if (selectedRows.length == 0) {
					return null;
				}
				return optionListPane.getSelectedObj();
			}
		});
	}
	
	
	@Override
	public void refresh() {
		// A missing record, or one with a null PID, clears the list and disables the panel and its
		// buttons.
		if(this.getDanWeiJiaGe()==null || this.getDanWeiJiaGe().getPID()==null ) {
			wuPings.clear();
			contentPane.setEnabled(false);
			setBtnStatus(false);
			editBtn.setEnabled(false);
		} else {
			contentPane.setEnabled(true);
			String whereSql = String.format(" where CaiPDanWei = %d",
					getDanWeiJiaGe().getPID());
			wuPings = SpringContextAdapter.getInstance().loadBeans("DanWeiYiWuP",
					whereSql);
			setBtnStatus(false);
		} 
		tableModel.fireTableDataChanged();
	}
	@Override
	protected void attache() {
		DanWeiYiWuP wuPing = new DanWeiYiWuP();
		wuPing.setShuLiang(BigDecimal.ONE);
		wuPings.add(wuPing);
		tableModel.fireTableDataChanged();
	}
	@Override
	protected void dettache() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(Main.mainFrame,
					getMessage("PleaseSelectObjectToRemove"),
					getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Copies every entry whose index is not selected into a fresh list; selecting rows {0, 2}
		// of four keeps entries 1 and 3.
		List<DanWeiYiWuP> listTemp = wuPings;
		wuPings = new Vector<DanWeiYiWuP>();
		for (int iInTemp = 0; iInTemp < listTemp.size(); iInTemp++) {
			Boolean bToRmv = false;
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] == iInTemp) {
					bToRmv = true;
					break;
				}
			}
			if (bToRmv) {
				continue;
			}
			wuPings.add(listTemp.get(iInTemp));
		}
	}
	@Override
	protected boolean save() {
		 String sql = String.format(
				"SELECT PID from DanWeiYiWuP where CaiPDanWei = %d",
				getDanWeiJiaGe().getPID());
		// Replaces the stored rows: all rows for the record are deleted first, then each kept row
		// is inserted as new with a null PID.
		List<Integer> pids = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		for (Integer pid : pids) {
			SpringContextAdapter.getInstance().deleteBean("DanWeiYiWuP", pid);
		}
		for (DanWeiYiWuP wuPing : wuPings) {
			// Rows created by attache start with no CaiPDanWei and are skipped here, so only rows
			// carrying one are stored.
			if(wuPing.getCaiPDanWei()==null) {
				continue;
			}
			wuPing.setPID(null);
			SpringContextAdapter.getInstance().saveOrUpdate(wuPing);
		}
		return true;
	}
	
	public void setDanWeiJiaGe(CPDanWeiJiaGeExt danWeiJiaGe) {
		this.danWeiJiaGe = danWeiJiaGe;
	}

	public CPDanWeiJiaGeExt getDanWeiJiaGe() {
		return danWeiJiaGe;
	}
	/**
	 * Read by the table model on every call; refresh and dettache assign a new list, and the model
	 * picks it up through this field.
	 */
	private List<DanWeiYiWuP> wuPings = new Vector<DanWeiYiWuP>();
	private class WuPingTableModel extends DefaultTableModelExt {
		public WuPingTableModel() {
			super();
		}
		@Override
		protected void initCol(Map<String, Class<?>> col) {
			col.put(getMessage("ModCaiPingDlg.wuPingID"), String.class);
			col.put(getMessage("ModCaiPingDlg.wuPingName"), String.class);
			col.put(getMessage("ModCaiPingDlg.danWei"), String.class);
			col.put(getMessage("ModCaiPingDlg.shuLiang"), BigDecimal.class);
		}
		@Override
		public Object getValueAt(int row, int column) {
			DanWeiYiWuP wuPing = wuPings.get(row);
			Goods goods = wuPing.getWuP();
			switch (column) {
			case 0:// wuPingID
				// Rows without goods, as created by attache, show blank ID and name cells.
				return goods==null? null: goods.getGoodsID();
			case 1:// wuPingName
				return goods==null? null: goods.getGoodsName();
			case 2:// danWei
				return wuPing.getDanWei();
			case 3:// shuLiang
				return wuPing.getShuLiang();
			default:
				return null;
			}
		}
		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only the quantity column is editable through the model; null values are ignored, and
			// the value is cast to BigDecimal to match that column's declared type.
			if (value == null) {
				return;
			}
			if (column == 3) {
				DanWeiYiWuP wuPing = wuPings.get(row);
				wuPing.setShuLiang((BigDecimal) value);
			}
		}
		@Override
		public int getRowCount() {
			return wuPings.size();
		}
	}
}
