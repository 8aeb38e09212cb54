/*
 * Tests the settings screen's avatar change and nickname edit against the stub server. The @Before
 * step logs in as user 1, sets the local user name, and writes a small byte file into the external
 * Pictures directory, which the picker lists as its only item. pickThePicture walks the sheet to
 * that picker and ticks the picture. Each test then either confirms it, deletes the file first, or
 * takes the camera path, and checks the toast, the server state and the CINAPP session. The
 * nickname tests reach ReviseNicknameActivity through SetUpActivity's click, so its starting text
 * is the name set in @Before.
 */
package example.com.dayconvertcloud.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import example.com.dayconvertcloud.AppTestSupport;
import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ReviseNicknameActivity;
import example.com.dayconvertcloud.activity.SetUpActivity;
import example.com.dayconvertcloud.application.CINAPP;

/** SetUpActivity: the avatar through the picture picker, and the nickname. */
public class SetUpTest extends AppTestSupport {

    /**
     * Fixed content of the on-device picture; the upload test compares the server's stored bytes
     * with this array byte for byte.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    private File picture;

    @Before
    public void logInWithAPictureOnTheDevice() throws IOException {
        logIn(1);
        CINAPP.getInstance().setUserName("老王");
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // mkdirs is needed because the Pictures folder may not exist yet in the test's external
        // storage; the file is written anew before each test.
        dir.mkdirs();
        picture = new File(dir, "avatar.png");
        Files.write(picture.toPath(), PICTURE);
    }

    private static SetUpActivity openSetUp() {
        return open(SetUpActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetUpActivity.class));
    }

    /** Opens the avatar sheet, chooses 选择图片 and ticks the only picture; returns the picker. */
    private static AlertDialog pickThePicture(SetUpActivity screen) {
        screen.findViewById(R.id.rl_set_headimg).performClick();
        clickText(shownDialog(), "选择图片");
        // The picker replaces the sheet as the latest AlertDialog; item 0 is the file written in
        // @Before.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        return picker;
    }

    @Test
    public void pickedPictureBecomesTheAvatar() {
        SetUpActivity screen = openSetUp();
        pickThePicture(screen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRequest("setAvatar");
        assertEquals("头像修改成功", toast());
        String avatar = state().user(1).avatar;
        assertTrue(avatar.endsWith("/avatar.png"));
        assertEquals(avatar, CINAPP.getInstance().getHeadImg());
        assertArrayEquals(PICTURE, state().uploads.get(avatar.split("/")[4]).bytes);
    }

    @Test
    public void pictureGoneBeforeTheUploadIsRefused() {
        SetUpActivity screen = openSetUp();
        AlertDialog picker = pickThePicture(screen);
        // Deleting the file after ticking it but before confirming means the check must happen at
        // upload time: the screen toasts and no setAvatar request reaches the server.
        picture.delete();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("图片不存在", toast());
        assertEquals(0, requestCount("setAvatar"));
    }

    @Test
    public void takingAPhotoOpensTheCamera() {
        SetUpActivity screen = openSetUp();
        screen.findViewById(R.id.rl_set_headimg).performClick();
        clickText(shownDialog(), "拍照");
        // Only the started intent's action is checked; no camera result is fed back.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(screen).getAction());
    }

    private static ReviseNicknameActivity openNickname() {
        SetUpActivity setUp = openSetUp();
        setUp.findViewById(R.id.rl_set_username).performClick();
        // The nickname screen is opened from the very intent SetUpActivity started, so it gets
        // whatever that screen passes along.
        return (ReviseNicknameActivity) open(nextStarted(setUp));
    }

    @Test
    public void newNicknameIsSavedAndTheScreenCloses() {
        ReviseNicknameActivity screen = openNickname();
        EditText name = (EditText) screen.findViewById(R.id.et_nickname);
        // The field starts filled with the name set in @Before.
        assertEquals("老王", name.getText().toString());
        name.setText("王工");
        screen.findViewById(R.id.btn_revise).performClick();
        // Success both closes the screen and updates the name held in CINAPP, not only the name on
        // the server.
        waitFor(screen::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("王工", state().user(1).username);
        assertEquals("王工", CINAPP.getInstance().getUserName());
    }

    @Test
    public void emptyNicknameIsNotSent() {
        ReviseNicknameActivity screen = openNickname();
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("");
        screen.findViewById(R.id.btn_revise).performClick();
        // The empty-name toast is read at once, before settle; after settling, the server has
        // received no request at all.
        assertEquals("请输入您的昵称", toast());
        settle();
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void refusedNicknameKeepsTheScreenOpen() {
        ReviseNicknameActivity screen = openNickname();
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("一二三四五六七八九十一二三四五六七");
        screen.findViewById(R.id.btn_revise).performClick();
        waitForRequest("setNick");
        assertEquals("昵称不能超过16个字", toast());
        assertFalse(screen.isFinishing());
        assertEquals("老王", state().user(1).username);
    }
}
