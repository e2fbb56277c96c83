/*
 * Deducts stock for the dishes on consumption bills that have not been deducted yet. It reads each
 * unprocessed dish row joined to the goods that dish consumes, then groups the rows by bill and,
 * within a bill, by warehouse, department and deduct-from-department flag. Each group is posted as
 * warehouse bills through StBillHandler, unless its warehouse or department is under stocktaking
 * or any goods is short. A posted group's dish rows get Subed = 1 so later runs skip them, while
 * skipped groups keep Subed = 0 and are retried on the next run. The whole run is serialized by an
 * exclusive lock on Bi_Lock6 taken in execute.
 */
package com.bralarel.framework.actions.cangKu;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.CangKuYeWuDan;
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
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.classic.Session;

public class AutoSale extends ActionBase {
	private String xfdId;
	
	@Override
	public String execute() {
		// A separate session exists only to hold the lock; the bill work in executeInner does not
		// run through this session.
		Session sessionForLock = getSessionFactory().openSession();
		sessionForLock.beginTransaction();
		try{
			// TABLOCKX takes an exclusive table lock that lasts until this transaction ends, so a
			// second run on another connection blocks here until the first commits or rolls back.
			String sql = "SELECT * FROM Bi_Lock6 WITH (TABLOCKX);\n";
			sessionForLock.createSQLQuery(sql).list();
			
			String ret = executeInner();
			// Committing after executeInner returns keeps the lock over the whole deduction pass.
			sessionForLock.getTransaction().commit();
			
			return ret;
		} catch (Exception e) {
			// Rolling back releases the lock; any exception from executeInner ends the pass, so
			// the bills after the failing one are left for a later run.
			sessionForLock.getTransaction().rollback();
			logger.error(StackTraceToString.getExceptionTrace(e));
			return ERROR;
		} finally {
			sessionForLock.close();
		}
	}

	@Override
	public String executeInner() {
		// The map is keyed by bill id and then by the warehouse_department_flag key built in
		// getBills; each bill's groups are handled independently by proBill.
		Map<String, Map<String,List<Object[]>>> billIdToGoods = getBills();
		for(String billId : billIdToGoods.keySet()){
			proBill(billId, billIdToGoods.get(billId));
		}
		
		return SUCCESS;
	}
	
