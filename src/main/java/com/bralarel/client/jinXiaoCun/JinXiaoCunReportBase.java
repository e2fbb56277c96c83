/*
 * Base for stock reports that builds their shared parameter controls, reloads the choice lists
 * from the database and turns the current selections into the report title, filter line, save name
 * and SQL fragments. createComPara and createInnerPara create the controls, and layoutPara places
 * them in three groups and registers the web parameters. Each reflash runs reflashFilter before
 * the base refresh. reflashFilter fills the period, warehouse and department maps for the selected
 * shop, and the combos and getReportFilterStr read those maps. replaceJiBenDanWei and
 * replaceByShiJian rewrite a subclass's SQL text to match the chosen unit and time range.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * Subclasses supply the report title, and every name built here (title row, save name) is derived
 * from it.
 */
public abstract class JinXiaoCunReportBase extends DynamicReportBase {
    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }

    @Override
    protected void initShiJiaComp() {
        // 进销存报表使用专用的时间选择控件
        dateTime = new JXCDateTimeChooser();
        // The base-class fields are pointed at the chooser's own components, so layoutPara places
        // the chooser's widgets and reading these fields reads the chooser.
        labShiJianDuan = dateTime.getLabShiJianDuan();
        cbShiJian = ((JXCDateTimeChooser) dateTime).getCBShiJian();
        cbShiJianDuan = dateTime.getCbShiJianDuan();
        paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
        paraJieShuShiJian = dateTime.getParaJieShuShiJian();
        labTime = dateTime.getLabTime();
        cbTime = dateTime.getCbTime();
        beginTimeLbl = dateTime.getBeginTimeLbl();
        endTimeLbl = dateTime.getEndTimeLbl();
        beginTimeSpin = dateTime.getBeginTimeSpin();
        endTimeSpin = dateTime.getEndTimeSpin();
    }

    @Override
    protected void initTitleInfo() {
        // Clearing first keeps repeated calls from piling up title rows; afterwards the list holds
        // exactly two entries.
        titleInfo.clear();
        String titleName = getReportTitle();
        // Each entry pairs a text with a number; the title row gets 14 and the filter row below it
        // gets 9.
        titleInfo.add(new Object[]{titleName, 14});
        String filterStr = getReportFilterStr();
        titleInfo.add(new Object[]{filterStr, 9});
    }

    protected abstract String getReportTitle();

    @Override
    protected String getReportSaveName() {
        // With rbtnAll selected neither branch runs, so the name part stays empty and the result
        // contains two adjacent underscores.
        String kcName = "";
        if (rbtnCangKu.isSelected()) {
            kcName = (String) cbCangKu.getSelectedItem();
        } else if (rbtnBuMen.isSelected()) {
            kcName = (String) cbBuMen.getSelectedItem();
        }
        // The parts are title, warehouse or department, start and end dates joined by underscores.
        // The final replace strips every dash from the whole string, so dashes in the dates and in
        // the title or warehouse name all disappear.
        return String.format("%s_%s_%s_%s", getReportTitle(), kcName
                , sdfDate.format(paraKaiShiShiJian.getValue())
                , sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    public void reflash() {
        // Filters are rebuilt first so the chooser's periods and the warehouse, department and
        // category combos match the currently selected shop before the base class runs the report.
        reflashFilter();
        super.reflash();
    }

    // 账期， 仓库， 大类，  小类
    protected void reflashFilter() {
        String localShopName = GlobalFunctions.localShopName();
        String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
        // Index 0 stands for the local shop; any other index uses the combo's text as the shop
        // name.
        if (cbChainStore.getSelectedIndex() == 0) {
            shopName = localShopName;
        } else {
            shopName = (String) cbChainStore.getSelectedItem();
        }

        List<Object[]> period = QiJianManager.getPeriod(shopName);
        accountPeriod.clear();
        accountPerioded.clear();
        // Each period row is read by position: v[0] is the name, v[1] and v[2] the start and end
        // dates, and v[6] a Byte flag.
        for (Object[] v : period) {
            Date[] d = {(Date) v[1], (Date) v[2]};
            String qiJian = getMessage("DanJiLiCheng.sj");
            // The key is the message text followed by the period name in square brackets;
            // getReportFilterStr recognises period entries by this exact prefix plus "[".
            String name = String.format("%s[%s]", qiJian, (String) v[0]);
            accountPeriod.put(name, d);
            Byte isBalanced = (Byte) v[6];
            // Only rows whose flag is exactly 1 also go into accountPerioded; a null flag is
            // treated like any other value and skipped.
            if (isBalanced != null && isBalanced == 1) {
                accountPerioded.put(name, d);
            }
        }
        // 将账期信息加入到入库出库查询筛选条件中
        dateTime.addItems(accountPeriod);

        String sql = "";

        sql = "SELECT WarehouseName, PID FROM Warehouse \n";
        // Rows with a blank ShopName count as the local shop's rows. When the selected shop is the
        // local shop they match together with rows named after it; for another shop only rows
        // carrying that exact name match.
        sql += String.format("WHERE CASE WHEN  ISNULL(ShopName, '') = '' THEN '%s' ELSE ShopName END = '%s'\n", escapeSql(localShopName), escapeSql(shopName));
        sql += "ORDER BY WarehouseID ASC\n";
        List<Object[]> cangKu = executeSqlRetList(sql);
        warehouse.clear();
        for (Object[] v : cangKu) {
            // The LinkedHashMap keeps the WarehouseID order for the combo; a repeated name
            // overwrites the earlier PID but keeps its first position.
            warehouse.put((String) v[0], (Integer) v[1]);
        }

        sql = "SELECT DepartmentName, PID FROM Department \n";
        sql += String.format("WHERE CASE WHEN  ISNULL(ShopName, '') = '' THEN '%s' ELSE ShopName END = '%s'\n", escapeSql(localShopName), escapeSql(shopName));
        sql += "ORDER BY DepartmentID ASC\n";
        List<Object[]> buMen = executeSqlRetList(sql);
        department.clear();
        for (Object[] v : buMen) {
            department.put((String) v[0], (Integer) v[1]);
        }

        // Major categories are not filtered by shop; hidden rows (YinCan not 0) are left out.
        sql = "SELECT [NAME] FROM [GoodsSuperType] WHERE ISNULL(YinCan,0) = 0 ORDER BY [ID] ASC ";
        List<String> dlNames = executeSqlRetList(sql);
        List<String> goodsGroup = new ArrayList<String>();
        for (GoodsGroup group : GoodsGroup.values()) {
            goodsGroup.add(GoodsGroup.convertToString(group,getIwd()));
        }
        // The current goods-group selection is passed along so rebuilding the list can keep it.
        resetCombox(cbGoodsGroup, goodsGroup, true, cbGoodsGroup.getSelectedItem());
        resetCombox(cbBuMen, department.keySet(), false);

        resetCombox(cbCangKu, warehouse.keySet(), false);
        resetCombox(cbDaLei, dlNames, true);
        // The minor-category combo starts empty and is refilled by DaLeiItemListener once a major
        // category is selected.
        resetCombox(cbXiaoLei, new Vector<String>(), true);
    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(Object value) {
        // Doubling single quotes keeps a name inside a SQL string literal, for example a'b becomes
        // a''b; String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    protected Boolean checkOnlyOneShop() {
        return true;
    }

    @Override
    protected void createComPara() {
        super.createComPara();
        // 本参数不用于商店叠加
        cbChainStore.removeItem(getMessage("YingYeMingXiBaoBiao.qbfd"));

        // Changing the shop reloads all filter lists immediately instead of waiting for the next
        // refresh.
        cbChainStore.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reflashFilter();
            }
        });
        cbxNoHongDan = new JCheckBox(getMessage("DanChaXunPanel.noHongDan"));
        cbxNoHongDan.setFocusable(false);
        cbxNoHongDan.doClick();// 点一下，使其默认选中
    }

    @Override
    protected void addComp2Toolbar(JRViewerToolbar toolbar) {
        super.addComp2Toolbar(toolbar);
        // cbxNoHongDan must already exist from createComPara when this runs. The checkbox sits on
        // the viewer toolbar, not in the parameter panel.
        toolbar.add(cbxNoHongDan);
    }

    protected String replaceByShiJian(String sql) {
        // Delegates the time-range substitution to the chooser created in initShiJiaComp.
        return ((JXCDateTimeChooser) dateTime).replaceByShiJian(sql);
    }

    @Override
    protected void createInnerPara() {
        // All three radio buttons share SelCkOrBmAction, so any selection change re-syncs which
        // combo is enabled.
        rbtnCangKu = new JRadioButton(new SelCkOrBmAction());
        rbtnCangKu.setText(getMessage("ShiShiWuPing.CangKu"));
        rbtnCangKu.setHorizontalAlignment(SwingConstants.RIGHT);
        cbCangKu = new JComboBox();
        fixSize(cbCangKu, ParaForInputBase.fixSizeForComponent);

        rbtnBuMen = new JRadioButton(new SelCkOrBmAction());
        rbtnBuMen.setText(getMessage("ShiShiWuPing.BuMen"));
        rbtnBuMen.setHorizontalAlignment(SwingConstants.RIGHT);
        cbBuMen = new JComboBox();
        fixSize(cbBuMen, ParaForInputBase.fixSizeForComponent);

        rbtnAll = new JRadioButton(new SelCkOrBmAction());
        rbtnAll.setText(getMessage("ShiShiWuPing.All"));
        rbtnAll.setHorizontalAlignment(SwingConstants.RIGHT);
        // rbtnAll stays in the button group but is hidden, so the user can only choose between
        // warehouse and department.
        rbtnAll.setVisible(false);

        ButtonGroup bg = new ButtonGroup();
        bg.add(rbtnCangKu);
        bg.add(rbtnBuMen);
        bg.add(rbtnAll);
        // Warehouse is the default scope, which also makes getShouFaColSql use the warehouse flags
        // by default.
        rbtnCangKu.setSelected(true);

        labQiJian = new JLabel(getMessage("WuPingHuiZong.kjqj"));
        labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labQiJian, ParaForInputBase.fixSizeForLable);

        labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
        labDL.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labDL, ParaForInputBase.fixSizeForLable);
        cbDaLei = new JComboBox();
        fixSize(cbDaLei, ParaForInputBase.fixSizeForComponent);
        // Selecting a major category reloads the minor categories through DaLeiItemListener.
        cbDaLei.addItemListener(new DaLeiItemListener());

        labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
        labXL.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labXL, ParaForInputBase.fixSizeForLable);
        cbXiaoLei = new JComboBox();
        fixSize(cbXiaoLei, ParaForInputBase.fixSizeForComponent);
        cbXiaoLei.addItemListener(new XiaoLeiItemListener());

        labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
        labWP.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labWP, ParaForInputBase.fixSizeForLable);
        tfWp = new JTextField();
        fixSize(tfWp, ParaForInputBase.fixSizeForComponent);

        labWPID = new JLabel(getMessage("WuPinMingXi.wpbh"));
        labWPID.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labWPID, ParaForInputBase.fixSizeForLable);
        tfWpID = new JTextField();
        fixSize(tfWpID, ParaForInputBase.fixSizeForComponent);

        cbGoodsUnit = new JComboBox();
        fixSize(cbGoodsUnit, ParaForInputBase.fixSizeForComponent);
        // The item order is basic, small, big unit; replaceJiBenDanWei compares the selected text
        // against these same messages.
        cbGoodsUnit.addItem(getMessage("ShiShiWuPing.jbdw"));
        cbGoodsUnit.addItem(getMessage("ShiShiWuPing.xdw"));
        cbGoodsUnit.addItem(getMessage("ShiShiWuPing.ddw"));

        labBillID = new JLabel(getMessage("BillImportDlg.djbh"));
        labBillID.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labBillID, ParaForInputBase.fixSizeForLable);
        tfBillID = new JTextField();
        fixSize(tfBillID, ParaForInputBase.fixSizeForComponent);
        // The bill-number controls are created and laid out but hidden.
        labBillID.setVisible(false);
        tfBillID.setVisible(false);

        labTJLD = new JLabel(getMessage("KuCunChaXun.TongJiLiDu"));
        labTJLD.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labTJLD, ParaForInputBase.fixSizeForLable);

        // The granularity combo is not placed by layoutPara; it appears only in the web parameter
        // list.
        cbxTongJiLiDu = new JComboBox<String>();
        cbxTongJiLiDu.addItem(getMessage("ModCaiPingDlg.wuPingName"));
        cbxTongJiLiDu.addItem(getMessage("YuanLiaoMingXi.wpxlb"));
        cbxTongJiLiDu.addItem(getMessage("YuanLiaoMingXi.wpdlb"));
        fixSize(cbxTongJiLiDu, ParaForInputBase.fixSizeForComponent);

         //商品类型

        cbGoodsGroup = new JComboBox<String>();
        fixSize(cbGoodsGroup, ParaForInputBase.fixSizeForComponent);

        labGoodsGroup = new JLabel(getMessage("DptSourceChengBenHeShuan.wplx"));
        labGoodsGroup.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labGoodsGroup, ParaForInputBase.fixSizeForLable);
    }

    // 按所选单位替换SQL中的单位、价格和数量
    protected String replaceJiBenDanWei(String sql, String preDanWei, String preJiaGe, String preShuLiang) {
        String replaceDanWei;
        String replaceJiaGe;
        String replaceShuLiang;

        String orgDanWei = String.format("%s.JiBenDanWei", preDanWei);
        String orgJiaGe = String.format("%s.JiaGe", preJiaGe);
        String orgShuLiang = String.format("%s.ShuLiang", preShuLiang);

        if (cbGoodsUnit.getSelectedItem().equals(getMessage("ShiShiWuPing.xdw"))) {
            replaceDanWei = String.format("%s.XiaoDanWei", preDanWei);
            replaceJiaGe = String.format("%s.JiaGe * CASE WHEN %s.SmallUnitRate = 0 THEN NULL ELSE %s.SmallUnitRate END", preJiaGe, preDanWei, preDanWei);
            replaceShuLiang = String.format("%s.ShuLiang / CASE WHEN %s.SmallUnitRate = 0 THEN NULL ELSE %s.SmallUnitRate END", preShuLiang, preDanWei, preDanWei);
        } else if (cbGoodsUnit.getSelectedItem().equals(getMessage("ShiShiWuPing.ddw"))) {
            replaceDanWei = String.format("%s.DaDanWei", preDanWei);
            replaceJiaGe = String.format("%s.JiaGe * CASE WHEN %s.BigUnitRate = 0 THEN NULL ELSE %s.BigUnitRate END", preJiaGe, preDanWei, preDanWei);
            replaceShuLiang = String.format("%s.ShuLiang / CASE WHEN %s.BigUnitRate = 0 THEN NULL ELSE %s.BigUnitRate END", preShuLiang, preDanWei, preDanWei);
        } else
            return sql;

        if (orgDanWei.equalsIgnoreCase(replaceDanWei))
            return sql;

        // The (?i) flag makes the match case-insensitive, so wp.jibendanwei is rewritten as well.
        String wordReg = "(?i)" + orgDanWei;
        Matcher matcher = Pattern.compile(wordReg).matcher(sql);
        if (preDanWei != null && matcher.find()) {
            sql = matcher.replaceAll(replaceDanWei);
        }

        // Each replaceAll is a single pass, so the rewritten price text, which still contains
        // d.JiaGe, is not rewritten again.
        wordReg = "(?i)" + orgJiaGe;
        matcher = Pattern.compile(wordReg).matcher(sql);
        if (preJiaGe != null && matcher.find()) {
            sql = matcher.replaceAll(replaceJiaGe);
        }

        wordReg = "(?i)" + orgShuLiang;
        matcher = Pattern.compile(wordReg).matcher(sql);
        if (preShuLiang != null && matcher.find()) {
            sql = matcher.replaceAll(replaceShuLiang);
        }
        return sql;
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // The controls go in three groups: shop and stock scope with the search button, time
        // selection with the hidden bill number, then categories, goods name, goods ID and unit.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(rbtnCangKu);
        pb.add(cbCangKu);
        pb.add(rbtnBuMen);
        pb.add(cbBuMen);
        pb.add(rbtnAll);
        pb.add(btnShaXin);

        pb.addBlankLn();
        pb.add(cbShiJian);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(labBillID);
        pb.add(tfBillID);

        pb.addBlankLn();
        pb.add(labDL);
        pb.add(cbDaLei);
        pb.add(labXL);
        pb.add(cbXiaoLei);
        pb.add(labWP);
        pb.add(tfWp);
        pb.add(labWPID);
        pb.add(tfWpID);
        pb.add(cbGoodsUnit);

        pb.addHorizontalGlue();
        pb.doLayout(panel);
        // The enabled state is synced once after layout so the default warehouse selection
        // disables the department combo.
        reflashCkOrBm();

        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb((labShiJianDuan), cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(rbtnCangKu, cbCangKu, true));
        parasForWeb.add(new ParaForWeb(rbtnBuMen, cbBuMen, false));//不选中
        parasForWeb.add(new ParaForWeb(labTJLD, cbxTongJiLiDu));
        parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));//选中
        parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));//不选中
        parasForWeb.add(new ParaForWeb(labWP, tfWp));
        parasForWeb.add(new ParaForWeb(btnShaXin));

        // The keys name the two category combo fields, which are chained by DaLeiItemListener.
        jiLians.clear();
        jiLians.put("cbDaLei", "");
        jiLians.put("cbXiaoLei", "");
    }

    protected String getReportFilterStr() {
        // The chooser's item text is joined directly to the "start ~ end" range with no separator.
        String dateStr = (String) cbShiJian.getSelectedItem();
        dateStr += String.format("%s ~ %s", sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        String tips = "";
        // isShowing is true only while the combo is actually on screen, so an undisplayed panel
        // falls through to the generic message.
        if (rbtnCangKu.isSelected() && cbCangKu.isShowing()) {
            tips = getMessage("KuCunChaXun.cxsj_ck", new String[]{(String) cbCangKu.getSelectedItem(), dateStr});
        } else if (rbtnBuMen.isSelected() && cbCangKu.isShowing()) {
            tips = getMessage("KuCunChaXun.cxsj_bm", new String[]{(String) cbBuMen.getSelectedItem(), dateStr});
        } else if (rbtnAll.isSelected() && rbtnAll.isShowing()) {
            tips = getMessage("KuCunChaXun.cxsj_ck_bm", new String[]{getMessage("QianBu"), dateStr});
        } else {
            tips = getMessage("KuCunChaXun.cxsj", new String[]{dateStr});
        }

        String nameSelItem = (String) cbShiJianDuan.getSelectedItem();
        // Only account-period entries (prefix built in reflashFilter) get a status prefix. The
        // status depends on whether the name is in accountPerioded, that is, whether its flag was
        // 1. The result is status, period name, then the scope text.
        if (nameSelItem.startsWith(getMessage("DanJiLiCheng.sj")+"[")) {
            String yjzt = getMessage("WuPingHuiZong.wyj");
            if (accountPerioded.get(nameSelItem) != null)
                yjzt = getMessage("WuPingHuiZong.yjj");
            tips = yjzt + nameSelItem + tips;
        }
        return tips;
    }

    // 返回 'str1', 'str2', ... 'strN'
    public static String getInClauseStr(Object... name) {
        // A null or empty argument gives '' so an IN clause built from it stays valid SQL.
        if (name == null || name.length == 0) {
            return "''";
        }
        String nameStr = null;
        // Each value is wrapped in quotes and comma-joined; ("a", "b") gives 'a', 'b'.
        for (Object id : name) {
            if (nameStr == null) {
                nameStr = String.format("'%s'", id);
            } else {
                nameStr = String.format("%s, '%s'", nameStr, id);
            }
        }
        return nameStr;
    }

    @Override
    protected void initParaInfo() {
        // All parameter info is cleared and none is added back.
        paraInfos.clear();

    }

    // 收发存的表格列 cangKuYeWuDanLeiXing
    List<Object[]> shouFaCols = null;

    // 入库出库查询组件
    // 仓库或部门
    protected JRadioButton rbtnCangKu;
    protected JComboBox cbCangKu;
    protected JRadioButton rbtnBuMen;
    protected JComboBox cbBuMen;
    protected JRadioButton rbtnAll;
    // 大类
    protected JComboBox cbDaLei;
    // 小类
    protected JComboBox cbXiaoLei;
    // 商品名称 编号
    protected JTextField tfWp;
    protected JTextField tfWpID;
    // 基本单位 小单位 大单位
    protected JComboBox cbGoodsUnit;
    // 单据编号
    protected JTextField tfBillID;
	protected JComboBox cbxTongJiLiDu;

    // 有选中项时返回该项，否则返回除首项外所有项组成的IN子句
    private String getNameStr(JComboBox comBox) {
        // A non-null selection is returned as a bare name, while no selection returns a quoted
        // list, so the two results have different shapes.
        String name = (String) comBox.getSelectedItem();
        if (name != null) {
            return name;
        }
        // 提取全部名字
        int count = comBox.getItemCount();
        // Index 0 is skipped as the blank head item; items [null, "A", "B"] give 'A', 'B'.
        Object[] names = new Object[count - 1]; // 第一个是空的不要，其他的都要
        for (int i = 1; i < count; ++i) {
            names[i - 1] = comBox.getItemAt(i);
        }
        return getInClauseStr(names);
    }

    protected void reflashCkOrBm() {
        // Only the combo of the selected radio is enabled; with rbtnAll selected both are
        // disabled.
        cbCangKu.setEnabled(rbtnCangKu.isSelected());
        cbBuMen.setEnabled(rbtnBuMen.isSelected());
    }

    private class DaLeiItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Swing reports DESELECTED for the old item before SELECTED for the new one, so the
            // minor list is cleared and then refilled.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                cbXiaoLei.removeAllItems();
                return;
            }
            String sql = "";
            sql += "\nSELECT GoodsTypeName\n";
            sql += "FROM GoodsType xl\n";
            sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
            // The selected major-category name from the event is used; hidden minor and major
            // categories are excluded.
            sql += String.format("WHERE dl.[NAME] = '%s'\n", escapeSql(e.getItem()));
            sql += "AND ISNULL(xl.YinCan,0) = 0\n";
            sql += "AND ISNULL(dl.YinCan,0) = 0\n";
            sql += "ORDER BY GoodsTypeID ASC\n";
            List<String> xlNames = executeSqlRetList(sql);
            cbXiaoLei.removeAllItems();
            // A leading null gives a blank choice at index 0, the position getNameStr skips.
            cbXiaoLei.addItem(null);
            for (String xl : xlNames) {
                cbXiaoLei.addItem(xl);
            }
        }
    }

    private class XiaoLeiItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            // Picking a minor category clears the goods-name field.
            tfWp.setText("");
        }
    }

    private class SelCkOrBmAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent arg0) {
            reflashCkOrBm();
        }
    }

    /**
     * 根据传入的账期名获取该账期在数据库中的PID
     *
     * @param qiJianName 账期名称key
     * @return {当前账期PID, 前一个账期PID}
     */
    private Object[] getQiJianPid(String qiJianName) {
        // Looks up a period's PID by exact name within the current shop filter, then the PID of a
        // period starting earlier. Both stay null if the name is not found.
        QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
        Integer curQJPid = null;
        Integer preQjPid = null;
        String sql = "\n";
        sql += "SELECT PID,StartDate\n";
        sql += "FROM St_AccountPeriod\n";
        sql += String.format("WHERE [Name] = '%s'\n", escapeSql(qiJianName));
        sql += sqlHelper.addShopFillterSql("");
        Object[] curQJInfo = (Object[]) executeSqlRetObj(sql);
        if (curQJInfo == null) {
            return new Object[]{curQJPid, preQjPid};
        }
        curQJPid = (Integer) curQJInfo[0];
        Date curQjStartDate = (Date) curQJInfo[1];
        sql = "\n";
        sql += "SELECT PID\n";
        sql += "FROM St_AccountPeriod\n";
        sql += String.format("WHERE StartDate < '%s'\n", sdfDate.format(curQjStartDate));
        sql += sqlHelper.addShopFillterSql("");
        // Descending StartDate puts the nearest earlier period first.
        sql += "ORDER BY StartDate DESC\n";
        preQjPid = (Integer) executeSqlRetObj(sql);
        return new Object[]{curQJPid, preQjPid};
    }

    protected String getShouFaColSql() {
        // The warehouse and department queries differ only in the flag column and the non-null
        // scope column. Both alias the flag as InOutFlag so callers read one column name.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT bill.CangKuYeWuDanLeiXing\n");
        sql.append("    , CkInOutFlag InOutFlag\n");
        sql.append("FROM CangKuYeWuDan bill\n");
        sql.append("INNER JOIN ShangPingBianDongDan item ON item.CangKuYeWuDan = bill.PID\n");
        sql.append("WHERE bill.PID IS NOT NULL\n");
        sql.append("AND bill.ShiFouGuoZhang = 'YGZ'\n");
        sql.append("AND bill.CkInOutFlag <> 0 \n");
        sql.append("AND bill.CangKu IS NOT NULL\n");
        sql.append("GROUP BY bill.CangKuYeWuDanLeiXing\n");
        sql.append("        ,bill.CkInOutFlag\n");
        sql.append("ORDER BY InOutFlag DESC, CangKuYeWuDanLeiXing\n");
        // Any scope other than warehouse, including rbtnAll, gets the department form.
        if (rbtnCangKu.isSelected()) {
            return sql.toString();
        }
        // The builder is emptied and reused for the department query.
        sql.delete(0, sql.length());
        sql.append("SELECT bill.CangKuYeWuDanLeiXing\n");
        sql.append("    , BmInOutFlag InOutFlag\n");
        sql.append("FROM CangKuYeWuDan bill\n");
        sql.append("INNER JOIN ShangPingBianDongDan item ON item.CangKuYeWuDan = bill.PID\n");
        sql.append("WHERE bill.PID IS NOT NULL\n");
        sql.append("AND bill.ShiFouGuoZhang = 'YGZ'\n");
        sql.append("AND bill.BmInOutFlag <> 0 \n");
        sql.append("AND bill.BuMen IS NOT NULL\n");
        sql.append("GROUP BY bill.CangKuYeWuDanLeiXing\n");
        sql.append("        ,bill.BmInOutFlag\n");
        sql.append("ORDER BY InOutFlag DESC, CangKuYeWuDanLeiXing\n");
        return sql.toString();
    }

    // 账期 仓库 部门
    protected Map<String, Date[]> accountPeriod = new LinkedHashMap<String, Date[]>();
    /**
     * Subset of accountPeriod whose flag was 1; getReportFilterStr uses membership here to choose
     * the status text.
     */
    protected Map<String, Date[]> accountPerioded = new LinkedHashMap<String, Date[]>();
    /**
     * Warehouse and department name to PID for the selected shop, refilled on every reflashFilter.
     */
    protected Map<String, Integer> warehouse = new LinkedHashMap<String, Integer>();
    protected Map<String, Integer> department = new LinkedHashMap<String, Integer>();
    protected JLabel labQiJian;
    protected JLabel labDL;
    protected JLabel labXL;
    protected JLabel labWP;
    protected JLabel labTJLD;// 统计粒度
    protected JLabel labWPID;
    protected JLabel labBillID;
    protected JComboBox cbShiJian;
    /**
     * Created in createComPara and shown on the viewer toolbar, selected by default.
     */
    protected JCheckBox cbxNoHongDan;
    protected JLabel labGoodsGroup;
    protected JComboBox cbGoodsGroup;
}
