/*
 * Shows a two-choice menu dialog whose item labels come from the constructor: tapping the first
 * item calls doPositive, the second calls doNegative, and each then dismisses the dialog. Tapping
 * the backdrop layout or the cancel item only dismisses, with no listener call. The views are
 * looked up and wired in onCreate, so the strings and listener must be given at construction.
 */
package example.com.dayconvertcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.interfaces.OnCustomDialogListener;

public class MoreDialog extends Dialog implements View.OnClickListener{
    private String strOne;
    private String strTwo;
    private int type;

    private RelativeLayout parent;
    private TextView item_one;
    private TextView item_two;
    private TextView item_cancel;
    private OnCustomDialogListener customDialogListener;

    public MoreDialog(Context context, int theme,String strOne,String strTwo,OnCustomDialogListener onCustomDialogListener,int type) {
        super(context, theme);
        this.strOne=strOne;
        this.strTwo=strTwo;
        this.type=type;
       this.customDialogListener=onCustomDialogListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dialog);
        parent= (RelativeLayout) findViewById(R.id.parent);
        parent.setOnClickListener(this);

        item_one= (TextView) findViewById(R.id.item_one);
        item_one.setText(strOne);
        item_one.setOnClickListener(clickListener);

        item_two= (TextView) findViewById(R.id.item_two);
        item_two.setText(strTwo);
        item_two.setOnClickListener(clickListener);

        item_cancel= (TextView) findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(this);
        // A type of 1 hides the cancel item, leaving the backdrop as the only way to close without
        // choosing; any other value keeps it.
        if (type==1){
            item_cancel.setVisibility(View.GONE);
        }

    }
    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * onCreate wires it to the two items.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.item_one:
                    customDialogListener.doPositive();
                    dismiss();
                    break;
                case R.id.item_two:
                    customDialogListener.doNegative();
                    dismiss();
                    break;

            }
        }
    };
    @Override
    public void onClick(View v) {
        // Ids other than these two fall through and are ignored.
        switch (v.getId()){
            case R.id.parent:
                dismiss();
                break;
            case R.id.item_cancel:
                dismiss();
                break;
        }

    }
}
