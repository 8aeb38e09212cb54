/*
 * Shows one discussion answer as a fixed header and, beneath it, a paged list of its replies
 * fetched from the server. The answer arrives as a serialized GetAnswerListData.DataBean under the
 * "data" extra and fills the header views. getComment then requests a page of replies using that
 * answer's id, the current user id and the page field. The page and refreshType fields are shared
 * by pull-to-refresh, load-more and the return from the reply writer: each sets both fields before
 * calling getComment, and the response either replaces the list or appends to it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.ImageGridClickAdapter;
import example.com.dayconvertcloud.adapter.ReplyAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.GetAnswerListData;
import example.com.dayconvertcloud.json.GetQuestionComments;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: example.com.dayconvertcloud.activity
 * @Description: 讨论回复列表
 */

public class ReplyActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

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
    /**
     * Shared client instance; init points it at the application's OkHttpClient before any request
     * goes out.
     */
    private OkHttpCommonClient mClient;
    /**
     * 1 means the next response replaces the list and 2 means it is appended; getComment copies
     * the value when it sends a request.
     */
    private int refreshType = 1;
    /**
     * Page number sent with the next request, starting at 1.
     */
    private int page = 1;
    /**
     * Set from WindowUtils in onCreate; (imgwidth - 85) / 3 is passed to dp2px as the side of each
     * image cell.
     */
    private int imgwidth;
    private View headView;
    private ReplyAdapter replyAdapter;
    /**
     * List handed to ReplyAdapter and refilled in place on each first-page response.
     */
    private List<GetQuestionComments.DataBean> mData = new ArrayList<>();
    private Intent intent;

    private GetAnswerListData.DataBean infoData;
    private TextView tv_user_type, tv_user_name, tv_content, tv_time;
    private ImageView icon_head, img_type;
    private NoScrollGridView gv_img;

    private ImageGridClickAdapter imageGridClickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.bind(this);
        imgwidth = WindowUtils
                .getAndroiodScreenProperty(ReplyActivity.this);
        // Must be set before init, since setData and every request read it.
        infoData = (GetAnswerListData.DataBean) getIntent().getSerializableExtra("data");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("回复列表");

        mRefreshLayout.addOnRefreshListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Inflated against the list's parent with attachToRoot false, so it gets that parent's
        // layout params without being added to it; the adapter shows it as a header.
        headView = getLayoutInflater().inflate(R.layout.discuss_ask_head, (ViewGroup) rvList.getParent(), false);
        tv_user_type = (TextView) headView.findViewById(R.id.tv_user_type);
        icon_head = (ImageView) headView.findViewById(R.id.icon_head);
        img_type = (ImageView) headView.findViewById(R.id.img_type);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        gv_img = (NoScrollGridView) headView.findViewById(R.id.gv_img);

        // The header views are looked up first because setData writes into them.
        setData();
        // Example: with imgwidth 360, (360 - 85) / 3 is 91 after integer division, so each image
        // cell is dp2px of 91.
        replyAdapter = new ReplyAdapter(mData, WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
        replyAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(replyAdapter);

        replyAdapter.addHeaderView(headView);

        // Called last so that replyAdapter exists when the response arrives; refreshType is still
        // 1 here, so the first page replaces the list.
        getComment();
    }

    private void setData() {
        img_type.setImageDrawable(getResources().getDrawable(R.mipmap.ic_talk));
        tv_user_name.setText(infoData.getUsername());
        tv_user_type.setText(infoData.getUsertitle());
        tv_content.setText(infoData.getContent());
        tv_time.setText(infoData.getCtime());
        Glide.with(getApplicationContext())
                .load(infoData.getUseravatar())
                .transform(new GlideCircleTransform(getApplicationContext()))
                .into(icon_head);

        // The picture grid is shown only when the answer has pictures, and it uses the same square
        // cell size as the reply list.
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
                intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                // The answer id goes out as a string; request code 345 is matched again in
                // onActivityResult.
                intent.putExtra("comment_id", infoData.getId() + "");
                intent.putExtra("type", 3);//回复问题
                startActivityForResult(intent, 345);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page; type 1 makes the response clear mData before filling it.
        page = 1;
        refreshType = 1;
        getComment();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; loadFailed takes it back if the page does not come.
        page = page + 1;
        refreshType = 2;
        getComment();
    }

    private void getComment() {
        // Fixed here so that a refresh or load-more started while this request is in flight cannot
        // change how its response is applied.
        final int requestType = refreshType;
        mClient.getBuilder()
                .url("http://api.example/index.php/question/question_comment/getCommentList")
                .putParams("answer_id", infoData.getId() + "")
                .putParams("page", page + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getComment", response);
                        Gson gson = new Gson();
                        // The body is parsed once as ReturnData to read the code, and only on 200
                        // is it parsed again as the full comment list.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetQuestionComments getList = gson.fromJson(response, GetQuestionComments.class);
                            // The type of this request, as it was when the request was sent.
                            if (requestType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());
                                replyAdapter.setNewData(mData);
                            } else {
                                replyAdapter.addData(getList.getData());
                                replyAdapter.loadMoreComplete();
                            }
                            // Fewer than 10 items is taken as the last page. Example: a load-more
                            // that returns 4 items appends them, completes, then ends load-more;
                            // exactly 10 leaves it open, and if the next page is empty it is ended
                            // then.
                            if (getList.getData().size() < 10) {
                                replyAdapter.loadMoreEnd(false);
                            }
                            // Stops the pull-to-refresh spinner after both refresh and load-more
                            // responses.
                            mRefreshLayout.refreshComplete();
                        } else {
                            loadFailed(requestType);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                        // A network failure and a non-200 code take the same path.
                        loadFailed(requestType);
                    }
                });
    }

    // A page that did not come stops the spinners, and load-more asks for the same page again.
    private void loadFailed(int requestType) {
        mRefreshLayout.refreshComplete();
        // Only load-more moved the page forward, so only it is stepped back; a failed refresh
        // leaves page at 1.
        if (requestType == 2) {
            page--;
            replyAdapter.loadMoreFail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the writer opened with request 345 comes back with result
        // 456; any other result leaves the list as it is.
        if (requestCode == 345 && resultCode == 456) {
            refreshType = 1;
            page = 1;
            getComment();
        }
    }
}
