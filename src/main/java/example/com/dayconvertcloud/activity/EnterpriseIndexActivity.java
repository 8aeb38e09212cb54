/*
 * Shows one company's home screen: a header with a banner carousel, dot indicator and five section
 * buttons, above a list of the company's articles. onCreate reads the company and product ids from
 * the launching intent, measures the screen width and calls init. init builds the header, attaches
 * the article adapter and starts the one network request. On a 200 response, infoData and mData
 * are replaced and setData fills the logo, title, carousel and list. Section buttons and list rows
 * open other screens, passing these ids or fields taken from infoData.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.xpleemoon.view.CarouselViewPager;
import com.xpleemoon.view.IndicatorDotView;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.CompanyArticleAdapter;
import example.com.dayconvertcloud.adapter.SimpleCarouselAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;
import example.com.dayconvertcloud.json.GetCompanyIndexData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideUtils;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the header's section buttons and receives card clicks from the carousel
 * adapter, which setData registers.
 */
public class EnterpriseIndexActivity extends SlidingActivity implements View.OnClickListener, OnCardItemClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Company id from the "id" extra; sent as company_id in the request and forwarded to the
     * product, article and live list screens.
     */
    private String id;
    /**
     * Not used by this screen's request; only forwarded to the article and live list screens.
     */
    private String product_id;
    /**
     * Screen width from WindowUtils, handed to the article adapter when it is built.
     */
    private int imgwidth;

    private OkHttpCommonClient mClient;
    private CarouselViewPager carousel;
    private IndicatorDotView mIndicatorDotView;
    private SimpleCarouselAdapter simpleCarouselAdapter;
    private CompanyArticleAdapter companyArticleAdapter;

    private LinearLayout ll_product, ll_article, ll_recruit, ll_live, ll_about;
    private View headView;
    private RelativeLayout rl_article;
    private Intent intent;
    /**
     * Rows shown in the article list; the row click handler reads from whatever list this field
     * holds when the click happens, and setData later points it at the server's article list.
     */
    private List<GetCompanyIndexData.DataBean.ArticleBean> mData = new ArrayList<>();

    /**
     * Starts as an empty DataBean so the field is not null before the request returns; replaced by
     * the parsed payload only on a 200 response.
     */
    private GetCompanyIndexData.DataBean infoData = new GetCompanyIndexData.DataBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_index);
        // Binding must come before init, which uses rvList and the other bound views.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        product_id = getIntent().getStringExtra("product_id");
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent for layout params but not attached (false), because
        // the adapter adds it as the list header below.
        headView = getLayoutInflater().inflate(R.layout.enterprise_head, (ViewGroup) rvList.getParent(), false);
        carousel = (CarouselViewPager) headView.findViewById(R.id.carousel);
        mIndicatorDotView = (IndicatorDotView) headView.findViewById(R.id.indicator);
        rl_article = (RelativeLayout) headView.findViewById(R.id.rl_article);
        ll_product = (LinearLayout) headView.findViewById(R.id.ll_product);
        ll_product.setOnClickListener(this);
        ll_article = (LinearLayout) headView.findViewById(R.id.ll_article);
        ll_article.setOnClickListener(this);
        ll_recruit = (LinearLayout) headView.findViewById(R.id.ll_recruit);
        ll_recruit.setOnClickListener(this);
        ll_live = (LinearLayout) headView.findViewById(R.id.ll_live);
        ll_live.setOnClickListener(this);
        ll_about = (LinearLayout) headView.findViewById(R.id.ll_about);
        ll_about.setOnClickListener(this);

        // Draws a divider in the line colour between vertical rows.
        rvList.addItemDecoration(new RecyclerViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getApplicationContext(), R.color.line)));
        companyArticleAdapter = new CompanyArticleAdapter(mData, imgwidth);

        rvList.setAdapter(companyArticleAdapter);
        companyArticleAdapter.setHeaderView(headView);
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getApplicationContext(), ArticleInfoActivity.class);
                // Sends the first cover URL, or an empty string when the article has no cover, so
                // get(0) is never called on an empty list.
                intent.putExtra("share_img", mData.get(position).getCover().isEmpty() ? "" : mData.get(position).getCover().get(0));
                // Appending "" turns the id into a String extra.
                intent.putExtra("id", mData.get(position).getId() + "");
                startActivity(intent);
            }
        });
        // The request starts only after the header views and adapter exist, so setData can fill
        // them when the response arrives.
        getCompanyIndex();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_product:
                intent = new Intent(getApplicationContext(), ProductMoreActivity.class);
                intent.putExtra("company_id", id);
                startActivity(intent);
                break;
            case R.id.ll_article:
                intent = new Intent(getApplicationContext(), ArticleMoreActivity.class);
                intent.putExtra("company_id", id);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
                break;
            case R.id.ll_recruit:
                // Recruit and about both open AboutCompanyActivity; they differ only in the
                // content field read from infoData.getCompany() and the title text.
                intent = new Intent(getApplicationContext(), AboutCompanyActivity.class);
                intent.putExtra("url_content", infoData.getCompany().getZhao_message());
                intent.putExtra("title", "招贤纳士");
                startActivity(intent);
                break;
            case R.id.ll_live:
                intent = new Intent(getApplicationContext(), LiveMoreActivity.class);
                intent.putExtra("company_id", id);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
                break;
            case R.id.ll_about:
                intent = new Intent(getApplicationContext(), AboutCompanyActivity.class);
                intent.putExtra("url_content", infoData.getCompany().getTeam_introduce());
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
        }
    }


    private void getCompanyIndex() {
        // Asks the server for this company's index data with company_id set to id; the response
        // arrives later in the callback below.
        mClient.getBuilder()
                .url("http://app.example/index.php/api/Company/get_company_index")
                .putParams("company_id", id)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getCompanyIndex", response);
                        Gson gson = new Gson();
                        // The body is parsed twice: first as ReturnData just to read the status
                        // code, then, only for code 200, as GetCompanyIndexData for the payload.
                        // Any other code leaves the screen unchanged.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetCompanyIndexData data = gson.fromJson(response, GetCompanyIndexData.class);
                            infoData = data.getData();
                            setData();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        // A failed request is only logged; nothing is retried and the header keeps
                        // its empty state.
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    @Override
    public void onItemClick(int position) {

    }

    private void setData() {
        // The logo is loaded with rounded corners and made visible only once data has arrived.
        GlideUtils.loadImageViewRound(infoData.getCompany().getLogo(), imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        tvTitle.setText(infoData.getCompany().getShort_name());

        // Copies the banner URLs into a new list for the carousel adapter.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < infoData.getCompany().getBanner().size(); i++) {
            imgList.add(infoData.getCompany().getBanner().get(i));
        }
        simpleCarouselAdapter = new SimpleCarouselAdapter(carousel, imgList);
        carousel.setAdapter(simpleCarouselAdapter);
        simpleCarouselAdapter.setCardItemClickListener(this);
        // The indicator gets one dot per image the adapter reports as visible, with dot 0
        // selected.
        mIndicatorDotView.setCount(simpleCarouselAdapter.getCountOfVisual(), 0);

        carousel.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions are reduced modulo the visible count so a position past the number of
                // images still maps to a dot; with 3 images, position 7 selects dot 7 % 3 = 1.
                mIndicatorDotView.setSelectPosition(position % simpleCarouselAdapter.getCountOfVisual());
            }
        });
        // mData now refers to the server's list, so row clicks index the same list the adapter was
        // given.
        mData = infoData.getArticle();
        companyArticleAdapter.setNewData(mData);
    }
}
