/*
 * Shows and edits the picture of the selected WC_MainSmallPic row in an image area under the
 * inherited bean table. Each row selection, Cancel, Clear or failed save calls
 * reflashPanelForFoodImg, which loads the photo bytes on a SwingWorker and redraws the panel on
 * the event thread. Choosing a file stores its bytes and name on the SelecteFoodImg action, shows
 * a preview and puts the buttons into edit state. Save reads that pending selection through the
 * select button's action, stores it with ImgMrg.modPhoto and writes the new photo PID into the
 * row. Clear deletes the photo after confirmation and sets the row's Picture to NULL.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.beans.WC_MainSmallPic;
import com.bralarel.framework.beans.WC_Photo;
import com.bralarel.framework.comUtil.ImgMrg;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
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

//------------------------------------------------------------------------------
public class WC_MainSmallPicMgr extends DspBeanBaseDlg {
	private JButton btnSaveFoodImg;
	private JButton btnReloadFoodImg;
	private JButton btnClearFoodImg;
	/**
	 * Held in a field because the reload worker and the file preview both clear and refill it.
	 */
	private JPanel panelForFoodImg;
	private JButton btnSelecteFoodImg;

    //---------------------------------------------------------------------
    protected JPanel createTablePanel() {
		JPanel panel = new JPanel(new BorderLayout());   //用这个包裹住它
		panel.add(super.createTablePanel(), BorderLayout.CENTER);
		panel.add(createTablePanelForFoodImg(), BorderLayout.SOUTH);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate selection events are skipped, so a drag across rows starts only one
                // reload.
                if (e.getValueIsAdjusting()) return;
                reflashPanelForFoodImg(); //更新一下
            }
        });
        return panel;
    }
    //---------------------------------------------------------------------

    private void reflashPanelForFoodImg() {    //更新一下面板
        // The selection is read on the event thread. Loads carry no sequence number, so when two
        // overlap, whichever done runs last decides what the panel shows.
        final WC_MainSmallPic cp = (WC_MainSmallPic)getSelectedInstance();
        new SwingWorker<Void, Void>() {

			private ImageIcon imgIcon;

			@Override
            protected Void doInBackground() throws Exception {          //后台线程执行
            	try {
            		if (cp==null)  //为空就结束
                		return null;
                    // Null bytes from loadPhoto leave imgIcon null, which done treats the same as
                    // having no selection.
                    byte[] b = ImgMrg.loadPhoto(cp.getPicture());
                    if (b==null)
                        return null;
                    imgIcon = new ImageIcon(b);
				} catch (Exception e) {
					// A failed load is only logged, and the panel then shows as empty.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
                return null;		//在后台运行的代码
            }
            @Override
            protected void done()   //回到Event Dispatch线程
            {
                // The panel is emptied on every finish, so any unsaved preview is replaced by the
                // stored picture or by nothing.
                panelForFoodImg.removeAll();
                panelForFoodImg.setLayout(new BorderLayout());  //先换这个布局
                if (imgIcon!=null) {         //有数据才显示
                    panelForFoodImg.add(new JImagePane(FunctionItemBase.getScaleImg(panelForFoodImg,imgIcon.getImage()), "Centre"), BorderLayout.CENTER);
                }
                panelForFoodImg.updateUI();//更新一下这个添加后的版面
                // Leaves edit state; the next line also turns Clear off when no picture was
                // loaded.
                setBtnForFoodImgToEdit(false);
                if (imgIcon==null)      //无数据设置为不可按
                    btnClearFoodImg.setEnabled(false);
            }
        }.execute();
    }
	//-----------------------------------------------------------------------------------------------------
	private JPanel createBtnPanelForFoodImg() {  //把按钮放下面

		btnSaveFoodImg = new JButton(new SaveFoodImg());
		btnSaveFoodImg.setIcon(createImageIcon("16-16/email.png"));

		btnReloadFoodImg = new JButton(new ReloadFoodImg());
		btnReloadFoodImg.setIcon(createImageIcon("16-16/cancel.png"));

		btnClearFoodImg = new JButton(new ClearFoodImg());
		btnClearFoodImg.setIcon(createImageIcon("16-16/Delete2.png"));

		btnSelecteFoodImg = new JButton(new SelecteFoodImg());
		btnSelecteFoodImg.setIcon(createImageIcon("16-16/zoom.png"));

		// Every button has been created by this point, as setBtnForFoodImgToEdit needs three of
		// them to exist.
		setBtnForFoodImgToEdit(false);        //初始化，设置成非编辑状态

        PanelBuilder pb = new PanelBuilder();
        pb.setGridBagConstraints(new GridBagConstraints(
                0, 0,                       // gridx, gridy,
                1, 1,                       // gridWidth,gridHeight
                0.0, 1.00,                   // weightx, weighty 这个要分一下间距 0.0为不要 百分比 越大越明显
                GridBagConstraints.CENTER,   // anchor
                GridBagConstraints.BOTH,    // fill
                new Insets(5,     // top,
                        0,      // left,
                        5,      // bottom,
                        3),     // right,
                0, 0));        // ipadx, ipady

		pb.add(btnSaveFoodImg);
		pb.add(btnReloadFoodImg);
		pb.add(btnClearFoodImg);
		pb.add(btnSelecteFoodImg);

		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());  //好看
		pb.doLayout(panel);

		return panel;
	}
	//---------------------------------------------------------------------

	private JPanel createTablePanelForFoodImg() {  //用面板包裹住 所有的
		panelForFoodImg = new JPanel(new BorderLayout());
		panelForFoodImg.setBorder(BorderFactory.createTitledBorder(getMessage("DspWL_StrResource.lanPic")));

		JPanel panel = new JPanel(new BorderLayout());   //加到面板
        panel.add(createBtnPanelForFoodImg(), BorderLayout.NORTH);
        panel.add(panelForFoodImg, BorderLayout.CENTER);
        fixSize(panel, new Dimension(0,200)); // 预设大小为了好看
        return panel;
	}
	//---------------------------------------------------------------------
    private void setBtnForFoodImgToEdit(Boolean edting) {
        btnSaveFoodImg.setEnabled(edting);
        btnReloadFoodImg.setEnabled(edting);
        btnClearFoodImg.setEnabled(!edting);       //如果编辑了就不能删除了
     }

    //保存
    private class SaveFoodImg extends AbstractAction {
		public SaveFoodImg() {
			super(getMessage("SAVE"));
		}
  
		public void actionPerformed(ActionEvent e) {
            final WC_MainSmallPic cp=(WC_MainSmallPic)getSelectedInstance();
            if (null==cp)   return;

            // The pending file is kept only on the action attached to the select button.
            final SelecteFoodImg selAction = (SelecteFoodImg) btnSelecteFoodImg.getAction();
            final byte[] imgFileContent = selAction.imgFileContent;
            final String fileName = selAction.fileName;

            new SwingWorker<Boolean, Void>() {    //用这个新建一个线程

                @Override
                protected Boolean doInBackground() throws Exception {
                    // With nothing pending the worker returns false; done then finds the selection
                    // unchanged (both null) and reloads, so pressing Save with no file chosen just
                    // redraws the stored picture.
                    if (imgFileContent == null)
                        return false;
                    // modPhoto gets the row's current Picture id; a null result means nothing was
                    // stored, and the row is not updated.
                    WC_Photo photo = ImgMrg.modPhoto(imgFileContent, fileName, cp.getPicture());   //到这里存入新图片
                    if (photo == null)
                        return false;
                    String sql = "";
                    sql += "UPDATE WC_MainSmallPic\n";
                    // The new photo's PID replaces the row's Picture value.
                    sql += String.format("SET Picture = %d\n", photo.getPID());
                    sql += String.format("WHERE PID = %d\n", cp.getPID());
                    executeUpdateSql(sql);                  //更新一下这位置
                    return true;
                }

                @Override
                protected void done() {
                    boolean stored;
                    try {
                        // get() rethrows any exception from doInBackground wrapped in an
                        // ExecutionException; it is logged and shown, and the pending file and
                        // edit state stay as they were so Save can be tried again.
                        stored = get();
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                        JOptionPane.showMessageDialog(owner, ex.getMessage(), getMessage("Warning"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // A newer selection made during the save stays pending and in edit state.
                    if (selAction.imgFileContent != imgFileContent)
                        return;
                    // The pending selection is dropped once its save attempt has finished.
                    selAction.imgFileContent = null;
                    selAction.fileName = null;
                    // The preview is left as shown when stored; otherwise the panel is reloaded.
                    if (stored)
                        setBtnForFoodImgToEdit(false);
                    else
                        reflashPanelForFoodImg();
                }
            }.execute();

		}
	}

    //取消，重新加载图片
	private class ReloadFoodImg extends AbstractAction {
		public ReloadFoodImg() {
			super(getMessage("Cancel"));
		}

		public void actionPerformed(ActionEvent e) {
            // Cancel throws away the preview by reloading the stored picture.
            reflashPanelForFoodImg();
		}
	}

    //清空
	private class ClearFoodImg extends AbstractAction {
		public ClearFoodImg() {
			super(getMessage("Clear"));
		}

		public void actionPerformed(ActionEvent e) {
			WC_MainSmallPic cp = (WC_MainSmallPic)getSelectedInstance();
			if (null==cp) return;

			// owner is the parent for the dialog; any answer other than Yes leaves everything
			// unchanged.
			int ret = JOptionPane.showConfirmDialog(owner,
                    getMessage("DspCaiPingDlg.rmvTips"),//显示提示，是否删除
                    getMessage("Warning"),//警告提示
                    JOptionPane.YES_NO_OPTION);
			if (ret!= JOptionPane.YES_OPTION) return;  //如果点到否就退出
            // The photo is removed before the row's Picture is set to NULL; the reload then shows
            // an empty panel and turns Clear off.
            ImgMrg.rmvPhoto(cp.getPicture());   //删除图片
            String sql = "";
            sql += "UPDATE WC_MainSmallPic\n";
            sql += "SET Picture = NULL\n";
            sql += String.format("WHERE PID = %d\n", cp.getPID());
            executeUpdateSql(sql);                  //更新

            reflashPanelForFoodImg();           //更新面板
		}
	}

    //选择图像
	private class SelecteFoodImg extends AbstractAction {
		public SelecteFoodImg() {
			super(getMessage("DspCaiPingDlg.foodImgSelecte"));
		}

		public void actionPerformed(ActionEvent e) {
            // The node is named after the runtime class, so the last folder is remembered per
            // dialog class.
            Preferences preferences = Preferences.userRoot().node(WC_MainSmallPicMgr.this.getClass().getName());

            String lastPath = preferences.get("lastPath", "");
            JFileChooser fc = new JFileChooser();   //选择

            // An empty stored value means no folder has been saved yet.
            if (!lastPath.equals("")) //不相等
                fc.setCurrentDirectory(new File(lastPath));

            FileFilter filter = FunctionItemBase.crtImgFileFilter(getMessage("imgFile")); //筛选图片类型的
            fc.addChoosableFileFilter(filter);
            fc.setFileFilter(filter);
            // When the dialog is not approved, the browsed folder is saved even
            // then.
            if (JFileChooser.APPROVE_OPTION!=fc.showOpenDialog(owner)) {           //显示选择图像文件的对话框
                preferences.put("lastPath", fc.getCurrentDirectory().getPath());
                return;
            }

            // On approval the folder is saved just as in the cancel branch above.
            preferences.put("lastPath", fc.getCurrentDirectory().getPath());
            File file = fc.getSelectedFile();

            // The file is read into a local array first, so a failed read leaves the earlier
            // pending file and its preview untouched.
            byte[] content;
            try (FileInputStream fileIn = new FileInputStream(file)) {
                // The array is sized from available() and filled by a single read call.
                content = new byte[fileIn.available()];
                fileIn.read(content);    //读取文件的内容保存到以上的容器中
            } catch (IOException ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
                // A read failure is logged and shown to the user, and nothing else changes.
                JOptionPane.showMessageDialog(owner, ex.getMessage(), getMessage("Warning"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The pending fields are set only after a successful read.
            imgFileContent = content;
            fileName = file.getName();  //文件名 后缀名
            panelForFoodImg.removeAll();
            panelForFoodImg.setLayout(new BorderLayout());  //先换这个布局
            // The preview is decoded from the file path, not from the bytes read above.
            panelForFoodImg.add(new JImagePane(FunctionItemBase
                    .getScaleImg(panelForFoodImg,new ImageIcon(file.getAbsolutePath()).getImage()), "Centre"), BorderLayout.CENTER);
            panelForFoodImg.updateUI();   //更新面板
            setBtnForFoodImgToEdit(true); //可以编辑
		}
		/**
		 * Shared with SaveFoodImg and used only on the event thread; null means no file is waiting
		 * to be saved.
		 */
		byte[] imgFileContent = null;
        String fileName;
	}

}
//------------------------------------------------------------------------------
