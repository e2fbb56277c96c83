/*
 * Stand-in for PCBDll, the vendor library of the visual (rewritable print) card dispenser, a
 * Windows DLL that is not part of this code. Bound by JNA in
 * com.bralarel.framework.idCard.VisualCardManager.Clibrary (built as libPCBDll.so).
 * No dispenser is attached: every call answers 0x9080, the library's "serial port error" code.
 * OpenCom's non-zero result makes the caller report that the port cannot be opened; the other
 * calls (reached only after an open) map it to their own serial-port-error message. Only the
 * functions the Java side calls are exported; Java long is 64-bit here.
 */
#include <stdint.h>

#define PORT_ERROR 0x9080

int OpenCom(int port, int bits, int stop, int parity, int64_t rate) { return PORT_ERROR; }
int CloseCom(int com) { return PORT_ERROR; }
int ReSet(int *status, int forDebug) { return PORT_ERROR; }
int CardRearSide(int *status, int forDebug) { return PORT_ERROR; }
int DischargeCard(int position, int *status, int forDebug) { return PORT_ERROR; }
int Read(char track, unsigned char *data, int *status, int forDebug) { return PORT_ERROR; }
int SettingTrackBuf(char track, unsigned char *data, int len, int *status, int forDebug) { return PORT_ERROR; }
int WriteTrack(char track, int trackNo, int *status, int forDebug) { return PORT_ERROR; }
int ClrPrtExpBuf(int *status, int forDebug) { return PORT_ERROR; }
int SettingPrintChar(int length, int height, int imgLen, unsigned char *data, int *status, int forDebug) { return PORT_ERROR; }
int ErasePrintDischarge310(int aisles, int side, int huan, int *status, int forDebug) { return PORT_ERROR; }
int MF_ReadSNR(unsigned char *mode, unsigned char *key, int *status, int forDebug) { return PORT_ERROR; }
int MF_Read(unsigned char *mode, unsigned char *snr, int *status, int forDebug) { return PORT_ERROR; }
int MF_Write(unsigned char *mode, unsigned char *snr, int block, int *status, int forDebug) { return PORT_ERROR; }
