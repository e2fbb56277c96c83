/*
 * Shows and edits the XianShi values stored in RC_CaiPinShowMode. A tree on the left holds a root,
 * the CaiPingDaiLei rows under it, and their CaiPingXiaoLei rows one level lower; an editable
 * table sits on the right. reflash loads the tree in a SwingWorker, and its done step selects the
 * root. Node selection, search typing, Cancel, Refresh and every finished save or clear then call
 * reflashTablePanel, which picks one of three queries by node type and rebuilds the table from the
 * shared data list. Checkbox edits change data in place and lock navigation until Save or Cancel.
 * Import fetches remote data over HTTP for a dialog.
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.KeHuGuanLi.GroupHeaderTable.GroupableTableHeader;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function item whose contentPanel is filled by init. The current table lives in the fields
 * colNames and data declared near the end, which every query, save, clear and the inner TableModel
 * share. init must run before reflash, because the tree, the root node and the buttons it creates
 * are used by every refresh path.
 */
public class CaiPinXianShiFangAn extends FunctionItemBase
{

	/**
	 * Search text, read again by each table query; every change to it starts a new query for the
	 * selected level.
	 */
	private TextFieldEx tfIDOrName;
	private JPanel treePanel;
    private JTree caiLeiTree;
    /**
     * Root of the tree; reflashTreePanel rebuilds its children, and it stands in for the selection
     * whenever nothing is selected.
     */
    private CaiLeiRootNode caiLeiTreeRootNode;
    private CommonTable table;
    /**
     * tableModel and table are replaced by a new instance on each finished query, never updated in
     * place.
     */
    private TableModel tableModel;
	/**
	 * Holds a fresh scroll pane around the newest table each time a query result is shown.
	 */
	private JPanel tablePanel;
	
	@Override
	public String getQXKey() 
	{
		return "caiPingGianLi";
	}
	
	
	/**
	 * The owning dialog takes the size CommonFunc reports as the largest usable screen size.
	 */
	@Override
	protected Dimension getOwnerDialogSize()
	{
		return CommonFunc.getScreenMaxValidSize();
	}

	/**
	 * Builds the components only; no data is loaded until reflash runs.
	 */
	public void init() 
	{
		// The tree goes west and the table area fills the centre; the button bar is added north of
		// both below.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTreePanel(),BorderLayout.WEST);
		panel.add(createTablePanel(),BorderLayout.CENTER);
		
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(createBtnPanel(),BorderLayout.NORTH);
		this.contentPanel.add(panel,BorderLayout.CENTER);
		
	}
	
	

	/**
	 * Reloading the tree is enough, because its done step selects the root and refreshes the table
	 * as well.
	 */
	@Override
	public void reflash() 
	{
		reflashTreePanel();
	}
	
	// ************** 按钮面板部分 *************

