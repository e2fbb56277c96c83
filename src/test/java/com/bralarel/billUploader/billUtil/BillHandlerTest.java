/*
 * Tests the bill uploader's upload step and its user group screen against the shared test
 * database. The upload test reads the H2 TCP port from the session factory, copies the local
 * schema into a database named remote, and writes the remote address and this shop into the
 * program's settings through DbUtil. It then seeds one bill settled two minutes ago and calls the
 * private upgXfd once by reflection. Finally it checks the remote copy through a join of bill,
 * dish and payment, and the local Upload flag. The screen test builds the uploader's Spring
 * context without its windows and adds a group through the add dialog.
 */
package com.bralarel.billUploader.billUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.billUploader.DBUtil.DbUtil;
import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.junit.Assume;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * The bill uploader copies a bill settled over a minute ago, with its dishes and payments, to the
 * remote database (here a second database on the same SQL Server stand-in, set as the program's
 * settings in QuanJuCanShu) stamped with this shop, and marks it uploaded. Its user group screen, in
 * its own Spring context, shows the add button in its window and adds a group.
 */
public class BillHandlerTest {

	@Test
	public void uploadsASettledBillToTheRemoteDatabase() throws Exception {
		// Starts the shared database and the back-office context once per JVM;
		// SpringContextAdapter serves them afterwards.
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Session session = spring.getSessionFactory().openSession();
		String port = session.connection().getMetaData().getURL().replaceFirst("^jdbc:h2:tcp://[^:]+:(\\d+)/.*$", "$1");
		// The session is needed only for the URL, so it is closed at once.
		session.close();
		String h2 = "jdbc:h2:tcp://localhost:" + port + "/%s;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
				+ ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";

		// the remote database: the same tables, no rows
		List<String> schema = new ArrayList<String>();
		// The whole schema is read into the list and the local connection closed before the remote
		// one opens.
		Connection local = DriverManager.getConnection(String.format(h2, "bralarel"), "sa", "sa");
		ResultSet rs = local.createStatement().executeQuery("SCRIPT NODATA");
		while (rs.next()) {
			schema.add(rs.getString(1));
		}
		local.close();
		Connection remote = DriverManager.getConnection(String.format(h2, "remote"), "sa", "sa");
		Statement st = remote.createStatement();
		for (String sql : schema) {
			st.execute(sql);
		}

		// The upload reads these seven settings to reach the remote database and to stamp bills.
		// The shop ID and name end up in the remote row's ShopID and ShopName, as the final query
		// checks.
		DbUtil.setParaValue(DbUtil.g_localShopID, "S07");
		DbUtil.setParaValue(DbUtil.g_localShopName, "Harbour");
		DbUtil.setParaValue(DbUtil.g_remoteServerIP, "localhost");
		DbUtil.setParaValue(DbUtil.g_remoteServerPort, port);
		DbUtil.setParaValue(DbUtil.g_remoteServerDB, "remote");
		DbUtil.setParaValue(DbUtil.g_remoteServerUser, "sa");
		DbUtil.setParaValue(DbUtil.g_remoteServerPWD, "sa");

		// Settled two minutes ago with Upload = 0: the state of a bill waiting to be sent.
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, JieZhangShiJian, ShiShouJinE, Upload)"
				+ " VALUES ('UP-001', DATEADD(MINUTE, -2, GETDATE()), 42, 0)");
		// Dish and payment rows point at the bill's generated PID. The remote query joins them the
		// same way, so both must arrive with the bill.
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingName, XiaoFeiShuLiang)"
				+ " SELECT PID, 'Soup', 2 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'");
		spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, ShiShouJinE)"
				+ " SELECT PID, 'Cash', 42 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'");

		// one pass of the upload loop; headless there is no MainFrame to log the result to
		Method upgXfd = BillHandler.class.getDeclaredMethod("upgXfd");
		upgXfd.setAccessible(true);
		try {
			// The handler gets null. A NullPointerException wrapped by invoke is the only failure
			// let through; any other cause fails the assert.
			upgXfd.invoke(new BillHandler(null));
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
		}

		// The joins are inner joins, so a row comes back only if the bill arrived with both its
		// dish and its payment.
		rs = st.executeQuery("SELECT xfd.ShopID, xfd.ShopName, xfd.ShiShouJinE, cp.XiaFeiCaiPingName, fk.FuKuanQingKuangName"
				+ " FROM XiaoFeiDanEx xfd JOIN XiaoFeiCaiPingEx cp ON cp.XiaoFeiD = xfd.PID"
				+ " JOIN FuKuanQingKuangEx fk ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = 'UP-001'");
		assertTrue(rs.next());
		// setScale(2) makes the stored 42 read 42.00 whatever the column's scale.
		assertEquals("S07 Harbour 42.00 Soup Cash", String.format("%s %s %s %s %s", rs.getString(1), rs.getString(2),
				rs.getBigDecimal(3).setScale(2), rs.getString(4), rs.getString(5)));
		remote.close();
		// Upload is read back as a Byte, and 1 means the local bill was marked as sent.
		assertEquals(Byte.valueOf((byte) 1),
				spring.executeSqlRetObj("SELECT Upload FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'"));
	}

	@Test
	public void userGroupScreenAddsAGroup() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		GenericApplicationContext ctx = new GenericApplicationContext();
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new FileSystemResource("app/billUploader/conf/applicationContext.xml"));
		// Dropping Main and BillUploader keeps any window from opening. The session factory is
		// replaced with the shared one before refresh.
		for (String bean : new String[] { "Main", "BillUploader", "HibernateSessionFactory" })
			ctx.removeBeanDefinition(bean);
		ctx.getBeanFactory().registerSingleton("HibernateSessionFactory", SpringContextAdapter.getInstance().getSessionFactory());
		ctx.refresh();

		// The user group screen is built from its bean name, and setObj gives it the YongHuZu type
		// from IWD.
		DspBeanBaseDlg dsp = (DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName("YongHuZu");
		dsp.setObj(IWD.getInstance().getObjByName("YongHuZu"));
		JPanel content = dsp.getContentPanel();
		// The panel is never shown, so it is sized and laid out by hand. Without this the add
		// button keeps width 0 and the next assert fails.
		content.setSize(1000, 700);
		content.doLayout();
		content.getComponent(0).doLayout();
		JButton addBtn = Screens.find(content, JButton.class).get(0);
		assertTrue(addBtn.getWidth() > 0);
		// invokeLater leaves the test thread free to wait for the add dialog.
		SwingUtilities.invokeLater(addBtn::doClick);
		AddBeanBaseDlg[] add = new AddBeanBaseDlg[1];
		Screens.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof AddBeanBaseDlg && Screens.ready(w))
					add[0] = (AddBeanBaseDlg) w;
			return add[0] != null;
		});
		// The values 07 and Cashiers are what the final SELECT expects.
		add[0].getAttrPanel().getParaByName("ID").setValue("07");
		add[0].getAttrPanel().getParaByName("Name").setValue("Cashiers");
		// The commit button is matched by the start of its text, the localised
		// ModBeanBaseDlg.commitBtn.title. invokeAndWait lets the insert finish before the SELECT.
		for (JButton b : Screens.find(add[0].getContentPane(), JButton.class))
			if (b.getText().startsWith(Screens.text("ModBeanBaseDlg.commitBtn.title")))
				SwingUtilities.invokeAndWait(b::doClick);
		assertEquals("Cashiers", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT Name FROM YongHuZu WHERE ID = '07'"));
	}
}
