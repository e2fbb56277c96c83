package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.gui.shouYin.ImportOrderBillDlg;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase {

	private String xfdID;
	private String xfdName;
	private PanelCanBeTurnedForBtn duiHuanDaLeiPanel;
	private Integer dlPid;
	public static final String caiBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	
	private class ImportOrder extends AbstractAction {

		public ImportOrder() {
			super(getStr("DianCaiDlg.importOrder"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			ImportOrderBillDlg dlg = getDlgManager().getImportOrderBillDlg();
			dlg.reflash();
			dlg.setVisible(true);

			String billId = dlg.getBillId();
			if (isNull(billId))
				return;

			String sql = "";
			sql += "SELECT xfcp.XiaFeiCaiPingID\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,xfcp.DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPingOrder xfcp\n";
			sql += "INNER JOIN XiaoFeiDanOrder xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			// Quotes in the bill id are doubled so it stays inside the SQL string literal.
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", billId.replace("'", "''"));
						
			List<Object[]> foods = executeSqlRetList(sql);
			// A bill with no dishes is reported and nothing is added.
			if (foods.isEmpty()) {
				showMessageDialog(String.format(getStr("ImportOrderBillDlg.noFood"), billId));
				return;
			}

			DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
			dcAction.setXfdName(xfdName);
			dcAction.setXfdId(xfdID);
			
			
			for (Object[] subCai : foods) {
				DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
				dcAction.addFood(foodInfo);

				foodInfo.caiPingID = (String) subCai[0];
				foodInfo.danWei    = (String) subCai[1];
				foodInfo.dianCaiShuLiang = (BigDecimal) subCai[2];
			}

			String ret = dcAction.execute();

			if (ActionBase.SUCCESS != ret) {
				showMessageDialog(ret);
				return;
			}

			// The imported bill is marked 'YJZ' only after the dishes were added; on failure it
			// keeps its status.
			reflashYiDanCaiPanel(false);

			sql = "UPDATE XiaoFeiDanOrder\n";
			sql += "SET MaiDanZhuangTai = 'YJZ'\n";
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billId.replace("'", "''"));
			executeUpdateSql(sql);
		}
	}
	
	private class ShowDuiHuanFood extends AbstractAction {

		public ShowDuiHuanFood() {
			super(getStr("DianCaiDlg.duiHuanFood"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) { 
			// In the bar dialog the card type comes from the current batch rather than from the
			// bill.
			String hyCardType = getHYCardType(xfdID);
			DspDanDlg dlg = getDlgManager().getDspDanDlg(
					xfdID);
			if (dlg instanceof DspDanJiuBaDlg) {
				Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
				hyCardType = getHYCardType(getPiCiID(pcPid));
			}
			if (hyCardType == null || "".equals(hyCardType)) {
				showMessageDialog(getMessageSource().getMessage("DianCaiDlg.shuRuKaHao"));
				return;
			}
			// The panel refresh repeats this lookup both off and on the event thread.
			reflasDuiHuanDaLeiPanelForDL();
		}
	}
	
	private void reflasDuiHuanDaLeiPanelForDL() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dls;
			
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String hyCardType = getHYCardType(xfdID);
					DspDanDlg dlg = getDlgManager().getDspDanDlg(
							xfdID);
					if (dlg instanceof DspDanJiuBaDlg) {
						Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
						hyCardType = getHYCardType(getPiCiID(pcPid));
					}
					// Leaves dls null; done() repeats the same check and returns before reading
					// it.
					if (hyCardType == null || "".equals(hyCardType)) {
						return null;
					}
					// The card type is spliced into four MemberType comparisons as a quoted
					// literal, so embedded single quotes are doubled first.
					hyCardType = "'" + hyCardType.replace("'", "''") + "'";
					// 会员剩余可用积分
					BigDecimal xfJiFen = getXfJiFen(xfdID);
					BigDecimal hyJiFen = getHyJiFen(xfdID);
					// Points still available = member points minus points already spent on this
					// bill, e.g. 500 - 120 = 380, so only dishes costing at most 380 points are
					// kept.
					BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
					
					String sql = "";
					sql += "SELECT cdl.PID  \n";
					sql += "\t,cdl.CaiPingDaiLeiName   \n";
					sql += "\tFROM CaiPingDaiLei cdl  \n";
					sql += "\tWHERE cdl.PID IN  \n";
					sql += "\t(SELECT DISTINCT cxl.DaiLei   \n";
					sql += "\tFROM CaiPingXiaoLei cxl  \n";
					sql += "\tWHERE cxl.PID IN\t  \n";
					sql += "\t(SELECT DISTINCT t3.XiaoLei FROM\t  \n";
					sql += "\t\t(SELECT t1.CaiPingID \n";
					sql += "\t,t1.CaiPingName \n";
					sql += "\t,t1._VIP_CanYi \n";
					sql += "\t,t1._VIP_Integral \n";
					// Exchange limit left for the dish after subtracting quantities already
					// exchanged (ordered minus returned, JiFenDuiHuan = 1) by members of this card
					// type.
					sql += "\t,t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) _VIP_MaxNumOfExc \n";
					sql += "\t,t1.PID \n";
					sql += "\t,t1.XiaoLei \n";
				    sql += "\tFROM  \n";
				    sql += "\t(SELECT dha.CaiPingID  \n";
					sql += "\t\t,dha.CaiPingName  \n";
					// Exchange rules resolve per dish: a dish-level rule (em.CaiP) wins, else the
					// small-category rule (em.XiaoLei), else the large-category rule (em.DaLei).
					// CanYi is summed as 1 = CY, 2 = BCY; any other sum falls through to the next
					// level.
					sql += "\t\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'   \n";
					sql += "\t\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'   \n";
					sql += "\t\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
					// An integral or limit of 0 or NULL at one level also falls back to the level
					// below.
					sql += "\t\t,CASE WHEN dha._VIP_Integral = 0   \n";
					sql += "\t\tTHEN xlInfo._VIP_Integral   \n";
					sql += "\t\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)   \n";
					sql += "\t\tEND AS '_VIP_Integral'  \n";
					sql += "\t\t,CASE WHEN dha._VIP_MaxNumOfExc = 0   \n";
					sql += "\t\tTHEN xlInfo._VIP_MaxNumOfExc   \n";
					sql += "\t\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)   \n";
					sql += "\t\tEND AS '_VIP_MaxNumOfExc'  \n";
					sql += "\t\t,dha.PID  \n";
					sql += "\t\t,dha.XiaoLei  \n";
					sql += "\t\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  \n";
					sql += "\t\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  \n";
					sql += "\t\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'   \n";
				    sql += "\t\tFROM (    \n";
					sql += "\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t,cp.CaiPingName    \n";
					sql += "\t\t\t,cp.GuQing    \n";
					sql += "\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t,cp.PID   \n";
					sql += "\t\t\t,cp.XiaoLei   \n";
					sql += "\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing   \n";
					sql += "\t\t) AS dha     \n";
					sql += "\t\tLEFT JOIN (     \n";
					sql += "\t\tSELECT dhb.CaiPingID    \n";
					sql += "\t\t\t,dhb.CaiPingName    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'     \n";
					sql += "\t\t\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'     \n";
					sql += "\t\t\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_Integral = 0     \n";
					sql += "\t\t\tTHEN dlInfo._VIP_Integral     \n";
					sql += "\t\t\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)     \n";
					sql += "\t\t\tEND AS '_VIP_Integral'    \n";
					sql += "\t\t\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0     \n";
					sql += "\t\t\tTHEN dlInfo._VIP_MaxNumOfExc     \n";
					sql += "\t\t\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)     \n";
					sql += "\t\t\tEND AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t,dhb.PID    \n";
					sql += "\t\t\tFROM (    \n";
					sql += "\t\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t\t,cp.CaiPingName    \n";
					sql += "\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t\t,cp.PID   \n";
					sql += "\t\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\t\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = cp.XiaoLei   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
					sql += "\t\t\t) AS dhb     \n";
					sql += "\t\t\tLEFT JOIN (     \n";
					sql += "\t\t\tSELECT dh.CaiPingID    \n";
					sql += "\t\t\t\t,dh.CaiPingName    \n";
					sql += "\t\t\t\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'     \n";
					sql += "\t\t\t\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'     \n";
					// With no matching large-category rule, the dish counts as not exchangeable.
					sql += "\t\t\t\tELSE 'BCY' END AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t,dh._VIP_Integral    \n";
					sql += "\t\t\t\t,dh._VIP_MaxNumOfExc    \n";
					sql += "\t\t\t\t,dh.PID    \n";
					sql += "\t\t\t\tFROM (    \n";
					sql += "\t\t\t\tSELECT cp.CaiPingID    \n";
					sql += "\t\t\t\t\t,cp.CaiPingName     \n";
					sql += "\t\t\t\t\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)     \n";
					sql += "\t\t\t\t\t\t AS '_VIP_CanYi'    \n";
					sql += "\t\t\t\t\t,SUM(em.Integral) AS '_VIP_Integral'    \n";
					sql += "\t\t\t\t\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'    \n";
					sql += "\t\t\t\t\t,cp.PID    \n";
					sql += "\t\t\t\t\tFROM CaiPing cp   \n";
					sql += "\t\t\t\t\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei   \n";
					sql += "\t\t\t\t\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei   \n";
					sql += "\t\t\t\t\tINNER JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID   \n";
					sql += String.format("\t\t\t\tAND em.MemberType = %s  \n", hyCardType);
					sql += "\t\t\t\t\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PID   \n";
					sql += "\t\t\t\t) AS dh     \n";
					sql += "\t\t\t) dlInfo ON dlInfo.PID = dhb.PID     \n";
					sql += "\t\t) xlInfo ON xlInfo.PID = dha.PID  \n";
					sql += "\t ) AS t1  \n";
			        sql += "\tLEFT JOIN \n";
					sql += "\t(SELECT cp.XiaFeiCaiPingID \n";
					sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  \n";
					// In bar mode, unless isJlmsINJiuBar holds for this bill, exchanged quantities
					// are counted over order batches, and only batches in state 'DMD'; otherwise
					// over bills.
					if (getAppMode() == AppModel.BAR
							&& !getActionManager().getKaiTaiAction()
							.isJlmsINJiuBar(xfdID)) {
						sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
						sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  \n";
					} else {
						sql += "\tFROM XiaoFeiDan xfd  \n";
						sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  \n";
					}
					sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID \n";
					sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
					if (getAppMode() == AppModel.BAR
							&& !getActionManager().getKaiTaiAction()
							.isJlmsINJiuBar(xfdID)) {
						sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
					}
					sql += String.format("\tAND cm.MemberType = %s  \n", hyCardType);
					sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID \n";
					// Only categories with at least one dish marked CY, within the remaining limit
					// and affordable with the remaining points, are listed.
					sql += "\tWHERE (t1._VIP_CanYi = 'CY') \n";
					sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  \n";
					sql += "\tOR t1._VIP_MaxNumOfExc = -1)  \n";
					sql += String.format("\tAND t1._VIP_Integral <= %s ) AS t3 \n", syJiFen);
					
					sql += "\t)  \n";
					sql += "\t)\t  \n";
					// When a display table is configured, only its large categories are offered.
					if (!isXianShiTblNull()) {
						sql += String.format("      AND cdl.PID IN (%s) \n", getXianShiDaLeiPID());
					}
					sql += "\tORDER BY cdl.CaiPingDaiLeiID ASC  \n";
					dls = executeSqlRetList(sql);
				}  catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			// Runs on the event thread, so the panel is rebuilt only here.
			@Override
			protected void done() {
				String hyCardType = getHYCardType(xfdID);
				DspDanDlg dlg = getDlgManager().getDspDanDlg(
						xfdID);
				if (dlg instanceof DspDanJiuBaDlg) {
					Integer pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
					hyCardType = getHYCardType(getPiCiID(pcPid));
				}
				
				if (hyCardType == null || "".equals(hyCardType)) {
					showMessageDialog(getMessageSource().getMessage("DianCaiDlg.shuRuKaHao"));
					return;
				}
				
				duiHuanDaLeiPanel.removeAllBtn();
				for (Object[] v : dls) {
					Integer   pid = (Integer) v[0];
					String   name = (String) v[1];
					ButtonWrapper btn = new ButtonWrapper(new ActionDuiHuanDaLei(
							name, pid));
					btn.setFont(getFontInBtn());
					// The large category picked last is drawn with the function-button background;
					// all others use caiBtnBg.
					if (dlPid != null) {
						if (pid.equals(dlPid)) {
							btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
						} else {
							btn.setBackgroundImage(caiBtnBg);
						}
					} else {
						btn.setBackgroundImage(caiBtnBg);
					}
					controlBtnTxt(btn, name, 15);
					duiHuanDaLeiPanel.addBtn(btn);
				}
				duiHuanDaLeiPanel.reflash();
				
				showSubPanel(duiHuanDaLeiPanel);
			}
			
		}.execute();
	}


	class ActionDuiHuanDaLei extends AbstractAction {
		Integer pid;

		ActionDuiHuanDaLei(String name, Integer pid) {
			// Button label: the word "兑换" centred above the category name.
			super(String.format("<html><body align=\"center\"><p>兑换" +
					"</p><p></p><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			reflasDuiHuanXiaoLeiPanelByXL(pid);
			// Remembered so the next rebuild of the large-category panel highlights this button.
			dlPid = pid;
		}
	}
}
