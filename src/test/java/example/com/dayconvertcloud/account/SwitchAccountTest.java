/*
 * Tests the account-switch screen, whose rows come from the account list stored in ACache under
 * "userData". openWithSecondAccount writes two entries, user 1 and a given id and name, logs in as
 * user 1 and opens the screen. switchTo drives a row through its confirm dialog, and delete drives
 * a row through its swipe menu. The tests then check the CINAPP session, the cache left behind and
 * the toasts. MyTabTest reuses the two package-level helpers to switch accounts from the tab.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.SwitchAccountActivity;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.json.UserInfo;

/** Switching between the accounts cached by earlier logins, deleting one, adding another. */
public class SwitchAccountTest extends AppTestSupport {

    /** Logged in as 老王 (1), with 老王 and one more account in the cache, as two logins leave it. */
    static SwitchAccountActivity openWithSecondAccount(int id, String name) {
        // Entries are built as JSON and parsed with Gson, so each has only id and username set;
        // the first entry is always user 1.
        Gson gson = new Gson();
        ArrayList<UserInfo.DataBean> accounts = new ArrayList<>();
        accounts.add(gson.fromJson("{\"id\":1,\"username\":\"老王\"}", UserInfo.DataBean.class));
        accounts.add(gson.fromJson("{\"id\":" + id + ",\"username\":\"" + name + "\"}", UserInfo.DataBean.class));
        // The cache is written before logIn and before the screen opens, so the list is in place
        // when the screen first reads it.
        ACache.get(RuntimeEnvironment.getApplication()).put("userData", accounts);
        logIn(1);
        return open(SwitchAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), SwitchAccountActivity.class));
    }

    private static View row(SwitchAccountActivity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the tests
        // only use positions 0 and 1 of a two-account list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void switchTo(SwitchAccountActivity screen, String name) {
        clickText(screen.findViewById(R.id.rv_list), name);
        // Tapping another account's name must raise this confirm dialog; the assertion fails right
        // away if it does not.
        assertTrue(texts(shownDialog()).contains("是否切换账号?"));
        clickText(shownDialog(), "确认");
    }

    /** Swipes the row's menu open and taps its 删除. */
    private static void delete(SwitchAccountActivity screen, int position) {
        SwipeMenuLayout swipe = (SwipeMenuLayout) row(screen, position);
        swipe.smoothOpenRightMenu();
        // frames of the opening animation, as drawing would run them
        for (int i = 0; i < 50 && !swipe.isMenuOpen(); i++) {
            idle();
            swipe.computeScroll();
        }
        // The loop ends once the menu is open or after 50 frames; the click is then tried either
        // way.
        clickText(swipe, "删除");
    }

    @SuppressWarnings("unchecked")
    private static List<UserInfo.DataBean> cached() {
        // The list is read back from ACache on each call, so it reflects any change the screen
        // wrote.
        return (List<UserInfo.DataBean>) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userData");
    }

    @Test
    public void anotherCachedAccountIsSwitchedToWithoutACode() {
        SwitchAccountActivity screen = openWithSecondAccount(2, "小李");
        // Only the current account's row, position 0, shows its tag.
        assertTrue(row(screen, 0).findViewById(R.id.tv_tag).isShown());
        assertFalse(row(screen, 1).findViewById(R.id.tv_tag).isShown());
        switchTo(screen, "小李");
        waitFor(screen::isFinishing);
        assertEquals("切换成功", toast());
        // No login code is involved: the session moves to user 2 and takes the cached name.
        assertEquals(2, CINAPP.getInstance().getUId());
        assertEquals("小李", CINAPP.getInstance().getUserName());
    }

    @Test
    public void tappingTheCurrentAccountAsksNothing() {
        SwitchAccountActivity screen = openWithSecondAccount(2, "小李");
        clickText(screen.findViewById(R.id.rv_list), "老王");
        assertNull(shownDialog());
    }

    @Test
    public void refusedOrLostSwitchClosesTheDialogAndSaysSo() {
        // As elsewhere, 99 is an id unknown to the server, so the userInfo answer refuses the
        // switch; the uid ends at 0 and the screen stays open.
        SwitchAccountActivity screen = openWithSecondAccount(99, "旧账号");
        switchTo(screen, "旧账号");
        waitForRequest("userInfo");
        assertNull(shownDialog());
        assertEquals("切换失败,请重试", toast());
        assertEquals(0, CINAPP.getInstance().getUId());
        assertFalse(screen.isFinishing());

        // The second attempt fails in transport instead: failRequests makes the userInfo call
        // fail, and the test waits for that single failure before checking that the dialog is
        // gone.
        failRequests("userInfo", null);
        switchTo(screen, "旧账号");
        waitFor(() -> failed.size() == 1);
        settle();
        assertNull(shownDialog());
    }

    @Test
    public void onlyAccountsNotInUseCanBeDeleted() {
        SwitchAccountActivity screen = openWithSecondAccount(2, "小李");
        // Row 0 is the logged-in account, so deleting it is refused; row 1 is removed, leaving one
        // cached entry with id 1.
        delete(screen, 0);
        assertEquals("不可删除当前登录用户", toast());
        delete(screen, 1);
        assertEquals("删除成功", toast());
        assertEquals(1, cached().size());
        assertEquals(1, cached().get(0).getId());
        assertFalse(texts(screen.findViewById(R.id.rv_list)).contains("小李"));
    }

    @Test
    public void addingAnAccountLogsOutAndOpensLogin() {
        SwitchAccountActivity screen = openWithSecondAccount(2, "小李");
        // The add-account row ends the session and opens login, but the cached list keeps both
        // entries.
        clickText(screen.findViewById(R.id.rv_list), "登录其他账号");
        settle();
        assertEquals(0, CINAPP.getInstance().getUId());
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(2, cached().size());
    }
}
