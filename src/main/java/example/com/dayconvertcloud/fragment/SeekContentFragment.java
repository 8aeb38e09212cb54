/*
 * Shows one kind of search result for a keyword in a paged, pull-to-refresh list, with the kind
 * picked by the fragment's "type" argument. init builds the adapter and row-click routing for that
 * kind, then getSearchData loads the first page. Pull-to-refresh sets page 1 and refreshType 1,
 * and the reply replaces the list. Load-more raises the page and sets refreshType 2, and the reply
 * is appended. Both kinds of request share the page and refreshType fields, and the callbacks read
 * those fields when the reply arrives. A failed request or a non-200 code goes to loadFailed.
 */
package example.com.dayconvertcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.adapter.AskingHomeAdapter;
import example.com.dayconvertcloud.adapter.HomeArticleAdapter;
import example.com.dayconvertcloud.adapter.ProductMoreListAdapter;
import example.com.dayconvertcloud.adapter.SeekLiveAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.json.GetProductListData;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class SeekContentFragment extends Fragment implements VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Result kind, 0 to 3: articles, video posts, questions or products. It picks the adapter, the
     * list and the detail screen that a tap opens.
     */
    private int type;
    private Intent intent;
    private OkHttpCommonClient mClient;
    private String keyword;
    private int imgwidth;
    private HomeArticleAdapter homeArticleAdapter;
    private SeekLiveAdapter seekLiveAdapter;
    private AskingHomeAdapter askingHomeAdapter;
    private ProductMoreListAdapter productMoreListAdapter;
    /**
     * One-based page number sent with each request. It starts at 1, so the first load fetches page
     * 1.
     */
    private int page = 1;
    /**
     * 1 means the next reply replaces the list, and 2 means it is appended. It is read when the
     * reply arrives, not when the request is sent.
     */
    private int refreshType = 1;
    /**
     * Shared by kinds 0 and 1, since both parse their replies as GetIndexArticleData.
     */
    private List<GetIndexArticleData.DataBean> articleData = new ArrayList<>();
    private List<GetQuestionListData.DataBean> askingData = new ArrayList<>();
    private List<GetProductListData.DataBean> productData = new ArrayList<>();

    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_content, null);
        ButterKnife.bind(this, view);
        // Bundle.getInt returns 0 when "type" is missing, so a missing type shows the article
        // list.
        type = getArguments().getInt("type");
        keyword = getArguments().getString("keyword");
        imgwidth = WindowUtils.getAndroiodScreenProperty(getActivity());
        init(view);
        return view;
    }

    private void init(View view) {
        // The shared client is pointed at the app's OkHttpClient before getSearchData runs at the
        // end of init.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);

        mRefreshLayout.addOnRefreshListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the adapter for this type is created, and the other three fields stay null. Later
        // code touches only the adapter that matches the same type, so adding a kind needs a case
        // here, in the click switch and in the reply handling.
        switch (type) {
            case 0:
                homeArticleAdapter = new HomeArticleAdapter(articleData, imgwidth);
                homeArticleAdapter.setOnLoadMoreListener(this, rvList);
                rvList.setAdapter(homeArticleAdapter);
                rvList.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getActivity(), R.color.line)));
                break;
            case 1:
                seekLiveAdapter = new SeekLiveAdapter(articleData);
                seekLiveAdapter.setOnLoadMoreListener(this, rvList);
                rvList.setAdapter(seekLiveAdapter);
                rvList.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getActivity(), R.color.line)));
                break;
            case 2:
                // Item width comes from integer arithmetic before the conversion. For example, an
                // imgwidth of 400 gives (400 - 40) / 3 = 120, and that 120 is passed to dp2px.
                askingHomeAdapter = new AskingHomeAdapter(askingData, WindowUtils.dp2px(getActivity(), (imgwidth - 40) / 3));
                askingHomeAdapter.setOnLoadMoreListener(this, rvList);
                rvList.setAdapter(askingHomeAdapter);
                break;
            case 3:
                productMoreListAdapter = new ProductMoreListAdapter(productData);
                productMoreListAdapter.setOnLoadMoreListener(this, rvList);
                rvList.setAdapter(productMoreListAdapter);
                break;
        }

        // The tapped position indexes the same list the current adapter displays, and the id is
        // sent to the detail screen as a string.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (type) {
                    case 0:
                        intent = new Intent(getActivity(), ArticleInfoActivity.class);
                        // An article with no cover passes an empty picture.
                        intent.putExtra("share_img", articleData.get(position).getCover().isEmpty() ? "" : articleData.get(position).getCover().get(0));
                        intent.putExtra("id", articleData.get(position).getId() + "");
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), PostInfoVideoActivity.class);
                        intent.putExtra("id", articleData.get(position).getId() + "");
                        // Video posts also pass the video address and the first cover, so the
                        // player screen can open with them.
                        intent.putExtra("VIDEO_URL", articleData.get(position).getVideo_url());
                        intent.putExtra("IMAGE_URL", articleData.get(position).getCover().isEmpty() ? "" : articleData.get(position).getCover().get(0));
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), AskingDetailActivity.class);
                        intent.putExtra("id", askingData.get(position).getId() + "");
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ProductDetailsActivity2.class);
                        intent.putExtra("id", productData.get(position).getId() + "");
                        startActivity(intent);
                        break;
                }
            }
        });
        // The initial load uses the default page 1 and refreshType 1, so it fills the empty list
        // as a refresh would.
        getSearchData();
    }

    @Override
    public void onRefresh() {
        // Both are reset, so the reply clears the list and starts again from the first page.
        page = 1;
        refreshType = 1;
        getSearchData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; loadFailed lowers it again if the page does not come.
        page += 1;
        // With refreshType 2, the reply goes through addData and loadMoreComplete instead of
        // replacing the list.
        refreshType = 2;
        getSearchData();
    }

    private void getSearchData() {
        // Sends the type, page and keyword as parameters. The callbacks below run later and use
        // the page and refreshType values current at that time.
        mClient.getBuilder()
                .url("http://api.example/index.php/api/search/get_data")
                .putParams("type", type + "")
                .putParams("page", page + "")
                .putParams("keyword", keyword)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getMyCollectA", response);
                        Gson gson = new Gson();
                        // The first parse only reads the status code. The reply is parsed a second
                        // time into the data class for this type.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        // On any code other than 200 the list stays as it is and loadFailed stops
                        // the spinners.
                        if (returnData.getCode() == 200) {
                            if (type == 0) {
                                GetIndexArticleData getList = gson.fromJson(response, GetIndexArticleData.class);
                                // The backing list is cleared and refilled, then handed to
                                // setNewData, so the click handler reads the same rows the adapter
                                // shows.
                                if (refreshType == 1) {
                                    articleData.clear();
                                    articleData.addAll(getList.getData());
                                    homeArticleAdapter.setNewData(articleData);
                                } else {
                                    // The load-more branch adds the page's items and stops the
                                    // load-more spinner.
                                    homeArticleAdapter.addData(getList.getData());
                                    homeArticleAdapter.loadMoreComplete();
                                }
                                // A page of fewer than 10 items is treated as the last one. For
                                // example, 7 items calls loadMoreEnd and no further pages are
                                // requested. A full page of 10 leaves load-more open, so the next
                                // request may return an empty page, which then ends it.
                                if (getList.getData().size() < 10) {
                                    homeArticleAdapter.loadMoreEnd(false);
                                }
                            } else if (type == 1) {
                                GetIndexArticleData getList = gson.fromJson(response, GetIndexArticleData.class);
                                if (refreshType == 1) {
                                    articleData.clear();
                                    articleData.addAll(getList.getData());
                                    seekLiveAdapter.setNewData(articleData);
                                } else {
                                    seekLiveAdapter.addData(getList.getData());
                                    seekLiveAdapter.loadMoreComplete();
                                }
                                if (getList.getData().size() < 10) {
                                    seekLiveAdapter.loadMoreEnd(false);
                                }
                            } else if (type == 2) {
                                // Questions have their own data class and list, but refresh,
                                // append and end-of-list are handled the same way as for articles.
                                GetQuestionListData getList = gson.fromJson(response, GetQuestionListData.class);
                                if (refreshType == 1) {
                                    askingData.clear();
                                    askingData.addAll(getList.getData());
                                    askingHomeAdapter.setNewData(askingData);
                                } else {
                                    askingHomeAdapter.addData(getList.getData());
                                    askingHomeAdapter.loadMoreComplete();
                                }
                                if (getList.getData().size() < 10) {
                                    askingHomeAdapter.loadMoreEnd(false);
                                }
                            } else if (type == 3) {
                                // Products follow the same pattern, using productData and
                                // ProductMoreListAdapter.
                                GetProductListData getList = gson.fromJson(response, GetProductListData.class);
                                if (refreshType == 1) {
                                    productData.clear();
                                    productData.addAll(getList.getData());
                                    productMoreListAdapter.setNewData(productData);
                                } else {
                                    productMoreListAdapter.addData(getList.getData());
                                    productMoreListAdapter.loadMoreComplete();
                                }
                                if (getList.getData().size() < 10) {
                                    productMoreListAdapter.loadMoreEnd(false);
                                }
                            }
                            // The refresh spinner is stopped after every successful reply,
                            // including replies to load-more requests.
                            mRefreshLayout.refreshComplete();
                        } else {
                            loadFailed(refreshType);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                        // A network failure is handled the same way as a non-200 code.
                        loadFailed(refreshType);
                    }
                });
    }

    // A page that did not come stops the spinners, and load-more asks for the same page again.
    private void loadFailed(int requestType) {
        // Stops the refresh spinner whichever request failed.
        mRefreshLayout.refreshComplete();
        // Only a load-more request rolls the page back; a refresh stays on page 1. For example, if
        // the request for page 3 fails, page returns to 2 and the next load-more asks for page 3
        // again.
        if (requestType == 2) {
            page--;
            ((BaseQuickAdapter) rvList.getAdapter()).loadMoreFail();
        }
    }
}
