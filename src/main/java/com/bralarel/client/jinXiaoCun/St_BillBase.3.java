package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Department;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.beans.Warehouse;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Abstract base for warehouse bill dialogs: it builds the title, the header fields, the goods
 * table and the button bar, and handles bill navigation and repricing. Subclasses choose the
 * required fields and the header layout.
 */
public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {

    private JButton btnClear;


    class ActionForPreBtn extends AbstractAction {
        ActionForPreBtn() {
            super(getMessage("CaiGuoTuiHuoDanDlg.PreBtn"));
        }

        public void actionPerformed(ActionEvent e) {
            // Moving to another bill goes ahead only when changDateProcess returns true; otherwise
            // the current bill stays.
            if (!changDateProcess()) {
                return;
            }

            Integer prePid = getQuanDanPID();
            // A null PID means there is no earlier bill, so a message is shown and the current
            // bill is kept.
            if (null == prePid) {
                JOptionPane.showMessageDialog(owner, getMessage("CangKuYeWuDan.qianDanMessage"));
                return;
            }

            // The PID is set before the panel is refreshed so that the refresh loads the newly
            // chosen bill.
            setCurBillPID(prePid);
            reflashAttrPanel();
        }
    }

    class ActionForNextBtn extends AbstractAction {
        ActionForNextBtn() {
            super(getMessage("CaiGuoRuKuDanDlg.NextBtn"));
        }

        public void actionPerformed(ActionEvent e) {
            if (!changDateProcess()) {
                return;
            }

            Integer nextPid = getHuoDanPID();
            // A null PID means there is no later bill, so a message is shown and the current bill
            // is kept.
            if (null == nextPid) {
                JOptionPane.showMessageDialog(owner, getMessage("CangKuYeWuDan.houDanMessage"));
                return;
            }

            setCurBillPID(nextPid);
            reflashAttrPanel();
        }
    }


    public class ActionForNewDan extends AbstractAction {
        ActionForNewDan() {
            super(getMessage("CKYWDDlgBase.btnXinDan"));
        }

        public void actionPerformed(ActionEvent e) {
            if (!changDateProcess()) {
                return;
            }
            // Clears the audit status text left over from the previous bill.
            labShenHe.setText("");
            // Setting the PID to null turns the form into a new bill, which is the only state in
            // which updateContractPrice applies contract prices.
            setCurBillPID(null);
            setDingDanHao(null);
            reflashAttrPanel();
        }
    }

    private JLabel chonHongLabel;

    private JPanel createLuRuPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createLuRuNorthPanel(), BorderLayout.NORTH);
        panel.add(createLuRuCenterPanel(), BorderLayout.CENTER);
        panel.add(createLuRuSouthPanel(), BorderLayout.SOUTH);

        return panel;
    }

    private JPanel createLuRuNorthPanel() {
        JLabel title = new JLabel(getBillTypeName());
        title.setFont(new Font(getMessage("CaiGuoRuKuDanDlg.wordtype"), Font.PLAIN, 30));
        title.setHorizontalAlignment(JLabel.CENTER);

        chonHongLabel = new JLabel("");
        chonHongLabel.setHorizontalAlignment(JLabel.CENTER);
        chonHongLabel.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 15));
        chonHongLabel.setBorder(BorderFactory.createLineBorder(Color.RED, 3));
        chonHongLabel.setForeground(Color.RED);
        chonHongLabel.setVisible(false);
        // Fixed at 80 pixels wide; the label stays hidden until a bill needs it shown.
        fixSize(chonHongLabel, new Dimension(80, 0));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(title, BorderLayout.CENTER);
        panel.add(chonHongLabel, BorderLayout.EAST);

        return panel;
    }

    private JPanel createLuRuCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(createAttrPanel(), BorderLayout.NORTH);
        panel.add(createTablePanel(), BorderLayout.CENTER);

        return panel;
    }


    protected JPanel createLuRuSouthPanel() {
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        btnPanel.setPreferredSize(new Dimension(0, 45));
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));

        btnPre = new JButton(new ActionForPreBtn());
        btnPanel.add(btnPre);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnNext = new JButton(new ActionForNextBtn());
        btnPanel.add(btnNext);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnNewDan = new JButton(new ActionForNewDan());
        btnPanel.add(btnNewDan);

        btnPanel.add(Box.createGlue());
        btnSD = new JButton(new ActionForSD());
        btnPanel.add(btnSD);
        btnPanel.add(Box.createHorizontalStrut(10));

        // The distribution import button exists only when both a distribution bill type and a name
        // are given; otherwise btnPeiSongImport stays null.
        if (getPeiSongBillType() != null && getPeiSongBillName() != null) {
            btnPeiSongImport = new JButton(new ActionForPeiSongImport());
            btnPanel.add(btnPeiSongImport);
            btnPanel.add(Box.createHorizontalStrut(10));
        }

        btnImport = new JButton(new ActionForImport());
        btnPanel.add(btnImport);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnCH = new JButton(new ActionForCH());
        btnPanel.add(btnCH);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnSave = new JButton(new ActionForSaveBtn());
        // Save and audit start disabled and are enabled elsewhere.
        btnSave.setEnabled(false);
        btnPanel.add(btnSave);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnPrint = new JButton(new ActionForPrintBtn());
        btnPanel.add(btnPrint);
        btnPanel.add(Box.createHorizontalStrut(10));

        shenHeBtn = new JButton(new ShenHeAction());
        shenHeBtn.setEnabled(false);

        // the re-audit button is created but not placed on the panel
        reShenHeBtn = new JButton(new ReShenHeAction());

        btnPanel.add(shenHeBtn);
        btnPanel.add(Box.createHorizontalStrut(10));

        btnPanel.add(Box.createHorizontalStrut(10));

        return btnPanel;
    }

    protected JButton btnPre;
    protected JButton btnNext;
    protected JButton btnAdd;
    protected JButton btnNewDan;
    protected JButton btnDel;
    protected JButton btnSave;
    protected JButton btnPrint;
    protected JButton btnCH;
    protected JButton btnImport;
    protected JButton btnSD;
    protected JButton btnPeiSongImport;
    protected JButton shenHeBtn;
    protected JButton reShenHeBtn;

    protected JLabel labShenHe;

    protected ParaForInputBase pCangKuYeWuDanID;
    protected ParaForInputBase pCangKuYeWuDanName;
    protected ParaForInputBase pCangKuYeWuDanLeiXing;
    protected ParaForInputBase pBuMen;
    protected ParaForInputBase pDiaoChuBuMen;
    protected ParaForInputBase pComments;
    protected ParaForInputBase pZhiDanRen;
    protected ParaForInputBase pKeHu;
    protected ParaForInputBase pGongYinShuang;
    protected ParaForInputBase pJinBanRen;
    protected ParaForInputBase pKuaiPiaoShiJian;
    protected ParaForInputBase pGuoZhuanShiJian;
    protected ParaForInputBase pGuoZhuangRen;
    protected ParaForInputBase pJInEHeJi;
    protected ParaForInputBase pShuLiangHeJi;
    protected ParaForInputBase pShiFouGuoZhang;
    protected ParaForInputBase pRefFlag;
    protected ParaForInputBase pCangKu;
    protected ParaForInputBase pDiaoChuCangKu;
    protected ParaForInputBase pYuanChiDanHao;
    protected ParaForInputBase pFaHuoFang;
    protected ParaForInputBase pShouHuoFang;
    protected ParaForInputBase pCkInOutFlag;
    protected ParaForInputBase pPanDianPiCi;
    protected ParaForInputBase pPeiSongRuKuCang;
    protected ParaForInputBase pPeiSongChuKuCang;
    protected ParaForInputBase pShopName;
    protected JButton btnSetDingDan;
    protected JTextField tfDingDanHao;

    protected List<ParaForInputBase> allParas = new Vector<ParaForInputBase>();
    protected List<ParaForInputBase> notNullParas = new Vector<ParaForInputBase>();

    private JPanel createAttrPanel() {
        JPanel panel = new JPanel();
        createAttrPara();
        layoutAttrPanel(panel);

        return panel;
    }

    private void createAttrPara() {
        btnSetDingDan = new JButton();
        tfDingDanHao = new JTextField();
        tfDingDanHao.setEditable(false);
        fixSize(tfDingDanHao, new Dimension(150, 20));
        fixSize(btnSetDingDan, new Dimension(60, 20));

        Obj obj = getIwd().getObjByName("CangKuYeWuDan");

        Attr attr = obj.getAttrByName("CangKuYeWuDanID");
        // Only the ID field is retyped as a common STRING attribute, and the change is made on the
        // result of createNewCopy rather than on the attribute taken from obj.
        attr = attr.createNewCopy();
        attr.setType(Attr.AttrType.commomAttr);
        attr.setDataType(Attr.DataType.STRING);
        pCangKuYeWuDanID = createParaForInput(attr);
        pCangKuYeWuDanName = createParaForInput(obj.getAttrByName("CangKuYeWuDanName"));
        pCangKuYeWuDanLeiXing = createParaForInput(obj.getAttrByName("CangKuYeWuDanLeiXing"));
        pBuMen = createParaForInput(obj.getAttrByName("BuMen"));
        pDiaoChuBuMen = createParaForInput(obj.getAttrByName("DiaoChuBuMen"));
        pComments = createParaForInput(obj.getAttrByName("Comments"));
        pZhiDanRen = createParaForInput(obj.getAttrByName("ZhiDanRen"));
        pKeHu = createParaForInput(obj.getAttrByName("KeHu"));
        pGongYinShuang = createParaForInput(obj.getAttrByName("GongYinShuang"));
        fixSize(pGongYinShuang.getComponent(), new Dimension(150, 20));
        fixSize(pGongYinShuang.getLabel(), new Dimension(60, 20));

        pJinBanRen = createParaForInput(obj.getAttrByName("JinBanRen"));
        pKuaiPiaoShiJian = createParaForInput(obj.getAttrByName("KuaiPiaoShiJian"));
        pGuoZhuanShiJian = createParaForInput(obj.getAttrByName("GuoZhuanShiJian"));
        pGuoZhuangRen = createParaForInput(obj.getAttrByName("GuoZhuangRen"));
        pJInEHeJi = createParaForInput(obj.getAttrByName("JInEHeJi"));
        pShuLiangHeJi = createParaForInput(obj.getAttrByName("ShuLiangHeJi"));
        pShiFouGuoZhang = createParaForInput(obj.getAttrByName("ShiFouGuoZhang"));
        pRefFlag = createParaForInput(obj.getAttrByName("RefFlag"));
        pCangKu = createParaForInput(obj.getAttrByName("CangKu"));
        pDiaoChuCangKu = createParaForInput(obj.getAttrByName("DiaoChuCangKu"));
        pYuanChiDanHao = createParaForInput(obj.getAttrByName("YuanChiDanHao"));
        pFaHuoFang = createParaForInput(obj.getAttrByName("FaHuoFang"));
        pShouHuoFang = createParaForInput(obj.getAttrByName("ShouHuoFang"));
        pCkInOutFlag = createParaForInput(obj.getAttrByName("CkInOutFlag"));
        pPanDianPiCi = createParaForInput(obj.getAttrByName("PanDianPiCi"));
        pPeiSongRuKuCang = createParaForInput(obj.getAttrByName("PeiSongRuKuCang"));
        pPeiSongChuKuCang = createParaForInput(obj.getAttrByName("PeiSongChuKuCang"));
        pShopName = createParaForInput(obj.getAttrByName("ShopName"));

        // Every field created above goes into allParas, 27 in all, so the loop below resets and
        // watches each of them.
        allParas.add(pCangKuYeWuDanID);
        allParas.add(pCangKuYeWuDanName);
        allParas.add(pCangKuYeWuDanLeiXing);
        allParas.add(pBuMen);
        allParas.add(pDiaoChuBuMen);
        allParas.add(pComments);
        allParas.add(pZhiDanRen);
        allParas.add(pKeHu);
        allParas.add(pGongYinShuang);
        allParas.add(pJinBanRen);
        allParas.add(pKuaiPiaoShiJian);
        allParas.add(pGuoZhuanShiJian);
        allParas.add(pGuoZhuangRen);
        allParas.add(pJInEHeJi);
        allParas.add(pShuLiangHeJi);
        allParas.add(pShiFouGuoZhang);
        allParas.add(pRefFlag);
        allParas.add(pCangKu);
        allParas.add(pDiaoChuCangKu);
        allParas.add(pPeiSongRuKuCang);
        allParas.add(pPeiSongChuKuCang);

        allParas.add(pYuanChiDanHao);
        allParas.add(pFaHuoFang);
        allParas.add(pShouHuoFang);
        allParas.add(pCkInOutFlag);
        allParas.add(pPanDianPiCi);
        allParas.add(pShopName);
        // Values are cleared before the listeners are attached, so the initial reset does not mark
        // the bill as changed.
        for (ParaForInputBase para : allParas) {
            para.setValue(null);
            addDataListener(para);
        }

        // Must run after every field above exists. The fields a subclass adds to notNullParas get
        // red labels just below.
        setNotNullParas();

        for (ParaForInputBase p : notNullParas) {
            p.getLabel().setForeground(Color.red);
        }
    }




    private void updateGoodsPrice() {
        // 对于调拨单据，获取出库仓库的价格；
        // 其他单据，默认 获取 本仓库的价格；

        Set<PiaoJuLeiXing> needUpgType = new HashSet<PiaoJuLeiXing>();
        needUpgType.add(PiaoJuLeiXing.BMLYD);
        needUpgType.add(PiaoJuLeiXing.BMTLD);
        needUpgType.add(PiaoJuLeiXing.DBD);
        needUpgType.add(PiaoJuLeiXing.BSD);
        needUpgType.add(PiaoJuLeiXing.BYD);
        needUpgType.add(PiaoJuLeiXing.BMDBD);
        
        // Only the six bill types above are repriced; all others keep their prices.
        if (! needUpgType.contains(getBillType()))
            return ;

        Warehouse cangKu = (Warehouse)pCangKu.getValue();
        Department bm = (Department)pBuMen.getValue();

        // A transfer bill prices from the source warehouse, and a department transfer from the
        // source department.
        if (getBillType() == PiaoJuLeiXing.DBD){
            cangKu = (Warehouse)pDiaoChuCangKu.getValue();
        }
        else if (getBillType() == PiaoJuLeiXing.BMDBD){
            bm = (Department) pDiaoChuBuMen.getValue();
        }


        // Builds a quoted, comma-separated id list with single quotes doubled, e.g. ids A1 and B'2
        // give 'A1','B''2'. With no items the list stays empty.
        String str = "";
        for (int i = 0; i < items.size(); i++) {

            ShangPingBianDongDan item = items.get(i);
            String quotedId = String.valueOf(item.getShangPingHao()).replace("'", "''");
            if (str.equals("")) {
                str = String.format("'%s'", quotedId);
            } else {
                str = String.format("%s,'%s'", str, quotedId);
            }
        }
        
        // 获取价格
        Map<String, BigDecimal> contract = getBillHandler().getBasePrice(getBillType(), str, cangKu, bm);
        // Items the handler gave no price for get the base price from Goods. Items still without a
        // price after both lookups keep their current DanJia and JinE.
        contract = getBasePrice(contract);

        for (int i = 0; i < items.size(); i++) {
          ShangPingBianDongDan item = items.get(i);
          String goodsId = item.getShangPingHao();
          BigDecimal price = contract.get(goodsId);
          if (null != price) {
              item.setDanJia(price);
              // JinE is unit price times quantity, e.g. 2.50 × 4 gives 10.00.
              BigDecimal jine = price.multiply(item.getShuLiangHe());
              item.setJinE(jine);
          }
        }
        
        // Tells the table to redraw every row so the new prices and amounts show.
        tableModel.fireTableDataChanged();
    }

    
    // 对尚无价格的商品，取商品的基本价格
    private Map<String, BigDecimal> getBasePrice(Map<String, BigDecimal> contract){
        String str = "";
        for (int i = 0; i < items.size(); i++) {

            ShangPingBianDongDan item = items.get(i);

            String goodsId = item.getShangPingHao();
            BigDecimal price = contract.get(goodsId);
            if(null == price){
                // 单引号转义，防止 SQL 注入
                String quotedId = String.valueOf(item.getShangPingHao()).replace("'", "''");
                if (str.equals("")) {
                    str = String.format("'%s'", quotedId);
                } else {
                    str = String.format("%s,'%s'", str, quotedId);
                }
            }

        }

        // When every item already has a price, no query is run.
        if(isNull(str)){
            return contract;
        }

        String sql = "\n";
        sql += "SELECT g.GoodsID, g.JiBenJiaGe\n"  ;
        sql += "FROM Goods g\n"                    ;
        sql += String.format("WHERE g.GoodsID IN (%s) \n", str);


        List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);

        // A null result leaves the map as it was.
        if (data == null)
            return contract;

        for (Object[] v : data) {
            // The casts require GoodsID to come back as a String and JiBenJiaGe as a BigDecimal.
            String id = (String) v[0];
            BigDecimal price = (BigDecimal) v[1];

            contract.put(id, price);
        }

        return contract;
    }

    private void updateContractPrice() {

        if (false == usContractPrice()) {
            return;
        }

        // 仅对新建且已有商品的单据处理
        if (curBillPID != null || items.isEmpty()) {
            return;
        }

        int columnIndex = -1;
        // The index is only used to check that a DanJia column exists; without one, nothing is
        // repriced.
        for (int i = 0; i < colInfos.size(); i++) {
            Attr attr = colInfos.get(i);
            if ("DanJia".equals(attr.getName())) {
                columnIndex = i;
                break;
            }

        }

        // 如果找不到“单价”列
        if (columnIndex < 0) {
            return;
        }

        // 按商品名查询合同价格
        String[] name = new String[items.size()];
        for (int i = 0; i < name.length; i++) {

            ShangPingBianDongDan item = items.get(i);

            name[i] = item.getShangPingMing();
        }

        Map<String, BigDecimal> contract = getContractPrice(name, null);

        for (int i = 0; i < items.size(); i++) {
            ShangPingBianDongDan item = items.get(i);
            String strName = item.getShangPingMing();
            BigDecimal price = contract.get(strName);
            if (null != price) {
                item.setDanJia(price);
                BigDecimal jine = price.multiply(item.getShuLiangHe());
                item.setJinE(jine);
            }
        }

        tableModel.fireTableDataChanged();
    }


    /**
     * Text fields flag a change on any document edit. Combo boxes flag one whenever their popup
     * opens, closes or is cancelled, even if the selection stays the same. Other component types
     * get no listener.
     */
    private void addDataListener(ParaForInputBase p) {
        JComponent component = p.getComponent();
        if (component instanceof JTextField) {
            ((JTextField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }

                public void insertUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }

                public void changedUpdate(DocumentEvent event) {
                    setDataHasChanged(true);
                }
            });
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }

                public void popupMenuCanceled(PopupMenuEvent event) {
                    setDataHasChanged(true);
                }
            });
        }
    }

    /**
     * Called from createAttrPara once all fields exist; subclasses add their required fields to
     * notNullParas here.
     */
    protected abstract void setNotNullParas();

    /**
     * Receives an empty panel after all fields are created; subclasses decide which fields appear
     * and where.
     */
    protected abstract void layoutAttrPanel(JPanel panel);

    protected CommonTable table;
    protected TableModelForDoods tableModel;
    protected List<Attr> colInfos = new Vector<Attr>();
    protected Set<String> colCanMod = new HashSet<String>();
    protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();
    /**
     * Null means the bill shown is a new, unsaved one; updateContractPrice relies on this.
     */
    private Integer curBillPID;

    protected JPanel createTablePanel() {
        // Column infos must be ready before the model and the table are built from them.
        initTableColInfos();

        tableModel = new TableModelForDoods();
        createTable();
        setTableAttr();

        JPanel panelForAddDelBtn = new JPanel();
        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        btnAdd = new JButton(new ActionForAddBtn());
        pb.addLn(btnAdd);

        btnDel = new JButton(new ActionForDelBtn());
        pb.addLn(btnDel);

        btnClear = new JButton(new ActionForClearBtn());
        pb.addLn(btnClear);

        labShenHe = new JLabel();
        labShenHe.setFont(new Font(CommonFunc.getComFontName(), Font.PLAIN, 30));
        labShenHe.setHorizontalAlignment(JLabel.CENTER);
        labShenHe.setForeground(Color.red);
        pb.addLn(labShenHe);

        pb.addVerticalGlue();
        pb.doLayout(panelForAddDelBtn);

        // DanWei is added after the subclass fills colCanMod, so it stays editable whatever the
        // subclass chooses.
        setColCanMod();
        colCanMod.add("DanWei");

        // 合计面板
        JPanel sumPanel = createSumPanel();

        // 表格面板
        JPanel panelTmp = new JPanel(new BorderLayout());
        panelTmp.add(new JScrollPane(table), BorderLayout.CENTER);
        panelTmp.add(sumPanel, BorderLayout.SOUTH);

        // 表格和按扭
        fixSize(panelForAddDelBtn, new Dimension(90, 0));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(panelTmp, BorderLayout.CENTER);
        panel.add(panelForAddDelBtn, BorderLayout.EAST);

        return panel;
    }


}
