/*
 * A full-screen, undecorated modal dialog that lists CunJiuJiLu records not yet returned, oldest
 * first, and can export them to an Excel file. The shared lists colNames and data drive TabModel.
 * TabModel acts both as the Swing table model and as the Jasper data source for the export.
 * initComponents must run first, because it creates tableModel and fills colNames. Only then can
 * reflash load rows on a worker thread and swap them in, and Export compile a report at runtime
 * from the same model.
 */
package com.bralarel.qtyy.gui.jiuBa;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.CommonTable;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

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

public class CunJiuMingXiDlg  extends PopDlgBase{
	/**
	 * The column headers also serve as Jasper field names during export. They are appended in
	 * createCenterPanel, so each call adds four more.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * Each row has five values: card, goods, quantity with unit, store time, PID. Only four
	 * headers exist, so PID is never displayed or exported.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	
	public CunJiuMingXiDlg() {
	}

	public CunJiuMingXiDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// A grid of ten rows by one column: the title takes one row, the table eight and the
		// buttons one.
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 5, 0));

		gx.addComponent(createNorthPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 0, 1, 1, 8);
		gx.addComponent(createSouthPanel(), 0, 9, 1, 1);
		
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());

		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		this.setContentPane(panelMain);
		setUndecorated(true);
		this.setModal(true);
		// A preferred size equal to the screen, with pack, makes the undecorated dialog cover the
		// whole screen.
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}
	
	/**
	 * Runs the query off the event thread; done() then replaces data and refreshes the table on
	 * the event thread. Needs tableModel from initComponents.
	 */
	public void reflash(){
		new SwingWorker<Void,Void>(){
			List<Object[]> dataTmp;
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CardID\n";
					sql += "       ,GoodsName\n";
					// Quantity is formatted by the database function and joined to its unit as a
					// single text column; style 20 renders StoreTime as yyyy-mm-dd hh:mi:ss.
					sql += "       ,DBO.FMT_NUM(Acount) + Unit sl\n";
					sql += "       ,CONVERT(varchar(100), StoreTime, 20) cjsj\n";
					sql += "       ,PID\n";
					sql += "FROM CunJiuJiLu\n";
					sql += "WHERE ReturnTime IS NULL\n";
					sql += "ORDER BY StoreTime ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					// On any failure the error is logged and the table is cleared, not left with
					// old rows.
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}
	
	/**
	 * Same query and swap as reflash; being private it can be called only from inside this class.
	 */
	private void reflashTable(){
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT CardID\n";
					sql += "       ,GoodsName\n";
					sql += "       ,DBO.FMT_NUM(Acount) + Unit sl\n";
					sql += "       ,CONVERT(varchar(100), StoreTime, 20) cjsj\n";
					sql += "       ,PID\n";
					sql += "FROM CunJiuJiLu\n";
					sql += "WHERE ReturnTime IS NULL\n";
					sql += "ORDER BY StoreTime ASC\n";
					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					dataTmp = new Vector<Object[]>();
				}
				return null;
			}

