/*
 * Runs settlement of one bill: reflash loads the bill, shows the payment methods that may be used
 * as buttons, and fills the amount field. Each added amount is stored as one FuKuanQingKuang row
 * per method name, keyed by the bill's PID, and XiaoFeiDan.ShiShouJinE is recomputed as the sum of
 * those rows' HSJinE after every change. The keypad, the quick-amount buttons and the keyboard
 * shortcuts all write to tfJinE and then click the add or settle buttons, so every input path runs
 * the same checks. The settle actions run pre-checks (online payment, card charges, member rules),
 * then a JieZhangAction, then card printing, return to the parent dialog and the cash box. Shared
 * state (xfdPID, xfdID, the current method, its rate and overpay flag, and the multi-member
 * fields) is set by reflash and the method buttons, so reflash must run before any other call.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.wxCard.WXConsumecardInfo;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_VisualCard;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.ZFFSType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.client.liansuo.icCard.ICRFCardManager;
import com.bralarel.framework.idCard.VisualCardManager;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.BlockAction;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.SyncAction;
import com.bralarel.qtyy.gui.com.SyncActionOrg;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.shouYin.GuaZhangDlg;
import com.bralarel.qtyy.gui.shouYin.PosOperationWaitDlg;
import com.bralarel.qtyy.gui.shouYin.XGD_DLL;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.bralarel.qtyy.wexin.cst.CST_DuiJie;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 付款情况Panel
 */
public class JieZhangPanel extends TransparentPanel
{
	/**
	 * Stores the dialog before building the components, because every builder reads fonts,
	 * messages and the dialog manager through parentDlg.
	 */
	public JieZhangPanel(PopDlgBase dspDanDlg)
	{
		parentDlg = dspDanDlg;
		
		initComponents();
	}
	
