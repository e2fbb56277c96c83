/*
 * Drives a native fingerprint reader from one background polling thread and turns its state codes
 * into callbacks. BeginEnroll or BeginCapture opens and links the device on first use, starts run,
 * arms the reader and stores the receiver. The Cancel methods clear the receiver and set Free,
 * which makes run idle. While not Free, run reads the work and result codes, copies templates into
 * reftp and matchtp, and calls the receiver; the status and receiver are shared with caller
 * threads, each under its own lock.
 */
package com.bralarel.framework.finger;

import com.sun.jna.Library;
import com.sun.jna.Native;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FingerAdp extends Thread {

	/**
	 * Creates the one instance lazily under a static lock; because that instance is the polling
	 * thread, it can be started only once, which InitEngine relies on.
	 */
	public static  FingerAdp getInstance() {
		synchronized (lockOfInstance) {
			if (FingerAdp.instance == null) {
				FingerAdp.instance = new FingerAdp();
			}
			return FingerAdp.instance;
		}
	}

	/**
	 * Callbacks run on the polling thread: OnEnrolling gets prompt text in either mode, OnEnroll a
	 * copy of the reference template, OnCapture the card ID found, which may be null.
	 */
	public interface FingerEnvReciver {
		void OnEnrolling(String statusMsg);

		void OnEnroll(String statusMsg, byte[] templet);

		void OnCapture(String cardId);
	}

	public interface FingerLibrary extends Library {
		FingerLibrary INSTANCE = Native.loadLibrary(
				"fpengine", FingerLibrary.class);

		int OpenDevice(int nRate, int version, int nPort);

		int LinkDevice();

		int CloseDevice();

		void EnrolFpChar();

		void GenFpChar();

		int GetWorkMsg();

		int GetRetMsg();

		boolean GetFpCharByEnl(byte[] lpTemplate, int[] lpFpcSize);

		boolean GetFpStrByEnl(byte[] lpFpCode);

		boolean GetFpCharByGen(byte[] lpTemplate, int[] lpFpcSize);

		boolean GetFpStrByGen(byte[] lpFpCode);

		boolean CheckTemplate(byte[] lpTemplate, int nTemSize);

		int MatchTemplateOne(byte[] lpATemplate, byte[] lpBTemplate,
				int nTmep384);

		int MatchTemplateEx(byte[] Template1, byte[] Template2);

		int MatchTemplateOneEx(byte[] lpTemplate, int nTmepSel,
				byte[] lpBTemplate, int nTemp256);
	};

	private static enum RunStatus {
		Enroll, Capture, Free
	}

	private RunStatus getCurStatus() {
		synchronized (lockOfStatus) {
			return curStatus;
		}
	}

	private void setCurStatus(RunStatus curStatus) {
		synchronized (lockOfStatus) {
			this.curStatus = curStatus;
		}
	}

	private RunStatus curStatus = RunStatus.Free;
	private Object lockOfStatus = new Object();

	private Logger logger = LoggerFactory.getLogger(getClass());

	// 首次打开并连接指纹仪，再启动轮询线程(run)
	private Boolean InitEngine() {
		// A live thread means the device is already open, so it succeeds at once; otherwise
		// OpenDevice and then LinkDevice must each return 1, and a failed OpenDevice skips
		// LinkDevice.
		Boolean bRet = isAlive();
		if (!bRet && FingerLibrary.INSTANCE.OpenDevice(0, 0, 0) == 1 && FingerLibrary.INSTANCE.LinkDevice() == 1) {
			start();
			bRet = true;
		}
		return bRet;
	}

	public synchronized Boolean BeginEnroll(FingerEnvReciver envRec) {
		if (!InitEngine()) {
			return false;
		}

		setCurStatus(RunStatus.Enroll);
		FingerLibrary.INSTANCE.EnrolFpChar();
		setEnvReciver(envRec);
		return true;
	}

	public synchronized void CancelEnroll() {
		setEnvReciver(null);
		setCurStatus(RunStatus.Free);
	}

	public synchronized Boolean BeginCapture(FingerEnvReciver envRec) {
		if (!InitEngine()) {
			return false;
		}

		FingerLibrary.INSTANCE.GenFpChar();
		// The receiver is stored before the status becomes Capture, so the capture path can reach
		// it from its first poll in this mode.
		setEnvReciver(envRec);
		setCurStatus(RunStatus.Capture);

		return true;
	}

	public synchronized void CancelCapture() {
		setEnvReciver(null);
		setCurStatus(RunStatus.Free);
	}

	@Override
	public void run() {
		while (true) {
			// 检测开关
			if (getCurStatus() != RunStatus.Free) {
				int fKey_devst = FingerLibrary.INSTANCE.GetWorkMsg();
				int fKey_retst = FingerLibrary.INSTANCE.GetRetMsg();
				String msg = "";

				switch (fKey_devst) {
				case FPM_DEVICE:
					break;
				case FPM_PLACE: {
					msg = "请您按下手指，谢谢！";
				}
					break;
				case FPM_LIFT: {
					msg = "请您抬起手指，谢谢！";
				}

					break;
				case FPM_GENCHAR: {
					if (fKey_retst == 0) {
						msg = "获取指纹特诊点失败，请您重新录入，谢谢！";
					} else {
						FingerLibrary.INSTANCE.GetFpCharByGen(matchtp,
								matchsize);
						if (getCurStatus() == RunStatus.Capture) {
							FingerEnvReciver env = getEnvReciver();

							if (null != env) {
								FingerFinder finder = FingerFinder.getInstance();
								// The finder gets a copy because the next capture overwrites
								// matchtp; this call blocks polling until the search ends, and
								// OnCapture runs even with no match.
								String cardID = finder.find(copyBytes(matchtp));
								env.OnCapture(cardID);
							}

							FingerLibrary.INSTANCE.GenFpChar();
						} else if (getCurStatus() == RunStatus.Enroll) {
							// Enrollment is accepted only if the second sample scores above 100
							// against the reference read at FPM_ENRFPT; no re-arm follows, so
							// status stays Enroll.
							if (FingerLibrary.INSTANCE.MatchTemplateOne(
									matchtp, reftp,
									FingerAdp.REFTPSIZE) > 100) {
								FingerEnvReciver env = getEnvReciver();

								if (null != env) {
									env.OnEnroll("指纹登记成功", copyBytes(reftp));
								}
								msg = "";
							} else {
								msg = "登记指纹模板失败，请您重新录入，谢谢！";
							}
						}
					}
				}

					break;
				case FPM_ENRFPT: // 登记特诊码
				{
					if (fKey_retst == 0) {
						msg = "登记指纹模板失败，请您重新录入，谢谢！";
					} else {
						// Stores the enrolled reference in reftp, then starts a second capture
						// whose FPM_GENCHAR result is compared with it.
						FingerLibrary.INSTANCE.GetFpCharByEnl(reftp, refsize);
						FingerLibrary.INSTANCE.GenFpChar();
					}
				}
					break;
				case FPM_NEWIMAGE:
					break;
				case FPM_TIMEOUT: {
					msg = "指纹采集超时，请您重新录入，谢谢！";
					if (getCurStatus() == RunStatus.Capture) {
						FingerLibrary.INSTANCE.GenFpChar();
					}
				}
					break;
				// Only unlisted codes, such as FPM_CAPTURE and FPM_IMGVAL, pause 100 ms; handled
				// codes go straight back to polling.
				default:
					sleepEx(100);
					break;
				}

				FingerEnvReciver env = getEnvReciver();
				if (null != env) {
					// An empty message means nothing to report; a message produced while no
					// receiver is stored is dropped.
					if (!msg.equals("")) {
						env.OnEnrolling(msg);
					}
				}
			} else {
				sleepEx(100);
			}
		}
	}

	/**
	 * Returns a new array holding the same bytes, or null for null, so callers get data the
	 * polling thread will not overwrite.
	 */
	public static byte[] copyBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		byte[] ret = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			ret[i] = bytes[i];
		}

		return ret;
	}

	private FingerEnvReciver envReciver;
	private Object lockOfEnvReciver = new Object();

	private void setEnvReciver(FingerEnvReciver envReciver) {
		synchronized (lockOfEnvReciver) {
			this.envReciver = envReciver;
		}
	}

	private FingerEnvReciver getEnvReciver() {
		synchronized (lockOfEnvReciver) {
			return this.envReciver;
		}
	}

	/**
	 * Buffers owned by the polling thread: reftp holds the enrolled reference, matchtp the latest
	 * generated template; the one-element arrays receive sizes from native calls.
	 */
	private byte[] reftp = new byte[FingerAdp.REFTPSIZE];
	private int[] refsize = new int[1];
	private byte[] matchtp = new byte[FingerAdp.MATTPSIZE];
	private int[] matchsize = new int[1];

	public final static int FPM_DEVICE = 1;
	public final static int FPM_PLACE = 2;
	public final static int FPM_LIFT = 3;
	public final static int FPM_CAPTURE = 4;
	public final static int FPM_GENCHAR = 5;
	public final static int FPM_ENRFPT = 6;
	public final static int FPM_NEWIMAGE = 7;
	public final static int FPM_TIMEOUT = 8;
	public final static int FPM_IMGVAL = 9;

	public final static int REFTPSIZE = 512;
	public final static int MATTPSIZE = 256;
	public final static int IMGWIDTH = 256;
	public final static int IMGHEIGHT = 288;
	public final static int IMGSIZE = IMGWIDTH * IMGHEIGHT;

	public final static int SREFTPSIZE = 768;
	public final static int SMATTPSIZE = 384;

	/**
	 * Writes each byte as a space and two uppercase hex digits for logging: {0x0A, -1} gives " 0A
	 * FF", and null or empty input gives an empty string.
	 */
	public static String crtToString(byte[] crt) {

		if (crt == null) {
			return "";
		}

		String ret = "";
		for (int i = 0; i < crt.length; i++) {
			String c = String.format("%X", crt[i]);

			if (c.length() == 1) {
				c = " 0" + c;
			} else {
				c = " " + c;
			}

			ret += c;
		}

		return ret;
	}

	private void sleepEx(long time) {
		try {
			sleep(time);
		} catch (Exception ex) {

		}
	}


	private static FingerAdp instance = null;
	private static Object lockOfInstance = new Object();

	private FingerAdp() {
	}
}
