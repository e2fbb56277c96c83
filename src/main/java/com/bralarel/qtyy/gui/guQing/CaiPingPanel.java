/*
 * A Swing panel showing three linked button areas: top-level categories, the sub-categories of the
 * selected category, and the items of the selected sub-category, split into two pages by their
 * GuQing value. A refresh runs as a chain. reflashDaLeiPanel loads categories, then calls
 * reflashXiaoLeiPanel, which calls reflashCaiPingPanel. Each step queries through guQingDlg on a
 * SwingWorker background thread and rebuilds its buttons in done(). Item and bulk actions update
 * the GuQing column, record the change through guQingDlg, send the affected ids through
 * UpgGuQingToBST and reload the items. The chain and the click actions share the curDlPid and
 * curXlPid selection fields.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.actions.caiCaoZuo.UpgGuQingToBST;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * The constructor runs init, whose crt* methods assign the four button panels that every done()
 * and action below depend on.
 */
public class CaiPingPanel extends TransparentPanel {
	private PanelCanBeTurnedForBtn dlPanel;
	private PanelCanBeTurnedForBtn xlPanel;
	private PanelCanBeTurnedForBtn ygqPanel;
	private PanelCanBeTurnedForBtn wgqPanel;
	
	/**
	 * PID of the selected category. It is null until the first category load picks the first row,
	 * and it is kept across reflash() so the selection survives a reload.
	 */
	private Integer curDlPid;
	/**
	 * PID of the selected sub-category. reflashDaLeiPanel resets it to null, so each category load
	 * selects the new category's first sub-category.
	 */
	private Integer curXlPid;
	
	private GuQingDlg guQingDlg;
	
	public CaiPingPanel(GuQingDlg guQingDlg){
		this.guQingDlg = guQingDlg;
		
		init();
	}
	
	/**
	 * Public entry point; reloads the whole chain starting from the categories.
	 */
	public void reflash(){
		reflashDaLeiPanel();
	}
	
