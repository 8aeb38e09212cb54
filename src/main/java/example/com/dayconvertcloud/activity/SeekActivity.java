/*
 * Search entry screen that keeps a history of searched keywords. A keyword is taken when Enter is
 * released on a non-empty field. That opens SeekContentActivity with the keyword, and a handler
 * message then hides the keyboard and moves the keyword to the front of the history. The history
 * lives in recordData. It is saved under "recordData" in ACache after each change and read back in
 * init, and setFlow redraws it as tappable tags that open the same search. The confirmation dialog
 * empties both the list and the cache.
 */
package example.com.dayconvertcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhl.cbdialog.CBDialogBuilder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.asimplecache.ACache;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.view.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Package: example.com.dayconvertcloud.activity
 * @Description: 搜索
 */

public class SeekActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_right)
    TextView imgRight;
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.flowlayout)
    FlowLayout flowlayout;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    private Intent intent;
    /**
     * Disk cache that stores the history list under the key "recordData".
     */
    private ACache mCache;
    /**
     * Replaced in init by the cached list, which is null when nothing has been saved yet.
     */
    private List<String> recordData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mCache = ACache.get(this);

        // The cached object is cast straight to a list of strings; a null result hides the history
        // row in setFlow.
        recordData = (List<String>) mCache.getAsObject("recordData");

        setFlow(recordData);
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press opens one search; other keys return
                // false and are handled by the field as usual.
                if (!TextUtils.isEmpty(etKeyword.getText().toString()) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    intent = new Intent(
                            getApplicationContext(), SeekContentActivity.class);
                    intent.putExtra("keyword", etKeyword.getText().toString());
                    startActivity(intent);
                    // Hiding the keyboard and saving the keyword happen later, when the handler
                    // receives message 1.
                    handler.sendEmptyMessage(1);
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        etKeyword.getWindowToken(), 0);

                // Reads the field again at handling time rather than using a value captured when
                // Enter was released.
                setRecord(etKeyword.getText().toString());
            }
        }
    };

    //保存记录
    private void setRecord(String saveRecord) {
        // Creates the list on the first save when the cache held nothing.
        if (recordData == null) {
            recordData = new ArrayList<>();
            recordData.add(saveRecord);
        } else if (recordData.size() == 0) {
            recordData.add(saveRecord);
        } else {
            // A repeated keyword is removed and put back at the front. Example: history [a, b] and
            // a search for b gives [b, a]; a new keyword c then gives [c, b, a].
            if (recordData.contains(saveRecord)) {
                Log.e("aaa", "有保存记录,不再保存");
                recordData.remove(saveRecord);
            }
            recordData.add(0, saveRecord);
        }
        // The whole list is written to the cache after each save, so init can read it back next
        // time.
        mCache.put("recordData", (Serializable) recordData);

        setFlow(recordData);
    }

    //显示历史记录标签
    private void setFlow(final List<String> recordData) {

        // A null or empty list hides the whole history row and skips building tags.
        if (recordData == null || recordData.size() == 0) {
            llRecord.setVisibility(View.GONE);
            return;
        } else {
            llRecord.setVisibility(View.VISIBLE);
        }

        // Tags are rebuilt from scratch each time so that their order follows the list.
        flowlayout.removeAllViews();
        for (int i = 0; i < recordData.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.search_label_tv, flowlayout, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_tag);
            // The index is stored on the tag and read back on click to find the keyword.
            tv.setTag(i);
            tv.setText(recordData.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int j = (int) v.getTag();
                    intent = new Intent(getApplicationContext(), SeekContentActivity.class);
                    // Tapping a tag only opens the search; it does not move that keyword to the
                    // front.
                    intent.putExtra("keyword", recordData.get(j));
                    startActivity(intent);
                }
            });
            flowlayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                finish();
                break;
            case R.id.img_delete:
                showDialog();
                break;
        }
    }

    /**
     * 确认删除全部历史记录
     */
    public void showDialog() {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(this);
        cbDialogBuilder.setTouchOutSideCancelable(true)
                .showCancelButton(true)
                .showIcon(false)
                .setTitle("提示")
                .setMessage("确定删除全部历史记录?")
                .setConfirmButtonText("确认")
                .setCancelButtonText("取消")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setDialoglocation(10)
                .setButtonClickListener(true,
                        new CBDialogBuilder.onDialogbtnClickListener() {
                            @Override
                            public void onDialogbtnClick(Context context,
                                                         Dialog dialog, int whichBtn) {
                                switch (whichBtn) {
                                    // Only the confirm button clears anything; other buttons do
                                    // nothing here.
                                    case BUTTON_CONFIRM:
                                        recordData.clear();
                                        // The empty list is saved over the cached one, and setFlow
                                        // then hides the row.
                                        mCache.put("recordData", (Serializable) recordData);

                                        setFlow(recordData);
                                }
                            }
                        }).create().show();
    }
}
