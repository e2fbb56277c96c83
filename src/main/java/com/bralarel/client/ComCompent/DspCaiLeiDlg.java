/*
 * Lets the user keep a list of CaiLei records and choose, and put in order, the CaiPing entries
 * linked to each one as CPCaiPing records. The left column lists caiLeis. The next column lists
 * yjcps, the links of the selected CaiLei. A column of arrow buttons moves and reorders entries,
 * and the right column lists kxcps, the CaiPing of the chosen CaiPingDaiLei and CaiPingXiaoLei
 * that are not yet linked. Loads run in SwingWorkers chained as reflashCaiLei → reflashYJCP →
 * reflashKXCP and reflashCPDL → reflashCPXL → reflashKXCP. Moves change memory only and call
 * setBtnStatus(false) until Save rewrites the links or Cancel reloads them, while Add, Edit,
 * Remove and import write at once and, when GlobalFunctions.isZongBu and isNeedToUpg allow, also
 * call insForUpg or insForUpgForDel with the class name and its "Upg" name.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.CPCaiPing;
import com.bralarel.framework.beans.CaiLei;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DspCaiLeiDlg extends FunctionItemBase {

	@Override
	public String getQXKey() {
		return "caiPingGianLi";
	}

	/**
	 * Builds every widget and list model. It must run before reflash, because the refresh workers
	 * write into the models and combo boxes created here.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// The two chains run at the same time. Both end in reflashKXCP, which filters against
		// whatever yjcps holds when its done step runs.
		reflashCaiLei();
		reflashCPDL();
	}

	/**
	 * Save and Cancel start disabled, so the panel opens in browse mode.
	 */
	private JButton btnAdd, btnRmv, btnSave, btnEdit, btnCancel, btnDaoRu;

	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel btnPanel = new JPanel();
		btnPanel.setBorder(BorderFactory.createEtchedBorder());

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 0, 5, 3));

		btnAdd = new JButton(new AddAction());
		btnAdd.setIcon(createImageIcon("16-16/add.png"));
		pb.add(btnAdd);

		btnRmv = new JButton(new RmvAction());
		btnRmv.setIcon(createImageIcon("16-16/delete.png"));
		pb.add(btnRmv);

		btnEdit = new JButton(new EditAction());
		btnEdit.setIcon(createImageIcon("16-16/document_edit.png"));
		pb.add(btnEdit);

		btnSave = new JButton(new SaveAction());
		btnSave.setIcon(createImageIcon("16-16/email.png"));
		btnSave.setEnabled(false);
		pb.add(btnSave);

		btnCancel = new JButton(new CancelAction());
		btnCancel.setEnabled(false);
		btnCancel.setIcon(createImageIcon("16-16/cancel.png"));
		pb.add(btnCancel);

		btnDaoRu = new JButton(new DaoRuAction());
		btnDaoRu.setEnabled(true);
		btnDaoRu.setIcon(createImageIcon("16-16/email.png"));
		pb.add(btnDaoRu);

		pb.addHorizontalGlue();

		pb.doLayout(btnPanel);
		return btnPanel;
	}

	/**
	 * True means browse mode: Add, Remove, Edit, import and the CaiLei list are usable. False
	 * means moves are pending: only Save and Cancel work, and the CaiLei list is disabled so the
	 * selection cannot switch while yjcps holds unsaved changes. QuitAction reads btnSave's
	 * enabled state as the unsaved flag.
	 */
	private void setBtnStatus(Boolean bEdit) {
		btnAdd.setEnabled(bEdit);
		btnRmv.setEnabled(bEdit);
		btnEdit.setEnabled(bEdit);
		btnDaoRu.setEnabled(bEdit);
		btnSave.setEnabled(!bEdit);
		btnCancel.setEnabled(!bEdit);
		clList.setEnabled(bEdit);
	}

	/**
	 * Rows match caiLeis by index. Every handler turns clList's selected index into
	 * caiLeis.get(idx), so both must keep the same order.
	 */
	private JList clList;

	private DefaultListModel clListModel;

	private JScrollPane createCaiLeiPanel() {

		logger.trace("enter");

		clListModel = new DefaultListModel();

		clList = new JList(clListModel);
		clList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Any selection change reloads the linked entries and clears both combo boxes. Clearing a
		// combo that had a selection fires its item listener, which empties the CaiPingXiaoLei
		// combo and the right-hand list in turn.
		clList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent arg0) {
						reflashYJCP();
						cpdlCombox.setSelectedItem(null);
						cpxlCombox.setSelectedItem(null);
					}
				});

		JScrollPane clPanel = new JScrollPane(clList);
		fixSize(clPanel, new Dimension(50, 0));
		clPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiLeiDlg.caiLeiLieBiao")));

		fixSize(clPanel, new Dimension(250, 0));

		return clPanel;
	}

	private JList yjcpList;
	private DefaultListModel yjcpListModel;
	/**
	 * Kept parallel to yjcpListModel, so index i in one is row i in the other. Each entry's
	 * CPCaiPingID is meant to match its position, and SaveAction renumbers from position before
	 * writing.
	 */
	private List<CPCaiPing> yjcps = new Vector<CPCaiPing>();

	private JScrollPane createYXCPPanel() {

		logger.trace("enter");

		yjcpListModel = new DefaultListModel();

		yjcpList = new JList(yjcpListModel);
		yjcpList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		yjcpList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Only a double-click acts. It unlinks the first selected row and hands its
				// CaiPing back to the right-hand list.
				if (e.getClickCount() < 2) {
					return;
				}

				int idx = yjcpList.getSelectedIndex();
				if (-1 == idx) {
					return;
				}

				// getSelectedIndex gives the lowest selected index, so only one row leaves per
				// double-click even when several are selected.
				CPCaiPing cpcp = yjcps.get(idx);
				cpcp.setCaiL(null);

				// The entry is removed from yjcps before the CaiLei's CaiPs are rebuilt from
				// yjcps, so the removed link is not put back. Entries that remain keep their old
				// CPCaiPingID until SaveAction renumbers them.
				yjcps.remove(idx);
				yjcpListModel.removeElementAt(idx);

				int clIdx = clList.getSelectedIndex();
				CaiLei cl = caiLeis.get(clIdx);
				cl.getCaiPs().clear();
				for (CPCaiPing yjcp : yjcps) {
					cl.addCaiP(yjcp);
				}

				// The CaiPing is appended to the end of kxcps, whatever the current CaiPingXiaoLei
				// filter is.
				kxcps.add(cpcp.getCaiP());
				kxcpListModel.addElement(String.format("%s  |  %s", cpcp
						.getCaiP().getCaiPingID(), cpcp.getCaiP()
						.getCaiPingName()));

				setBtnStatus(false);
			}
		});

		JScrollPane yjcpPanel = new JScrollPane(yjcpList);
		fixSize(yjcpPanel, new Dimension(50, 0));
		yjcpPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiLeiDlg.yiJiaCaiPing")));

		fixSize(yjcpPanel, new Dimension(250, 0));

		return yjcpPanel;
	}

	private JPanel createYXCPOrderPale() {

		logger.trace("enter");

		JButton btnUp = new JButton();
		btnUp.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Swaps the first selected row with the row above it. For example, curIdx 3 gives
				// preIdx 2: the moved entry gets ID "2", its neighbour gets "3", and the selection
				// follows the moved entry to row 2.
				int curIdx = yjcpList.getSelectedIndex();
				if (-1 == curIdx) {
					return;
				}

				int preIdx = curIdx - 1;
				// The top row has nowhere to go.
				if (-1 == preIdx) {
					return;
				}

				CPCaiPing curCp = yjcps.get(curIdx);
				CPCaiPing preCp = yjcps.get(preIdx);

				// Swapping the IDs keeps each CPCaiPingID equal to the row it ends up in.
				curCp.setCPCaiPingID(String.valueOf(preIdx));
				preCp.setCPCaiPingID(String.valueOf(curIdx));

				// Each remove is followed by an add at the same index, so the size never changes
				// and curIdx stays valid for the second half of the swap.
				yjcps.remove(preIdx);
				yjcps.add(preIdx, curCp);
				yjcpListModel.removeElementAt(preIdx);
				yjcpListModel.add(preIdx,
						String.format("%s  |  %s",
								curCp.getCaiP().getCaiPingID(), curCp.getCaiP()
										.getCaiPingName()));

				yjcps.remove(curIdx);
				yjcps.add(curIdx, preCp);
				yjcpListModel.removeElementAt(curIdx);
				yjcpListModel.add(curIdx,
						String.format("%s  |  %s",
								preCp.getCaiP().getCaiPingID(), preCp.getCaiP()
										.getCaiPingName()));

				yjcpList.setSelectedIndex(preIdx);

				setBtnStatus(false);
			}
		});
		btnUp.setIcon(createImageIcon("common/up.gif"));
		fixSize(btnUp, new Dimension(32, 31));

		JButton btnDown = new JButton();
		btnDown.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Mirror of the up button. It swaps the first selected row with the row below it,
				// and the selection follows the moved entry.
				int curIdx = yjcpList.getSelectedIndex();
				if (-1 == curIdx) {
					return;
				}

				int nextIdx = curIdx + 1;
				// The last row cannot move down, because nextIdx would equal the size.
				if (nextIdx == yjcps.size()) {
					return;
				}

				CPCaiPing curCp = yjcps.get(curIdx);
				CPCaiPing nextCp = yjcps.get(nextIdx);

				curCp.setCPCaiPingID(String.valueOf(nextIdx));
				nextCp.setCPCaiPingID(String.valueOf(curIdx));

				yjcps.remove(curIdx);
				yjcps.add(curIdx, nextCp);
				yjcpListModel.removeElementAt(curIdx);
				yjcpListModel.add(
						curIdx,
						String.format("%s  |  %s",
								nextCp.getCaiP().getCaiPingID(), nextCp.getCaiP()
										.getCaiPingName()));

				yjcps.remove(nextIdx);
				yjcps.add(nextIdx, curCp);
				yjcpListModel.removeElementAt(nextIdx);
				yjcpListModel.add(nextIdx,
						String.format("%s  |  %s",
								curCp.getCaiP().getCaiPingID(), curCp.getCaiP()
										.getCaiPingName()));

				yjcpList.setSelectedIndex(nextIdx);

				setBtnStatus(false);
			}
		});
		btnDown.setIcon(createImageIcon("common/down.gif"));
		fixSize(btnDown, new Dimension(32, 31));

		JButton btnAllToLeft = new JButton();
		btnAllToLeft.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Links every CaiPing in kxcps to the selected CaiLei and appends them, in kxcps
				// order, to the end of yjcps.
				int clIdx = clList.getSelectedIndex();
				if (-1 == clIdx) {
					return;
				}

				if (kxcps.isEmpty()) {
					return;
				}

				CaiLei cl = caiLeis.get(clIdx);

				for (CaiPing cp : kxcps) {
					CPCaiPing cpcp = new CPCaiPing();
					cpcp.setCaiP(cp);
					cpcp.setCaiL(cl);
					cl.getCaiPs().add(cpcp);

					// The new ID is the position the entry is about to take. With 4 entries
					// already present, the new ones get "4", "5" and so on.
					cpcp.setCPCaiPingID(String.valueOf(yjcps.size()));
					yjcps.add(cpcp);

					yjcpListModel.addElement(String.format("%s  |  %s",
							cp.getCaiPingID(), cp.getCaiPingName()));
				}

				kxcps.clear();
				kxcpListModel.removeAllElements();

				setBtnStatus(false);
			}
		});
		btnAllToLeft.setIcon(createImageIcon("common/allToLeft.gif"));
		fixSize(btnAllToLeft, new Dimension(32, 31));

		JButton btnToLeft = new JButton();
		btnToLeft.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Links only the selected right-hand rows. getSelectedIndices returns them in
				// ascending order.
				int clIdx = clList.getSelectedIndex();
				if (-1 == clIdx) {
					return;
				}

				CaiLei cl = caiLeis.get(clIdx);

				int[] idxs = kxcpList.getSelectedIndices();

				if (idxs.length == 0) {
					return;
				}

				// kxcps is not changed inside this loop, so every selected index still points at
				// the right CaiPing.
				for (int i = 0; i < idxs.length; i++) {
					int idx = idxs[i];

					CaiPing cp = kxcps.get(idx);

					CPCaiPing cpcp = new CPCaiPing();
					cpcp.setCaiP(cp);
					cpcp.setCaiL(cl);
					cl.getCaiPs().add(cpcp);

					cpcp.setCPCaiPingID(String.valueOf(yjcps.size()));
					yjcps.add(cpcp);

					yjcpListModel.addElement(String.format("%s  |  %s",
							cp.getCaiPingID(), cp.getCaiPingName()));
				}

				// Rebuilds kxcps as a new list without the moved rows. For example, with 5 rows
				// and idxs {1,3}, the new list keeps old rows 0, 2 and 4 in that order.
				List<CaiPing> cpsTemp = kxcps;

				kxcpListModel.removeAllElements();
				kxcps = new Vector<CaiPing>();

				for (int iTemp = 0; iTemp < cpsTemp.size(); iTemp++) {
					Boolean bYJ = false;
					for (int i = 0; i < idxs.length; i++) {
						if (iTemp == idxs[i]) {
							bYJ = true;
							break;
						}
					}
					if (!bYJ) {
						CaiPing cp = cpsTemp.get(iTemp);
						kxcps.add(cp);
						kxcpListModel.addElement(String.format("%s  |  %s",
								cp.getCaiPingID(), cp.getCaiPingName()));
					}
				}

				setBtnStatus(false);
			}
		});
		btnToLeft.setIcon(createImageIcon("common/toLeft.gif"));
		fixSize(btnToLeft, new Dimension(32, 31));

		JButton btnAllToRight = new JButton();
		btnAllToRight.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Sends every linked entry back to the right-hand list and drops it from the
				// CaiLei's CaiPs.
				int clIdx = clList.getSelectedIndex();
				if (-1 == clIdx) {
					return;
				}

				if (yjcps.isEmpty()) {
					return;
				}

				CaiLei cl = caiLeis.get(clIdx);

				for (int i = 0; i < yjcps.size(); i++) {
					CPCaiPing cpcp = yjcps.get(i);

					// Removing while iterating by index is safe here, because the loop reads yjcps
					// and only cl.getCaiPs() shrinks.
					cl.getCaiPs().remove(cpcp);

					kxcps.add(cpcp.getCaiP());
					kxcpListModel.addElement(String.format("%s  |  %s", cpcp
							.getCaiP().getCaiPingID(), cpcp.getCaiP()
							.getCaiPingName()));
				}

				yjcps.clear();
				yjcpListModel.removeAllElements();

				setBtnStatus(false);
			}
		});
		btnAllToRight.setIcon(createImageIcon("common/allToRigth.gif"));
		fixSize(btnAllToRight, new Dimension(32, 31));

		JButton btnToRight = new JButton();
		btnToRight.setAction(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Sends only the selected linked rows back. Unlike the "all" button, it leaves the
				// CaiLei's CaiPs as they are, and SaveAction rebuilds them from yjcps anyway.
				int clIdx = clList.getSelectedIndex();
				if (-1 == clIdx) {
					return;
				}

				int[] idxs = yjcpList.getSelectedIndices();

				if (idxs.length == 0) {
					return;
				}

				for (int i = 0; i < idxs.length; i++) {
					CPCaiPing cpcp = yjcps.get(idxs[i]);

					kxcps.add(cpcp.getCaiP());
					kxcpListModel.addElement(String.format("%s  |  %s", cpcp
							.getCaiP().getCaiPingID(), cpcp.getCaiP()
							.getCaiPingName()));
				}

				// Rebuilds yjcps as a new list without the selected rows. The surviving entries
				// keep their old IDs until SaveAction renumbers them.
				List<CPCaiPing> listTemp = yjcps;

				yjcpListModel.removeAllElements();
				yjcps = new Vector<CPCaiPing>();

				for (int iTemp = 0; iTemp < listTemp.size(); iTemp++) {
					Boolean bToBeDel = false;

					for (int i = 0; i < idxs.length; i++) {
						if (iTemp == idxs[i]) {
							bToBeDel = true;
							break;
						}
					}

					if (!bToBeDel) {
						CPCaiPing cpcp = listTemp.get(iTemp);

						yjcps.add(cpcp);
						yjcpListModel.addElement(String.format("%s  |  %s",
								cpcp.getCaiP().getCaiPingID(), cpcp.getCaiP()
										.getCaiPingName()));
					}
				}

				setBtnStatus(false);
			}
		});
		btnToRight.setIcon(createImageIcon("common/toRigth.gif"));
		fixSize(btnToRight, new Dimension(32, 31));

		// Buttons are stacked top to bottom in this order.
		List<AbstractButton> btns = new Vector<AbstractButton>();
		btns.add(btnUp);
		btns.add(btnDown);
		btns.add(btnToLeft);
		btns.add(btnAllToLeft);
		btns.add(btnToRight);
		btns.add(btnAllToRight);

		JPanel orderPanel = new JPanel();

		orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.PAGE_AXIS));
		// Glue above and below centres the button stack vertically, and each strut puts 10 pixels
		// between buttons.
		orderPanel.add(Box.createVerticalGlue());

		for (AbstractButton btn : btns) {
			orderPanel.add(Box.createVerticalStrut(10));
			orderPanel.add(btn);
			fixSize(btn, new Dimension(32, 32));
		}

		orderPanel.add(Box.createVerticalGlue());

		orderPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		return orderPanel;
	}

	private JList kxcpList;
	private DefaultListModel kxcpListModel;
	/**
	 * Parallel to kxcpListModel. It holds the CaiPing of the chosen CaiPingXiaoLei that are not in
	 * yjcps, plus any CaiPing sent back from yjcps since the last reload.
	 */
	private List<CaiPing> kxcps = new Vector<CaiPing>();
	private JComboBox cpdlCombox;
	/**
	 * Parallel to cpdlCombox's items, so the combo index picks the bean.
	 */
	private List<CaiPingDaiLei> cpdls = new Vector<CaiPingDaiLei>();
	private JComboBox cpxlCombox;
	/**
	 * Parallel to cpxlCombox's items in the same way.
	 */
	private List<CaiPingXiaoLei> cpxls = new Vector<CaiPingXiaoLei>();

	private JPanel createKXCPPanel() {
		logger.trace("enter");

		JPanel kxcpPanel = new JPanel(new GridBagLayout());

		fixSize(kxcpPanel, new Dimension(250, 0));

		kxcpPanel.setBorder(BorderFactory.createTitledBorder(
				getMessage("DspCaiLeiDlg.keXuanCaiPing")));

		JLabel cpdlLable = new JLabel(getMessage("DspCaiLeiDlg.cpdlCombox"));
		kxcpPanel.add(cpdlLable, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 0, 0), 0, 0));

		cpdlCombox = new JComboBox();
		fixSize(cpdlCombox, new Dimension(50, 25));
		kxcpPanel.add(cpdlCombox, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 0, 0), 0, 0));
		// Every item event starts a new reload, deselection included, so one change of choice can
		// start more than one.
		cpdlCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				reflashCPXL();
			}
		});

		JLabel cpxlLable = new JLabel(getMessage("DspCaiLeiDlg.cpxlCombox"));
		kxcpPanel.add(cpxlLable, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 0, 0), 0, 0));

		cpxlCombox = new JComboBox();
		fixSize(cpxlCombox, new Dimension(50, 25));
		kxcpPanel.add(cpxlCombox, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
						0, 0, 0), 0, 0));
		cpxlCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				reflashKXCP();
			}
		});

		kxcpListModel = new DefaultListModel();
		kxcpList = new JList(kxcpListModel);
		kxcpList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		kxcpPanel.add(new JScrollPane(kxcpList), new GridBagConstraints(0, 2,
				2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));

		// A double-click moves a single CaiPing to the end of yjcps. It needs a selected CaiLei.
		kxcpList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				if (e.getClickCount() < 2) {
					return;
				}

				if (-1 == clList.getSelectedIndex()) {
					return;
				}

				int idx = kxcpList.getSelectedIndex();
				if (-1 == idx) {
					return;
				}

				CaiPing cp = kxcps.get(idx);

				kxcps.remove(idx);
				kxcpListModel.remove(idx);

				// This link gets neither a CaiL nor a place in the CaiLei's CaiPs. SaveAction sets
				// both for every yjcps entry, so saving covers it.
				CPCaiPing cpcp = new CPCaiPing();
				cpcp.setCaiP(cp);
				cpcp.setCPCaiPingID(String.valueOf(yjcps.size()));

				// Inserting at yjcps.size() before adding to yjcps appends to both, which keeps
				// the model and the list aligned.
				yjcpListModel.add(yjcps.size(),
						String.format("%s  |  %s", cp.getCaiPingID(),
								cp.getCaiPingName()));
				yjcps.add(cpcp);

				setBtnStatus(false);
			}
		});

		return kxcpPanel;
	}

	private JPanel createCenterPanel() {
		logger.trace("enter");

		PanelBuilder pb = new PanelBuilder();
		// A vertical weight of 1 makes each column fill the panel's height.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));

		// Columns from left to right: CaiLei list, linked entries, arrow buttons, and the
		// CaiPingDaiLei/CaiPingXiaoLei picker. The glue takes up any extra width.
		pb.add(createCaiLeiPanel());
		pb.add(createYXCPPanel());
		pb.add(createYXCPOrderPale());
		pb.add(createKXCPPanel());
		pb.addHorizontalGlue();

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(centerPanel);

		return centerPanel;
	}

	/**
	 * Replaced as a whole by reflashCaiLei. AddAction uses its size for the next CaiLeiID.
	 */
	private List<CaiLei> caiLeis = new Vector<CaiLei>();

	private void reflashCaiLei() {

		// Loads in the background and fills the list in done on the Swing thread.
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				String whereSql = " order by caiLeiID asc";

				caiLeis = loadBeans("CaiLei", whereSql);
				// The stored key is the position at add time, compared as a number.
				Collections.sort(caiLeis, Comparator.comparing(CaiLei::getCaiLeiID, POSITION_KEY_ORDER));

				return null;
			}

			@Override
			protected void done() {

				clListModel.removeAllElements();

				for (CaiLei cl : caiLeis) {
					clListModel.addElement(cl.getCaiLeiName());
				}

				if (!caiLeis.isEmpty()) {
					// Selecting row 0 fires clList's selection listener, which starts its own
					// reflashYJCP.
					clList.setSelectedIndex(0);
				}

				// This explicit reload covers the empty case. With no row selected the index is
				// -1, so yjcps becomes an empty list and the middle column is cleared.
				reflashYJCP();
			}
		}.execute();
	}

	private void reflashYJCP() {

		new SwingWorker<Void, Void>() {

			// The index is captured at load time so done can tell whether the data still matches
			// the selection.
			private int clIdx;

			private List<CPCaiPing> cpsTemp;

			@Override
			protected Void doInBackground() throws Exception {

				clIdx = clList.getSelectedIndex();
				if (-1 == clIdx) {
					cpsTemp = new Vector<CPCaiPing>();
					return null;
				}

				CaiLei cl = caiLeis.get(clIdx);

				// Links are found through the CaiLei's PID.
				String whereSql = String.format(
						" where CaiL = %d order by CPCaiPingID", cl.getPID());

				cpsTemp = loadBeans("CPCaiPing", whereSql);
				// The stored key is the on-screen position, compared as a number.
				Collections.sort(cpsTemp, Comparator.comparing(CPCaiPing::getCPCaiPingID, POSITION_KEY_ORDER));

				return null;
			}

			@Override
			protected void done() {

				// the selection changed while loading; a newer refresh handles it
				if (clList.getSelectedIndex() != clIdx) {
					return;
				}

				// Replacing yjcps with the stored links throws away any unsaved moves, which is
				// how CancelAction reverts.
				yjcps = cpsTemp;

				yjcpListModel.removeAllElements();

				for (CPCaiPing cp : yjcps) {
					yjcpListModel.addElement(String.format("%s  |  %s", cp
							.getCaiP().getCaiPingID(), cp.getCaiP()
							.getCaiPingName()));
				}

				// The available list is filtered against the entries just loaded.
				reflashKXCP();
			}
		}.execute();

	}

	private void reflashCPDL() {
		logger.trace("enter");

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				String whereSql = " order by CaiPingDaiLeiID";

				cpdls = loadBeans("CaiPingDaiLei", whereSql);

				return null;
			}

			@Override
			protected void done() {

				cpdlCombox.removeAllItems();

				for (CaiPingDaiLei cpdl : cpdls) {
					cpdlCombox.addItem(cpdl.getCaiPingDaiLeiName());
				}

				// Adding the first item to an empty combo box auto-selects it, so the selection is
				// cleared again. The user must choose a CaiPingDaiLei before anything further
				// loads.
				cpdlCombox.setSelectedItem(null);

				// With nothing selected, reflashCPXL yields an empty cpxls, and that in turn
				// empties kxcps.
				reflashCPXL();
			}
		}.execute();
	}

	private void reflashCPXL() {
		logger.trace("enter");

		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {

				// An index of -1 leads to an empty list, so the CaiPingXiaoLei combo empties.
				int dlIdx = cpdlCombox.getSelectedIndex();
				if (-1 == dlIdx) {
					cpxls = new Vector<CaiPingXiaoLei>();
					return null;
				}

				CaiPingDaiLei dl = cpdls.get(dlIdx);

				String whereSql = String.format(
						" where DaiLei = %d order by CaiPingXiaoLeiID",
						dl.getPID());

				cpxls = loadBeans("CaiPingXiaoLei", whereSql);

				return null;
			}

			@Override
			protected void done() {

				cpxlCombox.removeAllItems();

				for (CaiPingXiaoLei xl : cpxls) {
					cpxlCombox.addItem(xl.getCaiPingXiaoLeiName());
				}

				// Cleared for the same auto-select reason as the first combo box.
				cpxlCombox.setSelectedItem(null);

				reflashKXCP();
			}
		}.execute();
	}

	private void reflashKXCP() {
		logger.trace("enter");

		new SwingWorker<Void, Void>() {

			List<CaiPing> cpsTemp;

			@Override
			protected Void doInBackground() throws Exception {

				// With no CaiPingXiaoLei chosen, the loaded list is empty, so done just empties
				// kxcps.
				int xlIdx = cpxlCombox.getSelectedIndex();
				if (-1 == xlIdx) {
					cpsTemp = new Vector<CaiPing>();
					return null;
				}

				CaiPingXiaoLei xl = cpxls.get(xlIdx);

				String whereSql = String.format(
						" where XiaoLei = %d order by CaiPingID", xl.getPID());

				cpsTemp = loadBeans("CaiPing", whereSql);

				return null;
			}

			@Override
			protected void done() {

				// kxcps is rebuilt from scratch, so CaiPing sent back from yjcps that are not in
				// this CaiPingXiaoLei disappear from the right-hand list.
				kxcps.clear();

				kxcpListModel.removeAllElements();

				for (CaiPing cp : cpsTemp) {

					// Skips CaiPing already linked, matched by CaiPingID string. For example,
					// loaded A, B, C with B in yjcps leaves A and C.
					Boolean exsit = false;
					for (CPCaiPing cpcp : yjcps) {
						if (cpcp.getCaiP().getCaiPingID()
								.equals(cp.getCaiPingID())) {
							exsit = true;
							break;
						}
					}

					if (!exsit) {
						kxcps.add(cp);

						kxcpListModel.addElement(String.format("%s  |  %s",
								cp.getCaiPingID(), cp.getCaiPingName()));
					}
				}
			}
		}.execute();
	}

	private class AddAction extends AbstractAction {

		AddAction() {
			super(getMessage("ADD"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			logger.trace("enter");

			// A cancelled dialog returns null, and that and a blank name both end without change.
			String caiLeiMing = JOptionPane.showInputDialog(owner,
					getMessage("DspCaiLeiDlg.shuRuCaiLeiMing"));

			if (caiLeiMing == null || caiLeiMing.trim().equals("")) {
				return;
			}

			caiLeiMing = caiLeiMing.trim();

			// Names must be unique in exact, case-sensitive form after trimming.
			for (CaiLei cl : caiLeis) {
				if (cl.getCaiLeiName().equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(
							owner,
							getMessageSource().getMessage(
									"DspCaiLeiDlg.CaiLeiMingChongFu",
									new String[] { caiLeiMing }),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			CaiLei cl = new CaiLei();
			cl.setCaiLeiName(caiLeiMing);
			// The next position is used as the ID. With 3 CaiLei present, the new one gets "3".
			cl.setCaiLeiID(String.valueOf(caiLeis.size()));

			// The value returned by saveOrUpdate is cast to Integer and passed on as the PID for
			// insForUpg.
			Object id=saveOrUpdate(cl);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID))
			{
				String className=cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg=String.format("%sUpg", className);
					
					Integer pid=(Integer)id;
					
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}
			
			caiLeis.add(cl);

			clListModel.removeAllElements();

			for (CaiLei caiLei : caiLeis) {
				clListModel.addElement(caiLei.getCaiLeiName());
			}

			if (!caiLeis.isEmpty()) {
				// Selects the new row. The reload started below selects row 0 again when its done
				// step runs.
				clList.setSelectedIndex(caiLeis.size() - 1);
			}

			reflashCaiLei();
			reflashYJCP();
		}
	}

	private class RmvAction extends AbstractAction {

		RmvAction() {
			super(getMessage("RMV"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			logger.trace("enter");

			// Needs a selected CaiLei. Otherwise it shows a tip and stops.
			int idx = clList.getSelectedIndex();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToRemove")
						,getMessage("Tips"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			CaiLei cl = caiLeis.get(idx);

			Object[] options = { getMessage("YES"), getMessage("NO") };
			// Only the first option (YES) continues. NO, or closing the dialog, which returns -1,
			// leaves everything unchanged.
			if (0 != JOptionPane
					.showOptionDialog(
							owner,
							getMessageSource().getMessage(
									"DspCaiLeiDlg.rmvCaiLei",
									new String[] { cl.getCaiLeiName() }),
							getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE, null, options,
							options[0])) {
				return;
			}
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID))
			{
				String className=cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg=String.format("%sUpg", className);
					
					Integer pid=cl.getPID();
					
					// Called before deleteBean, while the bean still carries its PID.
					GlobalFunctions.insForUpgForDel(className,classNameUpg,pid);
				}
			}
			
			SpringContextAdapter.getInstance().deleteBean(cl);

			// The model row and the caiLeis entry are removed at the same index, so they stay
			// parallel.
			clListModel.remove(idx);
			caiLeis.remove(idx);

			if (!caiLeis.isEmpty()) {
				clList.setSelectedIndex(0);
			}

			reflashYJCP();
		}
	}

	private class SaveAction extends AbstractAction {

		SaveAction() {
			super(getMessage("SAVE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			logger.trace("enter");
			
			int clIdx = clList.getSelectedIndex();
			// Assumes a selected CaiLei. Save is enabled only after a move, and every move needs
			// one.
			CaiLei cl = caiLeis.get(clIdx);

			// drop the stored dishes of this category before saving the current list
			String sql = String.format(
					"SELECT PID FROM CPCaiPing where CaiL = %d",
					cl.getPID());
			// Deleting every stored link first, before any insert, keeps the PID query from
			// catching the rows this save is about to write.
			List<Integer> pids = executeSqlRetList(sql);
			
			for(Integer pid : pids)
			{
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID))
				{
					String className="CPCaiPing";
					if(GlobalFunctions.isNeedToUpg(className))
					{
						String classNameUpg=String.format("%sUpg", className);
						
						GlobalFunctions.insForUpgForDel(className,classNameUpg,pid);
					}
				}
				
			  	deleteBean("CPCaiPing",pid);
			}
			  
			cl.getCaiPs().clear();
		    
			// Writes yjcps in on-screen order and renumbers IDs from position. After moves, IDs
			// "0", "2", "3" become "0", "1", "2".
			for (int i = 0; i < yjcps.size(); i++) {
				CPCaiPing cpcp = yjcps.get(i);

				// The PID is cleared because the row it named was just deleted.
				cpcp.setPID(null);
				cpcp.setCPCaiPingID(String.valueOf(i));
				cpcp.setCaiL(cl);

				cl.addCaiP(cpcp);
				
				Object id=saveOrUpdate(cpcp);
				
				String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
				if(GlobalFunctions.isZongBu(shopID))
				{
					String className=cpcp.getClass().getSimpleName();
					if(GlobalFunctions.isNeedToUpg(className))
					{
						String classNameUpg=String.format("%sUpg", className);
						
						Integer pid=(Integer)id;
						
						GlobalFunctions.insForUpg(className,classNameUpg,pid);
					}
				}
			}

			// The CaiLei is saved after its CaiPs were rebuilt from yjcps.
			Object id=saveOrUpdate(cl);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID))
			{
				String className=cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg=String.format("%sUpg", className);
					
					Integer pid=(Integer)id;
					
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}

			// Back to browse mode, which unlocks the CaiLei list.
			setBtnStatus(true);
		}
	}

	private class EditAction extends AbstractAction {

		EditAction() {
			super(getMessage("EDIT"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			int idx = clList.getSelectedIndex();
			if (-1 == idx) {
				JOptionPane.showMessageDialog(owner, getMessage("PleaseSelectObjectToModify")
						,getMessage("Tips"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			CaiLei cl = caiLeis.get(idx);

			// The dialog starts with the current name.
			String caiLeiMing = JOptionPane.showInputDialog(owner,
					getMessage("DspCaiLeiDlg.shuRuCaiLeiMing"), cl.getCaiLeiName());

			if (caiLeiMing == null || caiLeiMing.trim().equals("")) {
				return;
			}

			caiLeiMing = caiLeiMing.trim();

			// The check covers every CaiLei, the one being edited included.
			for (CaiLei clTemp : caiLeis) {
				if (clTemp.getCaiLeiName().equals(caiLeiMing)) {
					JOptionPane.showMessageDialog(
							owner,
							getMessageSource().getMessage(
									"DspCaiLeiDlg.CaiLeiMingChongFu",
									new String[] { caiLeiMing }),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			cl.setCaiLeiName(caiLeiMing);

			// Replaces the single row in place, so its index and caiLeis stay aligned.
			clListModel.removeElementAt(idx);
			clListModel.add(idx, cl.getCaiLeiName());

			clList.setSelectedIndex(idx);
			
			Object id=saveOrUpdate(cl);
			
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if(GlobalFunctions.isZongBu(shopID))
			{
				String className=cl.getClass().getSimpleName();
				if(GlobalFunctions.isNeedToUpg(className))
				{
					String classNameUpg=String.format("%sUpg", className);
					
					Integer pid=(Integer)id;
					
					GlobalFunctions.insForUpg(className,classNameUpg,pid);
				}
			}
		}
	}

	private class CancelAction extends AbstractAction {

		CancelAction() {
			super(getMessage("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Reloading yjcps from the store drops unsaved moves, and its done step refilters
			// kxcps. Browse mode is set at once, before the workers finish.
			reflashYJCP();
			reflashKXCP();

			setBtnStatus(true);

		}
	}

	private class DaoRuAction extends AbstractAction {

		DaoRuAction() {
			super(getMessage("DspCaiLeiDlg.daoRu"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			logger.trace("enter");

			// Runs on the Swing thread and loads every CaiPingXiaoLei directly.
			String whereSql = "  order by caiPingXiaoLeiID";

			// This local cpxls hides the field of the same name, so the combo box data is not
			// touched.
			List<CaiPingXiaoLei> cpxls = loadBeans("CaiPingXiaoLei", whereSql);

			String sql = "select caiLeiName from CaiLei";

			// Existing names come from the store, not from caiLeis.
			List<String> clNames = executeSqlRetList(sql);

			// New CaiLeiIDs continue from the current count. With 5 present, two imports get "5"
			// and "6".
			int clCount = caiLeis.size();

			// create one category per sub-category that has no category of that name yet
			for (CaiPingXiaoLei xl : cpxls) {
				if (!clNames.contains(xl.getCaiPingXiaoLeiName())) {

					CaiLei cl = new CaiLei();
					cl.setCaiLeiName(xl.getCaiPingXiaoLeiName());
					cl.setCaiLeiID(String.valueOf(clCount++));

					for (CaiPing cp : xl.getCaiPings()) {
						CPCaiPing cpcp = new CPCaiPing();

						cpcp.setCaiL(cl);
						cpcp.setCaiP(cp);
						cpcp.setCPCaiPingName(cp.getCaiPingName());
						// Each link's ID is its position inside the new CaiLei, counting 0, 1, 2
						// in getCaiPings order.
						cpcp.setCPCaiPingID(String.valueOf(cl.getCaiPs().size()));

						cl.addCaiP(cpcp);
					}

					// Only the CaiLei is passed to saveOrUpdate. Its links ride along in its
					// CaiPs.
					Object id=saveOrUpdate(cl);
					
					String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
					if(GlobalFunctions.isZongBu(shopID))
					{
						String className=cl.getClass().getSimpleName();
						if(GlobalFunctions.isNeedToUpg(className))
						{
							String classNameUpg=String.format("%sUpg", className);
							
							Integer pid=(Integer)id;
							
							GlobalFunctions.insForUpg(className,classNameUpg,pid);
						}
					}
				}
			}

			JOptionPane.showMessageDialog(owner,
					getMessage("DspCaiLeiDlg.daoRuOk"),
					getMessage("Tips"),
					JOptionPane.INFORMATION_MESSAGE);
			
			// Reloads both chains so the new CaiLei appear and the CaiPingDaiLei picker starts
			// empty again.
			reflash();
		}
	}

	private class QuitAction extends AbstractAction {
		QuitAction() {
			super(getMessage("Close"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			logger.trace("enter");

			// An enabled Save button means unsaved moves exist. NO is the default option, and the
			// panel closes whichever answer is given.
			if (btnSave.isEnabled()) {
				Object[] options = { getMessage("YES"), getMessage("NO")};
				if (0 == JOptionPane.showOptionDialog(
						owner, getMessage("ShiFuoBaoCun"), getMessage("Warning"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options, options[1])) {
					btnSave.doClick();
				}
			}

			close();
		}
	}
}
