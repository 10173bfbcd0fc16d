/*
 * Builds the launcher screen: a GL surface drawn by a RendererWrapper, with an EditText stacked
 * over its top edge whose edits and editor actions go to a TextInputWraper sharing that renderer.
 * Touches on the surface are sorted by masked action into static RendererWrapper handlers, which
 * get the event time, pointer count and first pointer's position. On resume the surface wakes
 * before RendererWrapper is told, and on pause RendererWrapper is told before the surface stops,
 * so the two orders mirror each other.
 */
package com.belratia.te;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The launcher activity: a full-screen game surface rendered by the engine, with a text field over
 * it.
 */
public class MainActivity extends Activity {
    private GLSurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new GLSurfaceView(this);
        RendererWrapper rendererWrapper = new RendererWrapper(this, surfaceView);
        surfaceView.setRenderer(rendererWrapper);
        new ChunkWindowWrapper();
        surfaceView.setOnTouchListener((view, event) -> {
            double timestamp = event.getEventTime();
            int count = event.getPointerCount();
            // getX and getY read pointer index 0 only, so with several fingers down the position
            // is the first pointer's, while count reports how many pointers there are.
            float x = event.getX();
            float y = event.getY();
            // Masked actions such as ACTION_POINTER_DOWN match no case and fall through to return
            // false, which leaves the event unconsumed.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RendererWrapper.handleTouchesBegan(timestamp, count, x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    RendererWrapper.handleTouchesMoved(timestamp, count, x, y);
                    return true;
                case MotionEvent.ACTION_UP:
                    RendererWrapper.handleTouchesEnded(timestamp, count, x, y);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    RendererWrapper.handleTouchesCanceled(timestamp, count, x, y);
                    return true;
            }
            return false;
        });

        EditText textField = new EditText(this);
        TextInputWraper textInput = new TextInputWraper(rendererWrapper);
        textField.addTextChangedListener(textInput);
        textField.setOnEditorActionListener(textInput);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(surfaceView);
        layout.addView(textField, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        RendererWrapper.handleOnResume();
    }

    @Override
    protected void onPause() {
        RendererWrapper.handleOnPause();
        surfaceView.onPause();
        super.onPause();
    }
}
