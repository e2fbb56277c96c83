/*
 * Issues member cards through a card reader and lists the cards already issued. The button (or F8)
 * picks one of three reader routines from configuration. Each routine finds a card, shows its
 * serial in the read-only field, replaces sector keys, writes a generated inner ID and returns
 * that ID, or null after showing an error. A non-null ID is saved as a Crm_member_card together
 * with the field's text and the current time, passed to GlobalFunctions.insForUpg under some
 * settings, and then the table is reloaded. reflash fills the shared data list on a SwingWorker,
 * and the inner TableModel renders it without the leading PID column.
 */
package com.bralarel.client.KeHuGuanLi.memberCard;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.ElectronicPlate.ElectronicPlateManager;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.comUtil.CHexConver;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.idCard.IDCardManager;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import landenix.CardReader.RF_EYE_U010.MWRFJavaAPI;
import landenix.CardReader.RF_EYE_U010.PlateMWRF32;

/**
 * 办卡
 */
public class MakeCard extends FunctionItemBase {

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey() {
		return "huiYuanKa";
	}

	/**
	 * Builds the button panel before the table panel, which also creates tfCardID. Call this only
	 * once, because createTablePanel appends to colNames and a second call would duplicate the
	 * header list.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createBtnPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
	}

	@Override
	public void reflash() {
		// Runs the query off the event thread and replaces the whole data list. The table model
		// only sees the new rows when done() fires the change event.
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// The column order PID, ID, MakeDate, InnerID is what TableModel.getValueAt
				// indexes into as 0 to 3. Rows come newest BeginDate first, and InnerID breaks
				// ties.
				String sql = "";
				sql += "SELECT PID, ID ,MakeDate, InnerID\n";
				sql += "FROM Crm_member_card\n";
				sql += "ORDER BY BeginDate DESC,InnerID DESC\n";
				data = spring.executeSqlRetList(sql);
				return null;
			}

			@Override
			protected void done() {
				// done() runs on the event thread, so notifying the table here is in step with
				// Swing. The first row is selected only when at least one row came back.
				tableMdel.fireTableDataChanged();
				if (!data.isEmpty())
					table.getSelectionModel().setSelectionInterval(0, 0);
			}

		}.execute();

	}

	private JPanel createBtnPanel() {
		JButton btn = new JButton(new SwapCardAction());
		btn.setIcon(createImageIcon("16-16/Invoice.png"));
		// Appends the hotkey to the action's label, and addHotKeyForBtn binds that same F8 key to
		// the button.
		btn.setText(String.format("%s(F8)", btn.getText()));
		addHotKeyForBtn(btn, KeyEvent.VK_F8);
		tfCardID = new JTextField();
		fixSize(tfCardID, ParaForInputBase.fixSizeForComponent);
		// The user cannot type here. Only the reader routines set this text, and SwapCardAction
		// saves it as the card ID.
		tfCardID.setEditable(false);
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pb.add(btn);
		pb.add(tfCardID);
		pb.addHorizontalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createTablePanel() {
		// These three headers match the three displayed columns: card ID, make date, and the card
		// type derived from InnerID.
		colNames.add(getMessage("MakeCard.kpbh"));
		colNames.add(getMessage("MakeCard.zksj"));
		colNames.add(getMessage("MakeCard.klx"));
		tableMdel = new TableModel();
		table = new CommonTable(tableMdel);
		// With auto-resize off, the preferred widths of 150, 150 and 100 are kept and the scroll
		// pane scrolls horizontally instead.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setPreferredWidth(150);
		cm.getColumn(1).setPreferredWidth(150);
		cm.getColumn(2).setPreferredWidth(100);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Handles one card swipe from start to finish: it reads and writes the card, saves the record,
	 * may queue it through insForUpg, and refreshes the list.
	 */
	private class SwapCardAction extends AbstractAction {

