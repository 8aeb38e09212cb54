/*
 * Handles WeChat callbacks entirely through the inherited Umeng callback activity.
 */
package example.com.dayconvertcloud.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
