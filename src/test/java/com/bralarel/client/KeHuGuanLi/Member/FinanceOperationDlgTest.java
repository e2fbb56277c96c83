package com.bralarel.client.KeHuGuanLi.Member;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Test;

/**
 * The member screens' jobs in the order a cashier does them: a member is added (his type's
 * starting amount of 50 is put on his account), a card is issued to him, and his account is
 * recharged with 100 on the recharge dialog; the balance is 150 and both movements are recorded, the
 * recharge as 充值.
 */
public class FinanceOperationDlgTest {
    @Test
    public void addAMemberIssueACardAndRecharge() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
        spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name, InitAmount) VALUES ('HY', 'silver', 50)");

        AddMember add = new AddMember(null);
        add.setObj(IWD.getInstance().getObjByName("Crm_member"));
        add.init();
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        add.getAttrPanel().getParaByName("ID").setValue("M001");
        add.getAttrPanel().getParaByName("Name").setValue("张三");
        add.getAttrPanel().getParaByName("MemberType").setValue(spring.loadBean("Crm_member_type", "WHERE ID = 'HY'"));
        add.commit();
        Crm_member member = (Crm_member) spring.loadBean("Crm_member", "WHERE ID = 'M001'");
        assertEquals(50, member.getAccountBalance().intValue());

        AddMemberCard card = new AddMemberCard(null);
        card.init();
        card.reflash(member);
        type(card.getContentPane(), "C001");
        click(card.getContentPane(), "(F1)");

        FinanceOperationDlg dlg = new FinanceOperationDlg(spring.getMessageSource().getMessage("ChongZhiDlg.chongzhijine"),
                "M001", "张三", "C001", "silver", "", member.getAccountBalance());
        dlg.init();
        type(dlg.getContentPane(), "100");
        click(dlg.getContentPane(), "(F1)");
        assertEquals(150, ((Number) spring.executeSqlRetObj("SELECT AccountBalance FROM Crm_member WHERE ID = 'M001'")).intValue());
        assertEquals(2, ((Number) spring.executeSqlRetObj(
                "SELECT COUNT(*) FROM Crm_MemberFinanceRecode WHERE MemberID = 'M001'")).intValue());
        // under the name the recharge report (HuiYuanChongZhiJiLu) selects
        assertEquals("充值", spring.executeSqlRetObj("SELECT Name FROM Crm_MemberFinanceRecode WHERE MemberID = 'M001' AND Amount = 100"));
    }

    /** Types into the dialog's first editable field (the card number, the amount). */
    private static void type(Container dlg, String text) {
        for (JTextComponent field : Screens.find(dlg, JTextComponent.class)) {
            if (field.isEnabled() && field.isEditable()) {
                field.setText(text);
                return;
            }
        }
    }

    private static void click(Container dlg, String hotKey) {
        for (JButton b : Screens.find(dlg, JButton.class)) {
            if (b.getText() != null && b.getText().endsWith(hotKey)) b.doClick();
        }
    }
}
