package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.xcomponent.XDialog;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Assume;
import org.junit.Test;

/**
 * The XLS export and import of the import/export screen (CaiPinIOToolkit's panes, dishes and
 * cooking methods): the shipped template (the back office's conf/, the test running from the
 * project root) is copied to a sheet for each (sub-)category chosen, which lists its entries; a
 * sheet imported replaces the entries of its (sub-)category.
 */
public class CaiPinIOToolkitTest {
    private static File export(XlsImportExport export, String sheet) throws Exception {
        BackOfficeDb.start();
        export.setLogList(new JList());
        export.setLogListModel(new DefaultListModel());
        File out = File.createTempFile("export", ".xls");
        export.setSheetName(Arrays.asList(sheet));
        export.exportXls(out);
        return out;
    }

    private static File exportDishes(String subCategory) throws Exception {
        return export(new CPImportExportXLS() {
            @Override
            public String getTemplatePath() {
                return "app/OMCClient/" + super.getTemplatePath();
            }
        }, subCategory);
    }

    private static File exportCookingMethods(String type) throws Exception {
        return export(new ZFImportExportXLS() {
            @Override
            public String getTemplatePath() {
                return "app/OMCClient/" + super.getTemplatePath();
            }
        }, type);
    }

    /** The rows named so in the exported sheet get the cells (column, text pairs), as a user edits the file. */
    private static void edit(File file, String sheetName, String name, Object... cells) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(file, Workbook.getWorkbook(file));
        WritableSheet sheet = book.getSheet(sheetName);
        int nameCol = sheet.findCell(name).getColumn();
        for (int row = 1; row < sheet.getRows(); row++) {
            if (!name.equals(sheet.getCell(nameCol, row).getContents())) continue;
            for (int i = 0; i < cells.length; i += 2) sheet.addCell(new Label((Integer) cells[i], row, (String) cells[i + 1]));
        }
        book.write();
        book.close();
    }

    /** Imports the file through the screen's pane (0 dishes, 1 cooking methods) and waits for the query to give the value. */
    private static void importAndWait(File file, int pane, String sql, String value) throws Exception {
        Screens.closeMessages();
        CaiPinIOToolkit screen = new CaiPinIOToolkit();
        Screens.chooseFile(file);
        SwingUtilities.invokeLater(importButton(screen.getContentPanel(), pane)::doClick);
        waitFor(sql, value);
    }

    /** The import button of the screen's pane (0 dishes, 1 cooking methods). */
    private static JButton importButton(Container screen, int pane) {
        List<JButton> imports = new ArrayList<JButton>();
        for (JButton b : Screens.find(screen, JButton.class)) {
            if (SpringContextAdapter.getInstance().getMessageSource().getMessage("CaiPinIOToolkit.DR").equals(b.getText())) imports.add(b);
        }
        return imports.get(pane);
    }

    private static void waitFor(String sql, String value) throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Screens.waitFor(() -> value.equals(spring.executeSqlRetObj(sql)));
        assertEquals(value, spring.executeSqlRetObj(sql));
    }

    @Test
    public void dishExportWritesASheetPerSubCategoryWithItsDishes() throws Exception {
        Sheet sheet = Workbook.getWorkbook(exportDishes("炒菜")).getSheet("炒菜");
        assertEquals("菜品编号", sheet.getCell(0, 0).getContents());
        assertTrue(sheet.findCell("宫保鸡丁") != null);
    }

    /** The exported sheet, its rice rows (dish and unit) renamed, imports to the same dishes: each keeps its code and units. */
    @Test
    public void dishImportReplacesTheDishesOfTheSheetsSubCategory() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File file = exportDishes("炒菜");
        edit(file, "炒菜", "米饭", 1, "白米饭");
        importAndWait(file, 0, "SELECT CaiPingName FROM CaiPing WHERE CaiPingID = '0102'", "白米饭");
        waitFor("SELECT CaiPingName FROM CaiPing WHERE CaiPingID = '0101'", "宫保鸡丁");
        waitFor("SELECT cp.CaiPingID FROM CPDanWeiJiaGe dw INNER JOIN CaiPing cp ON cp.PID = dw.CaiP WHERE dw.DanWeiMing = '桶'", "0102");
    }

    @Test
    public void cookingMethodImportReplacesTheMethodsOfTheSheetsType() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO ZuoFaLeiBie (ID, Name) VALUES ('T1', '辣味')");
        spring.executeUpdateSql("INSERT INTO CaiPingZuoFa (CaiPingZuoFaID, CaiPingZuoFaName, JiaGe, LeiBie) SELECT '901', '加辣', 1, PID FROM ZuoFaLeiBie WHERE ID = 'T1'");
        File file = exportCookingMethods("辣味");
        edit(file, "辣味", "加辣", 1, "特辣");
        importAndWait(file, 1, "SELECT z.CaiPingZuoFaName FROM CaiPingZuoFa z INNER JOIN ZuoFaLeiBie t ON t.PID = z.LeiBie WHERE t.ID = 'T1'", "特辣");
    }

    /** A sheet whose methods cannot be written (a price typed as text) makes the import say it failed. */
    @Test
    public void cookingMethodImportWithASheetNotWrittenSaysItFailed() throws Exception {
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO ZuoFaLeiBie (ID, Name) VALUES ('T3', '酸味')");
        spring.executeUpdateSql("INSERT INTO CaiPingZuoFa (CaiPingZuoFaID, CaiPingZuoFaName, JiaGe, LeiBie) SELECT '903', '加醋', 1, PID FROM ZuoFaLeiBie WHERE ID = 'T3'");
        File file = exportCookingMethods("酸味");
        edit(file, "酸味", "加醋", 2, "一元");
        ZFImportExportXLS zf = new ZFImportExportXLS();
        zf.setLogList(new JList());
        zf.setLogListModel(new DefaultListModel());
        assertEquals(spring.getMessageSource().getMessage("CaiPinIOToolkit.DRSB"), zf.importXls(file));
    }

    /** A sheet whose dishes cannot be written (a price typed as text) makes the dish import say it failed. */
    @Test
    public void dishImportWithASheetNotWrittenSaysItFailed() throws Exception {
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT '02', '凉菜', DaiLei FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01'");
        spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)"
                + " SELECT '0201', '拍黄瓜', 8, '份', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '02'");
        File file = exportDishes("凉菜");
        edit(file, "凉菜", "拍黄瓜", 2, "一元");
        CPImportExportXLS cp = new CPImportExportXLS();
        cp.setLogList(new JList());
        cp.setLogListModel(new DefaultListModel());
        assertEquals(spring.getMessageSource().getMessage("CaiPinIOToolkit.DRSB"), cp.importXls(file));
    }

    /** A sheet whose dishes are written but whose extra unit cannot be (its price typed as text) makes the dish import say it failed. */
    @Test
    public void dishImportWithAnExtraUnitNotWrittenSaysItFailed() throws Exception {
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT '03', '汤类', DaiLei FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '01'");
        spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, ShiJia, YinCan)"
                + " SELECT '0301', '例汤', 8, '碗', PID, 0, 0, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = '03'");
        spring.executeUpdateSql("INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, NoBilling, CaiP) SELECT '汤盆', 30, 4, 0, PID FROM CaiPing WHERE CaiPingID = '0301'");
        File file = exportDishes("汤类");
        edit(file, "汤类", "汤盆", 2, "三十元");
        CPImportExportXLS cp = new CPImportExportXLS();
        cp.setLogList(new JList());
        cp.setLogListModel(new DefaultListModel());
        assertEquals(spring.getMessageSource().getMessage("CaiPinIOToolkit.DRSB"), cp.importXls(file));
    }

    /** The dishes module's import/export button builds its screen at each opening: a cooking-method type added after the first opening is imported. */
    @Test
    public void cookingMethodImportTakesATypeAddedAfterTheScreenWasOpened() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        CaiPinGuanLi module = new CaiPinGuanLi();
        module.init();
        ModuleBase.ActionPopDlg found = null;
        for (JButton b : Screens.find(module, JButton.class)) {
            if (b.getAction() instanceof ModuleBase.ActionPopDlg
                    && ((ModuleBase.ActionPopDlg) b.getAction()).getFuncItem() instanceof CaiPinIOToolkit) found = (ModuleBase.ActionPopDlg) b.getAction();
        }
        ModuleBase.ActionPopDlg open = found;
        Screens.onDialog(XDialog.class, d -> { });
        SwingUtilities.invokeAndWait(() -> open.actionPerformed(null));

        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO ZuoFaLeiBie (ID, Name) VALUES ('T2', '口味')");
        spring.executeUpdateSql("INSERT INTO CaiPingZuoFa (CaiPingZuoFaID, CaiPingZuoFaName, JiaGe, LeiBie) SELECT '902', '少盐', 0, PID FROM ZuoFaLeiBie WHERE ID = 'T2'");
        File file = exportCookingMethods("口味");
        edit(file, "口味", "少盐", 1, "无盐");
        Screens.chooseFile(file);
        Screens.onDialog(XDialog.class, d -> importButton(d, 1).doClick());
        SwingUtilities.invokeAndWait(() -> open.actionPerformed(null));
        waitFor("SELECT z.CaiPingZuoFaName FROM CaiPingZuoFa z INNER JOIN ZuoFaLeiBie t ON t.PID = z.LeiBie WHERE t.ID = 'T2'", "无盐");
    }
}
