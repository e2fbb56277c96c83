/*
 * Backs up consumption records for a chosen day range as a zip of numbered .sql scripts which,
 * when run, delete that range's rows and insert them again. The outer class builds the form: two
 * exclusive range options, two date inputs, and confirm and cancel buttons. Confirming starts a
 * Databackup SwingWorker. The worker asks for a target path on the event thread and splits the
 * range into windows of up to eight days. For each window it loads the rows of all related tables
 * into maps keyed by parent, then writes SQL blocks into tmp/, which is zipped and moved to the
 * chosen path while a modal progress bar shows how far the current window has got.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.pad.FileCompress;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.Sam;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Form for the backup function; the actual work runs in the inner Databackup worker, which reads
 * the radio buttons and date inputs declared here.
 */
public class BusinessDataBackup extends FunctionItemBase {
	// 进度提示框
	private JDialog tipsDlg;
	/**
	 * Created lazily together with tipsDlg; the worker's process method writes percentages 0 to 99
	 * into it.
	 */
	private JProgressBar progressBar;

	// 搜索条件
	private ParaForInputBase beginDate;
	/**
	 * These are the inputs the user sees. The worker copies their values into its own inputs
	 * instead of changing them.
	 */
	private ParaForInputBase endDate;

	/**
	 * When selected, the backup covers the range typed into beginDate and endDate. reflash selects
	 * it each time the form is refreshed.
	 */
	private JRadioButton backupYJZInTime;
	/**
	 * When selected, the typed dates are ignored and the range runs from the earliest
	 * KaiTaiShiJian value up to the current time.
	 */
	private JRadioButton backupYJZAll;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	
	@Override
	public String getQXKey(){
		return "shujubeifen";
	}

