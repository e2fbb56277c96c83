/*
 * Customises the workstation edit dialog built by the base class. init runs the inherited setup,
 * then finds the MAC, AsPrintServer and AsClient inputs by matching attribute names. The MAC row
 * is rebuilt as a label, a field and a button whose action fills the field with the local host
 * name, asking before it overwrites existing text.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.bralarel.framework.iwd.Attr;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModPrn_WorkStationDlg extends ModBeanBaseDlg {
	/**
	 * Set in init and read later by EditMacAction, so the button's action depends on init having
	 * found the MAC input.
	 */
	private ParaForInputBase paraForMAC;
	private ParaForInputBase paraAsPrintServer;

	public ModPrn_WorkStationDlg() {
		super();
	}

	public ModPrn_WorkStationDlg(Window owner) {
		super(owner);

	}

	@Override
	public void init() {
		super.init();

		// Index i addresses both getSelfAttrs and getParasForInput, so the two lists must share
		// the same order.
		for (int i = 0; i < this.getAttrPanel().getSelfAttrs().size(); i++) {
			Attr attr = this.getAttrPanel().getSelfAttrs().get(i);
			if (attr.getName().equals("MAC")) {
				paraForMAC = (ParaForInputString) this.getAttrPanel()
						.getParasForInput().get(i);
			} else if (attr.getName().equals("AsPrintServer")) {
				paraAsPrintServer = this.getAttrPanel().getParasForInput()
						.get(i);
			} else if (attr.getName().equals("AsClient")) {
				ParaForInputBase asClient = this.getAttrPanel()
						.getParasForInput().get(i);
				fixSize(asClient.getLabel(), new Dimension(130, 20));
			}
		}

		// Without a MAC input, the row rebuild, the dialog sizing and the packing below are all
		// skipped.
		if (null == paraForMAC) {
			logger.error("Can not find attr that named mac");
			return;
		}
		JLabel label = paraForMAC.getLabel();
		JComponent component = paraForMAC.getComponent();
		JButton addMacBtn = new JButton(new EditMacAction());
		fixSize(component, new Dimension(130, 20));

		JPanel panel = paraForMAC.getContentPanel();
		// Clearing the panel and re-adding its parts on LINE_AXIS puts the label, field and button
		// in one row.
		panel.removeAll();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(label);
		panel.add(component);
		panel.add(addMacBtn);
		fixSize(paraAsPrintServer.getLabel(), new Dimension(130, 20));
		setPreferredSize(new Dimension(850, 400));

		// pack applies the 850x400 preferred size, and passing null then centres the dialog on
		// screen.
		pack();
		setLocationRelativeTo(null);

	}

	private class EditMacAction extends AbstractAction {
		public EditMacAction() {
			super(getMessage("ModPrn_WorkStationDlg.tips"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			JTextField tf = (JTextField) paraForMAC.getComponent();
			// An empty field is filled without asking. A non-empty field gets an OK/Cancel prompt,
			// and any answer but OK leaves the text unchanged.
			if (tf != null && !"".equals(tf.getText())) {
				int okOverrideMac = JOptionPane.showConfirmDialog(
						ModPrn_WorkStationDlg.this,
						getMessage("AddPrn_WorkStationDlg.overiderMac"),
						getMessage("AddPrn_WorkStationDlg.info"),
						JOptionPane.OK_CANCEL_OPTION);
				if (okOverrideMac != JOptionPane.OK_OPTION) {
					return;
				}
			}
			// Writes the host name returned by WorkStationManager into the MAC field.
			tf.setText(WorkStationManager.getHostName());
		}
	}
}