	private Map<String, Map<String,List<Object[]>>> getBills(){
		// Every join below accepts a row whose ShopID is empty or equals this shop's id.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String sql = "";
		// Column layout shared by both UNION branches: 0 bill id, 1 goods id, 2 goods name, 3
		// unit, 4 quantity, 5 warehouse PID, 6 department PID, 7 deduct-from-department flag, 8
		// dish row PID, 9 dish id, 10 dish unit, 11 dish quantity.
		sql += "SELECT  xfd.XiaoFeiDanID \n";
		sql += "       ,wp.GoodsID \n";
		sql += "       ,wp.GoodsName \n";
		sql += "       ,cpwp.DanWei \n";
		// The quantity uses the non-billed amount when it is positive, otherwise the consumed
		// quantity, times the unit rate and the goods per dish; for example 2 × 1 × 0.5 gives 1.
		sql += "       ,CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0  \n";
		sql += "             THEN ISNULL(xfcp.NoBillingAmount,0) \n";
		sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang sl         \n";
		// Warehouse priority: none when the mapping deducts from a department, else the mapping's
		// warehouse, else none when the print department deducts from a department, else the dish
		// row's own warehouse.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen, 0) = 1 THEN NULL \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.AutoSubWarehouse \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN NULL \n";
		sql += "             ELSE ck.PID END AutoSubWarehouse                \n";
		// The department follows the same priority, falling back to the print department's linked
		// department.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.AutoSubBuMen \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN bm.PID \n";
		sql += "             WHEN cpbm.RenShiBuMen IS NOT NULL THEN cpbm.RenShiBuMen \n";
		sql += "             ELSE bm.PID END AutoSubBuMem     \n";
		// The flag is 1 when the mapping, the print department or the dish row asks for department
		// deduction, and 0 when the mapping names a warehouse.
		sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen, 0) = 1 THEN CONVERT(bit, 1) \n";
		sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN CONVERT(bit, 0) \n";
		sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN CONVERT(bit, 1) \n";
		sql += "             WHEN ISNULL(xfcp.SubBuMen,0) = 1 THEN CONVERT(bit, 1) \n";
		sql += "             ELSE CONVERT(bit, 0) END SubBuMen \n";
		sql += "       ,xfcp.PID\n";
		sql += "       ,xfcp.XiaFeiCaiPingID\n";
		sql += "       ,xfcp.DanWei\n";
		sql += "       ,xfcp.XiaoFeiShuLiang\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp \n";
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += String.format("                          AND (ISNULL(xfd.ShopID,'') = '' OR xfd.ShopID = '%s')\n", shopID);
		sql += "LEFT JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID \n";
		sql += String.format("                          AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		sql += "INNER JOIN Prn_Department cpbm ON cpbm.Name = xfcp.ChuPingBuMen \n";
		sql += "LEFT JOIN Department bm ON cpbm.RenShiBuMen = bm.PID  \n";
		sql += String.format("                          AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", shopID);
		// The mapping rows carry WarehouseName only when their warehouse belongs to this shop,
		// which is what the CASE tests above check.
		sql += "INNER JOIN (SELECT ck.WarehouseName\n";
		sql += "                   ,bm.DepartmentName\n";
		sql += "                   ,cpwp.* \n";
		sql += "            FROM CaiPYiWuP cpwp \n";
		sql += String.format("            LEFT JOIN Warehouse ck ON ck.PID=cpwp.AutoSubWarehouse AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		sql += String.format("            LEFT JOIN Department bm ON bm.PID=cpwp.AutoSubBuMen AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')) cpwp ON cpwp.CaiP = cp.PID \n", shopID);
		sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
		// Only rows not yet marked by cleanBill and with a positive deduction quantity are read.
		sql += "WHERE ISNULL(xfcp.Subed,0) = 0\n";
		sql += "      AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 THEN ISNULL(xfcp.NoBillingAmount,0)\n";
		sql += "               ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang > 0\n";
		if(!isNullStr(xfdId)){
		}
		// A dish row ordered in a unit that has its own goods mapping is left to the second
		// branch, so it is not deducted by both branches.
		sql += "      AND xfcp.DanWei NOT IN(SELECT cpdwjg.DanWeiMing\n";	//过滤设置单位物品的多单位
		sql += "                             FROM DanWeiYiWuP dwwp\n";
		sql += "                             INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.PID = dwwp.CaiPDanWei\n";
		sql += "                             INNER JOIN CaiPing cpT ON cpT.PID = cpdwjg.CaiP\n";
		sql += "                             WHERE cpT.PID = cp.PID\n";
		sql += "                             )  --过滤掉设置单位物品的多单位\n";
		
		// The second branch deducts the goods mapped to a dish's unit prices.
		sql += "UNION ALL\n";
		sql += "--单位物品扣减\n";
		sql += "SELECT xfd.XiaoFeiDanID\n";
		sql += "       ,wp.GoodsID\n";
		sql += "       ,wp.GoodsName\n";
		sql += "       ,dwwp.DanWei\n";
		// Only the unit price whose name equals the row's unit contributes; other units give 0,
		// e.g. ordering 3 "large" with 2 goods per large gives 6 for that price and 0 for the
		// rest.
		sql += "       ,CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n";
		sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
		sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
		sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
		sql += "             ELSE 0\n";
		sql += "             END * dwwp.ShuLiang sl\n";
		// This branch takes warehouse, department and flag straight from the dish row.
		sql += "       ,xfcp.AutoSubWarehouse\n";
		sql += "       ,xfcp.AutoSubBuMem\n";
		sql += "       ,ISNULL(xfcp.SubBuMen, 0) SubBuMem\n";
		sql += "       ,xfcp.PID\n";
		sql += "       ,xfcp.XiaFeiCaiPingID\n";
		sql += "       ,xfcp.DanWei\n";
		sql += "       ,xfcp.XiaoFeiShuLiang\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("                          AND (ISNULL(xfd.ShopID,'') = '' OR xfd.ShopID = '%s')\n", shopID);
		// The inner join drops rows whose warehouse is missing or outside this shop.
		sql += "INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
		sql += String.format("                          AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", shopID);
		sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		sql += "INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n";
		sql += "INNER JOIN DanWeiYiWuP dwwp ON dwwp.CaiPDanWei = cpdwjg.PID\n";
		sql += "INNER JOIN Goods wp ON dwwp.Wup = wp.PID\n";
		sql += "WHERE ISNULL(xfcp.Subed,0) = 0\n";
		// Unless the negative-quantity setting is on, zero-quantity rows from non-matching units
		// are removed; with it on they pass through and are posted with quantity 0.
		if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false)){
			sql += "      AND CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n";
			sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
			sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
			sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
			sql += "             ELSE 0\n";
			sql += "             END * dwwp.ShuLiang <> 0 \n";			
		}
		
