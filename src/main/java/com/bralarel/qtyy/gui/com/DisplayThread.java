/*
 * Creates an SWT Display on its own thread and runs that display's event loop forever. The Display
 * is created under the sem lock and waiters are then notified, so getDisplay, called from any
 * thread, blocks until the Display exists.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.comUtil.StackTraceToString;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DisplayThread extends Thread{
	
	private Display display;
	
	@Override
	public void run(){
		synchronized (sem) {
			display = new Display();
			sem.notifyAll();
		}
		swtEventLoop();
	}
	
	private void swtEventLoop(){
		while(true){
			try {
				// Exceptions from dispatched events are logged and the loop continues.
				if (!display.readAndDispatch()){
					display.sleep();
				}
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
	     }
	}
	
	public Display getDisplay(){
		try{
			synchronized (sem) {
				// Loops on wait() to guard against spurious wakeups. If the wait is interrupted,
				// the method returns null.
				while(display == null){
					sem.wait();
				}
				return display;
			}
		}catch(Exception e){
			return null;
		}
	}

	private Object sem = new Object();
	
	private Logger logger = LoggerFactory.getLogger(getClass());
}
