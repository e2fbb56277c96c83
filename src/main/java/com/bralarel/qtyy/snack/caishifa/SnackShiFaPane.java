/*
 * Shows and edits the CaiShiFa records of one food item (curFoodPID) on one bill: a paged row of
 * buttons, one per record, a read-only text area with a description built from that record's
 * ZuoFaInShiFa rows, and a detail panel that subclasses supply. initComponents must run before
 * refresh or setCurFoodPID, because it creates shiFaPane, taInfo and btnAllModel. The select, add,
 * remove and all-mode actions change curShiFaPID, curShiFaName or allModel and then call
 * reflashBtnPanel. That method rebuilds the buttons and calls reflashInfoPanel, which writes the
 * description to MiaoShuTmp in a SwingWorker, then updates the text area and the parent dialog's
 * bill panel.
 */
package com.bralarel.qtyy.snack.caishifa;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses only have to provide createDetailShiFaPane; everything else reads and writes the
 * database through parentDlg or SpringContextAdapter.
 */
public abstract class SnackShiFaPane extends TransparentPanel{
	protected PopDlgBase parentDlg = null;

	/**
	 * 开张单号
	 */
	private String curBillID;
	private Integer curFoodPID;
	/**
	 * A null value means no record is selected; the next reflashBtnPanel then selects the first
	 * row returned for the food item.
	 */
	private Integer curShiFaPID;
	private String curShiFaName;

	
	/**
	 * Builds no components, so initComponents has to be called before any refresh.
	 */
	public SnackShiFaPane(PopDlgBase parentDlg, String curBillID, Integer curFoodPID) {
		this.parentDlg = parentDlg;
		this.curBillID = curBillID;
		this.curFoodPID = curFoodPID;
	}
	
	public void initComponents(){
		shiFaBtnPane = createBtnPanel();
		shiFaInfoDspPane = createInfoPanel();
		// createDetailShiFaPane is called only after the button and info panels exist, so a
		// subclass may rely on them.
		detailShiFaPane = createDetailShiFaPane();
		detailShiFaPane.setOpaque(true);
		detailShiFaPane.setBackground(PopDlgBase.MAIN_COLOR);
		detailShiFaPane.setBorder(BorderFactory.createMatteBorder(3, 0, 3, 0, Color.white));
		GridBagLayoutEx gEx = new GridBagLayoutEx(9,6,new Insets(0, 0, 0, 0));
		gEx.addComponent(shiFaBtnPane, 0, 0, 6, 1);
		gEx.addComponent(shiFaInfoDspPane, 0, 1,6,1);
		gEx.addComponent(PanelWraper.getExPanel(detailShiFaPane, "crystal_backgroup/crsytal.png", 7, 5, 7, 5),
				0, 2,6,7);
		gEx.doLayout(this);
	}

	public abstract JPanel createDetailShiFaPane();

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; a null stays null, and String.format then prints it as "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 取得菜的做法, 集合
	 */
	private List<Object[]> getCaiShiFa(Integer foodPID) {
		String sql = "";
		// The column order name, MiaoShuTmp, PID matters: reflashBtnPanel reads index 0 and index
		// 2.
		sql = "SELECT CaiShiFaName, MiaoShuTmp, PID\n";
		sql += "FROM CaiShiFa \n";
		sql += String.format("WHERE Cai = %d\n", foodPID);

		return parentDlg.executeSqlRetList(sql);
	}
	
