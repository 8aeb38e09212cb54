/*
 * Tests drive LoginActivity in two ways. Phone login sends a code request, then logs in with the
 * code the server recorded for that number. Third-party login is fed a prepared profile through
 * UMShareAPI.setTestProfile. Success is judged by the screen finishing, the toast, the uid and
 * name in CINAPP, the accounts cached under userData, and, for third-party logins, the user the
 * server stored. Failures must leave the screen open, the dialog closed and the uid unchanged.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.json.UserInfo;
import stubserver.State;

/** Logging in with phone and SMS code, or with WeChat or QQ through the share SDK's sign-in. */
public class LoginTest extends AppTestSupport {

    /**
     * setTestProfile is static, so profiles are cleared after each test. Otherwise a later test
     * that expects no profile, such as the failed-authorisation one, would see an earlier one.
     */
    @After
    public void dropProfiles() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, null);
    }

    private static LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(LoginActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static List<UserInfo.DataBean> cachedAccounts() {
        // Reads the account list the app caches under userData. It is the same list type the
        // WeChat test seeds before logging in.
        return (List<UserInfo.DataBean>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userData");
    }

    /**
     * Returns the first stored user whose platform matches, or null when no login created one.
     */
    private static State.User userOn(String platform) {
        return state().users.stream().filter(u -> platform.equals(u.platform)).findFirst().orElse(null);
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        LoginActivity screen = openLogin();
        type(screen, R.id.et_phone, "13800000002");
        screen.findViewById(R.id.btn_send).performClick();
        waitForRequest("sendCode");
        // Once the code request is answered, the button is counting down: it is disabled and its
        // text ends in the seconds suffix that MyCountTimer writes.
        assertEquals("验证码已发送", toast());
        TextView send = (TextView) screen.findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));

        // lastCode returns the code the server issued to this number, so the login uses a code the
        // server will accept.
        type(screen, R.id.et_send, server.lastCode("13800000002"));
        screen.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the activity, so waiting on isFinishing lets the answer and
        // its callback run first.
        waitFor(screen::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(2, CINAPP.getInstance().getUId());
        assertEquals("小李", CINAPP.getInstance().getUserName());
        // This number belongs to user 2, whose account heads the cached list after login.
        assertEquals(2, cachedAccounts().get(0).getId());
    }

    @Test
    public void emptyPhoneOrCodeIsNotSent() {
        LoginActivity screen = openLogin();
        // Both checks fail before any request is made: an empty phone blocks sending, and an empty
        // code blocks login. settle then gives any stray request time to show up on the server.
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入手机号", toast());
        type(screen, R.id.et_phone, "13800000002");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", toast());
        settle();
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void refusedPhoneShowsTheServersMessageAndStillCountsDown() {
        LoginActivity screen = openLogin();
        // The server refuses 12345 with its own message, yet the button is still disabled, so the
        // countdown starts whatever the answer.
        type(screen, R.id.et_phone, "12345");
        screen.findViewById(R.id.btn_send).performClick();
        waitForRequest("sendCode");
        assertEquals("请输入正确的手机号", toast());
        assertFalse(screen.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void wrongCodeIsRefusedAndTheScreenStays() {
        LoginActivity screen = openLogin();
        type(screen, R.id.et_phone, "13800000002");
        // A code the server never issued is refused. The screen stays open and the uid stays 0.
        type(screen, R.id.et_send, "000000");
        screen.findViewById(R.id.btn_login).performClick();
        waitForRequest("codeLogin");
        assertEquals("验证码错误", toast());
        assertFalse(screen.isFinishing());
        assertEquals(0, CINAPP.getInstance().getUId());
    }

    @Test
    public void weChatLogInMakesTheUserAndAddsItToTheCachedAccounts() {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-1");
        profile.put("unionid", "wx-union-1");
        profile.put("name", "wxlily");
        profile.put("iconurl", "http://files.example/media/lily.png");
        profile.put("accessToken", "token-1");
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, profile);
        // One account with id 1 is already cached, so the new login must bring the list to two
        // entries, as checked at the end.
        ACache.get(RuntimeEnvironment.getApplication()).put("userData", new ArrayList<>(
                Collections.singletonList(new Gson().fromJson("{\"id\":1}", UserInfo.DataBean.class))));

        LoginActivity screen = openLogin();
        screen.findViewById(R.id.img_wxLogin).performClick();
        // The loading dialog shows as soon as sign-in starts, before the server answers.
        assertTrue(texts(shownDialog()).contains("登录中"));
        waitFor(screen::isFinishing);
        State.User user = userOn("weixin");
        // The name is stored without the prefix the profile carried: wxlily becomes lily.
        assertEquals("lily", user.username);
        assertEquals("wx-open-1", user.open_id);
        assertEquals("wx-union-1", user.unionid);
        assertEquals(user.id, CINAPP.getInstance().getUId());
        assertEquals("登录成功", toast());
        assertNull(shownDialog());
        assertEquals(2, cachedAccounts().size());
    }

    @Test
    public void qqLogInReadsTheQqFields() {
        Map<String, String> profile = new HashMap<>();
        // A QQ profile carries the open id under uid and has no unionid.
        profile.put("uid", "qq-open-7");
        profile.put("name", "qq_老张");
        profile.put("iconurl", "http://files.example/media/zhang.png");
        profile.put("accessToken", "token-7");
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, profile);

        LoginActivity screen = openLogin();
        screen.findViewById(R.id.img_qqLogin).performClick();
        waitFor(screen::isFinishing);
        State.User user = userOn("qq");
        // The qq_ prefix is dropped in the same way, so qq_老张 is stored as 老张.
        assertEquals("老张", user.username);
        assertEquals("qq-open-7", user.open_id);
        assertEquals(user.id, CINAPP.getInstance().getUId());
    }

    @Test
    public void withoutAWeChatClientAuthorisationFails() {
        LoginActivity screen = openLogin();
        // With no profile set, the WeChat sign-in fails on the device side. A toast shows, no
        // dialog stays open, and no request reaches the server.
        screen.findViewById(R.id.img_wxLogin).performClick();
        settle();
        assertEquals("授权失败", toast());
        assertNull(shownDialog());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void refusedThirdLoginShowsTheServersMessage() {
        Map<String, String> profile = new HashMap<>();
        // With an empty uid and token, the server refuses the thirdLogin request. Its failure
        // message is toasted, the dialog is dismissed and the screen stays open.
        profile.put("uid", "");
        profile.put("name", "qq_x");
        profile.put("iconurl", "");
        profile.put("accessToken", "");
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, profile);

        LoginActivity screen = openLogin();
        screen.findViewById(R.id.img_qqLogin).performClick();
        waitForRequest("thirdLogin");
        assertEquals("登录失败", toast());
        assertNull(shownDialog());
        assertFalse(screen.isFinishing());
    }
}
