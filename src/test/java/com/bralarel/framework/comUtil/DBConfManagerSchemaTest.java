package com.bralarel.framework.comUtil;

import static org.junit.Assert.assertEquals;

import com.bralarel.framework.beans.PrintAlignment;
import com.bralarel.qtyy.PosTestContext;

import org.junit.Test;

/**
 * From an empty database, the upgrade path builds the schema (as PosTestContext runs it: the tables
 * no bean maps (app/sql/schema-extra.sql), the upgrade tool's config with hbm2ddl.auto=update (what
 * runHibernateCfg builds behind its progress dialog), then addPidTmpIdx's batch); the seed then
 * loads and the administrator can be found as the login looks him up.
 */
public class DBConfManagerSchemaTest {
    @Test
    public void schemaBuildsFromEmptyThroughTheUpgradePath() throws Exception {
        PosTestContext.start();
        assertEquals(1, count("SELECT COUNT(*) FROM RC_ZuZhiJiGou WHERE XingZhi = 'ZBJG'"));
        assertEquals(8, count("SELECT COUNT(*) FROM Prn_StyleContent item INNER JOIN Prn_PrintStyle bill"
                + " ON item.Style = bill.PID WHERE bill.Type = 'Test_'"));
        for (Object align : SpringContextAdapter.getInstance().executeSqlRetList("SELECT DISTINCT Align FROM Prn_StyleContent"))
            PrintAlignment.valueOf((String) align); // the bean maps Align by name
        assertEquals(1, count("SELECT COUNT(*) FROM XiTongYongHu WHERE [Type] = 'Staff' AND staffID = '0000'"
                + " AND MiMa = '0000'"));
        assertEquals(1, count("SELECT COUNT(*) FROM Prn_WorkStation WHERE UPPER(MAC) = 'BRALAREL-POS'"));
    }

    private static int count(String sql) {
        return (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    }
}