	/**
	 * 取得描述临时
	 * @param curShiFaPID 
	 */
	private String getZuoFaMiaoShuTmp(Integer curShiFaPID) {
		List<Object[]> zuoFaList = getZuoFaInShiFa(curShiFaPID);
		String miaoShuTmp = "";
		for (Object[] zuoFa : zuoFaList) {
			String name = (String)zuoFa[0];
			BigDecimal amount = (BigDecimal)zuoFa[1];
			String unit = (String)zuoFa[2];
			// Rows with a null or empty name are skipped and add nothing to the text.
			if (name == null || "".equals(name)) {
				continue;
			}
			
			// A positive amount is appended as a truncated integer plus unit, e.g. Salt with 2.5
			// and g gives "Salt/2g". Amounts of zero, including the ISNULL default, leave the name
			// bare.
			if (amount.compareTo(BigDecimal.ZERO) == 1) {
				name = String.format("%s/%d%s", name, amount.toBigInteger(), unit);
			}
			
			if ("".equals(miaoShuTmp)) {
				miaoShuTmp = name;
			} else {
				miaoShuTmp = String.format("%s,%s", miaoShuTmp, name);
			}
		}

		// Entries are joined with commas and then wrapped, e.g. "( Salt/2g,Spicy )"; with no
		// usable rows the result stays "".
		if (!"".equals(miaoShuTmp)) {
			miaoShuTmp = String.format("( %s )", miaoShuTmp);
		}

		return miaoShuTmp;
	}

	/**
	 * 刷新信息区域
	 */
	public void reflashInfoPanel() {
		// Runs on the calling thread, with its own query, before the worker starts; done()
		// displays this same text.
		final String dscriptionInfo = getZuoFaMiaoShuTmp(getCurShiFaPID());

		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				// In all mode, every matching record gets a description recomputed from its own
				// rows, while the text area still shows only the current record's text.
				if (!getAllModel()) {
					updateShifFaMiaoShuTmp(getCurShiFaPID(), dscriptionInfo);
				} else {
					List<Integer> allShiFaPID = getAllShiFa(getCurBillID(), getCurShiFaName());
					for (Integer shiFaPID : allShiFaPID) {
						updateShifFaMiaoShuTmp(shiFaPID, getZuoFaMiaoShuTmp(shiFaPID));
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any failure from doInBackground; on failure the text area and
				// bill panel keep their old contents.
				try {
					get();
				} catch (Exception ex) {
					logger.error("Failed to update the preparation description", ex);
					return;
				}
				taInfo.setText(dscriptionInfo);
				((SnackModelDlg)parentDlg).reflashBillPanel();
			}

			// Writes the given description into MiaoShuTmp of the record with the given PID.
			private void updateShifFaMiaoShuTmp(Integer currShiFaPID, String description) {
				String sql = "UPDATE CaiShiFa\n";
				sql += String.format("SET MiaoShuTmp = '%s'", escapeSql(description));
				sql += String.format("WHERE PID = %d", currShiFaPID);

				parentDlg.executeUpdateSql(sql);
			}
		}.execute();
	}

	/**
	 * Collects the PIDs of records with this name on items of the bill whose XiaoFeiDanID matches
	 * curBillPID, limited to items with SCZhuangTai 'DSD'.
	 */
	private List<Integer> getAllShiFa(String curBillPID, String currShiFaName) {
		String sql = "SELECT csf.PID\n";
		sql += "FROM CaiShiFa csf \n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSql(curBillPID));
		sql += String.format("      AND csf.CaiShiFaName = '%s'\n", escapeSql(currShiFaName));
		sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";

		return parentDlg.executeSqlRetList(sql);
	}
	
