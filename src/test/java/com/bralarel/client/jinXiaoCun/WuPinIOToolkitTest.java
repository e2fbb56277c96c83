package com.bralarel.client.jinXiaoCun;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Assume;
import org.junit.Test;

/**
 * The goods XLS export and import of the goods import/export screen (WuPinIOToolkit): the shipped
 * template (the back office's conf/, the test running from the project root) is copied to a sheet
 * for the goods type chosen, which lists its goods; the sheet imported replaces the type's goods
 * (codes get the type's code in front).
 */
public class WuPinIOToolkitTest {
	@Test
	public void goodsImportReplacesTheGoodsOfTheSheetsType() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO GoodsSuperType (ID, Name) VALUES ('IO', '调料')");
		spring.executeUpdateSql("INSERT INTO GoodsType (GoodsTypeID, GoodsTypeName, DaLei) SELECT 'IO', '酱料', PID FROM GoodsSuperType WHERE ID = 'IO'");
		spring.executeUpdateSql("INSERT INTO Goods (GoodsID, GoodsName, JiBenDanWei, JiBenJiaGe, Grp, WuPingLeiXing) SELECT 'IO0001', '酱油', '瓶', 5, 'Cost_', PID FROM GoodsType WHERE GoodsTypeID = 'IO'");
		WPImportExportXLS export = new WPImportExportXLS() {
			@Override
			public String getTemplatePath() {
				return "app/OMCClient/" + super.getTemplatePath();
			}
		};
		export.setLogList(new JList());
		export.setLogListModel(new DefaultListModel());
		File file = File.createTempFile("goods", ".xls");
		export.setSheetName(Arrays.asList("酱料"));
		export.exportXls(file);
		// a second goods added below the exported one with only the required cells filled, as a user edits the file
		WritableWorkbook book = Workbook.createWorkbook(file, Workbook.getWorkbook(file));
		WritableSheet sheet = book.getSheet("酱料");
		for (String head : new String[] {"编号", "名称", "基本价格", "基本单位", "分类"}) {
			int col = sheet.findCell(head).getColumn();
			sheet.addCell(new Label(col, 2, "编号".equals(head) ? "0002" : "名称".equals(head) ? "生抽" : sheet.getCell(col, 1).getContents()));
		}
		book.write();
		book.close();

		Screens.closeMessages();
		WuPinIOToolkit screen = new WuPinIOToolkit();
		Screens.chooseFile(file);
		SwingUtilities.invokeLater(Screens.button(screen.getContentPanel(), screen.getMessage("CaiPinIOToolkit.DR"))::doClick);
		String sql = "SELECT GoodsName FROM Goods WHERE GoodsID = 'IO0002'";
		Screens.waitFor(() -> "生抽".equals(spring.executeSqlRetObj(sql)));
		assertEquals("生抽", spring.executeSqlRetObj(sql));
		assertEquals("酱油", spring.executeSqlRetObj("SELECT GoodsName FROM Goods WHERE GoodsID = 'IO0001'"));
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM Goods g INNER JOIN GoodsType t ON t.PID = g.WuPingLeiXing WHERE t.GoodsTypeID = 'IO'")).intValue());
	}
}
