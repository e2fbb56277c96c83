/*
 * Shows and edits the ShiFa rows (CaiShiFa) that belong to one XiaoFeiCaiPing row, whose PID is
 * held in xfcpPID. The panel has three parts: a paged strip of ShiFa buttons with add, remove,
 * paging and all-model buttons, a read-only description area, and a detail area that shows one of
 * four ShiFaSubPanelBase pages chosen by showType. reflash() is the main entry point: it re-checks
 * the selected ShiFa, reloads the dish status, rebuilds the buttons, then rebuilds the description
 * and the detail page from that state. curShiFaPID, xfcpPID, allModel, showType and curSCZhuangTai
 * are shared by every step, and all reads and writes go through SpringContextAdapter with SQL
 * built by String.format. setDianCaiDlg must be called before initComponents, because building the
 * buttons, the text area and the sub pages all read fonts and strings from that dialog.
 */
package com.bralarel.qtyy.gui.caiShiFa;

import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShiFaPanel extends TransparentPanel
{
    /**
     * SCZhuangTai of the current dish, loaded by reflash; reflashInfoPanel uses it to choose which
     * dishes on the same bill get their descriptions rebuilt.
     */
    private String curSCZhuangTai;
    /**
     * When true, reflashDetailPanel puts the four-button page switcher above the sub page.
     */
    private boolean showOptionPane;
    /**
     * Built lazily on the first reflashDetailPanel that needs it, then reused and only
     * re-highlighted after that.
     */
    private JPanel shiFaOptionPane;

    /**
     * Reads SCZhuangTai for one XiaoFeiCaiPing row; for pid 42 the query ends with "WHERE PID =
     * 42", and ISNULL turns a NULL column into an empty string instead of null.
     */
    private String getSCZhuangTai(Integer pid)
    {
        StringBuffer strBuf = new StringBuffer();

        strBuf.append("SELECT ISNULL(SCZhuangTai, '')\n");
        strBuf.append("FROM XiaoFeiCaiPing\n");
        strBuf.append(String.format("WHERE PID = %d\n", pid));

        return (String) SpringContextAdapter.getInstance().executeSqlRetObj(strBuf.toString());
    }

    /**
     * 方案里的菜品被修改的时候需要将当前的方案变为没有。
     */
    public void setXfcpPID(Integer xfcpPID)
    {
        // Setting the same dish again returns early, so the selected ShiFa is kept; any other
        // value, including the first one set, clears the selection.
        if (this.xfcpPID != null && this.xfcpPID.equals(xfcpPID))
        {
            return;
        }

        this.xfcpPID = xfcpPID;
        // With curShiFaPID null, the next reflashBtnPanel selects the dish's first ShiFa by PID
        // order.
        curShiFaPID = null;
    }

    public Integer getXfcpPID()
    {
        return xfcpPID;
    }

    public void setShowType(Integer showType)
    {
        this.showType = showType;
    }

    public Integer getShowType()
    {
        return showType;
    }

    public void setAllModel(Boolean allModel)
    {
        this.allModel = allModel;
    }

    public Boolean getAllModel()
    {
        return allModel;
    }

    /**
     * Stacks an 8-row grid: the button strip takes row 0, the description takes row 1, and the
     * detail area takes rows 2 to 7, so it gets six of the eight row units.
     */
    public void initComponents()
    {
        GridBagLayoutEx gEx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 5, 0));
        gEx.addComponent(createBtnPanel(), 0, 0, 1, 1);
        gEx.addComponent(createInfoPanel(), 0, 1, 1, 1);
        gEx.addComponent(createDetailPanel(), 0, 2, 1, 6);
        
        gEx.doLayout(this);
        setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, PopDlgBase.bordercolor));
    }

    public void reflash()
    {
        // Keeps the selected ShiFa only while it still belongs to the dish open in DianCaiDlg; the
        // Cai column of the CaiShiFa row gives the dish it belongs to.
        if (curShiFaPID != null)
        {
            Integer cpPidInDCDlg = getDianCaiDlg().getCurXfcpPid();
            Integer cpPidInZF    = null;

            {
                String sql = "\n";

                sql += "SELECT Cai\n";
                sql += "FROM CaiShiFa\n";
                sql += String.format("WHERE PID = %d\n", curShiFaPID);

                cpPidInZF = (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(sql);
            }

            // A different dish in the dialog drops the selection and turns all-model off; a null
            // dish in the dialog keeps both as they are.
            if (cpPidInDCDlg != null && !cpPidInDCDlg.equals(cpPidInZF))
            {
                curShiFaPID = null;
                allModel = false;
            }
        }

        // Empties the paged button strip first, so the old dish's buttons are gone before the new
        // ones are built.
        btnPanel.removeAllBtn();
        btnPanel.reflash();
        // Must run before reflashBtnPanel, because the description queries it triggers filter on
        // curSCZhuangTai.
        curSCZhuangTai = getSCZhuangTai(xfcpPID);

        reflashBtnPanel();
        reflashDetailPanel();
    }
    
    /**
     * Rebuilds the description text of every ShiFa on the current bill that has the same dish
     * status, writes each text to CaiShiFa.MiaoShuTmp, and shows the text of the current ShiFa.
     * Each group (BuWei, ZuoFa, KuoWei, YaoQiu) becomes a map from ShiFa PID to a list of names,
     * and the four parts are joined in that order. afterSongDan true leaves out the YaoQiu group.
     */
    public void reflashInfoPanel(Boolean afterSongDan)
    {
        String infoToShow = null;
        String infoToDB   = null;
        List<Integer> sfPids = null;
        Integer xfdID = null;
        // Each map is keyed by CaiShiFa PID; a ShiFa with no row in a group has no key, and
        // combinStr turns that null list into an empty string.
        Map<Integer, List<String>> mapBw = new HashMap<Integer, List<String>>();
        Map<Integer, List<String>> mapZf = new HashMap<Integer, List<String>>();
        Map<Integer, List<String>> mapKw = new HashMap<Integer, List<String>>();
        Map<Integer, List<String>> mapYq = new HashMap<Integer, List<String>>();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String sql = "";

        // 取当前食法所在的单，以及该单下同状态菜品的食法
        {
            // 取当前单的ID
            sql = "SELECT xfd.PID\n";
            sql += "FROM CaiShiFa csf \n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE csf.PID = %d\n", curShiFaPID);

            // Finds the XiaoFeiDan the current ShiFa belongs to by joining ShiFa to dish to bill.
            xfdID = (Integer) spring.executeSqlRetObj(sql);

            // No bill found means there is nothing to describe, so the text area, the database and
            // the dialog are all left untouched.
            if (xfdID == null)
            {
                return;
            }

            // 取该单下所有的菜食法id
            sql = "SELECT csf.PID\n";
            sql += "FROM CaiShiFa csf \n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d\n", xfdID);
            // Only ShiFa of dishes whose SCZhuangTai equals the current dish's status are
            // rewritten in the loop below.
            sql += String.format("      AND xfcp.SCZhuangTai = '%s'\n", curSCZhuangTai);

            sfPids = spring.executeSqlRetList(sql);
        }

        // 布位
        {
            sql = "SELECT csf.PID\n";
            sql += "       ,bm.[Name]\n";
            sql += "FROM BuWeiInShiFa bm\n";
            sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d\n", xfdID);
            sql += String.format("      AND xfcp.SCZhuangTai = '%s'\n", curSCZhuangTai);

            // Each row is {ShiFa PID, name}; the names are grouped per PID in the order the query
            // returns them.
            List<Object[]> bws = spring.executeSqlRetList(sql);

            for (Object[] v : bws)
            {
                Integer sfPid = (Integer) v[0];
                String name   = (String) v[1];

                List<String> lstTmp = mapBw.get(sfPid);

                if (lstTmp == null)
                {
                    lstTmp = new Vector<String>();
                    mapBw.put(sfPid, lstTmp);
                }

                lstTmp.add(name);
            }
        }

        // 做法
        {
            sql = "SELECT csf.PID\n";
            sql += "       ,bm.[Name]\n";
            sql += "       ,bm.[SelfAmount]\n";
            sql += "       ,bm.[Unit]\n";
            sql += "FROM ZuoFaInShiFa bm\n";
            sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d\n", xfdID);
            sql += String.format("      AND xfcp.SCZhuangTai = '%s'\n", curSCZhuangTai);

            List<Object[]> zfs = spring.executeSqlRetList(sql);

            for (Object[] v : zfs)
            {
                Integer sfPid = (Integer) v[0];
                String name   = (String) v[1];
                BigDecimal amount = (BigDecimal) v[2];
                String unit = (String) v[3];

                if (unit == null)
                {
                    unit = "";
                }

                // Only amounts above zero are appended; a null, zero or negative amount leaves the
                // bare name.
                if (amount != null && amount.compareTo(BigDecimal.ZERO) == 1)
                {
                    // Rounds to two places half-even and then drops ".00", so 2 gives "2", 1.5
                    // gives "1.50", and 10.005 rounds to 10.00 and gives "10".
                    String strAmount = amount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().replace(".00", "");

                    // For example, name "X", amount 2 and unit "g" give "X/2g"; a null unit was
                    // turned into an empty string above.
                    name = String.format("%s/%s%s", name, strAmount, unit);
                }

                List<String> lstTmp = mapZf.get(sfPid);

                if (lstTmp == null)
                {
                    lstTmp = new Vector<String>();
                    mapZf.put(sfPid, lstTmp);
                }

                lstTmp.add(name);
            }
        }

        // 扩位
        {
            sql = "SELECT csf.PID\n";
            sql += "       ,bm.[Name]\n";
            sql += "FROM KuoWeiInShiFa bm\n";
            sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d\n", xfdID);

            // 点菜界面下只取状态为DSD的菜品
            if (getDianCaiDlg() != null)
            {
                sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
            }

            // KuoWei and YaoQiu are not filtered by curSCZhuangTai; they are limited to 'DSD'
            // dishes only when a DianCaiDlg is set, and otherwise every dish on the bill counts.
            List<Object[]> kws = spring.executeSqlRetList(sql);

            for (Object[] v : kws)
            {
                Integer sfPid = (Integer) v[0];
                String name   = (String) v[1];

                List<String> lstTmp = mapKw.get(sfPid);

                if (lstTmp == null)
                {
                    lstTmp = new Vector<String>();
                    mapKw.put(sfPid, lstTmp);
                }

                lstTmp.add(name);
            }
        }

        // 要求
        if (afterSongDan == false)
        {
            // Skipped after SongDan, so a YaoQiu entry adds nothing to the text in that case.
            sql = "SELECT csf.PID\n";
            sql += "       ,bm.[Name]\n";
            sql += "FROM YaoQiuInShiFa bm\n";
            sql += "INNER JOIN CaiShiFa csf ON bm.ShiFa = csf.PID\n";
            sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d\n", xfdID);

            // 点菜界面下只取状态为DSD的菜品
            if (getDianCaiDlg() != null)
            {
                sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
            }

            List<Object[]> yqs = spring.executeSqlRetList(sql);

            for (Object[] v : yqs)
            {
                Integer sfPid = (Integer) v[0];
                String name   = (String) v[1];

                List<String> lstTmp = mapYq.get(sfPid);

                if (lstTmp == null)
                {
                    lstTmp = new Vector<String>();
                    mapYq.put(sfPid, lstTmp);
                }

                lstTmp.add(name);
            }
        }

        // 拼描述
        for (Integer sfPid : sfPids)
        {
            // Each ShiFa gets the text BuWei then ZuoFa then KuoWei then YaoQiu; for example BuWei
            // ["A","B"] and ZuoFa ["C/2g"] give "(A,B)(C/2g)".
            List<String> bwsTmp = mapBw.get(sfPid);
            List<String> zfsTmp = mapZf.get(sfPid);
            List<String> kwsTmp = mapKw.get(sfPid);
            List<String> yqsTmp = mapYq.get(sfPid);

            // Only the current ShiFa's text goes to the screen; if the current ShiFa has a
            // different status and so is not in sfPids, infoToShow stays null.
            if (sfPid.equals(curShiFaPID))
            {
                infoToShow = String.format("%s%s%s%s", combinStr(bwsTmp), combinStr(zfsTmp), combinStr(kwsTmp), combinStr(yqsTmp));
            }

            // The text is rebuilt for every ShiFa in sfPids, not only the current one, so the
            // MiaoShuTmp values of the whole bill stay in step.
            infoToDB = String.format("%s%s%s%s", combinStr(bwsTmp), combinStr(zfsTmp), combinStr(kwsTmp), combinStr(yqsTmp));
            
            
            sql = "UPDATE CaiShiFa\n";
            // Single quotes in the text are doubled so that a name containing an apostrophe does
            // not end the SQL string literal.
            sql += String.format("SET MiaoShuTmp = '%s'", infoToDB.replace("'", "''"));
            sql += String.format("WHERE PID = %d", sfPid);

            spring.executeUpdateSql(sql);
        }

        // 在事件线程刷新
        final String str = infoToShow;

        // The text-area update is queued on the event dispatch thread, so this method can be
        // called from any thread; a null text keeps whatever was shown before.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                if (str != null)
                {
                    taInfo.setText(str);
                }
            }
        });
        
        // Runs after the MiaoShuTmp updates and needs a non-null DianCaiDlg.
        getDianCaiDlg().reflashYiDanCaiPanel(false);
    }

    /**
     * 做法｜口味｜部位｜要求 切换按钮
     */
    private JPanel crtShiFaOptionPane()
    {
        // The buttons are laid out in the order ZuoFa, KuoWei, BuWei, YaoQiu, which is not the sub
        // page index order; each action passes its own g_Show index.
        ButtonWrapper zuoFaBtn = new ButtonWrapper(new ActionZuoFa());
        ButtonWrapper kuoWeiBtn = new ButtonWrapper(new ActionKuoWei());
        ButtonWrapper buWeiBtn = new ButtonWrapper(new ActionBuWei());
        ButtonWrapper yaoQiuBtn = new ButtonWrapper(new ActionYaoQiu());

        // Six equal cells; the two glue cells push the four buttons to the right.
        JPanel tmpPanel = new TransparentPanel(new GridLayout(1, 6, 6, 0));

        tmpPanel.add(Box.createGlue());
        tmpPanel.add(Box.createGlue());
        tmpPanel.add(zuoFaBtn);
        tmpPanel.add(kuoWeiBtn);
        tmpPanel.add(buWeiBtn);
        tmpPanel.add(yaoQiuBtn);

        return tmpPanel;
    }

    /**
     * 刷新当前的pane
     */
    private void refreshShiFaOptionPane(JPanel pane, int selBtnIndex)
    {
        // tag counts only ButtonWrapper children, so the glue cells are skipped and index 0 is the
        // first real button.
        int tag = 0;

        for (Component c : pane.getComponents())
        {
            // 刷新Btn的背景
            if (c instanceof ButtonWrapper)
            {
                ButtonWrapper btn = (ButtonWrapper) c;

                btn.setFont(dianCaiDlg.getFontInBtn());

                // The chosen button is marked through isSelected; every other button gets the
                // plain background again.
                if (tag == selBtnIndex)
                {
                    btn.isSelected("MAIN_SCOPE");
                }
                else
                {
                    btn.setBackgroundImage(addSubstractBtnBg);
                }

                tag++;
            }
        }
    }

    public void reflashDetailPanel()
    {
        // showType is used as a list index, so it must be 0 to 3, in line with the order
        // createDetailPanel adds the pages.
        ShiFaSubPanelBase subPanel = subPanels.get(showType);

        // Clears the old page and any switcher, so exactly one sub page is in the center after
        // this step.
        detailPanel.removeAll();

        {
            detailPanel.setLayout(new BorderLayout());
            detailPanel.add(subPanel, BorderLayout.CENTER);

        }

        if (showOptionPane)
        {
            if (shiFaOptionPane == null)
            {
                shiFaOptionPane = crtShiFaOptionPane();
                shiFaOptionPane.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.white));
                PopDlgBase.fixSize(shiFaOptionPane, new Dimension(0, 60));
            }
            // Always highlights index 0 here; refreshOption highlights the clicked button again
            // after reflash, so a click still ends up showing the right button.
            refreshShiFaOptionPane(shiFaOptionPane, 0); // 打开的时候看做法
            detailPanel.add(shiFaOptionPane, BorderLayout.NORTH);
        }

        // updateUI makes Swing lay out and repaint the panel after its children were swapped.
        detailPanel.updateUI();

        // The sub page gets the current ShiFa before its own reflash, so it loads data for that
        // ShiFa; btnChaXun is then pointed at that page's query action.
        subPanel.setShiFaPid(curShiFaPID);
        subPanel.reflash();
        
        // 把查询按钮的动作绑定到子页上。
        btnChaXun.setAction(subPanel.getChaXunAction());
        
        // 配置返回动作
        if (getBackAction() != null)
        {
            // Only a non-null back action is passed on; otherwise the sub page keeps whatever it
            // already had.
            subPanel.setBackAction(getBackAction());
        }
    }

    private JPanel createBtnPanel()
    {
        // Shows three ShiFa buttons per page in one row; reflashBtnPanel computes page starts as
        // multiples of three.
        btnPanel = new PanelCanBeTurnedForBtn(1, 3);
        btnPanel.reflash();

        // The up and down buttons use the paging panel's own actions to move between pages of
        // ShiFa buttons.
        ButtonWrapper upBtn  = new ButtonWrapper(btnPanel.getUpAction());         upBtn.setText("<");
        ButtonWrapper downBtn = new ButtonWrapper(btnPanel.getDownAction());      downBtn.setText(">");
        ButtonWrapper addBtn  = new ButtonWrapper(new AddShiFaAction());
        ButtonWrapper rmvBtn  = new ButtonWrapper(new RmvShiFaAction());

        btnAllModel = new ButtonWrapper(new AllModelAction());

        btnAllModel.setInteration(false);

        btnChaXun = new ButtonWrapper();
        btnChaXun.setBackgroundImage(addSubstractBtnBg);
        btnChaXun.setFont(dianCaiDlg.getFontInBtn());

        JPanel tmpPanel = new TransparentPanel(new GridLayout(1, 6, 3, 0));

        // In HOTEL_EASY mode, five blank buttons fill the cells, so only the all-model button
        // appears at the right end and no add, remove, query or paging buttons are shown.
        if (QJCSInMemManager.getInstance().getAppModel() == AppModel.HOTEL_EASY)
        {
            tmpPanel.add(new ButtonWrapper());
            tmpPanel.add(new ButtonWrapper());
            tmpPanel.add(new ButtonWrapper());
            tmpPanel.add(new ButtonWrapper());
            tmpPanel.add(new ButtonWrapper());
            tmpPanel.add(btnAllModel);
        }
        else
        {
            tmpPanel.add(btnChaXun);
            tmpPanel.add(upBtn);
            tmpPanel.add(downBtn);
            tmpPanel.add(rmvBtn);
            tmpPanel.add(addBtn);
            tmpPanel.add(btnAllModel);
        }

        // Every child here is a ButtonWrapper; only those with an action get the background and
        // font, so blank fillers stay plain. btnChaXun was styled above because its action is set
        // later.
        for (Component c : tmpPanel.getComponents())
        {
            ButtonWrapper btn = (ButtonWrapper) c;

            if (btn.getAction() != null)
            {
                btn.setBackgroundImage(addSubstractBtnBg);
                btn.setFont(dianCaiDlg.getFontInBtn());
            }
        }

        // Twelve column units: the ShiFa button pages take the first five and the action buttons
        // take the other seven.
        GridBagLayoutEx gEx = new GridBagLayoutEx(1, 12, new Insets(0, 0, 0, 0));
        gEx.addComponent(btnPanel.getBtnPanel(), 0, 0, 5, 1);
        gEx.addComponent(tmpPanel, 5, 0, 7, 1);

        JPanel panel = new TransparentPanel(new GridLayout(1, 2, 5, 0));
        gEx.doLayout(panel);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 5));

        return panel;
    }

    private JPanel createInfoPanel()
    {
        // Read-only and line-wrapping, so a long description wraps inside the panel width instead
        // of scrolling sideways.
        taInfo = new JTextArea();
        taInfo.setFont(dianCaiDlg.getFontInTips());
        taInfo.setEditable(false);
        taInfo.setLineWrap(true);
        taInfo.setForeground(PopDlgBase.FONT_COLOR);
        taInfo.setOpaque(false);

        TransparentPanel shiFaStrPanel = new TransparentPanel(new BorderLayout());
        shiFaStrPanel.add(taInfo, BorderLayout.CENTER);

        // Wraps the text in a panel with the zfPanBg image as its background and the given padding
        // values.
        return PanelWraper.getExPanel(shiFaStrPanel, zfPanBg, 8, 10, 10, 10);
    }

    private JPanel createDetailPanel()
    {
        // Add order sets the index of each page and must stay in step with g_ShowZuoFa,
        // g_ShowKouWei, g_ShowYaoQiu and g_ShowBuWei.
        subPanels.add(new ZuoFaPanel());
        subPanels.add(new KouWeiPanel());
        subPanels.add(new YaoQiuPanel());
        subPanels.add(new BuWeiPanel());

        // Each page receives both dialogs and this panel before its initComponents runs; a dialog
        // set on this panel later does not reach the pages.
        for (ShiFaSubPanelBase subPanel : subPanels)
        {
        	subPanel.setDianCaiDlg(getDianCaiDlg());
        	subPanel.setDspDanDlg(getDspDanDlg());
        	
        	subPanel.setShiFaPanel(this);
            subPanel.initComponents();
            subPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        }

        // Stays empty until the first reflashDetailPanel puts a page into it.
        detailPanel = new TransparentPanel();

        return detailPanel;
    }

    private void reflashBtnPanel()
    {
        // A dish always ends up with at least one ShiFa: when the list is empty, one is created
        // and the list is read again.
        List<Object[]> shiFas = getShiFas();

        if (shiFas.isEmpty())
        {
            addShiFa();
            shiFas = getShiFas();
        }
        
        btnPanel.removeAllBtn();
        
        // Position of the selected ShiFa in the list; it stays 0 if curShiFaPID matches no row.
        Integer curIdx = 0;

        for (int i = 0; i < shiFas.size(); i++)
        {
            Object[] v = shiFas.get(i);
            Integer pid = (Integer) v[0];
            String shiFaName = (String) v[1];
            ButtonWrapper btn = new ButtonWrapper(new ShiFaAction(pid, shiFaName));
            btn.setFont(dianCaiDlg.getFontInBtn());

            // A null selection becomes the first PID in ascending order.
            if (curShiFaPID == null)
            {
                curShiFaPID = pid;
            }

            // PIDs are compared as int values because two Integer objects with the same value can
            // be different objects.
            if (curShiFaPID.intValue() == pid.intValue())
            {
                curIdx = i;
                btn.isSelected("MAIN_SCOPE");
            }
            else
            {
                btn.setBackgroundImage(zfBtnBg);
            }

            btnPanel.addBtn(btn);
        }

        // Opens the page that contains the selected button; for example i = 4 gives 4 - 4 % 3 = 3,
        // so the second page of three is shown.
        btnPanel.reflash(curIdx - curIdx % 3);
        
        // 全单模式按钮的状态
        if (allModel == true)
        {
            // The all-model button is shown pressed while allModel is true and plain while it is
            // false.
            btnAllModel.isSelected("MAIN_SCOPE");
        }
        else
        {
            btnAllModel.setBackgroundImage(addSubstractBtnBg);
        }

        // Called after curShiFaPID is settled, so the description and detail page use the selected
        // ShiFa.
        reflashInfoPanel(false);
        reflashDetailPanel();
    }

    /**
     * 获取当前菜品的食法列表
     */
    private List<Object[]> getShiFas()
    {
        // Rows are {PID, CaiShiFaName} for the current dish.
        String sql = "\n";

        sql = "SELECT PID,CaiShiFaName\n";
        sql += "FROM CaiShiFa\n";
        sql += String.format("WHERE Cai = %d\n", xfcpPID);
        // Ascending PID is creation order, and rmvShiFa depends on this to treat the last row as
        // the newest ShiFa.
        sql += "ORDER BY PID ASC\n";

        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    /**
     * Joins the names with commas and wraps the result in parentheses, so ["a","b"] gives "(a,b)".
     * A null list, an empty list, or a list whose strings join to nothing gives "", so that group
     * adds nothing.
     */
    private String combinStr(List<String> strs)
    {
        if (strs == null)
        {
            return "";
        }

        String ret = "";

        for (String str : strs)
        {
            // While ret is still empty the next name replaces it without a comma, so leading empty
            // strings leave no stray commas.
            if (ret.equals(""))
            {
                ret = str;
            }
            else
            {
                ret = String.format("%s,%s", ret, str);
            }
        }

        if (ret.equals(""))
        {
            return "";
        }

        return String.format("(%s)", ret);
    }
    

    private SpringMessageSourceSupport getMessageSource()
    {
        return dianCaiDlg.getMessageSource();
    }

    private SessionFactory getSessionFactory()
    {
        return dianCaiDlg.getSessionFactory();
    }

    /**
     * Creates a new ShiFa for the current dish and returns its PID. It runs on a SwingWorker
     * thread when called from AddShiFaAction, and from reflashBtnPanel otherwise.
     */
    private Integer addShiFa()
    {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();

        // name
        String sql = "\n";
        // The count of existing ShiFa becomes part of the default name; with two existing rows,
        // the message argument is "3".
        sql += "SELECT COUNT(1)\n";
        sql += "FROM CaiShiFa\n";
        sql += String.format("WHERE Cai = %d", xfcpPID);

        Integer idx = (Integer) spring.executeSqlRetObj(sql);
        String name = getMessageSource().getMessage("DianCaiDlg.shiFaMing", new String[] { String.valueOf(idx + 1) });

        // insert
        sql = "\n";
        sql += "INSERT INTO\n";
        sql += "CaiShiFa(Cai,CaiShiFaName)\n";
        sql += String.format("VALUES(%d,'%s')", xfcpPID, name);

        spring.executeUpdateSql(sql);

        // get pid
        sql = "\n";
        sql += "SELECT PID\n";
        sql += "FROM CaiShiFa\n";
        // The new PID is found again by dish and name, so the returned PID depends on that name
        // matching the inserted row.
        sql += String.format("WHERE Cai = %d AND CaiShiFaName = '%s'", xfcpPID, name);

        return (Integer) spring.executeSqlRetObj(sql);
    }

    /**
     * Removes the newest ShiFa of the dish and returns the PID of the one before it, which becomes
     * the selection.
     */
    private Integer rmvShiFa()
    {
        List<Object[]> shiFas = getShiFas();

        // With one ShiFa or none, nothing is deleted and null is returned, so the caller keeps the
        // current view and the dish keeps its last ShiFa.
        if (shiFas.size() <= 1)
        {
            return null;
        }

        // Uses the ascending-PID order from getShiFas: the last row is removed, and the row before
        // it is shown next.
        Integer pidToRmv = (Integer) shiFas.get(shiFas.size() - 1)[0];
        Integer pidToShow = (Integer) shiFas.get(shiFas.size() - 2)[0];

        // rmv
        List<String> list = new Vector<String>();
        String sql = "";

        // Deletes the rows in the four tables that point to the ShiFa through their ShiFa column,
        // then the CaiShiFa row itself, one statement at a time in list order.
        sql = "DELETE FROM BuWeiInShiFa\n";
        sql += String.format("WHERE ShiFa = %d\n", pidToRmv);
        list.add(sql);

        sql = "DELETE FROM ZuoFaInShiFa\n";
        sql += String.format("WHERE ShiFa = %d\n", pidToRmv);
        list.add(sql);

        sql = "DELETE FROM KuoWeiInShiFa\n";
        sql += String.format("WHERE ShiFa = %d\n", pidToRmv);
        list.add(sql);

        sql = "DELETE FROM YaoQiuInShiFa\n";
        sql += String.format("WHERE ShiFa = %d\n", pidToRmv);
        list.add(sql);

        sql = "DELETE FROM CaiShiFa\n";
        sql += String.format("WHERE PID = %d\n", pidToRmv);
        list.add(sql);

        for (String s : list)
        {
            SpringContextAdapter.getInstance().executeUpdateSql(s);
        }

        return pidToShow;
    }

    public void setBackAction(AbstractAction backAction)
    {
        this.backAction = backAction;
    }

    public AbstractAction getBackAction()
    {
        return backAction;
    }

    public void setShowOptionPane(boolean showOptionPane)
    {
        this.showOptionPane = showOptionPane;
    }

    public boolean isShowOptionPane()
    {
        return showOptionPane;
    }

    /**
     * 切换当前食法
     */
    private class ShiFaAction extends AbstractAction
    {
        /**
         * The CaiShiFa PID this button selects; the button text is the ShiFa name.
         */
        Integer pid;

        public ShiFaAction(Integer pid, String name)
        {
            super(name);
            this.pid = pid;
        }

        public void actionPerformed(ActionEvent arg0)
        {
            // Clicking the button that is already selected does nothing when both fields hold the
            // same Integer object.
            if (curShiFaPID == pid)
            {
                return;
            }

            // Changes the selection, then rebuilds the buttons, description and detail page for
            // it.
            curShiFaPID = pid;
            reflashBtnPanel();
            reflashDetailPanel();
        }
    }

    private class AddShiFaAction extends AbstractAction
    {
        public AddShiFaAction()
        {
            super("+");
        }

        public void actionPerformed(ActionEvent arg0)
        {
            // The insert runs off the event thread; done() runs on the event thread, so the UI
            // changes happen there.
            new SwingWorker<Void, Void>() {
                Integer newPid;

                @Override
                protected Void doInBackground() throws Exception
                {
                    newPid = addShiFa();

                    return null;
                }

                @Override
                protected void done()
                {
                    // done() does not call get(), so it only looks at newPid; a null value leaves
                    // the selection and buttons unchanged.
                    if (newPid == null)
                    {
                        return;
                    }

                    // The new ShiFa becomes the selection before the buttons are rebuilt, so
                    // reflashBtnPanel selects it and pages to it.
                    curShiFaPID = newPid;
                    reflashBtnPanel();
                }
            }.execute();
        }
    }

    private class RmvShiFaAction extends AbstractAction
    {
        public RmvShiFaAction()
        {
            super("-");
        }

        public void actionPerformed(ActionEvent arg0)
        {
            new SwingWorker<Void, Void>() {
                Integer pidToShow;

                @Override
                protected Void doInBackground() throws Exception
                {
                    pidToShow = rmvShiFa();

                    return null;
                }

                @Override
                protected void done()
                {
                    // get() rethrows anything raised in doInBackground, wrapped in an
                    // ExecutionException; the cause is logged and shown, and the view is left
                    // unchanged.
                    try
                    {
                        get();
                    }
                    catch (Exception e)
                    {
                        Throwable cause = e.getCause() != null ? e.getCause() : e;
                        logger.error("rmvShiFa failed", cause);
                        JOptionPane.showMessageDialog(ShiFaPanel.this, String.valueOf(cause));
                        return;
                    }

                    // Null means only one ShiFa was left and nothing was removed.
                    if (pidToShow == null)
                    {
                        return;
                    }

                    curShiFaPID = pidToShow;
                    reflashBtnPanel();
                }
            }.execute();
        }
    }

    private class AllModelAction extends AbstractAction
    {
        public AllModelAction()
        {
            // Reads its label from the DianCaiDlg, so this action can only be built after
            // setDianCaiDlg.
            super(getDianCaiDlg().getStr("ShiFaPanel.qdms"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Flips all-model; reflashBtnPanel redraws the button state and the description with
            // the new value.
            allModel = !allModel;
            reflashBtnPanel();
        }
    }

    class ActionShiFaOption extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // The action command must be a decimal page index from 0 to 3; Integer.valueOf throws
            // NumberFormatException on anything else.
            String cmd = e.getActionCommand();
            logger.error(cmd);
            
            // Same sequence as refreshOption: set the page, reflash, then highlight the clicked
            // button.
            setShowType(Integer.valueOf(cmd));
            reflash();
            refreshOptionBtnStation(e);
        }
    }

    private void refreshOptionBtnStation(ActionEvent e)
    {
        // The event source is a button nested inside a ButtonWrapper, so its parent is the
        // wrapper; the wrapper's siblings are the other option buttons.
        Container curBtn = ((AbstractButton) e.getSource()).getParent();

        // Marks the clicked wrapper as selected and resets the others; other child components,
        // such as the glue cells, are skipped.
        for (Component comp : curBtn.getParent().getComponents())
        {
            if (comp instanceof ButtonWrapper)
            {
                ButtonWrapper btn = (ButtonWrapper) comp;

                if (btn == curBtn)
                {
                    btn.isSelected("MAIN_SCOPE");
                }
                else
                {
                    btn.setBackgroundImage(addSubstractBtnBg);
                }
            }
        }
    }

    private void refreshOption(Integer show, ActionEvent e)
    {
        // The highlight must come after reflash, because reflashDetailPanel resets the switcher to
        // index 0.
        setShowType(show);
        reflash();
        refreshOptionBtnStation(e);
    }

    class ActionZuoFa extends AbstractAction
    {
        ActionZuoFa()
        {
            super(dianCaiDlg.getStr("DianCaiDlg.zuoFa"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens page g_ShowZuoFa (index 0).
            refreshOption(g_ShowZuoFa, e);
        }
    }

    class ActionKuoWei extends AbstractAction
    {
        ActionKuoWei()
        {
            super(dianCaiDlg.getStr("DianCaiDlg.kouWei"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens page g_ShowKouWei (index 1).
            refreshOption(g_ShowKouWei, e);
        }
    }

    class ActionYaoQiu extends AbstractAction
    {
        ActionYaoQiu()
        {
            super(dianCaiDlg.getStr("DianCaiDlg.yaoQiu"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens page g_ShowYaoQiu (index 2).
            refreshOption(g_ShowYaoQiu, e);
        }
    }

    class ActionBuWei extends AbstractAction
    {
        ActionBuWei()
        {
            super(dianCaiDlg.getStr("DianCaiDlg.zhuangXing"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens page g_ShowBuWei (index 3), even though this button comes third in the
            // switcher.
            refreshOption(g_ShowBuWei, e);
        }
    }

    //--------------------------------- 变量……
    public static SpringContextAdapter spring = SpringContextAdapter
            .getInstance();

    /**
     * Source of fonts, strings, the message source and the current dish id; many methods
     * dereference it without a null check.
     */
    private DianCaiDlg dianCaiDlg;
    private DspDanDlg dspDanDlg;
    private AbstractAction backAction;

    public void setDspDanDlg(DspDanDlg dspDanDlg)
    {
        this.dspDanDlg = dspDanDlg;
    }

    public DspDanDlg getDspDanDlg()
    {
        return dspDanDlg;
    }

    public void setDianCaiDlg(DianCaiDlg dianCaiDlg)
    {
        this.dianCaiDlg = dianCaiDlg;
    }

    public DianCaiDlg getDianCaiDlg()
    {
        return dianCaiDlg;
    }

    /**
     * All-model flag, toggled by AllModelAction and reset to false by reflash when the dialog's
     * dish differs from the selected ShiFa's dish.
     */
    private Boolean allModel = false;
    private ButtonWrapper btnAllModel;
    private ButtonWrapper btnChaXun;
    /**
     * PID of the selected CaiShiFa row; null means reflashBtnPanel will select the first ShiFa of
     * the dish.
     */
    private Integer curShiFaPID;
    /**
     * Paged holder for the per-ShiFa buttons; it is created in createBtnPanel and refilled by
     * reflashBtnPanel.
     */
    private PanelCanBeTurnedForBtn btnPanel;
    private JTextArea taInfo;
    private TransparentPanel detailPanel;
    /**
     * Sub pages indexed by the g_Show values; createDetailPanel fills this list.
     */
    private List<ShiFaSubPanelBase> subPanels = new Vector<ShiFaSubPanelBase>();
    /**
     * Index of the page shown in the detail area; it starts on the ZuoFa page.
     */
    private Integer showType = g_ShowZuoFa;
    /**
     * PID of the XiaoFeiCaiPing row whose ShiFa rows are shown; it must be set before reflash.
     */
    private Integer xfcpPID;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    // 子页索引：做法 口味 要求 部位
    public static Integer g_ShowZuoFa = 0, g_ShowKouWei = 1, g_ShowYaoQiu = 2, g_ShowBuWei = 3;

    /**
     * Background image for unselected ShiFa buttons.
     */
    private static final String zfBtnBg          = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
    /**
     * Background image for unselected action and option buttons.
     */
    private static final String addSubstractBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
    /**
     * Background image behind the description text area.
     */
    private static final String zfPanBg          = PopDlgBase.getImgPath("input_backgroup/", "area_Bg1.png");

}
