/*
 * Shows one answer, chosen by the "id" intent extra, with its author, text and pictures in a
 * header above a paged list of comments. init requests the answer details and the first comment
 * page together. Later pages load when the adapter asks for more, and refreshType tells the shared
 * comment callback whether to replace the list or append to it. Writing a comment or replying to
 * one opens a dialog whose text is posted, after which the list reloads from page one. The
 * next-answer control opens this activity again for the following answer and closes the current
 * one.
 */
package example.com.dayconvertcloud.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.ReplyAdapter;
import example.com.dayconvertcloud.adapter.ImageGridClickAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.DialogListener;
import example.com.dayconvertcloud.json.GetAnswerInfo;
import example.com.dayconvertcloud.json.GetQuestionComments;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.CustomDialog;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答详情
 */
public class AnswerDetailActivity extends SlidingActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private ReplyAdapter replyAdapter;
    private String id;
    private OkHttpCommonClient mClient;
    private View headView;
    private TextView tv_user_name, tv_content;
    private ImageView img_head;
    private NoScrollGridView gv_img;
    /**
     * Starts as an empty bean so onClick has an object to read before getInfo's reply replaces it.
     */
    private GetAnswerInfo.DataBean infoData = new GetAnswerInfo.DataBean();
    private ImageGridClickAdapter imageGridClickAdapter;
    /**
     * A screen measure from WindowUtils. Picture cells are a third of it after a margin is
     * subtracted, then converted with dp2px.
     */
    private int imgwidth;
    /**
     * A value of 1 means the next comment reply replaces the list, and 2 means it is appended.
     * page is the 1-based page number sent with each comment request.
     */
    private int refreshType = 1;
    private int page = 1;
    @BindView(R.id.ll_write)
    LinearLayout llWrite;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    private List<GetQuestionComments.DataBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("天化云");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The header is inflated against the list's parent only for its layout params, since
        // attach is false. It is added to the adapter below, so it scrolls with the comments.
        headView = getLayoutInflater().inflate(R.layout.answer_info_head, (ViewGroup) rvList.getParent(), false);
        img_head = (ImageView) headView.findViewById(R.id.img_head);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        gv_img = (NoScrollGridView) headView.findViewById(R.id.gv_img);
        getInfo();
        // Reply picture cells use (imgwidth - 85) / 3 with integer division before dp2px. For
        // example, 360 gives 91.
        replyAdapter = new ReplyAdapter(mData, WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
        replyAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(replyAdapter);
        replyAdapter.addHeaderView(headView);
        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_reply:
                        // Replying passes the tapped comment's id as comment_id, while the write
                        // bar passes an empty string for a top-level comment.
                        showCommentDialog("" + mData.get(position).getId());
                        break;
                }
            }
        });
        rvList.addItemDecoration(new RecyclerViewDivider(
                getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getApplicationContext(), R.color.line)));
        getComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_write:
                // A uid of 0 is treated as logged out and opens the login screen instead of the
                // dialog.
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    showCommentDialog("");
                }
                break;
            case R.id.ll_next:
                // A next id of 0 means there is no following answer. Otherwise a new instance
                // starts with that id and this one finishes, so stepping through answers does not
                // stack pages.
                if (infoData.getNext_answer_id() != 0) {
                    Intent intent = new Intent(getApplicationContext(), AnswerDetailActivity.class);
                    intent.putExtra("id", infoData.getNext_answer_id() + "");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "没有下一个回答了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request moves to the next page and marks the reply as an append.
        refreshType = 2;
        page++;
        getComment();
    }

    private void getInfo() {
        mClient.getBuilder().url("http://api.example/index.php/question/question_answer/getAnswerDetail")
                .putParams("answer_id", id)
                .putParams("uid", CINAPP.getInstance().getUId() + "")
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("getInfo", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetAnswerInfo data = gson.fromJson(response, GetAnswerInfo.class);
                    infoData = data.getData();
                    setData();
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
            }
        });
    }

    /**
     * Fills the header from infoData. Pictures get a grid of square cells sized (imgwidth - 40) /
     * 3 before dp2px (for example, 360 gives 106), and the grid is hidden when the picture list is
     * empty.
     */
    private void setData() {
        tv_user_name.setText(infoData.getUsername());
        tv_content.setText(infoData.getContent());
        Glide.with(getApplicationContext()).load(infoData.getUseravatar()).transform(new GlideCircleTransform(getApplicationContext())).into(img_head);
        if (infoData.getPics().size() > 0) {
            gv_img.setVisibility(View.VISIBLE);
            imageGridClickAdapter = new ImageGridClickAdapter(this, infoData.getPics(), WindowUtils.dp2px(getApplicationContext(), (imgwidth - 40) / 3), WindowUtils.dp2px(getApplicationContext(), (imgwidth - 40) / 3));
            gv_img.setAdapter(imageGridClickAdapter);
        } else {
            gv_img.setVisibility(View.GONE);
        }
    }

    private void getComment() {
        mClient.getBuilder().url("http://api.example/index.php/question/question_comment/getCommentList")
                .putParams("answer_id", id)
                .putParams("page", page + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("getComment", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetQuestionComments getList = gson.fromJson(response, GetQuestionComments.class);
                    // A first-page reply clears and refills mData and hands it back to the
                    // adapter. A later page is appended through the adapter, and its loading state
                    // is closed.
                    if (refreshType == 1) {
                        mData.clear();
                        mData.addAll(getList.getData());
                        replyAdapter.setNewData(mData);
                    } else {
                        replyAdapter.addData(getList.getData());
                        replyAdapter.loadMoreComplete();
                    }
                    // A page with fewer than 10 items is taken as the last one, so loadMoreEnd
                    // stops further load-more calls. A page of exactly 10 still allows another
                    // request, which may come back shorter.
                    if (getList.getData().size() < 10) {
                        replyAdapter.loadMoreEnd(false);
                    }
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
            }
        });
    }

    /**
     * The dialog calls addComment with the entered text and the comment_id captured here when its
     * positive action fires.
     */
    private void showCommentDialog(final String comment_id) {
        FragmentManager fragmentManager = getFragmentManager();
        CustomDialog dialog = new CustomDialog(new DialogListener() {
            @Override
            public void doPositive(String content) {
                addComment(content, comment_id);
            }
        });
        dialog.show(fragmentManager, "commentDialog");
    }

    private void addComment(String content, String comment_id) {
        // post_id carries this answer's id, and comment_id is empty for a top-level comment or the
        // replied comment's id.
        mClient.postBuilder().url("https://api.example/index.php/question/question_comment/addComment")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .putParams("post_id", id)
                .putParams("comment_id", comment_id)
                .putParams("content", content)
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("addComment", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    // After a successful post the list resets to page one and is replaced, so the
                    // new comment appears without duplicating pages already loaded.
                    refreshType = 1;
                    page = 1;
                    getComment();
                    Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
            }
        });
    }
}
