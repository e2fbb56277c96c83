/*
 * Each test starts the shared POS context, builds and opens the canteen dialog, then polls its
 * labels until their joined text contains "28.00". The assertion repeats the check so that a
 * failure reports all the label text that was shown.
 */
package com.bralarel.qtyy.fangtang;

import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.qtyy.PosTestContext;

import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

/** The canteen screen of the seeded workstation offers its fixed meal at the meal's price (28.00). */
public class FangTangYingYeDlgTest {
	@Test
	public void fixedMealShowsItsPrice() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		FangTangYingYeDlg dlg = new FangTangYingYeDlg();
		dlg.initComponents();
		dlg.open();
		Screens.waitFor(() -> tips(dlg).contains("28.00"));
		assertTrue(tips(dlg), tips(dlg).contains("28.00"));
	}

	/**
	 * Joins the text of every label in the content pane with no separator, so a price split over
	 * adjacent labels still matches.
	 */
	private static String tips(FangTangYingYeDlg dlg) {
		String all = "";
		for (JLabel l : Screens.find(dlg.getContentPane(), JLabel.class))
			all += l.getText();
		return all;
	}
}
