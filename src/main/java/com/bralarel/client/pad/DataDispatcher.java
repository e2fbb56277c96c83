/*
 * Builds the downloadable sync packages under a server directory while a modal, undecorated
 * progress dialog is shown. A background worker exports the database into a temp directory and
 * copies it into a sibling phone directory. It then writes food (CP) and ad (ZZDC) images from
 * MN_Photo in batches of 10 ordered by PID, publishing progress after each image. Next it copies
 * pad resources, zips the temp and phone directories, renames each archive and deletes both
 * working directories. done() reports success only if both archives were produced, then hides the
 * dialog.
 */
package com.bralarel.client.pad;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.util.TransparentPanel;
import com.bralarel.framework.beans.PhotoType;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.dbUtil.WirelessSync;
import com.bralarel.framework.guiUtil.FileUtil;
import com.bralarel.framework.guiUtil.GyrJProgressBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.RoundRectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据分发
 */
public class DataDispatcher extends JDialog {

	/**
	 * A relative, backslash-separated path, resolved by java.io.File against the process working
	 * directory.
	 */
	private static final String DISPATCH_PATH = "..\\server\\tomcat\\webapps\\com.bralarel.server\\syncData";

	public DataDispatcher() {
		init();
	}

	public DataDispatcher(Window owner) {
		super(owner);

		init();
	}

	/**
	 * pack must come before setDlgProps so that the width, height and screen centring use the
	 * packed size.
	 */
	private void init() {
		setContentPane(createDowloadProgressPane());
		setUndecorated(true);
		setModal(true);
		pack();
		setDlgProps();
	}

	private void setDlgProps() {
		RoundRectangle2D rrect = new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20, 20);