	/**
	 * Stacks the option panel above the button panel, with vertical glue so both stay at the top
	 * of contentPanel.
	 */
	public void init() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0, 0));
		pb.addLn(createOptionPanel());
		pb.addLn(createBtnPanel());
		pb.addVerticalGlue();
		pb.doLayout(contentPanel);
	}
	
	@Override
	public void reflash() {
		// Selecting this button clears backupYJZAll, because both belong to one ButtonGroup.
		backupYJZInTime.setSelected(true);
	}

	private JPanel createOptionPanel() {
		logger.trace("enter");
		backupYJZInTime = new JRadioButton(getMessage("BusinessDataBackup.scyzjInTime"));
		backupYJZAll = new JRadioButton(getMessage("BusinessDataBackup.scyzjAll"));
		

		// Each call builds a new input from a DATE attribute. The worker calls the same helper to
		// get private inputs with identical labels.
		beginDate = crtDateParaInput("CaiLeiHuiZong.kaiShiRiQi");
		endDate = crtDateParaInput("CaiLeiHuiZong.jieShuRiQi");
		
		// Places the two date inputs side by side under the range option. Glue keeps them aligned
		// to the left.
		JPanel panelTemp = new JPanel();
		panelTemp.setLayout(new BoxLayout(panelTemp, BoxLayout.LINE_AXIS));
		panelTemp.add(beginDate.getContentPanel());
		panelTemp.add(endDate.getContentPanel());
		panelTemp.add(Box.createHorizontalGlue());
		
		// The group lets only one of the two options be selected at a time.
		ButtonGroup bg = new ButtonGroup();
		bg.add(backupYJZInTime);
		bg.add(backupYJZAll);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
		pb.addLn(backupYJZInTime);
		pb.addLn(panelTemp);
		pb.addLn(backupYJZAll);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		
		return panel;
	}
	
	/**
	 * Builds a plain DATE attribute carrying the translated label and lets the base class create
	 * the matching input widget for it.
	 */
	private ParaForInputBase crtDateParaInput(String lblKey) {
		Attr attr = new Attr();
		attr.setDspName(getMessage(lblKey));
		attr.setType(Attr.AttrType.commomAttr);
		attr.setDataType(Attr.DataType.DATE);
		return createParaForInput(attr);
	}

	private JPanel createBtnPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JButton(new CommitAction()));
		panel.add(Box.createHorizontalStrut(10));
		panel.add(new JButton(new CancleAction()));
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	private class CommitAction extends AbstractAction {
		CommitAction() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// A new worker is needed for every click, because a SwingWorker can only be executed
			// once.
			new Databackup().execute();
		}
	}

	private class CancleAction extends AbstractAction {
		CancleAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Assumes that the owner window is a JDialog. Hiding it and then disposing it closes
			// the function's dialog.
			JDialog dlg = (JDialog) owner;
			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	/**
	 * Builds the undecorated modal progress dialog on the first call only, then shows or hides it
	 * through the event queue. The call is posted because it comes from the worker thread, and
	 * because a modal setVisible(true) does not return until the dialog is hidden.
	 */
	private void setTipsDlgVisiable(final Boolean visiable) {
		if(tipsDlg == null){
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			
			progressBar = new JProgressBar(0, 100);
			// The bar is two fifths of the screen width and 40 pixels tall. For example, a
			// 1920-pixel-wide screen gives 768 pixels.
			PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
			progressBar.setValue(0);
			
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			
			tipsDlg.setLocationRelativeTo(null);
		}

		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				tipsDlg.setVisible(visiable);
			}
		});
	}
	
	/**
	 * Runs the whole backup off the event thread. doInBackground drives the work, process updates
	 * the bar, and done hides the dialog and reports the result. All maps below hold the rows of
	 * one date window only.
	 */
	class Databackup extends SwingWorker<Void, Integer> {

		public Databackup() {
		}

		// 搜索条件
		ParaForInputBase beginDate = crtDateParaInput("CaiLeiHuiZong.kaiShiRiQi");
		ParaForInputBase endDate = crtDateParaInput("CaiLeiHuiZong.jieShuRiQi");

		@Override
		protected Void doInBackground() throws Exception {
			try {
				// The file chooser has to run on the event thread. invokeAndWait blocks the worker
				// until fileName has been set or left null.
				SwingUtilities.invokeAndWait(new Runnable(){
					@Override
					public void run() {
						fileName = getPath(getMessage("BusinessDataBackup.backup"));
					}
				});
				// Returning here with fileName null makes done show no message at all.
				if (fileName == null)
					return null;
				
				if(backupYJZInTime.isSelected()){
					beginDate.setValue(BusinessDataBackup.this.beginDate.getValue());
					endDate.setValue(BusinessDataBackup.this.endDate.getValue());
				}else{
					// The "all" option takes the value returned for this ascending query as the
					// start of the range, and the current time as its end.
					String sql = "SELECT KaiTaiShiJian FROM XiaoFeiDanEx ORDER BY KaiTaiShiJian";
					Timestamp beginBillTime = (Timestamp) spring.executeSqlRetObj(sql);
					beginDate.setValue(beginBillTime);
					endDate.setValue(new Date());
				}
				
				setTipsDlgVisiable(true);

				// Sends 0 to the bar before any data has been read.
				publish(0);

				// Clears out the previous run's tmp folder, so that the zip holds only the scripts
				// written by this run.
				File tmpDir = new File("tmp");
				deleteFile(tmpDir);
				tmpDir.mkdirs();
				
				// Runs while beginDate and endDate still hold the full range, before the loop
				// splits it into windows. The shop stamp therefore covers the whole range.
				updateShopInfo();
				
				// Going through format and parse drops the time of day, so the windows below start
				// and end on calendar days.
				String strBeginDay = sdfDate.format(beginDate.getValue());
				String strEndDay = sdfDate.format(endDate.getValue());
				
				Calendar begin = Calendar.getInstance();
				begin.setTime(sdfDate.parse(strBeginDay));
				
				Calendar end = Calendar.getInstance();
				end.setTime(sdfDate.parse(strEndDay));
				
				// Steps the range in windows of eight days, because both ends of a window are
				// inclusive. Example: days 1 to 20 give the windows 1–8 and 9–16 inside the loop,
				// then 17–20 after it.
				int num = 7;
				
				// The cursor runs seven days ahead of each window's start. The loop goes on only
				// while the range end is later than the cursor.
				begin.add(Calendar.DATE, num);
				while (end.after(begin)) {
					begin.add(Calendar.DATE, -num);
					beginDate.setValue(begin.getTime());
					
					begin.add(Calendar.DATE, num);
					endDate.setValue(begin.getTime());
					
					logger.info(String.format("being:%s, end:%s", sdfDate.format(beginDate.getValue()), sdfDate.format(endDate.getValue())));
					genSqlToFile();
					
					// Moves the cursor to next window start + 7. Example: after window 1–8 the
					// cursor goes from 8 to 16, so the next window starts on day 9.
					begin.add(Calendar.DATE, num + 1);
				}
				
				// Steps back to the start of the last window. If the whole range fits in eight
				// days, this is the original start and the loop body never ran.
				begin.add(Calendar.DATE, -num);
				beginDate.setValue(begin.getTime());
				
				// The last window always ends at the real range end rather than seven days after
				// its start.
				endDate.setValue(sdfDate.parse(strEndDay));
				
				logger.info(String.format("being:%s, end:%s", sdfDate.format(beginDate.getValue()), sdfDate.format(endDate.getValue())));
				// Each window writes its data through the same open writer, so window blocks
				// follow one another in the numbered files.
				genSqlToFile();
				
				String compressFileName = "\\tmp.zip";
				// The zip is written only after every write has been flushed, so the files in tmp
				// are complete even while the last writer is still open.
				if(FileCompress.zip("tmp", compressFileName)){
					File zipFile = new File(compressFileName);
					File destFile = new File(fileName);
					
					// Removed first so the move does not fail when the target exists.
					if(destFile.exists()){
						destFile.delete();
					}
					
					Files.move(zipFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// Set only after the move has worked. Any exception before this point is
					// logged, and done then shows the failure message.
					succeeded = true;
				}
			} catch (Throwable e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}

			return null;
		}
		
		/**
		 * Loads one window into the maps and writes its delete block. It then writes one insert
		 * block per entry in bills, and finally one block per entry in jiaoBans.
		 */
		private void genSqlToFile() {
			clearCollection();
			
			// Asks for a collection after the previous window's maps have been emptied, before the
			// next window's rows are loaded.
			System.gc();
			
			getData();
			
			// The delete block is written before the insert blocks, so running the scripts in file
			// order removes the window's rows first and then inserts them again.
			genDeleteSql();
			
			for (int i=0; i < bills.size(); i++) {
				// Covers 21 to 99 percent across the entries in bills. Example: with 4 entries the
				// values are 21, 40, 60 and 80. The empty case skips the loop.
				publish((79 * i / bills.size()) + 21);
				proBill(bills.get(i));
			}
			
			proJianBan();
		}

		/**
		 * Empties every per-window collection. objAttrs is not emptied, because the column lists
		 * do not change between windows.
		 */
		private void clearCollection() {
			jiaoBans.clear();
			bills.clear();
			
			foods.clear();
			shiFas.clear();
			zuoFas.clear();
			kouWeis.clear();
			yaoQiuS.clear();
			buWeis.clear();
			fuKuans.clear();
			jiShiFuKuans.clear();
			jiShiShiDuans.clear();
			dianCaiPiCis.clear();
			tblInBills.clear();
		}

		@Override  
        protected void process(List<Integer> chunks) {
			// Several published values can arrive together. Only the newest one matters for the
			// bar.
			progressBar.setValue(chunks.get(chunks.size()-1));
        }

		@Override
		protected void done() {
			// Runs on the event thread after doInBackground has finished, whether it succeeded,
			// failed or was cancelled by the user.
			setTipsDlgVisiable(false);
			
			// Closes the last file, which is still open whenever the total number of blocks is not
			// a multiple of 100.
			if (curFileWriter != null)
				try {
					curFileWriter.flush();
					curFileWriter.close();
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

			if (fileName != null && succeeded) {
				JOptionPane.showMessageDialog(owner, getMessage("BusinessDataBackup.backupOk"));
			} else if (fileName != null) {
				JOptionPane.showMessageDialog(owner, getMessage("BaoCunShiBai"), getMessage("Tips"), JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * Loads all related tables for the current window in an order where parents come before
		 * children. Each step publishes a fixed percentage from 2 to 21.
		 */
		private void getData() {
			getJiaoBans();
			publish(2);

			getBills();
			publish(5);

			getFuKuanQingKuangs();
			publish(10);

			getJiShiFuKuans();
			publish(11);
			
			getJiShiShiDuans();
			publish(12);

			getDianCaiPiCis();
			publish(13);

			getTblInBills();
			publish(15);

			getFoods();
			publish(16);

			getShiFas();
			publish(17);

			getZuoFas();
			publish(18);

			getKouWeis();
			publish(19);

			getBuWeis();
			publish(20);

			getYaoQius();
			publish(21);
		}
		
		private void updateShopInfo() {
			// Does nothing when neither a shop ID nor a shop name is set.
			if (isNull(shopID) && isNull(shopName)) {
				return;
			}
			
			// Only a shop that is not the head office and is not in chain mode stamps its shop ID
			// and name onto the in-range rows before they are read.
			if(!Sam.isLianSuo && !GlobalFunctions.isZongBu(shopID)){
				String sql = String.format("UPDATE XiaoFeiDanEx SET ShopID = %s, ShopName = %s", sqlValue(shopID), sqlValue(shopName));
				sql += getBackupTimeWhereSql(null);
				spring.executeUpdateSql(sql);
			}
		}

		// 转义 SQL 字符串中的单引号
		private String escapeSql(String value) {
			// Doubles single quotes so that a value cannot end the SQL string literal it is placed
			// in.
			return value == null ? null : value.replace("'", "''");
		}

		private String sqlValue(String value) {
			// Example: null gives NULL without quotes, and a'b gives 'a''b'.
			return value == null ? "NULL" : String.format("'%s'", escapeSql(value));
		}

		private void proBill(Object[] bill) {
			// PID is always index 0 of a row, because getAttrs puts [PID] first in every SELECT
			// list.
			Integer xfdPid = (Integer) bill[getAttrIdx("XiaoFeiDanEx", "PID")];
			String xfdId = (String) bill[getAttrIdx("XiaoFeiDanEx", "XiaoFeiDanID")];

			String sql = "";
			sql += "BEGIN\n";

			sql += genInsertSql("XiaoFeiDanEx", bill, null, null, null);

			List<Object[]> fkqks = fuKuans.get(xfdPid);
			if (fkqks != null) {
				for (Object[] fkqk : fkqks) {
					sql += genInsertSql("FuKuanQingKuangEx", fkqk, "XiaoFeiDanEx", "XiaoFeiD", xfdPid);
				}
			}

			// The two RC_ tables link to the row through the XiaoFeiDanID string, which is
			// inserted unchanged. They therefore need no parent variable.
			List<Object[]> jsfks = jiShiFuKuans.get(xfdId);
			if (jsfks != null) {
				for (Object[] jsfk : jsfks) {
					sql += genInsertSql("RC_JiShijiJiaRecode", jsfk, null, null, null);
				}
			}
			
			List<Object[]> jssds = jiShiShiDuans.get(xfdId);
			if (jssds != null) {
				for (Object[] jssd : jssds) {
					sql += genInsertSql("RC_JiShijiJiaShiDuanRecode", jssd, null, null, null);
				}
			}

			List<Object[]> dcpcs = dianCaiPiCis.get(xfdPid);
			if (dcpcs != null) {
				for (Object[] dcpc : dcpcs) {
					sql += genInsertSql("Bi_DianCaiPiCiEx", dcpc, "XiaoFeiDanEx", "XiaoFeiD", xfdPid);
				}
			}

			// 房台
			List<Object[]> zhouTais = tblInBills.get(xfdPid);
			if (zhouTais != null) {
				for (Object[] zhouTai : zhouTais) {
					sql += genInsertSql("Bi_TblInBillEx", zhouTai, "XiaoFeiDanEx", "XiaoFeiD", xfdPid);
				}
			}

			// 菜品及其食法明细
			List<Object[]> xfcps = foods.get(xfdPid);
			if (xfcps != null) {
				for (Object[] xfcp : xfcps) {
					sql += genInsertSql("XiaoFeiCaiPingEx", xfcp, "XiaoFeiDanEx", "XiaoFeiD", xfdPid);

					// The child rows' own PIDs, at index 0, are used to look up the grandchild
					// maps and to name the variables that those rows' inserts refer to.
					Integer xfcpPid = (Integer) xfcp[0];
					List<Object[]> sfs = shiFas.get(xfcpPid);
					if (sfs != null) {
						for (Object[] sf : sfs) {
							sql += genInsertSql("CaiShiFaEx", sf, "XiaoFeiCaiPingEx", "Cai", xfcpPid);

							Integer sfPid = (Integer) sf[0];
							List<Object[]> zfs = zuoFas.get(sfPid);
							if (zfs != null) {
								for (Object[] zf : zfs) {
									sql += genInsertSql("ZuoFaInShiFaEx", zf, "CaiShiFaEx", "ShiFa", sfPid);
								}
							}

							List<Object[]> kws = kouWeis.get(sfPid);
							if (kws != null) {
								for (Object[] kw : kws) {
									sql += genInsertSql("KuoWeiInShiFaEx", kw, "CaiShiFaEx", "ShiFa", sfPid);
								}
							}

							List<Object[]> yqs = yaoQiuS.get(sfPid);
							if (yqs != null) {
								for (Object[] yq : yqs) {
									sql += genInsertSql("YaoQiuInShiFaEx", yq, "CaiShiFaEx", "ShiFa", sfPid);
								}
							}

							List<Object[]> bws = buWeis.get(sfPid);
							if (bws != null) {
								for (Object[] bw : bws) {
									sql += genInsertSql("BuWeiInShiFaEx", bw, "CaiShiFaEx", "ShiFa", sfPid);
								}
							}
						}
					}
				}
			}

			sql += "END;\n";

			writeSqlToFile(sql);
		}

		/**
		 * Each JiaoBanXinXi row gets its own block that first deletes any row with the same
		 * JiaoBanHao and then inserts it again. genDeleteSql does not cover this table.
		 */
		private void proJianBan() {
			for (Object[] bill : jiaoBans) {
				String id = (String) bill[getAttrIdx("JiaoBanXinXi", "JiaoBanHao")];

				String sql = "";
				sql += "BEGIN\n";

				sql += "    DELETE FROM JiaoBanXinXi\n";
				sql += String.format("    WHERE JiaoBanHao = '%s'\n", id);
				sql += genInsertSql("JiaoBanXinXi", bill, null, null, null);

				sql += "END;\n";

				writeSqlToFile(sql);
			}
		}

		private String genInsertSql(String objName, Object[] data, String parentObjName, String parentAttrName, Integer parentPid) {
			Integer idxParentAttr = null;
			if (parentObjName != null) {
				idxParentAttr = getAttrIdx(objName, parentAttrName);
			}

			String valueDscrip = "";
			// Starts at index 1 so that the old PID is never inserted. The value order matches the
			// column list from getAttrs with PID excluded.
			for (int i = 1; i < data.length; i++) {
				Object v = data[i];
				if (v == null)
					v = "null";
				else if (v instanceof Boolean) {
					if ((Boolean) v)
						v = "1";
					else
						v = "0";
				} else if (v instanceof String || v instanceof Date || v instanceof Enum)
					v = String.format("'%s'", String.valueOf(v).replace("'", "''"));
				else
					v = String.valueOf(v).replace("'", "''");

				if (idxParentAttr != null && idxParentAttr == i) {
					// 是父级对象
					v = String.format("@%s_%d", parentObjName, parentPid);
				}

				valueDscrip += String.format(", %s", v);
			}

			// Removes the leading comma. The list then starts with a space, which SQL ignores.
			valueDscrip = valueDscrip.substring(1, valueDscrip.length());

			String sql = "";
			sql += String.format("    INSERT INTO %s (%s)\n", objName, getAttrs(objName, "", false));
			sql += String.format("    VALUES (%s)\n\n", valueDscrip);
			// The variable name ends in the row's old PID, which keeps it unique within a block
			// even when one block holds several rows of the same table.
			sql += String.format("    DECLARE @%s_%d INT\n", objName, data[0]);
			sql += String.format("    SELECT @%s_%d = @@IDENTITY\n", objName, data[0]);
			sql += "\n";

			return sql;
		}

		/**
		 * Writes one block that deletes the window's rows from every backed-up table except
		 * JiaoBanXinXi. Grandchild tables are deleted first and XiaoFeiDanEx last, because each
		 * DELETE joins up to XiaoFeiDanEx to find its rows.
		 */
		private void genDeleteSql() {
			String sqlFormat = "";
			sqlFormat += "BEGIN\n";

			sqlFormat += "    -- 删除部位\n";
			sqlFormat += "    DELETE BuWeiInShiFaEx\n";
			sqlFormat += "    FROM BuWeiInShiFaEx bw\n";
			sqlFormat += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除做法\n";
			sqlFormat += "    DELETE ZuoFaInShiFaEx\n";
			sqlFormat += "    FROM ZuoFaInShiFaEx bw\n";
			sqlFormat += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 刪除口味\n";
			sqlFormat += "    DELETE KuoWeiInShiFaEx\n";
			sqlFormat += "    FROM KuoWeiInShiFaEx bw\n";
			sqlFormat += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除要求\n";
			sqlFormat += "    DELETE YaoQiuInShiFaEx\n";
			sqlFormat += "    FROM YaoQiuInShiFaEx bw\n";
			sqlFormat += "    INNER JOIN CaiShiFaEx csf ON bw.ShiFa = csf.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删掉食法\n";
			sqlFormat += "    DELETE CaiShiFaEx\n";
			sqlFormat += "    FROM CaiShiFaEx csf\n";
			sqlFormat += "    INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除菜品\n";
			sqlFormat += "    DELETE XiaoFeiCaiPingEx\n";
			sqlFormat += "    FROM XiaoFeiCaiPingEx xfcp\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除付款明细\n";
			sqlFormat += "    DELETE FuKuanQingKuangEx\n";
			sqlFormat += "    FROM FuKuanQingKuangEx xfcp\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";
			
			sqlFormat += "    -- 删除计时付款明细\n";
			sqlFormat += "    DELETE RC_JiShijiJiaRecode\n";
			sqlFormat += "    FROM RC_JiShijiJiaRecode jsfk\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON jsfk.BillId = xfd.XiaoFeiDanID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除计时时段明细\n";
			sqlFormat += "    DELETE RC_JiShijiJiaShiDuanRecode\n";
			sqlFormat += "    FROM RC_JiShijiJiaShiDuanRecode jssd\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON jssd.BillId = xfd.XiaoFeiDanID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除点菜批次\n";
			sqlFormat += "    DELETE Bi_DianCaiPiCiEx\n";
			sqlFormat += "    FROM Bi_DianCaiPiCiEx xfcp\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除消费单相关的房台\n";
			sqlFormat += "    DELETE Bi_TblInBillEx\n";
			sqlFormat += "    FROM Bi_TblInBillEx tbl\n";
			sqlFormat += "    INNER JOIN XiaoFeiDanEx xfd ON tbl.XiaoFeiD = xfd.PID\n";
			sqlFormat += "%s";

			sqlFormat += "    -- 删除消费单\n";
			sqlFormat += "    DELETE XiaoFeiDanEx \n";
			sqlFormat += "    FROM XiaoFeiDanEx xfd \n";
			sqlFormat += "%s";

			sqlFormat += "END;\n";

			String where = getBackupWhereSql();
			// Twelve placeholders, one for each DELETE above, are all filled with the same time
			// and shop filter.
			String sql = String.format(sqlFormat, where, where, where, where, where, where, where, where, where, where, where, where);

			writeSqlToFile(sql);
		}

		/**
		 * The JiaoBanXinXi rows are filtered on YingYeRiQi and have no shop condition, unlike the
		 * tables that join to XiaoFeiDanEx.
		 */
		private void getJiaoBans() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("JiaoBanXinXi", ""));
			sql += "FROM JiaoBanXinXi \n";
			sql += getBackupTimeWhereSql("", "YingYeRiQi");

			jiaoBans = executeSqlRetList(sql);
		}

		private void getBills() {
			String file = getAttrs("XiaoFeiDanEx", "xfd");
			String sql = "";
			sql += String.format("SELECT %s\n", file);
			sql += "FROM XiaoFeiDanEx xfd\n";
			sql += getBackupWhereSql();
			
			bills = executeSqlRetList(sql);
		}

		/**
		 * Swaps the xfd.[ShopID] and xfd.[ShopName] entries of a column list for literal values
		 * aliased to the same names, or for null when no value is set.
		 */
		private String replaceValue(String file) {
			if (shopID == null) {
				file = file.replace("xfd.[ShopID]", "null AS [ShopID]");
			} else {
				file = file.replace("xfd.[ShopID]", String.format("'%s' AS [ShopID]", shopID));
			}
			
			if (shopName == null) {
				file = file.replace("xfd.[ShopName]", "null AS [ShopName]");
			} else {
				file = file.replace("xfd.[ShopName]", String.format("'%s' AS [ShopName]", shopName));
			}
			
			return file;
		}

		/**
		 * Groups the payment rows by the XiaoFeiD value, which is the PID of their XiaoFeiDanEx
		 * row. The later fetch methods follow this same pattern with their own key column and map.
		 */
		private void getFuKuanQingKuangs() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("FuKuanQingKuangEx", "xfcp"));
			sql += "FROM FuKuanQingKuangEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("FuKuanQingKuangEx", "XiaoFeiD");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = fuKuans.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					fuKuans.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}
		
		/**
		 * Keyed by the BillId string rather than an integer PID. proBill looks these rows up by
		 * XiaoFeiDanID.
		 */
		private void getJiShiFuKuans() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("RC_JiShijiJiaRecode", "jsfk"));
			sql += "FROM RC_JiShijiJiaRecode jsfk\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON jsfk.BillId = xfd.XiaoFeiDanID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("RC_JiShijiJiaRecode", "BillId");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				String billId = (String) (v[idxForBill]);
				List<Object[]> jsfksInBill = jiShiFuKuans.get(billId);
				if (jsfksInBill == null) {
					jsfksInBill = new Vector<Object[]>();
					jiShiFuKuans.put(billId, jsfksInBill);
				}
				
				jsfksInBill.add(v);
			}
		}
		
		private void getJiShiShiDuans() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("RC_JiShijiJiaShiDuanRecode", "jssd"));
			sql += "FROM RC_JiShijiJiaShiDuanRecode jssd\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON jssd.BillId = xfd.XiaoFeiDanID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("RC_JiShijiJiaShiDuanRecode", "BillId");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				String billId = (String) (v[idxForBill]);
				List<Object[]> shiDuansInBill = jiShiShiDuans.get(billId);
				if (shiDuansInBill == null) {
					shiDuansInBill = new Vector<Object[]>();
					jiShiShiDuans.put(billId, shiDuansInBill);
				}
				
				shiDuansInBill.add(v);
			}
		}

		private void getDianCaiPiCis() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("Bi_DianCaiPiCiEx", "xfcp"));
			sql += "FROM Bi_DianCaiPiCiEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("Bi_DianCaiPiCiEx", "XiaoFeiD");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = dianCaiPiCis.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					dianCaiPiCis.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		private void getTblInBills() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("Bi_TblInBillEx", "xfcp"));
			sql += "FROM Bi_TblInBillEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("Bi_TblInBillEx", "XiaoFeiD");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = tblInBills.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					tblInBills.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		/**
		 * Grouped by the XiaoFeiDanEx PID. The child rows' own PIDs then become the keys of
		 * shiFas.
		 */
		private void getFoods() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("XiaoFeiCaiPingEx", "xfcp"));
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("XiaoFeiCaiPingEx", "XiaoFeiD");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = foods.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					foods.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		/**
		 * Set on the first WHERE clause that is built and then kept, so every query in one run
		 * uses the same cutoff.
		 */
		private Timestamp backupTime = null;
		/**
		 * Both values are read once, when the worker is created, and stay the same for the whole
		 * run.
		 */
		private String shopID = getShopID();
		private String shopName = getShopName();
		
		private String getShopID() {
			// Falls back to the localShopID setting only when the global setting returns null.
			String shopID = getQjcsManager().getStrValue(QJCSManager.g_ShopID);
			if(shopID == null){
				shopID = getQjcsManager().getStrValue("localShopID");
			}
			// No shop code (企业信息 saved with the field empty stores "") is none, a single shop.
			return isNull(shopID) ? null : shopID;
		}

		private String getShopName() {
			String shopName = getQjcsManager().getStrValue(QJCSManager.g_ShopName);
			if(shopName == null){
				shopName = getQjcsManager().getStrValue("localShopName");
			}
			return isNull(shopName) ? null : shopName;
		}

		/**
		 * Time filter on xfd.JieZhangShiJian plus shop filters. It expects the query to alias
		 * XiaoFeiDanEx as xfd.
		 */
		private String getBackupWhereSql() {
			String where = getBackupTimeWhereSql("xfd");
			where = getBackupShopWhereSql(where);
			return where;
		}

		private String getBackupShopWhereSql(String where) {
			// Each condition is added only for a non-null value, so a single shop with neither
			// value set matches rows of any shop.
			if (shopID != null)
				where += String.format("      AND xfd.ShopID = '%s'\n", escapeSql(shopID));

			if (shopName != null)
				where += String.format("      AND xfd.ShopName = '%s'\n", escapeSql(shopName));
			
			return where;
		}

		private String getBackupTimeWhereSql(String prefix) {
			return getBackupTimeWhereSql(prefix, "JieZhangShiJian");
		}
		
		/**
		 * Builds the WHERE clause for one window. Rows whose date field is less than 60 seconds
		 * before backupTime, or later than it, are left out, and the day comparison includes both
		 * ends of the window.
		 */
		private String getBackupTimeWhereSql(String prefix, String dateFiled) {
			if(backupTime == null){
				backupTime = new Timestamp(new Date().getTime());
			}
			
			String filed;
			// A non-empty prefix becomes "alias.", which gives for example xfd.JieZhangShiJian. An
			// empty prefix leaves the column name as it is.
			if (!isNull(prefix))
				prefix = prefix + ".";
			else
				prefix = "";
			
			filed = prefix + dateFiled;
			
			Date curBeginDate = (Date) beginDate.getValue();
			Date curendDate = (Date) endDate.getValue();
			
			String where;
			where = String.format("WHERE DATEDIFF(SECOND, %s, '%s') >= 60\n", filed, backupTime);
			where += String.format("      AND DATEDIFF(DAY, '%s' , %s) >= 0\n", curBeginDate, filed);
			where += String.format("      AND DATEDIFF(DAY, '%s' , %s) <= 0\n", curendDate, filed);
			return where;
		}

		/**
		 * Grouped by the Cai column, which is the PID of the parent XiaoFeiCaiPingEx row, so
		 * proBill can look them up from each of those rows.
		 */
		private void getShiFas() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("CaiShiFaEx", "csf"));
			sql += "FROM CaiShiFaEx csf\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("CaiShiFaEx", "Cai");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = shiFas.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					shiFas.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		/**
		 * The ZuoFa, KuoWei, BuWei and YaoQiu rows are grouped by ShiFa, which is the PID of their
		 * CaiShiFaEx row.
		 */
		private void getZuoFas() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("ZuoFaInShiFaEx", "zf"));
			sql += "FROM ZuoFaInShiFaEx zf\n";
			sql += "INNER JOIN CaiShiFaEx csf ON zf.ShiFa = csf.PID\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("ZuoFaInShiFaEx", "ShiFa");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = zuoFas.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					zuoFas.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		private void getKouWeis() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("KuoWeiInShiFaEx", "zf"));
			sql += "FROM KuoWeiInShiFaEx zf\n";
			sql += "INNER JOIN CaiShiFaEx csf ON zf.ShiFa = csf.PID\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("KuoWeiInShiFaEx", "ShiFa");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = kouWeis.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					kouWeis.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		private void getBuWeis() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("BuWeiInShiFaEx", "zf"));
			sql += "FROM BuWeiInShiFaEx zf\n";
			sql += "INNER JOIN CaiShiFaEx csf ON zf.ShiFa = csf.PID\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("BuWeiInShiFaEx", "ShiFa");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = buWeis.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					buWeis.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		private void getYaoQius() {
			String sql = "";
			sql += String.format("SELECT %s\n", getAttrs("YaoQiuInShiFaEx", "zf"));
			sql += "FROM YaoQiuInShiFaEx zf\n";
			sql += "INNER JOIN CaiShiFaEx csf ON zf.ShiFa = csf.PID\n";
			sql += "INNER JOIN XiaoFeiCaiPingEx xfcp ON csf.Cai = xfcp.PID\n";
			sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";

			sql += getBackupWhereSql();

			int idxForBill = getAttrIdx("YaoQiuInShiFaEx", "ShiFa");
			List<Object[]> rows = executeSqlRetList(sql);
			for (Object[] v : rows) {
				Integer xfdPID = (Integer) (v[idxForBill]);
				List<Object[]> foodsInBill = yaoQiuS.get(xfdPID);
				if (foodsInBill == null) {
					foodsInBill = new Vector<Object[]>();
					yaoQiuS.put(xfdPID, foodsInBill);
				}

				foodsInBill.add(v);
			}
		}

		private FileFilter createFileFilter(String description, String... extensions) {
			description = createFileNameFilterDescriptionFromExtensions(description, extensions);
			return new FileNameExtensionFilter(description, extensions);
		}

		/**
		 * Example: "Package" with {"zip"} gives "Package (.zip)", and {"zip","gz"} gives "Package
		 * (.zip, .gz)". A null description gives "(.zip)". At least one extension is required.
		 */
		private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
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
		 * Appends one block to tmp/<index>.sql. Every 100 blocks the file is closed and the index
		 * moves on, so the next write opens a new file. Example: index 3 becomes
		 * tmp/0000000003.sql, whose zero padding keeps name order equal to write order.
		 */
		private void writeSqlToFile(String content) {
			try {
				if (curFileWriter == null) {
					curFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(String.format("tmp/%010d.sql", curFileIdx)), "UTF-8"));
				}

				curFileWriter.write(content);
				// Flushing after each block keeps the files complete for zipping even though the
				// last writer stays open until done.
				curFileWriter.flush();
				
				curSqlNum ++;
				if(curSqlNum % 100 == 0){
					curFileWriter.close();
					curFileWriter = null;
					
					curFileIdx ++;
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		private String getPath(String defaultName) {
			// The last directory is stored per class in the user preferences, so the next backup
			// opens in the same folder.
			Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
			JFileChooser fc = new JFileChooser();
			
			if (!"".equals(lastPath)) {
				fc.setCurrentDirectory(new File(lastPath));
			}
			FileFilter filter = createFileFilter(getMessage("PkgFileFilterDesc"), "zip");
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			// The suggested name is the translated default name plus today's date. The .zip ending
			// is added below.
			fc.setSelectedFile(new File(String.format("%s_%s", defaultName, sdfDate.format(new Date()))));

			// Anything other than APPROVE_OPTION counts as cancel.
			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) {
				// The directory is saved even when the dialog is cancelled.
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return null;
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());

			// The path always ends in .zip, in any letter case.
			String fileName = fc.getSelectedFile().getAbsolutePath();
			if (!fileName.toLowerCase().endsWith(".zip")) {
				fileName += ".zip";
			}

			// For an existing file, only the first option (YES) goes on. Choosing NO or closing
			// the prompt returns null.
			if (new File(fileName).isFile()) {
				Object options[] = { getMessage("YES"), getMessage("NO") };
				if (0 != (JOptionPane.showOptionDialog(owner, getMessageSource().getMessage("OverWriteTips", new String[] { fileName }), getMessage("Tips"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, options, options[1]))) {
					return null;
				}
			}

			return fileName;
		}

		/**
		 * Same as the three-argument version with PID included.
		 */
		String getAttrs(String objName, String prefix) {
			return getAttrs(objName, prefix, true);
		}

		/**
		 * Returns the comma-separated list of bracketed column names for objName, skipping id
		 * attributes and two-way 1-N relations. The list is cached per objName on the first call,
		 * with that call's prefix included, and "[PID]," is put in front when incluePid is true.
		 */
		String getAttrs(String objName, String prefix, Boolean incluePid) {
			if (!prefix.equals(""))
				prefix = prefix + ".";

			if (!objAttrs.containsKey(objName)) {
				String fields = "";

				Obj obj = IWD.getInstance().getObjByName(objName);
				for (Attr attr : obj.getAllAttrs()) {
					if (attr.getType() == Attr.AttrType.relatedObj && attr.getRelationType() == Attr.RelationType.BothWay1_N)
						continue;
					
					if (attr.getType() == Attr.AttrType.idAttr){
						continue;
					}
					
					if (fields.equals("")){
						fields = String.format("%s[%s]", prefix, attr.getName());
					}else{
						fields = String.format("%s,%s[%s]", fields, prefix, attr.getName());
					}
				}

				objAttrs.put(objName, fields);
			}

			String ret = objAttrs.get(objName);
			if (incluePid) {
				ret = String.format("%s[PID],%s", prefix, ret);
			}

			return ret;
		}

		/**
		 * Gives the index of attrName in a row selected by getAttrs, walking the same filtered
		 * attribute order with PID at 0. Example: with non-skipped attributes A, B and C, B gives
		 * 2 for the row [PID, A, B, C].
		 */
		Integer getAttrIdx(String objName, String attrName) {
			if (attrName.equals("PID"))
				return 0;
			
			int i = 0;

			Obj obj = IWD.getInstance().getObjByName(objName);
			for (Attr attr : obj.getAllAttrs()) {
				if (attr.getType() == Attr.AttrType.relatedObj && attr.getRelationType() == Attr.RelationType.BothWay1_N)
					continue;

				if (attr.getType() == Attr.AttrType.idAttr) {
					continue;
				}

				i ++;

				if (attr.getName().equals(attrName)) {
					break;
				}
			}

			return i;
		}

		/**
		 * These lists hold the current window's JiaoBanXinXi and XiaoFeiDanEx rows. The maps below
		 * group child rows by the key of their parent. clearCollection empties all of them at the
		 * start of every window.
		 */
		List<Object[]> jiaoBans = new Vector<Object[]>();
		List<Object[]> bills = new Vector<Object[]>();
		Map<Integer, List<Object[]>> foods = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> shiFas = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> zuoFas = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> kouWeis = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> yaoQiuS = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> buWeis = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> fuKuans = new HashMap<Integer, List<Object[]>>();
		Map<String, List<Object[]>> jiShiFuKuans = new HashMap<String, List<Object[]>>();
		Map<String, List<Object[]>> jiShiShiDuans = new HashMap<String, List<Object[]>>();
		Map<Integer, List<Object[]>> dianCaiPiCis = new HashMap<Integer, List<Object[]>>();
		Map<Integer, List<Object[]>> tblInBills = new HashMap<Integer, List<Object[]>>();
		/**
		 * Cache for getAttrs. It is kept across windows.
		 */
		Map<String, String> objAttrs = new HashMap<String, String>();
		/**
		 * Written on the event thread inside invokeAndWait and read by the worker and by done.
		 * Null means the user cancelled.
		 */
		String fileName;
		boolean succeeded;

		/**
		 * Counts the blocks written in the whole run, not per window. Every hundredth block closes
		 * the current file.
		 */
		Integer curSqlNum = 0;
		Integer curFileIdx = 0;
		BufferedWriter curFileWriter;
	}
}
