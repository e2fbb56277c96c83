/*
 * Builds a tabbed settings screen whose input rows are bound by name either to global parameter
 * records loaded through SpringContextAdapter or to keys in QJCSInCfgFile, and writes edits back
 * to them. Each row is made by createPara, which registers it in parasInDb or parasInFile and
 * hooks its component to setStatusToEdit, so any change enables Save and Cancel. reflash loads all
 * records on a SwingWorker, fills print header defaults, and in done() pushes values into the
 * rows, radio groups and dependent enable states before turning the buttons off again. updateToDB
 * runs the reverse path on another worker. init must run before reflash or updateToDB, because
 * both walk lists and fields that only the builder methods fill.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.QuanJuCanShu;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.msgUtil.HttpConnectionManager;
import com.bralarel.framework.ref.Sam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings function item. reflash and updateToDB dereference fields such as rbtnChuLiWS,
 * pAutoClear, pYYRQ, fwqip and fwqdk, which only the panel builders assign, so init has to have
 * completed before either is used.
 */
public class QiYeXinXi extends FunctionItemBase
{
	// #region 变量定义
	private ParaForInputBase g_NeedDingJin;
	/**
	 * Created only when the account tab is built outside HOTEL_EASY mode. reflash checks it for
	 * null before asking it to reload its own rows.
	 */
	private CommonParaMgr paraMgr;
	/**
	 * Save and Cancel are always enabled and disabled together by setStatusToEdit. btnCommit is
	 * also handed to both shop dialogs.
	 */
	private JButton btnCommit;
	private JButton btnCancel;
	
	private JButton btnTest;
	private JButton btnUpdShopId;
	private JButton btnUpdShopName;
	/**
	 * The five remainder-mode radios share one ButtonGroup. In both reflash and updateToDB they
	 * map, in this order, to stored g_YuShiJiSuanMode values 1 through 5.
	 */
	private JRadioButton rbtnShiJiShiJian;
	private JRadioButton rbtnJiZuoYiXiaoShi;
	private JRadioButton rbtnZengSongGeiKeRen;
	private JRadioButton rbtnAnYiXiaXuanXiang;
	private JRadioButton rbtnAnYiXiaXuanXiangByZongShi;
	/**
	 * Paired with rbtnChuLiWS. The selected one of the two becomes the g_UseCarrySetting flag, and
	 * tfWeiShuJinWei is editable only while carrying is chosen.
	 */
	private JRadioButton rbtnBuChuLiWS;
	/**
	 * Text field of the g_CarrySetting row. Its custom document accepts at most two decimals.
	 */
	private JTextField tfWeiShuJinWei;
	private JRadioButton rbtnChuLiWS;
	/**
	 * Reflect g_IsUseJieSuanShiJian on load: rbtnJieSuanSJ is selected when the flag is true, and
	 * rbtnKaiTaiSJ otherwise.
	 */
	private JRadioButton rbtnKaiTaiSJ;
	private JRadioButton rbtnJieSuanSJ;   
	// #endregion 变量定义结束
	
	// #region Overrides
	@Override
	public String getQXKey()
	{
		return "yingYeSheZhi";
	}

	// #endregion Overrides

	// #region 方法定义
	@Override
	protected Dimension getOwnerDialogSize()
	{
		// The owning dialog takes the size reported by CommonFunc.getScreenMaxValidSize.
		return CommonFunc.getScreenMaxValidSize();
	}

	public void init()
	{
		// The tabs fill the centre and the Save/Cancel bar sits at the bottom. createTab runs
		// first, so every row already exists when the buttons are made.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTab(), BorderLayout.CENTER);
		contentPanel.add(createBtnPanel(), BorderLayout.SOUTH);
	}

	private JTabbedPane createTab()
	{
		JTabbedPane tab = new JTabbedPane();
		// Each tab title is wrapped in tabFormat, an HTML snippet that centres the text in a
		// fixed-width paragraph, so all tabs get the same width.
		tab.add(String.format(tabFormat, getMessage("QiYeXinXi.dycssz")),
				createPrintSetPanel());// the name of the tab use SimpleHTML
										// format
		tab.add(String.format(tabFormat, getMessage("QiYeXinXi.zdcssz")),
				createAccountBillSetPanel());
		tab.add(String.format(tabFormat, getMessage("QiYeXinXi.qtjmsz")),
				createDspUISetPanel());
		tab.add(String.format(tabFormat, getMessage("QiYeXinXi.hycssz")),
				createHuiYuanPanel());
		// The chain-store tab is shown only when Sam.isLianSuo is set.
		if (Sam.isLianSuo)
		{
			tab.add(String.format(tabFormat, getMessage("QiYeXinXi.lscssz")),
					createLianSuoPanel());
		}
		else
		{
			// The panel is still built but not added, because fwqip, fwqdk, shopID and shopName
			// must exist. reflash sets a default port on fwqdk, and updateToDB reads fwqip for the
			// g_ServerIp row, even when this tab is hidden.
			createLianSuoPanel();
		}
		// In HOTEL_EASY mode the warehouse tab is skipped entirely. Its three rows are then never
		// created, so they are neither loaded nor saved.
		if (appModel != AppModel.HOTEL_EASY)
			tab.add(String.format(tabFormat, getMessage("QiYeXinXi.ckcssz")),
					createCangKuPanel());
		tab.add(String.format(tabFormat, getMessage("QiYeXinXi.jsjjsz")),
				createJiShiJiJiaSetPanel());
		return tab;
	}

