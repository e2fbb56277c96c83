/*
 * Shows a full-screen modal dialog listing the consumption bills of the tables linked to the
 * logged-in staff member within a date range, with a totals row, and can export that list to an
 * Excel file. The reflash method sets the range to the current month and calls reflashTabelPanel,
 * which queries in a SwingWorker, appends the totals and swaps the shared data list on the event
 * thread. TableModel reads that same list both for the Swing table and, as a JasperReports data
 * source, for the export, which builds a report design at runtime with one column per colNames
 * entry. initComponents must run before reflash or any action, because it creates the date inputs,
 * the table model and the table-name button that the query and export read.
 */
package com.bralarel.qtyy.gui.book;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.DeptYYBaoBiaoDlg;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRLineBox;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;

/**
 * Reuses PopDlgBase for user, SQL, logging, fonts and message helpers; fields are declared at the
 * end of the class.
 */
public class BoZiDingZhiDlg extends PopDlgBase {

    public BoZiDingZhiDlg() {
    }
    /**
     * The window is passed to PopDlgBase as the owner of this dialog.
     */
    public BoZiDingZhiDlg(Window window) {
        super(window);
    }

    @Override
    public void initComponents() {
        // North, center and south take the rows at 0, 1 and 9 with spans 1, 8 and 1, so the three
        // panels fill all ten cells and the table area gets the largest share.
        GridBagLayoutEx gx=new GridBagLayoutEx(10,1,new Insets(0, 0, 5, 0));
        gx.addComponent(crtNorthPanel(), 0, 0, 1, 1);
        gx.addComponent(crtCenterPanel(), 0, 1, 1, 8);
        gx.addComponent(crtSouthPanel(), 0, 9, 1, 1);
        JPanel panelTop=new TransparentPanel();
        gx.doLayout(panelTop);

        JPanel panelMain=new JImagePane();
        panelMain.setBackground(BACKGROUP_COLOR);
        panelMain.setLayout(new BorderLayout());
        panelMain.add(panelTop,BorderLayout.CENTER);
        // statusInfoBar comes from PopDlgBase and sits below the main content.
        panelMain.add(statusInfoBar,BorderLayout.SOUTH);

        setContentPane(panelMain);
        // Borderless and modal: a caller's setVisible(true) blocks until Quit hides and disposes
        // the dialog.
        setUndecorated(true);
        setModal(true);
        
        // The preferred size is the whole screen and resizing is off, so pack() fixes the dialog
        // at screen size.
        setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
    }

    /**
     * Resets the range to the whole current month and reloads; begin keeps today's time but day 1,
     * end takes the month's last day from getActualMaximum, e.g. 30 for a 30-day month.
     */
    public void reflash() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH,0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        beginDate.setValue(c.getTime());
        
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate.setValue(ca.getTime());
        
