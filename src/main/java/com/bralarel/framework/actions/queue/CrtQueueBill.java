/*
 * Issues a numbered queue ticket. It first confirms that the workstation's normal printer has no
 * pending jobs. It then saves a waiting ('DD') Bi_QueueBill for the current business day, counts
 * the waiting tickets numbered below it, and queues a QueueBill print job carrying those values. A
 * ticket ID is the tblTypeIDx prefix plus three digits, and numbering restarts each business day.
 * The global flag g_PDXTSYTYBH decides whether numbering and the count are shared by all table
 * types (flag true) or kept per tblTypeName (flag false).
 */
package com.bralarel.framework.actions.queue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Bi_QueueBill;
import com.bralarel.framework.beans.OrderBillStatus;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.print.printers.PrintJobMonitor;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;

public class CrtQueueBill  extends ActionBase{     
    private String tblTypeName;
    
    public String executeInner() {
        // The printer check runs first, so no bill is saved when the ticket could not be printed.
        String ret = checkPrinterStatus();
    	if( ret != SUCCESS ){
    		return ret;
    	}
        
        Date yyrq = getYingYeRiQi();
       
        Bi_QueueBill bill                    = new Bi_QueueBill();
        // createID reads the highest number already stored for the day, so it must run before this
        // bill is saved.
        bill.setID(createID(yyrq));
        bill.setName(null);
        bill.setBeginTime(new Timestamp(System.currentTimeMillis()));
        bill.setEndTime(null);
        bill.setPhone(phone);
        bill.setStatus(OrderBillStatus.DD); 
        bill.setTblTypeName(tblTypeName);
        bill.setYingYeRiQi(yyrq);         
        saveOrUpdate(bill);
        
        String sql="";        
        sql+="\nSELECT COUNT(1)\n";
        sql+="FROM Bi_QueueBill\n";
        // A DATEDIFF of zero in DAY units matches any row whose business day is the same calendar
        // day, whatever its time part.
        sql+=String.format("WHERE DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",sdfTime.format(yyrq));
        if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_PDXTSYTYBH, false) == false ){
            sql+=String.format("      AND TblTypeName = '%s'\n",escapeSqlLiteral(tblTypeName));
        }        
        sql+="      AND Status = 'DD'\n";
        // Counts only waiting tickets whose three digits sort below the new one, i.e. the people
        // ahead. For example, with A003 and A005 waiting and a new A008, the count is 2. Because
        // the digits are zero-padded, string order matches numeric order.
        sql+=String.format("      AND SUBSTRING([ID],2,3) < SUBSTRING('%s',2,3)\n",escapeSqlLiteral(bill.getID()));
        Integer people = (Integer)executeSqlRetObj(sql);
        
        // The {@...} keys are added to the common parameters that createLMLPrintJob fills into the
        // QueueBill layout.
        Map paras = getComPara();
        paras.put("{@TblType}", tblTypeName);
        paras.put("{@BillID}", bill.getID());
        paras.put("{@OperatTime}", sdfTime.format(new Date()));
        paras.put("{@People}", people);
        
        createLMLPrintJob(PrintBillType.QueueBill, paras, null);
        
        return SUCCESS;
    }
    
    public String authority(){
    	String ret = super.authority();
    	if( ret != SUCCESS ){
    		return ret;
    	}

        // The extra check applies only when SQLHash reports its upper limit. Then a missing record
        // returns the "actionbase.wzc" message, and a record whose over-time has passed returns
        // "actionbase.ot".
        if (SQLHash.reachUpperLimit()) {
            RefO pc = com.bralarel.framework.ref.Sam.readPollCode();
            if (pc == null){
                return getMessage("actionbase.wzc");
            }
            if (System.currentTimeMillis() > pc.getOverTime().getTime()){
                return getMessage("actionbase.ot");
            }
        }

    	return SUCCESS;
    }
    
    public void setTblTypeName(String tblTypeName) {
        this.tblTypeName = tblTypeName;
    }

    public String getTblTypeName() {
        return tblTypeName;
    }

    /**
     * Example: with prefix "A" and highest ID "A041", substring(1) gives "041", which parses to
     * 41, so the result is "A042". No row for the day gives "A001", and after "A999" the value
     * 1000 wraps back to "A001". The SQL orders by characters 2–4 and Java drops only the first
     * character, so both assume a one-character prefix.
     */
    private String createID(Date yyrq){
        String sql="";
        sql+="\nSELECT [ID]\n";
        sql+="FROM Bi_QueueBill\n";
        sql+=String.format("WHERE DATEDIFF(DAY,YingYeRiQi,'%s') = 0\n",sdfTime.format(yyrq));
        
        if( QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_PDXTSYTYBH, false) == false ){
            sql+=String.format("      AND TblTypeName = '%s'\n",escapeSqlLiteral(tblTypeName));
        }
        sql+="ORDER BY SUBSTRING([ID],2,3) DESC\n";
        
        String maxID = (String)executeSqlRetObj(sql);
        Integer idx = 1;
        
        if( maxID != null ){
            idx = Integer.valueOf(maxID.substring(1)).intValue() + 1;
        }
        
        if( idx >= 1000 ){
            idx = 1;
        }
        
        return String.format("%s%03d",tblTypeIDx ,idx);
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Turns a default-printer label into a real print service name. If a service with exactly that
     * name exists, the label is kept; otherwise the system default printer's name is returned, or
     * the label unchanged when there is no default. Any other name passes through untouched.
     */
    private String getPhysicsName( String driverName ) {
        
        SpringMessageSourceSupport ms = SpringContextAdapter
                .getInstance().getFrameWorkMessageSource();
        
        // Accepts both the localized label and the fixed literal.
        if( driverName.equals( ms.getMessage("WorkStationManager.defPrinter")) || driverName.equals("默认打印机") ) {
        	HashAttributeSet hs = new HashAttributeSet();
			hs.add(new PrinterName(driverName, null));
			PrintService[] pss = PrintServiceLookup.lookupPrintServices(
					null, hs);
			if( pss.length != 0 ) {
				return driverName;
			}

			pss = PrintServiceLookup.lookupPrintServices(null, hs);
			if( pss.length != 0 ) {
				return driverName;
			}

			// 找出默认的打印机
			PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
			if( ps != null ) {
				return ps.getName();
			}

			return driverName;
        }
        
        return driverName;
    }
    
    /**
     * Reads the PhysicsName of the printer bound to this workstation's normal queue. With no
     * binding it returns "CrtQueueBill.dypsErr". A null job count is treated like a busy printer.
     */
    private String checkPrinterStatus(){
    	Prn_WorkStation ws = getQjcsManager().getWorkstation();
    	
    	String sql="\n";
    	sql += "SELECT printer.PhysicsName\n";
    	sql += "FROM Prn_QueueAndOthers po\n";
    	sql += "INNER JOIN Prn_PrinterQueue queue ON po.Queue_ = queue.PID\n";
    	sql += "LEFT JOIN Prn_PrinterAndQueue prnAndQueue ON prnAndQueue.NormalQueue = queue.PID\n";
    	sql += "LEFT JOIN Prn_Printer printer ON prnAndQueue.Printer = printer.PID\n";
    	sql += String.format("WHERE po.WorkStation = %d\n",ws.getPID()); 
    	
    	String normalPrn = (String)executeSqlRetObj(sql);
    	
    	if( normalPrn == null ){
    		return getMessage("CrtQueueBill.dypsErr");
    	}
    	
    	normalPrn = getPhysicsName( normalPrn );
    	Integer jobCount = PrintJobMonitor.getPrintJobCount( normalPrn );
    	// One retry after a one-second pause gives a job that is just finishing time to clear. If
    	// the printer is still busy or the count is still unknown, the method returns
    	// "CrtQueueBill.qz".
    	if( jobCount == null || jobCount > 0 ){
    		try {
				Thread.sleep(1000);
			} catch (Exception e) {
				logger.error( StackTraceToString.getExceptionTrace(e) );
			}
			jobCount = PrintJobMonitor.getPrintJobCount( normalPrn );
    	}
    	
    	if( jobCount == null || jobCount > 0 ){
    		return getMessage("CrtQueueBill.qz");
    	}
    	
    	return SUCCESS;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
    /**
     * Starts as an empty string, so an unset phone reaches the bill as "" rather than null.
     */
    private String phone = "";
    
    public void setTblTypeIDx(String tblTypeIDx) {
        this.tblTypeIDx = tblTypeIDx;
    }

    public String getTblTypeIDx() {
        return tblTypeIDx;
    }
    /**
     * Prefix placed before the three zero-padded digits of every ticket ID.
     */
    private String tblTypeIDx;

}
