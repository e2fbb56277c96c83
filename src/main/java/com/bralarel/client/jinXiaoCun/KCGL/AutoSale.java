/*
 * Turns dish sales within a business-date range into stock bills: it lists the goods that sold
 * dishes consume and, on request, posts them as warehouse or department bills and marks the sale
 * lines as transferred. Two tabs share one table and the isSubed flag, which switches every query
 * between untransferred and transferred lines; reflash runs that query on a SwingWorker and
 * replaces the data list that TableModel reads. A transfer groups the summed goods rows by
 * warehouse, department and flag, and checks stock-taking and stock levels for every group before
 * any bill is written. It then builds bills through genBill or genBillCk, passes each to the bill
 * handler and finally marks the lines through clean. Clearing marks lines without creating bills
 * and needs the ClearAutoSaleData right, held either by the logged-in user or by another user
 * confirmed in a modal dialog.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.GoodsSuperType;
import com.bralarel.framework.beans.GoodsType;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.beans.XiTionGuanLiYuan;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * 自动销售模块
 * <br>按营业日期范围查询销售菜品所对应的物品及数量，并转接为仓库或部门的单据
 */
public class AutoSale  extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "cangKuPanDian";
	}
	
	/**
	 * Builds the button panel before the table panel because the tab listener created in
	 * crtTblPanel uses btnZhuanJie and btnReflash, which crtBtnPanel creates; the export action
	 * needs the table, so it is attached last.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		
		contentPanel.add(crtBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(crtTblPanel(), BorderLayout.CENTER);
		
		// The export action is bound to the shared table model, so it exports whatever rows the
		// selected tab currently shows.
		btnExport.setAction(new ActionForExport(owner, table.getModel(), null));
	}
	
	
	/**
	 * Must run after init, because it reads the date fields made in crtBtns and casts the export
	 * button's action, which init sets.
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		
		String fileName = getTitle();
		SimpleDateFormat sdfTime= new SimpleDateFormat("yyyy-MM-dd");
		String beginDate = sdfTime.format(paraKaiShiShiJian.getValue());
		String endDate = sdfTime.format(paraJieShuShiJian.getValue());
		// Gives names such as "Title( 2-digit-free yyyy-MM-dd - yyyy-MM-dd )", meaning the title
		// followed by the start and end dates in brackets, for the exported file.
		fileName = String.format("%s( %s - %s )", fileName, beginDate, endDate);
		((ActionForExport)btnExport.getAction()).setExportFileName(fileName);
	}
	
	/**
	 * Queries on a background thread and swaps the result in on the event thread, so the UI stays
	 * responsive while the query runs.
	 */
	@Override
	public void reflash() {
		// 后台线程查询数据
		new SwingWorker<Void, Void>(){
			// Stays null when the query throws, which tells done() to empty the table instead of
			// keeping old rows.
			List<Object[]> dataTmp;
			
			@Override
			protected Void doInBackground() throws Exception {
				String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
				String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
				String sql = getAutoSaleGoodsInfoSql(strBegin, strEnd);
				// The ORDER BY is added here and not inside getAutoSaleGoodsInfoSql, because
				// getGoodsInfo embeds that SQL as a derived table, where SQL Server does not allow
				// ORDER BY without TOP.
				sql += "ORDER BY wp.GoodsID ASC\n";

				dataTmp = executeSqlRetList(sql);
				
				return null;
			}
			
			// Runs on the event thread, so it is safe to touch the table model and buttons here.
			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground, and it is shown to the user;
				// processing then continues with dataTmp still null.
				try {
					get();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(owner, e.getMessage());
				}
				if (null == dataTmp) {
					data.clear();
					tableModel.fireTableDataChanged();
					btnZhuanJie.setEnabled(false);
					btnClean.setEnabled(false);
					return;
				}
				
				// Replaces the list wholesale rather than copying into it, so TableModel
				// immediately reads the new rows.
				data = dataTmp;
				// Transfer and clear are offered only when the untransferred tab has rows; on the
				// transferred tab both stay disabled even when rows exist.
				if (data.isEmpty() || isSubed) {
					btnZhuanJie.setEnabled(false);
					btnClean.setEnabled(false);
				} else {
					btnZhuanJie.setEnabled(true);
					btnClean.setEnabled(true);
				}
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}
	
	/**
	 * All four date controls come from the same DateTimeChooser instance; the start and end values
	 * are read later by reflash, getGoodsInfo, clean and setTitle.
	 */
	protected void initShiJiaComp(){
		DateTimeChooser dateTime = new DateTimeChooser();
		labShiJianDuan = dateTime.getLabShiJianDuan();
		cbShiJianDuan = dateTime.getCbShiJianDuan();
		paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
		paraJieShuShiJian = dateTime.getParaJieShuShiJian();
	};
	
	/**
	 * Creates the controls and actions only; layout happens in crtBtnPanel, which calls this
	 * first.
	 */
	private void crtBtns() {
		initShiJiaComp();
		// Presets the chooser's period combo to its entry at index 2 before the first query reads
		// the dates.
		cbShiJianDuan.setSelectedIndex(2);
		btnReflash = new JButton(new ReflashAction());
		btnZhuanJie = new JButton(new ZhuanJieAction());
		btnClean = new JButton(new CleanAction());
		btnExport = new JButton();
	}
	
	/**
	 * Lays out two rows: the date filters with the export button, then transfer, clear, an
	 * 80-pixel gap and refresh.
	 */
	private JPanel crtBtnPanel(){
		crtBtns();
		fixSize(btnExport, ParaForInputBase.fixSizeForLable);
		fixSize(btnReflash, ParaForInputBase.fixSizeForLable);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.add(btnExport);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnZhuanJie);
		pb.addBlank();
		pb.add(btnClean);
		pb.add((JComponent) Box.createHorizontalStrut(80));
		pb.add(btnReflash);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		return panel;
	}
	
	/**
	 * Column keys are message keys; TableModel resolves them through getMessage, and their order
	 * must match the first eight columns of getAutoSaleGoodsInfoSql.
	 */
	private JTabbedPane crtTblPanel(){
		colNames.add("AutoSale.xsdh"	);
		colNames.add("AutoSale.xsrq"	);
		colNames.add("AutoSale.xsck"	);
		colNames.add("AutoSale.xsbm"	);
		colNames.add("AutoSale.wpbh"	);
		colNames.add("AutoSale.bpmc"	);
		colNames.add("AutoSale.dw"		);
		colNames.add("AutoSale.xssl"	);
		
		// Column 5, the goods name, keeps the default width.
		tableModel = new TableModel();
		table = new CommonTable(tableModel);
		
		table.setColWidth(0, 120);
		table.setColWidth(1, 110);
		table.setColWidth(2, 100);
		table.setColWidth(3, 100);
		table.setColWidth(4, 80);
		table.setColWidth(6, 50);
		table.setColWidth(7, 120);
		
		// A single table is shared by both tabs; a Swing component can have only one parent, so
		// the listener below moves it into whichever tab is selected.
		final JPanel paneWeiZhuanJie = new JPanel(new BorderLayout());
		paneWeiZhuanJie.setBorder(BorderFactory.createEtchedBorder());
		paneWeiZhuanJie.add(new JScrollPane(table), BorderLayout.CENTER);
		
		final JPanel paneYiZhuanJie = new JPanel(new BorderLayout());
		paneYiZhuanJie.setBorder(BorderFactory.createEtchedBorder());
		
		// The untransferred tab is added first, so index 0 means untransferred and any other index
		// means transferred.
		final JTabbedPane tabPane = new JTabbedPane();
		tabPane.add(getMessage("AutoSale.wzj" ), paneWeiZhuanJie);
		tabPane.add(getMessage("AutoSale.yzj" ), paneYiZhuanJie);
		
		// On every tab switch the old rows are dropped, isSubed is set for the new tab and a
		// refresh is fired, so the query reads the matching Subed state.
		tabPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Clears the rows at once so the previous tab's rows are not shown while the new
				// query runs.
				data.clear();
				tableModel.fireTableDataChanged();
				// Wrapping the table in a new JScrollPane moves it out of the other tab's scroll
				// pane; removeAll first discards the empty scroll pane left from the last visit.
				if (tabPane.getSelectedIndex() == 0) {// 未转接
					paneWeiZhuanJie.removeAll();
					paneWeiZhuanJie.add(new JScrollPane(table), BorderLayout.CENTER);
					isSubed = false;
				} else {// 已转接
					paneYiZhuanJie.removeAll();
					paneYiZhuanJie.add(new JScrollPane(table), BorderLayout.CENTER);
					isSubed = true;
				}
				
				// Disables transfer immediately; reflash's done() will keep it disabled while
				// isSubed is true.
				if (isSubed) {
					btnZhuanJie.setEnabled(false);
				}
				
				// doClick goes through ReflashAction, so the refresh follows the same path as the
				// button.
				btnReflash.doClick();
			}
		});
		
		return tabPane;
	}
	
	/**
	 * Used only for its checkKuCun stock check during transfer; it needs a module base, which
	 * setModuleBase passes on.
	 */
	private BuMenLingLiao buMenLingLiao = new BuMenLingLiao();
	
	
	@Override
	public void setModuleBase(ModuleBase moduleBase) {
		super.setModuleBase(moduleBase);
		
		// Keeps the helper in the same module context as this function item, so its stock checks
		// run against the same context.
		buMenLingLiao.setModuleBase(getModuleBase());
	}

	/**
	 * 转接
	 *    获取各个转接仓库和部门及这些仓库和部门对应的品种和数量
	 *    检查是否正在盘点以及库存是否足够
	 *    每个仓库\部门生成单据，最后将已转接的数据标记为已转接
	 */
	private boolean zhuanJie() {
		// Every group is checked in the first loop before any bill is created, so a stock-taking
		// or shortage in one group aborts the whole transfer with nothing written.
		List<Object[]> ckAndBmInfo = getCkBmGoodsInfo();
		
		//-- 检查仓库或部门是否正在盘点，以及库存是否足够
		for (Object[] entry : ckAndBmInfo) {
			Warehouse ck = (Warehouse)entry[0];
			RenShiBuMen bm = (RenShiBuMen)entry[1];
			
			// 正在盘点则中止转接
			if (zhenZaiPanDian(ck, bm, null)) {
				// zhenZaiPanDian has already shown the message; returning false lets
				// ZhuanJieAction re-enable itself without reporting success.
				return false;
			}
			
			// 检查每个商品的库存是否足够
			List<Object[]> goodsInfo = (List<Object[]>) entry[2];
			// Goods rows have the layout from getGoodsInfo: index 3 is the summed quantity and
			// index 5 is the goods name.
			for (Object[] goods : goodsInfo) {
				BigDecimal shuLiang	= (BigDecimal)goods[3];
				String goodsName	= (String)goods[5];
				// The unit passed to checkKuCun is the fixed string "default" for every row.
				String unit = "default";
				
				if (!buMenLingLiao.checkKuCun(goodsName, unit, shuLiang, ck, bm)) {
					return false;
				}
			}
		}
		
		//-- 转接
		for (Object[] entry : ckAndBmInfo) {
			// Second pass: each group becomes its own bill or bills, in the order of the group
			// map's keys.
			Warehouse ck = (Warehouse)entry[0];
			RenShiBuMen bm = (RenShiBuMen)entry[1];
			List<Object[]> goodsInfo = (List<Object[]>) entry[2];
			
			handleOneWarehouse(ck, bm, goodsInfo);
		}
		
		// Marks the sale lines in the date range as transferred only after all groups have been
		// handled, so the untransferred tab no longer lists them.
		clean();
		return true;
	}
	
	/**
	 * 返回仓库部门和商品的对应关系<br/>
	 * list的每一个元素Object[]代表一个仓库和部门的数据<br/>
	 * 	第一个元素Warehouse是仓库，第二个元素RenShiBuMen是部门，第三个元素List<Object[]>是这个仓库部门下的商品行<br/>
	 */
	private List<Object[]>	getCkBmGoodsInfo() {
		// Each element is {Warehouse, RenShiBuMen, List of goods rows}; handleOneWarehouse
		// branches on whether the first two are present.
		List<Object[]> ckAndBmInfo = new ArrayList<Object[]>();
		
		// Rows arrive already summed per warehouse, department, goods and SubBuMem flag.
		List<Object[]> goodsInfo = getGoodsInfo();
		Map<String, List<Object[]>> ckInfo = new HashMap<String, List<Object[]>>();
		// 将同一个仓库部门的品种放到一个列表里
		for (Object[] row : goodsInfo) {
			Integer ckPid = (Integer)row[0];
			Integer bmPid = (Integer)row[1];
			// The SubBuMem flag is part of the key, so the same warehouse and department with
			// flags 0 and 1 form two groups and two sets of bills.
			Byte isKjBm = (Byte)row[4];
			Integer intKjBm = 0;
			if (isKjBm == (byte)1) {
				intKjBm = 1;
			}
			
			// A missing PID formats as "null", giving keys such as "3_null_0" for a warehouse-only
			// group or "null_5_1" for a department-only one.
			String key = String.format("%d_%d_%d", ckPid, bmPid, intKjBm);
			List<Object[]> lst = ckInfo.get(key);
			if (null == lst) {
				lst = new Vector<Object[]>();
				ckInfo.put(key, lst);
			}
			
			lst.add(row);
		}
		
		// 构建数据结构
		for (String ckPidAndBmPid : ckInfo.keySet()) {
			// Only the first two key parts are read back; the flag part only separated the groups.
			String[] parts = ckPidAndBmPid.split("_");
			Integer ckPid=null, bmPid = null;
			// Integer.valueOf rejects the text "null", so a missing PID becomes -1 and the lookup
			// below runs with PID -1.
			try {
				ckPid = Integer.valueOf(parts[0]);
			} catch (Exception e) {
				ckPid = -1;
			}
			try {
				bmPid = Integer.valueOf(parts[1]);
			} catch (Exception e) {
				bmPid = -1;
			}
			
			Warehouse ck = null;
			RenShiBuMen bm = null;
			
			// Each group costs two bean loads, one per warehouse and one per department.
			String whereSql = String.format(" where PID = %d", ckPid);
			ck = (Warehouse)loadBean("Warehouse", whereSql);
			
			whereSql = String.format(" where PID = %d", bmPid);
			bm = (RenShiBuMen)loadBean("RenShiBuMen", whereSql);
			
			// The goods list stored in the map is passed on as is; handleOneWarehouse and
			// genBillCk later replace index 2 of each row with the loaded Goods.
			Object[] info = {ck, bm, ckInfo.get(ckPidAndBmPid)};
			ckAndBmInfo.add(info);
		}
		
		return ckAndBmInfo;
	}
	
	/**
	 * 检查仓库或部门当前是否正在盘点，是则提示并返回true
	 */
	public Boolean zhenZaiPanDian(Warehouse cangKu, Department bm, Warehouse diaoChuCangKu){
		// The third argument lets callers also check a transfer-out warehouse; this class always
		// passes null for it.
		String ckOrBmName = St_BillBase.getCurPanDianCkOrBmName(cangKu, bm, diaoChuCangKu);
		if (ckOrBmName == null){
			return false;
		}
		
		String tips = getMessageSource().getMessage("CangKuYeWuDan.ZZPD", new String[]{ckOrBmName});
		JOptionPane.showMessageDialog(owner, tips);
		return true;
	}
	
	
	/**
	 * Creates the bill for one group, fills it with one item per goods row, saves every item and
	 * hands the bill to the bill handler.
	 */
	private void handleOneWarehouse(Warehouse ck, RenShiBuMen bm, List<Object[]> goodsInfo){
		CangKuYeWuDan bill = null;
		
		// With both a warehouse and a department, genBillCk first writes and handles its own BMLYD
		// bill and then returns a second, department bill, which this method fills below; with
		// only one of them, genBill makes a single bill.
		if (null != ck && null != bm) {// 仓库转接
			bill = genBillCk(ck, bm, goodsInfo);
		} else {// 部门转接或仓库销售出库
			bill = genBill(ck, bm);
		}
		
		
		// The bill is saved before items are added, so an item can reference it; a null bill skips
		// the group with only a log entry.
		if (null == bill) {
			logger.error("genBill fail");
			return;
		}
		
		// Builds a quoted, comma-separated list such as 'G01','G02' for getBasePrice.
		String goodsIDs = "";
		for (Object[] row : goodsInfo) {
			//-- 将商品ID替换成Goods对象
			Goods goods = null;
			String goodsId = null;
			// genBillCk has already replaced index 2 with a Goods object, so the cast succeeds
			// there; on the genBill path index 2 is still the GoodsID string and the cast throws,
			// so the catch reads it as a string.
			try {
				goods = (Goods)row[2];
				goodsId = goods.getGoodsID();
			} catch (Exception e) {
				goodsId = (String)row[2];
			}
			
			if (goodsIDs.equals("")) {
				goodsIDs = String.format("'%s'", goodsId);
			} else {
				goodsIDs += String.format(",'%s'", goodsId);
			}
			
			// Goods are reloaded by ID in either case, and the reloaded object replaces the row
			// entry used in the item loop.
			String whereSql = String.format(" where GoodsID = '%s'", goodsId);
			Goods g = (Goods)loadBean("Goods", whereSql);
			row[2] = g;
		}
		
		// Prices are looked up as BMLYD when a warehouse is present, otherwise as BMHLD for the
		// department; the map is keyed by GoodsID.
		Map<String, BigDecimal> prices = null;
		if (null != ck) {
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMLYD, goodsIDs, ck, null);
		} else { // 部门转接
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMHLD, goodsIDs, null, bm);
		}
		

		//-- 生成各个仓库部门的商品
		for (Object[] row : goodsInfo) {
			// Each item needs the goods' small type and its big type; both are read from the
			// reloaded Goods.
			Goods goods = (Goods)row[2];
			BigDecimal sl	= (BigDecimal)row[3];
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			
			item.setBeiZhu("");// 备注
			item.setDaLeiID(gst.getID());// 物品大类ID
			item.setDaLeiName(gst.getName());// 物品大类
			// DanJia takes the map value as is, while JiBenDanJia and JinE below use zero when the
			// price is missing.
			item.setDanJia(prices.get(goods.getGoodsID()));// 单价
			item.setDanWei(goods.getJiBenDanWei());// 单位
			item.setGuiGe(goods.getSdandard());// 规格
			item.setID(goods.getGoodsID());// 商品ID
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if (null == jiaGe) {
				jiaGe = BigDecimal.ZERO;
			}
			item.setJiBenDanJia(jiaGe);// 基本单价
			item.setJiBenDanWei(item.getDanWei());// 基本单位
			item.setJiBenShuLiang(sl);// 基本数量
			// For example, a base price of 3.5 and a quantity of 4 give an amount of 14.0; a
			// missing price gives 0.
			item.setJinE(jiaGe.multiply(sl));// 金额
			item.setKuCunShuLiang(BigDecimal.ZERO);// 库存数量
			item.setName(goods.getGoodsName());// 商品名称
			item.setNewPrice(BigDecimal.ZERO);// 调价后单价
			item.setOldPrice(BigDecimal.ZERO);// 调价前单价
			item.setShangPingHao(goods.getGoodsID());// 商品编码
			item.setShangPingMing(goods.getGoodsName());// 商品名称
			item.setShiPanShuLiang(BigDecimal.ZERO);// 实盘数量
			item.setShuLiangHe(sl);// 数量和
			item.setTiaoMa("");// 条码
			item.setXiaoLeiID(gt.getGoodsTypeID());// 物品小类ID
			item.setXiaoLeiName(gt.getGoodsTypeName());// 物品小类 
			
			// The item points to its bill and the bill lists the item, so both sides of the link
			// are set before the item is saved.
			item.setCangKuYeWuDan	(bill);
			
			bill.addShuanPingDan(item);
			saveOrUpdate(item);
		}
		
		//-- 交由单据处理器处理
		getBillHandler().handle(bill);
	}
	
	/**
	 * Makes a sales-out bill (XSCKD) for a warehouse-only group, or a BMHLD bill when a department
	 * is given; the bill is unposted, set to the current period and saved before it is returned.
	 */
	private CangKuYeWuDan genBill(Warehouse ck, RenShiBuMen bm){
		// The current accounting period comes from a QiJianManager given this item's message
		// source and session factory.
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(getSessionFactory());
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		
		CangKuYeWuDan bill = new CangKuYeWuDan();
		
		// This type is overwritten below whenever a department is present.
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.XSCKD);
		bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
		bill.setKuaiPiaoShiJian(new Date());
		bill.setRefFlag(ReferFlag.ZC);
		bill.setCangKuYeWuDanID(createID());
		bill.setAutoCreate(false);
		
		bill.setAccountPeriod(curPeriod);
		bill.setComments(getMessage("AutoSale.billComment"));
		
		// With a department the department flag is 1 and the warehouse flag 0; without one the
		// warehouse flag is 1 and the department flag 0.
		if (null != bm) {
			bill.setBmInOutFlag(1);
			bill.setCkInOutFlag(0);
			bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMHLD);
		} else {
			bill.setBmInOutFlag(0);
			bill.setCkInOutFlag(1);
		}
		
		bill.setCangKu(ck);
		bill.setBuMen(bm);
		
		// Saved here so the items created by the caller can reference a persisted bill.
		saveOrUpdate(bill);
		return bill;
	}
	
	/**
	 * For a group with both a warehouse and a department: writes a BMLYD bill with one item per
	 * goods row, hands it to the bill handler and then returns a new bill from genBill, which the
	 * caller fills again.
	 */
	private CangKuYeWuDan genBillCk(Warehouse ck, RenShiBuMen bm, List<Object[]> goodsInfo){
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(getSessionFactory());
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		
		CangKuYeWuDan bill = new CangKuYeWuDan();
		
		// BMLYD with a department flag of -1 and a warehouse flag of 1.
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMLYD);
		bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
		bill.setKuaiPiaoShiJian(new Date());
		bill.setRefFlag(ReferFlag.ZC);
		bill.setCangKuYeWuDanID(createID());
		bill.setAutoCreate(false);
		
		bill.setAccountPeriod(curPeriod);
		bill.setComments(getMessage("AutoSale.billComment"));
		
		// These flag values differ from those genBill sets for the bill this method returns.
		bill.setBmInOutFlag(-1);
		bill.setCkInOutFlag(1);
		
		bill.setCangKu(ck);
		bill.setBuMen(bm);
		
		saveOrUpdate(bill);
		
		String goodsIDs = "";
		// Here index 2 is always the GoodsID string and is replaced with the loaded Goods, which
		// is what lets handleOneWarehouse's cast succeed afterwards.
		for (Object[] row : goodsInfo) {
			String goodsId = (String)row[2];
			
			if (goodsIDs.equals("")) {
				goodsIDs = String.format("'%s'", goodsId);
			} else {
				goodsIDs += String.format(",'%s'", goodsId);
			}
			
			String whereSql = String.format(" where GoodsID = '%s'", goodsId);
			Goods g = (Goods)loadBean("Goods", whereSql);
			row[2] = g;
		}
		
		// ck is never null on this path, because handleOneWarehouse calls this method only with
		// both ck and bm present, so BMLYD prices are used.
		Map<String, BigDecimal> prices = null;
		if (null != ck) {
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMLYD, goodsIDs, ck, null);
		} else { // 部门转接
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMHLD, goodsIDs, null, bm);
		}
		
		// Builds the items the same way as handleOneWarehouse, with the same fallback to zero for
		// a missing price.
		for (Object[] row : goodsInfo) {
			Goods goods = (Goods)row[2];
			BigDecimal sl	= (BigDecimal)row[3];
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			
			item.setBeiZhu("");// 备注
			item.setDaLeiID(gst.getID());// 物品大类ID
			item.setDaLeiName(gst.getName());// 物品大类
			item.setDanJia(prices.get(goods.getGoodsID()));// 单价
			item.setDanWei(goods.getJiBenDanWei());// 单位
			item.setGuiGe(goods.getSdandard());// 规格
			item.setID(goods.getGoodsID());// 商品ID
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if (null == jiaGe) {
				jiaGe = BigDecimal.ZERO;
			}
			item.setJiBenDanJia(jiaGe);// 基本单价
			item.setJiBenDanWei(item.getDanWei());// 基本单位
			item.setJiBenShuLiang(sl);// 基本数量
			item.setJinE(jiaGe.multiply(sl));// 金额
			item.setKuCunShuLiang(BigDecimal.ZERO);// 库存数量
			item.setName(goods.getGoodsName());// 商品名称
			item.setNewPrice(BigDecimal.ZERO);// 调价后单价
			item.setOldPrice(BigDecimal.ZERO);// 调价前单价
			item.setShangPingHao(goods.getGoodsID());// 商品编码
			item.setShangPingMing(goods.getGoodsName());// 商品名称
			item.setShiPanShuLiang(BigDecimal.ZERO);// 实盘数量
			item.setShuLiangHe(sl);// 数量和
			item.setTiaoMa("");// 条码
			item.setXiaoLeiID(gt.getGoodsTypeID());// 物品小类ID
			item.setXiaoLeiName(gt.getGoodsTypeName());// 物品小类 
			
			item.setCangKuYeWuDan	(bill);
			
			bill.addShuanPingDan(item);
			
			saveOrUpdate(item);
		}
		
		//-- 交由单据处理器处理
		getBillHandler().handle(bill);
		// Since bm is non-null here, genBill returns a BMHLD bill with the department flag 1.
		return genBill(ck, bm);
	}

	/**
	 * True while the transferred tab is selected; getAutoSaleGoodsInfoSql uses it to filter on
	 * Subed, and reflash uses it to keep transfer and clear disabled.
	 */
	private boolean isSubed = false;
	/**
	 * The date controls below are filled in by initShiJiaComp.
	 */
	private JLabel labShiJianDuan;
	private JComboBox cbShiJianDuan;
	private ParaForInputBase paraKaiShiShiJian;
	private ParaForInputBase paraJieShuShiJian;
	private JButton btnReflash;
	private JButton btnZhuanJie;
	private JButton btnClean;
	private CommonTable table;
	private TableModel tableModel;
	private JButton btnExport;
	
	
	/**
	 * Both UNION ALL parts must keep the same column order: the first eight columns feed the
	 * table, and getGoodsInfo selects AutoSubWarehouse, AutoSubBuMem, GoodsID, sl, SubBuMem and
	 * GoodsName by name.
	 */
	private String getAutoSaleGoodsInfoSql(String strBegin, String strEnd){
		// Only rows whose ShopID is blank or equal to this shop are joined, in both parts.
		String shopID= QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "";
		
		// First part: goods taken from each dish's default goods mapping (CaiPYiWuP).
		sql += "--默认单位扣减\n";
		sql += "SELECT  xfd.XiaoFeiDanID \n";
		sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
		// Target rules, highest priority first: mapping flagged SubBuMen gives department only;
		// mapping with its own warehouse gives that warehouse; a serving department with
		// AutoSubBuMen gives department only; otherwise the sale line's warehouse.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN '' \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.WarehouseName \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN '' \n";
		sql += "             ELSE ck.WarehouseName END WarehouseName  \n";
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.DepartmentName \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN '' \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN bm.DepartmentName \n";
		sql += "             ELSE '' END DepartmentName               \n";
		sql += "       ,wp.GoodsID \n";
		sql += "       ,wp.GoodsName \n";
		sql += "       ,cpwp.DanWei \n";
		// The quantity is the non-billing amount when positive, otherwise the sold quantity, times
		// the unit ratio and the mapping quantity; for example 2 portions at ratio 1 with 0.25 per
		// portion gives 0.5.
		sql += "       ,CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0  \n";
		sql += "             THEN ISNULL(xfcp.NoBillingAmount,0) \n";
		sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang sl \n";
		sql += "        \n";
		// Must follow the same priority as the WarehouseName column, so a row shown under a
		// department carries a null warehouse PID.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN NULL \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.AutoSubWarehouse \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN NULL \n";
		sql += "             ELSE ck.PID END AutoSubWarehouse  \n";
		sql += "              \n";
		// The department PID is never null by these rules unless the chosen source is null;
		// getGoodsInfo drops rows where both PIDs are null.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.AutoSubBuMen \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN bm.PID \n";
		sql += "             WHEN cpbm.RenShiBuMen IS NOT NULL THEN cpbm.RenShiBuMen \n";
		sql += "             ELSE bm.PID END AutoSubBuMem     \n";
		// The flag comes from the mapping, then from the sale line, otherwise 0; getCkBmGoodsInfo
		// uses it to split groups.
		sql += "       ,ISNULL(cpwp.SubBuMen, ISNULL(xfcp.SubBuMen, 0)) SubBuMem   \n";
		sql += "FROM XiaoFeiCaiPingEx xfcp \n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		// CONVERT style 23 formats the business date as yyyy-mm-dd for display.
		sql += String.format("                          AND (ISNULL(xfd.ShopID,'') = '' OR xfd.ShopID = '%s')\n", shopID);
		sql += "LEFT JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID \n";
		sql += String.format("                          AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		// The INNER JOIN on the serving department drops sale lines whose serving department name
		// has no Prn_Department row.
		sql += "INNER JOIN Prn_Department cpbm ON cpbm.Name = xfcp.ChuPingBuMen \n";
		
		// With the profit-department option the department comes from the sale line's
		// AutoSubBuMem; without it, it is matched by the dish's big category name.
		if (spring.getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, Boolean.valueOf(false))){
			sql += "LEFT JOIN Department bm ON xfcp.AutoSubBuMem = bm.PID  \n";
		}else{
			sql += "LEFT JOIN Department bm ON dl.CaiPingDaiLeiName = bm.DepartmentName  \n";
		}
		sql += String.format("                          AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", shopID);
		
		// The mapping is joined with its own warehouse and department names; those names drive the
		// CASE columns above.
		sql += "INNER JOIN \n";
		sql += "(SELECT ck.WarehouseName,bm.DepartmentName,cpwp.* FROM CaiPYiWuP cpwp \n";
		sql += "LEFT JOIN Warehouse ck ON ck.PID=cpwp.AutoSubWarehouse \n";
		sql += String.format("                          AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		sql += "LEFT JOIN Department bm ON bm.PID=cpwp.AutoSubBuMen\n";
		sql += String.format("                          AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", shopID);
		sql += "                           ) cpwp ON cpwp.CaiP = cp.PID \n";
		sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
		// Both DATEDIFF tests are inclusive, so a business date equal to the start or end date is
		// included.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEnd);
		// The Subed filter makes each tab show only lines in its own transfer state.
		if (isSubed) {
			sql += "      AND ISNULL(xfcp.Subed,0) = 1\n";
		} else {
			sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
		}
		// Unless negative dish quantities are allowed, only positive consumption is listed.
		if (! QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)){
			sql += "      AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
			sql += "             THEN ISNULL(xfcp.NoBillingAmount,0)\n";
			sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang > 0\n";
		}
		// Sale lines sold in a unit that has its own goods mapping are left to the second part, so
		// their goods are not counted twice.
		sql += "      AND xfcp.DanWei NOT IN(SELECT cpdwjg.DanWeiMing\n";
		sql += "                             FROM DanWeiYiWuP dwwp\n";
		sql += "                             INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.PID = dwwp.CaiPDanWei\n";
		sql += "                             INNER JOIN CaiPing cpT ON cpT.PID = cpdwjg.CaiP\n";
		sql += "                             WHERE cpT.PID = cp.PID\n";
		sql += "                             )  --过滤掉设置单位物品的多单位\n";
		// Zero quantities are always excluded, whether or not negatives are allowed.
		sql += " \t  AND (CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0  \n";
		sql += " \t\t\t    THEN ISNULL(xfcp.NoBillingAmount,0) \n";
		sql += " \t\t\t    ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang) <> 0\n";
		// Second part: goods mapped to the specific unit a dish was sold in (DanWeiYiWuP).
		sql += "UNION ALL\n";
		sql += "--单位物品扣减\n";
		sql += "SELECT xfd.XiaoFeiDanID\n";
		sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq\n";
		// This part always deducts from the sale line's own warehouse, and the INNER JOIN drops
		// lines without one.
		sql += "       ,ck.WarehouseName\n";
		sql += "       ,NULL DepartmentName \n";
		sql += "       ,wp.GoodsID\n";
		sql += "       ,wp.GoodsName\n";
		sql += "       ,dwwp.DanWei\n";
		// Lines sold in another unit of the dish get 0 and are removed by the filter at the end of
		// this part.
		sql += "       ,CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n";
		sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
		sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
		sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
		sql += "             ELSE 0\n";
		sql += "             END * dwwp.ShuLiang sl\n";
		sql += "       ,xfcp.AutoSubWarehouse\n";
		sql += "       ,xfcp.AutoSubBuMem\n";
		sql += "       ,ISNULL(xfcp.SubBuMen, 0) SubBuMem\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("                          AND (ISNULL(xfd.ShopID,'') = '' OR xfd.ShopID = '%s')\n", shopID);
		// INNER JOIN here, unlike the LEFT JOIN in the first part, so lines with no matching
		// warehouse in this shop never reach this part.
		sql += "INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
		sql += String.format("                          AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n";
		sql += "INNER JOIN DanWeiYiWuP dwwp ON dwwp.CaiPDanWei = cpdwjg.PID\n";
		sql += "INNER JOIN Goods wp ON dwwp.Wup = wp.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEnd);
		if (isSubed) {
			sql += "      AND ISNULL(xfcp.Subed,0) = 1\n";
		} else {
			sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
		}
			// Same zero filter as the first part, applied to the unit-based quantity; this part
			// has no check for negative values.
			sql += "      AND CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n";
			sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
			sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
			sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
			sql += "             ELSE 0\n";
			sql += "             END * dwwp.ShuLiang <> 0 \n";
		// No ORDER BY is appended, so callers can add one or wrap the query.
		return sql;
	}
	
	/**
	 * Sums the quantities per warehouse, department, goods and SubBuMem flag; each row is
	 * {AutoSubWarehouse, AutoSubBuMem, GoodsID, sl, SubBuMem, GoodsName}.
	 */
	private List<Object[]> getGoodsInfo(){
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		String sql = "";
		// zhuanJie and getCkBmGoodsInfo read these columns by position, so their order must stay
		// as listed.
		sql += "SELECT temp.AutoSubWarehouse, temp.AutoSubBuMem, temp.GoodsID, SUM(temp.sl) sl, temp.SubBuMem, temp.GoodsName\n";
		sql += "FROM (\n";
		sql += getAutoSaleGoodsInfoSql(strBegin, strEnd);
		sql += ") AS temp\n";
		// Rows with no target warehouse and no target department are dropped, since no bill could
		// take them.
		sql += "WHERE temp.AutoSubWarehouse IS NOT NULL\n";
		sql += "OR temp.AutoSubBuMem IS NOT NULL\n";
		sql += "GROUP BY temp.AutoSubWarehouse, temp.AutoSubBuMem, temp.GoodsID, temp.SubBuMem, temp.GoodsName\n";
		return executeSqlRetList(sql);
	}
	
	/**
	 * Marks every sale line in the date range and shop that has goods to deduct as transferred, so
	 * it drops out of the untransferred tab; it is used both after a transfer and for a plain
	 * clear.
	 */
	private void clean(){
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		String shopID= QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "";
		// SQL Server's UPDATE ... FROM form, so the joins can restrict which XiaoFeiCaiPingEx rows
		// change.
		sql += "UPDATE XiaoFeiCaiPingEx\n";
		sql += "SET Subed = 1\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// The shop ID is bound through the ? parameter passed to executeUpdateSql.
		sql += "                          AND (ISNULL(xfd.ShopID,'') = '' OR xfd.ShopID = ?)\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "LEFT JOIN CaiPYiWuP cpwp ON cpwp.CaiP = cp.PID\n";
		sql += "LEFT JOIN Goods wp ON cpwp.Wup = wp.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEnd);
		// A line qualifies through a default goods mapping with a nonzero quantity or through a
		// goods mapping on the unit it was sold in.
		sql += "      AND ((wp.PID IS NOT NULL AND (xfcp.XiaoFeiShuLiang * xfcp.DanWeiBiLv * cpwp.ShuLiang) <> 0)\n";
		sql += "           OR EXISTS(SELECT 1 FROM CPDanWeiJiaGe cpdwjg\n";
		sql += "                     INNER JOIN DanWeiYiWuP dwwp ON dwwp.CaiPDanWei = cpdwjg.PID\n";
		sql += "                     WHERE cpdwjg.CaiP = cp.PID AND cpdwjg.DanWeiMing = xfcp.DanWei))\n";
		
		// The Subed state is not filtered, so lines already marked are simply set to 1 again.
		executeUpdateSql(sql, shopID);
	}
	
	
	/**
	 * Builds IDs of the form XC-yyMMdd-NNNN from today's date and the highest existing number for
	 * today.
	 */
	protected String createID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());
		String sql = "";
		// Descending order puts the highest sequence first; the zero padding keeps text order
		// equal to numeric order.
		sql +="\nSELECT CangKuYeWuDanID\n"; 
		sql +="FROM CangKuYeWuDan\n"; 
		sql +="WHERE CangKuYeWuDanID LIKE 'XC-%%'\n"; 
		sql += String.format("         AND CangKuYeWuDanID LIKE '%%%s%%'\n", strDate);
		sql +="ORDER BY CangKuYeWuDanID DESC";

		// The result is taken as the highest existing ID for today; null means none exists yet.
		String maxID = (String)executeSqlRetObj(sql);
		
		Integer idx = null;
		// The first bill of the day gets number 1.
		if (null == maxID) {
			idx = 1;
		} else {
			// The regex captures the trailing number; an ID ending in -0007 gives 8.
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)"); 
            Matcher m = pt.matcher(maxID); 
            if (m.find()){
            		idx = Integer.valueOf(m.group(1)) + 1;
            		// After 9999 the sequence wraps back to 1.
            		idx = idx >= 10000 ? 1 : idx;
            } 
		}
		
		
		// %04d pads to four digits, so 8 becomes 0008.
		return String.format("XC-%s-%04d", strDate, idx);
	}

	/**
	 * Refresh button; the tab listener also triggers it with doClick.
	 */
	private class ReflashAction extends AbstractAction {
		public ReflashAction(){
			super(getMessage("AutoSale.sx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			reflash();
		}
	}
	
	/**
	 * Asks for confirmation, then runs the transfer on the event thread, so the UI waits until
	 * every bill is written.
	 */
	private class ZhuanJieAction extends AbstractAction {
		public ZhuanJieAction(){
			super(getMessage("AutoSale.zj"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 提示是否转接
			String tips = getMessage("AutoSale.zjTips");
			int ret = JOptionPane.showConfirmDialog(
					owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
			);
			if (JOptionPane.YES_OPTION != ret) {// 选否
				return;
			}
			
			// Disables the action while the transfer runs and enables it again whether the
			// transfer succeeds or stops early.
			setEnabled(false);
			if (! zhuanJie()) {
				setEnabled(true);
				return;
			}
			setEnabled(true);
			
			// reflash only starts a background query, so the success message can appear before the
			// table is refreshed.
			tips = getMessage("AutoSale.zjSucc");
			reflash();
			JOptionPane.showMessageDialog(owner, tips);
		}
	}
	
	/**
	 * Clear marks the lines as transferred without creating any bill, so it asks for confirmation
	 * and needs the ClearAutoSaleData right.
	 */
	private class CleanAction extends AbstractAction {
		public CleanAction(){
			super(getMessage("AutoSale.qc"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			//-- 提示是否清除
			String tips = getMessage("AutoSale.cleanTips");
			int ret = JOptionPane.showConfirmDialog(
					owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
			);
			if (JOptionPane.YES_OPTION != ret) {// 选否
				return;
			}
			
			//--弹框密码验证
			String auth = getAuthenticator().checkTYQX(GlobalInfo.getInstance().getUser().getStaffID(), "ClearAutoSaleData");
			// The dialog is created once, on first use, and kept for later clears.
			if (null == comfirmDlg){
				comfirmDlg = new ComfirmDlg(owner);
				comfirmDlg.setMessageSource(getMessageSource());
				comfirmDlg.setAuthenticator(getAuthenticator());
				comfirmDlg.setSessionFactory(getSessionFactory());
				comfirmDlg.init();
			}
			// Resets the pass flag and user name before each use, so an earlier approval is never
			// reused.
			comfirmDlg.reflash();
			
			// The dialog is shown only when the logged-in user lacks the right.
			if (auth != Authenticator.SUCCESS){
				// The dialog is modal, so this call blocks until it is hidden, and isPassed is
				// read afterwards.
				comfirmDlg.setVisible(true);
				if (! comfirmDlg.isPassed()){
					return;
				}
			}
			
			//-- 清除老数据
			clean();
			
			tips = getMessage("AutoSale.cleanSucc");
			reflash();
			JOptionPane.showMessageDialog(owner, tips);
		}
		
		/**
		 * Lazily created in actionPerformed and reused for every later clear.
		 */
		private ComfirmDlg comfirmDlg;
		/**
		 * Modal dialog that asks for another user's name and password and passes only when that
		 * user exists, the password matches and that user has the ClearAutoSaleData right.
		 */
		public class ComfirmDlg extends PopDlgBase{
			
			public ComfirmDlg(Window owner) {
				super(owner);
			}

			/**
			 * Must be called once before the dialog is shown; it builds the three panels and
			 * centres the dialog on screen.
			 */
			public void init() {
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(createNorthPanel(), BorderLayout.NORTH);
				getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
				getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);
				
				setTitle(getMessage("AutoSale.ComfirmDlg.title"));
				
				// 根据窗口大小设置初始位置，屏幕中心
				setModal(true);
				// pack sizes the dialog to its panels before it is centred.
				this.pack();
				this.setLocationRelativeTo(null);
			}
			
			/**
			 * Called before every display; the password field is not cleared here, only after a
			 * failed check.
			 */
			public void reflash(){
				passed = false;
				userTf.setText("");
			}
			
			
			/**
			 * True only after CommitAction accepted a user; both Cancel and closing the dialog
			 * leave it false.
			 */
			public Boolean isPassed() {
				return passed;
			}
			

			/**
			 * A large red warning heading with three red tip lines below it.
			 */
			private JPanel createNorthPanel() {
				Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 38);
				JLabel topL = new JLabel(getMessage("Warning"));
				topL.setHorizontalAlignment(JLabel.CENTER);
				topL.setForeground(Color.RED);
				topL.setFont(font);
				topL.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
				
				PanelBuilder pb = new PanelBuilder();
				pb.setInsets(new Insets(0, 0, 0, 0));
				
				List<String> tipss = new Vector<String>();
				tipss.add("AutoSale.ComfirmDlg.tips1");
				tipss.add("AutoSale.ComfirmDlg.tips2");
				tipss.add("AutoSale.ComfirmDlg.tips3");
				
				font = new Font(CommonFunc.getComFontName(), Font.PLAIN, 15);
				for (String tips : tipss) {
					JLabel l = new JLabel(getMessage(tips));
					l.setHorizontalAlignment(JLabel.LEFT);
					l.setForeground(Color.RED);
					pb.addLn(l);
				}
				pb.addBlank();
				pb.addHorizontalGlue();
				
				JPanel pTmp = new JPanel();
				
				pb.doLayout(pTmp);
				
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(topL, BorderLayout.NORTH);
				panel.add(pTmp, BorderLayout.CENTER);
				
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				return panel;
			}

			/**
			 * The user name and password fields are created here and kept in fields for commit to
			 * read.
			 */
			private JPanel createCenterPanel() {
				
				JLabel tips = new JLabel(getMessage("AutoSale.ComfirmDlg.tips4"));
				
				JLabel lblUserName = new JLabel(getMessage("userName"));
				userTf = new JTextField();
				JLabel lblUserPassword = new JLabel(getMessage("pwd"));
				pwdPf = new JPasswordField();
				
				JPanel userNamePane = new JPanel(new BorderLayout());
				userNamePane.add(lblUserName, BorderLayout.WEST);
				userNamePane.add(userTf, BorderLayout.CENTER);
				JPanel userPwdPane = new JPanel(new BorderLayout());
				userPwdPane.add(lblUserPassword, BorderLayout.WEST);
				userPwdPane.add(pwdPf, BorderLayout.CENTER);
				
				PanelBuilder pb = new PanelBuilder();
				pb.setInsets(new Insets(3, 3, 3, 3));
				pb.addLn(tips);
				pb.addLn(userNamePane);
				pb.add(userPwdPane);
				pb.addHorizontalGlue();
				
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEtchedBorder());
				
				pb.doLayout(panel);
				
				return panel;
			}

			/**
			 * OK and Cancel buttons separated by horizontal glue.
			 */
			private JPanel createSouthPanel() {
				PanelBuilder pb = new PanelBuilder();
				pb.setInsets(new Insets(3, 3, 3, 3));
				
				// 提交和取消按钮
				pb.add(new JButton(new CommitAction()));
				pb.addHorizontalGlue();
				pb.add(new JButton(new CancelAction()));

				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEtchedBorder());
				
				pb.doLayout(panel);
				
				return panel;
			}
			
			/**
			 * Set only in the commit's done() after both the password and the permission checks
			 * pass.
			 */
			private Boolean passed = false;
			
			
			/**
			 * OK button: checks the entered credentials and the right asynchronously, and hides
			 * the dialog on success.
			 */
			private class CommitAction extends AbstractAction {
				public CommitAction() {
					super(getMessage("QueDing"));
				}

				@Override
				public void actionPerformed(ActionEvent arg0) {
					commit();
				}

				/**
				 * The user lookup runs on a SwingWorker; the checks and any message run in done()
				 * on the event thread.
				 */
				private void commit(){
					final String userName = userTf.getText();
					// An empty user name is rejected before any lookup.
					if (null == userName || userName.equals("")) {
						JOptionPane.showMessageDialog(
								AutoSale.this.owner, getMessage("LoginDlg.inputUserName"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
						userTf.requestFocus();
						return;
					}
					
					String pwd = pwdPf.getText();
					final String pwdFinal = pwd;
					// The password is copied into a final local so the anonymous worker can read
					// it.
					new SwingWorker<Void, Void>(){
						private XiTongYongHu user = null;
						
						@Override
						protected Void doInBackground() throws Exception {
							// 转义单引号，防止SQL注入
							String whereSql = String.format(" where staffID = '%s'", userName.replace("'", "''"));
							// Users are looked up by staffID; a missing user leaves user null,
							// which done() rejects.
							user = (XiTongYongHu)SpringContextAdapter.getInstance().loadBean("XiTongYongHu", whereSql);
							
							return null;
						}

						@Override
						protected void done() {
							// Rejects when no user exists, when a Staff user has a stored password
							// that differs from the input, or when an administrator's input
							// differs from Authenticator.genPwd of the name; a Staff user with no
							// stored password passes this test.
							if (null == user || 
									((user instanceof Staff) && null != user.getMiMa() && ! user.getMiMa().equals(pwdFinal)) ||
									((user instanceof XiTionGuanLiYuan) && ! Authenticator.genPwd(userName).equals(pwdFinal))
								) {
								JOptionPane.showMessageDialog(
										AutoSale.this.owner, getMessage("LoginDlg.invalidatePwd"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
								userTf.setText("");
								pwdPf.setText("");
								userTf.requestFocus();
							} else {
								// The permission is checked for the user who was entered, not the
								// logged-in one; on failure the dialog stays open with passed
								// still false.
								String auth = AutoSale.this.getAuthenticator().checkTYQX(user.getStaffID(), "ClearAutoSaleData");
								if (auth != Authenticator.SUCCESS){
									JOptionPane.showMessageDialog(AutoSale.this.owner, auth);
									return ;
								}
								//-- 检查成功，退出
								passed = true;
								// Hiding the modal dialog returns control to the setVisible call
								// in CleanAction.actionPerformed.
								setVisible(false);
							}
						}
					}.execute();
				}
			}
			
			/**
			 * Cancel hides the dialog without setting passed, so the clear is abandoned.
			 */
			private class CancelAction extends AbstractAction {
				public CancelAction(){
					super(getMessage("QuXiao"));
				}

				@Override
				public void actionPerformed(ActionEvent arg0) {
					setVisible(false);
				}
			}
			
			private JPasswordField pwdPf;
			private JTextField userTf;
		}
	}
	
	
	/**
	 * Reads straight from the shared data list; it holds no rows of its own and needs
	 * fireTableDataChanged after each change.
	 */
	private class TableModel extends AbstractTableModel {
		public TableModel(){
			super();
		}
		
		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public String getColumnName(int column) {
			String key = colNames.get(column);
			return getMessage(key);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Column 7 is the sold quantity; declaring it BigDecimal lets the table render and
			// sort it as a number.
			if (columnIndex == 7){// 销售数量
				return BigDecimal.class;
			}
			return String.class;
		}
		

		@Override
		public int getRowCount() {
			return data.size();
		}

		/**
		 * Query rows carry eleven columns, but only the first eight, matching colNames, are ever
		 * requested.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
	}
	
	
	
	/**
	 * Filled once by crtTblPanel; its size sets the table's column count.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Replaced by reflash and cleared on tab change; TableModel reads it directly.
	 */
	private List<Object[]> data = new Vector<Object[]>();

}
