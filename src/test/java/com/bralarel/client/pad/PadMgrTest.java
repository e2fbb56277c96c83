/*
 * Runs the pad menu module's screens against the test database. A single PadMgr is built once and
 * kept in a static field for every test of the class. Each test opens a screen with Screens.open,
 * presses its action buttons by name on the event thread and checks the result with SQL.
 * tickFirstDishAndSave is public and static, so other test classes reuse it on their own dish-flag
 * lists.
 */
package com.bralarel.client.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.menu.DspWL_FoodPage;
import com.bralarel.client.pad.menu.DspWL_FoodSuperType;
import com.bralarel.client.pad.menu.DspWL_FoodType;
import com.bralarel.client.pad.menu.MenuShowOrder;
import com.bralarel.framework.beans.FoodPageType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeNode;

/**
 * The pad menu module's jobs, each taken from the module's own button: the menu's food types
 * imported from the dish categories, and the recommended flags of the dishes.
 */
public class PadMgrTest {
	/**
	 * Shared by all tests so the module is initialised only once. Its screens and their state
	 * carry over from one test to the next.
	 */
	private static PadMgr module;
	private final SpringContextAdapter spring = SpringContextAdapter.getInstance();

	@Before
	public void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		// Screens.answerAll is set up only on the first run, before the module exists. Staff 0000
		// becomes the current user before every test.
		if (module == null) Screens.answerAll();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		if (module == null) {
			module = new PadMgr();
			// init builds Swing components, so it runs on the event thread and the test thread
			// waits until it finishes.
			SwingUtilities.invokeAndWait(module::init);
		}
	}

	/** The first-level types come from the dish categories, the second-level ones from their subcategories. */
	@Test
	public void foodTypesAreImportedFromTheDishCategories() throws Exception {
		FunctionItemBase superTypes = Screens.open(module, DspWL_FoodSuperType.class);
		// The first-level import runs before the second-level one. The assertion joins each
		// second-level type to its first-level type, so both must exist.
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(superTypes), "Import").doClick());
		FunctionItemBase types = Screens.open(module, DspWL_FoodType.class);
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(types), "Import").doClick());
		// Expects the joined rows to form exactly one string: the first-level name, the
		// second-level name and ID 11. A second row would make the joined text longer.
		assertEquals("热菜 炒菜 11", String.join(" ", spring.executeSqlRetList("SELECT CONCAT(st.Name, ' ', t.Name, ' ', t.ID)"
				+ " FROM WL_FoodType t INNER JOIN WL_FoodSuperType st ON t.FoodSuperType = st.PID")));
	}

	/** A dish ticked on the recommended list is saved as recommended. */
	@Test
	public void tickedDishIsRecommended() throws Exception {
		// Index 0 picks the first dish-flag list on the recommendation screen.
		tickFirstDishAndSave(Screens.panel(Screens.open(module, TuiJianSheZhi.class)), 0);
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM CaiPing WHERE TuiJian = 1")).intValue());
	}

	/** Moving the last first-level type up on the show-order screen stores it before the one it passed. */
	@Test
	public void showOrderMovesAFirstLevelTypeUp() throws Exception {
		// Both new first-level types start with ShowOrder 0, so the assertion holds only if the
		// move writes different values for them.
		spring.executeUpdateSql("INSERT INTO WL_FoodSuperType (ID, Name, ShowOrder) VALUES ('8', 'drinks', 0), ('9', 'desserts', 0)");
		FunctionItemBase screen = Screens.open(module, MenuShowOrder.class);
		JList<?> types = Screens.field(screen, "level1List");
		// Waiting for at least two entries makes sure the last entry has a neighbour above it to
		// pass.
		Screens.waitFor(() -> types.getModel().getSize() >= 2);
		int last = types.getModel().getSize() - 1;
		// The list elements are later passed as the Name parameter of the SQL query, so the
		// entries are expected to be the type names.
		Object moved = types.getModel().getElementAt(last), passed = types.getModel().getElementAt(last - 1);
		SwingUtilities.invokeAndWait(() -> {
			types.setSelectedIndex(last);
			Screens.actionButton(Screens.panel(screen), "level1ItemMoveUp").doClick();
		});
		String order = "SELECT ShowOrder FROM WL_FoodSuperType WHERE Name = ?";
		// The test takes a larger ShowOrder to mean an earlier place in the list.
		assertTrue(((Number) spring.executeSqlRetObj(order, moved)).intValue() > ((Number) spring.executeSqlRetObj(order, passed)).intValue());
	}

	/** A video picked in the video screen's chooser is stored with its name and bytes. */
	@Test
	public void pickedVideoIsUploaded() throws Exception {
		// The file sits in its own temp directory, so it keeps the exact name intro.mp4 that the
		// query looks for.
		File video = new File(Files.createTempDirectory("video").toFile(), "intro.mp4");
		Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		FunctionItemBase screen = Screens.open(module, VideoUpload.class);
		// The chooser handler is registered before the add button is pressed. It selects the file
		// and approves the selection as a user would.
		Screens.onDialog(JDialog.class, d -> !Screens.find(d, JFileChooser.class).isEmpty(), d -> {
			JFileChooser chooser = Screens.find(d, JFileChooser.class).get(0);
			chooser.setSelectedFiles(new File[] { video });
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(screen), "AddImgAction").doClick());
		String sql = "SELECT COUNT(*) FROM MN_Video WHERE Name = 'intro.mp4'";
		// The count is polled until a row appears and is then asserted to be exactly one.
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj(sql)).intValue() > 0);
		assertEquals(1, ((Number) spring.executeSqlRetObj(sql)).intValue());
	}

	/** A page added under a food type, with the dishes of a category moved onto it, is stored with them in the list's order; a dish moved down is stored below. */
	@Test
	public void pageIsAddedWithItsDishes() throws Exception {
		// Imports the first-level and then the second-level types, so the page screen's tree has
		// food types to select.
		for (Class<?> types : new Class<?>[] { DspWL_FoodSuperType.class, DspWL_FoodType.class }) {
			FunctionItemBase importer = Screens.open(module, types);
			SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(importer), "Import").doClick());
		}
		FunctionItemBase screen = Screens.open(module, DspWL_FoodPage.class);
		JTree tree = Screens.field(screen, "parentTree");
		SwingUtilities.invokeAndWait(() -> {
			// Walks the tree depth first and selects each level-2 node in turn. The last
			// second-level node found stays selected as the parent of the new page.
			for (DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot(); n != null; n = n.getNextNode()) {
				if (n.getLevel() == 2) tree.setSelectionPath(new TreePath(n.getPath()));
			}
		});
		// Registered before ActionForAdd is clicked. It fills ID, Name and PageType, then presses
		// the button labelled (F3).
		Screens.onDialog(AddBeanBaseDlg.class, d -> {
			d.getAttrPanel().getParaByName("ID").setValue("P1");
			d.getAttrPanel().getParaByName("Name").setValue("hot page");
			d.getAttrPanel().getParaByName("PageType").setValue(FoodPageType.SG);
			Screens.click(d.getContentPane(), "(F3)");
		});
		// invokeLater lets the test thread go on to the checks below while the dialog is open.
		SwingUtilities.invokeLater(() -> Screens.actionButton(Screens.panel(screen), "ActionForAdd").doClick());
		Object pane = Screens.field(screen, "curPageFoodsPane");
		JComboBox<?> category = Screens.field(pane, "cpdlCombox");
		// The test waits for more than one category in the box before choosing one by name.
		Screens.waitFor(() -> category.getItemCount() > 1);
		SwingUtilities.invokeAndWait(() -> category.setSelectedItem("热菜"));
		JList<?> dishes = Screens.field(pane, "kxcpList");
		// Exactly two dishes are expected in the chosen category. Both are selected and moved onto
		// the page together.
		Screens.waitFor(() -> dishes.getModel().getSize() == 2);
		SwingUtilities.invokeAndWait(() -> {
			dishes.setSelectionInterval(0, 1);
			Screens.actionButton((Container) pane, "RightToLeftAction").doClick();
		});
		// Rows come in falling ShowOrder, so the two moved dishes read with orders 2 then 1.
		String stored = "SELECT CONCAT(c.CaiPingName, ' ', f.ShowOrder) FROM WL_Food f INNER JOIN CaiPing c ON f.CaiP = c.PID ORDER BY f.ShowOrder DESC";
		// Joins the single stored page to its food type and appends the dish list. Page fields,
		// type and dish order are checked in one string.
		assertEquals("P1 hot page SG 炒菜: 宫保鸡丁 2, 米饭 1", spring.executeSqlRetObj("SELECT CONCAT(p.ID, ' ', p.Name, ' ', p.PageType, ' ', t.Name)"
				+ " FROM WL_FoodPage p INNER JOIN WL_FoodType t ON p.FoodType = t.PID") + ": " + String.join(", ", spring.executeSqlRetList(stored)));
		JList<?> onPage = Screens.field(pane, "yjcpList");
		SwingUtilities.invokeAndWait(() -> {
			// Moving the first dish down swaps the two ShowOrder values, so the same query returns
			// the dishes in the opposite order.
			onPage.setSelectedIndex(0);
			Screens.actionButton((Container) pane, "DownAction").doClick();
		});
		assertEquals("米饭 2, 宫保鸡丁 1", String.join(", ", spring.executeSqlRetList(stored)));
	}

	/** Ticks the first dish of the screen's n-th dish-flag list and saves the list. */
	public static void tickFirstDishAndSave(Container panel, int n) throws Exception {
		// Counts only panels whose class simple name is SubPanel, in the order Screens.find
		// returns them, and keeps the n-th. If fewer than n + 1 exist, list stays null.
		JPanel list = null;
		int i = 0;
		for (JPanel p : Screens.find(panel, JPanel.class)) {
			if (p.getClass().getSimpleName().equals("SubPanel") && i++ == n) list = p;
		}
		// foodTreeNodes is read by field name, and the test waits until it holds at least one
		// node.
		List<TriStateTreeNode> dishes = Screens.field(list, "foodTreeNodes");
		Screens.waitFor(() -> !dishes.isEmpty());
		// A lambda may capture only effectively final variables, and list is reassigned in the
		// loop, so it is copied into a variable that is never reassigned.
		JPanel found = list;
		SwingUtilities.invokeAndWait(() -> {
			// The tick and the save run in one event-thread task, so the save sees the new state.
			dishes.get(0).setState(TriState.SELECTED);
			Screens.actionButton(found, "SaveMultUnitShowSet").doClick();
		});
	}
}
