package com.bralarel.qtyy.prnMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import standin.PrintServer;

/**
 * The print monitor (under a display): a dish of table 101 sent to the kitchen queues a kitchen slip,
 * which the print server stand-in writes to a file and marks printed; the monitor's printed list
 * (JobPanel.billPrinted) shows it.
 */
public class PrnMonitorDlgTest {
	@Test
	public void printedListShowsTheKitchenSlipThePrintServerPrinted() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		GlobalInfo.getInstance().setUser((XiTongYongHu) SpringContextAdapter.getInstance().loadBean("Staff", "WHERE StaffID = '0000'"));
		ActionManager am = SpringContextAdapter.getInstance().getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("101");
		kt.setRenShu(2);
		assertSame(ActionBase.SUCCESS, kt.execute());
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(kt.getXiaoFeiDanHao());
		DianCaiActionEx.FoodInfo food = new DianCaiActionEx.FoodInfo();
		food.caiPingID = "0101";
		food.dianCaiShuLiang = BigDecimal.ONE;
		dc.addFood(food);
		assertSame(ActionBase.SUCCESS, dc.execute());
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(kt.getXiaoFeiDanHao());
		assertSame(ActionBase.SUCCESS, sd.execute());

		List<File> printed = PrintServer.printQueued(Files.createTempDirectory("prints").toFile());
		assertEquals(1, printed.size());
		String slip = new String(Files.readAllBytes(printed.get(0).toPath()), "UTF-8");
		assertTrue(slip, slip.contains(kt.getXiaoFeiDanHao()) && slip.contains("宫保鸡丁"));

		PrnMonitorDlg dlg = new PrnMonitorDlg();
		dlg.initComponents();
		SwingUtilities.invokeAndWait(() -> {
			dlg.reflash();
			Screens.click(dlg.getContentPane(), dlg.getStr("JobPanel.billPrinted"));
		});
		JTable table = Screens.find(dlg.getContentPane(), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		assertEquals(1, table.getRowCount());
		assertEquals("101", table.getValueAt(0, 1));
		assertEquals("宫保鸡丁", table.getValueAt(0, 2));
		dlg.dispose();
	}
}
