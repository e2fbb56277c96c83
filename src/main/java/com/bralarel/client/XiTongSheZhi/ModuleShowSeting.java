/*
 * Lets the user choose which main-window modules are hidden, stored as one comma-separated global
 * setting. init() builds one checkbox for each sub panel of the main panel, keyed by its class's
 * simple name, and registers each in paraDianCaiSettings. reflash() loads the stored list and
 * ticks the matching boxes, and Save writes the ticked names back. Clicking any box enables Save
 * and Cancel, and a load or save that succeeds disables them again. init() must run before
 * reflash(), because reflash() uses the buttons and the checkbox list that init() fills.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.ManagedPanel;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * 模块显示设置
 * 
 */
public class ModuleShowSeting extends FunctionItemBase {

	private JButton btnCommit;
	private JButton btnCancel;

	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createDspUISetPanel(), BorderLayout.CENTER);
		contentPanel.add(createBtnPanel(), BorderLayout.SOUTH);
	}

	private JPanel createDspUISetPanel() {
		PanelBuilder pb = new PanelBuilder();
		// A weight x of 1 with BOTH fill lets the module box span the full width, and the vertical
		// glue added below pushes it to the top.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(createBtnDspPanel());
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	@Override
	public void reflash() {
		// Reads the stored hidden-module list off the event thread. done() then ticks, on the
		// event thread, each box whose name is in the list. If the read fails, the error is shown
		// and the boxes keep their ticks.
		new SwingWorker<Void, Void>() {
			private HashSet<String> hideModule = new HashSet<String>();

			@Override
			protected Void doInBackground() throws Exception {
				String needHideModules = SpringContextAdapter.getInstance()
						.getQjcsManager()
						.getStrValue(QJCSManager.g_NeedHideModule, "");
				// A stored value like "A,B," splits to A and B, because split drops trailing empty
				// strings; an empty stored value gives one empty-string entry.
				for (String s : needHideModules.split(",")) {
					hideModule.add(s);
				}
				return null;
			}

			@Override
			protected void done() {
				if (showWorkerFailure(this)) {
					return;
				}
				for (ParaForInputBase para : paraDianCaiSettings) {
					Attr attr = para.getAttr();
					// Every box is set again from the list, so a name that is missing from the
					// list leaves its box unticked.
					para.setValue(hideModule.contains(attr.getName()));
				}

				setStatusToEdit(false);
			}
		}.execute();
	}

	private void updateToDB() {
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				String strDianCaiSettting = "";
				for (ParaForInputBase p : paraDianCaiSettings) {
					// Unboxing here requires each setting's value to be a non-null Boolean.
					if (!(Boolean) p.getValue()) {
						continue;
					}
					Attr attr = p.getAttr();
					// Each ticked name is appended with a trailing comma: ticking A and then B
					// stores "A,B,", and ticking none stores an empty string.
					strDianCaiSettting = String.format("%s%s,",
							strDianCaiSettting, attr.getName());
				}

				getQjcsManager().setStrValue(QJCSManager.g_NeedHideModule,
						strDianCaiSettting);
				return null;
			}

			@Override
			protected void done() {
				// Save and Cancel are disabled only when the setting was stored. On a failure they
				// stay enabled with the edits, and the error is shown.
				if (showWorkerFailure(this)) {
					return;
				}
				setStatusToEdit(false);
			}
		}.execute();
	}

	private JPanel createBtnDspPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));

		List<ManagedPanel> mainDirs = Main.getInatance().getMainPanel()
				.getSubPanels();
		for (ManagedPanel dirPanel : mainDirs) {
			// The system-settings panel gets no checkbox, so it can never be put in the hidden
			// list from here.
			if (dirPanel instanceof XiTongSheZhi) {
				continue;
			}

			Attr attr = new Attr();

			String name = dirPanel.getClass().getSimpleName();
			// Cutting at the first $ turns a name like "Abc$1" into "Abc", which is the key that
			// gets stored and later matched by reflash().
			int index = name.indexOf("$");
			if (index != -1) {
				name = name.substring(0, index);
			}

			attr.setName(name);
			attr.setDspName(dirPanel.getBtnName());
			attr.setType(Attr.AttrType.commomAttr);
			attr.setDataType(Attr.DataType.BOOLEAN);

			ParaForInputBase p = createParaForInput(attr);

			// This cast, and the Boolean unboxing in updateToDB, require the input built for this
			// BOOLEAN attribute to be a JCheckBox that holds a Boolean.
			JCheckBox cbx = (JCheckBox) p.getComponent();

			cbx.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					// Any click counts as an edit, even one that puts back the original tick.
					setStatusToEdit(true);
				}
			});

			paraDianCaiSettings.add(p);
			pb.addLn(p.getContentPanel());
		}
		pb.addBlank();
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ModuleShowSeting.moduleSeting")));
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel() {
		logger.trace("enter");

		btnCommit = new JButton(new SaveAction());
		btnCancel = new JButton(new CancleAction());

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		pb.addHorizontalGlue();
		pb.add(btnCommit);
		pb.add(btnCancel);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private void setStatusToEdit(Boolean editing) {
		// Both buttons always move together: enabled while there are unsaved edits, and disabled
		// after a load or a save that succeeds.
		btnCancel.setEnabled(editing);
		btnCommit.setEnabled(editing);
	}

	private class SaveAction extends AbstractAction {
		SaveAction() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent arg0) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// invokeLater runs the save after the current event has finished; the storage
					// write itself happens in updateToDB's worker.
					updateToDB();
				}
			});
		}

	}

	private class CancleAction extends AbstractAction {
		CancleAction() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent arg0) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					// Cancel throws away edits by reloading the stored list, and that reload also
					// disables both buttons when it succeeds.
					reflash();
				}
			});
		}
	}

	/**
	 * This list is filled once by createBtnDspPanel on the event thread and then read by the save
	 * worker off that thread; Vector's methods are synchronized.
	 */
	private List<ParaForInputBase> paraDianCaiSettings = new Vector<ParaForInputBase>();
}
