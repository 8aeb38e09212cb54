/*
 * Shows the question section as a row of swipeable tabs, one per tag fetched from the server.
 * `onCreateView` binds the views and calls `init`, which wires the click handlers and starts
 * `getTags`. When the reply succeeds, the tags are appended to `tagsList` and `setData` builds one
 * `AskingFragment` page per tag, each given that tag's id as `tag_id`, and links the pager to the
 * tab strip. The search icon opens without sign-in, while the other three entries send a
 * signed-out user (id 0) to `LoginActivity`.
 */
package example.com.dayconvertcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.LoginActivity;
import example.com.dayconvertcloud.activity.MyFocusQuestionActivity;
import example.com.dayconvertcloud.activity.MyQuestionActivity;
import example.com.dayconvertcloud.activity.SeekActivity;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetTagsData;
import example.com.dayconvertcloud.json.ReturnData;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the tags in the order the server returned them. Position i here becomes tab i in
     * `setData`.
     */
    private List<GetTagsData.DataBean> tagsList = new ArrayList<>();

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    SmartTabLayout tabLayout;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.ll_me)
    LinearLayout llMe;
    @BindView(R.id.ll_focus)
    LinearLayout llFocus;
    @BindView(R.id.ll_do)
    LinearLayout llDo;
    private FragmentPagerItemAdapter adapter;
    private FragmentPagerItems pages;
    private OkHttpCommonClient mClient;
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        imgRight.setOnClickListener(this);
        llMe.setOnClickListener(this);
        llFocus.setOnClickListener(this);
        llDo.setOnClickListener(this);
        getTags();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                // Search is the one entry here that does not check sign-in.
                startActivity(new Intent(getActivity(), SeekActivity.class));
                break;
            case R.id.ll_focus:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MyFocusQuestionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_me:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), MyQuestionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_do:
                if (CINAPP.getInstance().getUId() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    intent = new Intent(getActivity(), AddSeminarActivity.class);
                    startActivity(intent);
                }
                break;
            default:
        }
    }

    private void getTags() {
        mClient.getBuilder()
                .url("http://app-server.example/index.php/question/question/get_tags")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("getTags", response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        // Only a status code of 200 leads to the full parse and the tab build. Any
                        // other code leaves the pager without an adapter.
                        if (returnData.getCode() == 200) {
                            GetTagsData getList = gson.fromJson(response, GetTagsData.class);
                            // The tags are stored before the activity check, so they are kept even
                            // when the page build is skipped.
                            tagsList.addAll(getList.getData());
                            // The fragment may have left its activity before the answer came.
                            if (getActivity() != null) {
                                // `setData` needs the activity for `FragmentPagerItems` and needs
                                // the child fragment manager.
                                setData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa", errorObj.toString());
                    }
                });
    }

    private void setData() {
        // Builds the page list from scratch over the whole of `tagsList`.
        pages = new FragmentPagerItems(getActivity());
        for (int i = 0; i < tagsList.size(); i++) {
            // The tab title is the tag's text, and the page receives the tag id as an int
            // argument. For example, a tag with id 5 and text "A" gives tab "A", whose
            // `AskingFragment` reads `tag_id` = 5.
            pages.add(FragmentPagerItem.of(tagsList.get(i).getTag(), AskingFragment.class, new Bundler().putInt("tag_id", tagsList.get(i).getId()).get()));
        }
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // This must follow `setAdapter`, because the tab strip reads its titles and count from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);
        // Keeps every tag page alive after it is first built, so swiping back does not recreate
        // it. For example, 6 tags give a limit of 6. An empty list asks for 0, which `ViewPager`
        // raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(tagsList.size());
    }

}
