/*
 * Runs the final question screen. It shows the title, takes a description and up to nine images,
 * and uploads the chosen images one at a time to obtain server ids. It then posts the question
 * with the comma-joined ids. imgPath and imgId are parallel lists that always end with an empty
 * placeholder entry, which the grid shows as its add cell. On a successful post the screen sets
 * result 3333, posts a FirstEvent, and finishes, and that result passes back through QuizActivity2
 * and QuizActivity.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.interfaces.OnCardItemClickListener;
import example.com.dayconvertcloud.json.GetImageId;
import example.com.dayconvertcloud.json.ReturnData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuizActivity3 extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_problem)
    TextView tvProblem;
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
    private OkHttpCommonClient mClient;
    /**
     * Empty intent returned with result 3333.
     */
    private Intent intent = new Intent();
    private String title;
    private InputMethodManager imm;
    /**
     * Invariant: imgId and imgPath have equal size and end with "". With two uploaded images, for
     * example, they hold [id1, id2, ""] and [p1, p2, ""].
     */
    private List<String> imgId = new ArrayList<>();
    private List<String> imgPath = new ArrayList<>();
    private ProgressDialog pd;
    private FunctionOptions options;
    private AddImageGridAdapter imageGridAdapter;
    private String company_id;
    private String product_id;
    private String question_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz3);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        company_id = getIntent().getStringExtra("company_id");
        product_id = getIntent().getStringExtra("product_id");
        question_type = getIntent().getStringExtra("question_type");
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("提问");
        tvRight.setText("发布");
        tvRight.setVisibility(View.VISIBLE);
        tvProblem.setText(title);
        initDialog();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Seeds the placeholder, so before any upload both lists hold exactly one entry.
        imgId.add("");
        imgPath.add("");
        imageGridAdapter = new AddImageGridAdapter(getApplicationContext(), imgPath);
        noScrollgridview.setAdapter(imageGridAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // the last cell is the "add image" placeholder
                if (position == imgPath.size() - 1) {
                    options = new FunctionOptions.Builder()
                            .setType(1) // 图片或者视频
                            .setCompress(true) // 是否压缩
                            .setSelectMode(1) // 单选或多选
                            .setShowCamera(true) // 是否显示拍照按钮
                            .setMaxSelectNum(9 - (imgPath.size() - 1)) // 总共可选图片个数
                            .create();
                    // The picked images arrive in resultCallback.
                    PictureConfig.getInstance().init(options).openPhoto(QuizActivity3.this, resultCallback);
                }
            }
        });

        imageGridAdapter.setCardItemClickListener(new OnCardItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Removing the same position from both lists keeps the ids aligned with the shown
                // images.
                imgPath.remove(position);
                imgId.remove(position);
                imageGridAdapter.update(imgPath);
            }
        });
        mainBottom.setOnCheckedChangeListener(this);
        edContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field hides the image grid and checks the keyboard button;
                // returning false lets the EditText still handle the touch.
                noScrollgridview.setVisibility(View.GONE);
                btnKeyboard.setChecked(true);
                return false;
            }
        });
    }


    private void initDialog() {
        // One dialog is reused for every upload chain; touching outside it does not close it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Of the two callbacks, only the list callback starts uploads.
     */
    private PictureConfig.OnSelectResultCallback resultCallback =
            new PictureConfig.OnSelectResultCallback() {
                @Override
                public void onSelectSuccess(LocalMedia localMedia) {

                }

                @Override
                public void onSelectSuccess(List<LocalMedia> resultList) {
                    if (resultList != null) {
                        Log.e("resultList", resultList.size() + "");
                        pd.setMessage("上传中...");
                        pd.show();
                        // Uploads only the first item here; each later item is started from the
                        // previous upload's success callback.
                        upload(resultList.get(0).getCompressPath(), 0, resultList.size(), resultList);
                    }
                }
            };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                finish();
                break;
            case R.id.tv_right:
                if (TextUtils.isEmpty(edContent.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写问题描述", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled to stop a second submit while the post is running; addQuestion
                    // enables it again on an error or failure.
                    tvRight.setEnabled(false);
                    imm.hideSoftInputFromWindow(edContent.getWindowToken(), 0);
                    String images = "";
                    // A size above 1 means at least one real image precedes the placeholder.
                    if (imgId.size() > 1) {
                        // Joins every id except the placeholder, each followed by a comma, and
                        // posts once at the last real index; e.g. [a, b, ""] yields
                        // addQuestion("a,b,").
                        for (int i = 0; i < imgId.size() - 1; i++) {
                            images = images + imgId.get(i) + ",";
                            if (i == imgId.size() - 2) {
                                addQuestion(images);
                            }
                        }

                    } else {
                        addQuestion("");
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
                // Forces the keyboard open and hides the grid, the reverse of the photo button.
                imm.showSoftInput(edContent, InputMethodManager.SHOW_FORCED);
                noScrollgridview.setVisibility(View.GONE);
                break;
        }
    }


    // Uploads the selected images one after another, starting with index i
    private void upload(final String path, final int i, final int size, final List<LocalMedia> resultList) {
        // The last path segment becomes the upload file name, e.g. "/dir/a.jpg" gives "a.jpg".
        String[] filname = path.split("/");
        File file = new File(path);
        // A missing file ends the chain, so the remaining images are not uploaded.
        if (!file.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            pd.dismiss();
            return;
        }
        mClient.postUploadFile()
                .url("https://quiz.example/index.php/api/Upload/upload")
                .addFile("file", filname[filname.length - 1], file)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("upload", body);
                        Gson gson = new Gson();
                        // As in the other screens, the body is parsed as ReturnData for the code
                        // and as the full type only on 200.
                        ReturnData returnData = gson.fromJson(body, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetImageId imageId = gson.fromJson(body, GetImageId.class);
                            // Removes the placeholder, appends the new id and path, then adds a
                            // new placeholder, which keeps both lists equal in size and ending
                            // with "".
                            imgId.remove(imgId.get(imgId.size() - 1));
                            imgPath.remove(imgPath.get(imgPath.size() - 1));
                            imgId.add(imageId.getData().getId());
                            imgPath.add(path);
                            imgId.add("");
                            imgPath.add("");
                            imageGridAdapter.update(imgPath);
                            // The next upload is started only after this one has been recorded,
                            // which keeps the indices of resultList and the list order in step.
                            if (i < size - 1) {
                                upload(resultList.get(i + 1).getCompressPath(), i + 1, resultList.size(), resultList);
                            }
                            // The dialog stays up across the whole chain and closes only after the
                            // last image.
                            if (i == size - 1) {
                                pd.dismiss();
                            }
                        } else {
                            // A non-200 code shows the server message and ends the chain; images
                            // uploaded so far stay in the lists.
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            pd.dismiss();
                        }
                    }


                    @Override
                    public void onFailure(Object o) {
                        Log.d("aaa", o.toString());
                        // Ends the chain; images uploaded before the failure remain attached.
                        pd.dismiss();
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        super.onUploadProgress(progress);
                        Log.d("aaa", "onUploadProgress: " + progress);
                    }
                });
    }

    /**
     * Posts the question with the ids forwarded from the earlier screens, the user id from the
     * application instance, and the comma-joined image ids in pics.
     */
    private void addQuestion(String pics) {
        Log.e("aaa", "company_id==" + company_id + "//product_id==" + product_id + "//question_type==" + question_type);
        mClient.postBuilder()
                .url("https://quiz.example/index.php/question/Question/add_question")
                .putParams("title", title)
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .putParams("pics", pics)
                .putParams("content", edContent.getText().toString())
                .putParams("company_id", company_id + "")
                .putParams("product_id", product_id + "")
                .putParams("question_type", question_type + "")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("addQuestion", body);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(body, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            // QuizActivity2 waits for 3333 on request 2222 and passes it on.
                            setResult(3333, intent);
                            // Informs EventBus subscribers of FirstEvent that a question was
                            // added.
                            EventBus.getDefault().post(new FirstEvent("addQuestion"));
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Enabling the button again lets the user retry after a server error.
                            tvRight.setEnabled(true);
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        tvRight.setEnabled(true);
                        Log.e("aaa", o.toString());
                    }
                });
    }
}