		SwapCardAction() {
			super(getMessage("ModIntegral.sk"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String innerID = null;

			// The value "RFICM1" selects the multi-sector routine. Any other value uses the
			// PlateMWRF32 routine when ElectronicPlateManager.isUsePlatemwrf32 holds, or initCard
			// when it does not.
			String hykType = spring.getQjcsManager().getStrValue(QJCSManager.g_MemberCardType);
			if ("RFICM1".equals(hykType)) {
				innerID = initM1Card();
			} else {
				if (ElectronicPlateManager.isUsePlatemwrf32())
					innerID = initPlateMWRFCard();
				else
					innerID = initCard();
			}

			// A null result means a routine already showed its error dialog, so nothing is saved
			// and the table is left as it is.
			if (innerID == null)
				return;

			// The routine that ran during this same click set this text to the card serial.
			String cardID = tfCardID.getText();
			Crm_member_card card = new Crm_member_card();
			card.setID(cardID);
			card.setMakeDate(new Date());
			card.setInnerID(innerID);

			// The value returned by saveOrUpdate is treated below as the new row's Integer PID.
			Object id = saveOrUpdate(card);

			Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// notHyLs ends up true if the stored flag is true or isFdHyLs is false. For example, a
			// flag of false with isFdHyLs true gives false, so the queuing branch can run.
			notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();

			// Both conditions must hold: GlobalFunctions.isZongBu must accept the shop ID, and
			// notHyLs must be false.
			if (GlobalFunctions.isZongBu(shopID) && !notHyLs) {
				String className = card.getClass().getSimpleName();
				if (GlobalFunctions.isNeedToUpg(className)) {
					// With className "Crm_member_card" this produces "Crm_member_cardUpg", and
					// insForUpg receives both names plus the PID.
					String classNameUpg = String.format("%sUpg", className);
					// The cast needs saveOrUpdate to return an Integer. Any other type throws
					// ClassCastException after the row has already been saved.
					Integer pid = (Integer) id;
					GlobalFunctions.insForUpg(className, classNameUpg, pid);
				}
			}

			// Reloads every row from the database, so the new card shows up at the position the
			// ORDER BY gives it.
			reflash();

		}
	}

	/**
	 * Read-only view over the data list. The displayed column c reads array index c + 1, so PID is
	 * never shown.
	 */
	private class TableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return colNames.size();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Displayed column 0 is the card ID, which is declared as Integer. The date and type
			// columns are declared as String.
			if (columnIndex == 0)
				return Integer.class;
			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			return colNames.get(column);
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Shifts the index past PID. For example, displayed column 1 becomes index 2
			// (MakeDate), which the branch below formats with sdfTime.
			col++;
			Object value = data.get(row)[col];
			// A null cell is returned unchanged before either branch runs, so a null InnerID gives
			// null and not the "MakeCard.idk" message.
			if (value == null)
				return value;
			if (col == 2) {
				return sdfTime.format(value);
			} else if (col == 3) {
				// Any non-empty InnerID shows the "MakeCard.ick" message. An empty string shows
				// "MakeCard.idk".
				if (value != null && !"".equals(value))
					return getMessage("MakeCard.ick");
				else
					return getMessage("MakeCard.idk");
			} else {
				return value;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	/**
	 * Works on the reader opened through MWRFJavaAPI and uses only sector
	 * IDCardManager.USED_SECTION_ID. It returns the 32-character inner ID once it has been
	 * written, or null on the first failing step.
	 */
	private String initCard() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		// Opens port 0 at 115200 baud, and a negative handle means the open failed. This check
		// sits before the try, so a failed open never reaches rf_halt or rf_exit.
		int icdev = theMWRFJavaAPI.rf_init((short) (0), 115200);
		if (icdev < 0) {
			JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.ljdkq"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		try {
			// A nonzero result means no card answered, so the reader beeps for 30 before the error
			// is shown.
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) (1));
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) (30));
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.fangKa"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// The serial is shown straight away, so the field keeps it even when a later step
			// returns null.
			long _Snr = theMWRFJavaAPI.getSnr();
			tfCardID.setText(String.valueOf(_Snr));
			short blockID = IDCardManager.USED_SECTION_ID;
			char _Key[] = new char[12];
			new String("FFFFFFFFFFFF").getChars(0, 12, _Key, 0);

			// Loads the fixed key into key slot 0 for sector blockID, and the next call
			// authenticates that sector with it.
			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// blockID is used as a sector number here: blockID * 4 + 3 is the last block of that
			// sector, and blockID * 4 is its first. Sector 1, for example, gives blocks 7 and 4.
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			char[] dataFromCard = theMWRFJavaAPI.getHexData();
			// Builds the new 32-hex-character block from three parts. Characters 0 to 11 are
			// KEY_A, characters 12 to 19 are copied unchanged from the block just read, and
			// characters 20 to 31 are KEY_B.
			char[] newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = IDCardManager.KEY_A[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = IDCardManager.KEY_B[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Logs in again with the new KEY_A. This confirms the block written above took effect
			// before the inner ID is written under it.
			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, IDCardManager.KEY_A);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			String str = genInnerID();
			// The 32 hex characters from genInnerID fill the sector's first block as 16 bytes.
			if (0 == theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray()))
				return str;
			JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			// Runs on every return after a successful open, including each early failure return,
			// so the card is halted and the reader is closed each time.
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/**
	 * Follows the same steps as initCard through the PlateMWRF32 singleton, on port 50. Serials,
	 * keys and block data are passed as byte arrays rather than char arrays.
	 */
	private String initPlateMWRFCard() {
		PlateMWRF32 theMWRFJavaAPI = PlateMWRF32.INSTANCE;
		int icdev = theMWRFJavaAPI.rf_init((short) (50), 115200);
		if (icdev < 0) {
			JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.ljdkq"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		try {
			// This local array named data hides the table-rows field inside this method, and
			// rf_card fills it with the 4-byte serial.
			byte[] data = new byte[4];
			int shortRet = theMWRFJavaAPI.rf_card(icdev, (short) (1), data);
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) (30));
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.fangKa"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// The 4 serial bytes become a hex string with the spaces removed, which is 8
			// characters when each byte maps to two.
			String _Snr = CHexConver.byte2HexStr(data, data.length).replace(" ", "");
			tfCardID.setText(_Snr);
			short blockID = IDCardManager.USED_SECTION_ID;
			char _Key[] = new char[12];
			new String("FFFFFFFFFFFF").getChars(0, 12, _Key, 0);

