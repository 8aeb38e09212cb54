/*
 * Signs the user in either with a phone number plus an SMS verification code, or through WEIXIN or
 * QQ authorization, and then records the returned user. All clicks go through onClick. The send
 * button starts a countdown on itself and posts the number to the sendCode endpoint. The login
 * button posts the number and the code to codeLogin. The platform icons ask the social SDK for
 * profile data, and umAuthListener forwards the extracted fields to thirdLogin. Both login paths,
 * on server code 200, pass the parsed data to setData, which caches the user, copies its fields
 * into the CINAPP singleton and finishes the activity.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.json.UserInfo;
import example.com.dayconvertcloud.view.MyCountTimer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginActivity extends SlidingActivity implements View.OnClickListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_send)
    EditText etSend;
    @BindView(R.id.btn_send)
    TextView btnSend;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.img_wxLogin)
    ImageView imgWxLogin;
    @BindView(R.id.img_qqLogin)
    ImageView imgQqLogin;
    /**
     * Attached to btnSend. It is started in sendCode, and when the request fails it is cancelled
     * and its finish handling is run.
     */
    private MyCountTimer countTimer;
    /**
     * Shared client instance that init points at the application-wide OkHttpClient; all three
     * login-related requests are built from it.
     */
    private OkHttpCommonClient mClient;
    /**
     * Disk cache whose "userData" key holds the list of users that have logged in on this device,
     * maintained by save.
     */
    private ACache mCache;
    /**
     * Used only on the platform-login path: shown in the listener's onStart and dismissed on
     * authorization error, cancel or any server reply.
     */
    private ProgressDialog pd;
    /**
     * All start empty and are overwritten by onComplete for the chosen platform; the QQ branch
     * does not assign unionid, so it keeps its previous value.
     */
    private String platformname = "",openid = "",headimgurl = "",nickname = "",unionid = "",accessToken = "";
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must happen before init, because init writes to tvTitle and hands btnSend to the
        // timer.
        ButterKnife.bind(this);
        init();
    }
    private void init() {
        mCache = ACache.get(this);
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("登录");
        initDialog();
        countTimer = new MyCountTimer(btnSend);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; unknown ids fall through to default and do nothing.
        switch (v.getId()){
            case R.id.btn_send:
                // Only emptiness is checked here; the number's format is left to the server.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendCode();
                }
                break;
            case R.id.btn_login:
                // The phone number is checked before the code, so with both fields empty only the
                // phone prompt appears.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(etSend.getText().toString())){
                    Toast.makeText(getApplicationContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
                }else{
                    codeLogin();
                }
                break;
            case R.id.img_wxLogin:
                // getPlatformInfo runs the platform's authorization and delivers the profile map
                // to umAuthListener, whose onStart shows the progress dialog.
                CINAPP.getUMShareAPI().getPlatformInfo(this,SHARE_MEDIA.WEIXIN,umAuthListener);
                break;
            case R.id.img_qqLogin:
                CINAPP.getUMShareAPI().getPlatformInfo(this, SHARE_MEDIA.QQ , umAuthListener);
                break;
            case R.id.img_back:
                finish();
                break;
            default:break;
        }
    }

    /**
     * @info 发送验证码
     */
    private void sendCode() {
        // Clears any earlier code and moves focus to the code field so the new code can be typed
        // straight in.
        etSend.setText("");
        etSend.requestFocus();
        // The countdown starts before the request is sent; a request that fails stops it again.
        countTimer.start();
        mClient.postBuilder().url("https://api.example/index.php/api/user/sendCode").
                putParams("mobile",etPhone.getText().toString()).builder().
                enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("sendCode",response);
                        Gson gson = new Gson();
                        // The response is read into the common envelope; the server's msg is shown
                        // whether or not the code is 200.
                        ReturnData returnData = gson.fromJson(response,ReturnData.class);
                        if (returnData.getCode() == 200){
                            Toast.makeText(getApplicationContext(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getApplicationContext(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                        // cancel stops the ticking, and onFinish is then called directly so the
                        // timer's end-of-countdown handling runs at once.
                        countTimer.cancel();
                        countTimer.onFinish();
                        Toast.makeText(getApplicationContext(), "发送失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * @info 登录
     */
    private void codeLogin() {
        mClient.postBuilder().url("https://api.example/index.php/api/user/codeLogin").
                putParams("mobile",etPhone.getText().toString()).
                putParams("code",etSend.getText().toString()).builder().
                enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // The same response string is parsed twice: first as ReturnData for code
                        // and msg, then, on 200, as UserInfo for the user payload.
                        ReturnData returnData = gson.fromJson(response,ReturnData.class);
                        if (returnData.getCode() == 200){
                            UserInfo data = gson.fromJson(response,UserInfo.class);
                            // setData finishes the activity; the toast that follows uses the
                            // application context, so it still appears.
                            setData(data.getData());
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                        Toast.makeText(getApplicationContext(), "登录失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Saves the user to the cache first, then copies id, company binding, group, mobile, name,
     * avatar and token into the CINAPP singleton, and finally closes the login screen.
     */
    private void setData(UserInfo.DataBean data) {
        save(data);
        CINAPP.getInstance().setUId(data.getId());
        CINAPP.getInstance().setBindCompany(data.getBind_company());
        CINAPP.getInstance().setGroup(data.getGroup());
        CINAPP.getInstance().setMobile(data.getMobile());
        CINAPP.getInstance().setUserName(data.getUsername());
        CINAPP.getInstance().setHeadImg(data.getAvatar());
        CINAPP.getInstance().setToken(data.getToken());
        Toast.makeText(getApplicationContext(),"登录成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    private void initDialog(){
        pd = new ProgressDialog(this);
        // Touches outside the dialog do not close it, but the back key still can; the empty cancel
        // listener means cancelling does not stop the pending request.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialogInterface){

            }
        });
        pd.setMessage("登录中");
    }
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            pd.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only a non-null profile map is processed.
            if (data != null){
                Log.e("data",data.keySet().toString());
                // The enum name is compared, so any platform other than WEIXIN takes the QQ
                // branch.
                if (platform.name().equals("WEIXIN")) {
                    platformname = "weixin";
                    // WEIXIN supplies openid and unionid. QQ supplies uid, which is sent as
                    // open_id.
                    openid = data.get("openid").toString();
                    unionid = data.get("unionid").toString();
                    // Strips a leading "wx" only; "wxlily" becomes "lily", and a leading "qq_" is
                    // stripped the same way below.
                    nickname = data.get("name").toString().replaceFirst("^wx","");
                    headimgurl = data.get("iconurl").toString();
                    accessToken = data.get("accessToken").toString();
                }else{
                    platformname = "qq";
                    openid = data.get("uid").toString();
                    headimgurl = data.get("iconurl").toString();
                    nickname = data.get("name").toString().replaceFirst("^qq_","");
                    accessToken = data.get("accessToken").toString();
                }
                // The instance fields just filled are passed as arguments, so thirdLogin works on
                // this authorization's values.
                thirdLogin(openid,headimgurl,platformname,nickname,unionid,accessToken);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败" , Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "授权取消" , Toast.LENGTH_SHORT).show();
            pd.dismiss();
        }
    };
    /**
     *@info 第三方登录
     */
    private void thirdLogin(String openid, String headimgurl, String platform, String nick_name, String unionid, String accessToken) {
        mClient.postBuilder().url("https://api.example/index.php/api/user/thirdLogin").
                putParams("open_id",openid).
                putParams("nick_name",nick_name).
                putParams("avatar",headimgurl).
                putParams("platform",platform).
                putParams("unionid",unionid).
                putParams("accessToken",accessToken).builder().
                enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response,ReturnData.class);
                        if (returnData.getCode() == 200){
                            UserInfo data = gson.fromJson(response,UserInfo.class);
                            setData(data.getData());
                            // The dialog is dismissed after setData has already called finish.
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }else{
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // The dialog is closed and the error is only logged; no toast is shown.
                        pd.dismiss();
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    /**
     * @info 保存数据
     */
    public void save(UserInfo.DataBean mData){
        List<UserInfo.DataBean> userList = new ArrayList<>();
        List<UserInfo.DataBean> user = new ArrayList<>();
        boolean tag = false;
        // The cast assumes that "userData" holds a List of DataBean, which is what this method
        // writes.
        user = (List<UserInfo.DataBean>) mCache.getAsObject("userData");
        if (user == null){
            //保存当前传回的数据
            userList.add(mData);
            mCache.put("userData",(Serializable) userList);
        }else{
            //判断缓存中是否存在当前保存的数据
            for (int i = 0; i < user.size(); i++) {
                if (mData.getId() ==user.get(i).getId()){
                    tag = true;
                }
                if (i == user.size()-1){
                    if (tag){
                        Log.e("aaa","有保存记录,不再保存");
                    }else{
                        user.add(mData);
                        mCache.put("userData",(Serializable) user);
                        Log.e("aaa","保存完了");
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the social SDK so that the WEIXIN or QQ authorization can reach
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
