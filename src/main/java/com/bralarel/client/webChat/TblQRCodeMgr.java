/*
 * Offers a single button that writes one PNG code image for every ZuoTai row into a folder the
 * user picks. The click handler gathers four inputs in order and stops at the first one that is
 * missing: the shop ID from WC_Shop, a server address and an app value from QJCSManager settings,
 * and the save folder. Each image encodes the app value, server address, table ID and shop ID in
 * one string.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.QRUtil.QRImgMaker;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TblQRCodeMgr extends FunctionItemBase
{

	@Override
	protected Dimension getOwnerDialogSize()
	{
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey()
	{
		return "yingYeSheZhi";
	}

	public void init()
	{
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(crtDispationBtnPane(), BorderLayout.CENTER);
	}

	@Override
	public void reflash()
	{

	}
	
	private JPanel crtDispationBtnPane()
	{
		JButton btnDispAll = new JButton(new DispatchAllData());
		btnDispAll.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnDispAll.setHorizontalTextPosition(JButton.CENTER);
		btnDispAll.setVerticalTextPosition(JButton.BOTTOM);

		// The grid has a single cell in use, and the wide empty border keeps the button centred in
		// the dialog.
		JPanel panel = new JPanel(new GridLayout(1, 2, 100, 100));
		panel.add(btnDispAll);
		panel.setBorder(BorderFactory.createEmptyBorder(150, 120, 150, 120));

		return panel;
	}

	private class DispatchAllData extends AbstractAction
	{

		DispatchAllData()
		{
			super(getMessage("TblQRCodeMgr.scewm"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only this check shows a message when its value is missing; the checks that follow
			// stop the export without one.
			String sql = "SELECT ID FROM WC_Shop";
			String shopId = (String) executeSqlRetObj(sql);
			if (isNull(shopId))
			{
				JOptionPane.showMessageDialog(owner,
						getMessage("TblQRCodeMgr.qxpzwxcs"));
				return;
			}
			
			String serverIp = getServerIp();
			if (isNull(serverIp))
			{
				return;
			}

			String appId = getAppId();
			if (isNull(appId))
			{
				return;
			}

			String saveDir = getSaveDir();
			if (isNull(saveDir))
			{
				return;
			}

			// Tables are processed in ZuoTaiID order with one image file each, and an empty result
			// writes nothing but still reports success.
			sql = "SELECT ZuoTaiID \n";
			sql += "FROM ZuoTai\n";
			sql += "ORDER BY ZuoTaiID\n";

			List<String> data = executeSqlRetList(sql);

			for (String tblId : data)
			{
				proOneTbl(appId, tblId, saveDir, shopId, serverIp);
			}

			JOptionPane.showMessageDialog(owner,
					getMessage("TblQRCodeMgr.sccg"));

		}

		/**
		 * The content is appId?serverIp,tblId,shopId and the file is named after the table: with
		 * appId "a", serverIp "h", tblId "7" and shopId "s", the string "a?h,7,s" goes to
		 * dir/7.png.
		 */
		private void proOneTbl(String appId, String tblId, String dir,
				String shopId, String serverIp)
		{
			String QRCode = String.format("%s?%s,%s,%s", appId,
					serverIp,
					tblId, shopId);

			QRImgMaker.makeBigImg(QRCode, String.format("%s/%s.png",
					dir,
					tblId));
		}

		/**
		 * Only folders can be picked; when the dialog is not approved, an empty string is returned
		 * for the caller's isNull check.
		 */
		private String getSaveDir()
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int option = fc.showSaveDialog(owner);
			if (option != JFileChooser.APPROVE_OPTION)
				return "";

			return fc.getSelectedFile().getAbsolutePath();
		}

		/**
		 * A stored WCLocalServerIp setting is used first, and the user is asked only when it is
		 * empty. A non-empty answer is saved so later exports skip the prompt, while a cancelled
		 * or blank answer is returned for the caller to reject.
		 */
		private String getServerIp()
		{
			String serverIp = getQjcsManager().getStrValue(
					QJCSManager.WCLocalServerIp, "");
			if (!isNull(serverIp))
				return serverIp;

			serverIp = JOptionPane.showInputDialog(owner,
					getMessage("TblQRCodeMgr.qnsrctfwqip"));
			if (!isNull(serverIp))
			{
				getQjcsManager().setStrValue(QJCSManager.WCLocalServerIp, serverIp);
				return serverIp;
			}

			return serverIp;
		}

		/**
		 * Follows the same pattern as getServerIp, for the WCAppUrl setting that becomes the part
		 * before the question mark.
		 */
		private String getAppId()
		{
			String appId = getQjcsManager().getStrValue(
					QJCSManager.WCAppUrl, "");
			if (!isNull(appId))
				return appId;

			appId = JOptionPane.showInputDialog(owner,
					getMessage("TblQRCodeMgr.qnsrgzh"));
			if (!isNull(appId))
			{
				getQjcsManager().setStrValue(QJCSManager.WCAppUrl, appId);
				return appId;
			}

			return appId;
		}

	}

}
