/*
 * Stand-in for the game's Cocos2d-x engine library (libcocos2dlua.so).
 * Plain stand-in: answers AppActivity's two questions as a landscape release build does.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_bririrex_fsn_AppActivity_nativeIsLandScape(JNIEnv *env, jclass clazz) {
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_bririrex_fsn_AppActivity_nativeIsDebug(JNIEnv *env, jclass clazz) {
	return JNI_FALSE;
}
