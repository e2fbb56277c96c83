package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;

import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/**
 * The dish XLS export of the import/export screen (CaiPinIOToolkit's pane): the shipped template
 * (the back office's conf/, the test running from the project root) is copied to a sheet for
 * each sub-category chosen, which lists its dishes.
 */
public class CaiPinIOToolkitTest {
    @Test
    public void dishExportWritesASheetPerSubCategoryWithItsDishes() throws Exception {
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
        Sheet sheet = Workbook.getWorkbook(out).getSheet("炒菜");
        assertEquals("菜品编号", sheet.getCell(0, 0).getContents());
        assertTrue(sheet.findCell("宫保鸡丁") != null);
    }
}