	/**
	 * 刷新按钮区域
	 */
	private void reflashBtnPanel() {
		// 取得描述临时
		List<Object[]> shiFaList = getCaiShiFa(getCurFoodPID());
		// A food item with no records gets a default one, and the list is queried again so the new
		// record gets a button.
		if (shiFaList.isEmpty()) {
			addShiFa();
			shiFaList = getCaiShiFa(getCurFoodPID());
		}
		
		// Buttons are rebuilt from scratch on each call.
		shiFaPane.removeAllBtn();
		
		Integer curIdx = 0;
		for (int i = 0; i < shiFaList.size(); i++) {
			Object[] v = shiFaList.get(i);
			//ShiFaName,MiaoShuTmp, PID
			String shiFaName = (String)v[0];
			Integer pid = (Integer)v[2];

			ButtonWrapper btn = new ButtonWrapper(new ShiFaAction(pid, shiFaName));
			btn.setFont(parentDlg.getFontInBtn());
			if (getCurShiFaPID() == null) {
				setCurShiFaPID(pid);
				setCurShiFaName(shiFaName);
			}
			
			// Comparing by intValue matches equal PIDs even when they are different Integer
			// objects. The current name is reloaded from the database row.
			if (getCurShiFaPID().intValue() == pid.intValue()) {
				curIdx = i;
				setCurShiFaName(shiFaName);
				btn.isSelected("MAIN_SCOPE");
			} else {
				btn.setBackgroundImage(zfBtnBg);
			}
			
			shiFaPane.addBtn(btn);
		}
		// Rounds down to a multiple of 3 so the visible page holds the selection, e.g. index 4
		// gives 3 and index 2 gives 0.
		shiFaPane.reflash(curIdx - (curIdx % 3));
		
		if (allModel) {
			btnAllModel.isSelected("MAIN_SCOPE");
		} else {
			btnAllModel.setBackgroundImage(addSubstractBtnBg);
		}
					
		// 设置描述临时
		reflashInfoPanel();
	}
	
	/**
	 * 取得单独做法中做法的信息集合
	 * @param curShiFaPID 
	 */
	private List<Object[]> getZuoFaInShiFa(Integer curShiFaPID) {
		// ISNULL fills SelfAmount with 0 and Unit with '', so getZuoFaMiaoShuTmp can call
		// compareTo and format without null checks.
		String sql = "SELECT [Name]\n";
		sql += "       ,ISNULL([SelfAmount], 0) SelfAmount\n";
		sql += "       ,ISNULL([Unit], '') Unit\n";
		sql += "       ,PID\n";
		sql += "FROM ZuoFaInShiFa\n";
		sql += String.format("WHERE ShiFa = %d\n", curShiFaPID);

		return parentDlg.executeSqlRetList(sql);
	}

	private JPanel createBtnPanel() {
		// shiFaPane is created here and is used by reflashBtnPanel and RmvShiFaAction.
		shiFaPane = new PanelCanBeTurnedForBtn(1, 3);
		shiFaPane.reflash();

		ButtonWrapper upBtn = new ButtonWrapper(shiFaPane.getUpAction());
		upBtn.setText("<");
		ButtonWrapper downBtn = new ButtonWrapper(shiFaPane.getDownAction());
		downBtn.setText(">");
		ButtonWrapper addBtn = new ButtonWrapper(new AddShiFaAction());
		ButtonWrapper rmvBtn = new ButtonWrapper(new RmvShiFaAction());
		btnAllModel = new ButtonWrapper(new AllModelAction());
		btnAllModel.setInteration(false);

		JPanel tmpPanel = new TransparentPanel(new GridLayout(1,5,3,0));
		tmpPanel.add(upBtn);
		tmpPanel.add(downBtn);
		tmpPanel.add(rmvBtn);
		tmpPanel.add(addBtn);
		tmpPanel.add(btnAllModel);
		// Each child added above is a ButtonWrapper, so the cast holds; all five buttons get the
		// same background and font.
		for (Component c : tmpPanel.getComponents()) {
			ButtonWrapper btn = (ButtonWrapper)c;
			btn.setBackgroundImage(addSubstractBtnBg);
			btn.setFont(parentDlg.getFontInBtn());
		}
			
		JPanel panel = new TransparentPanel(new GridLayout(1, 2, 5, 0));
		panel.add(shiFaPane.getBtnPanel());
		panel.add(tmpPanel);

		return panel;
	}

	private JPanel createInfoPanel() {
		taInfo = new JTextArea();
		taInfo.setFont(parentDlg.getFontInTips());
		taInfo.setEditable(false);
		taInfo.setLineWrap(true);
		taInfo.setForeground(PopDlgBase.FONT_COLOR);
		taInfo.setOpaque(false);
		
		TransparentPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(taInfo, "Center");
		return PanelWraper.getExPanel(pane, zfPanBg, 8, 10, 10, 10);
	}

