/*
 * A modal Swing dialog that copies cooking-method records (CaiPingZuoFa) from one owner, chosen in
 * a left list, to another, chosen in a right list. The owner is a method category, top category,
 * sub-category or dish, depending on foodTypeFlag. reflash loads owner rows in the background
 * through dspCaiPingZuoFa and fills both lists with the same rows. The buttons call importZuoFa,
 * which dispatches on the same flag to one of four import methods. Each checks the selections,
 * asks for confirmation, may delete the target's records, and saves a copy of every source record.
 * init must run before reflash because it creates the lists, and setFoodTypeFlag and
 * setDspCaiPingZuoFa must be called first as well.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.CaiPingZuoFa;
import com.bralarel.framework.beans.ZuoFaLeiBie;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

public class ImportZuoFaDlg extends PopDlgBase {

	public ImportZuoFaDlg() 
    {
    }
	public ImportZuoFaDlg(Window owner) 
    {
		super(owner);
    }
   
	@Override
	public void init()
	{	
		// Components are added at columns 0, 1 and 2 of row 0, so the source list, the button
		// column and the destination list sit side by side.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 3, new Insets(0,0,0,0));
		gx.addComponent(createLeftPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 1, 0, 1, 1);
		gx.addComponent(createRightPanel(), 2, 0, 1, 1);
		gx.doLayout((JPanel) this.getContentPane());
		
		setTitle(getMessage("ImportZuoFaDlg.title"));
		setModal(true);
		setResizable(false);
		// The size is fixed at 400x400 because resizing is off; pack applies it, and a null
		// relative component centres the dialog on the screen.
		setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * 刷新源列表和目标列表，并选中目标名称
	 */
	public void reflash(final String destFootTypeName)
	{
		(new SwingWorker<Void, Void>()
		{
			// Holds {PID, name} rows filled on the worker thread; done reads them only after get()
			// has confirmed the query succeeded.
			List<Object[]> footTypeInfos;
			@Override
			protected Void doInBackground() throws Exception
			{
				String sql = "";
				// The flag selects which owner table fills both lists; any other value leaves sql
				// empty, and that empty string is still passed to executeSqlRetList.
				switch(foodTypeFlag)
				{
				// This branch has no ORDER BY, so the row order is whatever the database returns.
				case -1: //做法类别
					sql += "SELECT PID\n";
					sql += "       ,Name\n";
					sql += "FROM ZuoFaLeiBie\n";
					break;
				case 0: //菜品类别
					sql += "SELECT PID\n";
					sql += "       ,CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID ASC\n";
					break;
				case 1: //菜品小类
					sql += "SELECT xl.PID\n";
					sql += "       ,xl.CaiPingXiaoLeiName\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					// The inner join leaves out sub-categories whose DaiLei has no matching
					// top-category row.
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";
					break;
				case 2: //菜品
					sql += "SELECT cp.PID\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "ORDER BY cp.CaiPingID ASC\n";
					break;
				default:
					break;
				}
				// This runs off the event thread; a failure here surfaces later through get() in
				// done.
				footTypeInfos = dspCaiPingZuoFa.executeSqlRetList(sql);
				
				return null;
			}
			@SuppressWarnings({ "unchecked", "unchecked" })
			@Override
			protected void done()
			{
				// Both lists are cleared before the result is checked, so a failed load leaves
				// them empty rather than stale.
				srcs.clear();
				srcListModel.removeAllElements();
				dests.clear();
				destListModel.removeAllElements();
				
				try
				{
					get();
				}
				catch(Exception e)
				{
					// get() wraps worker failures, so the cause is shown when one exists and the
					// exception itself otherwise.
					JOptionPane.showMessageDialog(ImportZuoFaDlg.this, String.valueOf(e.getCause() != null ? e.getCause() : e));
					return;
				}
				
				// Ends as the index of the last row whose name equals destFootTypeName, or -1 if
				// none matches; destFootTypeName must not be null because equals is called on it.
				int destIdx = -1;
				for(int i = 0; i < footTypeInfos.size(); i ++)
				{
					Object[] v = footTypeInfos.get(i);
					// srcs and dests receive the same rows in the same order as their list models,
					// so a selected list index also indexes the backing row.
					srcs.add(v);
					dests.add(v);
					srcListModel.addElement(v[1]);
					destListModel.addElement(v[1]);
					
					if(destFootTypeName.equals(v[1]))
						destIdx = i;
				}
		    	// The source list always starts at the first row; the destination list is selected
		    	// only when the requested name was found.
		    	if(!srcs.isEmpty())
		    		srcList.setSelectedIndex(0);
		    	if(destIdx != -1)
		    	{
		    		destList.setSelectedIndex(destIdx);
		    		// Scrolls the preselected destination into view; without this, a match far
		    		// down the list could be selected but off screen.
		    		Rectangle rect = destList.getCellBounds(destIdx, destIdx);
		    		destList.scrollRectToVisible(rect);
		    	}
			}
		}).execute();
	}
	
	/**
	 * 左侧面板
	 * @return
	 */
	private JPanel createLeftPanel()
	{
		srcListModel = new DefaultListModel<Object>();
		srcList = new JList<Object>(srcListModel);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.src")));
		panel.add(new JScrollPane(srcList), BorderLayout.CENTER);
		return panel;
	}
	/**
	 * 中间面板
	 * @return
	 */
	private JPanel createCenterPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		// A single column with weighty 1.0 and fill BOTH lets the glue absorb the spare height
		// around the buttons.
		pb.setGridBagConstraints(new GridBagConstraints(0, //gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				1.0, // weighty
				GridBagConstraints.CENTER, // anchor
				GridBagConstraints.BOTH, // fill
				new Insets(5, 3, 5, 3), 0, 0));
		// Glue above and below keeps the three buttons centred vertically.
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new ImportAction()));
		pb.addLn(new JButton(new ImportAndClearAction()));
		JButton btnQuit = new JButton(new CancelAction());
		// Escape fires the quit button as well.
		addHotKeyForBtn(btnQuit, KeyEvent.VK_ESCAPE);
		pb.addLn(btnQuit);
		pb.addVerticalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * 右侧面板
	 * @return
	 */
	private JPanel createRightPanel()
	{
		destListModel = new DefaultListModel<Object>();
		destList = new JList<Object>(destListModel);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.dest")));
		panel.add(new JScrollPane(destList), BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * imported is reset here and set true only inside an import method after its checks and
	 * confirmation pass. A null argument would fail when it is unboxed.
	 */
	private void importZuoFa(Boolean clearBeforeImport)
	{
		imported = false;
		switch(foodTypeFlag)
		{
		case -1:
			importZuoFaTongYong(clearBeforeImport);
			break;
		case 0: //菜品类别
			importZuoFaDL(clearBeforeImport);
			break;
		case 1: //菜品小类
			importZuoFaXL(clearBeforeImport);
			break;
		case 2: //菜品
			importZuoFaCP(clearBeforeImport);
			break;
		default:
			break;
		}
		
		// A failed check or a declined confirmation leaves imported false, so the view is not
		// refreshed and no success message appears.
		if(!imported)
			return;
		
		// Reloads the owning view so that it shows the newly saved records.
		dspCaiPingZuoFa.reflash();
		
		JOptionPane.showMessageDialog(rootPane, getMessage("DspWL_FoodType.importSucc"));
	}
	
	/**
	 * 导入做法
	 */
	private void importZuoFaDL(Boolean clearBeforeImport)
	{
		//检查
		int srcIdx = srcList.getSelectedIndex();
		// Checks run in this order: a source is chosen, a destination is chosen, then the two
		// names differ. Each failure shows a message and stops before any database change.
		if(srcIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		
		// The cast assumes the PID column comes back as an Integer from the query in reflash.
		Integer srcPID = (Integer) srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		int dstIdx = destList.getSelectedIndex();
		if(dstIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		
		String dstName = (String)dests.get(dstIdx)[1];
		// Names are compared rather than PIDs, so two different rows that share a name are
		// rejected as the same target.
		if(dstName.equals(srcName))
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		//确认提示
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport)
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		Object[] options = { getMessage("YES"), getMessage("NO")};
		// Only option 0 (YES) proceeds. NO is the default, and closing the dialog returns -1,
		// which also aborts.
		if (0 != JOptionPane.showOptionDialog(this, 
				tips, getMessage("Warning"), 
				JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, 
				null, options, options[1]))
		{
			return;
		}
		
		//开始导入
		String sql = "";
		
		//清除目标类别中的所有做法
		if(clearBeforeImport)
		{
			// Deletes every record linked to a top category with the destination name. Single
			// quotes are doubled for the SQL literal, so O'Neil becomes O''Neil.
			sql = "DELETE zf\n";
			sql += "FROM CaiPingZuoFa zf\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON zf.CaiDaLei = dl.PID\n";
			sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'", dstName.replace("'", "''"));

	        SpringContextAdapter.getInstance().executeUpdateSql(sql);      
		}
		
		//导入
		String whereSql = String.format(" where CaiPingDaiLeiName = '%s'", dstName.replace("'", "''"));
		// Loads the destination entity by name so that each copy can be linked to it.
		CaiPingDaiLei dstDl = (CaiPingDaiLei)SpringContextAdapter.getInstance().loadBean("CaiPingDaiLei", whereSql);
		sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFa ORDER BY CaiPingZuoFaID ASC";
		// All existing IDs are loaded once from the whole table, not per category; the list then
		// grows as IDs are assigned, so copies made in one run never share an ID.
		List<String> existIDs = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		
		imported = true;
		// The source records are matched by PID, while the destination is matched by name.
		whereSql = String.format(" where CaiDaLei = %d", srcPID);
		List<CaiPingZuoFa> ZuoFas = (List<CaiPingZuoFa>)SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFa", whereSql);
		for(CaiPingZuoFa zfInSrc : ZuoFas)
		{
			CaiPingZuoFa zfNew = new CaiPingZuoFa();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// Only the CaiDaLei link is set on the copy; the source record's other owner links are
			// not copied.
			zfNew.setCaiDaLei(dstDl);
			
			// Picks the smallest unused three-digit ID. With 000, 001 and 003 taken, the first
			// copy gets 002 and the next gets 004. If all 1000 IDs are taken, the loop ends
			// without setting an ID.
			for(int i = 0; i <= 999; i ++)
			{
				String id = String.format("%03d", i);
				if(!existIDs.contains(id))
				{
					zfNew.setCaiPingZuoFaID(id);
					existIDs.add(id);
					break;
				}
			}
			zfNew.setCaiPingZuoFaName(zfInSrc.getCaiPingZuoFaName());
			zfNew.setCanYiDaZhe(zfInSrc.getCanYiDaZhe());
			zfNew.setChengBenJiaGe(zfInSrc.getChengBenJiaGe());
			zfNew.setJiaGe(zfInSrc.getJiaGe());
			zfNew.setPingYing(zfInSrc.getPingYing());
			zfNew.setShiFuoChenYuShuLiang(zfInSrc.getShiFuoChenYuShuLiang());
			zfNew.setShouQiFuWuWei(zfInSrc.getShouQiFuWuWei());
			
			// Each copy is saved on its own call after any delete has already run, so a later
			// failure does not undo the earlier statements.
			SpringContextAdapter.getInstance().saveOrUpdate(zfNew);
		}
	}
	
	/**
	 * 导入通用做法
	 */
	private void importZuoFaTongYong(Boolean clearBeforeImport)
	{
		//检查
		int srcIdx = srcList.getSelectedIndex();
		if(srcIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		
		Integer srcPID = (Integer) srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		int dstIdx = destList.getSelectedIndex();
		if(dstIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		
		String dstName = (String)dests.get(dstIdx)[1];
		if(dstName.equals(srcName))
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		//确认提示
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport)
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		Object[] options = { getMessage("YES"), getMessage("NO")};
		if (0 != JOptionPane.showOptionDialog(this, 
				tips, getMessage("Warning"), 
				JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, 
				null, options, options[1]))
		{
			return;
		}
		
		//开始导入
		String sql = "";
		
		//清除目标类别中的所有做法
		if(clearBeforeImport)
		{
			// Clears the records whose LeiBie points to the method category with the destination
			// name.
			sql = "DELETE CaiPingZuoFa\n";
			sql += "FROM CaiPingZuoFa zf\n";
			sql += "INNER JOIN ZuoFaLeiBie lb ON zf.LeiBie = lb.PID\n";
			sql += String.format("WHERE lb.Name = '%s'", dstName.replace("'", "''"));

	        SpringContextAdapter.getInstance().executeUpdateSql(sql);      
		}
		
		//导入
		String whereSql = String.format(" where Name = '%s'", dstName.replace("'", "''"));
		ZuoFaLeiBie dstDl = (ZuoFaLeiBie)SpringContextAdapter.getInstance().loadBean("ZuoFaLeiBie", whereSql);
		sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFa ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		
		imported = true;
		// Source records are those whose LeiBie equals the selected category PID.
		whereSql = String.format(" where LeiBie = %d", srcPID);
		List<CaiPingZuoFa> ZuoFas = (List<CaiPingZuoFa>)SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFa", whereSql);
		for(CaiPingZuoFa zfInSrc : ZuoFas)
		{
			CaiPingZuoFa zfNew = new CaiPingZuoFa();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// Only the LeiBie link is set on the copy.
			zfNew.setLeiBie(dstDl);
			
			for(int i = 0; i <= 999; i ++)
			{
				String id = String.format("%03d", i);
				if(!existIDs.contains(id))
				{
					zfNew.setCaiPingZuoFaID(id);
					existIDs.add(id);
					break;
				}
			}
			zfNew.setCaiPingZuoFaName(zfInSrc.getCaiPingZuoFaName());
			zfNew.setCanYiDaZhe(zfInSrc.getCanYiDaZhe());
			zfNew.setChengBenJiaGe(zfInSrc.getChengBenJiaGe());
			zfNew.setJiaGe(zfInSrc.getJiaGe());
			zfNew.setPingYing(zfInSrc.getPingYing());
			zfNew.setShiFuoChenYuShuLiang(zfInSrc.getShiFuoChenYuShuLiang());
			zfNew.setShouQiFuWuWei(zfInSrc.getShouQiFuWuWei());
			
			SpringContextAdapter.getInstance().saveOrUpdate(zfNew);
		}
	}
	
	/**
	 * 导入小类做法
	 */
	private void importZuoFaXL(Boolean clearBeforeImport)
	{
		//检查
		int srcIdx = srcList.getSelectedIndex();
		if(srcIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		
		Integer srcPID = (Integer) srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		int dstIdx = destList.getSelectedIndex();
		if(dstIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		
		String dstName = (String)dests.get(dstIdx)[1];
		if(dstName.equals(srcName))
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		//确认提示
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport)
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		Object[] options = { getMessage("YES"), getMessage("NO")};
		if (0 != JOptionPane.showOptionDialog(this, 
				tips, getMessage("Warning"), 
				JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, 
				null, options, options[1]))
		{
			return;
		}
		
		//开始导入
		String sql = "";
		
		//清除目标类别中的所有做法
		if(clearBeforeImport)
		{
			sql = "DELETE zf\n";
			sql += "FROM CaiPingZuoFa zf\n";
			// Clears the records whose CaiLei points to the sub-category with the destination
			// name.
			sql += "INNER JOIN CaiPingXiaoLei xl ON zf.CaiLei = xl.PID\n";
			sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'", dstName.replace("'", "''"));

	        SpringContextAdapter.getInstance().executeUpdateSql(sql);      
		}
		
		//导入
		String whereSql = String.format(" where CaiPingXiaoLeiName = '%s'", dstName.replace("'", "''"));
		CaiPingXiaoLei dstXl = (CaiPingXiaoLei)SpringContextAdapter.getInstance().loadBean("CaiPingXiaoLei", whereSql);
		sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFa ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		
		imported = true;
		// Source records are those whose CaiLei equals the selected sub-category PID.
		whereSql = String.format(" where CaiLei = %d", srcPID);
		List<CaiPingZuoFa> ZuoFas = (List<CaiPingZuoFa>)SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFa", whereSql);
		for(CaiPingZuoFa zfInSrc : ZuoFas)
		{
			CaiPingZuoFa zfNew = new CaiPingZuoFa();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// Only the CaiLei link is set on the copy.
			zfNew.setCaiLei(dstXl);
			
			for(int i = 0; i <= 999; i ++)
			{
				String id = String.format("%03d", i);
				if(!existIDs.contains(id))
				{
					zfNew.setCaiPingZuoFaID(id);
					existIDs.add(id);
					break;
				}
			}
			zfNew.setCaiPingZuoFaName(zfInSrc.getCaiPingZuoFaName());
			zfNew.setCanYiDaZhe(zfInSrc.getCanYiDaZhe());
			zfNew.setChengBenJiaGe(zfInSrc.getChengBenJiaGe());
			zfNew.setJiaGe(zfInSrc.getJiaGe());
			zfNew.setPingYing(zfInSrc.getPingYing());
			zfNew.setShiFuoChenYuShuLiang(zfInSrc.getShiFuoChenYuShuLiang());
			zfNew.setShouQiFuWuWei(zfInSrc.getShouQiFuWuWei());
			
			SpringContextAdapter.getInstance().saveOrUpdate(zfNew);
		}
	}
	
	/**
	 * 导入菜品做法
	 */
	private void importZuoFaCP(Boolean clearBeforeImport)
	{
		//检查
		int srcIdx = srcList.getSelectedIndex();
		if(srcIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		
		Integer srcPID = (Integer) srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		int dstIdx = destList.getSelectedIndex();
		if(dstIdx == -1)
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		
		String dstName = (String)dests.get(dstIdx)[1];
		if(dstName.equals(srcName))
		{
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		//确认提示
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport)
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		Object[] options = { getMessage("YES"), getMessage("NO")};
		if (0 != JOptionPane.showOptionDialog(this, 
				tips, getMessage("Warning"), 
				JOptionPane.YES_NO_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, 
				null, options, options[1]))
		{
			return;
		}
		
		//开始导入
		String sql = "";
		
		//清除目标类别中的所有做法
		if(clearBeforeImport)
		{
			sql = "DELETE zf\n";
			sql += "FROM CaiPingZuoFa zf\n";
			// Clears the records whose CaiP points to the dish with the destination name.
			sql += "INNER JOIN CaiPing cp ON zf.CaiP = cp.PID\n";
			sql += String.format("WHERE cp.CaiPingName = '%s'", dstName.replace("'", "''"));

	        SpringContextAdapter.getInstance().executeUpdateSql(sql);      
		}
		
		//导入
		String whereSql = String.format(" where CaiPingName = '%s'", dstName.replace("'", "''"));
		CaiPing caiP = (CaiPing)SpringContextAdapter.getInstance().loadBean("CaiPing", whereSql);
		sql = "SELECT CaiPingZuoFaID FROM CaiPingZuoFa ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		
		imported = true;
		// Source records are those whose CaiP equals the selected dish PID.
		whereSql = String.format(" where CaiP = %d", srcPID);
		List<CaiPingZuoFa> ZuoFas = (List<CaiPingZuoFa>)SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFa", whereSql);
		for(CaiPingZuoFa zfInSrc : ZuoFas)
		{
			CaiPingZuoFa zfNew = new CaiPingZuoFa();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// Only the CaiP link is set on the copy.
			zfNew.setCaiP(caiP);
			
			for(int i = 0; i <= 999; i ++)
			{
				String id = String.format("%03d", i);
				if(!existIDs.contains(id))
				{
					zfNew.setCaiPingZuoFaID(id);
					existIDs.add(id);
					break;
				}
			}
			zfNew.setCaiPingZuoFaName(zfInSrc.getCaiPingZuoFaName());
			zfNew.setCanYiDaZhe(zfInSrc.getCanYiDaZhe());
			zfNew.setChengBenJiaGe(zfInSrc.getChengBenJiaGe());
			zfNew.setJiaGe(zfInSrc.getJiaGe());
			zfNew.setPingYing(zfInSrc.getPingYing());
			zfNew.setShiFuoChenYuShuLiang(zfInSrc.getShiFuoChenYuShuLiang());
			zfNew.setShouQiFuWuWei(zfInSrc.getShouQiFuWuWei());
			
			SpringContextAdapter.getInstance().saveOrUpdate(zfNew);
		}
	}

	/**
	 * Copies records into the destination while keeping the ones it already has.
	 */
	private class ImportAction extends AbstractAction
	{
		public ImportAction()
		{
			super(getMessage("ImportZuoFaDlg.import"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			importZuoFa(false);
		}
	}
	/**
	 * Deletes the destination's existing records before copying, after a confirmation that names
	 * the destination first.
	 */
	private class ImportAndClearAction extends AbstractAction
	{
		public ImportAndClearAction()
		{
			super(getMessage("ImportZuoFaDlg.importAndClear"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			importZuoFa(true);
		}
	}
	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(getMessage("QUIT"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Hides the dialog and releases its window resources.
			setVisible(false);
			dispose();
		}
	}
	/**
	 * Must be set before reflash, which queries through it, and is called again after a successful
	 * import to refresh its view.
	 */
	public void setDspCaiPingZuoFa(DspCaiPingZuoFa dspCaiPingZuoFa)
	{
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
	}
	public DspCaiPingZuoFa getDspCaiPingZuoFa()
	{
		return this.dspCaiPingZuoFa;
	}
	
	/**
	 * Rows parallel to destListModel, used to map a selected index back to the row's name.
	 */
	private List<Object[]> dests = new Vector<Object[]>();
    private JList srcList;
    private DefaultListModel srcListModel;
    private JList destList;
    private DefaultListModel destListModel;
    /**
     * Rows parallel to srcListModel, used to map a selected index back to the row's PID and name.
     */
    private List<Object[]> srcs = new Vector<Object[]>();
    
    /**
     * Shared by reflash and importZuoFa, so it must not change between loading the lists and
     * importing.
     */
    private Integer foodTypeFlag = 0; //-1：做法分类；0：菜品大类；1：菜品小类；2：菜品
    private String parentName;
    private DspCaiPingZuoFa dspCaiPingZuoFa;
    /**
     * Set by an import method only once its checks and confirmation pass; importZuoFa reads it to
     * decide whether to refresh and report success.
     */
    private boolean imported;

	public void setFoodTypeFlag(Integer foodTypeFlag)
	{
		this.foodTypeFlag = foodTypeFlag;
	}
	public Integer getFoodTypeFlag()
	{
		return foodTypeFlag;
	}
	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}
	public String getParentName()
	{
		return parentName;
	}
    
}
