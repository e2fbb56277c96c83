package com.bralarel.billUploader.billUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.billUploader.DBUtil.DbUtil;
import com.bralarel.client.BackOfficeDb;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;

/**
 * The bill uploader copies a bill settled over a minute ago, with its dishes and payments, to the
 * remote database (here a second database on the same SQL Server stand-in, set as the program's
 * settings in QuanJuCanShu) stamped with this shop, and marks it uploaded.
 */
public class BillHandlerTest {

	@Test
	public void uploadsASettledBillToTheRemoteDatabase() throws Exception {
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Session session = spring.getSessionFactory().openSession();
		String port = session.connection().getMetaData().getURL().replaceFirst("^jdbc:h2:tcp://[^:]+:(\\d+)/.*$", "$1");
		session.close();
		String h2 = "jdbc:h2:tcp://localhost:" + port + "/%s;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
				+ ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";

		// the remote database: the same tables, no rows
		List<String> schema = new ArrayList<String>();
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

		DbUtil.setParaValue(DbUtil.g_localShopID, "S07");
		DbUtil.setParaValue(DbUtil.g_localShopName, "Harbour");
		DbUtil.setParaValue(DbUtil.g_remoteServerIP, "localhost");
		DbUtil.setParaValue(DbUtil.g_remoteServerPort, port);
		DbUtil.setParaValue(DbUtil.g_remoteServerDB, "remote");
		DbUtil.setParaValue(DbUtil.g_remoteServerUser, "sa");
		DbUtil.setParaValue(DbUtil.g_remoteServerPWD, "sa");

		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, JieZhangShiJian, ShiShouJinE, Upload)"
				+ " VALUES ('UP-001', DATEADD(MINUTE, -2, GETDATE()), 42, 0)");
		spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPingEx (XiaoFeiD, XiaFeiCaiPingName, XiaoFeiShuLiang)"
				+ " SELECT PID, 'Soup', 2 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'");
		spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, ShiShouJinE)"
				+ " SELECT PID, 'Cash', 42 FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'");

		// one pass of the upload loop; headless there is no MainFrame to log the result to
		Method upgXfd = BillHandler.class.getDeclaredMethod("upgXfd");
		upgXfd.setAccessible(true);
		try {
			upgXfd.invoke(new BillHandler(null));
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
		}

		rs = st.executeQuery("SELECT xfd.ShopID, xfd.ShopName, xfd.ShiShouJinE, cp.XiaFeiCaiPingName, fk.FuKuanQingKuangName"
				+ " FROM XiaoFeiDanEx xfd JOIN XiaoFeiCaiPingEx cp ON cp.XiaoFeiD = xfd.PID"
				+ " JOIN FuKuanQingKuangEx fk ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = 'UP-001'");
		assertTrue(rs.next());
		assertEquals("S07 Harbour 42.00 Soup Cash", String.format("%s %s %s %s %s", rs.getString(1), rs.getString(2),
				rs.getBigDecimal(3).setScale(2), rs.getString(4), rs.getString(5)));
		remote.close();
		assertEquals(Byte.valueOf((byte) 1),
				spring.executeSqlRetObj("SELECT Upload FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'UP-001'"));
	}
}
