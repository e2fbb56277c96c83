/*
 * Adds a workstation record and gives the MAC row a button that fills the field with this
 * machine's host name. init runs the base init, then walks the attribute list by index to find the
 * MAC, AsPrintServer and AsClient inputs. It widens their labels and rebuilds the MAC row.
 * EditMacAction reads the paraForMAC field that init sets, and the button exists only once init
 * has set it.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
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

public class AddPrn_WorkStationDlg extends AddBeanBaseDlg
{

	/**
	 * Set only in init; each stays null if its attribute is absent.
	 */
	private ParaForInputBase paraForMAC;
	private ParaForInputBase paraAsPrintServer;

	public AddPrn_WorkStationDlg()
	{
		super();
	}

	/**
	 * @param owner
	 */
	public AddPrn_WorkStationDlg(Window owner)
	{
		super(owner);
	}

	@Override
	public void init()
	{		
		super.init();
		// Index i links an attribute to its input, so both lists must share order and size.
		for (int i = 0; i < getAttrPanel().getSelfAttrs().size(); i++)
		{
			Attr attr = getAttrPanel().getSelfAttrs().get(i);
			if (attr.getName().equals("MAC"))
			{
				// The MAC input must be a ParaForInputString or this cast throws.
				paraForMAC = (ParaForInputString) getAttrPanel().getParasForInput().get(i);
			}else if (attr.getName().equals("AsPrintServer"))
			{
				paraAsPrintServer = getAttrPanel().getParasForInput().get(i);			
			}else if (attr.getName().equals("AsClient"))
			{
				ParaForInputBase asClient = getAttrPanel().getParasForInput().get(i);
				fixSize(asClient.getLabel(), new Dimension(130, 20));		
			}
		}
		// Without a MAC input, init returns before any layout change and no button is added.
		if (null == paraForMAC)
		{
			logger.error("Can not find attr that named mac");
			return;
		}
		// paraAsPrintServer is used without a null check, so the AsPrintServer attribute must
		// exist whenever MAC does.
		fixSize(paraAsPrintServer.getLabel(), new Dimension(130, 20));

		// Rebuild the MAC row as label, field and a button that fills in the host name
		JLabel label = paraForMAC.getLabel();
		JComponent component = paraForMAC.getComponent();

		fixSize(component, new Dimension(130, 20));

		JButton button = new JButton(new EditMacAction());

		JPanel panel = paraForMAC.getContentPanel();
		// The panel is emptied first so the label, field and button are re-added once each, in a
		// horizontal row.
		panel.removeAll();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(label);
		panel.add(component);
		panel.add(button);
	}

	private class EditMacAction extends AbstractAction
	{

		public EditMacAction()
		{
			super(getMessage("ModPrn_WorkStationDlg.tips"));
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// The MAC component must be a JTextField for this cast.
			JTextField tf = (JTextField) paraForMAC.getComponent();
			// Ask before overwriting a value already entered
			if (tf != null && !"".equals(tf.getText()))
			{
				int okOverrideMac = JOptionPane.showConfirmDialog(AddPrn_WorkStationDlg.this, getMessage("AddPrn_WorkStationDlg.overiderMac"),
						getMessage("AddPrn_WorkStationDlg.info"), JOptionPane.OK_CANCEL_OPTION);
				// Cancel or closing the dialog keeps the current text.
				if (JOptionPane.OK_OPTION != okOverrideMac)
				{
					return;
				}

			}

			// Reached when the field is empty or the user confirmed, and it replaces any text with
			// WorkStationManager's host name.
			tf.setText(WorkStationManager.getHostName());

		}

	}
}
