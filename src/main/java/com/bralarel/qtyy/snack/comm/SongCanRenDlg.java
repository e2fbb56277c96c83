/*
 * Shows a modal, full-screen, undecorated dialog for choosing a staff name, which is stored in
 * songCanRen. reflash resets the choice and queries staff names in a SwingWorker. When the worker
 * finishes, it rebuilds one button per name. A choice is made by clicking a name or by typing a
 * card ID and pressing Enter. Either way the name is stored and the dialog is disposed. The
 * confirm/exit button stores an empty string instead. Because the dialog is modal, a caller reads
 * getSongCanRen after it closes.
 */
package com.bralarel.qtyy.snack.comm;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.JImagePane;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

public class SongCanRenDlg extends PopDlgBase {


	
	public SongCanRenDlg() {
	}	
	public SongCanRenDlg(Window owner) {
		super(owner);
	}	

	/**
	 * The button panel takes 9 of the 10 grid rows and the input row takes the last. The inherited
	 * status bar sits below both.
	 */
	@Override
	public synchronized void initComponents() {
		GridBagLayoutEx gx = new GridBagLayoutEx(10, 1, new Insets(0, 0, 10, 0));
		gx.addComponent(crtCenterPanel(), 0, 0, 1, 9);
		gx.addComponent(crtSouthPanel(), 0, 9, 1, 1);
		JPanel panelTop = new TransparentPanel();
		gx.doLayout(panelTop);

		JPanel panelMain = new JImagePane();
		panelMain.setBackground(BACKGROUP_COLOR);
		panelMain.setLayout(new BorderLayout());
		panelMain.add(panelTop, BorderLayout.CENTER);
		panelMain.add(statusInfoBar, BorderLayout.SOUTH);
		this.setContentPane(panelMain);
		this.setUndecorated(true);
		this.setModal(true);
		this.setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
		this.setResizable(false);
		this.pack();
	}
	
	/**
	 * Clears the previous choice and the card field before loading, so a stale selection never
	 * survives a reopen.
	 */
	public void reflash() {
		songCanRen = "";
		this.tfInput.setText("");
		new SwingWorker<Void, Void>(){
			List<String> names;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql += "SELECT StaffName\n";
					sql += "FROM XiTongYongHu\n";
					sql += "WHERE Type = 'Staff'\n";
					// ISNULL treats a missing flag as 0, so only staff whose flag is exactly 1 are
					// listed.
					sql += "      AND ISNULL(NenSongCan,0) = 1\n";
					names = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					// On a query failure, the list is empty and the dialog shows no name buttons
					// instead of failing.
					names = new Vector<String>();
				}
				return null;
			}
			@Override
			protected void done(){
				centerPanel.removeAllBtn();
				for (String name : names) {
					ButtonWrapper btn = new ButtonWrapper(new RenAction(name), DspTaiDlg.kongtaiBtnBg);
					btn.setFont(getFontInBtn());
					centerPanel.addBtn(btn);
				}
				centerPanel.reflash();
			}
		}.execute();
	}

	private JTextField tfInput;
	private JPanel crtSouthPanel() {
		tfInput = new JTextField();
		tfInput.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {		
				// Only Enter triggers a lookup; every other key is ignored here.
				if(e.getKeyChar() != '\n') {
					return;
				}
				String np = getUserNP(tfInput.getText());
				// An unknown card clears the field and keeps the dialog open for another try.
				if(isNull(np)){
					tfInput.setText("");
					return;
				}
				songCanRen = np;
				setVisible(false);
				dispose();
			}			
		});
		
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 10, new Insets(0, 0, 0, 5));
		gx.addComponent(tfInput, 0, 0, 2, 1);
		gx.addComponent(new ButtonWrapper(new ActionTuiChu(), DspTaiDlg.kongtaiBtnBg),	9, 0, 1, 1);
		JPanel panel = new TransparentPanel();
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}
	
	/**
	 * Maps a member card ID to the name of the staff linked to that card. The result is the single
	 * value returned by executeSqlRetObj, cast to String.
	 */
	public static String getUserNP(String cardId) {
		// escape quotes so the card id cannot break out of the string literal
		String safeCardId = cardId == null ? null : cardId.replace("'", "''");
		String sql = "SELECT staff.StaffName\n";
		sql += "FROM Crm_member_card member_card\n";
		sql += "INNER JOIN XiTongYongHu staff ON member_card.[staff] = staff.PID\n";
		// For example, the input AB'C becomes 'AB''C' in the WHERE clause. A null cardId is
		// formatted by %s as the text null.
		sql += String.format("WHERE member_card.[ID] = '%s'", safeCardId);
		return (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	private PanelCanBeTurnedForBtn centerPanel;
	private JPanel crtCenterPanel() {
		centerPanel = new PanelCanBeTurnedForBtn(9, 10);
		centerPanel.reflash();
		return PanelWraper.getBordPanel(centerPanel.getBtnPanel(), null, null, BORDER_BUTTOM, null);
	}
	
	private class RenAction extends AbstractAction	{
		String name;
		public RenAction(String name) {
			super(name);
			this.name = name;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			songCanRen = name;
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Its label comes from getStr("QueDing"). It closes with an empty choice, so callers can tell
	 * that no name was picked.
	 */
	class ActionTuiChu extends AbstractAction	{
		ActionTuiChu() {
			super(getStr("QueDing"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			songCanRen = "";
			setVisible(false);
			dispose();
		}
	}
	private String songCanRen;
	public String getSongCanRen() {
		return songCanRen;
	}
	
	public void setSongCanRen(String songCanRen) {
		this.songCanRen = songCanRen;
	}
}
