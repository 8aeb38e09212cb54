/*
 * Declares callbacks for playback info codes, readiness, completion and errors.
 */
package com.solrilia.videoplayer.listener;

/**
 * 用于监听对视频的一些操作事件
 */
public interface VideoListener {

    void onInfo(int action, int actionExtra);

    void onPrepared();

    void onComplete();

    void onError();

}
