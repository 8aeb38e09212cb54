/*
 * Declares the single callback that reports a click on an ad.
 */
package com.solrilia.videoplayer.listener;

public interface ControllerListener {
    void onAdClick();
}
