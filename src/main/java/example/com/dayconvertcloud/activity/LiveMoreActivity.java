/*
 * Shows a paged list of videos filtered by the company and product ids from the launching intent.
 * Pull-to-refresh restarts at page 1 and load-more moves to the next page. Both go through
 * getVideoList, whose callback uses refreshType to decide whether to replace the list or append to
 * it. A page of fewer than 10 items ends load-more, and a failed or non-200 response goes to
 * loadFailed. Tapping a row opens the video screen with that row's id, video URL and first cover.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.LiveHomeAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives back clicks, pull-to-refresh from VRefreshLayout and load-more requests from the
 * adapter.
 */
public class LiveMoreActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;


    private int imgwidth;
    /**
     * 1 means refresh (replace the list), 2 means load more (append). The callback reads it when
     * the response arrives, so it reflects the most recently started request.
     */
    private int refreshType = 1;
    /**
     * Page sent with each request: starts at 1, is raised by load-more, reset by refresh and
     * stepped back by a failed load-more.
     */
    private int page = 1;
    private LiveHomeAdapter liveHomeAdapter;
    private String company_id, product_id;
    private OkHttpCommonClient mClient;
    /**
     * The adapter is built on this list; a refresh clears and refills this same list, and row
     * clicks read from it.
     */
    private List<GetIndexArticleData.DataBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_more);
        ButterKnife.bind(this);
        company_id = getIntent().getStringExtra("company_id");
        product_id = getIntent().getStringExtra("product_id");
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        liveHomeAdapter = new LiveHomeAdapter(mData, imgwidth);
        // The adapter calls onLoadMoreRequested when rvList is scrolled to its end.
        liveHomeAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(liveHomeAdapter);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getApplicationContext(), PostInfoVideoActivity.class);
                intent.putExtra("id", mData.get(position).getId() + "");
                intent.putExtra("VIDEO_URL", mData.get(position).getVideo_url());
                // Sends an empty string when the video has no cover, so get(0) is only called on a
                // non-empty list.
                intent.putExtra("IMAGE_URL", mData.get(position).getCover().isEmpty() ? "" : mData.get(position).getCover().get(0));
                startActivity(intent);
            }
        });
        getVideoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over from the first page and replaces the whole list.
        page = 1;
        refreshType = 1;
        getVideoList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request is sent; loadFailed undoes this if that page does
        // not arrive.
        page++;
        refreshType = 2;
        getVideoList();
    }

    private void getVideoList() {
        mClient.getBuilder()
                .url("http://app.example/index.php/article/video/get_video_list")
                .putParams("page", page + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .putParams("product_id", product_id + "")
                .putParams("company_id", company_id + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getVideoList", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetIndexArticleData getList = gson.fromJson(response, GetIndexArticleData.class);
                            // A refresh empties the list before adding the new page, so old rows
                            // do not stay above the new ones.
                            if (refreshType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());
                                liveHomeAdapter.setNewData(mData);
                            } else {
                                // Appends the page and marks this load-more finished so the
                                // adapter can ask for the next one.
                                liveHomeAdapter.addData(getList.getData());
                                liveHomeAdapter.loadMoreComplete();
                            }
                            // fewer than a full page means there is nothing more to load
                            if (getList.getData().size() < 10) {
                                liveHomeAdapter.loadMoreEnd(false);
                            }
                            // Stops the pull-to-refresh spinner after either kind of request
                            // succeeds.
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
        // Runs for both request types, since a refresh spinner may be showing.
        mRefreshLayout.refreshComplete();
        if (requestType == 2) {
            // Only load-more raised the page, so only it is lowered; for example, after a failed
            // request for page 3 the page goes back to 2, and the next load-more sends 3 again.
            page--;
            liveHomeAdapter.loadMoreFail();
        }
    }
}
