/*
 * Manages unit types, the units under each type, and three per-food settings trees in one Swing
 * panel, backed by SQL on the local database. Selecting a type row loads its units in a background
 * worker, which then reloads the left food tree; saving checked foods there rebuilds each food's
 * CPDanWeiJiaGe rows from the type's units. The two right trees load CaiPing flag columns into
 * check states and write them back in batches of 200 checked foods. Every write branches on the
 * shop ID: an empty ID writes locally, isZongBu writes locally and queues Upg records, and other
 * shops with isNeedToUpg ask the server first, writing locally only on its Code "1".
 */
package com.bralarel.client.CaiPinGuanLi;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateEvent;
import ca.ansir.swing.tristate.TriStateListener;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.framework.beans.Bi_UnitItem;
import com.bralarel.framework.beans.Bi_UnitType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * “单位类别”“单位”管理界面
 */
public class UnitMgr extends FunctionItemBase implements TriStateListener {
					
	/**
	 * The owning dialog opens at the size CommonFunc.getScreenMaxValidSize reports.
	 */
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}
	
	@Override
	public String getQXKey(){
		return "caiPingGianLi"; //----商品管理
	}
	
	/**
	 * refreshLeftTreePane registers this panel on each left-tree food node, so any check change
	 * there switches to editing mode until a save or cancel reloads that tree.
	 */
	public void stateChanged(TriStateEvent e) {
		setComponentStatus(true);
	}
	
	/**
	 * Lays out a left column of two equal grid rows, type table above unit table, fixed to width
	 * 450, and the three tree panels in the center. The crt* calls create the buttons, tables and
	 * trees that every later method uses, so init has to run before reflash.
	 */
	public void init(){
		JPanel pTmp = new JPanel(new GridLayout(2, 1));
		pTmp.add(crtUnitTypePanel());
		pTmp.add(crtUnitItemPanel());
		fixSize(pTmp, new Dimension(450, 0));
		
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(crtCenterPanel(), BorderLayout.CENTER);
		contentPanel.add(pTmp, BorderLayout.WEST);
	}

	@Override
	public void reflash(){
		reflashTypePanel(null);	
		
		refreshRightTreePane();
		
		refreshTopRightTreePane();
	}
	
	/**
	 * @Title: crtCenterPanel
	 * @Description 创建中间显示树形菜单panel
	 * @return 显示树形菜单panel
	 */
	private JPanel crtCenterPanel() {		
		// A GridLayout with a nonzero row count derives its columns from the component count, so
		// the three panels sit side by side in one row of equal cells.
		JPanel panel = new JPanel(new GridLayout(1, 2, 0, 0));
		panel.setBorder(BorderFactory.createEtchedBorder());		
		panel.add(crtFoodPanel());
		
		panel.add(crtFoodMutUnitCheckPanel());//设置菜品多单位是否在点餐时显示
		
		panel.add(crtShuliangPanel());
        return panel;
	}
		
	
	
	/**
	 * @ClassName: SaveMultUnitShowSet 
	 * @Description: 保存菜品多单位是否显示设置按钮动作监听器
	 */
	private class SaveMultUnitShowSet extends AbstractAction {

		public SaveMultUnitShowSet() {
			super(getMessage("SAVE"));
		}

		/**
		 * Walks foodTreeNodes in tree order, collecting every PID into allFoodPids and the checked
		 * ones (any state but UNSELECTED) into autoShowfoodPids as comma-separated lists. Each
		 * time 200 checked foods have been gathered, that pair is written and both lists restart,
		 * which keeps the IN lists bounded; the call after the loop writes the rest. Example: with
		 * 450 checked foods, two writes carry 200 checked PIDs each plus the unchecked PIDs seen
		 * between them, and the final call carries the last 50.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			String autoShowfoodPids = "";
			String allFoodPids = "";
			int idx = 0;
			for (int i=0; i<foodTreeNodes.size(); i++){
				FoodNode node = foodTreeNodes.get(i);
				Integer foodPid = node.pid; 
				// The empty test only decides whether a separator is needed, giving "3", then "3,
				// 5".
				if ( allFoodPids.equals("") ){
					allFoodPids = foodPid.toString();
				} else {
					allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
				}
				if ( node.getState() != TriState.UNSELECTED ){
					if ( autoShowfoodPids.equals("")){
						autoShowfoodPids = foodPid.toString();
					} else {
						autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);
					}
					idx ++;
					// Resetting idx to 0 keeps the modulo test firing again after another 200
					// checked nodes.
					if ( 0 == idx%200 ){
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);
						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
			}
			saveWithPids(autoShowfoodPids, allFoodPids);
			// Reloading from the database replaces the in-memory checks with the stored flags, and
			// its done disables the save and cancel buttons again.
			refreshRightTreePane();
			JOptionPane.showMessageDialog(owner, 
					getMessage("SetShowAttrDlg.saveOk"));
		}
		
		/**
		 * Writes one batch. PIDs in foodPids get AutoShowMulUnit 1, every other PID in allFoodPids
		 * gets 0, and PIDs outside allFoodPids are untouched. Example: allFoodPids "3, 5, 8" and
		 * foodPids "5" set PID 5 to 1 and PIDs 3 and 8 to 0. The shop ID then decides whether the
		 * write is local only, local plus an Upg queue, or sent through the server.
		 */
		private void saveWithPids(String foodPids, String allFoodPids) {
			// When isNull holds for allFoodPids the batch contains no foods and nothing is
			// written.
			if ( isNull(allFoodPids) ){
				return;
			}
			// With no checked foods, "-1" keeps the CASE's IN list non-empty, so every food in
			// allFoodPids is set to 0 unless a row has PID -1.
			if ( isNull(foodPids) ){
				foodPids = "-1";
			}
			// A null or empty shop ID takes the local-only branch.
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				String sql = "";
				sql += "UPDATE CaiPing SET AutoShowMulUnit = CASE WHEN \n";
				sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
				sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
				
				executeUpdateSql(sql);
			}else{
				// For isZongBu shops the local UPDATE runs first; then, when isNeedToUpg holds for
				// CaiPing, insForUpgByWhere gets CaiPing, CaiPingUpg and the same PID filter over
				// the whole batch.
				if(GlobalFunctions.isZongBu(shopID)){
					String sql = "";
					sql += "UPDATE CaiPing SET AutoShowMulUnit = CASE WHEN \n";
					sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
					sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
					
					executeUpdateSql(sql);
					String strWhere = String.format("PID IN (%s)", allFoodPids);
					String className = "CaiPing";
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
					}	
				}else{
					// Every path inside the isNeedToUpg block returns. The local UPDATE after it
					// therefore runs only when isNeedToUpg is false. Code "0" shows the server's
					// Detail text; a non-200 status says the server failed; any other code leaves
					// the local table untouched without a message.
					String className = "CaiPing";
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							// The request carries only the checked PIDs under FoodPids;
							// allFoodPids is used just for the local UPDATE after a success code.
							json.put("Cmd", "FDXGZDDCDDW");
							json.put("ShopID", shopID);
							json.put("FoodPids", foodPids);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									// getString throws on a reply without Code, and the catch
									// below reports that as a connection failure.
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
												String sql = "";
												sql += "UPDATE CaiPing SET AutoShowMulUnit = CASE WHEN \n";
												sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
												sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
												
												executeUpdateSql(sql);
												return;
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return;
										}
									}
								}
								return;
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e){
							logger.error( StackTraceToString.getExceptionTrace(e) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
		    		}
					String sql = "";
					sql += "UPDATE CaiPing SET AutoShowMulUnit = CASE WHEN \n";
					sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
					sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
					
					executeUpdateSql(sql);
				}
			}
		}
	}
	
	
	/**
	 * @ClassName: SaveNumberShowSet 
	 * @Description: 保存数量显示设置按钮动作监听器
	 */
	private class SaveNumberShowSet extends AbstractAction {
		public SaveNumberShowSet() {
			super(getMessage("SAVE"));
		}

		/**
		 * Same batching as the multi-unit save, but over TreefoodNodes, writing the showNumUnit
		 * column and reloading the quantity tree afterwards. Checked nodes get 1, every other node
		 * in a batch gets 0, and a batch closes after each 200 checked foods.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			String autoShowfoodPids = "";
			String allFoodPids = "";
			int idx = 0;
			for (int i=0; i<TreefoodNodes.size(); i++){
				FoodNode node = TreefoodNodes.get(i);
				Integer foodPid = node.pid; 
				if ( allFoodPids.equals("") ){
					allFoodPids = foodPid.toString();
				} else {
					allFoodPids = String.format("%s, %d", allFoodPids, foodPid);
				}
				if ( node.getState() != TriState.UNSELECTED ){
					if ( autoShowfoodPids.equals("")){
						autoShowfoodPids = foodPid.toString();
					} else {
						autoShowfoodPids = String.format("%s, %d", autoShowfoodPids, foodPid);
					}
					idx ++;
					if ( 0 == idx%200 ){
						idx = 0;
						saveWithPids(autoShowfoodPids, allFoodPids);
						autoShowfoodPids = "";
						allFoodPids = "";
					}
				}
			}
			saveWithPids(autoShowfoodPids, allFoodPids);
			refreshTopRightTreePane();
			JOptionPane.showMessageDialog(owner, 
					getMessage("SetShowAttrDlg.saveOk"));
		}
		
		/**
		 * Writes showNumUnit with the same CASE as the multi-unit save: checked PIDs become 1, the
		 * rest of the batch 0, and "-1" fills an empty checked list.
		 */
		private void saveWithPids(String foodPids, String allFoodPids) {
			if ( isNull(allFoodPids) ){
				return;
			}
			if ( isNull(foodPids) ){
				foodPids = "-1";
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				String sql = "";
				sql += "UPDATE CaiPing SET showNumUnit = CASE WHEN \n";
				sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
				sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
				executeUpdateSql(sql);
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					String sql = "";
					sql += "UPDATE CaiPing SET showNumUnit = CASE WHEN \n";
					sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
					sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
					
					executeUpdateSql(sql);
					String strWhere = String.format("PID IN (%s)", allFoodPids);
					String className = "CaiPing";
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
					}	
				}else{
					String className = "CaiPing";
					// Mirrors the server exchange of the multi-unit save with its own command
					// string; every path inside returns, so the UPDATE below this block is reached
					// only when isNeedToUpg is false.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							json.put("Cmd", "FDXGZDTCSLXZK");
							json.put("ShopID", shopID);
							json.put("FoodPids", foodPids);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
												String sql = "";
												sql += "UPDATE CaiPing SET showNumUnit = CASE WHEN \n";
												sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
												sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
												
												executeUpdateSql(sql);
												return;
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return;
										}
									}
								}
								return;
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e){
							logger.error( StackTraceToString.getExceptionTrace(e) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
		    		}
					String sql = "";
					sql += "UPDATE CaiPing SET showNumUnit = CASE WHEN \n";
					sql += String.format("PID IN (%s) THEN 1 ELSE 0 END\n", foodPids);
					sql += String.format("WHERE PID IN (%s)\n", allFoodPids);
					executeUpdateSql(sql);
				}
			}
		}
	}
		

	/**
	 * @ClassName: CancelSet
	 * @Description: 取消设置按钮动作监听器
	 */
	private class CancelSet extends AbstractAction{
		public CancelSet() {
			super(getMessage("Cancel"));
		}

		/**
		 * Drops unsaved checks in the multi-unit tree by reloading AutoShowMulUnit from CaiPing;
		 * the reload's done then disables that tree's save and cancel buttons.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {	
			refreshRightTreePane();
		}		
	}
	private class CancelBotton extends AbstractAction{
		public CancelBotton() {
			super(getMessage("Cancel"));
		}

		/**
		 * Drops unsaved checks in the quantity tree by reloading showNumUnit. No code in this
		 * class changes the enabled state of this tree's buttons.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {	
			refreshTopRightTreePane();
		}
	}
	/**
	 * Toggles only the multi-unit tree's save and cancel buttons: a check change there passes
	 * true, and each reload of that tree passes false.
	 */
	private void setShowSeting(boolean bool){
		btnSaveMutUnitShow.setEnabled(bool);
		btnCancelMutUnitShow.setEnabled(bool);
	}
	
    /**
     * @Title: crtFoodMutUnitCheckPanel 
     * @Description: 创建"多单位是否设置显示"面板
     * @return JPanel 返回类型 
     */
    private JPanel crtFoodMutUnitCheckPanel(){   	
    	// Builds the multi-unit panel: a button row with an explanatory label above a tri-state
    	// tree. The root, tree and handler go into fields because refreshRightTreePane hands them
    	// to FoodTreeRefresh, which fills the root on every reload.
    	btnSaveMutUnitShow = new JButton( new SaveMultUnitShowSet() ); //保存按钮-----
    	
    	btnCancelMutUnitShow = new JButton( new CancelSet() );          //取消按钮-----
    	
    	//        ----上部按钮面板----------------------------
    	PanelBuilder pb = new PanelBuilder();
    	pb.setInsets( new Insets(3, 3, 3, 3) );
        pb.add(btnSaveMutUnitShow);
        pb.add(btnCancelMutUnitShow);
        
        pb.add( new JLabel(getMessage("UnitMgr.setNotShow")) );//显示详细说明
        
        pb.addHorizontalGlue();
        JPanel pTmp= new JPanel();
        pb.doLayout(pTmp);
        
        //----树形菜单
        foodTreeRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));       
        foodTree = new JTree(foodTreeRootNode);
        foodHandler = new TriStateTreeHandler(foodTree);
        foodTree.setShowsRootHandles(true);
        foodTree.setCellRenderer(new InnerTriStateTreeCellRenderer());
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());  
        
        panel.add(pTmp, BorderLayout.NORTH);        
    	panel.add(new JScrollPane(foodTree), BorderLayout.CENTER);
		
    	return panel;
    }
    
    /**
     * @Title: crtShuliangPanel 
     * @Description: 创建“顶菜点值”面板
     * @return JPanel 返回类型 
     */
    private JPanel crtShuliangPanel(){   	
    	// Builds the quantity panel the same way, without the label, keeping its tree, root and
    	// handler in the Treefood fields for refreshTopRightTreePane.
    	btnSaveButton = new JButton( new SaveNumberShowSet() ); //保存按钮-----
    	btnCancelButton = new JButton( new CancelBotton() );    //取消按钮-----
    	//        ----上部按钮面板----------------------------
    	PanelBuilder pb = new PanelBuilder();
    	pb.setInsets( new Insets(3, 3, 3, 3) );
        pb.add(btnSaveButton);
        pb.add(btnCancelButton);
        
        pb.addHorizontalGlue();
        JPanel slPanel = new JPanel();
        slPanel.setBorder(BorderFactory.createEtchedBorder()); 
        pb.doLayout(slPanel);
        
        //----树形菜单
        TreefoodRootNode = new TriStateTreeNode(getMessage("CaiPinChaoShi.caiList"));        
        foodrootTree = new JTree(TreefoodRootNode);
        treefoodHandler = new TriStateTreeHandler(foodrootTree);
        foodrootTree.setShowsRootHandles(true);
        foodrootTree.setCellRenderer(new InnerTriStateTreeCellRenderer());
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder()); 
        
        panel.add(slPanel, BorderLayout.NORTH);        
    	panel.add(new JScrollPane(foodrootTree), BorderLayout.CENTER);
		
    	return panel;
    }

	/**
	 * @Title: refreshLeftTreePane 
	 * @Description: 刷新单位管理左边树形菜单
	 */
	private void refreshLeftTreePane(){
		// Reloads the left tree with isByAuto false, so food checks are not taken from the queried
		// column and keep the state new nodes start with. This panel is the listener, so a check
		// change enters editing mode, and done leaves it through setComponentStatus(false).
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodNodes);
		foodTreeRefresh.setHandler(handler);
		foodTreeRefresh.setTree(tree);
		foodTreeRefresh.setTreeRootNode(treeRootNode);
		foodTreeRefresh.setTriStateListener(this);
		foodTreeRefresh.setByAuto(false);
		
		foodTreeRefresh.execute();
	}
	
	private void refreshRightTreePane(){
		// Reloads the multi-unit tree with each food's check taken from AutoShowMulUnit. Its
		// listener enables save and cancel at the first change, and done disables them again
		// because this tree is foodTree.
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(foodTreeNodes);
		foodTreeRefresh.setHandler(foodHandler);
		foodTreeRefresh.setTree(foodTree);
		foodTreeRefresh.setTreeRootNode(foodTreeRootNode);
		foodTreeRefresh.setByAuto(true);
		foodTreeRefresh.setTriStateListener(new TriStateListener() {
			@Override
			public void stateChanged(TriStateEvent arg0) {
				setShowSeting(true);	
			}
		});
		foodTreeRefresh.execute();
	}
	private void refreshTopRightTreePane(){
		// Reloads the quantity tree from showNumUnit. No listener is set, so check changes here
		// leave all button states alone.
		FoodTreeRefresh foodTreeRefresh = new FoodTreeRefresh();
		foodTreeRefresh.setFoodNodes(TreefoodNodes);
		foodTreeRefresh.setHandler(treefoodHandler);
		foodTreeRefresh.setTree(foodrootTree);
		foodTreeRefresh.setTreeRootNode(TreefoodRootNode);
		foodTreeRefresh.setAutoColumn("showNumUnit");
		foodTreeRefresh.setByAuto(true);
		
		foodTreeRefresh.execute();
	}
	
	/**
	 * @ClassName: FoodTreeRefresh 
	 * @Description: 后台加载菜品并刷新菜品树
	 */
	private class FoodTreeRefresh extends SwingWorker<Void, Void>{
		
		/**
		 * Runs off the event thread. It queries every food with its small- and big-category names
		 * and the column named by autoColumn, ordered by CaiPingID, then groups the rows into
		 * data. autoColumn is formatted straight into the SELECT; this class sets it only to
		 * AutoShowMulUnit or showNumUnit. The INNER JOINs leave out foods whose category rows do
		 * not match.
		 */
		protected Void doInBackground() throws Exception {
			try{
			    String sql = "";
				sql += "SELECT dl.CaiPingDaiLeiName\n";
				sql += "       ,xl.CaiPingXiaoLeiName\n";
				sql += "       ,cp.CaiPingName\n";
				sql += "       ,cp.PID\n";
				sql += String.format("       ,cp.%s\n", autoColumn);
				sql += "FROM CaiPing cp\n";
				sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
				sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
				sql += "ORDER BY cp.CaiPingID ASC\n";
				// The SELECT fixes the row layout: 0 big-category name, 1 small-category name, 2
				// food name, 3 PID, 4 flag. The casts below depend on that order and on the flag
				// arriving as Byte.
				List<Object[]> lstTmp = executeSqlRetList(sql);
				for (Object[] v : lstTmp){
					String dlName = (String)v[0];
					String xlName = (String)v[1];
					String cpName = (String)v[2];
					Integer cpPid = (Integer)v[3];
					Byte autoShowMulUnit = (Byte)v[4];
					// Groups rows as dlName -> xlName -> list of {name, PID, flag}.
					// Example: rows (A, a1, x), (A, a2, y), (A, a1, z) give A -> {a1: [x, z], a2:
					// [y]}.
					Map<String, List<Object[]>> xlInfo = data.get(dlName);
					if ( null == xlInfo ){
						xlInfo = new LinkedHashMap<String, List<Object[]>>();
						data.put(dlName, xlInfo);
					}
					List<Object[]> cpInfo = xlInfo.get(xlName);
					if ( null == cpInfo ){
						cpInfo = new Vector<Object[]>();
						xlInfo.put(xlName, cpInfo);
					}
					cpInfo.add(new Object[] { cpName, cpPid, autoShowMulUnit });
				}		
			}catch(Exception e){
				logger.error( StackTraceToString.getExceptionTrace(e) );
			}
			
			return null;
		}
		
		@Override
		protected void done() {
			treeRootNode.removeAllChildren();
			foodNodes.clear();
			for (String dlName : data.keySet() ){
				TriStateTreeNode dlNode = new TriStateTreeNode(dlName);
				treeRootNode.add(dlNode);
				Map<String, List<Object[]>> xlInfo = data.get(dlName);
				for (String xlName : xlInfo.keySet() ){
					TriStateTreeNode xlNode = new TriStateTreeNode(xlName);
					dlNode.add(xlNode);
					List<Object[]> cpInfo = xlInfo.get(xlName);
					for (Object[] v : cpInfo){
						FoodNode foodNode = new FoodNode(v);
						Byte auto = (Byte)v[2];
						// With isByAuto the check state comes from the queried flag column: 1 is checked,
						// and 0 or null is unchecked. Without it, nodes keep the state they were
						// created with.
						if(isByAuto && (auto!=null && auto == 1)){
							foodNode.setState(TriState.SELECTED);
						}else if(isByAuto){
							foodNode.setState(TriState.UNSELECTED);
						}
						// States are set before the listener is added, so building the tree does
						// not fire stateChanged or enable any buttons.
						if (triStateListener!=null){
							foodNode.addTriStateListener(triStateListener);
						}						
						xlNode.add(foodNode);
						// Food leaves enter the shared list in tree order, and the save actions
						// batch over that order.
						foodNodes.add(foodNode);
					}
				}
			}
			// Nodes were added straight to the root rather than through the tree model; updateUI
			// rebuilds the tree's UI so it shows the new structure.
			tree.updateUI();
			// After a reload the left tree leaves editing mode and the multi-unit tree disables
			// its buttons; the quantity tree changes no button.
			if(!isByAuto){
				setComponentStatus(false);
			}
			else if(tree == foodTree){	
				setShowSeting(false);
			}	
		}
		
		/**
		 * These setters configure a worker before execute. Each refresh method builds a fresh
		 * FoodTreeRefresh, because a SwingWorker is meant to run only once.
		 */
		public void setFoodNodes(List<FoodNode> foodNodes) {
			this.foodNodes = foodNodes;
		}

		public void setTree(JTree tree) {
			this.tree = tree;
		}

		public void setTreeRootNode(TriStateTreeNode treeRootNode) {
			this.treeRootNode = treeRootNode;
		}

		public void setHandler(TriStateTreeHandler handler) {
			this.handler = handler;
		}

		public void setTriStateListener(TriStateListener triStateListener) {
			this.triStateListener = triStateListener;
		}

		public void setByAuto(boolean isByAuto) {
			this.isByAuto = isByAuto;
		}

		public void setAutoColumn(String autoColumn) {
			this.autoColumn = autoColumn;
		}

		/**
		 * With isByAuto false, nodes keep their initial state. autoColumn defaults to
		 * AutoShowMulUnit, so the left tree also queries that column, although it does not use it
		 * for checks.
		 */
		private boolean isByAuto = false;
		private String autoColumn = "AutoShowMulUnit";
		
		private TriStateListener triStateListener;
		private List<FoodNode> foodNodes;
		private JTree tree;
		private TriStateTreeNode treeRootNode;
		private TriStateTreeHandler handler;
		
		/**
		 * The LinkedHashMap keeps categories in the order they first appear in the
		 * CaiPingID-sorted rows, and done builds the tree in that order.
		 */
		Map<String, Map<String, List<Object[]>>> data = new LinkedHashMap<String, Map<String, List<Object[]>>>();
	}
		
	/**
	 * Reloads the type table in the background, then chooses a selection: the row whose PID equals
	 * typePid, else the first row, else (with no types) a direct call to reflashItemPanel. A
	 * selection normally loads the units through the typeTable listener, so the empty case needs
	 * the direct call to clear the unit table and left tree. Its one caller here passes null, so
	 * the first row is chosen.
	 */
	private void reflashTypePanel(final Integer typePid){		
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			
			protected Void doInBackground() throws Exception {
				try{
					String sql = "SELECT [Name],PID FROM Bi_UnitType";									
					dataTmp = executeSqlRetList(sql);
				}catch(Exception e){
					logger.error( StackTraceToString.getExceptionTrace(e) );
					dataTmp = new Vector<Object[]>();
				}				
				return null;
			}
			
			@Override
			protected void done() {
				// typeData is replaced in done on the event thread, while dataTmp was filled in
				// the background, so the table model never reads a list that is still being
				// filled.
				typeData = dataTmp;
				typeTblModel.fireTableDataChanged();
				int idx = -1;
				if ( null != typePid ){
					for (int i=0; i<typeData.size(); i++){
						Object[] v = typeData.get(i);
						Integer pid = (Integer)v[1];
						if ( pid.intValue() == typePid.intValue() ){
							idx = i;
							break;
						}
					}
				}
				if ( -1 != idx ){
					typeTable.getSelectionModel().setSelectionInterval(idx, idx);
				} else if ( !typeData.isEmpty() ){
					typeTable.getSelectionModel().setSelectionInterval(0, 0);
				} else {
					reflashItemPanel();
				}
			}
		}.execute();
	}
	
	/**
	 * Reads the selected type on the event thread before starting the worker and captures its PID
	 * in a final local, so doInBackground touches no Swing state. With no selection the unit list
	 * becomes empty. done then swaps in the rows and reloads the left tree, which also ends any
	 * editing mode.
	 */
	private void reflashItemPanel(){
		Integer selectedTypePid = null;
		int typeIdx = typeTable.getSelectedRow();
		if ( typeIdx != -1 ){
			selectedTypePid = (Integer)typeData.get(typeIdx)[1];
		}
		final Integer typePid = selectedTypePid;
		new SwingWorker<Void, Void>(){
			List<Object[]> dataTmp;
			
			protected Void doInBackground() throws Exception {
				if ( null == typePid ){
					dataTmp = new Vector<Object[]>();
					return null;
				}
				try{
					// The column order defines itemData rows: 0 Name, 1 BiLv, 2 NoBilling (0 when
					// NULL), 3 KgBiLv (1.0 when NULL), 4 Name2, 5 Name3, 6 PID, 7 ID. ItemTblModel
					// shows 0 to 5, g_itemPidIdx is 6, and the Up/Down actions swap 7. Rows are
					// ordered by ID, so ID gives the display order.
					String sql = "";
					sql += "SELECT item.[Name] \n";
					sql += "       ,item.BiLv\n";
					sql += "       ,ISNULL(item.NoBilling,0) NoBilling\n";
					sql += "       ,ISNULL(item.KgBiLv,1.0) KgBiLv\n";
					sql += "       ,item.Name2\n";
					sql += "       ,item.Name3\n";
					sql += "       ,item.PID\n";
					sql += "       ,item.[ID]\n";
					sql += "FROM Bi_UnitItem item\n";
					sql += String.format("WHERE item.UnitType = %d", typePid);
					sql += "ORDER BY item.[ID] ASC\n";					
					dataTmp = executeSqlRetList(sql);
				}catch(Exception e){
					logger.error( StackTraceToString.getExceptionTrace(e) );
					dataTmp = new Vector<Object[]>();
				}				
				return null;
			}
			
			@Override
			protected void done() {				
				itemData = dataTmp;
				itemTblModel.fireTableDataChanged();
				refreshLeftTreePane();
			}
		}.execute();
	}
	
	/**
	 * Returns the PID (column 1) of the selected type row, or null with no selection; the save and
	 * add actions stop on null.
	 */
	private Integer getCurTypePid(){
		int idx = typeTable.getSelectedRow();
		if ( idx == -1 ){
			return null;
		}
		return (Integer)typeData.get(idx)[1];
	}

	/**
	 * With editing true, only the left tree's save and cancel are enabled, and every type and unit
	 * control, including both tables, is disabled, so the selected type cannot change while
	 * left-tree checks are unsaved. With false, every flag is reversed.
	 */
	private void setComponentStatus(Boolean editing){
		btnSaveUnit.setEnabled(editing);
		btnCancelUnit.setEnabled(editing);
		btnAddType.setEnabled(!editing);
		btnModType.setEnabled(!editing);
		btnRmvType.setEnabled(!editing);
		btnAddItem.setEnabled(!editing);
		btnModItem.setEnabled(!editing);
		btnRmvItem.setEnabled(!editing);
		btnUp.setEnabled(!editing);
		btnDown.setEnabled(!editing);
		typeTable.setEnabled(!editing);
		itemTable.setEnabled(!editing);
	}

	/**
	 * @Title: crtFoodPanel 
	 * @Description: 创建"菜品"设置面板
	 * @return JPanel 返回类型 
	 */
	private JPanel crtFoodPanel(){
    	// Builds the left tree panel. tree, treeRootNode and handler are kept in fields for
    	// refreshLeftTreePane, and each reload refills foodNodes.
    	btnSaveUnit = new JButton( new SaveUnit() );//保存按钮
    	btnCancelUnit = new JButton( new CancelUnit() );//取消按钮
    	//        ----上部按钮面板
    	PanelBuilder pb = new PanelBuilder();
    	pb.setInsets( new Insets(3, 3, 3, 3) );
        pb.add(btnSaveUnit);
        pb.add(btnCancelUnit);
        pb.addHorizontalGlue();
        JPanel btnPanel = new JPanel();
        btnPanel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(btnPanel);
        //----树形菜单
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
	 * @ClassName: SaveUnit 
	 * @Description: 保存菜品单位设置按钮动作监听器
	 */
	private class SaveUnit extends AbstractAction{

		public SaveUnit() {
			super(getMessage("SAVE"));
		}

		/**
		 * Applies the selected unit type to every checked left-tree food after a yes/no
		 * confirmation; with no type selected it returns silently. Checked PIDs (state not
		 * UNSELECTED) are joined into foodPids. At each 200th checked food the list built so far
		 * is saved; the list is not reset, so the call after the loop covers every checked food.
		 * The left tree is then reloaded, which ends editing mode.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Integer typePid = getCurTypePid();
			if ( null == typePid ){
				return;
			}
			int ret = JOptionPane.showConfirmDialog(owner, 
					getMessage("UnitMgr.tips"), getMessage("Error"),  
					JOptionPane.YES_NO_OPTION);
			if ( ret != JOptionPane.YES_OPTION ){
				return;
			}
			String foodPids = "";
			int idx = 0;
			for (int i=0; i<foodNodes.size(); i++){
				FoodNode node = foodNodes.get(i);
				if ( node.getState() == TriState.UNSELECTED ){
					continue;
				}
				Integer foodPid = node.pid;
				idx ++;
				if ( foodPids.equals("")){
					foodPids = foodPid.toString();
				} else {
					foodPids = String.format("%s, %d", foodPids, foodPid);
				}
				if ( 0 != idx%200 ){
					continue;
				}
				idx = 0;
				saveWithPids(typePid, foodPids);
			}
			saveWithPids(typePid, foodPids);
			refreshLeftTreePane();
			JOptionPane.showMessageDialog(owner, 
					getMessage("SetShowAttrDlg.saveOk"));
		}
		
		/**
		 * Replaces each listed food's unit-price rows: it deletes the food's CPDanWeiJiaGe rows,
		 * then inserts one row per Bi_UnitItem of the type for each food, with JiaGe,
		 * ChengBenJiaGe and XiaoShouTiCheng multiplied by the unit's Bilv and Def set to 0. The
		 * join condition filters CaiPing by PID alone, so every unit pairs with every listed food.
		 * Example: units with Bilv 1 and 2 and foods priced 20 and 30 give four rows priced 20,
		 * 40, 30 and 60. An empty list writes nothing.
		 */
		private void saveWithPids(Integer typePid, String foodPids) {
			if ( foodPids.equals("") ){
				return;
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				String sql = "";
				sql += "DELETE FROM CPDanWeiJiaGe\n";
				sql += String.format("WHERE CaiP IN (%s)", foodPids);
				executeUpdateSql(sql);
				sql = "INSERT INTO CPDanWeiJiaGe( DanWeiMing\n";
				sql += "       ,BiLv\n";
				sql += "       ,JiaGe\n";
				sql += "       ,ChengBenJiaGe\n";
				sql += "       ,XiaoShouTiCheng\n";
				sql += "       ,NoBilling\n";
				sql += "       ,Def\n";
				sql += "       ,DanWeiMing2\n";
				sql += "       ,DanWeiMing3\n";
				sql += "       ,CaiP)\n";
				sql += "SELECT item.Name\n";
				sql += "       ,item.Bilv\n";
				sql += "       ,item.Bilv * cp.JiaGe jg\n";
				sql += "       ,item.Bilv * cp.ChengBengJia cbj\n";
				sql += "       ,item.Bilv * cp.XiaoShouTiCheng xstc\n";
				sql += "       ,item.noBilling\n";
				sql += "       ,0 def\n";
				sql += "       ,item.Name2\n";
				sql += "       ,item.Name3\n";
				sql += "       ,cp.PID\n";
				sql += "FROM Bi_UnitItem item\n";
				sql += String.format("INNER JOIN CaiPing cp ON cp.PID in (%s)\n", foodPids);
				sql += String.format("WHERE item.UnitType = %d\n", typePid);
				sql += "ORDER BY item.[ID]\n";
				executeUpdateSql(sql);
			}else{
				// Deletion records are requested before the DELETE, while rows still match
				// strWhere, and insertion records after the INSERT, once the new rows exist. Both
				// use CPDanWeiJiaGeUpg and run only when isNeedToUpg holds.
				if(GlobalFunctions.isZongBu(shopID)){
					String strWhere = String.format("CaiP IN (%s)", foodPids);
					String className = "CPDanWeiJiaGe";
					String classNameUpg = String.format("%sUpg", className);
					if(GlobalFunctions.isNeedToUpg(className)){
						GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg, strWhere);
					}
					String sql = "";
					sql += "DELETE FROM CPDanWeiJiaGe\n";
					sql += String.format("WHERE CaiP IN (%s)", foodPids);
					executeUpdateSql(sql);
					sql = "INSERT INTO CPDanWeiJiaGe( DanWeiMing\n";
					sql += "       ,BiLv\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,XiaoShouTiCheng\n";
					sql += "       ,NoBilling\n";
					sql += "       ,Def\n";
					sql += "       ,DanWeiMing2\n";
					sql += "       ,DanWeiMing3\n";
					sql += "       ,CaiP)\n";
					sql += "SELECT item.Name\n";
					sql += "       ,item.Bilv\n";
					sql += "       ,item.Bilv * cp.JiaGe jg\n";
					sql += "       ,item.Bilv * cp.ChengBengJia cbj\n";
					sql += "       ,item.Bilv * cp.XiaoShouTiCheng xstc\n";
					sql += "       ,item.noBilling\n";
					sql += "       ,0 def\n";
					sql += "       ,item.Name2\n";
					sql += "       ,item.Name3\n";
					sql += "       ,cp.PID\n";
					sql += "FROM Bi_UnitItem item\n";
					sql += String.format("INNER JOIN CaiPing cp ON cp.PID in (%s)\n", foodPids);
					sql += String.format("WHERE item.UnitType = %d\n", typePid);
					sql += "ORDER BY item.[ID]\n";
					executeUpdateSql(sql);
					if(GlobalFunctions.isNeedToUpg(className)){
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
					}	
				}else{
					String className = "CPDanWeiJiaGe";
					// The server gets the type PID and food list. On Code "1" the local rows for
					// these foods are deleted and each object in Bills.ArrDwjg is inserted through
					// insSqlByBean, so the local rows come from the server's answer, not from the
					// INSERT SELECT. Code "0" shows Detail. Every path returns, so the local
					// rebuild below runs only when isNeedToUpg is false.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							json.put("Cmd", "FDXGCPDWJG");
							json.put("ShopID", shopID);
							json.put("TypePid", typePid);
							json.put("FoodPids", foodPids);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											JSONObject bills = resposeJson.getJSONObject("Bills");	
											JSONArray arrDwjg = bills.getJSONArray("ArrDwjg");   
											String sql = "";
											sql += "DELETE FROM CPDanWeiJiaGe\n";
											sql += String.format("WHERE CaiP IN (%s)", foodPids);
											executeUpdateSql(sql);
											for(int i= 0;i<arrDwjg.length();i++){
												JSONObject dwjg = arrDwjg.getJSONObject(i);
												GlobalFunctions.insSqlByBean(className, dwjg);
											}
											return;
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return;
										}
									}
								}
								return;
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e){
							logger.error( StackTraceToString.getExceptionTrace(e) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
			    	}
					String sql = "";
					sql += "DELETE FROM CPDanWeiJiaGe\n";
					sql += String.format("WHERE CaiP IN (%s)", foodPids);
					executeUpdateSql(sql);
					sql = "INSERT INTO CPDanWeiJiaGe( DanWeiMing\n";
					sql += "       ,BiLv\n";
					sql += "       ,JiaGe\n";
					sql += "       ,ChengBenJiaGe\n";
					sql += "       ,XiaoShouTiCheng\n";
					sql += "       ,NoBilling\n";
					sql += "       ,Def\n";
					sql += "       ,DanWeiMing2\n";
					sql += "       ,DanWeiMing3\n";
					sql += "       ,CaiP)\n";
					sql += "SELECT item.Name\n";
					sql += "       ,item.Bilv\n";
					sql += "       ,item.Bilv * cp.JiaGe jg\n";
					sql += "       ,item.Bilv * cp.ChengBengJia cbj\n";
					sql += "       ,item.Bilv * cp.XiaoShouTiCheng xstc\n";
					sql += "       ,item.noBilling\n";
					sql += "       ,0 def\n";
					sql += "       ,item.Name2\n";
					sql += "       ,item.Name3\n";
					sql += "       ,cp.PID\n";
					sql += "FROM Bi_UnitItem item\n";
					sql += String.format("INNER JOIN CaiPing cp ON cp.PID in (%s)\n", foodPids);
					sql += String.format("WHERE item.UnitType = %d\n", typePid);
					sql += "ORDER BY item.[ID]\n";
					executeUpdateSql(sql);
			    	
				}
			}
		}
	}

	/**
	 * @ClassName: CancelUnit 
	 * @Description: 取消设置按钮动作监听器
	 */
	private class CancelUnit extends AbstractAction{
		public CancelUnit() {
			super(getMessage("Cancel"));
		}

		/**
		 * Reloads the left tree from the database, dropping unsaved checks; its done calls
		 * setComponentStatus(false), which re-enables type and unit editing.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {		
			refreshLeftTreePane();
		}
		
	}
	
	/**
	 * Builds the type table with add, modify and remove buttons above it. Selection changes drive
	 * the unit table; only the final event of an adjusting sequence reloads, so dragging across
	 * rows triggers one reflashItemPanel, not one per row.
	 */
	private JPanel crtUnitTypePanel(){
    	btnAddType = new JButton( new AddType() );
    	btnModType = new JButton( new ModType() );
    	btnRmvType = new JButton( new RmvType() );
    	
    	JPanel btnPanel = new JPanel(new GridLayout(1, 3));
    	btnPanel.add(btnAddType);
    	btnPanel.add(btnModType);
    	btnPanel.add(btnRmvType);
    	
    	typeTblModel = new TypeTblModel();
    	typeTable = new CommonTable(typeTblModel);
    	typeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if ( e.getValueIsAdjusting() ){
					return;
				}
				reflashItemPanel();				
			}
		});
    	JPanel panel = new JPanel(new BorderLayout());    	
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("UnitMgr.dwlxlb")));        
        panel.add(btnPanel, BorderLayout.NORTH);
        
        panel.add(new JScrollPane(typeTable), BorderLayout.CENTER);
		
    	return panel;
	}
	
	/**
	 * Builds the unit table with add, modify and remove buttons above it and the move up/down
	 * column on its right; column 2, the NoBilling checkbox, is given width 80.
	 */
	private JPanel crtUnitItemPanel(){
    	btnAddItem = new JButton( new AddItem() );
    	btnModItem = new JButton( new ModItem() );
    	btnRmvItem = new JButton( new RmvItem() );
    	
    	JPanel btnPanel = new JPanel(new GridLayout(1, 3));
    	btnPanel.add(btnAddItem);
    	btnPanel.add(btnModItem);
    	btnPanel.add(btnRmvItem);
    	
    	itemTblModel = new ItemTblModel();
    	itemTable = new CommonTable(itemTblModel);
    	itemTable.setColWidth(2, 80);
    	JPanel panel = new JPanel(new BorderLayout());    	
        panel.setBorder(BorderFactory.createTitledBorder(getMessage("UnitMgr.dwlb")));        
        panel.add(btnPanel, BorderLayout.NORTH);
        
        panel.add(new JScrollPane(itemTable), BorderLayout.CENTER);
    	panel.add(createOrderPanel(), BorderLayout.EAST);
    	
    	return panel;
	}
	
	/**
	 * @ClassName: ItemTblModel 
	 * @Description: 单位Item表格模型
	 */
	private class ItemTblModel extends AbstractTableModel{
		/**
		 * Shows the first six of the eight values in each itemData row; PID (6) and ID (7) stay
		 * hidden.
		 */
		@Override
		public int getColumnCount() {
			return 6;//PID、ID列不显示
		}
		
		/**
		 * Column 2 is declared Boolean so the table renders a checkbox for the stored Byte; BiLv
		 * and KgBiLv are declared BigDecimal, matching the casts in setValueAt.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex){
			case 0:
			case 4:
			case 5:
				return String.class;
			case 1:
			case 3:
				return BigDecimal.class;
			default:
				return Boolean.class;
			}
		}
		
		@Override
		public java.lang.String getColumnName(int column) {
			switch( column )
			{
			case 0: return getMessage("UnitMgr.dwmc");
			case 1: return getMessage("UnitMgr.biLv");
			case 2: return getMessage("UnitMgr.bcyjf");
			case 3: return getMessage("ModCaiPingDlg.KGBiLv");
			case 4: return getMessage("ModCaiPingDlg.Lan2");
			case 5: return getMessage("ModCaiPingDlg.Lan3");
			}
			return null;
		}
		@Override
		public int getRowCount() {			
			return itemData.size();
		}
		/**
		 * NoBilling is held as a Byte in itemData; only 1 reads as true, so 0 or null shows
		 * unchecked.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object val = itemData.get(rowIndex)[columnIndex];
			if ( columnIndex == 2 ){
				Byte b = (Byte)val;
				val = (b != null && b == 1 );
			}
			return val;
		}
		
		/**
		 * The name column is read-only here and is changed through ModItem, which also checks for
		 * duplicates; every other column is edited in place and saved by setValueAt.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex != 0;
		}
		
		/**
		 * Saves one edited cell. It loads the Bi_UnitItem by the row's PID, sets the changed
		 * property on that bean (the server path sends the whole bean), and calls upgData with the
		 * column name and a SQL literal. The in-memory row changes only when upgData returns true,
		 * so a rejected edit keeps the old value on screen. A null value is ignored.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if ( aValue == null ){
				return;
			}
			Object[] v = itemData.get(rowIndex);
			Integer pid = (Integer)v[6];
			String strWhere = String.format("WHERE PID = %d", pid );
			Bi_UnitItem item = 
				(Bi_UnitItem)spring.loadBean("Bi_UnitItem", strWhere);
			if ( columnIndex == 1 ){
				BigDecimal b = (BigDecimal)aValue;
				item.setBilv( b );
				if(upgData("BiLv", b, pid, item)){
					v[columnIndex] = aValue;
				}
			} else if ( columnIndex == 2 ){
				Boolean b = (Boolean)aValue;
				// The checkbox's Boolean becomes byte 1 or 0, both for the SQL literal and for
				// itemData, matching the Byte that getValueAt expects.
				byte value = (byte)( b ? 1 : 0 );
				item.setNoBilling(b);
				if(upgData("NoBilling", value, pid, item)){
					v[columnIndex] = value;
				}	
			} else if ( columnIndex == 3 ){
				BigDecimal kgBiLv = (BigDecimal)aValue;
				item.setKGBilv(kgBiLv);
				if(upgData("KGBilv", aValue, pid, item)){
					v[columnIndex] = aValue;
				}
			} else if ( columnIndex == 4 ){
				String name2 = (String)aValue;
				item.setName2(name2);
				// Text enters the SQL as a quoted literal with single quotes doubled, e.g. O'Neil
				// becomes 'O''Neil'. Numbers are formatted as they are.
				if(upgData("Name2", "'"+name2.replace("'", "''")+ "'", pid, item)){
					v[columnIndex] = aValue;
				}
			}else if ( columnIndex == 5 ){
				String name3 = (String)aValue;
				item.setName3(name3);
				if(upgData("Name3", "'"+name3.replace("'", "''")+"'", pid, item)){
					v[columnIndex] = aValue;
				}
			}
			// The cell is repainted and its row re-selected whether or not the save succeeded.
			itemTblModel.fireTableCellUpdated( rowIndex, columnIndex );
			itemTable.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
		}
		
		/**
		 * Builds UPDATE Bi_UnitItem SET [field] = value WHERE PID = pid, with value already in SQL
		 * form. Example: ("BiLv", 2, 15) gives SET [BiLv] = 2 WHERE PID = 15. It runs the
		 * statement locally, locally followed by insForUpg for isZongBu shops, or only after the
		 * server's Code "1". Returns false only when the server answers Code "0", the status is
		 * not 200, or the exchange throws; all other outcomes return true.
		 */
		private boolean upgData(String fieldName, Object aValue, Integer pid,Bi_UnitItem item){
			String sql = "";
			sql += "UPDATE Bi_UnitItem\n";
			sql += String.format("SET [%s] = %s\n", fieldName, aValue );		
			sql += String.format("WHERE PID = %d", pid);
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				executeUpdateSql(sql);
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					executeUpdateSql(sql);
					String className = Bi_UnitItem.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}	
				}else{
					String className = Bi_UnitItem.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							// The bean already carries the new value and is sent whole as Zlxgs,
							// so the server gets the full record, not one field.
							jsonTb = GlobalFunctions.getJsonByBean(item);
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											//更新server成功
											executeUpdateSql(sql);
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return false;
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return false;
							}
						}catch(Exception e){
							logger.error( StackTraceToString.getExceptionTrace(e) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return false;
						}
					}else{
						executeUpdateSql(sql);
					}	
				}
			}
			return true;
		}
	}
	
	/**
	 * @ClassName: ModItem 
	 * @Description: 修改单位按钮动作监听器
	 */
	private class ModItem extends AbstractAction{
		public ModItem() {
			super(getMessage("MOD"));
		}
		
		/**
		 * Renames the selected unit through an input dialog prefilled with the current name;
		 * cancelled or blank input does nothing. The trimmed name must differ from every other
		 * row's name. Rows are compared by reference, so the row itself is skipped and keeping the
		 * same name is allowed. The table row changes only after the local UPDATE has been issued.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = itemTable.getSelectedRow();
			if ( -1 == idx ){
				JOptionPane.showMessageDialog(owner,  
						getMessage("PleaseSelectObjectToModify"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			
			String caiLeiMing = JOptionPane.showInputDialog(owner, 
					getMessage("UnitMgr.srlxlmItem"), itemData.get(idx)[0]);
			if (caiLeiMing == null || caiLeiMing.trim().equals(""))
				return;
			caiLeiMing = caiLeiMing.trim();
			
			for (Object[] v : itemData){
				if (v != itemData.get(idx) && v[0].equals(caiLeiMing)){
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage(
							"UnitMgr.zflmItemChongFu",
							new String[] { caiLeiMing }), 
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				String sql = "UPDATE Bi_UnitItem\n";
				sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
				sql += String.format("WHERE PID = %d\n", itemData.get(idx)[g_itemPidIdx] );
				executeUpdateSql(sql);

				itemData.get(idx)[0] = caiLeiMing;
				itemTblModel.fireTableDataChanged();
				itemTable.getSelectionModel().setSelectionInterval(idx, idx);
			}else{
				// isZongBu shops update the database and the table first, then queue an insForUpg
				// record by PID when isNeedToUpg holds.
				if(GlobalFunctions.isZongBu(shopID)){
					String sql = "UPDATE Bi_UnitItem\n";
					sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
					sql += String.format("WHERE PID = %d\n", itemData.get(idx)[g_itemPidIdx] );
					executeUpdateSql(sql);

					itemData.get(idx)[0] = caiLeiMing;
					itemTblModel.fireTableDataChanged();
					itemTable.getSelectionModel().setSelectionInterval(idx, idx);
					String className = Bi_UnitItem.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, 
								((Integer)itemData.get(idx)[g_itemPidIdx]));
					}	
					
				}else{
					String className = Bi_UnitItem.class.getSimpleName();
					// The bean is loaded, renamed and sent with the edit command. The local UPDATE
					// and table change happen only on Code "1"; Code "0" shows the server's Detail
					// and leaves the row unchanged.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							Object id = itemData.get(idx)[g_itemPidIdx];
							Integer pid = (Integer)id;
							String strWhere = String.format("WHERE PID = %d", pid);
							Bi_UnitItem item = (Bi_UnitItem)spring.loadBean(className, strWhere);
							item.setName(caiLeiMing);
							jsonTb = GlobalFunctions.getJsonByBean(item);
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
													//更新server成功
													String sql = "UPDATE Bi_UnitItem\n";
													sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
													sql += String.format("WHERE PID = %d\n", itemData.get(idx)[g_itemPidIdx] );
													executeUpdateSql(sql);
													itemData.get(idx)[0] = caiLeiMing;
													itemTblModel.fireTableDataChanged();
													itemTable.getSelectionModel().setSelectionInterval(idx, idx);	
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
					
					}else{
						String sql = "UPDATE Bi_UnitItem\n";
						sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
						sql += String.format("WHERE PID = %d\n", itemData.get(idx)[g_itemPidIdx] );
						executeUpdateSql(sql);
						itemData.get(idx)[0] = caiLeiMing;
						itemTblModel.fireTableDataChanged();
						itemTable.getSelectionModel().setSelectionInterval(idx, idx);
					}
				}
			}
		}
	}
		
	/**
	 * @ClassName: RmvItem 
	 * @Description: 删除单位按钮动作监听器
	 */
	private class RmvItem extends AbstractAction{
		public RmvItem() {
			super(getMessage("RMV"));
		}
		
		/**
		 * Deletes the selected unit after a YES/NO warning whose default button is YES. Afterwards
		 * the same index stays selected if a row moved into it; otherwise the new last row is
		 * selected when typeData is not empty.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = itemTable.getSelectedRow();
			if ( -1 == idx ){
				JOptionPane.showMessageDialog(owner,  
						getMessage("PleaseSelectObjectToRemove"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			Object[] options = { getMessage("YES"), getMessage("NO")};
			if ( JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(owner, 
					getMessageSource().getMessage("DspCaiLeiDlg.rmvzflm", 
							new String[] { (String)itemData.get(idx)[0] }), 
						getMessage("Warning"), JOptionPane.YES_NO_OPTION, 
						JOptionPane.WARNING_MESSAGE, null, options, options[0])){
				return ;
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){	
				spring.deleteBean("Bi_UnitItem",
						((Integer)itemData.get(idx)[g_itemPidIdx]));
				itemData.remove(idx);
				itemTblModel.fireTableDataChanged();
				if ( idx < itemData.size() ){
					itemTable.getSelectionModel().setSelectionInterval(idx, idx);
				} else if ( !typeData.isEmpty() ){
					itemTable.getSelectionModel().setSelectionInterval(
							itemData.size()-1, itemData.size()-1);
				}
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					String className = Bi_UnitItem.class.getSimpleName();
					// Deletion records are queued before deleteBean, while the row can still be
					// found by its PID.
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg,
								((Integer)itemData.get(idx)[g_itemPidIdx]));
					}	
					
					spring.deleteBean("Bi_UnitItem",
							((Integer)itemData.get(idx)[g_itemPidIdx]));
					itemData.remove(idx);
					itemTblModel.fireTableDataChanged();
					if ( idx < itemData.size() ){
						itemTable.getSelectionModel().setSelectionInterval(idx, idx);
					} else if ( !typeData.isEmpty() ){
						itemTable.getSelectionModel().setSelectionInterval(
								itemData.size()-1, itemData.size()-1);
					}
				}else{
					String className = Bi_UnitItem.class.getSimpleName();
					// The full bean is loaded and sent with the delete command; the local delete
					// and list update run only on Code "1".
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							Object id = itemData.get(idx)[g_itemPidIdx];
							Integer pid = (Integer)id;
							String strWhere = String.format("WHERE PID = %d", pid);
							Bi_UnitItem item = (Bi_UnitItem)spring.loadBean(className, strWhere);
							jsonTb = GlobalFunctions.getJsonByBean(item);
							json.put("Cmd", "FDQQSCZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											spring.deleteBean("Bi_UnitItem",
													((Integer)itemData.get(idx)[g_itemPidIdx]));
											itemData.remove(idx);
											itemTblModel.fireTableDataChanged();
											if ( idx < itemData.size() ){
												itemTable.getSelectionModel().setSelectionInterval(idx, idx);
											} else if ( !typeData.isEmpty() ){
												itemTable.getSelectionModel().setSelectionInterval(
														itemData.size()-1, itemData.size()-1);
											}
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
					
					}else{
						spring.deleteBean("Bi_UnitItem",
								((Integer)itemData.get(idx)[g_itemPidIdx]));
						itemData.remove(idx);
						itemTblModel.fireTableDataChanged();
						if ( idx < itemData.size() ){
							itemTable.getSelectionModel().setSelectionInterval(idx, idx);
						} else if ( !typeData.isEmpty() ){
							itemTable.getSelectionModel().setSelectionInterval(
									itemData.size()-1, itemData.size()-1);
						}
					}	
				}		
			}
		}
	}		

	/**
	 * @ClassName: AddItem 
	 * @Description: 添加单位按钮动作监听器
	 */
	private class AddItem extends AbstractAction{

		public AddItem() {
			super(getMessage("ADD"));
		}

		/**
		 * Adds a unit to the selected type. It returns when no type is selected or the input is
		 * blank, and it rejects a trimmed name equal to any unit name in the current list. New
		 * units start with BiLv 1, KGBilv 1 and NoBilling false.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			Integer typePid = getCurTypePid();
			if ( null == typePid ){
				return;
			}
			String dlName = JOptionPane.showInputDialog(owner, 
					getMessage("UnitMgr.srlxlmItem"));
			if (dlName==null || dlName.trim().equals(""))
				return;
			dlName = dlName.trim();
			
			for ( Object[] v : itemData ){
				if ( v[0].equals(dlName) ){
					JOptionPane.showMessageDialog(owner, 
							getMessageSource().getMessage("UnitMgr.zflmItemChongFu",
									new String[]{ dlName }), 
									getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			Bi_UnitType unitType = new Bi_UnitType();
			unitType.setPID(typePid);
			
			Bi_UnitItem item = new Bi_UnitItem();
			item.setUnitType(unitType);
			item.setName(dlName);
			item.setBilv(BigDecimal.ONE);//默认值为1.0
			item.setNoBilling(false);
			item.setKGBilv(BigDecimal.ONE);//默认值为1.0
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			// The unit is saved twice: the first saveOrUpdate assigns the PID, then ID is set to
			// that PID as text and saved again. Example: PID 57 gets ID "57". ID is the key the
			// unit query sorts by and the Up/Down actions swap.
			if(shopID==null||"".equals(shopID)){
				saveOrUpdate(item);
				item.setID(item.getPID().toString());
				saveOrUpdate(item);
				byte noBill = (byte)( item.getNoBilling().booleanValue() ?  1 : 0 );
				// The new row follows the itemData layout (name, BiLv, NoBilling as byte, KGBilv,
				// Name2, Name3, PID, ID) and is appended and selected.
				itemData.add(new Object[] {
						item.getName(),item.getBilv(),noBill,item.getKGBilv(),//NoBill
						item.getName2(),item.getName3(), item.getPID(), item.getID() });
				itemTblModel.fireTableDataChanged();
				itemTable.getSelectionModel().setSelectionInterval(
						itemData.size()-1, itemData.size()-1);
				
					
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					saveOrUpdate(item);
					item.setID(item.getPID().toString());
					// The PID for the queue record is taken from the second saveOrUpdate's return
					// value.
					Object oid = saveOrUpdate(item);
					String className = Bi_UnitItem.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)oid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}	
					byte noBill = (byte)( item.getNoBilling().booleanValue() ?  1 : 0 );
					itemData.add(new Object[] {
							item.getName(),item.getBilv(),noBill,item.getKGBilv(),//NoBill
							item.getName2(),item.getName3(), item.getPID(), item.getID() });
					itemTblModel.fireTableDataChanged();
					itemTable.getSelectionModel().setSelectionInterval(
							itemData.size()-1, itemData.size()-1);
					
				}else{
	    			//服务器
					String className = Bi_UnitItem.class.getSimpleName();
					// The unsaved bean is sent with the add command. On Code "1" the server's
					// Zlxgs object is inserted locally and reloaded by its PID, so the row takes
					// PID and ID from that record and its other values from the local bean.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(item);
							json.put("Cmd", "FDQQTJZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											JSONObject bills = resposeJson.getJSONObject("Bills");
											JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
											GlobalFunctions.insSqlByBean(className, arrZlxgs);//插入本地库
											Bi_UnitItem itemNew = (Bi_UnitItem) loadBean(className, String.format("WHERE PID=%d", arrZlxgs.getInt("PID")));
											byte noBill = (byte)( item.getNoBilling().booleanValue() ?  1 : 0 );		
									
											itemData.add(new Object[] {
													item.getName(),item.getBilv(), noBill,item.getKGBilv(),//NoBill
													item.getName2(),item.getName3(), itemNew.getPID(), itemNew.getID() });
											itemTblModel.fireTableDataChanged();
											itemTable.getSelectionModel().setSelectionInterval(
													itemData.size()-1, itemData.size()-1);										
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
			    	}else{
			    		saveOrUpdate(item);
						item.setID(item.getPID().toString());
						saveOrUpdate(item);
						byte noBill = (byte)( item.getNoBilling().booleanValue() ?  1 : 0 );
						itemData.add(new Object[] {
								item.getName(),item.getBilv(),noBill,item.getKGBilv(),//NoBill
								item.getName2(),item.getName3(), item.getPID(), item.getID() });
						itemTblModel.fireTableDataChanged();
						itemTable.getSelectionModel().setSelectionInterval(
								itemData.size()-1, itemData.size()-1);
			    	}
				}
			}
			
		}
		
	}
	
	/**
	 * @ClassName: ModType 
	 * @Description: 修改类型按钮动作监听器
	 */
	private class ModType extends AbstractAction{
		public ModType() {
			super(getMessage("MOD"));
		}
		
		/**
		 * Renames the selected type with the same rules as ModItem: trimmed, not blank, and unique
		 * among the other rows. Type rows hold only the name (0) and the PID (1).
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = typeTable.getSelectedRow();
			if ( -1 == idx ){
				JOptionPane.showMessageDialog(owner,  
						getMessage("PleaseSelectObjectToModify"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			
			String caiLeiMing = JOptionPane.showInputDialog(owner, 
					getMessage("UnitMgr.srlxlm"), typeData.get(idx)[0]);
			if (caiLeiMing == null || caiLeiMing.trim().equals(""))
				return;
			caiLeiMing = caiLeiMing.trim();
			
			for (Object[] v : typeData){
				if (v != typeData.get(idx) && v[0].equals(caiLeiMing)){
					JOptionPane.showMessageDialog(owner, getMessageSource().getMessage(
							"UnitMgr.zflmChongFu",
							new String[] { caiLeiMing }), 
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				String sql = "UPDATE Bi_UnitType\n";
				sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
				sql += String.format("WHERE PID = %d\n", typeData.get(idx)[1] );
				executeUpdateSql(sql);

				typeData.get(idx)[0] = caiLeiMing;
				typeTblModel.fireTableDataChanged();
				typeTable.getSelectionModel().setSelectionInterval(idx, idx);
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					String sql = "UPDATE Bi_UnitType\n";
					sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
					sql += String.format("WHERE PID = %d\n", typeData.get(idx)[1] );
					executeUpdateSql(sql);

					typeData.get(idx)[0] = caiLeiMing;
					typeTblModel.fireTableDataChanged();
					typeTable.getSelectionModel().setSelectionInterval(idx, idx);
					Object id = typeData.get(idx)[1];
					String className = Bi_UnitType.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)id;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}			
				}else{
					String className = Bi_UnitType.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							Object id = typeData.get(idx)[1];
							Integer pid = (Integer)id;
							String strWhere = String.format("WHERE PID = %d", pid);
							Bi_UnitType unitType = (Bi_UnitType)spring.loadBean(className, strWhere);
							unitType.setName(caiLeiMing);
							jsonTb = GlobalFunctions.getJsonByBean(unitType);
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											String sql = "UPDATE Bi_UnitType\n";
											sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
											sql += String.format("WHERE PID = %d\n", typeData.get(idx)[1] );
											executeUpdateSql(sql);
											typeData.get(idx)[0] = caiLeiMing;
											typeTblModel.fireTableDataChanged();
											typeTable.getSelectionModel().setSelectionInterval(idx, idx);
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
			    	}else{
						String sql = "UPDATE Bi_UnitType\n";
						sql += String.format("SET Name = '%s'\n", caiLeiMing.replace("'", "''"));
						sql += String.format("WHERE PID = %d\n", typeData.get(idx)[1] );
						executeUpdateSql(sql);
						typeData.get(idx)[0] = caiLeiMing;
						typeTblModel.fireTableDataChanged();
						typeTable.getSelectionModel().setSelectionInterval(idx, idx);

			    	}
				}
			}
			
		}
	}
	
	/**
	 * @ClassName: RmvType 
	 * @Description: 删除类型按钮动作监听器
	 */
	private class RmvType extends AbstractAction{
		public RmvType() {
			super(getMessage("RMV"));
		}
		
		/**
		 * Deletes the selected type after confirmation and moves the selection as RmvItem does;
		 * when no type is left it also calls reflashItemPanel directly, so the removed type's
		 * units and the left tree are cleared.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int idx = typeTable.getSelectedRow();
			if ( -1 == idx ){
				JOptionPane.showMessageDialog(owner,  
						getMessage("PleaseSelectObjectToRemove"), 
						getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
			Object[] options = { getMessage("YES"), getMessage("NO")};
			if ( JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(owner, 
							getMessageSource().getMessage("DspCaiLeiDlg.rmvzflm", new String[]{
									(String)typeData.get(idx)[0]
							}),	getMessage("Warning"), JOptionPane.YES_NO_OPTION, 
							JOptionPane.WARNING_MESSAGE, null, options, options[0])){
				return ;
			}
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){	
				spring.deleteBean("Bi_UnitType",
						((Integer)typeData.get(idx)[1]));
				typeData.remove(idx);
				typeTblModel.fireTableDataChanged();
				if ( idx < typeData.size() ){
					typeTable.getSelectionModel().setSelectionInterval(idx, idx);
				} else if ( !typeData.isEmpty() ){
					typeTable.getSelectionModel().setSelectionInterval(
							typeData.size()-1, typeData.size()-1);
				} else {
					reflashItemPanel();
				}
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					String className = Bi_UnitType.class.getSimpleName();
					// The deletion record is queued before deleteBean, while the type row still
					// exists.
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpgForDel(className, classNameUpg, (Integer)typeData.get(idx)[1]);
					}	
					
					spring.deleteBean("Bi_UnitType",
							((Integer)typeData.get(idx)[1]));
					typeData.remove(idx);
					typeTblModel.fireTableDataChanged();
					if ( idx < typeData.size() ){
						typeTable.getSelectionModel().setSelectionInterval(idx, idx);
					} else if ( !typeData.isEmpty() ){
						typeTable.getSelectionModel().setSelectionInterval(
								typeData.size()-1, typeData.size()-1);
					} else {
						reflashItemPanel();
					}
				}else{
					//服务器
					String className = Bi_UnitType.class.getSimpleName();
					// The full type bean is sent with the delete command; the local delete and
					// selection update run only on Code "1", and Code "0" shows Detail.
					if(GlobalFunctions.isNeedToUpg(className)){
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							Object id = typeData.get(idx)[1];
							Integer pid = (Integer)id;
							String strWhere = String.format("WHERE PID = %d", pid);
							Bi_UnitType unitType = (Bi_UnitType)spring.loadBean(className, strWhere);
							jsonTb = GlobalFunctions.getJsonByBean(unitType);
							json.put("Cmd", "FDQQSCZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											spring.deleteBean("Bi_UnitType",
													((Integer)typeData.get(idx)[1]));
											typeData.remove(idx);
											typeTblModel.fireTableDataChanged();
											if ( idx < typeData.size() ){
												typeTable.getSelectionModel().setSelectionInterval(idx, idx);
											} else if ( !typeData.isEmpty() ){
												typeTable.getSelectionModel().setSelectionInterval(
														typeData.size()-1, typeData.size()-1);
											} else {
												reflashItemPanel();
											}
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return;
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
					
					}else{
						spring.deleteBean("Bi_UnitType",
								((Integer)typeData.get(idx)[1]));
						typeData.remove(idx);
						typeTblModel.fireTableDataChanged();
						if ( idx < typeData.size() ){
							typeTable.getSelectionModel().setSelectionInterval(idx, idx);
						} else if ( !typeData.isEmpty() ){
							typeTable.getSelectionModel().setSelectionInterval(
									typeData.size()-1, typeData.size()-1);
						} else {
							reflashItemPanel();
						}
					}	
				}		
			}
		}
	}
	
	/**
	 * @ClassName: AddType 
	 * @Description: 添加类型按钮动作监听器
	 */
	private class AddType extends AbstractAction{

		public AddType() {
			super(getMessage("ADD"));
		}

		/**
		 * Adds a type named by the trimmed input; blank input returns, and a name equal to an
		 * existing type name is rejected. A type row is {name, PID}, so unlike a unit no second
		 * save for ID is needed.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			String dlName = JOptionPane.showInputDialog(owner, 
					getMessage("UnitMgr.srlxlm"));
			if (dlName==null || dlName.trim().equals(""))
				return;
			dlName = dlName.trim();
			
			for ( Object[] v : typeData ){
				if ( v[0].equals(dlName) ){
					JOptionPane.showMessageDialog(owner, 
							getMessageSource().getMessage("UnitMgr.zflmChongFu",
									new String[]{ dlName }), 
									getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			Bi_UnitType unitType = new Bi_UnitType();
			unitType.setName(dlName);
			
			String shopID = QJCSInMemManager.getInstance().
	    			getStrValue( QJCSManager.g_ShopID, "");
			if(shopID==null||"".equals(shopID)){
				saveOrUpdate(unitType);
				typeData.add(new Object[] {
						unitType.getName(), unitType.getPID()
				});
				typeTblModel.fireTableDataChanged();
				typeTable.getSelectionModel().setSelectionInterval(
						typeData.size()-1, typeData.size()-1);	
			}else{
				if(GlobalFunctions.isZongBu(shopID)){
					// The PID for the queue record comes from saveOrUpdate's return value.
					Object oid = saveOrUpdate(unitType);
					String className = Bi_UnitType.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						Integer pid = (Integer)oid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}	
					typeData.add(new Object[] {
							unitType.getName(), unitType.getPID()
					});
					typeTblModel.fireTableDataChanged();
					typeTable.getSelectionModel().setSelectionInterval(
						typeData.size()-1, typeData.size()-1);						
				}else{//服务器
	    			
					String className = Bi_UnitType.class.getSimpleName();
					// On Code "1" the server's Zlxgs record is inserted locally and reloaded by
					// PID, and the new row is built from that reloaded record; other outcomes add
					// no row.
					if(GlobalFunctions.isNeedToUpg(className)){	
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try{
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(unitType);
							json.put("Cmd", "FDQQTJZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
							String entityBody = json.toString();
							String rpCode = "";
							JSONObject resposeJson = null;
							HttpResponse response = client.makeRequest(entityBody);
							StatusLine status = response.getStatusLine();
							if(status.getStatusCode() == HttpStatus.SC_OK){					
								HttpEntity responseEntity = response.getEntity();
								if(responseEntity!=null){
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
									String responseBody = EntityUtils.toString(entity);  								
									resposeJson = new JSONObject(responseBody);	
									rpCode = resposeJson.getString("Code");				
									if(resposeJson != null){
										if("1".equals(rpCode)){
											JSONObject bills = resposeJson.getJSONObject("Bills");
											JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
											GlobalFunctions.insSqlByBean(className, arrZlxgs);	//插入本地库
											// 更新本地----
											String whereStr = String.format("WHERE PID=%d", arrZlxgs.getInt("PID"));
											Bi_UnitType unitTypeNew = (Bi_UnitType) loadBean(className, whereStr);											
											typeData.add(new Object[] {
													unitTypeNew.getName(), unitTypeNew.getPID()
											});
											typeTblModel.fireTableDataChanged();
											typeTable.getSelectionModel().setSelectionInterval(
													typeData.size()-1, typeData.size()-1);		
										}else if("0".equals(rpCode)){
											JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
											return;
										}
									}
								}
							}else{
								JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
								return;
							}
						}catch(Exception e1){
							logger.error( StackTraceToString.getExceptionTrace(e1) );
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
							return;
						}
					}else{
						saveOrUpdate(unitType);
						typeData.add(new Object[] {
								unitType.getName(), unitType.getPID()
						});
						typeTblModel.fireTableDataChanged();
						typeTable.getSelectionModel().setSelectionInterval(
								typeData.size()-1, typeData.size()-1);
					}	
				}
				
			}
			
		}
		
	}
	
	/**
	 * @Title: scrollToSelRow 
	 * @Description: 表格滚动至选中行位置
	 * @param selRow
	 */
	private void scrollToSelRow(int selRow) {
		// Selects the row and scrolls the table until its first cell, spacing included, is
		// visible, so a moved unit stays in view.
		itemTable.getSelectionModel().setSelectionInterval(selRow, selRow);
		Rectangle rect = itemTable.getCellRect(selRow, 0, true);
		itemTable.scrollRectToVisible(rect);
	}
	
	/**
	 * Stacks the up and down buttons vertically between two glues, which center them, with a
	 * 10-pixel strut before each and a fixed 32x32 size. The wrapper's matte border draws the top,
	 * right and bottom edges, leaving the side next to the table open.
	 */
	private JPanel createOrderPanel(){
		btnUp = new JButton( new UpAction() );
		btnUp.setIcon( createImageIcon("common/up.gif") );
		btnDown = new JButton( new DownAction() );
		btnDown.setIcon( createImageIcon("common/down.gif") );
		
		List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);
		
		JPanel orderPanel = new JPanel();
		orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
		
		orderPanel.add(Box.createVerticalGlue());
		for(AbstractButton btn : btns){
			orderPanel.add( Box.createVerticalStrut(10) );
			orderPanel.add(btn);
			fixSize(btn, new Dimension(32, 32) );
		}
		orderPanel.add(Box.createVerticalGlue());
		orderPanel.setBorder( BorderFactory.createEmptyBorder(0, 3, 0, 3) );
		JPanel wrapPane = new JPanel(new BorderLayout());
		wrapPane.add(orderPanel, BorderLayout.CENTER);
		wrapPane.setBorder( 
				BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(127, 157, 185)) );
		return wrapPane;
	}
	
	private class UpAction extends AbstractAction{
		/**
		 * Moves the first selected unit up one row; row 0 and out-of-range indexes are ignored.
		 * The IDs of that row and the row above are swapped in the database, and only if that
		 * succeeds are they swapped in itemData. Example: selecting row 3 swaps its ID with row 2.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rowIndexs = itemTable.getSelectedRows();			
			if ( rowIndexs.length == 0 )
				return;
			int currSelIndex = rowIndexs[0];
			if ( currSelIndex <= 0 || currSelIndex >= itemData.size() )
				return;
			
			String currId = (String)itemData.get(currSelIndex)[7];
			String preId = (String)itemData.get(currSelIndex-1)[7];
			
			if ( updateAdjustId(currId, preId) ){
				adjustItemRowIndex(currSelIndex, currSelIndex-1);
			}
		}
	}
	
	private class DownAction extends AbstractAction{
		/**
		 * Moves the first selected unit down one row; the last row is ignored because it has no
		 * row below. Here preId holds the ID of the next row.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {	
			int[] rowIndexs = itemTable.getSelectedRows();			
			if ( rowIndexs.length == 0 )
				return;
			int currSelIndex = rowIndexs[0];
			if ( currSelIndex < 0 || currSelIndex >= itemData.size()-1 )
				return;
			
			String currId = (String)itemData.get(currSelIndex)[7];
			String preId = (String)itemData.get(currSelIndex+1)[7];
			
			if ( updateAdjustId(currId, preId) ){
				adjustItemRowIndex(currSelIndex, currSelIndex+1);
			}
		}		
	}
	
	/**
	 * Repeats the database swap in memory: the two rows exchange their ID values (index 7), and
	 * the source row moves to the target index. Because the rows are adjacent, remove plus insert
	 * swaps them. Example: [A ID "3", B ID "5"], moving B up, gives [B ID "3", A ID "5"], so the
	 * list stays in ID order.
	 */
	private void adjustItemRowIndex(int srcRowIdx, int targRowIdx){
		Object[] srcObj = itemData.get(srcRowIdx);
		Object[] targObj = itemData.get(targRowIdx);
		String srcId = (String)srcObj[7];
		String targId = (String)targObj[7];
		
		srcObj[7] = targId;
		targObj[7] = srcId;
		itemData.remove(srcRowIdx);
		itemData.add(targRowIdx, srcObj);
		
		itemTblModel.fireTableDataChanged();
		scrollToSelRow(targRowIdx);
	}
	
	/**
	 * Swaps two ID values in one UPDATE: the CASE gives the row holding originalId the value
	 * positionId and gives the other matched row originalId. Example: originalId "5" and
	 * positionId "3" turn row "5" into "3" and row "3" into "5". Returns whether the update
	 * reported success, and the caller reorders the table only on true.
	 */
	private boolean updateAdjustId(String originalId, String positionId){
		boolean flg = false;
		String shopID = QJCSInMemManager.getInstance().
    			getStrValue( QJCSManager.g_ShopID, "");
		if(shopID==null||"".equals(shopID)){
			String sql = "UPDATE Bi_UnitItem \n";
			sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n",
	                                originalId, positionId, originalId);
			sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
			flg = executeUpdateSql(sql);			
		}else{
			if(GlobalFunctions.isZongBu(shopID)){
				String sql = "UPDATE Bi_UnitItem \n";
				sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n",
		                                originalId, positionId, originalId);
				sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
				flg = executeUpdateSql(sql);
					
				// After the swap both rows still carry one of the two IDs, so the same IN filter
				// finds both PIDs for the Upg queue.
				sql = "SELECT cp.PID\n";
				sql += "FROM Bi_UnitItem cp\n";
				sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
				List<Integer> data = executeSqlRetList(sql);
				for (Integer pid : data){
					String className = Bi_UnitItem.class.getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className)){
						String classNameUpg = String.format("%sUpg", className);
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}	
				}
			}else{
				//提交中心服务器更新id
				String className = Bi_UnitItem.class.getSimpleName();
				// The server gets both IDs with its own command, and the local swap runs only on
				// Code "1". Code "0", a status other than 200 and a thrown exception all return
				// false.
				if(GlobalFunctions.isNeedToUpg(className)){
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try{
						json.put("Cmd", "FDDWJHID");
						json.put("ShopID", shopID);
						json.put("OriginalId", originalId);
						json.put("PositionId", positionId);
						json.put("TblName", className);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						if(status.getStatusCode() == HttpStatus.SC_OK){					
							HttpEntity responseEntity = response.getEntity();
							if(responseEntity!=null){
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);  
								String responseBody = EntityUtils.toString(entity);  								
								resposeJson = new JSONObject(responseBody);	
								rpCode = resposeJson.getString("Code");				
								if(resposeJson != null){
									if("1".equals(rpCode)){
										String sql = "UPDATE Bi_UnitItem \n";
										sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n",
								                                originalId, positionId, originalId);
										sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
										flg = executeUpdateSql(sql);
									}else if("0".equals(rpCode)){
										JOptionPane.showMessageDialog(owner,resposeJson.getString("Detail") );
										return flg;
									}
								}
							}
						}else{
							JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
							return false;
						}
					}catch(Exception e){
						logger.error( StackTraceToString.getExceptionTrace(e) );
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
						return flg;
					}
				
		    	}else{
					String sql = "UPDATE Bi_UnitItem \n";
					sql += String.format("SET [ID] = CASE WHEN [ID] = '%s' THEN '%s' ELSE '%s' END\n",
			                                originalId, positionId, originalId);
					sql += String.format("WHERE [ID] IN( '%s', '%s' )", originalId, positionId);
					flg = executeUpdateSql(sql);
		    	}
			}
		}
		
		return flg;
	}

	/**
	 * Type rows as {Name, PID}; reflashTypePanel replaces the whole list and the type actions edit
	 * it in place.
	 */
	private List<Object[]> typeData = new Vector<Object[]>();
	private CommonTable typeTable;
	private TypeTblModel typeTblModel;
	private JButton btnAddType;
	private JButton btnModType;
	private JButton btnRmvType;
	
	/**
	 * Unit rows of the selected type, eight values each, laid out as in the unit query;
	 * reflashItemPanel replaces the list.
	 */
	private List<Object[]> itemData = new Vector<Object[]>();
	private CommonTable itemTable;
	private ItemTblModel itemTblModel;
	private JButton btnAddItem;
	private JButton btnModItem;
	private JButton btnRmvItem;
	
	private JButton btnUp;
	private JButton btnDown;
	
	/**
	 * @ClassName: TypeTblModel 
	 * @Description: 单位类型表格模型
	 */	
	private class TypeTblModel extends AbstractTableModel{
		/**
		 * Shows only the type name; the PID at index 1 stays hidden and every cell is read-only,
		 * so renames go through ModType.
		 */
		@Override
		public int getColumnCount() {
			return 1;
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}
		
		@Override
		public String getColumnName(int column) {
			return getMessage("UnitMgr.lxmc");
		}
		@Override
		public int getRowCount() {			
			return typeData.size();
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return typeData.get(rowIndex)[columnIndex];
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private JButton btnSaveUnit;//保存设置
	private JButton btnCancelUnit;//取消设置
	
	/**
	 * Left tree: on save, its checked foods receive the selected type's units. foodNodes lists its
	 * food leaves in tree order.
	 */
	private JTree tree;
	private TriStateTreeNode treeRootNode;
	private TriStateTreeHandler handler;
    private List<FoodNode> foodNodes = new Vector<FoodNode>();
    
    /**
     * Multi-unit tree, whose checks mirror CaiPing.AutoShowMulUnit.
     */
    private JTree foodTree;
	private TriStateTreeNode foodTreeRootNode;
	private TriStateTreeHandler foodHandler;
    private List<FoodNode> foodTreeNodes = new Vector<FoodNode>();
    
    private JButton btnSaveMutUnitShow;//设置保存按钮
    private JButton btnCancelMutUnitShow;//设置取消按钮
    
    /**
     * Quantity tree, whose checks mirror CaiPing.showNumUnit.
     */
    private JTree foodrootTree;
	private TriStateTreeNode TreefoodRootNode;
	private TriStateTreeHandler  treefoodHandler;
    private List<FoodNode>  TreefoodNodes = new Vector<FoodNode>();
    
    private JButton btnSaveButton;//设置保存按钮
    private JButton btnCancelButton;//设置取消按钮
    
    /**
     * 单位行数据中PID所在列
     */
    private static Integer g_itemPidIdx = 6;
	/**
	 * Food leaf built from a grouped {name, PID, flag} entry: the name becomes the node text and
	 * the PID is kept for the save actions. FoodTreeRefresh.done reads the flag; the node does not
	 * store it.
	 */
	private class FoodNode extends TriStateTreeNode{
		public FoodNode(Object[] foodInfo) {
			super((String)foodInfo[0]);
			pid = (Integer)foodInfo[1];
		}
		
		Integer pid;
	}
}
