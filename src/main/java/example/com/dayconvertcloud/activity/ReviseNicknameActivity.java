/*
 * Lets the user change their nickname. The field starts with the name held by CINAPP, and tapping
 * the button posts a non-empty value to the server together with the user id. On a 200 code the
 * name returned by the server is written back to CINAPP, the server message is shown and the
 * screen closes. Otherwise the server message or a fixed failure toast is shown and the screen
 * stays open.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.json.UserInfo;

/**
 * @Package: example.com.dayconvertcloud.activity
 * @Description: 修改昵称
 */

public class ReviseNicknameActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.btn_revise)
    Button btnRevise;
    /**
     * Shared client; init sets it to the application's OkHttpClient.
     */
    private OkHttpCommonClient mClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_nickname);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("修改昵称");

        etNickname.setText(CINAPP.getInstance().getUserName());
        btnRevise.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_revise:
                // TextUtils.isEmpty rejects only an empty string, so a name made of spaces passes
                // and is sent.
                if (TextUtils.isEmpty(etNickname.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入您的昵称", Toast.LENGTH_LONG).show();
                    return;
                }
                setNick();
                break;
        }
    }

    private void setNick() {
        // POST with user_id and the field text exactly as typed.
        mClient.postBuilder()
                .url("http://api.example/index.php/api/User/setNick")
                .putParams("user_id", CINAPP.getInstance().getUId() + "")
                .putParams("username", etNickname.getText().toString())
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("upload", response);
                        Gson gson = new Gson();
                        // Parsed first as ReturnData to check the code, then again as UserInfo
                        // only on success.
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            UserInfo data = gson.fromJson(response, UserInfo.class);
                            // The stored name comes from the response rather than from the field,
                            // so CINAPP holds what the server returned.
                            CINAPP.getInstance().setUserName(data.getData().getUsername());

                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            // Closes only on success; on any other code the user can edit the name
                            // and send it again.
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.d("aaa", errorObj.toString());
                        // A network failure shows a fixed message, since there is no server
                        // message to show.
                        Toast.makeText(getApplicationContext(), "修改失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        super.onUploadProgress(progress);
                        Log.d("aaa", "onUploadProgress: " + progress);
                    }

                });
    }
}
