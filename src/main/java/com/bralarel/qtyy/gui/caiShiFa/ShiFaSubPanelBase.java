/*
 * Copies a selected detail entry from one ordered item's CaiShiFa to the other items on the same
 * bill, by building SQL Server statements as strings and running them through
 * SpringContextAdapter. copyToOtherCaiPing first reads the current bill PID, item PID and CaiShiFa
 * name for shiFaPid, then adds a CaiShiFa row of that name to each other item still lacking one.
 * It then deletes matching detail rows on those items and, when a name is given, re-inserts copies
 * of the current item's rows. Every builder narrows to items whose SCZhuangTai is 'DSD' whenever a
 * DianCaiDlg is set. The ShiFaPanel is refreshed afterwards.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply initComponents, reflash and searchShiFa, while this base holds the dialogs,
 * the ShiFaPanel and the CaiShiFa PID they share through setters.
 */
public abstract class ShiFaSubPanelBase extends TransparentPanel {

	public abstract void initComponents();

	public abstract void reflash();

	/**
	 * Each call builds a new action, labelled from message key ShiFaPanel.zfcx, that forwards its
	 * event to the subclass's searchShiFa.
	 */
	public AbstractAction getChaXunAction() {
		return new AbstractAction(getStr("ShiFaPanel.zfcx"))
		{
			public void actionPerformed(ActionEvent e) {
				searchShiFa(e);
			}
		};
	}

	public abstract void searchShiFa(ActionEvent e);
	
	/**
	 * Resolves text through the DianCaiDlg's message source, so setDianCaiDlg must be called
	 * before any label is read.
	 */
	public String getStr(String key)
	{
		return getMessageSource().getMessage(key);
	}

	public SpringMessageSourceSupport getMessageSource() {
		return dianCaiDlg.getMessageSource();
	}
	
	public SessionFactory getSessionFactory() {
		return dianCaiDlg.getSessionFactory();
	}
	public void setShiFaPanel(ShiFaPanel shiFaPanel) {
		this.shiFaPanel = shiFaPanel;
	}

	public ShiFaPanel getShiFaPanel() {
		return shiFaPanel;
	}
	
	public void setShiFaPid(Integer shiFaPid) {
		this.shiFaPid = shiFaPid;
	}
	
	public Integer getShiFaPid() {
		return shiFaPid;
	}

	public void setDianCaiDlg(DianCaiDlg dianCaiDlg) {
		this.dianCaiDlg = dianCaiDlg;
	}

	public DianCaiDlg getDianCaiDlg() {
		return dianCaiDlg;
	}

