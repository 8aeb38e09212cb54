/*
 * Runs the screen where a user writes text and attaches up to nine images, then either opens
 * AddTagsActivity or posts a question, an answer or a comment, depending on the "type" extra.
 * Picked images are uploaded one at a time, and each upload runs only after the previous one
 * succeeds. Each success swaps the trailing empty placeholder in the parallel lists imgId and
 * imgPath for the server id and local path, then appends a new placeholder, which the grid shows
 * as its add cell. On submit the ids are joined into the "pics" parameter. EventBus is registered
 * in onCreate and unregistered in onDestroy, and a sticky "addTagsQuestion" event closes the
 * screen.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.yalantis.ucrop.entity.LocalMedia;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.AddImageGridAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;
import example.com.dayconvertcloud.json.GetImageId;
import example.com.dayconvertcloud.json.ReturnData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSeminarActivity extends SlidingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.btn_photo)
    RadioButton btnPhoto;
    @BindView(R.id.btn_keyboard)
    RadioButton btnKeyboard;
    @BindView(R.id.main_bottom)
    RadioGroup mainBottom;
    @BindView(R.id.id_bottom_layout)
    LinearLayout idBottomLayout;
    @BindView(R.id.noScrollgridview)
    GridView noScrollgridview;
    /**
     * Selects the submit action: 0 opens AddTagsActivity, 1 posts a question, 2 an answer and 3 a
     * comment. A missing extra reads as 0.
     */
    private int type;
    private String company_id;
    private String product_id;
    private String article_id;
    private String tags;
    private String post_id;
    private String comment_id;
    private OkHttpCommonClient mClient;
    /**
     * Passed as result data to setResult after a successful post; for type 0 it is replaced by the
     * intent that starts AddTagsActivity.
     */
    private Intent intent = new Intent();
    /**
     * Server ids of the uploaded images, index-aligned with imgPath; the last entry is always the
     * "" placeholder for the add cell.
     */
    private List<String> imgId = new ArrayList<>();
    /**
     * Local paths shown by the grid adapter, kept the same length and order as imgId.
     */
    private List<String> imgPath = new ArrayList<>();
    private AddImageGridAdapter imageGridAdapter;
    private InputMethodManager imm;
    private FunctionOptions options;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seminar);
        //设置绑定butterknife
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        company_id = getIntent().getStringExtra("company_id");
        product_id = getIntent().getStringExtra("product_id");
        article_id = getIntent().getStringExtra("article_id");
        tags = getIntent().getStringExtra("tags");
        post_id = getIntent().getStringExtra("post_id");
        comment_id = getIntent().getStringExtra("comment_id");
        // init must run after ButterKnife.bind, because it uses the bound views.
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("说几句");
        // Only type 0 leads to a further screen, so it is labelled as a next step rather than a
        // submit.
        if (type != 0) {
            tvRight.setText("提交");
        } else {
            tvRight.setText("下一步");
        }
        tvRight.setVisibility(View.VISIBLE);
        initDialog();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Seeds both lists with the placeholder, so the grid starts with a single add cell.
        imgId.add("");
        imgPath.add("");
        imageGridAdapter = new AddImageGridAdapter(getApplicationContext(), imgPath);
        noScrollgridview.setAdapter(imageGridAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the placeholder, opens the picker; taps on real images do
                // nothing here.
                if (position == imgPath.size() - 1) {
                    options = new FunctionOptions
                            .Builder()
                            .setType(1)
                            .setCompress(true)
                            .setSelectMode(1)
                            .setShowCamera(true)
                            .setMaxSelectNum(9 - (imgPath.size() - 1))
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(AddSeminarActivity.this, resultCallback);
                }
            }
        });
        imageGridAdapter.setCardItemClickListener(new OnCardItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removes the same index from both lists so they stay aligned, then refreshes the
                // grid.
                imgPath.remove(position);
                imgId.remove(position);
                imageGridAdapter.update(imgPath);
            }
        });
        mainBottom.setOnCheckedChangeListener(this);
        // Touching the text box hides the image grid and checks the keyboard button, which runs
        // onCheckedChanged to show the soft keyboard. Returning false lets the EditText still
        // handle the touch.
        edContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noScrollgridview.setVisibility(View.GONE);
                btnKeyboard.setChecked(true);
                return false;
            }
        });
    }

    private void initDialog() {
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);//设置点击对话框外部时不取消
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_right:
                // Blank text is rejected before anything is sent.
                if (TextUtils.isEmpty(edContent.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请说点什么...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled to block repeat submits while a request is in flight; failures
                // re-enable it, and type 0 re-enables it at once because it only opens another
                // screen.
                tvRight.setEnabled(false);
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                String pics = "";
                // imgId holds more than the placeholder, so at least one image was uploaded.
                if (imgId.size() > 1) {
                    // Joins every id except the placeholder, each followed by a comma. For
                    // example, ["12","15",""] gives "12,15,".
                    for (int i = 0; i < imgId.size() - 1; i++) {
                        pics += imgId.get(i) + ",";
                        // Dispatches once, at the last real id, after the string is complete.
                        if (i == imgId.size() - 2) {
                            if (type == 0) {
                                tvRight.setEnabled(true);
                                intent = new Intent(getApplicationContext(), AddTagsActivity.class);
                                intent.putExtra("title", edContent.getText().toString());
                                intent.putExtra("pics", pics);
                                startActivity(intent);
                            } else if (type == 1) {
                                addQuestion(pics);
                            } else if (type == 2) {
                                addAnswer(pics);
                            } else if (type == 3) {
                                addComment(pics);
                            }
                        }
                    }
                } else {
                    if (type == 0) {
                        tvRight.setEnabled(true);
                        intent = new Intent(getApplicationContext(), AddTagsActivity.class);
                        intent.putExtra("title", edContent.getText().toString());
                        intent.putExtra("pics", "");
                        startActivity(intent);
                    } else if (type == 1) {
                        addQuestion("");
                    } else if (type == 2) {
                        addAnswer("");
                    } else if (type == 3) {
                        // Here pics is still "", as in the other branches.
                        addComment(pics);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_photo:
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                noScrollgridview.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_keyboard:
                // SHOW_FORCED opens the keyboard even though the user did not tap the text field
                // directly.
                imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
                noScrollgridview.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 图片选择结果监听
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        // The single-item callback is left empty; results are handled through the list callback
        // below.
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }

        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Only the first image is started here; upload chains to the rest itself, and the
            // dialog stays up until the chain ends.
            if (resultList != null) {
                Log.e("resultList", resultList.size() + "");
                pd.setMessage("上传中...");
                pd.show();
                upload(resultList.get(0).getCompressPath(), 0, resultList.size(), resultList);
            }

        }
    };

    //上传图片
    private void upload(final String path, final int i, final int size, List<LocalMedia> resultList) {
        // The last path segment is used as the upload file name.
        String[] imagePath = path.split("/");
        File file = new File(path);
        // A missing file dismisses the dialog and ends the chain, so later images in the selection
        // are not uploaded.
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        } else {
            mClient.postUploadFile()
                    .url("https://server.example/index.php/api/Upload/upload")
                    .addFile("file", imagePath[imagePath.length - 1], file)
                    .builder()
                    .enqueue(new StringResponse() {
                        @Override
                        public void onSuccess(String body) {
                            Log.e("upload", body);
                            Gson gson = new Gson();
                            ReturnData returnData1 = gson.fromJson(body, ReturnData.class);
                            // A code of 200 means success; the body is then parsed again as
                            // GetImageId to read the new image id.
                            if (returnData1.getCode() == 200) {
                                GetImageId serInfo = gson.fromJson(body, GetImageId.class);
                                // remove(Object) drops the first element equal to the trailing "",
                                // which is the placeholder as long as no earlier entry is empty.
                                // The new id and path are then appended, followed by a fresh
                                // placeholder.
                                imgId.remove(imgId.get(imgId.size() - 1));
                                imgPath.remove(imgPath.get(imgPath.size() - 1));
                                imgId.add(serInfo.getData().getId());
                                imgPath.add(path);
                                imgId.add("");
                                imgPath.add("");
                                imageGridAdapter.update(imgPath);
                                // Starts the next upload only after this one succeeds, which keeps
                                // the uploads in order. With three images, i = 0 and i = 1 each
                                // start the next upload, and i = 2 closes the dialog.
                                if (i < size - 1) {
                                    upload(resultList.get(i + 1).getCompressPath(), i + 1, resultList.size(), resultList);
                                }
                                if (i == size - 1) {
                                    pd.dismiss();
                                }
                            } else {
                                // A server error stops the chain; images already uploaded stay in
                                // the lists.
                                Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Object obj) {
                            Log.d("aaa", obj.toString());
                            // A network failure also stops the chain, and the dialog is closed so
                            // the user can pick again.
                            Toast.makeText(getApplicationContext(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }

                        @Override
                        public void onUploadProgress(int progressValue) {
                            super.onUploadProgress(progressValue);
                            Log.d("aaa", "onUploadProgress: " + progressValue);
                        }
                    });
        }

    }

    //添加问题
    private void addQuestion(String pics) {
        // The ids from the intent are added with "" +, so a missing extra is sent as the text
        // "null".
        mClient.postBuilder()
                .url("https://server.example/index.php/question/Question/add_question")
                .putParams("title", edContent.getText().toString())
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("pics", pics)
                .putParams("company_id", "" + company_id)
                .putParams("product_id", "" + product_id)
                .putParams("article_id", "" + article_id)
                .putParams("tags", "" + tags)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("addQuestion", body);
                        Gson gson = new Gson();
                        ReturnData returnData1 = gson.fromJson(body, ReturnData.class);
                        if (returnData1.getCode() == 200) {
                            // Result code 234 marks a new question; answers use 345 and comments
                            // 456, so the caller can tell them apart.
                            setResult(234, intent);
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Re-enabled after a rejection so the user can edit the text and
                            // submit again.
                            tvRight.setEnabled(true);
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        tvRight.setEnabled(true);
                        Log.e("aaa", obj.toString());
                    }
                });
    }

    //添加回答
    private void addAnswer(String pics) {
        mClient.postBuilder()
                .url("https://server.example/index.php/question/question_answer/addAnswer")
                .putParams("post_id", "" + post_id)
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("pics", pics)
                .putParams("content", edContent.getText().toString())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("addQuestion", body);
                        Gson gson = new Gson();
                        ReturnData returnData1 = gson.fromJson(body, ReturnData.class);
                        if (returnData1.getCode() == 200) {
                            setResult(345, intent);
                            // Tells other subscribers to refresh after an answer is added.
                            EventBus.getDefault().post(new FirstEvent("INFOrefresh"));
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            tvRight.setEnabled(true);
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        tvRight.setEnabled(true);
                        Log.e("aaa", obj.toString());
                    }
                });
    }

    //添加评论
    private void addComment(String pics) {
        mClient.postBuilder()
                .url("https://server.example/index.php/question/question_comment/addComment")
                .putParams("user_id", "" + CINAPP.getInstance().getUId())
                .putParams("post_id", comment_id)
                .putParams("pics", pics)
                .putParams("content", edContent.getText().toString())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("addComment", body);
                        Gson gson = new Gson();
                        ReturnData returnData1 = gson.fromJson(body, ReturnData.class);
                        if (returnData1.getCode() == 200) {
                            setResult(456, intent);
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            tvRight.setEnabled(true);
                            Toast.makeText(getApplicationContext(), returnData1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        tvRight.setEnabled(true);
                        Log.e("aaa", obj.toString());
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a matching event posted before this screen registered is still delivered. POSTING
     * runs the handler on the thread that posted the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEventPost(FirstEvent event) {
        // Another screen posts "addTagsQuestion", which closes this one.
        if (event.getMsg().equals("addTagsQuestion")) {
            finish();
        }
    }


}
