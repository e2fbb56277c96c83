/*
 * Edits food-type records in the inherited table and, for the selected type, which dishes (CaiPing
 * rows) are linked to it through WC_Food. The left list shows the dishes already linked; the right
 * list shows other dishes, narrowed by a big-class combo, a small-class combo or a search box. A
 * refresh runs as a chain of SwingWorkers: the big-class combo is reloaded, then the small-class
 * combo for it, then both dish lists. Each move button runs an INSERT or DELETE on WC_Food and
 * then re-queries the lists. Two import actions bulk-create food types from small classes and dish
 * links from matching names.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.WC_FoodType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WCFoodType  extends DspBeanBaseDlg{


	public WCFoodType() {
		super();
	}

	/**
	 * Sizes the owner dialog to the largest usable screen area.
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}

	/**
	 * The base panel returned by super is ignored; the inherited buttons and the two import
	 * buttons are laid out again in one row, with glue after them to push them to the left.
	 */
	@Override
	protected JPanel createBtnPanel() {
		super.createBtnPanel();
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,1,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3),0,0));
		// 创建按钮面板
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(new JButton(new ImportXl()));
		pb.add(new JButton(new ImportCp()));
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}


	
	/**
	 * Wraps the inherited table and puts the dish panel to its east. Each settled change of row
	 * selection re-queries the dish lists for the newly selected type.
	 */
	@Override
	protected JPanel createTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(super.createTablePanel(), BorderLayout.CENTER);
		panel.add(crtFoodPanel(), BorderLayout.EAST);
		
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Drag-selection and other adjusting events are skipped, so only one query runs
				// per final selection.
				if(e.getValueIsAdjusting()) {// 当大值发生变化的中间值不做处理
					return;
				}
				
				reflashCp();
			}
		});
		
		return panel;
	}


	/**
	 * After the base refresh, the big-class combo is reloaded, which in turn reloads the
	 * small-class combo and both dish lists.
	 */
	@Override
	public void reflash(){
		super.reflash();
		
		reflashDLPanel();// 刷新菜系大类面板等信息
	}
	
	// 转义单引号, 以便安全地拼接到SQL字符串中
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Loads all big-class names in ID order off the EDT. The combo is refilled in done(), which
	 * runs back on the EDT.
	 */
	private void reflashDLPanel(){
		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					sql += "SELECT CaiPingDaiLeiName\n";
					sql += "FROM CaiPingDaiLei\n";
					sql += "ORDER BY CaiPingDaiLeiID ASC\n";
					
					dlInfos = executeSqlRetList(sql);
				} catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On failure the combo is refilled with the blank entry only.
					dlInfos = new Vector<String>();	
				}

				return null;
			}
			
			@Override
			protected void done() {
				// removeAllItems, addItem and setSelectedItem all fire item events. This flag
				// makes the cbxDl listener ignore them, so the small-class query runs once,
				// explicitly, at the end instead of once per item.
				stopUpgXl = true;

				String curDl = (String)cbxDl.getSelectedItem();
				cbxDl.removeAllItems();
				
				// The blank first entry means "no big class", which the dish filter treats as not
				// set.
				cbxDl.addItem("");
				for(String dlName : dlInfos){
					cbxDl.addItem(dlName);
				}
				
				// Restores the previous choice when that name is still among the reloaded items,
				// so a refresh does not lose the user's filter.
				cbxDl.setSelectedItem(curDl);
				
				stopUpgXl = false;
				reflashXlPanel();
			}
			
			List<String> dlInfos;

		}.execute();
	}
	
	
	/**
	 * The selected big class is read here on the EDT, before the worker starts, because Swing
	 * components should not be read from the background thread.
	 */
	private void reflashXlPanel(){
		String curDl = (String)cbxDl.getSelectedItem();
		
		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					sql += "SELECT xl.CaiPingXiaoLeiName\n";
					sql += "FROM CaiPingXiaoLei xl\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					// A blank or null big class matches no small class by name, so the combo is
					// left with only the blank entry.
					sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", escapeSql(curDl));
					sql += "ORDER BY xl.CaiPingXiaoLeiID ASC\n";

				
					xlInfos = executeSqlRetList(sql);
				} catch(Exception e){
					logger.error(StackTraceToString.getExceptionTrace(e));
					xlInfos = new Vector<String>();	
				}

				return null;
			}
			
			@Override
			protected void done() {
				// Suppresses the cbxXl listener while items are replaced, so the dish lists are
				// reloaded once by the explicit call below.
				stopUpgCp = true; // 停止刷新菜品
				
				String curXl = (String)cbxXl.getSelectedItem();
				cbxXl.removeAllItems();
				
				cbxXl.addItem("");
				for(String dlName : xlInfos){
					cbxXl.addItem(dlName);
				}
				
				cbxXl.setSelectedItem(curXl);
				
				stopUpgCp = false; // 恢复
				reflashCp();// 刷新菜品
			}
			
			List<String> xlInfos;

		}.execute();
	}
	
	
	/**
	 * Builds both dish lists for the selected food type. All inputs are captured on the EDT first.
	 * Each call takes a new generation number, and only the newest query may publish its results.
	 * This matters because every keystroke in the search box starts a query, and those queries can
	 * finish out of order.
	 */
	private void reflashCp(){
		String curDl = (String)cbxDl.getSelectedItem();
		String curXl = (String)cbxXl.getSelectedItem();
		String cpTips = tfCp.getText();
		
		WC_FoodType ft = (WC_FoodType)getSelectedInstance();
		final int gen = ++cpQueryGen;
		
		new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				try{
					String sql = "";
					sql += "SELECT cp.PID cpPid\n";
					sql += "       ,f.PID fPid\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "FROM WC_Food f\n";
					sql += "INNER JOIN WC_FoodType ft ON f.FoodType = ft.PID\n";
					sql += "INNER JOIN CaiPing cp ON f.CaiP = cp.PID\n";
					// With no selected row the filter uses PID -1, so the left list normally comes
					// back empty.
					if(ft != null){
						sql += String.format("WHERE ft.PID = %d\n", ft.getPID());
					} else{
						sql += "WHERE ft.PID = -1\n";
					}
					
					sql += "ORDER BY f.ShowOrder DESC\n";
					sql += "         ,cp.CaiPingID ASC\n";
					
					// Each used row is [dish PID, WC_Food PID, dish name]. ToRightBtn relies on
					// index 1, and the left list shows index 2.
					usedFoods = executeSqlRetList(sql);
					
					// Linked dish PIDs are collected so the candidate list below leaves them out.
					Set<Integer> cpPids = new HashSet<Integer>();
					
					
					for(Object[] v : usedFoods){
						cpPids.add((Integer)v[0]);
					}
										
					sql =  "SELECT cp.PID\n";
					sql += "       ,cp.CaiPingName\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
					sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
					sql += "WHERE cp.PID IS NOT NULL\n";
					// The filters take precedence in this order: search text, then small class,
					// then big class. Text "ji" matches any dish whose name or PingYing contains
					// "ji", whatever the combos say. With all three blank, "PID IS NULL"
					// contradicts "PID IS NOT NULL", so the right list comes back empty.
					if(!FunctionItemBase.isNull(cpTips)){
						sql += String.format("      AND (cp.CaiPingName LIKE '%%%s%%' OR cp.PingYing LIKE '%%%s%%')\n", escapeSql(cpTips), escapeSql(cpTips));
					} else if(!FunctionItemBase.isNull(curXl)){
						sql += String.format("      AND xl.CaiPingXiaoLeiName = '%s'\n", escapeSql(curXl));
					} else if(!FunctionItemBase.isNull(curDl)){
						sql += String.format("      AND dl.CaiPingDaiLeiName = '%s'\n", escapeSql(curDl));
					} else{
						sql += "      AND cp.PID IS NULL\n";
					}			
					sql += "ORDER BY cp.CaiPingID ASC\n";
					
					// Each candidate row is [dish PID, dish name]. Index 0 is used to exclude
					// linked dishes and to insert, and index 1 is shown.
					List<Object[]> dateTmp = executeSqlRetList(sql);
					for(Object[] v : dateTmp){
						if(cpPids.contains(v[0])){
							continue;
						}
						
						unusedFoods.add(v);
					}
				} catch(Exception e){
					// On error the lists keep only the rows gathered before the failure.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}
			
			@Override
			protected void done() {
				// A newer call has already bumped cpQueryGen, so these results are stale and are
				// dropped.
				if(gen != cpQueryGen){
					return;
				}
				// The data lists are swapped in here on the EDT. The list models are filled in the
				// same order, so a list's selected index also indexes usedData or unuseData.
				usedData = usedFoods;
				unuseData = unusedFoods;
				
				usedModel.removeAllElements();
				for(Object[] v : usedData){
					usedModel.addElement(v[2]);
				}
				usedList.validate();
				usedList.updateUI();
				
				unusedModel.removeAllElements();
				for(Object[] v : unuseData){
					unusedModel.addElement(v[1]);
				}
				unusedList.validate();
				unusedList.updateUI();
			}
			
			List<Object[]> usedFoods =  new Vector<Object[]>();
			List<Object[]> unusedFoods =  new Vector<Object[]>();

		}.execute();
	}
	
	

	
	/**
	 * Places the linked list on the left, the move buttons in the middle and the candidate list on
	 * the right.
	 */
	private JPanel crtFoodPanel(){
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0,1,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(0, 0 , 0, 0),0,0));
		
		pb.add(crtUsedPanel());
		pb.add(crtSeleteBtnPanel());
		pb.add(crtUnusedPanel());
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
		
	}
	
	private JScrollPane crtUsedPanel(){
		// 菜品列表将显示左边
		usedModel = new DefaultListModel();
		usedList = new JList(usedModel);
		// Double-clicking a linked dish triggers the button that unlinks it.
		usedList.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
				if(e.getClickCount()>1){// 如果双击
					btnToRight.doClick();
				}
			}
		});
		
		JScrollPane panel = new JScrollPane(usedList);
		panel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspPrn_DepartmentDlg.staffList")));
		fixSize(panel, new Dimension(200, 0));
		
		return panel;
	}
	
	/**
	 * Puts a localized label to the west of the component, which is given a fixed height of 25
	 * pixels.
	 */
	private JPanel crtTmpPanel(String tips, JComponent c){
		fixSize(c, new Dimension(0, 25));
		JLabel cpdlLable = new JLabel(getMessage(tips));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(cpdlLable, BorderLayout.WEST);
		panel.add(c, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel crtUnusedPanel(){
		// 上面是两个下拉框和一个搜索框, 下面是JList
		cbxDl = new JComboBox();
		cbxXl = new JComboBox();
		tfCp = new JTextField();

		
		cbxDl.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of a selection change acts. Without this check, each
				// change would also fire a query for the DESELECTED event.
				if(e.getStateChange() == ItemEvent.DESELECTED){
					return;
				}
				
				// Set while reflashDLPanel repopulates this combo.
				if(stopUpgXl){
					return;
				}
				
				reflashXlPanel();
			}
			
		});
		

		
		cbxXl.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED){
					return;
				}
				
				// Set while reflashXlPanel repopulates this combo.
				if(stopUpgCp){
					return;
				}
				
				reflashCp();
			}
			
		});

		
		// Every insert, removal or attribute change in the search text re-queries the dish lists.
		// The generation check in reflashCp discards the results of earlier keystrokes.
		tfCp.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashCp();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashCp();				
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashCp();				
			}

			
		});
		
		// 未选菜品列表显示在右边
		unusedModel = new DefaultListModel();
		unusedList = new JList(unusedModel);
		// Double-clicking a candidate dish triggers the button that links it.
		unusedList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount()>1){// 如果双击
					btnToLeft.doClick();
				}
			}
		});
		

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,1,0,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3),0,0));
		
		pb.addLn(crtTmpPanel("DspCaiLeiDlg.cpdlCombox", cbxDl));
		pb.addLn(crtTmpPanel("DspCaiLeiDlg.cpxlCombox", cbxXl));
		pb.addLn(crtTmpPanel("DspWL_FoodPage.foodSerach", tfCp));
		
		// The weight changes from 1,0 to 1,1 so that only the candidate list grows vertically; the
		// three filter rows keep their height.
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 3),0,0));
		
		pb.addLn(new JScrollPane(unusedList));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspPrn_DepartmentDlg.seleteStaffList")));
		fixSize(panel, new Dimension(200, 0));
		
		pb.doLayout(panel);
		
		return panel;
	}
	
	private JPanel crtSeleteBtnPanel(){
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 0, 5, 0));
		pb.addVerticalGlue();
		
		
		// From top to bottom the buttons are: link all candidates, link selected, unlink selected,
		// unlink all.
		pb.addBlankLn();
		btnToLeft = new JButton(new ToLeftBtn());
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 32));
		
		JButton addAllBtn = new JButton(new AllToLeftBtn());
		addAllBtn.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(addAllBtn, new Dimension(32, 32));
		
		// 向右添加按钮即可
		btnToRight = new JButton(new ToRightBtn());
		fixSize(btnToRight, new Dimension(32, 32));
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		
		JButton delAllBtn = new JButton(new AllToRightBtn());
		fixSize(delAllBtn, new Dimension(32, 32));
		delAllBtn.setIcon(createImageIcon("common/allToRigth.gif"));
		
		
		pb.addBlankLn();
		pb.addLn(addAllBtn);
		pb.addLn(btnToLeft);
		pb.addLn(btnToRight);
		pb.addLn(delAllBtn);
		
		pb.addVerticalGlue();
		
		JPanel orderPanel = new JPanel();
		pb.doLayout(orderPanel);
		fixSize(orderPanel, new Dimension(40, 0));
		return orderPanel;
	}
	
	/**
	 * For every food type, links each dish whose small class has the same name as the type. The
	 * NOT IN subquery skips dishes that are already linked. Only the dish lists are re-queried
	 * afterwards.
	 */
	private class ImportCp extends AbstractAction{

		public ImportCp() {
			super(getMessage("DspWL_FoodType.importCaiPing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Option 0 is YES. NO, or closing the dialog (which returns -1), cancels the import.
			if(0 != JOptionPane.showOptionDialog(
					owner, 
					getMessage("DspWL_FoodType.importCapPingTips"),
					getMessage("Warning"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, null, 
					options, 
					options[0])){
				return;
			}
			
			
			String sql = "";
			sql += "INSERT INTO WC_Food(FoodType,CaiP)\n";
			sql += "SELECT ft.PID\n";
			sql += "       ,cp.PID\n";
			sql += "FROM WC_FoodSuperType fst\n";
			sql += "INNER JOIN WC_FoodType ft ON ft.FoodSuperType = fst.PID\n";
			sql += "INNER JOIN CaiPingXiaoLei xl ON ft.Name = xl.CaiPingXiaoLeiName\n";
			sql += "INNER JOIN CaiPing cp ON cp.XiaoLei = xl.PID\n";
			sql += "WHERE cp.PID NOT IN (SELECT CaiP\n";
			sql += "                     FROM WC_Food\n";
			sql += "                     WHERE FoodType = ft.PID)\n";
			
			executeUpdateSql(sql);
			
			reflashCp();
			
			JOptionPane.showMessageDialog(owner, 
					getMessage("DspWL_FoodSuperType.importSucc"));

		}
		
	}
	
	/**
	 * Creates one food type for each small class that has no same-named type under the super type
	 * whose Name equals the small class's big-class name. New IDs continue after the largest
	 * existing child ID of that super type. All rows are inserted with a single INSERT ... SELECT
	 * ... UNION ALL statement.
	 */
	private class ImportXl extends AbstractAction{

		public ImportXl() {
			super(getMessage("DspWL_FoodType.import"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			Object[] options = {getMessage("YES"), getMessage("NO")};
			if(0 != JOptionPane.showOptionDialog(
					owner, 
					getMessage("DspWL_FoodType.importTips"),
					getMessage("Warning"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, null, 
					options, 
					options[0])){
				return;
			}
			
			// Rows arrive ordered by super-type ID, and each row is [name, name2, name3,
			// super-type PID, hide, super-type ID].
			List<Object[]> names = getValues();
			
			Map<String, String> id2MaxSubIDMap = getID2MaxSubIDMap();
			
			String sql = "INSERT INTO WC_FoodType([Name], Name2, Name3, FoodSuperType, Hide, [ID])\n";
			
			String sqlSub = "";
			int index = 0;
			Integer pre = null;
			for(Object[] v : names){
				String name1 = (String)v[0];
				String name2 = (String)v[1];
				String name3 = (String)v[2];
				Integer foodSuperType = (Integer)v[3];
				Integer hide = (Integer)v[4];
				String parentID = (String)v[5];
		
				// The child counter restarts whenever the super-type PID differs from the previous
				// row's, and is then seeded from the existing maximum ID.
				if(pre == null || foodSuperType.compareTo(pre) != 0){ // 改变区域
					index = 0;
					pre = foodSuperType;
					
					if(id2MaxSubIDMap.containsKey(parentID)){
						String maxID = id2MaxSubIDMap.get(parentID);
						maxID = maxID.replaceFirst(parentID, "");
						
						// 参照0~9, A-Z的编码方式
						int max = 0;
						// The part of the existing max ID after the parent prefix is read as a
						// number when it parses. Otherwise the code of its first character is
						// used. For example, "7" seeds 7, so the next ID ends in "8". "B" seeds
						// 66, so the next index is 67, which getIdxWithStr renders as "C".
						try{
							max = Integer.valueOf(maxID);
						} catch(Exception ty){
							max = maxID.toCharArray()[0];
						}
						index += max;
					}
				}
				
				index++;
				String id = parentID + getIdxWithStr(index);
				// The first row starts the SELECT and later rows append UNION ALL, so the INSERT
				// receives one combined row set.
				if(sqlSub.equals("")){
					sqlSub = String.format("SELECT '%s', '%s', '%s', %d, %d, '%s'\n", escapeSql(name1), escapeSql(name2), escapeSql(name3), foodSuperType, hide, escapeSql(id));
				} else{
					sqlSub += String.format("UNION ALL SELECT '%s', '%s', '%s', %d, %d, '%s'\n", escapeSql(name1), escapeSql(name2), escapeSql(name3), foodSuperType, hide, escapeSql(id));
				}
			}
			
			// With no new small classes, no statement is run, but the success message is still
			// shown.
			if(!FunctionItemBase.isNull(sqlSub)){
				sql += sqlSub;
				executeUpdateSql(sql);			
			}
			
			JOptionPane.showMessageDialog(owner, 
					getMessage("DspWL_FoodSuperType.importSucc"));
			reflashTablePanel();
		}
		
		/**
		 * Maps each super-type ID to the largest child food-type ID under it. MAX compares the
		 * strings, so among single-character suffixes after the same prefix, letters rank above
		 * digits.
		 */
		private Map<String, String> getID2MaxSubIDMap(){
			String sql = "SELECT fst.[ID], Max(ft.[ID]) maxID\n";
			sql += "FROM WC_FoodType ft\n";
			sql += "INNER JOIN WC_FoodSuperType fst ON ft.FoodSuperType = fst.PID\n";
			sql += "GROUP BY fst.[ID]\n";
			sql += "ORDER BY fst.[ID]\n";
			
			List<Object[]> strMaxID = executeSqlRetList(sql);
			Map<String, String> id2MaxSubID = new HashMap<String, String>();
			
			for(Object[] v : strMaxID){
				String parentID = (String)v[0];
				String childMaxID = (String)v[1];
				id2MaxSubID.put(parentID, childMaxID);
			}
			
			return id2MaxSubID;
		}
		
		/**
		 * Hide is fixed at 0 for every new type. ISNULL turns missing second and third names into
		 * empty strings, so the later casts to String and the quoting never see null.
		 */
		private List<Object[]> getValues(){
			String sql = "";
			sql += "SELECT xl.CaiPingXiaoLeiName\n";
			sql += "       ,ISNULL(xl.CaiPingXiaoLeiName2, '') name2\n";
			sql += "       ,ISNULL(xl.CaiPingXiaoLeiName3, '') name3\n";
			sql += "       ,fst.PID FoodSuperType\n";
			sql += "       ,0 Hide\n";
			sql += "       ,fst.ID FoodTypeID\n";
			sql += "FROM CaiPingXiaoLei xl\n";
			sql += "INNER JOIN CaiPingDaiLei dl ON  dl.PID = xl.DaiLei\n";
			sql += "INNER JOIN WC_FoodSuperType fst ON fst.[Name] = dl.CaiPingDaiLeiName\n";
			sql += "WHERE xl.CaiPingXiaoLeiName NOT IN (SELECT ft.Name\n";
			sql += "                                    FROM WC_FoodType ft\n";
			sql += "\t\t\t\t    WHERE ft.FoodSuperType = fst.PID)\n";
			sql += "ORDER BY fst.ID ASC\n";
			
			return executeSqlRetList(sql);
		}
		
		/**
		 * Converts a counter to one ID character: 1 to 9 stay digits, and 10 to 64 map to 'A' +
		 * (idx - 10), so 10 gives "A" and 12 gives "C". 65 and above are taken as a character code
		 * directly, so 67 gives "C".
		 */
		private String getIdxWithStr(Integer idx){
			if(idx <= 9){
				return idx.toString();
			} else if(idx >= 65){
				return String.valueOf((char)((int)idx));
			} else{ // 10 起依次映射为字母 A, B, ...
				return String.valueOf((char)(65 + idx - 10));
			}
			
	
		}

	}
	

	
	
	// 将右边的全部加入到左边
	private class AllToLeftBtn extends  AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) { 
			// All move actions do nothing when no food type row is selected.
			WC_FoodType ft = (WC_FoodType)getSelectedInstance();
			if(ft == null){
				return;
			}
			
			// Joins the candidate PIDs into an IN list, so PIDs 3, 5 and 9 become "3, 5, 9". An
			// empty candidate list returns below without running SQL.
			String cpPids = "";
			for(Object[] v : unuseData){
				Integer cpPid = (Integer)v[0];
				if(cpPids.equals("")){
					cpPids = String.format("%d", cpPid);
				} else{
					cpPids = String.format("%s, %d", cpPids, cpPid);
				}
			}
			
			if(cpPids.equals("")){
				return;
			}
			
			String sql = "";
			sql += "INSERT INTO WC_Food(FoodType,CaiP)\n";
			sql += String.format("SELECT %d,PID\n", ft.getPID());
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE PID IN (%s)\n", cpPids);
			// The NOT IN subquery prevents duplicate WC_Food rows if a dish got linked after the
			// lists were loaded.
			sql += "      AND PID NOT IN (SELECT CaiP\n";
			sql += "                      FROM WC_Food\n";
			sql += String.format("                      WHERE FoodType = %d) \n", ft.getPID());
			executeUpdateSql(sql);
			
			reflashCp();
		}
		
	}
	
	// 将所有的都加入到右边
	private class AllToRightBtn extends  AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) { 
			// Removes every WC_Food link of the selected type; the dishes themselves are
			// untouched.
			WC_FoodType ft = (WC_FoodType)getSelectedInstance();
			if(ft == null){
				return;
			}
			
			String sql = "";
			sql += "DELETE FROM WC_Food\n";
			sql += String.format("WHERE FoodType = %d\n", ft.getPID());

			executeUpdateSql(sql);
			
			reflashCp();
		}
		
	}
	
	// 将右边的加入到左边
	private class ToLeftBtn extends  AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) { 
			WC_FoodType ft = (WC_FoodType)getSelectedInstance();
			if(ft == null){
				return;
			}
			
			
			// The index refers to unuseData, because the list model was filled from it in the same
			// order.
			int idx = unusedList.getSelectedIndex();		
			if(idx == -1){
				return;
			}
			Object[] v = unuseData.get(idx);
			Integer cpPid = (Integer)v[0];
			
			String sql = "";
			sql += "INSERT INTO WC_Food(FoodType,CaiP)\n";
			// The SELECT from CaiPing with WHERE PID = cpPid yields at most one row, and the NOT
			// IN subquery turns it into zero rows when the link already exists.
			sql += String.format("SELECT %d,%d\n", ft.getPID(), cpPid);
			sql += "FROM CaiPing\n";
			sql += String.format("WHERE PID = %d\n", cpPid);
			sql += "      AND PID NOT IN (SELECT CaiP\n";
			sql += "                      FROM WC_Food\n";
			sql += String.format("                      WHERE FoodType = %d) \n", ft.getPID());
			executeUpdateSql(sql);
			
			reflashCp();
		}
		
	}
	
	private class ToRightBtn extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {
			WC_FoodType ft = (WC_FoodType)getSelectedInstance();
			if(ft == null){
				return;
			}
			
			int idx = usedList.getSelectedIndex();
			
			if(idx == -1){
				return;
			}
			
			// Index 1 of a used row is the WC_Food PID, so exactly that link row is deleted.
			Object[] v = usedData.get(idx);
			Integer foodPid = (Integer)v[1];
			
			String sql = "";
			sql += "DELETE FROM WC_Food\n";
			sql += String.format("WHERE PID = %d\n", foodPid);
			executeUpdateSql(sql);
			
			reflashCp();
		}
		
	}
	

	
	/**
	 * Both flags are read by the combo listeners and are set only in the worker done() methods on
	 * the EDT.
	 */
	private  boolean stopUpgXl = false;
	private boolean stopUpgCp =  false;
	/**
	 * Incremented by each reflashCp call; a worker publishes its results only while its captured
	 * value is still current.
	 */
	private int cpQueryGen = 0;
	
	private JList usedList;
	private DefaultListModel usedModel;
	/**
	 * Rows behind usedModel, replaced as a whole in reflashCp's done().
	 */
	private List<Object[]> usedData =  new Vector<Object[]>();
	
	private JList unusedList;
	private DefaultListModel unusedModel;
	/**
	 * Rows behind unusedModel, in the same shape as the candidate query rows.
	 */
	private List<Object[]> unuseData =  new Vector<Object[]>();
	

	
	/**
	 * Fields so that double-clicks on the lists can call doClick on these buttons.
	 */
	private JButton btnToLeft;
	private JButton btnToRight;
	
	private JComboBox cbxDl;
	private JComboBox cbxXl;
	private JTextField tfCp;
}
