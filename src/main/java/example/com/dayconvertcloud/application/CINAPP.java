/*
 * Holds process-wide state: a single OkHttpClient and the logged-in user's fields, all created in
 * onCreate. The user fields sit in the "user" SharedPreferences file, so every getter reads what
 * the last setter stored, even after a restart. Static access works only after
 * Application.onCreate has run, because both the client and the instance are set there.
 */
package example.com.dayconvertcloud.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.umeng.socialize.UMShareAPI;

import okhttp3.OkHttpClient;

/**
 * 全局Application: 共享的OkHttpClient和登录状态.
 * The session is kept in SharedPreferences so a logged-in user stays logged in after a restart.
 */
public class CINAPP extends Application {

    /**
     * Null until onCreate runs; every caller then shares this one client.
     */
    public static OkHttpClient okHttpClient;

    /**
     * Set in onCreate; getInstance and getUMShareAPI return or use null before then.
     */
    private static CINAPP instance;

    private SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        okHttpClient = new OkHttpClient();
        sp = getSharedPreferences("user", MODE_PRIVATE);
    }

    public static CINAPP getInstance() {
        return instance;
    }

    public static UMShareAPI getUMShareAPI() {
        return UMShareAPI.get(instance);
    }

    /**
     * Returns 0 when no uid has been stored, so 0 stands for "no user".
     */
    public int getUId() {
        return sp.getInt("uid", 0);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a
     * getUId call right after this sees the new value.
     */
    public void setUId(int uid) {
        sp.edit().putInt("uid", uid).apply();
    }

    public int getGroup() {
        return sp.getInt("group", 0);
    }

    public void setGroup(int group) {
        sp.edit().putInt("group", group).apply();
    }

    public int getBindCompany() {
        return sp.getInt("bind_company", 0);
    }

    public void setBindCompany(int bindCompany) {
        sp.edit().putInt("bind_company", bindCompany).apply();
    }

    public void setMobile(String mobile) {
        sp.edit().putString("mobile", mobile).apply();
    }

    /**
     * Returns an empty string when no name has been stored.
     */
    public String getUserName() {
        return sp.getString("username", "");
    }

    public void setUserName(String userName) {
        sp.edit().putString("username", userName).apply();
    }

    public String getHeadImg() {
        return sp.getString("head_img", "");
    }

    public void setHeadImg(String headImg) {
        sp.edit().putString("head_img", headImg).apply();
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).apply();
    }
}
