/*
 * Non-modal dialog that lets the user choose which report columns to hide and which columns to
 * sort by, saving both choices per report class in small text files. The static helpers read and
 * write those files, each kind under its own lock. The dialog must get setReportBase before init,
 * and init before reflash: init builds widgets whose labels and column lists come from the report,
 * and reflash fills them. reflash builds one checkbox per column, with each group's checkbox
 * placed before its members, sets them from the hide file and loads the sort tab from the order
 * file. OK writes the unchecked column names and Save writes the sort rows; each then asks the
 * report to reflash and closes the dialog.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportColSetting extends XDialog {
	/**
	 * Directory for hide-column files; each report class gets one file here, named by its simple
	 * class name.
	 */
	public final static String hideColFilePath = "./hideCols";
	/**
	 * Directory for sort-column files, laid out the same way as the hide-column directory.
	 */
	public final static String orderColFilePath = "./orderCols";
	
	/**
	 * Separate static locks let only one thread at a time read or write hide files, and likewise
	 * order files, across all dialogs in this JVM, while the two kinds never block each other.
	 */
	private static final Object  lockForHideColFile  = new Object();
	private static final Object  lockForOrderColFile  = new Object();
	
	private static Logger logger = LoggerFactory.getLogger(ReportColSetting.class);
	
	public String getHideFilePath(){
		return getHideFilePath(reportBase);
	}
	
	/**
	 * Builds the path from the runtime class's simple name. Example: a report of class SalesReport
	 * maps to "./hideCols/SalesReport".
	 */
	public static String getHideFilePath(ReportBase cls){
		return String.format("%s/%s", ReportColSetting.hideColFilePath,(cls.getClass().getSimpleName()));
	}
	
	public String getOrderFilePath(){
		return getOrderFilePath(reportBase);
	}
	
	public static String getOrderFilePath(ReportBase cls){
		return String.format("%s/%s", ReportColSetting.orderColFilePath,(cls.getClass().getSimpleName()));
	}
	
	/**
	 * Returns an empty set when the file is missing or unreadable, so a report with no saved file
	 * has no hidden columns.
	 */
	public static Set<String> readHideCol(String hideFilePath){
		synchronized (lockForHideColFile) {
			return readCols(hideColFilePath,hideFilePath);
		}
	}
	
	public static void  writeHideCol(Set<String> hideCols,String hideFilePath){
		synchronized (lockForHideColFile) {
			writeCols(hideCols,hideColFilePath,hideFilePath);
		}
    }
	
	public static Set<String> readOrderCol(String orderFilePath){
		synchronized (lockForOrderColFile) {
			return readCols(orderColFilePath,orderFilePath);
		}
	}
	
	public static void  writeOrderCol(Set<String> orderCols,String orderFilePath){
		synchronized (lockForOrderColFile) {
			writeCols(orderCols,orderColFilePath,orderFilePath);
		}
    }
	
	/**
	 * Ensures the directory exists, reads only the first line of the file and splits it on commas,
	 * keeping file order in a LinkedHashSet. Any exception is swallowed and yields an empty set.
	 * Files are written with a trailing comma, e.g. "A,B,", and split drops the trailing empty
	 * string, giving {A, B}.
	 */
	private static Set<String> readCols(String directory,String hideFilePath){
		File  dir = new  File(directory);
		
		if(!dir.exists() || !dir.isDirectory()){
			dir.mkdir();
		}
		
		Set<String> hideCols = new LinkedHashSet<String>();
		
		try {
			BufferedReader   reader = new BufferedReader(new InputStreamReader(  
                    new FileInputStream(hideFilePath)));    
			
			String line = reader.readLine();
			
			reader.close();
			
			if(line != null){
				String[] sArr = line.split(",");				
				for(String str : sArr){
					hideCols.add(str);				}				
			}
            			
		}catch (Exception e) {
		}
		
		return hideCols;
	}
	
	/**
	 * Overwrites the whole file with every entry followed by a comma, in the set's iteration
	 * order; failures are logged and not rethrown.
	 */
	private static void writeCols(Set<String> hideCols, String directory,String hideFilePath){
		File  dir = new  File(directory);
		
		if(!dir.exists() || !dir.isDirectory()){
			dir.mkdir();
		}
				
		try {	
			
			FileWriter  fileWriter = new FileWriter(hideFilePath);
			
			String str = "";
			
			for(String col : hideCols){
				str = str + col;
				str = str + ",";
			}
			
			fileWriter.write(str);
			
			fileWriter.flush();
			
			fileWriter.close();
						
        }catch(Exception e){
        	logger.error(StackTraceToString.getExceptionTrace(e));
        }	
		
	}
	
	/**
	 * Expects index, name and a Boolean descending flag, in that order. Example: (3, "Price",
	 * true) gives "3※Price※DESC", and false gives "3※Price※ASC".
	 */
	public static String convertToFileLine(Object... array){
		String order = "ASC";
		if((boolean) array[2]){
			order = "DESC";
		}
		return String.format("%s※%s※%s", array[0],array[1],order);
	}
	
	/**
	 * Inverse of convertToFileLine: "3※Price※DESC" yields ["3", "Price", "DESC"].
	 */
	public static  String[] convertFromeFileLine(String fileLine){
		return fileLine.split("※");
	}

	public ReportColSetting(Window owner) {
		super(owner);
	}
	
	/**
	 * Needs reportBase set already, because the tab titles, the button actions and the order
	 * pane's column list all read it while they are built.
	 */
	public void init() {
        JPanel paneHideColSeting = new JPanel(new BorderLayout());
        
        paneHideColSeting.setLayout(new BorderLayout());
        paneHideColSeting.add(new JScrollPane(createCenterPanel()), BorderLayout.CENTER);
        // The button column made by createSouthPanel is placed east of the checkbox list.
        paneHideColSeting.add(createSouthPanel(),BorderLayout.EAST);

        // Built here, before reflash runs, because reflash ends by calling its refresh.
        paneOrderColSeting = new PaneOrderColSeting();
        
        JTabbedPane tabPane = new JTabbedPane();        
        tabPane.add(reportBase.getMessage("ReportColSetting.HideColSeting"), paneHideColSeting);
        tabPane.add(reportBase.getMessage("ReportColSetting.OrderColSeting"), paneOrderColSeting);
        
		this.getContentPane().setLayout(new BorderLayout());

		this.getContentPane().add(tabPane, BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(400, 600));
		setResizable(false);
		pack();

		setLocationRelativeTo(null);
		
	    setModal(false);
	}

	protected JButton btnOk;
	
	private PaneOrderColSeting paneOrderColSeting;

	public void setReportBase(DynamicReportBase reportBase) {
		this.reportBase = reportBase;
	}
	
	public DynamicReportBase getReportBase(){
		return reportBase;
	}

	protected JPanel centerpanel;
	
	/**
	 * Left empty here; reflash lays the checkboxes out into this panel later.
	 */
	private JPanel createCenterPanel(){
		this.centerpanel = new JPanel();
		return centerpanel;
	}
	
	private JPanel createSouthPanel(){
		btnOk = new JButton(new OKAction());
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(3, 3, 3, 3), 0, 0));
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new SelAllAction()));
		pb.addLn(new JButton(new DisAllAction()));
		pb.addLn(btnOk);
		pb.addLn(new JButton(new CancelAction()));

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	protected DynamicReportBase reportBase;
	
	/**
	 * Rebuilds the hide-column checkboxes from the report's current column list, then reloads the
	 * sort table. cols is cleared first so repeated calls do not keep inputs from an earlier
	 * build.
	 */
	public void reflash() {
		cols.clear();
		PanelBuilder pb = new PanelBuilder();
		
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		
		// Group entries come before their members in this list, so a group checkbox is laid out
		// above the columns it controls.
		List<ColInfo> allCols = getAllColsInfo();
		
		for (int i = 0; i < allCols.size(); i++) {
			
			final ColInfo c = allCols.get(i);
			Attr attr = new Attr();
			attr.setDspName(c.dspName);
			attr.setDataType(DataType.BOOLEAN);
			attr.setName(c.name);
			
			final ParaForInputBase para = reportBase.createParaForInput(attr);
			
			// The wide label and narrow checkbox put each column on its own line, with the
			// checkbox fixed at 20 pixels.
			PopDlgBase.fixSize(para.getLabel(), new Dimension(1200,  ParaForInputBase.fixSizeForComponent.height));
			PopDlgBase.fixSize(para.getComponent(), new Dimension(20, ParaForInputBase.fixSizeForComponent.height));
			cols.add(para);

			// The cast requires the report to create a JCheckBox as the input component for a
			// BOOLEAN attribute.
			final JCheckBox cb = (JCheckBox) para.getComponent();
			
			para.getLabel().setHorizontalAlignment(SwingConstants.LEFT);
			
			pb.addHorizontalGlue();
			pb.add(cb);
			pb.add(para.getLabel());
			pb.addHorizontalGlue();
			pb.addBlankLn();
			
			// Only a group checkbox propagates: when the clicked checkbox's name is a key of
			// combinColInfo with a non-empty member set, every member checkbox gets the same
			// state. Clicking a member never changes its group checkbox.
			cb.setAction(new  AbstractAction() {
			
				public void actionPerformed(ActionEvent e) {
					Set<String> colNames= reportBase.combinColInfo.get(para.getName());
					if(colNames == null){
						return;
					}
					if(colNames.isEmpty()){
						return;
					}	
					for (ParaForInputBase col : cols) {
						String colName = col.getAttr().getName();
						if (colNames.contains(colName)) {
							col.setValue(cb.isSelected());
						}
					}
				 }				
			});
		}

		// A column is checked when its name is absent from the saved hide set; with no saved file,
		// every checkbox ends up checked.
		Set<String> hideCols = ReportColSetting.readHideCol(getHideFilePath());
		
		for (ParaForInputBase para : cols) {
			String name = para.getAttr().getName();
			
			Set<String> names = reportBase.combinColInfo.get(name);
			if(names == null){
				para.setValue(!hideCols.contains(name));
				continue;
			}
			if(names.isEmpty()){
				para.setValue(!hideCols.contains(name));
				continue;
			}
			
			// A group checkbox takes each member's visibility in turn, so it ends with the value
			// of the last member in the set's iteration order. Example: members {A, B}, visited in
			// that order, with only B hidden, leave the group unchecked.
			for(String string : names){
				para.setValue(!hideCols.contains(string));
			}
			
		}
		
		pb.doLayout(centerpanel);
		
		// Loads the saved sort rows into the order tab's table data.
		paneOrderColSeting.refresh();
	}
	
	/**
	 * One input per listed entry, group entries included; shared by reflash, the checkbox actions
	 * and the OK, select-all and clear-all buttons.
	 */
	protected List<ParaForInputBase> cols = new Vector<ParaForInputBase>();
	
	/**
	 * For each report column, finds the first group in combinColInfo whose member set holds its
	 * name. The first member seen of a group is preceded by a new String-typed entry named after
	 * the group, using that member's width, and every member's display name gets a "[group]"
	 * prefix. Example: group G = {A, B} and columns A, B, C give G, [G]A, [G]B, C. The prefix is
	 * written into the ColInfo objects returned by initColInfo(true).
	 */
	private List<ColInfo> getAllColsInfo(){
		
		Map<String, Set<String>> comCols = reportBase.combinColInfo;
		// Records which groups already have their entry, so each group is added once per call.
		Map<String, Set<String>> comColsAdded = new HashMap<String, Set<String>>();
		
		List<ColInfo> allCols = new ArrayList<DynamicReportBase.ColInfo>();
		
		Iterator<ColInfo> colIter = reportBase.initColInfo(true).iterator();
		
		while(colIter.hasNext()){
			ColInfo c = colIter.next();
			
			String comColName = null;
			
			for(String colName :comCols.keySet()){
				
				Set<String> inComCol = comCols.get(colName);
				
				// A null member set in combinColInfo would fail here, so every group key must map
				// to a set.
				if(inComCol.contains(c.name) && (comColsAdded.get(colName) == null)){
					
					ColInfo comCol = new ColInfo(colName, colName, c.width, String.class);				
					allCols.add(comCol);
					
					comColsAdded.put(colName, inComCol);
					
					comColName = colName;
					break;
				}
				else if(inComCol.contains(c.name)){
					
					comColName = colName; 
					
					break;
				}
			}
			
			if(comColName != null){
				c.dspName = String.format("[%s]%s", comColName,c.dspName);
			}
						
			allCols.add(c);				
		}
		
		return allCols;		
	}

	private class OKAction extends AbstractAction {
		public OKAction() {
			super(reportBase.getMessage("QueDing"));
		}

		/**
		 * Collects every unchecked entry: a plain column adds its own name, while a group adds all
		 * its member names instead of the group name. The set replaces the saved file, then the
		 * report rebuilds and the dialog closes.
		 */
		public void actionPerformed(ActionEvent e) {
			
			Set<String> hideCol = new  HashSet<String>();
			
			for (ParaForInputBase p : cols) {
				if((Boolean)p.getValue()){
					continue;
				}				
				String name = p.getAttr().getName();
				
				Set<String> names = reportBase.combinColInfo.get(name);
				if(names == null){
					hideCol.add(name);
					continue;
				}
				if(names.isEmpty()){
					hideCol.add(name);
					continue;
				}
				hideCol.addAll(names);
			}
			
			ReportColSetting.writeHideCol(hideCol, getHideFilePath());
			
			reportBase.reflash();
			
			setVisible(false);
			
		    ReportColSetting.this.dispose();
		}
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(reportBase.getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		    ReportColSetting.this.dispose();
		}
	}

	private class SelAllAction extends AbstractAction {
		public SelAllAction() {
			super(reportBase.getMessage("SelAll"));
		}

		/**
		 * Checks every entry, groups and members alike.
		 */
		public void actionPerformed(ActionEvent e) {
			for (ParaForInputBase p : cols) {
				p.setValue(Boolean.TRUE);
			}
		}
	}

	private class DisAllAction extends AbstractAction {
		public DisAllAction() {
			super(reportBase.getMessage("DisSelAll"));
		}

		public void actionPerformed(ActionEvent e) {
			for (ParaForInputBase p : cols) {
				p.setValue(Boolean.FALSE);
			}
		}
	}

	
	/**
	 * Sort-column tab: a combo box adds columns, a table lists the chosen columns with a
	 * descending flag, buttons reorder and delete rows, and Save writes the rows to the order
	 * file.
	 */
	public class PaneOrderColSeting extends JPanel {
		public PaneOrderColSeting() {
			this.setLayout(new BorderLayout());
			
			this.add(createBtnPanel(),BorderLayout.NORTH);
			this.add(createTablePanel(),BorderLayout.CENTER);
		}
		
		/**
		 * Row to select after the table is redrawn; DeleteAction sets it before calling
		 * refreshTable.
		 */
		int selRowIndex = 0;

		/**
		 * Appends one row per saved entry, rebuilding the "index_name" key from the first two
		 * fields and setting the flag when the third is "DESC". Example: "3※Price※DESC" becomes
		 * {"3_Price", true}. Each saved entry needs three ※-separated parts.
		 */
		public void refresh() {
			Set<String> set = ReportColSetting.readOrderCol(getOrderFilePath());
			
			for(String str : set){
				String[] value = ReportColSetting.convertFromeFileLine(str);
				Object[] row = new Object[2];
				
				row[0] = String.format("%s_%s", value[0],value[1]);
				row[1] = value[2].equals("DESC");
				
				datas.add(row);
			}
		}
		
		private void refreshTable() {
			tableModel.fireTableDataChanged();
			table.getSelectionModel().setSelectionInterval(selRowIndex, selRowIndex);
			Rectangle rect = table.getCellRect(selRowIndex, 0, true);
			table.scrollRectToVisible(rect);
		}
		
		private JComboBox comBox;
		
		private JButton btnSave;
		
		/**
		 * Builds its column list through the same grouping as the hide tab, so the combo shows
		 * group entries and "[group]"-prefixed member names.
		 */
		private JPanel createBtnPanel() {
			List<ColInfo> allCols = getAllColsInfo();
			
			JLabel lblAdd = new JLabel(reportBase.getMessage("ReportColSetting.AddOrderCol"),null,SwingConstants.RIGHT);
			
			comBox = new JComboBox();
			
			// The null first item stands for no choice, so a real column's combo index is its
			// position in the column list plus one.
			comBox.addItem(null);
			for (ColInfo colInfo : allCols) {
				comBox.addItem(colInfo.dspName);
			}
			
			comBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// A selection of the blank item, or no selection at all, is ignored.
					int index = comBox.getSelectedIndex();
					if(index <=0){
						return;
					}
					
					Object selObj = comBox.getSelectedItem();
					// The row key pairs the combo index with the display name: choosing the third
					// entry "Price" gives "3_Price". A key already in the table is not added
					// again.
					selObj = String.format("%s_%s", index,selObj);
					
					for (Object[] colInfo : datas) {
						if(colInfo[0].equals(selObj)){
							return;
						}
					}
					
					Object[] row = new Object[]{selObj,false};
					datas.add(row);
					refreshTable();
				}
			});
			
			btnDelete = new JButton(new DeleteAction());			
			btnDelete.setIcon(FunctionItemBase.createImageIcon("16-16/Delete2.png"));

			btnSave = new JButton(new SaveAction());			
			btnSave.setIcon(FunctionItemBase.createImageIcon("16-16/email.png.png"));
			
			PanelBuilder pb = new PanelBuilder();
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(5, 0, 5, 3), 0, 0));
			
			pb.add(lblAdd);
			pb.add(comBox);
			pb.add(btnDelete);
			pb.add(btnSave);
			pb.addHorizontalGlue();

			JPanel panel = new JPanel();
			pb.doLayout(panel);

			panel.setBorder(BorderFactory.createEtchedBorder());
			return panel;			
		}
		
		private JPanel createTablePanel(){			
			Font font = new Font(CommonFunc.getComFontName(), Font.BOLD, 15);

			int rowHight = 30;
			
			// Table columns are a row number, the "index_name" key and the editable descending
			// flag.
			tableModel = new TableModel();
			table = new CommonTable(tableModel);
			table.getTableHeader().setPreferredSize(new Dimension(1, rowHight));
			table.getTableHeader().setFont(font);
			table.setRowHeight(rowHight);
			table.setFont(new Font(CommonFunc.getComFontName(), Font.BOLD, 14));
			table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
			table.setOpaque(false);			
			table.setColWidth(0, 60);
			
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),BorderLayout.CENTER);
			panel.add(createOrderPanel(),BorderLayout.EAST);
			
			return panel;
		}
		
		private JPanel createOrderPanel() {
			btnUp = new JButton(new UpAction());
			btnUp.setIcon(FunctionItemBase.createImageIcon("common/up.gif"));
			btnDown = new JButton(new DownAction());
			btnDown.setIcon(FunctionItemBase.createImageIcon("common/down.gif"));
			

			List<AbstractButton> btns = new Vector<AbstractButton>();

			btns.add(btnUp);

			btns.add(btnDown);

			JPanel orderPanel = new JPanel();

			orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
			orderPanel.add(Box.createVerticalGlue());
			for (AbstractButton btn : btns) {
				orderPanel.add(Box.createVerticalStrut(10));
				orderPanel.add(btn);
				PopDlgBase.fixSize(btn, new Dimension(32, 32));
			}
			orderPanel.add(Box.createVerticalGlue());
			orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

			JPanel wrapPane = new JPanel(new BorderLayout());
			wrapPane.add(orderPanel, BorderLayout.CENTER);
			wrapPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)));
			return wrapPane;
		}
		
		/**
		 * Shows datas with an extra leading row-number column: table column 0 is computed as row +
		 * 1, and columns 1 and 2 read elements 0 and 1 of the row array.
		 */
		private class TableModel extends AbstractTableModel {
			public int getColumnCount() {
				return 3;
			}

			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return getMessage("ReportColSetting.orderNo");
				case 1:
					return getMessage("ReportColSetting.name");
				case 2:
					return getMessage("ReportColSetting.DESC");
				default:
					break;
				}
				return null;
			}

			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 2) {
					return Boolean.class;
				}
				return String.class;
			}

			public int getRowCount() {
				return datas.size();
			}

			public Object getValueAt(int row, int col) {
				if (col == 0) {
					return row + 1;
				}
				Object[] v = datas.get(row);
				return v[col - 1];
			}

			/**
			 * Only the descending flag is stored back, into element 1 of the row array;
			 * isCellEditable keeps the other columns read-only.
			 */
			public void setValueAt(Object value, int row, int col) {
				super.setValueAt(value, row, col);

				if (col == 2) {
					Object[] v = datas.get(row);
					v[col - 1] = value;
				}
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 2) {
					return true;
				}
				return false;
			}
		}
		
		private class DeleteAction extends AbstractAction {
			public DeleteAction() {
				super(getMessage("RMV"));
			}

			/**
			 * Removes the selected row and keeps the selection at the same position, or on the new
			 * last row when the last row was removed. Example: with three rows, removing row 2
			 * selects row 1.
			 */
			public void actionPerformed(ActionEvent e) {
				int rowIndex = table.getSelectedRow();				
				if (rowIndex < 0 || rowIndex >= datas.size()) {
					return;
				}
				
				datas.remove(rowIndex);				

				selRowIndex = rowIndex;

				if (rowIndex >= datas.size()) {
					selRowIndex = rowIndex - 1;
				}				
				refreshTable();
			}
		}
		
		private class SaveAction extends AbstractAction {
			public SaveAction() {
				super(getMessage("SAVE"));
			}

			/**
			 * Splits each key at its first underscore, so the index is the text before it and the
			 * name may itself contain underscores: "12_Unit_Price" with the flag set is saved as
			 * "12※Unit_Price※DESC". The LinkedHashSet keeps table order, and that order is written
			 * to the file.
			 */
			public void actionPerformed(ActionEvent e) {				
				
				Set<String> orderCols = new LinkedHashSet<String>();						
				
				for(Object[]  data: datas){
					String name = (String)data[0];
					
					int index = name.indexOf("_");
					
					String colIndex = name.substring(0, index);
					String colName = name.substring(index + 1);
					
					String order = "ASC";
					
					if((boolean)data[1]){
						order = "DESC";
					}
					
					// Same format convertToFileLine produces, so refresh can split it back with
					// convertFromeFileLine.
					String str = String.format("%s※%s※%s",colIndex,colName,order);
					
					orderCols.add(str);
					
				}
				
				ReportColSetting.writeOrderCol(orderCols, getOrderFilePath());
				
				reportBase.reflash();
				
				setVisible(false);
				
			    ReportColSetting.this.dispose();	
			}
		}
		
		private class AddAction extends AbstractAction {
			public AddAction() {
				super(getMessage("ADD"));
			}

			public void actionPerformed(ActionEvent e) {
				

			}
		}
		
		/* Move the selected list item up one position. */
		private class UpAction extends AbstractAction {

			/**
			 * Uses only the first selected row; the top row cannot move up.
			 */
			public void actionPerformed(ActionEvent e) {
				int[] rowIndexs = table.getSelectedRows();
				if (rowIndexs.length == 0) {
					return;
				}
				int currSelIndex = rowIndexs[0];

				if(currSelIndex <= 0 || currSelIndex >= datas.size()){
					return;
				}
				adjustItemRowIndex(currSelIndex, currSelIndex - 1);				
			}
		}

		private class DownAction extends AbstractAction {

			/**
			 * Uses only the first selected row; the last row cannot move down.
			 */
			public void actionPerformed(ActionEvent e) {

				int[] rowIndexs = table.getSelectedRows();
				if (rowIndexs.length == 0) {
					return;
				}
				int currSelIndex = rowIndexs[0];
				
				if (currSelIndex < 0 || currSelIndex >= datas.size() - 1) {
					return;
				}
				adjustItemRowIndex(currSelIndex, currSelIndex + 1);				
			}
		}
		
		/**
		 * For the adjacent moves used here, removing the row and inserting it at the target index
		 * shifts it by one place. The target row is then selected, so repeated clicks keep moving
		 * the same row.
		 */
		private void adjustItemRowIndex(int srcRowIdx, int targRowIdx) {
			Object[] srcObj = datas.get(srcRowIdx);
			Object[] targObj = datas.get(targRowIdx);

			datas.remove(srcRowIdx);
			datas.add(targRowIdx, srcObj);

			tableModel.fireTableDataChanged();
			scrollToSelRow(table, targRowIdx);
		}
		
		/**
		 * Selects the given row and scrolls it into view.
		 */
		public void scrollToSelRow(JTable table, int selRow) {
			table.getSelectionModel().setSelectionInterval(selRow, selRow);
			Rectangle rect = table.getCellRect(selRow, 0, true);
			table.scrollRectToVisible(rect);
		}

		/**
		 * Looks up text in the application's message source rather than through the report, which
		 * the hide tab's buttons use.
		 */
		public String getMessage(String key) {
			return spring.getMessageSource().getMessage(key);
		}

		public SpringContextAdapter spring = SpringContextAdapter.getInstance();
		
		private Logger logger = LoggerFactory.getLogger(PaneOrderColSeting.class);
		
		private JButton btnUp,btnDown,btnDelete;		
		private CommonTable table;
		private AbstractTableModel tableModel;
		/**
		 * Rows shown in the order table, each {String "index_name", Boolean descending}, in the
		 * order Save writes them.
		 */
		private List<Object[]> datas = new Vector<Object[]>();
	}
}
