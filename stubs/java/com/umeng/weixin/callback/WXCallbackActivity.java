// Stand-in for the Umeng Share SDK 6.x WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity):
// no WeChat client talks to this device, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