    private JPanel createBtnPanel()
    {
        // Save and Cancel start disabled; setBtnStatus turns them on only after a cell edit.
        this.btnSave = new JButton(new SaveAction());
        this.btnSave.setIcon(createImageIcon("16-16/email.png"));
        this.btnSave.setEnabled(false);
        
        this.btnCancel = new JButton(new CancelAction());
        this.btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
        this.btnCancel.setEnabled(false);
               
        // Refresh and Clear start enabled; setBtnStatus disables them while an edit is pending.
        this.btnReflash = new JButton(new ReflashAction());
        this.btnReflash.setIcon(createImageIcon("16-16/refresh.png")); 
        
        this.btnClean = new JButton(new ClearAction());
        this.btnClean.setIcon(createImageIcon("16-16/delete2.png")); 
        
        // Import is not touched by setBtnStatus, so it stays usable in every state.
        this.btnImport = new JButton(new ImportAction());
        this.btnImport.setIcon(createImageIcon("16-16/down.png"));
               
        PanelBuilder pb = new PanelBuilder();

        // The search label and field get a 3-pixel left inset; the buttons get a separate
        // constraint set further down.
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3,
                0, 0), 0, 0));

        JPanel panelForSearch = new JPanel();
        panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.X_AXIS));
        
        JLabel l = new JLabel(getMessage("QuickSeek"));
        l.setForeground(Color.blue);
        pb.add(l);
        
        this.tfIDOrName = new TextFieldEx();
        // Each insert, removal or attribute change of the search text runs a fresh table query.
        // Typing five characters therefore starts five workers, and tableQueryGen lets only the
        // last one's result replace the table.
        this.tfIDOrName.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTablePanel();
			}
		});

        fixSize(this.tfIDOrName, new Dimension(150, 0));
        pb.add(this.tfIDOrName);
        
        // Lays out the label and field inside panelForSearch, which then joins the button row as
        // one component.
        pb.doLayout(panelForSearch);
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0,
                5, 3), 0, 0));

        pb.add(this.btnSave);
        pb.add(this.btnCancel);
        pb.add(this.btnClean);
        pb.add(this.btnReflash);
        pb.add(panelForSearch);
        pb.add(this.btnImport);
        // Trailing glue keeps the buttons packed at the left edge.
        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);
        return panel;
    }
    
    // ************ 树面板部分 ***********
    private JPanel createTreePanel()
    {
        // new JTree(root) wraps the root in a DefaultTreeModel, which reflashTreePanel later casts
        // and reloads.
        this.caiLeiTreeRootNode = new CaiLeiRootNode();
        this.caiLeiTree = new JTree(this.caiLeiTreeRootNode);
        // Every selection change, including the root selection made after each tree load,
        // re-queries the table for the chosen level.
        this.caiLeiTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				reflashTablePanel();
			}
		});
        
        this.treePanel = new JPanel();
        fixSize(this.treePanel, new Dimension(150,0));
        this.treePanel.removeAll();
        this.treePanel.setLayout(new BorderLayout());
        this.treePanel.add(new JScrollPane(this.caiLeiTree), BorderLayout.CENTER);
        treePanel.updateUI();
        
        return this.treePanel;
        
    }
    
    private JPanel createTablePanel()
    {
        this.tablePanel = new JPanel(new BorderLayout());
        return tablePanel;
    }
    
    /**
     * Loads CaiPingDaiLei and CaiPingXiaoLei rows off the event thread and rebuilds the tree in
     * done. dlInfo and dlPidToXlInfos are fields of the worker instance, so each reload starts
     * with an empty map.
     */
    private void reflashTreePanel()
    {
    	new SwingWorker<Void, Void>()
		{
      	  @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    // 菜品大类
                    String sql="";
                    // Rows come back as {name, PID}, ordered by CaiPingDaiLeiID; done adds
                    // first-level nodes in this order.
                    sql+="SELECT CaiPingDaiLeiName\n";
                    sql+="       ,PID\n";
                    sql+="FROM CaiPingDaiLei\n";
                    sql+="ORDER BY CaiPingDaiLeiID\n";
                    dlInfo = executeSqlRetList(sql);
                    
                    // 菜品小类
                    sql = "SELECT CaiPingXiaoLeiName\n";
                    sql+="       ,PID\n";
                    sql+="       ,DaiLei\n";
                    sql+="FROM CaiPingXiaoLei\n";
                    sql+="ORDER BY CaiPingXiaoLeiID\n";
                    List<Object[]> xlInfo = executeSqlRetList(sql);
                    
                    // Groups rows by their DaiLei value while keeping query order. Rows for DaiLei
                    // 7, 9, 7 give the map 7 -> [first, third] and 9 -> [second]. Column 2 must
                    // come back as an Integer for the cast to hold.
                    for(Object[] xl : xlInfo)
                    {
                    	Integer dlPid = (Integer)xl[2];
                    	List<Object[]> xlInfoInMap = dlPidToXlInfos.get(dlPid);
                    	if (xlInfoInMap == null)
                    	{
                    		xlInfoInMap = new Vector<Object[]>();
                    		dlPidToXlInfos.put(dlPid, xlInfoInMap);
                    	}
                    	xlInfoInMap.add(xl);
                    }
                }
                catch(Exception e)
                {
                    // After a failure dlInfo may still be null, and done then leaves the tree as
                    // it was.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }
          	  
          	  @Override
                protected void done()
                {
                  	// Nothing changes when the first query failed, so a failed reload keeps the
                  	// old tree.
                  	if (dlInfo == null) return;
                  	caiLeiTreeRootNode.removeAllChildren();
                	for(Object[] dl : dlInfo)
                	{
                		String dlName = (String) dl[0];
                		Integer dlPid = (Integer) dl[1];
                		CaiPingDaLeiNode dlNode = new CaiPingDaLeiNode(dlName, dlPid);
                		caiLeiTreeRootNode.add(dlNode);
                		
                		List<Object[]> xlInfo = dlPidToXlInfos.get(dlPid);
                		// A first-level node with no matching CaiPingXiaoLei rows stays a leaf.
                		if  (xlInfo == null ) { continue;}
                		for(Object[] xl : xlInfo)
                		{
                			String xlName = (String) xl[0];
                    		Integer xlPid = (Integer) xl[1];
                    		CaiPingXiaoLeiNode xlNode  = new CaiPingXiaoLeiNode(xlName,xlPid);
                    		dlNode.add(xlNode);
                		}
                	}
                	DefaultTreeModel treeModel = (DefaultTreeModel)(caiLeiTree.getModel());
                	// reload tells the JTree that the whole structure changed after the direct
                	// edits to the node children.
                	treeModel.reload();
                    
                    @SuppressWarnings("unchecked")
					Enumeration<DefaultMutableTreeNode> daLeiNodes = (Enumeration) caiLeiTreeRootNode.children();
                    // Collapses every first-level node so the reloaded tree shows only the top
                    // level.
                    while(daLeiNodes.hasMoreElements())
                    {
                    	DefaultMutableTreeNode daLeiNode = daLeiNodes.nextElement();
                    	caiLeiTree.collapsePath(new TreePath(treeModel.getPathToRoot(daLeiNode)));
                    }

                    // Selecting the root fires the selection listener when the selection actually
                    // changes, and the next line refreshes again. Both paths start a query, and
                    // tableQueryGen keeps only the newer result.
                    caiLeiTree.setSelectionPath(new TreePath(treeModel
                        .getPathToRoot(caiLeiTreeRootNode)));
                    reflashTablePanel();
                }
          	  
          	  
          	  // Map from CaiPingDaiLei PID to its CaiPingXiaoLei rows, filled in doInBackground
          	  // and read in done.
          	  Map<Integer, List<Object[]>> dlPidToXlInfos = new HashMap<Integer, List<Object[]>>();
            List<Object[]> dlInfo;
          	  
        }.execute();
    }
    
    /**
     * Entry point for every table reload. It first sets the non-edit button state, then dispatches
     * by node type. The root loads one row per CaiPingDaiLei, a first-level node loads its
     * CaiPingXiaoLei rows, and a second-level node loads its CaiPing rows.
     */
    private void reflashTablePanel()
    {
    	// Re-enables navigation and disables Save and Cancel before the query finishes, so any
    	// pending edit is dropped once the new data arrives.
    	setBtnStatus(false);
        DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
        // With no selection, for example before the first tree load finishes, the root level is
        // used.
        if (lastSelectedPathComponent == null) 
        {
        	lastSelectedPathComponent = caiLeiTreeRootNode;
        }
        
        if (lastSelectedPathComponent instanceof CaiLeiRootNode)
        {
        	reflasTablePanelByDL();
        }
        else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode)
        {
        	Integer dlPid = ((CaiPingDaLeiNode)lastSelectedPathComponent).dlPid;
        	reflasTablePanelByXL(dlPid);
        }
        else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode)
        {
        	Integer xlPid = ((CaiPingXiaoLeiNode)lastSelectedPathComponent).xlPid;
        	reflasTablePanelByCP(xlPid);
        }
        
    }
    
    // 按菜品大类预览小类显示方案
    private void reflasTablePanelByDL()
    {
    	  // Incrementing the shared counter on the event thread marks this worker as the newest.
    	  // done compares its captured value and drops a result that a later query has overtaken.
    	  final int gen = ++tableQueryGen;
    	  new SwingWorker<Void, Void>()
          {
        	  @Override
              protected Void doInBackground() throws Exception
              {  	
      				String sql = "";
      	  			sql += "SELECT dh.CaiPingDaiLeiID\n";
      	  			sql += "	,dh.CaiPingDaiLeiName\n";
      	  			sql += "	,CASE WHEN dh.XianShi = 1 THEN 'XS' \n" ;
      	  			sql += "	ELSE 'BXS' END AS 'XianShi'\n";
      	  			sql += "	,dh.PID\n";
      	  			sql += "	FROM (\n";
      	  			sql += "SELECT dl.CaiPingDaiLeiID\n";
      	  			sql += "	,dl.CaiPingDaiLeiName\n";
      	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 ELSE 0 END) \n";
      	  			sql += "			 AS 'XianShi'\n";
      	  			sql += "	,dl.PID\n";
      	  			sql += "	FROM CaiPingDaiLei dl\n";
      	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.DaLei = dl.PID\n";
      	  			// 单引号转义，防止SQL注入
      	  			String caiIDOrName = tfIDOrName.getText().replace("'", "''"); 
      		        if (!"".equals(caiIDOrName)) {
      		            // The ID matches by prefix and the name matches anywhere: text 12 matches
      		            // ID 120 and any name containing 12. The WHERE sits before GROUP BY, so it
      		            // filters source rows before counting.
      		            sql+=String.format("WHERE dl.CaiPingDaiLeiID LIKE '%s%%' OR dl.CaiPingDaiLeiName LIKE '%%%s%%'",caiIDOrName, caiIDOrName);
      		        }
      	  			sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
      	  			sql += "	) AS dh \n";
      	  			sql += "	ORDER BY dh.CaiPingDaiLeiID ASC\n";
      	  			// There is no catch here. A failing query leaves dataTmp null, done then
      	  			// returns early, and the old table stays.
      	  			dataTmp = executeSqlRetList(sql);
                  return null;
              }
        	  
        	  @Override
              protected void done()
              {        
        		  		// Drops a failed result and any result replaced by a newer query.
        		  		// Otherwise data is swapped as a whole, so the model, Save and Clear all
        		  		// see the new rows.
        		  		if (dataTmp == null || gen != tableQueryGen) return;
        		  		data = dataTmp;
	                    // With three headers the model exposes only row columns 0 to 2. Column 3
	                    // (PID) stays hidden and is read by the save code.
	                    colNames.clear();
	                    colNames.add(getMessage("CaiPinXianShiFangAn.DaLeiID"));
	                    colNames.add(getMessage("CaiPinXianShiFangAn.caiPingDaLei"));
	                    colNames.add(getMessage("CaiPinXianShiFangAn.sfxs"));
	                    
	                    // A new model and table are built each time instead of firing change
	                    // events on the old ones.
	                    tableModel = new TableModel();
	                    table = new CommonTable(tableModel)
	                    {
	                        protected JTableHeader createDefaultTableHeader()
	                        {
	                            return new GroupableTableHeader(columnModel);
	                        }

	                        public javax.swing.table.TableCellRenderer getCellRenderer(
	                            int row, int column)
	                        {
	                            javax.swing.table.TableCellRenderer superRenderer = super
	                                .getCellRenderer(row, column);
	                            // Columns 0 and 1 are both String-typed and share one default
	                            // renderer instance. The gray set for column 0 would stick to
	                            // column 1 unless column 1 resets the background to null. Column 2
	                            // uses the Boolean checkbox renderer, which is not a
	                            // DefaultTableCellRenderer, so the instanceof test lets it pass
	                            // unchanged.
	                            if (column > 0)
	                            {
	                                if (superRenderer instanceof javax.swing.table.DefaultTableCellRenderer) ((javax.swing.table.DefaultTableCellRenderer)superRenderer).setBackground(null);
	                                return superRenderer;
	                            }
	                            // Column 0 is String-typed in TableModel, so its renderer is cast
	                            // to DefaultTableCellRenderer without a check.
	                            javax.swing.table.DefaultTableCellRenderer renderer = (javax.swing.table.DefaultTableCellRenderer)superRenderer;
	                            renderer.setBackground(new Color(192, 192, 192));
	                            return renderer;
	                        }

	                        @Override
	                        public void changeSelection(int rowIndex, int columnIndex,
	                            boolean toggle, boolean extend)
	                        {
	                            super
	                                .changeSelection(rowIndex, columnIndex, toggle, extend);
	                            // Starting an edit on each selection change lets a single click on
	                            // column 2 enter the checkbox editor. Columns 0 and 1 refuse
	                            // editing in isCellEditable, so clicking them only moves the
	                            // focus.
	                            editCellAt(rowIndex, columnIndex, null);
	                        }
	                        
	                    };
	                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	                    TableColumnModel cm = table.getColumnModel();
	                    cm.getColumn(0).setPreferredWidth(75);
	                    cm.getColumn(1).setPreferredWidth(150);
	                    // With the three headers set above, this loop covers only column 2.
	                    for (int i = 2; i < colNames.size(); i++) {
	                        cm.getColumn(i).setPreferredWidth(75);
	                    }
	                    // Row selection is off, so clicks select single cells, which
	                    // changeSelection turns into edits.
	                    table.setRowSelectionAllowed(false);
	                    table.setTableForwarOrder();

	                    // Swapping in a new scroll pane and calling updateUI makes the panel show
	                    // the new table.
	                    tablePanel.removeAll();
	                    tablePanel.setLayout(new BorderLayout());
	                    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
	                    tablePanel.updateUI();
              	  
            	  
                    
              }
        	  
        	  List<Object[]> dataTmp;
          }.execute();
    }
    
    
    // 按菜品小类预览小类显示方案
    private void reflasTablePanelByXL(Integer dlPid)
    {
    	  final int gen = ++tableQueryGen;
    	  new SwingWorker<Void, Void>()
          {
        	  @Override
              protected Void doInBackground() throws Exception
              {
                  try
                  {
                  	  String sql = "";
        	  			sql += "SELECT dh.CaiPingXiaoLeiID\n";
        	  			sql += "	,dh.CaiPingXiaoLeiName\n";
        	  			sql += "	,CASE WHEN dh.XianShi = 1 THEN 'XS' \n";
        	  			sql += "	WHEN dh.XianShi = 2 THEN 'BXS' \n";
        	  			sql += "	ELSE dlInfo.XianShi END AS 'XianShi'\n";
        	  			sql += "	,dh.PID\n";
        	  			// Pre_XianShi lands at index 4, beyond the three headers, so the table
        	  			// never shows it.
        	  			sql += "	,dlInfo.XianShi AS 'Pre_XianShi'\n";
        	  			sql += "	FROM (\n";
        	  			sql += "SELECT xl.CaiPingXiaoLeiID\n";
        	  			sql += "	,xl.CaiPingXiaoLeiName\n";
        	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 WHEN em.XianShi='BXS' THEN 2 ELSE 0 END) \n";
        	  			sql += "			AS 'XianShi'\n";
        	  			sql += "	,xl.PID, xl.DaiLei\n";
        	  			sql += "	FROM CaiPingXiaoLei xl\n";
        	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.XiaoLei = xl.PID\n";
        	  			sql += "	LEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
        	  			// The same dlPid limits both subqueries, so the INNER JOIN pairs every
        	  			// child row with that one parent row.
        	  			sql += String.format("            WHERE dl.PID = %d\n",dlPid);
        	  			sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
        	  			sql += "	) AS dh \n";
        	  			sql += "	INNER JOIN ( \n";
        	  			sql += "SELECT dh.CaiPingDaiLeiID\n";
        	  			sql += "	,dh.CaiPingDaiLeiName\n";
        	  			sql += "	,CASE WHEN dh.XianShi = 1 THEN 'XS' \n";
        	  			sql += "	WHEN dh.XianShi = 2 THEN 'BXS' \n";
        	  			sql += "	ELSE 'BCY' END AS 'XianShi'\n";
        	  			sql += "	,dh.PID\n";
        	  			sql += "	FROM (\n";
        	  			sql += "SELECT dl.CaiPingDaiLeiID\n";
        	  			sql += "	,dl.CaiPingDaiLeiName\n";
        	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 WHEN em.XianShi='BXS' THEN 2 ELSE 0 END) \n";
        	  			sql += "			 AS 'XianShi'\n";
        	  			sql += "	,dl.PID\n";
        	  			sql += "	FROM CaiPingDaiLei dl\n";
        	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.DaLei = dl.PID\n";
        	  			sql += String.format("            WHERE dl.PID = %d\n",dlPid);
        	  			sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
        	  			sql += "	) AS dh \n";
        	  			sql += "	) dlInfo ON dlInfo.PID = dh.DaiLei \n";
        	  			// 单引号转义，防止SQL注入
        	  			String caiIDOrName = tfIDOrName.getText().replace("'", "''"); 
        				if (!"".equals(caiIDOrName)) {
        		            // Appended after the join, this filter narrows the joined child rows.
        		            // The fallback value still comes from the parent.
        		            sql+=String.format("WHERE dh.CaiPingXiaoLeiID LIKE '%s%%' OR dh.CaiPingXiaoLeiName LIKE '%%%s%%'",caiIDOrName, caiIDOrName);
        		        }
        	  			sql += "	ORDER BY dh.CaiPingXiaoLeiID ASC\n";
        	  			dataTmp = executeSqlRetList(sql);                               
                  }
                  catch(Exception e)
                  {
                      // A query error is logged and dataTmp stays null, so done keeps the current
                      // table.
                      logger.error(StackTraceToString.getExceptionTrace(e));
                  }
                  return null;
              }
        	  
        	  @Override
              protected void done()
              {
        		  // Errors raised while building the table are logged here instead of escaping
        		  // done.
        		  try {
          	  				if (dataTmp == null || gen != tableQueryGen) return;
          	  				data = dataTmp;
      	                    colNames.clear();
      	                    colNames.add(getMessage("CaiPinXianShiFangAn.XiaoLeiID"));
      	                    colNames.add(getMessage("CaiPinXianShiFangAn.caiPingXiaoLei"));
      	                    colNames.add(getMessage("CaiPinXianShiFangAn.sfxs"));
      	                    
      	                    tableModel = new TableModel();
      	                    table = new CommonTable(tableModel)
      	                    {
      	                        protected JTableHeader createDefaultTableHeader()
      	                        {
      	                            return new GroupableTableHeader(columnModel);
      	                        }

      	                        public javax.swing.table.TableCellRenderer getCellRenderer(
      	                            int row, int column)
      	                        {
      	                            javax.swing.table.TableCellRenderer superRenderer = super
      	                                .getCellRenderer(row, column);
      	                            if (column > 0)
      	                            {
      	                                if (superRenderer instanceof javax.swing.table.DefaultTableCellRenderer) ((javax.swing.table.DefaultTableCellRenderer)superRenderer).setBackground(null);
      	                                return superRenderer;
      	                            }
      	                            javax.swing.table.DefaultTableCellRenderer renderer = (javax.swing.table.DefaultTableCellRenderer)superRenderer;
      	                            renderer.setBackground(new Color(192, 192, 192));
      	                            return renderer;
      	                        }

      	                        @Override
      	                        public void changeSelection(int rowIndex, int columnIndex,
      	                            boolean toggle, boolean extend)
      	                        {
      	                            super
      	                                .changeSelection(rowIndex, columnIndex, toggle, extend);
      	                            editCellAt(rowIndex, columnIndex, null);
      	                        }
      	                        
      	                    };
      	                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      	                    TableColumnModel cm = table.getColumnModel();
      	                    cm.getColumn(0).setPreferredWidth(75);
      	                    cm.getColumn(1).setPreferredWidth(150);
      	                    for (int i = 2; i < colNames.size(); i++) {
      	                        cm.getColumn(i).setPreferredWidth(75);
      	                    }
      	                    table.setRowSelectionAllowed(false);
      	                    table.setTableForwarOrder();

      	                    tablePanel.removeAll();
      	                    tablePanel.setLayout(new BorderLayout());
      	                    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
      	                    tablePanel.updateUI();
        		  
        		  }catch(Exception e){
        			  logger.error(StackTraceToString.getExceptionTrace(e));
        		  }
                    
              }
        	  
        	  List<Object[]> dataTmp;
          }.execute();
    }
    
    // 按菜品预览小类显示方案
    private void reflasTablePanelByCP(Integer xlPid)
    {
    	  final int gen = ++tableQueryGen;
    	  new SwingWorker<Void, Void>()
          {
        	  @Override
              protected Void doInBackground() throws Exception
              {
        		  	String sql = "";         		  	
        	  			sql += "SELECT dha.CaiPingID\n";
        	  			sql += "	,dha.CaiPingName\n";
        	  			sql += "	,CASE WHEN dha.XianShi = 1 THEN 'XS' \n";
        	  			sql += "	WHEN dha.XianShi = 2 THEN 'BXS' \n";
        	  			sql += "	ELSE xlInfo.XianShi END AS 'XianShi'\n";
        	  			sql += "	,dha.PID\n";
        	  			// As at the XiaoLei level, Pre_XianShi is index 4 and stays hidden.
        	  			sql += "	,xlInfo.XianShi AS 'Pre_XianShi'\n";
        	  			sql += "	FROM (\n";
        	  			sql += "SELECT cp.CaiPingID\n";
        	  			sql += "	,cp.CaiPingName\n";
        	  			sql += "	,cp.PingYing\n";
        	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 WHEN em.XianShi='BXS' THEN 2 ELSE 0 END) \n";
        	  			sql += "			 AS 'XianShi'\n";
        	  			sql += "	,cp.PID, cp.XiaoLei\n";
        	  			sql += "	FROM CaiPing cp\n";
        	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.CaiP = cp.PID\n";
        	  			sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei\n";
        	  			// Only CaiPing rows whose XiaoLei points at xlPid survive this WHERE.
        	  			sql += String.format("            WHERE xl.PID = %d\n",xlPid);
        	  			sql += "	GROUP BY cp.CaiPingID, cp.CaiPingName, cp.PingYing, cp.PID, cp.XiaoLei\n";
        	  			sql += "	) AS dha \n";
        	  			sql += "	INNER JOIN ( \n";
        	  			sql += "SELECT dhb.CaiPingXiaoLeiID\n";
        	  			sql += "	,dhb.CaiPingXiaoLeiName\n";
        	  			sql += "	,CASE WHEN dhb.XianShi = 1 THEN 'XS' \n";
        	  			sql += "	WHEN dhb.XianShi = 2 THEN 'BXS' \n";
        	  			sql += "	ELSE dlInfo.XianShi END AS 'XianShi'\n";
        	  			sql += "	,dhb.PID\n";
        	  			sql += "	FROM (\n";
        	  			sql += "SELECT xl.CaiPingXiaoLeiID\n";
        	  			sql += "	,xl.CaiPingXiaoLeiName\n";
        	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 WHEN em.XianShi='BXS' THEN 2 ELSE 0 END) \n";
        	  			sql += "			 AS 'XianShi'\n";
        	  			sql += "	,xl.PID, xl.DaiLei\n";
        	  			sql += "	FROM CaiPingXiaoLei xl\n";
        	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.XiaoLei = xl.PID\n";
        	  			sql += "	LEFT JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei\n";
        	  			sql += String.format("            WHERE xl.PID = %d\n",xlPid);
        	  			sql += "	GROUP BY xl.CaiPingXiaoLeiID, xl.CaiPingXiaoLeiName, xl.PID, xl.DaiLei\n";
        	  			sql += "	) AS dhb \n";
        	  			sql += "	INNER JOIN ( \n";
        	  			sql += "SELECT dh.CaiPingDaiLeiID\n";
        	  			sql += "	,dh.CaiPingDaiLeiName\n";
        	  			sql += "	,CASE WHEN dh.XianShi = 1 THEN 'XS' \n";
        	  			sql += "	WHEN dh.XianShi = 2 THEN 'BXS' \n";
        	  			sql += "	ELSE 'BXS' END AS 'XianShi'\n";
        	  			sql += "	,dh.PID\n";
        	  			sql += "	FROM (\n";
        	  			sql += "SELECT dl.CaiPingDaiLeiID\n";
        	  			sql += "	,dl.CaiPingDaiLeiName\n";
        	  			sql += "	,SUM(CASE WHEN em.XianShi='XS' THEN 1 WHEN em.XianShi='BXS' THEN 2 ELSE 0 END) \n";
        	  			sql += "			AS 'XianShi'\n";
        	  			sql += "	,dl.PID\n";
        	  			sql += "	FROM CaiPingDaiLei dl\n";
        	  			sql += "	LEFT JOIN RC_CaiPinShowMode em ON em.DaLei = dl.PID\n";
        	  			// Reaching CaiPingDaiLei through the CaiPingXiaoLei row xlPid yields the
        	  			// parent row that xlPid points to.
        	  			sql += "	LEFT JOIN CaiPingXiaoLei xl ON xl.DaiLei = dl.PID\n";
        	  			sql += String.format("            WHERE xl.PID = %d\n",xlPid);
        	  			sql += "	GROUP BY dl.CaiPingDaiLeiID, dl.CaiPingDaiLeiName, dl.PID\n";
        	  			sql += "	) AS dh \n";
        	  			sql += "	) dlInfo ON dlInfo.PID = dhb.DaiLei \n";
        	  			sql += "	) xlInfo ON xlInfo.PID = dha.XiaoLei \n";
        	  			// 单引号转义，防止SQL注入
        	  			String caiIDOrName = tfIDOrName.getText().replace("'", "''"); 
        	  			if (!"".equals(caiIDOrName)) {
        		            // At this level the search text also matches PingYing anywhere in the
        		            // value, beside the ID prefix and the name.
        		            sql+=String.format("WHERE dha.CaiPingID LIKE '%s%%' OR dha.CaiPingName LIKE '%%%s%%'",caiIDOrName, caiIDOrName);
        		            sql += String.format("	OR dha.PingYing LIKE '%%%s%%'",caiIDOrName);
        		        }
        	  			sql += "	ORDER BY dha.CaiPingID ASC\n";
        	  			// As in reflasTablePanelByDL, a failure here leaves dataTmp null and done
        	  			// keeps the old table.
        	  			dataTmp = executeSqlRetList(sql);
                  return null;
              }
        	  
        	  @Override
              protected void done()
              { 		  	
                    // Same stale and failed result check as the other two levels.
                    if (dataTmp == null || gen != tableQueryGen) return;
                    data = dataTmp;
                    colNames.clear();
                    colNames.add(getMessage("CaiPinXianShiFangAn.caiPingID"));
                    colNames.add(getMessage("CaiPinXianShiFangAn.caiPing"));
                    colNames.add(getMessage("CaiPinXianShiFangAn.sfxs"));
                    
                    tableModel = new TableModel();
                    table = new CommonTable(tableModel)
                    {
                        protected JTableHeader createDefaultTableHeader()
                        {
                            return new GroupableTableHeader(columnModel);
                        }

                        public javax.swing.table.TableCellRenderer getCellRenderer(
                            int row, int column)
                        {
                            javax.swing.table.TableCellRenderer superRenderer = super
                                .getCellRenderer(row, column);
                            if (column > 0)
                            {
                                if (superRenderer instanceof javax.swing.table.DefaultTableCellRenderer) ((javax.swing.table.DefaultTableCellRenderer)superRenderer).setBackground(null);
                                return superRenderer;
                            }
                            javax.swing.table.DefaultTableCellRenderer renderer = (javax.swing.table.DefaultTableCellRenderer)superRenderer;
                            renderer.setBackground(new Color(192, 192, 192));
                            return renderer;
                        }

                        @Override
                        public void changeSelection(int rowIndex, int columnIndex,
                            boolean toggle, boolean extend)
                        {
                            super
                                .changeSelection(rowIndex, columnIndex, toggle, extend);
                            editCellAt(rowIndex, columnIndex, null);
                        }
                        
                    };
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    TableColumnModel cm = table.getColumnModel();
                    cm.getColumn(0).setPreferredWidth(75);
                    cm.getColumn(1).setPreferredWidth(150);
                    for (int i = 2; i < colNames.size(); i++) {
                        cm.getColumn(i).setPreferredWidth(75);
                    }
                    table.setRowSelectionAllowed(false);
                    table.setTableForwarOrder();

                    tablePanel.removeAll();
                    tablePanel.setLayout(new BorderLayout());
                    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
                    tablePanel.updateUI();
                    
              }
        	  
        	  List<Object[]> dataTmp;
          }.execute();
    }
    
    /**
     * true means editing. Only Save and Cancel are usable; Clear, Refresh, the search field and
     * the tree are disabled, so the selection and the data list cannot change under pending edits.
     * false reverses all six.
     */
    private void setBtnStatus(Boolean edting)
    {
    	btnSave.setEnabled(edting);
        btnCancel.setEnabled(edting);
        
        btnClean.setEnabled(!edting);
        btnReflash.setEnabled(!edting);
        this.tfIDOrName.setEnabled(!edting);
        caiLeiTree.setEnabled(!edting);
    }
    
    /** 保存按钮动作 */
    private class SaveAction extends AbstractAction
    {

        public SaveAction()
        {
            super(getMessage("SAVE"));
        }

        @Override
        public void actionPerformed(ActionEvent arg0)
        {
        	// Disabling Save and Cancel at once stops a second click from starting another save
        	// while the worker runs. The reload in the worker's done restores the non-edit state.
        	btnSave.setEnabled(false);
            btnCancel.setEnabled(false);
            
            // Uses the same node test as reflashTablePanel. The tree was disabled when the edit
            // began, so this selection matches the level the table was loaded for.
            DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
            if (lastSelectedPathComponent == null) lastSelectedPathComponent = caiLeiTreeRootNode; 
            if (lastSelectedPathComponent instanceof CaiLeiRootNode)
            {
            	saveTblDataByDl();
            }
            else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode)
            {
            	Integer dlPid = ((CaiPingDaLeiNode)lastSelectedPathComponent).dlPid;
            	saveTblDataByXl(dlPid);
            }
            else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode)
            {
            	Integer xlPid = ((CaiPingXiaoLeiNode)lastSelectedPathComponent).xlPid;
            	saveTblDataByCp(xlPid);
            }
        }

    }

    /** 取消按钮动作 */
    private class CancelAction extends AbstractAction
    {

        public CancelAction()
        {
            super(getMessage("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Reloading from the database replaces data, so unsaved checkbox changes are
            // discarded.
            reflashTablePanel();
        }
    }
    
    
    /** 清空按钮动作 */
    private class ClearAction extends AbstractAction
    {

        public ClearAction()
        {
            super(getMessage("Clear"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Any answer other than YES_OPTION, including closing the dialog, cancels the
            // clear.
            int ret = JOptionPane.showConfirmDialog(owner,
                getMessage("DspCaiPingDlg.rmvTips"),
                getMessage("Warning"), JOptionPane.YES_NO_OPTION);
            if (ret != JOptionPane.YES_OPTION)
            {
                return;
            }
            btnSave.setEnabled(false);
            btnCancel.setEnabled(false);
            
            // The deletes run off the event thread; done reloads the table whatever the outcome.
            new SwingWorker<Void, Void>()
            {
            	
            	@Override
                protected Void doInBackground() throws Exception
                {
            		// An empty table means no IDs to delete; done still reloads.
            		if (data.isEmpty()) return null;
            		
            		// Same dispatch as reflashTablePanel. The clear helpers take no arguments and
            		// build their ID lists from data.
            		DefaultMutableTreeNode lastSelectedPathComponent = (DefaultMutableTreeNode)caiLeiTree.getLastSelectedPathComponent();
                    if (lastSelectedPathComponent == null) lastSelectedPathComponent = caiLeiTreeRootNode; 
                    if (lastSelectedPathComponent instanceof CaiLeiRootNode)
                    {
                    	clearTblDataByDl();
                    }
                    else if (lastSelectedPathComponent instanceof CaiPingDaLeiNode)
                    {
                    	clearTblDataByXl();
                    }
                    else if (lastSelectedPathComponent instanceof CaiPingXiaoLeiNode)
                    {
                    	clearTblDataByCp();
                    }     
            		return null;
                }
            	
				@Override
                protected void done()
                {
                    // The reload shows the state after the deletes. Rows below the top level then
                    // show their parent's value again, and top-level rows show 'BXS'.
                    reflashTablePanel();
                }

                
            }.execute();
            
        }
    }
    
    
    // 按大类清空显示方式
    private static String escapeQuotes(String text)
    {
        // Doubles single quotes so an ID can sit between quotes in an IN list; for example O'K
        // becomes O''K. null stays null.
        return text == null ? null : text.replace("'", "''");
    }
    
    /**
     * Builds a quoted, comma-separated list of the distinct IDs in column 0 of data; rows A, B, A
     * give 'A','B'. It then deletes every RC_CaiPinShowMode row whose DaLei points to one of those
     * CaiPingDaiLei IDs. With a search filter active, only the rows currently shown are affected.
     */
    private void clearTblDataByDl()
    {
    	String cpIDs = "";
    	Set<String> idSet = new HashSet<String>();
		for(Object[] v : data)
		{
			String cpID = escapeQuotes((String) v[0]);
			// Duplicate IDs are skipped, so each appears once in the IN list.
			if (idSet.contains(cpID)) {continue;}
			idSet.add(cpID);
			if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
			else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
		}
		
		String sql = "";
		// An empty list sends no statement, since an empty IN () would not be valid SQL.
		if (!cpIDs.equals(""))
		{
    		sql = "DELETE RC_CaiPinShowMode\n";
    		sql+= "FROM RC_CaiPinShowMode em\n";
    		sql+= "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
    		sql+= String.format("WHERE dl.CaiPingDaiLeiID IN (%s)",cpIDs);
    		// The reload after the worker shows what the database holds once this statement has
    		// run.
    		executeUpdateSql(sql);
		}
    }
    
    // 按小类清空显示方式
    private void clearTblDataByXl()
    {
    	String cpIDs = "";
    	Set<String> idSet = new HashSet<String>();
		for(Object[] v : data)
		{
			String cpID = escapeQuotes((String) v[0]);
			if (idSet.contains(cpID)) {continue;}
			idSet.add(cpID);
			if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
			else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
		}
		
		String sql = "";
		if (!cpIDs.equals(""))
		{
    		sql = "DELETE RC_CaiPinShowMode\n";
    		sql+= "FROM RC_CaiPinShowMode em\n";
    		sql+= "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
    		sql+= String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)",cpIDs);
    		
    		executeUpdateSql(sql);
		}
    }
    
    
    // 按菜品清空显示方式
    private void clearTblDataByCp()
    {
    	String cpIDs = "";
    	Set<String> idSet = new HashSet<String>();
		for(Object[] v : data)
		{
			String cpID = escapeQuotes((String) v[0]);  				// 菜品ID
			if (idSet.contains(cpID)) {continue;}
			idSet.add(cpID);
			if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
			else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
		}
		
		String sql = "";
		if (!cpIDs.equals(""))
		{
    		sql = "DELETE RC_CaiPinShowMode\n";
    		sql+= "FROM RC_CaiPinShowMode mp\n";
    		sql+= "INNER JOIN CaiPing cp ON cp.Pid = mp.CaiP\n";
    		sql+= String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
    		executeUpdateSql(sql);
		}
    }
    
    /** 刷新按钮动作 */
    private class ReflashAction extends AbstractAction
    {

        public ReflashAction()
        {
            super(getMessage("Reflash"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
             reflashTablePanel();
        }
    }
    
    
    
    // 按大类保存显示方式
    private void saveTblDataByDl()
    {
    	new SwingWorker<Void, Void>()
            {
    			@Override
                protected Void doInBackground() throws Exception
                {               		
                    String cpIDs = "";
                    Set<String> idSet = new HashSet<String>();
              	  	for(Object[] v : data)
              	  	{
	                    String cpID = escapeQuotes((String) v[0]);
	                    if (idSet.contains(cpID)) {continue;}
	                    idSet.add(cpID);
	                    if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
	                    else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
              	  	}
              	  
              	  	String sql = "";
              	  	// 1.删除原心数据
              	  	if (!cpIDs.equals(""))
              	  	{
	              		sql = "DELETE RC_CaiPinShowMode\n";
	              		sql+= "FROM RC_CaiPinShowMode em\n";
	              		sql+= "INNER JOIN CaiPingDaiLei dl ON dl.Pid = em.DaLei\n";
	              		sql+= String.format("WHERE dl.CaiPingDaiLeiID IN (%s)",cpIDs);
	              		executeUpdateSql(sql);
              	  	}
              	  
              	  	// 2.保存新数据
                	String strTmp = "";
                	// Rows are chained as SELECT ... UNION ALL SELECT ... so one INSERT carries
                	// many rows.
                	for (int row =0;row<data.size();row++)
                    {
      					Object[] v = data.get(row);
      					Integer dlPid = (Integer)v[3];
	                    
	                    String xianShi = (String) v[2];    					// 显示
	                    if (strTmp.equals("")) { 
	                    	strTmp = String.format("SELECT %d, '%s'\n",dlPid,xianShi);
	                    }else {
                    		strTmp = String.format("%s UNION ALL \n SELECT %d, '%s'\n",strTmp,dlPid,xianShi);
                    	}
	                    // row%50==0 flushes at rows 0, 50, 100 and so on. With 120 rows the
	                    // inserts carry 1, 50 and 50 rows, and the remaining 19 go out after the
	                    // loop.
	                    if (row%50==0 && !strTmp.equals(""))
	                    {
	                    	sql = "INSERT INTO RC_CaiPinShowMode\n";
	                    	sql+= String.format("(DaLei, XianShi)  \n %s",strTmp);
	                    	// A failed insert throws, so the worker ends with an exception for
	                    	// done to report.
	                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
	                    	strTmp ="";
	                    }
                    }
                	// Sends whatever rows remain after the last multiple of 50.
                	if (!strTmp.equals(""))
                	{
                		sql = "INSERT INTO RC_CaiPinShowMode\n";
                    	sql+= String.format("(DaLei, XianShi)  \n %s",strTmp);
                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
                	}
                	
                    return null;
                }
    			
    			@Override
                protected void done()
                {
                    // A failed write says the save failed; the table then shows the stored state.
                    showWorkerFailure(this, getMessage("BaoCunShiBai"));
                    reflashTablePanel();
                }
            }.execute(); 
    }
    
    
    // 按小类保存显示方式
    private void saveTblDataByXl(Integer dlPid)
    {
    	new SwingWorker<Void, Void>()
            {
    			@Override
                protected Void doInBackground() throws Exception
                {               		
                    String cpIDs = "";
                    Set<String> idSet = new HashSet<String>();
              	  	for(Object[] v : data)
              	  	{
	                    String cpID = escapeQuotes((String) v[0]);
	                    if (idSet.contains(cpID)) {continue;}
	                    idSet.add(cpID);
	                    if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
	                    else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
              	  	}
              	  
              	  	String sql = "";
              	  	// 1.删除原心数据
              	  	if (!cpIDs.equals(""))
              	  	{
	              		sql = "DELETE RC_CaiPinShowMode\n";
	              		sql+= "FROM RC_CaiPinShowMode em\n";
	              		sql+= "INNER JOIN CaiPingXiaoLei xl ON xl.Pid = em.XiaoLei\n";
	              		sql+= String.format("WHERE xl.CaiPingXiaoLeiID IN (%s)",cpIDs);
	              		executeUpdateSql(sql);
              	  	}
              	  
              	  	// 2.保存新数据
                	String strTmp = "";
                	for (int row =0;row<data.size();row++)
                    {
      					Object[] v = data.get(row);
      					Integer xlPid = (Integer)v[3];
	                    
	                    String xianShi = (String) v[2];    					// 显示
	                    if (strTmp.equals("")) { 
	                    	strTmp = String.format("SELECT %d, '%s'\n",xlPid,xianShi);
	                    }else {
                    		strTmp = String.format("%s UNION ALL \n SELECT %d, '%s'\n",strTmp,xlPid,xianShi);
                    	}
	                    // Same batching as saveTblDataByDl: the first insert holds row 0, later
	                    // ones hold 50 rows each.
	                    if (row%50==0 && !strTmp.equals(""))
	                    {
	                    	sql = "INSERT INTO RC_CaiPinShowMode\n";
	                    	sql+= String.format("(XiaoLei, XianShi)  \n %s",strTmp);
	                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
	                    	strTmp ="";
	                    }
                    }
                	if (!strTmp.equals(""))
                	{
                		sql = "INSERT INTO RC_CaiPinShowMode\n";
                    	sql+= String.format("(XiaoLei, XianShi)  \n %s",strTmp);
                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
                	}
                	
                    return null;
                }
    			
    			@Override
                protected void done()
                {
                    // A failed write says the save failed; the table then shows the stored state.
                    showWorkerFailure(this, getMessage("BaoCunShiBai"));
                    reflashTablePanel();
                }
            }.execute(); 
    }
    
    // 按菜品保存显示方式
    private void saveTblDataByCp(Integer xlPid)
    {
    	new SwingWorker<Void, Void>()
            {
    			@Override
                protected Void doInBackground() throws Exception
                {               		
                    String cpIDs = "";
                    Set<String> idSet = new HashSet<String>();
              	  	for(Object[] v : data)
              	  	{
	                    String cpID = escapeQuotes((String) v[0]);  				// 菜品ID
	                    if (idSet.contains(cpID)) {continue;}
	                    idSet.add(cpID);
	                    if (cpIDs.equals("")) {cpIDs = String.format("'%s'", cpID);}
	                    else { cpIDs = String.format("%s,'%s'", cpIDs, cpID);}
              	  	}
              	  
              	  	String sql = "";
              	  	// 1.删除原心数据
              	  	if (!cpIDs.equals(""))
              	  	{
	              		sql = "DELETE RC_CaiPinShowMode\n";
	              		sql+= "FROM RC_CaiPinShowMode em\n";
	              		sql+= "INNER JOIN CaiPing cp ON cp.Pid = em.CaiP\n";
	              		sql+= String.format("WHERE cp.CaiPingID IN (%s)",cpIDs);
	              		executeUpdateSql(sql);
              	  	}
              	  
              	  	// 2.保存新数据
                	String strTmp = "";
                	for (int row =0;row<data.size();row++)
                    {
      					Object[] v = data.get(row);
      					Integer caiPid = (Integer)v[3];
	                    
	                    String xianShi = (String) v[2];    					// 显示
	                    if (strTmp.equals("")) { 
	                    	strTmp = String.format("SELECT %d, '%s'\n",caiPid,xianShi);
	                    }else {
                    		strTmp = String.format("%s UNION ALL \n SELECT %d, '%s'\n",strTmp,caiPid,xianShi);
                    	}
	                    // Same batching as the other save methods: one row first, then blocks of
	                    // 50.
	                    if (row%50==0 && !strTmp.equals(""))
	                    {
	                    	sql = "INSERT INTO RC_CaiPinShowMode\n";
	                    	sql+= String.format("(CaiP, XianShi)  \n %s",strTmp);
	                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
	                    	strTmp ="";
	                    }
                    }
                	if (!strTmp.equals(""))
                	{
                		sql = "INSERT INTO RC_CaiPinShowMode\n";
                    	sql+= String.format("(CaiP, XianShi)  \n %s",strTmp);
                    	if (!executeUpdateSql(sql)) throw new RuntimeException(getMessage("BaoCunShiBai"));
                	}
                	
                    return null;
                }
    			
    			@Override
                protected void done()
                {
                    // A failed write says the save failed; the table then shows the stored state.
                    showWorkerFailure(this, getMessage("BaoCunShiBai"));
                    reflashTablePanel();
                }
            }.execute(); 
    }
    
    
    /**
     * Adapts the shared data and colNames lists and holds no rows of its own, so replacing data
     * changes what it reports.
     */
    private class TableModel extends AbstractTableModel
    {

        @Override
        public int getColumnCount()
        {
            return colNames.size();
        }

        
        /**
         * Boolean for column 2 makes JTable draw and edit that column as a checkbox.
         */
        public Class<?> getColumnClass(int col)
        {
            switch(col)
            {
            	case 0 : return String.class;
            	case 1 : return String.class;
            	case 2 : return Boolean.class;
            	default: return String.class;
            }
        }

        @Override
        public String getColumnName(int col)
        {
            return colNames.get(col);
        }

        @Override
        public int getRowCount()
        {
            return data.size();
        }

        @Override
        public Object getValueAt(int row, int col)
        {
        	Object[] v = data.get(row);
            switch (col)
            {
                case 0:
                    return v[col];
                case 1:
                    return v[col];
                case 2:
                    // Only the exact string XS reads as ticked; BXS, BCY or null all show as
                    // unticked.
                    return "XS".equals(v[col]);
                default:
                    return v[col];
                    
            }
            
        }
        
        @Override
        public boolean isCellEditable(int row, int col)
        {
        	// Only column 2 is editable, because colNames always holds three entries.
        	if (col>1) return true;
        	return false;
           
        }

        @Override
        public void setValueAt(Object value, int row, int col)
        {
        	// A null value is ignored and does not enter edit mode.
        	if (value == null) return;
        	Object[] v = data.get(row);
        	 switch (col)
             {
                  case 0:
                	  data.get(row)[col] = value; 
                  case 1:
                	  data.get(row)[col] = value; 
                  case 2:
                	  // Ticking writes XS and unticking writes BXS into the row in data, and Save
                	  // later sends that string.
                	  if ((Boolean)value) {
                		  v[col] = "XS";
                	  }else {
                		  v[col] = "BXS";
                	  }
                	  break;
                  default:
                	  data.get(row)[col] = value;
             }
        	 // Any accepted edit switches to edit mode until Save or Cancel reloads the table.
        	 setBtnStatus(true);
        }
        
    }
    
    /**
     * Root node, labelled with a message text. reflashTablePanel and the actions treat any
     * instance of this class as the top level.
     */
    private class CaiLeiRootNode extends TriStateTreeNode
    {
        
        CaiLeiRootNode()
        {
            super(getMessage("FoodJiFenRule.caiLei"));
        }
    }
    
    /**
     * First-level node that carries the CaiPingDaiLei PID used to query and save its child rows.
     */
    private class CaiPingDaLeiNode extends TriStateTreeNode
    {
    	Integer dlPid; 
        CaiPingDaLeiNode(String name, Integer pid)
        {
            super(name);
            dlPid = pid;
        }
    }
    
    /**
     * Second-level node that carries the CaiPingXiaoLei PID used to query and save its CaiPing
     * rows.
     */
    private class CaiPingXiaoLeiNode extends TriStateTreeNode
    {
    	Integer xlPid; 
        CaiPingXiaoLeiNode(String name, Integer pid)
        {
            super(name);
            xlPid = pid;
        }
    }

	
    
    /**
     * Header texts for the current table. Its size sets the model's column count, which is three
     * after each query.
     */
    private List<String> colNames = new Vector<String>();
    /**
     * Rows of the current table, in the column order of the query. Each finished query replaces it
     * whole, setValueAt edits it in place, and the Save and Clear workers read it.
     */
    private List<Object[]> data = new Vector<Object[]>();
    private List<Object[]> memberTypeNames = new Vector<Object[]>();
    /**
     * Raised by each table query on the event thread; a worker whose captured value no longer
     * matches skips its result. For example, two quick keystrokes start queries 4 and 5; if 4
     * finishes last, it sees 4 != 5 and is dropped.
     */
    private int tableQueryGen = 0;
    
    /**
     * Runs caiPinXianShiType_CX off the event thread. On true it opens ImpCaiPinXianShiFangAnDlg
     * with the fetched xsfaArr and xsmxs; on false it shows a message.
     */
    private class ImportAction extends AbstractAction
    {
        public ImportAction()
        {
            super(getMessage("Import"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            new SwingWorker<Boolean, Void>()
            {
                @Override
                protected Boolean doInBackground() throws Exception
                {
                	// 获取门店菜品显示
                	return caiPinXianShiType_CX();
                }

                @Override
                protected void done()
                {
					Boolean flg = false;
					// An exception from the worker is logged and counts as failure.
					try { flg = get(); } catch (Exception ex) { logger.error(StackTraceToString.getExceptionTrace(ex)); }
					if (flg){	// 成功
						ImpCaiPinXianShiFangAnDlg dlg = null;
						// The dialog receives the same services this item uses, plus the two JSON
						// values fetched by the request.
						dlg = new ImpCaiPinXianShiFangAnDlg(owner);
						dlg.setiDCardManager(getIDCardManager());
						dlg.setMessageSource(getMessageSource());
						dlg.setSessionFactory(getSessionFactory());
						dlg.setXsfaArr(xsfaArr);
						dlg.setXsmxs(xsmxs);
						dlg.init();
						dlg.requestFocus();
						dlg.setVisible(true);
						// The table reloads once setVisible returns.
						reflashTablePanel();
					}else {
						String resultTips = getMessage("QiYeXinXi.WebConnFailTips");
		
		                JOptionPane.showMessageDialog(owner,
		                    resultTips);
					}
                    
                }
            }.execute();
        }
    }
    
    /**
     * Posts a JSON body with Cmd CPXSFACX and the shop ID through CardHttpClient and returns the
     * outcome. A non-200 status, Code "0" or any exception gives false; a missing Code key also
     * counts, since org.json getString throws. Code "1" stores Bills.XSFAs in xsfaArr and
     * Bills.XSMXs in xsmxs and gives true. No entity or any other Code also gives true, leaving
     * both fields as they were.
     */
    private Boolean caiPinXianShiType_CX()
    {
    	try
        {
    		// The shop ID comes from the in-memory settings, with an empty string when none is
    		// set.
    		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    		CardHttpClient client = new CardHttpClient();
    		JSONObject json = new JSONObject();
    		json.put("Cmd", "CPXSFACX");
            json.put("ShopID", shopID);
            
    		String entityBody = json.toString();
    		String rpCode = "";
    		JSONObject resposeJson = null;
    		
            HttpResponse response = client.makeRequest(entityBody);
            
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() != HttpStatus.SC_OK)
            {
                return false;
            }
            
            HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null)
            {
                // BufferedHttpEntity reads the whole body into memory before it is turned into
                // text.
                final BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
                String responseBody = EntityUtils.toString(entity);
                resposeJson = new JSONObject(responseBody);
                rpCode = resposeJson.getString("Code");
                if (resposeJson != null)
                {
                    if ("1".equals(rpCode))
                    {
                    	JSONObject bills =  resposeJson.getJSONObject("Bills");
                    	xsfaArr = bills.getJSONArray("XSFAs");
                    	xsmxs = bills.getJSONObject("XSMXs");
                        return true;
                    }
                    else if ("0".equals(rpCode))	// 失败
                    {  
                        return false;
                    }
                }
            }
            
            return true;
        }
        catch (Exception e)
        {
        	logger.error(StackTraceToString.getExceptionTrace(e));
        }
        return false;
    }
    
	/**
	 * Written by a successful import request on the worker thread and read in done on the event
	 * thread. Otherwise they keep their last successful values.
	 */
	private JSONArray xsfaArr = null;
	private JSONObject xsmxs =null;
	
	/**
	 * Created in createBtnPanel; setBtnStatus and the actions use them without null checks.
	 */
	private JButton btnSave;
	private JButton btnCancel;
	private JButton btnClean;
	private JButton btnReflash;
	private JButton btnImport;
}
