/*
 * Checks LoginPanel's user lookup and login against the seeded administrator 0000, including that
 * a failed login sets no current user.
 */
package com.bralarel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bralarel.framework.global.GlobalInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/** Login checks the staff ID and its clear-text password against the seeded administrator. */
public class LoginPanelTest {
    /**
     * Runs once for the class, before its single test.
     */
    @BeforeClass
    public static void db() throws Exception {
        BackOfficeDb.start();
    }

    @Test
    public void rightPasswordFindsTheStaffWrongOneDoesNotLogIn() {
        LoginPanel panel = new LoginPanel(null);
        assertEquals("0000", panel.findUser("0000", "0000").getStaffID());

        // Clears the current user, so the null check after the failed logins shows neither one set
        // a user.
        GlobalInfo.getInstance().setUser(null);
        // A wrong password for an existing ID, then an ID that does not exist; both must fail.
        assertFalse(panel.login("0000", "1234"));
        assertFalse(panel.login("9999", "0000"));
        assertNull(GlobalInfo.getInstance().getUser());
    }
}
