/*
 * Builds a button board of the dishes whose output departments are linked to this workstation, and
 * lets a click serve one portion and print a ticket. The refresh worker loads the dish names in
 * the background. Its done() then merges the current buttons by dish name, keeping the
 * longest-waiting one and summing pending quantities. It then rebuilds the board in query order,
 * adding placeholder buttons for names with nothing pending. Clicks go through ShangCaiActionWrap,
 * which serves, prints through the shared ShangCaiFeiDanAction, and refreshes again.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class HuaCaiFeiDanCaiPane extends CaiPane {

	public HuaCaiFeiDanCaiPane(PopDlgBase parent) {
		super(parent);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		// 主界面
		this.removeAll();
		this.setLayout(new BorderLayout());
		this.add(this.getCaiPinPane().getBtnPanel(), BorderLayout.CENTER);
		this.add(this.tfCaiPid, BorderLayout.EAST);
		this.invalidate();
		this.updateUI();

		// The button pane gets the dialog's message source and page-turn buttons after the layout
		// is rebuilt.
		this.getCaiPinPane().setMessageSource(this.parent.getMessageSource());
		this.getCaiPinPane().setShowPageConvertBtn(true);
	}

	@Override
	public void reflash(HuaCaiDlg.DspMode mode) {
		if (mode != null)// 有可能是同一种类型的刷新，所以不用每次都修改当前的显示模式
			this.setCurDspMode(mode);

		CaiRefreshWorker refreshWorker = new CaiRefreshWorker() {

			List<String> dspCP = new Vector<String>();

			// 获取本工作站出品部门的所有菜品名称
			@Override
			protected Void doInBackground() throws Exception {
				super.doInBackground();
				// 查询全部菜品
				try {
					Prn_WorkStation ws = HuaCaiFeiDanCaiPane.this.spring.getQjcsManager().getWorkstation();
					String sql = "";
					sql += "SELECT cp.CaiPingName\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei cpdl ON cpxl.DaiLei = cpdl.PID\n";
					sql += "INNER JOIN TaiQuCaiPin tqcp\n";
					// A dish matches when the assignment row names the dish itself, its small
					// category or its big category, so one dish can come back several times.
					sql += "     ON (tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpdl.PID)\n";
					sql += "INNER JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
					sql += "INNER JOIN Prn_WsAndDet ws_dt ON ws_dt.Department = cpbm.PID\n";
					sql += String.format("WHERE ws_dt.WorkStation = %d\n", ws.getPID());
					sql += "ORDER BY cp.CaiPingID ASC\n";

					List<String> dataTmp = HuaCaiFeiDanCaiPane.this.spring.executeSqlRetList(sql);
					Set<String> set = new HashSet<String>();
					// Keeps only the first occurrence, so the CaiPingID order survives: rows A, B,
					// A give A, B.
					for (String s : dataTmp) {
						// 此处进行去重
						if (set.contains(s))
							continue;
						else {
							this.dspCP.add(s);
							set.add(s);
						}
					}

				} catch (Exception e) {
					// On failure done() keeps the buttons already shown.
					this.failed = true;
					HuaCaiFeiDanCaiPane.this.logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Read before super.done() and passed to the final reflash, so the redrawn board
				// starts from the same button index.
				int btnIdx = HuaCaiFeiDanCaiPane.this.getCaiPinPane().getBtnIdx();
				super.done();
				if (failed) return;
				// Pushed on every refresh; both stay 0 unless a caller such as the vice-screen
				// dialog sets them.
				HuaCaiFeiDanCaiPane.this.getCaiPinPane().setColNum(HuaCaiFeiDanCaiPane.this.colNum);
				HuaCaiFeiDanCaiPane.this.getCaiPinPane().setRowNum(HuaCaiFeiDanCaiPane.this.rowNum);

				int caiBtnNum = HuaCaiFeiDanCaiPane.this.getCaiPinPane().getBtnNum();

				// 下面是补足按钮
				LinkedHashMap<String, CaiButtonWrap> linkBtns = new LinkedHashMap<String, CaiButtonWrap>();
				for (int btnIndex = 0; btnIndex < caiBtnNum; btnIndex++) {
					CaiButton caiButton = (CaiButton) HuaCaiFeiDanCaiPane.this.getCaiPinPane().getBtnAt(btnIndex);
					ShangCaiAction action = (ShangCaiAction) caiButton.getAction();

					CaiButtonWrap btnWrap = linkBtns.get(caiButton.caiName);
					if (btnWrap == null) {
						btnWrap = new CaiButtonWrap(caiButton);
						btnWrap.setAction(new ShangCaiActionWrap(action));
						linkBtns.put(caiButton.caiName, btnWrap);
					} else {
						// Among same-name buttons the one with the larger overTime wins, for
						// example 90 over 30, and its action is re-wrapped so a click serves that
						// record.
						if (btnWrap.getBtn().overTime < caiButton.overTime) {
							btnWrap.setBtn(caiButton);// 用最久的未上菜菜品按钮替换已有菜品
							btnWrap.setAction(new ShangCaiActionWrap(action));
						}
					}

					// Adds every same-name button's wssl, not just the kept one's: 1.5 and 2 give
					// 3.5 on the face.
					btnWrap.sameNameCaiWSNum = btnWrap.sameNameCaiWSNum.add(action.wssl);
				}

				// The board is rebuilt only from dspCP, so pending buttons whose name the query
				// did not return are not re-added.
				HuaCaiFeiDanCaiPane.this.getCaiPinPane().removeAllBtn();
				for (int i = 0; i < this.dspCP.size(); i++) {
					// 将现有的菜品名称添加进去，如果没有对应的菜品未上菜，需要把按钮信息计算上
					String name = "";
					if (i < this.dspCP.size())
						name = this.dspCP.get(i);

					CaiButtonWrap btn = linkBtns.get(name);
					// A placeholder has a null quantity, so paintComponent leaves out both the
					// quantity and the time, and no action is set on it.
					if (btn == null) {
						CaiButton caiTmp = new CaiButton();
						caiTmp.caiName = name;
						btn = new CaiButtonWrap(caiTmp);
						btn.sameNameCaiWSNum = null;
					}
					btn.setFont(HuaCaiFeiDanCaiPane.this.getFont());
					// 1-based position drawn in the button's top band.
					btn.getBtn().index = i + 1;
					HuaCaiFeiDanCaiPane.this.getCaiPinPane().addBtn(btn);
				}
				// 下面是绘制显示界面
				HuaCaiFeiDanCaiPane.this.getCaiPinPane().reflash(btnIdx);
			}

		};

		refreshWorker.execute();
	}

	private int colNum = 0;
	private int rowNum = 0;

	/**
	 * Picks a near-square grid: 9 gives 3x3, 10 (root 3.16) gives 3 rows by 4 columns, and 14
	 * (root 3.74) gives 4x4. Both configured values must be nonzero to override this, and 0 gives
	 * 0x0.
	 */
	private int[] calcRowCol(int totalNum) {
		int row = 0;
		int col = 0;

		double sqrt = Math.sqrt(totalNum);
		double substract = sqrt - (int) sqrt;
		if (substract == 0) {
			row = (int) sqrt;
			col = (int) sqrt;
		} else {
			if (substract < 0.5) {
				row = (int) sqrt;
				col = (int) sqrt + 1;
			} else {
				row = (int) sqrt + 1;
				col = (int) sqrt + 1;
			}
		}

		if (rowNum != 0 && colNum != 0) {
			row = rowNum;
			col = colNum;
		}

		int[] rowCol = { row, col };
		return rowCol;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}

	public int getColNum() {
		return colNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	/**
	 * Wraps a CaiButton to paint a custom face and carry the summed pending quantity of all
	 * buttons with its name.
	 */
	class CaiButtonWrap extends ButtonWrapper {
		BigDecimal sameNameCaiWSNum = BigDecimal.ZERO;

		public CaiButtonWrap(CaiButton btn) {
			this.setBtn(btn);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Shadows the field. The face is cut into fifths, with the remainder going to the
			// bottom band: a height of 103 gives bands of 20, 61 and 22.
			int rowNum = 5;
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(Color.LIGHT_GRAY);
			int iTopHight = (this.getHeight() / rowNum);
			g2d.fillRect(0, 0, this.getWidth(), iTopHight);
			g2d.setColor(Color.WHITE);
			int iMidHight = this.getHeight() * 3 / rowNum;
			g2d.fillRect(0, iTopHight, this.getWidth(), iMidHight);

			g2d.setColor(Color.LIGHT_GRAY);
			int iBottomHight = this.getHeight() - iTopHight - iMidHight;
			g2d.fillRect(0, iTopHight + iMidHight, this.getWidth(), iBottomHight);

			// 虚线
			BasicStroke bs = new BasicStroke(1, // 线条宽幅（float类型）
					BasicStroke.CAP_BUTT, // 末端修饰
					BasicStroke.JOIN_BEVEL, // 接点处理
					0, // 最大斜接长度。
					new float[] { 16, 4 }, // 虚线配置（float数组）
					0); // 虚线开始设定（此处是从尽头以里多少位置开始虚线）

			BasicStroke l = new BasicStroke(10, // 线条宽幅（float类型）
					BasicStroke.CAP_ROUND, // 末端修饰
					BasicStroke.JOIN_MITER); // 接点处理

			g2d.setColor(Color.black);
			g2d.setStroke(l);
			// The thick right and bottom edges act as the separators between neighbouring buttons.
			g2d.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight());

			g2d.setStroke(bs);
			g2d.drawLine(0, iTopHight, this.getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight + iMidHight, this.getWidth(), iTopHight + iMidHight);

			// 画外框
			g2d.setStroke(l);
			g2d.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight());

			int x1 = 0;
			int y1 = 0;
			int x2 = this.getWidth();
			int y2 = this.getHeight();
			g2d.setFont(this.getFont());
			PopDlgBase.drawStr(String.valueOf(this.getBtn().index), g2d, 0, 0, this.getWidth(), iTopHight, this.getFont());

			// 绘制菜品名
			x1 = 0;
			// With a middle band of 60 and a top band of 20, the name area runs from 32 to 58 and
			// the quantity area from 58 to the bottom band.
			y1 = iTopHight + iMidHight / rowNum;
			x2 = this.getWidth();
			y2 = iTopHight + iMidHight / rowNum * 3 + 2;
			PopDlgBase.drawStr(this.getBtn().caiName, g2d, x1, y1, x2, y2, this.getFont());

			// sl为显示在屏幕上面的数
			String sl = "";
			if (sameNameCaiWSNum != null) {
				// Rounds half-even to two places before trimming, so the shown amount never has
				// more than two decimals.
				String wsslStr = sameNameCaiWSNum.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
				wsslStr = CommonFunc.subZeroAndDot(wsslStr);
				sl = String.format("（%s%s）", wsslStr, this.getBtn().unitName);
			}

			// 绘制未上菜数量
			x1 = 0;
			y1 = iTopHight + iMidHight / rowNum * 3 + 2;
			x2 = this.getWidth();
			y2 = this.getHeight() - iBottomHight;
			PopDlgBase.drawStr(sl, g2d, x1, y1, x2, y2, this.getFont());

			// overTime is split by 60 into two zero-padded fields, so 125 gives "02:05". Positive
			// values are red; zero or negative values are black with a leading minus.
			String strTime = String.format("%02d:%02d", Math.abs(btn.overTime) / 60, Math.abs(btn.overTime) % 60);
			if (btn.overTime > 0) {
				g2d.setColor(Color.red);
			} else {
				g2d.setColor(Color.black);
				strTime = "-" + strTime;
			}
			// 说明没有对应的这个菜了
			if (sameNameCaiWSNum == null) {
				strTime = "";
			}
			// 绘制超时时间
			PopDlgBase.drawStr(strTime, g2d, 0, iTopHight + iMidHight, this.getWidth(), this.getHeight(), this.getFont());
			// Disposes the copy made by g.create(), leaving the caller's Graphics state untouched.
			g2d.dispose();

		}

		public void setBtn(CaiButton btn) {
			this.btn = btn;
		}

		public CaiButton getBtn() {
			return btn;
		}

		List<String> taiNames = new ArrayList<String>();
		private CaiButton btn;
	}

	class ShangCaiActionWrap extends ShangCaiAction {

		public ShangCaiActionWrap(ShangCaiAction action) {
			super(action.taiName, action.xfcpPID, action.xfcpID, action.caiName, action.unitName, action.wssl, action.yssl, action.cookWay);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// BigDecimal.compareTo returns -1, 0 or 1, so "!= 1" means "not greater than". Zero or
			// negative pending quantities do nothing.
			if (wssl.compareTo(BigDecimal.ZERO) != 1) {// 数量不大于0时直接返回
				return;
			}
			// Amounts up to 1 are served in one go; larger ones are served one at a time. For
			// example, 0.5 serves 0.5, and 2.5 serves 1 and leaves 1.5.
			if (wssl.compareTo(BigDecimal.ONE) != 1) {// wssl小于等于1时一次性上完
				CaiToTaiDlg.shangCai(xfcpPID, null, wssl);
				print(wssl);
				wssl = BigDecimal.ZERO;
			} else {// 否则，每次只上一份
				CaiToTaiDlg.shangCai(xfcpPID, null, BigDecimal.ONE);
				print(BigDecimal.ONE);
				wssl = wssl.subtract(BigDecimal.ONE);
			}
			// 刷新一下
			HuaCaiFeiDanCaiPane.this.reflash(null);
		}

		/**
		 * 打印划菜小票
		 */
		private void print(BigDecimal shangCaiShuLiang) {
			// Looks up the bill ID that owns this dish record. The quantity must be set on the
			// shared action before the print task is created, because createNewPrintJob reads it
			// at that point.
			String sql = "";
			sql += "SELECT xfd.XiaoFeiDanID\n";
			sql += "FROM XiaoFeiDan xfd\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
			String xfdID = (String) HuaCaiFeiDanCaiPane.this.parent.executeSqlRetObj(sql);
			List<Integer> cppids = new ArrayList<Integer>();
			cppids.add(xfcpPID);

			HuaCaiFeiDanCaiPane.this.shangCaiAction.setShangCaiShuLiang(shangCaiShuLiang);
			HuaCaiFeiDanCaiPane.this.shangCaiAction.createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, cppids, true);
		}
	}

	/**
	 * One instance per pane; the quantity stays at the last served amount until it is set again.
	 */
	class ShangCaiFeiDanAction extends ActionBase {

		@Override
		public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueId) {
			// Writes into the caller's map, so paras must be mutable.
			paras.put("{@ShangCaiShuLiang}", this.shangCaiShuLiang);
			return super.createNewPrintJob(jobType, paras, queueId);
		}

		public void setShangCaiShuLiang(BigDecimal shangCaiShuLiang) {
			this.shangCaiShuLiang = shangCaiShuLiang;
		}

		public BigDecimal getShangCaiShuLiang() {
			return shangCaiShuLiang;
		}

		private BigDecimal shangCaiShuLiang = BigDecimal.ZERO;
	}

	private ShangCaiFeiDanAction shangCaiAction = new ShangCaiFeiDanAction();
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();

}
