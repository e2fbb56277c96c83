/*
 * Extends the generic bean table dialog for message records with a picture pane under the table.
 * Selecting a row loads that record's picture from MN_Photo in a SwingWorker and shows it scaled.
 * Choosing a file previews it and keeps its bytes in the select action, and the save action reads
 * them from there to write an MN_Photo row. Cancel reloads the stored picture and clear deletes
 * it. setBtnForFoodImgToEdit switches the save, cancel and clear buttons between a viewing state
 * and an editing state.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.MN_Photo;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.beans.WC_Msg;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.hibernate.Hibernate;

/**
 * 微信消息管理
 * 
 */
public class WebChatMsgMgr extends DspBeanBaseDlg
{

    @Override
    protected JPanel createTablePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(super.createTablePanel(), BorderLayout.CENTER);
        panel.add(createTablePanelForFoodImg(), BorderLayout.SOUTH);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips events fired while the selection is still changing, so one click or drag
                // triggers a single picture load.
                if (e.getValueIsAdjusting())
                    return;

                reflashPanelForFoodImg();
            }

        });
        return panel;

    }

    /**
     * Reads the selected record on the event thread before the worker starts. The query runs in
     * the background, and Swing components are touched only in done(). With no selection or no
     * stored picture, imgIcon stays null, the pane is emptied, and save, cancel and clear all end
     * up disabled.
     */
    private void reflashPanelForFoodImg()
    {
        final WC_Msg cp = (WC_Msg) getSelectedInstance();
        new SwingWorker<Void, Void>()
        {

            private ImageIcon imgIcon;

            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    if (cp == null)
                        return null;

                    // A null result means the record has no picture, and the pane is left empty.
                    Object photo = findPhotoByteArray(cp.getID());
                    if (photo == null)
                        return null;
                    imgIcon = new ImageIcon((byte[]) photo);
                }
                catch (Exception e)
                {
                    // Errors are only logged; done() then acts as if no picture exists.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }

                return null;
            }

            @Override
            protected void done()
            {
                // Removes any earlier picture or unsaved preview first, so switching rows does not
                // leave a stale image in the pane.
                panelForFoodImg.removeAll();
                panelForFoodImg.setLayout(new BorderLayout());
                if (imgIcon != null)
                {
                    Image scaleImg = FunctionItemBase.getScaleImg(panelForFoodImg, imgIcon.getImage());
                    panelForFoodImg.add(new JImagePane(scaleImg, "Centre"), BorderLayout.CENTER);
                }
                panelForFoodImg.updateUI();
                // Back to the viewing state: save and cancel off, clear on. Clear is then switched
                // off again when there is no picture to delete.
                setBtnForFoodImgToEdit(false);
                if (imgIcon == null)
                    btnClearFoodImg.setEnabled(false);
            }

            private Object findPhotoByteArray(String foodID)
            {
                // Filters on both the ID and the literal type 'WC_MSG', so a photo with the same
                // ID but another type is not returned.
                String sql = "\n";
                sql += "SELECT Picture\n";
                sql += "FROM MN_Photo\n";
                sql += String.format("WHERE ID = '%s' AND Type = 'WC_MSG'\n", escapeSqlLiteral(foodID));
                return executeSqlRetObj(sql);
            }
        }.execute();
    }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal; for example,
     * ab'c becomes ab''c. A null value is returned as null.
     */
    private static String escapeSqlLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Creates the four buttons and sets them to the viewing state. They are laid out left to
     * right, and the trailing horizontal glue pushes them to the left edge.
     */
    private JPanel createBtnPanelForFoodImg()
    {
        btnSaveFoodImg = new JButton(new SaveFoodImg());
        btnSaveFoodImg.setIcon(createImageIcon("16-16/email.png"));
        btnReloadFoodImg = new JButton(new ReloadFoodImg());
        btnReloadFoodImg.setIcon(createImageIcon("16-16/cancel.png"));
        btnClearFoodImg = new JButton(new ClearFoodImg());
        btnClearFoodImg.setIcon(createImageIcon("16-16/Delete2.png"));
        btnSelecteFoodImg = new JButton(new SelecteFoodImg());
        btnSelecteFoodImg.setIcon(createImageIcon("16-16/zoom.png"));

        // Must come after all four buttons are created, because setBtnForFoodImgToEdit reads three
        // of these fields.
        setBtnForFoodImgToEdit(false);

        PanelBuilder pb = new PanelBuilder();
        // The insets leave 5 pixels above and below each button and 3 pixels to its right.
        pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 3), 0, 0));
        pb.add(btnSaveFoodImg);
        pb.add(btnReloadFoodImg);
        pb.add(btnClearFoodImg);
        pb.add(btnSelecteFoodImg);
        pb.addHorizontalGlue();

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        pb.doLayout(panel);

        return panel;
    }

    private JPanel createTablePanelForFoodImg()
    {
        // This field is read by the loading worker and the preview code, so it has to exist before
        // any row is selected.
        panelForFoodImg = new JPanel(new BorderLayout());
        panelForFoodImg.setBorder(BorderFactory.createTitledBorder(getMessage("DspWL_StrResource.lanPic")));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createBtnPanelForFoodImg(), BorderLayout.NORTH);
        panel.add(panelForFoodImg, BorderLayout.CENTER);
        fixSize(panel, new Dimension(0, 200));
        return panel;
    }

    /**
     * true is the editing state after a file is chosen: save and cancel are enabled, and clear is
     * disabled so a stored picture cannot be deleted while a preview is pending. false is the
     * viewing state, with only clear enabled. The select button is never changed here.
     */
    private void setBtnForFoodImgToEdit(Boolean edting)
    {
        btnSaveFoodImg.setEnabled(edting);
        btnReloadFoodImg.setEnabled(edting);
        btnClearFoodImg.setEnabled(!edting);
    }

    private JButton btnSaveFoodImg;
    private JButton btnReloadFoodImg;
    private JButton btnClearFoodImg;
    private JPanel panelForFoodImg;
    private JButton btnSelecteFoodImg;

    private class SaveFoodImg extends AbstractAction
    {
        public SaveFoodImg()
        {
            super(getMessage("SAVE"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            final WC_Msg cp = (WC_Msg) getSelectedInstance();
            if (cp == null)
                return;

            new SwingWorker<Void, Void>()
            {

                @Override
                protected Void doInBackground() throws Exception
                {
                    // The pending file is held by the select button's action, so this cast depends
                    // on btnSelecteFoodImg holding the SelecteFoodImg set in
                    // createBtnPanelForFoodImg.
                    SelecteFoodImg selAction = (SelecteFoodImg) btnSelecteFoodImg.getAction();
                    byte[] imgFileContent = selAction.imgFileContent;
                    // With no pending file there is nothing to write, but done() still returns the
                    // buttons to the viewing state.
                    if (imgFileContent == null)
                    {
                        return null;
                    }

                    updataFoodImg(cp.getID(), selAction.fileName, selAction.imgFileContent);
                    // Clears the pending file after the write, so a later save without a new
                    // selection does nothing.
                    selAction.imgFileContent = null;
                    selAction.fileName = null ;
                    return null;
                }

                @Override
                protected void done()
                {
                    // get() rethrows any exception from the background work. On failure it is
                    // logged and the buttons stay in the editing state, so the user can save again
                    // or cancel.
                    try
                    {
                        get();
                    }
                    catch (Exception ex)
                    {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                        return;
                    }
                    setBtnForFoodImgToEdit(false);
                }

                private void updataFoodImg(String caiID, String fileName, byte[] imgFileContent)
                {

                    // Looks up the existing photo by type and ID, so saving again updates that row
                    // instead of adding a second one.
                    String whereSql = String.format("WHERE Type = '%s' AND ID = '%s'", PhotoType.WC_MSG, escapeSqlLiteral(caiID));
                    MN_Photo photo = (MN_Photo) loadBean("MN_Photo", whereSql);

                    if (photo == null)
                    {
                        photo = new MN_Photo();
                    }
                    photo.setType(PhotoType.WC_MSG);
                    photo.setID(caiID);
                    photo.setName(fileName);
                    photo.setPicture(Hibernate.createBlob(imgFileContent));
                    // Upged is reset to false on every save, whether the row is new or existing.
                    photo.setUpged(false);
                    saveOrUpdate(photo);
                }

            }.execute();
        }
    }

    /**
     * Labelled Cancel: it drops the preview by reloading the stored picture, which also returns
     * the buttons to the viewing state.
     */
    private class ReloadFoodImg extends AbstractAction
    {

        public ReloadFoodImg()
        {
            super(getMessage("Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            reflashPanelForFoodImg();
        }

    }

    private class ClearFoodImg extends AbstractAction
    {

        public ClearFoodImg()
        {
            super(getMessage("Clear"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            WC_Msg cp = (WC_Msg) getSelectedInstance();
            if (cp == null)
                return;
            // Any answer other than YES, including closing the dialog, leaves the picture
            // untouched.
            int ret = JOptionPane.showConfirmDialog(owner, getMessage("DspCaiPingDlg.rmvTips"),
                    getMessage("Warning"), JOptionPane.YES_NO_OPTION);
            if (ret != JOptionPane.YES_OPTION)
                return;

            // Deletes on the event thread, then reloads; the pane empties and clear becomes
            // disabled.
            String sql = String.format("DELETE FROM MN_Photo WHERE ID = '%s' AND Type = 'WC_MSG'", escapeSqlLiteral(cp.getID()));
            executeUpdateSql(sql);
            reflashPanelForFoodImg();
        }

    }

    private class SelecteFoodImg extends AbstractAction
    {

        public SelecteFoodImg()
        {
            super(getMessage("DspCaiPingDlg.foodImgSelecte"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The last folder is kept in a preference node named after the runtime class. It is
            // saved even when the chooser is cancelled.
            Preferences preferences = Preferences.userRoot().node(WebChatMsgMgr.this.getClass().getName());
            String lastPath = preferences.get("lastPath", "");

            JFileChooser fc = new JFileChooser();

            if (!lastPath.equals(""))
            {
                fc.setCurrentDirectory(new File(lastPath));
            }

            FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile"));
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);

            // Anything other than APPROVE_OPTION saves the folder and returns, leaving any earlier
            // pending file and preview in place.
            if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner))
            {
                preferences.put("lastPath", fc.getCurrentDirectory().getPath());
                return;
            }

            preferences.put("lastPath", fc.getCurrentDirectory().getPath());
            File file = fc.getSelectedFile();

            FileInputStream fileIn = null;
            try
            {
                fileIn = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read call.
                imgFileContent = new byte[fileIn.available()];
                
                this.fileName = file.getName();
                fileIn.read(this.imgFileContent);
            }
            catch (IOException ex)
            {
                logger.error(StackTraceToString.getExceptionTrace(ex));
                // On a read error the pending file is dropped and the stored picture reloaded,
                // which also leaves the editing state.
                this.imgFileContent = null;
                this.fileName = null;
                reflashPanelForFoodImg();
                return;
            }
            finally
            {
                if (fileIn != null)
                {
                    try
                    {
                        fileIn.close();
                    }
                    catch (IOException ex)
                    {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                    }
                }
            }

            // 显示出来
            panelForFoodImg.removeAll();
            panelForFoodImg.setLayout(new BorderLayout());
            // The preview is decoded from the file path, not from the bytes just read, and then
            // scaled to fit the pane.
            Image scaleImg = FunctionItemBase.getScaleImg(panelForFoodImg, new ImageIcon(file.getAbsolutePath()).getImage());
            panelForFoodImg.add(new JImagePane(scaleImg, "Centre"), BorderLayout.CENTER);
            panelForFoodImg.updateUI();
            // Switches to the editing state so save and cancel become available.
            setBtnForFoodImgToEdit(true);
        }

        /**
         * The pending upload that SaveFoodImg reads; null means no file is waiting. fileName holds
         * the file's name without its folder and is stored as the photo name.
         */
        byte[] imgFileContent = null;
        String fileName ;
    }

}
