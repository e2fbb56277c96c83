package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Test;

/**
 * Setting a member price on the member-price screen: the price typed into a member type's column
 * on the row of a dish's second unit is saved for that dish, member type and unit.
 */
public class MemberPriceSettingTest {
    @Test
    public void aMemberPriceIsSavedForTheDishUnitAndMemberType() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name) VALUES ('MP', 'gold')");

        MemberPriceSetting screen = new MemberPriceSetting();
        JPanel panel = screen.getContentPanel();
        Screens.waitFor(() -> !Screens.find(panel, CommonTable.class).isEmpty());
        TableModel model = Screens.find(panel, CommonTable.class).get(0).getModel();
        int col = ((AbstractTableModel) model).findColumn("gold");
        for (int row = 0; row < model.getRowCount(); row++) {
            if ("010101".equals(model.getValueAt(row, 0)) && "大份".equals(model.getValueAt(row, 2))) {
                model.setValueAt(new BigDecimal("38"), row, col);
            }
        }
        for (JButton b : Screens.find(panel, JButton.class)) {
            if (screen.getMessage("SAVE").equals(b.getText())) b.doClick();
        }
        String sql = "SELECT CAST(mp.Price AS INT) FROM MN_CaiPinAndMember mp INNER JOIN CaiPing cp ON cp.PID = mp.Cai"
                + " INNER JOIN Crm_member_type mt ON mt.PID = mp.MemberType"
                + " WHERE cp.CaiPingID = '010101' AND mp.Unit = '大份' AND mt.ID = 'MP'";
        Screens.waitFor(() -> spring.executeSqlRetObj(sql) != null);
        assertEquals(38, spring.executeSqlRetObj(sql));
    }
}
