/*
 * Lists a company's products page by page. The company id comes from the launching intent, and
 * each request sends the page number, the company and the current user id. Tapping a row opens
 * ProductDetailsActivity2 with that row's product id. Pull-to-refresh resets to page 1 and
 * replaces the list, while load-more advances the page and appends. refreshType and page are the
 * shared state that decides what each reply does, and a failed load-more rolls page back.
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
import example.com.dayconvertcloud.adapter.ProductMoreListAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.GetProductListData;
import example.com.dayconvertcloud.json.ReturnData;

import java.util.ArrayList;
import java.util.List;

public class ProductMoreActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private String company_id;
    private OkHttpCommonClient mClient;
    /**
     * 1 means replace the list and 2 means append. It is set just before each request.
     */
    private int refreshType = 1;
    private int page = 1;
    /**
     * The adapter is given this same list, so on refresh it is cleared and refilled in place
     * before setNewData.
     */
    private List<GetProductListData.DataBean> mData = new ArrayList<>();
    private ProductMoreListAdapter productMoreListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_more);
        ButterKnife.bind(this);
        company_id = getIntent().getStringExtra("company_id");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("产品介绍");
        mRefreshLayout.addOnRefreshListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        productMoreListAdapter = new ProductMoreListAdapter(mData);
        productMoreListAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(productMoreListAdapter);
        // position indexes mData, the list shared with the adapter.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity2.class);
                intent.putExtra("id",mData.get(position).getId()+"");
                startActivity(intent);
            }
        });
        getProductList();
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
        // Going back to page 1 means the reply replaces whatever pages were appended before.
        page = 1;
        refreshType = 1;
        getProductList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before sending, and loadFailed steps it back if this page does not
        // arrive.
        page++;
        refreshType = 2;
        getProductList();
    }

    private void getProductList() {
        // Captured now, so a refresh and a load-more in flight together each handle their own
        // reply even after refreshType changes.
        final int requestType = refreshType;
        mClient.getBuilder().url("http://api.shop.example/index.php/mall/product/getProductList")
                .putParams("company_id", company_id)
                .putParams("page", page + "")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("getProductList", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetProductListData getList = gson.fromJson(response, GetProductListData.class);
                    // The type of this request, as it was when the request was sent.
                    if (requestType == 1) {
                        mData.clear();
                        mData.addAll(getList.getData());
                        productMoreListAdapter.setNewData(mData);
                    } else {
                        productMoreListAdapter.addData(getList.getData());
                        productMoreListAdapter.loadMoreComplete();
                    }
                    // A page of fewer than 10 items is taken as the last one. For example, 7 rows
                    // on page 3 ends load-more, and false keeps the end-of-list footer visible.
                    if (getList.getData().size() < 10) {
                        productMoreListAdapter.loadMoreEnd(false);
                    }
                    // Completes the pull indicator after either kind of successful load.
                    mRefreshLayout.refreshComplete();
                } else {
                    loadFailed(requestType);
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
                loadFailed(requestType);
            }
        });
    }

    // A page that did not come stops the spinners, and load-more asks for the same page again.
    private void loadFailed(int requestType) {
        // Completing the refresh on every failure stops a pull-to-refresh spinner even when the
        // failed request was a load-more.
        mRefreshLayout.refreshComplete();
        if (requestType == 2) {
            page--;
            productMoreListAdapter.loadMoreFail();
        }
    }

}
