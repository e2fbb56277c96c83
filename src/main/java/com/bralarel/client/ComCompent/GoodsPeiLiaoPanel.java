/*
 * Edits the ingredient list of a Goods bean. Each row is an MN_GoodsAndPeiLiao link held in
 * wuPings and shown through WuPingTableModel. getContentPanel builds the table, an option list on
 * the east side, and combo editors for the deduction-department and deduction-warehouse columns,
 * taken from attributes of the CaiPYiWuP object. Double-clicking an option assigns that goods to
 * the first selected row. attache and dettache add and drop rows, and reflash loads the stored
 * links for the current bean's PID. save deletes every stored link for that PID, then inserts each
 * current row that has an ingredient.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.MN_GoodsAndPeiLiao;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class GoodsPeiLiaoPanel extends BeanTabPaneContentBase<Goods> { 
	protected BeanOptionListPane optionListPane;

	/**
	 * Created in getContentPanel; reflash, attache and the cell edits fire events on it, so
	 * getContentPanel must run before them.
	 */
	private AbstractTableModel tableModel;

	// construct
	public GoodsPeiLiaoPanel() {
		super();
	}

	/**
	 * iwd and messageSource set here are what getContentPanel uses to build the department and
	 * warehouse inputs.
	 */
	public GoodsPeiLiaoPanel(IWD iwd,
			SpringMessageSourceSupport messageSource) {
		super();
		this.iwd = iwd;
		this.messageSource = messageSource;
	}

	@Override
	public JPanel getContentPanel() { 
		tableModel = new WuPingTableModel();
		JPanel comp = super.getContentPanel();
		optionListPane = new BeanOptionListPane();
		comp.add(optionListPane.init(), BorderLayout.EAST);
		table.setModel(tableModel);
		// The AutoSubBuMen attribute feeds the column-4 editor and AutoSubWarehouse feeds the
		// column-5 editor; setValueAt later reads the chosen beans back from these same inputs.
		Obj o = iwd.getObjByName("CaiPYiWuP");
		paraKJBM = new ParaForInputOtherObj(o.getAttrByName("AutoSubBuMen"));
		paraKJBM.setIwd(iwd);
		paraKJBM.setMessageSource(messageSource);
		paraKJBM.init();
        JComboBox cbxBm     = (JComboBox) paraKJBM.getComponent();
		paraKJCK = new ParaForInputOtherObj(o.getAttrByName("AutoSubWarehouse"));
		paraKJCK.setIwd(iwd);
		paraKJCK.setMessageSource(messageSource);
		paraKJCK.init();
        JComboBox cbxCk     = (JComboBox) paraKJCK.getComponent();
        
		table.setModel(tableModel);
		table.setNumberEditor(100, BigDecimal.ROUND_HALF_UP);
		// An editor is installed only when the input's component is non-null; otherwise the column
		// keeps the table's default editor.
		if (cbxBm != null)
			table.getColumnModel().getColumn(4).setCellEditor( 
					new DefaultCellEditor(cbxBm));
		if (cbxCk != null)
			table.getColumnModel().getColumn(5).setCellEditor( 
					new DefaultCellEditor(cbxCk));
		setOptionListListener();
		optionListPane.refresh();
		return comp;
	}
	
	/**
	 * Overwrites the whole row: product is the current bean, unit is the goods' basic unit, and
	 * amount resets to 1. Choosing a different goods for a row therefore discards its previous
	 * amount.
	 */
	protected void setSelectedResult(Goods goods, int row) {
		MN_GoodsAndPeiLiao wuPing = wuPings.get(row);
		wuPing.setChengPing(getBean());
		wuPing.setPeiLiao(goods);
		wuPing.setUnit(goods.getJiBenDanWei());
		wuPing.setAmount(BigDecimal.ONE);
	}

	/**
	 * Matches by PID and skips rows that have no ingredient yet, such as rows just added by
	 * attache.
	 */
	protected boolean isSelected(Goods goods) {
		for ( MN_GoodsAndPeiLiao cpwp : wuPings ) { 
			Goods wp = cpwp.getPeiLiao();
			if ( wp != null
				&& goods.getPID().equals( wp.getPID() ))
				return true;
		}
		return false;
	}

	private void setOptionListListener() { 
		optionListPane.setListMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// 获取鼠标点中的商品
				Goods goods = getSelectedWuPing(e);
				if ( goods == null ) // 没有选个商品
					return;
				// 已经选择了该商品
				if ( isSelected(goods) ) { // 如果已经存在，则退出
					// 弹出对话框，提示配料 * * * 已经存在。
					JOptionPane.showMessageDialog(
						Main.mainFrame,
						spring.getMessageSource().getMessage(
							"ModCaiPingDlg.exist", 
							// 替换{0}
							new String[] { 
									goods.getGoodsName()
							} 
						));
					return ;
				}
				// 配料不能是商品自身。
				if ( goods.getPID()
					.equals(GoodsPeiLiaoPanel.this.getBean().getPID() ) ) { 
					JOptionPane.showMessageDialog(
							Main.mainFrame,
							spring.getMessageSource().getMessage(
								"ModGoodsDlg.BuNengBaoHanZiShen"
							));
					return ;
				}
				int[] rows = table.getSelectedRows();
				//得到选择的行
				int index = rows[0];
				setSelectedResult(goods, index);
				//表格更新
				tableModel.fireTableDataChanged();
			}

			// 双击且处于编辑状态时，返回选项列表中选中的商品。
			private Goods getSelectedWuPing(MouseEvent e) { 
				// Yields a goods only on a double click while editBtn is disabled and at least one
				// table row is selected; every other case returns null, so the click is ignored.
				if ( e.getClickCount() >= 2 ) { 
					if ( editBtn.isEnabled() )
						return null;
					int[] selectedRows = table.getSelectedRows(); 
					if ( selectedRows.length == 0 ) { 
						return null;
					}
					
					return optionListPane.getSelectedObj();
				}
				return null;
			}
		});
	}

	@Override
	public void reflash() {
		// PID is formatted with %d, so it must be an integral type; another type would throw
		// IllegalFormatConversionException.
		String whereSql = String.format(" where ChengPing = %d", getBean().getPID());
		wuPings = (List<MN_GoodsAndPeiLiao>) SpringContextAdapter.getInstance().loadBeans("MN_GoodsAndPeiLiao", whereSql);
		tableModel.fireTableDataChanged();
	}

	@Override
	protected void attache() {
		// A new row starts with amount 1 and no ingredient, so its ID and name cells stay empty
		// until an option is chosen. save skips it if none ever is.
		MN_GoodsAndPeiLiao wuPing = new MN_GoodsAndPeiLiao();
		wuPing.setAmount(BigDecimal.ONE);
		wuPings.add(wuPing);
		tableModel.fireTableDataChanged();
	}

	@Override
	protected void dettache() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			JOptionPane.showMessageDialog(Main.mainFrame, getMessage(
					"PleaseSelectObjectToRemove"), getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Rebuilds the list without the selected indices while keeping order. For example, with 4
		// rows and {1,3} selected, rows 0 and 2 remain.
		List<MN_GoodsAndPeiLiao> listTemp = wuPings;
		wuPings = new Vector<MN_GoodsAndPeiLiao>();
		// 剩余数量
		for ( int iInTemp = 0; iInTemp < listTemp.size(); iInTemp++) {
			Boolean bToRmv = false;
			for (int i = 0; i < rows.length; i++)
				if (rows[i] == iInTemp) { // 在待删除集合之中
					bToRmv = true;
					break;
				}
			if ( ! bToRmv ) {
				wuPings.add(listTemp.get(iInTemp));
			}
			// 在外循环继续
		}
	}

	@Override
	protected boolean save() {
		// 首先将原有的中间表数据全部删除
		String ret = "";
		// Uses replace-all semantics: every stored link for this product is deleted first, and the
		// first non-SUCCESS result shows its message and returns false.
		String whereSql = String.format("where ChengPing = %d", getBean().getPID());
		List<MN_GoodsAndPeiLiao> beans = (List<MN_GoodsAndPeiLiao>) SpringContextAdapter.getInstance().loadBeans("MN_GoodsAndPeiLiao", whereSql);
		for ( MN_GoodsAndPeiLiao bean : beans ) {
			ret = GlobalFunctions.execCRUD(GlobalFunctions.CRUD.DELETE, "FDQQSCZL", bean);
			if (ret != ActionBase.SUCCESS) {
				JOptionPane.showMessageDialog(owner, ret);
				return false;
			}
		}
		// 再将新的中间数据插入
		for ( MN_GoodsAndPeiLiao wuPing : wuPings ) { 
			if ( wuPing.getPeiLiao() == null ) 
				continue;
			// Clearing PID makes each insert a new record. ID and name join the product's and
			// ingredient's values with an underscore, e.g. G01_G07.
			wuPing.setPID(null);
			wuPing.setID(String.format("%s_%s", wuPing.getChengPing().getGoodsID(), wuPing.getPeiLiao().getGoodsID()));
			wuPing.setName(String.format("%s_%s", wuPing.getChengPing().getGoodsName(), wuPing.getPeiLiao().getGoodsName()));
			ret = GlobalFunctions.execCRUD(GlobalFunctions.CRUD.INSERT, "FDQQTJZL", wuPing);
			if (ret != ActionBase.SUCCESS) {
				JOptionPane.showMessageDialog(owner, ret);
				return false;
			}
		}
		
		return true;
	}
	/// 界面数据
	private List<MN_GoodsAndPeiLiao> wuPings = new Vector<MN_GoodsAndPeiLiao>();

	private SpringMessageSourceSupport messageSource;

	private IWD iwd;

	/**
	 * Department input backing the column-4 combo; paraKJCK plays the same role for column 5.
	 */
	private ParaForInputBase paraKJBM;

	private ParaForInputBase paraKJCK;

	/**
	 * Column indices 0–5 in getValueAt and setValueAt map to ID, name, unit, amount, department
	 * and warehouse.
	 */
	private class WuPingTableModel extends DefaultTableModelExt {
		public WuPingTableModel() {
			super();
		}
		/**
		 * 返回1-n列，每一个名称
		 */
		@Override
		protected void initCol(Map<String, Class<?>> col) {
			col.put(getMessage("ModCaiPingDlg.wuPingID")    , String.class);
			col.put(getMessage("ModCaiPingDlg.wuPingName")  , String.class);
			col.put(getMessage("ModCaiPingDlg.danWei")      , String.class);
			col.put(getMessage("ModCaiPingDlg.shuLiang")    , BigDecimal.class);
			col.put(getMessage("ModCaiPingDlg.zdkjbm")      , String.class);
			col.put(getMessage("ModCaiPingDlg.zdkjck")      , String.class);
		}

		/**
		 * 返回1-n列不同行的不同数值
		 */
		 @Override
		public Object getValueAt(int row, int column) {
			Object ret = null;
			// 得到wuPings中的bean
			MN_GoodsAndPeiLiao wuPing = wuPings.get(row);
			Goods goods = wuPing.getPeiLiao();
			RenShiBuMen bm = wuPing.getAutoSubBuMen();
			Warehouse ck = wuPing.getAutoSubWarehouse();
			switch (column) {
			case 0:// 编号
				ret = goods == null ? null : goods.getGoodsID();
				break;
			case 1:// 名称
				ret = goods == null ? null : goods.getGoodsName();
				break;
			case 2: // 单位
				ret = wuPing.getUnit();
				break;
			case 3: // 数量
				ret = wuPing.getAmount();
				break;
			case 4: // 扣减部门
				ret = bm == null ? null : bm.getDepartmentName();
				break;
			case 5: // 扣减仓库
				ret = ck == null ? null : ck.getWarehouseName();
				break;
			default: // 错误设置
				break;
			}
			return ret;
		}
		
		 @Override
		public void setValueAt(Object value, int row, int column) {
			if (value == null) {
				return;
			}
			MN_GoodsAndPeiLiao wuPing = wuPings.get(row); 
			switch (column) {
			case 3:
				wuPing.setAmount((BigDecimal)value);
				break;
			case 4:
				// 部门与仓库只能设置其一，清空扣减仓库
				if ( ! value.equals("") ) { 
					paraKJCK.setValue(null); 
					wuPing.setAutoSubWarehouse(null);
					tableModel.fireTableCellUpdated(row, 5);
				}
				wuPing.setAutoSubBuMen((RenShiBuMen)paraKJBM.getValue());
				break;
			case 5:
				// 部门与仓库只能设置其一，清空扣减部门
				if ( ! value.equals("") ) { 
					paraKJBM.setValue(null); 
					wuPing.setAutoSubBuMen(null);
					tableModel.fireTableCellUpdated(row, 4);
				}
				wuPing.setAutoSubWarehouse((Warehouse)paraKJCK.getValue());
			default: // 错误设置
				break;
			}
		}
		 
		/**
		 * The row count follows wuPings, so replacing the list in reflash or dettache changes the
		 * rows shown after the next table event.
		 */
		@Override
			public int getRowCount() {
				return wuPings.size();
			}
	}
}
