/*
 * Shows dishes waiting to be served as one column per department. After the inherited refresh
 * worker loads the dish buttons, reflash sorts them by each action's department code into columns
 * built from setCpbm. Each column is a BMCaiPane with a header count and a paged button list.
 * Columns are cached by name in curBMCaiPane, so later refreshes reuse them and keep their page.
 * Each dish is redrawn as a CaiButtonWrap card, and ShangCaiActionWrap serves it, prints a slip
 * through the shared shangCaiAction and refreshes the pane.
 */
package com.bralarel.qtyy.huaCai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

public class BuMenCaiPane extends CaiPane {
	private TransparentPanel contentPane;

	public BuMenCaiPane(PopDlgBase parent) {
		super(parent);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		// removeAll drops the layout built by the superclass, leaving only contentPane and
		// tfCaiPid visible; the inherited button pane is not added back and only supplies the
		// buttons that reflash regroups.
		removeAll();
		setLayout(new BorderLayout());
		getCaiPinPane().getBtnPanel();
		contentPane = new TransparentPanel();
		add(contentPane, BorderLayout.CENTER);
		add(tfCaiPid, BorderLayout.EAST);
		invalidate();
		updateUI();
		getCaiPinPane().setMessageSource(parent.getMessageSource());
		getCaiPinPane().setShowPageConvertBtn(true);
	}

	/**
	 * One department column: a header button with name and count, a 5-row by 1-column paged button
	 * panel in the center, and up/down buttons bound to that panel's paging actions at the bottom.
	 */
	public class BMCaiPane extends TransparentPanel {
		public BMCaiPane(String cpBuMenName) {
			this.cpBuMenName = cpBuMenName;
			init();
		}

