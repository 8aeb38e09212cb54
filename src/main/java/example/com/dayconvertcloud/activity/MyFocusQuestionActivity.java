/*
 * Shows the current user's followed questions in a swipe-menu list with pull-to-refresh and
 * paging, and lets a row be opened or sent to doCollect. init wires up the list, its swipe menu
 * and its listeners, then requests the first page. onRefresh and onLoadMoreRequested set page and
 * refreshType before calling getMyAskCollectL, whose callback reads refreshType to decide whether
 * to replace mData or append to the adapter. loadFailed rolls back a failed load-more page.
 * doCollect posts the row's id and, on code 200, reloads from page 1 so the list matches the
 * server again.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.MyFocusQuestionsAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（关注）的论题
 */
public class MyFocusQuestionActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;

    private int imgwidth;
    private OkHttpCommonClient mClient;
    /**
     * The 1-based page number sent to the server. It is raised before a load-more request and
     * lowered again by loadFailed when that request fails, so after a failure it names the last
     * page that actually loaded.
     */
    private int page = 1;
    /**
     * The same list object is handed to the adapter and later to setNewData, so click positions
     * from the list index straight into it.
     */
    private List<GetQuestionListData.DataBean> mData = new ArrayList<>();
    private MyFocusQuestionsAdapter myFocusQuestionsAdapter;
    /**
     * A value of 1 means replace the list (refresh) and 2 means append (load more). It starts at
     * 0, which the success path treats like 2 and loadFailed treats like 1, so page is not rolled
     * back.
     */
    private int refreshType;

    private SwipeMenuCreator mSwipeMenuCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);

        ButterKnife.bind(this);
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        init();
    }

    private void init() {
        tvTitle.setText("关注的论题");
        mClient = OkHttpCommonClient.getInstance();
        // Points the shared client at the app-wide OkHttpClient before any request in this screen
        // is built.
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mSwipeMenuCreator = new SwipeMenuCreator() {
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // The button width comes from the margin_80 dimension in pixels, and MATCH_PARENT
                // makes the button as tall as the row.
                int width = getResources().getDimensionPixelSize(R.dimen.margin_80);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                SwipeMenuItem deleteItem = new SwipeMenuItem(MyFocusQuestionActivity.this)
                        .setBackground(R.drawable.item_bg)
                        .setWidth(width)
                        .setHeight(height)
                        .setText("取消关注")
                        .setTextSize(14)
                        .setTextColor(Color.WHITE);
                // Only the right menu gets an item and the left menu stays empty, so a single
                // button appears on the right side.
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };

        myFocusQuestionsAdapter = new MyFocusQuestionsAdapter(mData);
        // Passing rvList lets the adapter call onLoadMoreRequested when the list is scrolled to
        // its end.
        myFocusQuestionsAdapter.setOnLoadMoreListener(this, rvList);
        // Draws a 10dp vertical divider between rows in the line colour.
        rvList.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL,
                WindowUtils.dp2px(getApplicationContext(), 10), ContextCompat.getColor(this, R.color.line)));
        rvList.setSwipeMenuCreator(mSwipeMenuCreator);
        //设置点击事件
        rvList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getApplicationContext(), AskingDetailActivity.class);
                // The question id is sent as a String extra under "id" by concatenating it with an
                // empty string.
                intent.putExtra("id", "" + mData.get(position).getId());
                startActivity(intent);
            }
        });
        //设置item的取消关注事件
        rvList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before the request is sent, so the row slides back whether or
                // not the request succeeds.
                menuBridge.closeMenu();
                // getPosition() is the button's index in the menu; the row is getAdapterPosition().
                int adapterPosition = menuBridge.getAdapterPosition();
                doCollect(mData.get(adapterPosition).getId());
            }
        });
        // SwipeRecyclerView 1.1.4 refuses listeners set after setAdapter, so the adapter comes last.
        rvList.setAdapter(myFocusQuestionsAdapter);

        // First load. refreshType is still 0 here, so a successful response takes the append
        // branch and adds page 1 to the empty list.
        getMyAskCollectL();
    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled, and it closes the screen. Any other id is ignored.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts over at page 1 in replace mode.
        page = 1;
        refreshType = 1;
        getMyAskCollectL();
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more switches to append mode and advances page before the request. loadFailed
        // undoes that increment if the request fails.
        refreshType = 2;
        page++;
        getMyAskCollectL();
    }

    private void getMyAskCollectL() {
        mClient.getBuilder()
                .url("http://service.example/index.php/question/question/get_my_collect")
                .putParams("page", "" + page)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getMyAskCollectL", response);
                        Gson gson = new Gson();
                        // The response is parsed twice: first as the generic ReturnData to read
                        // the code, and then, only on 200, as GetQuestionListData for the rows.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetQuestionListData getList = gson.fromJson(response, GetQuestionListData.class);
                            // refreshType is read when the response arrives, not when the request
                            // was sent.
                            if (refreshType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());
                                // mData is cleared and refilled, then given back to the adapter as
                                // its new data.
                                myFocusQuestionsAdapter.setNewData(mData);
                            } else {
                                myFocusQuestionsAdapter.addData(getList.getData());
                                myFocusQuestionsAdapter.loadMoreComplete();
                            }
                            // A page with fewer than 10 rows is treated as the last one. For
                            // example, if page 3 returns 4 rows, load-more stops. If it returns
                            // exactly 10, load-more stays open, and ends only when a later page
                            // comes back short.
                            if (getList.getData().size() < 10) {
                                myFocusQuestionsAdapter.loadMoreEnd(false);
                            }
                            // The refresh spinner is stopped after every successful response,
                            // including a load-more.
                            mRefreshLayout.refreshComplete();
                        } else {
                            // A non-200 code is handled the same way as a network failure.
                            loadFailed(refreshType);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                        loadFailed(refreshType);

                    }
                });
    }

    // A page that did not come stops the spinners, and load-more asks for the same page again.
    private void loadFailed(int requestType) {
        // Stops the pull-refresh spinner for any request type.
        mRefreshLayout.refreshComplete();
        if (requestType == 2) {
            // For example, if the request for page 3 fails, page drops back to 2, and the next
            // load-more raises it to 3 again.
            page--;
            myFocusQuestionsAdapter.loadMoreFail();
        }
    }

    private void doCollect(int mId) {
        // POSTs the user id as "uid" together with the question id.
        mClient.postBuilder()
                .url("http://service.example/index.php/question/question/do_collect")
                .putParams("uid", "" + CINAPP.getInstance().getUId())
                .putParams("id", "" + mId)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("doCollect", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            // On success the list is reset to page 1 in replace mode and reloaded,
                            // and the server's message is shown.
                            page = 1;
                            refreshType = 1;
                            getMyAskCollectL();
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // With a non-200 code only the server's message is shown, and the list
                            // is left as it is.
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // A failed request is only logged. The user sees no message and the list
                        // does not change.
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }
}
