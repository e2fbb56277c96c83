package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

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
 * The dish XLS export and import of the import/export screen (CaiPinIOToolkit's pane): the shipped
 * template (the back office's conf/, the test running from the project root) is copied to a sheet
 * for each sub-category chosen, which lists its dishes; a sheet imported replaces the dishes of its
 * sub-category.
 */
public class CaiPinIOToolkitTest {
    private static File export() throws Exception {
        BackOfficeDb.start();
        XlsImportExport export = new CPImportExportXLS() {
            @Override
            public String getTemplatePath() {
                return "app/OMCClient/" + super.getTemplatePath();
            }
        };
        export.setLogList(new JList());
        export.setLogListModel(new DefaultListModel());
        File out = File.createTempFile("dishes", ".xls");
        export.setSheetName(Arrays.asList("炒菜"));
        export.exportXls(out);
        return out;
    }

    @Test
    public void dishExportWritesASheetPerSubCategoryWithItsDishes() throws Exception {
        Sheet sheet = Workbook.getWorkbook(export()).getSheet("炒菜");
        assertEquals("菜品编号", sheet.getCell(0, 0).getContents());
        assertTrue(sheet.findCell("宫保鸡丁") != null);
    }

    @Test
    public void dishImportReplacesTheDishesOfTheSheetsSubCategory() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File file = export();
        WritableWorkbook book = Workbook.createWorkbook(file, Workbook.getWorkbook(export()));
        // the rice rows (dish and unit) renamed, with the dish's own code within its sub-category
        WritableSheet sheet = book.getSheet("炒菜");
        for (int row = 1; row < sheet.getRows(); row++) {
            if ("米饭".equals(sheet.getCell(1, row).getContents())) {
                sheet.addCell(new Label(0, row, "02"));
                sheet.addCell(new Label(1, row, "白米饭"));
            }
        }
        book.write();
        book.close();
        Screens.closeMessages();
        CaiPinIOToolkit screen = new CaiPinIOToolkit();
        Screens.chooseFile(file);
        for (JButton b : Screens.find(screen.getContentPanel(), JButton.class)) {
            if (screen.getMessage("CaiPinIOToolkit.DR").equals(b.getText())) {
                SwingUtilities.invokeLater(b::doClick);
                break;
            }
        }
        String name = "SELECT CaiPingName FROM CaiPing WHERE CaiPingID = '010102'";
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Screens.waitFor(() -> "白米饭".equals(spring.executeSqlRetObj(name)));
        assertEquals("白米饭", spring.executeSqlRetObj(name));
    }
}
