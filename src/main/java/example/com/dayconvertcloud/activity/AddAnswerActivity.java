/*
 * Lets the user write an answer to the post whose id comes in the launching intent, and attach
 * images to it. Picked images upload one at a time. Each successful upload stores the server's
 * image id and the local path in two parallel lists that back the image grid, keeping an empty
 * placeholder last. Posting joins the ids into a comma-terminated string and sends it with the
 * text. On success it posts an event and closes the screen. A radio group switches between the
 * soft keyboard and the image grid.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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

/**
 * Handles the post button and the keyboard/photo radio group itself; grid taps, deletions and
 * picker results go through anonymous listeners set up in init.
 */
public class AddAnswerActivity extends SlidingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.postcontent)
    EditText postcontent;
    @BindView(R.id.btn_keyboard)
    RadioButton btnKeyboard;
    @BindView(R.id.btn_photo)
    RadioButton btnPhoto;
    @BindView(R.id.main_bottom)
    RadioGroup mainBottom;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.id_bottom_layout)
    LinearLayout idBottomLayout;
    @BindView(R.id.noScrollgridview)
    GridView noScrollgridview;
    private OkHttpCommonClient mClient;
    /**
     * Post id read from the intent extra "id" and sent as post_id; it is null if the extra is
     * absent.
     */
    private String id;
    private InputMethodManager imm;
    private AddImageGridAdapter imageGridAdapter;
    private ProgressDialog pd;
    private FunctionOptions options;
    /**
     * Parallel to imgPath: index i in both lists describes the same image, so every add and remove
     * is done on both lists together.
     */
    private List<String> imgId = new ArrayList<>();
    private List<String> imgPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_answer);
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        // Points the shared client at the application-wide OkHttpClient before any request is
        // built.
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("回答");
        initDialog();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // the trailing empty entry is the "add image" slot of the grid
        imgId.add("");
        imgPath.add("");
        imageGridAdapter = new AddImageGridAdapter(getApplicationContext(), imgPath);
        noScrollgridview.setAdapter(imageGridAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the last cell, the placeholder, opens the picker; taps on image cells do
                // nothing here, and deletion arrives through the adapter's card listener.
                if (i == imgPath.size() - 1) {
                    options = new FunctionOptions.Builder()
                            .setType(1) // 图片或视频或音频
                            .setCompress(true) //是否压缩
                            .setSelectMode(1) //单选或多选
                            .setShowCamera(true)//是否显示相机 true or false
                            .setMaxSelectNum(9-(imgPath.size()-1))//最大图片选择数量
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(AddAnswerActivity.this, resultCallback);
                }
            }
        });
        imageGridAdapter.setCardItemClickListener(new OnCardItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes imgPath, and the same index is removed from imgId so the
                // two lists stay aligned.
                imgPath.remove(position);
                imgId.remove(position);
                imageGridAdapter.update(imgPath);
            }
        });
        mainBottom.setOnCheckedChangeListener(this);
        postcontent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // shows its cursor. Checking btnKeyboard fires onCheckedChanged when it wasn't
                // already checked.
                noScrollgridview.setVisibility(View.GONE);
                btnKeyboard.setChecked(true);
                return false;
            }
        });
        tvPost.setOnClickListener(this);
    }

    private void initDialog() {
        pd = new ProgressDialog(this);
        //点击进度条区域不可取消
        pd.setCanceledOnTouchOutside(false);
        //返回键可以取消
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Keyboard and image grid are shown one at a time: each choice hides the other.
        switch (i) {
            case R.id.btn_keyboard:
                imm.showSoftInput(postcontent, InputMethodManager.SHOW_FORCED);
                noScrollgridview.setVisibility(View.GONE);
                break;
            case R.id.btn_photo:
                imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                noScrollgridview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        // The single-result callback does nothing; only the list callback below starts uploads.
        @Override
        public void onSelectSuccess(LocalMedia localMedia) {

        }

        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            if (resultList != null) {
                Log.e("resultList",""+resultList.size());
                pd.setMessage("上传中...");
                pd.show();
                // Starts the chain at index 0. Each later index is started from upload's success
                // callback, so only one upload runs at a time.
                upload(resultList.get(0).getCompressPath(),0,resultList.size(),resultList);

            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_post:
                if (TextUtils.isEmpty(postcontent.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入回答内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so repeated taps can't send the answer twice; addAnswer re-enables
                    // it on a server error or a failed request.
                    tvPost.setEnabled(false);
                    imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                    String images="";
                    // A size above 1 means at least one real image besides the placeholder. The
                    // loop stops before the placeholder. For example, ["12","34",""] builds
                    // "12,34,", and addAnswer runs once, at i == 1, the last real id.
                    if (imgId.size()>1){
                        for (int i = 0; i < imgId.size()-1; i++) {
                            images = images + imgId.get(i) + ",";
                            if (i == imgId.size() - 2) {
                                addAnswer(images);
                            }
                        }
                    }else {
                        addAnswer("");
                    }
                }
                break;
            case R.id.img_back:
                imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                finish();
                break;
            default:
                break;
        }
    }

    // uploads the selected images one after another, starting the next one when the previous succeeded
    private void upload(final String path, final int i, final int size, final List<LocalMedia> resultList) {
        // The upload's file name is the last path segment, e.g. "/storage/pics/a.jpg" gives
        // "a.jpg".
        String filname[] = path.split("/");
        File file = new File(path);
        // A missing file ends the chain, so the remaining selected images are not uploaded.
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        } else {
            mClient.postUploadFile()
                    .url("https://server.example/index.php/api/Upload/upload")
                    .addFile("file", filname[filname.length - 1], file)
                    .builder()
                    .enqueue(new StringResponse() {
                        @Override
                        public void onSuccess(String body) {
                            Log.e("upload", body);
                            final Gson gson = new Gson();
                            // The body is parsed once as ReturnData to check the code, then again
                            // as GetImageId to read the new image id.
                            ReturnData returnData = gson.fromJson(body, ReturnData.class);
                            if (returnData.getCode() == 200) {
                                GetImageId getImageId = gson.fromJson(body, GetImageId.class);
                                // Drops the placeholder, appends the new id and path, then
                                // re-appends the placeholder. Both lists grow by one and the add
                                // slot stays last.
                                imgId.remove(imgId.get(imgId.size()-1));
                                imgPath.remove(imgPath.get(imgPath.size()-1));
                                imgId.add(getImageId.getData().getId());
                                imgPath.add(path);
                                imgId.add("");
                                imgPath.add("");
                                imageGridAdapter.update(imgPath);
                                // With size 3: i = 0 starts index 1, i = 1 starts index 2, and i =
                                // 2 closes the dialog.
                                if (i < size-1) {
                                    int m = i + 1;
                                    upload(resultList.get(m).getCompressPath(), m, resultList.size(), resultList);
                                }
                                if (i == size-1) {
                                    pd.dismiss();
                                }
                            }else{
                                // A server rejection ends the chain; images uploaded before it
                                // stay in the grid.
                                Toast.makeText(getApplicationContext(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Object body) {
                            Log.d("aaa", body.toString());
                            // A failed request also ends the chain without retrying.
                            Toast.makeText(getApplicationContext(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }

                        @Override
                        public void onUploadProgress(int progress) {
                            super.onUploadProgress(progress);
                            Log.d("aaa", "onUploadProgress: " + progress);
                        }
                    });
        }

    }

    private void addAnswer(String pics) {
        mClient.postBuilder()
                .url("https://server.example/index.php/question/question_answer/addAnswer")
                .putParams("post_id", id)
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .putParams("pics", pics)
                .putParams("content", postcontent.getText().toString())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("addQuestion", body);
                        final Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(body, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            // The event is posted before finish so EventBus subscribers learn an
                            // answer was added.
                            EventBus.getDefault().post(new FirstEvent("addAnswer"));
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            tvPost.setEnabled(true);
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object body) {
                        // Re-enables posting so the user can retry; no message is shown for this
                        // failure.
                        tvPost.setEnabled(true);
                        Log.e("aaa", body.toString());
                    }
                });
    }


}
