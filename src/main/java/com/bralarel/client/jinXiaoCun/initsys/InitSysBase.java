/*
 * Provides an abstract Swing screen that records an opening stock count for one warehouse or one
 * department, chosen by the subclass through getInitType. The count is a PanDianDan row flagged
 * QiChuPanDian = 1 with its goods held in BeiPanWuPing rows. reflash fills the scope and category
 * combo boxes, and any scope or filter change calls reflashTbl, which reloads the rows into
 * allItems and the filtered itemsInTbl read by the table model, then lets setCompontentStatus
 * enable controls from the bill's Finished flag. Edits change the row arrays in memory until
 * saveTblData writes them back in batches. Auditing marks the bill finished, creates a QCPD
 * CangKuYeWuDan document with ShangPingBianDongDan lines and passes it to the bill handler.
 */
package com.bralarel.client.jinXiaoCun.initsys;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.swing.JRViewer;

import org.hibernate.classic.Session;

/**
 * Implements SelectResultReceiver so that the goods picker opened by AddGoodsAction hands its
 * selection back through pushSelectResult. Every query below is built as SQL text from the
 * selected scope name and the shop ID held by QJCSInMemManager.
 */
public abstract class InitSysBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {

	/**
	 * Sizes the owning dialog to the frame's minimum width and height.
	 */
	protected Dimension getOwnerDialogSize() {
		return new Dimension(XFrame.MIN_WIDTH,XFrame.MIN_HEIGHT);
	}
	
	/**
	 * Looks the icon up under getIconPath() plus getIconName(), and when that finds nothing
	 * retries with temp.png in the same folder, so a subclass with no image of its own still gets
	 * the shared one.
	 */
	public ImageIcon getIcon() {
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s",getIconPath(), getIconName()));
		if(icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s",getIconPath(),"temp.png"));
		}
		return icon;
	}

	/**
	 * Uses the runtime class name, so each subclass maps to its own image; a subclass named Foo
	 * looks for Foo.png.
	 */
	public String getIconName() {
		return String.format("%s%s",this.getClass().getSimpleName(), ".png");
	}
	
	@Override
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		
		contentPanel.add(createNorthPanel(),BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(),BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		final SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>(){
			List<String> scopes;
			List<String> goodSuperTypes; 
			@Override
			protected Void doInBackground() throws Exception {
				// An unset shop ID comes back as empty, and the queries then match only rows whose
				// ShopID is null or empty; with a shop ID they also match that shop's rows.
				String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				String sql = "";
				
				//查询所有仓库 或部门 供选择使用
				
				if(getInitType() == InitType.CAN_KU) {
					sql = "SELECT WarehouseName FROM Warehouse\n";
					sql += "WHERE ISNULL(ShopID,'') = ''\n";
					if(shopId != null && !"".equals(shopId)) {
						sql += String.format("OR ShopID='%s'\n",shopId);
					}
					sql += "ORDER BY WarehouseID ASC\n";
				} else {
					sql = "SELECT DepartMentName FROM DepartMent\n";
					sql += "WHERE ISNULL(ShopID,'') = ''\n";
					if(shopId != null && !"".equals(shopId)) {
						sql += String.format("OR ShopID='%s'\n",shopId);
					}
					sql +=  "ORDER BY DepartMentID ASC\n";
				}
				
				// Scope names come back ordered by WarehouseID or DepartMentID, which fixes the
				// order of the scope combo box.
				scopes = executeSqlRetList(sql);
				
				sql = "SELECT [Name] FROM GoodsSuperType ORDER BY [ID] ASC";
				goodSuperTypes = executeSqlRetList(sql);
				return null;
			}
			
			protected void done() {
				// If either query returned null, both combo boxes keep their old contents instead
				// of being cleared.
				if (scopes == null || goodSuperTypes == null) {
					return;
				}
				//排盘单的列表
				Object curValue = cbScope.getSelectedItem();
				// The selection is read just before the list is cleared so that it can be restored
				// afterwards. Changing the items can change the selection, and each SELECTED event
				// reaches ItemListenerForScope and reloads the table.
				cbScope.removeAllItems();
				for (String s : scopes) {
					cbScope.addItem(s);
				}
				// With no previous selection the first scope is picked if any exist. Otherwise the
				// old name is restored; setSelectedItem on a non-editable combo box leaves the
				// selection as it is when that name is no longer in the list.
				if (curValue == null) {
					if (cbScope.getItemCount() != 0) {
						cbScope.setSelectedIndex(0);
					}
				} else {
					cbScope.setSelectedItem(curValue);
				}
				
				//大类列表
				curValue = cbGst.getSelectedItem();
				cbGst.removeAllItems();
				// The blank first entry means no big-category filter; reflashTbl treats an empty
				// name as "all" and initTitleInfo relies on it sitting at index 0.
				cbGst.addItem("");
				for (String s : goodSuperTypes) {
					cbGst.addItem(s);
				}
				// No previous selection falls back to the blank entry, so the table starts
				// unfiltered by big category.
				if (curValue == null) {
					cbGst.setSelectedItem("");
				} else {
					cbGst.setSelectedItem(curValue);
				}
			};
		};
		sw.execute();
	}
		

	//			初始化数据分为，仓库初始化 和 部门初始化
	protected abstract InitType getInitType();
	
	/**
	 * CAN_KU makes every query join Warehouse through the CangKu column, while BU_MEM joins
	 * Department through BuMen; the label text and the flags in createQCPDD switch on it as well.
	 */
	protected static enum InitType {CAN_KU,BU_MEM};
	

	@Override
	public void pushSelectResult(List<Object> selectedBeans) {
		// Edits are saved first because reflashTbl at the end reloads every row from the database
		// and would drop values held only in memory.
		saveTblData();
		
		// Builds a quoted, comma-separated ID list for an SQL IN clause; picking goods with IDs A
		// and B gives 'A','B'.
		String goodsIds = "";
		for(int i = 0; i < selectedBeans.size(); i++) {
			Goods goods = (Goods)selectedBeans.get(i);
			if (goodsIds.equals("")) {
				goodsIds = String.format("'%s'", escapeSql(goods.getGoodsID()));
			} else {
				goodsIds = String.format("%s,'%s'",goodsIds, escapeSql(goods.getGoodsID()));
			}
		}
		
		// An empty selection inserts nothing but still reloads the table.
		if(!goodsIds.equals("")) {
			addGoods(goodsIds);
		}
		
		reflashTbl();
	}
	
