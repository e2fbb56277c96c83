/*
 * Stand-in for MWRFJAVAAPI, the Mingwah RF (Mifare) card reader's JNI library, a Windows DLL that
 * is not part of this code. Loaded by System.loadLibrary in landenix.CardReader.RF_EYE_U010.
 * MWRFJavaAPI (built as libMWRFJAVAAPI.so) and used by the member-card, one-card and chain IC-card
 * code. No reader is attached: rf_init gives no device (-1, "reader not connected" to every
 * caller) and every other call fails with -1, storing nothing in the object's result fields.
 * Only the native methods the Java side calls are exported, under the JNI names of that class.
 */
#include <jni.h>

#define NO_DEVICE (-1)
#define API(name) JNICALL Java_landenix_CardReader_RF_1EYE_1U010_MWRFJavaAPI_##name

JNIEXPORT jint API(rf_1init)(JNIEnv *env, jobject self, jshort port, jint baud) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1exit)(JNIEnv *env, jobject self, jint icdev) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1card)(JNIEnv *env, jobject self, jint icdev, jshort mode) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1load_1key_1hex)(JNIEnv *env, jobject self, jint icdev, jshort mode, jshort secnr,
		jcharArray key) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1authentication)(JNIEnv *env, jobject self, jint icdev, jshort mode, jshort sector)
		{ return NO_DEVICE; }
JNIEXPORT jshort API(rf_1read)(JNIEnv *env, jobject self, jint icdev, jshort adr) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1read_1hex)(JNIEnv *env, jobject self, jint icdev, jshort adr) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1write)(JNIEnv *env, jobject self, jint icdev, jshort adr, jcharArray data)
		{ return NO_DEVICE; }
JNIEXPORT jshort API(rf_1write_1hex)(JNIEnv *env, jobject self, jint icdev, jshort adr, jcharArray data)
		{ return NO_DEVICE; }
JNIEXPORT jshort API(rf_1beep)(JNIEnv *env, jobject self, jint icdev, jshort msec) { return NO_DEVICE; }
JNIEXPORT jshort API(rf_1halt)(JNIEnv *env, jobject self, jint icdev) { return NO_DEVICE; }