		private void init() {
			caiPinPane = new PanelCanBeTurnedForBtn(5, 1);
			topPane = new ButtonWrapper();
			topPane.setForeground(Color.white);
			PopDlgBase.setComponentsFont(topPane, PopDlgBase.fontInBtn);
			// The header shows a count of 0 until refresh supplies the real list.
			topPane.setText(String.format("<html><body align=\"center\"><font size=6>%s</font><br>合计（%s）</body></html>",
					cpBuMenName, 0));
			TransparentPanel bottomPane = new TransparentPanel(new GridLayout(1, 2, 10, 10));
			PopDlgBase.fixSize(bottomPane, new Dimension(0, 65));
			ButtonWrapper btnPrePage = new ButtonWrapper(caiPinPane.getUpAction());
			btnPrePage.setBackgroundImage("navigation/up1.png");
			ButtonWrapper btnNextPage = new ButtonWrapper(caiPinPane.getDownAction());
			btnNextPage.setBackgroundImage("navigation/down1.png");
			bottomPane.add(btnPrePage);
			bottomPane.add(btnNextPage);
			setLayout(new BorderLayout());
			add(topPane, BorderLayout.NORTH);
			add(caiPinPane.getBtnPanel(), BorderLayout.CENTER);
			add(bottomPane, BorderLayout.SOUTH);
			topPane.setOpaque(true);
			topPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.white));
			topPane.setBackground(PopDlgBase.DIALOGE_COLOR);
			setBorder(BorderFactory.createLineBorder(Color.white, 2));
			setBorder(BorderFactory.createLineBorder(new Color(221, 218, 202), 1));
			PopDlgBase.fixSize(topPane, new Dimension(0, 60));
			caiPinPane.reflash();
		}

		public void refresh(List<ButtonWrapper> btns) {
			topPane.setText(String.format("<html><body align=\"center\"><font size=6>%s</font><br>合计（%s）</body></html>",
					cpBuMenName, btns.size()));
			// The position is read before the buttons are removed and passed back after they are
			// re-added, so the column reopens where the user was instead of at the start.
			int btnIdx = caiPinPane.getBtnIdx();
			caiPinPane.removeAllBtn();
			for (ButtonWrapper btn : btns) {
				caiPinPane.addBtn(btn);
			}
			caiPinPane.reflash(btnIdx);
		}

		public void setCpBuMenName(String cpBuMenName) {
			this.cpBuMenName = cpBuMenName;
		}

		public String getCpBuMenName() {
			return cpBuMenName;
		}

		private PanelCanBeTurnedForBtn caiPinPane;
		private ButtonWrapper topPane;
		private String cpBuMenName;
	}

	private List<BMCaiPane> curBMCaiPane = new ArrayList<>();

	@Override
	public void reflash(HuaCaiDlg.DspMode mode) {
		// A null mode keeps the current display mode; ShangCaiActionWrap relies on this to refresh
		// without changing it.
		if (mode != null) {
			setCurDspMode(mode);
		}
		new CaiRefreshWorker() {
			Map<String, List<ButtonWrapper>> cpBuMen = new LinkedHashMap<>();

			@Override
			protected Void doInBackground() throws Exception {
				super.doInBackground();
				// Every name in setCpbm gets a column, even one with no dishes, and LinkedHashMap
				// keeps setCpbm's iteration order for the column layout.
				for (String name : setCpbm) {
					cpBuMen.put(name, new ArrayList<ButtonWrapper>());
				}
				return null;
			}

			@Override
			protected void done() {
				super.done();
				if (failed) return;
				int caiBtnNum = getCaiPinPane().getBtnNum();
				for (int btnIndex = 0; btnIndex < caiBtnNum; btnIndex++) {
					CaiButton caiButton = (CaiButton) getCaiPinPane().getBtnAt(btnIndex);
					ShangCaiAction action = (ShangCaiAction) caiButton.getAction();
					// A button whose department code is not in setCpbm gets null here and is left
					// out of every column. index numbers dishes within their department from 1, so
					// the third match gets 3.
					List<ButtonWrapper> btns = cpBuMen.get(action.getCpbm());
					if (btns != null) {
						caiButton.index = btns.size() + 1;
						CaiButtonWrap btnWrap = new CaiButtonWrap(caiButton);
						btnWrap.setAction(action);
						btnWrap.setFont(getCaiFont());
						btnWrap.sameNameCaiWSNum = caiButton.wssl;
						btns.add(btnWrap);
					}
				}
				contentPane.removeAll();
				// One row with a column per department; with no departments the column count is
				// zero, which GridLayout accepts because the row count is nonzero.
				contentPane.setLayout(new GridLayout(1, cpBuMen.size(), 0, 10));
				for (String cpBuMenName : cpBuMen.keySet()) {
					List<ButtonWrapper> cp = cpBuMen.get(cpBuMenName);
					BMCaiPane pane = null;
					// A cached column is reused by name so it keeps its page; panes for names that
					// have left setCpbm stay in curBMCaiPane but are not added.
					for (BMCaiPane bmCaiPane : curBMCaiPane) {
						if (bmCaiPane.getCpBuMenName().equals(cpBuMenName)) {
							pane = bmCaiPane;
							break;
						}
					}
					if (pane == null) {
						pane = new BMCaiPane(cpBuMenName);
						curBMCaiPane.add(pane);
					}
					pane.refresh(cp);
					contentPane.add(pane);
				}
			}
		}.execute();
	}

	/**
	 * Picks a near-square grid from the fractional part of the square root: 9 gives 3x3, 10 (3.16)
	 * gives 3 rows by 4 columns, 14 (3.74) gives 4x4. rowNum and colNum replace this only when
	 * both are nonzero.
	 */
	private int[] calcRowCol(int totalNum) {
		int row = 0;
		int col = 0;
		double sqrt = Math.sqrt(totalNum);
		double substract = sqrt - (int) sqrt;
		if (substract == 0) {
			row = (int) sqrt;
			col = (int) sqrt;
		} else if (substract < 0.5) {
			row = (int) sqrt;
			col = (int) sqrt + 1;
		} else {
			row = (int) sqrt + 1;
			col = (int) sqrt + 1;
		}
		if (rowNum != 0 && colNum != 0) {
			row = rowNum;
			col = colNum;
		}
		return new int[] { row, col };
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
	 * Zero means no fixed size; see calcRowCol.
	 */
	private int colNum = 0;
	private int rowNum = 0;

	class CaiButtonWrap extends ButtonWrapper {
		public CaiButtonWrap(CaiButton btn) {
			setBtn(btn);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// This local shadows the rowNum field, so cards always split into fifths whatever
			// setRowNum holds. Height 100 gives bands of 20, 60 and 20; height 102 gives 20, 61
			// and 21, the bottom taking the remainder.
			int rowNum = 5;
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(Color.LIGHT_GRAY);
			int iTopHight = getHeight() / rowNum;
			g2d.fillRect(0, 0, getWidth(), iTopHight);
			g2d.setColor(Color.WHITE);
			int iMidHight = getHeight() * 3 / rowNum;
			g2d.fillRect(0, iTopHight, getWidth(), iMidHight);
			g2d.setColor(Color.LIGHT_GRAY);
			int iBottomHight = getHeight() - iTopHight - iMidHight;
			g2d.fillRect(0, iTopHight + iMidHight, getWidth(), iBottomHight);
			float dash1[] = { 16f, 4f };
			BasicStroke dashStroke = new BasicStroke((float) 1.0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f,
					dash1, 0f);
			BasicStroke thickStroke = new BasicStroke(10, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
			g2d.setColor(Color.black);
			g2d.setStroke(thickStroke);
			// Thick lines on the right and bottom edges separate neighbouring cards; the dashed
			// lines mark the band boundaries.
			g2d.drawLine(getWidth(), 0, getWidth(), getHeight());
			g2d.setStroke(dashStroke);
			g2d.drawLine(0, iTopHight, getWidth(), iTopHight);
			g2d.drawLine(0, iTopHight + iMidHight, getWidth(), iTopHight + iMidHight);
			g2d.setStroke(thickStroke);
			g2d.drawLine(0, getHeight(), getWidth(), getHeight());
			int x1 = 0;
			int y1 = 0;
			int x2 = getWidth();
			int y2 = getHeight();
			String str = String.valueOf(getBtn().index);
			str = btn.taiName;
			g2d.setFont(getFont());
			PopDlgBase.drawStr(str, g2d, 0, 0, getWidth(), iTopHight, getFont());
			x1 = 0;
			// The middle band is split again in fifths: for height 100 the name gets the span from
			// 32 to 58 and the quantity the span from 58 to 80.
			y1 = iTopHight + iMidHight / rowNum;
			x2 = getWidth();
			y2 = iTopHight + iMidHight / rowNum * 3 + 2;
			PopDlgBase.drawStr(getBtn().caiName, g2d, x1, y1, x2, y2, getFont());
			String sl = "";
			if (sameNameCaiWSNum != null) {
				// The quantity is rounded to two decimals half-even before
				// CommonFunc.subZeroAndDot, then shown with its unit in full-width brackets.
				String wsslStr = sameNameCaiWSNum.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
				wsslStr = CommonFunc.subZeroAndDot(wsslStr);
				sl = String.format("（%s%s）", wsslStr, getBtn().unitName);
			}
			x1 = 0;
			y1 = iTopHight + iMidHight / rowNum * 3 + 2;
			x2 = getWidth();
			y2 = getHeight() - iBottomHight;
			PopDlgBase.drawStr(sl, g2d, x1, y1, x2, y2, getFont());
			// The magnitude of overTime is split into quotient and remainder by 60, so 75 gives
			// 01:15. Positive values are red; zero and negative ones are black with a minus sign,
			// so -75 shows -01:15 and 0 shows -00:00.
			String strTime = String.format("%02d:%02d", Math.abs(btn.overTime) / 60,
					Math.abs(btn.overTime) % 60);
			if (btn.overTime > 0) {
				g2d.setColor(Color.red);
			} else {
				g2d.setColor(Color.black);
				strTime = "-" + strTime;
			}
			if (sameNameCaiWSNum == null) {
				strTime = "";
			}
			PopDlgBase.drawStr(strTime, g2d, 0, iTopHight + iMidHight, getWidth(), getHeight(), getFont());
			g2d.dispose();
		}

		public void setBtn(CaiButton btn) {
			this.btn = btn;
		}

		public CaiButton getBtn() {
			return btn;
		}

		List<String> taiNames = new ArrayList<>();
		/**
		 * Starts at zero, but reflash overwrites it with the button's wssl; a null hides both the
		 * quantity and the time.
		 */
		BigDecimal sameNameCaiWSNum = BigDecimal.ZERO;
		private CaiButton btn;
	}

	class ShangCaiActionWrap extends ShangCaiAction {
		public ShangCaiActionWrap(ShangCaiAction action) {
			// Copies the wrapped action's fields into a fresh ShangCaiAction, so wssl is this
			// wrapper's own count, reduced on each click.
			super(action.taiName, action.xfcpPID, action.xfcpID, action.caiName, action.unitName, action.wssl,
					action.yssl, action.cookWay);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// compareTo returns -1, 0 or 1, so != 1 means not greater: clicks do nothing once wssl
			// is zero or below.
			if (wssl.compareTo(BigDecimal.ZERO) != 1) {
				return;
			}
			// Serve at most one unit per click; a remainder of one or less is served completely
			if (wssl.compareTo(BigDecimal.ONE) != 1) {
				CaiToTaiDlg.shangCai(xfcpPID, null, wssl);
				print(wssl);
				wssl = BigDecimal.ZERO;
			} else {
				// For example, wssl 2.5 serves 1, then 1, then 0.5 over three clicks; the count
				// drops only after shangCai and print have run.
				CaiToTaiDlg.shangCai(xfcpPID, null, BigDecimal.ONE);
				print(BigDecimal.ONE);
				wssl = wssl.subtract(BigDecimal.ONE);
			}
			BuMenCaiPane.this.reflash(null);
		}

		private void print(BigDecimal shangCaiShuLiang) {
			// Looks up the XiaoFeiDanID of the order that owns dish row xfcpPID, formatting the
			// number straight into the statement.
			String sql = "";
			sql += "SELECT xfd.XiaoFeiDanID\n";
			sql += "FROM XiaoFeiDan xfd\n";
			sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
			String xfdID = (String) BuMenCaiPane.this.parent.executeSqlRetObj(sql);
			List<Integer> cppids = new ArrayList<>();
			cppids.add(xfcpPID);
			// The quantity is stored on the shared shangCaiAction before the print task is
			// created, because createNewPrintJob reads it from there; it stays set until the next
			// print.
			shangCaiAction.setShangCaiShuLiang(shangCaiShuLiang);
			shangCaiAction.createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, cppids, true);
		}
	}

	class ShangCaiFeiDanAction extends ActionBase {
		public void setShangCaiShuLiang(BigDecimal shangCaiShuLiang) {
			this.shangCaiShuLiang = shangCaiShuLiang;
		}

		public BigDecimal getShangCaiShuLiang() {
			return shangCaiShuLiang;
		}

		@Override
		public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueID) {
			paras.put("{@ShangCaiShuLiang}", shangCaiShuLiang);
			return super.createNewPrintJob(jobType, paras, queueID);
		}

		private BigDecimal shangCaiShuLiang = BigDecimal.ZERO;
	}

	/**
	 * One instance is shared by every wrapped action of this pane, so its quantity is whatever the
	 * latest print set.
	 */
	private ShangCaiFeiDanAction shangCaiAction = new ShangCaiFeiDanAction();
}
