/*
 * Shows the video tab, a pull-to-refresh list of videos with load-more; tapping a row opens the
 * video player screen. onCreateView binds the views and calls init, which sets up the title bar,
 * the adapter and row clicks, and then loads page 1. Refresh and load-more set the shared fields
 * page and refreshType and call getVideoList. Its handler replaces or appends rows, and its
 * failure path takes back a load-more page through loadFailed.
 */
package example.com.dayconvertcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.SeekActivity;
import example.com.dayconvertcloud.adapter.LiveHomeAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends Fragment implements VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;

    /**
     * A screen measure from WindowUtils, passed to the list adapter.
     */
    private int imgwidth;

    private OkHttpCommonClient mClient;

    /**
     * 1 replaces the rows and 2 appends them. It is read when the response arrives, so a newer
     * request overrides an older one still in flight.
     */
    private int refreshType = 1;
    /**
     * The page sent with the next request: reset to 1 on refresh, raised for load-more and lowered
     * by loadFailed.
     */
    private int page = 1;
    private List<GetIndexArticleData.DataBean> mData = new ArrayList<>();
    private LiveHomeAdapter liveHomeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, null);
        ButterKnife.bind(this, view);
        imgwidth = WindowUtils.getAndroiodScreenProperty(getActivity());
        init();
        return view;
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);

        // The title bar has no back button on this tab; the right icon opens search.
        imgBack.setVisibility(View.GONE);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SeekActivity.class));
            }
        });
        tvTitle.setText("视频");
        mRefreshLayout.addOnRefreshListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        liveHomeAdapter = new LiveHomeAdapter(mData, imgwidth);
        liveHomeAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(liveHomeAdapter);

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PostInfoVideoActivity.class);
                intent.putExtra("id", "" + mData.get(position).getId());
                intent.putExtra("VIDEO_URL", mData.get(position).getVideo_url());
                // The player gets the video id, the stream URL and the first cover image, or an
                // empty string when there is no cover.
                intent.putExtra("IMAGE_URL", mData.get(position).getCover().isEmpty() ? "" : mData.get(position).getCover().get(0));
                startActivity(intent);
            }
        });

        getVideoList();
    }

    @Override
    public void onRefresh() {
        // Page 1 together with refreshType 1 makes the response replace the whole list.
        page = 1;
        refreshType = 1;
        getVideoList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised first, so the request asks for the next page.
        page++;
        refreshType = 2;
        getVideoList();
    }


    private void getVideoList() {
        mClient.getBuilder().url("http://api.cloudhost.example/index.php/article/video/get_video_list")
                .putParams("page", ""+page)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getVideoList", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        // Only code 200 is parsed as a video list; any other code takes the
                        // failure path.
                        if (returnData.getCode() == 200) {
                            GetIndexArticleData getList = gson.fromJson(response, GetIndexArticleData.class);
                            if (refreshType == 1) {
                                // mData is refilled and handed back to the adapter, so item clicks
                                // index the same list the adapter shows.
                                mData.clear();
                                mData.addAll(getList.getData());
                                liveHomeAdapter.setNewData(mData);
                            } else {
                                liveHomeAdapter.addData(getList.getData());
                                liveHomeAdapter.loadMoreComplete();
                            }
                            // Fewer than 10 videos ends paging, as on the home tab; for example, 4
                            // rows switch load-more off.
                            if (getList.getData().size() < 10) {
                                liveHomeAdapter.loadMoreEnd(false);
                            }
                            // Stops the pull spinner for both refresh and load-more responses.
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
            liveHomeAdapter.loadMoreFail();
        }
    }
}
