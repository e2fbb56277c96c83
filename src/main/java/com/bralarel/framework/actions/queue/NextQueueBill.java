/*
 * Calls the next queue ticket by setting the earliest waiting ('DD') ticket of the given table
 * type on the current business day to 'YRZ'. The subquery picks the smallest PID, so tickets are
 * served in insertion order. When none is waiting, the subquery yields NULL and no row changes.
 */
package com.bralarel.framework.actions.queue;

import com.bralarel.framework.actions.ActionBase;

import java.util.Date;

public class NextQueueBill extends ActionBase {

    private String                   tblTypeName;

    public String executeInner() {

        Date yyrq = getYingYeRiQi();

        String sql = "";
        sql += "UPDATE Bi_QueueBill\n";
        sql += "SET Status = 'YRZ'\n";
        sql += "WHERE PID = (SELECT MIN(PID)\n";
        sql += "             FROM Bi_QueueBill\n";
        sql += String.format(
                "             WHERE DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",
                sdfDate.format(yyrq));
        // Always filters by table type, whatever the shared-numbering flag used when tickets are
        // created.
        sql += String.format("                   AND TblTypeName = '%s'\n",escapeSqlLiteral(tblTypeName));
        sql += "                   AND Status = 'DD')\n";
        executeUpdateSql(sql);

        return SUCCESS;

    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    public void setTblTypeName(String tblTypeName) {
        this.tblTypeName = tblTypeName;
    }

    public String getTblTypeName() {
        return tblTypeName;
    }

}
