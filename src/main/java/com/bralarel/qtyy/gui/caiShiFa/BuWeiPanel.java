/*
 * Shows a grid of buttons, one for each distinct name in CaiPingXingZhuang rows that apply to the
 * dish of the current CaiShiFa record, plus a clear button, and lets the user toggle which names
 * are stored in BuWeiInShiFa for that record. rebulidBuWeiPanel runs the lookup query on a
 * SwingWorker and rebuilds the buttons in done(), after which reflashBuWeiPanel reads BuWeiInShiFa
 * and marks the stored names. Each button action writes in the background, calls
 * copyToOtherCaiPing, then re-marks. searchShiFa switches to a split layout with a text field that
 * filters the names, and FanHui restores the full grid.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.InputPane;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BuWeiPanel extends ShiFaSubPanelBase {
	/**
	 * One paging button grid serves both layouts; only its row and column counts and its parent
	 * container change between them.
	 */
	private PanelCanBeTurnedForBtn buWeiPanel;

	@Override
	public void initComponents() {
		// Starts at 6 rows by 6 columns, the same size FanHui restores.
		buWeiPanel = new PanelCanBeTurnedForBtn(6, 6);
		DianCaiDlg dlg = this.getDianCaiDlg();
		buWeiPanel.setBackBtnPara(dlg.getActionToShowCaiPing(), dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
		buWeiPanel.reflash();

		this.setLayout(new BorderLayout());
		this.add(buWeiPanel.getBtnPanel(), BorderLayout.CENTER);
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	}

	@Override
	public void reflash() {
		// Runs FanHui directly with a null event, which resets the layout and reloads the
		// unfiltered list.
		new FanHui().actionPerformed(null);
	}

	@Override
	public void setBackAction(AbstractAction backAction) {
		buWeiPanel.setBackBtnPara(backAction, this.getDianCaiDlg().getFontInBtn(), PopDlgBase.UP_FORWORD);
	}

	@Override
	public void searchShiFa(ActionEvent event) {
		// The same button panel is taken out of the BorderLayout and placed into a grid bag layout
		// above the input pane.
		this.removeAll();
		this.updateUI();

		InputPane inPane = new InputPane(this.getDianCaiDlg());
		addDocListener(inPane.getInputField());
		// Hiding the input pane runs FanHui, returning to the full-size grid without a filter.
		inPane.setHideAction(new FanHui());

		GridBagLayoutEx gx = new GridBagLayoutEx(6, 1, new Insets(0, 0, 0, 5));
		gx.addComponent(buWeiPanel.getBtnPanel(), 0, 0, 1, 2);
		gx.addComponent(inPane, 0, 2, 1, 4);
		gx.doLayout(this);

		// The grid shrinks to 2 rows so that it fits above the input pane.
		buWeiPanel.setRowNum(2);
		buWeiPanel.setColNum(6);
		buWeiPanel.reflash();

		// An empty filter appends nothing to the query, so the search view starts with the full
		// list, the same as a null filter.
		rebulidBuWeiPanel("");
	}

	class FanHui extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Restores the 6 by 6 size that searchShiFa reduced, before the panel is put back in
			// the center.
			buWeiPanel.setRowNum(6);
			buWeiPanel.setColNum(6);
			buWeiPanel.setBackBtnPara(getDianCaiDlg().getActionToShowCaiPing(), getDianCaiDlg().getFontInBtn(),
					PopDlgBase.UP_FORWORD);

			BuWeiPanel.this.removeAll();
			BuWeiPanel.this.updateUI();
			BuWeiPanel.this.setLayout(new BorderLayout());
			BuWeiPanel.this.add(buWeiPanel.getBtnPanel(), BorderLayout.CENTER);
			buWeiPanel.reflash();

			rebulidBuWeiPanel();
		}
	}

	private void addDocListener(JTextField txtField) {
		// Each insert, remove or attribute change in the field starts a new background query with
		// the current text.
		txtField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent event) {
				BuWeiPanel.this.rebulidBuWeiPanel(this.getWhereSql(txtField.getText()));
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				BuWeiPanel.this.rebulidBuWeiPanel(this.getWhereSql(txtField.getText()));
			}

			@Override
			public void changedUpdate(DocumentEvent event) {
				BuWeiPanel.this.rebulidBuWeiPanel(this.getWhereSql(txtField.getText()));
			}

			private String getWhereSql(String value) {
				String sql = "";
				// %% in the format yields a literal percent sign, so typing ab gives AND
				// bw.CaiPingXingZhuangName LIKE '%ab%' followed by a newline.
				sql += String.format("AND bw.CaiPingXingZhuangName LIKE '%%%s%%'\n", escapeSql(value));
				return sql;
			}
		});
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void rebulidBuWeiPanel(String whereSql) {
		new SwingWorker<Void, Void>() {
			// LinkedHashMap keeps the query's row order, which becomes the button order.
			Map<String, Integer> bwNames = new LinkedHashMap<>();

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "\n";
				sql += "SELECT bw.CaiPingXingZhuangName,bw.Pid\n";
				sql += "FROM CaiShiFa csf\n";
				sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
				sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				// A shape row matches when it is tied to this dish, to its subcategory or to its
				// category, or when it is tied to none of them.
				sql += "LEFT JOIN CaiPingXingZhuang bw ON bw.Cai = cp.PID \n";
				sql += "                                  OR bw.XiaoLei = xl.PID\n";
				sql += "                                  OR bw.DaiLei = dl.PID\n";
				sql += "                                  OR (bw.Cai IS NULL \n";
				sql += "                                      AND bw.XiaoLei IS NULL \n";
				sql += "                                      AND bw.DaiLei IS NULL)\n";
				sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());

				if (whereSql != null) {
					sql += whereSql;
				}

				// In SQL Server NULLs sort lowest, so the DESC keys put rows with a dish value
				// first, then subcategory rows, then category rows, and global rows last.
				sql += "ORDER BY bw.Cai DESC,bw.XiaoLei DESC,bw.DaiLei DESC,bw.PID ASC\n";
				List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);
				for (Object[] row : data) {
					// A name found at several scopes keeps its first position in the map and the
					// Pid of its first, most specific row.
					if (!bwNames.containsKey((String) row[0])) {
						bwNames.put((String) row[0], (Integer) row[1]);
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// The clear button is always the first button, ahead of the names.
				buWeiPanel.removeAllBtn();
				ButtonWrapper btn = new ButtonWrapper(new ClearAction());
				btn.setFont(getDianCaiDlg().getFontInBtn());
				buWeiPanel.addBtn(btn);

				for (String name : bwNames.keySet()) {
					btn = new ButtonWrapper(new BuWeiAction(name, bwNames.get(name)));
					btn.setFont(getDianCaiDlg().getFontInBtn());
					buWeiPanel.addBtn(btn);
				}

				reflashBuWeiPanel();
				buWeiPanel.reflash();
				BuWeiPanel.this.updateUI();

				// The arrows default to the dish dialog's buttons, but when a DspDanDlg is present
				// its SY and XY buttons take the grid's paging actions instead.
				ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
				ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();

				if (BuWeiPanel.this.getDspDanDlg() != null) {
					upBtn = BuWeiPanel.this.getDspDanDlg().getBtnSY();
					downBtn = BuWeiPanel.this.getDspDanDlg().getBtnXY();
				}

				upBtn.setAction(buWeiPanel.getUpAction());
				downBtn.setAction(buWeiPanel.getDownAction());

				reflashBuWeiPanel();
			}
		}.execute();
	}

	private void rebulidBuWeiPanel() {
		rebulidBuWeiPanel(null);
	}

	/**
	 * Runs its query on the calling thread and is called from done() methods, so it runs on the
	 * event thread. Each button is first reset to itemBtnBg, then marked if its name is stored,
	 * matched by exact name. The clear button is marked only when nothing is stored.
	 */
	private void reflashBuWeiPanel() {
		String sql = "\n";
		sql += "SELECT bw.Name\n";
		sql += "FROM BuWeiInShiFa bw\n";
		sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
		sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());
		List<String> bwNames = SpringContextAdapter.getInstance().executeSqlRetList(sql);

		for (int i = 0; i < buWeiPanel.getBtnNum(); i++) {
			ButtonWrapper btn = buWeiPanel.getBtnAt(i);
			btn.setBackgroundImage(itemBtnBg);

			Action action = btn.getAction();
			if (action instanceof ClearAction) {
				if (bwNames.isEmpty()) {
					btn.isSelected("MAIN_SCOPE");
				} else {
					btn.setBackgroundImage(itemBtnBg);
				}
			} else if (action instanceof BuWeiAction) {
				BuWeiAction bwAction = (BuWeiAction) action;
				if (bwNames.contains(bwAction.name)) {
					btn.isSelected("MAIN_SCOPE");
				} else {
					btn.setBackgroundImage(itemBtnBg);
				}
			}
		}
	}

	/**
	 * Removes every stored name for this record.
	 */
	private class ClearAction extends AbstractAction {

		public ClearAction() {
			super(BuWeiPanel.this.getStr("DianCaiDlg.qingChu"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					String sql = "\n";
					sql += "DELETE FROM BuWeiInShiFa \n";
					sql += String.format("WHERE ShiFa = %d", getShiFaPid());
					SpringContextAdapter.getInstance().executeUpdateSql(sql);
					// A null name is passed for the clear case, where a single name is passed on a
					// toggle.
					copyToOtherCaiPing(ShiFaPanel.g_ShowBuWei, null, false);
					return null;
				}

				@Override
				protected void done() {
					reflashBuWeiPanel();
				}
			}.execute();
		}
	}

	/**
	 * Holds the name shown on the button and the Pid of its first, most specific matching row,
	 * which the insert copies from.
	 */
	private class BuWeiAction extends AbstractAction {
		String name;
		Integer pid;

		public BuWeiAction(String name, Integer pid) {
			super(name);
			this.name = name;
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					SpringContextAdapter spring = SpringContextAdapter.getInstance();

					String sql = "\n";
					sql += "SELECT COUNT(1)\n";
					sql += "FROM BuWeiInShiFa \n";
					sql += String.format("WHERE ShiFa = %d", getShiFaPid());
					sql += String.format("      AND [Name] = '%s'", escapeSql(name));

					// Toggles the name: a count of 0 inserts it, and any other count deletes every
					// row with that name for this record.
					Integer selected = (Integer) spring.executeSqlRetObj(sql);
					if (selected == 0) {
						sql = "INSERT INTO BuWeiInShiFa \n";
						sql += "            (ShiFa\n";
						sql += "            ,[Name]\n";
						sql += "            ,ChuPingBuMen)\n";
						sql += String.format("SELECT %d\n", getShiFaPid());
						sql += "       ,bw.CaiPingXingZhuangName\n";
						sql += "       ,cpbm.Name       \n";
						sql += "FROM CaiPingXingZhuang bw\n";
						// The LEFT JOIN keeps the insert working when the shape has no matching
						// department, in which case ChuPingBuMen is stored as NULL.
						sql += "LEFT JOIN Prn_Department cpbm ON bw.ChuPingBuMen = cpbm.PID\n";
						sql += String.format("WHERE bw.PID = %d\n", pid);
						spring.executeUpdateSql(sql);
					} else {
						sql = "DELETE FROM BuWeiInShiFa \n";
						sql += String.format("WHERE ShiFa = %d", getShiFaPid());
						sql += String.format("      AND [Name] = '%s'", escapeSql(name));
						spring.executeUpdateSql(sql);
					}

					copyToOtherCaiPing(ShiFaPanel.g_ShowBuWei, BuWeiAction.this.name, false);
					return null;
				}

				@Override
				protected void done() {
					// Re-marks the buttons from the database after the write, rather than flipping
					// only the pressed button.
					reflashBuWeiPanel();
				}
			}.execute();
		}
	}

	/**
	 * Applied to every button before marking, so a name that is no longer stored loses its mark.
	 */
	private static final String itemBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
}
