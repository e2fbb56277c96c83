/*
 * Sends a snack bill's pending ('DSD') dishes to the kitchen. It reads the dish PIDs of bill
 * xfdID, creates three print tasks from them, then marks those dishes 'YSD' with the send time.
 * notNeedToPleace chooses between the XiaoFeiDan/XiaoFeiCaiPing tables and their Ex counterparts,
 * and both the select and the update follow it, so both act on the same table set.
 */
package com.bralarel.framework.actions.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;
import java.util.List;

public class SnackSongDanAction extends ActionBase {
    private String xfdID;

    public String authority(){
        // Replaces the inherited check and lets every caller through.
        return SUCCESS;
    }

    public String executeInner() {
        setAppModel( AppModel.SNACK );
        String sql = getSqlToAll( xfdID );
        List<Object[]> caiPidsTmp = executeSqlRetList(sql);
        List<Integer> caiPids = new ArrayList<Integer>();
        List<Integer> caiPidsPrint = new ArrayList<Integer>();
        // Each row holds the dish PID at [0] and, at [1], the matching requirement name or null.
        // Every dish goes into caiPids, but only dishes whose name differs from the "do not print"
        // text go into caiPidsPrint. A null name fails equals, so that dish is printed.
        for( Object[] v : caiPidsTmp ){
            caiPids.add((Integer)v[0]);
            if(!getMessage("DianCaiDlg.buDaYing").equals((String)v[1])){
                caiPidsPrint.add((Integer)v[0]);
            }
        }
        
        // The CPBML task gets only the printable dishes, while the HCJL and LML tasks get every
        // pending dish. All three are created before the status update below.
        createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, caiPidsPrint, notNeedToPleace);
        createHCJLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, caiPids, notNeedToPleace);
        createLMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, caiPids, true, notNeedToPleace, tblAreaPid);
        
        // Only rows still at 'DSD' move to 'YSD', so sending the same bill again leaves
        // already-sent dishes unchanged.
        if( notNeedToPleace ){
            sql = "UPDATE XiaoFeiCaiPing\n";
            sql += "SET SCZhuangTai = 'YSD'\n";
            sql += "\t, XiaDanShiJian = GETDATE()\n";
            sql += "FROM XiaoFeiCaiPing xfcp \n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlLiteral(xfdID));
            sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        }else{
            sql = "UPDATE XiaoFeiCaiPingEx\n";
            sql += "SET SCZhuangTai = 'YSD'\n";
            sql += "\t, XiaDanShiJian = GETDATE()\n";
            sql += "FROM XiaoFeiCaiPingEx xfcp \n";
            sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.XiaoFeiD\n";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSqlLiteral(xfdID));
            sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        }
        
        executeUpdateSql(sql);
        
        return SUCCESS;
    }

    /**
     * The name test sits in the LEFT JOIN's ON clause. Dishes without the "do not print"
     * requirement therefore still appear, with a null name, instead of being dropped.
     */
    private String getSqlToAll( String xfdID ){
        String sql = "";
        if( notNeedToPleace ){
            sql = "SELECT DISTINCT xfcp.PID, yq.Name\n";
            sql += "FROM XiaoFeiCaiPing xfcp \n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
            sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
            sql += "LEFT JOIN YaoQiuInShiFa yq ON csf.PID = yq.ShiFa \n";
            sql += String.format("\t\tAND ISNULL(yq.Name, '') = '%s'\n", getMessage("DianCaiDlg.buDaYing"));
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSqlLiteral(xfdID));
            sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        }else{
            sql = "SELECT DISTINCT xfcp.PID, yq.Name\n";
            sql += "FROM XiaoFeiCaiPingEx xfcp \n";
            sql += "INNER JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.XiaoFeiD\n";
            sql += "LEFT JOIN CaiShiFaEx csf ON csf.Cai = xfcp.PID\n";
            sql += "LEFT JOIN YaoQiuInShiFaEx yq ON csf.PID = yq.ShiFa\n";
            sql += String.format("\t\tAND ISNULL(yq.Name, '') = '%s'\n", getMessage("DianCaiDlg.buDaYing"));
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSqlLiteral(xfdID));
            sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        }
        
        return sql;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void setXfdID(String xfdID) {
        this.xfdID = xfdID;
    }

    public String getXfdID() {
        return xfdID;
    }

    public void setNotNeedToPleace(Boolean notNeedToPleace) {
        this.notNeedToPleace = notNeedToPleace;
    }

    public Boolean getNotNeedToPleace() {
        return notNeedToPleace;
    }
    /**
     * Defaults to false, which selects the Ex tables.
     */
    private Boolean notNeedToPleace = false;


    public void setTblAreaPid(Integer tblAreaPid) {
        this.tblAreaPid = tblAreaPid;
    }

    public Integer getTblAreaPid() {
        return tblAreaPid;
    }
    private Integer tblAreaPid;

}
