package com.bralarel.qtyy;

import static org.junit.Assert.assertSame;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.DBConfManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.hibernate.cfg.AnnotationConfiguration;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

import standin.PrintServer;

/**
 * For the POS tests: a database of their own through the SQL Server stand-in (schema by the
 * upgrade path, then the seed), and the POS's Spring context (app/qtyy/conf/applicationContext.xml)
 * on it. The Main bean is left out: it would pre-build the screens. The other beans are made when
 * first fetched, so the action tests run without the screens' classes or a display.
 */
public class PosTestContext {

	public static synchronized GenericApplicationContext start() throws Exception {
		if (ctx != null) {
			SpringContextAdapter.getInstance().setApplicationContext(ctx);
			return ctx;
		}
		Server server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-baseDir",
				Files.createTempDirectory("pos").toString()).start();
		String url = String.format("jdbc:sqlserver://localhost:%d;databaseName=bralarel;", server.getPort());
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		Connection conn = DriverManager.getConnection(url, "sa", "sa");
		RunScript.execute(conn, new FileReader("app/sql/schema-extra.sql"));
		sessionFactory("app/com.bralarel.upgradeTool/conf/hibernate.cfg.xml", url).destroy();
		Method addPidTmpIdx = DBConfManager.class.getDeclaredMethod("addPidTmpIdx", Connection.class);
		addPidTmpIdx.setAccessible(true);
		addPidTmpIdx.invoke(DBConfManager.getInstance(), conn);
		RunScript.execute(conn, new FileReader("app/sql/seed.sql"));
		conn.close();

		ctx = new GenericApplicationContext();
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new FileSystemResource("app/qtyy/conf/applicationContext.xml"));
		ctx.removeBeanDefinition("Main");
		ctx.removeBeanDefinition("HibernateSessionFactory");
		ctx.getBeanFactory().registerSingleton("HibernateSessionFactory",
				sessionFactory("app/qtyy/conf/hibernate.cfg.xml", url).getObject());
		for (String name : ctx.getBeanDefinitionNames()) ctx.getBeanDefinition(name).setLazyInit(true);
		ctx.getDefaultListableBeanFactory().setAllowEagerClassLoading(false);
		ctx.refresh();
		ctx.getBean("SpringContextAdapter");
		return ctx;
	}

	/** What the print server stand-in prints of the jobs queued now: the text of its files, one after another. */
	public static String print() throws Exception {
		String text = "";
		for (File f : PrintServer.printQueued(Files.createTempDirectory("prints").toFile()))
			text += new String(Files.readAllBytes(f.toPath()), "UTF-8");
		return text;
	}

	/** The context, with the seeded administrator (staff 0000) logged in; its ActionManager. */
	public static ActionManager startAsAdmin() throws Exception {
		start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		return spring.getActionManager();
	}

	/** Opens the table and orders one seeded 宫保鸡丁 (0101, 28), as the table map and the order screen do; the bill's ID. */
	public static String openAndOrder(String tai) {
		ActionManager am = SpringContextAdapter.getInstance().getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao(tai);
		assertSame(ActionBase.SUCCESS, kt.execute());
		DianCaiAction dc = am.getDianCaiAction();
		dc.setXfdId(kt.getXiaoFeiDanHao());
		dc.setCaiPingID("0101");
		assertSame(ActionBase.SUCCESS, dc.execute());
		return kt.getXiaoFeiDanHao();
	}

	/** 会员充值 of the amount in cash (pay type 01) to the card, with the gift, as the POS's recharge screen does. */
	public static void recharge(String cardID, String amount, String gift) {
		ChongZhiAction cz = SpringContextAdapter.getInstance().getActionManager().getChongZhiAction();
		cz.setZffsID("01");
		cz.setZffsName("Cash");
		cz.addPaidInfo(new ChongZhiAction.ChongZhiFangShi(amount, new BigDecimal(amount), new BigDecimal(gift), 1));
		cz.setKouQuYaJin(BigDecimal.ZERO);
		cz.setCheXiao(false);
		cz.setCardID(cardID);
		assertSame(ActionBase.SUCCESS, cz.execute());
	}

	private static HibernateFactorySupport sessionFactory(String cfg, String url) throws Exception {
		HibernateFactorySupport factory = new HibernateFactorySupport();
		factory.setConfigurationClass(AnnotationConfiguration.class);
		factory.setConfigLocation(new FileSystemResource(cfg));
		Properties props = new Properties();
		props.setProperty("hibernate.connection.url", url);
		factory.setHibernateProperties(props);
		factory.afterPropertiesSet();
		return factory;
	}

	private static GenericApplicationContext ctx;
}