	private void reflashDaLeiPanel(){
		new SwingWorker<Void, Void>(){
			// Written in doInBackground and read in done(), which SwingWorker runs on the event
			// thread after the background work ends.
			List<Object[]> data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT PID,CaiPingDaiLeiName\n";
				sql+= "FROM CaiPingDaiLei\n";
				// Larger ShowOrder comes first, with null counted as 0, and ties are broken by
				// ascending id. For example, ShowOrder values 5, null and 2 come out as 5, 2,
				// null.
				sql+= "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingDaiLeiID ASC\n";
				data = guQingDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				dlPanel.removeAllBtn();
				for(Object[] v: data){
					Integer pid  = (Integer)v[0];
					String name = (String)v[1];
					
					// The first row becomes the selection only when nothing is selected yet. An
					// existing selection is kept and its button gets the highlighted background.
					if( curDlPid == null ) curDlPid = pid;
					
					ButtonWrapper btn = new ButtonWrapper(new DaLei(pid, name));
					btn.setFont(guQingDlg.getFontInBtn());
					if( pid.equals(curDlPid) ) btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					else btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					dlPanel.addBtn(btn);
				}
				
				dlPanel.reflash(dlPanel.getBtnIdx());
				
				// Cleared before the sub-category load so that the first sub-category of the
				// current category becomes selected.
				curXlPid = null;
				reflashXiaoLeiPanel();
			}
		}.execute();
	}
	
	private void reflashXiaoLeiPanel(){
		new SwingWorker<Void, Void>(){
			List<Object[]> data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT PID,CaiPingXiaoLeiName\n";
				sql+= "FROM CaiPingXiaoLei\n";
				// %d on an Integer inserts only the number. With no selected category,
				// sub-categories of every category are listed.
				if( curDlPid != null ) sql += String.format("WHERE DaiLei = %d\n", curDlPid);
				sql+= "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingXiaoLeiID ASC\n";
				data = guQingDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				xlPanel.removeAllBtn();
				for(Object[] v: data){
					Integer pid  = (Integer)v[0];
					String name = (String)v[1];
					
					if( curXlPid == null ) curXlPid = pid;
					
					ButtonWrapper btn = new ButtonWrapper(new XiaoLei(pid, name));
					btn.setFont(guQingDlg.getFontInBtn());
					if( pid.equals(curXlPid) ) btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
					else btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
					xlPanel.addBtn(btn);
				}
				
				xlPanel.reflash(xlPanel.getBtnIdx());
				
				// Items are reloaded after every sub-category load so they always match the
				// current selection.
				reflashCaiPingPanel();
			}
		}.execute();
	}
	
	private void reflashCaiPingPanel(){
		// Copies the selection into a final local so the background query uses the value from the
		// moment the refresh started, even if a click changes the field meanwhile.
		final Integer xlPid = curXlPid;
		new SwingWorker<Void, Void>(){
			List<Object[]> data;
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql+= "SELECT PID\n";
				sql+= "       ,CaiPingName\n";
				sql+= "       ,ISNULL(GuQing,0)\n";
				sql+= "FROM CaiPing\n";
				if( xlPid != null ) sql += String.format("WHERE XiaoLei = %d\n", xlPid);
				// When this setting is true (default false), rows with YinCan = 1 are excluded.
				// The keyword depends on whether a sub-category filter was added. With xlPid null,
				// the clause is "WHERE ISNULL(YinCan,0) <> 1".
				if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_GQJEBXSYCDCP, false ) ){
					sql += (xlPid != null ? " AND" : "WHERE") + " ISNULL(YinCan,0) <> 1\n";
				}
				sql+= "ORDER BY CaiPingID ASC\n";

				data = guQingDlg.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				ygqPanel.removeAllBtn();
				wgqPanel.removeAllBtn();
				
				for(Object[] v: data){
					Integer pid  = (Integer)v[0];
					String name = (String)v[1];
					// The cast expects the third column to arrive as a Byte. ISNULL in the query
					// turns a null flag into 0.
					Byte guqing = (Byte)v[2];
					
					// A value of 0 goes to wgqPanel with a WGQCaiPing action, whose click sets the
					// flag to 1. Any other value goes to ygqPanel with YGQCaiPing, whose click
					// sets it to 0.
					if( guqing == 0 ){
						ButtonWrapper btn = new BtnWithTipsGq( new WGQCaiPing(pid, name),name );
						btn.setFont(guQingDlg.getFontInBtn());
						btn.setBackgroundImage("button_backgroup/1r.png");
						wgqPanel.addBtn(btn);
					}else{
						ButtonWrapper btn = new BtnWithTipsGq(new YGQCaiPing(pid, name),name );
						btn.setFont(guQingDlg.getFontInBtn());
						btn.setBackgroundImage("button_backgroup/2r.png");
						ygqPanel.addBtn(btn);
					}
				}
				
				ygqPanel.reflash(ygqPanel.getBtnIdx());
				wgqPanel.reflash(wgqPanel.getBtnIdx());
			}
		}.execute();
	}
	
	/**
	 * Item button that paints the item name itself over the normal button painting, choosing the
	 * font size from the name length.
	 */
	public class BtnWithTipsGq extends ButtonWrapper{
		private String cpName;
		public BtnWithTipsGq(AbstractAction action, String cpName) {
			super(action);
			this.cpName = cpName;
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			if( cpName == null || cpName.equals("") ) return;
			
			// Resulting sizes: 1–3 characters give 18, 4–8 give 17, 9–12 give 13, and 13 or more
			// give 12.
			int ziDx = 12;
			switch( cpName.length() ){
				case 1:
					ziDx = 18;
					break;
				case 2:
					ziDx = 18;
					break;
				case 3:
					ziDx = 18;
					break;
				case 4:
					ziDx = 17;
					break;
				case 5:
					ziDx = 17;
					break;
				case 6:
					ziDx = 17;
					break;
				case 7:
					ziDx = 17;
					break;
				case 8:
					ziDx = 17;
					break;
				case 9:
					ziDx = 13;
					break;
				case 10:
					ziDx = 13;
					break;
				case 11:
					ziDx = 13;
					break;
				case 12:
					ziDx = 13;
					break;
				case 13:
					ziDx = 12;
					break;
				case 14:
					ziDx = 12;
					break;
				default:
					ziDx = 12;
					break;
			}
			
			// Works on a copy so the colour and font changes do not leak into the caller's
			// Graphics; the copy is disposed after drawing.
			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setColor(Color.black);			
			
			Font font = new Font(CommonFunc.getComFontName(),Font.BOLD, ziDx);
			g2d.setFont(font);
			// The name is centred in the box from (0,10) to (width, height-1).
			drawStr(cpName,g2d,0, 10, getWidth(), getHeight()-1,  font);
			g2d.dispose();
		}
	}
	
	/**
	 * Centres str in the box x1..x2 by y1..y2. If the text is wider than the box, it splits the
	 * text at length/2 and draws two lines. For example, "ABCDE" gives "AB" and "CDE". A null str
	 * is drawn as an empty string.
	 */
	public static void drawStr(String str, Graphics2D g2d, int x1,int y1, int x2, int y2, Font font){
		if( str == null ) str = "";
		FontRenderContext context = g2d.getFontRenderContext();
		Rectangle2D bounds = font.getStringBounds(str, context);
		
		String firstHalf = null;
		String secondHalf = null;
		if( x2-x1 < bounds.getWidth() ){
			try{
				firstHalf = str.substring(0, str.length()/2);
				secondHalf = str.substring(str.length()/2);
			}catch(Exception ex){
				firstHalf = null; secondHalf = null;
			}			
		}
		
		if( firstHalf == null ){
			// Centring offsets are half the leftover space. getY of the bounds is negative, so its
			// negation is the ascent, which moves the baseline down to the top of the centred
			// text.
			double x = (x2 - x1 - bounds.getWidth()) / 2.0;
			double y = (y2 - y1 - bounds.getHeight()) / 2.0;

			double ascent = -bounds.getY();
			double baseY  = y + ascent;

			g2d.drawString(str, (int)x + x1, (int) baseY + y1);
		}else{
			bounds = font.getStringBounds(firstHalf, context);
			double x = (x2-x1-bounds.getWidth())/2;
			// In the two-line case, each half is centred on its own width. The baselines are fixed
			// at y1+10 and at the box middle plus 10, and the halves are not measured again
			// against the width.
			g2d.drawString(firstHalf, (int)x + x1, y1+ 10);
			
			bounds = font.getStringBounds(secondHalf, context);
			x = (x2-x1-bounds.getWidth())/2;
			g2d.drawString(secondHalf, (int)x + x1, y1 + (y2-y1)/2 + 10);			
		}
	}
	
	private void init(){
		// Categories and sub-categories take one grid unit each, and the item area takes the
		// remaining seven of nine.
		GridBagLayoutEx gx = new GridBagLayoutEx(9, 1, new Insets(0,0,0,0));
		gx.addComponent(crtDaLeiPanel(), 0, 0, 1, 1);
		gx.addComponent(crtXiaoLeiPanel(), 0, 1, 1, 1);
		gx.addComponent(crtCaiPingPanel(), 0, 2, 1, 7);
		
		gx.doLayout(this);
	}
	
	private JPanel crtDaLeiPanel(){
		dlPanel = new PanelCanBeTurnedForBtn(1,10);
		dlPanel.setShowPageConvertBtn(true);
		dlPanel.reflash();
		return dlPanel.getBtnPanel();
	}
	
	private JPanel crtXiaoLeiPanel(){
		xlPanel = new PanelCanBeTurnedForBtn(1,10);
		xlPanel.setShowPageConvertBtn(true);
		xlPanel.reflash();
		return xlPanel.getBtnPanel();
	}
	
	private JPanel crtCaiPingPanel(){
		// The page for flag value 0 takes 7 of the 10 units across, and the page for other values
		// takes 3.
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0,0,0,0));
		gx.addComponent(crtWGQPanel(), 0, 0, 7, 1);
		gx.addComponent(crtYGQPanel(), 7, 0, 3, 1);
		JPanel panel = new JPanel();
		panel.setBackground(PopDlgBase.MAIN_COLOR);
		gx.doLayout(panel);
		
		return PanelWraper.getBordPanel(panel, PopDlgBase.BORDER_TOP, null, null, null);
	}
	
	private JPanel crtYGQPanel(){
		ygqPanel = new PanelCanBeTurnedForBtn(6, 3, "DianCaiDlg.ygq", guQingDlg.getMessageSource());
		ygqPanel.reflash();
		
		ButtonWrapper btnUp = new ButtonWrapper(ygqPanel.getUpAction(),"navigation/up.png");
		ButtonWrapper btnDown = new ButtonWrapper(ygqPanel.getDownAction(),"navigation/down.png");
		// This button sits under the page for non-zero values and runs AllKeYong, which sets every
		// item of the sub-category back to 0.
		ButtonWrapper btnAllQuQing = new ButtonWrapper(new AllKeYong(), DspTaiDlg.kongtaiBtnBg);
		btnAllQuQing.setFont(guQingDlg.getFontInBtn());
		
		JPanel btnPanel = new TransparentPanel(new GridLayout(1,3,4,0));
		btnPanel.add(btnUp);
		btnPanel.add(btnDown);
		btnPanel.add(btnAllQuQing);
		
		JPanel panel = new TransparentPanel();

		GridBagLayoutEx gx = new GridBagLayoutEx(7, 3, new Insets(0,0,0,0));
		gx.addComponent(ygqPanel.getContentPane(), 0, 0, 3, 6);
		gx.addComponent(btnPanel, 0, 6, 3, 1);
		gx.doLayout(panel);
		return panel;
	}
	
	private JPanel crtWGQPanel(){
		wgqPanel = new PanelCanBeTurnedForBtn(6,7,"DianCaiDlg.wgq",guQingDlg.getMessageSource());
		wgqPanel.reflash();

		ButtonWrapper btnUp = new ButtonWrapper(wgqPanel.getUpAction(), "navigation/up1.png");
		ButtonWrapper btnDown = new ButtonWrapper(wgqPanel.getDownAction(), "navigation/down1.png");
		// This button sits under the page for value 0 and runs AllGuQing, which sets every item of
		// the sub-category to 1.
		ButtonWrapper btnAllKeYong = new ButtonWrapper(new AllGuQing(), DspTaiDlg.kongtaiBtnBg);
		btnAllKeYong.setFont(guQingDlg.getFontInBtn());
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1,7, new Insets(0,0,0,0) );
		gx.addComponent(btnUp, 0,0,1,1);
		gx.addComponent(btnDown, 1,0,1,1);
		gx.addComponent(btnAllKeYong, 2,0,1,1);
		JPanel btnPanel = new TransparentPanel();
		gx.doLayout(btnPanel);
		
		gx = new GridBagLayoutEx(7, 1, new Insets(0,0,0,0) );
		gx.addComponent(wgqPanel.getContentPane(), 0, 0, 1, 6);
		gx.addComponent(btnPanel, 0, 6, 1, 1);

		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		
		return PanelWraper.getBordPanel(panel, null, null, null, PopDlgBase.BORDER_RIGHT);
	}
	
	/**
	 * Sets GuQing and GuQingByMan to 1 for every item of the selected sub-category. It records the
	 * change by sub-category, then queues each item's CaiPingID on UpgGuQingToBST before a single
	 * execute. It does nothing when no sub-category is selected.
	 */
	private class AllGuQing extends AbstractAction{		
		public AllGuQing() {
			super(guQingDlg.getStr("DianCaiDlg.qbgq"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if( curXlPid == null ) return;
			
			String sql = "";
			sql+= "UPDATE CaiPing\n";
			sql+= "SET GuQing = 1\n";
			sql+= "    ,GuQingByMan = 1\n";
			sql+= String.format("WHERE XiaoLei = %d\n", curXlPid);
			
			// The update and the id query run directly on the event thread, not in a worker, and
			// the item reload is started only after both finish.
			guQingDlg.executeUpdateSql(sql);
			guQingDlg.recordGuQing(curXlPid, null);
			
			sql = "SELECT CaiPingID\n";
			sql+= "FROM CaiPing\n";
			sql+= String.format("WHERE XiaoLei = %d\n", curXlPid);
			List<String> foodIds = guQingDlg.executeSqlRetList(sql);
			
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			for(String foodId: foodIds){
				upgGQBst.addFoodId(foodId);
			}
			upgGQBst.execute();
			
			reflashCaiPingPanel();
		}
	}
	
	/**
	 * Mirror of AllGuQing that sets GuQing to 0. It reports through updateQXGuQingRecord instead
	 * of recordGuQing and sends the same CaiPingID list.
	 */
	private class AllKeYong extends AbstractAction{
		public AllKeYong() {
			super(guQingDlg.getStr("DianCaiDlg.qbky"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if( curXlPid == null ) return;
			
			String sql = "";
			sql+= "UPDATE CaiPing\n";
			sql+= "SET GuQing = 0\n";
			sql+= "    ,GuQingByMan = 1\n";
			sql+= String.format("WHERE XiaoLei = %d\n", curXlPid);
			
			guQingDlg.executeUpdateSql(sql);
			guQingDlg.updateQXGuQingRecord(curXlPid, null);
			
			sql = "SELECT CaiPingID\n";
			sql+= "FROM CaiPing\n";
			sql+= String.format("WHERE XiaoLei = %d\n", curXlPid);
			List<String> foodIds = guQingDlg.executeSqlRetList(sql);
			
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			for(String foodId: foodIds){
				upgGQBst.addFoodId(foodId);
			}
			upgGQBst.execute();
                            
			reflashCaiPingPanel();
		}
		
	}

	private class DaLei extends AbstractAction{
		Integer pid;
		public DaLei(Integer pid, String name) {
			super(name);
			
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Selecting a category reloads the whole chain, which clears curXlPid so the new
			// category's first sub-category is chosen.
			curDlPid = pid;
			reflashDaLeiPanel();
		}
	}
	
	private class XiaoLei extends AbstractAction{
		Integer pid;
		public XiaoLei(Integer pid, String name) {
			super(name);
			
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// reflashXiaoLeiPanel does not clear curXlPid, so the clicked sub-category stays
			// selected and its items are loaded.
			curXlPid = pid;
			reflashXiaoLeiPanel();
		}
	}
	
	/**
	 * No name is passed to super, so the action has no text; BtnWithTipsGq paints the name
	 * instead. A click sets this one item's flag to 0 by PID.
	 */
	private class YGQCaiPing extends AbstractAction{
		Integer pid;
		public YGQCaiPing(Integer pid, String name) {
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String sql = "";
			sql+= "UPDATE CaiPing\n";
			sql+= "SET GuQing = 0\n";
			sql+= "    ,GuQingByMan = 1\n";
			sql+= String.format("WHERE PID = %d\n", pid);
			
			guQingDlg.executeUpdateSql(sql);
			// Single-item changes pass the PID as text, while the bulk actions pass the
			// sub-category with a null second argument.
			guQingDlg.updateQXGuQingRecord(null, pid.toString());
                            
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			// Single-item changes set the PID through setFoodPids, while the bulk actions add
			// CaiPingID values through addFoodId.
			upgGQBst.setFoodPids( String.format("%d", pid.intValue() ) );
			upgGQBst.execute();
			
			reflashCaiPingPanel();
		}
	}
	
	/**
	 * Mirror of YGQCaiPing that sets the item's flag to 1 and reports through recordGuQing.
	 */
	private class WGQCaiPing extends AbstractAction{
		Integer pid;
		public WGQCaiPing(Integer pid, String name) {
			this.pid = pid;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String sql = "";
			sql+= "UPDATE CaiPing\n";
			sql+= "SET GuQing = 1\n";
			sql+= "    ,GuQingByMan = 1\n";
			sql+= String.format("WHERE PID = %d\n", pid);
			
			guQingDlg.executeUpdateSql(sql);
			guQingDlg.recordGuQing(null,pid.toString());
                            
			UpgGuQingToBST upgGQBst = guQingDlg.getActionManager().getUpgGuQingToBST();
			upgGQBst.setFoodPids(String.format("%d", pid.intValue()));
			upgGQBst.execute();
			
			reflashCaiPingPanel();
		}
	}
}
