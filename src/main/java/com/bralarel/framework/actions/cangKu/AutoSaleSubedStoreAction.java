/*
 * Turns the goods consumed by unprocessed consumption records in a date range into stock bills,
 * one per warehouse and department group, and marks those records as processed. execute opens its
 * own session and holds an exclusive lock on table Bi_Lock6 inside a transaction, then commits or
 * rolls back around executeInner. In zhuanJie, getGoodsInfo wraps the SQL from
 * getAutoSaleGoodsInfoSql to sum quantities, and getCkBmGoodsInfo groups those rows and loads
 * their Warehouse and RenShiBuMen beans. Every group is checked for running stock counts and for
 * enough stock before any bill is written. handleOneWarehouse then builds a CangKuYeWuDan with one
 * ShangPingBianDongDan per goods, passes it to StBillHandler.handle and records the bill ID in
 * ckPidToBillId or bmPidToBillId. cleanAutoSale reads those maps to stamp Subed and StrZF8 on the
 * source rows, and then clears them.
 */
package com.bralarel.framework.actions.cangKu;

import com.bralarel.framework.actions.ActionBase;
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
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.classic.Session;

public class AutoSaleSubedStoreAction extends ActionBase {
	/**
	 * Each call builds a new StBillHandler wired with this action's authenticator, message source
	 * and session factory, so no handler state carries over between calls; zhuanJie and
	 * handleOneWarehouse create one per stock check, price lookup or submit.
	 */
	private StBillHandler getBillHandler() {
		StBillHandler billHandler = new StBillHandler();
		
		billHandler.setAuthenticator(getAuthenticator());
		billHandler.setMessageSource(getMessageSource());
		billHandler.setSessionFactory(getSessionFactory());
		
		return billHandler;
	}
	
	@Override
	public String execute() {
		// The lock runs on its own session and transaction, opened here and closed in the finally
		// block on every path.
		Session sessionForLock = getSessionFactory().openSession();
		
		sessionForLock.beginTransaction();
		try {
			// TABLOCKX takes an exclusive table lock that SQL Server holds until this transaction
			// ends, so a second concurrent run blocks here until the first commits or rolls back;
			// list() is what actually executes the query.
			String sql = "SELECT * FROM Bi_Lock6 WITH (TABLOCKX);\n";			
			sessionForLock.createSQLQuery(sql).list();
			
			String ret = executeInner();
			// Committing only after executeInner returns keeps the lock held for the whole run.
			sessionForLock.getTransaction().commit();
			
			return ret;
		} catch (Exception e) {
			sessionForLock.getTransaction().rollback();
		} finally {
			sessionForLock.close();
		}
		
		return ERROR;
	}
	
	@Override
	public String executeInner() {				
		return SUCCESS;
	}
	
	/**
	 * Works in two passes. The first pass returns the first result that is not SUCCESS, which is
	 * either a running stock count for the group or too little stock for a goods, and it does so
	 * before any bill exists. Only when every group passes does the second pass write bills, after
	 * which cleanAutoSale marks the consumed records.
	 */
	private String zhuanJie() {
		// Clearing here means the maps hold only bill IDs from this run when cleanAutoSale reads
		// them.
		ckPidToBillId.clear();
		bmPidToBillId.clear();
		
		List<Object[]> ckAndBmInfo = getCkBmGoodsInfo();
		
		//先判断数量是否充足
		for (Object[] row : ckAndBmInfo) {
			Warehouse ck = (Warehouse)row[0];
			RenShiBuMen bm = (RenShiBuMen)row[1];
			
			// A null third argument means only the group's own warehouse and department are
			// compared with open stock counts.
			String ret = zhenZaiPanDian(ck, bm, null);			
			if (ret != SUCCESS) return ret;

			
			List<Object[]> goodsInfo = (List<Object[]>)row[2];
			
			for (Object[] goods : goodsInfo) {
				// Column 3 is the summed quantity sl and column 5 the GoodsName, following
				// getGoodsInfo's column order; stock is checked by goods name in the literal unit
				// "default".
				BigDecimal shuLiang = (BigDecimal)goods[3];
				String goodsName = (String)goods[5];
				String unit = "default";
				
				ret = getBillHandler().checkKuCun(goodsName, unit, shuLiang, ck, bm);
				if (ret != ActionBase.SUCCESS) {
					return ret;
				}
			}
		}
		
		
		for (Object[] row : ckAndBmInfo) {
			Warehouse ck = (Warehouse)row[0];
			RenShiBuMen bm = (RenShiBuMen)row[1];
			List<Object[]> goodsInfo = (List<Object[]>)row[2];			
			// Goods rows are rewritten in place during this call: the GoodsID string in column 2
			// is replaced by the loaded Goods bean.
			handleOneWarehouse(ck, bm, goodsInfo);
		}
		
		cleanAutoSale();
				
		return SUCCESS;
	}
	
