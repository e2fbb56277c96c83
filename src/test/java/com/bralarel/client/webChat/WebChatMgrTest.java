package com.bralarel.client.webChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.pad.PadMgrTest;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import standin.OutsideServers;

/**
 * The WeChat module's jobs, each taken from the module's own button: the data sync to the BST
 * platform (its stand-in, started here, hears it), the WeChat food types imported from the dish
 * categories with their dishes, and hiding a dish from dine-in orders.
 */
public class WebChatMgrTest {
	private static WebChatMgr module;
	private final SpringContextAdapter spring = SpringContextAdapter.getInstance();

	@Before
	public void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		if (module == null) {
			Screens.answerAll();
			module = new WebChatMgr();
			SwingUtilities.invokeAndWait(module::init);
		}
	}

	/** The partial sync sends the table list (the seeded tables) to the BST platform the setting names. */
	@Test
	public void dataSyncSendsTheTablesToBst() throws Exception {
		HttpServer bst = OutsideServers.start("bst", 0);
		List<String> received = new CopyOnWriteArrayList<String>();
		Constructor<?> standin = Class.forName("standin.OutsideServers$Bst").getDeclaredConstructor();
		standin.setAccessible(true);
		HttpHandler answer = (HttpHandler) standin.newInstance();
		bst.removeContext("/");
		bst.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			received.add(ex.getRequestURI().getPath() + " " + URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
			ex.setStreams(new ByteArrayInputStream(body), null);
			answer.handle(ex);
		});
		try {
			spring.executeUpdateSql("UPDATE QuanJuCanShu SET StrVal = ? WHERE [Name] = 'bst_ServerUrl'",
					"http://127.0.0.1:" + bst.getAddress().getPort());
			spring.executeUpdateSql("INSERT INTO QuanJuCanShu ([Name], StrVal) VALUES ('bst_msid', 'M1'), ('bst_ApiKey', 'K1')");
			QJCSInMemManager.getInstance().rmvPara(QJCSManager.bst_ServerUrl);
			FunctionItemBase screen = Screens.open(module, WebChatDataSync.class);
			SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(screen), "DispatchPartData").doClick());
			Screens.waitFor(() -> received.stream().anyMatch(r -> r.startsWith("/Api/do_init_tables")));
			String tables = received.stream().filter(r -> r.startsWith("/Api/do_init_tables")).findFirst().orElse("");
			assertTrue(tables, tables.contains("\"uid\":\"101\"") && tables.contains("\"uid\":\"102\""));
		} finally {
			bst.stop(0);
		}
	}

	/** The second-level types come from the dish subcategories, and the subcategory's dishes join them. */
	@Test
	public void foodTypesAndTheirDishesAreImported() throws Exception {
		FunctionItemBase superTypes = Screens.open(module, WCFoodSuperType.class);
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(superTypes), "Import").doClick());
		FunctionItemBase types = Screens.open(module, WCFoodType.class);
		SwingUtilities.invokeAndWait(() -> {
			Screens.actionButton(Screens.panel(types), "ImportXl").doClick();
			Screens.actionButton(Screens.panel(types), "ImportCp").doClick();
		});
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM WC_Food f INNER JOIN WC_FoodType t ON f.FoodType = t.PID"
				+ " WHERE t.Name = '炒菜'")).intValue());
	}

	/** Past nine first-level types the import numbers on in letters: after "A" comes "B", not a second "1". */
	@Test
	public void foodSuperTypeImportNumbersOnPastA() throws Exception {
		spring.executeUpdateSql("UPDATE WC_FoodSuperType SET Name = '热菜#' WHERE Name = '热菜'");
		spring.executeUpdateSql("INSERT INTO WC_FoodSuperType ([ID], [Name]) VALUES ('A', 'T56')");
		try {
			FunctionItemBase superTypes = Screens.open(module, WCFoodSuperType.class);
			SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(superTypes), "Import").doClick());
			assertEquals("B", spring.executeSqlRetObj("SELECT [ID] FROM WC_FoodSuperType WHERE Name = '热菜'"));
		} finally {
			spring.executeUpdateSql("DELETE FROM WC_FoodSuperType WHERE Name IN ('热菜', 'T56')");
			spring.executeUpdateSql("UPDATE WC_FoodSuperType SET Name = '热菜' WHERE Name = '热菜#'");
		}
	}

	/** A dish ticked on the dine-in list is hidden from WeChat dine-in orders. */
	@Test
	public void tickedDishIsHiddenFromDineIn() throws Exception {
		PadMgrTest.tickFirstDishAndSave(Screens.panel(Screens.open(module, TangShiWaiMai.class)), 0);
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM CaiPing WHERE HideInWXTS = 1")).intValue());
	}
}
