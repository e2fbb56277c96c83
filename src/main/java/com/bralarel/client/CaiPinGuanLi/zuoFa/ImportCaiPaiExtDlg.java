/*
 * Modal dialog that replaces the big categories of one dish menu (菜牌) with copies taken from
 * another menu or from the current dishes. The caller sets dspCaiPingZuoFa, which is used for
 * queries, bean loading and as the parent of message boxes, then calls init and reflash. reflash
 * loads every CaiPaiExt row into both lists on a SwingWorker and appends a "当前菜品" source row with
 * PID -1. ImportAction checks the two selections and asks for confirmation. It then deletes the
 * target's CaiPingDaiLeiExt rows, copies the source categories with BeanCopyerUtilEx and links the
 * copies to the target. Last, upgId rebuilds the category, sub-category and dish codes from each
 * menu's CaiPaiID.
 */
package com.bralarel.client.CaiPinGuanLi.zuoFa;

import com.bralarel.client.ComCompent.DspCaiPaiExtDlg;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.CaiPingDaiLeiExt;
import com.bralarel.framework.comUtil.BeanCopyerUtilEx;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

/**
 *======================================================================================
 *
 *					导入菜牌扩展对话框
 *
 *======================================================================================
 */
public class ImportCaiPaiExtDlg extends PopDlgBase {

	//######################################################################################
	//######################################################################################
	//												Member Field
	//######################################################################################
	//######################################################################################
	//##############################
	//##                          私有成员
	//##############################
	private JList destList;

	private DefaultListModel destListModel;

	/**
	 * Parallel to destListModel: entry i in the model shows dests.get(i)[1], and dests.get(i) is
	 * the {PID, CaiPaiName} row that ImportAction reads, with [0] cast to Integer and [1] to
	 * String.
	 */
	private List<Object[]> dests = new Vector<Object[]>();

	private JList srcList;

	private DefaultListModel srcListModel;

	/**
	 * Same layout as dests, plus one extra last row {-1, "当前菜品"}; its PID -1 sends the import to
	 * importFromCur.
	 */
	private List<Object[]> srcs = new Vector<Object[]>();

	private String parentName;

	/**
	 * 菜牌扩展画面
	 */
	private DspCaiPaiExtDlg dspCaiPingZuoFa;

	//######################################################################################
	//######################################################################################
	//											Method Definition
	//######################################################################################
	//######################################################################################
	//##########################################
	//##                    const Methods
	//##########################################
	/**
	 * コンストラクタ
	 */
	public ImportCaiPaiExtDlg() {
	}

	/**
	 * コンストラクタ
	 */
	public ImportCaiPaiExtDlg(Window owner) {
		super(owner);
	}

	//##########################################
	//##                    public Methods
	//##########################################
	/**
	 * 初期化
	 */
	public void init() {
		// Lays out one row of three cells: the source list in column 0, the buttons in column 1
		// and the destination list in column 2. The create methods also set the list and model
		// fields, so init must run before reflash or any import.
		GridBagLayoutEx gx = new GridBagLayoutEx(1,3,new Insets(0,0,0,0));

		gx.addComponent(createLeftPanel(),0,0,1,1);
		gx.addComponent(createCenterPanel(),1,0,1,1);
		gx.addComponent(createRightPanel(),2,0,1,1);

		gx.doLayout((JPanel) getContentPane());
		setTitle(getMessage("Import"));
		setModal(true);
		setResizable(false);
		setPreferredSize(new Dimension(400,400));
		pack();
		// Passing null centres the dialog on the screen.
		setLocationRelativeTo(null);

	}