	/**
	 * Groups the summed rows by warehouse PID, department PID and a 0/1 SubBuMem flag, and returns
	 * one {Warehouse, RenShiBuMen, rows} triple per group. Example: rows (3, 7, …, flag 1) and (3,
	 * 7, …, flag 0) give keys "3_7_1" and "3_7_0", so they form two groups and two bills even
	 * though the warehouse and department are the same.
	 */
	private List<Object[]> getCkBmGoodsInfo() {	
		List<Object[]> ckAndBmInfo = new ArrayList<Object[]>();
		
		List<Object[]> goodsInfo = getGoodsInfo();
		Map<String, List<Object[]>> ckInfo = new HashMap<String, List<Object[]>>();
				
		for (Object[] row : goodsInfo) {
			Integer ckPid = (Integer)row[0];
			Integer bmPid = (Integer)row[1];
			
			// Column 4 is SubBuMem; any value other than 1 is folded into 0, so the key carries
			// only two flag values.
			Byte isKjBm = (Byte)row[4];
			Integer intKjBm = 0;
			if (isKjBm == 1) intKjBm = 1;
			
			// A null PID formats as "null", for example "null_7_0", which the parsing below turns
			// into -1.
			String key = String.format("%d_%d_%d", ckPid, bmPid, intKjBm);			
			List<Object[]> lst = ckInfo.get(key);
			if (lst == null) {
				lst = new Vector<Object[]>();
				ckInfo.put(key, lst);
			}
			
			lst.add(row);
		}
				
		// HashMap iteration order is unspecified, so groups, and the bills made from them, are
		// processed in no fixed order.
		for (String ckPidAndBmPid : ckInfo.keySet()) {
			String[] parts = ckPidAndBmPid.split("_");
			
			Integer ckPid = null;
			// A part that cannot be parsed, such as the text "null" from a null PID, becomes -1
			// before the lookup.
			try {
				ckPid = Integer.valueOf(parts[0]);
			} catch (Exception e) {
				ckPid = -1;
			}
			
			Integer bmPid = null;			
			try {
				bmPid = Integer.valueOf(parts[1]);
			} catch (Exception e) {
				bmPid = -1;
			}
			
			Warehouse ck = null;
			RenShiBuMen bm = null;
			String whereSql = String.format(" where PID = %d", ckPid);
			// loadBean receives a raw WHERE fragment; for ckPid 3 it is " where PID = 3".
			ck = (Warehouse)loadBean("Warehouse", whereSql);
			
			whereSql = String.format(" where PID = %d", bmPid);
			bm = (RenShiBuMen)loadBean("RenShiBuMen", whereSql);
			
			// The list stored here is the same list that holds the group's rows, so later in-place
			// edits by handleOneWarehouse and genBillCk show through.
			Object[] info = new Object[]{ck, bm, ckInfo.get(ckPidAndBmPid)};
			ckAndBmInfo.add(info);
		}
		
		return ckAndBmInfo;
	}
	
	/**
	 * Lists the warehouse and department names of every PanDianDan with Finished = 0; the LEFT
	 * JOINs keep counts that have only one of the two, leaving the other name null.
	 */
	public List<Object[]> getPanDianing() {
		String sql = "";
		sql += "SELECT ck.WarehouseName \n";
		sql += "       , bm.DepartmentName \n";
		sql += "FROM PanDianDan bill\n";
		sql += "LEFT JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		sql += "LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "WHERE bill.Finished = 0\n"; //未完成
		
		return (List<Object[]>)executeSqlRetList(sql);
	}
	
