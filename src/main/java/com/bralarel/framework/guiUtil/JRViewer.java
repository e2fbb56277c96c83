/*
 * Subclasses the JasperReports Swing viewer only to change what the toolbar's Save button does.
 * createToolbar builds the standard toolbar and, in an instance initializer, strips the Save
 * button's listeners and attaches one that calls save(). save() reuses the toolbar's save
 * contributors, last folder and last contributor, and fills in saveName as the suggested file
 * name.
 */
package com.bralarel.framework.guiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerToolbar;
import net.sf.jasperreports.view.JRSaveContributor;

import org.apache.log4j.Logger;

import com.bralarel.framework.comUtil.StackTraceToString;

/**
 * The reports' viewer: JasperReports' viewer whose Save dialog offers the report's name
 * (JRViewer(String, JasperPrint), which the served JasperReports lacks).
 */
public class JRViewer extends net.sf.jasperreports.swing.JRViewer {
	private static Logger logger = Logger.getLogger(JRViewer.class);
	private String saveName;

	/**
	 * saveName is read only when Save is clicked, not while the toolbar is built; a null name just
	 * leaves the chooser's file name empty.
	 */
	public JRViewer(String saveName, JasperPrint jasperPrint) {
		super(jasperPrint);
		this.saveName = saveName;
	}

	@Override
	protected JRViewerToolbar createToolbar() {
		return new JRViewerToolbar(viewerContext) {
			{
				// Every existing listener is removed first, so a click runs only save() below and
				// no second dialog opens.
				for (ActionListener l : btnSave.getActionListeners())
					btnSave.removeActionListener(l);
				btnSave.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						save();
					}
				});
			}

			private void save() {
				JFileChooser fileChooser = new JFileChooser(lastFolder);
				fileChooser.setAcceptAllFileFilterUsed(false);
				for (JRSaveContributor contributor : saveContributors)
					fileChooser.addChoosableFileFilter(contributor);
				// The format used last time is preselected if it is still offered; otherwise the
				// first contributor is used, and with no contributors the chooser keeps its own
				// default.
				if (saveContributors.contains(lastSaveContributor))
					fileChooser.setFileFilter(lastSaveContributor);
				else if (!saveContributors.isEmpty())
					fileChooser.setFileFilter(saveContributors.get(0));
				if (saveName != null)
					fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), saveName));
				// Cancelling or closing the dialog returns without changing lastFolder or
				// lastSaveContributor.
				if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				File file = fileChooser.getSelectedFile();
				lastFolder = file.getParentFile();
				// Both values are remembered before the export, so the next dialog opens in this
				// folder with this format even if the save fails.
				lastSaveContributor = (JRSaveContributor) fileChooser.getFileFilter();
				try {
					lastSaveContributor.save(viewerContext.getJasperPrint(), file);
				} catch (JRException e) {
					// A failed export is logged and reported with the viewer's localized error
					// text, and the dialog is not shown again.
					logger.error(StackTraceToString.getExceptionTrace(e));
					JOptionPane.showMessageDialog(this, viewerContext.getBundleString("error.saving"));
				}
			}
		};
	}
}
