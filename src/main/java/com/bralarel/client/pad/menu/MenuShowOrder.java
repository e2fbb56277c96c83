/*
 * Shows a four-column cascade of menu data (top-level categories, second-level categories, food
 * pages and foods) and lets the user reorder each column with up and down buttons, saving the new
 * order to the database. Choosing a row in one column starts a SwingWorker that loads the next
 * column by the chosen name or PID. Its done() fills the model and selects row 0, and that
 * selection loads the next column, so one reflash() call runs down all four. The page and food
 * columns keep parallel row lists whose indexes must match their list models, because moves and
 * saves read PIDs by index.
 */
package com.bralarel.client.pad.menu;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FoodPageType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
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

public class MenuShowOrder extends FunctionItemBase {
	/**
	 * Rows of [PageType text, PID Integer] for the pages under the selected second-level category,
	 * in display order; entry i belongs to pageModel row i.
	 */
	private List<Object[]> pageTypePID;

	/**
	 * Rows of [food name, WL_Food PID Integer] in display order, aligned by index with foodModel.
	 */
	private List<Object[]> foodNamePidList;

	private JList level1List;
	private DefaultListModel level1Model;

	private JList level2List;
	private DefaultListModel level2Model;

	private JList pageList;
	private DefaultListModel pageModel;

	private JList foodList;
	private DefaultListModel foodModel;

	public String getQXKey() {
		return "caiPingGianLi";
	}

	/**
	 * Each crt*Panel call creates its model and list, so init must run before reflash or any
	 * loader touches those fields. The four columns together are fixed at 800 wide and sit in the
	 * WEST area.
	 */
	public void init() {
		JPanel p = new JPanel(new GridLayout(1, 4, 5, 5));
		p.add(crtLevelDirPanel());
		p.add(crtLevel2DirPanel());
		p.add(crtPagePanel());
		p.add(crtFoodPanel());
		fixSize(p, new Dimension(800, 0));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(p, BorderLayout.WEST);
	}

	/**
	 * Only the top column is loaded here; the lower columns load through the selection listeners
	 * once the first column gets a selection.
	 */
	public void reflash() {
		reflashLevel1Dir();
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void reflashLevel1Dir() {
		// The query runs off the event thread, while done() runs on it, so all model changes
		// happen on the event thread.
		SwingWorker sw = new SwingWorker<Void, Void>() {
			List<String> level1Info = new ArrayList<String>();

			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT Name\n";
				sql += "FROM WL_FoodSuperType\n";
				sql += "ORDER BY ShowOrder DESC\n";
				sql += "         ,ID ASC\n";

				// There is no try/catch here; if the query throws, done() still runs with the
				// empty initial list and clears every column.
				level1Info = executeSqlRetList(sql);

				return null;
			}

			protected void done() {
				level1Model.removeAllElements();
				for (String dlName : level1Info) {
					level1Model.addElement(dlName);
				}
				// Selecting row 0 fires the level-1 listener, which calls reflashLevel2Dir. An
				// empty list gives no selection event, so the lower columns are cleared directly.
				if (!level1Model.isEmpty()) {
					level1List.getSelectionModel().setSelectionInterval(0, 0);
				}
				else {
					level2Model.removeAllElements();
					level2List.updateUI();

					pageModel.removeAllElements();
					pageList.updateUI();

					foodModel.removeAllElements();
					foodList.updateUI();
				}
				level1List.updateUI();
			}
		};
		sw.execute();
	}

