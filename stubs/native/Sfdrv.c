/*
 * Stand-in for Sfdrv, the driver library of the table-status light controller on a serial port,
 * a Windows DLL that is not part of this code. Bound by JNA in
 * com.bralarel.framework.lightcontorl.LightControl.LightControlLibrary (built as libSfdrv.so).
 * No controller is attached: every call fails with -1, so Write_StartAddress never gives the 0
 * that LightControl takes as "switched" and the light task stays queued.
 */
#define NO_DEVICE (-1)

int SetCommBaud(int baud) { return NO_DEVICE; }
int Write_StartAddress(int com, int unit, int address) { return NO_DEVICE; }
