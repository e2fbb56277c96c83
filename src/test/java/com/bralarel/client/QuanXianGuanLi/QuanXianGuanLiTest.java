package com.bralarel.client.QuanXianGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import org.junit.Test;

/**
 * Granting a permission on the permission screen: a right given to a user group reaches a user of
 * that group when the user takes its group's rights (as after saving the user), and the check the
 * program makes (Authenticator.checkTYQX) lets the user through; withdrawn from the user alone, it
 * refuses.
 */
public class QuanXianGuanLiTest {
    @Test
    public void aGroupGrantReachesItsUserAndAUserRevokeRefuses() throws Exception {
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Authenticator auth = (Authenticator) spring.getBean("Authenticator");
        spring.executeUpdateSql("INSERT INTO YongHuZu (ID, Name) VALUES ('Q9', 'cashier')");
        spring.executeUpdateSql("INSERT INTO XiTongYongHu (Type, StaffID, StaffName, MiMa, Orderable, NenSongCan,"
                + " NeedReport, IsCook, Zu) SELECT 'Staff', 'Q901', 'Li', '1', 1, 0, 0, 0, PID FROM YongHuZu WHERE ID = 'Q9'");
        Integer groupPid = (Integer) spring.executeSqlRetObj("SELECT PID FROM YongHuZu WHERE ID = 'Q9'");
        spring.executeUpdateSql("INSERT INTO QuanXianZiYuan ([Name], [ShowName]) VALUES ('qxTest', 'test')");
        Integer qxPid = (Integer) spring.executeSqlRetObj("SELECT PID FROM QuanXianZiYuan WHERE [Name] = 'qxTest'");

        QuanXianGuanLi screen = new QuanXianGuanLi();
        screen.getContentPanel();
        assertEquals(true, screen.setTongYongQuanXian(true, groupPid, qxPid, true));
        Staff user = (Staff) spring.loadBean("Staff", "WHERE staffID = 'Q901'");
        screen.setDefaultQuanXian(user);
        assertEquals(Authenticator.SUCCESS, auth.checkTYQX("Q901", "qxTest"));

        assertEquals(true, screen.setTongYongQuanXian(false, user.getPID(), qxPid, false));
        assertNotEquals(Authenticator.SUCCESS, auth.checkTYQX("Q901", "qxTest"));
    }

    /**
     * The seeded rights: a user of no rights is refused the screens the seed files (permission
     * management's key), while the administrator 0000 holds them, the POS's gift right and the
     * contract right that Authenticator adds at its start.
     */
    @Test
    public void seededScreenRightsRefuseAUserWithoutThemAndPassTheAdministrator() throws Exception {
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Authenticator auth = (Authenticator) spring.getBean("Authenticator");
        spring.executeUpdateSql("INSERT INTO XiTongYongHu (Type, StaffID, StaffName, MiMa, Orderable, NenSongCan,"
                + " NeedReport, IsCook) VALUES ('Staff', 'Q902', 'Wang', '1', 1, 0, 0, 0)");
        String key = new QuanXianGuanLi().getQXKey();
        assertNotEquals(Authenticator.SUCCESS, auth.checkTYQX("Q902", key));
        for (String right : new String[] {key, "zengCaiAll", "CaiGaoHeTong"})
            assertEquals(right, Authenticator.SUCCESS, auth.checkTYQX("0000", right));
    }
}
