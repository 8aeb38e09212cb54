package example.com.dayconvertcloud.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.interfaces.DialogListener;

/**
 * The lint suppression is for the constructor that takes the listener; the platform recreates
 * fragments through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class CustomDialog extends DialogFragment {

	private DialogListener dialogListener;// 弹窗Listener
	private EditText et_comment_popup;// 评论
	private TextView iv_write_popup;// 写评论按钮
	private LinearLayout ll_background_dialog;// 背景
 	private boolean isCommenting = false;// 是否正在进行评论

	/**
	 * The listener is held only in this field and is not saved to the arguments bundle, so it is
	 * gone if the system recreates the fragment, and the recreated dialog closes itself.
	 */
	public CustomDialog(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public CustomDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style must be set in onCreate, before the dialog window is built, or it has no
		// effect.
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
		if (dialogListener == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.dialog_comment, null);
		// Only the inflated layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
		initView(view);
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		
		// 评论
		et_comment_popup = (EditText) view.findViewById(R.id.et_e_c_name);
		iv_write_popup = (TextView) view.findViewById(R.id.dialog_save);
		iv_write_popup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text shows a prompt and keeps the dialog open. Text made only of spaces is
				// not empty and is passed on.
				if (TextUtils.isEmpty(et_comment_popup.getText().toString())) {
					Toast.makeText(getActivity(), "说点什么吧", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 添加
						dialogListener.doPositive(et_comment_popup.getText()
								.toString());
						// The dialog is dismissed only after the listener has received the text.
						dismiss();
				}
			}
		});

		// 背景
		ll_background_dialog = (LinearLayout) view
				.findViewById(R.id.ll_background_dialog);
		// Tapping the full-screen background closes the dialog without calling the listener.
		ll_background_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