			// Keys are passed as the bytes of the hex text from String.getBytes, the same way the
			// later KEY_A and the written blocks are.
			int iRetA = theMWRFJavaAPI.rf_loadkey_hex(icdev, (short) (0), blockID, new String(_Key).getBytes());
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			byte[] _Data = new byte[16];
			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3), _Data);
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// The 16 bytes just read become a hex string with the spaces removed. Characters 12 to
			// 19 of it are copied into the new block, so it must be at least 20 characters long.
			char[] dataFromCard =  CHexConver.byte2HexStr(_Data, _Data.length).replace(" ", "").toCharArray();		
			char[] newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = IDCardManager.KEY_A[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = IDCardManager.KEY_B[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), new String(newData).getBytes());
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			iRetA = theMWRFJavaAPI.rf_loadkey_hex(icdev, (short) (0), blockID, new String(IDCardManager.KEY_A).getBytes());
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			String str = genInnerID();
			if (0 == theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.getBytes()))
				return str;
			JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/**
	 * Writes several sectors in a fixed order: 1, 2, 3, 4 and then USED_SECTION_ID. Each sector
	 * first authenticates with the fixed key and gets the configured key pair. If it fails midway,
	 * the earlier sectors already carry the new keys, so retrying on the same card fails
	 * authentication with the fixed key at the first of them.
	 */
	private String initM1Card() {
		MWRFJavaAPI theMWRFJavaAPI = new MWRFJavaAPI();
		int icdev = theMWRFJavaAPI.rf_init((short) (0), 115200);
		if (icdev < 0) {
			JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.ljdkq"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		try {
			short shortRet = theMWRFJavaAPI.rf_card(icdev, (short) (1));
			if (shortRet != 0) {
				theMWRFJavaAPI.rf_beep(icdev, (short) (30));
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.fangKa"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			long _Snr = theMWRFJavaAPI.getSnr();
			tfCardID.setText(String.valueOf(_Snr));
			short blockID = 1;
			char _Key[] = new char[12];
			new String("FFFFFFFFFFFF").getChars(0, 12, _Key, 0);

			int iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			short retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// The key pair comes from configuration. A null value or one that is not 12 characters
			// stops the routine after sector 1 has been authenticated, before anything is written
			// to the card.
			String ICCardKey = spring.getQjcsManager().getStrValue(QJCSManager.g_ICCardKey);
			if (ICCardKey == null) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.cardKeyNull"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			if (ICCardKey.length() != 12) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.cardKeyTwelve"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Splits the 12 characters in half. For example, "ABCDEF123456" gives "ABCDEF" for key
			// A and "123456" for key B, and each half is then converted by StrKeyToHexKey.
			String ICCardKeyA = ICCardKey.substring(0, 6);
			String ICCardKeyB = ICCardKey.substring(6, 12);
			String ICCardHexKeyA = GlobalFunctions.StrKeyToHexKey(ICCardKeyA);
			String ICCardHexKeyB = GlobalFunctions.StrKeyToHexKey(ICCardKeyB);
			// The copy loops below read 12 characters from each converted key, so StrKeyToHexKey
			// must return at least 12 characters for each half.
			char[] cKeyA = ICCardHexKeyA.toCharArray();
			char[] cKeyB = ICCardHexKeyB.toCharArray();

			int iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			char[] dataFromCard = theMWRFJavaAPI.getHexData();
			char[] newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = cKeyA[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = cKeyB[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, cKeyA);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// Sector 1's first block (block 4) receives the serial padded by genChar16Str, written
			// with rf_write rather than rf_write_hex.
			String str = String.valueOf(_Snr);
			str = GlobalFunctions.genChar16Str(str);
			if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4), str.toCharArray())) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Sector 2 is re-keyed the same way, and its three data blocks then get "DS", "0.00"
			// and "0", each padded by genChar16Str.
			blockID = 2;

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			dataFromCard = theMWRFJavaAPI.getHexData();
			newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = cKeyA[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = cKeyB[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, cKeyA);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			str = "DS";
			str = GlobalFunctions.genChar16Str(str);
			if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4), str.toCharArray())) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			str = "0.00";
			str = GlobalFunctions.genChar16Str(str);
			// blockID * 4 + 1 and blockID * 4 + 2 are blocks 9 and 10 of sector 2, the two data
			// blocks after block 8.
			if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4 + 1), str.toCharArray())) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			str = "0";
			str = GlobalFunctions.genChar16Str(str);
			if (0 != theMWRFJavaAPI.rf_write(icdev, (short) (blockID * 4 + 2), str.toCharArray())) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Sector 3 only gets the new keys and a check login with key A. No data block in it is
			// written.
			blockID = 3;

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			dataFromCard = theMWRFJavaAPI.getHexData();
			newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = cKeyA[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = cKeyB[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, cKeyA);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Sector 4 gets the same treatment as sector 3: new keys and a check login, with no
			// data written.
			blockID = 4;

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			dataFromCard = theMWRFJavaAPI.getHexData();
			newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = cKeyA[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = cKeyB[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, cKeyA);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// The last sector re-keyed is IDCardManager.USED_SECTION_ID, which receives the inner
			// ID exactly as initCard writes it.
			blockID = IDCardManager.USED_SECTION_ID;

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, _Key);
			if (iRetA != 0) {
				logger.info("rf_load_key_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				logger.info("rf_authentication fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRet = theMWRFJavaAPI.rf_read_hex(icdev, (short) (blockID * 4 + 3));
			if (iRet != 0) {
				logger.info("rf_read_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			dataFromCard = theMWRFJavaAPI.getHexData();
			newData = new char[32];
			for (int i = 0; i < 12; i++) {
				newData[i] = cKeyA[i];
			}
			for (int i = 12; i < 20; i++) {
				newData[i] = dataFromCard[i];
			}
			for (int i = 20; i < 32; i++) {
				newData[i] = cKeyB[i - 20];
			}
			iRet = theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4 + 3), newData);
			if (iRet != 0) {
				logger.info("rf_write_hex fail");
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.kpyy"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			iRetA = theMWRFJavaAPI.rf_load_key_hex(icdev, (short) (0), blockID, cKeyA);
			if (iRetA != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			retV = theMWRFJavaAPI.rf_authentication(icdev, (short) (0), blockID);
			if (retV != 0) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
			str = genInnerID();
			if (0 != theMWRFJavaAPI.rf_write_hex(icdev, (short) (blockID * 4), str.toCharArray())) {
				JOptionPane.showMessageDialog(owner, getMessage("AddMemberCard.feifaka"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// The short beep is heard only after every sector has been written.
			theMWRFJavaAPI.rf_beep(icdev, (short) (10));

			return str;
		} finally {
			theMWRFJavaAPI.rf_halt(icdev);
			theMWRFJavaAPI.rf_exit(icdev);
		}
	}

	/**
	 * Fills 32 characters with '0' and then overwrites the front with the decimal digits of the
	 * current millisecond time. A long has at most 19 digits, so it always fits. A 13-digit time,
	 * for example, fills positions 0 to 12 and leaves 19 zeros after it.
	 */
	private String genInnerID() {
		char[] innerID = new char[32];
		for (int i = 0; i < 32; i++) {
			innerID[i] = '0';
		}
		long time = System.currentTimeMillis();
		String str = String.valueOf(time);
		char[] timeStr = str.toCharArray();
		for (int i = 0; i < timeStr.length; i++) {
			innerID[i] = timeStr[i];
		}
		return new String(innerID);
	}

	/**
	 * Header texts, filled once by createTablePanel and read by TableModel for the column count
	 * and names.
	 */
	private List<String> colNames = new Vector<String>();// 表头
	/**
	 * Rows from reflash, each holding PID, ID, MakeDate and InnerID. The background task replaces
	 * this list and the table model reads it on the event thread.
	 */
	private List<Object[]> data = new Vector<Object[]>();// 表格的数据
	private CommonTable table;
	private TableModel tableMdel;
	/**
	 * Read-only field that shows the serial of the card currently being processed. SwapCardAction
	 * saves its text as the card ID.
	 */
	private JTextField tfCardID;
}
