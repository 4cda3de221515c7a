/*
 * Builds a borderless dialog in code, with a spinner and a message fixed at construction. The
 * cancel listener is set separately and is called only from onCancel, which runs when the user
 * cancels the dialog, not when code calls dismiss.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.R;

/**
 * 加载中的对话框: 转圈和提示文字; 用户按返回键取消时回调 onCancelListener
 */
@SuppressLint("ValidFragment")
public class ProgressDialogFragment extends DialogFragment {
	private final String message;
	private onCancelListener cancelListener;

	public interface onCancelListener {
		void onCancel();
	}

	// 系统重建时用的空构造
	public ProgressDialogFragment() {
		// A recreated instance gets a null message; onCreate dismisses such instances at once.
		this(null, null);
	}

	public ProgressDialogFragment(Context context, String message) {
		this.message = message;
	}

	public void setCancelListener(onCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
		// 系统重建的对话框没有请求在等它, 也没有谁会关闭它
		if (savedInstanceState != null) {
			// A non-null saved state means this instance was recreated by the system, so it is
			// closed before it is ever shown.
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Converts 16dp to pixels; at density 2.0 this is 32px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundResource(R.color.color_white);
		layout.addView(new ProgressBar(getActivity()));
		TextView text = new TextView(getActivity());
		text.setPadding(padding, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taps outside the dialog are ignored, so back is the only user action that cancels it and
		// reaches onCancel.
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A listener is optional; without one, cancelling only closes the dialog.
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}
}
