/*
 * Shows a modal, full-screen-sized popup in which the cashier searches credit accounts and picks
 * one account holder. Every change to the search text reruns a database query through getAcInfos,
 * replaces the shared data list and refreshes the table, whose TableModel reads that same list. A
 * double-click, the confirm button, Enter or a card-reader suffix stores the chosen row in
 * accountInfo and hides the dialog. The dialog can also fall back to a member card, and cancelling
 * clears the choice. Callers are expected to call reflash before showing the dialog, then read the
 * getters after it closes, where null means nothing was chosen.
 */
package com.bralarel.qtyy.gui.shouYin;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.GenCreditAccountFromMember;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ABCKeyBoardPanel;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.KeyBoardPanelEx;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class GuaZhangDlg extends PopDlgBase {

    /**
     * Kept as a field because the search field's document and key listener trigger it
     * programmatically through doClick.
     */
    private ButtonWrapper queDingBtn;
    
    /**
     * Selects the query filters: GZ restricts results to enabled accounts and persons valid on the
     * business date, HK applies no such restriction.
     */
    public enum ReflashType{
        GZ, //挂账
        HK  //还款
    };
    
    /**
     * Read by getAcInfos on every query, so it must be set before the table is refreshed.
     */
    private ReflashType reflashType= ReflashType.GZ;
    private JTextField serachTxt;
    private JTable table;
    private TableModel tableModel;
    /**
     * Replaced wholesale by each query rather than mutated; the table model and all actions index
     * into whatever list is current.
     */
    private List<Object[]>  data = new Vector<Object []>();
    private Vector<String> colNames = new Vector<String>();
    
    // accountId, accountName, yuE, upCredit, qianDanRen, phone, personId
    private Object [] accountInfo;
    
    private static final String inputFieldBg = 
            getImgPath("input_backgroup/", "field_Bg7.png");
        
    private static final String xzBtnBg = 
            getImgPath("button_backgroup/", "1r.png");
        
    private static final String okBtnBg = 
            getImgPath("button_backgroup/", "3r.png");
    
    public GuaZhangDlg(){
        super();
    }

    public GuaZhangDlg(Window owner){
        super(owner);
    }
    
    @Override
    public void initComponents() {
        GridBagLayoutEx gx =
                new GridBagLayoutEx(9, 1, new Insets(0, 0, 0, 0));

        gx.addComponent(createCenterPanel(), 0, 0, 1, 5);
        gx.addComponent(createSearchePanel(), 0, 5, 1, 4);

        TransparentPanel contentPanel = new TransparentPanel();
        gx.doLayout(contentPanel);
        setContentPane(PanelWraper.wraper(contentPanel));

        // The dialog is sized to 90% of the screen, e.g. 1920x1080 gives 1728 by 976 (972 plus the
        // extra 4 pixels).
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        setUndecorated(true);
        setModal(true);
        setPreferredSize(new Dimension(scrSize.width * 9 / 10,
                         scrSize.height * 9 / 10 + 4));
        setResizable(false);
        pack();
        setLocationRelativeTo(null);
        // The window is given rounded corners with a 20-pixel arc and made non-opaque; this relies
        // on the undecorated window set above.
        AWTUtilities.setWindowShape(this, new
            RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
    }

    /**
     * Resets the dialog for a new selection; the mode is stored before the refresh below so the
     * query uses the new filters.
     */
    public void reflash(ReflashType reflashType){
        this.reflashType = reflashType;
        serachTxt.requestFocus();
        serachTxt.setText("");
        accountInfo = null;
        // Called explicitly because clearing an already empty field fires no document event, so
        // the listener would not rerun the query.
        reflashTablePanel();
    }
    
    /**
     * Returns rows of seven columns in the order described at accountInfo; precise matching
     * compares only the member card, otherwise the text is matched as a substring across person
     * and account fields.
     */
    private List<Object[]> getAcInfos(String txt, Boolean precisematching){

        // An empty card number in precise mode yields an empty list without touching the database.
        if( isNull(txt) && precisematching){
            return new Vector<Object[]>();
        }

        // escape single quotes so the search text stays inside the SQL literal
        if (txt != null) {
            txt = txt.replace("'", "''");
        }

        // The business date from the opening action, not the system clock, is what validity
        // periods are checked against.
        Date date = getActionManager().getKaiTaiAction().getYingYeRiQi();
        String yingyeriqi = sdfDate.format(date);
        
        String sql = "";
        sql += "SELECT a.[ID] a_ID\n";
        sql += "       ,a.[Name] a_Name\n";
            
        // The balance is the negated sum of ZG payments charged to the account plus the sum of
        // repayment bills, e.g. 300 charged and 100 repaid gives -300 + 100 = -200.
        sql += "       ,ISNULL((SELECT -1 * SUM(ShiShouJinE)\n";
        sql += "                FROM FuKuanQingKuangEx\n";
        sql += "                WHERE GuaZhangID = a.[ID] AND Type = 'ZG'),0)\n";
        sql += "        + ISNULL((SELECT SUM(ShiShouJinE)\n";
        sql += "                FROM Crm_ReturnBill\n";
        sql += "                WHERE GuaZhangID = a.[ID]),0) CreditBalance\n";
        
        sql += "       ,a.CreditLimit\n";        
        sql += "       ,p.[Name] p_Name\n";
        sql += "       ,p.Phone\n";
        sql += "       ,p.PID\n";
        sql += "FROM Crm_CreditPerson p\n";
        sql += "INNER JOIN Crm_CreditAccount a ON p.Account = a.PID\n";

        if(precisematching){
            sql += String.format("WHERE a.[MemberCard] = '%s'\n", txt);
        }else{
            // The doubled percent signs in the format string become a single % each, so the text
            // is wrapped as LIKE '%text%'; the member card still needs an exact match.
            sql += String.format("WHERE (p.[Name] LIKE '%%%s%%'\n", txt);
            sql += String.format("      OR p.[PingYing] LIKE '%%%s%%'\n", txt);
            sql += String.format("      OR p.Phone LIKE '%%%s%%'\n", txt);
            sql += String.format("      OR a.[Name] LIKE '%%%s%%'\n", txt);
            sql += String.format("      OR a.[PingYing] LIKE '%%%s%%'\n", txt);
            sql += String.format("      OR a.[MemberCard] = '%s'\n", txt);
            sql += String.format("      OR a.Phone LIKE '%%%s%%')\n", txt);
        }
        
        // In HK mode none of these conditions or the ORDER BY are added, so disabled or expired
        // accounts are also listed and row order is left to the database.
        if(reflashType == ReflashType.GZ){
            sql += "      AND a.Disable = 0\n";
            // The begin date must be on or before the business date, while the end date must be
            // strictly after it, so an account ending on the business date is excluded.
            sql += String.format("AND DATEDIFF(DAY, a.BeginTime, '%s') >= 0\n",yingyeriqi);
            sql += String.format("AND DATEDIFF(DAY, '%s', a.EndTime) > 0\n",yingyeriqi);
            sql += String.format("AND DATEDIFF(DAY, p.BeginTime, '%s') >= 0\n",yingyeriqi);
            sql += String.format("AND DATEDIFF(DAY, '%s', p.EndTime) > 0\n",yingyeriqi);
            sql += "ORDER BY a.[ID] ASC\n";//单位编号
            sql += "         ,p.[PID] ASC\n";//挂帐人编号
        }

        return executeSqlRetList(sql);
    }
    
    /**
     * Runs on every keystroke through the document listener, so each character typed costs one
     * query.
     */
    private void reflashTablePanel() {
        // The text is lowercased before it is sent to the query.
        String txt = serachTxt.getText().toLowerCase();
        data = getAcInfos(txt, false);
        tableModel.fireTableDataChanged();

        // Preselecting the first row lets confirm pick it straight away; with no rows nothing is
        // selected, which sends confirm down the member card path.
        if (!data.isEmpty()) {
            table.getSelectionModel().setSelectionInterval(0, 0);
            table.scrollRectToVisible(table.getCellRect(0, 0, true));
        }
    }
    
    private JPanel createCenterPanel() {
        ButtonWrapper forwordBtn =
                new ButtonWrapper(new ActionForword());
        forwordBtn.setBackgroundImage("navigation/up.png");
        forwordBtn.setFont(getFontInBtn());

        ButtonWrapper nextBtn =
                new ButtonWrapper(new ActionNext());
        nextBtn.setBackgroundImage("navigation/down.png");
        nextBtn.setFont(getFontInBtn());

        // The three glue components take up every other slot of the five-row grid, so the two
        // navigation buttons sit spaced apart in the middle.
        JPanel eastJPanel = new TransparentPanel(new GridLayout(5, 1));
        eastJPanel.add(Box.createVerticalGlue());
        eastJPanel.add(forwordBtn);
        eastJPanel.add(Box.createVerticalGlue());
        eastJPanel.add(nextBtn);
        eastJPanel.add(Box.createVerticalGlue());

        // Only six headers are added while query rows carry seven values, so the person ID in
        // column 6 is never shown; appending here also means this method should run only once per
        // dialog.
        colNames.add(getStr("GuaZhangPanel.accountcode"));
        colNames.add(getStr("GuaZhangPanel.accountname"));
        
        colNames.add(getStr("GuaZhangPanel.accountmoney"));
        colNames.add(getStr("GuaZhangPanel.xinyongxianer"));
        
        colNames.add(getStr("GuaZhangPanel.qiandanren"));
        colNames.add(getStr("GuaZhangPanel.phone"));

        int rowHight = 50;
        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        table.getTableHeader().setFont(getFontInTips());//设置表头字体
        table.getTableHeader().setPreferredSize(new Dimension(0, rowHight));
        table.setFont(getFontInTips());//设置表格字体
        table.setRowHeight(rowHight);
        table.setOpaque(false);
        
        // A double-click on a row has the same effect as confirm but skips the member card
        // fallback.
        table.addMouseListener(new MouseAdapter(){//给表格加鼠标点击事件
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() <= 1){
                    return;//不是双击事件
                }
                int idx = table.getSelectedRow();
                if(idx == -1){
                    return;
                }
                accountInfo = data.get(idx);
                setVisible(false);
            }
        });

        JScrollPane jsPane = new JScrollPane(table);
        jsPane.getViewport().setOpaque(false);
        jsPane.setBackground(Color.WHITE);//画出滚动条四周白色背景
        jsPane.getViewport().setBackground(Color.white);

        GridBagLayoutEx gx =
                new GridBagLayoutEx(1, 9, new Insets(0, 5, 0, 0));
        gx.addComponent(jsPane, 0,0,8,1);
        gx.addComponent(eastJPanel, 8,0,1,1);

        JPanel centerJPanel = new TransparentPanel();
        centerJPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        gx.doLayout(centerJPanel);

        return centerJPanel;
    }

    private JPanel createSearchePanel() {

        serachTxt = new JTextField();
        serachTxt.setFont(getFontInTextBox());
        serachTxt.requestFocusInWindow();
        // Intercepts input to tell card-reader swipes from typing: the reader's prefix character
        // starts a swipe and its suffix character ends one.
        serachTxt.setDocument(new PlainDocument(){
            // Remembers, across separate insert calls, that a swipe has started and its suffix has
            // not yet arrived.
            Boolean hasInputcomma = false;
            public void insertString(int offset, String s, AttributeSet a)
                                                        throws BadLocationException {

                // The prefix character is dropped and any text already in the field is cleared, so
                // the swiped number replaces what was typed before.
                if(IDCardManager.isPreFixChar(s)){
                    hasInputcomma = true;
                    serachTxt.setText("");
                    return;
                }

                // A null setting is treated as allowing manual entry; only an explicit false
                // blocks it.
                Boolean shouGong = getQjcsManager().getBoolValue(QJCSManager.g_AllowManualInputMemberCard);
                // Outside a swipe, typed characters are discarded and a warning is shown when
                // manual card entry is not allowed.
                if(!hasInputcomma && shouGong != null && !shouGong){
                    serachTxt.setText("");
                    showMessageDialog(getStr("MemberDisCountDlg.noShouGong"));
                    return;
                }

                // The suffix is not inserted; it closes the swipe and confirms with the swiped
                // number.
                if(IDCardManager.isPostFixChar(s) && hasInputcomma){
                    hasInputcomma = false;
                    queDingBtn.doClick();
                    return;
                }

                super.insertString(offset, s, a);
            }
        });
        
        // Any insertion or removal, including those made by the on-screen keyboards, reruns the
        // search.
        serachTxt.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent arg0) {
                reflashTablePanel();
            }
            public void insertUpdate(DocumentEvent arg0) {
                reflashTablePanel();
            }
            public void changedUpdate(DocumentEvent arg0) {
                reflashTablePanel();
            }
        });

        // Enter confirms just like the confirm button.
        serachTxt.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                switch(e.getKeyCode()){
                    case KeyEvent.VK_ENTER:{//回车键
                        queDingBtn.doClick();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        ButtonWrapper xuanZhongBtn =
                new ButtonWrapper(new ActionXZwordjField());
        xuanZhongBtn.setBackgroundImage(xzBtnBg);
        xuanZhongBtn.setFont(getFontInBtn());
        
        queDingBtn =
                new ButtonWrapper(new ActionQueDing());
        queDingBtn.setBackgroundImage(okBtnBg);
        queDingBtn.setFont(getFontInBtn());

        ButtonWrapper quXiaoBtn =
                new ButtonWrapper(new ActionXuXiao());
        quXiaoBtn.setBackgroundImage(okBtnBg);
        quXiaoBtn.setFont(getFontInBtn());
        
        GridBagLayoutEx gx =
                new GridBagLayoutEx(4, 18, new Insets(3,3,3,3));
        gx.addComponent(new ComponentWrapper(serachTxt, inputFieldBg),0,0,10,1);
        gx.addComponent(xuanZhongBtn, 10,0,2,1);
        gx.addComponent(queDingBtn, 12,0,3,1);
        gx.addComponent(quXiaoBtn,15,0,3,1);
        // Both on-screen keyboards type into the search field through setCurTf.
        gx.addComponent(createAbcKeyBoardPanel(),0,1,12,3);
        gx.addComponent(createKeyBoardPanel(),12,1,6,3);
        
        serachTxt.setFocusable(true);
        serachTxt.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        JPanel searchJPanel = new TransparentPanel(new GridBagLayout());
        searchJPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        gx.doLayout(searchJPanel);

        return searchJPanel;
    }
    
    private JPanel createAbcKeyBoardPanel(){

        ABCKeyBoardPanel abcKeyBoardPanel = new ABCKeyBoardPanel();
        abcKeyBoardPanel.setMessageSource(getMessageSource());
        abcKeyBoardPanel.setFont(getFont());
        abcKeyBoardPanel.init();

        PopDlgBase.setComponentsFont(abcKeyBoardPanel, getFontInBtn());
        abcKeyBoardPanel.setCurTf(serachTxt);

        return abcKeyBoardPanel;
    }

    private JPanel createKeyBoardPanel(){
        KeyBoardPanelEx keyBoardPanel = new KeyBoardPanelEx(getMessageSource());
        keyBoardPanel.setCurTf(serachTxt);
        return keyBoardPanel;
    }
    
    /**
     * Each getter returns null before a choice is made and after cancel, and otherwise casts the
     * value at its fixed row index.
     */
    public String getAccountId(){
        if(accountInfo == null){
            return null;
        }

        return (String) accountInfo[0];
    }

    public String getAccountName(){
        if(accountInfo == null){
            return null;
        }

        return (String) accountInfo[1];
    }

    /**
     * Returns the computed balance as stored, without the 2-decimal rounding the table applies.
     */
    public BigDecimal getAccountYuE(){
        if(accountInfo == null){
            return null;
        }

        return (BigDecimal) accountInfo[2];
    }

    public BigDecimal getccountUpCredit(){
        if(accountInfo == null){
            return null;
        }

        return (BigDecimal) accountInfo[3];
    }

    public String getQianDanRenName(){
        if(accountInfo == null){
            return null;
        }

        return (String) accountInfo[4];
    }

    public String getCurrGuaZhangRenPhone(){
        if(accountInfo == null){
            return null;
        }

        return (String) accountInfo[5];
    }

    /**
     * Reads the outer dialog's data and colNames directly, so it always reflects the current query
     * result.
     */
    public class TableModel extends AbstractTableModel {

        public int getColumnCount(){
            return colNames.size();
        }

        public Class <?> getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return BigDecimal.class;
                case 3:
                    return BigDecimal.class;
                case 4:
                    return String.class;
                default:
                    return String.class;
            }
        }

        public String getColumnName(int col) {
            return colNames.get(col);
        }

        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        /**
         * A null cell is returned as null, which also keeps the BigDecimal rounding below from
         * failing.
         */
        @Override
        public Object getValueAt(int rowIndex, int colIndex) {
            Object[] vObjects= data.get(rowIndex);
            Object value = vObjects[colIndex];
            if (value == null) {
                return null;
            }

            // Balance and credit limit are shown rounded half-even to two decimals, e.g. 12.345
            // shows 12.34 and 12.355 shows 12.36; the stored row keeps full precision.
            if (colIndex == 2 || colIndex == 3){
                BigDecimal b = (BigDecimal)vObjects[colIndex];
                return  b.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }

            return vObjects[colIndex];
        }
    }

    /**
     * Selects the whole search text so the next key typed replaces it.
     */
    class ActionXZwordjField extends AbstractAction{

        ActionXZwordjField(){
            super(getStr("GuaZhangPanel.xuanZhong"));
        }

        public void actionPerformed(ActionEvent arg0) {
            serachTxt.requestFocusInWindow();
            serachTxt.selectAll();
        }
    }

    class ActionForword extends AbstractAction{

        public void actionPerformed(ActionEvent arg0) {

            int curRow = table.getSelectedRow();
            // With no selection the index goes from -1 to -2 and nothing moves; on the first row
            // it stays put.
            if(--curRow >= 0 && curRow < data.size()){
                table.getSelectionModel().setSelectionInterval(curRow, curRow);
                table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
            }

        }

    }

    class ActionNext  extends AbstractAction{

        public void actionPerformed(ActionEvent arg0) {

            int curRow = table.getSelectedRow();

            // With no selection the index goes from -1 to 0, so this selects the first row when
            // data is not empty; on the last row it stays put.
            if(++curRow >= 0 && curRow < data.size()){
                table.getSelectionModel().setSelectionInterval(curRow, curRow);
                table.scrollRectToVisible(table.getCellRect(curRow, 0, true));
            }
        }
    }

    class ActionQueDing extends AbstractAction{

        public ActionQueDing(){
            super(getStr("QueDing"));
        }
        
        /**
         * Fallback when no row is selected: the search text is treated as a member card, a credit
         * account is generated from that member, and then it is looked up again by exact card
         * match.
         */
        private Object[] getAccountFromMember(){
            
            // The fallback only runs when this in-memory setting is on; if it is missing it counts
            // as off.
            if( !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYSYHYKGZ,false)){
                return null;
            }
            
            String cardId = serachTxt.getText();
            if( isNull(cardId) ){
                return null;
            }
            
            GenCreditAccountFromMember ac = 
                        getActionManager().getGenCreditAccountFromMember();
            ac.setCardId(cardId);
            
            if(ac.execute() != ActionBase.SUCCESS){
                return null;
            }
            
            // In GZ mode the precise lookup still applies the validity filters, so a newly
            // generated account outside its dates yields no row and confirm fails.
            List<Object[]>  acs = 
                    getAcInfos(cardId, true);
            if(acs.isEmpty()){
                return null;
            }
            
            return acs.get(0);
        }

        /**
         * A selected row wins over the typed text; only when nothing is selected is the member
         * card path tried.
         */
        public void actionPerformed(ActionEvent arg0) {

            Object[] accountInfoTmp = null;

            int idx = table.getSelectedRow();
            if(idx != -1){
                accountInfoTmp = data.get(idx);
            }else{
                accountInfoTmp = getAccountFromMember();
            }

            // On failure a message is shown and the dialog stays open with its previous choice
            // untouched.
            if(accountInfoTmp == null){
                showMessageDialog(getStr("GuaZhangPanel.unChecked"));
                return;
            }

            accountInfo = accountInfoTmp;
            setVisible(false);
        }
    }

    /**
     * Cancel clears the choice so every getter returns null, which callers can read as no account
     * chosen.
     */
    class ActionXuXiao extends AbstractAction{

        public ActionXuXiao(){
            super(getStr("QuXiao"));
        }

        public void actionPerformed(ActionEvent arg0) {
            // Clearing a non-empty field fires the document listener, so the table is requeried
            // before the dialog hides.
            serachTxt.setText("");
            accountInfo =null;
            setVisible(false);
        }
    }

}
