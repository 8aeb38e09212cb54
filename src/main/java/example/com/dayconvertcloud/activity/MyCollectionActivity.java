/*
 * Shows three CollectionFragment pages in a ViewPager under a tab row of article, live and asking
 * entries, and keeps the highlighted tab in step with the visible page. The "type" intent extra
 * picks the starting page. Tab clicks set the pager item, and page changes call ClearColour
 * through onPageSelected. Each page is told its own index through the fragment's "type" argument.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.fragment.CollectionFragment;

public class MyCollectionActivity extends SlidingActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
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
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;
    @BindView(R.id.tv_asking)
    TextView tvAsking;
    @BindView(R.id.img_asking)
    TextView imgAsking;
    @BindView(R.id.ll_asking)
    LinearLayout llAsking;
    /**
     * Starting tab index from the intent, defaulting to 0; values 0 to 2 preselect a tab. Any
     * other value skips preselection, so the pager stays on its first page and the tabs keep their
     * layout colours.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",0);
        init();
    }
    private void init() {
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Registered so that swipes recolour the tabs through onPageSelected.
        viewpager.setOnPageChangeListener(this);
        if (type == 0){
            ClearColour(0);
            viewpager.setCurrentItem(0);
        }else if (type == 1){
            ClearColour(1);
            viewpager.setCurrentItem(1);
        }else if (type == 2){
            ClearColour(2);
            viewpager.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab recolours itself at once and then moves the pager; when the page actually
        // changes, onPageSelected applies the same colours again.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_article:
                ClearColour(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_live:
                ClearColour(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.ll_asking:
                ClearColour(2);
                viewpager.setCurrentItem(2);
                break;
            default:break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires for both swipes and setCurrentItem changes, so this is the single place that keeps the
     * highlight in sync with the page.
     */
    @Override
    public void onPageSelected(int position) {
        ClearColour(position);
    }

    /**
     * Resets all three tabs to tv_main text on a transparent indicator, then paints the chosen
     * index in main_color. An index outside 0 to 2 leaves every tab reset. The parameter shadows
     * the type field.
     */
    public void ClearColour (int type){
        tvArticle.setTextColor(getResources().getColor(R.color.tv_main));
        imgArticle.setBackground(getResources().getDrawable(R.color.transparent));
        tvLive.setTextColor(getResources().getColor(R.color.tv_main));
        imgLive.setBackground(getResources().getDrawable(R.color.transparent));
        tvAsking.setTextColor(getResources().getColor(R.color.tv_main));
        imgAsking.setBackground(getResources().getDrawable(R.color.transparent));
        if (type == 0){
            tvArticle.setTextColor(getResources().getColor(R.color.main_color));
            imgArticle.setBackground(getResources().getDrawable(R.color.main_color));
        }else if (type == 1){
            tvLive.setTextColor(getResources().getColor(R.color.main_color));
            imgLive.setBackground(getResources().getDrawable(R.color.main_color));
        }else if (type == 2){
            tvAsking.setTextColor(getResources().getColor(R.color.main_color));
            imgAsking.setBackground(getResources().getDrawable(R.color.main_color));
        }
    }
    /**
     * getItem creates a new CollectionFragment whose "type" argument equals its position, so page
     * 0 matches the article tab, 1 live and 2 asking. getCount returns 3 to match the three tabs.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CollectionFragment focusFragment = new CollectionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            focusFragment.setArguments(bundle);
            return focusFragment;
        }
        @Override
        public int getCount() {
            return 3;
        }
    }
}
