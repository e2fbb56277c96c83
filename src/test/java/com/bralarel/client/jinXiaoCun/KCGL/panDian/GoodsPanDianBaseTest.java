/*
 * Runs one stocktake of a fresh warehouse through the CangKuPanDian screen's methods without
 * clicking. It then checks the stock, the posted YKD line and the open-stocktake state with SQL
 * and St_BillBase. Setup seeds warehouse PD1, a goods type, goods G-PD1 and a stock row of 10 at
 * price 2. Order matters: the scope is chosen before beginPanDian, and the count is typed before
 * finishPanDian. St_BillBase names the warehouse as being counted only between the two calls.
 */
package com.bralarel.client.jinXiaoCun.KCGL.panDian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.math.BigDecimal;

import javax.swing.JTable;

import org.junit.Test;

/**
 * A warehouse stocktake: begun on a book stock of 10, counted 7; finishing it posts the loss of 3
 * as a YKD bill and the stock reads 7. While it is open the warehouse is being counted (other
 * bills are refused) and a second stocktake cannot begin.
 */
public class GoodsPanDianBaseTest {

	@Test
	public void stocktakePostsTheDifferenceToTheStock() throws Exception {
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO Warehouse (WarehouseID, WarehouseName) VALUES ('PD1', 'Cellar')");
		spring.executeUpdateSql("INSERT INTO GoodsType (GoodsTypeID, GoodsTypeName) VALUES ('T-PD1', 'Dry goods')");
		spring.executeUpdateSql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, WuPingLeiXing)"
				+ " SELECT 'G-PD1', 'Flour', 'kg', PID FROM GoodsType WHERE GoodsTypeID = 'T-PD1'");
		// The stock row ties warehouse and goods by their generated PIDs, with quantity 10 at
		// price 2.
		spring.executeUpdateSql("INSERT INTO ShangPingKuCunQingKuang (CangKu, ShangPing, ShuLiang, JiaGe)"
				+ " SELECT ck.PID, g.PID, 10, 2 FROM Warehouse ck, Goods g WHERE ck.WarehouseID = 'PD1' AND g.GoodsID = 'G-PD1'");
		Warehouse cellar = (Warehouse) spring.loadBean("Warehouse", "WHERE WarehouseID = 'PD1'");

		CangKuPanDian screen = new CangKuPanDian();
		screen.init();
		screen.reflash();
		screen.getCbScope().setSelectedItem("Cellar");
		// Here beginPanDian returns null, while the repeat below returns non-null because this
		// stocktake is still open.
		assertNull(screen.beginPanDian());
		assertEquals("Cellar", St_BillBase.getCurPanDianCkOrBmName(cellar, null, null));
		assertNotNull(screen.beginPanDian());

		JTable table = Screens.find(screen.getContentPanel(), JTable.class).get(0);
		// Column 3 shows the book quantity, 10, taken from the stock row.
		assertEquals(0, new BigDecimal("10").compareTo((BigDecimal) table.getValueAt(0, 3)));
		// The count, 7, goes into column 4 through the model, as a typed cell would.
		table.getModel().setValueAt("7", 0, 4);
		assertNotNull(screen.finishPanDian());

		assertEquals(0, new BigDecimal("7").compareTo((BigDecimal) spring.executeSqlRetObj(
				"SELECT ShuLiang FROM ShangPingKuCunQingKuang WHERE CangKu = " + cellar.getPID())));
		// The YKD line carries the difference, 7 - 10 = -3.
		assertEquals(0, new BigDecimal("-3").compareTo((BigDecimal) spring.executeSqlRetObj(
				"SELECT item.ShuLiangHe FROM ShangPingBianDongDan item JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID"
				+ " WHERE bill.CangKuYeWuDanLeiXing = 'YKD' AND bill.CangKu = " + cellar.getPID())));
		// Once finished, no open stocktake names this warehouse.
		assertNull(St_BillBase.getCurPanDianCkOrBmName(cellar, null, null));
	}
}
