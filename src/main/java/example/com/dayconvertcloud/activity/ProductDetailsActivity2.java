/*
 * Shows one product's detail page. It reads the product id from the launching intent, posts it to
 * the getDetail endpoint, and feeds the parsed DataBean into a header view (carousel, title,
 * company) and a sectioned RecyclerView adapter. Scrolling the list fades the title bar from
 * transparent to white and highlights the tab that matches the first visible row. Tapping a tab
 * scrolls to that row, so tabs and rows share one position mapping. The same mData object backs
 * calls, enquiries, company navigation and sharing, and it is replaced on each successful load.
 * Sharing goes through a share board whose pick builds a web link, and a shared progress dialog
 * covers the share.
 */
package example.com.dayconvertcloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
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
import com.xpleemoon.view.CarouselViewPager;
import com.xpleemoon.view.IndicatorDotView;
import com.zhl.cbdialog.CBDialogBuilder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.ProductDetailsAdapter;
import example.com.dayconvertcloud.adapter.SimpleCarouselAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.DataServer;
import example.com.dayconvertcloud.json.GetProductInfoData;
import example.com.dayconvertcloud.json.MultipleItem;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.GlideUtils;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity2 extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener{

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.btn_details)
    TextView btnDetails;
    @BindView(R.id.btn_asking)
    TextView btnAsking;
    @BindView(R.id.btn_article)
    TextView btnArticle;
    @BindView(R.id.btn_live)
    TextView btnLive;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_placeholder)
    TextView tvPlaceholder;
    @BindView(R.id.ll_asking)
    LinearLayout llAsking;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.main_bottom)
    LinearLayout mainBottom;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    private OkHttpCommonClient mClient;
    private ProgressDialog pd;
    /**
     * Starts as an empty bean so that clicks and the adapter have a non-null object before the
     * first load answers. getDetail swaps in a new instance on success.
     */
    private GetProductInfoData.DataBean mData = new GetProductInfoData.DataBean();
    private LinearLayoutManager linearLayoutManager;
    private View headView1;
    private ImageView img_head;
    private TextView tv_name, tv_company_name;
    private RelativeLayout rl_company;
    // 轮播View
    private FrameLayout fl_ViewPager;
    private CarouselViewPager vpCarousel;
    private IndicatorDotView mIndicatorDotView;
    private SimpleCarouselAdapter simpleCarouselAdapter;
    private List<MultipleItem> data;
    private String id;
    /**
     * Estimated vertical scroll in pixels. It is recomputed on every scroll event by
     * getScollYDistance and drives the title bar fade.
     */
    private int totalDy = 0;
    private ProductDetailsAdapter productDetailsAdapter;
    private Intent intent;
    /**
     * Result of WindowUtils.getAndroiodScreenProperty. It is passed to the adapter and used as the
     * dp height of the carousel frame.
     */
    private int imgwidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        ButterKnife.bind(this);
        imgwidth = WindowUtils.getAndroiodScreenProperty(this);
        // Product id from the caller. It is sent as the request parameter and reused in the
        // enquiry, company and share links. ProductMoreActivity passes it as a string.
        id = getIntent().getStringExtra("id");
        init();
    }

    private void init() {
        initDialog();
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        mRefreshLayout.addOnRefreshListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        btnDetails.setOnClickListener(this);
        btnArticle.setOnClickListener(this);
        btnAsking.setOnClickListener(this);
        btnLive.setOnClickListener(this);
        // Inflated against the list's parent with attachToRoot false, so layout params resolve
        // without adding the view there. The adapter then holds it as a header.
        headView1 = getLayoutInflater().inflate(R.layout.product_head1, (ViewGroup) rvList.getParent(), false);
        fl_ViewPager = headView1.findViewById(R.id.fl_ViewPager);
        vpCarousel = headView1.findViewById(R.id.carousel);
        mIndicatorDotView = headView1.findViewById(R.id.indicator);
        tv_name = headView1.findViewById(R.id.tv_name);
        tv_company_name = headView1.findViewById(R.id.tv_company_name);
        img_head = headView1.findViewById(R.id.img_head);
        rl_company = headView1.findViewById(R.id.rl_company);
        rl_company.setOnClickListener(this);
        // Fixed section items from DataServer. The scroll-to positions 2, 3 and 4 used by the tabs
        // index into this list together with the header.
        data = DataServer.getMultipleItemData();
        // The adapter receives the initial empty mData. Later data reaches it through upData in
        // setData.
        productDetailsAdapter = new ProductDetailsAdapter(data, mData,imgwidth);
        rvList.setAdapter(productDetailsAdapter);
        productDetailsAdapter.addHeaderView(headView1);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy = getScollYDistance();
                // Three bands. At 10 px or less the bar is fully transparent. Between 11 and 99
                // the scroll value itself is the alpha, e.g. 50 px gives argb(50,255,255,255), a
                // faint white. From 100 px on, the bar is solid white and the bottom bar,
                // placeholder and logo appear.
                if (totalDy <= 10) {
                    mainBottom.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.GONE);
                    rlTitle.setBackgroundResource(R.color.transparent);
                } else if (totalDy < 100) {
                    mainBottom.setVisibility(View.GONE);
                    tvPlaceholder.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.GONE);
                    rlTitle.setBackgroundColor(Color.argb(totalDy, 255, 255, 255));
                } else {
                    mainBottom.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.VISIBLE);
                    rlTitle.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Positions 0 and 1 both highlight the details tab, and 2 to 4 highlight asking,
                // article and live, matching the offsets onClick scrolls to. Any later position
                // leaves the highlight as it was.
                int item = linearLayoutManager.findFirstVisibleItemPosition();//获取可视的第一个view
                switch (item) {
                    case 0:
                        ClearColour(0);
                        break;
                    case 1:
                        ClearColour(0);
                        break;
                    case 2:
                        ClearColour(1);
                        break;
                    case 3:
                        ClearColour(2);
                        break;
                    case 4:
                        ClearColour(3);
                        break;
                }
            }
        });
        getDetail();
    }

    /**
     * Estimates the scroll offset from the first visible row: its index times its height, minus
     * its top, which is zero or negative once the row slides up. For example, row 2 with height
     * 300 and top -50 gives 2*300+50 = 650. Every earlier row is counted at this row's height, so
     * the result is exact only when rows share one height.
     */
    public int getScollYDistance() {
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return position * itemHeight - firstVisiableChildView.getTop();
    }


    @Override
    public void onClick(View v) {
        // Handles the four tab buttons and the company header row registered in init, plus the ids
        // for back, share, call and enquiry.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                ToShare();
                break;
            case R.id.btn_details:
                // The details tab resets the bar to its unscrolled look right away instead of
                // waiting for the scroll listener.
                mainBottom.setVisibility(View.GONE);
                tvPlaceholder.setVisibility(View.GONE);
                rlTitle.setBackgroundResource(R.color.transparent);
                ClearColour(0);
                // Offset 0 pins the target row's top to the top of the list.
                linearLayoutManager.scrollToPositionWithOffset(0, WindowUtils.dp2px(getApplicationContext(), 0));
                break;
            case R.id.btn_asking:
                ClearColour(1);
                linearLayoutManager.scrollToPositionWithOffset(2, WindowUtils.dp2px(getApplicationContext(), 0));
                break;
            case R.id.btn_article:
                ClearColour(2);
                linearLayoutManager.scrollToPositionWithOffset(3, WindowUtils.dp2px(getApplicationContext(), 0));
                break;
            case R.id.btn_live:
                ClearColour(3);
                linearLayoutManager.scrollToPositionWithOffset(4, WindowUtils.dp2px(getApplicationContext(), 0));
                break;
            case R.id.ll_call:
                // Company is null until a load returns one, so the dialog only opens once there is
                // a number to show.
                if (mData.getCompany() != null) {
                    showCallDialog(mData.getCompany().getMobile());
                }
                break;
            case R.id.ll_asking:
                // Opens the enquiry form with type 1, the company and product ids, and the product
                // tags. The company id is turned into a string by appending an empty string.
                intent = new Intent(getApplicationContext(), AddSeminarActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("company_id", mData.getCompany_id() + "");
                intent.putExtra("product_id", id);
                intent.putExtra("tags", mData.getTags());
                startActivity(intent);
                break;
            case R.id.rl_company:
                intent = new Intent(getApplicationContext(), EnterpriseIndexActivity.class);
                intent.putExtra("id", mData.getCompany_id() + "");
                intent.putExtra("product_id", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Resets all four tab labels to the normal text colour, then colours the one chosen by type 0
     * to 3. Any other value leaves all four plain.
     */
    public void ClearColour(int type) {
        btnDetails.setTextColor(getResources().getColor(R.color.tv_main));
        btnAsking.setTextColor(getResources().getColor(R.color.tv_main));
        btnArticle.setTextColor(getResources().getColor(R.color.tv_main));
        btnLive.setTextColor(getResources().getColor(R.color.tv_main));
        if (type == 0) {
            btnDetails.setTextColor(getResources().getColor(R.color.main_color));
        } else if (type == 1) {
            btnAsking.setTextColor(getResources().getColor(R.color.main_color));
        } else if (type == 2) {
            btnArticle.setTextColor(getResources().getColor(R.color.main_color));
        } else if (type == 3) {
            btnLive.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Pull-to-refresh simply reloads. The indicator is completed in setData or in getDetail's
     * non-success paths.
     */
    @Override
    public void onRefresh() {
        getDetail();
    }

    /**
     * Runs once from init and again on every pull-to-refresh. Only a code of 200 reaches setData,
     * which is also where the refresh indicator is completed; a failed load completes it here.
     */
    private void getDetail() {
        mClient.getBuilder().url("http://api.shop.example/index.php/mall/Product/getDetail")
                .putParams("id", id)
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("getDetail", response);
                Gson gson = new Gson();
                // Parsed first into ReturnData only to read the status code. When the code is 200,
                // it is parsed again into the full product type.
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetProductInfoData data = gson.fromJson(response, GetProductInfoData.class);
                    mData = data.getData();
                    setData();
                } else {
                    mRefreshLayout.refreshComplete();
                }

            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
                mRefreshLayout.refreshComplete();
            }
        });
    }

    private void setData() {
        // The carousel is built only on the first successful load. Later refreshes update the
        // text, logo and adapter but keep the first set of images.
        if (simpleCarouselAdapter == null) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(fl_ViewPager.getLayoutParams());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
            // The frame height is set from imgwidth run through dp2px, and the new LinearLayout
            // params copy the old margins.
            layoutParams.height = WindowUtils.dp2px(getApplicationContext(), imgwidth);
            fl_ViewPager.setLayoutParams(layoutParams);
            List<String> imgList = new ArrayList<>();
            // Copies pics into a fresh list for the carousel adapter.
            for (int i = 0; i < mData.getPics().size(); i++) {
                imgList.add(mData.getPics().get(i));
            }
            simpleCarouselAdapter = new SimpleCarouselAdapter(vpCarousel, imgList);
            vpCarousel.setAdapter(simpleCarouselAdapter);
            mIndicatorDotView.setCount(simpleCarouselAdapter.getCountOfVisual(), 0);
            vpCarousel.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Pages are taken modulo the visual count, so with 3 images page 7 lights dot
                    // 1.
                    mIndicatorDotView.setSelectPosition(position % simpleCarouselAdapter.getCountOfVisual());
                }
            });
        }
        GlideUtils.loadImageView(mData.getLogo(), imgLogo);
        tv_name.setText(mData.getTitle());
        tv_company_name.setText(mData.getCompany_name());
        Glide.with(this).load(mData.getLogo()).transform(new GlideCircleTransform(getApplicationContext())).into(img_head);
        // Hands the new bean to the section adapter, which was built with the earlier object.
        productDetailsAdapter.upData(mData);
        // Completes the refresh indicator for both the first load and pull-to-refresh.
        mRefreshLayout.refreshComplete();
    }

    /**
     * Shows the number in a confirm dialog. Confirming fires ACTION_CALL with a tel: URI, which on
     * Android starts the call directly and needs the call-phone permission. Cancel or an outside
     * touch just closes the dialog.
     */
    public void showCallDialog(final String mobile) {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(this);
        cbDialogBuilder.setTouchOutSideCancelable(true)
                .showCancelButton(true)
                .showIcon(false)
                .setTitle("提示")
                .setMessage(mobile)
                .setConfirmButtonText("呼叫")
                .setCancelButtonText("取消")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setDialoglocation(10)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int whichBtn) {
                        switch (whichBtn) {
                            case BUTTON_CONFIRM:
                                startActivity(new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + mobile)));
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the share progress dialog so it is not left over the page when another screen,
        // such as a share app, takes focus.
        pd.dismiss();
    }

    /**
     * Creates the one progress dialog shared by the share listener. Touches outside it do not
     * close it.
     */
    private void initDialog() {
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Opens the share board for four platforms with the product title as text. The chosen platform
     * is sent on to shareBoardlistener, which does the actual share.
     */
    private void ToShare() {
        new ShareAction(this).setDisplayList(
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(mData.getTitle())
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Uses the first picture as the thumbnail, so pics must hold at least one entry by the
            // time a platform is picked. The link carries the product id, title and summary.
            UMImage image = new UMImage(ProductDetailsActivity2.this,mData.getPics().get(0));
            UMWeb web = new UMWeb("http://share.shop.example/product?id=" + id);
            web.setTitle(mData.getTitle());
            web.setDescription(mData.getSummary());
            web.setThumb(image);
            new ShareAction(ProductDetailsActivity2.this)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(new CustomShareListener(ProductDetailsActivity2.this)).share();
        }
    };

    /**
     * Drives the shared progress dialog through one share: it is shown on start and dismissed on
     * result, error or cancel, each with a toast naming the platform. Only the toast context goes
     * through the weak reference; pd and getString still use the outer activity.
     */
    private class CustomShareListener implements UMShareListener {
        private WeakReference<ProductDetailsActivity2> mActivity;

        private CustomShareListener(ProductDetailsActivity2 activity) {
            mActivity = new WeakReference<ProductDetailsActivity2>(activity);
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
        // Forwards results to the share SDK so platforms that return through an activity result
        // can reach CustomShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
