/*
 * Shows a grid of dish cells for the dishes handled by the current workstation's production
 * departments, and lets staff serve or chase up those dishes. On each refresh a background pass
 * loads the dish names and the summed ordered quantity per dish name. Back on the UI side,
 * `done()` merges the existing buttons that share a dish name into one cell and rebuilds a grid of
 * configured size. Each cell paints the name, the outstanding count, the cooking style and the
 * summed quantity. Clicking a cell either opens the chase-up dialog or serves at most one unit,
 * then prints a slip through a shared print action and refreshes the pane.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class SnackHuaCaiFeiDanCaiPane extends SnackCaiPane
{

	public SnackHuaCaiFeiDanCaiPane(PopDlgBase parent)
	{
		super(parent);
	}

	/**
	 * Runs the base setup, then discards its layout and keeps only the button panel in the centre
	 * and `tfCaiPid` on the east side.
	 */
	public void initComponents()
	{
		super.initComponents();
		removeAll();
		setLayout(new BorderLayout());
		add(caiPinPane.getBtnPanel(), BorderLayout.CENTER);
		add(tfCaiPid, BorderLayout.EAST);
		invalidate();
		updateUI();
	}

	public void reflash(SnackHuaCaiDlg.DspMode mode, String billID)
	{
		setCurDspMode(mode);
		setCurBillID(billID);
		if (mode != null)
		{
			setCurDspMode(mode);
		}

		// Bumping `refreshSeq` makes any older worker still running skip its `done()`, because
		// that worker's `seq` no longer matches; only the latest refresh rebuilds the grid.
		refreshSeq++;
		new CaiRefreshWorker()
		{
			// Filled by `doInBackground()` and read by `done()`; if the queries fail partway,
			// `done()` still runs with whatever was filled so far.
			Map<String, BigDecimal> cpIdToJqSl = new HashMap<String, BigDecimal>();
			List<String> dspCP = new Vector<String>();

			@Override
			protected Void doInBackground() throws Exception
			{
				super.doInBackground();
				try
				{
					// 查询当前工作站所属出品部门对应的菜品
					Prn_WorkStation ws = spring.getQjcsManager().getWorkstation();
					// A dish matches when `TaiQuCaiPin` names the dish itself, its small category
					// or its large category, so one dish can come back several times.
					String sql = "";
					sql += "SELECT cp.CaiPingName\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
					sql += "INNER JOIN TaiQuCaiPin tqcp\n";
					sql += "     ON (tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpdl.PID)\n";
					sql += "INNER JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
					sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = cpbm.PID\n";
					sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());
					sql += "ORDER BY cp.CaiPingID ASC\n";
					
					List<String> dataTmp = spring.executeSqlRetList(sql);
					// Removes repeats but keeps first-seen order, so rows A, B, A become A, B.
					Set<String> set = new HashSet<String>();
					for (String s : dataTmp)
					{
						if (set.contains(s))
							continue;
						
						dspCP.add(s);
						set.add(s);
					}

					// Sums quantities over all orders, grouped by dish name only; the map is keyed
					// by name, not by ID.
					sql = "SELECT xfcp.XiaFeiCaiPingName\n";
					sql += "       ,SUM(xfcp.DianCaiShuLiang) sl\n";
					sql += "FROM XiaoFeiCaiPing xfcp\n";
					sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
					sql += "GROUP BY xfcp.XiaFeiCaiPingName\n";
					List<Object[]> data = parent.executeSqlRetList(sql);
					for (Object[] row : data)
					{
						String xfcpName = (String) row[0];
						BigDecimal sl = (BigDecimal) row[1];
						cpIdToJqSl.put(xfcpName, sl);
					}

				} catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			protected void done()
			{
				super.done();
				if (seq != refreshSeq)
					return;
				int caiBtnNum = caiPinPane.getBtnNum();
				// Folds buttons with the same `caiName` into one wrapper that keeps the first
				// button's action and `zf`. The wrapper's count is the sum of every matching
				// action's `wssl`: buttons "X" with `wssl` 1 and 2 become one cell showing 3.
				LinkedHashMap<String, CaiButtonWrap> linkBtns = new LinkedHashMap<String, CaiButtonWrap>(caiBtnNum);
				for (int btnIndex = 0; btnIndex < caiBtnNum; btnIndex++)
				{
					CaiButton caiButton = (CaiButton) caiPinPane.getBtnAt(btnIndex);
					ShangCaiAction action = (ShangCaiAction) caiButton.getAction();
					CaiButtonWrap btnWrap = linkBtns.get(caiButton.caiName);
					if (btnWrap == null)
					{
						btnWrap = new CaiButtonWrap(caiButton, this.cpIdToJqSl.get(caiButton.caiName), caiButton.zf);

						btnWrap.setAction(new ShangCaiActionWrap(action));
						linkBtns.put(caiButton.caiName, btnWrap);
					}
					btnWrap.sameNameCaiWSNum = btnWrap.sameNameCaiWSNum.add(action.wssl);

				}

				// The old buttons are read before this point; removing them lets the grid be
				// refilled from scratch.
				caiPinPane.removeAllBtn();

				// Rows and columns come from global parameters, defaulting to 3 × 7, which gives
				// 21 cells.
				int[] rowCol = new int[]{
						QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanCaiDspRow, 3),
						QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_HuaCaiFeiDanCaiDspCol, 7) };
				caiPinPane.setRowNum(rowCol[0]);
				caiPinPane.setColNum(rowCol[1]);

				int gridNum = caiPinPane.getRowNum() * caiPinPane.getColNum();
				// Cell i shows the i-th dish name, and cells past the end of the list get an empty
				// name. Dish names beyond the grid size are dropped, and so are buttons whose name
				// is not in the list. A name with no existing button gets a placeholder without an
				// action, and its count is null so no count is drawn.
				for (int i = 0; i < gridNum; i++)
				{
					String name = "";
					if (i < dspCP.size())
						name = dspCP.get(i);
					CaiButtonWrap btn = linkBtns.get(name);
					if (btn == null)
					{
						CaiButton caiTmp = new CaiButton();

						caiTmp.caiName = name;
						btn = new CaiButtonWrap(caiTmp, cpIdToJqSl.get(caiTmp.caiName), caiTmp.zf);
						btn.sameNameCaiWSNum = null;
					}
					btn.setFont(getFont());
					caiPinPane.addBtn(btn);
				}
				caiPinPane.reflash();
			}
		}.execute();
	}

	class CaiButtonWrap extends ButtonWrapper
	{
		/**
		 * A null quantity becomes zero. The cooking style loses its parentheses and spaces, so
		 * "(Spicy )" becomes "Spicy".
		 */
		public CaiButtonWrap(CaiButton btn, BigDecimal jiaoQiSl, String cookWay)
		{
			setBtn(btn);
			if (jiaoQiSl == null)
			{
				jiaoQiSl = BigDecimal.ZERO;
			}
			this.jiaoQiSl = jiaoQiSl;
			if (!ActionBase.isNullStr(cookWay))
			{
				this.cookWay = cookWay.replace("(", "").replace(")", "").replace(" ", "");
			}
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			try
			{
				paintComponentInner(g);
			} catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

		}

		BigDecimal sameNameCaiWSNum = BigDecimal.ZERO; // 同名菜未上菜数量；
		BigDecimal jiaoQiSl = BigDecimal.ZERO;
		String cookWay = "";

		protected void paintComponentInner(Graphics g) throws Exception
		{
			// The top two fifths of the cell hold the name and the rest holds the count; a height
			// of 100 gives a name band of 40.
			int rowNum = 5;
			Graphics2D g2d = (Graphics2D) g.create();

			g2d.setColor(Color.black);

			g2d.fillRect(0, 0, getWidth(), getHeight());

			BasicStroke bs = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]
			{ 16, 4 }, 0);
			BasicStroke lineStroke = new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);

			g2d.setColor(Color.white);
			g2d.setStroke(lineStroke);
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());

			g2d.setStroke(bs);
			g2d.setStroke(lineStroke);
			g2d.drawLine(0, getHeight(), getWidth(), getHeight());

			Font font = getFont();
			int fontSize = font.getSize();
			font = new Font(font.getName(), font.getStyle(), 2 * fontSize);
			int iTopHight = getHeight() * 2 / rowNum;
			g2d.setFont(font);
			g2d.setColor(Color.white);

			String caiName = this.getBtn().caiName;
			// Names longer than three characters are split at half their length into two lines. A
			// five-character name becomes 2 characters on the first line and 3 on the second,
			// drawn in the upper and lower halves of the name band.
			if (caiName.length() <= 3)
			{
				PopDlgBase.drawStr(caiName, g2d, 0, 0, getWidth(), iTopHight, font);
			} else
			{
				int idx = caiName.length() / 2;
				String name1 = caiName.substring(0, idx);
				String name2 = caiName.substring(idx);
				PopDlgBase.drawStr(name1, g2d, 0, 0, getWidth(), iTopHight / 2, font);
				PopDlgBase.drawStr(name2, g2d, 0, iTopHight / 2, getWidth(), iTopHight, font);
			}

			// The count is rounded to two decimals, then passed through
			// `CommonFunc.subZeroAndDot`. A count of up to two characters is drawn at 5× the base
			// font size, and longer counts at 4×; a null count draws as an empty string.
			String wsslStr = "";
			if (sameNameCaiWSNum != null)
			{
				wsslStr = sameNameCaiWSNum.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
				wsslStr = CommonFunc.subZeroAndDot(wsslStr);
			}
			if (wsslStr.length() <= 2)
				font = new Font(font.getName(), font.getStyle(), 5 * fontSize);
			else
				font = new Font(font.getName(), font.getStyle(), 4 * fontSize);

			g2d.setFont(font);
			g2d.setColor(Color.white);
			PopDlgBase.drawStr(wsslStr, g2d, 0, iTopHight, getWidth(), getHeight(), font);

			// 绘制做法
			g2d.setFont(new Font(font.getName(), font.getStyle(), fontSize));
			g2d.setColor(Color.red);
			g2d.drawString(cookWay, 0, getHeight() * 37 / 40);

			// `compareTo == 1` means the quantity is positive. Only then is it drawn in red in the
			// lower-right quarter of the cell.
			if (jiaoQiSl.compareTo(BigDecimal.ZERO) == 1)
			{
				g2d.setFont(new Font(font.getName(), font.getStyle(), 2 * fontSize));
				g2d.setColor(Color.red);
				PopDlgBase.drawStr(CommonFunc.formate(jiaoQiSl), g2d, getWidth() * 3 / 4, getHeight() * 30 / 40, getWidth(), getHeight(), g2d.getFont());
			}
			g2d.dispose();
		}

		public void setBtn(CaiButton btn)
		{
			this.btn = btn;
		}

		public CaiButton getBtn()
		{
			return btn;
		}

		List<String> taiNames = new ArrayList<String>();
		private CaiButton btn;
	}

	/**
	 * Copies the button's action fields, so decreasing `wssl` here changes only this wrapper's
	 * copy.
	 */
	class ShangCaiActionWrap extends ShangCaiAction
	{

		public ShangCaiActionWrap(ShangCaiAction action)
		{
			super(action.taiName, action.xfcpPID, action.caiName, action.unitName, action.wssl, action.cookWay, action.isWaiMai);
		}

		/**
		 * Reuses the dialog held by the dialog manager, points it at this dish name, reloads it
		 * and shows it.
		 */
		private void cuiCai()
		{
			HuaiCaiFenDanCuiCaiDlg dlg = parent.getDlgManager().getHuaiCaiFenDanCuiCaiDlg();
			dlg.setFoodName(caiName);
			dlg.reflash();
			dlg.setVisible(true);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// In chase-up mode a click only opens the chase-up dialog; nothing is served or
			// printed.
			if (((SnackHuaCaiFeiDanDlg) parent).getFuncMod() == SnackHuaCaiFeiDanDlg.FuncMod.FUNC_CUICAI)
			{
				cuiCai();
				return;
			}

			String userName = "";
			XiTongYongHu user = GlobalInfo.getInstance().getUser();
			if (user != null)
			{
				userName = user.getStaffName();
			}
			// A count of zero or less does nothing. A count up to 1 is served in full, and
			// anything above 1 is served one unit at a time. For example, 2.5 is served as 1, then
			// 1, then 0.5, leaving 0 after three clicks.
			if (wssl.compareTo(BigDecimal.ZERO) != 1)
			{
				return;
			} else if (wssl.compareTo(BigDecimal.ONE) != 1)
			{ // wssl 有0.1,0.2... 这种情况。
				CaiToTaiDlg.shangCai(true, xfcpPID, userName, wssl);
				print(wssl);
				wssl = BigDecimal.ZERO;
			} else
			{
				CaiToTaiDlg.shangCai(true, xfcpPID, userName, BigDecimal.ONE);
				print(BigDecimal.ONE);
				wssl = wssl.subtract(BigDecimal.ONE);
			}
			SnackHuaCaiFeiDanCaiPane.this.reflash();
		}

		/**
		 * Looks up the order ID that owns this ordered item. It then sets the served quantity on
		 * the shared print action before creating the print task, because `createNewPrintJob`
		 * reads that quantity when it builds each job.
		 */
		private void print(BigDecimal shangCaiShuLiang)
		{
			String sql = "";
			sql += "SELECT xfd.XiaoFeiDanID\n";
			sql += "FROM XiaoFeiDanEx xfd\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
			String xfdID = (String) parent.executeSqlRetObj(sql);
			List<Integer> cppids = new ArrayList<Integer>();
			cppids.add(xfcpPID);
			shangCaiAction.setShangCaiShuLiang(shangCaiShuLiang);
			shangCaiAction.createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, cppids, false);
		}
	}

	class ShangCaiFeiDanAction extends ActionBase
	{
		ShangCaiFeiDanAction()
		{
			this.setAppModel(AppModel.SNACK);
		}

		public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueID){
			paras.put("{@ShangCaiShuLiang}", shangCaiShuLiang);
			return super.createNewPrintJob(jobType, paras, queueID);
		}

		public void setShangCaiShuLiang(BigDecimal shangCaiShuLiang){
			this.shangCaiShuLiang = shangCaiShuLiang;
		}
		
		public BigDecimal getShangCaiShuLiang(){
			return shangCaiShuLiang;
		}
		
		private BigDecimal shangCaiShuLiang = BigDecimal.ZERO;
	}
	
	/**
	 * One print action per pane; its quantity is whatever the most recent serve set, so `print`
	 * must set it before each task.
	 */
	private ShangCaiFeiDanAction shangCaiAction = new ShangCaiFeiDanAction();
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