			protected void done() {
				data = dataTmp;
				tableModel.fireTableDataChanged();
			}
		}.execute();
	}
	
	private JPanel createNorthPanel() {
		JLabel lab = new JLabel("存酒明细");
		lab.setFont(getFontInTextBox());
		lab.setHorizontalAlignment(JLabel.CENTER);
		lab.setForeground(Color.white);

		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(lab, BorderLayout.CENTER);
		return panel;
	}
	
	private TabModel tableModel;
	private CommonTable table;
	
	/**
	 * The four headers added here fix the column count for both the table and the export.
	 */
	private JPanel createCenterPanel() {
		colNames.add("酒卡号");
		colNames.add("酒水");
		colNames.add("数量");
		colNames.add("存放时间");

		Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 12);
		int rowHight = 50;

		tableModel = new TabModel();
		table = new CommonTable(tableModel);
		// Header height matches the 50-pixel row height.
		table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
		table.getTableHeader().setFont(font);
		table.setRowHeight(rowHight);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setOpaque(false);
		
		JImagePane imgPanel = new JImagePane();
		imgPanel.setLayout(new BorderLayout());
		imgPanel.setBackground(MAIN_COLOR);
		imgPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		return PanelWraper.getBordPanel(imgPanel, BORDER_TOP, null, BORDER_BUTTOM, null);
	}
	
	
	/**
	 * Swing reads rows by index, while Jasper walks them with the cursor idx through next() and
	 * getFieldValue().
	 */
	private class TabModel extends AbstractTableModel implements JRDataSource {
		public int getColumnCount() {
			return colNames.size();
		}

		/**
		 * Every column is reported as String, and Export reuses this as each Jasper field's value
		 * class.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int column) {
			return colNames.get(column);
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return data.get(rowIndex)[columnIndex];
		}
		
		/**
		 * Resolves a Jasper field by finding the header with the same name and reading that column
		 * from the cursor row; unknown names give null.
		 */
		public Object getFieldValue(JRField f) throws JRException {
			String colName = f.getName();
			for (int col = 0; col < colNames.size(); col++) {
				if (colName.equals(tableModel.getColumnName(col))) {
					return tableModel.getValueAt(idx, col);
				}
			}
			return null;
		}

		/**
		 * The cursor starts at -1, so the first call moves to row 0. Once past the end it stays
		 * there until reset.
		 */
		public boolean next() throws JRException {
			idx++;
			return idx < data.size();
		}

		/**
		 * Jasper fill cursor; Export sets it back to -1 before each fill.
		 */
		Integer idx = -1;
	}
	
	private JPanel createSouthPanel() {
		// One row of ten slots. The eight empty buttons push Export and Cancel into the last two
		// slots.
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper(new Export(), DspTaiDlg.funcBtnBg));
		panel.addBtn(new ButtonWrapper(new Cancel(), DspTaiDlg.kongtaiBtnBg));
		
		panel.reflash();
		setComponentsFont(panel.getBtnPanel(),getFontInBtn());
		return panel.getBtnPanel();
	}
	
	private class Cancel extends AbstractAction {
		public Cancel() {
			// The HTML line break stacks the two characters vertically on the button.
			super("<html><body>退<br>出</body></html>");
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}
	
	private class Export extends AbstractAction {
		public Export() {
			super(getStr("BookDlg.Export"));
		}

		public void actionPerformed(ActionEvent event) {
			try {
				// Each column is 200 units wide. With four columns that makes 800, and the page is
				// 820.
				int columnHeaderfontSize = 9;
				int detailfontSize = 9;
				int textHeight = 20;
				int textWidth = 200;
				int colsWidth = tableModel.getColumnCount() * textWidth;
				JasperDesign jasperDesign = new JasperDesign();
				jasperDesign.setName("Sheet");
				jasperDesign.setLanguage( "groovy" );
				jasperDesign.setPageWidth(colsWidth + 20);
				jasperDesign.setPageHeight(595);
				// With no rows the report still prints the column header band.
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

				/* ColumnHeader */
				JRDesignBand columnHeaderBand = new JRDesignBand();
				columnHeaderBand.setHeight(20);
				columnHeaderBand.setSplitType(SplitTypeEnum.STRETCH);
				jasperDesign.setColumnHeader(columnHeaderBand);
				JRDesignFont fontForColHeader = new JRDesignFont();
				fontForColHeader.setFontName(com.bralarel.framework.guiUtil.CommonFunc.getComFontName());
				fontForColHeader.setBold(true);
				fontForColHeader.setFontSize(columnHeaderfontSize);
				fontForColHeader.setStrikeThrough(false);

				/* detail */
				JRDesignBand detailBand = new JRDesignBand();
				detailBand.setHeight(20);
				detailBand.setSplitType(SplitTypeEnum.STRETCH);
				((JRDesignSection) jasperDesign.getDetailSection()).addBand(detailBand);
				JRDesignFont fontForDetail = new JRDesignFont();
				fontForDetail.setFontName(com.bralarel.framework.guiUtil.CommonFunc.getComFontName());
				fontForDetail.setBold(true);
				fontForDetail.setFontSize(detailfontSize);
				fontForDetail.setStrikeThrough(false);

				// For each column this adds a grey header cell, a field named after the header,
				// and a detail cell showing that field at the same x. For example, column 2 starts
				// at x = 400.
				for (int i = 0; i < tableModel.getColumnCount(); i++) {
					String colName = tableModel.getColumnName(i);

					JRDesignStaticText text = new JRDesignStaticText();
					text.setText(colName);
					text.setFont(fontForColHeader);
					text.setX(textWidth * i);
					text.setFontSize(columnHeaderfontSize);
					text.setHeight(textHeight);
					text.setWidth(textWidth);
					BookDlg.setBorderForText(getFontInBtn(), text);
					text.setMode(ModeEnum.OPAQUE);
					text.setBackcolor(new Color(192, 192, 192));
					columnHeaderBand.addElement(text);

					JRDesignField field = new JRDesignField();
					field.setName(colName);
					field.setValueClass(tableModel.getColumnClass(i));
					jasperDesign.addField(field);

					JRDesignTextField textField = new JRDesignTextField();
					/* $F{} */
					JRDesignExpression expression = new JRDesignExpression();
					// The field reference must equal the header text exactly, since getFieldValue
					// matches on that name.
					expression.setText("$F{" + colName + "}");
					expression.setValueClass(tableModel.getColumnClass(i));
					textField.setExpression(expression);
					textField.setFontSize(detailfontSize);
					textField.setHeight(textHeight);
					textField.setWidth(textWidth);
					textField.setX(textWidth * i);
					textField.setBlankWhenNull(true);
					BookDlg.setBorderForText(getFontInBtn(), textField);
					detailBand.addElement(textField);
				}
				JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
				// Without this reset a second export would start past the end and fill no detail
				// rows.
				CunJiuMingXiDlg.this.tableModel.idx = -1;
				JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, tableModel);

				// mkdir creates only this last folder level; failure is not checked here and would
				// surface when the file is opened.
				File dir = new File("D:/bookBill/");
				if (!dir.isDirectory()) {
					dir.mkdir();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				// Names the file by the current time to the second, in the form
				// yyyy-MM-dd-HH-mm-ss.xls.
				String fileName = String.format("D:/bookBill/%s.xls", sdf.format(new Date()));
				FileOutputStream output = new FileOutputStream(fileName);
				try {

				JRAbstractExporter exporter = new JExcelApiExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
				// All pages go onto one sheet, and empty space between rows is removed.
				exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);

				exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);

					exporter.exportReport();
				} finally {
					// Closes the stream even if the export throws.
					output.close();
				}
				// The message text takes the file path as its only argument.
				String tips = getMessageSource().getMessage("BookDlg.cunJiuexportTips", new String[] { fileName });
				showMessageDialog(tips);
			} catch (Exception e) {
				// Any failure in building, filling or writing is only logged; no dialog tells the
				// user.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}
	
}
