/*
 * Stand-in for MWRFJAVAAPI, the Mingwah RF (Mifare) card reader's JNI library, a Windows DLL that
 * is not part of this code. Loaded by System.loadLibrary in landenix.CardReader.RF_EYE_U010.
 * MWRFJavaAPI (built as libMWRFJAVAAPI.so) and used by the member-card, one-card and chain IC-card
 * code. A reader is attached with one Mifare 1K card on it, whose 64 blocks are kept in a text
 * file, one block a line as 32 hex characters: $BRALAREL_RF_CARD, default ~/.bralarel/rf-card.txt.
 * A missing file is a new card: a random serial in block 0, zero data blocks, sector trailers
 * with the transport keys (FFFFFFFFFFFF, access bits FF078069). As on the card, a block is read
 * or written only in the sector last authenticated, with the key loaded for it matching the
 * trailer's key A (mode 0) or key B (mode 4); writing a trailer changes its keys. Keys and hex
 * data are kept as the caller gives them (compared without case). Errors answer -1 and store
 * nothing in the object's result fields. Only the native methods the Java side calls are
 * exported, under the JNI names of that class.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <sys/stat.h>

#define API(name) JNICALL Java_landenix_CardReader_RF_1EYE_1U010_MWRFJavaAPI_##name
#define BLOCKS 64

static char card[BLOCKS][33];
static char keys[8][16][13]; /* loaded keys by mode and sector */
static int authSector = -1;

static const char *cardFile(void)
{
	static char path[4096];
	const char *p = getenv("BRALAREL_RF_CARD");
	if (p && *p)
		return p;
	snprintf(path, sizeof path, "%s/.bralarel", getenv("HOME") ? getenv("HOME") : ".");
	mkdir(path, 0755);
	strcat(path, "/rf-card.txt");
	return path;
}

static int save(void)
{
	FILE *f = fopen(cardFile(), "w");
	int i;
	if (!f)
		return -1;
	for (i = 0; i < BLOCKS; i++)
		fprintf(f, "%s\n", card[i]);
	return fclose(f) == 0 ? 0 : -1;
}

static int load(void)
{
	FILE *f = fopen(cardFile(), "r");
	int i;
	if (!f) {
		static int seeded; /* once: new cards made in the same second got the same serial */
		unsigned char uid[4];
		if (!seeded) {
			srand((unsigned) time(NULL) ^ (unsigned) getpid());
			seeded = 1;
		}
		for (i = 0; i < 4; i++)
			uid[i] = rand() & 0xFF;
		for (i = 0; i < BLOCKS; i++)
			strcpy(card[i], i % 4 == 3 ? "FFFFFFFFFFFFFF078069FFFFFFFFFFFF" : "00000000000000000000000000000000");
		sprintf(card[0], "%02X%02X%02X%02X%02X0804000000000000000000", uid[0], uid[1], uid[2], uid[3],
				uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
		return save();
	}
	for (i = 0; i < BLOCKS && fscanf(f, "%32s", card[i]) == 1; i++)
		;
	fclose(f);
	return i == BLOCKS ? 0 : -1;
}

/* The block's sector is the authenticated one and the card file is read. */
static int reach(int adr)
{
	return adr >= 0 && adr < BLOCKS && adr / 4 == authSector && load() == 0 ? 0 : -1;
}

static void setChars(JNIEnv *env, jobject self, const char *field, const char *s, int n)
{
	jchar buf[32];
	jcharArray a = (*env)->NewCharArray(env, n);
	int i;
	for (i = 0; i < n; i++)
		buf[i] = (unsigned char) s[i];
	(*env)->SetCharArrayRegion(env, a, 0, n, buf);
	(*env)->SetObjectField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), field, "[C"), a);
}

static int getChars(JNIEnv *env, jcharArray a, char *s, int n)
{
	jchar buf[32];
	int i;
	if (!a || (*env)->GetArrayLength(env, a) < n)
		return -1;
	(*env)->GetCharArrayRegion(env, a, 0, n, buf);
	for (i = 0; i < n; i++)
		s[i] = (char) buf[i];
	s[n] = 0;
	return 0;
}

JNIEXPORT jint API(rf_1init)(JNIEnv *env, jobject self, jshort port, jint baud) { return 1; }
JNIEXPORT jshort API(rf_1exit)(JNIEnv *env, jobject self, jint icdev) { return 0; }
JNIEXPORT jshort API(rf_1beep)(JNIEnv *env, jobject self, jint icdev, jshort msec) { return 0; }

JNIEXPORT jshort API(rf_1halt)(JNIEnv *env, jobject self, jint icdev)
{
	authSector = -1;
	return 0;
}

JNIEXPORT jshort API(rf_1card)(JNIEnv *env, jobject self, jint icdev, jshort mode)
{
	unsigned int uid;
	authSector = -1;
	if (load() != 0 || sscanf(card[0], "%8x", &uid) != 1)
		return -1;
	/* the serial's four bytes as the reader hands them over: low byte first */
	uid = (uid >> 24) | ((uid >> 8) & 0xFF00) | ((uid << 8) & 0xFF0000) | (uid << 24);
	(*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "_Snr", "J"), (jlong) uid);
	return 0;
}

JNIEXPORT jshort API(rf_1load_1key_1hex)(JNIEnv *env, jobject self, jint icdev, jshort mode, jshort secnr,
		jcharArray key)
{
	if (mode < 0 || mode > 7 || secnr < 0 || secnr > 15)
		return -1;
	return getChars(env, key, keys[mode][secnr], 12);
}

JNIEXPORT jshort API(rf_1authentication)(JNIEnv *env, jobject self, jint icdev, jshort mode, jshort sector)
{
	authSector = -1;
	if (mode < 0 || mode > 7 || sector < 0 || sector > 15 || load() != 0
			|| strncasecmp(keys[mode][sector], card[sector * 4 + 3] + (mode < 4 ? 0 : 20), 12) != 0)
		return -1;
	authSector = sector;
	return 0;
}

JNIEXPORT jshort API(rf_1read_1hex)(JNIEnv *env, jobject self, jint icdev, jshort adr)
{
	if (reach(adr) != 0)
		return -1;
	setChars(env, self, "_HexData", card[adr], 32);
	return 0;
}

JNIEXPORT jshort API(rf_1read)(JNIEnv *env, jobject self, jint icdev, jshort adr)
{
	char data[16], byte[3] = { 0 };
	int i;
	if (reach(adr) != 0)
		return -1;
	for (i = 0; i < 16; i++) {
		memcpy(byte, card[adr] + i * 2, 2);
		data[i] = (char) strtol(byte, NULL, 16);
	}
	setChars(env, self, "_Data", data, 16);
	return 0;
}

JNIEXPORT jshort API(rf_1write_1hex)(JNIEnv *env, jobject self, jint icdev, jshort adr, jcharArray data)
{
	char hex[33];
	if (reach(adr) != 0 || getChars(env, data, hex, 32) != 0)
		return -1;
	strcpy(card[adr], hex);
	return save();
}

JNIEXPORT jshort API(rf_1write)(JNIEnv *env, jobject self, jint icdev, jshort adr, jcharArray data)
{
	char bytes[17];
	int i;
	if (reach(adr) != 0 || getChars(env, data, bytes, 16) != 0)
		return -1;
	for (i = 0; i < 16; i++)
		sprintf(card[adr] + i * 2, "%02X", (unsigned char) bytes[i]);
	return save();
}
