/*
 * Shows two stacked, paged button strips of dish categories: the upper one lists CaiPingDaiLei
 * rows and the lower one lists the CaiPingXiaoLei rows that belong to the selected upper entry.
 * Both strips start empty until refresh() loads the upper rows off the event thread, rebuilds the
 * buttons and clicks the first one. That click records curDlPid, highlights the button, starts
 * loading the lower rows and forwards the event to the registered upper listeners. Clicking a
 * lower button likewise records curXlPid, highlights it and notifies the lower listeners.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

class Category {
	public Category() {
		init();
	}
	
	private void init() {
		GridBagLayoutEx gx = new GridBagLayoutEx(2, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(crtDaLeiPanel(), 0, 0, 1, 1);
		gx.addComponent(crtXiaoLeiPanel(), 0, 1, 1, 1);
		gx.doLayout(contentPane);
	}
	
	public void refresh() {
		reflashDaLeiPanel();
	}
	
	public JPanel getContentPane() {
		return contentPane;
	}
	private JPanel contentPane = new TransparentPanel();
	
	private JPanel crtDaLeiPanel() {
		dlPanel = new PanelCanBeTurnedForBtn(1, 10);
		dlPanel.setShowPageConvertBtn(true);
		dlPanel.reflash();
		
		return dlPanel.getBtnPanel();
	}
	
	private JPanel crtXiaoLeiPanel() {
		xlPanel = new PanelCanBeTurnedForBtn(1, 10);
		xlPanel.setShowPageConvertBtn(true);
		xlPanel.reflash();
		
		return xlPanel.getBtnPanel();
	}

	/**
	 * Gives funcBtnBg only to the button whose component is the clicked source, compared by
	 * identity, and resets every other button in the strip to kongtaiBtnBg, so one button per
	 * strip looks selected.
	 */
	private void refreshBtnStation(PanelCanBeTurnedForBtn btnPane, Object eventSource) {
		for (int i = 0; i < btnPane.getBtnNum(); i++) {
			ButtonWrapper btnWrap = btnPane.getBtnAt(i);
			AbstractButton btn = (AbstractButton)btnWrap.getComponet();
			if (eventSource == btn) {
				btnWrap.setBackgroundImage(DspTaiDlg.funcBtnBg);
			} else {
				btnWrap.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}
		}
	}
	
	private void reflashDaLeiPanel() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT PID,CaiPingDaiLeiName\n";
				sql += "FROM CaiPingDaiLei\n";
				// Higher ShowOrder comes first, with NULL counted as 0, and ties are broken by id;
				// e.g. ShowOrder 5, NULL and 2 come out in the order 5, 2, NULL.
				sql += "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingDaiLeiID ASC\n";
				data = spring.executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() {
				// A failed query is printed, and the current buttons are left as they were.
				try {
					get();
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				dlPanel.removeAllBtn();
				for (Object[] v : data) {
					Integer pid = (Integer)v[0];
					String name = (String)v[1];
					ButtonWrapper btn = new ButtonWrapper(new DaLei(pid, name), DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					dlPanel.addBtn(btn);
				}
				
				if (dlPanel.getBtnNum() > 0) {
					// Cleared first so the DaLei action's equality check does not skip this click
					// when the first pid matches the previous selection; the click then starts
					// loading the lower strip.
					curDlPid = null;
					dlPanel.getBtnAt(0).doClick();
				}
				dlPanel.reflash(dlPanel.getBtnIdx());
			}
			List<Object[]> data;
		}.execute();
	}

	private Font getFontInBtn() {
		return new Font(CommonFunc.getComFontName(), Font.BOLD, 16);
	}

	private void reflashXiaoLeiPanel() {
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql = "SELECT PID,CaiPingXiaoLeiName\n";
				sql += "FROM CaiPingXiaoLei\n";
				// A null captured pid adds no filter, so every lower category is listed.
				if (dlPid != null) {
					sql += String.format("WHERE DaiLei = %d\n" , dlPid);
				}
				sql += "ORDER BY ISNULL(ShowOrder,0) DESC, CaiPingXiaoLeiID ASC\n";
				data = spring.executeSqlRetList(sql);
				return null;
			}
			
			protected void done() {
				// Drops the result when the upper selection changed after this worker was created;
				// the check compares the Integer references with !=.
				if (dlPid != curDlPid) {
					return;
				}
				xlPanel.removeAllBtn();
				for (Object[] v : data) {
					Integer pid = (Integer)v[0];
					String name = (String)v[1];
					ButtonWrapper btn = new ButtonWrapper(new XiaoLei(pid, name), DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					xlPanel.addBtn(btn);
				}
				
				if (xlPanel.getBtnNum() > 0) {
					xlPanel.getBtnAt(0).doClick();
				}
				xlPanel.reflash(xlPanel.getBtnIdx());
			};
			
			// Set when the worker is constructed on the calling thread, so it holds the upper
			// selection at the time the load started.
			Integer dlPid = curDlPid;
			List<Object[]> data;
		}.execute();
	}
	public PanelCanBeTurnedForBtn getDlPanel() {
		return dlPanel;
	}
	public PanelCanBeTurnedForBtn getXlPanel() {
		return xlPanel;
	}

	private class DaLei extends AbstractAction {
		public DaLei(Integer pid, String name) {
			super(name);
			this.pid = pid;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Clicking the category that is already selected does nothing, so there is no reload
			// and no notification.
			if (curDlPid == pid) {
				return;
			}
			
			curDlPid = pid;
			refreshBtnStation(dlPanel, e.getSource());
			reflashXiaoLeiPanel();
			
			// Listeners run once the lower load has only been started, so they see the new
			// curDlPid but not yet the new lower buttons.
			for (ActionListener l : dlActionListeners) {
				l.actionPerformed(e);
			}
		}
		Integer pid;
	}
	
	private class XiaoLei extends AbstractAction {
		
		public XiaoLei(Integer pid, String name) {
			super(name);
			this.pid = pid;
		}
		
		public void actionPerformed(ActionEvent e) {
			if (curXlPid == pid) {
				return;
			}
			
			setCurXlPid(pid);
			refreshBtnStation(xlPanel, e.getSource());
			
			for (ActionListener l : xlActionListeners) {
				l.actionPerformed(e);
			}
		}
		
		Integer pid;
	}
	
	/**
	 * Vector synchronizes add and remove; listeners are called in the order they were registered.
	 */
	private List<ActionListener> xlActionListeners = new Vector<ActionListener>();
	
	public void addXiaoLeiActionList(ActionListener actionListener) {
		xlActionListeners.add(actionListener);
	}
	
	public void removeXiaoLeiActionList(ActionListener actionListener) {
		xlActionListeners.remove(actionListener);
	}
	
	private List<ActionListener> dlActionListeners = new Vector<ActionListener>();
	
	public void addDaLeiActionList(ActionListener actionListener) {
		dlActionListeners.add(actionListener);
	}
	
	public void removeDaLeiActionList(ActionListener actionListener) {
		dlActionListeners.remove(actionListener);
	}
	
	public void setCurXlPid(Integer curXlPid) {
		this.curXlPid = curXlPid;
	}
	public Integer getCurXlPid() {
		return curXlPid;
	}
	
	private Integer curDlPid;
	private Integer curXlPid;
	private PanelCanBeTurnedForBtn dlPanel;
	private PanelCanBeTurnedForBtn xlPanel;
	public static SpringContextAdapter spring = SpringContextAdapter.getInstance();
}
