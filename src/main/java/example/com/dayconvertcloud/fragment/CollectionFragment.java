/*
 * Lists the current user's saved items of one kind, chosen by the "type" argument: 0 for articles,
 * 1 for live videos, 2 for questions. Each kind has its own data list, adapter and fetch method.
 * The paging works as pull-to-refresh plus load-more. onRefresh and onLoadMoreRequested set the
 * shared page and refreshType fields, then dispatch on type to the matching fetch. That fetch's
 * callback replaces or appends rows, or falls back to loadFailed. Tapping a row opens the detail
 * screen for that kind, with the extras it needs.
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
import example.com.dayconvertcloud.adapter.AskingHomeAdapter;
import example.com.dayconvertcloud.adapter.MyCollectionArticleAdapter;
import example.com.dayconvertcloud.adapter.MyCollectionLiveAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetMyCollectionData;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class CollectionFragment extends Fragment implements VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;

    /**
     * A single Intent field, rebuilt on each tap for the current kind.
     */
    private Intent intent;
    /**
     * Only the adapter matching type is created. The other two stay null for the fragment's
     * lifetime.
     */
    private MyCollectionArticleAdapter articleAdapter;//文章
    private MyCollectionLiveAdapter liveAdapter;
    private AskingHomeAdapter askingHomeAdapter;

    private OkHttpCommonClient mClient;
    private int page = 1;
    /**
     * Selects the kind of collection. Every later branch compares against 0, 1 and 2. For any
     * other value no adapter is set and no request is made.
     */
    private int type;
    /**
     * 1 means replace the list (first load or refresh) and 2 means append a further page. The
     * callbacks read it when the response arrives.
     */
    private int refreshType = 1;
    /**
     * Separate backing lists per kind. Articles and live items share the GetMyCollectionData row
     * type, and questions use GetQuestionListData.
     */
    private List<GetMyCollectionData.DataBean> articleData = new ArrayList<>();
    private List<GetMyCollectionData.DataBean> liveData = new ArrayList<>();
    private List<GetQuestionListData.DataBean> askData = new ArrayList<>();
    private int imgwidth;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        ButterKnife.bind(this, view);

        // getArguments() must not be null. A missing "type" key reads as 0, which shows the
        // article collection.
        type = getArguments().getInt("type");
        imgwidth = WindowUtils.getAndroiodScreenProperty(getActivity());

        init(view);

        return view;
    }

    private void init(View view){
        // Singleton request client, pointed at the application's shared OkHttpClient before the
        // first fetch.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //文章
        if (type == 0){
            articleAdapter = new MyCollectionArticleAdapter(articleData, imgwidth);
            articleAdapter.setOnLoadMoreListener(this,rvList);
            rvList.setAdapter(articleAdapter);
            // A divider of thickness 2 in the line color is added only in the article list.
            rvList.addItemDecoration(new RecyclerViewDivider(
                    getActivity(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getActivity(),R.color.line)));
            //获取数据
            getMyCollectA();
        }else if (type == 1){//直播
            liveAdapter = new MyCollectionLiveAdapter(liveData, imgwidth);
            liveAdapter.setOnLoadMoreListener(this,rvList);
            rvList.setAdapter(liveAdapter);

            //获取数据
            getMyCollectL();
        }else if (type == 2){//问答
            // Same image sizing as the question feed: for example, imgwidth 360 gives (360 - 40) /
            // 3 = 106, which is then passed to dp2px.
            askingHomeAdapter = new AskingHomeAdapter(askData, WindowUtils.dp2px(getActivity(), (imgwidth - 40) / 3));
            askingHomeAdapter.setOnLoadMoreListener(this,rvList);
            rvList.setAdapter(askingHomeAdapter);

            //获取数据
            getMyAskCollectL();
        }

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The branch on type picks the detail screen and pulls the tapped row from the
                // list of that kind.
                if (type == 0){
                    intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    // The first cover image is passed for sharing. When the cover list is empty,
                    // an empty string is passed instead of calling get(0).
                    intent.putExtra("share_img", articleData.get(position).getCover().isEmpty() ? "" : articleData.get(position).getCover().get(0));
                    intent.putExtra("id", "" +articleData.get(position).getId());
                }else if (type == 1){
                    intent = new Intent(getActivity(), PostInfoVideoActivity.class);
                    intent.putExtra("id", liveData.get(position).getId() + "");
                    // The live screen gets the video address and a cover image as well as the id.
                    // The cover falls back to an empty string when there is none.
                    intent.putExtra("VIDEO_URL", liveData.get(position).getVideo_url());
                    intent.putExtra("IMAGE_URL", liveData.get(position).getCover().isEmpty() ? "" : liveData.get(position).getCover().get(0));
                }else if (type == 2){
                    intent = new Intent(getActivity(), AskingDetailActivity.class);
                    // Questions pass only their id as a string.
                    intent.putExtra("id", askData.get(position).getId() + "");
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh resets to page 1 and replace mode, then reloads whichever kind this fragment
        // shows.
        refreshType = 1;
        page = 1;
        if (type == 0){
            getMyCollectA();
        }else if (type == 1){
            getMyCollectL();
        }else if (type == 2){
            getMyAskCollectL();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is raised before fetching. loadFailed undoes this if the page fails, so a retry
        // asks for the same page.
        refreshType = 2;
        page++;
        if (type == 0){
            getMyCollectA();
        }else if (type == 1){
            getMyCollectL();
        }else if (type == 2){
            getMyAskCollectL();
        }
    }

    //获取我的收藏列表(文章收藏)
    private void getMyCollectA() {
        // Article collection: the shared get_my_collect endpoint with type "0", plus the page
        // number and the current user id.
        mClient
                .getBuilder()
                .url("http://app.example/index.php/article/article/get_my_collect")
                .putParams("type", "0")
                .putParams("page", "" + page)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getMyCollectA", response);
                        Gson gson = new Gson();
                        // The response is parsed first only for its code. Rows are read only after
                        // a 200.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetMyCollectionData getList = gson.fromJson(response, GetMyCollectionData.class);
                            // Replace mode clears and refills articleData. Append mode adds the
                            // rows through the adapter and ends the footer's loading state.
                            if (refreshType == 1) {
                                articleData.clear();
                                articleData.addAll(getList.getData());
                                articleAdapter.setNewData(articleData);
                            } else {
                                articleAdapter.addData(getList.getData());
                                articleAdapter.loadMoreComplete();
                            }

                            // Ten rows make a full page. A reply with fewer, for example 4, turns
                            // off further load-more until a refresh.
                            if (getList.getData().size() < 10) {
                                articleAdapter.loadMoreEnd(false);
                            }

                            // Stops the pull spinner whether this was a refresh or a load-more.
                            mRefreshLayout.refreshComplete();
                        } else {
                            // A code other than 200 is handled the same way as a network failure.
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
            // The page only rolls back for load-more. A refresh that fails keeps page at 1.
            page--;
            ((BaseQuickAdapter) rvList.getAdapter()).loadMoreFail();
        }
    }

    //获取我的收藏列表(直播收藏)
    private void getMyCollectL() {
        // Live collection: the same endpoint as articles, but with type "1", so the server returns
        // video entries.
        mClient
                .getBuilder()
                .url("http://app.example/index.php/article/article/get_my_collect")
                .putParams("type", "1")
                .putParams("page", "" + page)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getMyCollectL", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetMyCollectionData getList = gson.fromJson(response, GetMyCollectionData.class);
                            // Same replace or append handling as the article fetch, applied to
                            // liveData and liveAdapter.
                            if (refreshType == 1) {
                                liveData.clear();
                                liveData.addAll(getList.getData());
                                liveAdapter.setNewData(liveData);
                            } else {
                                liveAdapter.addData(getList.getData());
                                liveAdapter.loadMoreComplete();
                            }

                            // Fewer than 10 live rows means this was the last page.
                            if (getList.getData().size() < 10) {
                                liveAdapter.loadMoreEnd(false);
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

    //获取我的收藏列表(问答收藏)
    private void getMyAskCollectL() {
        // Question collection uses a separate question endpoint that takes no type parameter, only
        // page and user id.
        mClient
                .getBuilder()
                .url("http://app.example/index.php/question/question/get_my_collect")
                .putParams("page", "" + page)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getMyAskCollectL", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            // A 200 reply is read as a question list, the same shape the question
                            // feed uses.
                            GetQuestionListData getList = gson.fromJson(response, GetQuestionListData.class);
                            // Replace or append into askData through askingHomeAdapter, following
                            // the same rules as the other two fetches.
                            if (refreshType == 1) {
                                askData.clear();
                                askData.addAll(getList.getData());
                                askingHomeAdapter.setNewData(askData);
                            } else {
                                askingHomeAdapter.addData(getList.getData());
                                askingHomeAdapter.loadMoreComplete();
                            }

                            // A page with fewer than 10 questions ends load-more.
                            if (getList.getData().size() < 10) {
                                askingHomeAdapter.loadMoreEnd(false);
                            }

                            mRefreshLayout.refreshComplete();
                        } else {
                            loadFailed(refreshType);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // Network errors are logged and then routed through loadFailed, using the
                        // mode currently set.
                        Log.e("aaa", errorObj.toString());
                        loadFailed(refreshType);
                    }
                });
    }
}
