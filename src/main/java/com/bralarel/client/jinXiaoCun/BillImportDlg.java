/*
 * Modal dialog that lists warehouse business bills matching a date range, bill ID, original number
 * and bill type, and lets the user pick one whose PID the caller reads back through getBillPid.
 * setSt_BillBase must come first, because messages and input fields are delegated to it, even
 * while init builds the panels. init builds the filter row, the result table and the buttons, then
 * starts the first query. Each query runs on a SwingWorker, and its rows replace data on the event
 * thread. Double-click or OK confirms and stores the PID of the selected row, while Cancel leaves
 * billPid null; either one disposes the dialog.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DateTimeChooser;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BillImportDlg extends XDialog{

    public BillImportDlg(Window parent) {
        super(parent);
    }

    /**
     * Clears any earlier pick, so a refresh never leaves a PID from a row that may no longer be
     * listed.
     */
    public void reflash(){
        billPid = null;
        reflashInner();
    }
    
    private void reflashInner(){
        // All filter values are read here on the event thread into finals, so the background query
        // never touches Swing components.
        final String begin = FunctionItemBase.sdfDate.format(paraKaiShiShiJian.getValue());
        final String end = FunctionItemBase.sdfDate.format(paraJieShuShiJian.getValue());
        
        String djbhText = null;
        // A null or empty ID means no filter: djbh stays null and the matching WHERE clause is
        // skipped.
        if(paraCangKuYeWuDanID.getValue() != null && !"".equals(paraCangKuYeWuDanID.getValue().toString())){
            djbhText = (String)paraCangKuYeWuDanID.getValue();
        }
        final String djbh = djbhText;

        String ycdhText = null;
        if(paraYuanChiDanHao.getValue() != null && !"".equals(paraYuanChiDanHao.getValue().toString())){
            ycdhText = (String)paraYuanChiDanHao.getValue();
        }
        final String ycdh = ycdhText;
        
        
        // Results collect in dataTmp and go into data only in done(), so the table model never
        // sees a list that is still being filled.
        new SwingWorker<Void, Void>(){
            private List<Object[]> dataTmp;
            private Exception error;
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    String sql = "";
                    sql += "SELECT ckywd.CangKuYeWuDanID\n";
                    // Column positions matter: indexes 0 to 5 fill the six table columns, and
                    // index 6 (PID) is hidden because getColumnCount uses colNames.size(), but
                    // commit reads it.
                    sql += "       ,CONVERT(varchar(100), ckywd.KuaiPiaoShiJian, 23)\n";
                    sql += "       ,ckywd.JinBanRen\n";
                    // ISNULL falls back to the raw sender text when the join finds no organisation
                    // for the outbound warehouse; the receiver column below does the same.
                    sql += "       ,ISNULL(zj_ck.Name, ckywd.FaHuoFang) FaHuoFang\n";
                    sql += "       ,ISNULL(zj_rk.Name, ckywd.ShouHuoFang) ShouHuoFang\n";
                    // Shows the review time and uses the transfer time only when the review time
                    // is null; style 20 gives date and time, while style 23 above gives the date
                    // only.
                    sql += "       ,CONVERT(varchar(100), ISNULL(ckywd.ShenHeShiJian, ckywd.GuoZhuanShiJian), 20) GuoZhuanShiJian\n";
                    sql += "       ,ckywd.PID\n";
                    sql += "FROM CangKuYeWuDan ckywd\n";
                    sql += "LEFT JOIN RC_ZuZhiJiGou zj_ck ON zj_ck.PID = ckywd.PeiSongChuKuCang\n";
                    sql += "LEFT JOIN RC_ZuZhiJiGou zj_rk ON zj_rk.PID = ckywd.PeiSongRuKuCang\n";
                    // Both DATEDIFF tests count whole days, so the range includes its first and
                    // last day; if begin and end are the same day, only bills dated that day
                    // match.
                    sql += String.format("WHERE DATEDIFF(DAY,'%s',KuaiPiaoShiJian) >= 0\n", begin);
                    sql += String.format("      AND DATEDIFF(DAY,KuaiPiaoShiJian,'%s') >= 0\n", end);
                    // With no bill type chosen, bills of every type are listed.
                    if(billType != null){
                        sql += String.format("      AND CangKuYeWuDanLeiXing = '%s'\n", billType.toString());                    
                    }
                    // Rows whose RefFlag is NULL are also dropped, since a comparison with NULL is
                    // never true in SQL.
                    sql += "      AND RefFlag <> 'HD'\n";
                    // user input: double single quotes so it stays inside the SQL literal
                    if(djbh != null && !"".equals(djbh)){
                        sql += String.format("and CangKuYeWuDanID = '%s' ", djbh.replace("'", "''"));
                    }
                    if(ycdh != null && !"".equals(ycdh)){
                        sql += String.format("and YuanChiDanHao = '%s' ", ycdh.replace("'", "''"));
                    }
                    sql += "ORDER BY CangKuYeWuDanID DESC\n";
                    dataTmp = SpringContextAdapter.getInstance().executeSqlRetList(sql);
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<>();
                    error = e;
                }
                return null;
            }
            // done() runs on the event thread, so assigning data and firing the model change here
            // is the only place the table contents change.
            protected void done(){
                data = dataTmp;
                tableModel.fireTableDataChanged();
                if(error != null){
                    JOptionPane.showMessageDialog(BillImportDlg.this, error.toString(), getMessage("Warning"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
        
    }
    
    
    public void init(){
        // The panels have to be built before reflash, because crtNorthPanel creates the filter
        // inputs that reflashInner reads.
        setLayout(new BorderLayout());
        add(crtNorthPanel(),BorderLayout.NORTH);
        add(crtCenterPanel(),BorderLayout.CENTER);
        add(crtSouthPanel(),BorderLayout.SOUTH);
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setPreferredSize(new Dimension(XFrame.MIN_WIDTH, XFrame.MIN_HEIGHT));
        
        pack();
        setLocationRelativeTo(null);
        
        reflash();
    }
    
    /**
     * Takes the period selector and the start and end inputs from one DateTimeChooser so they come
     * from the same source; it is protected so a subclass can supply other components.
     */
    protected void initShiJiaComp(){
        DateTimeChooser dateTime = new DateTimeChooser();
        labShiJianDuan = dateTime.getLabShiJianDuan();
        cbShiJianDuan = dateTime.getCbShiJianDuan();
        paraKaiShiShiJian = dateTime.getParaKaiShiShiJian();
        paraJieShuShiJian = dateTime.getParaJieShuShiJian();
    }
    
    private JPanel crtNorthPanel(){
        // The ReflashAc constructor calls getMessage, so st_BillBase must already be set at this
        // point.
        btnShaXin = new JButton(new ReflashAc());
        btnShaXin.setIcon(ImageManager.getImgIcon("Icon/16-16/refresh.png"));
        PopDlgBase.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);
        
        initShiJiaComp();
        
        // The ID and original-number filters use attributes built here with STRING type, not
        // attributes looked up from the metadata.
        Attr attrDJBH = new Attr();
        attrDJBH.setDspName(getMessage("BillImportDlg.djbh"));
        attrDJBH.setType(Attr.AttrType.commomAttr);
        attrDJBH.setDataType(Attr.DataType.STRING);
        paraCangKuYeWuDanID = createParaForInput(attrDJBH);
        
        Attr attrYCDH = new Attr();
        attrYCDH.setDspName(getMessage("BillImportDlg.ycdh"));
        attrYCDH.setType(Attr.AttrType.commomAttr);
        attrYCDH.setDataType(Attr.DataType.STRING);
        paraYuanChiDanHao = createParaForInput(attrYCDH);
        
        // The bill-type input comes from the CangKuYeWuDan metadata, so its combo lists that
        // attribute's values.
        Obj obj = IWD.getInstance().getObjByName("CangKuYeWuDan");
        Attr attrBillType = obj.getAttrByName("CangKuYeWuDanLeiXing");
        paraBillType = createParaForInput(attrBillType);
        paraBillType.getLabel().setText(attrBillType.getDspName() + "：");
        ((JComboBox)paraBillType.getComponent()).addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                billType = (PiaoJuLeiXing)paraBillType.getValue();
            }
        });
        
        PanelBuilder pb = new PanelBuilder();
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        // addLn ends the first row after the time controls, so the text filters, bill type and
        // refresh button go on a second row.
        pb.addLn(paraJieShuShiJian.getComponent());
        pb.add(paraCangKuYeWuDanID.getLabel());
        pb.add(paraCangKuYeWuDanID.getComponent());
        pb.add(paraYuanChiDanHao.getLabel());
        pb.add(paraYuanChiDanHao.getComponent());
        pb.add(paraBillType.getLabel());
        pb.add(paraBillType.getComponent());
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }
    
    private JPanel crtCenterPanel(){
        // Column headers must stay in the same order as the first six SELECT columns.
        colNames.add(getMessage("DanJuMingXi.dh"));
        colNames.add(getMessage("DanJuMingXi.kpsj"));
        colNames.add(getMessage("DanJuMingXi.zdr"));
        colNames.add(getMessage("DanJuMingXi.fhf"));
        colNames.add(getMessage("DanJuMingXi.shf"));
        colNames.add(getMessage("DanJuMingXi.gzsj"));
        tableModel = new TableModel();
        table = new CommonTable(tableModel);
        table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // Single clicks return early and only select a row; a double-click goes straight
                // to commit.
                if(e.getClickCount() <= 1){
                    return;
                }
                commit();
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table));
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }
    
    private JPanel crtSouthPanel(){
        PanelBuilder pb = new PanelBuilder();
        pb.addHorizontalGlue();
        pb.add(new JButton(new Commit()));
        pb.add(new JButton(new Cancel()));
        
        JPanel panel = new JPanel();
        pb.doLayout(panel);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }
    
    /**
     * Needs init to have run first, because paraBillType is created in crtNorthPanel.
     */
    public void setBillType(PiaoJuLeiXing billType){
        this.billType = billType;
        paraBillType.setValue(billType);
    }
    
    public PiaoJuLeiXing getBillType(){
        return billType;
    }
    
    public void setSt_BillBase(St_BillBase st_BillBase){
        this.st_BillBase = st_BillBase;
    }
    
    public St_BillBase getSt_BillBase(){
        return st_BillBase;
    }
    
    public String getMessage(String key){
        return st_BillBase.getMessage(key);
    }
    
    public ParaForInputBase createParaForInput(Attr attr){
        return st_BillBase.createParaForInput(attr);
    }
    
    private void commit(){
        // The selected row index is used directly as the index into data.
        int idx = table.getSelectedRow();
        if(idx == -1){
            JOptionPane.showMessageDialog(this, getMessage("BillImportDlg.qnxzdj"));
            return;
        }
        String billIdTmp = (String)data.get(idx)[0];
        String tips = String.format(getMessage("BillImportDlg.nqdydr"), billIdTmp);
        Object[] options = {getMessage("YES"), getMessage("NO")};
        // Only the first option (YES) returns 0; choosing NO or closing the dialog returns another
        // value and leaves billPid unchanged.
        if(0 != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0])){
            return;
        }
        
        // Column 6 is the PID selected last in the query, cast to Integer.
        billPid = (Integer)data.get(idx)[6];
        // Hiding and disposing end the modal display, so the caller that opened the dialog goes on
        // and can read getBillPid.
        setVisible(false);
        dispose();
    }

    public void setBillPid(Integer billPid){
        this.billPid = billPid;
    }
    
    public Integer getBillPid(){
        return billPid;
    }
    
    private class ReflashAc extends AbstractAction{
        public ReflashAc(){
            super(getMessage("Reflash"));
        }
        public void actionPerformed(ActionEvent e){
            reflash();
        }
    }
    
    private class Commit extends AbstractAction{
        
        public Commit(){
            super(getMessage("QueDing"));
        }
        
        public void actionPerformed(ActionEvent e){
            commit();
        }

    }
    
    private class Cancel extends AbstractAction{
        
        public Cancel(){
            super(getMessage("QuXiao"));
        }
        
        public void actionPerformed(ActionEvent e){
            // A null billPid tells the caller that nothing was chosen.
            billPid = null;
            setVisible(false);
            dispose();
        }

    }
    
    /**
     * A read-only view over data that reads it again on every call, so replacing data and firing
     * fireTableDataChanged is enough to update the table.
     */
    private class TableModel extends AbstractTableModel{

        public int getColumnCount() {
            return colNames.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public String getColumnName(int column){
            return colNames.get(column);
        }
        
        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.get(rowIndex)[columnIndex];
        }
    }
    
    private List<String> colNames = new Vector<>();
    /**
     * Starts as an empty list so the table can render before the first query finishes.
     */
    private List<Object[]> data = new Vector<>();
    private PiaoJuLeiXing billType;
    private St_BillBase st_BillBase;
    private Integer billPid;
    
    
    protected JLabel labShiJianDuan;
    protected JComboBox cbShiJianDuan;
    protected ParaForInputBase paraKaiShiShiJian;
    protected ParaForInputBase paraJieShuShiJian;

    protected JButton btnShaXin;

    protected ParaForInputBase paraCangKuYeWuDanID;
    private ParaForInputBase paraBillType;
    protected ParaForInputBase paraYuanChiDanHao;    
    
    private CommonTable table;
    private TableModel tableModel;
    
    /**
     * The logger is keyed to the runtime class, so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    
}
