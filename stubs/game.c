/* Stand-in for the native game, libgame.so: EGPSDKCallBack logs what it gets through
 * android.util.Log, tag "EGPSDKCallBack", as "sdkTag [callBackJson] resuCode". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_solrarix_op_google8_opclient4android_EGPSDKCallBack(
        JNIEnv *env, jclass cls, jstring sdkTag, jstring callBackJson, jstring resuCode) {
    const char *tag = (*env)->GetStringUTFChars(env, sdkTag, NULL);
    const char *json = (*env)->GetStringUTFChars(env, callBackJson, NULL);
    const char *code = (*env)->GetStringUTFChars(env, resuCode, NULL);
    size_t size = strlen(tag) + strlen(json) + strlen(code) + 5;
    char *line = malloc(size);
    snprintf(line, size, "%s [%s] %s", tag, json, code);
    (*env)->ReleaseStringUTFChars(env, sdkTag, tag);
    (*env)->ReleaseStringUTFChars(env, callBackJson, json);
    (*env)->ReleaseStringUTFChars(env, resuCode, code);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "EGPSDKCallBack"),
                                (*env)->NewStringUTF(env, line));
    free(line);
}
