/*
 * Builds a stock warning report: for each goods item it sums stock held in warehouses, departments
 * or both, and lists only items whose total is below their minimum or above their maximum,
 * depending on which radio button is selected. createInnerPara builds the filter widgets.
 * layoutPara places them, loads the shop's warehouse and department names, and reloads those names
 * whenever the shop combo changes. initColInfo and getSqlForDataSource read the same widgets and
 * name lists under the same conditions, so the report columns line up with the SELECT list. The
 * category, sub-category and goods-name controls are chained through item listeners, and reflash
 * rebuilds the category list while keeping the user's choices.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Shared state is the two name lists and the filter widgets; initColInfo, its combinColInfo set
 * and getSqlForDataSource all branch on them the same way and must be changed together.
 */
public class KuCunYuJing extends DynamicReportBase {

    // COM INNER PARAS
    private List<String> cangKuNames;

    /**
     * Department names for the current shop, loaded together with the warehouse names by
     * reflashBmAndCk; each one gives a bm_ column when no single department is chosen.
     */
    private List<String> buMenNames;

    // OUT PARAS
    private JRadioButton rbtnZDPZ;

    private JRadioButton rbtnZGPZ;

    private JComboBox cbCangKu;

    private JComboBox cbBuMen;

    private JComboBox cbDaLei;

    private JComboBox cbXiaoLei;

    private JTextField tfWp;
    
