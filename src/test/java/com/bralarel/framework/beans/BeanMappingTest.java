package com.bralarel.framework.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.junit.Test;

/**
 * Every @Entity of this package maps, and every relation between them resolves, when Hibernate
 * builds one session factory over all of them and creates their tables in an in-memory H2
 * database in SQL Server mode, with the dialect the programs use.
 */
public class BeanMappingTest {

	@Test
	public void allEntitiesBuildOneSessionFactory() throws Exception {
		File dir = new File(BeanMappingTest.class.getResource("CaiPing.class").toURI()).getParentFile();
		AnnotationConfiguration cfg = new AnnotationConfiguration();
		List<String> entities = new ArrayList<String>();
		for (String f : dir.list()) {
			if (!f.endsWith(".class") || f.contains("$")) continue;
			Class<?> c = Class.forName("com.bralarel.framework.beans." + f.substring(0, f.length() - 6));
			if (c.isAnnotationPresent(Entity.class)) {
				cfg.addAnnotatedClass(c);
				entities.add(c.getSimpleName());
			}
		}
		assertFalse(entities.isEmpty());
		cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
		cfg.setProperty("hibernate.connection.url", "jdbc:h2:mem:beans;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		cfg.setProperty("hibernate.connection.username", "sa");
		cfg.setProperty("hibernate.dialect", "com.bralarel.framework.comUtil.SkySQLServerDialect");
		cfg.setProperty("hibernate.hbm2ddl.auto", "create");
		SessionFactory sf = cfg.buildSessionFactory();
		try {
			for (String name : entities) {
				assertNotNull(name, sf.getClassMetadata("com.bralarel.framework.beans." + name));
			}
		} finally {
			sf.close();
		}
	}
}