	/**
	 * destFootTypeName is the menu name to preselect on the destination side, and it must not be
	 * null because equals is called on it. If several rows have that name, the last one is
	 * selected, because destIdx is overwritten on each match.
	 */
	public void reflash(final String destFootTypeName) {

		new SwingWorker<Void,Void>() {
			List<Object[]> footTypeInfos;

			@Override
			protected Void doInBackground() throws Exception {
				String sql = "";
				sql += "SELECT PID\n";
				sql += "       ,CaiPaiName\n";
				sql += "FROM CaiPaiExt\n";
				footTypeInfos = dspCaiPingZuoFa.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// get rethrows any failure of doInBackground wrapped in ExecutionException, so the
				// message shows its cause when there is one, and the lists are left as they were.
				try {
					get();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(ImportCaiPaiExtDlg.this, String.valueOf(e.getCause() != null ? e.getCause() : e));
					return;
				}
				// Both lists are cleared and refilled on each call, so calling reflash again does
				// not duplicate rows. Each query row is added to both sides in the same order,
				// which keeps indices in srcs and dests equal for the real menus.
				srcs.clear();
				srcListModel.removeAllElements();
				dests.clear();
				destListModel.removeAllElements();
				int destIdx = -1;
				for (int i = 0; i < footTypeInfos.size();i++) {
					Object[] v = footTypeInfos.get(i);
					srcs.add(v);
					dests.add(v);
					srcListModel.addElement(v[1]);
					destListModel.addElement(v[1]);
					if (destFootTypeName.equals(v[1])) {
						destIdx = i;
					}
				}

				//在源列表末尾添加“当前菜品”项目
				Object[] v = new Object[]{-1, "当前菜品"};
				// The row is appended after the loop, so real menus keep indices 0 to n-1 and this
				// row is last. If CaiPaiExt is empty, it is the only source row.
				srcs.add(v);
				srcListModel.addElement(v[1]);

				if (srcs.isEmpty() == false) {
					srcList.setSelectedIndex(0);
				}

				// With no name match, nothing is selected on the destination side, and Import then
				// asks the user to choose a destination.
				if (destIdx != -1) {
					destList.setSelectedIndex(destIdx);
					Rectangle rect = destList.getCellBounds(destIdx, destIdx);
					destList.scrollRectToVisible(rect);
				}
			}
		}.execute();
	}

	public void setDspCaiPingZuoFa(DspCaiPaiExtDlg dspCaiPingZuoFa) {
		this.dspCaiPingZuoFa = dspCaiPingZuoFa;
	}

	public DspCaiPaiExtDlg getDspCaiPingZuoFa() {
		return dspCaiPingZuoFa;
	}

