/*
 * Modal dialog that edits one shop's name and sends the change to a server before accepting it.
 * The caller must set shopNameInput, shopId and btnCommit before init(): createCenterPanel reads
 * the current name from shopNameInput, the request sends shopId, and a successful commit clicks
 * btnCommit. On commit the typed name goes out as a JSON command through fenDianMingCheng_XG. When
 * that returns true, the name is written back into shopNameInput and the dialog is hidden;
 * otherwise the text left in resultTips is shown and the dialog stays open.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *
 * 描述: 修改门店名称
 *
 */
public class ModFenDianShopNameDlg extends PopDlgBase {

	/**分店名称*/
	private TextFieldEx tfForShopName;

	/**门店名称参数*/
	private ParaForInputBase shopNameInput;

	/**门店ID*/
	private String shopId;

	/**提交按钮*/
	private JButton btnCommit;

	/**结果提示*/
	private String resultTips;

	/**
	 * 构造函数
	 */
	public ModFenDianShopNameDlg() {
		super();
	}

	/**
	 * 构造函数
	 * @param owner 上一层对话框
	 */
	public ModFenDianShopNameDlg(Window owner) {
		super(owner);
	}

	public ParaForInputBase getShopNameInput() {
		return shopNameInput;
	}

	public void setShopNameInput(ParaForInputBase shopNameInput) {
		this.shopNameInput = shopNameInput;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public JButton getBtnCommit() {
		return btnCommit;
	}

	public void setBtnCommit(JButton btnCommit) {
		this.btnCommit = btnCommit;
	}

	public void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(createSouthPanel(), BorderLayout.SOUTH);
		setTitle(getMessage("ModFenDianShopNameDlg.title"));
		setModal(true);
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
		// Focus and selection are set after pack() and positioning, so the whole current name
		// starts selected and is ready to be typed over.
		tfForShopName.requestFocusInWindow();
		tfForShopName.selectAll();
	}

	private JPanel createCenterPanel() {
		JLabel tips = new JLabel(getMessage("ModFenDianShopNameDlg.tips"));
		tfForShopName = new TextFieldEx();
		// The cast requires the input's value to be a String or null; any other type throws
		// ClassCastException here.
		tfForShopName.setText((String) shopNameInput.getValue());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));
		pb.addLn(tips);
		pb.add(tfForShopName);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 3, 3, 3));

		pb.add(new JButton(new CommitAction()));
		pb.addHorizontalGlue();
		pb.add(new JButton(new CancelAction()));

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 修改门店名称
	 */
	private Boolean fenDianMingCheng_XG(String shopName) {

		// Sends {Cmd: FDMCXG, ShopId, ShopName} and reads the reply's Code field. "1" returns
		// true, and "0" returns false with the reply's Detail kept in resultTips. A non-200 status
		// returns false with the connection-failure message in resultTips. Any exception does the
		// same, including a reply without a Code key, where org.json's getString throws.
		HttpResponse response;
		try {
			CardHttpClient client = new CardHttpClient();
			JSONObject json = new JSONObject();
			json.put("Cmd", "FDMCXG");
			json.put("ShopId", shopId);
			json.put("ShopName", shopName);
			String entityBody = json.toString();

			String rpCode = "";
			JSONObject resposeJson = null;

			// 发送HttpPOST请求.
			response = client.makeRequest(entityBody);
			// 获取应答状态行中的状态码
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				// 获取应答体
				HttpEntity responseEntity = response.getEntity();
				if (responseEntity != null) {
					BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
					String responseBody = EntityUtils.toString(entity);
					resposeJson = new JSONObject(responseBody);
					rpCode = resposeJson.getString("Code");

					if (resposeJson != null) {
						if ("1".equals(rpCode)) {
							// 修改成功
							return true;
						} else if ("0".equals(rpCode)) {
							resultTips = resposeJson.getString("Detail");
							return false;
						}
					}
				}
			} else {
				resultTips = getMessage("QiYeXinXi.WebConnFailTips");
				return false;
			}
			return true;
		} catch (Exception e) {
			resultTips = getMessage("QiYeXinXi.WebConnFailTips");
			// The stack trace goes only to the log; the user sees the generic connection message
			// set just above.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	/**
	 * 确定动作
	 */
	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(getMessage("QueDing"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Only an exactly empty field is refused, so a name made only of spaces still goes to
			// the server.
			if ("".equals(tfForShopName.getText())) {
				// This local hides the resultTips field, so the empty-name warning does not
				// overwrite the last server message.
				String resultTips = getMessage("ModFenDianShopNameDlg.NoNametips");
				JOptionPane.showMessageDialog(ModFenDianShopNameDlg.this, resultTips);
				tfForShopName.selectAll();
				tfForShopName.requestFocusInWindow();
				return;
			}
			String shopN = String.valueOf(tfForShopName.getText());
			if (fenDianMingCheng_XG(shopN)){
				// The accepted name is stored in the caller's input before btnCommit is clicked,
				// so that button's listeners already see the new value.
				shopNameInput.setValue(shopN);
				btnCommit.doClick();
				setVisible(false);
			}else{
				// The failure text is shown over the owner window and the dialog is not hidden, so
				// the user can edit and try again.
				JOptionPane.showMessageDialog(getOwner(), resultTips);
			}
		}
	}

	/**
	 * 动作，取消关闭
	 */
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Cancel only hides the dialog; nothing is written to shopNameInput on this path, so
			// it keeps its old value.
			setVisible(false);
		}
	}
}
