/*
 * A stand-in for the app's native text renderer (the "render" library that
 * model.NativeRenderer loads). It keeps the bytes of the last font it was given
 * and renders nothing; only loadFont(byte[]) is here.
 */
#include <jni.h>
#include <stdlib.h>

static jbyte *font_data = NULL;
static jsize font_size = 0;

/* loadFont is overloaded in Java, hence the "___3B" (byte[]) suffix. */
JNIEXPORT void JNICALL
Java_com_jalravex_quraninpashto_model_NativeRenderer_loadFont___3B(JNIEnv *env, jclass cls, jbyteArray data)
{
    jsize size;
    jbyte *copy;
    (void) cls;

    size = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (size <= 0) {
        jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (iae != NULL)
            (*env)->ThrowNew(env, iae, "empty font data");
        return;
    }

    copy = (jbyte *) malloc((size_t) size);
    if (copy == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL)
            (*env)->ThrowNew(env, oom, "cannot keep font data");
        return;
    }
    (*env)->GetByteArrayRegion(env, data, 0, size, copy);
    if ((*env)->ExceptionCheck(env)) {
        free(copy);
        return;
    }

    free(font_data);
    font_data = copy;
    font_size = size;
}
