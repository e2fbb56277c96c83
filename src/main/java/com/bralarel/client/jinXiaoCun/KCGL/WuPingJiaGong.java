/*
 * Edits and posts a WPJGD stock bill whose table pairs each selected Goods with every
 * MN_GoodsAndPeiLiao record that lists it as ChengPing. addBeans turns each record into a parent
 * row, which has a null ChengPing, followed by child rows whose ChengPing holds the parent's
 * negated Goods PID. Editing a parent's ShuLiangHe converts it to base units. Through
 * setPeiLiaoShuLiang and the shared chengPingPeiLiaoMap, each following child is then set to the
 * record's Amount times that quantity, and its stock is checked. A child draws from its own CangKu
 * or BuMen, or else from the bill's pDiaoChuCangKu or pDiaoChuBuMen. ShenHeAction posts by
 * grouping child rows by that source into WPJGHYD copies flagged as outflow and putting parent
 * rows into a WPJGCPD copy flagged as inflow, then handles the original bill and marks it as
 * posted.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputOtherObj;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.jinXiaoCun.St_BillBase;
import com.bralarel.framework.actions.cangKu.StBillHandler;
import com.bralarel.framework.beans.CangKuYeWuDan;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.GoodsSuperType;
import com.bralarel.framework.beans.GoodsType;
import com.bralarel.framework.beans.MN_GoodsAndPeiLiao;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.beans.RenShiBuMen;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.ShiFuoGuoZhang;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WuPingJiaGong extends St_BillBase
{

    @Override
    public String getQXKey() {
        return "cangKuDiaoBo";
    }

    /**
     * Tells the base class that bills edited here are WPJGD; ActionForImportInner compares an
     * imported bill's type against this same constant to decide whether its rows need
     * re-expanding.
     */
    @Override
    protected PiaoJuLeiXing getBillType()
    {
        return PiaoJuLeiXing.WPJGD;
    }

    /**
     * Delegates to a background worker; ShenHeAction calls this as its last step so the header
     * shows the posted state.
     */
    @Override
    protected void reflashAttrPanel()
    {
        new ReflashAttrWorker().execute();
    }

    /**
     * 读取与该单据同单号、同RefFlag的所有单据的明细
     */
    public static List<ShangPingBianDongDan> loadItems(Integer billPID)
    {
        // The subquery selects the PID of every CangKuYeWuDan sharing both RefFlag and
        // CangKuYeWuDanID with the given bill. After posting, guoZhang moves the rows into saved
        // copies of the same bill object, which keep that ID and RefFlag, so all rows are read
        // back together.
        String sqlSub = "";
        sqlSub += "SELECT PID\n";
        sqlSub += "FROM CangKuYeWuDan\n";
        sqlSub += String.format("WHERE RefFlag = (SELECT RefFlag FROM CangKuYeWuDan sub WHERE sub.PID = %d)\n", billPID);
        sqlSub += String.format("  AND CangKuYeWuDanID = (SELECT CangKuYeWuDanID FROM CangKuYeWuDan sub WHERE sub.PID = %d)\n", billPID);

        String whereSql = String.format(" where cangKuYeWuDan IN(%s)\n", sqlSub);
        // For rows made by addBeans, a parent's PIDTmp and its children's ChengPing are the same
        // negated Goods PID, so they share the first sort key. ChengPing then puts the parent
        // (NULL) ahead of its children, giving the parent-then-children order that
        // setPeiLiaoShuLiang walks.
        whereSql += "ORDER BY ISNULL(ChengPing, PIDTmp), ChengPing, PID ASC\n";
        return SpringContextAdapter.getInstance().loadBeans("ShangPingBianDongDan", whereSql);
    }

    @Override
    protected void reflashTablePanel() {
        // The changed flag is cleared before the background load and again in done(), after the
        // model has been refreshed with the new rows.
        setDataHasChanged(false);
        String billID = (String)pCangKuYeWuDanID.getValue();
        new ReflashTableWorker(){
            List<ShangPingBianDongDan> itemsTmp;
            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    // With no current bill this returns early, but the finally block still runs,
                    // so itemsTmp becomes an empty Vector and done() never receives null.
                    if(getCurBillPID() != null)
                    {
                        itemsTmp = (List) loadItems(getCurBillPID());
                    }
                    else
                    {
                        return null;
                    }
                }
                catch (Exception e)
                {
                    // A failed load is only logged. The finally block supplies an empty list, so
                    // the table shows no rows instead of the worker failing.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                finally
                {
                    if(itemsTmp == null) itemsTmp = new Vector<ShangPingBianDongDan>();
                }
                return null;
            }

            @Override
            protected void done()
            {
                // Replaces the whole row list and drops pending deletions. chengPingPeiLiaoMap is
                // only added to here, never cleared, so entries from earlier bills stay and are
                // overwritten only when the same key reappears.
                items = (List) itemsTmp;
                itemdels.clear();
                tableModel.fireTableDataChanged();
                setDataHasChanged(false);
                if(items.isEmpty()) {
                    return;
                }

                // Builds a quoted, comma-separated list of every row's ShangPingHao, parents and
                // children alike, with single quotes doubled. For example, codes A1 and B'2 give
                // 'A1', 'B''2'.
                StringBuilder shangPingHaoStr = new StringBuilder();
                for (ShangPingBianDongDan item : items)
                {
                    if(shangPingHaoStr.length() > 0) shangPingHaoStr.append(", ");
                    shangPingHaoStr.append("'");
                    shangPingHaoStr.append(escapeSqlLiteral(item.getShangPingHao()));
                    shangPingHaoStr.append("'");
                }

                String subSql = "";
                subSql += "SELECT PID\n";
                subSql += "FROM Goods\n";
                subSql += String.format("WHERE GoodsID IN (%s)\n", shangPingHaoStr);

                // Loads every MN_GoodsAndPeiLiao record whose ChengPing is the PID of one of those
                // Goods, so quantity edits on reloaded bills can find each child's Amount.
                String whereSql = String.format("WHERE ChengPing IN (%s)\n", subSql);
                whereSql += "ORDER BY ChengPing ASC\n";
                List<MN_GoodsAndPeiLiao> objs = spring.loadBeans("MN_GoodsAndPeiLiao", whereSql);

                for (MN_GoodsAndPeiLiao peiFang : objs)
                {
                    String chengPingID = peiFang.getChengPing().getGoodsID();
                    String peiLiaoID = peiFang.getPeiLiao().getGoodsID();
                    // The key joins the parent and child Goods IDs with an underscore, for example
                    // "G01_R05". setPeiLiaoShuLiang rebuilds the same key from the parent row's
                    // and the child row's ShangPingHao.
                    String key = String.format("%s_%s", chengPingID, peiLiaoID);
                    chengPingPeiLiaoMap.put(key, peiFang);
                }
            }
        }.execute();
    }

    /**
     * Maps "parentGoodsID_childGoodsID" to its MN_GoodsAndPeiLiao record. addBeans and the table
     * refresh fill it; setPeiLiaoShuLiang reads the per-unit Amount and the child's base price and
     * unit from it.
     */
    private Map<String, MN_GoodsAndPeiLiao> chengPingPeiLiaoMap = new HashMap<String, MN_GoodsAndPeiLiao>();

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal; null comes back
     * as null.
     */
    private static String escapeSqlLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Combo-box editor for the BuMen column, built in createTable. setValueAt reads the chosen
     * department from this editor's value rather than from the value argument.
     */
    private ParaForInputBase paraKJBM;
    /**
     * Combo-box editor for the CangKu column. It works like paraKJBM, and setValueAt clears one
     * editor whenever the other is chosen.
     */
    private ParaForInputBase paraKJCK;

    /**
     * Starts from the handler's base prices keyed by GoodsID. For each selected Goods, a non-null
     * contract price replaces the entry; otherwise an existing base price is kept; and if there is
     * none, the Goods' own JiBenJiaGe is used. Example: base price 10 with contract price 8 gives
     * 8, and no base price with no contract price gives JiBenJiaGe. Every selected bean must be a
     * Goods.
     */
    public Map<String, BigDecimal> getGoodsPrice(PiaoJuLeiXing billType, List<Object> selectedBeans
            , Warehouse cangKu, Department bm)
    {
        // 刷新合同价格
        Map<String, BigDecimal> prices = getBillHandler().getBasePrice(billType, selectedBeans, cangKu, bm);
        for (Object object : selectedBeans)
        {
            Goods goods = (Goods) object;
            BigDecimal heTontJiage = getContractPrice(goods.getGoodsName(), null);
            String id = goods.getGoodsID();
            if(heTontJiage != null)
            {
                prices.put(id, heTontJiage);
            }
            else
            {
                BigDecimal jiaGe = prices.get(id);
                if(jiaGe == null)
                {
                    prices.put(id, goods.getJiBenJiaGe());
                }
            }
        }
        return prices;
    }

    /**
     * Receives the selection from the add dialog and from the import action. If addBeans finds
     * nothing new, because every selected Goods already has a row, a message is shown and the
     * table is left as it was.
     */
    @Override
    public void pushSelectResult(List<Object> selectedBeans)
    {
        if(!addBeans(selectedBeans))
        {
            JOptionPane.showMessageDialog(owner, getMessage("WuPingJiaGong.WuPingBuKeJiGong"));
            return;
        }
        tableModel.fireTableDataChanged();
        table.updateUI();
    }

    private boolean addBeans(List<Object> selectedBeans)
    {
        StringBuilder pid = new StringBuilder();
        boolean isHash = false;


        // An explicit iterator is used so a Goods whose GoodsID already appears as any row's
        // ShangPingHao, parent or child, can be removed from the caller's list while it is
        // scanned.
        for (Iterator<Object> iterator = selectedBeans.iterator(); iterator.hasNext();)
        {
            isHash = false;
            Goods goods = (Goods) iterator.next();

            for (ShangPingBianDongDan sp : items)
            {
                if(sp.getShangPingHao().equals(goods.getGoodsID()))
                {
                    isHash = true;
                    iterator.remove();
                    break;
                }
            }
            if(!isHash)
            {
                // Collects the PIDs of the Goods that remain, for example "12, 15". They are
                // integers and go into the SQL unquoted.
                if(pid.length() != 0)
                {
                    pid.append(", ");
                }
                pid.append(goods.getPID());
            }
        }

        // Returns false without querying when every selected Goods was a duplicate. Goods that
        // have no recipe record still make this return true, even though no row is added.
        if(pid.length() == 0) return false;

        String whereSql = String.format("WHERE ChengPing IN (%s)\n", pid);
        whereSql += "ORDER BY ChengPing ASC\n";
        List<MN_GoodsAndPeiLiao> peiFangS = spring.loadBeans("MN_GoodsAndPeiLiao", whereSql);

        for (MN_GoodsAndPeiLiao mn_GoodsAndPeiLiao : peiFangS)
        {
            Goods chengPing = mn_GoodsAndPeiLiao.getChengPing();
            ShangPingBianDongDan itemChengPing = crtShangPingBianDongDan(chengPing);
            // 为了区分成品与物品
            itemChengPing.setPID(-1*chengPing.getPID());
            // PIDTmp copies the negated PID. For Goods PID 12 the parent gets PID -12 and PIDTmp
            // -12, and each child gets ChengPing -12, which is how loadItems keeps them together.
            itemChengPing.setPIDTmp(itemChengPing.getPID());

            Goods peiLiao = mn_GoodsAndPeiLiao.getPeiLiao();
            ShangPingBianDongDan itemPeiLiao = crtShangPingBianDongDan(peiLiao);
            // 为了区分成品与物品
            itemPeiLiao.setPID(-1*peiLiao.getPID());
            itemPeiLiao.setPIDTmp(itemPeiLiao.getPID());
            // 记录对应的成品
            itemPeiLiao.setChengPing(-1*chengPing.getPID());
            // The child takes the record's AutoSubWarehouse and AutoSubBuMen as its own source.
            // When both are null, checkKuCunForYuanLiao and getCangKuBuMeng2ItemPIDS fall back to
            // the bill-level pDiaoChuCangKu or pDiaoChuBuMen.
            itemPeiLiao.setCangKu(mn_GoodsAndPeiLiao.getAutoSubWarehouse());
            itemPeiLiao.setBuMen(mn_GoodsAndPeiLiao.getAutoSubBuMen());

            // contains relies on ShangPingBianDongDan.equals. Records come sorted by ChengPing, so
            // a parent already added is not repeated, provided equals matches the new parent
            // object, and each child is appended straight after its parent's earlier children.
            if(items.contains(itemChengPing) && items.contains(itemPeiLiao)) continue;
            if(!items.contains(itemChengPing))  items.add(itemChengPing);
            items.add(itemPeiLiao);

            String chengPingID = chengPing.getGoodsID();
            String peiLiaoID = peiLiao.getGoodsID();
            String key = String.format("%s_%s", chengPingID, peiLiaoID);
            // Registers the record so later ShuLiangHe edits on this parent can compute the
            // child's quantity.
            chengPingPeiLiaoMap.put(key, mn_GoodsAndPeiLiao);
        }
        return true;
    }

    /**
     * Builds an unsaved row from a Goods. DanJia and JiBenDanJia take JiBenJiaGe, both units take
     * JiBenDanWei, and every quantity and money field starts at zero. The Goods must have a
     * WuPingLeiXing with a DaLei, since both are dereferenced.
     */
    private ShangPingBianDongDan crtShangPingBianDongDan(Goods goods)
    {
        GoodsType gt = goods.getWuPingLeiXing();
        GoodsSuperType gst = gt.getDaLei();
        BigDecimal jiaGe = goods.getJiBenJiaGe();
        ShangPingBianDongDan item = new ShangPingBianDongDan();
        item.setBeiZhu("");
        item.setCangKuYeWuDan(null);
        item.setDaLeiID(gst.getID());
        item.setDaLeiName(gst.getName());
        item.setDanJia(jiaGe);
        item.setDanWei(goods.getJiBenDanWei());
        item.setGuiGe(goods.getSdandard());
        item.setID(goods.getGoodsID());
        item.setJiBenDanJia(jiaGe);
        item.setJiBenDanWei(item.getDanWei());
        item.setJiBenShuLiang(BigDecimal.ZERO);
        item.setJinE(BigDecimal.ZERO);
        item.setKuCunShuLiang(BigDecimal.ZERO);
        item.setName(goods.getGoodsName());
        item.setNewPrice(BigDecimal.ZERO);
        item.setOldPrice(BigDecimal.ZERO);
        item.setShangPingHao(goods.getGoodsID());
        item.setShangPingMing(goods.getGoodsName());
        item.setShiPanShuLiang(BigDecimal.ZERO);
        item.setShuLiangHe(BigDecimal.ZERO);
        item.setTiaoMa("");
        item.setXiaoLeiID(gt.getGoodsTypeID());
        item.setXiaoLeiName(gt.getGoodsTypeName());
        return item;
    }

    @Override
    public void init()
    {
        // The base init runs first so the buttons exist; this then replaces their actions with the
        // add, delete, audit and import actions of this class.
        super.init();
        btnAdd.setAction(new ActionForAddBtn());
        btnDel.setAction(new ActionForDelBtn());

        shenHeBtn.setAction(new ShenHeAction());
        btnImport.setAction(new ActionForImportInner());
    }

    @Override
    protected void layoutAttrPanel(JPanel panel)
    {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(5, 5, 5, 5));
        JLabel spacer = new JLabel();
        // The spacer is twice the standard field width plus 10, so with a standard width of 100 it
        // is 210 wide, followed by the bill ID on the same line.
        fixSize(spacer, new Dimension(ParaForInputBase.fixSizeForComponent.width * 2 + 10
                                        , ParaForInputBase.fixSizeForComponent.height));
        pb.add(pKuaiPiaoShiJian.getContentPanel());
        pb.add(spacer);

        fixSize(pCangKuYeWuDanID.getComponent(), new Dimension(150, 20));
        pb.addLn(pCangKuYeWuDanID.getContentPanel());

        // The two pairs of source and target fields get labels from St_BillBase message keys;
        // getParasInReportTitle later reads these label texts.
        pDiaoChuCangKu.getLabel().setText(getMessage("St_BillBase.ylck"));
        pb.add(pDiaoChuCangKu.getContentPanel());
        pCangKu.getLabel().setText(getMessage("St_BillBase.cpck"));
        pb.addLn(pCangKu.getContentPanel());

        pDiaoChuBuMen.getLabel().setText(getMessage("St_BillBase.ylbm"));
        pb.add(pDiaoChuBuMen.getContentPanel());
        pBuMen.getLabel().setText(getMessage("St_BillBase.cpbm"));
        pb.add(pBuMen.getContentPanel());

        fixSize(pYuanChiDanHao.getComponent(), new Dimension(150, 20));
        pb.addLn(pYuanChiDanHao.getContentPanel());

        pb.add(pJinBanRen.getContentPanel());
        pb.add(pShopName.getContentPanel());

        fixSize(this.pComments.getComponent(), new Dimension(150, 20));
        pb.add(pComments.getContentPanel());

        pb.doLayout(panel);

        // Wires each side so that choosing a warehouse clears that side's department and the
        // reverse. This runs after doLayout, once the combo boxes exist.
        doComboxGroup(pDiaoChuCangKu, pDiaoChuBuMen);
        doComboxGroup(pCangKu, pBuMen);
    }

    /**
     * Two-argument form that also recolours the labels after every change.
     */
    public static void doComboxGroup(final ParaForInputBase pDiaoChuCangKu
                                    , final ParaForInputBase pDiaoChuBuMen)
    {
        doComboxGroup(pDiaoChuCangKu, pDiaoChuBuMen, true);
    }

    /**
     * The parameters are named after the source side, but the method is called for the target pair
     * (pCangKu, pBuMen) as well. If clearing one box triggers the other box's listener, the null
     * check there keeps it from clearing this box back.
     */
    public static void doComboxGroup(final ParaForInputBase pDiaoChuCangKu
            , final ParaForInputBase pDiaoChuBuMen
            , final boolean isAlt)
    {
        ((JComboBox)(pDiaoChuCangKu.getComponent())).addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(pDiaoChuCangKu.getValue() != null)
                {
                    pDiaoChuBuMen.setValue(null);
                }
                if(isAlt){
                    reflashCangKuBuMeng(pDiaoChuBuMen, pDiaoChuCangKu);
                }
            }

        });
        ((JComboBox)(pDiaoChuBuMen.getComponent())).addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if(pDiaoChuBuMen.getValue() != null)
                {
                    pDiaoChuCangKu.setValue(null);
                }
                if(isAlt){
                    reflashCangKuBuMeng(pDiaoChuBuMen, pDiaoChuCangKu);
                }
            }

        });
    }

    /**
     * Red marks the field in use. Both empty makes both red; a department set makes the department
     * red and the warehouse black; only a warehouse set makes the warehouse red and the department
     * black. If both are set, the department branch wins.
     */
    public static void reflashCangKuBuMeng(ParaForInputBase pBuMen, ParaForInputBase pCangKu)
    {
        if(pBuMen.getValue() == null && pCangKu.getValue() == null) {
            pBuMen.getLabel().setForeground(Color.red);
            pCangKu.getLabel().setForeground(Color.red);
        } else if (pBuMen.getValue() != null) {
            pBuMen.getLabel().setForeground(Color.red);
            pCangKu.getLabel().setForeground(Color.black);
        } else if (pCangKu.getValue() != null) {
            pCangKu.getLabel().setForeground(Color.red);
            pBuMen.getLabel().setForeground(Color.black);
        }
    }

    /**
     * Linear search of colIdxToAttr by attribute name, returning -1 when the name is absent.
     * createTable passes the result straight to getColumn, so BuMen and CangKu must be among
     * getColForShow's columns, as they are.
     */
    private int getColIndex(String attrName)
    {
        for (Integer colIndex : colIdxToAttr.keySet())
        {
            Attr attr = colIdxToAttr.get(colIndex);
            if(attr.getName().equals(attrName)) return colIndex;
        }
        return -1;
    }

    @Override
    protected void createTable()
    {
        tableModel = new TableModelForDoodsInner();

        // The cell renderer can be shared between cells, so every branch sets a background. Rows
        // past the data, editable cells and child rows are white; read-only cells of parent rows
        // are light grey.
        table = new TableForDoods(tableModel) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column)
            {
                TableCellRenderer superRender = super.getCellRenderer(row, column);
                if(!(superRender instanceof DefaultTableCellRenderer)) return superRender;

                DefaultTableCellRenderer defRender = (DefaultTableCellRenderer)superRender;
                if(row >= items.size()) {
                    defRender.setBackground(Color.WHITE);
                } else if(isCellEditable(row, column)) {
                    defRender.setBackground(Color.WHITE);
                } else if (items.get(row).getChengPing() != null) {
                    defRender.setBackground(Color.WHITE);
                }else {
                    defRender.setBackground(Color.LIGHT_GRAY);
                }
                return defRender;
            }

        };

        // 扣减部门的编辑器
        Obj obj = IWD.getInstance().getObjByName("CaiPYiWuP");
        // Editor for the AutoSubBuMen attribute of the CaiPYiWuP object. init() is called only
        // after the IWD and message source are set, and getComponent() is read after init().
        paraKJBM = new ParaForInputOtherObj(obj.getAttrByName("AutoSubBuMen"));
        paraKJBM.setIwd(IWD.getInstance());
        paraKJBM.setMessageSource(getMessageSource());
        paraKJBM.init();
        JComboBox cbxBm = (JComboBox) paraKJBM.getComponent();

        // 扣减仓库的编辑器
        paraKJCK = new ParaForInputOtherObj(obj.getAttrByName("AutoSubWarehouse"));
        paraKJCK.setIwd(IWD.getInstance());
        paraKJCK.setMessageSource(getMessageSource());
        paraKJCK.init();
        JComboBox cbxCk = (JComboBox) paraKJCK.getComponent();


        // Each combo box becomes one DefaultCellEditor shared by all rows of its column, which is
        // why setValueAt reads the choice back from paraKJBM or paraKJCK.
        table.setModel(tableModel);
        if(cbxBm != null)
        {
            table.getColumnModel().getColumn(getColIndex("BuMen")).setCellEditor(new DefaultCellEditor(cbxBm));
        }
        if(cbxCk != null)
        {
            table.getColumnModel().getColumn(getColIndex("CangKu")).setCellEditor(new DefaultCellEditor(cbxCk));
        }
    }

    /**
     * Table model that shows ChengPing as a text label and BuMen and CangKu as names, limits which
     * cells each kind of row may edit, and passes parent quantity edits on to the child rows.
     */
    protected class TableModelForDoodsInner extends TableModelForDoods{
        protected TableModelForDoodsInner()
        {
            super();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Attr attr = colInfos.get(columnIndex);

            // Reported as String so the label text from getValueAt renders as text, matching
            // initColInfo.
            if(attr.getName().equals("ChengPing"))
            {
                return String.class;
            }

            return super.getColumnClass(columnIndex);
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            Attr attr = colIdxToAttr.get(col);
            String name = attr.getName();

            // Rows at or beyond the data list yield null for every column.
            if(row >= items.size()) return null;

            ShangPingBianDongDan wuPing = items.get(row);
            // Parent rows (null ChengPing) show one fixed label and child rows the other, in place
            // of the stored negative number.
            if(name.equals("ChengPing"))
            {
                if(wuPing.getChengPing() == null)
                {
                    return "成品：";
                } else {
                    return "原料：";
                }
            }
            else if(name.equals("BuMen"))
            {
                RenShiBuMen bm = wuPing.getBuMen();
                return bm == null ? null : bm.getDepartmentName();
            }
            else if(name.equals("CangKu"))
            {
                Warehouse ck = wuPing.getCangKu();
                return ck == null ? null : ck.getWarehouseName();
            }

            return super.getValueAt(row, col);
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            // Null edits are ignored, which lets callers pass a possibly missing quantity without
            // a check.
            if(value == null) return;
            if(row >= items.size()) return;
            Attr attr = colIdxToAttr.get(column);
            String name = attr.getName();
            ShangPingBianDongDan wuPing = items.get(row);

            if(name.equals("DanWei"))
            {
                // An unchanged unit is ignored. A new unit is stored through the base model, and
                // every child is then reset to quantity zero with its base price and unit
                // refreshed, without a stock check.
                if(wuPing.getDanWei().equals(value)) return;
                super.setValueAt(value, row, column);
                setPeiLiaoShuLiang(BigDecimal.ZERO, row, column, wuPing, true, false);
                return;
            }
            if(name.equals("ShuLiangHe"))
            {
                // Only strictly positive quantities are accepted, because compareTo must return 1;
                // zero or a negative number leaves the row unchanged.
                if(((BigDecimal)value).compareTo(BigDecimal.ZERO) != 1) return;

                // Converts the entered amount into the Goods' base unit before it is multiplied.
                // For example, 2 in a big unit with BigUnitRate 12 gives 24.
                BigDecimal peiLiaoShuLiang = getJiBenDanWeiShuLiang((BigDecimal)value, wuPing);

                // Children are recalculated with a stock check. On the first shortage they are
                // recalculated again from the parent's current ShuLiangHe, which has not been
                // updated yet, and the edit is dropped, so the children match the old quantity.
                if(!setPeiLiaoShuLiang(peiLiaoShuLiang, row, column, wuPing, true, true))
                {
                    setPeiLiaoShuLiang(getJiBenDanWeiShuLiang(wuPing.getShuLiangHe(), wuPing), row, column, wuPing, true, false);
                    return;
                }
            }
            else if(name.equals("BuMen"))
            {
                // References are compared: if the row already holds the editor's department,
                // nothing changes.
                if(wuPing.getBuMen() == paraKJBM.getValue()) return;

                // Stock for the row's Goods, unit and quantity is checked against the newly chosen
                // department. If it falls short, the editor goes back to the row's previous
                // department and the row is left unchanged.
                boolean flag = checkKuCun(wuPing.getShangPingMing(), wuPing.getDanWei(), wuPing.getShuLiangHe()
                        , null, (RenShiBuMen)paraKJBM.getValue());
                if(!flag)
                {
                    paraKJBM.setValue(wuPing.getBuMen());
                    return;
                }

                // A non-empty choice clears the row's warehouse and the warehouse editor, then
                // repaints that cell, so a child row keeps only one source.
                if(!value.equals(""))
                {
                    paraKJCK.setValue(null);
                    wuPing.setCangKu(null);
                    int cangKuColIndex = getColIndex("CangKu");
                    tableModel.fireTableCellUpdated(row, cangKuColIndex);
                }
                // The stored department comes from the editor. The method then falls through to
                // the base setValueAt, as the ShuLiangHe and CangKu branches do.
                wuPing.setBuMen((RenShiBuMen) paraKJBM.getValue());
                tableModel.fireTableCellUpdated(row, column);
            }
            else if(name.equals("CangKu"))
            {
                // Mirrors the BuMen branch: an unchanged warehouse is ignored, a shortage restores
                // the editor, and a non-empty choice clears the department.
                if(wuPing.getCangKu() == paraKJCK.getValue()) return;

                Boolean flag = checkKuCun(wuPing.getShangPingMing()
                                                    , wuPing.getDanWei()
                                                    , wuPing.getShuLiangHe()
                                                    , (Warehouse)paraKJCK.getValue()
                                                    , null);
                if(!flag)
                {
                    paraKJCK.setValue(wuPing.getCangKu());

                    return;
                }

                if(!value.equals(""))
                {
                    paraKJBM.setValue(null);
                    wuPing.setBuMen(null);
                    int buMengColIndex = getColIndex("BuMen");
                    tableModel.fireTableCellUpdated(row, buMengColIndex);
                }
                wuPing.setCangKu((Warehouse) paraKJCK.getValue());
                tableModel.fireTableCellUpdated(row, column);
            }
            super.setValueAt(value, row, column);
        }

        /**
         * Loads the row's Goods by code and scales the value by the unit the row uses. The base
         * unit is kept as is, XiaoDanWei multiplies by SmallUnitRate and DaDanWei by BigUnitRate;
         * any other unit is returned unchanged. It returns null when no Goods matches, and each
         * call queries the database.
         */
        private BigDecimal getJiBenDanWeiShuLiang(BigDecimal value, ShangPingBianDongDan wuPing)
        {
            String whereSql = String.format(" where goodsID = '%s'", escapeSqlLiteral(wuPing.getShangPingHao()));
            Goods goods = (Goods)loadBean("Goods", whereSql);

            if(goods == null)
            {
                logger.error(String.format("There is not any goods which's id is [%s]", wuPing.getShangPingHao()));
                return null;
            }

            BigDecimal danWeiShuLiangHe = value;
            if(goods.getJiBenDanWei().equals(wuPing.getDanWei()))
            {
                danWeiShuLiangHe = value;
            } else if (goods.getXiaoDanWei() != null
                        && goods.getXiaoDanWei().equals(wuPing.getDanWei()))
            {
                danWeiShuLiangHe = danWeiShuLiangHe.multiply(goods.getSmallUnitRate());
            } else if (goods.getDaDanWei() != null
                        && goods.getDaDanWei().equals(wuPing.getDanWei()))
            {
                danWeiShuLiangHe = danWeiShuLiangHe.multiply(goods.getBigUnitRate());
            }
            return danWeiShuLiangHe;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Rows or columns out of range are never editable.
            if (   rowIndex >= items.size()
                    || rowIndex < 0
                    || columnIndex < 0)
            {
                return false;
            }

            Attr attr = colIdxToAttr.get(columnIndex);

            String name = attr.getName();
            // Child rows cannot change quantity or unit, because these follow from their parent.
            if((name.equals("ShuLiangHe") || name.equals("DanWei"))
                    && items.get(rowIndex).getChengPing() != null)
            {
                return false;
            }

            ShangPingBianDongDan wuPing = items.get(rowIndex);
            // Parent rows cannot pick a source. Together with colCanMod, parent rows can edit only
            // ShuLiangHe and child rows only BuMen and CangKu; DanWei is not in colCanMod, so it
            // is never editable here.
            if(     wuPing.getChengPing() == null
                    && (name.equals("BuMen") || name.equals("CangKu")) )
            {
                return false;
            }

            return  colCanMod.contains(name) ;
        }

    }

    /**
     * Walks the rows below the parent until the next parent row or the end of the list. Each child
     * found in chengPingPeiLiaoMap gets quantity Amount × value; for example, Amount 0.5 and value
     * 24 give 12. With upgUnitJinE, the price becomes the child's JiBenJiaGe and JinE is price ×
     * quantity, so price 3 gives 36. With isCheckKuCun, the first child short of stock stops the
     * walk and returns false, leaving later children unchanged.
     */
    private boolean setPeiLiaoShuLiang(BigDecimal value, int row, int column, ShangPingBianDongDan wuPing, boolean upgUnitJinE, boolean isCheckKuCun)
    {
        for(int curRow = (row + 1); curRow < items.size(); curRow++)
        {
            ShangPingBianDongDan curWuPing = items.get(curRow);

            if(curWuPing.getChengPing() == null) break;

            MN_GoodsAndPeiLiao peiLiao
                    = chengPingPeiLiaoMap.get(String.format("%s_%s", wuPing.getShangPingHao()
                        , curWuPing.getShangPingHao()));
            // Children without a recipe entry for this parent are skipped, not treated as the end
            // of the group.
            if(peiLiao == null) continue;

            BigDecimal plAmount = peiLiao.getAmount();
            BigDecimal curShuLiang = plAmount.multiply(value);

            curWuPing.setShuLiangHe(curShuLiang);
            tableModel.fireTableCellUpdated(curRow, column);

            if(upgUnitJinE)
            {
                BigDecimal curDanJia = peiLiao.getPeiLiao().getJiBenJiaGe();
                curWuPing.setDanJia(curDanJia);
                curWuPing.setJinE(curDanJia.multiply(curShuLiang));
                curWuPing.setDanWei(peiLiao.getPeiLiao().getJiBenDanWei());

                // The neighbouring repaints assume the ShuLiangHe column. In getColForShow's order
                // these are DanWei, DanJia and JinE.
                tableModel.fireTableCellUpdated(curRow, column - 1);
                tableModel.fireTableCellUpdated(curRow, column + 1);
                tableModel.fireTableCellUpdated(curRow, column + 2);
            }

            if(isCheckKuCun)
            {
                if(!checkKuCunForYuanLiao(curWuPing))
                {
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Resolves the source of a child row: its own CangKu and BuMen; or, when both are empty, the
     * bill's pDiaoChuCangKu if set, else pDiaoChuBuMen. Then it runs the inherited stock check on
     * the row's name, unit and quantity. ShenHeAction runs this for every child before posting.
     */
    public boolean checkKuCunForYuanLiao(ShangPingBianDongDan curWuPing)
    {
        boolean flag;Warehouse ck = curWuPing.getCangKu();
        RenShiBuMen bm = curWuPing.getBuMen();
        if(ck == null && bm == null) {
            if(pDiaoChuCangKu != null && pDiaoChuCangKu.getValue() != null){
                ck = (Warehouse) pDiaoChuCangKu.getValue();
            } else {
                bm = (RenShiBuMen) pDiaoChuBuMen.getValue();
            }
        }

        flag = checkKuCun(curWuPing.getShangPingMing()
                , curWuPing.getDanWei()
                , curWuPing.getShuLiangHe()
                , ck
                , bm);
        return flag;
    }

    @Override
    protected List<String> getColForShow()
    {
        List<String> cols = new Vector<String>();

        // The order matters: ShuLiangHe sits at index 3, the column index that addGoodsFromInput
        // and the import action pass to setValueAt, and setPeiLiaoShuLiang repaints the columns on
        // either side of it.
        cols.add("ShangPingHao");
        cols.add("ShangPingMing");
        cols.add("DanWei");
        cols.add("ShuLiangHe");
        cols.add("DanJia");
        cols.add("JinE");
        cols.add("ChengPing");

        cols.add("BuMen");
        cols.add("CangKu");

        return cols;
    }

    @Override
    protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara)
    {
        Obj obj = getIwd().getObjByName("ShangPingBianDongDan");
        Attr attr = obj.getAttrByName("ChengPing");
        // The ChengPing position is taken from colInfos before the base rebuild. The returned list
        // is assumed to keep the same order, so that column's class can be forced to String to
        // carry the label text.
        int index = colInfos.indexOf(attr);
        List<DynamicReportBase.ColInfo> col = super.initColInfo(modInnerPara);
        col.get(index).classInfo = String.class;
        return col;
    }

    @Override
    protected HibernateQueryResultDataSource getDataSourceInMem()
    {
        // Replaces the ChengPing value in every report row with one of two labels, one for null
        // (parent) and the other for a set value (child). Rows whose first cell is null are left
        // alone.
        HibernateQueryResultDataSource dataSource = super.getDataSourceInMem();
        List<Object[]> data = dataSource.getData();
        Obj obj = getIwd().getObjByName("ShangPingBianDongDan");
        Attr attr = obj.getAttrByName("ChengPing");
        int index = colInfos.indexOf(attr);
        for (Object[] objects : data)
        {
            if(objects[0] == null) continue;
            if(objects[index] == null)
            {
                objects[index] = "成品";
            }
            else
            {
                objects[index] = "原料";
            }
        }
        return dataSource ;
    }

    @Override
    protected Boolean needRadioBtn() {
        return Boolean.FALSE;
    }

    @Override
    protected void setNotNullParas()
    {
        // Both fields of each source and target pair start as required; checkBillData relaxes each
        // pair to "at least one of the two".
        notNullParas.add(pKuaiPiaoShiJian);

        notNullParas.add(pDiaoChuCangKu);
        notNullParas.add(pDiaoChuBuMen);

        notNullParas.add(pCangKu);
        notNullParas.add(pBuMen);
    }

    @Override
    protected void setColCanMod()
    {
        // Cleared first so the base class's editable columns do not carry over; isCellEditable
        // narrows these three further by row kind.
        colCanMod.clear();
        colCanMod.add("ShuLiangHe");
        colCanMod.add("CangKu");
        colCanMod.add("BuMen");
    }

    @Override
    protected Boolean checkBillData()
    {
        // ck or bm
        if(pCangKu.getValue() == null && pBuMen.getValue() == null) {
            if(!notNullParas.contains(pCangKu))
            {
                notNullParas.add(pCangKu);
            }
            if(!notNullParas.contains(pBuMen))
            {
                notNullParas.add(pBuMen);
            }
        } else {
            notNullParas.remove(pCangKu);
            notNullParas.remove(pBuMen);
        }
        if(pDiaoChuCangKu.getValue() == null && pDiaoChuBuMen.getValue() == null) {
            if(!notNullParas.contains(pDiaoChuCangKu))
            {
                notNullParas.add(pDiaoChuCangKu);
            }
            if(!notNullParas.contains(pDiaoChuBuMen))
            {
                notNullParas.add(pDiaoChuBuMen);
            }
        } else {
            notNullParas.remove(pDiaoChuCangKu);
            notNullParas.remove(pDiaoChuBuMen);
        }

        return super.checkBillData();
    }

    @Override
    protected Boolean checkItemData()
    {
        // Finds the ShuLiangHe column so the offending cell can be selected.
        Integer slIdx = null;
        for(int i = 0; i < colInfos.size(); i++)
        {
            Attr attr = colInfos.get(i);
            String name = attr.getName();
            if(name.equals("ShuLiangHe")) {
                slIdx = i;
            }
        }

        for(int i = 0; i < items.size(); i++)
        {
            ShangPingBianDongDan item = items.get(i);
            BigDecimal sl = item.getShuLiangHe();
            // Every row, child rows included, needs a non-null, non-zero quantity. The first
            // failing row shows a message naming its Goods, gets its quantity cell selected, and
            // stops validation.
            if(sl == null || sl.compareTo(BigDecimal.ZERO) == 0)
            {
                String tips = null;
                tips = getMessageSource().getMessage("CangKuYeWuDan.writeTableMunberMessage", new String[]{item.getShangPingMing()});
                JOptionPane.showMessageDialog(owner, tips);
                table.changeSelection(i, slIdx, false, false);

                return false;
            }
        }
        return true;
    }

    @Override
    protected CangKuYeWuDan updateBillInfoInner(CangKuYeWuDan bill)
    {
        // FaHuoFang takes the source warehouse name and ShouHuoFang the target's; either becomes
        // an empty string when that side uses a department.
        Warehouse warehouse = bill.getDiaoChuCangKu();
        if(warehouse != null)
        {
            bill.setFaHuoFang(warehouse.getWarehouseName());
        }
        else
        {
            bill.setFaHuoFang("");
        }

        warehouse = bill.getCangKu();
        if(warehouse != null)
        {
            bill.setShouHuoFang(warehouse.getWarehouseName());
        }
        else
        {
            bill.setShouHuoFang("");
        }

        return bill;
    }

    @Override
    protected String getIdFormat()
    {
        // One string followed by a counter padded to four digits; for example, a counter of 7
        // prints as 0007 after the JG- prefix and the string.
        return "JG-%s-%04d";
    }

    @Override
    public List<String> getParasInReportTitle()
    {
        // Fourteen positional entries, each a label followed by its value. The source and target
        // pairs appear twice, at positions 5–8 and 11–14. pKuaiPiaoShiJian is in notNullParas, so
        // its value is normally present for formatting.
        List<String> paras = new Vector<String>();
        // 1 和2
        paras.add(pKuaiPiaoShiJian.getAttr().getDspName());
        paras.add(sdfTime.format(pKuaiPiaoShiJian.getValue()));
        paras.add("");
        paras.add("");

        // 3和4
        paras.add(pCangKuYeWuDanID.getAttr().getDspName());
        paras.add((String)pCangKuYeWuDanID.getValue());

        // A side that uses only a 部门 instead of a Warehouse shows an empty name.
        String yuanCangKu = pDiaoChuCangKu.getValue() == null ? "" : ((Warehouse)pDiaoChuCangKu.getValue()).getWarehouseName();
        String xianCangKu = pCangKu.getValue() == null ? "" : ((Warehouse)pCangKu.getValue()).getWarehouseName();

        // 5 和6 原仓库
        paras.add(pDiaoChuCangKu.getLabel().getText());
        paras.add(yuanCangKu);
        // 7 和8 现仓库
        paras.add(pCangKu.getLabel().getText());
        paras.add(xianCangKu);

        // 9 和10
        paras.add(pYuanChiDanHao.getAttr().getDspName());
        if(pYuanChiDanHao.getValue() != null){
            paras.add((String)pYuanChiDanHao.getValue());
        }else {
            paras.add("");
        }

        // 11 和 12 原仓库
        paras.add(pDiaoChuCangKu.getLabel().getText());
        paras.add(yuanCangKu);
        // 13 和 14 现仓库
        paras.add(pCangKu.getLabel().getText());
        paras.add(xianCangKu);

        return paras;
    }

    @Override
    protected List<String> getParasInFooter()
    {
        // Two footer entries: one with the current staff name filled in, and one with no argument.
        List<String> paras = new Vector<String>();

        // 制单人
        paras.add(getMessage("St_BillBase.zhiDanRen", new String[]{getUser().getStaffName()}));

        // 仓管员
        paras.add(getMessage("St_BillBase.cangGuanYuan"));

        return paras;
    }

    /**
     * Add button: validates the header first, then opens a multi-select Goods dialog limited to
     * Goods that some MN_GoodsAndPeiLiao record names as ChengPing. The selection comes back
     * through pushSelectResult.
     */
    public class ActionForAddBtn extends AbstractAction
    {
        public ActionForAddBtn()
        {
            super(getMessage("CaiGuoTuiHuoDanDlg.AddBtn"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if(!checkBillData()) return;

            SelectBeanDlgBase dlg = new SelectBeanDlgBase(){

                @Override
                protected void refreshTable(String filtrateHql)
                {
                    String subSql = "SELECT DISTINCT ChengPing\n";
                    subSql += "FROM MN_GoodsAndPeiLiao\n";

                    // Wraps the subquery as a condition on Goods PID. A user filter is ANDed with
                    // it, giving "(recipe condition) AND (user filter)", so the dialog never lists
                    // Goods without a recipe.
                    subSql = String.format("[Goods].[PID] IN(%s) \n", subSql);

                    if(FunctionItemBase.isNull(filtrateHql)){
                        filtrateHql = subSql;
                    } else {
                        filtrateHql = String.format("(%s) AND (%s)", subSql, filtrateHql);
                    }

                    super.refreshTable(filtrateHql);
                }
            };
            dlg.setIwd(getIwd());
            dlg.setObj(getIwd().getObjByName("Goods"));
            dlg.setMessageSource(getMessageSource());
            dlg.setSessionFactory(getSessionFactory());

            dlg.setSelectResultReceiver(WuPingJiaGong.this);
            dlg.init();

            dlg.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            dlg.setVisible(true);
        }
    }

    public class ActionForDelBtn extends AbstractAction
    {
        public ActionForDelBtn()
        {
            super(getMessage("CaiGuoRuKuDanDlg.DelBtn"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
        }

    }

    @Override
    public StBillHandler getBillHandler()
    {
        // A new handler is built and configured on every call. handle reads the bill's warehouse
        // and department direction flags, negates both for HD bills, and applies the updates to
        // items, stock and the bill in that order. As written, it returns true.
        StBillHandler billHandler = new StBillHandler(){
            @Override
            public boolean handle(CangKuYeWuDan bill)
            {
                Integer[] inoutFlag = new Integer[]{bill.getCkInOutFlag()
                        , bill.getBmInOutFlag()};
                // Example: a copy posted with flags (-1, 0) is applied as (1, 0) when its RefFlag
                // is HD.
                if(bill.getRefFlag() == ReferFlag.HD)
                {
                    inoutFlag = new Integer[]{-1*inoutFlag[0], -1*inoutFlag[1]};
                }


                updateItemInfo(bill.getPID(), inoutFlag);
                updateCangKuInfo(bill.getPID(), inoutFlag);
                updateBillInfo(bill.getPID(), inoutFlag);

                return true;
            }
        };
        billHandler.setAuthenticator(getAuthenticator());
        billHandler.setMessageSource(getMessageSource());
        billHandler.setSessionFactory(getSessionFactory());

        return billHandler;
    }

    @Override
    protected void addGoodsFromInput()
    {
        // Only if the base method actually added rows is the nearest parent above them given the
        // last row's quantity, through setValueAt on column 3 (ShuLiangHe). That recalculates the
        // children with a stock check.
        int count = items.size();
        super.addGoodsFromInput();
        if(count == items.size()) return;

        ShangPingBianDongDan chengPing = null;

        int rowIndex = -1;
        for(int i = items.size() - 1; i >= 0; i--)
        {
            chengPing = items.get(i);
            if(chengPing.getChengPing() == null)
            {// 寻找最近的成品
                rowIndex = i;
                break;
            }
        }
        // Without any parent row the new quantity cannot be applied, so the case is only logged.
        if(rowIndex < 0)
        {
            logger.error("addGoodsFromInput error");
            return;
        }
        BigDecimal shuLiang = items.get(items.size() -1 ).getShuLiangHe();
        tableModel.setValueAt(shuLiang, rowIndex, 3);
    }

    class ActionForImportInner extends ActionForImport{
        private List<ShangPingBianDongDan>  itemsOrg;
        protected ActionForImportInner()
        {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The base import is detected by a change in the list reference, so an import that
            // keeps the same list, or leaves it empty, ends here.
            itemsOrg = items;
            super.actionPerformed(e);
            if(itemsOrg == items || items.isEmpty()) return;

            // 导入的是物品加工单则无需处理
            PiaoJuLeiXing billType = items.get(0).getCangKuYeWuDan().getCangKuYeWuDanLeiXing();
            // Rows taken from another WPJGD bill already have the parent-and-child layout and are
            // kept as imported; this assumes the first row carries its CangKuYeWuDan.
            if(billType == PiaoJuLeiXing.WPJGD)return ;


            // 按导入的物品重新展开配料并填写成品数量
            Map<String, BigDecimal> goodsID2Amount = new HashMap<String, BigDecimal>();
            StringBuilder inStr = new StringBuilder();
            for (ShangPingBianDongDan sp : items)
            {
                if(inStr.length() > 0)
                {
                    inStr.append(",");
                }
                inStr.append("'");
                inStr.append(escapeSqlLiteral(sp.getShangPingHao()));
                inStr.append("'");

                // Remembers each imported quantity by Goods code; a repeated code keeps its last
                // quantity.
                goodsID2Amount.put(sp.getShangPingHao(), sp.getShuLiangHe());
            }
            String whereSql = String.format("WHERE GoodsID IN (%s)\n", inStr);
            whereSql += "ORDER BY GoodsID ASC\n";
            List<Object> peiFangS = spring.loadBeans("Goods", whereSql);

            // The table is rebuilt from the imported Goods, so addBeans finds no duplicates and
            // expands each Goods that has a recipe into a parent with its children.
            items.clear();
            pushSelectResult(peiFangS);

            for(int i = 0; i < items.size(); i++)
            {
                ShangPingBianDongDan item = items.get(i);
                if(item.getChengPing() != null) continue;
                BigDecimal amount = goodsID2Amount.get(item.getShangPingHao());
                // Each parent then gets its imported quantity in column 3 (ShuLiangHe), which
                // recalculates its children; a missing quantity is null and is ignored by
                // setValueAt.
                tableModel.setValueAt(amount, i, 3);
            }
        }

    }

    /**
     * Audit button: validates, checks stock for every child, asks for confirmation, then posts the
     * child groups as outflow copies, the parent rows as an inflow copy, and finally the original
     * bill.
     */
    class ShenHeAction extends AbstractAction
    {
        public ShenHeAction()
        {
            super(getMessage("InitSysBase.shenHe"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (zhenZaiPanDian())return;
            if(!checkData(false)) return;


            for (ShangPingBianDongDan curWuPing : items)
            {
                if(curWuPing.getChengPing() == null) continue;

                // Stops on the first child row whose source is short of stock; nothing has been
                // saved at this point.
                if(!checkKuCunForYuanLiao(curWuPing)) return;
            }

                String tips = getMessageSource().getMessage("St_BillBase.shenTips", new String[]{getCurBill().getCangKuYeWuDanID()});
                int opt = JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION);
                // Any choice other than yes cancels before anything is saved.
                if(JOptionPane.YES_OPTION != opt) {
                    return;
                }

                // The PID of the current bill is kept separately because guoZhang reuses this bill
                // object and replaces its PID with each new copy's.
                CangKuYeWuDan bill = updateBillInfo(getCurBill());

                // Keys are a Warehouse, a RenShiBuMen or null; values are comma-separated item
                // PIDs. Parent rows are grouped under null.
                Map<Object, StringBuilder> ckBm = getCangKuBuMeng2ItemPIDS();
                Integer curBillPID = bill.getPID();
                StringBuilder succBillPID = new StringBuilder();
                Integer pid;
                for (Object key : ckBm.keySet())
                {
                    // The null group holds parent rows, which are posted after this loop as the
                    // inflow copy.
                    if(key == null) continue;

                    Warehouse ck = null;
                    RenShiBuMen bm = null;

                    if(key instanceof Warehouse)
                    {
                        ck = (Warehouse)key;
                    }
                    else
                    {
                        bm = (RenShiBuMen)key;
                    }
                    StringBuilder itemPIDS = ckBm.get(key);

                    // Both flags are reset each round because the same bill object is reused. A
                    // warehouse source posts as (-1, 0) and a department source as (0, -1).
                    bill.setCkInOutFlag(0);
                    bill.setBmInOutFlag(0);
                    if(ck != null)
                    {
                        bill.setCkInOutFlag(-1);
                    }
                    else if(bm != null)
                    {
                        bill.setBmInOutFlag(-1);
                    }

                    pid = guoZhang(curBillPID, bill, PiaoJuLeiXing.WPJGHYD, ck, bm, itemPIDS);

                    // A null or negative result stops the audit. Copies posted in earlier rounds
                    // stay as they are.
                    if(pid == null || pid < 0)
                    {
                        // 保存失败！
                        JOptionPane.showMessageDialog(owner, getMessage("save.fail"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    else
                    {
                        if(succBillPID.length() > 0)
                        {
                            succBillPID.append(", ");
                        }
                        succBillPID.append(pid);
                    }
                }

                Warehouse ck = (Warehouse) pCangKu.getValue();
                RenShiBuMen bm = (RenShiBuMen) pBuMen.getValue();
                StringBuilder itemPIDS = ckBm.get(null);

                // The parent rows are posted into the target warehouse or department with flag 1,
                // the warehouse again taking precedence.
                bill.setCkInOutFlag(0);
                bill.setBmInOutFlag(0);
                if(ck != null)
                {
                    bill.setCkInOutFlag(1);
                }
                else if(bm != null)
                {
                    bill.setBmInOutFlag(1);
                }
                pid = guoZhang(curBillPID, bill, PiaoJuLeiXing.WPJGCPD, ck, bm, itemPIDS);
                if(pid == null || pid < 0)
                {
                    // 保存失败！
                    JOptionPane.showMessageDialog(owner, getMessage("save.fail"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                if(succBillPID.length() > 0)
                {
                    succBillPID.append(", ");
                }
                succBillPID.append(pid);

                // The original bill is reloaded and handled with both flags at zero, so the
                // negation for HD also gives (0, 0).
                String whereSql = String.format("WHERE PID = %d", curBillPID);
                bill = (CangKuYeWuDan)loadBean("CangKuYeWuDan", whereSql);
                bill.setCkInOutFlag(0);
                bill.setBmInOutFlag(0);

                boolean flag = getBillHandler().handle(bill);

                if(!flag) {
                    // If handling fails, the reloaded original bill is deleted and the form no
                    // longer points at a bill.
                    SpringContextAdapter.getInstance().deleteBean(bill);
                    setCurBillPID(null);
                    // 保存失败！
                    JOptionPane.showMessageDialog(owner, getMessage("save.fail"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Marks the original bill as audited and posted, with the current staff name and
                // the current time.
                bill.setShenHe(true);
                bill.setShiFouGuoZhang(ShiFuoGuoZhang.YGZ);
                bill.setGuoZhuangRen(getUser().getStaffName());
                bill.setGuoZhuanShiJian(new Timestamp(System.currentTimeMillis()));
                saveOrUpdate(bill);

                // Every bill whose CangKuYeWuDanID equals this bill's DingDanHao gets Used=1.
                String sql = "UPDATE CangKuYeWuDan SET Used=1\n";
                sql += String.format("    WHERE CangKuYeWuDanID='%s'", escapeSqlLiteral(bill.getDingDanHao()));
                executeUpdateSql(sql);

                // Recomputes the totals, then refreshes the header to show the posted state.
                updateBillJinE(bill.getCangKuYeWuDanID());
                reflashAttrPanel();

        }

        /**
         * Uses UPDATE ... FROM with ISNULL. Every ZC bill with this ID gets JInEHeJi set to the
         * sum of its own rows' JinE, or 0 when it has none. Because the rows now belong to the
         * copies, each copy totals only the rows moved into it.
         */
        private void updateBillJinE(String billID)
        {
            String sql = "";
            sql += "UPDATE CangKuYeWuDan\n";
            sql += "SET JInEHeJi = ISNULL((SELECT SUM(spbdd.JinE)\n";
            sql += "\t\t\t\t       FROM ShangPingBianDongDan spbdd\n";
            sql += "\t\t\t\t       WHERE spbdd.CangKuYeWuDan = ckywd.PID), 0)\n";
            sql += "FROM CangKuYeWuDan ckywd\n";
            sql += String.format("WHERE CangKuYeWuDanID = '%s'\n", escapeSqlLiteral(billID));
            sql += "\t  AND RefFlag = 'ZC'\n";

            executeUpdateSql(sql);
        }

        /**
         * Saves the shared bill object as a new copy with the given source and type, moves the
         * listed rows from the original onto it, applies the stock handler, and saves it again as
         * posted. It returns null when the save or the move fails, the negated PID when the
         * handler fails (so 42 becomes -42), and otherwise the PID from the final save.
         */
        private Integer guoZhang(Integer curBillPID
                            , CangKuYeWuDan bill
                            , PiaoJuLeiXing type
                            , Warehouse ck
                            , RenShiBuMen bm
                            , StringBuilder itemPIDS)
        {
            bill.setCangKu(ck);
            bill.setBuMen(bm);
            bill.setCangKuYeWuDanLeiXing(type);

            // PID is cleared before saving and replaced by the returned PID, so later saves in
            // this call update this copy.
            bill.setPID(null);
            Integer pid = saveOrUpdate(bill);
            bill.setPID(pid);
            if(pid == null) return pid;


            boolean flag = updateCangKuYeWuDan(curBillPID, itemPIDS, pid);
            if(!flag) return null;

            // 更新库存
            flag = getBillHandler().handle(bill);
            if(!flag) return -1 * pid;

            // 设置过账标记
            bill.setShenHe(true);
            bill.setShiFouGuoZhang(ShiFuoGuoZhang.YGZ);
            bill.setGuoZhuangRen(getUser().getStaffName());
            bill.setGuoZhuanShiJian(new Timestamp(System.currentTimeMillis()));
            pid = saveOrUpdate(bill);

            return pid;
        }

        /**
         * Parent rows go under the null key. A child row uses its own warehouse, else its own
         * department; with neither, it uses the bill's pDiaoChuCangKu, else pDiaoChuBuMen. A child
         * left with no source is logged and skipped. Keys are hashed objects, so rows whose
         * warehouses are equal share one group, for example "101, 102".
         */
        private Map<Object, StringBuilder> getCangKuBuMeng2ItemPIDS()
        {
            Map<Object, StringBuilder> ckBm = new HashMap<Object, StringBuilder>();

            for (ShangPingBianDongDan item : items)
            {
                Integer chengPing = item.getChengPing();

                Integer pid = 0;
                if(item.getPIDTmp() == null) pid = item.getPID();

                Warehouse ck = item.getCangKu();
                RenShiBuMen bm = item.getBuMen();
                Object key = null;
                if(chengPing == null)
                {
                    key = null;
                }
                else
                {
                    // 如果是原料
                    if(ck == null && bm == null)
                    {
                        ck = (Warehouse) pDiaoChuCangKu.getValue();
                        if(ck != null)
                        {
                            key = ck;
                        }
                        else
                        {
                            bm = (RenShiBuMen) pDiaoChuBuMen.getValue();
                            key = bm;
                        }
                    }
                    else
                    {
                        if(ck != null)
                        {
                            key = ck;
                        }
                        else
                        {
                            key = bm;
                        }
                    }
                }
                if(chengPing != null && ck == null && bm == null)
                {
                    logger.error("ShangPingBianDongDan --> ck == null && bm == null");
                    continue;
                }

                StringBuilder spPIDS = ckBm.get(key);
                if(spPIDS == null)
                {
                    spPIDS = new StringBuilder();
                }
                else
                {
                    spPIDS.append(", ");
                }
                spPIDS.append(item.getPID());
                ckBm.put(key, spPIDS);
            }
            return ckBm;
        }


        /**
         * Moves the rows listed in itemPIDS from the old bill to the new one, using an UPDATE
         * joined on the old bill's PID, and returns the result of executeUpdateSql. itemPIDS must
         * hold at least one PID for the IN list to be valid.
         */
        private boolean updateCangKuYeWuDan(Integer oldPID, StringBuilder itemPIDS, Integer newPID)
        {
            // 把指定的商品变动单移到新单据下
            String sql = "";
            sql += "UPDATE ShangPingBianDongDan\n";
            sql += String.format("SET CangKuYeWuDan = %d\n", newPID);
            sql += "FROM CangKuYeWuDan CKYWD\n";
            sql += "INNER JOIN ShangPingBianDongDan SPBDD ON SPBDD.CangKuYeWuDan = CKYWD.PID\n";
            sql += String.format("WHERE CKYWD.PID = %d\n", oldPID);
            sql += String.format(" AND SPBDD.PID IN (%s)\n", itemPIDS);

            return executeUpdateSql(sql);
        }

        private void createHaoLiaoDan(CangKuYeWuDan bill)
        {
            // 一、 本单复制一份（作为耗料单）
            String sqlCrtBill;
            sqlCrtBill = "INSERT INTO CangKuYeWuDan\n";
            sqlCrtBill += "       (CangKuYeWuDanID\n";
            sqlCrtBill += "       ,CangKuYeWuDanLeiXing\n";
            sqlCrtBill += "       ,BuMen\n";
            sqlCrtBill += "       ,ZhiDanRen\n";
            sqlCrtBill += "       ,JinBanRen\n";
            sqlCrtBill += "       ,KuaiPiaoShiJian\n";
            sqlCrtBill += "       ,GuoZhuanShiJian\n";
            sqlCrtBill += "       ,GuoZhuangRen\n";
            sqlCrtBill += "       ,ShiFouGuoZhang\n";
            sqlCrtBill += "       ,RefFlag\n";
            sqlCrtBill += "       ,AutoCreate)\n";
            sqlCrtBill += "SELECT  CangKuYeWuDanID\n";
            sqlCrtBill += "       ,'WPJGHYD'\n";
            sqlCrtBill += "       ,BuMen\n";
            sqlCrtBill += "       ,ZhiDanRen\n";
            sqlCrtBill += "       ,JinBanRen\n";
            sqlCrtBill += "       ,KuaiPiaoShiJian\n";
            sqlCrtBill += "       ,GuoZhuanShiJian\n";
            sqlCrtBill += "       ,GuoZhuangRen\n";
            sqlCrtBill += "       ,'WGZ'\n";
            sqlCrtBill += "       ,RefFlag\n";
            sqlCrtBill += "       ,1\n";
            sqlCrtBill += "FROM CangKuYeWuDan\n";
            sqlCrtBill += String.format("WHERE PID = %d\n", bill.getPID());

            executeUpdateSql(sqlCrtBill);

            String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            String swhereSql = String.format("    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", escapeSqlLiteral(shopId));

            String sqlGetPid = "\nSELECT PID\n";
            sqlGetPid += "FROM CangKuYeWuDan\n";
            sqlGetPid += String.format("WHERE CangKuYeWuDanID = '%s'\n", escapeSqlLiteral(bill.getCangKuYeWuDanID()));
            sqlGetPid += swhereSql;
            sqlGetPid += "ORDER BY PID DESC\n";

            Integer newBillPid = (Integer)executeSqlRetObj(sqlGetPid);

            // 二、商品变动单，拷贝本单的原料，CangKuYeWuDan为耗料单
            String strItemAttrs = getAttrForCopy("ShangPingBianDongDan");
            String sqlCrtItem = String.format("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, %s)\n", strItemAttrs.replace("item.", ""));
            sqlCrtItem += String.format("SELECT %d,%s\n", newBillPid, strItemAttrs);
            sqlCrtItem += "FROM ShangPingBianDongDan item\n";
            sqlCrtItem += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
            sqlCrtItem += String.format("WHERE CangKuYeWuDan = %d AND item.ChengPing IS NOT NULL", bill.getPID());

            executeUpdateSql(sqlCrtItem);

            String whereSql = String.format(" where pID = %d", newBillPid);
            CangKuYeWuDan newBill = (CangKuYeWuDan)loadBean("CangKuYeWuDan", whereSql);
            getBillHandler().handle(newBill);
        }

        private void createNewDan(CangKuYeWuDan bill)
        {
            // 一、 本单复制一份（单据类型取自bill）
            String sqlCrtBill;
            sqlCrtBill = "INSERT INTO CangKuYeWuDan\n";
            sqlCrtBill += "       (CangKuYeWuDanID\n";
            sqlCrtBill += "       ,CangKuYeWuDanLeiXing\n";
            sqlCrtBill += "       ,BuMen\n";
            sqlCrtBill += "       ,CangKu\n";
            sqlCrtBill += "       ,ZhiDanRen\n";
            sqlCrtBill += "       ,JinBanRen\n";
            sqlCrtBill += "       ,KuaiPiaoShiJian\n";
            sqlCrtBill += "       ,GuoZhuanShiJian\n";
            sqlCrtBill += "       ,GuoZhuangRen\n";
            sqlCrtBill += "       ,ShiFouGuoZhang\n";
            sqlCrtBill += "       ,RefFlag\n";
            sqlCrtBill += "       ,AutoCreate)\n";
            sqlCrtBill += "SELECT  CangKuYeWuDanID\n";
            sqlCrtBill += String.format("       ,'%s'\n",bill.getCangKuYeWuDanLeiXing());
            sqlCrtBill += "       ,BuMen\n";
            sqlCrtBill += "       ,CangKu\n";
            sqlCrtBill += "       ,ZhiDanRen\n";
            sqlCrtBill += "       ,JinBanRen\n";
            sqlCrtBill += "       ,KuaiPiaoShiJian\n";
            sqlCrtBill += "       ,GuoZhuanShiJian\n";
            sqlCrtBill += "       ,GuoZhuangRen\n";
            sqlCrtBill += "       ,'WGZ'\n";
            sqlCrtBill += "       ,RefFlag\n";
            sqlCrtBill += "       ,1\n";
            sqlCrtBill += "FROM CangKuYeWuDan\n";
            sqlCrtBill += String.format("WHERE PID = %d\n", bill.getPID());

            executeUpdateSql(sqlCrtBill);

            String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            String swhereSql = String.format("    AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", escapeSqlLiteral(shopId));

            String sqlGetPid = "\nSELECT PID\n";
            sqlGetPid += "FROM CangKuYeWuDan\n";
            sqlGetPid += String.format("WHERE CangKuYeWuDanID = '%s'\n", escapeSqlLiteral(bill.getCangKuYeWuDanID()));
            sqlGetPid += swhereSql;
            sqlGetPid += "ORDER BY PID DESC\n";

            Integer newBillPid = (Integer)executeSqlRetObj(sqlGetPid);

            // 二、商品变动单，拷贝本单，CangKuYeWuDan为新单
            String strItemAttrs = getAttrForCopy("ShangPingBianDongDan");
            String sqlCrtItem = String.format("INSERT INTO ShangPingBianDongDan (CangKuYeWuDan, %s)\n", strItemAttrs.replace("item.", ""));
            sqlCrtItem += String.format("SELECT %d,%s\n", newBillPid, strItemAttrs);
            sqlCrtItem += "FROM ShangPingBianDongDan item\n";
            sqlCrtItem += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
            sqlCrtItem += String.format("WHERE CangKuYeWuDan = %d\n", bill.getPID());
            if(bill.getCangKuYeWuDanLeiXing() == PiaoJuLeiXing.WPJGCPD)
                sqlCrtItem += "  AND item.ChengPing IS NULL";
            else
                sqlCrtItem += "  AND item.ChengPing IS NOT NULL";

            executeUpdateSql(sqlCrtItem);

            String whereSql = String.format(" where pID = %d", newBillPid);
            CangKuYeWuDan newBill = (CangKuYeWuDan)loadBean("CangKuYeWuDan", whereSql);
            getBillHandler().handle(newBill);
        }

    }

}