	private void reflashLevel2Dir() {
		// 不操作第一层
		final String level1Name = (String) level1List.getSelectedValue();
		// A null value comes from the selection events fired when the model is cleared; the lower
		// columns then keep their rows until a new selection arrives.
		if (level1Name == null) {
			return;
		}
		SwingWorker sw = new SwingWorker<Void, Void>() {
			List<String> level2Names = new ArrayList<String>();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT level2.Name\n";
					sql += "FROM WL_FoodType level2\n";
					sql += "INNER JOIN WL_FoodSuperType level1 ON level2.FoodSuperType = level1.PID\n";
					// Children are matched to the parent by Name, not PID, so two top-level rows
					// with the same name both contribute their second-level rows.
					sql += String.format("WHERE level1.Name = '%s'\n", escapeSql(level1Name));
					sql += "ORDER BY level2.ShowOrder DESC\n";
					sql += "         ,level2.ID ASC\n";

					level2Names = executeSqlRetList(sql);
				}
				catch (Throwable e) {
					// The failure is only logged; level2Names then stays empty when done() runs.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			protected void done() {
				level2Model.removeAllElements();
				for (String level2Name : level2Names) {
					level2Model.addElement(level2Name);
				}
				// Same cascade step: selecting row 0 loads the pages, otherwise the page and food
				// columns are emptied here.
				if (!level2Model.isEmpty()) {
					level2List.getSelectionModel().setSelectionInterval(0, 0);
				}
				else {
					pageModel.removeAllElements();
					pageList.updateUI();

					foodModel.removeAllElements();
					foodList.updateUI();
				}
				level2List.updateUI();
			}
		};
		sw.execute();
	}

	private void reflashPage() {
		// 不操作第一层 和 第二层
		final String level2Name = (String) level2List.getSelectedValue();
		if (level2Name == null) {
			return;
		}
		SwingWorker sw = new SwingWorker<Void, Void>() {
			List<Object[]> pages = new ArrayList<Object[]>();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT foodPage.PageType, foodPage.PID\n";
					sql += "FROM WL_FoodPage foodPage\n";
					sql += "INNER JOIN WL_FoodType level2 ON foodPage.FoodType = level2.PID\n";
					sql += String.format("WHERE level2.Name = '%s'\n", escapeSql(level2Name));
					sql += "ORDER BY foodPage.ShowOrder DESC\n";
					sql += "         ,foodPage.ID ASC\n";

					pages = executeSqlRetList(sql);
				}
				catch (Throwable e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			protected void done() {
				// pageTypePID is replaced before pageModel is rebuilt so the two stay
				// index-aligned for reflashFood and the page move actions.
				pageTypePID = pages;
				pageModel.removeAllElements();
				for (Object[] typePID : pageTypePID) {
					// The PageType text is turned into the enum constant by name and then into
					// display text using getIwd(). Text that matches no constant makes valueOf
					// throw IllegalArgumentException inside done().
					String typeName = FoodPageType.convertToString(FoodPageType.valueOf((String) typePID[0]),
							getIwd());
					pageModel.addElement(typeName);
				}
				// Selecting row 0 triggers reflashFood through the page listener.
				if (!pageModel.isEmpty()) {
					pageList.getSelectionModel().setSelectionInterval(0, 0);
				}
				else {
					foodModel.removeAllElements();
					foodList.updateUI();
				}
				pageList.updateUI();
			}
		};
		sw.execute();
	}

	/**
	 * This loader reads the selection by index, not by value, because pages are identified by the
	 * PID held in pageTypePID rather than by the shown text.
	 */
	private void reflashFood() {
		int selIndex = pageList.getSelectedIndex();
		// -1 occurs when pageModel is cleared or holds no selection; the food column is emptied at
		// once and no query is sent.
		if (selIndex == -1) {
			foodModel.removeAllElements();
			foodList.updateUI();

			return;
		}
		// The PID is read on the event thread before the worker starts, so a later change to
		// pageTypePID does not affect this query.
		final Integer pid = (Integer) pageTypePID.get(selIndex)[1];
		SwingWorker sw = new SwingWorker<Void, Void>() {
			List<Object[]> foods = new ArrayList<Object[]>();

			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CaiPingName, pageFood.PID\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN WL_Food pageFood ON pageFood.CaiP = cp.PID\n";
					// %d writes the Integer as a bare number, so this filter needs no quoting.
					sql += String.format("WHERE pageFood.FoodPage = %d\n", pid);
					sql += "ORDER BY pageFood.ShowOrder DESC\n";
					sql += "         ,cp.CaiPingID ASC\n";

					foods = executeSqlRetList(sql);
				}
				catch (Throwable e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			protected void done() {
				// foodNamePidList takes the same row order as foodModel, which the food move
				// actions and updateFood depend on.
				foodNamePidList = foods;
				foodModel.removeAllElements();
				for (Object[] cpName : foodNamePidList) {
					foodModel.addElement(cpName[0]);
				}
				if (!foodModel.isEmpty()) {

				}
				foodList.updateUI();
			}
		};
		sw.execute();
	}

	private JPanel crtLevelDirPanel() {
		level1Model = new DefaultListModel();
		level1List = new JList(level1Model);
		level1List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so that a mouse drag reloads the next column only
				// once, when the selection settles.
				if (e.getValueIsAdjusting()) {
					return;
				}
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

	private JPanel crtPagePanel() {
		pageModel = new DefaultListModel();
		pageList = new JList(pageModel);
		pageList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				reflashFood();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("MenuShowOrder.page")));
		panel.add(new JScrollPane(pageList), BorderLayout.CENTER);
		panel.add(crtBtnPanel(new pageMoveUp(), new pageMoveDown()), BorderLayout.EAST);

		return panel;
	}

	/**
	 * The food column has no selection listener because nothing below it needs loading.
	 */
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
	 * Builds a vertical strip with a 32x31 up button and a 32x31 down button, with glue above and
	 * below to center them vertically.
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
	 * Writes the current order of level1Model to WL_FoodSuperType. Each name gets ShowOrder = size
	 * − index, so the rows A, B, C become A=3, B=2, C=1, and the ShowOrder DESC load returns A, B,
	 * C again.
	 */
	private void updateLevel1DirItem() {
		String subSql = "";
		for (int i = 0; i < level1Model.size(); i++) {
			String dlName = escapeSql((String) level1Model.get(i));
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", dlName, level1Model.size() - i);
			}
			else {
				subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", dlName,
						level1Model.size() - i);
			}
		}
		// An empty model yields no derived table to join, so no update is sent.
		if (subSql.equals("")) {
			return;
		}

		String sql = "";
		sql += "UPDATE WL_FoodSuperType\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WL_FoodSuperType level1\n";
		// The UNION ALL rows form an inline table t of name and order; the UPDATE … FROM … INNER
		// JOIN form and the bracketed aliases are SQL Server syntax.
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON level1.Name = t.[Name]\n";
		executeUpdateSql(sql);
	}

	/**
	 * Same numbering as updateLevel1DirItem, applied to WL_FoodType and matched on Name alone. A
	 * same-named second-level row under another top-level category also receives the value.
	 */
	private void updateLevel2DirItem() {
		String subSql = "";
		for (int i = 0; i < level2Model.size(); i++) {
			String xlName = escapeSql((String) level2Model.get(i));
			if (subSql.equals("")) {
				subSql = String.format("SELECT '%s' [Name], %d [ShowOrder]\n", xlName, level2Model.size() - i);
			}
			else {
				subSql += String.format("            UNION ALL SELECT '%s' [Name], %d [ShowOrder]\n", xlName,
						level2Model.size() - i);
			}
		}
		if (subSql.equals("")) {
			return;
		}

		String sql = "";
		sql += "UPDATE WL_FoodType\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WL_FoodType level2\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON level2.Name = t.[Name]\n";

		executeUpdateSql(sql);
	}

	/**
	 * Matches rows by the PIDs in pageTypePID instead of by names. For example, PIDs [7, 4] give
	 * 7→2 and 4→1.
	 */
	private void updatePage() {
		String subSql = "";
		int len = pageTypePID.size();
		for (int i = 0; i < len; i++) {
			Integer pid = (Integer) pageTypePID.get(i)[1];
			if (subSql.equals("")) {
				subSql = String.format("SELECT %d [PID], %d [ShowOrder]\n", pid, len - i);
			}
			else {
				subSql += String.format("            UNION ALL SELECT %d [PID], %d [ShowOrder]\n", pid, len - i);
			}
		}
		if (subSql.equals("")) {
			return;
		}

		String sql = "";
		sql += "UPDATE WL_FoodPage\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WL_FoodPage page\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON page.PID = t.[PID]\n";
		executeUpdateSql(sql);
	}

	/**
	 * Same scheme as updatePage for WL_Food, using the PIDs in foodNamePidList.
	 */
	private void updateFood() {
		String subSql = "";
		int len = foodNamePidList.size();
		for (int i = 0; i < len; i++) {
			Integer pid = (Integer) foodNamePidList.get(i)[1];
			if (subSql.equals("")) {
				subSql = String.format("SELECT %d [PID], %d [ShowOrder]\n", pid, len - i);
			}
			else {
				subSql += String.format("            UNION ALL SELECT %d [PID], %d [ShowOrder]\n", pid, len - i);
			}
		}
		if (subSql.equals("")) {
			return;
		}

		String sql = "";
		sql += "UPDATE WL_Food\n";
		sql += "SET ShowOrder = t.[ShowOrder]\n";
		sql += "FROM WL_Food food\n";
		sql += String.format("INNER JOIN (%s) t \n", subSql);
		sql += "      ON food.PID = t.[PID]\n";
		executeUpdateSql(sql);
	}

	/**
	 * Moves the selected top-level row up one place, then saves the whole column's order.
	 */
	private class level1ItemMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level1List.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The top row has nowhere to move up.
			if (idx == 0) {
				return;
			}

			Object curItem = level1Model.get(idx);
			// Removing and then inserting at idx−1 swaps the row with the one above it. For
			// example, [A, B, C] with B selected becomes [B, A, C].
			level1Model.remove(idx);
			idx--;
			level1Model.add(idx, curItem);

			// Reselecting keeps the moved row highlighted. The resulting selection event makes the
			// listener reload the second column for the same name.
			level1List.getSelectionModel().setSelectionInterval(idx, idx);
			level1List.updateUI();

			// This runs in actionPerformed on the event thread, so the database write happens
			// synchronously with the click.
			updateLevel1DirItem();
		}
	}

	private class level1ItemMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level1List.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The last row has nowhere to move down. This also stops the move when the list holds
			// a single row.
			if (idx >= level1Model.size() - 1) {
				return;
			}

			Object curDl = level1Model.get(idx);
			level1Model.remove(idx);
			idx++;
			level1Model.add(idx, curDl);

			level1List.getSelectionModel().setSelectionInterval(idx, idx);
			level1List.updateUI();

			updateLevel1DirItem();
		}
	}

	/**
	 * Same swap for the second-level column; the reselection reloads the pages for the same name.
	 */
	private class level2ItemMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level2List.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx == 0) {
				return;
			}

			Object curDl = level2Model.get(idx);
			level2Model.remove(idx);
			idx--;
			level2Model.add(idx, curDl);

			level2List.getSelectionModel().setSelectionInterval(idx, idx);
			level2List.updateUI();

			updateLevel2DirItem();
		}
	}

	/**
	 * Mirrors level2ItemMoveUp, moving the row one place down.
	 */
	private class level2ItemMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = level2List.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx >= level2Model.size() - 1) {
				return;
			}

			Object curDl = level2Model.get(idx);
			level2Model.remove(idx);
			idx++;
			level2Model.add(idx, curDl);

			level2List.getSelectionModel().setSelectionInterval(idx, idx);
			level2List.updateUI();

			updateLevel2DirItem();
		}
	}

	private class pageMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = pageList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx == 0) {
				return;
			}

			// The model row and its pageTypePID entry move together at the same index. Otherwise
			// updatePage would assign ShowOrder to the wrong PIDs and reflashFood would query the
			// wrong page.
			Object curPage = pageModel.get(idx);
			Object[] curTypeName = pageTypePID.get(idx);
			pageModel.remove(idx);
			pageTypePID.remove(idx);
			idx--;
			pageModel.add(idx, curPage);
			pageTypePID.add(idx, curTypeName);

			pageList.getSelectionModel().setSelectionInterval(idx, idx);
			pageList.updateUI();

			updatePage();
		}
	}

	/**
	 * Mirrors pageMoveUp one place downward, keeping pageModel and pageTypePID aligned.
	 */
	private class pageMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = pageList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx >= pageModel.size() - 1) {
				return;
			}

			Object curPage = pageModel.get(idx);
			Object[] curTypePID = pageTypePID.get(idx);
			pageModel.remove(idx);
			pageTypePID.remove(idx);
			idx++;
			pageModel.add(idx, curPage);
			pageTypePID.add(idx, curTypePID);

			pageList.getSelectionModel().setSelectionInterval(idx, idx);
			pageList.updateUI();

			updatePage();
		}
	}

	/**
	 * Moves the food row and its PID entry together. foodList has no listener, so reselecting
	 * triggers no reload.
	 */
	private class FoodMoveUp extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = foodList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx == 0) {
				return;
			}

			Object curFood = foodModel.get(idx);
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

	/**
	 * Mirrors FoodMoveUp one place downward, then saves every food's ShowOrder for the page.
	 */
	private class FoodMoveDown extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int idx = foodList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			if (idx >= foodModel.size() - 1) {
				return;
			}

			Object curFood = foodModel.get(idx);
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