		sql += "ORDER BY XiaoFeiDanID\n";
		
		List<Object[]> data = executeSqlRetList(sql);
		
		Map<String, Map<String,List<Object[]>>> billIdToGoods = new HashMap<String, Map<String,List<Object[]>>>();
		// Rows are bucketed into Vector lists under the bill id and then under the location key.
		for (Object[] v : data) {
			String billId = (String)v[0];
			Integer ckPid = (Integer)v[5];
			Integer bmPid = (Integer)v[6];
			Byte kjbm = (Byte)v[7];
			
			// A row with no warehouse is kept only when it deducts from a department.
			if(ckPid == null && kjbm != 1){
				continue; // 没有扣件仓库
			}
			
			Map<String, List<Object[]>> ckBmToGoods = billIdToGoods.get(billId);
			if(ckBmToGoods == null){
				ckBmToGoods = new HashMap<String, List<Object[]>>();
				billIdToGoods.put(billId, ckBmToGoods);
			}
			
			// Null ids print as "null", e.g. warehouse 3, no department, flag 0 gives "3_null_0".
			String ckBmKey = String.format("%d_%d_%d", ckPid, bmPid, kjbm);
			List<Object[]> goods = ckBmToGoods.get(ckBmKey);
			if(goods == null){
				goods = new Vector<Object[]>();
				ckBmToGoods.put(ckBmKey, goods);
			}
			
			goods.add(v);
		}
		
