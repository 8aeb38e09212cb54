/*
 * Shows one tag's question list as a paged feed that supports pull-to-refresh and load-more, and
 * opens a question's detail screen when a row is tapped. onRefresh and onLoadMoreRequested set the
 * shared page and refreshType fields and then call getQuestionList. Its callback reads refreshType
 * to either replace the list or append to it. On failure it goes through loadFailed, which stops
 * the spinners and, for load-more, steps page back.
 */
package example.com.dayconvertcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.adapter.AskingHomeAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问页面
 */

public class AskingFragment extends Fragment implements VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Request mode read by the response callback: 1 replaces the list (first load or refresh) and
     * 2 appends a further page. Starting at 1 makes the first fetch from init a replace.
     */
    private int refreshType = 1;
    /**
     * One-based page number sent to the server. It is reset to 1 on refresh and raised before each
     * load-more.
     */
    private int page = 1;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    private AskingHomeAdapter askingHomeAdapter;
    private OkHttpCommonClient mClient;
    private List<GetQuestionListData.DataBean> mData = new ArrayList<>();
    /**
     * Value from WindowUtils.getAndroiodScreenProperty, used to size the adapter's images.
     */
    private int imgwidth;
    /**
     * Tag whose questions are listed. It is sent with every request.
     */
    private int tag_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asking, null);
        ButterKnife.bind(this, view);


        // getArguments() must not be null here. If the bundle has no "tag_id", Bundle.getInt
        // returns 0, and 0 is then sent as the tag.
        tag_id = getArguments().getInt("tag_id");
        Log.e("aaa", tag_id + "======tag_id");

        imgwidth = WindowUtils.getAndroiodScreenProperty(getActivity());
        init();
        return view;
    }

    private void init() {
        // Singleton request client, bound to the application's shared OkHttpClient before any
        // request is made.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Image size for the adapter: for example, imgwidth 360 gives (360 - 40) / 3 = 106 after
        // integer division, and that number is passed to dp2px.
        askingHomeAdapter = new AskingHomeAdapter(mData, WindowUtils.dp2px(getActivity(), (imgwidth - 40) / 3));
        // Scrolling near the end of rvList makes the adapter call onLoadMoreRequested.
        askingHomeAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(askingHomeAdapter);

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), AskingDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped row's whole DataBean goes in as a Serializable extra, and its id goes
                // separately as a string.
                bundle.putSerializable("data", mData.get(position));
                intent.putExtras(bundle);
                intent.putExtra("id", "" + mData.get(position).getId());
                startActivity(intent);
            }
        });


        // Initial fetch with page 1 in replace mode.
        getQuestionList();
    }

    //刷新
    @Override
    public void onRefresh() {
        // Pulling down always starts over from the first page and replaces the list.
        page = 1;
        refreshType = 1;
        getQuestionList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request. loadFailed lowers it again if this page does not
        // arrive, so the next attempt asks for the same page.
        page++;
        refreshType = 2;
        getQuestionList();
    }


    //获取问题列表
    private void getQuestionList() {
        // Posts page, tag_id and the current user id. The answer comes back asynchronously in
        // onSuccess or onFailure.
        mClient
                .getBuilder()
                .url("http://app.example/index.php/question/Question/getPostList")
                .putParams("page", "" + page)
                .putParams("tag_id", tag_id + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getQuestionList", response);
                        Gson gson = new Gson();
                        // The response is parsed twice: first only for its status code, then as
                        // the full question list once the code is 200.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetQuestionListData getList = gson.fromJson(response, GetQuestionListData.class);
                            // In refresh mode the list is emptied and refilled. In load-more mode
                            // the new rows are appended and the footer's loading state is cleared.
                            if (refreshType == 1) {
                                mData.clear();
                                mData.addAll(getList.getData());
                                askingHomeAdapter.setNewData(mData);
                            } else {
                                askingHomeAdapter.addData(getList.getData());
                                askingHomeAdapter.loadMoreComplete();
                            }

                            // A page is taken to hold 10 rows. For example, a reply with 7 rows
                            // means no later page, so load-more is switched off until the next
                            // refresh replaces the data.
                            if (getList.getData().size() < 10) {
                                askingHomeAdapter.loadMoreEnd(false);
                            }

                            // Called for both modes, so a pull spinner stops whichever request
                            // finished.
                            mRefreshLayout.refreshComplete();
                        } else {
                            // A reply whose code is not 200 is handled the same as a network
                            // failure.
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
        // Only load-more rolls the page back and marks the footer as failed. A failed refresh
        // leaves page at 1.
        if (requestType == 2) {
            page--;
            askingHomeAdapter.loadMoreFail();
        }
    }
}
