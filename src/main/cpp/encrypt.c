/*
 * The "encrypt" library that DataEncoding loads. naF1 XORs each data byte with the key bytes in
 * turn (an empty key leaves the data as it is) and returns the result as Base64 text; naF2 reads
 * such text back. Text that is not Base64 gives null.
 */
#include <stdlib.h>
#include <string.h>

#include "com_tm_bottakuri4_encoding_DataEncoding.h"

static const char BASE64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void xor_key(JNIEnv *env, jbyteArray key, unsigned char *buf, jsize len) {
    jsize key_len = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    if (key_len == 0) {
        return;
    }
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    for (jsize i = 0; i < len; i++) {
        buf[i] ^= (unsigned char) k[i % key_len];
    }
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
}

static jbyteArray to_array(JNIEnv *env, const unsigned char *buf, jsize len) {
    jbyteArray ret = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, ret, 0, len, (const jbyte *) buf);
    return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_tm_bottakuri4_encoding_DataEncoding_naF1(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray data) {
    jsize len = (*env)->GetArrayLength(env, data);
    unsigned char *buf = malloc(len + 1);
    unsigned char *out = malloc(4 * ((len + 2) / 3) + 1);
    jsize n = 0;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    xor_key(env, key, buf, len);
    for (jsize i = 0; i < len; i += 3) {
        unsigned int v = buf[i] << 16 | (i + 1 < len ? buf[i + 1] << 8 : 0) | (i + 2 < len ? buf[i + 2] : 0);
        out[n++] = BASE64[v >> 18 & 63];
        out[n++] = BASE64[v >> 12 & 63];
        out[n++] = i + 1 < len ? BASE64[v >> 6 & 63] : '=';
        out[n++] = i + 2 < len ? BASE64[v & 63] : '=';
    }
    jbyteArray ret = to_array(env, out, n);
    free(buf);
    free(out);
    return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_tm_bottakuri4_encoding_DataEncoding_naF2(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray text) {
    jsize len = (*env)->GetArrayLength(env, text);
    if (len % 4 != 0) {
        return NULL;
    }
    unsigned char *in = malloc(len + 1);
    unsigned char *buf = malloc(len / 4 * 3 + 1);
    jsize n = 0;
    jbyteArray ret = NULL;
    (*env)->GetByteArrayRegion(env, text, 0, len, (jbyte *) in);
    for (jsize i = 0; i < len; i += 4) {
        unsigned int v = 0;
        int pad = 0;
        for (int j = 0; j < 4; j++) {
            unsigned char c = in[i + j];
            const char *p = c == 0 ? NULL : strchr(BASE64, c);
            if (c == '=' && i + 4 == len && (j == 3 || (j == 2 && in[i + 3] == '='))) {
                pad++;
            } else if (p == NULL) {
                goto done;
            }
            v = v << 6 | (p == NULL ? 0 : (unsigned int) (p - BASE64));
        }
        buf[n++] = v >> 16;
        if (pad < 2) {
            buf[n++] = v >> 8;
        }
        if (pad < 1) {
            buf[n++] = v;
        }
    }
    xor_key(env, key, buf, n);
    ret = to_array(env, buf, n);
done:
    free(in);
    free(buf);
    return ret;
}
