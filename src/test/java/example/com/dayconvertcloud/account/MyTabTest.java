/*
 * Drives the main screen's 我的 tab under Robolectric against the stub server's state. Each test may
 * log in as a server-side user id, then opens the tab through openMyTab. It then either reads the
 * fragment's visible texts or clicks an entry and checks the intent that entry starts. openMyTab
 * waits for the userInfo request only when CINAPP holds a non-zero user id, so logged-out tests
 * never block on it. The session lives in the CINAPP singleton, and the cached account list lives
 * in ACache under "userData"; the log-out and switch tests set these up before opening the tab and
 * inspect them afterwards.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.MainActivity;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.EnterpriseIndexActivity;
import example.com.dayconvertcloud.activity.InviteFriendsActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.MessageActivity;
import example.com.dayconvertcloud.activity.MyCollectionActivity;
import example.com.dayconvertcloud.activity.SetUpActivity;
import example.com.dayconvertcloud.activity.SuggestionActivity;
import example.com.dayconvertcloud.activity.SwitchAccountActivity;
import example.com.dayconvertcloud.activity.VideoLiveActivity;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.json.UserInfo;

/** The 我的 tab: the summary (also after a switch of account), logging out, customer service and the other entries. */
public class MyTabTest extends AppTestSupport {

