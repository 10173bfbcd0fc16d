package com.belratia.te;

import android.content.res.AssetManager;

/**
 * Hands the app's assets to the native engine.
 */
public class PlatformBundleUtils {
    public static native void init_asset_manager(AssetManager assetManager);
}