		return billIdToGoods;
	}
	
	private void proBill(String billId, Map<String, List<Object[]>> ckBmToGoods){
		for (String ckBmKey : ckBmToGoods.keySet()) {
			List<Object[]> goods = ckBmToGoods.get(ckBmKey);
			if(goods.isEmpty()){
				continue;
			}
			
			// All rows in a group share the key fields, so the first row supplies them.
			Object[] vFirst = goods.get(0);
			Integer ckPid = (Integer)vFirst[5];
			Integer bmPid = (Integer)vFirst[6];
			Byte kjbm = (Byte)vFirst[7];
			
			// Goods are not moved while a stocktake on the warehouse or department is open.
			if(zaiPanDian(ckPid, bmPid)){
				logger.error(String.format("消费单[%s],自动销售扣减仓库[%s]或部门[%s]正在盘点，不做处理", billId, ckPid, bmPid));
				continue;
			}
			
			//检查库存。库存数量不足不做出货处理
			String shuLiangBuZuGoodsName = "";
			// Totals per goods name accumulate, so a goods appearing in several rows is checked
			// against its running sum, not each row alone.
			Map<String, BigDecimal> xuYaoShuLiang = new HashMap<String, BigDecimal>();
			for (Object[] good : goods) {
				BigDecimal shuLiang = (BigDecimal)good[4];
				String goodsName = (String)good[2];
				BigDecimal heJi = xuYaoShuLiang.get(goodsName);
				heJi = (heJi == null) ? shuLiang : heJi.add(shuLiang);
				xuYaoShuLiang.put(goodsName, heJi);
				// Unless a goods' big or small unit column equals this text, checkKuCun falls back
				// to a rate of 1.0.
				String unit = "default";
				if(!checkKuCun(goodsName, unit, heJi, ckPid, bmPid))
					shuLiangBuZuGoodsName += ", " + goodsName;
			}
			
			// One short goods blocks the whole group, and its rows stay unmarked for a later run.
			if(!isNullStr(shuLiangBuZuGoodsName)){
				logger.error(String.format("消费单[%s],自动销售扣减仓库[%s]或部门[%s]中物品[%s]库存不足，不做处理", billId, ckPid, bmPid, shuLiangBuZuGoodsName));
				continue;
			}
			
			List<Integer> pids = new Vector<Integer>();
			List<Object[]> goodsInners = new Vector<Object[]>();
			for (Object[] v : goods) {
				String goodsId = (String)v[1];
				BigDecimal sl = (BigDecimal)v[4];
				Integer xfcpPid = (Integer)v[8];
				String xfcpID = (String)v[9];
				String xfcpUnit = (String)v[10];
				BigDecimal xfcpSL = (BigDecimal)v[11];
				
				pids.add(xfcpPid);
				
				// Inner layout: 0 warehouse, 1 department, 2 goods id (later replaced by the Goods
				// bean), 3 quantity, 4 flag, 5 dish row PID, 6 dish id, 7 dish unit, 8 dish
				// quantity.
				Object[] goodsInner = new Object[]{ckPid, bmPid, goodsId, sl, kjbm, xfcpPid, xfcpID, xfcpUnit, xfcpSL}; 
				goodsInners.add(goodsInner);
			}
			
			// Rows are marked only after the bills are handled, so an exception during handling
			// leaves them unmarked.
			handleOneWarehouse(ckPid, bmPid, goodsInners, billId);
			cleanBill(pids);
		}
		
		
	}
	
	//检查库存。返回库存是否足够
	public Boolean checkKuCun(String goodsName, String unit, BigDecimal shuLiang, Integer ckPid, Integer bmPid){
		// With neither a warehouse nor a department there is no stock to check, so it counts as
		// enough.
		if(ckPid == null && bmPid == null) return true;
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		String whereSql = String.format("    AND (ISNULL(kcqk.ShopID,'') = '' OR kcqk.ShopID = '%s')\n", shopId);
		String sql = "";
		// Warehouse stock is read when a warehouse is given; otherwise department stock is read.
		if(ckPid != null){
			sql += "SELECT kcqk.ShuLiang sl\n";
			sql += String.format("      ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n", unit);
			sql += "                   THEN g.BigUnitRate\n";
			sql += String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n", unit);
			sql += "                   THEN g.SmallUnitRate\n";
			sql += "              ELSE 1.0 END bl\n";
			sql += "FROM ShangPingKuCunQingKuang kcqk\n";
			sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql += String.format("WHERE kcqk.CangKu = %d\n", ckPid);
			sql += String.format("      AND g.GoodsName = '%s'\n", escapeSql(goodsName));
			sql += whereSql;
		}else{
			sql += "SELECT kcqk.ShuLiang sl\n";
			sql += String.format("       ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n", unit);
			sql += "                   THEN g.BigUnitRate\n";
			sql += String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n", unit);
			sql += "                   THEN g.SmallUnitRate\n";
			sql += "              ELSE 1.0 END bl\n";
			sql += "FROM ShangPingBuMenQingKuang kcqk\n";
			sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
			sql += String.format("WHERE kcqk.BuMen = %d\n", bmPid);
			sql += String.format("      AND g.GoodsName = '%s'\n", escapeSql(goodsName));
			sql += whereSql;
		}
		
		// A missing stock row counts as zero stock at rate 1.
		Object[] kuCunInfo = (Object[])executeSqlRetObj(sql);
		BigDecimal kcsl = BigDecimal.ZERO;
		BigDecimal bl = BigDecimal.ONE;
		if(kuCunInfo != null){
			kcsl = (BigDecimal)kuCunInfo[0];
			bl = (BigDecimal)kuCunInfo[1];
		}
		
		// Stock is compared with quantity × rate; for example stock 5, need 3 and rate 2 gives 6 >
		// 5, so the result is false.
		int compare = kcsl.compareTo(shuLiang.multiply(bl));
		if(compare == -1){
			kcsl.setScale(scale, BigDecimal.ROUND_HALF_EVEN).toString();
			return false;
		}else{
			return true;
		}
	}
	
	// 单引号转义，用于拼接SQL字符串
	private String escapeSql(String value){
		// Doubling single quotes keeps a name such as O'Brien inside its SQL literal.
		if(value == null) return null;
		return value.replace("'", "''");
	}
	
	private Boolean zaiPanDian(Integer ckPid, Integer bmPid){
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM PanDianDan\n";
		sql += "WHERE Finished = 0\n";
		// A null id is formatted as the text null here.
		sql += String.format("      AND (CangKu = %d OR BuMen = %d)\n", ckPid, bmPid);
		Integer count = (Integer)executeSqlRetObj(sql);
		return count>0;
	}
	
	/**
	 * Marks the given dish rows Subed = 1, which the WHERE clauses in getBills use to skip them.
	 */
	private void cleanBill(List<Integer> pids){
		String xfcpPids = "";
		for(Integer pid : pids){
			if(isNullStr(xfcpPids))
				xfcpPids = String.format("%d", pid);
			else
				xfcpPids = String.format("%s,%d", xfcpPids, pid);
		}
		
		// An empty list would produce an invalid IN (), so nothing is run.
		if(isNullStr(xfcpPids))return;
		
		String sql = "";
		sql += "UPDATE XiaoFeiCaiPingEx\n";
		sql += "SET Subed = 1\n";
		sql += String.format("WHERE PID IN (%s)\n", xfcpPids);
		executeUpdateSql(sql);
	}
	
	/**
	 * The Warehouse and department beans carry only their PID and serve as references on the
	 * bills.
	 */
	private void handleOneWarehouse(Integer ckPid, Integer bmPid, List<Object[]> goodsInfo, String billId) {
		Warehouse ck = null;
		RenShiBuMen bm = null;
		
		if(ckPid != null){
			ck = new Warehouse();
			ck.setPID(ckPid);
		}
		if(bmPid != null){
			bm = new RenShiBuMen();
			bm.setPID(bmPid);
		}
		
		CangKuYeWuDan bill = null;
		// With a warehouse, genBillCk first posts the transfer bill and then returns a fresh bill
		// for the items below.
		if(ckPid != null){
			bill = genBillCk(ck, bm, goodsInfo, billId);
		}else{
			bill = genBill(ck, bm, billId);
		}
		
		if(bill == null) {
			logger.error("genBill fail");
			return;
		}
		
		// Items are attached after the bill is saved, and the handler runs last, once all items
		// are present.
		saveItems2Bill(goodsInfo, billId, ck, bm, bill);
		
		getBillHandler().handle(bill);
	}
	
	/**
	 * The same goodsInfo arrays can pass through here twice, first from genBillCk and then from
	 * handleOneWarehouse, and index 2 is overwritten with the loaded Goods bean on the first pass.
	 */
	private void saveItems2Bill(List<Object[]> goodsInfo, String billId, Warehouse ck, RenShiBuMen bm, CangKuYeWuDan bill){
		//根据物品编号加载物品
		String goodsIDs = "";
		for (Object[] v : goodsInfo) {
			Goods goods = null;
			String goodsId = null;
			// On the first pass index 2 holds a String and the Goods cast throws, so the id is
			// taken as the String; on the second pass it is already a Goods.
			try{
				goods = (Goods)v[2];
				goodsId = goods.getGoodsID();
			}catch(Exception e){
				goodsId = (String)v[2];
			}
			
			if(goodsIDs.equals("")){
				goodsIDs = String.format("'%s'", escapeSql(goodsId));
			}else{
				goodsIDs += String.format(",'%s'", escapeSql(goodsId));
			}
			
			String whereSql = String.format(" where GoodsID = '%s'", escapeSql(goodsId));
			Goods g = (Goods)loadBean("Goods", whereSql);
			v[2] = g;
		}
		
		Map<Integer, BigDecimal> xfcpChengBen = new HashMap<Integer, BigDecimal>();
		// The quoted, comma-separated goods ids built above feed the base-price lookup for this
		// bill type.
		Map<String,BigDecimal> prices = getBillHandler().getBasePrice(bill.getCangKuYeWuDanLeiXing(), goodsIDs, ck, bm);
		for (Object[] v : goodsInfo) {

			Goods goods = (Goods)v[2];
			BigDecimal sl = (BigDecimal)v[3];
			Integer xfcpPid = (Integer)v[5];
			String xfcpID = (String)v[6];
			String xfcpUnit = (String)v[7];
			BigDecimal xfcpSL = (BigDecimal)v[8];
			
			GoodsType gt = goods.getWuPingLeiXing();
			GoodsSuperType gst = gt.getDaLei();
			
			ShangPingBianDongDan item = new ShangPingBianDongDan();
			item.setBeiZhu("");
			item.setDaLeiID(gst.getID());
			item.setDaLeiName(gst.getName());
			// DanJia keeps the raw lookup value, which can be null; the fallback below applies
			// only to JiBenDanJia and JinE.
			item.setDanJia(prices.get(goods.getGoodsID()));
			item.setDanWei(goods.getJiBenDanWei());
			item.setGuiGe(goods.getSdandard());
			item.setID(goods.getGoodsID());
			
			// A missing or zero price falls back to the goods' base price and then to 0; for
			// example no price, base 2.5 and quantity 4 give JinE 10.
			BigDecimal jiaGe = prices.get(goods.getGoodsID());
			if(jiaGe == null || jiaGe.compareTo(BigDecimal.ZERO) == 0)
				jiaGe = goods.getJiBenJiaGe();
			if(jiaGe == null)
				jiaGe = BigDecimal.ZERO;
			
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
			// Links the item to its source as bill_dish_unit/quantity with the quantity at two
			// decimals.
			item.setComment(String.format("%s_%s_%s/%s",billId, xfcpID, xfcpUnit, CommonFunc.formate2Dot(xfcpSL)));
			bill.addShuanPingDan(item);
			
			saveOrUpdate(item);
			
			// Item amounts are summed per dish row to give that row's material cost.
			BigDecimal chengBen = xfcpChengBen.get(xfcpPid);
			if(chengBen == null){
				chengBen = item.getJinE();
			}else{
				chengBen = chengBen.add(item.getJinE());
			}
			
			xfcpChengBen.put(xfcpPid, chengBen);
		}
		
		// Costs are written back only for BMHLD bills; the BMLYD transfer bill from genBillCk
		// skips this step.
		if(bill.getCangKuYeWuDanLeiXing() != PiaoJuLeiXing.BMHLD)
			return;
		
		String xfcpPIDS = "";
		String strYuanCaiLiaoZongChengBen = "";
		String strYuanCaiLiaoDanGeChengBen = "";
		for (Integer xfcpPID : xfcpChengBen.keySet()) {
			strYuanCaiLiaoZongChengBen += String.format("\t\tWHEN PID = %s THEN %s\n", xfcpPID, xfcpChengBen.get(xfcpPID));
			strYuanCaiLiaoDanGeChengBen += String.format("\t\tWHEN PID = %s THEN %s\n", xfcpPID, xfcpChengBen.get(xfcpPID));
			if(!xfcpPIDS.equals("")){
				xfcpPIDS += ", ";
			}
			
			xfcpPIDS += xfcpPID;
		}
		strYuanCaiLiaoZongChengBen += "\t\tELSE YuanCaiLiaoZongChengBen END\n";
		// The division applies to the whole CASE, so the per-unit cost is the total divided by the
		// dish quantity.
		strYuanCaiLiaoDanGeChengBen += "\t\tELSE YuanCaiLiaoDanGeChengBen END / XiaoFeiShuLiang\n";
		
		String sql = "UPDATE XiaoFeiCaiPingEx\n";
		sql += "SET YuanCaiLiaoZongChengBen = CASE\n";
		sql += strYuanCaiLiaoZongChengBen;
		sql += "\t, YuanCaiLiaoDanGeChengBen = CASE\n";
		sql += strYuanCaiLiaoDanGeChengBen;
		// Rows whose total cost is already non-zero keep it, so the first posting's cost is the
		// one kept.
		sql += String.format("WHERE PID IN ( %s ) AND ISNULL(YuanCaiLiaoZongChengBen, 0) = 0\n", xfcpPIDS);
		
		if(!xfcpPIDS.equals(""))
		executeUpdateSql(sql);
	}
	
	/**
	 * IDs take the form XC-yyMMdd-NNNN; the highest ID for today is read and its sequence
	 * incremented, e.g. ...-0007 yields ...-0008.
	 */
	private String createID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());
		String sql = "";
		sql += "\nSELECT CangKuYeWuDanID\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += "WHERE CangKuYeWuDanID LIKE 'XC-%%'\n";
		// Through String.format, %% becomes a single SQL wildcard, so the date may appear anywhere
		// in the ID.
		sql += String.format("         AND CangKuYeWuDanID LIKE '%%%s%%'\n", strDate);
		// Zero-padded sequences make descending string order match numeric order within a day.
		sql += "ORDER BY CangKuYeWuDanID DESC";
		String maxID = (String) executeSqlRetObj(sql);
		Integer idx = null;
		if (maxID == null) {
			idx = 1;
		} else {
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
			Matcher m = pt.matcher(maxID);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1));
				++idx;
				// After 9999 the sequence restarts at 1.
				idx = idx>=10000?1:idx;
			}
		}
		return String.format("XC-%s-%04d", strDate, idx);
	}
	
	/**
	 * Posts a bill moving the goods out of the warehouse into the department, then creates and
	 * returns a second, unsaved-items bill for the same warehouse and department.
	 */
	private CangKuYeWuDan genBillCk(Warehouse ck, RenShiBuMen bm, List<Object[]> goodsInfo, String billId){
		CangKuYeWuDan bill = crtBill(ck,bm, billId);
		// Overrides the type and flags set by crtBill: department +1, warehouse -1.
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMLYD);
		bill.setBmInOutFlag(1);
		bill.setCkInOutFlag(-1);
		saveOrUpdate(bill);
		
		saveItems2Bill(goodsInfo, billId, ck, bm, bill);
		
		getBillHandler().handle(bill);
		
		// The new bill is created after the first is saved, so createID gives it the next sequence
		// number.
		return genBill(ck, bm, billId);
	}

	private CangKuYeWuDan genBill(Warehouse ck, RenShiBuMen bm, String billId) {
		CangKuYeWuDan bill = crtBill(ck, bm, billId);
		saveOrUpdate(bill);
		
		return bill;
	}
	
	/**
	 * Builds an unposted bill in the current account period tied to the consumption bill id; it
	 * defaults to XSCKD with warehouse flag 1, or BMHLD with department flag 1 and warehouse flag
	 * 0 when a department is given.
	 */
	private CangKuYeWuDan crtBill(Warehouse ck, RenShiBuMen bm, String billId){
		QiJianManager jianManager = new QiJianManager();
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		
		CangKuYeWuDan bill = new CangKuYeWuDan();
		bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.XSCKD);
		bill.setShiFouGuoZhang(ShiFuoGuoZhang.WGZ);
		bill.setKuaiPiaoShiJian(new Date());
		bill.setRefFlag(ReferFlag.ZC);
		bill.setCangKuYeWuDanID(createID());
		bill.setAutoCreate(false);
		bill.setAccountPeriod(curPeriod);
		bill.setComments(getMessage("AutoSale.billComment"));
		if(bm != null) {
			bill.setBmInOutFlag(1);
			bill.setCkInOutFlag(0);
			bill.setCangKuYeWuDanLeiXing(PiaoJuLeiXing.BMHLD);
		}else {
			bill.setBmInOutFlag(0);
			bill.setCkInOutFlag(1);
		}
		bill.setCangKu(ck);
		bill.setBuMen(bm);
		
		bill.setXfdID(billId);
		
		return bill;
	}

	/**
	 * A new handler is built on each call and wired with this action's authenticator, message
	 * source and session factory.
	 */
	private StBillHandler getBillHandler() {
		StBillHandler billHandler = new StBillHandler();
		billHandler.setAuthenticator(getAuthenticator());
		billHandler.setMessageSource(getMessageSource());
		billHandler.setSessionFactory(getSessionFactory());
		return billHandler;
	}
	
	public void setXfdId(String xfdId) {
		this.xfdId = xfdId;
	}

	public String getXfdId() {
		return xfdId;
	}
	
	/**
	 * Decimal places read from the global parameter, default 4, when the action is constructed.
	 */
	private int scale = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ST_Point_Num, 4);
}