	/**
	 * 判断是否在盘点中，返回当前的盘点组织名
	 */
	public String getCurPanDianCkOrBmName(Warehouse cangKu, Department bm, Warehouse diaoChuCangKu) {
		// Matching is by name, not by PID. A count that has a warehouse blocks only when its name
		// equals cangKu's or diaoChuCangKu's name. A count without a warehouse blocks only when
		// its department name equals bm's. Null arguments become "" before comparing.
		String panDianing = "";
		
		List<Object[]> bmOrCkName = getPanDianing();				
		// Null means no open stock count applies; the same null is returned when no row matches.
		if (bmOrCkName == null || bmOrCkName.isEmpty()) return null;
		
		String cangKuName = (cangKu == null ? "" : cangKu.getWarehouseName());
		String diaoChuCangKuName = (diaoChuCangKu == null ? "" : diaoChuCangKu.getWarehouseName());
		String buMenName = (bm == null ? "" : bm.getDepartmentName());
		
		// Example: open counts ("A", null) and (null, "D"), with cangKu named "B" and bm named
		// "D", skip the first row and return "D" from the second.
		for (Object[] row : bmOrCkName) {
			panDianing = "";
			if ((row[0] != null) && (!"".equals(row[0]))) {//仓库不为空，此时不能开单
				panDianing = (String)row[0];
				if (!diaoChuCangKuName.equals(row[0]) 
						&& !cangKuName.equals(row[0]))
					continue;
			} else {//仓库为空，按部门判断
				panDianing = (String)row[1];
				if (!buMenName.equals(row[1])) continue;
			}
			return panDianing;
		}
		
		return null;
	}	
	
	/**
	 * Turns a blocking stock count into the localized message CangKuYeWuDan.ZZPD with the name as
	 * its argument, or returns SUCCESS when none applies; zhuanJie returns any other result as the
	 * error text.
	 */
	public String zhenZaiPanDian(Warehouse cangKu, Department bm, Warehouse diaoChuCangKu) {
		String ckOrBmName = getCurPanDianCkOrBmName(cangKu, bm, diaoChuCangKu);
		
		if (ckOrBmName == null) return SUCCESS;
		
		return getMessageSource().getMessage("CangKuYeWuDan.ZZPD", new String[]{ckOrBmName}, Locale.getDefault());
	}
	