	private Integer addShiFa() {
		// 新建一个CaiShiFa并返回其PID
		SpringContextAdapter spring = SpringContextAdapter.getInstance();

		String sql = "\n";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM CaiShiFa\n";
		sql += String.format("WHERE Cai = %d", getCurFoodPID());
		// The count sets the default name: with two existing records, the message
		// DianCaiDlg.shiFaMing receives "3".
		Integer idx = (Integer)spring.executeSqlRetObj(sql);

		String name = getMessageSource().getMessage("DianCaiDlg.shiFaMing",  new String[]{String.valueOf(idx + 1)});
		sql = "\n";
		sql += "INSERT INTO\n";
		sql += "CaiShiFa(Cai,CaiShiFaName)\n";
		sql += String.format("VALUES(%d,'%s')", getCurFoodPID(), escapeSql(name));

		spring.executeUpdateSql(sql);

		sql = "\n";
		sql += "SELECT PID\n";
		sql += "FROM CaiShiFa\n";
		// The new PID is found again by food item and the generated name.
		sql += String.format("WHERE Cai = %d AND CaiShiFaName = '%s'", getCurFoodPID(), escapeSql(name));
		return (Integer)spring.executeSqlRetObj(sql);
	}

	/* actions */
	private class ShiFaAction extends AbstractAction {
		Integer pid;
		String name;
		public ShiFaAction(Integer pid, String name){
			super(name);
			this.pid = pid;
			this.name = name;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (getCurShiFaPID() == this.pid) {
				return;
			}
			// Stores the clicked record and rebuilds, which moves the highlight and reruns the
			// description update.
			setCurShiFaPID(this.pid);
			setCurShiFaName(this.name);
			reflashBtnPanel();
		}
	}

	private class AddShiFaAction extends AbstractAction {
		public AddShiFaAction(){
			super("+");
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The inserts run off the event thread. done() runs on it, selects the new PID so that
			// button is highlighted, and does nothing on failure or a null PID.
			new SwingWorker<Void, Void>(){
				Integer newPid;
				@Override
				protected Void doInBackground() throws Exception {
					newPid = addShiFa();
					return null;
				}
				@Override
                protected void done() {
					try {
						get();
					} catch (Exception ex) {
						logger.error("Failed to add a preparation", ex);
						return;
					}
					if (newPid == null) {
						return;
					}
					setCurShiFaPID(newPid);
					reflashBtnPanel();
				}
			}.execute();
		}
	}

	private class RmvShiFaAction extends AbstractAction {
		public RmvShiFaAction(){
			super("-");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Removes the last button's record, not the selected one, and then selects the one
			// before it. For example, with 4 buttons the 4th is deleted and the 3rd is selected.
			int shiFaAmount = shiFaPane.getBtnNum();
			if (shiFaAmount == 0) {
				return;
			}

			// Every button in shiFaPane comes from reflashBtnPanel with a ShiFaAction, so this
			// cast holds.
			Integer pid = ((ShiFaAction)shiFaPane.getBtnAt(shiFaAmount - 1).getAction()).pid;
			parentDlg.deleteBean("CaiShiFa", pid);
			// After the only record is deleted, the selection is cleared and the rebuild creates a
			// new default record through addShiFa.
			if (shiFaAmount <= 1) {
				setCurShiFaPID(null);
				setCurShiFaName(null);
			} else {
				ShiFaAction action = (ShiFaAction)shiFaPane.getBtnAt(shiFaAmount - 2).getAction();
				setCurShiFaPID(action.pid);
				setCurShiFaName(action.name);
			}
			reflashBtnPanel();
		}
	}
	
