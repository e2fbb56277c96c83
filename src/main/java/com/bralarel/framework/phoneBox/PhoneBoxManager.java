/*
 * Starts one serial reader thread for each phone box bound to this machine's workstation, and
 * passes listener registration on to every started reader. Spring calls afterPropertiesSet after
 * injecting the session factory and parameter manager. In server mode it does nothing; otherwise
 * it loads the workstation's phone box rows and starts a Prn_PhoneBoxEx for each. The reader list
 * is the only state that startup shares with the listener methods.
 */
package com.bralarel.framework.phoneBox;

import com.bralarel.framework.beans.Prn_PhoneBox;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;

/**
 * 负责读取本地电话机信息
 */
public class PhoneBoxManager implements InitializingBean {
    /**
     * Reaches only readers already in the list, and the list is filled only by afterPropertiesSet,
     * so a listener registered before startup reaches none of them and is not replayed for readers
     * started later.
     */
    public void regListner(Prn_PhoneBoxEx.PhoneListner listner) {
        for (Prn_PhoneBoxEx ph : phoneBoxExs) {
            ph.regListner(listner);
        }
    }

    public void unregListner(Prn_PhoneBoxEx.PhoneListner listner) {
        for (Prn_PhoneBoxEx ph : phoneBoxExs) {
            ph.unregListner(listner);
        }
    }

    /**
     * Appended to only by afterPropertiesSet and never cleared; both listener methods walk it.
     */
    private List<Prn_PhoneBoxEx> phoneBoxExs = new Vector<>();

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    private SessionFactory sessionFactory;

    public void setQjcsManager(QJCSManager qjcsManager) {
        this.qjcsManager = qjcsManager;
    }

    public QJCSManager getQjcsManager() {
        return qjcsManager;
    }

    private QJCSManager qjcsManager;

    @Override
    public void afterPropertiesSet() throws Exception {

        // Server mode starts true and becomes false when log.properties can't be resolved to a
        // file, since ClassPathResource.getFile throws when the resource is missing or packed in
        // an archive. A working directory ending in serverMonitor forces it back to true.
        Boolean serverMode = true;
        try {
            ClassPathResource cr = new ClassPathResource("log.properties");
            File f = cr.getFile();
            String fnm = f.getAbsolutePath();
        } catch (Exception e) {
            serverMode = false;
        }
        try {
            String directory = new File("").getAbsolutePath();
            if (directory.endsWith("serverMonitor"))
                serverMode = true;
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        if (serverMode)
            return; //移动监控中心不关心
        //获取本机绑定的工作站
        Prn_WorkStation ws = getQjcsManager().getWorkstation();
        if (ws == null) {
            logger.error("this workstation has not been config,please config it first");
            return;
        }
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // The workstation PID is formatted with %d, so the filter stays numeric. Each reader is
        // added to the list before it starts, so a later regListner call reaches it.
        String whereSql = String.format("WHERE WorkStation = %d", ws.getPID());
        List<Object> phoneBoxs = spring.loadBeans(Prn_PhoneBox.class.getSimpleName(), whereSql);
        for (Object o : phoneBoxs) {
            Prn_PhoneBox cashBox = (Prn_PhoneBox) o;
           
            logger.error(String.format("starting Prn_PhoneBox ID[%s]", cashBox.getID()));
            Prn_PhoneBoxEx cashBoxEx = new Prn_PhoneBoxEx(cashBox);
            phoneBoxExs.add(cashBoxEx);
            cashBoxEx.start();
        }
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());
}