		// A null argument centres the dialog on the screen.
		setLocationRelativeTo(null);
		setResizable(false);
	}

	private GyrJProgressBar progressBar;

	private TransparentPanel createDowloadProgressPane() {
		progressBar = new GyrJProgressBar();
		// The bar is two fifths of the screen width and 40 pixels high, for example 768x40 on a
		// 1920-pixel-wide screen.
		PopDlgBase.fixSize(progressBar,
				new Dimension(
						Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5,
						40));
		progressBar.setForeground(Color.gray);
		progressBar.setValue(0);

		TransparentPanel pane = new TransparentPanel(new BorderLayout());
		pane.add(progressBar, BorderLayout.NORTH);
		return pane;
	}

	/**
	 * The worker is started before setVisible because a modal setVisible(true) blocks this thread
	 * until done() hides the dialog.
	 */
	public void beginDispatch() {
		new DispatchWorker().execute();
		setVisible(true);
	}

	private class DispatchWorker extends SwingWorker<Void, Integer> {
		@Override
		protected Void doInBackground() throws Exception {
			try {
				File tempDir = new File(DISPATCH_PATH + "\\lemontree_temp");
				tempDir.mkdirs();
				// The setters create these image directories right away, before any image is
				// written.
				setDestDirOfAd(DISPATCH_PATH + "\\lemontree_temp\\autobill\\advertisement\\pic");
				setDestDirOfFood(DISPATCH_PATH + "\\lemontree_temp\\foods");

				// The export also clears and recreates the phone directory, so it must run before
				// the phone archive is zipped.
				downloadDbFile(DISPATCH_PATH + "\\lemontree_temp");
				sucessNum = downloadImgFile(PhotoType.CP, getDestDirOfFood());
				sucessNum += downloadImgFile(PhotoType.ZZDC, getDestDirOfAd());

				// The resources go into the temp directory before zipping, so they end up in the
				// same archive.
				FileUtil.copyDir("../resources/pad", DISPATCH_PATH + "\\lemontree_temp");

				// Zipping goes to a .temp name first, so the final archive name appears only after
				// compression has finished.
				String compressFileName = DISPATCH_PATH + "\\lemontree.zip.temp";
				result = FileCompress.zip(DISPATCH_PATH + "\\lemontree_temp",compressFileName);
				if(result) {//重命名zip
					// Retries every 300 ms with no limit until the rename is confirmed.
					while(!renameZip(compressFileName) ) {
						//重试直到重命名成功
						Thread.sleep(300L);
					}
				}

				compressFileName = DISPATCH_PATH + "\\lemontreePhone.zip.temp";
				// The source path resolves to the phone directory that sits next to the temp
				// directory.
				boolean phoneResult = FileCompress.zip(DISPATCH_PATH + "\\lemontree_temp/../lemontreePhone/" ,compressFileName);
				// result combines both archives, so done() reports success only if both were produced.
				result = result && phoneResult;
				if(phoneResult) {
					while(!renameZip(compressFileName) ) {
						Thread.sleep(300L);
					}
				}

			} catch (Throwable e) {
				// Any failure is logged and leaves result as it stood, while the finally block
				// still removes both working directories.
				logger.error(StackTraceToString.getExceptionTrace(e));
			} finally {
				//清理资源，删除文件文件夹
				deleteFile(new File(DISPATCH_PATH + "\\lemontree_temp"));
				deleteFile(new File(DISPATCH_PATH + "\\lemontree_temp/../lemontreePhone/"));
			}

			return null;
		}

		private Boolean renameZip(String fileName) {
			try {
				File file = new File(fileName);
				// Every ".temp" in the path is removed, so "...\lemontree.zip.temp" becomes
				// "...\lemontree.zip".
				String newFileName = fileName.replace(".temp", "");
				//删除以前的文件
				File destFile = new File(newFileName);
				if(destFile.exists() ) {
					destFile.delete();
				}
				// The return value of renameTo is ignored. Success is judged instead by whether
				// the source file still exists.
				file.renameTo(new File(newFileName));
				// 检测重命名是否成功
				file = new File(fileName);
				if (file.exists()) {
					logger.error("renameZip fail");
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return false;
			}
		}

		@Override
		protected void process(List<Integer> chunks) {
			// Published values can arrive coalesced, so only the latest one in each chunk list is
			// applied.
			progressBar.setValue(chunks.get(chunks.size() - 1));
		}

		@Override
		protected void done() {
			publish(100);
			progressBar.setVisible(false);
			// The message dialog is modal, so setVisible(false) runs only after the user closes
			// it.
			if (result) {
				JOptionPane.showMessageDialog(DataDispatcher.this,
						spring.getMessageSource().getMessage(
								"DataDispatch.dispatchSuccess"));
			} else {
				JOptionPane.showMessageDialog(DataDispatcher.this,
						spring.getMessageSource().getMessage(
								"DataDispatch.dispatchFail"));
			}
			// Hiding the dialog releases the setVisible(true) call that is blocked in
			// beginDispatch.
			setVisible(false);
		}

		private boolean result = false;
		private final String tempDirPath = DISPATCH_PATH + "\\lemontree_temp";

		/**
		 * The copy step expects dir/lemontree.db to exist once the WirelessSync export has run.
		 * The phone directory is removed and recreated first, so it holds only that fresh copy.
		 */
		private void downloadDbFile(String dir) throws Exception {
			WirelessSync wire = new WirelessSync();
			wire.setOutDir(dir);
			wire.execute();

			FileUtil.rmv(String.format("%s/../lemontreePhone", dir));
			new File(String.format("%s/../lemontreePhone", dir)).mkdirs();
			FileUtil.copy(String.format("%s/lemontree.db", dir), String.format(
					"%s/../lemontreePhone/lemontree.db", dir));
		}

		/**
		 * @param mN_PhotoId
		 * @param mN_PhotoName
		 * @return 图片的文件名
		 */
		private String getFileName(PhotoType type, String mN_PhotoId,
				String mN_PhotoName) {
			// The extension is taken from the last dot of the stored name, and the base name from
			// the ID. For example, CP with ID "12" and name "fish.JPG" gives "12.JPG", while ZZDC
			// with ID "7" and name "a.png" gives "ad_7.png". Other types yield only the extension.
			String fileTypeName = "";
			int index = -1;
			if (mN_PhotoName != null && (index = mN_PhotoName.lastIndexOf(".")) != -1) {
				fileTypeName = mN_PhotoName.substring(index);
			}
			String name = "";

			switch (type) {
			case CP:
				name = mN_PhotoId;
				break;
			case GG:
				name = mN_PhotoId;
				break;
			case ZZDC:
				name = "ad_" + mN_PhotoId;
				break;
			default:
				break;
			}
			return name + fileTypeName;
		}

		/**
		 * Pages through the photos: after the last row of a batch it fetches the next batch from
		 * that row's PID + 1 and resets i to -1, so the loop restarts at 0. The loop stops when a
		 * fetched batch is empty. Progress uses integer division against the total count, so with
		 * 25 photos the fifth one publishes 100*5/25 = 20.
		 */
		public int downloadImgFile(PhotoType type, String dirPath) {
			publish(0);
			int proNum = 0;
			int photoNum = findPhotoNum(type);
			int sucessNum = 0;

			List<Object[]> photos = findPhoto(0, type);
			for (int i = 0; i < photos.size(); i++) {
				final Object[] v = photos.get(i);
				try {
					String fileName = getFileName(type, (String) v[0], (String) v[1]);
					//如果到这里filename还不含".", 就用流判别其图片类型
					if(fileName.indexOf(".") == -1) {
						String picType = getImageType((byte[])v[2]);
						fileName = String.format("%s.%s", v[0], picType);
					}
					// Names are lowercased before writing, so "12.JPG" is stored as "12.jpg".
					writeFile(dirPath, fileName.toLowerCase(), (byte[]) v[2]);
					sucessNum++;
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}

				proNum++;
				int progressIndex = 100 * proNum / photoNum;
				publish(progressIndex); // 设置进度条

				// 当前批次处理完后，从下一个PID开始取下一批
				if (i == (photos.size() - 1)) {
					photos = findPhoto(((Integer) v[3]) + 1, type);
					i = -1;
				}
			}
			return sucessNum;
		}
		int sucessNum = 0;
	}

	private Integer findPhotoNum(PhotoType type) {
		String sql = "\n";
		sql += "SELECT COUNT(*)\n";
		sql += "FROM MN_Photo\n";
		sql += String.format("WHERE Type = '%s'\n", type);
		return (Integer) spring.executeSqlRetObj(sql);
	}

	/**
	 * 递归删除文件夹
	 *
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Recurses depth-first so that a directory is emptied before its own delete is attempted,
		// since File.delete does not remove a non-empty directory.
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
		} else {
			for (File f : file.listFiles()) {
				deleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * 图片：ID、Name、Picture、PID
	 *
	 * @return
	 */
	private List<Object[]> findPhoto(Integer beginPID, PhotoType type) {
		// Returns at most 10 rows of ID, Name, Picture and PID for the type, with PID >= beginPID
		// in ascending PID order. The first call passes 0.
		String sql = "\n";
		sql += "SELECT TOP 10 ID, Name, Picture, PID\n";
		sql += "FROM MN_Photo \n";
		sql += String.format("WHERE Type = '%s'\n", type);
		sql += String.format("AND PID >= %d\n", beginPID);
		sql += "ORDER BY PID ASC\n";
		return spring.executeSqlRetList(sql);
	}

	private void writeFile(String dirPath, String fileName, byte[] fileContent)
			throws IOException {
		// Creates the directory when it is missing and overwrites any existing file of the same
		// name. An IOException is logged and rethrown, so the caller does not count that image.
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		FileOutputStream outStre = null;
		try {
			File imgFile = new File(dirPath, fileName);
			outStre = new FileOutputStream(imgFile);
			outStre.write(fileContent);
		} catch (IOException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			throw e;
		} finally {
			if (outStre != null) {
				outStre.flush();
				outStre.close();
			}
		}
	}

	private String destDirOfFood;

	public void setDestDirOfFood(String destDirOfFood) {
		this.destDirOfFood = destDirOfFood;
		// The directory tree is created as soon as the path is set.
		new File(destDirOfFood).mkdirs();
	}

	public String getDestDirOfFood() {
		return this.destDirOfFood;
	}

	private String destDirOfAd;

	public void setDestDirOfAd(String destDirOfAd) {
		this.destDirOfAd = destDirOfAd;
		new File(destDirOfAd).mkdirs();
	}

	public String getDestDirOfAd() {
		return this.destDirOfAd;
	}

	/**
	 * A singleton adapter used here both for SQL queries and for message lookup.
	 */
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 获取图片文件的类型
	 * @param mapObj
	 * @return
	 */
	public static String getImageType(byte[] mapObj) {
        // Asks ImageIO for readers that accept the bytes and maps each reader's class simple name
        // to an extension. If several readers match, the last one wins. Returns null when no
        // listed reader matches or when an exception occurs.
        try {
            String type = null;
            ByteArrayInputStream bais = null;
            MemoryCacheImageInputStream mcis = null;
            try {
                bais = new ByteArrayInputStream(mapObj);
                mcis = new MemoryCacheImageInputStream(bais);
                Iterator<?> itr = ImageIO.getImageReaders(mcis);
                while (itr.hasNext()) {
                    ImageReader reader = (ImageReader) itr.next();
                    String imageName = reader.getClass().getSimpleName();
                    if (imageName != null) {
                        if ("GIFImageReader".equals(imageName)) {
                            type = "gif";
                        } else if ("JPEGImageReader".equals(imageName)) {
                            type = "jpg";
                        } else if ("PNGImageReader".equals(imageName)) {
                            type = "png";
                        } else if ("BMPImageReader".equals(imageName)) {
                            type = "bmp";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException ioe) {
                    }
                }
                if (mcis != null) {
                    try {
                        mcis.close();
                    } catch (IOException ioe) {
                    }
                }
            }
            return type;
        } catch (Exception e) {
            return null;
        }
    }
}
