/*
 * Stand-in for Platemwrf32, the Mingwah RF (Mifare) card reader library used by the plate and
 * member-card readers, a Windows DLL that is not part of this code. Bound by JNA in
 * landenix.CardReader.RF_EYE_U010.PlateMWRF32 (built as libPlatemwrf32.so).
 * No reader is attached: rf_init gives no device (-1, "reader not connected" to its callers) and
 * every other call fails with -1, leaving the caller's buffers as they were (no card).
 * Keys and hex data are byte strings (char *), which JNA passes from a Java byte[].
 */
#define NO_DEVICE (-1)

int rf_init(short port, int baud) { return NO_DEVICE; }
short rf_exit(int icdev) { return NO_DEVICE; }
int rf_card(int icdev, short mode, unsigned char *snr) { return NO_DEVICE; }
short rf_loadkey_hex(int icdev, short mode, short sector, char *key) { return NO_DEVICE; }
short rf_authentication(int icdev, short mode, short sector) { return NO_DEVICE; }
short rf_read_hex(int icdev, short adr, unsigned char *data) { return NO_DEVICE; }
short rf_write_hex(int icdev, short adr, char *data) { return NO_DEVICE; }
short rf_beep(int icdev, short msec) { return NO_DEVICE; }
short rf_halt(int icdev) { return NO_DEVICE; }
