package com.bralarel.framework.print.jobHandlers;

import com.bralarel.framework.beans.Prn_PrintJob;

/**
 * Lays out a print job for the printing face of a visual (rewritable) card: the lines of the
 * job's style as plain text, one line each, which VisualCardManager.print writes to the card.
 */
public class VisualCardHandler extends DriverHandler {

	public void handle(Prn_PrintJob job) {
		setCurJob(job);
		printText = "";
		for (PrnLine line : genLines())
			printText += line.getText() + "\n";
	}

	public String getPrintText() {
		return printText;
	}

	private String printText = "";
}
