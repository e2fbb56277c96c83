/*
 * A dialog that adds a CaiPing record. It rearranges the attribute inputs from its base dialog
 * into a custom layout and fills the PingYing and BiHua fields from the name as it is typed. It
 * also lets the user attach an image. On save, the base class stores the bean first. Then any
 * pending image is written to MN_Photo. If AutoSale is set, the CaiPing is linked to a Goods row
 * in CaiPYiWuP, creating the Goods, GoodsType and GoodsSuperType rows it needs. A non-empty shop
 * ID that is not head office routes the link through an HTTP request when isNeedToUpg says so.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingXiaoLei;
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

public class AddCaiPingDlg extends AddBeanBaseDlg {
	public AddCaiPingDlg() {
		super();
	}

	public AddCaiPingDlg(Window owner) {
		super(owner);
	}
	@Override
	protected Object saveBean() {
		CaiPing curSaveCaiPing = (CaiPing) super.saveBean();
		if (curSaveCaiPing == null) {
			return null;
		}
		addFoodImg(curSaveCaiPing.getCaiPingID());
		if (!curSaveCaiPing.getAutoSale()) {
			dspDlg.reflashTablePanel();
			return curSaveCaiPing;
		}
		try {
			addCaiRefGoodsWhenGoodsNull(curSaveCaiPing);
		} catch (RuntimeException e) {
			String strMsg = getMessageSource().getMessage(
					"AddCaiPingDlg.AutoSaveFoodGoods",
					new String[] { e.getMessage() });
			JOptionPane.showMessageDialog(getOwner(), strMsg);
		}
		dspDlg.reflashTablePanel();
		return curSaveCaiPing;
	}

	/**
	 * Decides where the Goods link is created. An empty shop ID or a head-office shop inserts
	 * locally. For other shops, isNeedToUpg on the simple class name "CaiPing" decides between a
	 * local insert and a server request.
	 */
	private void addCaiRefGoodsWhenGoodsNull(CaiPing curSaveCaiPing) {
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (shopID == null || "".equals(shopID)) {
			addCaiRefGood(curSaveCaiPing);
		} else {
			if (GlobalFunctions.isZongBu(shopID)) {
				addCaiRefGood(curSaveCaiPing);
			} else {
				String className = curSaveCaiPing.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();
					try {
						JSONObject jsonTb = new JSONObject();
						jsonTb = GlobalFunctions.getJsonByBean(curSaveCaiPing);
						// The request carries the command string, the shop ID, the bean as JSON
						// under Zlxgs, and the table name.
						json.put("Cmd", "FDQQXGCPZDXSCK");
						json.put("ShopID", shopID);
						json.put("Zlxgs", jsonTb);
						json.put("TblName", className);
						String entityBody = json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						// Only an HTTP 200 with a body is parsed. A Code of "1" makes the insert
						// local, and a Code of "0" shows the server's Detail text. Any other code
						// does nothing.
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								BufferedHttpEntity entity = new BufferedHttpEntity(
										responseEntity);
								String responseBody = EntityUtils
										.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {
										addCaiRefGood(curSaveCaiPing);
									} else if ("0".equals(rpCode)) {
										JOptionPane
												.showMessageDialog(
														getOwner(),
														resposeJson
																.getString("Detail"));
									}
								}
							}
						} else {
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(getOwner(), strMsg);
						}
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(getOwner(), strMsg);
					}
				} else {
					addCaiRefGood(curSaveCaiPing);
				}
			}
		}
	}

	@Override
	public void init() {
		super.init();
		this.setPreferredSize(new Dimension(700, 650));
		pack();
		this.setLocationRelativeTo(null);
		// attrMap must be filled before the crt*Pane helpers run, because they look inputs up by
		// name. An absent name makes get(...) return null and fails at getContentPanel().
		attrMap = new HashMap<String, ParaForInputBase>();
		for (int i = 0; i < getAttrPanel().selfAttrs.size(); i++) {
			Attr attr = getAttrPanel().selfAttrs.get(i);
			ParaForInputBase para = getAttrPanel().parasForInput.get(i);
			if (attr.getName().equals("CaiPingName")) {
				NamePara = para;
			} else if (attr.getName().equals("PingYing")) {
				PinYingPara = para;
			} else if (attr.getName().equals("FuZhuID")) {
				FuZhuIDPara = para;
			} else if (attr.getName().equals("BiHua")) {
				biHuaPara = para;
			}
			attrMap.put(attr.getName(), para);
		}
		panelForFoodImg = new JImagePane();
		panelForFoodImg.setImageDisplayMode("Centre");
		JPanel imgWrapPane = new JPanel(new BorderLayout());
		PopDlgBase.fixSize(imgWrapPane, new Dimension(250, 180));
		imgWrapPane.setBorder(BorderFactory.createTitledBorder(
				getMessage("ModCaiPingDlg.caipintupian")));
		imgWrapPane.add(panelForFoodImg, BorderLayout.CENTER);
		panelForFoodImg.addMouseListener(mousAdap);
		JPanel checkAndImgPane = new JPanel(new GridLayout(1, 2));
		checkAndImgPane.add(crtAttrCheckPane());
		checkAndImgPane.add(imgWrapPane);

		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.add(crtAttrInputPane(), BorderLayout.CENTER);
		centerPane.add(checkAndImgPane, BorderLayout.SOUTH);

		JPanel changGuiPanel = getAttrPanel();
		// Clears the base layout and re-adds the same content panels in this dialog's own
		// arrangement.
		changGuiPanel.removeAll();
		changGuiPanel.setLayout(new BorderLayout());
		changGuiPanel.add(centerPane, BorderLayout.CENTER);
		changGuiPanel.add(crtJianJiePane(), BorderLayout.SOUTH);

		// If any of the three named inputs is absent, init stops here. The spelling listener and
		// the FuZhuID length limit are then never installed. biHuaPara is not part of this check.
		if (null == NamePara || null == PinYingPara || null == FuZhuIDPara) {
			logger.error("Can not find attr that named CaiPingName,FuZhuID or PingYing");
			return;
		} else {
			tfInPinYing = (JTextField) PinYingPara.getComponent();
			tfInName = (JTextField) NamePara.getComponent();
		}
		Document dt = tfInName.getDocument();
		// Every insert, remove or attribute change in the name recomputes the pinyin initials and
		// the first stroke. If an exception occurs there, BiHua is cleared instead of left stale.
		dt.addDocumentListener(new DocumentListener() {
			private void upgSpell() {
				try {
					String str = PopDlgBase.converterToFirstSpell(tfInName
							.getText());
					tfInPinYing.setText(str);
					// Each keystroke runs a database query through getFirstStroke.
					tfBiHua.setText(getFirstStroke(tfInName.getText()));
				} catch (Exception e) {
					tfBiHua.setText("");
				}
			}

			public void removeUpdate(DocumentEvent e) {
				upgSpell();
			}

			public void insertUpdate(DocumentEvent e) {
				upgSpell();
			}

			public void changedUpdate(DocumentEvent e) {
				upgSpell();
			}
		});

		tfFuZhuID = (JTextField) FuZhuIDPara.getComponent();
		// Swaps in a new document model, so the field starts empty and every later insert goes
		// through the five-character check.
		tfFuZhuID.setDocument(new FuZhuIDFormater());
		// Assigned after the listener is registered. This is fine because the listener only fires
		// on later edits, by which point tfBiHua is set.
		tfBiHua = (JTextField) biHuaPara.getComponent();
	}

	/**
	 * Each add puts a cell in the current row and addLn ends the row after a third cell. This
	 * gives eight rows of three, except the last row, which holds only DiXBeiBanJia.
	 */
	private JPanel crtAttrInputPane() {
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
		pb.add(attrMap.get("DianCaiAnShuLiangChu").getContentPanel());
		pb.addLn(attrMap.get("DelayPrintMinute").getContentPanel());
		pb.add(attrMap.get("DiXBeiBanJia").getContentPanel());
		JPanel paneFoodAttrInput = new JPanel();
		pb.doLayout(paneFoodAttrInput);
		return paneFoodAttrInput;
	}

	private JPanel crtAttrCheckPane() {
		// The eight-by-two grid holds exactly the sixteen check inputs added below, filled left to
		// right.
		JPanel paneFoodAttrCheck = new JPanel(new GridLayout(8, 2, 2, 2));
		paneFoodAttrCheck.setBorder(BorderFactory.createTitledBorder(
				getMessage("ModCaiPingDlg.kepeizhixiang")));
		paneFoodAttrCheck.add(attrMap.get("ShiJia").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YaoFenDan").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("ShuFuWuFei").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("RenDian").getContentPanel());
		paneFoodAttrCheck
				.add(attrMap.get("XueYaoQueRenShuLiang").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YinCan").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("PeiCai").getContentPanel());
		paneFoodAttrCheck
				.add(attrMap.get("CanYiZuiDiXiaoFei").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("CanModName").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("CangYuJiFeng").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("YinCanInPad").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("InManyPadPage").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("AutoSale").getContentPanel());
		paneFoodAttrCheck
				.add(attrMap.get("AutoSaleByOther").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("IsTiChengPer").getContentPanel());
		paneFoodAttrCheck.add(attrMap.get("DanWeiBuJiFei").getContentPanel());
		return paneFoodAttrCheck;
	}

	/**
	 * Places the three JianJie text components side by side and moves each label text into a
	 * titled border around its component. The fixed size passed has width 0 and height 140.
	 */
	private JPanel crtJianJiePane() {
		JComponent jianJie = attrMap.get("JianJie").getComponent();
		jianJie.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie").getLabel().getText()));
		JComponent jianJie2 = attrMap.get("JianJie2").getComponent();
		jianJie2.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie2").getLabel().getText()));
		JComponent jianJie3 = attrMap.get("JianJie3").getComponent();
		jianJie3.setBorder(BorderFactory.createTitledBorder(attrMap.get("JianJie3").getLabel().getText()));
		JPanel paneJianJie = new JPanel(new GridLayout(1, 3));
		PopDlgBase.fixSize(paneJianJie, new Dimension(0, 140));
		paneJianJie.add(jianJie);
		paneJianJie.add(jianJie2);
		paneJianJie.add(jianJie3);
		return paneJianJie;
	}

	/**
	 * Links the CaiPing to one Goods row with quantity 1 in its default unit. It does nothing if
	 * the CaiPing already has any CaiPYiWuP row. After inserting, it reads the row PID back so
	 * that a head-office shop can queue it for upgrade.
	 */
	public static void addCaiRefGood(CaiPing curSaveCaiPing) {
		if (isHaveCai(curSaveCaiPing)) {
			return;
		}
		Integer goodPID = getGoodPID(curSaveCaiPing);
		String sql = String
				.format("INSERT INTO CaiPYiWuP(DanWei, ShuLiang, CaiP, WuP) VALUES ('%s', %d, %d, %d)",
						escapeSql(curSaveCaiPing.getMoRenDanWei()), 1,
						curSaveCaiPing.getPID(), goodPID);
		SpringContextAdapter.getInstance().executeUpdateSql(sql);
		sql = String
				.format("SELECT PID FROM CaiPYiWuP WHERE CaiP=%d AND WuP=%d",
						curSaveCaiPing.getPID(), goodPID);
		Integer pid = (Integer) SpringContextAdapter.getInstance()
				.executeSqlRetObj(sql);
		// A null means no matching row was read back, so there is nothing to queue.
		if (pid == null) {
			return;
		}
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "CaiPYiWuP";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
	}

	/**
	 * Counts CaiPYiWuP rows for this CaiPing's PID, whichever Goods they point to. Any count above
	 * zero means it is already linked.
	 */
	public static boolean isHaveCai(CaiPing curSaveCaiPing) {
		String sql = "SELECT COUNT(1)\n";
		sql += "FROM CaiPYiWuP CPWP\n";
		sql += String.format("WHERE CPWP.CaiP = %d \n",
				curSaveCaiPing.getPID());
		Integer count = (Integer) SpringContextAdapter.getInstance()
				.executeSqlRetObj(sql);
		if (count == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Reuses a Goods row whose name matches the CaiPing name exactly. Otherwise it creates one.
	 */
	private static Integer getGoodPID(CaiPing curSaveCaiPing) {
		Integer goodPID = findGood(curSaveCaiPing.getCaiPingName());
		if (goodPID != null) {
			return goodPID;
		}
		return addGood(curSaveCaiPing);
	}

	/**
	 * Creates a Goods row under the GoodsType derived from the XiaoLei. Its ID comes from
	 * nextIdGen with that type's ID as the parent. JiaGe is used as both the basic price and the
	 * stock price, and the group is set to Cost_.
	 */
	private static Integer addGood(CaiPing curSaveCaiPing) {
		GoodsType goodsType = getGoodsType(curSaveCaiPing);
		String parentID = goodsType.getGoodsTypeID();
		String id = PanelForAttr.nextIdGen("Goods", parentID);

		Goods good = new Goods();
		good.setGoodsID(id);
		good.setGoodsName(curSaveCaiPing.getCaiPingName());
		good.setGrp(GoodsGroup.Cost_);
		good.setJiBenDanWei(curSaveCaiPing.getMoRenDanWei());

		good.setJiBenJiaGe(curSaveCaiPing.getJiaGe());
		good.setKuCunJiaGe(curSaveCaiPing.getJiaGe());
		good.setWuPingLeiXing(goodsType);
		good.setHphoneticCode(converterToFirstSpell(curSaveCaiPing
				.getCaiPingName()));
		Integer pid = SpringContextAdapter.getInstance().saveOrUpdate(good);
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		// At a head-office shop, the new Goods row is always queued in GoodsUpg. Unlike the other
		// inserts here, there is no isNeedToUpg check.
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "Goods";
			String classNameUpg = String.format("%sUpg", className);
			GlobalFunctions.insForUpg(className, classNameUpg, pid);
		}
		return pid;
	}

	/**
	 * Reads the name field directly and calls the database function GetFirstStroke on it. Every
	 * '0' character in the result is removed before the value is returned.
	 */
	public String getFirstStroke(String text) {
		String sql = String.format(
				"SELECT REPLACE([dbo].GetFirstStroke('%s'),'0','')",
				escapeSql(tfInName.getText()));
		return (String) dspDlg.executeSqlRetObj(sql);
	}

	/**
	 * Looks for a GoodsType whose name equals the XiaoLei name. If none is found, it finds the
	 * DaiLei name through the CaiPingXiaoLei to CaiPingDaiLei join. It then loads or creates a
	 * GoodsSuperType with that name and creates a new GoodsType under it.
	 */
	private static GoodsType getGoodsType(CaiPing curSaveCaiPing) {
		CaiPingXiaoLei xl = curSaveCaiPing.getXiaoLei();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String whereSql = String.format("WHERE [GoodsTypeName] = '%s'\n",
				escapeSql(curSaveCaiPing.getXiaoLei().getCaiPingXiaoLeiName()));
		GoodsType goodsType = (GoodsType) spring.loadBean("GoodsType",
				whereSql);
		if (goodsType != null) {
			return goodsType;
		}
		String sql = "";
		sql += "select dl.CaiPingDaiLeiName\n";
		sql += "from CaiPingXiaoLei xl\n";
		sql += "inner join CaiPingDaiLei dl \n";
		sql += "on xl.DaiLei=dl.Pid \n";
		sql += String.format("where xl.CaiPingXiaoLeiName='%s'\n",
				escapeSql(xl.getCaiPingXiaoLeiName()));
		Object daLeiName = spring.executeSqlRetObj(sql);
		whereSql = String.format("WHERE [Name] = '%s'\n",
				escapeSql(daLeiName.toString().trim()));
		GoodsSuperType goodsSuperType = (GoodsSuperType) spring.loadBean(
				"GoodsSuperType", whereSql);
		String shopID = QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopID, "");
		if (goodsSuperType == null) {
			String id = PanelForAttr.nextIdGen("GoodsSuperType", null);
			goodsSuperType = new GoodsSuperType();
			goodsSuperType.setID(id);
			// A new super type takes its name from the XiaoLei's own DaiLei object, not from the
			// trimmed query result.
			goodsSuperType.setName(xl.getDaiLei().getCaiPingDaiLeiName());
			Object oid = spring.saveOrUpdate(goodsSuperType);
			if (GlobalFunctions.isZongBu(shopID)) {
				String className = "GoodsSuperType";
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					Integer pid = (Integer) oid;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}
		}

		String parentID = goodsSuperType.getID();
		String id = PanelForAttr.nextIdGen("GoodsType", parentID);
		goodsType = new GoodsType();
		goodsType.setGoodsTypeID(id);
		goodsType.setGoodsTypeName(xl.getCaiPingXiaoLeiName());
		goodsType.setDaLei(goodsSuperType);
		Object oid = spring.saveOrUpdate(goodsType);
		if (GlobalFunctions.isZongBu(shopID)) {
			String className = "GoodsType";
			if (GlobalFunctions.isNeedToUpg(className)) {
				String classNameUpg = String.format("%sUpg", className);
				Integer pid = (Integer) oid;
				GlobalFunctions.insForUpg(className, classNameUpg, pid);
			}
		}
		return goodsType;
	}

	/**
	 * Returns the PID of the Goods row with this exact name. A null result sends getGoodPID down
	 * the create path.
	 */
	private static Integer findGood(String caiPingName) {
		String sql = String.format(
				"SELECT PID FROM Goods WHERE GoodsName = '%s'",
				escapeSql(caiPingName));
		return (Integer) SpringContextAdapter.getInstance().executeSqlRetObj(
				sql);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Clears the pending file name, the bytes and the preview after writing, so the next record
	 * added in this dialog does not reuse the image.
	 */
	private void addFoodImg(String foodID) {
		updataFoodImg(foodID, fileName, imgFileContent);
		this.fileName = null;
		this.imgFileContent = null;
		panelForFoodImg.setBackgroundImage(null);
	}

	/**
	 * Clicking the image pane opens a file chooser. The last-used directory is kept in per-user
	 * Preferences. The chosen file's bytes become the pending image and a scaled preview is shown.
	 */
	private MouseAdapter mousAdap = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent evt) {
			Preferences preferences = Preferences.userRoot().node(
					AddCaiPingDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = FunctionItemBase
					.crtImgFileFilter(getMessage("imgFile"));
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			int ret = fc.showSaveDialog(AddCaiPingDlg.this);
			// Only APPROVE_OPTION goes on. Cancel or error just remembers the directory in a
			// Preferences node named after the runtime class.
			if (JFileChooser.APPROVE_OPTION != ret) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return;
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			File file = fc.getSelectedFile();

			try (FileInputStream fileIn = new FileInputStream(file)) {
				// The buffer is sized from available() and filled with a single read call.
				byte[] content = new byte[fileIn.available()];
				fileIn.read(content);
				imgFileContent = content;
			} catch (IOException ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
				return;
			}
			// fileName and the preview are set only after the bytes are read. If the read fails,
			// the pending image is left unchanged.
			fileName = file.getName();
			panelForFoodImg.setBackgroundImage(DspCaiPingDlg
					.getScaleImg(panelForFoodImg,
							new ImageIcon(file.getAbsolutePath()).getImage()));
		}
	};

	@SuppressWarnings("serial")
	private class SelecteFoodImg extends AbstractAction {
		public SelecteFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}

		public void actionPerformed(ActionEvent e) {
			Preferences preferences = Preferences.userRoot().node(
					AddCaiPingDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = FunctionItemBase
					.crtImgFileFilter(getMessage("imgFile"));
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			int ret = fc.showSaveDialog(AddCaiPingDlg.this);
			if (JFileChooser.APPROVE_OPTION != ret) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return;
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			File file = fc.getSelectedFile();

			fileName = file.getName();
			try {
				FileInputStream fileIn = new FileInputStream(file);
				imgFileContent = new byte[fileIn.available()];
				fileIn.read(imgFileContent);
			} catch (IOException ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
			}

			panelForFoodImg.setBackgroundImage(DspCaiPingDlg.getScaleImg(
					panelForFoodImg,
					new ImageIcon(file.getAbsolutePath()).getImage()));
		}

		byte[] imgFileContent = null;
	};

	/**
	 * Writes the image as an MN_Photo row of type CP keyed by the CaiPing ID. It updates the
	 * existing row if one is found and creates one otherwise. Upged and UpgedWX are reset to false
	 * on every write. With no image bytes, it does nothing.
	 */
	private void updataFoodImg(String caiID, String fileName,
			byte[] imgFileContent) {
		if (imgFileContent == null) {
			return;
		}
		String whereSql = String.format(
				"WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, escapeSql(caiID));
		MN_Photo photo = (MN_Photo) spring.loadBean("MN_Photo", whereSql);
		if (photo == null) {
			photo = new MN_Photo();
		}
		photo.setType(PhotoType.CP);
		photo.setID(caiID);
		photo.setName(fileName);
		photo.setPicture(Hibernate.createBlob(imgFileContent));
		photo.setUpged(false);
		photo.setUpgedWX(false);
		spring.saveOrUpdate(photo);
	}

	@SuppressWarnings("serial")
	private class ReloadFoodImg extends AbstractAction {
		public ReloadFoodImg() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			panelForFoodImg.setBackgroundImage(null);
		}
	}

	// Accepts at most 5 word characters for the auxiliary ID.
	@SuppressWarnings("serial")
	private class FuZhuIDFormater extends PlainDocument {
		public void insertString(int offset, String s, AttributeSet attrs)
				throws BadLocationException {
			String str = getText(0, getLength());
			String strNew = str.substring(0, offset) + s
					+ str.substring(offset, getLength());
			if (strNew.length() > 5) {
				return;
			}
			Pattern pt = Pattern.compile("^\\w*$");
			Matcher m = pt.matcher(strNew);
			if (!m.find()) {
				return;
			}
			super.insertString(offset, s, attrs);
		}
	}

	/**
	 * fileName and imgFileContent hold the pending image chosen by the user. The mouse handler
	 * sets them, and addFoodImg consumes and clears them.
	 */
	private JImagePane panelForFoodImg;
	String fileName = null;
	byte[] imgFileContent = null;
	private JTextField tfInPinYing;
	private JTextField tfInName;
	private JTextField tfFuZhuID;
	private JTextField tfBiHua;

	/**
	 * Maps each attribute name to its input widget. It is filled in init and read by the layout
	 * helpers.
	 */
	private HashMap<String, ParaForInputBase> attrMap;

	/**
	 * These are found by attribute name in init. A null value stops the field wiring.
	 */
	private ParaForInputBase NamePara = null;

	private ParaForInputBase PinYingPara = null;
	private ParaForInputBase FuZhuIDPara = null;
	private ParaForInputBase biHuaPara = null;

}
