/*
 * Extends the base display dialog with a custom button bar and a batch-add action. createBtnPanel
 * builds buttons with function-key shortcuts, plus a quick-search text field that calls
 * reflashTable on every text change. It then lays these out in a single row with one reused
 * PanelBuilder. The constructor registers AddXianJinJuanDlg as the add class. The nested action
 * passes this dialog's ID card manager, message source and session factory, and the dialog itself,
 * to BatchXianJinJuanAddDlg before initialising and showing it.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DspRC_XianJinJuanRuleDlg extends DspBeanBaseDlg{

	private JButton btnForBatchAdd;
	
	public DspRC_XianJinJuanRuleDlg()
	{
		super();
		setAddClass(AddXianJinJuanDlg.class);
	}
	
	@Override
	protected JPanel createBtnPanel() {
		final JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());
		
		// 添加按钮
		this.btnForAdd = createBtn(new ActionForAdd(), KeyEvent.VK_F1);
		btnForAdd.setIcon(this.createImageIcon("16-16/add.png"));

		this.btnForRmv = createBtn(new ActionForRmv(), KeyEvent.VK_F2);
		btnForRmv.setIcon(this.createImageIcon("16-16/delete.png"));
		
		this.btnForMod = createBtn(new ActionForMod(), KeyEvent.VK_F3);
		btnForMod.setIcon(this.createImageIcon("16-16/document_edit.png"));
		
		this.btnForDsp = createBtn(new ActionForDsp(), KeyEvent.VK_F4);
		btnForDsp.setIcon(this.createImageIcon("16-16/zoom.png"));
		
		this.btnForReflash = createBtn(new ActionForReflash(), KeyEvent.VK_F5);
		btnForReflash.setIcon(this.createImageIcon("16-16/refresh.png"));
		
		this.btnForExport = createBtn(new ActionForExport(), KeyEvent.VK_F6);
		btnForExport.setIcon(this.createImageIcon("16-16/email.png"));
		
		// 批量添加现金券
		this.btnForBatchAdd = createBtn(new ActionForBatchAdd(), KeyEvent.VK_F7);
		btnForBatchAdd.setIcon(this.createImageIcon("16-16/add.png"));
		
		PanelBuilder pb = new PanelBuilder();
		
		// These first constraints, with a 3-pixel left inset, apply to the label and text field
		// laid out into panelForSearch.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 3, 0, 0), 0, 0));
        panelForSearch = new JPanel();
        panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
        JLabel l = new JLabel(getMessage("QuickSeek"));
        l.setForeground(Color.blue);
        pb.add(l);
        
        JTextField ft = new TextFieldEx();
        this.setIdCardInput(ft);
        // Insert, removal and attribute changes all call reflashTable with the event, so every
        // keystroke or deletion triggers it.
        ft.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				reflashTable(e);
			}
        });
        fixSize(ft, new Dimension(150, 0));//设置最小大小
        pb.add(ft);
		pb.doLayout(panelForSearch);
		
		// The constraints are replaced before the buttons are added, so the button row gets its
		// own 5/0/5/3 insets rather than those of the search field.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, 
								GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
								new Insets(5, 0, 5, 3), 0, 0));
					
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
        pb.add(panelForSearch);
        // The search panel sits between the export and batch-add buttons, and the trailing
        // horizontal glue takes up the remaining width.
        pb.add(btnForBatchAdd);
		pb.addHorizontalGlue();
		
		pb.doLayout(btnPanel);
		
		return btnPanel;
	}
	
	/**
	 * Action behind the F7 button, labelled from the DspRC_XianJinJuanRuleDlg.BatchAdd message.
	 */
	private class ActionForBatchAdd extends AbstractAction
	{
		public ActionForBatchAdd()
		{
			super(getMessage("DspRC_XianJinJuanRuleDlg.BatchAdd"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// All four collaborators, including this dialog passed through setPerDlg, are set
			// before init() runs, and only then is the dialog made visible.
			BatchXianJinJuanAddDlg dlg = new BatchXianJinJuanAddDlg(owner);
			dlg.setiDCardManager( getIDCardManager() );
            dlg.setMessageSource( getMessageSource() );
            dlg.setSessionFactory( getSessionFactory() );
            dlg.setPerDlg(DspRC_XianJinJuanRuleDlg.this);
            dlg.init();
            dlg.setVisible(true);
		}
		
	}
}
