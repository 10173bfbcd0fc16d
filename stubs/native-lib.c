/*
 * Stand-in for the native engine native-lib, which is not part of this project and is not
 * rebuilt here. It has no engine logic: each JNI method that the Java classes declare reports its
 * call, "name(arg, arg, ...)", through android.util.Log under the tag "engine", and init returns a
 * non-zero handle. Built by the Maven build into target/native/libnative-lib.so.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>

#define JNI(type, cls, name) JNIEXPORT type JNICALL Java_com_belratia_te_##cls##_##name
#define TEXT_SIZE 512

static int engine;

static void report(JNIEnv *env, const char *format, ...) {
    char message[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"),
                                (*env)->NewStringUTF(env, message));
}

static const char *text(JNIEnv *env, jstring string, char *buffer) {
    if (string == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(buffer, TEXT_SIZE, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return buffer;
}

JNI(void, PlatformBundleUtils, init_1asset_1manager)(JNIEnv *env, jclass c, jobject assets) {
    report(env, "init_asset_manager(%s)", assets ? "AssetManager" : "null");
}

JNI(void, PlatformDataUtils, setup_1archive_1dir)(JNIEnv *env, jclass c, jstring dir) {
    char d[TEXT_SIZE];
    report(env, "setup_archive_dir(%s)", text(env, dir, d));
}

JNI(jlong, RendererWrapper, init)(JNIEnv *env, jclass c, jstring store, jint ppi, jstring version,
                                  jfloat density) {
    char s[TEXT_SIZE], v[TEXT_SIZE];
    report(env, "init(%s, %d, %s, %.9g)", text(env, store, s), ppi, text(env, version, v), density);
    return (jlong) (intptr_t) &engine;
}

JNI(void, RendererWrapper, on_1surface_1created)(JNIEnv *env, jclass c, jlong r) {
    report(env, "on_surface_created(%lld)", (long long) r);
}

JNI(void, RendererWrapper, on_1surface_1changed)(JNIEnv *env, jclass c, jlong r, jint w, jint h) {
    report(env, "on_surface_changed(%lld, %d, %d)", (long long) r, w, h);
}

JNI(void, RendererWrapper, on_1draw_1frame)(JNIEnv *env, jclass c, jlong r) {
    report(env, "on_draw_frame(%lld)", (long long) r);
}

#define TOUCH(name, mangled)                                                                   \
    JNI(void, RendererWrapper, mangled)(JNIEnv *env, jclass c, jlong r, jdouble timestamp,    \
                                        jint count, jfloat x, jfloat y) {                       \
        report(env, name "(%lld, %.17g, %d, %.9g, %.9g)", (long long) r, timestamp, count, x, y); \
    }
TOUCH("on_touches_began", on_1touches_1began)
TOUCH("on_touches_moved", on_1touches_1moved)
TOUCH("on_touches_ended", on_1touches_1ended)
TOUCH("on_touches_canceled", on_1touches_1canceled)

/* Methods that take the handle alone. */
#define HANDLE(name, mangled)                                         \
    JNI(void, RendererWrapper, mangled)(JNIEnv *env, jclass c, jlong r) { \
        report(env, name "(%lld)", (long long) r);                      \
    }
HANDLE("renderer_on_resume", renderer_1on_1resume)
HANDLE("renderer_on_pause", renderer_1on_1pause)
HANDLE("renderer_enable_touches", renderer_1enable_1touches)
HANDLE("renderer_delete_backward", renderer_1delete_1backward)
HANDLE("renderer_do_play_button", renderer_1do_1play_1button)

/* Methods that take the handle and one string. */
#define HANDLE_TEXT(name, mangled)                                                    \
    JNI(void, RendererWrapper, mangled)(JNIEnv *env, jclass c, jlong r, jstring s) {  \
        char t[TEXT_SIZE];                                                            \
        report(env, name "(%lld, %s)", (long long) r, text(env, s, t));              \
    }
HANDLE_TEXT("renderer_sign_in_with_account_id", renderer_1sign_1in_1with_1account_1id)
HANDLE_TEXT("renderer_insert_text", renderer_1insert_1text)
HANDLE_TEXT("renderer_send_to_server_log", renderer_1send_1to_1server_1log)

JNI(void, RendererWrapper, renderer_1enter_1world)(JNIEnv *env, jclass c, jlong r, jstring player,
                                                   jstring realm) {
    char p[TEXT_SIZE], w[TEXT_SIZE];
    report(env, "renderer_enter_world(%lld, %s, %s)", (long long) r, text(env, player, p),
           text(env, realm, w));
}

JNI(void, RendererWrapper, renderer_1deserialize)(JNIEnv *env, jclass c, jlong r, jint x, jint z,
                                                  jlong data) {
    report(env, "renderer_deserialize(%lld, %d, %d, %lld)", (long long) r, x, z, (long long) data);
}

JNI(void, RendererWrapper, renderer_1update_1buffers)(JNIEnv *env, jclass c, jlong r, jlong input) {
    report(env, "renderer_update_buffers(%lld, %lld)", (long long) r, (long long) input);
}

/* Chunk window methods that take the window and one pointer. */
#define WINDOW_POINTER(name, mangled)                                                         \
    JNI(void, ChunkWindowWrapper, mangled)(JNIEnv *env, jclass c, jlong w, jlong p) {         \
        report(env, name "(%lld, %lld)", (long long) w, (long long) p);                      \
    }
WINDOW_POINTER("cw_on_content_downloaded", cw_1on_1content_1downloaded)
WINDOW_POINTER("cw_deserialize_header", cw_1deserialize_1header)
WINDOW_POINTER("cw_deserialize_chunk", cw_1deserialize_1chunk)

JNI(void, ChunkWindowWrapper, cw_1renderer_1init)(JNIEnv *env, jclass c, jlong w, jint valid) {
    report(env, "cw_renderer_init(%lld, %d)", (long long) w, valid);
}

JNI(void, ChunkWindowWrapper, cw_1block_1change)(JNIEnv *env, jclass c, jlong w, jint wx, jint wy,
                                                 jint wz, jbyte type, jbyte meta) {
    report(env, "cw_block_change(%lld, %d, %d, %d, %d, %d)", (long long) w, wx, wy, wz, type, meta);
}

JNI(void, ChunkWindowWrapper, cw_1multi_1block_1change)(JNIEnv *env, jclass c, jlong w, jint cx,
                                                        jint cz, jlong changes) {
    report(env, "cw_multi_block_change(%lld, %d, %d, %lld)", (long long) w, cx, cz,
           (long long) changes);
}

JNI(void, ChunkWindowWrapper, cw_1animate_1block)(JNIEnv *env, jclass c, jlong w, jint cx, jint cz,
                                                  jint x, jint y, jint z, jint state, jbyte action) {
    report(env, "cw_animate_block(%lld, %d, %d, %d, %d, %d, %d, %d)", (long long) w, cx, cz, x, y, z,
           state, action);
}

JNI(void, ChunkWindowWrapper, cw_1player_1block_1remove)(JNIEnv *env, jclass c, jlong w, jint wx,
                                                         jint wy, jint wz) {
    report(env, "cw_player_block_remove(%lld, %d, %d, %d)", (long long) w, wx, wy, wz);
}

JNI(void, ChunkWindowWrapper, cw_1player_1block_1placement)(JNIEnv *env, jclass c, jlong w, jint wx,
                                                            jint wy, jint wz, jbyte type,
                                                            jbyte facing) {
    report(env, "cw_player_block_placement(%lld, %d, %d, %d, %d, %d)", (long long) w, wx, wy, wz,
           type, facing);
}
