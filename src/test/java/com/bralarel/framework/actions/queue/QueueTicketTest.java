package com.bralarel.framework.actions.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;
import com.bralarel.qtyy.PosTestContext;

import org.hibernate.SessionFactory;
import org.junit.Test;

/**
 * The queue program's ticket (领号 on a table type, CrtQueueBill): the workstation's queue printer
 * (seed) is found idle among the system's printers, so the ticket is kept as a waiting Bi_QueueBill
 * of its table type and queued as a print job whose text (the seed's queue-ticket style) shows its number.
 */
public class QueueTicketTest {

	@Test
	public void ticketIsKeptAndQueuedWithItsNumber() throws Exception {
		SessionFactory sessionFactory = (SessionFactory) PosTestContext.start().getBean("HibernateSessionFactory");
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		CrtQueueBill ac = spring.getActionManager().getCrtQueueBill();
		ac.setTblTypeIDx("A");
		ac.setTblTypeName("四人台");
		ac.setPhone("");
		assertSame(ActionBase.SUCCESS, ac.execute());
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT [ID], Status FROM Bi_QueueBill WHERE TblTypeName = '四人台'");
		assertEquals("A001", bill[0]);
		assertEquals("DD", bill[1]);
		VisualCardHandler handler = new VisualCardHandler();
		handler.setSessionFactory(sessionFactory);
		handler.handle((Prn_PrintJob) spring.loadBean("Prn_PrintJob", "WHERE Type = 'QueueBill'"));
		String text = handler.getPrintText();
		assertTrue(text, text.contains("A001\n四人台\n前面还有 0 桌"));
	}
}
