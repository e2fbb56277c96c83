package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.KCGL.WuPingJiaGong;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.RC_ZuZhiJiGou;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.iwd.Attr;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class St_BillBase extends DynamicReportBase
	implements SelectBeanDlgBase.SelectResultReceiver
{
	class ActionForSD extends AbstractAction
	{
		ActionForSD()
		{
			super(getMessage("CKYWDDlgBase.btnSD"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			CangKuYeWuDan bill = getCurBill();
			if (bill == null)
				return;
			// A posted bill is never deleted; the user is told its ID instead.
			if (ShiFuoGuoZhang.YGZ == bill.getShiFouGuoZhang())
			{
				String tips = getMessageSource().getMessage(
						"CKYWDDlgBase.yshTips",
						new String[] {bill.getCangKuYeWuDanID()});
				JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// 0 is YES_OPTION; any other answer or closing the dialog cancels the delete.
			if (0 != JOptionPane.showConfirmDialog(owner,
					getMessage("CKYWDDlgBase.sdTips"), getMessage("Tips"),
					JOptionPane.YES_NO_OPTION))
				return;
			deleteBean("CangKuYeWuDan", bill.getPID());
			reflashAttrPanel();
		}
	}

	class ReShenHeAction extends AbstractAction
	{
		public ReShenHeAction()
		{
			super(getMessage("InitSysBase.reshenHe"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			CangKuYeWuDan bill = getCurBill();
			if (bill == null)
				return;
			// Uses the red-reversal action's own checks, so btnCH must always hold an ActionForCH
			// or this cast fails.
			ActionForCH chongHongAction = (ActionForCH) btnCH.getAction();
			if (!chongHongAction.validChongHongAble(bill))
				return;
			boolean bool = getBillHandler().chongHong(bill);
			if (!bool)
				return;
			
			// After a successful reversal the form goes back to an unsaved bill: no PID, no order
			// number, and items detached from the bill.
			labShenHe.setText("");
			setCurBillPID(null);
			setDingDanHao(null);
			for (ShangPingBianDongDan item : items)
			{
				item.setCangKuYeWuDan(null);
			}
			// 开启所有参照控件
			for (ParaForInputBase p : allParas)
			{
				p.setEnabled(true);
			}
			setEmptyBillBtnUI();
			String tips = getMessageSource().getMessage(
					"InitSysBase.tipsFanShenHeSuccess");
			JOptionPane.showMessageDialog(owner, tips, getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
		}

		private void setEmptyBillBtnUI()
		{
			btnSetDingDan.setEnabled(true);
			btnImport.setEnabled(true);
			// The distribution import button exists only on some forms, so it may be null.
			if (btnPeiSongImport != null)
				btnPeiSongImport.setEnabled(true);
			btnCH.setEnabled(false);
			// Mirrors btnCH, which was just disabled, so both buttons end up off together.
			reShenHeBtn.setEnabled(btnCH.isEnabled());
			btnSD.setEnabled(true);
			btnSave.setEnabled(false);
			// 开启商品信息编辑
			tabPanel.setEnabledAt(1, true);
			btnAdd.setEnabled(true);
			btnDel.setEnabled(true);
			btnClear.setEnabled(true);
			// radioDanJia and radioJinE are handled as a pair; both are expected to exist or both
			// be null.
			if (radioDanJia != null)
			{
				radioDanJia.setEnabled(true);
				radioJinE.setEnabled(true);
			}
			btnPrint.setEnabled(false);
			// 是否审核
			shenHeBtn.setEnabled(false);
			table.setEnabled(true);
			chonHongLabel.setVisible(false);
		}
	}

	class ActionForPeiSongImport extends AbstractAction
	{
		PeiSongBillImportDlg peiSongBillImportDlg;

		ActionForPeiSongImport()
		{
			super(getPeiSongBillName());
		}

		/**
		 * Picks the warehouse among shop-less ones and those of the configured ShopID. The first
		 * row flagged MoRen 0 wins, otherwise the first row returned, and null when the query
		 * yields no rows.
		 */
		private Integer getDefCkPid()
		{
			String sql = "";
			sql += "SELECT PID \n";
			sql += "       ,MoRen \n";
			sql += "FROM Warehouse \n";
			sql += "WHERE ISNULL(ShopID,'') = ''  \n";
			sql += "      OR ShopID IN (SELECT StrVal  \n";
			sql += "                    FROM QuanJuCanShu WHERE [Name]='ShopID')  \n";
			List<Object[]> data = executeSqlRetList(sql);
			Integer firstPid = null;
			for (Object v[] : data)
			{
				Integer pid = (Integer) v[0];
				Byte def = (Byte) v[1];
				if (firstPid == null)
				{
					firstPid = pid;
				}
				// 0 is 默认
				if (def != null && def == 0)
				{
					return pid;
				}
			}
			return firstPid;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The dialog is built once and reused. Bill type and contents are refreshed on every
			// open.
			if (peiSongBillImportDlg == null)
			{
				peiSongBillImportDlg = new PeiSongBillImportDlg(owner);
				peiSongBillImportDlg.setSt_BillBase(St_BillBase.this);
				peiSongBillImportDlg.init();
			}
			peiSongBillImportDlg.setBillType(getBillType());
			peiSongBillImportDlg.setPeiSongBillType(getPeiSongBillType());
			peiSongBillImportDlg.reflash();
			peiSongBillImportDlg.setVisible(true);

			// Read after setVisible returns; null means no bill was picked and nothing is
			// imported.
			Integer billPid = peiSongBillImportDlg.getBillPid();
			if (billPid == null)
				return;

			String sql;
			sql = String.format("WHERE CangKuYeWuDan = %d\n", billPid);
			items = loadBeans("ShangPingBianDongDan", sql);
			// 清除关联
			for (ShangPingBianDongDan item : items)
			{
				// With PID cleared, the loaded items no longer carry the source bill's row keys.
				item.setPID(null);
			}
			tableModel.fireTableDataChanged();
			table.updateUI();
			// set 抬头数据
			// 供应商，仓库,部门
			sql = "SELECT GongYinShuang,CangKu,BuMen,PeiSongRuKuCang,PeiSongChuKuCang,CangKuYeWuDanID FROM CangKuYeWuDan \n";
			sql += String.format("WHERE PID = %d\n", billPid);
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			if (v == null)
				return;
			Integer gysPId = (Integer) v[0];
			// The default warehouse of this shop is used here, not the source bill's own warehouse
			// column (v[1]), which this query does not read back.
			Integer ckPID = getDefCkPid();
			Integer bmPID = (Integer) v[2];
			Integer psrkcPID = (Integer) v[3];
			Integer psckcPID = (Integer) v[4];
			String ckywdId = (String) v[5];
			// 把导入的配送单的单号作为目标配送单的单号.
			setDingDanHao(ckywdId);
			if (gysPId != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", gysPId);
				Supplier gys = (Supplier) loadBean("Supplier", whereSql);
				pGongYinShuang.setValue(gys);
			}
			if (ckPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", ckPID);
				Warehouse ck = (Warehouse) loadBean("Warehouse", whereSql);
				pCangKu.setValue(ck);
			}
			if (bmPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", bmPID);
				Department bm = (Department) loadBean("Department", whereSql);
				pBuMen.setValue(bm);
			}
			switch (getBillType())
			{
				// For the two return types the source's inbound and outbound warehouses are
				// swapped. All other types copy them to the same fields.
				case PSTHD:
				case PSTHRKD:
					if (psrkcPID != null)
					{
						// 退货单直接交换仓库.
						String whereSql = String.format("WHERE PID = %d\n",
								psrkcPID);
						RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongChuKuCang.setValue(psrkc);
					}
					if (psckcPID != null)
					{
						// 退货单直接交换仓库.
						String whereSql = String.format("WHERE PID = %d\n",
								psckcPID);
						RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongRuKuCang.setValue(psckc);
					}
					break;
				default:
					if (psrkcPID != null)
					{
						String whereSql = String.format("WHERE PID = %d\n",
								psrkcPID);
						RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongRuKuCang.setValue(psrkc);
					}
					if (psckcPID != null)
					{
						String whereSql = String.format("WHERE PID = %d\n",
								psckcPID);
						RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
								"RC_ZuZhiJiGou", whereSql);
						pPeiSongChuKuCang.setValue(psckc);
					}
					break;
			}
		}
	}

	protected class ActionForImport extends AbstractAction
	{
		BillImportDlg billImportDlg;

		protected ActionForImport()
		{
			super(getMessage("CKYWDDlgBase.btnImport"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (billImportDlg == null)
			{
				billImportDlg = new BillImportDlg(owner);
				billImportDlg.setSt_BillBase(St_BillBase.this);
				billImportDlg.init();
			}
			billImportDlg.setBillType(getBillType());
			billImportDlg.reflash();
			billImportDlg.setVisible(true);

			Integer billPid = billImportDlg.getBillPid();
			if (billPid == null)
				return;

			String sql;
			sql = "SELECT GongYinShuang,CangKu,BuMen,PeiSongRuKuCang,PeiSongChuKuCang,CangKuYeWuDanLeiXing FROM CangKuYeWuDan \n";
			sql += String.format("WHERE PID = %d\n", billPid);
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			if (v == null)
				return;
			PiaoJuLeiXing billType;
			// valueOf throws if the stored type text is null or is not a PiaoJuLeiXing constant.
			billType = PiaoJuLeiXing.valueOf((String) v[5]);
			switch (billType)
			{
				case WPJGD:
					// Processing bills load their items through WuPingJiaGong rather than by the
					// CangKuYeWuDan foreign key used for every other type.
					items = WuPingJiaGong.loadItems(billPid);
					break;
				default:
					sql = String.format("WHERE CangKuYeWuDan = %d\n", billPid);
					items = loadBeans("ShangPingBianDongDan", sql);
					break;
			}
			// 清除关联
			for (ShangPingBianDongDan item : items)
			{
				item.setPID(null);
				// 如果是保留了商品变动单作为源单的外键，需要还原此内部外键值
				item.setPIDTmp(null);
			}
			tableModel.fireTableDataChanged();
			table.updateUI();

			// Items are always taken over, but header fields are filled only when the source bill
			// has the same type as this form.
			if (billType != getBillType())
				return;
			// 供应商，仓库,部门
			Integer gysPId = (Integer) v[0];
			Integer ckPID = (Integer) v[1];
			Integer bmPID = (Integer) v[2];
			Integer psrkcPID = (Integer) v[3];
			Integer psckcPID = (Integer) v[4];
			if (gysPId != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", gysPId);
				Supplier gys = (Supplier) loadBean("Supplier", whereSql);
				pGongYinShuang.setValue(gys);
			}
			if (ckPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", ckPID);
				Warehouse ck = (Warehouse) loadBean("Warehouse", whereSql);
				pCangKu.setValue(ck);
			}
			if (bmPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", bmPID);
				Department bm = (Department) loadBean("Department", whereSql);
				pBuMen.setValue(bm);
			}
			if (psrkcPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", psrkcPID);
				RC_ZuZhiJiGou psrkc = (RC_ZuZhiJiGou) loadBean(
						"RC_ZuZhiJiGou", whereSql);
				pPeiSongRuKuCang.setValue(psrkc);
			}
			if (psckcPID != null)
			{
				String whereSql = String.format("WHERE PID = %d\n", psckcPID);
				RC_ZuZhiJiGou psckc = (RC_ZuZhiJiGou) loadBean(
						"RC_ZuZhiJiGou", whereSql);
				pPeiSongChuKuCang.setValue(psckc);
			}
		}

	}

	protected class TableForDoods extends CommonTable
	{
		public TableForDoods()
		{

		}

		public TableForDoods(AbstractTableModel model)
		{
			super(model);
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column)
		{
			TableCellRenderer superRender = super.getCellRenderer(row, column);
			if (!(superRender instanceof DefaultTableCellRenderer))
				return superRender;
			DefaultTableCellRenderer defRender;
			defRender = (DefaultTableCellRenderer) superRender;
			// Rows past the end of items have no backing item and are always drawn white.
			if (row >= items.size())
			{
				defRender.setBackground(Color.WHITE);
			} else if (isCellEditable(row, column))
			{
				defRender.setBackground(Color.WHITE);
			} else
			{
				defRender.setBackground(Color.LIGHT_GRAY);
			}
			return defRender;
		}

		@Override
		public void changeSelection(int rowIndex, int columnIndex,
				boolean toggle, boolean extend)
		{
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
			// Starts editing as soon as a cell is selected, so moving with keys or mouse opens the
			// editor directly.
			this.editCellAt(rowIndex, columnIndex, null);
		}

		/**
		 * 单位列使用该商品可用单位的下拉框编辑。
		 */
		@Override
		public TableCellEditor getCellEditor(int row, int column)
		{
			// Only real item rows in the DanWei column get the unit list; everything else falls
			// back to the default editor.
			if (row >= items.size())
				return super.getCellEditor(row, column);
			Attr attr = colIdxToAttr.get(column);
			if (!attr.getName().equals("DanWei"))
				return super.getCellEditor(row, column);
			ShangPingBianDongDan item = items.get(row);
			String goodsId = item.getShangPingHao();
			String sql = "";
			sql += "SELECT JiBenDanWei\n";
			sql += "       ,DaDanWei\n";
			sql += "       ,XiaoDanWei\n";
			sql += "FROM Goods\n";
			// Single quotes are doubled so a goods ID containing one stays inside the SQL literal.
			sql += String.format("WHERE GoodsID = '%s'\n",
					goodsId == null ? null : goodsId.replace("'", "''"));
			Object[] v;
			v = (Object[]) executeSqlRetObj(sql);
			List<String> dws;
			dws = new Vector<String>();
			dws.add((String) v[0]);
			dws.add((String) v[1]);
			dws.add((String) v[2]);
			JComboBox units;
			units = new JComboBox();
			for (String dw : dws)
			{
				// Blank or missing unit slots are left out. The list order is base, large, then
				// small unit.
				if (dw == null || dw.equals(""))
					continue;
				units.addItem(dw);
			}
			// A fresh editor is built on each call so the list always matches the goods in that
			// row.
			return new DefaultCellEditor(units);
		}
	}

	private class RadioAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The table and attribute panel are refreshed after setColCanMod so they follow the
			// new radio choice.
			setColCanMod();
			tableModel.fireTableDataChanged();
			reflashAttrPanel();
		}
	}
	
	private JButton btnClear;
	private JTabbedPane tabPanel;
	private JLabel chonHongLabel;
	protected JButton btnAdd;
	protected JButton btnDel;
	protected JButton btnSave;
	protected JButton btnPrint;
	protected JButton btnCH;
	protected JButton btnImport;
	protected JButton btnSD; // 删除单据
	protected JButton btnPeiSongImport;
	protected JButton shenHeBtn;
	protected JButton reShenHeBtn;
	
	protected JLabel labShenHe;
	
	protected ParaForInputBase pBuMen;	// 部门
	protected ParaForInputBase pGongYinShuang;// 供应商
	protected ParaForInputBase pCangKu;			// 仓库
	protected ParaForInputBase pPeiSongRuKuCang;	// 配送入库仓
	protected ParaForInputBase pPeiSongChuKuCang;	// 配送出库仓
	// 参照控件的集合, 用于批量操作
	protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();
	protected JButton btnSetDingDan;
		
	protected CommonTable table;
	protected TableModelForDoods tableModel;

	/**
	 * Maps table column index to its attribute. getCellEditor expects an entry for every column.
	 */
	protected Map<Integer, Attr> colIdxToAttr = new HashMap<Integer, Attr>();
	/**
	 * Backs the table rows; row indexes at or beyond its size are the table's extra rows.
	 */
	protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();
	protected JRadioButton radioJinE;
	protected JRadioButton radioDanJia;
}
