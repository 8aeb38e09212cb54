/*
 * Shows a titled prompt dialog listing one text row per string, with two buttons whose labels are
 * passed in. The constructor only stores the values; onCreate inflates the layout, appends the
 * rows in list order and wires both buttons to one shared listener. The refuse button calls
 * doNegative and the confirm button calls doPositive, and each dismisses the dialog after the
 * callback returns.
 */
package example.com.dayconvertcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.interfaces.UpdataOnCustomDialogListener;

import java.util.List;

public class UpdataDialog extends Dialog {
    private Context context;
    private CharSequence title;
    /**
     * Each entry becomes one row; an empty list shows no rows.
     */
    private List<String> datas;
    private String refuse;
    private String confirm;

    private TextView tv_title;
    private LinearLayout ll_content;
    private Button btnNo, btnOK;
    private UpdataOnCustomDialogListener customDialogListener;

    public UpdataDialog(Context context, int theme, CharSequence title,List<String> datas, String refuse, String confirm, UpdataOnCustomDialogListener updataOnCustomDialogListener) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.datas=datas;
        this.refuse = refuse;
        this.confirm = confirm;
        this.customDialogListener = updataOnCustomDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_dialog);
        tv_title = (TextView) findViewById(R.id.tv_promptMsg_updata);
        tv_title.setText(title);
        //数据添加
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // Each row is inflated without a parent and then added, so rows stack in list order, e.g.
        // two strings give two rows with the first on top.
        for (int i = 0; i < datas.size(); i++) {
            View content= LayoutInflater.from(getContext()).inflate(R.layout.dialog_tv,null);
            TextView tv_content= (TextView) content.findViewById(R.id.tv_content);
            tv_content.setText(datas.get(i));
            ll_content.addView(content);
        }

        btnNo = (Button) findViewById(R.id.btnNo_updata);
        btnOK = (Button) findViewById(R.id.btnConfirm_updata);
        btnNo.setText(refuse);
        btnNo.setOnClickListener(clickListener);
        btnOK.setText(confirm);
        btnOK.setOnClickListener(clickListener);
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback runs before dismiss, so the dialog is still showing while the listener
            // handles the choice.
            switch (v.getId()) {
                case R.id.btnNo_updata:
                    customDialogListener.doNegative();
                    dismiss();
                    break;
                case R.id.btnConfirm_updata:
                    customDialogListener.doPositive();
                    dismiss();
                    break;
            }
        }
    };
}
