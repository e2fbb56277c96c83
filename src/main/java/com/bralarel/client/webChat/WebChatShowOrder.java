/*
 * Shows three lists side by side (top-level food categories, their sub-categories and the foods in
 * the selected sub-category) and lets the user reorder each list with up and down buttons. Loading
 * cascades through selection: reflash fills the first list in a SwingWorker and selects its first
 * row. That selection fires the listener that loads the second list, whose first-row selection in
 * turn loads the food list. Each move edits the list model in place and then writes a ShowOrder
 * value for every row of that list back to its table, so the next load, which sorts by ShowOrder
 * descending, shows the same order.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 菜品数据等主页面展示顺序
 */
@SuppressWarnings("serial")
public class WebChatShowOrder extends FunctionItemBase {
	public WebChatShowOrder() {
	}

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}
	/**
	 * Rows from the food query, each holding [dish name, WC_Food PID]; entry i matches foodModel
	 * entry i, and the food move actions reorder both together so updateFood sees PIDs in the
	 * displayed order. It stays null until the first food load finishes.
	 */
	private List<Object[]> foodNamePidList;
	private JList level1List;
	private DefaultListModel level1Model;
	private JList level2List;
	private DefaultListModel level2Model;
	private JList foodList;
	private DefaultListModel foodModel;

	public void init() {
		// The three list panels are placed in one row; the width is fixed at 800 and the row is
		// put WEST so it does not stretch with the content panel.
		JPanel p = new JPanel(new GridLayout(1, 4, 5, 5));
		p.add(crtLevelDirPanel());
		p.add(crtLevel2DirPanel());
		p.add(crtFoodPanel());
		fixSize(p, new Dimension(800, 0));
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(p, BorderLayout.WEST);
	}

	@Override
	public void reflash() {
		// Only the first list is reloaded here; the other two follow through the selection
		// listeners once the first list selects its row 0.
		reflashLevel1Dir();
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void reflashLevel1Dir() {
		new SwingWorker<Void, Void>() {
			// Starts as an empty list so done(), which runs on the event thread, has something to
			// iterate when the query throws.
			List<String> level1Info = Collections.emptyList();

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT Name\n";
				sql += "FROM WC_FoodSuperType\n";
				// Highest ShowOrder comes first; rows with equal ShowOrder fall back to ascending
				// ID.
				sql += "ORDER BY ShowOrder DESC\n";
				sql += "         ,ID ASC\n";
				level1Info = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				level1Model.removeAllElements();
				for (String dlName : level1Info) {
					level1Model.addElement(dlName);
				}
				// Selecting row 0 fires the first list's listener, which calls reflashLevel2Dir;
				// with no rows no selection event comes, so the lower lists are cleared here
				// directly.
				if (!level1Model.isEmpty()) {
					level1List.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					level2Model.removeAllElements();
					level2List.updateUI();
					foodModel.removeAllElements();
					foodList.updateUI();
				}
				level1List.updateUI();
			}
		}.execute();
	}

	private void reflashLevel2Dir() {
		// Read on the calling thread before the worker starts; null when nothing is selected, for
		// example while the model is being cleared, and then nothing is loaded.
		final String level1Name = (String) level1List.getSelectedValue();
		if (level1Name == null)
			return;

		new SwingWorker<Void, Void>() {
			List<String> level2Names = Collections.emptyList();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT level2.Name\n";
					sql += "FROM WC_FoodType level2\n";
					// Sub-categories are linked to their parent through FoodSuperType = PID and
					// filtered by the parent's Name.
					sql += "INNER JOIN WC_FoodSuperType level1 ON level2.FoodSuperType = level1.PID\n";
					sql += String.format("WHERE level1.Name = '%s'\n", escapeSql(level1Name));
					sql += "ORDER BY level2.ShowOrder DESC\n";
					sql += "         ,level2.ID ASC\n";

					level2Names = executeSqlRetList(sql);
				} catch (Throwable e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			protected void done() {
				level2Model.removeAllElements();
				for (String level2Name : level2Names) {
					level2Model.addElement(level2Name);
				}
				// Selecting row 0 here fires the second list's listener, which loads the foods for
				// that sub-category.
				if (!level2Model.isEmpty()) {
					level2List.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					foodModel.removeAllElements();
					foodList.updateUI();
				}

				level2List.updateUI();
			}
		}.execute();
	}

	private void reflashPage() {
		final String level2Name = (String) level2List.getSelectedValue();
		if (level2Name == null)
			return;

		new SwingWorker<Void, Void>() {
			// Left null when the query fails; done() then falls back to an empty list.
			List<Object[]> foodRows;

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					// Column 0 is the name shown in the list, column 1 the WC_Food PID that
					// updateFood writes against.
					sql += "SELECT cp.CaiPingName, foodPage.PID\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN WC_Food foodPage ON foodPage.CaiP = cp.PID\n";
					sql += "INNER JOIN WC_FoodType level2 ON foodPage.FoodType = level2.PID\n";
					sql += String.format("WHERE level2.Name = '%s'\n", escapeSql(level2Name));
					sql += "ORDER BY foodPage.ShowOrder DESC\n";
					sql += "         ,cp.CaiPingID ASC\n";

					// done() uses these rows to replace the list that the food move actions and
					// updateFood work on.
					foodRows = executeSqlRetList(sql);
				} catch (Throwable e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			protected void done() {
				// Replaced in done(), on the event thread, which is the same thread the move
				// buttons run on, so the parallel list is not swapped mid-move.
				foodNamePidList = foodRows != null ? foodRows : new ArrayList<Object[]>();
				foodModel.removeAllElements();
				for (Object[] cpName : foodNamePidList) {
					foodModel.addElement(cpName[0]);
				}
				if (!foodModel.isEmpty()) {

				}
				
				foodList.updateUI();
			}
		}.execute();
	}

	private JPanel crtLevelDirPanel() {
		level1Model = new DefaultListModel();
		level1List = new JList(level1Model);
		level1List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events while the selection is still changing are skipped; only the
				// settled selection triggers a reload.
				if (e.getValueIsAdjusting())
					return;
				reflashLevel2Dir();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("MenuShowOrder.level1Dir")));
		panel.add(new JScrollPane(level1List), BorderLayout.CENTER);
		panel.add(crtBtnPanel(new level1ItemMoveUp(), new level1ItemMoveDown()), BorderLayout.EAST);
		return panel;
	}

	private JPanel crtLevel2DirPanel() {
		level2Model = new DefaultListModel();
		level2List = new JList(level2Model);
		level2List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				reflashPage();
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("MenuShowOrder.level2Dir")));
		panel.add(new JScrollPane(level2List), BorderLayout.CENTER);
		panel.add(crtBtnPanel(new level2ItemMoveUp(), new level2ItemMoveDown()), BorderLayout.EAST);
		return panel;
	}

	private JPanel crtFoodPanel() {
		foodModel = new DefaultListModel();
		foodList = new JList(foodModel);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("MenuShowOrder.food")));
		panel.add(new JScrollPane(foodList), BorderLayout.CENTER);
		panel.add(crtBtnPanel(new FoodMoveUp(), new FoodMoveDown()), BorderLayout.EAST);
		return panel;
	}

	/**
	 * Builds the button column beside a list: the given actions are wrapped in fixed-size 32x31
	 * icon buttons, with vertical glue added before and after them.
	 */
	private JPanel crtBtnPanel(AbstractAction upAction, AbstractAction downAction) {
		JButton upBtn = new JButton(upAction);
		upBtn.setIcon(createImageIcon("common/up.gif"));
		fixSize(upBtn, new Dimension(32, 31));
		JButton downBtn = new JButton(downAction);
		downBtn.setIcon(createImageIcon("common/down.gif"));
		fixSize(downBtn, new Dimension(32, 31));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(upBtn);
		pb.addLn(downBtn);
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Writes the current first-list order in one UPDATE: a derived table of (Name, ShowOrder) rows
	 * built with UNION ALL is joined to WC_FoodSuperType by Name. Entry i gets size - i, so for
	 * [A, B, C] the values are A=3, B=2, C=1, and ORDER BY ShowOrder DESC reloads A, B, C.
	 */
	private void updateLevel1DirItem() {
		String dlName;
		String subSql = "";
		for (int i = 0; i < level1Model.size(); i++) {
			dlName = escapeSql((String) level1Model.get(i));
			// The first row starts the derived table; every later row is appended with a UNION ALL
			// prefix.
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", dlName, level1Model.size() - i);
			} else {
				subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n",
						dlName,
						level1Model.size() - i);
			}
		}

		// An empty model produces no rows, so no statement is sent.
		if (subSql.equals(""))
			return;
		String sql = "";
		sql += "UPDATE WC_FoodSuperType\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WC_FoodSuperType level1\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON level1.Name = t.[Name]\n";
		executeUpdateSql(sql);
	}

	/**
	 * Same numbering as the first-list update, applied to WC_FoodType; rows are matched by Name
	 * only, as in the first-list update.
	 */
	private void updateLevel2DirItem() {
		String xlName;
		String subSql = "";
		for (int i = 0; i < level2Model.size(); i++) {
			xlName = escapeSql((String) level2Model.get(i));
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", xlName, level2Model.size() - i);
			} else {
				subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n",
						xlName,
						level2Model.size() - i);
			}
		}

		if (subSql.equals(""))
			return;
		String sql = "";
		sql += "UPDATE WC_FoodType\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WC_FoodType level2\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON level2.Name = t.[Name]\n";
		executeUpdateSql(sql);
	}

	/**
	 * Same scheme as the category updates but joined on WC_Food PID; the values are integers, so
	 * no quote escaping is needed. It relies on foodNamePidList being loaded and aligned with
	 * foodModel.
	 */
	private void updateFood() {
		Integer pid;
		String subSql = "";
		int len = foodNamePidList.size();
		for (int i = 0; i < len; i++) {
			// The cast requires the PID column to come back from executeSqlRetList as an Integer.
			pid = (Integer) foodNamePidList.get(i)[1];
			if (subSql.equals("")) {
				subSql = String.format("SELECT %d [PID], %d [ShowOrder]\n", pid, len - i);
			} else {
				subSql += String.format("            UNION ALL SELECT %d [PID], %d [ShowOrder]\n",
						pid,
						len - i);
			}
		}

		if (subSql.equals(""))
			return;
		String sql = "";
		sql += "UPDATE WC_Food\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WC_Food food\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON food.PID = t.[PID]\n";
		executeUpdateSql(sql);
	}

	@SuppressWarnings("serial")
	private class level1ItemMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// -1 means nothing is selected and 0 means the item is already at the top; both leave
			// the list untouched.
			int idx = level1List.getSelectedIndex();
			if (idx == -1)
				return;
			if (idx == 0)
				return;
			Object curItem = level1Model.get(idx);
			level1Model.remove(idx);
			idx--;
			// Removes the item and reinserts it one position earlier, then reselects it so another
			// click keeps moving the same item.
			level1Model.add(idx, curItem);
			level1List.getSelectionModel().setSelectionInterval(idx, idx);
			level1List.updateUI();
			// The whole list is renumbered and rewritten after each move, not just the two swapped
			// rows.
			updateLevel1DirItem();
		}
	}

	@SuppressWarnings("serial")
	private class level1ItemMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level1List.getSelectedIndex();
			if (idx == -1)
				return;
			// The last row, or a single-row list, cannot move down.
			if (idx >= level1Model.size() - 1)
				return;

			// Same swap as moving up but one position later; e.g. selected index 1 in [A, B, C]
			// gives [A, C, B] with index 2 selected.
			Object curDl = level1Model.get(idx);
			level1Model.remove(idx);
			idx++;
			level1Model.add(idx, curDl);
			level1List.getSelectionModel().setSelectionInterval(idx, idx);
			level1List.updateUI();
			updateLevel1DirItem();
		}
	}

	@SuppressWarnings("serial")
	private class level2ItemMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level2List.getSelectedIndex();
			if (idx == -1)
				return;
			if (idx == 0)
				return;
			// Same steps as the first-list move up, on the second list and its table.
			Object curDl = level2Model.get(idx);
			level2Model.remove(idx);
			idx--;
			level2Model.add(idx, curDl);
			level2List.getSelectionModel().setSelectionInterval(idx, idx);
			level2List.updateUI();
			updateLevel2DirItem();
		}
	}

	@SuppressWarnings("serial")
	private class level2ItemMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level2List.getSelectedIndex();
			if (idx == -1)
				return;
			if (idx >= level2Model.size() - 1)
				return;
			// Same steps as the first-list move down, on the second list and its table.
			Object curDl = level2Model.get(idx);
			level2Model.remove(idx);
			idx++;
			level2Model.add(idx, curDl);
			level2List.getSelectionModel().setSelectionInterval(idx, idx);
			level2List.updateUI();
			updateLevel2DirItem();
		}
	}

	@SuppressWarnings("serial")
	private class FoodMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = foodList.getSelectedIndex();
			if (idx == -1)
				return;
			if (idx == 0)
				return;

			Object curFood = foodModel.get(idx);
			// The parallel name/PID row is moved the same way as the visible entry so the indices
			// stay aligned for updateFood.
			Object[] curNamePid = foodNamePidList.get(idx);
			foodModel.remove(idx);
			foodNamePidList.remove(idx);
			idx--;
			foodModel.add(idx, curFood);
			foodNamePidList.add(idx, curNamePid);
			foodList.getSelectionModel().setSelectionInterval(idx, idx);
			foodList.updateUI();
			updateFood();
		}
	}

	@SuppressWarnings("serial")
	private class FoodMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = foodList.getSelectedIndex();
			if (idx == -1)
				return;
			if (idx >= foodModel.size() - 1)
				return;

			Object curFood = foodModel.get(idx);
			// As in FoodMoveUp, the parallel row moves with the visible entry; a mismatch would
			// write ShowOrder values to the wrong PIDs.
			Object[] curNamePid = foodNamePidList.get(idx);
			foodModel.remove(idx);
			foodNamePidList.remove(idx);
			idx++;
			foodModel.add(idx, curFood);
			foodNamePidList.add(idx, curNamePid);
			foodList.getSelectionModel().setSelectionInterval(idx, idx);
			foodList.updateUI();
			updateFood();
		}
	}
}
