/*
 * Stand-in for Mwic_32, the vendor library of the Mingwah contact IC-card (4442) reader/writer,
 * a Windows DLL that is not part of this code. Bound by JNA in
 * com.bralarel.framework.icCard.ICTouchCardManager.IMwic_32 (built as libMwic_32.so).
 * No reader is attached: ic_init gives no device handle (-1, which the caller takes as
 * "connecting the port failed") and every other call fails with -1. Only the functions the
 * Java side calls are exported; Java long is 64-bit here.
 */
#include <stdint.h>

#define NO_DEVICE (-1)

int ic_init(int port, int64_t baud) { return NO_DEVICE; }
int ic_exit(int icdev) { return NO_DEVICE; }
int cmp_dvsc(int icdev, int sector, unsigned char *key) { return NO_DEVICE; }
int csc_4442(int icdev, int cnt, unsigned char *pa) { return NO_DEVICE; }
int get_status(int icdev, unsigned char *state) { return NO_DEVICE; }
int srd_4442(int icdev, int addr, int len, unsigned char *data) { return NO_DEVICE; }
int swr_4442(int icdev, int addr, int len, unsigned char *data) { return NO_DEVICE; }
int dv_beep(int icdev, int time) { return NO_DEVICE; }
int auto_pull(int icdev) { return NO_DEVICE; }
