package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.auth.Authenticator;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.ShangPingBianDongDan;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.Attr;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.xml.crypto.Data;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.support.StandardEvaluationContext;

@SuppressWarnings("serial")
public abstract class St_BillBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {

    //网格列信息
    protected List<Attr> colInfos = new Vector<Attr>();
    protected Set<String> colCanMod = new HashSet<String>();
    //从column index到列属性映射
    protected Map<Integer, Attr> colIdxToAttr = new HashMap<Integer, Attr>();
    //票据项目
    protected List<ShangPingBianDongDan> items = new Vector<ShangPingBianDongDan>();

    protected class TableModelForDoods extends AbstractTableModel {

        @Override
        public void fireTableDataChanged() {
            // The views are notified first, then the total is refreshed, then the bill is flagged
            // as modified.
            super.fireTableDataChanged();
            reflashSumJinEPanel();
            setDataHasChanged(true);
        }

        public int getColumnCount() {
            return colInfos.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            Attr attr = colInfos.get(columnIndex);
            switch(attr.getDataType()) {
            case BLOB:
                return Object.class;
            case BOOLEAN:
                return Boolean.class;
            case DATE:
                return Data.class;
            case DOUBLE:
                return BigDecimal.class;
            case ENUM:
                return String.class;
            case ID:
                return String.class;
            case INPUT_ENUM:
                return String.class;
            case INT:
                return Integer.class;
            case IP:
                return String.class;
            case PWD:
                return String.class;
            case STRING:
                return String.class;
            case TEXT:
                return String.class;
            default:
                return String.class;
            }
        }

        public String getColumnName(int column) {
            Attr attr = colInfos.get(column);
            return attr.getDspName();
        }

        public int getRowCount() {
            // One extra row past the items holds the totals. setValueAt and isCellEditable ignore
            // it.
            return items.size()+1;
        }

