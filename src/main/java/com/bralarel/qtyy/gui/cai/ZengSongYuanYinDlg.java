/*
 * Lists gift reasons from ZengSongYanYing as paged buttons in a modal, undecorated dialog with
 * rounded corners. initComponents builds the grid and its paging buttons and must run before
 * reflash, which loads the names in the background and rebuilds the buttons. After a reload the
 * first reason is preselected. Clicking a reason stores its name and hides the dialog, and
 * getCurZsyy returns that name.
 */
package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class ZengSongYuanYinDlg extends PopDlgBase {

	public ZengSongYuanYinDlg(){
		
	}
	public ZengSongYuanYinDlg(Window owner){
		super(owner);
	}

	@Override
	public void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(5,1,new Insets(3,3,3,3));
		
		gx.addComponent(crtCenterPanel(),0,0,1,4);
		gx.addComponent(crtSouthPanel(),0,4,1,1);
				
		TransparentPanel panel = new TransparentPanel(new BorderLayout());
		gx.doLayout(panel);
		this.setContentPane(PanelWraper.wraper(panel));
		
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Width is 40% of the screen width plus three border gaps, and height is half the screen
		// height. On a 1920x1080 screen that is 768 plus the gaps wide and 540 high, using integer
		// division.
		this.fixSize(panel,new Dimension(srcSize.width/10*4 + gapInBorder*3,srcSize.height/10*5));
		
		this.setModal(true);
		this.setUndecorated(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null);
		
		// The shape comes after pack, so getWidth and getHeight are the real size; the corners are
		// rounded with 20-pixel arcs.
		AWTUtilities.setWindowShape(this,new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
		AWTUtilities.setWindowOpaque(this, false);	
	}
	
	private JPanel crtCenterPanel(){
		// crtSouthPanel reads this panel's up and down actions, so crtCenterPanel must run first,
		// as initComponents does.
		zsyyPanel = new PanelCanBeTurnedForBtn(4, 2);
		zsyyPanel.reflash();
		
		return zsyyPanel.getBtnPanel();
	}
	private JPanel crtSouthPanel(){
		ButtonWrapper upBtn = new ButtonWrapper(zsyyPanel.getUpAction(),DspTaiDlg.UP_FORWORD);
		ButtonWrapper downBtn = new ButtonWrapper(zsyyPanel.getDownAction(),DspTaiDlg.DOWN_FORWORD);
		JPanel panel = new TransparentPanel(new GridLayout(1,2));
		panel.add(upBtn);
		panel.add(downBtn);
		
		return panel;
	}
	public void reflash(){
		new SwingWorker<Void,Void>(){
			List<Object[]> zsyys;
			protected Void doInBackground() throws Exception {
				try {
					String sql="";
					sql += "SELECT ID\n";
					sql += "       ,Name\n";
					sql += "FROM ZengSongYanYing \n";
					sql += "ORDER BY ID ASC\n";
					zsyys = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					zsyys = new Vector<Object[]>();
				}
				return null;
			}
			
			protected void done(){
				zsyyPanel.removeAllBtn();
				for(int i=0;i<zsyys.size();i++){
					Object[] v = zsyys.get(i);
					String zsyyName = (String)v[1];
					ButtonWrapper btn = new ButtonWrapper(new Reason(zsyyName));
					btn.setFont(getFontInBtn());
					zsyyPanel.addBtn(btn);
				}
				// Passing the current index keeps the same page after the rebuild.
				zsyyPanel.reflash(zsyyPanel.getBtnIdx());
				
				// Resetting the choice lets reflashZsyyPanel preselect a reason from the new list.
				curZsyy = "";
				reflashZsyyPanel();
			}
		}.execute();
	}
	
	private void reflashZsyyPanel() {
		for(int i=0; i<zsyyPanel.getBtnNum(); i++){
			ButtonWrapper btn = zsyyPanel.getBtnAt(i);
			Reason reason = (Reason)btn.getAction();
			// If isNull(curZsyy) holds at the first button, that button's name becomes the current
			// reason. It is then highlighted and returned by getCurZsyy without a click.
			if(isNull(curZsyy))
				curZsyy = reason.name;
			
			if(curZsyy.equals(reason.name)){
				btn.setBackgroundImage(DspTaiDlg.funcBtnBg);
			}else{
				btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}
		}
	}
	
	public String getCurZsyy() {
		return curZsyy;
	}

	private class Reason extends AbstractAction{		
		String name;
		public Reason(String name){
			super(name);
			this.name = name;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Because the dialog is modal, hiding it returns control to the code that showed it,
			// which can then read getCurZsyy.
			curZsyy = this.name;			
			setVisible(false);
		}
	}

	private String curZsyy = "";
	private PanelCanBeTurnedForBtn zsyyPanel;
}
