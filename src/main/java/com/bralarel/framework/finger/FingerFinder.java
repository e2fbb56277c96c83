/*
 * Finds the card ID whose stored fingerprint template matches a captured one, caching stored rows
 * as chunks of at most workerGap rows, each row an array of PID, ID and template bytes. find scans
 * the whole cache first; if nothing matched, it loads rows with a PID above any loaded so far,
 * appends them and scans only those. Each scan runs one SwingWorker per chunk; the first non-null
 * cardID makes the other workers stop, and findInner polls a shared countdown until it reaches
 * zero.
 */
package com.bralarel.framework.finger;

import com.bralarel.framework.beans.Crm_FingerInfo;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FingerFinder {
	public static FingerFinder getInstance() {
		synchronized (loackOfinstance) {
			if (FingerFinder.instance == null) {
				FingerFinder.instance = new FingerFinder();
			}

			return FingerFinder.instance;
		}
	}

	public synchronized String find(byte[] fingerDataTmp) {
		try {
			this.setCardID(null);
			fingerData = fingerDataTmp;
			long time = System.currentTimeMillis();

			findInner(fingerData, 0, 0);

			if (getCardID() == null) {
				// Marks where the cache ended so only appended rows are rescanned: with chunks of
				// 400 and 150 rows, curListIdx is 1 and curSize 150; 300 new rows fill chunk 1 and
				// start chunk 2 with 50, so the rescan covers chunk 1 from index 150 and all of
				// chunk 2.
				int curListIdx = fingerInfos.size() - 1;
				int curSize = 0;

				if (!fingerInfos.isEmpty()) {
					curSize = fingerInfos.get(curListIdx).size();
				}

				getFingerInfoInDb();

				findInner(fingerData, curListIdx, curSize);
			}

			logger.info(String.format("use %d to find %s",
					System.currentTimeMillis() - time, getCardID()));

			return getCardID();
		} catch (Exception E) {
			logger.error(StackTraceToString.getExceptionTrace(E));
			return null;
		}
	}

	private String cardID = null;
	private Object lockOfCardId = new Object();

	private void setCardID(String cardID) {
		synchronized (lockOfCardId) {
			this.cardID = cardID;
		}
	}

	private String getCardID() {
		synchronized (lockOfCardId) {
			return this.cardID;
		}
	}

	/**
	 * Maximum rows per chunk, and so per worker.
	 */
	private Integer workerGap = 400;
	private Integer unFinisheCount = 0;
	private Object lockOfUnFinisheCount = new Object();

	private void setUnFinisheCount(Integer unFinisheCount) {
		synchronized (lockOfUnFinisheCount) {
			this.unFinisheCount = unFinisheCount;
		}
	}

	private Integer getUnFinisheCount() {
		synchronized (lockOfUnFinisheCount) {
			return this.unFinisheCount;
		}
	}

	private void subUnFinisheCount() {
		synchronized (lockOfUnFinisheCount) {
			unFinisheCount--;
		}
	}

	/**
	 * Starts the workers, then blocks the caller, checking every 100 ms, until each has counted
	 * down; with no chunks the count is zero and the null set by find is returned.
	 */
	private String findInner(byte[] fingerData, int curListIdx, int beginIdx)
			throws InterruptedException {
		List<Worker> workers = new Vector<FingerFinder.Worker>();

		for (int i = curListIdx; i < fingerInfos.size(); i++) {
			// Skips the index -1 that find passes when the cache was empty.
			if (i >= 0) {
				if (i == curListIdx) {
					workers.add(new Worker(beginIdx, fingerInfos.get(i)));
				} else {
					workers.add(new Worker(0, fingerInfos.get(i)));
				}

			}
		}

		setUnFinisheCount(workers.size());

		for (Worker w : workers) {
			w.execute();
		}

		while (getUnFinisheCount() > 0) {
			Thread.sleep(100);
		}

		return getCardID();
	}

	private class Worker extends SwingWorker<Void, Void> {
		Integer idx;
		List<Object[]> fingerInfo;
		byte[] fingerDataInner;

		public Worker(Integer idx, List<Object[]> fingerInfo) {
			this.idx = idx;
			this.fingerInfo = fingerInfo;
			fingerDataInner = FingerAdp.copyBytes(fingerData);
		}

		@Override
		protected Void doInBackground() throws Exception {
			try {
				for (int i = idx; i < fingerInfo.size(); i++) {
					// Stops once any worker has set cardID.
					if (getCardID() != null) {
						break;
					}

					Object[] data = fingerInfo.get(i);

					if (data == null) {
						logger.error("data is null");
						continue;
					}

					byte[] dataInDb = (byte[]) data[2];

					if (dataInDb == null) {
						logger.error("dataInDb is null");
						continue;
					}

					if (fingerDataInner == null) {
						logger.error("dataInDb is null");
						continue;
					}

					if (dataInDb.length != FingerAdp.REFTPSIZE) {
						logger.error(String.format(
								"dataInDb's length is wrong,it is [%d]",
								dataInDb.length));
						continue;
					}

					if (fingerDataInner.length != FingerAdp.MATTPSIZE) {
						logger.error(String
								.format("fingerDataInner's length is wrong,it is [%d]",
										fingerDataInner.length));

						continue;
					}

					// A captured template failing CheckTemplate ends this worker's scan, since
					// every later row would use the same template; a failing stored template only
					// skips its row.
					if (!FingerAdp.FingerLibrary.INSTANCE.CheckTemplate(
							fingerDataInner, fingerDataInner.length)) {
						logger.error(String.format(
								"fingerDataInner is correct,[%s]",
								FingerAdp.crtToString(fingerDataInner)));
						break;
					}

					if (!FingerAdp.FingerLibrary.INSTANCE.CheckTemplate(
							dataInDb, dataInDb.length)) {
						logger.error(String.format(
								"dataInDb is correct,[%s]",
								FingerAdp.crtToString(dataInDb)));
						continue;
					}

					int match = FingerAdp.FingerLibrary.INSTANCE
							.MatchTemplateOne(fingerDataInner, dataInDb,
									FingerAdp.REFTPSIZE);

					// A score above 50 counts as a match here.
					if (match > 50) {
						setCardID((String) data[1]);
						break;
					}
				}

				return null;
			} catch (Exception E) {
				logger.error(StackTraceToString.getExceptionTrace(E));
				return null;
			} finally {
				// Counting down in finally lets findInner return even when a worker throws.
				subUnFinisheCount();
			}
		}
	}

	private byte[] fingerData;
	private List<List<Object[]>> fingerInfos = new Vector<List<Object[]>>();
	/**
	 * Highest PID loaded so far; -1 before the first load.
	 */
	private Integer maxPid = -1;

	private void getFingerInfoInDb() {
		// Fetches, in PID order, only rows with a PID above every cached one.
		String whereSql = String.format("WHERE PID > %d ORDER BY PID ASC",
				maxPid);
		List<Crm_FingerInfo> data = (List<Crm_FingerInfo>) spring.loadBeans(
				"Crm_FingerInfo", whereSql);
		List<Object[]> curList = null;

		if (fingerInfos.isEmpty()) {
			curList = new Vector<Object[]>();
			fingerInfos.add(curList);
		} else {
			curList = fingerInfos.get(fingerInfos.size() - 1);
		}

		for (Crm_FingerInfo fingerInfo : data) {
			// Fills the last chunk up to workerGap rows before starting a new one, so earlier
			// chunks stay full.
			if (curList.size() >= workerGap) {
				curList = new Vector<Object[]>();
				fingerInfos.add(curList);
			}

			Object[] fingerObjs = new Object[3];

			fingerObjs[0] = fingerInfo.getPID();
			fingerObjs[1] = fingerInfo.getID();
			fingerObjs[2] = HibernateFactorySupport.BlobToObject(fingerInfo
					.getFingerData());

			curList.add(fingerObjs);
			maxPid = (Integer) Math.max(maxPid,fingerInfo.getPID());
		}

	}

	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	private SpringContextAdapter spring = SpringContextAdapter.getInstance();

	private static FingerFinder instance = null;
	private static Object loackOfinstance = new Object();
}
