/*
 * Lists accounts saved in the local ACache under "userData" and lets the user delete one, switch
 * to one, or log out to the login screen. Row taps, the footer and swipe-delete share userList and
 * the user_id field. Both switch and logout go through exit(): it shows a progress dialog, resets
 * every CINAPP session field, then posts a message to the main-thread handler. Message 1 opens
 * LoginActivity. Message 2 fetches the chosen user's profile. A 200 reply refills CINAPP and
 * closes the screen. Any other reply or a failure posts message 3, which dismisses the dialog with
 * an error toast.
 */
package example.com.dayconvertcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhl.cbdialog.CBDialogBuilder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.UserAccountAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.json.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwitchAccountActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;

    /**
     * Disk cache holding the saved account list. It is read once in init() and rewritten after
     * each delete, so the list stays in step with what is shown.
     */
    private ACache mCache;
    private UserAccountAdapter userAccountAdapter;
    private SwipeMenuCreator mSwipeMenuCreator;
    /**
     * The same list object is given to the adapter and edited in place on delete; rows are looked
     * up in it by adapter position.
     */
    private List<UserInfo.DataBean> userList = new ArrayList<>();
    private OkHttpCommonClient mClient;
    /**
     * Set only by showDialog(). setData() and the message-3 branch dismiss it, so they rely on
     * exit() having run first.
     */
    private Dialog dialog;
    /**
     * Written by a row tap and read later by userInfo(), which runs after the confirm dialog and
     * the handler hop.
     */
    private int user_id;    //要切换的用户id
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mCache = ACache.get(this);
        tvTitle.setText("切换账号");
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        // The cached object is cast without a check. A missing entry gives null, which becomes an
        // empty list so the adapter and the click handlers always have a list.
        userList = (List<UserInfo.DataBean>) mCache.getAsObject("userData");
        if (userList == null) {
            userList = new ArrayList<>();
        }
        rvList.setLayoutManager(new LinearLayoutManager(this));

        mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only the right-side menu gets an item, so rows swipe one way to show a single
                // delete button. It is margin_80 wide and as tall as the row.
                int width = getResources().getDimensionPixelSize(R.dimen.margin_80);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                SwipeMenuItem deleteItem = new SwipeMenuItem(SwitchAccountActivity.this)
                        .setBackground(R.drawable.item_bg)
                        .setWidth(width)
                        .setHeight(height)
                        .setText("删除")
                        .setTextSize(16)
                        .setTextColor(Color.WHITE);

                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        // Inflating against the list's parent with attachToRoot false gives the footer layout
        // params without adding it to that parent. It is attached as an adapter footer after
        // setAdapter.
        footView = getLayoutInflater().inflate(R.layout.foot_account_view,(ViewGroup) rvList.getParent(), false);

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer logs out: it clears the session and goes to the login screen without
                // picking a saved account.
                exit(1);
            }
        });
        userAccountAdapter = new UserAccountAdapter(userList);
        rvList.setSwipeMenuCreator(mSwipeMenuCreator);

        rvList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                user_id = userList.get(position).getId();
                // Tapping the account that is already logged in does nothing. Any other row asks
                // for confirmation before switching.
                if (user_id != CINAPP.getInstance().getUId()) {
                    showAccoutDialog();
                }
            }
        });

        rvList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // getPosition() is the button's index in the menu; the row is getAdapterPosition().
                int position = menuBridge.getAdapterPosition();
                // The logged-in account cannot be removed. For example, with three saved accounts
                // and the current one at index 0, deleting index 2 leaves two and rewrites the
                // cache.
                if (CINAPP.getInstance().getUId() == userList.get(position).getId()){
                    Toast.makeText(getApplicationContext(), "不可删除当前登录用户", Toast.LENGTH_SHORT).show();
                }else {
                    userList.remove(position);
                    // The list is written back as Serializable so the next init() reads the
                    // shortened list.
                    mCache.put("userData", (Serializable) userList);
                    userAccountAdapter.setNewData(userList);
                    Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // SwipeRecyclerView 1.1.4 refuses listeners set after setAdapter, so the adapter comes last.
        rvList.setAdapter(userAccountAdapter);
        userAccountAdapter.addFooterView(footView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
    public void showAccoutDialog(){
        CBDialogBuilder cbDialog = new CBDialogBuilder(this);
        cbDialog.setTouchOutSideCancelable(true)
                .showCancelButton(true)
                .showIcon(false)
                .setTitle("提示")
                .setMessage("是否切换账号?")
                .setConfirmButtonText("确认")
                .setCancelButtonText("取消")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setDialoglocation(10)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            case BUTTON_CONFIRM:
                                exit(2);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create().show();
    }

    public void showDialog(){
        // This progress dialog cannot be cancelled by touching outside it. It stays up until
        // setData() or the failure branch dismisses it.
        dialog = new CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_PROGRESS)
                .setTouchOutSideCancelable(false)
                .showCancelButton(true)
                .setMessage("正在切换请稍后...")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_SLID_BOTTOM)
                .create();
        dialog.show();
    }
    private void exit(int type) {
        showDialog();
        // Every session field is reset before either path runs. After a failed switch they stay
        // reset, because the failure branch does not restore them.
        CINAPP.getInstance().setUId(0);
        CINAPP.getInstance().setBindCompany(0);
        CINAPP.getInstance().setGroup(0);
        CINAPP.getInstance().setMobile("");
        CINAPP.getInstance().setUserName("");
        CINAPP.getInstance().setHeadImg("");
        CINAPP.getInstance().setToken("");

        if (type ==1){
            // Going through the handler posts the work to a later pass of the main loop instead of
            // running it inside the click or dialog callback.
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(2);
        }
    }

    private void userInfo() {
        mClient.getBuilder()
                .url("http://backend.example/index.php/api/User/userInfo")
                .putParams("user_id",user_id+"")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("codeLogin",response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200){
                            // Parsed a second time as UserInfo only after ReturnData shows code
                            // 200; other codes go to the shared failure message.
                            UserInfo data = gson.fromJson(response, UserInfo.class);
                            setData(data.getData());
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa",errorObj.toString());
                        handler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * Copies each session field from the fetched profile into CINAPP, replacing the values exit()
     * cleared, then closes this screen.
     */
    private void setData(UserInfo.DataBean data) {
        CINAPP.getInstance().setUId(data.getId());
        CINAPP.getInstance().setBindCompany(data.getBind_company());
        CINAPP.getInstance().setGroup(data.getGroup());
        CINAPP.getInstance().setMobile(data.getMobile());
        CINAPP.getInstance().setUserName(data.getUsername());
        CINAPP.getInstance().setHeadImg(data.getAvatar());
        CINAPP.getInstance().setToken(data.getToken());
        dialog.dismiss();
        Toast.makeText(getApplicationContext(),"切换成功",Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity, which is the main
     * thread. All three branches therefore touch views and start activities on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }else if (msg.what==2){
                userInfo();
            }else {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"切换失败,请重试",Toast.LENGTH_SHORT).show();
            }
        }
    };

}
