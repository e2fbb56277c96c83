/*
 * Maintains the dish (CaiPing) list in a full-screen Swing dialog built on DspBeanBaseDlg. The
 * base class supplies the main table, and this subclass adds dish-specific deletion, filter
 * controls, batch photo tools, and four tabs under the table for per-unit member prices,
 * table-type prices, meal-period prices and the dish photo. Each price tab owns its own
 * column-name list, row data and Save/Cancel/Clear buttons. Selecting a dish or refreshing the
 * table reloads all four tabs through SwingWorkers, whose done() rebuilds the tab's JTable on the
 * event thread. Photos are rows in MN_Photo of type CP keyed by dish ID; they are written one at a
 * time, imported from files named after dish IDs, or exported ten per query.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.CaiPinGuanLi.BatchDeleteFood;
import com.bralarel.client.CaiPinGuanLi.BatchUpdateFoodXl;
import com.bralarel.client.Main;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TextFieldEx;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.xcomponent.NameLikeSelecteDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.Hibernate;
import org.json.JSONObject;
import org.springframework.expression.Expression;
import org.springframework.expression.common.TemplateParserContext;

/**
 * Fields such as table, tableModel, obj, spring, parser, owner, appModel and logger are not
 * declared in this class, so they come from DspBeanBaseDlg or its ancestors. The overridden hooks
 * plug dish-specific behaviour into that base.
 */
public class DspCaiPingDlg extends DspBeanBaseDlg {
	@Override
	protected Dimension getOwnerDialogSize() {
		// Takes the largest usable screen size from CommonFunc rather than a fixed size, leaving
		// room for the main table plus the 200-pixel tab strip.
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	protected void setParentBeans() {
		// Registers a single related-object chain of two attributes, the DaiLei attribute of
		// CaiPingXiaoLei and then the XiaoLei attribute of CaiPing, and selects it as the current
		// relation (index 0).
		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("CaiPingXiaoLei").getAttrByName("DaiLei"));
		v.add(getIwd().getObjByName("CaiPing").getAttrByName("XiaoLei"));
		this.relatedObjs.add(v);
		this.curRelatedObj = 0;
	}

	@Override
	protected void rmvBean() {
		// Deletes the selected dishes one row at a time along one of three paths chosen by the
		// configured shop ID. It collects the CaiPingID of every dish actually deleted and then
		// removes their photos in one statement. isAgreeRemove runs first and can cancel the whole
		// removal.
		int[] selectedRows = table.getSelectedRows();
		if (!isAgreeRemove(selectedRows))
			return;

		// The row to reselect is computed before anything is deleted, while the selection still
		// refers to the rows as they were.
		int nextSelIdx = getNextSelIndex(table);

		// 删除菜品时把该菜品的照片也删除
		List<String> caiIDList = new ArrayList<String>();

		for (int i = 0; i < selectedRows.length; i++) {

			// Selected rows are read one by one from the model, so a failure part way through
			// leaves the earlier rows already deleted.
			Object beanToDel = tableModel.getBeanInstance(selectedRows[i]);
			// 未设置店号时直接删除
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// The shop ID is read from the in-memory parameter cache for every row. An empty or
			// missing value means no shop is configured, and the dish is deleted locally with
			// nothing recorded for the server.
			if (shopID == null || "".equals(shopID)) {
				// A failed local delete ends the whole loop. Dishes deleted before it still have
				// their photos removed after the loop.
				if (!spring.deleteBean(beanToDel))
					break;
				String caiID = ((CaiPing) beanToDel).getCaiPingID();
				caiIDList.add(caiID);
				continue;
			}

			// 判断是否为总店
			if (GlobalFunctions.isZongBu(shopID)) {
				// 判断是否需要上传服务器
				String className = beanToDel.getClass().getSimpleName();
				// When isZongBu is true for this shop, entity classes that isNeedToUpg flags get a
				// deletion record through insForUpgForDel before the local delete. The record
				// names the entity class, its companion class name with an "Upg" suffix (CaiPing
				// gives CaiPingUpg) and the bean's PID.
				if (GlobalFunctions.isNeedToUpg(className)) {
					String classNameUpg = String.format("%sUpg", className);
					// 利用El表达式，表达式必须要为getXXX()的格式
					Expression exp = parser.parseExpression("#{getPID()}", new TemplateParserContext());
					Integer pid = exp.getValue(beanToDel, Integer.class);
					GlobalFunctions.insForUpgForDel(className, classNameUpg, pid);
				}

				if (!spring.deleteBean(beanToDel))
					break;
				String caiID = ((CaiPing) beanToDel).getCaiPingID();
				caiIDList.add(caiID);
			}
			// 该店不是总店，需要联网删除服务器上的数据
			else {
				// 判断是否需要上传服务器
				String className = beanToDel.getClass().getSimpleName();
				// For any other shop, a flagged dish is deleted on the server first. The bean is
				// turned into JSON and sent with command FDQQSCZL, the shop ID and the table name,
				// and the local row is deleted only when the reply's Code is "1".
				if (GlobalFunctions.isNeedToUpg(className)) {
					CardHttpClient client = new CardHttpClient();
					JSONObject json = new JSONObject();

					try {
						JSONObject jsonTb = new JSONObject();
						// getJsonByBean's result replaces the empty object created on the line
						// above.
						jsonTb = GlobalFunctions.getJsonByBean(beanToDel);

						// 填充请求数据
						json.put("Cmd", "FDQQSCZL");
						json.put("ShopID", shopID);
						json.put("Zlxgs", jsonTb);
						json.put("TblName", className);
						String entityBody = json.toString();

						String rpCode = "";
						JSONObject resposeJson = null;
						// makeRequest sends the JSON body. A status other than 200 shows the
						// connection tip and stops processing all remaining selected rows.
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity responseEntity = response.getEntity();
							if (responseEntity != null) {
								// BufferedHttpEntity reads the whole response into memory, then
								// EntityUtils turns it into a String that is parsed as a JSON
								// object.
								BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");

								if (resposeJson != null) {
									// Code "1" means the server deleted its copy, so the local
									// bean is deleted and its dish ID is collected for photo
									// removal.
									if ("1".equals(rpCode)) {
										if (!spring.deleteBean(beanToDel))
											break;
										String caiID = ((CaiPing) beanToDel).getCaiPingID();
										caiIDList.add(caiID);
									} else if ("0".equals(rpCode)) {
										// Code "0" shows the server's Detail text and keeps the
										// dish. Any other code keeps it silently.
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
						} else {
							JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
							break;
						}
					} catch (Exception e) {
						// Any exception while building, sending or parsing shows the connection
						// tip and moves on to the next selected row, unlike a non-200 status,
						// which stops the loop.
						logger.error(StackTraceToString.getExceptionTrace(e));
						// 联网失败提示
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
					}
				} else {
					// 不需要上传服务器的直接删除
					if (!spring.deleteBean(beanToDel))
						break;
					// Entity classes that need no server sync are deleted only locally, even on a
					// branch shop.
					String caiID = ((CaiPing) beanToDel).getCaiPingID();
					caiIDList.add(caiID);
				}
			}
		}

		// toSqlInList quotes and escapes each collected ID, so IDs 1001 and O'K become '1001',
		// 'O''K'. With no IDs it returns one empty literal, so the IN list always has at least one
		// entry and the statement stays valid.
		String inClause = toSqlInList(caiIDList);
		String sql = "DELETE FROM MN_Photo \n";
		sql += "WHERE Type = 'CP' \n";
		sql += String.format("AND ID IN( %s ) \n", inClause);
		// Runs even when the loop ended early, covering exactly the dishes whose local delete
		// succeeded.
		SpringContextAdapter.getInstance().executeUpdateSql(sql);

		// Reloads the model, then scrolls to the index chosen before the deletion.
		tableModel.reflash();
		scrollToSelRow(table, nextSelIdx);
	}

	@Override
	protected JPanel createBtnPanel() {
		// Builds a two-line toolbar. The first line holds the standard bean actions, quick search
		// and the photo filter; the second holds the batch actions. Below it, createBtnExPanel
		// adds the checkbox and price-range filter row.
		JPanel btnPanel = new JPanel();

		// createBtn binds each standard action to a function key: F1 add, F2 remove, F3 modify, F4
		// display, F5 refresh and F6 export.
		btnForAdd = createBtn(new DspBeanBaseDlg.ActionForAdd(), KeyEvent.VK_F1);
		btnForAdd.setIcon(createImageIcon("16-16/add.png"));
		btnForRmv = createBtn(new DspBeanBaseDlg.ActionForRmv(), KeyEvent.VK_F2);
		btnForRmv.setIcon(createImageIcon("16-16/delete.png"));
		btnForMod = createBtn(new DspBeanBaseDlg.ActionForMod(), KeyEvent.VK_F3);
		btnForMod.setIcon(createImageIcon("16-16/document_edit.png"));
		btnForDsp = createBtn(new DspBeanBaseDlg.ActionForDsp(), KeyEvent.VK_F4);
		btnForDsp.setIcon(createImageIcon("16-16/zoom.png"));
		btnForReflash = createBtn(new DspBeanBaseDlg.ActionForReflash(), KeyEvent.VK_F5);
		btnForReflash.setIcon(createImageIcon("16-16/refresh.png"));
		btnForExport = createBtn(new DspBeanBaseDlg.ActionForExport(), KeyEvent.VK_F6);
		btnForExport.setIcon(createImageIcon("16-16/email.png"));

		JLabel lblCaiTu = new JLabel(getMessage("DspCaiPingDlg.CaiTuPian"), JLabel.RIGHT);
		lblCaiTu.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		cbCaiTu = new JComboBox<String>();
		// The position in this list drives the filter below: index 0 removes the photo condition,
		// index 1 keeps dishes that have a CP photo, and index 2 keeps dishes without one.
		cbCaiTu.addItem("");
		cbCaiTu.addItem(getMessage("DspCaiPingDlg.You"));
		cbCaiTu.addItem(getMessage("DspCaiPingDlg.Wu"));

		JButton btnBatchImportImg = new JButton(new BatchImpFoodImg());
		JButton btnBatchExportImg = new JButton(new BatchExpFoodImg());

		// 批量修改菜品小类
		JButton btnBatchUpdFoodXl = new JButton(new BatchUpdFoodXl());
		// 菜品批量删除
		JButton btnBatchDelFood = new JButton(new BatchDelFood());

		PanelBuilder pb = new PanelBuilder();
		// These constraints, with a 3-pixel left inset, lay out only the quick-search label and
		// field. New constraints with 2-pixel insets are set before the main toolbar is laid out.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

		// 快速查找面板
		panelForSearch = new JPanel();
		panelForSearch.setLayout(new BoxLayout(panelForSearch, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(getMessage("QuickSeek"));
		l.setForeground(Color.blue);
		pb.add(l);

		// Each insert, removal or attribute change in the search text calls reflashTable with the
		// event, so the table refilters on every keystroke.
		JTextField ft = new TextFieldEx();
		// setIdCardInput is applied to the field before the listener is attached, so the listener
		// sees only later text changes.
		setIdCardInput(ft);
		ft.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			public void insertUpdate(DocumentEvent e) {
				reflashTable(e);
			}

			public void changedUpdate(DocumentEvent e) {
				reflashTable(e);
			}
		});
		// Fixes the search field's width at 100 pixels; the height is passed as 0.
		fixSize(ft, new Dimension(100, 0));
		pb.add(ft);
		pb.doLayout(panelForSearch);

		// The same PanelBuilder is reused for the outer toolbar after laying out the search panel,
		// which is then added as a single cell.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);
		pb.add(lblCaiTu);
		pb.add(cbCaiTu);
		// Glue takes the spare width on the first line. addBlankLn starts the second line, and
		// four blank cells come before the batch buttons.
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();

		pb.add(btnBatchUpdFoodXl);
		pb.add(btnBatchDelFood);

		pb.add(btnBatchImportImg);
		pb.add(btnBatchExportImg);
		pb.doLayout(btnPanel);

		// Rebuilds the photo condition each time the combo selection changes and hands it to
		// pushGuoLvXians.
		cbCaiTu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				refreshTable();
			}

			private void refreshTable() {
				String clause;
				// For a table T whose logical ID column is C, index 1 gives "T.C IN ('1001',
				// '1002')", built from every ID in MN_Photo of type CP. Index 2 gives the same
				// list with NOT IN. Any other index changes nothing.
				switch (cbCaiTu.getSelectedIndex()) {
				case 0:
					// The blank entry passes an empty clause instead of a condition.
					pushGuoLvXians("");
					break;
				case 1:
					clause = String.format("%s.%s IN (%s)", obj.getTableName(), obj.getLogicIdAttr().getName(), getInIDStr());
					pushGuoLvXians(clause);
					break;
				case 2:
					clause = String.format("%s.%s NOT IN (%s)", obj.getTableName(), obj.getLogicIdAttr().getName(), getInIDStr());
					pushGuoLvXians(clause);
					break;
				default:
					break;
				}
			}

			private String getInIDStr() {
				// The photo ID list is queried again on every combo change, so photos added or
				// cleared since the dialog opened are included.
				String sql = "SELECT ID FROM MN_Photo WHERE Type = 'CP'";
				List<String> inIDList = executeSqlRetList(sql);
				return toSqlInList(inIDList);
			}
		});

