/*
 * Stand-in for RCPV11_VCDLL, the vendor library of the Rongda (RD) visual card dispenser, a
 * Windows DLL that is not part of this code. Bound by JNA in
 * com.bralarel.framework.idCard.RDVisualCardManager.Clibrary (built as libRCPV11_VCDLL.so).
 * No dispenser is attached: CommOpen gives no handle (0, which the caller reports as "cannot
 * open the port") and every other call answers 0x9080, the library's "serial port error" code.
 * Only the functions the Java side calls are exported (JNA passes Java char as wchar_t).
 */
#include <wchar.h>

#define PORT_ERROR 0x9080

int CommOpen(int port, int baudrate) { return 0; }
int CommClose(int com) { return PORT_ERROR; }
int Reset(int com, int overTime) { return PORT_ERROR; }
int CardInOver(int com, int overTime) { return PORT_ERROR; }
int Dischange(int com, int a, int overTime) { return PORT_ERROR; }
int RfidCardRequestAndReadNum2(int com, unsigned char *cardcode, int overTime) { return PORT_ERROR; }
int RfidCardRequestAndReadDataSector(int com, wchar_t cMode, wchar_t mode, unsigned char *cardbuf,
		unsigned char *data, int overTime) { return PORT_ERROR; }
int RfidCardRequestAndWriteData(int com, wchar_t cMode, wchar_t mode, unsigned char *cardbuf,
		unsigned char *data, int overTime) { return PORT_ERROR; }
int RJISFirstTrackDataSetting(int com, unsigned char *buf, int len, int overTime) { return PORT_ERROR; }
int RJISSecondTrackDataSetting(int com, unsigned char *buf, int len, int overTime) { return PORT_ERROR; }
int RJISThirdTrackDataSetting(int com, unsigned char *buf, int len, int overTime) { return PORT_ERROR; }
int MagneticStripeWrite(int com, int tracks, int overTime) { return PORT_ERROR; }
int PrintTextBufferClear(int com, int overTime) { return PORT_ERROR; }
int PrintBufferClear(int com, int overTime) { return PORT_ERROR; }
int PrintCharacterDataSetting(int com, int bit, int high, int diret, unsigned char *chars, int len,
		int overTime) { return PORT_ERROR; }
int ErasePrintDischarge(int com, int a, int b, int c, int overTime) { return PORT_ERROR; }
