/*
 * Round-trips the check-out print style. A T-SQL batch, written to a temporary .pkg file, replaces
 * the CheckOut style and its two lines. The CheckOut screen imports and reloads the package, and
 * its lines are then reordered and saved. Finally SQL reads back the stored lines in ID order,
 * together with the style's PrnNum.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.framework.beans.PrintBillItemType;
import com.bralarel.framework.beans.Prn_StyleContent;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Setting the check-out bill's print style on its print-style screen: a prepared style package
 * (.pkg, as BaseDataBackup writes it) is imported, then its lines are edited and saved, and the
 * print handlers' query (lines by style type, in ID order) reads the result.
 */
public class PrintStyleManageBaseTest {
    @Test
    public void importAPackageThenEditAndSaveTheLines() throws Exception {
        BackOfficeDb.start();
        File pkg = File.createTempFile("checkout", ".pkg");
        Files.write(pkg.toPath(), ("BEGIN\n"
                + "    DECLARE @CheckOut_type_var INT\n"
                + "    DELETE Prn_StyleContent\n     FROM Prn_StyleContent item\n"
                + "    INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n    WHERE bill.Type = 'CheckOut'\n"
                + "    DELETE FROM Prn_PrintStyle\n    WHERE Type = 'CheckOut'\n"
                + "    INSERT INTO Prn_PrintStyle( ID, Name, Type, PrnNum ) VALUES( 'CheckOut', 'bill', 'CheckOut', 2 )\n"
                + "    SELECT @CheckOut_type_var = PID FROM Prn_PrintStyle WHERE Type = 'CheckOut'\n"
                + "    INSERT INTO Prn_StyleContent (ID, Name, PrintContent, Style) \n"
                + " SELECT '001', 'title', 'CHECK OUT', @CheckOut_type_var\n"
                + " UNION ALL \n SELECT '002', 'total', '{$TOTAL}', @CheckOut_type_var\n"
                + "END;\n").getBytes("UTF-8"));

        CheckOut screen = new CheckOut();
        screen.getContentPanel();
        screen.importFile(pkg);
        // Reloads the screen's lines, so lines holds 001 "CHECK OUT" and 002 "total", in that
        // order.
        screen.reflash();
        assertEquals(2, screen.lines.size());
        assertEquals("CHECK OUT", screen.lines.get(0).getPrintContent());

        Prn_StyleContent line = new Prn_StyleContent();
        line.setContentType(PrintBillItemType.values()[0]);
        line.setPrintContent("THANKS");
        // Dropping index 1 (the total line) and inserting THANKS at index 0 leaves the list as
        // THANKS, CHECK OUT.
        screen.lines.remove(1);
        screen.lines.add(0, line);
        assertEquals(true, screen.save());

        // Because the query orders by item.ID, this asserts that the saved lines keep the list's
        // order.
        assertEquals(java.util.Arrays.asList("THANKS", "CHECK OUT"), SpringContextAdapter.getInstance().executeSqlRetList(
                "SELECT item.PrintContent FROM Prn_StyleContent item INNER JOIN Prn_PrintStyle bill"
                        + " ON item.Style = bill.PID WHERE bill.Type = 'CheckOut' ORDER BY item.ID"));
        // PrnNum is still the package's 2, which shows that saving the lines left the style row's
        // print count unchanged.
        assertEquals(2, ((Number) SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT PrnNum FROM Prn_PrintStyle WHERE Type = 'CheckOut'")).intValue());
    }
}
