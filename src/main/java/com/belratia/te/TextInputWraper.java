/*
 * Turns edits in an Android text field into native text events. beforeTextChanged snapshots the
 * field into mText, and afterTextChanged compares the new length with it, sending appended
 * characters through insertText or one deleteBackward per removed character. Edits are thus
 * reported as if made at the end of the text. The editor action key sends a newline.
 */
package com.belratia.te;

import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {

    private RendererWrapper mRendererWrapper;
    private String mOriginText;
    private String mText;
    private GLSurfaceView mMainView;

    private void LogD(String text) {
        if (debug) {
            Log.d("TextInputFilter", text);
        }
    }

    private static final Boolean debug = false;

    public TextInputWraper(RendererWrapper renderer_wrapper) {
        mRendererWrapper = renderer_wrapper;
    }

    public void setOriginText(String origin) {
        mOriginText = origin;
    }

    /**
     * Joins the UTF-16 code units as decimal numbers separated by commas, for example "AB" gives
     * "65,66".
     */
    public String toBytes(String string) {
        String str = "";
        for( int i = 0; i < string.length(); i++ )
        {
            if( i > 0 )
            {
                str += ",";
            }
            str += Integer.toString( string.charAt(i) );
        }
        return str;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        toBytes(editable.toString());

        LogD("afterTextChanged: " + editable);
        // Example: mText "ab" and new "abcd" give 2 and insert "cd"; "abc" to "a" gives -2 and two
        // deleteBackward calls; equal lengths send nothing even if characters changed.
        int lengthDiff = editable.length() - mText.length();
        if (lengthDiff > 0) {
            String insertText = editable.subSequence(mText.length(), editable.length()).toString();

            mRendererWrapper.insertText(RendererWrapper.getRendererPointer(), insertText);
            LogD("insertText(" + insertText + ")");
        } else {
            for (; lengthDiff < 0; lengthDiff++) {
                mRendererWrapper.deleteBackward(RendererWrapper.getRendererPointer());
                LogD("deleteBackward");
            }
        }
        mText = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        LogD("beforeTextChanged(" + charSequence + ")start: " + start + ",count: " + count + ",after: " + after);
        // Must run before afterTextChanged, which reads mText; the TextWatcher contract calls
        // before, then on, then after for each change.
        mText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        Log.i("bb", "on editor action");
        Log.i("bb", "on editor action: " + "\n");
        mRendererWrapper.insertText(RendererWrapper.getRendererPointer(), "\n");
        LogD("insertText(" + "\n" + ")");
        // Returning false leaves the action unconsumed, so the text view's default handling still
        // runs.
        return false;
    }
}