    /**
     * The tab is reached by clicking its bottom button on a fresh MainActivity; settle lets the
     * click's work run before the profile request is awaited.
     */
    private static MainActivity openMyTab() {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.btn_my).performClick();
        settle();
        // Only a non-zero uid is followed by a wait on userInfo; the logged-out tests rely on
        // getting the tab back without that wait.
        if (CINAPP.getInstance().getUId() != 0) {
            waitForRequest("userInfo");
        }
        return main;
    }

    /**
     * Texts are taken only from the fragment container, so labels outside the tab, such as the
     * bottom bar's, do not enter the assertions.
     */
    private static List<String> shown(MainActivity main) {
        return texts(main.findViewById(R.id.fragment_container));
    }

    private static String kefu(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_kefu)).getText().toString();
    }

    /** Clicks an entry of the tab and checks which screen it starts; returns that screen's intent. */
    private static Intent entry(MainActivity main, int view, Class<?> screen) {
        // The started intent is taken with nextStarted and matched by component class name, so the
        // target screen itself is not created here; callers that need it pass the returned intent
        // to open.
        main.findViewById(view).performClick();
        Intent started = nextStarted(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The entry opens a screen with only its title bar, whose back closes it. */
    private static void entryOpensTitledScreen(int view, Class<?> screen, String title) {
        // Each screen is opened from the intent the tab started; its title text is then compared,
        // and clicking img_back must leave it finishing.
        logIn(2);
        Activity opened = open(entry(openMyTab(), view, screen));
        assertEquals(title, ((TextView) opened.findViewById(R.id.tv_title)).getText().toString());
        opened.findViewById(R.id.img_back).performClick();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void loggedOutTabInvitesToLogInAndGatesTheEntries() {
        // With no logIn call the tab shows the login prompt and hides the exit button, and the
        // collection entry leads to LoginActivity instead of the collection.
        MainActivity main = openMyTab();
        assertTrue(shown(main).contains("手机登录,看更多内容"));
        assertFalse(main.findViewById(R.id.btn_exit).isShown());
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        entry(main, R.id.tv_collection, LoginActivity.class);
    }

    @Test
    public void loggedInTabShowsTheProfileFromTheServer() {
        // User 1's profile carries the switch-account and company entries that user 2's lacks, and
        // the customer-service number here comes from the server rather than being the default one
        // checked in the logged-out test.
        logIn(1);
        MainActivity main = openMyTab();
        List<String> shown = shown(main);
        assertTrue(shown.contains("老王"));
        assertTrue(shown.contains("切换账号"));
        assertTrue(shown.contains("企业主页"));
        assertTrue(main.findViewById(R.id.btn_exit).isShown());
        assertEquals("400-800-5566", kefu(main));
    }

    @Test
    public void profileArrivingAfterTheAppClosedIsLeftAlone() {
        logIn(1);
        // The tab button and the name of the request whose answer arrives late are handed to the
        // shared helper.
        closeAppBeforeTabIsAnswered(R.id.btn_my, "userInfo");
    }

    @Test
    public void ordinaryUserSeesNeitherSwitchNorCompany() {
        logIn(2);
        List<String> shown = shown(openMyTab());
        assertTrue(shown.contains("小李"));
        assertFalse(shown.contains("切换账号"));
        assertFalse(shown.contains("企业主页"));
    }

    @Test
    public void loggedInEntriesOpenTheirScreens() {
        logIn(1);
        MainActivity main = openMyTab();
        entry(main, R.id.ll_avatar, SetUpActivity.class);
        entry(main, R.id.tv_SetUp, SetUpActivity.class);
        entry(main, R.id.tv_collection, MyCollectionActivity.class);
        entry(main, R.id.tv_feedback, SuggestionActivity.class);
        entry(main, R.id.tv_switch, SwitchAccountActivity.class);
        // The company entry passes the company id as a String extra; for user 1 it is "1".
        assertEquals("1", entry(main, R.id.tv_enterprise, EnterpriseIndexActivity.class).getStringExtra("id"));
    }

    @Test
    public void logOutAsksThenClearsTheSessionButKeepsTheCachedAccounts() {
        logIn(1);
        // A one-entry account cache with id 1 is stored before opening, so the final size check
        // shows that log-out left the cache untouched.
        ACache.get(RuntimeEnvironment.getApplication()).put("userData", new ArrayList<>(
                Collections.singletonList(new Gson().fromJson("{\"id\":1}", UserInfo.DataBean.class))));
        MainActivity main = openMyTab();
        main.findViewById(R.id.btn_exit).performClick();
        settle();
        assertTrue(texts(shownDialog()).contains("确定要退出吗?"));
        // Confirming the dialog resets the CINAPP uid to 0, and the same tab redraws in its
        // logged-out form without being reopened.
        clickText(shownDialog(), "确认");
        assertEquals(0, CINAPP.getInstance().getUId());
        List<String> shown = shown(main);
        assertTrue(shown.contains("手机登录,看更多内容"));
        assertFalse(shown.contains("切换账号"));
        assertFalse(shown.contains("企业主页"));
        assertFalse(main.findViewById(R.id.btn_exit).isShown());
        assertEquals(1, ((List<?>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userData")).size());
    }

    @Test
    public void switchToAnAccountWithoutAvatarShowsTheDefaultPicture() {
        // User 2's avatar is emptied on the server before the switch, so the tab must fall back to
        // the default mipmap rather than keep user 1's picture.
        state().user(2).avatar = "";
        logIn(1);
        // A controller is built instead of calling open, so the tab can be paused and stopped
        // around the switch and then restarted and resumed, as when another screen covers it.
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        tab.get().findViewById(R.id.btn_my).performClick();
        waitForRequest("userInfo");
        ImageView avatar = (ImageView) tab.get().findViewById(R.id.iv_avatar);
        // The avatar is awaited so that user 1's picture is loaded before the switch, making the
        // later default image a replacement rather than a first load.
        waitFor(() -> avatar.getDrawable() != null);

        tab.pause().stop();
        SwitchAccountActivity other = SwitchAccountTest.openWithSecondAccount(2, "小李");
        SwitchAccountTest.switchTo(other, "小李");
        waitFor(other::isFinishing);
        // Restarting and resuming the same activity is what makes the tab show the new account;
        // settle lets that reload finish before the checks.
        tab.restart().resume();
        settle();
        assertTrue(shown(tab.get()).contains("小李"));
        assertEquals(R.mipmap.ic_mrdl, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customerServiceCallsTheServersNumber() {
        logIn(2);
        MainActivity main = openMyTab();
        main.findViewById(R.id.ll_PhoneNumber).performClick();
        settle();
        assertTrue(texts(shownDialog()).contains("400-800-5566"));
        clickText(shownDialog(), "呼叫");
        // Confirming with 呼叫 starts an ACTION_CALL intent whose data is the tel: URI of the number
        // the dialog showed.
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-5566", call.getDataString());
    }

    @Test
    public void loggedOutCustomerServiceOffersTheDefaultNumber() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.ll_PhoneNumber).performClick();
        settle();
        assertTrue(texts(shownDialog()).contains("010-00000000"));
    }

    @Test
    public void messagesOpenTheMessageScreen() {
        entryOpensTitledScreen(R.id.rl_message, MessageActivity.class, "消息");
    }

    @Test
    public void videoEntryOpensTheVideoScreen() {
        entryOpensTitledScreen(R.id.tv_video, VideoLiveActivity.class, "视频");
    }

    @Test
    public void inviteEntryOpensTheInviteScreen() {
        entryOpensTitledScreen(R.id.tv_inviteFriends, InviteFriendsActivity.class, "邀请好友");
    }
}
