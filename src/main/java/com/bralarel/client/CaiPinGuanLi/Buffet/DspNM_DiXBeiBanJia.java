/*
 * Shows NM_DiXBeiBanJia rows in a single-selection table, with a tri-state tree beside it listing
 * every CaiPing row grouped by CaiPingDaiLei and CaiPingXiaoLei names. A food is checked when
 * NM_DiXBeiBanJiaAndFood links it to the selected row. Selecting a row, refreshing the table,
 * saving or cancelling all call refreshLeftTreePane, which queries in a SwingWorker and rebuilds
 * the tree and foodNodes in done(); loadSeq makes only the latest load apply. Any check change
 * enables Save and Cancel. Save rewrites the links for the selected row from foodNodes, and Cancel
 * just reloads.
 */
package com.bralarel.client.CaiPinGuanLi.Buffet;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.beans.NM_DiXBeiBanJia;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspNM_DiXBeiBanJia extends DspBeanBaseDlg implements TriStateListener
{
	private JButton btnSaveUnit;
	private JButton btnCancelUnit;
	private JTree tree;	
	private TriStateTreeNode treeRootNode;
	private TriStateTreeHandler handler;
	/**
	 * Raised once per load; a finished load is applied only if its captured value still equals
	 * this.
	 */
	private int loadSeq = 0;

	@Override
	public String getQXKey()
	{
		return "caiPingGianLi";
	}

	@Override
	public void stateChanged(TriStateEvent e) 
	{
		// Fired by food nodes on any check change, so the tree now differs from the database and
		// saving or cancelling becomes possible.
		setComponentStatus(true);
	}

	@Override
	protected JPanel createTablePanel()
	{
		JPanel superPanel = super.createTablePanel();
		JPanel panel = new JPanel(new BorderLayout());
		// The inherited table sits on the left and the food tree fills the rest.
		panel.add(superPanel, BorderLayout.WEST);
		panel.add(crtFoodPanel(), BorderLayout.CENTER);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events so one selection change starts one load, not several.
				if(e.getValueIsAdjusting() == true) return;
				
				refreshLeftTreePane();
			}
		});
		// getCurTypePid reads a single selected row, so only one may be selected.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return panel;		
	}

	@Override
	public void reflashTablePanel() 
	{
		super.reflashTablePanel();
		refreshLeftTreePane();
	}

	private JPanel crtFoodPanel()
	{
		btnSaveUnit = new JButton(new SaveUnit());
		btnCancelUnit = new JButton(new CancelUnit());		
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.add(btnSaveUnit);pb.add(btnCancelUnit);
    	pb.addHorizontalGlue();

		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(btnPanel);
		
		treeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));
		tree = new JTree(treeRootNode);
		handler = new TriStateTreeHandler(tree);
		tree.setShowsRootHandles(true);	
		tree.setCellRenderer(new InnerTriStateTreeCellRenderer());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(btnPanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * Returns the selected row's PID, or -1 when no row is selected; SaveUnit treats -1 as nothing
	 * to save.
	 */
	private Integer getCurTypePid()
	{
		int idx = table.getSelectedRow();
		if(idx == -1)
			return -1;

		NM_DiXBeiBanJia ws = (NM_DiXBeiBanJia)tableModel.getBeanInstance(idx);
		return ws.getPID();
	}

	private void refreshLeftTreePane()
	{
		final Integer bfPid = getCurTypePid();
		// Captured before the worker starts so done() can tell whether a newer load has begun
		// since.
		final int seq = ++loadSeq;

		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					String sql = "";
					sql += "SELECT dl.CaiPingDaiLeiName\n";
					sql += "       ,xl.CaiPingXiaoLeiName\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "       ,cp.PID cpPid\n";
					sql += "       ,bf.PID bfPid\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// Both LEFT JOINs keep every food; bf.PID is non-null only when a link row for
					// this bfPid exists, and that becomes the check state.
					sql += String.format("LEFT JOIN NM_DiXBeiBanJiaAndFood bAndF ON bAndF.Food = cp.PID AND bAndF.Buffet = %d\n", bfPid);
					sql += String.format("LEFT JOIN NM_DiXBeiBanJia bf ON bAndF.Buffet = bf.PID AND bf.PID = %d\n", bfPid);
					// LinkedHashMaps keep first-seen order, so with foods 1 (A/x), 2 (B/y), 3
					// (A/z) the tree shows A{x,z} then B{y}.
					sql += "ORDER BY cp.CaiPingID ASC\n";
					
					@SuppressWarnings("unchecked")
					List<Object[]> lstTmp = (List<Object[]>)executeSqlRetList(sql);
					for(Object[] v : lstTmp)
					{
						String dlName = (String)v[0];
						String xlName = (String)v[1];
						String cpName = (String)v[2];
						Integer cpPid = (Integer)v[3];
						Byte autoShowMulUnit = 0;
						if(v[4] != null)
							autoShowMulUnit = 1;

						Map<String, List<Object[]>> xlInfo = data.get(dlName);
						if(xlInfo == null)
						{
							xlInfo =  new LinkedHashMap<String, List<Object[]>>();
							data.put(dlName, xlInfo);
						}
						
						List<Object[]> cpInfo = xlInfo.get(xlName);
						if(cpInfo == null)
						{
							cpInfo = new Vector<Object[]>();
							xlInfo.put(xlName, cpInfo);
						}

						// Layout {name, pid, flag}: FoodNode reads indexes 0 and 1, and done()
						// reads index 2 as the initial check state.
						cpInfo.add(new Object[]{cpName, cpPid, autoShowMulUnit});						
					}
				}
				catch(Exception e) 
				{
					// On failure, no rows are kept and done() reports the error.
					data.clear();
					loadError = String.valueOf(e);
					logger.error(StackTraceToString.getExceptionTrace(e));	
				}

				return null;
			}
			
			@Override
			protected void done()
			{
				// A newer load has started since this one, so its result is dropped.
				if(seq != loadSeq) return;

				// foodNodes is cleared with the tree so Save only ever sees the leaves currently
				// shown.
				treeRootNode.removeAllChildren();
				foodNodes.clear();
				
				for(String dlName : data.keySet())
				{
					TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
					treeRootNode.add(dlNode);					
					
					Map<String, List<Object[]>> xlInfo = data.get(dlName);
					for(String xlName : xlInfo.keySet())
					{
						TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
						dlNode.add(xlNode);						
						
						List<Object[]> cpInfo = xlInfo.get(xlName);
						for(Object[] v : cpInfo)
						{
							FoodNode foodNode = new FoodNode(v);
							
							Byte auto = (Byte)v[2];
							if(auto == 1)
								foodNode.setState(TriState.SELECTED);
							else
								foodNode.setState(TriState.UNSELECTED);
							// The listener is added after the initial state is set, so building
							// the tree does not call stateChanged.
							foodNode.addTriStateListener(DspNM_DiXBeiBanJia.this);
							xlNode.add(foodNode);							
							foodNodes.add(foodNode);
						}									
					}	
				}
				
				// Redraws the tree after its nodes were replaced.
				tree.updateUI();
				
				// The tree now matches the database, so Save and Cancel start disabled.
				setComponentStatus(false);

				if(loadError != null)
					JOptionPane.showMessageDialog(owner, loadError);
			}
			
			// Owned by this worker: doInBackground fills them and done() reads them afterwards on
			// the event thread.
			Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String,List<Object[]>>>();
			String loadError = null;
		}.execute();
	}
	
	private void setComponentStatus(Boolean editing)
	{	
		btnSaveUnit.setEnabled(editing);
		btnCancelUnit.setEnabled(editing);
	}

	private class SaveUnit extends AbstractAction
	{
		public SaveUnit()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			Integer typePid = getCurTypePid();
			if(typePid == null || typePid == -1)
				return;

			String foodPids = "";
			int idx = 0;
			for(int i = 0; i < foodNodes.size(); ++i)
			{
				FoodNode node = foodNodes.get(i);
				// Any state other than UNSELECTED counts as chosen.
				if(node.getState() != TriState.UNSELECTED)
				{
					Integer foodPid = node.pid;
					idx++;
					// Builds a comma-separated list such as "5, 9, 12" for the IN clause.
					if(foodPids.equals(""))
						foodPids = foodPid.toString();
					else
						foodPids = String.format("%s, %d", foodPids, foodPid);

					// save intermediately every 200 selected foods
					if(idx % 200 == 0)
					{
						// Only the counter resets while foodPids keeps growing, so with 450 chosen
						// foods saves run at 200 and 400 and the final save writes all 450.
						idx = 0;
						saveWithPids(typePid, foodPids);
					}
				}			
			}
			// The final save also runs with an empty list, which just deletes every link of the
			// row.
			saveWithPids(typePid, foodPids);
			
			// Reloads so the tree reflects what was stored and the buttons are disabled again.
			refreshLeftTreePane();
			JOptionPane.showMessageDialog(owner, getMessage("SetShowAttrDlg.saveOk") );
		}
		
		/**
		 * Replaces all links of typePid: deletes them, then inserts one per listed PID that still
		 * exists in CaiPing.
		 */
		private void saveWithPids(Integer typePid, String foodPids)
		{
			if(typePid == null)
				return;

			String sql = "";
			sql += "DELETE FROM NM_DiXBeiBanJiaAndFood\n";
			sql += String.format("WHERE Buffet = %d", typePid);
			executeUpdateSql(sql);
			
			if(foodPids.equals(""))
				return;			
			
			sql = "INSERT INTO NM_DiXBeiBanJiaAndFood(Buffet,Food)\n";
			sql += String.format("SELECT %d, PID\n", typePid);
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE PID IN (%s)\n", foodPids);
			executeUpdateSql(sql);			
		}
	}
	
	private class CancelUnit extends AbstractAction
	{
		public CancelUnit()
		{
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			refreshLeftTreePane();
		}
	}
	
	/**
	 * Tree leaf that keeps its CaiPing PID so Save can write it back.
	 */
	private class FoodNode extends TriStateTreeNode
	{
		Integer pid;
		
		public FoodNode(Object[] foodInfo)
		{
			super((String)foodInfo[0]);
			pid = (Integer)foodInfo[1];
		}
	}
	/**
	 * Every food leaf of the current tree in query order; rebuilt in done() and read by SaveUnit.
	 */
	private List<FoodNode> foodNodes = new Vector<FoodNode>();
}