        public Object getValueAt(int row, int col) {
            // Column 0 of an item row shows its 1-based row number, not an item field.
            if (col == 0 && row < items.size()) {
                return row+1;
            }

            Attr attr = colIdxToAttr.get(col);
            // On the totals row, column 0 shows the label and the JinE column shows sumMeney.
            // Every other cell is empty.
            if (row >= items.size()) {
                if (col == 0) {
                    return getMessage("HeJi");
                }
                if (attr.getName().equals("JinE")) {
                    return sumMeney;
                }
                return null;
            }

            ShangPingBianDongDan item = items.get(row);
            return getValue(item, attr);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (aValue == null) {
                return;
            }
            if (rowIndex >= items.size()) {
                return;
            }
            ShangPingBianDongDan item = items.get(rowIndex);
            Attr   attr = colIdxToAttr.get(columnIndex);

            if (attr.getName().equals("DanWei")) {
                if(item.getDanWei().equals(aValue)) {
                    return;
                }
            }
            else if(attr.getName().equals("ShuLiangHe")) {
                if(!checkValidate((BigDecimal)aValue)){
                    return;
                }
                Object[] unitNum = getGoodsBaseUnitNum(item.getShangPingMing(),item.getDanWei(),(BigDecimal)aValue);

                String unit = (String) unitNum[0];
                BigDecimal shuliang = (BigDecimal) unitNum[1];

                //若为编辑信息,这将自己需要修改的去掉
                BigDecimal oldShuliang = item.getJiBenShuLiang();
                // Zeroing this row's base quantity keeps its old amount out of the existing total
                // for the same goods, so the stock check sees the other rows plus the new value.
                // The old value is put back before the check, so a rejected edit leaves the row as
                // it was.
                item.setJiBenShuLiang(BigDecimal.ZERO);
                shuliang = shuliang.add(getExistGoodsNum(item.getShangPingMing()));
                item.setJiBenShuLiang(oldShuliang);

                if((!amountEnough(item.getShangPingMing(),unit,shuliang))){
                    return ;
                }

            }
            else if(attr.getName().equals("DanJia")) {
                if(usContractPrice()) {
                    BigDecimal htj = getContractPrice(null, item.getShangPingHao());
                    // The CaiGaoDingJia permission is looked up once and cached. Null means not
                    // yet checked.
                    if(isHashCaiGaoDingJiaAuth == null) {
                        String userId = getUser().getStaffID();
                        isHashCaiGaoDingJiaAuth = (getAuthenticator().checkTYQX(userId, "CaiGaoDingJia") == Authenticator.SUCCESS);
                    }
                    // When contract prices are in use and this goods has one, only users with
                    // CaiGaoDingJia may change the price.
                    if(htj != null && !isHashCaiGaoDingJiaAuth) {
                        JOptionPane.showMessageDialog(owner, getMessage("St_BillBase.htj"));
                        return;
                    }
                }
            }
            // Calls the item's setter named after the column attribute, e.g. attribute "DanJia"
            // runs setDanJia(aValue). Every editable attribute name must match a setter on
            // ShangPingBianDongDan. The setter runs before the derived fields below are
            // recomputed, which read the new value from the item.
            StandardEvaluationContext ctx = new StandardEvaluationContext();
            ctx.setRootObject(item);
            ctx.setVariable("val", aValue);
            String strExp = String.format("#{set%s(#val)}", attr.getName());
            Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
            exp.getValue(ctx);

            // Single quotes are doubled for the SQL literal. A null goods ID is formatted as the
            // text null.
            String goodsIdLiteral = item.getShangPingHao() == null ? null : item.getShangPingHao().replace("'", "''");
            String whereSql = String.format(" where goodsID = '%s'", goodsIdLiteral);
            Goods goods = (Goods)loadBean("Goods", whereSql);
            // Reached after the setter has already run. The derived fields and the table refresh
            // below are then skipped.
            if (goods == null) {
                logger.error(String.format("There is not any goods which's id is [%s]", item.getShangPingHao()));
                return;
            }

            String attrName = attr.getName();
            // A unit change reprices the row from the base price times that unit's rate. For
            // example, base price 2.50 with small-unit rate 12 gives 30.00. Quantity, base
            // quantity and amount are reset to zero.
            if(attrName.equals("DanWei")) {
                BigDecimal jiaGe = getGoodsPrice(goods.getGoodsID());
                item.setJiBenDanJia(jiaGe);
                if(goods.getJiBenDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe);
                }
                else if(goods.getXiaoDanWei() != null && goods.getXiaoDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe.multiply(goods.getSmallUnitRate()));
                }
                else if(goods.getDaDanWei() != null && goods.getDaDanWei().equals(aValue)) {
                    item.setDanJia(jiaGe.multiply(goods.getBigUnitRate()));
                }

                item.setShuLiangHe(BigDecimal.ZERO);
                item.setJiBenShuLiang(BigDecimal.ZERO);
                item.setJinE(BigDecimal.ZERO);
            }
            else if(attrName.equals("ShuLiangHe")){
                BigDecimal sl = (BigDecimal)aValue;
                item.setShuLiangHe(sl);

                setJiBenShuLiang(item, goods);

                // Amount = quantity × price. The price is then recomputed from the amount at the
                // amount's scale. For example, 3 × 2.50 = 7.50, and 7.50 / 3 = 2.50.
                item.setJinE(item.getShuLiangHe().multiply(item.getDanJia()));
                item.setDanJia(item.getJinE().divide(item.getShuLiangHe(), BigDecimal.ROUND_HALF_EVEN));
            }
            else if(attrName.equals("DanJia")) {					
                item.setDanJia((BigDecimal)aValue);
                item.setJinE(item.getShuLiangHe().multiply(item.getDanJia()));
            }
            else if(attrName.equals("JinE")) {
                item.setJinE((BigDecimal)aValue);	
                Boolean flag = false;
                // An edited amount sets the quantity when none is entered yet. Otherwise it sets
                // the unit price.
                int judge = item.getShuLiangHe().compareTo(BigDecimal.ZERO);
                if(judge == 0)		
                    flag = true;
                if(flag) {
                    item.setShuLiangHe(item.getJinE().divide(item.getDanJia()));
                }
                else {
                    item.setDanJia(item.getJinE().divide(item.getShuLiangHe(), BigDecimal.ROUND_HALF_EVEN));			
                }
            }