	/**
	 * 复制到其他菜品
	 */
	protected void copyToOtherCaiPing(Integer type, String name, Boolean handWrite) {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// When getAllModel is false, nothing is copied and only the info panel is redrawn.
		if(!getShiFaPanel().getAllModel())
		{
			getShiFaPanel().reflashInfoPanel(false);
			return;
		}
		
		
		String sql = null;

		sql = getSqlToQryXfdAndXfcpPID();
		// The casts follow the SELECT order: bill PID, item PID, then CaiShiFa name.
		Object[] values = (Object[]) spring.executeSqlRetObj(sql);
		// No row means shiFaPid matched no CaiShiFa joined to an item and bill, so the error is
		// logged and the method returns without refreshing the panel.
		if (values == null)
		{
			String tips  = "can not get xfdPid and xfcpPid for shifa, which's PID is [%d]";
			logger.error(String.format(tips, shiFaPid));
			return;
		}
		Integer curBillPID = (Integer) values[0];
		Integer curItemPID = (Integer) values[1];
		String csfName = (String) values[2];
		// The target CaiShiFa rows must exist before the detail insert runs, because that insert
		// finds its targets by matching CaiShiFa names on the other items.
		sql = getSqlToAddCsf(curBillPID, curItemPID, csfName);
		spring.executeUpdateSql(sql);

		// For the chosen type, matching rows are deleted first so that the insert that follows
		// does not add a second copy. An unmatched type changes only CaiShiFa.
		if (type == ShiFaPanel.g_ShowZuoFa) {
			sql = getSqlToDelZuoFa(curBillPID, curItemPID, name,handWrite);
			spring.executeUpdateSql(sql);

			// With a null name the call only clears rows on the other items and copies nothing.
			if (name != null) {
				sql = getSqlToAddZuoFa(curBillPID, curItemPID, name);
				spring.executeUpdateSql(sql);
			}
		} else if (type == ShiFaPanel.g_ShowKouWei) {
			sql = getSqlToDelKouWei(curBillPID, curItemPID, name);
			spring.executeUpdateSql(sql);

			if (name != null) {
				sql = getSqlToAddKouWei(curBillPID, curItemPID, name);
				spring.executeUpdateSql(sql);
			}
		} else if (type == ShiFaPanel.g_ShowBuWei) {
			sql = getSqlToDelBuWei(curBillPID, curItemPID, name);
			spring.executeUpdateSql(sql);

			if (name != null) {
				sql = getSqlToAddBuWei(curBillPID, curItemPID, name);
				spring.executeUpdateSql(sql);
			}
		} else if (type == ShiFaPanel.g_ShowYaoQiu) {
			sql = getSqlToDelYaoQiu(curBillPID, curItemPID, name);
			spring.executeUpdateSql(sql);

			if (name != null) {
				sql = getSqlToAddYaoQiu(curBillPID, curItemPID, name);
				spring.executeUpdateSql(sql);
			}
		}
		getShiFaPanel().reflashInfoPanel(false);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, as in O'Hara
		// becoming O''Hara. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads the bill and item that own the CaiShiFa in shiFaPid, so setShiFaPid must be called
	 * before copyToOtherCaiPing.
	 */
	private String getSqlToQryXfdAndXfcpPID() {
		String sql = "";

		sql = sql + "SELECT xfd.PID xfdPID\n";
		sql = sql + "       ,xfcp.PID xfcpPID\n";
		sql = sql + "       ,csf.CaiShiFaName csfName\n";
		sql = sql + "FROM CaiShiFa csf\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("WHERE csf.PID = %d\n", shiFaPid);

		return sql;
	}

	/**
	 * Adds one CaiShiFa named csfName for each other item on the bill that has none of that name.
	 * Example: bill 10 with items 5 (current), 6 holding that name, and 7 with no CaiShiFa gives a
	 * HAVING sum of 1 for 6 and 0 for 7, so only item 7 gets a row. The LEFT JOIN still gives item
	 * 7 a group, whose null name counts as 0.
	 */
	private String getSqlToAddCsf(Integer curBillPID, Integer curItemPID,
			String csfName) {
		String sql = "\n";


		sql = sql + "INSERT INTO CaiShiFa(CaiShiFaName,Cai)\n";
		sql = sql + String.format("SELECT '%s' csfName\n", escapeSql(csfName));

 	sql=sql + "       ,xfcp.PID xfcpPID\n";
		sql = sql + "FROM XiaoFeiCaiPing xfcp\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
		sql = sql + String.format("WHERE xfd.PID = %d\n", curBillPID);
		sql = sql + String.format("      AND xfcp.PID <> %d \n", curItemPID);
		// With a DianCaiDlg set, only items whose SCZhuangTai is 'DSD' are changed.
		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}
		sql = sql + "GROUP BY xfcp.PID\n";
		sql = sql + String.format(
				"HAVING SUM(CASE WHEN csf.CaiShiFaName = '%s' THEN 1 \n",
				escapeSql(csfName));
		sql = sql + "                ELSE 0 END) = 0\n";

		return sql;
	}