	//##########################################
	//##                    private Methods
	//##########################################
	/**
	 * 创建左边基本内容
	 */
	private JPanel createLeftPanel() {
		srcListModel = new DefaultListModel();
		srcList = new JList(srcListModel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.src")));
		panel.add(new JScrollPane(srcList), BorderLayout.CENTER);

		return panel;
	}

	/**
	 * 创建中间按钮
	 * (导入，取消)
	 */
	private JPanel createCenterPanel() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,3,5,3),0,0));

		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new ImportAction()));
		JButton btnQuit = new JButton(new CancelAction());
		// The Escape key triggers the same action as the Quit button.
		addHotKeyForBtn(btnQuit, KeyEvent.VK_ESCAPE);
		pb.addLn(btnQuit);
		pb.addVerticalGlue();

		JPanel panel = new JPanel();
		pb.doLayout(panel);
		return panel;
	}

	/**
	 * 创建右边基本内容
	 */
	private JPanel createRightPanel() {
		destListModel = new DefaultListModel();
		destList = new JList(destListModel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(getMessage("ImportZuoFaDlg.dest")));
		panel.add(new JScrollPane(destList), BorderLayout.CENTER);

		return panel;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentName() {
		return parentName;
	}

	//######################################################################################
	//######################################################################################
	//												Inner Class
	//######################################################################################
	//######################################################################################

	private class CancelAction extends AbstractAction {

		public CancelAction() {
			super(getMessage("QUIT"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {

			ImportCaiPaiExtDlg.this.setVisible(false);
			ImportCaiPaiExtDlg.this.dispose();
		}
	}

	private class ImportAction extends AbstractAction {

		public ImportAction() {
			super(getMessage("Import"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {

			// Both selections are required. A missing one shows a prompt and returns before
			// anything is deleted.
			int srcIdx = srcList.getSelectedIndex();
			if (srcIdx == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("ImportZuoFaDlg.xzy"));
				return;
			}
			Integer srcPID = (Integer)srcs.get(srcIdx)[0];
			String srcName = (String)srcs.get(srcIdx)[1];
			int dstIdx = destList.getSelectedIndex();
			if (dstIdx == -1) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("ImportZuoFaDlg.xzmd"));
				return;
			}
			Integer dstPID = (Integer)dests.get(dstIdx)[0];
			String dstName = (String)dests.get(dstIdx)[1];
			// Source and target are compared by name rather than PID, so choosing the same menu on
			// both sides is refused.
			if (dstName.equals(srcName)) {
				JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("ImportZuoFaDlg.chongfu"));
				return;
			}

			String tips = "导入将清除原有菜品，您确定要导入吗？";
			Object[] options = {getMessage("YES"), getMessage("NO")};
			// Only the first option, YES (index 0), continues; NO, or closing the box (which
			// returns -1), cancels. options[1] makes NO the default button.
			if (0 != JOptionPane.showOptionDialog(dspCaiPingZuoFa.owner, tips, getMessage("Warning"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1])) {
				return;
			}

			// PID -1 marks the appended 当前菜品 row; every other PID is a real CaiPaiExt menu.
			if (srcPID == -1) {
				importFromCur(dstPID);
			} else {
				importCaiPai(srcPID, dstPID);
			}
		}

		/**
		 * The steps run in a set order: clear the target, copy, relink, renumber. The source query
		 * has no WHERE clause, so every CaiPingDaiLei row is copied. For example, with three such
		 * rows, copy returns three new PIDs, each UPDATE sets that row's CaiPai to dstPid, and
		 * upgId then rebuilds the codes.
		 */
		private void importFromCur(Integer dstPid) {
			//删除目标菜牌内的所有大类
			List<CaiPingDaiLeiExt> dls = dspCaiPingZuoFa.loadBeans("CaiPingDaiLeiExt", String.format("WHERE CaiPai = %d", dstPid));
			for (CaiPingDaiLeiExt dl : dls) {
				SpringContextAdapter.getInstance().deleteBean(dl);
			}

			//把当前菜品的所有大类复制到CaiPingDaiLeiExt里面来
			String sql = "";
			sql += "SELECT PID\n";
			sql += "FROM CaiPingDaiLei\n";
			List<Integer> dlPids = executeSqlRetList(sql);
			BeanCopyerUtilEx bc = new BeanCopyerUtilEx();
			for (Integer dlPid : dlPids) {
				// copy returns the PID of the new record, and the UPDATE below uses it to find
				// that record.
				Integer newCpPid = bc.copy("CaiPingDaiLei", "", "Ext", dlPid);
				//关联到目标菜牌
				sql = "UPDATE CaiPingDaiLeiExt\n";
				sql += String.format("SET CaiPai = %d\n", dstPid);
				sql += String.format("WHERE PID = %d\n", newCpPid);
				executeUpdateSql(sql);
			}

			//更新ID
			bc.upgPidToNull();
			upgId();

			JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.daoRuOk"));
		}

		/**
		 * Follows the same sequence as importFromCur, with two differences. The source rows are
		 * the CaiPingDaiLeiExt categories whose CaiPai is srcPid, and copy gets "Ext" as its
		 * second argument instead of the empty string. If the source menu has no categories, the
		 * target is only emptied and then renumbered.
		 */
		private void importCaiPai(Integer srcPid, Integer dstPid) {
			//删除目标菜牌内的所有大类
			List<CaiPingDaiLeiExt> dls = dspCaiPingZuoFa.loadBeans("CaiPingDaiLeiExt", String.format("WHERE CaiPai = %d", dstPid));
			for (CaiPingDaiLeiExt dl : dls) {
				SpringContextAdapter.getInstance().deleteBean(dl);
			}

			//把源菜牌的所有大类复制到目标菜牌里面来
			String sql = "";
			sql += "SELECT PID\n";
			sql += "FROM CaiPingDaiLeiExt\n";
			sql += String.format("WHERE CaiPai = %d\n", srcPid);
			List<Integer> dlPids = executeSqlRetList(sql);
			BeanCopyerUtilEx bc = new BeanCopyerUtilEx();
			for (Integer dlPid : dlPids) {
				Integer newCpPid = bc.copy("CaiPingDaiLei", "Ext", "Ext", dlPid);
				//关联到目标菜牌
				sql = "UPDATE CaiPingDaiLeiExt\n";
				sql += String.format("SET CaiPai = %d\n", dstPid);
				sql += String.format("WHERE PID = %d\n", newCpPid);
				executeUpdateSql(sql);
			}

			//更新ID
			bc.upgPidToNull();
			upgId();

			JOptionPane.showMessageDialog(dspCaiPingZuoFa.owner, getMessage("DspCaiLeiDlg.daoRuOk"));
		}

		/**
		 * Rebuilds codes in the three Ext tables by putting the owning menu's CaiPaiID in front of
		 * each code. A code of full length (3, 4 or 6 characters) first loses its first two
		 * characters; a shorter code is kept whole. None of the UPDATEs has a WHERE filter, so
		 * every row the joins can reach from a CaiPaiExt is rewritten, not only the target menu's
		 * rows.
		 */
		private void upgId() {
			String sql = "";
			sql += "UPDATE CaiPingDaiLeiExt\n";
			// Example: with CaiPaiID '02', the category code '015' (length 3) becomes '02' + '5' =
			// '025', while the code '7' becomes '027'.
			sql += "SET CaiPingDaiLeiID = topCp.CaiPaiID + CASE WHEN LEN(dl.CaiPingDaiLeiID) = 3 THEN SUBSTRING(dl.CaiPingDaiLeiID,3,1)\n";
			sql += "                                            ELSE dl.CaiPingDaiLeiID END\n";
			sql += "FROM CaiPingDaiLeiExt dl\n";
			sql += "INNER JOIN CaiPaiExt topCp ON dl.CaiPai = topCp.PID\n";
			executeUpdateSql(sql);

			sql = "UPDATE CaiPingXiaoLeiExt\n";
			// Sub-category codes of length 4 keep their last two characters, so '0312' under
			// CaiPaiID '02' becomes '0212'. The menu is found through the join on
			// CaiPingDaiLeiExt.
			sql += "SET CaiPingXiaoLeiID = topCp.CaiPaiID + CASE WHEN LEN(xl.CaiPingXiaoLeiID) = 4 THEN SUBSTRING(xl.CaiPingXiaoLeiID,3,2)\n";
			sql += "                                             ELSE xl.CaiPingXiaoLeiID END\n";
			sql += "FROM CaiPingXiaoLeiExt xl\n";
			sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
			sql += "INNER JOIN CaiPaiExt topCp ON dl.CaiPai = topCp.PID\n";
			executeUpdateSql(sql);

			sql = "UPDATE CaiPingExt\n";
			// Dish codes of length 6 keep their last four characters, so '031205' under CaiPaiID
			// '02' becomes '021205'. The menu is reached through the sub-category and category
			// joins.
			sql += "SET CaiPingID = topCp.CaiPaiID + CASE WHEN LEN(cp.CaiPingID) = 6 THEN SUBSTRING(cp.CaiPingID,3,4)\n";
			sql += "                                      ELSE cp.CaiPingID END \n";
			sql += "FROM CaiPingExt cp\n";
			sql += "INNER JOIN CaiPingXiaoLeiExt xl ON cp.XiaoLei = xl.PID\n";
			sql += "INNER JOIN CaiPingDaiLeiExt dl ON xl.DaiLei = dl.PID\n";
			sql += "INNER JOIN CaiPaiExt topCp ON dl.CaiPai = topCp.PID\n";
			executeUpdateSql(sql);
		}
	}
}