            // Goes through the overridden fireTableDataChanged, which also refreshes the sum panel
            // and marks the bill as changed.
            fireTableDataChanged();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (rowIndex >= items.size() || rowIndex < 0 || columnIndex < 0) {
                return false;
            }
            Attr attr = colIdxToAttr.get(columnIndex);
            // The Comment column is always editable on item rows, whether or not it is listed in
            // colCanMod.
            return colCanMod.contains(attr.getName()) || attr.getName().equals("Comment");
        }

        public Object getValue(Object rootObj, Attr attr) {
            StandardEvaluationContext ctx = new StandardEvaluationContext();
            ctx.setRootObject(rootObj);
            // Reads through the getter named after the attribute, e.g. "JinE" calls getJinE().
            String strExp = String.format("#{get%s()}", attr.getName());
            Expression exp = parser.parseExpression(strExp, new TemplateParserContext());
            return exp.getValue(ctx);
        }
    }

    private Boolean isHashCaiGaoDingJiaAuth = null;

    //功能面板
    private JComboBox cbItemName;
    private JComboBox cbItemGuiGe;
    private JComboBox cbUnit;
    private JTextField tfAmount;
    private JTextField tfPrice;
    private JTextField tfMeney;
    private BigDecimal sumMeney;

    /**
     * The number of decimal places for prices and amounts comes from a global parameter, with 4 as
     * the default.
     */
    private int scale =  QJCSInMemManager.getInstance().getIntValue(QJCSManager.g_ST_Point_Num,4);

    private String   dingDanHao;

    private JTabbedPane         tabPanel;
    private JLabel				chonHongLabel;
    // buttons
    protected JButton			btnPre;
    protected JButton           btnNext;
    protected JButton			btnAdd;
    protected JButton			btnNewDan;
    protected JButton			btnDel;
    protected JButton           btnSave;
    protected JButton			btnPrint;
    protected JButton           btnCH;
    protected JButton           btnImport;
    protected JButton           btnSD;
    protected JButton           btnPeiSongImport;
    protected JButton           shenHeBtn;
    protected JButton           reShenHeBtn;

    protected JLabel            labShenHe;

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
    protected JButton btnSetDingDan;//设置订单按钮
    protected JTextField tfDingDanHao;//输入订单编号

    private boolean checkAuth(String authKeyName) {
        if (getAuthenticator().checkTYQX(getUser().getStaffID(), authKeyName) != Authenticator.SUCCESS) {
            JOptionPane.showMessageDialog(owner, getMessage("PopDlgBase.meiQuanXian"));
            return false;
        }
        return true;
    }

    private class DocForItemID extends PlainDocument {

        /**
         * Builds the text as it would be after this insert. When the bill check fails, the text is
         * empty, or the query returns null, the method returns before super.insertString, so the
         * typed text is not inserted.
         */
        public void insertString(int offset, String  s, AttributeSet  attributes) throws BadLocationException  {
            String str = getText(0,getLength());
            String strNew = str.substring(0,offset) + s + str.substring(offset,getLength());

            if(!checkBillData()) {
                return;
            }

            //转义单引号
            String itemId = strNew.replace("'", "''");
            if(itemId.equals("")) {
                return;
            }

            // Up to 6 visible, active goods, shortest name first. Matches are an ID prefix, a
            // phonetic-code or name substring, or an exact barcode.
            String sql = "";
            sql += "SELECT TOP 6 GoodsName\n";
            sql += "FROM Goods\n";
            sql += "WHERE (ISNULL(YinCan, 0) = 0 AND ISNULL(TingYong, 0) = 0)\n";
            sql += String.format("      AND (GoodsID LIKE '%s%%' \n", itemId);
            sql += String.format("      OR HphoneticCode LIKE '%%%s%%' \n", itemId);
            sql += String.format("      OR TiaoMa = '%s' \n", itemId);
            sql += String.format("      OR GoodsName LIKE '%%%s%%') \n", itemId);
            sql += "ORDER BY LEN(GoodsName) ASC\n";

            List<String> goodsNames = (List<String>)executeSqlRetList(sql);
            if(goodsNames == null) {
                return;
            }
            cbItemName.removeAllItems();
            for (String itemName : goodsNames) {
                cbItemName.addItem(itemName);
            }
            cbItemName.showPopup();

            super.insertString(offset, s, attributes);
        }
    }

    private class KeyAdpForItemID extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent e) {
            if(!checkBillData()) {
                return;
            }

            // Enter takes the first suggestion and moves focus to the name list.
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                cbItemName.hidePopup();
                if(cbItemName.getItemCount() != 0){
                    cbItemName.setSelectedIndex(0);
                }
                cbItemName.requestFocusInWindow();
            }
        }
    }

    private class KeyAdpForItemName extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                // Enter moves focus from name to specification when that list is shown, otherwise
                // to unit.
                if(cbItemGuiGe != null && cbItemGuiGe.isShowing()) {
                    cbItemGuiGe.requestFocusInWindow();
                }
                else
                {
                    cbUnit.requestFocusInWindow();
                }
            }
        }
    }

    private class ItemListenerForItemName implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // A selection change fires both DESELECTED and SELECTED. Only the selection is
            // handled.
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            String goodsName = (String) cbItemName.getSelectedItem();
            if(FunctionItemBase.isNull(goodsName)) {
                return;
            }

            addGuiGeItems(goodsName);
        }

        private void addGuiGeItems(String goodsName) {
            if(cbItemGuiGe == null) {
                return;
            }
            String sql = "";
            sql += "SELECT Sdandard\n";
            sql += "FROM Goods\n";
            sql += String.format("WHERE GoodsName = '%s' AND ISNULL(Sdandard,'') <> ''", goodsName.replace("'", "''"));

            List<String> gg = (List<String>)executeSqlRetList(sql);
            cbItemGuiGe.removeAllItems();

            for(String v : gg) {
                String strGg = v;
                cbItemGuiGe.addItem(strGg);
            }
            // Goods with no specification get their units loaded now. Otherwise units load when a
            // specification is selected.
            if(gg.isEmpty()) {
                upgUnit();
            }
        }
    }

    private class KeyAdpForItemGuiGe extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                cbUnit.requestFocusInWindow();
            }
        }
    }

    private void upgUnit() {
        String goodsName = (String) cbItemName.getSelectedItem();
        if(isNull(goodsName)) {
            return;
        }

        String sql = "";
        sql += "SELECT JiBenDanWei\n";
        sql += "       ,XiaoDanWei\n";
        sql += "       ,DaDanWei\n";
        sql += "FROM Goods\n";
        sql += String.format("WHERE GoodsName = '%s'\n", goodsName.replace("'", "''"));

        Object[] unitInfo = (Object[])executeSqlRetObj(sql);
        if(unitInfo == null) {
            return;
        }

        cbUnit.removeAllItems();
        // Units are listed in base, small, big order, skipping empty ones, and the first one is
        // selected.
        for(Object u : unitInfo) {
            String strUnit = (String) u;
            if(!isNull(strUnit)) {
                cbUnit.addItem(strUnit);
            }
        }
        if(cbUnit.getItemCount() != 0){
            cbUnit.setSelectedIndex(0);
        }

        if(!usContractPrice()) {
            return;
        }

        // With contract prices, the price field is filled with the contract price at 2 decimals
        // and locked. It stays editable when the goods has no contract price.
        tfPrice.setEditable(true);
        BigDecimal jiaGe = getContractPrice(goodsName, null);
        if(jiaGe == null) {
            return;
        }
        tfPrice.setText(jiaGe.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
        tfPrice.setEditable(false);
    }

    private class ItemListenerForItemGuiGe implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            upgUnit();
        }
    }

    private class KeyAdpForUnit extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() == KeyEvent.VK_ENTER) {
                tfAmount.requestFocusInWindow();
            }
        }
    }

    private class ItemListenerForUnit implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            if(e.getStateChange() == ItemEvent.DESELECTED) {
                return; //取消选中, 忽略
            }

            String unitName = (String) cbUnit.getSelectedItem();
            String goodsName = (String) cbItemName.getSelectedItem();
            if(FunctionItemBase.isNull(unitName) || FunctionItemBase.isNull(goodsName)) {
                return;
            }

            String sql = "";
            sql += "SELECT JiBenDanWei\n";
            sql += "       ,XiaoDanWei\n";
            sql += "       ,SmallUnitRate\n";
            sql += "       ,DaDanWei\n";
            sql += "       ,BigUnitRate\n";
            sql += "       ,GoodsID\n";
            sql += "FROM Goods\n";
            sql += String.format("WHERE GoodsName = '%s'\n", goodsName.replace("'", "''"));

            Object[] goodsInfo = (Object[])executeSqlRetObj(sql);
            if(goodsInfo == null) {
                return;
            }

            String baseUnit = (String) goodsInfo[0];
            String smallUnit = (String) goodsInfo[1];
            BigDecimal smallRate = (BigDecimal) goodsInfo[2];
            String bigUnit = (String) goodsInfo[3];
            BigDecimal bigRate = (BigDecimal) goodsInfo[4];
            String goodsID = (String) goodsInfo[5];
            // A missing rate counts as 1. A unit that is neither the small nor the big unit is
            // priced at the base rate.
            if(smallRate == null) {
                smallRate = BigDecimal.ONE;
            }
            if(bigRate == null) {
                bigRate = BigDecimal.ONE;
            }

            BigDecimal rate = BigDecimal.ONE;
            if(unitName.equals(smallUnit)) {
                rate = smallRate;
            }
            else if(unitName.equals(bigUnit)) {
                rate = bigRate;
            }
            BigDecimal basePrice = getGoodsPrice(goodsID);
            tfPrice.setText(basePrice.multiply(rate).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
        }
    }

    private class KeyAdpForAmount extends KeyAdapter {

        @Override
        public void keyTyped(KeyEvent e) {
            if(e.getKeyChar() != KeyEvent.VK_ENTER) {
                return;
            }

            // Enter moves on to price when price is enabled, otherwise to a cleared amount field.
            // When neither is enabled, the goods is added directly.
            if(tfPrice.isEnabled()) {
                tfPrice.selectAll();
                tfPrice.requestFocusInWindow();
            }
            else if(tfMeney.isEnabled()) {
                tfMeney.setText("");
                tfMeney.requestFocusInWindow();
            }
            else {
                addGoodsFromInput();
            }
        }
    }

    private class DocListenerForAmount implements DocumentListener {

        @Override
        public void changedUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            update();
        }

        /**
         * Runs on every edit to the quantity. Text that does not parse as a number clears the
         * field.
         */
        private void update() {
            String str = tfAmount.getText();
            if("".equals(str)) {
                return;
            }

            BigDecimal amount = null;
            try {
                amount = BigDecimal.valueOf(Double.valueOf(str));
            }
            catch(Exception ex) {}
            if(amount == null) {
                tfAmount.setText("");
                return;
            }

            // With price enabled, amount = quantity × price at the configured scale. With only the
            // amount field enabled, price = amount / quantity.
            if(tfPrice.isEnabled()) {
                BigDecimal price = BigDecimal.ZERO;
                try {
                    price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
                }
                catch(Exception ex) {
                    price = BigDecimal.ZERO;
                }

                tfMeney.setText(amount.multiply(price).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
            }
            else if(tfMeney.isEnabled()) {
                BigDecimal JinE = BigDecimal.ZERO;
                try{
                    JinE = BigDecimal.valueOf(Double.valueOf(tfMeney.getText()));
                }
                catch(Exception ex) {
                    JinE = BigDecimal.ZERO;
                }

                // A zero quantity shows a price of 0.00 instead of dividing.
                if(amount.compareTo(BigDecimal.ZERO) == 0) {
                    tfPrice.setText("0.00");
                }
                else {
                    tfPrice.setText(JinE.divide(amount, scale, BigDecimal.ROUND_HALF_EVEN).toString());
                }
            }
            else {

                BigDecimal price = BigDecimal.ZERO;
                try {
                    price = BigDecimal.valueOf(Double.valueOf(tfPrice.getText()));
                }
                catch(Exception ex) {
                    price = BigDecimal.ZERO;
                }

                tfMeney.setText(amount.multiply(price).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString());
            }
        }
    }
}
