/*
 * Configures a list dialog of CaiPingExt records that is browsed through a parent tree, and adds a
 * publish action to its toolbar. setParentBeans registers one relation path of three attributes,
 * running from CaiPingDaiLeiExt.CaiPai through CaiPingXiaoLeiExt.DaiLei to CaiPingExt.XiaoLei, and
 * makes index 0 the current path. The publish action checks the selected tree node. For a level-1
 * node, its pid goes to a CaiPaiCaiPinFaBu dialog along with a shop-ID set kept in this dialog.
 * Any other selection only shows a tip naming the object the path's first attribute refers to.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.CaiPinGuanLi.CaiPaiCaiPinFaBu;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DspCaiPingExtDlg extends DspBeanBaseDlg {

	/**
	 * Created on the first publish click and reused after that, so the same set instance reaches
	 * every publish dialog opened from here.
	 */
	protected Set<String> selShopId;

	@SuppressWarnings("unchecked")
	@Override
	protected void setParentBeans() {
		Vector<Attr> v = new Vector<Attr>();
		// The attributes are added from the top of the hierarchy down, and the publish action
		// reads element 0 to name the object in its tip.
		v.add(getIwd().getObjByName("CaiPingDaiLeiExt").getAttrByName("CaiPai"));
		v.add(getIwd().getObjByName("CaiPingXiaoLeiExt").getAttrByName("DaiLei"));
		v.add(getIwd().getObjByName("CaiPingExt").getAttrByName("XiaoLei"));
		relatedObjs.add(v);
		// curRelatedObj indexes into relatedObjs. Index 0 is this path only if relatedObjs was
		// empty before the add above.
		curRelatedObj = 0;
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
		// Same layout as the CaiPaiExt toolbar but without the import button; the publish button
		// comes last, after the search panel.
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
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
			Vector<Attr> lst = relatedObjs.get(0);
			BeanNode node = (BeanNode) parentTree.getLastSelectedPathComponent();
			// Only a node at level 1 qualifies. A null selection, or a node at any other level,
			// falls through to the tip below.
			if ((node != null) && (node.getLevel()==1)) {
				if(selShopId==null){
					selShopId = new HashSet<String>();
				}
				CaiPaiCaiPinFaBu dlg = new CaiPaiCaiPinFaBu(owner);
				dlg.setTitle( getMessage("ReportShopNameSetting.title"));//$NON-NLS-1$
				dlg.setCpCaiPinBase(DspCaiPingExtDlg.this);

				// The node's pid field is passed on as the CaiPai PID.
				dlg.setCaiPaiPid(node.pid);
				dlg.setSelShopId( selShopId);

				dlg.init();
				dlg.reflash();
				dlg.setVisible(true);
				return;
			}
			// Otherwise the tip names the display name of the object referenced by the first
			// attribute in the path.
			String parentName = lst.get(0).getRelatedObjName();
			Obj obj = getIwd().getObjByName(parentName);
			String tips = getMessage("PleaseSelectCaiPaiToFaBu",new String[]{obj.getDspName()});
			JOptionPane.showMessageDialog(owner, tips);
		}

	}
}
