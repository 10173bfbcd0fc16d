package com.belratia.te;

import android.content.Context;
import android.util.DisplayMetrics;

public class UiUtils {
    /**
     * Converts density-independent pixels to pixels with the display's density: 160 dp is one
     * inch.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
