/*
 * Zeroes out the stock of goods flagged for daily clearing by running an automatic stock count per
 * warehouse or per department, chosen by initType, which must be set before run(). run() groups
 * goods with nonzero stock by location. For each location with no unfinished count bill and a
 * current account period, it saves a new count bill, inserts its goods with a counted quantity of
 * 0, prices them and computes the differences. A gain/loss document (YKD) with one line per
 * nonzero difference is then created in one transaction and passed to StBillHandler, after which
 * the bill is marked finished. Every SQL step finds the new bill as the unfinished, non-opening
 * bill of that location, so the order of these calls matters.
 */
package com.bralarel.framework.actions.cangKu;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PanDianDan;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoClear {

	/**
	 * Shared Spring adapter obtained once in the constructor; used for saving entities, running
	 * raw SQL and getting the session factory.
	 */
	private SpringContextAdapter spring;
	/**
	 * Chooses warehouse (CAN_KU) or department tables in every query; it has no default value, so
	 * setInitType must be called before run().
	 */
	private PanDianType initType;

	public AutoClear() {
		spring = SpringContextAdapter.getInstance();
	}

	/**
	 * Locations are visited in HashMap order, which is unspecified; each one is handled on its own
	 * by proOneCk.
	 */
	public void run() {
		Map<Integer, List<Integer>> ckToGoods = getCkToPro();
		for (Integer ckPid : ckToGoods.keySet()) {
			List<Integer> goodsLst = ckToGoods.get(ckPid);
			proOneCk(ckPid, goodsLst);
		}
	}

	/**
	 * An unfinished count bill at this location means a count is already in progress, so the
	 * location is skipped; without a current account period no bill can be filed, so it is skipped
	 * as well.
	 */
	private void proOneCk(Integer ckPid, List<Integer> goodLst) {
		if (isIniting(ckPid)) {
			return;
		}

		QiJianManager jianManager = new QiJianManager();
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();

		if (curPeriod == null) {
			return;
		}

		genNewBillByPeriod(ckPid, curPeriod.getPID(), goodLst);
	}
	
	/**
	 * Saves the count bill header, then fills and settles it through insertGoods. The period is
	 * referenced by a new St_AccountPeriod carrying only its PID. The bill starts unfinished and
	 * is not an opening count (QiChuPanDian false), which are the two conditions the later SQL
	 * filters on.
	 */
	private void genNewBillByPeriod(Integer ckPid, Integer periodPID, List<Integer> goodsLst) {
		XiTongYongHu user = GlobalInfo.getInstance().getUser();

		St_AccountPeriod accountPeriod = new St_AccountPeriod();
		accountPeriod.setPID(periodPID);

		PanDianDan pdd = new PanDianDan();
		pdd.setKaiShiShiJian(new Timestamp(System.currentTimeMillis()));
		// createID yields a dated, sequence-numbered ID of the form PD-<yyMMdd>-0001.
		pdd.setPanDianDanID(createID());

		// The location ckPid is stored as a warehouse for CAN_KU and as a department otherwise.
		if (getInitType() == PanDianType.CAN_KU) {
			Warehouse cangKu = new Warehouse();
			cangKu.setPID(ckPid);
			pdd.setCangKu(cangKu);
		} else {
			Department buMen = new RenShiBuMen();
			buMen.setPID(ckPid);
			pdd.setBuMen(buMen);
		}

		// With no logged-in user, both person fields stay unset.
		if (user != null) {
			pdd.setJinBanRen(user.getStaffName());
			pdd.setZhiDanRen(user.getStaffName());
		}

		pdd.setFinished(false);
		pdd.setAccountPeriod(accountPeriod);
		pdd.setQiChuPanDian(false);

		spring.saveOrUpdate(pdd);
		// pdd.getPID() is read after the save so that the SQL below links the items to the stored
		// bill.
		insertGoods(pdd.getPID(), ckPid, goodsLst);
	}

	/**
	 * Copies the listed goods into the bill as counted items, then runs updateItemInfo, createYKD
	 * and updateBillInfo in that order; createYKD must come before updateBillInfo because both
	 * locate the bill by Finished = 0.
	 */
	private void insertGoods(Integer billPID, Integer ckPid, List<Integer> goodsPidLst) {
		String goodsPids = "";
		// Builds a comma list, so [3, 8, 12] gives "3, 8, 12"; getCkToPro never yields an empty
		// list, so the IN clause below always has at least one value.
		for (int i = 0; i < goodsPidLst.size(); i++) {
			Integer goodsPid = goodsPidLst.get(i);
			if (goodsPids.equals("")) {
				goodsPids = String.format("%d", goodsPid);
			} else {
				goodsPids = String.format("%s, %d", goodsPids, goodsPid);
			}
		}

		String sql = "";
		sql += "INSERT INTO BeiPanWuPing\n" ;
		sql += "               (BeiPanWuPingID, BeiPanWuPingName\n" ;
		sql += "                ,XiaoLeiID, XiaoLeiName\n" ;
		sql += "                ,DaLeiID, DaLeiName\n" ;
		sql += "                ,DanWei, GuiGe\n" ;
		sql += "                ,KuCunDanJia, KuCunJinE, KuCunShuLiang\n" ;
		sql += "                ,PanDianDanJia, ShiPanJinE, ShiPanShuLiang\n" ;
		sql += "                ,YinKuiJinE, YinKuiShuLiang,PanDianD)\n" ;
		sql += "SELECT g.GoodsID, g.GoodsName\n" ;
		sql += "       ,gt.GoodsTypeID, gt.GoodsTypeName\n" ;
		sql += "       ,gst.[ID], gst.[Name]\n" ;
		sql += "       ,g.JiBenDanWei, g.Sdandard\n" ;
		// Book quantity falls back to 0 when the goods has no stock row here, while counted
		// quantity and amount are inserted as 0, which is the clearing itself; the gain/loss
		// columns start as NULL and are filled by updateItemInfo.
		sql += "       ,kcqk.JiaGe,kcqk.Shuliang * kcqk.JiaGe,CASE WHEN kcqk.ShuLiang IS NULL THEN 0 ELSE kcqk.ShuLiang END\n" ;
		sql += "       ,kcqk.JiaGe,0,0\n" ;
		sql += String.format("       ,NULL,NULL,%d\n", billPID) ;
		sql += "FROM Goods g\n" ;
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n" ;
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n" ;

		// The stock row is joined for this one location only; the IS NULL branch also keeps stock
		// rows that have no location.
		if (getInitType() == PanDianType.CAN_KU) {
			sql += "LEFT JOIN ShangPingKuCunQingKuang kcqk ON kcqk.ShangPing = g.PID\n" ;
			sql += String.format("      AND (kcqk.CangKu IS NULL OR kcqk.CangKu IN (SELECT PID FROM Warehouse WHERE PID = %d \n))", ckPid) ;
		} else {
			sql += "LEFT JOIN ShangPingBuMenQingKuang kcqk ON kcqk.ShangPing = g.PID\n" ;
			sql += String.format("      AND (kcqk.BuMen IS NULL OR kcqk.BuMen IN (SELECT PID FROM Department WHERE PID = %d \n))", ckPid) ;			
		}

		// Skips goods already on this bill, so running the statement again for the same bill adds
		// no duplicates.
		sql += "WHERE g.GoodsID NOT IN (SELECT BeiPanWuPingID \n";
		sql += "                            FROM BeiPanWuPing\n";
		sql += String.format("                            WHERE PanDianD = %d)\n", billPID);
		sql += String.format("      AND g.PID IN (%s)", goodsPids);

		spring.executeUpdateSql(sql);
		updateItemInfo(ckPid);

		createYKD(ckPid);
		updateBillInfo(ckPid);
	}
	
	/**
	 * Marks the location's unfinished, non-opening bill as finished and sets both its start and
	 * completion fields to today's date from sdfDate (yyyy-MM-dd), replacing the start timestamp
	 * saved in genNewBillByPeriod.
	 */
	private void updateBillInfo(Integer ckPid) {
		String sql = "";
		sql += "UPDATE PanDianDan\n";
		sql += "SET Finished = 1\n";
		sql += String.format("    ,KaiShiShiJian = '%s'\n", sdfDate.format(new Date()));
		sql += String.format("    ,WanChengShiJian = '%s'\n", sdfDate.format(new Date()));
		sql += "FROM PanDianDan bill\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";			
		}
		
		sql += "WHERE bill.QiChuPanDian = 0 AND Finished = 0\n";

		if (getInitType() == PanDianType.CAN_KU) {
			sql += String.format("      AND ck.PID = %d\n", ckPid);
		} else {
			sql += String.format("      AND bm.PID = %d\n", ckPid);
		}

		spring.executeUpdateSql(sql);
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Creates the YKD business document for the count and its lines, then hands the document's PID
	 * to StBillHandler. The header insert, the line insert and the PID lookup share one Hibernate
	 * session and transaction; on any exception the error is logged, the transaction is rolled
	 * back and the handler is not called. The bill must still be unfinished here, because every
	 * query selects it by Finished = 0.
	 */
	private void createYKD(Integer ckPid) {
		XiTongYongHu user = GlobalInfo.getInstance().getUser();

		String sqlCrtYKD = "\n";
		sqlCrtYKD += "INSERT INTO CangKuYeWuDan\n";
		sqlCrtYKD += "       (CangKuYeWuDanID\n";
		sqlCrtYKD += "       ,CangKuYeWuDanLeiXing\n";
		
		if (getInitType() == PanDianType.BU_MEM) {
			sqlCrtYKD += "       ,BuMen\n";
		} else {
			sqlCrtYKD += "       ,CangKu\n";
		}
		
		sqlCrtYKD += "       ,ZhiDanRen\n";
		sqlCrtYKD += "       ,JinBanRen\n";
		sqlCrtYKD += "       ,KuaiPiaoShiJian\n";
		sqlCrtYKD += "       ,ShiFouGuoZhang\n";
		sqlCrtYKD += "       ,RefFlag\n";
		sqlCrtYKD += "       ,FaHuoFang\n";
		sqlCrtYKD += "       ,ShouHuoFang\n";
		sqlCrtYKD += "       ,CkInOutFlag\n";
		sqlCrtYKD += "       ,BmInOutFlag\n";
		sqlCrtYKD += "       ,AutoCreate)\n";
		// The header reuses the count bill's PanDianDanID as its own ID, which is how the line and
		// PID queries below find it again.
		sqlCrtYKD += "SELECT bill.PanDianDanID\n";
		sqlCrtYKD += "       ,'YKD' type\n";
		
		if (getInitType() == PanDianType.BU_MEM) {
			sqlCrtYKD += "       ,bm.PID\n";
		} else {
			sqlCrtYKD += "       ,ck.PID\n";		
		}
		
		// Staff names are quote-doubled by escapeSql before going into the literals; without a
		// user, both are empty strings.
		if (user != null) {
			sqlCrtYKD += String.format("       ,'%s' zdr\n", escapeSql(user.getStaffName()));
			sqlCrtYKD += String.format("       ,'%s' jbr\n", escapeSql(user.getStaffName()));
		} else {
			sqlCrtYKD += String.format("       ,'%s' zdr\n", "");
			sqlCrtYKD += String.format("       ,'%s' jbr\n", "");
		}
		
		sqlCrtYKD += "       ,GETDATE() kpsj\n";
		sqlCrtYKD += "       ,'WGZ' sjgz\n";
		sqlCrtYKD += "       ,'ZC' flag\n";
		sqlCrtYKD += "       ,'' fhf\n";
		sqlCrtYKD += "       ,'' shf\n";
		
		// Exactly one of the two in/out flags is 1, marking whether the movement applies to
		// warehouse stock or to department stock.
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtYKD += "       ,1 CkInOutFlag\n";
			sqlCrtYKD += "       ,0 BmInOutFlag\n";
		} else {
			sqlCrtYKD += "       ,0 CkInOutFlag\n";
			sqlCrtYKD += "       ,1 BmInOutFlag\n";
		}
		
		sqlCrtYKD += "       ,0 AutoCreate\n";
		sqlCrtYKD += "FROM PanDianDan bill\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtYKD += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlCrtYKD += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";			
		}

		sqlCrtYKD += "WHERE bill.QiChuPanDian = 0 AND Finished = 0\n";		
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtYKD += String.format("      AND ck.PID = %d\n", ckPid);
		} else {
			sqlCrtYKD += String.format("      AND bm.PID = %d\n", ckPid);
		}

		String sqlCrtItem = "";
		sqlCrtItem += "INSERT INTO ShangPingBianDongDan\n";
		sqlCrtItem += "       ([ID]\n";
		sqlCrtItem += "       ,[Name]\n";
		sqlCrtItem += "       ,CangKuYeWuDan\n";
		sqlCrtItem += "       ,DaLeiID\n";
		sqlCrtItem += "       ,DaLeiName\n";
		sqlCrtItem += "       ,XiaoLeiID\n";
		sqlCrtItem += "       ,XiaoLeiName\n";
		sqlCrtItem += "       ,ShangPingHao\n";
		sqlCrtItem += "       ,ShangPingMing\n";
		sqlCrtItem += "       ,GuiGe\n";
		sqlCrtItem += "       ,DanWei\n";
		sqlCrtItem += "       ,ShuLiangHe\n";
		sqlCrtItem += "       ,DanJia\n";
		sqlCrtItem += "       ,JinE)\n";
		sqlCrtItem += "SELECT item.BeiPanWuPingID\n";
		sqlCrtItem += "       ,item.BeiPanWuPingName\n";
		// Each goods row is attached to the YKD header that shares its bill's ID for this
		// warehouse or department.
		sqlCrtItem += "       ,(SELECT TOP 1 ywd.pid\n";
		sqlCrtItem += "         FROM CangKuYeWuDan ywd\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtItem += "         INNER JOIN Warehouse ck ON ywd.CangKu = ck.PID\n";		
		} else {
			sqlCrtItem += "         INNER JOIN Department bm ON ywd.BuMen = bm.PID\n";
		}
		
		// These literals match the type, ShiFouGuoZhang and RefFlag values written into the header
		// above, so that header qualifies.
		sqlCrtItem += "         WHERE ywd.CangKuYeWuDanLeiXing = 'YKD' AND ShiFouGuoZhang = 'WGZ' AND RefFlag = 'ZC'\n";
		sqlCrtItem += "               AND ywd.CangKuYeWuDanID = bill.PanDianDanID\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtItem += String.format("               AND ck.PID = %d)\n", ckPid);
		} else {
			sqlCrtItem += String.format("               AND bm.PID = %d)\n", ckPid);
		}
		
		sqlCrtItem += "       ,item.DaLeiID\n";
		sqlCrtItem += "       ,item.DaLeiName\n";
		sqlCrtItem += "       ,item.XiaoLeiID\n";
		sqlCrtItem += "       ,item.XiaoLeiName\n";
		sqlCrtItem += "       ,item.BeiPanWuPingID\n";
		sqlCrtItem += "       ,item.BeiPanWuPingName\n";
		sqlCrtItem += "       ,item.GuiGe\n";
		sqlCrtItem += "       ,item.DanWei\n";
		// Line quantity and amount copy the gain/loss values, so a cleared item posts a negative
		// movement.
		sqlCrtItem += "       ,item.YinKuiShuLiang\n";
		sqlCrtItem += "       ,item.PanDianDanJia\n";
		sqlCrtItem += "       ,item.YinKuiJinE\n";
		sqlCrtItem += "FROM BeiPanWuPing item\n";
		sqlCrtItem += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtItem += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlCrtItem += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";			
		}
		
		sqlCrtItem += "WHERE bill.QiChuPanDian = 0 \n";
		sqlCrtItem += "      AND bill.Finished = 0\n";
		// Goods whose difference is zero get no line.
		sqlCrtItem += "      AND item.YinKuiShuLiang <> 0\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlCrtItem += String.format("      AND ck.PID = %d\n", ckPid);
		} else {
			sqlCrtItem += String.format("      AND bm.PID = %d\n", ckPid);
		}

		String sqlGetBillPid = "";
		sqlGetBillPid += "SELECT PID\n";
		sqlGetBillPid += "FROM CangKuYeWuDan \n";
		sqlGetBillPid += "WHERE CangKuYeWuDanID IN (SELECT PanDianDanID\n";
		sqlGetBillPid += "                          FROM PanDianDan bill\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sqlGetBillPid += "                          INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlGetBillPid += "                          INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}

		sqlGetBillPid += "                          WHERE bill.QiChuPanDian = 0\n";
		sqlGetBillPid += "                                AND bill.Finished = 0\n";

		if (getInitType() == PanDianType.CAN_KU) {
			sqlGetBillPid += String.format("                                AND ck.PID = %d)\n", ckPid);	
		} else {
			sqlGetBillPid += String.format("                                AND bm.PID = %d) \n", ckPid);
		}

		Integer billPID = null;
		Session session = spring.getSessionFactory().openSession();
		session.beginTransaction();
		try {
			session.createSQLQuery(sqlCrtYKD).executeUpdate();
			session.createSQLQuery(sqlCrtItem).executeUpdate();
			// Only the first matching header PID is used.
			billPID = (Integer) session.createSQLQuery(sqlGetBillPid)
					.setMaxResults(1).uniqueResult();
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			session.getTransaction().rollback();
			return;
		} finally {
			session.close();
		}
		
		// Runs only after the commit succeeded and the session was closed.
		getBillHandler().handle(billPID);
	}

	/**
	 * Builds a new StBillHandler on every call, wired with the Authenticator bean, the framework
	 * message source and the shared session factory.
	 */
	public StBillHandler getBillHandler() {
		StBillHandler billHandler = new StBillHandler();
		billHandler.setAuthenticator((Authenticator) spring.getBean("Authenticator"));
		billHandler.setMessageSource(spring.getFrameWorkMessageSource());
		billHandler.setSessionFactory(spring.getSessionFactory());			
		return billHandler;
	}

	/**
	 * Prices each item on the location's unfinished, non-opening bill from its location stock row,
	 * falling back to Goods.KuCunJiaGe when there is none, and recomputes the book, counted and
	 * gain/loss amounts. Gain/loss is counted minus book: book 5 at price 2 with counted 0 gives
	 * YinKuiShuLiang -5 and YinKuiJinE -10.
	 */
	private void updateItemInfo(Integer ckPid) {
		String sql = "";
		sql += "UPDATE BeiPanWuPing\n";
		sql += "SET KuCunDanJia = CASE WHEN spkcqk.JiaGe IS NULL THEN g.KuCunJiaGe ELSE spkcqk.JiaGe END \n";
		sql += "    ,PanDianDanJia = CASE WHEN spkcqk.JiaGe IS NULL THEN g.KuCunJiaGe ELSE spkcqk.JiaGe END\n";
		sql += "    ,KuCunJinE = CASE WHEN spkcqk.JiaGe IS NULL THEN g.KuCunJiaGe ELSE spkcqk.JiaGe END * KuCunShuLiang\n";
		sql += "    ,ShiPanJinE = CASE WHEN spkcqk.JiaGe IS NULL THEN g.KuCunJiaGe ELSE spkcqk.JiaGe END * ShiPanShuLiang\n";
		sql += "    ,YinKuiShuLiang = item.ShiPanShuLiang - item.KuCunShuLiang\n";
		sql += "    ,YinKuiJinE = (item.ShiPanShuLiang - item.KuCunShuLiang) * CASE WHEN spkcqk.JiaGe IS NULL THEN g.KuCunJiaGe ELSE spkcqk.JiaGe END\n";
		sql += "FROM BeiPanWuPing item\n";
		sql += "INNER JOIN Goods g ON item.BeiPanWuPingID = g.GoodsID\n";
		sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			sql += "LEFT JOIN ShangPingKuCunQingKuang spkcqk ON spkcqk.CangKu = ck.PID AND spkcqk.ShangPing = g.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			sql += "LEFT JOIN ShangPingBuMenQingKuang spkcqk ON spkcqk.BuMen = bm.PID AND spkcqk.ShangPing = g.PID\n";
		}
		
		sql += "WHERE bill.QiChuPanDian = 0 AND Finished = 0\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sql += String.format("      AND ck.PID = %d\n", ckPid);
		} else {
			sql += String.format("      AND bm.PID = %d\n", ckPid);
		}

		spring.executeUpdateSql(sql);
	}

	/**
	 * Counts unfinished bills at the location whatever their QiChuPanDian value, so an open
	 * opening count also blocks the automatic one; any count above zero returns true.
	 */
	private Boolean isIniting(Integer ckPid) {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM PanDianDan bill\n";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			sql += String.format("WHERE ck.PID = %d\n", ckPid);			
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			sql += String.format("WHERE bm.PID = %d\n", ckPid);	
		}
		
		sql += "      AND bill.Finished = 0\n";

		Integer ydwNum = (Integer) spring.executeSqlRetObj(sql);
		if (ydwNum > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Maps each location PID to the PIDs of its goods with DayClear = 1 and nonzero stock, with
	 * NULL treated as 0. A list is created only when its first goods is added, so no list is
	 * empty; a goods appears once for each stock row it has at that location.
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, List<Integer>> getCkToPro() {
		String sql = "";
		
		if (getInitType() == PanDianType.CAN_KU) {
			sql += "SELECT spkc.CangKu\n";
			sql += "       ,g.PID\n";
			sql += "FROM ShangPingKuCunQingKuang spkc\n";
		} else {
			sql += "SELECT spkc.BuMen\n";
			sql += "       ,g.PID\n";
			sql += "FROM ShangPingBuMenQingKuang spkc\n";			
		}
		
		sql += "INNER JOIN Goods g ON spkc.ShangPing = g.PID\n";
		sql += "WHERE ISNULL(g.DayClear,0) = 1\n";
		sql += "      AND ISNULL(spkc.Shuliang,0) <> 0\n";

		List<Object[]> needClear = (List<Object[]>) spring.executeSqlRetList(sql);

		Map<Integer, List<Integer>> ckToGoods = new HashMap<>();

		for (Object[] v : needClear) {
			Integer ckPid = (Integer) v[0];
			Integer goodsPid = (Integer) v[1];

			List<Integer> goodsLst = ckToGoods.get(ckPid);
			if (goodsLst == null) {
				goodsLst = new Vector<>();
				ckToGoods.put(ckPid, goodsLst);
			}

			goodsLst.add(goodsPid);
		}

		return ckToGoods;
	}

	/**
	 * Builds PD-<yyMMdd>-<4-digit sequence>. It reads the IDs containing today's date in
	 * descending order, takes the trailing number of the returned ID and adds 1, so ...-0007
	 * becomes ...-0008. A sequence that reaches 10000 restarts at 1, and with no ID for today it
	 * starts at 1.
	 */
	private String createID() {
		// 日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());

		// 自增长
		String sql = "";
		sql += "\nSELECT PanDianDanID\n";
		sql += "FROM PanDianDan\n";
		sql += String.format("WHERE PanDianDanID LIKE '%%%s%%'\n", strDate);
		sql += "ORDER BY PanDianDanID DESC";

		String maxID = (String) spring.executeSqlRetObj(sql);

		Integer idx = null;
		if (maxID == null) {
			idx = 1;
		} else {
			// Group 1 is the run of digits after the second hyphen.
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
			Matcher m = pt.matcher(maxID);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1)) + 1;
				idx = (idx >= 10000) ? 1 : idx;
			}
		}

		return String.format("PD-%s-%04d", strDate, idx);
	}

	public void setInitType(PanDianType initType) {
		this.initType = initType;
	}

	public PanDianType getInitType() {
		return initType;
	}
	
	/**
	 * CAN_KU selects the Warehouse and ShangPingKuCunQingKuang tables; BU_MEM selects the
	 * Department and ShangPingBuMenQingKuang tables.
	 */
	public enum PanDianType {
		CAN_KU,
		BU_MEM;
	}
	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Shared static formatter that produces the date-only text updateBillInfo writes into the
	 * bill's time fields.
	 */
	public static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
