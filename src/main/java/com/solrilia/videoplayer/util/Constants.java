/*
 * Holds mutable, process-wide screen size and playback flags, which start at zero and false.
 */
package com.solrilia.videoplayer.util;

public class Constants {

    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static boolean IS_START_FLOAT_WINDOW = false;
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;

}
