/*
 * Each test starts the app through its launcher intent and clears the log, then drives one path
 * and compares the engine's logged calls with an exact list. Most checks drain the GL thread
 * first, so that calls queued there have run, while chunk window calls are polled for instead.
 * Each renderer call carries the handle read at start-up.
 */
package com.belratia.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Frames, touches, pause and resume, text, engine requests and chunk window updates, each with
 * the app started from its launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<? extends Activity> app;
    private Activity activity;
    private long handle;

    @Before
    public void startApp() throws Exception {
        app = TestApp.start();
        activity = app.get();
        handle = RendererWrapper.getRendererPointer();
        // Start-up calls such as init and renderer_on_resume are cleared here so that each test
        // sees only its own calls.
        ShadowLog.clear();
    }

    @Test
    public void framesReachTheEngine() throws Exception {
        GLSurfaceView surface = TestApp.surface(activity);
        // The renderer is read from GLSurfaceView's private mRenderer field so that its callbacks
        // can be invoked directly, queued on the GL thread with null GL arguments.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
        surface.queueEvent(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 640, 480);
            renderer.onDrawFrame(null);
        });
        // The drain marker is queued after the frame event, and queued events run in order, so all
        // three callbacks have finished here.
        TestApp.drainGlThread(activity);
        assertEquals(List.of("on_surface_created(" + handle + ")", "on_surface_changed(" + handle + ", 640, 480)",
                "on_draw_frame(" + handle + ")"), TestApp.engineCalls());
    }

    @Test
    public void touchesReachTheEngineInOrder() throws Exception {
        GLSurfaceView surface = TestApp.surface(activity);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL};
        for (int i = 0; i < actions.length; i++) {
            // The arguments are down time, event time, action, x, y and meta state; for i = 2 this
            // gives event time 1002 and x 12.5, logged as on_touches_ended with count 1.
            surface.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + i, actions[i], 10.5f + i, 20.25f, 0));
        }
        TestApp.drainGlThread(activity);
        assertEquals(List.of("on_touches_began(" + handle + ", 1000, 1, 10.5, 20.25)",
                "on_touches_moved(" + handle + ", 1001, 1, 11.5, 20.25)",
                "on_touches_ended(" + handle + ", 1002, 1, 12.5, 20.25)",
                "on_touches_canceled(" + handle + ", 1003, 1, 13.5, 20.25)"), TestApp.engineCalls());
    }

    @Test
    public void pauseAndResumeReachTheEngine() throws Exception {
        app.pause();
        TestApp.drainGlThread(activity);
        app.resume();
        TestApp.drainGlThread(activity);
        assertEquals(List.of("renderer_on_pause(" + handle + ")", "renderer_on_resume(" + handle + ")"),
                TestApp.engineCalls());
    }

    @Test
    public void textEditsReachTheEngine() throws Exception {
        // Index 1 is the text field, which is added to the layout after the surface.
        EditText field = (EditText) TestApp.layout(activity).getChildAt(1);
        field.setText("ab");
        field.append("cd");
        // Deleting the range 2 to 4 removes two characters, logged as two renderer_delete_backward
        // calls.
        field.getText().delete(2, 4);
        field.getText().replace(0, 1, "x");
        // The done action is logged as inserting a newline.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.drainGlThread(activity);
        assertEquals(List.of("renderer_insert_text(" + handle + ", ab)", "renderer_insert_text(" + handle + ", cd)",
                "renderer_delete_backward(" + handle + ")", "renderer_delete_backward(" + handle + ")",
                "renderer_insert_text(" + handle + ", \n)"), TestApp.engineCalls());
    }

    @Test
    public void engineRequestsRunOnTheGlThreadInOrder() throws Exception {
        // Static requests take the handle explicitly and are checked to run in the order issued
        // once the GL thread drains.
        RendererWrapper.signInWithAccountId(handle, "account-1");
        RendererWrapper.enterWorld(handle, "player-2", "realm-3");
        RendererWrapper.deserialize(handle, 4, -5, 6);
        RendererWrapper.updateBuffers(handle, 7);
        RendererWrapper.enableTouches(handle);
        RendererWrapper.sendToServerLog(handle, "log line");
        RendererWrapper.handleDoPlayButton(handle);
        TestApp.drainGlThread(activity);
        assertEquals(List.of("renderer_sign_in_with_account_id(" + handle + ", account-1)",
                "renderer_enter_world(" + handle + ", player-2, realm-3)",
                "renderer_deserialize(" + handle + ", 4, -5, 6)",
                "renderer_update_buffers(" + handle + ", 7)",
                "renderer_enable_touches(" + handle + ")",
                "renderer_send_to_server_log(" + handle + ", log line)",
                "renderer_do_play_button(" + handle + ")"), TestApp.engineCalls());
        String uuid = RendererWrapper.generateUuid();
        // The round trip through UUID.fromString shows the string is in canonical form, and the
        // next check shows a second call gives a different value.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertNotEquals(uuid, RendererWrapper.generateUuid());
    }

    @Test
    public void chunkWindowUpdatesReachTheEngineInSendOrder() throws Exception {
        // These calls are not followed by a GL drain; the test polls the log until nine entries
        // appear, for at most 10 s.
        ChunkWindowWrapper.rendererInit(11, 1);
        ChunkWindowWrapper.onContentDownloaded(12, 1200);
        ChunkWindowWrapper.deserializeHeader(13, 1300);
        ChunkWindowWrapper.deserializeChunk(14, 1400);
        // Byte arguments keep their sign, so (byte) -5 is logged as -5.
        ChunkWindowWrapper.blockChange(15, 1, -2, 3, (byte) 4, (byte) -5);
        ChunkWindowWrapper.multiBlockChange(16, 6, -7, 1600);
        ChunkWindowWrapper.animateBlock(17, 1, 2, 3, 4, 5, 6, (byte) 7);
        ChunkWindowWrapper.playerBlockRemove(18, 8, 9, -10);
        ChunkWindowWrapper.playerBlockPlacement(19, 11, 12, 13, (byte) -14, (byte) 15);
        assertEquals(List.of("cw_renderer_init(11, 1)", "cw_on_content_downloaded(12, 1200)",
                "cw_deserialize_header(13, 1300)", "cw_deserialize_chunk(14, 1400)",
                "cw_block_change(15, 1, -2, 3, 4, -5)", "cw_multi_block_change(16, 6, -7, 1600)",
                "cw_animate_block(17, 1, 2, 3, 4, 5, 6, 7)", "cw_player_block_remove(18, 8, 9, -10)",
                "cw_player_block_placement(19, 11, 12, 13, -14, 15)"), TestApp.awaitEngineCalls(9));
    }
}
