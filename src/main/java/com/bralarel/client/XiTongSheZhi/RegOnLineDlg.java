/*
 * Shows a modal dialog that registers keys against a remote key server and reads or fills in
 * agent, shop and location details. Requests go out through MsgSender, and local database queries
 * go through the owning RuanJianZhuCe dialog. The constructor loads city tables once, builds three
 * panels and then fills the province list. Province and city selections cascade into reloads of
 * the city and district lists. strProvince, strCity and strDistrict carry server-supplied
 * locations into those reloads so the refilled lists reselect them. Registration sends a
 * non-forcing check request, then a forcing request; the returned text in taCode is parsed for a
 * code and IDs, which can be written to the inserted key or exported to a text file.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.client.ParaForInput.ParaForInputInt;
import com.bralarel.client.ParaForInput.ParaForInputPwd;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.client.StatusInfoBar;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.msgUtil.sender.MsgSender;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.hibernate.classic.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class RegOnLineDlg extends XDialog {
	/**
	 * Owning dialog; it supplies message text, the input-field factory, SQL list queries and the
	 * module base, and it is refreshed after a code is saved to the key.
	 */
	private RuanJianZhuCe rjzcDlg;
	// 代理信息
	private ParaForInputString pDaiLiShang;
	/**
	 * Display-only agent fields; crtStrPara disables them, and refalshClientPanel's done() fills
	 * them from the agent info response.
	 */
	private ParaForInputString pUser;
	private ParaForInputString pZengQiang, pFangTi, pYinWen, pLianSou, pZhangYe;
	private ParaForInputString pZiZhu, pAnZhuoPingBan, pMeiShiDianDian, pIpad;
	private ParaForInputString pHYLSNum, pLSPSNum, pLSBBNum;
	// 省市区名称
	private String strProvince, strCity, strDistrict;
	// 修改密码
	private ParaForInputPwd pOldPwd, pNewPwd1, pNewPwd2;
	// 注册信息
	private ParaForInputID paraWkbh, paraNbbh;
	/**
	 * Registration count inputs; Reg sends them under other keys, e.g. paraDnzd as PCNum, paraMsdd
	 * as AZSJNum and paraZzdc as ZZDCNum.
	 */
	private ParaForInputInt paraDnzd, paraZzdc, paraAzpb, paraMsdd, paraIpad;
	private ParaForInputInt paraDCB, paraHYLS, paraLSPS, paraLSBB;
	/**
	 * Expiry date; Reg and check() format it with FunctionItemBase.sdfDate for the OverTime key,
	 * and ForEver can fill it.
	 */
	private ParaForInputDate paraOverTime;
	/**
	 * Each combo's first item is an empty string, so an untouched combo reads as empty to isNull
	 * in Reg.
	 */
	private JComboBox cbxProvince, cbxCity, cbxDistrict;
	private JTextField tfShopName, tfShopAddr, tfShopPhone;
	// 同步到店
	private JCheckBox cbxNeedSync;
	/**
	 * Read-only text of the last server detail; getKeyCode, SaveCode and Export all parse or write
	 * this text.
	 */
	private JTextArea taCode;
	// userId
	private String userId;

	/**
	 * Order matters: insertCityInfo must run before initProvinces queries T_Province, and
	 * crtCenterPanel must create the combos before initProvinces fills them.
	 */
	public RegOnLineDlg(Window parent, RuanJianZhuCe rjzcDlg) {
		super(parent);
		this.rjzcDlg = rjzcDlg;
		// 插入城市区域信息
		insertCityInfo();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(crtNorthPanel(), BorderLayout.NORTH);
		getContentPane().add(crtCenterPanel(), BorderLayout.CENTER);
		getContentPane().add(crtSouthPanel(), BorderLayout.SOUTH);
		// Called after the panels exist; cbxProvince is null until crtCenterPanel has run.
		initProvinces();
		setModal(true);
		// Sizes the dialog to the largest usable screen area, then packs and centres it on screen.
		setPreferredSize(CommonFunc.getScreenMaxValidSize());
		setTitle(getMessage("RuanJianZhuCe.regOnLine"));
		pack();
		setLocationRelativeTo(null);

	}
	/**
	 * 插入城市信息
	 */
	public static void insertCityInfo() {
		try {
			// Returns early when T_Province already exists, so the script is only run on a
			// database that lacks that table.
			if(isExistCityInfo()) {
				return ;
			}
			String sql = "", line = "";
			List<String> lineList = new Vector<String>();
			// 读取 SQL 语句
			InputStream is = RegOnLineDlg.class.getResourceAsStream("/city_info.sql");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String preLine = "";
			while((line = br.readLine()) != null) {
				line = line.trim();
				if(line.equals("") || line.startsWith("/*")) {
					continue;
				}
				// Joins kept lines with newlines until a line ends in ";". For example, "INSERT
				// ..." then "VALUES (1);" becomes one statement "\nINSERT ...\nVALUES (1);". Text
				// after the last ";" is never run.
				preLine = String.format("%s\n%s", preLine, line);
				if(line.endsWith(";")) {
					lineList.add(preLine);
					preLine = "";
				}
			}
			br.close();
			is.close();
			// 执行 SQL 语句
			Session session = SpringContextAdapter.getInstance().getSessionFactory().openSession();
			session.beginTransaction();
			try {
				for (int i = 0; i < lineList.size(); i++) {
					sql = lineList.get(i);
					session.createSQLQuery(sql).executeUpdate();
				}
				session.getTransaction().commit();
			}
			catch (Exception ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
				session.getTransaction().rollback();
			} finally {
				session.close();
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	/**
	 * 检查城市信息是否存在
	 */
	public static Boolean isExistCityInfo() {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM dbo.SysObjects \n";
		sql += "WHERE ID = object_id(N'[T_Province]') \n";
		sql += "      AND OBJECTPROPERTY(ID, 'IsTable') = 1\n";
		Integer count = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		return count > 0;
	}
	/**
	 * Agent info fields and the RegReport button are added first and laid into centerPanel. The
	 * same builder then receives the password button and fields before being laid into eastPanel.
	 */
	private JPanel crtNorthPanel() {
		pDaiLiShang = crtStrPara("RegOnLineDlg.dls");
		pUser = crtStrPara("RegOnLineDlg.dlsyg");
		pZengQiang = crtStrPara("RegOnLineDlg.zqbzds");
		pFangTi = crtStrPara("RegOnLineDlg.ftbzds");
		pYinWen = crtStrPara("RegOnLineDlg.ywbzds");
		pLianSou = crtStrPara("RegOnLineDlg.lsbzds");
		pZhangYe = crtStrPara("RegOnLineDlg.zybzds");

		pZiZhu = crtStrPara("RegOnLineDlg.zzdczds");
		pAnZhuoPingBan = crtStrPara("RegOnLineDlg.azpbzds");
		pMeiShiDianDian = crtStrPara("RegOnLineDlg.msddzds");
		pIpad = crtStrPara("RegOnLineDlg.ipadzds");
		pHYLSNum = crtStrPara("RegOnLineDlg.hylszds");
		pLSPSNum = crtStrPara("RegOnLineDlg.lspszds");
		pLSBBNum = crtStrPara("RegOnLineDlg.lsbbzds");
		
		pOldPwd = crtPwdPara("RegOnLineDlg.oldPwd");
		pNewPwd1 = crtPwdPara("RegOnLineDlg.newPwd1");
		pNewPwd2 = crtPwdPara("RegOnLineDlg.newPwd2");
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(0, 5, 5, 0));
		pb.add(pDaiLiShang.getContentPanel());
		pb.add(pUser.getContentPanel());
		pb.add(new JButton(new RegReport()));
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		
		pb.add(pZengQiang.getContentPanel());
		pb.add(pFangTi.getContentPanel());
		pb.addLn(pYinWen.getContentPanel());
		pb.add(pLianSou.getContentPanel());
		pb.add(pZhangYe.getContentPanel());
		
		pb.addLn(pZiZhu.getContentPanel());
		pb.add(pAnZhuoPingBan.getContentPanel());
		pb.add(pMeiShiDianDian.getContentPanel());
		
		pb.addLn(pIpad.getContentPanel());
		pb.add(pHYLSNum.getContentPanel());
		pb.add(pLSPSNum.getContentPanel());
		pb.addLn(pLSBBNum.getContentPanel());
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(centerPanel);
		pb.addLn(new JButton(new ModPwd()));
		pb.addLn(pOldPwd.getContentPanel());
		pb.addLn(pNewPwd1.getContentPanel());
		pb.addLn(pNewPwd2.getContentPanel());
		
		JPanel eastPanel = new JPanel();
		eastPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(eastPanel);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(centerPanel, BorderLayout.CENTER);
		panel.add(eastPanel, BorderLayout.EAST);
		
		return panel;
	}
	
	/**
	 * Red-labelled fields are the ones Reg insists on; the district, which Reg does not check,
	 * passes Color.BLACK at its call.
	 */
	private JPanel combin(JComponent c, String tips) {
		return combin(c, tips, Color.RED);
	}
	/**
	 * Fixes the input at 120x20 and the right-aligned label at the shared label size, with a
	 * 10-pixel gap between them.
	 */
	private JPanel combin(JComponent c, String tips, Color labColor) {
		PopDlgBase.fixSize(c, new Dimension(120, 20));
		JLabel lab = new JLabel(getMessage(tips));
		lab.setHorizontalAlignment(SwingConstants.RIGHT);
		lab.setForeground(labColor);
		PopDlgBase.fixSize(lab, ParaForInputBase.fixSizeForLable);
		
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.LINE_AXIS);
		panel.setLayout(layout);
		panel.add(lab);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(c);
		return panel;
	}
	/**
	 * Fills provinces in ProSort order behind a leading empty item. The listeners are attached
	 * only after filling, so the initial selection of that empty item does not trigger a city
	 * reload.
	 */
	private void initProvinces() {
		String sql = "";
		sql += "SELECT ProName\n";
		sql += "FROM T_Province\n";
		sql += "ORDER BY ProSort ASC\n";
		List<String> provinces = (List<String>)rjzcDlg.executeSqlRetList(sql);
		cbxProvince.addItem(""); // 特殊处理，方便后续判断
		for (String pro : provinces) {
			cbxProvince.addItem(pro);
		}
		cbxProvince.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; ignoring the first keeps it to one reload per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				reflashCity((String)cbxProvince.getSelectedItem());
			}
		});
		cbxCity.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// Districts are looked up by province and city together, because the query matches
				// the city by name within its province.
				reflashDistrict((String)cbxProvince.getSelectedItem(), (String)cbxCity.getSelectedItem());
			}
		});
	}
	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String str) {
		// Doubles single quotes so a name can sit inside a quoted literal, e.g. a'b becomes a''b.
		// Null stays null, and String.format then writes the text null between the quotes.
		return str == null ? null : str.replace("'", "''");
	}
	/**
	 * Rebuilds the city list for the named province behind an empty first item. It then reselects
	 * the remembered strCity. On this non-editable combo, that has no effect when the name is not
	 * in the list.
	 */
	private void reflashCity(String proName) {
		String sql = "";
		sql += "SELECT T_City.CityName\n";
		sql += "FROM T_City\n";
		sql += "INNER JOIN T_Province ON T_City.ProID = T_Province.ProID\n";
		sql += String.format("WHERE T_Province.ProName = '%s'\n", escapeSql(proName));
		sql += "ORDER BY T_City.CitySort ASC\n";
		List<String> citys = (List<String>)rjzcDlg.executeSqlRetList(sql);
		cbxCity.removeAllItems();
		cbxCity.addItem(""); // 特殊处理，方便后续判断
		for (String city : citys) {
			cbxCity.addItem(city);
		}
		if(!isNull(strCity)) {
			cbxCity.setSelectedItem(strCity);
		}
	}
	/**
	 * Rebuilds the district list for the province and city pair. cbxDistrict is editable, so
	 * setSelectedItem shows strDistrict even when it is not among the loaded names.
	 */
	private void reflashDistrict(String proName, String cityName) {
		String sql = "";
		sql += "SELECT T_District.DisName\n";
		sql += "FROM T_District\n";
		sql += "INNER JOIN T_City ON T_District.CityID = T_City.CityID\n";
		sql += "INNER JOIN T_Province ON T_City.ProID = T_Province.ProID\n";
		sql += String.format("WHERE T_Province.ProName = '%s'\n", escapeSql(proName));
		sql += String.format("      AND T_City.CityName = '%s'\n", escapeSql(cityName));
		sql += "ORDER BY T_District.DisSort\n";
		List<String> districts = (List<String>)rjzcDlg.executeSqlRetList(sql);
		cbxDistrict.removeAllItems();
		cbxDistrict.addItem(""); // 特殊处理，方便后续判断
		for (String district : districts) {
			cbxDistrict.addItem(district);
		}
		if(!isNull(strDistrict)) {
			cbxDistrict.setSelectedItem(strDistrict);
		}
	}

	private JPanel crtCenterPanel() {
		paraWkbh = crtIDPara("RegOnLineDlg.wkbh");
		paraNbbh = crtIDPara("RegOnLineDlg.nbbh");
		paraDnzd = crtIntPara("RegOnLineDlg.zqbzdsEx");
		paraZzdc = crtIntPara("RegOnLineDlg.zzdczdsEx");
		paraAzpb = crtIntPara("RegOnLineDlg.azpbzdsEx");
		paraMsdd = crtIntPara("RegOnLineDlg.msddzdsEx");
		paraIpad = crtIntPara("RegOnLineDlg.ipadzdsEx");
		paraDCB = crtIntPara("RegOnLineDlg.dcbzdsEx");
		paraHYLS = crtIntPara("RegOnLineDlg.HYLSEx");
		paraLSPS = crtIntPara("RegOnLineDlg.LSPSEx");
		paraLSBB = crtIntPara("RegOnLineDlg.LSBBEx");
		paraOverTime = crtDatePara("RegOnLineDlg.otTime");
		// cbx
		cbxProvince = new JComboBox<String>();
		cbxCity = new JComboBox<String>();
		cbxDistrict = new JComboBox<String>();
		// Editable, so the user may type a district that T_District lacks; Reg sends whatever text
		// is selected.
		cbxDistrict.setEditable(true);
		// tf
		tfShopName = new JTextField();
		tfShopAddr = new JTextField();
		tfShopPhone = new JTextField();
		// cb
		cbxNeedSync = new JCheckBox("同步到店");

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(0, 5, 5, 0));
		pb.addLn(paraWkbh.getContentPanel());
		pb.add(paraNbbh.getContentPanel());
		pb.addLn(new JButton(new GetRegId()));

		pb.addLn(paraDnzd.getContentPanel());
		pb.addLn(paraMsdd.getContentPanel());
		pb.addLn(paraZzdc.getContentPanel());
		pb.addLn(paraAzpb.getContentPanel());
		pb.addLn(paraIpad.getContentPanel());
		pb.addLn(paraDCB.getContentPanel());
		pb.addLn(paraHYLS.getContentPanel());
		pb.addLn(paraLSPS.getContentPanel());
		pb.addLn(paraLSBB.getContentPanel());

		pb.add(paraOverTime.getContentPanel());
		pb.addLn(new JButton(new ForEver()));

		pb.add(combin(cbxProvince, "RegOnLineDlg.cbxProvince"));
		pb.addLn(cbxNeedSync);
		pb.addLn(combin(cbxCity, "RegOnLineDlg.cbxCity"));
		pb.addLn(combin(cbxDistrict, "RegOnLineDlg.cbxDistrict", Color.BLACK));

		pb.addLn(combin(tfShopName, "RegOnLineDlg.tfShopName"));
		pb.addLn(combin(tfShopAddr, "RegOnLineDlg.tfShopAddr"));
		pb.addLn(combin(tfShopPhone, "RegOnLineDlg.tfShopPhone"));

		// 添加按钮
		pb.addLn(new JButton(new Reg()));
		pb.addLn(new JButton(new GetRegCode()));
		pb.addVerticalGlue();
		// 外壳编号与内部编号互斥：手工输入其中一个时清空另一个
		final JTextField tfWkbh = (JTextField)paraWkbh.getComponent();
		final JTextField tfNbbh = (JTextField)paraNbbh.getComponent();
		tfWkbh.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				cleanNbbh();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				cleanNbbh();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				cleanNbbh();
			}

			private void cleanNbbh() {
				if (tfWkbh.isFocusOwner()) {
					paraNbbh.cleanData();
				}
			}
		});
		tfNbbh.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				cleanNbbh();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				cleanNbbh();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				cleanNbbh();
			}

			private void cleanNbbh() {
				if (tfNbbh.isFocusOwner()) {
					paraWkbh.cleanData();
				}
			}
		});
		
		JPanel eastPanel = new JPanel();
		eastPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(eastPanel);
		
		// Created after doLayout and placed in the centre, so the code text takes the space left
		// of the input column.
		taCode = new JTextArea();
		taCode.setLineWrap(true);
		taCode.setEditable(false);
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(taCode, BorderLayout.CENTER);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(eastPanel, BorderLayout.EAST);
		panel.add(centerPanel, BorderLayout.CENTER);
		
		return panel;
	}
	/**
	 * Save and Export both act on the text in taCode.
	 */
	private JPanel crtSouthPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(new JButton(new SaveCode()));
		pb.add(new JButton(new Export()));
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * Clears the inputs at once, while the agent info reload finishes later in the background.
	 * Passing true makes the response also set the province and city combos.
	 */
	public void refalsh() {
		refalshClientPanel(true);
		taCode.setText("");
		paraWkbh.cleanData();
		paraNbbh.cleanData();
		paraDnzd.cleanData();
		paraZzdc.cleanData();
		paraAzpb.cleanData();
		paraMsdd.cleanData();
		paraIpad.cleanData();
		paraDCB.cleanData();
		paraHYLS.cleanData();
		paraLSPS.cleanData();
		paraLSBB.cleanData();
		
		tfShopName.setText("");
		tfShopAddr.setText("");
		tfShopPhone.setText("");
		paraOverTime.cleanData();
	}
	/**
	 * The network call runs in doInBackground and field updates run in done() on the event thread.
	 * A failed send is only logged and leaves resMsg null, so done() changes nothing. Reg passes
	 * false so the user's chosen location is kept.
	 */
	private void refalshClientPanel(final Boolean needRefCityInfo) {
		/* 从服务器获取代理商信息 */
		final SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			ResMsg resMsg;
			@Override
			protected Void doInBackground() throws Exception {
				try {
					ReqMsg reqMsg = MsgSender.genReqMsg("DAI_LI_SHANG_XIN_XI");
					reqMsg.put("ID", userId);
					MsgSender sender = new MsgSender(1000);
					resMsg = sender.sendMsg(keyServerIp, keyServerPort, reqMsg, 1000);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			protected void done() {
				if(resMsg == null) {
					return ;
				}
				pDaiLiShang.setValue(resMsg.getString("dlsName"));
				pUser.setValue(resMsg.getString("admName"));
				pZengQiang.setValue(resMsg.getString("PCNum"));
				pFangTi.setValue(resMsg.getString("PC_FTNum"));
				pYinWen.setValue(resMsg.getString("PC_YWNum"));
				pLianSou.setValue(resMsg.getString("PC_LSNum"));
				pZhangYe.setValue(resMsg.getString("PC_ZYNum"));
				pZiZhu.setValue(resMsg.getString("ZZDCNum"));
				pAnZhuoPingBan.setValue(resMsg.getString("AZPBNum"));
				pMeiShiDianDian.setValue(resMsg.getString("AZSJNum"));
				pIpad.setValue(resMsg.getString("IpadNum"));
				pHYLSNum.setValue(resMsg.getString("HYLSNum"));
				pLSPSNum.setValue(resMsg.getString("LSPSNum"));
				pLSBBNum.setValue(resMsg.getString("LSBBNum"));
				
				// Selecting the province fires cbxProvince's listener, whose reflashCity then
				// reselects the strCity set just above; strDistrict is not taken from this
				// response.
				if(needRefCityInfo) {
					strProvince = resMsg.getString("Province");
					strCity = resMsg.getString("City");
					cbxProvince.setSelectedItem(strProvince);
				}
			}
		};
		sw.execute();
	}
	private String getMessage(String key) {
		return rjzcDlg.getMessage(key);
	}
	/**
	 * Disabled on creation, so these string fields are for display only.
	 */
	private ParaForInputString crtStrPara(String tips) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(tips));
		attr.setType(AttrType.commomAttr);
		attr.setDataType(DataType.STRING);
		ParaForInputString para = (ParaForInputString) rjzcDlg.createParaForInput(attr);
		para.setEnabled(false);
		return para;
	}
	private ParaForInputPwd crtPwdPara(String tips) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(tips));
		attr.setType(AttrType.commomAttr);
		attr.setDataType(DataType.PWD);
		ParaForInputPwd para = (ParaForInputPwd) rjzcDlg.createParaForInput(attr);
		return para;
	}
	/**
	 * The ID, int and date inputs get the same fixed 120x20 size that combin gives combos and text
	 * fields, so the column lines up.
	 */
	private ParaForInputID crtIDPara(String tips) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(tips));
		attr.setType(AttrType.commomAttr);
		attr.setDataType(DataType.ID);
		ParaForInputID para = (ParaForInputID) rjzcDlg.createParaForInput(attr);
		PopDlgBase.fixSize(para.getComponent(), new Dimension(120, 20));
		return para;
	}
	private ParaForInputInt crtIntPara(String tips) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(tips));
		attr.setType(AttrType.commomAttr);
		attr.setDataType(DataType.INT);
		ParaForInputInt para = (ParaForInputInt) rjzcDlg.createParaForInput(attr);
		PopDlgBase.fixSize(para.getComponent(), new Dimension(120, 20));
		return para;
	}
	private ParaForInputDate crtDatePara(String tips) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(tips));
		attr.setType(AttrType.commomAttr);
		attr.setDataType(DataType.DATE);
		ParaForInputDate para = (ParaForInputDate) rjzcDlg.createParaForInput(attr);
		PopDlgBase.fixSize(para.getComponent(), new Dimension(120, 20));
		return para;
	}

	/**
	 * Returns the text after the last closing marker with newlines and tabs removed and ends
	 * trimmed, or "" when the marker is absent. For example, marker followed by "\n  AB\tCD\n"
	 * gives "ABCD".
	 */
	private String getKeyCode(String allMsg) {
		int idx = allMsg.lastIndexOf("************]");
		if (idx == -1) {
			return "";
		}
		return allMsg.substring(idx + "************]".length()).replace("\n", "").replace("\t", "").trim();
	}
	/**
	 * Returns the text between the first outer-ID label and the next inner-ID label, cleaned the
	 * same way. It returns "" if either label is missing; e.g. "外壳编号： 123\n内部编号：" gives "123".
	 */
	private String getKeyOutId(String allMsg) {
		int idxFirst = allMsg.indexOf("外壳编号：");
		if (idxFirst == -1) {
			return "";
		}
		int idxLast = allMsg.indexOf("内部编号：", idxFirst);
		if (idxLast == -1) {
			return "";
		}
		return allMsg.substring(idxFirst + "外壳编号：".length(), idxLast).replace("\n", "").replace("\t", "").trim();
	}
	/**
	 * Returns the text between the first inner-ID label and the next opening marker, or "" if
	 * either is missing.
	 */
	private String getKeyInnerId(String allMsg) {
		int idxFirst = allMsg.indexOf("内部编号：");
		if (idxFirst == -1) {
			return "";
		}
		int idxLast = allMsg.indexOf("[************", idxFirst);
		if (idxLast == -1) {
			return "";
		}
		return allMsg.substring(idxFirst + "内部编号：".length(), idxLast).replace("\n", "").replace("\t", "").trim();
	}
	/**
	 * 从服务器获取加密狗编号对应的注册码
	 */
	private void reflashRegCode() {
		// Runs synchronously on the calling thread and sends both IDs as entered. A code other
		// than 1 shows the detail as an error; otherwise the detail becomes taCode's text.
		ReqMsg reqMsg = MsgSender.genReqMsg("JIA_MI_GOU_ZHU_CE_XIN_XI");
		reqMsg.put("OutID", paraWkbh.getValue());
		reqMsg.put("InnerID", paraNbbh.getValue());
		MsgSender sender = new MsgSender(1000);
		ResMsg resMsg = sender.sendMsg(keyServerIp, keyServerPort, reqMsg, 1000);
		if (resMsg.getCode() != 1) {
			JOptionPane.showMessageDialog(this, resMsg.getDetail());
		} else {
			taCode.setText(resMsg.getDetail());
			// Only non-empty location values replace the remembered ones, so a response without a
			// city keeps the previously known city.
			if(!isNull(resMsg.getString("Province", ""))) {
				strProvince = resMsg.getString("Province", "");
			}
			if(!isNull(resMsg.getString("City", ""))) {
				strCity = resMsg.getString("City", "");
			}
			if(!isNull(resMsg.getString("District", ""))) {
				strDistrict = resMsg.getString("District", "");
			}
			tfShopName.setText(resMsg.getString("ShopName", ""));
			tfShopAddr.setText(resMsg.getString("ShopAddr", ""));
			tfShopPhone.setText(resMsg.getString("ShopPhone", ""));
			
			// setSelectedItem fires the listener only when the selection actually changes. The
			// explicit reloads refresh the lists even when this province was already selected.
			cbxProvince.setSelectedItem(strProvince);
			reflashCity(strProvince);
			reflashDistrict(strProvince, strCity);
			// 如果已经注册的话，自动填充注册信息
			RefO ref = Sam.convertFromString(getKeyCode(resMsg.getDetail()));
			if (ref != null) {
				paraWkbh.setValue(getKeyOutId(resMsg.getDetail()));
				paraNbbh.setValue(ref.getSoftKeyId());
				paraDnzd.setValue(ref.getCWM());
				paraZzdc.setValue(ref.getFDSM());
				paraAzpb.setValue(ref.getAFDM());
				paraMsdd.setValue(ref.getLDM());
				paraIpad.setValue(ref.getKCM());
				paraDCB.setValue(ref.getWDM());
				paraHYLS.setValue(ref.getHTM());
				paraLSPS.setValue(ref.getSYM());
				paraLSBB.setValue(ref.getHYM());
				paraOverTime.setValue(ref.getOverTime());
			}
		}
	}
	
	private Boolean isNull(String str) {
		return FunctionItemBase.isNull(str);
	}
	/**
	 * Reads the inserted key with Sam.readPollCodeForce and fills only the inner ID. The field is
	 * set without focus, so an outer ID already entered stays.
	 */
	private class GetRegId extends AbstractAction {
		public GetRegId() {
			super(getMessage("RegOnLineDlg.hqgbh"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			RefO ref = Sam.readPollCodeForce();
			if (ref == null) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您插入加密狗，谢谢！");
				return;
			}
			paraNbbh.setValue(ref.getSoftKeyId());
		}
	}
	/**
	 * Validates locally, asks the server via check(), and only then sends the same request with
	 * ForceReg true. Either ID is enough, and the district is optional.
	 */
	private class Reg extends AbstractAction {
		public Reg() {
			super(getMessage("RegOnLineDlg.zc"));
		}

		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			if (isNull((String)paraWkbh.getValue()) && isNull((String)paraNbbh.getValue())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入加密狗编号，谢谢！");
				return;
			}
			if(isNull((String)cbxProvince.getSelectedItem())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入省份，谢谢！");
				return ;
			}
			if(isNull((String)cbxCity.getSelectedItem())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入城市，谢谢！");
				return ;
			}
			if(isNull(tfShopName.getText())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入商家名称，谢谢！");
				tfShopName.requestFocus();
				return ;
			}
			if(isNull(tfShopAddr.getText())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入商家地址，谢谢！");
				tfShopAddr.requestFocus();
				return ;
			}
			if(isNull(tfShopPhone.getText())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入商家电话，谢谢！");
				tfShopPhone.requestFocus();
				return ;
			}
			// 检查
			if(!check()) {
				return ;
			}
			// 执行
			ReqMsg reqMsg = MsgSender.genReqMsg("JIA_MI_GOU_ZHU_CE");
			reqMsg.put("OutID", paraWkbh.getValue());
			reqMsg.put("InnerID", paraNbbh.getValue());
			reqMsg.put("JinBanRen", userId);
			reqMsg.put("OverTime", FunctionItemBase.sdfDate.format(paraOverTime.getValue()));
			reqMsg.put("ForceReg", true);
			// 注册参数
			reqMsg.put("PCNum", paraDnzd.getValue());
			reqMsg.put("DCBNum", paraDCB.getValue());
			reqMsg.put("AZPBNum", paraAzpb.getValue());
			reqMsg.put("AZSJNum", paraMsdd.getValue());
			reqMsg.put("IPadNum", paraIpad.getValue());
			reqMsg.put("ZZDCNum", paraZzdc.getValue());
			reqMsg.put("HYLSNum", paraHYLS.getValue());
			reqMsg.put("LSPSNum", paraLSPS.getValue());
			reqMsg.put("LSBBNum", paraLSBB.getValue());
			// 助记信息
			reqMsg.put("Province", cbxProvince.getSelectedItem());
			reqMsg.put("City", cbxCity.getSelectedItem());
			reqMsg.put("District", cbxDistrict.getSelectedItem());
			reqMsg.put("ShopName", tfShopName.getText());
			reqMsg.put("ShopAddr", tfShopAddr.getText());
			reqMsg.put("ShopPhone", tfShopPhone.getText());
			reqMsg.put("NeedSync", cbxNeedSync.isSelected());
			MsgSender sender = new MsgSender(1000);
			ResMsg resMsg = sender.sendMsg(keyServerIp, keyServerPort, reqMsg, 1000);
			if (resMsg.getCode() != 1) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, resMsg.getDetail());
			} else {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "注册成功！");
				// Reloads the agent counts without touching the location combos, then fetches the
				// new code into taCode.
				refalshClientPanel(false);
				reflashRegCode();
			}
		}
		
		/**
		 * Sends the registration data with ForceReg false and without NeedSync. A code other than
		 * 1 shows the detail and fails. A code of 1 with a non-empty detail is treated as a
		 * warning that needs YES; NO or closing the dialog fails. An empty detail passes.
		 */
		private Boolean check() {
			ReqMsg reqMsg = MsgSender.genReqMsg("JIA_MI_GOU_ZHU_CE");
			reqMsg.put("OutID", paraWkbh.getValue());
			reqMsg.put("InnerID", paraNbbh.getValue());
			reqMsg.put("JinBanRen", userId);
			reqMsg.put("OverTime", FunctionItemBase.sdfDate.format(paraOverTime.getValue()));
			reqMsg.put("ForceReg", false);
			reqMsg.put("PCNum", paraDnzd.getValue());
			reqMsg.put("DCBNum", paraDCB.getValue());
			reqMsg.put("AZPBNum", paraAzpb.getValue());
			reqMsg.put("AZSJNum", paraMsdd.getValue());
			reqMsg.put("IPadNum", paraIpad.getValue());
			reqMsg.put("ZZDCNum", paraZzdc.getValue());
			reqMsg.put("HYLSNum", paraHYLS.getValue());
			reqMsg.put("LSPSNum", paraLSPS.getValue());
			reqMsg.put("LSBBNum", paraLSBB.getValue());
			reqMsg.put("HYLSNum", paraHYLS.getValue());
			reqMsg.put("LSPSNum", paraLSPS.getValue());
			reqMsg.put("LSBBNum", paraLSBB.getValue());
			// 助记信息
			reqMsg.put("Province", cbxProvince.getSelectedItem());
			reqMsg.put("City", cbxCity.getSelectedItem());
			reqMsg.put("District", cbxDistrict.getSelectedItem());
			reqMsg.put("ShopName", tfShopName.getText());
			reqMsg.put("ShopAddr", tfShopAddr.getText());
			reqMsg.put("ShopPhone", tfShopPhone.getText());
			MsgSender sender = new MsgSender(1000);
			ResMsg resMsg = sender.sendMsg(keyServerIp, keyServerPort, reqMsg, 1000);
			if (resMsg.getCode() != 1) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, resMsg.getDetail());
				return false;
			} else {
				// Check
				Object[] options = {getMessage("YES"), getMessage("NO")};
				if (!isNull(resMsg.getDetail())
						&& JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
								RegOnLineDlg.this,
								resMsg.getDetail(),
								getMessage("Warning"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								options,
								options[0])) {
					return false;
				}
			}
			return true;
		}
	}
	/**
	 * Needs at least one ID before asking the server for the stored code.
	 */
	private class GetRegCode extends AbstractAction {
		public GetRegCode() {
			super(getMessage("RegOnLineDlg.hqzcm"));
		}

		public void actionPerformed(ActionEvent e) {
			if (isNull((String)paraWkbh.getValue()) && isNull((String)paraNbbh.getValue())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入加密狗编号，谢谢！");
				return;
			}
			reflashRegCode();
		}
	}
	/**
	 * Parses the code from taCode, resets Sam, reads the inserted key, and writes only when both
	 * soft key IDs are equal. A successful write refreshes the owning dialog before the success
	 * message.
	 */
	private class SaveCode extends AbstractAction {
		public SaveCode() {
			super(getMessage("RegOnLineDlg.save"));
		}

		public void actionPerformed(ActionEvent e) {
			String code = getKeyCode(taCode.getText());
			RefO refNew = Sam.convertFromString(code);
			if (refNew == null) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "注册码不正确");
				return;
			}
			Sam.reset();
			RefO refCur = Sam.readPollCode();
			if (refCur == null) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您插入加密狗");
				return;
			}
			// Stops a code issued for one key from being written to a different inserted key.
			if (!refNew.getSoftKeyId().equals(refCur.getSoftKeyId())) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "注册码不匹配");
				return;
			}
			if (!Sam.writePollCode(code)) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "保存失败");
			} else {
				rjzcDlg.reflash();
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "保存成功");
			}
		}
	}
	/**
	 * Does nothing when taCode is empty. The chooser starts in the last directory stored in user
	 * Preferences under this class's name, and the file name defaults to the outer ID parsed from
	 * taCode.
	 */
	private class Export extends AbstractAction {
		public Export() {
			super(getMessage("Export"));
		}

		public void actionPerformed(ActionEvent e) {
			if (isNull(taCode.getText())) {
				return;
			}
			Preferences preferences = Preferences.userRoot().node(RegOnLineDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = createFileFilter(getMessage("TxtFileFilterDesc"), "txt");
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			fc.setSelectedFile(new File(getKeyOutId(taCode.getText())));
			if (fc.showSaveDialog(RegOnLineDlg.this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			String fileName = fc.getSelectedFile().getAbsolutePath();
			// The check ignores case, so "A.TXT" is kept and "A" becomes "A.txt".
			if (!fileName.toLowerCase().endsWith(".txt")) {
				fileName += ".txt";
			}
			if (new File(fileName).isFile()) {
				Object[] options = {getMessage("YES"), getMessage("NO")};
				// Asks before overwriting an existing file, with NO as the default; any answer but
				// YES aborts.
				if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
						RegOnLineDlg.this,
						rjzcDlg.getMessageSource().getMessage("OverWriteTips", new String[] {fileName}),
						getMessage("Tips"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1])) {
					return; // 覆盖确认
				}
			}
			// Writes the text followed by CRLF. On failure the error is logged and lastPath is
			// left unchanged, since it is stored only after a successful write.
			try (FileWriter fileWriter = new FileWriter(fileName)) {
				fileWriter.write(taCode.getText());
				fileWriter.write("\r\n");
				fileWriter.flush();
				fileWriter.close();
			} catch (Exception ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "导出失败");
				return;
			}
			JOptionPane.showMessageDialog(RegOnLineDlg.this, "导出成功");
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
		}
	}
	/**
	 * DAY_OF_YEAR is set last, so Calendar resolves the date from YEAR and DAY_OF_YEAR. The result
	 * is 1 January 2050 at the current time of day.
	 */
	private class ForEver extends AbstractAction {
		public ForEver() {
			super("永久");
		}

		public void actionPerformed(ActionEvent e) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, 2050);
			c.set(Calendar.MONTH, 1);
			c.set(Calendar.DAY_OF_YEAR, 1);
			paraOverTime.setValue(c.getTime());
		}
	}
	/**
	 * Requires all three fields and matching new entries before sending. The fields are cleared
	 * only when the server returns code 1, but its detail is shown either way.
	 */
	private class ModPwd extends AbstractAction {
		public ModPwd() {
			super(getMessage("RegOnLineDlg.modPwd"));
		}

		public void actionPerformed(ActionEvent e) {
			String oldPwd = pOldPwd.getValue();
			String newPwd1 = pNewPwd1.getValue();
			String newPwd2 = pNewPwd2.getValue();
			if (FunctionItemBase.isNull(oldPwd)) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入原密码，谢谢！");
				pOldPwd.requestFocus();
				return;
			}
			if (FunctionItemBase.isNull(newPwd1)) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入新密码，谢谢！");
				pNewPwd1.requestFocus();
				return;
			}
			if (FunctionItemBase.isNull(newPwd2)) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "请您输入确认密码，谢谢！");
				pNewPwd2.requestFocus();
				return;
			}
			if (!newPwd1.equals(newPwd2)) {
				JOptionPane.showMessageDialog(RegOnLineDlg.this, "新密码和确认密码不一致，请您重新输入，谢谢！");
				return;
			}
			// 执行修改密码
			ReqMsg reqMsg = MsgSender.genReqMsg("DAI_LI_SHANG_MOD_PWD");
			reqMsg.put("ID", userId);
			reqMsg.put("OldPwd", oldPwd);
			reqMsg.put("NewPwd", newPwd1);
			MsgSender sender = new MsgSender(1000);
			ResMsg resMsg = sender.sendMsg(keyServerIp, keyServerPort, reqMsg, 1000);
			if (resMsg.getCode() == 1) {
				pOldPwd.cleanData();
				pNewPwd1.cleanData();
				pNewPwd2.cleanData();
			}
			JOptionPane.showMessageDialog(RegOnLineDlg.this, resMsg.getDetail());
		}
	}
	/**
	 * Opens the JiaMiGouTongJi panel in a modal, screen-sized dialog owned by the main frame. The
	 * panel is given this dialog and the owner's module base, and a status bar is placed below it.
	 */
	private class RegReport extends AbstractAction {
		public RegReport() {
			super(getMessage("RegOnLineDlg.zccx"));
		}
		public void actionPerformed(ActionEvent e) {
			JiaMiGouTongJi funcItemPanel = new JiaMiGouTongJi();
			funcItemPanel.setModuleBase(rjzcDlg.getModuleBase());
			funcItemPanel.setRegOnLineDlg(RegOnLineDlg.this);
			JPanel contentPanel = funcItemPanel.getContentPanel();

			XDialog dialog = new XDialog(Main.mainFrame);
			dialog.setTitle("注册查询");
			funcItemPanel.setTitle("注册查询");
			dialog.setCloseAction(funcItemPanel.getCloseAction(dialog));
			ImageIcon imgIcon = funcItemPanel.getIcon();
			if (imgIcon != null) {
				dialog.setIconImage(imgIcon.getImage());
			}
			JPanel dlgPanel = (JPanel)dialog.getContentPane();
			dlgPanel.removeAll();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(contentPanel, BorderLayout.CENTER);
			dlgPanel.add(new StatusInfoBar(), BorderLayout.SOUTH);
			dialog.setModal(true);
			dialog.setPreferredSize(CommonFunc.getScreenMaxValidSize());
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		}
	}
	
	/**
	 * Builds a filter whose description lists the extensions, e.g. ("Text", "txt") gives "Text
	 * (.txt)".
	 */
	private FileFilter createFileFilter(String description, String... extensions) {
		description = createFileNameFilterDescriptionFromExtensions(description, extensions);
		return new FileNameExtensionFilter(description, extensions);
	}
	/**
	 * A null description gives "(.txt)", and two extensions give "(.a, .b)". At least one
	 * extension is required, since extensions[0] is read unconditionally.
	 */
	private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		String fullDescription = (description == null) ? "(" : description + " (";
		fullDescription += "." + extensions[0];
		for (int i = 1; i < extensions.length; i++) {
			fullDescription += ", .";
			fullDescription += extensions[i];
		}
		fullDescription += ")";
		return fullDescription;
	}
	/**
	 * Must be set before refalsh or any agent action, because those requests send this value as ID
	 * or JinBanRen.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}

	// 静态变量
	private static Logger logger = LoggerFactory.getLogger(RegOnLineDlg.class);
	/**
	 * Read once when the class loads; every request in this dialog goes to this host and port.
	 */
	public static String keyServerIp = getKeyServerCfg("keyServerIp", "203.0.113.10");
	public static String keyServerPort = getKeyServerCfg("keyServerPort", "8888");
	// 注册服务器地址可由 globalPara.ini 指定
	private static String getKeyServerCfg(String key, String defVal) {
		// Falls back to the default when FunctionItemBase.isNull rejects the configured value;
		// otherwise it trims it, e.g. " 9000 " becomes "9000".
		String val = QJCSInCfgFile.getInstance().getStrVal(key);
		return FunctionItemBase.isNull(val) ? defVal : val.trim();
	}
}
