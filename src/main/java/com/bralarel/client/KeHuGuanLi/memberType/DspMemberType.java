/*
 * Builds the member-type dialog: the inherited table lists Crm_member_type rows, and a tab pane
 * beneath it edits, for the one selected row, its RC_JiFenFangShi rule, its ZheKouFangShi
 * discount, its new-member ZheKouFangShi discount and two lists of Crm_MemberZiDongDianCai and
 * Crm_MemberZiDongDianCai_New rows. Every tab reads the current type through getCurMemberType, and
 * a selection change or reflashTablePanel reloads all of them. The discount and JiFen tabs load in
 * SwingWorkers and swap the results into list models in done(). Their arrow actions save or delete
 * the link row, going through the HTTP sync service when the notHyLs and shop settings require it.
 * The ZhiDongDianCai tabs hold rows in memory while in edit mode and on save replace every stored
 * row of the type.
 */
package com.bralarel.client.KeHuGuanLi.memberType;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.Crm_MemberZiDongDianCai;
import com.bralarel.framework.beans.Crm_MemberZiDongDianCai_New;
import com.bralarel.framework.beans.Crm_member_discount;
import com.bralarel.framework.beans.Crm_member_discount_New;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.RC_JFGZ_HYLX;
import com.bralarel.framework.beans.RC_JiFenFangShi;
import com.bralarel.framework.beans.ZheKouFangShi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.MaskFormatter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Subclass of DspBeanBaseDlg whose inherited table, tableModel, loadBean, loadBeans, saveOrUpdate,
 * deleteBean and executeSqlRetObj are used by every tab below; the outer discount and JiFen list
 * fields are shared between the create builders, the refresh workers and the arrow actions.
 */
public class DspMemberType extends DspBeanBaseDlg {
	/**
	 * Registers one empty Attr list in relatedObjs and sets curRelatedObj to -1, so no parent
	 * attributes are supplied for member types.
	 */
	@Override
	protected void setParentBeans() {
		Vector<Attr> v = new Vector<Attr>();
		relatedObjs.add(v);
		curRelatedObj = -1;
	}
	
