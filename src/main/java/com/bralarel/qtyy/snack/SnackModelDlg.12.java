package com.bralarel.qtyy.snack;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnackModelDlg extends PopDlgBase implements Prn_PhoneBoxEx.PhoneListner {

	/**
	 * Counts how many of this item have been taken by points exchange, over all bills, as ordered
	 * minus returned. Example: ordered 3, returned 1 gives 2. No matching rows or a failed query
	 * gives zero.
	 */
	private BigDecimal getYdhShuL(String caiPingID) {
		BigDecimal ydhShuL = BigDecimal.ZERO;// 已兑换数量
		try {
			// 主db
			// 获取已兑换的数量
			String sql = "";
			sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND cp.XiaFeiCaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			ydhShuL = (BigDecimal) this.executeSqlRetObj(sql);
			if (ydhShuL == null) {
				ydhShuL = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhShuL;
	}

	private BigDecimal getKdhShuL(String xfdID, String caiPingID) {
		String hyCardType = this.getHYCardType(xfdID);
		DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
		// The bar-style bill dialog looks up the card type through its batch ID rather than the
		// bill ID.
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardType = this.getHYCardType(getPiCiID(pcPid));
		}
		// With no card type there is no exchange rule to read, so the limit is zero and no query
		// runs.
		if (hyCardType==null||"".equals(hyCardType)) {
			return BigDecimal.ZERO;
		}
		
		BigDecimal kdhShuL = BigDecimal.ZERO;// 可兑换数量
		try {
			// 菜品、小类、大类三级兑换设置依次回退
			String sql = "";
			// The item row wins unless it is 0 or NULL. Then the sub-category row applies, and
			// within that the top-category row replaces a 0 or NULL. Example: item 0, sub-category
			// NULL, top category 5 gives 5.
			sql += "SELECT CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
			sql += "\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
			sql += "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName  \n";
			sql += "\t\t,cp.GuQing  \n";
			// CY counts 1 and BCY counts 2. A single matching rule row therefore yields exactly 1
			// or 2 after the sum.
			sql += "\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t\t,cp.PID  \n";
			sql += "\t\tFROM CaiPing cp \n";
			sql += "\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing \n";
			sql += "\t) AS dha   \n";
			sql += "\tLEFT JOIN (   \n";
			sql += "SELECT dhb.CaiPingID  \n";
			sql += "\t,dhb.CaiPingName  \n";
			sql += "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'   \n";
			sql += "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
			sql += "\t,CASE WHEN dhb._VIP_Integral = 0   \n";
			sql += "\tTHEN dlInfo._VIP_Integral   \n";
			sql += "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)   \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0   \n";
			sql += "\tTHEN dlInfo._VIP_MaxNumOfExc   \n";
			sql += "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)   \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dhb.PID  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,cp.PID \n";
			sql += "\tFROM CaiPing cp \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "\t) AS dhb   \n";
			sql += "\tLEFT JOIN (   \n";
			sql += "SELECT dh.CaiPingID  \n";
			sql += "\t,dh.CaiPingName  \n";
			sql += "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'   \n";
			sql += "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'   \n";
			// At the top-category level, no setting counts as BCY, so exchange is off unless some
			// level says CY.
			sql += "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
			sql += "\t,dh._VIP_Integral  \n";
			sql += "\t,dh._VIP_MaxNumOfExc  \n";
			sql += "\t,dh.PID  \n";
			sql += "\tFROM (  \n";
			sql += "\tSELECT cp.CaiPingID  \n";
			sql += "\t\t,cp.CaiPingName   \n";
			sql += "\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   \n";
			sql += "\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t\t,cp.PID  \n";
			sql += "\t\tFROM CaiPing cp \n";
			sql += "\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
			sql += "\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
			sql += "\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID \n";
			sql += String.format("\t\t\tAND em.MemberType = %s \n", hyCardType);
			sql += String.format("\t\tWHERE cp.CaiPingID = '%s' \n", escapeSqlLiteral(caiPingID));
			sql += "\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID \n";
			sql += "\t) AS dh   \n";
			sql += "\t) dlInfo ON dlInfo.PID = dhb.PID   \n";
			sql += "\t) xlInfo ON xlInfo.PID = dha.PID  \n";
			// The item's own CY allows exchange. Otherwise the item must not be BCY and the
			// fallback from the lower levels must be CY. Any other case returns no row.
			sql += "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')   \n";
			sql += "\tORDER BY dha.CaiPingID ASC \n";
			// Any failure, including a missing row, is caught below and leaves the limit at zero.
			kdhShuL = BigDecimal.valueOf((Integer) this.executeSqlRetObj(sql));
			if (kdhShuL == null) {
				kdhShuL = BigDecimal.ZERO;
			} else if (kdhShuL.compareTo(BigDecimal.valueOf(-1)) == 0) {
				// -1 为不限量
				kdhShuL = BigDecimal.valueOf(999999999);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhShuL;
	}

	/**
	 * Points already spent on one bill, summed per line as (ordered minus returned) times points
	 * per unit. Example: 2 ordered, 0 returned, 50 points each gives 100.
	 */
	private BigDecimal getYdhJiFen(String xfdId) {
		BigDecimal ydhJiFen = BigDecimal.ZERO;// 已兑换积分
		try {
			// 主db
			// 获取已兑换的积分数
			String sql = "";
			sql += "SELECT SUM((ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) * ISNULL(cp.XiaoHaoJiFen,0.00)) AS ydhJiFen \n";
			sql += "	FROM XiaoFeiDan xfd \n";
			sql += "	LEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
			sql += "	WHERE cp.JiFenDuiHuan = 1 \n";
			sql += String.format("	AND xfd.XiaoFeiDanID = '%s' \n", escapeSqlLiteral(xfdId));
			ydhJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (ydhJiFen == null) {
				ydhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ydhJiFen;
	}

	private BigDecimal getKdhJiFen(String cardId) {
		BigDecimal kdhJiFen = BigDecimal.ZERO;// 可兑换积分
		try {
			// 主db
			// 获取可兑换的积分数
			String sql = "";
			sql += "SELECT AvailableIntegral \n";
			sql += "	FROM Crm_member \n";
			sql += String.format("	WHERE [ID]='%s' \n", escapeSqlLiteral(cardId));
			kdhJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (kdhJiFen == null) {
				kdhJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return kdhJiFen;
	}
	
	// SQL 字符串字面量中的单引号加倍
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getPiCiID(Integer pcPid) {
		String pcId = null;
		// A null batch PID returns null without querying. A failed query also returns null.
		if (pcPid == null) {
			return pcId;
		}
		try {
			String sql = "";
			sql += "SELECT [ID] \n";
			sql += "	FROM Bi_DianCaiPiCi \n";
			sql += String.format("	WHERE [PID]=%d \n", pcPid);
			pcId = (String) this.executeSqlRetObj(sql);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return pcId;
	}
	
	private BigDecimal getHyJiFen(String xfdID) {
		// Same bar-dialog rule as the card type: the card is found through the batch ID.
		String hyCardId = this.getHYCardID(xfdID);
		DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
		if (dlg instanceof DspDanJiuBaDlg) {
			Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
			hyCardId = this.getHYCardID(getPiCiID(pcPid));
		}
		// Without a card there are no points, so zero is returned and no query runs.
		if (hyCardId==null||"".equals(hyCardId)) {
			return BigDecimal.ZERO;
		}
		
		BigDecimal hyJiFen = BigDecimal.ZERO;
		try {
			String sql = "";
			sql += "SELECT cm.AvailableIntegral \n";
			sql += "	FROM Crm_member cm \n";
			sql += "	LEFT JOIN Crm_member_card cc ON cc.Member=cm.PID \n";
			sql += String.format("	WHERE cc.ID='%s' \n", escapeSqlLiteral(hyCardId));
			hyJiFen = (BigDecimal) this.executeSqlRetObj(sql);
			if (hyJiFen == null) {
				hyJiFen = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return hyJiFen;
	}
	
	/**
	 * 按钮文字超过指定长度时改用状态栏字体
	 */
	public void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp) {
		// Only switches to the smaller font. Shorter text leaves whatever font the button already
		// has.
		if (btnTxt.length() > maxDsp) {
			btn.setFont(this.getFontInStatusBar());
		}
	}

	public boolean isJiFenDuiHuanCaiPin() {
		return isJiFenDuiHuanCaiPin;
	}

	public void setJiFenDuiHuanCaiPin(boolean isJiFenDuiHuanCaiPin) {
		this.isJiFenDuiHuanCaiPin = isJiFenDuiHuanCaiPin;
		// A bill is opened first when none is current, so the refresh below runs with a bill in
		// place.
		if (getCurrBillID() == null) {
			setCurrBillID(generatNewBill());
			setCurrPaiHao(null);
		}
		refreshCaiPane();
	}
	
	/**
	 * Returns SQL text, not results. A top category is shown if it is marked XS itself, or through
	 * a marked sub-category or item. UNION ALL keeps duplicates across the three branches.
	 */
	private String getXianShiDaLeiPID() {
		String sql = "";
		sql += "SELECT DISTINCT DaLei FROM RC_CaiPinShowMode  \n";
		sql += "    WHERE XianShi='XS' AND DaLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT xl.DaiLei FROM RC_CaiPinShowMode cm \n";
		sql += "    LEFT JOIN CaiPingXiaoLei xl ON cm.XiaoLei=xl.PID \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT dl.PID \n";
		sql += "FROM CaiPing cp \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
		sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL \n";
		return sql;
	}
	
	/**
	 * Returns SQL text. A sub-category is shown through its top category, itself, or one of its
	 * items.
	 */
	private String getXianShiXiaoLeiPID() {
		String sql = "";
		sql += "SELECT DISTINCT xl.PID FROM RC_CaiPinShowMode cm \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cm.XiaoLei FROM RC_CaiPinShowMode cm \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT xl.PID \n";
		sql += "FROM CaiPing cp \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
		sql += "INNER JOIN RC_CaiPinShowMode cm ON cm.CaiP = cp.PID \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
		return sql;
	}
	
	/**
	 * An item is shown through its top category unless its sub-category is BXS, or through its
	 * sub-category unless the item itself is BXS, or when marked XS directly.
	 */
	private String getXianShiCaiPinPID() {
		String sql = "";
		sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm \n";
		sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = cm.DaLei    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID     \n";
		sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.DaLei IS NOT NULL \n";
		// The IS NOT NULL inside this subquery matters: a NULL in a NOT IN list makes the test
		// match no rows.
		sql += "    AND xl.PID NOT IN (SELECT DISTINCT cm.XiaoLei \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL)\n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cp.PID FROM RC_CaiPinShowMode cm    \n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cm.XiaoLei     \n";
		sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.XiaoLei IS NOT NULL \n";
		sql += "    AND cp.PID NOT IN (SELECT DISTINCT cm.CaiP \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL)\n";
		sql += "    UNION ALL \n";
		sql += "SELECT DISTINCT cm.CaiP \n";
		sql += "FROM RC_CaiPinShowMode cm \n";
		sql += "   WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL  \n";
		return sql;
	}
	
	/**
	 * Returns SQL text for the top categories marked BXS.
	 */
	private String getBuXianShiDaLeiPID() {
		String sql = "";
		sql += "SELECT cm.DaLei FROM RC_CaiPinShowMode cm  \n";
		sql += "    WHERE cm.XianShi='BXS' AND cm.DaLei IS NOT NULL \n";
		return sql;
	}
	
	/**
	 * A sub-category marked BXS stays visible when any of its items is marked XS.
	 */
	private String getBuXianShiXiaoLeiPID() {
		String sql = "";
		sql += "SELECT cm.XiaoLei FROM RC_CaiPinShowMode cm \n";
		sql += "WHERE cm.XianShi='BXS' AND cm.XiaoLei IS NOT NULL  \n";
		sql += "AND cm.XiaoLei NOT IN (SELECT DISTINCT cp.XiaoLei  \n";
		sql += "FROM RC_CaiPinShowMode cm      \n";
		sql += "INNER JOIN CaiPing cp ON cp.PID = cm.CaiP   \n";
		sql += "    WHERE cm.XianShi='XS' AND cm.CaiP IS NOT NULL) \n";
		return sql;
	}
	
	/**
	 * Returns SQL text for the items marked BXS.
	 */
	private String getBuXianShiCaiPinPID() {
		String sql = "";
		sql += "SELECT cm.CaiP FROM RC_CaiPinShowMode cm \n";
		sql += "    WHERE cm.XianShi='BXS' AND cm.CaiP IS NOT NULL \n";
		return sql;
	}
	
	/**
	 * True when the show-mode table has no rows at all.
	 */
	private Boolean isXianShiTblNull() {
		String sql = "SELECT COUNT(1) FROM RC_CaiPinShowMode \n";
		Integer sl = (Integer) this.executeSqlRetObj(sql);
		if (sl > 0) {
			return false;
		}
		return true;
	}

	public void setJieZhangpanel(SnackJieZhangPane jieZhangpanel) {
		this.jieZhangpanel = jieZhangpanel;
	}

	public SnackJieZhangPane getJieZhangpanel() {
		// The checkout pane is created on first use and then reused.
		if (jieZhangpanel == null) {
			jieZhangpanel = new SnackJieZhangPane(this);
		}
		return jieZhangpanel;
	}
	
	/**
	 * 显示模式.<br>
	 */
	public static enum DspModel {
		DIAN_CAI_MODEL,// 点餐
		FAN_JIE_ZHANG_MODEL, // 反结帐
		WAI_MAI_XIU_GAI,// 外卖单修改
	};

	private DspModel curModel = DspModel.DIAN_CAI_MODEL;
	private List<Object[]> secondScrCaiInfoList = new Vector<Object[]>();

	// - - 点餐界面 - -
	public JComponent paneSwitchContainer;
	
	private JPanel moreFunctionPane = null; // 更多功能
	private PanelCanBeTurnedForBtn zhengDianCaiPane;
	private PanelCanBeTurnedForBtn leibiePane;

	private PanelCanBeTurnedForBtn daLeiPane;
	private Integer curLeiPid; // 记住大类面板选中的是哪一套小类
	private PanelCanBeTurnedForBtn pinxiangPane;
	private Integer curDaLeiPid; // 记住大类

	private JLabel billNumberLbl; // 单号
	private JLabel paiHaoLbl; // 台位
	private JLabel xiaoji; // 小计
	private JLabel zhekou; // 打折
	private JLabel heji; // 合计

	public JPanel foodPane;
	public SnackZuoFaPane zuoFaPane;

	// 当前单号
	private String currBillID = null;

	// 记录在zuoFaPane中的最后的菜品
	private Integer currFoodPID = null;

	private SnackJieZhangPane jieZhangpanel;

	private List<ButtonWrapper> undesignBtns = new Vector<ButtonWrapper>();
	private List<ButtonWrapper> allBtns = new Vector<ButtonWrapper>();
	private Map<String, ButtonWrapper> acNameToBtn = new HashMap<String, ButtonWrapper>();

	private boolean isDesignMode = false;
	private boolean showFoodImg = false;
	private boolean isFanJieZhang = false;// 是否是反结账
	private boolean isWaiMaiOrder = false;// 是否外卖单

	private boolean isJiFenDuiHuanCaiPin;// 是否是积分兑换菜品标记
	/**
	 * These image paths are resolved once, when the class loads.
	 */
	private static final String guqingcaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "7r.png");
	private static final String huanCaiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "4.png");
	/**
	 * Static, so every dialog instance shares this one key-to-action map.
	 */
	private static Map<Integer, String> vkToAcNames = new HashMap<Integer, String>();
	
}
