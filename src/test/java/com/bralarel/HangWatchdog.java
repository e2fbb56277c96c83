package com.bralarel;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * For surefire (pom.xml): a test class still running after 10 minutes (one that waits on a dialog,
 * a lock or a worker that never comes) prints its threads and ends its JVM, so the build fails by
 * that class's name instead of stalling CI. Surefire's own forkedProcessTimeoutInSeconds does not
 * end a fork that runs one test class (reuseForks false).
 */
public class HangWatchdog extends RunListener {
	@Override
	public void testRunStarted(Description description) {
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(600_000);
			} catch (InterruptedException e) {
				return;
			}
			System.err.println("The test class runs past 10 minutes; its threads:");
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				System.err.println(thread.getKey() + " " + thread.getKey().getState());
				for (StackTraceElement e : thread.getValue()) System.err.println("\tat " + e);
			}
			// time for surefire to pass the output on before the JVM ends
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			Runtime.getRuntime().halt(1);
		}, "HangWatchdog");
		watchdog.setDaemon(true);
		watchdog.start();
	}
}
