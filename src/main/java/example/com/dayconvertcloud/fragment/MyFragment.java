/*
 * Builds the account screen, which shows the signed-in user's avatar, name and menu entries, or a
 * sign-in prompt when no user id is set. `onCreateView` binds the views and calls `init`, which
 * wires every clickable row to `onClick`, shows the app version and, if a user id exists, asks the
 * server for the user's profile. A successful reply is written into the shared `CINAPP` singleton
 * by `setData`, which then calls `initData` to redraw. `onResume` also calls `initData`, so the
 * screen follows whatever `CINAPP` holds when the user comes back from another activity. Most menu
 * entries send a signed-out user to `LoginActivity` instead of their target, while the exit row
 * clears the `CINAPP` fields after a confirm dialog.
 */
package example.com.dayconvertcloud.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.zhl.cbdialog.CBDialogBuilder;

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
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.json.UserInfo;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.VersionUtils;

public class MyFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.ll_avatar)
    RelativeLayout llAvatar;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_SetUp)
    TextView tvSetUp;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_inviteFriends)
    TextView tvInviteFriends;
    @BindView(R.id.tv_enterprise)
    TextView tvEnterprise;
    @BindView(R.id.btn_exit)
    TextView btnExit;
    @BindView(R.id.rl_SetUp)
    RelativeLayout rlSetUp;
    @BindView(R.id.rl_collection)
    RelativeLayout rlCollection;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.tv_kefu)
    TextView tvKefu;
    @BindView(R.id.ll_PhoneNumber)
    LinearLayout llPhoneNumber;
    @BindView(R.id.tv_video)
    TextView tvVideo;
    /**
     * Reused for each navigation click, and only needed until `startActivity` is called.
     */
    private Intent intent;
    private OkHttpCommonClient mClient;
    /**
     * Customer-service phone number taken from the profile reply. It stays null until `setData`
     * runs, so `showCallDialog` falls back to a fixed number.
     */
    private String kefu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, null);
        // Binding must come before `init`, because `init` touches the bound views right away and
        // would fail on unbound null fields.
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    private void init(View view) {
        // The shared client is given the application's OkHttp client each time the view is built,
        // before any request is sent from this fragment.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        llAvatar.setOnClickListener(this);
        rlSetUp.setOnClickListener(this);
        tvSetUp.setOnClickListener(this);
        rlCollection.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvInviteFriends.setOnClickListener(this);
        tvEnterprise.setOnClickListener(this);
        llPhoneNumber.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        // The empty-string prefix turns the version result into text for `setText`.
        tvVersion.setText("" + VersionUtils.getVerName(getActivity()));
        // Throughout this class a user id of 0 means nobody is signed in, so the profile request
        // is skipped in that case.
        if (CINAPP.getInstance().getUId() != 0) {
            userInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after `onCreateView`, so the bound views exist. It redraws from `CINAPP` on every
        // return, for example after signing in through `LoginActivity` or changing data in
        // `SetUpActivity`.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each guarded entry below follows one pattern: with user id 0 it opens
            // `LoginActivity`, and otherwise it opens its own screen. Some targets are reachable
            // from more than one view, for example settings from the avatar row, `rl_SetUp` and
            // `tv_SetUp`.
            case R.id.ll_avatar:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_collection:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MyCollectionActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.rl_SetUp:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_message:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_SetUp:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_collection:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MyCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_video:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), VideoLiveActivity.class));
                }
                break;
            case R.id.tv_switch:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), SwitchAccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_enterprise:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), EnterpriseIndexActivity.class);
                    // The bound company id goes out as a string extra named "id". For example,
                    // company 37 becomes "37".
                    intent.putExtra("id", CINAPP.getInstance().getBindCompany() + "");
                    startActivity(intent);
                }
                break;
            case R.id.tv_feedback:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SuggestionActivity.class));
                }
                break;
            case R.id.tv_inviteFriends:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), InviteFriendsActivity.class);
                    startActivity(intent);
                }
                break;
            // The phone and exit rows are not gated on sign-in, so they open their dialogs in
            // either state.
            case R.id.ll_PhoneNumber:
                showCallDialog();
                break;
            case R.id.btn_exit:
                showDialog();
                break;
            default:

        }
    }


    private void initData() {

        // Signed-out state: default avatar and prompt text, with the exit, switch-account and
        // enterprise entries hidden so only sign-in-safe rows remain.
        if (CINAPP.getInstance().getUId() == 0) {
            ivAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mrdl));
            tvUserPhone.setText("手机登录,看更多内容");
            btnExit.setVisibility(View.GONE);
            tvSwitch.setVisibility(View.GONE);
            tvEnterprise.setVisibility(View.GONE);
        } else {
            tvUserPhone.setText(CINAPP.getInstance().getUserName());
            if (!TextUtils.isEmpty(CINAPP.getInstance().getHeadImg())) {
                Glide.with(getActivity())
                        .load(CINAPP.getInstance().getHeadImg())
                        .transform(new GlideCircleTransform(getActivity()))
                        .into(ivAvatar);
            } else {
                // Cancels any avatar load still in flight for this view, so a late image from a
                // previous user cannot replace the default drawable set next.
                Glide.clear(ivAvatar);
                ivAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mrdl));
            }
            btnExit.setVisibility(View.VISIBLE);
            // The switch-account entry is shown only when the stored group equals 2, and it is
            // hidden for every other group.
            if (CINAPP.getInstance().getGroup() == 2) {
                tvSwitch.setVisibility(View.VISIBLE);
            } else {
                tvSwitch.setVisibility(View.GONE);
            }
            // A bound company id of 0 hides the enterprise entry. Any other value shows it, and a
            // click then passes that id along.
            if (CINAPP.getInstance().getBindCompany() == 0) {
                tvEnterprise.setVisibility(View.GONE);
            } else {
                tvEnterprise.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showCallDialog() {
        // Covers both a null value (no profile reply yet) and an empty one from the server.
        if (TextUtils.isEmpty(kefu)) {
            kefu = "010-00000000";
        }
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(getActivity());
        cbDialogBuilder.setTouchOutSideCancelable(true)
                .showCancelButton(true)
                .showIcon(false)
                .setTitle("提示")
                .setMessage(kefu)
                .setConfirmButtonText("呼叫")
                .setCancelButtonText("取消")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setDialoglocation(10)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            // confirm button
                            case BUTTON_CONFIRM:
                                // The number is read when the button is pressed, so a profile
                                // reply that arrives while the dialog is open is still used.
                                // `ACTION_CALL` places the call directly instead of opening the
                                // dialer, which Android allows only with the CALL_PHONE
                                // permission.
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kefu)));
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    public void showDialog() {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(getActivity());
        cbDialogBuilder.setTouchOutSideCancelable(true)
                .showCancelButton(true)
                .showIcon(false)
                .setTitle("提示")
                .setMessage("确定要退出吗?")
                .setConfirmButtonText("确认")
                .setCancelButtonText("取消")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setDialoglocation(10)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            // confirm button
                            case BUTTON_CONFIRM:
                                // Only the confirm button signs out. Cancel, or touching outside
                                // the dialog, leaves everything as it was.
                                exit();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Sign-out happens only on the device. It resets each stored user field to 0 or empty, which
     * makes `getUId()` return 0, and then redraws into the signed-out state. `kefu` and the text
     * shown in `tvKefu` are left unchanged.
     */
    private void exit() {
        CINAPP.getInstance().setUId(0);
        CINAPP.getInstance().setBindCompany(0);
        CINAPP.getInstance().setGroup(0);
        CINAPP.getInstance().setMobile("");
        CINAPP.getInstance().setUserName("");
        CINAPP.getInstance().setHeadImg("");
        CINAPP.getInstance().setToken("");
        initData();
    }


    /**
     * Sends the stored user id as a string parameter, for example id 12 becomes "12". The reply
     * arrives asynchronously through the callback below.
     */
    private void userInfo() {
        mClient.getBuilder()
                .url("http://app-server.example/index.php/api/User/userInfo")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // The reply is parsed twice: once into `ReturnData` to read the status
                        // code, and then, only when the code is 200, into `UserInfo` for the full
                        // payload.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            UserInfo data = gson.fromJson(response, UserInfo.class);
                            // The fragment may have left its activity before the answer came.
                            if (getActivity() != null) {
                                setData(data.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // A failed request is only logged. The screen keeps whatever `CINAPP`
                        // already held.
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    /**
     * Replaces every stored user field with the server's values, including the id and token. It
     * then shows the service number and redraws, so visibility rules such as group and company use
     * fresh data.
     */
    public void setData(UserInfo.DataBean data) {
        CINAPP.getInstance().setUId(data.getId());
        CINAPP.getInstance().setBindCompany(data.getBind_company());
        CINAPP.getInstance().setGroup(data.getGroup());
        CINAPP.getInstance().setMobile(data.getMobile());
        CINAPP.getInstance().setUserName(data.getUsername());
        CINAPP.getInstance().setHeadImg(data.getAvatar());
        CINAPP.getInstance().setToken(data.getToken());
        // Stored so that `showCallDialog` dials the server-supplied number instead of the
        // fallback.
        kefu = data.getKefu();
        tvKefu.setText(kefu);
        initData();
    }


}
