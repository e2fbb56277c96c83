/*
 * Shows and edits, as a grid, which Prn_Department each entry at the selected tree level is routed
 * to at each Prn_WorkStation. The mappings are stored as TaiQuCaiPin rows whose ZuoTaiQuY is null.
 * The node selected in the parent dialog's tree (CommonNode, DaLeiNode or XiaoLeiNode) picks both
 * the query a refresh runs and the scope a save rewrites, so reflashTablePanel and save dispatch
 * the same way. A refresh builds column names and row arrays on a SwingWorker and swaps them into
 * the shared colNames and data fields in done(); the inner TableModel reads those fields. A save
 * deletes the scope's rows, rebuilds them from data and colNames in one INSERT ... UNION ALL
 * SELECT statement, and then refreshes, so it depends on a completed refresh for the same node.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspTaiQuCaiPinDlg;
import com.bralarel.client.ComCompent.DspTaiQuCaiPinDlg.CommonNode;
import com.bralarel.client.ComCompent.DspTaiQuCaiPinDlg.DaLeiNode;
import com.bralarel.client.ComCompent.DspTaiQuCaiPinDlg.XiaoLeiNode;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoodAndStationPanel extends JPanel
{
	/**
	 * Every database call, the tree, message lookup, the department input component and the edit
	 * status all go through this dialog.
	 */
	private DspTaiQuCaiPinDlg parentDlg;

	// for display
	private CommonTable table;
	/**
	 * Reads the outer colNames and data fields directly, so a refresh takes effect only when those
	 * fields are replaced and a structure change is fired.
	 */
	private TableModel  tableModel;

	// layout
	public FoodAndStationPanel( DspTaiQuCaiPinDlg dlg )
	{
		super();
		this.parentDlg = dlg;

		this.setLayout(new BorderLayout());
		add(createTablePanel(),BorderLayout.CENTER);
	}

	// for main panel
	private JPanel createTablePanel()
	{
		// The model is created first because the CommonTable constructor takes it, and the
		// renderer override below closes over the table.
		tableModel = new TableModel();
		table = 
			new CommonTable(tableModel)
			{
				@Override
				public TableCellRenderer getCellRenderer(int row, int column)
				{
					// The cast assumes CommonTable hands back a DefaultTableCellRenderer. The
					// colour is set on every call because one renderer instance may serve several
					// columns. Without the else branch, the grey used for column 0 would stay on
					// the cells painted after it.
					DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) super.getCellRenderer(row, column);
					if( column == 0 )
					{
						renderer.setBackground(Color.LIGHT_GRAY);
					}
					else
					{
						renderer.setBackground(Color.white);
					}
					return renderer;
				}
			};
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table),BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	// reflash table
	public void reflashTablePanel()
	{
		// When nothing is selected, the node is null and fails every instanceof test. That case
		// and any other node type leave the table as it is.
		Object node = parentDlg.getTree().getLastSelectedPathComponent();
		if( node instanceof CommonNode )
		{
			reflashTblByRoot();
		}
		else if( node instanceof DaLeiNode )
		{
			reflashTblByDlNode((DaLeiNode)node);
		}
		else if( node instanceof XiaoLeiNode )
		{
			reflashTblByXlNode((XiaoLeiNode)node);
		}
	}

	// True when the worker is the latest refresh and finished without error. A newer refresh's
	// result replaces an older one; a failure is logged.
	private boolean isLatestRefresh( SwingWorker<Void,Void> worker, int seq )
	{
		// Each refresh takes the next refreshSeq value. For example, refresh A gets 1 and refresh
		// B gets 2; if A finishes after B, it sees 1 != 2 and its result is dropped, so an older
		// query never overwrites a newer one.
		if( seq != refreshSeq )
		{
			return false;
		}
		try
		{
			// This is called from done(), so the work has already finished and get() does not
			// wait. It rethrows any exception from doInBackground wrapped in an
			// ExecutionException, which is logged here so the old grid stays in place.
			worker.get();
		}
		catch( Exception e )
		{
			logger.error("refresh table failed", e);
			return false;
		}
		return true;
	}

	// reflash by root node
	private void reflashTblByRoot()
	{
		// The generation number is taken before execute() so the worker can later check whether it
		// is still the latest refresh.
		final int seq = ++refreshSeq;
		new SwingWorker<Void,Void>()
		{  
			// These lists are filled off the event thread and published only in done(), so the
			// model never sees a half-built list.
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();
			@Override     
			protected Void doInBackground()   throws Exception 
			{ 
				String sql = null;
				List<String> taiQuName = null;

				// get TaiQuName
				sql = "SELECT Name\n";
				sql += "FROM Prn_WorkStation\n";
				sql += "ORDER BY ID\n";
				taiQuName = executeSqlRetList(sql);
				// Column layout is: 0 = the row's own name, 1 = department with no workstation, 2
				// onward = one column per workstation in ID order. The save methods depend on
				// this, because colNames.get(i) must give the workstation name for i >= 2.
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cpdl"));// 菜品大类
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));// 部门 菜品不明
				colNamesTmp.addAll(taiQuName);

				// get TaiQu And CaiPing
				sql = "SELECT dl.CaiPingDaiLeiName dlName\n";
				sql += "       ,tq.Name tqName \n";
				sql += "       ,cpbm.[Name] cpName\n";
				sql += "FROM CaiPingDaiLei dl\n";
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiPingDaiL = dl.PID AND tqcp.ZuoTaiQuY IS NULL\n";
				sql += "LEFT JOIN Prn_WorkStation tq ON tqcp.WorkStation = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				sql += "ORDER BY dl.CaiPingDaiLeiID ASC\n";
				// Because of the LEFT JOINs, each CaiPingDaiLei row appears at least once. A
				// category with no TaiQuCaiPin row comes back with null tqName and cpName.
				List<Object[]> tqAndCp = executeSqlRetList(sql);
				List<String> dls = new Vector<String>();
				Map<String,String> map = new LinkedHashMap<String, String>();
				for( Object[] v : tqAndCp )
				{
					String dlName = (String)v[0];
					String tqName = (String)v[1];
					String cpbmName = (String)v[2];

					// dls keeps first-seen order, so rows follow the ORDER BY on CaiPingDaiLeiID.
					// A category with several mappings appears in dls only once.
					if( !dls.contains(dlName) )
					{
						dls.add(dlName);
					}

					String dlAndTq = String.format("dlAndTq_%s_%s", dlName, tqName);
					map.put(dlAndTq, cpbmName);
				}

				for( String dl : dls )
				{
					List<String> l = new Vector<String>();
					l.add(dl);
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					// A key with no entry yields null, which shows as an empty cell. Each row
					// array ends up with exactly colNamesTmp.size() elements.
					l.add(map.get(dlAndTq));
					for(int i = 2; i< colNamesTmp.size(); i++ )
					{
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}

					dataTmp.add(l.toArray());
				}

				return null;
			}
			@Override    
			protected void done() 
			{	
				if( !isLatestRefresh( this, seq ) )
				{
					return;
				}
				// Both fields are replaced before the structure change is fired, so getColumnCount
				// and getRowCount never mix old and new lists.
				colNames = colNamesTmp;
				data = dataTmp;
				tableModel.fireTableStructureChanged();
			} 
		}.execute();
	}

	// reflash by DL node
	private void reflashTblByDlNode(DaLeiNode dlNode)
	{   
		final int seq = ++refreshSeq;
		new SwingWorker<Void,Void>()
		{  
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();
			@Override     
			protected Void doInBackground()   throws Exception 
			{ 
				String sql = null;
				List<String> taiQuName = null;

				// get TaiQuName
				sql = "SELECT Name\n";
				sql += "FROM Prn_WorkStation\n";
				sql += "ORDER BY ID\n";
				taiQuName = executeSqlRetList(sql);
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cpxl"));// 菜品小类
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));// 部门 菜品不明
				colNamesTmp.addAll(taiQuName);

				// get TaiQu And CaiPing
				sql = "SELECT xl.CaiPingXiaoLeiName xlName\n";
				sql += "       ,tq.Name tqName \n";
				sql += "       ,cpbm.[Name] cpName\n";
				sql += "FROM CaiPingXiaoLei xl\n";
				// The INNER JOIN and WHERE clause restrict the rows to CaiPingXiaoLei entries
				// under the selected DaLeiNode's name. Column 0 therefore holds CaiPingXiaoLeiName
				// values, even though the local variables are still called dl.
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiPingXiaoL = xl.PID AND tqcp.ZuoTaiQuY IS NULL\n";
				sql += "LEFT JOIN Prn_WorkStation tq ON tqcp.WorkStation = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				// Quotes in the node name are doubled by escapeSqlStr so the name stays one string
				// literal.
				sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlNode.name));
				sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
				List<Object[]> tqAndCp = executeSqlRetList(sql);
				List<String> dls = new Vector<String>();
				Map<String,String> map = new LinkedHashMap<String, String>();
				for( Object[] v : tqAndCp )
				{
					String dlName = (String)v[0];
					String tqName = (String)v[1];
					String cpbmName = (String)v[2];

					if( !dls.contains(dlName) )
					{
						dls.add(dlName);
					}

					String dlAndTq = String.format("dlAndTq_%s_%s", dlName, tqName);
					map.put(dlAndTq, cpbmName);
				}

				for( String dl : dls )
				{
					List<String> l = new Vector<String>();
					l.add(dl);
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					l.add(map.get(dlAndTq));
					for(int i = 2; i< colNamesTmp.size(); i++ )
					{
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}

					dataTmp.add(l.toArray());
				}

				return null;
			}
			@Override    
			protected void done() 
			{	
				if( !isLatestRefresh( this, seq ) )
				{
					return;
				}
				colNames = colNamesTmp;
				data = dataTmp;
				tableModel.fireTableStructureChanged();
			} 
		}.execute();
	}

	// reflash by xl node
	private void reflashTblByXlNode(XiaoLeiNode xlNode)
	{   
		final int seq = ++refreshSeq;
		new SwingWorker<Void,Void>()
		{  
			List<String> colNamesTmp = new Vector<String>();
			List<Object[]> dataTmp = new Vector<Object[]>();
			@Override     
			protected Void doInBackground()   throws Exception 
			{ 
				String sql = null;
				List<String> taiQuName = null;

				// get TaiQuName
				sql = "SELECT Name\n";
				sql += "FROM Prn_WorkStation\n";
				sql += "ORDER BY ID\n";
				taiQuName = executeSqlRetList(sql);
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.cp"));// 菜品
				colNamesTmp.add(getMessage("DspTaiQuCaiPinDlg.bmcpbm"));// 部门 菜品不明
				colNamesTmp.addAll(taiQuName);

				// get TaiQu And CaiPing
				sql = "SELECT cp.CaiPingName cpName\n";
				sql += "       ,tq.Name tqName \n";
				sql += "       ,cpbm.[Name] cpbmName\n";
				sql += "FROM CaiPing cp\n";
				// Here the rows are CaiPing entries under the selected XiaoLeiNode, matched on the
				// node's name. The key building and row layout are the same as in the other two
				// refreshes.
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "LEFT JOIN TaiQuCaiPin tqcp ON tqcp.CaiP = cp.PID AND tqcp.ZuoTaiQuY IS NULL\n";
				sql += "LEFT JOIN Prn_WorkStation tq ON tqcp.WorkStation = tq.PID\n";
				sql += "LEFT JOIN Prn_Department cpbm ON tqcp.ChuPingBM = cpbm.PID\n";
				sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSqlStr(xlNode.name));
				sql += "ORDER BY cp.CaiPingID ASC\n";
				List<Object[]> tqAndCp = executeSqlRetList(sql);
				List<String> dls = new Vector<String>();
				Map<String,String> map = new LinkedHashMap<String, String>();
				for( Object[] v : tqAndCp )
				{
					String dlName = (String)v[0];
					String tqName = (String)v[1];
					String cpbmName = (String)v[2];

					if( !dls.contains(dlName) )
					{
						dls.add(dlName);
					}

					String dlAndTq = String.format("dlAndTq_%s_%s", dlName, tqName);
					map.put(dlAndTq, cpbmName);
				}

				for( String dl : dls )
				{
					List<String> l = new Vector<String>();
					l.add(dl);
					String dlAndTq = String.format("dlAndTq_%s_null", dl);
					l.add(map.get(dlAndTq));
					for(int i = 2; i< colNamesTmp.size(); i++ )
					{
						String tq = colNamesTmp.get(i);
						dlAndTq = String.format("dlAndTq_%s_%s", dl, tq);
						l.add(map.get(dlAndTq));
					}

					dataTmp.add(l.toArray());
				}

				return null;
			}
			@Override    
			protected void done() 
			{	
				if( !isLatestRefresh( this, seq ) )
				{
					return;
				}
				colNames = colNamesTmp;
				data = dataTmp;
				tableModel.fireTableStructureChanged();
			} 
		}.execute();
	}

	// save
	public void save()
	{
		// Acts on whatever data and colNames the last applied refresh left behind, edited in place
		// through TableModel.setValueAt.
		Object node = parentDlg.getTree().getLastSelectedPathComponent();
		if( node instanceof CommonNode )
		{
			saveByRoot();
		}
		else if( node instanceof DaLeiNode )
		{
			saveByDlNode((DaLeiNode)node);
		}
		else if( node instanceof XiaoLeiNode )
		{
			saveByXlNode((XiaoLeiNode)node);
		}
	}

	// save by root
	private void saveByRoot()
	{
		List<Object[]> nameAndPids = null;
		String sql = null;

		sql = "SELECT PID,CaiPingDaiLeiName FROM CaiPingDaiLei";
		nameAndPids = executeSqlRetList(sql);
		// Names map to PIDs. If two rows share a name, the last one read wins. A name with no
		// entry gives null, which %d later writes as the text null, so SQL stores NULL.
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			dlMap.put(name, pid);
		}

		sql = "SELECT PID,Name FROM Prn_WorkStation";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			tqMap.put(name, pid);
		}

		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			bmMap.put(name, pid);
		}

		//总部需要回传表示（先删除DataPIDForUpg）
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)){
			// The PIDs are read before the DELETE because the rows can no longer be selected once
			// it has run. Each PID is passed to insForUpgForDel only when isNeedToUpg accepts the
			// class name.
			sql = "SELECT tq.PID\n";
			sql += "FROM TaiQuCaiPin tq\n";
			sql += " WHERE CaiPingDaiL IS NOT NULL AND ZuoTaiQuY IS NULL";
			List<Integer> data = (List<Integer>)executeSqlRetList(sql);
			for( Integer pid : data ){
				String className = "TaiQuCaiPin";
				if( GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg",className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// This clears every category-level mapping with ZuoTaiQuY null, not only the changed
		// cells. The whole grid is then inserted again below.
		sql = "DELETE FROM TaiQuCaiPin WHERE CaiPingDaiL IS NOT NULL AND ZuoTaiQuY IS NULL";
		executeUpdateSql(sql);

		sql = "";
		// Each row v has the category name at v[0] and a department name in each later cell.
		for( Object[] v : data )
		{
			String dlName = (String)v[0];
			Integer dlPid = dlMap.get(dlName);
			for(int i = 1; i < v.length; i++ )
			{
				String bmName = (String)v[i];
				// Blank cells are skipped, so clearing a cell removes that mapping once it is
				// saved.
				if( bmName == null || bmName.equals("") )
					continue;

				Integer bmPid = bmMap.get(bmName);
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);
				// The header of column 1 is display text, not a workstation name, so its
				// workstation is forced to null. This matches the "_null" key that the refresh
				// read it from.
				if( i == 1 )
				{
					tqPid = null;
				}

				if( sql.equals("") )
				{
					// Example: category PID 3, no workstation and department PID 7 give "SELECT
					// 3,null,7". A second cell with workstation PID 5 appends "UNION ALL SELECT
					// 3,5,7". The final INSERT adds all rows in one statement.
					sql = String.format("SELECT %d,%d,%d\n", dlPid, tqPid, bmPid);
				}
				else
				{
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql, dlPid, tqPid, bmPid);
				}
			}

		}

		// An empty string means every cell was blank, so no INSERT is sent. The old rows stay
		// deleted.
		if( !sql.equals("") )
		{
			sql = String.format( "INSERT INTO TaiQuCaiPin (CaiPingDaiL, WorkStation, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			
			//总部需要回传表示（再加InsForUpg）
			if (GlobalFunctions.isZongBu(shopID)){
				// This selects every row with CaiPingDaiL set after the insert, without the
				// ZuoTaiQuY filter. Each PID is passed to insForUpg.
				sql = "SELECT tq.PID\n";
				sql += "FROM TaiQuCaiPin tq\n";
				sql += " WHERE CaiPingDaiL IS NOT NULL";
				List<Integer> data = (List<Integer>)executeSqlRetList(sql);
				for( Integer pid : data ){
					String className = "TaiQuCaiPin";
					if( GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg",className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
			}
		}

		// Reloading shows the stored state and runs fireTableStructureChanged again, which also
		// ends the edit status.
		reflashTablePanel();
	}

	// save by DL
	private void saveByDlNode(DaLeiNode dlNode)
	{
		List<Object[]> nameAndPids = null;
		String sql = null;

		// Inside this method dlMap maps CaiPingXiaoLei names to PIDs, limited to the selected
		// DaLeiNode. The saved rows' column 0 holds those names.
		sql = "SELECT xl.PID,xl.CaiPingXiaoLeiName\n";
		sql += "FROM CaiPingXiaoLei xl\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlNode.name));

		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			dlMap.put(name, pid);
		}

		sql = "SELECT PID,Name FROM Prn_WorkStation";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			tqMap.put(name, pid);
		}

		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			bmMap.put(name, pid);
		}

		//总部需要回传表示（先删除DataPIDForUpg）
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)){
			// The PIDs of the mappings about to be deleted are recorded first, as in saveByRoot.
			sql = "SELECT tqcp.PID\n";
			sql += "FROM TaiQuCaiPin tqcp\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID AND tqcp.ZuoTaiQuY IS NULL\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlNode.name));
			List<Integer> data = (List<Integer>)executeSqlRetList(sql);
			for( Integer pid : data ){
				String className = "TaiQuCaiPin";
				if( GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg",className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// Only TaiQuCaiPin rows whose CaiPingXiaoL belongs to the selected DaLei, and whose
		// ZuoTaiQuY is null, are removed. Mappings under other DaLei nodes are kept.
		sql = "DELETE TaiQuCaiPin\n";
		sql += "FROM TaiQuCaiPin tqcp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID\n";
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s' AND tqcp.ZuoTaiQuY IS NULL\n", escapeSqlStr(dlNode.name));

		executeUpdateSql(sql);

		sql = "";
		for( Object[] v : data )
		{
			String dlName = (String)v[0];
			Integer dlPid = dlMap.get(dlName);
			for(int i = 1; i < v.length; i++ )
			{
				String bmName = (String)v[i];
				if( bmName == null || bmName.equals("") )
					continue;

				Integer bmPid = bmMap.get(bmName);
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);

				if( sql.equals("") )
				{
					sql = String.format("SELECT %d,%d,%d\n", dlPid, tqPid, bmPid);
				}
				else
				{
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql, dlPid, tqPid, bmPid);
				}
			}

		}

		if( !sql.equals("") )
		{
			// New rows set CaiPingXiaoL; WorkStation and ChuPingBM come from the same cell walk as
			// in saveByRoot.
			sql = String.format( "INSERT INTO TaiQuCaiPin (CaiPingXiaoL, WorkStation, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			
			//总部需要回传表示（再加InsForUpg）
			if (GlobalFunctions.isZongBu(shopID)){
				sql = "SELECT tqcp.PID\n";
				sql += "FROM TaiQuCaiPin tqcp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON tqcp.CaiPingXiaoL = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSqlStr(dlNode.name));
				List<Integer> data = (List<Integer>)executeSqlRetList(sql);
				for( Integer pid : data ){
					String className = "TaiQuCaiPin";
					if( GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg",className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
			}
		}

		reflashTablePanel();
	}

	// save by xl
	private void saveByXlNode(XiaoLeiNode xlNode)
	{
		List<Object[]> nameAndPids = null;
		String sql = null;

		// dlMap here maps CaiPing names within the selected XiaoLeiNode to PIDs. If two items
		// share a name, the last PID read is used for both.
		sql = "SELECT cp.PID, cp.CaiPingName\n";
		sql += "FROM CaiPing cp\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSqlStr(xlNode.name));
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> dlMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			dlMap.put(name, pid);
		}

		sql = "SELECT PID,Name FROM Prn_WorkStation";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> tqMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			tqMap.put(name, pid);
		}

		sql = "SELECT PID,[Name] FROM Prn_Department";
		nameAndPids = executeSqlRetList(sql);
		Map<String, Integer> bmMap = new HashMap<String, Integer>();
		for( Object[] v : nameAndPids )
		{
			Integer pid = (Integer)v[0];
			String name = (String)v[1];
			bmMap.put(name, pid);
		}

		//总部需要回传表示（先删除DataPIDForUpg）
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)){
			sql = "SELECT tqcp.PID\n";
			sql += "FROM TaiQuCaiPin tqcp\n";
			sql += "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s' AND tqcp.ZuoTaiQuY IS NULL\n", escapeSqlStr(xlNode.name));
			List<Integer> data = (List<Integer>)executeSqlRetList(sql);
			for( Integer pid : data ){
				String className = "TaiQuCaiPin";
				if( GlobalFunctions.isNeedToUpg(className)){
					String classNameUpg = String.format("%sUpg",className);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}
			}
		}
		
		// This deletes the ZuoTaiQuY-null mappings of every CaiPing under the selected XiaoLei
		// before the grid is inserted again with CaiP set.
		sql = "DELETE TaiQuCaiPin\n";
		sql += "FROM TaiQuCaiPin tqcp\n";
		sql += "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s' AND tqcp.ZuoTaiQuY IS NULL\n", escapeSqlStr(xlNode.name));

		executeUpdateSql(sql);

		sql = "";
		for( Object[] v : data )
		{
			String dlName = (String)v[0];
			Integer dlPid = dlMap.get(dlName);
			for(int i = 1; i < v.length; i++ )
			{
				String bmName = (String)v[i];
				if( bmName == null || bmName.equals("") )
					continue;

				Integer bmPid = bmMap.get(bmName);
				String tqName = colNames.get(i);
				Integer tqPid = tqMap.get(tqName);

				if( sql.equals("") )
				{
					sql = String.format("SELECT %d,%d,%d\n", dlPid, tqPid, bmPid);
				}
				else
				{
					sql = String.format("%sUNION ALL SELECT %d,%d,%d\n", sql, dlPid, tqPid, bmPid);
				}
			}

		}

		if( !sql.equals("") )
		{
			sql = String.format( "INSERT INTO TaiQuCaiPin (CaiP, WorkStation, ChuPingBM)\n%s", sql);
			executeUpdateSql(sql);
			
			//总部需要回传表示（再加InsForUpg）
			if (GlobalFunctions.isZongBu(shopID)){
				sql = "SELECT tqcp.PID\n";
				sql += "FROM TaiQuCaiPin tqcp\n";
				sql += "INNER JOIN CaiPing cp ON tqcp.CaiP = cp.PID\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", escapeSqlStr(xlNode.name));
				List<Integer> data = (List<Integer>)executeSqlRetList(sql);
				for( Integer pid : data ){
					String className = "TaiQuCaiPin";
					if( GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg",className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				}
			}
		}

		reflashTablePanel();

	}

	// table model
	private class TableModel extends AbstractTableModel
	{
		@Override
		public int getColumnCount() 
		{
			// Every row array was built with one element per column name, so row and column counts
			// stay consistent after each refresh.
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int arg0) 
		{
			return String.class;
		}

		@Override
		public String getColumnName(int column) 
		{
			return colNames.get(column);
		}

		@Override
		public int getRowCount() 
		{
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) 
		{
			return data.get(row)[col];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
		{	
			// The edit is written straight into the row array that save reads. No change event is
			// fired.
			data.get(rowIndex)[columnIndex] = aValue;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			// Column 0 holds the row's name, which identifies the PID on save, so it cannot be
			// edited.
			if( columnIndex == 0 )
			{
				return false;
			}
			return true;
		}

		@Override
		public void fireTableStructureChanged()
		{	
			// JTable rebuilds its columns on a structure change by default. The hiding and editor
			// setup below must run after super, or the rebuild would discard them.
			super.fireTableStructureChanged();
			
			//如果显示模式适应小吃模式，那么只显示部门列和菜品列
			AppModel appMode = QJCSInMemManager.getInstance().getAppModel();
			if( appMode == AppModel.SNACK ){
				// Hiding is applied again after every refresh because each structure change
				// creates new columns.
				for( int i = 0; i < getColumnCount(); i ++ ){
					if( i > 1 ){
						table.hideCol(i);
					}
				}
			}

			table.setRowSelectionAllowed(false);
			// The combo box editor is built once, from the ChuPingBM attribute's input component,
			// and shared by every editable column. The cast assumes that component is a JComboBox.
			if( cellEditor == null )
			{
				ParaForInputBase paraChuPinBuMen  = 
					parentDlg.createParaForInput(			
							IWD.getInstance().getObjByName("TaiQuCaiPin").getAttrByName("ChuPingBM"));

				cellEditor = new DefaultCellEditor( (JComboBox)paraChuPinBuMen.getComponent() );
			}

			// Column 0 gets no department editor, since it is read-only.
			for( int i = 1; i < colNames.size(); i++ )
			{
				table.getColumnModel().getColumn(i).setCellEditor(cellEditor);
			}

			// After each reload, the parent dialog is told to leave edit mode.
			parentDlg.setStatusToEdit(false);
		}
	}

	public Boolean executeUpdateSql( String sql )
	{
		return parentDlg.executeUpdateSql( sql );
	}

	public List executeSqlRetList( String sql )
	{
		return parentDlg.executeSqlRetList( sql );
	}

	public Object executeSqlRetObj( String sql )
	{
		return parentDlg.executeSqlRetObj( sql );	
	}

	// doubles single quotes so the value can sit inside a SQL string literal
	private static String escapeSqlStr( String value )
	{
		// A null value stays null, so String.format puts the text null inside the quotes. Example:
		// O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	public String getMessage( String key )
	{
		return parentDlg.getMessage(key);
	}

	public void setStatusToEdit( Boolean bEdit )
	{
		// The tree and the table are enabled in opposite states. While editing, the selected node
		// cannot change, so save still matches the loaded grid.
		parentDlg.getTree().setEnabled(!bEdit);
		table.setEnabled(bEdit);
	}

	/**
	 * Replaced whole by each applied refresh. Index i >= 2 names the workstation of column i.
	 */
	private List<String> colNames = new Vector<String>();
	/**
	 * One Object[] per grid row, read by the model and by the save methods.
	 */
	private List<Object[]> data = new Vector<Object[]>();
	private DefaultCellEditor cellEditor;
	/**
	 * Incremented by each refresh before its worker starts. Only equality is compared, so
	 * wrap-around after overflow still works.
	 */
	private int refreshSeq;
	
	// about logger
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
