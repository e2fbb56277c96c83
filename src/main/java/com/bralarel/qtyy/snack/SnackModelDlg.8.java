package com.bralarel.qtyy.snack;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.phoneBox.Prn_PhoneBoxEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.caishifa.SnackZuoFaPane;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingWorker;

/**
 * Snack-mode ordering popup. It also receives phone box events through
 * Prn_PhoneBoxEx.PhoneListner.
 */
public class SnackModelDlg extends PopDlgBase
		implements Prn_PhoneBoxEx.PhoneListner
{
	private String currBillID = null;

	private PanelCanBeTurnedForBtn zhengDianCaiPane;

	private PanelCanBeTurnedForBtn pinxiangPane;

	// 菜品小类
	private PanelCanBeTurnedForBtn leibiePane;
	private Integer curLeiPid;

	// 制法
	public SnackZuoFaPane zuoFaPane;

	private class ZhengDianCaiAction extends AbstractAction
	{
		Integer pid;

		ZhengDianCaiAction(Integer pid)
		{
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e)
		{
			// A negative pid marks a dish that is already settled. Clicking it does nothing, and
			// paint shows "已结算" instead of the price.
			if (pid < 0)// 已结算的菜品不能点
			{
				return;
			}

			setCurrFoodPID(pid);

			// 选中、没选中
			selCurFoodBtn(pid);

			// 通知制法窗口
			if (zuoFaPane.isShowing())
			{
				zuoFaPane.setCurBillID(getCurrBillID());
				zuoFaPane.setCurFoodPID(getCurrFoodPID());

				// The cooking-method category is cleared before refresh, so the pane opens the
				// newly picked dish with no category preselected.
				zuoFaPane.setCurZuoFaLeiBiePID(null);
				zuoFaPane.refresh();
			}
		}

		/**
		 * Repaints every dish button. The picked one gets the selected background and the others
		 * get the default one. Buttons tied to a main dish or side dish use the peiCai images
		 * instead. A negative pid clears the current dish rather than highlighting it.
		 */
		private void selCurFoodBtn(Integer selPID)
		{
			for (int i = 0; i < zhengDianCaiPane.getBtnNum(); i++)
			{
				FoodInofDescrptionBtn btn = (FoodInofDescrptionBtn) zhengDianCaiPane.getBtnAt(i);

				ZhengDianCaiAction action = (ZhengDianCaiAction) btn.getAction();
				Integer curPID = action.pid;

				if (curPID != selPID)
				{
					btn.setBackgroundImage(DianCaiDlg.ydcBtnBg);
					if (btn.getMainCai() != null || btn.getPeiCaiMainCai() != null)
					{
						btn.setBackgroundImage("fool_status/peiCai_unSelected.png");
					}
				}
				else
				{// 更改当前选中的
					if (selPID != null && selPID < 0)
					{
						setCurrFoodPID(null);
					}
					else
					{
						setCurrFoodPID(selPID);
						btn.setBackgroundImage(DianCaiDlg.curr_selected_caiBtnBg);
						if (btn.getMainCai() != null || btn.getPeiCaiMainCai() != null)
						{
							btn.setBackgroundImage("fool_status/peiCai_Selected.png");
						}
					}
				}
			}
		}
	}

	/**
	 * 描述信息是 菜名+制法+价格
	 */
	private class FoodInofDescrptionBtn extends ButtonWrapper
	{
		private Integer mainCai;
		private Integer peiCaiMainCai;
		String name;
		String zuoFaDscription;
		String jiaGe;
		Integer pid;

		public FoodInofDescrptionBtn(Integer cpPid, String name, String zf, String jiaGe)
		{
			super(new ZhengDianCaiAction(cpPid));
			this.name = name;
			this.zuoFaDscription = zf;
			this.jiaGe = jiaGe;
			this.pid = cpPid;
		}

		public void paint(Graphics g)
		{
			super.paint(g);

			String jiaGe = this.jiaGe;
			if (pid < 0)
			{
				jiaGe = "已结算";
			}
			Graphics2D g2d = (Graphics2D) g.create();
			Font font = getFontInBtn();
			g2d.setFont(font);

			// Without a cooking method the button has two halves, name and price. With one it has
			// three thirds: name, method, price.
			if (isNull(zuoFaDscription))
			{
				drawStr(name, g2d, 0, 0, getWidth(), getHeight() / 2, font);

				drawStr(jiaGe, g2d, 0, getHeight() / 2, getWidth(), getHeight(), font);
			}
			else
			{

				// 制法过长时截断显示
				int oneCharWidth = 14;// 暂时认为1个字符14个像素

				String zuoFaStr = zuoFaDscription;
				// Characters that fit at an assumed 14 px each. For example, width 140 gives 10.
				// Any method text of 10 or more characters keeps its first 10 and gets "...)"
				// added. A width under 14 leaves only "...)".
				int dspEnableStrLength = getWidth() / oneCharWidth;
				if (zuoFaDscription.length() >= dspEnableStrLength)
				{
					zuoFaStr = zuoFaDscription.substring(0, dspEnableStrLength) + "...)";
				}

				// 名字
				drawStr(name, g2d, 0, 0, getWidth(), getHeight() / 3, font);

				// 制法
				drawStr(zuoFaStr, g2d, 0, getHeight() / 3, getWidth(), getHeight() * 2 / 3, font);

				// 价格
				drawStr(jiaGe, g2d, 0, getHeight() * 2 / 3, getWidth(), getHeight(), font);

			}
		}

		public void setMainCai(Integer mainCai)
		{
			this.mainCai = mainCai;
		}

		public Integer getMainCai()
		{
			return mainCai;
		}

		public void setPeiCaiMainCai(Integer peiCaiMainCai)
		{
		}

		public Integer getPeiCaiMainCai()
		{
			return peiCaiMainCai;
		}
	}

	/**
	 * Background worker that fills turnPagePane with the dishes of caiLeiPID. Run a new instance
	 * each time, because a SwingWorker executes only once.
	 */
	protected class CaiPaneContentBuilder extends SwingWorker<Void, Void>
	{
		private PanelCanBeTurnedForBtn turnPagePane;
		private Integer caiLeiPID;
		
		List<Object[]> caiList = new ArrayList<Object[]>();

		public void setTurnPagePane(PanelCanBeTurnedForBtn turnPagePane)
		{
			this.turnPagePane = turnPagePane;
		}

		public PanelCanBeTurnedForBtn getTurnPagePane()
		{
			return turnPagePane;
		}

		public void setCaiLeiPID(Integer caiLeiPID)
		{
			this.caiLeiPID = caiLeiPID;
		}

		public Integer getCaiLeiPID()
		{
			return this.caiLeiPID;
		}
		
		/**
		 * 积分兑换
		 * @param caiLeiPID
		 * @return 会员卡类型为空时返回 null
		 */
		private String getDuiHuanCaiSql( Integer caiLeiPID )
		{
			// Returns null when the bill has no member card type, so callers must handle a null
			// query.
			String hyCardType = getHYCardType(currBillID);
			if(hyCardType == null || "".equals(hyCardType))
			{
				return null;
			}
			BigDecimal xfJiFen = getXfJiFen(currBillID);
			BigDecimal hyJiFen = getHyJiFen(currBillID);
			// Remaining points are member points minus points already spent. For example, 500 -
			// 120 = 380, so only dishes costing 380 points or less pass the last filter.
			BigDecimal syJiFen = hyJiFen.subtract(xfJiFen);
			String sql = "";
			
			//过滤掉超出兑换最大次数的
			sql += "SELECT t1.CaiPingID \n";
			sql += "\t,t1.CaiPingName \n" ;
			sql += "\t,t1._VIP_CanYi \n";
			sql += "\t,t1._VIP_Integral \n";
			// -1 means unlimited exchanges and is kept as is. Otherwise the count left is the
			// limit minus the amount already exchanged, so a limit of 5 with 2 exchanged leaves 3.
			sql += "\t,CASE WHEN t1._VIP_MaxNumOfExc = -1 THEN -1  " +
					" \n";
			sql += "\tELSE t1._VIP_MaxNumOfExc - ISNULL(t2.ydhShuLiang,0.00) END AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,t1.PID \n" ;
			sql += "\t,t1.GuQing  \n";
			sql += "\t,t1.YuJingShuLiang  \n";
			sql += "\tFROM  \n";
			sql += "\t(SELECT dha.CaiPingID  \n";
			sql += "\t,dha.CaiPingName  \n";
			sql += "\t,CASE WHEN dha._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dha._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			sql += "\tELSE xlInfo._VIP_CanYi END AS '_VIP_CanYi'  \n";
			// Each value inherits upward. A dish-level 0 or NULL falls back to the small
			// category's resolved value, and that falls back to the big category.
			sql += "\t,CASE WHEN dha._VIP_Integral = 0  " +
					" \n";
			sql += "\tTHEN xlInfo._VIP_Integral  " +
					" \n";
			sql += "\tELSE ISNULL(dha._VIP_Integral,xlInfo._VIP_Integral)  " +
					" \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dha._VIP_MaxNumOfExc = 0  " +
					" \n";
			sql += "\tTHEN xlInfo._VIP_MaxNumOfExc  " +
					" \n";
			sql += "\tELSE ISNULL(dha._VIP_MaxNumOfExc,xlInfo._VIP_MaxNumOfExc)  " +
					" \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dha.PID  \n";
			sql += "\t,dha.GuQing  \n";
			sql += "\t,dha.YuJingShuLiang \n";
			sql += "\t,xlInfo._VIP_CanYi AS 'Pre_VIP_CanYi'  " +
					"\n";		
			sql += "\t,xlInfo._VIP_Integral AS 'Pre_VIP_Integral'  " +
					"\n";
			sql += "\t,xlInfo._VIP_MaxNumOfExc AS 'Pre_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\tFROM (  \n";
			sql += "SELECT cp.CaiPingID  \n";
			sql += "\t,cp.CaiPingName  \n";
			sql += "\t,cp.PingYing  \n";
			sql += "\t,cp.GuQing  \n";
			// 'CY' is summed as 1 and 'BCY' as 2 across this card type's exchange rules. Rows with
			// no rule add 0.
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,cp.PID  \n";
			
			sql += "\t,cp.XiaoLei  \n";
			sql += "\t,cp.YuJingShuLiang \n";
			sql += "\tFROM CaiPing cp  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.CaiP = cp.PID  " +
					" \n";
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					" \n";
			sql += "\tLEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei  \n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei, cp.GuQing,cp.YuJingShuLiang  \n";
			sql += "\t) AS dha   \n";
			sql += "\tINNER JOIN (   \n";
			sql += "SELECT dhb.CaiPingXiaoLeiID  \n";
			sql += "\t,dhb.CaiPingXiaoLeiName  \n";
			sql += "\t,CASE WHEN dhb._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dhb._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			sql += "\tELSE dlInfo._VIP_CanYi END AS '_VIP_CanYi'  " +
					"\n";
			sql += "\t,CASE WHEN dhb._VIP_Integral = 0  " +
					" \n";
			sql += "\tTHEN dlInfo._VIP_Integral  " +
					" \n";
			sql += "\tELSE ISNULL(dhb._VIP_Integral,dlInfo._VIP_Integral)  " +
					" \n";
			sql += "\tEND AS '_VIP_Integral'  \n";
			sql += "\t,CASE WHEN dhb._VIP_MaxNumOfExc = 0  " +
					" \n";
			sql += "\tTHEN dlInfo._VIP_MaxNumOfExc  " +
					" \n";
			sql += "\tELSE ISNULL(dhb._VIP_MaxNumOfExc,dlInfo._VIP_MaxNumOfExc)  " +
					" \n";
			sql += "\tEND AS '_VIP_MaxNumOfExc'  \n";
			sql += "\t,dhb.PID  \n";
			sql += "\tFROM (  \n";
			sql += "SELECT xl.CaiPingXiaoLeiID  \n";
			sql += "\t,xl.CaiPingXiaoLeiName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,xl.PID, xl.DaiLei  \n";
			sql += "\tFROM CaiPingXiaoLei xl  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.XiaoLei = xl.PID  " +
					" \n";
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					"\n";
			sql += "\tLEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei  \n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei  \n";
			sql += "\t) AS dhb   \n";
			sql += "\tINNER JOIN (   \n";
			sql += "SELECT dh.CaiPingDaiLeiID  \n";
			sql += "\t,dh.CaiPingDaiLeiName  \n";
			sql += "\t,CASE WHEN dh._VIP_CanYi = 1 THEN 'CY'  " +
					" \n";
			sql += "\tWHEN dh._VIP_CanYi = 2 THEN 'BCY'  " +
					" \n";
			// With no rule, the big category resolves to 'BCY', so exchange is off unless a lower
			// level sets 'CY'.
			sql += "\tELSE 'BCY' END AS '_VIP_CanYi'  \n";
			sql += "\t,dh._VIP_Integral  \n";
			sql += "\t,dh._VIP_MaxNumOfExc  \n";
			sql += "\t,dh.PID  \n";
			sql += "\tFROM (  \n";
			sql += "SELECT dl.CaiPingDaiLeiID  \n";
			sql += "\t,dl.CaiPingDaiLeiName  \n";
			sql += "\t,SUM(CASE WHEN em.CanYi='CY' THEN 1 WHEN em.CanYi='BCY' THEN 2 ELSE 0 END)   " +
					"\n\t\t\t AS '_VIP_CanYi'  \n";
			sql += "\t,SUM(em.Integral) AS '_VIP_Integral'  \n";
			sql += "\t,SUM(em.MaxNumOfExc) AS '_VIP_MaxNumOfExc'  " +
					"\n";
			sql += "\t,dl.PID  \n";
			sql += "\tFROM CaiPingDaiLei dl  \n";
			sql += "\tLEFT JOIN RC_CaiPinExchangeMode em ON em.DaLei = dl.PID  " +
					" \n";
			sql += String.format("\t\t\t\tAND em.MemberType = %s   \n", hyCardType);
			sql += "\tLEFT JOIN Crm_member_type mt ON mt.PID = em.MemberType  " +
					"\n";
			sql += "\tLEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID  " +
					"\n";
			sql += String.format("            WHERE xl.PID = %s \n", caiLeiPID);
			sql += "\tGROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID  \n";
			sql += "\t) AS dh   \n";
			sql += "\t) dlInfo ON dlInfo.PID = dhb.DaiLei   \n";
			sql += "\t) xlInfo ON xlInfo.PID = dha.XiaoLei  \n";
			
			// A dish is kept when it is marked exchangeable itself. It is also kept when it is not
			// explicitly excluded and its small category resolves to 'CY'.
			sql += "\tWHERE (dha._VIP_CanYi = 1) OR (dha._VIP_CanYi != 2 AND xlInfo._VIP_CanYi = 'CY')  " +
					" \n";
			sql += "\t) AS t1  \n";
			sql += "\tLEFT JOIN" +
					" \n";
			sql += "\t(SELECT cp.XiaFeiCaiPingID" +
					" \n";
			// Net exchanged quantity is ordered minus returned, with NULL counted as 0. For
			// example, 3 ordered and 1 returned gives 2.
			sql += "\t,SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang  " +
					"\n";
			// Outside the isJlmsINJiuBar case, bar mode counts exchanges from order batches. The
			// other modes count them from consumption bills. This condition must stay identical to
			// the one that adds the 'DMD' filter below.
			if(getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(currBillID))
			{
				sql += "\tFROM Bi_DianCaiPiCi xfd  \n";
				sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi  " +
				"\n";
			}
			else
			{
				sql += "\tFROM XiaoFeiDan xfd  \n";
				sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD  " +
				"\n";
			}
			sql += "\tLEFT JOIN Crm_member cm ON cm.ID=xfd.MemberID" +
					" \n";
			sql += "\tWHERE cp.JiFenDuiHuan = 1  \n";
			if(getAppMode() == AppModel.BAR
					&& !getActionManager().getKaiTaiAction().isJlmsINJiuBar(currBillID))
			{
				sql += "\tAND xfd.MaiDanZhuangTai = 'DMD'  \n";
			}
			sql += String.format("\tAND cm.MemberType = %s  \n", hyCardType);
			sql += "\tGROUP BY cp.XiaFeiCaiPingID) AS t2 ON t1.CaiPingID = t2.XiaFeiCaiPingID " +
					"\n";
			sql += "\tWHERE (t1._VIP_CanYi = 'CY') " +
					"\n";
			sql += "\tAND (t1._VIP_MaxNumOfExc > ISNULL(t2.ydhShuLiang,0.00)  " +
					"\n";
			sql += "\tOR t1._VIP_MaxNumOfExc = -1)  " +
					"\n";
			sql += String.format("\tAND t1._VIP_Integral <= %s \n", syJiFen);
			sql += "\tORDER BY t1.CaiPingID ASC \n";
			return sql;
		}

		
		/**
		 * 鼠标按下/松开时的按钮边框效果
		 */
		private MouseListener getMouseAdaper()
		{
			return new MouseAdapter() {
				public void mousePressed(MouseEvent e)
				{
					// The listener sits on the inner button, whose parent is the ButtonWrapper.
					// The press fires the wrapper's action at once with the inner button as
					// source, and the release only clears the border.
					ButtonWrapper btn = (ButtonWrapper) ((AbstractButton) e.getSource()).getParent();
					btn.setBorder(BorderFactory.createBevelBorder(1));
					btn.getAction().actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
				}

				public void mouseReleased(MouseEvent e)
				{
					((ButtonWrapper) ((AbstractButton) e.getSource()).getParent()).setBorder(null);
				}
			};
		}

		/**
		 * Switches to the smaller status-bar font when the text is longer than maxDsp. The text
		 * itself is never shortened.
		 */
		private void controlBtnTxt(ButtonWrapper btn, String btnTxt, int maxDsp)
		{
			if (btnTxt.length() > maxDsp)
			{// 控制长度
				btn.setFont(getFontInStatusBar());
			}
		}

		/**
		 * With food images a page holds 3 x 4 = 12 buttons, and without them 6 x 6 = 36.
		 */
		private void bgImgAdapter()
		{
			if (isShowFoodImg())
			{
				turnPagePane.setPageConvertBtnBgImg("crystal_backgroup/crsytal.png");
				turnPagePane.setPageConvertBtnForeColor(Color.WHITE);
				turnPagePane.setRowNum(3);
				turnPagePane.setColNum(4);
			}
			else
			{
				turnPagePane.setPageConvertBtnBgImg(DspTaiDlg.kongtaiBtnBg);
				turnPagePane.setPageConvertBtnForeColor(Color.BLACK);
				turnPagePane.setRowNum(6);
				turnPagePane.setColNum(6);
			}
		}
	}

	

	class ActionCaiXiaoLei extends AbstractAction
	{
		private Integer pid;

		ActionCaiXiaoLei(String name, Integer pid)
		{
			// The HTML wrapper centres the name and lets long names wrap onto several lines.
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The event source is the inner JButton, and its parent wrapper holds the background.
			ButtonWrapper currBtn = (ButtonWrapper) ((JButton) e.getSource()).getParent();
			currBtn.setBackgroundImage(DspTaiDlg.zaiyongBtnBg);

			// 把其他按钮的背景改回去
			refreshBtnStatus(leibiePane.getBtnPanel(), currBtn, DspTaiDlg.kongtaiBtnBg, "button_selected_backgroup/RR_BG.png");

			// Redraws at the current page index, so the category list stays on the same page after
			// the highlight changes.
			leibiePane.reflash(leibiePane.getBtnIdx().intValue());

			// This must be set before refreshCaiPane, because that method passes curLeiPid to the
			// builder.
			curLeiPid = pid;
			refreshCaiPane();
		}
	}

	class ActionDaLei extends AbstractAction
	{
		private Integer pid;

		ActionDaLei(String name, Integer pid)
		{
			super(String.format("<html><body align=\"center\"><p>%s</p></body></html>", name));
			this.pid = pid;
		}

		public void actionPerformed(ActionEvent e)
		{
			// This must be set before reflashDaLeiPanel runs.
			curDaLeiPid = pid;

			reflashDaLeiPanel();
		}
	}

	private void refreshCaiPane()
	{
		CaiPaneContentBuilder builder = new CaiPaneContentBuilder();
		builder.setTurnPagePane(pinxiangPane);
		builder.setCaiLeiPID(curLeiPid);
		builder.execute();
	}
	private Integer curDaLeiPid;
	
}
