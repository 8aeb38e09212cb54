/*
 * Runs the first of three question screens. On start it requests a company list. The user then
 * picks a company and one of that company's products from wheel pickers, and the chosen ids and
 * the question type go to QuizActivity2. Picking a company triggers the product request, and the
 * product picker opens only after that response has filled the product names. The screen closes
 * itself when QuizActivity2 returns result code 3333 for request 1111.
 */
package example.com.dayconvertcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.GetCompnyListData;
import example.com.dayconvertcloud.json.GetProductListData;
import example.com.dayconvertcloud.json.ReturnData;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks through onClick; the layout is expected to route the back, company,
 * product and next views to it.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_product)
    TextView tvProduct;
    private OkHttpCommonClient mClient;
    private Intent intent;
    /**
     * Question type read from the launch intent, 0 when the extra is absent; 1 and 2 each choose a
     * hint text, and the value is passed on unchanged.
     */
    private int type;
    /**
     * compnyData and compnyName are parallel lists, so an index picked in compnyName is used
     * directly as an index into compnyData.
     */
    private List<GetCompnyListData.DataBean> compnyData = new ArrayList<>();
    private List<String> compnyName = new ArrayList<>();
    /**
     * productData and productName follow the same index pairing as the company lists.
     */
    private List<GetProductListData.DataBean> productData = new ArrayList<>();
    private List<String> productName = new ArrayList<>();
    /**
     * Set by a company pick; used as the product-list filter and forwarded.
     */
    private String company_id;
    /**
     * Reset to empty on every company change until a product is picked.
     */
    private String product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        init();
    }

    private void init() {
        // The shared client is pointed at the application's OkHttp client before any request in
        // this screen is made.
        mClient = OkHttpCommonClient.getInstance();
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        tvTitle.setText("提问");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("下一步");
        if (type == 1) {
            tvHint.setText("向网友提问：");
        } else if (type == 2) {
            tvHint.setText("向厂家提问：");
        }
        // The company list is fetched only here, once per creation of the activity.
        getCompanyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_company:
                // Taps are ignored until company names have arrived, so the picker never opens
                // with an empty list.
                if (compnyName.size() > 0) {
                    onOptionPicker(1);
                }
                break;
            case R.id.tv_product:
                // The company text is set only by the picker, so empty text means no company is
                // chosen yet.
                if (TextUtils.isEmpty(tvCompany.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请先选择公司", Toast.LENGTH_SHORT).show();
                } else if (productName.size() > 0) {
                    onOptionPicker(2);
                }
                break;
            case R.id.tv_right:
                // Both checks use the displayed text, not the stored ids; a company change clears
                // the product text, which forces a new product pick.
                if (TextUtils.isEmpty(tvCompany.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择公司", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tvProduct.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请选择产品", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getApplicationContext(), QuizActivity2.class);
                    intent.putExtra("company_id", company_id);
                    intent.putExtra("product_id", product_id);
                    // The int type goes on as a string, e.g. 2 becomes "2".
                    intent.putExtra("question_type", type + "");
                    // The request code 1111 is matched in onActivityResult.
                    startActivityForResult(intent, 1111);
                }
                break;
        }

    }


    private void getCompanyList() {
        // Asks for one page of up to 500 companies; only that page is loaded.
        mClient.getBuilder().url("http://quiz.example/index.php/api/company/get_company_list")
                .putParams("page_size", "500")
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("getCompanyList", body);
                        Gson gson = new Gson();
                        // The body is parsed twice: first as ReturnData to read the code, then as
                        // the full list type only when the code is 200.
                        ReturnData returnData = gson.fromJson(body, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetCompnyListData data = gson.fromJson(body, GetCompnyListData.class);
                            // compnyName is appended to without clearing; it stays consistent
                            // because this request runs once per creation.
                            compnyData = data.getData();
                            for (int i = 0; i < compnyData.size(); i++) {
                                compnyName.add(compnyData.get(i).getName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        Log.e("aaa", o.toString());
                        // On failure the company lists stay empty, so the company picker will not
                        // open.
                        Toast.makeText(getApplicationContext(), "获取公司列表失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches up to 500 products filtered by the current company_id; it is called only after a
     * company pick has set that id.
     */
    private void getProductList() {
        mClient.getBuilder().url("http://quiz.example/index.php/mall/product/getProductList")
                .putParams("page_size", "500")
                .putParams("company_id", company_id)
                .builder()
                .enqueue(new StringResponse() {
                    @Override
                    public void onSuccess(String body) {
                        Log.e("getProductList", body);
                        Gson gson = new Gson();
                        ReturnData returnData = gson.fromJson(body, ReturnData.class);
                        if (returnData.getCode() == 200) {
                            GetProductListData data = gson.fromJson(body, GetProductListData.class);
                            productData = data.getData();
                            // Clearing first makes a later company's products replace the earlier
                            // ones, which keeps picker indices aligned with productData.
                            productName.clear();
                            for (int i = 0; i < productData.size(); i++) {
                                productName.add(productData.get(i).getTitle());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Object o) {
                        // On failure productName stays empty (it was cleared at the company pick),
                        // so the product picker stays closed.
                        Log.e("aaa", o.toString());
                    }
                });
    }


    /**
     * The parameter type shadows the field of the same name: 1 opens the company list, 2 the
     * product list; onClick passes only these two values.
     */
    public void onOptionPicker(int type) {
        OptionPicker picker = null;
        if (type == 1) {
            picker = new OptionPicker(this, compnyName);
        } else if (type == 2) {
            picker = new OptionPicker(this, productName);
        }

        picker.setCycleDisable(true);
        picker.setLineVisible(true);
        picker.setTextSize(16);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Reads the parameter type, not the activity's question type.
                if (type == 1) {
                    tvCompany.setText(item);
                    // The picked index maps into compnyData; e.g. the third name gives index 2,
                    // and compnyData.get(2).getId() + "" becomes the id string.
                    company_id = compnyData.get(index).getId() + "";
                    // Drops any product chosen for the previous company so it cannot be submitted
                    // with the new one.
                    tvProduct.setText("");
                    product_id = "";
                    // The previous company's products are not offered while the new list loads.
                    productName.clear();
                    getProductList();
                } else if (type == 2) {
                    tvProduct.setText(item);
                    product_id = productData.get(index).getId() + "";
                }

            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3333 arrives only when QuizActivity2 relays a successful post; going back from there
        // leaves this screen open.
        if (requestCode == 1111 && resultCode == 3333) {
            finish();
        }
    }
}