	private class AllModelAction extends AbstractAction {
		public AllModelAction(){
			super(parentDlg.getStr("ShiFaPanel.qdms"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Switching into all mode triggers the rebuild, which immediately rewrites
			// descriptions for all same-named records on the bill.
			setAllModel(!getAllModel());
			reflashBtnPanel();
		}
		
	}

	/* getter,setter */
	public void refresh() {
		reflashBtnPanel();
		reflashInfoPanel();
	}

	public String getStr(String key) {
		return getMessageSource().getMessage(key);
	}

	public SpringMessageSourceSupport getMessageSource() {
		return parentDlg.getMessageSource();
	}
	
	/**
	 * Returns, without running it, a query giving the bill PID, item PID and record name for one
	 * CaiShiFa PID.
	 */
	private String getSqlToQryXfdAndXfcpPID(Integer shiFaPid) {
		String sql = "";
		sql += "SELECT xfd.PID xfdPID\n";
		sql += "       ,xfcp.PID xfcpPID\n";
		sql += "       ,csf.CaiShiFaName csfName\n";
		sql += "FROM CaiShiFa csf\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE csf.PID = %d\n", shiFaPid);
		
		return sql;
	}

	/**
	 * Inserts a record with the given name for each 'DSD' item on the bill, except curItemPID,
	 * that has no record of that name yet.
	 */
	protected void addShiFa(String curBillID, Integer curItemPID, String curShiFaName) {
		// 批量创建做法
		String sql = "\n";
		sql += "INSERT INTO CaiShiFa(CaiShiFaName, Cai)\n";
		sql += String.format("SELECT '%s' csfName\n", escapeSql(curShiFaName));
		sql += "       ,xfcp.PID xfcpPID\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// The LEFT JOIN keeps items with no records at all: csf columns are NULL there, the CASE
		// yields 0 and the item qualifies.
		sql += "LEFT JOIN CaiShiFa csf ON xfcp.PID = csf.Cai\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSql(curBillID));
		sql += String.format("      AND xfcp.PID <> %d \n", curItemPID);
		sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
		sql += "GROUP BY xfcp.PID\n";
		// The SUM counts same-named records per item. An item holding A and B, checked against A,
		// sums to 1 and is skipped.
		sql += String.format("HAVING SUM(CASE WHEN csf.CaiShiFaName = '%s' THEN 1 \n", escapeSql(curShiFaName));
		sql += "                ELSE 0 END) = 0\n";

		parentDlg.executeUpdateSql(sql);
	}

	public void setCurBillID(String curBillID) {
		this.curBillID = curBillID;
	}

	public String getCurBillID() {
		return curBillID;
	}

	/**
	 * Changing the food item clears the selection, turns off all mode and rebuilds at once, so the
	 * components must already exist.
	 */
	public void setCurFoodPID(Integer curFoodPID) {
		this.curFoodPID = curFoodPID;
		setCurShiFaPID(null);
		setCurShiFaName(null);
		setAllModel(false);
		reflashBtnPanel();
	}

	public Integer getCurFoodPID() {
		return curFoodPID;
	}

	public void setCurShiFaName(String curShiFaName) {
		this.curShiFaName = curShiFaName;
	}

	public String getCurShiFaName() {
		return curShiFaName;
	}

	public void setCurShiFaPID(Integer curShiFaPID) {
		this.curShiFaPID = curShiFaPID;
	}

	public Integer getCurShiFaPID() {
		return curShiFaPID;
	}

	public void setAllModel(Boolean allModel) {
		this.allModel = allModel;
	}

	public Boolean getAllModel() {
		return allModel;
	}

	/* Attributes */
	private Boolean allModel = false;
	protected JPanel shiFaBtnPane;
	protected JPanel shiFaInfoDspPane;
	protected JPanel detailShiFaPane;
	private PanelCanBeTurnedForBtn shiFaPane;
	protected ButtonWrapper btnAllModel;
	private JTextArea taInfo;

	/**
	 * Image paths are resolved once, when the class loads.
	 */
	private final static String zfBtnBg = PopDlgBase.getImgPath("button_backgroup/", "1r.png");
	private final static String addSubstractBtnBg = PopDlgBase.getImgPath("button_backgroup/", "2r.png");
	private final static String zfPanBg = PopDlgBase.getImgPath("input_backgroup/", "area_Bg1.png");
	
	/**
	 * The logger is named after the runtime subclass, not SnackShiFaPane.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

}
