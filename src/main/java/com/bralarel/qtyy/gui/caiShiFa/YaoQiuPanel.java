/*
 * Shows a paged grid of toggle buttons for one ShiFa row (from getShiFaPid()) and writes each
 * toggle to the database: named YaoQiuInShiFa rows, the dish's hand-written name, its XiShu
 * multiplier, and cook-way rows from CaiPingZuoFa. initComponents builds the paged panel, and
 * reflash then runs rebulid. rebulid queries the cook ways on a SwingWorker, recreates every
 * button in done() and then calls reflashInner, which restyles the buttons through reflashYaoQiu
 * (asynchronous) and reflashZuoFa (synchronous). The button fields, zfBtns and zfInfos are shared
 * state that rebulid replaces, so the refresh methods depend on rebulid having run at least once.
 * After each refresh, setUpDownPageAction rebinds the host dialog's page buttons to this panel.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.SwingWorker;

/**
 *
 * @brief 要求panel
 */
public class YaoQiuPanel extends ShiFaSubPanelBase
{
    /**
     * Must run before reflash, because rebulid's done() dereferences yaoQiuPanel. The back button
     * gets the host dialog's action for showing the dish list, and it uses the same font and
     * direction that setBackAction applies later.
     */
    public void initComponents() {
        yaoQiuPanel = new PanelCanBeTurnedForBtn(6,6);
        DianCaiDlg dlg = getDianCaiDlg();
        yaoQiuPanel.setBackBtnPara(dlg.getActionToShowCaiPing(),
                        dlg.getFontInBtn(), PopDlgBase.UP_FORWORD);
        yaoQiuPanel.reflash();
        
        setLayout(new BorderLayout());
        add(yaoQiuPanel.getBtnPanel(), BorderLayout.CENTER);
        // Adds a 5-pixel empty margin on the left side only.
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    }

