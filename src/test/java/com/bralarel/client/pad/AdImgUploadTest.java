/*
 * Stores a small PNG as an ad picture in MN_Photo. It then builds the pad ads screen, refreshes it
 * and selects the first table row. Finally it waits until one of the screen's JImagePane
 * components holds a background image.
 */
package com.bralarel.client.pad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.JImagePane;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The pad ads screen: an ad picture stored in the database shows in the preview when its row is
 * picked.
 */
public class AdImgUploadTest {
	@Test
	public void pickedAdShowsInThePreview() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 4x3 RGB image is enough, because the test checks only that a picture loads and
		// not its pixels.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		assertTrue(SpringContextAdapter.getInstance().executeUpdateSql(
				"INSERT INTO MN_Photo (ID, Name, Picture, Type) VALUES ('0', 'ad.png', ?, 'ZZDC')", png.toByteArray()));

		AdImgUpload screen = new AdImgUpload();
		screen.init();
		screen.reflash();
		JTable table = Screens.find(screen.getContentPanel(), JTable.class).get(0);
		// setRowSelectionInterval(0, 0) throws on an empty table, so the test polls until a row is
		// there.
		Screens.waitFor(() -> table.getRowCount() > 0);
		table.setRowSelectionInterval(0, 0);
		Screens.waitFor(() -> preview(screen) != null);
		assertNotNull(preview(screen));
	}

	/**
	 * Returns the background image of the first image pane that has one, or null while none does.
	 */
	private static Object preview(AdImgUpload screen) {
		for (JImagePane p : Screens.find(screen.getContentPanel(), JImagePane.class)) {
			if (p.getBackgroundImage() != null) return p.getBackgroundImage();
		}
		return null;
	}
}
