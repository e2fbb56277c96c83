/*
 * Shows a paged grid of buttons, one per XiaoFeiCaiPing row whose department belongs to the
 * current workstation, and lets the user act on them. reflash starts a CaiRefreshWorker: its
 * background step runs the query and sorts rows into lists, and its done step (on the event
 * thread) picks the lists for curDspMode, rebuilds the buttons and updates the counts on the mode
 * buttons. Clicking a button runs its ShangCaiAction, which opens CaiToTaiDlg or, in DSP_YS_FOOD
 * mode, resets the served quantity. A hidden text field takes Enter-terminated numeric input,
 * passes it to HuaCaiDlg.doScanningGun and refreshes. curDspMode, foodID, isDspZuoFa and caiFont
 * are shared by the query, the button painting and the click handling.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiPane extends TransparentPanel {

	public CaiPane(PopDlgBase parent) {
		this.parent = parent;
		initComponents();
	}

	public void initComponents() {
		caiPinPane = new PanelCanBeTurnedForBtn(3, 7);
		caiPinPane.setvGap(0);
		caiPinPane.sethGap(0);

		tfCaiPid = new JTextField();
		// The field stays in the layout at zero size, so it can still take focus and receive the
		// key events the listener below reacts to.
		PopDlgBase.fixSize(tfCaiPid, new Dimension(0, 0));// 将其显示大小设为不可见
		tfCaiPid.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Keys other than Enter just build up text in the field; Enter submits everything
				// typed so far.
				if (e.getKeyCode() != KeyEvent.VK_ENTER) return;

				doScanningGun();
			}

			// Text that is not an integer leaves scanned null. The finally block clears the field
			// and takes focus back either way, so the next input starts empty.
			private void doScanningGun() {
				Integer scanned = null;
				try {
					scanned = Integer.valueOf(tfCaiPid.getText());
				} catch (Exception ex) {

				} finally {
					tfCaiPid.setText("");
					tfCaiPid.requestFocusInWindow();
				}
				// A final copy is needed for the anonymous worker to capture the parsed value.
				final Integer pid = scanned;
				new SwingWorker<Void, Void>() {

					@Override
					protected Void doInBackground() throws Exception {
						if (pid == null) return null;

						// Runs on the worker thread, off the event dispatch thread.
						HuaCaiDlg.doScanningGun(pid);
						return null;
					}

					@Override
					protected void done() {
						// Runs after every scan, including input that did not parse, so the grid
						// always reloads.
						reflash(null);
					}
				}.execute();
			}
		});
		// The button grid fills the centre and the invisible input field sits at the east edge.
		this.setLayout(new BorderLayout());
		this.add(PanelWraper.getBordPanel(caiPinPane.getBtnPanel(), null, null,
				PopDlgBase.BORDER_BUTTOM, null), BorderLayout.CENTER);
		this.add(tfCaiPid, BorderLayout.EAST);
	}

	/**
	 * One instance is attached to each button in CaiRefreshWorker.done and holds that row's
	 * values. The click behaviour depends on the display mode at the moment of the click, not when
	 * the button was built.
	 */
	protected class ShangCaiAction extends AbstractAction {
		String xfcpID;
		private String cpbm;

		public ShangCaiAction() {
			super();
		}

		/**
		 * wssl and yssl get the ws and ys columns of the refresh query, which are already clamped
		 * there.
		 */
		public ShangCaiAction(String taiName, Integer xfcpPID, String xfcpID,
				String caiName, String unitName, BigDecimal wssl,
				BigDecimal yssl, String cookWay) {
			super();
			this.taiName = taiName;
			this.xfcpPID = xfcpPID;
			this.xfcpID = xfcpID;
			this.caiName = caiName;
			this.unitName = unitName;
			this.wssl = wssl;
			this.yssl = yssl;
			this.cookWay = cookWay;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In DSP_YS_FOOD mode a click resets the row to unserved; in every other mode it opens
			// the CaiToTaiDlg for the row.
			if(getCurDspMode() == HuaCaiDlg.DspMode.DSP_YS_FOOD) {
				toWeiShang();
			} else {
				shangCai();
			}
		}

		/**
		 * Sets up the dialog held by the parent's dialog manager with this row's values and
		 * refreshes it before showing it. The grid refresh is requested after setVisible returns.
		 */
		private void shangCai() {
			CaiToTaiDlg dlg = parent.getDlgManager().getCaiToTaiDlg();
			dlg.setXfcpPID(xfcpPID);
			dlg.setXfcpID(xfcpID);
			dlg.setCaiInfo(taiName, caiName, wssl, unitName, cookWay);
			dlg.reflash();
			dlg.setVisible(true);

			reflash(null);
		}

		/**
		 * Two gates come first: the user check must return a non-null user, then the confirmation
		 * must be OK. The two updates then run one after the other on a worker thread.
		 */
		private void toWeiShang() {
			if(parent.getTYQXAuthUser("shangCai", "FunctionDlg.huaCaiAthenticator") == null) return;

			// Any answer other than OK cancels the revert.
			if(JOptionPane.OK_OPTION != parent.showConfirmDialog(
					parent.getMessageSource().getMessage("TaiOfCaiInfoDlg.yscpTip", new String[]{caiName})
			)) {
				return;
			}

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "\n";
					sql += " UPDATE XiaoFeiCaiPing \n";
					sql += " SET [YiShangCaiShuLiang] = 0 \n";
					sql += String.format(" WHERE PID = %d OR MainCai = %d \n",  xfcpPID, xfcpPID);
					// Resets YiShangCaiShuLiang for this row and for every row whose MainCai
					// points at it.
					parent.executeUpdateSql(sql);

					// Clearing CaiShiFaID matters because, for rows with more than one CaiShiFa
					// entry, the refresh query counts entries marked 'YS' as served. Left in
					// place, those entries would still show the row as served.
					sql = "UPDATE CaiShiFa \n";
					sql += "SET CaiShiFaID = NULL\n";
					sql += "FROM CaiShiFa csf\n";
					sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
					sql += String.format(" WHERE xfcp.PID = %d OR xfcp.MainCai = %d \n",  xfcpPID, xfcpPID);
					parent.executeUpdateSql(sql);

					return null;
				}

				@Override
				protected void done() {
					// get() rethrows any failure from the background updates, so it can be logged
					// and shown. The grid refreshes whether or not the updates succeeded.
					try {
						get();
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						parent.showMessageDialog(e.getMessage());
					}
					reflash(null);
				}
			}.execute();
		}

		Integer xfcpPID;
		String taiName;
		String caiName;
		String unitName;
		String cookWay;
		BigDecimal wssl;
		BigDecimal yssl;

		public void setCpbm(String cpbm) {
			this.cpbm = cpbm;
		}

		public String getCpbm() {
			return cpbm;
		}
	}

	/**
	 * Each reflash creates a new instance, so its lists always start empty. doInBackground fills
	 * them off the event thread and done reads them on it.
	 */
	protected class CaiRefreshWorker extends
			SwingWorker<Void, Void> {

		/**
		 * Names of the departments linked to this workstation; rows whose cpbm is not among them
		 * are dropped.
		 */
		protected Set<String> setCpbm;

		// Set when a query fails; done() then keeps the buttons and counts already shown.
		protected boolean failed;

		@Override
		protected Void doInBackground() throws Exception {
			// Any failure in the query or row handling is caught below, so done can tell a failed
			// refresh from an empty result.
			try {
				// 查询本工作站部门的菜品并分类
				setCpbm = getBuMenNames();
				// When DeFaultTime is set, it is the only fallback (in minutes) for a row without
				// its own OverTime. Otherwise the fallback chain is CaiPing, CaiPingXiaoLei,
				// CaiPingDaiLei, then 15.
				Integer allOTTime = parent.getQjcsManager().getIntValue(
						"DeFaultTime");
				String sql = "SELECT xfcp.PID\n";
				sql += "       ,xfcp.SCZhuangTai\n";
				sql += "       ,xfcp.XiaFeiCaiPingName\n";
				// ws: for a row with more than one CaiShiFa entry it is the count of entries not
				// marked 'YS'. Otherwise it is XiaoFeiShuLiang minus YiShangCaiShuLiang, floored
				// at 0. Example: 3 and 1 give 2; 3 and 4 give 0.
				sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN CASE WHEN zf.ws < 0 THEN 0 ELSE zf.ws END \n";
				sql += "             WHEN ISNULL(xfcp.XiaoFeiShuLiang, 0) < ISNULL(xfcp.YiShangCaiShuLiang, 0) THEN 0\n";
				sql += "             ELSE ISNULL(xfcp.XiaoFeiShuLiang, 0) - ISNULL(xfcp.YiShangCaiShuLiang, 0) END ws\n";
				// ys: for a multi-entry row it is the 'YS' count capped at the entry count.
				// Otherwise it is YiShangCaiShuLiang capped at XiaoFeiShuLiang. Example: 3 and 4
				// give 3.
				sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN CASE WHEN zf.ys > zf.zfs THEN zf.zfs ELSE zf.ys END\n";
				sql += "             WHEN ISNULL(xfcp.YiShangCaiShuLiang, 0) >  ISNULL(xfcp.XiaoFeiShuLiang, 0) THEN ISNULL(xfcp.XiaoFeiShuLiang, 0)\n";
				sql += "             ELSE ISNULL(xfcp.YiShangCaiShuLiang, 0) END ys\n";
				sql += "       ,xfcp.DanWei\n";
				// overTime is the seconds elapsed since DianCaiShiJian minus the allowed minutes
				// times 60, so a positive value means the limit has passed. Example: 1200 s
				// elapsed with a 15-minute limit gives 1200 - 900 = 300.
				sql += "       ,DATEDIFF(SECOND, xfcp.DianCaiShiJian, GETDATE())\n";
				if (allOTTime != null) {
					sql += String.format(
							"       - 60 * ISNULL(xfcp.OverTime, %d) overTime\n",
							allOTTime);
				} else {
					sql += "       - 60 * ISNULL(xfcp.OverTime, ISNULL(cp.OverTime,ISNULL(cpxl.OverTime,ISNULL(cpdl.OverTime, 15))) ) overTime\n";
				}
				sql += "       ,xfd.TaiMing\n";
				// Multi-entry rows get an empty zuoFa, so their buttons show no cooking text.
				sql += "       ,CASE WHEN zf.zfs IS NOT NULL AND zf.zfs > 1 THEN '' ELSE xfcp.ZuoFa END zuoFa\n";
				// ChuPingBuMen wins over BuMen when both are set; this value is checked against
				// the workstation's department names.
				sql += "       ,ISNULL(xfcp.ChuPingBuMen,xfcp.BuMen) cpbm\n";
				sql += "       ,ISNULL(xfcp.XiaoFeiShuLiang, 0) xfsl\n";
				sql += "       ,ISNULL(xfcp.YiShangCaiShuLiang, 0) yscsl\n";
				// The loops below read the columns by position (0 to 12), so adding or reordering
				// select items would shift every index.
				sql += "       ,xfcp.XiaFeiCaiPingID\n";
				sql += "FROM XiaoFeiCaiPing xfcp\n";
				sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
				sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingId = cp.CaiPingID\n";
				sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
				// Groups CaiShiFa entries per XiaoFeiCaiPing PID. A NULL CaiShiFaID is treated as
				// empty text, so it counts toward ws, not ys.
				sql += "LEFT JOIN (SELECT xfcp.PID\n";
				sql += "                   ,COUNT(1) zfs\n";
				sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') <> 'YS' THEN 1\n";
				sql += "                             ELSE 0 END) ws\n";
				sql += "                   ,SUM(CASE WHEN ISNULL(csf.[CaiShiFaID],'') = 'YS' THEN 1\n";
				sql += "                             ELSE 0 END) ys\n";
				sql += "            FROM CaiShiFa csf \n";
				sql += "            INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql += "            GROUP BY xfcp.PID) zf ON zf.PID = xfcp.PID\n";
				sql += "WHERE xfcp.SCZhuangTai NOT IN('DSD', 'YTC')\n";
				// A non-blank foodID limits the query to that XiaFeiCaiPingID; single quotes are
				// doubled so the value stays inside the SQL literal.
				if(foodID != null && !"".equals(foodID.trim())) {
					sql += String.format("      AND xfcp.XiaFeiCaiPingID = '%s'\n", foodID.replace("'", "''"));
				}
				//菜品的显示根据是否按照点菜时间进行排序来按照相应的方式进行排序
				if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HCJMDCSCADCSXPX, false)) {
					sql += "ORDER BY xfcp.DianCaiShiJian ASC,xfcp.PID ASC\n";
				} else {
					sql += "ORDER BY xfd.TaiHao ASC,xfcp.PID ASC\n";
				}
				// 给大LIST变量赋值
				List<Object[]> xfcpInfos = parent.executeSqlRetList(sql);

				// Holds the PIDs already taken, so each PID becomes at most one entry even if the
				// joins return it more than once.
				Set<Integer> xfcpPids = new HashSet<Integer>();
				for (Object[] v : xfcpInfos) {
					Integer xfcpPID = (Integer) v[0];
					String xfcpStation = (String) v[1];
					String xfcpName = (String) v[2];
					BigDecimal xfcpWs = (BigDecimal) v[3];
					BigDecimal xfcpYs = (BigDecimal) v[4];
					String xfcpUnit = (String) v[5];
					Integer overTime = (Integer) v[6];
					String taiMing = (String) v[7];
					String zf = (String) v[8];
					String cpbm = (String) v[9];

					if (!setCpbm.contains(cpbm) || xfcpPids.contains(xfcpPID)) {
						continue;
					}

					xfcpPids.add(xfcpPID);
					allCai.add(v);
					// 已上菜
					if (xfcpYs.compareTo(BigDecimal.ZERO) == 1) {
						yiShangCai.add(v);
					}

					// 未上菜
					if (xfcpWs.compareTo(BigDecimal.ZERO) != 1) {
						continue;
					}

					// 已超时
					if (overTime.intValue() > 0) {
						if ("YCC".equals(xfcpStation)) {
							outTimeHurryCai.add(v);
						} else {
							outTimeCai.add(v);
						}
					} else {
						if ("YCC".equals(xfcpStation)) {
							inTimeHurryCai.add(v);
						} else {
							inTimeCai.add(v);
						}
					}
				}
			} catch(Exception e) {
				failed = true;
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return null;
		}

		/**
		 * 获得当前工作站关联的部门名称集合
		 * @return
		 */
		private Set<String> getBuMenNames() {
			// Departments come through Prn_WsAndDet for the workstation's PID; duplicate names
			// collapse in the set.
			Prn_WorkStation ws = parent.getQjcsManager().getWorkstation();
			String sql = "";
			sql += "SELECT dt.[Name]\n";
			sql += "FROM Prn_Department dt\n";
			sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = dt.PID\n";
			sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());

			List<String> cpbmNames = parent.executeSqlRetList(sql);
			Set<String> setCpbm = new HashSet<String>();
			for (String cpbm : cpbmNames) {
				setCpbm.add(cpbm);
			}
			return setCpbm;
		}

		@Override
		protected void done() {
			// From here on the code runs on the event dispatch thread, so button and label changes
			// happen only in this method.
			if (failed) return;
			// 将是否有超时传送值
			setHuaCaiDlgHasOverTimeFileVal();

			//产生符合当前模式的需要显示的菜
			List<Object[]> shownCai = new Vector<Object[]>();
			// DSP_WS_FOOD lists the overtime "YCC" rows first, then the in-time "YCC" rows, then
			// the other overtime rows, then the rest, each group in query order.
			switch(getCurDspMode()) {
				case DSP_ALL_FOOD:
					shownCai.addAll(allCai);
					break;
				case DSP_YS_FOOD:
					shownCai.addAll(yiShangCai);
					break;
				case DSP_WS_FOOD:
					shownCai.addAll(outTimeHurryCai);
					shownCai.addAll(inTimeHurryCai);
					shownCai.addAll(outTimeCai);
					shownCai.addAll(inTimeCai);
					break;
				case DSP_OT_FOOD:
					shownCai.addAll(outTimeHurryCai);
					shownCai.addAll(outTimeCai);
					break;
				case DSP_HUARRY_FOOD:
					shownCai.addAll(outTimeHurryCai);
					shownCai.addAll(inTimeHurryCai);
					break;
			}
			//为CaiPane赋值
			getCaiPinPane().removeAllBtn();
			for (int i = 0; i < shownCai.size(); i++) {
				Object[] v = shownCai.get(i);
				Integer xfcpPID = (Integer) v[0];
				String xfcpStation = (String) v[1];
				String xfcpName = (String) v[2];
				BigDecimal zfxfcpWs = (BigDecimal) v[3];
				BigDecimal zfxfcpYs = (BigDecimal) v[4];
				String xfcpUnit = (String) v[5];
				Integer overTime = (Integer) v[6];
				String taiMing = (String) v[7];
				String zf = (String) v[8];
				String cpbm = (String) v[9];
				BigDecimal xfcpXfsl = (BigDecimal) v[10];
				BigDecimal xfcpYssl = (BigDecimal) v[11];
				String xfcpID = (String) v[12];

				ShangCaiAction shangCaiAction = new ShangCaiAction(taiMing,
						xfcpPID, xfcpID, xfcpName, xfcpUnit, zfxfcpWs,
						zfxfcpYs, zf);

				shangCaiAction.setCpbm(cpbm);

				// The button shows i + 1 as its number. It gets the cooking text cut by
				// proceCookWay, while the action keeps the full text.
				CaiButton bnt = new CaiButton(i, overTime,
						xfcpStation, taiMing, xfcpPID, xfcpName, xfcpUnit,
						zfxfcpWs, zfxfcpYs, proceCookWay(zf));
				bnt.setAction(shangCaiAction);
				getCaiPinPane().addBtn(bnt);

			}
			getCaiPinPane().reflash(getCaiPinPane().getBtnIdx());

			// Example: two overtime "YCC" rows, one in-time "YCC" row, three other overtime rows
			// and four others give 10 unserved, 5 overtime and 3 "YCC".
			int outTimeNum = outTimeHurryCai.size() + outTimeCai.size();
			String strYiShangCai = String.valueOf(yiShangCai.size());
			String strWeiShangCai = String.valueOf( outTimeHurryCai.size() + inTimeHurryCai.size()
                    + outTimeCai.size() + inTimeCai.size());
			String strOutTimeCai = String.valueOf(outTimeNum);
			String strHurryCai = String.valueOf(outTimeHurryCai.size() + inTimeHurryCai.size());
			// Kept for getTipInfo; only a successful refresh updates it.
			tipInfo = parent.getMessageSource().getMessage(
					"HuaCaiDlg.caiInfoTip", new String[] {
							strYiShangCai, strWeiShangCai, strOutTimeCai, strHurryCai });

			setOptionBtnText(strYiShangCai, strWeiShangCai, strOutTimeCai, strHurryCai);
		}

		/**
		 * Mode buttons that were never registered are skipped. The all-food button shows the
		 * unserved and served counts as "unserved / served".
		 */
		private void setOptionBtnText(final String strYiShangCai,
				final String strWeiShangCai, final String strOutTimeCai,
				final String strHurryCai) {
			//显示全部文本信息
			String dspAllFood = parent.getMessageSource().getMessage("HuaCaiDlg.dspAllFood");
			//显示已上菜文本信息
			String dspYiShangFood = parent.getMessageSource().getMessage("HuaCaiDlg.dspYiShangFood");
			//显示未上菜文本信息
			String dspWeiShangFood = parent.getMessageSource().getMessage("HuaCaiDlg.dspWeiShangFood");
			//显示超时菜文本信息
			String dspOTFood = parent.getMessageSource().getMessage("HuaCaiDlg.dspOTFood");
			//显示加急菜文本信息
			String dspHuarryFood = parent.getMessageSource().getMessage("HuaCaiDlg.dspHuarryFood");

			//HTML模板
			String format = "<html><body align=\"center\" >%s<br>【%s】</body></html>";

			//各个按钮设置文字
			if(btnDSP_ALL_FOOD != null) {btnDSP_ALL_FOOD.setText(String.format(format, dspAllFood, strWeiShangCai + " / " + strYiShangCai));}
			if(btnDSP_YS_FOOD != null) {btnDSP_YS_FOOD.setText(String.format(format, dspYiShangFood, strYiShangCai));}
			if(btnDSP_WS_FOOD != null) {btnDSP_WS_FOOD.setText(String.format(format, dspWeiShangFood, strWeiShangCai));}
			if(btnDSP_OT_FOOD != null) {btnDSP_OT_FOOD.setText(String.format(format, dspOTFood, strOutTimeCai));}
			if(btnDSP_HUARRY_FOOD != null) {btnDSP_HUARRY_FOOD.setText(String.format(format, dspHuarryFood, strHurryCai));}
		}

		/**
		 * The overtime flag is set only when the parent is a HuaCaiDlg. It is true when either
		 * overtime list has rows.
		 */
		private void setHuaCaiDlgHasOverTimeFileVal() {
			if(parent instanceof HuaCaiDlg) {
				if(outTimeCai.isEmpty() && outTimeHurryCai.isEmpty()) {
					((HuaCaiDlg)parent).setHasOverTime(false);
				} else {
					((HuaCaiDlg)parent).setHasOverTime(true);
				}
			}
		}

		/**
		 * Keeps the text up to and including the last ")". Example: "A(x)B" becomes "A(x)". With
		 * no ")", lastIndexOf returns -1 and the result is the empty string.
		 */
		private String proceCookWay(String zf) {
			if (zf == null || "".equals(zf))
				return zf;

			return zf.substring(0, zf.lastIndexOf(")") + 1);
		}

		/**
		 * Filled only by doInBackground of this instance and read by done; the lists are never
		 * cleared.
		 */
		List<Object[]> allCai = new Vector<Object[]>();
		List<Object[]> yiShangCai = new Vector<Object[]>();
		List<Object[]> outTimeCai = new Vector<Object[]>();
		List<Object[]> inTimeCai = new Vector<Object[]>();
		List<Object[]> outTimeHurryCai = new Vector<Object[]>();
		List<Object[]> inTimeHurryCai = new Vector<Object[]>();
	}
	/**
	 * Read while painting each CaiButton; when false, the cooking-text row is dropped and the
	 * other text rows grow into its space.
	 */
	boolean isDspZuoFa = true;

	/**
	 * Painted by hand in three bands. The top fifth is yellow and holds the number, the middle
	 * three fifths hold the text, and the bottom band holds the time.
	 */
	protected class CaiButton extends ButtonWrapper {
		int index;

		int overTime;

		String zt;

		String taiName;

		String caiName;

		String unitName;

		BigDecimal wssl;

		BigDecimal yssl;

		String zf;

		CaiButton() {
			super();
		}

		CaiButton(int index, int overTime, String zt, String taiName,
				Integer xfcpPID, String caiName, String unitName,
				BigDecimal wssl, BigDecimal yssl, String zf) {
			super();

			this.index = index + 1;
			this.overTime = overTime;
			this.zt = zt;
			this.taiName = taiName;
			this.caiName = caiName;
			this.unitName = unitName;
			this.wssl = wssl;
			this.yssl = yssl;
			this.zf = zf;

		}

		@Override
		protected void paintComponent(Graphics g) {
			// Example: height 100 gives a 20 px top band, a 60 px middle band and a 20 px bottom
			// band.
			int rowNum = 5;
			Graphics2D g2d = (Graphics2D) g.create();

			g2d.setColor(Color.yellow);
			int iTopHight = getHeight() / rowNum;
			g2d.fillRect(0, 0, getWidth(), iTopHight);

			// Formats minutes and seconds of the absolute value; for example, -125 gives "02:05".
			String strTime = String.format("%02d:%02d", Math.abs(overTime) / 60, Math.abs(overTime) % 60);
			// A row within this many seconds of its limit (overTime above -second) is painted
			// orange. Example: with 300, -120 is orange and -400 is green.
			Integer second = parent.getQjcsManager().getIntValue(QJCSManager.g_CaiJiangCaoShiTips, 1);
			if (overTime > 0) {
				g2d.setColor(Color.RED);
			} else if(overTime > -second) {
				g2d.setColor(new Color(246,148,33));
			} else {
				g2d.setColor(Color.GREEN);
			}

			// For "YCC" rows, purple replaces the time-based colour of the middle band.
			if ("YCC".equals(zt)) {
				// 紫色
				g2d.setColor(new Color(100, 11, 110));
			}

			int iMidHight = getHeight() * 3 / rowNum;
			g2d.fillRect(0, iTopHight, getWidth(), iMidHight);

			g2d.setColor(Color.WHITE);
			int iBottomHight = getHeight() - iTopHight - iMidHight;
			g2d.fillRect(0, iTopHight + iMidHight, getWidth(), iBottomHight);

			// Dashed stroke, 16 px on and 4 px off, for the lines between the bands.
			BasicStroke bs = new BasicStroke(1f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_BEVEL, 0f, new float[] { 16, 4 }, 0);

			BasicStroke l = new BasicStroke(10, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER);
			g2d.setColor(Color.black);
			g2d.setStroke(l);
			// Thick lines on the right and bottom edges separate adjacent buttons in the grid.
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());

			g2d.setStroke(bs);

			g2d.drawLine(0, iTopHight, getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight + iMidHight, getWidth(), iTopHight
					+ iMidHight);

			g2d.setStroke(l);
			g2d.drawLine(0, getHeight(), getWidth(), getHeight());

			Font font = getCaiFont();
			if(font == null) {
				font = parent.getFontInBtn();
			}
			g2d.setFont(font);
			drawStr(String.valueOf(index), g2d, 0, 0, getWidth(), iTopHight);

			// 画出菜品状态
			CaiZhuangTai station = CaiZhuangTai.valueOf(zt);
			String strCaiZhuangTai = CaiZhuangTai.convertToString(station, IWD.getInstance());
			// Only JQ rows get the first character of their status text, drawn in red 20 px from
			// the right end of the top band.
			if (station == CaiZhuangTai.JQ) {
				strCaiZhuangTai = strCaiZhuangTai.substring(0, 1);
				Color originalColor = g2d.getColor();
				g2d.setColor(Color.RED);
				int width = g2d.getFontMetrics(g2d.getFont()).stringWidth(strCaiZhuangTai);
				drawStr(strCaiZhuangTai, g2d, getWidth() - width - 20, 0, getWidth(), iTopHight);
				g2d.setColor(originalColor);
			}

			// White text is used on the purple "YCC" band and black text otherwise.
			if ("YCC".equals(zt)) {
				g2d.setColor(Color.WHITE);
			} else {
				g2d.setColor(Color.black);
			}

			// Without the cooking-text row, its share of the middle band goes to the three text
			// rows above. Example: a 60 px band gives 60 - 36 = 24, so each row grows by 8 px.
			int addHeight = 0;
			if(!isDspZuoFa) {
				int zuoFaHeight = (iTopHight + iMidHight)
						- (iTopHight + iMidHight / rowNum * 3);
				addHeight = zuoFaHeight / 3;
			}
			// The middle band is cut into fifths: row 1 holds taiName, row 2 caiName, row 3 the
			// quantity, and rows 4 to 5 the cooking text.
			drawStr(taiName, g2d, 0, iTopHight, getWidth(), iTopHight
					+ iMidHight / rowNum + addHeight);

			drawStr(caiName, g2d, 0, iTopHight + iMidHight / rowNum
					+ addHeight, getWidth(), iTopHight + iMidHight / rowNum * 2
					+ 2 * addHeight);

			BigDecimal dcsl = wssl.add(yssl);
			// Quantities are rounded to two places (half-even) before CommonFunc.subZeroAndDot
			// formats them.
			String dcslStr = dcsl.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.toString();
			dcslStr = CommonFunc.subZeroAndDot(dcslStr);

			String wsslStr = wssl.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.toString();
			wsslStr = CommonFunc.subZeroAndDot(wsslStr);

			String ysslStr = yssl.setScale(2, BigDecimal.ROUND_HALF_EVEN)
					.toString();
			ysslStr = CommonFunc.subZeroAndDot(ysslStr);

			String sl = "";
			// The quantity text follows the display mode: unserved and served in all-food mode,
			// served only in DSP_YS_FOOD mode, unserved only in the other modes.
			switch(getCurDspMode()) {
				case DSP_ALL_FOOD:
					sl = String.format("（%s%s /  %s%s）", wsslStr, unitName, ysslStr, unitName);
					break;
				case DSP_YS_FOOD:
					sl = String.format("（%s%s）", ysslStr, unitName);
					break;
				case DSP_WS_FOOD:
				case DSP_OT_FOOD:
				case DSP_HUARRY_FOOD:
					sl = String.format("（%s%s）", wsslStr, unitName);
					break;
			}
			drawStr(sl, g2d, 0, iTopHight
					+ iMidHight / rowNum * 2 + 2 * addHeight, getWidth(), iTopHight + iMidHight
					/ rowNum * 3 + 3 * addHeight);

			if(isDspZuoFa) {
				g2d.setColor(Color.BLACK);
				g2d.setFont(font);
				drawStr(zf, g2d, 0, iTopHight + iMidHight / rowNum * 3,
						getWidth(), iTopHight + iMidHight);
			}

			// Uses the same thresholds as the middle band. Rows comfortably within the limit show
			// the time in black with a leading "-".
			if (overTime > 0) {
				g2d.setColor(Color.red);
			} else if (overTime > -second) {
				g2d.setColor(new Color(246, 148, 33));
			} else {
				g2d.setColor(Color.black);
				strTime = "-" + strTime;
			}
			drawStr(strTime, g2d, 0, iTopHight + iMidHight, getWidth(),
					getHeight());
			g2d.dispose();
		}
	}

	/**
	 * 刷新函数，通过启动异步刷新实现
	 */
	public void reflash(HuaCaiDlg.DspMode mode) {
		// A null mode keeps the current one. Every call starts a separate worker, and the done
		// step of each one rebuilds the grid.
		if (mode != null) {
			setCurDspMode(mode);
		}
		new CaiRefreshWorker().execute();
	}

	/**
	 * caiFont is used when set; otherwise the parent's button font is used.
	 */
	private void drawStr(String str, Graphics2D g2d, int x1, int y1, int x2,
			int y2) {
		Font font = getCaiFont();
		if(font == null) {
			font = parent.getFontInBtn();
		}
		PopDlgBase.drawStr(str, g2d, x1, y1, x2, y2, font);
	}

	public Action getUpAction() {
		return caiPinPane.getUpAction();
	}

	public Action getDownAction() {
		return caiPinPane.getDownAction();
	}

	/**
	 * Read by the refresh's list choice, by each button's painting and by every click, so a change
	 * only shows after the next reflash or repaint.
	 */
	private HuaCaiDlg.DspMode curDspMode = HuaCaiDlg.DspMode.DSP_ALL_FOOD; // 目前显示的菜品是什么样子的

	private PanelCanBeTurnedForBtn caiPinPane;

	protected Logger logger = LoggerFactory.getLogger(getClass()); // 日志记录器

	protected PopDlgBase parent; // 父界面

	protected JTextField tfCaiPid; // 由于该文本框会接收读码枪的输入，因此隐藏之，并给这个输入框添加
								// 键盘监听器

	/**
	 * 设置当前状态
	 */
	public void setCurDspMode(HuaCaiDlg.DspMode curDspMode) {
		this.curDspMode = curDspMode;
	}

	/**
	 * 得到当前状态
	 */
	public HuaCaiDlg.DspMode getCurDspMode() {
		return this.curDspMode;
	}

	private String tipInfo; // 客户端要看到的tip

	public void setTipInfo(String tipInfo) {
		this.tipInfo = tipInfo;
	}

	public String getTipInfo() {
		return this.tipInfo;
	}

	/**
	 * @return the caiPinPane
	 */
	public PanelCanBeTurnedForBtn getCaiPinPane() {
		return caiPinPane;
	}

	/**
	 * 设置是否显示作法
	 * @param isDspZuoFa the isDspZuoFa to set
	 */
	public void setDspZuoFa(boolean isDspZuoFa) {
		this.isDspZuoFa = isDspZuoFa;
	}

	/**
	 * @return the isDspZuoFa
	 */
	public boolean isDspZuoFa() {
		return isDspZuoFa;
	}

	/**
	 * When non-blank, the refresh query keeps only rows with this XiaFeiCaiPingID.
	 */
	private String foodID;
	/**
	 * The mode buttons are optional and set from outside; the counts are written only to the ones
	 * that were set.
	 */
	private ButtonWrapper btnDSP_ALL_FOOD;
	private ButtonWrapper btnDSP_YS_FOOD;
	private ButtonWrapper btnDSP_WS_FOOD;
	private ButtonWrapper btnDSP_OT_FOOD;
	private ButtonWrapper btnDSP_HUARRY_FOOD;

	/**
	 * 设置查询的菜品ID
	 * @param foodID the foodID to set
	 */
	public void setFoodID(String foodID) {
		this.foodID = foodID;
	}

	/**
	 * @return the foodID
	 */
	public String getFoodID() {
		return foodID;
	}

	/**
	 * @param btnDSP_ALL_FOOD the btnDSP_ALL_FOOD to set
	 */
	public void setBtnDSP_ALL_FOOD(ButtonWrapper btnDSP_ALL_FOOD) {
		this.btnDSP_ALL_FOOD = btnDSP_ALL_FOOD;
	}

	/**
	 * @return the btnDSP_ALL_FOOD
	 */
	public ButtonWrapper getBtnDSP_ALL_FOOD() {
		return btnDSP_ALL_FOOD;
	}

	/**
	 * @param btnDSP_YS_FOOD the btnDSP_YS_FOOD to set
	 */
	public void setBtnDSP_YS_FOOD(ButtonWrapper btnDSP_YS_FOOD) {
		this.btnDSP_YS_FOOD = btnDSP_YS_FOOD;
	}

	/**
	 * @return the btnDSP_YS_FOOD
	 */
	public ButtonWrapper getBtnDSP_YS_FOOD() {
		return btnDSP_YS_FOOD;
	}

	/**
	 * @param btnDSP_WS_FOOD the btnDSP_WS_FOOD to set
	 */
	public void setBtnDSP_WS_FOOD(ButtonWrapper btnDSP_WS_FOOD) {
		this.btnDSP_WS_FOOD = btnDSP_WS_FOOD;
	}

	/**
	 * @return the btnDSP_WS_FOOD
	 */
	public ButtonWrapper getBtnDSP_WS_FOOD() {
		return btnDSP_WS_FOOD;
	}

	/**
	 * @param btnDSP_OT_FOOD the btnDSP_OT_FOOD to set
	 */
	public void setBtnDSP_OT_FOOD(ButtonWrapper btnDSP_OT_FOOD) {
		this.btnDSP_OT_FOOD = btnDSP_OT_FOOD;
	}

	/**
	 * @return the btnDSP_OT_FOOD
	 */
	public ButtonWrapper getBtnDSP_OT_FOOD() {
		return btnDSP_OT_FOOD;
	}

	/**
	 * @param btnDSP_HUARRY_FOOD the btnDSP_HUARRY_FOOD to set
	 */
	public void setBtnDSP_HUARRY_FOOD(ButtonWrapper btnDSP_HUARRY_FOOD) {
		this.btnDSP_HUARRY_FOOD = btnDSP_HUARRY_FOOD;
	}

	/**
	 * @return the btnDSP_HUARRY_FOOD
	 */
	public ButtonWrapper getBtnDSP_HUARRY_FOOD() {
		return btnDSP_HUARRY_FOOD;
	}

	/**
	 * @param caiPinPane the caiPinPane to set
	 */
	public void setCaiPinPane(PanelCanBeTurnedForBtn caiPinPane) {
		this.caiPinPane = caiPinPane;
	}

	/**
	 * Null means drawing falls back to the parent's getFontInBtn.
	 */
	private Font caiFont;

	/**
	 * @param caiFont the caiFont to set
	 */
	public void setCaiFont(Font caiFont) {
		this.caiFont = caiFont;
	}

	/**
	 * @return the caiFont
	 */
	public Font getCaiFont() {
		return caiFont;
	}
}
