package com.belratia.te;

/**
 * Tells the native engine where it keeps its files.
 */
public class PlatformDataUtils {
    public static native void setup_archive_dir(String archiveDir);
}
