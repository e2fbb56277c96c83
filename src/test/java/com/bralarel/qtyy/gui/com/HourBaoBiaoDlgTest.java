package com.bralarel.qtyy.gui.com;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.GraphicsEnvironment;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Assume;
import org.junit.Test;

/** The POS hourly report (HourBaoBiaoDlg, as the function screen opens it): a bill settled on the chosen day counts in its hour. */
public class HourBaoBiaoDlgTest {
	@Test
	public void aBillOfTheChosenDayCountsInTheHourlyReport() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai,"
				+ " JieZhangFangShi, Hide, YingshouJinE) VALUES ('HR-1', '2026-01-05', '2026-01-05 12:30', '2026-01-05 13:10', 'YJZ', 'PT', 0, 30)");

		HourBaoBiaoDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getHourBaoBiaoDlg();
		Date day = Timestamp.valueOf("2026-01-05 00:00:00");
		Screens.<ParaForInputDate>field(dlg, "beginDate").setValue(day);
		Screens.<ParaForInputDate>field(dlg, "endDate").setValue(day);
		Screens.click(dlg, dlg.getStr("Reflash"));
		Screens.waitFor(() -> Screens.<Integer>field(dlg, "allBills") == 1);
		assertEquals(1, (int) Screens.<Integer>field(dlg, "allBills"));
	}
}
