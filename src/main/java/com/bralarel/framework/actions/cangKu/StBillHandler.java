/*
 * Posts warehouse bills to stock and reverses them with red bills, mostly by building SQL Server
 * statements and running them through SpringContextAdapter. Posting in handle picks a pair of
 * in/out directions, one for the warehouse and one for the department, and then runs three steps
 * in a fixed order. updateItemInfo works out the opening and closing quantity and amount for each
 * line. updateCangKuInfo writes the closing values into the warehouse or department stock tables.
 * updateBillInfo marks the bill header as posted. The class also prices goods by bill type for the
 * caller and checks whether stock covers a requested quantity.
 */
package com.bralarel.framework.actions.cangKu;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The setters are meant for container injection; checkKuCun reads the message source through
 * getMessageSource, so it must be set before a shortage can be reported.
 */
public class StBillHandler {
	public StBillHandler(){
		//	采购单（1，0）采购退货单（-1，0）采购再办单（0，1）采购再办退货单（0，-1）
		//	部门领用单（-1，1）部门退料单（1，-1）销售出库单（-1，0）销售退货单（1，0）
		//	部门销售出库单（0，-1）部门销售退货单（0，1）调拨单（0，0）部门调拨单（0，0）
		//	盈亏单（1，1）期初盘单（1，1）库存调价单（1，1）报损单（-1，0）
		//	增收入库单（1，0）部门耗料单（0，-1）采购到货单（0，0）配送申请单（0，0）配送送货单（-1，0）
		//	配送收货单（1，0）配送退货单（-1，0）配送退货入库单（1，0）
		typeToCkInOutFlag.put(PiaoJuLeiXing.CGJHD,		new Integer[]{1,0});
		// The map field's initializer runs before this body, so the puts below never see a null
		// map; each instance holds its own copy.
		typeToCkInOutFlag.put(PiaoJuLeiXing.CGTHD,		new Integer[]{-1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.CGZBD,		new Integer[]{0,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.CGZBTHD,	new Integer[]{0,-1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMLYD,		new Integer[]{-1,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMTLD,		new Integer[]{1,-1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.XSCKD,		new Integer[]{-1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.XSTHD,		new Integer[]{1,0});		
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMXSCKD,	new Integer[]{0,-1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMXSTHD,	new Integer[]{0,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.DBD,		new Integer[]{0,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMDBD,		new Integer[]{0,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.YKD,		new Integer[]{1,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.QCPD,		new Integer[]{1,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.KCTJD,		new Integer[]{1,1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BSD,		new Integer[]{-1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.ZSRKD,		new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BMHLD,		new Integer[]{0,-1});
		typeToCkInOutFlag.put(PiaoJuLeiXing.CGDHD,		new Integer[]{0,0});		
		typeToCkInOutFlag.put(PiaoJuLeiXing.PSSQD,		new Integer[]{0,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.PSSONGHD,	new Integer[]{-1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.PSSHOUHD,	new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.PSTHD,		new Integer[]{-1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.PSTHRKD,	new Integer[]{1,0});

		typeToCkInOutFlag.put(PiaoJuLeiXing.BYD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.QTRKD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.QTCKD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.TJDBD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.BJDBD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.CBTJD,	    new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.SPCZD,      new Integer[]{1,0});
		typeToCkInOutFlag.put(PiaoJuLeiXing.JGPFZ,      new Integer[]{1,0});	
	}

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}

	/**
	 * Reverses by business bill ID, so every normal-state bill sharing that ID with the given one
	 * is reversed, not just this object.
	 */
	public boolean chongHong(CangKuYeWuDan bill){
		return chongHong(bill.getCangKuYeWuDanID());
	}
	
	/**
	 * 票据冲红
	 * @param billId 
	 * @return 如果成功返回true
	 */
	public boolean chongHong(String billId){
		// 1.生成原单的红单，状态设为已过账
		// 2.把原单的红单标志设为ReferFlag.YCH
		// 3.核算处理红单
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		
		// Only bills still in the 'ZC' reference state that belong to no shop or to the current
		// shop are picked, so a bill already reversed is not found again.
		String whereSql = String.format(" where cangKuYeWuDanID = '%s' AND RefFlag = 'ZC'", escapeSql(billId));
		whereSql += String.format("    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n",escapeSql(shopID));
		List<CangKuYeWuDan> oldBills = (List<CangKuYeWuDan>) SpringContextAdapter.getInstance().loadBeans("CangKuYeWuDan", whereSql);
		
		// 1. 生成原单的红单
		List<CangKuYeWuDan> newBills = new Vector<CangKuYeWuDan>();
		
		// Each copy is saved already posted and audited, so handle later takes the non-transfer
		// path or uses the stored flags, and never splits it again.
		for(CangKuYeWuDan oldBill : oldBills){
			CangKuYeWuDan newBill = copyBill(oldBill);
			newBill.setRefFlag(ReferFlag.HD);
			newBill.setShiFouGuoZhang(ShiFuoGuoZhang.YGZ);
			newBill.setAutoCreate(true);
			newBill.setUpload(false);
			newBill.setShenHe(true);
			SpringContextAdapter.getInstance().saveOrUpdate(newBill);
			
			newBills.add(newBill);
		}
		
		//2.添加票据冲红标志到原单
		for(CangKuYeWuDan oldBill : oldBills){			
			// Originals are flagged only after all copies exist, because copyBill reads the
			// original rows from the database.
			oldBill.setRefFlag(ReferFlag.YCH);
			oldBill.setUpload(false);
			SpringContextAdapter.getInstance().saveOrUpdate(oldBill);
		}		
		
		//3.处理多个红单
		for(CangKuYeWuDan newBill : newBills){
			// Because the copy carries ReferFlag.HD, handle negates its directions; for example a
			// purchase bill posted as (1,0) is reversed as (-1,0), taking the goods back out of
			// the warehouse.
			handle(newBill);
		}
		
		// The results of handle are not checked, and true is also returned when no bill matched.
		return true;
	}

	/**
	 * 过帐操作
	 * @param billPID
	 */
	public boolean handle(Integer billPID)
	{
		// Loads the bill by primary key and posts it; the caller must pass an existing PID.
		String whereSql = String.format(" where pID = %d", billPID);
		CangKuYeWuDan bill= (CangKuYeWuDan) SpringContextAdapter.getInstance().loadBean("CangKuYeWuDan", whereSql);
		return handle(bill);
	}
	
	/**
	 * 过帐操作
	 * @param bill
	 */
	public boolean handle(CangKuYeWuDan bill){
		// 未过账的调拨单拆成调出、调入两张单分别过账
		if((bill.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.DBD
			|| bill.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.BMDBD)
			&& bill.getShiFouGuoZhang() == ShiFuoGuoZhang.WGZ
			)
		{
			// The transfer is split into two bills that are both marked posted, so the recursive
			// handle calls come back here only once per original.
			return handleDiaoBoDan(bill);
		}
		
		// Transfer bills that are already posted keep the directions that handleDiaoBoDan stored
		// on them; every other type takes its pair from the constructor's map.
		Integer[] inoutFlag = new Integer[] { bill.getCkInOutFlag(), bill.getBmInOutFlag() };
		if(bill.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.DBD
				|| bill.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.BMDBD
				){
			// 调拨单的标志已经在 handleDiaoBoDan 中设置
		}
		else{
			inoutFlag = typeToCkInOutFlag.get(bill.getCangKuYeWuDanLeiXing());
		}
		// 红单的出入库标志取反
		if(bill.getRefFlag() == ReferFlag.HD && inoutFlag != null)
			inoutFlag = new Integer[] { -1 * inoutFlag[0], -1 * inoutFlag[1] };

		// A type missing from the map gives null, and posting stops before any SQL runs.
		if(inoutFlag == null){
			logger.error(String.format("Can not get inoutFlag for bill which's PID is [%d]"
					, bill.getPID()));
			return false;
		}
		
		// The order matters: stock rows are updated from the closing values computed by
		// updateItemInfo, which reads the stock before it changes, and the header total sums
		// amounts from the lines.
		this.updateItemInfo(bill.getPID(),inoutFlag);
		this.updateCangKuInfo(bill.getPID(),inoutFlag);
		this.updateBillInfo(bill.getPID(),inoutFlag);
		return true;
	}

	/**
	 * Builds a quoted, comma-separated ID list; for example goods "A1" and "B'2" give 'A1','B''2'.
	 * An empty list gives "" and so an empty map.
	 */
	public Map<String,BigDecimal> getBasePrice(PiaoJuLeiXing billType, List<Object> goods, Warehouse cangKu,Department bm)
	{
		String goodsIDs = "";
		for(Object o : goods){
			Goods g = (Goods)o;
			if(goodsIDs.equals("")){
				goodsIDs = String.format("'%s'",escapeSql(g.getGoodsID()));
			}
			else{
				goodsIDs = String.format("%s,'%s'", goodsIDs, escapeSql(g.getGoodsID()));
			}
		}
		
		return getBasePrice(billType, goodsIDs, cangKu, bm);
	}
	
	/**
	 * 根据单据类型来取得基本价格
	 * @param billType
	 * @param goodsIDs
	 * @param cangKu
	 * @param bm
	 * @return 商品编号到基本价格的映射
	 */
	public Map<String,BigDecimal> getBasePrice(PiaoJuLeiXing billType, String goodsIDs, 
			Warehouse cangKu,Department bm)
	{
		Map<String,BigDecimal> basePrice = new HashMap<String,BigDecimal>();
		// The list is pasted into IN clauses unchanged, so anything that is not a list of quoted
		// literals is refused with an empty map.
		if(goodsIDs.equals("")){
			return basePrice;
		}
		// goodsIDs 必须是以逗号分隔的SQL字符串字面量列表，如 'a','b'
		if(!QUOTED_ID_LIST.matcher(goodsIDs).matches()){
			logger.error("Invalid goods id list for base price query");
			return basePrice;
		}
		
		String sql = "";
		// The bill type picks the price source: the purchase price or the goods default for
		// purchases, stock prices of the department or warehouse, or the goods base price. Types
		// not listed leave sql empty and return an empty map.
		switch(billType){
		case CGJHD:
		case CGZBD:
			// The global setting decides between the goods default price and the most recent
			// purchase line.
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CangKuJinHuoCaiYongWuPingMoRenJia,false)){
				// 进货使用商品默认价
				sql = this.getSqlForPriceByGoods(goodsIDs);
			}
			else{
				//从最后一次进货中取价格
				sql = this.getSqlForLastIntoPrice(goodsIDs);
			}
			break;
		case BMHLD:
		case BMTLD:
		case CGZBTHD:
		case BMDBD:
			// These types price from department stock, so without a department there is nothing to
			// query.
			if(bm == null)
				return basePrice;
			sql = this.getSqlForPriceByBm(goodsIDs, bm);
			break;
		case BMLYD:
		case XSCKD:
		case XSTHD:
		case BSD:
		case CGTHD:
		case DBD:
			if(cangKu == null)
				return basePrice;
			sql = this.getSqlForPriceByCk(goodsIDs, cangKu);	
			break;
		case YKD:
		case BMXSCKD:
		case BMXSTHD:
			// These types prefer warehouse stock and fall back to department stock.
			if(cangKu != null){
				sql = this.getSqlForPriceByCk(goodsIDs, cangKu);						
			}else if(bm != null){
				sql = this.getSqlForPriceByBm(goodsIDs, bm);
			}
			else{
				return basePrice;
			}
			break;
		case ZSRKD:
		case CGDHD:
		case KCTJD:
		case QCPD:
			sql = this.getSqlForPriceByGoods(goodsIDs);	
			break;
		default:			
			break;			
		}
		
		if(sql.equals(""))
			return basePrice;
		List<Object[]> data = (List<Object[]>) SpringContextAdapter.getInstance().executeSqlRetList(sql);
		if(data == null )
			return basePrice;
		// Column 0 is taken as the ID and column 1 as the price; a later row for the same ID
		// overwrites an earlier one.
		for(Object[] v : data){
			String id = (String)v[0];
			BigDecimal price = (BigDecimal) v[1];
			basePrice.put(id, price);
		}
		
		return basePrice;
	}
	
	/**
	 * Rows come in ascending line PID, so the newest purchase line for each goods is put into the
	 * map last and wins.
	 */
	private String getSqlForLastIntoPrice(String goodsIDs)
	{
		String sql = "\n";
		sql += "SELECT SPBDD.[ID]\n";
		// The unit price is converted to the base unit; for example a line priced 24 in the big
		// unit with BigUnitRate 12 gives 2. A missing rate counts as 1.
		sql += "     , CASE WHEN SPBDD.DanWei = g.JiBenDanWei THEN SPBDD.DanJia\n";
		sql += "            WHEN SPBDD.DanWei = g.XiaoDanWei THEN SPBDD.DanJia / ISNULL(g.SmallUnitRate, 1)\n";
		sql += "            WHEN SPBDD.DanWei = g.DaDanWei THEN SPBDD.DanJia / ISNULL(g.BigUnitRate, 1)\n";
		sql += "            ELSE SPBDD.DanJia\n";
		sql += "            END DanJia\n";
		sql += "FROM ShangPingBianDongDan SPBDD\n";
		sql += "INNER JOIN CangKuYeWuDan CKYWD ON CKYWD.PID = SPBDD.CangKuYeWuDan\n";
		sql += "INNER JOIN Goods g ON g.GoodsID = SPBDD.[ID]\n";
		sql += "WHERE CKYWD.CangKuYeWuDanLeiXing IN ('CGJHD', 'CGZBD')\n";
		sql += String.format("  AND SPBDD.[ID] IN (%s) \n", goodsIDs);
		sql += "ORDER BY SPBDD.PID ASC\n";	
		return sql;
	}
	
	/**
	 * Reads the current price per goods from the stock table of one warehouse.
	 */
	private String getSqlForPriceByCk(String goodsIDs, Warehouse cangKu)
	{
		String sql = "\n";
		sql += "SELECT g.GoodsID, kcqk.JiaGe\n";
		sql += "FROM ShangPingKuCunQingKuang kcqk\n";
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";		
		sql += String.format("WHERE g.GoodsID IN (%s) \n", goodsIDs);
		sql += String.format("      AND kcqk.CangKu = %d\n", cangKu.getPID());
		return sql;
	}
	
	/**
	 * The same query as getSqlForPriceByCk, but against the department stock table.
	 */
	private String getSqlForPriceByBm(String goodsIDs, Department bm)
	{
		String sql = "\n";
		sql += "SELECT g.GoodsID, kcqk.JiaGe\n";
		sql += "FROM ShangPingBuMenQingKuang kcqk\n";
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
		sql += String.format("WHERE g.GoodsID IN (%s) \n", goodsIDs);
		sql += String.format("      AND kcqk.BuMen = %d\n", bm.getPID());
		return sql;
	}
	
	private String getSqlForPriceByGoods(String goodsIDs)
	{
		String sql = "\n";
		sql += "SELECT GoodsID,JiBenJiaGe\n";
		sql += "FROM Goods\n";
		sql += String.format("WHERE GoodsID IN (%s)\n",goodsIDs);
		return sql;
	}
	
	/**
	 * Returns the bill's warehouse PID at index 0 and department PID at index 1, either of which
	 * may be null.
	 */
	private Object[] getCk_BmPid(Integer billPid)
	{
		String sql = "";
		sql += "SELECT CangKu,BuMen\n";
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE PID = %d \n",billPid);
		return (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	/**
	 * 把调拨单拆成两张单：原单按调入处理，复制出的新单交换调入、调出方后按调出处理，
	 * 两张单都设为已过账并分别过账。
	 */
	private boolean handleDiaoBoDan(CangKuYeWuDan oldDan){
		// The copy swaps the warehouse with the source warehouse and the sender with the receiver,
		// so the original books goods in and the copy books them out.
		CangKuYeWuDan newDan = copyBill(oldDan);
		
		if(oldDan.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.DBD){
			// 仓库之间的调拨
			newDan.setCangKu(oldDan.getDiaoChuCangKu());
			newDan.setDiaoChuCangKu(oldDan.getCangKu());
			newDan.setFaHuoFang(oldDan.getShouHuoFang());
			newDan.setShouHuoFang(oldDan.getFaHuoFang());
			newDan.setAutoCreate(true);
			
			oldDan.setCkInOutFlag(1);
			oldDan.setBmInOutFlag(0);
			newDan.setCkInOutFlag(-1);
			newDan.setBmInOutFlag(0);
		}
		if(oldDan.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.BMDBD){
			// 部门之间的调拨
			newDan.setBuMen(oldDan.getDiaoChuBuMen());
			newDan.setDiaoChuBuMen(oldDan.getBuMen());
			newDan.setFaHuoFang(oldDan.getShouHuoFang());
			newDan.setShouHuoFang(oldDan.getFaHuoFang());
			newDan.setAutoCreate(true);
			oldDan.setCkInOutFlag(0);
			oldDan.setBmInOutFlag(1);
			newDan.setCkInOutFlag(0);
			newDan.setBmInOutFlag(-1);			
		}
		
		// Both bills are marked posted before handle is called, so handle uses their stored flags
		// instead of splitting again.
		oldDan.setShiFouGuoZhang(ShiFuoGuoZhang.YGZ); 
		newDan.setShiFouGuoZhang(ShiFuoGuoZhang.YGZ);
		
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.saveOrUpdate(oldDan);
		spring.saveOrUpdate(newDan);

		// 分别对两个单据进行过账
		return handle(oldDan) && handle(newDan);		
	}
	
	/**
	 * 更新各个StBill的数量
	 * @param billPid  主单pid
	 * @param inoutFlag 仓库与部门的出入库标志
	 */
	protected void updateItemInfo(Integer billPid,Integer[] inoutFlag)
	{
		// Getting no row means the bill is missing; all three updates are skipped and nothing is
		// written.
		Object[] pids = getCk_BmPid(billPid);
		if(pids == null){
			logger.error(String.format("can not find any CangKuYwWuDan which' pidd is [%d]",
					billPid));
			return;
		}
		Integer cangKuPID = (Integer)pids[0];
		Integer bmPID = (Integer)pids[1];
		
		Integer ckFlag = inoutFlag[0];
		Integer bmFlag = inoutFlag[1];
		
		// 换算成基本单位的数量与单价
		String sqlForUpgSL = "\n";
		// Converts each line to base units first, because the per-goods totals below sum
		// JiBenShuLiang. For example, 3 big units with BigUnitRate 10 at a price of 50 give 30
		// units at 5.
		sqlForUpgSL += "UPDATE ShangPingBianDongDan\n";
		sqlForUpgSL += "SET JiBenDanWei = goods.JiBenDanWei\n";
		sqlForUpgSL += "    ,JiBenShuLiang = item.ShuLiangHe * (CASE WHEN item.DanWei = goods.XiaoDanWei \n";
		sqlForUpgSL += "                                        THEN goods.SmallUnitRate\n";
		sqlForUpgSL += "                                   WHEN item.DanWei = goods.DaDanWei\n";
		sqlForUpgSL += "                                        THEN goods.BigUnitRate\n";
		sqlForUpgSL += "                                   ELSE 1\n";
		sqlForUpgSL += "                              END)\n";		
		sqlForUpgSL += "    ,JiBenDanJia = item.DanJia / (CASE WHEN item.DanWei = goods.XiaoDanWei \n";
		sqlForUpgSL += "                                            THEN goods.SmallUnitRate\n";
		sqlForUpgSL += "                                       WHEN item.DanWei = goods.DaDanWei\n";
		sqlForUpgSL += "                                            THEN goods.BigUnitRate\n";
		sqlForUpgSL += "                                            ELSE 1\n";
		sqlForUpgSL += "                                       END)\n";
		sqlForUpgSL += "FROM ShangPingBianDongDan item\n";
		sqlForUpgSL += "INNER JOIN Goods goods ON item.ShangPingHao = goods.GoodsID\n";
		sqlForUpgSL += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sqlForUpgSL += String.format("WHERE bill.PID = %d\n",billPid);

		// 同一商品的多个单身按商品汇总数量与金额
		String subSql = "";
		// Sums lines per goods, so several lines of the same goods post as one movement and each
		// of those lines receives the same opening and closing values.
		subSql += "SELECT CangKuYeWuDan\n";
		subSql += "            ,ShangPingHao\n";
		subSql += "            ,SUM(JiBenShuLiang) JiBenShuLiang\n";
		subSql += "            ,SUM(JinE) JinE\n";
		subSql += "     FROM ShangPingBianDongDan\n";
		subSql += String.format("     WHERE CangKuYeWuDan = %d\n", billPid);
		subSql += "     GROUP BY CangKuYeWuDan, ShangPingHao ";
		
		String sqlForUpgCKJY = null; // 仓库
		// A zero or null direction leaves the warehouse columns untouched; a missing warehouse
		// does the same.
		if(ckFlag != null && ckFlag != 0 && cangKuPID != null){
			sqlForUpgCKJY = "\nUPDATE ShangPingBianDongDan\n";
			// The opening values come from current stock before this bill. A LEFT JOIN means goods
			// with no stock row start at 0.
			sqlForUpgCKJY += "SET CKQiChuSL = ISNULL(kcqk.ShuLiang,0)\n";
			sqlForUpgCKJY += "    ,CKQiChuJE =  ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0)\n";
			if(ckFlag == 1){
				sqlForUpgCKJY += "    ,CKShouRuSL = item.JiBenShuLiang\n";
				sqlForUpgCKJY += "    ,CKShouRuJE = item.JinE\n";
				sqlForUpgCKJY += "    ,CKFaChuSL = 0\n";
				sqlForUpgCKJY += "    ,CKFaChuJE = 0\n";
				// For example, stock of 10 at 2.00 plus 5 coming in worth 15 gives opening 10 and
				// 20, closing 15 and 35.
				sqlForUpgCKJY += "    ,CKJieCunSL = ISNULL(kcqk.ShuLiang,0) + item.JiBenShuLiang\n";
				// A closing quantity of 0 forces the closing amount to 0, so no value remains on
				// an empty stock.
				sqlForUpgCKJY += "    ,CKJieCunJE = CASE WHEN (ISNULL(kcqk.ShuLiang,0) + item.JiBenShuLiang) = 0 THEN 0 ELSE (ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0) + item.JinE) END\n";
			}
			else{
				sqlForUpgCKJY += "    ,CKShouRuSL = 0\n";
				sqlForUpgCKJY += "    ,CKShouRuJE = 0\n";
				sqlForUpgCKJY += "    ,CKFaChuSL = item.JiBenShuLiang\n";
				sqlForUpgCKJY += "    ,CKFaChuJE = item.JinE\n";
				sqlForUpgCKJY += "    ,CKJieCunSL = ISNULL(kcqk.ShuLiang,0) - item.JiBenShuLiang\n";
				sqlForUpgCKJY += "    ,CKJieCunJE = CASE WHEN (ISNULL(kcqk.ShuLiang,0) - item.JiBenShuLiang) = 0 THEN 0 ELSE (ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0) - item.JinE) END\n";
			}
			sqlForUpgCKJY += "FROM ShangPingBianDongDan itemSelf\n";
			sqlForUpgCKJY += String.format("INNER JOIN (%s) item ON itemSelf.ShangPingHao = item.ShangPingHao\n",subSql);
			sqlForUpgCKJY += "INNER JOIN CangKuYeWuDan bill ON itemSelf.CangKuYeWuDan = bill.PID\n";
			sqlForUpgCKJY += "INNER JOIN Goods goods ON itemSelf.ShangPingHao = goods.GoodsID\n";
			sqlForUpgCKJY += "LEFT JOIN ShangPingKuCunQingKuang kcqk ON kcqk.ShangPing = goods.PID\n";
			sqlForUpgCKJY += "                                       AND kcqk.CangKu = bill.CangKu\n";
			sqlForUpgCKJY += String.format("WHERE bill.PID = %d\n",billPid);
		}

		String sqlForUpgBMJY = null; // 部门
		// The same calculation for the department stock table, driven by the second flag.
		if(bmFlag != null && bmFlag != 0 && bmPID != null){
			sqlForUpgBMJY = "\nUPDATE ShangPingBianDongDan\n";
			sqlForUpgBMJY += "SET BMQiChuSL = ISNULL(kcqk.ShuLiang,0)\n";
			sqlForUpgBMJY += "    ,BMQiChuJE =  ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0)\n";
			if(bmFlag == 1){
				sqlForUpgBMJY += "    ,BMShouRuSL = item.JiBenShuLiang\n";
				sqlForUpgBMJY += "    ,BMShouRuJE = item.JinE\n";
				sqlForUpgBMJY += "    ,BMFaChuSL = 0\n";
				sqlForUpgBMJY += "    ,BMFaChuJE = 0\n";
				sqlForUpgBMJY += "    ,BMJieCunSL = ISNULL(kcqk.ShuLiang,0) + item.JiBenShuLiang\n";
				sqlForUpgBMJY += "    ,BMJieCunJE = ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0) + item.JinE\n";
			}
			else{
				sqlForUpgBMJY += "    ,BMShouRuSL = 0\n";
				sqlForUpgBMJY += "    ,BMShouRuJE = 0\n";
				sqlForUpgBMJY += "    ,BMFaChuSL = item.JiBenShuLiang\n";
				sqlForUpgBMJY += "    ,BMFaChuJE = item.JinE\n";
				sqlForUpgBMJY += "    ,BMJieCunSL = ISNULL(kcqk.ShuLiang,0) - item.JiBenShuLiang\n";
				sqlForUpgBMJY += "    ,BMJieCunJE = ISNULL(kcqk.ShuLiang,0) * ISNULL(kcqk.JiaGe,0) - item.JinE\n";
			}
			sqlForUpgBMJY += "FROM ShangPingBianDongDan itemSelf\n";
			sqlForUpgBMJY += String.format("INNER JOIN (%s) item ON itemSelf.ShangPingHao = item.ShangPingHao\n",subSql);
			sqlForUpgBMJY += "INNER JOIN CangKuYeWuDan bill ON itemSelf.CangKuYeWuDan = bill.PID\n";
			sqlForUpgBMJY += "INNER JOIN Goods goods ON itemSelf.ShangPingHao = goods.GoodsID\n";
			sqlForUpgBMJY += "LEFT JOIN ShangPingBuMenQingKuang kcqk ON kcqk.ShangPing = goods.PID\n";
			sqlForUpgBMJY += "                                       AND kcqk.BuMen = bill.BuMen\n";
			sqlForUpgBMJY += String.format("WHERE bill.PID = %d\n",billPid);
		}
		
		// The unit conversion runs before the two updates that read its results.
		SpringContextAdapter.getInstance().executeUpdateSql(sqlForUpgSL);
		if(sqlForUpgCKJY != null)
			SpringContextAdapter.getInstance().executeUpdateSql(sqlForUpgCKJY);
		if(sqlForUpgBMJY != null)
			SpringContextAdapter.getInstance().executeUpdateSql(sqlForUpgBMJY);
	}
	
	/**
	 * 更新库存表或部门表中的数量
	 * @param billPid
	 * @param inoutFlag 仓库与部门的出入库标志
	 */
	protected void updateCangKuInfo(Integer billPid,Integer[] inoutFlag)
	{
		// Re-reads the bill's warehouse and department, and does nothing if the bill is missing.
		Object[] pids = getCk_BmPid(billPid);
		if(pids == null){
			logger.error(String.format("can not find any CangKuYwWuDan which' pidd is [%d]",
					billPid));
			return;
		}
		Integer cangKuPID = (Integer)pids[0];
		Integer bmPID = (Integer)pids[1];
		
		Integer ckFlag = inoutFlag[0];
		Integer bmFlag = inoutFlag[1];
		
		String subSql = "";
		subSql += "SELECT CangKuYeWuDan\n";
		subSql += "            ,ShangPingHao\n";
		subSql += "            ,SUM(JiBenShuLiang) JiBenShuLiang\n";
		subSql += "            ,SUM(JinE) JinE\n";
		// The closing columns are equal on every line of one goods, so MAX just picks that shared
		// value.
		subSql += "            ,MAX(CKJieCunSL) CKJieCunSL\n";
		subSql += "            ,MAX(CKJieCunJE) CKJieCunJE\n";
		subSql += "            ,MAX(BMJieCunSL) BMJieCunSL\n";
		subSql += "            ,MAX(BMJieCunJE) BMJieCunJE\n";
		subSql += "     FROM ShangPingBianDongDan\n";
		subSql += String.format("     WHERE CangKuYeWuDan = %d\n", billPid);
		subSql += "     GROUP BY CangKuYeWuDan, ShangPingHao ";
		
		List<String> sqls = new Vector<String>();
		
		String sql = null;
		// The flag is unboxed here, and a zero flag or a missing warehouse skips the warehouse
		// tables.
		if(ckFlag != 0 && cangKuPID != null)
		{
			// 库存表中没有的商品先补上记录
			sql = "\nINSERT INTO ShangPingKuCunQingKuang(ShuLiang,JiaGe,CangKu,ShangPing,Upload)\n";
			sql += String.format("SELECT 0,goods.JiBenJiaGe,%d,goods.PID,1\n", cangKuPID);
			sql += String.format("FROM (%s) item\n", subSql);
			sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
			sql += "INNER JOIN Goods goods ON item.ShangPingHao = goods.GoodsID\n";
			// Goods without a matching GoodsType row are left out of both the insert and the
			// update.
			sql += "INNER JOIN GoodsType gt ON goods.WuPingLeiXing = gt.PID\n";
			sql += String.format("WHERE bill.PID = %d \n", billPid);
			sql += "      AND goods.PID NOT IN (SELECT ShangPing\n";
			sql += "                            FROM ShangPingKuCunQingKuang\n";
			sql += String.format("                            WHERE CangKu = %d)\n", cangKuPID);
			sqls.add(sql);
			
			sql = "\n";
			sql += "UPDATE ShangPingKuCunQingKuang\n";
			sql += "SET ShuLiang = item.CKJieCunSL\n";
			sql += "    ,Upload = 1\n";
			// The new price is the closing amount divided by the closing quantity, for example 35
			// / 15 ≈ 2.333. A zero quantity falls back to the line's base-unit price, which avoids
			// dividing by zero.
			sql += "    ,JiaGe = CASE WHEN item.CKJieCunSL = 0 THEN itemSelf.JiBenDanJia ELSE  item.CKJieCunJE / item.CKJieCunSL END\n ";
			sql += "FROM ShangPingBianDongDan itemSelf\n";
			sql += String.format("INNER JOIN (%s) item ON itemSelf.ShangPingHao = item.ShangPingHao\n",subSql);
			sql += "INNER JOIN CangKuYeWuDan bill ON itemSelf.CangKuYeWuDan = bill.PID\n";
			sql += "INNER JOIN Goods goods ON itemSelf.ShangPingHao = goods.GoodsID\n";
			sql += "INNER JOIN GoodsType gt ON goods.WuPingLeiXing = gt.PID\n";
			sql += "INNER JOIN ShangPingKuCunQingKuang kcqk ON kcqk.ShangPing = goods.PID\n";
			sql += String.format("WHERE bill.PID = %d AND kcqk.CangKu = %d\n", billPid,cangKuPID);
			sqls.add(sql);
		}
		
		// Mirrors the warehouse steps for the department table, keyed by BuMen.
		if(bmFlag != 0 && bmPID != null){
			// 部门表中没有的商品先补上记录
			sql = "\nINSERT INTO ShangPingBuMenQingKuang(ShuLiang,JiaGe,BuMen,ShangPing)\n";
			sql += String.format("SELECT 0,goods.JiBenJiaGe,%d,goods.PID\n", bmPID);
			sql += String.format("FROM (%s) item\n", subSql);
			sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
			sql += "INNER JOIN Goods goods ON item.ShangPingHao = goods.GoodsID\n";
			sql += "INNER JOIN GoodsType gt ON goods.WuPingLeiXing = gt.PID\n";
			sql += String.format("WHERE bill.PID = %d \n", billPid);
			sql += "      AND goods.PID NOT IN (SELECT ShangPing\n";
			sql += "                            FROM ShangPingBuMenQingKuang\n";
			sql += String.format("                            WHERE BuMen = %d)\n", bmPID);
			sqls.add(sql);
	
			sql = "\n";
			sql += "UPDATE ShangPingBuMenQingKuang\n";
			sql += "SET ShuLiang = item.BMJieCunSL\n";
			sql += "    ,Upload = 1\n";
			sql += "    ,JiaGe = CASE WHEN item.BMJieCunSL = 0 THEN itemSelf.JiBenDanJia ELSE  item.BMJieCunJE / item.BMJieCunSL END\n ";
			sql += "FROM ShangPingBianDongDan itemSelf\n";
			sql += String.format("INNER JOIN (%s) item ON itemSelf.ShangPingHao = item.ShangPingHao\n",subSql);
			sql += "INNER JOIN CangKuYeWuDan bill ON itemSelf.CangKuYeWuDan = bill.PID\n";
			sql += "INNER JOIN Goods goods ON itemSelf.ShangPingHao = goods.GoodsID\n";
			sql += "INNER JOIN GoodsType gt ON goods.WuPingLeiXing = gt.PID\n";
			sql += "INNER JOIN ShangPingBuMenQingKuang kcqk ON kcqk.ShangPing = goods.PID\n";
			sql += String.format("WHERE bill.PID = %d AND kcqk.BuMen = %d\n", billPid,bmPID);
			sqls.add(sql);
		}

		// Statements run in the order they were added, so each insert runs before its update.
		for(String s : sqls){
			SpringContextAdapter.getInstance().executeUpdateSql(s);
		}		
	}
	
	/**
	 * 更新票据的过账、审核、会计期间与金额合计等信息
	 * @param billPid
	 * @param inoutFlag 仓库与部门的出入库标志
	 */
	protected void updateBillInfo(Integer billPid,Integer[] inoutFlag)
	{
		// With no logged-in user, the posting user is recorded as an empty name.
		XiTongYongHu user = GlobalInfo.getInstance().getUser();
		String userName = "";
		if(user != null)
			userName = user.getStaffName();
		
		String sql = "\n";
		sql += "UPDATE CangKuYeWuDan\n";
		sql += String.format("SET CkInOutFlag = %d\n",inoutFlag[0]);
		sql += String.format("    ,BmInOutFlag = %d\n",inoutFlag[1]);
		// An existing reference flag, such as a red bill's, is kept, and only a null flag becomes
		// 'ZC'.
		sql += "     ,RefFlag = CASE WHEN RefFlag IS NULL THEN 'ZC' ELSE RefFlag END\n";
		sql += "     ,ShiFouGuoZhang = 'YGZ'\n";
		sql += "     ,GuoZhuanShiJian = GETDATE()\n";
		sql += String.format("     ,GuoZhuangRen = '%s'\n",escapeSql(userName));
		sql += "     ,ShenHe = 1\n";
		sql += "     ,ShenHeShiJian = GETDATE()\n";
		// The audit number is one more than the highest held by any other bill, so posting again
		// does not count the bill's own number. An empty table gives 1.
		sql += "     ,ShenHeID = ( SELECT ISNULL(MAX(sub_ckywd.ShenHeID), 0) + 1 FROM CangKuYeWuDan sub_ckywd WHERE sub_ckywd.PID <> bill.PID )\n"; // 不包括自己
		// The accounting period is the one whose start and end days include the bill date and
		// whose shop is blank or the current shop. An existing period is kept.
		sql += "     ,AccountPeriod = CASE WHEN AccountPeriod IS NULL THEN period.PID ELSE AccountPeriod END\n";
		sql += String.format("     ,JInEHeJi = (SELECT SUM(JinE) FROM ShangPingBianDongDan WHERE CangKuYeWuDan = %d)\n",billPid);
		sql += "FROM CangKuYeWuDan bill\n";
		sql += "LEFT JOIN St_AccountPeriod period \n";
		sql += "     ON DATEDIFF(DAY,period.StartDate,bill.KuaiPiaoShiJian) >= 0\n";
		sql += "        AND DATEDIFF(DAY,period.EndDate,bill.KuaiPiaoShiJian) <= 0\n";
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		sql += String.format("        AND (ISNULL(period.ShopName, '') = '' OR period.ShopName = '%s')\n",escapeSql(shopName));
		sql += String.format("WHERE bill.PID = %d\n",billPid);		
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}

	/**
	 * Copies the header with an INSERT…SELECT, finds the new PID, copies the lines under that PID,
	 * and returns the new bill reloaded.
	 */
	private CangKuYeWuDan copyBill(CangKuYeWuDan fromDan)
	{
		String sql = null;
		
		// 1.生成新的票据
		String strBillAttrs = getAttrForCopy("CangKuYeWuDan");
		sql = String.format("INSERT INTO CangKuYeWuDan (%s)\n", strBillAttrs);
		sql += String.format("SELECT %s\n", strBillAttrs);
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE PID = %d", fromDan.getPID());
		SpringContextAdapter.getInstance().executeUpdateSql(sql);

		// 2.查出新票据主键
		sql = "\nSELECT PID\n"; 
		sql += "FROM CangKuYeWuDan\n";
		sql += String.format("WHERE CangKuYeWuDanID = '%s'\n", escapeSql(fromDan.getCangKuYeWuDanID()));
		sql += "ORDER BY PID DESC\n";
		Integer newBillPid = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);	
		
		// 3.复制单身
		String strItemAttrs = getAttrForCopy("ShangPingBianDongDan");
		// The owning-bill column is left out of the copied list and supplied separately as the new
		// bill's PID.
		sql = String.format("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, %s)\n", strItemAttrs);
		sql += String.format("SELECT %d,%s\n",  newBillPid, strItemAttrs);
		sql += "FROM ShangPingBianDongDan\n";
		sql += String.format("WHERE CangKuYeWuDan = %d", fromDan.getPID());
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		
		String whereSql = String.format(" where pID = %d", newBillPid);
		CangKuYeWuDan newBill = (CangKuYeWuDan) SpringContextAdapter.getInstance().
							loadBean("CangKuYeWuDan", whereSql);
		
		return newBill;
	}
	
	/**
	 * Builds the column list from the model metadata, leaving out the owning-bill attribute, ID
	 * attributes and two-way one-to-many relations.
	 */
	private String getAttrForCopy(String objName)
	{
		String strAttrs = "";
		Obj obj = IWD.getInstance().getObjByName(objName);
		for (Attr attr : obj.getAllAttrs())
		{
			if (attr.getName().equals("CangKuYeWuDan"))
				continue;
			if (attr.getType() == Attr.AttrType.relatedObj)
			{
				if (attr.getRelationType() == Attr.RelationType.BothWay1_N)
					continue;
			}
			else if (attr.getType() == Attr.AttrType.idAttr)
				continue;

			if (strAttrs.equals(""))
				strAttrs = attr.getName();
			else
				strAttrs = String.format("%s\n       ,%s", strAttrs,attr.getName());
		}
		return strAttrs;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		// Doubles single quotes so a value can sit inside a SQL literal; for example O'Neil
		// becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	// 以逗号分隔的单引号字符串字面量列表（字面量内的单引号已双写）
	private static final Pattern QUOTED_ID_LIST =
			Pattern.compile("\\s*'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*\\s*");
	
	/**
	 * Index 0 is the warehouse direction and index 1 the department direction, where 1 books in,
	 * -1 books out and 0 leaves it alone.
	 */
	private Map<PiaoJuLeiXing, Integer[]> typeToCkInOutFlag = new HashMap<PiaoJuLeiXing, Integer[]>();
	
	private Authenticator authenticator;
	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;
	
	/**
	 * Uses the runtime class, so subclasses log under their own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**	
	 * 检查库存或部门是否足够扣出来
	 * @param goodsName 商品名称
	 * @param unit 单位
	 * @param shuLiang 数量
	 * @param cangKu 仓库
	 * @param buMen 部门
	 * @return 数量足够时返回ActionBase.SUCCESS，否则返回提示信息
	 */
	public String checkKuCun(String goodsName,String unit, BigDecimal shuLiang,Warehouse cangKu,Department buMen)
	{
	  // With neither a warehouse nor a department there is nothing to check, and the check passes.
	  if(cangKu == null && buMen == null)
		  return ActionBase.SUCCESS;
	  
	  String ckOrBmName = null;
	  String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
	  // Only stock rows with no shop or the current shop count.
	  String whereSql = String.format("    AND (ISNULL(kcqk.ShopID,'') = '' OR kcqk.ShopID = '%s')\n",escapeSql(shopId));
	  String sql = "";
	  // A warehouse takes precedence; the department is checked only when no warehouse is given.
	  if(cangKu != null)
	  {
		  sql += "SELECT kcqk.ShuLiang sl\n";
		  // The ratio converts the requested unit to base units, checking the big unit first, then
		  // the small unit, otherwise 1.
		  sql += String.format("      ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n", escapeSql(unit));
		  sql += "                   THEN g.BigUnitRate\n";
		  sql += String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n", escapeSql(unit));
		  sql += "                   THEN g.SmallUnitRate\n";
		  sql +=  "              ELSE 1.0 END bl\n";
		  sql += "FROM ShangPingKuCunQingKuang kcqk\n";
		  sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
		  sql += String.format("WHERE kcqk.CangKu = %d\n", cangKu.getPID());
		  sql += String.format("      AND g.GoodsName = '%s'\n", escapeSql(goodsName));
		  sql += whereSql;
		  ckOrBmName = cangKu.getWarehouseName();
	  }
	  else
	  {
		  sql += "SELECT kcqk.ShuLiang sl\n";
		  sql += String.format("       ,CASE WHEN ISNULL(g.DaDanWei,'') = '%s' \n", escapeSql(unit));
		  sql += "                   THEN g.BigUnitRate\n";
		  sql += String.format("              WHEN ISNULL(g.XiaoDanWei,'') = '%s' \n", escapeSql(unit));
		  sql += "                   THEN g.SmallUnitRate\n";
		  sql +=  "              ELSE 1.0 END bl\n";
		  sql += "FROM ShangPingBuMenQingKuang kcqk\n";
		  sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
		  sql += String.format("WHERE kcqk.BuMen = %d\n", buMen.getPID());
		  sql += String.format("      AND g.GoodsName = '%s'\n", escapeSql(goodsName));
		  sql += whereSql;
		  ckOrBmName = buMen.getDepartmentName();
	  }
	  
	  Object[] kuCunInfo = (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	  BigDecimal kcsl = BigDecimal.ZERO;
	  BigDecimal bl = BigDecimal.ONE;
	  // No stock row leaves the stock at 0, so any positive request is reported as short.
	  if(kuCunInfo != null){
		 kcsl = (BigDecimal) kuCunInfo[0];
		 bl = (BigDecimal) kuCunInfo[1];
	  }
	  
	  // The request is compared in base units. For example, 3 big units at rate 10 need 30, so a
	  // stock of 20 fails and is shown as 20.0000 with the default scale of 4.
	  if(kcsl.compareTo(shuLiang.multiply(bl)) == -1){
		  int scale = QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ST_Point_Num, 4);
		  String strSl = kcsl.setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString();
		  String[] strs = {goodsName,ckOrBmName,strSl};
		  return getMessageSource().getMessage("St_BillBase.kcbz",strs);
	  }
	  return ActionBase.SUCCESS;
	}
}
