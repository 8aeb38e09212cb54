/*
 * Lets the user pick tags for a question whose title and picture string arrive as intent extras,
 * then posts the question with those tags. Server tags load asynchronously into tagsList and show
 * in one flow layout. The user's own tags are read from and written back to the ACache entry
 * "myTags" and show in a second flow layout. In both lists each item's is_up flag (1 selected, 0
 * not) is the selection state, and each tap flips the flag and rebuilds that whole layout.
 * Submitting joins the selected tags of both lists and sends them with the title, pictures and
 * user id.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.json.GetTagsData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.view.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加标签页
 */
public class AddTagsActivity extends SlidingActivity implements View.OnClickListener {
    /**
     * title and pics are kept as they came from the launching intent. tags is rebuilt on every
     * submit and then read by addQuestion.
     */
    private String title, pics, tags;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_my_tag)
    LinearLayout llMyTag;
    @BindView(R.id.flowlayout)
    FlowLayout flowlayout;
    @BindView(R.id.my_flowlayout)
    FlowLayout myFlowlayout;
    @BindView(R.id.ed_tag)
    EditText edTag;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    private OkHttpCommonClient mClient;
    private List<GetTagsData.DataBean> tagsList = new ArrayList<>();
    /**
     * myTags holds the user-typed tags. init replaces it with the cached list, so later code
     * checks it for null before use.
     */
    private List<GetTagsData.DataBean> myTags = new ArrayList<>();
    private ACache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tags);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        pics = getIntent().getStringExtra("pics");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("说几句");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
        mCache = ACache.get(this);
        // The cached items carry whatever is_up flags they had when they were saved, since the
        // flag is part of each stored object. The loop below clears them so every saved tag starts
        // unselected.
        myTags = (List<GetTagsData.DataBean>) mCache.getAsObject("myTags");
        if (myTags != null && myTags.size() > 0) {
            for (int i = 0; i < myTags.size(); i++) {
                myTags.get(i).setIs_up(0);
            }
        }
        // getTags only starts the request, and the server tags are drawn later in its callback.
        // The user's tags are drawn right away.
        getTags();
        setMyFlow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Empty input only shows a hint. Otherwise the text becomes a new tag object, and
                // the field is cleared before setRecord stores and redraws it.
                if (TextUtils.isEmpty(edTag.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写标签", Toast.LENGTH_SHORT).show();
                } else {
                    GetTagsData.DataBean temp = new GetTagsData.DataBean();
                    temp.setTag(edTag.getText().toString());
                    edTag.setText("");
                    setRecord(temp);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right:
                // Disabling the button blocks repeat submits. Every path that does not send
                // enables it again, and so do addQuestion's failure and non-200 replies.
                tvRight.setEnabled(false);
                tags = "";
                // Server tags come first, then user tags, and the joined string follows that
                // order. For example, selected server tag A and user tag B give "A,B," with a
                // trailing comma.
                List<GetTagsData.DataBean> temp = new ArrayList<>();
                temp.addAll(tagsList);
                if (myTags != null && myTags.size() > 0) {
                    temp.addAll(myTags);
                }
                // With no tags at all the loop below never reaches its last-item check.
                if (temp.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请选择最少一个标签", Toast.LENGTH_SHORT).show();
                    tvRight.setEnabled(true);
                }
                for (int i = 0; i < temp.size(); i++) {
                    if (temp.get(i).getIs_up() == 1) {
                        tags += temp.get(i).getTag() + ",";
                    }
                    // The decision is taken only at the last index, after every selected tag has
                    // been appended, so addQuestion runs at most once per tap.
                    if (i == temp.size() - 1) {
                        if (TextUtils.isEmpty(tags)) {
                            Toast.makeText(getApplicationContext(), "请选择最少一个标签", Toast.LENGTH_SHORT).show();
                            tvRight.setEnabled(true);
                        } else {
                            addQuestion();
                        }
                    }
                }
                break;
        }
    }

    private void getTags() {
        // On a 200 code the same response is parsed again as GetTagsData, and its items are
        // appended to tagsList. Other codes and failures only log, which leaves the server layout
        // empty.
        mClient.getBuilder().url("http://api.example/index.php/question/question/get_tags")
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("getTags", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                if (returnData.getCode() == 200) {
                    GetTagsData getList = gson.fromJson(response, GetTagsData.class);
                    tagsList.addAll(getList.getData());
                    setFlow();
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                Log.e("aaa", errorObj.toString());
            }
        });
    }

    /**
     * Redraws every server tag from scratch, and selected ones get the highlighted background and
     * white text. Each view stores its list index as its view tag so the click handler can find
     * the item. The index stays valid because the whole layout is rebuilt after each change.
     */
    private void setFlow() {
        flowlayout.removeAllViews();
        for (int i = 0; i < tagsList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.ask_tags_view, flowlayout, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_tag);
            tv.setText(tagsList.get(i).getTag());
            if (tagsList.get(i).getIs_up() == 1) {
                tv.setBackground(getResources().getDrawable(R.drawable.search_label_bg2));
                tv.setTextColor(getResources().getColor(R.color.white));
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int j = (int) view.getTag();
                    if (tagsList.get(j).getIs_up() == 0) {
                        tagsList.get(j).setIs_up(1);
                    } else {
                        tagsList.get(j).setIs_up(0);
                    }
                    setFlow();
                }
            });
            flowlayout.addView(view);
        }
    }

    /**
     * Adds a typed tag to myTags unless one with the same text is already there, and writes the
     * list to the cache after each addition. A null or empty list just takes the tag. The match is
     * exact text, so "a" and "A" are both kept. With existing tags A and B, adding B sets type to
     * 1 during the scan, so the final-index check skips the add.
     */
    private void setRecord(GetTagsData.DataBean temp) {
        int type = 0;
        if (myTags == null) {
            myTags = new ArrayList<>();
            myTags.add(temp);
            mCache.put("myTags", (Serializable) myTags);
        } else if (myTags.size() == 0) {
            myTags.add(temp);
            mCache.put("myTags", (Serializable) myTags);
        } else {
            for (int i = 0; i < myTags.size(); i++) {
                if (temp.getTag().equals(myTags.get(i).getTag())) {
                    type = 1;
                }
                if (i == myTags.size() - 1) {
                    if (type == 1) {
                        Log.e("aaa", "有保存记录,不再保存");
                    } else {
                        myTags.add(temp);
                        mCache.put("myTags", (Serializable) myTags);
                    }
                }
            }
        }
        setMyFlow();
    }

    /**
     * Hides the user-tag section when the list is null or empty. Otherwise it rebuilds the section
     * like setFlow, except that a selected tag changes only its background, not its text color.
     */
    private void setMyFlow() {
        if (myTags == null) {
            llMyTag.setVisibility(View.GONE);
        } else if (myTags.size() == 0) {
            llMyTag.setVisibility(View.GONE);
        } else {
            llMyTag.setVisibility(View.VISIBLE);
            myFlowlayout.removeAllViews();
            for (int i = 0; i < myTags.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.ask_tags_view, myFlowlayout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                tv.setText(myTags.get(i).getTag());
                if (myTags.get(i).getIs_up() == 1) {
                    tv.setBackground(getResources().getDrawable(R.drawable.search_label_bg2));
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int j = (int) view.getTag();
                        if (myTags.get(j).getIs_up() == 0) {
                            myTags.get(j).setIs_up(1);
                        } else {
                            myTags.get(j).setIs_up(0);
                        }
                        setMyFlow();
                    }
                });
                myFlowlayout.addView(view);
            }
        }
    }

    /**
     * Sends the question as a form post. Each value is prefixed with "" so a null field goes out
     * as the text "null". tags keeps the trailing comma from the join.
     */
    private void addQuestion() {
        Log.e("aaa", tags + "=====tags");
        mClient.postBuilder().url("https://api.example/index.php/question/Question/add_question")
                .putParams("title", "" + title)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("pics", "" + pics)
                .putParams("tags", "" + tags)
                .builder().enqueue(new StringResponse() {
            @Override
            public void onSuccess(String response) {
                Log.e("addQuestion", response);
                Gson gson = new Gson();
                ReturnData returnData = gson.fromJson(response, ReturnData.class);
                // A 200 code posts the addTagsQuestion event to EventBus subscribers and closes
                // the page. Any other code re-enables submit and shows the server's message.
                if (returnData.getCode() == 200) {
                    EventBus.getDefault().post(new FirstEvent("addTagsQuestion"));
                    finish();
                } else {
                    tvRight.setEnabled(true);
                    Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                tvRight.setEnabled(true);
                Log.e("aaa", errorObj.toString());
            }
        });
    }
}
