package com.bralarel.qtyy.gui.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.huaCai.CaiToTaiDlg;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bill screen DspDanDlg (under a display): on a table with two dishes sent to the kitchen, the
 * screen hurries one dish, serves the other, changes the guest count; the kitchen screen serves a
 * dish in two parts (CaiToTaiDlg), after which it counts as served.
 */
public class BillScreenTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		for (String sql : new String[] { "INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('B', 'Garden')",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu) SELECT 'B1', 'B1', PID FROM ZuoTaiQuYu WHERE ZuoTaiQuYuID = 'B'",
				"INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName) VALUES ('B9', 'Cold')",
				"INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT 'B91', 'Salad', PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'B9'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT c.ID, c.ID, 10, 'one', x.PID, 0, 0, 0, 0 FROM CaiPingXiaoLei x, (SELECT 'B901' ID UNION SELECT 'B902') c"
						+ " WHERE x.CaiPingXiaoLeiID = 'B91'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		ActionManager am = spring.getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("B1");
		kt.setRenShu(2);
		assertSame(ActionBase.SUCCESS, kt.execute());
		xfdID = kt.getXiaoFeiDanHao();
		for (String cp : new String[] { "B901", "B902" }) {
			DianCaiAction dc = am.getDianCaiAction();
			dc.setXfdId(xfdID);
			dc.setCaiPingID(cp);
			dc.setDianCaiShuLiang(new BigDecimal("2"));
			assertSame(ActionBase.SUCCESS, dc.execute());
		}
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, sd.execute());
		dlg = new DspDanDlg();
		dlg.initComponents();
		dlg.reflash(xfdID, false);
	}

	private static Integer pid(String cpID) {
		return (Integer) spring.executeSqlRetObj(String.format("SELECT PID FROM XiaoFeiCaiPing WHERE XiaFeiCaiPingID = '%s'", cpID));
	}

	private static String status(String cpID) {
		for (Object[] v : dlg.listCaiPing())
			if (v[0].equals(pid(cpID)))
				return (String) v[6];
		return null;
	}

	@Test
	public void hurryServeAndGuestCount() {
		assertEquals(2, dlg.listCaiPing().size());
		assertEquals("YSD", status("B901"));
		assertSame(ActionBase.SUCCESS, dlg.caiZhuangTai(0, pid("B901")));
		assertEquals("YCC", status("B901"));
		assertSame(ActionBase.SUCCESS, dlg.caiZhuangTai(3, pid("B901")));
		assertEquals("YSC", status("B901"));
		// serving needs a dish; the whole-bill form is refused
		assertTrue(dlg.caiZhuangTai(3, null) != ActionBase.SUCCESS);

		dlg.new ActionXGRS().updateRenShu(xfdID, 5);
		assertEquals(5, ((Number) spring.executeSqlRetObj(String.format("SELECT RenShu FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID))).intValue());
	}

	@Test
	public void kitchenServesInParts() {
		Integer pid = pid("B902");
		CaiToTaiDlg.shangCai(pid, "Chef", BigDecimal.ONE);
		assertEquals("YSD", status("B902"));
		CaiToTaiDlg.shangCai(pid, null, BigDecimal.ONE);
		assertEquals("YSC", status("B902"));
		List<Object[]> v = spring.executeSqlRetList(String.format("SELECT YiShangCaiShuLiang, ChuShi FROM XiaoFeiCaiPing WHERE PID = %d", pid));
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) v.get(0)[0]));
		assertEquals("Chef", v.get(0)[1]);
	}

	private static SpringContextAdapter spring;
	private static DspDanDlg dlg;
	private static String xfdID;
}
