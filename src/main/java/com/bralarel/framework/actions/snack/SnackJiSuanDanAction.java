/*
 * Recalculates one bill's item prices, per-method fees, method descriptions, item amounts and bill
 * totals in the database, finding the bill by matching XiaoFeiDanID to xfdID. execute serializes
 * runs with a JVM-wide monitor and an exclusive table lock on Bi_Lock, then calls executeInner.
 * executeInner loads the cached settings, reads the bill's PID and, unless a counted
 * membership-card payment already exists, runs five SQL update steps in a fixed order. Each step
 * reads columns written by the step before it, so reordering them leaves stale figures. The carry,
 * tax and rounding settings sit in static fields shared by every instance and load once.
 */
package com.bralarel.framework.actions.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.classic.Session;

/**
 * Action that recomputes a single bill; its instance fields hold per-run state and its static
 * fields hold settings and the lock shared by all runs.
 */
public class SnackJiSuanDanAction extends ActionBase {
	/**
	 * Business key of the bill to recalculate, set through setXfdID before execute; quotes are
	 * doubled when it is put into SQL.
	 */
	private String xfdID;
	/**
	 * Numeric primary key of the bill, filled by getXfdPid and formatted with %d into every later
	 * statement.
	 */
	private Integer xfdPID;
	private String xfdStatus;
	private String memberId;
	
	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}
	
	public String getXfdID() {
		return this.xfdID;
	}
	
	/**
	 * Wraps executeInner in a database-wide exclusive section; any exception rolls back the lock
	 * transaction and yields ERROR instead of propagating.
	 */
	@Override
	public String execute() {
		// The static monitor serializes runs inside this JVM, while the table lock below also
		// serializes runs from other processes that share the database.
		synchronized(lock) {
			Session sessionForLock = getSessionFactory().openSession();
			sessionForLock.beginTransaction();
			try {
				// TABLOCKX takes an exclusive SQL Server table lock that is held until this
				// transaction commits or rolls back, so the read result itself is discarded.
				String sql = "SELECT * FROM Bi_Lock WITH (TABLOCKX);\n";
				sessionForLock.createSQLQuery(sql).list();
				// The recalculation runs while the lock transaction is still open; the commit
				// after it is what releases the lock.
				String ret = executeInner();
				sessionForLock.getTransaction().commit();
				return ret;
			} catch (Exception e) {
				this.logger.error(StackTraceToString.getExceptionTrace(e));
				sessionForLock.getTransaction().rollback();
				return ERROR;
			} finally {
				// Closing in finally releases the session on the success path and the error path
				// alike.
				sessionForLock.close();
			}
		}
	}
	
	@Override
	public String executeInner(){
		QJCSManager qjcsMan = this.getQjcsManager();
		// Each cached setting is loaded only while its static field is still null, so a later
		// change to the setting is not picked up by this class.
		if (SnackJiSuanDanAction.bUseCarrySetting == null) {
			SnackJiSuanDanAction.bUseCarrySetting = qjcsMan.getBoolValue(QJCSManager.g_UseCarrySetting, Boolean.valueOf(true));
		}
		if (SnackJiSuanDanAction.carrySetting == null) {
			// Default carry threshold of 0.5 is used when the setting is absent.
			BigDecimal defVal = BigDecimal.valueOf(new Double("0.5").doubleValue());
			SnackJiSuanDanAction.carrySetting = qjcsMan.getDoubleValue(QJCSManager.g_CarrySetting, defVal);
			String carryStr = CommonFunc.formateWithDecimal(SnackJiSuanDanAction.carrySetting);
			// carryDot becomes the number of digits after the point minus one; a formatted "0.05"
			// gives ".05", length 3, so rounding keeps 1 decimal.
			int idx = carryStr.indexOf(".");
			if (idx != -1) {
				try {
					carryDot = carryStr.substring(idx).length() - 2;
				} catch (Exception e) {
					this.logger.error(StackTraceToString.getExceptionTrace(e));
				}
				// A formatted value that ends in a bare point gives -1, which is clamped to 0
				// decimals.
				if (carryDot < 0) {
					carryDot = 0;
				}
			}
		}
		if (SnackJiSuanDanAction.taxRate == null) {
			// A missing tax rate defaults to zero, so no tax is added.
			SnackJiSuanDanAction.taxRate = qjcsMan.getDoubleValue(QJCSManager.g_TaxRate, BigDecimal.ZERO);
		}
		// Must run first, because every later step and the payment check filter on xfdPID.
		this.getXfdPid();
		
		//已有会员卡付款时不再重新计算
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HYKJZSSR, false)) {
			String sql = "";
			sql = sql + "SELECT COUNT(1)\n";
			sql = sql + "FROM FuKuanQingKuang\n";
			sql = sql + String.format("WHERE XiaoFeiD = %d\n", this.xfdPID);
			sql = sql + "      AND Type = 'HYK'\n";
			// COUNT(1) is returned as an Integer and is never null, so the comparison below always
			// has a value.
			Integer count = (Integer) this.executeSqlRetObj(sql);
			if (count > 0) {
				logger.info(String.format("[%s] is finished, need not to count again", xfdID));
				return ActionBase.SUCCESS;
			}
		}
		
		// Order matters: item prices and quantities, then method fees built on them, then method
		// descriptions built on the fees, then item amounts built on both, then bill totals summed
		// from items.
		this.resetXfcpInfo();
		this.upgZuoFaInShiFa();
		this.upgCaiShiFa();
		this.upgXiaoFeiCaiPing();
		this.upgXiaoFeiDan();
		
		
		return ActionBase.SUCCESS;
	}
	
	/**
	 * Loads the bill's PID, status and member ID from its single matching row; the query result is
	 * read as one three-column row.
	 */
	private void getXfdPid() {
		
		String sql = "";
		sql = sql + "SELECT PID\n";
		sql = sql + "       ,MaiDanZhuangTai\n";
		sql = sql + "       ,MemberID\n";
		sql = sql + "FROM XiaoFeiDan \n";
		sql = sql + String.format("WHERE XiaoFeiDanID = '%s'\n", this.xfdID == null ? null : this.xfdID.replace("'", "''"));
		Object[] v = (Object[]) this.executeSqlRetObj(sql);
		this.xfdPID = (Integer)v[0];
		this.xfdStatus = (String)v[1];
		this.memberId = (String)v[2];
	}
	
	/**
	 * Resets price, original price, unit ratio, per-unit commission, per-unit material cost and
	 * net quantity on every item of the bill from the current price tables.
	 */
	private void resetXfcpInfo() {
		String sql = "";
		sql = sql + "UPDATE XiaoFeiCaiPing\n";
		sql = sql + "SET JiaGe = t.JiaGe\n";
		sql = sql + "    ,YuanShiJiaGe = t.YuanShiJiaGe\n";
		sql = sql + "    ,DanWeiBiLv = t.DanWeiBiLv\n";
		sql = sql + "    ,DanGeTiCheng = t.DanGeTiCheng\n";
		sql = sql + "    ,YuanCaiLiaoDanGeChengBen = t.YuanCaiLiaoDanGeChengBen\n";
		sql = sql + "    ,XiaoFeiShuLiang = t.XiaoFeiShuLiang\n";
		sql = sql + "    FROM XiaoFeiCaiPing xfcp\n";
		// Price precedence: a manually changed price is kept, then the member-type price for this
		// dish and unit, then the meal-period price, then the unit price, else the dish base
		// price.
		sql = sql + "    INNER JOIN (SELECT (CASE WHEN xfcp.ShouGongGaiJia = 1 THEN xfcp.JiaGe\n";
		sql = sql + "                             WHEN cpAndMt.Price IS NOT NULL THEN cpAndMt.Price \n";
		sql = sql + "                             WHEN cpAndCanDuan.Price IS NOT NULL THEN cpAndCanDuan.Price\n";
		sql = sql + "                             WHEN cpdwjg.JiaGe IS NOT NULL THEN cpdwjg.JiaGe\n";
		sql = sql + "                             ELSE cp.JiaGe END) JiaGe   ----\n";
		// The original price ignores member and meal-period prices; only the unit price or the
		// dish base price is used.
		sql = sql + "                        ,(CASE WHEN cpdwjg.JiaGe IS NOT NULL THEN cpdwjg.JiaGe \n";
		sql = sql + "                               ELSE cp.JiaGe END) YuanShiJiaGe   ----\n";
		// A missing unit row gives ratio 1, and commission and material cost fall back to the
		// dish's own values.
		sql = sql + "                        ,CASE WHEN cpdwjg.BiLv IS NULL THEN 1 ELSE cpdwjg.BiLv END DanWeiBiLv\n";
		sql = sql += "                      \t,CASE WHEN cpdwjg.XiaoShouTiCheng IS NULL THEN cp.XiaoShouTiCheng ELSE cpdwjg.XiaoShouTiCheng END DanGeTiCheng\n";
		sql = sql += "                      \t,CASE WHEN cpdwjg.ChengBenJiaGe IS NULL THEN cp.ChengBengJia ELSE cpdwjg.ChengBenJiaGe END YuanCaiLiaoDanGeChengBen\n";
		// Net quantity is ordered minus returned, e.g. 5 ordered and 2 returned gives 3.
		sql = sql + "                        ,DianCaiShuLiang - TuiCaiShuLiang XiaoFeiShuLiang\n";
		sql = sql + "                        ,xfcp.PID\n";
		sql = sql + "                 FROM XiaoFeiCaiPing xfcp\n";
		sql = sql + "                 INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + "                 INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		// With this setting on, the member type is matched by the name stored on the bill;
		// otherwise it is found through the member record's type key.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
		    sql = sql + "                 LEFT JOIN Crm_member_type member_type ON xfd.MemberTypeName = member_type.Name\n";
		} else {
            sql = sql + "                 LEFT JOIN Crm_member member ON xfd.MemberID = member.ID\n";
		    sql = sql + "                 LEFT JOIN Crm_member_type member_type ON member.MemberType = member_type.PID\n";
		}
		// All price sources are left joins, so a missing member, meal period or unit price leaves
		// NULL and the CASE falls through to the next source.
		sql = sql + "                 LEFT JOIN YongCanShiDuan ycsd ON ycsd.YongCanShiDuanName = xfd.CanDuan\n";
		sql = sql + "                 LEFT JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n";
		sql = sql + "                                                   AND cpdwjg.DanWeiMing = xfcp.DanWei\n";
		sql = sql + "                 LEFT JOIN MN_CaiPinAndMember cpAndMt ON cpAndMt.Cai = cp.PID\n";
		sql = sql + "                                                           AND cpAndMt.MemberType = member_type.PID\n";
		sql = sql + "                                                           AND cpAndMt.Unit = xfcp.DanWei\n";
		sql = sql + "                 LEFT JOIN MN_CaiPinAndCanDuan cpAndCanDuan ON cpAndCanDuan.Cai = cp.PID\n";
		sql = sql + "                                                                     AND cpAndCanDuan.CanDuan = ycsd.PID\n";
		sql = sql + "                                                                     AND cpAndCanDuan.Unit = xfcp.DanWei\n";
		sql = sql + String.format("                      WHERE xfd.PID = %d) t ON xfcp.PID = t.PID\n", this.xfdPID);
		executeUpdateSql(sql);
		// Runs only after the reset above has written the new item prices.
		JiSuanDanAction.proDiXBeiBanJia(this.xfdPID);
	}
	
	/**
	 * Recomputes processing fee, cost, service fee and discount for each cooking method attached
	 * to the bill's items, using the ratios and quantities just reset.
	 */
	private void upgZuoFaInShiFa() {
		String sql = "";
		sql = sql + "UPDATE ZuoFaInShiFa\n";
		sql = sql + "SET JiaGongFei = t2.jgf\n";
		sql = sql + "    ,ChengBenZongJia = t2.cbzj\n";
		// Service fee is zero when the method is marked as not bearing it; otherwise fee times the
		// bill's service rate, e.g. 6 × 0.1 = 0.6.
		sql = sql + "    ,FuWuFei = CASE WHEN zf.ShuFuWuFei = 0 THEN 0 ELSE t2.jgf * t2.fwfl END\n";
		// Discount is fee times (1 − rate); with fee 6 and rate 0.9 this gives 0.6, and a
		// non-discountable method gets 0.
		sql = sql + "    ,ZheKouE = CASE WHEN zf.CanYiDaZhe = 0 THEN 0 ELSE t2.jgf * (1 - t2.zkl) END\n";
		sql = sql + "FROM ZuoFaInShiFa zf\n";
		// Quantity-based methods, and any item with zero quantity, charge price × unit ratio ×
		// quantity, e.g. 2 × 1 × 3 = 6, so zero quantity gives zero fee.
		sql = sql + "INNER JOIN (SELECT CASE WHEN zf.YaoChengYuShuLiang = 1 OR xfcp.XiaoFeiShuLiang = 0\n";
		sql = sql + "                                     THEN zf.JiaGe * xfcp.DanWeiBiLv * xfcp.XiaoFeiShuLiang\n";
		// A positive own amount charges price × amount × coefficient; otherwise a flat price ×
		// coefficient applies once per item.
		sql = sql += "                        WHEN ISNULL(zf.SelfAmount,0) > 0 \n";
		sql = sql += "                                     THEN zf.JiaGe * zf.SelfAmount * xfcp.XiShu\n";
		sql = sql + "                        ELSE zf.JiaGe * xfcp.XiShu END jgf --加工费\n";
		// Cost follows the same quantity rule, but the non-quantity case uses the unit cost
		// unscaled.
		sql = sql + "                   ,CASE WHEN zf.YaoChengYuShuLiang = 1 OR xfcp.XiaoFeiShuLiang = 0\n";
		sql = sql + "                               THEN zf.ChengBenDanJia * xfcp.DanWeiBiLv * xfcp.XiaoFeiShuLiang\n";
		sql = sql + "                         ELSE zf.ChengBenDanJia END cbzj --成本总价\n";
		sql = sql + "                   ,ISNULL(xfd.FuWuFeiLv,0) fwfl--服务费率\n";
		// Method discounts use only the item rate, then the bill rate, else 1; the category rules
		// used for the item's food discount do not apply here.
		sql = sql + "                   ,CASE WHEN ISNULL(xfcp.ZhekouLv,0) <> 0 THEN xfcp.ZhekouLv WHEN ISNULL(xfd.ZheKouLv,0) <> 0 THEN xfd.ZheKouLv ELSE 1 END zkl--折扣率\n";
		sql = sql + "                   ,zf.PID zfPID\n";
		sql = sql + "            FROM ZuoFaInShiFa zf\n";
		sql = sql + "            INNER JOIN CaiShiFa sf ON zf.ShiFa = sf.PID\n";
		sql = sql + "            INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = sf.Cai\n";
		sql = sql + "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("            WHERE xfd.PID = %d) t2 ON zf.PID = t2.zfPID\n" , this.xfdPID);
		executeUpdateSql(sql);
	}
	
	/**
	 * Rebuilds each cooking-method description of the bill from its base text plus the summed
	 * processing fee of its methods.
	 */
	private void upgCaiShiFa() {
		String sql = "\n";
		sql = sql + "UPDATE CaiShiFa\n";
		// Starting from MiaoShuTmp rather than MiaoShu keeps repeated runs from stacking fee
		// suffixes.
		sql = sql + "SET MiaoShu = MiaoShuTmp\n";
		// A zero or missing total adds nothing, and a left join with no methods gives NULL, so
		// plain methods keep their base text.
		sql = sql + "              + CASE WHEN tmp.jgf IS NULL OR tmp.jgf = 0 THEN ''\n";
		sql = sql + "                     WHEN tmp.jgf = -1 THEN ' ' + CONVERT(varchar(12), convert(numeric(20,2),tmp.jgf), 1)\n";
		// Any other total is appended with two decimals and thousands separators, e.g. base
		// "spicy" with fee 3 becomes "spicy + 3.00".
		sql = sql + "\t\t     ELSE ' + ' + CONVERT(varchar(12), convert(numeric(20,2),tmp.jgf), 1)\n";
		sql = sql + "                     END\n";
		sql = sql + "FROM CaiShiFa csf\n";
        sql = sql + "LEFT JOIN (SELECT ISNULL(SUM(zf.JiaGongFei),0) jgf\n";
        sql = sql + "                  ,csfTmp.PID\n";
        sql = sql + "           FROM ZuoFaInShiFa zf\n";
		sql = sql + "           INNER JOIN CaiShiFa csfTmp ON zf.ShiFa = csfTmp.PID\n";
		sql = sql + "           INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
		sql = sql + "           INNER JOIN XiaoFeiDan xfdTmp ON xfdTmp.PID = xfcpTmp.XiaoFeiD\n";
        sql = sql + String.format("           WHERE xfdTmp.PID = %d\n", this.xfdPID);
		sql = sql + "           GROUP BY csfTmp.PID) AS tmp ON tmp.PID = csf.PID\n";
		// Limits the update to cooking methods of this bill's items.
		sql = sql + String.format("WHERE csf.Cai IN (SELECT PID FROM XiaoFeiCaiPing WHERE XiaoFeiD = %d)\n", this.xfdPID);
        executeUpdateSql(sql);
	}
	
    private static Integer carryDot = 0;
    private static BigDecimal carrySetting;
	private static Boolean bUseCarrySetting;
	private static BigDecimal taxRate;
	
	/**
	 * Recomputes each item's amounts from its price, quantity and method fees, and writes a
	 * combined description of its cooking methods.
	 */
	private void upgXiaoFeiCaiPing() {
	    String sql = null;
	    sql = "SELECT csf.MiaoShu,xfcp.PID\n";
	    sql = sql + "FROM CaiShiFa csf\n";
	    sql = sql + "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
	    sql = sql + String.format("WHERE xfcp.XiaoFeiD = %d\n", this.xfdPID);
	    List<Object[]> data = this.executeSqlRetList(sql);
	    // LinkedHashMap keeps the query's row order, so descriptions are joined in the order they
	    // were read.
	    Map<Integer, String> cpToZf = new LinkedHashMap<Integer, String>();
	    for (Object[] v : data) {
	        String miaoShu = (String)v[0];
	        Integer xfcpPID = (Integer)v[1];
	        // Empty or null descriptions are skipped so they add no stray separators.
	        if (miaoShu == null || miaoShu.equals("")) {
	            continue;
	        }
	        String zuoFa = cpToZf.get(xfcpPID);
	        if (zuoFa == null) {
	            zuoFa = "";
	        }
	        // Descriptions of the same item are joined with ';', e.g. "spicy" and "large + 2.00"
	        // become "spicy;large + 2.00".
	        if (zuoFa.equals("")) {
	            zuoFa = miaoShu;
	        } else {
	            zuoFa = String.format("%s;%s", zuoFa, miaoShu);
	        }
	        cpToZf.put(xfcpPID, zuoFa);
	    }
	    // The seed row keeps the derived table valid SQL even when no item has a description.
	    String zfSql = "SELECT -1 xfcpPID , '' zf\n";
	    for (Integer xfcpPID : cpToZf.keySet()) {
	        String miaoShu = cpToZf.get(xfcpPID);
	        if (miaoShu.equals("")) {
	            continue;
	        }
	        // Quotes in descriptions are doubled before they are embedded as string literals.
	        zfSql = zfSql + String.format("UNION ALL SELECT %d xfcpPID , '%s' zf\n", xfcpPID, miaoShu.replace("'", "''"));
	    }
	    sql = "UPDATE XiaoFeiCaiPing\n";
	    sql = sql + "SET XiaoFeiShuLiang = t2.xfsl\n";
	    sql = sql + "    ,ShiPinFei = t2.spf\n";
	    // Food service fee and discount are derived from food fee, e.g. quantity 2 × price 10 =
	    // 20, rate 0.1 gives 2, discount rate 0.8 gives 4.
	    sql = sql + "    ,ShiPinFuWuFei = t2.spf * t2.fwfl\n";
	    sql = sql + "    ,ShiPinZheKuoE = t2.spf * (1 - t2.zkl)\n";
	    sql = sql + "    ,JiaGongFei = t2.jgf\n";
	    // Processing service fee and discount are the sums of the per-method values written by
	    // upgZuoFaInShiFa; ISNULL turns an item without methods into 0.
	    sql = sql + "    ,JiaGongFuWuFei = ISNULL((SELECT SUM(FuWuFei)\n";
	    sql = sql + "                             FROM ZuoFaInShiFa zf \n";
	    sql = sql + "                             INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
	    sql = sql + "                             WHERE csf.Cai = xfcp.PID),0)\n";
	    sql = sql + "    ,JiaGongZheKuoE = ISNULL((SELECT SUM(ZheKouE)\n";
	    sql = sql + "                             FROM ZuoFaInShiFa zf \n";
	    sql = sql + "                             INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
	    sql = sql + "                             WHERE csf.Cai = xfcp.PID),0)\n";
	    sql = sql + "    ,ZongTiCheng = t2.ztc\n";
	    sql = sql + "    ,JiaGongChengBen = t2.jgzcb\n";
	    sql = sql + "    ,YuanCaiLiaoZongChengBen = t2.yclztc\n";
	    // Items without any description get an empty string rather than NULL.
	    sql = sql + "    ,ZuoFa = CASE WHEN t_zf.zf IS NOT NULL THEN t_zf.zf ELSE '' END\n";
	    sql = sql + "FROM XiaoFeiCaiPing xfcp\n";
	    // Food fee uses the item's current price and net quantity, both written by resetXfcpInfo.
	    sql = sql + "INNER JOIN (SELECT t1.xfsl * t1.JiaGe spf--食品费\n";
	    sql = sql + "                   ,ISNULL((SELECT SUM(zf.JiaGongFei)\n";
	    sql = sql + "                            FROM ZuoFaInShiFa zf \n";
	    sql = sql + "                            INNER JOIN CaiShiFa sf ON zf.ShiFa = sf.PID\n";
	    sql = sql + "                            INNER JOIN XiaoFeiCaiPing xfcp1 ON xfcp1.PID = sf.Cai\n";
	    sql = sql + "                            WHERE xfcp1.PID = xfcp.PID),0) jgf --加工费\n";
	    sql = sql + "                   ,xfcp.XiaoFeiShuLiang * xfcp.YuanCaiLiaoDanGeChengBen yclztc--原材料加工总成本\n";
	    sql = sql + "                   ,ISNULL((SELECT SUM(zf.ChengBenZongJia)\n";
	    sql = sql + "                            FROM ZuoFaInShiFa zf \n";
	    sql = sql + "                            INNER JOIN CaiShiFa sf ON zf.ShiFa = sf.PID\n";
	    sql = sql + "                            INNER JOIN XiaoFeiCaiPing xfcp1 ON xfcp1.PID = sf.Cai\n";
	    sql = sql + "                            WHERE xfcp1.PID = xfcp.PID),0) jgzcb--加工总成本\n";
	    // Total commission is per-unit commission times quantity, e.g. 1.5 × 4 = 6; a NULL factor
	    // gives 0.
	    sql = sql + "                   ,ISNULL(t1.dgtc * t1.xfsl,0) ztc--总提成\n";
	    sql = sql + "                   ,t1.*\n";
	    sql = sql + "            FROM XiaoFeiCaiPing xfcp\n";
	    sql = sql + "            INNER JOIN (SELECT  xfcp.JiaGe                                               jiaGe       --价格\n";
	    sql = sql + "                               ,xfcp.YuanShiJiaGe                                             ysJiaGe     --原始价格\n";
	    sql = sql + "                               ,xfcp.DanWeiBiLv               dwbl        --菜品单位比率\n";
	    sql = sql + "                               ,xfcp.DanGeTiCheng                                 dgtc        --单个提成\n";
	    sql = sql + "                               ,xfcp.YuanCaiLiaoDanGeChengBen                                  ycldgcb     --原材料单个成本\n";
	    sql = sql + "                               ,xfcp.XiaoFeiShuLiang                                    xfsl        --消费数量\n";
	    // Service rate applies only to dishes flagged as bearing service fee; others get rate 0
	    // and so no food service fee.
	    sql = sql + "                               ,CASE WHEN cp.ShuFuWuFei <> 1 THEN 0 \n";
	    sql = sql + "                                     ELSE ISNULL(xfd.FuWuFeiLv,0) END                              fwfl          --服务费率\n";
	    // Discount precedence: a non-zero item rate, then the dish rule, then the subcategory
	    // rule, then the category rule, then a non-zero bill rate, else 1. At each level BCY means
	    // not discountable (rate 1), and CY applies its rate only when one is set. With
	    // TeJiaCaiPingBuCanYuQuanDanDaZhe on, a special-price dish (CaiPing.TeJia) stops at rate 1
	    // after its own rate.
	    sql = sql + "                               ,CASE WHEN xfcp.ZhekouLv <> 0 AND xfcp.ZhekouLv IS NOT NULL THEN xfcp.ZhekouLv -- 菜品自身的折扣率\n";
	    if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_TeJiaCaiPingBuCanYuQuanDanDaZhe, false)) {
	        sql = sql + "                                     WHEN cp.TeJia = 1 THEN 1 -- 特价菜品不参与全单打折\n";
	    }
	    sql = sql + "                                     WHEN cpzkfs.CanYi = 'BCY' THEN 1 -- 菜品\n";
	    sql = sql + "                                     WHEN cpzkfs.CanYi = 'CY' AND cpzkfs.ZheKouLv IS NOT NULL THEN cpzkfs.ZheKouLv \n";
	    sql = sql + "                                     WHEN xlzkfs.CanYi = 'BCY' THEN 1 -- 小类\n";
	    sql = sql + "                                     WHEN xlzkfs.CanYi = 'CY' AND xlzkfs.ZheKouLv IS NOT NULL THEN xlzkfs.ZheKouLv\n";
	    sql = sql + "                                     WHEN dlzkfs.CanYi = 'BCY' THEN 1 -- 大类\n";
	    sql = sql + "                                     WHEN dlzkfs.CanYi = 'CY' AND dlzkfs.ZheKouLv IS NOT NULL THEN dlzkfs.ZheKouLv\n";
	    sql = sql + "                                     WHEN ISNULL(xfd.ZheKouLv,0) <> 0 THEN xfd.ZheKouLv\n";
	    sql = sql + "                                     ELSE 1 END                                                     zkl            --折扣率\n";
	    sql = sql + "                               ,xfcp.PID                                                            xfcpPID     --菜品物理ID\n";
	    sql = sql + "                        FROM XiaoFeiCaiPing xfcp\n";
	    sql = sql + "                        INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
	    sql = sql + "                        INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
	    sql = sql + "                        INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
	    sql = sql + "                        INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
	    // Dish, subcategory and category discount rules all come from the rule set named on the
	    // bill, so without one every rule column is NULL and only the item and bill rates apply.
	    sql = sql + "                        LEFT JOIN ZheKouFangShi zkfs ON zkfs.Name = xfd.DaZheFangShi \n";
	    sql = sql + "                        LEFT JOIN CpInZheKouFanShi cpzkfs ON cpzkfs.ZheKou = zkfs.PID AND cpzkfs.CaiP = cp.PID\n";
	    sql = sql + "                        LEFT JOIN CpInZheKouFanShi xlzkfs ON xlzkfs.ZheKou = zkfs.PID AND xlzkfs.XiaoLei = xl.PID\n";
	    sql = sql + "                        LEFT JOIN CpInZheKouFanShi dlzkfs ON dlzkfs.ZheKou = zkfs.PID AND dlzkfs.DaLei = dl.PID\n";
	    sql = sql + String.format("                        WHERE xfd.PID = %d\n", this.xfdPID);
	    sql = sql + "                        ) t1 ON xfcp.PID = t1.xfcpPID) t2 ON xfcp.PID = t2.xfcpPID\n";
	    // Left join so items absent from the description table still get updated.
	    sql = sql + String.format("LEFT JOIN (%s) t_zf ON t_zf.xfcpPID = xfcp.PID\n", zfSql);
	    executeUpdateSql(sql);
	}
	
	/**
	 * Sums the items into bill totals, adds tax, applies the carry rounding and writes the totals,
	 * change and in-store difference to the bill.
	 */
	private void upgXiaoFeiDan() {
	    String sql = "";
	    // Gift items add nothing to food fee, service fee or discount, and each item contributes
	    // food plus processing amounts.
	    sql = sql + "SELECT  SUM(ISNULL(CASE WHEN ZengSong <> 1 THEN ShiPinFei + JiaGongFei ELSE 0 END,0)) AS spf,\n";
	    sql = sql + "\t\tSUM(ISNULL(CASE WHEN ZengSong <> 1 THEN ShiPinFuWuFei + JiaGongFuWuFei ELSE 0 END,0)) AS fwf,\n";
	    sql = sql + "\t\tSUM(ISNULL(CASE WHEN ZengSong <> 1 THEN ShiPinZheKuoE + JiaGongZheKuoE ELSE 0 END,0)) AS zke,\n";
	    // Returned amount counts returned quantity at current price for every item, gifts
	    // included.
	    sql = sql + "\t\tSUM(ISNULL(TuiCaiShuLiang * JiaGe,0)) tcje,\n";
	    // Gift amount counts only the food fee of gift items.
	    sql = sql + "\t\tSUM(ISNULL(CASE WHEN ZengSong = 1 THEN ShiPinFei ELSE 0 END,0)) AS zsje ,\n";
	    sql = sql + "\t\tISNULL(xfd.LingTou,0) AS lingTou, \n";
	    sql = sql + "\t\tISNULL(ztlx.ZuiDiXiaoFei,0) AS zdxf, \n";
	    sql = sql + "\t\tISNULL(xfd.QuXiaoZDXF,0) AS qxzdxf, \n";
	    // Net amount of non-gift items that do not count toward the minimum charge.
	    sql += "        SUM(ISNULL(CASE WHEN ZengSong <> 1 AND CanYiZuiDiXiaoFei = 0 \n";
	    sql += "        THEN ShiPinFei \n";
	    sql += "             + JiaGongFei \n";
	    sql += "             + ShiPinFuWuFei \n";
	    sql += "             + JiaGongFuWuFei \n";
	    sql += "             - ShiPinZheKuoE \n";
	    sql += "             - JiaGongZheKuoE ELSE 0 END,0)) \n";
	    sql += "AS bcyzdxfspf\n";
	    sql = sql + "FROM XiaoFeiCaiPing xfcp\n";
	    sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
	    sql = sql + "LEFT JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
	    sql = sql + "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
	    sql = sql + String.format("WHERE xfcp.XiaoFeiD = %d\n", this.xfdPID);
	    sql = sql + "GROUP BY xfcp.XiaoFeiD\n";
	    sql = sql + "         ,xfd.LingTou\n";
	    sql = sql + "         ,xfd.ZuiDiXiaoFei\n";
	    sql = sql + "         ,ztlx.ZuiDiXiaoFei\n";
	    sql = sql + "         ,xfd.QuXiaoZDXF\n";
	    // No item rows return null, in which case every total stays zero below.
	    Object[] data = (Object[]) executeSqlRetObj(sql);
	    BigDecimal spf = BigDecimal.ZERO;
	    BigDecimal fwf = BigDecimal.ZERO;
	    BigDecimal zke = BigDecimal.ZERO;
	    BigDecimal tcje = BigDecimal.ZERO;
	    BigDecimal zsje = BigDecimal.ZERO;
	    BigDecimal lingTou = BigDecimal.ZERO;
	    BigDecimal zdxf = BigDecimal.ZERO;
	    Byte qxzdxf = 0;
	    BigDecimal bcyZdxf = BigDecimal.ZERO;
	    if (data != null)
	    {
	        spf = (BigDecimal)data[0];
	        fwf = (BigDecimal)data[1];
	        zke = (BigDecimal)data[2];
	        tcje = (BigDecimal)data[3];
	        zsje = (BigDecimal)data[4];
	        lingTou = (BigDecimal)data[5];
	        zdxf = (BigDecimal)data[6];
	        qxzdxf = (Byte)data[7];
	        // A bill flagged to cancel the minimum charge stores a minimum of zero.
	        if (qxzdxf == 1) {
	            zdxf = BigDecimal.ZERO;
	        }
	        bcyZdxf = (BigDecimal)data[8];
	    }
	    // Difference between original value and charged food fee for in-store items that are not
	    // gifts; no matching rows gives null, treated as zero.
	    sql = "\nSELECT SUM(YuanShiJiaGe * (DianCaiShuLiang - TuiCaiShuLiang) - ShiPinFei) \n";
	    sql = sql + "FROM XiaoFeiCaiPing xfcp\n";
	    sql = sql + String.format("WHERE xfcp.XiaoFeiD = %d\n", this.xfdPID);
	    sql = sql + "      AND RenDian = 1\n";
	    sql = sql + "      AND ZengSong <> 1\n";
	    BigDecimal renDianZiCai =(BigDecimal) this.executeSqlRetObj(sql);
	    if (renDianZiCai == null)
	    {
	        renDianZiCai = BigDecimal.ZERO;
	    }
	    // Food fee of the main dishes that the bill's in-store items point to through
	    // PeiCaiMainCai.
	    sql = "SELECT SUM(ShiPinFei)\n";
	    sql = sql + "FROM XiaoFeiCaiPing\n";
	    sql = sql + "WHERE PID IN (SELECT PeiCaiMainCai \n";
	    sql = sql + "              FROM XiaoFeiCaiPing xfcp\n";
	    sql = sql + String.format("              WHERE xfcp.XiaoFeiD = %d \n", this.xfdPID);
	    sql = sql + "                    AND RenDian = 1)\n";
	    BigDecimal renDianZhuCai =(BigDecimal) this.executeSqlRetObj(sql);
	    if (renDianZhuCai == null)
	    {
	        renDianZhuCai = BigDecimal.ZERO;
	    }
	    // Receivable before rounding is food plus service minus discount, then tax on that amount
	    // is added, e.g. 100 + 10 − 5 = 105 at rate 0.06 gives tax 6.3 and 111.3.
	    BigDecimal ysje = spf.add(fwf).subtract(zke);
		BigDecimal tax = ysje.multiply(SnackJiSuanDanAction.taxRate);
		ysje = ysje.add(tax);
		BigDecimal quZhen = ysje;
		BigDecimal weiShu;
		// With carry off, the receivable is kept unrounded and the rounding difference is zero.
		if (SnackJiSuanDanAction.bUseCarrySetting)
		{
			// Remainder is the amount at 2 decimals minus the amount cut to carryDot decimals;
			// with carryDot 0, 12.37 gives 0.37.
			BigDecimal yuShu = ysje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			yuShu = yuShu.subtract(ysje.setScale(carryDot, BigDecimal.ROUND_DOWN));
			// Below the threshold the amount is cut down, otherwise rounded up: with threshold
			// 0.5, 12.37 becomes 12 and 12.62 becomes 13.
			if (yuShu.compareTo(SnackJiSuanDanAction.carrySetting) == -1)
			{
				quZhen = ysje.setScale(carryDot, BigDecimal.ROUND_DOWN);
			}
			else
			{
				quZhen = ysje.setScale(carryDot, BigDecimal.ROUND_UP);
			}
		}
	    // Rounding difference is rounded minus exact, e.g. 12 − 12.37 = −0.37.
	    weiShu = quZhen.subtract(ysje);
	    // The bill's LingTou amount is added after rounding, so it is not itself rounded.
	    quZhen = quZhen.add(lingTou);
	    // Paid amount is the sum of the bill's payment rows; with no payments the query returns
	    // null and it is treated as zero.
	    sql = "SELECT SUM(ISNULL(HSJinE,0)) AS ssje\n";
	    sql = sql + "FROM FuKuanQingKuang\n";
	    sql = sql + String.format("WHERE XiaoFeiD = %d\n", this.xfdPID);
	    sql = sql + "GROUP BY XiaoFeiD\n";
	    BigDecimal ssje = (BigDecimal) this.executeSqlRetObj(sql);
	    if (ssje == null)
	    {
	        ssje = BigDecimal.ZERO;
	    }
	    // Change is paid minus receivable, e.g. paid 20 on 13 gives 7; it is negative while
	    // underpaid.
	    BigDecimal zhje = ssje.subtract(quZhen);
	    sql = "UPDATE XiaoFeiDan\n";
	    sql = sql + String.format("SET ShiPingFei = %s\n", spf.toString());
	    sql = sql + String.format("\t,FuWuFei = %s\n", fwf.toString());
	    sql = sql + String.format("\t,ZheKouE = %s\n", zke.toString());
	    sql = sql + String.format("\t,TuiCaiJinE = %s\n", tcje.toString());
	    sql = sql + String.format("\t,ZengSongJInE = %s\n", zsje.toString());
	    sql = sql + String.format("\t,YingShouJinE = %s\n", quZhen.toString());
	    sql = sql + String.format("\t,Tax = %s\n", tax.toString());
	    sql = sql + String.format("\t,ZuiDiXiaoFei = %s\n", zdxf.toString());
	    // The minimum-charge shortfall is always written as 0.
	    sql = sql + String.format("\t,ZuiDiXiaoFeiCha = %s\n", "0");
	    sql = sql + String.format("\t,WeiShu = %s\n", weiShu.toString());
	    sql = sql + String.format("\t,ZhaoHuiJinE = %s\n", zhje.toString());
	    // In-store difference is main-dish food fee minus the in-store items' price difference
	    // computed above.
	    sql = sql + String.format("\t,RenDianCha = %s\n", renDianZhuCai.subtract(renDianZiCai).toString());
	    // When DanXiJinE is set, JiuXiJinE becomes it times XiShu (NULL XiShu counts as 0);
	    // otherwise JiuXiJinE is left unchanged.
	    sql = sql + "\t,JiuXiJinE = CASE WHEN DanXiJinE IS NULL THEN JiuXiJinE ELSE DanXiJinE * ISNULL(XiShu,0) END\n";
	    sql = sql + String.format("WHERE PID = %d\n", this.xfdPID);
	    executeUpdateSql(sql);
	}
	
    /**
     * Static monitor shared by every instance, so only one recalculation runs at a time in this
     * JVM.
     */
    private static Object lock = new Object();
}