	private JPanel createPrintSetPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		// A horizontal weight of 1.0 with BOTH fill lets the print option block stretch to the tab
		// width. The vertical glue that follows pushes it to the top.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		pb.addLn(createPrnOptionPanel());
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createAccountBillSetPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(createCarrySettingPanel());
		// This branch reads the mode from QJCSInMemManager, while the later branch reads the
		// inherited appModel field. In both places HOTEL_EASY selects the reduced layout.
		if (QJCSInMemManager.getInstance().getAppModel() == AppModel.HOTEL_EASY)
		{
			// The easy panel creates more rows than it shows. The hidden ones still join
			// parasInDb, so they are loaded and saved with the rest.
			pb.addLn(createQianTaiPanelEasy());
		}
		else
		{
			// The vertical weight is raised to 1.0 only while CommonParaMgr is added, so that
			// block takes the spare height. It is set back to 0.0 before the next row, so later
			// blocks keep their natural height.
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0,
					1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			paraMgr = new CommonParaMgr(this);
			pb.addLn(paraMgr);
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		pb.addLn(createYYCSPanel());
		// In HOTEL_EASY mode the auto-discount radios are created but not shown, because reflash
		// always calls setSelected on rbtnKaiTaiSJ and rbtnJieSuanSJ. Glue takes the remaining
		// height instead.
		if (appModel == AppModel.HOTEL_EASY)
		{
			createZiDongZheKouPanel();
			pb.addVerticalGlue();
		}
		else
		{
			pb.addLn(createZiDongZheKouPanel());
			
		}
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createDspUISetPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// This tab holds only the dish-button checkboxes. They are saved as one joined string, not
		// as separate records.
		pb.addLn(createBtnDspPanel());
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Builds the member tab. All five rows go to parasInDb. The boolean rows use a 350 px label
	 * and the key and card type rows an 80 px one.
	 */
	private JPanel createHuiYuanPanel()
	{
		// 最低消费参与积分
		ParaForInputBase pZuiDiXiaoFeiCanYuJiFen = createPara(
				"QiYeXinXi.zdxfcyjf", DataType.BOOLEAN,
				QJCSManager.g_ZuiDiXiaoFeiCanYuJiFen, 350,
				true);

		// 按消费单积分积分
		ParaForInputBase pAnXiaoFeiDanJiFen = createPara("QiYeXinXi.axfdjfjf",
				DataType.BOOLEAN, QJCSManager.g_AnXiaoFeiDanJiFen,
				350, true);

		// 充值不上交总部
		ParaForInputBase pChongZhiBuShangJiao = createPara(
				"QiYeXinXi.czbsjzb", DataType.BOOLEAN, QJCSManager.g_ChongZhiBuShangJiao,
				350, true);
		// IC读卡秘钥
		ParaForInputBase pICCardKey = createPara("QiYeXinXi.ickdxmm",
				DataType.STRING, QJCSManager.g_ICCardKey, 80, true);
		//启用会员卡类型
		Attr attr = null;           
		{
			// The Attr is built by hand because this row needs a data scope, which the
			// string-based createPara overload cannot set. The ENUM type with scope
			// Enum(UseCardType) goes through the Attr overload, whose JComboBox branch marks the
			// screen edited on selection.
			attr = new Attr();
			attr.setDspName(getMessage("QiYeXinXi.sykdlx"));
			attr.setDataType(DataType.ENUM);
			attr.setName(QJCSManager.g_MemberCardType);
			attr.setDataScope("Enum(UseCardType)");
		}
		// Kept in the pMemberCardType field because updateToDB saves this row through
		// String.valueOf of its value, outside the normal type switch.
		pMemberCardType = createPara(attr, QJCSManager.g_MemberCardType, 80, true);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		pb.addLn(pZuiDiXiaoFeiCanYuJiFen.getContentPanel());
		pb.addLn(pAnXiaoFeiDanJiFen.getContentPanel());
		// pChongZhiBuShangJiao is always created, loaded and saved, but it is placed on the panel
		// only in chain mode.
		if(Sam.isLianSuo)
		{
			pb.addLn(pChongZhiBuShangJiao.getContentPanel());
		}
		pb.addLn(new JLabel("     "));
		// The red notice applies to the two rows placed directly under it: the IC key row and the
		// card type row.
		JLabel lbl = new JLabel("注意：以下两项M&W明华(RF-U041-SD)USB读卡器该处不需要设置");
		lbl.setForeground(Color.red);
		pb.addLn(lbl);
		pb.addLn(pICCardKey.getContentPanel());
		pb.addLn(pMemberCardType.getContentPanel());
		pb.addBlank();
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Builds the server row used by the connection test and the shop number lookup. Both fields
	 * are database rows, so they are loaded and saved with the others.
	 */
	private JPanel createServerInfoPanel()
	{
		fwqip = createPara("QiYeXinXi.fwqip", DataType.STRING,
				QJCSManager.g_ServerIp, 260, true);
		// The IP field keeps the document that createPara gave it. The listener added here also
		// marks the screen edited on every change.
		ipTf = (JTextField) fwqip.getComponent();
		ipTf.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}
		});
		fwqdk = createPara("QiYeXinXi.dkh", DataType.STRING,
				QJCSManager.g_ServerPort, 150, true);
		// The test uses the values currently typed, so a server can be checked before it is saved.
		btnTest = new JButton(new TestAction());
		// The IP text field is fixed at 200 px wide and at the shared component height.
		fixSize(fwqip.getComponent(), new Dimension(
				200, ParaForInputBase.fixSizeForComponent.height));
		//服务器端口号只能限制0-9
		JTextField tfDK = (JTextField)fwqdk.getComponent();
		// Replacing the document drops the listener createPara attached to the old one, so a new
		// listener is added below. The filter rebuilds the whole proposed text and accepts the
		// insert only if the result is all digits. For example, typing 8 into 888 gives 8888 and
		// is kept, while pasting 8a rejects the whole paste. No length or range limit is applied.
		tfDK.setDocument(new PlainDocument() {  
		    @Override  
		    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {  
		        String str = this.getText(0, this.getLength());  
		        String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());  
		        Pattern pt = Pattern.compile("^\\d*$");  
		        Matcher m = pt.matcher(strNew);  
		        if (m.find()) {  
		            super.insertString(offset, s, a);  
		        }
		    }
		});
		// Re-adds the edit listener that was lost when the document was replaced.
		tfDK.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}

			@Override
			public void insertUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}

			@Override
			public void changedUpdate(DocumentEvent arg0)
			{
				setStatusToEdit(true);
			}
		});
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		// IP and port share one line with the test button. The blanks and horizontal glue keep
		// them left-aligned.
		pb.add(fwqip.getContentPanel());
		pb.addBlank();
		pb.add(fwqdk.getContentPanel());
		pb.add(btnTest);
		pb.addBlank();
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.fwqcs")));
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * Shop number and name are shown read-only and can be changed only through the dialogs opened
	 * by the two MOD buttons, which are handed these rows.
	 */
	private JPanel createShopInfoPanel()
	{
		 shopID = createPara("QiYeXinXi.fdbh", DataType.STRING,
				QJCSManager.g_ShopID, 260,true);
		// The field is disabled, but the row is still in parasInDb, so it is loaded and saved as a
		// string.
		shopID.getComponent().setEnabled(false); //不可写
		shopName = createPara("QiYeXinXi.fdmc", DataType.STRING,
				QJCSManager.g_ShopName, 260,true);
		shopName.getComponent().setEnabled(false);//不可写
		fixSize(shopID.getComponent(), new Dimension(
				200, ParaForInputBase.fixSizeForComponent.height));
		fixSize(shopName.getComponent(), new Dimension(
				200, ParaForInputBase.fixSizeForComponent.height));
		btnUpdShopId = new JButton(new UpdShopIdAction());
		btnUpdShopName = new JButton(new UpdShopNameAction());
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		pb.add(shopID.getContentPanel());
		pb.add(btnUpdShopId);
		pb.addBlankLn();
		pb.add(shopName.getContentPanel());
		pb.add(btnUpdShopName);
		pb.addBlank();
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.fdcs")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Stacks the server and shop blocks. createTab always calls this once, whether or not the tab
	 * is shown, so the fields it assigns always exist.
	 */
	private JPanel createLianSuoPanel()
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		pb.addLn(createServerInfoPanel());
		pb.addLn(createShopInfoPanel());
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Three integer rows bound to g_ST_Prn_Page_Width, Height and Row. They are placed width
	 * first, which differs from the order they are created in. All three are database rows.
	 */
	private JPanel createCangKuPanel()
	{
		ParaForInputBase height = createPara("QiYeXinXi.ckdjgd",
				DataType.INT, QJCSManager.g_ST_Prn_Page_Height,	260, true);
		ParaForInputBase width = createPara("QiYeXinXi.ckdjkd",
				DataType.INT, QJCSManager.g_ST_Prn_Page_Width, 260, true);
		ParaForInputBase row = createPara("QiYeXinXi.ckdjhs",
				DataType.INT, QJCSManager.g_ST_Prn_Page_Row, 260, true);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		pb.addLn(width.getContentPanel());
		pb.addLn(height.getContentPanel());
		pb.addLn(row.getContentPanel());
		pb.addBlank();
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Stacks the five timing blocks top to bottom. Their rows are database rows. The
	 * remainder-mode radios are saved separately as g_YuShiJiSuanMode.
	 */
	private JPanel createJiShiJiJiaSetPanel()
	{

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(createZuiDiShiChangSettingPanel());
		pb.addLn(createZuiGaoShiChangSettingPanel());
		pb.addLn(createYuShiBuFenSettingPanel());
		pb.addLn(createTuiChiJiShiBeginTimePanel());
		pb.addLn(createZiDongShangLuoZhongPanel());
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Reloads every value from storage and discards unsaved edits. Cancel also calls this.
	 */
	@Override
	public void reflash()
	{
		
		// Database and file reads run on the worker thread. The components are updated only in
		// done(), which Swing runs on the event thread.
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				// All records are fetched at once and keyed by name. If two records share a name,
				// the later one wins.
				List<QuanJuCanShu> data = SpringContextAdapter.getInstance()
						.loadBeans("QuanJuCanShu", null);
				for (QuanJuCanShu d : data)
				{
					quanJuCanShus.put(d.getName(), d);
				}
				// init value
				addDefInfo();

				// 菜单列表设置
				QuanJuCanShu paraDianCaiSetting = quanJuCanShus
						.get(QJCSManager.g_DianCaiSetting);
				// A missing g_DianCaiSetting record leaves strDianCaiSetting null, and
				// refreshDspSet then uses its default list.
				if (paraDianCaiSetting != null)
				{
					strDianCaiSetting = paraDianCaiSetting.getStrVal();
				}
				// 尾数处理设置
				bUseCarrySetting = getQjcsManager().getBoolValue(
						QJCSManager.g_UseCarrySetting);

				// 余时计算方式
				yuShiMode = getQjcsManager().getIntValue(QJCSManager.g_YuShiJiSuanMode, 1);

				// 自动折扣是否使用结算时间
				bUseJieSuanShiJian = getQjcsManager().getBoolValue(QJCSManager.g_IsUseJieSuanShiJian);

				
				// Results reach done() through the worker's own fields, not through the return
				// value.
				return null;
			}

			/**
			 * 给那些默认的数据添加值
			 */
			private void addDefInfo()
			{
				// Fills print header defaults from the config file only for names the database
				// lacks, so a stored record, even an empty one, is never replaced. The phone and
				// welcome texts get a localized prefix. For example, a COMPANY value X gives a
				// welcome text made of the jszc message followed by X.
				QJCSInCfgFile cfg = QJCSInCfgFile.getInstance();
				// 公司名称
				if (!quanJuCanShus.containsKey("CompanyName"))// 只有为空时才添加
				{
					QuanJuCanShu d = new QuanJuCanShu();
					d.setName("CompanyName");
					d.setStrVal(cfg.getStrVal("COMPANY"));
					// These default records exist only in the map. They reach the database only
					// when the user saves, because updateToDB reads values from the rows.
					quanJuCanShus.put("CompanyName", d);
				}
				// 公司地址
				if (!quanJuCanShus.containsKey("CompanyAddr"))// 只有为空时才添加
				{
					QuanJuCanShu d = new QuanJuCanShu();
					d.setName("CompanyAddr");
					d.setStrVal(cfg.getStrVal("ADDR"));
					quanJuCanShus.put("CompanyAddr", d);
				}
				// 公司电话
				if (!quanJuCanShus.containsKey("CompanyPhone"))// 只有为空时才添加
				{
					QuanJuCanShu d = new QuanJuCanShu();
					d.setName("CompanyPhone");
					d.setStrVal(getMessage("QiYeXinXi.dzdh")
							+ cfg.getStrVal("PHONE"));
					quanJuCanShus.put("CompanyPhone", d);
				}
				// 公司欢迎词
				if (!quanJuCanShus.containsKey("WelcomeLanguage"))// 只有为空时才添加
				{
					QuanJuCanShu d = new QuanJuCanShu();
					d.setName("WelcomeLanguage");
					d.setStrVal(getMessage("QiYeXinXi.jszc")
							+ cfg.getStrVal("COMPANY"));
					quanJuCanShus.put("WelcomeLanguage", d);
				}
				// 公司口号
				if (!quanJuCanShus.containsKey("Slogan"))// 只有为空时才添加
				{
					QuanJuCanShu d = new QuanJuCanShu();
					d.setName("Slogan");
					d.setStrVal(cfg.getStrVal("COMPANY_VISION"));
					quanJuCanShus.put("Slogan", d);
				}
			}

			@Override
			protected void done()
			{
				// get() rethrows any worker exception wrapped in an ExecutionException, so the
				// dialog shows its cause when there is one. On failure no row is touched and the
				// buttons keep their current state.
				try
				{
					get();
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
					JOptionPane.showMessageDialog(owner,
							String.valueOf(e.getCause() != null ? e.getCause() : e), null,
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// File-backed rows: only BOOLEAN values are restored, parsed with Boolean.valueOf,
				// so the text null or anything other than true gives false. A key missing from the
				// file clears the row.
				for (ParaForInputBase para : QiYeXinXi.this.parasInFile)
				{
					Attr attr = para.getAttr();
					String strVal = QJCSInCfgFile.getInstance().getStrVal(
							attr.getName());
					if (strVal == null)
					{
						para.setValue(null);
						continue;
					}
					switch (attr.getDataType())
					{
						case BOOLEAN:
							para.setValue(Boolean.valueOf(strVal));
							break;
						default:
							// 这里忽略其它的 只对BOOLEAN进行处理
					}
				}

				// 从库中读取的 
				for (ParaForInputBase para : QiYeXinXi.this.parasInDb)
				{
					Attr attr = para.getAttr();
					// Database rows: a missing record clears the row. Otherwise the getter
					// matching the row's DataType supplies the value, and DATE and TIME rows both
					// read the date field.
					QuanJuCanShu qjcs = quanJuCanShus.get(attr.getName());
					if (qjcs == null)
					{
						para.setValue(null);
						continue;
					}
					switch (attr.getDataType())
					{
						case BOOLEAN:
							para.setValue(qjcs.getBoolVal());
							break;
						case DATE:
							para.setValue(qjcs.getDateVal());
							break;
						case DOUBLE:
							para.setValue(qjcs.getDoubleVal());
							break;
						case INT:
							para.setValue(qjcs.getIntVal());
							break;
						case STRING:
							para.setValue(qjcs.getStrVal());
							break;
						case TIME:
							para.setValue(qjcs.getDateVal());
							break;
						case ENUM:
							// The literal text null is skipped because updateToDB stores the card
							// type through String.valueOf, which writes null for an empty choice.
							// The row then keeps whatever value it already had instead of being
							// cleared.
							if (!"null".equals(qjcs.getStrVal()))
							{
								para.setValue(qjcs.getStrVal());
							}
							break;
						// Data types not listed above leave the row's current value unchanged.
						default:
							break;
					}
				}
				// 更新 菜品选项 setting
				QiYeXinXi.this.refreshDspSet(strDianCaiSetting);

				// On first use there is no stored clear time, so it defaults to 05:00:00 today.
				// For example, a load at 14:20 gives 05:00:00 of the same day. Milliseconds are
				// not set, so the value keeps the current millisecond.
				Date autoClearTime = (Date) pAutoClear.getValue();
				if (autoClearTime == null)
				{
					Calendar c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, 5);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 0);
					pAutoClear.setValue(new Timestamp(c.getTimeInMillis()));
				}
				else
				{
					pAutoClear.setValue(autoClearTime);
				}

				// The checkbox actions installed by combinParas run on user clicks, so after
				// loading, each dependent field's enabled state is synced here from its checkbox.
				// Three-element entries come from combinParasTwo. Element 0 must hold a Boolean
				// value for the cast and unboxing.
				for (ParaForInputBase[] v : QiYeXinXi.this.combinParas)
				{
					v[1].setEnabled((Boolean) v[0].getValue());
					if(v.length == 3)
					{
						v[2].setEnabled((Boolean) v[0].getValue());
					}
				}

				// 恢复尾数处理设置
				QiYeXinXi.this.rbtnChuLiWS.setSelected(bUseCarrySetting);
				// Exactly one carry radio ends up selected, and the carry field's enabled state
				// follows it, as the radios' own actions would set it.
				QiYeXinXi.this.rbtnBuChuLiWS.setSelected(!bUseCarrySetting);
				QiYeXinXi.this.tfWeiShuJinWei.setEnabled(bUseCarrySetting);

				// 余时计算方式 setting
				QiYeXinXi.this.rbtnShiJiShiJian.setSelected(yuShiMode == 1);
				// A mode outside 1 to 5 leaves all five radios unselected. Each setSelected fires
				// the item listener, which enables or greys the option sub-panel.
				QiYeXinXi.this.rbtnJiZuoYiXiaoShi.setSelected(yuShiMode == 2);
				QiYeXinXi.this.rbtnZengSongGeiKeRen.setSelected(yuShiMode == 3);
				QiYeXinXi.this.rbtnAnYiXiaXuanXiang.setSelected(yuShiMode == 4);
				QiYeXinXi.this.rbtnAnYiXiaXuanXiangByZongShi.setSelected(yuShiMode == 5);
				
				//开台时间和 结算时间 设置 
				QiYeXinXi.this.rbtnKaiTaiSJ.setSelected(!bUseJieSuanShiJian);
				QiYeXinXi.this.rbtnJieSuanSJ.setSelected(bUseJieSuanShiJian);
				
				//yyrq 处理
				QiYeXinXi.this.pYYRQ.setEnabled(QiYeXinXi.this.isShowRealBill());
				// The business date row is enabled according to isShowRealBill(). CommonParaMgr,
				// when present, loads its own rows.
				if (QiYeXinXi.this.paraMgr != null)
				{
					QiYeXinXi.this.paraMgr.reflash();
				}
				//服务端口默认8888
				if(FunctionItemBase.isNull((String)QiYeXinXi.this.fwqdk.getValue()))
				{
					// An empty port defaults to 8888 on screen only. It reaches storage only when
					// the user next saves.
					QiYeXinXi.this.fwqdk.setValue("8888");
				}
				// This call comes last because the setValue calls above can trigger the edit
				// listeners, which enable the buttons. After a clean load, Save and Cancel
				// therefore start disabled.
				setStatusToEdit(false);
			}

			// Worker state shared between doInBackground and done(). Each reflash creates a new
			// worker, and with it a fresh map.
			Map<String, QuanJuCanShu> quanJuCanShus = new HashMap<String, QuanJuCanShu>();
			Boolean bUseCarrySetting;
			String strDianCaiSetting;
			Integer yuShiMode;
			Boolean bUseJieSuanShiJian;
			
		}.execute();

	}

	/**
	 * Writes everything back on a worker thread in this order: database rows one record at a time,
	 * then the remainder mode, the file rows, the carry flag and the joined dish-button string.
	 * SaveAction is its caller.
	 */
	private void updateToDB()
	{
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				// CardHttpClient_SerURL is cleared in QJCSInMemManager before anything else, so it
				// is cleared even when the save fails later.
				QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", null);
				try
				{
					// Records are reloaded so that existing ones are updated in place. A row with
					// no record gets a new one named after the row.
					List<QuanJuCanShu> data = SpringContextAdapter.getInstance().loadBeans("QuanJuCanShu",null);
					// 更新数据
					Map<String, QuanJuCanShu> quanJuCanShus = new HashMap<String, QuanJuCanShu>();
					for (QuanJuCanShu d : data)
					{
						quanJuCanShus.put(d.getName(), d);
					}

					for (ParaForInputBase para : QiYeXinXi.this.parasInDb)
					{
						Attr attr = para.getAttr();
						// Any row named g_DianCaiSetting is skipped here, because that value is
						// written at the end through getQjcsManager().setStrValue.
						if(attr.getName().equals(QJCSManager.g_DianCaiSetting))
						{
							continue;
						}
						QuanJuCanShu qjcs = quanJuCanShus.get(attr.getName());
						if (qjcs == null)
						{
							qjcs = new QuanJuCanShu();
							qjcs.setName(attr.getName());
						}
						// The server IP is read straight from the fwqip field, whatever the row's
						// own data type is.
						if (attr.getName().equals(QJCSManager.g_ServerIp))
						{
							qjcs.setStrVal((String)QiYeXinXi.this.fwqip.getValue());
							SpringContextAdapter.getInstance().saveOrUpdate(qjcs);
							continue;
						}
						//启用会员卡类型
						if (attr.getName().equals(QJCSManager.g_MemberCardType))
						{
							// String.valueOf writes the text null when no card type is chosen.
							// reflash skips that text on load.
							qjcs.setStrVal(String.valueOf(QiYeXinXi.this.pMemberCardType.getValue()));
							SpringContextAdapter.getInstance().saveOrUpdate(qjcs);
							continue;
						}
						// Each value is cast to the Java type its DataType implies: Boolean,
						// Timestamp, BigDecimal, Integer or String. A value of another type throws
						// ClassCastException, which stops the save at that row and reaches done()
						// as an error.
						switch (attr.getDataType())
						{
							case BOOLEAN:
								qjcs.setBoolVal((Boolean) para.getValue());
								break;
							case DATE:
								qjcs.setDateVal((Timestamp) para.getValue());
								break;
							case DOUBLE:
								qjcs.setDoubleVal((BigDecimal) para.getValue());
								break;
							case INT:
								qjcs.setIntVal((Integer) para.getValue());
								break;
							case STRING:
								qjcs.setStrVal((String) para.getValue());
								break;
							case TIME:
								qjcs.setDateVal((Timestamp) para.getValue());
								break;
							case ENUM:
								qjcs.setStrVal((String) para.getValue());
								break;
								
							// ID, INPUT_ENUM, IP and PWD rows are all stored as plain strings.
							case ID:
							case INPUT_ENUM:
							case IP:
							case PWD:
								qjcs.setStrVal((String) para.getValue());
								break;
							default:
								break;
						}
						// Records are saved one call at a time in list order. An exception stops
						// the loop at that row, so the later rows are not written by this pass.
						SpringContextAdapter.getInstance().saveOrUpdate(qjcs);
					}
					// 余时计算方式
					{
						QuanJuCanShu qjcs = quanJuCanShus
								.get(QJCSManager.g_YuShiJiSuanMode);
						if (qjcs == null)
						{
							qjcs = new QuanJuCanShu();
							qjcs.setName(QJCSManager.g_YuShiJiSuanMode);
						}
						// The first selected radio, checked in order 1 to 5, decides the mode. If
						// none is selected, the mode stays 1.
						Integer yuShiMode = 1;
						if (QiYeXinXi.this.rbtnShiJiShiJian.isSelected())
						{
							yuShiMode = 1;
						}
						else if (QiYeXinXi.this.rbtnJiZuoYiXiaoShi.isSelected())
						{
							yuShiMode = 2;
						}
						else if (QiYeXinXi.this.rbtnZengSongGeiKeRen.isSelected())
						{
							yuShiMode = 3;
						}
						else if (QiYeXinXi.this.rbtnAnYiXiaXuanXiang
								.isSelected())
						{
							yuShiMode = 4;
						}
						else if (QiYeXinXi.this.rbtnAnYiXiaXuanXiangByZongShi.isSelected())
						{
							yuShiMode = 5;
						}
						qjcs.setIntVal(yuShiMode);
						SpringContextAdapter.getInstance().saveOrUpdate(qjcs);
					}

					// 保存到配置文件的
					for (ParaForInputBase para : QiYeXinXi.this.parasInFile)
					{
						// File rows are written as String.valueOf(value). A null value becomes the
						// text null, which reflash reads back as false for boolean rows.
						Attr attr = para.getAttr();
						QJCSInCfgFile.getInstance().setStrVal(attr.getName(),
								String.valueOf(para.getValue()));
					}

					// 尾数处理设置
					{
						// The flag is true exactly when the carry radio is selected. The carry
						// amount itself is saved with the database rows.
						getQjcsManager().setBoolValue(
								QJCSManager.g_UseCarrySetting,
								QiYeXinXi.this.rbtnChuLiWS.isSelected());
					}

					// 保存 菜单设置
					String strDianCaiSettting = "";
					// Joins the names of the checked dish-button rows, each followed by a comma.
					// For example, JiaYi and ShuLiang checked gives JiaYi,ShuLiang, and nothing
					// checked gives the empty string.
					for (ParaForInputBase p : QiYeXinXi.this.paraDianCaiSettings)
					{
						if ((Boolean) p.getValue())
						{
							Attr attr = p.getAttr();
							strDianCaiSettting = String.format("%s%s,",
									strDianCaiSettting, attr.getName());
						}
					}
					getQjcsManager().setStrValue(QJCSManager.g_DianCaiSetting,
							strDianCaiSettting);
				}
				catch (Exception e)
				{
					// The exception is logged and rethrown so that done() can report it.
					logger.error(StackTraceToString.getExceptionTrace(e));
					throw e;
				}
				return null;
			}

			@Override
			protected void done()
			{
				// Resets the buttons only when every row was saved. On a failure Save stays
				// enabled and the error is shown.
				try
				{
					get();
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(owner,
							String.valueOf(e.getCause() != null ? e.getCause() : e), null,
							JOptionPane.ERROR_MESSAGE);
					setStatusToEdit(true);
					return;
				}
				setStatusToEdit(false);
			}
		}.execute();
	}

	/**
	 * Turns the comma-separated setting into checkbox states: each dish-button row is checked when
	 * its Attr name appears in the list. split drops the trailing empty piece, so JiaYi,ShuLiang,
	 * yields two names. When isNull reports the text as empty, the nine-name default list is used
	 * instead, and the list actually applied is returned.
	 */
	private String refreshDspSet(String v)
	{

		if (FunctionItemBase.isNull(v))
		{
			// 默认值
			v = "JiaYi,JianYi,ZuoFa,KouWei,PeiCai,YaoQiu,BuWei,ShuLiang,JiaGe,";
		}
		Set<String> set = new HashSet<String>();
		for (String s : v.split(","))
		{
			set.add(s);
		}
		for (ParaForInputBase para : paraDianCaiSettings)
		{
			Attr attr = para.getAttr();
			para.setValue(set.contains(attr.getName()));
		}
		return v;
	}	

	/**
	 * 尾数处理设置
	 * 
	 * @return
	 */
	private JPanel createCarrySettingPanel()
	{
		// The empty label key gives this row no display name. Only its text field is placed,
		// between the carry radio and the unit label.
		ParaForInputBase para = createPara("", DataType.DOUBLE,
				QJCSManager.g_CarrySetting, 0, true);
		tfWeiShuJinWei = (JTextField) para.getComponent();
		// Replacing the document drops createPara's edit listener, so this document marks the
		// screen edited itself on insert and on remove. The pattern accepts digits with at most
		// one point and up to two decimals: 12.3 and then 12.34 are kept, a third decimal or a
		// second point is refused, and a lone point is allowed.
		tfWeiShuJinWei.setDocument(new PlainDocument() {  
		    @Override  
		    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {  
		        String str = this.getText(0, this.getLength());  
		        String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());  
		        Pattern pt = Pattern.compile("^^\\d*\\.?\\d{0,2}$");  
		        Matcher m = pt.matcher(strNew);  
		        if (m.find()) {  
		            super.insertString(offset, s, a);  
		            setStatusToEdit(true);
		        }
		    }

		    @Override
		    public void remove(int offs, int len) throws BadLocationException {
		        super.remove(offs, len);
		        setStatusToEdit(true);
		    }
		});
		// Selecting all on focus lets a typed value replace the old one at once.
		tfWeiShuJinWei.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				tfWeiShuJinWei.selectAll();
			}
		});
		fixSize(tfWeiShuJinWei, new Dimension(40,
				ParaForInputBase.fixSizeForComponent.height));

		// setText comes after setAction because setAction copies the action's missing name onto
		// the button text.
		rbtnBuChuLiWS = new JRadioButton();
		rbtnBuChuLiWS.setAction(new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Both radio actions compute the same state from rbtnBuChuLiWS, so the field is
				// enabled exactly when carrying is chosen.
				tfWeiShuJinWei.setEnabled(!rbtnBuChuLiWS.isSelected());
				setStatusToEdit(true);
			}

		});
		rbtnBuChuLiWS.setText(getMessage("QiYeXinXi.wsclfs_bcl"));

		rbtnChuLiWS = new JRadioButton();
		rbtnChuLiWS.setAction(new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				tfWeiShuJinWei.setEnabled(!rbtnBuChuLiWS.isSelected());
				setStatusToEdit(true);
			}

		});
		rbtnChuLiWS.setText(getMessage("QiYeXinXi.wsclfs_dydy"));

		// The group keeps the two radios exclusive. reflash still sets both of them explicitly.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnBuChuLiWS);
		bg.add(rbtnChuLiWS);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(rbtnBuChuLiWS);
		pb.add(rbtnChuLiWS);
		pb.add(tfWeiShuJinWei);
		pb.add(new JLabel(getMessage("QiYeXinXi.wsclfs_jinWei")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.wsclfs")));
		pb.doLayout(panel);
		
		// A second titled block beside the carry block holds the integer row bound to
		// g_Report_Point_Num. It is a database row like the others.
		JPanel reportParaSeting = new JPanel();
		reportParaSeting.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.reportParaSeting")));
		ParaForInputBase pTaxRate = createPara(
				"QiYeXinXi.BaoLiuXiaoShuWei", DataType.INT,
				QJCSManager.g_Report_Point_Num, 150, true);
		reportParaSeting.add(pTaxRate.getContentPanel());
		
		
		// One row of two equal-width columns, 10 px apart.
		JPanel p = new JPanel(new GridLayout(1, 2, 10, 0));
		p.add(panel);
		p.add(reportParaSeting);
		
		return p;
	}

	/**
	 * 打印选项设置
	 * 
	 * @return 返回打印选项的界面
	 */
	private JPanel createPrnOptionPanel()
	{
		// Each header text row has no label and is enabled only while its print checkbox is
		// ticked, through combinParas. Both halves of each pair are database rows.
		ParaForInputBase pCompanyName = createPara("", DataType.STRING,
				QJCSManager.g_CompanyName, 300, true);
		fixSize(pCompanyName.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintCompanyName = createPara(
				"QiYeXinXi.zddysz_bt", DataType.BOOLEAN,
				QJCSManager.g_PrintCompanyName, 300, true);
		combinParas(pPrintCompanyName, pCompanyName);

		ParaForInputBase pCompanyAddr = createPara("", DataType.STRING,
				QJCSManager.g_CompanyAddr, 300, true);
		fixSize(pCompanyAddr.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintCompanyAddr = createPara(
				"QiYeXinXi.zddysz_wb1", DataType.BOOLEAN,
				QJCSManager.g_PrintCompanyAddr, 300, true);
		combinParas(pPrintCompanyAddr, pCompanyAddr);

		ParaForInputBase pCompanyPhone = createPara("", DataType.STRING,
				QJCSManager.g_CompanyPhone, 300, true);
		fixSize(pCompanyPhone.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintCompanyPhone = createPara(
				"QiYeXinXi.zddysz_wb2", DataType.BOOLEAN,
				QJCSManager.g_PrintCompanyPhone, 300, true);
		combinParas(pPrintCompanyPhone, pCompanyPhone);
		
		ParaForInputBase pWelcomeLanguage = createPara("", DataType.STRING,
				QJCSManager.g_WelcomeLanguage, 300, true);
		fixSize(pWelcomeLanguage.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintWelcomeLanguage = createPara(
				"QiYeXinXi.zddysz_wb3", DataType.BOOLEAN,
				QJCSManager.g_PrintWelcomeLanguage, 300, true);
		combinParas(pPrintWelcomeLanguage, pWelcomeLanguage);
		
		
		ParaForInputBase pSlogan = createPara("", DataType.STRING,
				QJCSManager.g_Slogan, 300, true);
		fixSize(pSlogan.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintSlogan = createPara(
				"QiYeXinXi.zddysz_wb4", DataType.BOOLEAN,
				QJCSManager.g_PrintSlogan, 300, true);
		combinParas(pPrintSlogan, pSlogan);
		ParaForInputBase pTecSupport = createPara("", DataType.STRING,
				QJCSManager.g_TecSupport, 300, true);
		fixSize(pTecSupport.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pPrintTecSupport = createPara(
				"QiYeXinXi.zddysz_wb5", DataType.BOOLEAN,
				QJCSManager.g_PrintTecSupport, 300, true);
		combinParas(pPrintTecSupport, pTecSupport);

		ParaForInputBase pPrintCookWay = createPara(
				"QiYeXinXi.prnzf", DataType.BOOLEAN,
				QJCSManager.g_PrintCookWay, 300, true);
		ParaForInputBase pPrintKitchenName = createPara(
				"QiYeXinXi.prndd", DataType.BOOLEAN,
				QJCSManager.g_PrintKitchenName, 300, true);
		ParaForInputBase pNoPrintPayBill = createPara(
				"QiYeXinXi.bdyjsd", DataType.BOOLEAN,
				QJCSManager.g_NoPrintPayBill, 300, true);
		
		ParaForInputBase pCHE_XIAO_JIE_SUAN_DA_DAN = createPara(
				"QiYeXinXi.CHE_XIAO_JIE_SUAN_DA_DAN", DataType.BOOLEAN,
				QJCSManager.g_CHE_XIAO_JIE_SUAN_DA_DAN, 300, true);

		ParaForInputBase pCPBML_BiaoQuan = createPara(
				"QiYeXinXi.cpbmlybqdyj", DataType.BOOLEAN,
				QJCSManager.g_CPBML_BiaoQuan, 300, true);
		
		// The timeout row's label and field are placed as two separate cells, so they line up with
		// the checkbox column and the text column above.
		ParaForInputBase pPrnJobOverTime = createPara(
				"QiYeXinXi.dyrwcssj", DataType.INT,
				QJCSManager.g_PrnJobOverTime, 300, true);
		fixSize(pPrnJobOverTime.getComponent(), new Dimension(
				300, ParaForInputBase.fixSizeForComponent.height));
		pPrnJobOverTime.getLabel().setHorizontalAlignment(JLabel.LEFT);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		// Each line holds a checkbox panel followed by its text field. addLn then places the field
		// and breaks the line.
		pb.add(pPrintCompanyName.getContentPanel());
		pb.addLn(pCompanyName.getComponent());
		pb.add(pPrintCompanyAddr.getContentPanel());
		pb.addLn(pCompanyAddr.getComponent());
		pb.add(pPrintCompanyPhone.getContentPanel());
		pb.addLn(pCompanyPhone.getComponent());
		pb.add(pPrintWelcomeLanguage.getContentPanel());
		pb.addLn(pWelcomeLanguage.getComponent());
		pb.add(pPrintSlogan.getContentPanel());
		pb.addLn(pSlogan.getComponent());
		pb.add(pPrintTecSupport.getContentPanel());
		pb.addLn(pTecSupport.getComponent());
		pb.addLn(pPrintCookWay.getContentPanel());
		pb.addLn(pPrintKitchenName.getContentPanel());
		pb.addLn(pNoPrintPayBill.getContentPanel());
		pb.add(pPrnJobOverTime.getLabel());
		pb.addLn(pPrnJobOverTime.getComponent());
		pb.addLn(pCPBML_BiaoQuan.getContentPanel());
		// The last checkbox uses add, not addLn. Two blanks and glue then fill the remaining cells
		// of that line.
		pb.add(pCHE_XIAO_JIE_SUAN_DA_DAN.getContentPanel());
		pb.addBlank();
		pb.addBlank();
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.zddysz")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 按钮显示
	 * 
	 * @return
	 */
	private JPanel createBtnDspPanel()
	{
		// These nine checkboxes are made with createParaForInput, not createPara, so they join
		// neither parasInDb nor parasInFile. They are loaded by refreshDspSet and saved only as
		// the joined string.
		List<String> paraNames = new Vector<String>();
		paraNames.add("jiaYi");
		paraNames.add("jianYi");
		paraNames.add("zuoFa");
		paraNames.add("kouWei");
		paraNames.add("peiCai");
		paraNames.add("yaoQiu");
		paraNames.add("buWei");
		paraNames.add("shuLiang");
		paraNames.add("jiaGe");

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		for (String paraName : paraNames)
		{
			Attr attr = new Attr();
			// The row name is IWD.setFirstCharToUpper applied to the key. refreshDspSet and
			// updateToDB match rows by that name, and the shown text comes from the
			// QiYeXinXi.<key> message.
			attr.setName(IWD.setFirstCharToUpper(paraName));
			attr.setDspName(getMessage(String.format("QiYeXinXi.%s", paraName)));
			attr.setType(AttrType.commomAttr);
			attr.setDataType(DataType.BOOLEAN);
			ParaForInputBase p = createParaForInput(attr);
			JCheckBox cbx = (JCheckBox) p.getComponent();
			// The edit listener is added here because createPara, which normally wires it, is
			// bypassed.
			cbx.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
			// Registered so that refreshDspSet and updateToDB can iterate these rows.
			paraDianCaiSettings.add(p);
			pb.addLn(p.getContentPanel());
		}
		pb.addBlank();
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.dianCaiBtnDspSet")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 前台其他设置Panel
	 * 
	 * @return
	 */
	private JPanel createQianTaiPanel()
	{
		// Full front-desk block. lenOfLab sets the label width for most rows, while a group of
		// later rows uses 150. Rows created with inDb false go to the config file, and only their
		// boolean values are reloaded.
		int lenOfLab = 200;
		ParaForInputBase pForceNum = createPara(
				"QiYeXinXi.sfqzsrph", DataType.BOOLEAN,
				QJCSManager.g_NeedFoodCardNum, lenOfLab, true);
		ParaForInputBase pPaiHaoLen = createPara(
				"QiYeXinXi.phcd", DataType.INT,
				QJCSManager.g_LenOfFoodCardNum, 85, true);
		pPaiHaoLen.getLabel().setHorizontalAlignment(JLabel.LEFT);
		combinParas(pForceNum, pPaiHaoLen);

		ParaForInputBase pNeedNumberOfPeople = createPara(
				"QiYeXinXi.xysrrs", DataType.BOOLEAN,
				QJCSManager.g_NeedNumberOfPeople, lenOfLab, true);
		// g_NeedDingJin is the only row of this block kept in a field.
		g_NeedDingJin = createPara(
				"QiYeXinXi.KaiTaiXuShuRuDingJin", DataType.BOOLEAN,
				QJCSManager.g_NeedDingJin, lenOfLab, true);
		ParaForInputBase g_NeedDaiDinRen = createPara(
				"QiYeXinXi.KaiTaiXuShuRuDaiDinRen", DataType.BOOLEAN,
				QJCSManager.g_NeedDaiDinRen, lenOfLab, true);
		ParaForInputBase g_ShiPingKaHaoBuChongFu = createPara(
				"QiYeXinXi.ShiPingKaHaoBuChongFu", DataType.BOOLEAN,
				QJCSManager.g_ShiPingKaHaoBuChongFu, lenOfLab, true);				
		ParaForInputBase pNeedNotCheckOutBeforePayTheBill = createPara(
				"QiYeXinXi.syjzqbyjsd", DataType.BOOLEAN,
				QJCSManager.g_NeedNotCheckOutBeforePayTheBill, lenOfLab, true);
		ParaForInputBase pAllowManualInputMemberCard = createPara(
				"QiYeXinXi.rxsgsrhykh", DataType.BOOLEAN,
				QJCSManager.g_AllowManualInputMemberCard, lenOfLab, true);
		// inDb is false, so this row goes to parasInFile and lives in the config file rather than
		// the database.
		ParaForInputBase pBackToStanbayAfterSendMenu = createPara(
				"QiYeXinXi.ldhfhdjjm", DataType.BOOLEAN,
				QJCSManager.g_BackToStanbayAfterSendMenu, lenOfLab, false);
		// Bound to g_BackToTblAfterSendMenu and also file-backed.
		ParaForInputBase pNeedLoginWhenCheckIn = createPara(
				"QiYeXinXi.ldhfhztjm", DataType.BOOLEAN,
				QJCSManager.g_BackToTblAfterSendMenu, lenOfLab, false);
		ParaForInputBase pNotAllowOrderWhenSaleOut = createPara(
				"QiYeXinXi.cpgqhbndc", DataType.BOOLEAN,
				QJCSManager.g_NotAllowOrderWhenSaleOut, lenOfLab, true);
		ParaForInputBase pShowMoneyOfBillInTable = createPara(
				"QiYeXinXi.xsje", DataType.BOOLEAN,
				QJCSManager.g_ShowMoneyOfBillInTable, lenOfLab, false);
		ParaForInputBase pAutoResetSaleOut = createPara(
				"QiYeXinXi.cpgqhzdhw", DataType.BOOLEAN,
				QJCSManager.g_AutoResetSaleOut, lenOfLab, true);
		ParaForInputBase pSaoMiaoHuaCai = createPara(
				"QiYeXinXi.huaCaiZhiJieShangCai", DataType.BOOLEAN,
				QJCSManager.g_SaoMiaoZhiJieShangCai, lenOfLab, true);
		ParaForInputBase pNotShowQuanDanTuiCai = createPara(
				"QiYeXinXi.notShowQuanDanTuiCai", DataType.BOOLEAN,
				QJCSManager.g_NotShowQuanDanTuiCai, lenOfLab, true);
		ParaForInputBase pNotShowDuoXiKaiTai = createPara(
				"QiYeXinXi.NotShowDuoXiKaiTai", DataType.BOOLEAN,
				QJCSManager.g_NotShowDuoXiKaiTai, lenOfLab, true);
		ParaForInputBase pNotShowHaiXianGuoBang = createPara(
				"QiYeXinXi.NotShowHaiXianGuoBang", DataType.BOOLEAN,
				QJCSManager.g_NotShowHaiXianGuoBang, lenOfLab, true);
		ParaForInputBase pQiYongJiuXiFenTan = createPara(
				"QiYeXinXi.QiYongJiuXiFenTan", DataType.BOOLEAN,
				QJCSManager.g_QiYongJiuXiFenTan, lenOfLab, true);
		
		ParaForInputBase pKuaiCanXianShiDaLei = createPara(
				"QiYeXinXi.KuaiCanXianShiDaLei", DataType.BOOLEAN,
				QJCSManager.g_KuaiCanXianShiDaLei, lenOfLab, true);
		ParaForInputBase pJiuLouXianShiXiaoLei = createPara(
				"QiYeXinXi.JiuLouXianShiXiaoLei", DataType.BOOLEAN,
				QJCSManager.g_JiuLouXianShiXiaoLei, lenOfLab, true);
		ParaForInputBase pXianShiLiRunBu = createPara(
				"QiYeXinXi.XianShiLiRunBu", DataType.BOOLEAN,
				QJCSManager.g_ShowLiRunBuMen, lenOfLab, true);
		ParaForInputBase pJiuXiDianCaiGeTaiFenDan = createPara(
				"QiYeXinXi.JiuXiDianCaiGeTaiFenDan", DataType.BOOLEAN,
				QJCSManager.g_JiuXiDianCaiGeTaiFenDan, lenOfLab, true);
		ParaForInputBase pAutoKaiTai = createPara(
				"QiYeXinXi.wxdczdkt", DataType.BOOLEAN,
				QJCSManager.g_AutoKaiTaiInWireless, lenOfLab, true);
		ParaForInputBase pAutoJieZhang = createPara(
				"QiYeXinXi.wxdczdjz", DataType.BOOLEAN,
				QJCSManager.g_AutoJieZhangInWireless, lenOfLab, true);
		ParaForInputBase pQDTCDaDan = createPara(
				"QiYeXinXi.qdtcxydd", DataType.BOOLEAN,
				QJCSManager.g_QDTCYaoDaYing, lenOfLab, true);
		ParaForInputBase pFuKuangBuQingTai = createPara(
				"QiYeXinXi.fkhbqt", DataType.BOOLEAN,
				QJCSManager.g_NotClearTblAuto, lenOfLab, true);
		ParaForInputBase pShowFangTaiShu = createPara(
				"QiYeXinXi.qtxsftcs", DataType.BOOLEAN,
				QJCSManager.g_ShowFangTaiShu, lenOfLab, true);
		
		//库存估清设置
		ParaForInputBase pKuCunGuQing = createPara(
				"QiYeXinXi.KuCunGuQing", DataType.BOOLEAN,
				QJCSManager.g_KuCunGuQing, lenOfLab, true);
		//收银交班需要输入金额
		ParaForInputBase pShouYinJiaoBanYaoJinE = createPara(
				"QiYeXinXi.syjbxysrssje", DataType.BOOLEAN,
				QJCSManager.g_ShouYinJiaoBanYaoJinE, lenOfLab, true);
		//送单不需确认
		ParaForInputBase SongDanBuQueRen = createPara(
				"QiYeXinXi.qtsdbxyqr", DataType.BOOLEAN,
				QJCSManager.g_SongDanBuQueRen, lenOfLab, true);
		//自助点餐不随系统启动
		ParaForInputBase autoOrderNoStartWithOS = createPara(
				"QiYeXinXi.zzdcbskjqd", DataType.BOOLEAN,
				QJCSManager.g_AutoOrderNoStartWithOS, lenOfLab, true);
		//酒吧送单打印
		ParaForInputBase jiuBaSongDanDaYin = createPara(
				"QiYeXinXi.jiuBaSongDanDaYin", DataType.BOOLEAN,
				QJCSManager.g_JiuBaSongDanDaYin, lenOfLab, true);
		//退菜用户确认打印
		ParaForInputBase tuiCaiYongHuQueRenDaYin = createPara(
				"QiYeXinXi.TuiCaiYongHuQueRenDaYin", DataType.BOOLEAN,
				QJCSManager.g_TuiCaiYongHuQueRenDaYin, lenOfLab, true);
		ParaForInputBase jieSuanHouFanHuiDaiJiJieMian = createPara(
				"QiYeXinXi.jieSuanHouFanHuiDaiJiJieMian", DataType.BOOLEAN,
				QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian, lenOfLab, true);
		//现金券无编号
		ParaForInputBase isXianJinJuanNoId = createPara(
				"QiYeXinXi.IsXianJinJuanNoId", DataType.BOOLEAN,
				QJCSManager.g_IsXianJinJuanNoId, lenOfLab, true);
		//最后一个餐段需要结账
		ParaForInputBase needJZInLastCanDuan = createPara(
				"QiYeXinXi.NeedJZInLastCanDuan", DataType.BOOLEAN,
				QJCSManager.g_NeedJZInLastCanDuan, lenOfLab, true);
        ParaForInputBase keYiZiXinSheZhiMoShi = createPara(
                "QiYeXinXi.KeYiZiXinSheZhiMoShi", DataType.BOOLEAN,
                QJCSManager.g_KeYiZiXinSheZhiMoShi, lenOfLab, true);
        ParaForInputBase anDanHuaCai = createPara(
                "QiYeXinXi.AnDanHuaCai", DataType.BOOLEAN,
                QJCSManager.g_AnDanHuaCai, lenOfLab, true);
        
        ParaForInputBase isTaiXianShiRenShu = createPara(
                "QiYeXinXi.IsTaiXianShiRenShu", DataType.BOOLEAN,
                QJCSManager.g_IsTaiXianShiRenShu, lenOfLab, true);
        
        //默认编码点菜
        ParaForInputBase MoRenBianMaDianCai = createPara(
                "QiYeXinXi.MoRenBianMaDianCai", DataType.BOOLEAN,
                QJCSManager.g_MoRenBianMaDianCai, lenOfLab, true);
        //启用备用金设置
        ParaForInputBase isQiYongBeiYongJin = createPara(
                "QiYeXinXi.QiYongBeiYongJin", DataType.BOOLEAN,
                QJCSManager.g_IsQiYongBeiYongJin, 150, true);
        //纯数字查询
        ParaForInputBase ChunShuZiChaXun = createPara(
                "QiYeXinXi.ChunShuZiChaXun", DataType.BOOLEAN,
                QJCSManager.g_ChunShuZiChaXun, 150, true);
        ParaForInputBase IsJiaoBanOther = createPara(
                "QiYeXinXi.IsJiaoBanOther", DataType.BOOLEAN,
                QJCSManager.g_IsJiaoBanOther, 150, true);
        //自助点餐呼叫买单立刻执行
        ParaForInputBase ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin = createPara(
                "QiYeXinXi.ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin", DataType.BOOLEAN,
                QJCSManager.g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin, 150, true);
        //自助点餐不能改数量
        ParaForInputBase ZiZhuDianCaiBuNengGaiShuLiang = createPara(
                "QiYeXinXi.ZiZhuDianCaiBuNengGaiShuLiang", DataType.BOOLEAN,
                QJCSManager.g_ZiZhuDianCaiBuNengGaiShuLiang, 150, true);
        //身份证读卡器不含前后缀
        ParaForInputBase IDCardReaderNoIncludePrePost = createPara(
                "QiYeXinXi.IDCardReaderNoIncludePrePost", DataType.BOOLEAN,
                QJCSManager.g_IDCardReaderNoIncludePrePost, 150, true);
        //税收按发票计算
        ParaForInputBase ShuiSouAnFaPiaoJiSuan = createPara(
                "QiYeXinXi.ShuiSouAnFaPiaoJiSuan", DataType.BOOLEAN,
                QJCSManager.g_ShuiSouAnFaPiaoJiSuan, 150, true);
		//开台需要登录
		ParaForInputBase pNeedLoginWhenCheckInEx = createPara(
				"QiYeXinXi.ktxydl", DataType.BOOLEAN,
				QJCSManager.g_NeedLoginWhenCheckIn, lenOfLab, false);
		//多收银点同一交班
		ParaForInputBase pDuoShouYinDianTongYiJiaoBan = createPara(
				"QiYeXinXi.DuoShouYinDianTongYiJiaoBan", DataType.BOOLEAN,
				QJCSManager.g_DuoShouYinDianTongYiJiaoBan, lenOfLab, true);
		//自助点餐隐藏编码
		ParaForInputBase pg_ZZDCYinCanBianMa = createPara(
				"QiYeXinXi.g_ZZDCYinCanBianMa", DataType.BOOLEAN,
				QJCSManager.g_ZZDCYinCanBianMa, lenOfLab, true);
		//自助点餐隐藏图片
		ParaForInputBase pg_ZZDCYinCanTuPian = createPara(
				"QiYeXinXi.g_ZZDCYinCanTuPian", DataType.BOOLEAN,
				QJCSManager.g_ZZDCYinCanTuPian, lenOfLab, true);
		//自助点餐隐藏快速
		ParaForInputBase pg_ZZDCYinCanKuaiSu = createPara(
				"QiYeXinXi.g_ZZDCYinCanKuaiSu", DataType.BOOLEAN,
				QJCSManager.g_ZZDCYinCanKuaiSu, lenOfLab, true);
		//自助点餐隐藏服务
		ParaForInputBase pg_ZZDCYinCanFuWu = createPara(
				"QiYeXinXi.g_ZZDCYinCanFuWu", DataType.BOOLEAN,
				QJCSManager.g_ZZDCYinCanFuWu, lenOfLab, true);
		//自助点餐隐藏买单
		ParaForInputBase pg_ZZDCYinCanMainDan = createPara(
				"QiYeXinXi.g_ZZDCYinCanMainDan", DataType.BOOLEAN,
				QJCSManager.g_ZZDCYinCanMainDan, lenOfLab, true);
		//自助点餐点完消失
		ParaForInputBase g_ZZDCDianWanXiaoShi = createPara(
				"QiYeXinXi.g_ZZDCDianWanXiaoShi", DataType.BOOLEAN,
				QJCSManager.g_ZZDCDianWanXiaoShi, lenOfLab, true);
		//自助点餐不能修改数量
		ParaForInputBase g_ZZDCBuNengXiuGaiShuLiang = createPara(
				"QiYeXinXi.g_ZZDCBuNengXiuGaiShuLiang", DataType.BOOLEAN,
				QJCSManager.g_ZZDCBuNengXiuGaiShuLiang, lenOfLab, true);
		// 自助点餐延时出单时间
		ParaForInputBase g_ZiZhuDianCaiYanShiChuDanShiJian = createPara(
				"QiYeXinXi.g_ZiZhuDianCaiYanShiChuDanShiJian", DataType.DOUBLE,
				QJCSManager.g_ZiZhuDianCaiYanShiChuDanShiJian, 150, true);
		//完全匹配查询
		ParaForInputBase g_WanQuanPiPeiChaXun = createPara(
				"QiYeXinXi.g_WanQuanPiPeiChaXun", DataType.BOOLEAN,
				QJCSManager.g_WanQuanPiPeiChaXun, 150, true);
		//外卖送餐要输入排号
		ParaForInputBase g_WaiMaiSongCanYaoShuRuPaiHao = createPara(
				"QiYeXinXi.g_WaiMaiSongCanYaoShuRuPaiHao", DataType.BOOLEAN,
				QJCSManager.g_WaiMaiSongCanYaoShuRuPaiHao, 150, true);
		//收银显示来电
		ParaForInputBase g_ShouYingXianShiLaiDian = createPara(
				"QiYeXinXi.g_ShouYingXianShiLaiDian", DataType.BOOLEAN,
				QJCSManager.g_ShouYingXianShiLaiDian, 150, true);
		//菜品显示编码
		ParaForInputBase g_CaiPingXianShiBianMa = createPara(
				"QiYeXinXi.g_CaiPingXianShiBianMa", DataType.BOOLEAN,
				QJCSManager.g_CaiPingXianShiBianMa, 150, true);
		//送餐接单需要打印
		ParaForInputBase g_SongCanJieDanXuYaoDaYing = createPara(
				"QiYeXinXi.g_SongCanJieDanXuYaoDaYing", DataType.BOOLEAN,
				QJCSManager.g_SongCanJieDanXuYaoDaYing, 150, true);
		//菜品数量能输负数
		ParaForInputBase g_CaiPingShuLiangNengShuFuShu = createPara(
				"QiYeXinXi.g_CaiPingShuLiangNengShuFuShu", DataType.BOOLEAN,
				QJCSManager.g_CaiPingShuLiangNengShuFuShu, 150, true);
		//不允许手写做法
		ParaForInputBase g_BuYunQuShouXieZuoFa = createPara(
				"QiYeXinXi.g_BuYunQuShouXieZuoFa", DataType.BOOLEAN,
				QJCSManager.g_BuYunQuShouXieZuoFa, 150, true);
		//按收银人进行交班
		ParaForInputBase pAnShouYingRenJinXingJiaoBan = createPara(
				"QiYeXinXi.ASYRJB", DataType.BOOLEAN,
				QJCSManager.g_AnShouYingRenJinXingJiaoBan, lenOfLab, true);
		
		// Most lines hold four cells: add places a cell, and addLn places the last cell and starts
		// a new line.
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));

		pb.add(pForceNum.getContentPanel());
		pb.add(pPaiHaoLen.getContentPanel());

		pb.add(pNeedNumberOfPeople.getContentPanel());
		pb.add(g_NeedDingJin.getContentPanel());
		pb.addHorizontalGlue();


		pb.addBlankLn();
		pb.add(g_ShiPingKaHaoBuChongFu.getContentPanel());
		pb.add(pNeedNotCheckOutBeforePayTheBill.getContentPanel());
		pb.add(pAllowManualInputMemberCard.getContentPanel());
		pb.addLn(pNotAllowOrderWhenSaleOut.getContentPanel());
		pb.add(pBackToStanbayAfterSendMenu.getContentPanel());		
		pb.add(pNeedLoginWhenCheckIn.getContentPanel());
		pb.add(pShowMoneyOfBillInTable.getContentPanel());
		pb.addLn(g_NeedDaiDinRen.getContentPanel());
		pb.add(pAutoResetSaleOut.getContentPanel());	
		pb.add(pSaoMiaoHuaCai.getContentPanel());
		pb.add(pNotShowQuanDanTuiCai.getContentPanel());
		pb.addLn(g_SongCanJieDanXuYaoDaYing.getContentPanel());
		pb.add(pNotShowDuoXiKaiTai.getContentPanel());
		pb.add(pNotShowHaiXianGuoBang.getContentPanel());
		pb.add(pQiYongJiuXiFenTan.getContentPanel());
		pb.addLn(g_CaiPingShuLiangNengShuFuShu.getContentPanel());
		pb.add(pKuaiCanXianShiDaLei.getContentPanel());
		pb.add(pJiuLouXianShiXiaoLei.getContentPanel());
		pb.add(pXianShiLiRunBu.getContentPanel());
		pb.addLn(pJiuXiDianCaiGeTaiFenDan.getContentPanel());
		pb.add(pAutoKaiTai.getContentPanel());
		pb.add(pAutoJieZhang.getContentPanel());
		pb.add(pFuKuangBuQingTai.getContentPanel());
		pb.addLn(pAnShouYingRenJinXingJiaoBan.getContentPanel());
		pb.add(pQDTCDaDan.getContentPanel());	
		pb.add(pShowFangTaiShu.getContentPanel());	
		pb.addLn(pKuCunGuQing.getContentPanel());	
		pb.add(pShouYinJiaoBanYaoJinE.getContentPanel());	
		pb.add(SongDanBuQueRen.getContentPanel());
		pb.addLn(autoOrderNoStartWithOS.getContentPanel());
		pb.add(jiuBaSongDanDaYin.getContentPanel());
		pb.add(tuiCaiYongHuQueRenDaYin.getContentPanel());
		pb.add(jieSuanHouFanHuiDaiJiJieMian.getContentPanel());
		pb.addLn(isXianJinJuanNoId.getContentPanel());
		pb.add(needJZInLastCanDuan.getContentPanel());
        // keYiZiXinSheZhiMoShi is shown only in BAR mode. Other modes place a blank, so the
        // following cells keep their columns. The row is created and saved in every mode.
        if (appModel == AppModel.BAR)
        {
            pb.add(keYiZiXinSheZhiMoShi.getContentPanel());
        }
        else
        {
            pb.addBlank();
        }
        pb.add(anDanHuaCai.getContentPanel());
		pb.addLn(isTaiXianShiRenShu.getContentPanel());
		pb.add(MoRenBianMaDianCai.getContentPanel());	
		pb.add(isQiYongBeiYongJin.getContentPanel());
		pb.add(ChunShuZiChaXun.getContentPanel());
		pb.addLn(IsJiaoBanOther.getContentPanel());
		pb.add(ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin.getContentPanel());
		pb.add(ZiZhuDianCaiBuNengGaiShuLiang.getContentPanel());
		pb.addLn(IDCardReaderNoIncludePrePost.getContentPanel());
		pb.add(ShuiSouAnFaPiaoJiSuan.getContentPanel());
        pb.add(pNeedLoginWhenCheckInEx.getContentPanel());
		pb.add(pDuoShouYinDianTongYiJiaoBan.getContentPanel());
		pb.addLn(pg_ZZDCYinCanBianMa.getContentPanel());	
		pb.add(pg_ZZDCYinCanTuPian.getContentPanel());	
		pb.add(pg_ZZDCYinCanKuaiSu.getContentPanel());	
		pb.add(pg_ZZDCYinCanFuWu.getContentPanel());	
		pb.addLn(pg_ZZDCYinCanMainDan.getContentPanel());
		pb.add(g_BuYunQuShouXieZuoFa.getContentPanel());
		pb.add(g_ZZDCBuNengXiuGaiShuLiang.getContentPanel());
		pb.add(g_ZiZhuDianCaiYanShiChuDanShiJian.getContentPanel());
		pb.add(g_WanQuanPiPeiChaXun.getContentPanel());
		pb.add(g_WaiMaiSongCanYaoShuRuPaiHao.getContentPanel());
		pb.add(g_ZZDCDianWanXiaoShi.getContentPanel());
		pb.add(g_ShouYingXianShiLaiDian.getContentPanel());
		pb.addLn(g_CaiPingXianShiBianMa.getContentPanel());

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.qtcs")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 前台其他设置Panel (精简版)
	 * 
	 * @return
	 */
	private JPanel createQianTaiPanelEasy()
	{
		// Reduced variant. Every row is still created through createPara, so all of them are
		// loaded and saved, but only the ones kept in locals are placed on the panel.
		int lenOfLab = 200;
		ParaForInputBase pForceNum = createPara(
				"QiYeXinXi.sfqzsrph", DataType.BOOLEAN,
				QJCSManager.g_NeedFoodCardNum, lenOfLab, true);
		ParaForInputBase pPaiHaoLen = createPara(
				"QiYeXinXi.phcd", DataType.INT,
				QJCSManager.g_LenOfFoodCardNum, 85, true);
		pPaiHaoLen.getLabel().setHorizontalAlignment(JLabel.LEFT);
		combinParas(pForceNum, pPaiHaoLen);

		createPara(
				"QiYeXinXi.xysrrs", DataType.BOOLEAN,
				QJCSManager.g_NeedNumberOfPeople, lenOfLab, true);
		ParaForInputBase pNeedNotCheckOutBeforePayTheBill = createPara(
				"QiYeXinXi.syjzqbyjsd", DataType.BOOLEAN,
				QJCSManager.g_NeedNotCheckOutBeforePayTheBill, lenOfLab, true);
		createPara(
				"QiYeXinXi.rxsgsrhykh", DataType.BOOLEAN,
				QJCSManager.g_AllowManualInputMemberCard, lenOfLab, true);
		ParaForInputBase pBackToStanbayAfterSendMenu = createPara(
				"QiYeXinXi.ldhfhdjjm", DataType.BOOLEAN,
				QJCSManager.g_BackToStanbayAfterSendMenu, lenOfLab, false);
		// This login row is file-backed (inDb false) and is not placed on the panel.
		createPara(
				"QiYeXinXi.ktxydl", DataType.BOOLEAN,
				QJCSManager.g_NeedLoginWhenCheckIn, lenOfLab, false);
		ParaForInputBase pNotAllowOrderWhenSaleOut = createPara(
				"QiYeXinXi.cpgqhbndc", DataType.BOOLEAN,
				QJCSManager.g_NotAllowOrderWhenSaleOut, lenOfLab, true);
		ParaForInputBase pShowMoneyOfBillInTable = createPara(
				"QiYeXinXi.xsje", DataType.BOOLEAN,
				QJCSManager.g_ShowMoneyOfBillInTable, lenOfLab, false);
		ParaForInputBase pAutoResetSaleOut = createPara(
				"QiYeXinXi.cpgqhzdhw", DataType.BOOLEAN,
				QJCSManager.g_AutoResetSaleOut, lenOfLab, true);
		createPara(
				"QiYeXinXi.huaCaiZhiJieShangCai", DataType.BOOLEAN,
				QJCSManager.g_SaoMiaoZhiJieShangCai, lenOfLab, true);
		createPara(
				"QiYeXinXi.notShowQuanDanTuiCai", DataType.BOOLEAN,
				QJCSManager.g_NotShowQuanDanTuiCai, lenOfLab, true);
		createPara(
				"QiYeXinXi.NotShowDuoXiKaiTai", DataType.BOOLEAN,
				QJCSManager.g_NotShowDuoXiKaiTai, lenOfLab, true);
		createPara(
				"QiYeXinXi.NotShowHaiXianGuoBang", DataType.BOOLEAN,
				QJCSManager.g_NotShowHaiXianGuoBang, lenOfLab, true);
		createPara(
				"QiYeXinXi.QiYongJiuXiFenTan", DataType.BOOLEAN,
				QJCSManager.g_QiYongJiuXiFenTan, lenOfLab, true);
		
		createPara(
				"QiYeXinXi.KuaiCanXianShiDaLei", DataType.BOOLEAN,
				QJCSManager.g_KuaiCanXianShiDaLei, lenOfLab, true);
		createPara(
				"QiYeXinXi.JiuLouXianShiXiaoLei", DataType.BOOLEAN,
				QJCSManager.g_JiuLouXianShiXiaoLei, lenOfLab, true);
		createPara(
				"QiYeXinXi.XianShiLiRunBu", DataType.BOOLEAN,
				QJCSManager.g_ShowLiRunBuMen, lenOfLab, true);
		ParaForInputBase pAutoKaiTai = createPara(
				"QiYeXinXi.wxdczdkt", DataType.BOOLEAN,
				QJCSManager.g_AutoKaiTaiInWireless, lenOfLab, true);
		ParaForInputBase pAutoJieZhang = createPara(
				"QiYeXinXi.wxdczdjz", DataType.BOOLEAN,
				QJCSManager.g_AutoJieZhangInWireless, lenOfLab, true);
		ParaForInputBase pQDTCDaDan = createPara(
				"QiYeXinXi.qdtcxydd", DataType.BOOLEAN,
				QJCSManager.g_QDTCYaoDaYing, lenOfLab, true);
		createPara(
				"QiYeXinXi.fkhbqt", DataType.BOOLEAN,
				QJCSManager.g_NotClearTblAuto, lenOfLab, true);
		createPara(
				"QiYeXinXi.qtxsftcs", DataType.BOOLEAN,
				QJCSManager.g_ShowFangTaiShu, lenOfLab, true);
		createPara(
				"QiYeXinXi.KuCunGuQing", DataType.BOOLEAN,
				QJCSManager.g_KuCunGuQing, lenOfLab, true);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));

		// The first line pairs the card number checkbox with its length field. The lines after it
		// hold two cells each.
		pb.add(pForceNum.getContentPanel());
		pb.add(pPaiHaoLen.getContentPanel());
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(pNeedNotCheckOutBeforePayTheBill.getContentPanel());
		pb.addLn(pNotAllowOrderWhenSaleOut.getContentPanel());
		pb.add(pBackToStanbayAfterSendMenu.getContentPanel());
		pb.addLn(pShowMoneyOfBillInTable.getContentPanel());
		pb.add(pAutoResetSaleOut.getContentPanel());
		pb.addLn(pAutoKaiTai.getContentPanel());
		pb.add(pAutoJieZhang.getContentPanel());
		pb.addLn(pQDTCDaDan.getContentPanel());
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.qtcs")));
		pb.doLayout(panel);
		return panel;
	}
	
	/**
	 * 营业参数设置
	 * 
	 * @return
	 */
	private JPanel createYYCSPanel()
	{
		// pYYRQ and pAutoClear are kept in fields because reflash adjusts them after loading: the
		// business date is enabled according to isShowRealBill(), and a missing clear time
		// defaults to 05:00.
		pYYRQ = createPara(
				"QiYeXinXi.yyrq", DataType.DATE,
				QJCSManager.g_DateOfBusiness, 150, true);
		pAutoClear = createPara(
				"QiYeXinXi.zdqjsj",
				DataType.TIME, QJCSManager.g_TimeOfClear, 150, true);
		// Its label key QiYeXinXi.xfsl makes createPara install a filter that allows only digits
		// and one point, for example 0.06 but not -1. The state tax row gets no filter.
		ParaForInputBase pTaxRate = createPara(
				"QiYeXinXi.xfsl", DataType.DOUBLE,
				QJCSManager.g_TaxRate, 150, true);
		ParaForInputBase pStateTaxRate = createPara(
				"QiYeXinXi.gsxfsl", DataType.DOUBLE, QJCSManager.g_Statetax, 150, true);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		
		// lb 是见缝插针的关键
		JLabel lb = new JLabel(" ");
		// A spacer 30 px wide and zero high, in its own panel, fills the cell after the two tax
		// rows.
		fixSize(lb, new Dimension(30,0));
		JPanel pl = new JPanel();
		PanelBuilder pbd = new PanelBuilder();
		pbd.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 0), 0, 0));
		pbd.add(lb);
		pbd.doLayout(pl);
		
		pb.add(pYYRQ.getContentPanel());
		pb.add(pAutoClear.getContentPanel());
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(pTaxRate.getContentPanel());
		pb.add(pStateTaxRate.getContentPanel());
		
		// 见缝插针
		pb.add(pl);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.yycs")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * The number field is enabled only while the checkbox is ticked. The 170 px label keeps the
	 * checkbox text clear of the field.
	 */
	private JPanel createZuiDiShiChangSettingPanel()
	{
		ParaForInputBase pZuiDiShiJian = createPara("", DataType.INT,
				QJCSManager.g_ZuiDiShiJian, 30, true);
		fixSize(pZuiDiShiJian.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pIsZuiDiShiChang = createPara(
				"QiYeXinXi.jsjjsz_IsZuiDi", DataType.BOOLEAN,
				QJCSManager.g_IsZuiDiShiChang, 170, true);
		combinParas(pIsZuiDiShiChang, pZuiDiShiJian);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pIsZuiDiShiChang.getContentPanel());
		pb.add(pZuiDiShiJian.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.jsjjsz_ZuiDiTips")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.zuiDiShiChangSetting")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Same layout as the minimum block, for g_IsZuiGaoShiChang and g_ZuiGaoShiJian.
	 */
	private JPanel createZuiGaoShiChangSettingPanel()
	{
		ParaForInputBase pZuiGaoShiJian = createPara("", DataType.INT,
				QJCSManager.g_ZuiGaoShiJian, 30, true);
		fixSize(pZuiGaoShiJian.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pIsZuiGaoShiChang = createPara(
				"QiYeXinXi.jsjjsz_IsZuiGao", DataType.BOOLEAN,
				QJCSManager.g_IsZuiGaoShiChang, 170, true);
		combinParas(pIsZuiGaoShiChang, pZuiGaoShiJian);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pIsZuiGaoShiChang.getContentPanel());
		pb.add(pZuiGaoShiJian.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.jsjjsz_ZuiGaoTips")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.zuiGaoShiChangSetting")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 余时部分计算方式
	 * 
	 * @return
	 */
	private JPanel createYuShiBuFenSettingPanel()
	{
		// The option panel is created first and held final, so the item listener below can enable
		// it and change its border.
		final JPanel pane = createOtherSettingPanel();
		
		// The shared action only marks the screen edited, and it runs on user clicks. The item
		// listener also runs when reflash calls setSelected.
		AbstractAction action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{	
				setStatusToEdit(true);
			}
		};
		
		ItemListener listen = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Every item event, whether a selection or a deselection, re-enables the option
				// panel and then disables it again unless mode 4 or 5 is selected. Modes 4 and 5
				// each title the panel with their own message, and the other modes grey the title.
				setContainerEnable(pane, true);
				if (rbtnAnYiXiaXuanXiang.isSelected())
				{
			         pane.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.ShiDuanYuShi")));
				}
				else if (rbtnAnYiXiaXuanXiangByZongShi.isSelected())
				{
			         pane.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.ZongShiYuShi")));
				}
				else
				{
					setContainerEnable(pane, false);
					TitledBorder border = BorderFactory.createTitledBorder(getMessage("QiYeXinXi.otherTips"));
					border.setTitleColor(Color.GRAY);
					pane.setBorder(border);					
				}
			}
			
			// Recurses into nested containers before setting each child, so fields inside the
			// option sub-panels follow too. The container passed in is not itself changed.
			public void setContainerEnable(Container container, boolean bool)
			{
			    for (Component c : container.getComponents())
			    {
			        if (c instanceof Container)
			        {
			            setContainerEnable((Container)c, bool);
			        }
			        c.setEnabled(bool);
			    }
			}
		};
		
		// Each radio gets the shared action first and its text second, since the nameless action
		// would otherwise clear the text.
		rbtnShiJiShiJian = new JRadioButton(action);
		rbtnShiJiShiJian.addItemListener(listen);
		rbtnShiJiShiJian.setText(getMessage("QiYeXinXi.asjjs"));
		rbtnJiZuoYiXiaoShi = new JRadioButton(action);
		rbtnJiZuoYiXiaoShi.addItemListener(listen);
		rbtnJiZuoYiXiaoShi.setText(getMessage("QiYeXinXi.jzyxs"));
		rbtnZengSongGeiKeRen = new JRadioButton(action);
		rbtnZengSongGeiKeRen.addItemListener(listen);
		rbtnZengSongGeiKeRen.setText(getMessage("QiYeXinXi.zsgkr"));
		rbtnAnYiXiaXuanXiang = new JRadioButton(action);
		rbtnAnYiXiaXuanXiang.addItemListener(listen);
		// Modes 4 and 5 share the ayxxx text and are told apart by the message in parentheses.
		String text = getMessage("QiYeXinXi.ayxxx");
		text = String.format("%s(%s)", text, getMessage("QiYeXinXi.ShiDuanYuShi"));
		rbtnAnYiXiaXuanXiang.setText(text);
		rbtnAnYiXiaXuanXiangByZongShi = new JRadioButton(action);
		rbtnAnYiXiaXuanXiangByZongShi.addItemListener(listen);
		text = getMessage("QiYeXinXi.ayxxx");
		text = String.format("%s(%s)", text, getMessage("QiYeXinXi.ZongShiYuShi"));
		rbtnAnYiXiaXuanXiangByZongShi.setText(text);
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbtnShiJiShiJian);
		btnGroup.add(rbtnJiZuoYiXiaoShi);
		btnGroup.add(rbtnZengSongGeiKeRen);
		btnGroup.add(rbtnAnYiXiaXuanXiang);
		btnGroup.add(rbtnAnYiXiaXuanXiangByZongShi);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(rbtnShiJiShiJian);
		pb.addLn(rbtnJiZuoYiXiaoShi);
		pb.addLn(rbtnZengSongGeiKeRen);
		pb.addLn(rbtnAnYiXiaXuanXiang);
		pb.addLn(rbtnAnYiXiaXuanXiangByZongShi);
		// The option panel sits under the five radios.
		pb.addLn(pane);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.ysbfjsfs")));
		pb.doLayout(panel);	
		return panel;
	}

	/**
	 * 余时按以下选项计算的设置
	 * 
	 * @return
	 */
	private JPanel createOtherSettingPanel()
	{
		// Three option lines separated by blank labels. The border set here is replaced by the
		// item listener once any radio changes.
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.addLn(new JLabel(" "));
		pb.addLn(createOtherXiaoYuSettingPanel());
		pb.addLn(new JLabel(" "));
		pb.addLn(createOtherJieYuSettingPanel());
		pb.addLn(new JLabel(" "));
		pb.addLn(createOtherDaYuSettingPanel());
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.otherTips")));
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createOtherXiaoYuSettingPanel()
	{
		// An integer field enabled by its checkbox through combinParas.
		ParaForInputBase pXiaoYu = createPara("", DataType.INT,
				QJCSManager.g_YuShiXiaoYuFenZhong, 30, true);
		fixSize(pXiaoYu.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pXiaoYuFlg = createPara("QiYeXinXi.xiaoyu",
				DataType.BOOLEAN, QJCSManager.g_YuShiXiaoYuFlg, 115, true);
		combinParas(pXiaoYuFlg, pXiaoYu);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pXiaoYuFlg.getContentPanel());
		pb.add(pXiaoYu.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.xiaoyuTips")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createOtherJieYuSettingPanel()
	{
		ParaForInputBase pJieYuMin = createPara("", DataType.INT,
				QJCSManager.g_YuShiJieYuMin, 30, true);
		fixSize(pJieYuMin.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pJieYuMax = createPara("", DataType.INT,
				QJCSManager.g_YuShiJieYuMax, 30, true);
		fixSize(pJieYuMax.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pJieYuFlg = createPara("QiYeXinXi.jieyuZuo",
				DataType.BOOLEAN, QJCSManager.g_YuShiJieYuFlg, 95, true);
		// combinParasTwo ties both bounds to the one checkbox, and reflash re-syncs them from the
		// three-element entry.
		combinParasTwo(pJieYuFlg, pJieYuMin, pJieYuMax);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pJieYuFlg.getContentPanel());
		pb.add(pJieYuMin.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.jieyuZhong")));
		pb.add(pJieYuMax.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.jieyuYou")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createOtherDaYuSettingPanel()
	{
		// Same pattern as the lower-bound line, for g_YushiDaYuFenZhong and g_YuShiDayuFlg.
		ParaForInputBase pDaYu = createPara("", DataType.INT,
				QJCSManager.g_YushiDaYuFenZhong, 30, true);
		fixSize(pDaYu.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pDaYuFlg = createPara("QiYeXinXi.dayu",
				DataType.BOOLEAN, QJCSManager.g_YuShiDayuFlg, 95, true);
		combinParas(pDaYuFlg, pDaYu);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pDaYuFlg.getContentPanel());
		pb.add(pDaYu.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.dayuTips")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 推迟计时开始时间设置
	 * 
	 * @return
	 */
	private JPanel createTuiChiJiShiBeginTimePanel()
	{
		// An integer field enabled by its checkbox. Both rows are database rows.
		ParaForInputBase pTuiChiShiJian = createPara("", DataType.INT,
				QJCSManager.g_TuiChiJiShiBeginTime, 30, true);
		fixSize(pTuiChiShiJian.getComponent(), new Dimension(
				30, ParaForInputBase.fixSizeForComponent.height));
		ParaForInputBase pIsTuiChiShiJian = createPara(
				"QiYeXinXi.IsTuiChiJiShiBeginTime", DataType.BOOLEAN,
				QJCSManager.g_IsTuiChiJiShiBeginTime, 125, true);
		combinParas(pIsTuiChiShiJian, pTuiChiShiJian);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pIsTuiChiShiJian.getContentPanel());
		pb.add(pTuiChiShiJian.getComponent());
		pb.add(new JLabel(getMessage("QiYeXinXi.TuiChiJiShiBeginTimeTips")));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.TuiChiJiShiBeginTimeSetting")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 开台自动上钟、结算自动落钟设置
	 * 
	 * @return
	 */
	private JPanel createZiDongShangLuoZhongPanel()
	{
		// Two independent checkboxes, both database rows.
		ParaForInputBase pZiDongShangZhong = createPara(
				"QiYeXinXi.KaiTaiZiDongShangZhong", DataType.BOOLEAN,
				QJCSManager.g_IsKaiTaiZiDongShangZhong, 125, true);
		ParaForInputBase pZiDongLuoZhong = createPara(
				"QiYeXinXi.JieSuanZiDongLuoZhong", DataType.BOOLEAN,
				QJCSManager.g_IsJieSuanZiDongLuoZhong, 125, true);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(pZiDongShangZhong.getContentPanel());
		pb.add(pZiDongLuoZhong.getContentPanel());
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.ZiDongShangLuoZhongSetting")));
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 自动折扣使用时间设置
	 * 
	 * @return
	 */
	private JPanel createZiDongZheKouPanel()
	{
		// These radios are not rows. reflash selects one of them from g_IsUseJieSuanShiJian, and
		// their actions mark the screen edited.
		rbtnKaiTaiSJ = new JRadioButton();
		rbtnKaiTaiSJ.setAction(new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setStatusToEdit(true);
			}

		});
		// The text is set after setAction for the same reason as for the carry radios.
		rbtnKaiTaiSJ.setText(getMessage("QiYeXinXi.zdzksysj_ktsj"));	
		rbtnJieSuanSJ = new JRadioButton();
		rbtnJieSuanSJ.setAction(new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				setStatusToEdit(true);
			}

		});
		rbtnJieSuanSJ.setText(getMessage("QiYeXinXi.zdzksysj_jssj"));	
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnKaiTaiSJ);
		bg.add(rbtnJieSuanSJ);	

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(rbtnKaiTaiSJ);
		pb.add(rbtnJieSuanSJ);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.zdzksysj")));
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel()
	{
		logger.trace("enter");
		// Save runs updateToDB, and Cancel reloads through reflash.
		btnCommit = new JButton(new SaveAction());
		btnCancel = new JButton(new CancleAction());
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		// Glue comes first so both buttons are pushed to the right edge.
		pb.addHorizontalGlue();
		pb.add(btnCommit);
		pb.add(btnCancel);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * Enables or disables Save and Cancel together: true after any edit, false after a clean load
	 * or a successful save.
	 */
	private void setStatusToEdit(Boolean editing)
	{
		btnCancel.setEnabled(editing);
		btnCommit.setEnabled(editing);
	}

	/**
	 * Ties p2's enabled state to p1's checkbox on user clicks and records the pair so reflash can
	 * re-sync it after loading. p1 must be a checkbox row, or the cast fails. The edit listener
	 * that createPara added stays in place, so a click both toggles p2 and marks the screen
	 * edited.
	 */
	private void combinParas(final ParaForInputBase p1, final ParaForInputBase p2)
	{

		final JCheckBox cbx1 = (JCheckBox) p1.getComponent();
		cbx1.setAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				p2.setEnabled(cbx1.isSelected());
			}
		});
		combinParas.add(new ParaForInputBase[]{ p1, p2 });
	}
	
	/**
	 * Three-row form of combinParas: one checkbox drives two fields.
	 */
	private void combinParasTwo(final ParaForInputBase p1, final ParaForInputBase p2, final ParaForInputBase p3)
	{
		final JCheckBox cbx1 = (JCheckBox) p1.getComponent();
		cbx1.setAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				p2.setEnabled(cbx1.isSelected());
				p3.setEnabled(cbx1.isSelected());
			}
		});
		combinParas.add(new ParaForInputBase[]{ p1, p2, p3 });
	}	

	/**
	 * 创建控件 并加入到集合
	 * 
	 * @param labelStr
	 *            需要国际化的key
	 * @param dt
	 *            数据类型
	 * @param nameInQuanJuCanShu
	 *            在全局参数表中的表项
	 * @param lenOfLabel
	 *            标签的长度
	 * @param inDb
	 *            是否保存在数据库中
	 * @return 返回一个控件
	 */
	private ParaForInputBase createPara(String labelStr, final DataType dt,
			String nameInQuanJuCanShu, int lenOfLabel, Boolean inDb)
	{
		// nameInQuanJuCanShu names the row, and that name is the key for both the database record
		// and the config file entry. An empty labelStr gives no display name, and such rows are
		// placed by their component alone.
		Attr attr = null;
		{
			attr = new Attr();
			if (!labelStr.equals(""))
			{
				attr.setDspName(getMessage(labelStr));
			}
			attr.setDataType(dt);
			attr.setName(nameInQuanJuCanShu);
		}

		ParaForInputBase para = createParaForInput(attr);
		Component c = para.getComponent();

		// Only the label width comes from lenOfLabel. Its height is the shared label height.
		fixSize(para.getLabel(), new Dimension(
				lenOfLabel, ParaForInputBase.fixSizeForLable.height));

		if (c instanceof JTextField)
		{
			final JTextField tf = (JTextField) c;
			// Only the row with label key QiYeXinXi.xfsl gets the numeric filter. The document is
			// replaced before the listener is added, so the listener stays attached.
			if ("QiYeXinXi.xfsl".equals(labelStr))
			{
				tf.setDocument(new PlainDocument() {  
				    @Override  
				    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {  
				        String str = this.getText(0, this.getLength());  
				        String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());  
				        // The whole proposed text must be digits with at most one point: 0.06 and
				        // .5 pass, while 1.2.3 and -1 are refused.
				        Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");  
				        Matcher m = pt.matcher(strNew);  
				        if (m.find()) {  
				            super.insertString(offset, s, a);  
				        }
				    }
				});
			}
			tf.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}

				@Override
				public void insertUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}

				@Override
				public void changedUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
		}
		else if (c instanceof JCheckBox)
		{
			final JCheckBox cbx = (JCheckBox) c;
			cbx.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
			fixSize(cbx, new Dimension(
					25, ParaForInputBase.fixSizeForComponent.height));

			para.getLabel().setHorizontalAlignment(JLabel.LEFT);

			// The content panel is rebuilt so that a 25 px checkbox sits to the left of a
			// left-aligned label.
			para.getContentPanel().removeAll();
			para.getContentPanel().add(c, BorderLayout.WEST);
			para.getContentPanel().add(para.getLabel(), BorderLayout.CENTER);
		}

		// inDb picks the storage: parasInDb rows are typed records, and parasInFile rows are
		// config file strings whose booleans are reloaded.
		if (inDb)
		{
			parasInDb.add(para);
		}
		else
		{
			parasInFile.add(para);
		}
		return para;
	}

	/**
	 * 创建控件 并加入到集合
	 * 
	 * @param attr
	 *            控件的属性
	 * @param nameInQuanJuCanShu
	 *            在全局参数表中的表项
	 * @param lenOfLabel
	 *            标签的长度
	 * @param inDb
	 *            是否保存在数据库中
	 * @return 返回一个控件
	 */
	private ParaForInputBase createPara(Attr attr, String nameInQuanJuCanShu,
			int lenOfLabel, Boolean inDb)
	{
		// Variant for a caller-built Attr, such as the card type enum. It adds a JComboBox branch,
		// and it applies the numeric filter by matching the Attr name to g_TaxRate rather than a
		// label key.
		ParaForInputBase para = createParaForInput(attr);
		Component c = para.getComponent();

		fixSize(para.getLabel(), new Dimension(
				lenOfLabel, ParaForInputBase.fixSizeForLable.height));

		if (c instanceof JTextField)
		{
			final JTextField tf = (JTextField) c;
			if (QJCSManager.g_TaxRate.equals(attr.getName()))
			{
				tf.setDocument(new PlainDocument() {  
				    @Override  
				    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {  
				        String str = this.getText(0, this.getLength());  
				        String strNew = str.substring(0, offset) + s + str.substring(offset, this.getLength());  
				        Pattern pt = Pattern.compile("^\\d*\\.?\\d*$");  
				        Matcher m = pt.matcher(strNew);  
				        if (m.find()) {  
				            super.insertString(offset, s, a);  
				        }
				    }
				});
			}
			tf.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}

				@Override
				public void insertUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}

				@Override
				public void changedUpdate(DocumentEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
		}
		else if (c instanceof JCheckBox)
		{
			final JCheckBox cbx = (JCheckBox) c;
			cbx.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
			fixSize(cbx, new Dimension(
					25, ParaForInputBase.fixSizeForComponent.height));

			para.getLabel().setHorizontalAlignment(JLabel.LEFT);

			para.getContentPanel().removeAll();
			para.getContentPanel().add(c, BorderLayout.WEST);
			para.getContentPanel().add(para.getLabel(), BorderLayout.CENTER);
		}
		else if(c instanceof JComboBox)
		{
			final JComboBox cbx = (JComboBox) c;
			// Combo selections mark the screen edited.
			cbx.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					setStatusToEdit(true);
				}
			});
		}

		if (inDb)
		{
			parasInDb.add(para);
		}
		else
		{
			parasInFile.add(para);
		}
		return para;
	}

	// #endregion 方法定义结束

	// #region 内部类
	private class TestAction extends AbstractAction
	{
		TestAction()
		{
			super(getMessage("QiYeXinXi.ceshi"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// The check and its message run on the event thread. The user sees either the success
			// message or the connection failure message.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{		
					if(fenDianDianHao_CX())
					{ 
						String resultTips = getMessage("QiYeXinXi.WebTestSuccessTips");
						JOptionPane.showMessageDialog(owner, resultTips);
						
					}
					else
					{
						String resultTips = getMessage("QiYeXinXi.WebConnFailTips");		
						JOptionPane.showMessageDialog(owner, resultTips);
					}
				}
			});
		}
	}
	
	private class UpdShopIdAction extends AbstractAction
	{
		UpdShopIdAction()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					
					// The dialog opens only after the server check returns true, and a code 1
					// reply fills shopArr first. The dialog is given shopArr, both shop rows and
					// btnCommit. A false result shows the connection failure message instead.
					if(fenDianDianHao_CX())
					{
						ModFenDianShopIdDlg dlg = null;
						dlg = new ModFenDianShopIdDlg(owner);

						dlg.setiDCardManager(getIDCardManager());
						dlg.setMessageSource(getMessageSource());
						dlg.setSessionFactory(getSessionFactory());
						dlg.setShopID(shopID);
						dlg.setShopName(shopName);
						dlg.setShopArr(shopArr);
						dlg.setBtnPreCommit(btnCommit);
						dlg .init();
						dlg.requestFocus();
						dlg.setVisible(true);
					}
					else
					{
						String resultTips = getMessage("QiYeXinXi.WebConnFailTips");
						JOptionPane.showMessageDialog(owner, resultTips);
					}
					
				}
			});
		}
	}
	
	private class UpdShopNameAction extends AbstractAction
	{
		UpdShopNameAction()
		{
			super(getMessage("MOD"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// Unlike the shop number action, this one opens its dialog without checking
					// the server. It passes the current shop number and the name row.
					ModFenDianShopNameDlg dlg = null;
					dlg = new ModFenDianShopNameDlg(owner);

					dlg.setiDCardManager(getIDCardManager());
					dlg.setMessageSource(getMessageSource());
					dlg.setSessionFactory(getSessionFactory());
					dlg.setShopId((String) shopID.getValue());
					dlg.setShopNameInput(shopName);
					dlg.setBtnCommit(btnCommit);
					dlg .init();
					dlg.requestFocus();
					dlg.setVisible(true);
				}
			});		
		}
	}

	private class SaveAction extends AbstractAction
	{
		SaveAction()
		{
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// The buttons change state only later, in updateToDB's done().
			updateToDB();
		}

	}

	private class CancleAction extends AbstractAction
	{

		CancleAction()
		{
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Cancel reloads everything from storage, discarding edits.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					reflash();
				}
			});
		}
	}

	/**
	 * Checks the chain server using the IP and port as typed. A non-200 status gives false. A 200
	 * with no body gives true. Code 1 stores Bills.Shops in shopArr and gives true, and code 0
	 * gives false. Any other code falls through to the final true. Any exception, such as a
	 * network error, a non-JSON body or a missing Code key, is logged and gives false.
	 */
	private Boolean fenDianDianHao_CX()
	{
		try
		{
			String sevIp = (String)fwqip.getValue();
			String sevPort =(String) fwqdk.getValue();
			// The URL is built from the typed host and port plus a fixed server path.
			String strUrl = String.format(
					"http://%s:%s/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor", sevIp, sevPort);
			JSONObject json = new JSONObject();
			// The request body is a one-key JSON object carrying the fixed Cmd value.
			json.put("Cmd", "FDDHCX");
			String entityBody = json.toString();
			String rpCode = "";
			JSONObject resposeJson = null;
			HttpResponse response = HttpConnectionManager.makeRequest(
					entityBody, strUrl);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity responseEntity = response.getEntity();
				if(responseEntity == null)
				{
					return true;
				}
				else
				{
					// Buffering lets EntityUtils read the whole body into one string.
					BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
					String responseBody = EntityUtils.toString(entity);
					resposeJson = new JSONObject(responseBody);
					rpCode = resposeJson.getString("Code");
					if (resposeJson != null)
					{
						if ("1".equals(rpCode))
						{
							JSONObject bills = resposeJson.getJSONObject("Bills");
							shopArr = bills.getJSONArray("Shops");
							return true;
						}
						else if ("0".equals(rpCode))
						{
							return false;
						}
					}
				}
			}
			else
			{
				return false;
			}

		}
		catch (Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
		return true;
	}

	// #endregion 内部类

	// #region 变量定义

	private List<ParaForInputBase> paraDianCaiSettings = new Vector<ParaForInputBase>();
	/**
	 * HTML wrapper that centres each tab title in a 100-wide paragraph.
	 */
	private String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";
	/**
	 * Rows saved to the config file. reflash restores only their boolean values.
	 */
	private List<ParaForInputBase> parasInFile = new Vector<ParaForInputBase>();
	/**
	 * Rows saved as global parameter records, looked up by Attr name.
	 */
	private List<ParaForInputBase> parasInDb = new Vector<ParaForInputBase>();
	/**
	 * Checkbox-led groups of two or three rows. Element 0 is the checkbox, and the rest are
	 * enabled from its value.
	 */
	private List<ParaForInputBase[]> combinParas = new Vector<ParaForInputBase[]>();
	
	/**
	 * Business date row, enabled after loading according to isShowRealBill().
	 */
	private ParaForInputBase pYYRQ;
	/**
	 * Clear time row. It defaults to 05:00 today when nothing is stored.
	 */
	private ParaForInputBase pAutoClear;
	private ParaForInputBase fwqip;
	private JTextField ipTf;
	/**
	 * Port row. Its field accepts digits only and is set to 8888 when loaded empty.
	 */
	private ParaForInputBase fwqdk;
	private ParaForInputBase shopID;
	private ParaForInputBase shopName;
	/**
	 * Card type row, saved through String.valueOf in updateToDB.
	 */
	ParaForInputBase pMemberCardType;  //启用会员卡类型
	/**
	 * Shop list from the last code 1 reply. It is null until then and is not cleared by later
	 * failures.
	 */
	private JSONArray shopArr = null;
	// #endregion 变量定义结束
}
