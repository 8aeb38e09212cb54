/*
 * Adds an integer progress callback to the success and failure callbacks for downloads.
 */
package com.zentenex.okhttplib.request;

import com.zentenex.okhttplib.DisPoseListener;

public interface DownloadListener extends DisPoseListener {

    void onProgress(int currentProgress);
}