        // Reloading here means every call to reflash discards the previous filter range.
        reflashTabelPanel();
    }

    private void reflashTabelPanel() {
        // The query runs off the event thread; dataTmp carries the result from doInBackground to
        // done, which is the only place the shared data field is replaced.
        SwingWorker<Void, Void> worker=new SwingWorker<Void, Void>(){
            List<Object[]> dataTmp;
            @Override
            protected Void doInBackground() throws Exception {
                try{
                    // The button text is the table-name filter; the filter clause is added only
                    // when isNull reports it as non-empty.
                    String tm = btnTaiHao.getText();
                    String begin = sdfDate.format(beginDate.getValue());
                    String  end = sdfDate.format(endDate.getValue());
                    String  sql = "";
                    // Select order fixes the row layout: id, table name, people count with null as
                    // 0, spend, discount computed as spend minus receivable, receivable, received;
                    // the later casts and TableModel depend on these positions.
                    sql += "SELECT xfd.XiaoFeiDanID\n";
                    sql += "       ,xfd.TaiMing\n";
                    sql += "       ,ISNULL(xfd.RenShu,0) rs\n";
                    sql += "       ,xfd.ShiPingFei\n";      
                    sql += "       ,xfd.ShiPingFei - xfd.YingShouJinE zk\n";  
                    sql += "       ,xfd.YingShouJinE\n";  
                    sql += "       ,xfd.ShiShouJinE\n"; 
                    sql += "FROM XiaoFeiDanEx xfd \n";
                    sql += "INNER JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
                    // The joins keep only bills whose table appears in MN_BoZiDingZhi for the
                    // current staff ID.
                    sql += "INNER JOIN MN_BoZiDingZhi yg_zt ON zt.ZuoTaiID = yg_zt.TableId\n";
                    sql += String.format("WHERE yg_zt.UserId = '%s'\n",getUser().getStaffID());
                    // The two DATEDIFF tests make the range inclusive at both ends and compare
                    // whole days, so the time part of the chosen dates does not matter.
                    sql += String.format("      AND DATEDIFF(DAY,'%s',xfd.YingYeRiQi) >= 0\n",begin);
                    sql += String.format("      AND DATEDIFF(DAY,xfd.YingYeRiQi,'%s') >= 0\n",end);
                    if (!isNull(tm)) 
                        sql += String.format("      AND zt.ZuoTaiName = '%s'\n",tm.replace("'", "''"));
                    
                    dataTmp = executeSqlRetList(sql);
                    Integer sumOfRs = 0;
                    BigDecimal sumOfSpf = BigDecimal.ZERO;
                    BigDecimal sumOfZk = BigDecimal.ZERO;
                    BigDecimal sumOfYsje = BigDecimal.ZERO;
                    BigDecimal sumOfSsje = BigDecimal.ZERO;
                    // Casts assume column 2 arrives as Integer and columns 3 to 6 as BigDecimal; a
                    // null money value makes add throw, which the catch below turns into an empty
                    // list.
                    for (Object[] row : dataTmp) {
                        Integer rs = (Integer)row[2];
                        BigDecimal spf = (BigDecimal)row[3];
                        BigDecimal zk = (BigDecimal)row[4];
                        BigDecimal ysje = (BigDecimal)row[5];
                        BigDecimal ssje = (BigDecimal)row[6];

                        // Sums per column, e.g. two bills with 3 and 5 people give 8.
                        sumOfRs = sumOfRs + rs;
                        sumOfSpf = sumOfSpf.add(spf);
                        sumOfZk = sumOfZk.add(zk);
                        sumOfYsje = sumOfYsje.add(ysje);
                        sumOfSsje = sumOfSsje.add(ssje);                        
                    }

                    // The totals row goes last, with 合计 in the id column and an empty table name;
                    // an empty result still gets a row of zeros.
                    dataTmp.add(new Object[]{"合计","",  sumOfRs, sumOfSpf, sumOfZk, sumOfYsje,sumOfSsje});
                }catch(Exception e){
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    dataTmp = new Vector<>();
                }
                return null;
            }
            @Override
            protected void done() {
                // Runs on the event thread; the whole list is replaced and listeners are told that
                // all data changed.
                data=dataTmp;
                tableModel.fireTableDataChanged();
                table.updateUI();
            }
        };
        worker.execute();
    }


    private ButtonWrapper btnTaiHao;

    private JPanel crtNorthPanel(){
        // These two inputs are read by reflash, the query and the export file name, so this panel
        // must be built first.
        beginDate=DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.beginDate"));
        endDate=DeptYYBaoBiaoDlg.getDate(getStr("DeptYYBaoBiaoDlg.endDate"));

        GridBagLayoutEx gx=new GridBagLayoutEx(1,10,new Insets(0, 5, 0, 0));
        // Each date chooser spans four of the ten columns, side by side.
        gx.addComponent(DeptYYBaoBiaoDlg.createDateChoseP(beginDate),0,0,4,1);
        gx.addComponent(DeptYYBaoBiaoDlg.createDateChoseP(endDate),4,0,4,1);

        TransparentPanel panel=new TransparentPanel();
        gx.doLayout(panel);
        return panel;
    }   

    /**
     * Column order must match the SELECT order, because getValueAt indexes row arrays by column
     * position; the names also become the Jasper field names. Calling this twice would append the
     * names again.
     */
    private JPanel crtCenterPanel(){
        colNames.add("单号");
        colNames.add("房台");
        colNames.add("人数");
        colNames.add("消费金额");
        colNames.add("折扣额");
        colNames.add("应收金额");
        colNames.add("实收金额");

        Font font=new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
        // Header and rows share one 50-pixel height.
        int rowHight=50;
        
        tableModel=new TableModel();
        table=new CommonTable(tableModel);
        // Only the height of this preferred size takes effect in the header's layout; the width is
        // left to the table.
        table.getTableHeader().setPreferredSize(new Dimension(1,rowHight));
        table.getTableHeader().setFont(font);
        table.setRowHeight(rowHight);
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Non-opaque so the background image behind the scroll pane can show.
        table.setOpaque(false);
        
        JImagePane imgPanel=new JImagePane();
        imgPanel.setLayout(new BorderLayout());
        imgPanel.setBackgroundImage("default.png","Centre");
        imgPanel.setBackground(MAIN_COLOR);
        imgPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        return PanelWraper.getBordPanel(imgPanel,BORDER_TOP,null,BORDER_BUTTOM,null);
    }

    private JPanel crtSouthPanel(){
        JLabel l=new JLabel("房台：");
        l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, gapInBorder));
        l.setForeground(Color.white);
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        l.setForeground(Color.WHITE);

        // This button's text doubles as the table filter read by the query.
        btnTaiHao=new ButtonWrapper(new TaiHaoAction());
        btnTaiHao.setBackground(Color.white);
        btnTaiHao.setOpaque(true);
        btnTaiHao.setForeground(Color.black);

        GridBagLayoutEx gx=new GridBagLayoutEx(1,10,new Insets(0, 0, 0, 0));
        gx.addComponent(l,0,0,1,1);
        gx.addComponent(btnTaiHao,1,0,1,1);
        // Refresh, export and quit sit in columns 7 to 9, leaving a gap after the filter.
        gx.addComponent(new ButtonWrapper(new Reflash(),DspTaiDlg.funcBtnBg),7,0,1,1);
        gx.addComponent(new ButtonWrapper(new Export(),DspTaiDlg.funcBtnBg),8,0,1,1);
        gx.addComponent(new ButtonWrapper(new Quit(),DspTaiDlg.kongtaiBtnBg),9,0,1,1);

        TransparentPanel panel=new TransparentPanel();
        gx.doLayout(panel);
        // The panel-wide button font is applied first, then the label and filter button are
        // switched to the text-box font; reversing the order would lose that override.
        setComponentsFont(panel, getFontInBtn());
        l.setFont(getFontInTextBox());
        btnTaiHao.setFont(getFontInTextBox());
        return panel;
    }

    /**
     * Picks a table as the filter from the shared table-option dialog, limited to the user's
     * tables.
     */
    private class TaiHaoAction extends AbstractAction{
        public TaiHaoAction() {
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            TaiOptionDlg dlg = getDlgManager().getTaiOptionDlg();
            dlg.setFilterByUser(true);
            dlg.reflash();
            dlg.setVisible(true);
            // Only a changed selection updates the button text and reloads; otherwise the current
            // list stays.
            if(!dlg.isDataChanged()) return;
            btnTaiHao.setText(dlg.getCurTaiName());
            reflashTabelPanel();
        }
    }

    private class Reflash extends AbstractAction{
        public Reflash() {
            super("刷新");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            reflashTabelPanel();
        }
    }

    private class Export extends AbstractAction{
        public Export() {
            super("导出");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            
            tableModel.fireTableDataChanged();
            
            try {
                // Each column is 100 wide and 20 high, so the seven columns give 700 of content
                // and a page width of 720.
                int columnHeaderfontSize = 9;
                int detailfontSize = 9;
                int textHeight = 20;
                int textWidth = 100;
                
                int colsWidth = tableModel.getColumnCount()*textWidth;
                // 创建设计对象
                JasperDesign jasperDesign = new JasperDesign();
                jasperDesign.setName("Sheet");
                // 脚本语言
                jasperDesign.setLanguage("groovy");
                // 页面宽度
                jasperDesign.setPageWidth(colsWidth+20);
                // 页面高度
                jasperDesign.setPageHeight(595);
                //数据为空时显示 
                jasperDesign.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);
                //栏宽度、间距、左、右、顶、底边距
                jasperDesign.setColumnWidth(colsWidth);
                jasperDesign.setColumnSpacing(0);
                jasperDesign.setLeftMargin(0);
                jasperDesign.setRightMargin(0);
                jasperDesign.setTopMargin(0);
                jasperDesign.setBottomMargin(0);
                // iReport 设计器属性
                jasperDesign.setProperty("ireport.zoom", "1.0");
                jasperDesign.setProperty("ireport.x", "0");
                jasperDesign.setProperty("ireport.y", "0");
 
                // 列头栏columnHeaderBand
                JRDesignBand columnHeaderBand = new JRDesignBand();
                // The band height equals the text height, so each header cell fills its band.
                columnHeaderBand.setHeight(textHeight);
                columnHeaderBand.setSplitType(SplitTypeEnum.STRETCH);
                jasperDesign.setColumnHeader(columnHeaderBand);
 
                // 字体设计
                JRDesignFont fontForColHeader = new JRDesignFont();
                // 字体名称
                fontForColHeader.setFontName(CommonFunc.getComFontName());
                // 加粗
                fontForColHeader.setBold(true);
                // 字体大小
                fontForColHeader.setFontSize(columnHeaderfontSize);
                fontForColHeader.setStrikeThrough(false);
 
                // 创建内容栏detailBand
                JRDesignBand detailBand = new JRDesignBand();
                // 设置高度
                detailBand.setHeight(textHeight);
                // 设置分页拆分方式
                detailBand.setSplitType(SplitTypeEnum.STRETCH);
                // 添加内容
                ((JRDesignSection) jasperDesign.getDetailSection()).addBand(detailBand);
 
                JRDesignFont fontForDetail = new JRDesignFont();
                // 字体名称
                fontForDetail.setFontName(CommonFunc.getComFontName());
                // 加粗
                fontForDetail.setBold(true);
                // 字体大小
                fontForDetail.setFontSize(detailfontSize);
                fontForDetail.setStrikeThrough(false);
                
                // 添加内容
                for (int i = 0; i < tableModel.getColumnCount(); i++) {
                    String colName= tableModel.getColumnName(i);
                    // 1. 添加表头
                    JRDesignStaticText text = new JRDesignStaticText();
                    // 表头内容
                    text.setText(colName);
                    text.setFont(fontForColHeader);
                    // 横坐标
                    text.setX(textWidth * i);
                    // 字体大小
                    text.setFontSize(columnHeaderfontSize);
                    // 高度
                    text.setHeight(textHeight);
                    // 宽度
                    text.setWidth(textWidth);
                    // 边框
                    setBorderForText(text);
                    // 不透明
                    text.setMode(ModeEnum.OPAQUE);
                    // 灰色背景
                    text.setBackcolor(new Color(192, 192, 192));
                    columnHeaderBand.addElement(text);
 
                    // 2. 指定引用的来源
                    JRDesignField Field = new JRDesignField();
                    Field.setName(colName);
                    // getColumnClass returns String for every column, so each field and expression
                    // is declared as String.
                    Field.setValueClass(tableModel.getColumnClass(i));
                    jasperDesign.addField(Field);
 
                    // 3. 添加
                    JRDesignTextField textField = new JRDesignTextField();
                    JRDesignExpression expression = new JRDesignExpression();
                    expression.setText("$F{" + colName + "}");
                    expression.setValueClass(tableModel.getColumnClass(i));
                    textField.setExpression(expression);
                    textField.setFontSize(detailfontSize);
                    textField.setHeight(textHeight);
                    textField.setWidth(textWidth);
                    textField.setX(textWidth * i);
                    // 空值显示为空白
                    textField.setBlankWhenNull(true);
                    // 边框
                    setBorderForText(textField);
                    detailBand.addElement(textField);
 
                }
 
                // 编译模板
                JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
                // Resets the Jasper cursor so the first next() moves to row 0; without it a second
                // export would start past the end and print no detail rows.
                tableModel.idx=-1;
                // The model is the data source; next() stops at data.size(), so the ten-row
                // padding never reaches the file, while the totals row does.
                JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, tableModel);
                // 输出文件
                File dir = new File("D:/bookBill/");
                // mkdir creates only this last directory level and its result is not checked; a
                // failure shows up when the stream opens.
                if (!dir.isDirectory()) {
                    dir.mkdir();
                }
                
                // The name joins staff name and both formatted dates, so exporting the same user
                // and range again overwrites the earlier file.
                String fileName = String.format("D:/bookBill/%s_%s_%s.xls",getUser().getStaffName(),
                                                                         sdfDate.format(beginDate.getValue()),
                                                                         sdfDate.format(endDate.getValue()) );
                FileOutputStream output = new FileOutputStream(fileName);
                JRAbstractExporter exporter;
                exporter = new JExcelApiExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
                // All pages go to one sheet, empty space between rows is removed and no white
                // background is forced.
                exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE); //检测单元格类型
                // The stream is closed even if export throws; the outer catch then reports the
                // failure.
                try {
                    exporter.exportReport();
                } finally {
                    output.close();
                }
                // The success text comes from the message source with the file name filled in.
                String tips = getMessageSource().getMessage("BookDlg.exportTips",new String[]{fileName});
                showMessageDialog(tips);
            } catch (Exception ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
                showMessageDialog("导出失败：" + ex.getMessage());
            }
        }
        
    }
    /**
     * Gives a report cell blank-on-null output (text fields only), band-height stretch, centred
     * text, a size-9 font named after the button font, padding 1 and a 0.5 solid line on all four
     * sides.
     */
    private  void setBorderForText(JRDesignTextElement textElement) {
        if (textElement instanceof JRDesignTextField) {
            JRDesignTextField tf = (JRDesignTextField) textElement;
            tf.setBlankWhenNull(true);
        }
        textElement.setStretchType(StretchTypeEnum.RELATIVE_TO_BAND_HEIGHT);
        textElement.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
        textElement.setVerticalAlignment(VerticalAlignEnum.MIDDLE);
        JRFont jrfont = new JRBaseFont();
        jrfont.setFontName(getFontInBtn().getFontName());
        jrfont.setFontSize(9);
        textElement.setFont(jrfont);
        JRLineBox lineBox = textElement.getLineBox();
        lineBox.setTopPadding(1);
        lineBox.setBottomPadding(1);
        lineBox.setLeftPadding(1);
        lineBox.setRightPadding(1);
 
        lineBox.getTopPen().setLineWidth(0.5f);
        lineBox.getTopPen().setLineStyle(LineStyleEnum.SOLID);
        lineBox.getBottomPen().setLineWidth(0.5f);
        lineBox.getBottomPen().setLineStyle(LineStyleEnum.SOLID);
        lineBox.getLeftPen().setLineWidth(0.5f);
        lineBox.getLeftPen().setLineStyle(LineStyleEnum.SOLID);
        lineBox.getRightPen().setLineWidth(0.5f);
        lineBox.getRightPen().setLineStyle(LineStyleEnum.SOLID);
    }
    /**
     * Hides and disposes, which ends the modal wait of whoever showed the dialog.
     */
    private class Quit extends AbstractAction{
        public Quit() {
            super("退出");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
            dispose();
        }
    }
    
    /**
     * Serves two readers from the same data list: Swing through row indexes, JasperReports through
     * its own idx cursor.
     */
    private class TableModel extends AbstractTableModel implements JRDataSource{

        @Override
        public int getColumnCount() {
            return colNames.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }
        @Override
        public String getColumnName(int column) {
            return colNames.get(column);
        }
        @Override
        public int getRowCount() {
            // At least ten rows are reported, e.g. three data rows give ten, and rows 3 to 9
            // return null and show blank.
            if(data.size()<10) return 10;
            return data.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(rowIndex>=data.size()) return null;
            Object val = data.get(rowIndex)[columnIndex];
            if(val==null) return null;
            // People count becomes text, money columns 3 to 6 go through formate2Dot, and id and
            // table name are returned unchanged; the export shows the same text.
            if(columnIndex==2){
                val = String.valueOf(val);
            }else if(columnIndex>2){
                BigDecimal b = (BigDecimal)val;
                val = CommonFunc.formate2Dot(b);
            }
            return val;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Jasper's row cursor; it starts before the first row and must be reset before each fill.
         */
        Integer idx=-1;
        @Override
        public Object getFieldValue(JRField jrf) throws JRException {
            String colName = jrf.getName();
            for (int col = 0; col < colNames.size(); col++) {
                if(colName.equals(tableModel.getColumnName(col))) 
                    return tableModel.getValueAt(idx, col);
            }
            return null;
        }

        @Override
        public boolean next() throws JRException {
            // Advances first and then tests, so after the last row it returns false and stays past
            // the end.
            idx++;
            return idx<data.size();
        }
    }

    /**
     * Created in crtCenterPanel and used by the worker, the export and the Jasper fill.
     */
    private TableModel tableModel;
    private CommonTable table;
    /**
     * Filled once in crtCenterPanel; its size sets the column count for the table and the report.
     */
    private List<String> colNames = new Vector<>();
    /**
     * Starts empty, so before the first load the table shows ten blank rows and an export prints
     * only headers.
     */
    private List<Object[]> data = new Vector<>();
    private ParaForInputDate beginDate;
    private ParaForInputDate endDate;
}
