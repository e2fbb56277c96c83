/*
 * Shows a panel with two buttons that send the ordering app's data, one for all of it and one for
 * part of it. Each button opens a warning dialog. If the user picks the first option, the button
 * calls upload on a BSTWXUtil helper, passing true for all data and false for part. init lays the
 * button pane into the inherited contentPanel. The two actions share one helper, which is created
 * on first use and kept in bstwxUtil.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 微信点餐App关联的数据表的同步管理
 *
 */
public class WebChatDataSync extends FunctionItemBase {

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	
	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	@Override
	public void reflash() {
		
	}

	public void init() {
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(crtDispationBtnPane(), BorderLayout.CENTER);
		
	}

	/**
	 * Both buttons use the same 48x48 icon with the label centred under it. GridLayout(1, 2, 100,
	 * 100) places them side by side with a 100-pixel gap. The empty border pads 150 pixels above
	 * and below and 120 pixels left and right, so the buttons sit near the middle of the content
	 * area.
	 */
	private JPanel crtDispationBtnPane() {
		Action dispatchAllData = new DispatchAllData();
		JButton btnDispAll = new JButton(dispatchAllData);
		btnDispAll.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnDispAll.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDispAll.setVerticalTextPosition(SwingConstants.BOTTOM);
		Action dispatchPartData = new DispatchPartData();
		JButton btnDispPart = new JButton(dispatchPartData);
		btnDispPart.setIcon(ImageManager.getImgIcon("Icon/48-48/RSS.png"));
		btnDispPart.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDispPart.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		JPanel panel = new JPanel(new GridLayout(1, 2, 100, 100));
		panel.add(btnDispAll);
		panel.add(btnDispPart);
		panel.setBorder(BorderFactory.createEmptyBorder(150, 120, 150, 120));
		return panel;
	}

	/**
	 * 分发所有数据
	 */
	private class DispatchAllData extends AbstractAction {
		/**
		 * The button label comes from the message key, so the text follows the current language
		 * resources.
		 */
		DispatchAllData() {
			super(getMessage("DataDispatch.dispatchAllData"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog type is yes/no/cancel, but the options array supplies only two buttons.
			// The result is 0 for the first, 1 for the second, or JOptionPane.CLOSED_OPTION (-1)
			// when the window is closed.
			Object[] options = {getMessage("YES"), getMessage("NO")};
			int choice = JOptionPane.showOptionDialog(owner,
					getMessage("DataDispatch.dispatchAllTips"), 
					getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, 
					options, 
					options[0]);
			// Only index 0 goes ahead; picking the second option or closing the dialog both skip
			// the upload.
			if(0 != choice) {
				return;
			}
			
			// The true flag asks the helper for the full upload.
			getBstwxUtil().upload(true);
		}
	}
	
	/**
	 * 分发部分数据
	 */
	private class DispatchPartData extends AbstractAction {
		DispatchPartData() {
			super(getMessage("DataDispatch.dispatchPartData"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object[] options = {getMessage("YES"), getMessage("NO")};
			int choice = JOptionPane.showOptionDialog(owner,
					getMessage("DataDispatch.dispatchTips"), 
					getMessage("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE, 
					null, 
					options, 
					options[0]);
			// Same rule as the full upload: only the first option (index 0) continues.
			if(0 != choice) {
				return;
			}
			
			// The false flag asks the helper for the partial upload.
			getBstwxUtil().upload(false);
		}
	}
	
	private void dispatchData(int upgAll) {
		String sql = "DELETE WL_BaseDataVer";
		sql += " WHERE DATEDIFF(HOUR, CreateTime, GETDATE()) > 24";
		spring.executeUpdateSql(sql);
		
		insertRecord(upgAll);
		JOptionPane.showMessageDialog(owner, getMessage("DataDispatch.dispatchSuccess"));
	}
	
	private void insertRecord(int upgAll) {
		String sql = "INSERT INTO WL_BaseDataVer([ID], [Name], CreateTime, Done, UpgAll,IsWebChat) \n";
		String sqlSub = null;
		List<Object[]> ret = findAllWorkStationID();
		for(Object[] v : ret) {
			String id = escapeSqlLiteral((String)v[0]);
			String name = escapeSqlLiteral((String)v[1]);
			if(null == sqlSub) {
				sqlSub = String.format("SELECT '%s', '%s', GETDATE(), 0, %d,1\n", 
						id, name, upgAll);
			} else {
				sqlSub += String.format("UNION ALL SELECT '%s','%s', GETDATE(), 0, %d,1\n", 
						id, name, upgAll);
			}
				
		}
		
		if(null != sqlSub) {
			sql += sqlSub;
			spring.executeUpdateSql(sql);
		}
	}
	
	private static String escapeSqlLiteral(String value) {
		return null == value ? null : value.replace("'", "''");
	}
	
	private List<Object[]> findAllWorkStationID() {
		String sql = "SELECT ID,Name FROM Prn_WorkStation";
		return spring.executeSqlRetList(sql);
	}
	
	/**
	 * Creates one BSTWXUtil bound to this item on first call and returns that same instance
	 * afterwards, so both actions work through a single helper. There is no locking; the check
	 * relies on being called from the button actions.
	 */
	private BSTWXUtil getBstwxUtil() {
		if (null == bstwxUtil) {
			bstwxUtil = new BSTWXUtil(WebChatDataSync.this);
		}
		return bstwxUtil;
	}
	
	private BSTWXUtil bstwxUtil; 
}
