/*
 * Shows one discussion post, received as the serializable "data" extra, as the header of a list of
 * its answers loaded ten per page. page and refreshType work as in the article screen: load-more
 * raises page and appends, while pull-to-refresh, the "INFOrefresh" event and a result from the
 * editor reset to page 1 and replace the rows. The write button and an answer without replies both
 * open the editor under request code 234.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.DiscussAnswerAdapter;
import example.com.dayconvertcloud.adapter.ImageGridClickAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.json.GetAnswerListData;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讨论列表: one post under an article or video, with its answers.
 */
public class DiscussActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_write)
    LinearLayout llWrite;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    private OkHttpCommonClient mClient;
    private int refreshType = 1;
    private int page = 1;
    /**
     * Width figure from WindowUtils. (imgwidth - 85) / 3 is one picture cell in dp; for example,
     * 375 gives 96.
     */
    private int imgwidth;
    private View headView;
    private DiscussAnswerAdapter discussAnswerAdapter;
    private List<GetAnswerListData.DataBean> mData = new ArrayList<>();
    private Intent intent;

    /**
     * The post from the launching screen. setData() and every request read it, so the extra must
     * be present.
     */
    private GetQuestionListData.DataBean infoData;
    private TextView tv_user_type, tv_user_name, tv_content, tv_time;
    private ImageView icon_head, img_type;
    private NoScrollGridView gv_img;

    private ImageGridClickAdapter imageGridClickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        imgwidth = WindowUtils.getAndroiodScreenProperty(DiscussActivity.this);
        // Cast back from the Serializable the caller put under "data". A missing extra leaves it
        // null.
        infoData = (GetQuestionListData.DataBean) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("讨论列表");

        mRefreshLayout.addOnRefreshListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Inflated without attaching. The adapter places it at list position 0 as the header.
        headView = getLayoutInflater().inflate(R.layout.discuss_ask_head, (ViewGroup) rvList.getParent(), false);
        tv_user_type = (TextView) headView.findViewById(R.id.tv_user_type);
        icon_head = (ImageView) headView.findViewById(R.id.icon_head);
        img_type = (ImageView) headView.findViewById(R.id.img_type);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        gv_img = (NoScrollGridView) headView.findViewById(R.id.gv_img);

        // The header is filled from the passed post straight away, before any request, because the
        // post needs no fetch.
        setData();
        // The second argument is the picture size for answer rows, the same one-third cell as the
        // header grid.
        discussAnswerAdapter = new DiscussAnswerAdapter(mData, WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
        discussAnswerAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(discussAnswerAdapter);
        discussAnswerAdapter.addHeaderView(headView);
        discussAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_main:
                        // answers with replies open the reply list, otherwise go straight to writing a reply
                        if (mData.get(position).getComment_total() > 0) {
                            // The whole answer is passed on, serialized under "data", just as this
                            // screen received its post.
                            intent = new Intent(getApplicationContext(), ReplyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", mData.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // Type 3 opens the editor for a reply to this answer, keyed by its
                            // comment id. The result comes back under 234.
                            intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                            intent.putExtra("comment_id", mData.get(position).getId() + "");
                            intent.putExtra("type", 3);
                            startActivityForResult(intent, 234);
                        }
                        break;
                }
            }
        });

        getAnswerList();
    }

    private void setData() {
        img_type.setImageDrawable(getResources().getDrawable(R.mipmap.ic_talk));
        tv_user_name.setText(infoData.getUsername());
        tv_user_type.setText(infoData.getUsertitle());
        tv_content.setText(infoData.getTitle());
        tv_time.setText(infoData.getCtime());
        Glide.with(getApplicationContext())
                .load(infoData.getAvatar())
                .transform(new GlideCircleTransform(getApplicationContext()))
                .into(icon_head);

        // Pictures show in a non-scrolling grid of square cells, each side dp2px((imgwidth - 85) /
        // 3). A post without pictures hides the grid.
        if (infoData.getPics().size() > 0) {
            gv_img.setVisibility(View.VISIBLE);
            imageGridClickAdapter = new ImageGridClickAdapter(this, infoData.getPics(), WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3), WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
            gv_img.setAdapter(imageGridClickAdapter);
        } else {
            gv_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_write:
                // A user id of 0 means nobody is logged in, so the login screen opens instead of
                // the editor.
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else {
                    // Type 2 asks the editor for an answer to this post, identified by post_id.
                    intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                    intent.putExtra("post_id", infoData.getId() + "");
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 234);
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and replaces the answers.
        page = 1;
        refreshType = 1;
        getAnswerList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request and lowered again by loadFailed(). For example, a request for
        // page 3 that fails sets page back to 2, so the retry asks for 3.
        page++;
        refreshType = 2;
        getAnswerList();
    }

    /**
     * Fetches one page of answers to the post for the current user (id 0 when logged out).
     * refreshType is read when the reply arrives, not when the request is sent.
     */
    private void getAnswerList() {
        mClient.getBuilder()
                .url("http://api.example/index.php/question/question_answer/getAnswerList")
                .putParams("id", infoData.getId() + "")
                .putParams("page", page + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getAnswerList", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        // Parsed once for its code and, only on 200, again as the answer list. Any
                        // other code counts as a failed load.
                        if (returnData.getCode() == 200) {
                            GetAnswerListData getList = gson.fromJson(response, GetAnswerListData.class);
                            // Replace mode refills mData, the list the click handler indexes, and
                            // hands it to the adapter. Append mode adds to the adapter and closes
                            // the footer.
                            if (refreshType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());
                                discussAnswerAdapter.setNewData(mData);
                            } else {
                                discussAnswerAdapter.addData(getList.getData());
                                discussAnswerAdapter.loadMoreComplete();
                            }
                            // a short page means there is nothing more to load
                            if (getList.getData().size() < 10) {
                                // false keeps the end footer visible. A full page of 10 leaves
                                // load-more on.
                                discussAnswerAdapter.loadMoreEnd(false);
                            }
                            mRefreshLayout.refreshComplete();
                        } else {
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
        mRefreshLayout.refreshComplete();
        if (requestType == 2) {
            page--;
            discussAnswerAdapter.loadMoreFail();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEventPost(FirstEvent event) {
        // Only "INFOrefresh" reloads. POSTING runs this on the poster's thread, while the
        // request's callbacks still come back on the main thread.
        if (event.getMsg().equals("INFOrefresh")) {
            refreshType = 1;
            page = 1;
            getAnswerList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the answers after an answer or reply was posted
        if (requestCode == 234 && (resultCode == 345 || resultCode == 456)) {
            // Codes 345 and 456 are the editor results that trigger the reload. Request code 234
            // covers both the write button and the answer rows.
            refreshType = 1;
            page = 1;
            getAnswerList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate().
        EventBus.getDefault().unregister(this);
    }
}