	/**
	 * Rebuilds allItems, itemsInTbl and itemIdToIdx from the database for the selected scope and
	 * filters, then refreshes the table, the total and the control states.
	 */
	private void reflashTbl() {
		String scopeName = (String)cbScope.getSelectedItem();
		String gstName = (String)cbGst.getSelectedItem();
		String gtName = (String)cbGt.getSelectedItem();

		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		
		String sql = "";
		
		// The select order fixes the slot layout of every row array used in this class: 0 goods
		// ID, 1 name, 2 unit, 3 PanDianDanJia, 4 ShiPanShuLiang, 5 ShiPanJinE, 6 to 9 big and
		// small category ID and name, 10 the row's PID.
		sql += "SELECT item.BeiPanWuPingID\n";
		sql += "       ,item.BeiPanWuPingName\n";
		sql += "       ,item.DanWei\n";
		sql += "       ,item.PanDianDanJia\n";
		sql += "       ,item.ShiPanShuLiang\n";
		sql += "       ,item.ShiPanJinE\n";
		sql += "       ,item.DaLeiID\n";
		sql += "       ,item.DaLeiName\n";
		sql += "       ,item.XiaoLeiID\n";
		sql += "       ,item.XiaoLeiName\n";
		sql += "       ,item.PID\n";
		
		sql += "FROM BeiPanWuPing item\n";
		
		// Inner joins mean a row whose goods has no type or no super type never appears in the
		// table.
		sql += "INNER JOIN Goods g ON item.BeiPanWuPingID = g.GoodsID\n";					
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
				
		sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		// Only the opening-count bill is read; other PanDianDan bills for the same scope are
		// ignored.
		sql += "WHERE bill.QiChuPanDian = 1 \n";
		if (getInitType() == InitType.CAN_KU) {
			// The scope name has its quotes doubled, and each join level (scope and bill) keeps
			// only rows with no shop or the current shop.
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(scopeName));
			sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		} else {			
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(scopeName));
			sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		}
		sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sql += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sql += ")\n";
		
		List<Object[]> itemsTmp = executeSqlRetList(sql);
		// All three collections are cleared before refilling, so on a null result they stay empty
		// and the table shows no rows.
		allItems.clear();
		itemsInTbl.clear();
		itemIdToIdx.clear();

		BigDecimal sumJinE = BigDecimal.ZERO;
		try {
			if (itemsTmp == null) {
				logger.error("itemsTmp is null");
				return;
			}
			// Every returned row is kept in allItems, so saveTblData and checkData also cover rows
			// hidden by the filters below; only rows that pass go into itemsInTbl.
			for(Object[] item:itemsTmp) {
				BigDecimal sl = (BigDecimal)item[4];
				BigDecimal je = (BigDecimal)item[5];
				String dlName = (String)item[7];
				String xlName = (String)item[9];
				
				allItems.add(item);
				
				// The small-category filter takes precedence: when cbGt has a value, the cbGst
				// value is not checked at all.
				if (gtName != null && !gtName.equals("")) {
					if (!xlName.equals(gtName)) {
						continue;
					}
				} else if (gstName != null && !gstName.equals("")) {
					if (!dlName.equals(gstName)) {
						continue;
					}
				}

				// With the checkbox ticked, only rows whose slot 4 is still null stay visible; any
				// row with a value there is skipped.
				if(cbxWpwp.isSelected() && sl != null) {
					continue;
				}

				// The total covers visible rows only and skips null amounts.
				if(je != null) {
					sumJinE = sumJinE.add(je);
				}
				
				itemsInTbl.add(item);
				// Maps the goods ID to its position in itemsInTbl for the key listeners; if an ID
				// appeared twice the later position would win.
				itemIdToIdx.put((String)item[0], itemsInTbl.size() - 1);
			}
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} finally {
			tableModel.fireTableDataChanged();
			tfSum.setText(NumberFormat.getCurrencyInstance().format(sumJinE));	
			// Passing false marks the screen as not editing, which disables save until the next
			// cell edit.
			setCompontentStatus(false);
		}		
	}
	
	/**
	 * Writes the in-memory edits and reloads; the reload calls setCompontentStatus(false), which
	 * disables save again and re-enables audit.
	 */
	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("InitSysBase.save"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			saveTblData();		
			reflashTbl();
		}
	}	
	
	/**
	 * Writes slots 2 to 5 of every row in allItems back to BeiPanWuPing with one UPDATE ... FROM
	 * joined to a derived table of literal rows, sent in batches.
	 */
	private void saveTblData() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "";
		sql += "UPDATE BeiPanWuPing\n";
		sql += "SET PanDianDanJia = t.dj\n";
		sql += "    ,ShiPanShuLiang = t.sl\n";
		sql += "    ,ShiPanJinE = t.je\n";
		sql += "    ,DanWei = t.dw\n";
		sql += "FROM BeiPanWuPing item\n";
		sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sql += "INNER JOIN (%s) t ON t.BeiPanWuPingID = item.BeiPanWuPingID\n";
		sql += "WHERE bill.QiChuPanDian = 1\n";
		if (getInitType() == InitType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));		
			sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
			sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		}
		sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sql += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sql += ")\n";

						
		// Iterates allItems rather than itemsInTbl, so edits to rows later hidden by a filter are
		// still written.
		String strItem = "";
		for(int i = 0; i < allItems.size(); i++) {
			Object[] item = allItems.get(i);
			
			String id = (String)item[0];
			String dw = (String)item[2];							
			BigDecimal dj = (BigDecimal)item[3];
			BigDecimal sl = (BigDecimal)item[4];
			BigDecimal je = (BigDecimal)item[5];
						
			if(strItem.equals("")) {
				// String.valueOf turns a null BigDecimal into the text null, which SQL reads as
				// NULL, so cleared values are written back as NULL; the unit goes through
				// sqlStrOrNull for the same reason.
				strItem = String.format(
						"SELECT '%s' BeiPanWuPingID, %s dj,%s sl,%s je,%s dw",
						escapeSql(id),String.valueOf(dj),String.valueOf(sl),String.valueOf(je),sqlStrOrNull(dw));
			} else {
				strItem = String.format(
						"%s\n UNION ALL \n"
						+ "SELECT '%s' BeiPanWuPingID, %s dj,%s sl,%s je,%s dw"
						,strItem,
						escapeSql(id),String.valueOf(dj),String.valueOf(sl),String.valueOf(je),sqlStrOrNull(dw));
			}
			
			if (i != 0 && i % 50 == 0) {
				executeUpdateSql(String.format(sql, strItem));
				strItem = "";
			}			
		}
		
		// Sends the final partial batch; an empty allItems sends no statement.
		if (!strItem.equals("")) {
			executeUpdateSql(String.format(sql, strItem));
		}		
	}
	
	/**
	 * Opens the goods picker for the Goods bean with multiple-interval selection; the chosen beans
	 * come back through pushSelectResult on this screen.
	 */
	private class AddGoodsAction extends AbstractAction {
		public AddGoodsAction() {
			super(getMessage("InitSysBase.addGoods"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			SelectBeanDlgBase dlg = new SelectBeanDlgBase();
			dlg.setIwd(getIwd());
			dlg.setObj(getIwd().getObjByName(Goods.class.getSimpleName()));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setSelectResultReceiver(InitSysBase.this);
			dlg.init();
			dlg.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			dlg.setVisible(true);
		}
	}

	/**
	 * After confirmation, saves edits, then calls addGoods(null), which adds every goods with
	 * TingYong not equal to 1 that is not already on the bill, and reloads.
	 */
	private class AddAllGoodsAction extends AbstractAction {
		public AddAllGoodsAction() {
			super(getMessage("InitSysBase.addAllGoods"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			String tips = getMessage("InitSysBase.addAllTips");
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}			
			saveTblData();			
			addGoods(null);
			reflashTbl();
		}
	}
	
	/**
	 * After confirmation, deletes every BeiPanWuPing row of this scope's opening bill, including
	 * rows hidden by the filters. Nothing is saved first, so values edited since the last save are
	 * lost when the table reloads.
	 */
	private class RmvAllGoodsAction extends AbstractAction {
		public RmvAllGoodsAction() {
			super(getMessage("InitSysBase.rmvAllGoods"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			String tips = getMessage("InitSysBase.addAllTips");
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
			
			String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			String sql = "";
			sql += "\nDELETE BeiPanWuPing\n";
			sql += "FROM BeiPanWuPing item\n";
			sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
			
			if (getInitType() == InitType.CAN_KU) {
				sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			} else {
				sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			}
			
			sql += "WHERE bill.QiChuPanDian = 1\n";
			if (getInitType() == InitType.CAN_KU) {
				sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
				sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
				if(shopId != null && !"".equals(shopId)) {
					sql += String.format("OR ck.ShopID='%s'\n",shopId);
				}
				sql += ")\n";
			} else {
				sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
				sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
				if (shopId != null && !"".equals(shopId)) {
					sql += String.format("OR bm.ShopID='%s'\n", shopId);
				}
				sql += ")\n";
			}
			sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bill.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
						
			executeUpdateSql(sql);
			reflashTbl();
		}
	}
	
	/**
	 * Deletes the single row under the table selection by its PID in slot 10, after a confirmation
	 * that names the goods.
	 */
	private class RmvGoodsAction extends AbstractAction {
		public RmvGoodsAction() {
			super(getMessage("InitSysBase.rmvGoods"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// The view row is used directly as an index into itemsInTbl; -1 means nothing is
			// selected and the action does nothing.
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			
			Object[] item = itemsInTbl.get(row);
			String itemName = (String)item[1];	
			Integer itemPid = (Integer)item[10];
			
			String tips = getMessageSource().getMessage("InitSysBase.rmvTips", new String[] {itemName});
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
				
			String sql = "DELETE FROM BeiPanWuPing\n";
			sql += String.format("WHERE PID = %d",itemPid);
						
			executeUpdateSql(sql);
			reflashTbl();
		}
	}
	
	/**
	 * Creates the opening-count bill for the selected scope. The checks run in order: the scope
	 * has no existing documents, the current date passes checkTimeVai, a current account period
	 * exists, and the user confirms.
	 */
	private class BeginInitAction extends AbstractAction {
		public BeginInitAction() {
			super(getMessage("InitSysBase.kscsh"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isUsing()) {
				return;
			}
			
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			
			// Continues only when checkTimeVai returns the SUCCESS constant; any other return is
			// shown to the user as the message.
			String tips = jianManager.checkTimeVai(new Date());
			if (tips != QiJianManager.SUCCESS) {
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}
			
			St_AccountPeriod curPeriod = jianManager.getCurPeriod();
			if (curPeriod == null) {
				tips = getMessage("InitSysBase.szkjqj");
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}
			
			tips = getMessageSource().getMessage("InitSysBase.initTips",
					new String[] {(String)cbScope.getSelectedItem()});
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
			
			String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// INSERT ... SELECT creates one bill per matching warehouse or department row, with
			// Finished 0 so it stays editable and QiChuPanDian 1 so every other query finds it. If
			// no row matches the name, nothing is inserted.
			String sql = "\nINSERT INTO PanDianDan\n";
			sql += "               (KaiShiShiJian\n";
			if (getInitType() == InitType.CAN_KU) {
				sql += "               ,CangKu\n";
			} else {
				sql += "               ,BuMen\n";
			}
			sql += "               ,JinBanRen\n";
			sql += "               ,ZhiDanRen\n";
			sql += "               ,Finished\n";
			sql += "               ,QiChuPanDian\n";
			sql += "               ,AccountPeriod)\n";
			sql += "SELECT GETDATE()\n";
			sql += "       ,PID\n";
			// The current staff name fills both the handler column and the maker column.
			sql += String.format("       ,'%s'\n", escapeSql(getUser().getStaffName()));
			sql += String.format("       ,'%s'\n", escapeSql(getUser().getStaffName()));
			sql += "       ,0\n";
			sql += "       ,1\n";
			sql += String.format("       ,%d\n", curPeriod.getPID());
			
			if (getInitType() == InitType.CAN_KU) {
				sql += "FROM Warehouse\n";
				sql += String.format("WHERE WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			} else {
				sql += "FROM Department\n";
				sql += String.format("WHERE DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			}
			sql += "AND (ISNULL(ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR ShopID='%s'\n",shopId);
			}
			sql += ")\n";
						
			executeUpdateSql(sql);

			// The reload finds the new bill with Finished 0 and so enables the goods buttons, the
			// table and the entry fields.
			reflashTbl();
		}
	}
	
	/**
	 * Audits the count: validates every row, confirms, closes the bill and creates the QCPD
	 * document, copies the rows into its change lines, then runs the bill handler on that
	 * document.
	 */
	private class ShenHeAction extends AbstractAction {
		public ShenHeAction() {
			super(getMessage("InitSysBase.shenHe"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!checkData()) {
				return;
			}
			
			String tips = getMessageSource().getMessage("InitSysBase.shenTips",
					new String[] {(String)cbScope.getSelectedItem()});
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"),
					JOptionPane.YES_NO_OPTION)) {
				return;
			}
			
			String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// A null PID means createQCPDD failed, logged its error and rolled back, so nothing
			// further is written.
			Integer billPID = createQCPDD();
			if (billPID == null) {
				return;
			}
			
			//创建库存明细
			String sql = "";
			// Each BeiPanWuPing row of the opening bill becomes one ShangPingBianDongDan line of
			// the new document. KuCunShuLiang and both prices are fixed at 0, PanDianDanJia fills
			// DanJia and JiBenDanJia, and ShiPanShuLiang fills three quantity columns.
			sql += "INSERT INTO ShangPingBianDongDan\n";
			sql += "       (CangKuYeWuDan\n";
			sql += "        ,BeiZhu\n";
			sql += "        ,DaLeiID\n";
			sql += "        ,DaLeiName\n";
			sql += "        ,XiaoLeiID\n";
			sql += "        ,XiaoLeiName\n";
			sql += "        ,DanJia\n";
			sql += "        ,DanWei\n";
			sql += "        ,GuiGe\n";
			sql += "        ,ID\n";
			sql += "        ,JiBenDanJia\n";
			sql += "        ,JiBenDanWei\n";
			sql += "        ,JiBenShuLiang\n";
			sql += "        ,JinE\n";
			sql += "        ,KuCunShuLiang\n";
			sql += "        ,Name\n";
			sql += "        ,NewPrice\n";
			sql += "        ,OldPrice\n";
			sql += "        ,ShangPingHao\n";
			sql += "        ,ShangPingMing\n";
			sql += "        ,ShiPanShuLiang\n";
			sql += "        ,ShuLiangHe)\n";
			
			sql += String.format("SELECT %d billPID\n", billPID);
			sql += "       ,'' beiZhu\n";
			sql += "       ,item.DaLeiID\n";
			sql += "       ,item.DaLeiName\n";
			sql += "       ,item.XiaoLeiID\n";
			sql += "       ,item.XiaoLeiName\n";
			sql += "       ,item.PanDianDanJia\n";
			sql += "       ,item.DanWei\n";
			sql += "       ,item.GuiGe\n";
			sql += "       ,item.BeiPanWuPingID\n";
			sql += "       ,item.PanDianDanJia\n";
			sql += "       ,item.DanWei\n";
			sql += "       ,item.ShiPanShuLiang\n";
			sql += "       ,item.ShiPanJinE\n";
			sql += "       ,0 kcsl\n";
			sql += "       ,item.BeiPanWuPingName \n";
			sql += "       ,0 newPrice\n";
			sql += "       ,0 oldPrice\n";
			sql += "       ,item.BeiPanWuPingID\n";
			sql += "       ,item.BeiPanWuPingName\n";
			sql += "       ,item.ShiPanShuLiang\n";
			sql += "       ,item.ShiPanShuLiang\n";
			
			sql += "FROM BeiPanWuPing item\n";		
			sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
			
			if (getInitType() == InitType.CAN_KU) {
				sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			} else {
				sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			}
			
			sql += "WHERE bill.QiChuPanDian = 1\n";
			if (getInitType() == InitType.CAN_KU) {
				sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));		
				sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
				if(shopId != null && !"".equals(shopId)) {
					sql += String.format("OR ck.ShopID='%s'\n",shopId);
				}
				sql += ")\n";
			} else {
				sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
				sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
				if(shopId != null && !"".equals(shopId)) {
					sql += String.format("OR bm.ShopID='%s'\n",shopId);
				}
				sql += ")\n";
			}
			sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bill.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
						
			//导入到这里时，仓库的库存未必有那么多。可能是负的
			executeUpdateSql(sql);
			
			//按整个单据更新库存明细
			getBillHandler().handle(billPID);
			// The reload reads Finished = 1, so only print stays enabled and the audited label is
			// shown.
			reflashTbl();
		}
	}
	
	/**
	 * Builds the report in the background and shows it in a modal viewer dialog.
	 */
	private class PrnAction extends AbstractAction {
		public PrnAction() {
			super(getMessage("InitSysBase.print"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Disabled while the worker runs so a second click cannot start another build; done
			// re-enables it whether or not a report was produced.
			printBtn.setEnabled(false);
			
			final SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
				JasperPrint jasperPrint;
				@Override
				protected Void doInBackground() throws Exception {
					jasperPrint = getJasperPrint();
					return null;
				}

				@Override
				protected void done() {
					printBtn.setEnabled(true);
					if (jasperPrint == null) {
						logger.error("jasperPrint is null");
						return;
					}

					// The dialog is modal, so it blocks until closed, and DISPOSE_ON_CLOSE
					// releases it afterwards.
					JRViewer jr = new JRViewer(jasperPrint);
					JDialog jf = new JDialog(owner);
					jf.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					jf.setModal(true);

					jf.add(jr);
					jf.setPreferredSize(new Dimension(850, 700));
					jf.pack();
					jf.setLocationRelativeTo(null);
					jf.setVisible(true);
				}
			};
			sw.execute();
		}
	}
	
	/**
	 * Serves itemsInTbl directly. The column count comes from colInfos, which holds six headers,
	 * so slots 6 to 10 of each row are never shown.
	 */
	private class TableModel extends AbstractTableModel{
		public int getColumnCount() {
			return colInfos.size();
		}
		
		public Class<?> getColumnClass(int columnIndex) {
			// Columns 3 to 5 report BigDecimal so that JTable's default number editor produces
			// BigDecimal values, which setValueAtSL and setValueAtDJ cast without checking.
			if (columnIndex >= 3) {
				return BigDecimal.class;
			}
			return String.class;
		}
		
		public String getColumnName(int column) {
			return colInfos.get(column);
		}
		
		@Override
		public int getRowCount() {
			return itemsInTbl.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			return itemsInTbl.get(row)[col];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Column 2 takes a unit string, column 3 writes slot 3 and column 4 writes slot 4; the
			// amount in column 5 is only derived, never set here.
			switch(columnIndex) {
			case 2:
				setValueAtDW(aValue,rowIndex,columnIndex);
				break;
			case 3:
				setValueAtSL(aValue,rowIndex,columnIndex);
				break;
			case 4:
				setValueAtDJ(aValue,rowIndex,columnIndex);
				break;
			default:
				break;
			}
			
		}
		
		/**
		 * Ignores null, stores the value in slot 3 and recomputes slot 5 as slot 3 times slot 4.
		 * For example 2.5 and 4.0 give 10.00; when slot 4 is null the amount becomes null.
		 */
		private void setValueAtSL(Object aValue, int rowIndex, int columnIndex) {
			if(aValue == null) {
				return;
			}
			
			BigDecimal bValue = (BigDecimal)aValue;
			Object[] item = itemsInTbl.get(rowIndex);
			item[3] = bValue;
			if (item[4] != null) {
				item[5] = bValue.multiply((BigDecimal)item[4]);
			} else {
				item[5] = null;
			}
			// Passing true marks the screen as editing: save is enabled while audit and the three
			// filter combo boxes are disabled, so the user has to save before auditing or changing
			// the view.
			updateSumJinE();
			fireTableDataChanged();
			setCompontentStatus(true);
		}
		
		/**
		 * Mirrors setValueAtSL with the slots swapped: stores slot 4 and multiplies it by slot 3
		 * into slot 5, clearing the amount when slot 3 is null.
		 */
		private void setValueAtDJ(Object aValue, int rowIndex, int columnIndex) {
			if(aValue == null) {
				return;
			}
			
			BigDecimal bValue = (BigDecimal)aValue;
			
			Object[] item = itemsInTbl.get(rowIndex);
			item[4] = bValue;
			if (item[3] != null) {
				item[5] = bValue.multiply((BigDecimal)item[3]);
			} else {
				item[5] = null;
			}
			
			updateSumJinE();
			fireTableDataChanged();
			setCompontentStatus(true);
		}

		/**
		 * Changing the unit does not touch the amount, so only this one cell is repainted.
		 */
		private void setValueAtDW(Object aValue, int rowIndex, int columnIndex) {
			if(aValue == null) {
				return;
			}
			
			String bValue = (String)aValue;			
			Object[] item = itemsInTbl.get(rowIndex);
			item[2] = bValue;
		
			fireTableCellUpdated(rowIndex, columnIndex);
			setCompontentStatus(true);
		}
		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Columns 2 to 4 are editable, the same set the renderer paints white.
			return columnIndex == 2 || columnIndex == 3 || columnIndex == 4;
		}
	}
	
	@SuppressWarnings("serial")
	private JPanel createNorthPanel(){
		Dimension fixSize = ParaForInputBase.fixSizeForComponent;
		
		JLabel lScope = new JLabel();
		if (getInitType() == InitType.BU_MEM) {
			lScope.setText(getMessage("InitSysBase.bmmc"));
		} else {
			lScope.setText(getMessage("InitSysBase.ckmc"));
		}
		cbScope = new JComboBox();
		// Every filter leads to reflashTbl; the big-category combo box gets there indirectly by
		// repopulating cbGt in ItemListenerForGst.
		cbScope.addItemListener(new ItemListenerForScope());
		fixSize(cbScope,fixSize);
		
		JLabel lGst = new JLabel(getMessage("InitSysBase.gst"));
		cbGst = new JComboBox();
		fixSize(cbGst,fixSize);
		cbGst.addItemListener(new ItemListenerForGst());
		
		JLabel lGt = new JLabel(getMessage("InitSysBase.gt"));
		cbGt = new JComboBox();
		cbGt.addItemListener(new ItemListenerForGt());
		fixSize(cbGt,fixSize);
		
		// The checkbox reloads the table on every toggle, because the filter is applied only while
		// reflashTbl builds itemsInTbl.
		cbxWpwp = new JCheckBox(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				reflashTbl();
			}
		});
		cbxWpwp.setText(getMessage("InitSysBase.zxswpwp"));
		cbxWpwp.setHorizontalTextPosition(JCheckBox.LEFT);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0 , 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 3, 5, 0), 0, 0));
		
		pb.add(lScope);
		pb.add(cbScope);
		pb.add(lGst);
		pb.add(cbGst);
		pb.add(lGt);
		pb.add(cbGt);
		pb.add(cbxWpwp);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Places the table and the entry/total strip in the center and the button column to the east.
	 */
	private JPanel createCenterPanel(){
		JPanel panelTmp = new JPanel(new BorderLayout());
		panelTmp.add(createTablePanel(),BorderLayout.CENTER);
		panelTmp.add(createSumPanel(),BorderLayout.SOUTH);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(panelTmp,BorderLayout.CENTER);
		panel.add(createBtnPanel(),BorderLayout.EAST);
		
		return panel;
	}
		
	@SuppressWarnings("serial")
	private JPanel createTablePanel(){
		colInfos.add(getMessage("InitSysBase.wpbh"));
		colInfos.add(getMessage("InitSysBase.wpmc"));	
		colInfos.add(getMessage("InitSysBase.dw"));
		colInfos.add(getMessage("InitSysBase.dj"));
		colInfos.add(getMessage("InitSysBase.sl"));
		colInfos.add(getMessage("InitSysBase.je"));
	
		tableModel = new TableModel();
		
		table = new CommonTable(tableModel) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// The renderer is shared between cells, so the background is set in both branches;
				// setting it in only one would let one cell's color carry over to the next cell
				// painted.
				TableCellRenderer renderer = super.getCellRenderer(row, column);
				if (renderer instanceof DefaultTableCellRenderer) {
					DefaultTableCellRenderer defRenderer = (DefaultTableCellRenderer)renderer;
					if (column == 2 || column == 3 || column == 4) {
						defRenderer.setBackground(Color.white);
					} else {
						defRenderer.setBackground(Color.LIGHT_GRAY);
					}
				}
				return renderer;
			}
			
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// The unit editor is built anew each time editing starts, from the goods'
				// JiBenDanWei, DaDanWei and XiaoDanWei, skipping null or empty names; the row
				// bound check guards against a stale row index.
				if (column == 2 && row < itemsInTbl.size()) {
					Object[] item = itemsInTbl.get(row);
					
					String sql = "";
					sql += "SELECT JiBenDanWei\n";
					sql += "       ,DaDanWei\n";
					sql += "       ,XiaoDanWei\n";
					sql += "FROM Goods\n";
					sql += String.format("WHERE GoodsID = '%s'\n", escapeSql(item[0]));
					
					Object[] v = (Object[])executeSqlRetObj(sql);
					List<String> dws = new Vector<String>();
					dws.add((String)v[0]);
					dws.add((String)v[1]);
					dws.add((String)v[2]);
					
					JComboBox units = new JComboBox();
					for(String dw:dws) {
						if (dw == null || dw.equals("")) {
							continue;
						}
						units.addItem(dw);
					}
										
					return new DefaultCellEditor(units);
				}
				return super.getCellEditor(row, column);
			}
		};
		table.setRowSelectionAllowed(false);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table),BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		return panel;
	}
	
	/**
	 * Creates the buttons that setCompontentStatus enables or disables, and the large red label
	 * that shows the audited state.
	 */
	private JPanel createBtnPanel(){
		saveBtn = new JButton(new SaveAction());
		addGoodsBtn = new JButton(new AddGoodsAction());
		addAllGoodsBtn = new JButton(new AddAllGoodsAction());
		rmvGoodsBtn = new JButton(new RmvGoodsAction());
		rmvAllGoodsBtn = new JButton(new RmvAllGoodsAction());
		beginInitBtn = new JButton(new BeginInitAction());
		shenHeBtn = new JButton(new ShenHeAction());
		printBtn = new JButton(new PrnAction());
		
		labShenHe = new JLabel();
		labShenHe.setFont(new Font(CommonFunc.getComFontName(),Font.PLAIN,30));
		labShenHe.setHorizontalAlignment(JLabel.CENTER);
		labShenHe.setForeground(Color.red);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0 , 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(3, 3, 3, 3), 0, 0));
		
		pb.addLn(addGoodsBtn);
		pb.addLn(addAllGoodsBtn);
		pb.addLn(rmvGoodsBtn);
		pb.addLn(rmvAllGoodsBtn);
		
		// The second constraint set gives the label a vertical weight of 1.0, so spare height goes
		// to it and separates the goods buttons from the bill buttons.
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 0.0, 1.0 , 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(3, 3, 3, 3), 0, 0));
		pb.addLn(labShenHe);
		
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0 , 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(3, 3, 3, 3), 0, 0));

		pb.addLn(beginInitBtn);
		pb.addLn(saveBtn);
		pb.addLn(shenHeBtn);
		pb.addLn(printBtn);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		
		return panel;
	}
		
	/**
	 * Handles Enter in the goods ID field by looking the goods up, filling its name and suggested
	 * price, and moving focus to the price field.
	 */
	private class KeyLstForItemId extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			// keyTyped delivers Enter as the character '\n'; every other key is left to the text
			// field.
			if(e.getKeyChar() != '\n') {
				return;
			}		
			
			if("".equals(tfItemID.getText())) {
				String tips = getMessage("InitSysBase.qntxwpbh");
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}		
			
			String sql = "\n";
			sql += "SELECT GoodsName\n";
			sql += "       ,GoodsID\n";
			sql += "FROM Goods\n";
			// The input is matched against either the goods ID or the barcode column TiaoMa, with
			// single quotes doubled.
			sql += String.format("WHERE GoodsID = '%s'\n",tfItemID.getText().replace("'", "''"));
			sql += String.format("      OR TiaoMa = '%s'\n",tfItemID.getText().replace("'", "''"));
			
			Object[] v = (Object[])executeSqlRetObj(sql);
			
			// No match shows the not-found message, clears the ID field and returns focus to it.
			if(v == null) {
				String tips = getMessageSource().getMessage("InitSysBase.bczwpbh",
						new String[] {tfItemID.getText()});
				JOptionPane.showMessageDialog(owner, tips);
				tfItemID.setText("");
				tfItemID.requestFocusInWindow();
				return;
			}
			
			String itemName = (String)v[0];
			String itemID = (String)v[1];
			
			tfItemName.setText(itemName);
			
			// The suggested price comes from the bill handler for the QCPD type and is rounded
			// half-even to two places, so 3.145 shows 3.14 and 3.155 shows 3.16; no price leaves
			// the field empty.
			Map<String, BigDecimal> priceInfo = getBillHandler().getBasePrice(PiaoJuLeiXing.QCPD,itemID,null,null);
			BigDecimal price = priceInfo.get(itemID);
			
			if(price != null) {
				tfPrice.setText(price.setScale(2, RoundingMode.HALF_EVEN).toString());
			} else {
				tfPrice.setText("");
			}
			
			// The price text is selected so that typing replaces it.
			tfPrice.selectAll();
			tfPrice.requestFocusInWindow();
		}
	}
		
	/**
	 * Handles Enter in the price field: repeats the goods lookup, then requires the goods to be in
	 * the table and the price to be positive before moving focus to the quantity field. Nothing is
	 * written to the table here.
	 */
	private class KeyLstForPrice extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if(e.getKeyChar() != '\n') {
				return;
			}		
			
			if("".equals(tfItemID.getText())) {
				String tips = getMessage("InitSysBase.qntxwpbh");
				JOptionPane.showMessageDialog(owner, tips);
				tfItemID.setText("");
				tfItemName.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();
				return;
			}		
			
			String sql = "\n";
			sql += "SELECT GoodsName\n";
			sql += "       ,GoodsID\n";
			sql += "FROM Goods\n";
			sql += String.format("WHERE GoodsID = '%s'\n",tfItemID.getText().replace("'", "''"));
			sql += String.format("      OR TiaoMa = '%s'\n",tfItemID.getText().replace("'", "''"));
			
			Object[] v = (Object[])executeSqlRetObj(sql);
			
			if(v == null) {
				String tips = getMessageSource().getMessage("InitSysBase.bczwpbh",
						new String[] {tfItemID.getText()});
				JOptionPane.showMessageDialog(owner, tips);
				tfItemID.setText("");
				tfItemName.setText("");
				tfPrice.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();
				return;
			}
			
			String itemName = (String)v[0];
			String itemID = (String)v[1];
						
			// itemIdToIdx covers only visible rows, so goods missing from the bill or hidden by
			// the filters both produce the message asking the user to add the goods first.
			Integer row = itemIdToIdx.get(itemID);
			if(row == null) {
				String tips = getMessageSource().getMessage("InitSysBase.qnxtjwp",
						new String[] {itemName});
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}
			
			BigDecimal price = null;
			try {
				// Any text Double.valueOf cannot parse, including an empty field, clears the price
				// and puts focus back on it.
				price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
			} catch(Exception ex) {
				tfPrice.setText("");
				tfPrice.requestFocusInWindow();
				return;
			}
			
			// compareTo returning anything but 1 means the price is zero or negative, so inputs
			// such as 0 or -3 are rejected.
			if(price == null || price.compareTo(BigDecimal.ZERO) != 1) {
				tfPrice.setText("");
				tfPrice.requestFocusInWindow();
				return;
			}
			
			tfSpsl.setText("");
			tfSpsl.requestFocusInWindow();
		}
	}
		
	/**
	 * Handles Enter in the quantity field: repeats the lookup and price checks, parses the
	 * quantity, then writes both values into the table row and clears the strip for the next
	 * goods.
	 */
	private class KeyLstForSpsl extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			if(e.getKeyChar() != '\n') {
				return;
			}		
			
			if("".equals(tfItemID.getText())) {
				String tips = getMessage("InitSysBase.qntxwpbh");
				JOptionPane.showMessageDialog(owner, tips);
				tfItemID.setText("");
				tfItemName.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();
				return;
			}		
			
			String sql = "\n";
			sql += "SELECT GoodsName\n";
			sql += "       ,GoodsID\n";
			sql += "FROM Goods\n";
			sql += String.format("WHERE GoodsID = '%s'\n",tfItemID.getText().replace("'", "''"));
			sql += String.format("      OR TiaoMa = '%s'\n",tfItemID.getText().replace("'", "''"));
			
			Object[] v = (Object[])executeSqlRetObj(sql);
			
			if(v == null) {
				String tips = getMessageSource().getMessage("InitSysBase.bczwpbh",
						new String[] {tfItemID.getText()});
				JOptionPane.showMessageDialog(owner, tips);
				tfItemID.setText("");
				tfItemName.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();
				return;
			}
			
			String itemName = (String)v[0];
			String itemID = (String)v[1];
						
			Integer row = itemIdToIdx.get(itemID);
			if(row == null) {
				String tips = getMessageSource().getMessage("InitSysBase.qnxtjwp",
						new String[] {itemName});
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}
			
			BigDecimal price = null;
			try {
				price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
			} catch(Exception ex) {
				tfPrice.setText("");
				tfPrice.requestFocusInWindow();
				return;
			}
			
			if(price == null || price.compareTo(BigDecimal.ZERO) != 1) {
				tfPrice.setText("");
				tfPrice.requestFocusInWindow();
				return;
			}
			
			BigDecimal sl = null;
			try {
				// Any parseable number is accepted here, including zero or negatives; checkData
				// rejects those when auditing.
				sl = BigDecimal.valueOf(Double.valueOf(tfSpsl.getText()));
			} catch(Exception ex) {
				tfSpsl.setText("");
				tfSpsl.requestFocusInWindow();
				return;
			}
			
			if(sl == null) {
				tfSpsl.setText("");
				tfSpsl.requestFocusInWindow();
				return;
			}
			
			// Writing through the table model keeps the amount, total and control states in step.
			// The price goes to column 3 and the quantity to column 4, so 2.5 and 4 leave 10.00 in
			// the amount.
			tableModel.setValueAt(price,row,3);
			tableModel.setValueAt(sl,row,4);
			
			// Clears all four fields and returns focus to the ID field for the next goods.
			tfItemID.setText("");
			tfItemName.setText("");
			tfPrice.setText("");
			tfSpsl.setText("");
			tfItemID.requestFocusInWindow();
		}
	}
		
	/**
	 * Builds the entry strip with fixed 94 by 20 fields: goods ID, read-only name, price and
	 * quantity, chained by the Enter listeners, followed by the read-only total.
	 */
	private JPanel createSumPanel(){		
		Dimension size =new Dimension(94,20);
		
		JLabel lItemId = new JLabel(getMessage("InitSysBase.wpbh"));
		tfItemID = new JTextField();
		fixSize(tfItemID,size);
		
		tfItemID.addKeyListener(new KeyLstForItemId());

		JLabel lItemName = new JLabel(getMessage("InitSysBase.wpmc"));
		tfItemName = new JTextField();
		tfItemName.setEditable(false);
		fixSize(tfItemName,size);
		
		JLabel lSpsl = new JLabel(getMessage("InitSysBase.spsl"));
		tfSpsl = new JTextField();
		fixSize(tfSpsl,size);
		tfSpsl.addKeyListener(new KeyLstForSpsl());
		
		JLabel lPrice = new JLabel(getMessage("InitSysBase.dj"));
		tfPrice = new JTextField();
		fixSize(tfPrice,size);
		tfPrice.addKeyListener(new KeyLstForPrice());
		
		JLabel lSum = new JLabel(getMessage("InitSysBase.jinESum"));
		tfSum = new JTextField();
		tfSum.setEditable(false);
		fixSize(tfSum,size);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0 , 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(3, 3, 3, 1), 0, 0));		
		
		pb.add(lItemId);
		pb.add(tfItemID);
		pb.add(lItemName);
		pb.add(tfItemName);
		pb.add(lPrice);
		pb.add(tfPrice);
		pb.add(lSpsl);
		pb.add(tfSpsl);
		pb.addHorizontalGlue();
		pb.add(lSum);
		pb.add(tfSum);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Checks every row in allItems, hidden ones included; the first row with a non-positive or
	 * null slot 4, then slot 3, is named in a message and the check returns false.
	 */
	private Boolean checkData() {
		for (int i = 0; i < allItems.size(); i++) {
			Object[] item = allItems.get(i);
			String itemName = (String)item[1];
			BigDecimal dj = (BigDecimal)item[3];
			BigDecimal sl = (BigDecimal)item[4];
			
			if (sl == null || sl.compareTo(BigDecimal.ZERO) != 1) {
				String tips = getMessageSource().getMessage("InitSysBase.slwt", 
						new String [] {itemName});
				JOptionPane.showMessageDialog(owner, tips);
				return false;
			}
			
			if (dj == null || dj.compareTo(BigDecimal.ZERO) != 1) {
				String tips = getMessageSource().getMessage("InitSysBase.djwt", 
						new String [] {itemName});
				JOptionPane.showMessageDialog(owner, tips);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads the opening bill's Finished flag for the scope and sets every control from it and from
	 * the editing flag.
	 */
	private void setCompontentStatus(Boolean editing) {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "";
		sql += "\nSELECT bill.Finished\n";
		sql += "FROM PanDianDan bill\n";
				
		if (getInitType() == InitType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sql += "WHERE bill.QiChuPanDian = 1\n";
		if(getInitType() == InitType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		}
		sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sql += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sql += ")\n";
				
		// Finished is read as a Byte; null means the scope has no opening bill yet.
		Byte billFinished = (Byte)executeSqlRetObj(sql);
		
		cbGst.setEnabled(!editing);
		cbGt.setEnabled(!editing);		
		cbScope.setEnabled(!editing);		
		// With no bill only the begin button is enabled; with Finished 0 the goods buttons, entry
		// fields and table are usable; with Finished 1 only print stays on and the audited label
		// shows.
		addGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		addAllGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		rmvGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		rmvAllGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		tfItemID.setEnabled(billFinished != null && billFinished == 0);
		tfSpsl.setEnabled(billFinished != null && billFinished == 0);
		tfPrice.setEnabled(billFinished != null && billFinished == 0);
		table.setEnabled(billFinished != null && billFinished == 0);
		
		// Save needs unsaved edits and audit needs none, so after any edit the user must save
		// before auditing.
		beginInitBtn.setEnabled(billFinished == null);
		saveBtn.setEnabled(billFinished != null && billFinished == 0 
				&& editing);
		shenHeBtn.setEnabled(billFinished != null && billFinished == 0 
				&& !editing);
		printBtn.setEnabled(billFinished != null);
		
		if (billFinished != null && billFinished == 1) {
			labShenHe.setText(getMessage("InitSysBase.ysh"));
		} else {
			labShenHe.setText("");
		}
	}
	
	/**
	 * Adds the slot 5 amounts of the visible rows, skipping nulls, and shows the result in the
	 * default locale's currency format.
	 */
	private void updateSumJinE() {
		BigDecimal sum = BigDecimal.ZERO;
		for(Object[] item:itemsInTbl) {
			BigDecimal je = (BigDecimal)item[5];
			if(je == null) {
				continue;
			}
			sum = sum.add(je);
		}
		tfSum.setText(NumberFormat.getCurrencyInstance().format(sum));
	}

	/**
	 * Doubles single quotes for embedding in an SQL string literal, so it's becomes it''s; a null
	 * value becomes the text null.
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Produces a quoted, escaped literal or the bare keyword NULL, so a missing unit is stored as
	 * NULL rather than as text.
	 */
	private static String sqlStrOrNull(String value) {
		return value == null ? "NULL" : String.format("'%s'", escapeSql(value));
	}

	/**
	 * Runs three statements in one transaction: marks the opening bill finished, inserts the QCPD
	 * warehouse document for the scope, and reads back that document's PID, which it returns.
	 */
	private Integer createQCPDD() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sqlUpdatePDD = "";	
		
		// Finished = 1 is what setCompontentStatus reads as audited, and WanChengShiJian records
		// when.
		sqlUpdatePDD += "UPDATE PanDianDan\n";
		sqlUpdatePDD += "SET Finished = 1\n";
		sqlUpdatePDD += "     ,WanChengShiJian = GETDATE()\n";
		
		sqlUpdatePDD += "FROM PanDianDan bill\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sqlUpdatePDD += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlUpdatePDD += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sqlUpdatePDD += "WHERE bill.QiChuPanDian = 1\n";
		if (getInitType() == InitType.CAN_KU) {
			sqlUpdatePDD += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
			sqlUpdatePDD += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlUpdatePDD += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sqlUpdatePDD += ")\n";
		} else {
			sqlUpdatePDD += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
			sqlUpdatePDD += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlUpdatePDD += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sqlUpdatePDD += ")\n";
		}
		sqlUpdatePDD += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sqlUpdatePDD += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sqlUpdatePDD += ")\n";
		
		String sqlCreateQCPDD = "";
		sqlCreateQCPDD = "\nINSERT INTO CangKuYeWuDan\n";
		sqlCreateQCPDD += "       (AutoCreate\n";
		sqlCreateQCPDD += "        ,BmInOutFlag\n";
		sqlCreateQCPDD += "        ,CkInOutFlag\n";
		sqlCreateQCPDD += "        ,BuMen\n";
		sqlCreateQCPDD += "        ,CangKu\n";
		sqlCreateQCPDD += "        ,CangKuYeWuDanID\n";
		sqlCreateQCPDD += "        ,CangKuYeWuDanLeiXing\n";
		sqlCreateQCPDD += "        ,JinBanRen\n";
		sqlCreateQCPDD += "        ,GuoZhuangRen\n";
		sqlCreateQCPDD += "        ,GuoZhuanShiJian\n";
		sqlCreateQCPDD += "        ,KuaiPiaoShiJian\n";
		sqlCreateQCPDD += "        ,RefFlag\n";
		sqlCreateQCPDD += "        ,ZhiDanRen\n";
		sqlCreateQCPDD += "        ,ShenHe\n";
		sqlCreateQCPDD += "        ,Upload\n";
		sqlCreateQCPDD += "        ,ShouHuoFang)\n";
		
		sqlCreateQCPDD += "SELECT 0 AutoCreate\n";
		// A warehouse document sets the warehouse in/out flag to 1 and the department flag to 0; a
		// department document sets them the other way round.
		if (getInitType() == InitType.CAN_KU) {
			sqlCreateQCPDD += "       ,0 BmInOutFlag\n";
			sqlCreateQCPDD += "       ,1 CkInOutFlag\n";
		} else {
			sqlCreateQCPDD += "       ,1 BmInOutFlag\n";
			sqlCreateQCPDD += "       ,0 CkInOutFlag\n";
		}
		sqlCreateQCPDD += "       ,bill.BuMen\n";
		sqlCreateQCPDD += "       ,bill.CangKu\n";
		// createID runs its own query while the statements are being built, before the transaction
		// opens.
		sqlCreateQCPDD += String.format("       ,'%s' billID\n", createID());
		sqlCreateQCPDD += "       ,'QCPD' billType\n";
		sqlCreateQCPDD += "       ,bill.JinBanRen jbr\n";
		sqlCreateQCPDD += "       ,bill.JinBanRen gzr\n";
		sqlCreateQCPDD += "       ,GETDATE() gzsj\n";
		sqlCreateQCPDD += "       ,GETDATE() kpsj\n";
		sqlCreateQCPDD += "       ,'ZC' RefFlag\n";
		sqlCreateQCPDD += "       ,bill.ZhiDanRen\n";
		sqlCreateQCPDD += "       ,1\n";
		sqlCreateQCPDD += "       ,0\n";
		// The receiving party column is filled with the selected scope name.
		sqlCreateQCPDD += String.format("       ,'%s' shf\n", escapeSql(cbScope.getSelectedItem()));
		
		sqlCreateQCPDD += "FROM PanDianDan bill\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sqlCreateQCPDD += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlCreateQCPDD += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sqlCreateQCPDD += "WHERE bill.QiChuPanDian = 1\n";
		if (getInitType() == InitType.CAN_KU) {
			sqlCreateQCPDD += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			sqlCreateQCPDD += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlCreateQCPDD += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sqlCreateQCPDD += ")\n";
		} else {
			sqlCreateQCPDD += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
			sqlCreateQCPDD += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlCreateQCPDD += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sqlCreateQCPDD += ")\n";
		}
		sqlCreateQCPDD += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sqlCreateQCPDD += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sqlCreateQCPDD += ")\n";
		
		// Finds the QCPD document for the scope; setMaxResults(1) makes uniqueResult return one
		// PID even when several such documents match.
		String sqlGetPID = "";
		sqlGetPID += "SELECT bill.PID\n";
		sqlGetPID += "FROM CangKuYeWuDan bill\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sqlGetPID += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlGetPID += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sqlGetPID += "WHERE bill.CangKuYeWuDanLeiXing = 'QCPD'\n";
		if (getInitType() == InitType.CAN_KU) {
			sqlGetPID += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));
			sqlGetPID += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlGetPID += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sqlGetPID += ")\n";
		} else {
			sqlGetPID += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));					
			sqlGetPID += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sqlGetPID += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sqlGetPID += ")\n";
		}
		sqlGetPID += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sqlGetPID += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sqlGetPID += ")\n";
		
		// The session is opened here and closed in finally. Commit happens only after all three
		// statements succeed; any exception is logged, rolled back and ends in a null return.
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		
		try {
			session.createSQLQuery(sqlUpdatePDD).executeUpdate();
			
			session.createSQLQuery(sqlCreateQCPDD).executeUpdate();
			
			Integer billPid = (Integer)session.createSQLQuery(sqlGetPID).setMaxResults(1).uniqueResult();			
			session.getTransaction().commit();
			return billPid;
		} catch(Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
		} finally {
			session.close();
		}
		return null;
	}
	
	/**
	 * Builds the next QCPD document number for today from the highest existing one.
	 */
	private String createID() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		//编号规则：PY-YYMMDD-NNNN
		//YYMMDD为当天日期
		//NNNN在当天内自增，达到10000后从1重新开始
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());
		
		String sql = "";
		sql += "\nSELECT CangKuYeWuDanID\n";
		sql += "FROM CangKuYeWuDan\n";	
		sql += "WHERE CangKuYeWuDanLeiXing = 'QCPD'\n";
		// The doubled percent signs render as SQL wildcards, giving LIKE '%' + yyMMdd + '%', which
		// matches today's numbers.
		sql += String.format("         AND CangKuYeWuDanID LIKE '%%%s%%'\n", strDate);
		sql += "AND (ISNULL(ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sql += String.format("OR ShopID='%s'\n",shopId);
		}
		sql += ")\n";
		sql += "ORDER BY CangKuYeWuDanID DESC";
		
		// With the results ordered descending and the counter zero-padded to four digits, the
		// first value is the highest number issued today.
		String maxID = (String)executeSqlRetObj(sql);
		Integer idx = null;
		if(maxID == null) {
			idx = 1;
		} else {
			// Captures the digits after the second dash; PY-yyMMdd-0007 yields 7, so the new
			// number ends in 0008.
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
			Matcher m = pt.matcher(maxID);
			if(m.find()) {
				idx = Integer.valueOf(m.group(1)) + 1;
				// Wraps at 10000, so after 9999 the next number ends in 0001.
				idx = idx >= 10000 ? 1 : idx;
			}
		}
		
		return String.format("PY-%s-%04d", strDate, idx);
	}
	
	/**
	 * Adds goods rows to the scope's opening bill; goodsIDs is a pre-quoted ID list, or null for
	 * every goods not marked stopped.
	 */
	private void addGoods(String goodsIDs) {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "";
		sql += "SELECT bill.PID\n";
		sql += "FROM PanDianDan bill\n";
		
		if (getInitType() == InitType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		
		sql += "WHERE bill.QiChuPanDian = 1\n";
		if (getInitType() == InitType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));				
			sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR ck.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));					
			sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bm.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
		}
		sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
		if(shopId != null && !"".equals(shopId)) {
			sql += String.format("OR bill.ShopID='%s'\n",shopId);
		}
		sql += ")\n";
		
		Integer billPID = (Integer)executeSqlRetObj(sql);
		
		// Without an opening bill for the scope nothing is inserted, and the attempt is only
		// logged.
		if(billPID == null) {
			logger.error("billPID is null");
			return;
		}
		
		sql = "INSERT INTO BeiPanWuPing\n";
		sql += "               (BeiPanWuPingID, BeiPanWuPingName\n";
		sql += "                ,XiaoLeiID, XiaoLeiName\n";
		sql += "                ,DaLeiID, DaLeiName\n";
		sql += "                ,DanWei, GuiGe\n";
		sql += "                ,KuCunDanJia, KuCunJinE, KuCunShuLiang\n";
		sql += "                ,PanDianDanJia, ShiPanJinE, ShiPanShuLiang\n";
		sql += "                ,YinKuiJinE, YinKuiShuLiang,PanDianD)\n";
		
		sql += "SELECT g.GoodsID, g.GoodsName\n";
		sql += "       ,gt.GoodsTypeID, gt.GoodsTypeName\n";
		sql += "       ,gst.[ID], gst.[Name]\n";
		sql += "       ,g.JiBenDanWei, g.Sdandard\n";
		// Stock price comes from JiBenJiaGe with stock amount and quantity 0; the counted price
		// starts at JiBenJiaGe, while the counted amount and quantity and both gain/loss columns
		// start NULL, so new rows show as uncounted under the checkbox filter.
		sql += "       ,g.JiBenJiaGe,0,0\n";
		sql += "       ,g.JiBenJiaGe,NULL,NULL\n";
		sql += "       ,NULL,NULL,"+billPID+"\n";
		
		sql += "FROM Goods g\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		// Goods already on this bill are excluded, so adding the same goods twice does not
		// duplicate rows.
		sql += "WHERE g.GoodsID NOT IN (SELECT BeiPanWuPingID \n";
		sql += "                            FROM BeiPanWuPing\n";
		sql += String.format("                            WHERE PanDianD = %d)\n", billPID);
		
		if(goodsIDs != null) {
			sql += String.format("      AND g.GoodsID IN (%s)", goodsIDs);
		} else {
			sql += String.format("      AND g.TingYong <> 1", goodsIDs);
		}
		
		executeUpdateSql(sql);
	}
	
	/**
	 * Counts the CangKuYeWuDan and PanDianDan rows linked to the scope, with no QiChuPanDian
	 * filter, so any existing warehouse document or count bill blocks a new opening count and
	 * shows a message.
	 */
	private Boolean isUsing() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		List<String> billNames = new Vector<String>();
		billNames.add("FROM CangKuYeWuDan bill\n");
		billNames.add("FROM PanDianDan bill\n");
		
		List<String> sqls = new Vector<String>();		
		for(String billName:billNames) {
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += billName;
		
			if(getInitType() == InitType.CAN_KU) {
				sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
				sql += String.format("WHERE ck.WarehouseName = '%s'\n", escapeSql(cbScope.getSelectedItem()));			
				sql += "AND (ISNULL(ck.ShopID,'') = ''\n";
				if(shopId != null && !"".equals(shopId)) {
					sql += String.format("OR ck.ShopID='%s'\n",shopId);
				}
				sql += ")\n";
			} else {
				sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";			
				sql += String.format("WHERE bm.DepartmentName = '%s'\n", escapeSql(cbScope.getSelectedItem()));		
				sql += "AND (ISNULL(bm.ShopID,'') = ''\n";
				if(shopId != null && !"".equals(shopId)) {
					sql += String.format("OR bm.ShopID='%s'\n",shopId);
				}
				sql += ")\n";
			}
			sql += "AND (ISNULL(bill.ShopID,'') = ''\n";
			if(shopId != null && !"".equals(shopId)) {
				sql += String.format("OR bill.ShopID='%s'\n",shopId);
			}
			sql += ")\n";
			sqls.add(sql);
		}
	
		Integer ydwNum = 0;
		for(String sql:sqls) {
			// A null count is treated as zero; the two counts are summed and any total above zero
			// returns true.
			Integer num = (Integer)executeSqlRetObj(sql);
			if(num != null) {
				ydwNum += num;
			}			
		}
		
		if(ydwNum > 0) {
			String tips = getMessageSource().getMessage("InitSysBase.ckbmUsed", 
					new String[] {(String)cbScope.getSelectedItem()});
			JOptionPane.showMessageDialog(owner, tips);
			return true;
		}
								
		return false;
	}
	
	/**
	 * Ignores DESELECTED so a change of scope reloads the table once instead of twice.
	 */
	private class ItemListenerForScope implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			reflashTbl();
		}
	}
	
	/**
	 * Reloads the small-category list in the background for the chosen big category; the blank
	 * choice lists every small category.
	 */
	private class ItemListenerForGst implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			final String gstName = (String)e.getItem();
			SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>(){
				List<String> gts;
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "SELECT gt.[GoodsTypeName] \n";
					sql += "FROM GoodsType gt\n";
					sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
					if (!"".equals(gstName)) {
						sql += String.format("WHERE gst.[Name] = '%s'\n",escapeSql(gstName));
					}
					sql += "ORDER BY gt.[GoodsTypeID] ASC\n";
					
					gts = executeSqlRetList(sql);
					return null;
				}
				
				protected void done() {
					if (gts == null) {
						return;
					}
					// Restores the previous small category when it is still in the new list, and
					// falls back to the blank entry when there was none.
					Object curValue = cbGt.getSelectedItem();
					cbGt.removeAllItems();
					cbGt.addItem("");
					for (String s : gts) {
						cbGt.addItem(s);
					}
					if (curValue == null) {
						cbGt.setSelectedItem("");
					} else {
						cbGt.setSelectedItem(curValue);
					}
				};
			};
			sw.execute();
		}
	}
	
	/**
	 * Reloads the table on each newly selected small category and ignores the matching DESELECTED
	 * event.
	 */
	private class ItemListenerForGt implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if(e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			
			reflashTbl();
		}
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String str = getMessageSource().getMessage("InitSysBase.pddTitle", new String[] {(String)cbScope.getSelectedItem()});
		titleInfo.add(new Object[] {str,14});
		
		String dl = getMessage("QianBu");
		if (cbGst.getSelectedIndex() != 0) {
			dl = (String)cbGst.getSelectedItem();
		}
		String xl = getMessage("QianBu");
		if (cbGt.getSelectedIndex() != 0) {
			xl = (String)cbGt.getSelectedItem();
		}
		str = getMessageSource().getMessage("InitSysBase.pddTips1", new String[] {dl, xl});
		titleInfo.add(new Object[] {str, 9});
		str = getMessageSource().getMessage("InitSysBase.pddTips2", new String[] {sdfTime.format(new Date())});
		titleInfo.add(new Object[] {str, 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		
		int sumWidth = A4_PAR_COL_WIDTH;
		int width = sumWidth / 6;
		colsTmp.add(new DynamicReportBase.ColInfo("wpbh", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("wpmc", "", width, String.class));	
		colsTmp.add(new DynamicReportBase.ColInfo("dw", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("dj", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("sl", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("je", "", sumWidth - width * 5, BigDecimal.class));
	    
		for(DynamicReportBase.ColInfo c : colsTmp) {
			// Display names come from the same InitSysBase message keys as the table headers, so
			// the printed and on-screen columns match.
			c.dspName = getMessage(String.format("InitSysBase.%s",c.name));			
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();	
	}

	@Override
	protected String getReportSaveName() {
		return getMessageSource().getMessage("InitSysBase.pddTitle", new String[] {(String)cbScope.getSelectedItem()});
	}

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		List<Object[]> data = new Vector<Object[]>();
		for(Object[] v:itemsInTbl) {			
			data.add(new Object[]{
					v[0],v[1],v[2],v[3],v[4],v[5]
			});
		}
		
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	@Override
	protected void setReportSummary(JasperDesign jasperDesign,
			List<ColInfo> cols, String strSummaryCol) {
		
	}

	@Override
	protected Map<String, Object> getParaInReoprt() {
		return new HashMap<String, Object>();
	}
	
	/**
	 * The selected scope name is what every query filters on.
	 */
	private JComboBox cbScope;
	private JComboBox cbGst;
	private JComboBox cbGt;
	private JCheckBox cbxWpwp;
	
	private JButton saveBtn;
	private JButton addGoodsBtn;
	private JButton addAllGoodsBtn;
	private JButton rmvGoodsBtn;	
	private JButton rmvAllGoodsBtn;
	private JButton beginInitBtn;
	private JButton shenHeBtn;
	private JButton printBtn;
	private JLabel labShenHe;
	
	/**
	 * Table headers filled once by createTablePanel; their count sets the table's column count.
	 */
	private List<String> colInfos = new Vector<String>();	
	/**
	 * Rows currently shown, in table order; the table model, the entry listeners and the printout
	 * read it.
	 */
	private List<Object[]> itemsInTbl = new Vector<Object[]>();
	/**
	 * Every row of the opening bill regardless of filters; saveTblData and checkData work on this
	 * list. Visible rows are the same arrays, so table edits show up here too.
	 */
	private List<Object[]> allItems = new Vector<Object[]>();
	/**
	 * Goods ID to index in itemsInTbl, rebuilt on every reload; the key listeners use it to find
	 * the row to update.
	 */
	private Map<String,Integer> itemIdToIdx = new HashMap<String,Integer>();
	private CommonTable table;
	private TableModel tableModel;
	
	private JTextField tfItemID;
	private JTextField tfItemName;
	private JTextField tfSpsl;
	private JTextField tfPrice;
	private JTextField tfSum;
}
