/*
 * Drives one serial customer display by building byte sequences for its display type and handing
 * them to a background writer thread. Each display method fills a list of byte arrays according to
 * clientScreen.getType() and passes it to writeDataToCltSrc. That method starts the InnerWorker on
 * first use and stores the list as the pending data. Every 100 ms the worker takes the pending
 * list, clears it, opens the serial port if needed and writes the arrays in order. Only one list
 * is pending at a time, so a newer call replaces one the worker has not yet picked up.
 */
package com.bralarel.framework.clientScreen;

import com.bralarel.framework.beans.Prn_ClientScreen;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Prn_ClientScreenEx
{
	public Prn_ClientScreenEx(Prn_ClientScreen clientScreen)
	{
		this.clientScreen = clientScreen;
	}
	
	public void showWelcome(String line1, String line2)
	{
		List<byte[]> data = new Vector<byte[]>();	
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add(line1.getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add(line2.getBytes());
			data.add(new byte[]{});
			break;
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});			
			data.add("0.00".getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add("32".getBytes());
			break;
		default:
			break;
		}
		
		writeDataToCltSrc(data);	
	}
	
	public void showBill(String tblName,BigDecimal total)
	{
		// Rounds to two places with banker's rounding: 12.345 becomes 12.34 and 12.355 becomes
		// 12.36.
		String strTotal = total.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		List<byte[]> data = new Vector<byte[]>();
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			// Adds one extra entry for each character the table name is short of 9; name "A5"
			// (length 2) adds 7, and a name of 9 or more characters adds none.
			for(int i=9;i>tblName.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(tblName.getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			// Same count against 12 for the rounded total: "12.50" (length 5) adds 7 entries.
			for(int i=12;i>strTotal.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(strTotal.getBytes());
			data.add(new byte[]{});
			break;
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			data.add(strTotal.getBytes());
			data.add(new byte[]{});
			break;
		default:
			break;			
		}
		writeDataToCltSrc(data);
	}
	
	public void orderMenu(BigDecimal price1, BigDecimal price2)
	{
		// Both prices are rounded even though the VFD8C layout writes only price1.
		String strPrice1 = price1.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		String strPrice2 = price2.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		List<byte[]> data = new Vector<byte[]>();
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			data.add("Price1:".getBytes());
			// Counts against 11: "3.00" adds 7 entries and "100.00" adds 5.
			for (int i = 11;i>strPrice1.length();i--)
				data.add(new byte[]{});
			data.add(strPrice1.getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add("Price2:".getBytes());
			for (int i = 11;i>strPrice2.length();i--)
				data.add(new byte[]{});
			data.add(strPrice2.getBytes());
			data.add(new byte[]{});
			break;
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			data.add(strPrice1.getBytes());
			data.add(new byte[]{});
		default:
			break;
		}
		
		writeDataToCltSrc(data);
	}
	
	public void checkOut(String tblName, BigDecimal total, BigDecimal paid, BigDecimal change)
	{
		String strTotal = total.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		List<byte[]> data = new Vector<byte[]>();
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			for(int i=9;i>tblName.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(tblName.getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			for(int i=12;i>strTotal.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(strTotal.getBytes());
			data.add(new byte[]{});
			break;
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			data.add(total.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().getBytes());
			data.add(new byte[]{});
			break;
		default:
			break;			
		}
		writeDataToCltSrc(data);
	}
	
	public void change(String tblName, BigDecimal total, BigDecimal paid, BigDecimal change)
	{
		// Same rounding as showBill; a change of 7.5 becomes "7.50".
		String strChange = change.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		List<byte[]> data = new Vector<byte[]>();
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			for(int i=9;i>tblName.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(tblName.getBytes());
			data.add(new byte[]{});
			data.add(new byte[]{});
			data.add("Table:".getBytes());
			for(int i=12;i>strChange.length();i--)
				data.add(new byte[]{});
			data.add("".getBytes());
			data.add(strChange.getBytes());
			data.add(new byte[]{});
			break;
			
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			data.add(change.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString().getBytes());
			data.add(new byte[]{});
			break;
		default:
			break;
		}
		
		writeDataToCltSrc(data);
	}

	public void clear()
	{
		List<byte[]> data = new Vector<byte[]>();
		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			break;
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			break;
		default:
			break;
		}
		writeDataToCltSrc(data);
	}
	
	public void openCashDrawer()
	{
		List<byte[]> data = new Vector<byte[]>();

		switch(clientScreen.getType())
		{
		case DIY_POS_PD_VFD220:
			data.add(new byte[]{});
			break;
			
		case DIY_POS_PD_VFD8C:
			data.add(new byte[]{});
			break;
		default:
			break;
		}
		
		writeDataToCltSrc(data);
	}
		
	/**
	 * Synchronized so that two callers cannot both see worker as null and start two threads; the
	 * pending list itself is guarded separately by lockOfDataToWrite.
	 */
	private synchronized void writeDataToCltSrc(List<byte[]> data)
	{
		if (worker == null)
		{
			worker = new InnerWorker();
			worker.start();
		}
		setDataToWrite(data);
	}
	
	/**
	 * Returns true at once when a port is already open, so the port stays open across writes and
	 * the initialisation bytes are sent only on the first successful open.
	 */
	private Boolean openPrinter()
	{
		try
		{
			if(port!=null)
				return true;
				
			String comName = clientScreen.getPort().toString();
			
			CommPortIdentifier portID = CommPortIdentifier.getPortIdentifier(comName);
			if (portID.getPortType() != CommPortIdentifier.PORT_SERIAL)
			{
				this.logger.error(String.format("[%s] is not serial port", comName));
				return false;
			}
	
			// Waits up to 3000 ms if another application owns the port.
			port = (SerialPort) portID.open(comName, 3000);
			
			Integer baudRate = null;
			// Baud rate follows the display model: 9600 for VFD220 and 2400 for VFD8C.
			switch(clientScreen.getType())
			{
			case DIY_POS_PD_VFD220:
				baudRate = 9600;
				break;
			case DIY_POS_PD_VFD8C:
				baudRate = 2400;
				break;
			default:
				break;
			}			
			port.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			out = port.getOutputStream();
			
			// initialize the display (ESC @) and clear the screen
			out.write(new byte[]{0x1b,0x40});
			out.write(new byte[]{0x0c});
			return true;
		}
		catch (Exception e)
		{
			this.logger.info(StackTraceToString.getExceptionTrace(e));
			// Closing and nulling the port makes the next poll attempt a fresh open rather than
			// reuse a partly configured port.
			if (port != null)
			{
				port.close();
				port = null;
			}
			return false;
		}
	}

	/**
	 * Replaces rather than appends: if two lists are set between worker polls, only the later one
	 * is written.
	 */
	public void setDataToWrite(List<byte[]> dataToWrite)
	{
		synchronized (lockOfDataToWrite)
		{
			this.dataToWrite = dataToWrite;
		}
	}
	
	public List<byte[]> getDataToWrite()
	{
		synchronized (lockOfDataToWrite)
		{
			return dataToWrite;
		}
	}	
	
	private class InnerWorker extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// An exception from sleep ends the loop; write errors are caught inside runInner
				// and do not stop it.
				while (QJCSInMemManager.getInstance().sysIsRunning())
				{
					sleep(100);
					runInner();
				}
			}
			catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		private void runInner()
		{
			List<byte[]> data = getDataToWrite();
			if (data == null)
				return;

			// Clearing before writing means each list is written at most once, and a list set
			// during the write is kept for the next poll.
			setDataToWrite(null);

			try
			{
				// If the port cannot be opened, the list already taken is dropped and not retried.
				if (!openPrinter())
					return;
				
				for(byte[] b : data)
					out.write(b);				
				out.flush();
			}
			catch (Exception e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
	}
	
	
	/**
	 * Created on the first write and kept for the lifetime of this object.
	 */
	private InnerWorker worker = null;
	private List<byte[]> dataToWrite = null;
	private Object lockOfDataToWrite = new Object();
	private Prn_ClientScreen clientScreen;
	/**
	 * out and port are used only on the worker thread, since openPrinter is called only from
	 * runInner.
	 */
	private OutputStream out;
	private SerialPort port;
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
}
