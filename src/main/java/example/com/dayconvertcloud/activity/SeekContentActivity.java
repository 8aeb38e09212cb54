/*
 * Search results screen with four tabs over a ViewPager. Each page is a SeekContentFragment given
 * its index as "type" and the keyword from the intent. The starting tab comes from the "type"
 * extra, which is 0 when absent. Tab clicks and swipes both go through ClearColour, which resets
 * all four tab labels and bars and then highlights the selected one, so the tab strip follows the
 * page shown.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.fragment.SeekContentFragment;

/**
 * @Package: example.com.dayconvertcloud.activity
 * @Description: 搜索内容
 */

public class SeekContentActivity extends SlidingActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.img_right)
    TextView imgRight;
    @BindView(R.id.et_keyword)
    TextView etKeyword;
    @BindView(R.id.tv_article)
    TextView tvArticle;
    @BindView(R.id.img_article)
    TextView imgArticle;
    @BindView(R.id.ll_article)
    LinearLayout llArticle;
    @BindView(R.id.tv_live)
    TextView tvLive;
    @BindView(R.id.img_live)
    TextView imgLive;
    @BindView(R.id.ll_live)
    LinearLayout llLive;
    @BindView(R.id.tv_ask)
    TextView tvAsk;
    @BindView(R.id.img_ask)
    TextView imgAsk;
    @BindView(R.id.ll_ask)
    LinearLayout llAsk;
    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.img_product)
    TextView imgProduct;
    @BindView(R.id.ll_product)
    LinearLayout llProduct;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Read from the intent and put into every page's arguments.
     */
    private String keyword;
    /**
     * Index of the tab to open first.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_content);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",0);
        keyword = getIntent().getStringExtra("keyword");
        init();
    }

    private void init() {
        etKeyword.setText(keyword);
        MyAdapter myadapter = new MyAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myadapter);
        // Swipes reach onPageSelected, which recolours the tabs.
        viewpager.setOnPageChangeListener(this);

        // Coloured directly because for tab 0 the pager is already on page 0, and setCurrentItem
        // would not report a page change.
        ClearColour(type);
        viewpager.setCurrentItem(type);
        // A limit of 3 keeps all four pages attached once created, so switching tabs does not
        // detach them.
        viewpager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_article:
                // Each tab recolours the strip first, then moves the pager to the page with the
                // same index.
                ClearColour(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_live:
                ClearColour(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.img_right:
                finish();
                break;
            // Tapping the keyword closes this screen, the same as the right-hand button.
            case R.id.et_keyword:
                finish();
                break;
            case R.id.ll_ask:
                ClearColour(2);
                viewpager.setCurrentItem(2);
                break;
            case R.id.ll_product:
                ClearColour(3);
                viewpager.setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ClearColour(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * All four tabs go back to tv_main text and a transparent bar, then the tab at index type gets
     * main_color for both. A value outside 0 to 3 leaves every tab plain. Example: type 2
     * highlights only the ask tab.
     */
    public void ClearColour(int type) {
        tvArticle.setTextColor(getResources().getColor(R.color.tv_main));
        imgArticle.setBackground(getResources().getDrawable(R.color.transparent));
        tvLive.setTextColor(getResources().getColor(R.color.tv_main));
        imgLive.setBackground(getResources().getDrawable(R.color.transparent));
        tvAsk.setTextColor(getResources().getColor(R.color.tv_main));
        imgAsk.setBackground(getResources().getDrawable(R.color.transparent));
        tvProduct.setTextColor(getResources().getColor(R.color.tv_main));
        imgProduct.setBackground(getResources().getDrawable(R.color.transparent));

        if (type == 0) {
            tvArticle.setTextColor(getResources().getColor(R.color.main_color));
            imgArticle.setBackground(getResources().getDrawable(R.color.main_color));
        } else if (type == 1) {
            tvLive.setTextColor(getResources().getColor(R.color.main_color));
            imgLive.setBackground(getResources().getDrawable(R.color.main_color));
        } else if (type == 2) {
            tvAsk.setTextColor(getResources().getColor(R.color.main_color));
            imgAsk.setBackground(getResources().getDrawable(R.color.main_color));
        } else if (type == 3) {
            tvProduct.setTextColor(getResources().getColor(R.color.main_color));
            imgProduct.setBackground(getResources().getDrawable(R.color.main_color));
        }
    }

    //创建适配器类
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SeekContentFragment fragment = new SeekContentFragment();
            Bundle bundle = new Bundle();
            // The position doubles as the fragment's type, matching the tab order used by
            // ClearColour.
            bundle.putInt("type", position);
            bundle.putString("keyword", keyword);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four, one page per tab.
            return 4;
        }
    }
}
