/*
 * Checks that a food item is selected and that a user holding the daZhe permission authorizes,
 * then shows a popup over the pane-switch container. The popup holds a label and a button whose
 * RedoAction receives the popup, and the popup is kept in a field. A missing selection shows a tip
 * message, and a null authorized user ends the action before anything is shown.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.RedoAction;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
  *设置促销商品
  */
public class Cuxiao extends DesignAction{
	/**
	 * Set on each showPane call; a later call replaces the reference.
	 */
	private Popup popup;

	public void performed(ActionEvent e) {
		Integer currFoodPID = getSnackModelDlg().getCurrFoodPID();
		if(currFoodPID == null){
			parentDlg.showMessageDialog(parentDlg.getStr("SnackModelDlg.shuxiaoTips"));
			return;
		}
		XiTongYongHu user = parentDlg.getTYQXAuthUser("daZhe", "SnackModelDlg.shuxiaoRen");
		if(user == null)
			return;
			
		showPane();
	}
	
	private void showPane(){
		JPanel northPane = new TransparentPanel();
		northPane.add(new JLabel("btn1促销出品"));
		ButtonWrapper btn = new ButtonWrapper();
		btn.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
		northPane.add(btn);
		
		JPanel centerPane = new TransparentPanel(new BorderLayout());
		
		JPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(northPane, BorderLayout.NORTH);
		pane.add(centerPane, BorderLayout.CENTER);

		// 弹出层覆盖在 paneSwitchContainer 所在位置
		Point showPoint = new Point(parentDlg.paneSwitchContainer.getX(),
				parentDlg.paneSwitchContainer.getY());
		// The container's x and y are relative to its parent, so the point is converted from the
		// parent's coordinate space to the screen coordinates that getPopup expects.
		SwingUtilities.convertPointToScreen(showPoint, parentDlg.paneSwitchContainer.getParent());
		// Giving the content the container's size makes the popup cover the container exactly.
		PopDlgBase.fixSize(pane, parentDlg.paneSwitchContainer.getSize());

		popup = PopupFactory.getSharedInstance().getPopup(parentDlg, pane, showPoint.x, showPoint.y);
		// RedoAction is built with this popup instance, so it can only be created after getPopup
		// returns and before show.
		btn.setAction(new RedoAction(parentDlg, popup));
		popup.show();
	}
}
