/*
 * Shows one video post: it plays the video whose URL came in the launching intent, loads the
 * post's details into a header above a paged list of comments, and lets the user collect, comment
 * on or share the post. onCreate reads the extras, and init then wires the views and starts
 * getPostInfo and getComment at the same time. getPostInfo fills infoData and calls setData, and
 * doCollect calls it again after a successful collect. Comment paging runs on the shared page and
 * refreshType fields: refresh, the "INFOrefresh" event and result 123 from AddSeminarActivity
 * reset to page 1 and replace the list, while load-more moves to the next page and appends.
 * Sharing and commenting read infoData's article, so they do nothing until the post info has
 * arrived.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.ArticleCommentAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.json.GetArticleInfo;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more and click listener, so pull-to-refresh, paging and every view
 * routed to onClick all end up in this one instance.
 */
public class PostInfoVideoActivity extends SlidingActivity implements VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.img_admire)
    ImageView imgAdmire;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.ll_admire)
    LinearLayout llAdmire;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.player_view)
    JCVideoPlayerStandard mPlayerView;
    /**
     * Post id from the intent. It is sent as "id" to get_info and do_collect and as "article_id"
     * to getPostList, and it is appended to the share link.
     */
    private String id;
    private String VIDEO_URL = "";
    private String IMAGE_URL = "";

    private View headView;
    private OkHttpCommonClient mClient;
    private int imgwidth;
    private Intent intent;
    private ImageView img_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_reading_num;
    private TextView tv_content;
    private ImageView img_goods;
    private TextView tv_goods_name;
    private LinearLayout ll_goods;
    /**
     * Starts as an empty bean so that getArticle() checks work before loading. Each successful
     * getPostInfo replaces the whole bean.
     */
    private GetArticleInfo.DataBean infoData = new GetArticleInfo.DataBean();
    /**
     * Copy of the article's collect flag. 0 selects the plain icon in setData.
     */
    private int is_collect = 0;
    private Drawable is_admire;
    private Drawable no_admire;
    private ProgressDialog pd;
    /**
     * One-based page number sent to getPostList. Load-more raises it before the request, and
     * loadFailed lowers it again.
     */
    private int page = 1;
    /**
     * 1 replaces the list and 2 appends to it. It is read when the response arrives, not when the
     * request is sent, so a later call can change how an earlier response is applied.
     */
    private int refreshType = 1;

    /**
     * Backing list of the comment adapter. A refresh clears and refills it in place.
     */
    private List<GetQuestionListData.DataBean> mData = new ArrayList<>();
    private ArticleCommentAdapter articleCommentAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Toggle for iv_comment: 0 means the next tap jumps to the comments, and 1 means the next tap
     * scrolls back to the top.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_info_video);
        // getStringExtra returns null for a missing extra, so the "" defaults of the URL fields
        // are replaced even when no URL was passed.
        id = getIntent().getStringExtra("id");
        VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
        IMAGE_URL = getIntent().getStringExtra("IMAGE_URL");
        Log.e("aaa", VIDEO_URL + "======VIDEO_URL");
        // Used in init as a dp width: for 360 the item width is (360 - 85) / 3 = 91, because
        // integer division drops the remainder, and then dp2px converts it.
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        // Binding must come after setContentView and before init, because init uses the bound
        // views at once.
        ButterKnife.bind(this);
        // Registers for FirstEvent, and onDestroy undoes it. The subscriber is sticky, so an
        // already posted sticky event is delivered when registration happens.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player has handled back itself, for example by leaving
        // fullscreen. Only otherwise does the activity handle it.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides any share progress and releases every player, so playback does
        // not continue in the background.
        pd.dismiss();
        JCVideoPlayer.releaseAllVideos();
    }

    private void init() {
        // The dialog is created first, because onPause and the share callbacks dismiss or show pd.
        initDialog();
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        is_admire = getResources().getDrawable(R.mipmap.ic_article_sc2);
        is_admire.setBounds(0, 0, is_admire.getMinimumWidth(), is_admire.getMinimumHeight());
        no_admire = getResources().getDrawable(R.mipmap.ic_article_sc);
        no_admire.setBounds(0, 0, no_admire.getMinimumWidth(), no_admire.getMinimumHeight());
        mRefreshLayout.addOnRefreshListener(this);

        // Empty title. The post title appears in the header instead.
        mPlayerView.setUp(VIDEO_URL, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
        Glide.with(this).load(IMAGE_URL).into(mPlayerView.thumbImageView);

        // The list's parent is passed only for layout params. attachToRoot is false because
        // addHeaderView inserts the view into the list.
        headView = getLayoutInflater().inflate(R.layout.post_content_head, (ViewGroup) rvList.getParent(), false);
        img_head = (ImageView) headView.findViewById(R.id.img_head);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_reading_num = (TextView) headView.findViewById(R.id.tv_reading_num);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        img_goods = (ImageView) headView.findViewById(R.id.img_goods);
        tv_goods_name = (TextView) headView.findViewById(R.id.tv_goods_name);
        ll_goods = (LinearLayout) headView.findViewById(R.id.ll_goods);
        ll_goods.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        // Each comment item gets one third of the screen width left after 85 dp.
        articleCommentAdapter = new ArticleCommentAdapter(mData, WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
        // Load-more fires onLoadMoreRequested when rvList scrolls to the end of the adapter.
        articleCommentAdapter.setOnLoadMoreListener(this, rvList);
        rvList.addItemDecoration(new RecyclerViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getApplicationContext(), R.color.line)));
        rvList.setAdapter(articleCommentAdapter);
        // The header sits before all comments, which is why iv_comment scrolls to position 1 to
        // reach the first comment.
        articleCommentAdapter.addHeaderView(headView);
        articleCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_main:
                        // A comment that already has replies opens DiscussActivity with the whole
                        // item serialized. A comment with no replies opens AddSeminarActivity to
                        // write the first reply.
                        if (mData.get(position).getComment_total() > 0) {
                            intent = new Intent(getApplicationContext(), DiscussActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", mData.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                            intent.putExtra("post_id", "" + mData.get(position).getId());
                            // Type 2 marks a reply to a post, and type 1 in onClick marks a
                            // comment on the article.
                            intent.putExtra("type", 2);
                            // Request code 123 is shared with the article comment flow, so
                            // onActivityResult reloads comments for both.
                            startActivityForResult(intent, 123);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The two requests run in parallel, and either response may come first.
        getPostInfo();
        getComment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_goods:
                intent = new Intent(getApplicationContext(), ProductDetailsActivity2.class);
                // The goods row is made visible only in setData, and only when the post has a
                // product.
                intent.putExtra("id", "" + infoData.getProduct().getId());
                startActivity(intent);
                break;
            case R.id.ll_comment:
                // A user id of 0 counts as logged out: this opens LoginActivity and shows a toast
                // instead of commenting.
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else if (infoData.getArticle() != null) {
                    intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                    intent.putExtra("tags", infoData.getArticle().getTags());
                    intent.putExtra("article_id", "" + infoData.getArticle().getId());
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 123);
                }
                break;
            case R.id.iv_comment:
                if (type == 0) {
                    type = 1;
                    // Jumping down is instant, while going back to the top is animated.
                    linearLayoutManager.scrollToPosition(1);
                } else {
                    type = 0;
                    rvList.smoothScrollToPosition(0);
                }
                break;
            case R.id.ll_admire:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                } else {
                    // The collect state is not changed here. doCollect refreshes it from the
                    // server.
                    doCollect();
                }
                break;
            case R.id.ll_share:
                ToShare();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Replace mode and page 1 must be set before the request, because the callback reads both.
        refreshType = 1;
        page = 1;
        getComment();
    }

    @Override
    public void onLoadMoreRequested() {
        refreshType = 2;
        // For example, page 3 becomes 4 and page 4 is requested. If that fails, loadFailed sets
        // page back to 3 so the next attempt asks for 4 again.
        page++;
        getComment();
    }

    private void getPostInfo() {
        // GET request sending the post id and the current user id, with 0 when logged out.
        mClient.getBuilder()
                .url("http://backend.example/index.php/article/Article/get_info")
                .putParams("id", id)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getInfo", response);
                        Gson gson = new Gson();
                        // The response is parsed twice. The generic ReturnData checks the code,
                        // and only a 200 response is parsed into GetArticleInfo. Any other code is
                        // ignored without a message.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetArticleInfo data = gson.fromJson(response, GetArticleInfo.class);
                            infoData = data.getData();
                            setData();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // A failure is only logged, so the header stays empty.
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    private void setData() {
        // Called only after a 200 response and reads the article without a null check.
        tv_content.setText(infoData.getArticle().getTitle());

        Glide.with(this).load(infoData.getArticle().getAvatar()).transform(new GlideCircleTransform(this)).into(img_head);
        tv_name.setText(infoData.getArticle().getAuthor_name());
        tv_time.setText(infoData.getArticle().getCtime());
        tv_reading_num.setText(infoData.getArticle().getRead_count() + "次播放");
        is_collect = infoData.getArticle().getIs_collect();
        // 0 shows ic_article_sc, and any other value shows ic_article_sc2.
        if (is_collect == 0) {
            imgAdmire.setImageDrawable(getResources().getDrawable(R.mipmap.ic_article_sc));
        } else {
            imgAdmire.setImageDrawable(getResources().getDrawable(R.mipmap.ic_article_sc2));
        }
        // Without a product the goods row keeps whatever visibility the layout gives it.
        if (infoData.getProduct() != null) {
            ll_goods.setVisibility(View.VISIBLE);
            Glide.with(this).load(infoData.getProduct().getLogo()).into(img_goods);
            tv_goods_name.setText(infoData.getProduct().getTitle());
        }
        // The count badge shows only when there are comments. For 0 it is hidden with GONE, so it
        // takes no space.
        if (infoData.getArticle().getComment_total() > 0) {
            tvComment.setText("" + infoData.getArticle().getComment_total());
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }
    }

    private void getComment() {
        // Comments are requested by article id and page number, together with the current user id.
        mClient.getBuilder()
                .url("http://backend.example/index.php/question/Question/getPostList")
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("article_id", id)
                .putParams("page", "" + page)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getComment", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetQuestionListData getList = gson.fromJson(response, GetQuestionListData.class);
                            if (refreshType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());

                                // setNewData is given the same mData list that was just refilled.
                                articleCommentAdapter.setNewData(mData);
                            } else {
                                // The append goes through the adapter, which adds the items to its
                                // data list.
                                articleCommentAdapter.addData(getList.getData());
                                articleCommentAdapter.loadMoreComplete();
                            }
                            // a page shorter than 10 items means there are no more comments
                            if (getList.getData().size() < 10) {
                                // For example, if 7 items arrive, paging stops. If exactly 10
                                // arrive, one more load-more runs and may return an empty page.
                                articleCommentAdapter.loadMoreEnd(false);
                            }
                            // Stops the pull spinner in both modes, including a load-more that
                            // ends normally.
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
        mRefreshLayout.refreshComplete();
        // Only load-more moves the page back. A failed refresh stays on page 1.
        if (requestType == 2) {
            page--;
            articleCommentAdapter.loadMoreFail();
        }
    }

    private void doCollect() {
        // POST request whose user parameter is named "uid" rather than "user_id".
        mClient.postBuilder()
                .url("http://backend.example/index.php/article/Article/do_collect")
                .putParams("uid", "" + CINAPP.getInstance().getUId())
                .putParams("id", id)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("doCollect", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            // After success the post is fetched again, so the icon shows the
                            // server's is_collect value rather than a toggle made on the device.
                            // The server message is shown as a toast in both cases.
                            getPostInfo();
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // A network failure is only logged, and no toast is shown.
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    private void initDialog() {
        pd = new ProgressDialog(this);
        // Tapping outside does not close the dialog, but back still cancels it, and the cancel
        // listener takes no action.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private void ToShare() {
        // Nothing to share until the post has loaded.
        if (infoData.getArticle() == null) {
            return;
        }
        // Opens the share board with four platforms. The actual share happens in
        // shareBoardlistener after the user picks one of them.
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(infoData.getArticle().getTitle())
                .setShareboardclickCallback(shareBoardlistener)
                .open();

    }

    /**
     * Builds a web share for the chosen platform. TextUtils.isEmpty is true for null or "", and in
     * that case the app logo becomes the thumbnail.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            UMImage image;
            if (!TextUtils.isEmpty(IMAGE_URL)) {
                image = new UMImage(PostInfoVideoActivity.this, IMAGE_URL);
            } else {
                image = new UMImage(PostInfoVideoActivity.this, R.mipmap.app_logo);
            }

            // The share link is built from the post id. The title and description come from the
            // loaded article, which ToShare has already checked.
            UMWeb web = new UMWeb("http://share.example/video?id=" + id);
            web.setTitle(infoData.getArticle().getTitle());
            web.setDescription(infoData.getArticle().getAbstractX());
            web.setThumb(image);
            // A second ShareAction targets the picked platform directly, and its progress and
            // outcome go to CustomShareListener.
            new ShareAction(PostInfoVideoActivity.this)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(new CustomShareListener(PostInfoVideoActivity.this)).share();
        }
    };

    /**
     * POSTING runs this on the thread that posted the event. Only the "INFOrefresh" message
     * reloads the first page, and any other message is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEventPost(FirstEvent event) {
        if (event.getMsg().equals("INFOrefresh")) {
            refreshType = 1;
            page = 1;
            getComment();
        }
    }

    /**
     * Reports share progress. onStart shows the shared pd, and each of the three end callbacks
     * dismisses it and shows a toast with the platform name. The activity reference, used as the
     * toast context, is weak.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<PostInfoVideoActivity> mActivity;

        private CustomShareListener(PostInfoVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            pd.setMessage(getString(R.string.Is_shard));
            pd.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            pd.dismiss();
            Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
            pd.dismiss();
            Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            pd.dismiss();
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK before the comment check, so share callbacks
        // still arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Comments reload only for request 123 with result 234 or 345. Any other result leaves the
        // list unchanged.
        if (requestCode == 123 && (resultCode == 234 || resultCode == 345)) {
            refreshType = 1;
            page = 1;
            getComment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