		// Stacks the toolbar above the extra filter panel inside one etched border. This wrapper
		// is what the base class receives as the button panel.
		JPanel pTmp = new JPanel(new BorderLayout());
		pTmp.setBorder(BorderFactory.createEtchedBorder());
		pTmp.add(btnPanel, BorderLayout.NORTH);
		pTmp.add(createBtnExPanel(), BorderLayout.CENTER);

		return pTmp;
	}

	/**
	 * Each selected checkbox adds one AND condition in reflashTblInner. Any of them changing
	 * rebuilds the whole filter.
	 */
	private JCheckBox cxTaoCan; // 套餐
	private JCheckBox cxMianFuWuFu; // 免服务费
	private JCheckBox cxBuFenDan; // 不分单
	private JCheckBox cxYouTiCheng; // 有提成
	private JCheckBox cxShiJiaCai; // 是否时价
	private JCheckBox cxGuQing; // 是否估清
	private JCheckBox cxZiDongChuKu;// 是否自动出库
	private JCheckBox cxcanYuJiFen;// 是否参与积分

	/**
	 * Free-text price bounds. Text that does not parse as a number is ignored instead of reported.
	 */
	private JTextField tfMinPrice;
	private JTextField tfMaxPrice;

	/**
	 * Builds the full filter from the current state of all eight checkboxes and both price fields
	 * each time, so conditions never carry over from earlier calls. The result goes to
	 * pushGuoLvXians as one clause.
	 */
	private void reflashTblInner() {
		String clause = "";
		// 套餐
		if (cxTaoCan.isSelected()) {
			// Keeps only dishes whose PID appears as MainCai in MN_CaiAndSubCai.
			clause += String.format(" AND %s.PID IN (SELECT MainCai FROM MN_CaiAndSubCai)\n", obj.getTableName());
		}
		// 免服务费
		if (cxMianFuWuFu.isSelected()) {
			// ISNULL(column, 0) treats NULL as 0, so a dish with the column unset passes the "= 0"
			// tests and fails the "= 1" and "> 0" tests below.
			clause += String.format(" AND  ISNULL(%s.ShuFuWuFei,0) = 0\n", obj.getTableName());
		}
		// 不分单
		if (cxBuFenDan.isSelected()) {
			clause += String.format(" AND ISNULL(%s.YaoFenDan,0) = 0\n", obj.getTableName());
		}
		// 有提成
		if (cxYouTiCheng.isSelected()) {
			clause += String.format(" AND  ISNULL(%s.XiaoShouTiCheng,0) > 0\n", obj.getTableName());
		}
		// 时价菜
		if (cxShiJiaCai.isSelected()) {
			clause += String.format(" AND ISNULL(%s.ShiJia,0) = 1\n", obj.getTableName());
		}
		// 估清
		if (cxGuQing.isSelected()) {
			clause += String.format(" AND ISNULL(%s.GuQing,0) = 1\n", obj.getTableName());
		}
		// 自动出库
		if (cxZiDongChuKu.isSelected()) {
			clause += String.format(" AND  ISNULL(%s.AutoSale,0) = 1\n", obj.getTableName());
		}

		// 参与积分
		if (cxcanYuJiFen.isSelected()) {
			clause += String.format(" AND ISNULL(%s.CangYuJiFeng,0) = 1\n", obj.getTableName());
		}

		// 最低价格
		BigDecimal minPrice = null;
		try {
			// Text that Double.valueOf rejects, including empty text, leaves the bound unset.
			// BigDecimal.valueOf(double) goes through Double.toString, so "10" becomes 10.0 and
			// "1e3" becomes 1000.0 in the SQL.
			minPrice = BigDecimal.valueOf(Double.valueOf(tfMinPrice.getText()));
		} catch (Exception e) {
			minPrice = null;
		}
		if (minPrice != null) {
			clause += String.format(" AND ISNULL(%s.JiaGe,0) >= %s\n", obj.getTableName(), minPrice.toString());
		}

		// 最高价格设置
		BigDecimal maxPrice = null;
		try {
			// Both bounds are inclusive and compare JiaGe with NULL taken as 0. A minimum above
			// the maximum simply matches no rows.
			maxPrice = BigDecimal.valueOf(Double.valueOf(tfMaxPrice.getText()));
		} catch (Exception e) {
			maxPrice = null;
		}
		if (maxPrice != null) {
			clause += String.format(" AND ISNULL(%s.JiaGe,0) <= %s\n", obj.getTableName(), maxPrice.toString());
		}

		// Every fragment starts with " AND", so the first "AND" found is the leading one. Skipping
		// three characters past it turns " AND ISNULL(T.GuQing,0) = 1\n AND ISNULL(T.JiaGe,0) >=
		// 10.0\n" into " ISNULL(T.GuQing,0) = 1\n AND ISNULL(T.JiaGe,0) >= 10.0\n". An empty
		// clause is passed on unchanged.
		int idx = clause.indexOf("AND");
		if (idx != -1) {
			clause = clause.substring(idx + 3);
		}
		pushGuoLvXians(clause);
	}

	/**
	 * Creates every checkbox and price field that reflashTblInner reads, so it must run before any
	 * filter refresh. All checkboxes share one listener that rebuilds the filter.
	 */
	private JPanel createBtnExPanel() {
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reflashTblInner();
			}
		};

		cxTaoCan = new JCheckBox(getMessage("DspCaiPingDlg.taoCan"));
		cxTaoCan.addActionListener(al);
		cxMianFuWuFu = new JCheckBox(getMessage("DspCaiPingDlg.mianFuWuFu"));
		cxMianFuWuFu.addActionListener(al);
		cxBuFenDan = new JCheckBox(getMessage("DspCaiPingDlg.buFenDan"));
		cxBuFenDan.addActionListener(al);
		cxYouTiCheng = new JCheckBox(getMessage("DspCaiPingDlg.youTiCheng"));
		cxYouTiCheng.addActionListener(al);
		cxShiJiaCai = new JCheckBox(getMessage("DspCaiPingDlg.shiJiaCai"));
		cxShiJiaCai.addActionListener(al);
		cxGuQing = new JCheckBox(getMessage("DspCaiPingDlg.guQing"));
		cxGuQing.addActionListener(al);

		cxZiDongChuKu = new JCheckBox(getMessage("DspCaiPingDlg.ziDongChuKu"));
		cxZiDongChuKu.addActionListener(al);

		cxcanYuJiFen = new JCheckBox(getMessage("DspCaiPingDlg.canYuJiFen"));
		cxcanYuJiFen.addActionListener(al);

		tfMinPrice = new JTextField();
		tfMaxPrice = new JTextField();
		fixSize(tfMinPrice, ParaForInputBase.fixSizeForLable);
		fixSize(tfMaxPrice, ParaForInputBase.fixSizeForLable);

		// The PlainDocument subclass refilters after each insertion and removal, and calls super
		// first so getText already shows the new value. A text replacement arrives as a removal
		// followed by an insertion, so it triggers two refreshes.
		tfMinPrice.setDocument((new PlainDocument() {
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
				super.insertString(offset, text, attributes);
				reflashTblInner();
			}

			public void remove(int offs, int len) throws BadLocationException {
				super.remove(offs, len);
				reflashTblInner();
			}
		}));

		// Same refresh-on-edit document for the upper price bound.
		tfMaxPrice.setDocument((new PlainDocument() {
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
				super.insertString(offset, text, attributes);
				reflashTblInner();
			}

			public void remove(int offs, int len) throws BadLocationException {
				super.remove(offs, len);
				reflashTblInner();
			}
		}));

		JLabel labPrice = new JLabel(getMessage("DspCaiPingDlg.jiaGeFanWei"));
		JLabel labTo = new JLabel(getMessage("DspCaiPingDlg.dao"));

		// The first line holds four checkboxes and the price range "min to max". The second line
		// holds the other four checkboxes.
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		pb.add(cxTaoCan);
		pb.add(cxMianFuWuFu);
		pb.add(cxBuFenDan);
		pb.add(cxYouTiCheng);
		pb.add(labPrice);
		pb.add(tfMinPrice);
		pb.add(labTo);
		pb.add(tfMaxPrice);
		pb.addHorizontalGlue();
		pb.addBlankLn();

		pb.add(cxShiJiaCai);
		pb.add(cxGuQing);
		pb.add(cxZiDongChuKu);
		pb.add(cxcanYuJiFen);

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	@Override
	protected JPanel createTablePanel() {
		// Places the base class's table in the centre and the four-tab price and photo strip below
		// it.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(super.createTablePanel(), BorderLayout.CENTER);
		panel.add(createPanelForMemberAndTable(), BorderLayout.SOUTH);

		// Adjusting events are skipped, so dragging across rows reloads the four tabs once, after
		// the selection settles.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				reflashPanelForMemberPrice();
				reflashPanelForZuoTaiPrice();
				reflashPanelForCanDuanPrice();
				reflashPanelForFoodImg();
			}
		});

		return panel;
	}

	@Override
	public void reflashTablePanel() {
		// After the base refresh, all four tabs are reloaded so they match whatever dish is now
		// selected.
		super.reflashTablePanel();
		reflashPanelForMemberPrice();
		reflashPanelForZuoTaiPrice();
		reflashPanelForCanDuanPrice();
		reflashPanelForFoodImg();
	}

	private JTabbedPane createPanelForMemberAndTable() {
		JTabbedPane tabPanel = new JTabbedPane();
		// Fixes the tab strip's height at 200 pixels and leaves the width to the layout.
		fixSize(tabPanel, new Dimension(0, 200));

		// Each tab title is HTML with a 200-pixel-wide centred paragraph, so every tab gets the
		// same label width.
		String tabFormat = "<html><body align=\"center\"><p width='200'>%s</p></body></html>";
		// 会员价面板总是创建，其按钮在刷新时会被使用
		JPanel memberPriceSetingPane = createTablePanelForMemberPrice();
		// Under HOTEL_EASY the member-price panel is built but never shown as a tab.
		if (appModel != AppModel.HOTEL_EASY) {
			tabPanel.addTab(String.format(tabFormat, getMessage("DspCaiPingDlg.hyjasz")), memberPriceSetingPane);
		}
		// Tabs appear in this order: member price (when shown), table-type price, meal-period
		// price, dish photo.
		tabPanel.addTab(String.format(tabFormat, getMessage("DspCaiPingDlg.ftjasz")), createTablePanelForZuoTai());
		tabPanel.addTab(String.format(tabFormat, getMessage("DspCaiPingDlg.cdjasz")), createTablePanelForCanDuan());
		tabPanel.addTab(String.format(tabFormat, getMessage("DspCaiPingDlg.cpxtsz")), createTablePanelForFoodImg());
		return tabPanel;
	}

	private JPanel createTablePanelForZuoTai() {
		// panelForZuoTai is the inner container whose contents each refresh replaces. The returned
		// wrapper keeps the button row fixed above it.
		panelForZuoTai = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createBtnPanelForZuoTai(), BorderLayout.NORTH);
		panel.add(panelForZuoTai, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createTablePanelForMemberPrice() {
		// Same wrapper layout for member prices; panelForMemberPrice is the part rebuilt on
		// refresh.
		panelForMemberPrice = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createBtnPanelForMemberPrice(), BorderLayout.NORTH);
		panel.add(panelForMemberPrice, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createTablePanelForCanDuan() {
		// Same wrapper layout for meal-period prices around panelForCanDuan.
		panelForCanDuan = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createBtnPanelForCanDuan(), BorderLayout.NORTH);
		panel.add(panelForCanDuan, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createTablePanelForFoodImg() {
		// Same wrapper layout for the photo, whose inner panel shows either the stored photo or a
		// newly chosen preview.
		panelForFoodImg = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createBtnPanelForFoodImg(), BorderLayout.NORTH);
		panel.add(panelForFoodImg, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createBtnPanelForMemberPrice() {
		// The three buttons must be assigned before setBtnForMemberPriceToEdit(false) runs. That
		// call starts the tab with only Clear enabled.
		btnSaveMemberPrice = new JButton(new SaveMemberPrice());
		btnSaveMemberPrice.setIcon(createImageIcon("16-16/email.png"));
		btnReloadMemberPrice = new JButton(new ReloadMemberPrice());
		btnReloadMemberPrice.setIcon(createImageIcon("16-16/cancel.png"));
		btnClearMemberPrice = new JButton(new ClearMemberPrice());
		btnClearMemberPrice.setIcon(createImageIcon("16-16/Delete2.png"));
		setBtnForMemberPriceToEdit(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSaveMemberPrice);
		pb.add(btnReloadMemberPrice);
		pb.add(btnClearMemberPrice);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanelForZuoTai() {
		// Table-type buttons start in the same state as the member-price ones: only Clear enabled.
		btnSaveZuoTaiPrice = new JButton(new SaveZuoTaiPrice());
		btnSaveZuoTaiPrice.setIcon(createImageIcon("16-16/email.png"));
		btnReloadZuoTaiPrice = new JButton(new ReloadZuoTaiPrice());
		btnReloadZuoTaiPrice.setIcon(createImageIcon("16-16/cancel.png"));
		btnClearZuoTaiPrice = new JButton(new ClearZuoTaiPrice());
		btnClearZuoTaiPrice.setIcon(createImageIcon("16-16/Delete2.png"));
		setBtnForZuoTaiPriceToEdit(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSaveZuoTaiPrice);
		pb.add(btnReloadZuoTaiPrice);
		pb.add(btnClearZuoTaiPrice);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanelForCanDuan() {
		// Meal-period buttons start with only Clear enabled.
		btnSaveCanDuanPrice = new JButton(new SaveCanDuanPrice());
		btnSaveCanDuanPrice.setIcon(createImageIcon("16-16/email.png"));
		btnReloadCanDuanPrice = new JButton(new ReloadCanDuanPrice());
		btnReloadCanDuanPrice.setIcon(createImageIcon("16-16/cancel.png"));
		btnClearCanDuanPrice = new JButton(new ClearCanDuanPrice());
		btnClearCanDuanPrice.setIcon(createImageIcon("16-16/Delete2.png"));
		setBtnForCanDuanPriceToEdit(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSaveCanDuanPrice);
		pb.add(btnReloadCanDuanPrice);
		pb.add(btnClearCanDuanPrice);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanelForFoodImg() {
		// The photo tab has a fourth button, Select, which loads a file into a preview waiting to
		// be saved.
		btnSaveFoodImg = new JButton(new SaveFoodImg());
		btnSaveFoodImg.setIcon(createImageIcon("16-16/email.png"));
		btnReloadFoodImg = new JButton(new ReloadFoodImg());
		btnReloadFoodImg.setIcon(createImageIcon("16-16/cancel.png"));
		btnClearFoodImg = new JButton(new ClearFoodImg());
		btnClearFoodImg.setIcon(createImageIcon("16-16/Delete2.png"));
		btnSelecteFoodImg = new JButton(new SelecteFoodImg());
		btnSelecteFoodImg.setIcon(createImageIcon("16-16/zoom.png"));
		// setBtnForFoodImgToEdit never touches the Select button, so it stays enabled in every
		// state.
		setBtnForFoodImgToEdit(false);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
		pb.add(btnSaveFoodImg);
		pb.add(btnReloadFoodImg);
		pb.add(btnClearFoodImg);
		pb.add(btnSelecteFoodImg);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 会员价设置
	// /////////////////////////////////////////////////////////////////////////////////////
	private JPanel panelForMemberPrice; // 会员价设置的面板
	/**
	 * A new table is created on every member-price refresh and swapped into panelForMemberPrice.
	 */
	private CommonTable tableForMemberPrice; // 会员价设置的表格
	private TableModelForMemberPrice tableModelForMemberPrice; // 会员价设置的表格模型
	/**
	 * Holds two fixed labels (unit, base price) followed by one member-type name per column. It is
	 * cleared and refilled in place because the table model reads this field on every call.
	 */
	private List<String> colNamesForMemberPrice = new Vector<String>(); // 会员价设置的表格的列名

	/**
	 * Each row is [unit, base price, then one price per member type in memberTypeNames order].
	 * Each refresh replaces the whole list.
	 */
	private List<Object[]> dataForMemberPrice = new Vector<Object[]>(); // 会员价设置的表格的数据
	/**
	 * Rows of [Name, PID] from Crm_member_type. The type at index i maps to column i + 2 of every
	 * data row, and its PID is what Save writes.
	 */
	private List<Object[]> memberTypeNames = new Vector<Object[]>();

	private JButton btnSaveMemberPrice;
	private JButton btnReloadMemberPrice;
	private JButton btnClearMemberPrice;

	/**
	 * Reads the enclosing dialog's column and row fields directly, so it shows whatever lists are
	 * assigned there at the moment.
	 */
	private class TableModelForMemberPrice extends AbstractTableModel {
		public int getColumnCount() {
			return colNamesForMemberPrice.size();
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int col) {
			// Column 0 holds the unit text. Every other column, including the read-only base
			// price, is declared BigDecimal so JTable treats it as numeric.
			if (col == 0)
				return String.class;
			return BigDecimal.class;
		}

		public String getColumnName(int col) {
			return colNamesForMemberPrice.get(col);
		}

		public int getRowCount() {
			return dataForMemberPrice.size();
		}

		public Object getValueAt(int row, int col) {
			return dataForMemberPrice.get(row)[col];
		}

		public boolean isCellEditable(int row, int col) {
			// Unit (0) and base price (1) are read-only; only the per-type price columns from
			// index 2 on can be edited.
			return col > 1;
		}

		public void setValueAt(Object value, int row, int col) {
			// Writes into the shared row array and switches the buttons to edit mode, enabling
			// Save and Cancel. Nothing reaches the database until Save.
			dataForMemberPrice.get(row)[col] = value;
			setBtnForMemberPriceToEdit(true);
		}
	}

	/**
	 * Writes the edited member prices of the selected dish from a SwingWorker, then reloads the
	 * tab from the database in done().
	 */
	private class SaveMemberPrice extends AbstractAction {
		public SaveMemberPrice() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// The selected dish is read when the worker runs. With no selection nothing is
					// written, and done() still reloads the tab.
					CaiPing cp = (CaiPing) getSelectedInstance();
					if (cp == null)
						return null;

					// Saving replaces rather than merges: every member price of the dish is
					// deleted first, so a cell emptied to null is gone after saving.
					String sql = String.format("DELETE FROM MN_CaiPinAndMember WHERE Cai = %d", cp.getPID());
					executeUpdateSql(sql);

					String strTmp = "";
					// Each non-null cell becomes one SELECT of (dish PID, type PID, unit, price).
					// For dish 42 with unit "bowl", type A (PID 3) priced 12.00 and type B empty,
					// only "SELECT 42, 3, 'bowl', 12.00" is produced.
					for (int row = 0; row < dataForMemberPrice.size(); row++) {
						Object[] v = dataForMemberPrice.get(row);
						Integer caiPid = cp.getPID();
						String unit = (String) v[0];
						for (int idxMT = 0; idxMT < memberTypeNames.size(); idxMT++) {
							Integer mtPid = (Integer) memberTypeNames.get(idxMT)[1];
							// The price for member type idxMT is in column idxMT + 2, after the
							// unit and base price.
							BigDecimal price = (BigDecimal) v[idxMT + 2];
							if (price == null)
								continue;

							if (strTmp.equals(""))
								strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
							else
								strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
						}
					}

					// When every cell is null, no INSERT runs and the dish is left with no member
					// prices.
					if (!strTmp.equals("")) {
						sql = "INSERT INTO MN_CaiPinAndMember\n";
						sql += String.format("(Cai,MemberType,Unit,Price)  \n %s", strTmp);
						executeUpdateSql(sql);
					}

					return null;
				}

				// Reloading from the database also puts the buttons back in the non-editing state.
				protected void done() {
					reflashPanelForMemberPrice();
				}
			}.execute();
		}
	}

	private class ReloadMemberPrice extends AbstractAction {
		public ReloadMemberPrice() {
			super(getMessage("Cancel"));
		}

		/**
		 * Cancel throws away unsaved cell edits by reloading the dish's stored prices.
		 */
		public void actionPerformed(ActionEvent event) {
			reflashPanelForMemberPrice();
		}
	}

	private class ClearMemberPrice extends AbstractAction {
		public ClearMemberPrice() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			// Clear acts on the selected dish. After the user confirms, it deletes all its member
			// prices and reloads the tab.
			CaiPing cp = (CaiPing) getSelectedInstance();
			if (cp == null)
				return;

			if (JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// Clear is enabled only outside edit mode, so the rows it removes are the ones on
			// screen.
			String sql = String.format("DELETE FROM MN_CaiPinAndMember WHERE Cai = %d", cp.getPID());
			executeUpdateSql(sql);

			reflashPanelForMemberPrice();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 桌台价格设置
	// /////////////////////////////////////////////////////////////////////////////////////
	private JPanel panelForZuoTai; // 桌台价设置的面板
	/**
	 * Rebuilt on every table-type refresh, like the member-price table.
	 */
	private CommonTable tableForZuoTai; // 桌台价设置的表格
	private TableModelForZuoTai tableModelForZuoTai; // 桌台价设置的表格模型
	private List<String> colNamesForZuoTai = new Vector<String>(); // 桌台价设置的表格的列名

	/**
	 * Rows are [unit, base price, one price per table type in zuoTaiName order].
	 */
	private List<Object[]> dataForZuoTai = new Vector<Object[]>(); // 桌台价设置的表格的数据
	/**
	 * Rows of [ZuoTaiLeiXingName, PID] ordered by ZuoTaiLeiXingID. Index i maps to data column i +
	 * 2.
	 */
	private List<Object[]> zuoTaiName = new Vector<Object[]>();

	private JButton btnSaveZuoTaiPrice;
	private JButton btnReloadZuoTaiPrice;
	private JButton btnClearZuoTaiPrice;

	/**
	 * Same column and editing rules as the member-price model, backed by the table-type lists.
	 */
	private class TableModelForZuoTai extends AbstractTableModel {
		public int getColumnCount() {
			return colNamesForZuoTai.size();
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int col) {
			if (col == 0)
				return String.class;
			return BigDecimal.class;
		}

		public String getColumnName(int col) {
			return colNamesForZuoTai.get(col);
		}

		public int getRowCount() {
			return dataForZuoTai.size();
		}

		public Object getValueAt(int row, int col) {
			return dataForZuoTai.get(row)[col];
		}

		public boolean isCellEditable(int row, int col) {
			return col > 1;
		}

		public void setValueAt(Object value, int row, int col) {
			dataForZuoTai.get(row)[col] = value;
			setBtnForZuoTaiPriceToEdit(true);
		}
	}

	private class SaveZuoTaiPrice extends AbstractAction {
		public SaveZuoTaiPrice() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					CaiPing cp = (CaiPing) getSelectedInstance();
					if (cp == null)
						return null;

					// Same delete-then-insert replacement as member prices, on
					// MN_CaiPinAndTableType. The table-type PID goes in the TableType column.
					String sql = String.format("DELETE FROM MN_CaiPinAndTableType WHERE Cai = %d", cp.getPID());
					executeUpdateSql(sql);

					String strTmp = "";
					for (int row = 0; row < dataForZuoTai.size(); row++) {
						Object[] v = dataForZuoTai.get(row);
						Integer caiPid = cp.getPID();
						String unit = (String) v[0];
						for (int idxMT = 0; idxMT < zuoTaiName.size(); idxMT++) {
							// Each table type's PID is taken from index 1 of its zuoTaiName row.
							Integer mtPid = (Integer) zuoTaiName.get(idxMT)[1];
							BigDecimal price = (BigDecimal) v[idxMT + 2];
							if (price == null)
								continue;

							if (strTmp.equals(""))
								strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
							else
								strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
						}
					}

					// The INSERT runs only when at least one table-type price cell is non-null.
					if (!strTmp.equals("")) {
						sql = "INSERT INTO MN_CaiPinAndTableType\n";
						sql += String.format("(Cai,TableType,Unit,Price)  \n %s", strTmp);
						executeUpdateSql(sql);
					}

					return null;
				}

				// Reloads the table-type tab from the database after saving.
				protected void done() {
					reflashPanelForZuoTaiPrice();
				}
			}.execute();
		}
	}

	private class ReloadZuoTaiPrice extends AbstractAction {
		public ReloadZuoTaiPrice() {
			super(getMessage("Cancel"));
		}

		/**
		 * Discards unsaved table-type edits by reloading from the database.
		 */
		public void actionPerformed(ActionEvent event) {
			reflashPanelForZuoTaiPrice();
		}
	}

	private class ClearZuoTaiPrice extends AbstractAction {
		public ClearZuoTaiPrice() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			CaiPing cp = (CaiPing) getSelectedInstance();
			if (cp == null)
				return;

			if (JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// After confirmation, removes every table-type price of the dish for all units.
			String sql = String.format("DELETE FROM MN_CaiPinAndTableType WHERE Cai = %d", cp.getPID());
			executeUpdateSql(sql);

			reflashPanelForZuoTaiPrice();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 餐段价格设置
	// /////////////////////////////////////////////////////////////////////////////////////
	private JPanel panelForCanDuan; // 餐段价设置的面板
	/**
	 * Rebuilt on every meal-period refresh.
	 */
	private CommonTable tableForCanDuan; // 餐段价设置的表格
	private TableModelForCanDuan tableModelForCanDuan; // 餐段价设置的表格模型
	private List<String> colNamesForCanDuan = new Vector<String>(); // 餐段价设置的表格的列名

	private List<Object[]> dataForCanDuan = new Vector<Object[]>(); // 餐段价设置的表格的数据
	/**
	 * Rows of [YongCanShiDuanName, PID] ordered by KuaiChiShiJian. Index i maps to data column i +
	 * 2.
	 */
	private List<Object[]> canDuanName = new Vector<Object[]>();

	private JButton btnSaveCanDuanPrice;
	private JButton btnReloadCanDuanPrice;
	private JButton btnClearCanDuanPrice;

	private class TableModelForCanDuan extends AbstractTableModel {
		public int getColumnCount() {
			return colNamesForCanDuan.size();
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int col) {
			if (col == 0)
				return String.class;
			return BigDecimal.class;
		}

		public String getColumnName(int col) {
			return colNamesForCanDuan.get(col);
		}

		public int getRowCount() {
			return dataForCanDuan.size();
		}

		public Object getValueAt(int row, int col) {
			return dataForCanDuan.get(row)[col];
		}

		public boolean isCellEditable(int row, int col) {
			return col > 1;
		}

		public void setValueAt(Object value, int row, int col) {
			dataForCanDuan.get(row)[col] = value;
			setBtnForCanDuanPriceToEdit(true);
		}
	}

	private class SaveCanDuanPrice extends AbstractAction {
		public SaveCanDuanPrice() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					CaiPing cp = (CaiPing) getSelectedInstance();
					if (cp == null)
						return null;

					// Same delete-then-insert replacement on MN_CaiPinAndCanDuan. The meal-period
					// PID goes in the CanDuan column.
					String sql = String.format("DELETE FROM MN_CaiPinAndCanDuan WHERE Cai = %d", cp.getPID());
					executeUpdateSql(sql);

					String strTmp = "";
					for (int row = 0; row < dataForCanDuan.size(); row++) {
						Object[] v = dataForCanDuan.get(row);
						Integer caiPid = cp.getPID();
						String unit = (String) v[0];
						for (int idxMT = 0; idxMT < canDuanName.size(); idxMT++) {
							// Each meal period's PID is taken from index 1 of its canDuanName row.
							Integer mtPid = (Integer) canDuanName.get(idxMT)[1];
							BigDecimal price = (BigDecimal) v[idxMT + 2];
							if (price == null)
								continue;

							if (strTmp.equals(""))
								strTmp = String.format("SELECT %d, %d, '%s', %s\n", caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
							else
								strTmp = String.format("%s UNION ALL \n SELECT %d, %d, '%s', %s\n", strTmp, caiPid, mtPid, escapeSqlLiteral(unit), price.toString());
						}
					}

					// The INSERT runs only when at least one meal-period price cell is non-null.
					if (!strTmp.equals("")) {
						sql = "INSERT INTO MN_CaiPinAndCanDuan\n";
						sql += String.format("(Cai,CanDuan,Unit,Price)  \n %s", strTmp);
						executeUpdateSql(sql);
					}

					return null;
				}

				protected void done() {
					reflashPanelForCanDuanPrice();
				}
			}.execute();
		}
	}

	private class ReloadCanDuanPrice extends AbstractAction {
		public ReloadCanDuanPrice() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent event) {
			reflashPanelForCanDuanPrice();
		}
	}

	private class ClearCanDuanPrice extends AbstractAction {
		public ClearCanDuanPrice() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			CaiPing cp = (CaiPing) getSelectedInstance();
			if (cp == null)
				return;

			if (JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// After confirmation, removes every meal-period price of the dish.
			String sql = String.format("DELETE FROM MN_CaiPinAndCanDuan WHERE Cai = %d", cp.getPID());
			executeUpdateSql(sql);

			reflashPanelForCanDuanPrice();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 菜品图片
	// /////////////////////////////////////////////////////////////////////////////////////

	private JButton btnSaveFoodImg;
	/**
	 * Together with Save and Clear, these follow the same edit-mode switching as the price tabs.
	 */
	private JButton btnReloadFoodImg;
	private JButton btnClearFoodImg;
	private JPanel panelForFoodImg;
	private JButton btnSelecteFoodImg;
	/**
	 * The photo filter combo from the toolbar. Only its selected index is read.
	 */
	private JComboBox cbCaiTu;

	/**
	 * Saves the photo chosen through the Select button as the selected dish's CP photo.
	 */
	private class SaveFoodImg extends AbstractAction {
		public SaveFoodImg() {
			super(getMessage("SAVE"));
		}

		public void actionPerformed(ActionEvent event) {
			// The dish is captured on the event thread before the worker starts, unlike the price
			// saves, which read the selection inside doInBackground.
			final CaiPing cp = (CaiPing) getSelectedInstance();
			if (cp == null)
				return;

			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// The pending file comes from the SelecteFoodImg action attached to the Select
					// button. Its fileName and imgFileContent fields are the only hand-off between
					// choosing a file and saving it. With no pending bytes nothing is saved.
					SelecteFoodImg selAction = (SelecteFoodImg) btnSelecteFoodImg.getAction();
					byte[] imgFileContent = selAction.imgFileContent;
					if (imgFileContent == null)
						return null;

					updataFoodImg(cp.getCaiPingID(), selAction.fileName, imgFileContent);

					// Cleared after a successful write, so pressing Save again without choosing a
					// new file writes nothing.
					selAction.imgFileContent = null;
					selAction.fileName = null;

					return null;
				}

				protected void done() {
					// get() rethrows any doInBackground exception wrapped in ExecutionException.
					// It is logged, and the buttons stay in edit mode so Save can be tried again.
					try {
						get();
					} catch (Exception ex) {
						logger.error(StackTraceToString.getExceptionTrace(ex));
						return;
					}
					// Only after a successful save do the buttons go back to the non-editing
					// state.
					setBtnForFoodImgToEdit(false);
				}
			}.execute();
		}
	}

	private class ReloadFoodImg extends AbstractAction {
		public ReloadFoodImg() {
			super(getMessage("Cancel"));
		}

		/**
		 * Replaces the preview with the stored photo and disables Save and Cancel again.
		 */
		public void actionPerformed(ActionEvent event) {
			reflashPanelForFoodImg();
		}
	}

	private class ClearFoodImg extends AbstractAction {
		public ClearFoodImg() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			// Clear needs a selected dish and a confirmation before removing anything.
			CaiPing cp = (CaiPing) getSelectedInstance();
			if (cp == null)
				return;

			if (JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"), getMessage("Warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			// Deletes only this dish's CP photo row, matched by type and escaped dish ID.
			String sql = String.format("DELETE FROM MN_Photo WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, escapeSqlLiteral(cp.getCaiPingID()));
			executeUpdateSql(sql);

			reflashPanelForFoodImg();
		}
	}

	private class SelecteFoodImg extends AbstractAction {
		public SelecteFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}

		/**
		 * Pending selection set by actionPerformed, then read and cleared by SaveFoodImg.
		 */
		String fileName = null;
		byte[] imgFileContent = null;

		public void actionPerformed(ActionEvent e) {

			// The last directory is kept under a Preferences node named after the dialog's runtime
			// class. It is stored whether the chooser is approved or cancelled.
			Preferences preferences = Preferences.userRoot().node(DspCaiPingDlg.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals(""))
				fc.setCurrentDirectory(new File(lastPath));

			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			// Only APPROVE_OPTION goes on to read a file.
			int ret = fc.showSaveDialog(owner);
			if (JFileChooser.APPROVE_OPTION != ret) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return;
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			File file = fc.getSelectedFile();
			FileInputStream fileIn;
			try {
				// The whole file is read into memory. imgFileContent is replaced only after
				// reading succeeds; on an IOException the previous pending file is kept.
				fileIn = new FileInputStream(file);
				byte[] content = new byte[fileIn.available()];
				fileIn.read(content);
				fileIn.close();
				imgFileContent = content;
			} catch (IOException ex) {
				logger.error(StackTraceToString.getExceptionTrace(ex));
				return;
			}
			// fileName is set after the bytes, so a failed read leaves both fields from the
			// earlier choice.
			fileName = file.getName();

			// Shows the chosen file scaled to the panel as a preview. Nothing is stored until
			// Save.
			panelForFoodImg.removeAll();
			panelForFoodImg.setLayout(new BorderLayout());
			panelForFoodImg.add(new JImagePane(FunctionItemBase.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage()), "Centre"), BorderLayout.CENTER);
			panelForFoodImg.updateUI();
			// Switching to edit mode enables Save and Cancel and disables Clear while the preview
			// is unsaved.
			setBtnForFoodImgToEdit(true);
		}

		private FileFilter createFileFilter(String description, String... extensions) {
			description = createFileNameFilterDescriptionFromExtensions(description, extensions);
			return new FileNameExtensionFilter(description, extensions);
		}
	}

	/**
	 * Exports every CP photo into a user-chosen directory, one file per dish.
	 */
	private class BatchExpFoodImg extends AbstractAction {
		public BatchExpFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgBatchExport"));
		}

		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser accepts directories only. Anything other than approval cancels the
			// export.
			int ret = fc.showSaveDialog(owner);
			if (JFileChooser.APPROVE_OPTION != ret)
				return;

			// The absolute path of the chosen directory is where every file is written.
			String dirPath = fc.getSelectedFile().getAbsolutePath();
			if (dirPath == null)
				return;
			downloadImgFile(dirPath);
		}

		/**
		 * Keyset paging: returns at most 10 CP photos with PID >= beginPID in ascending PID order,
		 * as rows [ID, Name, Picture, PID].
		 */
		private List<Object[]> findFoodPhoto(Integer beginPID) {
			String sql = "\n";
			sql += "SELECT TOP 10 photo.ID, photo.Name, photo.Picture, photo.PID\n";
			sql += "FROM MN_Photo photo\n";
			sql += String.format("WHERE photo.Type = '%s'\n", PhotoType.CP);
			sql += String.format("AND photo.PID >= %d\n", beginPID);
			sql += "ORDER BY photo.PID ASC\n";
			return executeSqlRetList(sql);
		}

		/**
		 * Walks all CP photos ten at a time. At the last row of a batch, the next batch starts
		 * just past that row's PID and i is reset to -1, which the loop turns into 0; an empty
		 * batch ends the loop. With PIDs 1 to 23 the batches are 1–10, 11–20, 21–23, then an empty
		 * query. Returns the number of rows that failed.
		 */
		public int downloadImgFile(String dirPath) {
			int failNum = 0;
			List<Object[]> photos = findFoodPhoto(0);
			for (int i = 0; i < photos.size(); i++) {
				Object[] v = photos.get(i);
				try {
					// The extension comes from the stored original name after its last dot,
					// defaulting to png. The file is named after the dish ID: ID "1001" with name
					// "soup.jpg" gives "1001.jpg", and a name without a dot gives "1001.png".
					String suffName = "png";
					String name = (String) v[1];
					int index = -1;
					if (name != null && (index = name.lastIndexOf(".")) != -1) {
						suffName = name.substring(index + 1);
					}
					String fileName = String.format("%s.%s", (String) v[0], suffName);

					// Any failure, including a Picture value that is not a byte array, is logged
					// and counted, and the export continues with the next row.
					writeFile(dirPath, fileName, (byte[]) v[2]);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					failNum++;
				}

				// 当前批次处理完后取下一批
				if (i == photos.size() - 1) {
					// Paging from the last PID plus one means each photo is fetched exactly once,
					// even when more are added during the export.
					photos = findFoodPhoto(((Integer) v[3]) + 1);
					i = -1;
				}
			}

			return failNum;
		}

		/**
		 * Writes one file into dirPath, replacing any file with the same name. The stream is
		 * closed in finally even when the write fails.
		 */
		private void writeFile(String dirPath, String fileName, byte[] fileContent) throws IOException {
			File file = new File(dirPath);
			// mkdir creates only the last level of the path; the parent directories must already
			// exist.
			if (!file.exists())
				file.mkdir();

			File imgFile = new File(dirPath, fileName);
			FileOutputStream outStre = new FileOutputStream(imgFile);
			try {
				outStre.write(fileContent);
			} finally {
				outStre.close();
			}
		}
	}

	/**
	 * Imports several image files at once. Each file's name without its extension is taken as the
	 * dish ID its photo is stored under.
	 */
	private class BatchImpFoodImg extends AbstractAction {
		public BatchImpFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgBatchImport"));
		}

		/**
		 * Each file is saved on its own: a failure is logged and the rest continue. The photo tab
		 * is reloaded once at the end.
		 */
		public void actionPerformed(ActionEvent e) {
			File files[] = getImportFiles();
			for (File file : files) {
				try {
					saveFile(file);
				} catch (Exception ex) {
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}
			reflashPanelForFoodImg();
		}

		private File[] getImportFiles() {
			// getClass() here is this inner action class, so the remembered import directory is
			// kept apart from the one used by single-photo selection.
			Preferences preferences = Preferences.userRoot().node(getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals(""))
				fc.setCurrentDirectory(new File(lastPath));

			// Only files can be chosen, and several at once.
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setMultiSelectionEnabled(true);

			FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));

			// Removing the accept-all filter leaves the image filter as the only choice.
			FileFilter fileFilter = fc.getAcceptAllFileFilter();
			fc.removeChoosableFileFilter(fileFilter);
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			int ret = fc.showSaveDialog(owner);
			if (JFileChooser.APPROVE_OPTION != ret) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				// On cancel an empty array is returned, so the import loop does nothing.
				return new File[0];
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());

			// Files sharing a base name are resolved through the dialog before anything is saved.
			File files[] = procLikeNameFile(fc.getSelectedFiles());
			return files;
		}

		/**
		 * Several files with the same base name would all be saved to the same dish ID. When any
		 * such group exists, NameLikeSelecteDlg is shown with the groups, and files it reports as
		 * unselected are dropped. Files outside any group are always kept.
		 */
		private File[] procLikeNameFile(File files[]) {
			Map<String, List<File>> map = getLikeName(files);
			// With no shared base names, the chosen files are returned unchanged and no dialog
			// appears.
			if (map.keySet().isEmpty())
				return files;

			NameLikeSelecteDlg dlg = new NameLikeSelecteDlg(owner);
			dlg.setTitle(getMessage("PreferenceDlg.title"));
			dlg.setMessSource(getMessageSource());
			dlg.init();
			dlg.refresh(map);
			dlg.setVisible(true);

			List<String> names = dlg.getUnSelecteFileNameList();
			// Sorted in natural String order, the same order strComp uses, since binarySearch
			// needs a list sorted by its comparator.
			Collections.sort(names);

			List<File> fileList = new ArrayList<File>();
			for (File file : files) {
				// A negative binarySearch result means the name is not in the unselected list, so
				// the file is kept.
				if (Collections.binarySearch(names, file.getName(), strComp) < 0) {
					fileList.add(file);
				}
			}

			return fileList.toArray(new File[fileList.size()]);
		}

		/**
		 * The dish ID is the file name up to its last dot: "1001.jpg" saves ID "1001" with name
		 * "1001.jpg", and "a.b.png" saves ID "a.b". An existing CP photo with that ID is replaced
		 * by updataFoodImg.
		 */
		private void saveFile(File file) throws Exception {
			FileInputStream fileIn = new FileInputStream(file);
			byte[] imgFileContent = new byte[fileIn.available()];
			fileIn.read(imgFileContent);
			fileIn.close();

			// A name without a dot is used whole as the ID.
			String id = file.getName();
			int pointIndex = id.lastIndexOf(".");
			if (pointIndex != -1)
				id = id.substring(0, pointIndex);
			updataFoodImg(id, file.getName(), imgFileContent);
		}

		/**
		 * Groups files by base name, keeping only names shared by two or more files. For a.jpg,
		 * a.png and b.jpg it returns {a=[a.png, a.jpg]}: the matches come first, then the outer
		 * file is appended.
		 */
		private Map<String, List<File>> getLikeName(File files[]) {
			Map<String, List<File>> map = new HashMap<String, List<File>>();
			for (File idxFile : files) {
				String idxName = getName(idxFile.getName());
				// A base name that is already a key was fully grouped when its first file was
				// reached, so later files with that name are skipped.
				if (map.containsKey(idxName))
					continue;

				for (File file : files) {
					String name = getName(file.getName());
					// The identity check stops a file from matching itself. Only a second file
					// with the same base name creates the key.
					if ((idxFile != file) && name.equals(idxName)) {
						if (map.containsKey(name)) {
							map.get(name).add(file);
						} else {
							List<File> value = new ArrayList<File>();
							value.add(file);
							map.put(name, value);
						}
					}
				}

				// Only names that found at least one match are keys, so files with unique base
				// names never appear in the map.
				if (map.containsKey(idxName)) {
					map.get(idxName).add(idxFile);
				}
			}

			return map;
		}

		/**
		 * Drops everything from the last dot: "x.tar.gz" gives "x.tar", and "readme" is returned
		 * unchanged.
		 */
		private String getName(String fileName) {
			int index = -1;
			if ((index = fileName.lastIndexOf(".")) != -1)
				fileName = fileName.substring(0, index);

			return fileName;
		}

		private FileFilter createFileFilter(String description, String... extensions) {
			description = createFileNameFilterDescriptionFromExtensions(description, extensions);
			return new FileNameExtensionFilterEx(description, extensions);
		}

		/**
		 * Natural String ordering, used both to sort the unselected names and to search them.
		 */
		Comparator<String> strComp = new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}

		};

	}

	/**
	 * File filter for the chooser that accepts directories, plus files whose extension matches one
	 * of the given extensions (ignoring case) and whose name before the last dot is an existing
	 * CaiPingID.
	 */
	public final class FileNameExtensionFilterEx extends FileFilter {
		private final String description;
		private final String[] extensions;
		private List<String> names;
		private final String[] lowerCaseExtensions;

		/**
		 * Rejects a missing or empty extension list and any null or empty entry, keeping both the
		 * original and a lower-cased copy of each extension.
		 */
		public FileNameExtensionFilterEx(String description, String... extensions) {
			if (extensions == null || extensions.length == 0) {
				throw new IllegalArgumentException("Extensions must be non-null and not empty");
			}
			this.description = description;
			this.extensions = new String[extensions.length];
			this.lowerCaseExtensions = new String[extensions.length];
			for (int i = 0; i < extensions.length; i++) {
				if (extensions[i] == null || extensions[i].length() == 0) {
					throw new IllegalArgumentException("Each extension must be non-null and not empty");
				}
				this.extensions[i] = extensions[i];
				// Lower-casing with Locale.ENGLISH makes extension matching independent of the
				// default locale, where rules such as Turkish dotted and dotless i would change
				// the result.
				lowerCaseExtensions[i] = extensions[i].toLowerCase(Locale.ENGLISH);
			}
		}

		public FileNameExtensionFilterEx(List<String> names, String description, String... extensions) {
			this(description, extensions);
			this.names = names;
			if (names == null) {
				names = new ArrayList<String>();
			}
			Collections.sort(names, strCompa);
		}

		@Override
		public boolean accept(File f) {
			if (f == null) {
				return false;
			}
			// Directories are always shown so the user can navigate into them.
			if (f.isDirectory()) {
				return true;
			}
			final String fileName = f.getName();
			// i is the position of the last dot. A value of 0 or -1 means there is no base name
			// before the extension.
			int i = fileName.lastIndexOf('.');
			// Files whose base name is not in allFoodID are hidden. Names with no dot, or only a
			// leading dot, skip this lookup but then fail the extension test below.
			if (i > 0 && Collections.binarySearch(allFoodID, fileName.substring(0, i), strCompa) < 0) { // 不允许使用不存在的照片名
				return false;
			}
			// A trailing dot leaves no extension, so such a file is rejected.
			if (i > 0 && i < fileName.length() - 1) {
				String desiredExtension = fileName.substring(i + 1).toLowerCase(Locale.ENGLISH);
				for (String extension : lowerCaseExtensions) {
					if (desiredExtension.equals(extension)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Field initializers run before the constructor body, so the dish ID list is queried once
		 * when each filter is created. binarySearch in accept expects it in strCompa's order.
		 */
		private List<String> allFoodID = executeSqlRetList("SELECT CaiPingID FROM CaiPing ORDER BY CaiPingID");
		private Comparator<String> strCompa = new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}

		};

		/**
		 * Returns the user friendly description for this filter.
		 * 
		 * @return the user friendly description for this filter
		 */
		@Override
		public String getDescription() {
			return description;
		}

		/**
		 * Returns an array of file name extensions for files accepted by this
		 * filter. The array and its contents are specified in the constructor.
		 * The extensions are in their original case (which is ignored in
		 * comparisons.)
		 * 
		 * @return the extensions for files accepted by this filter
		 */
		public String[] getExtensions() {
			// Returns a copy, so callers cannot change the filter's own array.
			String[] result = new String[extensions.length];
			System.arraycopy(extensions, 0, result, 0, extensions.length);
			return result;
		}

		@Override
		public String toString() {
			return super.toString() + "[description=" + getDescription() + " extensions=" + java.util.Arrays.asList(getExtensions()) + "]";
		}
	}

	private class ResetPinYin extends AbstractAction {
		public ResetPinYin() {
			super(getMessage("DspCaiPingDlg.restPinyin"));
		}

		public void actionPerformed(ActionEvent e) {
			Object[] options = { getMessage("YES"), getMessage("NO") };
			int ret = JOptionPane.showOptionDialog(owner, getMessage("DspCaiPingDlg.restPinyinTips"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[1]);
			if (0 != ret)
				return;

			String sql = "";
			sql += "SELECT CaiPingName\n";
			sql += "FROM CaiPing\n";
			sql += "ORDER BY CaiPingID ASC\n";

			List<String> caiNames = executeSqlRetList(sql);

			List<String> caiNamesTmp = new Vector<String>();
			List<String> pinYings = new Vector<String>();
			for (int i = 0; i < caiNames.size(); i++) {
				String name = caiNames.get(i);
				caiNamesTmp.add(name);
				pinYings.add(PopDlgBase.converterToFirstSpell(name));

				// 每200条更新一次
				if ((i + 1) % 200 == 0) {
					upgPingYing(caiNamesTmp, pinYings);

					caiNamesTmp.clear();
					pinYings.clear();
				}
			}

			upgPingYing(caiNamesTmp, pinYings);

			reflashTablePanel();
			JOptionPane.showMessageDialog(owner, getMessage("DspCaiPingDlg.restPinyinSucc"));
		}

		private void upgPingYing(List<String> caiNames, List<String> pinYings) {
			if (caiNames.isEmpty()) {
				return;
			}
			String selectSql = "";
			for (int i = 0; i < caiNames.size(); i++) {
				String name = caiNames.get(i);
				String pinYing = pinYings.get(i);

				if (selectSql.equals("")) {
					selectSql = String.format("SELECT '%s' CaiPingName ,'%s' PingYing\n", escapeSqlLiteral(name), escapeSqlLiteral(pinYing));
				} else {
					selectSql += String.format("           UNION ALL SELECT '%s' CaiPingName ,'%s' PingYing\n", escapeSqlLiteral(name), escapeSqlLiteral(pinYing));
				}
			}

			String sql = "";
			sql += "UPDATE CaiPing\n";
			sql += "SET PingYing = t.PingYing\n";
			sql += "FROM CaiPing cp\n";
			sql += String.format("INNER JOIN(%s) t ON cp.CaiPingName = t.CaiPingName\n", selectSql);
			executeUpdateSql(sql);
		}
	}

	// 批量修改菜品小类
	private class BatchUpdFoodXl extends AbstractAction {
		public BatchUpdFoodXl() {
			super(getMessage("DspCaiPingDlg.foodXlBatchUpd"));
		}

		/**
		 * Opens the batch sub-category editor with this dialog's message source and session
		 * factory. init runs before reflash, and both run before the dialog is shown.
		 */
		public void actionPerformed(ActionEvent e) {
			BatchUpdateFoodXl dlg = new BatchUpdateFoodXl(owner);
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	// 菜品批量删除
	private class BatchDelFood extends AbstractAction {
		public BatchDelFood() {
			super(getMessage("DspCaiPingDlg.foodBatchDel"));
		}

		/**
		 * Opens the batch delete dialog, set up the same way.
		 */
		public void actionPerformed(ActionEvent e) {
			BatchDeleteFood dlg = new BatchDeleteFood(owner);
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

	/**
	 * Loads the selected dish's member prices in the background and rebuilds the tab's table in
	 * done(). With no selection the tab is emptied.
	 */
	private void reflashPanelForMemberPrice() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			List<Object[]> memberTypeNamesTmp;

			@Override
			protected Void doInBackground() throws Exception {
				CaiPing cp = (CaiPing) getSelectedInstance();
				if (cp == null)
					return null;

				// The member types are read in ID order. That order fixes both the column order
				// and the index Save uses to find each type's PID.
				String sql = "SELECT Name,PID FROM Crm_member_type ORDER BY ID ASC";
				memberTypeNamesTmp = executeSqlRetList(sql);

				sql = "SELECT \tcp.DanWeiMing \n";
				sql += "\t,cp.JiaGe \n";
				// One pivot column per member type: MAX(CASE WHEN type name = X THEN price) picks
				// that type's price for the row's unit, or null when none is stored. OldPrice is
				// used when present, otherwise Price. Each column is aliased "_" plus the type
				// name.
				for (Object[] v : memberTypeNamesTmp) {
					String mtName = (String) v[0];
					sql += String.format("\t,MAX(CASE WHEN mt.[Name] = '%s' THEN ISNULL(mp.OldPrice,mp.Price) \n", escapeSqlLiteral(mtName));
					sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", escapeSqlLiteral(mtName));
				}

				// The derived table lists every unit of every dish: the extra units from
				// CPDanWeiJiaGe plus the default unit MoRenDanWei, each with OldJiaGe preferred
				// over JiaGe.
				sql += "FROM ( \n";
				sql += "      SELECT cpdwjg.DanWeiMing, ISNULL(cpdwjg.OldJiaGe,cpdwjg.JiaGe) JiaGe, cp.PID\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n ";
				sql += " UNION ALL\n ";
				sql += "      SELECT  cp.MoRenDanWei, ISNULL(cp.OldJiaGe,cp.JiaGe) JiaGe, cp.PID\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += " ) AS cp\n ";

				// Joining on the unit as well as the dish means each stored price attaches only to
				// its own unit row.
				sql += "LEFT JOIN MN_CaiPinAndMember mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
				sql += "LEFT JOIN Crm_member_type mt ON mt.PID = mp.MemberType\n";
				sql += String.format("WHERE cp.PID = %d\n", cp.getPID());
				// After filtering to the selected dish, grouping by unit and price gives one row
				// per unit. A dish with a default unit at 20 and one extra unit at 35 yields two
				// rows.
				sql += "GROUP BY cp.DanWeiMing, cp.JiaGe \n";

				dataTmp = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				// memberTypeNamesTmp is still null only when doInBackground returned before
				// querying types, as when no dish is selected. The tab is then cleared and the
				// buttons reset.
				if (memberTypeNamesTmp == null) {
					panelForMemberPrice.removeAll();
					panelForMemberPrice.updateUI();
					setBtnForMemberPriceToEdit(false);
					return;
				}

				// Both lists are assigned in done(), which runs on the event dispatch thread, just
				// before a new model is built over them.
				memberTypeNames = memberTypeNamesTmp;
				dataForMemberPrice = dataTmp;

				// Cleared and refilled in place, because the table model reads
				// colNamesForMemberPrice directly.
				colNamesForMemberPrice.clear();
				colNamesForMemberPrice.add(getMessage("MemberPriceSetting.dw"));
				colNamesForMemberPrice.add(getMessage("MemberPriceSetting.jbsj"));
				for (Object[] v : memberTypeNames) {
					String mtName = (String) v[0];
					colNamesForMemberPrice.add(mtName);
				}

				tableModelForMemberPrice = new TableModelForMemberPrice();
				// A fresh table each time. Its renderer greys the read-only columns, and
				// changeSelection starts editing the clicked cell right away; for columns 0 and 1
				// that edit is refused because the model marks them read-only.
				tableForMemberPrice = new CommonTable(tableModelForMemberPrice) {

					public TableCellRenderer getCellRenderer(int row, int column) {

						TableCellRenderer superRenderer = super.getCellRenderer(row, column);

						// Price columns from index 2 keep the default renderer.
						if (column > 1)
							return superRenderer;

						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						// Columns 0 and 1 get a grey background (RGB 192,192,192) to mark them
						// read-only.
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};

				// With auto-resize off, columns keep their set widths (75, 75, then 100 per type)
				// and the scroll pane scrolls sideways when there are many types.
				tableForMemberPrice.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = tableForMemberPrice.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(75);
				for (int i = 2; i < colNamesForMemberPrice.size(); i++)
					cm.getColumn(i).setPreferredWidth(100);

				tableForMemberPrice.setRowSelectionAllowed(false); // 设置为不允许选择整行
				tableForMemberPrice.setTableForwarOrder();

				// Swaps the new table, wrapped in a scroll pane, into the tab's inner panel and
				// resets the buttons.
				panelForMemberPrice.removeAll();
				panelForMemberPrice.setLayout(new BorderLayout());
				panelForMemberPrice.add(new JScrollPane(tableForMemberPrice), BorderLayout.CENTER);
				panelForMemberPrice.updateUI();
				setBtnForMemberPriceToEdit(false);
			}
		}.execute();
	}

	/**
	 * Same background load and rebuild as the member-price tab, for table-type prices.
	 */
	private void reflashPanelForZuoTaiPrice() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			List<Object[]> tableTypeNamesTmp;

			@Override
			protected Void doInBackground() throws Exception {
				CaiPing cp = (CaiPing) getSelectedInstance();
				if (cp == null)
					return null;

				// Table types are read in ZuoTaiLeiXingID order, which fixes the column order and
				// Save's index-to-PID mapping.
				String sql = "SELECT ZuoTaiLeiXingName,PID FROM ZuoTaiLeiXing ORDER BY ZuoTaiLeiXingID ASC";
				tableTypeNamesTmp = executeSqlRetList(sql);

				sql = "SELECT \tcp.DanWeiMing \n";
				sql += "\t,cp.JiaGe \n";
				for (Object[] v : tableTypeNamesTmp) {
					String tableTypeName = (String) v[0];
					// Each table-type pivot column uses SUM of the matching price (OldPrice
					// preferred) for the row's unit.
					sql += String.format("\t,SUM(CASE WHEN mt.[ZuoTaiLeiXingName] = '%s' THEN ISNULL(mp.OldPrice,mp.Price) \n", escapeSqlLiteral(tableTypeName));
					sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", escapeSqlLiteral(tableTypeName));
				}

				sql += "FROM ( \n";
				sql += "      SELECT cpdwjg.DanWeiMing, ISNULL(cpdwjg.OldJiaGe,cpdwjg.JiaGe) JiaGe, cp.PID\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n ";
				sql += " UNION ALL\n ";
				sql += "      SELECT  cp.MoRenDanWei, ISNULL(cp.OldJiaGe,cp.JiaGe) JiaGe, cp.PID\n ";
				sql += "      FROM CaiPing cp\n ";
				sql += " ) AS cp\n ";

				sql += "LEFT JOIN MN_CaiPinAndTableType mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
				// Joins each stored table-type price to its ZuoTaiLeiXing row through TableType so
				// the pivot can match on the type name.
				sql += "LEFT JOIN ZuoTaiLeiXing mt ON mt.PID = TableType\n";
				sql += String.format("WHERE cp.PID = %d\n", cp.getPID());
				sql += "GROUP BY cp.DanWeiMing, cp.JiaGe \n";

				dataTmp = executeSqlRetList(sql);
				return null;
			}

			protected void done() {
				// A null type list means no dish was selected; the tab is cleared.
				if (tableTypeNamesTmp == null) {
					panelForZuoTai.removeAll();
					panelForZuoTai.updateUI();
					setBtnForZuoTaiPriceToEdit(false);
					return;
				}

				// The fields are replaced on the event dispatch thread before the new model is
				// built.
				zuoTaiName = tableTypeNamesTmp;
				dataForZuoTai = dataTmp;

				colNamesForZuoTai.clear();
				colNamesForZuoTai.add(getMessage("MemberPriceSetting.dw"));
				colNamesForZuoTai.add(getMessage("MemberPriceSetting.jbsj"));
				for (Object[] v : zuoTaiName) {
					String mtName = (String) v[0];
					colNamesForZuoTai.add(mtName);
				}

				tableModelForZuoTai = new TableModelForZuoTai();
				tableForZuoTai = new CommonTable(tableModelForZuoTai) {

					public TableCellRenderer getCellRenderer(int row, int column) {

						TableCellRenderer superRenderer = super.getCellRenderer(row, column);

						if (column > 1)
							return superRenderer;

						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};

				tableForZuoTai.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = tableForZuoTai.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(75);
				for (int i = 2; i < colNamesForZuoTai.size(); i++)
					cm.getColumn(i).setPreferredWidth(100);

				tableForZuoTai.setRowSelectionAllowed(false); // 设置为不允许选择整行
				tableForZuoTai.setTableForwarOrder();

				panelForZuoTai.removeAll();
				panelForZuoTai.setLayout(new BorderLayout());
				panelForZuoTai.add(new JScrollPane(tableForZuoTai), BorderLayout.CENTER);
				panelForZuoTai.updateUI();
				setBtnForZuoTaiPriceToEdit(false);
			}
		}.execute();
	}

	/**
	 * Same background load and rebuild, for meal-period prices.
	 */
	private void reflashPanelForCanDuanPrice() {
		new SwingWorker<Void, Void>() {
			List<Object[]> dataTmp;
			List<Object[]> canDuanNamesTmp;

			@Override
			protected Void doInBackground() throws Exception {
				// Unlike the other two price loads, exceptions here are caught and logged. A
				// failure before the period list is loaded leaves canDuanNamesTmp null, which
				// empties the tab.
				try {
					CaiPing cp = (CaiPing) getSelectedInstance();
					if (cp == null)
						return null;

					String sql = "";
					sql += "SELECT YongCanShiDuanName\n";
					sql += "       ,PID\n";
					sql += "FROM YongCanShiDuan\n";
					// Meal periods are ordered by KuaiChiShiJian, which fixes the column order and
					// Save's index-to-PID mapping.
					sql += "ORDER BY KuaiChiShiJian ASC\n";
					canDuanNamesTmp = executeSqlRetList(sql);

					sql = "SELECT \tcp.DanWeiMing \n";
					sql += "\t,cp.JiaGe \n";
					for (Object[] v : canDuanNamesTmp) {
						String shiDuanName = (String) v[0];
						sql += String.format("\t,SUM(CASE WHEN mt.[YongCanShiDuanName] = '%s' THEN ISNULL(mp.OldPrice,mp.Price) \n", escapeSqlLiteral(shiDuanName));
						sql += String.format("\t\t\tELSE NULL END) AS '_%s'\n", escapeSqlLiteral(shiDuanName));
					}

					sql += "FROM ( \n";
					sql += "      SELECT cpdwjg.DanWeiMing, ISNULL(cpdwjg.OldJiaGe,cpdwjg.JiaGe) JiaGe, cp.PID\n ";
					sql += "      FROM CaiPing cp\n ";
					sql += "      INNER JOIN  CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n ";
					sql += " UNION ALL\n ";
					sql += "      SELECT  cp.MoRenDanWei, ISNULL(cp.OldJiaGe,cp.JiaGe) JiaGe, cp.PID\n ";
					sql += "      FROM CaiPing cp\n ";
					sql += " ) AS cp\n ";

					sql += "LEFT JOIN MN_CaiPinAndCanDuan mp ON mp.Cai = cp.PID AND mp.Unit = cp.DanWeiMing\n";
					sql += "LEFT JOIN YongCanShiDuan mt ON mt.PID = mp.CanDuan\n";
					sql += String.format("WHERE cp.PID = %d\n", cp.getPID());
					sql += "GROUP BY cp.DanWeiMing, cp.JiaGe \n";

					dataTmp = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			protected void done() {
				// Cleared when no dish is selected or the period query failed.
				if (canDuanNamesTmp == null) {
					panelForCanDuan.removeAll();
					panelForCanDuan.updateUI();
					setBtnForCanDuanPriceToEdit(false);
					return;
				}

				canDuanName = canDuanNamesTmp;
				dataForCanDuan = dataTmp;

				colNamesForCanDuan.clear();
				colNamesForCanDuan.add(getMessage("MemberPriceSetting.dw"));
				colNamesForCanDuan.add(getMessage("MemberPriceSetting.jbsj"));
				for (Object[] v : canDuanName) {
					String mtName = (String) v[0];
					colNamesForCanDuan.add(mtName);
				}

				tableModelForCanDuan = new TableModelForCanDuan();
				tableForCanDuan = new CommonTable(tableModelForCanDuan) {

					public TableCellRenderer getCellRenderer(int row, int column) {

						TableCellRenderer superRenderer = super.getCellRenderer(row, column);

						if (column > 1)
							return superRenderer;

						DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
						renderer.setBackground(new Color(192, 192, 192));
						return renderer;
					}

					public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
						editCellAt(rowIndex, columnIndex, null);
					}
				};

				tableForCanDuan.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				TableColumnModel cm = tableForCanDuan.getColumnModel();
				cm.getColumn(0).setPreferredWidth(75);
				cm.getColumn(1).setPreferredWidth(75);
				for (int i = 2; i < colNamesForCanDuan.size(); i++)
					cm.getColumn(i).setPreferredWidth(100);

				tableForCanDuan.setRowSelectionAllowed(false); // 设置为不允许选择整行
				tableForCanDuan.setTableForwarOrder();

				panelForCanDuan.removeAll();
				panelForCanDuan.setLayout(new BorderLayout());
				panelForCanDuan.add(new JScrollPane(tableForCanDuan), BorderLayout.CENTER);
				panelForCanDuan.updateUI();
				setBtnForCanDuanPriceToEdit(false);
			}
		}.execute();
	}

	/**
	 * Shows the selected dish's stored CP photo, or an empty panel when there is none.
	 */
	private void reflashPanelForFoodImg() {
		// The selection is read on the event thread before the worker starts, and the worker only
		// reads cp.
		final CaiPing cp = (CaiPing) getSelectedInstance();
		new SwingWorker<Void, Void>() {
			private ImageIcon imgIcon;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					if (cp == null)
						return null;

					// A dish without a CP photo row leaves imgIcon null.
					Object photo = findPhotoByteArray(cp.getCaiPingID());
					if (photo == null)
						return null;

					// ImageIcon decodes the stored bytes. Exceptions are logged and also leave
					// imgIcon null.
					imgIcon = new ImageIcon((byte[]) photo);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				return null;
			}

			protected void done() {
				// The panel is always cleared, so a photo from the previously selected dish never
				// remains.
				panelForFoodImg.removeAll();
				panelForFoodImg.setLayout(new BorderLayout());
				if (imgIcon != null) {
					panelForFoodImg.add(new JImagePane(FunctionItemBase.getScaleImg(panelForFoodImg, imgIcon.getImage()), "Centre"), BorderLayout.CENTER);
				}

				panelForFoodImg.updateUI();
				setBtnForFoodImgToEdit(false);

				// With no photo shown, Clear is disabled as well, overriding the non-editing state
				// set just above.
				if (imgIcon == null)
					btnClearFoodImg.setEnabled(false);
			}

			// Returns the Picture column of the dish's CP row as a plain Object, which the caller
			// casts to byte[].
			private Object findPhotoByteArray(String foodID) {
				String sql = "\n";
				sql += "SELECT Picture\n";
				sql += "FROM MN_Photo\n";
				sql += String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, escapeSqlLiteral(foodID));
				return executeSqlRetObj(sql);
			}
		}.execute();
	}

	/**
	 * true (editing) enables Save and Cancel and disables Clear; false does the reverse. The three
	 * price tabs and the photo tab use this same rule.
	 */
	private void setBtnForMemberPriceToEdit(Boolean edting) {
		btnSaveMemberPrice.setEnabled(edting);
		btnReloadMemberPrice.setEnabled(edting);
		btnClearMemberPrice.setEnabled(!edting);
	}

	private void setBtnForZuoTaiPriceToEdit(Boolean edting) {
		btnSaveZuoTaiPrice.setEnabled(edting);
		btnReloadZuoTaiPrice.setEnabled(edting);
		btnClearZuoTaiPrice.setEnabled(!edting);
	}

	private void setBtnForCanDuanPriceToEdit(Boolean edting) {
		btnSaveCanDuanPrice.setEnabled(edting);
		btnReloadCanDuanPrice.setEnabled(edting);
		btnClearCanDuanPrice.setEnabled(!edting);
	}

	private void setBtnForFoodImgToEdit(Boolean edting) {
		btnSaveFoodImg.setEnabled(edting);
		btnReloadFoodImg.setEnabled(edting);
		btnClearFoodImg.setEnabled(!edting);
	}

	private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		logger.trace("enter");
		String fullDescription = (description == null) ? "(" : description + " (";
		// build the description from the extension list
		fullDescription += "." + extensions[0];
		for (int i = 1; i < extensions.length; i++) {
			fullDescription += ", .";
			fullDescription += extensions[i];
		}
		fullDescription += ")";
		return fullDescription;
	}

	/**
	 * Returns true, after showing a message that names the dish, when XiaoFeiCaiPing holds any row
	 * for the dish with this PID. GROUP BY gives no row when there are none, so a null result
	 * means the dish can be deleted.
	 */
	private boolean isZhengXiaoFei(Integer pid) {
		String sql = "";
		sql += "SELECT cp.CaiPingName\n";
		sql += "       ,COUNT(1) sl\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += String.format("WHERE cp.PID = %d\n", pid);
		sql += "GROUP BY cp.CaiPingName \n";
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v == null || ((Integer) v[1]) == 0)
			return false; // 没有正在消费的记录，可以删除

		String name = (String) v[0];
		String tips = getMessage("DspCaiPingDlg.deleteXFCTips", new String[] { name });
		JOptionPane.showMessageDialog(Main.mainFrame, tips);
		return true;
	}

	private boolean isXiaoFeiWeiJiaoBan(Integer pid) {
		String sql = "SELECT cp.CaiPingName\n";
		sql += "       ,COUNT(1) sl\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "INNER JOIN JiaoBanXinXi jb ON xfd.JiaoBanHao = jb.JiaoBanHao\n";
		sql += String.format("WHERE cp.PID = %d\n", pid);
		sql += "      AND ISNULL(jb.Alive,0) = 1 \n";
		sql += "GROUP BY cp.CaiPingName \n";
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v == null || ((Integer) v[1]) == 0)
			return false;

		String name = (String) v[0];
		String tips = getMessage("DspCaiPingDlg.deleteWJBCTips", new String[] { name });
		JOptionPane.showMessageDialog(Main.mainFrame, tips);
		return true;
	}

	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal: "O'K" becomes
	 * "O''K". null stays null, which String.format prints as null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Joins values as quoted, escaped SQL literals separated by ", ". Non-strings go through
	 * String.valueOf, so 7 becomes '7'.
	 */
	private static String toSqlInList(List<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append('\'').append(escapeSqlLiteral(String.valueOf(value))).append('\'');
		}
		// An empty input gives one empty literal, so callers can always write IN (...) without
		// special-casing no values.
		return sb.length() == 0 ? "''" : sb.toString();
	}

	/**
	 * Creates or replaces the CP photo of dish caiID: it loads the existing row by type and ID, or
	 * starts a new one, then sets every field before saveOrUpdate.
	 */
	private void updataFoodImg(String caiID, String fileName, byte[] imgFileContent) {
		String whereSql = String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.CP, caiID == null ? null : caiID.replace("'", "''"));
		MN_Photo photo = (MN_Photo) loadBean("MN_Photo", whereSql);
		if (photo == null)
			photo = new MN_Photo();

		photo.setType(PhotoType.CP);
		photo.setID(caiID);
		photo.setName(fileName);
		// Hibernate.createBlob wraps the byte array as the Picture blob.
		photo.setPicture(Hibernate.createBlob(imgFileContent));
		// Both Upged and UpgedWX are set to false on every save, including when a photo is
		// replaced.
		photo.setUpged(false);
		photo.setUpgedWX(false);
		saveOrUpdate(photo);
	}

	/**
	 * Refuses the removal when any selected dish has a row in XiaoFeiCaiPing; otherwise the base
	 * class's confirmation decides.
	 */
	@Override
	protected boolean isAgreeRemove(int[] selectedRows) {
		for (int i = 0; i < selectedRows.length; i++) {
			// Column 0 of each model data row is taken as the dish PID.
			Integer pid = (Integer) tableModel.getData().get(selectedRows[i])[0];
			if (isZhengXiaoFei(pid))
				return false;
		}

		// Reached only when none of the selected dishes has consumption records.
		return super.isAgreeRemove(selectedRows);
	}
}