	/**
	 * Builds and submits the bill for one group. A group with a warehouse goes through genBillCk,
	 * which submits a bill of its own and returns a second one. A department-only group gets a
	 * bill from genBill with a fresh ID. The returned bill's ID is recorded for cleanAutoSale, one
	 * item per goods row is added and saved, and the bill is handed to StBillHandler.handle.
	 */
	private void handleOneWarehouse(Warehouse ck, RenShiBuMen bm, List<Object[]> goodsInfo) {
		CangKuYeWuDan bill = null; 
		if (ck != null) 
			bill = genBillCk(ck, bm, goodsInfo);
		else 
			bill = genBill(ck, bm, "");
		
		if (bill == null) {
			logger.error("genBill fail");
			return;
		}
		
		// Both maps receive the same bill ID when a group has both a warehouse and a department.
		if (ck != null) ckPidToBillId.put(ck.getPID(), bill.getCangKuYeWuDanID());
		if (bm != null) bmPidToBillId.put(bm.getPID(), bill.getCangKuYeWuDanID());
		
		String goodsIDs = "";
		for (Object[] row : goodsInfo) {
			Goods goods = null;
			String goodsId = null;
			
			// row[2] already holds a Goods bean if genBillCk converted it, and otherwise the
			// GoodsID string; in the second case the failed cast is what sends control into the
			// catch branch.
			try {
				goods = (Goods)row[2];
				goodsId = goods.getGoodsID();
			} catch (Exception e) {
				goodsId = (String)row[2];
			}
			
						
			// Builds a quoted, comma-separated ID list for getBasePrice; for example, IDs G1 and
			// G2 give 'G1','G2'.
			if (goodsIDs.equals("")) {
				goodsIDs = String.format("'%s'", goodsId);
			} else {
				goodsIDs += String.format(",'%s'", goodsId);
			}
			
			String whereSql = String.format(" where GoodsID = '%s'", goodsId);
			Goods g = (Goods)loadBean("Goods", whereSql);
			
			// The row is overwritten with the freshly loaded Goods, so the price loop below reads
			// column 2 as a bean.
			row[2] = g;
		}
		
		Map<String, BigDecimal> prices = null;
		if (ck != null) {
			// The price lookup type follows the branch: BMLYD with the warehouse, or BMHLD with
			// the department.
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMLYD, goodsIDs, ck, null);
		} else {
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMHLD, goodsIDs, null, bm);
		}
		
		for (Object[] row : goodsInfo) {
			Goods goods = (Goods)row[2];
			BigDecimal sl = (BigDecimal)row[3];
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			
			item.setBeiZhu("");
			item.setDaLeiID(gst.getID());
			item.setDaLeiName(gst.getName());
			// DanJia keeps null when no price was found, while JiBenDanJia and JinE fall back to
			// zero in that case.
			item.setDanJia(prices.get(goods.getGoodsID()));
			item.setDanWei(goods.getJiBenDanWei());
			item.setGuiGe(goods.getSdandard());
			item.setID(goods.getGoodsID());
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if (jiaGe == null) jiaGe = BigDecimal.ZERO;
			item.setJiBenDanJia(jiaGe);
			item.setJiBenDanWei(item.getDanWei());
			item.setJiBenShuLiang(sl);
			// The amount is unit price times quantity; for example, price 2.50 and quantity 4 give
			// JinE 10.00.
			item.setJinE(jiaGe.multiply(sl));
			item.setKuCunShuLiang(BigDecimal.ZERO);
			item.setName(goods.getGoodsName());
			
			item.setNewPrice(BigDecimal.ZERO);
			item.setOldPrice(BigDecimal.ZERO);
			item.setShangPingHao(goods.getGoodsID());
			item.setShangPingMing(goods.getGoodsName());
			item.setShiPanShuLiang(BigDecimal.ZERO);
			item.setShuLiangHe(sl);
			item.setTiaoMa("");
			item.setXiaoLeiID(gt.getGoodsTypeID());
			item.setXiaoLeiName(gt.getGoodsTypeName());
			item.setCangKuYeWuDan(bill);
			
			bill.addShuanPingDan(item);
			
			// Each item is saved as soon as it is linked to the bill, before the handler processes
			// the bill.
			saveOrUpdate(item);
		}
		
		getBillHandler().handle(bill);
	}
	
	/**
	 * Creates and saves a bill of type XSCKD when bm is null, or BMHLD with department-side flags
	 * when it is not. An empty or blank billId makes createID generate an ID; any other value is
	 * reused as given.
	 */
	private CangKuYeWuDan genBill(Warehouse ck, RenShiBuMen bm, String billId) {
		QiJianManager jianManager = new QiJianManager();
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		
		CangKuYeWuDan bill = new CangKuYeWuDan();
		// This type is overwritten below when bm is present, and createID runs after that step, so
		// the ID prefix matches the final type.
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.XSCKD);
		bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
		bill.setKuaiPiaoShiJian(new Date());
		bill.setRefFlag(ReferFlag.ZC);
		bill.setAutoCreate(false);
		
		bill.setAccountPeriod(curPeriod);
		bill.setComments(getMessage("AutoSale.billComment"));
		
		if (bm != null) {
			bill.setBmInOutFlag(1);
			bill.setCkInOutFlag(0);
			bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMHLD);
		} else {
			bill.setBmInOutFlag(0);
			bill.setCkInOutFlag(1);
		}
					
		// genBillCk passes its own bill's ID here, so the two bills it creates share one ID.
		if (isNull(billId)) {
			bill.setCangKuYeWuDanID(createID(bill.getCangKuYeWuDanLeiXing()));
		} else {
			bill.setCangKuYeWuDanID(billId);
		}
		
		bill.setCangKu(ck);
		bill.setBuMen(bm);
		
		saveOrUpdate(bill);
		
		return bill;
	}
	
	/**
	 * Null, empty and whitespace-only IDs all count as absent.
	 */
	private boolean isNull(String billId) {
		return (billId == null || billId.trim().equals(""));
	}
	
	/**
	 * Creates, fills and submits a BMLYD bill for warehouse ck, with CkInOutFlag 1 and BmInOutFlag
	 * -1. It then returns a new empty bill from genBill with the same ID, ck and bm, which
	 * handleOneWarehouse fills and submits. Along the way it swaps each row's GoodsID string for a
	 * loaded Goods bean, and handleOneWarehouse relies on that.
	 */
	private CangKuYeWuDan genBillCk(Warehouse ck, RenShiBuMen bm, List<Object[]> goodsInfo) {
		QiJianManager jianManager = new QiJianManager();
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		
		CangKuYeWuDan bill = new CangKuYeWuDan();
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMLYD);
		bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
		bill.setKuaiPiaoShiJian(new Date());
		bill.setRefFlag(ReferFlag.ZC);
		// The ID is set before saveOrUpdate so that the saved bill and the later genBill call both
		// use it.
		bill.setCangKuYeWuDanID(createID(bill.getCangKuYeWuDanLeiXing()));
		bill.setAutoCreate(false);
		
		bill.setAccountPeriod(curPeriod);
		bill.setComments(getMessage("AutoSale.billComment"));
		
		bill.setBmInOutFlag(-1);
		bill.setCkInOutFlag(1);
		bill.setCangKu(ck);
		bill.setBuMen(bm);
		
		saveOrUpdate(bill);
		
		String goodsIDs = "";
		for (Object[] row : goodsInfo) {
			// Column 2 is still a String at this point, because this method runs before
			// handleOneWarehouse touches the rows.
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
		
		Map<String, BigDecimal> prices = null;
		// handleOneWarehouse calls this method only with a non-null ck, so the BMLYD branch is the
		// one taken from there.
		if (ck != null) {
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMLYD, goodsIDs, ck, null);
		} else {
			prices = getBillHandler().getBasePrice(PiaoJuLeiXing.BMHLD, goodsIDs, null, bm);
		}
		
		for (Object[] row : goodsInfo) {
			Goods goods = (Goods)row[2];
			BigDecimal sl = (BigDecimal)row[3];
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			ShangPingBianDongDan item = new ShangPingBianDongDan();			
			item.setBeiZhu("");
			item.setDaLeiID(gst.getID());
			item.setDaLeiName(gst.getName());
			item.setDanJia(prices.get(goods.getGoodsID()));
			item.setDanWei(goods.getJiBenDanWei());
			item.setGuiGe(goods.getSdandard());
			item.setID(goods.getGoodsID());
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if (jiaGe == null) jiaGe = BigDecimal.ZERO;
			item.setJiBenDanJia(jiaGe);
			item.setJiBenDanWei(item.getDanWei());
			item.setJiBenShuLiang(sl);
			item.setJinE(jiaGe.multiply(sl));
			item.setKuCunShuLiang(BigDecimal.ZERO);
			item.setName(goods.getGoodsName());
			
			item.setNewPrice(BigDecimal.ZERO);
			item.setOldPrice(BigDecimal.ZERO);
			item.setShangPingHao(goods.getGoodsID());
			item.setShangPingMing(goods.getGoodsName());
			item.setShiPanShuLiang(BigDecimal.ZERO);
			item.setShuLiangHe(sl);
			item.setTiaoMa("");
			item.setXiaoLeiID(gt.getGoodsTypeID());
			item.setXiaoLeiName(gt.getGoodsTypeName());
			item.setCangKuYeWuDan(bill);
			
			bill.addShuanPingDan(item);
			
			saveOrUpdate(item);
		}
				
		// This first bill is submitted here with its items; the bill returned below starts with no
		// items.
		getBillHandler().handle(bill);
		
		return genBill(ck, bm, bill.getCangKuYeWuDanID());		
	}
	
	/**
	 * Chooses which consumption rows the first part of getAutoSaleGoodsInfoSql reads: false
	 * selects rows with Subed 0 or null, and true selects rows with Subed 1; the second UNION part
	 * always reads unprocessed rows.
	 */
	private boolean isSubed = false;		
	/**
	 * Supplies the QJCS manager whose g_ShowLiRunBuMen setting picks the department join in the
	 * query below.
	 */
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();
	/**
	 * Builds a two-part UNION ALL query that returns one row per consumed goods with the columns
	 * XiaoFeiDanID, yyrq, WarehouseName, DepartmentName, GoodsID, GoodsName, DanWei, sl,
	 * AutoSubWarehouse, AutoSubBuMem and SubBuMem; getGoodsInfo relies on both parts keeping this
	 * order. strBegin and strEnd are inserted as text into DATEDIFF bounds, and both days are
	 * included.
	 */
	public String getAutoSaleGoodsInfoSql(String strBegin, String strEnd) {
		String sql = "";
		
		//默认单位扣减
		sql += "--\u9ed8\u8ba4\u5355\u4f4d\u6263\u51cf\n";
		sql += "SELECT  xfd.XiaoFeiDanID \n";		
		sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
		
		// Order of precedence for the deduction target, repeated in the WHERE clause below: a
		// per-goods SubBuMen flag sends it to the goods' department, then a per-goods warehouse,
		// then the producing department's AutoSubBuMen flag sends it to the department, and
		// otherwise it goes to the record's own warehouse; the other name column stays blank.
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
		// The quantity uses NoBillingAmount when it is positive and XiaoFeiShuLiang otherwise,
		// scaled by DanWeiBiLv and the per-dish goods amount; for example, 3 servings with ratio 1
		// and 0.2 per serving give sl 0.6.
		sql += "       ,CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0  \n";
		sql += "             THEN ISNULL(xfcp.NoBillingAmount,0) \n";
		sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang sl \n";
		
		
		//xfcp.AutoSubWarehouse 没有取仓库ID，后面汇总的时候需要该项，所以用的仓库ID
		sql += "        \n";
		// The PID columns mostly follow the name columns. With a per-goods warehouse, however, the
		// department PID is still bm.PID, and the third case tests cpbm.RenShiBuMen instead of the
		// AutoSubBuMen flag, so a row can carry both a warehouse PID and a department PID.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN NULL \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.AutoSubWarehouse \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN NULL \n";
		sql += "             ELSE ck.PID END AutoSubWarehouse  \n";
		sql += "              \n";
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.AutoSubBuMen \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN bm.PID \n";
		sql += "             WHEN cpbm.RenShiBuMen IS NOT NULL THEN cpbm.RenShiBuMen \n";
		sql += "             ELSE bm.PID END AutoSubBuMem     \n";		
		// SubBuMem prefers the per-goods flag, then the record's own flag, then 0.
		sql += "       ,ISNULL(cpwp.SubBuMen, ISNULL(xfcp.SubBuMen, 0)) SubBuMem   \n";		
		sql += "FROM XiaoFeiCaiPingEx xfcp \n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += "LEFT JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID \n";
		sql += "INNER JOIN Prn_Department cpbm ON cpbm.Name = xfcp.ChuPingBuMen \n";
		// When g_ShowLiRunBuMen is on, the department comes from the record's AutoSubBuMem PID;
		// otherwise it is matched by the dish category name against DepartmentName.
		if (spring.getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false)) {
			sql += "LEFT JOIN Department bm ON xfcp.AutoSubBuMem = bm.PID  \n";
		} else {
			sql += "LEFT JOIN Department bm ON dl.CaiPingDaiLeiName = bm.DepartmentName  \n";
		}
		
		sql += "INNER JOIN \n";
		// The derived cpwp attaches warehouse and department names to each CaiPYiWuP row, and the
		// CASE expressions test those names for null.
		sql += "(SELECT ck.WarehouseName,bm.DepartmentName,cpwp.* FROM CaiPYiWuP cpwp \n";
		sql += "LEFT JOIN Warehouse ck ON ck.PID=cpwp.AutoSubWarehouse \n";
		sql += "LEFT JOIN Department bm ON bm.PID=cpwp.AutoSubBuMen) cpwp ON cpwp.CaiP = cp.PID \n";
		
		sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEnd);
		
		if (isSubed) {
			sql += "      AND ISNULL(xfcp.Subed,0) = 1\n";
		} else {
			sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
		}
		
		// Unless g_CaiPingShuLiangNengShuFuShu is on, only positive quantities are kept here; the
		// second part below drops only zero quantities.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
			sql += "      AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
			sql += "             THEN ISNULL(xfcp.NoBillingAmount,0)\n";
			sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang > 0\n";
		}
		
		// 过滤掉设置单位物品的多单位
		sql += "      AND xfcp.DanWei NOT IN(SELECT cpdwjg.DanWeiMing\n";
		sql += "                             FROM DanWeiYiWuP dwwp\n";
		sql += "                             INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.PID = dwwp.CaiPDanWei\n";
		sql += "                             INNER JOIN CaiPing cpT ON cpT.PID = cpdwjg.CaiP\n";
		sql += "                             WHERE cpT.PID = cp.PID\n";
		sql += "                             )  --\u8fc7\u6ee4\u6389\u8bbe\u7f6e\u5355\u4f4d\u7269\u54c1\u7684\u591a\u5355\u4f4d\n";
				
		// A row is kept only when at least one resolved name, warehouse or department, is
		// non-empty, so every row carries a deduction target.
		sql += "    AND( CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN '' \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.WarehouseName \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN '' \n";
		sql += "             ELSE ISNULL(ck.WarehouseName, '') END <> ''\n";
		sql += "     OR CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.DepartmentName \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN '' \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN bm.DepartmentName \n";
		sql += "             ELSE '' END <> '')\n";
				
				
		// The second part deducts the goods listed per unit in DanWeiYiWuP, which are the units
		// the first part excluded; it always targets the record's warehouse through an INNER JOIN
		// and leaves DepartmentName null.
		sql += "UNION ALL\n";
				
		sql += "--\u5355\u4f4d\u7269\u54c1\u6263\u51cf\n";
		sql += "SELECT xfd.XiaoFeiDanID\n";
		sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq\n";
		sql += "       ,ck.WarehouseName\n";
		sql += "       ,NULL DepartmentName \n";
		
		sql += "       ,wp.GoodsID\n";
		sql += "       ,wp.GoodsName\n";
		sql += "       ,dwwp.DanWei\n";
		// A unit's goods count only when the record was sold in that unit, and other units of the
		// same dish yield 0; for example, 2 sold in the matching unit at 0.5 per unit gives sl
		// 1.0.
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
		sql += "INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n";
		sql += "INNER JOIN DanWeiYiWuP dwwp ON dwwp.CaiPDanWei = cpdwjg.PID\n";
		sql += "INNER JOIN Goods wp ON dwwp.Wup = wp.PID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBegin);
		// This part reads only unprocessed rows, whatever isSubed is set to.
		sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEnd);

		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)) {
			sql += "      AND CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n";
			sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
			sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
			sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
			sql += "             ELSE 0\n";
			sql += "             END * dwwp.ShuLiang <> 0 \n";
		}
		
		return sql;
	}
	
	
	/**
	 * Sums sl per warehouse PID, department PID, GoodsID, SubBuMem and GoodsName over both parts
	 * for strBeginDate to strEndDate, keeping rows that have either PID; zhuanJie,
	 * getCkBmGoodsInfo and handleOneWarehouse index into columns 0 to 5 in this order. Example:
	 * two rows for goods G1 in warehouse 3 with sl 0.6 and 1.0 merge into one row with sl 1.6.
	 */
	public List<Object[]> getGoodsInfo() {
		String sql = "SELECT temp.AutoSubWarehouse, temp.AutoSubBuMem, temp.GoodsID, SUM(temp.sl) sl, temp.SubBuMem, temp.GoodsName\n";
		sql += "FROM (\n";
		sql += getAutoSaleGoodsInfoSql(strBeginDate, strEndDate);
		sql += ") AS temp\n";
		sql += "WHERE temp.AutoSubWarehouse IS NOT NULL\n";
		sql += "OR temp.AutoSubBuMem IS NOT NULL\n";
		sql += "GROUP BY temp.AutoSubWarehouse, temp.AutoSubBuMem, temp.GoodsID, temp.SubBuMem, temp.GoodsName\n";
		
		return executeSqlRetList(sql);
	}	
	
	/**
	 * Marks the period's unprocessed consumption rows as processed and stamps StrZF8 with the
	 * generated bill ID, using the warehouse match first and the department match otherwise.
	 */
	private void cleanAutoSale() {
		//仓库生成的到仓库，部门生成的到部门
		String ckSubSql = "SELECT -1 ckPid, '' billId\n";
		for (Integer ckPid : ckPidToBillId.keySet()) {
			String billId = ckPidToBillId.get(ckPid);
			
			ckSubSql += String.format("           UNION ALL SELECT %d ckPid, '%s' billId", ckPid, billId);
		}
		
		String bmSubSql = "SELECT -1 bmPid, '' billId\n";
		for (Integer bmPid : bmPidToBillId.keySet()) {
			String billId = bmPidToBillId.get(bmPid);
			bmSubSql += String.format("           UNION ALL SELECT %d bmPid, '%s' billId", bmPid, billId);
		}
		
		// The maps are cleared as soon as the SQL text is built, so the next run starts empty.
		ckPidToBillId.clear();
		bmPidToBillId.clear();
		
		String sql = "";
		sql += "UPDATE XiaoFeiCaiPingEx\n";
		sql += "SET Subed = 1\n";
		
		// A row that matches neither map gets a null StrZF8 but is still marked with Subed = 1.
		sql += "    ,StrZF8 = ISNULL(ckInfo.billId,bmInfo.billId)\n";

		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN CaiPYiWuP cpwp ON cpwp.CaiP = cp.PID\n";
		
		sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
		
		sql += String.format("LEFT JOIN (%s) ckInfo ON xfcp.AutoSubWarehouse = ckInfo.ckPid\n", ckSubSql);
		sql += String.format("LEFT JOIN (%s) bmInfo ON xfcp.AutoSubBuMem = bmInfo.bmPid\n", bmSubSql);
		
		sql += String.format("WHERE DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n", strBeginDate);
		sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n", strEndDate);
		// Rows whose quantity product is zero are left unmarked.
		sql += "      AND (xfcp.XiaoFeiShuLiang * xfcp.DanWeiBiLv * cpwp.ShuLiang) <> 0\n";
		sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
		
		executeUpdateSql(sql);
	}
	
	/**
	 * Generates the next bill ID for today and the given type. It finds the highest existing ID of
	 * that type containing today's yyMMdd date, adds one to the number after the second dash, and
	 * prefixes BL for BMLYD or BMHLD and XC for any other type. Example: a latest ID of
	 * XC-yyMMdd-0041 gives XC-yyMMdd-0042, and no existing ID gives 0001.
	 */
	protected String createID(PiaoJuLeiXing bt) {
		String billType = bt.toString();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());
		String sql = "";
		sql += "\nSELECT CangKuYeWuDanID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanLeiXing = '%s'\n", billType);		
		sql += String.format("         AND CangKuYeWuDanID LIKE '%%%s%%'\n", strDate);
		// Descending text order ranks the suffixes correctly because they are zero-padded to four
		// digits.
		sql += "ORDER BY CangKuYeWuDanID DESC";
		
		String maxID = (String)executeSqlRetObj(sql);
		Integer idx = null;
		if (maxID == null) {
			idx = 1;
		} else {			
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");			
			Matcher m = pt.matcher(maxID);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1)) + 1;
				
				// After 9999 the counter wraps back to 1.
				idx = (idx >= 10000) ? 1 : idx;
			}
		}
		
		// BMLYD and BMHLD IDs share the BL prefix, and every other type gets XC.
		if (billType.equals("BMLYD") || billType.equals("BMHLD")) {
			return String.format("BL-%s-%04d", strDate, idx);
		}
		
		return String.format("XC-%s-%04d", strDate, idx);
	}
	
	/**
	 * Inclusive date bounds for the consumption records, inserted as text into the queries built
	 * for getGoodsInfo and cleanAutoSale.
	 */
	private String strBeginDate = null;
	private String strEndDate = null;
	/**
	 * Bill IDs created in the current run, keyed by warehouse PID and by department PID;
	 * handleOneWarehouse fills them, and cleanAutoSale reads and then clears them.
	 */
	private Map<Integer, String> ckPidToBillId = new HashMap<Integer, String>();
	private Map<Integer, String> bmPidToBillId = new HashMap<Integer, String>();
}
