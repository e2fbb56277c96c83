package com.bralarel.client.ComCompent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The dish screen's photo batch export: each dish photo is written to the chosen folder, named
 * after its ID with its own extension. Its price filter follows the price fields as they are typed
 * and cleared.
 */
public class DspCaiPingDlgTest {
	@Test
	public void batchExportWritesEachDishPhoto() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		byte[] picture = { 1, 2, 3 };
		assertTrue(SpringContextAdapter.getInstance().executeUpdateSql(
				"INSERT INTO MN_Photo (ID, Name, Picture, Type) VALUES ('0101', 'fish.jpg', ?, 'CP')", picture));
		DspCaiPingDlg dsp = new DspCaiPingDlg();
		dsp.setObj(IWD.getInstance().getObjByName("CaiPing"));
		File dir = Files.createTempDirectory("photos").toFile();
		Screens.chooseFile(dir);
		for (JButton b : Screens.find(dsp.getContentPanel(), JButton.class)) {
			if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("BatchExpFoodImg")) b.doClick();
		}
		assertArrayEquals(picture, Files.readAllBytes(new File(dir, "0101.jpg").toPath()));
	}

	/** A maximum price typed and then cleared again: every dish is listed once more. */
	@Test
	public void clearedMaximumPriceListsEveryDishAgain() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		DspCaiPingDlg dsp = new DspCaiPingDlg();
		dsp.setObj(IWD.getInstance().getObjByName("CaiPing"));
		dsp.getContentPanel();
		int all = dsp.tableModel.getRowCount();
		JTextField maxPrice = Screens.field(dsp, "tfMaxPrice");
		SwingUtilities.invokeAndWait(() -> maxPrice.setText("5"));
		assertEquals(all - 1, dsp.tableModel.getRowCount());
		SwingUtilities.invokeAndWait(() -> maxPrice.setText(""));
		assertEquals(all, dsp.tableModel.getRowCount());
	}
}
