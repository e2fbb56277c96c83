/*
 * Provides the add dialog for dish records (CaiPingExt). It rebuilds the inherited attribute panel
 * into a custom layout with an image picker, and it auto-fills the pinyin-initials and stroke
 * fields from the name. init finds inputs by attribute name and wires the name field. saveBean
 * lets the base class save first, then stores the old price and any picked picture. When the dish
 * is marked auto-sale, saveBean links it to a goods row of the same name, creating goods, goods
 * type and super type rows as needed. A branch shop first asks head office over HTTP when the
 * table takes part in sync, while head office queues new rows through insForUpg.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPingExt;
import com.bralarel.framework.beans.CaiPingXiaoLeiExt;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.beans.GoodsSuperType;
import com.bralarel.framework.beans.GoodsType;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.Hibernate;
import org.json.JSONObject;

public class AddCaiPingExtDlg extends AddBeanBaseDlg
{
	public AddCaiPingExtDlg() {super();}
	public AddCaiPingExtDlg(Window owner) {super(owner);}

	@Override
	protected Object saveBean()
	{
		// A null result from the base class skips every extra step below, including the table
		// refresh.
		CaiPingExt curSaveCaiPing = (CaiPingExt)super.saveBean();
		if (null != curSaveCaiPing)
		{
			// Copies the entered price into the old price, then saves again so that change is
			// persisted too.
			curSaveCaiPing.setOldJiaGe(curSaveCaiPing.getJiaGe());

			SpringContextAdapter.getInstance().saveOrUpdate(curSaveCaiPing);
			// Writes the picked image under the dish ID and clears the picker state, so a later
			// save in the same dialog does not write it again.
			addFoodImg(curSaveCaiPing.getCaiPingID());

			if (curSaveCaiPing.getAutoSale())
			{
				// An empty or missing shop ID is handled like head office: the link is made
				// locally with no remote check.
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if (shopID == null || "".equals(shopID))
				{
					addCaiRefGood(curSaveCaiPing);
				}
				else
				{
					if (GlobalFunctions.isZongBu(shopID))
					{
						addCaiRefGood(curSaveCaiPing);
					}
					else
					{
						String className = curSaveCaiPing.getClass().getSimpleName();
						// For a branch shop the remote check applies only when isNeedToUpg reports
						// this class as synced; otherwise the link is created at once.
						if (GlobalFunctions.isNeedToUpg(className))
						{
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try
							{
								JSONObject jsonTb = new JSONObject();
								jsonTb = GlobalFunctions.getJsonByBean(curSaveCaiPing);
								// The request carries a command code, the shop ID, the dish as
								// JSON under Zlxgs and its class name as the table name.
								json.put("Cmd", "FDQQXGCPZDXSCK");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);
								json.put("TblName", className);

								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;

								HttpResponse response = client.makeRequest(entityBody);
								StatusLine status = response.getStatusLine();

								// Any status other than 200 leaves saveBean here, so neither the
								// goods link nor the table refresh happens.
								if (status.getStatusCode() != HttpStatus.SC_OK)
								{
									//连接总部失败,终止写入
									return false;
								}

								HttpEntity responseEntity = response.getEntity();
								if (responseEntity != null)
								{
									// Buffers the entity so the whole body can be read into one
									// string and parsed as JSON.
									BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);

									String responseBody = EntityUtils.toString(entity);
									resposeJson  = new JSONObject(responseBody);

									//取得返回值编码
									rpCode = resposeJson.getString("Code");

									if (resposeJson != null)
									{
										// Code "1" allows the link and code "0" shows the server's
										// Detail text to the user; any other code does nothing.
										if ("1".equals(rpCode))
										{
											addCaiRefGood(curSaveCaiPing);
										}
										else if ("0".equals(rpCode))
										{
											JOptionPane.showMessageDialog(this.getOwner(), resposeJson.getString("Detail"));
										}
									}
								}
							}
							catch (Exception e)
							{
								// Network or JSON errors are logged and reported with a generic
								// message; the dish stays saved without a link, and the refresh
								// below still runs.
								logger.error(StackTraceToString.getExceptionTrace(e));
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(this.getOwner(), strMsg);
							}
						}
						else//未提示加入默认成功
						{
							addCaiRefGood(curSaveCaiPing);
						}
					}
				}
			}

			// Asks dspDlg to refresh its table after the save.
			dspDlg.reflashTablePanel();
		}

		return curSaveCaiPing;
	}

	@Override
	public void init()
	{
		super.init();

		setPreferredSize(new Dimension(700, 615));
		pack();
		setLocationRelativeTo(null);

		// attrMap indexes every input by attribute name; the pane builders below look up fixed
		// names, so each of those names must be present among the attributes.
		attrMap = new HashMap<String, ParaForInputBase>();

		// selfAttrs and parasForInput are read as parallel lists: the i-th attribute pairs with
		// the i-th input, so both must share order and length.
		for(int i = 0; i < getAttrPanel().selfAttrs.size(); i++)
		{
			Attr attr = getAttrPanel().selfAttrs.get(i);
			ParaForInputBase para = getAttrPanel().parasForInput.get(i);
			// Keeps the inputs that need extra wiring: name, pinyin, auxiliary code and stroke.
			if (attr.getName().equals("CaiPingName"))
			{
				NamePara = para;
			}
			else if(attr.getName().equals("PingYing"))
			{
				PinYingPara = para;
			}
			else if (attr.getName().equals("FuZhuID"))
			{
				FuZhuIDPara = para;
			}
			else if (attr.getName().equals("BiHua"))
			{
				biHuaPara = para;
			}

			attrMap.put(attr.getName(), para);
		}

		panelForFoodImg = new JImagePane();
		panelForFoodImg.setImageDisplayMode("Centre");

		JPanel imgWrapPane = new JPanel(new BorderLayout());
		fixSize(imgWrapPane, new Dimension(250, 180));
		imgWrapPane.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.caipintupian")));
		imgWrapPane.add(panelForFoodImg, BorderLayout.CENTER);
		// Pressing the mouse on the image pane opens the file chooser held in mousAdap.
		panelForFoodImg.addMouseListener(mousAdap);

		JPanel checkAndImgPane = new JPanel(new GridLayout(1, 2));
		checkAndImgPane.add(crtAttrCheckPane());
		checkAndImgPane.add(imgWrapPane);

		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.add(crtAttrInputPane(), BorderLayout.CENTER);
		centerPane.add(checkAndImgPane, BorderLayout.SOUTH);

		// The inherited attribute panel is emptied and refilled: inputs above, option inputs
		// beside the image, description boxes at the bottom.
		JPanel changGuiPanel = getAttrPanel();
		changGuiPanel.removeAll();
		changGuiPanel.setLayout(new BorderLayout());
		changGuiPanel.add(centerPane, BorderLayout.CENTER);
		changGuiPanel.add(crtJianJiePane(), BorderLayout.SOUTH);

		// Without the name, pinyin or auxiliary code inputs the auto-fill wiring is skipped; the
		// layout built above stays in place.
		if (null == NamePara || null == PinYingPara|| null == FuZhuIDPara)
		{
			logger.error("Can not find attr that named CaiPingName,FuZhuID or PingYing");
			return;
		}
		tfInPinYing = (JTextField)PinYingPara.getComponent();
		tfInName = (JTextField)NamePara.getComponent();
		Document dt = tfInName.getDocument();
		// Every edit to the name, insert or remove, recomputes the pinyin initials and the stroke
		// text.
		dt.addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				upgSpell();
			}
			public void insertUpdate(DocumentEvent e)
			{
				upgSpell();
			}
			public void changedUpdate(DocumentEvent e)
			{
				upgSpell();
			}
			private void upgSpell()
			{
				try
				{
					String str = PopDlgBase.converterToFirstSpell(tfInName.getText());
					tfInPinYing.setText(str);
					tfBiHua.setText(getFirstStroke(tfInName.getText()));
				}
				catch(Exception e)
				{
					// A failure in either step, such as the stroke query, clears only the stroke
					// field.
					tfBiHua.setText("");
				}
			}
		});

		//设置辅助码输入格式;
		tfFuZhuID = (JTextField)FuZhuIDPara.getComponent();
		// Replacing the document installs FuZhuIDFormater, which accepts at most five word
		// characters.
		tfFuZhuID.setDocument(new FuZhuIDFormater());

		//设置笔画
		tfBiHua = (JTextField)biHuaPara.getComponent();
	}

	private JPanel crtAttrInputPane()
	{
		// Calls come in groups of add, add, addLn; YuJingShuLiang is added on its own after the
		// last group.
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(2, 0, 2, 0));
		pb.add(attrMap.get("CaiPingID").getContentPanel());
		pb.add(attrMap.get("CaiPingName").getContentPanel());
		pb.addLn(attrMap.get("MoRenDanWei").getContentPanel());

		pb.add(attrMap.get("JiaGe").getContentPanel());
		pb.add(attrMap.get("CaiPingName2").getContentPanel());
		pb.addLn(attrMap.get("KGBiLv").getContentPanel());

		pb.add(attrMap.get("XiaoLei").getContentPanel());
		pb.add(attrMap.get("CaiPingName3").getContentPanel());
		pb.addLn(attrMap.get("MoRenDanWei2").getContentPanel());

		pb.add(attrMap.get("ChengBengJia").getContentPanel());
		pb.add(attrMap.get("BiHua").getContentPanel());
		pb.addLn(attrMap.get("MoRenDanWei3").getContentPanel());

		pb.add(attrMap.get("XiaoShouTiCheng").getContentPanel());
		pb.add(attrMap.get("PingYing").getContentPanel());
		pb.addLn(attrMap.get("FuZhuID").getContentPanel());

		pb.add(attrMap.get("BuMenTiCheng").getContentPanel());
		pb.add(attrMap.get("BieMing").getContentPanel());
		pb.addLn(attrMap.get("BaoZhiQi").getContentPanel());

		pb.add(attrMap.get("TiChengPercent").getContentPanel());
		pb.add(attrMap.get("BiXuanZuoFaGeShu").getContentPanel());
		pb.addLn(attrMap.get("XianDianShuLiang").getContentPanel());
		pb.add(attrMap.get("YuJingShuLiang").getContentPanel());

		JPanel paneFoodAttrInput = new JPanel();
		pb.doLayout(paneFoodAttrInput);
		return paneFoodAttrInput;
	}

	private JPanel crtAttrCheckPane()
	{
		// An 8 by 2 grid holds the 15 inputs below, so one cell stays empty.
		JPanel paneFoodAttrCheck = new JPanel(new GridLayout(8, 2, 2, 2));
		paneFoodAttrCheck.setBorder(BorderFactory.createTitledBorder(getMessage("ModCaiPingDlg.kepeizhixiang")));

		paneFoodAttrCheck.add(attrMap.get("ShiJia").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YaoFenDan").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("ShuFuWuFei").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("RenDian").getContentPanel());

		paneFoodAttrCheck.add(attrMap.get("XueYaoQueRenShuLiang").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YinCan").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("PeiCai").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("CanYiZuiDiXiaoFei").getContentPanel());

		paneFoodAttrCheck.add(attrMap.get("CanModName").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("CangYuJiFeng").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YinCanInPad").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("InManyPadPage").getContentPanel());

		paneFoodAttrCheck.add(attrMap.get("AutoSale").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("AutoSaleByOther").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("IsTiChengPer").getContentPanel());

		return paneFoodAttrCheck;
	}


	private JPanel crtJianJiePane()
	{
		// Each description input gets a titled border with its own label text, since the label
		// itself is not placed in this pane.
		JComponent jianJie = attrMap.get("JianJie").getComponent();
		jianJie.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie").getLabel().getText()));

		JComponent jianJie2 = attrMap.get("JianJie2").getComponent();
		jianJie2.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie2").getLabel().getText()));

		JComponent jianJie3 = attrMap.get("JianJie3").getComponent();
		jianJie3.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie3").getLabel().getText()));

		JPanel paneJianJie = new JPanel(new GridLayout(1, 3));
		// fixSize is given a height of 140; GridLayout splits the width equally among the three
		// boxes.
		fixSize(paneJianJie, new Dimension(0, 140));
		paneJianJie.add(jianJie);
		paneJianJie.add(jianJie2);
		paneJianJie.add(jianJie3);
		return paneJianJie;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value)
	{
		// Doubling quotes keeps a value inside one SQL literal: it's becomes it''s. Null is passed
		// through, and String.format then writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Links a dish to a goods row in CaiPYiWuP with quantity 1 and the dish's default unit, unless
	 * isHaveCai finds an existing link. The goods row is found by name or created. At head office,
	 * when the table is synced, the new link's PID is passed to insForUpg with the table name and
	 * its Upg name.
	 */
	public static void addCaiRefGood(CaiPingExt curSaveCaiPing)
	{
		if (isHaveCai(curSaveCaiPing))
		{
			return;
		}
		Integer goodPID = getGoodPID(curSaveCaiPing);
		String sql = String.format("INSERT INTO CaiPYiWuP(DanWei, ShuLiang, CaiP, WuP) VALUES ('%s', %d, %d, %d)",
				escapeSql(curSaveCaiPing.getMoRenDanWei()), 1, curSaveCaiPing.getPID(), goodPID);
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		sql = String.format("SELECT PID FROM CaiPYiWuP WHERE CaiP=%d AND WuP=%d", curSaveCaiPing.getPID(), goodPID);
		// The insert returns no key, so the PID is read back by the dish and goods pair; null ends
		// the method before queueing.
		Integer pid = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if (pid == null)
		{
			return;
		}

		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID))
		{
			String className = "CaiPYiWuP";
			if (GlobalFunctions.isNeedToUpg(className))
			{
				String classNameUpg = String.format("%sUpg", className);
				//插入待上传数据表
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
	}

	/**
	 * Counts links from this dish to goods whose name equals the dish name; any count above zero
	 * means a link exists. Links to goods with another name are not counted.
	 */
	public static boolean isHaveCai(CaiPingExt curSaveCaiPing)
	{
		String sql = "SELECT COUNT(*)\n";
		sql += "FROM CaiPYiWuP CPWP\n";
		sql += "INNER JOIN  Goods WP ON WP.PID = CPWP.WuP\n";
		sql += String.format("WHERE CPWP.CaiP = %d \n", curSaveCaiPing.getPID());
		sql += String.format("AND WP.GoodsName = '%s'\n", escapeSql(curSaveCaiPing.getCaiPingName()));

		Integer count = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if (count == 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Reuses the goods row whose name exactly equals the dish name, otherwise creates one.
	 */
	private static Integer getGoodPID(CaiPingExt curSaveCaiPing)
	{
		Integer goodPID = findGood(curSaveCaiPing.getCaiPingName());
		if (goodPID != null)
		{
			return goodPID;
		}
		return addGood(curSaveCaiPing);
	}

	private static Integer addGood(CaiPingExt curSaveCaiPing)
	{
		//取得物品类型
		GoodsType goodsType = getGoodsType(curSaveCaiPing);

		String parentID = goodsType.getGoodsTypeID();
		// The new goods ID is generated with the goods type's ID as parent.
		String id = PanelForAttr.nextIdGen("Goods", parentID);
		Goods good = new Goods();

		good.setGoodsID(id);
		good.setGoodsName(curSaveCaiPing.getCaiPingName());
		// The new item is in the cost group, its base and stock prices both start at the dish
		// price, and its phonetic code is the name's pinyin initials.
		good.setGrp(GoodsGroup.Cost_);
		good.setJiBenDanWei(curSaveCaiPing.getMoRenDanWei());
		good.setJiBenJiaGe(curSaveCaiPing.getJiaGe());
		good.setKuCunJiaGe(curSaveCaiPing.getJiaGe());
		good.setWuPingLeiXing(goodsType);
		good.setHphoneticCode(PopDlgBase.converterToFirstSpell(curSaveCaiPing.getCaiPingName()));

		Integer pid = SpringContextAdapter.getInstance().saveOrUpdate(good);

		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// Head office queues each new goods row for upload with no isNeedToUpg check, unlike the
		// other tables here.
		if (GlobalFunctions.isZongBu(shopID))
		{
			String className = "Goods";
			String classNameUpg = String.format("%sUpg", className);
			//插入待上传数据表
			GlobalFunctions.insForUpg(className, classNameUpg, pid);
		}

		return pid;
	}

	public String getFirstStroke(String text)
	{
		// Runs the database function GetFirstStroke on the current name field text and removes
		// every '0' from the result; for example "102" becomes "12".
		String sql = String.format("SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')", escapeSql(this.tfInName.getText()));
		return (String)this.dspDlg.executeSqlRetObj(sql);
	}

	/**
	 * Maps the dish's small category to a goods type of the same name, creating it when absent. A
	 * new type goes under a goods super type named after the large category, which is also created
	 * if needed; new rows are queued for upload at head office when their table is synced.
	 */
	private static GoodsType getGoodsType(CaiPingExt curSaveCaiPing)
	{
		CaiPingXiaoLeiExt xl = curSaveCaiPing.getXiaoLei();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String whereSql = String.format("WHERE [GoodsTypeName] = '%s'\n", escapeSql(curSaveCaiPing.getXiaoLei().getCaiPingXiaoLeiName()));

		GoodsType goodsType = (GoodsType)spring.loadBean("GoodsType", whereSql);
		if (goodsType != null)
		{
			return goodsType;
		}

		String sql  = "";
		sql += "select dl.CaiPingDaiLeiName\n";
		sql += "from CaiPingXiaoLei xl\n";
		sql += "inner join CaiPingDaiLei dl \n";
		sql += "on xl.DaiLei=dl.Pid \n";
		sql += String.format("where xl.CaiPingXiaoLeiName='%s'\n", escapeSql(xl.getCaiPingXiaoLeiName()));
		// Finds the large-category name through the small category; trim drops padding before
		// matching GoodsSuperType.Name.
		Object daLeiName = spring.executeSqlRetObj(sql);

		whereSql = String.format("WHERE [Name] = '%s'\n", escapeSql(daLeiName.toString().trim()));

		GoodsSuperType goodsSuperType = (GoodsSuperType)spring.loadBean("GoodsSuperType", whereSql);

		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				
		if (goodsSuperType == null)
		{
			String id = PanelForAttr.nextIdGen("GoodsSuperType", null);
			goodsSuperType = new GoodsSuperType();

			goodsSuperType.setID(id);
			goodsSuperType.setName(xl.getDaiLei().getCaiPingDaiLeiName());

			Object  oid = spring.saveOrUpdate(goodsSuperType);
			
			if (GlobalFunctions.isZongBu(shopID))
			{
				String className = "GoodsSuperType";
				if (GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg = String.format("%sUpg", className);
					//插入待上传数据表
					GlobalFunctions.insForUpg(className, classNameUpg, (Integer)oid);
				}
			}
		}

		String parentID = goodsSuperType.getID();
		// The new type's ID is generated with the super type's ID as parent.
		String id = PanelForAttr.nextIdGen("GoodsType", parentID);

		goodsType = new GoodsType();

		goodsType.setGoodsTypeID(id);
		goodsType.setGoodsTypeName(xl.getCaiPingXiaoLeiName());
		goodsType.setDaLei(goodsSuperType);

		Object  oid = spring.saveOrUpdate(goodsType);
		
		if (GlobalFunctions.isZongBu(shopID))
		{
			String className = "GoodsType";
			if (GlobalFunctions.isNeedToUpg(className))
			{
				String classNameUpg = String.format("%sUpg", className);
				//插入待上传数据表
				GlobalFunctions.insForUpg(className, classNameUpg, (Integer)oid);
			}
		}

		return goodsType;
	}

	private static Integer findGood(String caiPingName)
	{
		String sql = String.format("SELECT PID FROM Goods WHERE GoodsName = '%s'", escapeSql(caiPingName));
		return (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	//菜品图片上传
	private void addFoodImg(String foodID)
	{
		// updataFoodImg does nothing when no image was picked, so saving without a picture leaves
		// any stored photo as it was.
		updataFoodImg(foodID, fileName, imgFileContent);
		fileName = null;
		imgFileContent = null;
		panelForFoodImg.setBackgroundImage(null);
	}

	/**
	 * Lets the user pick an image, remembering the last folder in user preferences under this
	 * class name even when the dialog is cancelled. The bytes go to imgFileContent and the name to
	 * fileName for saveBean to write; a read error keeps the earlier choice.
	 */
	private MouseAdapter mousAdap = new MouseAdapter()
	{
		public void mousePressed( MouseEvent event )
		{
			Preferences preferences = Preferences.userRoot().node(AddCaiPingExtDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
	        final JFileChooser fc = new JFileChooser();
	        if (!lastPath.equals(""))
	        {
	        	fc.setCurrentDirectory(new File (lastPath));
	        }

	        FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
	        fc.addChoosableFileFilter(filter);
	        fc.setFileFilter(filter);
	        if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(AddCaiPingExtDlg.this))
	        {
	        	preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	            return;
	        }

	        preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	        File file = fc.getSelectedFile();

			try (FileInputStream fileIn = new FileInputStream(file))
			{
				// available() is taken as the file size so the whole file is read in one call.
				byte[] content = new byte[fileIn.available()];
				fileIn.read(content);
				imgFileContent = content;
			}
			catch (IOException ex)
			{
				logger.error(StackTraceToString.getExceptionTrace(ex));
				return;
			}
			fileName = file.getName();
			// The preview is scaled to the pane and loaded from the file path, not from the bytes
			// read above.
			panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage()));
		}
	};
	/**
	 * Pending picture picked in the dialog; addFoodImg resets both after each save.
	 */
	String fileName = null;
	byte[] imgFileContent = null;

	@SuppressWarnings("unused")
	private class SelecteFoodImg extends AbstractAction
	{
		public SelecteFoodImg()
		{
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}
		public void actionPerformed(ActionEvent event)
		{
			Preferences preferences = Preferences.userRoot().node(AddCaiPingExtDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
	        final JFileChooser fc = new JFileChooser();
	        if (!lastPath.equals(""))
	        {
	        	fc.setCurrentDirectory(new File (lastPath));
	        }

	        FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
	        fc.addChoosableFileFilter(filter);
	        fc.setFileFilter(filter);
	        if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(AddCaiPingExtDlg.this))
	        {
	        	preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	            return;
	        }

	        preferences.put("lastPath", fc.getCurrentDirectory().getPath());
	        File file = fc.getSelectedFile();
	        fileName = file.getName();

			try
			{
				FileInputStream fileIn = new FileInputStream(file);

				imgFileContent = new byte[fileIn.available()];
				fileIn.read(imgFileContent);
			}
			catch (IOException ex)
			{
				logger.error(StackTraceToString.getExceptionTrace(ex));
			}
			panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage()));
		}
		byte[] imgFileContent = null;
	}

	// 将图片保存至数据库
	private void updataFoodImg(String caiID, String fileName, byte[] imgFileContent)
	{
		if (null == imgFileContent)
		{
			return;
		}
		// 如果已经存在就重新设置内容
		String whereSql = String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, escapeSql(caiID));
		MN_Photo photo = (MN_Photo)spring.loadBean("MN_Photo", whereSql);
		if (null == photo)
		{
			photo = new MN_Photo();
		}
		photo.setType(PhotoType.CP);
		photo.setID(caiID);
		photo.setName(fileName);
		photo.setPicture(Hibernate.createBlob(imgFileContent));
		// Sets both Upged flags to false so the new picture counts as not yet uploaded.
		photo.setUpged(false);
		photo.setUpgedWX(false);

		spring.saveOrUpdate(photo);
	}

	private JImagePane panelForFoodImg;

	/**
	 * Clears only the preview; fileName and imgFileContent keep the earlier choice.
	 */
	private class ReloadFoodImg extends AbstractAction
	{
		public ReloadFoodImg()
		{
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent event)
		{
			panelForFoodImg.setBackgroundImage(null);
		}
	}

	@SuppressWarnings("serial")
	private class FuZhuIDFormater extends PlainDocument
	{
		@Override
        public void insertString( int offset, String  text, AttributeSet  attributes) throws BadLocationException
		{
			// Builds the text as it would be after the insert and drops the whole insert if it
			// breaks a rule; for example, with "ab12" present, inserting "cd" gives six
			// characters, so nothing is added.
			String str = getText(0, getLength());
			String strNew = str.substring(0, offset) + text + str.substring(offset, getLength());

			if (strNew.length() > 5)
			{
				return;
			}

			// \w matches letters, digits and underscore only, so pasting "a-1" is refused as a
			// whole.
			Pattern pt = Pattern.compile("^\\w*$");
			Matcher m = pt.matcher(strNew);
			if (!m.find())
			{
				return;
			}
		    super.insertString(offset, text, attributes);
		}
	}

	/**
	 * Inputs found by attribute name in init; the text fields are set there and stay null until
	 * then.
	 */
	private HashMap<String, ParaForInputBase> attrMap;
	private ParaForInputBase NamePara = null;
	private ParaForInputBase PinYingPara = null;
	private ParaForInputBase FuZhuIDPara = null;
	private ParaForInputBase biHuaPara = null;
	private JTextField tfInPinYing;
	private JTextField tfInName;
	private JTextField tfFuZhuID;
	private JTextField tfBiHua;
}
