/*
 * Builds the toolbar for a list dialog of CaiPaiExt records. It also wires in two actions of its
 * own next to the inherited add, remove, modify, refresh and export actions. The import action
 * builds one ImportCaiPaiExtDlg on its first click and gives it this dialog's message source,
 * session factory and iwd, along with the dialog itself. It reuses that ImportCaiPaiExtDlg on
 * later clicks. The publish action takes the PID of the first selected table row and opens a
 * CaiPaiCaiPinFaBu dialog, passing along a shop-ID set that this dialog creates on first use.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.CaiPinGuanLi.CaiPaiCaiPinFaBu;
import com.bralarel.client.CaiPinGuanLi.zuoFa.ImportCaiPaiExtDlg;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.CaiPaiExt;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DspCaiPaiExtDlg extends DspBeanBaseDlg {

	/**
	 * Set of shop IDs handed to every publish dialog opened from here. It stays null until the
	 * first publish click, and the same instance is reused after that, so anything kept in it
	 * carries over between openings.
	 */
	protected Set<String> selShopId;

	@SuppressWarnings("serial")
	private class ImportOther extends AbstractAction {
		/**
		 * Created on the first click and then kept, so the configuration and init below run only
		 * once for this action.
		 */
		private ImportCaiPaiExtDlg importZuoFaDlg;
		public ImportOther() {
			super(getMessage("Import"));
		}
		public void actionPerformed(ActionEvent e) {
			if(importZuoFaDlg==null){
				importZuoFaDlg = new ImportCaiPaiExtDlg(owner);
				importZuoFaDlg.setMessageSource(getMessageSource());
				importZuoFaDlg.setSessionFactory(getSessionFactory());
				importZuoFaDlg.setIwd(getIwd());
				importZuoFaDlg.setDspCaiPingZuoFa(DspCaiPaiExtDlg.this);
				importZuoFaDlg.init();
			}
			// Runs on every click, including when the dialog is reused: the parent name is reset
			// to null and reflash is called with an empty string argument before the dialog is
			// shown.
			importZuoFaDlg.setParentName(null);
			importZuoFaDlg.reflash("");
			importZuoFaDlg.setVisible(true);
		}
	}

	@Override
	protected JPanel createBtnPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		btnForAdd = createBtn(new ActionForAdd(), 112);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));//$NON-NLS-1$
		btnForRmv = createBtn(new ActionForRmv(), 113);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));//$NON-NLS-1$
		btnForMod = createBtn(new ActionForMod(), 114);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));//$NON-NLS-1$
		btnForDsp = createBtn(new ActionForDsp(), 115);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));//$NON-NLS-1$
		btnForReflash = createBtn(new ActionForReflash(), 116);
		btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));//$NON-NLS-1$
		btnForExport = createBtn(new ActionForExport(), 117);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));//$NON-NLS-1$
		JButton btnFaBu = new JButton(new FaBuAction());
		TextFieldEx tfChaXunShuRu = new TextFieldEx();
		setIdCardInput(tfChaXunShuRu);
		panelForSearch = createSearchPane(tfChaXunShuRu);
		// The order of the add calls below sets the toolbar order, and the import button sits
		// between refresh and export.
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		/***
		 *加入“导入”按钮
		 */
		pb.add(new JButton(new ImportOther()));
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.add(btnFaBu);

		pb.addHorizontalGlue();
		pb.doLayout(btnPanel);
		return btnPanel;
	}

	private class FaBuAction extends AbstractAction {
		public FaBuAction() {
			super(getMessage("FaBu"));
		}
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = table.getSelectedRows();
			// With nothing selected, the user only gets a tip and no publish dialog is created.
			if(selectedRows.length==0){
				JOptionPane.showMessageDialog(owner,
						getMessage("PleaseSelectCaiPaiToFaBu"), //$NON-NLS-1$
						getMessage("Tips"),//$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if(selShopId==null){
				selShopId = new HashSet<String>();
			}
			CaiPaiCaiPinFaBu dlg = new CaiPaiCaiPinFaBu(owner);
			dlg.setTitle( getMessage("ReportShopNameSetting.title"));//$NON-NLS-1$
			dlg.setCpCaiPinBase(DspCaiPaiExtDlg.this);

			// Only the first selected row is published, even when several are selected. Its bean
			// is cast to CaiPaiExt to read the PID.
			dlg.setCaiPaiPid(((CaiPaiExt)tableModel.getBeanInstance(selectedRows[0])).getPID());
			dlg.setSelShopId( selShopId);

			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);

		}
	}
}
