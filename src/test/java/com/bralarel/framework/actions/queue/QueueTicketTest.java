package com.bralarel.framework.actions.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import standin.PrintServer;

/**
 * The queue program's ticket (领号 on a table type, CrtQueueBill): the workstation's queue printer
 * (seed) is found idle among the system's printers, so the ticket is queued for it; the print server
 * writes it and marks it printed, as the print monitor lists it.
 */
public class QueueTicketTest {

	@Test
	public void ticketIsPrintedOnTheQueuePrinter() throws Exception {
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		CrtQueueBill ac = spring.getActionManager().getCrtQueueBill();
		ac.setTblTypeIDx("A");
		ac.setTblTypeName("四人台");
		ac.setPhone("");
		assertSame(ActionBase.SUCCESS, ac.execute());
		List<File> printed = PrintServer.printQueued(Files.createTempDirectory("prints").toFile());
		assertEquals(1, printed.size());
		assertEquals(true, printed.get(0).getName().startsWith("BRALAREL-PRN-"));
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_PrintJobEx"
				+ " WHERE Type = 'QueueBill' AND Inited = 1 AND Printed = 1 AND PrintTime IS NOT NULL")).intValue());
	}
}
