/*
 * Stand-in for the app's native engine (the Rust library behind NativeBridge, not in this
 * project). It takes what the app hands it and delivers it to a "peer" folder named by the Java
 * system property jalritia.peer: shared text to text-N.txt, shared images to image-N.png,
 * captured frames appended to frames.f32 (float32), a stop request to stop.log. Share calls
 * answer 0 when delivered, 1 when no peer is set, 2 when writing failed.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int next_item;

/* Writes the peer folder into out; returns 0 when the property is unset or empty. */
static int peer_dir(JNIEnv *env, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "jalritia.peer"));
    if (value == NULL) {
        return 0;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return out[0] != '\0';
}

/* Delivers bytes to the named file in the peer folder ("a" appends). */
static jint deliver(JNIEnv *env, const char *name, const char *mode, const void *bytes, size_t length) {
    char dir[4096], path[4352];
    if (!peer_dir(env, dir, sizeof dir)) {
        return 1;
    }
    snprintf(path, sizeof path, "%s/%s", dir, name);
    FILE *file = fopen(path, mode);
    if (file == NULL) {
        return 2;
    }
    size_t written = fwrite(bytes, 1, length, file);
    return (fclose(file) == 0 && written == length) ? 0 : 2;
}

JNIEXPORT void JNICALL Java_app_jalritia_audio_NativeBridge_initContext(JNIEnv *env, jclass cls, jobject context) {
    (void) env; (void) cls; (void) context;
}

JNIEXPORT void JNICALL Java_app_jalritia_audio_NativeBridge_pushFrames(JNIEnv *env, jclass cls, jfloatArray samples, jint length) {
    (void) cls;
    jfloat *floats = (*env)->GetFloatArrayElements(env, samples, NULL);
    deliver(env, "frames.f32", "ab", floats, (size_t) length * sizeof(jfloat));
    (*env)->ReleaseFloatArrayElements(env, samples, floats, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_app_jalritia_audio_NativeBridge_stopAll(JNIEnv *env, jclass cls) {
    (void) cls;
    deliver(env, "stop.log", "a", "stop\n", 5);
}

JNIEXPORT jint JNICALL Java_app_jalritia_audio_NativeBridge_shareText(JNIEnv *env, jclass cls, jstring text) {
    (void) cls;
    char name[64];
    snprintf(name, sizeof name, "text-%d.txt", ++next_item);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    jint rc = deliver(env, name, "wb", chars, strlen(chars));
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return rc;
}

JNIEXPORT jint JNICALL Java_app_jalritia_audio_NativeBridge_shareImage(JNIEnv *env, jclass cls, jbyteArray png) {
    (void) cls;
    char name[64];
    snprintf(name, sizeof name, "image-%d.png", ++next_item);
    jsize length = (*env)->GetArrayLength(env, png);
    jbyte *bytes = (*env)->GetByteArrayElements(env, png, NULL);
    jint rc = deliver(env, name, "wb", bytes, (size_t) length);
    (*env)->ReleaseByteArrayElements(env, png, bytes, JNI_ABORT);
    return rc;
}
