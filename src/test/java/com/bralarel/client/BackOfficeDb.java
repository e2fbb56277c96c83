package com.bralarel.client;

import com.bralarel.qtyy.PosTestContext;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;

/**
 * For the back-office tests: the seeded database of PosTestContext, and the back office's own
 * Spring context (app/OMCClient/conf/applicationContext.xml) on it, which SpringContextAdapter then
 * serves. The Main bean is left out: it would open the start-up window.
 */
public class BackOfficeDb {
    public static synchronized void start() throws Exception {
        if (ctx != null) return;
        Object sessionFactory = PosTestContext.start().getBean("HibernateSessionFactory");
        ctx = new GenericApplicationContext();
        new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new FileSystemResource("app/OMCClient/conf/applicationContext.xml"));
        ctx.removeBeanDefinition("Main");
        ctx.removeBeanDefinition("HibernateSessionFactory");
        ctx.getBeanFactory().registerSingleton("HibernateSessionFactory", sessionFactory);
        ctx.refresh();
    }

    private static GenericApplicationContext ctx;
}
