/*
 * Settings screen that shows the current user's avatar and name and lets the user replace the
 * avatar. onCreate binds views and builds a reusable picture-picker config. onResume redraws from
 * the app-wide CINAPP session, so edits made elsewhere show up on return. Tapping the avatar row
 * opens a camera/album choice. A picked image's compressed file is uploaded as multipart, and on a
 * 200 code the new avatar URL is written back to CINAPP and redrawn.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.yalantis.ucrop.entity.LocalMedia;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.OnCustomDialogListener;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.json.UserInfo;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.MoreDialog;

import java.io.File;
import java.util.List;

public class SetUpActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_set_headimg)
    RelativeLayout rlSetHeadimg;
    @BindView(R.id.rl_set_username)
    RelativeLayout rlSetUsername;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.img_head)
    ImageView imgHead;

    /**
     * Shared HTTP client singleton, pointed at the application's OkHttpClient in init() before any
     * request is made.
     */
    private OkHttpCommonClient mClient;
    private ProgressDialog pd;
    /**
     * Built once in init() and passed to both the camera and the album paths, so both use the same
     * compress and crop settings.
     */
    private FunctionOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate picks up a nickname changed in
        // ReviseNicknameActivity once the user comes back.
        setData();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("设置");
        rlSetUsername.setOnClickListener(this);
        rlSetHeadimg.setOnClickListener(this);
        initDialog();
        // setCompress(true) is why the result callback reads the compressed path rather than the
        // original file.
        options = new FunctionOptions.Builder()
                .setType(1)
                .setCompress(true)
                .setSelectMode(2)
                .setShowCamera(false)
                .setEnableCrop(true)
                .setCropMode(11)
                .create();
    }
    private void initDialog() {
        pd = new ProgressDialog(this);
        // The progress dialog cannot be dismissed by tapping outside it, and its cancel listener
        // does nothing.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public void setData(){
        // Glide is skipped when no avatar URL is stored, so imgHead keeps whatever the layout
        // gives it. The circle transform crops the loaded image to a round avatar.
        if (!TextUtils.isEmpty(CINAPP.getInstance().getHeadImg())) {
            Glide.with(getApplicationContext())
                    .load(CINAPP.getInstance().getHeadImg())
                    .transform(new GlideCircleTransform(getApplicationContext()))
                    .into(imgHead);
        }
        // The name is always set, even to an empty string after an account switch clears the
        // session.
        tvUserName.setText(CINAPP.getInstance().getUserName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_set_headimg:
                ShowMoreDialog();
                break;
            case R.id.rl_set_username:
                startActivity(new Intent(this,ReviseNicknameActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 选择头像来源的dialog(拍照/相册)
     *
     */
    private void ShowMoreDialog() {
        // The last two labels map to doPositive (camera) and doNegative (album).
        MoreDialog moreDialog = new MoreDialog(this, R.style.MyDialogStyle, "拍照", "选择图片", new OnCustomDialogListener() {
            @Override
            public void doPositive() {
                PictureConfig.getInstance().init(options).startOpenCamera(SetUpActivity.this);
            }

            @Override
            public void doNegative() {
                PictureConfig.getInstance().init(options).openPhoto(SetUpActivity.this,resultCallback);
            }
        },0);
        moreDialog.show();
    }

    /**
     * Only the single-media callback acts. The list variant is empty, and a null media is ignored.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }
        @Override
        public void onSelectSuccess(LocalMedia media) {
            if (media!=null) {
                setAvatar(media.getCompressPath());
            }
        }
    };

    private void setAvatar(String path) {
        // The upload filename is the last "/" segment of the path. For example,
        // "/sdcard/crop/a1.jpg" gives "a1.jpg".
        String[] filname = path.split("/");
        File file = new File(path);
        // A missing file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            Toast.makeText(SetUpActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
            pd.dismiss();
        } else {
            mClient.postUploadFile()
                    .url("https://backend.example/index.php/api/User/setAvatar")
                    .addFile("file",filname[filname.length-1],file)
                    .addPart("user_id", "" + CINAPP.getInstance().getUId())
                    .builder()
                    .enqueue(new StringResponse() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("upload",response);
                            Gson gson = new Gson();
                            // The body is parsed twice. It is read first as ReturnData for the
                            // code and message, and only on code 200 as UserInfo for the avatar
                            // field.
                            ReturnData returnData = gson.fromJson(response, ReturnData.class);
                            if (returnData.getCode() == 200) {
                                UserInfo data = gson.fromJson(response, UserInfo.class);
                                // Storing the URL in CINAPP before setData() makes the redraw and
                                // any later onResume use the new avatar.
                                CINAPP.getInstance().setHeadImg(data.getData().getAvatar());
                                setData();
                                Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                                pd.dismiss();
                            }
                        }
                        @Override
                        public void onFailure(Object errorObj) {
                            Log.d("aaa", errorObj.toString());
                            Toast.makeText(getApplicationContext(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onUploadProgress(int progress) {
                            super.onUploadProgress(progress);
                            Log.d("aaa", "onUploadProgress: " + progress);
                        }
                    });
        }
    }

}