    private JComboBox cbxTongJiLiDu;

    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }

    @Override
    public void reflash() {
        String sql = "";
        // Only categories whose YinCan is null or 0 are offered, in ID order.
        sql = "SELECT [NAME] FROM [GoodsSuperType] WHERE ISNULL(YinCan,0) = 0 ORDER BY [ID] ASC ";
        List<String> dlNames = this.executeSqlRetList(sql);

        // Current choices are read before the category list is replaced so they can be handed back
        // to resetCombox; the goods-name text is saved too because reselecting a sub-category
        // clears it through XiaoLeiItemListener.
        Object curDl = this.cbDaLei.getSelectedItem();
        Object curXl = this.cbXiaoLei.getSelectedItem();
        String curWp = this.tfWp.getText();

        this.resetCombox(this.cbDaLei, dlNames, true, curDl);
        // A restored category refills the sub-category list through its listener.
        if (this.cbDaLei.getSelectedItem() == null) {
            this.resetCombox(this.cbXiaoLei, new Vector<String>(), true, curXl);
        }
        // Put back only after the lists settle, since a sub-category reselected during the reset
        // has emptied this field.
        this.tfWp.setText(curWp);

        super.reflash();
    }

    /**
     * Loads the current shop's warehouse and department names (rows with a non-null PID, narrowed
     * by sqlHelper's shop clause, in ID order) and refills both combos, passing the prior choice
     * to resetCombox. The stored lists set how many ck_ and bm_ columns and SQL sums are produced;
     * layoutPara calls this once and the shop listener calls it on each new shop.
     */
    private void reflashBmAndCk() {
        String sql = "";

        sql += "SELECT WarehouseName \n";
        sql += "FROM Warehouse \n";
        sql += "WHERE PID IS NOT NULL \n";
        sql += this.sqlHelper.addShopFillterSql("");
        sql += "ORDER BY WarehouseID ASC\n";
        this.cangKuNames = this.executeSqlRetList(sql);

        sql = "SELECT DepartmentName \n";
        sql += "FROM Department \n";
        sql += "WHERE PID IS NOT NULL \n";
        sql += this.sqlHelper.addShopFillterSql("");
        sql += "ORDER BY DepartmentID ASC\n";
        this.buMenNames = this.executeSqlRetList(sql);

        Object curBm = this.cbBuMen.getSelectedItem();
        Object curCk = this.cbCangKu.getSelectedItem();

        this.resetCombox(this.cbBuMen, this.buMenNames, true, curBm);
        this.resetCombox(this.cbCangKu, this.cangKuNames, true, curCk);
    }

    protected Boolean checkOnlyOneShop() {
        return true;
    }

    /**
     * The two radios share a ButtonGroup so exactly one mode is active; the mode that compares
     * against g.Minimum starts selected.
     */
    protected void createInnerPara() {
        this.rbtnZDPZ = new JRadioButton(new UpdownAction());
        this.rbtnZDPZ.setText(this.getMessage("KuCunYuJing.up.num"));
        this.rbtnZDPZ.setHorizontalAlignment(SwingConstants.RIGHT);

        this.rbtnZGPZ = new JRadioButton(new UpdownAction());
        this.rbtnZGPZ.setText(this.getMessage("KuCunYuJing.down.num"));
        this.rbtnZGPZ.setHorizontalAlignment(SwingConstants.RIGHT);

        ButtonGroup bg = new ButtonGroup();
        bg.add(this.rbtnZDPZ);
        bg.add(this.rbtnZGPZ);

        this.rbtnZDPZ.setSelected(true);

        // cb
        this.cbCangKu = new JComboBox();
        this.fixSize(this.cbCangKu, ParaForInputBase.fixSizeForComponent);

        this.cbBuMen = new JComboBox();
        this.fixSize(this.cbBuMen, ParaForInputBase.fixSizeForComponent);

        this.cbDaLei = new JComboBox();
        this.fixSize(this.cbDaLei, ParaForInputBase.fixSizeForComponent);
        // Choosing a category reloads its sub-categories; choosing a sub-category clears the
        // goods-name text, because the SQL applies only the most specific of the three filters.
        this.cbDaLei.addItemListener(new DaLeiItemListener());

        this.cbXiaoLei = new JComboBox();
        this.fixSize(this.cbXiaoLei, ParaForInputBase.fixSizeForComponent);
        this.cbXiaoLei.addItemListener(new XiaoLeiItemListener());

        // tf
        this.tfWp = new JTextField();
        this.fixSize(this.tfWp, ParaForInputBase.fixSizeForComponent);
        
        // statistics granularity: warehouse / department / all
        this.cbxTongJiLiDu = new JComboBox();
        this.fixSize(this.cbxTongJiLiDu, ParaForInputBase.fixSizeForComponent);
        this.cbxTongJiLiDu.addItem(this.getMessage("KuCunYuJing.warehouse"));
        this.cbxTongJiLiDu.addItem(this.getMessage("KuCunYuJing.department"));
        this.cbxTongJiLiDu.addItem(this.getMessage("KuCunYuJing.all"));
        this.cbxTongJiLiDu.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
            }
        });
        // Index 0 is the warehouse mode, 1 department, 2 all; initColInfo and getSqlForDataSource
        // test these indexes directly, so the order of the three addItem calls matters.
        this.cbxTongJiLiDu.setSelectedIndex(0);
    }

    protected void layoutPara(JPanel panel) {
        JLabel labCK = new JLabel(this.getMessage("ShiShiWuPing.CangKu"));
        labCK.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labCK, ParaForInputBase.fixSizeForLable);

        JLabel labBM = new JLabel(this.getMessage("ShiShiWuPing.BuMen"));
        labBM.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labBM, ParaForInputBase.fixSizeForLable);

        JLabel labQiJian = new JLabel(this.getMessage("WuPingHuiZong.kjqj"));
        labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labQiJian, ParaForInputBase.fixSizeForLable);

        JLabel labDL = new JLabel(this.getMessage("KuCunChaXun.ycldl"));
        labDL.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labDL, ParaForInputBase.fixSizeForLable);

        JLabel labXL = new JLabel(this.getMessage("KuCunChaXun.yclxl"));
        labXL.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labXL, ParaForInputBase.fixSizeForLable);

        JLabel labWP = new JLabel(this.getMessage("ShiShiWuPing.wpmc"));
        labWP.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(labWP, ParaForInputBase.fixSizeForLable);

        JLabel tongJiLiDuLbl = new JLabel(this.getMessage("KuCunChaXun.TongJiLiDu"));
        tongJiLiDuLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fixSize(tongJiLiDuLbl, ParaForInputBase.fixSizeForLable);

        // Two rows: shop, warehouse, department and granularity, then category, sub-category,
        // goods name, buttons and the two radios.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));

        pb.add(this.labChainStore);
        pb.add(this.cbChainStore);

        pb.add(labCK);
        pb.add(this.cbCangKu);

        pb.add(labBM);
        pb.add(this.cbBuMen);
        
        pb.add(tongJiLiDuLbl);
        pb.add(this.cbxTongJiLiDu);
        pb.addHorizontalGlue();

        pb.addBlankLn();

        pb.add(labDL);
        pb.add(this.cbDaLei);

        pb.add(labXL);
        pb.add(this.cbXiaoLei);

        pb.add(labWP);
        pb.add(this.tfWp);
        
        pb.add(this.btnHideColSet);
        pb.addLn(this.btnShaXin);
        
        pb.add(this.rbtnZDPZ);
        pb.add(this.rbtnZGPZ);

        pb.doLayout(panel);

        // Deselection is ignored so a shop switch, which fires both a DESELECTED and a SELECTED
        // event, reloads the name lists once.
        ItemListener newListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                reflashBmAndCk();
            }
        };

        // register our listener last (Swing notifies the last-added first) so the shop-dependent lists are refreshed before the others run
        ItemListener[] oldListeners = this.cbChainStore.getItemListeners();
        for (ItemListener l : oldListeners) {
            this.cbChainStore.removeItemListener(l);
        }
        for (ItemListener l : oldListeners) {
            this.cbChainStore.addItemListener(l);
        }
        this.cbChainStore.addItemListener(newListener);
        
        // Loads the name lists for the shop shown at layout time, before any shop change has
        // fired.
        this.reflashBmAndCk();

        // web para
        this.parasForWeb.clear();
        // The web parameter list mirrors the on-screen filters; the time-period widgets come from
        // the base class.
        this.parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        this.parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
        this.parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));
        this.parasForWeb.add(new ParaForWeb(labCK, this.cbCangKu));
        this.parasForWeb.add(new ParaForWeb(labBM, this.cbBuMen));
        this.parasForWeb.add(new ParaForWeb(labDL, this.cbDaLei, true));
        this.parasForWeb.add(new ParaForWeb(labXL, this.cbXiaoLei, false));
        this.parasForWeb.add(new ParaForWeb(this.rbtnZDPZ, true));
        this.parasForWeb.add(new ParaForWeb(this.rbtnZGPZ, false));
        this.parasForWeb.add(new ParaForWeb(labWP, this.tfWp));
        this.parasForWeb.add(new ParaForWeb(this.btnShaXin));

        // The two chained category combos are registered in jiLians by field name.
        this.jiLians.clear();
        this.jiLians.put("cbDaLei", "");
        this.jiLians.put("cbXiaoLei", "");
    }

    protected void initTitleInfo() {
        this.titleInfo.clear();
        this.titleInfo.add(new Object[] { this.getMessage("KuCunYuJing.report.title"), 14 });
        // The second title row formats the selected radio's label and the current time (sdfTime)
        // into the KuCunYuJing.tips message.
        String tips = sdfTime.format(new Date());
        if (this.rbtnZDPZ.isSelected()) {
            tips = this.getMessageSource().getMessage("KuCunYuJing.tips", new String[] { this.rbtnZDPZ.getText(), tips });
        } else {
            tips = this.getMessageSource().getMessage("KuCunYuJing.tips", new String[] { this.rbtnZGPZ.getText(), tips });
        }
        this.titleInfo.add(new Object[] { tips, 9 });
    }

    protected void initParaInfo() {
        this.paraInfos.clear();
    }

    /**
     * Example: with the first radio selected, the name is the report title, an underscore and that
     * radio's label.
     */
    protected String getReportSaveName() {
        if (this.rbtnZDPZ.isSelected()) {
            return this.getMessage("KuCunYuJing.report.title") + "_" + this.rbtnZDPZ.getText();
        } else {
            return this.getMessage("KuCunYuJing.report.title") + "_" + this.rbtnZGPZ.getText();
        }
    }

    /**
     * Columns follow the order of the SELECT list in getSqlForDataSource: code, name,
     * sub-category, category, unit, the chosen limit, the stock columns, hj and the offset.
     * Warehouse columns appear unless the granularity index is 1, department columns unless it is
     * 0, under the same tests the SQL uses.
     */
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int sixUnicaWidth = 70;
        int commWidth = 40;

        int width = A4_LAN_COL_WIDTH / (9 + this.cangKuNames.size() + this.buMenNames.size());

        colsTmp.clear();
        colsTmp.add(new ColInfo("bianMa", this.getMessage("KuCunChaXun.bianMa"), commWidth, String.class));
        colsTmp.add(new ColInfo("pinMing", this.getMessage("KuCunChaXun.pinMing"), sixUnicaWidth + 20, String.class));
        colsTmp.add(new ColInfo("xiaoLei", this.getMessage("KuCunChaXun.xiaoLei"), sixUnicaWidth, String.class));
        colsTmp.add(new ColInfo("daLei", this.getMessage("KuCunChaXun.daLei"), sixUnicaWidth, String.class));
        colsTmp.add(new ColInfo("dw", this.getMessage("CangKuPanDian.dw"), commWidth, String.class));

        if (this.rbtnZDPZ.isSelected()) {
            colsTmp.add(new ColInfo("zdpz", this.getMessage("KuCunYuJing.up.num"), commWidth, BigDecimal.class));
        } else {
            colsTmp.add(new ColInfo("zgpz", this.getMessage("KuCunYuJing.down.num"), commWidth, BigDecimal.class));
        }

        // A chosen warehouse yields a single column; otherwise each warehouse of the shop gets
        // one. Example: none chosen, warehouses A and B, index 2 gives ck_A, ck_B, then ckxj.
        if (!isNull((String) this.cbCangKu.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 1) {
            String ck = (String) this.cbCangKu.getSelectedItem();
            colsTmp.add(new ColInfo(String.format("ck_%s", ck), ck, sixUnicaWidth, BigDecimal.class));
        } else if(this.cbxTongJiLiDu.getSelectedIndex() != 1) {
            for (String ck : this.cangKuNames) {
                colsTmp.add(new ColInfo(String.format("ck_%s", ck), ck, sixUnicaWidth, BigDecimal.class));
            }

            // The warehouse subtotal is added only in the all mode (index 2) and only with two or
            // more warehouses, where it differs from a single column.
            if(this.cbxTongJiLiDu.getSelectedIndex() != 0 && cangKuNames.size() > 1) {
                colsTmp.add(new ColInfo("ckxj", this.getMessage("KuCunYuJing.ckxj"), commWidth, BigDecimal.class));
            }
        }
        
        // Mirrors the warehouse block: department columns unless index is 0, and bmxj only in the
        // all mode with two or more departments.
        if (!isNull((String) this.cbBuMen.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 0) {
            String bm = (String) this.cbBuMen.getSelectedItem();
            colsTmp.add(new ColInfo(String.format("bm_%s", bm), bm, sixUnicaWidth, BigDecimal.class));
        } else if(this.cbxTongJiLiDu.getSelectedIndex() != 0) {
            for (String bm : this.buMenNames) {
                colsTmp.add(new ColInfo(String.format("bm_%s", bm), bm, sixUnicaWidth, BigDecimal.class));
            }

            if(this.cbxTongJiLiDu.getSelectedIndex() != 1 && buMenNames.size() > 1) {
                colsTmp.add(new ColInfo("bmxj", this.getMessage("KuCunYuJing.bmxj"), commWidth, BigDecimal.class));
            }
        }
        
        // hj is present in every mode; which stock it sums depends on the granularity in the SQL.
        colsTmp.add(new ColInfo("hj", this.getMessage("KuCunYuJing.hj"), commWidth, BigDecimal.class));

        if (this.rbtnZDPZ.isSelected()) {
            colsTmp.add(new ColInfo("dyzdpz", this.getMessage("KuCunYuJing.down.over.num"), commWidth, BigDecimal.class));
        } else {
            colsTmp.add(new ColInfo("gyzgpz", this.getMessage("KuCunYuJing.up.over.num"), commWidth, BigDecimal.class));
        }

        // When modInnerPara is true, the stock columns and hj are grouped under one curr.num
        // header through combinColInfo; the set repeats the column conditions above, so it must
        // change with them.
        if (modInnerPara) {
            this.combinColInfo.clear();

            Set<String> set = new HashSet<String>();
            if (!isNull((String) this.cbCangKu.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 1) {
                String ck = (String) this.cbCangKu.getSelectedItem();
                set.add(String.format("ck_%s", ck));
            } else if(this.cbxTongJiLiDu.getSelectedIndex() != 1) {
                for (String ck : this.cangKuNames) {
                    set.add(String.format("ck_%s", ck));
                }
                
                if(this.cbxTongJiLiDu.getSelectedIndex() != 0 && cangKuNames.size() > 1) {
                    set.add("ckxj");
                }
            }
            if (!isNull((String) this.cbBuMen.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 0) {
                String bm = (String) this.cbBuMen.getSelectedItem();
                set.add(String.format("bm_%s", bm));
            } else if(this.cbxTongJiLiDu.getSelectedIndex() != 0) {
                for (String bm : this.buMenNames) {
                    set.add(String.format("bm_%s", bm));
                }
                
                if(this.cbxTongJiLiDu.getSelectedIndex() != 1 && buMenNames.size() > 1) {
                    set.add("bmxj");
                }
            }
            set.add("hj");
            this.combinColInfo.put(this.getMessage("KuCunYuJing.curr.num"), set);
        }

        return colsTmp;
    }

    /**
     * Builds a SQL Server query (ISNULL, bracketed identifiers) returning one row per goods item.
     * Its select list, granularity tests and filter order mirror initColInfo, and the row filter
     * keeps only items past the chosen limit.
     */
    protected String getSqlForDataSource() {
        QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");

        String sql = "\n";

        sql += "SELECT g.GoodsID\n";
        sql += "       ,g.GoodsName\n";
        sql += "       ,gt.GoodsTypeName\n";
        sql += "       ,gst.[Name] gstName\n";
        sql += "       ,g.JiBenDanWei\n";

        // The limit column follows the radio choice and pairs with the offset formula below.
        if (this.rbtnZDPZ.isSelected()) {
            sql += "       ,g.Minimum\n";
        } else {
            sql += "       ,g.Maximum\n";
        }

        // Each per-warehouse column is a conditional SUM; the name goes into the literal with
        // quotes doubled and into the alias through sqlAlias. Example: a warehouse named O'Neil
        // gives 'O''Neil' and alias [ck_O'Neil].
        if (!isNull((String) this.cbCangKu.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 1) {
            String ck = (String) this.cbCangKu.getSelectedItem();
            sql += String.format("       ,SUM(CASE WHEN ck.WarehouseName = '%s' THEN ckkcqk.ShuLiang ELSE 0 END) %s\n", escapeSqlLiteral(ck), sqlAlias("ck_" + ck));
        } else if(this.cbxTongJiLiDu.getSelectedIndex() != 1) {
            for (String ck : this.cangKuNames) {
                sql += String.format("       ,SUM(CASE WHEN ck.WarehouseName = '%s' THEN ckkcqk.ShuLiang ELSE 0 END) %s\n", escapeSqlLiteral(ck), sqlAlias("ck_" + ck));
            }

            if(this.cbxTongJiLiDu.getSelectedIndex() != 0 && cangKuNames.size() > 1) {
                sql += "       ,SUM(ckkcqk.ShuLiang) ckxj\n";
            }
        }
        if (!isNull((String) this.cbBuMen.getSelectedItem()) && this.cbxTongJiLiDu.getSelectedIndex() != 0) {
            String bm = (String) this.cbBuMen.getSelectedItem();
            sql += String.format("       ,SUM(CASE WHEN bm.DepartmentName = '%s' THEN bmkcqk.ShuLiang ELSE 0 END) %s\n", escapeSqlLiteral(bm), sqlAlias("bm_" + bm));
        } else if(this.cbxTongJiLiDu.getSelectedIndex() != 0) {
            for (String bm : this.buMenNames) {
                sql += String.format("       ,SUM(CASE WHEN bm.DepartmentName = '%s' THEN bmkcqk.ShuLiang ELSE 0 END) %s\n", escapeSqlLiteral(bm), sqlAlias("bm_" + bm));
            }

            if(this.cbxTongJiLiDu.getSelectedIndex() != 1 && buMenNames.size() > 1) {
                sql += "       ,SUM(bmkcqk.ShuLiang) bmxj\n";
            }
        }

        String sum = null;
        // Relies on the three entries added in createInnerPara: 0 sums warehouse stock, 1
        // department stock, 2 both. ISNULL turns the NULL sum of an item with no stock rows into
        // 0.
        switch(this.cbxTongJiLiDu.getSelectedIndex()){
            case 0:{
                sum = "       ISNULL(SUM(ckkcqk.ShuLiang), 0)";
                break;
            }
            case 1:{
                sum = "       ISNULL(SUM(bmkcqk.ShuLiang), 0)";
                break;
            }
            case 2:{
                sum = "       ISNULL(SUM(ckkcqk.ShuLiang), 0) + ISNULL(SUM(bmkcqk.ShuLiang), 0)";
                break;
            }
        }
        
        sql += String.format(",%s hj\n", sum);

        // The offset is positive only when the item is past its limit. Example: Minimum 10 and
        // total 4 give 6; in the other mode, total 15 and Maximum 12 give 3.
        String offset = null;
        if (this.rbtnZDPZ.isSelected()) {
            offset = String.format("       g.Minimum - (%s)", sum.trim());
        } else {
            offset = String.format("       %s - g.Maximum", sum.trim());
        }
        sql += String.format(",%s offset\n", offset);

        sql += "FROM Goods g\n";
        sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
        sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
        // The two-row derived table splits each goods row into a warehouse branch (k = 0) and a
        // department branch (k = 1). Warehouse stock joins only the first and department stock
        // only the second, so the two joins never multiply. Without it, an item with 3 warehouse
        // rows and 2 department rows would yield 6 rows, counting each warehouse quantity twice
        // and each department quantity three times.
        sql += "CROSS JOIN (SELECT 0 AS k UNION ALL SELECT 1) fz\n";
        sql += "LEFT JOIN ShangPingKuCunQingKuang ckkcqk ON ckkcqk.ShangPing = g.PID AND fz.k = 0\n";
        // The selected warehouse and department restrict the joined stock rows in every
        // granularity mode, so goods without stock there still appear.
        if (!isNull((String) this.cbCangKu.getSelectedItem())) {
            sql += String.format("     AND ckkcqk.CangKu IN (SELECT PID FROM Warehouse WHERE WarehouseName = '%s'\n", escapeSqlLiteral(this.cbCangKu.getSelectedItem()));
            sql += this.sqlHelper.addShopFillterSql("");
            sql += "     )\n";
        }
        sql += "LEFT JOIN Warehouse ck ON ckkcqk.CangKu = ck.PID\n";
        sql += this.sqlHelper.addShopFillterSql("ck");
        sql += "LEFT JOIN ShangPingBuMenQingKuang bmkcqk ON bmkcqk.ShangPing = g.PID AND fz.k = 1\n";
        if (!isNull((String) this.cbBuMen.getSelectedItem())) {
            sql += String.format("     AND bmkcqk.BuMen IN (SELECT PID FROM Department WHERE DepartmentName = '%s'\n", escapeSqlLiteral(this.cbBuMen.getSelectedItem()));
            sql += this.sqlHelper.addShopFillterSql("");
            sql += "     )\n";
        }
        sql += "LEFT JOIN Department bm ON bmkcqk.BuMen = bm.PID\n";
        sql += this.sqlHelper.addShopFillterSql("bm");
        // Hidden goods, sub-categories and categories (YinCan set) are left out.
        sql += "WHERE g.GoodsID IS NOT NULL\n";
        sql += "     AND ISNULL(g.YinCan,0) = 0\n";
        sql += "     AND ISNULL(gt.YinCan,0) = 0\n";
        sql += "     AND ISNULL(gst.YinCan,0) = 0\n";

        // Only the most specific filter is applied: goods-name substring first, else sub-category,
        // else category. Example: name text bolt with a category also chosen filters by name
        // alone. In the format string %% yields the literal % wildcards.
        String wpmc = this.tfWp.getText();
        String xlmc = (String) this.cbXiaoLei.getSelectedItem();
        String dlmc = (String) this.cbDaLei.getSelectedItem();
        if (!wpmc.equals("")) {
            sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
        } else if (xlmc != null && !xlmc.equals("")) {
            sql += String.format("      AND gt.GoodsTypeName = '%s' \n", escapeSqlLiteral(xlmc));
        } else if (dlmc != null && !dlmc.equals("")) {
            sql += String.format("      AND gst.[Name] = '%s' \n", escapeSqlLiteral(dlmc));
        }

        // Every non-aggregated column of the SELECT list, including whichever limit is used, has
        // to appear here for SQL Server to accept the query.
        sql += "GROUP BY g.GoodsID\n";
        sql += "       ,g.GoodsName\n";
        sql += "       ,gt.GoodsTypeName\n";
        sql += "       ,gst.[Name]\n";
        sql += "       ,g.JiBenDanWei\n";
        sql += "       ,g.Minimum\n";
        sql += "       ,g.Maximum\n";

        // The offset expression is repeated because the alias cannot be used in HAVING; items
        // within their limit, or with a NULL limit, fail the test and are dropped.
        sql += String.format("       HAVING %s > 0 \n", offset.trim());

        sql += "ORDER BY g.GoodsID ASC\n";

        return sql;
    }

    /**
     * Doubles single quotes for a T-SQL string literal; non-String items are converted with
     * String.valueOf first.
     */
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Example: A]B becomes [A]]B], so a closing bracket inside a name cannot end the identifier
     * early.
     */
    private static String sqlAlias(String name) {
        return "[" + name.replace("]", "]]") + "]";
    }

    /**
     * Keeps the sub-category list in step with the chosen category, carrying the previous
     * sub-category across a switch when the new category also has it.
     */
    private class DaLeiItemListener implements ItemListener {
        /**
         * Holds the sub-category chosen before a category switch, between that switch's DESELECTED
         * and SELECTED events.
         */
        private Object lastXl;

        public void itemStateChanged(ItemEvent e) {
            // Emptying here means clearing the category, which fires no SELECTED event, leaves the
            // sub-category list empty.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                lastXl = cbXiaoLei.getSelectedItem();
                cbXiaoLei.removeAllItems();
                return;
            }

            String sql = "";

            sql += "\nSELECT GoodsTypeName\n";
            sql += "FROM GoodsType xl\n";
            sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
            sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSqlLiteral(e.getItem()));
            sql += "     AND ISNULL(xl.YinCan,0) = 0\n";
            sql += "     AND ISNULL(dl.YinCan,0) = 0\n";
            sql += "ORDER BY GoodsTypeID ASC\n";

            List<String> xlNames = executeSqlRetList(sql);
            // After a switch the list was just emptied, so the live selection is null and the
            // remembered one is used. Example: switching A to B, both containing X, saves X, loads
            // B's list and reselects X. lastXl is then reset so a later switch does not reuse it.
            Object curXl = cbXiaoLei.getSelectedItem();
            if (curXl == null) {
                curXl = lastXl;
            }
            lastXl = null;
            cbXiaoLei.removeAllItems();
            // With the default combo model, adding a non-null first item would select it; the
            // leading null avoids that and gives a blank choice.
            cbXiaoLei.addItem(null);
            for (String xl : xlNames) {
                cbXiaoLei.addItem(xl);
            }
            // Reselecting fires XiaoLeiItemListener, which clears the goods-name field.
            if (xlNames.contains(curXl)) {
                cbXiaoLei.setSelectedItem(curXl);
            }
        }
    }

    private class XiaoLeiItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }

            // The SQL prefers the goods name over the sub-category, so a leftover name would hide
            // the new choice.
            tfWp.setText("");
        }
    }

    private class UpdownAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Both radios use this action; reflash rebuilds the lists and then runs the base
            // refresh, so the report follows the new mode.
            reflash();
        }
    }
}
