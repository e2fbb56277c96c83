/*
 * Restores data from a file the user picks, in one of two ways chosen by the tab that is showing.
 * The first tab takes a .pkg script. BaseDateTask splits it into statements that end in ';' and
 * runs them in a single Hibernate transaction, and the application exits once they succeed. The
 * second tab takes a .zip. BusinessTask unpacks it into a tmp directory and runs each file block
 * by block, each block ending in 'END;'. Both tasks run off the event thread as SwingWorkers and
 * share one modal progress dialog, which is built lazily by setTipsDlgVisiable and updated through
 * publish and process.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.pad.FileCompress;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import org.hibernate.classic.Session;

public class DataRestore extends FunctionItemBase {

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	public DataRestore() {
		super();
	}

	/**
	 * Lays out the tabs above the button row in contentPanel; each row fills the width (weightx 1)
	 * with a 15-pixel top inset.
	 */
	public void init() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1d, 0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(15, 0, 0, 0), 0, 0));
		pb.addLn(createTabbledPane());
		pb.addLn(createBtnPanel());
		pb.addVerticalGlue();
		pb.doLayout(contentPanel);
	}

	@Override
	public String getQXKey() {
		return "shuJuHuanYan";
	}

	/**
	 * Only the base-file field is cleared here; the business-file field is cleared by
	 * BusinessTask.done instead.
	 */
	@Override
	public void reflash() {
		tfBaseFileName.setText("");
	}

	/**
	 * Both tabs get the same row from createOptionPanel, each bound to its own text field. Tab
	 * order matters because CommitAction and getFileName read getSelectedIndex: 0 means the base
	 * .pkg restore and 1 the business .zip restore.
	 */
	private JTabbedPane createTabbledPane() {
		tabbedPane = new JTabbedPane();
		tfBaseFileName = new JTextField();
		tfBusinessFileName = new JTextField();
		tabbedPane.add(String.format(tabFormat,
				getMessage("DataRestore.base")), createOptionPanel(tfBaseFileName));
		tabbedPane.add(String.format(tabFormat,
				getMessage("DataRestore.business")), createOptionPanel(tfBusinessFileName));

		fixSize(tabbedPane, new Dimension(0, 100));

		return tabbedPane;
	}
	
	/**
	 * Builds one row: a blank cell, the label, the '...' button and the file field. The label and
	 * the field take the spare width (weightx 1), while the blank and the button keep their
	 * natural width (weightx 0). The button's SelectFileAction writes the chosen path into
	 * tfFileName.
	 */
	private JPanel createOptionPanel(JTextComponent tfFileName) {
		JLabel l = new JLabel(getMessage("DataRestore.xzwj"));
		l.setHorizontalAlignment(SwingConstants.LEFT);
		JButton btn = new JButton(new SelectFileAction(tfFileName));
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		pb.addBlank();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		pb.addLn(l);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		pb.add(btn);
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		pb.addLn(tfFileName);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5 ,0 ,0, 5));
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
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
			File file = null;
			switch (tabbedPane.getSelectedIndex()) {
			case 0:
				file = getFile(tfBaseFileName.getText());
				if (file == null) {
					return;
				}
				new BaseDateTask(file).execute();
				break;
				
			case 1:
				file = getFile(tfBusinessFileName.getText());
				if (file == null) {
					return;
				}
				new BusinessTask(file).execute();
				break;
			}
		}
	}

	/**
	 * Restores business data from a zip: each extracted file is read as UTF-8 and run as blocks
	 * ending in 'END;', and then NM_BillNum is emptied. Any exception is kept in failure, which
	 * done() reports on the event thread; failure is volatile because it is written on the worker
	 * thread.
	 */
	class BusinessTask extends SwingWorker<Void, Integer> {

		public BusinessTask(File file) {
			zipFile = file;
		}

		protected Void doInBackground() throws Exception {
			try {
				// With no file the task returns before showing the dialog, and done() then shows
				// no message because zipFile is null.
				if (zipFile == null) {
					return null;
				}
				setTipsDlgVisiable(true);
				publish(0);
				
				// 清除已有的文件夹
				File tmpDir = new File("tmp");
				// The tmp directory is relative to the working directory; clearing it first keeps
				// files left from an earlier restore from being run again.
				FunctionItemBase.deleteFile(tmpDir);
				
				// 建立文件夹以装载zip包中的文件
				tmpDir.mkdirs();
				FileCompress.unzip(zipFile.getAbsolutePath(), "tmp");
				publish(10);
				tmpDir = new File("tmp");
				// Every entry directly under tmp is run as a script through proOneFile, in the
				// order listFiles returns them, which is not guaranteed to be sorted.
				File[] files = tmpDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					proOneFile(f);
					// Progress spans 10 to 100 over the files: with 4 files the values published
					// are 10, 32, 55 and 77, and done() sends 100.
					publish(10+(i*90/files.length));
				}

				// Runs after all the files even if some of them failed, because proOneFile keeps
				// its own errors and does not throw.
				String sql =  "DELETE FROM NM_BillNum";
				executeUpdateSql(sql);

			} catch (Exception e) {
				failure = e;
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			return null;
		}

		private void proOneFile(File file) {
			InputStreamReader reader = null;
			try {
				reader = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader br = new BufferedReader(reader);
				String preLine = "";
				String line = null;
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (line.equals("") || line.startsWith("/*")) {
						continue;
					} else {
						preLine = String.format("%s\n%s", preLine, line);
						if (line.endsWith("END;")) {
							if (!FunctionItemBase.isNull(preLine)) {
								executeUpdateSql(preLine);
							}
							preLine = "";
						}
					}
				}
				br.close();
				reader.close();
			} catch (Exception e) {
				failure = e;
				logger.error(StackTraceToString.getExceptionTrace(e));
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}
				}
			}
		}

		/**
		 * Only the newest batched value is applied, since each setValue would overwrite the one
		 * before it.
		 */
		protected void process(List<Integer> chunks) {
			progressBar.setValue(chunks.get(chunks.size() - 1));
		}

		/**
		 * Runs on the event thread after doInBackground returns, including after its early return.
		 * The message box appears only when a file was given, showing either the stored exception
		 * text or the success message.
		 */
		protected void done() {
			publish(100);
			setTipsDlgVisiable(false);
			tfBusinessFileName.setText("");
			if (zipFile != null) {
				if (failure != null) {
					JOptionPane.showMessageDialog(owner, failure.toString(), null, JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(owner, getMessage("DataRestore.success"));
				}
			}
		}

		private String getContent(File filePath) {
			String encoding = "UTF-8";
			Long filelength = filePath.length();
			byte[] filecontent = new byte[filelength.intValue()];
			try {
				FileInputStream in = new FileInputStream(filePath);
				in.read(filecontent);
				in.close();
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
			try {
				return new String(filecontent, encoding);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return "";
			}
		}

		File zipFile = null;
		volatile Exception failure = null;
	}

	/**
	 * Restores base data from a .pkg script. The file is read in the constructor, on the thread
	 * that creates the task, so a read error is known before execute(). The statements then run in
	 * one transaction on the worker thread.
	 */
	class BaseDateTask extends SwingWorker<Void, Integer> {
		List<String> sqlLineList;
		volatile Exception failure = null;

		/**
		 * If reading fails, the list is empty and the failure is kept: nothing runs and done()
		 * shows it.
		 */
		public BaseDateTask(File file) {
			try {
				sqlLineList = getSqlLineList(file);
			} catch (IOException e) {
				sqlLineList = new Vector<String>();
				failure = e;
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		protected Void doInBackground() throws Exception {
			if (failure != null) {
				return null;
			}
			setTipsDlgVisiable(true);
			publish(0);

			// All statements share one session and transaction, so a failing statement rolls back
			// every earlier one in this run; the session is closed in finally either way.
			Session session = getSessionFactory().openSession();
			try {
				session.beginTransaction();
				for (int i = 0; i < sqlLineList.size(); i++) {
					String sql = sqlLineList.get(i);
					session.createSQLQuery(sql).executeUpdate();
					// Progress is the share of statements done before the current one: with 4
					// statements the bar shows 0, 25, 50 and 75, then done() sends 100. An empty
					// list publishes only the first 0 and still commits.
					publish(i * 100 / sqlLineList.size());
				}
				session.getTransaction().commit();
			} catch (Exception e) {
				failure = e;
				logger.error(StackTraceToString.getExceptionTrace(e));
				session.getTransaction().rollback();
			} finally {
				session.close();
			}
			// Runs after the session is closed, whether the transaction committed or rolled back.
			String sql =  "DELETE FROM Prn_PrnStyleMod\n";
			executeUpdateSql(sql);
			return null;
		}

		protected void process(List<Integer> chunks) {
			progressBar.setValue(chunks.get(chunks.size() - 1));
		}

		/**
		 * On success, System.exit ends the whole JVM once the modal message is closed. On failure,
		 * only the error is shown and the application keeps running.
		 */
		protected void done() {
			publish(100);
			setTipsDlgVisiable(false);
			if (failure != null) {
				JOptionPane.showMessageDialog(owner, failure.toString(), null, JOptionPane.ERROR_MESSAGE);
				return;
			}
			JOptionPane.showMessageDialog(owner, getMessage("DataRestore.fhcg"));
			System.exit(0);
		}

		private List<String> getSqlLineList(File file) throws IOException {
			List<String> lineList = new Vector<String>();
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			BufferedReader br = new BufferedReader(reader);
			String preLine = "";
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.equals("") || line.startsWith("/*")) {
					continue;
				} else {
					preLine = String.format("%s\n%s", preLine, line);
					if (line.endsWith(";")) {
						lineList.add(preLine);
						preLine = "";
					}
				}
			}
			br.close();
			reader.close();
			return lineList;
		}
	}

	private class CancleAction extends AbstractAction {

		CancleAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			close();
		}
	}

	/**
	 * Fills its text component with the path picked in a file chooser; the extension filter
	 * follows the selected tab.
	 */
	private class SelectFileAction extends AbstractAction {
		private JTextComponent txtComp;

		SelectFileAction() {
			super("...");
		}
		SelectFileAction(JTextComponent txtComp) {
			this();
			setTxtComp(txtComp);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			getTxtComp().setText(getFileName());
		}
		
		/**
		 * Offers only .pkg files on the base tab and only .zip files on the business tab. The last
		 * directory is kept in user Preferences under a node named after this inner class. It is
		 * saved on cancel as well as on approve, so the chooser reopens where the user left it. On
		 * cancel it returns null, which actionPerformed writes into the field.
		 */
		private String getFileName() {
			String fileType = "pkg";
			if (tabbedPane.getSelectedIndex() == 1) {
				fileType = "zip";
			}
			FileFilter filter = createFileFilter(
					getMessage("PkgFileFilterDesc"), fileType);
			Preferences preferences = Preferences.userRoot()
					.node(this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();

			if (!"".equals(lastPath)) {
				fc.setCurrentDirectory(new File(lastPath));
			}

			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			
			if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)) {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return null;
			} else {
				preferences.put("lastPath", fc.getCurrentDirectory().getPath());
				return fc.getSelectedFile().getAbsolutePath();
			}
		}


		public void setTxtComp(JTextComponent txtComp) {
			this.txtComp = txtComp;
		}

		public JTextComponent getTxtComp() {
			return txtComp;
		}
	}

	/**
	 * Builds an extension filter whose description also lists the extensions; for example, 'Files'
	 * with 'zip' becomes 'Files (.zip)'.
	 */
	private FileFilter createFileFilter(String description, String... extensions) {  
        description =  createFileNameFilterDescriptionFromExtensions(description, extensions);   
        return new FileNameExtensionFilter(description, extensions);   
    }

	/**
	 * Needs at least one extension, since extensions[0] is read unconditionally. A null
	 * description gives just the list, '(.pkg)'; 'Files' with extensions 'a' and 'b' gives 'Files
	 * (.a, .b)'.
	 */
	private String createFileNameFilterDescriptionFromExtensions(
			String description, String[] extensions) {
		String fullDescription = (description == null) ? "("
				: description + " (";
		fullDescription += "." + extensions[0];
		for (int i = 1; i < extensions.length; i++) {
			fullDescription += ", .";
			fullDescription += extensions[i];
		}
		fullDescription += ")";
		return fullDescription;
	}
	
	/**
	 * Tells the user and returns null when the name is null or blank, or when the trimmed path is
	 * not an existing regular file (a directory fails the isFile test). The not-found message
	 * shows the name untrimmed.
	 */
	private File getFile(String fileName) {
		if (isNull(fileName) || fileName.trim().equals("")) {
			JOptionPane.showMessageDialog(owner, getMessage("DataRestore.xzwj"));
			return null;
		}
		File file = new File(fileName.trim());
		if (!file.exists() || !file.isFile()) {
			JOptionPane.showMessageDialog(owner, getMessageSource().getMessage(
					"DataRestore.wjbcz", new String[]{fileName}));
			return null;
		}
		return file;
	}
	
	/**
	 * Builds the progress dialog once and reuses it for both tasks. It is undecorated and modal,
	 * centred on screen, with a 0 to 100 bar two fifths of the screen wide and 40 pixels high (768
	 * pixels on a 1920-pixel screen). The visibility change is posted to the event thread because
	 * callers include doInBackground on a worker thread, and showing a modal dialog blocks until
	 * it is hidden.
	 */
	private void setTipsDlgVisiable(Boolean visiable) {
		if (tipsDlg == null) {
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			progressBar = new JProgressBar(0, 100);
			PopDlgBase.fixSize(progressBar, new Dimension(
					Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5,
					40));
			progressBar.setValue(0);
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			tipsDlg.setLocationRelativeTo(null);
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tipsDlg.setVisible(visiable);
			}
		});
	}
	
	/**
	 * HTML tab title that centres the text in a paragraph 100 pixels wide.
	 */
	private String tabFormat = "<html><body><p align=\"center\" width='100'>%s</p></body></html>";
	private JTextField tfBaseFileName;
	private JDialog tipsDlg;
	private JProgressBar progressBar;
	private JTabbedPane tabbedPane;
	private JTextField tfBusinessFileName;
}
