/*
 * Launches the app and then recreates it. The checks are that the renderer handle starts at zero,
 * is set by the first launch and survives recreation, and that the first launch sends the engine
 * exactly four calls in order.
 */
package com.belratia.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launch, in a JVM of its own, as the engine is created once per process. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchSetsUpTheEngineOnceAndRelaunchReusesIt() throws Exception {
        // This holds only while nothing earlier in this JVM has launched the app.
        assertEquals(0, RendererWrapper.getRendererPointer());
        ActivityController<? extends Activity> app = TestApp.start();
        long handle = RendererWrapper.getRendererPointer();
        assertNotEquals(0, handle);
        String archiveDir = "setup_archive_dir(" + app.get().getFilesDir() + ")";
        assertEquals(List.of("init_asset_manager(AssetManager)", archiveDir, "init(, 160, 1.0.23, 1)",
                "renderer_on_resume(" + handle + ")"), TestApp.engineCalls());

        // Clearing the log leaves only the calls made during recreation for the checks below.
        ShadowLog.clear();
        app.recreate();
        TestApp.drainGlThread(app.get());
        List<String> calls = TestApp.engineCalls();
        assertTrue(calls.toString(), calls.containsAll(List.of("init_asset_manager(AssetManager)", archiveDir)));
        // Asset and directory setup repeat on recreation, but init must not.
        assertFalse(calls.toString(), calls.stream().anyMatch(call -> call.startsWith("init(")));
        assertEquals(handle, RendererWrapper.getRendererPointer());
    }
}
