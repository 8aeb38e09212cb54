/*
 * Runs the middle question screen. It receives the company id, product id and question type,
 * collects the question title, and passes all four to QuizActivity3. When QuizActivity3 reports
 * success with 3333, the screen sends 3333 back to QuizActivity and closes.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import example.com.dayconvertcloud.R;

public class QuizActivity2 extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ed_titile)
    EditText edTitile;
    private Intent intent;
    /**
     * These defaults are replaced in onCreate by getStringExtra, which returns null for a missing
     * extra.
     */
    private String company_id = "";
    private String product_id = "";
    private String question_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz2);
        ButterKnife.bind(this);
        company_id = getIntent().getStringExtra("company_id");
        product_id = getIntent().getStringExtra("product_id");
        question_type = getIntent().getStringExtra("question_type");
        init();
    }

    private void init() {
        tvTitle.setText("提问");
        tvRight.setText("下一步");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right:
                // TextUtils.isEmpty tests only for zero length, so a title of spaces passes.
                if (TextUtils.isEmpty(edTitile.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入需要提问的问题", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getApplicationContext(), QuizActivity3.class);
                    intent.putExtra("title", edTitile.getText().toString());
                    intent.putExtra("company_id", company_id);
                    intent.putExtra("product_id", product_id);
                    intent.putExtra("question_type", question_type);
                    // The request code 2222 is matched in onActivityResult.
                    startActivityForResult(intent, 2222);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2222 && resultCode == 3333) {
            // Relays the same code 3333 so QuizActivity, waiting on request 1111, also finishes
            // and the whole flow closes.
            intent = new Intent();
            setResult(3333, intent);
            finish();
        }
    }
}
