/*
 * Lets the user attach KouWei entries to the current ShiFa by clicking buttons in two grids. The
 * west column lists KouWeiLeiXing types, and the center grid lists KouWei rows for the chosen
 * type. Clicking a KouWei button toggles its row in KuoWeiInShiFa for getShiFaPid(), and the grid
 * is then re-highlighted. Database work runs in SwingWorker background threads, and each done()
 * updates the widgets on the event thread. curKouWeiWayType is the shared selection state, and
 * initComponents must run first because it creates the button panels every other method uses.
 * Search mode swaps in an input pane, and FanHui restores the normal layout.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.InputPane;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class KouWeiPanel extends ShiFaSubPanelBase {
	/**
	 * Null means every KouWei is listed, -1 means the center shows the extra type buttons, and any
	 * other value is a KouWeiLeiXing PID used as a filter.
	 */
	private Integer				curKouWeiWayType;

	/**
	 * kouWeiTypePanel is the west column of type buttons, kouWeiPanel is the center grid of KouWei
	 * buttons, and moreKouWeiTypePanel holds the type buttons from index 4 onward.
	 */
	private PanelCanBeTurnedForBtn	kouWeiTypePanel;
	private PanelCanBeTurnedForBtn	kouWeiPanel;
	private PanelCanBeTurnedForBtn	moreKouWeiTypePanel;

	private JPanel					centerPanel;
	/**
	 * Each rebulidCenterPanel call increments this counter, and a worker whose captured seq no
	 * longer matches drops its result. For example, typing "ab" starts requests 1 and 2, and if
	 * request 1 finishes last, its done() sees 1 != 2 and returns.
	 */
	private int						centerReqSeq;

	@Override
	public void initComponents() {
		// One row of six columns, where the west column takes 1 column and the center takes 5.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0,0,0,5));

		gx.addComponent(createWestPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 1, 0, 5, 1);

		gx.doLayout(this);
	}

	/**
	 * Runs FanHui with a null event, which restores the normal layout and reloads the types, and
	 * that reload then rebuilds the center grid.
	 */
	@Override
	public void reflash() {
		(new FanHui() ).actionPerformed(null);
	}

	@Override
	public void setBackAction(AbstractAction backAction) {
		// kouWeiPanel is only non-null after initComponents has run.
		kouWeiPanel.setBackBtnPara(backAction, getDianCaiDlg().getFontInBtn(), PopDlgBase.UP_FORWORD);
	}

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String s) {
		// Doubles single quotes so that a name stays inside its SQL string literal, so O'X becomes
		// O''X.
		return s == null ? null : s.replace("'", "''");
	}

	private void rebulidWestPanel() {
		new SwingWorker<Void, Void>() {
			List<Object[]>	kouWeiTypes;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				sql += "SELECT PID,[KouWeiLeiXingName]\n";
				sql += "FROM KouWeiLeiXing\n";
				kouWeiTypes = SpringContextAdapter.getInstance().executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				if (kouWeiTypes == null) {
					logger.error("kouWeiTypes is null");
					return;
				}

				List<AbstractAction> actions = new Vector<>();
				actions.add(new AllKouWeiAction());//全部
				// With 5 or fewer types all of them are shown, and otherwise only the first 4 are
				// shown plus a More button. For example, 7 types give All, 4 types and More, which
				// is 6 buttons, while types 4 to 6 go to moreKouWeiTypePanel.
				for (int i = 0; i < kouWeiTypes.size() && (i < 4 || kouWeiTypes.size() <= 5); ++i) {
					Object[] v = kouWeiTypes.get(i);
					// The casts assume the PID column is read as Integer and the name column as
					// String, and any other type throws here on the event thread.
					Integer pid = (Integer) v[0];
					String name = (String) v[1];
					actions.add(new KouWeiTypeAction(pid, name));
				}
				if(kouWeiTypes.size() > 5){
					actions.add(new MoreKouWeiAction());//其他
				}

				kouWeiTypePanel.removeAllBtn();
				for (AbstractAction action : actions) {
					ButtonWrapper btn = new ButtonWrapper(action);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					kouWeiTypePanel.addBtn(btn);
				}
				kouWeiTypePanel.reflash();

				moreKouWeiTypePanel.removeAllBtn();
				// Fills the page that MoreKouWeiAction shows in the center, starting at the same
				// index where the west column stops.
				for (int i = 4; i < kouWeiTypes.size(); ++i) {
					Object[] v = kouWeiTypes.get(i);
					Integer pid = (Integer) v[0];
					String name = (String) v[1];

					AbstractAction action = new KouWeiTypeAction(pid, name);
					ButtonWrapper btn = new ButtonWrapper(action);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					btn.setBackgroundImage(typeBtnBg);
					moreKouWeiTypePanel.addBtn(btn);
				}
				moreKouWeiTypePanel.reflash();

				//默认列表显示全部
				curKouWeiWayType = null;
				// Because the type is null, this highlights button 0, which is All.
				reflashWestPanel();

				//默认列表显示全部
				rebulidCenterPanel();
			}
		}.execute();
	}

	private void reflashWestPanel() {
		for (int i = 0; i < kouWeiTypePanel.getBtnNum(); ++i) {
			ButtonWrapper btn = kouWeiTypePanel.getBtnAt(i);

			// Null selects index 0, which is All. -1 selects index 5, which is where More sits
			// after All and 4 types. Any other value selects the button whose pid matches, and All
			// and More never match because they are not KouWeiTypeAction.
			Boolean selected = false;
			if (curKouWeiWayType == null) {
				selected = i == 0;
			} else if (curKouWeiWayType.intValue() == -1) {
				selected = i == 5;
			} else {
				if (btn.getAction() instanceof KouWeiTypeAction) {
					KouWeiTypeAction action = (KouWeiTypeAction) btn.getAction();
					selected = curKouWeiWayType.compareTo(action.pid) == 0;
				} else {
					selected = false;
				}
			}

			if (selected) {
				btn.isSelected("MAIN_SCOPE");
			} else {
				btn.setBackgroundImage(typeBtnBg);
			}
		}
	}

	private void rebulidCenterPanel() {
		rebulidCenterPanel(null);
	}

	private void rebulidCenterPanel(final String whereSql) {
		// The request number is captured before the worker starts, so done() can tell whether a
		// newer request has replaced this one.
		final int seq = ++centerReqSeq;
		new SwingWorker<Void, Void>() {
			List<Object[]>	kouWeis;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				// A non-null whereSql is appended after FROM in search mode, and "" lists every
				// row.
				if (whereSql != null) {
					sql = "SELECT kw.PID, kw.KouWeiName\n";
					sql += "FROM KouWei kw\n";
					sql += whereSql;
					kouWeis = SpringContextAdapter.getInstance().executeSqlRetList(sql);
					return null;
				} else if (curKouWeiWayType == null) {
					//全部口味
					sql = "SELECT kw.PID, kw.KouWeiName\n";
					sql += "FROM KouWei kw\n";
				} else {
					// No query runs for -1, so kouWeis stays null, and done() reads that as the
					// signal to show the extra type page.
					if (curKouWeiWayType.intValue() == -1) {
						//口味不在这里，此方法不执行任何动作
						return null;
					}
					//按 口味种类 查询
					sql = "SELECT kw.PID, kw.KouWeiName\n";
					sql += "FROM KouWei kw\n";
					sql += "INNER JOIN KouWeiLeiXing lb ON lb.PID = kw.LeiXing\n";
					sql += String.format("WHERE lb.PID = %d\n", curKouWeiWayType);
				}
				kouWeis = SpringContextAdapter.getInstance().executeSqlRetList(sql);

				return null;
			}

			@Override
			protected void done() {
				if (seq != centerReqSeq) {
					return;
				}
				// get() rethrows any exception from doInBackground, so a failed query is logged
				// and the panel is left unchanged.
				try {
					get();
				} catch (Exception ex) {
					logger.error("query kouWeis failed", ex);
					return;
				}
				if (kouWeis == null) {
					// This separates the intended null of the -1 page from a query that returned
					// nothing.
					if (whereSql == null && curKouWeiWayType != null && curKouWeiWayType.intValue() == -1) {
						dspGenDuoLeiBie();
					} else {
						logger.error("kouWeis is null");
					}
					return;
				}
				List<AbstractAction> actions = new Vector<>();
				// The clear button always sits at index 0, ahead of the KouWei buttons.
				actions.add(new ClearKouWeiAction());//清除
				for (int i = 0; i < kouWeis.size(); ++i) {
					Object[] v = kouWeis.get(i);
					String name = (String) v[1];
					actions.add(new KouWeiAction(name));
				}

				kouWeiPanel.removeAllBtn();
				for (AbstractAction action : actions) {
					ButtonWrapper btn = new ButtonWrapper(action, itemBtnBg);
					btn.setFont(getDianCaiDlg().getFontInBtn());
					if (action instanceof KouWeiAction) {
						KouWeiAction cwAction = (KouWeiAction) action;
						// KouWeiAction is built without a name for AbstractAction, so the button
						// text is set here.
						btn.setText(cwAction.name);
					}
					kouWeiPanel.addBtn(btn);
				}
				// reflashCenterPanel runs its query on this event thread and highlights the
				// buttons whose names are already stored for this ShiFa.
				reflashCenterPanel();
				kouWeiPanel.reflash();

				centerPanel.removeAll();
				centerPanel.setLayout(new BorderLayout());
				centerPanel.add(kouWeiPanel.getBtnPanel(), BorderLayout.CENTER);
				centerPanel.updateUI();

				// The DianCaiDlg paging buttons are used by default, and the getDspDanDlg buttons
				// replace them when that dialog exists. Either pair is rebound to this grid's
				// paging.
				ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
				ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();

				if (getDspDanDlg() != null) {
					upBtn = getDspDanDlg().getBtnSY();
					downBtn = getDspDanDlg().getBtnXY();
				}

				upBtn.setAction(kouWeiPanel.getUpAction());
				downBtn.setAction(kouWeiPanel.getDownAction());

				reflashCenterPanel();
			}

			// Shows the extra type buttons in the center. Each of them is a KouWeiTypeAction, so
			// clicking one sets a real PID and brings back the KouWei grid.
			private void dspGenDuoLeiBie() {
				centerPanel.removeAll();
				centerPanel.setLayout(new BorderLayout());
				centerPanel.add(moreKouWeiTypePanel.getBtnPanel(), BorderLayout.CENTER);
				centerPanel.updateUI();

				ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
				ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
				if (getDspDanDlg() != null) {
					upBtn = getDspDanDlg().getBtnSY();
					downBtn = getDspDanDlg().getBtnXY();
				}

				upBtn.setAction(moreKouWeiTypePanel.getUpAction());
				downBtn.setAction(moreKouWeiTypePanel.getDownAction());
			}
		}.execute();

	}

	@Override
	public void searchShiFa(ActionEvent e) {
		//搜索
		centerPanel.removeAll();
		centerPanel.updateUI();

		InputPane inPane = new InputPane(getDianCaiDlg());
		addDocListener(inPane.getInputField());
		inPane.setHideAction(new FanHui());

		// Six rows in one column, where the result grid takes the top 2 rows and the input pane
		// the bottom 4, so the grid shrinks to 2 by 6.
		GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(0,0,0,5));
		gx.addComponent(centerPanel, 0, 0, 1, 2);
		gx.addComponent(inPane, 0, 2, 1, 4);
		gx.doLayout(this);

		kouWeiPanel.setRowNum(2);
		kouWeiPanel.setColNum(6);
		kouWeiPanel.reflash();

		// Clearing the type keeps reflashCenterPanel from skipping on -1, and the empty where
		// clause lists every KouWei.
		curKouWeiWayType = null;
		rebulidCenterPanel("");
	}

	/**
	 * Puts back the 6 by 5 grid, its back button and the type column, then reloads everything. It
	 * is used as the input pane's hide action and by reflash.
	 */
	class FanHui extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			kouWeiPanel.setRowNum(6);
			kouWeiPanel.setColNum(5);
			kouWeiPanel.setBackBtnPara(getDianCaiDlg().getActionToShowCaiPing(), getDianCaiDlg().getFontInBtn(), PopDlgBase.UP_FORWORD);
			kouWeiPanel.reflash();

			GridBagLayoutEx gx = new GridBagLayoutEx(1, 6, new Insets(0,0,0,5));
			gx.addComponent(kouWeiTypePanel.getBtnPanel(), 0, 0, 1, 1);
			gx.addComponent(centerPanel, 1, 0, 5, 1);
			gx.doLayout(KouWeiPanel.this);

			rebulidWestPanel();
		}
	}

	private void addDocListener(final JTextField txtField) {
		// Every edit starts a new query, and centerReqSeq ensures only the newest result is shown.
		txtField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				rebulidCenterPanel(getWhereSql(txtField.getText()));
			}

			private String getWhereSql(String value){
				String sql = "";
				// The typed value is matched as a prefix of KouWeiID or a substring of KouWeiName,
				// and %% gives a literal %. For example, "la" gives LIKE 'la%' and LIKE '%la%'.
				sql += String.format("WHERE ( kw.KouWeiID LIKE '%s%%'\n",escapeSql(value));
				sql += String.format("      OR kw.KouWeiName LIKE '%%%s%%')\n",escapeSql(value));
				return sql;
			}
		});
	}

	private void reflashCenterPanel() {
		// Skipped for -1 because the center then shows type buttons, which would fail the
		// KouWeiAction cast below.
		if (curKouWeiWayType != null && curKouWeiWayType.intValue() == -1) return;

		String sql = "\n";
		sql += "SELECT kw.[Name]\n";
		sql += "FROM KuoWeiInShiFa kw\n";
		sql += "INNER JOIN CaiShiFa csf ON kw.Shifa = csf.PID\n";
		sql += String.format("WHERE csf.PID = %d", getShiFaPid());
		// Stored KuoWeiInShiFa rows keep names rather than PIDs, so buttons are matched by name
		// text.
		List<String> kwInfos = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		if (kwInfos == null) {
			logger.error("zfInfos is null");
			return;
		}

		for (int i = 0; i < kouWeiPanel.getBtnNum(); ++i) {
			ButtonWrapper btn = kouWeiPanel.getBtnAt(i);
			Action action = btn.getAction();
			// The clear button is highlighted only when nothing is stored for this ShiFa.
			if (action instanceof ClearKouWeiAction) {
				if (kwInfos.isEmpty()) {
					btn.isSelected("MAIN_SCOPE");
				} else {
					btn.setBackgroundImage(itemBtnBg);
				}
			} else {
				KouWeiAction cwAction = (KouWeiAction) action;
				if (kwInfos.contains(cwAction.name)) {
					btn.isSelected("MAIN_SCOPE");
				} else {
					btn.setBackgroundImage(itemBtnBg);
				}
			}
		}
	}

	private JPanel createWestPanel() {
		// Six rows in one column, matching the at most 6 buttons built in rebulidWestPanel.
		kouWeiTypePanel = new PanelCanBeTurnedForBtn(6, 1);
		kouWeiTypePanel.reflash();
		return kouWeiTypePanel.getBtnPanel();
	}

	private JPanel createCenterPanel() {
		DianCaiDlg dlg = getDianCaiDlg();
		kouWeiPanel = new PanelCanBeTurnedForBtn(6, 5);
		kouWeiPanel.setBackBtnPara(dlg.getActionToShowCaiPing(), dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
		kouWeiPanel.reflash();

		moreKouWeiTypePanel = new PanelCanBeTurnedForBtn(6, 5);
		moreKouWeiTypePanel.setBackBtnPara(dlg.getActionToShowCaiPing(), dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
		moreKouWeiTypePanel.reflash();

		// Acts as a holder whose content is swapped between kouWeiPanel and moreKouWeiTypePanel.
		centerPanel = new TransparentPanel();
		return centerPanel;
	}

	private class AllKouWeiAction extends AbstractAction {

		//全部口味
		public AllKouWeiAction() {
			super(getStr("DspTaiDlg.quanBu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curKouWeiWayType = null;
			reflashWestPanel();

			rebulidCenterPanel();
		}
	}
	private class KouWeiTypeAction extends AbstractAction {
		Integer	pid;

		public KouWeiTypeAction(Integer pid, String name) {
			super(name);
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curKouWeiWayType = pid;
			reflashWestPanel();

			rebulidCenterPanel();
		}
	}

	private class MoreKouWeiAction extends AbstractAction {
		public MoreKouWeiAction() {
			super(getStr("DianCaiDlg.otherKw"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			curKouWeiWayType = -1;//固定的值，表示其他口味

			reflashWestPanel();

			rebulidCenterPanel();
		}
	}
	private class ClearKouWeiAction extends AbstractAction {
		public ClearKouWeiAction() {
			super(getStr("DianCaiDlg.qingChu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Deletes every KuoWeiInShiFa row for this ShiFa, passes a null name to
			// copyToOtherCaiPing, and then re-highlights on the event thread.
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "\n";
					sql += "DELETE FROM KuoWeiInShiFa \n";
					sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
					SpringContextAdapter.getInstance().executeUpdateSql(sql);

					copyToOtherCaiPing(ShiFaPanel.g_ShowKouWei, null, false);

					return null;
				}

				@Override
				protected void done() {
					reflashCenterPanel();
				}
			}.execute();
		}
	}

	private class KouWeiAction extends AbstractAction {
		String	name;

		public KouWeiAction(String name) {
			this.name = name;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					SpringContextAdapter spring = SpringContextAdapter.getInstance();
					String sql = "\n";
					sql += "SELECT COUNT(1)\n";
					sql += "FROM KuoWeiInShiFa kw\n";
					sql += "INNER JOIN CaiShiFa csf ON kw.Shifa = csf.PID\n";
					sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());
					sql += String.format("AND kw.[Name] = '%s'\n", escapeSql(name));
					// The COUNT result is cast to Integer, and 0 means this name is not yet stored
					// for the ShiFa.
					Integer selected = (Integer) spring.executeSqlRetObj(sql);

					if (selected.intValue() == 0) {
						//先删除同类型中不支持多选的已选口味
						sql = "DELETE KuoWeiInShiFa\n";
						sql += "FROM KuoWeiInShiFa kwisf\n";
						sql += "INNER JOIN KouWei kw ON kwisf.[Name] = kw.KouWeiName\n";
						sql += "INNER JOIN KouWeiLeiXing kwlx ON kw.LeiXing = kwlx.PID\n";
						sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
						sql += "      AND kwlx.ZhiChiDuoXian <> 1\n";// 不支持多选
						sql += "      AND kwlx.PID IN (SELECT kwlxtmp.PID\n";
						sql += "                       FROM KouWei kwtmp\n";
						sql += "                       INNER JOIN KouWeiLeiXing kwlxtmp ON kwtmp.LeiXing = kwlxtmp.PID\n";
						sql += String.format("                       WHERE kwtmp.KouWeiName = '%s')\n", escapeSql(name));
						spring.executeUpdateSql(sql);

						//添加当前点击的
						sql = "INSERT INTO KuoWeiInShiFa (ShiFa,[Name])\n";
						sql += String.format("VALUES (%d,'%s')", getShiFaPid(), escapeSql(name));
						spring.executeUpdateSql(sql);
					} else {
						// Clicking a name that is already stored removes it, so the button works
						// as a toggle.
						sql = "DELETE FROM KuoWeiInShiFa \n";
						sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
						sql += String.format("AND [Name] = '%s'\n", escapeSql(name));
						spring.executeUpdateSql(sql);
					}

					// Passes the clicked name, while the clear action passes null.
					copyToOtherCaiPing(ShiFaPanel.g_ShowKouWei, name, false);
					return null;
				}

				@Override
				protected void done() {
					reflashCenterPanel();
				}
			}.execute();
		}
	}

	/**
	 * typeBtnBg is the unselected background of type buttons, and itemBtnBg is the unselected
	 * background of KouWei and clear buttons.
	 */
	private static final String	typeBtnBg	= PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	private static final String	itemBtnBg	= PopDlgBase.getImgPath("button_backgroup/", "2r.png");
}
