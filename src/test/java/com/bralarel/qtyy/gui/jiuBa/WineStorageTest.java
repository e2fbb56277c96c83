package com.bralarel.qtyy.gui.jiuBa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Test;

/**
 * Wine storage (under a display): a guest stores two bottles on his wine card (CunJiuDlg); the
 * take-out screen (QuJiuDlg) finds them by the card and takes them out, after which the card holds
 * none. A storage without a card or with no quantity is refused.
 */
public class WineStorageTest {

	@Test
	public void storeAndTakeOutWine() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		Screens.closeMessages();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));

		CunJiuDlg cun = new CunJiuDlg();
		cun.initComponents();
		cun.reflash();
		assertNotNull(cun.cunJiu("", "Maotai", "2", "bottle"));
		assertNotNull(cun.cunJiu("W1", "Maotai", "0", "bottle"));
		assertEquals(null, cun.cunJiu("W1", "Maotai", "2", "bottle"));
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM CunJiuJiLu WHERE CardID = 'W1' AND ReturnTime IS NULL")).intValue());
		// the wine-storage slip with the card and the wine
		String slip = PosTestContext.print();
		assertTrue(slip, slip.contains("卡号: W1") && slip.contains("Maotai  2bottle"));

		QuJiuDlg qu = new QuJiuDlg();
		qu.initComponents();
		qu.reflash();
		Screens.find(qu, JTextField.class).get(0).setText("W1");
		click(qu, qu.getStr("QuJiuDlg.chaXun"));
		JTable table = Screens.find(qu, JTable.class).get(0);
		assertEquals(1, table.getRowCount());
		assertEquals("2bottle", table.getValueAt(0, 2));
		table.setRowSelectionInterval(0, 0);
		click(qu, qu.getStr("QuJiuDlg.quJiu"));
		assertEquals(0, table.getRowCount());
		assertTrue(qu.listCunJiu("W1").isEmpty());
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM CunJiuJiLu WHERE CardID = 'W1' AND ReturnTime IS NOT NULL")).intValue());
	}

	private static void click(QuJiuDlg dlg, String text) {
		for (JButton b : Screens.find(dlg, JButton.class))
			if (text.equals(b.getText()))
				b.doClick();
	}
}