	/**
	 * This is SQL Server DELETE ... FROM with joins. It removes ZuoFaInShiFa rows from every
	 * CaiShiFa on the other items of the bill, not only the ones whose name matches.
	 */
	private String getSqlToDelZuoFa(Integer curBillPID, Integer curItemPID,
			String name,Boolean handWirte) {
		String sql = "";

		sql = sql + "DELETE FROM ZuoFaInShiFa\n";
		sql = sql + "FROM ZuoFaInShiFa bw\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("WHERE xfd.PID = %d\n", curBillPID);
		sql = sql + String.format("      AND xfcp.PID <> %d\n", curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		// handWirte is unboxed here, so it must not be null. When true it takes precedence and
		// deletes every hand-written row whatever the name. Otherwise a non-null name deletes only
		// rows with that name, and a null name deletes all of them.
		if(handWirte)
		{
			sql =sql+ "      AND bw.IsHandWrited = 1\n";
		}else if(name != null)
		{
			sql =sql+ String.format("      AND bw.[Name] = '%s'\n",escapeSql(name));
		}
		
		return sql;
	}

	/**
	 * Takes the current item's ZuoFaInShiFa rows with the given name and inserts a copy under each
	 * other item's CaiShiFa that has the same CaiShiFaName. All price and cost columns are copied.
	 */
	private String getSqlToAddZuoFa(Integer curBillPID, Integer curItemPID,
			String name) {
		XiTongYongHu usrTmp = GlobalInfo.getInstance().getUser();
		String sql = "";

		sql = sql + "INSERT INTO ZuoFaInShiFa\n";
		sql = sql
				+ "       (ShiFa\n";
		sql = sql + "       ,[ID]\n";
		sql = sql + "       ,[Name]\n";
		sql = sql + "       ,JiaGe\n";
		sql = sql + "       ,ChengBenDanJia\n";
		sql = sql + "       ,YaoChengYuShuLiang\n";
		sql = sql + "       ,ShuFuWuFei\n";
		sql = sql + "       ,CanYiDaZhe\n";
		sql = sql + "       ,IsHandWrited\n";
		sql = sql + "       ,BuMen\n";
		sql = sql + "       ,JiaGongFei\n";
		sql = sql + "       ,ChengBenZongJia\n";
		sql = sql + "       ,FuWuFei\n";
		sql = sql + "       ,SelfAmount\n";
		sql = sql + "       ,Unit\n";
		sql = sql + "       ,ZheKouE,Writer)\n";
		sql = sql + "SELECT tmp.sfPID\n";
		sql = sql + "       ,zf.[ID]\n";
		sql = sql + "       ,zf.[Name]\n";
		sql = sql + "       ,zf.JiaGe\n";
		sql = sql + "       ,zf.ChengBenDanJia\n";
		sql = sql + "       ,zf.YaoChengYuShuLiang\n";
		sql = sql + "       ,zf.ShuFuWuFei\n";
		sql = sql + "       ,zf.CanYiDaZhe\n";
		sql = sql + "       ,zf.IsHandWrited\n";
		sql = sql + "       ,zf.BuMen\n";
		sql = sql + "       ,zf.JiaGongFei\n";
		sql = sql + "       ,zf.ChengBenZongJia\n";
		sql = sql + "       ,zf.FuWuFei\n";
		sql = sql + "       ,zf.SelfAmount\n";
		sql = sql + "       ,zf.Unit\n";
		sql = sql + "       ,zf.ZheKouE\n";
		// Writer holds the logged-in user's staff name, not the source row's Writer.
		sql += String.format("       ,'%s' Writer \n",escapeSql(usrTmp.getStaffName()));
		sql = sql + "FROM ZuoFaInShiFa zf\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// tmp lists the CaiShiFa PIDs and names on the other items. Joining it by name fans out
		// each source row once per target.
		sql = sql + "INNER JOIN (SELECT csf.PID sfPID\n";
		sql = sql + "                   ,csf.[CaiShiFaName] sfName\n";
		sql = sql + "            FROM CaiShiFa csf\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("            WHERE xfd.PID = %d\n", curBillPID);
		sql += String.format("                  AND xfcp.PID <> %d\n",
				curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
		// Restricts the source rows to the current item.
		sql += String.format("WHERE xfcp.PID = %d\n", curItemPID);
		sql += String.format("      AND zf.[Name] = '%s'\n",escapeSql(name));

		return sql;
	}

	private String getSqlToDelKouWei(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		// Works like the ZuoFa delete but has no hand-written case. A null name clears every
		// KuoWeiInShiFa row on the other items.
		sql = sql + "DELETE FROM KuoWeiInShiFa\n";
		sql = sql + "FROM KuoWeiInShiFa bw\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("WHERE xfd.PID = %d\n", curBillPID);
		sql = sql + String.format("      AND xfcp.PID <> %d\n", curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		if(name != null)
		{
			sql =sql+ String.format("      AND bw.[Name] = '%s'\n",escapeSql(name));
		}
		
		return sql;
	}

	/**
	 * Uses the same name-matched copy as the ZuoFa insert but fills only ShiFa, ID and Name.
	 */
	private String getSqlToAddKouWei(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		sql = sql + "INSERT INTO KuoWeiInShiFa\n";
		sql = sql
				+ "       (ShiFa\n";
		sql = sql + "       ,[ID]\n";
		sql = sql + "       ,[Name])\n";
		sql = sql + "SELECT tmp.sfPID\n";
		sql = sql + "       ,zf.[ID]\n";
		sql = sql + "       ,zf.[Name]\n";
		sql = sql + "FROM KuoWeiInShiFa zf\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + "INNER JOIN (SELECT csf.PID sfPID\n";
		sql = sql + "                   ,csf.[CaiShiFaName] sfName\n";
		sql = sql + "            FROM CaiShiFa csf\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("            WHERE xfd.PID = %d\n", curBillPID);
		sql += String.format("                  AND xfcp.PID <> %d\n",
				curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
		sql += String.format("WHERE xfcp.PID = %d\n", curItemPID);
		sql += String.format("      AND zf.[Name] = '%s'\n",escapeSql(name));

		return sql;
	}

	/**
	 * Uses the same filters and null-name rule as the KuoWei delete, on BuWeiInShiFa.
	 */
	private String getSqlToDelBuWei(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		sql = sql + "DELETE FROM BuWeiInShiFa\n";
		sql = sql + "FROM BuWeiInShiFa bw\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("WHERE xfd.PID = %d\n", curBillPID);
		sql = sql + String.format("      AND xfcp.PID <> %d\n", curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		if(name != null)
		{
			sql =sql+ String.format("      AND bw.[Name] = '%s'\n",escapeSql(name));
		}
		
		return sql;
	}

	/**
	 * Copies ShiFa, ID and Name into BuWeiInShiFa, with targets matched by CaiShiFa name.
	 */
	private String getSqlToAddBuWei(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		sql = sql + "INSERT INTO BuWeiInShiFa\n";
		sql = sql
				+ "       (ShiFa\n";
		sql = sql + "       ,[ID]\n";
		sql = sql + "       ,[Name])\n";
		sql = sql + "SELECT tmp.sfPID\n";
		sql = sql + "       ,zf.[ID]\n";
		sql = sql + "       ,zf.[Name]\n";
		sql = sql + "FROM BuWeiInShiFa zf\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + "INNER JOIN (SELECT csf.PID sfPID\n";
		sql = sql + "                   ,csf.[CaiShiFaName] sfName\n";
		sql = sql + "            FROM CaiShiFa csf\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("            WHERE xfd.PID = %d\n", curBillPID);
		sql += String.format("                  AND xfcp.PID <> %d\n",
				curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
		sql += String.format("WHERE xfcp.PID = %d\n", curItemPID);
		sql += String.format("      AND zf.[Name] = '%s'\n",escapeSql(name));

		return sql;
	}

	/**
	 * Uses the same filters and null-name rule as the KuoWei delete, on YaoQiuInShiFa.
	 */
	private String getSqlToDelYaoQiu(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		sql = sql + "DELETE FROM YaoQiuInShiFa\n";
		sql = sql + "FROM YaoQiuInShiFa bw\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + String.format("WHERE xfd.PID = %d\n", curBillPID);
		sql = sql + String.format("      AND xfcp.PID <> %d\n", curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		if(name != null)
		{
			sql =sql+ String.format("      AND bw.[Name] = '%s'\n",escapeSql(name));
		}
		
		return sql;
	}

	/**
	 * Copies ShiFa, ID and Name into YaoQiuInShiFa, with targets matched by CaiShiFa name.
	 */
	private String getSqlToAddYaoQiu(Integer curBillPID, Integer curItemPID,
			String name) {
		String sql = "";

		sql = sql + "INSERT INTO YaoQiuInShiFa\n";
		sql = sql
				+ "       (ShiFa\n";
		sql = sql + "       ,[ID]\n";
		sql = sql + "       ,[Name])\n";
		sql = sql + "SELECT tmp.sfPID\n";
		sql = sql + "       ,zf.[ID]\n";
		sql = sql + "       ,zf.[Name]\n";
		sql = sql + "FROM YaoQiuInShiFa zf\n";
		sql = sql
				+ "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
		sql = sql
				+ "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql + "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql = sql + "INNER JOIN (SELECT csf.PID sfPID\n";
		sql = sql + "                   ,csf.[CaiShiFaName] sfName\n";
		sql = sql + "            FROM CaiShiFa csf\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql = sql
				+ "            INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("            WHERE xfd.PID = %d\n", curBillPID);
		sql += String.format("                  AND xfcp.PID <> %d\n",
				curItemPID);

		if (getDianCaiDlg() != null) {
			sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		}

		sql += "            ) tmp ON tmp.sfName = csf.CaiShiFaName\n";
		sql += String.format("WHERE xfcp.PID = %d\n", curItemPID);
		sql += String.format("      AND zf.[Name] = '%s'\n",escapeSql(name));

		return sql;
	}

	public void setBackAction(AbstractAction backAction) {
		this.backAction = backAction;
	}

	public AbstractAction getBackAction() {
		return backAction;
	}

	public void setDspDanDlg(DspDanDlg dspDanDlg) {
		this.dspDanDlg = dspDanDlg;
	}

	public DspDanDlg getDspDanDlg() {
		return dspDanDlg;
	}
	
	/**
	 * Built from getClass(), so log entries carry the runtime subclass name.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private DianCaiDlg dianCaiDlg;
	private DspDanDlg dspDanDlg;
	private ShiFaPanel shiFaPanel;
	/**
	 * This PID is the CaiShiFa whose bill, item and name drive the copy.
	 */
	private Integer shiFaPid;
	private AbstractAction backAction;
}
