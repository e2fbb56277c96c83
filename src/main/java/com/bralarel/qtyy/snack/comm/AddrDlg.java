/*
 * Shows a full-screen, undecorated modal dialog: a large centre area above a single row of
 * buttons. The centre is an image pane whose content is swapped in by setAddressPanel.
 * setAddressPanel relies on the centerPanel field, which exists only after initComponents has run
 * crtCenterPanel. The last button in the bottom row hides and disposes the dialog, which returns
 * control to the code that opened it.
 */
package com.bralarel.qtyy.snack.comm;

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

import javax.swing.AbstractAction;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AddrDlg extends PopDlgBase
{
	public AddrDlg()
	{
	}

	public AddrDlg(Window owner)
	{
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// Ten rows by one column: the centre panel spans rows 0–8 and the button row takes row 9,
		// so the content gets nine tenths of the height.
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
		setContentPane(panelMain);
        
		setUndecorated(true);
		setModal(true);
		setPreferredSize(Toolkit.getDefaultToolkit().getScreenSize());
        setResizable(false);
        pack();
	}

	private JPanel crtSouthPanel() {
		// The nine empty ButtonWrappers fill the first slots, so the one working button lands in
		// the tenth position of the row.
		PanelCanBeTurnedForBtn panel = new PanelCanBeTurnedForBtn(1, 10);
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper());
		panel.addBtn(new ButtonWrapper(new ActionTuiChu(), DspTaiDlg.kongtaiBtnBg));
		panel.reflash();
		
		setComponentsFont(panel.getBtnPanel(), getFontInBtn());
		return panel.getBtnPanel();
	}

	class ActionTuiChu extends AbstractAction
	{
		ActionTuiChu()
		{
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// For a modal dialog, hiding it releases the caller blocked in setVisible(true);
			// dispose then frees the native window.
			setVisible(false);
			dispose();
		}
	}

	private JPanel crtCenterPanel() {
		centerPanel = new JImagePane();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setBackground(MAIN_COLOR);
		// Only the bordered wrapper goes into the layout. The field keeps the inner pane, so later
		// content swaps happen inside the border.
		return PanelWraper.getBordPanel(centerPanel, null, null, BORDER_BUTTOM, null);
	}
	
	private JImagePane centerPanel;

	public void setAddressPanel(MoreWayInputPane addressPanel)
	{
		// The old content is removed and the layout reset before adding, so only one panel ever
		// fills the centre; updateUI repaints it.
		centerPanel.removeAll();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(addressPanel, BorderLayout.CENTER);
		
		centerPanel.updateUI();
	}

}
