/*
 * Bridges a GLSurfaceView renderer to a native engine loaded from native-lib. The constructor
 * creates the engine once per process through init and keeps its handle and the view in static
 * fields, so later instances reuse the same engine but replace the view. The three Renderer
 * callbacks run on the GL thread and forward straight to native code. The static helpers wrap each
 * native call in a Runnable posted with queueEvent, so that it also runs on the GL thread, in
 * posting order. A constructor must have run before any helper is called, since each helper
 * dereferences the stored view.
 */
package com.belratia.te;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class  RendererWrapper implements GLSurfaceView.Renderer {
    // load the library
    static {
        // Runs once when the class is initialized, before any native method below can be called;
        // if the library cannot be loaded this throws UnsatisfiedLinkError and the class is
        // unusable.
        System.loadLibrary("native-lib");
    }

    private long startTime;
    /**
     * Handle returned by init and passed back to every native call; it stays 0 until the first
     * constructor finishes init.
     */
    private static long nativeEnginePointer;
    /**
     * Target of every queueEvent; each constructor overwrites it, so helpers post to the most
     * recently constructed view.
     */
    private static GLSurfaceView glSurfaceView;
    /**
     * Static so the engine is initialized only once per process even when several wrappers are
     * constructed.
     */
    private static boolean  nativeEngineInitialized = false;
    private static String uuid;

    public RendererWrapper(Context context, GLSurfaceView surfaceView) {
        Log.i("bb","renderer wrapper java constructor ");
        // These two calls run on every construction, unlike init below, and always before it.
        PlatformBundleUtils.init_asset_manager(context.getAssets());
        PlatformDataUtils.setup_archive_dir(context.getFilesDir().toString());
        if (nativeEngineInitialized == false) {
            uuid = "";
            String app_store = "";
            // Null when no installer is recorded; the null check then leaves app_store as the
            // empty string.
            String app_store_name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if(app_store_name != null) {
              app_store = app_store_name;
            }
            Log.i("bb","uuid: " + uuid + ", app store: " + app_store + ", package name: " + context.getPackageName());
            // Converts 160 dp with UiUtils and truncates the result to int before it is passed to
            // init as logicalPixelsInPixels.
            int logicalPixelsinPixel = (int) UiUtils.convertDpToPixel(160, context);
            float density = context.getResources().getDisplayMetrics().density;
            Log.i("bb", "density in RendererWrapper " + density);
            nativeEnginePointer = init(app_store, logicalPixelsinPixel, BuildConfig.VERSION_NAME, density);
            // Set only after init returns, so if init throws, a later constructor tries again.
            nativeEngineInitialized = true;
        }
        // Assigned outside the once-only block so the view the helpers post to follows the newest
        // wrapper.
        glSurfaceView = surfaceView;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i("bb","on surface created");
        on_surface_created(nativeEnginePointer);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i("bb","on surface changed");
        on_surface_changed(nativeEnginePointer, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Called by GLSurfaceView for every frame on the GL thread; all drawing is left to the
        // native engine.
        on_draw_frame(nativeEnginePointer);
    }

    public static String generateUuid()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Takes the handle as an argument, unlike the touch and lifecycle helpers, which read
     * nativeEnginePointer when their Runnable runs.
     */
    public static void signInWithAccountId(final long renderer, final String accountId)
    {
        // Parameters are final so the anonymous Runnable can capture them; the native call happens
        // later on the GL thread, not on the caller's thread.
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                Log.i("bb","in multi replace texture j");
                RendererWrapper.renderer_sign_in_with_account_id(renderer, accountId);
            }});
    }

    public static long getRendererPointer()
    {
        return nativeEnginePointer;
    }

    public static void enterWorld(final long renderer, final String playerId, final String realmId)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                Log.i("bb","in multi replace texture j");
                RendererWrapper.renderer_enter_world(renderer, playerId, realmId);
            }});
    }

    /**
     * player_x and player_z are passed to native code as rpx and rpz, and data unchanged as
     * buf_aid.
     */
    public static void deserialize(final long renderer, final int player_x, final int player_z, final long data)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_deserialize(renderer, player_x, player_z, data);
            }});
    }

    public static void updateBuffers(final long nativeRenderer, final long nativeInputContext)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_update_buffers(nativeRenderer, nativeInputContext);
            }});
    }

    public static void enableTouches(final long renderer)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                Log.i("bb","in enable touches j");
                RendererWrapper.renderer_enable_touches(renderer);
            }});
    }

    public static void insertText(final long renderer, final String text)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_insert_text(renderer, text);
            }});
    }

    public static void deleteBackward(final long renderer)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_delete_backward(renderer);
            }});
    }

    public static void sendToServerLog(final long renderer, final String text)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_send_to_server_log(renderer, text);
            }});    }

    /**
     * Touch events are queued in arrival order, so began, moved and ended reach the engine in the
     * order they were posted.
     */
    public static void handleTouchesBegan(final double timestamp, final int count, final float x, final float y)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.on_touches_began(nativeEnginePointer, timestamp, count, x, y);
            }});
    }

    public static void handleTouchesMoved(final double timestamp, final int count, final float x, final float y)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                on_touches_moved(nativeEnginePointer, timestamp, count, x, y);
            }});
    }

    public static void handleTouchesEnded(final double timestamp, final int count, final float x, final float y)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                on_touches_ended(nativeEnginePointer, timestamp, count, x, y);
            }});
    }

    public static void handleTouchesCanceled(final double timestamp, final int count, final float x, final float y)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                on_touches_canceled(nativeEnginePointer, timestamp, count, x, y);
            }});
    }

    /**
     * Resume and pause are queued like input, so they run after any events posted before them.
     */
    public static void handleOnResume()
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_on_resume(nativeEnginePointer);
            }});    }

    public static void handleOnPause()
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                RendererWrapper.renderer_on_pause(nativeEnginePointer);
            }});    }

    public static void handleDoPlayButton(final long renderer)
    {
        glSurfaceView.queueEvent(new Runnable(){
            public void run(){
                renderer_do_play_button(renderer);
            }});    }

    /**
     * Each native method is looked up in the loaded library when first called, so a rename here
     * must be matched on the native side or the call throws UnsatisfiedLinkError.
     */
    public static native void on_surface_created(long renderer);
    public static native void on_surface_changed(long renderer, int width, int height);
    public static native void on_draw_frame(long renderer);
    /**
     * The only native method returning a value; its result is the handle every other native method
     * takes first.
     */
    public static native long init(String appStore, int logicalPixelsInPixels, String appVersion, float density);
    private static native void on_touches_began(long pointer, double timestamp, int count, float x, float y);
    private static native void on_touches_moved(long pointer, double timestamp, int count, float x, float y);
    private static native void on_touches_ended(long pointer, double timestamp, int count, float x, float y);
    private static native void on_touches_canceled(long pointer, double timestamp, int count, float x, float y);
    private static native void renderer_on_resume(long pointer);
    private static native void renderer_on_pause(long pointer);
    private static native void renderer_sign_in_with_account_id(long pointer, String accountId);
    private static native void renderer_enter_world(long pointer, String player_id, String realm_id);
    private static native void renderer_deserialize(long pointer, int rpx, int rpz, long buf_aid);
    private static native void renderer_update_buffers(long pointer, long input_context);
    private static native void renderer_enable_touches(long pointer);
    private static native void renderer_insert_text(long pointer, String text);
    private static native void renderer_delete_backward(long pointer);
    private static native void renderer_send_to_server_log(long pointer, String text);
    private static native void renderer_do_play_button(long pointer);
}
