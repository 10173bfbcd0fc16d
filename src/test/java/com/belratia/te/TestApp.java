package com.belratia.te;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what the stand-in engine received. */
class TestApp {
    /** Starts the launcher activity that the manifest names, and waits for the GL thread. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> app = Robolectric.buildActivity(launcher, intent).setup();
        drainGlThread(app.get());
        return app;
    }

    static ViewGroup layout(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    static GLSurfaceView surface(Activity activity) {
        return (GLSurfaceView) layout(activity).getChildAt(0);
    }

    /** Waits until the events already queued on the activity's GL thread have run. */
    static void drainGlThread(Activity activity) throws InterruptedException {
        CountDownLatch marker = new CountDownLatch(1);
        surface(activity).queueEvent(marker::countDown);
        assertTrue("GL thread idle", marker.await(10, TimeUnit.SECONDS));
    }

    static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Polls the engine's calls until there are at least the expected number, for 10 s at most. */
    static List<String> awaitEngineCalls(int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (engineCalls().size() < expected && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return engineCalls();
    }
}