    /**
     * Refreshing always does a full rebuild, so the cook-way list is queried again and every
     * button object is replaced, not just restyled.
     */
    public void reflash() {
        rebulid();
    }
    /**
     * Both steps end in setUpDownPageAction. reflashZuoFa finishes on the calling thread, while
     * reflashYaoQiu applies its styles later in its worker's done().
     */
    private void reflashInner() {
        reflashYaoQiu();
        reflashZuoFa();
    }
    private void reflashYaoQiu() {
        
        // The four flags are fields of the worker so that values computed on the background thread
        // can be read in done(), which SwingWorker runs on the event thread after doInBackground
        // returns.
        SwingWorker worker = new SwingWorker<Void,Void>() {
            Boolean modName;
            Boolean notPrint;
            Boolean hurry;
            Boolean jiaoQi;
            @Override
            protected Void doInBackground() throws Exception {
                String sql="\n";
                sql += "SELECT xfcp.Renamed\n";
                sql += "FROM CaiShiFa csf\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
                sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());
                // The Renamed column is read as a Byte. A missing row or a NULL gives null, which
                // counts as not renamed, and only the value 1 counts as renamed.
                Byte renamed = (Byte)(getDianCaiDlg().executeSqlRetObj(sql));
                modName = (renamed != null) && (renamed.byteValue() == (byte)1) ;

                sql="\n";
                sql += "SELECT COUNT(1)\n";
                sql += "FROM YaoQiuInShiFa \n";
                sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                sql += String.format("AND [Name] = '%s'\n",
                                        getStr("DianCaiDlg.buDaYing") );
                // Requirement rows are matched by the localized message text stored in [Name].
                // Rows that were saved under a different message text will therefore not be
                // counted.
                Integer selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                notPrint = (selected.intValue() > 0);

                sql="\n";
                sql += "SELECT COUNT(1)\n";
                sql += "FROM YaoQiuInShiFa \n";
                sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                sql += String.format("AND [Name] = '%s'\n",
                                        getStr("DianCaiDlg.jiaKuai") );
                selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                hurry = (selected.intValue() > 0);

                sql="\n";
                sql += "SELECT COUNT(1)\n";
                sql += "FROM YaoQiuInShiFa \n";
                sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                sql += String.format("AND [Name] = '%s'\n",
                                        getStr("DianCaiDlg.jiaoQi") );
                selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                jiaoQi = (selected.intValue() > 0);
                
                return null;
            }
            protected void done() {
                // The clear button looks active when the dish is renamed or the not-print
                // requirement exists. The hurry and jiaoQi requirements alone leave it with the
                // plain background.
                if(modName || notPrint){
                    btnClear.isSelected("MAIN_SCOPE");
                } else {
                    btnClear.setBackgroundImage(itemBtnBg);
                }
                if(modName){
                    btnModFoodName.isSelected("MAIN_SCOPE");
                } else {
                    btnModFoodName.setBackgroundImage(itemBtnBg);
                }
                if(notPrint){
                    btnNoPrint.isSelected("MAIN_SCOPE");
                } else {
                    btnNoPrint.setBackgroundImage(itemBtnBg);
                }
                if(hurry){
                    btnHurry.isSelected("MAIN_SCOPE");
                } else {
                    btnHurry.setBackgroundImage(itemBtnBg);
                }
                if(jiaoQi){
                    btnJiaoQi.isSelected("MAIN_SCOPE");
                } else {
                    btnJiaoQi.setBackgroundImage(itemBtnBg);
                }
                // The XiShu button keeps no on-state, so it is always reset to the unselected
                // background.
                btnXiShu.setBackgroundImage(itemBtnBg);
                setUpDownPageAction();
            }
        };
        worker.execute();
    }
    /**
     * ZuoFaPanel.getWriteAndNonWrite returns two sets. Index 0 holds hand-written cook ways and
     * index 1 holds the common ones, and only index 1 drives the button styling below.
     */
    private void reflashZuoFa() {
        Set writeAndNonWrite[] =
                ZuoFaPanel.getWriteAndNonWrite(new ZuoFaIfImp());
        Set handWriteZfs = writeAndNonWrite[0];
        Set comZfs = writeAndNonWrite[1];
        // 处理自定义按钮
        for (int i = 0; i < zfBtns.size(); ++i) {
            ButtonWrapper btn = zfBtns.get(i);
            ZuoFaPanel.CookWayAction action =
                        (ZuoFaPanel.CookWayAction)btn.getAction();
            // A button is shown as selected when its action name is in the common set. This cast
            // assumes every entry in zfBtns wraps a CookWayAction, which holds because rebulid is
            // the only code that fills zfBtns.
            if(comZfs.contains(action.name)){
                btn.isSelected("MAIN_SCOPE");
            } else {
                btn.setBackgroundImage(itemBtnBg);
            }
        }
        setUpDownPageAction();
    }
    /**
     * The query keeps only cook ways whose category has ShowInYaoQiu = 1, and a NULL counts as 0.
     * On any exception the error is logged and an empty list is used, so done() still builds the
     * fixed buttons.
     */
    private void rebulid() {
        SwingWorker worker = new SwingWorker<Void,Void>() {
            List<Object []> zfInfoTmp ;
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql="";
                    sql += "SELECT zf.PID\n";
                    sql += "       ,zf.CaiPingZuoFaName\n";
                    sql += "       ,zf.JiaGe\n";
                    sql += "FROM CaiPingZuoFa zf\n";
                    sql += "INNER JOIN ZuoFaLeiBie lb ON lb.PID = zf.LeiBie\n";
                    sql += "WHERE ISNULL(lb.ShowInYaoQiu,0) = 1\n";
                    zfInfoTmp = getDianCaiDlg().executeSqlRetList(sql);
                } catch(Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    zfInfoTmp = new Vector();
                }
                return null;
            }
            protected void done() {
                // Runs on the event thread. Each rebuild creates new wrapper objects, so any
                // reference to a button from an earlier rebuild no longer points to anything on
                // screen.
                yaoQiuPanel.removeAllBtn();

                btnClear = new ButtonWrapper(new ClearYaoQiu());
                btnModFoodName = new ButtonWrapper(new ModFoodName());
                btnNoPrint = new ButtonWrapper(new NoPrint());
                btnHurry = new ButtonWrapper(new Hurry());
                btnJiaoQi = new ButtonWrapper(new JiaoQi());
                btnXiShu = new ButtonWrapper(new XiShu());
                yaoQiuPanel.addBtn(btnClear);
                // In the HOTEL_EASY app model the rename button is still created but never added.
                // This keeps reflashYaoQiu able to style btnModFoodName without a null check.
                if(QJCSInMemManager.getInstance().getAppModel() != AppModel.HOTEL_EASY){
                    yaoQiuPanel.addBtn(btnModFoodName);
                }
                yaoQiuPanel.addBtn(btnNoPrint);
                // The hurry button appears only when this configuration flag is true. A missing
                // value defaults to false.
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_YaoQiuPanelDspJiaKuaiBtn,false)){
                    yaoQiuPanel.addBtn(btnHurry);
                }
                yaoQiuPanel.addBtn(btnJiaoQi);
                yaoQiuPanel.addBtn(btnXiShu);

                // 增加自定义的按钮
                zfInfos.clear();
                // The row layout follows the SELECT column order: [PID Integer, name String, price
                // BigDecimal].
                zfInfos.addAll(zfInfoTmp);
                zfBtns.clear();
                for(Object[] v : zfInfoTmp ){
                    Integer pid = (Integer)v[0];
                    String name = (String)v[1];
                    BigDecimal jiaGe = (BigDecimal)v[2];
                    // Each cook-way button gets its own ZuoFaIfImp, so its clicks act on this
                    // panel's ShiFa and refresh the buttons through reflashZuoFa.
                    ZuoFaPanel.CookWayAction ac =
                            new ZuoFaPanel.CookWayAction(pid,name,jiaGe, new ZuoFaIfImp(), true);
                    ButtonWrapper btn = new ButtonWrapper(ac);
                    btn.setFont(getDianCaiDlg().getFontInBtn());
                    // Builds a centered HTML label with the name on the first line and the price
                    // on the second.
                    String text = "<html><body  align=\"center\"><p>%s<br>%s</p></body></html>";
                    text = String.format(text, name,
                            NumberFormat.getCurrencyInstance().format(jiaGe));
                    // Drops whole-unit decimals from the default-locale currency text. For
                    // example, a price of 12.00 shown as 12.00 with a currency sign becomes 12
                    // with the sign, while 12.50 is left unchanged.
                    text = text.replace(".00","");
                    btn.setText(text);
                    zfBtns.add(btn);
                    yaoQiuPanel.addBtn(btn);
                }

                // Re-renders at the page index the panel already holds, so a rebuild keeps the
                // user on the same page when that page still exists.
                yaoQiuPanel.reflash(yaoQiuPanel.getBtnIdx().intValue());
                // The font is applied after all buttons are added, so it also reaches the fixed
                // buttons, whose font is not set one by one.
                PopDlgBase.setComponentsFont(yaoQiuPanel.getBtnPanel(),
                                getDianCaiDlg().getFontInBtn() );
                // Styling has to follow the rebuild, because reflashInner reads the newly created
                // button fields and zfBtns.
                reflashInner();
            }
        };
        worker.execute();
    }
        
    /**
     * The dish-selection dialog's up/down buttons are the default. When a DspDanDlg is present,
     * its buttons are used instead. Whichever pair is chosen has its actions replaced with this
     * panel's paging actions.
     */
    private void setUpDownPageAction() {
        ButtonWrapper upBtn = getDianCaiDlg().getBtnKeXuanUp();
        ButtonWrapper downBtn = getDianCaiDlg().getBtnKeXuanDown();
        if(getDspDanDlg() != null){
            upBtn = getDspDanDlg().getBtnSY();
            downBtn = getDspDanDlg().getBtnXY();
        }
        upBtn.setAction(yaoQiuPanel.getUpAction());
        downBtn.setAction(yaoQiuPanel.getDownAction());
    }

    public void searchShiFa(ActionEvent e) {
    }

    /**
     * Replaces only the back button's action and keeps the dialog font and the UP_FORWORD
     * direction.
     */
    public void setBackAction(AbstractAction backAction) {
        yaoQiuPanel.setBackBtnPara(backAction, getDianCaiDlg().getFontInBtn(),
                            PopDlgBase.UP_FORWORD);
    }

    /**
     * Checks the current user for the "xuiGaiCaiMing" permission. If the check fails, it shows the
     * authorize dialog and checks again with the user chosen there. It returns null on cancel or
     * refusal, and otherwise returns the user who is later recorded as NameModer.
     */
    private XiTongYongHu checkAuthModName()
    {
        XiTongYongHu usrTmp =  getDianCaiDlg().getUser();
        String ret = getDianCaiDlg().getAuthenticator().checkTYQX(
            usrTmp.getStaffID(), "xuiGaiCaiMing");
        if (!Authenticator.SUCCESS.equals(ret)) {
            AuthorizeDlg dlg = getDianCaiDlg().getDlgManager().getAuthorizeDlg();
            dlg.setTips("ShouXieCaiMing.authTips");
            dlg.reflash();
            dlg.setVisible(true);
            // The authorizing user is read right after setVisible returns, and null means the
            // dialog was closed without one.
            usrTmp = dlg.getAuthorizeUser();
            if (null == usrTmp) {
                return null;
            }
            ret = getDianCaiDlg().getAuthenticator().checkTYQX(
                usrTmp.getStaffID(), "xuiGaiCaiMing");
            if (Authenticator.SUCCESS != ret) {
                getDianCaiDlg().showMessageDialog(ret);
                return null;
            }
        }
        return usrTmp;
    }
    
    /**
     * Clears every requirement of the dish in three ordered statements. The first restores the
     * catalog name and resets Renamed to 0. The second deletes the YaoQiuInShiFa rows, and the
     * third deletes the ZuoFaInShiFa rows flagged IsYaoQiu. After that it copies the result,
     * restyles the buttons and refreshes the ordered-dish panel.
     */
    private class ClearYaoQiu extends AbstractAction {
        public ClearYaoQiu() {
            super(getStr("DianCaiDlg.QCZFyaoQiu"));
        }
        public void actionPerformed(ActionEvent e) {
            List<String> sqls = new Vector();
            String sql="\n";
            sql += "UPDATE XiaoFeiCaiPing\n";
            sql += "SET XiaFeiCaiPingName = cp.CaiPingName, Renamed = 0\n";
            sql += "FROM CaiShiFa csf\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
            sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
            sql += String.format("WHERE csf.PID = %d\n",getShiFaPid());
            sqls.add(sql);

            // 删除要求
            sql="\nDELETE YaoQiuInShiFa\n";
            sql += "FROM YaoQiuInShiFa yq\n";
            sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            // The subquery finds the dish that owns this ShiFa. Rows are therefore removed for
            // every ShiFa of that dish, not only the current one.
            sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
            sql += "                   FROM CaiShiFa csfTmp\n";
            sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
            sql += String.format( "                   WHERE csfTmp.PID = %d)\n", getShiFaPid() );
            sqls.add(sql);

            // 删除属于要求的做法
            sql="\nDELETE ZuoFaInShiFa\n";
            sql += "FROM ZuoFaInShiFa yq\n";
            sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
            sql += "                   FROM CaiShiFa csfTmp\n";
            sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
            sql += String.format( "                   WHERE csfTmp.PID = %d)\n", getShiFaPid() );
            // Only cook-way rows flagged IsYaoQiu = 1 are deleted. Other cook ways on the dish are
            // kept.
            sql += "     AND ISNULL(yq.IsYaoQiu,0) = 1\n";
            sqls.add(sql);

            for(String s : sqls){
                getDianCaiDlg().executeUpdateSql(s);
            }
            // A null name together with g_ShowYaoQiu is passed, unlike the toggles, which pass the
            // single requirement name.
            copyToOtherCaiPing(ShiFaPanel.g_ShowYaoQiu,null,false);
            reflashInner();
            // 设置菜名会发生变化
            getDianCaiDlg().reflashYiDanCaiPanel(false);
        }
    }
    /**
     * Renames the dish. The catalog must allow renaming, the user must hold the permission (or
     * another user must authorize), and the new name must be non-empty and changed.
     */
    private class ModFoodName extends AbstractAction {
        public ModFoodName() {
            super(getStr("DianCaiDlg.writerHandleCaiMingBtn"));
        }
        public void actionPerformed(ActionEvent e) {
            String sql="\n";
            sql += "SELECT xfcp.XiaFeiCaiPingName\n";
            sql += "       ,cp.CaiPingName\n";
            sql += "       ,cp.CanModName\n";
            sql += "FROM CaiShiFa csf\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
            sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
            sql += String.format("WHERE csf.PID = %d", getShiFaPid());
            // A single row comes back as Object[], and null means the ShiFa has no matching dish,
            // in which case nothing happens.
            Object[] data = (Object[])(getDianCaiDlg().executeSqlRetObj(sql));
            if (data == null) {
                return;
            }
            String name = (String)data[0];
            String cpName = (String)data[1];
            Byte canMod = (Byte)data[2];
            // A NULL or 0 CanModName blocks renaming, and the message names the catalog dish. This
            // check runs before the permission check, so no authorization is requested for dishes
            // that cannot be renamed.
            if (canMod==null || canMod.byteValue()==0) {
                String tips = getMessageSource().getMessage("DianCaiDlg.canNotModName", 
                    new String []{cpName});
                getDianCaiDlg().showMessageDialog(tips);
                return;
            }
            // 验证
            XiTongYongHu user = checkAuthModName();
            if(user == null){
                return;
            }
            ETFHandDlg writerDlg =
                getDianCaiDlg().getDlgManager().getETFHandDlg();
            writerDlg.reflash(getStr("DianCaiDlg.writerHandleCaiMingBtn"));
            writerDlg.setTfContent(name);
            writerDlg.setVisible(true);
            String zuoFaName = writerDlg.getWriterInputValue();
            // Cancelling or leaving the text unchanged does nothing. An empty result is also
            // ignored, so the name can only be restored through ClearYaoQiu.
            if (!writerDlg.getDataChanged()) {
                return;
            }
            if(zuoFaName == null || "".equals(zuoFaName)){
                return;
            }
            String staffName = user.getStaffName();
            
            sql = "\n";
            sql += "UPDATE XiaoFeiCaiPing\n";
            // 单引号转义，防止输入内容破坏SQL
            sql += String.format("SET XiaFeiCaiPingName = '%s'\n", zuoFaName.replace("'", "''"));
            sql += "    ,Renamed = 1\n";
            sql += "    ,RenamedTime = GETDATE()\n";
            sql += String.format("    ,NameModer = '%s'\n",
                                    staffName == null ? null : staffName.replace("'", "''"));
            sql += "FROM CaiShiFa csf\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.PID = csf.Cai\n";
            sql += String.format("WHERE csf.PID = %d", getShiFaPid());
            getDianCaiDlg().executeUpdateSql(sql);
            // Only the requirement styling is refreshed, because the rename changes the modName
            // flag that lights the rename and clear buttons.
            reflashYaoQiu();
            getDianCaiDlg().reflashYiDanCaiPanel(false);
        }
    }
    /**
     * Toggles the not-print requirement in the background. If a row with this name exists for the
     * ShiFa it is removed, otherwise one is inserted. The insert targets only this ShiFa, while
     * the delete removes the name from every ShiFa of the same dish.
     */
    private class NoPrint extends AbstractAction {
        public NoPrint() {
            super(getStr("DianCaiDlg.buDaYing"));
        }
        public void actionPerformed(ActionEvent e) {
            final String tips = getStr("DianCaiDlg.buDaYing");
            SwingWorker worker = new SwingWorker<Void,Void>() {
                protected Void doInBackground() throws Exception {
                    String sql="\n";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM YaoQiuInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    sql += String.format("AND [Name] = '%s'\n", tips);
                    Integer selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                    if(selected.intValue() == 0){
                        sql = "INSERT INTO YaoQiuInShiFa (ShiFa,[Name])\n";
                        sql +=  String.format("VALUES (%d,'%s')", getShiFaPid(), tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    } else {
                        // 删除
                        sql = "\nDELETE YaoQiuInShiFa\n";
                        sql += "FROM YaoQiuInShiFa yq\n";
                        sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
                        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
                        sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
                        sql += "                   FROM CaiShiFa csfTmp\n";
                        sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
                        sql += String.format( "                   WHERE csfTmp.PID = %d)\n", getShiFaPid() );
                        sql += String.format( "AND yq.[Name] = '%s'", tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    }
                    // Runs on the worker thread after the insert or delete, passing the
                    // requirement name so only that entry is copied.
                    copyToOtherCaiPing(ShiFaPanel.g_ShowYaoQiu,tips,false);
                    return null;
                }
                protected void done() {
                    // Restyles the buttons on the event thread once the database change is
                    // finished.
                    reflashYaoQiu();
                }
            };
            worker.execute();
        }
    }
    /**
     * Same toggle as NoPrint, using the DianCaiDlg.jiaKuai text as the requirement name.
     */
    private class Hurry extends AbstractAction {
        public Hurry() {
            super(getStr("DianCaiDlg.jiaKuai"));
        }
        public void actionPerformed(ActionEvent e) {
            final String tips = getStr("DianCaiDlg.jiaKuai");
            SwingWorker worker = new SwingWorker<Void,Void>() {
                protected Void doInBackground() throws Exception {
                    String sql="\n";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM YaoQiuInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    sql += String.format("AND [Name] = '%s'\n", tips);
                    Integer selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                    if(selected.intValue() == 0){
                        sql = "INSERT INTO YaoQiuInShiFa (ShiFa,[Name])\n";
                        sql +=  String.format("VALUES (%d,'%s')", getShiFaPid(), tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    } else {
                        // 删除
                        sql = "\nDELETE YaoQiuInShiFa\n";
                        sql += "FROM YaoQiuInShiFa yq\n";
                        sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
                        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
                        sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
                        sql += "                   FROM CaiShiFa csfTmp\n";
                        sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
                        sql += String.format( "                   WHERE csfTmp.PID = %d)\n", getShiFaPid() );
                        sql += String.format( "AND yq.[Name] = '%s'", tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    }
                    copyToOtherCaiPing(ShiFaPanel.g_ShowYaoQiu,tips,false);
                    return null;
                }
                protected void done() {
                    reflashYaoQiu();
                }
            };
            worker.execute();
        }
    }
    /**
     * Same toggle as NoPrint, using the DianCaiDlg.jiaoQi text as the requirement name.
     */
    private class JiaoQi extends AbstractAction {
        public JiaoQi() {
            super(getStr("DianCaiDlg.jiaoQi"));
        }
        public void actionPerformed(ActionEvent e) {
            final String tips = getStr("DianCaiDlg.jiaoQi");
            SwingWorker worker = new SwingWorker<Void,Void>() {
                protected Void doInBackground() throws Exception {
                    String sql="\n";
                    sql += "SELECT COUNT(1)\n";
                    sql += "FROM YaoQiuInShiFa \n";
                    sql += String.format("WHERE ShiFa = %d\n", getShiFaPid());
                    sql += String.format("AND [Name] = '%s'\n", tips);
                    Integer selected = (Integer)(getDianCaiDlg().executeSqlRetObj(sql));
                    if(selected.intValue() == 0){
                        sql = "INSERT INTO YaoQiuInShiFa (ShiFa,[Name])\n";
                        sql +=  String.format("VALUES (%d,'%s')", getShiFaPid(), tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    } else {
                        // 删除
                        sql = "\nDELETE YaoQiuInShiFa\n";
                        sql += "FROM YaoQiuInShiFa yq\n";
                        sql += "INNER JOIN CaiShiFa csf ON yq.ShiFa = csf.PID\n";
                        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
                        sql += "WHERE xfcp.PID IN (SELECT xfcpTmp.PID\n";
                        sql += "                   FROM CaiShiFa csfTmp\n";
                        sql += "\t\t   INNER JOIN XiaoFeiCaiPing xfcpTmp ON csfTmp.Cai = xfcpTmp.PID\n";
                        sql += String.format( "                   WHERE csfTmp.PID = %d)\n", getShiFaPid() );
                        sql += String.format( "AND yq.[Name] = '%s'", tips );
                        getDianCaiDlg().executeUpdateSql(sql);
                    }
                    copyToOtherCaiPing(ShiFaPanel.g_ShowYaoQiu,tips,false);
                    return null;
                }
                protected void done() {
                    reflashYaoQiu();
                }
            };
            worker.execute();
        }
    }
    /**
     * @brief 修改系数。如果是酒席，那么直接更新消费单就好了
     */
    private class XiShu extends AbstractAction {
        public XiShu() {
            super(getStr("DianCaiDlg.xiShu"));
        }
        /**
         * Reuses the head-count dialog with different tip keys and presets it to 1. It returns
         * when the value is unchanged or 0. In the JIU_XI model the whole order is updated, and
         * otherwise only the dish (or the order's DSD dishes) is updated.
         */
        public void actionPerformed(ActionEvent e)
        {
            XiuGaiRenShuDlg dlg = getDianCaiDlg().getDlgManager()
                                            .getXiuGaiRenShuDlg();
            dlg.setTipsKeyInNorthPanel("JiuXiDlg.tips");
            dlg.setTipsKeyInTextFieldPanel("JiuXiDlg.renShu");
            dlg.setErrorTips("JiuXiDlg.errorTips");
            dlg.reflash(1);
            dlg.setVisible(true);
            if(!dlg.getDataChanged()){
                return;
            }
            Integer xiShu = dlg.getRenShu();
            if(xiShu.intValue() == 0){
                return;
            }
            if(getDianCaiDlg().getDianCaiModel() == DianCaiDlg.DianCaiModel.JIU_XI){
                upgJiuXiXiShu(xiShu);
            } else {
                upgSanDianXiShu(xiShu);
            }
        }
    }
    /**
     * Joins the IDs with commas, so [3, 7, 9] becomes "3,7,9". An empty list gives "", which
     * upgSanDianXiShu treats as nothing to update.
     */
    private String combinPid(List<Integer> pids){
        String ret = "";
        for(Integer pid : pids){
            if(ret.equals("")){
                ret = String.format("%d", pid);
            } else {
                ret = String.format("%s,%d", ret, pid);
            }
        }
        return ret;
    }
    /**
     * Looks up the order and dish of this ShiFa on a worker thread and applies the new multiplier.
     * It returns early when no row or a null ID is found.
     */
    private void upgSanDianXiShu(final Integer xiShu){
        SwingWorker worker = new SwingWorker<Void,Void>() {
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql += "SELECT xfd.PID xfdPid\n";
                sql += "       ,xfcp.PID xfcpPid\n";
                sql += "FROM CaiShiFa csf\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE csf.PID = %d\n", getShiFaPid());
                Object [] v = (Object[])(getDianCaiDlg().executeSqlRetObj(sql));
                if(v == null){
                    return null;
                }
                Integer xfdPid = (Integer)v[0];
                Integer xfcpPid = (Integer)v[1];
                if(xfdPid == null || xfcpPid == null){
                    return null;
                }
                List<Integer> xfcpPids = new Vector();
                xfcpPids.add(xfcpPid);
                // 如果时整单设置, 则修改其他的
                if(getShiFaPanel().getAllModel()){
                    sql = "\nSELECT xfcp.PID\n";
                    sql += "FROM XiaoFeiCaiPing xfcp \n";
                    sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                    sql += String.format( "WHERE xfd.PID = %d\n", xfdPid);
                    if(getDianCaiDlg() != null){
                        sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
                    }
                    xfcpPids  = getDianCaiDlg().executeSqlRetList(sql);
                }
                String strPids = combinPid(xfcpPids);
                if(strPids.equals("")){
                    return null;
                }
                sql= "\nUPDATE XiaoFeiCaiPing\n";
                // Rescales the quantity from the old multiplier to the new one, and a NULL XiShu
                // counts as 1. For example, a quantity of 6 with XiShu 2 and a new value of 3
                // gives 6 / 2 * 3 = 9. This statement must run before XiShu is overwritten below.
                sql += String.format("SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(XiShu,1) * %d\n",
                                        xiShu);
                sql += String.format("WHERE PID IN (%s)\n", strPids);
                getDianCaiDlg().executeUpdateSql(sql);

                sql= "\nUPDATE XiaoFeiCaiPing\n";
                sql += String.format("SET XiShu = %d\n", xiShu);
                sql += String.format("WHERE PID IN (%s)\n", strPids);
                getDianCaiDlg().executeUpdateSql(sql);
                
                return null;
            }
            protected void done() {
                // Refreshes the ordered-dish panel on the event thread once both updates are
                // finished.
                getDianCaiDlg().reflashYiDanCaiPanel(false);
            }
        };
        worker.execute();
    }
    /**
     * Runs on the calling thread. It first stores the multiplier on the order found by
     * XiaoFeiDanID. It then rescales every IsJiuXi dish of that order from its old XiShu to the
     * order's new one, after subtracting the returned quantity. For example, 10 ordered with 2
     * returned, an old XiShu of 2 and a new one of 4 gives (10 - 2) / 2 * 4 = 16.
     */
    private void upgJiuXiXiShu(final Integer xiShu){
        String sql = "";
        sql += "UPDATE XiaoFeiDan\n";
        sql += String.format("SET XiShu = %d\n", xiShu);
        sql += String.format("WHERE XiaoFeiDanID = '%s'", getDianCaiDlg().getXfdID());
        getDianCaiDlg().executeUpdateSql(sql);

        sql= "UPDATE XiaoFeiCaiPing\n";
        // The order's XiShu has to be updated first, because this statement reads xfd.XiShu for
        // both the quantity and the new per-dish XiShu.
        sql += "SET DianCaiShuLiang = (DianCaiShuLiang - TuiCaiShuLiang) / ISNULL(xfcp.xiShu,1) * xfd.XiShu\n";
        sql += "    ,XiShu = xfd.XiShu\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", getDianCaiDlg().getXfdID());
        sql += "      AND xfcp.IsJiuXi = 1\n";
        getDianCaiDlg().executeUpdateSql(sql);
        getDianCaiDlg().reflashYiDanCaiPanel(false);
    }
    
    /**
     * Adapter handed to ZuoFaPanel helpers and CookWayAction. It forwards the dialog, message
     * source, ShiFa PID and copy calls to this panel. Its refresh hook restyles the cook-way
     * buttons, and both current-type queries return null.
     */
    public class ZuoFaIfImp implements ZuoFaInterface
    {
        public DianCaiDlg getDianCaiDlg() {
            return YaoQiuPanel.this.getDianCaiDlg();
        }
        public SpringMessageSourceSupport getMessageSource() {
            return YaoQiuPanel.this.getMessageSource();
        }
        public Integer getShiFaPid() {
            return YaoQiuPanel.this.getShiFaPid();
        }
        public void copyToOtherCaiPing(Integer type, String name,Boolean handWrite) {
            YaoQiuPanel.this.copyToOtherCaiPing(type,name, handWrite);
        }
        /**
         * @brief 刷新做法按钮的状态
         */
        public void refreshZuoFaBtnStation() {
            reflashZuoFa();
        }
        public Integer getCurCookWayType() {
            return null;
        }
        public Integer getCurTypeSelItemCount() {
            return null;
        }
    }

    /**
     * zfInfos holds the raw cook-way rows from the last rebuild, and zfBtns holds the buttons made
     * from them in the same order. Both are cleared and refilled together in rebulid.
     */
    private List<Object[]> zfInfos = new Vector();
    private List<ButtonWrapper> zfBtns = new Vector();

    /**
     * Created in initComponents. It owns the button paging and supplies the up, down and back
     * actions.
     */
    private PanelCanBeTurnedForBtn yaoQiuPanel;
    // 清除要求
    private ButtonWrapper btnClear;
    // 手写菜名
    private ButtonWrapper btnModFoodName;
    // 不打印
    private ButtonWrapper btnNoPrint;
    // 加快
    private ButtonWrapper btnHurry;
    // 叫起
    private ButtonWrapper btnJiaoQi;
    // 系数
    private ButtonWrapper btnXiShu;

    // 未选中背景
    private static final String itemBtnBg = PopDlgBase.getImgPath("button_backgroup/",
                "2r.png");
}