	/**
	 * Binds the panel to the bill with this ID and rebuilds all three areas. If no row matches, it
	 * logs and returns with xfdPID left null, and every later query formats that null into its
	 * SQL.
	 */
	public void reflash(String xiaoFeiDanID)
	{
		xfdID = xiaoFeiDanID;
		xfdPID = null;
		String sql = "";
		sql += "SELECT PID,YingShouJinE\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xiaoFeiDanID);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if( v == null )
		{
			logger.error(String.format("There is not any bill which's ID is [%s]", xiaoFeiDanID));
			return;
		}
		xfdPID = (Integer)v[0];
		BigDecimal ysje = (BigDecimal)v[1];
		
		// Clearing the current method makes reflashZFFSPanel click the first button, so a default
		// method is always chosen when any button exists.
		curZffs = null;
		curZffsType = null;
		currAlloweFare = true;
		
		// The method panel is rebuilt first because it may insert the deposit row; the paid list
		// and totals below must then include it.
		reflashZFFSPanel();
		
		reflashFKQKPanel();
		
		// Off means the next keypad key edits the existing text rather than replacing it.
		currencyMode = false;
		
		reflashCaoZuoPanel();
		
		// Runs after the panel is laid out; it overwrites the remaining difference written by
		// reflashZFFSPanel with the full receivable and selects it, so the first typed digit
		// replaces it.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run()
			{
				JieZhangPanel.this.requestFocusInWindow();
				JieZhangPanel.this.tfJinE.setText(CommonFunc.formate(ysje));
				JieZhangPanel.this.tfJinE.selectAll();
				JieZhangPanel.this.requestFocusInWindow();
				JieZhangPanel.this.tfJinE.requestFocusInWindow();
			}});
	}
	
	/**
	 * Puts two tip banners on top and a two-column grid below; by the first argument to
	 * addComponent, method buttons sit over the keypad in column 0 and the paid list sits over the
	 * operations area in column 1.
	 */
	private void initComponents()
	{
		// tips
		JPanel tipsPanel = new TransparentPanel(new GridLayout(1,2,4,3));
		tipsPanel.add(createTipsPanel("JieZhangPanel.xzzffsTips"));
		tipsPanel.add(createTipsPanel("JieZhangPanel.fkqkTips"));
		
		GridBagLayoutEx gx = new GridBagLayoutEx(8,2,new Insets(0,0,0,0));
		gx.addComponent(createZFFSXZPanel(),0,0,1,3);
		gx.addComponent(createYXZZFFSPanel(),1,0,1,3);
		gx.addComponent(createKeyPanel(),0,3,1,5);
		gx.addComponent(createCaoZuoPanel(),1,3,1,5);
		
		JPanel centerPanel = new TransparentPanel(new GridLayout(2,2,5,5));
		gx.doLayout(centerPanel);
		
		setLayout(new BorderLayout());
		add(tipsPanel,"North");
		add(centerPanel,"Center");
	}
	
	/**
	 * Rebuilds the method buttons from ZhiFuFangShi rows usable for settlement, in ID order, and
	 * skips member-card methods when the bill has no member. A "YF" method never gets a button;
	 * instead it is written once as a payment row carrying the bill's deposit. It ends by putting
	 * the remaining difference, in the current method's rate, into tfJinE.
	 */
	private void reflashZFFSPanel()
	{
		String sql = "";
		sql += "SELECT ZhiFuFangShiName\n";
		sql += "       ,Type\n";
		sql += "       ,AlloweFare\n";
		sql += "       ,HuiLv\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += "WHERE KeYongYuJieZhuang = 1\n";
		sql += "ORDER BY ZhiFuFangShiID\n";
		List<Object[]> zffsInfo = parentDlg.executeSqlRetList(sql);
		
		sql = "SELECT MemberID, ISNULL(KaiTaiYuShouYaJin, 0)\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE PID = %d\n",xfdPID);
		Object[] xfdInfo = (Object[])parentDlg.executeSqlRetObj(sql);
		
		// An empty MemberID means the bill has no member, which drives the method filters below.
		String memberID = (String)xfdInfo[0];
		BigDecimal xfdKaiTaiYuShouYaJin = (BigDecimal)xfdInfo[1];
		
		// Ensures only the first "YF" method receives the deposit row, even if several "YF"
		// methods exist.
		boolean isAddYF = false;
		
		zffsPanel.removeAllBtn();
		for( Object[] v : zffsInfo )
		{
			String name = (String)v[0];
			String type = (String)v[1];
			// AlloweFare is read as a byte where 1 lets that method take more than the remaining
			// difference.
			byte allowFare = (Byte)v[2];
			BigDecimal huiLv = (BigDecimal)v[3];
			// A missing rate is treated as 1, so amounts are used unconverted and the button shows
			// the bare name.
			if( huiLv == null ) huiLv = BigDecimal.ONE;
			
			// "HYK" is hidden for bills without a member unless the g_HYKJZSSR setting is on.
			if( PopDlgBase.isNull(memberID)
					&& "HYK".equals(type)
					&& !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HYKJZSSR, false) )
				continue;
			
			// "XGDYKT" is hidden for bills without a member only when the
			// g_HuiYuanXiTongYuYiKaYiDuiJie setting is on.
			if( PopDlgBase.isNull(memberID)
					&& "XGDYKT".equals(type)
					&& QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false) )
				continue;
			
			// "YKT" is always hidden when the bill has no member.
			if( PopDlgBase.isNull(memberID) && "YKT".equals(type) )
				continue;
			
			// With a nonzero deposit the "YF" method becomes a payment row through addYF; with a
			// zero deposit it is simply left out.
			if( "YF".equals(type) )
			{
				if( xfdKaiTaiYuShouYaJin.compareTo(BigDecimal.ZERO) != 0 && !isAddYF )
				{
					addYF(name, xfdKaiTaiYuShouYaJin);
					isAddYF = true;
				}
				continue;
			}
			
			// Every other method gets an ActionZFFS button; "FJ" methods get ActionZFFS_XJJ
			// instead, which opens a voucher dialog.
			ButtonWrapper btn = new ButtonWrapper(new ActionZFFS(name,type,allowFare,huiLv));
			if( "FJ".equals(type) )
				btn = new ButtonWrapper(new ActionZFFS_XJJ(name,type,allowFare,huiLv));
			
			if( huiLv.compareTo(BigDecimal.ONE) == 0 )
				btn.setText(name);
			else
			{
				// Example: a rate of 0.8 labels the button "name(80%)" using the default locale's
				// percent format.
				String txt = String.format("%s(%s)", name, NumberFormat.getPercentInstance().format(huiLv));
				btn.setText(txt);
			}
			
			btn.setFont(parentDlg.getFontInTips());
			// The current method is matched by name, so after a rebuild its button still gets the
			// highlighted image.
			if( name.equals(curZffs) )
				btn.setBackgroundImage("fool_status/cuicai_p.png");
			else
				btn.setBackgroundImage(zffsBtnBg);
			
			// Buttons are appended in query order, which is the index order the arrow-key
			// navigation walks through.
			zffsPanel.addBtn(btn);
		}
		
		// reflash zffsPanel
		zffsPanel.reflash(zffsPanel.getBtnIdx());
		
		// set curZffs
		if( curZffs == null && zffsPanel.getBtnNum() > 0 )
			zffsPanel.getBtnAt(0).doClick();
		
		// set tfJinE
		BigDecimal chaE = getCurChaE();
		// Converts the difference into the method's units at two places, half-up: a difference of
		// 100 with a rate of 0.8 gives 125.00, shown as "125" after rmvZero.
		chaE = chaE.divide(curZffsHuiLv,2,BigDecimal.ROUND_HALF_UP);
		tfJinE.setText(rmvZero(chaE));
	}
	
	/**
	 * Records a deposit-style payment with no deposit record ID.
	 */
	public void addYF(String curZffs, BigDecimal zfje)
	{
		addYF(curZffs,zfje,"");
	}
	
	/**
	 * Writes a fixed amount for the named method: it inserts the row if the bill has none for that
	 * name, overwrites ZhiFuJinE with zfje and HSJinE with zfje times the rate, and recomputes the
	 * bill's received total. Unlike the add action it replaces the amount rather than adding to
	 * it.
	 */
	public void addYF(String curZffs, BigDecimal zfje, String yjdjID)
	{
		String sql = "";
		sql += "INSERT INTO FuKuanQingKuang(\n";
		sql += "        FuKuanQingKuangID\n";
		sql += "        ,FuKuanQingKuangName\n";
		sql += "        ,XiaoFeiD\n";
		sql += "        ,HuiLv\n";
		sql += "        ,ZhiFuJinE\n";
		sql += "        ,HSJinE\n";
		sql += "        ,ZhaoHuiJinE\n";
		sql += "        ,ShiShouJinE\n";
		sql += "        ,GuaZhangID\n";
		sql += "        ,GuaZhangName\n";
		sql += "        ,QianDanRen\n";
		sql += "        ,HuiYuanKaID\n";
		sql += "        ,HuiYuanName\n";
		sql += "        ,Exchangable\n";
		sql += "        ,Type\n";
		sql += "        ,YuJiaoDingJinID)\n";
		sql += "SELECT ZhiFuFangShiID\n";
		sql += "       ,ZhiFuFangShiName\n";
		// XiaoFeiD links the payment row to the bill's numeric PID, not its string ID.
		sql += String.format("       ,%d\n",xfdPID);
		sql += "       ,HuiLv\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,AlloweFare\n";
		sql += "       ,Type\n";
		// YuJiaoDingJinID keeps the deposit record ID passed in, or an empty string from the
		// two-argument overload.
		sql += String.format("       ,'%s'\n",yjdjID);
		sql += "FROM ZhiFuFangShi\n";
		sql += String.format("WHERE ZhiFuFangShiName = '%s'\n",curZffs);
		// The NOT IN guard makes the insert a no-op when the bill already has a row for this
		// method name, so each bill holds one row per method.
		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
		sql += "                                   FROM FuKuanQingKuang \n";
		sql += String.format("                                   WHERE XiaoFeiD = %d )\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		sql = "UPDATE FuKuanQingKuang\n";
		// Example: zfje 50 with HuiLv 0.8 stores ZhiFuJinE 50 and HSJinE 40.
		sql += String.format("SET ZhiFuJinE = %s\n",zfje.toString());
		sql += String.format("    ,HSJinE = %s * HuiLv\n",zfje.toString());
		sql += String.format("WHERE FuKuanQingKuangName = '%s'\n",curZffs);
		sql += String.format("      AND XiaoFeiD = %d\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		// The bill's received total is always rebuilt from the rows rather than adjusted, so it
		// matches them after any insert or update.
		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
		sql += "                   FROM FuKuanQingKuang\n";
		sql += String.format("                   WHERE XiaoFeiD = %d)\n",xfdPID);
		sql += String.format("WHERE PID = %d\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		//刷新付款清况和剩余金额
		if( yjdjID != null || !"".equals(yjdjID) )
		{
			// Redraws the paid list and the totals so the new row and amounts show.
			reflashFKQKPanel();
			reflashCaoZuoPanel();
		}
	}
	
	/**
	 * 去掉小数部分末尾的零
	 * @param b
	 * @return
	 */
	public static String rmvZero(BigDecimal b)
	{
		String str = b.toString();
		int idx = str.indexOf(".");
		if( idx == -1 ) return str;
		
		String strInt = str.substring(0,idx);
		String strDouble = str.substring(idx + 1);
		
		String strDoubleTrimmed = "";
		Boolean found = false;
		for( int i = strDouble.length() - 1; i >=0; i-- )
		{
			char ch = strDouble.charAt(i);
			if( ch != '0' )
			{
				found = true;
				strDoubleTrimmed = String.format("%c%s", ch, strDoubleTrimmed);
			}
			else
			{
				if( found )
					strDoubleTrimmed = String.format("%c%s", ch, strDoubleTrimmed);
			}
		}
		
		// A fraction made only of zeros leaves nothing, so only the integer part is returned.
		if( strDoubleTrimmed.equals("") )
			return strInt;
		
		return String.format("%s.%s", strInt, strDoubleTrimmed);
	}
	
	/**
	 * 当前可支付差额（会员卡、一卡易支付时不超过卡内余额）
	 * @return 当前可支付差额
	 */
	private BigDecimal getCurChaE()
	{
		BigDecimal curZhiFuChaE = getCurZhiFuChaE();
		return getCurChaE(curZhiFuChaE);
	}
	
	/**
	 * 支付差额
	 * @return 支付差额
	 */
	private BigDecimal getCurZhiFuChaE()
	{
		String sql = "";
		sql += "SELECT bill.YingShouJinE - ISNULL(SUM(item.HSJinE),0) + ISNULL(bill.KaiTaiYuShouYaJin, 0)\n";
		sql += "FROM XiaoFeiDan bill \n";
		sql += "LEFT JOIN FuKuanQingKuang item ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.PID = %d\n",xfdPID);
		// The LEFT JOIN with GROUP BY still gives one row when no payments exist yet; ISNULL then
		// makes the sum 0.
		sql += "GROUP BY bill.YingShouJinE, bill.KaiTaiYuShouYaJin\n";
		
		BigDecimal chaE = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		
		// Null means no bill row matched the PID; zero is returned so callers can still divide and
		// compare.
		if( chaE == null )
			chaE = BigDecimal.ZERO;
		
		return chaE;
	}
	
	/**
	 * Reads the member's card balance from the database named by the g_HYXTYYLCRJDJ setting,
	 * joined on the bill's MemberID. Returns null when the setting is empty or no card matches.
	 */
	private BigDecimal getMemberAmountFrmYLC()
	{
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		String dbName = qjcsMgr.getStrValue(QJCSManager.g_HYXTYYLCRJDJ, "");
		if( ActionBase.isNullStr(dbName) )
			return null;
		
		String sql = "";
		sql += "SELECT m.MC_Mem_Money\n";
		// The database name is spliced in as a three-part prefix, so the other database must be
		// reachable from the same server connection.
		sql += String.format("FROM %s.dbo.MemCard m\n", dbName);
		sql += "INNER JOIN XiaoFeiDan xfd ON m.MC_CardID = xfd.MemberID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
		
		return (BigDecimal)parentDlg.executeSqlRetObj(sql);
	}
	
	/**
	 * Same lookup as getMemberAmountFrmYLC, using the g_YZWJDZXZDJ setting and the
	 * BalanceTotalMoney column of v_card_MemberCard.
	 */
	private BigDecimal getMemberAmountFrmZWZX()
	{
		QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
		String dbName = qjcsMgr.getStrValue(QJCSManager.g_YZWJDZXZDJ,"");
		if( ActionBase.isNullStr(dbName) )
			return null;
		
		String sql = "";
		sql += "SELECT m.BalanceTotalMoney\n";
		sql += String.format("FROM %s.dbo.v_card_MemberCard m\n", dbName);
		sql += "INNER JOIN XiaoFeiDan xfd ON m.CardCode = xfd.MemberID\n";
		sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
		
		return (BigDecimal)parentDlg.executeSqlRetObj(sql);
	}
	
	/**
	 * Caps the difference by the balance available on the current card method. For "HYK" the
	 * balance is tried in order from Crm_member, then the ZWZX database, then the YLC database,
	 * and is zero if none has it; for "XGDYKT" with the integration flag on, it is the remote
	 * balance. Example: a difference of 300 with a balance of 120 returns 120; other method types
	 * get the difference unchanged.
	 */
	private BigDecimal getCurChaE(BigDecimal curZhiFuChaE)
	{
		String sql = "";
		// 会员余额
		if( "HYK".equals(curZffsType) )
		{
			sql =  "SELECT mb.AccountBalance\n";
			sql += "FROM Crm_member mb\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfd.MemberID = mb.ID\n";
			sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
			
			BigDecimal save = (BigDecimal)parentDlg.executeSqlRetObj(sql);
			
			if( save == null )
				save = getMemberAmountFrmZWZX();
			if( save == null )
				save = getMemberAmountFrmYLC();
			if( save == null )
				save = BigDecimal.ZERO;
			
			// Takes the smaller of balance and difference; an equal balance leaves the difference
			// as it is.
			if( save.compareTo(curZhiFuChaE) == -1 )
				curZhiFuChaE = save;
		}
		else if( "XGDYKT".equals(curZffsType)
				&& QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false) )
		{
			BigDecimal save = getBalanceInYiKaYi();
			if( save == null )
				save = BigDecimal.ZERO;
			if( save.compareTo(curZhiFuChaE) == -1 )
				curZhiFuChaE = save;
		}
		return curZhiFuChaE;
	}
	
	/**
	 * Asks the remote member service for the bill's member through YiKaYiUtil.sendMsg and returns
	 * the AvailableValue of the first record. It returns null for a bill without a member, no
	 * response, a missing or nonzero status, an empty result, or any exception, which is logged.
	 */
	private BigDecimal getBalanceInYiKaYi()
	{
		try
		{
			String sql = "";
			sql += "SELECT MemberID\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n",xfdPID);
			String memberId = (String)parentDlg.executeSqlRetObj(sql);
			if( PopDlgBase.isNull(memberId) )
				return null;
			
			JSONObject msg = new JSONObject();
			msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser,""));
			// The where text is built from the member ID, and only the first of up to ten returned
			// records is used.
			msg.put("where", String.format(" 1=1 and cardId='%s' ", memberId));
			msg.put("pageIndex", 0);
			msg.put("pageSize", 10);
			msg.put("orderBy", " cardId desc ");
			JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Get_MembersPaged?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]",
					msg);
			if( resMsg == null )
			{
				logger.error("resMsg is null");
				return null;
			}
			if( !resMsg.has("status") )
			{
				logger.error(resMsg.toString());
				return null;
			}
			if( resMsg.getInt("status") != 0 )
			{
				logger.error(resMsg.toString());
				return null;
			}
			// The data field holds JSON as text, so it is parsed a second time into an array.
			JSONArray jsonData = new JSONArray(resMsg.getString("data"));
			if( jsonData.length() == 0 )
				return null;
			JSONObject jb = (JSONObject)jsonData.get(0);
			// The value arrives as a double and is turned into a BigDecimal through its decimal
			// string form.
			return BigDecimal.valueOf(jb.getDouble("AvailableValue"));
		}
		catch(Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}
	
	/**
	 * Rebuilds the paid list as one button per payment row of the bill, labelled with name and
	 * amount. Clicking a row button removes that payment; deposit rows of type "YF" get a button
	 * with no action, so they cannot be removed this way.
	 */
	private void reflashFKQKPanel()
	{
		String sql = "";
		sql += "SELECT FuKuanQingKuangName\n";
		sql += "       ,ZhiFuJinE\n";
		sql += "       ,[Type]\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE XiaoFeiD = %d\n",xfdPID);
		List<Object[]> fkqkInfo = parentDlg.executeSqlRetList(sql);
		
		fkqkPanel.removeAllBtn();
		for( Object[] v : fkqkInfo )
		{
			String name = (String)v[0];
			BigDecimal zfje = (BigDecimal)v[1];
			String lType = (String)v[2];
			
			// A row with no amount is shown as zero instead of failing in the formatter.
			if( zfje == null )
				zfje = BigDecimal.ZERO;
			
			ButtonWrapper btn;
			if( "YF".equals(lType) )
			{
				btn = new ButtonWrapper();
				String text = String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>",
						name, CommonFunc.formate(zfje));
				
				btn.setText(text);
			}
			else
			{
				btn = new ButtonWrapper(new ActionFKQK(name, zfje, lType));
			}
			
			btn.setBackgroundImage(zffsBtnBg);
			btn.setFont(parentDlg.getFontInTips());
			
			fkqkPanel.addBtn(btn);
		}
		
		fkqkPanel.reflash();
	}
	
	/**
	 * Fills the receivable, received and change fields and updates the customer display. Change is
	 * normally received minus receivable, and negative while the bill is underpaid (receivable
	 * 100, received 60 gives -40). With an "FJ" row it becomes 0 unless the overpay is positive
	 * and below the "FX" row's HSJinE.
	 */
	private void reflashCaoZuoPanel()
	{
		Boolean isShiShou = false;
		
		String sql = "";
		sql += "SELECT HSJinE\n";
		sql += "       ,ZhiFuJinE\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += "WHERE [Type] = 'FJ'\n";
		sql += String.format("AND XiaoFeiD = %d\n", xfdPID);
		
		Object[] vj = (Object[])parentDlg.executeSqlRetObj(sql);
		BigDecimal ssjeFJ = BigDecimal.ZERO;
		BigDecimal ssjeFX = BigDecimal.ZERO;
		// With no "FJ" row both voucher amounts stay zero and the change is left as received minus
		// receivable.
		if( vj == null )
			isShiShou = false;
		else
		{
			ssjeFJ = (BigDecimal)vj[0];
			
			sql = "SELECT HSJinE\n";
			sql += "       ,ZhiFuJinE\n";
			sql += "FROM FuKuanQingKuang\n";
			sql += "WHERE [Type] = 'FX'\n";
			sql += String.format("AND XiaoFeiD = %d\n",xfdPID);
			Object[] vx = (Object[])parentDlg.executeSqlRetObj(sql);
			// No "FX" row sets the flag here, but the overpay test below always decides it.
			if(vx != null)
				ssjeFX = (BigDecimal)vx[0];
			else
				isShiShou = true;
			
			sql = "SELECT YingShouJinE\n";
			sql += "       ,ShiShouJinE\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n",xfdPID);
			Object[] vd = (Object[])parentDlg.executeSqlRetObj(sql);
			BigDecimal ys = (BigDecimal)vd[0];
			BigDecimal ss = (BigDecimal)vd[1];
			BigDecimal zl = BigDecimal.ZERO;
			// Overpay zl is received minus receivable when positive, otherwise zero.
			if( ss.compareTo(ys) > 0 )
				zl = ss.subtract(ys);
			// Example: receivable 100, "FJ" 80 and "FX" 50 gives received 130 and overpay 30,
			// which is below 50, so the change stays 30.
			if(zl.compareTo(BigDecimal.ZERO) > 0 && zl.compareTo(ssjeFX) < 0)
				isShiShou = false;
			else
				isShiShou = true;
		}
		
		sql = "SELECT YingShouJinE\n";
		sql += "       ,ShiShouJinE\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE PID = %d\n",xfdPID);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		BigDecimal ysje = (BigDecimal)v[0];
		if( ysje == null )
			ysje = BigDecimal.ZERO;
		
		ssje = (BigDecimal)v[1];
		if( ssje == null )
			ssje = BigDecimal.ZERO;
		
		BigDecimal yzl = ssje.subtract(ysje);
		// Example: an "FJ" row of 120 on a receivable of 100 with no "FX" row gives overpay 20,
		// not below 0, so the change is zeroed.
		if(isShiShou) yzl = BigDecimal.ZERO;
		// When the "FJ" amount alone exceeds the receivable, the change shown is the "FX" amount
		// (0 when there is no "FX" row).
		if(ssjeFJ.compareTo(ysje) > 0) yzl = ssjeFX;
		
		tfYSJinE.setText(CommonFunc.formate(ysje));
		tfSSJinE.setText(CommonFunc.formate(ssje));
		tfYZLJinE.setText(CommonFunc.formate(yzl));
		
		// 同步客显
		if( ssje.compareTo(BigDecimal.ZERO) == 0 )
			parentDlg.getClientScreenManager().checkOut("", ysje, ssje, yzl);
		else
			parentDlg.getClientScreenManager().change("", ysje, ssje, yzl);
	}
	
	/**
	 * 创建支付方式选择Panel
	 * @return 创建支付方式选择Panel
	 */
	private JPanel createZFFSXZPanel()
	{
		// btnZFP
		zffsPanel = new PanelCanBeTurnedForBtn(4,3);
		zffsPanel.setShowPageConvertBtn(true);
		zffsPanel.reflash(zffsPanel.getBtnIdx());
		
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(zffsPanel.getBtnPanel());
		
		return panel;
	}
	
	/**
	 * 创建已选择支付方式Panel
	 * @return 创建已选择支付方式Panel
	 */
	private JPanel createYXZZFFSPanel()
	{
		// btnYXZZFFS
		fkqkPanel = new PanelCanBeTurnedForBtn(4,1);
		fkqkPanel.reflash();
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(fkqkPanel.getBtnPanel());
		
		return panel;
	}
	
	/**
	 * 创建按钮Panel
	 * @return 创建按钮Panel
	 */
	private JPanel createKeyPanel()
	{
		List<Component> components = new Vector<Component>();
		
		tfJinE = new JTextField();
		
		// The filter checks the whole text that would result, not just the inserted part. By
		// default it allows digits, one point and up to ten decimals; with
		// g_CaiPingShuLiangNengShuFuShu on it allows an optional leading minus, up to five integer
		// digits and up to three decimals. Example: typing "." into "12.5" is dropped. Text set
		// through setText goes through the same check, so a value that fails the pattern is not
		// written.
		tfJinE.setDocument(new PlainDocument()
		{
			@Override
			public void insertString(int offset, String s, AttributeSet attr) throws BadLocationException
			{
				String str = getText(0, getLength());
				String strNew = str.substring(0,offset) + s + str.substring(offset,getLength());
				
				Pattern pt = Pattern.compile("^\\d*\\.?\\d{0,10}$");				
				if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false) )
				{
					pt = Pattern.compile("^[-]{0,1}\\d{0,5}\\.?\\d{0,3}$");
				}
				Matcher m = pt.matcher(strNew);
				if( m.find() )
					super.insertString(offset, s, attr);
			}
		});
		
		// Enter with an empty field settles and otherwise adds the payment; Escape cancels. Keypad
		// *, + and - ask for confirmation before quick settle, settle and cancel, while keypad /
		// (SSJZ) and F1 (quick settle) run at once. Any other key goes to arrow navigation.
		tfJinE.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				switch(e.getKeyCode())
				{
				case KeyEvent.VK_ENTER :
					if( PopDlgBase.isNull(tfJinE.getText()) )
						btnJZ.doClick();
					else
						btnAddZFFS.doClick();
					break;
				case KeyEvent.VK_ESCAPE :
					btnQX.doClick();
					break;
				case KeyEvent.VK_MULTIPLY :
					if( parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.ksjzTips")) == JOptionPane.OK_OPTION )
						btnKSJZ.doClick();
					break;
				case KeyEvent.VK_ADD :
					if( parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.jzTips")) == JOptionPane.OK_OPTION )
						btnJZ.doClick();
					break;
				case KeyEvent.VK_SUBTRACT :
					if( parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.qxjzTips")) == JOptionPane.OK_OPTION )
						btnQX.doClick();
					break;
				case KeyEvent.VK_DIVIDE :
					btnSSJZ.doClick();
					break;
				case KeyEvent.VK_F1 :
					btnKSJZ.doClick();
					break;
				default :
					keyUDLRPressed(e);
					break;
				}
			}
			
			// Moves the selection across method buttons: left and right by one, up and down by a
			// row's column count. A target outside 0..count-1 is ignored; otherwise the button is
			// clicked and the grid turns to the page holding it. Example: 3 columns by 4 rows is
			// 12 per page, so index 13 shows the page starting at 12.
			public void keyUDLRPressed(KeyEvent e)
			{
				int curBtnIndex = getCurZhiFuFangShiBtnIndex();
				switch(e.getKeyCode())
				{
				case KeyEvent.VK_LEFT :
					curBtnIndex -= 1;
					break;
				case KeyEvent.VK_UP :
					curBtnIndex -= zffsPanel.getColNum();
					break;
				case KeyEvent.VK_RIGHT :
					curBtnIndex += 1;
					break;
				case KeyEvent.VK_DOWN :
					curBtnIndex += zffsPanel.getColNum();
					break;
				default:
					return;
				}
				
				if( curBtnIndex >= 0 && curBtnIndex < zffsPanel.getBtnNum() )
				{
					zffsPanel.getBtnAt(curBtnIndex).doClick();
					
					int btnIdx = curBtnIndex - curBtnIndex % (zffsPanel.getColNum() * zffsPanel.getRowNum());
					zffsPanel.reflash(btnIdx);
				}
			}

			// Returns -1 when the current method has no ActionZFFS button, as with "FJ" methods,
			// so Right then selects index 0 and Down selects index colNum - 1.
			private int getCurZhiFuFangShiBtnIndex()
			{
				int curBtnIndex = -1;
				int btnCount = zffsPanel.getBtnNum();
				for( int i = 0; i < btnCount; i++ )
				{
					ButtonWrapper btn = zffsPanel.getBtnAt(i);
					Action action = btn.getAction();
					if( action instanceof ActionZFFS 
							&& ((ActionZFFS)action).zffs.equals(curZffs) )
					{
						curBtnIndex = i;
						break;
					}
				}
				return curBtnIndex;
			}});
		PopDlgBase.fixSize(tfJinE, new Dimension(0,0));
		
		// 设置焦点到tfJinE上
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run()
			{
				tfJinE.requestFocusInWindow();
			}});
		
		tfJinE.setForeground(Color.DARK_GRAY);
		components.add(createTFPanel("JieZhangPanel.jinE",tfJinE,syInputBg,parentDlg.getFontInTextBox()));
		
		// 添加支付按钮
		btnAddZFFS = new ButtonWrapper(new ActionAddZFFS());
		btnAddZFFS.setBackgroundImage(jexzBtnBg);
		components.add(btnAddZFFS);
		
		// 特殊按钮
		String[] arr = new String[]{"10","20","50","100"};
		for( int i = 0; i < arr.length; i++ )
		{
			ButtonWrapper btn = new ButtonWrapper(new ActionSpecialKey(arr[i]));
			btn.setBackgroundImage(jexzBtnBg);
			components.add(btn);
		}
		
		// 数字按钮
		String[] arr2 = new String[]{"1","2","3","0","4","5","6",".","7","8","9"};
		for( int i = 0; i < arr2.length; i++ )
		{
			ButtonWrapper btn = new ButtonWrapper(new ActionKey(arr2[i]));
			btn.setBackgroundImage("button_backgroup/8r.png");
			components.add(btn);
		}
		
		// qk
		ButtonWrapper btnOK = new ButtonWrapper(new ActionQK());
		btnOK.setForeground(Color.DARK_GRAY);
		components.add(btnOK);
		btnOK.setBackgroundImage("button_backgroup/8r.png");
		
		// table layout
		JPanel panel = new TransparentPanel(new GridBagLayout());
		// Index 0 is the amount field spanning three columns with the add button beside it at
		// column 3; indexes 2 to 17 fill four per row in rows 1 to 4.
		int[] gridx = new int[]{0,3,0,1,2,3,0,1,2,3,0,1,2,3,0,1,2,3};
		int[] gridy = new int[]{0,0,1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4};
		int[] gridwidth = new int[]{3,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		for( int i = 0; i < components.size(); i++ )
		{
			// Equal weights share the space evenly, and BOTH fill stretches each cell, with a
			// 3-pixel gap to the right and below.
			GridBagConstraints c = new GridBagConstraints(gridx[i],gridy[i],gridwidth[i],1,1.0,1.0,
					GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,3,3),0,0);
			
			Component component = components.get(i);
			component.setFont(parentDlg.getFontInTips());
			
			PopDlgBase.fixSize(component,new Dimension(0,0));
			
			panel.add(component,c);
		}
		
		return panel;
	}
	
	/**
	 * 创建操作Panel
	 * @return 创建操作Panel
	 */
	private JPanel createCaoZuoPanel()
	{
		// tips
		tfYSJinE = new JTextField();
		tfYSJinE.setEditable(false);
		tfYSJinE.setHorizontalAlignment(JTextField.LEFT);
		tfYSJinE.setForeground(Color.DARK_GRAY);
		
		tfSSJinE = new JTextField();
		tfSSJinE.setEditable(false);
		tfSSJinE.setHorizontalAlignment(JTextField.LEFT);
		tfSSJinE.setForeground(new Color(102,116,241));
		
		tfYZLJinE = new JTextField();
		tfYZLJinE.setEditable(false);
		tfYZLJinE.setHorizontalAlignment(JTextField.LEFT);
		tfYZLJinE.setForeground(Color.RED);
		
		JPanel tipsPanel = new TransparentPanel(new GridLayout(3,1,1,1));
		tipsPanel.add(createTFPanel("JieZhangPanel.shiShouJinELabel",tfYSJinE,jeShowBg,parentDlg.getFontInTextBox()));
		tipsPanel.add(createTFPanel("JieZhangPanel.yinShouJinELabel",tfSSJinE,jeShowBg,parentDlg.getFontInTextBox()));
		tipsPanel.add(createTFPanel("JieZhangPanel.yinZhaoLinLabel",tfYZLJinE,jeShowBg,parentDlg.getFontInTextBox()));
		
		JPanel btnJZPanel = new TransparentPanel();
		{
			btnJZ = new ButtonWrapper(new ActionJZ());
			btnJZ.setFont(parentDlg.getFontInTextBox());
			btnJZ.setBackgroundImage(jzBtnBg);
			
			ButtonWrapper btnFP = new ButtonWrapper(new ActionFaPiao());
			btnFP.setFont(parentDlg.getFontInTextBox());
			btnFP.setBackgroundImage(jzBtnBg);
			
			ButtonWrapper btnLJZ = new ButtonWrapper(new ActionMD());
			btnLJZ.setFont(parentDlg.getFontInTextBox());
			btnLJZ.setBackgroundImage(jzBtnBg);
			
			GridBagLayoutEx gl = new GridBagLayoutEx(1,3,new Insets(3,3,3,3));
			if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ShowMianDanJieZhang, false))
			{
				gl.addComponent(btnJZ,0,0,2,1);
				gl.addComponent(btnLJZ,2,0,1,1);
			}
			else
			{
				gl.addComponent(btnJZ,0,0,2,1);
				gl.addComponent(btnFP,2,0,1,1);
			}
			gl.doLayout(btnJZPanel);
		}
		
		btnSSJZ = new ButtonWrapper(new ActionSSJZ(),ssBtnBg);
		btnKSJZ = new ButtonWrapper(new ActionKSJZ(),ssBtnBg);
		btnQX = new ButtonWrapper(new ActionQX(),cancelBtnBg);
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1,3,3,3));
		btnPanel.add(btnSSJZ);
		btnPanel.add(btnKSJZ);
		btnPanel.add(btnQX);
		
		// Only the three bottom buttons get the button font; the settle row uses the text-box font
		// set above.
		for( Component c : btnPanel.getComponents() )
		{
			if( c instanceof ButtonWrapper )
			{
				ButtonWrapper btn = (ButtonWrapper)c;
				btn.setFont(parentDlg.getFontInBtn());
			}
		}
		
		GridBagLayoutEx gx = new GridBagLayoutEx(10,1,new Insets(5,0,0,0));
		gx.addComponent(tipsPanel,0,0,1,4);
		gx.addComponent(btnJZPanel,0,4,1,3);
		gx.addComponent(btnPanel,0,7,1,3);
		
		JPanel panel = new TransparentPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(0,0,4,0));
		gx.doLayout(panel);

		return panel;
	}
	
	/**
	 * Wraps the message for the given key in a white label over the scaled tip background image.
	 */
	private JPanel createTipsPanel(String tips)
	{
		JLabel tipsLabel = new JLabel(getMessageSource().getMessage(tips));
		tipsLabel.setFont(parentDlg.getFontInTips());
		tipsLabel.setOpaque(false);
		tipsLabel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		tipsLabel.setForeground(Color.white);
		
		JImagePane tipsPanel = new JImagePane();
		tipsPanel.setOpaque(false);
		tipsPanel.setLayout(new BorderLayout());
		tipsPanel.setBackgroundImage(PopDlgBase.TIP_H_BG,"Scaled");
		tipsPanel.add(tipsLabel,BorderLayout.CENTER);
		
		return tipsPanel;
	}
	
	/**
	 * Puts a label (text from the message key) to the left of the field over a background image,
	 * and gives both the same font.
	 */
	private JPanel createTFPanel(String label, JTextField tf, String Background, Font font)
	{
		JLabel l = new JLabel(getMessageSource().getMessage(label));
		l.setFont(font);
		l.setOpaque(false);
		l.setBorder(BorderFactory.createEmptyBorder(0,PopDlgBase.gapInBorder,0,PopDlgBase.gapInBorder));
		l.setForeground(Color.DARK_GRAY);
		
		tf.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
		tf.setOpaque(false);
		tf.setFont(font);
		
		JImagePane p = new JImagePane();
		p.setOpaque(false);
		p.setBackgroundImage(Background);
		p.setLayout(new BorderLayout());
		p.add(l,BorderLayout.WEST);
		p.add(tf,BorderLayout.CENTER);
		
		return p;
	}
	
	// background images
	private static final String syInputBg     = PopDlgBase.getImgPath("input_backgroup/","field_Bg4.png");
	private static final String jeShowBg      = PopDlgBase.getImgPath("input_backgroup/","field_Bg7.png");
	private static final String zffsBtnBg     = PopDlgBase.getImgPath("fool_status/","zhengchang.png");
	private static final String jexzBtnBg     = PopDlgBase.getImgPath("button_backgroup/","3r.png");
	private static final String jzBtnBg       = PopDlgBase.getImgPath("button_backgroup/","9.png");
	private static final String ssBtnBg       = PopDlgBase.getImgPath("button_backgroup/","14r.png");
	private static final String cancelBtnBg   = PopDlgBase.getImgPath("button_backgroup/","13r.png");
	
	/**
	 * Returns the user entitled to settle with the given method: the logged-in user when checkJZQX
	 * passes, otherwise a user picked in the authorize dialog who also passes. Returns null when
	 * the dialog is cancelled or that user is refused, after showing the refusal text.
	 */
	@SuppressWarnings("unused")
	public XiTongYongHu checkQuanXian(String zffsName)
	{
		Authenticator authenticator = parentDlg.getAuthenticator();
		XiTongYongHu user = parentDlg.getUser();
		
		if( Authenticator.SUCCESS != authenticator.checkJZQX(user.getStaffID(), zffsName) )
		{
			AuthorizeDlg dlg = parentDlg.getDlgManager().getAuthorizeDlg();
			
			dlg.setTips("DspDanDlg.czsq.jzTips");
			dlg.reflash();
			dlg.setVisible(true);
			user = dlg.getAuthorizeUser();
			if( user == null ) return null;
			
			String ret = authenticator.checkJZQX(user.getStaffID(), zffsName);
			if( ret != Authenticator.SUCCESS )
			{
				parentDlg.showMessageDialog(ret);
				return null;
			}
		}
		
		return user;
	}
	
	/**
	 * For the "ZG" method, asks for an account and returns {accountId, accountName, signer}, or
	 * null. A zero credit limit skips the credit test. Otherwise the method's existing HSJinE plus
	 * the new amount minus the account balance must not exceed the credit: credit 1000, balance
	 * 200, already 300 and entering 950 gives 1050 and is refused.
	 */
	private Object[] proGuaZhang()
	{
		BigDecimal jinEInTf = getJinEInTf();
		if( jinEInTf == null ) return null;
		
		GuaZhangDlg dlg = parentDlg.getDlgManager().getGuaZhangDlg();
		dlg.reflash(GuaZhangDlg.ReflashType.GZ);
		dlg.setVisible(true);
		
		String acID = dlg.getAccountId();
		String acName = dlg.getAccountName();
		
		String qianDanRen = dlg.getQianDanRenName();
		
		BigDecimal jieCunJinE = dlg.getAccountYuE();
		
		BigDecimal xinYongE = dlg.getccountUpCredit();
		if( xinYongE == null ) xinYongE = BigDecimal.ZERO;
		
		// A null account ID means the dialog was closed without choosing.
		if( acID == null )
			return null;
		
		if( BigDecimal.ZERO.compareTo(xinYongE) == 0 )
			return new Object[]{dlg.getAccountId(),dlg.getAccountName(), dlg.getQianDanRenName()};
		
		String sql = "SELECT SUM(HSJinE)\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE XiaoFeiD = %d\n",xfdPID);
		sql += String.format("      AND FuKuanQingKuangName = '%s'\n", curZffs);
		BigDecimal hsJine = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		if( hsJine == null )
			hsJine = BigDecimal.ZERO;
		
		BigDecimal sum = hsJine.add(jinEInTf);
		sum = sum.subtract(jieCunJinE);
		
		if( xinYongE.compareTo(sum) == -1 )
		{
			String tips = getMessageSource().getMessage("JieZhangPanel.GuaZbuzu",
					new String[]{acName,CommonFunc.formate(xinYongE)});
			parentDlg.showMessageDialog(tips);
			return null;
		}
		
		return new Object[]{dlg.getAccountId(),dlg.getAccountName(),dlg.getQianDanRenName()};
	}
	
	/**
	 * For member-card methods, returns {MemberID, MemberName} of the bill, or null when the
	 * balance or daily limits refuse the amount. Limits come from the member's type and are zero
	 * when the member is not in Crm_member.
	 */
	private Object[] proHuiYuan()
	{
		BigDecimal jinEInTf = getJinEInTf();
		if( jinEInTf == null ) return null;
		
		String sql = "";
		sql += "SELECT MemberID\n";
		sql += "       ,MemberName\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE PID = %d\n",xfdPID);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if( v == null )
			return null;
		String memberId = (String)v[0];
		String memberName = (String)v[1];
		
		BigDecimal bAccountBalance = null;
		BigDecimal dayMax = BigDecimal.ZERO;
		BigDecimal timeMax = BigDecimal.ZERO;
		Integer dayTimeMax = 0;
		sql = "SELECT mb.AccountBalance \n";
		sql += "       ,ISNULL(mt.DayMax,0) DayMax\n";
		sql += "       ,ISNULL(mt.DayTimeMax,0) DayTimeMax\n";
		sql += "       ,ISNULL(mt.TimeMax,0) TimeMax\n";
		sql += "FROM Crm_member mb\n";
		sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
		sql += String.format("WHERE mb.ID = '%s' \n", memberId);
		Object[] mbInfo = (Object[])parentDlg.executeSqlRetObj(sql);
		if( mbInfo != null )
		{
			bAccountBalance = (BigDecimal)mbInfo[0];
			dayMax = (BigDecimal)mbInfo[1];
			dayTimeMax = (Integer)mbInfo[2];
			timeMax = (BigDecimal)mbInfo[3];
		}
		else
			bAccountBalance = getMemberAmountFrmZWZX();
		
		if( bAccountBalance == null )
			bAccountBalance = getMemberAmountFrmYLC();
		
		if( bAccountBalance == null )
			bAccountBalance = BigDecimal.ZERO;
		
		// Sums HSJinE of every payment row carrying this card ID, on any bill, so amounts already
		// on open bills count against the balance. Example: balance 500, 100 already recorded,
		// entering 450 gives 550 and is refused.
		sql = "SELECT SUM(HSJinE)\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE HuiYuanKaID = '%s'\n", memberId);
		BigDecimal hsJine = (BigDecimal)parentDlg.executeSqlRetObj(sql);
		if( hsJine == null )
			hsJine = BigDecimal.ZERO;
		
		// In a multi-member split the other member pays moreMemJinE, so only the rest is checked:
		// 450 entered with 200 from the other card checks 250.
		if( isMoreMemberPay )
			jinEInTf = jinEInTf.subtract(moreMemJinE);
		
		BigDecimal sum = hsJine.add(jinEInTf);
		
		if( bAccountBalance.compareTo(sum) == -1 )
		{
			String tips = getMessageSource().getMessage("JieZhangPanel.buzu",
					new String[]{CommonFunc.formate(bAccountBalance)});
			parentDlg.showMessageDialog(tips);
			return null;
		}
		
		// 判断日最高，日次数控制
		if( overDayMax(sum,dayMax,timeMax,dayTimeMax,memberId,memberName) )
			return null;

		return v;
	}

	/**
	 * 会员日内最高限额和日内最高结算次数控制
	 * @param sum           本次结算金额
	 * @param dayMax        会员类型日内结算最高金额
	 * @param timeMax       会员类型单次消费最高限额
	 * @param dayTimeMax    会员类型日内消费最高次数
	 * @param memberId      会员ID
	 * @param memberName    会员名称
	 * 
	 * @return false 最高限额控制通过，true 错误
	 */
	private Boolean overDayMax(BigDecimal sum,BigDecimal dayMax,BigDecimal timeMax,Integer dayTimeMax,String memberId, String memberName)
	{
		if( dayMax.compareTo(BigDecimal.ZERO) == 0 
				&& timeMax.compareTo(BigDecimal.ZERO) == 0 
				&& dayTimeMax.intValue() == 0 )
			return false;
		
		// Example: a per-payment limit of 200 refuses a sum of 250.
		if(timeMax.compareTo(BigDecimal.ZERO) == 1 && sum.compareTo(timeMax) == 1 )
		{
			String tips = String.format(parentDlg.getStr("JieZhangPanel.dcxfjecgxz"),
					memberName,NumberFormat.getCurrencyInstance().format(timeMax));
			parentDlg.showMessageDialog(tips);
			return true;
		}
		
		// The business date comes from the dialog, and DATEDIFF by DAY equal to zero keeps only
		// rows from that calendar day.
		String strYyrq = PopDlgBase.sdfDate.format(parentDlg.getYingYeRiQi());
		String sql = "";
		sql += "SELECT SUM(t.ShiShouJinE)\n";
		sql += "       ,COUNT(1) bs\n";
		sql += "FROM (SELECT fkqk.ShiShouJinE\n";
		sql += "      FROM FuKuanQingKuang fkqk\n";
		sql += "      INNER JOIN XiaoFeiDan xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("      WHERE DATEDIFF(DAY,xfd.YingYeRiQi,'%s') = 0\n",strYyrq);
		sql += String.format("            AND xfd.MemberID = '%s'\n",memberId);
		sql += "            AND fkqk.Type = 'HYK'\n";
		sql += String.format("            AND xfd.XiaoFeiDanID <> '%s'\n",xfdID);
		sql += "      UNION ALL\n";
		sql += "      SELECT fkqk.ShiShouJinE\n";
		sql += "      FROM FuKuanQingKuangEx fkqk\n";
		sql += "      INNER JOIN XiaoFeiDanEx xfd ON fkqk.XiaoFeiD = xfd.PID\n";
		sql += String.format("      WHERE DATEDIFF(DAY,xfd.YingYeRiQi,'%s') = 0\n",strYyrq);
		sql += "            AND fkqk.Type = 'HYK'\n";
		sql += String.format("            AND xfd.MemberID = '%s') T\n",memberId);
		
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		// No row returned is taken as within limits.
		if( v == null ) return false;
		
		BigDecimal xfje = (BigDecimal)v[0];
		if( xfje == null )
			xfje = BigDecimal.ZERO;
		xfje = xfje.add(sum);
		
		// COUNT counts payment rows, not bills, and one is added for this payment.
		Integer xfcs = (Integer)v[1];
		if( xfcs == null )
			xfcs = 0;
		xfcs = xfcs + 1;
		
		// Example: a limit of 3 with 3 earlier rows gives 4 and is refused, and the message shows
		// 3.
		if( dayTimeMax != 0 && dayTimeMax < xfcs )
		{
			String tips = String.format(parentDlg.getStr("JieZhangPanel.xfcscgxz"),
					memberName,xfcs - 1);
			parentDlg.showMessageDialog(tips);
			return true;
		}
		
		// Example: a daily limit of 1000 with 800 earlier and 300 now gives 1100 and is refused,
		// and the message shows 800.
		if( dayMax.compareTo(BigDecimal.ZERO) != 0 && dayMax.compareTo(xfje) == -1 )
		{
			String tips = String.format(parentDlg.getStr("JieZhangPanel.xfjecgxz"),
					memberName,NumberFormat.getCurrencyInstance().format(xfje.subtract(sum)));
			parentDlg.showMessageDialog(tips);
			return true;
		}
		
		return false;
	}
	
	private SpringMessageSourceSupport getMessageSource()
	{
		return parentDlg.getMessageSource();
	}
	
	/**
	 * Parses tfJinE through Double and BigDecimal.valueOf, so "10" becomes 10.0 and later appears
	 * in SQL as "10.0". Empty text, "." or "-" throws, which shows an error, reselects the field
	 * and returns null; negatives are refused unless g_CaiPingShuLiangNengShuFuShu is on, and zero
	 * is accepted.
	 */
	private BigDecimal getJinEInTf()
	{
		BigDecimal zfje = BigDecimal.ZERO;
		try
		{
			zfje = BigDecimal.valueOf(Double.valueOf(tfJinE.getText()));
		}
		catch(Exception e)
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.csje"));
			tfJinE.selectAll();
			tfJinE.requestFocusInWindow();
			return null;
		}
		
		if( zfje.compareTo(BigDecimal.ZERO) == -1 
			&& !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu, false) )
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.jewl"));
			tfJinE.selectAll();
			tfJinE.requestFocusInWindow();
			return null;
		}
	
		return zfje;
	}
	
	/**
	 * Holds {cardId, password, amount} captured by proYKYZhiFu(BigDecimal) before settlement; the
	 * JieZhangAction override reads it once and clears it, and a null value makes that override
	 * fail.
	 */
	private Object[] cardIdAndPWDOfYKYZhiFu = null;
	
	/**
	 * 
	 * @return
	 * true : 验证通过
	 * false : 验证失败
	 */
	private boolean procPosZhiFu()
	{
		BigDecimal posPay = findZhiFuJinE(xfdID, ZFFSType.XGDYKT);
		if( posPay != null && posPay.compareTo(BigDecimal.ZERO) == 1 )
		{
			if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false) )
			{
				try
				{
					return proYKYZhiFu(posPay);
				}
				catch(Exception ex)
				{
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
				return false;
			}
			else
			{
				String canKouHao = new PosOperationWaitDlg(parentDlg).beginBusiness(XGD_DLL.BusinessType.XF, xfdID, "", posPay);
				if( canKouHao == null ) return false;
				else setCanKaoHao2CardID(canKouHao);
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Uses the bill's MemberID as the card ID and asks for the password in GetPwdDlg. Returns null
	 * when the dialog reports no data change.
	 */
	private String[] getCurMemberCardIdPWDOfYKY()
	{
		String sql = "";
		sql += "SELECT MemberID\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE PID = %d\n",xfdPID);
		String memberId = (String)parentDlg.executeSqlRetObj(sql);
		
		GetPwdDlg dlg = parentDlg.getDlgManager().getGetPwdDlg();
		dlg.setTipsKeyInNorthPanel("MemberDisCountDlg.checkPwd");
		dlg.setTipsKeyInTextFieldPanel("MemberDisCountDlg.mima");
		dlg.setErrorTips("XiuGaiRenShuDlg.errorTips");
		dlg.reflash("");
		dlg.setVisible(true);
		
		if( !dlg.getDataChanged() ) return null;
		
		String pwd = dlg.getTextField().getText();
		
		return new String[]{memberId,pwd};
	}
	
	/**
	 * Replaces any earlier capture; a cancelled password dialog sets it to null so a stale card
	 * cannot be charged.
	 */
	private Boolean proYKYZhiFu(BigDecimal posPay) throws Exception
	{
		String[] idAndPWD = getCurMemberCardIdPWDOfYKY();
		if( idAndPWD == null )
		{
			cardIdAndPWDOfYKYZhiFu = null;
			return false;
		}
		
		String memberId = idAndPWD[0];
		String pwd = idAndPWD[1];
		
		cardIdAndPWDOfYKYZhiFu = new Object[]{memberId,pwd,posPay};
		
		return true;
	}
	
	/**
	 * Sends a value-consume request for the card and amount, with the bill ID in the "meno" field.
	 * Returns ActionBase.SUCCESS, a fixed network-failure text when there is no response or no
	 * status, or the service's message for a nonzero status. On success it stores the bill number
	 * and the points and value left, each 0.0 when absent, on the bill's "XGDYKT" rows.
	 */
	private String proYKYZhiFu(BigDecimal posPay, String memberId, String pwd) throws Exception
	{
		JSONObject msg = new JSONObject();
		msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser,""));
		msg.put("cardId", memberId);
		msg.put("password", pwd);
		msg.put("value", posPay);
		msg.put("meno", xfdID);
		
		JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/ValueConsume?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]",
				msg);
		
		if( resMsg == null )
		{
			logger.error("resMsg is null");
			return "一卡易操作失败，请您检查网络连接，谢谢！";
		}
		if( !resMsg.has("status") )
		{
			logger.error(resMsg.toString());
			return "一卡易操作失败，请您检查网络连接，谢谢！";
		}
		if( resMsg.getInt("status") != 0 )
		{
			logger.error(resMsg.toString());
			return resMsg.getString("message");
		}
		
		String billNumber = resMsg.getString("billNumber");
		Double availablePoint = 0.0;
		if( resMsg.has("availablePoint") )
			availablePoint = resMsg.getDouble("availablePoint");
		
		Double availableValue = 0.0;
		if( resMsg.has("availableValue") )
			availableValue = resMsg.getDouble("availableValue");
		
		String sql = "";
		sql = "UPDATE FuKuanQingKuang\n";
		sql += String.format("SET BillNumber = '%s'\n",billNumber);
		sql += String.format("    ,AvailablePoint = %s\n",availablePoint.toString());
		sql += String.format("    ,AvailableValue = %s\n",availableValue.toString());
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.PID = %d\n",xfdPID);
		sql += "      AND item.Type = 'XGDYKT'\n";
		
		parentDlg.executeUpdateSql(sql);
		
		return ActionBase.SUCCESS;
	}
	
	/**
	 * Writes the terminal reference into HuiYuanKaID of the bill's "XGDYKT" rows, matched by the
	 * bill's string ID.
	 */
	private void setCanKaoHao2CardID(String canKouHao)
	{
		String sql = "";
		sql += "UPDATE FuKuanQingKuang\n";
		sql += String.format("SET HuiYuanKaID = '%s'\n", canKouHao);
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
		sql += "  AND item.Type = 'XGDYKT'\n";
		
		parentDlg.executeUpdateSql(sql);
	}
	
	/**
	 * Sums HSJinE of the bill's rows of the given type, by the bill's string ID; it returns null
	 * when no rows match. It runs through SpringContextAdapter rather than the dialog, so it needs
	 * no panel instance.
	 */
	public static BigDecimal findZhiFuJinE(String xfdID, ZFFSType type)
	{
		String sql = "";
		sql += "SELECT SUM(item.HSJinE)\n";
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
		sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", xfdID);
		sql += String.format("  AND item.Type = '%s'\n", type.toString());
	
		return (BigDecimal)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	/**
	 * 后台打印会员可视卡
	 * @param billID 消费单ID
	 */
	private void printVisualCard(final String billID)
	{
		new SwingWorker<Void,Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT HuiYuanCaHao\n";
					sql += "FROM XiaoFeiDanEx\n";
					sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billID);
					String cardId = (String)parentDlg.executeSqlRetObj(sql);
					if( PopDlgBase.isNull(cardId) )
						return null;
					
					Prn_WorkStation ws = parentDlg.getQjcsManager().getWorkstation();
					sql = String.format("WHERE WorkStation = %d", ws.getPID());
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
					Prn_VisualCard vc = (Prn_VisualCard)spring.loadBean("Prn_VisualCard", sql);
					if( vc == null )
						return null;
					
					ActionBase action = parentDlg.getActionManager().getBingTaiAction();
					Map paras = action.getComPara();
					paras.put("{@CardID}", cardId);
					
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
					printJob.setType(PrintBillType.HYXFMX);
					printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
					
					VisualCardHandler printHandler = new VisualCardHandler();
					printHandler.setSessionFactory(parentDlg.getSessionFactory());
					printHandler.handle(printJob);
					
					VisualCardManager vcm = new VisualCardManager();
					vcm.setVisualCard(vc);
					vcm.print(printHandler.getPrintText());
				}
				catch(Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Button action for a normal payment method; the fields hold that method's name, type, overpay
	 * flag and rate, and getCurZhiFuFangShiBtnIndex matches buttons through zffs.
	 */
	class ActionZFFS extends AbstractAction
	{
		String zffs;
		String type;
		byte allowFare;
		BigDecimal huiLv;
		
		ActionZFFS(String zffs, String type, byte allowFare, BigDecimal huiLv)
		{
			this.zffs = zffs;
			this.type = type;
			this.allowFare = allowFare;
			this.huiLv = huiLv;
		}
		
		/**
		 * "HYK" first needs a member on the bill. "YJDJ" opens the deposit dialog linked to this
		 * panel and bill and leaves the current method unchanged; a bill that already has a "YJDJ"
		 * row is refused. Any other type becomes current and the buttons are rebuilt, which also
		 * resets tfJinE to the difference in this method's rate.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// 设置会员信息
			if( !setMemberInfo() ) return;
			
			if( "YJDJ".equals(type) )
			{
				
				String sql = "";
				sql += "SELECT FuKuanQingKuangName\n";
				sql += "       ,ZhiFuJinE\n";
				sql += "       ,[Type]\n";
				sql += "FROM FuKuanQingKuang\n";
				sql += String.format("WHERE XiaoFeiD = %d AND Type = 'YJDJ'\n",xfdPID);
				List<Object[]> fkqkInfo = parentDlg.executeSqlRetList(sql);
				if( !fkqkInfo.isEmpty() )
				{
					parentDlg.showMessageDialog("该单已经使用过订金支付");
					return;
				}
				
				ShuRuYuFuYaJinDlg dlg = parentDlg.getDlgManager().getShuRuYuFuYaJinDlg();
				dlg.setXfdID(xfdID);
				dlg.setlJZPanel(JieZhangPanel.this);
				dlg.setlSJZPanel(null);
				dlg.setlJBJZPanel(null);
				dlg.setZffsName(zffs);
				dlg.reflash();
				dlg.setVisible(true);
				return;
			}
			
			// 当前支付方式
			curZffs = zffs;
			curZffsType = type;
			if( allowFare == 1 )
				currAlloweFare = true;
			else currAlloweFare = false;
			
			curZffsHuiLv = huiLv;
			
			reflashZFFSPanel();
		}
		
		/**
		 * True at once for non-"HYK" methods or a bill that already has a member. Otherwise it
		 * opens the member dialog without refreshing the parent, then reads MemberID again and is
		 * true only if the dialog attached a member.
		 */
		private Boolean setMemberInfo()
		{
			if( !"HYK".equals(type) )
				return true;
			
			String sql = "";
			sql += "SELECT MemberID\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n", xfdPID);
			String mbId = (String)parentDlg.executeSqlRetObj(sql);
			if( !PopDlgBase.isNull(mbId) )
				return true;
			
			MemberDiscountDlg dlg = parentDlg.getDlgManager().getMemberDiscountDlg();
			dlg.setNeedRefDspDan(false);
			dlg.reflash(xfdID);
			dlg.setVisible(true);
			
			sql = "SELECT MemberID\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n", xfdPID);
			mbId = (String)parentDlg.executeSqlRetObj(sql);
			
			return !PopDlgBase.isNull(mbId);
		}
	}
	
	/**
	 * Button action for "FJ" voucher methods: it makes the method current like ActionZFFS, without
	 * the member check, then opens a voucher dialog given the bill ID and this panel.
	 * g_IsXianJinJuanNoId picks the type-selection dialog, otherwise the voucher-entry dialog.
	 */
	class ActionZFFS_XJJ extends AbstractAction
	{
		String zffs;
		String type;
		byte allowFare;
		BigDecimal huiLv;
		
		ActionZFFS_XJJ(String zffs, String type, byte allowFare, BigDecimal huiLv)
		{
			this.zffs = zffs;
			this.type = type;
			this.allowFare = allowFare;
			this.huiLv = huiLv;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// 当前支付方式
			curZffs = zffs;
			curZffsType = type;
			if( allowFare == 1 )
				currAlloweFare = true;
			else currAlloweFare = false;
			
			curZffsHuiLv = huiLv;
			
			reflashZFFSPanel();
			if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsXianJinJuanNoId, false) )
			{
				XuanZeXianJinJuanTypeDlg dlg = parentDlg.getDlgManager().getXuanZeXianJinJuanTypeDlg();
				dlg.setXfdID(xfdID);
				dlg.setlJZPanel(JieZhangPanel.this);
				dlg.setlSJZPanel(null);
				dlg.setlJBJZPanel(null);
				dlg.reflash();
				dlg.setVisible(true);
			}
			else
			{
				ShuRuXianJinJuanDlg dlg = parentDlg.getDlgManager().getShuRuXianJinJuanDlg();
				dlg.setXfdID(xfdID);
				dlg.setlJZPanel(JieZhangPanel.this);
				dlg.setlSJZPanel(null);
				dlg.setlJBJZPanel(null);
				dlg.reflash();
				dlg.setVisible(true);
			}
		}
	}
	
	/**
	 * Records a voucher payment of mianZhi for the current method: it checks overpay (vouchers of
	 * type "FJ" are exempt), settlement rights and the "ZG" or "HYK" details, adds the amount to
	 * the method's row, recomputes the bill's total, marks the voucher used by this bill and
	 * notifies WXConsumecardInfo. Because the row is found by method name, a second voucher of the
	 * same method adds to the same row, and XianJinJuanID keeps the number given at insert.
	 */
	public void AddXJJ(BigDecimal mianZhi, String xjjNo)
	{
		
		BigDecimal zfje = mianZhi;
		if( zfje == null ) return;
		
		// 首选约定一种支付方式
		if( curZffs == null )
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xzzffs"));
			return;
		}
		
		// 获取差额
		BigDecimal chaE = getCurChaE();
		// divide with only a rounding mode keeps the difference's scale: 100.00 / 0.8 gives 125.00
		// and 10.00 / 3 gives 3.33.
		chaE = chaE.divide(curZffsHuiLv,BigDecimal.ROUND_HALF_UP);
		if( !currAlloweFare && zfje.compareTo(chaE) == 1 && !"FJ".equals(curZffsType) )
		{
			parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.allowFare"));
			return;
		}
		
		// 权限管理
		XiTongYongHu user = checkQuanXian(curZffs);
		if( user == null ) return;
		
		String guaZhangID = "";
		String guaZhangName = "";
		String qianDanRen = "";
		String huiYuanKaID = "";
		String huiYuanName = "";
		if( "ZG".equals(curZffsType) )
		{
			Object[] v = proGuaZhang();
			if( v == null ) return;
			guaZhangID = (String)v[0];
			guaZhangName = (String)v[1];
			qianDanRen = (String)v[2];
		}
		else if( "HYK".equals(curZffsType) )
		{
			Object[] v = proHuiYuan();
			if( v == null ) return;
			huiYuanKaID = (String)v[0];
			huiYuanName = (String)v[1];
		}
		
		String sql = "";
		sql += "INSERT INTO FuKuanQingKuang(\n";
		sql += "        FuKuanQingKuangID\n";
		sql += "        ,FuKuanQingKuangName\n";
		sql += "        ,XiaoFeiD\n";
		sql += "        ,XianJinJuanID\n";
		sql += "        ,HuiLv\n";
		sql += "        ,ZhiFuJinE\n";
		sql += "        ,HSJinE\n";
		sql += "        ,ZhaoHuiJinE\n";
		sql += "        ,ShiShouJinE\n";
		sql += "        ,GuaZhangID\n";
		sql += "        ,GuaZhangName\n";
		sql += "        ,QianDanRen\n";
		sql += "        ,HuiYuanKaID\n";
		sql += "        ,HuiYuanName\n";
		sql += "        ,Exchangable\n";
		sql += "        ,Type)\n";
		sql += "SELECT ZhiFuFangShiID\n";
		sql += "       ,ZhiFuFangShiName\n";
		sql += String.format("       ,%d\n",xfdPID);
		sql += String.format("       ,'%s'\n",xjjNo);
		sql += "       ,HuiLv\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,AlloweFare\n";
		sql += "       ,Type\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += String.format("WHERE ZhiFuFangShiName = '%s'\n",curZffs);
		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
		sql += "                                   FROM FuKuanQingKuang \n";
		sql += String.format("                                   WHERE XiaoFeiD = %d )\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		sql = "UPDATE FuKuanQingKuang\n";
		sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n",zfje.toString());
		// In the UPDATE, the right-hand ZhiFuJinE is the value before the update, so HSJinE is the
		// new total times the rate: 50 recorded plus 30 at 0.8 gives ZhiFuJinE 80 and HSJinE 64.
		sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n",zfje.toString());
		sql += String.format("    ,GuaZhangID = '%s'\n",guaZhangID);
		sql += String.format("    ,GuaZhangName = '%s'\n",guaZhangName);
		sql += String.format("    ,QianDanRen = '%s'\n",qianDanRen);
		sql += String.format("    ,HuiYuanKaID = '%s'\n",huiYuanKaID);
		sql += String.format("    ,HuiYuanName = '%s'\n",huiYuanName);
		sql += String.format("WHERE FuKuanQingKuangName = '%s'\n",curZffs);
		sql += String.format("      AND XiaoFeiD = %d\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
		sql += "                   FROM FuKuanQingKuang\n";
		sql += String.format("                   WHERE XiaoFeiD = %d)\n",xfdPID);
		sql += String.format("WHERE PID = %d\n",xfdPID);
		parentDlg.executeUpdateSql(sql);
		
		// UsedAmt is incremented and BillId set so that cancelling or removing the row can find
		// and release this voucher.
		sql = "UPDATE RC_XianJinJuanRule\n";
		sql += "SET IsUsed = 1\n";
		sql += "    ,UsedAmt = ISNULL(UsedAmt,0) + 1\n";
		sql += String.format(", BillId = '%s'\n",xfdID);
		sql += String.format("WHERE XianJinJuanNo = '%s'\n",xjjNo);
		
		parentDlg.executeUpdateSql(sql);
		
		// 微信现金卷使用通知
		WXConsumecardInfo ac = parentDlg.getActionManager().getWXConsumecardInfo();
		ac.setBillId(xfdID);
		ac.execute();
		
		reflashFKQKPanel();
		reflashCaoZuoPanel();
		
		tfJinE.setText("");
		tfJinE.requestFocusInWindow();
	}
	
	
	/**
	 * Paid-list button for a removable payment row, labelled in HTML with the name and amount;
	 * clicking it removes the row.
	 */
	class ActionFKQK extends AbstractAction
	{
		String fkqkName;
		String lType;
		
		ActionFKQK(String fkqkName, BigDecimal jzje, String aType)
		{
			super(String.format("<html><body>%s&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s</body></html>",
					fkqkName,CommonFunc.formate(jzje)));
			this.fkqkName = fkqkName;
			lType = aType;
		}

		/**
		 * Deletes all payment for this method on the bill and recomputes the total, which ISNULL
		 * makes 0 when no rows remain. Removing an "HYK" row during a multi-member split also
		 * clears the other member's data on the bill and the flag. "FJ" releases every voucher
		 * bound to this bill, "YJDJ" releases the deposit records, and the panel is then redrawn.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String sql = "";
			sql += "DELETE FROM FuKuanQingKuang\n";
			sql += String.format("WHERE XiaoFeiD = %d\n",xfdPID);
			sql += String.format("      AND FuKuanQingKuangName = '%s'\n",fkqkName);

			parentDlg.executeUpdateSql(sql);

			sql = "UPDATE XiaoFeiDan\n";
			sql += "SET ShiShouJinE \n";
			sql += "     = ISNULL((SELECT SUM(HSJinE) \n";
			sql += "               FROM FuKuanQingKuang \n";
			sql += String.format("               WHERE XiaoFeiD = %d),0)\n",xfdPID);
			sql += String.format("WHERE PID = %d\n",xfdPID);

			parentDlg.executeUpdateSql(sql);
			
			if( isMoreMemberPay && lType.equals("HYK") )
			{
				sql = "UPDATE XiaoFeiDan\n";
				sql += "SET MoreMemberCaHao = null\n";
				sql += ",MoreMemberName = null\n";
				sql += ",MoreMemberID = null\n";
				sql += String.format("WHERE PID = %d\n",xfdPID);

				parentDlg.executeUpdateSql(sql);
				
				isMoreMemberPay = false;
			}
			
			// 撤销现金卷，更改现金卷使用状态
			if( "FJ".equals(lType) )
			{
				sql = "UPDATE RC_XianJinJuanRule\n";
				sql += "SET IsUsed = 0\n";
				sql += "    ,BillId = NULL\n";
				sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
				sql += String.format("WHERE BillId = '%s'\n",xfdID);
				parentDlg.executeUpdateSql(sql);
			}
			
			if( "YJDJ".equals(lType) )
					resetDingJinDanInof();
			
			reflashFKQKPanel();
			reflashCaoZuoPanel();
		}
	}
	
	/**
	 * Sets every deposit record bound to this bill back to 'YiFaChu' and clears its bill and
	 * collection fields, so it can be used again.
	 */
	private void resetDingJinDanInof()
	{
		String sql = String.format("UPDATE YuFuDingJin SET ShiYongQingKuang = 'YiFaChu', BillId = NULL, ShouDanJiaoBanDanHao = NULL," +
		" ShouHuiShiJian = NULL, ShouDanFuKuanRen = NULL, CaoZuoRen = NULL WHERE BillId = '%s'",xfdID);
		parentDlg.executeUpdateSql(sql);
	}
	
	/**
	 * Add-button action: it validates the amount in tfJinE and adds it to the current method's
	 * row.
	 */
	class ActionAddZFFS extends SyncActionOrg
	{
		ActionAddZFFS()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionTJ"));
		}
		
		/**
		 * Order matters: the amount is parsed, a current method is required, no more is accepted
		 * once received exceeds receivable, and "FJ" returns here because vouchers go through
		 * AddXJJ. Two overpay tests follow: against the plain difference (a hard stop) and against
		 * the card-capped difference, which offers a split with another member. Rights and method
		 * details follow; then the row is inserted if needed, added to, and totalled.
		 */
		@Override
		public void actionPerformedInner(ActionEvent e)
		{
			// 支付金额
			BigDecimal zfje = getJinEInTf();
			if( zfje == null ) return;
			
			// 首选约定一种支付方式
			if (curZffs == null)
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.xzzffs"));
				return;
			}
			
			// 判断实收金额是否已大于应收金额
			String sql = "";
			sql += "SELECT ISNULL(YingShouJinE,0) YingShouJinE\n";
			sql += "     ,ISNULL(ShiShouJinE,0) ShiShouJinE\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n", xfdPID);
			Object[] vd = (Object[]) parentDlg.executeSqlRetObj(sql);
			BigDecimal ys = (BigDecimal) vd[0];
			BigDecimal ss = (BigDecimal) vd[1];
			// Equal received and receivable still passes; only an existing overpay blocks further
			// payments.
			if (ss.compareTo(ys) > 0)
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.zfdyyfTips"));
				return;
			}
			
			// 如果为现金卷，返回
			if( "FJ".equals(curZffsType) )
				return;
			
			// 获取差额
			BigDecimal curZhiFuChaE = getCurZhiFuChaE();
			BigDecimal chaE = getCurChaE(curZhiFuChaE);
			// Both the capped and the plain difference are converted into the method's units,
			// keeping their scale.
			chaE = chaE.divide(curZffsHuiLv,BigDecimal.ROUND_HALF_UP);
			curZhiFuChaE = curZhiFuChaE.divide(curZffsHuiLv,BigDecimal.ROUND_HALF_UP);
			if (!currAlloweFare && zfje.compareTo(curZhiFuChaE) == 1)
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.allowFare"));
				return;
			}
			
			// Example: difference 300, member balance 120, entering 300: the first test passes,
			// this one fails, and the cashier may let another member pay, say 180, which is
			// written to the row and to the bill before the member check.
			if( !currAlloweFare && zfje.compareTo(chaE) == 1 )
			{
				String msg = parentDlg.getMessageSource()
						.getMessage("JieZhangPanel.buzuaddka",new String[]{CommonFunc.subZeroAndDot(chaE.setScale(4, BigDecimal.ROUND_HALF_UP).toString())});
				if( JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(msg) )
					return;
				memberDlg = parentDlg.getDlgManager().getMoreMemberPayDlg();
				memberDlg.reflash(xfdID);
				memberDlg.setVisible(true);
				if( memberDlg.getjinE() == null )
					return;
				moreMemJinE = memberDlg.getjinE();
				moreMemHYKH = memberDlg.gethuiYanKaHao();
				moreMemName = memberDlg.getMemName();
				moreMemID = memberDlg.getMemID();
				moreYuE = memberDlg.getYuE();
				
				// The row must exist before proMoreMember updates it, so it is inserted here as
				// well.
				InsertJiLu();
				
				proMoreMember();
				isMoreMemberPay = true;
			}
			
			XiTongYongHu user = checkQuanXian(curZffs);
			if (user == null)  return;
			
			String guaZhangID = "";
			String guaZhangName = "";
			String qianDanRen = "";
			String huiYuanKaID = "";
			String huiYuanName = "";
			if ("ZG".equals(curZffsType))
			{
				Object[] v = proGuaZhang();
				if (v == null) return;
				guaZhangID = (String) v[0];
				guaZhangName = (String) v[1];
				qianDanRen = (String) v[2];
			}
			else if ("HYK".equals(curZffsType))
			{
				Object[] v = proHuiYuan();
				if (v == null) return;
				huiYuanKaID = (String) v[0];
				huiYuanName = (String) v[1];
			}
			else if ("YKT".equals(curZffsType))
			{
				// "YKT" uses the same member balance and limit checks as "HYK".
				Object[] v = proHuiYuan();
				if (v == null) return;
				huiYuanKaID = (String) v[0];
				huiYuanName = (String) v[1];
			}
			
			
			// Insert if absent; repeated adds to one method all accumulate in its single row.
			InsertJiLu();
			
			// 插入更新当前支付方式
			sql = "UPDATE FuKuanQingKuang\n";
			sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n",zfje.toString());
			sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n",zfje.toString());
			// The account and member columns are overwritten on each add, with empty text for
			// methods that use none.
			sql += String.format("    ,GuaZhangID = '%s'\n",guaZhangID);
			sql += String.format("    ,GuaZhangName = '%s'\n",guaZhangName);
			sql += String.format("    ,QianDanRen = '%s'\n",qianDanRen);
			sql += String.format("    ,HuiYuanKaID = '%s'\n",huiYuanKaID);
			sql += String.format("    ,HuiYuanName = '%s'\n",huiYuanName);
			sql += String.format("WHERE FuKuanQingKuangName = '%s'\n",curZffs);
			sql += String.format("      AND XiaoFeiD = %d\n",xfdPID);
			
			parentDlg.executeUpdateSql(sql);
			
			sql = "UPDATE XiaoFeiDan\n";
			sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
			sql += "                   FROM FuKuanQingKuang\n";
			sql += String.format("                   WHERE XiaoFeiD = %d)\n",xfdPID);
			sql += String.format("WHERE PID = %d\n",xfdPID);
			
			parentDlg.executeUpdateSql(sql);
			reflashFKQKPanel();
			reflashCaoZuoPanel();
			
			tfJinE.setText("");
			tfJinE.requestFocusInWindow();
		}
	}
	
	/**
	 * Inserts an empty row for the current method, with rate, overpay flag and type copied from
	 * ZhiFuFangShi, unless the bill already has a row with that name.
	 */
	private void InsertJiLu()
	{
		String sql = "";
		sql += "INSERT INTO FuKuanQingKuang(\n";
		sql += "        FuKuanQingKuangID\n";
		sql += "        ,FuKuanQingKuangName\n";
		sql += "        ,XiaoFeiD\n";
		sql += "        ,HuiLv\n";
		sql += "        ,ZhiFuJinE\n";
		sql += "        ,HSJinE\n";
		sql += "        ,ZhaoHuiJinE\n";
		sql += "        ,ShiShouJinE\n";
		sql += "        ,GuaZhangID\n";
		sql += "        ,GuaZhangName\n";
		sql += "        ,QianDanRen\n";
		sql += "        ,HuiYuanKaID\n";
		sql += "        ,HuiYuanName\n";
		sql += "        ,Exchangable\n";
		sql += "        ,Type)\n";
		sql += "SELECT ZhiFuFangShiID\n";
		sql += "       ,ZhiFuFangShiName\n";
		sql += String.format("       ,%d\n",xfdPID);
		sql += "       ,HuiLv\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,0\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,''\n";
		sql += "       ,AlloweFare\n";
		sql += "       ,Type\n";
		sql += "FROM ZhiFuFangShi\n";
		sql += String.format("WHERE ZhiFuFangShiName = '%s'\n",curZffs);
		sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
		sql += "                                   FROM FuKuanQingKuang \n";
		sql += String.format("                                   WHERE XiaoFeiD = %d )\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
	}
	
	/**
	 * Writes the other member's card, name, paid amount and ID onto the current method's row and
	 * the other member's card, name and ID onto the bill; MoreMemberPay later uses the same values
	 * for the finance record.
	 */
	private void proMoreMember()
	{
		String sql = "";
		sql = "UPDATE FuKuanQingKuang\n";
		sql += String.format("SET MoreMemberKaID = '%s'\n",moreMemHYKH);
		sql += String.format("    ,MoreMemberName = '%s'\n",moreMemName);
		sql += String.format("    ,PayMoney = '%s'\n",moreMemJinE);
		sql += String.format("    ,MoreMemberID = '%s'\n",moreMemID);
		sql += String.format("WHERE FuKuanQingKuangName = '%s'\n",curZffs);
		sql += String.format("      AND XiaoFeiD = %d\n",xfdPID);
		
		parentDlg.executeUpdateSql(sql);
		
		sql = "UPDATE XiaoFeiDan\n";
		sql += String.format("SET MoreMemberCaHao = '%s'\n", moreMemHYKH);
		sql += String.format(",MoreMemberName = '%s'",moreMemName);
		sql += String.format(",MoreMemberID = '%s'",moreMemID);
		sql += String.format("WHERE PID = %d\n",xfdPID);

		parentDlg.executeUpdateSql(sql);
	}
	
	/**
	 * Keypad key. After a quick amount (currencyMode) the key replaces the whole text and turns
	 * the mode off; otherwise it replaces the selection or inserts at the caret, and the document
	 * filter may still drop it.
	 */
	class ActionKey extends AbstractAction
	{
		String key;
		
		ActionKey(String key)
		{
			super(key);
			this.key = key;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if( currencyMode )
			{
				currencyMode = false;
				tfJinE.setText(key);
				tfJinE.requestFocusInWindow();
				return;
			}
			
			tfJinE.replaceSelection(key);
			tfJinE.requestFocusInWindow();
		}
	}
	
	/**
	 * Quick-amount button, labelled with the integer in the default currency format with ".00"
	 * removed. Clicking sets tfJinE to the amount, turns currencyMode on and clicks add at once,
	 * so the amount is added to the current method.
	 */
	class ActionSpecialKey extends AbstractAction
	{
		String key;
		
		ActionSpecialKey(String key)
		{
			super(NumberFormat.getCurrencyInstance()
					.format(Integer.valueOf(key)).replace(".00", ""));
			this.key = key;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			currencyMode = true;
			tfJinE.setText(key);
			tfJinE.requestFocusInWindow();
			btnAddZFFS.doClick();
		}
	}
	
	/**
	 * Clears the amount field through the selection, then gives it focus back.
	 */
	class ActionQK extends AbstractAction
	{
		ActionQK()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionQK"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			tfJinE.selectAll();
			tfJinE.replaceSelection("");
			tfJinE.requestFocusInWindow();
		}
	}
	
	/**
	 * 发票录入
	 */
	protected class ActionFaPiao extends AbstractAction
	{
		public ActionFaPiao()
		{
			super(parentDlg.getStr("DspDanDlg.btnFaPiao"));
		}

		/**
		 * Invoice entry runs only when the parent is a DspDanDlg; otherwise the click does
		 * nothing.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).luRuFaPiao(false);
		}
	}
	
	/**
	 * 是否有微信支付付款项，有则进行微信支付
	 */
	private Boolean hasAlipayWX()
	{
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
		sql += "      AND Type = 'WXZF'\n";
		
		Integer count = (Integer)parentDlg.executeSqlRetObj(sql);
		if( count == 0 )
			return false;
		
		if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_YDZFSYSMQ, false) )
		{
			QRGetAuth_codeDlg dlg = parentDlg.getDlgManager().getQRGetAuth_codeDlg();
			dlg.setDspDanDlg((DspDanDlg)parentDlg);
			dlg.setPayType("WXZF");
			dlg.reflash(((DspDanDlg)parentDlg).getXfdID());
			dlg.setVisible(true);
		}
		else
		{		
			AlipayAction ac = parentDlg.getActionManager().getAlipayAction();
			ac.setBillId(((DspDanDlg)(parentDlg)).getXfdID());
			ac.setPayType("WXZF");
			String ret = ac.execute();
			if( ActionBase.SUCCESS != ret )
			{
				parentDlg.showMessageDialog(ret);
				return true;
			}
		}
		Boolean retToStandBy = parentDlg.getQjcsManager().getBoolValue(QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian);
		if(retToStandBy)
			((DspDanDlg)parentDlg).fanHui(true);
		else
			((DspDanDlg)parentDlg).reflash(((DspDanDlg)parentDlg).getXfdID(), false);
		
		return true;
	}
	
	/**
	 * 是否有支付宝付款项，有则进行支付宝支付
	 */
	private Boolean hasAlipayZFB()
	{
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM FuKuanQingKuang\n";
		sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
		sql += "      AND Type = 'ZFB'\n";
		
		Integer count = (Integer)parentDlg.executeSqlRetObj(sql);
		if( count == 0 )
			return false;
		
		if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_YDZFSYSMQ, false) )
		{
			QRGetAuth_codeDlg dlg = parentDlg.getDlgManager().getQRGetAuth_codeDlg();
			dlg.setDspDanDlg((DspDanDlg)parentDlg);
			dlg.setPayType("ZFB");
			dlg.reflash(((DspDanDlg)parentDlg).getXfdID());
			dlg.setVisible(true);
		}
		else
		{		
			AlipayAction ac = parentDlg.getActionManager().getAlipayAction();
			ac.setBillId(((DspDanDlg)(parentDlg)).getXfdID());
			String ret = ac.execute();
			if( ActionBase.SUCCESS != ret )
			{
				parentDlg.showMessageDialog(ret);
				return true;
			}
		}
		Boolean retToStandBy = parentDlg.getQjcsManager().getBoolValue(QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian);
		if(retToStandBy)
			((DspDanDlg)parentDlg).fanHui(true);
		else
			((DspDanDlg)parentDlg).reflash(((DspDanDlg)parentDlg).getXfdID(), false);
		
		return true;
	}
	
	// actions
	class ActionMD extends BlockAction
	{
		ActionMD()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionMD"));
		}
		
		@Override
		public void actionPerformedInner(ActionEvent e)
		{			
			Object[] v = needToSetHykZffs(false);
			Boolean needToSetHykZffs = (Boolean)v[0];
			Integer kxfcs = (Integer)v[1];
			Integer yxfcs = (Integer)v[2];
			
			if( needToSetHykZffs )
			{
				String tips = String.format(parentDlg.getStr("DspDanDlg.syhykzfTip"),yxfcs);
				parentDlg.showMessageDialog(tips);
				return;
			}
			
			// 授权
			XiTongYongHu authUser = null;
			if( parentDlg instanceof DspDanDlg )
			{
				authUser = ((DspDanDlg)parentDlg).getAuthorityUser("MianDan",
						"DspDanDlg.czsq.mdjzTips");
				if( authUser == null )
					return;
			}
			
			// 询问用户是否结账
			if( JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.mdjzTips")) )
				return;
			
			JieZhangAction jzAction = getJieZhangAction();
			jzAction.setXfdID(xfdID);
			jzAction.setJzfs(JieZhangFangShi.SSJZ);
			if( authUser != null ) jzAction.setUser(authUser);
			String ret = jzAction.execute();
			
			if( ret != ActionBase.SUCCESS )
			{
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			// 会员可视卡打印
			printVisualCard(xfdID);
			
			cleanMemberSave();
			
			// 返回
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).fanHui(false);
			
			// 钱箱
			parentDlg.getCashBoxManager().open(xfdID);
		}
	}
	
	/**
	 * Settles with the SSJZ type. Online payments come first, since either may take over the bill;
	 * then come the member-card rule, "shiShuJieZhan" authorization, confirmation, a required
	 * payment row and the terminal or remote-card step. MoreMemberPay runs last, so the split is
	 * recorded only after a successful settlement.
	 */
	class ActionSSJZ extends JieZhangActionAdp
	{
		ActionSSJZ()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionSSJZ"));
		}
		
		@Override
		public void actionPerformedInnerEx(ActionEvent e)
		{
			if( hasAlipayZFB() )
				return;
			if( hasAlipayWX() )
				return;

			Object[] v = needToSetHykZffs(false);
			Boolean needToSetHykZffs = (Boolean)v[0];
			Integer kxfcs = (Integer)v[1];
			Integer yxfcs = (Integer)v[2];
			
			if( needToSetHykZffs )
			{
				String tips = String.format(parentDlg.getStr("DspDanDlg.syhykzfTip"),yxfcs);
				parentDlg.showMessageDialog(tips);
				return;
			}
			
			// 授权
			XiTongYongHu authUser = null;
			if( parentDlg instanceof DspDanDlg )
			{
				authUser = ((DspDanDlg)parentDlg).getAuthorityUser("shiShuJieZhan",
						"DspDanDlg.czsq.ssjzTips");
				if( authUser == null )
					return;
			}
			
			// 询问用户是否结账
			if( JOptionPane.OK_OPTION != parentDlg.showConfirmDialog(getMessageSource().getMessage("JieZhangPanel.ssjzTips")) )
				return;
			
			// 判断是否有支付款项
			if( fkqkPanel.getBtnNum() == 0 )
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.wzffsTips"));
				return;
			}
			
			if(!procPosZhiFu()) return;
			
			JieZhangAction jzAction = getJieZhangAction();
			jzAction.setXfdID(xfdID);
			jzAction.setJzfs(JieZhangFangShi.SSJZ);
			if( authUser != null ) jzAction.setUser(authUser);
			String ret = jzAction.execute();
			
			if( ret != ActionBase.SUCCESS )
			{
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			// 会员可视卡打印
			printVisualCard(xfdID);
			
			cleanMemberSave();
			
			// 返回
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).fanHui(false);
			
			// 钱箱
			parentDlg.getCashBoxManager().open(xfdID);
			
			//多会员支付记录插入
			MoreMemberPay();
		}
	}

	/**
	 * Quick settle with the KSJZ type, without online-payment handling, confirmation, a payment
	 * row or cleanMemberSave. It passes true so the member-card rule ignores existing "HYK" rows,
	 * and the cash box is opened with null instead of the bill ID.
	 */
	class ActionKSJZ extends JieZhangActionAdp
	{
		ActionKSJZ()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionKSJZ"));
		}
		
		@Override
		public void actionPerformedInnerEx(ActionEvent e)
		{
			Object[] v = needToSetHykZffs(true);
			Boolean needToSetHykZffs = (Boolean)v[0];
			Integer kxfcs = (Integer)v[1];
			Integer yxfcs = (Integer)v[2];
			
			if( needToSetHykZffs )
			{
				String tips = String.format(parentDlg.getStr("DspDanDlg.syhykzfTip"),yxfcs);
				parentDlg.showMessageDialog(tips);
				return;
			}
			
			// 授权
			XiTongYongHu authUser = null;
			if( parentDlg instanceof DspDanDlg )
			{
				authUser = ((DspDanDlg)parentDlg).getAuthorityUser("jieZhang",
						"DspDanDlg.czsq.jzTips");
				if( authUser == null )
					return;
			}
			
			if(!procPosZhiFu()) return;
			
			JieZhangAction jzAction = getJieZhangAction();
			jzAction.setXfdID(xfdID);
			jzAction.setJzfs(JieZhangFangShi.KSJZ);
			if( authUser != null ) jzAction.setUser(authUser);
			String ret = jzAction.execute();
			
			if( ret != ActionBase.SUCCESS )
			{
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			// 会员可视卡打印
			printVisualCard(xfdID);
			
			// 返回
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).fanHui(false);
			
			// 钱箱
			parentDlg.getCashBoxManager().open(null);
			//多会员支付记录插入
			MoreMemberPay();
		}
	}
	
	/**
	 * Builds a fresh JieZhangAction on each call, so nothing carries over between settlements. The
	 * override charges the remote card when the bill's "XGDYKT" rows sum above zero, using the
	 * captured card and password and clearing them first so they are used once, then defers to the
	 * base step; with no such amount it returns SUCCESS without the base step.
	 */
	private JieZhangAction getJieZhangAction()
	{
		JieZhangAction jzAction = new JieZhangAction()
		{
			@Override
			protected String processHYK_FKQKYiKaYi()
			{
				BigDecimal posPay = findZhiFuJinE(xfdID, ZFFSType.XGDYKT);
				
				if( posPay != null && posPay.compareTo(BigDecimal.ZERO) == 1 )
				{
					if( cardIdAndPWDOfYKYZhiFu == null )
						return ERROR;
					String memberId = (String)cardIdAndPWDOfYKYZhiFu[0];
					String pwd = (String)cardIdAndPWDOfYKYZhiFu[1];
					BigDecimal zhiFuJinE = (BigDecimal)cardIdAndPWDOfYKYZhiFu[2];
					cardIdAndPWDOfYKYZhiFu = null;
					
					try
					{
						String ret = proYKYZhiFu(posPay, memberId, pwd);
						if( ret != SUCCESS )
							return ret;
					}
					catch (Exception ex)
					{
						logger.error(StackTraceToString.getExceptionTrace(ex));
						return ERROR;
					}
					return super.processHYK_FKQKYiKaYi();
				}
				return SUCCESS;
			}
		};
		jzAction.setActionManager(parentDlg.getActionManager());
		return jzAction;
	}
	
	class ActionJZ extends JieZhangActionAdp
	{
		/** Card charged by the last proYiKaTong call and its balance before that charge. */
		private YiKaTongReader yktReader;
		private BigDecimal yktOldVal;

		ActionJZ()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionJZ"));
		}
		
		/**
		 * Full settlement: online payments, the member-card rule and "jieZhang" authorization,
		 * then the RF card write when the card type is "RFICM1". Received must cover receivable,
		 * and receivable must be above zero. The YKT card is debited and the terminal or remote
		 * step runs. The type is CGJZ, or SSJZ when proXianJinJuan says so. A failed settlement
		 * writes the old YKT balance back to the card. After success come printing,
		 * cleanMemberSave, return, cash box, the CST upload when needed and the multi-member
		 * record.
		 */
		@Override
		public void actionPerformedInnerEx(ActionEvent e)
		{
			if( hasAlipayZFB() )
				return;
			if( hasAlipayWX() )
				return;
			
			Object[] v = needToSetHykZffs(false);
			Boolean needToSetHykZffs = (Boolean)v[0];
			Integer kxfcs = (Integer)v[1];
			Integer yxfcs = (Integer)v[2];
			
			if( needToSetHykZffs )
			{
				String tips = String.format(parentDlg.getStr("DspDanDlg.syhykzfTip"),yxfcs);
				parentDlg.showMessageDialog(tips);
				return;
			}
			
			// 授权
			XiTongYongHu authUser = null;
			if( parentDlg instanceof DspDanDlg )
			{
				authUser = ((DspDanDlg)parentDlg).getAuthorityUser("jieZhang",
						"DspDanDlg.czsq.jzTips");
				if( authUser == null )
					return;
			}
			
			SpringContextAdapter spring =  SpringContextAdapter.getInstance();
			
			// 会员卡类型
			String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
			// The RF card is written before the receivable checks below.
			if( "RFICM1".equals(hykType) )
			{
				// rfIcCard
				if( !proICM1Card() ) return;
			}
			
			// 是否收款
			
			String sql = "";
			sql += "SELECT YingShouJinE\n";
			sql += "       ,ShiShouJinE\n";
			sql += "FROM XiaoFeiDan\n";
			sql += String.format("WHERE PID = %d\n",xfdPID);
			v = (Object[])parentDlg.executeSqlRetObj(sql);
			
			BigDecimal ysje = (BigDecimal)v[0];
			if( ysje == null ) ysje = BigDecimal.ZERO;
			
			ssje = (BigDecimal)v[1];
			if( ssje == null ) ssje = BigDecimal.ZERO;
			
			if( ysje.compareTo(ssje) == 1 )
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.zfbgTips"));
				return;
			}
			
			// A zero or negative receivable is refused here.
			if( ysje.compareTo(BigDecimal.ZERO) != 1 )
			{
				parentDlg.showMessageDialog(getMessageSource().getMessage("JieZhangPanel.XiaoDengYuLing"));
				return;
			}
			
			// JCIC
			if( !proYiKaTong() ) return;
			
			if(!procPosZhiFu()) return;

			JieZhangAction jzAction = getJieZhangAction();
			jzAction.setXfdID(xfdID);
			jzAction.setJzfs(JieZhangFangShi.CGJZ);
			if( proXianJinJuan() )
				jzAction.setJzfs(JieZhangFangShi.SSJZ);
			if( authUser != null ) jzAction.setUser(authUser);
			String ret = jzAction.execute();
			
			if( ret != ActionBase.SUCCESS )
			{
				if( yktReader != null )
					yktReader.setVal(yktOldVal, yktReader.getType());
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			// 会员可视卡打印
			printVisualCard(xfdID);
			
			cleanMemberSave();
			
			// 返回
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).fanHui(false);
			
			// 钱箱
			parentDlg.getCashBoxManager().open(xfdID);
			// CST 会员消费金额与积分上传
			if(CST_DuiJie.needCST()){
				// The CST result supplies the total at index 0, the value at index 1 passed on as
				// text and points at index 3; a null result or a null flag from the amount upload
				// skips the points upload, and points are truncated to an int.
				Object[] lxmc = CST_DuiJie.GJXXDCXHYXXEx(xfdID);
				if(lxmc == null)return;
				BigDecimal zje = (BigDecimal)lxmc[0];
				Boolean sfscjf = CST_DuiJie.upgToCST_JE(zje, lxmc);
				if(sfscjf == null) return;
				BigDecimal jf = (BigDecimal)lxmc[3];
				Integer zjf = jf.intValue();
				CST_DuiJie.upgToCST_JF(xfdPID, lxmc[1].toString(), sfscjf, zjf.toString());
			}
			// 多会员支付记录插入
			MoreMemberPay();
		}
		
		/**
		 * When the bill's "YKT" rows sum to nonzero, it reads the card, refuses a balance below
		 * that sum, writes the reduced balance to the card and remembers the reader and old value
		 * for rollback. Example: card 100 and "YKT" 30 leaves 70 on the card and in
		 * SumOfIntegrate. The UPDATE sets SumOfIntegrate and HuiYuanKaID on every payment row of
		 * the bill, whatever its type.
		 */
		private Boolean proYiKaTong()
		{
			// Cleared first so a failure here or a bill without "YKT" cannot roll back a card read
			// earlier.
			yktReader = null;
			BigDecimal yktJinE = findZhiFuJinE(xfdID,ZFFSType.YKT);
			if( yktJinE != null && yktJinE.compareTo(BigDecimal.ZERO) != 0 )
			{
				YiKaTongReader reader = new YiKaTongReader();
				String ret = reader.read();
				if( ret != YiKaTongReader.SUCCESS )
				{
					parentDlg.showMessageDialog(ret);
					return false;
				}
				
				BigDecimal curVal = reader.getVal();
				if( curVal.compareTo(yktJinE) == -1 )
				{
					parentDlg.showMessageDialog(String.format("卡中金额为{%s}，不足以支付本次费用",curVal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
					return false;
				}
				reader.setVal(curVal.subtract(yktJinE), reader.getType());
				yktReader = reader;
				yktOldVal = curVal;
				
				String sql = "UPDATE FuKuanQingKuang\n";
				sql += String.format("SET SumOfIntegrate = %s\n",curVal.subtract(yktJinE).toString());
				sql += String.format("    ,HuiYuanKaID = '%s'",reader.getId());
				sql += "FROM FuKuanQingKuang item\n";
				sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
				sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n",xfdID);
				
				parentDlg.executeUpdateSql(sql);
				return true;
			}
			return true;
		}
		
		
		/**
		 * Decides whether settlement switches to SSJZ, with the same overpay test as
		 * reflashCaoZuoPanel: false without an "FJ" row, true with "FJ" but no "FX" row. With both
		 * it is false only when 0 < overpay < the "FX" amount: receivable 100, "FJ" 80 and "FX" 50
		 * gives overpay 30 and false, so CGJZ stays.
		 */
		private Boolean proXianJinJuan()
		{
			String sql = "";
			sql += "SELECT HSJinE\n";
			sql += "       ,ZhiFuJinE\n";
			sql += "FROM FuKuanQingKuang\n";
			sql += "WHERE [Type] = 'FJ'\n";
			sql += String.format("AND XiaoFeiD = %d\n",xfdPID);
			
			Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
			if(v == null) return false;
			else
			{
				BigDecimal ssjeFJ = (BigDecimal)v[0];
				
				sql = "SELECT HSJinE\n";
				sql += "       ,ZhiFuJinE\n";
				sql += "FROM FuKuanQingKuang\n";
				sql += "WHERE [Type] = 'FX'\n";
				sql += String.format("AND XiaoFeiD = %d\n",xfdPID);
				
				Object[] vx = (Object[])parentDlg.executeSqlRetObj(sql);
				BigDecimal ssjeFX = BigDecimal.ZERO;
				if(vx != null)
				{
					ssjeFX = (BigDecimal)vx[0];
					
					sql = "SELECT YingShouJinE\n";
					sql += "       ,ShiShouJinE\n";
					sql += "FROM XiaoFeiDan\n";
					sql += String.format("WHERE PID = %d\n",xfdPID);
					Object[] vd = (Object[])parentDlg.executeSqlRetObj(sql);
					
					BigDecimal ys = (BigDecimal)vd[0];
					BigDecimal ss = (BigDecimal)vd[1];
					BigDecimal zl = BigDecimal.ZERO;
					if( ss.compareTo(ys) > 0 )
						zl = ss.subtract(ys);
					if(zl.compareTo(BigDecimal.ZERO) > 0 && zl.compareTo(ssjeFX) < 0)
						return false;
					else 
						return true;
				}
				else
				{
					return true;
				}
			}
		}
		
		/**
		 * When "YKT" rows sum to nonzero, it reads the RF card, refuses a balance below that sum,
		 * gets the member's points from JieZhangAction.getCardJiFen and writes amount and points
		 * to the card as two-decimal text, for example 25 as "25.00". Any read or write failure
		 * shows the message and stops settlement.
		 */
		private Boolean proICM1Card()
		{
			String sql = "";
			sql += "SELECT SUM(item.HSJinE)\n";
			sql += "FROM FuKuanQingKuang item\n";
			sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
			sql += "WHERE item.Type = 'YKT'\n";
			sql += String.format("      AND bill.XiaoFeiDanID = '%s'\n",xfdID);
			
			BigDecimal yktJinE = (BigDecimal)parentDlg.executeSqlRetObj(sql);
			if( yktJinE != null && yktJinE.compareTo(BigDecimal.ZERO) != 0 )
			{
				ICRFCardManager icm = new ICRFCardManager();
				String ret = icm.readCardJinEr(false);
				
				if( ret != ICRFCardManager.SUCCESS )
				{
					parentDlg.showMessageDialog(ret);
					return false;
				}
				
				BigDecimal curVal = icm.getlJinEr();
				if( curVal.compareTo(yktJinE) == -1 )
				{
					parentDlg.showMessageDialog(String.format("卡中金额为{%s}，不足以支付本次费用",curVal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
					return false;
				}
				
				JieZhangAction jzAction = getJieZhangAction();
				jzAction.setXfdID(xfdID);
				jzAction.setJzfs(JieZhangFangShi.CGJZ);
				
				// 获取会员积分
				BigDecimal yktJiFen = jzAction.getCardJiFen(xfdID);
				if( yktJiFen == null )
					yktJiFen = BigDecimal.ZERO;
				
				String strJE = String.format("%.2f", yktJinE);
				String strJF = String.format("%.2f", yktJiFen);
				ret = icm.jieZhangWriteM1Card(strJE, strJF);
				if( ret != ICRFCardManager.SUCCESS )
				{
					parentDlg.showMessageDialog(ret);
					return false;
				}
				return true;
			}
			return true;
		}
	}
	
	/**
	 * Base for the settle buttons: a click within 2000 ms of the last accepted settle click, from
	 * any subclass, is ignored. Example: clicks at 0 and 1500 ms give one settlement, and a third
	 * at 2100 ms is accepted.
	 */
	private abstract class JieZhangActionAdp extends SyncAction
	{
		public JieZhangActionAdp(String txt)
		{
			super(txt);
		}
		
		@Override
		public void actionPerformedInner(ActionEvent e)
		{
			if( System.currentTimeMillis() - getLastJZTime() <= 2000 )
				return;
			
			// The time is recorded before the work runs, so even a settlement that fails blocks
			// repeat clicks for two seconds.
			setLastJZTime(System.currentTimeMillis());
			
			actionPerformedInnerEx(e);
		}
		
		abstract public void actionPerformedInnerEx(ActionEvent e);
	}
	
	/**
	 * Shared by all settle actions; read and written only under lockOfLastJZTime, so the 64-bit
	 * value is never seen half-written across threads.
	 */
	private long lastJZTime = 0;
	private Object lockOfLastJZTime = new Object();
	
	public void setLastJZTime(long lastJZTime)
	{
		synchronized(lockOfLastJZTime)
		{
			this.lastJZTime = lastJZTime;
		}
	}
	
	public long getLastJZTime()
	{
		synchronized(lockOfLastJZTime)
		{
			return lastJZTime;
		}
	}
	
	/**
	 * Cancels all payment on the bill: it deletes every row, zeroes the received total, clears any
	 * multi-member split, releases vouchers and deposit records bound to the bill, then returns
	 * the parent to the dish panel. Without a loaded bill only the return happens.
	 */
	class ActionQX extends AbstractAction
	{
		ActionQX()
		{
			super(getMessageSource().getMessage("JieZhangPanel.ActionQX"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if( xfdPID != null )
			{
				String sql = "";
				sql += "DELETE FuKuanQingKuang\n";
				sql += "FROM FuKuanQingKuang item\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON item.XiaoFeiD = xfd.PID\n";
				sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
				
				parentDlg.executeUpdateSql(sql);
				
				sql = "UPDATE XiaoFeiDan SET ShiShouJinE = 0";
				sql += String.format("WHERE PID = %d\n", xfdPID);
				parentDlg.executeUpdateSql(sql);
				
				//多会员支付
				if( isMoreMemberPay )
				{
					sql = "UPDATE XiaoFeiDan\n";
					sql += "SET MoreMemberCaHao = null\n";
					sql += ",MoreMemberName = null\n";
					sql += ",MoreMemberID = null\n";
					sql += String.format("WHERE PID = %d\n",xfdPID);

					parentDlg.executeUpdateSql(sql);
					
					isMoreMemberPay = false;
				}
				
				// 撤销现金卷，更改现金卷使用状态
				sql = "UPDATE RC_XianJinJuanRule\n";
				sql += "SET IsUsed = 0\n";
				sql += ",   BillId = NULL\n";
				sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
				sql += String.format("WHERE BillId = '%s'\n",xfdID);
				parentDlg.executeUpdateSql(sql);
				
				resetDingJinDanInof();
			}
			
			// 回到点单
			if( parentDlg instanceof DspDanDlg )
				((DspDanDlg)parentDlg).reflashCaiPingPanel();
		}
	}
	
	/**
	 * After settlement, resets a member whose type has JiFenSaveNum above zero and whose count is
	 * strictly above it: limit 5 with count 6 is reset, while count 5 is not. It writes a finance
	 * record of minus the balance, then zeroes balance, points and count, only for types with
	 * CvtMoneyRate or RetMoneyRate above zero. When that update changes no rows it stops;
	 * otherwise the change is logged with code -999.
	 */
	private void cleanMemberSave()
	{
		String sql = "";
		sql += "SELECT ISNULL(mt.JiFenSaveNum,0) JiFenSaveNum\n";
		sql += "       ,ISNULL(mb.XiaoFeiCiShu,0) XiaoFeiCiShu\n";
		sql += "       ,ISNULL(AccountBalance,0) AccountBalance\n";
		sql += "FROM Crm_member mb\n";
		sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
		sql += "INNER JOIN XiaoFeiDanEX xfd ON mb.ID = xfd.MemberID\n";
		sql += "WHERE ISNULL(mt.JiFenSaveNum,0) > 0\n";
		sql += "      AND ISNULL(mt.JiFenSaveNum,0) < ISNULL(mb.XiaoFeiCiShu,0)\n";
		sql += String.format("      AND xfd.XiaoFeiDanID = '%s'\n",xfdID);
		// 需要纠正
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if( v == null ) return;
		
		// Crm_MemberFinanceRecode记录纠正
		sql = "INSERT INTO Crm_MemberFinanceRecode\n";
		sql += "     ([ID]\n";
		sql += "      ,MemberID\n";
		sql += "      ,MemberName\n";
		sql += "      ,MemberCardID\n";
		sql += "      ,[Name]\n";
		sql += "      ,Amount\n";
		sql += "      ,Operator\n";
		sql += "      ,CreateTime\n";
		sql += "      ,GivingType\n";
		sql += "      ,GivingAmount\n";
		sql += "      ,JiaoBanHao\n";
		sql += "      ,ZhiFuFangShiID\n";
		sql += "      ,ZhiFuFangShiName\n";
		sql += "      ,Balance)\n";
		sql += "SELECT pc.XiaoFeiDanID\n";
		sql += "       ,m.ID\n";
		sql += "       ,m.Name\n";
		sql += "       ,pc.HuiYuanCaHao\n";
		sql += String.format("       ,'%s'\n",parentDlg.getStr("JieZhangAction.hongChong"));
		sql += "       ,-1 * m.AccountBalance \n";
		sql += String.format("       ,'%s'\n",getMessageSource().getMessage("JieZhangPanel.autoTips"));
		sql += "       ,GETDATE()\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,NULL\n";
		sql += "       ,0 \n";
		sql += "FROM XiaoFeiDanEx pc\n";
		sql += "INNER JOIN Crm_member m ON m.ID = pc.MemberID\n";
		sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
		sql += String.format("WHERE pc.XiaoFeiDanID = '%s'\n",xfdID);
		parentDlg.executeUpdateSql(sql);
		
		// 纠正积分和余额
		sql = "UPDATE Crm_member\n";
		sql += "SET LastAccountBalance = AccountBalance\n";
		sql += "    ,LastAvailableIntegral = AvailableIntegral\n";
		sql += "    ,AccountBalance = 0\n";
		sql += "    ,AvailableIntegral = 0\n";
		sql += "    ,XiaoFeiCiShu = 0\n";
		sql += "FROM XiaoFeiDanEx pc\n";
		sql += "INNER JOIN Crm_member m ON m.ID = pc.MemberID\n";
		sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
		sql += String.format("WHERE pc.XiaoFeiDanID = '%s'\n",xfdID);
		sql += "      AND (ISNULL(mt.CvtMoneyRate,0) > 0 OR ISNULL(mt.RetMoneyRate,0) > 0)\n";
		
		if( SpringContextAdapter.getInstance().executeUpdateSqlEffect(sql) <= 0 ) return;
		
		// 记录会员信息变更
		sql = "SELECT m.ID\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += "INNER JOIN Crm_Member m ON m.ID = xfd.MemberID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",xfdID);
		
		String mbId = (String)parentDlg.executeSqlRetObj(sql);
		JieZhangAction ac = parentDlg.getActionManager().getJieZhangAction();
		ac.crtCrm_MbModInfo(xfdID, mbId,"红冲",-999);
	}
	
	/**
	 * 判断是否需要会员支付
	 * @return
	 * Boolean true : 需要先用会员卡支付
	 * Integer 会员类型积分保存次数
	 * Integer 会员已消费次数
	 */
	private Object[] needToSetHykZffs(Boolean isKsjz)
	{
		String sql = "";
		sql += "SELECT ISNULL(mt.JiFenSaveNum,0) JiFenSaveNum\n";
		sql += "       ,ISNULL(mb.XiaoFeiCiShu,0) XiaoFeiCiShu\n";
		sql += "FROM Crm_member mb\n";
		sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON mb.ID = xfd.MemberID\n";
		sql += "WHERE ISNULL(mt.JiFenSaveNum,0) > 0\n";
		sql += "      AND ISNULL(mt.JiFenSaveNum,0) <= ISNULL(mb.XiaoFeiCiShu,0)\n";
		sql += "      AND ISNULL(AccountBalance,0) > 0\n";
		sql += String.format("      AND xfd.PID = %d\n",xfdPID);
		Object[] v = (Object[])parentDlg.executeSqlRetObj(sql);
		if( v == null ) return new Object[]{false,0,0};
		
		if( !isKsjz )
		{
			// 是否已经用会员卡付过款
			sql = "SELECT COUNT(1)\n";
			sql += "FROM FuKuanQingKuang\n";
			sql += String.format("WHERE XiaoFeiD = %d\n",xfdPID);
			sql += "      AND Type = 'HYK'\n";
			Integer yhkNum = (Integer)parentDlg.executeSqlRetObj(sql);
			if( yhkNum > 0 )
				return new Object[]{false,0,0};
		}
		
		return new Object[]{true, v[0],v[1]};
	}
	
	/**
	 * Adds a payment from outside by clicking the button whose text equals the name exactly, so a
	 * rate-labelled button needs its "(80%)" suffix. It sets the amount and clicks add. SUCCESS
	 * means the add was triggered, not that the add's checks passed; ERROR covers an empty panel,
	 * a null name, a zero amount or no match.
	 */
	public String addZhiFuFangShi(String strZhiFuFangShiName,BigDecimal zhiFuJinE)
	{
		if( zffsPanel == null || zffsPanel.getBtnNum() == 0 
				|| strZhiFuFangShiName == null 
				|| zhiFuJinE.doubleValue() == 0 )
			return ActionBase.ERROR;
		
		
		for (int i = 0; i < zffsPanel.getBtnNum(); i++)
		{
			ButtonWrapper btn = zffsPanel.getBtnAt(i);
			if( btn.getText().equals(strZhiFuFangShiName) )
			{
				btn.doClick();
				tfJinE.setText(zhiFuJinE.toString());
				btnAddZFFS.doClick();
				return ActionBase.SUCCESS;
			}
		}
		
		return ActionBase.ERROR;
	}
	
	/**
	 * Runs the same JZ path as the button, including the two-second guard.
	 */
	public void doJieZhang()
	{
		btnJZ.doClick(); 
	}
	
	/**
	 * Runs the same cancel path as the button.
	 */
	public void doCancel()
	{
		btnQX.doClick();
	}
	
	/**
	 * Records the other member's share after settlement, when a split exists. The new ID is
	 * today's date plus a four-digit counter one above the highest ID containing today's date,
	 * wrapping to 1 after 9999: "<date>_0041" gives "<date>_0042". The record stores minus the
	 * amount and the new balance, the member's balance is set to it, and the flag is cleared.
	 * Example: balance 500 and share 180 stores -180 and 320.
	 */
	private void MoreMemberPay()
	{
		if( isMoreMemberPay )
		{
			String sql = "";
			String id = null;	
			//时间戳
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String curDate = sdf.format(new Date());
			
			//ID获取
			sql = "SELECT ID\n";
			sql += String.format("FROM Crm_MemberFinanceRecode \n");
			sql += String.format("WHERE ID LIKE '%%%s%%'\n", curDate);
			// Descending text order picks the highest counter because the counter is zero-padded
			// to four digits.
			sql += "ORDER BY ID DESC\n";
			String  maxId = (String)(parentDlg.executeSqlRetObj(sql));
			
			Integer idx = 1;
			if( maxId != null )
			{
				Pattern pt = Pattern.compile("\\w+_(\\d+)");
				Matcher m = pt.matcher(maxId);
				if( m.find() )
				{
					idx = Integer.valueOf(m.group(1)) + 1;
					idx = idx >= 10000 ? 1 : idx;
				}
			}
			id = String.format("%s_%04d", curDate, idx++);
			
			//AccountBalance计算
			BigDecimal AccountBalance = moreYuE.subtract(moreMemJinE);
			
			//Crm_MemberFinanceRecode插入
			sql = "INSERT INTO Crm_MemberFinanceRecode \n";
			sql += "           (ID\n";
			sql += "            ,Amount\n";
			sql += "            ,Balance\n";
			sql += "            ,BillID\n";
			sql += "            ,CreateTime\n";
			sql += "            ,MemberCardID\n";
			sql += "            ,MemberID\n";
			sql += "            ,MemberName\n";
			sql += "            ,Name\n";
			sql += "            ,Operator) \n";
			sql += "            VALUES \n";
			sql += String.format("            ('%s' \n", id);
			sql += String.format("            ,'-%s' \n", moreMemJinE);
			sql += String.format("            ,'%s' \n", AccountBalance);
			sql += String.format("            ,'%s' \n", xfdID);
			sql += "            ,GETDATE() \n";
			sql += String.format("            ,'%s' \n", moreMemHYKH);
			sql += String.format("            ,'%s' \n", moreMemID);
			sql += String.format("            ,'%s' \n", moreMemName);
			sql += String.format("            ,'%s' \n", getMessageSource().getMessage("GuaZhangHuiKuanDlg.hykxf"));
			sql += String.format("            ,'%s') \n", getMessageSource().getMessage("JieZhangPanel.autoTips"));
			
			parentDlg.executeUpdateSql(sql);
			
			//Crm_Member更改
			sql = String.format("UPDATE Crm_Member SET AccountBalance = %s\n", AccountBalance);
			sql += String.format("WHERE ID = '%s'", moreMemID);
			parentDlg.executeUpdateSql(sql);
			
			isMoreMemberPay = false;
		}
	}
	
	/**
	 * The other member's balance from MoreMemberPayDlg; MoreMemberPay subtracts the share from it.
	 */
	private BigDecimal moreYuE = BigDecimal.ZERO;
	/**
	 * Divisor for converting differences into the current method's units; only method clicks set
	 * it, and reflash leaves it to the default-button click.
	 */
	private BigDecimal curZffsHuiLv = BigDecimal.ONE;
	private PanelCanBeTurnedForBtn   fkqkPanel;
	/**
	 * Last received total read from the bill, set by reflashCaoZuoPanel and ActionJZ.
	 */
	private BigDecimal             ssje;
	private JTextField               tfJinE;
	private JTextField               tfYSJinE;
	private JTextField               tfSSJinE;
	private JTextField               tfYZLJinE;
	/**
	 * Numeric bill key used by most queries; null until reflash finds the bill.
	 */
	private Integer                  xfdPID;
	/**
	 * String bill ID, used where queries match XiaoFeiDanID, including the closed-bill Ex tables.
	 */
	private String                   xfdID;
	private PopDlgBase               parentDlg;
	/**
	 * True after a quick amount so the next keypad key starts new text; reflash turns it off.
	 */
	private Boolean                  currencyMode;
	protected Logger            logger   = LoggerFactory.getLogger(getClass());
	private PanelCanBeTurnedForBtn    zffsPanel;
	/**
	 * Name of the selected method, which is also the FuKuanQingKuangName of its row on the bill.
	 */
	private String curZffs;
	private String curZffsType;
	/**
	 * When false, an amount above the remaining difference is refused.
	 */
	private boolean currAlloweFare;
	
	/**
	 * Kept so keyboard shortcuts, quick amounts and the public methods can click them.
	 */
	private ButtonWrapper btnAddZFFS;
	private ButtonWrapper btnJZ;
	private ButtonWrapper btnQX;
	private ButtonWrapper btnSSJZ;
	private ButtonWrapper btnKSJZ;
	private MoreMemberPayDlg memberDlg;
	/**
	 * The other member's share, card, name and ID, captured in the add action and used by
	 * proHuiYuan, proMoreMember and MoreMemberPay.
	 */
	private BigDecimal moreMemJinE = BigDecimal.ZERO;
	private String moreMemHYKH = "";
	private String moreMemName = "";
	private String moreMemID = "";
	/**
	 * Set once a split is chosen; cleared by MoreMemberPay, by cancel and by removing the "HYK"
	 * row.
	 */
	private boolean isMoreMemberPay = false;
}
