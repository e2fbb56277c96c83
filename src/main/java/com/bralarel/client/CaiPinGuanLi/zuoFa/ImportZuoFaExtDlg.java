/*
 * Modal dialog that copies CaiPingZuoFaExt rows from one group to another, at a level picked by
 * foodTypeFlag: -1 for ZuoFaLeiBieExt, 0 for CaiPingDaiLeiExt, 1 for CaiPingXiaoLeiExt, 2 for
 * CaiPingExt. reflash loads PID and name pairs for that level in a background worker and fills
 * both lists with the same rows. The import buttons go through importZuoFa, which dispatches on
 * the same flag to one of four matching methods. Each method checks the two selections, asks the
 * user to confirm, optionally deletes the destination's rows, then clones every source row under
 * the destination with a new three-digit ID. init must build the lists, and dspCaiPingZuoFa and
 * foodTypeFlag must be set, before reflash or any import runs.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPingDaiLeiExt;
import com.bralarel.framework.beans.CaiPingExt;
import com.bralarel.framework.beans.CaiPingXiaoLeiExt;
import com.bralarel.framework.beans.CaiPingZuoFaExt;
import com.bralarel.framework.beans.ZuoFaLeiBieExt;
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

public class ImportZuoFaExtDlg extends PopDlgBase {
	public ImportZuoFaExtDlg() {
		super();
	}
	
	public ImportZuoFaExtDlg(Window owner) {
		super(owner);
	}

	@Override
	public void init() {
		// One row of three columns: the source list on the left, the action buttons in the middle,
		// the destination list on the right.
		GridBagLayoutEx gx = new GridBagLayoutEx(1,3,new Insets(0,0,0,0));
		gx.addComponent(createLeftPanel(), 0, 0, 1, 1);
		gx.addComponent(createCenterPanel(), 1, 0, 1, 1);
		gx.addComponent(createRightPanel(),2, 0, 1, 1);
		gx.doLayout((JPanel)getContentPane());
		
		setTitle(getMessage("ImportZuoFaDlg.title"));
		// Being modal, showing the dialog blocks the caller until CancelAction hides it.
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(400, 400));
		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * destFootTypeName preselects the destination row whose name matches it; the query runs off
	 * the event thread and the lists are filled in done on the event thread.
	 */
	public void reflash(final String destFootTypeName) {
		new SwingWorker<Void, Void>(){
			// Written by doInBackground on the worker thread and read in done only after get() has
			// returned without an exception.
			List<Object[]> footTypeInfos;
			@Override
			protected Void doInBackground() throws Exception {
				String sql="";
				// Every branch selects the PID first and the display name second, and done relies
				// on that order as v[0] and v[1]. Case -1 has no ORDER BY, so its row order is
				// whatever the database returns; a flag outside -1 to 2 leaves sql empty.
				switch(foodTypeFlag){
				case -1:
					sql+="SELECT PID\n";
					sql+="       ,Name\n";
					sql+="FROM ZuoFaLeiBieExt\n";
					break;
				case 0:
					sql+="SELECT PID\n";
					sql+="       ,CaiPingDaiLeiName\n";
					sql+="FROM CaiPingDaiLeiExt\n";
					sql+="ORDER BY CaiPingDaiLeiID ASC\n";
					break;
				case 1:
					sql+="SELECT xl.PID\n";
					sql+="       ,xl.CaiPingXiaoLeiName\n";
					sql+="FROM CaiPingXiaoLeiExt xl\n";
					// The inner join keeps only xiaolei rows whose DaiLei matches an existing
					// dalei PID.
					sql+="INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
					sql+="ORDER BY xl.CaiPingXiaoLeiID ASC\n";
					break;
				case 2:
					sql+="SELECT cp.PID\n";
					sql+="       ,cp.CaiPingName\n";
					sql+="FROM CaiPingExt cp\n";
					sql+="INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
					sql+="ORDER BY cp.CaiPingID ASC\n";
					break;
				}
				footTypeInfos = dspCaiPingZuoFa.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any exception from doInBackground; the message is shown and both
				// lists keep their previous contents.
				try {
					get();
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(ImportZuoFaExtDlg.this, ex.getMessage());
					return;
				}
				// Both backing lists and both models are cleared and refilled together, so index i
				// in either JList always maps to row i in srcs or dests, which the import methods
				// depend on.
				srcs.clear(); 
				srcListModel.removeAllElements();
				dests.clear();
				destListModel.removeAllElements();
				int destIdx = -1;
				for(int i = 0; i < footTypeInfos.size(); i++){
					Object[] v = footTypeInfos.get(i);
					srcs.add(v); 
					dests.add(v);
					srcListModel.addElement(v[1]);
					destListModel.addElement(v[1]);
					// On duplicate names the last match wins: for names [A, B, A] and
					// destFootTypeName "A", destIdx ends as 2.
					if(destFootTypeName.equals(v[1])) destIdx = i;
				}
				// The source list defaults to its first row only when rows exist; the destination
				// stays unselected when no name matched.
				if(!srcs.isEmpty()) srcList.setSelectedIndex(0);
				if(destIdx != -1) {
					destList.setSelectedIndex(destIdx);
					// Scrolls the preselected row into view, since it can sit below the visible
					// part of the list.
					Rectangle rect = destList.getCellBounds(destIdx, destIdx);
					destList.scrollRectToVisible(rect);
				} 
			}
		}.execute();
	}
	
	public void setDspCaiPingZuoFa(DspCaiPingExtZuoFa dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
	}

	public DspCaiPingExtZuoFa getDspCaiPingZuoFa() {
		return dspCaiPingZuoFa;
	}
	

	/**
	 * Rows behind destList, in the same order as destListModel; each is the same Object[] that
	 * srcs holds at that index.
	 */
	private List<Object[]> dests = new Vector<Object[]>();
	
	private JPanel createLeftPanel() {
		/*处理srcList*/
		srcListModel = new DefaultListModel<>();
		srcList = new JList<>(srcListModel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.src")));
		panel.add(new JScrollPane(srcList), BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createCenterPanel() {
		PanelBuilder pb = new PanelBuilder();
		
		pb.setGridBagConstraints(
				new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(5, 3, 5, 3), 0, 0));
		// Glue above and below centres the buttons vertically in the column.
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new ImportAction()));
		
		pb.addLn(new JButton(new ImportAndClearAction()));
		JButton btnQuit = new JButton(new CancelAction());
		// Escape triggers the quit button, so the key closes the dialog.
		addHotKeyForBtn(btnQuit, KeyEvent.VK_ESCAPE);
		pb.addLn(btnQuit);
		pb.addVerticalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		
		return panel;
	}

	private JPanel createRightPanel() {
		/*处理destList*/
		destListModel = new DefaultListModel<>();
		destList = new JList<>(destListModel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.dest")));
		panel.add(new JScrollPane(destList), BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * imported is reset here and set to true by the chosen method only after the user confirms.
	 * That way the success message appears only for a confirmed copy, while the owner panel is
	 * reloaded on every attempt, cancelled or not.
	 */
	private void importZuoFa(Boolean clearBeforeImport) {
		imported = false;
		switch(foodTypeFlag){
		case -1:
			importZuoFaTongYong(clearBeforeImport);
			break;
		case 0:
			importZuoFaDL(clearBeforeImport);
			break;
		case 1:
			importZuoFaXL(clearBeforeImport);
			break;
		case 2:
			importZuoFaCP(clearBeforeImport);
			break;
		}
		dspCaiPingZuoFa.reflash();
		if(imported) JOptionPane.showMessageDialog(rootPane, getMessage("DspWL_FoodType.importSucc")); 
	}
	
	/**
	 * 从srcs中选择item拷贝至dests中，相同的忽略
	 */
	private void importZuoFaDL(Boolean clearBeforeImport) {
		// 1.处理源项目
		int srcIdx = srcList.getSelectedIndex();	/*选择的src项目*/
		// Step 1 stops with a message when no source row is selected; the source PID and name are
		// read from srcs at the list index.
		if(srcIdx == -1){/*没有选择项目*/
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		// The cast assumes the PID column comes back as an Integer, as the dalei query in reflash
		// returns it.
		Integer srcPID = (Integer)srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		//2.处理目标项目
		int dstIdx = destList.getSelectedIndex();	/*目的项目*/
		if(dstIdx == -1){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		// The destination name, not its PID, drives the delete and the lookup below.
		String dstName = (String)dests.get(dstIdx)[1];
		
		// 对于代类之间不能出现相同的操作
		if(dstName.equals(srcName)){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		// 3.弹出提示框，告知用户将要进行的操作
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		// The clear prompt takes its arguments in the order destination then source, the reverse
		// of the plain prompt.
		if(clearBeforeImport){
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		}			
		Object[] options = {getMessage("YES"),getMessage("NO")};
		// Only the first option (YES) returns 0; NO returns 1 and closing the box returns -1, and
		// both abort. NO is the initial choice.
		if( 0 != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"),JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, options,options[1] )){
			return ;
		}
		// 4.如果需要，清空目标项目下所有数据
		String sql = "";
		// Deletes every row linked through CaiDaLei to the destination dalei. Doubling single
		// quotes keeps the name inside the SQL literal, for example O'Brien becomes 'O''Brien'.
		if(clearBeforeImport){
			sql="DELETE zf\n";
			sql+="FROM CaiPingZuoFaExt zf\n";
			sql+="INNER JOIN CaiPingDaiLeiExt dl ON zf.CaiDaLei = dl.PID\n";
			sql+=String.format("WHERE dl.CaiPingDaiLeiName = '%s'",dstName.replace("'", "''"));
			SpringContextAdapter.getInstance().executeUpdateSql(sql);
		}
		// 5.拷贝数据
		String whereSql=String.format(" where CaiPingDaiLeiName = '%s'", dstName.replace("'", "''"));
		// The destination bean is looked up by name and becomes the CaiDaLei of every copied row.
		CaiPingDaiLeiExt dstDl=(CaiPingDaiLeiExt) SpringContextAdapter.getInstance().loadBean("CaiPingDaiLeiExt", whereSql);
		// Set before the copy loop, so the success message also appears when the source has no
		// rows to copy.
		imported = true;
		// Read after the optional delete, so IDs freed by clearing can be handed out again.
		sql="SELECT CaiPingZuoFaID FROM CaiPingZuoFaExt ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs=SpringContextAdapter.getInstance().executeSqlRetList(sql);//查询包含所有操作ID的集合
		whereSql=String.format(" where CaiDaLei = %d", srcPID);
		List<CaiPingZuoFaExt> ZuoFas=SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFaExt", whereSql);
		CaiPingZuoFaExt zfInSrc;
		// Each copy gets only the destination link plus the fields set below; any other parent
		// link of the source row is not carried over.
		for(int k=0;k<ZuoFas.size();k++){
			zfInSrc=ZuoFas.get(k);
			CaiPingZuoFaExt zfNew=new CaiPingZuoFaExt();
			zfNew.setBuMen(zfInSrc.getBuMen());
			zfNew.setCaiDaLei(dstDl);
			// Picks the lowest unused code from 000 to 999. With 000, 001 and 003 taken, the first
			// copy gets 002 and the next 004, because each pick is added to existIDs. If all 1000
			// are taken, the loop ends without setting an ID.
			for(int i2=0;i2<=999;i2++){
				String id=String.format("%03d", i2);
				if(!existIDs.contains(id)){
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
			// Each copy is saved on its own as the loop reaches it.
			SpringContextAdapter.getInstance().saveOrUpdate(zfNew);
		}
	}
	
	/**
	 * Same steps as importZuoFaDL for the ZuoFaLeiBieExt level: the destination is matched by
	 * Name, rows are linked through LeiBie, and the source PID filters on LeiBie.
	 */
	private void importZuoFaTongYong(Boolean clearBeforeImport) {
		// 1.处理源项目
		int srcIdx = srcList.getSelectedIndex();	/*选择的src项目*/
		if(srcIdx == -1){/*没有选择项目*/
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		Integer srcPID = (Integer)srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		//2.处理目标项目
		int dstIdx = destList.getSelectedIndex();	/*目的项目*/
		if(dstIdx == -1){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		String dstName = (String)dests.get(dstIdx)[1];
		
		// 源与目标不能相同
		if(dstName.equals(srcName)){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		// 3.弹出提示框，告知用户将要进行的操作
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport){
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		}			
		Object[] options = {getMessage("YES"),getMessage("NO")};
		if( 0 != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"),JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, options,options[1] )){
			return ;
		}
		// 4.如果需要，清空目标项目下所有数据
		String sql = "";
		if(clearBeforeImport){
			sql="DELETE zf\n";
			sql+="FROM CaiPingZuoFaExt zf\n";
			// Clears the rows whose LeiBie points to the destination category, with the name
			// quoted the same way as in the dalei method.
			sql+="INNER JOIN ZuoFaLeiBieExt lb ON zf.LeiBie = lb.PID\n";
			sql+=String.format("WHERE lb.Name = '%s'",dstName.replace("'", "''"));
			SpringContextAdapter.getInstance().executeUpdateSql(sql);
		}
		// 5.拷贝数据
		String whereSql=String.format(" where Name = '%s'", dstName.replace("'", "''"));
		ZuoFaLeiBieExt dstDl=(ZuoFaLeiBieExt) SpringContextAdapter.getInstance().loadBean("ZuoFaLeiBieExt", whereSql);
		imported = true;
		sql="SELECT CaiPingZuoFaID FROM CaiPingZuoFaExt ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs=SpringContextAdapter.getInstance().executeSqlRetList(sql);//查询包含所有操作ID的集合
		whereSql=String.format(" where LeiBie = %d", srcPID);
		List<CaiPingZuoFaExt> ZuoFas=SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFaExt", whereSql);
		CaiPingZuoFaExt zfInSrc;
		for(int k=0;k<ZuoFas.size();k++){
			zfInSrc=ZuoFas.get(k);
			CaiPingZuoFaExt zfNew=new CaiPingZuoFaExt();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// The copy carries only the destination LeiBie as its parent link.
			zfNew.setLeiBie(dstDl);
			// Same lowest-free three-digit ID allocation as in importZuoFaDL, shared through
			// existIDs across the loop.
			for(int i2=0;i2<=999;i2++){
				String id=String.format("%03d", i2);
				if(!existIDs.contains(id)){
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
	 * 从srcs中选择item拷贝至dests中，相同的忽略
	 */
	private void importZuoFaXL(Boolean clearBeforeImport) {
		// 1.处理源项目
		int srcIdx = srcList.getSelectedIndex();	/*选择的src项目*/
		// Same steps as importZuoFaDL for the xiaolei level: rows are linked through CaiLei and
		// the destination is matched by CaiPingXiaoLeiName.
		if(srcIdx == -1){/*没有选择项目*/
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		Integer srcPID = (Integer)srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		//2.处理目标项目
		int dstIdx = destList.getSelectedIndex();	/*目的项目*/
		if(dstIdx == -1){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		String dstName = (String)dests.get(dstIdx)[1];
		
		// 源与目标不能相同
		if(dstName.equals(srcName)){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		// 3.弹出提示框，告知用户将要进行的操作
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport){
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		}			
		Object[] options = {getMessage("YES"),getMessage("NO")};
		if( 0 != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"),JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, options,options[1] )){
			return ;
		}
		// 4.如果需要，清空目标项目下所有数据
		String sql = "";
		if(clearBeforeImport){
			sql="DELETE zf\n";
			sql+="FROM CaiPingZuoFaExt zf\n";
			// Clears the rows whose CaiLei points to the destination xiaolei.
			sql+="INNER JOIN CaiPingXiaoLeiExt xl ON zf.CaiLei = xl.PID\n";
			sql+=String.format("WHERE xl.CaiPingXiaoLeiName = '%s'",dstName.replace("'", "''"));
			SpringContextAdapter.getInstance().executeUpdateSql(sql);
		}
		// 5.拷贝数据
		String whereSql=String.format(" where CaiPingXiaoLeiName = '%s'", dstName.replace("'", "''"));
		CaiPingXiaoLeiExt dstXl=(CaiPingXiaoLeiExt) SpringContextAdapter.getInstance().loadBean("CaiPingXiaoLeiExt", whereSql);
		imported = true;
		sql="SELECT CaiPingZuoFaID FROM CaiPingZuoFaExt ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs=SpringContextAdapter.getInstance().executeSqlRetList(sql);//查询包含所有操作ID的集合
		// Source rows are those whose CaiLei equals the selected source PID.
		whereSql=String.format(" where CaiLei = %d", srcPID);
		List<CaiPingZuoFaExt> ZuoFas=SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFaExt", whereSql);
		CaiPingZuoFaExt zfInSrc;
		for(int k=0;k<ZuoFas.size();k++){
			zfInSrc=ZuoFas.get(k);
			CaiPingZuoFaExt zfNew=new CaiPingZuoFaExt();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// The copy carries only the destination xiaolei as its parent link.
			zfNew.setCaiLei(dstXl);
			for(int i2=0;i2<=999;i2++){
				String id=String.format("%03d", i2);
				if(!existIDs.contains(id)){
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
	 * 从srcs中选择item拷贝至dests中，相同的忽略
	 */
	private void importZuoFaCP(Boolean clearBeforeImport) {
		// 1.处理源项目
		int srcIdx = srcList.getSelectedIndex();	/*选择的src项目*/
		// Same steps as importZuoFaDL for the single-dish level: rows are linked through CaiP and
		// the destination dish is matched by CaiPingName.
		if(srcIdx == -1){/*没有选择项目*/
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzy"));
			return;
		}
		Integer srcPID = (Integer)srcs.get(srcIdx)[0];
		String srcName = (String)srcs.get(srcIdx)[1];
		
		//2.处理目标项目
		int dstIdx = destList.getSelectedIndex();	/*目的项目*/
		if(dstIdx == -1){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.xzmd"));
			return;
		}
		String dstName = (String)dests.get(dstIdx)[1];
		
		// 源与目标不能相同
		if(dstName.equals(srcName)){
			JOptionPane.showMessageDialog(this, getMessage("ImportZuoFaDlg.chongfu"));
			return;
		}
		
		// 3.弹出提示框，告知用户将要进行的操作
		String tips = getMessageSource().getMessage("ImportZuoFaDlg.importTips", new String[]{srcName,dstName});
		if(clearBeforeImport){
			tips = getMessageSource().getMessage("ImportZuoFaDlg.importAndClearTips", new String[]{dstName,srcName});
		}			
		Object[] options = {getMessage("YES"),getMessage("NO")};
		if( 0 != JOptionPane.showOptionDialog(this, tips, getMessage("Warning"),JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, options,options[1] )){
			return ;
		}
		// 4.如果需要，清空目标项目下所有数据
		String sql = "";
		if(clearBeforeImport){
			sql="DELETE zf\n";
			sql+="FROM CaiPingZuoFaExt zf\n";
			// Clears the rows whose CaiP points to the destination dish.
			sql+="INNER JOIN CaiPingExt cp ON zf.CaiP = cp.PID\n";
			sql+=String.format("WHERE cp.CaiPingName = '%s'",dstName.replace("'", "''"));
			SpringContextAdapter.getInstance().executeUpdateSql(sql);
		}
		// 5.拷贝数据
		String whereSql=String.format(" where CaiPingName = '%s'", dstName.replace("'", "''"));
		CaiPingExt caiP=(CaiPingExt) SpringContextAdapter.getInstance().loadBean("CaiPingExt", whereSql);
		imported = true;
		sql="SELECT CaiPingZuoFaID FROM CaiPingZuoFaExt ORDER BY CaiPingZuoFaID ASC";
		List<String> existIDs=SpringContextAdapter.getInstance().executeSqlRetList(sql);//查询包含所有操作ID的集合
		// Source rows are those whose CaiP equals the selected source dish PID.
		whereSql=String.format(" where CaiP = %d", srcPID);
		List<CaiPingZuoFaExt> ZuoFas=SpringContextAdapter.getInstance().loadBeans("CaiPingZuoFaExt", whereSql);
		CaiPingZuoFaExt zfInSrc;
		for(int k=0;k<ZuoFas.size();k++){
			zfInSrc=ZuoFas.get(k);
			CaiPingZuoFaExt zfNew=new CaiPingZuoFaExt();
			zfNew.setBuMen(zfInSrc.getBuMen());
			// The copy carries only the destination dish as its parent link.
			zfNew.setCaiP(caiP);
			for(int i2=0;i2<=999;i2++){
				String id=String.format("%03d", i2);
				if(!existIDs.contains(id)){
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
	 * Copies into the destination and keeps its existing rows.
	 */
	private class ImportAction extends AbstractAction {

		public ImportAction() {
			super(getMessage("ImportZuoFaDlg.import"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			importZuoFa(false);
		}
	}

	/**
	 * Deletes the destination's existing rows before copying.
	 */
	private class ImportAndClearAction extends AbstractAction {

		public ImportAndClearAction() {
			super(getMessage("ImportZuoFaDlg.importAndClear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			importZuoFa(true);
		}
	}

	/**
	 * Hides and then disposes the dialog, which ends the modal wait in the code that showed it.
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("QUIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}

	}
	
	
	/**
	 * Rows behind srcList, [PID, name] per entry, in the same order as srcListModel.
	 */
	private List<Object[]> srcs = new Vector<Object[]>(); 
	private JList srcList;
	private DefaultListModel srcListModel;
	/**
	 * Selects the level for both reflash and importZuoFa; the default 0 is the dalei level.
	 */
	private Integer foodTypeFlag = 0;
	/**
	 * Only stored and returned here; nothing in this dialog reads it.
	 */
	private String parentName;
	/**
	 * Set by the import methods once the user confirms; read by importZuoFa to decide whether to
	 * show the success message.
	 */
	private boolean imported;
	private JList destList;
	private DefaultListModel destListModel;
	
	/**
	 * Runs the list query in reflash and is reloaded after every import attempt; it must be set
	 * before either runs.
	 */
	private DspCaiPingExtZuoFa dspCaiPingZuoFa;
	
	/**
	 * Set this before reflash so the lists and the import methods work on the same level.
	 */
	public void setFoodTypeFlag(Integer foodTypeFlag) {
		this.foodTypeFlag = foodTypeFlag;
	}

	public Integer getFoodTypeFlag() {
		return foodTypeFlag;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentName() {
		return parentName;
	}
}
