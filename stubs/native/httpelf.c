/*
 * Stand-in for the maker's native request signer "httpelf", which can't be had: a plain JNI
 * library (own code) behind com.renvozo.library.httpsign.algorithm.NativeSign.send(handle, op, obj),
 * as HttpSign.nativeSign calls it. Op 106 opens a signing session and answers long[]{handle};
 * 122, 123, 124, 125, 126 and 138 keep its inputs (app id, app id MD5, access token or null, path
 * MD5, request parameters, encrypted app info); 154 answers the signature fields as a String[] of
 * keys and values: sig, the SHA-256 (hex) of the inputs and sigTime; sigTime, milliseconds; and
 * sigVersion "0", the names the project's other signer gives; 107 closes the session. The maker's
 * key and algorithm are not reproduced. pom.xml builds it into target/native for the tests.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define INPUTS 6
static const jint input_ops[INPUTS] = {122, 123, 124, 125, 126, 138};

typedef struct {
    jbyteArray inputs[INPUTS];
} session;

/* A global reference to the input's bytes (a String as UTF-8), or NULL for null. */
static jbyteArray keep(JNIEnv *env, jobject obj) {
    if (obj == NULL) return NULL;
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if ((*env)->IsInstanceOf(env, obj, string)) {
        jmethodID get_bytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
        obj = (*env)->CallObjectMethod(env, obj, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
    }
    return (*env)->NewGlobalRef(env, obj);
}

static jobjectArray sign(JNIEnv *env, session *s) {
    struct timeval now;
    gettimeofday(&now, NULL);
    char time[24];
    snprintf(time, sizeof time, "%lld", (long long) now.tv_sec * 1000 + now.tv_usec / 1000);

    jclass digest_class = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, digest_class, "getInstance",
        "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID update = (*env)->GetMethodID(env, digest_class, "update", "([B)V");
    jmethodID digest = (*env)->GetMethodID(env, digest_class, "digest", "()[B");
    jobject md = (*env)->CallStaticObjectMethod(env, digest_class, get_instance, (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    for (int i = 0; i < INPUTS; i++) {
        if (s->inputs[i] != NULL) (*env)->CallVoidMethod(env, md, update, s->inputs[i]);
    }
    jsize time_length = (jsize) strlen(time);
    jbyteArray time_bytes = (*env)->NewByteArray(env, time_length);
    (*env)->SetByteArrayRegion(env, time_bytes, 0, time_length, (const jbyte *) time);
    (*env)->CallVoidMethod(env, md, update, time_bytes);
    jbyteArray hash = (*env)->CallObjectMethod(env, md, digest);

    jbyte bytes[32];
    char sig[65];
    (*env)->GetByteArrayRegion(env, hash, 0, 32, bytes);
    for (int i = 0; i < 32; i++) snprintf(sig + 2 * i, 3, "%02x", (unsigned char) bytes[i]);

    const char *fields[] = {"sig", sig, "sigTime", time, "sigVersion", "0"};
    jobjectArray result = (*env)->NewObjectArray(env, 6, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 6; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, fields[i]));
    }
    return result;
}

JNIEXPORT jobject JNICALL Java_com_renvozo_library_httpsign_algorithm_NativeSign_send(
    JNIEnv *env, jobject self, jlong handle, jint op, jobject obj) {
    session *s = (session *) (intptr_t) handle;
    if (op == 106) {
        jlong created = (jlong) (intptr_t) calloc(1, sizeof(session));
        jlongArray handles = (*env)->NewLongArray(env, 1);
        (*env)->SetLongArrayRegion(env, handles, 0, 1, &created);
        return handles;
    }
    if (s == NULL) return NULL;
    if (op == 154) return sign(env, s);
    for (int i = 0; i < INPUTS; i++) {
        if (op == 107 || op == input_ops[i]) {
            if (s->inputs[i] != NULL) (*env)->DeleteGlobalRef(env, s->inputs[i]);
            s->inputs[i] = op == 107 ? NULL : keep(env, obj);
        }
    }
    if (op == 107) free(s);
    return NULL;
}
