/*
 * Lets the user tick members in a tree grouped by member type, enter one amount, and add that
 * amount to the ticked members' account balances, writing finance records for them. reflash loads
 * types and members on a background thread, then rebuilds the tree on the Swing event thread, and
 * each member leaf registers itself in foodNodes under its PID. Commit reads the fully selected
 * leaves from that map, checks the amount and asks for confirmation. It then calls reset, which
 * zeroes balances for types flagged for it, before chongZhi applies the amount in batches of up to
 * 500 PIDs. Shop ID and chain settings from QJCSInMemManager decide whether any write happens.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import ca.ansir.swing.tristate.TriState;
import ca.ansir.swing.tristate.TriStateTreeHandler;
import ca.ansir.swing.tristate.TriStateTreeNode;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.InnerTriStateTreeCellRenderer;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class PiLiangChongZhi extends FunctionItemBase {
	@Override
	public String getQXKey() {
		return "huiYuanCaiWu";
	}
	/**
	 * Must run before the first reflash finishes, because done() fills the memberPanel created
	 * here by crtMemberPanel.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(crtBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(crtMemberPanel(), BorderLayout.CENTER);
	}
	@Override
	public void reflash() {
		// doInBackground only queries and fills mtInfoTmp and mtPidToMbs, and done() builds Swing
		// objects from them on the event thread. If a query throws, the error is logged and done()
		// builds from whatever was filled: an empty type list gives a tree holding only the root.
		new SwingWorker<Void, Void>() {
			//会员类别信息
			List<Object[]> mtInfoTmp = new Vector<>();
			//会员类别对应的会员信息
			Map<Integer, List<Object[]>> mtPidToMbs = new HashMap<>();
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					sql = sql + "SELECT PID\n";
					sql = sql + "       ,Name\n";
					sql = sql + "FROM Crm_member_type\n";
					// Only types with NotBatchSave null or 0 become branches. Members of other
					// types are still loaded below but never shown, since done() walks only this
					// list.
					sql = sql + "WHERE ISNULL(NotBatchSave,0) = 0\n";
					sql = sql + "ORDER BY ID ASC\n";
					mtInfoTmp = executeSqlRetList(sql);
					sql = "SELECT mb.PID\n";
					sql = sql + "       ,mb.ID\n";
					sql = sql + "       ,mb.Name\n";
					sql = sql + "       ,mb.MemberType\n";
					// Column index 4 of each member row; ISNULL keeps it non-null for the Byte
					// unboxing in reset.
					sql = sql + "       ,ISNULL(mt.ResetWhenBatchSave,0) ResetWhenBatchSave\n";
					sql = sql + "FROM Crm_member mb\n";
					sql = sql + "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
					sql = sql + "ORDER BY mb.ID ASC\n";
					List<Object[]> mbInfoTmp = executeSqlRetList(sql);
					// Groups member rows by MemberType (index 3) and keeps ID order: rows of types
					// 5, 7, 5 give {5: [r1, r3], 7: [r2]}.
					for (Object[] v : mbInfoTmp) {
						Integer mtPid = (Integer)v[3];
						List<Object[]> mbs = mtPidToMbs.get(mtPid);
						if (mbs == null) {
							mbs = new Vector<>();
							mtPidToMbs.put(mtPid, mbs);
						}
						mbs.add(v);
					}
				}
				catch(Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Each FoodNode constructor registers itself in this map. Clearing first keeps
				// members that are no longer loaded from lingering and being charged by Commit.
				foodNodes.clear();
				treeRootNode = new TriStateTreeNode(getMessage("MemberGrpManager.hylb"));
				for (Object[] mtInfo : mtInfoTmp) {
					Integer mtPid = (Integer)mtInfo[0];
					String  mtName = (String)mtInfo[1];
					FoodTypeNode mtNode = new FoodTypeNode(mtName); 
					treeRootNode.add(mtNode);
					List<Object[]> mbInfos = mtPidToMbs.get(mtPid);
					// A type with no members still gets an empty branch.
					if (mbInfos == null) {
						continue;
					}
					for (Object[] mbInfo : mbInfos) {
						FoodNode mbNode = new FoodNode(mbInfo);
						mtNode.add(mbNode);
					}
				}
				tree = new JTree(treeRootNode);
				handler = new TriStateTreeHandler(tree); 
				tree.setShowsRootHandles(true);
				tree.setCellRenderer(new InnerTriStateTreeCellRenderer());
				//树全部设置为未选择
				for (Integer foodName : foodNodes.keySet()) {
					FoodNode foodNode = foodNodes.get(foodName);
					foodNode.setState(TriState.UNSELECTED);
				}
				memberPanel.removeAll();
				memberPanel.setLayout(new BorderLayout());
				memberPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
				memberPanel.updateUI();
			}
		}.execute();
	}
	private JPanel crtBtnPanel() {
		tfInput = new JTextField();
		PopDlgBase.fixSize(tfInput, ParaForInputBase.fixSizeForLable);
		JLabel lab = new JLabel(getMessage("HuiYuanShiShiCunKuan.czje"));
		PopDlgBase.fixSize(lab, ParaForInputBase.fixSizeForLable);
		lab.setHorizontalAlignment(SwingConstants.RIGHT);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,3,3,3));
		pb.add(lab);
		pb.add(tfInput);
		pb.add(new JButton(new Commit()));
		pb.add(new JButton(new Cancel()));
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}
	private JPanel crtMemberPanel() {
		memberPanel = new JPanel();
		return memberPanel;
	}
	
	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getMessage("QuXiao"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			//do nothing...
		}
	}
	private class Commit extends AbstractAction {
		public Commit() {
			super(getMessage("QueDing"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			//1.取有效的会员名单
			List<Object[]> selMembers = new Vector<>();
			// foodNodes is a LinkedHashMap, so members are visited in tree order. Only SELECTED
			// leaves count, and each info row is [PID, ID, Name, MemberType, ResetWhenBatchSave].
			for (Integer mbPid : foodNodes.keySet()) {
				FoodNode mbNode = foodNodes.get(mbPid);
				if (mbNode.getState() == TriState.SELECTED) {
					selMembers.add(mbNode.info);
				}
			}
			if (selMembers.isEmpty()) {
				JOptionPane.showMessageDialog(
						owner, 
						getMessage("PiLiangChongZhi.xzhy"));
				return;
			}
			//2.输入金额
			BigDecimal czje = null;
			try {
				// The text goes through Double and then BigDecimal.valueOf, so "100" becomes
				// 100.0. Empty or unparsable text becomes zero and is rejected below. A negative
				// amount passes and is later labelled hongChong.
				czje = BigDecimal.valueOf(Double.valueOf(tfInput.getText()));
			} catch (Exception e2) {
				czje = BigDecimal.ZERO;
			}
			if (czje.compareTo(BigDecimal.ZERO) == 0) {
				JOptionPane.showMessageDialog(
						owner, 
						getMessage("PiLiangChongZhi.srje"));
				tfInput.selectAll();
				tfInput.requestFocusInWindow();
				return;
			}
			//3.确认
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Only the first option returns YES_OPTION. Choosing the second option or closing the
			// dialog cancels.
			if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(
					  owner,
					  getMessage("PiLiangChongZhi.tips"),
					  getMessage("Warning"),
					  JOptionPane.YES_NO_CANCEL_OPTION,
					  JOptionPane.WARNING_MESSAGE,
					  null,
					  options,
					  options[0]) ) {
				return;
			}
			//4.执行
			String strMsg = chongZhi(selMembers, czje);
			JOptionPane.showMessageDialog(
					owner, 
					strMsg);
		}
		private String chongZhi(List<Object[]> selMembers, BigDecimal czje) {
			//分店不能进行批量存款, 清零前先判断
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs());
			if (shopID != null && !"".equals(shopID) && !notHyLs && !GlobalFunctions.isZongBu(shopID)) {
				return "分店不允许批量充值！谢谢！";
			}
			//0.根据会员类别设置的标志先清零
			reset(selMembers);
			//提示语句
			String strMsgIn = "";
			String strMsgOut = "";
			// One bill ID is shared by every credit batch, while reset generates its own.
			String billId = byDBtableAutoLineId("Crm_MemberFinanceRecode");
			String pids = "";
			// Builds a comma-separated PID list and sends it every 500 members. 1,201 members give
			// calls at i=499 and i=999, then a final call with 201 PIDs. With exactly 1,000 the
			// final list is empty, and that call returns the success message without SQL.
			for (int i = 0; i < selMembers.size(); i++) {
				Integer mbPid = (Integer)selMembers.get(i)[0];
				if (pids.equals("")) {
					pids = String.valueOf(mbPid);
				}
				else {
					pids = String.format("%s,%d", pids, mbPid);
				}
				//每500个会员执行一次
				if ((i + 1) % 500 == 0) {
					strMsgIn = chongZhi(pids, czje, billId);
					pids = "";
				}
			}
			strMsgOut = chongZhi(pids, czje, billId);
			// The message from the last full batch wins; the final call's message is used only
			// when no full batch ran.
			if ("".equals(strMsgIn)) {
				strMsgIn = strMsgOut;
			}
			return strMsgIn;
		}
		
		private String chongZhi(String pids, BigDecimal czje, String billId) {
			// An empty list writes nothing and still reports success.
			if (pids.equals("")) {
				return getMessage("PiLiangChongZhi.czcg");
			}
			//是否不启用会员联锁
			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			notHyLs = notHyLs || (!QJCSInMemManager.getInstance().isFdHyLs());
			// Writes directly when there is no shop ID or chain mode is off. Otherwise only a
			// ZongBu shop writes, in the else branch.
			if (shopID == null || "".equals(shopID) || notHyLs) {
				String sql = "";
				//异动金额/余额
				sql = sql + "UPDATE Crm_member\n";
				sql = sql + String.format("SET AccountBalance = AccountBalance + %s\n", czje.toString());
				sql = sql + String.format("    ,SumOfRecharge = SumOfRecharge + %s\n", czje.toString());
				sql = sql + String.format("WHERE PID IN (%s)\n", pids);
				executeUpdateSql(sql);
				//流水
				sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
				sql = sql + "            ID\n";
				sql = sql + "            ,MemberID\n";
				sql = sql + "            ,MemberName\n";
				sql = sql + "            ,MemberCardID\n";
				sql = sql + "            ,Name\n";
				sql = sql + "            ,Amount\n";
				sql = sql + "            ,Operator\n";
				sql = sql + "            ,CreateTime\n";
				sql = sql + "            ,BatchSave\n";
				sql = sql + "            ,Balance)\n";
				sql = sql + String.format("SELECT '%s'\n", billId);
				sql = sql + "       ,mb.ID\n";
				sql = sql + "       ,mb.Name\n";
				// The inner join means members without a card get the balance change but no
				// record. MAX picks one card ID per member when there are several.
				sql = sql + "       ,MAX(card_.ID)\n";
				// compareTo returns 1 only for a positive amount, which gets lanBu; a negative
				// amount gets hongChong, since zero was rejected in Commit.
				if (czje.compareTo(BigDecimal.ZERO) == 1) {
					sql = sql + String.format("       ,'%s'\n", getMessage("MemberCardManager.lanBu"));
				}
				else {
					sql = sql + String.format("       ,'%s'\n", getMessage("MemberCardManager.hongChong"));
				}
				sql = sql + String.format("       ,%s\n", czje.toString());
				// Doubling quotes keeps an apostrophe in the staff name inside the SQL literal.
				// String.valueOf turns a null name into "null".
				sql = sql + String.format("       ,'%s'\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
				sql = sql + "       ,GETDATE()\n";
				sql = sql + "       ,1\n";
				sql = sql + "       ,mb.AccountBalance\n";
				sql = sql + "FROM Crm_member mb\n";
				sql = sql + "INNER JOIN Crm_member_card card_ ON mb.PID = card_.Member\n";
				sql = sql + String.format("WHERE mb.PID IN (%s)\n", pids);
				sql = sql + "GROUP BY mb.ID\n";
				sql = sql + "         ,mb.Name\n";
				sql = sql + "         ,mb.AccountBalance\n";
				executeUpdateSql(sql);
				return getMessage("PiLiangChongZhi.czcg");
			}
			else {
				String strMsg = "分店不允许批量充值！谢谢！";
				//分店不能进行批量存款
				if (GlobalFunctions.isZongBu(shopID)) {
					//总部的走入账
					String sql = "";
					//异动金额/余额
					sql = sql + "UPDATE Crm_member\n";
					sql = sql + String.format("SET AccountBalance = AccountBalance + %s\n", czje.toString());
					sql = sql + String.format("    ,SumOfRecharge = SumOfRecharge + %s\n", czje.toString());
					sql = sql + String.format("WHERE PID IN (%s)\n", pids);
					executeUpdateSql(sql);
					//流水
					sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
					sql = sql + "            ID\n";
					sql = sql + "            ,MemberID\n";
					sql = sql + "            ,MemberName\n";
					sql = sql + "            ,MemberCardID\n";
					sql = sql + "            ,Name\n";
					sql = sql + "            ,Amount\n";
					sql = sql + "            ,Operator\n";
					sql = sql + "            ,CreateTime\n";
					sql = sql + "            ,BatchSave\n";
					sql = sql + "            ,Balance)\n";
					sql = sql + String.format("SELECT '%s'\n", billId);
					sql = sql + "       ,mb.ID\n";
					sql = sql + "       ,mb.Name\n";
					sql = sql + "       ,MAX(card_.ID)\n";
					if (czje.compareTo(BigDecimal.ZERO) == 1) {
						sql = sql + String.format("       ,'%s'\n", getMessage("MemberCardManager.lanBu"));
					}
					else {
						sql = sql + String.format("       ,'%s'\n", getMessage("MemberCardManager.hongChong"));
					}
					sql = sql + String.format("       ,%s\n", czje.toString());
					sql = sql + String.format("       ,'%s'\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
					sql = sql + "       ,GETDATE()\n";
					sql = sql + "       ,1\n";
					sql = sql + "       ,mb.AccountBalance\n";
					sql = sql + "FROM Crm_member mb\n";
					sql = sql + "INNER JOIN Crm_member_card card_ ON mb.PID = card_.Member\n";
					sql = sql + String.format("WHERE mb.PID IN (%s)\n", pids);
					sql = sql + "GROUP BY mb.ID\n";
					sql = sql + "         ,mb.Name\n";
					sql = sql + "         ,mb.AccountBalance\n";
					executeUpdateSql(sql);
					//至总部的临时表
					String className = "Crm_member";
					// When isNeedToUpg says Crm_member needs it, the table name, its "Upg"
					// counterpart and the same PID filter go to insForUpgByWhere.
					if (GlobalFunctions.isNeedToUpg(className)) {
						String classNameUpg = String.format("%sUpg", className);
						String strWhere = String.format("PID IN (%s)\n", pids);
						GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
					}
					return getMessage("PiLiangChongZhi.czcg");
				}
				return strMsg;
			}
		}
		
		/**
		 * Collects only members whose ResetWhenBatchSave is nonzero. The 500 check counts position
		 * in the whole selection and sits inside the flag test, so a batch is sent early only when
		 * the member at position 500, 1000, … is flagged.
		 */
		private void reset(List<Object[]> selMembers) {
			String billId = byDBtableAutoLineId("Crm_MemberFinanceRecode");
			String pids = "";
			for (int i = 0; i < selMembers.size(); i++) {
				Integer mbPid = (Integer)selMembers.get(i)[0];
				//批量存款前是否需要先扣费
				Byte reset = (Byte)selMembers.get(i)[4];
				if (reset != 0) {
					if (pids.equals("")) {
						pids = String.valueOf(mbPid);
					}
					else {
						pids = String.format("%s,%d", pids, mbPid);
					}
					if ((i + 1) % 500 == 0) {
						reset(pids, billId);
						pids = "";
					}
				}
			}
			reset(pids, billId);
		}
		
		private void reset(String pids, String billId) {
			//没有充值前需要先清零的会员
			if (pids.equals("")) {
				return;
			}
			String sql = "";
			//清零流水
			sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
			sql = sql + "            ID\n";
			sql = sql + "            ,MemberID\n";
			sql = sql + "            ,MemberName\n";
			sql = sql + "            ,MemberCardID\n";
			sql = sql + "            ,Name\n";
			sql = sql + "            ,Amount\n";
			sql = sql + "            ,Operator\n";
			sql = sql + "            ,CreateTime\n";
			sql = sql + "            ,BatchSave\n";
			sql = sql + "            ,Balance)\n";
			sql = sql + String.format("SELECT '%s'\n", billId);
			sql = sql + "       ,mb.ID\n";
			sql = sql + "       ,mb.Name\n";
			sql = sql + "       ,MAX(card_.ID)\n";
			sql = sql + String.format("       ,'%s'\n", getMessage("MemberCardManager.hongChong"));
			sql = sql + "       ,- mb.AccountBalance\n";
			sql = sql + String.format("       ,'%s'\n", String.valueOf(getUser().getStaffName()).replace("'", "''"));
			sql = sql + "       ,GETDATE()\n";
			sql = sql + "       ,1\n";
			sql = sql + "       ,0\n";
			sql = sql + "FROM Crm_member mb\n";
			sql = sql + "INNER JOIN Crm_member_card card_ ON mb.PID = card_.Member\n";
			sql = sql + String.format("WHERE mb.PID IN (%s)\n", pids);
			// Records are written only for nonzero balances, but the UPDATE below zeroes every PID
			// in the list.
			sql = sql + "      AND ISNULL(mb.AccountBalance,0) <> 0\n";
			sql = sql + "GROUP BY mb.ID\n";
			sql = sql + "         ,mb.Name\n";
			sql = sql + "         ,mb.AccountBalance\n";
			executeUpdateSql(sql);
			//清零
			sql = "UPDATE Crm_member\n";
			sql = sql + "SET AccountBalance = 0\n";
			// Right-hand sides use the row's values from before the update, so the old balance is
			// subtracted: balance 30 and sum 200 become 0 and 170.
			sql = sql + "    ,SumOfRecharge = SumOfRecharge - AccountBalance\n";
			sql = sql + String.format("WHERE PID IN (%s)\n", pids);
			executeUpdateSql(sql);
		}
		
		/**
		 * Returns today's date (yyyyMMdd), an underscore and a four-digit counter. It takes the ID
		 * from the query over today's IDs in descending order and adds 1 to the digits after the
		 * underscore: _0042 gives _0043, and _9999 wraps to _0001. A missing ID or no match gives
		 * 1.
		 */
		private String byDBtableAutoLineId(String tableName) {
			//根据当前日期得到ID
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String curDate = sdf.format(new Date());
			String maxId = null;
			String sql = "";
			sql = sql + "SELECT ID\n";
			sql = sql + String.format("FROM %s", tableName);
			sql = sql + String.format(" WHERE ID LIKE '%%%s%%'\n", curDate);
			sql = sql + "ORDER BY ID DESC\n";
			maxId = (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
			Integer idx = 1;
			if (maxId != null) {
				Pattern pt = Pattern.compile("\\w+_(\\d+)");
				Matcher m = pt.matcher(maxId);
				if (m.find()) {
					idx = Integer.valueOf(m.group(1)) + 1;
					idx = idx >= 10000 ? 1 : idx;
				}
			}
			return String.format("%s_%04d", curDate, idx);
		}
	}
	
	/**
	 * Branch node labelled with the member type name; it carries no data.
	 */
	private class FoodTypeNode extends TriStateTreeNode {
		public FoodTypeNode(String name) {
			super(name);
		}
		
	}
	/**
	 * Leaf labelled with the member name (info[2]). The constructor adds the leaf to foodNodes, so
	 * constructing one also adds it to the set Commit reads.
	 */
	private class FoodNode extends TriStateTreeNode {
		Object[] info;
		
		public FoodNode(Object[] info) {
			super((String)info[2]);
			this.info = info;
			foodNodes.put((Integer)info[0], this);
		}
	}
	//所有会员
	private Map<Integer, FoodNode> foodNodes = new LinkedHashMap<>();
	//树
	private JTree tree;
	private TriStateTreeNode treeRootNode;//根节点
	/**
	 * Replaced with a new handler for each new tree built in done().
	 */
	private TriStateTreeHandler handler;
	//输入充值的金额
	private JTextField tfInput;
	//会员名单
	private JPanel memberPanel;
}
