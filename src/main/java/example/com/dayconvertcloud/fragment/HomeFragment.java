/*
 * Builds the home tab, which is a scrolling article list with a header above it. The header holds
 * an image carousel, a ticker of recent sign-ins and a sign-in button. onCreateView binds the
 * views and calls init. init builds the header and starts two requests: the index request, which
 * fills the carousel, the ticker and is_sign, and the request for the first page of articles.
 * Pull-to-refresh and load-more both call getIndexArticle; the shared fields refreshType and page
 * tell its response handler whether to replace or append rows. onResume, onPause and onDestroy
 * start and stop the carousel and ticker animations.
 */
package example.com.dayconvertcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.xpleemoon.view.CarouselViewPager;
import com.xpleemoon.view.IndicatorDotView;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.activity.ProductDetailsActivity2;
import example.com.dayconvertcloud.activity.SeekActivity;
import example.com.dayconvertcloud.activity.WebDealingActivity;
import example.com.dayconvertcloud.adapter.HomeArticleAdapter;
import example.com.dayconvertcloud.adapter.SimpleCarouselAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;
import example.com.dayconvertcloud.json.GetHomeIndex;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.RecyclerViewDivider;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.LimitScrollerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment serves as its own click, refresh, load-more and carousel-card listener, so every
 * callback below reads and writes the same fields.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnCardItemClickListener {


    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.mRefreshLayout)
    VRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_prompt)
    RelativeLayout rlPrompt;
    @BindView(R.id.tv_sign_content)
    TextView tvSignContent;

    /**
     * A screen measure from WindowUtils. The article adapter receives it, and init sets the
     * carousel container height to 0.4 of it.
     */
    private int imgwidth;
    /**
     * Reused by every screen launch in this fragment; each click overwrites it before starting an
     * activity.
     */
    private Intent intent;
    private View headView;
    private SimpleCarouselAdapter simpleCarouselAdapter;

    private IndicatorDotView mIndicatorDotView;
    private CarouselViewPager carousel;

    private MyLimitScrollAdapter myLimitScrollAdapter;
    private LimitScrollerView limitScroll;

    private ImageView img_sign;
    private FrameLayout fl_container;

    /**
     * Replaced as a whole by the index response. onItemClick indexes it with the carousel card
     * position, so it must stay the same list whose images were handed to the carousel adapter.
     */
    private List<GetHomeIndex.DataBean.BannerBean> sliderList=new ArrayList<>();
    /**
     * Handed to the ticker adapter after each index response.
     */
    private List<GetHomeIndex.DataBean.SignBean> signList=new ArrayList<>();

    private OkHttpCommonClient mClient;
    /**
     * 1 means refresh, which replaces the rows, and 2 means load-more, which appends them. The
     * response handler and loadFailed read it when the response arrives, not when the request was
     * sent.
     */
    private int refreshType=1;
    /**
     * The page number sent with the next article request. It is reset to 1 on refresh, raised
     * before a load-more and lowered again by loadFailed.
     */
    private int page=1;
    private List<GetIndexArticleData.DataBean> mData=new ArrayList<>();
    private HomeArticleAdapter homeArticleAdapter;
    /**
     * Stays 0 until the index response or a successful sign-in sets it. Any other value makes the
     * sign button show a toast instead of posting again.
     */
    private int is_sign=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home,null);
        // Binding must come before init, because init touches the bound views.
        ButterKnife.bind(this,view);
        // Measured before init because the header height and the adapter both need it.
        imgwidth= WindowUtils.getAndroiodScreenProperty(getActivity());
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker and carousel animations that onPause stops.
        limitScroll.startScroll();
        carousel.setLifeCycle(CarouselViewPager.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        limitScroll.cancel();
        // Leaving the tab also dismisses any sign-in result prompt.
        rlPrompt.setVisibility(View.GONE);
        carousel.setLifeCycle(CarouselViewPager.PAUSE);
    }

    private void init(){
        mClient=OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);

        rlPrompt.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        mRefreshLayout.addOnRefreshListener(this);

        // The header is inflated against the list's parent only for layout params and is not
        // attached. It joins the list later as the adapter header.
        headView =getActivity().getLayoutInflater().inflate(R.layout.home_head,(ViewGroup)rvList.getParent(),false);

        fl_container = (FrameLayout) headView.findViewById(R.id.fl_container);
        ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(fl_container.getLayoutParams());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(margin);
        // The container params are copied into LinearLayout params and their height is derived
        // from the screen measure. For example, 360 gives (int)(360*0.4) = 144, which is then
        // converted as dp to pixels.
        layoutParams.height= WindowUtils.dp2px(getActivity(), (int) (imgwidth*0.4));
        fl_container.setLayoutParams(layoutParams);

        carousel = (CarouselViewPager) headView.findViewById(R.id.carousel);

        mIndicatorDotView = (IndicatorDotView) headView.findViewById(R.id.indicator);

        limitScroll = (LimitScrollerView) headView.findViewById(R.id.limitScroll);
        myLimitScrollAdapter = new MyLimitScrollAdapter();
        // Set while no data exists; getCount reports 0 until the index response calls setDatas.
        limitScroll.setDataAdapter(myLimitScrollAdapter);

        img_sign = (ImageView) headView.findViewById(R.id.img_sign);
        img_sign.setOnClickListener(this);

        // Asynchronous. Its callback uses the carousel and the ticker adapter, which are already
        // assigned above.
        getHomeIndex();

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeArticleAdapter=new HomeArticleAdapter(mData,imgwidth);
        homeArticleAdapter.setOnLoadMoreListener(this, rvList);
        rvList.setAdapter(homeArticleAdapter);
        // The header goes in after the adapter is set on the list, so it sits above the article
        // rows.
        homeArticleAdapter.addHeaderView(headView);
        rvList.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(getActivity(),R.color.line)));

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped article with its id and its first cover image, or an empty
                // string when the cover list is empty.
                intent=new Intent(getActivity(),ArticleInfoActivity.class);
                intent.putExtra("id",""+mData.get(position).getId());
                intent.putExtra("share_img",""+(mData.get(position).getCover().isEmpty() ? "" : mData.get(position).getCover().get(0)));
                startActivity(intent);
            }
        });

        // The first article load uses the field defaults refreshType 1 and page 1, so it replaces
        // the empty list.
        getIndexArticle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_right:
                startActivity(new Intent(getActivity(),SeekActivity.class));
                break;
            case R.id.rl_prompt:
                rlPrompt.setVisibility(View.GONE);
                break;
            case R.id.img_sign:
                // A user id of 0 counts as not logged in, so the login screen opens instead of a
                // sign-in.
                if(CINAPP.getInstance().getUId()==0){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else {
                    if(is_sign==0){
                        userSign();
                    }else {
                        Toast.makeText(getActivity(),"您已经签到了,请不要重复签到",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Starting over from page 1 means the response replaces every row.
        refreshType=1;
        page=1;
        getIndexArticle();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; loadFailed takes it back if that page does not
        // arrive.
        refreshType=2;
        page++;
        getIndexArticle();
    }

    private void getHomeIndex(){
        mClient.getBuilder().url("http://api.cloudhost.example/index.php/api/index/get_index")
                .putParams("user_id", ""+CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson=new Gson();
                        ReturnData returnData=gson.fromJson(response,ReturnData.class);
                        // The response is parsed twice: first only the status code through
                        // ReturnData, then, for 200 only, the full GetHomeIndex shape. Other codes
                        // are dropped without feedback.
                        if(returnData.getCode()==200){
                            GetHomeIndex data= gson.fromJson(response, GetHomeIndex.class);
                            is_sign=data.getData().getIs_sign();
                            sliderList=data.getData().getBanner();
                            signList=data.getData().getSign();
                            // setDatas also restarts the ticker, so new sign-ins start scrolling
                            // at once.
                            myLimitScrollAdapter.setDatas(signList);
                            setData();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa",errorObj.toString());
                    }
                });
    }

    /**
     * Each run builds a new carousel adapter from the banner image URLs and sizes the dot
     * indicator to the visual card count. Pager positions are reduced modulo that count; for
     * example, with 3 banners page 7 selects dot 1.
     */
    private void setData(){
        List<String> imgList=new ArrayList<>();
        for(int i=0;i<sliderList.size();i++) {
            imgList.add(sliderList.get(i).getPics());
        }
        simpleCarouselAdapter = new SimpleCarouselAdapter(carousel,imgList);
        carousel.setAdapter(simpleCarouselAdapter);
        simpleCarouselAdapter.setCardItemClickListener(this);
        mIndicatorDotView.setCount(simpleCarouselAdapter.getCountOfVisual(),0);

        carousel.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIndicatorDotView.setSelectPosition(position % simpleCarouselAdapter.getCountOfVisual());
            }
        });
    }

    /**
     * Chooses a target screen by the banner's link type. Each case opens its screen only when the
     * id it reads is nonzero, or the link text is non-empty; an unlisted type does nothing.
     */
    @Override
    public void onItemClick(int position) {
        switch (sliderList.get(position).getLink_type()){
            case 1://文章
                if(sliderList.get(position).getArticle_id()!=0) {
                    intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    intent.putExtra("id", "" + sliderList.get(position).getArticle_id());
                    intent.putExtra("share_img",""+sliderList.get(position).getPics());
                    startActivity(intent);
                }
                break;
            case 2://视频
                if(sliderList.get(position).getVideo_id()!=0) {
                    intent = new Intent(getActivity(), PostInfoVideoActivity.class);
                    intent.putExtra("id", "" + sliderList.get(position).getVideo_id());
                    // The video screen receives the stream URL and uses the banner image as its
                    // picture.
                    intent.putExtra("VIDEO_URL", sliderList.get(position).getVideo_url());
                    intent.putExtra("IMAGE_URL", sliderList.get(position).getPics());
                    startActivity(intent);
                }
                break;
            case 3://产品
                if(sliderList.get(position).getProduct_id()!=0) {
                    intent = new Intent(getActivity(), ProductDetailsActivity2.class);
                    intent.putExtra("id", "" + sliderList.get(position).getProduct_id());
                    startActivity(intent);
                }
                break;
            case 4://问答
                if(sliderList.get(position).getProduct_id()!=0){
                    intent=new Intent(getActivity(), AskingDetailActivity.class);
                    intent.putExtra("id",""+sliderList.get(position).getProduct_id());
                    startActivity(intent);
                }
                break;
            case 5://其它-链接
                if(!TextUtils.isEmpty(sliderList.get(position).getLink_url())){
                    intent=new Intent(getActivity(), WebDealingActivity.class);
                    intent.putExtra("url",""+sliderList.get(position).getLink_url());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Feeds the sign-in ticker. setDatas swaps the list and restarts scrolling, and getCount
     * reports 0 while no list is set. getView inflates a new row on every call, showing the avatar
     * through a circular transform, the name and the time.
     */
    private class MyLimitScrollAdapter implements LimitScrollerView.LimitScrollAdapter {

        private List<GetHomeIndex.DataBean.SignBean> datas;

        public void setDatas(List<GetHomeIndex.DataBean.SignBean> datas) {
            this.datas = datas;
            limitScroll.startScroll();
        }

        @Override
        public int getCount() {
            return this.datas == null ? 0 : datas.size();
        }

        @Override
        public View getView(int index) {
            View itemView=LayoutInflater.from(getActivity()).inflate(R.layout.limit_scroller_item,null,false);

            ImageView img_head= (ImageView) itemView.findViewById(R.id.img_head);
            TextView tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            TextView tv_time= (TextView) itemView.findViewById(R.id.tv_time);

            GetHomeIndex.DataBean.SignBean data=datas.get(index);
            // The row keeps its bean as a tag, so code that holds the view can reach the record.
            itemView.setTag(data);

            Glide.with(getActivity()).load(data.getAvatar()).transform(new GlideCircleTransform(getActivity())).into(img_head);
            tv_name.setText(data.getUsername());
            tv_time.setText(data.getCtime());
            return itemView;
        }
    }

    /**
     * Fetches one page of home articles for the current user and page. The response handler uses
     * refreshType to decide between replacing and appending.
     */
    private void getIndexArticle(){
        mClient.getBuilder().url("http://api.cloudhost.example/index.php/api/index/get_index_article")
                .putParams("user_id", ""+CINAPP.getInstance().getUId())
                .putParams("page",""+page)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson=new Gson();
                        ReturnData returnData=gson.fromJson(response,ReturnData.class);
                        if(returnData.getCode()==200){
                            GetIndexArticleData getList= gson.fromJson(response, GetIndexArticleData.class);
                            if(refreshType==1){
                                // On refresh, mData is cleared and refilled and then passed back
                                // to the adapter, so the adapter and the item-click handler share
                                // one list.
                                mData.clear();
                                mData.addAll(getList.getData());
                                homeArticleAdapter.setNewData(mData);
                            }else {
                                // On load-more, rows are appended through the adapter and the
                                // load-more spinner is ended.
                                homeArticleAdapter.addData(getList.getData());
                                homeArticleAdapter.loadMoreComplete();
                            }
                            // A page with fewer than 10 rows is treated as the last one, so
                            // load-more is switched off. For example, 7 rows end paging while 10
                            // leave it on.
                            if(getList.getData().size()<10){
                                homeArticleAdapter.loadMoreEnd(false);
                            }
                            // Stops the pull spinner after both refresh and load-more, since
                            // either can run while it is showing.
                            mRefreshLayout.refreshComplete();
                        }else{
                            loadFailed(refreshType);
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa",errorObj.toString());
                        loadFailed(refreshType);
                    }
                });
    }

    // A page that did not come stops the spinners, and load-more asks for the same page again.
    private void loadFailed(int requestType){
        mRefreshLayout.refreshComplete();
        if(requestType==2){
            page--;
            homeArticleAdapter.loadMoreFail();
        }
    }

    /**
     * Posts a sign-in for the current user. A 200 marks the user as signed and shows the server
     * message in the prompt overlay, which stays up until it is tapped or the tab is paused. Any
     * other code shows the server message as a toast.
     */
    private void userSign(){
        mClient.postBuilder().url("http://api.cloudhost.example/index.php/api/index/add_sign")
                .putParams("user_id", ""+CINAPP.getInstance().getUId())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("userSign",response);
                        Gson gson=new Gson();
                        ReturnData returnData=gson.fromJson(response,ReturnData.class);
                        if(returnData.getCode()==200){
                            is_sign=1;
                            tvSignContent.setText(returnData.getMsg());
                            rlPrompt.setVisibility(View.VISIBLE);
                        }else{
                            Toast.makeText(getActivity(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa",errorObj.toString());
                        Toast.makeText(getActivity(),"签到失败,请重试",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the carousel the fragment is gone, ending the lifecycle that onResume and onPause
        // drive.
        carousel.setLifeCycle(CarouselViewPager.DESTROY);
    }
}