	/**
	 * Stacks the base table panel above the tab pane from createAutoPanel and hooks the row
	 * selection so each change reloads every tab for the newly selected member type.
	 */
	@Override
	protected JPanel createTablePanel() {
		GridBagLayoutEx gx = new GridBagLayoutEx(3, 1, new Insets(0, 0, 0, 0));
		gx.addComponent(super.createTablePanel(), 0, 0 , 1, 1);
		// createAutoPanel runs here and creates zhiDongDianCaiPanel, newMemberZhiDongDianCaiPanel
		// and newMemberDiscountPane; the listener below and reflashTablePanel dereference them, so
		// this call must come before any refresh.
		gx.addComponent(createAutoPanel(),0, 1, 0, 2);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while the selection is still being dragged,
				// so the database queries run once for the final selection rather than for every
				// row passed over.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// reflashDiscountPanel also starts the new-member discount refresh, so these four
				// calls cover all five tabs.
				reflashDiscountPanel();
				reflashJiFenPanel();
				zhiDongDianCaiPanel.reflash(getCurMemberType());
				newMemberZhiDongDianCaiPanel.reflash(getCurMemberType());
			}
		});
		// Single selection keeps getCurMemberType unambiguous, since it reads only getSelectedRow.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel panel = new JPanel();
		gx.doLayout(panel);
		return panel;
	}
	/**新会员打折*/
	private ZheKouFangShiPanel newMemberDiscountPane = null;
	/**
	 * After the base table reloads, the selected row may point at a different member type or at
	 * none, so every tab is reloaded the same way the selection listener does it.
	 */
	@Override
	public void reflashTablePanel() {
		super.reflashTablePanel();
		reflashDiscountPanel();
		reflashJiFenPanel();
		zhiDongDianCaiPanel.reflash(getCurMemberType());
		newMemberZhiDongDianCaiPanel.reflash(getCurMemberType());
	}
	/**
	 * Fills the existing-member discount lists: the background thread looks up the DiscountType
	 * linked to the selected type in Crm_member_discount, loads that ZheKouFangShi and all
	 * ZheKouFangShi rows, and done() copies them into the shared fields and list models on the
	 * event thread.
	 */
	private void reflashDiscountPanel() {
		// The new-member tab has its own models and its own worker, so it is started first and
		// runs independently of the worker below.
		newMemberDiscountPane.reflashDiscountPanel();
		new SwingWorker<Void, Void>() {
			// Worker-local holders: doInBackground fills them off the event thread and only done()
			// publishes them to the dialog fields, so the list models are only touched in done().
			ZheKouFangShi selectedDZFSTmp;
			// With no selected type it returns at once, leaving selectedDZFSTmp null and
			// optionDZFSTmp empty, so done() clears both lists.
			@Override
			protected Void doInBackground() throws Exception {
				Crm_member_type mt = getCurMemberType();
				if (mt == null) {
					return null;
				}
				String sql = "\n";
				sql = sql + " SELECT DiscountType \n ";
				sql = sql + " FROM Crm_member_discount \n ";
				sql = sql + String.format(" WHERE MemberType = %d \n ", mt.getPID());
				// The result is cast to Integer and used as the ZheKouFangShi PID in the WHERE
				// clause that loads the full bean.
				Integer zkfsPid = (Integer)executeSqlRetObj(sql);
				String whereSql = String.format(" WHERE PID = %d", zkfsPid);
				selectedDZFSTmp = (ZheKouFangShi)loadBean("ZheKouFangShi", whereSql);
				optionDZFSTmp = loadBeans("ZheKouFangShi", null);
				// Removing the linked discount from the full list depends on equality between two
				// separately loaded ZheKouFangShi beans; what remains becomes the optional list,
				// so the linked discount is not offered again when remove matches it.
				optionDZFSTmp.remove(selectedDZFSTmp);
				return null;
			}

			// done() replaces optionalDZFSs wholesale; ToLeftAction indexes that list with the
			// optionalList selection, which lines up because optionalModel is rebuilt here in the
			// same order.
			@Override
			protected void done() {
				selectedDZFS = selectedDZFSTmp;
				optionalDZFSs = optionDZFSTmp;
				selectedModel.removeAllElements();
				// Left empty when the type has no linked discount.
				if (null != selectedDZFS) selectedModel.addElement(selectedDZFS.getName());
				optionalModel.removeAllElements();
				for (ZheKouFangShi discount : optionalDZFSs) {
					optionalModel.addElement(discount.getName());
				}			
			}
			// Initialized when the worker is constructed, so doInBackground can reassign it and an
			// early return still leaves an empty list for done() to iterate.
			List<ZheKouFangShi> optionDZFSTmp = new Vector<>();		
		}.execute();
	}
	/**
	 * Same pattern as reflashDiscountPanel for the JiFen tab: RC_JFGZ_HYLX links a member type
	 * (HuiYLX) to one RC_JiFenFangShi (JiFGZ), which fills the left list, while every other
	 * RC_JiFenFangShi row fills the right list.
	 */
	private void reflashJiFenPanel() {
		new SwingWorker<Void, Void>() {
			RC_JiFenFangShi selectedJFFSTmp;

			@Override
			protected Void doInBackground() throws Exception {
				Crm_member_type mt = getCurMemberType();
				if (mt == null) {
					return null;
				}
				String sql = "\n";
				sql = sql + " SELECT JiFGZ \n ";
				sql = sql + " FROM RC_JFGZ_HYLX \n ";
				sql = sql + String.format(" WHERE HuiYLX = %d \n ", mt.getPID());
				Integer zkfsPid = (Integer)executeSqlRetObj(sql);
				String whereSql = String.format(" WHERE PID = %d", zkfsPid);
				selectedJFFSTmp = (RC_JiFenFangShi)loadBean("RC_JiFenFangShi", whereSql);
				optionJFFSTmp = loadBeans("RC_JiFenFangShi", null);
				// Removes the linked rule so it shows only on the selected side, relying on the
				// same bean equality as for discounts.
				optionJFFSTmp.remove(selectedJFFSTmp);
				return null;
			}

			@Override
			protected void done() {
				selectedJFFS = selectedJFFSTmp;
				optionalJFFSs = optionJFFSTmp;
				// removeAllElements runs only when the model exists and has rows, and
				// optionalJFFSs is null-checked before it is iterated.
				if(selectedJfModel!=null && !selectedJfModel.isEmpty()) selectedJfModel.removeAllElements();
				if (null != selectedJFFS) selectedJfModel.addElement(selectedJFFS.getName());
				if(optionalJfModel!=null && !optionalJfModel.isEmpty()) optionalJfModel.removeAllElements();
				if(optionalJFFSs!=null){
					for (RC_JiFenFangShi jifen : optionalJFFSs) {
						optionalJfModel.addElement(jifen.getName());
					}
				}
			}
			List<RC_JiFenFangShi> optionJFFSTmp = new Vector<>();		

		}.execute();
	}
	/**
	 * Returns the bean behind the selected row of the inherited table, or null when nothing is
	 * selected; every action and refresh in this dialog starts from this value and gives up on
	 * null. The view row index is passed straight to tableModel.getBeanInstance.
	 */
	private Crm_member_type getCurMemberType() {
		int idx = table.getSelectedRow();
		if (-1 == idx) {
			return null;
		}
		return (Crm_member_type)tableModel.getBeanInstance(idx);
	}
	
	/**
	 * Created in createAutoPanel and null until createTablePanel has run.
	 */
	private ZhiDongDianCaiPanel zhiDongDianCaiPanel = null;
	private NewMemberZhiDongDianCaiPanel newMemberZhiDongDianCaiPanel = null;
	/**
	 * Builds the five tabs in the order JiFen, discount, new-member discount, ZhiDongDianCai and
	 * new-member ZhiDongDianCai; each title is a message key padded with two spaces on both sides.
	 */
	private JPanel createAutoPanel() {
		zhiDongDianCaiPanel = new ZhiDongDianCaiPanel();
		newMemberZhiDongDianCaiPanel = new NewMemberZhiDongDianCaiPanel();
		JTabbedPane tabPanel = new JTabbedPane();
		tabPanel.addTab("  " + getMessage("DspMemberType.jffs") + "  ", createJiFenPanel());
		tabPanel.addTab("  " + getMessage("DspMemberType.dzfs") + "  ", createDiscountPanel());
		/**新会员折扣**/
		tabPanel.addTab("  " + getMessage("DspMemberType.NewMemberdzfs") + "  ", createNewMemberDiscountPanel());
		tabPanel.addTab("  " + getMessage("DspMemberType.zddcsz") + "  ", zhiDongDianCaiPanel);
		tabPanel.addTab("  " + getMessage("DspMemberType.NewMemberzddcsz") + "  ", newMemberZhiDongDianCaiPanel);
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		centerPanel.add(tabPanel, BorderLayout.CENTER);
		return centerPanel;
	}
	
	/**
	 * Three columns side by side: the linked discount on the left at 200 px, the arrow buttons at
	 * 40 px and the optional discounts at 200 px; fixSize pins these widths and the horizontal
	 * glue takes the remaining space.
	 */
	private JPanel createDiscountPanel() {
		JPanel panelForPrinter = createSelectedPanel();
		fixSize(panelForPrinter, new Dimension(200, 0));
		JPanel panelForBtn = createBtnPanelForDiscount();
		fixSize(panelForBtn, new Dimension(40, 0));
		JPanel optionalPrinterPanel = createOptionPanel();
		fixSize(optionalPrinterPanel, new Dimension(200, 0));

		PanelBuilder pb = new PanelBuilder();
		// weighty 1 with BOTH fill lets each column stretch to the full height of the tab.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(panelForPrinter);
		pb.add(panelForBtn);
		pb.add(optionalPrinterPanel);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.dzfs")));
		pb.doLayout(panel);
		return panel;
	}
	/**新会员折扣*/
	private JPanel createNewMemberDiscountPanel() {
		newMemberDiscountPane = new ZheKouFangShiPanel();
		newMemberDiscountPane.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.NewMemberdzfs")));
		return newMemberDiscountPane;
	}
	
	/**
	 * Same three-column layout as createDiscountPanel, built from the JiFen list panels and
	 * buttons.
	 */
	private JPanel createJiFenPanel() {
		JPanel panelForJiFen = createSelectedJfPanel();
		fixSize(panelForJiFen, new Dimension(200, 0));
		JPanel panelForJfBtn = createBtnPanelForJiFen();
		fixSize(panelForJfBtn, new Dimension(40, 0));
		JPanel optionalJiFenPanel = createJfOptionPanel();
		fixSize(optionalJiFenPanel, new Dimension(200, 0));
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		pb.add(panelForJiFen);
		pb.add(panelForJfBtn);
		pb.add(optionalJiFenPanel);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.jffs")));
		pb.doLayout(panel);
		return panel;
	}
	/**
	 * Creates the list for the linked discount, which done() fills with at most one name;
	 * double-clicking it clicks toRightBtn, which unlinks the discount.
	 */
	private JPanel createSelectedPanel() {
		selectedModel = new DefaultListModel<>();
		selectedList = new JList<>(selectedModel);
		selectedList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toRightBtn.doClick();
				}
			}			
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.zdzk")));
		panel.add(new JScrollPane(selectedList));
		return panel;
	}
	private JList selectedJfList;
	private DefaultListModel selectedJfModel;
	/**
	 * JiFen counterpart: double-clicking the linked rule clicks toRightJfBtn to unlink it.
	 */
	private JPanel createSelectedJfPanel() {
		selectedJfModel = new DefaultListModel<>();
		selectedJfList = new JList<>(selectedJfModel);
		selectedJfList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toRightJfBtn.doClick();
				}
			}			
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.zdjf")));
		panel.add(new JScrollPane(selectedJfList));
		return panel;
	}
	
	/**
	 * toLeftBtn moves the optional discount selected on the right into the linked slot on the left
	 * through ToLeftAction, and toRightBtn clears the link through ToRightAction; both are 32×32
	 * icon buttons stacked below a blank row.
	 */
	private JPanel createBtnPanelForDiscount() {
		toLeftBtn = new JButton(new ToLeftAction());
		fixSize(toLeftBtn, new Dimension(32, 32));
		toLeftBtn.setIcon(createImageIcon("common/toLeft.gif"));
		
		toRightBtn = new JButton(new ToRightAction());
		fixSize(toRightBtn, new Dimension(32, 32));
		toRightBtn.setIcon(createImageIcon("common/toRigth.gif"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addBlankLn();
		pb.addLn(toLeftBtn);
		pb.addLn(toRightBtn);
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	private JButton toRightJfBtn;
	private JButton toLeftJfBtn;
	/**
	 * JiFen counterpart of createBtnPanelForDiscount, wiring ToLeftJfAction and ToRightJfAction.
	 */
	private JPanel createBtnPanelForJiFen() {
		 toLeftJfBtn = new JButton(new ToLeftJfAction());
		fixSize(toLeftJfBtn, new Dimension(32, 32));
		toLeftJfBtn.setIcon(createImageIcon("common/toLeft.gif"));
		 toRightJfBtn = new JButton(new ToRightJfAction());
		fixSize(toRightJfBtn, new Dimension(32, 32));
		toRightJfBtn.setIcon(createImageIcon("common/toRigth.gif"));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(10, 10, 10, 10));
		pb.addBlankLn();
		pb.addLn(toLeftJfBtn);
		pb.addLn(toRightJfBtn);
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}
	
	private JButton toLeftBtn;
	private JButton toRightBtn;	
	/**
	 * Lists every discount not linked to the type; double-clicking an entry clicks toLeftBtn,
	 * which links the entry selected here.
	 */
	private JPanel createOptionPanel() {
		optionalModel = new DefaultListModel<>();
		optionalList = new JList<>(optionalModel);
		optionalList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toLeftBtn.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.kxdzfs")));
		panel.add(new JScrollPane(optionalList));
		return panel;
	}
	private JList selectedList;
	private DefaultListModel selectedModel;
	private JList optionalList;
	private DefaultListModel optionalModel;
	private JList optionalJfList;
	private DefaultListModel optionalJfModel;

	/**
	 * JiFen counterpart: double-clicking an optional rule clicks toLeftJfBtn to link it.
	 */
	private JPanel createJfOptionPanel() {
		optionalJfModel = new DefaultListModel<>();
		optionalJfList = new JList<>(optionalJfModel);
		optionalJfList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1) {
					toLeftJfBtn.doClick();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(this.getMessage("DspMemberType.kxjffs")));
		panel.add(new JScrollPane(optionalJfList));
		return panel;
	}
	
	/**
	 * Parallel to optionalModel, so entry i here is the bean shown at row i of optionalList; only
	 * the discount worker's done() replaces it.
	 */
	private List<ZheKouFangShi> optionalDZFSs = new Vector<ZheKouFangShi>();
	private ZheKouFangShi selectedDZFS;
	/**
	 * Links the discount selected in optionalList to the current type. It edits the type's
	 * existing Crm_member_discount row or creates one, persists it along one of three paths chosen
	 * from the shop settings, and finally reloads the lists.
	 */
	private class ToLeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			Crm_member_type mt = getCurMemberType();
			if (mt == null) {
				return;
			}
			// Nothing happens unless both a member type and an optional discount are selected.
			int idx = optionalList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			ZheKouFangShi zkfs = optionalDZFSs.get(idx); // 获取折扣方式，查询要添加的
			String whereSql = String.format(" where memberType = %d ", mt.getPID() );
			// One Crm_member_discount row per member type is expected: an existing row is edited
			// and a new one is only built when none is found, so relinking replaces the discount
			// instead of adding a second row.
			Crm_member_discount mb_discount = (Crm_member_discount) loadBean("Crm_member_discount", whereSql);
			if (null == mb_discount) {
				mb_discount = new Crm_member_discount();
				mb_discount.setMemberType(mt);
			}
			mb_discount.setDiscountType(zkfs);
			//重新组织同步
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// notHyLs ends up true when the g_NotHuiYuanLianSuo setting is on or isFdHyLs() is
			// false; only when it is false and a non-empty shop ID is configured does the save go
			// through the sync branches below.
			notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs()));
			if (null != shopID && (!"".equals(shopID)) &&(!notHyLs)) {
				// In this branch the row is saved locally first; if isNeedToUpg accepts the class,
				// insForUpg gets the class name, that name with Upg appended (Crm_member_discount
				// becomes Crm_member_discountUpg) and the PID returned by saveOrUpdate.
				if (GlobalFunctions.isZongBu(shopID)) {//总部执行带有Upg的方法
					Object oid = saveOrUpdate(mb_discount);
					String className = mb_discount.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg =String.format("%sUpg", className);
						Integer pid = (Integer)oid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}

				} else {
					// Otherwise a class that needs syncing is sent to the server before the local
					// database is touched, and a class that does not is simply saved locally.
					String className = mb_discount.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {////需要同步
						//1、调用接口
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(mb_discount);
							// A null PID in the bean's JSON means the row is not stored yet, so
							// the request uses the command for new rows, and on success the
							// server's returned Zlxgs object goes to insSqlByBean instead of
							// saving the bean; a present PID uses the other command and saves the
							// bean only after the server reports success.
							if (jsonTb.isNull("PID")) {//添加数据
								json.put("Cmd", "FDQQTJZL");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);// 要同步的表的json
								json.put("TblName", className);
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;
								HttpResponse response = client.makeRequest(entityBody);// 添加接口
							    StatusLine status = response.getStatusLine();
							    // A non-200 status returns from actionPerformed at once, so
							    // neither a local save nor the list reload below happens.
							    if (status.getStatusCode() != HttpStatus.SC_OK) {
							    	return;
								}
								
								 HttpEntity responseEntity = response.getEntity();
							     if (responseEntity != null) {
							    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								// Code 0 shows the server's Detail text, and codes other than 1 or
								// 0 leave the local database untouched without any message.
								rpCode = resposeJson.getString("Code");
											//4、处理接口的反馈信息
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {//执行成功
										JSONObject bills = resposeJson.getJSONObject("Bills");
										JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
														//插入本地库 Insert
										GlobalFunctions.insSqlByBean(className, arrZlxgs);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
								

						} else {// 修改数据
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;
								HttpResponse response = client.makeRequest(entityBody);// 修改接口
							    StatusLine status = response.getStatusLine();
							    if (status.getStatusCode() != HttpStatus.SC_OK) {
							    	return;
								}
								
								 HttpEntity responseEntity = response.getEntity();
							     if (responseEntity != null) {
							    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);

							//4、处理接口的反馈信息
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {//执行成功
										// The local write happens only after the server accepted
										// the change, so a rejected edit leaves the local row as
										// it was.
										saveOrUpdate(mb_discount);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
 

						}
						} catch (Exception e) {
							// Network, parse and missing-key errors all end here: the trace is
							// logged, a connection-failure message is shown, and execution
							// continues to the reload below.
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						} 
					} else {
						saveOrUpdate(mb_discount);
					}
				}
			} else {////不需要同步
		    	// Without a shop ID, or when notHyLs is true, the row is saved locally with no
		    	// sync step.
		    	saveOrUpdate(mb_discount);
			}
			// Reloads from the database so both lists show what was actually stored, including
			// when the server rejected the change.
			reflashDiscountPanel();
		}
	}
	
	/**
	 * Unlinks the discount by deleting the type's Crm_member_discount row, if there is one; when
	 * notHyLs is true the delete goes through the spring adapter, otherwise through the dialog's
	 * own deleteBean. No HTTP request is made here.
	 */
	private class ToRightAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Crm_member_type mt = getCurMemberType();
			if (mt == null) {
				return;
			}
			String whereSql = String.format(" where memberType = %d ", mt.getPID() );
			Crm_member_discount mb_discount = (Crm_member_discount) loadBean("Crm_member_discount", whereSql);
			if (mb_discount != null) {
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs())) ;
				if (!notHyLs) {
					deleteBean("Crm_member_discount", mb_discount.getPID());
				} else {
					spring.deleteBean("Crm_member_discount", mb_discount.getPID());
				}
			}
			reflashDiscountPanel();
		}
		
	}
	
	private List<RC_JiFenFangShi> optionalJFFSs = new Vector<RC_JiFenFangShi>();
	private RC_JiFenFangShi selectedJFFS;

	/**
	 * JiFen counterpart of ToLeftAction: edits or creates the RC_JFGZ_HYLX row for the type,
	 * points it at the chosen RC_JiFenFangShi and persists it along the same three paths, with
	 * RC_JFGZ_HYLX as the class name sent to the server and passed to insForUpg.
	 */
	private class ToLeftJfAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			Crm_member_type mt = getCurMemberType();
			if (mt == null) {
				return;
			}
			int idx = optionalJfList.getSelectedIndex();
			if (idx == -1) {
				return;
			}
			// The index into optionalJFFSs matches optionalJfList because the JiFen worker's
			// done() builds both in the same order.
			RC_JiFenFangShi jffs = optionalJFFSs.get(idx); // 获取积分方式，查询要添加的
			String whereSql = String.format(" where HuiYLX = %d ", mt.getPID() );
			RC_JFGZ_HYLX mb_jifen = (RC_JFGZ_HYLX) loadBean("RC_JFGZ_HYLX", whereSql);
			if (null == mb_jifen) {
				mb_jifen = new RC_JFGZ_HYLX();
				mb_jifen.setHuiYLX(mt);
			}
			mb_jifen.setJiFGZ(jffs);
			//重新组织同步
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs())) ;
			if (null != shopID && (!"".equals(shopID)) &&(!notHyLs)) {
				if (GlobalFunctions.isZongBu(shopID)) {//总部执行带有Upg的方法
					Object oid = saveOrUpdate(mb_jifen);
					String className = mb_jifen.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg =String.format("%sUpg", className);
						Integer pid = (Integer)oid;
						GlobalFunctions.insForUpg(className, classNameUpg, pid);
					}
				} else {
					String className = mb_jifen.getClass().getSimpleName();
					if (GlobalFunctions.isNeedToUpg(className)) {////需要同步
						//1、调用接口
						CardHttpClient client = new CardHttpClient();
						JSONObject json = new JSONObject();
						try {
							JSONObject jsonTb = new JSONObject();
							jsonTb = GlobalFunctions.getJsonByBean(mb_jifen);
							if (jsonTb.isNull("PID")) {//添加数据
								json.put("Cmd", "FDQQTJZL");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);// 要同步的表的json
								json.put("TblName", className);
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;
								HttpResponse response = client.makeRequest(entityBody);// 添加接口
							    StatusLine status = response.getStatusLine();
							    if (status.getStatusCode() != HttpStatus.SC_OK) {
							    	return;
								}
								
								 HttpEntity responseEntity = response.getEntity();
							     if (responseEntity != null) {
							    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);
								rpCode = resposeJson.getString("Code");
											//4、处理接口的反馈信息
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {//执行成功
										JSONObject bills = resposeJson.getJSONObject("Bills");
										JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
														//插入本地库 Insert
										GlobalFunctions.insSqlByBean(className, arrZlxgs);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
								

						} else {// 修改数据
							json.put("Cmd", "FDQQXGZL");
							json.put("ShopID", shopID);
							json.put("Zlxgs", jsonTb);
							json.put("TblName", className);
								String entityBody = json.toString();
								String rpCode = "";
								JSONObject resposeJson = null;
								HttpResponse response = client.makeRequest(entityBody);// 修改接口
							    StatusLine status = response.getStatusLine();
							    if (status.getStatusCode() != HttpStatus.SC_OK) {
							    	return;
								}
								
								 HttpEntity responseEntity = response.getEntity();
							     if (responseEntity != null) {
							    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
								String responseBody = EntityUtils.toString(entity);
								resposeJson = new JSONObject(responseBody);

							//4、处理接口的反馈信息
								rpCode = resposeJson.getString("Code");
								if (resposeJson != null) {
									if ("1".equals(rpCode)) {//执行成功
										saveOrUpdate(mb_jifen);
									} else if ("0".equals(rpCode)) {
										JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									}
								}
							}
 

						}
						} catch (Exception e) {
							logger.error(StackTraceToString.getExceptionTrace(e));
							String strMsg = getMessage("WebConnFailTips");
							JOptionPane.showMessageDialog(owner, strMsg);
						} 
					} else {
						saveOrUpdate(mb_jifen);
					}
				}
			} else {////不需要同步
		    	saveOrUpdate(mb_jifen);
			}
			// Runs after every path except a non-200 response, which returned earlier.
			reflashJiFenPanel();
		}
	}
	
	/**
	 * JiFen counterpart of ToRightAction: deletes the type's RC_JFGZ_HYLX row when present,
	 * choosing the delete path from notHyLs, then reloads the JiFen lists.
	 */
	private class ToRightJfAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Crm_member_type mt = getCurMemberType();
			if (mt == null) {
				return;
			}
			String whereSql = String.format(" where HuiYLX = %d ", mt.getPID() );
			RC_JFGZ_HYLX mb_jifen = (RC_JFGZ_HYLX) loadBean("RC_JFGZ_HYLX", whereSql);
			if (mb_jifen != null) {
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs())) ;
				if (!notHyLs) {
					deleteBean("RC_JFGZ_HYLX", mb_jifen.getPID());
				} else {
					spring.deleteBean("RC_JFGZ_HYLX", mb_jifen.getPID());
				}
			}
			reflashJiFenPanel();
		}
		
	}
	
	/**
	 * Tab listing the ZhiDongDianCai rows of the current member type. In view mode btnBianJiCai is
	 * enabled and the table is read-only; btnBianJiCai switches to edit mode, where rows are
	 * added, removed and filled in memory, a CaiPing is picked by typing in column 0 or 1 and
	 * double-clicking the search list on the right, and save writes every row back.
	 */
	protected class ZhiDongDianCaiPanel extends JPanel {
		public ZhiDongDianCaiPanel() {
			init();
		}
		/**
		 * Called from the constructor and overridden by NewMemberZhiDongDianCaiPanel, which must
		 * swap tableModel before this builds the table.
		 */
		protected void init() {
			setLayout(new BorderLayout());
			add(createZDDCPanel(), BorderLayout.CENTER);
		}
		
		/**
		 * Points the panel at a member type and reloads its rows; with null it only clears
		 * memberType, so the old rows stay in datas while every action returns early. It does not
		 * change the edit-mode buttons.
		 */
		protected void reflash(Crm_member_type mt) {
			memberType = mt;
			if (mt == null) {
				return;
			}
			// setTitle resolves to the enclosing dialog, whose title becomes the formatted
			// ModBeanBaseDlg.title message followed by a colon and the type name.
			String title = getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()});
			title = String.format("%s: %s", title, mt.getName());
			setTitle(title);
			String whereSql = String.format("where memberType = %d" , mt.getPID());
			// Replaces datas with a freshly loaded list, discarding rows added or removed but not
			// saved.
			datas = SpringContextAdapter.getInstance().loadBeans("Crm_MemberZiDongDianCai",  whereSql);
			tableModel.fireTableDataChanged();
		}

		protected CommonTable table;
		private Vector<String> colNames = new Vector<String>();
		/**
		 * Rows shown by the table, as Crm_MemberZiDongDianCai beans or, in the subclass,
		 * Crm_MemberZiDongDianCai_New beans; the table model reads and writes them directly.
		 */
		protected List datas = new Vector<Object>();
		/**
		 * Assigned by the field initializer before the constructor calls init(), and reassigned by
		 * the subclass's init() before the table is built.
		 */
		protected AbstractTableModel tableModel = new TableModel();
		protected JButton btnJiaCai;
		protected JButton btnShanCai;
		protected JButton btnBaoCunCai;
		protected JButton btnBianJiCai;
		protected JButton btnQuXiaoBianJiCai;
		/**
		 * Type whose rows are shown; the actions return early while it is null.
		 */
		protected Crm_member_type memberType;
		/**
		 * Search results for the list on the right; entry i matches row i of listModel, which the
		 * double-click handler relies on.
		 */
		private List<CaiPing> caiPings = new Vector<CaiPing>();
		private DefaultListModel listModel;
		private JList caiPinglist;

		/**
		 * Searches CaiPing rows whose caiPingID contains the typed text, shows them as ID | name
		 * and selects the first hit. Empty text returns without clearing the previous results.
		 */
		private void reflashCaiByHao(String caiPingHao) {
			if (caiPingHao == null || caiPingHao.equals("")) {
				return;
			}
			// 单引号转义，避免拼接的 SQL 出错
			String whereSql = String.format(" where caiPingID like '%%%s%%'", caiPingHao.replace("'", "''"));
			// For input A'1 the clause becomes caiPingID like '%A''1%', with the doubled percent
			// signs in the format producing the literal wildcards.
			caiPings = SpringContextAdapter.getInstance().loadBeans("CaiPing", whereSql);
			listModel.removeAllElements();
			for(CaiPing cp : caiPings) {
				listModel.addElement(String.format("%s | %s", cp.getCaiPingID(), cp.getCaiPingName()));				
			}
			// With no hits nothing is selected, so a double-click on the list then does nothing.
			if (!caiPings.isEmpty()) {
				caiPinglist.setSelectedIndex(0);				
			}
		}
		/**
		 * Same as reflashCaiByHao but matches caiPingName or pingYing, with the escaped text
		 * inserted twice.
		 */
		private void reflashCaiByMing(String caiPingMing) {
			if (caiPingMing == null || caiPingMing.equals("")) {
				return;
			}
			// 单引号转义，避免拼接的 SQL 出错
			String whereSql = String.format(" where caiPingName like '%%%s%%' or pingYing like '%%%s%%'", caiPingMing.replace("'", "''"), caiPingMing.replace("'", "''"));
			caiPings = SpringContextAdapter.getInstance().loadBeans("CaiPing", whereSql);
			listModel.removeAllElements();
			for(CaiPing cp : caiPings) {
				listModel.addElement(String.format("%s | %s", cp.getCaiPingID(), cp.getCaiPingName()));				
			}
			if (!caiPings.isEmpty()) {
				caiPinglist.setSelectedIndex(0);				
			}
		}
		
		/**
		 * Builds the button bar, the six-column table and the CaiPing search list. Only
		 * btnBianJiCai starts enabled, so the panel opens in view mode.
		 */
		private JPanel createZDDCPanel() {
			logger.trace("enter");
			JPanel zddcPanel = new JPanel(new BorderLayout());
			
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets(new Insets(10, 10, 10, 0));
			btnJiaCai = new JButton(new JiaCaiAction());
			btnJiaCai.setEnabled(false);
			pb.add(btnJiaCai);
			btnShanCai = new JButton(new ShanCaiAction());
			btnShanCai.setEnabled(false);
			pb.add(btnShanCai);
			btnBaoCunCai = new JButton(new BaoCunCaiAction());
			btnBaoCunCai.setEnabled(false);
			pb.add(btnBaoCunCai);
			btnBianJiCai = new JButton(new BianJiCaiAction());
			pb.add(btnBianJiCai);
			btnBianJiCai.setEnabled(true);
			btnQuXiaoBianJiCai = new JButton(new QuXiaoBianJiCaiAction());
			btnQuXiaoBianJiCai.setEnabled(false);
			pb.add(btnQuXiaoBianJiCai);
			pb.addHorizontalGlue();
			JPanel btnP = new JPanel();
			btnP.setBorder(BorderFactory.createEtchedBorder());
			pb.doLayout(btnP);
			zddcPanel.add(btnP, BorderLayout.NORTH);

			// This order fixes the indexes the table model switches on: 0 caiPingID, 1 name, 2
			// ShuLiang, 3 DanWei, and 4 and 5 the two time strings.
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.caiPingHao"));
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.caiPingMing"));
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.shuLiang"));
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.danWei"));
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.kaiShiShiJian"));
			colNames.add(getMessage("AddZuoTaiLeiXingDlg.jieShuShiJian"));
			
			JPanel tablePanel = new JPanel(new BorderLayout());
			zddcPanel.add(tablePanel, BorderLayout.CENTER);
			tablePanel.setBorder(BorderFactory.createEtchedBorder());
			table = new CommonTable(tableModel);
			table.setColWidth(1, 200);
			tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
			final JTextField tfCaiHao = new JTextField();
			// Column 0 edits through tfCaiHao, and every change to its text re-runs the code
			// search. setValueAt ignores column 0, so the typed text is not stored and only feeds
			// the list.
			tfCaiHao.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {
					reflashCaiByHao(tfCaiHao.getText());
				}
			});
			TableColumnModel cm = table.getColumnModel();
			cm.getColumn(0).setCellEditor(new DefaultCellEditor(tfCaiHao));
			MaskFormatter formatter=null;
			try {
				// The mask takes four digits around a fixed colon, and placeholder 0 fills the
				// digits not yet typed instead of blanks.
				formatter = new MaskFormatter("##:##");
			} catch (ParseException e1) {
				logger.error(StackTraceToString.getExceptionTrace(e1));
			}
			formatter.setPlaceholderCharacter('0');
			final JFormattedTextField ssnField = new JFormattedTextField(formatter);
			// One JFormattedTextField serves as the editor for both time columns, which is
			// possible because JTable edits only one cell at a time.
			cm.getColumn(4).setCellEditor(new DefaultCellEditor(ssnField));
			cm.getColumn(5).setCellEditor(new DefaultCellEditor(ssnField));
			final JTextField tfCaiPingMing = new JTextField();
			// Column 1 searches by name or pingYing, and like column 0 its text is not stored.
			tfCaiPingMing.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
				
				@Override
				public void insertUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
				
				@Override
				public void changedUpdate(DocumentEvent e) {
					reflashCaiByMing(tfCaiPingMing.getText());
				}
			});
			table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tfCaiPingMing));
			listModel = new DefaultListModel();
			caiPinglist = new JList(listModel);
			caiPinglist.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					logger.trace("enter");
					// A double-click applies the selected CaiPing to the first selected table row,
					// but only in edit mode (btnBianJiCai disabled) and only when both a row and a
					// list entry are selected.
					if(e.getClickCount() < 2) {
						return;
					}
					if(btnBianJiCai.isEnabled()) {
						return;						
					}
					int[] selectedRows = table.getSelectedRows();
					if(selectedRows.length == 0) {
						return;
					}
					int row = selectedRows[0];
					if(caiPinglist.getSelectedIndex() == -1) {
						return;
					}
					CaiPing cp = caiPings.get(caiPinglist.getSelectedIndex());
					// setZhiDongDianCai is overridden by the subclass, so the cast matches the
					// bean type held in datas.
					setZhiDongDianCai(row, cp);
					tableModel.fireTableDataChanged();
				}

			});
			JScrollPane jsp = new JScrollPane(caiPinglist);
			FunctionItemBase.fixSize(jsp, new Dimension(200, 0));
			tablePanel.add(jsp, BorderLayout.EAST);
			return zddcPanel;
		}
		
		/**
		 * Sets the CaiPing, copies its default DanWei and sets ShuLiang to 1; a row added with
		 * ShuLiang 0 therefore shows 1 once a CaiPing is chosen.
		 */
		protected void setZhiDongDianCai(int row, CaiPing cp) {
			Crm_MemberZiDongDianCai zddc = (Crm_MemberZiDongDianCai) datas.get(row);
			zddc.setCai(cp);
			zddc.setDanWei(cp.getMoRenDanWei());
			zddc.setShuLiang(BigDecimal.ONE);//设置默认份数为 1	
		}

		/**
		 * Appends a blank row with ShuLiang 0 and no CaiPing; save refuses to run while such a row
		 * still lacks a CaiPing.
		 */
		private class JiaCaiAction extends AbstractAction {
			JiaCaiAction() {
				super(getMessage("ADD"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				if(memberType == null) {
					return;
				}
				logger.trace("enter");
				Crm_MemberZiDongDianCai zddc = new Crm_MemberZiDongDianCai();
				zddc.setShuLiang(BigDecimal.ZERO);//设置默认份数为 0 	
				datas.add(zddc);
				tableModel.fireTableDataChanged();
			}
			
		}
		
		/**
		 * Removes only the first selected row, and only from memory; the database keeps it until
		 * save.
		 */
		private class ShanCaiAction extends AbstractAction {
			ShanCaiAction() {
				super(getMessage("RMV"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				if(memberType == null) {
					return;
				}
				int[] rows = table.getSelectedRows();
				if (0 == rows.length || -1 == rows[0]) {
					return;
				}
				datas.remove(rows[0]);
				tableModel.fireTableDataChanged();
			}
			
		}	

		/**
		 * Saves the panel's rows for the type. Every row must have a CaiPing, otherwise nothing is
		 * written and edit mode stays on; if they all do, the type's stored rows are deleted with
		 * one SQL statement and each in-memory row is saved again.
		 */
		private class BaoCunCaiAction extends AbstractAction {
			BaoCunCaiAction() {
				super(getMessage("SAVE"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				if(memberType == null) {
					return;
				}
				for(Object zddcObj : datas) {
					Crm_MemberZiDongDianCai zddc = (Crm_MemberZiDongDianCai) zddcObj;
					if (zddc.getCai() == null) {
						JOptionPane.showMessageDialog(owner, getMessage("ModZuoTaiLeiXingDlg.emptyCai"));		
						return;
					}
				}
				
				
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				String sql = "";
				sql = sql + "DELETE FROM Crm_MemberZiDongDianCai\n";
				sql = sql + String.format("WHERE MemberType = %d\n", memberType.getPID());
				// Deleting first means rows removed with ShanCaiAction disappear from the database
				// and the remaining rows are written back from datas.
				spring.executeUpdateSql(sql);
				
				for(Object zddcObj : datas) {
					Crm_MemberZiDongDianCai zddc = (Crm_MemberZiDongDianCai) zddcObj;
					// addZiDongDian attaches the row to the type bean before the type itself is
					// saved below.
					memberType.addZiDongDian(zddc);
					zddc.setMemberType(memberType);
					spring.saveOrUpdate(zddc);
				}
				spring.saveOrUpdate(memberType);
				
				// Back to view mode: only btnBianJiCai stays enabled, which also makes the table
				// read-only through isCellEditable.
				btnQuXiaoBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(false);
				btnShanCai.setEnabled(false);
				btnBaoCunCai.setEnabled(false);
				btnBianJiCai.setEnabled(true);
			}
			
		}	
		
		/**
		 * Enters edit mode; the disabled btnBianJiCai is the flag that isCellEditable and the list
		 * double-click check.
		 */
		private class BianJiCaiAction extends AbstractAction {
			BianJiCaiAction() {
				super(getMessage("EDIT"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				if(memberType == null) {
					return;
				}
				logger.trace("enter");
				btnBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(true);
				btnShanCai.setEnabled(true);
				btnBaoCunCai.setEnabled(true);
				btnQuXiaoBianJiCai.setEnabled(true);
			}	
		}
			
		private class QuXiaoBianJiCaiAction extends AbstractAction {
			QuXiaoBianJiCaiAction() {
				super(getMessage("Cancel"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				if(memberType == null) {
					return;
				}
				logger.trace("enter");
				// Reloading from the database discards unsaved additions, removals and edits;
				// reflash dispatches to the subclass override, so the new-member tab reloads its
				// own rows.
				reflash(memberType);
				btnQuXiaoBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(false);
				btnShanCai.setEnabled(false);
				btnBaoCunCai.setEnabled(false);
				btnBianJiCai.setEnabled(true);
			}
			
		}
		/**
		 * Table model backed by datas and colNames instead of DefaultTableModel's own storage, so
		 * its row and column counts follow those lists.
		 */
		class TableModel extends DefaultTableModel {
			@Override
			public int getColumnCount() {
				return colNames.size();
			}
			
			@Override
			public String getColumnName(int col) {
				return colNames.get(col);
			}
			
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				// Column 2 reports BigDecimal so JTable's default editor produces a BigDecimal,
				// which setValueAt casts directly.
				if (columnIndex == 2) {
					return BigDecimal.class;
				}
				return String.class;
			}
			
			@Override
			public int getRowCount() {
				return datas.size();
			}
			
			@Override
			public Object getValueAt(int row, int col) {
				logger.trace("enter");
				// Guards against row indexes past the end of datas, for example a repaint after
				// datas was replaced by a shorter list.
				if (row >= datas.size()) {
					return null;
				}
				Crm_MemberZiDongDianCai dd = (Crm_MemberZiDongDianCai)datas.get(row);
				CaiPing caiPing = dd.getCai();
				switch (col) {
				case 0: return caiPing == null? null : dd.getCai().getCaiPingID();
				case 1: return caiPing == null ? null: dd.getCai().getCaiPingName();
				case 2: return dd.getShuLiang();
				case 3: return dd.getDanWei();
				// Columns 4 and 5 keep their times in ZiDongDianCaiID and ZiDongDianCaiName; blank
				// values display as 00:00 and 23:59, but these defaults are only shown and are not
				// written to the bean until the cell is edited.
				case 4: {
					String kssj = dd.getZiDongDianCaiID();
					if (kssj == null || kssj.trim().equals("")) {
						kssj = "00:00";
					}
					return kssj;
				}
				case 5: {
					String jssj = dd.getZiDongDianCaiName();
					if (jssj == null || jssj.trim().equals("")) {
						jssj = "23:59";
					}
					return jssj;
				}
				default: return null;
				}
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				logger.trace("enter");
				if (row >= datas.size()) {
					return;
				}
				Crm_MemberZiDongDianCai dd = (Crm_MemberZiDongDianCai)datas.get(row);
				// Only ShuLiang and the two time columns are stored; edits to columns 0 and 1 are
				// dropped here, and column 3 is never editable.
				switch (col) {
				case 2: dd.setShuLiang((BigDecimal)value); break;
				case 4: dd.setZiDongDianCaiID((String)value); break;
				case 5: dd.setZiDongDianCaiName((String)value); break;
				}
				fireTableCellUpdated(row, col);
			}
			
			@Override
			public boolean isCellEditable(int row, int col) {
				// Read-only in view mode; in edit mode every column except DanWei is editable for
				// existing rows.
				if(btnBianJiCai.isEnabled()) {
					return false;
				}
				if (col == 3) {//单位不允许编辑
					return false;
				}
				return (row < datas.size());
			}
		}
		
	}


	/**
	 * Same tab for new members: it reuses the parent's layout, search, delete, edit and cancel
	 * logic, and swaps in a table model, an add action and a save action that work on
	 * Crm_MemberZiDongDianCai_New rows.
	 */
	protected class NewMemberZhiDongDianCaiPanel extends ZhiDongDianCaiPanel {
		public NewMemberZhiDongDianCaiPanel() {
			super();
		}
		
		@Override
		protected void init() {
			// Must run before super.init(), because super.init() builds the CommonTable from
			// tableModel; assigning it afterwards would leave the table on the parent's model.
			tableModel =  new NewMemberTableModel();
			super.init();
			// Replaces the parent's add and save actions on the buttons that super.init() just
			// created; the other buttons keep the inherited actions, which work on datas whatever
			// bean type it holds.
			btnJiaCai.setAction(new JiaCaiAction());
			btnBaoCunCai.setAction(new BaoCunCaiAction());
		}
		
		@Override
		public void reflash(Crm_member_type mt) {
			memberType = mt;
			if (mt == null) {
				return;
			}
			String title = getMessageSource().getMessage("ModBeanBaseDlg.title", new String[]{obj.getDspName()});
			title = String.format("%s: %s", title, mt.getName());
			setTitle(title);
			String whereSql = String.format("where memberType = %d" , mt.getPID());
			// Loads Crm_MemberZiDongDianCai_New rows; otherwise the same as the parent's reflash.
			datas = SpringContextAdapter.getInstance().loadBeans("Crm_MemberZiDongDianCai_New",  whereSql);
			tableModel.fireTableDataChanged();
		}
		
		/**
		 * Same steps as the parent's version, cast to Crm_MemberZiDongDianCai_New so rows loaded
		 * by this panel are accepted.
		 */
		@Override
		protected void setZhiDongDianCai(int row, CaiPing cp) {
			Crm_MemberZiDongDianCai_New zddc = (Crm_MemberZiDongDianCai_New) datas.get(row);
			zddc.setCai(cp);
			zddc.setDanWei(cp.getMoRenDanWei());
			zddc.setShuLiang(BigDecimal.ONE);//设置默认份数为 1	
		}
		/**
		 * Adds a blank Crm_MemberZiDongDianCai_New row with ShuLiang 0, so the bean type in datas
		 * matches what NewMemberTableModel and the save action cast to.
		 */
		private class JiaCaiAction extends AbstractAction {
			JiaCaiAction() {
				super(getMessage("ADD"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				logger.trace("enter");
				if(memberType == null) {
					return;
				}
				Crm_MemberZiDongDianCai_New zddc = new Crm_MemberZiDongDianCai_New();
				zddc.setShuLiang(BigDecimal.ZERO);//设置默认份数为 0 	
				datas.add(zddc);
				tableModel.fireTableDataChanged();
			}
			
		}
		/**
		 * Parent save logic applied to Crm_MemberZiDongDianCai_New: it checks the CaiPing on every
		 * row, deletes the type's stored rows, re-saves each row after addZiDongDianNewMember and
		 * then saves the type.
		 */
		private class BaoCunCaiAction extends AbstractAction {
			BaoCunCaiAction() {
				super(getMessage("SAVE"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				if(memberType == null) {
					return;
				}
				for(Object zddcObj : datas) {
					Crm_MemberZiDongDianCai_New zddc = (Crm_MemberZiDongDianCai_New) zddcObj;
					if (zddc.getCai() == null) {
						JOptionPane.showMessageDialog(owner, getMessage("ModZuoTaiLeiXingDlg.emptyCai"));		
						return;
					}
				}
				
				
				SpringContextAdapter spring = SpringContextAdapter.getInstance();
				String sql = "";
				sql = sql + "DELETE FROM Crm_MemberZiDongDianCai_New\n";
				sql = sql + String.format("WHERE MemberType = %d\n", memberType.getPID());
				spring.executeUpdateSql(sql);
				
				for(Object zddcObj : datas) {
					Crm_MemberZiDongDianCai_New zddc = (Crm_MemberZiDongDianCai_New) zddcObj;
					memberType.addZiDongDianNewMember(zddc);
					zddc.setMemberType(memberType);
					spring.saveOrUpdate(zddc);
				}
				spring.saveOrUpdate(memberType);
				
				btnQuXiaoBianJiCai.setEnabled(false);
				btnJiaCai.setEnabled(false);
				btnShanCai.setEnabled(false);
				btnBaoCunCai.setEnabled(false);
				btnBianJiCai.setEnabled(true);
			}
			
		}
		/**
		 * Inherits column names, classes and editability from TableModel; only the bean cast
		 * differs, so reads and writes go to Crm_MemberZiDongDianCai_New.
		 */
		class NewMemberTableModel extends ZhiDongDianCaiPanel.TableModel {
			NewMemberTableModel() {
				super();
			}
			@Override
			public Object getValueAt(int row, int col) {
				logger.trace("enter");
				if (row >= datas.size()) {
					return null;
				}
				Crm_MemberZiDongDianCai_New dd = (Crm_MemberZiDongDianCai_New)datas.get(row);
				CaiPing caiPing = dd.getCai();
				switch (col) {
				case 0: return caiPing == null? null : dd.getCai().getCaiPingID();
				case 1: return caiPing == null ? null: dd.getCai().getCaiPingName();
				case 2: return dd.getShuLiang();
				case 3: return dd.getDanWei();
				case 4: {
					String kssj = dd.getZiDongDianCaiID();
					if (kssj == null || kssj.trim().equals("")) {
						kssj = "00:00";
					}
					return kssj;
				}
				case 5: {
					String jssj = dd.getZiDongDianCaiName();
					if (jssj == null || jssj.trim().equals("")) {
						jssj = "23:59";
					}
					return jssj;
				}
				default: return null;
				}
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				logger.trace("enter");
				if (row >= datas.size()) {
					return;
				}
				Crm_MemberZiDongDianCai_New dd = (Crm_MemberZiDongDianCai_New)datas.get(row);
				switch (col) {
				case 2: dd.setShuLiang((BigDecimal)value); break;
				case 4: dd.setZiDongDianCaiID((String)value); break;
				case 5: dd.setZiDongDianCaiName((String)value); break;
				}
				fireTableCellUpdated(row, col);
			}
			
		}	
	}
	/**新会员折扣*/
	protected class ZheKouFangShiPanel extends JPanel{
		/**
		 * Tab for the new-member discount: a self-contained copy of the outer discount lists
		 * working on Crm_member_discount_New. Its own fields with the same names shadow the outer
		 * ones, so its double-click handlers, actions and worker use only this panel's lists and
		 * buttons.
		 */
		public ZheKouFangShiPanel() {
			init();
		}

		private void init() {
			createDiscountPanel();
		}
		
		/**
		 * Lays the three columns directly into this panel and returns it, using the same widths as
		 * the outer discount tab.
		 */
		private JPanel createDiscountPanel() {
			JPanel panelForPrinter = createSelectedPanel();
			FunctionItemBase.fixSize(panelForPrinter, new Dimension(200, 0));
			JPanel panelForBtn = createBtnPanelForDiscount();
			FunctionItemBase.fixSize(panelForBtn, new Dimension(40, 0));
			JPanel optionalPrinterPanel = createOptionPanel();
			FunctionItemBase.fixSize(optionalPrinterPanel, new Dimension(200, 0));

			PanelBuilder pb = new PanelBuilder();
			pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			pb.add(panelForPrinter);
			pb.add(panelForBtn);
			pb.add(optionalPrinterPanel);
			pb.addHorizontalGlue();
			pb.doLayout(this);
			return this;
		}
		private JPanel createSelectedPanel() {
			selectedModel = new DefaultListModel<>();
			selectedList = new JList<>(selectedModel);
			selectedList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() > 1) {
						toRightBtn.doClick();
					}
				}			
			});
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createTitledBorder(DspMemberType.this.getMessage("DspMemberType.zdzk")));
			panel.add(new JScrollPane(selectedList));
			return panel;
		}
		/**可选打折*/
		private JPanel createOptionPanel() {
			optionalModel = new DefaultListModel<>();
			optionalList = new JList<>(optionalModel);
			optionalList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() > 1) {
						toLeftBtn.doClick();
					}
				}
			});
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createTitledBorder(DspMemberType.this.getMessage("DspMemberType.kxdzfs")));
			panel.add(new JScrollPane(optionalList));
			return panel;
		}
		private JPanel createBtnPanelForDiscount() {
			toLeftBtn = new JButton(new ToLeftAction());
			FunctionItemBase.fixSize(toLeftBtn, new Dimension(32, 32));
			toLeftBtn.setIcon(FunctionItemBase.createImageIcon("common/toLeft.gif"));
			
			toRightBtn = new JButton(new ToRightAction());
			FunctionItemBase.fixSize(toRightBtn, new Dimension(32, 32));
			toRightBtn.setIcon(FunctionItemBase.createImageIcon("common/toRigth.gif"));
			
			PanelBuilder pb = new PanelBuilder();
			pb.setInsets(new Insets(10, 10, 10, 10));
			pb.addBlankLn();
			pb.addLn(toLeftBtn);
			pb.addLn(toRightBtn);
			JPanel panel = new JPanel();
			pb.doLayout(panel);
			return panel;
		}
		private class ToLeftAction extends AbstractAction {

			@Override
			public void actionPerformed(ActionEvent event) {
				// getCurMemberType, loadBean, saveOrUpdate and owner come from the enclosing
				// dialog, so this panel follows the same table selection.
				Crm_member_type mt = getCurMemberType();
				if (mt == null) {
					return;
				}
				int idx = optionalList.getSelectedIndex();
				if (idx == -1) {
					return;
				}
				ZheKouFangShi zkfs = optionalDZFSs.get(idx); // 获取折扣方式，查询要添加的
				String whereSql = String.format(" where memberType = %d ", mt.getPID() );
				// Edits or creates the type's Crm_member_discount_New row and persists it along
				// the same paths as the outer ToLeftAction, with Crm_member_discount_New as the
				// class name.
				Crm_member_discount_New mb_discount = (Crm_member_discount_New) loadBean("Crm_member_discount_New", whereSql);
				if (null == mb_discount) {
					mb_discount = new Crm_member_discount_New();
					mb_discount.setMemberType(mt);
				}
				mb_discount.setDiscountType(zkfs);
				//重新组织同步
				Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs()));
				if (null != shopID && (!"".equals(shopID)) &&(!notHyLs)) {
					if (GlobalFunctions.isZongBu(shopID)) {//总部执行带有Upg的方法
						Object oid = saveOrUpdate(mb_discount);
						String className = mb_discount.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {
							String classNameUpg =String.format("%sUpg", className);
							Integer pid = (Integer)oid;
							GlobalFunctions.insForUpg(className, classNameUpg, pid);
						}

					} else {
						String className = mb_discount.getClass().getSimpleName();
						if (GlobalFunctions.isNeedToUpg(className)) {////需要同步
							//1、调用接口
							CardHttpClient client = new CardHttpClient();
							JSONObject json = new JSONObject();
							try {
								JSONObject jsonTb = new JSONObject();
								jsonTb = GlobalFunctions.getJsonByBean(mb_discount);
								if (jsonTb.isNull("PID")) {//添加数据
									json.put("Cmd", "FDQQTJZL");
									json.put("ShopID", shopID);
									json.put("Zlxgs", jsonTb);// 要同步的表的json
									json.put("TblName", className);
									String entityBody = json.toString();
									String rpCode = "";
									JSONObject resposeJson = null;
									HttpResponse response = client.makeRequest(entityBody);// 添加接口
								    StatusLine status = response.getStatusLine();
								    if (status.getStatusCode() != HttpStatus.SC_OK) {
								    	return;
									}
									
									 HttpEntity responseEntity = response.getEntity();
								     if (responseEntity != null) {
								    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);
									rpCode = resposeJson.getString("Code");
												//4、处理接口的反馈信息
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {//执行成功
											JSONObject bills = resposeJson.getJSONObject("Bills");
											JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
															//插入本地库 Insert
											GlobalFunctions.insSqlByBean(className, arrZlxgs);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
									

							} else {// 修改数据
								json.put("Cmd", "FDQQXGZL");
								json.put("ShopID", shopID);
								json.put("Zlxgs", jsonTb);
								json.put("TblName", className);
									String entityBody = json.toString();
									String rpCode = "";
									JSONObject resposeJson = null;
									HttpResponse response = client.makeRequest(entityBody);// 修改接口
								    StatusLine status = response.getStatusLine();
								    if (status.getStatusCode() != HttpStatus.SC_OK) {
								    	return;
									}
									
									 HttpEntity responseEntity = response.getEntity();
								     if (responseEntity != null) {
								    BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
									String responseBody = EntityUtils.toString(entity);
									resposeJson = new JSONObject(responseBody);

								//4、处理接口的反馈信息
									rpCode = resposeJson.getString("Code");
									if (resposeJson != null) {
										if ("1".equals(rpCode)) {//执行成功
											saveOrUpdate(mb_discount);
										} else if ("0".equals(rpCode)) {
											JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
										}
									}
								}
	 

							}
							} catch (Exception e) {
								logger.error(StackTraceToString.getExceptionTrace(e));
								String strMsg = getMessage("WebConnFailTips");
								JOptionPane.showMessageDialog(owner, strMsg);
							} 
						} else {
							saveOrUpdate(mb_discount);
						}
					}
				} else {////不需要同步
			    	saveOrUpdate(mb_discount);
				}
				// Resolves to this panel's reflashDiscountPanel, not the outer one, so only the
				// new-member lists reload.
				reflashDiscountPanel();
			}
		}
		
		/**
		 * Deletes the type's Crm_member_discount_New row when present, choosing the delete path
		 * from notHyLs as the outer ToRightAction does, then reloads this panel.
		 */
		private class ToRightAction extends AbstractAction {
			@Override
			public void actionPerformed(ActionEvent e) {
				Crm_member_type mt = getCurMemberType();
				if (mt == null) {
					return;
				}
				String whereSql = String.format(" where memberType = %d ", mt.getPID() );
				Crm_member_discount_New mb_discount = (Crm_member_discount_New) loadBean("Crm_member_discount_New", whereSql);
				if (mb_discount != null) {
					Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
					notHyLs = (notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs())) ;
					if (!notHyLs) {
						deleteBean("Crm_member_discount_New", mb_discount.getPID());
					} else {
						spring.deleteBean("Crm_member_discount_New", mb_discount.getPID());
					}
				}
				reflashDiscountPanel();
			}
			
		}
		/**
		 * Index-aligned with this panel's optionalModel and replaced only by this panel's worker.
		 */
		private List<ZheKouFangShi> optionalDZFSs = new Vector<ZheKouFangShi>();
		private ZheKouFangShi selectedDZFS;
		private JButton toRightBtn;
		private JButton toLeftBtn;
		private JList selectedList;
		private DefaultListModel selectedModel;
		private JList optionalList;
		private DefaultListModel optionalModel;
		/**
		 * Public so the outer reflashDiscountPanel can start it; this worker reads DiscountType
		 * from Crm_member_discount_New and otherwise matches the outer worker.
		 */
		public void reflashDiscountPanel() {
			new SwingWorker<Void, Void>() {
				ZheKouFangShi selectedDZFSTmp;
				@Override
				protected Void doInBackground() throws Exception {
					Crm_member_type mt = getCurMemberType();
					if (mt == null) {
						return null;
					}
					String sql = "\n";
					sql = sql + " SELECT DiscountType \n ";
					sql = sql + " FROM Crm_member_discount_New \n ";
					sql = sql + String.format(" WHERE MemberType = %d \n ", mt.getPID());
					Integer zkfsPid = (Integer)executeSqlRetObj(sql);
					String whereSql = String.format(" WHERE PID = %d", zkfsPid);
					selectedDZFSTmp = (ZheKouFangShi)loadBean("ZheKouFangShi", whereSql);
					optionDZFSTmp = loadBeans("ZheKouFangShi", null);
					optionDZFSTmp.remove(selectedDZFSTmp);
					return null;
				}

				@Override
				protected void done() {
					selectedDZFS = selectedDZFSTmp;
					optionalDZFSs = optionDZFSTmp;
					selectedModel.removeAllElements();
					if (null != selectedDZFS) selectedModel.addElement(selectedDZFS.getName());
					optionalModel.removeAllElements();
					for (ZheKouFangShi discount : optionalDZFSs) {
						optionalModel.addElement(discount.getName());
					}			
				}
				List<ZheKouFangShi> optionDZFSTmp = new Vector<>();		
			}.execute();
		
		}
	}
}
