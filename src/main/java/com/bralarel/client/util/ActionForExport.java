/*
 * Exports the rows of a TableModel to an .xls file through JasperReports. When the action fires,
 * it asks for a path and keeps the last directory in user Preferences. It asks before overwriting
 * a file, then builds a report design in code with one column per model column. It compiles and
 * fills that design with the action itself as the data source, so next() and getFieldValue() walk
 * the model row by row. The row cursor curRowIndex is shared between actionPerformed, which resets
 * it, and those two methods. The table model must be set before the action fires, otherwise it
 * only logs an error.
 */
package com.bralarel.client.util;

import com.bralarel.client.BaoBiaoGuanLi.ReportBase;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionForExport  extends AbstractAction implements JRDataSource
{
    public ActionForExport()
    {
        // The button or menu label comes from the message source under the key "Export".
        super(getMessage("Export"));
    }

    /**
     * Goes through the no-argument constructor first, so the label is set before the owner, model
     * and suggested file name.
     */
    public ActionForExport(Component owner, TableModel tableModel, String exportFileName)
    {
        this();

        setOwner(owner);
        setTableModel(tableModel);
        setExportFileName(exportFileName);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Without a model there is nothing to lay out or fill, so the action stops before any
        // dialog is shown.
        if(null == tableModel)
        {
            logger.error("ActionForExport --> tableMode field is null");
            return;
        }

        // Puts the cursor before the first row. Without this, a second export would start from the
        // previous export's end position and produce no detail rows.
        curRowIndex = -1;

        ///保存上次使用的文件保存目录
        Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
        // An empty default means no directory is stored yet, so the chooser keeps its own starting
        // directory.
        String lastPath = preferences.get("lastPath","");

        JFileChooser fc = new JFileChooser();
        if(!lastPath.equals(""))
            fc.setCurrentDirectory(new File(lastPath));
        final FileFilter filter =
                DspBeanBaseDlg.createFileFilter(getMessage("ExcelFileFilterDesc"), "xls");

        fc.addChoosableFileFilter(filter);
        fc.setFileFilter(filter);
        // Pre-fills the chooser with the configured export name, which is "file" unless a setter
        // changed it.
        fc.setSelectedFile(new File(getExportFileName()));

        // On cancel, the export is skipped, but the current directory is still stored at the end.
        if (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION)
        {
            // Only the extension check ignores case; the chosen path keeps its case. For example,
            // "C:\Out\Report" becomes "C:\Out\Report.xls".
            String fileName = fc.getSelectedFile().getAbsolutePath();
            if(!fileName.toLowerCase().endsWith(".xls"))
                fileName += ".xls";

            // Only an existing regular file triggers the overwrite question; a directory with that
            // name does not.
            if(new File(fileName).isFile()) {
                Object[] options = {getMessage("YES"), getMessage("NO")};
                // Index 0 is the YES button. NO returns 1 and closing the dialog returns -1, so
                // both count as declining. NO is the preselected choice.
                if(0 != JOptionPane.showOptionDialog(owner,
                        getMessageSource().getMessage("OverWriteTips", new String[]{fileName}),
                        getMessage("Tips"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[1]))
                {
                    //如果不要覆盖当前的文件
                    return;
                }
            }
            try
            {
                JasperDesign jasperDesign = crtReport();
                // The design is compiled on every export because crtReport rebuilds it from the
                // model's current column count.
                JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);

                ///填充数据
                JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, this);

                // The file is opened only after a successful fill, so a compile or fill error
                // leaves an existing file untouched.
                FileOutputStream output = new FileOutputStream(fileName);

                JRAbstractExporter exporter = new JExcelApiExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
                exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
                // Puts all pages on a single sheet, removes empty space between rows, drops the
                // white page background, and lets cells take a detected type instead of always
                // being text.
                exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET,Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
                exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
                exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);

                // The finally block closes the stream even when the export throws; the exception
                // then reaches the outer catch.
                try
                {
                    exporter.exportReport();
                }
                finally
                {
                    output.close();
                }

                JOptionPane.showMessageDialog(owner,getMessage("DspBeanBaseDlg.exportOk"),getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception exception)
            {
                logger.error(StackTraceToString.getExceptionTrace(exception));
                JOptionPane.showMessageDialog(owner, exception.toString(), getMessage("Tips"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // Reached on every path but a declined overwrite, so the directory is stored after a
        // successful export too.
        preferences.put("lastPath",fc.getCurrentDirectory().getPath());
    }

    /**
     * Lays out one 80-unit-wide, 20-unit-high cell per column, at x = 80 * column index, in both
     * the header band and the detail band. For example, 5 columns give a column width of 400 and a
     * page width of 420 with zero margins. The X step and textWidth are both 80, so neighbouring
     * cells touch without a gap.
     */
    private JasperDesign crtReport() throws JRException
    {
        int X = 80;

        int columnHeaderfontSize = 9;
        int detailfontSize = 9;

        int textHeight = 20;
        int textWidth = 80;
        int colsWidth = tableModel.getColumnCount() * textWidth;

        JasperDesign jasperDesign = new JasperDesign();
        jasperDesign.setName("Sheet");
        // Field expressions such as $F{col_0} are compiled as Groovy.
        jasperDesign.setLanguage("groovy");
        jasperDesign.setPageWidth(colsWidth+20);
        jasperDesign.setPageHeight(595);
        // With no rows, the header band is still printed, so the sheet holds just the column
        // titles.
        jasperDesign.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);
        jasperDesign.setColumnWidth(colsWidth);
        jasperDesign.setColumnSpacing(0);
        jasperDesign.setLeftMargin(0);
        jasperDesign.setRightMargin(0);
        jasperDesign.setTopMargin(0);
        jasperDesign.setBottomMargin(0);
        jasperDesign.setProperty("ireport.zoom", "1.0");
        jasperDesign.setProperty("ireport.x", "0");
        jasperDesign.setProperty("ireport.y", "0");

        ///标题段样式
        JRDesignBand columnHeaderBand = new JRDesignBand();
        columnHeaderBand.setHeight(20);
        columnHeaderBand.setSplitType(SplitTypeEnum.STRETCH);
        jasperDesign.setColumnHeader(columnHeaderBand);

        JRDesignFont fontForColHeader = new JRDesignFont();
        fontForColHeader.setFontName("宋体");
        fontForColHeader.setBold(true);
        fontForColHeader.setFontSize(columnHeaderfontSize);
        fontForColHeader.setStrikeThrough(false);

        ///主体段样式
        JRDesignBand detailBand = new JRDesignBand();
        detailBand.setHeight(20);
        detailBand.setSplitType(SplitTypeEnum.STRETCH);
        ((JRDesignSection)jasperDesign.getDetailSection()).addBand(detailBand);

        JRDesignFont fontForDetail = new JRDesignFont();
        fontForDetail.setFontName("宋体");
        fontForDetail.setBold(true);
        fontForDetail.setFontSize(detailfontSize);
        fontForDetail.setStrikeThrough(false);

        for(int i = 0; i < tableModel.getColumnCount(); i++)
        {
            String columnName = tableModel.getColumnName(i);
            JRDesignStaticText colName = new JRDesignStaticText();
            colName.setText(columnName);
            colName.setFont(fontForColHeader);
            colName.setX(X*i);
            colName.setFontSize(columnHeaderfontSize);
            colName.setHeight(textHeight);
            colName.setWidth(textWidth);
            ReportBase.setTextElementBorder(colName);
            colName.setMode(ModeEnum.OPAQUE);
            colName.setBackcolor(new Color(192,192,192));
            columnHeaderBand.addElement(colName);

            // Gives names col_0, col_1 and so on; getFieldValue relies on this prefix-plus-index
            // form to find the column again.
            String name = String.format("col_%s", i);

            JRDesignField field = new JRDesignField();
            field.setName(name);
            // The field and its expression take the model's declared column class.
            field.setValueClass(tableModel.getColumnClass(i));
            jasperDesign.addField(field);

            JRDesignTextField textField = new JRDesignTextField();

            JRDesignExpression expression = new JRDesignExpression();

            expression.setText("$F{" + name + "}");

            expression.setValueClass(tableModel.getColumnClass(i));
            textField.setExpression(expression);
            textField.setFontSize(detailfontSize);
            textField.setHeight(textHeight);
            textField.setWidth(textWidth);
            textField.setX(X*i);
            // Null cells print as empty instead of the text "null".
            textField.setBlankWhenNull(true);
            ReportBase.setTextElementBorder(textField);
            detailBand.addElement(textField);
        }

        return jasperDesign;
    }

    /**
     * Messages are resolved through the static Spring adapter's message source.
     */
    private static SpringMessageSourceSupport getMessageSource(){return spring.getMessageSource();}
    private static String getMessage(String string){return getMessageSource().getMessage(string);}



    ///////////////////////////////////////////
    ///组件id：owner
    ///注释：设置owner值
    ///////////////////////////////////////////
    public void setOwner(Component owner)
    {
        this.owner = owner;
    }

    public Component getOwner()
    {
        return owner;
    }

    private static Logger logger = LoggerFactory.getLogger(ActionForExport.class);
    public static SpringContextAdapter spring = SpringContextAdapter.getInstance();
    private Component owner;
    private TableModel tableModel;
    private String exportFileName = "file";

    /**
     * A value of -1 means "before the first row"; next() advances the cursor before any field is
     * read.
     */
    private int curRowIndex = -1;

    /**
     * Turns the field name back into a column index, for example "col_3" becomes 3. It then reads
     * that cell from the row that next() last moved to.
     */
    public Object getFieldValue(JRField jrField) throws JRException {
        String name = jrField.getName().replaceFirst("col_","");
        int columnIndex = Integer.valueOf(name);
        return tableModel.getValueAt(curRowIndex,columnIndex);
    }

    /**
     * Increments and then compares. For a model with 3 rows, successive calls see 0, 1 and 2 and
     * return true, then see 3 and return false.
     */
    public boolean next() throws JRException {
        curRowIndex ++;
        return curRowIndex < tableModel.getRowCount();
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public String getExportFileName() {
        return exportFileName;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    public TableModel getTableModel() {
        return tableModel;
    }
}
