/*
 * Toggles the gift flag on the current consumed dish, and on every row whose MainCai points to it,
 * with one UPDATE on XiaoFeiCaiPing. Clearing the flag needs no check. Setting it first checks the
 * logged-in user's gift permission, falls back to an authorization dialog for another user, and
 * asks for a gift reason when reasons exist. The bill panel is refreshed afterwards.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.cai.ZengSongYuanYinDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Zengsong
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        XiaoFeiCaiPing ydcp = getSnackModelDlg().getCurXfcp();

        if (ydcp == null)
            return;

        // Dishes with JiFenDuiHuan set are not toggled.
        if (ydcp.getJiFenDuiHuan())
            return;

        // 赠送
        String sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";

        // A null ZengSong counts as not gifted, so the else branch sets the flag.
        if (ydcp.getZengSong() != null && ydcp.getZengSong())
        {
            // 取消赠送
            sql += "SET ZengSong = 0,ZengSongRen = null\n";
        }
        else
        {
            // 开通赠送
            // 本人权限，如果权限不够，弹出授权
            XiTongYongHu usrTmp = getSnackModelDlg().getUser();
            String ret = getSnackModelDlg().getAuthenticator().
                checkZSQX(usrTmp.getStaffID(),
                          ydcp.getPID(),
                          ydcp.getXiaFeiCaiPingID(),
                          ydcp.getDianCaiShuLiang(),
                          ydcp.getDanWeiBiLv(), ydcp.getJiaGe(),
                          ydcp.getJiBenDanWei());
            if (ret != Authenticator.SUCCESS)
            {
                AuthorizeDlg dlg = getSnackModelDlg().getDlgManager().
                    getAuthorizeDlg();
                dlg.setTips("DianCaiDlg.authTips");
                dlg.reflash();
                dlg.setVisible(true);
                // The authorizing user replaces the current one, so that user's staff name is
                // recorded as ZengSongRen; a null user aborts with no update.
                usrTmp = dlg.getAuthorizeUser();
                if (usrTmp == null)
                    return;
                ret = getSnackModelDlg().getAuthenticator().
                    checkZSQX(usrTmp.getStaffID(),
                              ydcp.getPID(),
                              ydcp.getXiaFeiCaiPingID(),
                              ydcp.getDianCaiShuLiang(),
                              ydcp.getDanWeiBiLv(), ydcp.getJiaGe(),
                              ydcp.getJiBenDanWei());
                if (ret != Authenticator.SUCCESS)
                {
                    getSnackModelDlg().showMessageDialog(ret);
                    return;
                }
            }

            // Both the staff name and the reason have their single quotes doubled before they are
            // placed inside the quoted SQL literals.
            sql +=
                String.format("SET ZengSong = 1,ZengSongRen = '%s',ZengSongYuanYin = '%s'\n",
                              quoteSqlText(usrTmp.getStaffName()),
                              quoteSqlText(getZsyy()));
        }
        // Matching MainCai as well extends the flag to rows attached to this dish: PID 42 updates
        // row 42 and every row whose MainCai is 42.
        sql += String.format("WHERE PID = %d OR MainCai = %d",
                             ydcp.getPID(), ydcp.getPID());
        getSnackModelDlg().executeUpdateSql(sql);
        getSnackModelDlg().reflashBillPanel();
    }

    /**
     * Doubles single quotes for SQL literals. A null input stays null, and String.format then
     * writes it as the text null inside the quotes.
     */
    private static String quoteSqlText(String text)
    {
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Returns an empty reason without prompting when ZengSongYanYing has no rows. Otherwise it
     * shows the reason dialog and returns that dialog's current choice.
     */
    private String getZsyy()
    {
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM ZengSongYanYing\n";
        Integer count = (Integer) getSnackModelDlg().executeSqlRetObj(sql);
        if (count == 0)
            return "";

        ZengSongYuanYinDlg zsyyDlg = getDlgManager().getZengSongYuanYinDlg();
        zsyyDlg.reflash();
        zsyyDlg.setVisible(true);

        return zsyyDlg.getCurZsyy();
    }
}
