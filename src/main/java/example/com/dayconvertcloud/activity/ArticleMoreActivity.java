/*
 * Shows a paged list of company articles fetched from a web service, with pull-to-refresh at the
 * top and load-more at the bottom. onCreate reads the company and product ids from the intent, and
 * init wires the list, adapter and listeners before loading page 1. Refresh and load-more both set
 * page and refreshType before calling getArticle. Its callback reads refreshType to decide whether
 * to replace or append the rows. Tapping a row opens the article detail screen with that article's
 * id and first cover picture.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import example.com.dayconvertcloud.adapter.HomeArticleAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleMoreActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;


    /**
     * 1 means the response replaces the list and 2 means it is appended; getArticle's callback and
     * loadFailed both branch on this value.
     */
    private int refreshType = 1; //刷新类型//
    private OkHttpCommonClient mClient;
    /**
     * Page number sent to the server, starting at 1; load-more raises it before a request, and a
     * failed load-more lowers it back.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; the click handler looks up positions in this list, so it must
     * stay the same list the adapter holds.
     */
    private List<GetIndexArticleData.DataBean> mData;
    private HomeArticleAdapter homeArticleAdapter;
    private int imgwidth;
    private String company_id;
    private String product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_more);
        ButterKnife.bind(this);

        mData = new ArrayList<>();
        company_id = getIntent().getStringExtra("company_id");
        product_id = getIntent().getStringExtra("product_id");
        // Screen measure handed to the adapter for sizing the article images.
        imgwidth = WindowUtils.getAndroiodScreenProperty(ArticleMoreActivity.this);

        init();
    }

    private void init() {
        // The shared client is given the app's OkHttp client before any request is made.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("企业动态");
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        homeArticleAdapter = new HomeArticleAdapter(mData, imgwidth);
        // With this listener attached, the adapter calls onLoadMoreRequested when the user scrolls
        // to the end of the list.
        homeArticleAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(homeArticleAdapter);
        rvList.addItemDecoration(new RecyclerViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getApplicationContext(), R.color.line)));
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(getApplicationContext(), ArticleInfoActivity.class);
                // An article with no cover passes an empty picture.
                i.putExtra("share_img", mData.get(position).getCover().isEmpty() ? "" : mData.get(position).getCover().get(0));
                i.putExtra("id", "" + mData.get(position).getId());
                startActivity(i);
            }
        });
        getArticle();

    }


    @Override
    public void onClick(View view) {
        // Only the back image is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 with type 1 makes the next response replace every row.
        page = 1;
        refreshType = 1;
        getArticle();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        refreshType = 2;
        getArticle();
    }

    private void getArticle() {
        // Each value is joined to an empty string, so a missing intent extra is sent as the text
        // null.
        mClient.getBuilder().url("http://articles.example/index.php/article/Article/get_list").putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("page", "" + page)
                .putParams("product_id", "" + product_id)
                .putParams("company_id", "" + company_id)
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Only the status code is read at first; the body is parsed into the article type
                // only when the code is 200, and any other code counts as a failed load.
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetIndexArticleData getList = gson.fromJson(response, GetIndexArticleData.class);
                    if (refreshType == 1) {
                        mData.clear();
                        mData.addAll(getList.getData());
                        homeArticleAdapter.setNewData(mData);

                    } else {
                        // For load-more, the new rows go onto the end and the loading footer
                        // stops.
                        homeArticleAdapter.addData(getList.getData());
                        homeArticleAdapter.loadMoreComplete();
                    }
                    // A page of fewer than 10 rows is taken as the last one: 7 rows ends
                    // load-more, while 10 rows leaves it open for the next page.
                    if (getList.getData().size() < 10) {
                        homeArticleAdapter.loadMoreEnd(false);
                    }
                    // The pull spinner is stopped after both a refresh and a load-more.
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
        mRefreshLayout.refreshComplete();
        // Only a load-more moved the page forward, so only a load-more is rolled back; a failed
        // refresh stays on page 1.
        if (requestType == 2) {
            page--;
            homeArticleAdapter.loadMoreFail();
        }
    }
}
