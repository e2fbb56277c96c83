/*
 * Presents an editable settings screen for a single WC_Shop record: text and password fields, four
 * option checkboxes, cascading province, city and district combo boxes, a logo image pane and a
 * payment-certificate button. reflash loads the shop on a background SwingWorker and copies its
 * values into the widgets in done(), then rebuilds the city and district lists from the stored
 * names. Every edit listener only enables the commit and cancel buttons. Commit validates the
 * required fields, writes the widget values back to the shop, saves it and then sends a
 * WC_UPG_SHOP request whose returned ShopID is written into rows with an empty ID. The fields
 * strProvince, strCity and strDistrict carry the stored location across the combo refresh calls so
 * the saved selections can be re-applied.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspCaiPingDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.XiTongSheZhi.RegOnLineDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.WC_Photo;
import com.bralarel.framework.beans.WC_Shop;
import com.bralarel.framework.comUtil.ImgMrg;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.hibernate.Hibernate;

public class WebChatParaMgr extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "yingYeSheZhi";
	}

	public void init() {
		// Runs before either panel is built, and so ahead of the T_Province query that
		// crtInfoPanel triggers through initProvinces.
		RegOnLineDlg.insertCityInfo();

		this.contentPanel.setLayout(new BorderLayout());
		// The button panel must be built first: crtInfoPanel fills the province combo after
		// attaching listeners that call setBtnStatus, and the first addItem on an empty JComboBox
		// selects it and fires an item event, which would dereference a still-null btnCommit.
		this.contentPanel.add(crtBtnPanel(), BorderLayout.SOUTH);
		this.contentPanel.add(crtInfoPanel(), BorderLayout.CENTER);
	}

	/**
	 * 刷新界面参数
	 */
	@Override
	public void reflash() {
		new SwingWorker<Void, Void>() {
			WC_Shop shopIns;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// getShopIns may create and save an empty WC_Shop when none can be loaded, so
					// a first run still yields an instance. The three location strings are written
					// here on the worker thread and read later in done().
					shopIns = getShopIns();
					strProvince = shopIns.getProvince();
					strCity = shopIns.getCity();
					strDistrict = shopIns.getDistrict();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// If loading threw, shopIns stays null and every widget keeps its previous value.
				if (shopIns == null) return;
				tfID.setText(shopIns.getID());
				tfName.setText(shopIns.getName());
				tfAppId.setText(shopIns.getWCAppId());
				tfAppSecret.setText(shopIns.getWCAppSecret());
				tfType_.setText(shopIns.getType_());
				tfAddr.setText(shopIns.getAddr());
				tfPhone.setText(shopIns.getPhone());
				tfComment.setText(shopIns.getComment());
				cxCanBook.setSelected(shopIns.getCanBook());
				cxCanOrder.setSelected(shopIns.getCanOrder());
				cxCanPay.setSelected(shopIns.getCanPay());
				cxCanTakeaway.setSelected(shopIns.getCanTakeaway());
				tfWCPaykey.setText(shopIns.getWCPaykey());
				tfWCPaymchID.setText(shopIns.getWCPaymchID());
				tfWCPaysubMchID.setText(shopIns.getWCPaysubMchID());
				tfWCPaycertPassword.setText(shopIns.getWCPaycertPassword());
				// The button caption only tells whether a certificate blob is already stored; the
				// blob itself is never shown.
				if (shopIns.getWCPaycertLocalPath() != null) {
					btnPaycertLocal.setText("修改");
				}
				else {
					btnPaycertLocal.setText("设置");
				}
				
				// Selecting the province fires its listener, which already calls reflashCity. The
				// explicit calls that follow rebuild both lists from the stored names, so the city
				// is known before the district query runs.
				cbxProvince.setSelectedItem(strProvince);
				reflashCity(strProvince);
				reflashDistrict(strProvince, strCity);
				reflashPanelForFoodImg();
				// Must come last: every setText and setSelected call above fires a document or
				// item listener that enables the buttons, so the screen would otherwise look
				// edited right after a load.
				setBtnStatus(false);
			}
		}.execute();
	}
	
	/**
	 * True means the widgets hold edits that are not yet saved: commit and cancel are enabled
	 * together or disabled together.
	 */
	private void setBtnStatus(Boolean editing){
		btnCommit.setEnabled(editing);
		btnCancel.setEnabled(editing);
	}

	private JPanel crtInfoPanel() {
		// Created here, before any reflash runs, because done() sets its caption.
		btnPaycertLocal = new JButton(new LoadPaycert());
		// Editable so a district name missing from the lookup table can still be typed in. It also
		// lets a stored district be shown even when the list lacks it.
		cbxDistrict.setEditable(true);
		JLabel lTips = new JLabel(getMessage("WebChatParaMgr.para.WCShopIdTips"));
		lTips.setForeground(Color.red);
		lTips.setHorizontalAlignment(SwingConstants.LEFT);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 5, 3, 5));
		// ID
		pb.add(crtPanelForPara("ID", tfID));
		pb.add(lTips);
		// Name
		pb.add(crtPanelForPara("Name", tfName));
		pb.addHorizontalGlue();
		pb.addBlankLn();
		// Province|City|District
		pb.add(crtPanelForPara("Province", cbxProvince));
		pb.add(crtPanelForPara("City", cbxCity));
		pb.addLn(crtPanelForPara("District", cbxDistrict));
		// Type_
		pb.add(crtPanelForPara("Type_", tfType_));
		// Addr
		pb.add(crtPanelForPara("Addr", tfAddr));
		// Phone
		pb.addLn(crtPanelForPara("Phone", tfPhone));
		// WCAppId
		pb.add(crtPanelForPara("WCAppId", tfAppId));
		// WCAppSecret
		pb.add(crtPanelForPara("WCAppSecret", tfAppSecret));
		// WCPaykey
		pb.addLn(crtPanelForPara("WCPaykey", tfWCPaykey));
		// WCPaymchID
		pb.add(crtPanelForPara("WCPaymchID", tfWCPaymchID));
		// WCPaysubMchID
		pb.add(crtPanelForPara("WCPaysubMchID", tfWCPaysubMchID));
		// WCPaycertPassword
		pb.addLn(crtPanelForPara("WCPaycertPassword", tfWCPaycertPassword));
		// WCPaycertLocalPath
		pb.addLn(crtPanelForPara("WCPaycertLocalPath", btnPaycertLocal));
		pb.addVerticalGlue();
		
		// Runs after cbxProvince has been wrapped by crtPanelForPara, so filling the list already
		// fires that edit listener. initProvinces then adds its own cascade listeners.
		initProvinces();

		JPanel panelPara = new JPanel();
		pb.doLayout(panelPara);
		
		// The ID is not typed by the user: it comes from the stored record or from the ShopID the
		// server sends back after a commit.
		tfID.setEditable(false);

		// One row of four cells. Each checkbox gets the base component width, not the wider
		// default used by the two-argument crtPanelForPara.
		JPanel panelOptions = new JPanel(new GridLayout(1, 4));
		// CanBook
		panelOptions.add(crtPanelForPara("CanBook", cxCanBook, ParaForInputBase.fixSizeForComponent.width));
		// CanOrder
		panelOptions.add(crtPanelForPara("CanOrder", cxCanOrder, ParaForInputBase.fixSizeForComponent.width));
		// CanTakeaway
		panelOptions.add(crtPanelForPara("CanTakeaway", cxCanTakeaway, ParaForInputBase.fixSizeForComponent.width));
		// CanPay
		panelOptions.add(crtPanelForPara("CanPay", cxCanPay, ParaForInputBase.fixSizeForComponent.width));

		// Logo
		JLabel labImg = new JLabel(getMessage("WebChatParaMgr.para.WCShopLogo"));
		labImg.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labImg, ParaForInputBase.fixSizeForLable);
		panelForImg = new JImagePane();
		panelForImg.setImageDisplayMode("Centre");
		panelForImg.setBorder(BorderFactory.createEtchedBorder());
		// mousAdap is a field initializer, so it already exists when init runs; any press on the
		// pane opens the logo file chooser.
		panelForImg.addMouseListener(this.mousAdap);
		
		JPanel panelImg = new JPanel(new BorderLayout());
		panelImg.add(labImg, BorderLayout.WEST);
		panelImg.add(panelForImg, BorderLayout.CENTER);

		// Comment
		JPanel panelComment = new JPanel(new BorderLayout());
		// The comment area is laid out by hand instead of through crtPanelForPara, so its label
		// and its document listener are attached here directly.
		JLabel labComment = new JLabel(IWD.getInstance().getObjByName("WC_Shop").getAttrByName("Comment")
				.getDspName());
		fixSize(labComment, ParaForInputBase.fixSizeForLable);
		labComment.setHorizontalAlignment(SwingConstants.RIGHT);
		tfComment.setBorder(BorderFactory.createEtchedBorder());
		tfComment.getDocument().addDocumentListener(new TfDocumentListener());
		tfComment.setLineWrap(true);
		panelComment.add(labComment, BorderLayout.WEST);
		panelComment.add(tfComment, BorderLayout.CENTER);
		
		JPanel panel3 = new JPanel(new GridLayout(1, 2));
		panel3.add(panelImg);
		panel3.add(panelComment);
		
		pb.setInsets(new Insets(0, 0, 0, 0));
		pb.addLn(panelPara);
		pb.addLn(panelOptions);
		// weighty 1 with BOTH fill lets the image and comment row take all remaining vertical
		// space, while the rows added before it keep their preferred height.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		pb.addLn(panel3);
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 创建参数输入界面
	 */
	private JPanel crtPanelForPara(String paraName, JComponent componet, int width) {
		// paraName must match an attribute name of the WC_Shop object, since the label text is
		// that attribute's display name. The listener is chosen by component class: JPasswordField
		// extends JTextField and gets a document listener, while a JButton such as btnPaycertLocal
		// gets none.
		Obj objShop = IWD.getInstance().getObjByName("WC_Shop");
		Attr attr = objShop.getAttrByName(paraName);
		JLabel lab = new JLabel(attr.getDspName());
		fixSize(lab, ParaForInputBase.fixSizeForLable);
		lab.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(componet, new Dimension(width, ParaForInputBase.fixSizeForComponent.height));
		if (componet instanceof JTextField) {
			((JTextField) componet).getDocument().addDocumentListener(new TfDocumentListener());
		}
		else if (componet instanceof JTextArea) {
			((JTextArea) componet).getDocument().addDocumentListener(new TfDocumentListener());
		}
		else if (componet instanceof JCheckBox) {
			((JCheckBox) componet).addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					setBtnStatus(true);
				}
			});
		}
		else if (componet instanceof JComboBox) {
			((JComboBox<?>) componet).addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					setBtnStatus(true);
				}
			});
		}
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(lab, BorderLayout.WEST);
		panel.add(componet, BorderLayout.CENTER);

		return panel;
	}

	private JPanel crtPanelForPara(String paraName, JComponent componet) {
		// Default width is the shared base width plus 100, giving text fields more room than the
		// checkboxes.
		return crtPanelForPara(paraName, componet, ParaForInputBase.fixSizeForComponent.width + 100);
	}

	/**
	 * 获取商店数据
	 * 
	 * @return 商店数据
	 */
	private WC_Shop getShopIns() {
		// Each call loads the record again rather than caching it, so every caller sees the latest
		// saved state.
		WC_Shop shop = (WC_Shop) loadBean("WC_Shop", "");
		if (shop == null) {
			shop = new WC_Shop();
			this.saveOrUpdate(shop);
		}
		return shop;
	}

	private JPanel crtBtnPanel() {
		btnCommit = new JButton(new Commit());
		btnCancel = new JButton(new Cancel());
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		// The leading glue pushes both buttons to the right edge.
		pb.addHorizontalGlue();
		pb.add(btnCommit);
		pb.add(btnCancel);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 初始化数据：省份city
	 */
	private void initProvinces() {
		String sql = "";
		sql += "SELECT ProName\n";
		sql += "FROM T_Province\n";
		sql += "ORDER BY ProSort ASC\n";
		List<String> provinces = this.executeSqlRetList(sql);
		// The empty first entry stands for no choice; checkData rejects it, so a location must be
		// picked before saving.
		cbxProvince.addItem("");
		for (String pro : provinces) {
			cbxProvince.addItem(pro);
		}
		
		cbxProvince.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change of selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; returning on DESELECTED keeps it to one query per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				reflashCity((String) cbxProvince.getSelectedItem());
			}
		});
		
		cbxCity.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				reflashDistrict((String) cbxProvince.getSelectedItem(), (String) cbxCity.getSelectedItem());
			}
		});
	}
	
	/**
	 * 刷新城市
	 * @param proName 省份
	 */
	private void reflashCity(String proName) {
		String sql = "";
		sql += "SELECT T_City.CityName\n";
		sql += "FROM T_City\n";
		sql += "INNER JOIN T_Province ON T_City.ProID = T_Province.ProID\n";
		// Quotes in the name are doubled before being placed in the literal. A null province, such
		// as one never stored, is formatted as the text null and matches no row.
		sql += String.format("WHERE T_Province.ProName = '%s'\n", escapeSqlLiteral(proName));
		sql += "ORDER BY T_City.CitySort ASC\n";
		List<String> citys = this.executeSqlRetList(sql);
		// Clearing and then adding the empty entry fires the city listener, which rebuilds the
		// district list for an empty city.
		this.cbxCity.removeAllItems();
		this.cbxCity.addItem("");
		for (String city : citys) {
			cbxCity.addItem(city);
		}
		// Re-applies the city loaded by the last reflash. cbxCity is not editable, so if that name
		// is not in the new list, for example after picking another province, the selection stays
		// on the empty entry.
		if (!isNull(strCity)) cbxCity.setSelectedItem(strCity);
	}
	
	/**
	 * 刷新区县
	 * @param proName 省份
	 * @param cityName 城市
	 */
	private void reflashDistrict(String proName, String cityName) {
		String sql = "";
		sql += "SELECT T_District.DisName\n";
		sql += "FROM T_District\n";
		sql += "INNER JOIN T_City ON T_District.CityID = T_City.CityID\n";
		sql += "INNER JOIN T_Province ON T_City.ProID = T_Province.ProID\n";
		sql += String.format("WHERE T_Province.ProName = '%s'\n", escapeSqlLiteral(proName));
		sql += String.format("      AND T_City.CityName = '%s'\n", escapeSqlLiteral(cityName));
		sql += "ORDER BY T_District.DisSort\n";
		List<String> districts = this.executeSqlRetList(sql);
		this.cbxDistrict.removeAllItems();
		this.cbxDistrict.addItem("");
		for (String district : districts) {
			this.cbxDistrict.addItem(district);
		}
		// cbxDistrict is editable, so the stored district is shown even if the rebuilt list does
		// not contain it.
		if (!isNull(strDistrict)) cbxDistrict.setSelectedItem(strDistrict);
	}

	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote, e.g. O'Brien becomes O''Brien, so the value stays inside one
		// SQL literal; null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 刷新商店图标
	 */
	private void reflashPanelForFoodImg() {
		new SwingWorker<Void, Void>() {
			private byte[] photo;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "\n";
					sql += "SELECT Picture\n";
					sql += "FROM WC_Photo\n";
					// The Logo id is formatted into the query. A shop with no logo gives the text
					// null here, the lookup yields nothing or throws, and done() clears the image.
					sql += String.format("WHERE PID = %d", getShopIns().getLogo());
					photo = (byte[]) spring.executeSqlRetObj(sql);
				}
				catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				if (photo != null) {
					// The stored bytes are decoded into an image and scaled to the pane before
					// being shown.
					panelForImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForImg,
							new ImageIcon(photo).getImage()));
				}
				else {
					panelForImg.setBackgroundImage(null);
				}
			}
		}.execute();
	}

	/**
	 * 保存的按钮 保存.
	 */
	private class Commit extends AbstractAction {
		public Commit() {
			super(getMessage("YingYong"));
		}

		public void actionPerformed(ActionEvent e) {
			// Validation runs on the event thread before any background work; the first empty
			// required field stops the save.
			if (!checkData())
				return;
			// Disabling the buttons first keeps a second click from starting another save while
			// this one runs.
			setBtnStatus(false);
			new SwingWorker<Void, Void>() {
				boolean failed;

				@Override
				protected Void doInBackground() throws Exception {
					try {
						WC_Shop shopIns = getShopIns();
						shopIns.setID(tfID.getText().trim());
						shopIns.setName(tfName.getText().trim());
						shopIns.setWCAppId(tfAppId.getText().trim());
						shopIns.setWCAppSecret(tfAppSecret.getText().trim());
						shopIns.setType_(tfType_.getText().trim());
						shopIns.setAddr(tfAddr.getText().trim());
						shopIns.setPhone(tfPhone.getText().trim());
						shopIns.setComment(tfComment.getText().trim());
						shopIns.setCanBook(cxCanBook.isSelected());
						shopIns.setCanOrder(cxCanOrder.isSelected());
						shopIns.setCanPay(cxCanPay.isSelected());
						shopIns.setCanTakeaway(cxCanTakeaway.isSelected());
						shopIns.setWCPaykey(tfWCPaykey.getText().trim());
						shopIns.setWCPaymchID(tfWCPaymchID.getText().trim());
						shopIns.setWCPaysubMchID(tfWCPaysubMchID.getText().trim());
						shopIns.setWCPaycertPassword(tfWCPaycertPassword.getText().trim());
						shopIns.setProvince((String)cbxProvince.getSelectedItem());
						shopIns.setCity((String)cbxCity.getSelectedItem());
						shopIns.setDistrict((String)cbxDistrict.getSelectedItem());
						// The local save happens before any server contact, so a failed or
						// rejected request leaves the local record updated.
						saveOrUpdate(shopIns);
						// Only starts another worker and returns at once, so this worker's done()
						// and its reflash can run before the server replies.
						sendMsgToServer();
					}
					catch (Exception ex) {
						failed = true;
						logger.error(StackTraceToString.getExceptionTrace(ex));
					}
					return null;
				}
				
				private void sendMsgToServer() {
					new SwingWorker<Void, Void>() {
						String idFromServer;

						@Override
						protected Void doInBackground() throws Exception {
							try {
								ReqMsg reqMsg = MsgSender.genReqMsg("WC_UPG_SHOP");
								reqMsg.put("ID", tfID.getText());
								reqMsg.put("Name", tfName.getText());
								reqMsg.put("Province", cbxProvince.getSelectedItem());
								reqMsg.put("City", cbxCity.getSelectedItem());
								reqMsg.put("District", cbxDistrict.getSelectedItem());
								reqMsg.put("Phone", tfPhone.getText());
								reqMsg.put("Type_", tfType_.getText());
								reqMsg.put("Addr", tfAddr.getText());
								MsgSender sender = new MsgSender();
								ResMsg resMsg = sender.sendMsg(RegOnLineDlg.keyServerIp,
										RegOnLineDlg.keyServerPort, reqMsg, 1000L);
								// Any code other than 1 is logged and the reply is otherwise
								// ignored.
								if (resMsg.getCode() != 1) {
									logger.error(resMsg.getDetail());
									return null;
								}
								idFromServer = resMsg.getString("ShopID", "");
								// 服务器上提交商店代码成功后，将代码反馈给本地
								if (!isNull(idFromServer)) {
									String sql = "";
									sql += "UPDATE WC_Shop\n";
									// ISNULL(ID,'') = '' matches rows whose ID is null or empty,
									// so the server id, e.g. S01, is written only where no id
									// exists yet and never overwrites one.
									sql += String.format("SET ID = '%s'\n", idFromServer.replace("'", "''"));
									sql += "WHERE ISNULL(ID,'') = ''\n";
									executeUpdateSql(sql);
								}
							}
							catch (Exception ex) {
								logger.error(StackTraceToString.getExceptionTrace(ex));
							}
							return null;
						}

						@Override
						protected void done() {
							if (!isNull(idFromServer)) {
								tfID.setText(idFromServer);
								// Setting tfID fires its document listener and enables the
								// buttons, so they are disabled again afterwards.
								setBtnStatus(false);
							}
						}
					}.execute();
				}

				@Override
				protected void done() {
					if (failed) {
						// On failure nothing is reloaded and the buttons are re-enabled, so the
						// user's edits remain and the save can be retried.
						setBtnStatus(true);
						return;
					}
					reflash();
				}
			}.execute();
		}

		/**
		 * Checks run in screen order and stop at the first empty field, which gets a message and
		 * the focus. Type, comment and the payment fields are not required.
		 */
		private Boolean checkData() {
			if (isNull(tfName.getText())) {
				JOptionPane.showMessageDialog(owner, "请您设置店铺名称，谢谢！");
				tfName.requestFocusInWindow();
				return false;
			}

			if (isNull((String)cbxProvince.getSelectedItem())) {
				JOptionPane.showMessageDialog(owner, "请您设置省份，谢谢！");
				cbxProvince.requestFocusInWindow();
				return false;
			}

			if (isNull((String)cbxCity.getSelectedItem())) {
				JOptionPane.showMessageDialog(owner, "请您设置城市，谢谢！");
				cbxCity.requestFocusInWindow();
				return false;
			}

			if (isNull((String)cbxDistrict.getSelectedItem())) {
				JOptionPane.showMessageDialog(owner, "请您设置区县，谢谢！");
				cbxDistrict.requestFocusInWindow();
				return false;
			}

			if (isNull(tfAddr.getText())) {
				JOptionPane.showMessageDialog(owner, "请您设置地址，谢谢！");
				tfAddr.requestFocusInWindow();
				return false;
			}

			if (isNull(tfPhone.getText())) {
				JOptionPane.showMessageDialog(owner, "请您设置电话，谢谢！");
				tfPhone.requestFocusInWindow();
				return false;
			}
			
			if (isNull(tfAppId.getText())) {
				JOptionPane.showMessageDialog(owner, "请您设置AppID，谢谢！");
				tfAppId.requestFocusInWindow();
				return false;
			}

			if (isNull(tfAppSecret.getText())) {
				JOptionPane.showMessageDialog(owner, "请您设置AppSecret，谢谢！");
				tfAppSecret.requestFocusInWindow();
				return false;
			}

			return true;
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getMessage("QuXiao"));
		}

		public void actionPerformed(ActionEvent e) {
			// Cancelling discards edits simply by reloading every widget from the stored record.
			reflash();
		}
	}

	private MouseAdapter mousAdap = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			// The last used directory is kept in user preferences under a node named after this
			// class and is saved whether the dialog is approved or cancelled.
			Preferences preferences = Preferences.userRoot().node(WebChatParaMgr.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			final JFileChooser fc = new JFileChooser();
			if (!lastPath.equals(""))
				fc.setCurrentDirectory(new File(lastPath));

			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) { // 用户点取消
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return;
			}
			
			File file = fc.getSelectedFile();
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			
			WC_Shop shopIns = getShopIns();
			Integer photoPid = shopIns.getLogo();
			// The current Logo id is passed along with the chosen file, and the photo returned is
			// the one whose PID is written into the shop below.
			WC_Photo photo = ImgMrg.modPhoto(file, photoPid);

			String sql = "";
			sql += "UPDATE WC_Shop\n";
			sql += String.format("SET Logo = %d\n", photo.getPID());
			sql += String.format("WHERE PID = %d\n", getShopIns().getPID());
			executeUpdateSql(sql);
			// Reloads the logo from the database so the pane shows what was stored, not the file
			// just picked.
			reflashPanelForFoodImg();
		}
	};

	private JImagePane panelForImg;
	/**
	 * Read-only; filled by reflash or by the server's ShopID after a commit.
	 */
	private JTextField tfID = new JTextField();
	private JTextField tfName = new JTextField();
	/**
	 * Password fields mask their input; JPasswordField is a JTextField, so crtPanelForPara gives
	 * it the same change listener.
	 */
	private JPasswordField tfAppId = new JPasswordField();
	private JPasswordField tfAppSecret = new JPasswordField();
	private JComboBox<String> cbxProvince = new JComboBox<String>();
	private JComboBox<String> cbxCity = new JComboBox<String>();
	private JComboBox<String> cbxDistrict = new JComboBox<String>();
	private JTextField tfType_ = new JTextField();
	private JTextField tfAddr = new JTextField();
	private JTextField tfPhone = new JTextField();
	private JTextArea tfComment = new JTextArea();
	private JTextField tfTips = new JTextField();
	private JCheckBox cxCanBook = new JCheckBox();
	private JCheckBox cxCanOrder = new JCheckBox();
	private JCheckBox cxCanTakeaway = new JCheckBox();
	private JCheckBox cxCanPay = new JCheckBox();
	private JPasswordField tfWCPaykey = new JPasswordField();
	private JPasswordField tfWCPaymchID = new JPasswordField();
	private JPasswordField tfWCPaysubMchID = new JPasswordField();
	private JPasswordField tfWCPaycertPassword = new JPasswordField();
	private JButton btnPaycertLocal;
	// 持久数据：初始化地址
	private String strProvince;
	private String strCity;
	private String strDistrict;
	/**
	 * Both buttons are created by crtBtnPanel, which init calls before anything can reach
	 * setBtnStatus.
	 */
	private JButton btnCommit;
	private JButton btnCancel;
	
	private class LoadPaycert extends AbstractAction {
		/**
		 * No name is given to the action, so the button caption comes only from reflash, which
		 * sets it from whether a certificate is stored.
		 */
		public void actionPerformed(ActionEvent e) {
			String filePath = getFilePath();
			if (isNull(filePath)) return;
			
			try {
				File file = new File(filePath);
				if (!file.isFile())
					return;

				// 读取支付证书文件
				byte[] curPhotoBinary;
				try (FileInputStream fileIn = new FileInputStream(file)) {
					// The array is sized from available() and filled by one read. The bytes become
					// a Hibernate blob on the shop, which is saved through SpringContextAdapter
					// before reflash updates the caption.
					curPhotoBinary = new byte[fileIn.available()];
					fileIn.read(curPhotoBinary);
				}
				WC_Shop shopIns = getShopIns();
				shopIns.setWCPaycertLocalPath(Hibernate.createBlob(curPhotoBinary));
				SpringContextAdapter.getInstance().saveOrUpdate(shopIns);
				// 刷新
				reflash();
			}
			catch (Exception ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
			}
		}
		
		private String getFilePath() {
			// Only files can be chosen. The returned absolute path is checked again by the caller
			// with isFile before any read.
			JFileChooser fc = new JFileChooser();
	    	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    	// Anything but APPROVE_OPTION is treated as cancel.
	    	if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) return "";	// 用户点取消
	    	String dirPath = fc.getSelectedFile().getAbsolutePath();
			return dirPath;
		}
	}
	
	/**
	 * Any insert, removal or attribute change in a document marks the screen as edited by enabling
	 * both buttons.
	 */
	private class TfDocumentListener implements DocumentListener {
		@Override
		public void removeUpdate(DocumentEvent e) {
			setBtnStatus(true);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			setBtnStatus(true);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			setBtnStatus(true);
		}
	}
}
