/*
 * Stand-in for the suite's print server (the service on the workstation that Prn_WorkStation.asPrintServer
 * names; it is not in this code). Every two seconds it takes the queued print jobs (Prn_PrintJob not
 * yet inited, due now) and, for each: marks it taken (Inited, its queue's printer as CurPrinterPID),
 * renders it with its type's style through the project's own DriverHandler (as text,
 * VisualCardHandler) into the file DIR/<printer's PhysicsName>-<job PID>.txt, marks it printed
 * (Printed, PrintTime) and moves it to Prn_PrintJobEx, as the print monitor's cancel does. A job
 * whose queue has no printer stays taken and unprinted, where the print monitor lists it.
 * Start from a program's folder (its conf/hibernate.cfg.xml), stop with Ctrl-C:
 *   cd app/qtyy && ../run.sh standin.PrintServer [DIR]      (DIR default: ../prints)
 */
package standin;

import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.BeanCopyer;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.print.jobHandlers.VisualCardHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class PrintServer {

	public static void main(String[] args) throws Exception {
		new FileSystemXmlApplicationContext("../conf/commonContext.xml");
		File dir = new File(args.length > 0 ? args[0] : "../prints");
		dir.mkdirs();
		System.out.println("print server stand-in: writing print jobs to " + dir.getCanonicalPath());
		while (true) {
			for (File f : printQueued(dir))
				System.out.println(f);
			Thread.sleep(2000);
		}
	}

	/** Prints the jobs queued now; returns the files written. */
	public static List<File> printQueued(File dir) throws Exception {
		SpringContextAdapter db = SpringContextAdapter.getInstance();
		String sql = "SELECT job.PID, printer.PID AS PrinterPID, printer.PhysicsName\n";
		sql += "FROM Prn_PrintJob job\n";
		sql += "INNER JOIN Prn_PrinterQueue queue ON queue.ID = job.PrnQueueName\n";
		sql += "LEFT JOIN Prn_PrinterAndQueue pq ON pq.NormalQueue = queue.PID\n";
		sql += "LEFT JOIN Prn_Printer printer ON printer.PID = pq.Printer\n";
		sql += "WHERE job.Inited = 0 AND job.Printed = 0 AND (job.DelayPrintTime IS NULL OR job.DelayPrintTime <= ?)\n";
		sql += "ORDER BY job.CreateTime\n";
		List<File> written = new ArrayList<File>();
		for (Object row : db.executeSqlRetList(sql, new Timestamp(System.currentTimeMillis()))) {
			Object[] v = (Object[]) row;
			Integer jobPid = (Integer) v[0];
			if (db.executeUpdateSqlEffect("UPDATE Prn_PrintJob SET Inited = 1, CurPrinterPID = ? WHERE PID = ? AND Inited = 0",
					v[1], jobPid) != 1 || v[2] == null)
				continue;
			VisualCardHandler handler = new VisualCardHandler();
			handler.setSessionFactory(db.getSessionFactory());
			Session session = db.getSessionFactory().openSession();
			try {
				handler.handle((Prn_PrintJob) session.get(Prn_PrintJob.class, jobPid));
			} finally {
				session.close();
			}
			File file = new File(dir, String.format("%s-%d.txt", v[2], jobPid));
			Files.write(file.toPath(), handler.getPrintText().getBytes(StandardCharsets.UTF_8));
			db.executeUpdateSql("UPDATE Prn_PrintJob SET Printed = 1, PrintTime = ? WHERE PID = ?",
					new Timestamp(System.currentTimeMillis()), jobPid);
			new BeanCopyer().copy("Prn_PrintJob", "", "Ex", jobPid);
			written.add(file);
		}
		return written;
	}
}
