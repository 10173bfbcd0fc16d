package com.belratia.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RendererWrapperTest {
    static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void constructionSetsUpTheEngineAndInitsItOnce() {
        Application app = RuntimeEnvironment.getApplication();
        String filesDir = app.getFilesDir().toString();
        new RendererWrapper(app, new GLSurfaceView(app));
        long handle = RendererWrapper.getRendererPointer();
        assertNotEquals(0, handle);
        assertEquals(List.of("init_asset_manager(AssetManager)", "setup_archive_dir(" + filesDir + ")",
                "init(, 160, 1.0.23, 1)"), engineCalls());

        ShadowLog.clear();
        new RendererWrapper(app, new GLSurfaceView(app));
        assertEquals(List.of("init_asset_manager(AssetManager)", "setup_archive_dir(" + filesDir + ")"),
                engineCalls());
        assertEquals(handle, RendererWrapper.getRendererPointer());
    }
}
