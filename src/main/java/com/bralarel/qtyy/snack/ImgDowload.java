/*
 * Downloads every stored food (CP) and advertisement (GG) photo from the database into local
 * folders, while a modal rounded dialog shows the percentage and the current name. beginDowload
 * starts a SwingWorker and then shows the dialog. The worker reads photos ten at a time in PID
 * order, writes each one's bytes to disk and publishes progress. It then hides the dialog and
 * reports how many files were written. All queries, messages and fonts come from the PopDlgBase
 * passed in.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GyrJProgressBar;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImgDowload extends JDialog {

	/**
	 * parentDlg is stored first because building the tip label needs its message source and font.
	 * pack runs before setDlgProps so the window shape uses the packed size.
	 */
	public ImgDowload(PopDlgBase parentDlg) {
		this.parentDlg = parentDlg;
		setContentPane(PanelWraper.wraperTip(createDowloadProgressPane()));
		setUndecorated(true);
		this.setModal(true);
		pack();
		setDlgProps();
	}

	private void setDlgProps() {
		// The window gets rounded corners with 20-pixel arcs over the packed size, and is made
		// non-opaque so the area outside the shape shows through.
		Shape shape = new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(),
				20, 20);
		BasicStroke stroke = new BasicStroke(1.0f);
		stroke.createStrokedShape(shape);
		AWTUtilities.setWindowShape(this, shape);
		AWTUtilities.setWindowOpaque(this, false);
		
		setLocationRelativeTo(null);
		setResizable(false);
	}
	
	private TransparentPanel createDowloadProgressPane() {
		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen width by 40 pixels, e.g. 768 wide on a 1920-wide
		// screen.
		PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
		progressBar.setForeground(Color.gray);
		progressBar.setValue(0);

		dowloadTipsLbl = new JLabel(parentDlg.getMessageSource()
				.getMessage("ImgDowload.downloadTips",
						new String[] { "0%", "" }), ImageManager.getImgIcon("Icon/24-24/down.png"),
				SwingConstants.LEFT);
		dowloadTipsLbl.setForeground(Color.WHITE);
		dowloadTipsLbl.setFont(parentDlg.getFontInTips());
		
		TransparentPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(progressBar, BorderLayout.NORTH);
		pane.add(dowloadTipsLbl, BorderLayout.SOUTH);
		
		return pane;
	}

	public void beginDowload() {
		// The worker is started before setVisible(true) because the dialog is modal: that call
		// blocks until done() hides it.
		SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
			@Override
			protected Void doInBackground() throws Exception {
				// Food photos go first, then ads; the worker's sucessNum field adds both counts
				// for the final message.
				sucessNum = downloadImgFile(PhotoType.CP,
						"../resources/food");
				sucessNum += downloadImgFile(PhotoType.GG,
						"../resources/advertisement");
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				// Several published values may arrive together, so only the latest one is shown.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() {
				this.publish(100);
				setVisible(false);
				parentDlg.showMessageDialog(parentDlg.getMessageSource()
						.getMessage("SnackModelDlg.dowloadOverTips",
								new String[] { String.valueOf(sucessNum) }));
			}

			// Walks the photos of one type page by page. After the last row of a page it loads the
			// next page from just above that row's PID and resets the index; it stops when a page
			// comes back empty. A failed row is logged but still counts toward progress, and the
			// return value counts only written files.
			public int downloadImgFile(PhotoType type, String dirPath) {
				this.publish(0);
				int proNum = 0;
				int photoNum = findPhotoNum(type);

				int sucessNum = 0;
				List<Object[]> photos = null;
				if(type == PhotoType.CP) {
					photos = findFoodPhoto(0);
				}
				else {
					photos = findAdPhoto(0);
				}
				for (int i = 0; i < photos.size(); i++) {
					Object[] v = photos.get(i);
					try {
						String suffName = "png";
						String name = (String) v[1];
						int index = -1;
						// The extension comes from the stored name, e.g. ID 12 with name dish.jpg
						// gives 12.jpg; a name without a dot, or one isNull rejects, keeps png.
						if (!PopDlgBase.isNull(name) && (index = name.lastIndexOf(".")) != -1) {
							suffName = name.substring(index + 1);
						}
						String fileName = String.format("%s.%s", (String) v[0], suffName);
						writeFile(dirPath, fileName, (byte[]) v[2]);
						sucessNum++;
					} catch (Exception e) {
						logger.error(StackTraceToString.getExceptionTrace(e));
					}

					proNum++;
					// This is the percentage of all photos of this type handled so far, e.g. 10 of
					// 25 gives 40.
					int progressIndex = 100 * proNum / photoNum;
					this.publish(progressIndex);
					// Food rows carry the dish name in column 4, while ad rows only have their
					// photo name in column 1.
					if(type == PhotoType.CP) {
						setTipMessage(progressIndex, (String) v[4]);
					}
					else {
						setTipMessage(progressIndex, (String) v[1]);
					}
					
					// last row of this page: fetch the next page after its PID
					if (i == photos.size() - 1) {
						if(type == PhotoType.CP) {
							photos = findFoodPhoto(((Integer) v[3]) + 1);
						}
						else {
							photos = findAdPhoto(((Integer) v[3]) + 1);
						}
						i = -1;
					}
				}
				return sucessNum;
			}

			private void setTipMessage(int progressIndex, String name) {
				dowloadTipsLbl.setText(parentDlg.getMessageSource().getMessage("ImgDowload.downloadTips",
								new String[] { String.format("%s%%", progressIndex),
										name }));
			}

			private Integer findPhotoNum(PhotoType type) {
				String sql = "\n";
				sql += "SELECT COUNT(*)\n";
				sql += "FROM MN_Photo\n";
				sql += String.format("WHERE Type = '%s'\n", type);
				return (Integer) parentDlg.executeSqlRetObj(sql);
			}

			private List<Object[]> findFoodPhoto(Integer beginPID) {
				String sql = "\n";
				// TOP 10 ordered by PID gives one page, and the caller passes the last PID plus
				// one to get the next. Only photos whose ID matches a CaiPing row are returned.
				sql += "SELECT TOP 10 photo.ID, photo.Name, photo.Picture, photo.PID, cp.CaiPingName\n";
				sql += "FROM MN_Photo photo\n";
				sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = photo.ID\n";
				sql += String.format("WHERE photo.Type = '%s'\n",
						PhotoType.CP);
				sql += String.format("AND photo.PID >= %d\n", beginPID);
				sql += "ORDER BY photo.PID ASC\n";

				return parentDlg.executeSqlRetList(sql);
			}
			
			private List<Object[]> findAdPhoto(Integer beginPID) {
				String sql = "\n";
				sql += "SELECT TOP 10 ID, Name, Picture, PID\n";
				sql += "FROM MN_Photo \n";
				sql += String.format("WHERE Type = '%s'\n",
						PhotoType.GG);
				sql += String.format("AND PID >= %d\n", beginPID);
				sql += "ORDER BY PID ASC\n";

				return parentDlg.executeSqlRetList(sql);
			}

			int sucessNum = 0;
		};
		worker.execute();

		setVisible(true);
	}

	// 写入文件
	private void writeFile(String dirPath, String fileName, byte[] fileContent)
			throws IOException {
		// mkdir creates only the last directory of dirPath, and an existing file with the same
		// name is overwritten.
		File file = new File(dirPath);
		if (!file.exists())
			file.mkdir();
		File imgFile = new File(dirPath, fileName);
		FileOutputStream outStre = new FileOutputStream(imgFile);
		try {
			outStre.write(fileContent);
		} finally {
			outStre.close();
		}
	}

	/**
	 * Redraws any Image into a 4-byte ABGR buffer and writes it in the format named by the file's
	 * extension, defaulting to png.
	 */
	private void saveImgFile(Image img, File imgFile) throws IOException {
		int width = img.getWidth(null);
		int height = img.getHeight(null);

		String suffName = "png";
		int index = imgFile.getName().lastIndexOf(".");
		if (index != -1) {
			suffName = imgFile.getName().substring(index + 1);
		}

		BufferedImage bufferImg = new BufferedImage(width, height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bufferImg.getGraphics();
		g.drawImage(img, 0, 0, width, height, null);
		g.dispose();
		ImageIO.write(bufferImg, suffName, imgFile);
	}

	private PopDlgBase parentDlg;
	private GyrJProgressBar progressBar;
	private JLabel dowloadTipsLbl;

	Logger logger = LoggerFactory.getLogger(getClass());
}
