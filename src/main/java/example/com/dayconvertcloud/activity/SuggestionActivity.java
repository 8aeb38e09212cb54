/*
 * Feedback screen that sends the typed text to the server. Tapping the send view checks that the
 * text box is not empty, then posts user_id from the CINAPP session, the content and a fixed
 * platform tag as form parameters. A 200 response shows the server message and closes the screen.
 * Any other code or a network failure leaves the screen open with a toast, so the text can be
 * resent.
 */
package example.com.dayconvertcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class SuggestionActivity extends SlidingActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.ed_addOpinion)
    EditText edAddOpinion;

    /**
     * Client singleton, wired to the app's OkHttpClient in init() before sendAdvice() can run.
     */
    private OkHttpCommonClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("意见建议");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_go:
                // TextUtils.isEmpty treats "" as empty but not whitespace. A message of only
                // spaces passes this check and is sent.
                if (TextUtils.isEmpty(edAddOpinion.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "说点什么吧...", Toast.LENGTH_SHORT).show();
                } else {
                    sendAdvice();
                }
                break;
            default:
                break;
        }
    }

    private void sendAdvice() {
        mClient.postBuilder()
                .url("http://backend.example/index.php/api/User/feedBack")
                .putParams("user_id",CINAPP.getInstance().getUId()+"")
                .putParams("content",edAddOpinion.getText().toString())
                .putParams("plat_type","android")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("addQuestion",response);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(response, ReturnData.class);
                        if (returnData.getCode() == 200){
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                            // Only the success branch finishes the activity. The else branch keeps
                            // the typed text for another try.
                            finish();
                        }else {
                            Toast.makeText(getApplicationContext(), returnData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorObj) {
                        Log.e("aaa",errorObj.toString());
                        Toast.makeText(getApplicationContext(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
