/*
 * Holds the log tag string that the chunk window wrapper passes to Log.
 */
package com.belratia.te;

public class AppTag {
    public static final String appTag = "bb";
}
