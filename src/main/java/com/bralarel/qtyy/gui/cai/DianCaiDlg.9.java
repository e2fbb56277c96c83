package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.com.XiuGaiJinEDlg;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class DianCaiDlg extends PopDlgBase {

	public enum DianCaiModel {
		JIU_XI, SAN_DIAN,
	}

	private Integer xfdPID;
	private String xfdID;

	private PanelCanBeTurnedForBtn caiXiaoLeiPanel;
	private PanelCanBeTurnedForBtn caiPingPanel;
	private PeiCaiPanel peiCaiPanel;
	private ShiFaPanel shiFaPanel;
	private Integer curXfcpPid;
	private JPanel keXuaPanel;

	private Boolean PeiCaiSelect = false;

	class ActionYiDianCai extends AbstractAction {
		Integer pid;

		ActionYiDianCai(Integer pid) {
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The clicked dish becomes current before the list redraws. Then the method panel
			// opens on it.
			setCurXfcpPid(pid);
			reflashYiDanCaiPanel(false);

			keXuaPanel.removeAll();
			keXuaPanel.setLayout(new BorderLayout());
			keXuaPanel.add(shiFaPanel);
			keXuaPanel.updateUI();

			shiFaPanel.setXfcpPID(pid);
			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.reflash();
		}
	}

	class ActionJianYi extends AbstractAction {
		ActionJianYi() {
			super(getStr("DianCaiDlg.jianYi"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Nothing happens until a dish has been chosen in the list.
			if (curXfcpPid == null) {
				return;
			}

			String sql = "";
			sql += "SELECT PID\n";
			sql += "       ,MainCai\n";
			sql += "       ,ISNULL(XiShu,1) XiShu\n";
			sql += "       ,DianCaiShuLiang\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", curXfcpPid);
			// A null SCZhuangTai counts as 'DSD'. Rows in any other state return no result, so the
			// action ends silently.
			sql += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
			Object[] v = (Object[])executeSqlRetObj(sql);
			if (v == null) {
				return;
			}

			Integer pid = (Integer)v[0];
			Integer mainCaiPid = (Integer)v[1];
			Integer xiShu = (Integer)v[2];

			BigDecimal dcsl = (BigDecimal)v[3];

			// Set-menu children cannot change quantity on their own; only their main row can.
			if (mainCaiPid != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			// This turns the stored quantity back into servings before taking one off. With
			// DianCaiShuLiang 6 and XiShu 2 that is 3 servings, leaving 2, so the update branch
			// runs. With 2 and 2 it is 1 - 1 = 0, so the row is deleted instead.
			BigDecimal newShuLiang = dcsl.divide(BigDecimal.valueOf(xiShu.doubleValue()));
			newShuLiang = newShuLiang.subtract(BigDecimal.ONE);
			if (newShuLiang.compareTo(BigDecimal.ZERO) == 1) {
				sql = "UPDATE xfcp\n";
				// The row and its MainCai children drop by one serving each in one statement. A
				// child drops by its share of the main quantity times its XiShu: child 4 under
				// main 2 with XiShu 1 drops by 2. A zero or null main quantity falls back to XiShu
				// alone.
				sql += "SET DianCaiShuLiang = xfcp.DianCaiShuLiang - CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
				sql += "                                                  ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
				sql += String.format("WHERE xfcp.PID = %d\n", pid);
				sql += String.format("      OR xfcp.MainCai = %d\n", pid);
				executeUpdateSql(sql);
			} else {
				// 选中前一个未送单的菜品，再删除当前菜品
				sql = "SELECT xfcp.PID\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
				sql += String.format("WHERE xfd.PID = %d \n", xfdPID);
				sql += String.format("AND xfcp.PID < %d \n", pid);
				sql += "              AND xfcp.SCZhuangTai = 'DSD'\n";

				// With this option on, dishes ordered from another workstation are skipped. Only
				// rows with no OrderWSId or this workstation's ID qualify.
				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
				}

				sql += "ORDER BY xfcp.PID DESC";

				setCurXfcpPid((Integer)executeSqlRetObj(sql));

				sql = "SELECT PID\n";
				sql += "FROM XiaoFeiCaiPing \n";
				// Side dishes linked through PeiCaiMainCai are deleted along with the row and its
				// set-menu children.
				sql += String.format("WHERE PID = %d OR MainCai = %d OR PeiCaiMainCai = %d", pid, pid, pid);
				List<Integer> pidToRmv = executeSqlRetList(sql);
				if (pidToRmv != null) {
					deleteXfcps(pidToRmv);
				}
			}
			reflashYiDanCaiPanel(false);
		}
	}

	class ActionZuoFa extends AbstractAction {
		ActionZuoFa() {
			super(getStr("DianCaiDlg.zuoFa"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}

			shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionKuoWei extends AbstractAction {
		ActionKuoWei() {
			super(getStr("DianCaiDlg.kouWei"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}

			shiFaPanel.setShowType(ShiFaPanel.g_ShowKouWei);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionYaoQiu extends AbstractAction {
		ActionYaoQiu() {
			super(getStr("DianCaiDlg.yaoQiu"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}
			shiFaPanel.setShowType(ShiFaPanel.g_ShowYaoQiu);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionPeiCai extends AbstractAction {
		ActionPeiCai() {
			super(getStr("DianCaiDlg.peiCai"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The flag is set before any check, so it stays true even when the action returns
			// early.
			PeiCaiSelect = true;

			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			String sql = "\n";
			sql += "SELECT MainCai,PeiCaiMainCai\n";
			sql += "FROM XiaoFeiCaiPing\n";
			sql += String.format("WHERE PID = %d\n", getCurXfcpPid());

			Object[] v = (Object[])executeSqlRetObj(sql);
			if (v == null) {
				return;
			}

			// A set-menu child cannot take side dishes.
			if (v[0] != null) {
				showMessageDialog(getStr("DianCaiDlg.tczcbnjpc"));
				return;
			}

			// A side dish cannot take side dishes of its own.
			if (v[1] != null) {
				showMessageDialog(getStr("DianCaiDlg.pcbnjpc"));
				return;
			}

			keXuaPanel.removeAll();
			keXuaPanel.setLayout(new BorderLayout());

			keXuaPanel.add(peiCaiPanel, BorderLayout.CENTER);

			keXuaPanel.updateUI();

			peiCaiPanel.setXfcpPID(getCurXfcpPid());
			peiCaiPanel.reflash();
		}
	}

	class ActionBuWei extends AbstractAction {
		ActionBuWei() {
			super(getStr("DianCaiDlg.zhuangXing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!showShiFaPanel()) {
				return;
			}

			shiFaPanel.setShowType(ShiFaPanel.g_ShowBuWei);
			shiFaPanel.setAllModel(false);
			shiFaPanel.reflash();
		}
	}

	class ActionShuLiang extends AbstractAction {
		ActionShuLiang() {
			super(getStr("DianCaiDlg.shuLiang"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			if (caiPing.getMainCai() != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGai"));
				return;
			}

			SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
			dlg.setNeedToAuthority(false);
			dlg.setXfCaiPing(caiPing);
			dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
			if (caiPing.getJiFenDuiHuan()) {
				dlg.setDuiHuanFlg(true);
				dlg.setXfdID_dh(xfdID);
				if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
					DspDanDlg dlgDan = getDlgManager().getDspDanDlg(xfdID);
					if (dlgDan instanceof DspDanJiuBaDlg) {
						Integer pcPid = ((DspDanJiuBaDlg)dlgDan).getPiCiPID();
						dlg.setPiCiPID(pcPid);
					}
				}
			}

			dlg.setVisible(true);

			if (!dlg.getDataChanged()) {
				return;
			}
			CPDanWeiJiaGe newDw = dlg.getCurDwjg();
			// Unit fields are rewritten only when the unit name changed. Single quotes are doubled
			// so the name stays one SQL literal.
			if (!newDw.getDanWeiMing().equals(caiPing.getDanWei())) {
				String danWeiMing = newDw.getDanWeiMing().replace("'", "''");
				String sql = "UPDATE XiaoFeiCaiPing\n";
				sql += String.format("SET DanWei = '%s'\n", danWeiMing);
				// A price set by hand (ShouGongGaiJia = 1) is kept across unit changes.
				sql += String.format("    ,JiaGe = CASE WHEN ISNULL(ShouGongGaiJia,0) = 1 THEN JiaGe ELSE %s END\n", newDw.getJiaGe().
						toString());
				sql += String.format("    ,DanGeTiCheng = %s\n", newDw.getXiaoShouTiCheng().toString());
				sql += String.format("    ,DanWeiBiLv = %s\n", newDw.getBiLv().toString());

				// A no-billing unit records its name and the quantity just chosen. Otherwise both
				// are cleared.
				if (newDw.getNoBilling()) {
					sql += String.format("    ,NoBillingUnit = '%s'\n", danWeiMing);
					sql += String.format("    ,NoBillingAmount = %s\n", dlg.getCurShuLiang().toString());
				} else {
					sql += "    ,NoBillingUnit = NULL\n";
					sql += "    ,NoBillingAmount = 0\n";
				}

				sql += String.format("WHERE PID = %d\n", caiPing.getPID());
				executeUpdateSql(sql);
			}

			List<Integer> pidToRmv = null;

			// A nonzero quantity is applied to the row and its children. Each becomes its share of
			// the main times XiShu times the new quantity. Example: a child of 4 under a main of
			// 2, XiShu 1, new quantity 3, becomes (4/2)*1*3 = 6. The main row itself becomes
			// XiShu*3.
			if (dlg.getCurShuLiang().compareTo(BigDecimal.ZERO) != 0) {
				String sql = "\n";
				sql += "UPDATE xfcp\n";
				sql += "SET DianCaiShuLiang = CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
				sql += "                           ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
				sql += String.format("                      * %s\n", dlg.getCurShuLiang().toString());
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
				sql += String.format("WHERE xfcp.PID = %d\n", caiPing.getPID());
				sql += String.format("      OR xfcp.MainCai = %d\n", caiPing.getPID());
				executeUpdateSql(sql);
			} else {
				// 选中前一个未送单的菜品，再删除当前菜品
				String sql = "\n";
				sql += "SELECT xfcp.PID\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
				sql += String.format("WHERE xfd.PID = %d \n", xfdPID);
				sql += String.format("AND xfcp.PID < %d \n", caiPing.getPID());
				sql += "              AND xfcp.SCZhuangTai = 'DSD'\n";

				if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
				}

				sql += "ORDER BY xfcp.PID DESC";

				setCurXfcpPid((Integer)executeSqlRetObj(sql));

				sql = "SELECT PID\n";
				sql += "FROM XiaoFeiCaiPing\n";
				// Only the row and its MainCai children are selected here.
				sql += String.format("WHERE PID = %d OR MainCai = %d", caiPing.getPID(), caiPing.getPID());
				pidToRmv = executeSqlRetList(sql);

				deleteXfcps(pidToRmv);
			}

			reflashYiDanCaiPanel(true);
		}
	}

	class ActionJiaGe extends AbstractAction {
		ActionJiaGe() {
			super(getStr("DianCaiDlg.jiaGe"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			XiaoFeiCaiPing caiPing = getCurXfcp();
			if (null == caiPing) {
				return;
			}

			if (caiPing.getMainCai() != null) {
				showMessageDialog(getStr("TaoCanXuanSubCaiDlg.buNenGaiJiaGe"));
				return;
			}

			XiuGaiJinEDlg dlg = getDlgManager().getXiuGaiJinEDlg();
			dlg.setCaiPing(caiPing);
			dlg.reflash();

			dlg.setVisible(true);

			if (!dlg.isDataChanged()) {
				return;
			}
			caiPing.setJiaGe(dlg.getCurJiaGe());
			// Setting this flag keeps the hand-set price when the unit is later changed.
			caiPing.setShouGongGaiJia(true);
			caiPing.setPriceModer(dlg.getCurPriceModer());
			caiPing.setPriceModTime(new Timestamp(System.currentTimeMillis()));
			saveOrUpdate(caiPing);

			reflashYiDanCaiPanel(false);

		}
	}

	private class ShowCaiPingAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiPingPanel);
		}
	}

	private class CaiBtn extends ButtonWrapper {
		String name;
		String zf;
		String jiaGe;
		Integer idx;
		Integer pid;
		Integer mainCai;
		Integer PeiCaiMainCai;
		Byte zengSong;

		public CaiBtn(Integer cpPid, String name, String zf, String jiaGe, Integer idx, Integer mainCai, Integer PeiCaiMainCai,
				Byte zengSong) {
			super(new ActionYiDianCai(cpPid));
			this.name = name;
			this.zf = zf;
			this.jiaGe = jiaGe;
			this.idx = idx;
			this.pid = cpPid;
			this.mainCai = mainCai;
			this.PeiCaiMainCai = PeiCaiMainCai;
			this.zengSong = zengSong;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Drawing goes on a copy so the font change does not leak into the caller's Graphics.
			Graphics2D g2d = (Graphics2D)g.create();
			Font font = getFontInBtn();
			g2d.setFont(font);

			// Only positive indexes are drawn, in the left 30 pixels of the top half.
			if (this.idx > 0) {
				PopDlgBase.drawStr(String.valueOf(this.idx), g2d, 0, 0, 30, (int)this.getHeight() / 2, font);
			}

			// With no zf text the button splits into halves (name, price). Otherwise it splits
			// into thirds (name, zf, price).
			if (PopDlgBase.isNull(this.zf)) {
				PopDlgBase.drawStr(this.name, g2d, 0, 0, this.getWidth(), (int)this.getHeight() / 2, font);
				PopDlgBase.drawStr(this.jiaGe, g2d, 0, (int)this.getHeight() / 2, this.getWidth(), this.getHeight(), font);

			} else {
				int oneCharWidth = 14;
				String dspZf = this.zf;
				// The width budget is 14 pixels per character. A 140-pixel button allows 10, so a
				// zf of 10 or more characters is cut to at most 20 characters plus "...".
				if (this.zf.length() >= this.getWidth() / oneCharWidth) {
					dspZf = this.zf.substring(0, Math.min(20, this.zf.length())) + "...";
				}
				PopDlgBase.drawStr(this.name, g2d, 0, 0, this.getWidth(), (int)this.getHeight() / 3, font);
				PopDlgBase.drawStr(dspZf, g2d, 0, (int)this.getHeight() / 3, this.getWidth(), (int)this.getHeight() * 2 / 3, font);
				PopDlgBase.drawStr(this.jiaGe, g2d, 0, (int)this.getHeight() * 2 / 3, this.getWidth(), this.getHeight(), font);
			}
		}
	}

	private class FHSYJAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			showSubPanel(caiXiaoLeiPanel);
		}
	}

}
