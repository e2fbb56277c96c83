/*
 * Adds a spreadsheet import to a client-list dialog's button bar, which replaces the whole
 * Crm_Client table with the rows of an .xls file. The import button appears only for staff ID
 * "8888". Clicking it lets the user pick a file and confirm the import, and remembers the chosen
 * path in user Preferences. genMbs reads the sheet named "template" into Crm_Client objects.
 * importFromRwb then copies the current table to a new backup table, empties the table and resets
 * its identity seed. It inserts the rows in batches of 1000, after which the view is refreshed.
 */
package com.bralarel.client.KeHuGuanLi.Member;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.Crm_Client;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.XieLi;
import com.bralarel.framework.beans.ZhengJianLeiXing;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class DspWMClient extends DspBeanBaseDlg {

	@Override
	protected JPanel createBtnPanel() {

		// The panel returned by the base class is discarded; only the panel built below is
		// returned.
		super.createBtnPanel();
		PanelBuilder pb = new PanelBuilder();

		// A weightx of 0 and a weighty of 1.0 let each component fill the bar's height without
		// taking spare width; the horizontal glue added last absorbs that width.
		pb.setGridBagConstraints(new GridBagConstraints(0,
			0,
			1,
			1,
			0,
			1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(5, 0, 5, 3),
			0,
			0));

		pb.add(btnForAdd);
		pb.add(btnForRmv);
		pb.add(btnForMod);
		pb.add(btnForReflash);
		pb.add(btnForExport);
		pb.add(panelForSearch);

		if (getUser().getStaffID().equals("8888")) {
			pb.add(new JButton(new ImportClient()));
		}

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	/**
	 * Button action that drives the whole import: file choice, confirmation, reading, replacing
	 * the table and refreshing.
	 */
	private class ImportClient extends AbstractAction {
		public ImportClient() {
			super(getMessage("Import"));
		}

		public void actionPerformed(ActionEvent e) {

			// The elapsed milliseconds, covering the dialogs and the import, are logged once
			// proFile returns.
			long time = System.currentTimeMillis();

			// The node is keyed by the runtime class name, so each dialog subclass keeps its own
			// last path.
			Preferences preferences = Preferences.userRoot().node(DspWMClient.this.getClass().getName());

			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser(lastPath);

			// An empty string means no path has been stored yet, so the chooser keeps its default
			// directory.
			if (!lastPath.equals(""))
				fc.setCurrentDirectory(new File(lastPath));
			final FileFilter filter = createFileFilter(getMessage("ExcelFileFilterDesc"), "xls");

			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);

			// Cancelling the chooser returns before anything is read or changed.
			if (fc.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION)
				return;

			Object[] options = { getMessage("YES"), getMessage("NO") };

			// Only index 0, the YES option, continues; NO or closing the dialog (-1) aborts.
			if (0 != JOptionPane.showOptionDialog(owner,
				getMessage("DspWMClient.importTips"),
				getMessage("DspMember.importTipsTitle"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0])) {
				return;
			}

			String fileName = fc.getSelectedFile().getAbsolutePath();
			// The check is case-insensitive, so "DATA.XLS" is kept and "clients" becomes
			// "clients.xls".
			if (!fileName.toLowerCase().endsWith(".xls"))
				fileName += ".xls";

			// The path is stored as selected, without the appended extension.
			preferences.put("lastPath", fc.getSelectedFile().getPath());

			proFile(fileName);

			logger.error(String.valueOf(System.currentTimeMillis() - time));

			reflash();
		}

		private void proFile(String fileName) {

			// 本地变量，操作Excel相关信息
			InputStream is = null;
			Workbook rwb = null;
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("iso-8859-1");

			try {
				is = new FileInputStream(fileName);
				rwb = Workbook.getWorkbook(is, ws);

				// Any exception from reading or from the SQL steps is caught below and shown in a
				// dialog; if an insert fails, the backup and delete have already run.
				importFromRwb(rwb);
			} catch (Exception ex) {
				logger.error(ex.toString());
				JOptionPane.showMessageDialog(owner,
					ex.toString(),
					getMessage("DspMember.importTipsTitle"),
					JOptionPane.ERROR_MESSAGE);
			} finally {
				// The workbook is closed before the stream it was read from.
				if (rwb != null)
					rwb.close();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						logger.error(e.toString());
					}
				}
			}
		}

		private List<Crm_Client> genMbs(Workbook rwb) {

			List<Crm_Client> mbs = new Vector<Crm_Client>();

			Sheet ws = rwb.getSheet("template");

			if (ws == null) {
				logger.error("can not get template");
				return mbs;
			}

			// Row 0 is the header; reading stops at the first row whose column 0 is empty, so any
			// rows after a gap are ignored.
			for (int row = 1; row < ws.getRows(); ++row) {
				Crm_Client member = new Crm_Client();

				String cardId = getValue(ws, row, 0);
				if (FunctionItemBase.isNull(cardId))
					break;

				// Strips these four characters, e.g. "12-34+5?" becomes "12345".
				cardId = cardId.replace("?", "").replace(";", "").replace("+", "").replace("-", "");
				member.setID(cardId);

				// 客户姓名
				String name = getValue(ws, row, 1);
				member.setName(name);

				// 拼音简写
				member.setSpellName(SpringContextAdapter.converterToFirstSpell(name));

				// 查找拼音简写
				String pyjx = getValue(ws, row, 2);
				if (!FunctionItemBase.isNull(pyjx))
					member.setSpellName(pyjx);

				// 性别
				String sex = getValue(ws, row, 3);
				// Only a cell equal to "女" gives Female; blank or any other text gives Male.
				if ("女".equals(sex))
					member.setGender(Sex.Female);
				else
					member.setGender(Sex.Male);

				// 电话
				String phone = getValue(ws, row, 4);
				member.setPhone(phone);

				// 证件类型
				String cateType = getValue(ws, row, 5);

				// Unrecognised or blank text falls back to SFZ.
				ZhengJianLeiXing zjlx = ZhengJianLeiXing.convertFromString(cateType, IWD.getInstance());
				if (zjlx == null)
					member.setCertificateType(ZhengJianLeiXing.SFZ);
				else
					member.setCertificateType(zjlx);

				// 证件号码
				String cridId = getValue(ws, row, 6);
				member.setCertificateNo(cridId);

				// 生日
				String birthday = getValue(ws, row, 7).replace("/", "-");
				try {
					// 如果日期非法，使用当前系统日期
					member.setBirthday(checkDate(FunctionItemBase.sdfDate.parse(birthday)));
				} catch (Exception e) {
					member.setBirthday(new Date());
				}

				String strXieLi = getValue(ws, row, 8);
				XieLi xieLi = XieLi.convertFromString(strXieLi, IWD.getInstance());

				// Unrecognised or blank text falls back to QT.
				if (xieLi == null)
					member.setEduBackGround(XieLi.QT);
				else
					member.setEduBackGround(xieLi);

				// 邮件地址
				String email = getValue(ws, row, 9);
				member.setEmail(email);

				// 邮政编码;
				String postalcode = getValue(ws, row, 10);
				member.setPostalcode(postalcode);

				// 住址
				String addr = getValue(ws, row, 11);
				member.setAddress(addr);

				// 工作单位
				String company = getValue(ws, row, 12);
				member.setCompany(company);

				// 爱好
				String love = getValue(ws, row, 13);
				member.setLove(love);

				// 忌口
				String taboo = getValue(ws, row, 14);
				member.setTaboo(taboo);

				// 备注
				String comment = getValue(ws, row, 15);
				member.setComment(comment);

				mbs.add(member);
			}

			return mbs;
		}

		/**
		 * getCell takes the column first; any exception, e.g. a cell beyond the sheet's bounds,
		 * yields an empty string.
		 */
		private String getValue(Sheet ws, int row, int col) {
			String ret;
			try {
				ret = ws.getCell(col, row).getContents().trim();
			} catch (Exception e) {
				ret = new String();
			}

			return ret;
		}

		private Date checkDate(Date d) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);

			int year = c.get(Calendar.YEAR);
			// Years outside 1901 to 2049 are replaced by the current year, with month and day
			// kept, e.g. 1899-03-04 becomes the current year's 03-04.
			if (year <= 1900 || year >= 2050) {
				Calendar now = Calendar.getInstance();
				c.set(Calendar.YEAR, now.get(Calendar.YEAR));
			}

			return c.getTime();
		}

		// 转义SQL字符串中的单引号
		private String escape(String value) {
			// A null value is passed on, and String.format then writes it as 'null' inside the
			// quotes.
			if (value == null)
				return null;
			return value.replace("'", "''");
		}

		private void insertMb(String mbInfoSql) {

			// Skipping an empty batch lets the final call in importFromRwb run when the row count
			// is zero or a multiple of 1000.
			if (FunctionItemBase.isNull(mbInfoSql))
				return;

			String sql = "";
			// The column order here must match the order of the SELECT values built in
			// importFromRwb.
			sql += "INSERT INTO Crm_Client(\n";
			sql += "       ID\n";
			sql += "       ,Name\n";
			sql += "       ,SpellName\n";

			sql += "       ,Gender\n";
			sql += "       ,Phone\n";
			sql += "       ,CertificateType\n";
			sql += "       ,CertificateNo\n";
			sql += "       ,Birthday\n";
			sql += "       ,EduBackGround\n";
			sql += "       ,Email\n";
			sql += "       ,Postalcode\n";
			sql += "       ,Address\n";
			sql += "       ,Company\n";
			sql += "       ,Love\n";
			sql += "       ,Taboo\n";
			sql += "       ,Comment)\n";

			sql += mbInfoSql;

			executeUpdateSql(sql);
		}

		private void importFromRwb(Workbook rwb) {

			List<Crm_Client> mbs = genMbs(rwb);

			// 备份现有客户表后清空，并重置自增种子
			String backupSql = String.format("SELECT * INTO Crm_Client_%d FROM Crm_Client", System.currentTimeMillis());
			executeUpdateSql(backupSql);

			executeUpdateSql("DELETE FROM Crm_Client");

			// SQL Server command that resets the identity seed of the emptied table.
			executeUpdateSql("DBCC CHECKIDENT(Crm_Client,reseed,0)");

			tableModel.reflash();

			String sql = "";
			for (int i = 0; i < mbs.size(); ++i) {

				Crm_Client mb = mbs.get(i);

				// Rows in one batch are joined by UNION ALL; the first row of each batch has none
				// because sql was just reset.
				if (!FunctionItemBase.isNull(sql)) {
					sql += "UNION ALL\n";
				}

				sql += String.format("SELECT '%s'\n", escape(mb.getID()));
				sql += String.format("       ,'%s'\n", escape(mb.getName()));
				sql += String.format("       ,'%s'\n", escape(mb.getSpellName()));
				sql += String.format("       ,'%s'\n", mb.getGender().toString());
				sql += String.format("       ,'%s'\n", escape(mb.getPhone()));
				sql += String.format("       ,'%s'\n", mb.getCertificateType().toString());
				sql += String.format("       ,'%s'\n", escape(mb.getCertificateNo()));
				sql += String.format("       ,'%s'\n", FunctionItemBase.sdfDate.format(mb.getBirthday()));
				sql += String.format("       ,'%s'\n", mb.getEduBackGround().toString());
				sql += String.format("       ,'%s'\n", escape(mb.getEmail()));
				sql += String.format("       ,'%s'\n", escape(mb.getPostalcode()));
				sql += String.format("       ,'%s'\n", escape(mb.getAddress()));
				sql += String.format("       ,'%s'\n", escape(mb.getCompany()));
				sql += String.format("       ,'%s'\n", escape(mb.getLove()));
				sql += String.format("       ,'%s'\n", escape(mb.getTaboo()));
				sql += String.format("       ,'%s'\n", escape(mb.getComment()));

				// 每1000条批量插入一次
				if ((i + 1) % 1000 == 0) {
					insertMb(sql);
					sql = "";
				}
			}

			insertMb(sql);
		}
	}
}
