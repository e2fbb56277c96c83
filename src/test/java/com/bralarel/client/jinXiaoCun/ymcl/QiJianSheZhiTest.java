package com.bralarel.client.jinXiaoCun.ymcl;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.sql.Timestamp;

import org.junit.Assume;
import org.junit.Test;

/** Inventory, accounting periods (QiJianSheZhi): a period is added on its add dialog (AddQiJian), which shows no code field. */
public class QiJianSheZhiTest {
    @Test
    public void addAnAccountingPeriod() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        Screens.add(Screens.screen(new QiJianSheZhi(), "St_AccountPeriod"), "Name", "203001",
                "StartDate", Timestamp.valueOf("2030-01-01 00:00:00"), "EndDate", Timestamp.valueOf("2030-01-31 00:00:00"));
        assertEquals("2030-01-31", SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT CONVERT(VARCHAR(10), EndDate, 23) FROM St_AccountPeriod WHERE Name = '203001'"));
    }
}
