/*
 * Defines string keys for a position, a cache flag and a URL.
 */
package com.solrilia.videoplayer.util;

public class KeyUtil {
    public static final String POSITION = "position";
    public static final String ENABLE_CACHE = "enable_cache";
    public static final String URL = "url";
}
