/*
 * Implements the ad-click callback with an empty body, so clicks are ignored.
 */
package com.solrilia.videoplayer.listener;

public class MyControllerListener implements ControllerListener {
    @Override
    public void onAdClick(){

    }
}
